package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.IModule;

/**
 * 自动动作系统
 * 
 * 
 */
public interface IAutoActionSystem extends IModule {
}
