/*
 * Completes subtype 7 efforts by counting particular kills. ThreadInitialize registers two static
 * Player command handlers, ids 10 and 12. Each handler raises one counting property only for a
 * specific monster config or ticket-boss setup. It then re-runs the subtype 7 threshold scan
 * through m_This and sends the highest newly completed ID as custom message 233. The load and
 * refresh hooks return -1, so these efforts are only checked when one of the commands arrives. The
 * handlers depend on Initialize having set the static m_Kernel and m_This first.
 */
package com.d2.serv.game.EffortModule.EffortRule;

import com.d2.serv.game.EffortModule.EffortInfo.Effort;
import com.d2.serv.game.EffortModule.EffortSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;

public class KillMonsterEffortRule extends EffortRule
{
	static IKernel m_Kernel = null;
	public static KillMonsterEffortRule m_This = null;
	KillMonsterEffortRule(IKernel MainKernel)
	{
		Initialize(MainKernel);
	}
	
	public static EffortRule Create(IKernel MainKernel)
	{
		return new KillMonsterEffortRule(MainKernel);
	}
	public boolean Initialize(IKernel MainKernel)
	{
		m_Kernel = MainKernel;
		m_This = this;
		
		return false;
	}

	public boolean ThreadInitialize(IKernel MainKernel)
	{
		m_Kernel.AddCommand("Player", 10, 3, this.getClass(), "OnPlayerKillMonsterCommand");
		m_Kernel.AddCommand("Player", 12, 3, this.getClass(), "OnPlayerKillVirtualNpc");
		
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
	 * The scan matches the other property rules: condition type 1, a resolvable property name,
	 * value at or above the threshold, and no effort-record row yet. It returns the highest
	 * finished ID, or -1.
	 */
	public int EffortRefreshProp(FIXEDNESSID player)
	{
		int RetEffortID = -1;
		
		ArrayList<Effort> EffortList = EffortSystem.GetEffortListBySubType(7);
		for(Effort effort : EffortList)
		{
			if(effort.SubType != 7)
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
	 * Argument 0 is the killed object and argument 1 is the count to add. If the object no longer
	 * exists, nothing is counted. For the one matching config, killing it with a count of 3 raises
	 * WinMonsterXRKCnt by 3 before the scan runs. Returns 1 on every path.
	 */
	public static int OnPlayerKillMonsterCommand(FIXEDNESSID player, FIXEDNESSID send, VarList args)
	{
		FIXEDNESSID monster = args.ObjectValue(0);
		int KillMonsterCount = args.IntValue(1);
		if(!m_Kernel.Exists(monster))
		{
			return 1;
		}
		
		String monsterConfig = m_Kernel.GetConfig(monster);
		if(monsterConfig.equals("n33017"))
		{
			m_Kernel.IncInt(player, PropertyIndex.WinMonsterXRKCnt, KillMonsterCount);
			int RetEffortID = m_This.EffortRefreshProp(player);
			if(RetEffortID > -1)
			{
				VarList msg = new VarList();
				msg.AddInt(RetEffortID);
				m_Kernel.Custom(player, 233, msg);
			}
		}
		
		return 1;
	}
	
	/**
	 * Counts a win only when the named config's class is the ticket-boss NPC class and its attack
	 * item config is the listed one. Each qualifying event adds exactly 1 to WinTicketBossCnt.
	 * Returns 1 on every path.
	 */
	public static int OnPlayerKillVirtualNpc(FIXEDNESSID player, FIXEDNESSID send, VarList args)
	{
		String monsterConfig = args.StringValue(0);
		int nID = m_Kernel.GetConfigClassIndex(monsterConfig);
		if (nID != ClassIndex.CLASS_TICKETBOSSNPC)
		{
			return 1;
		}
		
		String LevelUpItem = m_Kernel.QueryConfigString(monsterConfig, PropertyIndex.AttackItemConfig);
		if(!LevelUpItem.equals("i150078"))
		{
			return 1;
		}
		
		m_Kernel.IncInt(player, PropertyIndex.WinTicketBossCnt, 1);
		int RetEffortID = m_This.EffortRefreshProp(player);
		if(RetEffortID > -1)
		{
			VarList msg = new VarList();
			msg.AddInt(RetEffortID);
			m_Kernel.Custom(player, 233, msg);
		}
		
		return 1;
	}
}
