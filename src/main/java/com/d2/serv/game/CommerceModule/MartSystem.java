/*
 * Runs the player-facing side of a marketplace: listings of owned items, stock (buy-order)
 * postings, a per-player depot of pending deliveries, and payouts of earnings. Client requests
 * registered in ThreadInitialize (the OnCustom handlers) check the player's state, often call
 * m_AsynSystem.BeginWait, and forward a message to the SERVER_MART domain. Results arrive as
 * Player commands (the OnCommand handlers), which update the player's SaleItemRec, StockItemRec
 * and MartDepotRec records and capital, and usually call EndWait. All handlers share the static
 * module references set in Initialize and reach the instance helpers through m_This, so Initialize
 * must run before any handler.
 */
package com.d2.serv.game.CommerceModule;

import com.d2.serv.game.Interface.IAsynSystem;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IIdentifySystem;
import com.d2.serv.game.Interface.IItemBaseSystem;
import com.d2.serv.game.Interface.IMailSystem;
import com.d2.serv.game.Interface.IMartSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Interface.IRefreshSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID_INIT;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PlaceItemInfo;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;

/**
 * Every handler is a static method looked up by name at registration, so renaming one breaks its
 * callback without a compile error.
 */
public class MartSystem implements IMartSystem {
    /**
     * Kernel handle shared by every static handler; it is null until Initialize runs.
     */
    static IKernel m_Kernel;

    /**
     * Per-player busy flag: BeginWait fails while a request is in flight, which stops a second
     * mart request from starting before the first is answered.
     */
    static IAsynSystem m_AsynSystem = null;
    static IContainerSystem m_ContainerSystem = null;
    static IPackSystem m_PackSystem = null;
    static ICapitalSystem m_CapitalSystem = null;
    static IMailSystem m_MailSystem = null;
    static IRefreshSystem m_RefreshSystem = null;
    static IItemBaseSystem m_ItemBaseSystem = null;
    static IIdentifySystem m_IdentifySystem = null;

    /**
     * Instance kept so static handlers can call the non-static helpers CanUseMart, CanSale,
     * GetCharge and the record-name builders.
     */
    static MartSystem m_This = null;

    /**
     * Minimum character level for listing an item in OnCustomMartSale; the same value fills the
     * Mart_Sysinfo_019 message.
     */
    static int LevelLimit = 5;

    /**
     * Resolves every dependent module by its registered name and stores it statically; a name with
     * no module leaves that field as whatever FindModule returns for a miss.
     */
    public boolean Initialize(IKernel kernel) {
        m_Kernel = kernel;
        m_AsynSystem = (IAsynSystem) m_Kernel.FindModule("AsynSystem");
        m_ContainerSystem = (IContainerSystem) m_Kernel.FindModule("ContainerSystem");
        m_PackSystem = (IPackSystem) m_Kernel.FindModule("PackSystem");
        m_CapitalSystem = (ICapitalSystem) m_Kernel.FindModule("CapitalSystem");
        m_MailSystem = (IMailSystem) m_Kernel.FindModule("MailSystem");
        m_RefreshSystem = (IRefreshSystem) m_Kernel.FindModule("RefreshSystem");
        m_ItemBaseSystem = (IItemBaseSystem) m_Kernel.FindModule("ItemBaseSystem");
        m_IdentifySystem = (IIdentifySystem) m_Kernel.FindModule("IdentifySystem");

        m_This = this;

        return false;
    }

    /**
     * Binds client custom ids and Player command ids to handlers by method name; the number after
     * each id is passed through unchanged to the kernel.
     */
    public boolean ThreadInitialize(IKernel kernel) {
        // Runs after the player is loaded so the mart box, view and domain sync in
        // OnPlayerLoadAfter see the loaded properties.
        m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, getClass(), "OnPlayerLoadAfter");
        m_Kernel.AddCustom(250, 3, getClass(), "OnCustomMartSale");
        m_Kernel.AddCustom(251, 3, getClass(), "OnCustomMartShow");
        m_Kernel.AddCustom(252, 3, getClass(), "OnCustomMartBuy");
        m_Kernel.AddCustom(254, 3, getClass(), "OnCustomMartRecycle");
        m_Kernel.AddCustom(255, 3, getClass(), "OnCustomMartView");
        m_Kernel.AddCustom(428, 3, getClass(), "OnCustomMartDepotView");
        m_Kernel.AddCustom(256, 3, getClass(), "OnCustomMartGain");
        m_Kernel.AddCustom(420, 3, getClass(), "OnCustomStockNew");
        m_Kernel.AddCustom(421, 3, getClass(), "OnCustomQueryStock");
        m_Kernel.AddCustom(422, 3, getClass(), "OnCustomStockSale");
        m_Kernel.AddCustom(424, 3, getClass(), "OnCustomStockOff");
        m_Kernel.AddCustom(426, 3, getClass(), "OnCustomDepotSale");
        m_Kernel.AddCustom(427, 3, getClass(), "OnCustomDepotStock");
        m_Kernel.AddCustom(425, 3, getClass(), "OnCustomDepotGet");

        // Commands 157 and 153 restore and update the player's pending mart capital; the rest
        // apply results of sales, purchases, stock and depot actions.
        m_Kernel.AddCommand("Player", 157, 3, getClass(), "OnCommandPlayerLoad");
        m_Kernel.AddCommand("Player", 153, 3, getClass(), "OnCommandSetCapital");

        m_Kernel.AddCommand("Player", 150, 3, getClass(), "OnCommandSale");
        m_Kernel.AddCommand("Player", 151, 3, getClass(), "OnCommandCheckBuyBak");
        m_Kernel.AddCommand("Player", 154, 3, getClass(), "OnCommandSellOut");
        m_Kernel.AddCommand("Player", 155, 3, getClass(), "OnCommandRecycle");
        m_Kernel.AddCommand("Player", 156, 3, getClass(), "OnCommandGain");
        m_Kernel.AddCommand("Player", 158, 3, getClass(), "OnCommandGetQuality");
        m_Kernel.AddCommand("Player", 163, 3, getClass(), "OnCommandStockNew");
        m_Kernel.AddCommand("Player", 160, 3, getClass(), "OnCommandStockGain");
        m_Kernel.AddCommand("Player", 162, 3, getClass(), "OnCommandStockOff");
        m_Kernel.AddCommand("Player", 167, 3, getClass(), "OnCommandDepotAdd");
        m_Kernel.AddCommand("Player", 168, 3, getClass(), "OnCommandRecTimeOut");
        m_Kernel.AddCommand("Player", 169, 3, getClass(), "OnCommandRecDel");
        m_Kernel.AddCommand("Player", 149, 3, getClass(), "OnCommandGetCheck");
        m_Kernel.AddCommand("Player", 165, 3, getClass(), "OnCommandDelSaleRow");

        m_Kernel.AddCommand("Player", 166, 3, getClass(), "OnCommandStockBack");
        m_Kernel.AddCommand("Player", 148, 3, getClass(), "OnCommandStockDestroyItem");

