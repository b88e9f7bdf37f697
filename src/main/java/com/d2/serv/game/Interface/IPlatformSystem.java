/*
 * Declares one IModule operation that takes a player id, a request code string and a count, and
 * returns nothing.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface IPlatformSystem extends IModule 
{
	public void ExChangeCard( FIXEDNESSID lPlayer, String request_code, int nCount );
}
