/*
 * Manages each player's depot box. It creates the box after the player loads, checks and places
 * items up to an unlocked-slot limit, lets the client pay to unlock the next slot, and handles
 * commands that set or reset the unlock cap. The capacity used throughout is m_DepotInitCnt plus
 * the player's DepotAddCnt property. All state is static so the static kernel handlers can reach
 * it, and Initialize must run before ThreadInitialize, which uses the cached m_Kernel rather than
 * its own argument.
 */
package com.d2.serv.game.ContainerModule;

import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IDepotSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

////仓管系统；
public class DepotSystem implements IDepotSystem {
    
    /**
     * Serves both as the lookup key and as the config name when the box is created.
     */
    public static final String m_DEPOT_BOX = "DepotBox";
    
    static IKernel m_Kernel;
    
    /**
     * Kept so other code paths can call back into the registered instance, as PutInDepot does for
     * its capacity check.
     */
    static DepotSystem m_This;
    
    static ICapitalSystem m_CapitalSystem;
    
    static IPackSystem m_PackSystem;
    
    static IContainerSystem m_ContainerSystem;
    
    
    /**
     * Per-level entry parsed from HomeDepotCfg.ini; OnCommandUpdateCapacity copies addcnt into the
     * player's DepotAddMaxCnt.
     */
    private class DeportCfg {
        int maxgrain;
        int addcnt;
    }
    
    /**
     * Keyed by level, which is the section name parsed as an integer.
     */
    static Map<Integer, DeportCfg> m_DepotMap = new HashMap<Integer, DeportCfg>();
    
    // 仓库初始格子数;
    static int m_DepotInitCnt = 0;
    
    // 仓库开格子费用;
    static int m_DepotActCapital = 1000;
    
    //食物包配置;
    static String m_FoodBagID = null;
    
    /**
     * Caches the kernel, resolves sibling modules by their registered names, then loads config, so
     * handlers depend on this having run first.
     */
    @Override
    public boolean Initialize(IKernel kernel) {
        m_Kernel = kernel;
        m_This = this;
        m_CapitalSystem = (ICapitalSystem) m_Kernel.FindModule("CapitalSystem");
        m_ContainerSystem = (IContainerSystem) m_Kernel.FindModule("ContainerSystem");
        m_PackSystem = (IPackSystem) m_Kernel.FindModule("PackSystem");
        LoadResource();
        return false;
    }
    
    /**
     * Handlers are bound by class and method name, so renaming one of the static handler methods
     * silently breaks its registration.
     */
    @Override
    public boolean ThreadInitialize(IKernel kernel) {
        m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, this.getClass(), "OnPlayerLoadAfter");
        m_Kernel.AddCustom(190, 3, this.getClass(), "OnCustomDepotActPos");
        m_Kernel.AddCustom(303, 3, this.getClass(), "OnCustomDepotBoxAddView");

