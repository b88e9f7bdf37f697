package com.d2.serv.pubdata.Compete;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Domain.IDomainServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Arena logic over the domain's record tables. Scores and streaks are kept in RoleData, and rows
 * are mirrored into the shared player table and each player's own records.
 */
public class CompeteServer implements IDomainServer
{
	RoleDataMaster m_RoleDataMaster = new RoleDataMaster();
	List<RankScore> m_RankScore = new ArrayList<RankScore>();
	
	/**
	 * Static, so all instances share one domain. It must be set before any handler runs.
	 */
	static IDomain m_Domain;
	
	/** 竞技场玩家数据表的ID **/
	int m_CompeteIndex;						
	/** 竞技场玩家数据表的ID **/
	int m_CompeteRecordIndex;
	
	/** 保存自己参与的最大战斗数量 **/
	int m_SaveSelfFightCount;
	/** 保存关注自己的最大战斗数量 **/
	int m_SaveFightFriendCount;
	
	void KillNpc(VarList msg)
	{
		String atkname = msg.StringValue(0);
		String npcname= msg.StringValue(1);
		int win = msg.IntValue(2);
		String filename = msg.StringValue(3);
		int rank = msg.IntValue(4);
		int competescore = msg.IntValue(5);
		int time = msg.IntValue(6);
		int fighttype = msg.IntValue(7);				//1日常，2赢别的玩家的挑战（即该npc原属别的玩家，该玩家赢了）,3随机连胜npc, 5自身连胜！！！
		int ranknpchonor = msg.IntValue(8);
		
		RoleData atkdata = m_RoleDataMaster.FindRoleData(atkname);
		if (atkdata == null)
			return;
		RefurbishIndex(atkdata);
		
		int otherscore = 0;
		
		// 总战斗次数加1
		int allfight = m_Domain.QueryRecordInt(atkdata.m_CompeteField, atkdata.m_CompeteFightRecord, atkdata.m_CompeteFightInfoIndex, 24);
		int winfight = m_Domain.QueryRecordInt(atkdata.m_CompeteField, atkdata.m_CompeteFightRecord, atkdata.m_CompeteFightInfoIndex, 25);

		allfight = allfight + 1;
		m_Domain.SetRecordInt(atkdata.m_CompeteField, atkdata.m_CompeteFightRecord, atkdata.m_CompeteFightInfoIndex, 24, allfight);
		if (win > 0)
		{
			winfight = winfight + 1;
			m_Domain.SetRecordInt(atkdata.m_CompeteField, atkdata.m_CompeteFightRecord, atkdata.m_CompeteFightInfoIndex, 25, winfight);
		}
		// Win rate is a percentage truncated to an int. allfight is at least 1 after the
		// increment, so the division never divides by zero. Example: 3 wins out of 4 fights gives
		// 75.
		atkdata.m_WinMul =  (int)(((float)winfight /(float)allfight) * 100);
		m_Domain.SetRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 8, atkdata.m_WinMul);
		atkdata.m_CompeteRank = rank;
		
		atkdata.m_CompeteScore += competescore;
		int addhonor = 0;
		// Daily fights take honor from the rank table. Other fight types leave addhonor at 0
		// unless the type 3 win branch below sets it.
		if (fighttype == 1)
			addhonor = m_RankScore.get(rank).Honor;
		// On a random-streak NPC win, the score is capped at 1.1 times the rank's BeginScore.
		// Example: BeginScore 1000 caps the score at 1100. The rank value indexes m_RankScore
		// directly, so it must be a valid list index.
		if (fighttype == 3 && win == 1)
		{
			addhonor = ranknpchonor;
			if (atkdata.m_CompeteScore > m_RankScore.get(rank).BeginScore * 1.1f)
				atkdata.m_CompeteScore = (int)(m_RankScore.get(rank).BeginScore * 1.1f);
		}
		
