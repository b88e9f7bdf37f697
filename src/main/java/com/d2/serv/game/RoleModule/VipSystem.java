/*
 * Tracks how much VIP time a player has left, using three player properties: IsVip, VipLastTime
 * (time remaining) and VipRefreshTime (when the remainder was last updated). When a player
 * finishes loading, an expired VIP is cleared straight away; otherwise per-player heartbeat 16 is
 * started and run once at once. Each heartbeat tick takes the elapsed time off VipLastTime and
 * moves VipRefreshTime to now. When VIP runs out, the tick clears all three properties, removes
 * the heartbeat and sends system message Vip_Sysinfo_102.
 */
package com.d2.serv.game.RoleModule;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PropertyIndex;

/**
 * @note VIP
 *
 */
public class VipSystem implements IModule {
	/**
	 * Static so the static callbacks can reach it; it is set in Initialize, which must run before
	 * either callback fires.
	 */
	static IKernel m_Kernel;
	@Override
	public boolean Initialize(IKernel kernel) {
		m_Kernel = kernel;
		return false;
	}

	@Override
	public boolean ThreadInitialize(IKernel kernel) {
		// The callback and heart are found by method name via reflection, so renaming
		// OnPlayerLoadAfter or H_VipAvail breaks them; heart id 16 must match the id used below.
		m_Kernel.AddCallBack("Player", "OnLoadAfter", 4, this.getClass(), "OnPlayerLoadAfter");
		m_Kernel.DeclareHeart(16, this.getClass(), "H_VipAvail");
		return false;
	}

	@Override
	public boolean Destroy() {
		return false;
	}
	
	/**
	 * 回调， 计算vip时间
	 * @param self
	 * @param target
	 * @param args
	 * @return
	 */
	public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID target, VarList args)
	{
		if (0 == m_Kernel.QueryInt(self, PropertyIndex.IsVip))//无vip
		{
			return 1;
		}
		
		int nowTime = m_Kernel.GetGameWorldNow();
		
		int refreshtime = m_Kernel.QueryInt(self, PropertyIndex.VipRefreshTime);
		int lasttime = m_Kernel.QueryInt(self, PropertyIndex.VipLastTime);
		
		// Example: refresh 1000, remaining 300, now 1400 gives 400 elapsed, which is at least 300,
		// so VIP has expired.
		if (nowTime - refreshtime >= lasttime)
		{//vip时间已经完结
			m_Kernel.SetInt(self, PropertyIndex.IsVip, 0);
			m_Kernel.SetInt(self, PropertyIndex.VipLastTime, 0);
			m_Kernel.SetInt(self, PropertyIndex.VipRefreshTime, 0);
			m_Kernel.SysInfo(self, 1, "Vip_Sysinfo_102", null);
		}
		else
		{//vip时间未完就加心跳
			// The check stops a second heartbeat being added when a load callback runs again.
			if (!m_Kernel.FindHeartBeat(self, 16))
			{
				m_Kernel.AddClientHeartBeat(self, 16, 60 * 1000);
				// One tick runs straight away so time spent offline is charged now rather than a
				// minute later.
				H_VipAvail(self, 0L , 0);
			}
		}
		
		return 1;
	}
	
	/**
	 * 心跳 vip时间
	 * @param self
	 * @param time
	 * @param count
	 */
	public static void H_VipAvail(FIXEDNESSID self, Long time, Integer count)
	{
		if (0 == m_Kernel.QueryInt(self, PropertyIndex.IsVip))//无vip
		{
			m_Kernel.RemoveClientHeartBeat(self, 16);
			return;
		}
		
		int nowTime = m_Kernel.GetGameWorldNow();
		
		int refreshtime = m_Kernel.QueryInt(self, PropertyIndex.VipRefreshTime);
		int lasttime = m_Kernel.QueryInt(self, PropertyIndex.VipLastTime);
		
		// Nothing changes unless the game clock has moved past the last refresh.
		if (nowTime - refreshtime > 0)
		{
			if (nowTime - refreshtime >= lasttime)
			{//vip时间已经完结
				m_Kernel.SetInt(self, PropertyIndex.IsVip, 0);
				m_Kernel.SetInt(self, PropertyIndex.VipLastTime, 0);
				m_Kernel.SetInt(self, PropertyIndex.VipRefreshTime, 0);
				m_Kernel.RemoveClientHeartBeat(self, 16);
				m_Kernel.SysInfo(self, 1, "Vip_Sysinfo_102", null);
			}
			else
			{
				// Example: remaining 300, refresh 1000, now 1100 gives remaining 200 and refresh
				// 1100.
				m_Kernel.IncInt(self, PropertyIndex.VipLastTime, -1 * (nowTime - refreshtime));
				m_Kernel.SetInt(self, PropertyIndex.VipRefreshTime, nowTime);
			}
		}
	}

}
