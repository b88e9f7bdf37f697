/*
 * Stages a per-player fight summary in two temporary records, FightLogTempInt for numbers and
 * FightLogTempString for item names, then sends it out and wipes it. Write methods store rows in a
 * layout that depends on the kind of fight. OnCustomLookFightEnd runs as a custom message handler
 * registered at thread start. It reads the rows back at fixed indices chosen by a reason code,
 * sends them through m_Kernel.Custom as message 15 and clears both records. Writers and reader
 * must therefore agree on row order.
 */
package com.d2.serv.game.DropModule;

import com.d2.serv.game.Interface.IAdultSystem;
import com.d2.serv.game.Interface.IDropLogSystem;
import com.d2.serv.game.Interface.IIncubateSystem;
import com.d2.serv.game.Interface.ILevelSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PlaceItemInfo;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;

/**
 * 掉落日志
 */

public class DropLogSystem implements IDropLogSystem {
	/**
	 * Module references are static so the static custom handler can reach them; they stay null
	 * until Initialize runs.
	 */
	static IKernel m_Kernel = null;
	static DropLogSystem m_This = null;

	static IAdultSystem m_AdultSystem;
	static ILevelSystem m_LevelSystem;
	static IIncubateSystem m_IncubateSystem;

	/**
	 * Stores the kernel and resolves companion modules by name; must run before ThreadInitialize,
	 * which uses the stored kernel rather than its argument.
	 */
	@Override
	public boolean Initialize(IKernel kernel) {
		m_Kernel = kernel;
		m_This = this;

		m_AdultSystem = (IAdultSystem) m_Kernel.FindModule("AdultSystem");
		m_LevelSystem = (ILevelSystem) m_Kernel.FindModule("LevelSystem");
		m_IncubateSystem = (IIncubateSystem) m_Kernel.FindModule("IncubateSystem");
		return false;
	}

	/**
	 * Registers the static method named OnCustomLookFightEnd on this class under custom keys 33
	 * and 3; the string must match the method name exactly.
	 */
	@Override
	public boolean ThreadInitialize(IKernel kernel) {
		m_Kernel.AddCustom(33, 3, this.getClass(),
				"OnCustomLookFightEnd");
		return false;
	}

	@Override
	public boolean Destroy() {
		return false;
	}

