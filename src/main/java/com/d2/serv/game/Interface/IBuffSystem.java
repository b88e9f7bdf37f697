package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

/**
 * buff系统
 *
 */
public interface IBuffSystem extends IModule {
	/**
	 * 更新Buff相关属性
	 * 
	 * @param self
	 * @return
	 */
	boolean RefreshBuffProperty(FIXEDNESSID self);
	
	/**
	 * 
	 * @param self
	 * @param buffId buff的类型id
	 * @param level  buff的等级
	 * @return
	 */
	boolean AddBuff(FIXEDNESSID self,int buffId ,int level);
	

}
