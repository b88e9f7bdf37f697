/*
 * Keeps seven daily leaderboards in the shared "daygoal" domain field, each sorted by descending
 * count and trimmed to ten rows on insertion. InitServer must run first: it finds or creates the
 * field, its DayGoalLastTime property and the seven records, and caches their indices for all
 * later calls. DomainMessage first compares the stored day value with LogicTool.GetTaday and wipes
 * every board when it has moved on by more than a day. It then routes message IDs 101 to 107 to
 * one of two insertion helpers: UpdateCompRank for the two boards that break ties on a rank value,
 * and UpdateOtherRec for the rest.
 */
package com.d2.serv.pubdata.Top;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.pubdata.Domain.IDomain;

public class DayGoal {
	IDomain m_Domain;
	int m_DayGoalIndex = -1;
	int m_DayGoalCompeteRec = -1;//当日竞技排行榜101
	int m_CompeteHonorPrizeRec2 = -1;//当日拥有荣誉数量排行榜102
	int m_DayGoalKillBossRec = -1;//当日杀死BOSS数量排行榜103
	int m_CompeteMoneyPrizeRec4 = -1;//当日我最有钱-拥有金币数量排行榜104
	int m_DayGoalCompeteRec5 = -1;//当日巅峰竞技积分排名排行榜105
	int m_CompeteMoneyPrizeRec = -1;//当日个人商城消费最高榜106
	int m_CompeteHonorPrizeRec = -1;//当日兑换商店消费最高榜107
	int m_DayGoalLastTime = -1;
	/**
	 * 86400; DomainMessage compares the jump in the day value against this.
	 */
	static final long SECONDS_PER_DAY = 60 * 60 * 24;

	public void InitServer(IDomain domain) {
		m_Domain = domain;

		String field;
		String prop;
		String rec;
		int cols[];

		// Each item uses find-then-create, and the lookup is repeated after creating so the cached
		// index is the one the domain reports.
		field = "daygoal";
		m_DayGoalIndex = m_Domain.FindField(field);
		if (m_DayGoalIndex == -1) {
			m_Domain.CreateField(field);
			m_DayGoalIndex = m_Domain.FindField(field);
		}

		prop = "DayGoalLastTime";
		m_DayGoalLastTime = m_Domain.FindPropertyIndex(m_DayGoalIndex, prop);
		if (m_DayGoalLastTime == -1) {
			m_Domain.CreateProperty(m_DayGoalIndex, prop, 1, true,
					false);
			m_DayGoalLastTime = m_Domain.FindPropertyIndex(m_DayGoalIndex, prop);
		}

		// 列类型: 3 = 字符串(名字), 1 = 整数
		rec = "CompeteWinRec";
		m_DayGoalCompeteRec = m_Domain.FindRecIndex(m_DayGoalIndex, rec);
		if (m_DayGoalCompeteRec == -1) {
			// Columns are name, level, count and rank value, matching the row UpdateCompRank
			// builds.
			cols = new int[] { 3, 1, 1, 1 };
			m_Domain.CreateRecord(m_DayGoalIndex, rec, 999, true, true, cols);
			m_DayGoalCompeteRec = m_Domain.FindRecIndex(m_DayGoalIndex, rec);
		}

		rec = "CompeteHonorPrizeRec2";
		m_CompeteHonorPrizeRec2 = m_Domain.FindRecIndex(m_DayGoalIndex, rec);
		if (m_CompeteHonorPrizeRec2 == -1) {
			// Columns are name, level and count, matching the row UpdateOtherRec builds.
			cols = new int[] { 3, 1, 1 };
			m_Domain.CreateRecord(m_DayGoalIndex, rec, 999, true, true, cols);
			m_CompeteHonorPrizeRec2 = m_Domain.FindRecIndex(m_DayGoalIndex, rec);
		}

		rec = "DayGoalKillBossRec";
		m_DayGoalKillBossRec = m_Domain.FindRecIndex(m_DayGoalIndex, rec);
		if (m_DayGoalKillBossRec == -1) {
			cols = new int[] { 3, 1, 1 };
			m_Domain.CreateRecord(m_DayGoalIndex, rec, 999, true, true, cols);
			m_DayGoalKillBossRec = m_Domain.FindRecIndex(m_DayGoalIndex, rec);
		}

		rec = "CompeteMoneyPrizeRec4";
		m_CompeteMoneyPrizeRec4 = m_Domain.FindRecIndex(m_DayGoalIndex, rec);
		if (m_CompeteMoneyPrizeRec4 == -1) {
			cols = new int[] { 3, 1, 1 };
			m_Domain.CreateRecord(m_DayGoalIndex, rec, 999, true, true, cols);
			m_CompeteMoneyPrizeRec4 = m_Domain.FindRecIndex(m_DayGoalIndex, rec);
		}

		rec = "CompeteWinRec5";
		m_DayGoalCompeteRec5 = m_Domain.FindRecIndex(m_DayGoalIndex, rec);
		if (m_DayGoalCompeteRec5 == -1) {
			cols = new int[] { 3, 1, 1, 1 };
			m_Domain.CreateRecord(m_DayGoalIndex, rec, 999, true, true, cols);
			m_DayGoalCompeteRec5 = m_Domain.FindRecIndex(m_DayGoalIndex, rec);
		}

		rec = "CompeteMoneyPrizeRec";
		m_CompeteMoneyPrizeRec = m_Domain.FindRecIndex(m_DayGoalIndex, rec);
		if (m_CompeteMoneyPrizeRec == -1) {
			cols = new int[] { 3, 1, 1 };
			m_Domain.CreateRecord(m_DayGoalIndex, rec, 999, true, true, cols);
			m_CompeteMoneyPrizeRec = m_Domain.FindRecIndex(m_DayGoalIndex, rec);
		}

		rec = "CompeteHonorPrizeRec";
		m_CompeteHonorPrizeRec = m_Domain.FindRecIndex(m_DayGoalIndex, rec);
		if (m_CompeteHonorPrizeRec == -1) {
			cols = new int[] { 3, 1, 1 };
			m_Domain.CreateRecord(m_DayGoalIndex, rec, 999, true, true, cols);
			m_CompeteHonorPrizeRec = m_Domain.FindRecIndex(m_DayGoalIndex, rec);
		}

	}

