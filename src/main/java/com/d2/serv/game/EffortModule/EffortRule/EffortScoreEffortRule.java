/*
 * Completes effort-score efforts, meaning subtype 15 with condition type 1. For each, it reads the
 * player property named by the effort and compares it with the effort's threshold. Efforts that
 * reach their threshold and have no effort-record row yet are handed to
 * EffortBaseRule.FinishEffort. Both the load hook and the refresh hook run the same scan and send
 * the highest completed ID to the client as custom message 233.
 */
package com.d2.serv.game.EffortModule.EffortRule;

import com.d2.serv.game.EffortModule.EffortInfo.Effort;
import com.d2.serv.game.EffortModule.EffortSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;

public class EffortScoreEffortRule extends EffortRule
{
	static IKernel m_Kernel = null;
	public static EffortScoreEffortRule m_This = null;
	EffortScoreEffortRule(IKernel MainKernel)
	{
		Initialize(MainKernel);
	}
	
	public static EffortRule Create(IKernel MainKernel)
	{
		return new EffortScoreEffortRule(MainKernel);
	}
	public boolean Initialize(IKernel MainKernel)
	{
		m_Kernel = MainKernel;
		m_This = this;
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
	
	/**
	 * Re-checks SubType even though the list is fetched by subtype. Efforts whose property name
	 * does not resolve are skipped. When several complete in one pass, for example IDs 3 and 5,
	 * all are finished and 5 is returned; -1 means none were.
	 */
	private int EffortRefreshProp(FIXEDNESSID player)
	{
		int RetEffortID = -1;
		
		ArrayList<Effort> EffortList = EffortSystem.GetEffortListBySubType(15);
		for(Effort effort : EffortList)
		{
			if(effort.SubType != 15)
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
	 * Goes through m_This rather than this, so the scan uses the most recently initialized
	 * instance.
	 */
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
	
	public int EffortRefresh(FIXEDNESSID player, VarList args)
	{
		int EffortID = EffortRefreshProp(player);
		
		if(EffortID > -1)
		{
			VarList msg = new VarList();
			msg.AddInt(EffortID);
			m_Kernel.Custom(player, 233, msg);
		}
		
		return EffortID;
	}
}
