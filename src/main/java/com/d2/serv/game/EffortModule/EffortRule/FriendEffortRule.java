/*
 * Completes friend-count efforts, meaning subtype 10 with condition type 2. It compares the number
 * of rows in the player's friend record with each effort's threshold. Qualifying efforts without
 * an effort-record row are finished through EffortBaseRule. Both the load hook and the refresh
 * hook run the scan and report the highest completed ID to the client as custom message 233.
 */
package com.d2.serv.game.EffortModule.EffortRule;

import com.d2.serv.game.EffortModule.EffortInfo.Effort;
import com.d2.serv.game.EffortModule.EffortSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;

public class FriendEffortRule extends EffortRule
{
	static IKernel m_Kernel = null;
	public static FriendEffortRule m_This = null;
	FriendEffortRule(IKernel MainKernel)
	{
		Initialize(MainKernel);
	}
	
	public static EffortRule Create(IKernel MainKernel)
	{
		return new FriendEffortRule(MainKernel);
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
		int EffortID = RefreshEffortRec(player);
		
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
		int EffortID = RefreshEffortRec(player);
		
		if(EffortID > -1)
		{
			VarList msg = new VarList();
			msg.AddInt(EffortID);
			m_Kernel.Custom(player, 233, msg);
		}
		
		return EffortID;
	}
	
	/**
	 * ConditionPropMaxValue is used here as a row count, not a property value. With 5 friends,
	 * efforts needing 3 and 5 friends both complete, while one needing 10 is skipped. The row
	 * count is fetched again for each effort.
	 */
	private int RefreshEffortRec(FIXEDNESSID player)
	{
		int RetEffortID = -1;
		
		ArrayList<Effort> EffortList = EffortSystem.GetEffortListBySubType(10);
		for(Effort effort : EffortList)
		{
			if(effort.SubType != 10)
			{
				continue;
			}
			
			if(effort.ConditionType != 2)
			{
				continue;
			}
			
			int rows = m_Kernel.GetRecordRows(player, RecordIndex.FriendRecord);
			if(rows < effort.ConditionPropMaxValue)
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
