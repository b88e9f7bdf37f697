/*
 * Runs the server side of an arena (leitai) feature. Configs come from two ini files, and the data
 * lives in records under one domain field. It handles game-server messages to build an arena,
 * challenge its holder, report fight results, list arenas and claim prizes. Each arena type and
 * level stage has a one-row record holding the current holder, win streak, prize pool, fight lock
 * and timestamps. The holder's combat snapshot lives in FightData and in per-holder skill records.
 * Init must run first: it loads config, creates or clears records and registers heartbeat 24,
 * whose H_LeiTaiTimer broadcasts openings and closings, releases locks and closes arenas outside
 * their hours.
 */
package com.d2.serv.pubdata.Compete;

import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.pubdata.Domain.IDomain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * All state is static, so the instance mainly carries the message entry point. m_This lets static
 * code such as closeLeiTai reach instance methods.
 */
public class Arena {
	/**
	 * Every record read and write goes through this domain; it is set in Init before anything else
	 * runs.
	 */
	private static IDomain m_Domain;
	/**
	 * Set in Init; closeLeiTai and setBeatPrize call instance methods through it, so neither may
	 * run before Init.
	 */
	static Arena m_This;

	/**
	 * Stays -1 until Init finds or creates the field; all record calls pass this index.
	 */
	private static int m_LeiTaiIndex = -1;// 字段索引
	private static int m_FightDataIndex = -1;// 表索引
	private static int m_PrizeIndex = -1;// 表索引
	private static int m_LeiTaiResultIndex = -1;// 表索引
	private static int m_RandomEventIndex = -1;// 表索引
	/**
	 * Sender of the most recent message. The defend mails go back to it, including when the
	 * heartbeat closes an arena.
	 */
	private static String m_NowFrom;

	/**
	 * Keyed by type, then level stage. Each pair owns a record named "Rec" + type + stage, e.g.
	 * type 1, stage 3 gives "Rec13".
	 */
	private static Map<Integer/* leiTaiType */, Map<Integer/* levelStage */, LeiTaiConfig>> m_LeiTaiConfig = new HashMap<Integer, Map<Integer, LeiTaiConfig>>();
	/**
	 * Holder name to skill record indexes. An entry means the player currently holds an arena,
	 * which blocks building or challenging.
	 */
	private static Map<String/* roleName */, RoleData> m_RoleData = new HashMap<String, RoleData>();

	/**
	 * Tab number to the level stages listed together, loaded from levelTab.ini; the first section
	 * for a tab wins.
	 */
	private static Map<Integer/* tab */, List<Integer>/* Level */> m_TabLevel = new HashMap<Integer, List<Integer>>();
	/**
	 * Distinct level stages across all configs, in load order; setRandomEvent picks from it.
	 */
	private static List<Integer> m_Level = new ArrayList<Integer>();
	/**
	 * Filled in Init for every configured type and stage; the handlers unbox the result straight
	 * to int.
	 */
	private static Map<String/* rec */, Integer/* recIndex */> m_RecIndex = new HashMap<>();
	/**
	 * Seconds a challenge lock lasts; compared with the difference of GetGameWorldNow values.
	 */
	private static int LeiTaiTimeSpace = 60;
	/**
	 * 1800 seconds: a holder on a type 0 arena is closed out after this long, even inside the
	 * window.
	 */
	private static int DIE_LEITAI_LASTTIME = 30 * 60;

	/**
	 * Column type list for the per-holder skill records: a single integer column (type 1, as in
	 * Init's column comment).
	 */
	private static int[] m_AttackSkill = new int[1];
	private static int[] m_TriggerSkill = new int[1];

	/**
	 * Values of leiTaiType read from the ini; other values get no broadcasts and no challenger
	 * prize.
	 */
	private static final int DIE_LEITAI = 0;// 无赎
	private static final int LAST_LEITAI = 1;// 留守
	/**
	 * Only these exact streak values trigger a broadcast in broadcastWinByWorld.
	 */
	private static final int LAST_WIN_10 = 10;
	private static final int LAST_WIN_25 = 25;
	private static final int LAST_WIN_40 = 40;
	/**
	 * Pool bands for stone broadcasts (prizeType 0): 1000 to 1999 is one band, 2000 and up is
	 * another.
	 */
	private static final int PRIZE_STONE_VALUE0 = 1000;
	private static final int PRIZE_STONE_VALUE1 = 2000;
	/**
	 * Pool bands for gold broadcasts (prizeType 2): 600 to 999, then 1000 and up.
	 */
	private static final int PRIZE_GOLD_VALUE0 = 600;
	private static final int PRIZE_GOLD_VALUE1 = 1000;

	/**
	 * Record indexes of one holder's attack and trigger skill lists, created in saveData and
	 * removed when the holder loses the arena.
	 */
	private static class RoleData {
		int triggerSkillIndex;
		int attackSkillIndex;
	}

	/**
	 * One ini section. The times are seconds after the start of the day, and there are two daily
	 * windows, 0 and 1.
	 */
	private static class LeiTaiConfig {
		int leiTaiType = 0;
		int levelStage = 0;
		int startLevel = 0;
		int endLevel = 0;
		/**
		 * Days on a 1 to 7 scale: the code maps a GetWeekDay result of 0 to 7 before checking
		 * membership.
		 */
		List<Integer> weekDay;
		int startTime0 = 0;
		int endTime0 = 0;
		int startTime1 = 0;
		int endTime1 = 0;
		int capitalType = 0;
		int baseCost = 0;
		/**
		 * costQuantity drives all prize maths: 80% or 30% goes to the pool, and half goes to
		 * challenger or holder.
		 */
		int costQuantity = 0;
	}

	/**
	 * Order matters. Config is loaded first, because the per-arena loop below walks
	 * m_LeiTaiConfig. If the ini fails to load, no arena records are made and the heartbeat finds
	 * nothing to do.
	 */
	public void Init(IDomain domain) {
		m_Domain = domain;
		m_This = this;
		LoadResource();
		String field = "leitai";
		// The field is looked up again after creation to get its index.
		m_LeiTaiIndex = m_Domain.FindField(field);
		if (m_LeiTaiIndex == -1) {
			m_Domain.CreateField(field);
			m_LeiTaiIndex = m_Domain.FindField(field);
		}

		// Both skill records have a single integer column.
		m_AttackSkill[0] = 1;
		m_TriggerSkill[0] = 1;

		String rec = "FightData";
		m_FightDataIndex = domain.FindRecIndex(m_LeiTaiIndex, rec);
		if (m_FightDataIndex == -1) {
			// 列类型：3 为字符串，1 为整数
			int[] colsFightData = { 3,
					1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
					1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
					1, 1, 1, 1, 1, 1, 1, 1,
					3, 3,
					1, 1, 1, 1, 1, 1, 1,
					3, 3,
					1, 1, 1, 1, 1,
					3,
					1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
					1, 1, 1 };
			// The column types follow the order of saveData exactly: 59 columns, with strings at
			// 0, 29, 30, 38, 39 and 45. Changing one side without the other breaks the row.
			domain.CreateRecord(m_LeiTaiIndex, rec, 100, true, false, colsFightData);
			m_FightDataIndex = domain.FindRecIndex(m_LeiTaiIndex, rec);
		} else {
			// Snapshots from a previous run are dropped because m_RoleData starts empty and could
			// not point at their skill records. Prize and LeiTaiResult rows are kept, so unclaimed
			// rewards survive a restart.
			domain.ClearRecord(m_LeiTaiIndex, m_FightDataIndex);
		}

		// At most one row per arena type: (type, level stage chosen for the random bonus).
		rec = "RandomEvent";
		m_RandomEventIndex = domain.FindRecIndex(m_LeiTaiIndex, rec);
		if (m_RandomEventIndex == -1) {
			int[] colsRandomEvent = { 1, 1 };
			domain.CreateRecord(m_LeiTaiIndex, rec, 2, true, false, colsRandomEvent);
			m_RandomEventIndex = domain.FindRecIndex(m_LeiTaiIndex, rec);
		}

		// One row per player: name, stone amount (column 1, prizeType 0) and gold amount (column
		// 2, prizeType 2), held until message 54 claims them.
		rec = "Prize";
		m_PrizeIndex = domain.FindRecIndex(m_LeiTaiIndex, rec);
		if (m_PrizeIndex == -1) {
			int[] colsPrize = { 3, 1, 1 };
			domain.CreateRecord(m_LeiTaiIndex, rec, 99999, true, false, colsPrize);
			m_PrizeIndex = domain.FindRecIndex(m_LeiTaiIndex, rec);
		}

		// One row per holder: name, successful defences, failed defences, reported once by
		// lookFightResult.
		rec = "LeiTaiResult";
		m_LeiTaiResultIndex = domain.FindRecIndex(m_LeiTaiIndex, rec);
		if (m_LeiTaiResultIndex == -1) {
			int[] colsLeiTaiResult = { 3, 1, 1 };
			domain.CreateRecord(m_LeiTaiIndex, rec, 99999, true, false, colsLeiTaiResult);
			m_LeiTaiResultIndex = domain.FindRecIndex(m_LeiTaiIndex, rec);
		}

		// Arena record columns: 0 holder name, 1 streak, 2 replay file, 3 prize type, 4 prize
		// pool, 5 lock status, 6 lock start, 7 clothing, 8 hold start.
		int[] cols = { 3, 1, 3,
				1, 1, 1,
				1, 1, 1 };
		rec = "";
		Iterator<Entry<Integer, Map<Integer, LeiTaiConfig>>> it = m_LeiTaiConfig.entrySet().iterator();
		while (it.hasNext()) {
			Entry<Integer, Map<Integer, LeiTaiConfig>> entry = it.next();
			int leiTaiType = entry.getKey();
			Map<Integer, LeiTaiConfig> map = entry.getValue();
			Iterator<Entry<Integer, LeiTaiConfig>> its = map.entrySet().iterator();
			while (its.hasNext()) {
				Entry<Integer, LeiTaiConfig> entrys = its.next();
				int levelStage = entrys.getKey();
				rec = "Rec" + leiTaiType + levelStage;// rec名字
				if (m_Domain.FindRecIndex(m_LeiTaiIndex, rec) == -1) {
					// Each arena record holds at most its single holder row; 0 rows means the
					// arena is empty.
					m_Domain.CreateRecord(m_LeiTaiIndex, rec, 1, false, false, cols);
				}
				m_RecIndex.put(rec, m_Domain.FindRecIndex(m_LeiTaiIndex, rec));
				// Arenas are emptied on every Init, so a restart removes all holders without
				// paying out their pools.
				m_Domain.ClearRecord(m_LeiTaiIndex, m_Domain.FindRecIndex(m_LeiTaiIndex, rec));
			}
		}
		// The heartbeat is bound to the method by its name string, so renaming H_LeiTaiTimer
		// silently detaches the timer.
		m_Domain.DeclareHeart(24, this.getClass(), "H_LeiTaiTimer");
		// With an interval of 5000, the 5-second broadcast windows in H_LeiTaiTimer catch each
		// start and end time on one tick.
		m_Domain.AddHeartBeat(m_LeiTaiIndex, 24, 5000);
	}

