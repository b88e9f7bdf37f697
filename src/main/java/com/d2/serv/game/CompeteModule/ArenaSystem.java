/*
 * Runs the server side of the arena (LeiTai) feature: client requests are checked against
 * configuration read from three ini files and forwarded to the compete domain, and replies
 * arriving as player commands and domain messages charge or pay capital, start fights and update
 * counters. A challenge flows through OnCustomBeatLeiTai, then OnCommandBeatReturn, which starts a
 * fight; the fight domain's report reaches OnDomainMessage, which re-issues it as command 310 to
 * OnCommandLeiTaiFilename, which sends the outcome to the compete domain. All state is static:
 * module references are set in Initialize, and config maps are filled by LoadResource from
 * ThreadInitialize, so Initialize must run first.
 */
package com.d2.serv.game.CompeteModule;

import com.d2.serv.game.DropModule.DropInfo.ItemDropProbabilityRound;
import com.d2.serv.game.Interface.IArenaSystem;
import com.d2.serv.game.Interface.IAsynSystem;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.ICompeteSystem;
import com.d2.serv.game.Interface.IDropLogSystem;
import com.d2.serv.game.Interface.IEquipSystem;
import com.d2.serv.game.Interface.IFightSystem;
import com.d2.serv.game.Interface.IMailSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Interface.IPetSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.Fight;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no instance state: every field is static, so one loaded configuration and one set of module
 * references serve every player this process handles.
 */
public class ArenaSystem implements IArenaSystem {

	static IKernel m_Kernel;
	/**
	 * Set in Initialize so the static kernel callbacks can reach private instance helpers such as
	 * the eligibility checks, getPropertyVarList, getFight and getRandomReward; it stays null
	 * until Initialize has run.
	 */
	static ArenaSystem m_This;

	/**
	 * These module references are looked up by name in Initialize; if a module found under that
	 * name does not implement the interface, the cast throws ClassCastException.
	 */
	static ICapitalSystem m_CapitalSystem;
	static IAsynSystem m_AsynSystem;
	static IPetSystem m_PetSystem;
	static IEquipSystem m_EquipSystem;
	static IFightSystem m_FightSystem;
	static ICompeteSystem m_CompeteSystem;
	public static IPackSystem m_PackSystem;
	static IDropLogSystem m_DropLogSystem;
	static IMailSystem m_MailSystem;

	// leiTaitype -> levelStage -> config
	private static Map<Integer, Map<Integer, LeiTaiConfig>> m_LeiTaiConfig = new HashMap<Integer, Map<Integer, LeiTaiConfig>>();
	/**
	 * Maps a tab, taken from a levelTab.ini section name, to the list of levels on its Level key;
	 * code in this class only tests whether a tab key exists and never reads the lists.
	 */
	private static Map<Integer, List<Integer>> m_TabLevel = new HashMap<Integer, List<Integer>>();
	// levelStage -> dropItemList
	private static Map<Integer, List<DropItem>> m_RandomPrizeItem = new HashMap<Integer, List<DropItem>>();
	private static int LeiTaiTimeSpace = 60;

	private static final int DIE_LEITAI = 0;
	private static final int LAST_LEITAI = 1;

	private static final int CREATE_LEITAI = 1;
	private static final int BEAT_LEITAI = 2;

	/**
	 * One weighted entry from leitaiDrop.ini; probability is a relative weight summed with the
	 * other entries of the same level stage, not a percentage.
	 */
	private static class DropItem {
		String itemConfig;
		int probability;
	}

	/**
	 * One section of leiTaiConfig.ini, stored under its type and level stage; the four time fields
	 * are seconds from the start of the day, and capitalType and the two amounts say what creating
	 * or challenging costs and returns.
	 */
	private static class LeiTaiConfig {
		int leiTaiType = 0;
		int levelStage = 0;
		int startLevel = 0;
		int endLevel = 0;
		List<Integer> weekDay;
		int startTime0 = 0;
		int endTime0 = 0;
		int startTime1 = 0;
		int endTime1 = 0;
		int capitalType = 0;
		int baseCost = 0;
		int costQuantity = 0;
	}

	/**
	 * 初始化接口
	 **/
	@Override
	public boolean Initialize(IKernel kernel) {

		// Only stores references; ThreadInitialize uses m_Kernel rather than its own parameter, so
		// calling it before this method would fail on a null kernel.
		m_Kernel = kernel;

		m_This = this;

		m_CapitalSystem = (ICapitalSystem) m_Kernel.FindModule("CapitalSystem");
		m_AsynSystem = (IAsynSystem) m_Kernel.FindModule("AsynSystem");
		m_PetSystem = (IPetSystem) m_Kernel.FindModule("PetSystem");
		m_EquipSystem = (IEquipSystem) m_Kernel.FindModule("EquipSystem");
		m_FightSystem = (IFightSystem) m_Kernel.FindModule("FightSystem");
		m_CompeteSystem = (ICompeteSystem) m_Kernel.FindModule("CompeteSystem");
		m_PackSystem = (IPackSystem) m_Kernel.FindModule("PackSystem");
		m_DropLogSystem = (IDropLogSystem) m_Kernel.FindModule("DropLogSystem");
		m_MailSystem = (IMailSystem) m_Kernel.FindModule("MailSystem");

		return true;
	}

	/**
	 * 注册回调、命令并读取配置
	 **/
	@Override
	public boolean ThreadInitialize(IKernel kernel) {

		// Each registration names a static method of this class by string, so renaming a handler
		// without changing its string here breaks dispatch; the command ids registered here (310
		// to 316) and the custom ids (659 to 662) are what other code sends to reach them.
		m_Kernel.AddCallBack("Player", "OnLoadAfter", 3,
				this.getClass(), "OnPlayerLoadAfter");
		m_Kernel.AddCallBack("GameWorld", "OnDomainMessage", 3,
				this.getClass(), "OnDomainMessage");
		m_Kernel.AddCommand("Player", 310, 3,
				this.getClass(), "OnCommandLeiTaiFilename");
		m_Kernel.AddCommand("Player", 311, 3,
				this.getClass(), "OnCommandCreateReturn");
		m_Kernel.AddCommand("Player", 312, 3,
				this.getClass(), "OnCommandBeatReturn");
		m_Kernel.AddCommand("Player", 313, 3,
				this.getClass(), "OnCommandAddPrize");
		m_Kernel.AddCommand("Player", 315, 3,
				this.getClass(), "OnCommandLookFight");
		m_Kernel.AddCommand("Player", 316, 3,
				this.getClass(), "OnCommandGetPrize");

		// Custom ids are the client-side requests: create, challenge, look at a ring and request
		// the owner's prize.
		m_Kernel.AddCustom(659, 3, this.getClass(),
				"OnCustomCreateLeiTai");
		m_Kernel.AddCustom(660, 3, this.getClass(),
				"OnCustomBeatLeiTai");
		m_Kernel.AddCustom(661, 3, this.getClass(),
				"OnCustomLookLeiTai");
		m_Kernel.AddCustom(662, 3, this.getClass(), "OnCustomReqPrize");

		// Runs after registration; if a config file fails to load, LoadResource returns and later
		// files are not read, so an empty config or tab map makes every create, challenge and look
		// request fail its containsKey checks.
		LoadResource();

		return true;
	}

