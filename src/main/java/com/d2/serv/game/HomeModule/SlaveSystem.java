/*
 * Runs the player-side half of a slave feature on a game server. At start-up it binds kernel
 * commands, client custom requests, message-box answers and a heartbeat to the static handlers
 * below. Most handlers check the player's SlaveType, level, rank and daily counters, then forward
 * a message to the SERVER_HOME domain through SendToDomain. The lists the home domain sends back
 * are copied into player records. Module references and configuration sit in static fields set by
 * Initialize, so Initialize must run before ThreadInitialize and before any handler. Interactions
 * pass through OnSlaveinter, which uses GetInterCurCount and SetInterCurCount for its daily
 * limits.
 */
package com.d2.serv.game.HomeModule;

import com.d2.serv.game.FightModule.FightSystem;
import com.d2.serv.game.HomeModule.HomeDefine.SlaveConfig;
import com.d2.serv.game.Interface.IAsynSystem;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IEnergySystem;
import com.d2.serv.game.Interface.IFightSystem;
import com.d2.serv.game.Interface.ILevelSystem;
import com.d2.serv.game.Interface.IMailSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.game.Public.SlaveConfigData;

/**
 * The handlers are static so the kernel can call them by class and name. Per-player state lives in
 * kernel properties and records, never in this object.
 */
public class SlaveSystem implements IModule {

    /**
     * Set once by Initialize and shared by all players; ThreadInitialize and every handler use
     * this field rather than a parameter.
     */
    static IKernel m_Kernel;
    /**
     * Lets the static handlers reach the instance methods OnSlaveinter, GetInterCurCount and
     * SetInterCurCount.
     */
    static SlaveSystem m_This;
    /**
     * Initialize casts the looked-up module to the concrete FightSystem class, so the module
     * registered as "FightSystem" must be of that class or the cast throws ClassCastException.
     */
    static IFightSystem m_FightSystem;
    static ICapitalSystem m_CapitalSystem;
    static IEnergySystem m_EnergySystem;
    static ILevelSystem m_LevelSystem;
    static IAsynSystem m_AsynSystem;
    static IMailSystem m_MailSystem;
    static IPackSystem m_PackSystem;
    /**
     * Holds the single SlaveConfig section of SlaveCfg.ini; any key missing from the file keeps
     * the default passed in LoadResource.
     */
    static SlaveConfigData cfgData = new SlaveConfigData();
    /**
     * Holds the level bands from SlaveCount.ini and the per-type, per-index interaction rows from
     * SlaveInter.ini.
     */
    static SlaveConfig m_SlaveCfg = new SlaveConfig();

    /**
     * Resolves the sibling modules by name, loads the three config files and binds the two
     * confirmation-box answers. The same value is returned on every path.
     */
    public boolean Initialize(IKernel kernel) {
        m_Kernel = kernel;
        m_This = this;
        m_FightSystem = (FightSystem) m_Kernel.FindModule("FightSystem");
        m_CapitalSystem = (ICapitalSystem) m_Kernel.FindModule("CapitalSystem");
        m_EnergySystem = (IEnergySystem) m_Kernel.FindModule("EnergySystem");
        m_LevelSystem = (ILevelSystem) m_Kernel.FindModule("LevelSystem");
        m_AsynSystem = (IAsynSystem) m_Kernel.FindModule("AsynSystem");
        m_MailSystem = (IMailSystem) m_Kernel.FindModule("MailSystem");
        m_PackSystem = (IPackSystem) m_Kernel.FindModule("PackSystem");
        // Runs only after m_Kernel is assigned, because LoadResource needs GetWorkPath and Trace.
        LoadResource();
        // Box answers are bound by method-name string, so renaming OnMessageBoxSlaveRevolt or
        // OnMessageBoxFazeNoExp requires changing this string as well.
        m_Kernel.AddMsgBoxCallBack(MsgBoxDefine.MSGBOX_SLAVE_REVOLT, this.getClass(), "OnMessageBoxSlaveRevolt");
        m_Kernel.AddMsgBoxCallBack(MsgBoxDefine.MSGBOX_SLAVE_FAZE_NOEXP, this.getClass(), "OnMessageBoxFazeNoExp");
        return false;
    }

    /**
     * Registers through the static m_Kernel and ignores its own kernel argument, so it depends on
     * Initialize having run first.
     */
    public boolean ThreadInitialize(IKernel kernel) {
        m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, this.getClass(), "OnPlayerLoadAfter");
        m_Kernel.AddCallBack("GameWorld", "OnDomainMessage", 3, this.getClass(), "OnDomainSlaveMessage");

        // Some of these ids are raised by this module itself: OnDomainSlaveMessage sends command
        // 95 (OnCommandFightResult) and 91 (OnCommandStatArrestCnt) to the attacker by name.
        m_Kernel.AddCommand("Player", 95, 3, this.getClass(), "OnCommandFightResult");
        m_Kernel.AddCommand("Player", 81, 3, this.getClass(), "OnCommandBeginFight");
        m_Kernel.AddCommand("Player", 1, 3, this.getClass(), "OnCommandLevelUp");
        m_Kernel.AddCommand("Player", 32, 3, this.getClass(), "OnCommandRankChange");
        m_Kernel.AddCommand("Player", 79, 3, this.getClass(), "OnDomianChangeAvatar");
        m_Kernel.AddCommand("Player", 82, 3, this.getClass(), "OnCommandTransStatus");
        m_Kernel.AddCommand("Player", 86, 3, this.getClass(), "OnCommandPayRansom");
        m_Kernel.AddCommand("Player", 87, 3, this.getClass(), "OnCommandGetRansomBonus");
        m_Kernel.AddCommand("Player", 88, 3, this.getClass(), "OnCommandAddCapital");
        m_Kernel.AddCommand("Player", 97, 3, this.getClass(), "OnCommandGetInterExp");
        m_Kernel.AddCommand("Player", 98, 3, this.getClass(), "OnCommandAddInterExp");
        m_Kernel.AddCommand("Player", 76, 3, this.getClass(), "OnCommandBackFaze");
        m_Kernel.AddCommand("Player", 89, 3, this.getClass(), "OnCommandAddEndHeart");
        m_Kernel.AddCommand("Player", 90, 3, this.getClass(), "OnCommandRemoveEndHeart");
        m_Kernel.AddCommand("Player", 91, 3, this.getClass(), "OnCommandStatArrestCnt");
        m_Kernel.AddCommand("Player", 92, 3, this.getClass(), "OnCommandStatBeArrestCnt");
        m_Kernel.AddCommand("Player", 93, 3, this.getClass(), "OnCommandSetHost");
        m_Kernel.AddCommand("Player", 94, 3, this.getClass(), "OnCommandRefreshFriendSlave");
        m_Kernel.AddCommand("Player", 99, 3, this.getClass(), "OnCommandSetBeTime");

