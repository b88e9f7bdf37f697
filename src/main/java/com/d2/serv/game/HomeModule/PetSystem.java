/*
 * Runs the pet and home-pet side of a player on the game server. It keeps two boxes per player: a
 * carried pet box, and a home pet box whose slot 0 holds the pet shown at home. Client custom
 * requests (open panel, upgrade pet room, rename, hire, fire, apply to work) are checked against
 * player properties, records and capital, then forwarded to the SERVER_HOME domain. That domain
 * answers through Player commands 130–139, whose handlers copy the returned work and pet state
 * onto the player's properties and records. All handlers share static state: the kernel and
 * sibling modules set by Initialize, and the config maps that ThreadInitialize loads through
 * LoadResource, which pet creation and levelling depend on.
 */
package com.d2.serv.game.HomeModule;

import com.d2.serv.game.HomeModule.HomeDefine.PetConfig;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.ILaborSystem;
import com.d2.serv.game.Interface.ISkillSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID_INIT;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Every handler is static and keeps no per-player state in this class; per-player data lives in
 * kernel properties, records and boxes reached through the FIXEDNESSID passed in.
 */
public class PetSystem implements IModule {
    /**
     * Set once in Initialize and read by every static handler, because the kernel invokes handlers
     * by class and method name rather than through an instance.
     */
    static IKernel m_Kernel;
    static ISkillSystem m_SkillSystem = null;
    /**
     * Used for the money checks and deductions in the pet room upgrade and the worker hiring
     * paths.
     */
    static ICapitalSystem m_CapitalSystem = null;
    /**
     * Used only by OnCommandUpdataWork, to add a replacement labor NPC after a free worker is
     * hired.
     */
    static ILaborSystem m_LaborSystem = null;
    /**
     * Maps a pet config ID to the skill IDs listed under that ID's section in PetSkillDepot.ini,
     * in key order; OnPetItemCreate draws innate skills from it.
     */
    static Map<String, ArrayList<Integer>> m_PetSkill = new HashMap<String, ArrayList<Integer>>();
    /**
     * Maps a pet config ID to its base values from PetSrcPro.ini; OnPetItemCreate reads indices 0
     * to 5, so every entry it is used for needs at least six values or ArrayList.get throws
     * IndexOutOfBoundsException.
     */
    static Map<String, ArrayList<Integer>> m_PetSrcProp = new HashMap<String, ArrayList<Integer>>();// 宠物基础属性
    /**
     * Holds the max pet level, the per-level experience table and the pet room rows read from
     * HomePetCfg.ini.
     */
    static PetConfig m_PetConfig = new PetConfig();

    /**
     * Stores the kernel and looks up sibling modules by their registered names; each cast throws
     * ClassCastException if the module found under that name does not implement the expected
     * interface.
     */
    public boolean Initialize(IKernel p_Kernel) {
        m_Kernel = p_Kernel;
        m_SkillSystem = (ISkillSystem) m_Kernel.FindModule("SkillSystem");
        m_CapitalSystem = (ICapitalSystem) m_Kernel.FindModule("CapitalSystem");
        m_LaborSystem = (ILaborSystem) m_Kernel.FindModule("LaborSystem");
        return false;
    }

    /**
     * Uses m_Kernel rather than p_Kernel, so Initialize must run first; handlers are bound by
     * their method-name strings, so renaming any handler below without changing its string here
     * detaches it.
     */
    public boolean ThreadInitialize(IKernel p_Kernel) {
        // 回调函数
        m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, this.getClass(), "OnPlayerLoadAfter");
        // Home pet box add and remove keep the player's HomePet* mirror properties and the home
        // server in step with whatever sits in the box.
        m_Kernel.AddCallBack("HomePetBox", "OnAdd", 3, this.getClass(), "OnHomePetBoxAdd");
        m_Kernel.AddCallBack("HomePetBox", "OnRemove", 3, this.getClass(), "OnHomePetBoxRemove");
        m_Kernel.AddCallBack("PetBox", "OnAdd", 3, this.getClass(), "OnPetBoxAdd");
        // Pet item creation sets random starting stats once, and loading recomputes the derived
        // totals that RefreshPetProp computes.
        m_Kernel.AddCallBack("PetItem", "OnCreate", 3, this.getClass(), "OnPetItemCreate");
        m_Kernel.AddCallBack("PetItem", "OnLoadAfter", 3, this.getClass(), "OnPetItemLoadAfter");

        // 回调函数
        m_Kernel.AddCustom(229, 3, this.getClass(), "OnCustomPetOpen");
        // Custom request IDs are bound to handlers one to one; each ID and handler name must stay
        // paired exactly as written.
        m_Kernel.AddCustom(225, 3, this.getClass(), "OnCustomPetUpgrade");
        m_Kernel.AddCustom(226, 3, this.getClass(), "OnCustomPetName");
        m_Kernel.AddCustom(228, 3, this.getClass(), "OnCustomPetActiveWork");
        m_Kernel.AddCustom(218, 3, this.getClass(), "OnCustomEngageWorker");
        m_Kernel.AddCustom(217, 3, this.getClass(), "OnCustomFireWorker");
        m_Kernel.AddCustom(215, 4, this.getClass(), "OnCustomOpenLabor");

        // 回调函数
        m_Kernel.AddCommand("Player", 130, 3, this.getClass(), "OnCommandUpdataWork");
        m_Kernel.AddCommand("Player", 131, 3, this.getClass(), "OnCommandShowSelf");
        m_Kernel.AddCommand("Player", 132, 3, this.getClass(), "OnCommandShowOther");
        m_Kernel.AddCommand("Player", 133, 3, this.getClass(), "OnCommandUpdataSelf");
        m_Kernel.AddCommand("Player", 134, 3, this.getClass(), "OnCommandUpdataOther");
        m_Kernel.AddCommand("Player", 135, 3, this.getClass(), "OnCommandFireWorker");
        m_Kernel.AddCommand("Player", 136, 3, this.getClass(), "OnCommandUpdataStatus");
        m_Kernel.AddCommand("Player", 137, 3, this.getClass(), "OnCommandBeFire");
        m_Kernel.AddCommand("Player", 138, 3, this.getClass(), "OnCommandActiveWork");
        m_Kernel.AddCommand("Player", 139, 3, this.getClass(), "OnCommandWorkTimeout");

        // Runs after the callbacks are registered and fills the static config maps that pet
        // creation and levelling read.
        LoadResource();

