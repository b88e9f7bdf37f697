/*
 * Declares one boolean operation on top of IModule that takes a player id and an int card id.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface ITGCardSystem extends IModule  
{
	public boolean StartFlipCard( FIXEDNESSID lPlayer, int cardID );
}
