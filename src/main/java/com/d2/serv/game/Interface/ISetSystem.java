/*
 * Adds no members to IModule, so an implementation only needs IModule's own methods.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface ISetSystem extends IModule
{
}
