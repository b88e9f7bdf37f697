/*
 * Counts distinct login days and completes subtype 12 efforts based on them. An OnOffLine
 * callback, registered in ThreadInitialize, only refreshes the day counter. Efforts are evaluated
 * in PlayerLoadFreshEffort, which refreshes the counter first and then scans, and which sends the
 * highest completed ID as custom message 233. EffortRefresh is inherited and returns -1, so a
 * refresh never completes these efforts.
 */
package com.d2.serv.game.EffortModule.EffortRule;

import com.d2.serv.game.EffortModule.EffortInfo.Effort;
import com.d2.serv.game.EffortModule.EffortSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;

public class LastLoginDayEffetRule extends EffortRule
{
	static IKernel m_Kernel = null;
	public static LastLoginDayEffetRule m_This = null;
	LastLoginDayEffetRule(IKernel MainKernel)
	{
		Initialize(MainKernel);
	}
	
	public static EffortRule Create(IKernel MainKernel)
	{
		return new LastLoginDayEffetRule(MainKernel);
	}
	public boolean Initialize(IKernel MainKernel)
	{
		m_Kernel = MainKernel;
		m_This = this;
		
		return false;
	}

	public boolean ThreadInitialize(IKernel MainKernel)
	{
		//相关事件登陆初始化
		m_Kernel.AddCallBack("Player", "OnOffLine", 3, this.getClass(), "OnPlayerOnOffLine");
		

		return false;
	}
	
	public boolean Destroy()
	{
		return false;
	}
	
	public static int OnPlayerOnOffLine(FIXEDNESSID player, FIXEDNESSID self, VarList args)
	{
		//任何时候的OnOff，都判断Flush天，这里只增加天数属性
		m_This.FlushLoginDays(player);
		
		return 1;
	}
	
	/**
	 * The stored stamp is compared for inequality with today's value from LogicTool.GetTaday. For
	 * example, a stamp from yesterday with TotalLoginDays at 4 sets the stamp to today and the
	 * count to 5. Any later event the same day finds equal stamps and changes nothing.
	 */
	private void FlushLoginDays(FIXEDNESSID player)
	{
		int time = m_Kernel.QueryInt(player, PropertyIndex.EffortFlushDay);
		int zreoTime = LogicTool.GetTaday(m_Kernel);
		if(zreoTime != time)
		{
			m_Kernel.SetInt(player, PropertyIndex.EffortFlushDay, zreoTime);
			m_Kernel.IncInt(player, PropertyIndex.TotalLoginDays, 1);
		}
	}

	/**
	 * Unlike the other property scans, ConditionType is not checked here. Any subtype 12 effort
	 * whose property name resolves is tested against its threshold.
	 */
	private int EffortRefreshProp(FIXEDNESSID player)
	{
		int RetEffortID = -1;
		
		ArrayList<Effort> EffortList = EffortSystem.GetEffortListBySubType(12);
		for(Effort effort : EffortList)
		{
			if(effort.SubType != 12)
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
	
	public int PlayerLoadFreshEffort(FIXEDNESSID player)
	{
		FlushLoginDays(player);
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
