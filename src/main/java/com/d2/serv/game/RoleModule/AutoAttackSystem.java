/*
 * Runs a timed auto-attack job for a player against an NPC. The start handler checks the target's
 * config entry and charges money, plus energy when there is enough. It then puts the player into
 * state 4 and records the start time, count and target config on the player. The stop and
 * intermediate handlers read those properties back and compare elapsed time with m_RerquireTime
 * times count; early finishing can cost extra currency. Both then call DisBonus, which clears the
 * job and reports the experience earned. On load, a job still in progress restores state 4, and
 * every handler depends on LoadResource having filled the settings.
 */
package com.d2.serv.game.RoleModule;

import com.d2.serv.game.Interface.IAdultSystem;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IEnergySystem;
import com.d2.serv.game.Interface.ILevelSystem;
import com.d2.serv.game.Interface.IMailSystem;
import com.d2.serv.game.Interface.IStateSystem;
import com.d2.serv.game.Interface.ITeamSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;

import java.util.HashMap;
import java.util.Map;

public class AutoAttackSystem implements IModule
{
	/**
	 * Static so that the static callbacks registered with the kernel can reach the kernel and peer
	 * modules; m_This gives those callbacks the instance that holds the loaded settings.
	 */
	static IKernel m_Kernel;
	static IStateSystem m_StateSystem;
	static ILevelSystem m_LevelSystem;
	static ITeamSystem m_TeamSystem;
	static IEnergySystem m_EnergySystem;
	static IMailSystem m_MailSystem;
	static ICapitalSystem m_CapitalSystem;
	static IAdultSystem m_AdultSystem;
	static AutoAttackSystem m_This;
	/**
	 * Settings from one section of AutoAttack.ini; money and SP are per attack and are multiplied
	 * by the requested count, and m_RerquireTime is the duration of one attack in game-world time.
	 */
	private class AutoAttack
	{
		int m_RequireSP;
		int m_RequireMoney;
		int m_RequireMoneyType;
		int m_RerquireTime;
	}
	/**
	 * Keyed by section name and matched against the config string the kernel returns for the
	 * target NPC.
	 */
	Map<String, AutoAttack> m_AutoAttackMap = new HashMap<String, AutoAttack>();
	/**
	 * m_PerGoldNeedTime is the remaining time bought with one unit of currency when finishing
	 * early; m_MaxAttackCount caps the requested count.
	 */
	int m_PerGoldNeedTime;
	int m_MaxAttackCount;
	
