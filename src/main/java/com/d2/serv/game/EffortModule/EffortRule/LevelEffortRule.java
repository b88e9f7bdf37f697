/*
 * Completes level efforts, meaning subtype 1 with condition type 1, by testing the player property
 * each effort names against its threshold. ThreadInitialize registers Player command 1 to
 * OnCommandLevelUp, which runs the scan on each level-up. PlayerLoadFreshEffort runs the same scan
 * at load. Both send the highest newly completed ID to the client as custom message 233.
 */
package com.d2.serv.game.EffortModule.EffortRule;

import com.d2.serv.game.EffortModule.EffortInfo.Effort;
import com.d2.serv.game.EffortModule.EffortSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;

public class LevelEffortRule extends EffortRule
{
	static IKernel m_Kernel = null;
	public static LevelEffortRule m_This = null;
	
	LevelEffortRule(IKernel MainKernel)
	{
		Initialize(MainKernel);
	}
	
	public static EffortRule Create(IKernel MainKernel)
	{
		return new LevelEffortRule(MainKernel);
	}
	
	public boolean Initialize(IKernel MainKernel)
	{
		m_Kernel = MainKernel;
		m_This = this;

		return false;
	}

	public boolean ThreadInitialize(IKernel MainKernel)
	{
		m_Kernel.AddCommand("Player", 1, 3, this.getClass(), "OnCommandLevelUp");

		return false;
	}
	
	public boolean Destroy()
	{
		return false;
	}
	
	/**
	 * Skips efforts whose property name does not resolve or that already have an effort-record
	 * row. For example, at level 20, efforts needing 10 and 20 both finish if unrecorded, and the
	 * larger ID is returned.
	 */
	private int EffortRefreshProp(FIXEDNESSID player)
	{
		int RetEffortID = -1;
		
		ArrayList<Effort> EffortList = EffortSystem.GetEffortListBySubType(1);
		for(Effort effort : EffortList)
		{
			if(effort.SubType != 1)
			{
				continue;
			}
			
			if(effort.ConditionType != 1)
			{
				continue;
			}
			
			int ConditionPropIndex = m_Kernel.FindPropertyIndex(player, effort.ConditionPropName);
			if(ConditionPropIndex <= -1)
			{
				continue;
			}
			
			int ConditionPropValue = m_Kernel.QueryInt(player, ConditionPropIndex);
			if(ConditionPropValue >= effort.ConditionPropMaxValue)
			{
				//判断是否已经达成过此成就，看看RECORD
				boolean FindKey = m_Kernel.FindRecordKey(player, RecordIndex.EffortRec, effort.ID);
				if(FindKey)
				{
					continue;
				}
				
				//设置完成成就RECORD，并加总成就分数
				EffortBaseRule.m_This.FinishEffort(player, effort);
				
				if(effort.ID > RetEffortID)
				{
					RetEffortID = effort.ID;
				}
			}
		}
		
		return RetEffortID;
	}
	
	/**
	 * Static, so it reaches the scan through m_This and always returns 1, even when no effort
	 * completed.
	 */
	public static int OnCommandLevelUp(FIXEDNESSID player, FIXEDNESSID self, VarList args)
	{
		int EffortID = m_This.EffortRefreshProp(player);
		if(EffortID > -1)
		{
			VarList msg = new VarList();
			msg.AddInt(EffortID);
			m_Kernel.Custom(player, 233, msg);
		}
		
		return 1;
	}
	
	public int PlayerLoadFreshEffort(FIXEDNESSID player)
	{
		int EffortID = m_This.EffortRefreshProp(player);
		
		if(EffortID > -1)
		{
			VarList msg = new VarList();
			msg.AddInt(EffortID);
			m_Kernel.Custom(player, 233, msg);
		}
		
		return EffortID;
	}
}