	public void DomainMessage(IDomain domain, int MessageID, String MessageBody,
			VarList Params) {
		int lastTime = m_Domain.QueryInt(m_DayGoalIndex, m_DayGoalLastTime);
		int now = LogicTool.GetTaday(m_Domain);
		// Any change in the day value is stored, but the boards are cleared only when it grows by
		// more than 86400. For example, going from 0 to 172800 clears them, while a step of
		// exactly 86400 only updates the property.
		if (now != lastTime) {
			m_Domain.SetInt(m_DayGoalIndex, m_DayGoalLastTime, now);
			if (now - lastTime > SECONDS_PER_DAY) {
				// 刷新排行榜
				m_Domain.SetInt(m_DayGoalIndex, m_DayGoalLastTime, now);
				m_Domain.ClearRecord(m_DayGoalIndex, m_DayGoalCompeteRec);
				m_Domain.ClearRecord(m_DayGoalIndex, m_CompeteHonorPrizeRec2);
				m_Domain.ClearRecord(m_DayGoalIndex, m_DayGoalKillBossRec);
				m_Domain.ClearRecord(m_DayGoalIndex, m_CompeteMoneyPrizeRec4);
				m_Domain.ClearRecord(m_DayGoalIndex, m_DayGoalCompeteRec5);
				m_Domain.ClearRecord(m_DayGoalIndex, m_CompeteMoneyPrizeRec);
				m_Domain.ClearRecord(m_DayGoalIndex, m_CompeteHonorPrizeRec);
			}
		}

		// IDs outside 101 to 107 still run the daily check above but touch no board.
		switch (MessageID) {
		case 101:// 101 当日竞技排行榜
			UpdateCompRank(Params, m_DayGoalCompeteRec);
			m_Domain.ClearRecord(m_DayGoalIndex, m_CompeteMoneyPrizeRec);
			break;
		case 102:// 102
				// 当日拥有荣誉数量排行榜
			UpdateOtherRec(Params, m_CompeteHonorPrizeRec2);
			m_Domain.ClearRecord(m_DayGoalIndex, m_CompeteHonorPrizeRec);
			break;
		case 103:// 103当日杀死BOSS数量排行榜
			UpdateOtherRec(Params, m_DayGoalKillBossRec);
			m_Domain.ClearRecord(m_DayGoalIndex, m_DayGoalCompeteRec);
			break;
		case 104:// 104当日我最有钱-拥有金币数量排行榜
			UpdateOtherRec(Params, m_CompeteMoneyPrizeRec4);
			m_Domain.ClearRecord(m_DayGoalIndex, m_CompeteHonorPrizeRec2);
			break;
		case 105:// 105当日巅峰竞技积分排名排行榜
			UpdateCompRank(Params, m_DayGoalCompeteRec5);
			m_Domain.ClearRecord(m_DayGoalIndex, m_DayGoalKillBossRec);
			break;
		case 106:// 106当日个人商城消费最高榜
			UpdateOtherRec(Params, m_CompeteMoneyPrizeRec);
			m_Domain.ClearRecord(m_DayGoalIndex, m_CompeteMoneyPrizeRec4);
			break;
		case 107:// 107当日兑换商店消费最高榜
			UpdateOtherRec(Params, m_CompeteHonorPrizeRec);
			m_Domain.ClearRecord(m_DayGoalIndex, m_DayGoalCompeteRec5);
			break;
		default:
			break;
		}
		return;
	}

