package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

/**
 * 成年系统
 * 
 */
public interface IAdultSystem extends IModule {
	/**
	 * 检查玩家是否成年，已成年返回加成系数，未成年返回1
	 * 
	 * @param self
	 * @return
	 */
	float QueryAdultIncomeMul(FIXEDNESSID self);
}
