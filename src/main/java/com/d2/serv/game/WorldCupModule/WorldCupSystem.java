/*
 * Connects the game server to a world cup tournament run on the SERVER_WORLDCUP domain: players
 * sign up, bet on the later knockout rounds, claim payouts and view brackets, while each match is
 * fought on this server. Player requests arrive as custom messages and commands registered in
 * ThreadInitialize. Each handler checks a time-of-day window from WorldCupConfig, charges or pays
 * the player, and forwards a VarList to the domain through SendToDomain with a message type
 * number. Domain replies return through OnDomainMessage, which runs matches in the world cup
 * scene, mails round results, or relays fight outcomes back to the domain. All state is held in
 * static fields set by Initialize, so Initialize must run before ThreadInitialize and before any
 * handler fires.
 */
package com.d2.serv.game.WorldCupModule;

import com.d2.serv.game.Interface.IAsynSystem;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IEquipSystem;
import com.d2.serv.game.Interface.IFightSystem;
import com.d2.serv.game.Interface.ILevelSystem;
import com.d2.serv.game.Interface.IMailSystem;
import com.d2.serv.game.Interface.IPetSystem;
import com.d2.serv.game.Interface.ITopSystem;
import com.d2.serv.game.Interface.IWorldCupSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.DomainRecordDefine;
import com.d2.serv.game.Public.Fight;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;

/**
 * The kernel calls the handlers as static methods by name, so everything they need lives in static
 * fields, and m_This lets them reach the instance methods GetPrize and SendPropertyToDomain.
 */
public class WorldCupSystem implements IWorldCupSystem {
	static IKernel m_Kernel;
	static WorldCupSystem m_This;
	static IPetSystem m_PetSystem;
	static IEquipSystem m_EquipSystem;
	static IFightSystem m_FightSystem;
	static ICapitalSystem m_CapitalSystem;
	static IAsynSystem m_AsynSystem;
	static ILevelSystem m_LevelSystem;
	static ITopSystem m_TopSystem;
	static IMailSystem m_MailSystem;
	/**
	 * Holds the level, fee, time windows, stake limits and payout types read by the sign-up,
	 * betting and prize handlers; its data is loaded in ThreadInitialize, not when it is built.
	 */
	static WorldCupConfig m_WorldCupConfig;
	/**
	 * Stays null until OnWorldSceneLoad stores the scene object; OnDomainAdd checks it before
	 * asking the domain for match data, and OnDomainMessage sends command 190 to it.
	 */
	static FIXEDNESSID m_WorldCupScene;
	// 为兼容时间偏移，这里的时间都是相对当日0点的时间。
	static int m_GroupTime = 4 * 3600 + 5 * 60;
	/**
	 * 4 * 3600 + 30 * 60 = 16200 seconds after midnight; like the other times here it is an offset
	 * within the day, not an absolute timestamp.
	 */
	static int m_FightTime = (4 * 3600 + 30 * 60);
	static int m_FightTime128 = (6 * 3600 + 40 * 60);					// 128人第一轮
	/**
	 * 7 * 3600 + 30 * 60 = 27000 seconds after midnight; together with m_GroupTime (14700) it
	 * marks the span in which OnCustomWorldCupRoleInfo refuses lookups.
	 */
	static int m_FightEndTime = 7 * 3600 + 30 * 60;
	// 竞猜奖励类型
	public static final int GAMING_CAPITALTYPE0 = 1;
	/**
	 * These codes are compared with the m_xGamingType values from the config; codes 1 and 2 map to
	 * capital kinds 0 and 2 in the IncCapital and DecCapital calls, code 3 to the Honor property
	 * and code 4 to experience.
	 */
	public static final int GAMING_CAPITALTYPE2 = 2;
	public static final int GAMING_HONOR = 3;
	public static final int GAMING_EXP = 4;
	// 分组类型
	public static final int WORLDCUP_FIGHTTYPE_FRINGE = 0;
	/**
	 * Rounds 4 to 7 are the numbers that OnCustomGaming accepts as a bet round, that
	 * OnCommandWorldCupPrize maps to payout types, and that OnDomainMessage switches on to choose
	 * a result mail.
	 */
	public static final int WORLDCUP_FIGHTTYPE_128 = 1;
	public static final int WORLDCUP_FIGHTTYPE_64 = 2;
	public static final int WORLDCUP_FIGHTTYPE_32 = 3;
	public static final int WORLDCUP_FIGHTTYPE_16 = 4;
	public static final int WORLDCUP_FIGHTTYPE_8 = 5;
	public static final int WORLDCUP_FIGHTTYPE_4 = 6;
	public static final int WORLDCUP_FIGHTTYPE_2 = 7;

	// 初始化模块
	public boolean Initialize(IKernel pKernel) {
		// The config is built here, but it has no data until LoadResource runs in
		// ThreadInitialize, so no handler should read it before then.
		m_Kernel = pKernel;
		m_WorldCupConfig = new WorldCupConfig(pKernel);
		// The static callbacks have no receiver of their own, so they call instance methods
		// through this reference; it is the last instance passed to Initialize.
		m_This = this;
		// 查找系统
		m_PetSystem = (IPetSystem) m_Kernel.FindModule("PetSystem");
		m_EquipSystem = (IEquipSystem) m_Kernel
				.FindModule("EquipSystem");
		m_FightSystem = (IFightSystem) m_Kernel
				.FindModule("FightSystem");
		m_CapitalSystem = (ICapitalSystem) m_Kernel.
				FindModule("CapitalSystem");
		m_AsynSystem = (IAsynSystem) m_Kernel
				.FindModule("AsynSystem");
		m_LevelSystem = (ILevelSystem) m_Kernel
				.FindModule("LevelSystem");
		m_TopSystem = (ITopSystem) m_Kernel.FindModule("TopSystem");
		m_MailSystem = (IMailSystem) m_Kernel.
				FindModule("MailSystem");
		return true;
	}

