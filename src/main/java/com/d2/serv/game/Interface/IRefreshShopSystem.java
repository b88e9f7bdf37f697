package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.IModule;

/**
 * 刷新商店系统
 *
 */
public interface IRefreshShopSystem extends IModule {

}