	/**
	 * Reads the reason code from argument 0 and builds the outgoing list in the shape for that
	 * code; every branch starts with the win value from int row 0.
	 */
	public static int OnCustomLookFightEnd(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
		int renson = args.IntValue(0);

		VarList var = new VarList();
		// Codes 1, 4 and 45 expect the UpDataFightWin plus UpdataFightDrop layout: rows 0-1 hold
		// win and team count, rows 2-5 hold exp, extra exp and two money amounts, and row 6 holds
		// the item count. The four amounts are scaled by the adult income multiplier and
		// truncated, so exp 15 with multiplier 0.7 gives 10.
		if (renson == 1 || renson == 4
				|| renson == 45) {
			String prizeItem = "";
			Float mul = m_AdultSystem.QueryAdultIncomeMul(self);
			var.AddInt(m_Kernel.QueryRecordInt(self, RecordIndex.FightLogTempInt, 0, 0)); // 胜利，防守失败
			var.AddInt(m_Kernel.QueryRecordInt(self, RecordIndex.FightLogTempInt, 1, 0)); // 组队数目

			int exp = m_Kernel.QueryRecordInt(self, RecordIndex.FightLogTempInt, 2, 0);
			exp = (int) (exp * mul);
			var.AddInt(exp);

			int addexp = m_Kernel.QueryRecordInt(self, RecordIndex.FightLogTempInt, 3, 0);
			addexp = (int) (addexp * mul);
			var.AddInt(addexp);

			int m0 = m_Kernel.QueryRecordInt(self, RecordIndex.FightLogTempInt, 4, 0);
			m0 = (int) (m0 * mul);
			var.AddInt(m0);

			int m3 = m_Kernel.QueryRecordInt(self, RecordIndex.FightLogTempInt, 5, 0);
			m3 = (int) (m3 * mul);
			var.AddInt(m3);

			int itemcount = m_Kernel.QueryRecordInt(self, RecordIndex.FightLogTempInt, 6, 0);
			var.AddInt(itemcount);

			if (itemcount > 0) {
				for (int i = 0; i < itemcount; i++) {
					// Item names come from string rows 0 to itemcount-1 and are also joined with a
					// trailing comma, so names A and B give A,B, for the log.
					var.AddString(m_Kernel.QueryRecordString(self, RecordIndex.FightLogTempString, i, 0));
					prizeItem += m_Kernel.QueryRecordString(self, RecordIndex.FightLogTempString, i, 0) + ",";
				}
			}
			// Code 45 also writes player log 309 with the scaled extra exp, the joined names and
			// the item count as text.
			if (renson == 45) {
				m_Kernel.SavePlayerLog(self, 309, "45", String.valueOf(addexp), prizeItem, itemcount + "",
						"", "");
			}
		} else if (renson == 2
				|| renson == 3) {
			// Codes 2 and 3 expect the UpdataCompete layout and forward win, type, score and honor
			// unscaled.
			var.AddInt(m_Kernel.QueryRecordInt(self, RecordIndex.FightLogTempInt, 0, 0)); // 胜利，防守失败
			// 1胜利2失败
			var.AddInt(m_Kernel.QueryRecordInt(self, RecordIndex.FightLogTempInt, 1, 0)); // 类型
			var.AddInt(m_Kernel.QueryRecordInt(self, RecordIndex.FightLogTempInt, 2, 0)); // 积分
			var.AddInt(m_Kernel.QueryRecordInt(self, RecordIndex.FightLogTempInt, 3, 0)); // 荣誉
		} else if (40 == renson) {
			// Code 40 reads only int row 0. It sends a fixed 0 in the second slot, exp from the
			// SGateExp property scaled by the multiplier, and SGateExpAdd unscaled.
			int win = m_Kernel.QueryRecordInt(self, RecordIndex.FightLogTempInt, 0, 0);
			Float mul = m_AdultSystem.QueryAdultIncomeMul(self);
			var.AddInt(win); // 胜利，防守失败
			var.AddInt(0);
			int exp = m_Kernel.QueryInt(self, PropertyIndex.SGateExp);
			exp = (int) (exp * mul);
			var.AddInt(exp);
			var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.SGateExpAdd));
		} else if (55 == renson) {
			int win = m_Kernel.QueryRecordInt(self, RecordIndex.FightLogTempInt, 0, 0);
			// Code 55 expects the UpdataRobEgg layout: win in int row 0 and the egg ID in string
			// row 0.
			String eggId = m_Kernel.QueryRecordString(self, RecordIndex.FightLogTempString, 0, 0);
			var.AddInt(win); // 胜利，防守失败
			var.AddString(eggId);
		} else {
			var.AddInt(m_Kernel.QueryRecordInt(self, RecordIndex.FightLogTempInt, 0, 0)); // 胜利，防守失败
		}
		// Clearing after sending means the next fight starts from empty records, so stale rows are
		// never read at the fixed indices.
		m_Kernel.Custom(self, 15, var);
		// 临时记录清空
		m_Kernel.ClearRecord(self, RecordIndex.FightLogTempInt);
		m_Kernel.ClearRecord(self, RecordIndex.FightLogTempString);
		return 1;
	}

	@Override
	public boolean ClearDropLog(FIXEDNESSID self) {
		m_Kernel.ClearRecord(self, RecordIndex.FightLogTempInt);
		m_Kernel.ClearRecord(self, RecordIndex.FightLogTempString);
		return true;
	}

	/**
	 * Writes win at int row 0 and team count at row 1 by explicit position, ahead of the drop
	 * rows.
	 */
	@Override
	public boolean UpDataFightWin(FIXEDNESSID self, int win, int teamnum) {
		VarList rows = new VarList();
		rows.AddInt(win); 
		m_Kernel.AddRecordRows(self, RecordIndex.FightLogTempInt, 0,
				rows); // 1胜利2守卫失败
		rows = new VarList();
		rows.AddInt(teamnum);
		m_Kernel.AddRecordRows(self, RecordIndex.FightLogTempInt, 1, rows);
		return true;
	}

	@Override
	public boolean UpdataFightDrop(FIXEDNESSID self, int exp, int addexp, int money0, int money3,
			ArrayList<PlaceItemInfo> dropItemList) {
		// More than the two win/team rows means older rows remain, so both records are wiped, win
		// and team rows included, before the amounts are appended.
		if (m_Kernel.GetRecordRows(self, RecordIndex.FightLogTempInt) > 2) {
			m_Kernel.ClearRecord(self, RecordIndex.FightLogTempInt);
			m_Kernel.ClearRecord(self, RecordIndex.FightLogTempString);
		}

		VarList rows = new VarList();
		rows.AddInt(exp);
		m_Kernel.AddRecordRows(self, RecordIndex.FightLogTempInt, -1, rows);

		rows = new VarList();
		rows.AddInt(addexp);
		m_Kernel.AddRecordRows(self, RecordIndex.FightLogTempInt, -1, rows);

		rows = new VarList();
		rows.AddInt(money0);
		m_Kernel.AddRecordRows(self, RecordIndex.FightLogTempInt, -1, rows);

		rows = new VarList();
		rows.AddInt(money3);
		m_Kernel.AddRecordRows(self, RecordIndex.FightLogTempInt, -1, rows);

		// With no drop list, an item count of 0 is still stored after the four amounts so the
		// reader finds it, and false is returned.
		if (dropItemList == null) {
			rows = new VarList();
			rows.AddInt(0);
			m_Kernel.AddRecordRows(self, RecordIndex.FightLogTempInt, -1, rows);
			return false;
		}
		rows = new VarList();
		rows.AddInt(dropItemList.size());
		m_Kernel.AddRecordRows(self, RecordIndex.FightLogTempInt, -1, rows);

		// Each item's display name comes from its config and goes into string row i, matching the
		// reader's index loop.
		for (int i = 0; i < dropItemList.size(); i++) {
			PlaceItemInfo dropItem = dropItemList.get(i);
			VarList var = new VarList();

			var.AddString(m_Kernel.QueryConfigString(dropItem.config, PropertyIndex.ItemName));
			m_Kernel.AddRecordRows(self, RecordIndex.FightLogTempString, i, var);
		}
		return true;
	}

	/**
	 * Starts from empty records and appends win, type, score and honor in the order codes 2 and 3
	 * read them.
	 */
	@Override
	public boolean UpdataCompete(FIXEDNESSID self, int win, int type, int score, int honor) {
		m_Kernel.ClearRecord(self, RecordIndex.FightLogTempInt);
		m_Kernel.ClearRecord(self, RecordIndex.FightLogTempString);
		VarList rows = new VarList();
		rows.AddInt(win); // 1胜利2守卫失败
		m_Kernel.AddRecordRows(self, RecordIndex.FightLogTempInt, -1,
				rows);

		rows = new VarList();
		rows.AddInt(type); // 类型
		m_Kernel.AddRecordRows(self, RecordIndex.FightLogTempInt, -1,
				rows);

		rows = new VarList();
		rows.AddInt(score); // 积分
		m_Kernel.AddRecordRows(self, RecordIndex.FightLogTempInt, -1,
				rows);

		rows = new VarList();
		rows.AddInt(honor); // 荣誉
		m_Kernel.AddRecordRows(self, RecordIndex.FightLogTempInt, -1,
				rows);
		return true;
	}

	/**
	 * Starts from empty records, then stores win as the only int row and the egg ID as the only
	 * string row, as code 55 reads them.
	 */
	@Override
	public boolean UpdataRobEgg(FIXEDNESSID self, int win, String eggId) {
		m_Kernel.ClearRecord(self, RecordIndex.FightLogTempInt);
		m_Kernel.ClearRecord(self, RecordIndex.FightLogTempString);
		VarList rows = new VarList();
		rows.AddInt(win); // 1胜利2守卫失败
		m_Kernel.AddRecordRows(self, RecordIndex.FightLogTempInt, -1,
				rows);
		rows = new VarList();
		rows.AddString(eggId);
		m_Kernel.AddRecordRows(self, RecordIndex.FightLogTempString, -1,
				rows);
		return true;
	}

}
