/*
 * Declares one call that adds a food count to a role's home and returns a boolean.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface IHomeSystem extends IModule
{
	boolean AddHomeFood(FIXEDNESSID _role, int _count);
}
