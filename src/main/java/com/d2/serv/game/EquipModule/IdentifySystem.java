/*
 * Rolls, re-rolls, impresses and clears random identify properties on equipment items, and charges
 * the player for each of these actions. Startup wires kernel modules, registers static handlers by
 * method name and loads four ini files into the lookup maps and the rate list. At runtime, each
 * client request is checked by a matching Can* method against items in slot 0 of per-player boxes
 * (or in a pack box) before the action runs. All re-rolls go through FlushEquipIdentifyProp, which
 * rebuilds IdentifyPropRec and keeps at most one row flagged in the parallel ImpressIdentRec
 * record at its old position. Static handlers reach instance state only through m_This, so
 * Initialize must run before any callback fires.
 */
package com.d2.serv.game.EquipModule;

import com.d2.serv.game.EquipModule.EquipInfo.IdentifyIDList;
import com.d2.serv.game.EquipModule.EquipInfo.IdentifyProp;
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
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.HashMap;

public class IdentifySystem implements IIdentifySystem {
    /**
     * Snapshot of one IdentifyPropRec row: PropID, PropIndex, PropValue and PropName mirror
     * columns 0 to 3, and Pos is the row index, which must match the row index of the same
     * property in ImpressIdentRec.
     */
    class IdentifyInfo {
        int PropID;
        int PropIndex;
        int PropValue;
        String PropName;
        int Pos;
    }

    /**
     * One level band read from ImpressRate.ini; ImpressEquip uses the first band whose inclusive
     * MinLevel..MaxLevel range holds the equipment's use level.
     */
    class ImpressRate {
        int MinLevel;
        int MaxLevel;
        int CommonIdentifyPropRate;
        int GoldIdentifyPropRate;
    }

    /**
     * Module references are static so the static kernel handlers can use them; they are set once
     * in Initialize and stay null until then.
     */
    static IKernel m_Kernel = null;
    static IJsScriptSystem m_JsScriptSystem = null;
    static IContainerSystem m_ContainerSystem = null;
    static ICapitalSystem m_CapitalSystem = null;
    static IPackSystem m_PackSystem = null;

    /**
     * Instance handle for the static handlers, which call instance methods and read the loaded
     * maps through it; it is assigned in Initialize.
     */
    static IdentifySystem m_This = null;

    /**
     * Property library keyed by the numeric section name of IdentifyPropLib.ini; each entry holds
     * a property name and the min/max roll range.
     */
    HashMap<Integer, IdentifyProp> m_HashIdentifyPropLib = new HashMap<Integer, IdentifyProp>();
    /**
     * Maps a list ID (CommonIdentifyID or SpecialIdentifyID) to the property IDs in that list; IDs
     * missing from the library were dropped at load time, so every ID here resolves in
     * m_HashIdentifyPropLib.
     */
    HashMap<Integer, ArrayList<Integer>> m_HashEquipIdentifyPrp = new HashMap<Integer, ArrayList<Integer>>();
    /**
     * Keyed by an item's config string, as returned by GetConfig; an item whose config has no
     * entry cannot be initialized, counted or flushed.
     */
    HashMap<String, IdentifyIDList> m_HashIdentifyIDList = new HashMap<String, IdentifyIDList>();
    /**
     * Kept in file order, because ImpressEquip stops at the first band that matches.
     */
    ArrayList<ImpressRate> m_ImpressRateList = new ArrayList<ImpressRate>();

    /**
     * Upper bound on identify properties per item; it also matches the four ImpressIdentRec rows
     * that OnItemLoadAfter creates and the four-row cap on IdentifyPropRec.
     */
    public static final int MaxIdentifyCount = 4;
    /**
     * The value here is only a starting value; LoadResource replaces it from equipPropConfig.ini
     * before any flush can run.
     */
    public int m_FlushIdentifyCost = 8;

    public static final int m_IdentifyCostBaseCost = 10;

    /**
     * Values of the first argument of the flush request: type 1 consumes a free item, type 2
     * charges capital.
     */
    public static final int FreeFlushIdentifyType = 1;
    public static final int CostFlushIdentifyType = 2;

    public static final String IDENTIFYBOX = "IdentifyBox";
    public static final String IDENTIFYITEMBOX = "IdentifyItemBox";

    /**
     * Values stored in column 0 of ImpressIdentRec; ImpressIdentPropMaxNum caps how many rows may
     * be flagged Yet at once, and with a cap of 1 any single flagged row blocks a further impress.
     */
    public static final int ImpressIdentProp_No = 0;
    public static final int ImpressIdentProp_Yet = 1;
    public static final int ImpressIdentPropMaxNum = 1;

    /**
     * Both costs are replaced by LoadResource; they are static but are written through an instance
     * method.
     */
    public static int m_ImpressCost = 127;
    public static int m_ClearImpressIdentPropCost = 20;


    @Override
    public boolean Initialize(IKernel kernel) {
        // Lookups by module name; a module that is not registered leaves its reference null, and
        // later calls through it would fail.
        m_Kernel = kernel;

        m_JsScriptSystem = (IJsScriptSystem) (m_Kernel.FindModule("JsScriptSystem"));
        m_ContainerSystem = (IContainerSystem) (m_Kernel.FindModule("ContainerSystem"));
        m_CapitalSystem = (ICapitalSystem) (m_Kernel.FindModule("CapitalSystem"));
        m_PackSystem = (IPackSystem) (m_Kernel.FindModule("PackSystem"));

        m_This = this;
        return false;
    }

    @Override
    public boolean ThreadInitialize(IKernel kernel) {
        // Each handler is bound by its method name string together with getClass(), so renaming
        // any of these public static methods or changing its parameters breaks its registration.
        m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, getClass(), "OnPlayerLoadAfter");
        m_Kernel.AddCustom(305, 3, getClass(), "OnCustomIdentifyBoxAddView");
        m_Kernel.AddCustom(120, 3, getClass(), "OnCustomIdentifyEquip");
        m_Kernel.AddCustom(134, 3, getClass(), "OnCustomFlushIdentifyEquip");
        m_Kernel.AddCustom(128, 3, getClass(), "OnCustomIdentifyAllEquip");
        m_Kernel.AddCustom(520, 3, getClass(), "OnCustomImpressEquip");
        m_Kernel.AddCustom(521, 3, getClass(), "OnCustomClearImpressIdentifyProp");

        m_Kernel.AddCallBack("EquipItem", "OnLoadAfter", 3, getClass(), "OnItemLoadAfter");

        // Declares property callback slot 7 for C_ItemIdentifyCountChange; OnItemLoadAfter
        // attaches each item's EquipIdentifyPropCount to this slot.
        m_Kernel.DeclareProCallBack(7, getClass(), "C_ItemIdentifyCountChange");

        // All config data is loaded here, so a missing file or key leaves the maps partly filled
        // and the method returns at this point.
        if (!LoadResource())
            return false;