		int nation = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 1);
		int sex = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 2);
		int clothing = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 3);
		int level = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 4);
		int popsinger = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 5);
		String selfstring = m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 11);

		// The attacker's display fields are read back from their current row and passed in again,
		// so the row can be rewritten with the new score. The row index may change, which is why
		// SendNewIndex follows.
		AddPlayerToRecord(atkdata, nation, sex, clothing, level, popsinger, selfstring);
		SendNewIndex(atkdata, 0);
		
		VarList var = new VarList();
		var.AddString(npcname);
		var.AddString(filename);
		var.AddInt(win);
		var.AddInt(time);
		var.AddInt(fighttype);
		
		// Every branch adds four ints after the common five fields, so the fight-record row has
		// the same width for each type. A fighttype without a branch adds only the five common
		// fields.
		if (fighttype == 1)
		{
			var.AddInt(competescore);
			var.AddInt(addhonor);
			var.AddInt(0);
			var.AddInt(0);
		}
		if (fighttype == 3)
		{
			var.AddInt(rank);
			var.AddInt(0);
			var.AddInt(0);
			var.AddInt(ranknpchonor);
		}
		if (fighttype == 5)
		{
			var.AddInt(competescore);
			var.AddInt(ranknpchonor);
			int lastwin = atkdata.m_RollLastWin;
			var.AddInt(lastwin);
			var.AddInt(otherscore);
		}
			
		AddNewFightToPlayer(atkdata, var);
		
		VarList value = new VarList();
		value.AddInt(competescore + otherscore);
		value.AddInt(win);
		value.AddInt(addhonor);
		value.AddInt(fighttype);
		value.AddString(filename);
		value.AddInt(atkdata.m_CompeteScore);
		m_Domain.CommandByPlayerName(atkdata.m_Name, 28, value);
	}
	
	/**
	 * Adds a score change directly and rewrites the player's row. Fight counts and the win rate
	 * are not touched.
	 */
	void AddScore(VarList msg)
	{
		String name = msg.StringValue(0);
		int lasescore = msg.IntValue(1);
		
		RoleData atkdata = m_RoleDataMaster.FindRoleData(name);
		if (atkdata == null)
			return;
		RefurbishIndex(atkdata);
		
		atkdata.m_CompeteScore += lasescore;
		int nation = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 1);
		int sex = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 2);
		int clothing = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 3);
		int level = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 4);
		int popsinger = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 5);
		String selfstring = m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 11);

		AddPlayerToRecord(atkdata, nation, sex, clothing, level, popsinger, selfstring);
		SendNewIndex(atkdata, 0);
	}
	
	void FightResult(VarList msg)
	{
		String atkname = msg.StringValue(0);
		String beatkname= msg.StringValue(1);
		int iwin = msg.IntValue(2);
		double win = (double)iwin;
		String filename = msg.StringValue(3);
		int time = msg.IntValue(4);
		int fighttype = msg.IntValue(5);	//1日常，2赢别的玩家的挑战, 3， 4屠龙， 5自身连胜！！！
		
		// 获得攻击方和被攻击方的数据
		RoleData atkdata = m_RoleDataMaster.FindRoleData(atkname);
		if (atkdata == null)
			return;
		RefurbishIndex(atkdata);
		// 攻击方总战斗次数加1
		int allfight = m_Domain.QueryRecordInt(atkdata.m_CompeteField, atkdata.m_CompeteFightRecord, atkdata.m_CompeteFightInfoIndex, 24);
		allfight = allfight + 1;
		m_Domain.SetRecordInt(atkdata.m_CompeteField, atkdata.m_CompeteFightRecord, atkdata.m_CompeteFightInfoIndex, 24, allfight);
		
		// If the defender is not found, the method returns after the attacker's fight count was
		// already raised and saved. The win count and score are left unchanged.
		RoleData beatkdata = m_RoleDataMaster.FindRoleData(beatkname);
		if (beatkdata == null)
			return;
		RefurbishIndex(beatkdata);
		// 被攻击方战斗次数加1
		int beatkallfight = m_Domain.QueryRecordInt(beatkdata.m_CompeteField, beatkdata.m_CompeteFightRecord, beatkdata.m_CompeteFightInfoIndex, 24);
		beatkallfight = beatkallfight + 1;
		m_Domain.SetRecordInt(beatkdata.m_CompeteField, beatkdata.m_CompeteFightRecord, beatkdata.m_CompeteFightInfoIndex, 24, beatkallfight);


		// Elo-style expected result for the attacker, between 0 and 1. The score gap is scaled by
		// 0.00001, so equal scores give 0.5, and a 1000-point lead gives only about 0.506.
		double mul = 1 / (1 + Math.pow(10, -1 * (atkdata.m_CompeteScore - beatkdata.m_CompeteScore) * 0.00001));
		if (iwin == 2)
		{
			win = 0.5;
		}
		
		// Score moved between the two players is 2000 times (actual result minus expected result).
		// Example: equal scores and a win give 2000 * (1 - 0.5) = 1000. A loss gives -1000. A draw
		// (iwin 2) gives 0. intValue truncates toward zero.
		Double lastscoredouble = 2000 * (win - mul);
		int lasescore = lastscoredouble.intValue();
		
		int atkwinfight = m_Domain.QueryRecordInt(atkdata.m_CompeteField, atkdata.m_CompeteFightRecord, atkdata.m_CompeteFightInfoIndex, 25);
		int beatkwinfight = m_Domain.QueryRecordInt(beatkdata.m_CompeteField, beatkdata.m_CompeteFightRecord, beatkdata.m_CompeteFightInfoIndex, 25);

		// win stays above 0 for a draw (0.5), so a draw counts as an attacker win for streaks and
		// win counts.
		if (win > 0)			// 攻击方赢
		{
			BroadcastBreakLastWin(atkdata, beatkdata);
			
			VarList EffortVar = new VarList();
			EffortVar.AddInt(4);
			EffortVar.AddInt(2);
			EffortVar.AddInt(beatkdata.m_LastWin);
			m_Domain.CommandByPlayerName(atkname, 261, EffortVar);
			
			atkwinfight++;
			atkdata.m_LastWin++;
			beatkdata.m_LastWin = 0;
		}
		else 						// 被攻击方赢
		{
			BroadcastBreakLastWin(beatkdata, atkdata);
			beatkwinfight++;
			atkdata.m_LastWin = 0;
			beatkdata.m_LastWin++;
		}
		m_Domain.SetRecordInt(atkdata.m_CompeteField, atkdata.m_CompeteFightRecord, atkdata.m_CompeteFightInfoIndex, 25, atkwinfight);
		m_Domain.SetRecordInt(beatkdata.m_CompeteField, beatkdata.m_CompeteFightRecord, beatkdata.m_CompeteFightInfoIndex, 25, beatkwinfight);

		m_Domain.SetRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 10, atkdata.m_LastWin);
		m_Domain.SetRecordInt(m_CompeteIndex, m_CompeteRecordIndex, beatkdata.m_CompeteIndex, 10, beatkdata.m_LastWin);
		
		int otherscore = 0;
		// allfight and beatkallfight were both incremented above, so neither divisor can be zero
		// here.
		atkdata.m_WinMul =  (int)(((float)atkwinfight /(float)allfight) * 100);
		beatkdata.m_WinMul =  (int)(((float)beatkwinfight /(float)beatkallfight) * 100);
		m_Domain.SetRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 8, atkdata.m_WinMul);
		m_Domain.SetRecordInt(m_CompeteIndex, m_CompeteRecordIndex, beatkdata.m_CompeteIndex, 8, beatkdata.m_WinMul);
		
		// The same amount is taken from the defender and given to the attacker, so the sum of the
		// two scores is unchanged apart from otherscore, which stays 0 here.
		beatkdata.m_CompeteScore -= lasescore;
		atkdata.m_CompeteScore += (lasescore + otherscore);
		
		int nation = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 1);
		int sex = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 2);
		int clothing = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 3);
		int level = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 4);
		int popsinger = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 5);
		String selfstring = m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 11);
		AddPlayerToRecord(atkdata, nation, sex, clothing, level, popsinger, selfstring);
		
		RefurbishIndex(beatkdata);
		nation = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, beatkdata.m_CompeteIndex, 1);
		sex = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, beatkdata.m_CompeteIndex, 2);
		clothing = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, beatkdata.m_CompeteIndex, 3);
		level = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, beatkdata.m_CompeteIndex, 4);
		popsinger = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, beatkdata.m_CompeteIndex, 5);
		selfstring = m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, beatkdata.m_CompeteIndex, 11);
		AddPlayerToRecord(beatkdata, nation, sex, clothing, level, popsinger, selfstring);
		
		// The attacker's index is refreshed again because AddPlayerToRecord for the defender may
		// have moved rows in the shared table. SendNewIndex then reports current positions for
		// both players.
		RefurbishIndex(atkdata);
		SendNewIndex(atkdata, 0);
		SendNewIndex(beatkdata, 0);
		
		// Honor comes from the attacker's stored rank. This method never updates that rank, so the
		// value is whatever an earlier call, such as KillNpc, left there.
		int addhonor = m_RankScore.get(atkdata.m_CompeteRank).Honor;
		int otherhonor = 0;
		
		VarList var = new VarList();
		var.AddString(beatkname);
		var.AddString(filename);
		var.AddInt(iwin);
		var.AddInt(time);
		var.AddInt(fighttype);
		if (fighttype == 1)
		{
			var.AddInt(lasescore);
			var.AddInt(addhonor);
			var.AddInt(0);
			var.AddInt(0);
		}
		if (fighttype == 2)
		{
			var.AddInt(lasescore);
			var.AddInt(addhonor);
			var.AddInt(0);			//贡献度
			var.AddInt(1);					//战胜的是关注的人
			otherhonor = 1;
		}
		if (fighttype == 5)
		{
			var.AddInt(lasescore);
			var.AddInt(addhonor);
			var.AddInt(beatkdata.m_RollLastWin);
			var.AddInt(otherscore);
		}
		
		AddNewFightToPlayer(atkdata, var);
		
		var = new VarList();
		var.AddString(atkname);
		var.AddString(filename);
		// The defender's entry stores the result from their own side: 1 becomes 0 and 0 becomes 1.
		// An iwin of 2 gives -1 here. The fight type column is always 4 for the defender's entry.
		var.AddInt(1 - iwin);
		var.AddInt(time);
		var.AddInt(4);
		var.AddInt(lasescore);
		var.AddInt(0);
		var.AddInt(0);
		var.AddInt(0);
		AddNewFightToPlayer(beatkdata, var);
		
		VarList value = new VarList();
		value.AddInt(lasescore + otherscore);
		value.AddInt(iwin);
		value.AddInt(addhonor + otherhonor);
		value.AddInt(fighttype);
		value.AddString(filename);
		value.AddInt(atkdata.m_CompeteScore);
		value.AddInt(beatkdata.m_CompeteIndex);
		m_Domain.CommandByPlayerName(atkdata.m_Name, 28, value);
		
		BroadcastLastWin(atkdata);
		BroadcastLastWin(beatkdata);
	}
	
	/**
	 * The record works as a bounded queue. When it is at m_SaveSelfFightCount rows or more, the
	 * oldest row (row 0) is removed before the new row is appended at the end (-1).
	 */
	void AddNewFightToPlayer(RoleData rd, VarList rows)
	{
		if (m_Domain.GetRecordRows(rd.m_CompeteField, rd.m_CompeteFightRecIndex) >= m_SaveSelfFightCount)
		{
			m_Domain.RemoveRecordRows(rd.m_CompeteField, rd.m_CompeteFightRecIndex, 0);
		}
		m_Domain.AddRecordRows(rd.m_CompeteField, rd.m_CompeteFightRecIndex, -1, rows);
		m_Domain.CommandByPlayerName(rd.m_Name, 30, null);
	}
	
	/**
	 * Field 5 of rows names the receiving player. The Pop removes the last value before storing,
	 * so the stored row is one field shorter than the message. At m_SaveFightFriendCount rows or
	 * more, the oldest row is dropped first.
	 */
	void AddFightFriend(VarList rows)
	{
		String name = rows.StringValue(5);
		
		RoleData rd = m_RoleDataMaster.FindRoleData(name);
		if (rd == null)
			return;
		if (m_Domain.GetRecordRows(rd.m_CompeteField, rd.m_CompeteFightFriendRecIndex) >= m_SaveFightFriendCount)
		{
			m_Domain.RemoveRecordRows(rd.m_CompeteField, rd.m_CompeteFightFriendRecIndex, 0);
		}
		rows.Pop();
		m_Domain.AddRecordRows(rd.m_CompeteField, rd.m_CompeteFightFriendRecIndex, -1, rows);
		m_Domain.CommandByPlayerName(rd.m_Name, 35, null);
	}
	
	/**
	 * If lookName is unknown, the caller gets a message box and nothing else is sent. The values
	 * are added in a fixed order that the receiver reads by position, so the order must not
	 * change.
	 */
	void OnDomainLookRoleInfo(String selfName, String lookName)
	{
		VarList propVars = new VarList();
		propVars.AddString(lookName);

		RoleData rd = m_RoleDataMaster.FindRoleData(lookName);
		if (rd == null)
		{
			m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL, 1, "Common_NoThisPlayer", null, null);
			return;
		}
		RefurbishIndex(rd);
		
		propVars.AddInt(0);
		int roleIndex = rd.m_CompeteIndex;
		
		// 填写竞技场玩家信息表
		propVars.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, roleIndex, 2));
		propVars.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, roleIndex, 3));
		propVars.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, roleIndex, 4));
		propVars.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, roleIndex, 1));
		propVars.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, roleIndex, 6));
		propVars.AddInt(-1);
		propVars.AddInt(-1);
		propVars.AddInt(0);
		propVars.AddInt(0);
		propVars.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, roleIndex, 5));

		// 填写竞技场玩家自我描述表
		roleIndex = rd.m_CompeteFightInfoIndex;
		propVars.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 1));
		propVars.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 2));
		propVars.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 3));
		propVars.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 4));
		int popsinger = m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 11);
		propVars.AddInt(popsinger);
		propVars.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 6));
		propVars.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 5));
		int selfdes = m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 12);
		propVars.AddInt(selfdes);
		int musicid = m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 7);
		propVars.AddInt(musicid);
		int worldtag = m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 10);
		propVars.AddInt(worldtag);
		int mount = m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 20);
		propVars.AddInt(mount);
		int pevid = m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 14);
		propVars.AddInt(pevid);

		int weaponid = m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 18);
		propVars.AddInt(weaponid);
		int skillidx = m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 26);
		propVars.AddInt(skillidx);
		skillidx = m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 27);
		propVars.AddInt(skillidx);
		skillidx = m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 28);
		propVars.AddInt(skillidx);
		skillidx = m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 29);
		propVars.AddInt(skillidx);
		skillidx = m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 30);
		propVars.AddInt(skillidx);

		// 增加护身盾之类
		propVars.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 50));
		propVars.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 51));
		propVars.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 49));

		propVars.AddInt(0);
		
		m_Domain.CustomByPlayerName(selfName, 85, propVars);
	}
}