	/**
	 * 定时检查各擂台：开始/结束广播、解除战斗锁定、到时关闭擂台
	 */
	public static void H_LeiTaiTimer(Integer recs, Long time, Integer count) {
		// Times are in seconds; today_z is the start of the current day, and config times are
		// offsets from it.
		int now = m_Domain.GetGameWorldNow();
		int today_z = LogicTool.GetTaday(now);
		int weekDay = LogicTool.GetWeekDay(now);
		// Config day lists use 1 to 7, so a 0 from GetWeekDay is shifted to 7.
		if (weekDay == 0) {
			weekDay = 7;
		}
		String rec = "";
		LeiTaiConfig leiTaiConfig = null;
		Iterator<Entry<Integer, Map<Integer, LeiTaiConfig>>> it = m_LeiTaiConfig.entrySet().iterator();
		while (it.hasNext()) {
			Entry<Integer, Map<Integer, LeiTaiConfig>> entry = it.next();
			int leiTaiType = entry.getKey();
			Map<Integer, LeiTaiConfig> map = entry.getValue();
			Iterator<Entry<Integer, LeiTaiConfig>> its = map.entrySet().iterator();
			while (its.hasNext()) {
				Entry<Integer, LeiTaiConfig> entrys = its.next();
				int levelStage = entrys.getKey();
				rec = "Rec" + leiTaiType + levelStage;
				leiTaiConfig = entrys.getValue();
				int recIndex = m_RecIndex.get(rec);
				if (recIndex == -1 || leiTaiConfig == null) {
					continue;
				}
				// The start broadcast fires only during the first 5 seconds after a window opens.
				// Example: startTime0 20:00 = 72000 fires when now - today_z is 72000 to 72004. A
				// window that opens within the first hour of the day (3600) is never announced.
				if (leiTaiConfig.weekDay.contains(weekDay) && now - today_z > 3600
						&& ((now >= today_z + leiTaiConfig.startTime0 && now < today_z + leiTaiConfig.startTime0 + 5)
								|| (now >= today_z + leiTaiConfig.startTime1 && now < today_z + leiTaiConfig.startTime1 + 5))) {
					broadcastStartLeiTai(leiTaiConfig);
				}
				// Same 5-second rule for the end broadcast.
				if (leiTaiConfig.weekDay.contains(weekDay) && now - today_z > 3600
						&& ((now >= today_z + leiTaiConfig.endTime0 && now < today_z + leiTaiConfig.endTime0 + 5)
								|| (now >= today_z + leiTaiConfig.endTime1 && now < today_z + leiTaiConfig.endTime1 + 5))) {
					broadcastEndLeiTai(leiTaiConfig);
				}

				int rows = m_Domain.GetRecordRows(m_LeiTaiIndex, recIndex);
				// An arena is out of hours on a non-listed day, or when it is outside both
				// windows. The bounds are inclusive here: with a window of 72000 to 75600, at
				// exactly 75600 the arena is closed and paid out.
				if (!leiTaiConfig.weekDay.contains(weekDay)
						|| (now <= today_z + leiTaiConfig.startTime0 || now >= today_z + leiTaiConfig.endTime0)
								&& (now <= today_z + leiTaiConfig.startTime1 || now >= today_z + leiTaiConfig.endTime1)) {
					// Only an occupied arena needs closing; an empty one has no pool to pay.
					if (rows > 0) {
						closeLeiTai(recIndex);
					}
					continue;
				}
				if (rows > 0) {
					// A lock older than LeiTaiTimeSpace is released here, so an arena whose fight
					// never reports back reopens. fightReturn never clears it.
					int status = m_Domain.QueryRecordInt(m_LeiTaiIndex, recIndex, 0, 5);
					int colDown = now - m_Domain.QueryRecordInt(m_LeiTaiIndex, recIndex, 0, 6);
					if (status == 1 && (colDown > LeiTaiTimeSpace)) {
						m_Domain.SetRecordInt(m_LeiTaiIndex, recIndex, 0, 5, 0);
					}
					// 无赎擂台守擂时间到期则关闭
					if (leiTaiConfig.leiTaiType == DIE_LEITAI) {
						// Column 8 is the hold start written at build or takeover; 1800 seconds
						// later a type 0 holder is closed and paid.
						int leiTaiColDown = now - m_Domain.QueryRecordInt(m_LeiTaiIndex, recIndex, 0, 8);
						if (leiTaiColDown >= DIE_LEITAI_LASTTIME) {
							closeLeiTai(recIndex);
						}
					}
				}
			}
		}
	}

	/**
	 * Half of the amount, truncated: 75 gives 37.
	 */
	private int getReqPrize(int prize) {
		double val = prize * 0.5;
		return (int) val;
	}

	/**
	 * Pays a leaving holder and empties the arena. It mails the pool via message 59, adds the pool
	 * to the holder's Prize row for later claim, drops the snapshot and skill records, and clears
	 * the arena record.
	 */
	private static void closeLeiTai(int recIndex) {
		String name = m_Domain.QueryRecordString(m_LeiTaiIndex, recIndex, 0, 0);
		int prizeType = m_Domain.QueryRecordInt(m_LeiTaiIndex, recIndex, 0, 3);
		int totalPrize = m_Domain.QueryRecordInt(m_LeiTaiIndex, recIndex, 0, 4);
		m_This.sendDefendSuccessSystemMail(name, prizeType, totalPrize);

		// 把收益写入到record，等发奖命令的到来
		int prizeRow = m_Domain.FindRecordString(m_LeiTaiIndex, m_PrizeIndex, 0, name);
		// A new row puts the pool in the column for its prize type; types other than 0 and 2 store
		// zeros in both.
		if (prizeRow == -1) {
			VarList var = new VarList();
			var.AddString(name);
			if (prizeType == 0) {
				var.AddInt(totalPrize);
			} else {
				var.AddInt(0);
			}
			if (prizeType == 2) {
				var.AddInt(totalPrize);
			} else {
				var.AddInt(0);
			}
			m_Domain.AddRecordRows(m_LeiTaiIndex, m_PrizeIndex, -1, var);
		} else {
			// An existing row accumulates; other prize types leave it unchanged.
			int value = 0;
			if (prizeType == 0) {
				value = m_Domain.QueryRecordInt(m_LeiTaiIndex, m_PrizeIndex, prizeRow, 1);
				value += totalPrize;
				m_Domain.SetRecordInt(m_LeiTaiIndex, m_PrizeIndex, prizeRow, 1, value);
			} else if (prizeType == 2) {
				value = m_Domain.QueryRecordInt(m_LeiTaiIndex, m_PrizeIndex, prizeRow, 2);
				value += totalPrize;
				m_Domain.SetRecordInt(m_LeiTaiIndex, m_PrizeIndex, prizeRow, 2, value);
			}
		}
		// 删除战斗数据
		RoleData roleData = m_RoleData.get(name);
		// The FightData row and skill records are removed only if m_RoleData still knows the
		// holder.
		if (roleData != null) {

			int row = m_Domain.FindRecordString(m_LeiTaiIndex, m_FightDataIndex, 0, name);
			if (row >= 0) {
				m_Domain.RemoveRecordRows(m_LeiTaiIndex, m_FightDataIndex, row);
			}
			m_Domain.RemoveRecord(m_LeiTaiIndex, roleData.attackSkillIndex);
			m_Domain.RemoveRecord(m_LeiTaiIndex, roleData.triggerSkillIndex);
			m_RoleData.remove(name);
		}

		// With the row gone, later checks see 0 rows, so the arena can be built again.
		m_Domain.ClearRecord(m_LeiTaiIndex, recIndex);
	}