	/**
	 * Registered for the player load event; reads nothing and returns 1.
	 */
	public static int OnPlayerLoadAfter(final FIXEDNESSID self, final FIXEDNESSID target, final VarList args) {

		return 1;
	}

	/**
	 * 销毁接口
	 **/
	@Override
	public boolean Destroy() {

		return true;
	}

	/**
	 * Sends the same message 51 as OnCustomLookLeiTai but with type fixed at 0 and tab fixed at 1,
	 * and fails if either key is missing from the loaded config.
	 */
	public boolean OpenArena(final FIXEDNESSID self) {

		if (!m_Kernel.Exists(self)) {
			return false;
		}

		int type = 0;
		int tab = 1;

		if (!m_LeiTaiConfig.containsKey(type)) {
			return false;
		}

		if (!m_TabLevel.containsKey(tab)) {
			return false;
		}

		VarList vars = new VarList();
		vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		vars.AddInt(type);
		vars.AddInt(tab);

		m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 51, vars);

		return true;
	}

	/**
	 * Decides whether the player may create a ring and shows a message box for each rule that
	 * fails; it only checks, and the capital is taken later in OnCommandCreateReturn.
	 */
	private boolean isCanCreateLeiTai(final FIXEDNESSID self, final int type, final int tab, final int level) {

		if (!m_Kernel.Exists(self)) {
			return false;
		}

		if (!m_LeiTaiConfig.containsKey(type)) {
			return false;
		}

		if (!m_TabLevel.containsKey(tab)) {
			return false;
		}

		if (m_LeiTaiConfig.get(type) == null) {
			return false;
		}

		// level is the LevelStage key of leiTaiConfig.ini chosen by the client, not the role's
		// level; the role's level is checked against that stage's range below.
		LeiTaiConfig leiTaiConfig = m_LeiTaiConfig.get(type).get(level);
		if (leiTaiConfig == null) {
			return false;
		}

		int roleLevel = m_Kernel.QueryInt(self, PropertyIndex.Level);
		int now = m_Kernel.GetGameWorldNow();
		// today_z anchors the configured second offsets to the current day, so a window's bounds
		// are today_z plus startTime or endTime.
		int today_z = LogicTool.GetTaday(now);
		int weekDay = LogicTool.GetWeekDay(now);

		// Remapping 0 to 7 means a week-day list must use 7 for the day reported as 0; a list
		// holding 0 can never match.
		if (weekDay == 0) {
			weekDay = 7;
		} // 星期天

		// Role level must be at least 10 and at least startLevel, and at most endLevel; for
		// example with a range of 30 to 49, level 25 gets lg_LT_LevelLack and level 50 gets
		// lg_LT_LevelSurpass.
		if (roleLevel >= 10 && roleLevel >= leiTaiConfig.startLevel) {

			if (roleLevel > leiTaiConfig.endLevel) {
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_LT_LevelSurpass", null, null);
				return false;
			}

			// Both bounds are strict: with startTime0 72000 and endTime0 79200, only now values
			// from today_z+72001 to today_z+79199 pass, and either of the two windows is enough.
			if (leiTaiConfig.weekDay.contains(weekDay) && (now > today_z + leiTaiConfig.startTime0 && now < today_z + leiTaiConfig.endTime0 || now > today_z + leiTaiConfig.startTime1 && now < today_z + leiTaiConfig.endTime1)) {

				// CanDecCapital is compared with costQuantity, so any result smaller than the full
				// cost rejects; only capital types 0 and 2 produce a message, other types fail
				// silently.
				if (m_CapitalSystem.CanDecCapital(self, leiTaiConfig.capitalType, leiTaiConfig.costQuantity, 77) < leiTaiConfig.costQuantity) {
					if (leiTaiConfig.capitalType == 0) {
						m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_LT_StoneLack", null, null);
					}
					if (leiTaiConfig.capitalType == 2) {
						m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_LT_GoldLack", null, null);
					}
					return false;
				}

				return true;
			} else {
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_LT_Time", null, null);
				return false;
			}

		} else {
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_LT_LevelLack", null, null);
			return false;
		}
	}

	/**
	 * Applies the same rules and messages as isCanCreateLeiTai, kept as a separate copy, so a rule
	 * change must be made in both.
	 */
	private boolean isCanBeatLeiTai(final FIXEDNESSID self, final int type, final int tab, final int level) {

		if (!m_Kernel.Exists(self)) {
			return false;
		}

		if (!m_LeiTaiConfig.containsKey(type)) {
			return false;
		}

		if (!m_TabLevel.containsKey(tab)) {
			return false;
		}

		if (m_LeiTaiConfig.get(type) == null) {
			return false;
		}

		LeiTaiConfig leiTaiConfig = m_LeiTaiConfig.get(type).get(level);
		if (leiTaiConfig == null) {
			return false;
		}

		int roleLevel = m_Kernel.QueryInt(self, PropertyIndex.Level);
		int now = m_Kernel.GetGameWorldNow();
		int today_z = LogicTool.GetTaday(now);
		int weekDay = LogicTool.GetWeekDay(now);

		if (weekDay == 0) {
			weekDay = 7;
		} // 星期天

		if (roleLevel >= 10 && roleLevel >= leiTaiConfig.startLevel) {

			if (roleLevel > leiTaiConfig.endLevel) {
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_LT_LevelSurpass", null, null);
				return false;
			}

			if (leiTaiConfig.weekDay.contains(weekDay) && (now > today_z + leiTaiConfig.startTime0 && now < today_z + leiTaiConfig.endTime0 || now > today_z + leiTaiConfig.startTime1 && now < today_z + leiTaiConfig.endTime1)) {

				if (m_CapitalSystem.CanDecCapital(self, leiTaiConfig.capitalType, leiTaiConfig.costQuantity, 77) < leiTaiConfig.costQuantity) {
					if (leiTaiConfig.capitalType == 0) {
						m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_LT_StoneLack", null, null);
					}
					if (leiTaiConfig.capitalType == 2) {
						m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_LT_GoldLack", null, null);
					}
					return false;
				}

				return true;
			} else {
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_LT_Time", null, null);
				return false;
			}
		} else {
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_LT_LevelLack", null, null);
			return false;
		}
	}

	// Args = Data
	// Data=type + tab + level
	public static int OnCustomCreateLeiTai(final FIXEDNESSID self, final FIXEDNESSID send, final VarList args) {

		// The client must send exactly type, tab and level; any other count is dropped without a
		// message.
		if (args == null) {
			return 0;
		}
		if (args.Size() != 3) {
			return 0;
		}

		int type = args.IntValue(0);
		int tab = args.IntValue(1);
		int level = args.IntValue(2);

		if (!m_This.isCanCreateLeiTai(self, type, tab, level)) {
			return 0;
		}

		// Message 52 carries the name, type, tab and level, then the full property list, which
		// starts with the name a second time.
		VarList vars = new VarList();
		vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		vars.AddInt(type);
		vars.AddInt(tab);
		vars.AddInt(level);
		m_This.getPropertyVarList(self, vars);

		m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 52, vars);

		return 1;
	}

	// Args =
	// Data=type + tab + level + targetName
	public static int OnCustomBeatLeiTai(final FIXEDNESSID self, final FIXEDNESSID send, final VarList args) {

		// Exactly four values are required: type, tab, level and the ring owner's name being
		// challenged.
		if (args == null) {
			return 0;
		}

		if (args.Size() != 4) {
			return 0;
		}

		int type = args.IntValue(0);
		int tab = args.IntValue(1);
		int level = args.IntValue(2);
		String name = args.StringValue(3);

		if (!m_This.isCanBeatLeiTai(self, type, tab, level)) {
			return 0;
		}

		// Unlike creation, the challenge message 53 carries no property list, only the challenger
		// name, ring keys and target name.
		VarList vars = new VarList();
		vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		vars.AddInt(type);
		vars.AddInt(tab);
		vars.AddInt(level);
		vars.AddString(name);

		m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 53, vars);

		return 1;
	}

	/**
	 * Reads no arguments, so any request reaching this id sends the player's name to the compete
	 * domain as message 54.
	 */
	public static int OnCustomReqPrize(final FIXEDNESSID self, final FIXEDNESSID send, final VarList args) {

		VarList vars = new VarList();
		vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));

		m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 54, vars);
		return 1;
	}

	// Args =
	// Data=type + tab
	public static int OnCustomLookLeiTai(final FIXEDNESSID self, final FIXEDNESSID send, final VarList args) {

		if (args == null) {
			return 0;
		}

		if (args.Size() != 2) {
			return 0;
		}

		int type = args.IntValue(0);
		int tab = args.IntValue(1);

		// Looking only checks that the type and tab keys exist; level, time and cost rules are not
		// applied.
		if (!m_LeiTaiConfig.containsKey(type)) {
			return 0;
		}

		if (!m_TabLevel.containsKey(tab)) {
			return 0;
		}

		VarList vars = new VarList();
		vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		vars.AddInt(type);
		vars.AddInt(tab);

		m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 51, vars);

		return 1;
	}

	/**
	 * Appends the player's combat snapshot to var in a fixed order and returns that same list; any
	 * reader of this data consumes it by position, so inserting, removing or reordering a field
	 * shifts every later index.
	 */
	private VarList getPropertyVarList(final FIXEDNESSID self, VarList var) {

		String name = m_Kernel.QueryString(self, PropertyIndex.Name);
		var.AddString(name);

		int nation = m_Kernel.QueryInt(self, PropertyIndex.Nation);
		var.AddInt(nation);

		int sex = m_Kernel.QueryInt(self, PropertyIndex.Sex);
		var.AddInt(sex);

		int clothing = m_Kernel.QueryInt(self, PropertyIndex.PlayerAvatarID);
		var.AddInt(clothing);

		int level = m_Kernel.QueryInt(self, PropertyIndex.Level);
		var.AddInt(level);

		int popsinge = m_Kernel.QueryInt(self, PropertyIndex.Popsinger);
		var.AddInt(popsinge);

		int competeindex = m_Kernel.QueryInt(self, PropertyIndex.CompeteIndex);
		var.AddInt(competeindex);

		int competerank = m_Kernel.QueryInt(self, PropertyIndex.CompeteRank);
		var.AddInt(competerank);

		String selfstring = m_Kernel.QueryString(self, PropertyIndex.SelfString);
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

		int neglectdefmul = m_Kernel.QueryInt(self, PropertyIndex.NeglectDefMul);
		var.AddInt(neglectdefmul);

		int neglectdefattach = m_Kernel.QueryInt(self, PropertyIndex.NeglectDefAttach);
		var.AddInt(neglectdefattach);

		int defense = m_Kernel.QueryInt(self, PropertyIndex.Defense);
		var.AddInt(defense);

		int atktime = m_Kernel.QueryInt(self, PropertyIndex.AtkTime);
		var.AddInt(atktime);

		int counterbombmul = m_Kernel.QueryInt(self, PropertyIndex.CounterBombMul);
		var.AddInt(counterbombmul);

		int vampirichp = m_Kernel.QueryInt(self, PropertyIndex.VampiricHP);
		var.AddInt(vampirichp);

		int vampiricmp = m_Kernel.QueryInt(self, PropertyIndex.VampiricMP);
		var.AddInt(vampiricmp);

		int decdamage = m_Kernel.QueryInt(self, PropertyIndex.DecDamage);
		var.AddInt(decdamage);

		int reboundattach = m_Kernel.QueryInt(self, PropertyIndex.ReboundAttach);
		var.AddInt(reboundattach);

		int absorptiondamage = m_Kernel.QueryInt(self, PropertyIndex.AbsorptionDamage);
		var.AddInt(absorptiondamage);

		int prioritymul = m_Kernel.QueryInt(self, PropertyIndex.PriorityMul);
		var.AddInt(prioritymul);

		int countermul = m_Kernel.QueryInt(self, PropertyIndex.CounterMul);
		var.AddInt(countermul);

		int luck = m_Kernel.QueryInt(self, PropertyIndex.Luck);
		var.AddInt(luck);

		String winstring = m_Kernel.QueryString(self, PropertyIndex.WinString);
		var.AddString(winstring);

		String loststring = m_Kernel.QueryString(self, PropertyIndex.LostString);
		var.AddString(loststring);

		int lastwin = m_Kernel.QueryInt(self, PropertyIndex.CompeteLastWin);
		var.AddInt(lastwin);

		int winmul = m_Kernel.QueryInt(self, PropertyIndex.CompeteWinMul);
		var.AddInt(winmul);

		int avatartype = 0;
		int avatarcount = m_Kernel.GetRecordRows(self, RecordIndex.NowAvatarRec);
		if (m_Kernel.QueryInt(self, PropertyIndex.AvatarIsStart) > 0 && avatarcount > 0) {
			// Avatar type packs two numbers: with NowAvatarFlag 2 and 3 rows in NowAvatarRec the
			// value is 2*10000+3 = 20003; it stays 0 unless AvatarIsStart is positive and the
			// record has rows.
			avatartype = m_Kernel.QueryInt(self, PropertyIndex.NowAvatarFlag) * 10000 + avatarcount;
		}
		var.AddInt(avatartype);

		int radardef = m_Kernel.QueryInt(self, PropertyIndex.RadarDef);
		var.AddInt(radardef);

		int radarpet = m_Kernel.QueryInt(self, PropertyIndex.RadarPet);
		var.AddInt(radarpet);

		int radarluck = m_Kernel.QueryInt(self, PropertyIndex.RadarLuck);
		var.AddInt(radarluck);

		int radarskill = m_Kernel.QueryInt(self, PropertyIndex.RadarSkill);
		var.AddInt(radarskill);

		// 拿出当前的宠物
		FIXEDNESSID pet = m_PetSystem.GetPlayerPet(self);
		// With no pet, two empty strings and five zeros are still written so the fields after the
		// pet block keep their positions.
		if (m_Kernel.Exists(pet)) {
			var.AddString(m_Kernel.QueryString(pet, PropertyIndex.ItemResourceID));
			var.AddString(m_Kernel.GetConfig(pet));
			var.AddInt(m_Kernel.QueryInt(pet, PropertyIndex.PetGrowth));
			var.AddInt(m_Kernel.QueryInt(pet, PropertyIndex.PetLevel));
			var.AddInt(m_Kernel.QueryInt(pet, PropertyIndex.PetDisturbTotal));
			var.AddInt(m_Kernel.QueryInt(pet, PropertyIndex.PetActiveTotal));
			var.AddInt(m_Kernel.QueryInt(pet, PropertyIndex.PetSavvyTotal));
		} else {
			var.AddString("");
			var.AddString("");
			var.AddInt(0);
			var.AddInt(0);
			var.AddInt(0);
			var.AddInt(0);
			var.AddInt(0);
		}

		// 拿出武器
		FIXEDNESSID weapon = m_EquipSystem.GetWeapon(self);
		if (m_Kernel.Exists(weapon)) {
			var.AddString(m_Kernel.QueryString(weapon, PropertyIndex.ItemResourceID));
		} else {
			// An empty string stands in for a missing weapon for the same positional reason.
			var.AddString("");
		}

		// 从角色身上取出天赋要素数值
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

		int parrymul = m_Kernel.QueryInt(self, PropertyIndex.ParryMul);
		var.AddInt(parrymul);

		int pierce = m_Kernel.QueryInt(self, PropertyIndex.Pierce);
		var.AddInt(pierce);

		int tough = m_Kernel.QueryInt(self, PropertyIndex.Tough);
		var.AddInt(tough);

		// Each skill list is written as a row count followed by that many ids taken from column 0,
		// so readers must read the count before the ids.
		int userskillcount = m_Kernel.GetRecordRows(self, RecordIndex.AttackSkill);
		var.AddInt(userskillcount);

		for (int i = 0; i < userskillcount; i++) {
			var.AddInt(m_Kernel.QueryRecordInt(self, RecordIndex.AttackSkill, i, 0));
		}

		int triggerskillcount = m_Kernel.GetRecordRows(self, RecordIndex.TriggerSkill);
		var.AddInt(triggerskillcount);

		for (int i = 0; i < triggerskillcount; i++) {
			var.AddInt(m_Kernel.QueryRecordInt(self, RecordIndex.TriggerSkill, i, 0));
		}

		return var;
	}

	/**
	 * Handles command 311 for a created ring: takes costQuantity, then grants baseCost in the same
	 * capital type, increments LeiTaiBuild, reports to command 261 and writes player log 412 with
	 * action "1".
	 */
	public static int OnCommandCreateReturn(final FIXEDNESSID self, final FIXEDNESSID player, final VarList args) {

		if (args == null) {
			return 0;
		}

		if (args.Size() != 3) {
			return 0;
		}

		// The order here is type, level, tab, unlike the type, tab, level order the client sends;
		// tab is read but not used.
		int leiTaiType = args.IntValue(0);
		int level = args.IntValue(1);
		int tab = args.IntValue(2);

		if (m_LeiTaiConfig.get(leiTaiType) == null) {
			return 0;
		}

		LeiTaiConfig leiTaiConfig = m_LeiTaiConfig.get(leiTaiType).get(level);
		if (leiTaiConfig == null) {
			return 0;
		}

		// The charge is not checked here; eligibility was tested in isCanCreateLeiTai when the
		// request was sent, so the player's capital may have changed in between.
		m_CapitalSystem.DecCapital(self, leiTaiConfig.capitalType, leiTaiConfig.costQuantity, 133, "createLeiTai", "createLeiTai_Success");

		VarList var = new VarList();
		if (leiTaiConfig.capitalType == 0) {
			var.AddInt(leiTaiConfig.costQuantity);
			m_Kernel.SysInfo(self, 1, "lg_LT_BCostStone", var);
		} else if (leiTaiConfig.capitalType == 2) {
			var.AddInt(leiTaiConfig.costQuantity);
			m_Kernel.SysInfo(self, 1, "lg_LT_BCostGold", var);
		}

		// The grant follows the charge, so with costQuantity 100 and baseCost 30 the net change is
		// -70 in that capital type.
		m_CapitalSystem.IncCapital(self, leiTaiConfig.capitalType, leiTaiConfig.baseCost, 136, "createLeiTaiPrize", "createLeiTai_Prize");

		var = new VarList();
		if (leiTaiConfig.capitalType == 0) {
			var.AddInt(leiTaiConfig.baseCost);
			m_Kernel.SysInfo(self, 1, "lg_LT_BGetStone", var);
		} else if (leiTaiConfig.capitalType == 2) {
			var.AddInt(leiTaiConfig.baseCost);
			m_Kernel.SysInfo(self, 1, "lg_LT_BGetGold", var);
		}

		m_Kernel.IncInt(self, PropertyIndex.LeiTaiBuild, 1);

		// 成就统计
		VarList EffortVar = new VarList();
		EffortVar.AddInt(4);
		EffortVar.AddInt(5);
		m_Kernel.Command(self, 261, EffortVar);

		// 记录建老虎台日志
		m_Kernel.SavePlayerLog(self, 412, String.valueOf(1), String.valueOf(m_Kernel.QueryInt(self, PropertyIndex.Level)), String.valueOf(leiTaiType), String.valueOf(level), "", "CreateLeiTai");

		return 1;
	}

	/**
	 * Handles command 312: charges the challenge cost, builds the opponent from the properties
	 * that follow the first three values and starts the fight, then logs action "2".
	 */
	public static int OnCommandBeatReturn(final FIXEDNESSID self, final FIXEDNESSID player, final VarList args) {

		if (args == null) {
			return 0;
		}

		// At least three values are needed, but getFight reads far past index 2, so a short list
		// is accepted here and fails there.
		if (args.Size() < 3) {
			return 0;
		}

		int leiTaiType = args.IntValue(0);
		int level = args.IntValue(1);
		int recIndex = args.IntValue(2);

		if (m_LeiTaiConfig.get(leiTaiType) == null) {
			return 0;
		}

		LeiTaiConfig leiTaiConfig = m_LeiTaiConfig.get(leiTaiType).get(level);
		if (leiTaiConfig == null) {
			return 0;
		}

		m_CapitalSystem.DecCapital(self, leiTaiConfig.capitalType, leiTaiConfig.costQuantity, 134, "beatLeiTai", "beatLeiTai_Dec");

		VarList var = new VarList();
		if (leiTaiConfig.capitalType == 0) {
			var.AddInt(leiTaiConfig.costQuantity);
			m_Kernel.SysInfo(self, 1, "lg_LT_FCostStone", var);
		} else if (leiTaiConfig.capitalType == 2) {
			var.AddInt(leiTaiConfig.costQuantity);
			m_Kernel.SysInfo(self, 1, "lg_LT_FCostGold", var);
		}

		// This context list travels with the fight; reason 57 passed to Fight is the value
		// OnDomainMessage requires before reading the fight result, so the two must stay equal.
		var = new VarList();
		var.AddInt(leiTaiType);
		var.AddInt(level);
		var.AddInt(recIndex);

		Fight[] fightarr1 = new Fight[1];
		Fight[] fightarr2 = new Fight[1];
		// The challenger fights as itself, while the defender is rebuilt purely from the property
		// values in the command arguments.
		fightarr1[0] = m_FightSystem.GetMyFightObj(self);

		fightarr2[0] = m_This.getFight(args);

		m_FightSystem.Fight(fightarr1, fightarr2, 57, var);

		// 记录打老虎台日志
		m_Kernel.SavePlayerLog(self, 412, String.valueOf(2), String.valueOf(m_Kernel.QueryInt(self, PropertyIndex.Level)), String.valueOf(leiTaiType), String.valueOf(level), "", "BeatLeiTai");

		return 1;

	}

	// 根据竞技服返回的擂主属性列表构造对手战斗对象, 属性从下标3开始
	private Fight getFight(final VarList args) {

		// Reads the defender's properties positionally from index 3 onward, after the type, level
		// and record index; each index++ with no read skips a field the fight does not use, and
		// the order must match the list the sender builds.
		Fight fight = new Fight();
		int index = 0;
		fight.Name = args.StringValue(3 + index++);
		fight.Nation = args.IntValue(3 + index++);
		fight.Sex = args.IntValue(3 + index++);
		fight.PlayerAvatarID = args.IntValue(3 + index++);
		fight.Level = args.IntValue(3 + index++);
		fight.Popsinger = args.IntValue(3 + index++);
		index++;
		index++;
		fight.MaxHP = args.IntValue(3 + index++);
		// The defender starts with full HP and MP, whatever values it held when its snapshot was
		// taken.
		fight.HP = fight.MaxHP;
		fight.MaxMP = args.IntValue(3 + index++);
		fight.MP = fight.MaxMP;
		fight.MinAtk = args.IntValue(3 + index++);
		fight.MaxAtk = args.IntValue(3 + index++);
		fight.HitMul = args.IntValue(3 + index++);
		fight.DodgeMul = args.IntValue(3 + index++);
		fight.CritMul = args.IntValue(3 + index++);
		fight.CritAttach = args.IntValue(3 + index++);
		fight.NeglectDefMul = args.IntValue(3 + index++);
		fight.NeglectDefAttach = args.IntValue(3 + index++);
		fight.Defense = args.IntValue(3 + index++);
		fight.AtkTime = args.IntValue(3 + index++);
		fight.CounterBombMul = args.IntValue(3 + index++);
		fight.VampiricHP = args.IntValue(3 + index++);
		fight.VampiricMP = args.IntValue(3 + index++);
		fight.DecDamage = args.IntValue(3 + index++);
		fight.ReboundAttach = args.IntValue(3 + index++);
		fight.AbsorptionDamage = args.IntValue(3 + index++);
		fight.PriorityMul = args.IntValue(3 + index++);
		fight.CounterMul = args.IntValue(3 + index++);
		fight.Luck = args.IntValue(3 + index++);
		fight.WinString = args.StringValue(3 + index++);
		fight.LostString = args.StringValue(3 + index++);

		index++;
		index++;
		// AvatarType is the packed flag*10000+row-count value built in getPropertyVarList.
		fight.AvatarType = args.IntValue(3 + index++);
		index++;
		index++;
		index++;
		index++;

		fight.PetResourceID = args.StringValue(3 + index++);
		fight.PetConfig = args.StringValue(3 + index++);
		fight.PetGrowth = args.IntValue(3 + index++);
		fight.PetLevel = args.IntValue(3 + index++);
		index++;
		index++;
		index++;

		fight.Weapon = args.StringValue(3 + index++);

		fight.SkillAdd0 = args.IntValue(3 + index++);
		fight.SkillAdd1 = args.IntValue(3 + index++);
		fight.SkillAdd2 = args.IntValue(3 + index++);
		fight.SkillAdd3 = args.IntValue(3 + index++);
		fight.SkillAdd4 = args.IntValue(3 + index++);
		fight.SkillAdd5 = args.IntValue(3 + index++);
		fight.SkillAdd6 = args.IntValue(3 + index++);
		fight.SkillAdd7 = args.IntValue(3 + index++);
		fight.SkillAdd8 = args.IntValue(3 + index++);
		fight.SkillAdd9 = args.IntValue(3 + index++);

		fight.ParryMul = args.IntValue(3 + index++);
		fight.Pierce = args.IntValue(3 + index++);
		fight.Tough = args.IntValue(3 + index++);

		int attackskillcount = args.IntValue(3 + index++);
		// Each skill list is created only when its count is positive; with a count of zero the
		// Fight field is left untouched and no ids are read.
		if (attackskillcount > 0) {
			fight.m_AttackSkill = new ArrayList<Integer>();
		}
		for (int i = 0; i < attackskillcount; ++i) {
			fight.m_AttackSkill.add(args.IntValue(3 + index++));
		}

		int triggerskillcount = args.IntValue(3 + index++);
		if (triggerskillcount > 0) {
			fight.m_TriggerSkill = new ArrayList<Integer>();
		}
		for (int i = 0; i < triggerskillcount; ++i) {
			fight.m_TriggerSkill.add(args.IntValue(3 + index++));
		}

		return fight;
	}

	// Args =
	// type + value + (level)
	public static int OnCommandAddPrize(final FIXEDNESSID self, final FIXEDNESSID player, final VarList args) {

		// Arguments are capital type, amount and an optional level stage; the amount is paid only
		// when positive, and only types 0 and 2 print a message.
		if (args == null || args.Size() == 0) {
			return 0;
		}

		int type = args.IntValue(0);
		int value = args.IntValue(1);

		if (value > 0) {
			VarList var = new VarList();
			var.AddInt(value);
			m_CapitalSystem.IncCapital(self, type, value, 137, "beatLeiTaiSuccess", "beatLeiTaiSuccess_GetPrize");

			if (type == 0) {
				m_Kernel.SysInfo(self, 1, "lg_LT_GetStone", var);
			} else if (type == 2) {
				m_Kernel.SysInfo(self, 1, "lg_LT_GetGold", var);
			}
		}

		// A third value triggers one weighted random item draw from that level stage's table in
		// getRandomReward.
		if (args.Size() > 2) {
			int level = args.IntValue(2);
			m_This.getRandomReward(self, level);
		}

		return 1;
	}

	private void getRandomReward(final FIXEDNESSID self, final int level) {

		// Draws one item from the stage's weighted table, creates it bound to the player and
		// places it in the pack; a stage with no table gives nothing.
		List<DropItem> configList = m_RandomPrizeItem.get(level);
		if (configList == null) {
			return;
		}
		// Works on a copy, so the shared static table is not affected by this call.
		List<DropItem> dropList = new ArrayList<DropItem>(configList);

		String itemConfig = "";
		int dropCount = dropList.size();
		ArrayList<ItemDropProbabilityRound> dropItemRoundList = new ArrayList<ItemDropProbabilityRound>();
		int TotalRand = 0;

		for (int j = 0; j < dropCount; j++) {

			ItemDropProbabilityRound tempRound = new ItemDropProbabilityRound();
			DropItem dropItem = dropList.get(j);

			// Each entry claims [begin, end) of the running total: weights 30, 50 and 20 give
			// [0,30), [30,80) and [80,100), and a roll of 45 selects the second entry.
			tempRound.begin = TotalRand;
			TotalRand += dropItem.probability;
			tempRound.end = TotalRand;
			tempRound.ItemConfig = dropItem.itemConfig;

			dropItemRoundList.add(tempRound);
		}

		int random = LogicTool.RandInt(0, TotalRand - 1);

		for (int j = 0; j < dropItemRoundList.size(); j++) {
			ItemDropProbabilityRound tempRound = dropItemRoundList.get(j);
			if (random >= tempRound.begin && random < tempRound.end) {
				itemConfig = tempRound.ItemConfig;
				break;
			}
		}

		dropItemRoundList.clear();

		// Names of three characters or fewer are treated as no item, so the default "0" for a
		// missing ItemConfig drops nothing.
		if (itemConfig.length() > 3) {
			FIXEDNESSID newitem = m_Kernel.Create(itemConfig);
			if (!m_Kernel.Exists(newitem)) {
				return;
			}

			m_Kernel.SetInt(newitem, PropertyIndex.ItemBindingStatus, 1);
			String itemname = m_Kernel.QueryString(newitem, PropertyIndex.ItemName);

			// A pack placement below zero means the item did not fit; it is destroyed so it does
			// not linger unowned, and no message is shown.
			if (m_PackSystem.AutoPlaceItemToBox(self, newitem) < 0) {
				m_Kernel.DestroySelf(newitem);
				return;
			}

			VarList svar = new VarList();
			svar.AddString(itemname);
			m_Kernel.SysInfo(self, 1, "lg_LT_GetItem", svar);
		}
	}

	/**
	 * Applies defence results reported as two counts: wins are added to LeiTaiDefense and losses
	 * to LeiTaiDareFail, with one command 261 call per non-zero count, not one per fight.
	 */
	public static int OnCommandLookFight(final FIXEDNESSID self, final FIXEDNESSID player, final VarList args) {

		if (args == null || args.Size() != 2) {
			return 0;
		}

		// 成功次数
		int successCount = args.IntValue(0);
		// 失败次数
		int failCount = args.IntValue(1);

		if (successCount > 0) {
			m_Kernel.IncInt(self, PropertyIndex.LeiTaiDefense, successCount);

			// 成就统计
			VarList EffortVar = new VarList();
			EffortVar.AddInt(4);
			EffortVar.AddInt(4);
			m_Kernel.Command(self, 261, EffortVar);
		}
		if (failCount > 0) {
			m_Kernel.IncInt(self, PropertyIndex.LeiTaiDareFail, failCount);

			// 成就统计
			VarList EffortVar = new VarList();
			EffortVar.AddInt(4);
			EffortVar.AddInt(6);
			m_Kernel.Command(self, 261, EffortVar);
		}

		return 1;
	}

	/**
	 * Pays the ring owner's collected prize: value0 in capital type 0 and value1 in capital type
	 * 2, each only when positive and each with its own message box.
	 */
	public static int OnCommandGetPrize(final FIXEDNESSID self, final FIXEDNESSID player, final VarList args) {

		if (args == null || args.Size() != 2) {
			return 0;
		}

		int value0 = args.IntValue(0);
		int value1 = args.IntValue(1);

		// 领取石头和金子
		if (value0 > 0) {
			m_CapitalSystem.IncCapital(self, 0, value0, 135, "LeiZhuGetPrize", "LeiZhuGetPrize");

			VarList var = new VarList();
			var.AddInt(value0);
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_LT_GetStone", var, null);
		}
		if (value1 > 0) {
			m_CapitalSystem.IncCapital(self, 2, value1, 135, "LeiZhuGetPrize", "LeiZhuGetPrize");

			VarList var = new VarList();
			var.AddInt(value1);
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_LT_GetGold", var, null);
		}

		return 1;
	}

	/**
	 * Dispatches on the first value, the sending domain; messages from other domains, and unknown
	 * types, fall through and return 1.
	 */
	public static int OnDomainMessage(final FIXEDNESSID self, final FIXEDNESSID send, final VarList args) {

		if (args == null) {
			return 1;
		}

		int domainindex = args.IntValue(0);
		if (domainindex == DomainDefine.SERVER_FIGHT) {
			// 打完老虎台返回
			int type = args.IntValue(1);

			if (type == 0) // type=0,攻击者
			{
				int reason = args.IntValue(3);
				// Only fight reports carrying reason 57, the value passed to Fight in
				// OnCommandBeatReturn, belong to this module.
				if (reason != 57) {
					return 1;
				}

				String filename = args.StringValue(2);
				int win = args.IntValue(4);
				int rolecount = args.IntValue(5);
				int rec = args.IntValue(6);
				String atkrolename = args.StringValue(7);
				// The defender name and the three context ints follow the rolecount entries; with
				// rolecount 2 they sit at indices 11, 12, 13 and 14, in the order
				// OnCommandBeatReturn packs its context.
				String bearkrolename = args.StringValue(6 + rolecount + 3);
				int leiTaiType = args.IntValue(6 + rolecount + 4);
				int level = args.IntValue(6 + rolecount + 5);
				int recIndex = args.IntValue(6 + rolecount + 6);

				VarList var = new VarList();
				var.AddString(atkrolename); // 打方
				var.AddString(bearkrolename); // 守方
				var.AddInt(win);
				var.AddInt(leiTaiType);
				var.AddInt(level);
				var.AddInt(recIndex);
				var.AddString(filename);

				// Forwarded by name to the attacker as command 310, in the seven-value layout
				// OnCommandLeiTaiFilename reads.
				m_Kernel.CommandByName(atkrolename, 310, var);
			}
		} else if (domainindex == DomainDefine.SERVER_COMPETE) {
			int type = args.IntValue(1);

			// Type 58 mails the named player with lastWin and the opponent's name; type 59 mails a
			// prize value, choosing the mail text by prize type 0 or 2, and sends nothing for
			// other prize types.
			if (type == 58) {
				String sendName = args.StringValue(2);
				String targetName = args.StringValue(3);
				int lastWin = args.IntValue(4);

				VarList var = new VarList();
				var.AddInt(10);
				var.AddInt(lastWin);
				var.AddInt(1);
				var.AddString(targetName);
				m_MailSystem.SendSystemHintMail(sendName, "lg_LTMailTitle", "lg_LTLosterMailContent", var, 8);
			} else if (type == 59) {
				String sendName = args.StringValue(2);
				int prizeType = args.IntValue(3);
				int value = args.IntValue(4);

				VarList var = new VarList();
				var.AddInt(10);
				var.AddInt(value);
				if (prizeType == 0) {
					m_MailSystem.SendSystemHintMail(sendName, "lg_LTMailTitle", "lg_LTWinner2MailContent", var, 8);

				} else if (prizeType == 2) {
					m_MailSystem.SendSystemHintMail(sendName, "lg_LTMailTitle", "lg_LTWinner1MailContent", var, 8);
				}
			}
		}

		return 1;
	}

	/**
	 * Finishes a challenge for the attacker: on a win the attacker's property list is appended to
	 * these same arguments, on a loss failure counters and a message are applied; either way the
	 * list goes to the compete domain as message 57 and the fight file name goes to the client.
	 */
	public static int OnCommandLeiTaiFilename(final FIXEDNESSID self, final FIXEDNESSID player, final VarList args) {

		if (args == null || args.Size() < 7) {
			return 0;
		}

		// 0=AtkName
		// 1=BeatName
		// 2=win
		// 3=leiTaiType
		// 4=level
		// 5=recIndex
		// 6=filename

		int win = args.IntValue(2);
		String filename = args.StringValue(6);

		if (win == 1) { // 赢了
			// The properties are appended to args itself, so the message sent below carries the
			// seven values followed by the full snapshot only on a win.
			m_This.getPropertyVarList(self, args);
		} else {// 输了
			m_Kernel.IncInt(self, PropertyIndex.LeiTaiDareFail, 1);

			// 成就统计
			VarList EffortVar = new VarList();
			EffortVar.AddInt(4);
			EffortVar.AddInt(6);
			m_Kernel.Command(self, 261, EffortVar);

			// One of four failure texts is chosen at random, each naming the defender taken from
			// index 1.
			int random = LogicTool.RandInt(0, 3);
			VarList var = new VarList();
			var.AddString(args.StringValue(1));
			switch (random) {
			case 0:
				m_Kernel.SysInfo(self, 1, "lg_LT_PlayerFail01", var);
				break;
			case 1:
				m_Kernel.SysInfo(self, 1, "lg_LT_PlayerFail02", var);
				break;
			case 2:
				m_Kernel.SysInfo(self, 1, "lg_LT_PlayerFail03", var);
				break;
			case 3:
				m_Kernel.SysInfo(self, 1, "lg_LT_PlayerFail04", var);
				break;
			}
		}

		m_DropLogSystem.UpDataFightWin(self, win, 1);

		// Sent after the local updates above, including on a loss, so the compete domain learns
		// every outcome.
		m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 57, args);

		VarList file = new VarList();
		file.AddString(filename);
		file.AddInt(57);
		// Custom 3 hands the client the fight file name with 57, apparently so it can show the
		// recorded fight.
		m_Kernel.Custom(self, 3, file);

		return 1;
	}

	/**
	 * Fills the three static maps from ini files under the work path; it only adds, so calling it
	 * again keeps earlier entries, and a malformed number throws NumberFormatException and stops
	 * loading.
	 */
	public void LoadResource() {
		String workpath = m_Kernel.GetWorkPath();

		// 读取老虎台配置表
		String leiTaiConfigPath = workpath + "/Resource/compete/leiTaiConfig.ini";
		Ini leiTaiConfigIni = new Ini(leiTaiConfigPath);
		if (!leiTaiConfigIni.LoadIniFile()) {
			m_Kernel.Trace("com.d2.serv.pubdata.Compete.LeiTaiConfig : compete/leiTaiConfig.ini load err!");
			return;
		}

		int leiTaiConfigCount = leiTaiConfigIni.GetSectionCount();
		for (int i = 0; i < leiTaiConfigCount; i++) {
			int leiTaiType = Integer.valueOf(leiTaiConfigIni.GetKeyValue(i, "LeiTaitype", "0"));
			int levelStage = Integer.valueOf(leiTaiConfigIni.GetKeyValue(i, "LevelStage", "0"));
			int startLevel = Integer.valueOf(leiTaiConfigIni.GetKeyValue(i, "StartLevel", "0"));
			int endLevel = Integer.valueOf(leiTaiConfigIni.GetKeyValue(i, "EndLevel", "0"));

			// Week days are a comma list such as "1,3,7"; because weekday 0 is remapped to 7 in
			// the checks, the default "0" makes the section never open.
			String[] weekDays = leiTaiConfigIni.GetKeyValue(i, "weektime", "0").split(",");
			List<Integer> weekDay = new ArrayList<Integer>();
			for (String e : weekDays) {
				weekDay.add(Integer.parseInt(e));
			}

			// Times are "H" or "H:MM" turned into seconds: "20:30" gives 20*3600+30*60 = 73800 and
			// "20" gives 72000; seconds are not supported.
			String[] sTime0 = leiTaiConfigIni.GetKeyValue(i, "starttime0", "0:00").split(":");
			int startTime0 = 0;
			if (sTime0.length == 1) {
				startTime0 = Integer.valueOf(sTime0[0]).intValue() * 60 * 60;
			} else {
				startTime0 = Integer.valueOf(sTime0[0]).intValue() * 60 * 60 + Integer.valueOf(sTime0[1]).intValue() * 60;
			}

			String[] eTime0 = leiTaiConfigIni.GetKeyValue(i, "endtime0", "0:00").split(":");
			int endTime0 = 0;
			if (eTime0.length == 1) {
				endTime0 = Integer.valueOf(eTime0[0]).intValue() * 60 * 60;
			} else {
				endTime0 = Integer.valueOf(eTime0[0]).intValue() * 60 * 60 + Integer.valueOf(eTime0[1]).intValue() * 60;
			}

			String[] sTime1 = leiTaiConfigIni.GetKeyValue(i, "starttime1", "0:00").split(":");
			int startTime1 = 0;
			if (sTime1.length == 1) {
				startTime1 = Integer.valueOf(sTime1[0]).intValue() * 60 * 60;
			} else {
				startTime1 = Integer.valueOf(sTime1[0]).intValue() * 60 * 60 + Integer.valueOf(sTime1[1]).intValue() * 60;
			}

			String[] eTime1 = leiTaiConfigIni.GetKeyValue(i, "endtime1", "0:00").split(":");
			int endTime1 = 0;
			if (eTime1.length == 1) {
				endTime1 = Integer.valueOf(eTime1[0]).intValue() * 60 * 60;
			} else {
				endTime1 = Integer.valueOf(eTime1[0]).intValue() * 60 * 60 + Integer.valueOf(eTime1[1]).intValue() * 60;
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
			// A repeated type and level-stage pair keeps the first section read; later duplicates
			// are ignored without a trace message.
			if (!m_LeiTaiConfig.containsKey(leiTaiType)) {
				Map<Integer, LeiTaiConfig> map = new HashMap<Integer, LeiTaiConfig>();
				map.put(levelStage, leiTaiConfig);
				m_LeiTaiConfig.put(leiTaiType, map);
			} else {
				Map<Integer, LeiTaiConfig> map = m_LeiTaiConfig.get(leiTaiType);
				if (!map.containsKey(levelStage)) {
					map.put(levelStage, leiTaiConfig);
				}
			}
		}

		// 读取老虎台等级配置表
		String levelTabPath = workpath + "/Resource/compete/levelTab.ini";
		Ini levelTabIni = new Ini(levelTabPath);
		if (!levelTabIni.LoadIniFile()) {
			m_Kernel.Trace("com.d2.serv.pubdata.Compete.LeiTaiConfig : compete/levelTab.ini load err!");
			return;
		}

		int levelTabCount = levelTabIni.GetSectionCount();
		for (int i = 0; i < levelTabCount; i++) {
			// Tab sections are named by number, so a non-numeric section name throws here.
			int tab = Integer.valueOf(levelTabIni.GetSectionName(i));
			String[] level = levelTabIni.GetKeyValue(i, "Level", "0").split(",");
			List<Integer> list = new ArrayList<Integer>();
			for (String e : level) {
				list.add(Integer.valueOf(e));
			}
			// As with the main config, a repeated tab keeps its first level list.
			if (!m_TabLevel.containsKey(tab)) {
				m_TabLevel.put(tab, list);
			}
		}

		// 读取老虎台随机掉落表
		String leitaiDropPath = workpath + "/Resource/compete/leitaiDrop.ini";
		Ini leitaiDropIni = new Ini(leitaiDropPath);
		if (!leitaiDropIni.LoadIniFile()) {
			m_Kernel.Trace("com.d2.serv.pubdata.Compete.LeiTaiConfig : compete/leitaiDrop.ini load err!");
			return;
		}

		int leitaiDropCount = leitaiDropIni.GetSectionCount();
		for (int i = 0; i < leitaiDropCount; i++) {
			String itemConfig = leitaiDropIni.GetKeyValue(i, "ItemConfig", "0");
			int levelStage = Integer.valueOf(leitaiDropIni.GetKeyValue(i, "LevelStage", "0"));
			int probability = Integer.valueOf(leitaiDropIni.GetKeyValue(i, "Probability", "0"));

			DropItem dropItem = new DropItem();
			dropItem.itemConfig = itemConfig;
			dropItem.probability = probability;

			// Drop entries accumulate per level stage, so every section sharing a stage adds
			// another weighted entry to that stage's list.
			if (!m_RandomPrizeItem.containsKey(levelStage)) {
				List<DropItem> list = new ArrayList<DropItem>();
				list.add(dropItem);
				m_RandomPrizeItem.put(levelStage, list);
			} else {
				List<DropItem> list = m_RandomPrizeItem.get(levelStage);
				list.add(dropItem);
				m_RandomPrizeItem.put(levelStage, list);
			}
		}
	}
}
