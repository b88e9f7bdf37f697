package com.d2.serv.game.CompeteModule;

import com.d2.serv.game.Interface.IAdultSystem;
import com.d2.serv.game.Interface.IAsynSystem;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.ICompeteSystem;
import com.d2.serv.game.Interface.IDropLogSystem;
import com.d2.serv.game.Interface.IEquipSystem;
import com.d2.serv.game.Interface.IFightSystem;
import com.d2.serv.game.Interface.IIdentifySystem;
import com.d2.serv.game.Interface.ILevelSystem;
import com.d2.serv.game.Interface.IMailSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Interface.IPetSystem;
import com.d2.serv.game.Interface.IStateSystem;
import com.d2.serv.game.Interface.ITollGateSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.DomainRecordDefine;
import com.d2.serv.game.Public.Fight;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * <p>
 * Title: 竞技场系统
 * </p>
 *
 */
public class CompeteSystem implements ICompeteSystem {
	/** 环境核心 */
	static com.d2.serv.game.Kernel.KernelPublic.IKernel m_Kernel;
	/**
	 * Set in Initialize so the static kernel handlers can call the instance helpers; it stays null
	 * until Initialize has run.
	 */
	static CompeteSystem m_This;
	/** 异步处理系统 */
	static IAsynSystem m_AsynSystem;
	/** 战斗接口 */
	static IFightSystem m_FightSystem;
	/**
	 * Holds the ini values and the per-rank NPC, prize and honor-exchange tables; created empty in
	 * Initialize and filled by LoadResource during ThreadInitialize.
	 */
	static CompeteConfig m_CompeteConfig;
	/**
	 * Receives per-fight statistics through UpdataCompete, with a log type that tells select,
	 * boss, roll, back-attack and fortune-cat fights apart.
	 */
	static IDropLogSystem m_DropLogSystem;
	/**
	 * Supplies the equipped weapon whose resource id is copied into fight data and referee copies.
	 */
	static IEquipSystem m_EquipSystem;
	/** 宠物系统接口 */
	static IPetSystem m_PetSystem;
	/** 资金接口 */
	static ICapitalSystem m_CapitalSystem;
	static IStateSystem m_StateSystem;
	/** 邮件系统接口 */
	static IMailSystem m_MailSystem;
	/**
	 * Checks pack space before card prizes and honor exchanges, and places exchanged items.
	 */
	static IPackSystem m_PackSystem;
	/**
	 * Grants the experience bought with Honor in OnCustomScorePrize.
	 */
	static ILevelSystem m_LevelSystem;
	/**
	 * Writes the identify property count onto exchanged prize items.
	 */
	static IIdentifySystem m_IdentifySystem;

	/** 攻防战系统的接口 */
	static ITollGateSystem m_TollGateSystem;
	/**
	 * Supplies the income multiplier applied to the experience figure shown and logged after an
	 * honor exchange.
	 */
	static IAdultSystem m_AdultSystem;
	
	/**
	 * Handles card prizes (loading, looking at and taking cards); it is built with the kernel in
	 * Initialize and loads its own resources in ThreadInitialize.
	 */
	static CompetePrize m_CompetePrize;

	/** 积分兑换可兑换的道具 */
	private static final HashSet<String> m_ScorePrizeItems = new HashSet<String>();
	

	/** 主动攻击 */
	public static final int COMPETE_FIGHTTYPE_SELFATK = 1;
	/** 反攻 */
	public static final int COMPETE_FIGHTTYPE_BACKATK = 2;
	/** 挑战BOSS */
	public static final int COMPETE_FIGHTTYPE_BOSS = 3;

	/** 被攻击 */
	public static final int COMPETE_FIGHTTYPE_BEATK = 4;
	/** 骰子 */
	public static final int COMPETE_FIGHTTYPE_ROLL = 5;
	/** 招财猫 */
	public static final int COMPETE_FIGHTTYPE_CAT = 6;
	
	/** boss */
	public static final int COMPETESELECT_BOSS = -10;
	/** 招财猫 */
	public static final int COMPETESELECT_FORTUNECAT = -20;
	/** 反攻的基数 */
	public static final int COMPETESELECT_BACKATK = -1000;

	/** 初始化
	 * @param kernel IKernel
	 * @return boolean
	 */
	public boolean Initialize(com.d2.serv.game.Kernel.KernelPublic.IKernel kernel) {
		// Every handler below is static and reads the kernel from this field, so it has to be set
		// before any registered callback can fire.
		m_Kernel = kernel;
		m_This = this;
		// Modules are found by their registered names and cast to their interfaces;
		// ThreadInitialize registers the handlers that use them only afterwards.
		m_AsynSystem = (IAsynSystem) m_Kernel.FindModule("AsynSystem");
		m_FightSystem = (IFightSystem) m_Kernel.FindModule("FightSystem");
		m_DropLogSystem = (IDropLogSystem) m_Kernel.FindModule("DropLogSystem");
		m_EquipSystem = (IEquipSystem) m_Kernel.FindModule("EquipSystem");
		m_PetSystem = (IPetSystem) m_Kernel.FindModule("PetSystem");
		m_CapitalSystem = (ICapitalSystem) m_Kernel.FindModule("CapitalSystem");
		m_MailSystem = (IMailSystem) m_Kernel.FindModule("MailSystem");
		m_PackSystem = (IPackSystem) m_Kernel.FindModule("PackSystem");
		m_LevelSystem = (ILevelSystem) m_Kernel.FindModule("LevelSystem");
		m_IdentifySystem = (IIdentifySystem) m_Kernel.FindModule("IdentifySystem");
		m_TollGateSystem = (ITollGateSystem) m_Kernel.FindModule("TollGateSystem");
		m_AdultSystem = (IAdultSystem) m_Kernel.FindModule("AdultSystem");
		// The config starts empty and is only filled by LoadResource from ThreadInitialize, so
		// nothing should read it before that has run.
		m_CompeteConfig = new CompeteConfig();
		m_CompetePrize = new CompetePrize(kernel);
		return false;
	}

	/** 设置模块关联
	 * @param kernel IKernel
	 * @return boolean
	 */
	public boolean ThreadInitialize(IKernel kernel) {
		// Heartbeat 17 drives H_RefreshLookTime; OpenCompete arms it on the client and
		// OnCustomCloseCompete removes it.
		m_Kernel.DeclareHeart(17,
				this.getClass(), "H_RefreshLookTime");
		// Player lifecycle hooks: first login seeds the arena properties, load re-checks the
		// cached ranking index, and going offline leaves the arena channel.
		m_Kernel.AddCallBack("Player", "OnFirstLogin", 3,
				this.getClass(), "OnFirstLogin");
		m_Kernel.AddCallBack("Player", "OnLoadAfter", 3,
				this.getClass(), "OnLoadAfter");
		//玩家下线
		m_Kernel.AddCallBack("Player", "OnOffLine", 3,
				this.getClass(), "OnOffLine");

		// Domain replies arrive here; fight results are forwarded to the attacker as command 27,
		// which is registered below to OnCommandCompeteFilename.
		m_Kernel.AddCallBack("GameWorld", "OnDomainMessage", 3,
				this.getClass(), "OnDomainMessage");

		m_Kernel.AddCallBack("GameWorld", "OnLoad", 3,
				this.getClass(), "OnGameWorldLoad");

		// Commands on the Player class are reached through m_Kernel.Command or CommandByName, from
		// the domain side or from other modules, rather than directly from the client.
		m_Kernel.AddCommand("Player", 25,
				3, this.getClass(),
				"OnCommandLookCompeteIndexReturn");

		m_Kernel.AddCommand("Player", 26,
				3, this.getClass(),
				"OnCommandLookRoleDataReturn");

		m_Kernel.AddCommand("Player", 27,
				3, this.getClass(),
				"OnCommandCompeteFilename");

		m_Kernel.AddCommand("Player", 28,
				3, this.getClass(), "OnCommandAddScore");

		m_Kernel.AddCommand("Player", 29,
				3, this.getClass(),
				"OnCommandFirendLastWin");

		m_Kernel.AddCommand("Player", 30,
				3, this.getClass(),
				"OnCommandCompeteNew");

		m_Kernel.AddCommand("Player", 31,
				3, this.getClass(),
				"OnCommandCompeteFightInfo");
		m_Kernel.AddCommand("Player", 35,
				3, this.getClass(),
				"OnCommandFightFriendNew");

		m_Kernel.AddCommand("Player", 36,
				3, this.getClass(),
				"OnCommandFightFriendInfo");
		m_Kernel.AddCommand("Player", 37,
				3, this.getClass(),
				"OnCommandFightRoleInfo");
		m_Kernel.AddCommand("Player", 38,
				3, this.getClass(),
				"OnCommandDelFriend");

		// Customs are client requests; 81 to 88 cover select, fight, roll, close, back attack,
		// prize, cooldown refresh and boss.
		m_Kernel.AddCustom(84,
				3, this.getClass(),
				"OnCustomCloseCompete");

		m_Kernel.AddCustom(82,
				3, this.getClass(),
				"OnCustomCompeteFight");
		m_Kernel.AddCustom(81, 3, this.getClass(), "OnCustomCompeteSelect");
		m_Kernel.AddCustom(83, 3, this.getClass(), "OnCustomRollFight");
		// Level-ups push the player's fight data to the domain once competelevel is reached.
		m_Kernel.AddCommand("Player", 1, 3, this.getClass(), "OnCommandLevelUp");

		m_Kernel.AddCustom(88,
				3, this.getClass(),
				"OnCustomFightBoss");

		m_Kernel.AddCustom(85,
				3, this.getClass(),
				"OnCustomCompeteBack");

		m_Kernel.AddCustom(87,
				3, this.getClass(),
				"OnCustomRefreshTime");
		m_Kernel.AddCustom(86,
				3, this.getClass(),
				"OnCustomCompetePrize");
		// 77 fights the fortune cat and 78 handles honor exchange; 400 to 405 cover opening and
		// starting friend fights, buying a rival refresh, the card prizes and resending changed
		// equipment and skills.
		m_Kernel.AddCustom(77,
				3, this.getClass(),
				"OnCustomFightFortuneCat");
		m_Kernel.AddCustom(400,
				3, this.getClass(),
				"OnCustomOpenFriendFight");
		m_Kernel.AddCustom(401,
				3, this.getClass(),
				"OnCustomFriendFight");
		m_Kernel.AddCustom(402,
				3, this.getClass(),
				"OnCustomLookFightRole");
		m_Kernel.AddCustom(403,
				3, this.getClass(),
				"OnCustomOpenFightPrize");
		m_Kernel.AddCustom(404,
				3, this.getClass(),
				"OnCustomGetFightPrize");
		m_Kernel.AddCustom(405,
				3, this.getClass(),
				"OnCustomChangeEquipSkill");
		m_Kernel.AddCustom(78,
				3, this.getClass(),
				"OnCustomScorePrize");
		
		// Resources load after registration; LoadResource fills m_CompeteConfig and
		// m_ScorePrizeItems, and the kernel used is the one stored by Initialize, not the
		// argument.
		m_CompetePrize.LoadResource();
		LoadResource();
		return false;

	}

	/** 销毁
	 * @return boolean
	 */
	public boolean Destroy() {
		return false;
	}

	// 回调
	// ///////////////////////////////////////////////////////////////////////
	/** 游戏世界加载
	 * @param self FIXEDNESSID
	 * @param target FIXEDNESSID
	 * @param args VarList
	 * @return int
	 */
	public static int OnGameWorldLoad(FIXEDNESSID self, FIXEDNESSID target,
			VarList args) {
		return 1;
	}

	/** 玩家第一次登陆事件
	 * @param self FIXEDNESSID
	 * @param target FIXEDNESSID
	 * @param args VarList
	 * @return int
	 */
	public static int OnFirstLogin(FIXEDNESSID self, FIXEDNESSID target,
			VarList args) {
		// Seeds the score from initscore (default 1000). The value -1 in CompeteIndex and
		// CompetePrizeIndex means no ranking row and no open card round, which OnLoadAfter,
		// LookFightRole and the prize handlers test for.
		m_Kernel.SetInt(self, PropertyIndex.CompeteScore, m_CompeteConfig.GetInitScore());
		m_Kernel.SetInt(self, PropertyIndex.CompeteIndex, -1);
		m_Kernel.SetInt(self, PropertyIndex.CompetePrizeIndex, -1);
		return 1;
	}

