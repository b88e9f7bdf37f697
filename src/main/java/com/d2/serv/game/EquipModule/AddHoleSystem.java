/*
 * Lets a player add one socket ("hole") to the equipment item in the first slot of a dedicated
 * box, either by using up a free-times item held in a second box or by paying currency. Initialize
 * stores the kernel, the peer modules and this instance in static fields, and ThreadInitialize
 * must run after it because it uses that stored kernel. ThreadInitialize then registers the
 * player-load callback and the handlers for custom messages 304 and 122, and reads the paid cost
 * from an ini file. Each add runs a check method before the matching apply method. The OnTest
 * methods return 1 or 0 to allow or refuse moves into and out of the two boxes.
 */
package com.d2.serv.game.EquipModule;

import com.d2.serv.game.Interface.IAddHoleSystem;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IIdentifySystem;
import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.PropertyIndex;

public class AddHoleSystem implements IAddHoleSystem {
    /**
     * Shared by every static handler, and null until Initialize fills them in.
     */
    static IKernel m_Kernel = null;
    static IJsScriptSystem m_JsScriptSystem = null;
    static IContainerSystem m_ContainerSystem = null;
    static ICapitalSystem m_CapitalSystem = null;
    static IIdentifySystem m_IdentifySystem = null;
    static IPackSystem m_PackSystem = null;
    /**
     * Lets the static handlers reach the instance methods and m_AddHoleCost.
     */
    static AddHoleSystem m_This = null;

    /**
     * Currency charged per paid hole, which stays 188 unless LoadResource reads a value from the
     * config.
     */
    public int m_AddHoleCost = 188;

    /**
     * Values of the first argument of custom message 122, which pick the free path (1) or the paid
     * path (2).
     */
    public final static int AddHoleFreeType = 1;
    public final static int AddHoleCostType = 2;

    /**
     * The methods below use string literals with these same values, so changing a constant alone
     * does not rename the boxes they use.
     */
    public final static String ADDHOLEBOX = "AddHoleBox";
    public final static String ADDHOLEITEMBOX = "AddHoleItemBox";

    /**
     * Modules are found by name here, so a missing module leaves its field null until the first
     * call that uses it.
     */
    public boolean Initialize(IKernel kernel) {
        m_Kernel = kernel;
        m_JsScriptSystem = (IJsScriptSystem) m_Kernel.FindModule("JsScriptSystem");
        m_ContainerSystem = (IContainerSystem) m_Kernel.FindModule("ContainerSystem");
        m_CapitalSystem = (ICapitalSystem) m_Kernel.FindModule("CapitalSystem");
        m_IdentifySystem = (IIdentifySystem) m_Kernel.FindModule("IdentifySystem");
        m_PackSystem = (IPackSystem) m_Kernel.FindModule("PackSystem");
        m_This = this;
        return false;
    }

    /**
     * The handlers are named by string and bound to this class, so renaming one of those static
     * methods breaks its registration.
     */
    public boolean ThreadInitialize(IKernel kernel) {
        // 添加事件回调
        m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, getClass(), "OnPlayerLoadAfter");
        // 添加事件回调
        m_Kernel.AddCustom(304, 3, getClass(), "OnCustomAddHoleBoxView");
        // 添加加孔
        m_Kernel.AddCustom(122, 3, getClass(), "OnCustomAddHole");

        // 加载配置
        if (!LoadResource()) {
            // When loading fails, m_AddHoleCost keeps its current value.
            return false;
        }