	/**
	 * Params order is name, level, rank value, count.
	 */
	private void UpdateCompRank(VarList Params, int recIndex) {
		String name = Params.StringValue(0);
		int level = Params.IntValue(1);
		int competerank = Params.IntValue(2);
		int count = Params.IntValue(3);

		// Dropping the player's existing row first keeps each name on the board at most once. A
		// new score replaces the old one even when it is lower.
		int oldr = m_Domain.FindRecordString(m_DayGoalIndex, recIndex, 0, name);
		if (oldr != -1) {
			m_Domain.RemoveRecordRows(m_DayGoalIndex, recIndex, oldr);
		}

		int rows = m_Domain.GetRecordRows(m_DayGoalIndex, recIndex);
		// On a full board, row 9 is the tenth and lowest entry. The newcomer must beat or tie it
		// on count, and if the counts are equal it needs a rank value at least as high.
		if (rows >= 10) {
			int oldcompeterank = m_Domain.QueryRecordInt(m_DayGoalIndex,
					recIndex, 9, 3);
			int oldcount = m_Domain.QueryRecordInt(m_DayGoalIndex, recIndex, 9,
					2);
			if (count < oldcount || (count == oldcount && competerank < oldcompeterank)) {
				// The player's old row was already removed, so a rejected score leaves them off
				// the board.
				return;
			}
			m_Domain.RemoveRecordRows(m_DayGoalIndex, recIndex, 9);
		}

		// The stored column order differs from the Params order: count goes to column 2 and the
		// rank value to column 3.
		VarList rowvar = new VarList();
		rowvar.AddString(name);
		rowvar.AddInt(level);
		rowvar.AddInt(count);
		rowvar.AddInt(competerank);

		rows = m_Domain.GetRecordRows(m_DayGoalIndex, recIndex);
		int rindex = -1;
		// Finds the first row the newcomer strictly beats. With counts [50, 40, 30] and a new
		// count of 40, row 1 only loses if the new rank value is higher; otherwise row 2 (30) is
		// chosen.
		for (int i = 0; i < rows; i++) {
			int oldcompeterank = m_Domain.QueryRecordInt(m_DayGoalIndex,
					recIndex, i, 3);
			int oldcount = m_Domain.QueryRecordInt(m_DayGoalIndex, recIndex, i,
					2);
			// 按数量比较, 数量相同再比较排名值
			if (count > oldcount || (count == oldcount && competerank> oldcompeterank)) {
				rindex = i;
				break;
			}
		}
		// rindex stays -1 when the newcomer beats no existing row, including when it exactly ties
		// the rows it is compared with.
		m_Domain.AddRecordRows(m_DayGoalIndex, recIndex, rindex, rowvar);
	}

	/**
	 * Params order is name, level, count.
	 */
	private void UpdateOtherRec(VarList Params, int recindex) {
		String name = Params.StringValue(0);
		int level = Params.IntValue(1);
		int count = Params.IntValue(2);

		int oldr = m_Domain.FindRecordString(m_DayGoalIndex, recindex, 0, name);
		if (oldr != -1) {
			m_Domain.RemoveRecordRows(m_DayGoalIndex, recindex, oldr);
		}

		int rows = m_Domain.GetRecordRows(m_DayGoalIndex, recindex);
		if (rows >= 10) {
			int oldcount = m_Domain.QueryRecordInt(m_DayGoalIndex, recindex, 9,
					2);
			// A count equal to the tenth row's is accepted and displaces that row.
			if (count < oldcount) {
				return;
			}
			m_Domain.RemoveRecordRows(m_DayGoalIndex, recindex, 9);
		}

		VarList rowvar = new VarList();
		rowvar.AddString(name);
		rowvar.AddInt(level);
		rowvar.AddInt(count);

		rows = m_Domain.GetRecordRows(m_DayGoalIndex, recindex);
		int rindex = -1;
		// Equal counts do not stop the scan, so a newcomer lands after existing rows with the same
		// count. With counts [9, 7, 7, 3] and a new count of 7, the scan chooses index 3.
		for (int i = 0; i < rows; i++) {
			int oldcount = m_Domain.QueryRecordInt(m_DayGoalIndex, recindex, i,
					2);
			// 按数量比较
			if (count > oldcount) {
				rindex = i;
				break;
			}
		}
		m_Domain.AddRecordRows(m_DayGoalIndex, recindex, rindex, rowvar);
	}
}