	public void ProcessMessage(int message, String from, VarList msg) {

		// Stored before dispatch so any mails sent while handling this message reach its sender.
		m_NowFrom = from;
		switch (message) {
		case 57:// 打擂结果
		{
			fightReturn(msg);
		}

			break;
		case 51:// 看擂台
		{
			lookLeiTaiInfo(msg);
		}

			break;
		case 52:// 建立擂台
		{
			createLeiTai(msg);
		}

			break;
		case 53:// 打擂
		{
			beatLeiTai(msg);
		}

			break;
		case 54:// 收获奖励
		{
			getPrize(msg);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Needs exactly one value, the player name. It sends both amounts with command 316 and deletes
	 * the row, so a repeat claim sends nothing.
	 */
	private void getPrize(VarList msg) {
		if (msg == null || msg.Size() != 1) {
			return;
		}
		String name = msg.StringValue(0);
		int row = m_Domain.FindRecordString(m_LeiTaiIndex, m_PrizeIndex, 0, name);
		if (row >= 0) {
			VarList var = new VarList();
			var.AddInt(m_Domain.QueryRecordInt(m_LeiTaiIndex, m_PrizeIndex, row, 1));
			var.AddInt(m_Domain.QueryRecordInt(m_LeiTaiIndex, m_PrizeIndex, row, 2));
			m_Domain.RemoveRecordRows(m_LeiTaiIndex, m_PrizeIndex, row);
			m_Domain.CommandByPlayerName(name, 316, var);
		}
	}

	/**
	 * Sends success and failure counts with command 315, then deletes the row, so each count is
	 * reported only once.
	 */
	private void lookFightResult(String name) {
		int row = m_Domain.FindRecordString(m_LeiTaiIndex, m_LeiTaiResultIndex, 0, name);
		if (row >= 0) {
			VarList var = new VarList();
			var.AddInt(m_Domain.QueryRecordInt(m_LeiTaiIndex, m_LeiTaiResultIndex, row, 1));
			var.AddInt(m_Domain.QueryRecordInt(m_LeiTaiIndex, m_LeiTaiResultIndex, row, 2));
			m_Domain.RemoveRecordRows(m_LeiTaiIndex, m_LeiTaiResultIndex, row);
			m_Domain.CommandByPlayerName(name, 315, var);
		}
	}

	/**
	 * 通知游戏服务器发送守擂失败的系统邮件
	 * 
	 * @param leiZhuName
	 * @param targetName
	 * @param lastWin
	 */
	private void sendDefendFailSystemMail(String leiZhuName, String targetName, int lastWin) {
		// Message 58 carries holder, challenger and the streak the holder had before losing.
		VarList var = new VarList();
		var.AddString(leiZhuName);
		var.AddString(targetName);
		var.AddInt(lastWin);
		m_Domain.SendMsgToGameServer(m_NowFrom, 58, var);
	}

	/**
	 * Message 59 carries holder, prize type and the pool paid on close.
	 */
	private void sendDefendSuccessSystemMail(String leiZhuName, int prizeType, int value) {
		VarList var = new VarList();
		var.AddString(leiZhuName);
		var.AddInt(prizeType);
		var.AddInt(value);
		m_Domain.SendMsgToGameServer(m_NowFrom, 59, var);
	}

	/**
	 * 处理打擂结果
	 * 
	 * @param msg
	 */
	private void fightReturn(VarList msg) {
		// Seven header values: challenger, holder, win flag, type, level, record index, replay
		// file. On a challenger win, the challenger's snapshot follows in saveData's layout.
		if (msg == null || msg.Size() < 7) {
			return;
		}
		String selfName = msg.StringValue(0);// 自己的名字
		String leiZhuName = msg.StringValue(1);// 擂主名字
		int win = msg.IntValue(2);// 赢
		int leiTaiType = msg.IntValue(3);
		int level = msg.IntValue(4);// 目标等级
		int recIndex = msg.IntValue(5);
		String filename = msg.StringValue(6);
		if (m_LeiTaiConfig.get(leiTaiType) == null) {
			return;
		}
		LeiTaiConfig leiTaiConfig = m_LeiTaiConfig.get(leiTaiType).get(level);
		if (leiTaiConfig == null) {
			return;
		}
		// The echoed record index must match the arena for this type and level; otherwise the
		// result is ignored.
		Integer expectedRecIndex = m_RecIndex.get("Rec" + leiTaiType + level);
		if (expectedRecIndex == null || expectedRecIndex < 0 || expectedRecIndex != recIndex) {
			return;
		}
		// 本擂主已下擂，不能再胜利了
		if (m_Domain.GetRecordRows(m_LeiTaiIndex, recIndex) <= 0) {
			return;
		}
		// The replay file is stored whichever side won, so the arena list shows the latest fight.
		m_Domain.SetRecordString(m_LeiTaiIndex, recIndex, 0, 2, filename);
		// Read before any update. The defend branch broadcasts lastWin + 1 because setLeiZhuPrize
		// increments it: a streak of 9 defended broadcasts 10.
		int lastWin = m_Domain.QueryRecordInt(m_LeiTaiIndex, recIndex, 0, 1);

		if (win == 1) {// 挑战者赢了
			sendDefendFailSystemMail(leiZhuName, selfName, lastWin);

			// The challenger's reward is worked out from the arena's config before the takeover.
			setBeatPrize(selfName, level, recIndex, leiTaiConfig);

			// 挑战者赢了,删除战斗数据
			RoleData roleData = m_RoleData.get(leiZhuName);

			int row = m_Domain.FindRecordString(m_LeiTaiIndex, m_FightDataIndex, 0, leiZhuName);
			if (row >= 0) {
				m_Domain.RemoveRecordRows(m_LeiTaiIndex, m_FightDataIndex, row);
			}
			if (roleData != null) {
				m_Domain.RemoveRecord(m_LeiTaiIndex, roleData.attackSkillIndex);
				m_Domain.RemoveRecord(m_LeiTaiIndex, roleData.triggerSkillIndex);
			}
			// The old holder is dropped from m_RoleData so they may build or challenge again.
			m_RoleData.remove(leiZhuName);

			// Seven pops remove the header, leaving the challenger's snapshot at index 0 as
			// saveData expects.
			msg.PopFirst();
			msg.PopFirst();
			msg.PopFirst();
			msg.PopFirst();
			msg.PopFirst();
			msg.PopFirst();
			msg.PopFirst();

			// Takeover path: the challenger becomes holder with streak 0, keeping the pool and
			// prize type.
			saveData(msg, leiTaiConfig, recIndex, false);

			setLeiZhuFightInfo(leiZhuName, false);

			broadcastWinByWorld(lastWin, false, leiZhuName, selfName, leiTaiConfig);

			// Read after setBeatPrize added to the pool, so the broadcast reflects the increased
			// pool.
			int prizeType = m_Domain.QueryRecordInt(m_LeiTaiIndex, recIndex, 0, 3);
			int totalPrize = m_Domain.QueryRecordInt(m_LeiTaiIndex, recIndex, 0, 4);
			broadcastPrizeByWorld(prizeType, totalPrize, leiTaiConfig);
		} else {
			// Defence: the streak rises, the pool grows, and on type 1 the holder is credited.
			setLeiZhuPrize(recIndex, leiTaiConfig, leiZhuName);

			setLeiZhuFightInfo(leiZhuName, true);

			broadcastWinByWorld(lastWin + 1, true, leiZhuName, selfName, leiTaiConfig);

			int prizeType = m_Domain.QueryRecordInt(m_LeiTaiIndex, recIndex, 0, 3);
			int totalPrize = m_Domain.QueryRecordInt(m_LeiTaiIndex, recIndex, 0, 4);
			broadcastPrizeByWorld(prizeType, totalPrize, leiTaiConfig);
		}
	}

	/**
	 * 擂台开始的全服广播
	 * 
	 * @param leiTaiConfig
	 */
	private static void broadcastStartLeiTai(LeiTaiConfig leiTaiConfig) {
		// Carries the arena's level range; types other than 0 and 1 are not announced.
		VarList var = new VarList();
		var.AddInt(leiTaiConfig.startLevel);
		var.AddInt(leiTaiConfig.endLevel);

		// 擂台类型 0 “无赎”，1 为“留守”
		if (leiTaiConfig.leiTaiType == DIE_LEITAI) {
			m_Domain.SysInfoByWorld(5, "lg_LT_DeathStart01", var);
		} else if (leiTaiConfig.leiTaiType == LAST_LEITAI) {
			m_Domain.SysInfoByWorld(5, "lg_LT_KeepStart01", var);
		}
	}

	/**
	 * 擂台结束的全服广播
	 * 
	 * @param leiTaiConfig
	 */
	private static void broadcastEndLeiTai(LeiTaiConfig leiTaiConfig) {
		// Mirror of the start broadcast, using the End keys.
		VarList var = new VarList();
		var.AddInt(leiTaiConfig.startLevel);
		var.AddInt(leiTaiConfig.endLevel);

		// 擂台类型 0 “无赎”，1 为“留守”
		if (leiTaiConfig.leiTaiType == DIE_LEITAI) {
			m_Domain.SysInfoByWorld(5, "lg_LT_DeathEnd01", var);
		} else if (leiTaiConfig.leiTaiType == LAST_LEITAI) {
			m_Domain.SysInfoByWorld(5, "lg_LT_KeepEnd01", var);
		}
	}

	/**
	 * 
	 * @param prizeType
	 * @param prize
	 * @param leiTaiConfig
	 */
	private void broadcastPrizeByWorld(int prizeType, int prize, LeiTaiConfig leiTaiConfig) {
		// Announces the pool when it is inside a band. Example: a type 1 arena with a stone pool
		// of 1500 sends lg_LT_PondStone02. Pools below the lowest band send nothing, and every
		// fight that leaves the pool inside a band repeats the broadcast.
		if (leiTaiConfig == null) {
			return;
		}
		VarList var = new VarList();
		var.AddInt(leiTaiConfig.startLevel);
		var.AddInt(leiTaiConfig.endLevel);
		if (prizeType == 0) {
			if (leiTaiConfig.leiTaiType == DIE_LEITAI) {
				if (prize >= PRIZE_STONE_VALUE0 && prize < PRIZE_STONE_VALUE1) {
					m_Domain.SysInfoByWorld(5, "lg_LT_PondStone01", var);
				} else if (prize >= PRIZE_STONE_VALUE1) {
					m_Domain.SysInfoByWorld(5, "lg_LT_PondStone03", var);
				}
			} else if (leiTaiConfig.leiTaiType == LAST_LEITAI) {
				if (prize >= PRIZE_STONE_VALUE0 && prize < PRIZE_STONE_VALUE1) {
					m_Domain.SysInfoByWorld(5, "lg_LT_PondStone02", var);
				} else if (prize >= PRIZE_STONE_VALUE1) {
					m_Domain.SysInfoByWorld(5, "lg_LT_PondStone04", var);
				}
			}
		} else if (prizeType == 2) {
			if (leiTaiConfig.leiTaiType == DIE_LEITAI) {
				if (prize >= PRIZE_GOLD_VALUE0 && prize < PRIZE_GOLD_VALUE1) {
					m_Domain.SysInfoByWorld(5, "lg_LT_PondGold01", var);
				} else if (prize >= PRIZE_GOLD_VALUE1) {
					m_Domain.SysInfoByWorld(5, "lg_LT_PondGold03", var);
				}
			} else {
				if (prize >= PRIZE_GOLD_VALUE0 && prize < PRIZE_GOLD_VALUE1) {
					m_Domain.SysInfoByWorld(5, "lg_LT_PondGold02", var);
				} else if (prize >= PRIZE_GOLD_VALUE1) {
					m_Domain.SysInfoByWorld(5, "lg_LT_PondGold04", var);
				}
			}
		}
	}

	/**
	 * 连胜 10、25、40 轮时的全服广播
	 * 
	 * @param lastWin
	 * @param isLeiZhu
	 * @param leiZhuName
	 * @param beatName
	 * @param leiTaiConfig
	 */
	private void broadcastWinByWorld(int lastWin, boolean isLeiZhu, String leiZhuName, String beatName, LeiTaiConfig leiTaiConfig) {
		// The holder form carries only the holder name plus the streak. The challenger form
		// carries challenger, old holder and level range. Only the exact values 10, 25 and 40
		// announce.
		VarList var = new VarList();
		if (isLeiZhu) {
			var.AddString(leiZhuName);
		} else {
			// The config is dereferenced only in the challenger form, so only that form needs the
			// check.
			if (leiTaiConfig == null) {
				return;
			}
			var.AddString(beatName);
			var.AddString(leiZhuName);
			var.AddInt(leiTaiConfig.startLevel);
			var.AddInt(leiTaiConfig.endLevel);
		}
		if (lastWin == LAST_WIN_10) {
			if (isLeiZhu) {
				var.AddInt(10);
				m_Domain.SysInfoByWorld(5, "lg_LT_WinnerKeep01", var);
			} else if (leiTaiConfig.leiTaiType == DIE_LEITAI) {
				m_Domain.SysInfoByWorld(5, "lg_LT_PlayerWinner01", var);
			} else if (leiTaiConfig.leiTaiType == LAST_LEITAI) {
				m_Domain.SysInfoByWorld(5, "lg_LT_PlayerWinner02", var);
			}
		} else if (lastWin == LAST_WIN_25) {
			if (isLeiZhu) {
				var.AddInt(25);
				m_Domain.SysInfoByWorld(5, "lg_LT_WinnerKeep02", var);
			} else if (leiTaiConfig.leiTaiType == DIE_LEITAI) {
				m_Domain.SysInfoByWorld(5, "lg_LT_PlayerWinner03", var);
			} else if (leiTaiConfig.leiTaiType == LAST_LEITAI) {
				m_Domain.SysInfoByWorld(5, "lg_LT_PlayerWinner04", var);
			}
		} else if (lastWin == LAST_WIN_40) {
			if (isLeiZhu) {
				var.AddInt(40);
				m_Domain.SysInfoByWorld(5, "lg_LT_WinnerKeep03", var);
			} else if (leiTaiConfig.leiTaiType == DIE_LEITAI) {
				m_Domain.SysInfoByWorld(5, "lg_LT_PlayerWinner05", var);
			} else if (leiTaiConfig.leiTaiType == LAST_LEITAI) {
				m_Domain.SysInfoByWorld(5, "lg_LT_PlayerWinner06", var);
			}
		}
	}

	/**
	 * 挑战者打擂成功后的奖励
	 * 
	 * @param selfName
	 * @param level
	 */
	private void setBeatPrize(String selfName, int level, int recIndex, LeiTaiConfig leiTaiConfig) {
		// Type 0 adds 80% of costQuantity to the pool, and the challenger gets command 313 only if
		// the random event picked this level. Type 1 adds 30% and always sends the challenger half
		// of costQuantity. Example with costQuantity 100: type 0 adds 80; type 1 adds 30 and pays
		// 50.
		int prizeType = m_Domain.QueryRecordInt(m_LeiTaiIndex, recIndex, 0, 3);
		int totalPrize = m_Domain.QueryRecordInt(m_LeiTaiIndex, recIndex, 0, 4);

		if (leiTaiConfig.leiTaiType == DIE_LEITAI) {
			m_Domain.SetRecordInt(m_LeiTaiIndex, recIndex, 0, 4, totalPrize + (int) (leiTaiConfig.costQuantity * 0.8));

			// The random event row is found by arena type in column 0, then its stage is compared
			// with the fought level.
			int row = m_Domain.FindRecordInt(m_LeiTaiIndex, m_RandomEventIndex, 0, leiTaiConfig.leiTaiType);
			if (row >= 0) {
				int levelStage = m_Domain.QueryRecordInt(m_LeiTaiIndex, m_RandomEventIndex, row, 1);
				if (levelStage == level) {

					VarList var = new VarList();
					var.AddInt(prizeType);
					var.AddInt(0);
					var.AddInt(level);
					// Consuming the event lets setRandomEvent pick a new stage the next time a
					// list is sent.
					m_Domain.RemoveRecordRows(m_LeiTaiIndex, m_RandomEventIndex, row);

					m_Domain.CommandByPlayerName(selfName, 313, var);
				}
			}
		} else if (leiTaiConfig.leiTaiType == LAST_LEITAI) {
			// With costQuantity 100 this is 50, sent as the second value of command 313.
			int getPrize = m_This.getReqPrize(leiTaiConfig.costQuantity);
			m_Domain.SetRecordInt(m_LeiTaiIndex, recIndex, 0, 4, totalPrize + (int) (leiTaiConfig.costQuantity * 0.3));

			VarList var = new VarList();
			var.AddInt(prizeType);
			var.AddInt(getPrize);

			int row = m_Domain.FindRecordInt(m_LeiTaiIndex, m_RandomEventIndex, 0, leiTaiConfig.leiTaiType);
			if (row >= 0) {
				int levelStage = m_Domain.QueryRecordInt(m_LeiTaiIndex, m_RandomEventIndex, row, 1);
				if (levelStage == level) {

					// The level is appended only when the event hits, so the payload has two or
					// three values.
					var.AddInt(level);
					m_Domain.RemoveRecordRows(m_LeiTaiIndex, m_RandomEventIndex, row);

				}
			}
			m_Domain.CommandByPlayerName(selfName, 313, var);
		}
	}

	/**
	 * 记录擂主守擂成功或失败的次数
	 * 
	 * @param name
	 * @param isResult
	 */
	private void setLeiZhuFightInfo(String name, boolean isResult) {
		// A player's first result creates a row of 1/0 for a defence or 0/1 for a loss; later
		// results increment one column.
		int row = m_Domain.FindRecordString(m_LeiTaiIndex, m_LeiTaiResultIndex, 0, name);
		if (isResult) {
			if (row == -1) {
				VarList var = new VarList();
				var.AddString(name);
				var.AddInt(1);
				var.AddInt(0);
				m_Domain.AddRecordRows(m_LeiTaiIndex, m_LeiTaiResultIndex, -1, var);
			} else {
				int successCount = m_Domain.QueryRecordInt(m_LeiTaiIndex, m_LeiTaiResultIndex, row, 1);
				m_Domain.SetRecordInt(m_LeiTaiIndex, m_LeiTaiResultIndex, row, 1, successCount + 1);
			}
		} else {
			if (row == -1) {
				VarList var = new VarList();
				var.AddString(name);
				var.AddInt(0);
				var.AddInt(1);
				m_Domain.AddRecordRows(m_LeiTaiIndex, m_LeiTaiResultIndex, -1, var);
			} else {
				int failCount = m_Domain.QueryRecordInt(m_LeiTaiIndex, m_LeiTaiResultIndex, row, 2);
				m_Domain.SetRecordInt(m_LeiTaiIndex, m_LeiTaiResultIndex, row, 2, failCount + 1);
			}
		}
	}

	/**
	 * 
	 * @param recIndex
	 * @param leiTaiConfig
	 * @param name
	 */
	private void setLeiZhuPrize(int recIndex, LeiTaiConfig leiTaiConfig, String name) {
		// Defence reward. It raises the streak in column 1 and adds 80% (type 0) or 30% (type 1)
		// of costQuantity to the pool. On type 1 it also credits the holder half of costQuantity
		// into Prize straight away. Example with costQuantity 100 and prizeType 0: pool +30,
		// holder's stone +50.
		int prizeType = m_Domain.QueryRecordInt(m_LeiTaiIndex, recIndex, 0, 3);
		int totalPrize = m_Domain.QueryRecordInt(m_LeiTaiIndex, recIndex, 0, 4);
		m_Domain.SetRecordInt(m_LeiTaiIndex, recIndex, 0, 1, m_Domain.QueryRecordInt(m_LeiTaiIndex, recIndex, 0,
				1) + 1);
		if (leiTaiConfig.leiTaiType == DIE_LEITAI) {
			m_Domain.SetRecordInt(m_LeiTaiIndex, recIndex, 0, 4, totalPrize + (int) (leiTaiConfig.costQuantity * 0.8));
		} else if (leiTaiConfig.leiTaiType == LAST_LEITAI) {
			int getPrize = m_This.getReqPrize(leiTaiConfig.costQuantity);
			m_Domain.SetRecordInt(m_LeiTaiIndex, recIndex, 0, 4, totalPrize + (int) (leiTaiConfig.costQuantity * 0.3));

			// 先把收益写入到record，等发奖命令的到来
			int row = m_Domain.FindRecordString(m_LeiTaiIndex, m_PrizeIndex, 0, name);
			// Same row rules as closeLeiTai: the column chosen by prize type, and other types
			// record zero.
			if (row == -1) {
				VarList var = new VarList();
				var.AddString(name);
				if (prizeType == 0) {
					var.AddInt(getPrize);
				} else {
					var.AddInt(0);
				}
				if (prizeType == 2) {
					var.AddInt(getPrize);
				} else {
					var.AddInt(0);
				}
				m_Domain.AddRecordRows(m_LeiTaiIndex, m_PrizeIndex, -1, var);
			} else {
				int value = 0;
				if (prizeType == 0) {
					value = m_Domain.QueryRecordInt(m_LeiTaiIndex, m_PrizeIndex, row, 1);
					value += getPrize;
					m_Domain.SetRecordInt(m_LeiTaiIndex, m_PrizeIndex, row, 1, value);
				} else if (prizeType == 2) {
					value = m_Domain.QueryRecordInt(m_LeiTaiIndex, m_PrizeIndex, row, 2);
					value += getPrize;
					m_Domain.SetRecordInt(m_LeiTaiIndex, m_PrizeIndex, row, 2, value);
				}
			}
		}
	}

	/**
	 * Returns the first tab whose list has the level, in HashMap order; 1 when none does.
	 */
	private int getTabByLevel(int level) {
		Iterator<Entry<Integer, List<Integer>>> it = m_TabLevel.entrySet().iterator();
		while (it.hasNext()) {
			Entry<Integer, List<Integer>> entry = it.next();
			int tab = entry.getKey();
			List<Integer> levelStage = entry.getValue();
			if (levelStage.contains(level)) {
				return tab;
			}
		}
		return 1;
	}

	/**
	 * Takeover write: new name, streak 0, new clothing and hold start. Replay, prize type, pool
	 * and lock columns stay, so the pool passes to the new holder.
	 */
	private void updateLeiData(String name, int clothing, int recIndex) {
		m_Domain.SetRecordString(m_LeiTaiIndex, recIndex, 0, 0, name);
		m_Domain.SetRecordInt(m_LeiTaiIndex, recIndex, 0, 1, 0);
		m_Domain.SetRecordInt(m_LeiTaiIndex, recIndex, 0, 7, clothing);
		m_Domain.SetRecordInt(m_LeiTaiIndex, recIndex, 0, 8, m_Domain.GetGameWorldNow());
	}

	/**
	 * Reads name, type and tab with no size check; stored result counts go out before the arena
	 * list.
	 */
	private void lookLeiTaiInfo(VarList msg) {
		String name = msg.StringValue(0);
		int leiTaiType = msg.IntValue(1);
		int tab = msg.IntValue(2);
		lookFightResult(name);
		sendMessageByPlayerName(name, leiTaiType, tab);
	}

	/**
	 * Needs exactly five values: challenger, type, tab, level and the holder name the client saw.
	 */
	private void beatLeiTai(VarList msg) {
		if (msg == null || msg.Size() != 5) {
			return;
		}
		String name = msg.StringValue(0);
		int leiTaiType = msg.IntValue(1);
		int tab = msg.IntValue(2);
		int level = msg.IntValue(3);
		String targeName = msg.StringValue(4);
		if (m_LeiTaiConfig.get(leiTaiType) == null) {
			return;
		}
		String rec = "Rec" + leiTaiType + level;
		int recIndex = m_RecIndex.get(rec);
		LeiTaiConfig leiTaiConfig = m_LeiTaiConfig.get(leiTaiType).get(level);

		if (isCanBeatLeiTai(name, targeName, recIndex, leiTaiConfig)) {
			// 上锁
			m_Domain.SetRecordInt(m_LeiTaiIndex, recIndex, 0, 5, 1);
			m_Domain.SetRecordInt(m_LeiTaiIndex, recIndex, 0, 6, m_Domain.GetGameWorldNow());

			// 获取擂主战斗数据
			VarList var = new VarList();
			// Type, level and record index go first; fightReturn later checks the same three at
			// positions 3 to 5.
			var.AddInt(leiTaiType);
			var.AddInt(level);
			var.AddInt(recIndex);
			this.getRoleData(targeName, var);
			m_Domain.CommandByPlayerName(name, 312, var);
		} else {
			// On refusal, the list is re-sent so the client sees the arena's current state.
			sendMessageByPlayerName(name, leiTaiType, tab);
		}
	}

	private void createLeiTai(VarList msg) {
		// Four header values (name, type, tab, level), then the builder's snapshot.
		if (msg == null || msg.Size() < 4) {
			return;
		}
		String name = msg.StringValue(0);
		int leiTaiType = msg.IntValue(1);
		int tab = msg.IntValue(2);
		int level = msg.IntValue(3);

		if (m_LeiTaiConfig.get(leiTaiType) == null) {
			return;
		}
		String rec = "Rec" + leiTaiType + level;
		int recIndex = m_RecIndex.get(rec);
		LeiTaiConfig leiTaiConfig = m_LeiTaiConfig.get(leiTaiType).get(level);
		if (isCanCreateLeiTai(name, recIndex, leiTaiConfig)) {
			// Four pops remove the header, so the snapshot begins at index 0 with the player name.
			msg.PopFirst();
			msg.PopFirst();
			msg.PopFirst();
			msg.PopFirst();

			saveData(msg, leiTaiConfig, recIndex, true);

			// 给gamec发命令，通知可以显示了
			VarList var = new VarList();
			var.AddInt(leiTaiType);
			var.AddInt(level);
			var.AddInt(recIndex);
			m_Domain.CommandByPlayerName(name, 311, var);
		}
		// The list is sent whether or not the build succeeded.
		sendMessageByPlayerName(name, leiTaiType, tab);
	}

	/**
	 * Builds reply 307. The first entry is type and tab, then one serialized entry per level in
	 * the tab, then possibly the random event stage. Any missing config or record index returns
	 * early and sends nothing at all.
	 */
	private void sendMessageByPlayerName(String name, int leiTaiType, int tab) {
		int now = m_Domain.GetGameWorldNow();
		int today_z = LogicTool.GetTaday(now);
		int weekDay = LogicTool.GetWeekDay(now);
		if (weekDay == 0) {
			weekDay = 7;
		}
		VarList sendToClient = new VarList();
		VarList var = new VarList();
		var.AddInt(leiTaiType);
		var.AddInt(tab);
		sendToClient.AddString(var.varToString());
		String rec = "";
		int recIndex = -1;
		List<Integer> list = m_TabLevel.get(tab);
		Map<Integer, LeiTaiConfig> map = m_LeiTaiConfig.get(leiTaiType);
		if (map == null) {
			return;
		}
		for (int level : list) {
			if (m_LeiTaiConfig.get(leiTaiType) == null) {
				return;
			}
			LeiTaiConfig leiTaiConfig = map.get(level);
			if (leiTaiConfig == null) {
				return;
			}
			rec = "Rec" + leiTaiType + level;
			recIndex = (int) m_RecIndex.get(rec);
			if (recIndex < 0) {
				return;
			}
			// 等级分段、擂主名字、连胜次数、衣服、回放文件、奖励、状态、剩余锁定时间
			var = new VarList();
			var.AddInt(level);
			int rows = m_Domain.GetRecordRows(m_LeiTaiIndex, recIndex);
			// An empty arena fills its seven slots with six empty strings and a 0, so each entry
			// keeps the same count before endTime.
			if (rows <= 0) {
				var.AddString("");
				var.AddString("");
				var.AddString("");
				var.AddString("");
				var.AddString("");
				var.AddString("");
				var.AddInt(0);
			} else {
				String leiZhuName = m_Domain.QueryRecordString(m_LeiTaiIndex, recIndex, 0, 0);
				int count = m_Domain.QueryRecordInt(m_LeiTaiIndex, recIndex, 0, 1);
				int clothing = m_Domain.QueryRecordInt(m_LeiTaiIndex, recIndex, 0, 7);
				String fileName = m_Domain.QueryRecordString(m_LeiTaiIndex, recIndex, 0, 2);
				int prizeValue = m_Domain.QueryRecordInt(m_LeiTaiIndex, recIndex, 0, 4);
				int status = m_Domain.QueryRecordInt(m_LeiTaiIndex, recIndex, 0, 5);
				int startTime = m_Domain.QueryRecordInt(m_LeiTaiIndex, recIndex, 0, 6);
				// Column 6 is turned into seconds left on the lock. Locked at 1000 and viewed at
				// 1020, it sends 60 - 20 = 40. Once past 60, the lock is cleared here, as the
				// heartbeat would do.
				if (status == 0) {
					startTime = 0;
				} else if (status == 1) {
					if (now - startTime > LeiTaiTimeSpace) {
						startTime = 0;
						m_Domain.SetRecordInt(m_LeiTaiIndex, recIndex, 0, 5, 0);
					} else {
						startTime = LeiTaiTimeSpace - (now - startTime);
					}
				}

				var.AddString(leiZhuName);
				var.AddInt(count);
				// Example: 4025 becomes (24 % 20) + 101 = 105. Outside that range 305 becomes 5,
				// 200 becomes 0 and then 100, and 7 stays 7.
				if (clothing > 4000 && clothing < 4641) {
					clothing = (clothing - 4001) % 20 + 101;
				} else {
					clothing = clothing > 100 ? clothing % 100 : clothing;
					clothing = 0 == clothing ? 100 : clothing;
				}
				var.AddInt(clothing);
				var.AddString(fileName);
				var.AddInt(prizeValue);
				var.AddInt(status);
				var.AddInt(startTime);
			}
			int endTime = 0;
			// The absolute end of the current window with strict bounds, or 0 when neither window
			// is open today.
			if (leiTaiConfig.weekDay.contains(weekDay) && now > today_z + leiTaiConfig.startTime0 && now < today_z + leiTaiConfig.endTime0) {
				endTime = today_z + leiTaiConfig.endTime0;
			} else if (leiTaiConfig.weekDay.contains(weekDay) && now > today_z + leiTaiConfig.startTime1 && now < today_z + leiTaiConfig.endTime1) {
				endTime = today_z + leiTaiConfig.endTime1;
			}
			var.AddInt(endTime);

			sendToClient.AddString(var.varToString());
		}
		// Makes sure the type has an event row before it is looked up.
		setRandomEvent(leiTaiType);
		int row = m_Domain.FindRecordInt(m_LeiTaiIndex, m_RandomEventIndex, 0, leiTaiType);
		if (row >= 0) {
			int level = m_Domain.QueryRecordInt(m_LeiTaiIndex, m_RandomEventIndex, row, 1);
			// The event stage is sent only if it belongs to the tab being shown.
			if (m_TabLevel.get(tab).contains(level)) {
				var = new VarList();
				var.AddString(level + "");
				sendToClient.AddString(var.varToString());
			}
		}
		m_Domain.CustomByPlayerName(name, 307, sendToClient);
	}

	/**
	 * At most one row per type. It persists until a challenger wins at that stage, and m_Level
	 * must not be empty when no row exists.
	 */
	private static void setRandomEvent(int leiTaiType) {
		int row = m_Domain.FindRecordInt(m_LeiTaiIndex, m_RandomEventIndex, 0, leiTaiType);
		if (row < 0) {
			int random = LogicTool.RandInt(0, m_Level.size() - 1);
			int level = m_Level.get(random);
			VarList db = new VarList();
			db.AddInt(leiTaiType);
			db.AddInt(level);
			m_Domain.AddRecordRows(m_LeiTaiIndex, m_RandomEventIndex, -1, db);
		}
	}

	/**
	 * First row of a new arena. Example: costQuantity 100 puts 80 in the pool, and the prize type
	 * comes from capitalType.
	 */
	private void saveLeiTaiData(String name, int clothing, LeiTaiConfig leiTaiConfig, int recIndex) {
		VarList vars = new VarList();
		vars.AddString(name); // 擂主名字
		vars.AddInt(0); // 连胜轮次
		vars.AddString(""); // 回放文件

		vars.AddInt(leiTaiConfig.capitalType);
		vars.AddInt((int) (leiTaiConfig.costQuantity * 0.8));

		vars.AddInt(0); // 状态
		vars.AddInt(0); // 开始挑战的时间
		vars.AddInt(clothing);// 衣服
		vars.AddInt(m_Domain.GetGameWorldNow());// 开始守擂的时间

		m_Domain.AddRecordRows(m_LeiTaiIndex, recIndex, -1, vars);
	}

	/**
	 * 
	 * @param name
	 * @param var
	 */
	private void getRoleData(String name, VarList var) {
		// Appends the holder's FightData row, then the attack count and ids, then the trigger
		// count and ids, matching what saveData reads. Without a snapshot nothing is added, and
		// command 312 carries only its three header values.
		RoleData rd = m_RoleData.get(name);
		if (rd == null) {
			return;
		}
		int row = m_Domain.FindRecordString(m_LeiTaiIndex, m_FightDataIndex, 0, name);
		if (row < 0) {
			return;
		}
		VarList role = m_Domain.QueryRecordRows(m_LeiTaiIndex, m_FightDataIndex, row);
		var.Unite(role, 0, role.Size() - 1);

		int attackskillcount = m_Domain.GetRecordRows(m_LeiTaiIndex, rd.attackSkillIndex);
		var.AddInt(attackskillcount);
		for (int i = 0; i < attackskillcount; i++) {
			var.AddInt(m_Domain.QueryRecordInt(m_LeiTaiIndex, rd.attackSkillIndex, i, 0));
		}
		int triggerskillcount = m_Domain.GetRecordRows(m_LeiTaiIndex, rd.triggerSkillIndex);
		var.AddInt(triggerskillcount);
		for (int i = 0; i < triggerskillcount; i++) {
			var.AddInt(m_Domain.QueryRecordInt(m_LeiTaiIndex, rd.triggerSkillIndex, i, 0));
		}
	}

	/**
	 * 
	 * @param msg
	 * @param leiTaiConfig
	 * @param recIndex
	 * @param isCreate
	 */
	private void saveData(VarList msg, LeiTaiConfig leiTaiConfig, int recIndex, boolean isCreate) {
		// Reads fixed fields 0 to 59, then the attack count at 60 with its ids, then the trigger
		// count and its ids. Only the FightData row, arena row and skill records are written.
		String name = msg.StringValue(0);

		// A player who already holds a snapshot is skipped entirely, arena row included.
		if (m_RoleData.get(name) != null) {
			return;
		}
		RoleData rd = new RoleData();

		/**
		 * 消息依次为：角色基础信息、战斗属性、宠物与武器信息、技能加成，
		 * 之后是攻击技能数组和触发技能数组（各以数量开头）
		 */
		int nation = msg.IntValue(1);
		int sex = msg.IntValue(2);
		int clothing = msg.IntValue(3);
		int level = msg.IntValue(4);
		int popsinge = msg.IntValue(5);
		int competeindex = msg.IntValue(6);
		int competerank = msg.IntValue(7);
		String title = msg.StringValue(8);

		int maxhp = msg.IntValue(9);
		int maxmp = msg.IntValue(10);
		int minatk = msg.IntValue(11);
		int maxatk = msg.IntValue(12);
		int hitmul = msg.IntValue(13);
		int dodgemul = msg.IntValue(14);
		int critmul = msg.IntValue(15);
		int critattach = msg.IntValue(16);
		int neglectdefmul = msg.IntValue(17);
		int neglectdefattach = msg.IntValue(18);
		int defense = msg.IntValue(19);
		int atktime = msg.IntValue(20);

		int counterbombmul = msg.IntValue(21);
		int vampirichp = msg.IntValue(22);
		int vampiricmp = msg.IntValue(23);
		int decdamage = msg.IntValue(24);
		int reboundattach = msg.IntValue(25);
		int absorptiondamage = msg.IntValue(26);

		int prioritymul = msg.IntValue(27);
		int countermul = msg.IntValue(28);
		int luck = msg.IntValue(29);
		String winstring = msg.StringValue(30);
		String loststring = msg.StringValue(31);
		int lastwin = msg.IntValue(32);
		int winmul = msg.IntValue(33);

		int avatartype = msg.IntValue(34);
		int radardef = msg.IntValue(35);
		int radarpet = msg.IntValue(36);
		int radarluck = msg.IntValue(37);
		int radarskill = msg.IntValue(38);

		String petresourceid = msg.StringValue(39);
		String petconfig = msg.StringValue(40);
		int petgrowth = msg.IntValue(41);
		int petlevel = msg.IntValue(42);
		int petdisturb = msg.IntValue(43);
		int petactive = msg.IntValue(44);
		int petsavvy = msg.IntValue(45);
		String weapon = msg.StringValue(46);

		int skilladd0 = msg.IntValue(47);
		int skilladd1 = msg.IntValue(48);
		int skilladd2 = msg.IntValue(49);
		int skilladd3 = msg.IntValue(50);
		int skilladd4 = msg.IntValue(51);
		int skilladd5 = msg.IntValue(52);
		int skilladd6 = msg.IntValue(53);
		int skilladd7 = msg.IntValue(54);
		int skilladd8 = msg.IntValue(55);
		int skilladd9 = msg.IntValue(56);

		int parrymul = msg.IntValue(57);
		int pierce = msg.IntValue(58);
		int tough = msg.IntValue(59);

		// The append order must match colsFightData in Init, one value per column.
		VarList rows = new VarList();
		// 0 1 2 3 4

		rows.AddString(name);
		rows.AddInt(nation);
		rows.AddInt(sex);
		rows.AddInt(clothing);
		rows.AddInt(level);
		// 5 6 7 8 9
		rows.AddInt(popsinge);
		rows.AddInt(competeindex);
		rows.AddInt(competerank);
		rows.AddInt(maxhp);
		rows.AddInt(maxmp);
		// 10 11 12 13 14
		rows.AddInt(minatk);
		rows.AddInt(maxatk);
		rows.AddInt(hitmul);
		rows.AddInt(dodgemul);
		rows.AddInt(critmul);
		// 15 16 17 18 19
		rows.AddInt(critattach);
		rows.AddInt(neglectdefmul);
		rows.AddInt(neglectdefattach);
		rows.AddInt(defense);
		rows.AddInt(atktime);
		// 20 21 22 23 24
		rows.AddInt(counterbombmul);

		rows.AddInt(vampirichp);
		rows.AddInt(vampiricmp);
		rows.AddInt(decdamage);
		rows.AddInt(reboundattach);
		// 25 26 27 28 29
		rows.AddInt(absorptiondamage);
		rows.AddInt(prioritymul);
		rows.AddInt(countermul);
		rows.AddInt(luck);
		rows.AddString(winstring);
		// 30 31 32 33 34
		rows.AddString(loststring);
		rows.AddInt(lastwin);
		rows.AddInt(winmul);
		rows.AddInt(avatartype);
		rows.AddInt(radardef);
		// 35 36 37 38 39
		rows.AddInt(radarpet);
		rows.AddInt(radarluck);
		rows.AddInt(radarskill);
		rows.AddString(petresourceid);
		rows.AddString(petconfig);

		// 40 41 42 43 44
		rows.AddInt(petgrowth);
		rows.AddInt(petlevel);
		rows.AddInt(petdisturb);
		rows.AddInt(petactive);
		rows.AddInt(petsavvy);
		// 45 46 47 48 49
		rows.AddString(weapon);
		rows.AddInt(skilladd0);
		rows.AddInt(skilladd1);
		rows.AddInt(skilladd2);
		rows.AddInt(skilladd3);

		// 50 51 52 53 54
		rows.AddInt(skilladd4);
		rows.AddInt(skilladd5);
		rows.AddInt(skilladd6);
		rows.AddInt(skilladd7);
		rows.AddInt(skilladd8);

		// 55 56 57 58
		rows.AddInt(skilladd9);
		rows.AddInt(parrymul);
		rows.AddInt(pierce);
		rows.AddInt(tough);

		m_Domain.AddRecordRows(m_LeiTaiIndex, m_FightDataIndex, -1, rows);

		// A build adds a new arena row; a takeover rewrites the existing row and keeps its pool.
		if (isCreate) {
			saveLeiTaiData(name, clothing, leiTaiConfig, recIndex);
		} else {
			updateLeiData(name, clothing, recIndex);
		}

		// The records are named after the holder. CreateRecord may find them already present, so
		// both are cleared before filling.
		m_Domain.CreateRecord(m_LeiTaiIndex, name + "AttackSkill", 100, false, false, m_AttackSkill);
		m_Domain.CreateRecord(m_LeiTaiIndex, name + "TriggerSkill", 100, false, false, m_TriggerSkill);
		int m_AttackSkillRecIndex = m_Domain.FindRecIndex(m_LeiTaiIndex, name + "AttackSkill");
		int m_TriggerSkillRecIndex = m_Domain.FindRecIndex(m_LeiTaiIndex, name + "TriggerSkill");
		rd.attackSkillIndex = m_AttackSkillRecIndex;
		rd.triggerSkillIndex = m_TriggerSkillRecIndex;

		m_Domain.ClearRecord(m_LeiTaiIndex, rd.attackSkillIndex);

		// The count is clamped to the values actually present. With size 64 and a claimed count of
		// 5, min(5, 64 - 61) gives 3 ids from indexes 61 to 63.
		int atkskillcount = msg.Size() > 60 ? msg.IntValue(60) : 0;
		atkskillcount = Math.max(0, Math.min(atkskillcount, msg.Size() - 61));
		for (int i = 0; i < atkskillcount; i++) {
			VarList var = new VarList();
			var.AddInt(msg.IntValue(61 + i));
			m_Domain.AddRecordRows(m_LeiTaiIndex, rd.attackSkillIndex, -1, var);
		}

		m_Domain.ClearRecord(m_LeiTaiIndex, rd.triggerSkillIndex);

		// The trigger count follows the attack ids: with 2 attack ids it sits at index 63, and its
		// ids start at 64.
		int triskillcount = msg.Size() > 61 + atkskillcount ? msg.IntValue(61 + atkskillcount) : 0;
		triskillcount = Math.max(0, Math.min(triskillcount, msg.Size() - 62 - atkskillcount));
		for (int i = 0; i < triskillcount; i++) {
			VarList var = new VarList();
			var.AddInt(msg.IntValue(62 + atkskillcount + i));
			m_Domain.AddRecordRows(m_LeiTaiIndex, rd.triggerSkillIndex, -1, var);
		}

		// Registering last marks the player as a holder, which blocks further builds and
		// challenges.
		m_RoleData.put(name, rd);
	}

	/** 创建擂台 **/
	private boolean isCanCreateLeiTai(String name, int recIndex, LeiTaiConfig leiTaiConfig) {
		// Checks in order: a valid arena, the player holds no arena, the arena is empty, and now
		// is inside a window. Each refusal shows its own message box key. The bounds are strict,
		// so the exact start second is refused.
		if (recIndex < 0 || leiTaiConfig == null) {
			return false;
		}
		if (m_RoleData.get(name) != null) {
			m_Domain.ShowMsgBoxByPlayerName(name, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_LT_FightFail", null, null);
			return false;
		}
		// 该擂台已开启
		int rows = m_Domain.GetRecordRows(m_LeiTaiIndex, recIndex);
		if (rows > 0) {
			m_Domain.ShowMsgBoxByPlayerName(name, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_LT_BuildFail", null, null);
			return false;
		}

		int now = m_Domain.GetGameWorldNow();
		int today_z = LogicTool.GetTaday(now);
		int weekDay = LogicTool.GetWeekDay(now);
		if (weekDay == 0) {
			weekDay = 7;
		}
		if (leiTaiConfig.weekDay.contains(weekDay)
				&& ((now > today_z + leiTaiConfig.startTime0 && now < today_z + leiTaiConfig.endTime0) || (now > today_z + leiTaiConfig.startTime1 && now < today_z
						+ leiTaiConfig.endTime1))) {
		} else {
			m_Domain.ShowMsgBoxByPlayerName(name, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_LT_Time", null, null);
			return false;
		}
		return true;
	}

	/** 挑战擂主 **/
	private boolean isCanBeatLeiTai(String name, String targetName, int recIndex, LeiTaiConfig leiTaiConfig) {
		// Adds two checks to the build rules. The target must still be the current holder, so a
		// stale list is refused. The lock refuses only while colDown < 60, so at exactly 60 a
		// challenge passes even though the heartbeat releases only after 60.
		if (recIndex < 0 || leiTaiConfig == null) {
			return false;
		}
		if (m_RoleData.get(name) != null) {
			m_Domain.ShowMsgBoxByPlayerName(name, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_LT_FightFail", null, null);
			return false;
		}
		// 擂台尚未开启
		int rows = m_Domain.GetRecordRows(m_LeiTaiIndex, recIndex);
		if (rows <= 0) {
			m_Domain.ShowMsgBoxByPlayerName(name, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_LT_Break", null, null);
			return false;
		}

		String dbRolename = m_Domain.QueryRecordString(m_LeiTaiIndex, recIndex, 0, 0);
		if (!dbRolename.equals(targetName)) {
			m_Domain.ShowMsgBoxByPlayerName(name, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_LT_Protect", null, null);
			return false;
		}

		int now = m_Domain.GetGameWorldNow();
		int today_z = LogicTool.GetTaday(now);
		int weekDay = LogicTool.GetWeekDay(now);
		if (weekDay == 0) {
			weekDay = 7;
		}
		if (leiTaiConfig.weekDay.contains(weekDay)
				&& ((now > today_z + leiTaiConfig.startTime0 && now < today_z + leiTaiConfig.endTime0) || (now > today_z + leiTaiConfig.startTime1 && now < today_z
						+ leiTaiConfig.endTime1))) {
		} else {
			m_Domain.ShowMsgBoxByPlayerName(name, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_LT_Time", null, null);
			return false;
		}

		// 擂台正在战斗中
		int status = m_Domain.QueryRecordInt(m_LeiTaiIndex, recIndex, 0, 5);
		int colDown = now - m_Domain.QueryRecordInt(m_LeiTaiIndex, recIndex, 0, 6);
		if (status == 1 && colDown < LeiTaiTimeSpace) {
			m_Domain.ShowMsgBoxByPlayerName(name, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_LT_Fight", null, null);
			return false;
		}
		return true;
	}

	/**
	 * Parses leiTaiConfig.ini, then levelTab.ini. For a repeated type and stage, or a repeated
	 * tab, the first section wins. A non-numeric value throws from Integer parsing and stops
	 * loading.
	 */
	public void LoadResource() {
		String workpath = m_Domain.GetWorkPath();
		String leiTaiConfigPath = workpath + "/Resource/compete/leiTaiConfig.ini";
		Ini leiTaiConfigIni = new Ini(leiTaiConfigPath);
		// On failure the maps stay empty, and levelTab.ini is not read either.
		if (!leiTaiConfigIni.LoadIniFile()) {
			m_Domain.Trace("com.d2.serv.pubdata.Compete.LeiTaiConfig : compete/leiTaiConfig.ini load err!");
			return;
		}
		int leiTaiConfigCount = leiTaiConfigIni.GetSectionCount();

		for (int i = 0; i < leiTaiConfigCount; i++) {
			int leiTaiType = Integer.valueOf(leiTaiConfigIni.GetKeyValue(i, "LeiTaitype", "0"));
			int levelStage = Integer.valueOf(leiTaiConfigIni.GetKeyValue(i, "LevelStage", "0"));
			int startLevel = Integer.valueOf(leiTaiConfigIni.GetKeyValue(i, "StartLevel", "0"));
			int endLevel = Integer.valueOf(leiTaiConfigIni.GetKeyValue(i, "EndLevel", "0"));

			// The default "0" gives [0], which never equals a 1 to 7 day, so such an arena never
			// opens.
			String[] weekDays = leiTaiConfigIni.GetKeyValue(i, "weektime", "0").split(",");
			List<Integer> weekDay = new ArrayList<Integer>();
			for (String e : weekDays) {
				weekDay.add(Integer.parseInt(e));
			}

			// "H" or "H:MM" becomes seconds: "20:30" gives 20 * 3600 + 30 * 60 = 73800.
			String[] sTime0 = leiTaiConfigIni.GetKeyValue(i, "starttime0", "0:00").split(":");
			int startTime0 = 0;
			if (sTime0.length == 1) {
				startTime0 = Integer.valueOf(sTime0[0]) * 60 * 60;
			} else {
				startTime0 = Integer.valueOf(sTime0[0]) * 60 * 60 + Integer.valueOf(sTime0[1]) * 60;
			}

			String[] eTime0 = leiTaiConfigIni.GetKeyValue(i, "endtime0", "0:00").split(":");
			int endTime0 = 0;
			if (eTime0.length == 1) {
				endTime0 = Integer.valueOf(eTime0[0]) * 60 * 60;
			} else {
				endTime0 = Integer.valueOf(eTime0[0]) * 60 * 60 + Integer.valueOf(eTime0[1]) * 60;
			}

			String[] sTime1 = leiTaiConfigIni.GetKeyValue(i, "starttime1", "0:00").split(":");
			int startTime1 = 0;
			if (sTime1.length == 1) {
				startTime1 = Integer.valueOf(sTime1[0]) * 60 * 60;
			} else {
				startTime1 = Integer.valueOf(sTime1[0]) * 60 * 60 + Integer.valueOf(sTime1[1]) * 60;
			}

			String[] eTime1 = leiTaiConfigIni.GetKeyValue(i, "endtime1", "0:00").split(":");
			int endTime1 = 0;
			if (eTime1.length == 1) {
				endTime1 = Integer.valueOf(eTime1[0]) * 60 * 60;
			} else {
				endTime1 = Integer.valueOf(eTime1[0]) * 60 * 60 + Integer.valueOf(eTime1[1]) * 60;
			}

			int baseCost = Integer.valueOf(leiTaiConfigIni.GetKeyValue(i, "BaseCost", "0"));
			int capitalType = Integer.valueOf(leiTaiConfigIni.GetKeyValue(i, "CapitalType", "0"));
			int costQuantity = Integer.valueOf(leiTaiConfigIni.GetKeyValue(i, "CostQuantity", "0"));

			LeiTaiConfig leiTaiConfig = new LeiTaiConfig();
			leiTaiConfig.leiTaiType = leiTaiType;
			leiTaiConfig.levelStage = levelStage;

			leiTaiConfig.startLevel = startLevel;
			leiTaiConfig.endLevel = endLevel;

			leiTaiConfig.startTime0 = startTime0;
			leiTaiConfig.endTime0 = endTime0;
			leiTaiConfig.startTime1 = startTime1;
			leiTaiConfig.endTime1 = endTime1;
			leiTaiConfig.weekDay = weekDay;
			leiTaiConfig.capitalType = capitalType;
			leiTaiConfig.baseCost = baseCost;
			leiTaiConfig.costQuantity = costQuantity;
			Map<Integer, LeiTaiConfig> map = null;
			if (!m_LeiTaiConfig.containsKey(leiTaiType)) {
				map = new HashMap<Integer, LeiTaiConfig>();
				map.put(levelStage, leiTaiConfig);
				m_LeiTaiConfig.put(leiTaiType, map);
			} else {
				map = m_LeiTaiConfig.get(leiTaiType);
				if (!map.containsKey(levelStage)) {
					map.put(levelStage, leiTaiConfig);
				}
			}

			if (m_Level.contains(levelStage) == false) {
				m_Level.add(levelStage);
			}
		}
		String levelTabPath = workpath + "/Resource/compete/levelTab.ini";
		Ini levelTabIni = new Ini(levelTabPath);
		if (!levelTabIni.LoadIniFile()) {
			m_Domain.Trace("com.d2.serv.pubdata.Compete.LeiTaiConfig : compete/levelTab.ini load err!");
			return;
		}
		int levelTabCount = levelTabIni.GetSectionCount();
		for (int i = 0; i < levelTabCount; i++) {
			// Section names must be numbers; each becomes a tab key.
			int tab = Integer.valueOf(levelTabIni.GetSectionName(i));
			String[] level = levelTabIni.GetKeyValue(i, "Level", "0").split(",");
			List<Integer> list = new ArrayList<Integer>();
			for (String e : level) {
				list.add(Integer.valueOf(e));
			}

			if (!m_TabLevel.containsKey(tab)) {
				m_TabLevel.put(tab, list);
			}
		}
	}
}