	/**
	 * @param self FIXEDNESSID
	 * @param target FIXEDNESSID
	 * @param args VarList
	 * @return int
	 */
	public static int OnLoadAfter(FIXEDNESSID self, FIXEDNESSID target,
			VarList args) {

		// -1 means the player has no cached row in the shared ranking record, so there is nothing
		// to check.
		int oldindex = m_Kernel.QueryInt(self, PropertyIndex.CompeteIndex);
		if (oldindex == -1)
			return 1;
		// If the cached row no longer holds this player's name, the domain server is asked
		// (message 1, flag 0) to look the player up again; its reply refreshes CompeteIndex
		// through OnCommandLookCompeteIndexReturn.
		String oldname = m_Kernel.QueryDomainRecordString(
				DomainDefine.SERVER_COMPETE,
				DomainDefine.COMPETE_FIELD_COMPETE,
				DomainRecordDefine.COMPETE_COMPETERECORD, oldindex, 0);
		String myname = m_Kernel.QueryString(self, PropertyIndex.Name);
		if (!myname.equals(oldname)) {
			VarList var = new VarList();
			var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
			var.AddInt(0);
			m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 1, var);
		}
//		采集数据
		int tmpData = m_Kernel.QueryInt(self, PropertyIndex.Isdatagather);
		// Bit 0 of Isdatagather records whether this player's data was pushed while gathering is
		// on. Example: value 4 with gathering on sends the data and stores 5; value 5 with
		// gathering off stores 4.
		if (m_Kernel.getDatagather() == 1 && (tmpData & 1) == 0) {
				m_This.SendPropertyToDomain(self);
				m_Kernel.SetInt(self, PropertyIndex.Isdatagather, tmpData + 1);
		}else if (m_Kernel.getDatagather() == 0 && (tmpData & 1) > 0) {
			m_Kernel.SetInt(self, PropertyIndex.Isdatagather, tmpData - 1);
		}
		return 1;
	}

	/** 心跳刷新
	 * @param self
	 *            FIXEDNESSID
	 * @param time
	 *            Long
	 * @param callcount
	 *            Integer
	 * @return void
	 */
	public static void H_RefreshLookTime(FIXEDNESSID self, Long time,
			Integer callcount) {
		// Regenerates one free rival refresh, only when none is left and refurbishtime (default
		// 3600) has passed since CompeteLookTime; the new stamp restarts the wait. Example: stamp
		// 1000 and now 4700 give one refresh and stamp 4700.
		if (m_Kernel.QueryInt(self, PropertyIndex.CompeteLookCount) == 0) {
			int now = m_Kernel.GetGameWorldNow();
			int lasttime = m_Kernel
					.QueryInt(self, PropertyIndex.CompeteLookTime);
			if (now - lasttime >= m_CompeteConfig.GetRefurbishTime()) {
				m_Kernel.IncInt(self, PropertyIndex.CompeteLookCount, 1);
				m_Kernel.SetInt(self, PropertyIndex.CompeteLookTime, now);
			}
		}
	}

	// 功能
	// ///////////////////////////////////////////////////////////////////////
	/** 能否打开竞技场
	 * @param self
	 *            FIXEDNESSID
	 * @return boolean
	 */
	boolean CanOpenCompete(FIXEDNESSID self) {
		// Any non-zero State keeps the arena closed, and the player gets a system message.
		if (m_Kernel.QueryInt(self, PropertyIndex.State) != 0) {
			m_Kernel.SysInfo(self, 2, "FeedBack_Common_136", null);
			return false;
		}

		return true;
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @return boolean
	 */
	public boolean OpenCompete(FIXEDNESSID self) {
		if (!CanOpenCompete(self)) {
			return false;
		}

		// The daily reset runs first so the rest of the method sees today's counters.
		this.TestCompeteTime(self);

		// Same free-refresh regeneration as H_RefreshLookTime; while the wait is not over, client
		// heartbeat 17 is armed so the regeneration can run later.
		if (m_Kernel.QueryInt(self, PropertyIndex.CompeteLookCount) == 0) {
			int now = m_Kernel.GetGameWorldNow();
			int lasttime = m_Kernel
					.QueryInt(self, PropertyIndex.CompeteLookTime);
			if (now - lasttime >= m_CompeteConfig.GetRefurbishTime()) {
				m_Kernel.IncInt(self, PropertyIndex.CompeteLookCount, 1);
				m_Kernel.SetInt(self, PropertyIndex.CompeteLookTime, now);
			} else {
				m_Kernel.AddClientHeartBeatCount(self,
						17,
						(now - lasttime) * 1000, 1);
			}
		}

		m_Kernel.Custom(self, 24, null);

		// Channel 0 collects players with the arena open; OnCustomCloseCompete and OnOffLine take
		// the player out again.
		m_Kernel.CreateChannel(0);

		m_Kernel.AddChannelRole(0, self);

		// Refreshes this player's fight data in the domain ranking; SendPropertyToDomain does
		// nothing for players below the arena rank.
		m_This.SendPropertyToDomain(self);

		// An existing rival list is kept while the claimed-group record has at most three rows;
		// with no rival list, LookFightRole builds one.
		int competerows = m_Kernel.GetRecordRows(self,
				RecordIndex.CompeteClient);
		if (competerows > 0
				&& m_Kernel.GetRecordRows(self, RecordIndex.CompetePrize) <= 3) {
			// Ranked players send the domain their own name followed by the names of player rows
			// (empty column 13) not yet beaten (column 12 at most 0), so their data can be
			// refreshed.
			if (competerows > 0
					&& m_Kernel.QueryInt(self, PropertyIndex.CompeteRank) >= m_CompeteConfig
							.GetCompeteRank()) {
				VarList fightname = new VarList();
				fightname.AddString(m_Kernel.QueryString(self,
						PropertyIndex.Name));
				for (int i = 0; i < competerows; i++) {
					if (m_Kernel.QueryRecordInt(self,
							RecordIndex.CompeteClient, i, 12) <= 0
							&& m_Kernel.QueryRecordString(self,
									RecordIndex.CompeteClient, i,
									13).length() <= 0) {
						fightname.AddString(m_Kernel.QueryRecordString(self,
								RecordIndex.CompeteClient, i,
								1));
					}
				}
				m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 12, fightname);
			}

		} else {
			// No rival list yet: it is built from NPCs or, for ranked players, after a domain
			// index lookup.
			m_This.LookFightRole(self);
		}

		// These calls only send requests; the replies arrive later as commands.
		m_This.LookCompeteNewFight(self);
		m_This.LookCompeteNewFightFirend(self);

		m_This.LookFirendIndex(self);
		VarList msg = new VarList();
		VarList top = new VarList();

		// The last-win list sends each row's name and two ints in order, and is sent to the client
		// only when the record has rows.
		int rows = m_Kernel.GetDomainRecordRows(DomainDefine.SERVER_COMPETE,
				DomainDefine.COMPETE_FIELD_COMPETE,
				DomainRecordDefine.COMPETE_LASTWINREC);
		for (int i = 0; i < rows; i++) {
			msg.AddString(m_Kernel.QueryDomainRecordString(
					DomainDefine.SERVER_COMPETE,
					DomainDefine.COMPETE_FIELD_COMPETE,
					DomainRecordDefine.COMPETE_LASTWINREC, i, 0));
			msg.AddInt(m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_COMPETE,
					DomainDefine.COMPETE_FIELD_COMPETE,
					DomainRecordDefine.COMPETE_LASTWINREC, i, 1));
			msg.AddInt(m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_COMPETE,
					DomainDefine.COMPETE_FIELD_COMPETE,
					DomainRecordDefine.COMPETE_LASTWINREC, i, 2));
		}
		if (rows > 0) {
			m_Kernel.Custom(self, 2, msg);
		}
		// The top list takes up to topcount (default 10) ranking rows, each as name and column 7,
		// and is sent even when empty.
		for (int i = 0; i < m_CompeteConfig.GetTopCount()
				&& i < m_Kernel.GetDomainRecordRows(DomainDefine.SERVER_COMPETE,
						DomainDefine.COMPETE_FIELD_COMPETE,
						DomainRecordDefine.COMPETE_COMPETERECORD); i++) {
			String name = m_Kernel
					.QueryDomainRecordString(DomainDefine.SERVER_COMPETE,
							DomainDefine.COMPETE_FIELD_COMPETE,
							DomainRecordDefine.COMPETE_COMPETERECORD, i, 0);
			top.AddString(name);
			top.AddInt(m_Kernel.QueryDomainRecordInt(
					DomainDefine.SERVER_COMPETE,
					DomainDefine.COMPETE_FIELD_COMPETE,
					DomainRecordDefine.COMPETE_COMPETERECORD, i,
					7));
		}

		m_Kernel.Custom(self, 23, top);

		// Restores the card-prize view if a prize round is still open.
		m_This.SendLookCard(self);
		return true;
	}

	/**
	 * @param player
	 *            FIXEDNESSID
	 * @param value
	 *            int
	 * @return boolean
	 */
	public boolean AddScore(FIXEDNESSID player, int value) {
		// Only objects of kernel type 2 can receive score; others return false.
		if (m_Kernel.Type(player) != 2)
			return false;
		int rank = m_Kernel.QueryInt(player, PropertyIndex.CompeteRank);
		// Below the arena rank the score lives on the player; at or above it, the domain ranking
		// owns it and gets message 9 with the name and the value.
		if (rank < m_CompeteConfig.GetCompeteRank()) {
			m_Kernel.IncInt(player, PropertyIndex.CompeteScore, value);
		} else {
			VarList var = new VarList();
			var.AddString(m_Kernel.QueryString(player, PropertyIndex.Name));
			var.AddInt(value);
			m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 9, var);
		}
		return true;
	}

	// 客户端消息
	// ///////////////////////////////////////////////////////////////////////
	/** 关闭摔角
	 * @param self
	 *            FIXEDNESSID
	 * @param send
	 *            FIXEDNESSID
	 * @param args
	 *            VarList
	 * @return int
	 */
	public static int OnCustomCloseCompete(FIXEDNESSID self, FIXEDNESSID send,
			VarList args) {
		// Leaves arena channel 0 and stops client heartbeat 17 armed by OpenCompete; the player's
		// counters are left as they are.
		m_Kernel.RemoveChannelRole(0, self);
		m_Kernel.RemoveClientHeartBeat(self,
				17);
		return 1;
	}

    /** 玩家下线事件
     * @param self FIXEDNESSID
     * @param send FIXEDNESSID
     * @param args VarList
     * @return int
     */
    public static int OnOffLine(FIXEDNESSID self, FIXEDNESSID send, VarList args)
    {
        // Drops the player from arena channel 0; nothing else changes at logout.
        m_Kernel.RemoveChannelRole(0, self);
        return 1;
    }
    

	/** 选择摔角
	 * @param self
	 *            FIXEDNESSID
	 * @param send
	 *            FIXEDNESSID
	 * @param args
	 *            VarList
	 * @return int
	 */
	public static int OnCustomCompeteSelect(FIXEDNESSID self,
			FIXEDNESSID send, VarList args) {
		// args 0 is a row of the CompeteClient rival list; out-of-range rows are ignored without a
		// message.
		int index = args.IntValue(0);
		if (index >= 0
				&& index < m_Kernel.GetRecordRows(self, RecordIndex.CompeteClient)) {
			String resourceid = m_Kernel.QueryRecordString(self,
					RecordIndex.CompeteClient, index,
					13);
			// An empty column 13 marks a ranked player, whose data is requested from the domain
			// with reason 0; a non-empty one marks an NPC or referee row built locally.
			if (resourceid.length() <= 0) {
				String name = m_Kernel.QueryRecordString(self,
						RecordIndex.CompeteClient, index,
						1);
				m_This.LookRoleData(self, name, 0,
						null);
			} else {
				int rank = m_Kernel.QueryInt(self,
						PropertyIndex.CompeteRank);
				// NPC details are only shown to players below the arena rank.
				if (rank >= m_CompeteConfig.GetCompeteRank()) {
					return 1;
				}
				// Column 4 holds the NPC's index within this rank's NPC table.
				int npcindex = m_Kernel.QueryRecordInt(self,
						RecordIndex.CompeteClient, index,
						4);
				CompeteNpc cnpc = m_CompeteConfig
						.GetRankNpc(rank, npcindex);
				if (rank < m_CompeteConfig.GetCompeteRank()) {
					// The reply goes to the client as Custom 1 with fight flag 0 first, like the
					// domain lookup forwarded by OnCommandLookRoleDataReturn: name, rank, NPC
					// score, NPC index, then a fixed 0 and five 10s.
					VarList var = new VarList();
					var.AddInt(0);
					var.AddString(cnpc.m_Fight.Name);
					var.AddInt(rank);
					var.AddInt(cnpc.m_CompeteScore);
					var.AddInt(npcindex);
					var.AddInt(0);
					var.AddInt(10);
					var.AddInt(10);
					var.AddInt(10);
					var.AddInt(10);
					var.AddInt(10);
					m_Kernel.Custom(self, 1, var);

				}
			}
		}
		return 1;
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @param name
	 *            String
	 * @param reason
	 *            int
	 * @param parm
	 *            VarList
	 * @return void
	 */
	public void LookRoleData(FIXEDNESSID self, String name, int reason,
			VarList parm) {
		// Message 2 layout: target name, reason, the requesting player's name, then the values of
		// parm from 0 to Size()-1 when parm is given.
		VarList var = new VarList();
		var.AddString(name);
		var.AddInt(reason);
		var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		if (parm != null) {
			var.Unite(parm, 0, parm.Size() - 1);
		}
		m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 2, var);

	}

	/**
	 * @param self
	 *            FIXEDNESSID[]
	 * @param name
	 *            String[]
	 * @param reason
	 *            int
	 * @param parm
	 *            VarList
	 */
	public void LookMultiRoleData(FIXEDNESSID[] self, String[] name,
			int reason, VarList parm) {
		// Message 13 layout: reason, the number of players and their names, the number of extra
		// names and the names, then parm. An empty array sends a count of 0 with no names.
		VarList var = new VarList();
		var.AddInt(reason);

		int len = self.length;
		var.AddInt(len);
		for (int i = 0; i < len; i++)
			var.AddString(m_Kernel.QueryString(self[i], PropertyIndex.Name));

		len = name.length;
		var.AddInt(len);
		for (int i = 0; i < len; i++)
			var.AddString(name[i]);

		if (parm != null)
			var.Unite(parm, 0, parm.Size() - 1);

		m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 13, var);
	}

	/**
	 * @param args
	 *            VarList
	 * @return Fight
	 */
	public Fight GetCompeteMsgFight(VarList args) {
		// Reads fixed positions of a role-data VarList into a Fight; position 0 is not read, nor
		// 31 to 34 and 39 to 41. HP and MP start at their maximum, and ResourceID is left empty.
		Fight targetfight = new Fight();
		targetfight.Name = args
				.StringValue(1);
		targetfight.MaxHP = args.IntValue(2);
		targetfight.HP = targetfight.MaxHP;
		targetfight.MaxMP = args.IntValue(3);
		targetfight.MP = targetfight.MaxMP;
		targetfight.MinAtk = args
				.IntValue(4);
		targetfight.MaxAtk = args
				.IntValue(5);
		targetfight.HitMul = args
				.IntValue(6);
		targetfight.DodgeMul = args
				.IntValue(7);
		targetfight.CritMul = args
				.IntValue(8);
		targetfight.CritAttach = args
				.IntValue(9);
		targetfight.NeglectDefMul = args
				.IntValue(10);
		targetfight.NeglectDefAttach = args
				.IntValue(11);
		targetfight.Defense = args
				.IntValue(12);
		targetfight.AtkTime = args
				.IntValue(13);
		targetfight.CounterBombMul = args
				.IntValue(14);
		targetfight.VampiricHP = args
				.IntValue(15);
		targetfight.VampiricMP = args
				.IntValue(16);
		targetfight.DecDamage = args
				.IntValue(17);
		targetfight.ReboundAttach = args
				.IntValue(18);
		targetfight.AbsorptionDamage = args
				.IntValue(19);
		targetfight.PriorityMul = args
				.IntValue(20);
		targetfight.CounterMul = args
				.IntValue(21);
		targetfight.Luck = args.IntValue(22);
		targetfight.ResourceID = "";
		targetfight.Nation = args.IntValue(23);
		targetfight.Sex = args.IntValue(24);
		targetfight.PlayerAvatarID = args
				.IntValue(25);
		targetfight.Level = args.IntValue(26);
		targetfight.Popsinger = args.IntValue(27);
		targetfight.WinString = args
				.StringValue(28);
		targetfight.LostString = args
				.StringValue(29);
		targetfight.AvatarType = args
				.IntValue(30);
		targetfight.PetResourceID = args
				.StringValue(35);
		targetfight.PetConfig = args
				.StringValue(36);
		targetfight.PetGrowth = args
				.IntValue(37);
		targetfight.PetLevel = args
				.IntValue(38);
		targetfight.Weapon = args
				.StringValue(42);
		targetfight.SkillAdd0 = args
				.IntValue(43);
		targetfight.SkillAdd1 = args
				.IntValue(44);
		targetfight.SkillAdd2 = args
				.IntValue(45);
		targetfight.SkillAdd3 = args
				.IntValue(46);
		targetfight.SkillAdd4 = args
				.IntValue(47);
		targetfight.SkillAdd5 = args
				.IntValue(48);
		targetfight.SkillAdd6 = args
				.IntValue(49);
		targetfight.SkillAdd7 = args
				.IntValue(50);
		targetfight.SkillAdd8 = args
				.IntValue(51);
		targetfight.SkillAdd9 = args
				.IntValue(52);
		targetfight.ParryMul = args
				.IntValue(53);
		targetfight.Pierce = args
				.IntValue(54);
		targetfight.Tough = args
				.IntValue(55);
		// Skill lists have variable length: the attack count sits at 56 with its ids after it,
		// then the trigger count and its ids. Example: 2 attack skills are read at 57 and 58, the
		// trigger count at 59 and triggers from 60.
		int atkskillcount = args
				.IntValue(56);
		for (int i = 0; i < atkskillcount; i++) {
			// Each list is created only when its first id is read.
			if (targetfight.m_AttackSkill == null) {
				targetfight.m_AttackSkill = new ArrayList<Integer>();
			}
			targetfight.m_AttackSkill.add(args
					.IntValue(57 + i));
		}
		int triskillcount = args
				.IntValue(57 + atkskillcount);
		for (int i = 0; i < triskillcount; i++) {
			if (targetfight.m_TriggerSkill == null) {
				targetfight.m_TriggerSkill = new ArrayList<Integer>();
			}
			targetfight.m_TriggerSkill.add(args
					.IntValue(57 + atkskillcount + 1 + i));
		}
		return targetfight;
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @param send
	 *            FIXEDNESSID
	 * @param args
	 *            VarList
	 * @return int
	 */
	public static int OnCommandLookRoleDataReturn(FIXEDNESSID self,
			FIXEDNESSID send, VarList args) {
		// Only fight flag 0 (a plain lookup) is handled; other values are dropped.
		int fight = args.IntValue(0);
		if (fight == 0) {
			// 如果查看对方，不是我上次查看的的名字也告诉域服务器
			if (args.IntValue(4) <= m_Kernel
					.QueryInt(self, PropertyIndex.CompeteIndex)) {
				VarList var = new VarList();
				var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
				var.AddInt(0);
				m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 1, var);
			}
			m_Kernel.Custom(self, 1, args);
		}
		return 1;
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @return boolean
	 */
	boolean CanCompeteFight(FIXEDNESSID self) {
		// Checks run in order: pending asynchronous work, cooldown, State, then the daily count.
		// Only the last step can charge money, so a rejected player is never charged.
		if (m_AsynSystem.IsWait(self)) {
			m_Kernel.SysInfo(self, 2, "FeedBack_Common_113", null);
			return false;
		} else {
			int competetime = m_Kernel.QueryInt(self,
					PropertyIndex.CompeteTime);
			// The cooldown needs strictly more than competecd (default 60) since the last fight:
			// after a fight at 100, a try at 160 is rejected and one at 161 passes.
			if (m_Kernel.GetGameWorldNow() - competetime <= m_CompeteConfig
					.GetCompeteCD()) {
				m_Kernel.SysInfo(self, 2, "FeedBack_Common_115", null);
				return false;
			} else if (m_Kernel.QueryInt(self, PropertyIndex.State) != 0) {
				m_Kernel.SysInfo(self, 2, "FeedBack_Common_113", null);
				return false;
			} else {
				int count = m_Kernel.QueryInt(self,
						PropertyIndex.CompeteCount);
				// With no free fights left, one fight is bought for onemoney (default 100) if
				// CanDecCapital reports at least that much. The count is set to 1 so the caller's
				// decrement brings it back to 0.
				if (count <= 0) {
					// 扣钱
					if (m_CapitalSystem.CanDecCapital(self,
							2,
							m_CompeteConfig.GetOneMoney(),
							47) < m_CompeteConfig
							.GetOneMoney()) {
						m_Kernel.SysInfo(self, 2, "FeedBack_Common_114", null);
						return false;
					}
					m_CapitalSystem.DecCapital(self,
							2,
							m_CompeteConfig.GetOneMoney(),
							47, "");

					m_Kernel.SetInt(self, PropertyIndex.CompeteCount, 1);
				}
				return true;
			}
		}
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @param targetname
	 *            String
	 * @return boolean
	 */
	boolean CanBackAtk(FIXEDNESSID self, String targetname) {
		// Same wait and cooldown checks as CanCompeteFight but without the State check; money is
		// only taken after every affordability check has passed.
		if (m_AsynSystem.IsWait(self)) {
			m_Kernel.SysInfo(self, 2, "FeedBack_Common_113", null);
			return false;
		} else {
			int competetime = m_Kernel.QueryInt(self,
					PropertyIndex.CompeteTime);
			if (m_Kernel.GetGameWorldNow() - competetime <= m_CompeteConfig
					.GetCompeteCD()) {
				m_Kernel.SysInfo(self, 2, "FeedBack_Common_115", null);
				return false;
			}

			// CompeteBackRec keeps, per target name, how many back attacks were made today;
			// TestCompeteTime clears it each day.
			int index = m_Kernel.FindRecordString(self,
					RecordIndex.CompeteBackRec, 0, targetname);

			int money = 0;
			int backcount = 0;
			if (index != -1) {
				backcount = m_Kernel.QueryRecordInt(self,
						RecordIndex.CompeteBackRec, index, 1);
				// The first back attack on a name costs no back money; each later one costs
				// backmoney (default 200) times the attacks so far. Example: after two earlier
				// attacks the price is 400.
				money = m_CompeteConfig.GetInitBackMoney() * backcount;
				if (m_CapitalSystem.CanDecCapital(self,
						2, money,
						47) < money) {
					m_Kernel.SysInfo(self, 2, "FeedBack_Common_123", null);
					return false;
				}
			}
			int backmoney = money;
			int atkmoney = 0;
			int count = m_Kernel.QueryInt(self,
					PropertyIndex.CompeteCount);
			// With no free fights left, the one-fight price is added and the whole sum is checked
			// at once; the count becomes 1 for the caller's decrement.
			if (count <= 0) {
				money += m_CompeteConfig.GetOneMoney();
				atkmoney = m_CompeteConfig.GetOneMoney();
				if (m_CapitalSystem.CanDecCapital(self,
						2, money,
						47) < money) {
					m_Kernel.SysInfo(self, 2, "FeedBack_Common_114", null);
					return false;
				}
				m_Kernel.SetInt(self, PropertyIndex.CompeteCount, 1);
			}

			// The two parts are deducted separately under different log reasons, 74 for the back
			// attack and 47 for the bought fight.
			if (backmoney > 0) {
				m_CapitalSystem.DecCapital(self,
						2, backmoney,
						74, "");
			}
			if (atkmoney > 0) {
				m_CapitalSystem.DecCapital(self,
						2, atkmoney,
						47, "");
			}

			// The counter only rises after payment, so a rejected attempt leaves it as it was.
			if (index != -1) {
				m_Kernel.SetRecordInt(self, RecordIndex.CompeteBackRec,
						index, 1, backcount + 1);
			} else {
				VarList addrows = new VarList();
				addrows.AddString(targetname);
				addrows.AddInt(1);
				m_Kernel.AddRecordRows(self, RecordIndex.CompeteBackRec, -1,
						addrows);
			}

		}
		return true;
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @param target
	 *            FIXEDNESSID
	 * @param args
	 *            VarList
	 * @return int
	 */
	public static int OnCustomFightBoss(FIXEDNESSID self, FIXEDNESSID target,
			VarList args) {
		// Boss fights need a rank below the configured maximum and a score of at least the rank's
		// end score.
		int rank = m_Kernel.QueryInt(self, PropertyIndex.CompeteRank);
		if (rank >= m_CompeteConfig.GetMaxRank()) {
			return 1;
		}

		int score = m_Kernel.QueryInt(self, PropertyIndex.CompeteScore);
		if (score < m_CompeteConfig.GetRankEndScore(rank)) {
			return 1;
		}

		// CompeteSelect -10 with IsRoll 0 routes the result to the boss branch of
		// OnCommandCompeteFilename.
		m_Kernel.SetInt(self, PropertyIndex.CompeteSelect, COMPETESELECT_BOSS);

		m_Kernel.SetInt(self, PropertyIndex.CompeteIsRoll, 0);

		// The boss is the last NPC configured for the rank.
		int npcindex = m_CompeteConfig.GetRankNpcCount(rank) - 1;
		Fight npc = m_CompeteConfig.GetRankNpc(rank, npcindex).m_Fight;

		// Boss fights stamp the cooldown but skip CanCompeteFight, so they neither use a daily
		// fight nor cost money.
		m_Kernel.SetInt(self, PropertyIndex.CompeteTime,
				m_Kernel.GetGameWorldNow());
		m_FightSystem.Fight(self, npc,
				3);
		return 1;
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @param target
	 *            FIXEDNESSID
	 * @param args
	 *            VarList
	 * @return int
	 */
	public static int OnCustomFightFortuneCat(FIXEDNESSID self,
			FIXEDNESSID target, VarList args) {
		// Only allowed after OnCommandCompeteFilename set IsRoll to 2; resetting it to 0 here
		// makes the offer single use.
		if (m_Kernel.QueryInt(self, PropertyIndex.CompeteIsRoll) != 2) {
			return 1;
		}

		int rank = m_Kernel.QueryInt(self, PropertyIndex.CompeteRank);

		m_Kernel.SetInt(self, PropertyIndex.CompeteIsRoll, 0);
		m_Kernel.SetInt(self, PropertyIndex.CompeteSelect, COMPETESELECT_FORTUNECAT);

		// The fortune cat is the second-to-last NPC of the rank, just before the boss.
		int npcindex = m_CompeteConfig.GetRankNpcCount(rank) - 2;
		Fight npc = m_CompeteConfig.GetRankNpc(rank, npcindex).m_Fight;

		m_Kernel.SetInt(self, PropertyIndex.CompeteTime,
				m_Kernel.GetGameWorldNow());
		m_FightSystem.Fight(self, npc,
				3);
		return 1;
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @param target
	 *            FIXEDNESSID
	 * @param args
	 *            VarList
	 * @return int
	 */
	public static int OnCustomOpenFriendFight(FIXEDNESSID self,
			FIXEDNESSID target, VarList args) {
		// Only for ranked players that have a known CompeteIndex.
		int myrank = m_Kernel.QueryInt(self, PropertyIndex.CompeteRank);

		if (myrank < m_CompeteConfig.GetCompeteRank()) {
			return 1;
		}

		int oldindex = m_Kernel.QueryInt(self, PropertyIndex.CompeteIndex);
		if (oldindex == -1)
			return 1;

		int rows = m_Kernel.GetDomainRecordRows(DomainDefine.SERVER_COMPETE,
				DomainDefine.COMPETE_FIELD_COMPETE,
				DomainRecordDefine.COMPETE_COMPETERECORD);

		// The window starts 30 rows above the player's index and spans up to 60 rows, clipped to
		// the record. Example: index 10 gives rows 0 to 59, cut to 0 to 39 if the record has 40
		// rows.
		int minindex = oldindex - 30;
		if (minindex < 0)
			minindex = 0;

		int maxindex = minindex + 60;
		if (maxindex >= rows)
			maxindex = rows;

		// The list is rebuilt from scratch each time it is opened.
		m_Kernel.ClearRecord(self, RecordIndex.CompeteFriend);

		String myname = m_Kernel.QueryString(self, PropertyIndex.Name);
		int allcount = maxindex - minindex;

		// With fewer than 7 rows, all of them are taken except the one with the player's own name.
		if (allcount < 7) {
			for (int i = minindex; i < maxindex; i++) {
				String name = m_Kernel.QueryDomainRecordString(
						DomainDefine.SERVER_COMPETE,
						DomainDefine.COMPETE_FIELD_COMPETE,
						DomainRecordDefine.COMPETE_COMPETERECORD, i, 0);
				if (!myname.equals(name)) {
					VarList var = new VarList();
					m_Kernel.QueryDomainRecordRowsValue(
							DomainDefine.SERVER_COMPETE,
							DomainDefine.COMPETE_FIELD_COMPETE,
							DomainRecordDefine.COMPETE_COMPETERECORD, i, var);
					// Each row gets its domain index put at position 0 and its last value popped
					// before it is stored.
					var.AddInt(0, i);
					var.Pop();
					m_Kernel.AddRecordRows(self, RecordIndex.CompeteFriend, -1, var);
				}
			}
		} else {
			// Otherwise six rows are drawn at random; each draw is removed from the pool so no row
			// repeats, and the player's own row is skipped without counting.
			ArrayList<Integer> rollintlist = new ArrayList<Integer>();
			for (int i = minindex; i < maxindex; i++) {
				rollintlist.add(i);
			}

			int count = 0;
			while (count < 6) {
				int rindex = LogicTool.RandInt(0, rollintlist.size() - 1);
				int rci = rollintlist.remove(rindex).intValue();
				String name = m_Kernel.QueryDomainRecordString(
						DomainDefine.SERVER_COMPETE,
						DomainDefine.COMPETE_FIELD_COMPETE,
						DomainRecordDefine.COMPETE_COMPETERECORD, rci, 0);
				if (!myname.equals(name)) {
					count++;
					VarList var = new VarList();
					m_Kernel.QueryDomainRecordRowsValue(
							DomainDefine.SERVER_COMPETE,
							DomainDefine.COMPETE_FIELD_COMPETE,
							DomainRecordDefine.COMPETE_COMPETERECORD, rci, var);
					var.AddInt(0, rci);
					var.Pop();
					m_Kernel.AddRecordRows(self, RecordIndex.CompeteFriend, -1, var);
				}
			}
		}
		return 1;
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @param target
	 *            FIXEDNESSID
	 * @param args
	 *            VarList
	 * @return int
	 */
	public static int OnCustomFriendFight(FIXEDNESSID self, FIXEDNESSID target,
			VarList args) {

		// The daily reset runs first, so yesterday's CompeteFightFriendCount is replaced before it
		// is checked.
		TestCompeteTime(self);

		 // No friend fights while the player is in a toll-gate scene.
		 if(m_TollGateSystem.IsInTollGateScene(self)){
             return 1;
     }

		int rank = m_Kernel.QueryInt(self, PropertyIndex.CompeteRank);
		if (rank < m_CompeteConfig.GetCompeteRank()) {
			return 1;
		}

		// The type picks the target source: 0 a CompeteFriend row (name in column 1), 1 a
		// FriendRecord row (name in column 0), 2 a name passed directly as args 1.
		int type = args.IntValue(0);
		int index = args.IntValue(1);
		String name = null;
		if (type == 0) {
			if (index < 0
					|| index >= m_Kernel.GetRecordRows(self,
							RecordIndex.CompeteFriend)) {
				return 1;
			}
			name = m_Kernel.QueryRecordString(self, RecordIndex.CompeteFriend,
					index, 1);
		} else if (type == 1) {
			if (index < 0
					|| index >= m_Kernel.GetRecordRows(self,
							RecordIndex.FriendRecord)) {
				return 1;
			}
			name = m_Kernel.QueryRecordString(self, RecordIndex.FriendRecord,
					index, 0);

		} else if (type == 2) {
			name = args.StringValue(1);
		}

		int count = m_Kernel.QueryInt(self,
				PropertyIndex.CompeteFightFriendCount);
		int money = 0;
		// With no free friend fights left, one is bought for friendonemoney (default 1) and the
		// count set to 1, so the decrement below leaves 0.
		if (count <= 0) {
			// 扣钱
			money += m_CompeteConfig.GetFriendOneMoney();
			if (m_CapitalSystem.CanDecCapital(self,
					2, money,
					84) < money) {
				m_Kernel.SysInfo(self, 2, "Common_PKNoFreeAmout", null);

				return 1;
			}
			m_CapitalSystem.DecCapital(self, 2, money,
					84, "");

			m_Kernel.SetInt(self, PropertyIndex.CompeteFightFriendCount, 1);
		}

		m_Kernel.IncInt(self, PropertyIndex.CompeteFightFriendCount, -1);

		// IsRoll 3 makes OnCommandCompeteFilename file the result in the friend-fight log;
		// CompeteSelect keeps the target type for that log row.
		m_Kernel.SetInt(self, PropertyIndex.CompeteIsRoll, 3);

		m_Kernel.SetInt(self, PropertyIndex.CompeteSelect, type);

		m_Kernel.SetInt(self, PropertyIndex.CompeteTime,
				m_Kernel.GetGameWorldNow());

		m_Kernel.Command(self, 256, null);

		// Reason 27 is one of the three result reasons OnDomainMessage accepts, next to 2 for
		// players and 3 for NPCs and referees.
		m_FightSystem.Fight(self, name, 27);

		m_Kernel.SavePlayerLog(self, 413, name,
				"", "", "", "", "");

		return 1;
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @param target
	 *            FIXEDNESSID
	 * @param args
	 *            VarList
	 * @return int
	 */
	public static int OnCustomLookFightRole(FIXEDNESSID self,
			FIXEDNESSID target, VarList args) {
		// flag 1 means the refresh was bought for refurbishmoney (default 20); flag 0 means a free
		// one was used.
		int flag = 0;
		if (m_Kernel.QueryInt(self, PropertyIndex.CompeteLookCount) <= 0) {
			int money = m_CompeteConfig.GetRefurbishMoney();
			if (m_CapitalSystem.CanDecCapital(self,
					2, money,
					79) < money) {
				return 1;
			}
			m_CapitalSystem.DecCapital(self, 2, money,
					79, "");
			m_Kernel.IncInt(self, PropertyIndex.CompeteLookCount, 1);
			flag = 1;
		}
		
//		添加日志
		m_Kernel.SavePlayerLog(self, 405, String.valueOf(flag),"","","","","");
		
		// One refresh is used either way; a bought one is added first and spent at once.
		m_Kernel.IncInt(self, PropertyIndex.CompeteLookCount, -1);

		// Only a free refresh restarts the regeneration timer read by H_RefreshLookTime and
		// OpenCompete.
		if (flag == 0) {
			m_Kernel.SetInt(self, PropertyIndex.CompeteLookTime,
					m_Kernel.GetGameWorldNow());
		}
		// Builds the new rival list, or asks the domain for the index first when it is missing or
		// stale.
		m_This.LookFightRole(self);
		return 1;
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @param target
	 *            FIXEDNESSID
	 * @param args
	 *            VarList
	 * @return int
	 */
	public static int OnCustomOpenFightPrize(FIXEDNESSID self,
			FIXEDNESSID target, VarList args) {
		// 判断是否是打赢了本次角斗

		int rows = m_Kernel.GetRecordRows(self, RecordIndex.CompeteClient);
		// Card prizes need the full 18-row rival list, split into three groups of six: group 0 is
		// rows 0 to 5, group 1 rows 6 to 11, group 2 rows 12 to 17.
		if (rows < 18) {
			return 1;
		}

		int index = args.IntValue(0);
		if (index < 0 || index > 2) {
			return 1;
		}

		// 判断是否打开过
		if (m_Kernel.QueryInt(self, PropertyIndex.CompetePrizeIndex) != -1) {
			// 打开过了
			return 1;
		}

		// 判断是否打开过这一局
		int find = m_Kernel.FindRecordInt(self, RecordIndex.CompetePrize, 0,
				index);
		// CompetePrize lists the groups already claimed, so each group pays out once per rival
		// list; SendRivalData clears it with the list.
		if (find != -1) {
			// 打开过了
			return 1;
		}

		// All six rows of the group must be beaten (column 12 non-zero). Example: index 1 checks
		// rows 6 to 11.
		int begin = index * 6;

		for (int i = 0; i < 6; i++) {
			if (m_Kernel.QueryRecordInt(self, RecordIndex.CompeteClient, begin
					+ i, 12) == 0) {
				return 1;
			}
		}

		// The pack check, passed a list holding 6, runs before anything changes; failure sends a
		// message and leaves the round closed.
		ArrayList alist = new ArrayList();
		alist.add(6);
		if (!m_PackSystem.CheckPlacePackItemList(self, alist)) {
			m_Kernel.SysInfo(self, 2, "FeedBack_Common_107", null);
			return 1;
		}

		// Opening a group clears previously looked-at cards, records the group and makes it the
		// open round until a card is taken.
		m_Kernel.ClearRecord(self, RecordIndex.CompeteCord);
		VarList rv = new VarList();
		rv.AddInt(index);
		m_Kernel.AddRecordRows(self, RecordIndex.CompetePrize, -1, rv);
		m_Kernel.SetInt(self, PropertyIndex.CompetePrizeIndex, index);

		m_Kernel.Custom(self, 28, rv);
		int level = m_Kernel.QueryInt(self, PropertyIndex.Level);
		return 1;

	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @return void
	 */
	void SendLookCard(FIXEDNESSID self) {
		// Prize index 0 to 3 selects which of the rank's four item ids feeds the cards; -1 or an
		// id of -1 sends nothing.
		int pi = m_Kernel.QueryInt(self, PropertyIndex.CompetePrizeIndex);
		if (pi != -1) {
			int rank = m_Kernel.QueryInt(self, PropertyIndex.CompeteRank);
			int itemno = -1;
			switch (pi) {
			case 0:
				itemno = m_CompeteConfig.GetRankItem0(rank);
				break;
			case 1:
				itemno = m_CompeteConfig.GetRankItem1(rank);
				break;
			case 2:
				itemno = m_CompeteConfig.GetRankItem2(rank);
				break;
			case 3:
				itemno = m_CompeteConfig.GetRankItem3(rank);
				break;
			}
			if (itemno == -1) {
				return;
			}
			// The client is first told which round is open, then every looked-at card is resent:
			// CompeteCord column 0 goes out as is and column 1 picks the card config from
			// CompetePrize. Cards without a config are skipped.
			VarList s = new VarList();
			s.AddInt(pi);
			s.AddInt(1);
			m_Kernel.Custom(self, 28, s);
			int rows = m_Kernel.GetRecordRows(self, RecordIndex.CompeteCord);
			for (int i = 0; i < rows; i++) {
				s = new VarList();
				s.AddInt(0);
				int index = m_Kernel.QueryRecordInt(self,
						RecordIndex.CompeteCord, i, 1);
				String config = m_CompetePrize.GetCardItem(itemno, index);
				if (config != null) {
					s.AddInt(m_Kernel.QueryRecordInt(self,
							RecordIndex.CompeteCord, i, 0));
					s.AddString(config);
					m_Kernel.Custom(self, 29, s);
				}
			}
		}
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @param target
	 *            FIXEDNESSID
	 * @param args
	 *            VarList
	 * @return int
	 */
	public static int OnCustomGetFightPrize(FIXEDNESSID self,
			FIXEDNESSID target, VarList args) {
		// Type 0 looks at card ci, any other type takes it; both need an open round with a
		// configured item id.
		int type = args.IntValue(0);
		int ci = args.IntValue(1);
		int index = m_Kernel.QueryInt(self, PropertyIndex.CompetePrizeIndex);
		if (index == -1) {
			return 1;
		}
		int rank = m_Kernel.QueryInt(self, PropertyIndex.CompeteRank);
		int itemno = -1;
		switch (index) {
		case 0:
			itemno = m_CompeteConfig.GetRankItem0(rank);
			break;
		case 1:
			itemno = m_CompeteConfig.GetRankItem1(rank);
			break;
		case 2:
			itemno = m_CompeteConfig.GetRankItem2(rank);
			break;
		case 3:
			itemno = m_CompeteConfig.GetRankItem3(rank);
			break;
		}

		if (itemno == -1) {
			return 1;
		}

		if (type == 0) // 看牌
		{
			// 判断是否可以看牌
			int rows = m_Kernel.GetRecordRows(self, RecordIndex.CompeteCord);
			// At most two cards can be looked at per round, and never the same card twice.
			if (rows >= 2)
				return 1;

			if (rows > 0) {
				int find = m_Kernel.FindRecordInt(self,
						RecordIndex.CompeteCord, 0, ci);
				if (find != -1) {
					return 1;
				}
			}

			// The first look costs lookone (default 10000) and the second looktwo (default 100); a
			// player who cannot pay is turned away without a message.
			if (rows == 0) {
				if (m_CapitalSystem.CanDecCapital(self,
						2,
						m_CompeteConfig.GetLookOne(), 43) < m_CompeteConfig
						.GetLookOne()) {
					return 1;
				}
				m_CapitalSystem.DecCapital(self, 2,
						m_CompeteConfig.GetLookOne(),
						43, "look one");
			}

			if (rows == 1) {
				if (m_CapitalSystem.CanDecCapital(self,
						2,
						m_CompeteConfig.GetLookTwo(), 43) < m_CompeteConfig
						.GetLookTwo()) {
					return 1;
				}
				m_CapitalSystem.DecCapital(self, 2,
						m_CompeteConfig.GetLookTwo(),
						43, "look two");
			}

			m_CompetePrize.LookCards(self, itemno, ci);

		} else // 拿走
		{
			// Taking a card ends the round; CompetePrize hands out the item.
			m_CompetePrize.GetCordItem(self, itemno, ci);

			// Round 3 opens after three claimed groups; finishing it closes the round, clears the
			// cards and asks LookFightRole for a fresh rival list.
			if (index == 3) // boss coin
			{
				m_Kernel.SetInt(self, PropertyIndex.CompetePrizeIndex, -1);
				m_Kernel.ClearRecord(self, RecordIndex.CompeteCord);
				m_This.LookFightRole(self);
			} else if (m_Kernel.GetRecordRows(self, RecordIndex.CompetePrize) >= 3) {
				// 拿到三张牌
				m_Kernel.ClearRecord(self, RecordIndex.CompeteCord);
				// After the third claimed group, round 3 opens at once with cleared cards, and the
				// client is told with 3.
				m_Kernel.SetInt(self, PropertyIndex.CompetePrizeIndex,
						3);

				VarList s = new VarList();
				s.AddInt(3);
				m_Kernel.Custom(self, 28, s);

			} else {
				// Otherwise the round closes and the player can open another beaten group.
				m_Kernel.SetInt(self, PropertyIndex.CompetePrizeIndex, -1);
				m_Kernel.ClearRecord(self, RecordIndex.CompeteCord);
			}
		}
		return 1;
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @param target
	 *            FIXEDNESSID
	 * @param args
	 *            VarList
	 * @return int
	 */
	public static int OnCustomScorePrize(FIXEDNESSID self, FIXEDNESSID target,
			VarList args) {
				// Type 0 buys an item listed in scoreprize.ini with Honor; type 1 turns Honor into
				// experience at the rank's HonorExp rate. Other types do nothing.
				int type = args.IntValue(0);
				if (type == 0) {
					String itemid = args.StringValue(1);
					if (itemid.length() <= 0) {
						return 1;
					}
					// Only item ids loaded from scoreprize.ini can be exchanged.
					if (!m_ScorePrizeItems.contains(itemid)) {
						return 1;
					}
					// The section's rank and honor keys (defaults 10 and 10000) set the required
					// CompeteRank and the Honor price.
					int needRank = m_CompeteConfig.GetPrizeNeedRank(itemid);
					if (m_Kernel.QueryInt(self, PropertyIndex.CompeteRank) < needRank) {
						return 1;
					}
					int needHonor = m_CompeteConfig.GetPrizeNeedScore(itemid);
					if (m_Kernel.QueryInt(self, PropertyIndex.Honor) < needHonor) {
						return 1;
					}
					// A negative box check stops the exchange before the item is created.
					if (m_PackSystem.CheckItemAutoToBox(self,
							6) < 0) {
						m_Kernel.SysInfo(self, 2,
								"FeedBack_Common_071", null);
						return 1;
					}
					// If the item does not exist after Create, the exchange stops before any Honor
					// is spent.
					FIXEDNESSID prizeItem = m_Kernel.Create(itemid);
					if (!m_Kernel.Exists(prizeItem)) {
						return 1;
					}
					// A positive identify count from the section's settings is written onto the
					// new item.
					int count = m_CompeteConfig.GetIdentifyCount(itemid);
					if (count > 0) {
						VarList vars = new VarList();
						vars.AddInt(count);
						m_IdentifySystem.SetEquipIdentifyPropCount(prizeItem, vars);
					}
					m_Kernel.IncInt(self, PropertyIndex.Honor, -1 * needHonor);
					// The UID is read before placement so it can go into the player log
					// afterwards.
					String uid = m_Kernel.GetUID(prizeItem);
					if (m_PackSystem.AutoPlaceItemToBox(self, prizeItem) == -1) {
						m_Kernel.DestroySelf(prizeItem);
						return 1;
					}
					String itemname = m_Kernel.QueryString(prizeItem,
							PropertyIndex.ItemName);
					VarList var = new VarList();
					var.AddInt(needHonor);
					var.AddString(itemname);
					m_Kernel
							.SysInfo(self, 1, "ScorePrize_SI_100", var);
					m_Kernel.SavePlayerLog(self, 402,
							itemid, uid, String.valueOf(needHonor), "", "", "");
//					道具log
					if(m_Kernel.Exists(prizeItem) && m_Kernel.QueryInt(prizeItem, PropertyIndex.ItemIsAppendLog) > 0){
						// An item log entry is written only when the item still exists and its
						// ItemIsAppendLog is positive.
						m_Kernel.SaveItemLog(prizeItem,402, m_Kernel.QueryString(self, PropertyIndex.Name), String.valueOf(needHonor),"");
					}
				} else if (type == 1) {
					// cnt is the number of exchange units; 0 or less is ignored.
					int cnt = args.IntValue(1);
					if (cnt <= 0) {
						return 1;
					}
					int selfRank = m_Kernel.QueryInt(self, PropertyIndex.CompeteRank);
					// Both the Honor price and the experience per unit depend on the player's
					// CompeteRank; a value of 0 or less for either stops the exchange.
					int needHonor = m_CompeteConfig.GetPrizeNeedHonor(selfRank);
					if (needHonor <= 0
							|| m_Kernel.QueryInt(self, PropertyIndex.Honor) < needHonor
									* cnt) {
						return 1;
					}
					int addExp = m_CompeteConfig.GetPrizeExp(selfRank);
					if (addExp <= 0) {
						return 1;
					}
					// Example: a price of 1000 and 10 experience per unit with cnt 3 cost 3000
					// Honor and pass 30 to AddExp.
					addExp = addExp * cnt;
					// 得到经验

					m_Kernel.IncInt(self, PropertyIndex.Honor, -1 * needHonor * cnt);
					m_LevelSystem.AddExp(self, addExp);
					// The figure shown and logged is the passed amount times the adult income
					// multiplier: 30 at 0.5 shows 15.
					addExp = (int) (addExp * m_AdultSystem.QueryAdultIncomeMul(self));//健康系统
					VarList var = new VarList();
					var.AddInt(needHonor * cnt);
					var.AddInt(addExp);
					m_Kernel.SysInfo(self, 1, "ScorePrize_SI_101", var);

					 m_Kernel.SavePlayerLog(self,
					 403, String
					 .valueOf(addExp), String.valueOf(needHonor), "",
					 "", "", "");
				}
		return 1;

	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @param target
	 *            FIXEDNESSID
	 * @param args
	 *            VarList
	 * @return int
	 */
	public static int OnCustomCompeteFight(FIXEDNESSID self,
			FIXEDNESSID target, VarList args) {
		// Daily reset, then the full fight check, which may already buy a fight before the row is
		// checked.
		TestCompeteTime(self);
		if (!m_This.CanCompeteFight(self)) {
			return 1;
		}
		int index = args.IntValue(0);
		if (index >= 0
				&& index < m_Kernel.GetRecordRows(self, RecordIndex.CompeteClient)) {

			// Beaten rows (column 12 non-zero) cannot be fought again until the list is rebuilt.
			if (m_Kernel.QueryRecordInt(self,
					RecordIndex.CompeteClient, index, 12) != 0) {
				return 1;
			}
			m_Kernel.SetInt(self, PropertyIndex.CompeteIsRoll, 0);

			m_This.FightIndex(self, index);
		} else {
			m_Kernel.SysInfo(self, 2, "hang shu bu dui!", null);
		}
		return 1;
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @param index
	 *            int
	 */
	void FightUmpire(FIXEDNESSID self, int index) {
		// 裁判
		float mul = 1.0f + (0 - index) * 0.05f;
		// The referee is a copy of the player scaled by mul = 1 + 0.05 for each step below 0:
		// index -4 gives 1.2, so MaxHP 500 becomes 600. HP, MP and both attack bounds scale; the
		// other stats are copied unchanged.
		Fight myfight = new Fight();
		myfight.Name = "name_referee";
		myfight.Level = m_Kernel.QueryInt(self, PropertyIndex.Level);
		myfight.Sex = m_Kernel.QueryInt(self, PropertyIndex.Sex);
		myfight.Popsinger = m_Kernel.QueryInt(self, PropertyIndex.Popsinger);
		myfight.Nation = m_Kernel.QueryInt(self, PropertyIndex.Nation);
		myfight.PlayerAvatarID = m_Kernel.QueryInt(self,
				PropertyIndex.PlayerAvatarID);
		myfight.WinString = m_Kernel.QueryString(self,
				PropertyIndex.WinString);
		myfight.LostString = m_Kernel.QueryString(self,
				PropertyIndex.LostString);
		myfight.HP = (int) (m_Kernel.QueryInt(self, PropertyIndex.MaxHP) * mul);
		myfight.MaxHP = myfight.HP;
		myfight.MP = (int) (m_Kernel.QueryInt(self, PropertyIndex.MaxMP) * mul);
		myfight.MaxMP = myfight.MP;
		myfight.MinAtk = (int) (m_Kernel.QueryInt(self,
				PropertyIndex.MinAtk) * mul);
		myfight.MaxAtk = (int) (m_Kernel.QueryInt(self,
				PropertyIndex.MaxAtk) * mul);
		myfight.HitMul = m_Kernel.QueryInt(self, PropertyIndex.HitMul);
		myfight.DodgeMul = m_Kernel.QueryInt(self, PropertyIndex.DodgeMul);
		myfight.CritMul = m_Kernel.QueryInt(self, PropertyIndex.CritMul);
		myfight.CritAttach = m_Kernel.QueryInt(self,
				PropertyIndex.CritAttach);
		myfight.NeglectDefMul = m_Kernel.QueryInt(self,
				PropertyIndex.NeglectDefMul);
		myfight.NeglectDefAttach = m_Kernel.QueryInt(self,
				PropertyIndex.NeglectDefAttach);

		myfight.ParryMul = m_Kernel
				.QueryInt(self, PropertyIndex.ParryMul);
		myfight.Pierce = m_Kernel.QueryInt(self, PropertyIndex.Pierce);
		myfight.Defense = m_Kernel.QueryInt(self, PropertyIndex.Defense);
		myfight.AtkTime = m_Kernel.QueryInt(self, PropertyIndex.AtkTime);
		myfight.CounterBombMul = m_Kernel.QueryInt(self,
				PropertyIndex.CounterBombMul);
		myfight.VampiricHP = m_Kernel
				.QueryInt(self, PropertyIndex.VampiricHP);
		myfight.VampiricMP = m_Kernel
				.QueryInt(self, PropertyIndex.VampiricMP);
		myfight.DecDamage = m_Kernel.QueryInt(self,
				PropertyIndex.DecDamage);
		myfight.AbsorptionDamage = m_Kernel.QueryInt(self,
				PropertyIndex.AbsorptionDamage);
		myfight.ReboundAttach = m_Kernel.QueryInt(self,
				PropertyIndex.ReboundAttach);
		myfight.PriorityMul = m_Kernel.QueryInt(self,
				PropertyIndex.PriorityMul);
		myfight.CounterMul = m_Kernel.QueryInt(self,
				PropertyIndex.CounterMul);

		myfight.Tough = m_Kernel.QueryInt(self, PropertyIndex.Tough);
		myfight.Luck = m_Kernel.QueryInt(self, PropertyIndex.Luck);
		// The referee resource id matches the one RollToCompeteClient writes into referee rows.
		myfight.ResourceID = "MapUserFace_N32050";
		myfight.AvatarType = 0;
		// 细节设置
		int avatarcount = m_Kernel.GetRecordRows(self,
				RecordIndex.NowAvatarRec);
		// The avatar value packs NowAvatarFlag*10000 + avatar rows + AvatarIsStart*100000000.
		// Example: flag 3, 5 rows and start 1 give 100030005.
		if (m_Kernel.QueryInt(self, PropertyIndex.AvatarIsStart) > 0
				&& avatarcount > 0) {
			myfight.AvatarType = m_Kernel.QueryInt(self,
					PropertyIndex.NowAvatarFlag)
					* 10000
					+ avatarcount
					+ m_Kernel.QueryInt(self, PropertyIndex.AvatarIsStart)
					* 100000000;
		}
		myfight.SkillAdd0 = m_Kernel.QueryInt(self,
				PropertyIndex.SkillAdd0);
		myfight.SkillAdd1 = m_Kernel.QueryInt(self,
				PropertyIndex.SkillAdd1);
		myfight.SkillAdd2 = m_Kernel.QueryInt(self,
				PropertyIndex.SkillAdd2);
		myfight.SkillAdd3 = m_Kernel.QueryInt(self,
				PropertyIndex.SkillAdd3);
		myfight.SkillAdd4 = m_Kernel.QueryInt(self,
				PropertyIndex.SkillAdd4);
		myfight.SkillAdd5 = m_Kernel.QueryInt(self,
				PropertyIndex.SkillAdd5);
		myfight.SkillAdd6 = m_Kernel.QueryInt(self,
				PropertyIndex.SkillAdd6);
		myfight.SkillAdd7 = m_Kernel.QueryInt(self,
				PropertyIndex.SkillAdd7);
		myfight.SkillAdd8 = m_Kernel.QueryInt(self,
				PropertyIndex.SkillAdd8);
		myfight.SkillAdd9 = m_Kernel.QueryInt(self,
				PropertyIndex.SkillAdd9);
		// The first item of the PetBox, when there is one, supplies the pet look and level.
		int petBoxIndex = m_Kernel.FindBoxIndex(self, "PetBox");
		

		if (-1 != petBoxIndex) {
			FIXEDNESSID petBox = m_Kernel.GetBox(self, petBoxIndex);

			if (m_Kernel.Exists(petBox)) {

				FIXEDNESSID pet = m_Kernel.GetBoxItem(petBox, 0);

				if (m_Kernel.Exists(pet)) {
					myfight.PetResourceID = m_Kernel
							.QueryString(pet, PropertyIndex.ItemResourceID);
					myfight.PetConfig = m_Kernel.GetConfig(pet);
					myfight.PetGrowth = m_Kernel.QueryInt(pet,
							PropertyIndex.PetGrowth);
					myfight.PetLevel = m_Kernel.QueryInt(pet,
							PropertyIndex.PetLevel);
				}
			}

		}

		FIXEDNESSID weapon = m_EquipSystem.GetWeapon(self);
		if (m_Kernel.Exists(weapon)) {
			myfight.Weapon = m_Kernel.QueryString(weapon,
					PropertyIndex.ItemResourceID);
		} else {
			// Without a weapon the copy gets +10 on both attack bounds.
			myfight.MinAtk += 10;
			myfight.MaxAtk += 10;
		}

		for (int i = 0; i < m_Kernel.GetRecordRows(self,
				RecordIndex.AttackSkill); i++) {
			if (myfight.m_AttackSkill == null) {
				myfight.m_AttackSkill = new ArrayList<Integer>();
			}
			myfight.m_AttackSkill.add(m_Kernel.QueryRecordInt(self,
					RecordIndex.AttackSkill, i, 0));
		}

		for (int i = 0; i < m_Kernel.GetRecordRows(self,
				RecordIndex.TriggerSkill); i++) {
			if (myfight.m_TriggerSkill == null) {
				myfight.m_TriggerSkill = new ArrayList<Integer>();
			}
			myfight.m_TriggerSkill.add(m_Kernel.QueryRecordInt(self,
					RecordIndex.TriggerSkill, i, 0));
		}

		// Reason 3 is the NPC fight reason, the same one used for configured NPCs.
		m_FightSystem.Fight(self, myfight,
				3);
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @param index
	 *            int
	 */
	void FightIndex(FIXEDNESSID self, int index) {
		// The caller has already passed CanCompeteFight; this stamps the cooldown, spends one
		// fight and stores the row index for OnCommandCompeteFilename.
		m_Kernel.SetInt(self, PropertyIndex.CompeteTime,
				m_Kernel.GetGameWorldNow());
		m_Kernel.IncInt(self, PropertyIndex.CompeteCount, -1);
		m_Kernel.SetInt(self, PropertyIndex.CompeteSelect, index);
		int clothing = m_Kernel.QueryRecordInt(self,
				RecordIndex.CompeteClient, index, 4);

		// A negative column 4 marks a referee row written by RollToCompeteClient.
		if (clothing < 0) {
			// 裁判
			FightUmpire(self, clothing);
		} else {
			String resourceid = m_Kernel.QueryRecordString(self,
					RecordIndex.CompeteClient, index,
					13);
			// NPC rows carry their NPC rank in column 7 and their index in column 4; a failed
			// start sends a message, but the fight is already spent.
			if (resourceid.length() > 0) {
				int npcrank = m_Kernel.QueryRecordInt(self,
						RecordIndex.CompeteClient, index,
						7);
				int npcindex = m_Kernel.QueryRecordInt(self,
						RecordIndex.CompeteClient, index,
						4);
				Fight npc = m_CompeteConfig.GetRankNpc(npcrank, npcindex).m_Fight;
				if (m_FightSystem.Fight(self, npc,
						3) == -1) {
					m_Kernel.SysInfo(self, 2, "zhan dou shi bai!", null);
				}
			} else {
				// Player rows are fought by name with reason 2.
				String name = m_Kernel.QueryRecordString(self,
						RecordIndex.CompeteClient, index,
						1);

				m_FightSystem.Fight(self, name,
						2);
			}
		}
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @param target
	 *            FIXEDNESSID
	 * @param args
	 *            VarList
	 * @return int
	 */
	public static int OnCustomCompeteBack(FIXEDNESSID self,
			FIXEDNESSID target, VarList args) {
		// args 0 is a row of the CompeteFight log; only rows whose result (column 2) is 0 can be
		// answered.
		int index = args.IntValue(0);
		if (index >= 0
				&& index < m_Kernel.GetRecordRows(self, RecordIndex.CompeteFight)) {
			String name = m_Kernel.QueryRecordString(self,
					RecordIndex.CompeteFight, index, 0);
			if (m_Kernel.QueryRecordInt(self, RecordIndex.CompeteFight, index, 2) != 0) {
				return 1;
			}
			// CanBackAtk does the checks and charges; one fight is then spent here.
			if (!m_This.CanBackAtk(self, name)) {
				return 1;
			}

			m_Kernel.SetInt(self, PropertyIndex.CompeteTime,
					m_Kernel.GetGameWorldNow());
			m_Kernel.IncInt(self, PropertyIndex.CompeteCount, -1);
			m_Kernel.SetInt(self, PropertyIndex.CompeteIsRoll, 0);
			// The log row is encoded as -1000 minus the row. Example: row 3 stores -1003, which
			// the result handler reads as at most -1000.
			m_Kernel.SetInt(self, PropertyIndex.CompeteSelect,
					COMPETESELECT_BACKATK - index);
			m_FightSystem.Fight(self, name,
					2);
		}

		return 1;

	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @param target
	 *            FIXEDNESSID
	 * @param args
	 *            VarList
	 * @return int
	 */
	public static int OnCustomCompetePrize(FIXEDNESSID self,
			FIXEDNESSID target, VarList args) {
		// The client's id goes straight to CompetePrize.BeginPrize.
		String id = args.StringValue(0);
		m_CompetePrize.BeginPrize(self, id);
		return 1;
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @param target
	 *            FIXEDNESSID
	 * @param args
	 *            VarList
	 * @return int
	 */
	public static int OnCustomRefreshTime(FIXEDNESSID self,
			FIXEDNESSID target, VarList args) {
		// Only a running cooldown is cleared: a stamp above 0 that is no more than competecd old.
		// Writing 0 lets CanCompeteFight pass at once.
		int competetime = m_Kernel.QueryInt(self,
				PropertyIndex.CompeteTime);
		if (competetime <= 0) {
			return 1;
		}
		if (m_Kernel.GetGameWorldNow() - competetime > m_CompeteConfig
				.GetCompeteCD()) {
			return 1;
		}
		m_Kernel.SetInt(self, PropertyIndex.CompeteTime, 0);
		return 1;
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @param target
	 *            FIXEDNESSID
	 * @param args
	 *            VarList
	 * @return int
	 */
	public static int OnCustomRollFight(FIXEDNESSID self, FIXEDNESSID target,
			VarList args) {
		// No TestCompeteTime call runs before this check.
		if (!m_This.CanCompeteFight(self)) {
			return 1;
		}

		int rank = m_Kernel.QueryInt(self, PropertyIndex.CompeteRank);

		// IsRoll 1 routes the result to the roll branch of OnCommandCompeteFilename; the fight is
		// spent before a target is chosen.
		m_Kernel.SetInt(self, PropertyIndex.CompeteIsRoll, 1);
		m_Kernel.SetInt(self, PropertyIndex.CompeteTime,
				m_Kernel.GetGameWorldNow());
		m_Kernel.IncInt(self, PropertyIndex.CompeteCount, -1);

		if (rank < m_CompeteConfig.GetCompeteRank()) {
			int npccount = m_CompeteConfig.GetRankNpcCount(rank);
			// Picks an NPC index from 0 to count-3, leaving the fortune cat and boss at the end of
			// the table out; the index is stored in CompeteSelect for scoring.
			int npcindex = LogicTool.RandInt(0, npccount - 3);
			Fight npc = m_CompeteConfig.GetRankNpc(rank, npcindex).m_Fight;
			m_Kernel.SetInt(self, PropertyIndex.CompeteSelect, npcindex);
			m_FightSystem.Fight(self, npc,
					3);
		} else {
			int row = m_Kernel.GetDomainRecordRows(DomainDefine.SERVER_COMPETE,
					DomainDefine.COMPETE_FIELD_COMPETE,
					DomainRecordDefine.COMPETE_COMPETERECORD);

			int newindex = m_Kernel.QueryInt(self, PropertyIndex.CompeteIndex);
			int rollrow = args.IntValue(0);

			// args 0 values 1, 2 and 3 choose one of three windows spanning 24 indices, starting
			// 48 below, 36 below and 1 above the player's index, never lower than -10 and capped
			// at the last row. Example: index 100 in 300 rows gives 52 to 76, 64 to 88 and 101 to
			// 125.
			int minindex = newindex - 48;
			minindex = minindex >= -10 ? minindex : -10;
			int maxindex = minindex + 24;
			maxindex = maxindex < row ? maxindex : row - 1;

			int minindex1 = newindex - 36;
			minindex1 = minindex1 >= -10 ? minindex1 : -10;
			int maxindex1 = minindex1 + 24;
			maxindex1 = maxindex1 < row ? maxindex1 : row - 1;

			int minindex2 = newindex + 1;
			minindex2 = minindex2 >= -10 ? minindex2 : -10;
			int maxindex2 = minindex2 + 24;
			maxindex2 = maxindex2 < row ? maxindex2 : row - 1;
			String atkname = null;

			// A window that has shrunk to a single index is skipped, leaving atkname null.
			if (rollrow == 1
					&& minindex != maxindex) {
				int selindex = LogicTool.RandInt(minindex, maxindex);

				int selfindex = m_Kernel.QueryInt(self,
						PropertyIndex.CompeteIndex);
				// A draw that hits the player's own index moves to an end of the second window;
				// all three windows use the second window's bounds for this.
				if (selindex == selfindex) {
					if (selfindex == minindex1) {
						selindex = maxindex1;
					} else {
						selindex = minindex1;
					}

				}
				m_Kernel.SetInt(self, PropertyIndex.CompeteSelect, selindex);

				// Negative indices are referees: FightUmpire starts the fight and CompeteSelect
				// keeps the negative value for the roll branch. A -10 here is not read as the boss
				// because IsRoll 1 is checked first.
				if (selindex < 0) {
					m_This.FightUmpire(self, selindex);
					return 1;
				}
				atkname = m_Kernel.QueryDomainRecordString(
						DomainDefine.SERVER_COMPETE,
						DomainDefine.COMPETE_FIELD_COMPETE,
						DomainRecordDefine.COMPETE_COMPETERECORD, selindex, 0);
			}

			if (rollrow == 2
					&& minindex1 != maxindex1) {
				int selindex = LogicTool.RandInt(minindex1, maxindex1);

				int selfindex = m_Kernel.QueryInt(self,
						PropertyIndex.CompeteIndex);
				if (selindex == selfindex) {
					if (selfindex == minindex1) {
						selindex = maxindex1;
					} else {
						selindex = minindex1;
					}
				}
				m_Kernel.SetInt(self, PropertyIndex.CompeteSelect, selindex);
				if (selindex < 0) {
					m_This.FightUmpire(self, selindex);
					return 1;
				}

				atkname = m_Kernel.QueryDomainRecordString(
						DomainDefine.SERVER_COMPETE,
						DomainDefine.COMPETE_FIELD_COMPETE,
						DomainRecordDefine.COMPETE_COMPETERECORD, selindex, 0);
			}
			if (rollrow == 3
					&& minindex2 != maxindex2) {
				int selindex = LogicTool.RandInt(minindex2, maxindex2);

				int selfindex = m_Kernel.QueryInt(self,
						PropertyIndex.CompeteIndex);
				if (selindex == selfindex) {
					if (selfindex == minindex1) {
						selindex = maxindex1;
					} else {
						selindex = minindex1;
					}
				}
				m_Kernel.SetInt(self, PropertyIndex.CompeteSelect, selindex);
				if (selindex < 0) {
					m_This.FightUmpire(self, selindex);
					return 1;
				}
				atkname = m_Kernel.QueryDomainRecordString(
						DomainDefine.SERVER_COMPETE,
						DomainDefine.COMPETE_FIELD_COMPETE,
						DomainRecordDefine.COMPETE_COMPETERECORD, selindex, 0);
			}

			// 没有选中对手
			if (atkname == null) {
				// No target: the count and cooldown set above stay used.
				return 1;
			}

			// If the row still names the player, the last rival-list row is fought instead.
			if (atkname.equals(m_Kernel.QueryString(self,
					PropertyIndex.Name))) {
				int rows = m_Kernel.GetRecordRows(self,
						RecordIndex.CompeteClient);
				if (rows <= 0) {
					return 1;
				}

				atkname = m_Kernel.QueryRecordString(self,
						RecordIndex.CompeteClient, rows - 1,
						1);
			}

			m_FightSystem.Fight(self, atkname,
					2);

		}

		return 1;
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @return void
	 */
	void LookFirendIndex(FIXEDNESSID self) {
		// Message 5 carries the friend count, the player's own name, then each friend's name with
		// its FriendRecord row; nothing is sent when there are no friends.
		int rows = m_Kernel.GetRecordRows(self, RecordIndex.FriendRecord);
		if (rows <= 0) {
			return;
		}
		VarList var = new VarList();
		var.AddInt(rows);
		var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		for (int i = 0; i < rows; i++) {
			var.AddString(m_Kernel.QueryRecordString(self,
					RecordIndex.FriendRecord, i, 0));
			var.AddInt(i);
		}
		m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 5, var);
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @return void
	 */
	void LookFightRole(FIXEDNESSID self) {
		// Below the arena rank the NPC list is built at once. At or above it, a missing or stale
		// index sends a domain lookup (message 1, flag 1) instead, and the list is only built when
		// the cached index still holds the player's name.
		int myrank = m_Kernel.QueryInt(self, PropertyIndex.CompeteRank);
		if (myrank < m_CompeteConfig.GetCompeteRank()) {
			SendRivalData(self);
		} else {
			int oldindex = m_Kernel.QueryInt(self, PropertyIndex.CompeteIndex);
			if (oldindex == -1) {
				VarList var = new VarList();
				var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
				var.AddInt(1);
				m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 1, var);
				return;
			}
			String oldname = m_Kernel.QueryDomainRecordString(
					DomainDefine.SERVER_COMPETE,
					DomainDefine.COMPETE_FIELD_COMPETE,
					DomainRecordDefine.COMPETE_COMPETERECORD, oldindex, 0);
			String myname = m_Kernel.QueryString(self, PropertyIndex.Name);
			if (!myname.equals(oldname)) {
				VarList var = new VarList();
				var.AddString(myname);
				var.AddInt(1);
				m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 1, var);
			} else {
				SendRivalData(self);
			}
		}
	}

	/** 玩家VIP充值
	 * @param player
	 *            FIXEDNESSID
	 */
	public void AddVipCount(FIXEDNESSID player) {
		// Acts only when today's counters are already set, adding the VIP surplus. Example:
		// maximums 25 and 15 give 10 more fights. Otherwise the next TestCompeteTime sets the VIP
		// maximum.
		int today = LogicTool.GetTaday(m_Kernel);

		int competeToday = m_Kernel.QueryInt(player, PropertyIndex.CompeteSavaTime);
		if (competeToday == today) {
			m_Kernel.IncInt(player, PropertyIndex.CompeteCount, m_CompeteConfig
					.GetCompeteVipMaxCount()
					- m_CompeteConfig.GetCompeteMaxCount());
		}
	}

	/**
	 * @param player
	 *            FIXEDNESSID
	 */
	static void TestCompeteTime(FIXEDNESSID player) {
		// The once-a-day reset is keyed on the GetTaday value: fights go to the VIP or normal
		// maximum, the current count to 0 and friend fights to their maximum, the cooldown is
		// cleared and back-attack prices are forgotten.
		int today = LogicTool.GetTaday(m_Kernel);

		int competeToday = m_Kernel.QueryInt(player, PropertyIndex.CompeteSavaTime);
		if (competeToday != today) {
			m_Kernel.SetInt(player, PropertyIndex.CompeteSavaTime, today);
			if (m_Kernel.QueryInt(player, PropertyIndex.IsVip) > 0) {
				m_Kernel.SetInt(player, PropertyIndex.CompeteCount,
						m_CompeteConfig.GetCompeteVipMaxCount());
			} else {
				m_Kernel.SetInt(player, PropertyIndex.CompeteCount,
						m_CompeteConfig.GetCompeteMaxCount());
			}
			m_Kernel.SetInt(player, PropertyIndex.CompeteCurrCount, 0);
			m_Kernel.SetInt(player, PropertyIndex.CompeteFightFriendCount,
					m_CompeteConfig.GetCompeteFriendFightCount());
			m_Kernel.SetInt(player, PropertyIndex.CompeteTime, 0);
			m_Kernel.ClearRecord(player, RecordIndex.CompeteBackRec);
		}
	}

	// 域消息
	// ///////////////////////////////////////////////////////////////////////

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @param player
	 *            FIXEDNESSID
	 * @param args
	 *            VarList
	 * @return int
	 */
	public static int OnCommandLookCompeteIndexReturn(FIXEDNESSID self,
			FIXEDNESSID player, VarList args) {
		// The daily reset runs first so a reply on a new day does not work on yesterday's
		// counters.
		TestCompeteTime(self);

		// 返回结果
		int newindex = args.IntValue(0);
		// The reply is read by position: 0 index, 1 score, 2 rank, 3 win multiplier, 4 stored as
		// CompeteLastWin, 5 as CompeteNewLastWin, 6 whether to rebuild the rival list.
		int competescore = args.IntValue(1);
		int competerank = args.IntValue(2);
		int winmul = args.IntValue(3);
		int rolllastwin = args.IntValue(4);
		int lastwin = args.IntValue(5);
		int sendfightrole = args.IntValue(6);

		// The ranking index cached here is what OnLoadAfter, LookFightRole and the rolls read.
		m_Kernel.SetInt(self, PropertyIndex.CompeteIndex, newindex);
		m_Kernel.SetInt(self, PropertyIndex.CompeteScore, competescore);
		m_Kernel.SetInt(self, PropertyIndex.CompeteLastWin, rolllastwin);
		m_Kernel.SetInt(self, PropertyIndex.CompeteNewLastWin, lastwin);
		m_Kernel.SetInt(self, PropertyIndex.CompeteWinMul, winmul);

		if (sendfightrole > 0) {
			m_This.LookFightRole(self);
		}
		int selfLevel = m_Kernel.QueryInt(self, PropertyIndex.Level);
		// 发跑马灯 把消息发给域服务器
		if (selfLevel >= 18 && competerank >= 4) {
			// Players of level 18 or more whose reported rank is 4 or more are announced through
			// the home domain with name, rank, level, sex, clothing, nation and index.
			VarList vars = new VarList();
			vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
			vars.AddInt(competerank);
			vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Level));
			vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Sex));
			vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Clothing));
			vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Nation));
			vars.AddInt(newindex);
			m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 17, vars);
		}
		return 1;
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @return void
	 */
	void SendRivalData(FIXEDNESSID self) {
		// Rebuilding the rival list also clears the claimed prize groups, because they refer to
		// rows of the old list.
		m_Kernel.ClearRecord(self, RecordIndex.CompetePrize);
		m_Kernel.ClearRecord(self, RecordIndex.CompeteClient);

		int myrank = m_Kernel.QueryInt(self, PropertyIndex.CompeteRank);
		if (myrank < m_CompeteConfig.GetCompeteRank()) {
			// 组成18个 换每个人的显示。
			int npccount = m_CompeteConfig.GetRankNpcCount(myrank);
			int ranknpcindex = LogicTool.RandInt(0, npccount - 3);
			int count = 0;
			for (int i = ranknpcindex; i < (npccount - 2); i++) {
				Fight obj = m_CompeteConfig.GetRankNpc(myrank, i).m_Fight;
				// Row layout: columns 0 and 4 hold the NPC index, 1 name, 2 nation, 3 sex, 5
				// level, 6 popsinger, 7 rank, 8 to 12 zero, 13 resource id; a non-empty 13 marks
				// an NPC row.
				VarList var = new VarList();
				var.AddInt(i);
				var.AddString(obj.Name);
				var.AddInt(obj.Nation);
				var.AddInt(obj.Sex);
				var.AddInt(i);
				var.AddInt(obj.Level);
				var.AddInt(obj.Popsinger);
				var.AddInt(myrank);
				var.AddInt(0);
				var.AddInt(0);
				var.AddInt(0);
				var.AddInt(0);
				var.AddInt(0);
				var.AddString(obj.ResourceID);
				// NPC rows go in at position 0, while the ranked branch appends with -1.
				m_Kernel.AddRecordRows(self, RecordIndex.CompeteClient, 0,
						var);
				count++;
			}
			if (count < 18) {
				for (int i = 0; i < ranknpcindex
						&& count < 18; i++, count++) {
					Fight obj = m_CompeteConfig.GetRankNpc(myrank, i).m_Fight;
					VarList var = new VarList();
					var.AddInt(i);
					var.AddString(obj.Name);
					var.AddInt(obj.Nation);
					var.AddInt(obj.Sex);
					var.AddInt(i);
					var.AddInt(obj.Level);
					var.AddInt(obj.Popsinger);
					var.AddInt(myrank);
					var.AddInt(0);
					var.AddInt(0);
					var.AddInt(0);
					var.AddInt(0);
					var.AddInt(0);
					var.AddString(obj.ResourceID);
					m_Kernel.AddRecordRows(self, RecordIndex.CompeteClient,
							0, var);
				}
			}
		} else {
			int newindex = m_Kernel.QueryInt(self, PropertyIndex.CompeteIndex);
			int row = m_Kernel
					.GetDomainRecordRows(DomainDefine.SERVER_COMPETE,
							DomainDefine.COMPETE_FIELD_COMPETE,
							DomainRecordDefine.COMPETE_COMPETERECORD);
			// 三段排名区间，各抽取对手
			int minindex = newindex - 30;
			// The ranked list uses three windows of 13 indices: the first starts 30 below the
			// player (never lower than -10) and each next one starts after the previous, all
			// capped at the last row. Example: index 50 in 200 rows gives 20 to 32, 33 to 45 and
			// 46 to 58.
			minindex = minindex >= -10 ? minindex : -10;
			int maxindex = minindex + 12;
			maxindex = maxindex < row ? maxindex : row - 1;
			RollToCompeteClient(self, minindex, maxindex);
			int minindex1 = maxindex + 1;
			minindex1 = minindex1 < row ? minindex1 : row - 1;
			int maxindex1 = minindex1 + 12;
			maxindex1 = maxindex1 < row ? maxindex1 : row - 1;
			// A later window is skipped when capping makes it start where the previous one ended.
			if (minindex1 != maxindex) {
				RollToCompeteClient(self, minindex1, maxindex1);
			}
			int minindex2 = maxindex1 + 1;
			minindex2 = minindex2 < row ? minindex2 : row - 1;
			int maxindex2 = minindex2 + 12;
			maxindex2 = maxindex2 < row ? maxindex2 : row - 1;
			if (minindex2 != maxindex1) {
				RollToCompeteClient(self, minindex2, maxindex2);
			}
			int rows = m_Kernel.GetRecordRows(self,
					RecordIndex.CompeteClient);
			// Short lists are topped up to 18 rows with this rank's NPCs, using the row number as
			// the NPC index.
			if (rows < 18) {
				for (int i = rows; i < 18; i++) {

					Fight obj = m_CompeteConfig.GetRankNpc(myrank, i).m_Fight;
					VarList var = new VarList();
					var.AddInt(i);
					var.AddString(obj.Name);
					var.AddInt(obj.Nation);
					var.AddInt(obj.Sex);
					var.AddInt(i);
					var.AddInt(obj.Level);
					var.AddInt(obj.Popsinger);
					var.AddInt(myrank);
					var.AddInt(0);
					var.AddInt(0);
					var.AddInt(0);
					var.AddInt(0);
					var.AddInt(0);
					var.AddString(obj.ResourceID);
					m_Kernel.AddRecordRows(self, RecordIndex.CompeteClient,
							-1, var);
				}
			}
		}

	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @param minindex
	 *            int
	 * @param maxindex
	 *            int
	 * @return void
	 */
	void RollToCompeteClient(FIXEDNESSID self, int minindex, int maxindex) {
		// Adds rivals from domain indices minindex to maxindex, skipping the player's own index.
		// Spans of up to 7 indices are taken whole; wider ones give six random picks.
		int newindex = m_Kernel.QueryInt(self, PropertyIndex.CompeteIndex);
		int dif = maxindex - minindex;
		if (dif < 0) {
			return;
		}

		if (dif < 7) {
			for (int i = minindex; i <= maxindex; i++) {
				if (i != newindex) {
					VarList var = new VarList();
					m_Kernel.QueryDomainRecordRowsValue(
							DomainDefine.SERVER_COMPETE,
							DomainDefine.COMPETE_FIELD_COMPETE,
							DomainRecordDefine.COMPETE_COMPETERECORD, i, var);
					// Column 0 becomes the domain index, column 12 the unbeaten flag 0 and column
					// 13 empty, which marks a player row.
					var.AddInt(0, i);
					var.AddInt(12, 0);
					var.SetString(13, "");
					m_Kernel.AddRecordRows(self, RecordIndex.CompeteClient, -1,
							var);
				}
			}
		} else {
			ArrayList<Integer> rollintlist = new ArrayList<Integer>();
			for (int i = minindex; i <= maxindex; i++) {
				if (i != newindex)
					rollintlist.add(i);
			}

			int count = 0;
			while (count < 6) {
				count++;
				int rindex = LogicTool.RandInt(0, rollintlist.size() - 1);
				int rci = rollintlist.remove(rindex).intValue();
				// Negative indices become referee rows: column 4 holds the negative index and
				// column 13 the referee resource, which FightIndex and the result handler check.
				if (rci < 0) {
					// 负的位置放裁判
					VarList var = new VarList();
					var.AddInt(0);
					var.AddString("");
					var.AddInt(0);
					var.AddInt(0);
					var.AddInt(rci);
					var.AddInt(0);
					var.AddInt(0);
					var.AddInt(0);
					var.AddInt(0);
					var.AddInt(0);
					var.AddInt(0);
					var.AddInt(0);
					var.AddInt(0);
					var.AddString("MapUserFace_N32050");
					m_Kernel.AddRecordRows(self, RecordIndex.CompeteClient, -1,
							var);
				} else {
					VarList var = new VarList();
					m_Kernel.QueryDomainRecordRowsValue(
							DomainDefine.SERVER_COMPETE,
							DomainDefine.COMPETE_FIELD_COMPETE,
							DomainRecordDefine.COMPETE_COMPETERECORD, rci, var);
					var.AddInt(0, rci);
					var.AddInt(12, 0);
					var.SetString(13, "");
					m_Kernel.AddRecordRows(self, RecordIndex.CompeteClient, -1,
							var);
				}

			}
		}
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @param player
	 *            FIXEDNESSID
	 * @param args
	 *            VarList
	 * @return int
	 */
	public static int OnCustomChangeEquipSkill(FIXEDNESSID self,
			FIXEDNESSID player, VarList args) {
		// Resends the fight data after equipment or skill changes.
		m_This.SendPropertyToDomain(self);
		return 1;
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @return void
	 */
	void SendPropertyToDomain(FIXEDNESSID self) {
		// Only ranked players are sent. Message 0 carries identity, rank and score, self string,
		// combat stats, win and loss texts, avatar value, radar values, pet, weapon, skill bonuses
		// and skill lists.
		if (m_Kernel.QueryInt(self, PropertyIndex.CompeteRank) < m_CompeteConfig
				.GetCompeteRank()) {
			return;
		}
		VarList var = new VarList();

		String name = m_Kernel.QueryString(self, PropertyIndex.Name);
		var.AddString(name);
		int nation = m_Kernel.QueryInt(self, PropertyIndex.Nation);
		var.AddInt(nation);
		int sex = m_Kernel.QueryInt(self, PropertyIndex.Sex);
		var.AddInt(sex);
		int clothing = m_Kernel.QueryInt(self,
				PropertyIndex.PlayerAvatarID);
		var.AddInt(clothing);
		int level = m_Kernel.QueryInt(self, PropertyIndex.Level);
		var.AddInt(level);
		int popsinge = m_Kernel.QueryInt(self, PropertyIndex.Popsinger);
		var.AddInt(popsinge);

		int competerank = m_Kernel.QueryInt(self, PropertyIndex.CompeteRank);
		var.AddInt(competerank);
		int competescore = m_Kernel.QueryInt(self,
				PropertyIndex.CompeteScore);
		var.AddInt(competescore);

		String selfstring = m_Kernel.QueryString(self,
				PropertyIndex.SelfString);
		var.AddString(selfstring);

		int maxhp = m_Kernel.QueryInt(self, PropertyIndex.MaxHP);
		var.AddInt(maxhp);
		int maxmp = m_Kernel.QueryInt(self, PropertyIndex.MaxMP);
		var.AddInt(maxmp);
		int minatk = m_Kernel.QueryInt(self, PropertyIndex.MinAtk);
		var.AddInt(minatk);
		int maxatk = m_Kernel.QueryInt(self, PropertyIndex.MaxAtk);
		var.AddInt(maxatk);
		int hitmul = m_Kernel.QueryInt(self, PropertyIndex.HitMul);
		var.AddInt(hitmul);
		int dodgemul = m_Kernel.QueryInt(self, PropertyIndex.DodgeMul);
		var.AddInt(dodgemul);
		int critmul = m_Kernel.QueryInt(self, PropertyIndex.CritMul);
		var.AddInt(critmul);
		int critattach = m_Kernel.QueryInt(self, PropertyIndex.CritAttach);
		var.AddInt(critattach);
		int neglectdefmul = m_Kernel.QueryInt(self,
				PropertyIndex.NeglectDefMul);
		var.AddInt(neglectdefmul);
		int neglectdefattach = m_Kernel.QueryInt(self,
				PropertyIndex.NeglectDefAttach);
		var.AddInt(neglectdefattach);

		int defense = m_Kernel.QueryInt(self, PropertyIndex.Defense);
		var.AddInt(defense);
		int atktime = m_Kernel.QueryInt(self, PropertyIndex.AtkTime);
		var.AddInt(atktime);
		int counterbombmul = m_Kernel.QueryInt(self,
				PropertyIndex.CounterBombMul);
		var.AddInt(counterbombmul);
		int vampirichp = m_Kernel
				.QueryInt(self, PropertyIndex.VampiricHP);
		var.AddInt(vampirichp);
		int vampiricmp = m_Kernel
				.QueryInt(self, PropertyIndex.VampiricMP);
		var.AddInt(vampiricmp);
		int decdamage = m_Kernel.QueryInt(self, PropertyIndex.DecDamage);
		var.AddInt(decdamage);
		int reboundattach = m_Kernel.QueryInt(self,
				PropertyIndex.ReboundAttach);
		var.AddInt(reboundattach);
		int absorptiondamage = m_Kernel.QueryInt(self,
				PropertyIndex.AbsorptionDamage);
		var.AddInt(absorptiondamage);
		int prioritymul = m_Kernel.QueryInt(self,
				PropertyIndex.PriorityMul);
		var.AddInt(prioritymul);
		int countermul = m_Kernel
				.QueryInt(self, PropertyIndex.CounterMul);
		var.AddInt(countermul);

		int luck = m_Kernel.QueryInt(self, PropertyIndex.Luck);
		var.AddInt(luck);
		String winstring = m_Kernel.QueryString(self,
				PropertyIndex.WinString);
		var.AddString(winstring);
		String loststring = m_Kernel.QueryString(self,
				PropertyIndex.LostString);
		var.AddString(loststring);
		// 细节设置
		int avatartype = 0;
		int avatarcount = m_Kernel.GetRecordRows(self,
				RecordIndex.NowAvatarRec);
		if (m_Kernel.QueryInt(self, PropertyIndex.AvatarIsStart) > 0
				&& avatarcount > 0) {
			// Same avatar packing as FightUmpire: flag*10000 + rows + start*100000000.
			avatartype = m_Kernel.QueryInt(self,
					PropertyIndex.NowAvatarFlag)
					* 10000
					+ avatarcount
					+ m_Kernel.QueryInt(self, PropertyIndex.AvatarIsStart)
					* 100000000;
		}
		var.AddInt(avatartype);
		int radardef = m_Kernel.QueryInt(self, PropertyIndex.RadarDef);
		var.AddInt(radardef);
		int radarpet = m_Kernel.QueryInt(self, PropertyIndex.RadarPet);
		var.AddInt(radarpet);
		int radarluck = m_Kernel.QueryInt(self, PropertyIndex.RadarLuck);
		var.AddInt(radarluck);
		int radarskill = m_Kernel
				.QueryInt(self, PropertyIndex.RadarSkill);
		var.AddInt(radarskill);
		// Without a pet, the seven pet values still go out as two empty strings and five zeros, so
		// the positions stay fixed.
		FIXEDNESSID pet = m_PetSystem.GetPlayerPet(self);
		if (m_Kernel.Exists(pet)) {
			var.AddString(m_Kernel.QueryString(pet,
					PropertyIndex.ItemResourceID));
			var.AddString(m_Kernel.GetConfig(pet));
			var.AddInt(m_Kernel.QueryInt(pet, PropertyIndex.PetGrowth));
			var.AddInt(m_Kernel.QueryInt(pet, PropertyIndex.PetLevel));
			var.AddInt(m_Kernel.QueryInt(pet,
					PropertyIndex.PetDisturbTotal));
			var.AddInt(m_Kernel.QueryInt(pet,
					PropertyIndex.PetActiveTotal));
			var
					.AddInt(m_Kernel.QueryInt(pet,
							PropertyIndex.PetSavvyTotal));
		} else {
			var.AddString("");
			var.AddString("");
			var.AddInt(0);
			var.AddInt(0);
			var.AddInt(0);
			var.AddInt(0);
			var.AddInt(0);
		}
		FIXEDNESSID weapon = m_EquipSystem.GetWeapon(self);
		if (m_Kernel.Exists(weapon)) {
			var.AddString(m_Kernel.QueryString(weapon,
					PropertyIndex.ItemResourceID));
		} else {
			var.AddString("");
		}
		int skilladd0 = m_Kernel.QueryInt(self, PropertyIndex.SkillAdd0);
		var.AddInt(skilladd0);
		int skilladd1 = m_Kernel.QueryInt(self, PropertyIndex.SkillAdd1);
		var.AddInt(skilladd1);
		int skilladd2 = m_Kernel.QueryInt(self, PropertyIndex.SkillAdd2);
		var.AddInt(skilladd2);
		int skilladd3 = m_Kernel.QueryInt(self, PropertyIndex.SkillAdd3);
		var.AddInt(skilladd3);
		int skilladd4 = m_Kernel.QueryInt(self, PropertyIndex.SkillAdd4);
		var.AddInt(skilladd4);
		int skilladd5 = m_Kernel.QueryInt(self, PropertyIndex.SkillAdd5);
		var.AddInt(skilladd5);
		int skilladd6 = m_Kernel.QueryInt(self, PropertyIndex.SkillAdd6);
		var.AddInt(skilladd6);
		int skilladd7 = m_Kernel.QueryInt(self, PropertyIndex.SkillAdd7);
		var.AddInt(skilladd7);
		int skilladd8 = m_Kernel.QueryInt(self, PropertyIndex.SkillAdd8);
		var.AddInt(skilladd8);
		int skilladd9 = m_Kernel.QueryInt(self, PropertyIndex.SkillAdd9);
		var.AddInt(skilladd9);
		int parrymul = m_Kernel
				.QueryInt(self, PropertyIndex.ParryMul);
		var.AddInt(parrymul);
		int pierce = m_Kernel.QueryInt(self, PropertyIndex.Pierce);
		var.AddInt(pierce);
		int tough = m_Kernel.QueryInt(self, PropertyIndex.Tough);
		var.AddInt(tough);

		int userskillcount = m_Kernel.GetRecordRows(self,
				RecordIndex.AttackSkill);
		var.AddInt(userskillcount);
		for (int i = 0; i < userskillcount; i++) {
			var.AddInt(m_Kernel.QueryRecordInt(self,
					RecordIndex.AttackSkill, i, 0));
		}

		int triggerskillcount = m_Kernel.GetRecordRows(self,
				RecordIndex.TriggerSkill);
		int passkillcount = m_Kernel.GetRecordRows(self,
				RecordIndex.PassiveSkill);
		// Trigger and passive skills go out as one list: the count is their sum, with the trigger
		// ids first.
		var.AddInt(triggerskillcount + passkillcount);
		for (int i = 0; i < triggerskillcount; i++) {
			var.AddInt(m_Kernel.QueryRecordInt(self,
					RecordIndex.TriggerSkill, i, 0));
		}
		for (int i = 0; i < passkillcount; i++) {
			var.AddInt(m_Kernel.QueryRecordInt(self,
					RecordIndex.PassiveSkill, i, 0));
		}
		m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE,
				0, var);

	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @param player
	 *            FIXEDNESSID
	 * @param args
	 *            VarList
	 * @return int
	 */
	public static int OnDomainMessage(FIXEDNESSID self,
			FIXEDNESSID player, VarList args) {
		// Two domain sources are handled; messages from other domains are ignored.
		int domainindex = args.IntValue(0);
		if (domainindex == DomainDefine.SERVER_FIGHT) {
			int type = args.IntValue(1);
			if (type != 0) {
				return 1;
			}
			// Only results for the three fight reasons used here are taken: 2 for players, 3 for
			// NPCs and referees, 27 for friend fights.
			int reason = args.IntValue(3);
			if (reason != 2
					&& reason != 3
					&& reason != 27) {
				return 1;
			}
			String filename = args.StringValue(2);
			int win = args.IntValue(4);
			int rolecount = args.IntValue(5);
			args.IntValue(6);
			String atkrolename = args
					.StringValue(7);
			// The defender's name follows the role list at 6 + rolecount + 3. Example: rolecount 2
			// reads position 11.
			String bearkrolename = args
					.StringValue(6
							+ rolecount + 3);
			VarList var = new VarList();
			var.AddString(bearkrolename);
			var.AddString(filename);
			var.AddInt(win);
			// The result goes to the attacker by name as command 27 (OnCommandCompeteFilename),
			// carrying defender, file name and result.
			m_Kernel.CommandByName(atkrolename, 27, var);

		} else if (domainindex == DomainDefine.SERVER_COMPETE) {
			int type = args.IntValue(1);
			if (type == 0) {
				// Compete-domain type 0 mails a player about a fight: the opponent and the score
				// change rounded to two decimals, with one text key for a win (1) and another
				// otherwise.
				String sendname = args.StringValue(2);
				String arkname = args.StringValue(3);
				int win = args.IntValue(4);
				float addscore = args.FloatValue(5);
				VarList mailvar = new VarList();
				mailvar.AddInt(10);
				// 对手
				mailvar.AddString(arkname);
				mailvar.AddInt(10);
				mailvar.AddFloat(LogicTool.FloatTail(addscore, 2));
				if (win == 1) {
					m_MailSystem.SendSystemHintMail(sendname, "Mail_Arena",
							"FeedBack_Common_149", mailvar, 8);
				} else {
					m_MailSystem.SendSystemHintMail(sendname, "Mail_Arena",
							"FeedBack_Common_148", mailvar, 8);
				}
			}

		}
		return 1;
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @param player
	 *            FIXEDNESSID
	 * @param args
	 *            VarList
	 * @return int
	 */
	public static int OnCommandCompeteFilename(FIXEDNESSID self,
			FIXEDNESSID player, VarList args) {
		// Values come from OnDomainMessage: the opponent's name, the replay file name and the
		// result.
		String atkrolename = args.StringValue(0);
		String filename = args.StringValue(1);
		int win = args.IntValue(2);
		// IsRoll is cleared at once so a later result cannot reuse it; CompeteSelect still holds
		// the selection made when the fight started.
		int isroll = m_Kernel.QueryInt(self, PropertyIndex.CompeteIsRoll);
		m_Kernel.SetInt(self, PropertyIndex.CompeteIsRoll, 0);
		int selindex = m_Kernel.QueryInt(self, PropertyIndex.CompeteSelect);
		int rank = m_Kernel.QueryInt(self, PropertyIndex.CompeteRank);
		int nowscore = m_Kernel.QueryInt(self, PropertyIndex.CompeteScore);

		// Friend fight: the result goes into the friend-fight log along with CompeteSelect (the
		// target type), and the domain gets message 10 with 1 - win.
		if (isroll == 3) {
			VarList rows = new VarList();
			rows.AddString(atkrolename);
			rows.AddString(filename);
			rows.AddInt(win);
			rows.AddInt(m_Kernel.QueryInt(self, PropertyIndex.CompeteTime));
			rows.AddInt(selindex);
			m_This.AddToFightFriendRecord(self, rows);

			VarList var = new VarList();
			var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
			var.AddString(filename);
			var.AddInt(1 - win);// 客户端要反过来
			var
					.AddInt(m_Kernel.QueryInt(self, PropertyIndex.CompeteTime));
			var.AddInt(10);
			var.AddString(atkrolename);
			m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE,
					10, var);
		} else {
			if (isroll == 1) {
				// Below the arena rank CompeteSelect is the NPC index drawn by OnCustomRollFight;
				// NPCs with a score of 0 or less give nothing and log nothing.
				if (rank < m_CompeteConfig.GetCompeteRank()) {
					CompeteNpc cnpc = m_CompeteConfig.GetRankNpc(rank, selindex);
					if (cnpc.m_CompeteScore > 0) {
						// 计算得分
						double mul = 1 / (1 + Math.pow(10, -1
								* (nowscore - cnpc.m_CompeteScore) * 0.00001));
						// mul is the expected result from the score gap:
						// 1/(1+10^((npc-own)/100000)); a draw (win 2) counts as 0.5, and the
						// change is 2000*(result-mul), truncated. Example: 1000 against 1000 gives
						// mul 0.5, so +1000 for a win, 0 for a draw, -1000 for a loss.
						double dwin = win;
						if (win == 2) {
							dwin = 0.5;
						}
						Double lastscoredouble = 2000 * (dwin - mul);
						int lasescore = lastscoredouble.intValue();
						m_Kernel
								.IncInt(self, PropertyIndex.CompeteScore,
										lasescore);
						// The rank's honor is added whatever the result.
						int addhonor = m_CompeteConfig.GetRankHonor(rank);
						if (addhonor > 0) {
							m_Kernel.IncInt(self, PropertyIndex.Honor, addhonor);
						}
						int lastwin = 0;
						int otherscore = 0;
						// A win extends the streak and adds a bonus of the change times a tenth of
						// the streak, rounded down. Example: streak 12 with +998 adds another 998;
						// streaks below 10 add nothing.
						if (win == 1) {
							lastwin = m_Kernel.QueryInt(self,
									PropertyIndex.CompeteLastWin) + 1;
							m_Kernel.SetInt(self,
									PropertyIndex.CompeteLastWin, lastwin);
							otherscore = lasescore * ((int) (lastwin * 0.1));
							m_Kernel.IncInt(self,
									PropertyIndex.CompeteScore, otherscore);

							// 触发成就任务
							VarList TaskMsg = new VarList();
							TaskMsg.AddInt(2107);
							m_Kernel.Command(self, 71, TaskMsg);
						} else {
							m_Kernel.SetInt(self,
									PropertyIndex.CompeteLastWin, 0);
						}

						// Fight log row: opponent, file, result, time, type 5, score change,
						// honor, streak, bonus.
						VarList rows = new VarList();
						rows.AddString(cnpc.m_Fight.Name);
						rows.AddString(filename);
						rows.AddInt(win);
						rows.AddInt(m_Kernel.QueryInt(self,
								PropertyIndex.CompeteTime));
						rows.AddInt(5);
						rows.AddInt(lasescore);
						rows.AddInt(addhonor);
						rows.AddInt(lastwin);
						rows.AddInt(otherscore);
						m_This.AddToFightRecord(self, rows);
						m_DropLogSystem.UpdataCompete(self, win,
								2, lasescore,
								addhonor);
					}
				} else if (selindex < 0) {
					// A rolled referee's score is the player's score times 1 + 0.1 per step below
					// 0. Example: -3 at 1000 gives 1300, and a win about +1003. The change is only
					// sent to the domain in message 7, not applied here.
					float scoremul = 1.0f + (0 - selindex) * 0.1f;
					int npcscore = (int) (nowscore * scoremul);
					// 计算得分
					double mul = 1 / (1 + Math.pow(10, -1
							* (nowscore - npcscore) * 0.00001));
					double dwin = win;
					if (win == 2) {
						dwin = 0.5;
					}
					Double lastscoredouble = 2000 * (dwin - mul);
					int lasescore = lastscoredouble.intValue();
					VarList value = new VarList();
					value.AddString(m_Kernel.QueryString(self,
							PropertyIndex.Name));
					value.AddString("name_referee");
					value.AddInt(win);
					value.AddString(filename);
					value.AddInt(rank);
					value.AddInt(lasescore);
					value.AddInt(m_Kernel.QueryInt(self,
							PropertyIndex.CompeteTime));
					value.AddInt(5);
					value.AddInt(0);//没有经验
					m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE,
							7, value); 
				} else {
					// 更新录像数据
					VarList var = new VarList();
					// A rolled ranked player: the domain gets message 3 with the result and type
					// 5.
					var.AddString(m_Kernel.QueryString(self,
							PropertyIndex.Name));
					var.AddString(atkrolename);
					var.AddInt(win);
					var.AddString(filename);
					var.AddInt(m_Kernel.QueryInt(self,
							PropertyIndex.CompeteTime));
					var.AddInt(5);
					m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE,
							3, var);
				}
				int level = m_Kernel.QueryInt(self, PropertyIndex.Level);
				m_Kernel.SavePlayerLog(self, 400, String
						.valueOf(5), String
						.valueOf(level), "", "", "", "");
			} else {
				// Boss: a win raises the rank to the boss's up-rank and caps the score at 1.1
				// times the old rank's end score. Example: end score 2000 caps a score of 2500 at
				// 2200.
				if (selindex == COMPETESELECT_BOSS) {
					CompeteNpc cnpc = m_CompeteConfig.GetRankNpc(rank,
							m_CompeteConfig.GetRankNpcCount(rank) - 1);

					if (win == 1) {
						m_Kernel.SetInt(self, PropertyIndex.CompeteRank,
								cnpc.m_UpCompeteRank);
						m_Kernel.Command(self, 32, null);
						if (m_Kernel.QueryInt(self, PropertyIndex.CompeteScore) > m_CompeteConfig.GetRankEndScore(rank) * 1.1f) {
							m_Kernel
									.SetInt(
											self,
											PropertyIndex.CompeteScore,
											(int) (m_CompeteConfig
													.GetRankEndScore(rank) * 1.1f));
						}
					}
					// Whatever the result, a boss whose up-rank is above the arena rank reports to
					// the domain (message 7, type 3) instead of the local log.
					if (cnpc.m_UpCompeteRank > m_CompeteConfig.GetCompeteRank()) {
						VarList value = new VarList();
						value.AddString(m_Kernel.QueryString(self,
								PropertyIndex.Name));
						value.AddString(cnpc.m_Fight.Name);
						value.AddInt(win);
						value.AddString(filename);
						value.AddInt(cnpc.m_UpCompeteRank);
						value.AddInt(0);
						value.AddInt(m_Kernel.QueryInt(self,
								PropertyIndex.CompeteTime));
						value.AddInt(3);
						value.AddInt(m_CompeteConfig.GetRankNpcHonor(cnpc.m_UpCompeteRank));
		                m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 7,
		                        value);
					}else{
						VarList rows = new VarList();
						rows.AddString(cnpc.m_Fight.Name);
						rows.AddString(filename);
						rows.AddInt(win);
						rows.AddInt(m_Kernel.QueryInt(self,
								PropertyIndex.CompeteTime));
						rows.AddInt(3);
						rows.AddInt(0);
						rows.AddInt(0);
						rows.AddInt(0);
						rows.AddInt(0);
						if (win == 1) {
							// Reaching exactly the arena rank pushes the fight data, so the player
							// enters the domain ranking.
							if (cnpc.m_UpCompeteRank == m_CompeteConfig.GetCompeteRank()) {
								m_This.SendPropertyToDomain(self);
							}
							// A won local boss fight writes the new rank into column 5 and the
							// rank's NPC honor into column 8, and adds that honor.
							rows.SetInt(8, m_CompeteConfig.GetRankNpcHonor(cnpc.m_UpCompeteRank));
							rows.SetInt(5, cnpc.m_UpCompeteRank);
							m_DropLogSystem.UpdataCompete(self, win,
									1, 0, m_CompeteConfig.GetRankNpcHonor(cnpc.m_UpCompeteRank));
							m_Kernel.IncInt(self, PropertyIndex.Honor, m_CompeteConfig.GetRankNpcHonor(cnpc.m_UpCompeteRank));
						} else {
							m_DropLogSystem.UpdataCompete(self, win, 1, 0, 0);
						}
						m_This.AddToFightRecord(self, rows);
						
					}
					// Every boss result goes out as command 72 with the result.
					VarList var = new VarList();
					var.AddInt(win);
					m_Kernel.Command(self, 72, var);
				} else if (selindex == COMPETESELECT_FORTUNECAT) {
					// Fortune cat: a win writes the cat's score into column 6 and adds the rank's
					// honor; CompeteScore itself is not changed here.
					CompeteNpc cnpc = m_CompeteConfig
							.GetRankNpc(rank, m_CompeteConfig
									.GetRankNpcCount(rank)
									- 2);
					VarList rows = new VarList();
					rows.AddString(cnpc.m_Fight.Name);
					rows.AddString(filename);
					rows.AddInt(win);
					rows.AddInt(m_Kernel.QueryInt(self,
							PropertyIndex.CompeteTime));
					rows.AddInt(6);
					rows.AddInt(0);
					rows.AddInt(0);
					rows.AddInt(0);
					rows.AddInt(0);
					if (win == 1) {
						rows.SetInt(6, cnpc.m_CompeteScore);
						m_DropLogSystem.UpdataCompete(self, win,
								4, 0,
								cnpc.m_CompeteScore);

						m_Kernel.IncInt(self, PropertyIndex.Honor,
								m_CompeteConfig.GetRankHonor(rank));
					}
					m_This.AddToFightRecord(self, rows);

				} else if (selindex <= COMPETESELECT_BACKATK) {

					// Back attack (-1000 or lower): the domain records the result with type 2.
					VarList var = new VarList();
					var.AddString(m_Kernel.QueryString(self,
							PropertyIndex.Name));
					var.AddString(atkrolename);
					var.AddInt(win);
					var.AddString(filename);
					var.AddInt(m_Kernel.QueryInt(self,
							PropertyIndex.CompeteTime));
					var.AddInt(2);
					m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE,
							3, var);
					int level = m_Kernel.QueryInt(self, PropertyIndex.Level);
					m_Kernel.SavePlayerLog(self, 400, String
							.valueOf(2), String
							.valueOf(level), "", "", "", "");
				} else {
					// A won row is marked beaten in column 12, which blocks another fight on it
					// and counts toward the card-prize groups.
					if (win == 1) {// 设置结束标志
						m_Kernel.SetRecordInt(self,
								RecordIndex.CompeteClient, selindex,
								12, 1);
					}

					// Below the arena rank the NPC score change is applied on the player with the
					// same formula, plus the rank's honor.
					if (rank < m_CompeteConfig.GetCompeteRank()) {
						int npcrank = m_Kernel.QueryRecordInt(self,
								RecordIndex.CompeteClient, selindex,
								7);
						int index = m_Kernel.QueryRecordInt(self,
								RecordIndex.CompeteClient, selindex,
								4);
						CompeteNpc cnpc = m_CompeteConfig.GetRankNpc(npcrank,
								index);
						String npcname = cnpc.m_Fight.Name;
						// 获得得分
						int lasescore = 0;
						if (cnpc.m_CompeteScore > 0) {
							double aa = Math.pow(10,
									-1 * (nowscore - cnpc.m_CompeteScore)
											* 0.00001);
							double mul = 1 / (1 + aa);
							double dwin = win;
							if (win == 2) {
								dwin = 0.5;
							}
							Double lastscoredouble = 2000 * (dwin - mul);
							lasescore = lastscoredouble.intValue();
						}
						m_Kernel.IncInt(self, PropertyIndex.CompeteScore,
								lasescore);
						int addhonor = m_CompeteConfig.GetRankHonor(rank);
						if (addhonor > 0) {
							m_Kernel.IncInt(self, PropertyIndex.Honor, addhonor);
						}
						VarList rows = new VarList();
						rows.AddString(npcname);
						rows.AddString(filename);
						rows.AddInt(win);
						rows.AddInt(m_Kernel.QueryInt(self,
								PropertyIndex.CompeteTime));
						rows.AddInt(1);
						rows.AddInt(lasescore);
						rows.AddInt(addhonor);
						rows.AddInt(0); // lastwin
						rows.AddInt(0); // otherscore
						m_This.AddToFightRecord(self, rows);
						m_DropLogSystem.UpdataCompete(self, win,
								0, lasescore,
								addhonor);
					} else {
						// Ranked players: NPC and referee rows (non-empty column 13) are scored
						// here and reported with message 7 type 1, and player rows go out as
						// message 3 type 1.
						String resourcrid = m_Kernel
								.QueryRecordString(self,
										RecordIndex.CompeteClient, selindex,
										13);
						if (resourcrid.length() > 0) {
							int npcrank = m_Kernel.QueryRecordInt(self,
									RecordIndex.CompeteClient, selindex,
									7);
							int index = m_Kernel.QueryRecordInt(self,
									RecordIndex.CompeteClient, selindex,
									4);
							int lasescore = 0;
							String npcname = "";
							if (index < 0) {// 裁判
								// The referee score uses the same 0.1 step per index below 0 as
								// the rolled referee.
								float scoremul = 1.0f + (0 - index) * 0.1f;
								int npcscore = (int) (nowscore * scoremul);
								// 计算得分
								double mul = 1 / (1 + Math.pow(10, -1
										* (nowscore - npcscore) * 0.00001));
								double dwin = win;
								if (win == 2) {
									dwin = 0.5;
								}
								Double lastscoredouble = 2000 * (dwin - mul);
								lasescore = lastscoredouble.intValue();
								npcname = "name_referee";
							} else {
								CompeteNpc cnpc = m_CompeteConfig.GetRankNpc(
										npcrank, index);
								npcname = cnpc.m_Fight.Name;
//								 获得得分
								if (cnpc.m_CompeteScore > 0) {
									double aa = Math.pow(10, -1
											* (nowscore - cnpc.m_CompeteScore)
											* 0.00001);
									double mul = 1 / (1 + aa);
									double dwin = win;
									if (win == 2) {
										dwin = 0.5;
									}
									Double lastscoredouble = 2000 * (dwin - mul);
									lasescore = lastscoredouble.intValue();
								}
							}
							VarList value = new VarList();
							value.AddString(m_Kernel.QueryString(self,
									PropertyIndex.Name));
							value.AddString(npcname);
							value.AddInt(win);
							value.AddString(filename);
							value.AddInt(rank);
							value.AddInt(lasescore);
							value.AddInt(m_Kernel.QueryInt(self,
									PropertyIndex.CompeteTime));
							value.AddInt(1);
							value.AddInt(0);
							m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE,
									7, value);
						} else {
							// 更新录像数据
							VarList var = new VarList();
							var.AddString(m_Kernel.QueryString(self,
									PropertyIndex.Name));
							var.AddString(atkrolename);
							var.AddInt(win);
							var.AddString(filename);
							var.AddInt(m_Kernel.QueryInt(self,
									PropertyIndex.CompeteTime));
							var.AddInt(1);
							m_Kernel.SendToDomain(
									DomainDefine.SERVER_COMPETE,
									3, var);
							
//							成就－查看并挑战其他玩家
							VarList EffortVar = new VarList();
							EffortVar.AddInt(4);
							EffortVar.AddInt(3);
							EffortVar.AddInt(win);
							m_Kernel.Command(self, 261, EffortVar);
							
						}
					}
					int level = m_Kernel.QueryInt(self, PropertyIndex.Level);
					m_Kernel.SavePlayerLog(self, 400, String
							.valueOf(1), String
							.valueOf(level), "", "", "", "");
				}
				// Select, boss, fortune-cat and back-attack results get command 73; then a draw
				// below fortunecatmul out of 10000 (default 3000) offers a fortune cat by setting
				// IsRoll to 2.
				VarList var = new VarList();
				var.AddInt(win);
				m_Kernel.Command(self, 73, var);
				int randmul = LogicTool.RandInt(0, 10000);
				if (randmul < m_CompeteConfig.GetFortuneCatMul()) {
					m_Kernel.SetInt(self, PropertyIndex.CompeteIsRoll, 2);
					m_Kernel.Custom(self, 26, null);
				}
			}
		}

		// Every result, of any branch, sends the file name to the client.
		VarList file = new VarList();
		file.AddString(filename);
		m_Kernel.Custom(self, 3, file);

		return 1;
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @param target
	 *            FIXEDNESSID
	 * @param args
	 *            VarList
	 * @return int
	 */
	public static int OnCommandAddScore(FIXEDNESSID self,
			FIXEDNESSID target, VarList args) {
		// Positions 0 to 5 hold score, result, honor, fight type, name and level.
		int addscore = args.IntValue(0);
		int win = args.IntValue(1);
		int addhonor = args.IntValue(2);
		int fighttype = args.IntValue(3);
		String name = args.StringValue(4);
		int level = args.IntValue(5);
		int selfnation = m_Kernel.QueryInt(self, PropertyIndex.Nation);
		if(args.Size()>6){
			int rightmonsey = args.IntValue(6);
			int rightrank = args.IntValue(7);		
		}

		// Honor is added before the type check, so an unmatched type keeps the honor but skips the
		// drop log.
		m_Kernel.IncInt(self, PropertyIndex.Honor, addhonor);
		int logtype = 0;
		// Maps fight types 1 attack, 2 back, 3 boss, 5 roll and 6 cat onto log types 0, 3, 1, 2
		// and 4, matching the log types the result handler uses; type 4 has no case.
		switch (fighttype) {
		case 1:
			logtype = 0;
			break;
		case 2:
			logtype = 3;
			break;
		case 3:
			logtype = 1;
			break;
		case 5:
			logtype = 2;
			break;
		case 6:
			logtype = 4;
			break;
		default:
			return 1;
		}

		m_DropLogSystem.UpdataCompete(self, win, logtype, addscore,
				addhonor);
		return 1;
	}
	


	public static int OnCommandCompeteNew(FIXEDNESSID self,
			FIXEDNESSID target, VarList args) {
		m_This.LookCompeteNewFight(self);
		return 1;
	}

	public static int OnCommandFightFriendNew(FIXEDNESSID self,
			FIXEDNESSID target, VarList args) {
		m_This.LookCompeteNewFightFirend(self);
		return 1;
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @return void
	 */
	void LookCompeteNewFight(FIXEDNESSID self) {

		// Only ranked players ask the domain (message 6) for new fight logs.
		if (m_Kernel.QueryInt(self, PropertyIndex.CompeteRank) >= m_CompeteConfig
				.GetCompeteRank()) {
			VarList var = new VarList();
			var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
			m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 6, var);
		}
	}

	void LookCompeteNewFightFirend(FIXEDNESSID self) {
		// Friend-fight logs are requested (message 11) at any rank.
		VarList var = new VarList();
		var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 11, var);

	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @param target
	 *            FIXEDNESSID
	 * @param args
	 *            VarList
	 * @return int
	 */
	public static int OnCommandCompeteFightInfo(FIXEDNESSID self,
			FIXEDNESSID target, VarList args) {
		// Rows of nine values, two strings then seven ints, match the CompeteFight layout written
		// by the result handler.
		for (int i = 0; i < args.Size(); i = i + 9) {
			VarList rows = new VarList();
			rows.AddString(args.StringValue(i));
			rows.AddString(args.StringValue(i + 1));
			rows.AddInt(args.IntValue(i + 2));
			rows.AddInt(args.IntValue(i + 3));
			rows.AddInt(args.IntValue(i + 4));
			rows.AddInt(args.IntValue(i + 5));
			rows.AddInt(args.IntValue(i + 6));
			rows.AddInt(args.IntValue(i + 7));
			rows.AddInt(args.IntValue(i + 8));
			m_This.AddToFightRecord(self, rows);
		}
		return 1;
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @param target
	 *            FIXEDNESSID
	 * @param args
	 *            VarList
	 * @return int
	 */
	public static int OnCommandFightFriendInfo(FIXEDNESSID self,
			FIXEDNESSID target, VarList args) {
		// Rows of five values, two strings then three ints, match the friend-fight layout.
		for (int i = 0; i < args.Size(); i = i + 5) {
			VarList rows = new VarList();
			rows.AddString(args.StringValue(i));
			rows.AddString(args.StringValue(i + 1));
			rows.AddInt(args.IntValue(i + 2));
			rows.AddInt(args.IntValue(i + 3));
			rows.AddInt(args.IntValue(i + 4));
			m_This.AddToFightFriendRecord(self, rows);
		}
		return 1;
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @param target
	 *            FIXEDNESSID
	 * @param args
	 *            VarList
	 * @return int
	 */
	public static int OnCommandFightRoleInfo(FIXEDNESSID self,
			FIXEDNESSID target, VarList args) {
		// Triples of name, level and clothing update the rival list by the name in column 1: level
		// -1 marks that rival beaten, otherwise level goes to column 5 and clothing to column 4.
		// Unknown names are skipped.
		for (int i = 0; i < args.Size(); i = i + 3) {
			String name = args.StringValue(i);
			int level = args.IntValue(i + 1);
			int clothing = args.IntValue(i + 2);
			int row = m_Kernel.FindRecordString(self,
					RecordIndex.CompeteClient, 1, name);
			if (row != -1) {
				if (level == -1) {
					m_Kernel
							.SetRecordInt(self, RecordIndex.CompeteClient,
									row, 12, 1);
				} else {
					m_Kernel.SetRecordInt(self, RecordIndex.CompeteClient,
							row, 5, level);
					m_Kernel.SetRecordInt(self, RecordIndex.CompeteClient,
							row, 4, clothing);
				}
			}
		}
		return 1;
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @param target
	 *            FIXEDNESSID
	 * @param args
	 *            VarList
	 * @return int
	 */
	public static int OnCommandDelFriend(FIXEDNESSID self,
			FIXEDNESSID target, VarList args) {
		// Each listed name found in FriendRecord is removed and told by command 293 carrying this
		// player's name; names not found are skipped.
		VarList var = null;
		String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
		for (int i = 0; i < args.Size(); i++) {
			String name = args.StringValue(i);
			int index = m_Kernel.FindRecordString(self,
					RecordIndex.FriendRecord, 0, name);
			if (index != -1) {
				m_Kernel.DelRecordRows(self, RecordIndex.FriendRecord, index);
				var = new VarList();
				var.AddString(selfName);
				m_Kernel.CommandByName(name, 293, var);
			}
		}
		return 1;
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @param rows
	 *            VarList
	 * @return void
	 */
	void AddToFightRecord(FIXEDNESSID self, VarList rows) {
		// The oldest row is dropped only when the log already exceeds the limit, so it holds up to
		// limit+1 rows. Example: limit 15 at 16 rows drops to 15, then appends back to 16.
		if (m_Kernel.GetRecordRows(self, RecordIndex.CompeteFight) > m_CompeteConfig
				.GetSaveSelfFightCount()) {
			m_Kernel.DelRecordRows(self, RecordIndex.CompeteFight, 0);
		}
		m_Kernel.AddRecordRows(self, RecordIndex.CompeteFight, -1, rows);
		return;
	}

	void AddToFightFriendRecord(FIXEDNESSID self, VarList rows) {
		// Same trimming as AddToFightRecord, with savefightfriendcount (default 10).
		if (m_Kernel.GetRecordRows(self, RecordIndex.CompeteFriendFight) > m_CompeteConfig
				.GetSaveFightFriendCount()) {
			m_Kernel.DelRecordRows(self, RecordIndex.CompeteFriendFight, 0);
		}
		m_Kernel.AddRecordRows(self, RecordIndex.CompeteFriendFight, -1, rows);
		return;
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @param target
	 *            FIXEDNESSID
	 * @param args
	 *            VarList
	 * @return int
	 */
	public static int OnCommandLevelUp(FIXEDNESSID self, FIXEDNESSID target,
			VarList args) {
		// Once the level reaches competelevel (default 15) the fight data is pushed;
		// SendPropertyToDomain still skips players below the arena rank.
		if (m_Kernel.QueryInt(self, PropertyIndex.Level) >= m_CompeteConfig
				.GetCompeteLevel()) {
			m_This.SendPropertyToDomain(self);
		}
		return 1;
	}

	public static int OnCommandFirendLastWin(FIXEDNESSID self,
			FIXEDNESSID target, VarList args) {
		// The command's values become one appended row, as given.
		m_Kernel.AddRecordRows(self, RecordIndex.FirendCompete, -1, args);
		return 1;
	}

	/**
	 * @param self
	 *            FIXEDNESSID
	 * @return void
	 */
	public void AddCompetePlayer(FIXEDNESSID self, String name, int rank,
			int nation) {

		// Sends message 0 like SendPropertyToDomain but with the caller's name, nation and rank
		// and no rank check; the avatar value leaves out the start part, and only trigger skills
		// follow the attack list.
		VarList var = new VarList();
		var.AddString(name);
		var.AddInt(nation);
		int sex = m_Kernel.QueryInt(self, PropertyIndex.Sex);
		var.AddInt(sex);
		int clothing = m_Kernel.QueryInt(self,
				PropertyIndex.PlayerAvatarID);
		var.AddInt(clothing);
		int level = m_Kernel.QueryInt(self, PropertyIndex.Level);
		var.AddInt(level);
		int popsinge = m_Kernel.QueryInt(self, PropertyIndex.Popsinger);
		var.AddInt(popsinge);

		int competerank = rank;
		var.AddInt(competerank);
		int competescore = m_Kernel.QueryInt(self,
				PropertyIndex.CompeteScore);
		var.AddInt(competescore);

		String selfstring = m_Kernel.QueryString(self,
				PropertyIndex.SelfString);
		var.AddString(selfstring);

		int maxhp = m_Kernel.QueryInt(self, PropertyIndex.MaxHP);
		var.AddInt(maxhp);
		int maxmp = m_Kernel.QueryInt(self, PropertyIndex.MaxMP);
		var.AddInt(maxmp);
		int minatk = m_Kernel.QueryInt(self, PropertyIndex.MinAtk);
		var.AddInt(minatk);
		int maxatk = m_Kernel.QueryInt(self, PropertyIndex.MaxAtk);
		var.AddInt(maxatk);
		int hitmul = m_Kernel.QueryInt(self, PropertyIndex.HitMul);
		var.AddInt(hitmul);
		int dodgemul = m_Kernel.QueryInt(self, PropertyIndex.DodgeMul);
		var.AddInt(dodgemul);
		int critmul = m_Kernel.QueryInt(self, PropertyIndex.CritMul);
		var.AddInt(critmul);
		int critattach = m_Kernel.QueryInt(self, PropertyIndex.CritAttach);
		var.AddInt(critattach);
		int neglectdefmul = m_Kernel.QueryInt(self,
				PropertyIndex.NeglectDefMul);
		var.AddInt(neglectdefmul);
		int neglectdefattach = m_Kernel.QueryInt(self,
				PropertyIndex.NeglectDefAttach);
		var.AddInt(neglectdefattach);

		int defense = m_Kernel.QueryInt(self, PropertyIndex.Defense);
		var.AddInt(defense);
		int atktime = m_Kernel.QueryInt(self, PropertyIndex.AtkTime);
		var.AddInt(atktime);
		int counterbombmul = m_Kernel.QueryInt(self,
				PropertyIndex.CounterBombMul);
		var.AddInt(counterbombmul);
		int vampirichp = m_Kernel
				.QueryInt(self, PropertyIndex.VampiricHP);
		var.AddInt(vampirichp);
		int vampiricmp = m_Kernel
				.QueryInt(self, PropertyIndex.VampiricMP);
		var.AddInt(vampiricmp);
		int decdamage = m_Kernel.QueryInt(self, PropertyIndex.DecDamage);
		var.AddInt(decdamage);
		int reboundattach = m_Kernel.QueryInt(self,
				PropertyIndex.ReboundAttach);
		var.AddInt(reboundattach);
		int absorptiondamage = m_Kernel.QueryInt(self,
				PropertyIndex.AbsorptionDamage);
		var.AddInt(absorptiondamage);
		int prioritymul = m_Kernel.QueryInt(self,
				PropertyIndex.PriorityMul);
		var.AddInt(prioritymul);
		int countermul = m_Kernel
				.QueryInt(self, PropertyIndex.CounterMul);
		var.AddInt(countermul);

		int luck = m_Kernel.QueryInt(self, PropertyIndex.Luck);
		var.AddInt(luck);
		String winstring = m_Kernel.QueryString(self,
				PropertyIndex.WinString);
		var.AddString(winstring);
		String loststring = m_Kernel.QueryString(self,
				PropertyIndex.LostString);
		var.AddString(loststring);
		// 细节设置
		int avatartype = 0;
		int avatarcount = m_Kernel.GetRecordRows(self,
				RecordIndex.NowAvatarRec);
		if (m_Kernel.QueryInt(self, PropertyIndex.AvatarIsStart) > 0
				&& avatarcount > 0) {
			avatartype = m_Kernel.QueryInt(self,
					PropertyIndex.NowAvatarFlag)
					* 10000 + avatarcount;
		}
		var.AddInt(avatartype);
		int radardef = m_Kernel.QueryInt(self, PropertyIndex.RadarDef);
		var.AddInt(radardef);
		int radarpet = m_Kernel.QueryInt(self, PropertyIndex.RadarPet);
		var.AddInt(radarpet);
		int radarluck = m_Kernel.QueryInt(self, PropertyIndex.RadarLuck);
		var.AddInt(radarluck);
		int radarskill = m_Kernel
				.QueryInt(self, PropertyIndex.RadarSkill);
		var.AddInt(radarskill);
		FIXEDNESSID pet = m_PetSystem.GetPlayerPet(self);
		if (m_Kernel.Exists(pet)) {
			var.AddString(m_Kernel.QueryString(pet,
					PropertyIndex.ItemResourceID));
			var.AddString(m_Kernel.GetConfig(pet));
			var.AddInt(m_Kernel.QueryInt(pet, PropertyIndex.PetGrowth));
			var.AddInt(m_Kernel.QueryInt(pet, PropertyIndex.PetLevel));
			var.AddInt(m_Kernel.QueryInt(pet,
					PropertyIndex.PetDisturbTotal));
			var.AddInt(m_Kernel.QueryInt(pet,
					PropertyIndex.PetActiveTotal));
			var
					.AddInt(m_Kernel.QueryInt(pet,
							PropertyIndex.PetSavvyTotal));
		} else {
			var.AddString("");
			var.AddString("");
			var.AddInt(0);
			var.AddInt(0);
			var.AddInt(0);
			var.AddInt(0);
			var.AddInt(0);
		}
		FIXEDNESSID weapon = m_EquipSystem.GetWeapon(self);
		if (m_Kernel.Exists(weapon)) {
			var.AddString(m_Kernel.QueryString(weapon,
					PropertyIndex.ItemResourceID));
		} else {
			var.AddString("");
		}
		int skilladd0 = m_Kernel.QueryInt(self, PropertyIndex.SkillAdd0);
		var.AddInt(skilladd0);
		int skilladd1 = m_Kernel.QueryInt(self, PropertyIndex.SkillAdd1);
		var.AddInt(skilladd1);
		int skilladd2 = m_Kernel.QueryInt(self, PropertyIndex.SkillAdd2);
		var.AddInt(skilladd2);
		int skilladd3 = m_Kernel.QueryInt(self, PropertyIndex.SkillAdd3);
		var.AddInt(skilladd3);
		int skilladd4 = m_Kernel.QueryInt(self, PropertyIndex.SkillAdd4);
		var.AddInt(skilladd4);
		int skilladd5 = m_Kernel.QueryInt(self, PropertyIndex.SkillAdd5);
		var.AddInt(skilladd5);
		int skilladd6 = m_Kernel.QueryInt(self, PropertyIndex.SkillAdd6);
		var.AddInt(skilladd6);
		int skilladd7 = m_Kernel.QueryInt(self, PropertyIndex.SkillAdd7);
		var.AddInt(skilladd7);
		int skilladd8 = m_Kernel.QueryInt(self, PropertyIndex.SkillAdd8);
		var.AddInt(skilladd8);
		int skilladd9 = m_Kernel.QueryInt(self, PropertyIndex.SkillAdd9);
		var.AddInt(skilladd9);
		int parrymul = m_Kernel
				.QueryInt(self, PropertyIndex.ParryMul);
		var.AddInt(parrymul);
		int pierce = m_Kernel.QueryInt(self, PropertyIndex.Pierce);
		var.AddInt(pierce);
		int tough = m_Kernel.QueryInt(self, PropertyIndex.Tough);
		var.AddInt(tough);

		int userskillcount = m_Kernel.GetRecordRows(self,
				RecordIndex.AttackSkill);
		var.AddInt(userskillcount);
		for (int i = 0; i < userskillcount; i++) {
			var.AddInt(m_Kernel.QueryRecordInt(self,
					RecordIndex.AttackSkill, i, 0));
		}

		int triggerskillcount = m_Kernel.GetRecordRows(self,
				RecordIndex.TriggerSkill);
		var.AddInt(triggerskillcount);
		for (int i = 0; i < triggerskillcount; i++) {
			var.AddInt(m_Kernel.QueryRecordInt(self,
					RecordIndex.TriggerSkill, i, 0));
		}
		m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE,
				0, var);
	}

	void LoadResource() {
		// Loads five ini files under Resource/compete; a failed load or a missing numbered section
		// stops everything after it, and a non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		String workpath = m_Kernel.GetWorkPath();
		String competepath = workpath + "/Resource/compete/compete.ini";
		Ini competeini = new Ini(competepath);
		if (!competeini.LoadIniFile()) {
			m_Kernel.Trace("load compete.ini err!");
			return;
		}
		// Each key falls back to the default shown when it is absent.
		m_CompeteConfig.SetInitScore(Integer.valueOf(competeini.GetKeyValue("compete",
				"initscore", "1000")));// 初始积分
		m_CompeteConfig.SetCompeteCD(Integer.valueOf(competeini.GetKeyValue("compete",
				"competecd", "60")));// 打完CD
		m_CompeteConfig.SetCompeteMaxCount(Integer.valueOf(competeini.GetKeyValue("compete",
				"competemaxcount", "15")));// 最多打多少次
		m_CompeteConfig.SetCompeteVipMaxCount(Integer.valueOf(competeini.GetKeyValue(
				"compete", "competevipmaxcount", "25")));// vip最多打多少次
		m_CompeteConfig.SetSaveSelfFightCount(Integer.valueOf(competeini.GetKeyValue(
				"compete", "savaselffightcount", "15")));// 最多保存多少放录像
		m_CompeteConfig.SetCompeteLevel(Integer.valueOf(competeini.GetKeyValue("compete",
				"competelevel", "15")));// 开始需要的等级
		m_CompeteConfig.SetCompeteRank(Integer.valueOf(competeini.GetKeyValue("compete",
				"competerank", "2"))); // 竞技场开放tier
		m_CompeteConfig.SetTopCount(Integer.valueOf(competeini.GetKeyValue("compete",
				"topcount", "10")));// 排行榜显示人数
		m_CompeteConfig.SetOneMoney(Integer.valueOf(competeini.GetKeyValue("compete",
				"onemoney", "100"))); // 次数用完后每次要的钱
		m_CompeteConfig.SetInitBackMoney(Integer.valueOf(competeini.GetKeyValue("compete",
				"backmoney", "200"))); // 反击要的钱
		m_CompeteConfig.SetFortuneCatMul(Integer.valueOf(competeini.GetKeyValue("compete",
				"fortunecatmul", "3000"))); // 招财猫出现的几率 (万分之)
		m_CompeteConfig.SetExpPizeScore(Integer.valueOf(competeini.GetKeyValue("compete",
				"expprizescore", "1000"))); // 耗费声望値
		m_CompeteConfig.SetCompeteFriendFightCount(Integer.valueOf(competeini.GetKeyValue(
				"compete", "competefriendfightcount", "10")));// 友方可以打的次数
		m_CompeteConfig.SetFriendOneMoney(Integer.valueOf(competeini.GetKeyValue("compete",
				"friendonemoney", "1"))); // 友方单价
		m_CompeteConfig.SetSaveFightFriendCount(Integer.valueOf(competeini.GetKeyValue(
				"compete", "savefightfriendcount", "10"))); // 最多保存多少友方录像
		m_CompeteConfig.SetLookOne(Integer.valueOf(competeini.GetKeyValue("compete",
				"lookone", "10000"))); // 看第一个牌要的钱
		m_CompeteConfig.SetLookTwo(Integer.valueOf(competeini.GetKeyValue("compete",
				"looktwo", "100"))); // 看第二个牌要的钱
		m_CompeteConfig.SetRefurbishTime(Integer.valueOf(competeini.GetKeyValue("compete",
				"refurbishtime", "3600"))); // 刷新对手的间隔
		m_CompeteConfig.SetRefurbishMoney(Integer.valueOf(competeini.GetKeyValue("compete",
				"refurbishmoney", "20"))); // 刷新对手要的钱

		String competerankpath = workpath + "/Resource/compete/competerank.ini";
		Ini competerankini = new Ini(competerankpath);
		if (!competerankini.LoadIniFile()) {
			m_Kernel.Trace("load competerank.ini err!");
			return;
		}
		// Rank sections are looked up by number from 0 and added to the config in that order.
		for (int i = 0; i < competerankini.GetSectionCount(); i++) {
			int section = competerankini.FindSection(String.valueOf(i));
			if (section == -1) {
				m_Kernel.Trace("competerank.ini no fin section: " + i);
				return;
			}

			int beginscore = Integer.valueOf(competerankini.GetKeyValue(
					section, "beginscore", "-1"));
			int endscore = Integer.valueOf(competerankini.GetKeyValue(
					section, "endscore", "-1"));
			int ranknpchonor = Integer.valueOf(competerankini.GetKeyValue(
					section, "ranknpchonor", "-1"));
			int item0 = Integer.valueOf(competerankini.GetKeyValue(section,
					"item0", "-1"));
			int item1 = Integer.valueOf(competerankini.GetKeyValue(section,
					"item1", "-1"));
			int item2 = Integer.valueOf(competerankini.GetKeyValue(section,
					"item2", "-1"));
			int item3 = Integer.valueOf(competerankini.GetKeyValue(section,
					"item3", "-1"));
			int honor = Integer.valueOf(competerankini.GetKeyValue(section,
					"honor", "1"));
			m_CompeteConfig.AddRank(beginscore, endscore, ranknpchonor, item0,
					item1, item2, item3, honor);
		}

		String competenpcpath = workpath + "/Resource/compete/competenpc.ini";
		Ini competenpcini = new Ini(competenpcpath);
		if (!competenpcini.LoadIniFile()) {
			m_Kernel.Trace("load competenpc.ini err!");
			return;
		}
		for (int i = 0; i < competenpcini.GetSectionCount(); i++) {
			int section = competenpcini.FindSection(String.valueOf(i));
			if (section == -1) {
				m_Kernel.Trace("competenpc.ini no fin section: " + i);
				return;
			}
			// Each rank section's first key holds a comma-separated list of NPC config ids, with
			// score and up-rank read from their configs; the last two entries serve as fortune cat
			// and boss.
			String value = competenpcini.GetKeyValue(section, 0, "");
			String[] npc = value.split(",");
			for (int j = 0; j < npc.length; j++) {
				CompeteNpc cnpc = new CompeteNpc();
				cnpc.m_Fight = new Fight(m_Kernel, npc[j]);
				cnpc.m_Fight.Config = "";
				cnpc.m_CompeteScore = m_Kernel.QueryConfigInt(npc[j],
						PropertyIndex.CompeteScoreNpc);
				cnpc.m_UpCompeteRank = m_Kernel.QueryConfigInt(npc[j],
						PropertyIndex.UpCompeteRank);
				m_CompeteConfig.AddRankNpc(i, cnpc);
			}
		}
		// 积分兑换资源加载
		String scorepath = workpath + "/Resource/compete/scoreprize.ini";
		Ini scoreini = new Ini(scorepath);
		if (!scoreini.LoadIniFile()) {
			m_Kernel.Trace("load scoreprize.ini err!");
			return;
		}
		int cnt = scoreini.GetSectionCount();
		for (int i = 0; i < cnt; i++) {
			// Score-prize sections are keyed by item id; unnamed sections are skipped, and each
			// loaded id joins m_ScorePrizeItems.
			String prizeitem = scoreini.GetSectionName(i);
			if (prizeitem.length() <= 0)
				continue;

			int needrank = Integer.valueOf(scoreini.GetKeyValue(i, "rank",
					"10"));
			int needscore = Integer.valueOf(scoreini.GetKeyValue(i, "honor",
					"10000"));

			int c1 = Integer.valueOf(scoreini.GetKeyValue(i, "c1", "0"));
			int c2 = Integer.valueOf(scoreini.GetKeyValue(i, "c2", "0"));
			int c3 = Integer.valueOf(scoreini.GetKeyValue(i, "c3", "0"));
			int c4 = Integer.valueOf(scoreini.GetKeyValue(i, "c4", "0"));

			m_CompeteConfig.AddPrizeNeed(prizeitem, needrank, needscore, c1,
					c2, c3, c4);
			m_ScorePrizeItems.add(prizeitem);
		}
		String ppath = workpath + "/Resource/compete/HonorExp.ini";
		Ini expprizeini = new Ini(ppath);
		if (!expprizeini.LoadIniFile()) {
			m_Kernel.Trace("load HonorExp.ini err!");
			return;
		}
		// HonorExp sections, numbered from 0, give the Honor price and the experience per exchange
		// unit.
		for (int i = 0; i < expprizeini.GetSectionCount(); i++) {
			int section = expprizeini.FindSection(String.valueOf(i));
			if (section == -1) {
				m_Kernel.Trace("HonorExp.ini no fin section: " + i);
				return;
			}
			int needhonor = Integer.valueOf(expprizeini.GetKeyValue(section,
					"honor", "1000"));
			int exp = Integer.valueOf(expprizeini.GetKeyValue(section, "exp",
					"10"));
			m_CompeteConfig.AddExpPrize(needhonor, exp);
		}
	}
}
