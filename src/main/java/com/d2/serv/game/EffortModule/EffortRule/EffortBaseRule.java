/*
 * Provides the shared completion path that the other rules in this package reach through the
 * static m_This. FinishEffort appends an (effort ID, 1) row to the player's effort record. Only
 * when that append succeeds does it add score, grant any reward title, broadcast to the world,
 * send command 306 and write a log entry. The kernel, title-system and m_This handles are static
 * and are overwritten by each Initialize, so the most recently built instance serves every caller.
 * This rule's own load and refresh hooks do nothing and return -1.
 */
package com.d2.serv.game.EffortModule.EffortRule;

import com.d2.serv.game.EffortModule.EffortInfo.Effort;
import com.d2.serv.game.EffortModule.EffortSystem;
import com.d2.serv.game.Interface.IRoleTitleSystem;
import com.d2.serv.game.Interface.ITopSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

public class EffortBaseRule extends EffortRule
{
	static IKernel m_Kernel = null;
	public static EffortBaseRule m_This = null;
	static IRoleTitleSystem m_RoleTitleSystem = null;
	ITopSystem m_TopSystem = null;
	
	EffortBaseRule(IKernel MainKernel)
	{
		Initialize(MainKernel);
	}
	
	public static EffortRule Create(IKernel MainKernel)
	{
		return new EffortBaseRule(MainKernel);
	}
	public boolean Initialize(IKernel MainKernel)
	{
		m_Kernel = MainKernel;
		m_This = this;
		
		m_RoleTitleSystem = (IRoleTitleSystem) m_Kernel.FindModule("RoleTitleSystem");
		m_TopSystem = (ITopSystem) m_Kernel.FindModule("TopSystem");
		return false;
	}

	public boolean ThreadInitialize(IKernel MainKernel)
	{
		return false;
	}
	
	public boolean Destroy()
	{
		return false;
	}
	
	public int PlayerLoadFreshEffort(FIXEDNESSID player)
	{
		return -1;
	}
	
	public int EffortRefresh(FIXEDNESSID player, VarList args)
	{
		return -1;
	}
	
	/**
	 * Returns false for a null effort or BroadCastType 0. Type 1 adds the reward title's name as a
	 * third argument to the world message, and type 2 sends the shorter form. Any other nonzero
	 * type builds the list but sends nothing, yet still returns true.
	 */
	private boolean EffortBroadCast(FIXEDNESSID player, Effort effort)
	{
		if(null == effort)
		{
			return false;
		}
		
		if(effort.BroadCastType == 0)
		{
			return false;
		}
		
		VarList var = new VarList();
		var.AddString(m_Kernel.QueryString(player, PropertyIndex.Name));
		var.AddString(effort.EffortName);
		
		if(effort.BroadCastType == 1)
		{
			var.AddString(m_RoleTitleSystem.GetTitleName(effort.RewardTitleID));
			m_Kernel.SysInfoByWorld(1, "EffortBroadTitle", var);
		}
		else if(effort.BroadCastType == 2)
		{
			m_Kernel.SysInfoByWorld(1, "EffortBroadNotTitle", var);
		}
		
		return true;
	}

	/**
	 * Always returns 1, whether or not the row was added. Callers avoid completing an effort twice
	 * by checking FindRecordKey first.
	 */
	public int FinishEffort(FIXEDNESSID player, Effort effort)
	{
		VarList var = new VarList();
		var.AddInt(effort.ID);
		var.AddInt(1);
		
		if(m_Kernel.AddRecordRows(player, RecordIndex.EffortRec, -1, var))
		{
			m_This.IncPlayerEffortScore(player, effort.EffortScore);
			// Title IDs of zero or below mean no title is granted.
			if(effort.RewardTitleID > 0)
			{
				m_RoleTitleSystem.InsertTitle(player, effort.RewardTitleID);
			}
			
			m_This.EffortBroadCast(player, effort);
			m_Kernel.Command(player, 306, null);
			m_Kernel.SavePlayerLog(player, 601, String.valueOf(effort.ID), String.valueOf(effort.EffortScore), String.valueOf(effort.RewardTitleID), "", "", "get effort");
		}
		
		return 1;
	}
	
	/**
	 * The cap test runs before the increment, so one grant can pass the cap. For example, with a
	 * cap of 100, a current total of 95 and an increment of 10, the total becomes 105. After that,
	 * any further grant stops here.
	 */
	private void IncPlayerEffortScore(FIXEDNESSID player, int IncValueScore)
	{
		int CurTotalPlayerEffortScore = m_Kernel.QueryInt(player, PropertyIndex.TotalEffortScore);
		if(CurTotalPlayerEffortScore >= EffortSystem.m_TotalEffortScore)
		{
			return;
		}
		
		if(IncValueScore > 0)
		{
			m_Kernel.IncInt(player, PropertyIndex.TotalEffortScore, IncValueScore);
			
			VarList EffortMsg = new VarList();
			EffortMsg.AddInt(15);
			m_Kernel.Command(player, 261, EffortMsg);
			// Re-reads the stored total after IncInt so that the ranking update gets the value the
			// kernel actually holds.
			int curEffortScore = m_Kernel.QueryInt(player, PropertyIndex.TotalEffortScore);
			m_TopSystem.RefrshIncTop(player, 23, curEffortScore);
			m_Kernel.Command(player, 39, null);
		}
	}
}
