/*
 * Declares one boolean query on a player id, on top of IModule.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface IRookieTaskSystem extends IModule
{
	public boolean IsCompleteRookieTask(final FIXEDNESSID lPlayer);
}