        return false;
    }

    public boolean Destroy() {
        return false;
    }

    // 人物装载
    public static int OnPlayerLoad(FIXEDNESSID self, FIXEDNESSID sender, VarList args) {
        return 1;
    }

    /**
     * Creates both boxes with 10 slots if they are missing and binds them to views 8 and 18; the
     * handlers below find the home pet box only through view 18, so it must be bound before they
     * run.
     */
    public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID sender, VarList args) {
        // 创建宠物栏
        int boxIndex = m_Kernel.FindBoxIndex(self, "PetBox");
        // FindBoxIndex returns -1 when no box has that name, so the index is queried again after
        // creation.
        if (-1 == boxIndex) {
            m_Kernel.CreateBox(self, "PetBox", "PetBox", 10);
            boxIndex = m_Kernel.FindBoxIndex(self, "PetBox");
        }

        // The view is added only when the player has none with this number, so reloading a player
        // does not bind the box twice.
        if (!m_Kernel.FindView(self, 8)) {
            FIXEDNESSID PetBox = m_Kernel.GetBox(self, boxIndex);
            if (m_Kernel.Exists(PetBox)) {
                m_Kernel.AddView(self, PetBox, 8);
            }
        }

        // 家园宠物栏
        boxIndex = m_Kernel.FindBoxIndex(self, "HomePetBox");
        // Same create-then-bind sequence as the carried box, for the home pet box on view 18.
        if (-1 == boxIndex) {
            m_Kernel.CreateBox(self, "HomePetBox", "HomePetBox", 10);
            boxIndex = m_Kernel.FindBoxIndex(self, "HomePetBox");
        }

        if (!m_Kernel.FindView(self, 18)) {
            FIXEDNESSID PetBox = m_Kernel.GetBox(self, boxIndex);
            if (m_Kernel.Exists(PetBox)) {
                m_Kernel.AddView(self, PetBox, 18);
            }
        }

        return 1;
    }

    // 打开宠物界面信息
    public static int OnCustomPetOpen(FIXEDNESSID self, FIXEDNESSID sender, VarList var) {
        // Players below level 10 get a notice whose argument is the required level, and nothing is
        // sent to the home server.
        if (m_Kernel.QueryInt(self, PropertyIndex.Level) < 10) {
            VarList vars = new VarList();
            vars.AddInt(10);
            m_Kernel.SysInfo(self, 1, "Pet_Sysinfo_008", vars);
            return 1;
        }

        // The client names whose panel to open; comparing it with the player's own name chooses
        // the own-panel path, which refreshes local pet data first.
        String showName = var.StringValue(0);
        String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);

        VarList vars = new VarList();
        vars.AddString(selfName);
        vars.AddString(showName);

        // On the own-panel path the message gains a third field, a 1/0 flag for whether slot 0
        // holds a pet; for another player's panel it carries only the two names.
        if (showName.equals(selfName)) {
            FIXEDNESSID box = m_Kernel.GetViewBox(self, 18);
            if (!m_Kernel.Exists(box)) {
                return 1;
            }

            int isExists = 0;
            // Only slot 0 of the home pet box counts as the home pet.
            FIXEDNESSID pet = m_Kernel.GetBoxItem(box, 0);
            if (m_Kernel.Exists(pet)) {
                isExists = 1;

                // 设置宠物信息
                m_Kernel.SetString(self, PropertyIndex.HomePetName, m_Kernel.QueryString(pet, PropertyIndex.PetName));
            } else {
                // Stale mirror fields are cleared only when a name is still set, so a player with
                // no pet and already-empty fields triggers no writes.
                if (m_Kernel.QueryString(self, PropertyIndex.HomePetName).length() > 0) {
                    m_Kernel.SetString(self, PropertyIndex.HomePetName, "");
                    m_Kernel.SetInt(self, PropertyIndex.HomePetLevel, 0);
                    m_Kernel.SetInt(self, PropertyIndex.HomePetExp, 0);
                    m_Kernel.SetInt(self, PropertyIndex.HomePetMaxExp, 0);
                }
            }
            vars.AddInt(isExists);
        }

        // 首先发送给SERVER_HOME
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 66, vars);

        return 1;
    }

    // 升级宠物窝
    public static int OnCustomPetUpgrade(FIXEDNESSID self, FIXEDNESSID sender, VarList var) {
        // A level below 1, such as 0 on a new player, is treated as 1 for both the cap check and
        // the cost lookup.
        int curLevel = m_Kernel.QueryInt(self, PropertyIndex.PetRoomLevel);
        if (curLevel < 1) {
            curLevel = 1;
        }

        // 最高等级
        if (curLevel >= m_PetConfig.GetPetroomMaxLevel()) {
            m_Kernel.SysInfo(self, 1, "Pet_Sysinfo_001", null);
            return 1;
        }

        // 家园等级阻止
        if (m_Kernel.QueryInt(self, PropertyIndex.HomeLevel) <= curLevel) {
            m_Kernel.SysInfo(self, 1, "Pet_Sysinfo_002", null);
            return 1;
        }

        // 判断所需金钱
        Integer needValue = m_PetConfig.GetUpCapital(curLevel);
        // A null cost means no config row matches this level, and the request ends without a
        // notice.
        if (needValue == null) {
            return 1;
        }

        int needType = 0;
        VarList vars = new VarList();
        // The notice key is built from the capital type, so for type 0 it reads "Common_Money0";
        // the amount follows as the second argument.
        vars.AddString("Common_Money" + needType);
        vars.AddInt(needValue);

        // CanDecCapital returns the amount that could be taken; anything below the full cost
        // refuses before any money moves, so a refused upgrade never partly charges.
        if (m_CapitalSystem.CanDecCapital(self, needType, needValue, 11) < needValue) {
            m_Kernel.SysInfo(self, 1, "Pet_Sysinfo_003", vars);
            return 1;
        }

        // The deduction comes before the level rise, and both happen before the home server is
        // told, so the server only ever hears of a paid upgrade.
        m_CapitalSystem.DecCapital(self, needType, needValue, 11, "");
        m_Kernel.IncInt(self, PropertyIndex.PetRoomLevel, 1);

        VarList levVars = new VarList();
        levVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
        // The level is read back after IncInt, so the message carries the new level, for example 3
        // after an upgrade from 2.
        levVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.PetRoomLevel));
        // 修改宠物窝到相应服务器区域
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 67, levVars);

        m_Kernel.SysInfo(self, 1, "Pet_Sysinfo_004", vars);
        return 1;
    }

    // 宠物改名
    public static int OnCustomPetName(FIXEDNESSID self, FIXEDNESSID sender, VarList var) {
        // Renaming needs a pet in slot 0 of the home box; the new name goes to the pet item, to
        // the player's mirror property and, with the owner name, to the home server.
        FIXEDNESSID box = m_Kernel.GetViewBox(self, 18);
        if (!m_Kernel.Exists(box)) {
            return 1;
        }

        FIXEDNESSID pet = m_Kernel.GetBoxItem(box, 0);
        if (!m_Kernel.Exists(pet)) {
            return 1;
        }

        String name = var.StringValue(0);
        m_Kernel.SetString(pet, PropertyIndex.PetName, name);
        m_Kernel.SetString(self, PropertyIndex.HomePetName, name);

        VarList vars = new VarList();
        vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
        vars.AddString(name);
        // 宠物改名，发到相应服务器
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 63, vars);

        return 1;
    }

    // 宠物委任
    public static int OnCustomPetWork(FIXEDNESSID self, FIXEDNESSID sender, VarList var) {
        FIXEDNESSID box = m_Kernel.GetViewBox(self, 18);
        if (!m_Kernel.Exists(box)) {
            return 1;
        }

        FIXEDNESSID pet = m_Kernel.GetBoxItem(box, 0);
        if (!m_Kernel.Exists(pet)) {
            return 1;
        }

        int workType = var.IntValue(0);// 1-宠物服务 2-自由服务
        String workerName = var.StringValue(1);// 服务人名称

        // 判断宠物窝
        int petroomLevel = m_Kernel.QueryInt(self, PropertyIndex.PetRoomLevel);
        if (petroomLevel <= 0 || petroomLevel > m_PetConfig.GetPetroomMaxLevel()) {
            petroomLevel = 1;
        }

        // 判断委任金钱
        int needType = 0;

        // At least 200 DepotCapital is required; the amount is only checked here, not deducted.
        if (m_Kernel.QueryInt(self, PropertyIndex.DepotCapital) < 200) {
            VarList vars = new VarList();
            vars.AddString("Common_Money" + needType);
            vars.AddInt(200);
            m_Kernel.SysInfo(self, 1, "Pet_Sysinfo_010", vars);
            return 1;
        }

        int nowTime = m_Kernel.GetGameWorldNow();

        // 发送给服务器
        VarList vars = new VarList();
        // The message starts with owner name, work type, a constant 1, worker name and hire time;
        // each branch below appends two more fields.
        vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));// 要委任的宠物
        vars.AddInt(workType); // 工作类型
        vars.AddInt(1);
        vars.AddString(workerName);// 工作人
        vars.AddInt(nowTime);// 委任时间

        // 判断所需金钱
        int needCapital = 1000;

        if (workType == 2) // 自由服务
        {
            // A free worker must come from LaborSrcRec, matched on column 0; column 1 of that row
            // is its popularity and becomes the cost.
            int row = m_Kernel.FindRecordString(self, RecordIndex.LaborSrcRec, 0, workerName);
            if (row < 0) {
                return 1;
            }

            // 判断服务人上限
            if (m_Kernel.GetRecordRows(self, RecordIndex.LaborCurRec) >= 5) {
                m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_019", null);
                return 1;
            }

            int popu = m_Kernel.QueryRecordInt(self, RecordIndex.LaborSrcRec, row, 1);
            needCapital = popu;

            vars.AddString(workerName);// 工作人
            vars.AddInt(popu);// 服务人人气
        } else if (workType == 1) // 宠物
        {
            // A pet worker not found in SlaveHaveRec does not end the request; it goes ahead at
            // the default cost.
            int row = m_Kernel.FindRecordString(self, RecordIndex.SlaveHaveRec, 0, workerName);
            if (row != -1) {
                // 得到宠物服务所需人气
                int popu = m_Kernel.QueryRecordInt(self, RecordIndex.SlaveHaveRec, row, 2);
                needCapital = popu;
            }
            vars.AddString("0");// 工作人
            vars.AddInt(0);// 服务人人气
        }

        VarList sysVars = new VarList();
        sysVars.AddString("Common_Money" + needType);
        sysVars.AddInt(needCapital);

        // The check passes code 11 and the deduction passes 22, exactly as written; the success
        // notice and the server message follow the deduction only.
        if (m_CapitalSystem.CanDecCapital(self, needType, needCapital, 11) < needCapital) {
            m_Kernel.SysInfo(self, 1, "Pet_Sysinfo_012", sysVars);
            return 1;
        }

        m_CapitalSystem.DecCapital(self, needType, needCapital, 22, "");

        m_Kernel.SysInfo(self, 1, "Pet_Sysinfo_011", sysVars);
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 64, vars);
        return 1;
    }

    /**
     * The player offers to work at hostName's home; the request is refused while WorkHost is set,
     * and that field is cleared again by OnCommandBeFire.
     */
    public static int OnCustomPetActiveWork(FIXEDNESSID self, FIXEDNESSID sender, VarList var) {
        String hostName = var.StringValue(0);
        if (hostName.length() <= 0) {
            return 1;
        }

        // 判断是否服务中
        String workHost = m_Kernel.QueryString(self, PropertyIndex.WorkHost);
        if (workHost.length() > 0) {
            VarList v = new VarList();
            v.AddString(workHost);
            m_Kernel.SysInfo(self, 1, "Pet_Sysinfo_014", v);

            return 1;
        }

        int sex = m_Kernel.QueryInt(self, PropertyIndex.Sex);
        int clothing = m_Kernel.QueryInt(self, PropertyIndex.PlayerAvatarID);

        // The resource ID is the decimal digits of sex and avatar ID joined as text: sex 1 and
        // avatar 23 give "123".
        String resId = Integer.toString(sex) + Integer.toString(clothing);

        VarList vars = new VarList();
        vars.AddString(hostName);
        vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
        vars.AddString(resId);
        vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.PopularValue));
        vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Level));

        // 主动申请服务，发到相应服务器
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 65, vars);

        return 1;
    }

    /**
     * Forwards a fire request as message 68, with the owner name and the type taken from the
     * client.
     */
    public static int OnCustomPetFire(FIXEDNESSID self, FIXEDNESSID sender, VarList var) {
        int type = var.IntValue(0);

        VarList vars = new VarList();
        vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
        vars.AddInt(type);

        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 68, vars);
        return 1;
    }

    /**
     * The client sends (index, workType, row); only index 100 is accepted, and row selects a line
     * of LaborSrcRec for type 2 or of SlaveHaveRec for type 1.
     */
    public static int OnCustomEngageWorker(FIXEDNESSID self, FIXEDNESSID sender, VarList var) {
        // 判断类型
        int index = var.IntValue(0);
        if (index != 100) {
            return 1;
        }

        int workType = var.IntValue(1);
        int row = var.IntValue(2);
        // A negative row is rejected here, and each branch below rejects a row at or past the
        // record's row count.
        if (row < 0) {
            return 1;
        }

        FIXEDNESSID box = m_Kernel.GetViewBox(self, 18);
        if (!m_Kernel.Exists(box)) {
            return 1;
        }

        FIXEDNESSID pet = m_Kernel.GetBoxItem(box, 0);
        if (!m_Kernel.Exists(pet)) {
            return 1;
        }

        // 判断宠物窝
        int petroomLevel = m_Kernel.QueryInt(self, PropertyIndex.PetRoomLevel);
        if (petroomLevel <= 0 || petroomLevel > m_PetConfig.GetPetroomMaxLevel()) {
            petroomLevel = 1;
        }

        // 判断委任金钱

        int needType = 0;
        // As in hiring by name, 200 DepotCapital is a threshold that is checked but not deducted.
        if (m_Kernel.QueryInt(self, PropertyIndex.DepotCapital) < 200) {
            VarList vars = new VarList();
            vars.AddString("Common_Money" + needType);
            vars.AddInt(200);
            m_Kernel.SysInfo(self, 1, "Pet_Sysinfo_010", vars);
            return 1;
        }

        // 发送给服务器
        VarList vars = new VarList();
        vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
        vars.AddInt(workType); // 工作类型

        // 判断所需金钱
        int needCapital = 1000;
        if (workType == 2) // 自由服务
        {
            if (row >= m_Kernel.GetRecordRows(self, RecordIndex.LaborSrcRec)) {
                return 1;
            }

            int popu = m_Kernel.QueryRecordInt(self, RecordIndex.LaborSrcRec, row, 1);
            needCapital = popu;

            // For a free worker, column 0 of the row is an NPC config ID; that same ID is used to
            // look up its resource ID from config.
            String npcid = m_Kernel.QueryRecordString(self, RecordIndex.LaborSrcRec, row, 0);

            vars.AddString(npcid);// 工作人
            vars.AddInt(popu);// 服务人人气
            vars.AddString(m_Kernel.QueryConfigString(npcid, PropertyIndex.ResourceID));
        } else if (workType == 1) // 宠物
        {
            if (row >= m_Kernel.GetRecordRows(self, RecordIndex.SlaveHaveRec)) {
                return 1;
            }

            // 得到宠物服务所需人气
            int popu = m_Kernel.QueryRecordInt(self, RecordIndex.SlaveHaveRec, row, 2);
            needCapital = popu;

            // For a pet worker the message carries the record's column 0 value and a popularity of
            // 0, with no resource field.
            vars.AddString(m_Kernel.QueryRecordString(self, RecordIndex.SlaveHaveRec, row, 0));// 工作人
            vars.AddInt(0);// 服务人人气
        }

        // 自由服务NPC信息处理
        int zero = LogicTool.GetTaday(m_Kernel);
        if (zero != m_Kernel.QueryInt(self, PropertyIndex.LaborNpcRefTime)) {
            m_Kernel.SetInt(self, PropertyIndex.LaborNpcRefTime, zero);
            m_Kernel.SetInt(self, PropertyIndex.LaborNpcRefCnt, 0);
        }

        int count = m_Kernel.QueryInt(self, PropertyIndex.LaborNpcRefCnt);
        // Each refresh today adds 10% to the cost, using double division and then truncation:
        // popularity 333 with count 1 gives 366.3, charged as 366; count 3 with 500 gives 650.
        needCapital = (int) (needCapital * (1 + count / 10.0));

        VarList sysVars = new VarList();
        sysVars.AddString("Common_Money" + needType);
        sysVars.AddInt(needCapital);

        if (m_CapitalSystem.CanDecCapital(self, needType, needCapital, 11) < needCapital) {
            m_Kernel.SysInfo(self, 1, "Pet_Sysinfo_012", sysVars);
            return 1;
        }

        m_CapitalSystem.DecCapital(self, needType, needCapital, 22, "");

        m_Kernel.SysInfo(self, 1, "Pet_Sysinfo_011", sysVars);
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 64, vars);

        return 1;
    }

    /**
     * Only site 100 is handled; the type is forwarded to the home server as message 68, the same
     * message OnCustomPetFire sends.
     */
    public static int OnCustomFireWorker(FIXEDNESSID self, FIXEDNESSID sender, VarList var) {
        int site = var.IntValue(0);
        int type = var.IntValue(1);
        var.IntValue(2);

        // 判断类型
        if (site != 100) {
            return 1;
        }

        VarList vars = new VarList();
        vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
        vars.AddInt(type);
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 68, vars);

        return 1;
    }

    /**
     * Releases the current home worker once a full day has passed since PetBegWorkTime, removes
     * the worker from whichever local records hold it, and reports the release kind to the home
     * server.
     */
    public static int OnCustomOpenLabor(FIXEDNESSID self, FIXEDNESSID sender, VarList var) {
        String worker = m_Kernel.QueryString(self, PropertyIndex.PetWorkerName);
        if (worker.length() <= 0) {
            return 1;
        }

        String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
        int nowtime = m_Kernel.GetGameWorldNow();
        int begtime = m_Kernel.QueryInt(self, PropertyIndex.PetBegWorkTime);

        // 服务未满一天不处理
        if (begtime + 86400 > nowtime) {
            return 1;
        }

        // The type ends as the last record that matched: 1 for SlaveHaveRec, 2 for LaborCurRec, 3
        // for LaborActRec, or -1 if none matched.
        int type = -1;

        int row = m_Kernel.FindRecordString(self, RecordIndex.SlaveHaveRec, 0, worker);
        if (row != -1) {
            // A pet worker stays in SlaveHaveRec; only column 4 of its row is reset to 0.
            m_Kernel.SetRecordInt(self, RecordIndex.SlaveHaveRec, row, 4, 0);
            type = 1;
        }

        row = m_Kernel.FindRecordString(self, RecordIndex.LaborCurRec, 0, worker);
        if (row != -1) {
            m_Kernel.DelRecordRows(self, RecordIndex.LaborCurRec, row);
            type = 2;
        }

        row = m_Kernel.FindRecordString(self, RecordIndex.LaborActRec, 0, worker);
        if (row != -1) {
            m_Kernel.DelRecordRows(self, RecordIndex.LaborActRec, row);
            VarList v = new VarList();
            v.AddString(selfName);
            v.AddString(worker);
            // Message 132 tells the home server which active worker left this owner, ahead of the
            // general release message.
            m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 132, v);
            type = 3;
        }

        VarList vars = new VarList();
        vars.AddString(selfName);
        vars.AddInt(type);

        // 给服务器发送下线辞退
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 69, vars);

        return 1;
    }

    // 修改宠物信息
    public static int OnCommandUpdataWork(FIXEDNESSID self, FIXEDNESSID sender, VarList var) {
        int status = var.IntValue(0); // 状态
        int type = var.IntValue(1);// 服务类型
        String workerName = var.StringValue(2); // 工作人
        String resId = var.StringValue(3);// 服务人资源ID
        int popu = var.IntValue(4); // 需求人气
        int time = var.IntValue(5);// 委任时间

        m_Kernel.SetInt(self, PropertyIndex.HomePetStatus, status);
        m_Kernel.SetInt(self, PropertyIndex.HomePetType, type);
        m_Kernel.SetString(self, PropertyIndex.PetWorkerName, workerName);
        m_Kernel.SetString(self, PropertyIndex.PetWorkerId, resId);
        m_Kernel.SetInt(self, PropertyIndex.PetWorkerPopu, popu);
        m_Kernel.SetInt(self, PropertyIndex.PetBegWorkTime, time);

        if (type == 2) {
            // The hired free worker moves from LaborSrcRec to LaborCurRec; if it is no longer in
            // LaborSrcRec, neither record changes.
            int row = m_Kernel.FindRecordString(self, RecordIndex.LaborSrcRec, 0, workerName);
            if (row >= 0) {
                // 删除服务人
                m_Kernel.DelRecordRows(self, RecordIndex.LaborSrcRec, row);
                // The refresh count rises only when LaborSystem adds a replacement NPC, and that
                // count raises later hire costs in OnCustomEngageWorker.
                if (m_LaborSystem.AddLaborNpc(self)) {
                    m_Kernel.IncInt(self, PropertyIndex.LaborNpcRefCnt, 1);
                }

                VarList vars = new VarList();
                // LaborCurRec rows are worker, popularity, mood starting at 100 and hire time;
                // worker must stay in column 0 because every lookup matches on column 0.
                vars.AddString(workerName); // 工作人
                vars.AddInt(popu); // 需求人气
                vars.AddInt(100); // 心情
                vars.AddInt(time);// 委任时间

                m_Kernel.AddRecordRows(self, RecordIndex.LaborCurRec, -1, vars);
            }
        } else if (type == 3) {
            // For type 3 the message carries a seventh field, the host name, which is stored only
            // when the worker named is this player.
            if (workerName.equals(m_Kernel.QueryString(self, PropertyIndex.Name))) {
                // 工作人是自己
                m_Kernel.SetString(self, PropertyIndex.WorkHost, var.StringValue(6));
            }
        }

        return 1;
    }

    /**
     * Fields 0 to 6 are the pet room and work state and are always applied; fields 7 to 10 are a
     * pet-exists flag, level, exp and max exp.
     */
    public static int OnCommandShowSelf(FIXEDNESSID self, FIXEDNESSID sender, VarList var) {
        m_Kernel.SetInt(self, PropertyIndex.PetRoomLevel, var.IntValue(0)); // 宠物窝等级
        m_Kernel.SetInt(self, PropertyIndex.HomePetStatus, var.IntValue(1)); // 状态
        m_Kernel.SetInt(self, PropertyIndex.HomePetType, var.IntValue(2));// 服务类型
        m_Kernel.SetString(self, PropertyIndex.PetWorkerName, var.StringValue(3)); // 工作人
        m_Kernel.SetString(self, PropertyIndex.PetWorkerId, var.StringValue(4)); // 服务人资源ID
        m_Kernel.SetInt(self, PropertyIndex.PetWorkerPopu, var.IntValue(5)); // 需求人气
        m_Kernel.SetInt(self, PropertyIndex.PetBegWorkTime, var.IntValue(6)); // 开始服务时间

        int isExists = var.IntValue(7);
        // Level and exp go to both the player mirror and the pet item, and only when the flag is 1
        // and slot 0 of view 18 really holds a pet.
        if (isExists == 1) {
            FIXEDNESSID box = m_Kernel.GetViewBox(self, 18);
            if (m_Kernel.Exists(box)) {
                FIXEDNESSID pet = m_Kernel.GetBoxItem(box, 0);
                if (m_Kernel.Exists(pet)) {
                    // 等级
                    int level = var.IntValue(8);
                    m_Kernel.SetInt(self, PropertyIndex.HomePetLevel, level);
                    m_Kernel.SetInt(pet, PropertyIndex.PetLevel, level);
                    // 经验
                    int exp = var.IntValue(9);
                    m_Kernel.SetInt(self, PropertyIndex.HomePetExp, exp);
                    m_Kernel.SetInt(pet, PropertyIndex.PetExp, exp);
                    // 升级所需经验
                    int maxexp = var.IntValue(10);
                    m_Kernel.SetInt(self, PropertyIndex.HomePetMaxExp, maxexp);
                    m_Kernel.SetInt(pet, PropertyIndex.PetMaxExp, maxexp);
                }
            }
        }

        return 1;
    }

    /**
     * Copies another player's home state onto this player's properties for display; the pet is not
     * this player's, so no pet item is touched and no start time is sent.
     */
    public static int OnCommandShowOther(FIXEDNESSID self, FIXEDNESSID sender, VarList var) {
        m_Kernel.SetInt(self, PropertyIndex.PetRoomLevel, var.IntValue(0)); // 宠物窝等级
        m_Kernel.SetInt(self, PropertyIndex.HomePetStatus, var.IntValue(1)); // 状态
        m_Kernel.SetInt(self, PropertyIndex.HomePetType, var.IntValue(2));// 服务类型
        m_Kernel.SetString(self, PropertyIndex.PetWorkerName, var.StringValue(3)); // 工作人
        m_Kernel.SetString(self, PropertyIndex.PetWorkerId, var.StringValue(4)); // 服务人资源ID
        m_Kernel.SetInt(self, PropertyIndex.PetWorkerPopu, var.IntValue(5)); // 需求人气

        m_Kernel.SetString(self, PropertyIndex.HomePetId, var.StringValue(6)); // 宠物资源ID
        m_Kernel.SetString(self, PropertyIndex.HomePetName, var.StringValue(7)); // 宠物名称
        m_Kernel.SetInt(self, PropertyIndex.HomePetLevel, var.IntValue(8));// 等级
        m_Kernel.SetInt(self, PropertyIndex.HomePetExp, var.IntValue(9)); // 经验
        m_Kernel.SetInt(self, PropertyIndex.HomePetMaxExp, var.IntValue(10));// 升级经验

        return 1;
    }

    /**
     * Partial update for the player's own pet: nothing is written, status included, unless slot 0
     * holds a pet; a value of -1 leaves that field unchanged.
     */
    public static int OnCommandUpdataSelf(FIXEDNESSID self, FIXEDNESSID sender, VarList var) {

        FIXEDNESSID box = m_Kernel.GetViewBox(self, 18);
        if (!m_Kernel.Exists(box)) {
            return 1;
        }

        FIXEDNESSID pet = m_Kernel.GetBoxItem(box, 0);
        if (!m_Kernel.Exists(pet)) {
            return 1;
        }

        int status = var.IntValue(0);
        m_Kernel.SetInt(self, PropertyIndex.HomePetStatus, status);

        int level = var.IntValue(1);
        if (level != -1) {
            m_Kernel.SetInt(self, PropertyIndex.HomePetLevel, level);
            m_Kernel.SetInt(pet, PropertyIndex.PetLevel, level);
        }

        int exp = var.IntValue(2);
        if (exp != -1) {
            m_Kernel.SetInt(self, PropertyIndex.HomePetExp, exp);
            m_Kernel.SetInt(pet, PropertyIndex.PetExp, exp);
        }

        int maxexp = var.IntValue(3);
        if (maxexp != -1) {
            m_Kernel.SetInt(self, PropertyIndex.HomePetMaxExp, maxexp);
            m_Kernel.SetInt(pet, PropertyIndex.PetMaxExp, maxexp);
        }

        return 1;
    }

    /**
     * Same -1-means-unchanged layout as OnCommandUpdataSelf, but only the player's mirror
     * properties are written, and the status is written even with no pet in the box.
     */
    public static int OnCommandUpdataOther(FIXEDNESSID self, FIXEDNESSID sender, VarList var) {
        int status = var.IntValue(0);
        m_Kernel.SetInt(self, PropertyIndex.HomePetStatus, status);

        int level = var.IntValue(1);
        if (level != -1) {
            m_Kernel.SetInt(self, PropertyIndex.HomePetLevel, level);
        }

        int exp = var.IntValue(2);
        if (exp != -1) {
            m_Kernel.SetInt(self, PropertyIndex.HomePetExp, exp);
        }

        int maxexp = var.IntValue(3);
        if (maxexp != -1) {
            m_Kernel.SetInt(self, PropertyIndex.HomePetMaxExp, maxexp);
        }

        return 1;
    }

    // 辞退
    public static int OnCommandFireWorker(FIXEDNESSID self, FIXEDNESSID sender, VarList var) {
        int type = var.IntValue(0);
        String worker = var.StringValue(1);

        m_Kernel.SetInt(self, PropertyIndex.HomePetStatus, 0);
        m_Kernel.SetInt(self, PropertyIndex.HomePetType, 0);
        m_Kernel.SetString(self, PropertyIndex.PetWorkerName, "");
        m_Kernel.SetString(self, PropertyIndex.PetWorkerId, "");
        m_Kernel.SetInt(self, PropertyIndex.PetWorkerPopu, 0);
        m_Kernel.SetInt(self, PropertyIndex.PetBegWorkTime, 0);
        m_Kernel.SetInt(self, PropertyIndex.PetWorkTime, 0);

        if (type == 2) {
            int row = m_Kernel.FindRecordString(self, RecordIndex.LaborCurRec, 0, worker);
            if (row >= 0) {
                m_Kernel.DelRecordRows(self, RecordIndex.LaborCurRec, row);
            }
        } else if (type == 3) {
            int row = m_Kernel.FindRecordString(self, RecordIndex.LaborActRec, 0, worker);
            if (row >= 0) {
                m_Kernel.DelRecordRows(self, RecordIndex.LaborActRec, row);
            }

            // Command 137 runs OnCommandBeFire on the worker's own player, clearing its WorkHost
            // so it can apply for work again.
            m_Kernel.CommandByName(worker, 137, null);
        }

        VarList vars = new VarList();

        // A type 2 worker is an NPC config ID, so the notice shows that config's Name; for other
        // types the worker string is shown as is.
        if (type == 2) {
            vars.AddString(m_Kernel.QueryConfigString(worker, PropertyIndex.Name));
        } else {
            vars.AddString(worker);
        }

        m_Kernel.SysInfo(self, 1, "Pet_Sysinfo_009", vars);

        return 1;
    }

    /**
     * Like OnCustomOpenLabor but with no one-day check and no type report; it removes the worker
     * from every record that holds it, sending 133 for a pet worker and 132 for an active worker.
     */
    public static int OnCommandWorkTimeout(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        String worker = args.StringValue(0);
        if (worker.length() <= 0) {
            return 1;
        }

        String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);

        int row = m_Kernel.FindRecordString(self, RecordIndex.SlaveHaveRec, 0, worker);
        if (row != -1) {
            m_Kernel.SetRecordInt(self, RecordIndex.SlaveHaveRec, row, 4, 0);

            VarList v = new VarList();
            v.AddString(selfName);
            v.AddString(worker);
            m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 133, v);
        }

        row = m_Kernel.FindRecordString(self, RecordIndex.LaborCurRec, 0, worker);
        if (row != -1) {
            m_Kernel.DelRecordRows(self, RecordIndex.LaborCurRec, row);
        }

        row = m_Kernel.FindRecordString(self, RecordIndex.LaborActRec, 0, worker);
        if (row != -1) {
            m_Kernel.DelRecordRows(self, RecordIndex.LaborActRec, row);

            VarList v = new VarList();
            v.AddString(selfName);
            v.AddString(worker);

            m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 132, v);
        }

        return 1;
    }

    /**
     * Sets only the home pet status; every other work field stays as it was.
     */
    public static int OnCommandUpdataStatus(FIXEDNESSID self, FIXEDNESSID sender, VarList var) {

        int status = var.IntValue(0);

        m_Kernel.SetInt(self, PropertyIndex.HomePetStatus, status);

        return 1;
    }

    /**
     * Runs on the worker's player when its host fires it; with WorkHost already empty nothing
     * changes and no notice is shown.
     */
    public static int OnCommandBeFire(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        String workHost = m_Kernel.QueryString(self, PropertyIndex.WorkHost);
        if (workHost.length() > 0) {
            m_Kernel.SetString(self, PropertyIndex.WorkHost, "");
            m_Kernel.SetString(self, PropertyIndex.PetWorkerName, "");
            m_Kernel.SetString(self, PropertyIndex.PetWorkerId, "");

            VarList v = new VarList();
            v.AddString(workHost);

            m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_039", v);
        }

        return 1;
    }

    /**
     * Records a player who came to work here on their own; LaborActRec rows are worker, resource
     * ID, popularity, mood 100, time and level, with the worker in column 0 for lookups.
     */
    public static int OnCommandActiveWork(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        String worker = args.StringValue(0);
        String resId = args.StringValue(1);
        int popu = args.IntValue(2);
        int lev = args.IntValue(3);
        int time = args.IntValue(4);

        VarList vars = new VarList();
        vars.AddString(worker);// 工作人
        vars.AddString(resId);
        vars.AddInt(popu);// 需求人气
        vars.AddInt(100);// 心情
        vars.AddInt(time);// 委任时间
        vars.AddInt(lev);// 等级
        m_Kernel.AddRecordRows(self, RecordIndex.LaborActRec, -1, vars);

        VarList v = new VarList();
        v.AddString(worker);
        m_Kernel.SysInfo(self, 1, "Pet_Sysinfo_013", v);

        return 1;
    }

    // 家园宠物背包
    public static int OnHomePetBoxAdd(FIXEDNESSID box, FIXEDNESSID item, VarList args) {
        if (!m_Kernel.Exists(box)) {
            return 1;
        }

        if (!m_Kernel.Exists(item)) {
            return 1;
        }

        // 判断物品类型
        int itemType = m_Kernel.GetClassIndex(item);
        if (itemType != ClassIndex.CLASS_PETITEM) {
            return 1;
        }
        FIXEDNESSID player = m_Kernel.Parent(box);
        if (!m_Kernel.Exists(player)) {
            return 1;
        }

        // 设置宠物信息
        String PetName = m_Kernel.QueryString(item, PropertyIndex.PetName);
        m_Kernel.SetString(player, PropertyIndex.HomePetName, PetName);
        // 等级
        int PetLevel = m_Kernel.QueryInt(item, PropertyIndex.PetLevel);
        m_Kernel.SetInt(player, PropertyIndex.HomePetLevel, PetLevel);
        // 经验
        int PetExp = m_Kernel.QueryInt(item, PropertyIndex.PetExp);
        m_Kernel.SetInt(player, PropertyIndex.HomePetExp, PetExp);
        // 升级所需经验
        int PetMaxLevel = m_Kernel.QueryInt(item, PropertyIndex.PetMaxExp);
        m_Kernel.SetInt(player, PropertyIndex.HomePetMaxExp, PetMaxLevel);

        String worker = m_Kernel.QueryString(player, PropertyIndex.PetWorkerName);
        m_Kernel.QueryInt(player, PropertyIndex.PetRoomLevel);
        // Status becomes 1 only when DepotCapital is strictly above 200 and a worker is assigned,
        // so exactly 200 leaves the status unchanged.
        if (m_Kernel.QueryInt(player, PropertyIndex.DepotCapital) > 200 && worker.length() > 0) {
            m_Kernel.SetInt(player, PropertyIndex.HomePetStatus, 1);
        }

        // 服务器同步
        VarList vars = new VarList();
        vars.AddString(m_Kernel.QueryString(player, PropertyIndex.Name));// 宠物的次级主人
        // The config ID is sent so the home server knows which kind of pet this is, beside its
        // name and progress.
        vars.AddString(m_Kernel.GetConfig(item));
        vars.AddString(m_Kernel.QueryString(item, PropertyIndex.PetName));
        vars.AddInt(m_Kernel.QueryInt(item, PropertyIndex.PetLevel));
        vars.AddInt(m_Kernel.QueryInt(item, PropertyIndex.PetExp));
        vars.AddInt(m_Kernel.QueryInt(item, PropertyIndex.PetMaxExp));

        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 61, vars);

        return 1;
    }

    /**
     * Any item entering the carried pet box makes the owning player run command 71 with argument
     * 2104; the item itself is not inspected.
     */
    public static int OnPetBoxAdd(FIXEDNESSID box, FIXEDNESSID item, VarList args) {

        FIXEDNESSID player = m_Kernel.Parent(box);
        if (m_Kernel.Exists(player)) {
            VarList msg = new VarList();
            msg.AddInt(2104);
            m_Kernel.Command(player, 71, msg);
        }
        return 1;
    }

    // 家园宠物背包
    public static int OnHomePetBoxRemove(FIXEDNESSID box, FIXEDNESSID item, VarList args) {
        if (!m_Kernel.Exists(box)) {
            return 1;
        }

        if (!m_Kernel.Exists(item)) {
            return 1;
        }

        // 判断物品类型
        int itemType = m_Kernel.GetClassIndex(item);
        if (itemType != ClassIndex.CLASS_PETITEM) {
            return 1;
        }

        FIXEDNESSID player = m_Kernel.Parent(box);
        if (!m_Kernel.Exists(player)) {
            return 1;
        }

        // 清除宠物信息
        m_Kernel.SetString(player, PropertyIndex.HomePetName, "");
        m_Kernel.SetInt(player, PropertyIndex.HomePetLevel, 0);
        m_Kernel.SetInt(player, PropertyIndex.HomePetExp, 0);
        m_Kernel.SetInt(player, PropertyIndex.HomePetMaxExp, 0);

        // The status is written only when nonzero, so removing a pet from an idle home triggers no
        // change for that field.
        if (m_Kernel.QueryInt(player, PropertyIndex.HomePetStatus) != 0) {
            m_Kernel.SetInt(player, PropertyIndex.HomePetStatus, 0);
        }

        VarList vars = new VarList();
        vars.AddString(m_Kernel.QueryString(player, PropertyIndex.Name));
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 62, vars);

        return 1;
    }

    /**
     * Returns 1 to allow or 0 to refuse adding an item to the carried pet box; checks run in
     * order: existence, pet class, item use level, then pet level no higher than the player's.
     */
    public int OnPetBoxTestAdd(FIXEDNESSID player, VarList args) {
        FIXEDNESSID addItem = args.ObjectValue(0);

        if (!m_Kernel.Exists(addItem)) {
            return 0;
        }
        // 判断等级
        int playerLevel = m_Kernel.QueryInt(player, PropertyIndex.Level);
        // 等级要求
        int needLevel = m_Kernel.QueryInt(addItem, PropertyIndex.ItemUseLevel);
        // 宠物等级
        int petLevel = m_Kernel.QueryInt(addItem, PropertyIndex.PetLevel);

        // 判断物品类型
        int itemType = m_Kernel.GetClassIndex(addItem);
        if (itemType != ClassIndex.CLASS_PETITEM) {
            VarList infoArg = new VarList();
            m_Kernel.SysInfo(player, 1, "PET_NotPet", infoArg);

            return 0;
        }

        if (playerLevel < needLevel) {
            // 需要等级xx
            VarList infoArg = new VarList();
            infoArg.AddInt(needLevel);
            m_Kernel.SysInfo(player, 1, "Item_NeedLevel", infoArg);
            return 0;
        }

        // A pet may not outlevel its owner: a level 20 player is refused a level 25 pet, but a
        // level 20 pet is allowed.
        if (petLevel > playerLevel) {
            m_Kernel.SysInfo(player, 1, "PET_Sysinfo_100", null);
            return 0;
        }

        return 1;
    }

    /**
     * The home box applies only the existence and pet class checks, with no level rules.
     */
    public int OnHomePetBoxTestAdd(FIXEDNESSID player, VarList args) {
        FIXEDNESSID addItem = args.ObjectValue(0);

        if (!m_Kernel.Exists(addItem)) {
            return 0;
        }

        // 判断物品类型
        int itemType = m_Kernel.GetClassIndex(addItem);
        if (itemType != ClassIndex.CLASS_PETITEM) {
            VarList infoArg = new VarList();
            m_Kernel.SysInfo(player, 1, "PET_NotPet", infoArg);

            return 0;
        }

        return 1;
    }

    // 宠物物品
    public static int OnPetItemCreate(FIXEDNESSID petItem, FIXEDNESSID sender, VarList args) {
        if (!m_Kernel.Exists(petItem)) {
            return 1;
        }

        // 如果IsBornPet = 1，则宠物已经初始化过了
        int isBorn = m_Kernel.QueryInt(petItem, PropertyIndex.IsBornPet);
        if (1 == isBorn) {
            return 1;
        }

        // 获得配置ID
        String configID = m_Kernel.GetConfig(petItem);
        // Config IDs shorter than two characters are skipped, as are IDs with no base value entry;
        // either way the item stays unborn.
        if (configID.length() < 2) {
            return 1;
        }
        // 判断配置基本属性是否存在
        if (!m_PetSrcProp.containsKey(configID)) {
            return 1;
        }

        // 宠物基本属性
        ArrayList<java.lang.Integer> propList = m_PetSrcProp.get(configID);

        // 等级
        m_Kernel.SetInt(petItem, PropertyIndex.PetLevel, 1);
        // A new pet starts at level 1, with the level 1 entry of the exp table as its target.
        m_Kernel.SetInt(petItem, PropertyIndex.PetMaxExp, m_PetConfig.GetLevelMaxExp(1));

        // 初始化成长值
        m_Kernel.SetInt(petItem, PropertyIndex.PetGrowth,
                propList.get(0).intValue() * LogicTool.RandInt(80, 120) / 100);
        // Each base value is scaled by a random percent from RandInt(80, 120) using integer
        // division: base 50 with roll 93 gives 4650 / 100 = 46.
        m_Kernel.SetInt(petItem, PropertyIndex.PetAttacket,
                propList.get(1).intValue() * LogicTool.RandInt(80, 120) / 100);
        m_Kernel.SetInt(petItem, PropertyIndex.PetDefence,
                propList.get(2).intValue() * LogicTool.RandInt(80, 120) / 100);
        m_Kernel.SetInt(petItem, PropertyIndex.PetDisturb,
                propList.get(3).intValue() * LogicTool.RandInt(80, 120) / 100);
        m_Kernel.SetInt(petItem, PropertyIndex.PetActive,
                propList.get(4).intValue() * LogicTool.RandInt(80, 120) / 100);
        m_Kernel.SetInt(petItem, PropertyIndex.PetSavvy,
                propList.get(5).intValue() * LogicTool.RandInt(80, 120) / 100);

        // 初始化技能
        ArrayList<java.lang.Integer> petSkillDepot = m_PetSkill.get(configID);
        if (petSkillDepot != null && petSkillDepot.size() > 0) {
            // The number of innate skills is drawn from 0 up to the smaller of 3 and the list
            // size; 0 adds no skills and leaves the count property unset.
            int randomInt = LogicTool.RandInt(0, Math.min(3, petSkillDepot.size()));
            if (randomInt > 0) {
                m_Kernel.SetInt(petItem, PropertyIndex.PetGeniSkillCnt, randomInt);
                int choiceSkillIndex;
                // Skills are drawn from a copy so that removing picked entries never changes the
                // shared config list, and no skill is picked twice.
                ArrayList<java.lang.Integer> tempSkillDepot = new ArrayList<java.lang.Integer>();
                for (Iterator it = petSkillDepot.iterator(); it.hasNext();) {
                    tempSkillDepot.add((java.lang.Integer) it.next());
                }
                // When the record index is -1 the count is still stored, but no skill rows are
                // added.
                if (-1 != RecordIndex.PetGeniSkillRec) {
                    for (int i = 0; i < randomInt; i++) {
                        // The index is chosen from the entries still left, and the picked entry is
                        // removed before the next draw.
                        choiceSkillIndex = LogicTool.RandInt(0, tempSkillDepot.size() - 1);
                        VarList var = new VarList();
                        var.AddInt(tempSkillDepot.get(choiceSkillIndex));
                        m_Kernel.AddRecordRows(petItem, RecordIndex.PetGeniSkillRec, -1, var);
                        tempSkillDepot.remove(choiceSkillIndex);
                    }
                }
            }
        }

        // 设置宠物名称
        String name = m_Kernel.QueryString(petItem, PropertyIndex.ItemName);
        // The pet's own name starts as the item's name and is later changed through
        // OnCustomPetName.
        m_Kernel.SetString(petItem, PropertyIndex.PetName, name);

        // Set last, so an item that returned early above stays unborn.
        m_Kernel.SetInt(petItem, PropertyIndex.IsBornPet, 1);

        return 1;
    }

    /**
     * Totals are derived values, so they are recomputed from stored bases whenever a pet item is
     * loaded.
     */
    public static int OnPetItemLoadAfter(FIXEDNESSID petItem, FIXEDNESSID sender, VarList args) {
        RefreshPetProp(petItem);
        return 1;
    }

    /**
     * Each total is base × (1 + level × growth / 100) + bonus, truncated: base 40, level 5, growth
     * 20 and bonus 10 give 40 × 2.0 + 10 = 90; growth itself is not rescaled.
     */
    static boolean RefreshPetProp(FIXEDNESSID pet) {
        int lev = m_Kernel.QueryInt(pet, PropertyIndex.PetLevel);
        int growth = m_Kernel.QueryInt(pet, PropertyIndex.PetGrowth);
        // 攻击力
        int bas = m_Kernel.QueryInt(pet, PropertyIndex.PetAttacket);
        int add = m_Kernel.QueryInt(pet, PropertyIndex.PetAddAttacket);
        // growth / 100.0f is floating division, so growth 25 gives 0.25 rather than 0; intValue
        // then truncates the result toward zero.
        Double d = (bas * (1.0 + lev * (growth / 100.0f))) + add;
        m_Kernel.SetInt(pet, PropertyIndex.PetAttacketTotal, d.intValue());

        // 防御力
        bas = m_Kernel.QueryInt(pet, PropertyIndex.PetDefence);
        add = m_Kernel.QueryInt(pet, PropertyIndex.PetAddDefence);
        d = (bas * (1.0 + lev * (growth / 100.0f))) + add;
        m_Kernel.SetInt(pet, PropertyIndex.PetDefenceTotal, d.intValue());

        // 精神力
        bas = m_Kernel.QueryInt(pet, PropertyIndex.PetDisturb);
        add = m_Kernel.QueryInt(pet, PropertyIndex.PetAddDisturb);
        d = (bas * (1.0 + lev * (growth / 100.0f))) + add;
        m_Kernel.SetInt(pet, PropertyIndex.PetDisturbTotal, d.intValue());

        // 活力
        bas = m_Kernel.QueryInt(pet, PropertyIndex.PetActive);
        add = m_Kernel.QueryInt(pet, PropertyIndex.PetAddActive);
        d = (bas * (1.0 + lev * (growth / 100.0f))) + add;
        m_Kernel.SetInt(pet, PropertyIndex.PetActiveTotal, d.intValue());

        // 灵巧
        bas = m_Kernel.QueryInt(pet, PropertyIndex.PetSavvy);
        add = m_Kernel.QueryInt(pet, PropertyIndex.PetAddSavvy);
        d = (bas * (1.0 + lev * (growth / 100.0f))) + add;
        m_Kernel.SetInt(pet, PropertyIndex.PetSavvyTotal, d.intValue());

        return true;
    }

    // 添加宠物经验
    public boolean AddPetExp(FIXEDNESSID petItem, int addExp) {
        int itemClass = m_Kernel.GetClassIndex(petItem);
        if (itemClass != ClassIndex.CLASS_PETITEM) {
            return false;
        }

        int petLevel = m_Kernel.QueryInt(petItem, PropertyIndex.PetLevel);
        if (petLevel >= m_PetConfig.GetMaxPetLevel()) {
            return false;
        }

        int nowexp = m_Kernel.QueryInt(petItem, PropertyIndex.PetExp);

        int nextexp = m_PetConfig.GetLevelMaxExp(petLevel);
        int tempexp = addExp;
        int oldlevel = petLevel;

        // Trace with level 1, exp 30, target 100 and 250 added: level 2 with 180 left; if level 2
        // needs 150, level 3 with 30 left; if level 3 needs 200, the loop stops and exp becomes
        // 30.
        while (nowexp + tempexp >= nextexp) {
            ++petLevel;
            tempexp -= (nextexp - nowexp);
            nowexp = 0;

            // Reaching max level drops all remaining exp, so a pet at max level stores 0 exp.
            if (petLevel >= m_PetConfig.GetMaxPetLevel()) {
                tempexp = 0; // 等级达到顶点后不再有经验
                break;
            }

            nextexp = m_PetConfig.GetLevelMaxExp(petLevel);
        }

        m_Kernel.SetInt(petItem, PropertyIndex.PetExp, nowexp + tempexp);

        if (oldlevel != petLevel) {
            m_Kernel.SetInt(petItem, PropertyIndex.PetLevel, petLevel);
            int maxExp = 0;
            // A pet at max level gets a target exp of 0 instead of a table value.
            if (petLevel < m_PetConfig.GetMaxPetLevel()) {
                maxExp = m_PetConfig.GetLevelMaxExp(petLevel);
            }
            m_Kernel.SetInt(petItem, PropertyIndex.PetMaxExp, maxExp);
            // 刷新一次宠物属性
            RefreshPetProp(petItem);
        }

        return true;
    }

    // 得到玩家宠物
    public FIXEDNESSID GetPlayerPet(FIXEDNESSID player) {
        if (m_Kernel.Type(player) != 2) {
            return FIXEDNESSID_INIT.FIXEDNESSID_INIT();
        }

        int petBoxIndex = m_Kernel.FindBoxIndex(player, "PetBox");
        if (-1 != petBoxIndex) {
            FIXEDNESSID petBox = m_Kernel.GetBox(player, petBoxIndex);
            if (m_Kernel.Exists(petBox)) {
                FIXEDNESSID pet = m_Kernel.GetBoxItem(petBox, 0);
                if (m_Kernel.Exists(pet)) {
                    return pet;
                }
            }
        }

        return FIXEDNESSID_INIT.FIXEDNESSID_INIT();
    }

    // 加载配置文件
    void LoadResource() {
        String workPath = m_Kernel.GetWorkPath();

        String path = workPath + "/Resource/pet/PetCfg.ini";
        Ini petIni = new Ini(path);
        Ini levini;
        if (petIni.LoadIniFile()) {
            int maxPetLevIndex = petIni.FindSection("PetMaxLevel");
            if (-1 == maxPetLevIndex) {
                m_Kernel.Trace("err: Not Find PetMaxLevel!");
                return;
            }

            // 最大等级
            int MaxPetLevel = Integer.valueOf(petIni.GetKeyValue(maxPetLevIndex, "maxlevel", "0"));
            if (0 == MaxPetLevel) {
                m_Kernel.Trace("MaxPetLevel == 0 ?");
                return;
            }

            // 最大等级
            m_PetConfig.SetMaxPetLevel(MaxPetLevel);

            int petExpIndex = petIni.FindSection("PetExp");
            if (-1 == petExpIndex) {
                m_Kernel.Trace("err: Not Find petExpIndex!");
                return;
            }

            // 列出所有的等级经验信息
            for (int i = 0; i < petIni.GetKeyCount(petExpIndex); ++i) {
                // 等级
                int key = Integer.valueOf(petIni.GetIndexKeyName(petExpIndex, i, ""));
                // A gap aborts loading: keys "1", "2", "4" stop at the third key, leaving two
                // levels loaded and the later files unread.
                if (key != i + 1) {
                    m_Kernel.Trace("levelexp " + key + " err!");
                    return;
                }
                m_PetConfig.AddLevelExp(Integer.valueOf(petIni.GetKeyValue(petExpIndex, i, "0")));
            }
        } else {
            m_Kernel.Trace("Load PetExp.ini err!");
            return;
        }

        path = workPath + "/Resource/pet/PetSkillDepot.ini";
        petIni = new Ini(path);
        if (petIni.LoadIniFile()) {
            int sectionCnt = petIni.GetSectionCount();
            if (sectionCnt <= 0) {
                m_Kernel.Trace("err: PetSkillCount <= 0");
                return;
            }

            String petId;
            for (int i = 0; i < sectionCnt; ++i) {
                petId = petIni.GetSectionName(i);

                // Each section name is a pet config ID; an ID already present reuses its existing
                // list and new values are appended after its entries.
                ArrayList<Integer> tempSkill = m_PetSkill.get(petId);
                if (tempSkill == null) {
                    tempSkill = new ArrayList<Integer>();
                    m_PetSkill.put(petId, tempSkill);
                }

                int keyCount = petIni.GetKeyCount(i);
                int value;

                for (int j = 0; j < keyCount; ++j) {
                    // 加载技能
                    value = Integer.valueOf(petIni.GetKeyValue(i, j, "0"));
                    tempSkill.add(Integer.valueOf(value));
                }
            }
        } else {
            m_Kernel.Trace("Load PetSkillDepot.ini err!");
            return;
        }

        path = workPath + "/Resource/pet/PetSrcPro.ini";
        petIni = new Ini(path);
        if (petIni.LoadIniFile()) {
            int sectionCnt = petIni.GetSectionCount();
            if (sectionCnt <= 0) {
                m_Kernel.Trace("err: PetSrcProCount <= 0");
                return;
            }

            String petId;
            for (int i = 0; i < sectionCnt; ++i) {
                petId = petIni.GetSectionName(i);

                // Same section-to-list loading as the skill file; the order of values decides
                // which base stat each one becomes in OnPetItemCreate.
                ArrayList<Integer> tempSkill = m_PetSrcProp.get(petId);
                if (tempSkill == null) {
                    tempSkill = new ArrayList<Integer>();
                    m_PetSrcProp.put(petId, tempSkill);
                }

                int keyCount = petIni.GetKeyCount(i);
                int value;
                for (int j = 0; j < keyCount; ++j) {
                    // 加载基础属性
                    value = Integer.valueOf(petIni.GetKeyValue(i, j, "0"));
                    tempSkill.add(Integer.valueOf(value));
                }
            }
        } else {
            m_Kernel.Trace("Load PetSrcPro.ini err!");
            return;
        }

        String levpath = workPath + "/Resource/home/HomePetCfg.ini";
        levini = new Ini(levpath);

        if (levini.LoadIniFile()) {
            for (int i = 0; i < levini.GetSectionCount(); ++i) {
                // Sections are looked up by the names "0" up to count−1, not by position: sections
                // "0", "1", "3" give a count of 3, the lookup for "2" fails and loading stops.
                int section = levini.FindSection(String.valueOf(i));
                if (section == -1) {
                    m_Kernel.Trace("HomePetCfg.ini no find section: " + i);
                    return;
                }
                int UpCapital = Integer.valueOf(levini.GetKeyValue(section, "UpCapital", "0"));
                int LevCapital = Integer.valueOf(levini.GetKeyValue(section, "LevCapital", "0"));
                int LevExp = Integer.valueOf(levini.GetKeyValue(section, "LevExp", "0"));

                // Each row holds the upgrade cost, level cost and level exp that GetUpCapital and
                // the other PetConfig getters read.
                m_PetConfig.AddConfigData(UpCapital, LevCapital, LevExp);
            }
        } else {
            m_Kernel.Trace("load HomePetCfg.ini err!");
            return;
        }

    }

}