        // Commands 83 to 85 replace a record with a list supplied in the arguments. Command 80
        // reaches a handler that does nothing.
        m_Kernel.AddCommand("Player", 83, 3, this.getClass(), "OnDomianShowPreSlave");
        m_Kernel.AddCommand("Player", 84, 3, this.getClass(), "OnDomianShowHaveSlave");
        m_Kernel.AddCommand("Player", 85, 3, this.getClass(), "OnDomianShowFriendSlave");
        m_Kernel.AddCommand("Player", 80, 3, this.getClass(), "OnDomianSendMail");

        // Custom ids arrive from the client. Note that 162 and 163 are registered in reverse order
        // relative to their handler names.
        m_Kernel.AddCustom(155, 3, this.getClass(), "OnCustomArrestSlave");
        m_Kernel.AddCustom(156, 3, this.getClass(), "OnCustomShowPreSlave");
        m_Kernel.AddCustom(157, 3, this.getClass(), "OnCustomShowHaveSlave");
        m_Kernel.AddCustom(158, 3, this.getClass(), "OnCustomShowFriendSlave");
        m_Kernel.AddCustom(159, 3, this.getClass(), "OnCustomReleaseSlave");
        m_Kernel.AddCustom(160, 3, this.getClass(), "OnCustomSlaveRansom");
        m_Kernel.AddCustom(161, 3, this.getClass(), "OnCustomSlaveRevoit");
        m_Kernel.AddCustom(163, 3, this.getClass(), "OnCustomSlaveTimeOut");
        m_Kernel.AddCustom(162, 3, this.getClass(), "OnCustomPrepSlaveTimeOut");
        m_Kernel.AddCustom(165, 3, this.getClass(), "OnCustomActive");
        m_Kernel.AddCustom(166, 3, this.getClass(), "OnCustomInter");
        m_Kernel.AddCustom(623, 3, this.getClass(), "OnCustomWorkStop");