        return false;
    }

    public boolean Destroy() {
        return false;
    }

    // 玩家加载后:初始化加孔相关的容器
    public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID send, VarList var) {
        // 如果包裹中没有加孔包裹,则新建
        int AddHoleBoxIndex = m_Kernel.FindBoxIndex(self, "AddHoleBox");

        // 无则新建
        if (AddHoleBoxIndex == -1) {
            // A box is created only when none of that name is found, so repeated loads do not make
            // duplicates.
            m_Kernel.CreateBox(self, "AddHoleBox", "AddHoleBox", 1);
        }

        // 无则添加视图
        if (!m_Kernel.FindView(self, 5)) {
            // View 5 is paired with the equipment box and view 41 with the item box, and
            // OnCustomAddHoleBoxView uses the same pairing. The Exists check skips binding when
            // the box lookup failed.
            FIXEDNESSID AddHoleBox = m_ContainerSystem.GetBox(self, "AddHoleBox");

            if (m_Kernel.Exists(AddHoleBox)) {
                m_Kernel.AddView(self, AddHoleBox, 5);
            }
        }

        // 如果包裹中没有加孔道具包裹,则新建
        AddHoleBoxIndex = m_Kernel.FindBoxIndex(self, "AddHoleItemBox");

        // 无则新建
        if (AddHoleBoxIndex == -1) {
            // Same create-if-absent rule for the box that holds the free-times item.
            m_Kernel.CreateBox(self, "AddHoleItemBox", "AddHoleItemBox", 1);
        }

        // 无则添加视图
        if (!m_Kernel.FindView(self, 41)) {
            FIXEDNESSID AddHoleBox = m_ContainerSystem.GetBox(self, "AddHoleItemBox");

            if (m_Kernel.Exists(AddHoleBox)) {
                m_Kernel.AddView(self, AddHoleBox, 41);
            }
        }

        // Returns 1 whatever happened above.
        return 1;
    }

    /**
     * Re-binds views 5 and 41 if they are absent, but creates no box, so a missing box leaves its
     * view unbound.
     */
    public static int OnCustomAddHoleBoxView(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
        if (!m_Kernel.FindView(self, 5)) {
            FIXEDNESSID AddHoleBox = m_ContainerSystem.GetBox(self, "AddHoleBox");

            if (m_Kernel.Exists(AddHoleBox)) {
                m_Kernel.AddView(self, AddHoleBox, 5);
            }
        }

        if (!m_Kernel.FindView(self, 41)) {
            FIXEDNESSID AddHoleBox = m_ContainerSystem.GetBox(self, "AddHoleItemBox");

            if (m_Kernel.Exists(AddHoleBox)) {
                m_Kernel.AddView(self, AddHoleBox, 41);
            }
        }

        return 1;
    }

    /**
     * 基础检测
     * 
     * @param player
     * @return
     */
    boolean CanBaseAddHole(FIXEDNESSID player) {
        // 获得加孔包裹
        FIXEDNESSID AddHoleBox = m_ContainerSystem.GetBox(player, "AddHoleBox");

        if (!m_Kernel.Exists(AddHoleBox)) {
            return false;
        }

        // Only slot 0 is examined, so the equipment must sit in the first slot of the box.
        FIXEDNESSID equipItem = m_Kernel.GetBoxItem(AddHoleBox, 0);

        if (!m_Kernel.Exists(equipItem)) {
            return false;
        }

        if (!m_Kernel.IsClass(equipItem, ClassIndex.CLASS_EQUIPITEM)) {
            return false;
        }

        int equipBaseType = m_Kernel.QueryInt(equipItem, PropertyIndex.EquipBaseType);

        // Base type 3 is refused with the same message that is used when the maximum hole count is
        // zero.
        if (equipBaseType == 3) {
            VarList msg = new VarList();

            msg.AddString(m_Kernel.QueryString(equipItem, PropertyIndex.ItemName));
            m_Kernel.SysInfo(player, 1, "Equip_Err_NotExistsHole", msg);

            return false;
        }

        // 未鉴定
        if (!m_IdentifySystem.IsEquipIdentifyed(equipItem)) {
            // Unidentified equipment is refused without any message to the player.
            return false;
        }

        int MaxHoleCount = m_Kernel.QueryInt(equipItem, PropertyIndex.MaxHoleCount);

        if (MaxHoleCount == 0) {
            VarList msg = new VarList();

            msg.AddString(m_Kernel.QueryString(equipItem, PropertyIndex.ItemName));
            m_Kernel.SysInfo(player, 1, "Equip_Err_NotExistsHole", msg);

            return false;
        }

        int CurHoleCount = m_Kernel.QueryInt(equipItem, PropertyIndex.EquipHoleCount);

        // Example: with MaxHoleCount 3 and a current count of 3 the add is refused; with a current
        // count of 2 it passes and the add raises the count to 3.
        if (CurHoleCount >= MaxHoleCount) {
            VarList msg = new VarList();

            msg.AddString(m_Kernel.QueryString(equipItem, PropertyIndex.ItemName));
            m_Kernel.SysInfo(player, 1, "Equip_Err_AddHole_OverMaxHole", msg);

            return false;
        }

        return true;
    }

    /**
     * 免费加孔检测
     * 
     * @param player
     * @return
     */
    boolean CanFreeAddHole(FIXEDNESSID player) {
        // Every equipment rule is checked first, so the free path adds only the free-times item
        // rules.
        if (!CanBaseAddHole(player)) {
            return false;
        }

        // 获得加孔道具包裹
        FIXEDNESSID AddHoleItemBox = m_ContainerSystem.GetBox(player, "AddHoleItemBox");

        if (!m_Kernel.Exists(AddHoleItemBox)) {
            return false;
        }

        FIXEDNESSID FreeAddHoleItem = m_Kernel.GetBoxItem(AddHoleItemBox, 0);

        if (!m_Kernel.Exists(FreeAddHoleItem)) {
            return false;
        }

        // Requires an exact class match, unlike the IsClass test used for the equipment.
        if (m_Kernel.GetClassIndex(FreeAddHoleItem) != ClassIndex.CLASS_FREETIMESITEM)
        {
            return false;
        }

        // 道具类型
        if (m_Kernel.QueryInt(FreeAddHoleItem, PropertyIndex.ItemFreeTimesType) != 2) {
            // OnTestItemAdd applies the same type-2 test when the item is placed in the box.
            return false;
        }

        // 装备加孔限制等级
        int FreeEquipMinLevel = m_Kernel.QueryInt(FreeAddHoleItem, PropertyIndex.ItemFreeEquipMinLevel);
        int FreeEquipMaxLevel = m_Kernel.QueryInt(FreeAddHoleItem, PropertyIndex.ItemFreeEquipMaxLevel);

        // A negative bound on either side makes the item unusable.
        if (FreeEquipMinLevel < 0 || FreeEquipMaxLevel < 0) {
            return false;
        }

        // Reads the equipment again, which CanBaseAddHole has already shown to exist.
        FIXEDNESSID AddHoleBox = m_ContainerSystem.GetBox(player, "AddHoleBox");
        FIXEDNESSID equipItem = m_Kernel.GetBoxItem(AddHoleBox, 0);

        // 装备等级检测
        int equipLevel = m_Kernel.QueryInt(equipItem, PropertyIndex.ItemUseLevel);

        // The range is inclusive: with min 10 and max 30, level 30 passes and level 31 fails.
        if (equipLevel < FreeEquipMinLevel || equipLevel > FreeEquipMaxLevel) {
            return false;
        }

        return true;
    }

    /**
     * 花费加孔检测
     * 
     * @param player
     * @param CapitalType
     * @return
     */
    boolean CanCostAddHole(FIXEDNESSID player, int CapitalType) {
        if (!CanBaseAddHole(player)) {
            return false;
        }

        // 仅允许两种货币类型参与加孔
        if (CapitalType != 2 && CapitalType != 3) {
            // Any other currency type is refused before the balance is checked.
            return false;
        }

        // 检测是否够钱
        if (m_CapitalSystem.CanDecCapital(player, CapitalType, m_This.m_AddHoleCost, 16) < m_This.m_AddHoleCost) {
            // The amount CanDecCapital returns must be at least the cost. For example, a cost of
            // 188 and a result of 150 refuses the add. The same 16 is passed to DecCapital when
            // the charge is made.
            return false;
        }

        return true;
    }

    /**
     * 免费加孔
     * 
     * @param player
     * @return
     */
    boolean FreeEquipAddHole(FIXEDNESSID player) {
        // 获得加孔包裹
        FIXEDNESSID AddHoleBox = m_ContainerSystem.GetBox(player, "AddHoleBox");
        // Performs no checks of its own, so the caller must run CanFreeAddHole first, as
        // OnCustomAddHole does.
        FIXEDNESSID equipItem = m_Kernel.GetBoxItem(AddHoleBox, 0);

        // 孔数量
        m_Kernel.IncInt(equipItem, PropertyIndex.EquipHoleCount, 1);

        // 获得加孔道具包裹
        FIXEDNESSID AddHoleItemBox = m_ContainerSystem.GetBox(player, "AddHoleItemBox");
        FIXEDNESSID FreeAddHoleItem = m_Kernel.GetBoxItem(AddHoleItemBox, 0);

        // The binding status is read from the item being used up, before its fold count is
        // reduced.
        int ItemBindingStatus = m_Kernel.QueryInt(FreeAddHoleItem, PropertyIndex.ItemBindingStatus);

        // 将装备绑定
        if (ItemBindingStatus == 1) {
            // A bound free-times item binds the equipment. Otherwise the equipment's binding is
            // left unchanged.
            m_Kernel.SetInt(equipItem, PropertyIndex.ItemBindingStatus, 1);
        }

        // 消耗加孔道具
        m_Kernel.IncInt(FreeAddHoleItem, PropertyIndex.ItemFoldNum, -1);

        // Logs only when ItemIsAppendLog is positive. The logged count is the new value, for
        // example 2 after a change from 1.
        if (m_Kernel.QueryInt(equipItem, PropertyIndex.ItemIsAppendLog) > 0) {
            int HoleCount = m_Kernel.QueryInt(equipItem, PropertyIndex.EquipHoleCount);
            m_Kernel.SavePlayerLog(player, 502, m_Kernel.GetConfig(equipItem), "FreeEquipAddHole", String.valueOf(HoleCount), "", "", "");
            m_Kernel.SaveItemLog(equipItem, 502, m_Kernel.QueryString(player, PropertyIndex.Name), "FreeEquipAddHole", "HoleCount:" + String.valueOf(HoleCount));
        }

        return true;
    }

    /**
     * 花费加孔
     * 
     * @param player
     * @param CaptialType
     * @return
     */
    boolean CostEquipAddHole(FIXEDNESSID player, int CaptialType) {
        // 获得加孔包裹
        FIXEDNESSID AddHoleBox = m_ContainerSystem.GetBox(player, "AddHoleBox");
        // Performs no checks of its own, so CanCostAddHole must pass first. The hole is added
        // before the charge is made.
        FIXEDNESSID equipItem = m_Kernel.GetBoxItem(AddHoleBox, 0);

        // 孔数量
        m_Kernel.IncInt(equipItem, PropertyIndex.EquipHoleCount, 1);

        // 金币花费
        m_CapitalSystem.DecCapital(player, CaptialType, m_AddHoleCost, 16, "");

        // 货币类型为3时绑定物品
        if (CaptialType == 3) {
            // Paying with type 3 binds the equipment, while type 2 leaves its binding as it was.
            m_Kernel.SetInt(equipItem, PropertyIndex.ItemBindingStatus, 1);
        }

        if (m_Kernel.QueryInt(equipItem, PropertyIndex.ItemIsAppendLog) > 0) {
            int HoleCount = m_Kernel.QueryInt(equipItem, PropertyIndex.EquipHoleCount);
            // The 6 is only the starting capacity, and the builder grows as needed. A note looks
            // like "CapitalType:2,Cost:188,HoleCount:3". Only an item log is written here, while
            // the free path writes a player log as well.
            StringBuilder note = new StringBuilder(6);

            note.append("CapitalType:");
            note.append(CaptialType);
            note.append(",Cost:");
            note.append(m_AddHoleCost);
            note.append(",HoleCount:");
            note.append(HoleCount);
            m_Kernel.SaveItemLog(equipItem, 502, m_Kernel.QueryString(player, PropertyIndex.Name), "EquipAddHole", note.toString());
        }

        return true;
    }

    public static int OnCustomAddHole(FIXEDNESSID player, FIXEDNESSID send, VarList args) {
        // 参数检测
        int size = args.Size();

        // A free request needs only the type, and a paid request also reads the currency type at
        // index 1. Any other argument count is ignored.
        if (size != 1 && size != 2) {
            return 1;
        }

        boolean IsAddHoleSuccess = false;

        // A type other than 1 or 2 falls through with no change and no message.
        int AddHoleType = args.IntValue(0);

        // 免费加孔
        if (AddHoleType == AddHoleFreeType) {
            // The check runs immediately before its apply call, so the apply step sees the state
            // that was just checked.
            if (m_This.CanFreeAddHole(player)) {
                m_This.FreeEquipAddHole(player);
                IsAddHoleSuccess = true;
            }
        }
        // 花费加孔
        else if (AddHoleType == AddHoleCostType) {
            int CapitalType = args.IntValue(1);

            if (m_This.CanCostAddHole(player, CapitalType)) {
                m_This.CostEquipAddHole(player, CapitalType);
                IsAddHoleSuccess = true;
            }
        }

        if (IsAddHoleSuccess) {
            // The equipment is fetched again so its name can go into the success message.
            FIXEDNESSID AddHoleBox = m_ContainerSystem.GetBox(player, "AddHoleBox");
            FIXEDNESSID equipItem = m_Kernel.GetBoxItem(AddHoleBox, 0);

            VarList var = new VarList();

            var.AddString(m_Kernel.QueryString(equipItem, PropertyIndex.ItemName));

            // 加孔成功
            m_Kernel.SysInfo(player, 1, "Equip_AddHoleSuccess", var);

            // 加孔成功可以触发任务完成
            VarList TaskMsg = new VarList();
            // Command 71 with 2112 is sent only on success, after the success message.
            TaskMsg.AddInt(2112);
            m_Kernel.Command(player, 71, TaskMsg);
        }

        // Returns 1 for every outcome, including refused requests and wrong argument counts.
        return 1;
    }

    // 指定包裹管理移出测试方法
    public int OnTestRemove(FIXEDNESSID player, VarList args) {
        // Allows removal only when the destination view at index 2 is a pack box view.
        int destViewID = args.IntValue(2);

        if (!m_PackSystem.IsPackBoxViewID(destViewID)) {
            return 0;
        }

        return 1;
    }

    // 指定包裹管理移出测试方法
    public int OnTestItemRemove(FIXEDNESSID player, VarList args) {
        // Applies the same destination rule to the item box.
        int destViewID = args.IntValue(2);

        if (!m_PackSystem.IsPackBoxViewID(destViewID)) {
            return 0;
        }

        return 1;
    }

    // 指定包裹管理添加测试方法
    public int OnTestAdd(FIXEDNESSID player, VarList args) {
        // Allows equipment to be placed only when it comes from a pack box, is exactly of the
        // equipment class, does not have base type 3, and is identified. Hole counts are not
        // checked, so a full item can be placed but is then refused when an add is attempted.
        FIXEDNESSID equipItem = args.ObjectValue(0);

        FIXEDNESSID srcBox = m_Kernel.Parent(equipItem);

        // 只操作包裹中物品
        if (!m_Kernel.IsClass(srcBox, ClassIndex.CLASS_PACKBOX)) {
            return 0;
        }

        if (m_Kernel.GetClassIndex(equipItem) != ClassIndex.CLASS_EQUIPITEM)
        {
            return 0;
        }

        int equipBaseType = m_Kernel.QueryInt(equipItem, PropertyIndex.EquipBaseType);

        if (equipBaseType == 3) {
            return 0;
        }

        // 未鉴定
        if (!m_IdentifySystem.IsEquipIdentifyed(equipItem)) {
            return 0;
        }

        return 1;
    }

    // 指定包裹管理添加测试方法
    public int OnTestItemAdd(FIXEDNESSID player, VarList args) {
        // Mirrors the item rules of CanFreeAddHole except the level range, which depends on the
        // equipment and is checked only at add time.
        FIXEDNESSID FreeAddHoleIem = args.ObjectValue(0);
        FIXEDNESSID srcBox = m_Kernel.Parent(FreeAddHoleIem);

        // 只操作包裹中物品
        if (!m_Kernel.IsClass(srcBox, ClassIndex.CLASS_PACKBOX)) {
            return 0;
        }

        if (m_Kernel.GetClassIndex(FreeAddHoleIem) != ClassIndex.CLASS_FREETIMESITEM)
        {
            return 0;
        }

        if (m_Kernel.QueryInt(FreeAddHoleIem, PropertyIndex.ItemFreeTimesType) != 2) {
            return 0;
        }

        return 1;
    }

    boolean LoadResource() {
        // 获取当前工作路径
        String workPath = m_Kernel.GetWorkPath();

        // 初始化文件类
        String equipPropConfigPath = workPath + "/Resource/Equip/equipPropConfig.ini";

        // The path is built from the kernel's work path.
        Ini equipPropConfigIni = new Ini(equipPropConfigPath);

        // 载入
        if (!equipPropConfigIni.LoadIniFile()) {
            m_Kernel.Trace(equipPropConfigPath + "load err!");
            return false;
        }

        // 查找装备配置节点Section
        int equipPropConfigIndex = equipPropConfigIni.FindSection("equipPropConfig");

        if (equipPropConfigIndex == -1) {
            m_Kernel.Trace("can not find equipPropConfig Section fail");
            return false;
        }

        // 查找key
        int AddHoleCost = equipPropConfigIni.FindKey(equipPropConfigIndex, "AddHoleCost");

        // A missing key fails the whole load rather than falling back to a default.
        if (AddHoleCost == -1) {
            m_Kernel.Trace("not find AddHoleCost in equipPropConfig.ini!");
            return false;
        }

        // 加孔价格
        m_AddHoleCost = Integer.valueOf(equipPropConfigIni.GetKeyValue(equipPropConfigIndex, AddHoleCost, "188"));

        // The value is parsed with Integer.valueOf, so a non-numeric entry throws
        // NumberFormatException instead of making this method return false.
        return true;
    }
}