        m_Kernel.AddCommand("Player", 121, 3, this.getClass(), "OnCommandUpdateCapacity");
        m_Kernel.AddCommand("Player", 122, 3, this.getClass(), "OnCommandCleanCapacity");
        return false;
    }
    
    @Override
    public boolean Destroy() {
        return false;
    }
    
    /**
     * Creates the box only when FindBoxIndex returns -1, so repeated loads keep the existing depot
     * contents.
     */
    public static int OnPlayerLoadAfter(final FIXEDNESSID self, final FIXEDNESSID sender, final VarList args) {
    	int boxIndex = m_Kernel.FindBoxIndex(self, m_DEPOT_BOX);
    	if (boxIndex == -1) {
    		m_Kernel.CreateBox(self, m_DEPOT_BOX, m_DEPOT_BOX, 100);
    	}
        return 1;
    }
    
    //判断当前物品是否能放在仓库；
    @Override
    public boolean CanPutInDepot(FIXEDNESSID self, FIXEDNESSID item) {
        // Asks the container system for the slot the item would take and refuses any slot at or
        // past the limit; e.g. init 10 and 3 unlocked gives maxpos 13, so slot 13 fails and 12
        // passes.
        FIXEDNESSID depotBox = m_ContainerSystem.GetBox(self, m_DEPOT_BOX);
        if (!m_Kernel.Exists(depotBox)) {
            return false;
        }
        int addpos = m_Kernel.QueryInt(self, PropertyIndex.DepotAddCnt);
        int maxpos = m_DepotInitCnt + addpos;
        
        int pos = m_ContainerSystem.CheckItemAutoToBox(depotBox, item, true);
        if (pos >= maxpos) {
            return false;
        }
        return true;
    }
    
    @Override
    public boolean CanPutInDepot(FIXEDNESSID self, String itemCfg, int count) {
        FIXEDNESSID depotBox = m_ContainerSystem.GetBox(self, m_DEPOT_BOX);
        if (!m_Kernel.Exists(depotBox)) {
            return false;
        }
        int addCap = m_Kernel.QueryInt(self, PropertyIndex.DepotAddCnt);
        int maxCap = m_DepotInitCnt + addCap;
        
        // Count-based probe: builds count temporary items from the config so the container system
        // can test them as a group against maxCap; count 0 yields an empty list.
        ArrayList<FIXEDNESSID> items = new ArrayList<FIXEDNESSID>();
        for (int i = 0; i < count; i++) {
            items.add(m_Kernel.Create(itemCfg));
        }
        
        boolean rs = m_ContainerSystem.CheckItemToBox(self, m_DEPOT_BOX, items, maxCap);
        
        // The probe items are destroyed afterwards so a mere check leaves no objects behind.
        for (FIXEDNESSID item : items) {
        	m_Kernel.DestroySelf(item);
        }
        items.clear();
        
        return rs;
    }
    //添加数据到仓库;
    @Override
    public boolean PutInDepot(FIXEDNESSID self, FIXEDNESSID item) {

        // Placement succeeds only when AutoPlaceItemToBox returns a slot index of 0 or more.
        if (!m_This.CanPutInDepot(self, item)) {
            return false;
        }

        FIXEDNESSID depotBox = m_ContainerSystem.GetBox(self, m_DEPOT_BOX);
        if (!m_Kernel.Exists(depotBox)) {
            return false;
        }

        return (m_ContainerSystem.AutoPlaceItemToBox(depotBox, item, true) > -1);
    }
    
    @Override
    public boolean PutInDepot(FIXEDNESSID self, String itemCfg, int count) {
        
        if (!CanPutInDepot(self, itemCfg, count)) {
            return false;
        }
        
        // Fresh items are created because the check destroyed its probe copies; these new ones are
        // handed to PutItemToBox.
        int addCap = m_Kernel.QueryInt(self, PropertyIndex.DepotAddCnt);
        int maxCap = m_DepotInitCnt + addCap;
        
        ArrayList<FIXEDNESSID> items = new ArrayList<FIXEDNESSID>();
        for (int i = 0; i < count; i++) {
            items.add(m_Kernel.Create(itemCfg));
        }
        return m_ContainerSystem.PutItemToBox(self, m_DEPOT_BOX, items, maxCap);
    }
    
    @Override
    public boolean RemoveItems(FIXEDNESSID self, String itemCfg, int count) {
        FIXEDNESSID depotBox = m_ContainerSystem.GetBox(self, m_DEPOT_BOX);
        if (!m_Kernel.Exists(depotBox)) {
            return false;
        }
        // Only an exact match counts as success, so removing fewer than count items reports false.
        boolean rs = m_ContainerSystem.RemoveItemCount(depotBox, itemCfg, count) == count;
        return rs;
    }
    
    /**
     * Unlocks one slot at a time. The slot index in args[0] must equal the next locked slot (init
     * 10 plus 3 unlocked means only 13 is accepted), the unlock count must be below the player's
     * cap, and the player must afford the cost.
     */
    public static int OnCustomDepotActPos(final FIXEDNESSID self, final FIXEDNESSID sender, final VarList args) {
        int pos = args.IntValue(0);
        if (pos < 0) {
            return 1;
        }
        int addpos = m_Kernel.QueryInt(self, PropertyIndex.DepotAddCnt);
        int addmaxpos = m_Kernel.QueryInt(self, PropertyIndex.DepotAddMaxCnt);
        //不是下个格子;
        if (m_DepotInitCnt + addpos != pos) {
            return 1;
        }
        
        //仓库解锁已到极限;
        if (addpos >= addmaxpos) {
            return 1;
        }
        
        int needType = 2;
        int needValue = m_DepotActCapital;
        // A CanDecCapital result below the needed amount means the player cannot pay; a message
        // box is shown and nothing changes.
        if (m_CapitalSystem.CanDecCapital(self, needType, needValue, 117) < needValue) {
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "NHome_Sysinfo_101", null, null);
            return 1;
        }
        
        // Capital is deducted before the counter rises, so a slot is granted only after payment,
        // with the previous count passed as the record text.
        m_CapitalSystem.DecCapital(self, needType, needValue, 117, Integer.toString(addpos));
        
        m_Kernel.IncInt(self, PropertyIndex.DepotAddCnt, 1);
        
        return 1;
    }
    
    public static int OnCustomDepotBoxAddView(final FIXEDNESSID self, final FIXEDNESSID sender, final VarList args) {
        //已打开.不再处理;
        if (!m_Kernel.FindView(self, 50)) {
            FIXEDNESSID depotBox = m_ContainerSystem.GetBox(self, m_DEPOT_BOX);
            if (m_Kernel.Exists(depotBox)) {
                m_Kernel.AddView(self, depotBox, 50);
            }
        }
        return 1;
    }
    
    
    ///////////////////////////////////////////////////////////
    ////仓管服务器协作
    public static int OnCommandUpdateCapacity(final FIXEDNESSID self, final FIXEDNESSID target, final VarList args) {
        int level = args.IntValue(0);
        // Levels must lie between 1 and the map size, so with 3 levels loaded, 0 and 4 are
        // ignored. A null lookup is also ignored for a level key that was never loaded.
        if (level <= 0 || level > m_DepotMap.size()) {
            return 1;
        }
        DeportCfg deport = m_DepotMap.get(level);
        if (null == deport) {
            return 1;
        }
        // Only the cap changes here; the player's current unlock count is left as it was.
        m_Kernel.SetInt(self, PropertyIndex.DepotAddMaxCnt, deport.addcnt);
        return 1;
    }
    
    public static int OnCommandCleanCapacity(final FIXEDNESSID self, final FIXEDNESSID target, final VarList args) {
        // Both counters are zeroed before the items are cleared, so the depot is locked down even
        // when the box is missing.
        m_Kernel.SetInt(self, PropertyIndex.DepotAddCnt, 0);
        m_Kernel.SetInt(self, PropertyIndex.DepotAddMaxCnt, 0);
        FIXEDNESSID depotBox = m_ContainerSystem.GetBox(self, m_DEPOT_BOX);
        if (!m_Kernel.Exists(depotBox)) {
            return 1;
        }
        
        // Positions are collected first and each item is then fetched by position and destroyed,
        // emptying the box.
        VarList posList = m_Kernel.GetBoxItemPos(depotBox);
        int size = posList.Size();
        for (int i = 0; i < size; i++) {
            FIXEDNESSID item = m_Kernel.GetBoxItem(depotBox, posList.IntValue(i));
            m_Kernel.DestroySelf(item);
        }
        return 1;
    }
    
    @Override
    public int GetDepotItemCount(FIXEDNESSID player, String ItemConfig) {
        FIXEDNESSID depotBox = m_ContainerSystem.GetBox(player, m_DEPOT_BOX);
        if (!m_Kernel.Exists(depotBox)) {
            // A player with no depot box counts as holding zero.
            return 0;
        }
        return m_ContainerSystem.GetItemCount(depotBox, ItemConfig);
    }
    
    @Override
    public String GetFoodBagID() {
        // Null if LoadResource returned before reading HomeAllCfg.ini.
        return m_FoodBagID;
    }
    
    ////读配置;
    void LoadResource() {
        
        // Reads two ini files under the work path. If the depot file fails or has no sections, it
        // returns early, leaving the level map empty and the later settings at their field initial
        // values.
        String workPath = m_Kernel.GetWorkPath();
        
        String depotPath = workPath + "/Resource/home/HomeDepotCfg.ini";
        Ini depot_ini = new Ini(depotPath);
        
        if (!depot_ini.LoadIniFile()) {
            m_Kernel.Trace("HomeDepotCfg.ini load err!");
            return;
        }
        
        int secCnt = depot_ini.GetSectionCount();
        if (secCnt <= 0) {
            m_Kernel.Trace("HomeDepotCfg.ini load err!");
            return;
        }
        
        // Sections are expected to be named 1 through secCnt, and a missing one is traced and
        // skipped. A non-numeric section name makes Integer.valueOf throw.
        for (int i = 0; i < secCnt; i++) {
            int secIndex = depot_ini.FindSection(Integer.toString(i + 1));
            if (secIndex == -1) {
                m_Kernel.Trace("HomeDepotCfg.ini err! section index:" + secIndex + "not find!!!!!!!!!!!!!!!!!!!!!!");
                continue;
            }
            
            Integer level = Integer.valueOf(depot_ini.GetSectionName(i));
            
            // Absent keys fall back to MaxGrain 100 and UnlockCount 0.
            int MaxGrain = Integer.valueOf(depot_ini.GetKeyValue(i, "MaxGrain", "100"));
            
            int UnlockCount = Integer.valueOf(depot_ini.GetKeyValue(i, "UnlockCount", "0"));
            
            DeportCfg dc = new DeportCfg();
            dc.maxgrain = MaxGrain;
            dc.addcnt = UnlockCount;
            
            m_DepotMap.put(level, dc);
        }
        
        String path = workPath + "/Resource/home/HomeAllCfg.ini";
        //配置文件路径
        Ini cfg = new Ini(path);
        //此处读取家园相关配置
        String homeSession = "HomeAllCfg";
        if (!cfg.LoadIniFile()) {
            m_Kernel.Trace("Load HomeAllCfg.ini err!");
            return;
        }
        
        // These override the field initial values only when the file loads. Absent keys give an
        // initial count of 1 and a cost of 1000, and non-numeric values throw.
        m_DepotInitCnt = Integer.valueOf(cfg.GetKeyValue(homeSession, "DepotInitCnt", "1"));
        m_DepotActCapital = Integer.valueOf(cfg.GetKeyValue(homeSession, "DepotActCapital", "1000"));
        m_FoodBagID = cfg.GetKeyValue(homeSession, "FoodBagID", "");
    }
    
}
