package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.IModule;

/**
 * 扩充背包格子系统模块接口
 * 
 */
public interface IAddPackSystem extends IModule {
}
