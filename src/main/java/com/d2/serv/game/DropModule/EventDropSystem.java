/*
 * Serves event-triggered rewards through DropSystem. GetRewardDropInfo parses a trigger ID string
 * into a drop ID, fetches the rolled items and hands the result to GetRewardOtherInfo for further
 * reward data.
 */
package com.d2.serv.game.DropModule;

import com.d2.serv.game.DropModule.DropInfo.RewardDropInfo;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IDropLogSystem;
import com.d2.serv.game.Interface.IDropSystem;
import com.d2.serv.game.Interface.IEventDropSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;

/**
 * 事件触发掉落系统
 */
public class EventDropSystem implements IEventDropSystem
{
	static IKernel m_Kernel = null;
	static EventDropSystem m_This = null;

	static IDropSystem m_DropSystem = null;
	static IContainerSystem m_ContainerSystem=null;
	static IDropLogSystem m_DropLogSystem = null;

	@Override
	public boolean Initialize(IKernel kernel)
	{
		m_Kernel = kernel;
		m_This = this;
		// GetRewardDropInfo relies on the drop module resolved here, so Initialize must run first.
		m_DropSystem = (IDropSystem) m_Kernel.FindModule("DropSystem");
		m_ContainerSystem = (IContainerSystem) m_Kernel.FindModule("ContainerSystem");
		m_DropLogSystem = (IDropLogSystem) m_Kernel.FindModule("DropLogSystem");
		return false;
	}

	@Override
	public boolean ThreadInitialize(IKernel kernel)
	{
		if (!LoadResource())
			m_Kernel.Trace("EventDropSystem LoadResource fail！");

		return false;
	}

	@Override
	public boolean Destroy()
	{
		return false;
	}

	/**
	 * 得到事件触发奖励信息
	 */

	@Override
	public RewardDropInfo GetRewardDropInfo(FIXEDNESSID self, String TriggerDropID)
	{
		RewardDropInfo rewardDropInfo = new RewardDropInfo();

		// The trigger ID must parse as an integer or parseInt throws NumberFormatException; an
		// unknown ID or drop type leaves RewarItemList null.
		rewardDropInfo.RewarItemList = m_DropSystem.GetDropItems(self, Integer.parseInt(TriggerDropID));
		GetRewardOtherInfo(self, TriggerDropID, rewardDropInfo);

		return rewardDropInfo;
	}

	float GetDropBufFactor(FIXEDNESSID self)
	{
		return 1.0f;
	}

	/**
	 * 获取战斗其它的奖励
	 */
	public void GetRewardOtherInfo(FIXEDNESSID self, String TriggerDropID, RewardDropInfo rewardDropOtherInfo)
	{
	}

	/**
	 * 加载事件触发掉落资源
	 */
	boolean LoadResource()
	{
		return true;
	}
}
