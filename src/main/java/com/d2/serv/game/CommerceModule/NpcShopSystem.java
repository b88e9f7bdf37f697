/*
 * Runs NPC shops. LoadResource reads per-NPC box layouts and priced stock from two ini files into
 * m_BoxContainersMap. OnNpcLoad uses that map to fill each NPC's boxes with priced items.
 * OnCustomShopView opens the box whose level range fits the player. The other handlers buy from or
 * sell to those boxes and the player's pack. The kernel, the singleton and the helper systems sit
 * in static fields so the static kernel callbacks can reach the instance map. Initialize must run
 * before ThreadInitialize, because handler registration and resource loading both go through
 * m_Kernel.
 */
package com.d2.serv.game.CommerceModule;

import com.d2.serv.game.Interface.IAsynSystem;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IIdentifySystem;
import com.d2.serv.game.Interface.IItemBaseSystem;
import com.d2.serv.game.Interface.INpcShopSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID_INIT;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PropertyIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class NpcShopSystem implements INpcShopSystem {
    /**
     * Held statically because every kernel callback below is a static method; m_This gives them
     * the instance that owns m_BoxContainersMap.
     */
    static IKernel m_Kernel;
    static NpcShopSystem m_This;

    // 定义助手
    static IAsynSystem m_AsynSystem;
    static IIdentifySystem m_IdentifySystem;
    static IContainerSystem m_ContainerSystem;
    static ICapitalSystem m_CapitalSystem;
    static IPackSystem m_PackSystem;
    static IItemBaseSystem m_ItemBaseSystem;

    /**
     * One stock line of a box: the item config id plus two parallel lists, where the price at
     * index k is paid in the currency type at the same index k.
     */
    private class NpcBoxItem {
        String m_Item;
        ArrayList<Integer> m_Prices = new ArrayList<Integer>();
        ArrayList<Integer> m_PriceTypes = new ArrayList<Integer>();

        NpcBoxItem() {
        }
    }

    /**
     * One shop box of an NPC: its name, class and the inclusive player-level range it serves, plus
     * the stock created into it on NPC load.
     */
    private class NpcBox {
        ArrayList<NpcBoxItem> m_Items = new ArrayList<NpcBoxItem>();
        int m_MaxLevel;
        int m_MinLevel;
        String m_BoxClass;
        String m_BoxName;

        NpcBox() {
        }
    }

    /**
     * All boxes configured for one NPC, kept in ini order; OpenNpcShop picks the first box whose
     * range matches, so this order matters.
     */
    private class BoxContainer {
        ArrayList<NpcBox> m_Boxs = new ArrayList<NpcBox>();

        BoxContainer() {
        }
    }

    /**
     * Keyed by the BelongNPC ini value, which must equal the kernel config id of the NPC
     * (GetConfig) for lookups in OnNpcLoad and OpenNpcShop to hit.
     */
    Map<String, BoxContainer> m_BoxContainersMap = new HashMap<String, BoxContainer>();

    @Override
    public boolean Initialize(IKernel kernel) {
        m_Kernel = kernel;
        m_This = this;
        // Helpers are looked up by module name, so those modules must already be registered with
        // the kernel when Initialize runs.
        m_AsynSystem = (IAsynSystem) m_Kernel.FindModule("AsynSystem");
        m_IdentifySystem = (IIdentifySystem) m_Kernel.FindModule("IdentifySystem");
        m_ContainerSystem = (IContainerSystem) m_Kernel.FindModule("ContainerSystem");
        m_CapitalSystem = (ICapitalSystem) m_Kernel.FindModule("CapitalSystem");
        m_PackSystem = (IPackSystem) m_Kernel.FindModule("PackSystem");
        m_ItemBaseSystem = (IItemBaseSystem) m_Kernel.FindModule("ItemBaseSystem");

        return false;
    }

    @Override
    public boolean ThreadInitialize(IKernel kernel) {
        // Each handler is bound by its method name string, so renaming a handler method requires
        // changing the matching string here too.
        m_Kernel.AddCustom(66, 3, this.getClass(), "OnCustomBuyItem");
        m_Kernel.AddCustom(62, 3, this.getClass(), "OnCustomSellItem");
        m_Kernel.AddCustom(129, 3, this.getClass(), "OnCustomBuyAllEquip");
        m_Kernel.AddCustom(127, 3, this.getClass(), "OnCustomSellAllItem");

        m_Kernel.AddCustom(67, 3, this.getClass(), "OnCustomShopView");
        m_Kernel.AddCallBack("Npc", "OnLoadAfter", 4, this.getClass(), "OnNpcLoad");
        // Loads after the handlers are registered; the boolean result is not checked, so a failed
        // load leaves the map empty and NPCs get no shop boxes or stock.
        LoadResource();
        return false;
    }

    @Override
    public boolean Destroy() {
        return false;
    }

    /**
     * Sells part of a pack stack to the shop. The args are view id, slot index and amount. The
     * request is refused while an async wait is pending, for a non-positive amount, an unknown
     * view, an item outside a pack box, a stack smaller than the amount, or an item CanSell
     * rejects. Payment is ItemPrice times amount in currency 0. Example: price 15, amount 4, stack
     * 10 pays 60 and leaves 6.
     */
    public static int OnCustomSellItem(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
        int viewid = args.IntValue(0);
        int index = args.IntValue(1);
        int amount = args.IntValue(2);
        if (m_AsynSystem.IsWait(self)) {
            return 1;
        }
        if (amount < 1) {
            return 1;
        }
        // 不是指定了浏览对象
        if (!m_Kernel.FindView(self, viewid)) {
            return 1;
        }
        FIXEDNESSID box = m_Kernel.GetViewBox(self, viewid);
        FIXEDNESSID item = m_Kernel.GetBoxItem(box, index);
        FIXEDNESSID srcBox = m_Kernel.Parent(item);
        // 要卖掉东西不在背包
        if (!m_Kernel.IsClass(srcBox, ClassIndex.CLASS_PACKBOX)) {
            return 1;
        }
        int foldnum = m_Kernel.QueryInt(item, PropertyIndex.ItemFoldNum);
        // 卖的数量不足
        if (foldnum < amount) {
            return 1;
        }
        // 物品是否可以卖
        if (!m_ItemBaseSystem.CanSell(item)) {
            return 1;
        }
        int singleprice = m_Kernel.QueryInt(item, PropertyIndex.ItemPrice);
        // Plain int multiplication; price and amount both come from the item and the client.
        int cost = singleprice * amount;
        VarList arg = new VarList();
        arg.AddString(m_Kernel.QueryString(item, PropertyIndex.ItemName));
        arg.AddInt(cost);
        // The notice is sent before the stack shrinks and before the money is added.
        m_Kernel.SysInfo(self, 2, "FeedBack_Common_008", arg);
        m_Kernel.IncInt(item, PropertyIndex.ItemFoldNum, -1 * amount);
        String note = "sell to shop:";
        note += m_Kernel.QueryString(item, PropertyIndex.ItemName);
        note += "::";
        note += amount;
        // The note records the item name and amount in the form "sell to shop:name::amount".
        m_CapitalSystem.IncCapital(self, 0, cost, 60, note);
        return 1;
    }

    /**
     * Routes a purchase by the name of the box behind the view. Args 1 and 2 (index, amount) are
     * read again inside each branch handler from the same args list.
     */
    public static int OnCustomBuyItem(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
        int viewid = args.IntValue(0);
        args.IntValue(1);
        int amount = args.IntValue(2);
        if (m_AsynSystem.IsWait(self)) {
            return 1;
        }
        if (amount < 1) {
            return 1;
        }
        if (!m_Kernel.FindView(self, viewid)) {
            return 1;
        }
        FIXEDNESSID box = m_Kernel.GetViewBox(self, viewid);
        String boxname = m_Kernel.QueryString(box, PropertyIndex.BoxName);
        // The first two refresh boxes match the exact name, while the third matches any name
        // ending in RefreshShopBox_3; every other box is treated as a normal NPC shop.
        if (boxname.equals("RefreshShopBox_1")) {
            m_This.RefreshShopSell(self, box, args);
        } else if (boxname.equals("RefreshShopBox_2")) {
            m_This.RefreshShopSeniorSell(self, box, args);
        } else if (boxname.endsWith("RefreshShopBox_3")) {
            m_This.RefreshBlackShop(self, box, args);
        } else {

            m_This.NormalShopSell(self, box, args);
        }
        return 1;
    }

    /**
     * Buys every item in view 34, 35 or 36 at once. It sums ItemSellPrice0, 2 and 3 over all
     * existing items. Example: items priced 100 and 50 in currency 0 give sellcost0 = 150. It then
     * checks that the pack fits all items and that every needed currency suffices, deducts
     * currencies 0, 2 and 3 in that order, and moves the box's own item objects into the pack.
     */
    public static int OnCustomBuyAllEquip(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
        int view = args.IntValue(0);
        if (!(view == 34 || view == 35 || view == 36)) {
            return 1;
        }
        FIXEDNESSID box = m_Kernel.GetViewBox(self, view);
        if (!m_Kernel.Exists(box)) {
            return 1;
        }

        // GetBoxItemPos yields the occupied slot positions; each one is turned back into an item
        // below.
        VarList vars = m_Kernel.GetBoxItemPos(box);
        if (vars.Size() <= 0) {
            return 1;
        }
        ArrayList<FIXEDNESSID> items = new ArrayList<FIXEDNESSID>();
        int sellcost0 = 0;
        int sellcost2 = 0;
        int sellcost3 = 0;
        for (int i = 0; i < vars.Size(); i++) {
            FIXEDNESSID it = m_Kernel.GetBoxItem(box, vars.IntValue(i));
            if (m_Kernel.Exists(it)) {
                sellcost0 += m_Kernel.QueryInt(it, PropertyIndex.ItemSellPrice0);
                sellcost2 += m_Kernel.QueryInt(it, PropertyIndex.ItemSellPrice2);
                sellcost3 += m_Kernel.QueryInt(it, PropertyIndex.ItemSellPrice3);
                items.add(it);
            }
        }
        if (items.size() <= 0) {
            return 1;
        }
        // 检查背包空间和钱够不够，然后作扣钱处理
        if (!m_PackSystem.CheckPackPlaceItems(self, items)) {
            m_Kernel.SysInfo(self, 1, "allbuy_sysinfo_001", null);
            return 1;
        }

        // All three funds checks run before any deduction, so a shortage in a later currency stops
        // the purchase before an earlier currency is charged.
        if (sellcost0 > 0 && m_CapitalSystem.CanDecCapital(self, 0, sellcost0, 48) < sellcost0) {
            return 1;
        }

        if (sellcost2 > 0 && m_CapitalSystem.CanDecCapital(self, 2, sellcost2, 48) < sellcost2) {
            return 1;
        }

        if (sellcost3 > 0 && m_CapitalSystem.CanDecCapital(self, 3, sellcost3, 48) < sellcost3) {
            return 1;
        }

        String note = "box:" + m_Kernel.QueryString(box, PropertyIndex.BoxName);
        // 开始扣钱
        if (sellcost0 > 0 && m_CapitalSystem.DecCapital(self, 0, sellcost0, 48, note) < sellcost0) {
            return 1;
        }

        if (sellcost2 > 0 && m_CapitalSystem.DecCapital(self, 2, sellcost2, 48, note) < sellcost2) {
            return 1;
        }

        if (sellcost3 > 0 && m_CapitalSystem.DecCapital(self, 3, sellcost3, 48, note) < sellcost3) {
            return 1;
        }
        // 开始放到背包
        m_PackSystem.AutoPlacePackItems(self, items);
        return 1;
    }

    /*** 卖掉背包中所有物品逻辑 ***/
    public static int OnCustomSellAllItem(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
        int viewId = args.IntValue(0);
        int count = args.IntValue(1);
        if (viewId < 0) {
            return 1;
        }
        if (count <= 0 || count != args.Size() - 2) {
            return 1;
        }
        FIXEDNESSID box = m_Kernel.GetViewBox(self, viewId);
        if (!m_Kernel.Exists(box) || !m_Kernel.IsClass(box, ClassIndex.CLASS_PACKBOX)) {
            return 1;
        }
        VarList vars = m_Kernel.GetBoxItemPos(box);
        if (vars.Size() <= 0) {
            return 1;
        }
        int sellType = 0;
        int sellValue = 0;
        ArrayList<FIXEDNESSID> items = new ArrayList<FIXEDNESSID>();
        StringBuilder sb = new StringBuilder();
        HashSet<Integer> soldIndexes = new HashSet<Integer>();
        for (int i = 0; i < count; i++) {
            FIXEDNESSID it = m_Kernel.GetBoxItem(box, args.IntValue(i + 2));
            // soldIndexes.add is reached only for existing, sellable items and returns false for a
            // repeated slot, so a slot listed twice is paid only once.
            if (m_Kernel.Exists(it) && m_ItemBaseSystem.CanSell(it) && soldIndexes.add(args.IntValue(i + 2))) {
                int price = m_Kernel.QueryInt(it, PropertyIndex.ItemPrice);
                int itemcount = m_Kernel.QueryInt(it, PropertyIndex.ItemFoldNum);
                if (itemcount > 0) {
                    price = price * itemcount;
                }
                sellValue += price;
                items.add(it);
                // The capital note collects "config_count," for each sold item, for example
                // "a_3,b_1,".
                sb.append(m_Kernel.GetConfig(it));
                sb.append("_");
                sb.append(itemcount);
                sb.append(",");
            }
        }
        if (items.size() <= 0) {
            return 1;
        }
        // The money is added before the items are destroyed; the Exists check in the loop below
        // skips any item that is already gone.
        m_CapitalSystem.IncCapital(self, sellType, sellValue, 49, sb.toString());
        VarList v = new VarList();
        v.AddString("Common_Money" + sellType);
        v.AddInt(sellValue);
        m_Kernel.SysInfo(self, 1, "allbuy_sysinfo_002", v);
        // 删除物品
        for (int i = 0; i < items.size(); i++) {
            FIXEDNESSID item = items.get(i);
            if (m_Kernel.Exists(item)) {
                m_Kernel.DestroySelf(item);
            }
        }
        return 1;
    }

    /**
     * Only view 9 is handled; args[1] must be an existing object whose kernel type is 4 before the
     * NPC shop opens.
     */
    public static int OnCustomShopView(FIXEDNESSID self, FIXEDNESSID parent, VarList args) {
        int viewid = args.IntValue(0);
        if (viewid == 9) {
            FIXEDNESSID npc = args.ObjectValue(1);
            if (!m_Kernel.Exists(npc)) {
                return 1;
            }
            if (m_Kernel.Type(npc) != 4) {
                return 1;
            }

            m_This.OpenNpcShop(npc, self);
        }

        return 1;
    }

    /**
     * Shows the player the first configured box whose inclusive level range contains the player's
     * level. Example: boxes 1-30 then 31-60 and level 31 pick the second box. If the NPC lacks
     * that box, it returns at once without trying later ranges. The old view 9 is removed before
     * the new box is added under the same id.
     */
    private int OpenNpcShop(FIXEDNESSID npc, FIXEDNESSID player) {
        String configid = m_Kernel.GetConfig(npc);
        if (!m_This.m_BoxContainersMap.containsKey(configid)) {
            return 1;
        }
        BoxContainer bc = m_This.m_BoxContainersMap.get(configid);
        int selfLevel = m_Kernel.QueryInt(player, PropertyIndex.Level);
        for (int i = 0; i < bc.m_Boxs.size(); i++) {
            NpcBox nb = bc.m_Boxs.get(i);
            if (selfLevel >= nb.m_MinLevel && selfLevel <= nb.m_MaxLevel) {
                int index = m_Kernel.FindBoxIndex(npc, nb.m_BoxName);
                if (index == -1) {
                    return 1;
                }
                FIXEDNESSID box = m_Kernel.GetBox(npc, index);
                m_Kernel.RemoveView(player, 9);
                m_Kernel.AddView(player, box, 9);
                return 1;

            }
        }
        return 1;
    }

    /**
     * Creates each configured box that the NPC does not have yet, passing 200 as the size
     * argument, and tags it with the level range. Boxes that already exist are left untouched, so
     * loading the same NPC again adds no extra stock. Each stock item is created from its config
     * id and placed automatically; an item that cannot be placed is destroyed.
     */
    public static int OnNpcLoad(FIXEDNESSID npc, FIXEDNESSID parent, VarList args) {
        String configid = m_Kernel.GetConfig(npc);
        if (m_This.m_BoxContainersMap.containsKey(configid)) {
            BoxContainer bc = m_This.m_BoxContainersMap.get(configid);
            for (int i = 0; i < bc.m_Boxs.size(); i++) {
                NpcBox nb = bc.m_Boxs.get(i);
                int boxindex = m_Kernel.FindBoxIndex(npc, nb.m_BoxName);
                if (boxindex == -1) {
                    FIXEDNESSID npcbox = m_Kernel.CreateBox(npc, nb.m_BoxName, nb.m_BoxClass,
                            200);
                    m_Kernel.SetInt(npcbox, PropertyIndex.MaxItemLevel, nb.m_MaxLevel);
                    m_Kernel.SetInt(npcbox, PropertyIndex.MinItemLevel, nb.m_MinLevel);
                    for (int j = 0; j < nb.m_Items.size(); j++) {
                        NpcBoxItem nitem = nb.m_Items.get(j);
                        String stritem = nitem.m_Item;
                        FIXEDNESSID item = m_Kernel.Create(stritem);
                        if (m_Kernel.Exists(item)) {
                            if (m_ContainerSystem.AutoPlaceItemToBox(npcbox, item) < 0) {
                                m_Kernel.DestroySelf(item);
                            } else {
                                // All four sell prices are zeroed first so only currencies listed
                                // in the config carry a price; an item priced only in type 2 then
                                // costs nothing in types 0, 1 and 3.
                                m_Kernel.SetInt(item, PropertyIndex.ItemSellPrice0, 0);
                                m_Kernel.SetInt(item, PropertyIndex.ItemSellPrice1, 0);
                                m_Kernel.SetInt(item, PropertyIndex.ItemSellPrice2, 0);
                                m_Kernel.SetInt(item, PropertyIndex.ItemSellPrice3, 0);
                                // Each shop item is given binding status 1.
                                m_Kernel.SetInt(item, PropertyIndex.ItemBindingStatus, 1);
                                // Config pairs are applied in order, so a repeated currency type
                                // keeps the last price; type 4, which the loader accepts, sets
                                // nothing here.
                                for (int k = 0; k < nitem.m_Prices.size(); k++) {
                                    int ptype = nitem.m_PriceTypes.get(k);
                                    if (ptype == 0) {
                                        m_Kernel.SetInt(item, PropertyIndex.ItemSellPrice0, nitem.m_Prices.get(k));
                                    } else if (ptype == 1) {
                                        m_Kernel.SetInt(item, PropertyIndex.ItemSellPrice1, nitem.m_Prices.get(k));
                                    } else if (ptype == 2) {
                                        m_Kernel.SetInt(item, PropertyIndex.ItemSellPrice2, nitem.m_Prices.get(k));
                                    } else if (ptype == 3) {
                                        m_Kernel.SetInt(item, PropertyIndex.ItemSellPrice3, nitem.m_Prices.get(k));
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
        return 1;
    }

    /**
     * 交易扣钱检查
     */
    private boolean CheckMoney(FIXEDNESSID self, FIXEDNESSID item, int amount, int type) {

        int sellcost0 = m_Kernel.QueryInt(item, PropertyIndex.ItemSellPrice0) * amount;
        int sellcost2 = m_Kernel.QueryInt(item, PropertyIndex.ItemSellPrice2) * amount;
        int sellcost3 = m_Kernel.QueryInt(item, PropertyIndex.ItemSellPrice3) * amount;

        if (sellcost0 != 0
                && m_CapitalSystem.CanDecCapital(self, 0, sellcost0, 52) < sellcost0) {
            return false;
        } else if (sellcost2 != 0
                && m_CapitalSystem.CanDecCapital(self, 2, sellcost2, 52) < sellcost2) {
            return false;
        } else if (sellcost3 != 0
                && m_CapitalSystem.CanDecCapital(self, 3, sellcost3, 52) < sellcost3) {
            return false;
        }
        return true;
    }

    /**
     * 扣钱
     */
    private void CostMoney(FIXEDNESSID self, FIXEDNESSID item, int amount, int type) {
        int sellcost0 = m_Kernel.QueryInt(item, PropertyIndex.ItemSellPrice0) * amount;
        int sellcost2 = m_Kernel.QueryInt(item, PropertyIndex.ItemSellPrice2) * amount;
        int sellcost3 = m_Kernel.QueryInt(item, PropertyIndex.ItemSellPrice3) * amount;
        int captype = 0, capvalue = 0;
        if (sellcost0 != 0) {
            m_CapitalSystem.DecCapital(self, 0, sellcost0, 52, String.valueOf(type),
                    "buy item:" + m_Kernel.GetConfig(item) + " acount:" + amount);
            captype = 0;
            capvalue = sellcost0;

        }
        if (sellcost2 != 0) {
            m_CapitalSystem.DecCapital(self, 2, sellcost2, 52, String.valueOf(type),
                    "buy item:" + m_Kernel.GetConfig(item) + " acount:" + amount);
            captype = 2;
            capvalue = sellcost2;
        }
        if (sellcost3 != 0) {
            m_CapitalSystem.DecCapital(self, 3, sellcost3, 52, String.valueOf(type),
                    "buy item:" + m_Kernel.GetConfig(item) + " acount:" + amount);
            captype = 3;
            capvalue = sellcost3;
        }

        VarList sys = new VarList();
        sys.AddString(m_Kernel.QueryString(item, PropertyIndex.ItemName));
        sys.AddInt(amount);
        sys.AddString(LogicTool.GetCapitalName(captype));
        sys.AddInt(capvalue);
        m_Kernel.SysInfo(self, 1, "lang_BuyInfo", sys);
    }

    /**
     * 重置商店买东西
     */
    private void RefreshShopSell(FIXEDNESSID self, FIXEDNESSID box, VarList args) {
        args.IntValue(0);
        int index = args.IntValue(1);
        int amount = args.IntValue(2);

        // 查找物品
        FIXEDNESSID item = m_Kernel.GetBoxItem(box, index);
        if (!m_Kernel.Exists(item)) {
            return;
        }

        // 只能购买叠加数量为1的物品
        if (m_Kernel.QueryInt(item, PropertyIndex.ItemFoldNum) != 1) {
            return;
        }

        ArrayList ralist = new ArrayList();
        ArrayList alist = new ArrayList();
        alist.add(item);
        // 检查、背包是否放的下
        if (!m_PackSystem.CheckPackPlaceItems(self, alist, ralist)) {
            return;
        }

        // 检查扣钱
        if (!m_This.CheckMoney(self, item, amount, 1)) {
            return;
        }
        // 开始扣钱
        m_This.CostMoney(self, item, amount, 1);

        // 开始放到背包
        m_PackSystem.AutoPlacePackItems(self, alist);

        if (m_Kernel.QueryInt(self, PropertyIndex.IsCompleteRookieTask) == 0) {
            VarList RookieTaskVar = new VarList();
            RookieTaskVar.AddInt(2002);
            m_Kernel.Command(self, 71, RookieTaskVar);
        }
    }

    /**
     * 高等重置商店
     */
    private void RefreshShopSeniorSell(FIXEDNESSID self, FIXEDNESSID box, VarList args) {

        args.IntValue(0);
        int index = args.IntValue(1);
        int amount = args.IntValue(2);

        // 查找物品
        FIXEDNESSID item = m_Kernel.GetBoxItem(box, index);

        // The == here compares references, so this return only happens when GetBoxItem hands back
        // that same object.
        if (item == FIXEDNESSID_INIT.FIXEDNESSID_INIT()) {
            return;
        }

        // 只能购买叠加数量为1的物品
        if (m_Kernel.QueryInt(item, PropertyIndex.ItemFoldNum) != 1) {
            return;
        }

        ArrayList ralist = new ArrayList();
        ArrayList alist = new ArrayList();
        alist.add(item);
        // 检查、背包是否放的下
        if (!m_PackSystem.CheckPackPlaceItems(self, alist, ralist)) {
            return;
        }

        // 检查扣钱
        if (!m_This.CheckMoney(self, item, amount, 2)) {
            return;
        }
        // 开始扣钱
        m_This.CostMoney(self, item, amount, 2);

        // 开始放到背包
        m_PackSystem.AutoPlacePackItems(self, alist);
    }

    /**
     * 黑市商人
     */
    private void RefreshBlackShop(FIXEDNESSID self, FIXEDNESSID box, VarList args) {
        args.IntValue(0);
        int index = args.IntValue(1);
        int amount = args.IntValue(2);

        // 查找物品
        FIXEDNESSID item = m_Kernel.GetBoxItem(box, index);
        if (!m_Kernel.Exists(item)) {
            return;
        }

        // 只能购买叠加数量为1的物品
        if (m_Kernel.QueryInt(item, PropertyIndex.ItemFoldNum) != 1) {
            return;
        }

        ArrayList ralist = new ArrayList();
        ArrayList alist = new ArrayList();
        alist.add(item);
        // 检查、背包是否放的下
        if (!m_PackSystem.CheckPackPlaceItems(self, alist, ralist)) {
            return;
        }

        // 检查扣钱
        if (!m_This.CheckMoney(self, item, amount, 1)) {
            return;
        }
        // 开始扣钱
        m_This.CostMoney(self, item, amount, 1);

        // 开始放到背包
        m_PackSystem.AutoPlacePackItems(self, alist);

        if (m_Kernel.QueryInt(self, PropertyIndex.IsCompleteRookieTask) == 0) {
            VarList RookieTaskVar = new VarList();
            RookieTaskVar.AddInt(2004);
            m_Kernel.Command(self, 71, RookieTaskVar);
        }
    }

    /**
     * 普通 NPC 商店型
     */
    private void NormalShopSell(FIXEDNESSID self, FIXEDNESSID box, VarList args) {
        args.IntValue(0);
        int index = args.IntValue(1);
        int amount = args.IntValue(2);

        // 查找物品
        FIXEDNESSID item = m_Kernel.GetBoxItem(box, index);
        if (!m_Kernel.Exists(item)) {
            return;
        }
        // 检查扣钱
        if (!m_This.CheckMoney(self, item, amount, 0)) {
            return;
        }

        ArrayList ralist = new ArrayList();
        int maxFoldNum = m_Kernel.QueryInt(item, PropertyIndex.ItemMaxFoldNum);
        // 不可叠加的物品，每个单独复制后放入背包
        if (maxFoldNum == 1) {
            ArrayList<FIXEDNESSID> alist = new ArrayList<FIXEDNESSID>();
            // 购买多个物品
            for (int i = 0; i < amount; i++) {
                // The pack check runs after every clone; the clone that no longer fits stays in
                // alist, so the same list fails the check below and every clone is destroyed.
                FIXEDNESSID itemnew = m_Kernel.CloneObject(item);
                alist.add(itemnew);
                if (!m_PackSystem.CheckPackPlaceItems(self, alist, new ArrayList())) {
                    break;
                }
            }

            // 检查、背包是否放的下
            if (!m_PackSystem.CheckPackPlaceItems(self, alist, ralist)) {
                for (int i = 0; i < alist.size(); i++) {
                    m_Kernel.DestroySelf(alist.get(i));
                }
                return;
            }
            // 开始放到背包
            m_PackSystem.AutoPlacePackItems(self, alist);
        } else {
            // 背包放置物品
            ArrayList<FIXEDNESSID> alist1 = new ArrayList<FIXEDNESSID>();
            // 需要多少个最大物品
            int maxcount = amount / maxFoldNum;
            for (int i = 0; i < maxcount; i++) {
                FIXEDNESSID itemnew = m_Kernel.CloneObject(item);
                // 设置数量
                m_Kernel.SetInt(itemnew, PropertyIndex.ItemFoldNum, maxFoldNum);
                alist1.add(itemnew);
                if (!m_PackSystem.CheckPackPlaceItems(self, alist1, new ArrayList())) {
                    break;
                }
            }
            // 放入不足物品的
            int appcount = amount % maxFoldNum;
            if (appcount != 0) {
                FIXEDNESSID itemnewap = m_Kernel.CloneObject(item);
                // 设置数量
                m_Kernel.SetInt(itemnewap, PropertyIndex.ItemFoldNum, appcount);
                alist1.add(itemnewap);
            }
            if (!m_PackSystem.CheckPackPlaceItems(self, alist1, ralist)) {
                for (int i = 0; i < alist1.size(); i++) {
                    m_Kernel.DestroySelf(alist1.get(i));
                }
                return;
            }
            // 开始放到背包
            m_PackSystem.AutoPlacePackItems(self, alist1);
        }

        // 开始扣钱
        m_This.CostMoney(self, item, amount, 0);
        SendRookieBuymedicalItem(self, item);
    }

    /**
     * 购买药品给新手任务发送消息
     */
    void SendRookieBuymedicalItem(FIXEDNESSID self, FIXEDNESSID item) {

        if (!m_Kernel.IsClass(item, ClassIndex.CLASS_PHARMACYITEM)) {
            return;
        }
        if (m_Kernel.QueryInt(self, PropertyIndex.IsCompleteRookieTask) == 0) {
            {
                VarList msg = new VarList();
                msg.AddInt(2017);
                m_Kernel.Command(self, 71, msg);

            }
        }
    }

    /**
     * 读取资源
     */
    boolean LoadResource() {
        String workpath = m_Kernel.GetWorkPath();

        String path = workpath + "/Resource/commerce/npcbox.ini";
        Ini ini = new Ini(path);
        if (!ini.LoadIniFile()) {
            // 加载失败
            m_Kernel.Trace(ini + " load err!!");
            return false;
        }
        path = workpath + "/Resource/commerce/npcboxitem.ini";
        Ini iniitem = new Ini(path);
        if (!iniitem.LoadIniFile()) {
            // 加载失败
            m_Kernel.Trace(iniitem + " load err!!");
            return false;
        }
        for (int i = 0; i < ini.GetSectionCount(); i++) {
            // 属于那个NPC的
            String npcname = ini.GetKeyValue(i, "BelongNPC", "");
            // Several sections may name the same NPC; their boxes are appended to one container in
            // file order.
            if (!m_BoxContainersMap.containsKey(npcname)) {
                m_BoxContainersMap.put(npcname, new BoxContainer());
            }
            BoxContainer boxcontainer = m_BoxContainersMap.get(npcname);
            NpcBox npcbox = new NpcBox();
            // 读刚npc所属的BOX
            npcbox.m_BoxClass = ini.GetKeyValue(i, "BoxClass", "");
            // Integer.parseInt throws NumberFormatException on the empty default, so MaxLevel and
            // MinLevel must be present and numeric in every section.
            npcbox.m_MaxLevel = Integer.parseInt(ini.GetKeyValue(i, "MaxLevel", ""));
            npcbox.m_MinLevel = Integer.parseInt(ini.GetKeyValue(i, "MinLevel", ""));
            npcbox.m_BoxName = ini.GetKeyValue(i, "BoxName", "");
            // 读取npcbox里的物品
            for (int j = 0; j < iniitem.GetKeyCount(npcbox.m_BoxName); j++) {

                // 获取这个箱子的物品
                int secindex = iniitem.FindSection(npcbox.m_BoxName);
                // 格式: 物品,价格,货币类型[,价格,货币类型...]
                String strtemp = iniitem.GetKeyValue(secindex, j, "");
                // Lines with fewer than three fields are skipped without a trace.
                String[] strary = strtemp.split(",");

                if (strary.length >= 3) {
                    NpcBoxItem npcItem = new NpcBoxItem();
                    npcItem.m_Item = strary[0];// 具体物品
                    // k advances by two per pass (loop step plus the k++ at the end), reading
                    // price/type pairs: "Sword,100,0,5,2" gives prices [100,5] and types [0,2].
                    for (int k = 1; k < strary.length; k++) {
                        // 读取资费
                        if ("0".equals(strary[k])) {
                            m_Kernel.Trace("shop item price:0?");
                        }
                        int ptype = Integer.parseInt(strary[k + 1]);
                        // Types 0 to 4 are kept. A pair with any other type is traced and dropped,
                        // and both parallel lists skip it together so their indexes stay aligned.
                        if (ptype >= 0 && ptype <= 4) {
                            npcItem.m_Prices.add(Integer.parseInt(strary[k]));
                            npcItem.m_PriceTypes.add(Integer.parseInt(strary[k + 1]));
                        } else {
                            m_Kernel.Trace("shop item capitaltype <0 >4");
                        }
                        k++;
                    }
                    npcbox.m_Items.add(npcItem);
                }
            }
            boxcontainer.m_Boxs.add(npcbox);
        }
        return true;
    }
}
