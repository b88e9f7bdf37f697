/*
 * Runs the hatching rooms of a player's home: each player has an egg table (player name plus
 * "EggRec") in the "egg" field, with one row per building id. DomainMessage sends sub-ids 182–195
 * to handlers that place eggs, start feeding, rob, throw the marked bad egg, protect and clean
 * rooms. Each row moves through state 0 (empty), 1 (hatching until column 3), 2 (larva until
 * column 3), 3 (ready, end time 0) and 4 (locked during a fight). RefreshEggRoom is called before
 * most state checks so that expired state-2 rows are first promoted to 3. Protection also writes
 * the protector's home role record in HomeServer, in column 28.
 */
package com.d2.serv.pubdata.Home.SubBlock;

import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Home.HomeServer;

import java.util.HashMap;
import java.util.Map;

// 孵化室
public class IncubateBlock extends BlockBase {
	/**
	 * Per-level timing loaded from IncubateCfg.ini; both values are minutes and are multiplied by
	 * 60 before being added to the game clock.
	 */
	private class IncubateTime {
		int growtime; // 幼虫生长时间（分钟）
		int incubatetime;// 孵化时间（分钟）
	}

	/**
	 * Keyed by building level; static, so it is shared by every instance and filled by
	 * LoadResource. Level checks accept 1 up to the number of loaded entries.
	 */
	static Map<Integer, IncubateTime> m_IncubateTimeMap = new HashMap<Integer, IncubateTime>();

	/**
	 * Sibling blocks looked up in AddDependBlock; handlers use them without null checks, so
	 * AddDependBlock must run before any message arrives.
	 */
	static HomeServer m_HomeServer;
	static BuildingBlock m_BuildingBlock;
	static VisitorBoardBlock m_VisitorBoardBlock;
	
	/**
	 * Loaded from HomeAllCfg.ini, with defaults of 10; no handler in this class reads them.
	 */
	static int m_SlaveHelpBuildTime = 0; // 奴隶帮助建造的时间
	static int m_SlaveHelpBuildCost = 0; //奴隶帮助建造的花费
	
	/**
	 * Compared by equals against egg ids: robbing a room that holds it is refused, a rob can swap
	 * the stolen egg for it, and throwing moves it into another player's room.
	 */
	public static String m_BadEggId = ""; // 劣质种子道具id
	
	/**
	 * Amounts taken from home property 12 when placing an egg, starting a rob and starting a
	 * throw; all default to 0 when the key is absent.
	 */
	static int m_EggIncubateCost= 0;
	static int m_EggRobCost = 0;
	static int m_EggThrowCost = 0;
	/**
	 * Percent chance that a won rob yields m_BadEggId instead of the real egg; only SetBagEggRate
	 * and LoadResource change it.
	 */
	static int m_BagEggRobRate = 0;

	/**
	 * Finds the "egg" field, creating it when FindField returns -1; if creation fails the method
	 * returns before LoadResource, so the timing map and costs stay at their defaults.
	 */
	public void InitServer(IDomain domain) {
		this.m_Domain = domain;
		String F_Egg = "egg"; // 蛋表
		if (this.m_Domain.FindField(F_Egg) == -1) {
			// 创建蛋表
			if (!this.m_Domain.CreateField(F_Egg)) {
				return;
			}
		}
		// Looked up again because CreateField returns only a boolean, not the new index.
		this.m_FieldIndex = m_Domain.FindField(F_Egg);
		// GetTableIndex in the base class resolves a player's table from this suffix, matching the
		// name built in CreateNewEggRoom; the primary key is column 0, the building id.
		this.m_TableSuffix = "EggRec";
		this.m_PrimaryKeyIndex = 0; // 建筑id

		LoadResource();
	}

	/**
	 * Resolves HomeServer, BuildingBlock and VisitorBoardBlock from the shared module map under
	 * keys 1, 2 and 8; a missing HomeServer or BuildingBlock is traced and the method stops early.
	 */
	public void AddDependBlock() {
		m_HomeServer = (HomeServer) BlocksMapping.m_HomeModules.get(1);
		m_BuildingBlock = (BuildingBlock) BlocksMapping.m_HomeModules
				.get(2);
		m_VisitorBoardBlock = (VisitorBoardBlock) BlocksMapping.m_HomeModules
		.get(8);
		if (null == m_HomeServer) {
			this.m_Domain.Trace("add depend block failed:HomeServer is null!");
			return;
		}
		if (null == m_BuildingBlock) {
			this.m_Domain
					.Trace("add depend block failed:BuildingBlock is null!");
			return;
		}
	}

	/**
	 * Routes each sub-message id to its handler; ids outside 182–195 are ignored. Handlers return
	 * silently on bad input unless they show a message box.
	 */
	public void DomainMessage(IDomain domain, int subID, String from, VarList msg) {
		switch (subID) {
		case 182:
			OnEggIntoCheck(msg);
			break;
		case 183:
			OnEggInto(msg);
			break;
		case 184:
			OnEggInviteProtect(msg);
			break;
		case 185:
			OnEggInviteProtectOK(msg);
			break;
		case 186:
			OnEggRetireProtect(msg);
			break;
		case 187:
			OnEggReqRob(msg);
			break;
		case 188:
			OnEggRobFightOver(msg);
			break;
		case 189:
			OnEggThrowBadReq(msg);
			break;
		case 190:
			OnEggChuckFightOver(msg);
			break;
		case 191:
			OnEggChuckStartGrain(msg);
			break;
		case 192:
			OnEggChuckGrain(msg);
			break;
		case 193:
			OnSlaveProtectEgg(msg);
			break;
		case 194:
			OnGMDecIncuTime(msg);
			break;
		case 195:
			OnEggRoomClean(msg);
			break;
		}
	}

	// 检查是否能放入蛋
	void OnEggIntoCheck(VarList msg) {
		// Pre-check for placing an egg: the room must exist in the caller's egg table, have a
		// building level from 1 to the map size, and hold no egg. The room id is read from index 3
		// here, unlike OnEggInto which reads index 2.
		String selfName = msg.StringValue(0);
		int roomid = msg.IntValue(3);
		if (selfName.length() <= 0 || roomid <= 0) {
			return;
		}

		int recIndex = this.GetTableIndex(selfName);
		if (recIndex == -1) {
			return;
		}

		int buildLevel = m_BuildingBlock.GetBuildLevel(selfName, roomid);
		if (buildLevel <= 0 || buildLevel > m_IncubateTimeMap.size()) {
			return;
		}

		int row = m_Domain.FindRecordInt(this.m_FieldIndex, recIndex, 0, roomid);
		if (row == -1) {
			return;
		}
		String oldEgg = m_Domain.QueryRecordString(this.m_FieldIndex, recIndex,
				row, 1);
		if (oldEgg.length() > 0) {
			// 该建筑内已经有蛋了
			return;
		}
		// Drops the player name and forwards the rest of the original message to the player as
		// command 274; nothing is written to the table here.
		msg.PopFirst();
		m_Domain.CommandByPlayerName(selfName,
				274, msg);
	}