        // Heartbeat 5 is armed per player by OnCommandAddEndHeart and disarmed by
        // OnCommandRemoveEndHeart.
        m_Kernel.DeclareHeart(5, this.getClass(), "H_EndSlave");
        return false;
    }

    public boolean Destroy() {

        return false;
    }

    /**
     * Fires once per arming (count 1). It notifies home with message 15 only if the player still
     * has SlaveType 1 when it fires. The time and count parameters are not read.
     */
    public static void H_EndSlave(FIXEDNESSID self, Long time, Integer count) {
        int slaveType = m_Kernel.QueryInt(self, PropertyIndex.SlaveType);
        if (slaveType == 1) {
            VarList vars = new VarList();
            vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
            m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 15, vars);
        }
    }

    /**
     * Reports the loaded player's name to home as message 1; nothing else is sent on login.
     */
    public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
        VarList varList = new VarList();
        varList.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 1, varList);
        return 1;
    }

    /**
     * Reached by command 95 from OnDomainSlaveMessage with [reason, win, filename, attacker,
     * defender]. Players below level 18 or rank 4 are skipped entirely, so home never hears of
     * their fights.
     */
    public static int OnCommandFightResult(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        if (m_Kernel.QueryInt(self, PropertyIndex.Level) < 18
                || m_Kernel.QueryInt(self, PropertyIndex.CompeteRank) < 4) {
            return 1;
        }

        // The SlaveName stored by OnCommandBeginFight is appended for reasons 7 and 10, then the
        // active position. Example: reason 7 gives [7, win, file, atk, def, slaveName, pos];
        // reason 6 gives [6, win, file, atk, def, pos].
        int reason = args.IntValue(0);
        if (reason == 7
                || reason == 10) {
            String addSlaveName = m_Kernel.QueryString(self, PropertyIndex.SlaveName);
            args.AddString(addSlaveName);
        }
        args.AddInt(m_Kernel.QueryInt(self, PropertyIndex.SlaveActivePos));

        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 3, args);

        // Appending leaves index 2 untouched, so it still holds the fight file name that goes back
        // to the client as custom 3.
        String filename = args.StringValue(2);
        VarList file = new VarList();
        file.AddString(filename);
        m_Kernel.Custom(self, 3, file);

        return 1;
    }

    /**
     * The client sends [targetName, arrestType]. The fight check runs first, then the rank and
     * level gates for type 1, then that type's daily limit. The counters are only checked here;
     * OnCommandBeginFight increments them after a fight really starts.
     */
    public static int OnCustomArrestSlave(FIXEDNESSID self, FIXEDNESSID send, VarList var) {
        if (!m_FightSystem.CanFight(self, 6)) {
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "SLAVE_SYSINFO_65", null, null);
            return 1;
        }
        String targetNname = var.StringValue(0);
        int arrestType = var.IntValue(1);
        String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
        int slavetype = m_Kernel.QueryInt(self, PropertyIndex.SlaveType);
        int selfLev = m_Kernel.QueryInt(self, PropertyIndex.Level);
        if (arrestType == 1
                && m_Kernel.QueryInt(self, PropertyIndex.CompeteRank) < 4) {
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "SLAVE_SYSINFO_72", null, null);
            return 1;
        }

        // Counters are reset lazily. When the stored day stamp differs from today's value, the
        // stamp is updated and the count set to 0, so the first attempt of a day is measured
        // against 0.
        int nowZero = LogicTool.GetTaday(m_Kernel);
        if (arrestType == 0) {
            if (m_Kernel.QueryInt(self, PropertyIndex.SlaveArrestTime) != nowZero) {
                m_Kernel.SetInt(self, PropertyIndex.SlaveArrestTime, nowZero);
                m_Kernel.SetInt(self, PropertyIndex.SlaveArrestCnt, 0);
            }
            // The daily cap comes from the level band in SlaveCount.ini that contains selfLev.
            int arrestCnt = m_SlaveCfg.GetArrestCount(selfLev);
            if (m_Kernel.QueryInt(self, PropertyIndex.SlaveArrestCnt) >= arrestCnt) {
                m_Kernel.SysInfo(self, 1, "SLAVE_SYSINFO_28", null);
                return 1;
            }
        } else if (arrestType == 1) {
            // Only type 1 has a level floor here; type 0 is capped solely by the ArrestCount of
            // the player's band.
            if (selfLev < 18) {
                VarList vars = new VarList();
                vars.AddInt(18);
                m_Kernel.SysInfo(self, 1, "SLAVE_SYSINFO_42", vars);
                return 1;
            }

            // Type 1 keeps its own day stamp and counter, separate from type 0. Any other
            // arrestType value skips both limit blocks.
            if (m_Kernel.QueryInt(self, PropertyIndex.SlaveReacueTime) != nowZero) {
                m_Kernel.SetInt(self, PropertyIndex.SlaveReacueTime, nowZero);
                m_Kernel.SetInt(self, PropertyIndex.SlaveReacueCnt, 0);
            }
            int rescCnt = m_SlaveCfg.GetRescutCount(selfLev);
            if (m_Kernel.QueryInt(self, PropertyIndex.SlaveReacueCnt) >= rescCnt) {
                m_Kernel.SysInfo(self, 1, "SLAVE_SYSINFO_23", null);
                return 1;
            }
        }

        // A player with SlaveType 1 passes every check above but sends nothing and gets no
        // message.
        if (slavetype == 0
                || slavetype == 2) {
            VarList vars = new VarList();
            vars.AddString(selfName);
            vars.AddString(targetNname);
            vars.AddInt(slavetype);
            vars.AddInt(arrestType);
            vars.AddInt(selfLev);
            m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 4, vars);
        }

        return 1;
    }

    /**
     * Command 81 carries [reason, targetName, slaveName?]. The cooldown uses an absolute
     * difference, so a stored stamp ahead of now also blocks. Example: stamp 100, now 105,
     * difference 5 < 10, busy.
     */
    public static int OnCommandBeginFight(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        int nowTime = m_Kernel.GetGameWorldNow();
        if (Math.abs(nowTime - m_Kernel.QueryInt(self, PropertyIndex.SlaveCdTime)) < 10) {
            m_Kernel.SysInfo(self, 1, "MessageBusy_0001", null);
            return 1;
        }
        int reason = args.IntValue(0);
        String targetName = args.StringValue(1);
        if (reason == 7
                || reason == 10) {
            // Stored before the fight so OnCommandFightResult can append it once the fight domain
            // reports back.
            String slaveName = args.StringValue(2);
            m_Kernel.SetString(self, PropertyIndex.SlaveName, slaveName);
        }

        // If the fight does not start, no counter or cooldown stamp changes, so the player may
        // retry at once.
        if (!m_FightSystem.Fight(self, targetName, reason)) {
            return 1;
        }
        // Reasons 6, 7 and 8 all count toward SlaveArrestCnt, the counter that OnCustomArrestSlave
        // limits for arrestType 0.
        if (reason == 7
                || reason == 6
                || reason == 8) {
            m_Kernel.IncInt(self, PropertyIndex.SlaveArrestCnt, 1);
        } else if (reason == 9) { //抗租
            m_Kernel.IncInt(self, PropertyIndex.SlaveRevoitCnt, 1);
            VarList EffortMsg = new VarList();
            EffortMsg.AddInt(8);
            // Command 261 gets the single value 8 after a reason-9 fight starts.
            m_Kernel.Command(self, 261, EffortMsg);
        } else if (reason == 10) { //夺回
            m_Kernel.IncInt(self, PropertyIndex.SlaveReacueCnt, 1);
        }

        // The cooldown stamp is written only after a fight has started.
        m_Kernel.SetInt(self, PropertyIndex.SlaveCdTime, nowTime);
        return 1;
    }

    /**
     * Sends message 11 in the layout [name, rank, level, sex, clothing, nation, competeIndex].
     * OnCommandRankChange and OnDomianChangeAvatar use the same layout, so home can read all three
     * alike.
     */
    public static int OnCommandLevelUp(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        int selfLevel = m_Kernel.QueryInt(self, PropertyIndex.Level);
        int rank = m_Kernel.QueryInt(self, PropertyIndex.CompeteRank);

        if (selfLevel < 18
                || rank < 4) {
            return 1;
        }

        VarList vars = new VarList();
        vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
        vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.CompeteRank));
        vars.AddInt(selfLevel);
        vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Sex));
        vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Clothing));
        vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Nation));
        vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.CompeteIndex));
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 11, vars);

        return 1;
    }

    /**
     * Same payload as OnCommandLevelUp, tagged as message 16, with the same level-18 and rank-4
     * gate.
     */
    public static int OnCommandRankChange(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        int selfLevel = m_Kernel.QueryInt(self, PropertyIndex.Level);
        int selfRank = m_Kernel.QueryInt(self, PropertyIndex.CompeteRank);

        if (selfLevel < 18
                || selfRank < 4) {
            return 1;
        }

        VarList vars = new VarList();
        vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
        vars.AddInt(selfRank);
        vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Level));
        vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Sex));
        vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Clothing));
        vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Nation));
        vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.CompeteIndex));
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 16, vars);

        return 1;
    }

    /**
     * Same layout as message 11, but the clothing value comes from args[0] instead of the stored
     * property. It is sent as message 21.
     */
    public static int OnDomianChangeAvatar(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        int avatarClothing = args.IntValue(0);

        int selfLevel = m_Kernel.QueryInt(self, PropertyIndex.Level);
        int selfRank = m_Kernel.QueryInt(self, PropertyIndex.CompeteRank);

        if (selfLevel < 18
                || selfRank < 4) {
            return 1;
        }

        VarList vars = new VarList();
        vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
        vars.AddInt(selfRank);
        vars.AddInt(selfLevel);
        vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Sex));
        vars.AddInt(avatarClothing);
        vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Nation));
        vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.CompeteIndex));
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 21, vars);

        return 1;
    }

    /**
     * Home sets the player's status here. Elsewhere 1 acts as a slave (ransom, revolt, end
     * heartbeat) and 2 as an owner (release, interact). Arrests and list requests accept 0 or 2.
     */
    public static int OnCommandTransStatus(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        int type = args.IntValue(0);
        int selfType = m_Kernel.QueryInt(self, PropertyIndex.SlaveType);
        if (type != selfType) {
            m_Kernel.SetInt(self, PropertyIndex.SlaveType, type);
        }

        return 1;
    }

    /**
     * CanDecCapital returns an amount, and the ransom goes ahead only if it reaches RansomCapital.
     * The handler returns 0 when the player cannot pay.
     */
    public static int OnCommandPayRansom(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        if (m_CapitalSystem.CanDecCapital(self, 2, cfgData.RansomCapital, 5)
                < cfgData.RansomCapital) {
            VarList vars = new VarList();
            vars.AddInt(cfgData.RansomCapital);
            m_Kernel.SysInfo(self, 1, "SLAVE_SYSINFO_41", vars);
            return 0;
        }

        m_CapitalSystem.DecCapital(self, 2, cfgData.RansomCapital,
                5, "");

        VarList vars = new VarList();
        vars.AddString(args.StringValue(0));
        vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
        // Home receives half the ransom using integer division. Example: the default 1000 gives
        // 500, and 1001 would also give 500.
        vars.AddInt(cfgData.RansomCapital / 2);
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 12, vars);
        return 1;
    }

    public static int OnCommandGetRansomBonus(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        VarList vars = new VarList();
        vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 13, vars);
        return 1;
    }

    /**
     * Non-positive amounts are ignored. Others are credited as capital type 2 with reason code 5,
     * the same pair used to charge the ransom.
     */
    public static int OnCommandAddCapital(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        int capital = args.IntValue(0);
        if (capital <= 0) {
            return 1;
        }
        m_CapitalSystem.IncCapital(self, 2, capital, 5, "");
        return 1;
    }

    /**
     * BeginWait must succeed before the request goes out. The wait is released by
     * OnCommandAddInterExp (command 98) when home returns the experience.
     */
    public static int OnCommandGetInterExp(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        if (!m_AsynSystem.BeginWait(self)) {
            return 1;
        }
        VarList vars = new VarList();
        vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 19, vars);

        return 1;
    }

    /**
     * The experience is applied before EndWait, so the amount is granted even if the wait had
     * already ended.
     */
    public static int OnCommandAddInterExp(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        int addexp = args.IntValue(0);
        //角色升级经验值相关
        m_LevelSystem.AddExp(self, addexp);
        m_AsynSystem.EndWait(self);
        return 1;
    }

    /**
     * Any pending heartbeat 5 is removed first, so a player has at most one pending end timer. The
     * seconds are scaled by 1000 and the timer fires once. Example: 30 becomes 30000.
     */
    public static int OnCommandAddEndHeart(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        int secs = args.IntValue(0);
        if (m_Kernel.FindHeartBeat(self, 5)) {
            m_Kernel.RemoveHeartBeat(self, 5);
        }
        m_Kernel.AddHeartBeatCount(self, 5, secs * 1000, 1);
        return 1;
    }

    public static int OnCommandRemoveEndHeart(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        if (m_Kernel.FindHeartBeat(self, 5)) {
            m_Kernel.RemoveHeartBeat(self, 5);
        }

        return 1;
    }

    /**
     * Raised by OnDomainSlaveMessage through command 91 when the attacker wins a fight with reason
     * 6, 7, 8 or 10.
     */
    public static int OnCommandStatArrestCnt(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        m_Kernel.IncInt(self, PropertyIndex.SlaveArrest, 1);
        return 1;
    }

    /**
     * When home reports a be-arrested count that differs from the stored one, the slave-side daily
     * counters are cleared. The revolt stamp is set to today so OnCustomSlaveRevoit keeps the
     * zeroed count for the rest of the day.
     */
    public static int OnCommandStatBeArrestCnt(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        int cnt = args.IntValue(0);
        if (m_Kernel.QueryInt(self, PropertyIndex.SlaveBeArrest) != cnt) {
            m_Kernel.SetInt(self, PropertyIndex.SlaveInterCount, 0);

            m_Kernel.SetInt(self, PropertyIndex.SlaveInterTime, 0);
            m_Kernel.SetInt(self, PropertyIndex.SlaveRevoitCnt, 0);
            m_Kernel.SetInt(self, PropertyIndex.SlaveRevoitTime, LogicTool.GetTaday(m_Kernel));
        }
        m_Kernel.SetInt(self, PropertyIndex.SlaveBeArrest, cnt);
        return 1;
    }

    public static int OnCommandSetBeTime(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        int time = args.IntValue(0);
        m_Kernel.SetInt(self, PropertyIndex.SlaveBeTime, time);
        return 1;
    }

    /**
     * Args are [hostName, resId, popularity, hostActivePos, currentCount]. The maximum count is
     * not sent; it is derived from the host's active position through GetSlaveCount.
     */
    public static int OnCommandSetHost(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        String name = args.StringValue(0);
        String resid = args.StringValue(1);
        int popu = args.IntValue(2);
        int pos = args.IntValue(3);
        int curCnt = args.IntValue(4);
        m_Kernel.SetString(self, PropertyIndex.SlaveHost, name);
        m_Kernel.SetString(self, PropertyIndex.SlaveHostRes, resid);
        m_Kernel.SetInt(self, PropertyIndex.SlaveHostPopu, popu);
        m_Kernel.SetInt(self, PropertyIndex.SalveHostMaxCnt, m_SlaveCfg.GetSlaveCount(pos));
        m_Kernel.SetInt(self, PropertyIndex.SalveHostCurCnt, curCnt);
        return 1;
    }

    public static int OnCommandRefreshFriendSlave(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        RefreshFriendSlave(self);
        return 1;
    }

    /**
     * Only SlaveType 0 or 2 may request this list; others get no reply and no message.
     */
    public static int OnCustomShowPreSlave(FIXEDNESSID self, FIXEDNESSID send, VarList var) {
        int selfType = m_Kernel.QueryInt(self, PropertyIndex.SlaveType);
        if (selfType == 0
                || selfType == 2) {
            VarList vars = new VarList();
            vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
            m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 5, vars);
        }

        return 1;
    }

    public static int OnCustomShowHaveSlave(FIXEDNESSID self, FIXEDNESSID send, VarList var) {
        int selfType = m_Kernel.QueryInt(self, PropertyIndex.SlaveType);
        if (selfType == 2) {
            VarList vars = new VarList();
            vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
            m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 6, vars);
        }

        return 1;
    }

    public static int OnCustomShowFriendSlave(FIXEDNESSID self, FIXEDNESSID send, VarList var) {
        RefreshFriendSlave(self);
        return 1;
    }

    /**
     * Sends [selfName, rowCount, friend names from column 0...]. Example: three friends give
     * [self, 3, a, b, c]. An empty friend list or SlaveType 1 sends nothing.
     */
    static void RefreshFriendSlave(FIXEDNESSID self) {
        int selfType = m_Kernel.QueryInt(self, PropertyIndex.SlaveType);
        if (selfType == 0
                || selfType == 2) {
            int rows = m_Kernel.GetRecordRows(self, RecordIndex.FriendRecord);
            if (rows <= 0) {
                return;
            }
            VarList vars = new VarList();
            vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
            vars.AddInt(rows);
            for (int i = 0; i < rows; i++) {
                String name = m_Kernel.QueryRecordString(self, RecordIndex.FriendRecord, i, 0);
                vars.AddString(name);
            }
            m_Kernel.SendToDomain(DomainDefine.SERVER_HOME,
                    7, vars);
        }
    }

    /**
     * Only an owner (SlaveType 2) can release; the slave name goes to home unchecked against
     * SlaveHaveRec.
     */
    public static int OnCustomReleaseSlave(FIXEDNESSID self, FIXEDNESSID send, VarList var) {
        int selfType = m_Kernel.QueryInt(self, PropertyIndex.SlaveType);
        if (selfType == 2) {
            String slaveName = var.StringValue(0);
            VarList vars = new VarList();
            vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
            vars.AddString(slaveName);
            m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 8, vars);
        }

        return 1;
    }

    /**
     * Only SlaveType 1 can ask for ransom; home receives just the player's name as message 9.
     */
    public static int OnCustomSlaveRansom(FIXEDNESSID self, FIXEDNESSID send, VarList var) {
        int selfType = m_Kernel.QueryInt(self, PropertyIndex.SlaveType);
        if (selfType == 1) {
            VarList vars = new VarList();
            vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
            m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 9, vars);
        }
        return 1;
    }

    /**
     * Free revolts are limited per day by DefyCount. Once the limit is reached, the player is
     * offered a paid revolt through a confirmation box handled by OnMessageBoxSlaveRevolt. With
     * the ini default DefyCount of 0, every attempt goes to the paid box.
     */
    public static int OnCustomSlaveRevoit(FIXEDNESSID self, FIXEDNESSID send, VarList var) {
        if (!m_FightSystem.CanFight(self, 9)) {
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "SLAVE_SYSINFO_65", null, null);
            return 1;
        }
        int selfType = m_Kernel.QueryInt(self, PropertyIndex.SlaveType);
        if (selfType == 1) {
            int nowZero = LogicTool.GetTaday(m_Kernel);
            // Same lazy daily reset as the arrest counters. SlaveRevoitCnt itself is raised by
            // OnCommandBeginFight for reason 9.
            if (m_Kernel.QueryInt(self, PropertyIndex.SlaveRevoitTime) != nowZero) {
                m_Kernel.SetInt(self, PropertyIndex.SlaveRevoitTime, nowZero);
                m_Kernel.SetInt(self, PropertyIndex.SlaveRevoitCnt, 0);
            }
            if (m_Kernel.QueryInt(self, PropertyIndex.SlaveRevoitCnt) >= cfgData.DefyCount) {
                VarList param = new VarList();
                param.AddInt(cfgData.RevoltCapital);
                param.AddString("Common_Money2");
                m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_SLAVE_REVOLT,
                        259,
                        "SLAVE_SYSINFO_59", param, null);
            } else {
                VarList vars = new VarList();
                vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
                m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 10, vars);
            }
        }
        return 1;
    }

    /**
     * Forwards [selfName, delName] as message 14; the name is passed through without any check.
     */
    public static int OnCustomSlaveTimeOut(FIXEDNESSID self, FIXEDNESSID send, VarList var) {
        String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
        String delName = var.StringValue(0);
        VarList vars = new VarList();
        vars.AddString(selfName);
        vars.AddString(delName);
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 14, vars);
        return 1;
    }

    public static int OnCustomPrepSlaveTimeOut(FIXEDNESSID self, FIXEDNESSID send, VarList var) {
        return 1;
    }

    /**
     * Positions unlock one at a time. pos must equal curPos + 1 and must not exceed the level
     * band's index. Example: curPos 2 and band index 4 accept pos 3 and reject pos 4. A negative
     * pos returns 0.
     */
    public static int OnCustomActive(FIXEDNESSID self, FIXEDNESSID send, VarList var) {
        int pos = var.IntValue(0);
        if (pos < 0) {
            return 0;
        }

        int curPos = m_Kernel.QueryInt(self, PropertyIndex.SlaveActivePos);
        int level = m_Kernel.QueryInt(self, PropertyIndex.Level);
        int levindex = m_SlaveCfg.GetLevelIndex(level);
        if (pos != (curPos + 1) || pos > levindex) {
            return 1;
        }
        // Read for pos, which equals the new position after the increment, so the message shows
        // the slave count the unlock grants.
        int maxCnt = m_SlaveCfg.GetSlaveCount(pos);

        // The cost is looked up for curPos + 1, the same value as pos once the check above has
        // passed.
        String needitem = m_SlaveCfg.GetNeedItem(curPos + 1);
        int needcnt = m_SlaveCfg.GetNeedCount(curPos + 1);
        if (m_PackSystem.GetPackItemCount(self, needitem) < needcnt) {
            return 1;
        }

        // Items are removed before the position increases, and home is told of the new position
        // only after both steps.
        m_PackSystem.RemoveItemCount(self, needitem, needcnt);
        //activepos
        m_Kernel.IncInt(self, PropertyIndex.SlaveActivePos, 1);
        //sysinfo
        VarList sysVars = new VarList();
        sysVars.AddString(m_Kernel.QueryConfigString(needitem, PropertyIndex.ItemName));
        sysVars.AddInt(needcnt);
        sysVars.AddInt(maxCnt);
        m_Kernel.SysInfo(self, 1, "SLAVE_SYSINFO_45", sysVars);

        //task
        VarList taskVar = new VarList();
        taskVar.AddInt(2125);
        m_Kernel.Command(self, 71, taskVar);

        //通知Home服务
        VarList v = new VarList();
        v.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
        v.AddInt(m_Kernel.QueryInt(self, PropertyIndex.SlaveActivePos));
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 20, v);

        return 1;
    }

    /**
     * Types 0 to 3 are not acted on here. The player name is inserted at the front and the request
     * goes to home as message 24. Other types go straight to OnSlaveinter, where GetInterCurCount
     * reports 10 for them.
     */
    public static int OnCustomInter(FIXEDNESSID self, FIXEDNESSID send, VarList var) {
        int type = var.IntValue(0);
        if (type == 0
                || type == 1
                || type == 2
                || type == 3) {
            // Inserting at index 0 shifts the client values by one, so home receives [name, type,
            // ...].
            var.AddString(0, m_Kernel.QueryString(self, PropertyIndex.Name));
            m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 24, var);
        } else {
            m_This.OnSlaveinter(self, var);
        }

        return 1;
    }

    /**
     * Args are read as [type, index, targetName, noExp]. When noExp is 1 the player confirms
     * first, and the untouched args ride on the box so OnMessageBoxFazeNoExp can replay them.
     */
    public static int OnCommandBackFaze(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        int noExp = args.IntValue(3);
        if (noExp == 1) {
            int type = args.IntValue(0);
            // Type 2 and any unlisted type keep this default text.
            String infoStr = "SLAVE_SYSINFO_400";
            if (type == 0) {
                infoStr = "SLAVE_SYSINFO_402";
            } else if (type == 2) {
                infoStr = "SLAVE_SYSINFO_400";
            } else if (type == 3) {
                infoStr = "SLAVE_SYSINFO_401";
            } else if (type == 1) {
                infoStr = "SLAVE_SYSINFO_403";
            }

            m_Kernel.ShowMsgBox(self,
                    MsgBoxDefine.MSGBOX_SLAVE_FAZE_NOEXP,
                    259,
                    infoStr, null, args);
        } else {
            m_This.OnSlaveinter(self, args);
        }

        return 1;
    }

    /**
     * A result of 0 means the player declined, and nothing happens.
     */
    public static int OnMessageBoxFazeNoExp(FIXEDNESSID self, Integer msgType, Integer result, VarList args) {
        if (msgType != MsgBoxDefine.MSGBOX_SLAVE_FAZE_NOEXP) {
            return 1;
        }
        if (result == 0) {
            return 1;
        }

        // Type 1 is a slave's (SlaveType 1) interaction, the others an owner's (SlaveType 2). The
        // original arguments are passed through unchanged.
        if (m_Kernel.QueryInt(self, PropertyIndex.SlaveType) != (args.IntValue(0) == 1 ? 1 : 2)) {
            return 1;
        }
        m_This.OnSlaveinter(self, args);

        return 1;
    }

    /**
     * Args are [type, index, targetName, noExp]. Type 1 targets the player's host; other types
     * target an owned slave that must appear in column 0 of SlaveHaveRec. The checks run in order:
     * level, daily count, energy, then capital. A failed check returns before anything is spent.
     */
    int OnSlaveinter(FIXEDNESSID self, VarList var) {
        int type = var.IntValue(0);
        int index = var.IntValue(1);
        String targetName = "";
        String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
        int selfType = m_Kernel.QueryInt(self, PropertyIndex.SlaveType);
        int slaveRow = 0;
        if (type == 1) {
            if (selfType != 1) {
                return 1;
            }
            targetName = m_Kernel.QueryString(self, PropertyIndex.SlaveHost);
        } else {
            if (selfType != 2) {
                return 1;
            }
            targetName = var.StringValue(2);
            // The row found here indexes the per-slave daily counter in GetInterCurCount and
            // SetInterCurCount; for type 1 the row stays 0 and is not used.
            slaveRow = m_Kernel.FindRecordString(self, RecordIndex.SlaveHaveRec, 0, targetName);
            if (slaveRow == -1) {
                return 1;
            }
        }

        int needLevel = m_SlaveCfg.GetNeedLevel(type, index);
        if (m_Kernel.QueryInt(self, PropertyIndex.Level) < needLevel) {
            VarList v = new VarList();
            v.AddInt(needLevel);
            m_Kernel.SysInfo(self, 1, "SLAVE_SYSINFO_46", v);
            return 1;
        }

        // For types outside 0 to 3 the current count is 10, so such an interaction proceeds only
        // if its MaxCount is above 10.
        int maxCount = m_SlaveCfg.GetMaxCount(type, index);
        int curCount = m_This.GetInterCurCount(self, type, index, slaveRow);
        if (curCount >= maxCount) {
            m_Kernel.SysInfo(self, 1, "SLAVE_SYSINFO_47", null);
            return 1;
        }

        // Energy is only checked here and deducted after the capital step, so a failed capital
        // check leaves energy untouched.
        int needVP = m_SlaveCfg.GetNeedVP(type, index);
        if (needVP > 0) {
            if (!m_EnergySystem.CanDecEnergy(self, needVP)) {
                VarList v = new VarList();
                v.AddInt(needVP);
                m_Kernel.SysInfo(self, 1, "SLAVE_SYSINFO_48", v);
                return 1;
            }
        }

        // NeedCapital has the form "type,value". Example: "2,50" charges 50 of type 2 and shows
        // the key Common_Money2. A bare "2" gives value 0, so nothing is charged.
        String needCap = m_SlaveCfg.GetNeedCapital(type, index);
        if (needCap.length() > 0) {
            String[] t = needCap.split(",");
            int needType = Integer.valueOf(t[0]);
            int needValue = t.length >= 2 ? Integer.valueOf(t[1]) : 0;

            if (t.length >= 2
                    && needValue > 0) {
                VarList v = new VarList();
                v.AddString("Common_Money" + needType);
                v.AddInt(needValue);
                if (m_CapitalSystem.CanDecCapital(self, needType, needValue, 82)
                        < needValue) {
                    m_Kernel.SysInfo(self, 1, "SLAVE_SYSINFO_44", v);
                    return 1;
                } else {
                    String note = "slave inter with " + targetName;
                    m_CapitalSystem.DecCapital(self, needType, needValue, 82, note);
                    m_Kernel.SysInfo(self, 1, "SLAVE_SYSINFO_50", v);
                }
            }
        }

        if (needVP > 0) {
            m_EnergySystem.DecEnergy(self, needVP);
        }
        // A noExp flag of 1 withholds this self experience only for type 1. For other types it
        // withholds the target's experience below, so the flag removes one side's reward.
        int minExp = m_SlaveCfg.GetMinExp(type, index);
        if (minExp > 0
                && (type != 1
                || var.IntValue(3) != 1)) {
            m_LevelSystem.AddExp(self, minExp);
        }

        // The counter increases only after every cost has been paid and the self experience
        // granted.
        m_This.SetInterCurCount(self, type, index, slaveRow, targetName);
        int maxExp = m_SlaveCfg.GetMaxExp(type, index);
        // The target's experience is granted by home through message 18 rather than locally,
        // because the target may be another player.
        if (maxExp > 0
                && (type == 1
                || var.IntValue(3) != 1)) {
            VarList d = new VarList();
            d.AddString(targetName);
            d.AddInt(maxExp);
            m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 18, d);

            // The hint mail is sent only when the target's experience was granted and the row has
            // a MailInfo text.
            String mailInfo = m_SlaveCfg.GetMailInfo(type, index);
            if (mailInfo.length() > 0) {
                VarList vars = new VarList();
                vars.AddInt(1);
                vars.AddString(selfName);
                vars.AddInt(10);
                vars.AddInt(maxExp);
                m_MailSystem.SendSystemHintMail(targetName,
                        "SLAVE_SYSINFO_51",
                        mailInfo,
                        vars,
                        5);
            }
        }

        // The world broadcast does not depend on the noExp flag; any row with SysInfo text
        // announces both names.
        String sysInfo = m_SlaveCfg.GetSysInfo(type, index);
        if (sysInfo.length() > 0) {
            VarList b = new VarList();
            b.AddString(selfName);
            b.AddString(targetName);
            m_Kernel.SysInfoByWorld(1, sysInfo, b);
        }
        return 1;
    }

    /**
     * Requests must carry exactly two values. The player name is appended as the third, and the
     * list goes to home as message 27.
     */
    public static int OnCustomWorkStop(FIXEDNESSID self, FIXEDNESSID send, VarList var) {
        if (var.Size() != 2) {
            return 1;
        }
        var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 27, var);
        return 1;
    }

    /**
     * SlaveType is read again when the answer arrives, and only a current slave is charged. The
     * capital type is fixed at 2, with RevoltCapital as the amount.
     */
    public static int OnMessageBoxSlaveRevolt(FIXEDNESSID self, Integer msgType, Integer result, VarList args) {
        if (msgType != MsgBoxDefine.MSGBOX_SLAVE_REVOLT) {
            return 1;
        }
        if (result == 0) {
            return 1;
        }

        if (m_Kernel.QueryInt(self, PropertyIndex.SlaveType) != 1) {
            return 1;
        }

        // Revolt charges use reason code 66, separate from the 82 used for interactions and the 5
        // used for ransom.
        int needType = 2;
        int needValue = cfgData.RevoltCapital;
        
        VarList cVars = new VarList();
        cVars.AddInt(needValue);
        cVars.AddString("Common_Money" + needType);
        if (m_CapitalSystem.CanDecCapital(self, needType, needValue, 66)
                < needValue) {
            m_Kernel.SysInfo(self, 1, "SLAVE_SYSINFO_60", cVars);
            return 1;
        }
        m_CapitalSystem.DecCapital(self, needType, needValue, 66, "");
        m_Kernel.SysInfo(self, 1, "SLAVE_SYSINFO_61", cVars);
        VarList vars = new VarList();
        vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
        // The same message 10 that a free revolt sends. Paying does not touch SlaveRevoitCnt.
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 10, vars);

        return 1;
    }

    /**
     * Args are [rowCount, then six values per row: string, four ints, string]. Row i starts at 6i
     * + 1; with two rows the second spans 7 to 12. The record is cleared first, so it holds only
     * the latest list, and a count of 0 leaves it empty.
     */
    public static int OnDomianShowPreSlave(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        m_Kernel.ClearRecord(self, RecordIndex.SlavePrepRec);
        int rows = args.IntValue(0);
        for (int i = 0; i < rows; i++) {
            VarList infos = new VarList();
            infos.AddString(args.StringValue(6 * i + 1));
            infos.AddInt(args.IntValue(6 * i + 2));
            infos.AddInt(args.IntValue(6 * i + 3));
            infos.AddInt(args.IntValue(6 * i + 4));
            infos.AddInt(args.IntValue(6 * i + 5));
            infos.AddString(args.StringValue(6 * i + 6));
            m_Kernel.AddRecordRows(self, RecordIndex.SlavePrepRec, -1, infos);
        }

        return 1;
    }

    /**
     * Twelve values per row: name, four ints, a string, then six ints. Columns 6 and 7 of each row
     * become the per-slave daily count and day stamp that GetInterCurCount reads. Row 1 starts at
     * index 13.
     */
    public static int OnDomianShowHaveSlave(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        m_Kernel.ClearRecord(self, RecordIndex.SlaveHaveRec);
        int rows = args.IntValue(0);
        for (int i = 0; i < rows; i++) {
            VarList infos = new VarList();
            int index = 12 * i + 1;
            infos.AddString(args.StringValue(index));
            infos.AddInt(args.IntValue(index + 1));
            infos.AddInt(args.IntValue(index + 2));
            infos.AddInt(args.IntValue(index + 3));
            infos.AddInt(args.IntValue(index + 4));
            infos.AddString(args.StringValue(index + 5));
            infos.AddInt(args.IntValue(index + 6));
            infos.AddInt(args.IntValue(index + 7));
            infos.AddInt(args.IntValue(index + 8));
            infos.AddInt(args.IntValue(index + 9));
            infos.AddInt(args.IntValue(index + 10));
            infos.AddInt(args.IntValue(index + 11));
            m_Kernel.AddRecordRows(self, RecordIndex.SlaveHaveRec, -1, infos);
        }
        return 1;
    }

    /**
     * Five values per row: string, two ints, two strings. Row i starts at 5i + 1.
     */
    public static int OnDomianShowFriendSlave(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        m_Kernel.ClearRecord(self, RecordIndex.SlaveFriendRec);
        int rows = args.IntValue(0);
        for (int i = 0; i < rows; i++) {
            VarList infos = new VarList();
            infos.AddString(args.StringValue(5 * i + 1));
            infos.AddInt(args.IntValue(5 * i + 2));
            infos.AddInt(args.IntValue(5 * i + 3));
            infos.AddString(args.StringValue(5 * i + 4));
            infos.AddString(args.StringValue(5 * i + 5));
            m_Kernel.AddRecordRows(self, RecordIndex.SlaveFriendRec, -1, infos);
        }
        return 1;
    }

    public static int OnDomianSendMail(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        return 1;
    }

    /**
     * Only type-0 reports from the fight domain with reason 2 or 6 to 14 are used. The layout is
     * [domain, type, file, reason, win, roleCount, defCount, attacker, ...]. The defender name
     * sits at 9 + roleCount, so a roleCount of 3 gives index 12.
     */
    public static int OnDomainSlaveMessage(FIXEDNESSID self, FIXEDNESSID player, VarList args) {
        int domainindex = args.IntValue(0);
        if (domainindex == DomainDefine.SERVER_FIGHT) {
            int type = args.IntValue(1);
            if (type != 0) {
                return 1;
            }
            int reason = args.IntValue(3);

            if (reason == 2
                    || (reason > 5
                    && reason < 15)) {

                String filename = args.StringValue(2);
                int win = args.IntValue(4);
                int rolecount = args.IntValue(5);
                int defcount = args.IntValue(6);
                String atkrolename = args.StringValue(7);
                String bearkrolename = args.StringValue(6 + rolecount + 3);     //人物个数+role

                VarList vars = new VarList();
                vars.AddInt(reason);
                vars.AddInt(win);
                vars.AddString(filename);
                vars.AddString(atkrolename);
                vars.AddString(bearkrolename);
                // The attacker receives [reason, win, file, attacker, defender], the layout
                // OnCommandFightResult reads.
                m_Kernel.CommandByName(atkrolename, 95, vars);
                if (win == 1 //1为胜利
                        && (reason == 6
                        || reason == 7
                        || reason == 8
                        || reason == 10)) {
                    m_Kernel.CommandByName(atkrolename, 91, null);
                }
            }
        }
        return 1;
    }

    /**
     * Each kind has a day stamp and a count, reset lazily to 0 on a new day. Type 1 uses player
     * properties, type 0 uses columns 7 and 6 of the slave's row, and types 2 and 3 share one
     * pool. Other types return 10 without any reset. The index argument is not read.
     */
    int GetInterCurCount(FIXEDNESSID self, int type, int index, int row) {
        int zeroTime = LogicTool.GetTaday(m_Kernel);
        if (type == 1) {
            if (m_Kernel.QueryInt(self, PropertyIndex.SlaveInterTime) != zeroTime) {
                m_Kernel.SetInt(self, PropertyIndex.SlaveInterTime, zeroTime);
                m_Kernel.SetInt(self, PropertyIndex.SlaveInterCount, 0);
            }
            return m_Kernel.QueryInt(self, PropertyIndex.SlaveInterCount);
        } else if (type == 0) {
            // Column 7 is the day stamp and column 6 the count for that owned slave, as filled by
            // OnDomianShowHaveSlave.
            if (m_Kernel.QueryRecordInt(self, RecordIndex.SlaveHaveRec, row, 7) != zeroTime) {
                m_Kernel.SetRecordInt(self, RecordIndex.SlaveHaveRec, row, 7, zeroTime);
                m_Kernel.SetRecordInt(self, RecordIndex.SlaveHaveRec, row, 6, 0);
            }
            return m_Kernel.QueryRecordInt(self, RecordIndex.SlaveHaveRec, row, 6);
        } else if (type == 2
                || type == 3) {
            if (m_Kernel.QueryInt(self, PropertyIndex.SlaveInterTime1) != zeroTime) {
                m_Kernel.SetInt(self, PropertyIndex.SlaveInterTime1, zeroTime);
                m_Kernel.SetInt(self, PropertyIndex.SlaveInterCount1, 0);
            }
            return m_Kernel.QueryInt(self, PropertyIndex.SlaveInterCount1);
        }

        return 10;
    }

    /**
     * This must follow GetInterCurCount in the same call, because that method resets the stamp
     * before this one increments. Type 0 also reports the new count and stamp to home as message
     * 22 so the owned-slave list keeps them.
     */
    void SetInterCurCount(FIXEDNESSID self, int type, int index, int row, String slaveName) {

        if (type == 1) {
            m_Kernel.IncInt(self, PropertyIndex.SlaveInterCount, 1);
        } else if (type == 0) {
            int count = m_Kernel.QueryRecordInt(self, RecordIndex.SlaveHaveRec, row, 6);
            m_Kernel.SetRecordInt(self, RecordIndex.SlaveHaveRec, row, 6, count + 1);
            VarList vars = new VarList();
            vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
            vars.AddString(slaveName);
            vars.AddInt(0);
            vars.AddInt(count + 1);
            vars.AddInt(m_Kernel.QueryRecordInt(self, RecordIndex.SlaveHaveRec, row, 7));
            m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 22, vars);
        } else if (type == 2
                || type == 3) {
            m_Kernel.IncInt(self, PropertyIndex.SlaveInterCount1, 1);
        }

        // Message 25 is sent for types 0 to 3 only; other types leave no counter and no report.
        if (type == 1
                || type == 2
                || type == 3
                || type == 0) {

            VarList vars = new VarList();
            vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
            vars.AddString(slaveName);
            vars.AddInt(type);
            m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 25, vars);
        }
    }

    /**
     * Loads SlaveCfg.ini, SlaveCount.ini and SlaveInter.ini in that order. A failed load or
     * missing section logs a trace and returns, so any later files are not read and their tables
     * stay empty.
     */
    void LoadResource() {
        String workPath = m_Kernel.GetWorkPath();
        String path = workPath + "/Resource/home/SlaveCfg.ini";
        Ini slaveIni = new Ini(path);
        if (!slaveIni.LoadIniFile()) {
            m_Kernel.Trace("Load SlaveCfg.ini err!");
            return;
        }
        int configIndex = slaveIni.FindSection("SlaveConfig");
        if (-1 == configIndex) {
            m_Kernel.Trace("err: Not Find SlaveConfig!");
            return;
        }
        cfgData.ActiveCount = Integer.valueOf(slaveIni.GetKeyValue(configIndex, "ActiveCount", "0"));
        cfgData.BeArrestCD = Integer.valueOf(slaveIni.GetKeyValue(configIndex, "BeArrestCD", "0"));
        cfgData.DefyCount = Integer.valueOf(slaveIni.GetKeyValue(configIndex, "DefyCount", "0"));
        cfgData.DefySuccessCD = Integer.valueOf(slaveIni.GetKeyValue(configIndex, "DefySuccessCD", "0"));
        cfgData.PreSlaveLastTime = Float.valueOf(slaveIni.GetKeyValue(configIndex, "PreSlaveLastTime", "72.0"));
        cfgData.RansomCapital = Integer.valueOf(slaveIni.GetKeyValue(configIndex, "RansomCapital", "1000"));
        cfgData.RevoltCapital = Integer.valueOf(slaveIni.GetKeyValue(configIndex, "RevoltCapital", "1000"));
        cfgData.ReleaseCD = Integer.valueOf(slaveIni.GetKeyValue(configIndex, "ReleaseCD", "0"));
        cfgData.RescueCD = Integer.valueOf(slaveIni.GetKeyValue(configIndex, "RescueCD", "0"));
        cfgData.SlaveLastTime = Float.valueOf(slaveIni.GetKeyValue(configIndex, "SlaveLastTime", "24.0"));

        path = workPath + "/Resource/home/SlaveCount.ini";
        slaveIni = new Ini(path);
        if (!slaveIni.LoadIniFile()) {
            m_Kernel.Trace("Load SlaveCount.ini err!");
            return;
        }
        // Sections are looked up by the names "0" up to one less than the section count; a section
        // with any other name is skipped.
        for (int i = 0; i < slaveIni.GetSectionCount(); i++) {
            int index = slaveIni.FindSection(Integer.toString(i));
            if (index == -1) {
                continue;
            }
            int minLev = Integer.valueOf(slaveIni.GetKeyValue(index, "MinLev", "0"));
            int maxLev = Integer.valueOf(slaveIni.GetKeyValue(index, "MaxLev", "0"));
            int slavecnt = Integer.valueOf(slaveIni.GetKeyValue(index, "SlaveCount", "0"));
            int arrestcnt = Integer.valueOf(slaveIni.GetKeyValue(index, "ArrestCount", "0"));
            int rescue = Integer.valueOf(slaveIni.GetKeyValue(index, "RescueCount", "0"));
            String needitem = slaveIni.GetKeyValue(index, "NeedItem", "");
            // Non-numeric values make Integer.valueOf throw NumberFormatException during
            // Initialize.
            int needcnt = Integer.valueOf(slaveIni.GetKeyValue(index, "NeedCount", "200"));
            m_SlaveCfg.AddSlaveCount(minLev, maxLev, slavecnt, arrestcnt, rescue, needitem, needcnt);
        }

        path = workPath + "/Resource/home/SlaveInter.ini";
        slaveIni = new Ini(path);
        if (!slaveIni.LoadIniFile()) {
            m_Kernel.Trace("Load SlaveInter.ini err!");
            return;
        }

        for (int i = 0; i < slaveIni.GetSectionCount(); i++) {
            String section = slaveIni.GetSectionName(i);
            // The character at position 1 of the section name is the type digit, and everything
            // from position 2 on is the index. Example: a name like A07 gives type 0 and index 7,
            // so types are limited to one digit.
            int type = Integer.valueOf(section.substring(1, 2));
            int index = Integer.valueOf(section.substring(2, section.length()));
            // Keys are read by position i, relying on section positions matching the order of
            // GetSectionName.
            int needlev = Integer.valueOf(slaveIni.GetKeyValue(i, "NeedLev", "50"));
            int maxcnt = Integer.valueOf(slaveIni.GetKeyValue(i, "MaxCount", "1"));
            int needvp = Integer.valueOf(slaveIni.GetKeyValue(i, "NeedVP", "0"));
            String needcap = slaveIni.GetKeyValue(i, "NeedCapital", "");
            int minexp = Integer.valueOf(slaveIni.GetKeyValue(i, "MinExp", "0"));
            int maxexp = Integer.valueOf(slaveIni.GetKeyValue(i, "MaxExp", "0"));
            String mailinfo = slaveIni.GetKeyValue(i, "MailInfo", "");
            String sysinfo = slaveIni.GetKeyValue(i, "SysInfo", "");
            m_SlaveCfg.AddSlaveInter(type, index, needlev, maxcnt, needvp, needcap, minexp, maxexp, mailinfo, sysinfo);
        }
    }
}