	/**
	 * Handlers are registered by method name string, so renaming any static handler below without
	 * changing the matching string here stops it from being called.
	 */
	public boolean ThreadInitialize(IKernel pKernel) {
		// 添加自定义消息
		m_Kernel.AddCustom(350, 3, this.getClass(), "OnCustomSignUp");
		m_Kernel.AddCustom(351, 3, this.getClass(), "OnCustomGaming");
		m_Kernel.AddCustom(352, 3, this.getClass(), "OnCustomOpenWorldCup");
		m_Kernel
				.AddCustom(353, 3, this.getClass(), "OnCustomOpenWorldCupFight");
		m_Kernel.AddCustom(354, 3, this.getClass(),
				"OnCustomOpenWorldCupFightInfo16");
		m_Kernel.AddCustom(356, 3, this.getClass(), "OnCustomWorldCupRoleInfo");
		// 注册域服务器消息函数
		m_Kernel.AddCallBack("GameWorld",
				"OnDomainMessage", 3, this.getClass(),
				"OnDomainMessage");
		// OnDomainAdd is bound with a different second number (5) from the other callbacks (3);
		// that number is passed to the kernel as given.
		m_Kernel.AddCallBack("GameWorld",
				"OnDomainAdd", 5, this.getClass(),
				"OnDomainAdd");
		// 设置场景事件
		m_Kernel.AddCallBack("WorldCupScene",
				"OnLoad", 3, this.getClass(),
				"OnWorldSceneLoad");
		// 角色载入完毕
		m_Kernel.AddCallBack("Player",
				"OnLoadAfter", 3, this.getClass(),
				"OnPlayerLoadAfter");
		// Command 190 on the world cup scene is what OnDomainMessage issues for a type 0 domain
		// message, so matches are built inside the scene object.
		m_Kernel.AddCommand("WorldCupScene",
				190, 3, this.getClass(),
				"OnCommandWorldCupFight");
		// Command 191 delivers both a re-request for prizes (type 1) and the domain's prize reply,
		// handled in OnCommandWorldCupPrize.
		m_Kernel.AddCommand("Player",
				191, 3, this.getClass(),
				"OnCommandWorldCupPrize");
		// Command 192 carries the rows of today's fight list into OnCommandWorldCupFightInfo.
		m_Kernel.AddCommand("Player",
				192, 3, this.getClass(),
				"OnCommandWorldCupFightInfo");
		// 加载资源
		m_WorldCupConfig.LoadResource();

		return true;
	}

	// 消毁模块
	public boolean Destroy() {
		return true;
	}

