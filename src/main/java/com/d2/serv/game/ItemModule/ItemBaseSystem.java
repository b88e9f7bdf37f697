/*
 * Applies the shared rules for using, selling and trading items, and hands each item's actual
 * effect to the script configured on it. At thread start it loads a daily use cap per use-limit
 * type from ItemCDTimeCfg.ini into a static map. It then registers kernel callbacks for player
 * load, item select, item creation and a batch-use custom message. On player load the map is
 * copied into the player's UseLimitCountRec record, whose rows hold a type and the uses left
 * today. The check methods spend uses from those rows before the script runs. All state is static,
 * so Initialize must run before any callback, since the callbacks reach instance methods through
 * m_This.
 */
package com.d2.serv.game.ItemModule;

import com.d2.serv.game.Interface.IEnergySystem;
import com.d2.serv.game.Interface.IItemBaseSystem;
import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Interface.ITollGateSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

//////////////////////////////////////////////////////
//系统介绍：
//该系统用于处理物品的基本行为
///////////////////////////////////////////////////////
public class ItemBaseSystem implements IItemBaseSystem {
    static IKernel m_Kernel = null;
    /**
     * Set in Initialize; the static kernel callbacks call instance methods through it.
     */
    static ItemBaseSystem m_This = null;
    static IJsScriptSystem m_JsScriptSystem = null; //JS配置数据处理模块
    static ITollGateSystem m_TollGateSystem = null;

    /**
     * Each thread reuses its own argument array across script calls instead of allocating one per
     * use, and overwrites the slots it needs before each call.
     */
    static ThreadLocal<Object[]> m_LocalParameters = new ThreadLocal<Object[]>();
    static ThreadLocal<Object[]> m_LocalParametersBatch = new ThreadLocal<Object[]>();

    // UseLimitCountRec添加记录数据
    static Map<Integer, Integer> m_UseItemMaxCountMap = new HashMap<Integer, Integer>();
    /**
     * Column indices in UseLimitCountRec: column 0 holds the use-limit type and column 1 the uses
     * left today.
     */
    static final int collType = 0;
    static final int collUseCount = 1;

    static IEnergySystem m_EnergySystem;
//////////////////////////////////////////////////////////////////////////

    static final int DATE_SECOND = 86400; //隔天时间量

    ///////////////////////////////////////////////////////////////////////
    public boolean Initialize(IKernel kernel) {
        // The kernel and the sibling modules are kept in statics because the callbacks registered
        // in ThreadInitialize are static methods.
        m_Kernel = kernel;
        m_This = this;
        m_JsScriptSystem = (IJsScriptSystem) m_Kernel.FindModule("JsScriptSystem");
        m_TollGateSystem = (ITollGateSystem) m_Kernel.FindModule("TollGateSystem");
        m_EnergySystem = (IEnergySystem) m_Kernel.FindModule("EnergySystem");
        return false;
    }

    public boolean ThreadInitialize(IKernel kernel) {
        //物品道具使用行为回调
        m_Kernel.AddCallBack("Player", "OnLoadAfter", 2, this.getClass(), "OnPlayerLoadAfter");
        m_Kernel.AddCallBack("ToolItem", "OnSelect", 3, this.getClass(), "OnItemSelect");
        m_Kernel.AddCallBack("Item", "OnCreate", 3, this.getClass(), "OnItemCreate");
        // Custom message 395 carries (ViewID, index, count) and is routed to
        // OnCustomBatchUseItems.
        m_Kernel.AddCustom(395, 3, this.getClass(), "OnCustomBatchUseItems");
        // If loading stops partway, the map keeps the sections read before the stop.
        if (!LoadResource()) {
            return false;
        }

        return false;
    }

    public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
        // 判别记录列表内容是否与配置文件的数值一致，
        // 如果不同即表示配置的道具维护项目有所变化，须首先清空记录并写入新的配置数据
        if (m_UseItemMaxCountMap.size() == 0) {
            // With no configured caps, the record is left untouched and no daily reset runs.
            return 1;
        }
        int m_Rows = m_Kernel.GetRecordRows(self, RecordIndex.UseLimitCountRec);

        // Only the row count is compared, not the stored types or caps. A config change that keeps
        // the same number of types leaves the old rows in place.
        if (m_UseItemMaxCountMap.size() == m_Rows) {
            m_This.AutoUpdateItemUseCount(self, m_Kernel);
            return 1;
        }

