/*
 * Completes subtype 8 efforts with condition type 3. There is no threshold: each such effort
 * without a row in the player's effort record is finished on the first refresh. Refresh then sends
 * the highest completed ID as custom message 233, while the load hook does nothing and returns -1.
 */
package com.d2.serv.game.EffortModule.EffortRule;

import com.d2.serv.game.EffortModule.EffortInfo.Effort;
import com.d2.serv.game.EffortModule.EffortSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;

public class FightSlaverEffortRule extends EffortRule
{
	static IKernel m_Kernel = null;
	public static FightSlaverEffortRule m_This = null;
	FightSlaverEffortRule(IKernel MainKernel)
	{
		Initialize(MainKernel);
	}
	
	public static EffortRule Create(IKernel MainKernel)
	{
		return new FightSlaverEffortRule(MainKernel);
	}
	@Override
	public boolean Initialize(IKernel MainKernel)
	{
		m_Kernel = MainKernel;
		m_This = this;
		return false;
	}

	@Override
	public boolean ThreadInitialize(IKernel MainKernel)
	{
		return false;
	}
	
	@Override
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
		int EffortID = RefreshEffortProp(player);
		
		if(EffortID > -1)
		{
			VarList msg = new VarList();
			msg.AddInt(EffortID);
			m_Kernel.Custom(player, 233, msg);
		}
		
		return EffortID;
	}
	
	/**
	 * Because no condition is tested, calling this marks every qualifying effort finished at once.
	 * For example, unrecorded IDs 4 and 9 are both finished and 9 is returned.
	 */
	private int RefreshEffortProp(FIXEDNESSID player)
	{
		int RetEffortID = -1;
		
		ArrayList<Effort> EffortList = EffortSystem.GetEffortListBySubType(8);
		for(Effort effort : EffortList)
		{
			if(effort.SubType != 8)
			{
				continue;
			}
			
			if(effort.ConditionType != 3)
			{
				continue;
			}
			
			boolean FindKey = m_Kernel.FindRecordKey(player, RecordIndex.EffortRec, effort.ID);
			if(FindKey)
			{
				continue;
			}
			
			EffortBaseRule.m_This.FinishEffort(player, effort);
			if(effort.ID > RetEffortID)
			{
				RetEffortID = effort.ID;
			}
		}
		
		return RetEffortID;
	}
}
