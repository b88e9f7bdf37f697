/*
 * Declares a module type that adds no methods of its own beyond IModule.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface IDayTaskSystem extends IModule
{
}