	public boolean Initialize(final IKernel kernel)
	{
		m_Kernel = kernel;
		m_StateSystem = (IStateSystem) m_Kernel.FindModule("StateSystem");
		m_LevelSystem = (ILevelSystem) m_Kernel.FindModule("LevelSystem");
		m_TeamSystem = (ITeamSystem) m_Kernel.FindModule("TeamSystem");
		m_EnergySystem = (IEnergySystem) m_Kernel.FindModule("EnergySystem");
		m_MailSystem = (IMailSystem) m_Kernel.FindModule("MailSystem");
		m_CapitalSystem = (ICapitalSystem) m_Kernel.FindModule("CapitalSystem");
		m_AdultSystem = (IAdultSystem) m_Kernel.FindModule("AdultSystem");
		m_This = this;
		return true;
	}
	/**
	 * Binds the load callback and custom ids 97, 98 and 99 to the stop, start and intermediate
	 * handlers, then loads settings; the LoadResource result is ignored, so after a failed load
	 * the map stays empty and handlers return early.
	 */
	public boolean ThreadInitialize(final IKernel kernel)
	{
		m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, //
				this.getClass(), "OnPlayerLoadAfter");
		m_Kernel.AddCustom(97, 3, //
				this.getClass(), "OnCustomStopAutoAttack");
		m_Kernel.AddCustom(98, 3, //
				this.getClass(), "OnCustomStartAutoAttack");
		m_Kernel.AddCustom(99, 3, //
				this.getClass(), "OnCustomAutoAttackImidCom");
		LoadResource();
		return true;
	}
	public boolean Destroy()
	{
		return true;
	}
	//玩家记载, 恢复自动打怪逻辑
	public static int OnPlayerLoadAfter(final FIXEDNESSID self, final FIXEDNESSID send, final VarList args)
	{
		// A start time of 0 means no job is running; DisBonus writes 0 back when it settles.
		int starttime = m_Kernel.QueryInt(self, PropertyIndex.AutoAtkStartTime);
		if (starttime == 0)
			return 1;
		// 查找是否是有效的打怪模块
		String autoAtkTarget = m_Kernel.QueryString(self, PropertyIndex.AutoAtkTarget);
		if (autoAtkTarget.length() == 0)
			return 1;
		if (!m_This.m_AutoAttackMap.containsKey(autoAtkTarget))
		{
			return 1;
		}
		AutoAttack autoattack = m_This.m_AutoAttackMap.get(autoAtkTarget);
		int nowtime = m_Kernel.GetGameWorldNow();
		int passtime = nowtime - starttime;
		int count = m_Kernel.QueryInt(self, PropertyIndex.AutoAtkCount);
		// A job whose full span has passed is not restored, e.g. 60 per attack for 5 attacks gives
		// 300. Its properties stay set until an intermediate call of the other type settles it.
		if (passtime > autoattack.m_RerquireTime * count)
		{
			return 1;
		}
		if (m_StateSystem.CanChangeState(self, 4))
		{
			m_StateSystem.ChangeState(self, 4);
		}
		return 1;
	}
	// 手动停止打怪并立刻拿到收入
	public static int OnCustomStopAutoAttack(final FIXEDNESSID self, final FIXEDNESSID send,
			final VarList args)
	{
		// The named NPC must still exist and its config must equal the recorded target, so a stop
		// aimed at another NPC is ignored.
		FIXEDNESSID target = args.ObjectValue(0);
		if (!m_Kernel.Exists(target))
			return 1;
		int starttime = m_Kernel.QueryInt(self, PropertyIndex.AutoAtkStartTime);
		if (starttime == 0)
			return 1;
		String npccfg = m_Kernel.GetConfig(target);
		if (!npccfg.equals(m_Kernel.QueryString(self, PropertyIndex.AutoAtkTarget)))
		{
			return 1;
		}
		if (!m_This.m_AutoAttackMap.containsKey(npccfg))
		{
			return 1;
		}
		AutoAttack autoattack = m_This.m_AutoAttackMap.get(npccfg);
		int nowtime = m_Kernel.GetGameWorldNow();
		int passtime = nowtime - starttime;
		int count = m_Kernel.QueryInt(self, PropertyIndex.AutoAtkCount);
		// Stopping is only accepted while the job runs; once the span is over, settlement goes
		// through the intermediate handler.
		if (passtime > autoattack.m_RerquireTime * count)
		{
			return 1;
		}
		// Only finished attacks count, because integer division drops the partial one: 250 passed
		// at 60 each gives 4. Type 1 is passed, so DisBonus sends no mail.
		int effectcount = passtime / autoattack.m_RerquireTime;
		m_This.DisBonus(self, target, effectcount, 1);
		return 1;

	}
	// 开始自动打怪
	public static int OnCustomStartAutoAttack(final FIXEDNESSID self, final FIXEDNESSID send,
			final VarList args)
	{
		FIXEDNESSID target = args.ObjectValue(0); // 打怪目标
		int count = args.IntValue(1);// 打怪次数
		// Requests with a count below 1 or above m_MaxAttackCount, a task boss target or a target
		// without a config entry are dropped silently; later checks send feedback.
		if (count < 1)
			return 1;
		if (!m_Kernel.Exists(target))
			return 1;
		if (m_Kernel.IsClass(target, ClassIndex.CLASS_TASKBOSSNPC))
			return 1;
		if (count > m_This.m_MaxAttackCount)
			return 1;
		String npccfg = m_Kernel.GetConfig(target);
		if (!m_This.m_AutoAttackMap.containsKey(npccfg))
		{
			return 1;
		}
		AutoAttack autoattack = m_This.m_AutoAttackMap.get(npccfg);

		int starttime = m_Kernel.QueryInt(self, PropertyIndex.AutoAtkStartTime);
		if (starttime != 0)
		{ // 当前已经有开始的打怪
			m_Kernel.SysInfo(self, 1, "FeedBack_Common_001", null);
			return 1;
		}
		if (m_TeamSystem.IsInTeam(self))
		{
			m_Kernel.SysInfo(self, 1, "FeedBack_Common_081", null);
			return 1;
		}
		if (!m_StateSystem.CanChangeState(self, 4))
		{// 状态不能
			m_Kernel.SysInfo(self, 1, "FeedBack_Common_001", null);
			return 1;
		}
		// The money check needs the whole product, e.g. 20 per attack for 5 attacks needs 100; the
		// money is deducted only after the energy branch below.
		int decv = autoattack.m_RequireMoney * count;
		{
			if (m_CapitalSystem.CanDecCapital(self, autoattack.m_RequireMoneyType, decv,
					63) < decv)
			{// 提出金钱不够
				VarList arg = new VarList();
				arg.AddString("Common_Money" + autoattack.m_RequireMoneyType);
				m_Kernel.SysInfo(self, 1, "FeedBack_Common_021", arg);
				return 1;
			}
		}
		// Energy is optional: without enough SP the job still starts, but AutoAtkNull is set to 1,
		// which later makes DisBonus report zero experience.
		boolean autoNull = false;
		if (m_EnergySystem.CanDecEnergy(self, autoattack.m_RequireSP * count)) // 能量够扣
		{
			m_Kernel.SetInt(self, PropertyIndex.AutoAtkNull, 0);
			m_EnergySystem.DecEnergy(self, autoattack.m_RequireSP * count);
		} else
		// 能量不够扣，则记录 AutoAtkNull
		{
			m_Kernel.SetInt(self, PropertyIndex.AutoAtkNull, 1);
			autoNull = true;
		}
		// 扣钱
		m_CapitalSystem.DecCapital(self, autoattack.m_RequireMoneyType, decv,
				75, "");
		// The start time is written only after every cost is paid, because it is the marker all
		// other handlers test.
		m_StateSystem.ChangeState(self, 4);
		m_Kernel.SetInt(self, PropertyIndex.AutoAtkStartTime, m_Kernel.GetGameWorldNow());
		m_Kernel.SetInt(self, PropertyIndex.AutoAtkCount, count);
		m_Kernel.SetString(self, PropertyIndex.AutoAtkTarget, npccfg);
		// The feedback lists what was charged: money only when energy was skipped, otherwise SP
		// and money.
		if (autoNull)
		{
			VarList arg = new VarList();
			arg.AddInt(autoattack.m_RequireMoney * count);
			arg.AddString("Common_Money" + autoattack.m_RequireMoneyType);
			m_Kernel.SysInfo(self, 1, "FeedBack_Common_200", arg);
		} else
		{
			VarList arg = new VarList();
			arg.AddInt(autoattack.m_RequireSP * count);
			arg.AddInt(autoattack.m_RequireMoney * count);
			arg.AddString("Common_Money" + autoattack.m_RequireMoneyType);
			m_Kernel.SysInfo(self, 1, "FeedBack_Common_050", arg);
		}
		// Sends command 71 with 2105 after a successful start.
		VarList TaskMsg = new VarList();
		TaskMsg.AddInt(2105);
		m_Kernel.Command(self, 71, TaskMsg);
		return 1;
	}

	// 中间通知
	public static int OnCustomAutoAttackImidCom(final FIXEDNESSID self, final FIXEDNESSID send,
			final VarList args)
	{
		FIXEDNESSID target = args.ObjectValue(0);
		int type = args.IntValue(1);// 1 未到时间花费货币提前完成, 其他 到时间结算
		if (!m_Kernel.Exists(target))
			return 1;
		int starttime = m_Kernel.QueryInt(self, PropertyIndex.AutoAtkStartTime);
		if (starttime == 0)
			return 1;
		String npccfg = m_Kernel.GetConfig(target);
		if (!npccfg.equals(m_Kernel.QueryString(self, PropertyIndex.AutoAtkTarget)))
		{
			return 1;
		}
		if (!m_This.m_AutoAttackMap.containsKey(npccfg))
		{
			return 1;
		}
		AutoAttack autoattack = m_This.m_AutoAttackMap.get(npccfg);
		int nowtime = m_Kernel.GetGameWorldNow();
		int passtime = nowtime - starttime;
		int count = m_Kernel.QueryInt(self, PropertyIndex.AutoAtkCount);
		// Type 1 is accepted only until the span ends and any other type only from its end on, so
		// at exactly the end both pass.
		if (type == 1)
		{ // 提前完成, 已超过时间则不处理
			if (passtime > autoattack.m_RerquireTime * count)
			{
				return 1;
			}
		} else
		{ // 到时间结算, 未到时间则不处理
			if (passtime < autoattack.m_RerquireTime * count)
			{
				return 1;
			}
		}
		if (type == 1)
		{
			// Only currency types 2 and 3 can pay for an early finish.
			int needType = args.IntValue(2);
			if (needType != 2 && needType != 3)
			{
				return 1;
			}
			// The remaining time is rounded up to whole units with a minimum of 1. With 60 per
			// unit, 130 left costs 2 plus 1 for the remainder, which makes 3. 30 or 0 left costs
			// 1.
			int lefttime = autoattack.m_RerquireTime * count - passtime;
			int costgold = 0;
			if (lefttime < m_This.m_PerGoldNeedTime)
				costgold = 1;
			else
			{
				costgold = lefttime / m_This.m_PerGoldNeedTime;
				if (lefttime % m_This.m_PerGoldNeedTime > 0)
					costgold ++;
			}
			if(m_CapitalSystem.CanDecCapital(self,needType,costgold,76) <costgold)
			{
				return 1;
			}
			m_CapitalSystem.DecCapital(self,needType,costgold,76,"");
			VarList TaskMsg = new VarList();
			TaskMsg.AddInt(2119);
			m_Kernel.Command(self, 71, TaskMsg);
		}
		// Both paths credit the full count, so an early finish pays as if every attack were done.
		m_This.DisBonus(self, target, count, type);
		return 1;
	}
	/**
	 * Reads the job properties before clearing them, leaves state 4 for state 0, pushes command 10
	 * and then shows the result. Type 2 also mails a summary to the player.
	 */
	private void DisBonus(final FIXEDNESSID self, final FIXEDNESSID target, int effectcount,
			int type)
	{
		int count = m_Kernel.QueryInt(self, PropertyIndex.AutoAtkCount);
		int exp = m_Kernel.QueryInt(target, PropertyIndex.NpcExp);
		m_Kernel.GetConfig(target);
		String name = m_Kernel.QueryString(target, PropertyIndex.Name);
		int alltime = m_Kernel.GetGameWorldNow()
				- m_Kernel.QueryInt(self, PropertyIndex.AutoAtkStartTime);
		int autoAtkNull = m_Kernel.QueryInt(self, PropertyIndex.AutoAtkNull);
		// After these are cleared, later stop, intermediate or load calls return early, so a job
		// settles only once.
		m_Kernel.SetInt(self, PropertyIndex.AutoAtkCount, 0);
		m_Kernel.SetInt(self, PropertyIndex.AutoAtkStartTime, 0);
		m_Kernel.SetString(self, PropertyIndex.AutoAtkTarget, "");

		// 状态脱离
		m_StateSystem.ChangeState(self, 0);
		// 推送完成状态
		VarList args = new VarList();
		args.AddObject(target);
		args.AddInt(effectcount);
		args.AddInt(0);
		args.AddInt(0);
		// A trailing 1 is appended only for a job without energy, so the receiver gets either four
		// or five values.
		if (autoAtkNull > 0)
		{
			args.AddInt(1);
		}
		m_Kernel.Command(self, 10, args);

		// Scales experience per attack by the adult income multiplier and truncates it to int.
		exp = (int) (exp * m_AdultSystem.QueryAdultIncomeMul(self));
		if (m_Kernel.QueryInt(self, PropertyIndex.AutoAtkNull) <= 0)
		{
			VarList arg = new VarList();
			arg.AddInt(effectcount);
			arg.AddString(name);
			arg.AddInt(effectcount * exp);
			// alltime is divided by 3600, and the remainder by 60: 7384 gives 2 and 3.
			int hour = alltime / 3600;
			int senc = (alltime % 3600) / 60;
			// The bonus applies GetAddExpMul as a percent and then the adult multiplier again: 4
			// attacks at 50 with 20 gives 40.
			int addexp = effectcount * exp * m_LevelSystem.GetAddExpMul(self) / 100;
			addexp = (int) (addexp * m_AdultSystem.QueryAdultIncomeMul(self));
			if (type == 2)
			{
				// Every mail value is preceded by a 10. The bonus pair and template 173 are used
				// only when addexp is positive.
				VarList mailvar = new VarList();
				mailvar.AddInt(10);
				mailvar.AddInt(hour);
				mailvar.AddInt(10);
				mailvar.AddInt(senc);
				mailvar.AddInt(10);
				mailvar.AddInt(effectcount);
				mailvar.AddInt(10);
				mailvar.AddString(m_Kernel.QueryString(target, PropertyIndex.Name));
				mailvar.AddInt(10);
				mailvar.AddInt(effectcount * exp);
				if (addexp > 0)
				{
					mailvar.AddInt(10);
					mailvar.AddInt(addexp);
					m_MailSystem.SendSystemHintMail(m_Kernel.QueryString(self, PropertyIndex.Name),
							"Mail_Attack", "FeedBack_Common_173", mailvar, 1);
				} else
				{
					m_MailSystem.SendSystemHintMail(m_Kernel.QueryString(self, PropertyIndex.Name),
							"Mail_Attack", "FeedBack_Common_147", mailvar, 1);
				}
			}

			// A full count picks the completion templates and a partial stop picks the others; a
			// positive bonus adds a fourth argument.
			if (count == effectcount)
			{
				if (addexp > 0)
				{
					arg.AddInt(addexp);
					m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1,
							"FeedBack_Common_171", arg, null);
				} else
				{
					m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "FeedBack_Common_022",
							arg, null);
				}
			} else
			{
				if (addexp > 0)
				{
					arg.AddInt(addexp);
					m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1,
							"FeedBack_Common_172", arg, null);
				} else
				{
					m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "FeedBack_Common_023",
							arg, null);
				}
			}
		} else
		{
			// Without energy, the player is shown the count and name with 0 experience.
			VarList arg = new VarList();
			arg.AddInt(effectcount);
			arg.AddString(name);
			arg.AddInt(0);
			if (count == effectcount)
			{
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "FeedBack_Common_022",
						arg, null);
			} else
			{
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "FeedBack_Common_023",
						arg, null);
			}
		}
	}
	/**
	 * Per-target sections come from AutoAttack.ini and the two limits from AutoAttackCommon.ini
	 * under the work path. If either file fails to load, false is returned before any section is
	 * read. A repeated section keeps its first entry and is traced.
	 */
	boolean LoadResource()
	{
		String workpath = m_Kernel.GetWorkPath();
		String path = workpath + "/Resource/role/AutoAttack.ini";

		Ini ini = new Ini(path);
		if (!ini.LoadIniFile())
		{
			m_Kernel.Trace(ini + " load err!!");
			return false;
		}
		path = workpath + "/Resource/role/AutoAttackCommon.ini";

		Ini inicommon = new Ini(path);
		if (!inicommon.LoadIniFile())
		{
			m_Kernel.Trace(inicommon + " load err!!");
			return false;
		}
		for (int i = 0; i < ini.GetSectionCount(); i++)
		{
			String id = ini.GetSectionName(i);
			if (m_AutoAttackMap.containsKey(id))
			{
				m_Kernel.Trace(id + " logic scene repeat in scenequeue.ini");
			} else
			{
				AutoAttack autoAttack = new AutoAttack();
				autoAttack.m_RequireMoney = Integer.parseInt(ini.GetKeyValue(i, "RequireMoney", ""));
				autoAttack.m_RequireMoneyType = Integer.parseInt(ini.GetKeyValue(i,
						"RequireMoneyType", ""));
				autoAttack.m_RequireSP = Integer.parseInt(ini.GetKeyValue(i, "RequireSP", ""));
				autoAttack.m_RerquireTime = Integer.parseInt(ini.GetKeyValue(i, "RequireTime", ""));
				m_AutoAttackMap.put(id, autoAttack);
			}
		}

		// Both limits are read after the map is filled, from section "r" of the common file.
		m_MaxAttackCount = Integer.parseInt(inicommon.GetKeyValue("r", "MaxAttack", ""));
		m_PerGoldNeedTime = Integer.parseInt(inicommon.GetKeyValue("r", "PerGoldTime", ""));
		return true;
	}
}
