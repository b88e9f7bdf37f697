package com.d2.serv.pubdata.Compete;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Domain.IDomainServer;

//////////////////////////////////////////////////////////////////////////
//竞技系统逻辑
//////////////////////////////////////////////////////////////////////////
public class CompeteServer implements IDomainServer
{
	RoleDataMaster	m_RoleDataMaster = new RoleDataMaster();
	
	static IDomain	m_Domain;
	
	int	 m_CompeteIndex;
	int  m_CompeteRecordIndex;
	int  m_CompeteLastWinRecIndex;
	//查询多人数据
	void LookMultiRoleData(VarList msg)
	{
		int fightreason = msg.IntValue(0);
		int selfcount = msg.IntValue(1);
		// The request layout is: reason, selfcount, the self names, targetcount, the target names,
		// then trailing values. The target count follows the self names, so its position depends
		// on selfcount.
		int targetcount = msg.IntValue(2+selfcount);

		VarList var = new VarList();

		var.AddInt(fightreason);
		var.AddInt(selfcount);
		final int INDEX = 2;
		// The first self name is the player the reply is sent to.
		String selfmaster = msg.StringValue(INDEX);
		for(int i = 0; i < selfcount;i++)
		{
			var.AddString(msg.StringValue(INDEX+i));
		}
		var.AddInt(targetcount);
		for(int i = 0;i < targetcount;i++)
		{
			// One zero slot is reserved per target. Each slot is later replaced with how many
			// entries that target wrote, so the receiver can split the variable-length blocks.
			var.AddInt(0);
		}
		
		RoleData rd = null;
		String name = null;

		//计算偏移
		int offset = INDEX+selfcount+1;
        for(int k = 0;k < targetcount; k++)
	    {
	        name = msg.StringValue(offset+k);
		    rd = m_RoleDataMaster.FindRoleData(name);
		    // If any target name has no RoleData, the method returns without sending anything,
		    // even for targets already written.
		    if(rd==null)
		    	return;
		    
	    	// Refresh the target's record indices before reading them; every query below depends
	    	// on them.
	    	RefurbishIndex(rd);
		
	    	var.AddString(name); 	//名字
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,1));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,2));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,3));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,4));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,5));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,6));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,7));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,8));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,9));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,10));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,11));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,12));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,13));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,14));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,15));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,16));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,17));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,18));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,19));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,20));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,21));
			
			// These five values come from the shared ranking record, at the target's rank row
			// rather than its own fight record.
			var.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex,rd.m_CompeteIndex,1));
			var.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex,rd.m_CompeteIndex,2));
			var.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex,rd.m_CompeteIndex,3));
			var.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex,rd.m_CompeteIndex,4));
			var.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex,rd.m_CompeteIndex,5));

			var.AddString(m_Domain.QueryRecordString(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 22));
			var.AddString(m_Domain.QueryRecordString(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 23));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 26));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 27));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 28));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 29));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 30));
			var.AddString(m_Domain.QueryRecordString(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 31));
			var.AddString(m_Domain.QueryRecordString(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 32));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 33));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 34));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 35));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 36));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 37));
			var.AddString(m_Domain.QueryRecordString(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 38));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 39));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 40));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 41));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 42));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 43));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 44));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 45));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 46));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 47));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 48));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 49));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 50));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 51));

			// 55 is the number of fixed entries per target: the name, 21 fight values, 5 rank
			// values and 28 values from columns 22 to 51. Adding or removing any of those lines
			// means changing this count, or the client will misread the per-target lengths.
			int iIndex = 55; //此目标已填入的数据个数
			int rows = m_Domain.GetRecordRows(rd.m_CompeteField, rd.m_AttackSkillRecIndex );
			var.AddInt(rows);
			iIndex++;
			for(int i = 0; i < rows; i++)
			{
				var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_AttackSkillRecIndex, i, 0));
			}
			iIndex+=rows;

			rows = m_Domain.GetRecordRows(rd.m_CompeteField, rd.m_TriggerSkillRecIndex );
			var.AddInt(rows);
			iIndex++;
			for(int i = 0; i < rows; i++)
			{
				var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_TriggerSkillRecIndex, i, 0));
			}
			iIndex+=rows;
			// Overwrite the zero placeholder for target k with that target's entry count. In the
			// reply, target k's slot sits at 3+selfcount+k, which equals offset+k. For example, 3
			// attack skills and 2 trigger skills give 55+1+3+1+2 = 62.
			var.SetInt(offset+k,iIndex);
		}
		
		// Copy the rest of the request, everything after the target names, onto the end of the
		// reply unchanged.
		var.Unite(msg,3+targetcount+selfcount,msg.Size()-1);
		m_Domain.CommandByPlayerName(selfmaster,49,var);
	}
	
	/**
	 * Updates the rolling win streak for fight type 5 only; all other types return 0 and leave the
	 * streak untouched. A win returns the bonus score, and a loss resets the streak to 0.
	 */
	int UpdatLastWin(RoleData rd,int win,int fighttype,int score)
	{
		if(fighttype != 5)
			return 0;
		
		//胜利奖金
		if(win > 0)
		{
			rd.m_RollLastWin++;
			// Column 9 of the ranking row stores the rolling streak and must stay in step with
			// rd.m_RollLastWin.
			m_Domain.SetRecordInt(m_CompeteIndex,m_CompeteRecordIndex,rd.m_CompeteIndex,9,rd.m_RollLastWin);
			//连胜奖励随连胜场数递增
			int otherscore = score*(int)(((double)rd.m_RollLastWin)*0.1);
			
			int rows = m_Domain.GetRecordRows(m_CompeteIndex,m_CompeteLastWinRecIndex);
			// The streak log is kept to at most 20 rows: the oldest row is removed before the new
			// one is appended at the end.
			if(rows >= 20)
			{
				m_Domain.RemoveRecordRows(m_CompeteIndex,m_CompeteLastWinRecIndex,0);
			}
			VarList var = new VarList();
			var.AddString(rd.m_Name);
			// This reads back the value just stored in column 9, so it equals rd.m_RollLastWin.
			var.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex,rd.m_CompeteIndex,9));
			var.AddInt(otherscore);
			m_Domain.AddRecordRows(m_CompeteIndex,m_CompeteLastWinRecIndex,-1,var);
			m_Domain.CustomByChannel(0,2, var); 
			
			BroadcastRollLastWin(rd.m_Name,rd.m_RollLastWin);
			return otherscore;
		}
		else
		{
			rd.m_RollLastWin = 0;
			m_Domain.SetRecordInt(m_CompeteIndex,m_CompeteRecordIndex,rd.m_CompeteIndex,9,rd.m_RollLastWin);
		}
		return 0;
	}
	
	//连胜广播
	void BroadcastRollLastWin(String name,int lastwin)
	{
		if(lastwin == 20 || lastwin == 30 || lastwin == 40)
		{
			VarList var = new VarList();
			var.AddString(name);
			var.AddInt(lastwin);
			m_Domain.SysInfoByWorld(1,"FeedBack_Arena_0001",var);
		}
		else if(lastwin == 50 || lastwin == 60 || lastwin == 70 || lastwin == 80 || lastwin == 90)
		{
			VarList var = new VarList();
			var.AddString(name);
			var.AddInt(lastwin);
			m_Domain.SysInfoByWorld(1,"FeedBack_Arena_0002",var);	
		}
		else if(lastwin == 100 || lastwin == 110 || lastwin == 120 || lastwin == 130 || lastwin == 140)
		{
			VarList var = new VarList();
			var.AddString(name);
			var.AddInt(lastwin);
			m_Domain.SysInfoByWorld(1,"FeedBack_Arena_0003",var);		
		}
		else if(lastwin == 150 || lastwin == 160 || lastwin == 170 || lastwin == 180 || lastwin == 190)
		{
			VarList var = new VarList();
			var.AddString(name);
			var.AddInt(lastwin);
			m_Domain.SysInfoByWorld(1,"FeedBack_Arena_0004",var);		
		}
		else if(lastwin == 200)
		{
			VarList var = new VarList();
			var.AddString(name);
			var.AddInt(lastwin);
			m_Domain.SysInfoByWorld(1,"FeedBack_Arena_0005",var);		
		}
	}
	
	//胜利广播
	void BroadcastLastWin(RoleData rd)
	{
		if(rd.m_LastWin == 15 || rd.m_LastWin == 25 || rd.m_LastWin == 35 || rd.m_LastWin == 45)
		{
			VarList var = new VarList();
			var.AddString(rd.m_Name);
			var.AddInt(rd.m_LastWin);
			m_Domain.SysInfoByWorld(1,"FeedBack_Arena_0007",var);
		}
		else if(rd.m_LastWin == 55 || rd.m_LastWin == 65 || rd.m_LastWin == 75 || rd.m_LastWin == 85 || rd.m_LastWin == 95)
		{
			VarList var = new VarList();
			var.AddString(rd.m_Name);
			var.AddInt(rd.m_LastWin);
			m_Domain.SysInfoByWorld(5,"FeedBack_Arena_0008",var);	
		}
		else if(rd.m_LastWin == 105)
		{
			VarList var = new VarList();
			var.AddString(rd.m_Name);
			var.AddInt(rd.m_LastWin);
			m_Domain.SysInfoByWorld(5,"FeedBack_Arena_0009",var);		
		}
		else if(rd.m_LastWin >= 106)
		{
			VarList var = new VarList();
			var.AddString(rd.m_Name);
			var.AddInt(rd.m_LastWin);
			m_Domain.SysInfoByWorld(5,"FeedBack_Arena_0010",var);		
		}
	}
	
	//中断广播
	void BroadcastBreakLastWin(RoleData rd,RoleData target)
	{
		if(target.m_LastWin >= 15 && target.m_LastWin <= 55)
		{
			VarList var = new VarList();
			var.AddString(rd.m_Name);
			var.AddString(target.m_Name);
			var.AddInt(target.m_LastWin);
			m_Domain.SysInfoByWorld(1,"FeedBack_Arena_0011",var);			
		}
		else if(target.m_LastWin >= 56 && target.m_LastWin <= 75)
		{
			VarList var = new VarList();
			var.AddString(rd.m_Name);
			var.AddString(target.m_Name);
			var.AddInt(target.m_LastWin);
			m_Domain.SysInfoByWorld(1,"FeedBack_Arena_0012",var);			
		}
		else if(target.m_LastWin >= 76 && target.m_LastWin <= 105)
		{
			VarList var = new VarList();
			var.AddString(rd.m_Name);
			var.AddString(target.m_Name);
			var.AddInt(target.m_LastWin);
			m_Domain.SysInfoByWorld(1,"FeedBack_Arena_0013",var);			
		}
		else if(target.m_LastWin >= 106 && target.m_LastWin <= 125)
		{
			VarList var = new VarList();
			var.AddString(rd.m_Name);
			var.AddString(target.m_Name);
			var.AddInt(target.m_LastWin);
			m_Domain.SysInfoByWorld(1,"FeedBack_Arena_0014",var);			
		}
		else if(target.m_LastWin >= 126)
		{
			VarList var = new VarList();
			var.AddString(rd.m_Name);
			var.AddString(target.m_Name);
			var.AddInt(target.m_LastWin);
			m_Domain.SysInfoByWorld(1,"FeedBack_Arena_0015",var);						
		}
		
		// Announced separately when the target held rank row 0 and rd's row is 10 or more. The
		// rank is shown as row+1, so it reads as 1-based.
		if(target.m_CompeteIndex == 0 && rd.m_CompeteIndex >= 10)
		{
			VarList var = new VarList();
			var.AddString(rd.m_Name);
			var.AddInt(rd.m_CompeteIndex+1);
			var.AddString(target.m_Name);
			m_Domain.SysInfoByWorld(1,"FeedBack_Arena_0016",var);								
		}
	}
	
	//第一名次变广播
	void BroadcastNewFirst()
	{
		if(m_Domain.GetRecordRows(m_CompeteIndex,m_CompeteRecordIndex) > 1)
		{
			VarList var = new VarList();
			var.AddString(LogicTool.GetNationName(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex,0,1)));
			var.AddString(m_Domain.QueryRecordString(m_CompeteIndex,m_CompeteRecordIndex,0,0));
			var.AddString(LogicTool.GetAvatarName(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex,0,3)));
			// The order of the name and avatar fields differs from row 0's order. The message
			// template depends on this exact field order.
			var.AddString(LogicTool.GetNationName(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex,1,1)));
			var.AddString(LogicTool.GetAvatarName(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex,1,3)));
			var.AddString(m_Domain.QueryRecordString(m_CompeteIndex,m_CompeteRecordIndex,1,0));
			m_Domain.SysInfoByWorld(5,"FeedBack_Arena_0017",var);						
		}	
	}
}