	// 蛋放入建筑
	void OnEggInto(VarList msg) {
		// Places an egg: after the same checks as OnEggIntoCheck it charges m_EggIncubateCost,
		// fills the row with state 1 and an end time from the level's growtime, and pushes the row
		// to the client.
		String selfName = msg.StringValue(0);
		String eggid = msg.StringValue(1);
		int roomid = msg.IntValue(2);
		if (selfName.length() <= 0 || eggid.length() <= 0 || roomid <= 0) {
			return;
		}

		int recIndex = this.GetTableIndex(selfName);
		if (recIndex == -1) {
			return;
		}
		// Roomid 0 refreshes every row of this player before the placement checks below.
		RefreshEggRoom(selfName, 0); // 刷新所有的蛋房

		int row = m_Domain.FindRecordInt(this.m_FieldIndex, recIndex, 0, roomid);
		if (row == -1) {
			return;
		}
		String oldEgg = m_Domain.QueryRecordString(this.m_FieldIndex, recIndex,
				row, 1);
		if (oldEgg.length() > 0) {
			// 该建筑内已经有蛋了
			return;
		}

		// 花费耐久度
		int buildLevel = m_BuildingBlock.GetBuildLevel(selfName, roomid);
		if (buildLevel <= 0 || buildLevel > m_IncubateTimeMap.size()) {
			return;
		}
		
		// A failed deduction shows Lang_Home_003 and leaves the row untouched, so the egg is never
		// placed without payment.
		if (!m_HomeServer.DecHomeProperty(selfName, 12,
				m_EggIncubateCost, false)){
			m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL, 1, "Lang_Home_003", null, null);
			return;
		}		

		// 填充蛋信息
		int needTime = m_IncubateTimeMap.get(buildLevel).growtime;
		int endTime = 0;
		// Example: growtime 30 at this level and a clock of 1000 give endTime 1000 + 30 * 60 =
		// 2800.
		endTime = m_Domain.GetGameWorldNow() + needTime * 60;
		m_Domain.SetRecordString(this.m_FieldIndex, recIndex, row, 1, eggid);
		m_Domain.SetRecordInt(this.m_FieldIndex, recIndex, row, 2, 1); // 虫卵状态
		m_Domain.SetRecordInt(this.m_FieldIndex, recIndex, row, 3, endTime);
		// A new egg starts with no protector and clothing 0, clearing anything left in columns 4
		// and 5.
		m_Domain.SetRecordString(this.m_FieldIndex, recIndex, row, 4, "");
		m_Domain.SetRecordInt(this.m_FieldIndex, recIndex, row, 5, 0);

		VarList cVars = new VarList();
		cVars.AddInt(roomid);
		cVars.AddString(eggid);
		cVars.AddInt(1); // 虫卵状态
		cVars.AddInt(endTime);
		cVars.AddString("");
		cVars.AddInt(0);
		// Custom message 269 carries the six row columns in order (room id, egg id, state, end
		// time, protector, clothing); every handler uses this layout to update the client.
		m_Domain.CustomByPlayerName(selfName, 269, cVars);