	/**
	 * After a player loads, this asks the domain for any pending payouts, then resets the daily
	 * fight record if it is from an earlier day.
	 */
	public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID sender,
			VarList args) {
		// GetPrize sends nothing if BeginWait refuses, for example while an earlier prize request
		// is still waiting for its reply.
		m_This.GetPrize(self);
		int today = LogicTool.GetTaday(m_Kernel);
		int nTime = m_Kernel
				.QueryInt(self, PropertyIndex.WorldCupFightInfoTime);
		// WorldCupFightInfoTime holds the day start of the last reset, so a smaller value means
		// the rows in WorldCupFightRec belong to a past day; they are cleared and the stamp moved
		// to today so the reset runs once per day.
		if (nTime < today) {
			m_Kernel.ClearRecord(self, RecordIndex.WorldCupFightRec);
			m_Kernel.SetInt(self, PropertyIndex.WorldCupFightInfoTime, today);
		}
		return 1;
	}

	public static int OnWorldSceneLoad(FIXEDNESSID self, FIXEDNESSID sender,
			VarList args) {
		// Storing the scene here is what lets OnDomainAdd and the type 0 branch of OnDomainMessage
		// reach it.
		m_WorldCupScene = self;
		return 1;
	}

	public static int OnDomainAdd(FIXEDNESSID self, FIXEDNESSID sender,
			VarList args) {
		// args[0] is the name of the domain that was added; only "worldcup" is acted on.
		String typename = args.StringValue(0);
		if (typename.equals("worldcup")) {
			// The request for match data (message type 0, no payload) is sent only when the scene
			// has loaded, because the matches that come back are run by a command on
			// m_WorldCupScene.
			if (m_WorldCupScene != null)
				m_Kernel.SendToDomain(DomainDefine.SERVER_WORLDCUP, 0, null);
		}
		return 1;
	}

	public static int OnDomainMessage(FIXEDNESSID self, FIXEDNESSID sender,
			VarList args) {
		// Every domain message starts with [0] the domain index and [1] the message type; the rest
		// of the layout depends on both.
		int domainindex = args.IntValue(0);
		if (domainindex == DomainDefine.SERVER_WORLDCUP) {
			int type = args.IntValue(1);
			// A type 0 message is passed unchanged to the scene as command 190, so
			// OnCommandWorldCupFight reads the group at index 2 and the first fighter from index
			// 3.
			if (type == 0) { // 比赛信息
				// 本服务器的比赛
				m_Kernel.Command(m_WorldCupScene, 190, args);
			} else if (type == 2) { // 晋级邮件
				// Mail type 0 is a bye: [3] is a win flag and [4] the recipient's name; win 0
				// sends Mail_WorldCup_01, any other value sends Mail_WorldCup_02, neither with
				// parameters.
				int mailtype = args.IntValue(2);
				if (mailtype == 0) {// 轮空
					int win = args.IntValue(3);
					String name = args.StringValue(4);
					if (win == 0) {
						m_MailSystem.SendSystemHintMail(name,
								"WordCupSystem_Title",
								"Mail_WorldCup_01",
								null,
								6);
					} else {
						m_MailSystem.SendSystemHintMail(name,
								"WordCupSystem_Title",
								"Mail_WorldCup_02",
								null,
								6);
					}
				} else {
					// Round result layout: [3] recipient, [4] opponent, [5] a value, [6] round
					// type, [7] 0 for a loss or 1 for a win.
					String name = args.StringValue(3);//收件人姓名
					String bename = args.StringValue(4);//对手姓名
					int value = args.IntValue(5);
					int fighttype = args.IntValue(6);//比赛类型
					int win = args.IntValue(7);//0-失败   1-胜利
					// Only round types 4 to 7 produce a mail; any other round type falls to the
					// default case and nothing is sent.
					switch (fighttype) {
					case 4: {//16强
						if (win == 1) {
							// A win mail carries 1, the opponent's name, 10, the value, 10 and
							// double the value; with value 500 the last number is 1000.
							VarList mailv = new VarList();
							mailv.AddInt(1);
							mailv.AddString(bename);
							mailv.AddInt(10);
							mailv.AddInt(value);
							mailv.AddInt(10);
							mailv.AddInt(value * 2);
							// 获胜
							m_MailSystem
									.SendSystemHintMail(
											name,
											"WordCupSystem_Title",
											"Mail_WorldCup_03",
											mailv,
											6);
						} else {
							// A loss mail carries the same first four parameters as a win mail but
							// not the doubled pair.
							VarList mailv = new VarList();
							mailv.AddInt(1);
							mailv.AddString(bename);
							mailv.AddInt(10);
							mailv.AddInt(value);
							m_MailSystem.SendSystemHintMail(name,
									"WordCupSystem_Title",
									"Mail_WorldCup_04",
									mailv,
									6);
						}
					}
						break;
					// Round 5 uses the same parameter layout as round 4, with Mail_WorldCup_05 for
					// a win and 06 for a loss.
					case 5: {//8强
						if (win == 1) {
							VarList mailv = new VarList();
							mailv.AddInt(1);
							mailv.AddString(bename);
							mailv.AddInt(10);
							mailv.AddInt(value);
							mailv.AddInt(10);
							mailv.AddInt(value * 2);
							// 获胜
							m_MailSystem
									.SendSystemHintMail(
											name,
											"WordCupSystem_Title",
											"Mail_WorldCup_05",
											mailv,
											6);
						} else {
							VarList mailv = new VarList();
							mailv.AddInt(1);
							mailv.AddString(bename);
							mailv.AddInt(10);
							mailv.AddInt(value);
							m_MailSystem.SendSystemHintMail(name,
									"WordCupSystem_Title",
									"Mail_WorldCup_06",
									mailv,
									6);
						}
					}
						break;
					// Round 6 repeats the layout with Mail_WorldCup_07 and 08.
					case 6: {//4强
						if (win == 1) {
							VarList mailv = new VarList();
							mailv.AddInt(1);
							mailv.AddString(bename);
							mailv.AddInt(10);
							mailv.AddInt(value);
							mailv.AddInt(10);
							mailv.AddInt(value * 2);
							// 获胜
							m_MailSystem
									.SendSystemHintMail(
											name,
											"WordCupSystem_Title",
											"Mail_WorldCup_07",
											mailv,
											6);
						} else {
							VarList mailv = new VarList();
							mailv.AddInt(1);
							mailv.AddString(bename);
							mailv.AddInt(10);
							mailv.AddInt(value);
							m_MailSystem.SendSystemHintMail(name,
									"WordCupSystem_Title",
									"Mail_WorldCup_08",
									mailv,
									6);
						}
					}
						break;
					// The final, round 7, repeats the layout with Mail_WorldCup_09 and 10.
					case 7: {//决赛
						if (win == 1) {
							VarList mailv = new VarList();
							mailv.AddInt(1);
							mailv.AddString(bename);
							mailv.AddInt(10);
							mailv.AddInt(value);
							mailv.AddInt(10);
							mailv.AddInt(value * 2);
							// 获胜
							m_MailSystem
									.SendSystemHintMail(
											name,
											"WordCupSystem_Title",
											"Mail_WorldCup_09",
											mailv,
											6);
						} else {
							VarList mailv = new VarList();
							mailv.AddInt(1);
							mailv.AddString(bename);
							mailv.AddInt(10);
							mailv.AddInt(value);
							m_MailSystem
									.SendSystemHintMail(
											name,
											"WordCupSystem_Title",
											"Mail_WorldCup_10",
											mailv,
											6);
						}
					}
						break;
					default:
						break;
					}

				}
			}
		} else if (domainindex == DomainDefine.SERVER_FIGHT) {
			// Fight-domain messages are passed on only when the type is 0 and the reason at [3] is
			// 30, the same reason OnCommandWorldCupFight gives to m_FightSystem.Fight; other
			// fights on that domain are ignored here.
			int type = args.IntValue(1);
			if (type != 0) {
				return 1;
			}
			int reason = args.IntValue(3);
			if (reason != 30)
				return 1;
			// Layout read here: [2] a file name, [4] the win value, [5] a role count, [7] the
			// attacking role's name.
			String filename = args.StringValue(2);
			int win = args.IntValue(4);
			int rolecount = args.IntValue(5);
			args.IntValue(6);
			String atkrolename = args.StringValue(7);
			// The defender's name and the group follow the role entries, so their positions move
			// with the count: with rolecount 2 the name is read at 11 and the group at 12.
			String bearkrolename = args.StringValue(6 + rolecount + 3);
			int group = args.IntValue(6 + rolecount + 4);
			VarList var = new VarList();
			var.AddString(atkrolename);
			var.AddString(bearkrolename);
			var.AddInt(win);
			var.AddInt(group);
			var.AddString(filename);
			// The domain receives message type 2 with attacker, defender, win value, group and
			// file name, in that order.
			m_Kernel.SendToDomain(DomainDefine.SERVER_WORLDCUP,
					2, var);
		}
		return 1;
	}

	/**
	 * Rebuilds two single-fighter teams from the flat args of command 190 and starts a fight with
	 * reason 30; the group is carried through the fight parameters so the result can be matched
	 * later.
	 */
	public static int OnCommandWorldCupFight(FIXEDNESSID self,
			FIXEDNESSID sender, VarList args) {
		// args[0] and args[1] are the domain index and message type from OnDomainMessage, so the
		// match payload begins at index 2.
		int group = args.IntValue(2);		
		
		Fight[] fightarr1 = new Fight[1];
		Fight fight1 = new Fight();
		fightarr1[0] = fight1;
		// The first fighter's fields sit at fixed positions from 3; some positions are skipped (9,
		// 10, 34, 35, 37 to 40, 45 to 47), so adding a field means keeping these offsets in step
		// with what the domain sends.
		fight1.Name = args.StringValue(3);
		fight1.Nation = args.IntValue(4);
		fight1.Sex = args.IntValue(5);
		fight1.PlayerAvatarID = args.IntValue(6);
		fight1.Level = args.IntValue(7);
		fight1.Popsinger = args.IntValue(8);		
		fight1.MaxHP = args.IntValue(11);
		// Both fighters start at full health and mana, taken from their maximum values.
		fight1.HP = fight1.MaxHP;
		fight1.MaxMP = args.IntValue(12);
		fight1.MP = fight1.MaxMP;
		fight1.MinAtk = args.IntValue(13);
		fight1.MaxAtk = args.IntValue(14);
		fight1.HitMul = args.IntValue(15);
		fight1.DodgeMul = args.IntValue(16);
		fight1.CritMul = args.IntValue(17);
		fight1.CritAttach = args.IntValue(18);
		fight1.NeglectDefMul = args.IntValue(19);
		fight1.NeglectDefAttach = args.IntValue(20);
		fight1.Defense = args.IntValue(21);
		fight1.AtkTime = args.IntValue(22);
		fight1.CounterBombMul = args.IntValue(23);
		fight1.VampiricHP = args.IntValue(24);
		fight1.VampiricMP = args.IntValue(25);
		fight1.DecDamage = args.IntValue(26);
		fight1.ReboundAttach = args.IntValue(27);
		fight1.AbsorptionDamage = args.IntValue(28);
		fight1.PriorityMul = args.IntValue(29);
		fight1.CounterMul = args.IntValue(30);
		fight1.Luck = args.IntValue(31);
		fight1.WinString = args.StringValue(32);
		fight1.LostString = args.StringValue(33);
		fight1.AvatarType = args.IntValue(36);
		fight1.PetResourceID = args.StringValue(41);
		fight1.PetConfig = args.StringValue(42);
		fight1.PetGrowth = args.IntValue(43);
		fight1.PetLevel = args.IntValue(44);
		// PetDist,PetSavvy
		fight1.Weapon = args.StringValue(48);
		fight1.SkillAdd0 = args.IntValue(49);
		fight1.SkillAdd1 = args.IntValue(50);
		fight1.SkillAdd2 = args.IntValue(51);
		fight1.SkillAdd3 = args.IntValue(52);
		fight1.SkillAdd4 = args.IntValue(53);
		fight1.SkillAdd5 = args.IntValue(54);
		fight1.SkillAdd6 = args.IntValue(55);
		fight1.SkillAdd7 = args.IntValue(56);
		fight1.SkillAdd8 = args.IntValue(57);
		fight1.SkillAdd9 = args.IntValue(58);

		fight1.ParryMul = args.IntValue(59);
		fight1.Pierce = args.IntValue(60);
		fight1.Tough = args.IntValue(61);
		// The attack skill count is at 62 and its ids follow: with a count of 3 the ids are read
		// from 63 to 65 and the trigger skill count from 66.
		int attackskillcount = args.IntValue(62);
		if (attackskillcount > 0) {
			// When the count is 0 the list is not created here, and the loop below does not run.
			fight1.m_AttackSkill = new ArrayList<Integer>();
		}
		for (int i = 0; i < attackskillcount; i++) {
			fight1.m_AttackSkill.add(args.IntValue(63 + i));
		}

		// The position of the trigger skill count depends on how many attack skills came before
		// it.
		int index = 62 + attackskillcount + 1;
		int triggerskillcount = args.IntValue(index);
		if (triggerskillcount > 0) {
			fight1.m_TriggerSkill = new ArrayList<Integer>();
		}
		for (int i = 0; i < triggerskillcount; i++) {
			fight1.m_TriggerSkill.add(args.IntValue(index + 1 + i));
		}
		// The second fighter starts right after the trigger ids: continuing the example, a trigger
		// count of 2 at 66 with ids at 67 and 68 gives index 69.
		index = index + triggerskillcount + 1;
		Fight[] fightarr2 = new Fight[1];
		Fight fight2 = new Fight();
		fightarr2[0] = fight2;
		// The second fighter uses the same relative offsets as the first does from position 3:
		// MaxHP at index + 8, Weapon at index + 45, Tough at index + 58.
		fight2.Name = args.StringValue(index);		
		fight2.Nation = args.IntValue(index + 1);
		fight2.Sex = args.IntValue(index + 2);
		fight2.PlayerAvatarID = args.IntValue(index + 3);
		fight2.Level = args.IntValue(index + 4);
		fight2.Popsinger = args.IntValue(index + 5);		
		fight2.MaxHP = args.IntValue(index + 8);
		fight2.HP = fight2.MaxHP;
		fight2.MaxMP = args.IntValue(index + 9);
		fight2.MP = fight2.MaxMP;
		fight2.MinAtk = args.IntValue(index + 10);
		fight2.MaxAtk = args.IntValue(index + 11);
		fight2.HitMul = args.IntValue(index + 12);
		fight2.DodgeMul = args.IntValue(index + 13);
		fight2.CritMul = args.IntValue(index + 14);
		fight2.CritAttach = args.IntValue(index + 15);
		fight2.NeglectDefMul = args.IntValue(index + 16);
		fight2.NeglectDefAttach = args.IntValue(index + 17);
		fight2.Defense = args.IntValue(index + 18);
		fight2.AtkTime = args.IntValue(index + 19);
		fight2.CounterBombMul = args.IntValue(index + 20);
		fight2.VampiricHP = args.IntValue(index + 21);
		fight2.VampiricMP = args.IntValue(index + 22);
		fight2.DecDamage = args.IntValue(index + 23);
		fight2.ReboundAttach = args.IntValue(index + 24);
		fight2.AbsorptionDamage = args.IntValue(index + 25);
		fight2.PriorityMul = args.IntValue(index + 26);
		fight2.CounterMul = args.IntValue(index + 27);
		fight2.Luck = args.IntValue(index + 28);
		fight2.WinString = args.StringValue(index + 29);
		fight2.LostString = args.StringValue(index + 30);
		fight2.AvatarType = args.IntValue(index + 33);
		fight2.PetResourceID = args.StringValue(index + 38);
		fight2.PetConfig = args.StringValue(index + 39);
		fight2.PetGrowth = args.IntValue(index + 40);
		fight2.PetLevel = args.IntValue(index + 41);
		// PetDist,PetSavvy
		fight2.Weapon = args.StringValue(index + 45);

		fight2.SkillAdd0 = args.IntValue(index + 46);
		fight2.SkillAdd1 = args.IntValue(index + 47);
		fight2.SkillAdd2 = args.IntValue(index + 48);
		fight2.SkillAdd3 = args.IntValue(index + 49);
		fight2.SkillAdd4 = args.IntValue(index + 50);
		fight2.SkillAdd5 = args.IntValue(index + 51);
		fight2.SkillAdd6 = args.IntValue(index + 52);
		fight2.SkillAdd7 = args.IntValue(index + 53);
		fight2.SkillAdd8 = args.IntValue(index + 54);
		fight2.SkillAdd9 = args.IntValue(index + 55);

		fight2.ParryMul = args.IntValue(index + 56);
		fight2.Pierce = args.IntValue(index + 57);
		fight2.Tough = args.IntValue(index + 58);
		// The second fighter's attack skill count is at index + 59, directly after Tough.
		index = index + 58 + 1;
		attackskillcount = args.IntValue(index);
		// The list is created only when there are skills to add and the Fight does not already
		// hold one.
		if (attackskillcount > 0 && fight2.m_AttackSkill == null) {
			fight2.m_AttackSkill = new ArrayList<Integer>();
		}
		for (int i = 0; i < attackskillcount; i++) {
			fight2.m_AttackSkill.add(args.IntValue(index + 1 + i));
		}
		index = index + attackskillcount + 1;
		triggerskillcount = args.IntValue(index);
		if (triggerskillcount > 0 && fight2.m_TriggerSkill == null) {
			fight2.m_TriggerSkill = new ArrayList<Integer>();
		}
		for (int i = 0; i < triggerskillcount; i++) {
			fight2.m_TriggerSkill.add(args.IntValue(index + 1 + i));
		}

		// The only parameter passed with the fight is the group; the SERVER_FIGHT branch of
		// OnDomainMessage later reads a group from the result and forwards it to the world cup
		// domain.
		VarList parm = new VarList();
		parm.AddInt(group);
		m_FightSystem.Fight(fightarr1, fightarr2,
				30, parm);
		return 1;
	}

	public static int OnCommandWorldCupPrize(FIXEDNESSID self,
			FIXEDNESSID sender, VarList args) {
		// Type 1 means "ask again", which runs the same request as login; any other type is the
		// domain's reply carrying the payouts.
		int type = args.IntValue(0);
		if (type == 1) {
			m_This.GetPrize(self);
		} else {
			// This releases the wait that GetPrize began, so a later prize request can be sent.
			m_AsynSystem.EndWait(self);
			// args[1] is the number of bet rows, followed from index 2 by pairs of (round type,
			// stake).
			int gamingrows = args.IntValue(1);
			int i = 0;
			i = 2;
			for (int j = 0; j < gamingrows; j++) {
				int fighttype = args.IntValue(i);
				int value = args.IntValue(i + 1);
				int gamingtype = 0;
				switch (fighttype) {
				case WORLDCUP_FIGHTTYPE_16:
					// The payout currency depends on the round and comes from the config, not from
					// how the stake was paid.
					gamingtype = m_WorldCupConfig.m_16GamingType;
					break;
				case WORLDCUP_FIGHTTYPE_8:
					gamingtype = m_WorldCupConfig.m_8GamingType;
					break;
				case WORLDCUP_FIGHTTYPE_4:
					gamingtype = m_WorldCupConfig.m_4GamingType;
					break;
				case WORLDCUP_FIGHTTYPE_2:
					gamingtype = m_WorldCupConfig.m_2GamingType;
					break;
				default:
					break;
				}
				// A round without a mapped payout type pays nothing and writes no log entry for
				// that row.
				if (gamingtype == 0) {

				} else {
					switch (gamingtype) {
					case GAMING_CAPITALTYPE0:
						// Each payout is twice the stake: a stake of 100 pays 200.
						m_CapitalSystem.IncCapital(self, 0, value * 2,
								45, "");
						break;
					case GAMING_CAPITALTYPE2:
						m_CapitalSystem.IncCapital(self, 2, value * 2,
								45, "fight type:"
										+ fighttype);
						break;
					case GAMING_HONOR:
						m_Kernel.IncInt(self, PropertyIndex.Honor, value * 2);
						break;
					case GAMING_EXP:
						m_LevelSystem.AddExp(self, value * 2);
						break;
					default:
						break;
					}
					// Log entry 407 records the round type and the stake, not the doubled amount.
					m_Kernel.SavePlayerLog(self, 407, String.valueOf(fighttype),
							String.valueOf(value), "", "", "", "");
				}
				// Moves to the next (round type, stake) pair.
				i += 2;
			}
			// After the loop i equals 2 + 2 × rows; if args holds more, its last two values are a
			// score and an honor increase: with one row i is 4, and a size of 6 gives score
			// args[4] and honor args[5].
			if (i != args.Size()) {
				m_Kernel.IncInt(self, PropertyIndex.WorldCupScore, args
						.IntValue(args.Size() - 2));
				m_Kernel.IncInt(self, PropertyIndex.Honor, args
						.IntValue(args.Size() - 1));
				// The ranking list numbered 13 is refreshed with the player's new total score, not
				// with the increase.
				m_TopSystem.RefrshIncTop(self, 13,
						m_Kernel.QueryInt(self,
								PropertyIndex.WorldCupScore));
			}
		}
		return 1;
	}

	/**
	 * Reads args in groups of six values and appends each group as a new row of WorldCupFightRec,
	 * keeping each value's type; twelve entries give two rows.
	 */
	public static int OnCommandWorldCupFightInfo(FIXEDNESSID self,
			FIXEDNESSID sender, VarList args) {
		if (args.Size() > 0) {
			for (int i = 0; i < args.Size(); i += 6) {
				VarList var = new VarList();
				var.AddTypeValue(args.Type(i), args.GetValue(i));
				var.AddTypeValue(args.Type(i + 1), args.GetValue(i + 1));
				var.AddTypeValue(args.Type(i + 2), args.GetValue(i + 2));
				var.AddTypeValue(args.Type(i + 3), args.GetValue(i + 3));
				var.AddTypeValue(args.Type(i + 4), args.GetValue(i + 4));
				var.AddTypeValue(args.Type(i + 5), args.GetValue(i + 5));
				m_Kernel.AddRecordRows(self, RecordIndex.WorldCupFightRec, -1,
						var);
			}
		}
		return 1;
	}

	public static int OnCustomSignUp(FIXEDNESSID self, FIXEDNESSID sender,
			VarList args) {
		// Checks run in this order: level, sign-up window, once per day, money; nothing is charged
		// until all pass, and each failure sends its own message.
		int level = m_Kernel.QueryInt(self, PropertyIndex.Level);
		if (level < m_WorldCupConfig.m_MinLevel) {
			m_Kernel.SysInfo(self, 2, "FeedBack_Common_137", null);
			return 1;
		}
		int now_z = LogicTool.GetTaday(m_Kernel);
		// dif is the number of seconds since midnight, compared with the window ends including
		// both.
		int dif = m_Kernel.GetGameWorldNow() - now_z;
		if (dif >= m_WorldCupConfig.m_SignUpBegin
				&& dif <= m_WorldCupConfig.m_SignUpEnd) {

		} else {
			m_Kernel.SysInfo(self, 2, "FeedBack_Common_125", null);
			return 1;
		}
		// WorldCupSignUpTime stores the day start of the last sign-up, so being equal to today's
		// start means the player has already signed up today.
		if (m_Kernel.QueryInt(self, PropertyIndex.WorldCupSignUpTime) == now_z) {
			m_Kernel.SysInfo(self, 2, "FeedBack_Common_126", null);
			return 1;
		}
		// CanDecCapital is compared with the fee; a result below the fee means the player cannot
		// pay it.
		if (m_CapitalSystem.CanDecCapital(self, 0,
				m_WorldCupConfig.m_SignUpMoney, 77) < m_WorldCupConfig.m_SignUpMoney) {
			m_Kernel.SysInfo(self, 2, "FeedBack_Common_128", null);
			return 1;
		}
		// The fee is taken before the player's data is sent to the domain.
		m_CapitalSystem.DecCapital(self, 0, m_WorldCupConfig.m_SignUpMoney,
				77, "");
		// 触发任务
		VarList taskVar = new VarList();
		// Command 71 with 2122 is sent to the player object after the fee is paid.
		taskVar.AddInt(2122);
		m_Kernel.Command(self, 71, taskVar);
		// 设置参赛时间
		m_Kernel.SetInt(self, PropertyIndex.WorldCupSignUpTime, now_z);
		// 发送到域
		m_This.SendPropertyToDomain(self);
		// Success is reported after SendToDomain has been called; the domain does not reply to
		// this request here.
		m_Kernel.SysInfo(self, 2, "FeedBack_Common_127", null);
		return 1;
	}

	/**
	 * args: [0] round type 4 to 7, [1] the name of the entrant backed, [2] the stake; a player may
	 * bet once per round per day, and failures other than a repeat bet return without telling the
	 * player.
	 */
	public static int OnCustomGaming(FIXEDNESSID self, FIXEDNESSID sender,
			VarList args) {
		int type = args.IntValue(0);
		int value = args.IntValue(2);
		int now = m_Kernel.GetGameWorldNow();
		int today_z = LogicTool.GetTaday(now);
		int dif = now - today_z;
		int gamingtime = m_Kernel.QueryInt(self,
				PropertyIndex.WorldCupGamingTime);
		// A last bet from an earlier day clears the local bet record; the bet time itself is left
		// as it is and is overwritten when the bet succeeds.
		if (gamingtime < LogicTool.GetTaday(now)) {
			m_Kernel.ClearRecord(self, RecordIndex.WorldCupGamingRec);
		}
		int gamingtype = 0;
		switch (type) {
		case 4: {
			// If the last bet time falls inside today's window for this round, this round has
			// already been bet on: with a window of 1000 to 2000 and a bet at today + 1500, a
			// second bet is refused.
			if (gamingtime > today_z + m_WorldCupConfig.m_16GamingBegin
					&& gamingtime <= today_z + m_WorldCupConfig.m_16GamingEnd) {
				m_Kernel.SysInfo(self, 2, "FeedBack_Common_165", null);
				return 1;
			}
			// For rounds 4 to 6 the window excludes its start second and includes its end, and the
			// stake must lie between the round's minimum and maximum, both included.
			if (dif > m_WorldCupConfig.m_16GamingBegin
					&& dif <= m_WorldCupConfig.m_16GamingEnd) {
				if (value >= m_WorldCupConfig.m_16GamingMin
						&& value <= m_WorldCupConfig.m_16GamingMax) {
					gamingtype = m_WorldCupConfig.m_16GamingType;
				} else {
					return 1;
				}
			} else {
				return 1;
			}
		}
			break;
		case 5: {
			if (gamingtime > today_z + m_WorldCupConfig.m_8GamingBegin
					&& gamingtime <= today_z + m_WorldCupConfig.m_8GamingEnd) {
				m_Kernel.SysInfo(self, 2, "FeedBack_Common_165", null);
				return 1;
			}
			if (dif > m_WorldCupConfig.m_8GamingBegin
					&& dif <= m_WorldCupConfig.m_8GamingEnd) {
				if (value >= m_WorldCupConfig.m_8GamingMin
						&& value <= m_WorldCupConfig.m_8GamingMax) {
					gamingtype = m_WorldCupConfig.m_8GamingType;
				} else {
					return 1;
				}
			} else {
				return 1;
			}
		}
			break;
		case 6: {
			if (gamingtime > today_z + m_WorldCupConfig.m_4GamingBegin
					&& gamingtime <= today_z + m_WorldCupConfig.m_4GamingEnd) {
				m_Kernel.SysInfo(self, 2, "FeedBack_Common_165", null);
				return 1;
			}
			if (dif > m_WorldCupConfig.m_4GamingBegin
					&& dif <= m_WorldCupConfig.m_4GamingEnd) {
				if (value >= m_WorldCupConfig.m_4GamingMin
						&& value <= m_WorldCupConfig.m_4GamingMax) {
					gamingtype = m_WorldCupConfig.m_4GamingType;
				} else {
					return 1;
				}
			} else {
				return 1;
			}
		}
			break;
		case 7: {
			if (gamingtime > today_z + m_WorldCupConfig.m_2GamingBegin
					&& gamingtime <= today_z + m_WorldCupConfig.m_2GamingEnd) {
				m_Kernel.SysInfo(self, 2, "FeedBack_Common_165", null);
				return 1;
			}
			// For the final the window's start second itself is accepted, because it is compared
			// with >=.
			if (dif >= m_WorldCupConfig.m_2GamingBegin
					&& dif <= m_WorldCupConfig.m_2GamingEnd) {
				if (value >= m_WorldCupConfig.m_2GamingMin
						&& value <= m_WorldCupConfig.m_2GamingMax) {
					gamingtype = m_WorldCupConfig.m_2GamingType;
				} else {
					return 1;
				}
			} else {
				return 1;
			}
		}
			break;
		default:
			return 1;
		}
		// The stake is taken in the round's configured currency; a payout type that matches no
		// case takes nothing and the bet is still recorded.
		switch (gamingtype) {
		case GAMING_CAPITALTYPE0:
			if (m_CapitalSystem.CanDecCapital(self, 0, value,
					45) < value) {
				return 1;
			} else {
				m_CapitalSystem.DecCapital(self, 0, value,
						45, "");
			}
			break;
		case GAMING_CAPITALTYPE2:
			if (m_CapitalSystem.CanDecCapital(self, 2, value,
					45) < value) {
				return 1;
			} else {
				m_CapitalSystem.DecCapital(self, 2, value,
						45,
						"worldcup gaming");
			}
			break;
		case GAMING_HONOR:
			// Honor and experience are checked against the current property value and then lowered
			// by adding the negative stake.
			if (m_Kernel.QueryInt(self, PropertyIndex.Honor) < value) {
				return 1;
			} else {
				m_Kernel.IncInt(self, PropertyIndex.Honor, -1 * value);
			}
			break;
		case GAMING_EXP:
			if (m_Kernel.QueryInt(self, PropertyIndex.Exp) < value) {
				return 1;
			} else {
				m_Kernel.IncInt(self, PropertyIndex.Exp, -1 * value);
			}
			break;
		default:
			break;
		}
		// 设置竞猜时间
		m_Kernel.SetInt(self, PropertyIndex.WorldCupGamingTime, now);
		// 把支持玩家信息发送到域
		String gaminggame = args.StringValue(1);
		// The domain receives message type 3 with the bettor's name, the entrant backed and the
		// stake.
		VarList gamingvalue = new VarList();
		gamingvalue.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		gamingvalue.AddString(gaminggame);
		gamingvalue.AddInt(value);
		// The local row holds the entrant, round and stake; OnCustomGaming clears these rows on
		// the first bet of a new day.
		VarList rowsvar = new VarList();
		rowsvar.AddString(gaminggame);
		rowsvar.AddInt(type);
		rowsvar.AddInt(value);
		m_Kernel.AddRecordRows(self, RecordIndex.WorldCupGamingRec, -1, rowsvar);
		m_Kernel.SendToDomain(DomainDefine.SERVER_WORLDCUP, 3, gamingvalue);
		m_Kernel.SysInfo(self, 2, "FeedBack_Common_166", null);
		// Log entry 406 records the round, the stake and the entrant backed.
		m_Kernel.SavePlayerLog(self, 406, String.valueOf(type),
				String.valueOf(value), String.valueOf(gaminggame), "", "", "");
		return 1;
	}

	/**
	 * Asks the domain (message type 4, name and 0) for the player's payouts; if BeginWait refuses,
	 * nothing is sent, and the wait is ended in OnCommandWorldCupPrize's reply branch.
	 */
	void GetPrize(FIXEDNESSID self) {
		if (!m_AsynSystem.BeginWait(self)) {
			return;
		}
		VarList value = new VarList();
		value.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		value.AddInt(0);
		m_Kernel.SendToDomain(DomainDefine.SERVER_WORLDCUP, 4, value);
	}

	public static int OnCustomOpenWorldCup(FIXEDNESSID self, FIXEDNESSID sender,
			VarList args) {
		// 检测时间
		int now = m_Kernel.GetGameWorldNow();
		// The viewing window runs from LookBeginTime today to LookEndTime plus a full day, so the
		// end setting may be smaller than the start.
		int today = LogicTool.GetTaday(now);
		if (now >= today + m_WorldCupConfig.m_LookBeginTime
				&& now < today + m_WorldCupConfig.m_LookEndTime + 24 * 3600) {

		} else {
			return 1;
		}
		VarList sendvalue = new VarList();
		// 取比赛序号
		int serial = m_Kernel.QueryDomainInt(DomainDefine.SERVER_WORLDCUP,
				DomainDefine.WORLDCUP_FIELD_WORLDCUP,
				DomainRecordDefine.WORLDCUP_FIGHTSERIAL);
		// A fight serial of 0 is treated as "no data" and nothing is sent to the client.
		if (serial == 0) {
			return 1;
		} else {
			sendvalue = new VarList();
			sendvalue.AddInt(serial);
		}
		// 把16强胜负信息发送过去
		int rows = m_Kernel.GetDomainRecordRows(DomainDefine.SERVER_WORLDCUP,
				DomainDefine.WORLDCUP_FIELD_WORLDCUP,
				DomainRecordDefine.WORLDCUP_FIGHTROLEWIN16);
		// Builds custom message 91 as [serial, name, value, name, value, ...], one string and one
		// int per row of WORLDCUP_FIGHTROLEWIN16.
		if (rows > 0) {
			for (int i = 0; i < rows; i++) {
				sendvalue.AddString(m_Kernel.QueryDomainRecordString(
						DomainDefine.SERVER_WORLDCUP,
						DomainDefine.WORLDCUP_FIELD_WORLDCUP,
						DomainRecordDefine.WORLDCUP_FIGHTROLEWIN16, i, 0));
				sendvalue.AddInt(m_Kernel.QueryDomainRecordInt(
						DomainDefine.SERVER_WORLDCUP,
						DomainDefine.WORLDCUP_FIELD_WORLDCUP,
						DomainRecordDefine.WORLDCUP_FIGHTROLEWIN16, i, 1));
			}
		}
		m_Kernel.Custom(self, 91, sendvalue);
		return 1;
	}

	public static int OnCustomOpenWorldCupFight(FIXEDNESSID self,
			FIXEDNESSID sender, VarList args) {
		// 删除过期的记录
		int today = LogicTool.GetTaday(m_Kernel);
		int nTime = m_Kernel
				.QueryInt(self, PropertyIndex.WorldCupFightInfoTime);
		if (nTime < today) {
			m_Kernel.ClearRecord(self, RecordIndex.WorldCupFightRec);
			m_Kernel.SetInt(self, PropertyIndex.WorldCupFightInfoTime, today);
		}
		VarList var = new VarList();
		var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		m_Kernel.SendToDomain(DomainDefine.SERVER_WORLDCUP, 5, var);
		return 1;
	}

	public static int OnCustomOpenWorldCupFightInfo16(FIXEDNESSID self,
			FIXEDNESSID sender, VarList args) {
		// 检测时间
		int now = m_Kernel.GetGameWorldNow();
		int today = LogicTool.GetTaday(now);
		if (now >= today + m_WorldCupConfig.m_LookBeginTime
				&& now < today + m_WorldCupConfig.m_LookEndTime + 24 * 3600) {

		} else {
			return 1;
		}
		// When WORLDCUP_FIGHTFIEL16 has no rows, sendvalue stays null and message 92 is sent with
		// null.
		VarList sendvalue = null;
		// 取16强的信息
		int rows = m_Kernel.GetDomainRecordRows(DomainDefine.SERVER_WORLDCUP,
				DomainDefine.WORLDCUP_FIELD_WORLDCUP,
				DomainRecordDefine.WORLDCUP_FIGHTFIEL16);
		if (rows > 0) {
			sendvalue = new VarList();
			for (int i = 0; i < rows; i++) {
				// Each row adds four entries, read from columns 0 to 3: string, string, int,
				// string.
				sendvalue.AddString(m_Kernel.QueryDomainRecordString(
						DomainDefine.SERVER_WORLDCUP,
						DomainDefine.WORLDCUP_FIELD_WORLDCUP,
						DomainRecordDefine.WORLDCUP_FIGHTFIEL16, i, 0));
				sendvalue.AddString(m_Kernel.QueryDomainRecordString(
						DomainDefine.SERVER_WORLDCUP,
						DomainDefine.WORLDCUP_FIELD_WORLDCUP,
						DomainRecordDefine.WORLDCUP_FIGHTFIEL16, i, 1));
				sendvalue.AddInt(m_Kernel.QueryDomainRecordInt(
						DomainDefine.SERVER_WORLDCUP,
						DomainDefine.WORLDCUP_FIELD_WORLDCUP,
						DomainRecordDefine.WORLDCUP_FIGHTFIEL16, i, 2));
				sendvalue.AddString(m_Kernel.QueryDomainRecordString(
						DomainDefine.SERVER_WORLDCUP,
						DomainDefine.WORLDCUP_FIELD_WORLDCUP,
						DomainRecordDefine.WORLDCUP_FIGHTFIEL16, i, 3));
			}
		}
		m_Kernel.Custom(self, 92, sendvalue);
		return 1;
	}

	public static int OnCustomWorldCupRoleInfo(FIXEDNESSID self,
			FIXEDNESSID sender, VarList args) {
		int today = LogicTool.GetTaday(m_Kernel);
		int now = m_Kernel.GetGameWorldNow();
		int dif = now - today;
		// Lookups are refused from m_GroupTime (04:05) to m_FightEndTime (07:30), both ends
		// included.
		if (dif >= m_GroupTime && dif <= m_FightEndTime)
			return 1;
		// args[0] is the name being looked up; the domain receives message type 6 with the
		// requester's name followed by that name.
		String name = args.StringValue(0);
		VarList sendvar = new VarList();
		sendvar.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		sendvar.AddString(name);
		m_Kernel.SendToDomain(DomainDefine.SERVER_WORLDCUP, 6, sendvar);
		return 1;
	}

	/**
	 * Sends the player's current fighter snapshot to the domain as message type 1; the order of
	 * entries is the layout the domain reads, so fields must not be reordered or removed.
	 */
	public void SendPropertyToDomain(FIXEDNESSID self) {
		VarList var = new VarList();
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
		int competeindex = m_Kernel
				.QueryInt(self, PropertyIndex.CompeteIndex);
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
		int vampirichp = m_Kernel.QueryInt(self, PropertyIndex.VampiricHP);
		var.AddInt(vampirichp);
		int vampiricmp = m_Kernel.QueryInt(self, PropertyIndex.VampiricMP);
		var.AddInt(vampiricmp);
		int decdamage = m_Kernel.QueryInt(self, PropertyIndex.DecDamage);
		var.AddInt(decdamage);
		int reboundattach = m_Kernel.QueryInt(self, PropertyIndex.ReboundAttach);
		var.AddInt(reboundattach);
		int absorptiondamage = m_Kernel.QueryInt(self,
				PropertyIndex.AbsorptionDamage);
		var.AddInt(absorptiondamage);
		int prioritymul = m_Kernel.QueryInt(self, PropertyIndex.PriorityMul);
		var.AddInt(prioritymul);
		int countermul = m_Kernel.QueryInt(self, PropertyIndex.CounterMul);
		var.AddInt(countermul);
		int luck = m_Kernel.QueryInt(self, PropertyIndex.Luck);
		var.AddInt(luck);
		String winstring = m_Kernel.QueryString(self, PropertyIndex.WinString);
		var.AddString(winstring);
		String loststring = m_Kernel
				.QueryString(self, PropertyIndex.LostString);
		var.AddString(loststring);
		int lastwin = m_Kernel.QueryInt(self, PropertyIndex.CompeteLastWin);
		var.AddInt(lastwin);
		int winmul = m_Kernel.QueryInt(self, PropertyIndex.CompeteWinMul);
		var.AddInt(winmul);
		// 处理avatar
		int avatartype = 0;
		// avatartype is 0 unless the avatar is started and NowAvatarRec has rows; otherwise it is
		// NowAvatarFlag × 10000 + the row count, so flag 3 with 2 rows gives 30002.
		int avatarcount = m_Kernel.
				GetRecordRows(self, RecordIndex.NowAvatarRec);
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
		int radarskill = m_Kernel.QueryInt(self, PropertyIndex.RadarSkill);
		var.AddInt(radarskill);
		// The pet block is seven entries whether or not a pet exists; empty strings and zeros fill
		// it when there is none, so later positions do not shift.
		FIXEDNESSID pet = m_PetSystem.GetPlayerPet(self);
		if (m_Kernel.Exists(pet)) {
			var.AddString(m_Kernel.QueryString(pet,
					PropertyIndex.ItemResourceID));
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
		// The weapon entry is one string either way, empty when no weapon exists.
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
		int parrymul = m_Kernel.QueryInt(self, PropertyIndex.ParryMul);
		var.AddInt(parrymul);
		int pierce = m_Kernel.QueryInt(self, PropertyIndex.Pierce);
		var.AddInt(pierce);
		int tough = m_Kernel.QueryInt(self, PropertyIndex.Tough);
		var.AddInt(tough);
		// Each skill list is sent as a count followed by that many ids from column 0 of the
		// record.
		int userskillcount = m_Kernel.GetRecordRows(self,
				RecordIndex.AttackSkill);
		var.AddInt(userskillcount);
		for (int i = 0; i < userskillcount; i++) {
			var.AddInt(m_Kernel.QueryRecordInt(self, RecordIndex.AttackSkill,
					i, 0));
		}
		int triggerskillcount = m_Kernel.GetRecordRows(self,
				RecordIndex.TriggerSkill);
		var.AddInt(triggerskillcount);
		for (int i = 0; i < triggerskillcount; i++) {
			var.AddInt(m_Kernel.QueryRecordInt(self, RecordIndex.TriggerSkill,
					i, 0));
		}
		m_Kernel.SendToDomain(DomainDefine.SERVER_WORLDCUP, 1, var);
	}

	/**
	 * Builds the same message type 1 snapshot as SendPropertyToDomain, except that the name comes
	 * from the parameter rather than the player's Name property, and passive skills are added to
	 * the trigger skill list.
	 */
	public void AddPlayerToDomain(FIXEDNESSID self, String name) {
		VarList var = new VarList();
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
		int competeindex = m_Kernel
				.QueryInt(self, PropertyIndex.CompeteIndex);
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
		int vampirichp = m_Kernel.QueryInt(self, PropertyIndex.VampiricHP);
		var.AddInt(vampirichp);
		int vampiricmp = m_Kernel.QueryInt(self, PropertyIndex.VampiricMP);
		var.AddInt(vampiricmp);
		int decdamage = m_Kernel.QueryInt(self, PropertyIndex.DecDamage);
		var.AddInt(decdamage);
		int reboundattach = m_Kernel.QueryInt(self, PropertyIndex.ReboundAttach);
		var.AddInt(reboundattach);
		int absorptiondamage = m_Kernel.QueryInt(self,
				PropertyIndex.AbsorptionDamage);
		var.AddInt(absorptiondamage);
		int prioritymul = m_Kernel.QueryInt(self, PropertyIndex.PriorityMul);
		var.AddInt(prioritymul);
		int countermul = m_Kernel.QueryInt(self, PropertyIndex.CounterMul);
		var.AddInt(countermul);
		int luck = m_Kernel.QueryInt(self, PropertyIndex.Luck);
		var.AddInt(luck);
		String winstring = m_Kernel.QueryString(self, PropertyIndex.WinString);
		var.AddString(winstring);
		String loststring = m_Kernel
				.QueryString(self, PropertyIndex.LostString);
		var.AddString(loststring);
		int lastwin = m_Kernel.QueryInt(self, PropertyIndex.CompeteLastWin);
		var.AddInt(lastwin);
		int winmul = m_Kernel.QueryInt(self, PropertyIndex.CompeteWinMul);
		var.AddInt(winmul);
		// 处理avatar
		int avatartype = 0;
		int avatarcount = m_Kernel.
				GetRecordRows(self, RecordIndex.NowAvatarRec);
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
		int radarskill = m_Kernel.QueryInt(self, PropertyIndex.RadarSkill);
		var.AddInt(radarskill);
		FIXEDNESSID pet = m_PetSystem.GetPlayerPet(self);
		if (m_Kernel.Exists(pet)) {
			var.AddString(m_Kernel.QueryString(pet,
					PropertyIndex.ItemResourceID));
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
		int parrymul = m_Kernel.QueryInt(self, PropertyIndex.ParryMul);
		var.AddInt(parrymul);
		int pierce = m_Kernel.QueryInt(self, PropertyIndex.Pierce);
		var.AddInt(pierce);
		int tough = m_Kernel.QueryInt(self, PropertyIndex.Tough);
		var.AddInt(tough);
		int userskillcount = m_Kernel.GetRecordRows(self,
				RecordIndex.AttackSkill);
		var.AddInt(userskillcount);
		for (int i = 0; i < userskillcount; i++) {
			var.AddInt(m_Kernel.QueryRecordInt(self, RecordIndex.AttackSkill,
					i, 0));
		}
		// 加上触发技能与被动技能
		int triggerskillcount = m_Kernel.GetRecordRows(self,
				RecordIndex.TriggerSkill);
		int passkillcount = m_Kernel.GetRecordRows(self,
				RecordIndex.PassiveSkill);
		// The count covers both lists, with trigger ids first and then passive ids: 3 trigger and
		// 2 passive skills give a count of 5.
		var.AddInt(triggerskillcount + passkillcount);
		for (int i = 0; i < triggerskillcount; i++) {
			var.AddInt(m_Kernel.QueryRecordInt(self, RecordIndex.TriggerSkill,
					i, 0));
		}
		for (int i = 0; i < passkillcount; i++) {
			var.AddInt(m_Kernel.QueryRecordInt(self, RecordIndex.PassiveSkill,
					i, 0));
		}
		// Uses the same message type 1 as SendPropertyToDomain, so the domain cannot tell the two
		// snapshots apart by type.
		m_Kernel.SendToDomain(DomainDefine.SERVER_WORLDCUP, 1, var);
	}

}