        return false;
    }

    @Override
    public boolean Destroy() {
        return false;
    }

    /**
     * Runs after each equipment item loads, so every item gets the four-row ImpressIdentRec that
     * ImpressEquip and FlushEquipIdentifyProp index by property position.
     */
    public static int OnItemLoadAfter(FIXEDNESSID item, FIXEDNESSID send, VarList var) {
        // create the impress flag rows once for items that have none
        int rows = m_Kernel.GetRecordRows(item, RecordIndex.ImpressIdentRec);
        // Rows are only added when the record is empty, so reloading an item keeps its existing
        // impress flags; a record with 1 to 3 rows is left as it is.
        if (rows == 0) {
            for (int i = 0; i < 4; i++) {
                VarList param = new VarList();
                param.AddInt(ImpressIdentProp_No);
                m_Kernel.AddRecordRows(item, RecordIndex.ImpressIdentRec, -1, param);
            }
        }

        // Hooks this item's EquipIdentifyPropCount to callback slot 7, so
        // C_ItemIdentifyCountChange runs when that count changes.
        m_Kernel.AddProCallBack(item, PropertyIndex.EquipIdentifyPropCount, 7);

        return 1;
    }

    /**
     * Makes sure the player has all six single-purpose boxes and a view for each; the handlers in
     * this class read only slot 0 of these boxes.
     */
    public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID send, VarList var) {
        //IdentifyBox
        int IdentifyBoxIndex = m_Kernel.FindBoxIndex(self, IDENTIFYBOX);
        // FindBoxIndex returns -1 when the box is missing, and only then is it created, so
        // repeated logins do not create duplicate boxes.
        if (IdentifyBoxIndex == -1) {
            m_Kernel.CreateBox(self, IDENTIFYBOX, IDENTIFYBOX, 1);
        }
        // The view is added only when it is not yet present and only once the box exists; the
        // other five boxes follow the same steps with their own names and view IDs.
        if (!m_Kernel.FindView(self, 7)) {
            FIXEDNESSID IdentifyBox = m_ContainerSystem.GetBox(self, IDENTIFYBOX);
            if (m_Kernel.Exists(IdentifyBox))
                m_Kernel.AddView(self, IdentifyBox, 7);
        }

        //IdentifyItemBox
        int IdentifyBoxItemIndex = m_Kernel.FindBoxIndex(self, IDENTIFYITEMBOX);
        if (IdentifyBoxItemIndex == -1) {
            m_Kernel.CreateBox(self, IDENTIFYITEMBOX, IDENTIFYITEMBOX, 1);
        }
        if (!m_Kernel.FindView(self, 42)) {
            FIXEDNESSID IdentifyItemBox = m_ContainerSystem.GetBox(self, IDENTIFYITEMBOX);
            if (m_Kernel.Exists(IdentifyItemBox))
                m_Kernel.AddView(self, IdentifyItemBox, 42);
        }

        //ImpressBox
        int ImpressBoxIndex = m_Kernel.FindBoxIndex(self, "ImpressBox");
        if (ImpressBoxIndex == -1) {
            m_Kernel.CreateBox(self, "ImpressBox", "ImpressBox", 1);
        }
        if (!m_Kernel.FindView(self, 49)) {
            FIXEDNESSID ImpressBox = m_ContainerSystem.GetBox(self, "ImpressBox");
            if (m_Kernel.Exists(ImpressBox))
                m_Kernel.AddView(self, ImpressBox, 49);
        }

        //ClearIdentBox
        int ClearIdentBoxIndex = m_Kernel.FindBoxIndex(self, "ClearIdentBox");
        if (ClearIdentBoxIndex == -1) {
            m_Kernel.CreateBox(self, "ClearIdentBox", "ClearIdentBox", 1);
        }
        if (!m_Kernel.FindView(self, 56)) {
            FIXEDNESSID ClearIdentBox = m_ContainerSystem.GetBox(self, "ClearIdentBox");
            if (m_Kernel.Exists(ClearIdentBox))
                m_Kernel.AddView(self, ClearIdentBox, 56);
        }

        //ImpressItemBox
        int ImpressItemBoxIndex = m_Kernel.FindBoxIndex(self, "ImpressItemBox");
        if (ImpressItemBoxIndex == -1) {
            m_Kernel.CreateBox(self, "ImpressItemBox", "ImpressItemBox", 1);
        }
        if (!m_Kernel.FindView(self, 52)) {
            FIXEDNESSID ImpressItemBox = m_ContainerSystem.GetBox(self, "ImpressItemBox");
            if (m_Kernel.Exists(ImpressItemBox))
                m_Kernel.AddView(self, ImpressItemBox, 52);
        }

        //ImpressRateItemBox
        int ImpressRateItemBoxIndex = m_Kernel.FindBoxIndex(self, "ImpressRateItemBox");
        if (ImpressRateItemBoxIndex == -1) {
            m_Kernel.CreateBox(self, "ImpressRateItemBox", "ImpressRateItemBox", 1);
        }
        if (!m_Kernel.FindView(self, 53)) {
            FIXEDNESSID ImpressRateItemBox = m_ContainerSystem.GetBox(self, "ImpressRateItemBox");
            if (m_Kernel.Exists(ImpressRateItemBox))
                m_Kernel.AddView(self, ImpressRateItemBox, 53);
        }

        return 1;
    }

    /**
     * Client request that re-adds the IdentifyBox view when view 7 is missing; it does nothing if
     * the view exists or the box is gone.
     */
    public static int OnCustomIdentifyBoxAddView(FIXEDNESSID player, FIXEDNESSID sned, VarList args) {
        if (!m_Kernel.FindView(player, 7)) {
            FIXEDNESSID IdentifyBox = m_ContainerSystem.GetBox(player, IDENTIFYBOX);
            if (m_Kernel.Exists(IdentifyBox))
                m_Kernel.AddView(player, IdentifyBox, 7);
        }

        return 1;
    }

    /**
     * Property callback for EquipIdentifyPropCount; when the count reaches 3 or more it sets
     * ItemIsAppendLog, which makes FreeFlushIdentify and CostFlushIdentify write item logs. The
     * flag is never cleared here, so a later drop below 3 keeps logging on.
     */
    public static int C_ItemIdentifyCountChange(final FIXEDNESSID item, Object oldvalue) {
        if (!m_Kernel.Exists(item))
            return 1;

        int IdentifyPropCount = m_Kernel.QueryInt(item, PropertyIndex.EquipIdentifyPropCount);
        if (IdentifyPropCount >= 3) {
            m_Kernel.SetInt(item, PropertyIndex.ItemIsAppendLog, 1);
        }

        return 1;
    }

   
    /**
     * The config argument is ignored, and every item gets the same limit of 4.
     */
    public int GetEquipIdentifyMaxCount(String Config) {
        return MaxIdentifyCount;
    }

    /**
     * An item counts as identified unless EquipCanIdentify is 1 and EquipIdentifyTimes is below 1;
     * so an equip item with EquipCanIdentify 0 counts as identified, while anything that is not an
     * equip item returns false.
     */
    public boolean IsEquipIdentifyed(FIXEDNESSID equipItem) {
        if (!m_Kernel.IsClass(equipItem, ClassIndex.CLASS_EQUIPITEM))
            return false;

        int CanIdentfiy = m_Kernel.QueryInt(equipItem, PropertyIndex.EquipCanIdentify);
        if (CanIdentfiy == 1) {
            int IdentifyTime = m_Kernel.QueryInt(equipItem, PropertyIndex.EquipIdentifyTimes);
            if (IdentifyTime < 1)
                return false;
        }
        return true;
    }


    /**
     * Draws a value from the property's min/max range with LogicTool.RandInt; the three attribute
     * properties are then floored to a multiple of 100, with 100 as the lowest result.
     */
    int GetIdentifyPropValue(int MinValue, int MaxValue, int PropIndex) {
        int PropValue = LogicTool.RandInt(MinValue, MaxValue);
        if (PropIndex == PropertyIndex.StrengthEquip ||
                PropIndex == PropertyIndex.StaminaEquip ||
                PropIndex == PropertyIndex.AgilityEquip) {
            // Integer division floors the value, so 257 becomes 200, and 57 becomes 0 and is then
            // raised to 100.
            PropValue = (PropValue / 100) * 100;
            if (PropValue < 100)
                PropValue = 100;
        }

        return PropValue;
    }

    /**
     * Appends random common properties to IdentifyPropRec until the item's count, less the
     * reserved special slot and the kept properties, is reached. It returns the names of the kept
     * and the added properties, which AddEquipSpecialIdentifyProp then uses to avoid duplicates.
     */
    ArrayList<String> AddEquipCommonIdentifyProp(FIXEDNESSID equipItem, IdentifyIDList identifyIDList, ArrayList<IdentifyInfo> IdentifyInfoList) {
        int IdentifyCount = m_Kernel.QueryInt(equipItem, PropertyIndex.EquipIdentifyPropCount);

        ArrayList<String> ExistPropNameList = new ArrayList<String>();
        ArrayList<Integer> PropIDList = m_This.m_HashEquipIdentifyPrp.get(identifyIDList.CommonIdentifyID);
        // An unknown common list ID adds nothing, and the names of the kept properties are not
        // included in the result in this case.
        if (PropIDList == null)
            return ExistPropNameList;

        // A list with fewer IDs than the item's count is rejected, since names must be unique.
        if (PropIDList.size() < IdentifyCount) {
            m_Kernel.Trace("IdentifySystem  Function: AddEquipIdentifyProp fail!");
            return ExistPropNameList;
        }

        // The kept properties' names are seeded first, so no new roll can repeat a property that
        // survives the flush.
        for (IdentifyInfo entry : IdentifyInfoList) {
            ExistPropNameList.add(entry.PropName);
        }

        // with 4 properties and a special list, the last slot is left for the special property
        if (IdentifyCount == 4 && identifyIDList.SpecialIdentifyID != 0) {
            IdentifyCount = IdentifyCount - 1;

            if (IdentifyInfoList.size() >= 1) {
                IdentifyInfo entry = IdentifyInfoList.get(0);
                // the kept property already occupies the last slot
                if (entry.Pos == 3) {
                    IdentifyCount = IdentifyCount + 1;
                }
            }
        }

        // Example: count 4 with a special list and one kept property at Pos 1 gives 4 - 1 - 1 = 2
        // common rolls; with the kept property at Pos 3 it gives 4 - 1 + 1 - 1 = 3.
        IdentifyCount = IdentifyCount - IdentifyInfoList.size();

        // The rolls draw from a copy, so removing the IDs already used does not change the shared
        // list in m_HashEquipIdentifyPrp.
        ArrayList<Integer> TempPropIDList = new ArrayList<Integer>(PropIDList);
        for (int i = 0; i < IdentifyCount; i++) {
            // The upper bound is size - 1, which makes the result a valid index into the working
            // list.
            int randomPropIndex = LogicTool.RandInt(0, TempPropIDList.size() - 1);
            Integer PropID = TempPropIDList.get(randomPropIndex);

            IdentifyProp identifyProp = m_This.m_HashIdentifyPropLib.get(PropID);
            if (identifyProp != null) {
                // Property names are resolved against the Player class, so the value stored in
                // column 1 is a Player property index; a name that does not resolve uses up one
                // roll without adding a row.
                int classindex = m_Kernel.FindClass("Player");
                int PropIndex = m_Kernel.FindPropertyIndex(classindex, identifyProp.PropName);
                if (PropIndex != -1) {

                    // A name already present gives no row; the counter is stepped back so this
                    // roll is repeated with a new random pick.
                    if (ExistPropNameList.contains(identifyProp.PropName)) {
                        i = i - 1;
                        continue;
                    }

                    VarList var = new VarList();
                    var.AddInt(PropID);
                    var.AddInt(PropIndex);

                    int PropValue = GetIdentifyPropValue(identifyProp.PropMinValue, identifyProp.PropMaxValue, PropIndex);
                    var.AddInt(PropValue);
                    var.AddString(identifyProp.PropName);

                    // IdentifyPropRec never grows past 4 rows; when the cap is reached, the names
                    // gathered so far are returned at once.
                    int rows = m_Kernel.GetRecordRows(equipItem, RecordIndex.IdentifyPropRec);
                    if (rows >= 4) {
                        m_Kernel.Trace("IdentifyPropRec rows over 4");
                        return ExistPropNameList;
                    }

                    if (m_Kernel.AddRecordRows(equipItem, RecordIndex.IdentifyPropRec, -1, var)) {
                        // PropID is an Integer object, so remove(Object) deletes that ID by value
                        // rather than removing by position.
                        TempPropIDList.remove(PropID);
                        ExistPropNameList.add(identifyProp.PropName);
                    } else {
                        m_Kernel.Trace("add IdentifyPropRec fail");
                    }
                }
            }
        }
        TempPropIDList.clear();
        return ExistPropNameList;
    }


    /**
     * Adds at most one property from the special list, picking up to size random entries with
     * replacement and taking the first that resolves to an unused Player property; it may return
     * false even when a valid entry exists but was not drawn.
     */
    boolean AddEquipSpecialIdentifyProp(FIXEDNESSID equipItem, int SpecialIdentifyID, ArrayList<String> ExistsPropNameList) {
        // Four known names means every slot is already taken.
        if (ExistsPropNameList.size() >= 4)
            return false;

        int IdentifyCount = m_Kernel.QueryInt(equipItem, PropertyIndex.EquipIdentifyPropCount);

        ArrayList<Integer> PropIDList = m_This.m_HashEquipIdentifyPrp.get(SpecialIdentifyID);
        if (PropIDList == null)
            return false;

        if (PropIDList.size() < IdentifyCount) {
            m_Kernel.Trace("IdentifySystem  Function: AddEquipIdentifyProp fail!");
            return false;
        }

        int size = PropIDList.size();

        for (int i = 0; i < size; i++) {
            int randomPropIndex = LogicTool.RandInt(0, size - 1);
            Integer PropID = PropIDList.get(randomPropIndex);

            IdentifyProp identifyProp = m_This.m_HashIdentifyPropLib.get(PropID);

            if (identifyProp != null) {

                // A duplicate name uses up one of the size attempts; unlike the common roll, the
                // attempt is not repeated.
                if (ExistsPropNameList.contains(identifyProp.PropName))
                    continue;

                int classindex = m_Kernel.FindClass("Player");
                int PropIndex = m_Kernel.FindPropertyIndex(classindex, identifyProp.PropName);
                if (PropIndex != -1) {
                    VarList var = new VarList();
                    var.AddInt(PropID);
                    var.AddInt(PropIndex);

                    int PropValue = GetIdentifyPropValue(identifyProp.PropMinValue, identifyProp.PropMaxValue, PropIndex);
                    var.AddInt(PropValue);
                    var.AddString(identifyProp.PropName);

                    if (m_Kernel.AddRecordRows(equipItem, RecordIndex.IdentifyPropRec, -1, var)) {
                        return true;
                    }
                    return false;
                }
            }
        }
        return false;
    }


    /**
     * Rebuilds an item's properties after IdentifyPropRec has been cleared: first the common rows,
     * then the special row when allowed, then the kept rows. It returns false only when the stored
     * count exceeds the maximum.
     */
    boolean AddEquipIdentifyProp(FIXEDNESSID equipItem, IdentifyIDList identifyIDList, ArrayList<IdentifyInfo> IdentifyInfoList) {

        int IdentifyCount = m_Kernel.QueryInt(equipItem, PropertyIndex.EquipIdentifyPropCount);
        int MaxCount = m_This.GetEquipIdentifyMaxCount("");
        if (IdentifyCount > MaxCount) {
            m_Kernel.Trace("Equip :" + m_Kernel.GetConfig(equipItem) + ": EquipIdentifyPropCount Over 4");
            return false;
        }

        ArrayList<String> ExistPropNameList = AddEquipCommonIdentifyProp(equipItem, identifyIDList, IdentifyInfoList);


        // The special property is added only when the item has the full count and a special list
        // ID above zero; AddEquipCommonIdentifyProp uses the same condition, except that it tests
        // for a non-zero ID rather than one above zero.
        if (IdentifyCount == MaxCount && identifyIDList.SpecialIdentifyID > 0) {
            boolean IsAddGoldProp = true;
            if (IdentifyInfoList.size() >= 1) {
                IdentifyInfo entry = IdentifyInfoList.get(0);
                // the kept property already occupies the last slot
                if (entry.Pos == 3) {
                    IsAddGoldProp = false;
                }
            }

            if (IsAddGoldProp)
                AddEquipSpecialIdentifyProp(equipItem, identifyIDList.SpecialIdentifyID, ExistPropNameList);
        }

        // put the kept (impressed) properties back at their old positions
        for (IdentifyInfo entry : IdentifyInfoList) {
            VarList var = new VarList();

            var.AddInt(entry.PropID);
            var.AddInt(entry.PropIndex);
            var.AddInt(entry.PropValue);
            var.AddString(entry.PropName);

            // Kept rows are inserted last, at their old row index rather than appended with -1, so
            // each row stays aligned with its flagged row in ImpressIdentRec. For example, two new
            // rows at 0 and 1 plus a kept row with Pos 1 end with the kept row at index 1.
            m_Kernel.AddRecordRows(equipItem, RecordIndex.IdentifyPropRec, entry.Pos, var);
        }

        ExistPropNameList.clear();

        return true;
    }


    /**
     * Gives an item with a known config a random identify count; a count of 0 marks the item as
     * not identifiable, and any other count marks it identifiable and adds one to
     * EquipIdentifyTimes. Returns 1 only when a count was set.
     */
    static int InitEquipIdentifyProp(FIXEDNESSID equipItem, VarList args) {
        String ItemConfig = m_Kernel.GetConfig(equipItem);
        IdentifyIDList identifyIDList = m_This.m_HashIdentifyIDList.get(ItemConfig);
        if (identifyIDList == null)
            return 0;

        int IdentifyCount = LogicTool.RandInt(0, MaxIdentifyCount);
        if (IdentifyCount <= 0) {
            m_Kernel.SetInt(equipItem, PropertyIndex.EquipCanIdentify, 0);
            return 0;
        }

        m_Kernel.SetInt(equipItem, PropertyIndex.EquipCanIdentify, 1);
        m_Kernel.IncInt(equipItem, PropertyIndex.EquipIdentifyTimes, 1);
        m_Kernel.SetInt(equipItem, PropertyIndex.EquipIdentifyPropCount, IdentifyCount);

        return 1;
    }


    /**
     * Sets the count from args[0] for an item with a known config; values outside 1..4 are
     * rejected with 0. Unlike InitEquipIdentifyProp, it leaves EquipIdentifyTimes unchanged.
     */
    public int SetEquipIdentifyPropCount(FIXEDNESSID equipItem, VarList args) {

        String ItemConfig = m_Kernel.GetConfig(equipItem);
        IdentifyIDList identifyIDList = m_This.m_HashIdentifyIDList.get(ItemConfig);
        if (identifyIDList == null)
            return 0;

        int IdentifyCount = args.IntValue(0);
        if (IdentifyCount > MaxIdentifyCount || IdentifyCount <= 0)
            return 0;

        m_Kernel.SetInt(equipItem, PropertyIndex.EquipCanIdentify, 1);
        m_Kernel.SetInt(equipItem, PropertyIndex.EquipIdentifyPropCount, IdentifyCount);

        return 1;
    }


    /**
     * The single re-roll path used by every flush and identify action: it saves the first
     * impressed row, clears IdentifyPropRec, rolls new properties around the saved row and raises
     * EquipIdentifyTimes when both steps report success. It returns true once the count and config
     * checks pass, even if the clear or re-roll did not succeed, and callers charge capital on
     * that true.
     */
    public boolean FlushEquipIdentifyProp(final FIXEDNESSID equipItem) {
        int IdentifyPropCount = m_Kernel.QueryInt(equipItem, PropertyIndex.EquipIdentifyPropCount);
        if (IdentifyPropCount > MaxIdentifyCount || IdentifyPropCount <= 0)
            return false;

        String ItemConfig = m_Kernel.GetConfig(equipItem);
        IdentifyIDList identifyIDList = m_This.m_HashIdentifyIDList.get(ItemConfig);
        if (identifyIDList == null)
            return false;

        ArrayList<IdentifyInfo> IdentifyInfoList = new ArrayList<IdentifyInfo>();

        // remember the first impressed property so it survives the flush
        int ImpressIdentRecRows = m_Kernel.GetRecordRows(equipItem, RecordIndex.ImpressIdentRec);
        // Only the first row flagged Yet is kept, because of the break below, so at most one
        // property survives a flush; this matches the one-impress limit set by
        // ImpressIdentPropMaxNum.
        for (int i = 0; i < ImpressIdentRecRows; i++) {
            int IsImpress = m_Kernel.QueryRecordInt(equipItem, RecordIndex.ImpressIdentRec, i, 0);
            if (IsImpress != ImpressIdentProp_Yet)
                continue;

            IdentifyInfo identifyInfo = new IdentifyInfo();
            // The impress flag row index i is also read as the IdentifyPropRec row index, which
            // relies on both records keeping the same row order.
            identifyInfo.PropID = m_Kernel.QueryRecordInt(equipItem, RecordIndex.IdentifyPropRec, i, 0);
            identifyInfo.PropIndex = m_Kernel.QueryRecordInt(equipItem, RecordIndex.IdentifyPropRec, i, 1);
            identifyInfo.PropValue = m_Kernel.QueryRecordInt(equipItem, RecordIndex.IdentifyPropRec, i, 2);
            identifyInfo.PropName = m_Kernel.QueryRecordString(equipItem, RecordIndex.IdentifyPropRec, i, 3);
            identifyInfo.Pos = i;
            IdentifyInfoList.add(identifyInfo);

            break;
        }

        if (IdentifyInfoList.size() <= 1 && IdentifyInfoList.size() < MaxIdentifyCount) {
            // Short-circuit order matters: properties are only rolled after the old rows have been
            // cleared, and a failed clear leaves both the record and EquipIdentifyTimes unchanged.
            if (m_Kernel.ClearRecord(equipItem, RecordIndex.IdentifyPropRec) &&
                    m_This.AddEquipIdentifyProp(equipItem, identifyIDList, IdentifyInfoList)) {
                m_Kernel.IncInt(equipItem, PropertyIndex.EquipIdentifyTimes, 1);
            }
        }

        IdentifyInfoList.clear();
        return true;
    }

    /**
     * A quadratic of the use level, truncated toward zero by the int cast. For example, level 50
     * gives -2.25 + 13.5 + 12 = 23.25, so 23; level 100 gives -9 + 27 + 12 = 30; level 0 gives 12.
     */
    int GetIdentifyEquipCost(final FIXEDNESSID equip) {
        int RequierLevel = m_Kernel.QueryInt(equip, PropertyIndex.ItemUseLevel);

        return (int) (-0.0009 * Math.pow(RequierLevel, 2) + 0.27 * RequierLevel + 12);
    }

    /**
     * Checks for a first-time identify: the item must exist, be an equip item, be marked
     * identifiable with a count in 1..4, have EquipIdentifyTimes at zero, and the player must be
     * able to pay IdentifyCost in capital type 0.
     */
    boolean CanIdentifyEquip(FIXEDNESSID player, FIXEDNESSID equipItem, int IdentifyCost) {
        if (!m_Kernel.Exists(equipItem))
            return false;

        if (!m_Kernel.IsClass(equipItem, ClassIndex.CLASS_EQUIPITEM))
            return false;

        int CanIdentfiy = m_Kernel.QueryInt(equipItem, PropertyIndex.EquipCanIdentify);

        if (CanIdentfiy == 0)
            return false;

        int IdentifyPropCount = m_Kernel.QueryInt(equipItem, PropertyIndex.EquipIdentifyPropCount);
        if (IdentifyPropCount > MaxIdentifyCount || IdentifyPropCount <= 0)
            return false;

        // Any earlier flush raises EquipIdentifyTimes, so this rejects items that have already
        // been identified and keeps the charge to one first-time identify per item.
        if (m_Kernel.QueryInt(equipItem, PropertyIndex.EquipIdentifyTimes) > 0)
            return false;

        // The check passes only when the amount CanDecCapital returns reaches the full cost.
        if (m_CapitalSystem.CanDecCapital(player, 0, IdentifyCost, 14) < IdentifyCost)
            return false;

        return true;
    }

    /**
     * Same item checks as the overload above without the capital check; the bulk pricing and bulk
     * identify use it, since the player is charged once for the whole box.
     */
    boolean CanIdentifyEquip(FIXEDNESSID player, FIXEDNESSID equipItem) {
        if (!m_Kernel.Exists(equipItem))
            return false;

        if (!m_Kernel.IsClass(equipItem, ClassIndex.CLASS_EQUIPITEM))
            return false;

        int CanIdentfiy = m_Kernel.QueryInt(equipItem, PropertyIndex.EquipCanIdentify);

        if (CanIdentfiy == 0)
            return false;

        int IdentifyPropCount = m_Kernel.QueryInt(equipItem, PropertyIndex.EquipIdentifyPropCount);
        if (IdentifyPropCount > MaxIdentifyCount || IdentifyPropCount <= 0)
            return false;

        if (m_Kernel.QueryInt(equipItem, PropertyIndex.EquipIdentifyTimes) > 0)
            return false;

        return true;
    }

    /**
     * Capital check for the bulk identify, on capital type 0 with the same reason code as the
     * single identify.
     */
    boolean CanIdentifyAllEquip(FIXEDNESSID player, int NeedCapital) {
        if (m_CapitalSystem.CanDecCapital(player, 0, NeedCapital, 14) < NeedCapital)
            return false;

        return true;
    }

    /**
     * Walks slots 0 up to the box's available capacity and flushes each item that still passes
     * CanIdentifyEquip; the checks match GetAllIdentifyAllEquipCapital, so the same items that
     * were priced are flushed.
     */
    void IdentifyAllEquip(FIXEDNESSID player, FIXEDNESSID box) {
        int BaseCap = m_ContainerSystem.GetAvailableCapacity(box);
        for (int i = 0; i < BaseCap; i++) {
            FIXEDNESSID equipItem = m_Kernel.GetBoxItem(box, i);
            if (m_Kernel.Exists(equipItem)) {
                if (CanIdentifyEquip(player, equipItem))
                    m_This.FlushEquipIdentifyProp(equipItem);
            }
        }
    }

    /**
     * Bulk identify of a pack box given by view ID: it prices every eligible item, checks and
     * takes the whole sum once, then flushes the items. The success message is sent even when no
     * item was eligible and the sum was 0.
     */
    public static int OnCustomIdentifyAllEquip(FIXEDNESSID player, FIXEDNESSID send, VarList args) {
        int ViewID = args.IntValue(0);
        FIXEDNESSID PackBox = m_Kernel.GetViewBox(player, ViewID);
        if (!m_Kernel.Exists(PackBox))
            return 1;

        if (!m_Kernel.IsClass(PackBox, ClassIndex.CLASS_PACKBOX))
            return 1;

        int NeedCapital = m_This.GetAllIdentifyAllEquipCapital(player, PackBox);
        if (!m_This.CanIdentifyAllEquip(player, NeedCapital))
            return 1;

        // The charge comes before the flushes and does not depend on how many of them succeed.
        m_CapitalSystem.DecCapital(player, 0, NeedCapital, 14, "");

        m_This.IdentifyAllEquip(player, PackBox);

        m_Kernel.SysInfo(player, 1, "Equip_AllInitIdentifySuccess", null);
        return 1;
    }


    /**
     * Single identify request with exactly two arguments, a pack-box view ID and a slot; the cost
     * is taken only after FlushEquipIdentifyProp returns true.
     */
    public static int OnCustomIdentifyEquip(FIXEDNESSID player, FIXEDNESSID send, VarList args) {
        if (args.Size() != 2)
            return 1;

        int srcViewID = args.IntValue(0);
        if (!m_PackSystem.IsPackBoxViewID(srcViewID))
            return 1;

        int pos = args.IntValue(1);

        FIXEDNESSID PackBox = m_Kernel.GetViewBox(player, srcViewID);
        if (!m_Kernel.Exists(PackBox))
            return 1;

        if (!m_Kernel.IsClass(PackBox, ClassIndex.CLASS_PACKBOX))
            return 1;

        FIXEDNESSID equipItem = m_Kernel.GetBoxItem(PackBox, pos);
        if (!m_Kernel.Exists(equipItem))
            return 1;

        // The price is computed from the item's use level before the check, so the amount checked
        // and the amount taken are the same.
        int IdentifyCost = m_This.GetIdentifyEquipCost(equipItem);
        if (!m_This.CanIdentifyEquip(player, equipItem, IdentifyCost))
            return 1;

        if (m_This.FlushEquipIdentifyProp(equipItem)) {
            m_CapitalSystem.DecCapital(player, 0, IdentifyCost, 14, "");

            VarList var = new VarList();
            var.AddString(m_Kernel.QueryString(equipItem, PropertyIndex.ItemName));
            m_Kernel.SysInfo(player, 1, "Equip_InitIdentifySuccess", var);

            // Players with IsCompleteRookieTask equal to 0 also get kernel command 71 with
            // argument 2012.
            if (m_Kernel.QueryInt(player, PropertyIndex.IsCompleteRookieTask) == 0) {
                VarList RookieTaskVar = new VarList();
                RookieTaskVar.AddInt(2012);
                m_Kernel.Command(player, 71, RookieTaskVar);
            }
        }

        return 1;
    }


    /**
     * Shared precondition for both flush kinds: slot 0 of the player's IdentifyBox must hold an
     * equip item that IsEquipIdentifyed accepts, which is the reverse of the first-time identify
     * check.
     */
    boolean CanBaseFlushIdentify(FIXEDNESSID player) {
        FIXEDNESSID IdentifyBox = m_ContainerSystem.GetBox(player, IDENTIFYBOX);
        if (!m_Kernel.Exists(IdentifyBox))
            return false;

        FIXEDNESSID equipItem = m_Kernel.GetBoxItem(IdentifyBox, 0);
        if (!m_Kernel.Exists(equipItem))
            return false;

        if (!m_Kernel.IsClass(equipItem, ClassIndex.CLASS_EQUIPITEM))
            return false;

        if (!IsEquipIdentifyed(equipItem))
            return false;

        return true;
    }

    /**
     * Adds to the shared checks a free item in slot 0 of IdentifyItemBox, with the FREETIMESITEM
     * class and ItemFreeTimesType 3, whose level range covers the equipment.
     */
    boolean CanFreeFlushIdentify(FIXEDNESSID player) {
        if (!CanBaseFlushIdentify(player))
            return false;

        FIXEDNESSID IdentifyItemBox = m_ContainerSystem.GetBox(player, IDENTIFYITEMBOX);
        if (!m_Kernel.Exists(IdentifyItemBox))
            return false;

        FIXEDNESSID FreeIdentifyItem = m_Kernel.GetBoxItem(IdentifyItemBox, 0);
        if (!m_Kernel.Exists(FreeIdentifyItem))
            return false;

        if (!m_Kernel.IsClass(FreeIdentifyItem, ClassIndex.CLASS_FREETIMESITEM))
            return false;

        // Type 3 is the only free-item type accepted here; OnTestItemAdd applies the same test
        // when an item is placed.
        if (m_Kernel.QueryInt(FreeIdentifyItem, PropertyIndex.ItemFreeTimesType) != 3)
            return false;

        int FreeEquipMinLevel = m_Kernel.QueryInt(FreeIdentifyItem, PropertyIndex.ItemFreeEquipMinLevel);
        int FreeEquipMaxLevel = m_Kernel.QueryInt(FreeIdentifyItem, PropertyIndex.ItemFreeEquipMaxLevel);
        // A negative bound rejects the item outright, before the range test.
        if (FreeEquipMinLevel < 0 || FreeEquipMaxLevel < 0)
            return false;

        FIXEDNESSID IdentifyBox = m_ContainerSystem.GetBox(player, IDENTIFYBOX);
        FIXEDNESSID equipItem = m_Kernel.GetBoxItem(IdentifyBox, 0);
        int equipLevel = m_Kernel.QueryInt(equipItem, PropertyIndex.ItemUseLevel);
        // Both bounds are inclusive: with a range of 40..60, an item of level 60 passes and one of
        // level 61 fails.
        if (equipLevel < FreeEquipMinLevel || equipLevel > FreeEquipMaxLevel)
            return false;

        return true;
    }

    /**
     * Adds to the shared checks a capital type of 2 or 3 and enough of that capital to pay
     * m_FlushIdentifyCost.
     */
    boolean CanCostFlushIdentify(FIXEDNESSID player, int CapitalType) {
        if (!CanBaseFlushIdentify(player))
            return false;

        if (CapitalType != 2 && CapitalType != 3)
            return false;

        if (m_CapitalSystem.CanDecCapital(player, CapitalType, m_This.m_FlushIdentifyCost, 15) < m_This.m_FlushIdentifyCost)
            return false;

        return true;
    }


    /**
     * Re-rolls the IdentifyBox item and consumes one free item only when the flush returns true;
     * the Can check must have passed first, since the box contents are not checked again here.
     */
    boolean FreeFlushIdentify(FIXEDNESSID player) {
        FIXEDNESSID IdentifyBox = m_ContainerSystem.GetBox(player, IDENTIFYBOX);
        FIXEDNESSID equipItem = m_Kernel.GetBoxItem(IdentifyBox, 0);

        if (m_This.FlushEquipIdentifyProp(equipItem)) {
            FIXEDNESSID IdentifyItemBox = m_ContainerSystem.GetBox(player, IDENTIFYITEMBOX);
            FIXEDNESSID FreeIdentifyItem = m_Kernel.GetBoxItem(IdentifyItemBox, 0);

            // a bound free item binds the equipment
            if (m_Kernel.QueryInt(FreeIdentifyItem, PropertyIndex.ItemBindingStatus) == 1) {
                m_Kernel.SetInt(equipItem, PropertyIndex.ItemBindingStatus, 1);
            }

            // Lowers the free item's stack by one; this is done after the binding check, so the
            // binding status is still read from the item.
            m_Kernel.IncInt(FreeIdentifyItem, PropertyIndex.ItemFoldNum, -1);

            // The log is written only for items flagged by C_ItemIdentifyCountChange; the note
            // reads like "IdentifyPropCount:4,Name:Value,..." with one pair per IdentifyPropRec
            // row.
            if (m_Kernel.QueryInt(equipItem, PropertyIndex.ItemIsAppendLog) > 0) {
                int IdentifyPropCount = m_Kernel.QueryInt(equipItem, PropertyIndex.EquipIdentifyPropCount);
                StringBuilder note = new StringBuilder(2);
                note.append("IdentifyPropCount:");
                note.append(IdentifyPropCount);

                int rows = m_Kernel.GetRecordRows(equipItem, RecordIndex.IdentifyPropRec);
                for (int i = 0; i < rows; i++) {
                    String PropName = m_Kernel.QueryRecordString(equipItem, RecordIndex.IdentifyPropRec, i, 3);
                    int PropValue = m_Kernel.QueryRecordInt(equipItem, RecordIndex.IdentifyPropRec, i, 2);
                    note.append("," + PropName + ":");
                    note.append(PropValue);
                }

                // Writes a player log with fixed text, while the item log below carries the full
                // note.
                m_Kernel.SavePlayerLog(player, 501, m_Kernel.GetConfig(equipItem), "FreeFlushIdentify", "IdentifyPropCount", "", "", "");

                m_Kernel.SaveItemLog(equipItem, 501, m_Kernel.QueryString(player, PropertyIndex.Name), "FreeFlushIdentify", note.toString());
            }
            return true;
        }

        return false;
    }


    /**
     * Paid re-roll: it flushes first and takes m_FlushIdentifyCost in the chosen capital type only
     * when the flush returns true.
     */
    boolean CostFlushIdentify(FIXEDNESSID player, int CapitalType) {
        FIXEDNESSID IdentifyBox = m_ContainerSystem.GetBox(player, IDENTIFYBOX);
        FIXEDNESSID equipItem = m_Kernel.GetBoxItem(IdentifyBox, 0);

        if (m_This.FlushEquipIdentifyProp(equipItem)) {
            m_CapitalSystem.DecCapital(player, CapitalType, m_This.m_FlushIdentifyCost, 15, "");

            // Paying with capital type 3 binds the equipment, whatever its binding status was
            // before.
            if (CapitalType == 3) {
                m_Kernel.SetInt(equipItem, PropertyIndex.ItemBindingStatus, 1);
            }

            // The note adds the capital type and cost in front of the property pairs, in the same
            // format as the free flush log.
            if (m_Kernel.QueryInt(equipItem, PropertyIndex.ItemIsAppendLog) > 0) {
                int IdentifyPropCount = m_Kernel.QueryInt(equipItem, PropertyIndex.EquipIdentifyPropCount);
                StringBuilder note = new StringBuilder(6);
                note.append("CapitalType:");
                note.append(CapitalType);
                note.append(",Cost:");
                note.append(m_This.m_FlushIdentifyCost);
                note.append(",IdentifyPropCount:");
                note.append(IdentifyPropCount);

                int rows = m_Kernel.GetRecordRows(equipItem, RecordIndex.IdentifyPropRec);
                for (int i = 0; i < rows; i++) {
                    String PropName = m_Kernel.QueryRecordString(equipItem, RecordIndex.IdentifyPropRec, i, 3);
                    int PropValue = m_Kernel.QueryRecordInt(equipItem, RecordIndex.IdentifyPropRec, i, 2);
                    note.append("," + PropName + ":");
                    note.append(PropValue);
                }

                m_Kernel.SaveItemLog(equipItem, 501, m_Kernel.QueryString(player, PropertyIndex.Name), "EquipFlushProp", note.toString());
            }
            return true;
        }
        return false;
    }

    /**
     * Flush request: args[0] selects free (1) or paid (2), and a paid flush reads the capital type
     * from args[1]. A one-argument request of type 2 reads args[1] even though it is missing.
     */
    public static int OnCustomFlushIdentifyEquip(FIXEDNESSID player, FIXEDNESSID send, VarList args) {
        int size = args.Size();
        if (size != 1 && size != 2)
            return 1;

        int type = args.IntValue(0);

        boolean FlushIdentifySuccess = false;
        if (type == FreeFlushIdentifyType) {
            if (m_This.CanFreeFlushIdentify(player)) {
                FlushIdentifySuccess = m_This.FreeFlushIdentify(player);
            }
        } else if (type == CostFlushIdentifyType) {
            int CapitalType = args.IntValue(1);
            if (m_This.CanCostFlushIdentify(player, CapitalType)) {
                FlushIdentifySuccess = m_This.CostFlushIdentify(player, CapitalType);
            }
        }

        // On success, the item is read again from the IdentifyBox to name it in the message, and
        // command 71 is sent with argument 2114.
        if (FlushIdentifySuccess) {
            FIXEDNESSID IdentifyBox = m_ContainerSystem.GetBox(player, IDENTIFYBOX);
            FIXEDNESSID equipItem = m_Kernel.GetBoxItem(IdentifyBox, 0);
            VarList var = new VarList();
            var.AddString(m_Kernel.QueryString(equipItem, PropertyIndex.ItemName));
            m_Kernel.SysInfo(player, 1, "Equip_IdentifySuccess", var);

            VarList taskMsg = new VarList();
            taskMsg.AddInt(2114);
            m_Kernel.Command(player, 71, taskMsg);
        }

        return 1;
    }

    /**
     * Sums GetIdentifyEquipCost over the slots that hold an equip item passing CanIdentifyEquip.
     * For example, eligible items of levels 50 and 100 need 23 + 30 = 53; an empty or fully
     * identified box gives 0.
     */
    int GetAllIdentifyAllEquipCapital(FIXEDNESSID player, FIXEDNESSID CurPackBox) {
        int NeedCapital = 0;

        int BoxCap = m_ContainerSystem.GetAvailableCapacity(CurPackBox);
        for (int i = 0; i < BoxCap; i++) {
            FIXEDNESSID equipItem = m_Kernel.GetBoxItem(CurPackBox, i);
            if (m_Kernel.Exists(equipItem)) {
                final int itemType = m_Kernel.GetClassIndex(equipItem);
                // Both the exact class index and IsClass must match, so only items whose class is
                // exactly CLASS_EQUIPITEM are priced.
                if (itemType == ClassIndex.CLASS_EQUIPITEM && m_Kernel.IsClass(equipItem, ClassIndex.CLASS_EQUIPITEM)) {
                    if (!CanIdentifyEquip(player, equipItem))
                        continue;

                    NeedCapital += GetIdentifyEquipCost(equipItem);
                }
            }
        }
        return NeedCapital;
    }


    /**
     * True when the item is exactly an equip item and has both a count above zero and at least one
     * IdentifyPropRec row.
     */
    private boolean IsExistsIdentifyProp(final FIXEDNESSID equipItem) {
        final int itemType = m_Kernel.GetClassIndex(equipItem);
        if (itemType != ClassIndex.CLASS_EQUIPITEM)
            return false;

        int IdentifyPropCount = m_Kernel.QueryInt(equipItem, PropertyIndex.EquipIdentifyPropCount);
        int rows = m_Kernel.GetRecordRows(equipItem, RecordIndex.IdentifyPropRec);

        if (rows <= 0 || IdentifyPropCount <= 0)
            return false;

        return true;
    }


    /**
     * The gold (special) property occupies row 3 of an item with four properties; this also
     * requires a suit ID above zero. ImpressEquip uses the result to choose GoldIdentifyPropRate.
     */
    private boolean IsGoldIdentifyProp(FIXEDNESSID equipItem, int ImpressPropIndex) {
        int SuitID = m_Kernel.QueryInt(equipItem, PropertyIndex.EquipSuitID);
        int IdentifyPropCount = m_Kernel.QueryInt(equipItem, PropertyIndex.EquipIdentifyPropCount);

        if (IdentifyPropCount == 4 && SuitID > 0 && ImpressPropIndex == 3) {
            return true;
        }
        return false;
    }

    /**
     * Counts the rows flagged Yet and compares the count with ImpressIdentPropMaxNum; with the cap
     * at 1, a single flagged row makes this true.
     */
    private boolean IsExistsImpressProp(final FIXEDNESSID equipItem) {
        int ImpressedNum = 0;

        int rows = m_Kernel.GetRecordRows(equipItem, RecordIndex.ImpressIdentRec);
        for (int i = 0; i < rows; i++) {
            int IsImpress = m_Kernel.QueryRecordInt(equipItem, RecordIndex.ImpressIdentRec, i, 0);
            if (IsImpress == ImpressIdentProp_Yet) {
                ImpressedNum = ImpressedNum + 1;
            }
        }

        if (ImpressedNum >= ImpressIdentPropMaxNum) {
            return true;
        }

        return false;
    }


    /**
     * Checks in order: index range, the equipment in ImpressBox, the impress item in
     * ImpressItemBox covering the equipment level, the index within the item's count, an optional
     * rate item that also covers the level, no current impress, identified state, and capital type
     * 2 for m_ImpressCost.
     */
    private boolean CanImpressEquip(FIXEDNESSID player, int ImpressPropIndex) {
        if (ImpressPropIndex < 0 || ImpressPropIndex >= MaxIdentifyCount) {
            return false;
        }

        FIXEDNESSID ImpressBox = m_ContainerSystem.GetBox(player, "ImpressBox");
        if (!m_Kernel.Exists(ImpressBox)) {
            return false;
        }

        FIXEDNESSID equipItem = m_Kernel.GetBoxItem(ImpressBox, 0);
        if (!m_Kernel.Exists(equipItem)) {
            return false;
        }

        FIXEDNESSID ImpressItemBox = m_ContainerSystem.GetBox(player, "ImpressItemBox");
        if (!m_Kernel.Exists(ImpressItemBox)) {
            return false;
        }

        FIXEDNESSID ImpressItem = m_Kernel.GetBoxItem(ImpressItemBox, 0);
        if (!m_Kernel.Exists(ImpressItem)) {
            return false;
        }

        // The impress item's ImpressMaxLevel must be at least the equipment's use level; a max of
        // 60 accepts an item of level 60 and rejects one of level 61.
        int equipLevel = m_Kernel.QueryInt(equipItem, PropertyIndex.ItemUseLevel);
        int ImpressMaxLevel = m_Kernel.QueryInt(ImpressItem, PropertyIndex.ImpressMaxLevel);
        if (ImpressMaxLevel < equipLevel) {
            return false;
        }

        int IdentifyPropCount = m_Kernel.QueryInt(equipItem, PropertyIndex.EquipIdentifyPropCount);
        if (IdentifyPropCount <= 0) {
            return false;
        }
        // An index at or above the item's count points at a property slot that was never rolled,
        // so it is rejected.
        if (ImpressPropIndex >= IdentifyPropCount) {
            return false;
        }

        // the rate item is optional, but its level must cover the equipment
        FIXEDNESSID ImpressRateItemBox = m_ContainerSystem.GetBox(player, "ImpressRateItemBox");
        // The rate box itself must exist even though an item in it is optional.
        if (!m_Kernel.Exists(ImpressRateItemBox)) {
            return false;
        }
        FIXEDNESSID ImpressRateItem = m_Kernel.GetBoxItem(ImpressRateItemBox, 0);
        if (m_Kernel.Exists(ImpressRateItem)) {
            int ImpressRateItemLevel = m_Kernel.QueryInt(ImpressRateItem, PropertyIndex.ImpressRateMaxLevel);
            if (ImpressRateItemLevel < equipLevel) {
                return false;
            }
        }

        // Only one property can be impressed at a time; it must be cleared through
        // ClearImpressIdentifyProp before another can be set.
        if (IsExistsImpressProp(equipItem)) {
            return false;
        }

        if (!IsEquipIdentifyed(equipItem)) {
            return false;
        }

        if (m_CapitalSystem.CanDecCapital(player, 2, m_ImpressCost, 113) < m_ImpressCost) {
            return false;
        }

        return true;
    }

    /**
     * The success chance is the band rate plus FoldNum times the rate item's ImpressRate. For
     * example, a base of 40 with 4 items at 25 each gives 140. A total of 100 or more always
     * succeeds and consumes (100 - 40) / 25 rounded up = 3 items. A lower total
     * rolls RandInt(0, 100) and destroys the whole rate stack. Costs and one impress item are
     * consumed whether the attempt succeeds or fails.
     */
    private boolean ImpressEquip(FIXEDNESSID player, int ImpressPropIndex) {
        FIXEDNESSID ImpressBox = m_ContainerSystem.GetBox(player, "ImpressBox");
        FIXEDNESSID equipItem = m_Kernel.GetBoxItem(ImpressBox, 0);

        // Looks up the first level band holding the item's level; the starting rate of 20 is
        // replaced below by the rate of the band that is found.
        int equipLevel = m_Kernel.QueryInt(equipItem, PropertyIndex.ItemUseLevel);
        int BaseImpressRate = 20;
        int FindIndex = -1;
        for (int i = 0; i < m_ImpressRateList.size(); i++) {
            ImpressRate value = m_ImpressRateList.get(i);
            if (equipLevel >= value.MinLevel && equipLevel <= value.MaxLevel) {
                FindIndex = i;
                break;
            }
        }

        // With no matching band the method returns before anything is charged or consumed, while
        // CanImpressEquip has already passed.
        if (FindIndex <= -1) {
            return false;
        }

        ImpressRate impressRate = m_ImpressRateList.get(FindIndex);
        if (impressRate == null) {
            return false;
        }

        // The equipment becomes bound on success if either the impress item or the rate item is
        // bound.
        boolean IsBanding = false;

        FIXEDNESSID ImpressItemBox = m_ContainerSystem.GetBox(player, "ImpressItemBox");
        FIXEDNESSID ImpressItem = m_Kernel.GetBoxItem(ImpressItemBox, 0);
        if (m_Kernel.QueryInt(ImpressItem, PropertyIndex.ItemBindingStatus) == 1) {
            IsBanding = true;
        }

        if (IsGoldIdentifyProp(equipItem, ImpressPropIndex)) {
            BaseImpressRate = impressRate.GoldIdentifyPropRate;
        } else {
            BaseImpressRate = impressRate.CommonIdentifyPropRate;
        }

        int AddBaseImpressRate = 0;
        FIXEDNESSID ImpressRateItemBox = m_ContainerSystem.GetBox(player, "ImpressRateItemBox");
        FIXEDNESSID ImpressRateItem = m_Kernel.GetBoxItem(ImpressRateItemBox, 0);
        if (m_Kernel.Exists(ImpressRateItem)) {
            int ImpressRateValue = m_Kernel.QueryInt(ImpressRateItem, PropertyIndex.ImpressRate);
            int FoldNum = m_Kernel.QueryInt(ImpressRateItem, PropertyIndex.ItemFoldNum);
            // Each item in the rate stack adds its ImpressRate, so 3 items at 25 add 75.
            AddBaseImpressRate = FoldNum * ImpressRateValue;

            if (m_Kernel.QueryInt(ImpressRateItem, PropertyIndex.ItemBindingStatus) == 1) {
                IsBanding = true;
            }
        }

        boolean IsSuccessImpress = false;
        int TotalImpressRate = BaseImpressRate + AddBaseImpressRate;
        // number of rate items consumed when the total reaches 100
        int DelImpressRateNum = 0;
        if (TotalImpressRate >= 100) {
            IsSuccessImpress = true;

            // AddBaseImpressRate above zero means both FoldNum and ImpressRate are non-zero, so
            // the division below cannot divide by zero.
            if (AddBaseImpressRate > 0) {
                int ImpressRateValue = m_Kernel.QueryInt(ImpressRateItem, PropertyIndex.ImpressRate);
                // This is a ceiling division. When the band rate alone reaches 100 it gives 0 or
                // less, so no rate items are consumed: a base of 100 with items at 25 gives (0 +
                // 24) / 25 = 0.
                DelImpressRateNum = (100 - BaseImpressRate + ImpressRateValue - 1) / ImpressRateValue;
            }
        } else {
            // Succeeds when the random draw is at or below the total, so a total of 60 succeeds on
            // draws from 0 to 60.
            int RandomInt = LogicTool.RandInt(0, 100);
            if (TotalImpressRate >= RandomInt)
                IsSuccessImpress = true;

            // below 100 all rate items are used up
            if (AddBaseImpressRate > 0) {
                // The rate stack is destroyed here and DelImpressRateNum stays 0, so the later
                // decrement never touches the destroyed item.
                m_Kernel.DestroySelf(ImpressRateItem);
            }
        }

        VarList HintVar = new VarList();
        HintVar.AddString(m_Kernel.QueryString(equipItem, PropertyIndex.ItemName));

        if (IsSuccessImpress) {
            // Sets the flag in the ImpressIdentRec row matching the chosen property index;
            // FlushEquipIdentifyProp then keeps that property.
            m_Kernel.SetRecordInt(equipItem, RecordIndex.ImpressIdentRec, ImpressPropIndex, 0, ImpressIdentProp_Yet);

            if (IsBanding && m_Kernel.QueryInt(equipItem, PropertyIndex.ItemBindingStatus) == 0) {
                m_Kernel.SetInt(equipItem, PropertyIndex.ItemBindingStatus, 1);
            }

            m_Kernel.SysInfo(player, 1, "ImpressEquipSuccess", HintVar);
        } else {
            m_Kernel.SysInfo(player, 1, "ImpressEquipFail", HintVar);
        }

        // Capital and one impress item are taken on both outcomes, after the messages are sent.
        m_CapitalSystem.DecCapital(player, 2, m_ImpressCost, 113, "");

        m_Kernel.IncInt(ImpressItem, PropertyIndex.ItemFoldNum, -1);

        if (DelImpressRateNum > 0) {
            m_Kernel.IncInt(ImpressRateItem, PropertyIndex.ItemFoldNum, -DelImpressRateNum);
        }

        return true;
    }

    /**
     * Impress request whose only argument is the property index; every check runs in
     * CanImpressEquip before ImpressEquip changes anything.
     */
    public static int OnCustomImpressEquip(FIXEDNESSID player, FIXEDNESSID send, VarList args) {
        if (args.Size() != 1)
            return 1;

        int ImpressPropIndex = args.IntValue(0);

        if (!m_This.CanImpressEquip(player, ImpressPropIndex)) {
            return 1;
        }

        m_This.ImpressEquip(player, ImpressPropIndex);

        return 1;
    }

    /**
     * Checks capital first, then requires an identified equipment item in ClearIdentBox slot 0
     * that has properties and at least one impressed row.
     */
    private boolean CanClearImpressIdentifyProp(FIXEDNESSID player) {
        if (m_CapitalSystem.CanDecCapital(player, 2, m_ClearImpressIdentPropCost, 114) < m_ClearImpressIdentPropCost) {
            return false;
        }

        FIXEDNESSID ClearIdentBox = m_ContainerSystem.GetBox(player, "ClearIdentBox");
        if (!m_Kernel.Exists(ClearIdentBox)) {
            return false;
        }

        FIXEDNESSID equipItem = m_Kernel.GetBoxItem(ClearIdentBox, 0);
        if (!m_Kernel.Exists(equipItem)) {
            return false;
        }

        if (!IsEquipIdentifyed(equipItem)) {
            return false;
        }

        if (!IsExistsIdentifyProp(equipItem)) {
            return false;
        }

        if (!IsExistsImpressProp(equipItem)) {
            return false;
        }

        return true;
    }

    /**
     * Resets every flagged row to No, not just the first, and then takes
     * m_ClearImpressIdentPropCost in capital type 2; the properties themselves stay in place.
     */
    private boolean ClearImpressIdentifyProp(FIXEDNESSID player) {
        FIXEDNESSID ClearIdentBox = m_ContainerSystem.GetBox(player, "ClearIdentBox");
        FIXEDNESSID equipItem = m_Kernel.GetBoxItem(ClearIdentBox, 0);

        int rows = m_Kernel.GetRecordRows(equipItem, RecordIndex.ImpressIdentRec);
        for (int i = 0; i < rows; i++) {

            int IsImpress = m_Kernel.QueryRecordInt(equipItem, RecordIndex.ImpressIdentRec, i, 0);
            if (IsImpress != ImpressIdentProp_Yet) {
                continue;
            }

            m_Kernel.SetRecordInt(equipItem, RecordIndex.ImpressIdentRec, i, 0, ImpressIdentProp_No);
        }

        m_CapitalSystem.DecCapital(player, 2, m_ClearImpressIdentPropCost, 114, "");

        VarList var = new VarList();
        var.AddString(m_Kernel.QueryString(equipItem, PropertyIndex.ItemName));
        m_Kernel.SysInfo(player, 1, "ClearImpressEquipSuccess", var);

        return true;
    }


    /**
     * Clear request; its arguments are ignored, because the target is always slot 0 of
     * ClearIdentBox.
     */
    public static int OnCustomClearImpressIdentifyProp(FIXEDNESSID player, FIXEDNESSID send, VarList args) {
        if (!m_This.CanClearImpressIdentifyProp(player)) {
            return 1;
        }

        m_This.ClearImpressIdentifyProp(player);

        return 1;
    }


    /**
     * Accepts the removal only when args[2] is a pack-box view ID, returning 1 to accept and 0 to
     * refuse; the other Remove checks below follow the same rule.
     */
    public int OnTestRemove(FIXEDNESSID player, VarList args) {
        int destViewID = args.IntValue(2);
        if (!m_PackSystem.IsPackBoxViewID(destViewID))
            return 0;

        return 1;
    }

    /**
     * Accepts an equip item taken from a pack box only if it counts as identified, the same item
     * rule the flush checks use.
     */
    public int OnTestAdd(FIXEDNESSID player, VarList args) {
        FIXEDNESSID equipItem = args.ObjectValue(0);
        FIXEDNESSID srcBox = m_Kernel.Parent(equipItem);
        if (!m_Kernel.IsClass(srcBox, ClassIndex.CLASS_PACKBOX))
            return 0;

        if (m_Kernel.GetClassIndex(equipItem) != ClassIndex.CLASS_EQUIPITEM)
            return 0;

        if (!IsEquipIdentifyed(equipItem))
            return 0;
        return 1;
    }

    public int OnTestItemRemove(FIXEDNESSID player, VarList args) {
        int destViewID = args.IntValue(2);
        if (!m_PackSystem.IsPackBoxViewID(destViewID))
            return 0;

        return 1;
    }
    /**
     * Accepts only a free-times item of type 3 taken from a pack box, which matches the test in
     * CanFreeFlushIdentify.
     */
    public int OnTestItemAdd(FIXEDNESSID player, VarList args) {
        FIXEDNESSID FreeIdentifyItem = args.ObjectValue(0);
        FIXEDNESSID srcBox = m_Kernel.Parent(FreeIdentifyItem);
        if (!m_Kernel.IsClass(srcBox, ClassIndex.CLASS_PACKBOX))
            return 0;

        if (m_Kernel.GetClassIndex(FreeIdentifyItem) != ClassIndex.CLASS_FREETIMESITEM)
            return 0;

        if (m_Kernel.QueryInt(FreeIdentifyItem, PropertyIndex.ItemFreeTimesType) != 3)
            return 0;

        return 1;
    }

    public int OnTestImpressRemove(FIXEDNESSID player, VarList args) {
        int destViewID = args.IntValue(2);
        if (!m_PackSystem.IsPackBoxViewID(destViewID))
            return 0;

        return 1;
    }

    /**
     * Accepts an identified equip item from a pack box only if no property is impressed yet, the
     * same rules CanImpressEquip applies.
     */
    public int OnTestImpressAdd(FIXEDNESSID player, VarList args) {
        FIXEDNESSID equipItem = args.ObjectValue(0);
        FIXEDNESSID srcBox = m_Kernel.Parent(equipItem);
        if (!m_Kernel.IsClass(srcBox, ClassIndex.CLASS_PACKBOX))
            return 0;

        if (m_Kernel.GetClassIndex(equipItem) != ClassIndex.CLASS_EQUIPITEM)
            return 0;

        if (!IsEquipIdentifyed(equipItem))
            return 0;

        if (IsExistsImpressProp(equipItem))
            return 0;

        return 1;
    }

    public int OnTestImpressItemRemove(FIXEDNESSID player, VarList args) {
        int destViewID = args.IntValue(2);
        if (!m_PackSystem.IsPackBoxViewID(destViewID))
            return 0;

        return 1;
    }

    /**
     * Accepts any item of the impress-item class taken from a pack box; its level is checked later
     * in CanImpressEquip.
     */
    public int OnTestImpressItemAdd(FIXEDNESSID player, final VarList args) {
        FIXEDNESSID ImpressItem = args.ObjectValue(0);
        FIXEDNESSID srcBox = m_Kernel.Parent(ImpressItem);
        if (!m_Kernel.IsClass(srcBox, ClassIndex.CLASS_PACKBOX))
            return 0;

        if (m_Kernel.GetClassIndex(ImpressItem) != ClassIndex.CLASS_IMPRESSITEM)
            return 0;

        return 1;
    }


    public int OnTestImpressRateItemRemove(FIXEDNESSID player, VarList args) {
        int destViewID = args.IntValue(2);
        if (!m_PackSystem.IsPackBoxViewID(destViewID))
            return 0;

        return 1;
    }

    /**
     * Accepts any item of the impress-rate-item class taken from a pack box; its level is checked
     * later in CanImpressEquip.
     */
    public int OnTestImpressRateItemAdd(FIXEDNESSID player, VarList args) {
        FIXEDNESSID ImpressItem = args.ObjectValue(0);
        FIXEDNESSID srcBox = m_Kernel.Parent(ImpressItem);
        if (!m_Kernel.IsClass(srcBox, ClassIndex.CLASS_PACKBOX))
            return 0;

        if (m_Kernel.GetClassIndex(ImpressItem) != ClassIndex.CLASS_IMPRESSRATEITEM)
            return 0;

        return 1;
    }

    public int OnTestClearIdentRemove(FIXEDNESSID player, VarList args) {
        int destViewID = args.IntValue(2);
        if (!m_PackSystem.IsPackBoxViewID(destViewID))
            return 0;

        return 1;
    }

    /**
     * Accepts an identified equip item from a pack box only if it already has an impressed
     * property, as CanClearImpressIdentifyProp requires.
     */
    public int OnTestClearIdentAdd(FIXEDNESSID player, VarList args) {
        FIXEDNESSID equipItem = args.ObjectValue(0);
        FIXEDNESSID srcBox = m_Kernel.Parent(equipItem);
        if (!m_Kernel.IsClass(srcBox, ClassIndex.CLASS_PACKBOX))
            return 0;

        if (m_Kernel.GetClassIndex(equipItem) != ClassIndex.CLASS_EQUIPITEM)
            return 0;

        if (!IsEquipIdentifyed(equipItem))
            return 0;

        if (!IsExistsImpressProp(equipItem))
            return 0;

        return 1;
    }
	

    /**
     * Loads the costs, the property library, the equipment property lists, the config-to-list map
     * and the impress bands in that order. Any missing file or key logs a trace and returns false
     * at once, and the data loaded so far stays in place.
     */
    boolean LoadResource() {
        String workPath = m_Kernel.GetWorkPath();
        String equipPropConfigPath = workPath + "/Resource/Equip/equipPropConfig.ini";
        Ini equipPropConfigIni = new Ini(equipPropConfigPath);
        if (!equipPropConfigIni.LoadIniFile()) {
            m_Kernel.Trace(equipPropConfigPath + "load err!");
            return false;
        }
        int equipPropConfigIndex = equipPropConfigIni.FindSection("equipPropConfig");
        if (equipPropConfigIndex == -1) {
            m_Kernel.Trace("can not find equipPropConfig Section fail");
            return false;
        }
        int FlushIdentifyCost = equipPropConfigIni.FindKey(equipPropConfigIndex, "FlushIdentifyCost");
        if (FlushIdentifyCost == -1) {
            m_Kernel.Trace("not find FlushIdentifyCost in equipPropConfig.ini!");
            return false;
        }
        // The value is parsed with Integer.valueOf, so a non-numeric value throws
        // NumberFormatException rather than returning false.
        m_FlushIdentifyCost = Integer.valueOf(equipPropConfigIni.GetKeyValue(equipPropConfigIndex, FlushIdentifyCost, "127"));

        int ImpressCost = equipPropConfigIni.FindKey(equipPropConfigIndex, "ImpressCost");
        if (ImpressCost == -1) {
            m_Kernel.Trace("not find ImpressCost in equipPropConfig.ini!");
            return false;
        }
        m_ImpressCost = Integer.valueOf(equipPropConfigIni.GetKeyValue(equipPropConfigIndex, ImpressCost, "8"));

        int ClearImpressIdentPropCost = equipPropConfigIni.FindKey(equipPropConfigIndex, "ClearImpressIdentPropCost");
        if (ClearImpressIdentPropCost == -1) {
            m_Kernel.Trace("not find ClearImpressIdentPropCost in equipPropConfig.ini!");
            return false;
        }
        m_ClearImpressIdentPropCost = Integer.valueOf(equipPropConfigIni.GetKeyValue(equipPropConfigIndex, ClearImpressIdentPropCost, "20"));


        String IdentifyPropLibPath = workPath + "/Resource/Equip/IdentifyPropLib.ini";
        Ini IdentifyPropLibIni = new Ini(IdentifyPropLibPath);
        if (!IdentifyPropLibIni.LoadIniFile()) {
            m_Kernel.Trace(IdentifyPropLibPath + "load err!!");
            return false;
        }

        for (int i = 0; i < IdentifyPropLibIni.GetSectionCount(); i++) {
            String SectName = IdentifyPropLibIni.GetSectionName(i);

            // Section names must be numeric property IDs; a later section with the same ID
            // replaces the earlier entry in the map.
            int ID = Integer.valueOf(SectName);

            IdentifyProp identifyProp = new IdentifyProp(ID);

            int PropName = IdentifyPropLibIni.FindKey(i, "PropName");
            if (PropName == -1) {
                m_Kernel.Trace("not find PropName in IdentifyPropLibIni!");
                return false;
            }
            identifyProp.PropName = IdentifyPropLibIni.GetKeyValue(i, PropName, "0");

            int PropMinValue = IdentifyPropLibIni.FindKey(i, "PropMinValue");
            if (PropMinValue == -1) {
                m_Kernel.Trace("not find PropMinValue in IdentifyPropLibIni!");
                return false;
            }
            identifyProp.PropMinValue = Integer.valueOf(IdentifyPropLibIni.GetKeyValue(i, PropMinValue, "0"));

            int PropMaxValue = IdentifyPropLibIni.FindKey(i, "PropMaxValue");
            if (PropMaxValue == -1) {
                m_Kernel.Trace("not find PropMaxValue in IdentifyPropLibIni!");
                return false;
            }
            identifyProp.PropMaxValue = Integer.valueOf(IdentifyPropLibIni.GetKeyValue(i, PropMaxValue, "0"));

            // Equal min and max values are allowed and give a fixed roll; only a min above the max
            // stops the load.
            if (identifyProp.PropMinValue > identifyProp.PropMaxValue) {
                m_Kernel.Trace("identifyProp :" + ID + "   " + "PropMinValue" + " > " + "PropMaxValue" + "fail!");
                return false;
            }

            int PrefixName = IdentifyPropLibIni.FindKey(i, "PrefixName");
            if (PrefixName == -1) {
                m_Kernel.Trace("not find PrefixName in IdentifyPropLibIni!");
                return false;
            }
            identifyProp.PrefixName = IdentifyPropLibIni.GetKeyValue(i, PrefixName, "0");

            m_HashIdentifyPropLib.put(ID, identifyProp);
        }

        //EquipIdentifyProp.ini
        String EquipIdentifyPropPath = workPath + "/Resource/Equip/EquipIdentifyProp.ini";
        Ini EquipIdentifyPropIni = new Ini(EquipIdentifyPropPath);
        if (!EquipIdentifyPropIni.LoadIniFile()) {
            m_Kernel.Trace(EquipIdentifyPropPath + "load err!!");
            return false;
        }

        // Each section is a list ID whose key values are property IDs; key names are not used, and
        // the values are read by position.
        for (int i = 0; i < EquipIdentifyPropIni.GetSectionCount(); i++) {
            String IDName = EquipIdentifyPropIni.GetSectionName(i);

            int ID = Integer.valueOf(IDName);

            ArrayList<Integer> PropIDList = new ArrayList<Integer>();

            final int KeyCount = EquipIdentifyPropIni.GetKeyCount(i);
            for (int j = 0; j < KeyCount; j++) {

                int PropIDValue = Integer.valueOf(EquipIdentifyPropIni.GetIndexKeyValue(i, j, "0"));
                // IDs not in the library are skipped without a trace, so this file must be read
                // after IdentifyPropLib.ini has been loaded.
                IdentifyProp identifProp = m_HashIdentifyPropLib.get(PropIDValue);
                if (identifProp != null) {
                    PropIDList.add(PropIDValue);
                }
            }

            m_HashEquipIdentifyPrp.put(ID, PropIDList);
        }

        //EquipIdentifyIDList
        String EquipIdentifyIDListPath = workPath + "/Resource/Equip/EquipIdentifyIDList.ini";
        Ini EquipIdentifyIDListIni = new Ini(EquipIdentifyIDListPath);
        if (!EquipIdentifyIDListIni.LoadIniFile()) {
            m_Kernel.Trace(EquipIdentifyIDListPath + "load err!!");
            return false;
        }
        // Section names are kept as strings because they are matched against an item's config
        // string, not parsed as numbers.
        for (int i = 0; i < EquipIdentifyIDListIni.GetSectionCount(); i++) {
            String SectName = EquipIdentifyIDListIni.GetSectionName(i);

            IdentifyIDList identifyIDList = new IdentifyIDList();

            int CommonIdentifyID = EquipIdentifyIDListIni.FindKey(i, "CommonIdentifyID");
            if (CommonIdentifyID == -1) {
                m_Kernel.Trace("not find IdentifyID in CommonIdentifyID!");
                return false;
            }
            identifyIDList.CommonIdentifyID = Integer.valueOf(EquipIdentifyIDListIni.GetKeyValue(i, CommonIdentifyID, "0"));

            int SpecialIdentifyID = EquipIdentifyIDListIni.FindKey(i, "SpecialIdentifyID");
            if (SpecialIdentifyID == -1) {
                m_Kernel.Trace("not find IdentifyID in SpecialIdentifyID!");
                return false;
            }
            identifyIDList.SpecialIdentifyID = Integer.valueOf(EquipIdentifyIDListIni.GetKeyValue(i, SpecialIdentifyID, "0"));

            m_HashIdentifyIDList.put(SectName, identifyIDList);
        }


        //ImpressRate.ini
        String ImpressRatePath = workPath + "/Resource/Equip/ImpressRate.ini";
        Ini ImpressRateIni = new Ini(ImpressRatePath);
        if (!ImpressRateIni.LoadIniFile()) {
            m_Kernel.Trace(ImpressRatePath + "load err!!");
            return false;
        }
        // Bands are appended in section order, so when ranges overlap the earlier section wins in
        // ImpressEquip.
        for (int i = 0; i < ImpressRateIni.GetSectionCount(); i++) {

            ImpressRate impressRate = new ImpressRate();

            int MinLevel = ImpressRateIni.FindKey(i, "MinLevel");
            if (MinLevel == -1) {
                m_Kernel.Trace("not find MinLevel in ImpressRate!");
                return false;
            }
            impressRate.MinLevel = Integer.valueOf(ImpressRateIni.GetKeyValue(i, MinLevel, "0"));

            int MaxLevel = ImpressRateIni.FindKey(i, "MaxLevel");
            if (MaxLevel == -1) {
                m_Kernel.Trace("not find MaxLevel in ImpressRate!");
                return false;
            }
            impressRate.MaxLevel = Integer.valueOf(ImpressRateIni.GetKeyValue(i, MaxLevel, "0"));


            int CommonIdentifyPropRate = ImpressRateIni.FindKey(i, "CommonIdentifyPropRate");
            if (CommonIdentifyPropRate == -1) {
                m_Kernel.Trace("not find CommonIdentifyPropRate in ImpressRate!");
                return false;
            }
            impressRate.CommonIdentifyPropRate = Integer.valueOf(ImpressRateIni.GetKeyValue(i, CommonIdentifyPropRate, "0"));

            int GoldIdentifyPropRate = ImpressRateIni.FindKey(i, "GoldIdentifyPropRate");
            if (GoldIdentifyPropRate == -1) {
                m_Kernel.Trace("not find GoldIdentifyPropRate in ImpressRate!");
                return false;
            }
            impressRate.GoldIdentifyPropRate = Integer.valueOf(ImpressRateIni.GetKeyValue(i, GoldIdentifyPropRate, "0"));

            m_ImpressRateList.add(impressRate);
        }

        return true;
    }

}
