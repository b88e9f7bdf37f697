package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

/**
 * World cup module that sends player data to a match domain.
 */
public interface IWorldCupSystem extends IModule 
{
	/**
	 * 将玩家所有属性发送给比赛服务器
	 * @param self
	 */
	public void SendPropertyToDomain(FIXEDNESSID self);
	
	/**
	 * 完成一场战斗
	 * @param self
	 * @param domain
	 */
	public void AddPlayerToDomain(FIXEDNESSID self, String domain);
}
