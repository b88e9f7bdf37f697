/*
 * Manages each player's friend and enemy lists on the game server, including a home-friend flag
 * kept in column 7 of the friend record, by reacting to kernel callbacks, client custom messages,
 * player-to-player commands and message-box replies. Adding a friend or enemy is a relay: the
 * requester checks its own side, sends a numbered command to the target by name, and the target
 * answers with its own profile, which the requester writes into its record. Shared state lives in
 * static fields: the kernel, the single instance m_This whose limits the static handlers read, and
 * the modules looked up in Initialize, which must run before ThreadInitialize registers the
 * handlers. The mail and home servers learn of changes through domain messages.
 */
package com.d2.serv.game.InteractionModule;

import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IFriendSystem;
import com.d2.serv.game.Interface.IMailSystem;
import com.d2.serv.game.Interface.ISceneSystem;
import com.d2.serv.game.Interface.ITeamSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.game.Public.SceneInfo;

import java.util.ArrayList;

/**
 * Handlers are registered by method-name strings in ThreadInitialize, so renaming any public
 * static handler means changing the matching string there too.
 */
public class FriendSystem implements IFriendSystem {
	/*好友类型*/
	final static int m_IS_COMMFRIEND_NO = 1;
	/**
	 * Third argument of command 297: OnCustomAddFriend sends it, and OnCommandHomeSrcIsDestF
	 * compares it with 1 and 2 to tell whether the receiver is already in the sender's friend
	 * record.
	 */
	final static int m_IS_COMMFRIEND_YES = 2;

	/*交友系统枚举添加关系*/
	final static int m_ADDRELATION_ADD = 1;
	/**
	 * Relation code carried in commands 20 and 297; OnCommandBeAddFriend turns m_ADDRELATION_BEADD
	 * into home-friend type 1 and any other value into 0 in its reply.
	 */
	final static int m_ADDRELATION_BEADD = 2;

	// 系统限制设置
	int m_InitFriendCount = 20; 			// 玩家默认的好友上限
	/**
	 * These defaults are replaced by LoadResource, whose fallback strings use the same numbers
	 * when an ini key is missing.
	 */
	int m_InitEnemyCount = 20; 				// 玩家默认的仇敌上限
	int m_MaxFriendCount = 100; 			// 好友可以拓展到的最大值
	int m_MaxEnemyCount = 100; 				// 仇敌可以拓展到的最大值
	
	//上传添加好友请求邮件的模板和标题
	public static String m_AddFriendWordTitle = "";
	/**
	 * Both are filled by LoadResource from entries 0 and 1 of the list handed to the
	 * InitPropAddFriendWord script; being static, the last loaded values are shared by every
	 * instance.
	 */
	public static String m_AddFriendWordContent = "";

	/**
	 * Message keys given to ShowMsgBox by the handlers below, mostly with the other player's name
	 * as the only parameter.
	 */
	public static final String Friend_Hint_AddFrind = "Friend_Hint_AddFrind";
	public static final String Friend_Hint_AddSuccess = "Friend_Hint_AddSuccess";
	public static final String Friend_Hint_ExtendSuccess = "Friend_Hint_ExtendSuccess";

	public static final String Friend_Err_NotOnline = "Friend_Err_NotOnline";
	public static final String Enemy_Err_NotOnline = "Enemy_Err_NotOnline";

	/**
	 * Set in Initialize; the static handlers have no instance of their own, so they reach the
	 * per-instance limits and helper methods through m_This.
	 */
	static IKernel m_Kernel;
	static FriendSystem m_This;
	static IMailSystem m_MailSystem = null;
	static ICapitalSystem m_CapitalSysetm = null;
	static ISceneSystem m_SceneSystem = null;
	static ITeamSystem m_TeamSystem = null;
	
	/**
	 * One-slot argument array per thread, created on first use in LoadResource and then reused, so
	 * every JsRunFun call from that thread receives the same array object.
	 */
	static ThreadLocal<Object[]> m_LocalParameters = new ThreadLocal<Object[]>();

	/**
	 * Only stores references; the module lookups by name happen once here and every later handler
	 * uses the cached static fields.
	 */
	@Override
	public boolean Initialize(IKernel kernel) {
		// ThreadInitialize calls AddCallBack on this static field rather than on its own
		// parameter, so Initialize must have run first or those calls meet a null kernel.
		m_Kernel = kernel;
		m_This = this;
		m_MailSystem = (IMailSystem) m_Kernel.FindModule("MailSystem");
		m_CapitalSysetm = (ICapitalSystem) m_Kernel.FindModule("CapitalSystem");
		m_SceneSystem = (ISceneSystem) m_Kernel.FindModule("SceneSystem");
		m_TeamSystem = (ITeamSystem) m_Kernel.FindModule("TeamSystem");
		return false;
	}

	/**
	 * Registers every entry point and loads the limits; the handlers assume LoadResource has set
	 * the counts before players arrive.
	 */
	@Override
	public boolean ThreadInitialize(IKernel kernel) {

		// Each registration names a method of this class as a string; a misspelt or renamed
		// handler is simply not the one registered.
		m_Kernel.AddCallBack("Player", "OnFirstLogin", 3, this.getClass(),
				"OnPlayerFirstLogin");// 玩家第一次登陆
		m_Kernel.AddCallBack("Player", "OnLoadAfter", 4, this.getClass(),
				"OnPlayerLoadAfter");

		// 好友系统
		m_Kernel.AddCustom(25, 3, this.getClass(), "OnCustomAddFriend");
		m_Kernel.AddCustom(26, 3, this.getClass(), "OnCustomDelFriend");
		m_Kernel.AddCustom(634, 3, this.getClass(), "OnCustomDelHomeFriend");
		m_Kernel.AddCustom(27, 3, this.getClass(), "OnCustomAddEnemy");
		m_Kernel.AddCustom(28, 3, this.getClass(), "OnCustomDelEnemy");
		m_Kernel.AddCustom(29, 3, this.getClass(), "OnCustomExtendFriend");
		m_Kernel.AddCustom(23, 3, this.getClass(), "OnCustomOpenFriendDlg");
		m_Kernel.AddCustom(24, 3, this.getClass(), "OnCustomGotoEnemyScene");
		m_Kernel
				.AddCustom(30, 3, this.getClass(), "OnCustomSetCoverEnemyMail");

		// These command numbers are the ones the handlers pass to CommandByName or Command; for
		// example OnCustomAddFriend sends 297, which runs OnCommandHomeSrcIsDestF on the target.
		m_Kernel.AddCommand("Player", 20, 3, this.getClass(),
				"OnCommandBeAddFriend");// 有人请求加为好友
		m_Kernel.AddCommand("Player", 21, 3, this.getClass(),
				"OnCommandBackAddFriend");// 应答加为好友
		m_Kernel.AddCommand("Player", 22, 3, this.getClass(),
				"OnCommandBeAddEnemy");// 有人请求设置成仇敌
		m_Kernel.AddCommand("Player", 23, 3, this.getClass(),
				"OnCommandBackAddEnemy");// 应答设置成仇敌

		m_Kernel.AddCommand("Player", 14, 3, this.getClass(),
				"OnCommandGetFriendInfo");// 请求获得友方信息
		m_Kernel.AddCommand("Player", 15, 3, this.getClass(),
				"OnCommandReturnFriendInfo");// 返回友方信息

		m_Kernel.AddCommand("Player", 16, 3, this.getClass(),
				"OnCommandGetEnemyInfo");// 请求获得敌方信息
		m_Kernel.AddCommand("Player", 17, 3, this.getClass(),
				"OnCommandReturnEnemyInfo");// 返回敌方信息
		m_Kernel.AddCommand("Player", 18, 3, this.getClass(),
				"OnCommandGetEnemySceneID");// 请求获得逻辑场景信息
		m_Kernel.AddCommand("Player", 19, 3, this.getClass(),
				"OnCommandReturnEnemySceneID");// 返回场景信息

		m_Kernel.AddCommand("Player", 293, 3, this.getClass(),
				"OnCommandHomeFriendBeDel");// 家园好友被好友删除
		m_Kernel.AddCommand("Player", 294, 4, this.getClass(),
				"OnCommandHomeFriendAgree");// 家园好友添加应答
		m_Kernel.AddCommand("Player", 296, 3, this.getClass(),
				"OnCommandHomeFriendAddOnly");// 家园添加无提示信息
		m_Kernel.AddCommand("Player", 297, 3, this.getClass(),
				"OnCommandHomeSrcIsDestF");// 家园添加逻辑：源玩家已为目的玩家的朋友
		m_Kernel.AddCommand("Player", 298, 3, this.getClass(),
				"OnCommandMsgboxTips");// 消息提示，参数(str, var, ...)

		// Message-box replies carry the data list given as the last ShowMsgBox argument, which is
		// how OnMessageFriendAdd and OnMessageHomeFriendAdd learn the other player's name.
		m_Kernel.AddMsgBoxCallBack(MsgBoxDefine.MSGBOX_FRIEND_ADD,
				this.getClass(), "OnMessageFriendAdd");
		m_Kernel.AddMsgBoxCallBack(MsgBoxDefine.MSGBOX_HOME_FRIEND_ADD,
				this.getClass(), "OnMessageHomeFriendAdd");

		// A false result only traces a message; both false paths in LoadResource return before any
		// limit is assigned, so the field defaults stay in effect.
		if (!LoadResource()) {
			m_Kernel.Trace("Load interaction.ini fail");
		}
		return false;
	}

