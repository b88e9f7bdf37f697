/*
 * Module interface that declares no methods beyond those of IModule.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface IActiveSystem extends IModule {
}
