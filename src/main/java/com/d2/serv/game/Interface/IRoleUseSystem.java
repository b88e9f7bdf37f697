/*
 * Declares two parallel IModule operations, each taking a final player id and returning a boolean.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface IRoleUseSystem extends IModule  
{
	public boolean UseHPContainer(final FIXEDNESSID avatar_id);
	
	public boolean UseMPContainer(final FIXEDNESSID avatar_id);
}