	@Override
	public boolean Destroy() {
		return false;
	}

	// 玩家第一次登陆
	public static int OnPlayerFirstLogin(FIXEDNESSID self, FIXEDNESSID player,
			VarList args) {
		// Runs on every first-login callback, but only args[0] equal to 2 does the one-time set-up
		// of the cap and the mail-server registration.
		if (args.IntValue(0) == 2)// 首次创建角色
		{
			m_Kernel.SetInt(self, PropertyIndex.MaxFriend,
					m_This.m_InitFriendCount);
			m_Kernel.SetInt(self, PropertyIndex.MaxFriend,
					m_This.m_InitEnemyCount);
			// 告诉邮件服务器登录的角色名
			VarList varEnemy = new VarList();
			varEnemy.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
			m_Kernel.SendToDomain(DomainDefine.SERVER_MIAL,
					15, varEnemy);
		}
		return 1;
	}

	/**
	 * Runs after the player's data has loaded, because RefreshHomeFriend reads the name property
	 * and the friend record.
	 */
	public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID player,
			VarList args) {
		m_This.RefreshHomeFriend(self);
		return 1;
	}

	/**
	 * Reads this player's deletion table from the home server and clears the home-friend flag on
	 * the first friend-record row whose name appears in it, then reports that pair to the home
	 * server with message 233; returns whether a row was changed.
	 */
	private boolean RefreshHomeFriend(FIXEDNESSID self) {
		String tabSuffix = "delFriends";
		String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
		// 查找Home服务器上的删除好友列表（所有被删除的家园好友）
		String tabName = selfName + tabSuffix;
		// The table name is the player name followed by the suffix, so player Ann reads
		// AnndelFriends; a missing table gives index -1 and an empty one zero rows, and both
		// return false.
		int tabIdx = m_Kernel.FindDomainRecordIndex(DomainDefine.SERVER_HOME,
				DomainDefine.HOME_FIELD_FRIEND, tabName);
		if (-1 == tabIdx) {
			return false;
		}
		// 查看Home服务器删除好友列表所有记录行数
		int rows = m_Kernel.GetDomainRecordRows(DomainDefine.SERVER_HOME,
				DomainDefine.HOME_FIELD_FRIEND, tabIdx);
		if (0 == rows) {
			return false;
		}
		// 查看Game服务器上的好友列表
		int friendRows = m_Kernel.GetRecordRows(self,
				RecordIndex.FriendRecord);
		// Copying names in row order lets indexOf return the friend-record row number directly.
		ArrayList<String> friendList = new ArrayList<String>();
		for (int i = 0; i < friendRows; i++) {
			String name = m_Kernel.QueryRecordString(self,
					RecordIndex.FriendRecord, i, 0);
			friendList.add(name);
		}
		// 查看Home服务器上的删除好友列表的某个已被删除的好友在Game服务器上好友列表中的索引
		int delRow = -1;
		String delName = null;
		// Stops at the first deleted name that is still a friend, so one row at most is cleared
		// per call; with table [Bob, Cid] and friends [Cid, Bob], Bob matches row 1 and Cid waits
		// for a later load.
		for (int i = 0; i < rows; i++) {
			delName = m_Kernel.QueryDomainRecordString(DomainDefine.SERVER_HOME,
					DomainDefine.HOME_FIELD_FRIEND, tabIdx, i, 0);
			delRow = friendList.indexOf(delName);
			if (-1 != delRow) {
				break;
			}
		}
		// 如果未找到删除不存在的
		if (-1 == delRow || "".equals(delName)) {
			// After the loop delName holds the last name read even when nothing matched, so delRow
			// decides; an empty name is refused as well.
			return false;
		}
		// 如果存在进行删除
		m_Kernel.SetRecordInt(self, RecordIndex.FriendRecord, delRow,
				7, 0);

		// 发送日志
		VarList var = new VarList();
		// Only the flag was reset, so the row stays and the pair remain ordinary friends; the home
		// server is then told which pair was handled.
		var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		var.AddString(delName);
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME,
				233, var);
		friendList.clear();
		friendList = null;
		return true;
	}

	/*
	 * 能否加好友
	 */
	boolean CanAddFriend(FIXEDNESSID self, String TargetName) {
		// 不能加自己
		if (m_Kernel.QueryString(self, PropertyIndex.Name).toLowerCase()
				.equals(TargetName.toLowerCase())) {
			// Checks run in order and stop at the first failure: own name compared without case
			// (Ann cannot add ANN), a full list (Common_FriendIsMax), a target not in the game
			// world (shown with its name), and an existing row for the target, which fails
			// silently.
			return false;
		}
		// 好友数据是否满了
		if (m_Kernel.GetRecordRows(self, RecordIndex.FriendRecord) >= m_Kernel
				.QueryInt(self, PropertyIndex.MaxFriend)) {
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL,
					1, "Common_FriendIsMax", null,
					null);
			return false;
		}
		// 目标是否在线
		if (!m_Kernel.FindPlayerGameWorld(TargetName)) {
			VarList msg = new VarList();
			msg.AddString(TargetName);
			m_Kernel.ShowMsgBox(self,
					MsgBoxDefine.MSGBOX_NORMAL,
					1,
					Friend_Err_NotOnline, msg,
					null);
			return false;
		}

		// 目标是否已经是好友
		int row = m_Kernel.FindRecordString(self, RecordIndex.FriendRecord,
				0,
				TargetName);
		if (-1 < row) {
			return false;
		}
		return true;
	}

	/*
	 * 加好友
	 */
	public static int OnCustomAddFriend(FIXEDNESSID self, FIXEDNESSID player,
			VarList args) {
		// Any argument count other than one is ignored; the result code is 1 on every path.
		if (args.Size() != 1) {
			return 1;
		}

		String destName = args.StringValue(0);
		// The row decides which of three mutually exclusive cases runs: an ordinary friend is
		// upgraded to home friend, a home friend only gets a notice, and a stranger gets the full
		// request.
		int row = m_Kernel.FindRecordString(self, RecordIndex.FriendRecord,
				0, destName);

		/* 1：如果好友列表中存在，并且是非家园好友，添加家园好友 */
		if (row > -1
				&& 0 == m_Kernel
						.QueryRecordInt(self, RecordIndex.FriendRecord, row,
								7)) {
			// Upgrading needs the target online but skips the full-list check, since no new row is
			// added on this side.
			if (!m_This.CanAddHomeFriend(self, destName)) {
				return 1;
			}
			m_This.AddHomeFriend(self, destName);
			return 1;
		}
		/* 2：如果好友列表中存在，并且是家园好友，提示已为好友 */
		if (row > -1
				&& 1 == m_Kernel
						.QueryRecordInt(self, RecordIndex.FriendRecord, row,
								7)) {
			// Column 7 already holds 1, so nothing is sent to the target.
			VarList var = new VarList();
			var.AddString(destName);
			m_Kernel.SysInfo(self, 1,
					"Lang_Friend_005", var);
			return 1;
		}
		/*
		 * 3：如果好友列表中不存在，向对方发送家园添加逻辑指令
		 */
		if (-1 == row) {
			// A new row would be needed here, so the full check including list size applies.
			if (!m_This.CanAddFriend(self, destName)) {
				return 1;
			}
			VarList var = new VarList();
			var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
			var.AddInt(m_ADDRELATION_ADD);
			// row is -1 on this path, so the flag sent is always m_IS_COMMFRIEND_NO (1), telling
			// the target that it is not in the requester's friend record.
			var.AddInt(row == -1 ? m_IS_COMMFRIEND_NO : m_IS_COMMFRIEND_YES);
			m_Kernel.CommandByName(destName, 297, var);
		}
		return 1;
	}

	// 向对方发送家园添加指令
	void AddHomeFriend(FIXEDNESSID self, String destName) {
		// Sends the seven-field profile that OnCommandHomeFriendAddOnly expects: name, sex, level,
		// nation, popsinger, slave type and home level; the target's size check rejects any other
		// count.
		String srcName = m_Kernel.QueryString(self, PropertyIndex.Name);
		VarList var = new VarList();
		var.AddString(srcName);
		var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Sex));
		var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Level));
		var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Nation));
		var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Popsinger));
		var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.SlaveType));
		var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.HomeLevel));
		// 因为加为好友肯定是通过家园未加成功的状况，因此只需要发送家园加成功的指令即可。
		m_Kernel.CommandByName(destName, 296, var);

	}

	/*
	 * 加好友
	 */
	boolean AddFriend(FIXEDNESSID self, String name, int addRelation) {
		// 能否加好友
		if (!m_This.CanAddFriend(self, name)) {
			// Same checks as a direct add, so a full list or offline target stops the request
			// before command 20 leaves.
			return false;
		}

		VarList var = new VarList();
		var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		var.AddInt(addRelation);
		// Command 20 runs OnCommandBeAddFriend on the target, which replies with its profile
		// through command 21.
		m_Kernel.CommandByName(name, 20, var);
		return true;
	}

	/*
	 * 能否被加好友
	 */
	boolean CanBeAddFriend(FIXEDNESSID self, String SrcName) {
		// Always accepts; the target's own list size is checked later, before its prompt is shown.
		return true;
	}

	/*
	 * 被请求加为好友 args[0] name args[1] 交友关系
	 */
	public static int OnCommandBeAddFriend(FIXEDNESSID self,
			FIXEDNESSID player, VarList args) {
		// Expects exactly the name and relation code that AddFriend and OnCommandHomeSrcIsDestF
		// send.
		if (args.Size() != 2) {
			return 1;
		}

		String srcName = args.StringValue(0);
		int addRelation = args.IntValue(1);
		if (!m_This.CanBeAddFriend(self, srcName)) {
			return 1;
		}

		/* 1：向源玩家发送消息提示玩家是否加为好友真 */
		int homeFriendType = (m_ADDRELATION_BEADD == addRelation) ? 1
				: 0; // 本玩家在对方眼中的家园好友关系
		// Ten fields in the order OnCommandBackAddFriend reads them; the last two are the canhelp
		// and cansteal flags, sent as 0.
		VarList var = new VarList();
		var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Sex));
		var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Level));
		var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Nation));
		var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Popsinger));
		var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.SlaveType));
		var.AddInt(homeFriendType); // 对方需将本玩家家园好友关系设为如图
		var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.HomeLevel));
		var.AddInt(0);
		var.AddInt(0);
		// Only when CommandByName reports success does this player see a prompt; the requester
		// adds this player on receiving command 21 regardless of the prompt's outcome.
		if (m_Kernel.CommandByName(srcName, 21, var)) {
			int row = m_Kernel.FindRecordString(self, RecordIndex.FriendRecord,
					0, srcName);
			// 已经是好友
			if (row != -1) {
				// 提示已为好友
				VarList Param = new VarList();
				Param.AddString(srcName);
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL,
						1, Friend_Hint_AddFrind,
						Param, null);
			} else {
				// 提示是否加为好友
				VarList param = new VarList();
				param.AddString(srcName);

				VarList info = new VarList();
				info.AddString(srcName);

				// A full list suppresses only the question; the reply already sent still lets the
				// requester add this player one-sidedly.
				boolean isFull = m_Kernel.GetRecordRows(self,
						RecordIndex.FriendRecord) >= m_Kernel.QueryInt(self,
						PropertyIndex.MaxFriend);
				// Confirming the prompt runs OnMessageFriendAdd with param, whose only entry is
				// the requester's name.
				if(!isFull){                                                    /*如果加好友时，好友列表已满，则不出提示框*/
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_FRIEND_ADD,
				259,
				"Common_AddFriendPrompt", info, param);
				}
			}
		}

		return 1;
	}

	/*
	 * args[0] string, 角色名称：name args[1] int, 角色性别：sex args[2] int, 角色等级：level args[3] int, 角色国家：nation
	 * args[4] int, 角色称号：popsinger args[5] int, 角色阵营信息：station
	 * args[6] int, 家园好友类型：isHomeFriend args[7] int, 农场等级：homelev args[8] int,
	 * 该好友可以收取本人蔬菜提示：canhelp args[9] int, 本人可以收取该好友蔬菜提示：cansteal
	 */
	boolean AddFriend(FIXEDNESSID self, VarList args) {
		// 添加好友
		int index = 0;
		// Reads the ten fields in the order of command 21, with the profile first and the home
		// flags last.
		String name = args.StringValue(index);
		int sex = args.IntValue(index + 1);
		int level = args.IntValue(index + 2);
		int nation = args.IntValue(index + 3);
		int popsinger = args.IntValue(index + 4);
		int station = args.IntValue(index + 5);
		int isHomeFriend = args.IntValue(index + 6);
		int homelev = args.IntValue(index + 7);
		int canhelp = args.IntValue(index + 8);
		int cansteal = args.IntValue(index + 9);

		// Builds the record row; the constant 1 inserted after popsinger lands in column 5, the
		// online flag later rewritten by the refresh loops, so isHomeFriend ends up in column 7
		// and homelev in column 8.
		VarList var = new VarList();
		var.AddString(name);
		var.AddInt(sex);
		var.AddInt(level);
		var.AddInt(nation);
		var.AddInt(popsinger);
		var.AddInt(1);
		var.AddInt(station);
		var.AddInt(isHomeFriend);
		var.AddInt(homelev);
		var.AddInt(canhelp);
		var.AddInt(cansteal);
		// Read before the row is added because both the 290 command and the mail carry this
		// player's name.
		String SelfName = m_Kernel.QueryString(self, PropertyIndex.Name);
		// 添加进玩家好友记录
		if (m_Kernel.AddRecordRows(self, RecordIndex.FriendRecord, -1, var)) {
			// 如果是家园好友，发送添加家园好友的指令
			if (1 == isHomeFriend) {
				// Command 290 goes to the new friend with this player's name when the row was
				// added as a home friend.
				var = new VarList();
				var.AddString(SelfName);
				m_Kernel.CommandByName(name,
						290, var);
			}

			// 在added玩家的邻居列表中删除加为好友的玩家

			int nRow = m_Kernel.FindRecordString(self, RecordIndex.NeighborRec,
					0, name);
			// A new friend no longer belongs in the neighbour record, so a matching row is
			// removed.
			if (nRow != -1) {
				// 找到删除
				m_Kernel.DelRecordRows(self, RecordIndex.NeighborRec, nRow);
			}

			// Commands 71 and 261 go to this player itself with fixed values; their handlers lie
			// in other modules.
			VarList TaskMsg = new VarList();
			TaskMsg.AddInt(2110);
			m_Kernel.Command(self, 71, TaskMsg);
			// 成就
			VarList EffortMsg = new VarList();
			EffortMsg.AddInt(10);
			m_Kernel.Command(self, 261, EffortMsg);

			// 向加为好友方发送邮件消息使其得到要加为好友方的信息
			VarList mVar = new VarList();
			// The mail to the new friend carries the leading 1 and this player's name as its
			// parameters.
			mVar.AddInt(1);
			mVar.AddString(SelfName);
			m_MailSystem.SendSystemHintMail(name,
					"AddFriendMailTitle", "AddFriendMailContent", mVar, 4);
		}
		// The result is true even when AddRecordRows fails, so callers show the success message
		// and remove the enemy row in either case.
		return true;
	}

	/*
	 * args[0] string, 角色名称：name args[1] int, 角色性别：sex args[2] int, 角色等级：level
	 * args[3] int, 角色国家：nation args[4] int, 角色称号：popsinger
	 * args[5] int, 角色阵营信息：station
	 * args[6] int, 家园好友类型：isHomeFriend args[7] int, 农场等级：homelev args[8] int,
	 * 该好友可以收取本人蔬菜提示：canhelp args[9] int, 本人可以收取该好友蔬菜提示：cansteal
	 */
	public static int OnCommandBackAddFriend(FIXEDNESSID self,
			FIXEDNESSID player, VarList args) {
		// Ten fields match the reply built in OnCommandBeAddFriend and OnCommandHomeSrcIsDestF.
		if (10 != args.Size()) {
			return 1;
		}

		// Checking again on this side matters because time has passed since the request: the list
		// may have filled or the target may have been added meanwhile.
		String TargetName = args.StringValue(0);
		/* 1：在游戏服上查看能否加为好友 */
		if (!m_This.CanAddFriend(self, TargetName))
			return 1;

		// Becoming friends ends any enemy entry for the same name, and the mail server is told
		// through DelEnemy.
		if (m_This.AddFriend(self, args)) {
			VarList Param = new VarList();
			Param.AddString(TargetName);
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL,
					1,
					m_This.Friend_Hint_AddSuccess, Param, null);
			// 删除仇敌
			m_This.DelEnemy(self, TargetName);
		}
		return 1;
	}

	/**
	 * Removes the enemy row for the name if present and, only when the delete succeeds, tells the
	 * mail server with message 18 so its mail filter can drop the pair.
	 */
	private final void DelEnemy(FIXEDNESSID self, String targetName) {
		int row = m_Kernel.FindRecordString(self, RecordIndex.EnemyRecord,
				0, targetName);
		if (row == -1)
			return;

		// A missing name returns above without a domain message.
		if (m_Kernel.DelRecordRows(self, RecordIndex.EnemyRecord, row)) {
			VarList msg = new VarList();
			msg.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
			msg.AddString(targetName);
			m_Kernel.SendToDomain(DomainDefine.SERVER_MIAL,
					18, msg);
		}
	}

	/*
	 * 删除好友 args[0]
	 */
	public static int OnCustomDelFriend(FIXEDNESSID self, FIXEDNESSID player,
			VarList args) {
		// No size check: the first argument is read directly as the name.
		String TargetName = args.StringValue(0);

		/* 1：在游戏服上查看友方是否存在 */
		int row = m_Kernel.FindRecordString(self, RecordIndex.FriendRecord,
				0, TargetName);
		if (row == -1) {
			return 1;
		}
		/* 2：在游戏服上查看该好友是否为家园好友，是家园好友则提示并返回 */
		int isHomeFriend = m_Kernel.QueryRecordInt(self,
				RecordIndex.FriendRecord, row,
				7);
		// A home friend must first lose the home relation through OnCustomDelHomeFriend; only rows
		// with flag 0 are deleted here.
		if (1 == isHomeFriend) {
			// 该家园好友不能删除，先解除家园的关系
			VarList var = new VarList();
			var.AddString(TargetName);
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL,
					1, "Lang_Friend_001", var,
					null);
			return 1;
		}

		// Only this player's row goes; the other player's record is left alone and just gets a
		// system mail.
		if (m_Kernel.DelRecordRows(self, RecordIndex.FriendRecord, row)) {
			// 向target发送删除提示
			VarList var = new VarList();
			var.AddInt(1);
			var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
			m_MailSystem.SendSystemHintMail(TargetName, "Mail_Title_001",
					"Mail_Title_002", var, 4);
		}

		return 1;
	}

	/*
	 * 删除家园好友，仅此家园关系，好友关系依然存在
	 */
	public static int OnCustomDelHomeFriend(FIXEDNESSID self,
			FIXEDNESSID player, VarList args) {
		// A blank or whitespace-only name is ignored before any lookup.
		String beDelName = args.StringValue(0);
		if (beDelName.trim().length() == 0) {
			return 1;
		}

		/* 1：查看好友列表是否存在该好友，不存在直接返回 */
		int row = m_Kernel.FindRecordString(self, RecordIndex.FriendRecord,
				0, beDelName);
		if (-1 == row) {
			return 1;
		}
		/* 2：查看该好友是否为家园好友，家园好友则进行删除操作，非家园好友返回 */
		int isHomeFriend = m_Kernel.QueryRecordInt(self,
				RecordIndex.FriendRecord, row,
				7);
		// Only rows with flag 1 continue; an ordinary friend gets a message box and nothing
		// changes.
		if (1 != isHomeFriend) {
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL,
					1, Enemy_Err_NotOnline, null,
					null);
			return 1;
		}
		/* 3：删除家园好友关系，向对方发一封系统邮件提示 */
		m_Kernel.SetRecordInt(self, RecordIndex.FriendRecord, row,
				7,
				0);
		// After clearing the flag the other player gets a system mail with this player's name and
		// this player sees Lang_Friend_004.
		VarList mVar = new VarList();
		String SelfName = m_Kernel.QueryString(self, PropertyIndex.Name);
		mVar.AddInt(1);
		mVar.AddString(SelfName);
		m_MailSystem.SendSystemHintMail(beDelName, "Mail_Title_003",
				"Mail_Title_004", mVar, 4);

		VarList var = new VarList();
		var.AddString(beDelName);

		m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL,
				1, "Lang_Friend_004", var, null);
		/* 4：在对方在线的情况下通知其解除家园好友关系，否则记录对方删除了自己的家园关系 */
		if (m_Kernel.FindPlayerGameWorld(beDelName)) {
			// Online, command 293 runs OnCommandHomeFriendBeDel on the other player, which clears
			// its own flag for this player and refreshes both clients.
			VarList msg = new VarList();
			msg.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
			m_Kernel.CommandByName(beDelName, 293, msg);
		} else {
			// 记录被删除家园好友和删除家园好友
			var = new VarList();
			// Offline, the command would not reach the player, so the pair (this player, removed
			// friend) goes to the home server with message 232 instead.
			var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
			var.AddString(beDelName);
			m_Kernel.SendToDomain(DomainDefine.SERVER_HOME,
					232, var);

		}
		return 1;
	}

	/*
	 * 能否设置成仇敌
	 */
	boolean CanAddEnemy(FIXEDNESSID self, String TargetName) {
		// 不能加自己
		if (m_Kernel.QueryString(self, PropertyIndex.Name).toLowerCase()
				.equals(TargetName.toLowerCase())) {
			// Same order as CanAddFriend: own name without case, list size, online target, and an
			// existing enemy row that fails silently.
			return false;
		}
		// 仇敌数据是否满了
		if (m_Kernel.GetRecordRows(self, RecordIndex.EnemyRecord) >= m_Kernel
				.QueryInt(self, PropertyIndex.MaxFriend)) {
			// Unlike CanAddFriend, a full list fails here without any message.
			return false;
		}
		// 目标是否在线
		if (!m_Kernel.FindPlayerGameWorld(TargetName)) {
			VarList msg = new VarList();
			msg.AddString(TargetName);
			m_Kernel.ShowMsgBox(self,
					MsgBoxDefine.MSGBOX_NORMAL,
					1,
					Enemy_Err_NotOnline, msg,
					null);
			return false;
		}

		// 目标是否已经是仇敌
		if (m_Kernel.FindRecordString(self, RecordIndex.EnemyRecord,
				0, TargetName) != -1) {
			return false;
		}
		return true;
	}

	/*
	 * 设置成仇敌 args[0] 仇敌角色名 args[1] 设置为仇敌后是否拒收邮件 [0不拒收1拒收]
	 */
	public static int OnCustomAddEnemy(FIXEDNESSID self, FIXEDNESSID player,
			VarList args) {
		// Expects the name and the filter flag, 0 to accept mail and 1 to refuse it.
		if (args.Size() != 2)
			return 1;

		String TargetName = args.StringValue(0);
		// 能否设置成仇敌
		if (!m_This.CanAddEnemy(self, TargetName))
			return 1;

		// The flag travels to the target and comes back in its reply, where AddEnemy stores it in
		// the row and tells the mail server.
		int filterMail = args.IntValue(1);

		VarList var = new VarList();
		var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		var.AddInt(filterMail);

		// Command 22 runs OnCommandBeAddEnemy on the target.
		m_Kernel.CommandByName(TargetName, 22, var);
		return 1;
	}

	/*
	 * 能否被设置成仇敌
	 */
	boolean CanBeAddEnemy(FIXEDNESSID self, String SrcName) {
		return true;
	}

	/*
	 * 被请求成为仇敌 args[0] string, 仇敌角色名:SrcName args[1] int,
	 * 设置成仇敌后是否屏蔽邮件:filterMail
	 */
	public static int OnCommandBeAddEnemy(FIXEDNESSID self,
			FIXEDNESSID player, VarList args) {
		// Expects exactly the requester's name and filter flag as sent by OnCustomAddEnemy.
		if (args.Size() != 2)
			return 1;

		String SrcName = args.StringValue(0);
		int filter = args.IntValue(1);
		if (!m_This.CanBeAddEnemy(self, SrcName))
			return 1;

		// 自己的信息，发给对方加进其仇敌表
		String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
		// Six fields in the order AddEnemy reads them, with the requester's filter flag passed
		// through unchanged.
		VarList var = new VarList();
		var.AddString(selfName);
		var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Sex));
		var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Level));
		var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Nation));
		var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Popsinger));
		var.AddInt(filter);

		// Being made an enemy ends the home relation on this side while the friend row itself
		// stays.
		int row = m_Kernel.FindRecordString(self,
				RecordIndex.FriendRecord,
				0, SrcName);
		/*1, 如果查到对方已为自己的好友，则解除其家园好友关系，同时发送系统邮件提示*/
		if(-1 != row){
			m_Kernel.SetRecordInt(self, RecordIndex.FriendRecord, row, 
					                7, 0);
			VarList mVar = new VarList();
			mVar.AddInt(1);
		    mVar.AddString(SrcName);
			m_MailSystem.SendSystemHintMail(selfName, "Mail_Title_003",
					"Mail_Title_004", mVar, 4);
		}
		
		/*2, 不管有没有，都请求加入对方的仇敌希望列表*/
		m_Kernel.CommandByName(SrcName, 23, var);
		// Command 23 is sent whether or not a friend row was found, so OnCommandBackAddEnemy on
		// the requester always gets the chance to add the row.
		return 1;
	}

	/*
	 * args[0] string, 仇敌角色名称：name args[1] int, 角色性别：sex args[2] int,
	 * 角色等级：level args[3] int, 角色国家：nation args[4] int, 角色称号：popsinger
	 * args[5] int, 是否屏蔽邮件：filter
	 */
	boolean AddEnemy(FIXEDNESSID self, VarList args) {

		// Reads the six fields of command 23 in order.
		String name = args.StringValue(0);
		int sex = args.IntValue(1);
		int level = args.IntValue(2);
		int nation = args.IntValue(3);
		int popsinger = args.IntValue(4);
		int filter = args.IntValue(5);

		// The constant 1 after popsinger becomes column 5, the online flag, so the filter flag
		// lands in column 6, the column OnCustomSetCoverEnemyMail rewrites.
		VarList var = new VarList();
		var.AddString(name);
		var.AddInt(sex);
		var.AddInt(level);
		var.AddInt(nation);
		var.AddInt(popsinger);
		var.AddInt(1);
		var.AddInt(filter);
		// 添加进玩家仇敌记录
		if (m_Kernel.AddRecordRows(self, RecordIndex.EnemyRecord, -1, var)) {
			/* 向邮件服务器发送添加仇敌事件 */
			VarList msg = new VarList();
			// Message 16 gives the mail server the owner, the enemy and the filter flag.
			msg.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
			msg.AddString(name);
			msg.AddInt(filter);
			m_Kernel.SendToDomain(DomainDefine.SERVER_MIAL,
					16, msg);
			return true;
		}
		// False only when the kernel refuses the row, and then the friend row is kept as well.
		return false;
	}

	/*
	 * args[0] string, 仇敌角色名称：SrcName args[1] int, 角色性别：sex args[2] int,
	 * 角色等级：level args[3] int, 角色国家：nation args[4] int, 角色称号：popsinger
	 * args[5] int, 是否屏蔽邮件：filter
	 */
	public static int OnCommandBackAddEnemy(FIXEDNESSID self,
			FIXEDNESSID player, VarList args) {
		// Six fields match the reply built in OnCommandBeAddEnemy.
		if (args.Size() != 6)
			return 1;

		String SrcName = args.StringValue(0);

		if (m_This.AddEnemy(self, args)) {
			// Once the enemy row exists, any friend row for the same name is deleted and command
			// 300 is sent to both players to refresh their friend lists.
			int row = m_Kernel.FindRecordString(self,
					RecordIndex.FriendRecord,
					0, SrcName);
			// 已经是好友
			if (row > -1) {
				// 删除好友记录
				if (m_Kernel.DelRecordRows(self, RecordIndex.FriendRecord, row)) {
					// 本地更新好友信息
					m_Kernel.Command(self, 300,
							null);
					// 通知目标更新好友信息
					m_Kernel.CommandByName(SrcName,
							300, null);
					// Both return paths give 1, so the caller cannot tell whether a friend row was
					// removed.
					return 1;
				}
			}
		}
		return 1;
	}

	/*
	 * 删除仇敌 args[0]
	 */
	public static int OnCustomDelEnemy(FIXEDNESSID self, FIXEDNESSID player,
			VarList args) {
		// No size check; DelEnemy does nothing when the name is not in the enemy record.
		String name = args.StringValue(0);
		// 删除仇敌
		m_This.DelEnemy(self, name);
		return 1;
	}

	/*
	 * 能否扩展好友最大数量
	 */
	boolean CanExtendFriend(FIXEDNESSID self, int extendcount) {
		// Accepts 1 to 80 slots per request; zero, negative or larger values are refused.
		if (extendcount <= 0 || extendcount > 80)
			return false;

		int nowcount = m_Kernel.QueryInt(self, PropertyIndex.MaxFriend);
		// A cap already at m_MaxFriendCount blocks further purchases; the request may still be
		// clipped later in ExtendFriend.
		if (nowcount >= m_This.m_MaxFriendCount) {
			return false;
		}

		// 货币是否足够
		if (m_CapitalSysetm.CanDecCapital(self, 2, extendcount, 24) < extendcount) {
			// The affordability test uses capital type 2 with reason 24 and the full requested
			// count, even when fewer slots will be granted.
			return false;
		}
		return true;
	}

	/*
	 * 扩展好友最大数量
	 */
	boolean ExtendFriend(FIXEDNESSID self, int extendcount) {
		int oldMaxCount = m_Kernel.QueryInt(self, PropertyIndex.MaxFriend);
		// Caps at m_MaxFriendCount: at 90 with the maximum 100, a request for 20 sets 100, and
		// the caller charges only for the 10 slots granted.
		if (oldMaxCount + extendcount >= m_This.m_MaxFriendCount) {
			// Values from the two branches are never above m_MaxFriendCount.
			m_Kernel.SetInt(self, PropertyIndex.MaxFriend,
					m_This.m_MaxFriendCount);
		} else {
			m_Kernel.SetInt(self, PropertyIndex.MaxFriend, oldMaxCount
					+ extendcount);
		}

		return true;
	}

	/*
	 * 扩展好友最大数量 args [extendcount]：扩充好友数量具体值
	 */
	public static int OnCustomExtendFriend(FIXEDNESSID self,
			FIXEDNESSID player, VarList args) {
		// Expects a single integer, the requested slot count.
		if (args.Size() != 1)
			return 1;

		int extendcount = args.IntValue(0);

		// 是否可以扩展
		if (!m_This.CanExtendFriend(self, extendcount))
			return 1;

		// Read before extending so the slots actually granted can be worked out afterwards.
		int oldMaxCount = m_Kernel.QueryInt(self, PropertyIndex.MaxFriend);
		// 扩展好友数量
		if (m_This.ExtendFriend(self, extendcount)) {
			// With a cap of 95, a maximum of 100 and a request of 20, the new cap is 100 and 5 is
			// charged; the same type and reason as the check are used.
			extendcount = m_Kernel.QueryInt(self, PropertyIndex.MaxFriend) - oldMaxCount;
			String note = "extend count:" + extendcount;
			// 扣除货币
			m_CapitalSysetm.DecCapital(self, 2, extendcount, 24, note);
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL,
					1,
					m_This.Friend_Hint_ExtendSuccess, null, null);
			return 1;
		}
		return 1;
	}

	/*
	 * 刷新好友数据 args[0] string, 好友角色名称：name args[1] int, 好友角色等级：level
	 * args[2] int, 好友角色身份：SlaveType args[3] int, 好友农场等级：homelev
	 */
	boolean RefreshFrindInfo(FIXEDNESSID self, VarList args) {
		// Fields arrive in the order OnCommandGetFriendInfo packs them.
		String TargetName = args.StringValue(0);
		int Level = args.IntValue(1);
		int SlaveType = args.IntValue(2);
		int HomeLevel = args.IntValue(3);

		// A name not in the friend record changes nothing and returns false, so replies from
		// removed friends are dropped.
		int row = m_Kernel.FindRecordString(self,
				RecordIndex.FriendRecord,
				0, TargetName);
		if (row < 0)
			return false;

		// Columns 2, 6 and 8 are level, slave type and home level in the layout AddFriend writes.
		m_Kernel.SetRecordInt(self, RecordIndex.FriendRecord, row, 2, Level);
		m_Kernel.SetRecordInt(self, RecordIndex.FriendRecord, row, 6, SlaveType);
		m_Kernel.SetRecordInt(self, RecordIndex.FriendRecord, row, 8, HomeLevel);
		return true;
	}

	/*
	 * 刷新仇敌数据 args[0] string, 仇敌角色名称：name args[1] int, 仇敌角色等级：level
	 */
	boolean RefreshEnemyInfo(FIXEDNESSID self, VarList args) {
		// Only the level is refreshed for enemies, in column 2.
		String TargetName = args.StringValue(0);
		int Level = args.IntValue(1);

		int row = m_Kernel.FindRecordString(self,
				RecordIndex.EnemyRecord,
				0, TargetName);
		if (row < 0)
			return false;

		m_Kernel.SetRecordInt(self, RecordIndex.EnemyRecord, row, 2, Level);
		return true;
	}

	/*
	 * args[0] string, 好友角色名称：SrcName
	 */
	public static int OnCommandGetFriendInfo(FIXEDNESSID self,
			FIXEDNESSID send, VarList args) {
		// Answers a refresh request: the requester's name comes in, and this player's name, level,
		// slave type and home level go back with command 15.
		if (args.Size() != 1)
			return 1;

		String SrcName = args.StringValue(0);
		VarList msg = new VarList();
		msg.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		msg.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Level));
		msg.AddInt(m_Kernel.QueryInt(self, PropertyIndex.SlaveType));
		msg.AddInt(m_Kernel.QueryInt(self, PropertyIndex.HomeLevel)); // homelevl
		m_Kernel.CommandByName(SrcName, 15, msg);
		return 1;
	}

	/*
	 * args[0] string, 好友角色名称：name args[1] int, 好友角色等级：level args[2] int,
	 * 好友角色身份：SlaveType args[3] int, 好友农场等级：homelev
	 */
	public static int OnCommandReturnFriendInfo(FIXEDNESSID self,
			FIXEDNESSID send, VarList args) {
		// Four fields are required before RefreshFrindInfo uses them.
		if (args.Size() != 4)
			return 1;

		m_This.RefreshFrindInfo(self, args);
		return 1;
	}

	/*
	 * args[0] string, 仇敌名称：SrcName
	 */
	public static int OnCommandGetEnemyInfo(FIXEDNESSID self,
			FIXEDNESSID send, VarList args) {
		// Sends only the name and level back with command 17, matching the two fields
		// RefreshEnemyInfo reads.
		if (args.Size() != 1)
			return 1;

		String SrcName = args.StringValue(0);
		VarList msg = new VarList();
		msg.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		msg.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Level));
		m_Kernel.CommandByName(SrcName, 17, msg);
		return 1;
	}

	/*
	 * args[0] string, 仇敌角色名称：name args[1] int, 仇敌角色等级：level
	 */
	public static int OnCommandReturnEnemyInfo(FIXEDNESSID self,
			FIXEDNESSID send, VarList args) {
		// Two fields are required, matching OnCommandGetEnemyInfo's reply.
		if (args.Size() != 2)
			return 1;

		m_This.RefreshEnemyInfo(self, args);
		return 1;
	}

	/*
	 * args[0] string, 仇敌名称：SrcName
	 */
	public static int OnCommandGetEnemySceneID(FIXEDNESSID self,
			FIXEDNESSID send, VarList args) {
		// This player is the sought enemy; its logic scene id goes back to the seeker with command
		// 19.
		if (args.Size() != 1)
			return 1;

		String SrcName = args.StringValue(0);
		VarList msg = new VarList();
		msg.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		msg.AddInt(m_Kernel.QueryInt(self, PropertyIndex.LogicSceneID));
		m_Kernel.CommandByName(SrcName, 19, msg);
		return 1;
	}

	/**
	 * An unknown scene id gives null and counts as not reachable; otherwise the scene's CanEnemy
	 * field must equal 1.
	 */
	public boolean CheckSceneGoEnemy(int LogicSceneID) {
		SceneInfo sceneInfo = m_SceneSystem.GetSceneInfo(LogicSceneID);
		if (sceneInfo == null) {
			return false;
		}
		return sceneInfo.CanEnemy == 1;
	}

	/*
	 * args[0] string, 仇敌名称：SrcName args[1] int, 仇敌逻辑场景 LogicSceneID
	 */
	public static int OnCommandReturnEnemySceneID(FIXEDNESSID self,
			FIXEDNESSID send, VarList args) {
		// Expects the enemy's name and scene id from OnCommandGetEnemySceneID.
		if (args.Size() != 2)
			return 1;

		String TargetName = args.StringValue(0);
		int LogicSceneID = args.IntValue(1);
		// Checks run in order: the enemy's scene must allow seeking, must differ from the seeker's
		// scene, and must accept a switch; each failure shows a message and charges nothing.
		if (!m_This.CheckSceneGoEnemy(LogicSceneID)) {
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL,
					1, "SceneNotGoEnemy", null,
					null);
			return 1;
		}

		int SelfLogicSceneID = m_Kernel.QueryInt(self,
				PropertyIndex.LogicSceneID);
		// Same scene means no travel is needed, so the player is only told the enemy is already
		// there.
		if (SelfLogicSceneID == LogicSceneID) {
			VarList var = new VarList();
			var.AddString(TargetName);
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL,
					1, "EnemyAlreadyExistScene",
					var, null);
			return 1;
		}

		if (!m_SceneSystem.CanSwitchScene(self, LogicSceneID)) {
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL,
					1, "SceneNotGoEnemy", null,
					null);
			return 1;
		}

		// Charge and switch happen only here, after every check has passed; the amount 1 matches
		// the check in CanGotoEnemyScene.
		m_CapitalSysetm.DecCapital(self, 2, 1, 26, "");
		m_SceneSystem.SwitchSceneUnCheck(self, LogicSceneID);
		return 1;
	}

	/*
	 * 家园好友被好友删除 公共函数 args[0]
	 */
	public static int OnCommandHomeFriendBeDel(FIXEDNESSID self,
			FIXEDNESSID send, VarList args) {
		// An empty name is ignored before any lookup.
		String srcName = args.StringValue(0);
		if ("".equals(srcName)) {
			return 1;
		}

		int row = m_Kernel.FindRecordString(self, RecordIndex.FriendRecord,
				0, srcName);
		/* 1：在游戏服上查看友方是否存在, 存在则解除家园好友关系，不存在直接返回 */
		if (-1 == row) {
			return 1;
		}
		// The row stays and only the flag is reset, matching what the deleting player did on its
		// side.
		m_Kernel.SetRecordInt(self, RecordIndex.FriendRecord, row,
				7,
				0);
		/*2：更新客户端好友列表*/
		m_Kernel.CommandByName(srcName, 300, null);
		// Command 300 goes to both players so each client's list reflects the change.
		m_Kernel.Command(self, 300, null);
		return 1;
	}

	/*
	 * 家园好友添加应答 args[0]
	 */
	public static int OnCommandHomeFriendAgree(FIXEDNESSID self,
			FIXEDNESSID send, VarList args) {
		// Arrives as command 294 from a player who accepted, carrying that player's name.
		String destName = args.StringValue(0);

		// Without a row for the name only the 290 reply below is sent; no row is created here.
		int rowIndex = m_Kernel.FindRecordString(self,
				RecordIndex.FriendRecord,
				0,
				destName);
		// 好友记录表中存在
		if (-1 != rowIndex) {
			// A home friend cannot also be an enemy, so any enemy row for the same name is removed
			// next.
			m_Kernel.SetRecordInt(self, RecordIndex.FriendRecord, rowIndex,
					7,
					1);
			// 如果自己的仇敌希望列表里面有对方，则删除
			m_This.DelEnemy(self, destName);
		}
		/*2：更新客户端好友列表*/
		VarList var = new VarList();
		// Command 290 tells the accepting player this player's name.
		var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		m_Kernel.CommandByName(destName, 290, var);
		return 1;
	}

	/*
	 * 家园添加 args[0]~args[6] 依次为
	 * [名称，性别，等级，国籍，称号，奴婢类型，家园等级]
	 */
	public static int OnCommandHomeFriendAddOnly(FIXEDNESSID self,
			FIXEDNESSID send, VarList args) {
		// Seven fields as sent by AddHomeFriend; any other size is ignored.
		if (7 != args.Size()) {
			return 1;
		}

		String srcName = args.StringValue(0);
		int row = m_Kernel.FindRecordString(self, RecordIndex.FriendRecord,
				0, srcName);
		// A full list matters only when a new row would be needed; an existing friend can still be
		// upgraded.
		boolean isFull = m_Kernel.GetRecordRows(self,
				RecordIndex.FriendRecord) >= m_Kernel.QueryInt(self,
				PropertyIndex.MaxFriend);
		/*1：如果页面好友列表中不存在，且好友栏位已满，则返回*/
		if (-1 == row && isFull) {
			// 发送错误提示【好友栏位已满，无法为对方添加公共好友】
			VarList var = new VarList();
			// The requester is told through command 298, whose handler shows the first string as
			// the message key and the rest as its parameters.
			var.AddString("Common_FriendIsMax_1");
			var.AddString("");
			m_Kernel.CommandByName(srcName, 298, var);
			return 1;
		}
		
		// The full seven-field args become the box's data, which OnMessageHomeFriendAdd needs to
		// build a new row on acceptance.
		VarList v = new VarList();
		v.AddString(srcName);
		VarList par = new VarList();
		par.AddString(srcName);
		// Button type 259 is used for every yes/no prompt in this class.
		m_Kernel.ShowMsgBox(
					self,				// 玩家
					MsgBoxDefine.MSGBOX_HOME_FRIEND_ADD, // 消息框类型
					259,	// 按钮类型
					"Common_AddFriendPrompt",										// 提示文本
					par,											// 提示文本参数
					args											// 确定消息框后所需数据

			);
		return 1;

	}

	/*
	 * 家园添加逻辑 args[0] 源玩家 name args[1] 加为好友关系 args[2] 本玩家是否在源玩家的好友列表中，否1，是2
	 */
	public static int OnCommandHomeSrcIsDestF(FIXEDNESSID self,
			FIXEDNESSID send, VarList args) {
		// No size check; the three fields come from OnCustomAddFriend through command 297.
		String srcName = args.StringValue(0);
		int addRelation = args.IntValue(1);
		// 1 means this player is not in the source's friend record and 2 means it is.
		int destIsCommFri = args.IntValue(2);
		String destName = m_Kernel.QueryString(self, PropertyIndex.Name);
		
		
		// Only an ordinary friend row (flag 0) takes the first branch; a home-friend row takes
		// neither branch and returns.
		int row = m_Kernel.FindRecordString(self, RecordIndex.FriendRecord,
				0, srcName);
		/*1：如果页面好友列表中存在且不是家园好友，则对之方发起邀请*/
		if (row > -1
				&& 0 == m_Kernel
						.QueryRecordInt(self, RecordIndex.FriendRecord, row,
								7)) {
			/*如果本玩家不在源玩家的好友列表中*/
			if (1 == destIsCommFri) {
				// 邀请【是否加为家园好友】
				VarList var = new VarList();
				// This ten-field reply lets the source add this player as an ordinary friend
				// through OnCommandBackAddFriend before the home question is answered.
				var.AddString(destName);
				var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Sex));
				var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Level));
				var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Nation));
				var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Popsinger));
				var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.SlaveType));
				var.AddInt(0);
				var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.HomeLevel));
				var.AddInt(0);
				var.AddInt(0);
				// Command 21 carries home flag 0 and zero canhelp and cansteal.
				m_Kernel.CommandByName(srcName, 21, var);
				// 提示是否加为好友
			      VarList param = new VarList();
					param.AddString(srcName);

					VarList info = new VarList();
					info.AddString(srcName);
			
					// Accepting runs OnMessageFriendAdd, which finds the source already in the
					// record and sends 294 both ways to set the home flag.
					m_Kernel.ShowMsgBox(
							self,							// 玩家
							MsgBoxDefine.MSGBOX_FRIEND_ADD, // 消息框类型
							259,	// 按钮类型
							"Common_AddFriendPrompt",										// 提示文本
							info,	// 提示文本参数
							param											// 确定消息框后所需数据

					);
			} else if (2 == destIsCommFri) {
				// 提示是否加为家园好友
				VarList par = new VarList();
				// Both already list each other, so only the home-friend question is asked.
				par.AddString(srcName);
				// The three-field args become the box's data; OnMessageHomeFriendAdd only needs a
				// new row when the source is missing, and then requires seven fields.
				m_Kernel.ShowMsgBox(
						self,
						MsgBoxDefine.MSGBOX_HOME_FRIEND_ADD,
						259,
						"Lang_Friend_002",
						par,
						args);

			}

			return 1;
		}
		/*2：如果页面好友列表中不存在，且本玩家也不在源玩家的好友列表中，则发起加为好友的请求*/
		if (-1 == row && 1 == destIsCommFri) {
			// Neither player lists the other, so this player sends command 20 to itself and
			// OnCommandBeAddFriend replies to the source and asks this player.
			VarList var = new VarList();
			var.AddString(srcName);
			var.AddInt(addRelation);
			// A missing row with flag 2 matches no branch and ends without a reply.
			m_Kernel.Command(self, 20, var);
			return 1;
		}
		return 1;
	}

	/*服务器端提示信息*/
	public static int OnCommandMsgboxTips(FIXEDNESSID self,
			FIXEDNESSID send, VarList args) {
		// The first entry is the message key; PopFirst removes it so the rest become the message
		// parameters, e.g. (Common_FriendIsMax_1, "") shows that key with one empty parameter.
		String tipsStr = args.StringValue(0);
		args.PopFirst();
		m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL,
				1, tipsStr, args, null);
		return 1;
	}

	// 添加好友
	public static int OnMessageFriendAdd(FIXEDNESSID self, Integer msgType,
			Integer result, VarList args) {

		// 添加好友
		if (msgType.intValue() == MsgBoxDefine.MSGBOX_FRIEND_ADD
				&& result.intValue() == 1) {
			// Only a yes answer to MSGBOX_FRIEND_ADD is handled; a no or another box type just
			// returns 1.
			String srcName = args.StringValue(0);
			String beAddName = m_Kernel.QueryString(self, PropertyIndex.Name);
			VarList var = new VarList();
			var.AddString(beAddName);
			// Command 294 runs OnCommandHomeFriendAgree on the source, which sets its home flag
			// for this player if it has a row.
			m_Kernel.CommandByName(srcName, 294, var);
			/* 1：在自己的好友希望列表中查看友方是否存在，存在则更新家园好友关系 */
			int row = m_Kernel.FindRecordString(self,
					RecordIndex.FriendRecord,
					0, srcName);
			// With a row already present, command 294 is also sent to this player itself, so its
			// own flag for the source becomes 1.
			if (-1 != row) {
				var = new VarList();
				var = new VarList();
				var.AddString(srcName);
				m_Kernel.Command(self, 294, var);
				return 1;
			}
			// Without a row a fresh friend request starts with relation 2, so the source's reply
			// carries home flag 1 and this player adds it as a home friend.
			m_This.AddFriend(self, srcName, 2);
			return 1;
		}
		return 1;
	}

	/*
	 * 家园好友添加 msgType 添加好友的类型：MSGBOX_HOME_FRIEND_ADD result：0代表否，1代表是
	 */

	public static int OnMessageHomeFriendAdd(FIXEDNESSID self, Integer msgType,
			Integer result, VarList args) {
		// 添加好友
		if (msgType.intValue() == MsgBoxDefine.MSGBOX_HOME_FRIEND_ADD && result.intValue() == 1) {
			// Only a yes answer to MSGBOX_HOME_FRIEND_ADD is handled.
			String srcName = args.StringValue(0);
			String destName = m_Kernel.QueryString(self, PropertyIndex.Name);
			// 向源玩家发送自己同意邀请消息和自己的信息
			VarList varAgree = new VarList();
			varAgree.AddString(destName);
			// The source sets its home flag through command 294 and then shows Lang_Friend_003
			// with this player's name through command 298.
			m_Kernel.CommandByName(srcName, 294, varAgree);
			// 发送提示给对方：双方已是家园好友
			varAgree = new VarList();
			varAgree.AddString("Lang_Friend_003");
			varAgree.AddString(destName);
			m_Kernel.CommandByName(srcName, 298, varAgree);

			// 在自己的好友希望列表中查看友方是否存在
			int row = m_Kernel.FindRecordString(self, RecordIndex.FriendRecord,
					0,
					srcName);
			// An existing row only needs its flag set, done by sending command 294 to this player
			// itself.
			if (-1 != row) {
				VarList var = new VarList();
				var.AddString(srcName);
				m_Kernel.Command(self, 294, var);
				return 1;
			}
			// A new row needs the profile; data from OnCommandHomeSrcIsDestF has three fields and
			// stops here, while AddHomeFriend's seven-field data continues.
			if (7 != args.Size()) {
				return 1;
			}
			// 不存在则添加为家园好友
			int sex = args.IntValue(1);
			// Indices 1 to 6 follow AddHomeFriend's order: sex, level, nation, popsinger, slave
			// type, home level.
			int level = args.IntValue(2);
			int nation = args.IntValue(3);
			int popsinger = args.IntValue(4);
			int slaveType = args.IntValue(5);
			// The row is created directly as a home friend, with both harvest hints off.
			int isHomeFriend = 1;
			int homelev = args.IntValue(6);
			int canhelp = 0;
			int cansteal = 0;

			// Same ten-field order as command 21, which AddFriend expects.
			VarList var = new VarList();
			var.AddString(srcName);
			var.AddInt(sex);
			var.AddInt(level);
			var.AddInt(nation);
			var.AddInt(popsinger);
			var.AddInt(slaveType);
			var.AddInt(isHomeFriend);
			var.AddInt(homelev);
			var.AddInt(canhelp);
			var.AddInt(cansteal);
			// 同意则添加好友
			if (m_This.AddFriend(self, var)) {
				VarList Param = new VarList();
				Param.AddString(srcName);
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL,
						1,
						m_This.Friend_Hint_AddSuccess, Param, null);
				// 删除仇敌
				m_This.DelEnemy(self, srcName);
			}

			return 1;
		}
		return 1;
	}

	/*
	 * 能否寻敌
	 */
	boolean CanGotoEnemyScene(FIXEDNESSID self, String TargetName) {
		// Checks run in order: the target must be an enemy, this player must not be in a team, the
		// target must be online, and one unit of capital type 2 must be affordable; each failure
		// is silent.
		if (!m_This.IsInEnemyRec(self, TargetName)) {
			return false;
		}
		// 是否在队伍中
		if (m_TeamSystem.IsInTeam(self)) {
			// Team members cannot seek an enemy at all.
			return false;
		}

		// 对方是否在线
		if (!m_Kernel.FindPlayerGameWorld(TargetName)) {
			return false;
		}

		// 货币是否足够
		if (m_CapitalSysetm.CanDecCapital(self, 2, 1, 26) < 1) {
			// The affordability check happens before the round trip, while the charge waits for
			// OnCommandReturnEnemySceneID.
			return false;
		}
		return true;
	}

	/*
	 * 寻敌 args[0] string, 仇敌角色名称：name
	 */
	public static int OnCustomGotoEnemyScene(FIXEDNESSID self,
			FIXEDNESSID send, VarList args) {
		// Expects only the enemy's name.
		if (args.Size() != 1)
			return 1;

		String TargetName = args.StringValue(0);
		if (!m_This.CanGotoEnemyScene(self, TargetName)) {
			return 1;
		}

		VarList msg = new VarList();
		msg.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		// Command 18 asks the enemy for its scene id; the reply arrives as command 19.
		m_Kernel.CommandByName(TargetName, 18, msg);
		return 1;
	}

	/*
	 * 设置对方拒收邮件 args[0] targetName args[1]filtrEnemyMail：0不拒收1拒收
	 */
	public static int OnCustomSetCoverEnemyMail(FIXEDNESSID self,
			FIXEDNESSID send, VarList args) {

		// Expects the enemy name and the flag, 0 to accept mail and 1 to refuse it.
		if (args.Size() != 2)
			return 1;

		String targetName = args.StringValue(0);
		int filtrEnemyMail = args.IntValue(1);

		// A name not in the enemy record is ignored.
		int row = m_Kernel
		.FindRecordString(
				self,
                RecordIndex.EnemyRecord,
				0,
				targetName);
		if (row < 0) {
			return 1;
		}
		// The mail server hears of the new flag with message 17 only when the record write
		// succeeds.
		if(m_Kernel.SetRecordInt(self, RecordIndex.EnemyRecord, row, 6, filtrEnemyMail)){
		/* 向邮件服务器发送设置拒收邮件事件 */
		VarList msg = new VarList();
		msg.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		msg.AddString(targetName);
		msg.AddInt(filtrEnemyMail);
		m_Kernel.SendToDomain(DomainDefine.SERVER_MIAL,
				17, msg);
		}
		return 1;
	}

	/**
	 * 能否加为家园好友
	 */
	private boolean CanAddHomeFriend(FIXEDNESSID self, String beAddName) {
		// Blank names and the player's own name are refused silently, and an offline target gets a
		// message; unlike CanAddFriend, list size is not checked because no row is added.
		if (beAddName.trim().length() == 0) {
			return false;
		}

		// 不能加自己
		if (m_Kernel.QueryString(self, PropertyIndex.Name).toLowerCase()
				.equals(beAddName.toLowerCase())) {
			return false;
		}
		// 目标是否在线
		if (!m_Kernel.FindPlayerGameWorld(beAddName)) {
			VarList msg = new VarList();
			msg.AddString(beAddName);
			m_Kernel.ShowMsgBox(self,
					MsgBoxDefine.MSGBOX_NORMAL,
					1,
					Friend_Err_NotOnline, msg, null);
			return false;
		}
		return true;
	}

	/*
	 * args[0] type 1:好友 2:仇敌
	 */
	public static int OnCustomOpenFriendDlg(FIXEDNESSID self,
			FIXEDNESSID player, VarList args) {
		// Expects one integer: 1 refreshes friends and 2 refreshes enemies; any other value does
		// nothing.
		if (args.Size() != 1)
			return 1;

		// Read once because each online enemy is sent this name.
		int type = args.IntValue(0);
		String SelfName = m_Kernel.QueryString(self, PropertyIndex.Name);

		if (type == 1) {
			m_This.RefreshPlayerFriends(self);
		}

		if (type == 2) {
			int rows = m_Kernel
					.GetRecordRows(self, RecordIndex.EnemyRecord);
			for (int i = 0; i < rows; i++) {
				String FriendName = m_Kernel.QueryRecordString(self,
						RecordIndex.EnemyRecord, i, 0);
				// Online enemies get column 5 set to 1 and command 16, whose reply updates their
				// level; offline ones get 0.
				if (m_Kernel.FindPlayerGameWorld(FriendName)) {
					// 更改成在线状态
					m_Kernel.SetRecordInt(self,
							RecordIndex.EnemyRecord, i,
							5, 1);
					// 通知更新仇敌信息
					VarList enemyVar = new VarList();
					enemyVar.AddString(SelfName);
					m_Kernel.CommandByName(FriendName, 16,
							enemyVar);
				} else {
					// 更改成下线状态
					m_Kernel.SetRecordInt(self,
							RecordIndex.EnemyRecord, i,
							5, 0);
				}
			}
		}
		return 1;
	}

	/**
	 * For each friend row, online friends get column 5 set to 1 and command 14, whose reply
	 * through command 15 updates level, slave type and home level; offline friends get 0 and keep
	 * their old data.
	 */
	public void RefreshPlayerFriends(FIXEDNESSID self) {
		String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
		// 刷新好友列表信息
		int rows = m_Kernel.GetRecordRows(self,
				RecordIndex.FriendRecord);
		for (int i = 0; i < rows; i++) {
			String FriendName = m_Kernel.QueryRecordString(self,
					RecordIndex.FriendRecord, i, 0);
			if (m_Kernel.FindPlayerGameWorld(FriendName)) {
				// 更改成在线状态
				m_Kernel.SetRecordInt(self,
						RecordIndex.FriendRecord, i,
						5,
						1);
				// 通知更新好友信息
				VarList friendVar = new VarList();
				friendVar.AddString(selfName);
				m_Kernel.CommandByName(FriendName, 14,
						friendVar);
			} else {
				// 更改成下线状态
				m_Kernel.SetRecordInt(self,
						RecordIndex.FriendRecord, i,
						5,
						0);
			}
		}
	}

	boolean IsInFriendRec(FIXEDNESSID self, String TargetName) {
		if (m_Kernel
				.FindRecordString(
						self,
						RecordIndex.FriendRecord,
						0,
						TargetName) != -1) {
			return false;
		}
		return true;
	}

	/**
	 * True only when the enemy record has a row whose column 0 matches the name.
	 */
	boolean IsInEnemyRec(FIXEDNESSID self, String TargetName) {
		if (m_Kernel.FindRecordString(self, RecordIndex.EnemyRecord,
				0, TargetName) != -1) {
			return true;
		}
		return false;
	}

	boolean LoadResource() {
		String workpath = m_Kernel.GetWorkPath();
		// The file path is built from the kernel's work path, so the ini must sit under
		// Resource/interaction.
		String interactionPath = workpath + "/Resource/interaction/interaction.ini";
		Ini interactionIni = new Ini(interactionPath);
		if (!interactionIni.LoadIniFile()) {
			return false;
		}
		// Without the interaction section the limits keep their field defaults.
		int friendindex = interactionIni.FindSection("interaction");
		if (friendindex == -1) {
			m_Kernel.Trace("not find section:friend in interaction.ini");
			return false;
		}

		// Integer.valueOf throws NumberFormatException on a non-numeric value, and that exception
		// leaves this method instead of a false result.
		m_InitFriendCount = Integer.valueOf(interactionIni.GetKeyValue(
				friendindex, "InitFriendCount", "20"));
		m_MaxFriendCount = Integer.valueOf(interactionIni.GetKeyValue(
				friendindex, "MaxFriendCount", "100"));
		m_InitEnemyCount = Integer.valueOf(interactionIni.GetKeyValue(
				friendindex, "InitEnemyCount", "20"));
		m_MaxFriendCount = Integer.valueOf(interactionIni.GetKeyValue(
				friendindex, "MaxFriendCount", "100"));
		ArrayList<String> tempListStr = new ArrayList<String>();
		// The per-thread array is reused, so each call only replaces slot 0 with a fresh list.
		Object[] obj = m_LocalParameters.get();
		if (obj == null){
			obj = new Object[1];
			m_LocalParameters.set(obj);
		}
		obj[0] = tempListStr;
		// The script receives the array holding the empty list; title and content are read back
		// from entries 0 and 1.
		m_Kernel.JsRunFun("friend/InitProp.js", "InitPropAddFriendWord", obj);
		// If the script adds fewer than two entries, get throws IndexOutOfBoundsException.
		m_AddFriendWordTitle = tempListStr.get(0);
		m_AddFriendWordContent = tempListStr.get(1);
		

		return true;
	}

}