        return false;
    }

    public boolean Destroy() {
        return false;
    }


    /**
     * Makes sure the player owns a "MartBox" container and that it is shown in view 19, then asks
     * the mart domain (message 7) to resync using the player's name and the two stored serials.
     */
    public static int OnPlayerLoadAfter(FIXEDNESSID player, FIXEDNESSID send, VarList args) {
        int index = m_Kernel.FindBoxIndex(player, "MartBox");
        // A freshly created box is looked up again because CreateBox's result is not used; the
        // second FindBoxIndex gives the index GetBox needs.
        if (-1 == index) {
            m_Kernel.CreateBox(player, "MartBox", "MartBox", 1);
            index = m_Kernel.FindBoxIndex(player, "MartBox");
        }

        // 19 is the mart viewport
        if (!m_Kernel.FindView(player, 19)) {
            FIXEDNESSID box = m_Kernel.GetBox(player, index);
            if (m_Kernel.Exists(box)) {
                m_Kernel.AddView(player, box, 19);
            }
        }

        VarList vars = new VarList();
        vars.AddString(m_Kernel.QueryString(player, PropertyIndex.Name));
        vars.AddString(m_Kernel.QueryString(player, PropertyIndex.MartGetSeri));
        vars.AddString(m_Kernel.QueryString(player, PropertyIndex.MartGainSeri));

        // MartGetSeri and MartGainSeri are the last depot-pickup and payout serials already
        // applied, letting the domain tell which deliveries are still pending.
        m_Kernel.SendToDomain(DomainDefine.SERVER_MART, 7, vars);
        return 1;
    }

    /**
     * Placement check for an item entering the mart box: returns 1 to allow, 0 to refuse. The item
     * must exist, come from a pack view, and the mart box must be empty, so the box holds at most
     * one item. Exchangeable and unbound items only; each refusal except the first two shows its
     * own message.
     */
    public int OnTestAdd(FIXEDNESSID player, VarList args) {

        FIXEDNESSID addItem = args.ObjectValue(0);

        if (!m_Kernel.Exists(addItem)) {
            return 0;
        }

        int srcViewID = args.IntValue(2);
        if (!m_PackSystem.IsPackBoxViewID(srcViewID)) {
            return 0;
        }

        if (!m_ContainerSystem.IsBoxEmpty(player, "MartBox")) {
            m_Kernel.SysInfo(player, 1, "Mart_Sysinfo_003", null);
            return 0;
        }

        if (!m_ItemBaseSystem.CanExchange(addItem)) {
            m_Kernel.SysInfo(player, 1, "Mart_Sysinfo_001", null);
            return 0;
        }

        if (m_Kernel.QueryInt(addItem, PropertyIndex.ItemBindingStatus) > 0) {
            m_Kernel.SysInfo(player, 1, "Mart_Sysinfo_002", null);
            return 0;
        }

        return 1;
    }

    /**
     * Lists part or all of an item stack for sale. Inputs are item, amount, two prices and a
     * duration in hours. After validation it charges a listing fee, removes the sold amount from
     * the item, adds a SaleItemRec row and sends the listing to the mart domain (message 0). The
     * wait taken here is released by a later command, not by this method.
     */
    public static int OnCustomMartSale(FIXEDNESSID player, FIXEDNESSID send, VarList var) {

        if (!m_This.CanUseMart(player)) {
            return 1;
        }

        FIXEDNESSID item = var.ObjectValue(0);
        int num = var.IntValue(1);
        int price0 = var.IntValue(2);
        int price1 = var.IntValue(3);
        int time = var.IntValue(4);

        if (!m_Kernel.Exists(item)) {
            return 1;
        }

        if (num <= 0) {
            return 1;
        }

        if (time <= 0) {
            return 1;
        }

        // Guards the later now + time * 3600 against int overflow. Example: now = 1,000,000,000
        // gives (2,147,483,647 - 1,000,000,000) / 3600 = 318,745, so any duration above 318,745
        // hours is refused.
        if (time > (Integer.MAX_VALUE - m_Kernel.GetGameWorldNow()) / 3600) {
            return 1;
        }


        if (m_Kernel.QueryInt(player, PropertyIndex.Level) < LevelLimit) {
            VarList v = new VarList();
            v.AddInt(LevelLimit);
            m_Kernel.SysInfo(player, 1, "Mart_Sysinfo_019", v);
            return 1;
        }


        // A player keeps at most 5 active sale rows.
        if (m_Kernel.GetRecordRows(player, RecordIndex.SaleItemRec) >= 5) {
            m_Kernel.SysInfo(player, 1, "Mart_Sysinfo_018", null);
            return 1;
        }

        // At least one price must be positive; each is capped at 1,000,000, so a zero price means
        // that currency is not accepted.
        if (price0 <= 0 && price1 <= 0) {
            return 1;
        }

        if (price0 > 1000000 || price1 > 1000000) {
            m_Kernel.SysInfo(player, 1, "Mart_Sysinfo_013", null);
            return 1;
        }

        // The amount cannot exceed the stack size; a smaller amount leads to a partial sale below.
        if (num > m_Kernel.QueryInt(item, PropertyIndex.ItemFoldNum)) {
            return 1;
        }


        if (!m_This.CanSale(item)) {
            return 1;
        }

        //record: 0 config,1 uid,2 amount,3 capital0,4 capital1, 5 endtime
        String domainRec = "";
        String equipProp = "";

        String itemUID = m_Kernel.GetUID(item);
        String id = m_Kernel.GetConfig(item);

        int classIndex = m_Kernel.GetClassIndex(item);
        // Equipment and pets are sent whole as a packed property string so the buyer gets the
        // exact instance; equipment also adds its identify quality to the market record name.
        if (classIndex == ClassIndex.CLASS_EQUIPITEM || classIndex == ClassIndex.CLASS_PETITEM) {
            equipProp = m_Kernel.PackItem(item);

            int quality = GetEquipQuality(item);
            domainRec = GetDomainRec(id, quality);
        } else {
            domainRec = GetDomainRec(id, 0);
            // For a partial sale of a stackable item, a throwaway clone supplies a fresh UID for
            // the listing, so the stack left in the pack keeps its own UID. The clone is destroyed
            // at once.
            if (m_Kernel.QueryInt(item, PropertyIndex.ItemMaxFoldNum) > 1 && num < m_Kernel.QueryInt(item, PropertyIndex.ItemFoldNum)) {
                FIXEDNESSID tObj = m_Kernel.CloneObject(item);
                itemUID = m_Kernel.GetUID(tObj);
                m_Kernel.DestroySelf(tObj);
            }
        }
        // Both checks come before BeginWait, so a failure here needs no EndWait.
        if (domainRec.length() <= 0 || itemUID.length() <= 0) {
            return 1;
        }

        if (!m_AsynSystem.BeginWait(player)) {
            return 1;
        }


        // Fee is paid in capital type 0 and grows with level and hours; see GetCharge. Example:
        // level 20 for 24 hours costs (12.5 + 5) * 24 = 420.
        int needValue = m_This.GetCharge(m_Kernel.QueryInt(player, PropertyIndex.Level), time);
        int needType = 0;
        VarList sysVars = new VarList();

        sysVars.AddString("Common_Money" + needType);
        sysVars.AddInt(needValue);

        // The fee is checked before the item is touched, so a player who cannot pay keeps the
        // item, and the wait is released.
        if (m_CapitalSystem.CanDecCapital(player, needType, needValue, 31) < needValue) {
            m_Kernel.SysInfo(player, 1, "Mart_Sysinfo_011", sysVars);
            m_AsynSystem.EndWait(player);
            return 1;
        }

        m_CapitalSystem.DecCapital(player, needType, needValue, 31, "");
        m_Kernel.SysInfo(player, 1, "Mart_Sysinfo_012", sysVars);

        int itemAmount = m_Kernel.QueryInt(item, PropertyIndex.ItemFoldNum);
        String itemName = m_Kernel.QueryString(item, PropertyIndex.ItemName);
        // A partial amount shrinks the stack; the whole stack is destroyed instead. Either way the
        // item log is written first, while the item still exists.
        if (num > 0 && num < itemAmount) {
            m_Kernel.IncInt(item, PropertyIndex.ItemFoldNum, -num);

            String find = "sale item";
            String note = "[dec amount]";
            note += ",name:" + itemName;
            note += ",amount:" + num;
            note += ",price0:" + price0 + ",price1:" + price1;
            m_Kernel.SaveItemLog(item, 100, m_Kernel.QueryString(player, PropertyIndex.Name), find, note);
        } else {
            String find = "sale item";
            String note = "[destroy item]";

            note += "name:" + itemName;
            note += ",amount:" + num;
            note += ",price0:" + price0 + ",price1:" + price1;
            m_Kernel.SaveItemLog(item, 100, m_Kernel.QueryString(player, PropertyIndex.Name), find, note);

            m_Kernel.DestroySelf(item);
        }


        // Absolute end time in game-world seconds, shown by OnCustomMartShow and compared there
        // with the current time to detect expiry.
        int endTIme = m_Kernel.GetGameWorldNow() + time * 3600;

        VarList vars = new VarList();
        vars.AddString(id);
        vars.AddString(itemUID);
        vars.AddInt(num);
        vars.AddInt(price0);
        vars.AddInt(price1);
        vars.AddInt(endTIme);

        m_Kernel.AddRecordRows(player, RecordIndex.SaleItemRec, -1, vars);

        {
            String note = "item name:" + itemName;
            note += ",amount:" + num;
            note += ", capital0:" + price0 + ", capital1:" + price1;
            note += ", time:" + time;
            m_Kernel.SavePlayerLog(player, 100, itemUID, id, itemName, "", "", note);
        }

        sysVars = new VarList();
        sysVars.AddString(itemName);
        sysVars.AddInt(num);
        m_Kernel.SysInfo(player, 1, "Mart_Sysinfo_006", sysVars);


        String saler = m_Kernel.QueryString(player, PropertyIndex.Name);

        // The domain message carries seller, item, market record name, config, packed properties
        // (empty for plain items), listing UID, amount, both prices and end time.
        vars = new VarList();
        vars.AddString(saler);
        vars.AddObject(item);
        vars.AddString(domainRec);
        vars.AddString(id);
        vars.AddString(equipProp);
        vars.AddString(itemUID);
        vars.AddInt(num);
        vars.AddInt(price0);
        vars.AddInt(price1);
        vars.AddInt(endTIme);

        m_Kernel.SendToDomain(DomainDefine.SERVER_MART, 0, vars);
        return 1;
    }


    /**
     * Listing gate shared by sales: the item must be unbound and exchangeable. Equipment must also
     * be identified and carry at least 2 IdentifyPropRec rows. Because of that second rule, an
     * equipment listing always gets quality 1 or higher from GetEquipQuality.
     */
    boolean CanSale(FIXEDNESSID item) {

        if (m_Kernel.QueryInt(item, PropertyIndex.ItemBindingStatus) > 0) {
            return false;
        }

        if (!m_ItemBaseSystem.CanExchange(item)) {
            return false;
        }

        int classIndex = m_Kernel.GetClassIndex(item);

        if (classIndex == ClassIndex.CLASS_EQUIPITEM)
        {

            if (!m_IdentifySystem.IsEquipIdentifyed(item)) {
                return false;
            }

            int rows = m_Kernel.GetRecordRows(item, RecordIndex.IdentifyPropRec);
            if (rows == 0 || rows == 1) {
                return false;
            }
        }

        return true;
    }

    /**
     * Sends the client (custom 70) the live listings of one market record, whose name is built
     * from the request's integers. Listings past their end time are not shown; each is reported to
     * the domain (message 2) with seller, UID and record name.
     */
    public static int OnCustomMartShow(FIXEDNESSID player, FIXEDNESSID send, VarList var) {

        if (!m_This.CanUseMart(player)) {
            return 1;
        }

        // -1 marks a domain or field that is not configured; nothing can be read then.
        if (DomainDefine.SERVER_MART == -1 || DomainDefine.MART_FIELD_MART == -1) {
            return 1;
        }

        String rec = m_This.GetDomainRecFromMsg(var);
        if (rec.length() <= 0) {
            return 1;
        }

        int showRows = 0;
        VarList clientMsg = new VarList();
        // Placeholder for the row count, filled in with SetInt after the loop, once the count of
        // shown rows is known.
        clientMsg.AddInt(0); //row

        int recIndex = m_Kernel.FindDomainRecordIndex(DomainDefine.SERVER_MART, DomainDefine.MART_FIELD_MART, rec);
        if (recIndex < 0) {
            // An unknown record or an empty one still gets a reply with count 0, so the client
            // always gets an answer.
            m_Kernel.Custom(player, 70, clientMsg);
            return 1;
        }

        int rows = m_Kernel.GetDomainRecordRows(DomainDefine.SERVER_MART, DomainDefine.MART_FIELD_MART, recIndex);
        if (rows <= 0) {
            m_Kernel.Custom(player, 70, clientMsg);

            return 1;
        }

        int nowTime = m_Kernel.GetGameWorldNow();
        String saler;
        String uid;

        for (int i = 0; i < rows; ++i) {
            int endTime = m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_MART, DomainDefine.MART_FIELD_MART, recIndex, i, 6);
            // Column 6 holds the end time. Expired rows do not count toward the 200 limit, so the
            // loop may scan every row while skipping many.
            if (nowTime >= endTime) {
                saler = m_Kernel.QueryDomainRecordString(DomainDefine.SERVER_MART, DomainDefine.MART_FIELD_MART, recIndex, i, 0);
                uid = m_Kernel.QueryDomainRecordString(DomainDefine.SERVER_MART, DomainDefine.MART_FIELD_MART, recIndex, i, 2);
                VarList vars = new VarList();
                vars.AddString(saler);
                vars.AddString(uid);
                vars.AddString(rec);

                m_Kernel.SendToDomain(DomainDefine.SERVER_MART, 2, vars);
            } else {
                // Each shown row sends columns 0 to 2 as strings and 3 to 6 as ints, 7 values
                // after the leading count.
                clientMsg.AddString(m_Kernel.QueryDomainRecordString(DomainDefine.SERVER_MART, DomainDefine.MART_FIELD_MART, recIndex, i, 0));
                clientMsg.AddString(m_Kernel.QueryDomainRecordString(DomainDefine.SERVER_MART, DomainDefine.MART_FIELD_MART, recIndex, i, 1));
                clientMsg.AddString(m_Kernel.QueryDomainRecordString(DomainDefine.SERVER_MART, DomainDefine.MART_FIELD_MART, recIndex, i, 2));
                clientMsg.AddInt(m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_MART, DomainDefine.MART_FIELD_MART, recIndex, i, 3));
                clientMsg.AddInt(m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_MART, DomainDefine.MART_FIELD_MART, recIndex, i, 4));
                clientMsg.AddInt(m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_MART, DomainDefine.MART_FIELD_MART, recIndex, i, 5));
                clientMsg.AddInt(m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_MART, DomainDefine.MART_FIELD_MART, recIndex, i, 6));

                ++showRows;
            }

            // Caps the reply at 200 rows; further live rows are not sent.
            if (showRows >= 200) {
                break;
            }
        }

        clientMsg.SetInt(0, showRows);

        m_Kernel.Custom(player, 70, clientMsg);
        return 1;
    }

    /**
     * Rebuilds the player's mart records from one flat argument list. The first five values are
     * capital 0, capital 1 and the sale, stock and depot row counts, followed by 6 values per sale
     * row, 9 per stock row and 5 per depot row. A capital of 0 or less leaves the current property
     * unchanged.
     */
    public static int OnCommandPlayerLoad(FIXEDNESSID player, FIXEDNESSID target, VarList args) {

        int v0 = args.IntValue(0);
        int v1 = args.IntValue(1);
        int salecnt = args.IntValue(2);
        int stockcnt = args.IntValue(3);
        int depotcnt = args.IntValue(4);

        if (v0 > 0) {
            m_Kernel.SetInt(player, PropertyIndex.MartCapital0, v0);
        }

        if (v1 > 0) {
            m_Kernel.SetInt(player, PropertyIndex.MartCapital1, v1);
        }

        if (RecordIndex.SaleItemRec != -1) {
            int index, i;
            for (i = 0; i < salecnt; ++i) {
                // Example: with salecnt = 2 and stockcnt = 1, sale rows start at 5 and 11, the
                // stock row at 5 + 12 = 17, and the first depot row at 17 + 9 = 26.
                index = 5 + i * 6;
                VarList vars = new VarList();
                vars.AddString(args.StringValue(index));
                vars.AddString(args.StringValue(index + 1));
                vars.AddInt(args.IntValue(index + 2));
                vars.AddInt(args.IntValue(index + 3));
                vars.AddInt(args.IntValue(index + 4));
                vars.AddInt(args.IntValue(index + 5));

                m_Kernel.AddRecordRows(player, RecordIndex.SaleItemRec, -1, vars);
            }
        }

        if (RecordIndex.StockItemRec != -1) {
            int index, i;
            for (i = 0; i < stockcnt; ++i) {
                index = 5 + salecnt * 6 + i * 9;

                VarList vars = new VarList();
                vars.AddInt(args.IntValue(index));
                vars.AddString(args.StringValue(index + 1));
                vars.AddInt(args.IntValue(index + 2));
                vars.AddInt(args.IntValue(index + 3));
                vars.AddInt(args.IntValue(index + 4));
                vars.AddInt(args.IntValue(index + 5));
                vars.AddInt(args.IntValue(index + 6));
                vars.AddInt(args.IntValue(index + 7));
                vars.AddInt(args.IntValue(index + 8));

                m_Kernel.AddRecordRows(player, RecordIndex.StockItemRec, -1, vars);
            }
        }

        if (RecordIndex.MartDepotRec != -1) {
            int index, i;
            for (i = 0; i < depotcnt; ++i) {
                index = 5 + salecnt * 6 + stockcnt * 9 + i * 5;

                VarList vars = new VarList();
                vars.AddString(args.StringValue(index));
                vars.AddInt(args.IntValue(index + 1));
                vars.AddString(args.StringValue(index + 2));
                vars.AddInt(args.IntValue(index + 3));
                vars.AddString(args.StringValue(index + 4));

                m_Kernel.AddRecordRows(player, RecordIndex.MartDepotRec, -1, vars);
            }
        }

        return 1;
    }

    /**
     * Updates pending mart capital; as in OnCommandPlayerLoad, a value of 0 or below is ignored
     * rather than written.
     */
    public static int OnCommandSetCapital(FIXEDNESSID player, FIXEDNESSID target, VarList args) {

        int cap0 = args.IntValue(0);
        int cap2 = args.IntValue(1);

        if (cap0 > 0) {
            m_Kernel.SetInt(player, PropertyIndex.MartCapital0, cap0);
        }
        if (cap2 > 0) {
            m_Kernel.SetInt(player, PropertyIndex.MartCapital1, cap2);
        }

        return 1;
    }


    /**
     * Result of a sale; in both branches the only effect is to release the player's wait.
     */
    public static int OnCommandSale(FIXEDNESSID player, FIXEDNESSID target, VarList args) {

        FIXEDNESSID item = args.ObjectValue(0);
        String saler = args.StringValue(1);
        String tmpStr = args.StringValue(2);
        int price0 = args.IntValue(3);
        int pirce1 = args.IntValue(4);
        int time = args.IntValue(5);
        int rows = args.IntValue(6);

        if (!m_Kernel.Exists(item)) {
            m_AsynSystem.EndWait(player);
            return 1;
        }

        m_AsynSystem.EndWait(player);
        return 1;
    }


    /**
     * Starts a purchase. The request is uid, capital type (0 or 1), amount, then the integers that
     * make the market record name. Refused when the depot already has 15 rows, since bought goods
     * go through the depot. Sends buyer, uid, record, amount and capital type to the domain
     * (message 3).
     */
    public static int OnCustomMartBuy(FIXEDNESSID player, FIXEDNESSID send, VarList var) {

        if (!m_This.CanUseMart(player)) {
            return 1;
        }

        String uid = var.StringValue(0);
        int capitalType = var.IntValue(1);
        int num = var.IntValue(2);

        if (num <= 0 || uid.length() <= 0) {
            return 1;
        }

        // Drops the first three values so only the record-name integers remain for
        // GetDomainRecFromMsg.
        var.PopFirst();
        var.PopFirst();
        var.PopFirst();

        String domainRec = m_This.GetDomainRecFromMsg(var);
        if (domainRec.length() <= 0) {
            return 1;
        }

        if (uid.length() <= 0 || capitalType < 0 || capitalType > 1) {
            return 1;
        }

        if (m_Kernel.GetRecordRows(player, RecordIndex.MartDepotRec) >= 15) {
            m_Kernel.ShowMsgBox(player, MsgBoxDefine.MSGBOX_NORMAL, 1, "Mart_Sysinfo_040", null, null);
            return 1;
        }

        if (!m_AsynSystem.BeginWait(player)) {
            return 1;
        }

        VarList vars = new VarList();
        vars.AddString(m_Kernel.QueryString(player, PropertyIndex.Name));
        vars.AddString(uid);
        vars.AddString(domainRec);
        vars.AddInt(num);
        vars.AddInt(capitalType);

        m_Kernel.SendToDomain(DomainDefine.SERVER_MART, 3, vars);

        return 1;
    }


    /**
     * Withdraws a player's own listing. Equipment needs its quality before the record name can be
     * built, so the domain is asked for it (message 8, type 0) and OnCommandGetQuality finishes
     * the job. Other items go straight to RecycleItem with quality 0.
     */
    public static int OnCustomMartRecycle(FIXEDNESSID player, FIXEDNESSID send, VarList var) {

        if (!m_This.CanUseMart(player)) {
            return 1;
        }

        String uid = var.StringValue(0);
        String id = var.StringValue(1);

        // The wait is taken before branching; both paths end in a domain message or, on failure,
        // in RecycleItem's EndWait.
        if (!m_AsynSystem.BeginWait(player)) {
            return 1;
        }

        int classIndex = m_Kernel.GetConfigClassIndex(id);
        if (classIndex == ClassIndex.CLASS_EQUIPITEM) {
            VarList vars = new VarList();
            vars.AddString(m_Kernel.QueryString(player, PropertyIndex.Name));
            vars.AddInt(0);
            vars.AddString(uid);
            vars.AddString(id);

            m_Kernel.SendToDomain(DomainDefine.SERVER_MART, 8, vars);
            return 1;
        }

        RecycleItem(player, uid, id, 0);
        return 1;
    }

    /**
     * Sends a withdraw request (message 5) for the listing under the record built from id and
     * quality. An unresolved record name releases the wait and returns false, since no reply will
     * come.
     */
    static boolean RecycleItem(FIXEDNESSID player, String uid, String id, int quality) {
        String rec = GetDomainRec(id, quality);
        if (rec.length() <= 0) {
            m_AsynSystem.EndWait(player);
            return false;
        }

        //send domain
        VarList vars = new VarList();
        vars.AddString(m_Kernel.QueryString(player, PropertyIndex.Name));
        vars.AddString(rec);
        vars.AddString(uid);
        m_Kernel.SendToDomain(DomainDefine.SERVER_MART, 5, vars);
        return true;
    }

    /**
     * Same as RecycleItem but sends a depot-sale request (message 25).
     */
    static boolean SaleDepotItem(FIXEDNESSID player, String uid, String id, int quality) {
        String rec = GetDomainRec(id, quality);
        if (rec.length() <= 0) {
            m_AsynSystem.EndWait(player);
            return false;
        }

        //send domain
        VarList vars = new VarList();
        vars.AddString(m_Kernel.QueryString(player, PropertyIndex.Name));
        vars.AddString(rec);
        vars.AddString(uid);
        m_Kernel.SendToDomain(DomainDefine.SERVER_MART, 25, vars);

        return true;
    }


    /**
     * Asks the domain (message 9) for details of a listing by UID; no wait is taken, so several
     * views may be pending at once.
     */
    public static int OnCustomMartView(FIXEDNESSID player, FIXEDNESSID send, VarList var) {

        if (!m_This.CanUseMart(player)) {
            return 1;
        }


        String uid = var.StringValue(0);
        int type = var.IntValue(1);

        if (uid.length() <= 0) {
            return 1;
        }

        if (DomainDefine.SERVER_MART == -1 || DomainDefine.MART_FIELD_MART == -1) {
            return 1;
        }

        VarList vars = new VarList();
        vars.AddString(m_Kernel.QueryString(player, PropertyIndex.Name));
        vars.AddString(uid);
        vars.AddInt(type);

        m_Kernel.SendToDomain(DomainDefine.SERVER_MART, 9, vars);

        return 1;
    }

    /**
     * Asks for details of a depot entry by its serial (column 0 of MartDepotRec). Only equipment
     * and pets are queried (message 26), since only they carry per-instance properties; other
     * kinds are silently ignored.
     */
    public static int OnCustomMartDepotView(FIXEDNESSID player, FIXEDNESSID send, VarList var) {

        if (!m_This.CanUseMart(player)) {
            return 1;
        }


        String serila = var.StringValue(0);
        int type = var.IntValue(1);

        if (serila.length() <= 0) {
            return 1;
        }

        int row = m_Kernel.FindRecordString(player, RecordIndex.MartDepotRec, 0, serila);
        if (row == -1) {
            return 1;
        }

        String itemId = m_Kernel.QueryRecordString(player, RecordIndex.MartDepotRec, row, 2);
        if (itemId.length() <= 0) {
            return 1;
        }

        int classIndex = m_Kernel.GetConfigClassIndex(itemId);
        if (classIndex == ClassIndex.CLASS_EQUIPITEM || classIndex == ClassIndex.CLASS_PETITEM) {
            VarList vars = new VarList();
            vars.AddString(m_Kernel.QueryString(player, PropertyIndex.Name));
            vars.AddString(serila);
            vars.AddInt(type);

            m_Kernel.SendToDomain(DomainDefine.SERVER_MART, 26, vars);
        }
        return 1;
    }


    /**
     * Requests payout of pending mart earnings. Nothing happens while both mart capitals are 0 or
     * below. The stored MartGainSeri goes with the request so the domain can tell which payout was
     * already applied.
     */
    public static int OnCustomMartGain(FIXEDNESSID player, FIXEDNESSID send, VarList var) {

        if (!m_This.CanUseMart(player)) {
            return 1;
        }

        int c0 = m_Kernel.QueryInt(player, PropertyIndex.MartCapital0);
        int c1 = m_Kernel.QueryInt(player, PropertyIndex.MartCapital1);

        if (c0 <= 0 && c1 <= 0) {
            return 1;
        }

        if (!m_AsynSystem.BeginWait(player)) {
            return 1;
        }

        VarList vars = new VarList();
        vars.AddString(m_Kernel.QueryString(player, PropertyIndex.Name));
        vars.AddString(m_Kernel.QueryString(player, PropertyIndex.MartGainSeri));

        m_Kernel.SendToDomain(DomainDefine.SERVER_MART, 6, vars);
        return 1;
    }

    /**
     * Buy confirmation. Arguments 2 to 6 are item id, seller, amount, currency type and price. It
     * refuses a purchase from oneself, a purchase the buyer cannot afford, or one that would
     * exceed 15 depot rows; each refusal releases the wait. On success it takes the price (reason
     * 27) and forwards the same list, with the buyer's name appended, to the domain (message 4),
     * leaving the wait held.
     */
    public static int OnCommandCheckBuyBak(FIXEDNESSID player, FIXEDNESSID target, VarList args) {

        String itemId = args.StringValue(2);
        String saler = args.StringValue(3);
        int num = args.IntValue(4);

        //not buy self
        String selfName = m_Kernel.QueryString(player, PropertyIndex.Name);
        if (saler.equals(selfName)) {
            m_Kernel.SysInfo(player, 1, "Mart_Sysinfo_016", null);
            m_AsynSystem.EndWait(player);

            return 1;
        }

        int needType = args.IntValue(5);
        int needCapital = args.IntValue(6);

        if (m_CapitalSystem.CanDecCapital(player, needType, needCapital, 27) < needCapital) {
            VarList vars = new VarList();
            vars.AddString("Common_Money" + needType);
            vars.AddInt(needCapital);
            m_Kernel.SysInfo(player, 1, "Mart_Sysinfo_004", vars);

            m_AsynSystem.EndWait(player);
            return 1;
        }


        if (m_Kernel.GetRecordRows(player, RecordIndex.MartDepotRec) >= 15) {
            m_Kernel.ShowMsgBox(player, MsgBoxDefine.MSGBOX_NORMAL, 1, "Mart_Sysinfo_040", null, null);
            m_AsynSystem.EndWait(player);
            return 1;
        }

        String note = "";
        note += "itemId:" + itemId;
        note += ",saler:" + saler;
        note += ",num:" + num;

        // Money is taken only after every check passes, so a refusal never charges the buyer.
        m_CapitalSystem.DecCapital(player, needType, needCapital, 27, note);


        args.AddString(selfName);
        m_Kernel.SendToDomain(DomainDefine.SERVER_MART, 4, args);
        return 1;
    }

    /**
     * Updates the seller after a sale: both mart capitals are overwritten when 0 or more (0 clears
     * them), and the sale row found by UID in column 1 gets the remaining amount. Example: a row
     * of 10 with curCnt 4 becomes 4 and the seller is told 6 sold; curCnt 0 deletes the row, and a
     * negative curCnt leaves it as it was.
     */
    public static int OnCommandSellOut(FIXEDNESSID player, FIXEDNESSID target, VarList args) {

        int value0 = args.IntValue(0);
        int value1 = args.IntValue(1);
        String uid = args.StringValue(2);
        int curCnt = args.IntValue(3);

        if (value0 >= 0) {
            m_Kernel.SetInt(player, PropertyIndex.MartCapital0, value0);
        }

        if (value1 >= 0) {
            m_Kernel.SetInt(player, PropertyIndex.MartCapital1, value1);
        }

        int row = m_Kernel.FindRecordString(player, RecordIndex.SaleItemRec, 1, uid);
        if (row >= 0) {
            int cnt = m_Kernel.QueryRecordInt(player, RecordIndex.SaleItemRec, row, 2);
            // The config id is read before a possible row delete, because the message after the
            // delete still needs the item name.
            String id = m_Kernel.QueryRecordString(player, RecordIndex.SaleItemRec, row, 0);

            if (curCnt > 0) {
                m_Kernel.SetRecordInt(player, RecordIndex.SaleItemRec, row, 2, curCnt);
            } else if (curCnt == 0) {
                m_Kernel.DelRecordRows(player, RecordIndex.SaleItemRec, row);
            }


            if (cnt - curCnt > 0) {
                VarList vars = new VarList();
                vars.AddInt(cnt - curCnt);
                vars.AddString(m_Kernel.QueryConfigString(id, PropertyIndex.ItemName));
                m_Kernel.SysInfo(player, 1, "Mart_Sysinfo_008", vars);
            }
        }

        return 1;
    }

    /**
     * Returns a withdrawn listing to the seller. Arguments 1 to 4 are UID, a validation string,
     * packed properties and amount. A validation string equal to the stored MartRecycleVali is a
     * repeat and is ignored, which stops the item being delivered twice.
     */
    public static int OnCommandRecycle(FIXEDNESSID player, FIXEDNESSID target, VarList args) {

        String uid = args.StringValue(1);
        String valiStr = args.StringValue(2);
        String prop = args.StringValue(3);
        int num = args.IntValue(4);

        if (valiStr.equals(m_Kernel.QueryString(player, PropertyIndex.MartRecycleVali))) {
            return 1;
        }

        String id = "";
        // The sale row is removed by UID before the item is rebuilt, whether or not the item later
        // fits in the pack.
        int row = m_Kernel.FindRecordString(player, RecordIndex.SaleItemRec, 1, uid);
        if (row >= 0) {
            id = m_Kernel.QueryRecordString(player, RecordIndex.SaleItemRec, row, 0);
            m_Kernel.DelRecordRows(player, RecordIndex.SaleItemRec, row);
        }

        String selfName = m_Kernel.QueryString(player, PropertyIndex.Name);
        FIXEDNESSID item = FIXEDNESSID_INIT.FIXEDNESSID_INIT();

        // Packed properties rebuild the exact instance and keep its UID; with none, a fresh item
        // is created from the config id taken from the sale row.
        if (prop.length() > 0) {
            item = m_Kernel.DePackItem(prop);
            if (m_Kernel.Exists(item) && uid.length() > 0) {
                m_Kernel.SetUID(item, uid);
            }
        } else if (id.length() > 0) {
            item = m_Kernel.Create(id);
        }

        if (m_Kernel.Exists(item)) {
            // The amount is applied only when it fits in one stack; a larger amount keeps the
            // created item's own stack size.
            if (num <= m_Kernel.QueryInt(item, PropertyIndex.ItemMaxFoldNum)) {
                m_Kernel.SetInt(item, PropertyIndex.ItemFoldNum, num);
            }

            String itemName = m_Kernel.QueryString(item, PropertyIndex.ItemName);
            String config = m_Kernel.GetConfig(item);

            // Only a successful placement stores the validation string and confirms to the domain
            // (message 5, the arguments with the seller name first). An item that cannot be placed
            // is destroyed.
            if (m_PackSystem.AutoPlaceItemToBox(player, item) > -1) {
                m_Kernel.SetString(player, PropertyIndex.MartRecycleVali, valiStr);
                args.AddString(0, selfName);
                m_Kernel.SendToDomain(DomainDefine.SERVER_MART, 5, args);

                m_Kernel.SavePlayerLog(player, 102, uid, config, Integer.toString(num), "", "", "");

                VarList sysVars = new VarList();
                sysVars.AddString(m_Kernel.QueryString(item, PropertyIndex.ItemName));
                sysVars.AddInt(num);
                m_Kernel.SysInfo(player, 1, "Mart_Sysinfo_015", sysVars);
                String find = "recycle item";

                String note = "item name:" + itemName;
                note += ",amount:" + num;
                m_Kernel.SaveItemLog(item, 102, m_Kernel.QueryString(player, PropertyIndex.Name), find, note);
            } else {
                m_Kernel.DestroySelf(item);
            }
        }

        m_AsynSystem.EndWait(player);
        return 1;
    }

    /**
     * Pays out mart earnings. Arguments are the payout serial and amounts for capital types 0 and
     * 2. A serial equal to MartGainSeri was already paid and is skipped. Otherwise it credits each
     * positive amount, zeroes the matching mart capital property and reports the payout to the
     * domain (message 35).
     */
    public static int OnCommandGain(FIXEDNESSID player, FIXEDNESSID target, VarList args) {

        String serial = args.StringValue(0);
        int v0 = args.IntValue(1);
        int v2 = args.IntValue(2);

        if (v0 <= 0 && v2 <= 0) {
            m_AsynSystem.EndWait(player);
            return 1;
        }

        if (m_Kernel.QueryString(player, PropertyIndex.MartGainSeri).equals(serial)) {
            m_AsynSystem.EndWait(player);
            return 1;
        }

        if (serial.length() > 0) {
            // When the serial has at least three "_"-separated parts, parts 1 and 2 must equal the
            // two amounts. Example: "k_300_0" with amounts 300 and 0 passes. A non-numeric part
            // makes Integer.valueOf throw NumberFormatException.
            String[] st = serial.split("_");
            if (st.length >= 3) {
                int dec0 = Integer.valueOf(st[1]);
                int dec2 = Integer.valueOf(st[2]);

                if (v0 != dec0) {
                    return 1;
                }

                if (v2 != dec2) {
                    return 1;
                }
            }
        }

        // Both credits are checked before either is applied, so a player who cannot hold one of
        // them gets nothing and the serial is not stored.
        if (v0 > 0 && m_CapitalSystem.CanIncCapital(player, 0, v0, 33) < v0) {
            m_Kernel.SysInfo(player, 1, "Mart_Sysinfo_021", null);
            m_AsynSystem.EndWait(player);
            return 1;
        }

        if (v2 > 0 && m_CapitalSystem.CanIncCapital(player, 2, v2, 33) < v2) {
            m_Kernel.SysInfo(player, 1, "Mart_Sysinfo_022", null);
            m_AsynSystem.EndWait(player);
            return 1;
        }

        // The serial is saved before crediting, so a repeated delivery stops at the serial check
        // above.
        m_Kernel.SetString(player, PropertyIndex.MartGainSeri, serial);

        if (v0 > 0) {
            VarList vars = new VarList();
            vars.AddString("Common_Money0");
            vars.AddInt(v0);
            m_CapitalSystem.IncCapital(player, 0, v0, 33, "");
            // Capital type 0 pairs with MartCapital0 and capital type 2 with MartCapital1.
            m_Kernel.SetInt(player, PropertyIndex.MartCapital0, 0);

            m_Kernel.SysInfo(player, 1, "Mart_Sysinfo_014", vars);
        }


        if (v2 > 0) {
            VarList vars = new VarList();
            vars.AddString("Common_Money2");
            vars.AddInt(v2);
            m_CapitalSystem.IncCapital(player, 2, v2, 33, "");
            m_Kernel.SetInt(player, PropertyIndex.MartCapital1, 0);

            m_Kernel.SysInfo(player, 1, "Mart_Sysinfo_014", vars);
        }

        VarList vars = new VarList();
        vars.AddString(m_Kernel.QueryString(player, PropertyIndex.Name));
        vars.AddInt(v0);
        vars.AddInt(v2);

        m_Kernel.SendToDomain(DomainDefine.SERVER_MART, 35, vars);
        return 1;
    }

    /**
     * Receives an equipment quality requested by OnCustomMartRecycle (type 0) or OnCustomDepotSale
     * (type 1) and resumes that action. Raw values of 2 or more are lowered by one, the same
     * mapping as GetEquipQuality, so the record name matches the one used when listing.
     */
    public static int OnCommandGetQuality(FIXEDNESSID player, FIXEDNESSID target, VarList args) {

        int type = args.IntValue(0);
        int quality = args.IntValue(1);
        String uid = args.StringValue(2);
        String id = args.StringValue(3);

        if (quality >= 2) {
            --quality;
        }


        if (type == 0) {
            RecycleItem(player, uid, id, quality);
        } else if (type == 1) {
            SaleDepotItem(player, uid, id, quality);
        }

        return 1;
    }

    /**
     * Quality used in market record names: 0 for non-equipment, otherwise the IdentifyPropRec row
     * count, with counts of 2 or more reduced by one. Example: 1 row gives 1, 2 rows give 1, 3
     * rows give 2.
     */
    static int GetEquipQuality(FIXEDNESSID item) {

        if (m_Kernel.GetClassIndex(item) != ClassIndex.CLASS_EQUIPITEM) {
            return 0;
        }

        int rows = m_Kernel.GetRecordRows(item, RecordIndex.IdentifyPropRec);

        if (rows >= 2) {
            --rows;
        }

        return rows;
    }

    /**
     * Posts a stock order for an item config. It allows 1 to 30 units, at least one positive price
     * of at most 1,000,000 each, a positive duration, fewer than 8 stock rows, and an item with a
     * stock type. Equipment, avatars and pets are limited to one unit. The request goes to the
     * domain (message 32) without charging anything here.
     */
    public static int OnCustomStockNew(FIXEDNESSID player, FIXEDNESSID send, VarList var) {

        if (!m_This.CanUseMart(player)) {
            return 1;
        }

        String itemid = var.StringValue(0);
        int count = var.IntValue(1);
        int price0 = var.IntValue(2);
        int price2 = var.IntValue(3);
        int time = var.IntValue(4);

        if (itemid.length() <= 0) {
            return 1;
        }

        if (count <= 0 || count > 30) {
            return 1;
        }

        if (price0 <= 0 && price2 <= 0) {
            return 1;
        }

        if (price0 > 1000000 || price2 > 1000000) {
            return 1;
        }

        if (time <= 0) {
            return 1;
        }

        int rows = m_Kernel.GetRecordRows(player, RecordIndex.StockItemRec);
        if (rows >= 8) {
            return 1;
        }


        String stockrec = m_Kernel.QueryConfigString(itemid, PropertyIndex.ItemStockType);
        if(stockrec.length()<=0)
        {
            return 1;
        }

        int classIndex = m_Kernel.GetConfigClassIndex(itemid);
        if (classIndex == ClassIndex.CLASS_EQUIPITEM || classIndex == ClassIndex.CLASS_AVATARITEM || classIndex == ClassIndex.CLASS_PETITEM) {
            if (count > 1) {
                return 1;
            }
        }


        if (!m_AsynSystem.BeginWait(player)) {
            return 1;
        }

        VarList cVars = new VarList();
        cVars.AddString(m_Kernel.QueryString(player, PropertyIndex.Name));
        cVars.AddString(itemid);
        cVars.AddInt(count);
        cVars.AddInt(price0);
        cVars.AddInt(price2);
        cVars.AddInt(time);

        m_Kernel.SendToDomain(DomainDefine.SERVER_MART, 32, cVars);

        return 1;
    }


    /**
     * Like OnCustomMartShow but for stock orders: the record name gets an "s" prefix, and the
     * reply is custom 73. Column 9 is the end time; an expired order is reported to the domain
     * (message 21) with owner, index (column 1) and record name.
     */
    public static int OnCustomQueryStock(FIXEDNESSID player, FIXEDNESSID send, VarList var) {

        if (!m_This.CanUseMart(player)) {
            return 1;
        }

        if (DomainDefine.SERVER_MART == -1 || DomainDefine.MART_FIELD_SMART == -1) {
            return 1;
        }

        String rec = m_This.GetStockDomainRecFromMsg(var);
        if (rec.length() <= 0) {
            return 1;
        }

        int showRows = 0;
        VarList clientMsg = new VarList();
        clientMsg.AddInt(0); //row

        int recIndex = m_Kernel.FindDomainRecordIndex(DomainDefine.SERVER_MART, DomainDefine.MART_FIELD_SMART, rec);
        if (recIndex < 0) {
            m_Kernel.Custom(player, 73, clientMsg);
            return 1;
        }

        int rows = m_Kernel.GetDomainRecordRows(DomainDefine.SERVER_MART, DomainDefine.MART_FIELD_SMART, recIndex);
        if (rows <= 0) {
            m_Kernel.Custom(player, 73, clientMsg);

            return 1;
        }

        int nowTime = m_Kernel.GetGameWorldNow();
        String saler;
        int index;

        for (int i = 0; i < rows; ++i) {
            int endTime = m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_MART, DomainDefine.MART_FIELD_SMART, recIndex, i, 9);
            if (nowTime >= endTime) {
                saler = m_Kernel.QueryDomainRecordString(DomainDefine.SERVER_MART, DomainDefine.MART_FIELD_SMART, recIndex, i, 0);
                index = m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_MART, DomainDefine.MART_FIELD_SMART, recIndex, i, 1);
                VarList vars = new VarList();
                vars.AddString(saler);
                vars.AddInt(index);
                vars.AddString(rec);

                m_Kernel.SendToDomain(DomainDefine.SERVER_MART, 21, vars);
            } else {
                // Each shown order sends columns 0, 1, 2, 3, 4, 5, 7 and 9, 8 values after the
                // leading count; columns 6 and 8 are left out.
                clientMsg.AddString(m_Kernel.QueryDomainRecordString(DomainDefine.SERVER_MART, DomainDefine.MART_FIELD_SMART, recIndex, i, 0));
                clientMsg.AddInt(m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_MART, DomainDefine.MART_FIELD_SMART, recIndex, i, 1));
                clientMsg.AddString(m_Kernel.QueryDomainRecordString(DomainDefine.SERVER_MART, DomainDefine.MART_FIELD_SMART, recIndex, i, 2));
                clientMsg.AddInt(m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_MART, DomainDefine.MART_FIELD_SMART, recIndex, i, 3));
                clientMsg.AddInt(m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_MART, DomainDefine.MART_FIELD_SMART, recIndex, i, 4));
                clientMsg.AddInt(m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_MART, DomainDefine.MART_FIELD_SMART, recIndex, i, 5));
                clientMsg.AddInt(m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_MART, DomainDefine.MART_FIELD_SMART, recIndex, i, 7));
                clientMsg.AddInt(m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_MART, DomainDefine.MART_FIELD_SMART, recIndex, i, 9));

                ++showRows;
            }

            if (showRows >= 200) {
                break;
            }
        }

        clientMsg.SetInt(0, showRows);

        m_Kernel.Custom(player, 73, clientMsg);
        return 1;
    }

    /**
     * Fills another player's stock order with the item in the mart box. The request is the order
     * owner, order index, count, capital type (0 or 2), then the record-name integers. The box
     * item must not be equipment, and a pet must be a single unit and is sent packed. Its stock
     * type must match the requested record and its stack must equal the count exactly. The request
     * goes to the domain as message 22.
     */
    public static int OnCustomStockSale(FIXEDNESSID player, FIXEDNESSID send, VarList var) {

        if (!m_This.CanUseMart(player)) {
            return 1;
        }

        String stockName = var.StringValue(0);
        int index = var.IntValue(1);
        int count = var.IntValue(2);
        int capitalType = var.IntValue(3);

        if (stockName.length() <= 0 || index < 0 || count <= 0) {
            return 1;
        }

        if (capitalType != 0 && capitalType != 2) {
            return 1;
        }

        String selfName = m_Kernel.QueryString(player, PropertyIndex.Name);
        if (selfName.equals(stockName)) {
            return 1;
        }

        // View 19 shows the MartBox created in OnPlayerLoadAfter; the item to deliver is in slot
        // 0.
        FIXEDNESSID box = m_Kernel.GetViewBox(player, 19);
        if (!m_Kernel.Exists(box)) {
            return 1;
        }

        FIXEDNESSID item = m_Kernel.GetBoxItem(box, 0);
        if (!m_Kernel.Exists(item)) {
            return 1;
        }

        // Drops the four fixed values so GetStockDomainRecFromMsg sees only the record-name
        // integers.
        var.PopFirst();
        var.PopFirst();
        var.PopFirst();
        var.PopFirst();

        int itemClass = m_Kernel.GetClassIndex(item);
        if (itemClass == ClassIndex.CLASS_EQUIPITEM) {
            return 1;
        }

        String itemUid = "";
        String itemProp = "";
        if (itemClass == ClassIndex.CLASS_PETITEM) {
            if (count > 1) {
                return 1;
            }

            itemUid = m_Kernel.GetUID(item);
            itemProp = m_Kernel.PackItem(item);
        }

        String recName = m_This.GetStockDomainRecFromMsg(var);
        if (recName.length() <= 0) {
            return 1;
        }

        String itemrec = m_Kernel.QueryString(item, PropertyIndex.ItemStockType);
        if(itemrec.length()<=0)
        {
            return 1;
        }

        // The item's stock type gets the same "s" prefix GetStockDomainRecFromMsg adds, so the two
        // names compare directly.
        itemrec = "s"+itemrec;

        if(!itemrec.equals(recName)) {

            return 1;
        }

        if (m_Kernel.QueryInt(item, PropertyIndex.ItemFoldNum) != count) {
            return 1;
        }

        if (m_Kernel.GetRecordRows(player, RecordIndex.MartDepotRec) >= 15) {
            m_Kernel.ShowMsgBox(player, MsgBoxDefine.MSGBOX_NORMAL, 1, "Mart_Sysinfo_040", null, null);
            return 1;
        }

        if (!m_AsynSystem.BeginWait(player)) {
            return 1;
        }

        VarList vars = new VarList();
        vars.AddString(selfName);
        vars.AddString(stockName);
        vars.AddInt(index);
        vars.AddString(m_Kernel.GetConfig(item));
        vars.AddInt(count);
        vars.AddInt(capitalType);
        vars.AddString(recName);
        vars.AddString(itemUid);
        vars.AddString(itemProp);

        m_Kernel.SendToDomain(DomainDefine.SERVER_MART, 22, vars);

        return 1;
    }

    /**
     * Sells a depot entry back through the market. Equipment first needs its quality (message 8,
     * type 1, finished by OnCommandGetQuality); other items go straight to SaleDepotItem with
     * quality 0.
     */
    public static int OnCustomDepotSale(FIXEDNESSID player, FIXEDNESSID send, VarList var) {

        if (!m_This.CanUseMart(player)) {
            return 1;
        }


        String uid = var.StringValue(0);
        String id = var.StringValue(1);

        if (uid.length() <= 0 || id.length() <= 0) {
            return 1;
        }

        if (m_Kernel.GetRecordRows(player, RecordIndex.MartDepotRec) >= 15) {
            m_Kernel.ShowMsgBox(player, MsgBoxDefine.MSGBOX_NORMAL, 1, "Mart_Sysinfo_040", null, null);
            return 1;
        }

        if (!m_AsynSystem.BeginWait(player)) {
            return 1;
        }

        int classIndex = m_Kernel.GetConfigClassIndex(id);
        if (classIndex == ClassIndex.CLASS_EQUIPITEM) {
            VarList vars = new VarList();
            vars.AddString(m_Kernel.QueryString(player, PropertyIndex.Name));
            vars.AddInt(1);
            vars.AddString(uid);
            vars.AddString(id);

            m_Kernel.SendToDomain(DomainDefine.SERVER_MART, 8, vars);
            return 1;
        }

        SaleDepotItem(player, uid, id, 0);

        return 1;
    }

    /**
     * Asks the domain (message 27) to move goods from the player's stock order into the depot. The
     * order is found by index in StockItemRec column 0, and its item id in column 1 must match the
     * request. Refused at 15 depot rows.
     */
    public static int OnCustomDepotStock(FIXEDNESSID player, FIXEDNESSID send, VarList var) {

        if (!m_This.CanUseMart(player)) {
            return 1;
        }


        int index = var.IntValue(0);
        String id = var.StringValue(1);

        if (index < 0 || id.length() <= 0) {
            return 1;
        }

        if (m_Kernel.GetRecordRows(player, RecordIndex.MartDepotRec) >= 15) {
            m_Kernel.ShowMsgBox(player, MsgBoxDefine.MSGBOX_NORMAL, 1, "Mart_Sysinfo_040", null, null);
            return 1;
        }

        int row = m_Kernel.FindRecordInt(player, RecordIndex.StockItemRec, 0, index);
        if (row == -1) {
            return 1;
        }

        String itemid = m_Kernel.QueryRecordString(player, RecordIndex.StockItemRec, row, 1);
        if (itemid.length() <= 0 || !id.equals(itemid)) {
            return 1;
        }

        //check stock position
        String recName = m_Kernel.QueryConfigString(itemid, PropertyIndex.ItemStockType);
        if (recName.length() <= 0) {
            return 1;
        }

        if (!m_AsynSystem.BeginWait(player)) {
            return 1;
        }

        recName = "s" + recName;

        VarList vars = new VarList();
        vars.AddString(m_Kernel.QueryString(player, PropertyIndex.Name));
        vars.AddInt(index);
        vars.AddString(itemid);
        vars.AddString(recName);

        m_Kernel.SendToDomain(DomainDefine.SERVER_MART, 27, vars);

        return 1;
    }

    /**
     * Claims a depot entry by serial. A serial equal to MartGetSeri was already claimed, so it is
     * refused before any wait is taken. The domain request (message 28) carries both the last
     * claimed serial and the requested one.
     */
    public static int OnCustomDepotGet(FIXEDNESSID player, FIXEDNESSID send, VarList var) {

        if (!m_This.CanUseMart(player)) {
            return 1;
        }


        String reqSerila = var.StringValue(0);
        if (reqSerila.length() <= 0) {
            return 1;
        }

        int row = m_Kernel.FindRecordString(player, RecordIndex.MartDepotRec, 0, reqSerila);
        if (row == -1) {
            return 1;
        }

        String selfSerial = m_Kernel.QueryString(player, PropertyIndex.MartGetSeri);
        if (selfSerial.equals(reqSerila)) {
            return 1;
        }

        if (!m_AsynSystem.BeginWait(player)) {
            return 1;
        }

        VarList vars = new VarList();
        vars.AddString(m_Kernel.QueryString(player, PropertyIndex.Name));
        vars.AddString(selfSerial);
        vars.AddString(reqSerila);

        m_Kernel.SendToDomain(DomainDefine.SERVER_MART, 28, vars);

        return 1;
    }

    /**
     * Cancels a stock order. The checks match OnCustomDepotStock except the depot limit, and the
     * request goes out as message 24.
     */
    public static int OnCustomStockOff(FIXEDNESSID player, FIXEDNESSID send, VarList var) {

        if (!m_This.CanUseMart(player)) {
            return 1;
        }

        int index = var.IntValue(0);
        String id = var.StringValue(1);

        if (index < 0 || id.length() <= 0) {
            return 1;
        }

        int row = m_Kernel.FindRecordInt(player, RecordIndex.StockItemRec, 0, index);
        if (row == -1) {
            return 1;
        }

        String itemid = m_Kernel.QueryRecordString(player, RecordIndex.StockItemRec, row, 1);
        if (itemid.length() <= 0 || !id.equals(itemid)) {
            return 1;
        }

        //check stock position
        String recName = m_Kernel.QueryConfigString(itemid, PropertyIndex.ItemStockType);
        if (recName.length() <= 0) {
            return 1;
        }

        if (!m_AsynSystem.BeginWait(player)) {
            return 1;
        }

        recName = "s" + recName;

        VarList vars = new VarList();
        vars.AddString(m_Kernel.QueryString(player, PropertyIndex.Name));
        vars.AddInt(index);
        vars.AddString(itemid);
        vars.AddString(recName);

        m_Kernel.SendToDomain(DomainDefine.SERVER_MART, 24, vars);

        return 1;
    }


    /**
     * Stores a new stock order row exactly as the arguments arrive, so their order must match
     * StockItemRec's columns, then releases the wait.
     */
    public static int OnCommandStockNew(FIXEDNESSID player, FIXEDNESSID target, VarList args) {

        m_Kernel.AddRecordRows(player, RecordIndex.StockItemRec, -1, args);

        m_AsynSystem.EndWait(player);

        return 1;
    }

    /**
     * Updates a stock order after goods arrive: column 2 gets the new owned count, and the
     * remaining budget goes to column 5 for capital type 0 or column 7 for type 2. Other capital
     * types change only the count.
     */
    public static int OnCommandStockGain(FIXEDNESSID player, FIXEDNESSID target, VarList args) {

        int index = args.IntValue(0);
        int getCnt = args.IntValue(1);
        int newOwnCnt = args.IntValue(2);
        int capitalType = args.IntValue(3);
        int reamainCap = args.IntValue(4);

        int row = m_Kernel.FindRecordInt(player, RecordIndex.StockItemRec, 0, index);
        if (row == -1) {
            return 1;
        }

        m_Kernel.SetRecordInt(player, RecordIndex.StockItemRec, row, 2, newOwnCnt);
        if (capitalType == 0) {
            m_Kernel.SetRecordInt(player, RecordIndex.StockItemRec, row, 5, reamainCap);
        } else if (capitalType == 2) {
            m_Kernel.SetRecordInt(player, RecordIndex.StockItemRec, row, 7, reamainCap);
        }

        String itemid = m_Kernel.QueryRecordString(player, RecordIndex.StockItemRec, row, 1);
        VarList vars = new VarList();
        vars.AddString(m_Kernel.QueryConfigString(itemid, PropertyIndex.ItemName));
        vars.AddInt(getCnt);
        m_Kernel.SysInfo(player, 1, "Mart_Sysinfo_035", vars);
        return 1;
    }

    /**
     * Refunds a cancelled or finished stock order. The key "endTime@itemid" (for example "5000@X")
     * is compared with MartOffVali, so the same refund is paid once; a repeat returns at once.
     * Otherwise it credits both capitals (reason 91), stores the key, confirms to the domain
     * (message 31), notifies, logs and releases the wait.
     */
    public static int OnCommandStockOff(FIXEDNESSID player, FIXEDNESSID target, VarList args) {

        int cap0 = args.IntValue(0);
        int cap2 = args.IntValue(1);
        String itemid = args.StringValue(2);
        int index = args.IntValue(3);
        int endTime = args.IntValue(4);
        String rec = args.StringValue(5);

        String valiStr = Integer.toString(endTime) + "@" + itemid;
        if (valiStr.equals(m_Kernel.QueryString(player, PropertyIndex.MartOffVali))) {
            return 1;
        }


        if (cap0 > 0) {
            m_CapitalSystem.IncCapital(player, 0, cap0, 91, "");
        }

        if (cap2 > 0) {
            m_CapitalSystem.IncCapital(player, 2, cap2, 91, "");
        }

        // The key is stored only after both credits, and before the domain confirmation.
        m_Kernel.SetString(player, PropertyIndex.MartOffVali, Integer.toString(endTime) + "@" + itemid);

        VarList sVars = new VarList();
        sVars.AddString(m_Kernel.QueryString(player, PropertyIndex.Name));
        sVars.AddInt(index);
        sVars.AddString(itemid);
        sVars.AddString(rec);

        m_Kernel.SendToDomain(DomainDefine.SERVER_MART, 31, sVars);

        String itemName = m_Kernel.QueryConfigString(itemid, PropertyIndex.ItemName);
        VarList vars = new VarList();
        vars.AddString(itemName);
        vars.AddString("Common_Money0");
        vars.AddInt(cap0);
        vars.AddString("Common_Money2");
        vars.AddInt(cap2);
        m_Kernel.SysInfo(player, 1, "Mart_Sysinfo_037", vars);

        m_Kernel.SavePlayerLog(player, 107, itemid, Integer.toString(cap0), Integer.toString(cap2), Integer.toString(index), "", "");
        m_AsynSystem.EndWait(player);
        return 1;
    }


    /**
     * Adds a depot row from the arguments as given (an empty list adds nothing), then releases the
     * wait.
     */
    public static int OnCommandDepotAdd(FIXEDNESSID player, FIXEDNESSID target, VarList args) {

        if (args.Size() > 0) {
            m_Kernel.AddRecordRows(player, RecordIndex.MartDepotRec, -1, args);
        }

        m_AsynSystem.EndWait(player);
        return 1;
    }

    /**
     * Marks a listing as timed out by writing -1 to one column. Type 0 sets sale row column 5, the
     * end time, found by UID; type 1 sets stock row column 8, found by index. Rows not found are
     * left alone.
     */
    public static int OnCommandRecTimeOut(FIXEDNESSID player, FIXEDNESSID target, VarList args) {

        int recType = args.IntValue(0);
        if (recType == 0) {
            String uid = args.StringValue(1);
            if (uid.length() <= 0) {
                return 1;
            }

            int row = m_Kernel.FindRecordString(player, RecordIndex.SaleItemRec, 1, uid);
            if (row != -1) {
                m_Kernel.SetRecordInt(player, RecordIndex.SaleItemRec, row, 5, -1);
            }
        } else if (recType == 1) {
            int index = args.IntValue(1);
            if (index < 0) {
                return 1;
            }

            int row = m_Kernel.FindRecordInt(player, RecordIndex.StockItemRec, 0, index);
            if (row != -1) {
                m_Kernel.SetRecordInt(player, RecordIndex.StockItemRec, row, 8, -1);
            }
        }
        return 1;
    }

    /**
     * Deletes one mart row: type 0 a sale row by UID, type 1 a stock row by index, type 2 a depot
     * row by serial. Empty keys, negative indexes and unknown types do nothing.
     */
    public static int OnCommandRecDel(FIXEDNESSID player, FIXEDNESSID target, VarList args) {

        int recType = args.IntValue(0);

        if (recType == 0) {
            String uid = args.StringValue(1);
            if (uid.length() <= 0) {
                return 1;
            }

            int row = m_Kernel.FindRecordString(player, RecordIndex.SaleItemRec, 1, uid);
            if (row != -1) {
                m_Kernel.DelRecordRows(player, RecordIndex.SaleItemRec, row);
            }

        } else if (recType == 1) {
            int index = args.IntValue(1);
            if (index < 0) {
                return 1;
            }

            int row = m_Kernel.FindRecordInt(player, RecordIndex.StockItemRec, 0, index);
            if (row != -1) {
                m_Kernel.DelRecordRows(player, RecordIndex.StockItemRec, row);
            }
        } else if (recType == 2) {
            String ser = args.StringValue(1);
            if (ser.length() <= 0) {
                return 1;
            }

            int row = m_Kernel.FindRecordString(player, RecordIndex.MartDepotRec, 0, ser);
            if (row != -1) {
                m_Kernel.DelRecordRows(player, RecordIndex.MartDepotRec, row);
            }
        }
        return 1;
    }


    /**
     * Delivers a claimed depot entry to the pack. Arguments are the serial, item id and amount,
     * plus UID and packed properties for equipment and pets. A serial equal to MartGetSeri is a
     * repeat and only releases the wait. On success it confirms to the domain (message 29), stores
     * the serial, removes the depot row and logs.
     */
    public static int OnCommandGetCheck(FIXEDNESSID player, FIXEDNESSID target, VarList args) {

        String reqSerial = args.StringValue(0);
        String itemId = args.StringValue(1);
        int amount = args.IntValue(2);

        String saler = "game";
        String itemUID = "";

        if (reqSerial.length() <= 0 || itemId.length() <= 0 || amount <= 0) {
            m_AsynSystem.EndWait(player);
            return 1;
        }

        String selfSerial = m_Kernel.QueryString(player, PropertyIndex.MartGetSeri);
        if (selfSerial.equals(reqSerial)) {
            m_AsynSystem.EndWait(player);
            return 1;
        }

        int maxNum = m_Kernel.QueryConfigInt(itemId, PropertyIndex.ItemMaxFoldNum);
        // Stack size from config is needed to split the amount; 0 or less would divide by zero
        // below.
        if (maxNum <= 0) {
            return 1;
        }

        ArrayList<PlaceItemInfo> items = new ArrayList<PlaceItemInfo>();

        int r;
        // Splits the amount into full stacks plus a remainder. Example: amount 25 with stacks of
        // 10 gives 10, 10 and 5.
        int g = amount / maxNum;
        if (g > 0) {
            for (int i = 0; i < g; ++i) {
                PlaceItemInfo info = new PlaceItemInfo();
                info.config = itemId;
                info.count = maxNum;
                items.add(info);
            }
        }

        r = amount % maxNum;
        if (r > 0) {
            PlaceItemInfo info = new PlaceItemInfo();
            info.config = itemId;
            info.count = r;
            items.add(info);
        }


        // Checks that every stack fits before any item is created, so a full pack delivers nothing
        // and the player is told.
        if (!m_PackSystem.CheckItemListPlacePack(player, items)) {
            m_Kernel.ShowMsgBox(player, MsgBoxDefine.MSGBOX_NORMAL, 1, "Mart_Sysinfo_023", null, null);

            m_AsynSystem.EndWait(player);
            return 1;
        }

        FIXEDNESSID item;
        int itemClass = m_Kernel.GetConfigClassIndex(itemId);
        // Equipment and pets are rebuilt from packed properties with their original UID; other
        // items are placed from the stack list.
        if (itemClass == ClassIndex.CLASS_EQUIPITEM || itemClass == ClassIndex.CLASS_PETITEM) {
            itemUID = args.StringValue(3);

            String itemProp = args.StringValue(4);

            item = m_Kernel.DePackItem(itemProp);

            if (!m_Kernel.Exists(item)) {
                m_AsynSystem.EndWait(player);
                return 1;
            }

            if (itemUID.length() > 0) {
                m_Kernel.SetUID(item, itemUID);
            }

            if (m_PackSystem.AutoPlaceItemToBox(player, item) > -1) {
                VarList vars = new VarList();
                vars.AddString(m_Kernel.QueryString(player, PropertyIndex.Name));
                vars.AddString(selfSerial);
                vars.AddString(reqSerial);

                m_Kernel.SendToDomain(DomainDefine.SERVER_MART, 29, vars);
            }
        } else {
            ArrayList<PlaceItemInfo> reitems = m_PackSystem.AutoPlacePackItemList(player, items);

            // The domain is notified only when AutoPlacePackItemList returns a non-empty list.
            if (reitems.size() > 0) {
                VarList vars = new VarList();
                vars.AddString(m_Kernel.QueryString(player, PropertyIndex.Name));
                vars.AddString(selfSerial);
                vars.AddString(reqSerial);

                m_Kernel.SendToDomain(DomainDefine.SERVER_MART, 29, vars);
            }

        }

        // The serial is stored and the depot row removed after both branches, whether or not the
        // domain was notified.
        m_Kernel.SetString(player, PropertyIndex.MartGetSeri, reqSerial);

        int row = m_Kernel.FindRecordString(player, RecordIndex.MartDepotRec, 0, reqSerial);
        if (row != -1) {
            m_Kernel.DelRecordRows(player, RecordIndex.MartDepotRec, row);
        }

        m_Kernel.SavePlayerLog(player, 110, reqSerial, itemId, Integer.toString(amount), itemUID, "", saler);

        return 1;
    }

    /**
     * Credits a stock refund, then notifies and logs exactly as OnCommandStockOff does, without
     * the repeat key, domain message or wait release.
     */
    void OnStockOff(FIXEDNESSID player, String itemid, int cap0, int cap2, int index) {
        if (cap0 > 0) {
            m_CapitalSystem.IncCapital(player, 0, cap0, 91, "");
        }

        if (cap2 > 0) {
            m_CapitalSystem.IncCapital(player, 2, cap2, 91, "");
        }

        String itemName = m_Kernel.QueryConfigString(itemid, PropertyIndex.ItemName);
        VarList vars = new VarList();
        vars.AddString(itemName);
        vars.AddString("Common_Money0");
        vars.AddInt(cap0);
        vars.AddString("Common_Money2");
        vars.AddInt(cap2);
        m_Kernel.SysInfo(player, 1, "Mart_Sysinfo_037", vars);

        m_Kernel.SavePlayerLog(player, 107, itemid, Integer.toString(cap0), Integer.toString(cap2), Integer.toString(index), "", "");
    }

    /**
     * Removes a sale row by UID, column 1; an unknown UID is ignored.
     */
    public static int OnCommandDelSaleRow(FIXEDNESSID player, FIXEDNESSID target, VarList args) {

        String uid = args.StringValue(0);
        if (uid.length() <= 0) {
            return 1;
        }

        int row = m_Kernel.FindRecordString(player, RecordIndex.SaleItemRec, 1, uid);
        if (row != -1) {
            m_Kernel.DelRecordRows(player, RecordIndex.SaleItemRec, row);
        }

        return 1;
    }

    /**
     * Creates a stock order after the first argument is discarded. It repeats OnCustomStockNew's
     * checks, releasing the wait on each failure, and then collects money: a listing fee plus the
     * full order value, paid in advance. On success it forwards the order to the domain (message
     * 20) and keeps the wait.
     */
    public static int OnCommandStockBack(FIXEDNESSID player, FIXEDNESSID target, VarList args) {

        args.PopFirst();

        String itemid = args.StringValue(0);
        int count = args.IntValue(1);
        int price0 = args.IntValue(2);
        int price2 = args.IntValue(3);
        int time = args.IntValue(4);
        int index = args.IntValue(5);

        if (itemid.length() <= 0 || index < 0) {
            m_AsynSystem.EndWait(player);
            return 1;
        }

        if (count <= 0 || count > 30) {
            m_AsynSystem.EndWait(player);
            return 1;
        }

        if (price0 <= 0 && price2 <= 0) {
            m_AsynSystem.EndWait(player);
            return 1;
        }

        if (price0 > 1000000 || price2 > 1000000) {
            m_AsynSystem.EndWait(player);
            return 1;
        }

        if (time <= 0) {
            m_AsynSystem.EndWait(player);
            return 1;
        }

        int rows = m_Kernel.GetRecordRows(player, RecordIndex.StockItemRec);
        if (rows >= 8) {
            m_AsynSystem.EndWait(player);
            return 1;
        }


        String stockrec = m_Kernel.QueryConfigString(itemid, PropertyIndex.ItemStockType);
        if (stockrec.length() <= 0) {
            m_AsynSystem.EndWait(player);
            return 1;
        }

        //toll money check
        int capital0 = price0 * count;
        int capital2 = price2 * count;

        int chargeValue = m_This.GetCharge(m_Kernel.QueryInt(player, PropertyIndex.Level), time);
        VarList chargeVars = new VarList();
        chargeVars.AddString("Common_Money0");
        chargeVars.AddInt(chargeValue);

        // Checked in three steps: the fee alone, then fee plus capital0 together (both are type
        // 0), then capital2. Example: fee 420, price0 500, count 4 needs 2,420 of type 0. Nothing
        // is taken until all three pass.
        if (m_CapitalSystem.CanDecCapital(player, 0, chargeValue, 88) < chargeValue) {
            m_Kernel.SysInfo(player, 1, "Mart_Sysinfo_031", null);
            m_AsynSystem.EndWait(player);
            return 1;
        }

        //capital check
        int cap0 = chargeValue + capital0;

        if (m_CapitalSystem.CanDecCapital(player, 0, cap0, 89) < cap0) {
            m_Kernel.SysInfo(player, 1, "Mart_Sysinfo_031", null);
            m_AsynSystem.EndWait(player);
            return 1;
        }

        if (m_CapitalSystem.CanDecCapital(player, 2, capital2, 89) < capital2) {
            m_Kernel.SysInfo(player, 1, "Mart_Sysinfo_031", null);
            m_AsynSystem.EndWait(player);
            return 1;
        }


        m_CapitalSystem.DecCapital(player, 0, chargeValue, 88, "");
        // The note strings "0" and "2" keep the two escrow debits (reason 89) apart from the fee
        // debit (reason 88).
        m_CapitalSystem.DecCapital(player, 0, capital0, 89, "0");
        m_CapitalSystem.DecCapital(player, 2, capital2, 89, "2");
        m_Kernel.SysInfo(player, 1, "Mart_Sysinfo_030", chargeVars);

        String itemName = m_Kernel.QueryConfigString(itemid, PropertyIndex.ItemName);
        VarList storeVars = new VarList();
        storeVars.AddInt(count);
        storeVars.AddString(itemName);
        storeVars.AddString("Common_Money0");
        storeVars.AddInt(capital0);
        storeVars.AddString("Common_Money2");
        storeVars.AddInt(capital2);
        m_Kernel.SysInfo(player, 1, "Mart_Sysinfo_032", storeVars);
        m_Kernel.SavePlayerLog(player, 105, itemid, Integer.toString(count), Integer.toString(chargeValue), Integer.toString(capital0), Integer.toString(capital2), Integer.toString(time));

        VarList vars = new VarList();
        vars.AddString(m_Kernel.QueryString(player, PropertyIndex.Name));
        vars.AddInt(index);
        vars.AddString(itemid);
        vars.AddInt(count);
        vars.AddInt(price0);
        vars.AddInt(capital0);
        vars.AddInt(price2);
        vars.AddInt(capital2);
        vars.AddInt(time);
        vars.AddString(stockrec);
        m_Kernel.SendToDomain(DomainDefine.SERVER_MART, 20, vars);

        return 1;
    }

    /**
     * Delivers the mart-box item to fill a stock order. Arguments are item id, count, capital type
     * (0 or 2), amount to credit, stock owner, index and end time. The slot 0 item must match the
     * config and the count exactly. It is destroyed, then the arguments go to the domain (message
     * 40) with the seller's name first and the item name added twice at the end.
     */
    public static int OnCommandStockDestroyItem(FIXEDNESSID player, FIXEDNESSID target, VarList args) {

        String itemid = args.StringValue(0);
        int count = args.IntValue(1);
        int capitalType = args.IntValue(2);
        int addCapital = args.IntValue(3);

        String stockName = args.StringValue(4);

        int index = args.IntValue(5);

        int endTime = args.IntValue(6);


        if (itemid.length() <= 0 || count <= 0 || addCapital <= 0) {
            m_AsynSystem.EndWait(player);
            return 1;
        }

        if (capitalType != 0 && capitalType != 2) {
            m_AsynSystem.EndWait(player);
            return 1;
        }

        FIXEDNESSID box = m_Kernel.GetViewBox(player, 19);
        if (!m_Kernel.Exists(box)) {
            m_AsynSystem.EndWait(player);
            return 1;
        }

        FIXEDNESSID item = m_Kernel.GetBoxItem(box, 0);
        if (!m_Kernel.Exists(item)) {
            m_AsynSystem.EndWait(player);
            return 1;
        }

        if (!m_Kernel.GetConfig(item).equals(itemid)) {
            m_AsynSystem.EndWait(player);
            return 1;
        }

        if (m_Kernel.QueryInt(item, PropertyIndex.ItemFoldNum) != count) {
            m_AsynSystem.EndWait(player);
            return 1;
        }


        String itemName = m_Kernel.QueryString(item, PropertyIndex.ItemName);
        String itemUID = m_Kernel.GetUID(item);
        // Name and UID are read before the item is destroyed, since both are needed afterwards for
        // the message and the log.
        m_Kernel.DestroySelf(item);

        args.AddString(0, m_Kernel.QueryString(player, PropertyIndex.Name));
        args.AddString(itemName);
        args.AddString(itemName);
        //send domain
        m_Kernel.SendToDomain(DomainDefine.SERVER_MART, 40, args);

        m_Kernel.SavePlayerLog(player, 106, itemUID, stockName, itemid, Integer.toString(capitalType), Integer.toString(addCapital), Integer.toString(count));

        return 1;
    }

    /**
     * Closes the mart while the game-world hour is 6, 7 or 8, that is from 06:00 up to but not
     * including 09:00, and tells the player with a message box. Every other hour is open.
     */
    boolean CanUseMart(FIXEDNESSID player) {

        int hour = LogicTool.GetHour(m_Kernel.GetGameWorldNow());
        if (hour >= 6 && hour < 9) {
            m_Kernel.ShowMsgBox(player, MsgBoxDefine.MSGBOX_NORMAL, 1, "Mart_CantOpenTime", null, null);
            return false;
        }

        return true;
    }

    /**
     * Market record name for an item config: the config's ItemMartType string, with "_" and the
     * quality appended for equipment only. Example: type "A" and quality 2 give "A_2". An item
     * with no mart type gives "" and cannot be listed.
     */
    static String GetDomainRec(String id, int quality) {
        String rec = m_Kernel.QueryConfigString(id, PropertyIndex.ItemMartType);
        if (rec.length() <= 0) {
            return "";
        }

        int classIndex = m_Kernel.GetConfigClassIndex(id);

        if (classIndex == ClassIndex.CLASS_EQUIPITEM) {
            rec = rec + "_" + quality;
        }

        return rec;
    }

    /**
     * Joins every value of the list as an int with "_" between them. Example: [3, 1, 2] becomes
     * "3_1_2"; an empty list gives "".
     */
    String GetDomainRecFromMsg(VarList vars) {
        int cnt = vars.Size();
        if (cnt <= 0) {
            return "";
        }

        StringBuilder rec = new StringBuilder();

        String d = "_";
        for (int i = 0; i < cnt; ++i) {
            rec.append(vars.IntValue(i));
            if (i != cnt - 1) {
                rec.append(d);
            }
        }

        return rec.toString();
    }

    /**
     * Same as GetDomainRecFromMsg with an "s" prefix, the naming used for stock records. Example:
     * [4, 7] becomes "s4_7".
     */
    String GetStockDomainRecFromMsg(VarList vars) {
        int cnt = vars.Size();
        if (cnt <= 0) {
            return "";
        }

        StringBuilder rec = new StringBuilder();

        String d = "_";
        rec.append("s");

        for (int i = 0; i < cnt; ++i) {
            rec.append(vars.IntValue(i));
            if (i != cnt - 1) {
                rec.append(d);
            }
        }

        return rec.toString();
    }

    /**
     * Listing fee for a level and a number of hours: (12.5 + 0.25 * level) * hours, truncated
     * toward zero. Example: level 5 for 1 hour gives 13.75, charged as 13. A level or hour count
     * of 0 or below gives the flat 10000.
     */
    int GetCharge(int lev, int hour) {
        if (lev <= 0 || hour <= 0) {
            return 10000;
        }

        return (int) ((12.5f + 0.25f * lev) * hour);
    }
}