		// 记录任务
		VarList cmd = new VarList();
		// Command 71 with 2145 records a task step for the player.
		cmd.AddInt(2145);
		m_Domain.CommandByPlayerName(selfName, 71, cmd);
	}

	// 邀请保护
	void OnEggInviteProtect(VarList msg) {
		// Asks another player to protect one of the caller's rooms; nothing is written here, the
		// request goes to the protector as command 276 and the acceptance arrives later as sub-id
		// 185.
		String selfName = msg.StringValue(0);
		int selfCompeteIndex = msg.IntValue(1);
		String protector = msg.StringValue(2);
		int roomid = msg.IntValue(3);
		if (selfName.length() <= 0 || selfCompeteIndex < 0
				|| protector.length() <= 0 || roomid <= 0) {
			return;
		}

		int eggRecIndex = this.GetTableIndex(selfName);
		if (eggRecIndex == -1) {
			return;
		}
		int row = m_Domain.FindRecordInt(this.m_FieldIndex, eggRecIndex, 0,
				roomid);
		if (row == -1) {
			return;
		}
		
		// 是否此人已经在保护本玩家的其他蛋室
		int rows = this.GetSelfRecordRows(eggRecIndex);
		// Scans every row's column 4 so one protector cannot guard two rooms of the same player;
		// the match shows Lang_Home_011 with the protector's name.
		for(int i =0; i < rows; i++) {
			String prot = m_Domain.QueryRecordString(this.m_FieldIndex, eggRecIndex, i, 4);
			if (prot.equals(protector)) {
				// 该玩家已经在保护其他蛋室
				VarList param = new VarList();
				param.AddString(protector);
				m_Domain.ShowMsgBoxByPlayerName(selfName,MsgBoxDefine.MSGBOX_NORMAL, 1, "Lang_Home_011", param, null);	
				return;
			}
		}

		String oldProtector = m_Domain.QueryRecordString(this.m_FieldIndex,
				eggRecIndex, row, 4);
		// An already-protected room is refused without a message.
		if (oldProtector.length() > 0) {
			// 此蛋室已经有人保护了
			return;
		}

		int lev = m_BuildingBlock.GetBuildLevel(selfName, roomid);

		VarList gVars = new VarList();
		gVars.AddString(selfName);
		gVars.AddInt(selfCompeteIndex);
		gVars.AddInt(roomid);
		gVars.AddInt(lev);
		// Sent to the protector: owner name, the owner's compete index from the request, room id
		// and building level.
		m_Domain.CommandByPlayerName(protector,
				276, gVars);
	}

	// 接受保护邀请
	void OnEggInviteProtectOK(VarList msg) {
		// Accepts a protection invite: the room must hold an egg and have no protector, and the
		// protector must have a home role entry whose column 28 is empty.
		String selfName = msg.StringValue(0);
		String protector = msg.StringValue(1);
		int roomid = msg.IntValue(2);
		if (selfName.length() <= 0 || protector.length() <= 0 || roomid <= 0) {
			return;
		}

		int eggRecIndex = this.GetTableIndex(selfName);
		if (eggRecIndex == -1) {
			return;
		}
		int row = m_Domain.FindRecordInt(this.m_FieldIndex, eggRecIndex, 0,
				roomid);
		if (row == -1) {
			return;
		}

		String eggid = m_Domain.QueryRecordString(this.m_FieldIndex,
				eggRecIndex, row, 1);
		if (eggid.length() <= 0) {
			return;
		}

		String oldProtector = m_Domain.QueryRecordString(this.m_FieldIndex,
				eggRecIndex, row, 4);
		if (oldProtector.length() > 0) {
			// 此蛋室已经有人保护了
			m_Domain.ShowMsgBoxByPlayerName(selfName,
					MsgBoxDefine.MSGBOX_NORMAL,
					1, "NHome_Sysinfo_111",
					null, null);
			return;
		}

		// The protector's home role index comes from HomeServer's name map; a player without one
		// cannot protect.
		Integer selfIndex = m_HomeServer.m_HomeRoleData.get(protector);
		if (null == selfIndex) {
			return;
		}

		// 判断：是否此人已经在为别人'服务'了
		String workFor = m_HomeServer.QueryRecordStr(selfIndex, 28);
		if (workFor.length() > 0) {
			// 此人已经提供服务了
			VarList sVars = new VarList();
			sVars.AddString(workFor);
			m_Domain.ShowMsgBoxByPlayerName(selfName,
					MsgBoxDefine.MSGBOX_NORMAL,
					1, "NHome_Sysinfo_112",
					sVars, null);
			return;
		}

		// 设置保护者的 ‘服务对象’ 为 被保护者名称
		m_HomeServer.SetRecordStr(selfIndex, 28, selfName);
		// 设置保护者的 ‘随从对象’ 为 被保护者名称(我的随从)
		m_HomeServer.SetRecordStr(selfIndex, 35, selfName);
		// Column 3 of the protector's role record is copied into egg column 5 and sent to the
		// client as the protector's clothing.
		int cloting = m_HomeServer.QueryRecordInt(selfIndex, 3);

		m_Domain.SetRecordString(this.m_FieldIndex, eggRecIndex, row, 4,
				protector);
		m_Domain.SetRecordInt(this.m_FieldIndex, eggRecIndex, row, 5, cloting);
		// Refreshed after writing the protector so the state and end time sent below reflect any
		// state-2 expiry.
		RefreshEggRoom(selfName, roomid);

		int state = m_Domain.QueryRecordInt(this.m_FieldIndex, eggRecIndex,
				row, 2);
		int endTime = m_Domain.QueryRecordInt(this.m_FieldIndex, eggRecIndex,
				row, 3);
		VarList cVars = new VarList();
		cVars.AddInt(roomid);
		cVars.AddString(eggid);
		cVars.AddInt(state);
		cVars.AddInt(endTime); // 孵化时间
		cVars.AddString(protector);
		cVars.AddInt(cloting);
		m_Domain.CustomByPlayerName(selfName, 269, cVars);

		VarList info = new VarList();
		info.AddString(protector);
		m_Domain.ShowMsgBoxByPlayerName(selfName,
				MsgBoxDefine.MSGBOX_NORMAL,
				1, "Lang_Home_018", info, null);

		// Self-protection is not logged; otherwise the owner, protector, room level from
		// BuildingBlock column 1 and clothing go to VisitorBoardBlock.
		if (!selfName.equals(protector)) {
		    // 保护蛋记录
			int eggRoomId = m_Domain.QueryRecordInt(m_FieldIndex, eggRecIndex,row, 0);
			int roomLev = m_BuildingBlock.QuerySelfRecordInt(selfName, eggRoomId, 1);
		    m_VisitorBoardBlock.TraceProtectEgg(selfName, protector, roomLev, cloting);
		}
	}

	// 撤回保护
	public void OnEggRetireProtect(VarList msg) {
		// Removes a room's protector: clears columns 4 and 5, pushes the row to the owner, then
		// frees the protector's column 28 only when it still names this owner.
		String selfName = msg.StringValue(0);
		int roomid = msg.IntValue(1);
		if (selfName.length() <= 0 || roomid <= 0) {
			return;
		}

		int recIndex = this.GetTableIndex(selfName);
		if (recIndex == -1) {
			return;
		}
		int row = m_Domain.FindRecordInt(this.m_FieldIndex, recIndex, 0, roomid);
		if (row == -1) {
			return;
		}

		String protector = m_Domain.QueryRecordString(this.m_FieldIndex,
				recIndex, row, 4);
		if (protector.length() <= 0) {
			return;
		}

		m_Domain.SetRecordString(this.m_FieldIndex, recIndex, row, 4, "");
		m_Domain.SetRecordInt(this.m_FieldIndex, recIndex, row, 5, 0);
		
		String eggID = m_Domain.QueryRecordString(this.m_FieldIndex,
				recIndex, row, 1);
		int state = m_Domain.QueryRecordInt(this.m_FieldIndex, recIndex,
				row, 2);
		int endTime = m_Domain.QueryRecordInt(this.m_FieldIndex, recIndex,
				row, 3);
		
		VarList cVars = new VarList();
		cVars.AddInt(roomid);
		cVars.AddString(eggID);
		cVars.AddInt(state);
		cVars.AddInt(endTime);
		cVars.AddString("");
		cVars.AddInt(0);
		m_Domain.CustomByPlayerName(selfName, 269, cVars);

		// 得到保护者的index
		Integer roleIndex = m_HomeServer.m_HomeRoleData.get(protector);
		// A protector with no home role entry is skipped without a message, since there is no
		// record to clear.
		if (roleIndex != null) {
			String host = m_HomeServer.QueryRecordStr(roleIndex, 28);
			// Guards against clearing a service link the protector has since made with someone
			// else; only a match clears it and sends NHome_Sysinfo_104 with the building level.
			if (host.equals(selfName)) {
				// 清空 ‘服务对象’
				m_HomeServer.SetRecordStr(roleIndex, 28, "");
			
				// 通知保护者：已不再保护此玩家的蛋室
				int level = m_BuildingBlock.GetBuildLevel(selfName, roomid);
				VarList mVars = new VarList();
				mVars.AddString(selfName);
				mVars.AddInt(level);
				m_Domain.ShowMsgBoxByPlayerName(protector, MsgBoxDefine.MSGBOX_NORMAL, 1, "NHome_Sysinfo_104", mVars, null);
			}
		}
	}

	// 请求击劫
	void OnEggReqRob(VarList msg) {
		// Starts a rob of another player's room. Checks run in order: both players are in
		// HomeServer, within compete range, the robber has a free room, the target room exists,
		// the robber is not its protector, it does not hold the bad egg, it holds an egg, it is
		// not state 4, and after refresh it is state 2.
		String selfName = msg.StringValue(0);
		String robName = msg.StringValue(1);
		int roomid = msg.IntValue(2);
		if (selfName.length() <= 0 || robName.length() <= 0 || roomid <= 0) {
			return;
		}

		Integer roleIndex = m_HomeServer.m_HomeRoleData.get(selfName);
		if (roleIndex == null) {
			return;
		}
		Integer targetIndex = m_HomeServer.m_HomeRoleData.get(robName);
		if (null == targetIndex) {
			return;
		}

		// 名次在允许范围内才可以去击劫
		if (!m_HomeServer.IsInCompIndexRange(roleIndex, targetIndex)) {
			VarList var = new VarList();
			var.AddString(robName);
			m_Domain
					.ShowMsgBoxByPlayerName(selfName,
							MsgBoxDefine.MSGBOX_NORMAL,
							1,
							"Lang_Home_015", var, null);
			return;
		}
		
		int selfEggRec = this.GetTableIndex(selfName);
		if (selfEggRec == -1) {
			m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL, 1, "Lang_Home_008", null, null);
			return ;
		}
		
		// GetRecordRows returning -1 is treated as no egg room table; a count of 0 falls through
		// to IsHaveAvailableRoom, which then returns false.
		int rows = m_Domain.GetRecordRows(this.m_FieldIndex, selfEggRec);
		if (rows == -1) {
			m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL, 1, "Home_No_EggRoom", null, null);
			return ;
		}
		
		// The robber needs somewhere to put the stolen egg, so a rob cannot start without an empty
		// and usable room.
		if(!IsHaveAvailableRoom(selfName,selfEggRec,rows)){
			m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL, 1, "Lang_Home_008", null, null);
			return ;
		}

		int recIndex = this.GetTableIndex(robName);
		if (recIndex == -1) {
			return;
		}
		int row = m_Domain.FindRecordInt(this.m_FieldIndex, recIndex, 0, roomid);
		if (row == -1) {
			return;
		}
		String eggId = m_Domain.QueryRecordString(this.m_FieldIndex,
				recIndex, row, 1);
		
		// 击劫者自己就是此蛋的保护者
		String helper = m_Domain.QueryRecordString(this.m_FieldIndex, recIndex,
				row, 4);
		// A protector cannot rob the room they guard; this and the bad-egg case return without any
		// message.
		if(selfName.equals(helper))
		{
			return ;
		}
		if (m_BadEggId.equals(eggId)) {
		    return;
		}

		// An empty room shows Lang_Home_012 and also sends the robber a blank row so the client
		// drops the stale egg it displayed.
		if ("".equals(eggId)) {
			m_Domain.ShowMsgBoxByPlayerName(selfName,
					MsgBoxDefine.MSGBOX_NORMAL,
					1, "Lang_Home_012", null,
					null);
			VarList cVars = new VarList();
			cVars.AddInt(roomid);
			cVars.AddString("");
			cVars.AddInt(0);
			cVars.AddInt(0);
			cVars.AddString("");
			cVars.AddInt(0);
			m_Domain.CustomByPlayerName(selfName, 269,
					cVars);
			return;
		}
		

		int state = m_Domain.QueryRecordInt(this.m_FieldIndex, recIndex, row, 2);
		// State 4 means another fight on this room has not finished.
		if (4 == state) {
			m_Domain.ShowMsgBoxByPlayerName(selfName,
					MsgBoxDefine.MSGBOX_NORMAL,
					1, "Lang_Home_012", null,
					null);
			return;
		}
		
		// Refresh promotes an expired larva to state 3, which then fails the state-2 check, so
		// only larvae still growing can be robbed.
		RefreshEggRoom(robName, roomid);
		state = m_Domain.QueryRecordInt(this.m_FieldIndex, recIndex, row, 2);
		if (2 != state) {
			m_Domain.ShowMsgBoxByPlayerName(selfName,
					MsgBoxDefine.MSGBOX_NORMAL,
					1, "Lang_Home_019", null,
					null);
			return;
		}
		// Locks the row before charging so a second rob request sees state 4; OnEggRobFightOver
		// requires state 4 and resets it.
		m_Domain.SetRecordInt(this.m_FieldIndex, recIndex, row, 2, 4); // 正在战斗的过程中

		// 花费耐久度
		if(!m_HomeServer.DecHomeProperty(selfName, 12, m_EggRobCost, false))
		{
			// When the cost cannot be paid the lock is undone to state 2, leaving the target row
			// as it was.
			m_Domain.SetRecordInt(this.m_FieldIndex, recIndex, row, 2, 2); // 未能开战，恢复状态
			m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL, 1, "Lang_Home_003", null, null);
			return ;
		}
		
		VarList gVars = new VarList();
		gVars.AddString(robName);
		gVars.AddInt(roomid);
		gVars.AddString(eggId); // 所抢的蛋真的Id
		gVars.AddString(helper); // 谁协助的此玩家 （如果为""表示无人协助）
		// Command 278 to the robber starts the fight; the result returns as sub-id 188 with the
		// same target and room.
		m_Domain.CommandByPlayerName(selfName, 278, gVars);

		// 记录任务
		VarList cmd = new VarList();
		cmd.AddInt(2137);
		m_Domain.CommandByPlayerName(selfName, 71, cmd);
	}
	
	/**
	 * Returns true when some row of the player's egg table has no egg and its building has column
	 * 4 equal to 0 in the player's BuildingBlock table. With no building table, or rows of 0, it
	 * returns false.
	 */
	private final boolean IsHaveAvailableRoom(String selfName,int selfEggRec,int rows)
	{
		int buildRecIdx = m_BuildingBlock.GetTableIndex(selfName);
		if (-1== buildRecIdx)
		{
			return false;
		}
			
		int i=0;
		for(;i<rows;i++)
		{
			int roomId = m_Domain.QueryRecordInt(this.m_FieldIndex, selfEggRec, i, 0);
			int state = m_BuildingBlock.QuerySelfRecordInt(buildRecIdx, roomId, 4);
			String eggId = m_Domain.QueryRecordString(this.m_FieldIndex, selfEggRec, i, 1);
			if("".equals(eggId)  && 0 == state)
			{
				break;
			}
		}
		// The loop breaks at the first match, so i < rows exactly when a free room was found.
		return rows>i;
	}

	// 击劫战斗结束的消息
	void OnEggRobFightOver(VarList msg) {
		// Ends a rob fight: the target row must be in state 4 and goes back to 2 whether the fight
		// was won or lost.
		String selfName = msg.StringValue(0);
		int win = msg.IntValue(1);
		String robName = msg.StringValue(2);
		int roomid = msg.IntValue(3);
		int recIndex = this.GetTableIndex(robName);
		if (recIndex == -1) {
			return;
		}
		int row = m_Domain.FindRecordInt(this.m_FieldIndex, recIndex, 0, roomid);
		if (row == -1) {
			return;
		}

		int state = m_Domain.QueryRecordInt(this.m_FieldIndex, recIndex, row, 2);
		if (4 != state) {
			return;
		}
		m_Domain.SetRecordInt(this.m_FieldIndex, recIndex, row, 2, 2); // 由正在战斗的过程状态重置

		// A loss (win of 0) ends here, leaving the target egg unchanged after the unlock.
		if (0 == win) {
			return;
		}

		int selfEggRec = this.GetTableIndex(selfName);
		if (selfEggRec == -1) {
			return;
		}

		state = 2;

		int putPos = -1;
		// Unlike IsHaveAvailableRoom, this picks the first row with an empty egg column and does
		// not look at the building state; with none, the egg stays with the target.
		int rows = m_Domain.GetRecordRows(this.m_FieldIndex, selfEggRec);
		for (int i = 0; i < rows; i++) {
			if (m_Domain.QueryRecordString(this.m_FieldIndex, selfEggRec, i, 1)
					.length() <= 0) {
				putPos = i;
				break;
			}
		}

		if (putPos == -1) {
			return;
		}

		String eggid = m_Domain.QueryRecordString(this.m_FieldIndex, recIndex,
				row, 1);
		if (eggid.length() <= 0) {
			return;
		}
		String helper = m_Domain.QueryRecordString(this.m_FieldIndex, recIndex,
				row, 4);
		// The target room's protector, if they have a home role entry, loses their service target
		// because the egg they guarded is gone.
		Integer helperIdx = m_HomeServer.m_HomeRoleData.get(helper);
		if (null != helperIdx) {
			m_HomeServer.SetRecordStr(helperIdx, 28, "");
		}
		int endTime = m_Domain.QueryRecordInt(this.m_FieldIndex, recIndex, row,
				3);

		// The target row is fully reset to state 0 before the robber's row is written, so the egg
		// exists in one table at a time.
		m_Domain.SetRecordString(this.m_FieldIndex, recIndex, row, 1, ""); // 建筑内蛋置空
		m_Domain.SetRecordInt(this.m_FieldIndex, recIndex, row, 2, 0); // 建筑默认状态
		m_Domain.SetRecordInt(this.m_FieldIndex, recIndex, row, 3, 0); // 孵化置空
		m_Domain.SetRecordString(this.m_FieldIndex, recIndex, row, 4, "");
		m_Domain.SetRecordInt(this.m_FieldIndex, recIndex, row, 5, 0);

		// 按配置的几率击劫到劣质蛋
		if (LogicTool.RandInt(1, 100) <= m_BagEggRobRate) {
			eggid = m_BadEggId;
		}
		
		// The robber gets the egg with state 2 and the original end time, so the larva keeps its
		// remaining time. Example: with m_BagEggRobRate 30 a roll of 1–30 from
		// LogicTool.RandInt(1, 100) stores m_BadEggId instead.
		m_Domain
				.SetRecordString(this.m_FieldIndex, selfEggRec, putPos, 1, eggid);
		m_Domain.SetRecordInt(this.m_FieldIndex, selfEggRec, putPos, 2, state);
		m_Domain.SetRecordInt(this.m_FieldIndex, selfEggRec, putPos, 3, endTime);
		int clothing = m_Domain.QueryRecordInt(this.m_FieldIndex, recIndex,
				row, 5);

		// One blank row for the robbed room id goes to both players' clients; the robber's new row
		// is not included here.
		VarList cVars = new VarList();
		cVars.AddInt(roomid);
		cVars.AddString(""); // 蛋id
		cVars.AddInt(0); // 状态
		cVars.AddInt(0);
		cVars.AddString("");
		cVars.AddInt(clothing);
		
		// 给被击劫者发送信息
		VarList cVarsCp = new VarList();
		// The victim gets a list built with Unite from cVars's items, and the robber gets cVars
		// itself.
		cVarsCp.Unite(cVars, 0 ,cVars.Size() - 1);
		m_Domain.CustomByPlayerName(robName, 269, cVarsCp);
		
		// 给击劫者发送信息
		m_Domain.CustomByPlayerName(selfName, 269, cVars);

		// 给击劫者结果通知
		VarList v = new VarList();
		// Command 299 tells the robber the outcome type (1 for rob, 2 for chuck) and the egg id
		// actually received.
		v.AddInt(1); // 1，rob 2, chuck
		v.AddString(eggid); // 所得到的蛋的真正名字
		m_Domain.CommandByPlayerName(selfName, 299, v);
	}

	// 丢标记蛋请求
	void OnEggThrowBadReq(VarList msg) {
		// Starts throwing the caller's bad egg into another player's room: compete range check,
		// find the first own row holding m_BadEggId, refresh it, require state 2, then require the
		// target room to be empty and its building column 4 not equal to 1.
		String selfName = msg.StringValue(0);
		String tName = msg.StringValue(1);
		int troomid = msg.IntValue(2);
		if (selfName.length() <= 0 || tName.length() <= 0 || troomid <= 0) {
			return;
		}
		
		Integer selfIndex = m_HomeServer.m_HomeRoleData.get(selfName);
		if (null == selfIndex) {
			return;
		}
		Integer targetIndex = m_HomeServer.m_HomeRoleData.get(tName);
		if (null == targetIndex) {
			return;
		}
		if (!m_HomeServer.IsInCompIndexRange(selfIndex, targetIndex)) {
			VarList var = new VarList();
			var.AddString(tName);
			m_Domain.ShowMsgBoxByPlayerName(selfName,MsgBoxDefine.MSGBOX_NORMAL,1, "Lang_Home_016", var, null);
			return;
		}

		int selfEggRec = this.GetTableIndex(selfName);
		if (selfEggRec == -1) {
			m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL, 1, "Lang_Home_004", null, null);
			return;
		}
		int rows = m_Domain.GetRecordRows(this.m_FieldIndex, selfEggRec);

		if (rows <= 0) {
			m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL, 1, "Lang_Home_004", null, null);
			return;
		}
		
		int pos = -1;
		int selfRoomId = -1;
		// Rows are scanned in order, so with several bad eggs the first one is used.
		for (int r = 0; r < rows; r++) {
			String eggid = m_Domain.QueryRecordString(this.m_FieldIndex, selfEggRec, r, 1);
			if (eggid.equals(m_BadEggId)) {
				pos = r;
				selfRoomId = m_Domain.QueryRecordInt(this.m_FieldIndex,selfEggRec, r, 0);
				break;
			}
		}
		if (pos == -1) {
			m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL, 1, "Lang_Home_004", null, null);
			return;
		}

		int sroomid = m_Domain.QueryRecordInt(this.m_FieldIndex, selfEggRec,pos, 0);
		if (sroomid <= 0) {
			return;
		}

		// Only the chosen room is refreshed; an expired bad larva becomes state 3 and can no
		// longer be thrown.
		RefreshEggRoom(selfName, selfRoomId);
		
		int state = m_Domain.QueryRecordInt(this.m_FieldIndex, selfEggRec, pos, 2);
		if (2 != state) {
			m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL, 1, "Lang_Home_014", null,	null);
			return;
		}

		int recIndex = this.GetTableIndex(tName);
		if (recIndex == -1) {
			return;
		}
		int trow = m_Domain.FindRecordInt(this.m_FieldIndex, recIndex, 0,troomid);
		if (trow == -1) {
			return;
		}

		String eggid = m_Domain.QueryRecordString(this.m_FieldIndex, recIndex, trow, 1);
		// On refusal the sender's own bad-egg row is re-sent to the client so its view matches the
		// table.
		if (eggid.length() > 0) {
			// 该建筑内已经有蛋了
			m_Domain.ShowMsgBoxByPlayerName(selfName,	MsgBoxDefine.MSGBOX_NORMAL,	1, "Lang_Home_013", null, null);
			VarList cVars = new VarList();
			cVars.AddInt(sroomid);
			cVars.AddString(m_BadEggId);
			cVars.AddInt(m_Domain.QueryRecordInt(this.m_FieldIndex, selfEggRec, pos, 2));
			cVars.AddInt(m_Domain.QueryRecordInt(this.m_FieldIndex, selfEggRec, pos, 3));
			cVars.AddString(m_Domain.QueryRecordString(this.m_FieldIndex, selfEggRec, pos, 4));
			cVars.AddInt(m_Domain.QueryRecordInt(this.m_FieldIndex, selfEggRec, pos, 5));
			m_Domain.CustomByPlayerName(selfName, 269,cVars);
			return;
		}

		// Building column 4 equal to 1 on the target room blocks the throw with Lang_Home_021,
		// using the same re-send.
		if (1== m_BuildingBlock.QuerySelfRecordInt(tName, troomid, 4)){
			m_Domain.ShowMsgBoxByPlayerName(selfName,
					MsgBoxDefine.MSGBOX_NORMAL,
					1, "Lang_Home_021", null,
					null);

			VarList cVars = new VarList();
			cVars.AddInt(sroomid);
			cVars.AddString(m_BadEggId);
			cVars.AddInt(m_Domain.QueryRecordInt(this.m_FieldIndex,selfEggRec, pos, 2));
			cVars.AddInt(m_Domain.QueryRecordInt(this.m_FieldIndex,selfEggRec, pos, 3));
			cVars.AddString(m_Domain.QueryRecordString(this.m_FieldIndex,selfEggRec, pos, 4));
			cVars.AddInt(m_Domain.QueryRecordInt(this.m_FieldIndex,selfEggRec, pos, 5));
			m_Domain.CustomByPlayerName(selfName, 269,cVars);
			return;
		}

		// The sender's bad egg is locked in state 4 before the cost check, as OnEggChuckFightOver
		// expects it when the fight ends.
		m_Domain.SetRecordInt(this.m_FieldIndex, selfEggRec, pos, 2, 4); // 正在战斗的过程中

		// 花费耐久度
		if(!m_HomeServer.DecHomeProperty(selfName, 12, m_EggThrowCost, false))
		{
			m_Domain.SetRecordInt(this.m_FieldIndex, selfEggRec, pos, 2, 2); // 未能开战，恢复状态
			m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL, 1, "Lang_Home_003", null, null);
			return ;
		}
		
		// Command 280 starts the fight; sub-id 190 returns with target name, target room and the
		// sender's room id.
		VarList gVars = new VarList();
		gVars.AddString(tName);
		gVars.AddInt(troomid);
		gVars.AddInt(sroomid);
		m_Domain.CommandByPlayerName(selfName, 280, gVars);
	}

	// 丢标记蛋（战斗结束）
	void OnEggChuckFightOver(VarList msg) {
		// Ends a throw fight: the sender's row for sroomid must still hold the bad egg in state 4,
		// and the target room must still be empty. The state returns to 2 before the win check.
		String selfName = msg.StringValue(0);
		int win = msg.IntValue(1);
		String tName = msg.StringValue(2);
		int troomid = msg.IntValue(3);
		int sroomid = msg.IntValue(4);
		if (selfName.length() <= 0 || tName.length() <= 0 || troomid <= 0
				|| sroomid <= 0) {
			return;
		}

		int selfEggRec = this.GetTableIndex(selfName);
		if (selfEggRec == -1) {
			return;
		}
		int srow = m_Domain.FindRecordInt(this.m_FieldIndex, selfEggRec, 0,
				sroomid);
		if (srow == -1) {
			return;
		}
		String sEgg = m_Domain.QueryRecordString(this.m_FieldIndex, selfEggRec,
				srow, 1);
		// If the sender's room no longer holds the bad egg, the message is dropped and the state 4
		// lock is left as it is.
		if (!sEgg.equals(m_BadEggId)) {
			return;
		}

		int recIndex = this.GetTableIndex(tName);
		if (recIndex == -1) {
			return;
		}
		int trow = m_Domain.FindRecordInt(this.m_FieldIndex, recIndex, 0,
				troomid);
		if (trow == -1) {
			return;
		}

		String eggid = m_Domain.QueryRecordString(this.m_FieldIndex, recIndex,
				trow, 1);
		// The target may have placed an egg during the fight; then the message is dropped before
		// the unlock below.
		if (eggid.length() > 0) {
			// 此建筑内已经有蛋了...
			return;
		}

		int state = m_Domain
				.QueryRecordInt(this.m_FieldIndex, selfEggRec, srow, 2);
		if (4 != state) {
			return;
		}
		m_Domain.SetRecordInt(this.m_FieldIndex, selfEggRec, srow, 2, 2); // 由正在战斗的过程状态重置

		state = 2;

		// A loss keeps the bad egg in the sender's room, now unlocked at state 2.
		if (0 == win)
			return;

		int endTime = m_Domain.QueryRecordInt(this.m_FieldIndex, selfEggRec,
				srow, 3);
		m_Domain.QueryRecordString(this.m_FieldIndex,
				selfEggRec, srow, 4);

		// The bad egg moves with state 2 and the sender's end time, so its timer carries over into
		// the target room.
		m_Domain.SetRecordString(this.m_FieldIndex, recIndex, trow, 1,
				m_BadEggId);
		m_Domain.SetRecordInt(this.m_FieldIndex, recIndex, trow, 2, state);
		m_Domain.SetRecordInt(this.m_FieldIndex, recIndex, trow, 3, endTime);

		// Only columns 1–3 of the sender's row are cleared; protector and clothing stay on the
		// room.
		m_Domain.SetRecordString(this.m_FieldIndex, selfEggRec, srow, 1, ""); // 建筑内蛋置空
		m_Domain.SetRecordInt(this.m_FieldIndex, selfEggRec, srow, 2, 0); // 建筑默认状态
		m_Domain.SetRecordInt(this.m_FieldIndex, selfEggRec, srow, 3, 0); // 孵化置空

		VarList cVars = new VarList();
		cVars.AddInt(sroomid);
		cVars.AddString(""); // 蛋id
		cVars.AddInt(0); // 状态
		cVars.AddInt(0);
		cVars.AddString("");
		cVars.AddInt(0);
		m_Domain.CustomByPlayerName(selfName, 269, cVars);

		// The target's client gets the new bad-egg row with no protector, which is what its table
		// holds for that room.
		cVars = new VarList();
		cVars.AddInt(troomid);
		cVars.AddString(m_BadEggId); // 蛋id
		cVars.AddInt(state); // 状态
		cVars.AddInt(endTime);
		cVars.AddString("");
		cVars.AddInt(0);
		m_Domain.CustomByPlayerName(tName, 269, cVars);

		VarList cmd = new VarList();
		cmd.AddInt(2133);
		m_Domain.CommandByPlayerName(selfName, 71, cmd);
	}

	// 开始投喂幼虫
	void OnEggChuckStartGrain(VarList msg) {
		// Moves a hatched egg into larva growth: requires an egg, state 1 after refresh, an end
		// time already reached, and a valid building level.
		String selfName = msg.StringValue(0);
		int roomid = msg.IntValue(1);
		if (roomid <= 0) {
			return;
		}

		int recIndex = this.GetTableIndex(selfName);
		if (recIndex == -1) {
			return;
		}
		int row = m_Domain.FindRecordInt(this.m_FieldIndex, recIndex, 0, roomid);
		if (row == -1) {
			return;
		}
		String eggid = m_Domain.QueryRecordString(this.m_FieldIndex, recIndex,
				row, 1);
		if (eggid.length() <= 0) {
			return;
		}
		// Refresh does not change state-1 rows; it runs here so the following checks read current
		// state.
		RefreshEggRoom(selfName, roomid);
		int state = m_Domain.QueryRecordInt(this.m_FieldIndex, recIndex, row, 2);
		if (state != 1) {
			return;
		}

		int nowTime = m_Domain.GetGameWorldNow();
		int endTime = m_Domain.QueryRecordInt(this.m_FieldIndex, recIndex, row,
				3);
		// Example: endTime 2800 and clock 2700 returns here; at 2800 or later the egg may advance.
		if (endTime > nowTime) {
			return;
		}

		int buildLevel = m_BuildingBlock.GetBuildLevel(selfName, roomid);
		if (buildLevel <= 0 || buildLevel > m_IncubateTimeMap.size()) {
			return;
		}

		// Example: incubatetime 60 and clock 3000 give a new endTime of 3000 + 3600 = 6600, after
		// which RefreshEggRoom turns the row into state 3.
		int needTime = m_IncubateTimeMap.get(buildLevel).incubatetime;
		endTime = nowTime + needTime * 60; // 等待孵化
		m_Domain.SetRecordInt(this.m_FieldIndex, recIndex, row, 2, 2); // 正在孵化
		m_Domain.SetRecordInt(this.m_FieldIndex, recIndex, row, 3, endTime);
		String helper = m_Domain.QueryRecordString(this.m_FieldIndex, recIndex,
				row, 4);
		int clothing = m_Domain.QueryRecordInt(this.m_FieldIndex, recIndex, row,
				5);

		VarList cVars = new VarList();
		cVars.AddInt(roomid);
		cVars.AddString(eggid);
		cVars.AddInt(2); // 蛋状态：等待喂食
		cVars.AddInt(endTime);
		cVars.AddString(helper);
		cVars.AddInt(clothing);
		m_Domain.CustomByPlayerName(selfName, 269, cVars);
	}

	// 投喂幼虫
	void OnEggChuckGrain(VarList msg) {
		// Feeds a larva: the room must hold an egg and the player's depot must be built; otherwise
		// Lang_Home_007 is sent as system info. The table is not changed here.
		String selfName = msg.StringValue(0);
		int roomid = msg.IntValue(1);
		if (roomid <= 0) {
			return;
		}

		int recIndex = this.GetTableIndex(selfName);
		if (recIndex == -1) {
			return;
		}
		int row = m_Domain.FindRecordInt(this.m_FieldIndex, recIndex, 0, roomid);
		if (row == -1) {
			return;
		}
		String eggItem = m_Domain.QueryRecordString(this.m_FieldIndex, recIndex,
				row, 1);
		if (eggItem.length() <= 0) {
			return;
		}

		if (!m_BuildingBlock.IsDepotBuilt(selfName)) {
			m_Domain.SysInfoByPlayerName(selfName,
					2,
					"Lang_Home_007", null);
			return;
		}

		// 投喂幼虫机器宝宝
		msg.AddInt(0, 195);
		msg.AddString(1, eggItem);
		// The request message, extended with 195 and the egg id through the positional AddInt and
		// AddString calls, is forwarded to the player as command 275.
		m_Domain.CommandByPlayerName(selfName,
				275, msg);
	}

	// 清理蛋室
	void OnEggRoomClean(VarList msg) {
		// Empties a room once its end time is reached; state-3 rows have end time 0, so they can
		// always be cleaned, while state-1 and state-2 rows must wait.
		String selfName = msg.StringValue(0);
		int roomid = msg.IntValue(1);
		int recIndex = this.GetTableIndex(selfName);
		if (recIndex == -1) {
			return;
		}

		int row = m_Domain.FindRecordInt(this.m_FieldIndex, recIndex, 0, roomid);
		if (row == -1) {
			return;
		}
		String eggItem = m_Domain.QueryRecordString(this.m_FieldIndex, recIndex,
				row, 1);
		if (eggItem.length() <= 0) {
			return;
		}

		int refTime = m_Domain.QueryRecordInt(this.m_FieldIndex, recIndex, row,
				3);
		// Rows without an egg return earlier, so cleaning an empty room does nothing.
		if (m_Domain.GetGameWorldNow() < refTime) {
			return;
		}

		String helper = m_Domain.QueryRecordString(this.m_FieldIndex, recIndex,
				row, 4);

		m_Domain.SetRecordString(this.m_FieldIndex, recIndex, row, 1, "");
		m_Domain.SetRecordInt(this.m_FieldIndex, recIndex, row, 2, 0);
		m_Domain.SetRecordInt(this.m_FieldIndex, recIndex, row, 3, 0);
		m_Domain.SetRecordString(this.m_FieldIndex, recIndex, row, 4, "");
		m_Domain.SetRecordInt(this.m_FieldIndex, recIndex, row, 5, 0);

		// The protector is released: their column 28 is cleared when they have a home role entry,
		// and they are told which owner's room was cleaned.
		if (helper.length() > 0) {
			m_Domain.SetRecordString(this.m_FieldIndex, recIndex, row, 4, "");
			// 得到保护者的index
			Integer roleIndex = m_HomeServer.m_HomeRoleData.get(helper);
			if (roleIndex != null) {
				m_HomeServer.SetRecordStr(roleIndex, 28, "");
			}
			// 通知保护者：此蛋室已被清理，不再需要保护
			VarList sVars = new VarList();
			sVars.AddString(selfName);
			m_Domain.ShowMsgBoxByPlayerName(helper,
					MsgBoxDefine.MSGBOX_NORMAL,
					1, "NHome_Sysinfo_110",
					sVars, null);
		}

		VarList cVars = new VarList();
		cVars.AddInt(roomid);
		cVars.AddString("");
		cVars.AddInt(0);
		cVars.AddInt(0);
		cVars.AddString("");
		cVars.AddInt(0);
		m_Domain.CustomByPlayerName(selfName, 269, cVars);

		// 通知玩家蛋室已清理
		VarList gVars = new VarList();
		// Command 282 carries the removed egg id to the owner.
		gVars.AddString(eggItem);
		m_Domain.CommandByPlayerName(selfName,
				282, gVars);
	}

	// 奴隶保护卵
	void OnSlaveProtectEgg(VarList msg) {
		// Assigns a slave as protector of the owner's room. The slave must be the owner's slave,
		// listed in column 0 of the home host's table, and free to serve, and the room must be in
		// state 1 with no protector.
		String slave = msg.StringValue(0); // 奴隶/保护者
		int slaveClothing = msg.IntValue(1);
		int roomId = msg.IntValue(2);
		String homeHost = msg.StringValue(3); // 房屋属主
		String slaveOwner = msg.StringValue(4); // 被保护者/奴隶主
		
		if (!m_HomeServer.IsSlave(slaveOwner, slave)) {
			// 不是奴隶
			return ;
		}
		
		int hostIndex = m_HomeServer.GetTableIndex(homeHost);
		if (-1 == hostIndex) {
			// 没有此人
			return ;
		}
		// 是否是随从
		int rowIndex = m_HomeServer.FindRecordRow(hostIndex, 0, slave);
		// FindRecordRow returns -1 when the slave is not in the host's table, which ends the
		// request.
		if (-1 == rowIndex) {
			//不是随从
			return ;
		}
		
		// 奴隶主是否有要保护的蛋室
		int eggRoomRecIdx = this.GetTableIndex(slaveOwner);
		if (eggRoomRecIdx == -1) {
			// 不存在
			return ;
		}
		
		int roomIndex = m_Domain.FindRecordInt(this.m_FieldIndex, eggRoomRecIdx, 0, roomId);
		if (-1 == roomIndex) {
			// 没有蛋室
			return ;
		}
		
		int state = m_Domain.QueryRecordInt(this.m_FieldIndex, eggRoomRecIdx, roomIndex, 2);
		// Unlike player protection, slaves may only guard eggs still hatching (state 1).
		if (1 != state) {
			// 等待孵化状态下才可以保护
			return ;
		}
		int rows = m_Domain.GetRecordRows(this.m_FieldIndex, eggRoomRecIdx);
		
		// Scans every row with this building id, not just roomIndex, for an existing protector.
		for (int i = 0; i < rows; i++)
		{
			int buildid = m_Domain.QueryRecordInt(this.m_FieldIndex, eggRoomRecIdx, i, 0);
			if (roomId == buildid)
			{
				String protecter = m_Domain.QueryRecordString(this.m_FieldIndex, eggRoomRecIdx, i, 4);
				if (null != protecter && protecter.length() != 0)
				{
					// 此蛋室已经有人保护
					return ;
				}
			}
		}
		
		Integer roleIndex = m_HomeServer.m_HomeRoleData.get(slave);
		if (null == roleIndex) {
			return ;
		}
		// A slave already serving someone keeps that link; column 28 is set to the owner only when
		// empty.
		String serviceTo = m_HomeServer.QueryRecordStr(roleIndex, 28);
		if (null != serviceTo && serviceTo.length() != 0)
		{
		     // 正在为其他玩家服务
		     return ;
		}
		
		 // 设置奴隶的 ‘服务对象’ 为 奴隶主名称
		m_HomeServer.SetRecordStr(roleIndex, 28, slaveOwner);
		
		// 让奴隶保护奴隶主的卵
		m_Domain.SetRecordString(this.m_FieldIndex, eggRoomRecIdx, roomIndex, 4, slave);
		// The clothing comes from the request message, not from the slave's role record as in
		// OnEggInviteProtectOK.
		m_Domain.SetRecordInt(this.m_FieldIndex, eggRoomRecIdx, roomIndex, 5, slaveClothing);
		
		String eggId = m_Domain.QueryRecordString(this.m_FieldIndex, eggRoomRecIdx, roomIndex, 1);
		int endTime = m_Domain.QueryRecordInt(this.m_FieldIndex, eggRoomRecIdx, roomIndex, 3);
		//刷新房间的数据							
		VarList cVars = new VarList();
	    cVars.AddInt(roomId);
	    cVars.AddString(eggId);
	    cVars.AddInt(1);
	    cVars.AddInt(endTime);
	    cVars.AddString(slave);
	    cVars.AddInt(slaveClothing);
	    m_Domain.CustomByPlayerName(slaveOwner, 269, cVars);
	}
	
	void OnGMDecIncuTime(VarList msg)
	{
		// Admin shortcut that reduces a hatching egg's remaining time; key and value are the room
		// id and minutes as strings, and Integer.valueOf throws NumberFormatException on text that
		// is not a number.
		String roleName = msg.StringValue(0);
		String key = msg.StringValue(1);
		String value = msg.StringValue(2);
		
		int roomId = Integer.valueOf(key);
		int decMinutes = Integer.valueOf(value);
		
		int eggRoomRec = this.GetTableIndex(roleName);
		
		if (-1 == eggRoomRec) {
			return ;
		}
		int row = FindRecordRowByPK(eggRoomRec, roomId);
		if (-1 == row) {
			return ;
		}
		
		int state = m_Domain.QueryRecordInt(this.m_FieldIndex, eggRoomRec, row, 2);
		// Only state 1 (hatching) rows are shortened; larvae keep their time.
		if (1 != state) {
			return ;
		}
		String eggId = m_Domain.QueryRecordString(this.m_FieldIndex, eggRoomRec, row, 1);
		String protector = m_Domain.QueryRecordString(this.m_FieldIndex, eggRoomRec, row, 4);
		int pClothing = m_Domain.QueryRecordInt(this.m_FieldIndex, eggRoomRec, row,5);
		
		int endTime = m_Domain.QueryRecordInt(this.m_FieldIndex, eggRoomRec, row, 3);
		// Example: endTime 5000, clock 4000 and 10 minutes give 4400, which is stored; 20 minutes
		// give 3800, which is at or before now, so nothing changes.
		endTime -= decMinutes * 60;
		
		if (endTime <= m_Domain.GetGameWorldNow()) {
			return ;
		}
		
		m_Domain.SetRecordInt(this.m_FieldIndex, eggRoomRec, row, 3,endTime);
		
		VarList cVars = new VarList();
		cVars.AddInt(roomId);
		cVars.AddString(eggId); // 蛋id
		cVars.AddInt(1); // 蛋状态：等待孵化
		cVars.AddInt(endTime);
		cVars.AddString(protector);
		cVars.AddInt(pClothing);
		m_Domain.CustomByPlayerName(roleName, 269, cVars);
		return ;
	}

	// 创建新蛋室
	public boolean CreateNewEggRoom(String roleName, int buildid) {
		// Creates the player's egg table when missing, then adds an empty row for the building;
		// the table name must match m_TableSuffix for GetTableIndex to find it.
		String eggRecName = roleName + "EggRec";
		int eggRecIndex = m_Domain.FindRecIndex(this.m_FieldIndex, eggRecName);
		if (eggRecIndex == -1) {
			// 创建蛋室表
			int []  clos = new int[6];
			// Column type codes for the six columns listed in OnEggInto's writes; the state column
			// notes list all five states.
			clos[0] = 1;// id（唯一）
			clos[1] = 3;// eggId（蛋id，如果为"",表示还没有蛋，）
			clos[2] = 1; // 状态（0， 默认状态，没有蛋；1，等待孵化；2，等待幼虫被人投喂；3，幼虫可被摘取；4，等待战斗结束）
			clos[3] = 1; // 孵化结束时间
			clos[4] = 3; // 保护此蛋的人（size == 0，表示没有）
			clos[5] = 1; // 保护此蛋的人的时装id
			// Looked up again after CreateRecord so the new row below goes into the table just
			// made.
			m_Domain.CreateRecord(this.m_FieldIndex, eggRecName, 5, true, false, clos);
			eggRecIndex = m_Domain.FindRecIndex(this.m_FieldIndex, eggRecName);
		}

		int row = m_Domain.FindRecordInt(this.m_FieldIndex, eggRecIndex, 0,
				buildid);
		// A new row starts at state 0 with empty egg and protector and is appended; the result of
		// AddRecordRows is returned.
		if (row == -1) {
			VarList dVars = new VarList();
			dVars.AddInt(buildid);	// buidid
			dVars.AddString("");	// egg id
			dVars.AddInt(0);		// state
			dVars.AddInt(0);		// endtime
			dVars.AddString("");	// holder
			dVars.AddInt(0);		// clothing
			return m_Domain.AddRecordRows(this.m_FieldIndex, eggRecIndex, -1,
					dVars) ;
		}
		// A building id already present returns false without touching the row.
		return false;
	}

	// 移除蛋室(当玩家建筑物发生变化时)
	public boolean RemoveEggRoom(String roleName,int buildId)
	{
		// Returns false only when the player has no egg table; a missing row counts as already
		// removed and returns true.
		int eggTabIndex = this.GetTableIndex(roleName);
		if (-1 == eggTabIndex ) {
			return false;
		}
		int row = m_Domain.FindRecordInt(this.m_FieldIndex, eggTabIndex, 0, buildId);
		if (-1 == row ) {
			return true;
		}
		m_Domain.RemoveRecordRows(this.m_FieldIndex, eggTabIndex, row);
		return true;
	}
	
	// 刷新蛋室状态
	public void RefreshEggRoom(String roleName, int roomid) {
		// Promotes expired larvae: each state-2 row whose end time has passed moves to state 3
		// with end time 0. Other states are left for their own handlers.
		int recIndex = this.GetTableIndex(roleName);
		if (recIndex == -1) {
			return;
		}
		int nowTime = m_Domain.GetGameWorldNow();

		int rows = m_Domain.GetRecordRows(this.m_FieldIndex, recIndex);
		for (int i = 0; i < rows; i++) {
			int buildid = m_Domain.QueryRecordInt(this.m_FieldIndex, recIndex,
					i, 0);
			// Roomid 0 means every row; any other value limits the pass to that building id.
			if (roomid == 0 || buildid == roomid) {
				int state = m_Domain.QueryRecordInt(this.m_FieldIndex, recIndex,
						i, 2);
				if(state != 2) {
					continue;
				}
				int endTime = m_Domain.QueryRecordInt(this.m_FieldIndex,recIndex, i, 3);
				// Example: endTime 6600 and clock 6600 promote the row; at 6599 it stays at state
				// 2.
				if (nowTime >= endTime) {
					m_Domain.SetRecordInt(this.m_FieldIndex, recIndex, i, 2, 3);
					m_Domain.SetRecordInt(this.m_FieldIndex, recIndex, i, 3, 0);
				}
			}
		}
	}

	// 删除蛋保护者
	public final void DelEggProtector(int recIndex, String slaveName) {
		// Clears columns 4 and 5 on every row of the given table whose protector equals slaveName;
		// the role record's column 28 is left to the caller.
		if (recIndex == -1) {
			return;
		}
		int rows = m_Domain.GetRecordRows(this.m_FieldIndex, recIndex);
		for (int i = 0; i < rows; i++) {
			String protector = m_Domain.QueryRecordString(this.m_FieldIndex,
					recIndex, i, 4);
			if (protector.equals(slaveName)) {
				m_Domain.SetRecordString(this.m_FieldIndex, recIndex, i, 4, "");
				m_Domain.SetRecordInt(this.m_FieldIndex, recIndex, i, 5, 0);
			}
		}
	}
	
	public void SetBagEggRate(int rate)
	{
		// Values outside 1–100 are ignored, so this setter cannot bring the rate back to 0.
		if (rate < 1 || rate > 100) {
			return ;
		}
		m_BagEggRobRate = rate;
		return ;
	}
	
	public String GetBadEggId() {
		return m_BadEggId;
	}

	void LoadResource() {
		// Reads the level timings from IncubateCfg.ini, then costs, the bad egg id and the rob
		// rate from HomeAllCfg.ini. If the first file fails to load or has no sections, the method
		// returns before reading the second, and all those values keep their defaults.
		String workPath = this.m_Domain.GetWorkPath();
		String path = workPath + "/Resource/home/IncubateCfg.ini";
		Ini infoIni = new Ini(path);
		if (false == infoIni.LoadIniFile()) {
			this.m_Domain.Trace("IncubateCfg.ini load err!");
			return;
		}

		int secCnt = infoIni.GetSectionCount();
		if (secCnt <= 0) {
			this.m_Domain.Trace("IncubateCfg.ini load err!");
			return;
		}

		// Section names "1" up to the section count are searched; a missing one is traced and
		// skipped.
		for (int i = 0; i < secCnt; i++) {
			int secIndex = infoIni.FindSection(Integer.toString(i + 1));
			if (secIndex == -1) {
				this.m_Domain.Trace("IncubateCfg.ini err! section index:"
						+ secIndex + "not find!!!!!!!!!!!!!!!!!!!!!!");
			} else {
				// The level key comes from the name of the section at position i and is parsed
				// with Integer.valueOf.
				Integer level = Integer.valueOf(infoIni.GetSectionName(i));
				// GrowTime and IncubateTime default to "100" minutes when absent.
				int growTime = Integer.valueOf(infoIni.GetKeyValue(i,
						"GrowTime", "100"));
				int incubateTime = Integer.valueOf(infoIni.GetKeyValue(i,
						"IncubateTime", "100"));

				IncubateTime itime = new IncubateTime();
				itime.growtime = growTime;
				itime.incubatetime = incubateTime;
				m_IncubateTimeMap.put(level, itime);
			}
		}
		
		// 其他信息
		path = workPath + "/Resource/home/HomeAllCfg.ini";
		// Missing HomeAllCfg.ini is traced and leaves the costs, rate and bad egg id unchanged.
		Ini homeIni = new Ini(path);
		if (false == homeIni.LoadIniFile()) {
			m_Domain.Trace("Load HomeAllCfg.ini err!");
			return ;
		}
		m_SlaveHelpBuildTime = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg", "SlaveHelpBuild_Time", "10"));
		m_SlaveHelpBuildCost = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg", "SlaveHelpBuild_Cost", "10"));
		m_BadEggId = homeIni.GetKeyValue("HomeAllCfg", "BadEggConfig", "");
		m_EggIncubateCost = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg", "Egg_Incubate_Cost", "0"));
		m_EggRobCost = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg", "Egg_Rob_Cost", "0"));
		m_EggThrowCost = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg", "Egg_Throw_Cost", "0"));
		m_BagEggRobRate = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg", "BagEggRobRate", "0"));
	}
}