        // 清空列表，并从配置文件读写所有的项目
        m_Kernel.ClearRecord(self, RecordIndex.UseLimitCountRec);
        // Each configured type gets a fresh row at its full daily cap. Rows are appended in
        // HashMap iteration order, so they are not necessarily sorted by type.
        Iterator it = m_UseItemMaxCountMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Integer> entry = (Map.Entry<Integer, Integer>) it.next();
            VarList var = new VarList();
            var.AddInt(entry.getKey());
            var.AddInt(entry.getValue());
            m_Kernel.AddRecordRows(self, RecordIndex.UseLimitCountRec, -1, var);
        }

        // Runs after a rebuild too, although the fresh rows are already at their caps.
        m_This.AutoUpdateItemUseCount(self, m_Kernel);
        return 1;
    }

    // 物品使用次数更新，跨过0点后重置为每日上限
    private int AutoUpdateItemUseCount(FIXEDNESSID self, IKernel kernel) {
        // The reset threshold is the value LogicTool.GetTaday gives for the last login, plus
        // 86400. For example, if it gives 1000, the threshold is 87400: a server time of 87401
        // resets the rows, while 87400 does not.
        int LasNowLoginTime = m_Kernel.QueryInt(self, PropertyIndex.NowLoginTime);
        int NowLoginTimeZero = LogicTool.GetTaday(LasNowLoginTime) + DATE_SECOND;	// 找到当前登陆时间的当天日期并加上一天的时间量得到第二天0点
        int ServerTime = m_Kernel.GetGameWorldNow();
        if (ServerTime > NowLoginTimeZero) {
            int m_Rows = m_Kernel.GetRecordRows(self, RecordIndex.UseLimitCountRec);
            // Every row's remaining count is overwritten with the cap configured for its type, so
            // leftover uses are discarded.
            for (int i = 0; i < m_Rows; i++) {
                int type = m_Kernel.QueryRecordInt(self, RecordIndex.UseLimitCountRec, i, collType);
                m_Kernel.SetRecordInt(self, RecordIndex.UseLimitCountRec, i, collUseCount, m_UseItemMaxCountMap.get(type));
            }
        }

        return 1;
    }

    ///////////////////////////////////////////////////////////////////////////
    public boolean Destroy() {
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    ///// 物品创建时回调
    public static int OnItemCreate(FIXEDNESSID item, FIXEDNESSID send, VarList args) {
        int nowTime = m_Kernel.GetGameWorldNow();

        // 默认设置Item的叠加数量为1
        m_Kernel.SetInt(item, PropertyIndex.ItemFoldNum, 1);
        if (m_Kernel.IsClass(item, ClassIndex.CLASS_TIMELIMITITEM)) {
            int CountTimeType = m_Kernel.QueryInt(item, PropertyIndex.ItemCountTimeType);
            int LimitTimeType = m_Kernel.QueryInt(item, PropertyIndex.ItemLimitTimeType);
            // 限定时间和从创建时间开始
            if (CountTimeType == 1 && LimitTimeType == 1) {
                // Only items whose count type and limit type are both 1 get a creation stamp;
                // IsItemInTimeLimit measures their lifetime from it.
                m_Kernel.SetInt(item, PropertyIndex.CreateItemTime, nowTime);
            }
        }
        return 1;
    }
    ///////////////////////////////////////////////////////////////////////////
    public boolean IsItemInTimeLimit(FIXEDNESSID item) {
        if (!m_Kernel.IsClass(item, ClassIndex.CLASS_TIMELIMITITEM)) {
            // Items outside the time-limited class never expire.
            return true;
        }

        int nowTime = m_Kernel.GetGameWorldNow();
        int CountTimeType = m_Kernel.QueryInt(item, PropertyIndex.ItemCountTimeType);
        int LimitTimeType = m_Kernel.QueryInt(item, PropertyIndex.ItemLimitTimeType);
        // 限定时间和从创建时间开始
        if (CountTimeType == 1 && LimitTimeType == 1) {
            int CreateItemTime = m_Kernel.QueryInt(item, PropertyIndex.CreateItemTime);
            int LastEffectTime = m_Kernel.QueryInt(item, PropertyIndex.ItemLastEffectTime);
            // With ItemLastEffectTime 30 the lifetime is 1800 seconds. An item created at 1000 is
            // still valid at 2800 but expired at 2801, since 1801 > 1800.
            if (nowTime - CreateItemTime > LastEffectTime * 60) {	// 配置中的分钟数换算为秒数进行比较
                return false;
            }
        }
        return true;
    }
    ///////////////////////////////////////////////////////////////////////////

    public boolean CanSell(FIXEDNESSID item) {
        // Expired items can be neither sold nor exchanged.
        if (!IsItemInTimeLimit(item)) {
            return false;
        }

        int value = m_Kernel.QueryInt(item, PropertyIndex.ItemCanTrade);

        // ItemCanTrade is a bit set: bit 0 allows selling and bit 1 allows exchange. A value of 3
        // allows both, and 2 allows exchange only.
        return (value & 1) > 0;
    }

    public boolean CanExchange(FIXEDNESSID item) {
        if (!IsItemInTimeLimit(item)) {
            return false;
        }


        int value = m_Kernel.QueryInt(item, PropertyIndex.ItemCanTrade);

        return (value & 2) > 0;
    }

    public boolean IsInUseCDTime(FIXEDNESSID player, int cdType, int num) {
        // Type 0 means no use limit, so the check passes without touching the record.
        if (cdType == 0) {
            return true;
        }
        // A type missing from the config, or from the player's record, fails.
        if (!m_UseItemMaxCountMap.containsKey(cdType)) {
            return false;
        }
        int row = m_Kernel.FindRecordInt(player, RecordIndex.UseLimitCountRec, collType, cdType);
        if (row == -1) {
            return false;
        }
        int currCount = m_Kernel.QueryRecordInt(player, RecordIndex.UseLimitCountRec, row, collUseCount);  // 当日剩余可用次数
        // A successful check also spends the uses. With 5 left, num 3 leaves 2 and returns true;
        // num 6 changes nothing and returns false.
        if (currCount > 0 && currCount >= num) {
            // 扣除本次使用的次数，此时进入道具使用行为
            m_Kernel.SetRecordInt(player, RecordIndex.UseLimitCountRec, row, collUseCount, currCount - num);
            return true;
        }

        return false;
    }

    /**
     * Checks expiry, player level, tollgate scene, ownership and energy room first. The use-count
     * step comes last because it spends a use. Rejections for full energy or exhausted uses also
     * notify the player.
     */
    boolean CanBaseUseItem(FIXEDNESSID item, FIXEDNESSID player) {
        if (!IsItemInTimeLimit(item)) {
            return false;
        }

        int ItemUseLevel = m_Kernel.QueryInt(item, PropertyIndex.ItemUseLevel);
        int PlayerLevel = m_Kernel.QueryInt(player, PropertyIndex.Level);
        if (PlayerLevel < ItemUseLevel) {
            return false;
        }

        // 处于关卡中，不能使用物品
        if (m_TollGateSystem.IsInTollGateScene(player)) {
            return false;
        }

        // 判断物品是否在玩家身上
        if (!m_Kernel.GetGameWorldParent(item).equals(player)) {
            return false;
        }

        if (m_Kernel.IsClass(item, ClassIndex.CLASS_PHARMACYITEM)) {
            int SP_INC = m_Kernel.QueryInt(item, PropertyIndex.ItemSP);

            // Only restoring items (ItemSP above 0) are refused when CanIncEnergy reports no room.
            if (SP_INC > 0) {
                int canInc = m_EnergySystem.CanIncEnergy(player);
                //当SP已满，不可使用补充SP的道具
                if (canInc <= 0) {
                    m_Kernel.SysInfo(player, 2, "FeedBack_Common_122", null);
                    return false;
                }
            }
        }

        if (!m_This.IsInUseCDTime(player, m_Kernel.QueryInt(item, PropertyIndex.UseCDTimeType), 1)) {
            m_Kernel.ShowMsgBox(player, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_SustainItem_CD", null, null);
            return false;
        }
        return true;
    }

    boolean CanBatchUseItems(FIXEDNESSID player, VarList args) {
        // Arguments are the view box ID, the slot index in that box and the number of items to
        // use.
        int ViewID = args.IntValue(0);
        int index = args.IntValue(1);
        int Count = args.IntValue(2);

        if (Count <= 0) {
            return false;
        }
        FIXEDNESSID PackBox = m_Kernel.GetViewBox(player, ViewID);
        if (!m_Kernel.Exists(PackBox)) {
            return false;
        }

        if (!m_Kernel.IsClass(PackBox, ClassIndex.CLASS_PACKBOX)) {
            return false;
        }

        FIXEDNESSID item = m_Kernel.GetBoxItem(PackBox, index);
        if (!m_Kernel.Exists(item)) {
            return false;
        }

        int ItemUseLevel = m_Kernel.QueryInt(item, PropertyIndex.ItemUseLevel);
        if (m_Kernel.QueryInt(player, PropertyIndex.Level) < ItemUseLevel
                || m_TollGateSystem.IsInTollGateScene(player)
                || !m_Kernel.GetGameWorldParent(item).equals(player)) {
            return false;
        }

        // 1)检查该素材是否允许被批量使用
        int IsBatchUse = m_Kernel.QueryInt(item, PropertyIndex.ItemCanBatchUse);
        if (IsBatchUse != 1) {
            return false;
        }

        // 2)当前配置的最大可堆叠数量
        int MaxFoldNum = m_Kernel.QueryInt(item, PropertyIndex.ItemMaxFoldNum);
        // Items that cannot stack above one are never batch-used.
        if (MaxFoldNum <= 1) {
            return false;
        }

        // Count is bounded by both the configured maximum stack and the current stack. With a
        // maximum of 99 and 10 in the stack, 10 passes and 11 fails.
        if (Count > MaxFoldNum) {
            return false;
        }

        // 3)取当前实际叠加数量值
        int CurItemFold = m_Kernel.QueryInt(item, PropertyIndex.ItemFoldNum);

        if (Count > CurItemFold) {
            return false;
        }

        if (!IsItemInTimeLimit(item)) {
            return false;
        }

        //取剩余可充SP值，若满，则不可对补充SP的道具进行使用
        if (m_Kernel.IsClass(item, ClassIndex.CLASS_PHARMACYITEM)) {
            int SP_INC = m_Kernel.QueryInt(item, PropertyIndex.ItemSP);

            if (SP_INC > 0) {
                int canInc = m_EnergySystem.CanIncEnergy(player);
                //当SP已满，不可使用补充SP的道具
                if (canInc <= 0) {
                    m_Kernel.SysInfo(player, 2, "FeedBack_Common_122", null);
                    return false;
                }
            }
        }

        // Spends Count uses in one step; a batch larger than the uses left spends none.
        if (!m_This.IsInUseCDTime(player, m_Kernel.QueryInt(item, PropertyIndex.UseCDTimeType), Count)) {
            m_Kernel.ShowMsgBox(player, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_SustainItem_CD", null, null);
            return false;
        }
        return true;
    }

    boolean BatchUseItems(FIXEDNESSID player, VarList args) {
        // Runs no checks of its own and resolves the item again from the same arguments. It relies
        // on CanBatchUseItems having just passed for them.
        int ViewID = args.IntValue(0);
        int index = args.IntValue(1);
        int Count = args.IntValue(2);

        FIXEDNESSID PackBox = m_Kernel.GetViewBox(player, ViewID);
        FIXEDNESSID item = m_Kernel.GetBoxItem(PackBox, index);

        String javascript = m_Kernel.QueryString(item, PropertyIndex.ItemJavaScript);
        // Script names of three characters or fewer count as no script: the item then has no
        // effect, but the uses already spent stay spent.
        if (javascript.length() > 3) {
            Object[] obj = m_LocalParametersBatch.get();
            if (obj == null || obj.length == 0) {
                // Slot order is the script module, the item, the player, then the count.
                obj = new Object[4]; // JsScriptSystem item player count
                m_LocalParametersBatch.set(obj);
            }
            obj[0] = m_JsScriptSystem;
            obj[1] = item;
            obj[2] = player;
            obj[3] = Count;
            // 调用脚本 OnBatchUse， 实际的单步完成过程则在配置好的脚本中进行
            m_Kernel.JsRunFun(javascript, "OnBatchUse", obj);
        }

        return true;
    }

    // 处理批量使用物品的自定义消息(ViewID, index, count)
    public static int OnCustomBatchUseItems(FIXEDNESSID player, FIXEDNESSID send, VarList args) {
        int argcount = 3;
        // Messages without exactly three values are dropped silently.
        if (args.Size() != argcount) {
            return 1;
        }

        if (!m_This.CanBatchUseItems(player, args)) {
            return 1;
        }

        // The result of BatchUseItems is ignored, and the handler returns 1 on every path.
        m_This.BatchUseItems(player, args);
        return 1;
    }

    ///////////////////////////////////////////////////////////////////////////
    ///// 物品选中时回调
    public static int OnItemSelect(FIXEDNESSID item, FIXEDNESSID player, VarList args) {
        // Rejected selections stop here; any message has already been sent by CanBaseUseItem.
        if (!m_This.CanBaseUseItem(item, player)) {
            return 1;
        }

        // 如果是食物道具使用时进行流水记录收集
        if (m_Kernel.IsClass(item, ClassIndex.CLASS_FOODITEM)) {
            // Food items are logged as event 104, with the item's config and the player's level,
            // before the script runs.
            int level = m_Kernel.QueryInt(player, PropertyIndex.Level);
            m_Kernel.SavePlayerLog(player, 104, m_Kernel.GetConfig(item), String.valueOf(level), "", "", "", "");
        }

        String javascript = m_Kernel.QueryString(item, PropertyIndex.ItemJavaScript);
        if (javascript.length() > 3) {
            // The first argument picks the call form: 1 runs OnUse without writing slot 3, and any
            // other value is stored in slot 3 for the script.
            int parm = args.IntValue(0);
            if (parm == 1) {
                Object[] obj = m_LocalParameters.get();
                if (obj == null || obj.length == 0) {
                    obj = new Object[4]; // JsScriptSystem item player args
                    m_LocalParameters.set(obj);
                }
                obj[0] = m_JsScriptSystem;
                obj[1] = item;
                obj[2] = player;
                m_Kernel.JsRunFun(javascript, "OnUse", obj);

                // While the rookie task flag is 0, command 71 with value 2011 is sent to the
                // player after each scripted use.
                if (m_Kernel.QueryInt(player, PropertyIndex.IsCompleteRookieTask) == 0) {
                    VarList msg = new VarList();
                    msg.AddInt(2011);
                    m_Kernel.Command(player, 71, msg);
                }
            } else {
                Object[] obj = m_LocalParameters.get();
                if (obj == null || obj.length == 0) {
                    obj = new Object[4]; // JsScriptSystem item player args
                    m_LocalParameters.set(obj);
                }
                obj[0] = m_JsScriptSystem;
                obj[1] = item;
                obj[2] = player;
                obj[3] = parm;
                m_Kernel.JsRunFun(javascript, "OnUse", obj);

                if (m_Kernel.QueryInt(player, PropertyIndex.IsCompleteRookieTask) == 0) {
                    VarList msg = new VarList();
                    msg.AddInt(2011);
                    m_Kernel.Command(player, 71, msg);
                }
            }

        }

        return 1;
    }

    ///////////////////////////////////////////////////////////////////////////
    boolean LoadResource() {
        String workpath = m_Kernel.GetWorkPath();
        //道具CD配置文件读取
        String path = workpath + "/Resource/item/ItemCDTimeCfg.ini";
        Ini ItemCDTimeCfgIni = new Ini(path);
        if (!ItemCDTimeCfgIni.LoadIniFile()) {
            m_Kernel.Trace(path + " load err!!");
            return false;
        }
        int SecCount = ItemCDTimeCfgIni.GetSectionCount();
        // Sections must be named 1, 2, 3 and so on up to the section count, and section n becomes
        // use-limit type n. A missing number aborts loading.
        for (int i = 0; i < SecCount; i++) {
            int section = ItemCDTimeCfgIni.FindSection(String.valueOf(i + 1));
            if (section == -1) {
                m_Kernel.Trace("com.d2.serv.game.CardHomeModule.CardBoxSystem.LoadResource : ItemCDTimeCfg.ini " + "no fin section: " + i);
                return false;
            }

            //读取每日使用上限次数
            int MaxCount = Integer.valueOf(ItemCDTimeCfgIni.GetKeyValue(section, "MaxCount", "0"));
            // A missing MaxCount key defaults to 0, giving that type no daily uses. Only an
            // explicit -1 aborts loading.
            if (MaxCount == -1) {
                m_Kernel.Trace("not find MaxCount in ItemCDTimeCfg.ini!");
                return false;
            }

            m_UseItemMaxCountMap.put((i + 1), MaxCount);
        }


        return true;
    }
}
