/*
 * Declares a single lookup that returns the RewardDropInfo for a role and an event name.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.DropModule.DropInfo.RewardDropInfo;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface IEventDropSystem extends IModule
{
	//通过事件名称获取奖励信息
	RewardDropInfo GetRewardDropInfo(FIXEDNESSID _role, String _name);
}
