/*
 * Runs equipment inscription upgrades. A player places an equip item in a one-slot inscription box
 * and sends a seal type and a seal count. The code spends seals and currency, rolls for success,
 * raises or lowers the item's inscription level, and rewrites the bonus rows in the item's
 * inscription record. Per-level settings and seal odds are read from two ini files at thread start
 * into static fields. Static kernel callbacks reach the instance methods through m_This, so
 * Initialize must run before ThreadInitialize and before any callback fires. Each outcome is
 * logged, and the current seal counts are sent to the client.
 */
package com.d2.serv.game.EquipModule;

import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IInscribeSystem;
import com.d2.serv.game.Interface.ILookSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InscribeSystem implements IInscribeSystem
{
    public static IKernel m_Kernel = null;
    public static InscribeSystem m_This = null;
    public static IContainerSystem m_ContainerSystem;
    public static IPackSystem m_PackSystem;
    public static ILookSystem m_LookSystem;
    public static ICapitalSystem m_CapitalSystem;
    /**
     * Per-level settings from EquipInscribe.ini, keyed by the item's current inscription level as
     * a decimal string ("0", "1", ...); a lookup for an unconfigured level returns null.
     */
    public static HashMap<String, InscribeModelMethod> m_HashInscribeMethod = new HashMap<String, InscribeModelMethod>();
    /**
     * Config names of the low and high seal items, used both to count them in the pack and to
     * remove them.
     */
    public static String m_LowSeal;
    public static String m_HighSeal;
    /**
     * Percentage points of success that each seal of this grade adds; both stay 0 until
     * LoadResource runs.
     */
    public static int m_LowOdds = 0;
    public static int m_HighOdds = 0;

    /**
     * Values of the item's EquipBaseType property; any other value leaves the bonus ratio at 0 and
     * skips the record rewrite.
     */
    public static final int m_EquipAtkType = 1;
    public static final int m_EquipDefType = 2;

    /**
     * Seal grade sent by the client as the first argument of the inscribe request.
     */
    public static final int m_LowSealType = 0;
    public static final int m_HighSealType = 1;

    /**
     * Names stored in column 2 of each inscription record row, used to find that row again on
     * later inscriptions.
     */
    public static final String m_DefenseStr = "DefenseEquip";
    public static final String m_AtkMinStr = "MinAtkEquip";
    public static final String m_AtkMaxStr = "MaxAtkEquip";
    /**
     * OnTestAdd refuses items at this level or above.
     */
    public static final int m_InscribeMaxLevel = 12;
    static final String EquipInscribeResultBox = "EquipInscribeBox";

    public boolean Initialize(IKernel kernel)
    {
        m_Kernel = kernel;
        m_PackSystem = (IPackSystem) m_Kernel.FindModule("PackSystem");
        m_ContainerSystem = (IContainerSystem) m_Kernel.FindModule("ContainerSystem");
        m_LookSystem = (ILookSystem)m_Kernel.FindModule("LookSystem");
        m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
        // The static callbacks call private instance methods through this reference.
        m_This = this;
        return true;
    }

    public boolean ThreadInitialize(IKernel kernel)
    {
        // Each handler is a static method looked up by name on this class, so renaming one breaks
        // its binding.
        m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, getClass(), "OnPlayerLoadAfter");
        m_Kernel.AddCustom(681, 3, getClass(), "OnCustomEquipInscribe");
        m_Kernel.AddCustom(680, 3, getClass(), "ShowInscribeSealInfo");
        // A failed load aborts thread start-up and can leave the level table partly filled.
        if (!LoadResource())
            return false;
        return true;
    }

    public boolean Destroy()
    {
        return false;
    }

    /**
     * Admission check for the inscription box; it returns 1 to allow and 0 to refuse. The item
     * must come from a pack box, must be an equip item, and must be below level 12, so a level 12
     * item is refused.
     */
    public int OnTestAdd(FIXEDNESSID player,VarList args)
    {
        // 阻止非背包者进入
        FIXEDNESSID underLineItem = args.ObjectValue(0);

        FIXEDNESSID srcBox = m_Kernel.Parent(underLineItem);

        // 非背包容器
        if (!m_Kernel.IsClass(srcBox, ClassIndex.CLASS_PACKBOX))
        {
            m_Kernel.Trace("com.d2.serv.game.EquipModule.AdvancedAvatarChangeSystem:only can move on packbox");
            return 0;
        }

        if(!m_Kernel.IsClass(underLineItem,ClassIndex.CLASS_EQUIPITEM))
        {
            m_Kernel.Trace("com.d2.serv.game.EquipModule.AdvancedAvatarChangeSystem:cann't move on Inscribebox");
            return 0;
        }
        int InscribeLV = m_Kernel.QueryInt(underLineItem, PropertyIndex.EquipInscribeLevel);
        if(InscribeLV>=m_InscribeMaxLevel)
        {
            m_Kernel.Trace("com.d2.serv.game.EquipModule.AdvancedAvatarChangeSystem:equip level biging");
            return 0;
        }
        return 1;
    }
    /**
     * Argument 2 holds the destination view ID; an item may leave the inscription box only into a
     * pack view.
     */
    public int OnTestRemove(FIXEDNESSID player, VarList args)
    {
        
        int destViewID = args.IntValue(2);
        if (!m_PackSystem.IsPackBoxViewID(destViewID))
            return 0;
        return 1;
    }
    /**
     * One per-level row loaded from EquipInscribe.ini.
     */
    private class InscribeModelMethod
    {
        int m_AddLevel; //升级后的铭刻等级
        int m_FailLevel;
        int m_LowSealMaxNum; //使用低级铭刻石最大数量（一次直接使用的最大铭刻石数量）
        int m_HighSealMaxNum; //使用高级铭刻石最大的数量
        int m_BaseOdds; //铭刻的基本成功率	
        int m_AddAtkRatio; //增加攻击系数
        int m_AddDefenseRatio; //增加防御系数
        int m_StoneCost; //铭刻所要金币数额
    }
    /**
     * Per-request model that merges a level row with the chosen seal grade and the requested
     * count.
     */
    private class UseSealModelMethod
    {
        int m_SealMaxNum; //使用Seal的最大数值
        int m_BaseOdds; //使用seal到最后基准成功率
        int m_AddPropertyRatio; //增加攻击或防御的系数
        int m_SealOdds; //Seal的成功率
        String m_SealConfig; //Seal的名称
        int m_UseSealNum; //传入方法当中的Seal数量 
        int m_EquipType; //升级的类型
        int m_AddLevel; //铭刻成功的情况下升级后的铭刻等级
        int m_FailLevel;
        int m_StoneCost; //铭刻所要金币数额
    }
    /**
     * On every player load, ensures the one-slot inscription box exists and is bound to view 65.
     * Both steps are skipped when already done, so repeated loads change nothing.
     */
    static public int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID send, VarList args)
    {
        int boxindex = m_Kernel.FindBoxIndex(self, EquipInscribeResultBox);
        if (boxindex == -1)
        {
            // 创建铭刻区
            m_Kernel.CreateBox(self, EquipInscribeResultBox, EquipInscribeResultBox, 1);
        }
        if (!m_Kernel.FindView(self, 65))
        {
            FIXEDNESSID EquipInscribeBox = m_ContainerSystem.GetBox(self, EquipInscribeResultBox);
            if (m_Kernel.Exists(EquipInscribeBox))
            {
                m_Kernel.AddView(self, EquipInscribeBox, 65);
            }
        }
        return 1;
    }

    /**
     * Builds the request model from the row for the item's current level. Returns null if that
     * level has no row, the count is negative, or the seal type is neither 0 nor 1. An equip type
     * other than 1 or 2 leaves the bonus ratio at 0.
     */
    private UseSealModelMethod AddUseSealModelMethodValue(int m_ClientSealType, int m_InscribeLevel, int m_EquipBaseType, int m_UseSealNum)
    {
        InscribeModelMethod m_InscribeObj = m_HashInscribeMethod.get(m_InscribeLevel + "");
        if (m_InscribeObj == null)
            return null;
        if (m_UseSealNum < 0)
            return null;
        UseSealModelMethod m_UseSealModel = new UseSealModelMethod();
        switch (m_ClientSealType)
        {
            case m_LowSealType:
                m_UseSealModel.m_SealMaxNum = m_InscribeObj.m_LowSealMaxNum;
                m_UseSealModel.m_BaseOdds = m_InscribeObj.m_BaseOdds;
                m_UseSealModel.m_SealOdds = m_LowOdds;
                m_UseSealModel.m_SealConfig = m_LowSeal;
                break;
            case m_HighSealType:
                m_UseSealModel.m_SealMaxNum = m_InscribeObj.m_HighSealMaxNum;
                m_UseSealModel.m_BaseOdds = m_InscribeObj.m_BaseOdds;
                m_UseSealModel.m_SealOdds = m_HighOdds;
                m_UseSealModel.m_SealConfig = m_HighSeal;
                break;
            default:
                return null;
        }
        m_UseSealModel.m_UseSealNum = m_UseSealNum;
        m_UseSealModel.m_AddLevel = m_InscribeObj.m_AddLevel;
        m_UseSealModel.m_FailLevel = m_InscribeObj.m_FailLevel;
        m_UseSealModel.m_StoneCost = m_InscribeObj.m_StoneCost;

        m_UseSealModel.m_EquipType = m_EquipBaseType;
        switch (m_EquipBaseType)
        {
            case m_EquipAtkType:
                m_UseSealModel.m_AddPropertyRatio = m_InscribeObj.m_AddAtkRatio;
                break;
            case m_EquipDefType:
                m_UseSealModel.m_AddPropertyRatio = m_InscribeObj.m_AddDefenseRatio;
                break;
        }
        return m_UseSealModel;
    }

    /**
     * Decides how many seals to spend, removes them from the pack and returns that count.
     */
    private int UseMaxNumSeal(FIXEDNESSID self, UseSealModelMethod m_UseSealModelMethod, int m_PackLowSealNum)
    {

        // At 100 per-seal odds it returns before removing anything, so no seals are spent and the
        // roll uses the base odds alone.
        if (m_UseSealModelMethod.m_SealOdds == 100)
        {
            return 0;
        }
        int m_UseMaxSealNum = 0;
        // Seals needed to reach 100% is ceil((100 - base) / sealOdds). With base 40 and odds 25:
        // 60 % 25 = 10 > 0, so 60 / 25 + 1 = 3 seals.
        if ((100 - m_UseSealModelMethod.m_BaseOdds) % m_UseSealModelMethod.m_SealOdds > 0)
        {
            m_UseMaxSealNum = (100 - m_UseSealModelMethod.m_BaseOdds) / m_UseSealModelMethod.m_SealOdds + 1;
        }
        else
        {
            m_UseMaxSealNum = (100 - m_UseSealModelMethod.m_BaseOdds) / m_UseSealModelMethod.m_SealOdds;
        }
        // The count is clamped in turn by the requested number, this grade's maximum for the
        // level, the seals held, and the number needed; asking for 5 with max 4, 10 held and 3
        // needed spends 3.
        int m_SealNum = m_UseSealModelMethod.m_UseSealNum;
        if (m_SealNum > m_UseSealModelMethod.m_SealMaxNum)
        {
            m_SealNum = m_UseSealModelMethod.m_SealMaxNum;
        }
        if (m_SealNum > m_PackLowSealNum)
        {
            m_SealNum = m_PackLowSealNum;
        }
        if (m_SealNum > m_UseMaxSealNum)
        {
            m_SealNum = m_UseMaxSealNum;
        }
        // Seals are removed here, before the roll, so they are gone whatever the outcome.
        m_PackSystem.RemoveItemCount(self, m_UseSealModelMethod.m_SealConfig, m_SealNum); //移除Seal的对象

        return m_SealNum;
    }

    private void AddEquipInfo(FIXEDNESSID changeItem, UseSealModelMethod m_UseSealModelMethod, int m_SealNum, FIXEDNESSID self, int m_InscribeLevel)
    {
        // Success chance is base + per-seal odds × seals. With base 40, odds 25 and 2 seals the
        // chance is 90, and any roll up to 90 succeeds.
        int m_OddsRandom = LogicTool.RandInt(0, 100);
        int m_SuccOdds = m_UseSealModelMethod.m_BaseOdds + m_UseSealModelMethod.m_SealOdds * m_SealNum;
        if (m_OddsRandom <= m_SuccOdds)
        {
            InscribeSucc(changeItem, m_UseSealModelMethod, self, m_SealNum, m_InscribeLevel);
        }
        else
        {
            InscribeFail(changeItem, m_UseSealModelMethod, self, m_SealNum, m_InscribeLevel);
        }
    }

    /**
     * Upserts one row of the item's inscription record, matched by the name in column 2. A new row
     * holds (property index, value, name); for an existing row only the value in column 1 is
     * replaced. For attack items the flag picks the max row (true) or the min row (false); defense
     * items ignore it. Always returns 1.
     */
    private int AddRecordProperty(UseSealModelMethod m_UseSealModelMethod, FIXEDNESSID changeItem, int PropertyValue, boolean type)
    {
        VarList m_Var = new VarList();
        switch (m_UseSealModelMethod.m_EquipType)
        {
            case m_EquipAtkType:
                {
                    if (type)
                    {
                        int m_AtkMaxRow = m_Kernel.FindRecordString(changeItem, RecordIndex.InscribeRec, 2, m_AtkMaxStr);
                        if (m_AtkMaxRow == -1)
                        {
                            m_Var.AddInt(PropertyIndex.MaxAtkEquip);
                            m_Var.AddInt(PropertyValue);
                            m_Var.AddString(m_AtkMaxStr);
                            m_Kernel.AddRecordRows(changeItem, RecordIndex.InscribeRec, -1, m_Var);
                        }
                        else
                        {
                            m_Kernel.SetRecordInt(changeItem, RecordIndex.InscribeRec, m_AtkMaxRow, 1, PropertyValue);
                        }
                    }
                    else
                    {
                        int m_AtkMinRow = m_Kernel.FindRecordString(changeItem, RecordIndex.InscribeRec, 2, m_AtkMinStr);
                        if (m_AtkMinRow == -1)
                        {
                            VarList minAtkVar = new VarList();
                            minAtkVar.AddInt(PropertyIndex.MinAtkEquip);
                            minAtkVar.AddInt(PropertyValue);
                            minAtkVar.AddString(m_AtkMinStr);
                            m_Kernel.AddRecordRows(changeItem, RecordIndex.InscribeRec, -1, minAtkVar);
                        }
                        else
                        {
                            m_Kernel.SetRecordInt(changeItem, RecordIndex.InscribeRec, m_AtkMinRow, 1, PropertyValue);
                        }
                    }
                    break;
                }
            case m_EquipDefType:
                {
                    int m_DefRow = m_Kernel.FindRecordString(changeItem, RecordIndex.InscribeRec, 2, m_DefenseStr);
                    if (m_DefRow == -1)
                    {
                        m_Var.AddInt(PropertyIndex.DefenseEquip);
                        m_Var.AddInt(PropertyValue);
                        m_Var.AddString(m_DefenseStr);
                        m_Kernel.AddRecordRows(changeItem, RecordIndex.InscribeRec, -1, m_Var);
                    }
                    else
                    {
                        m_Kernel.SetRecordInt(changeItem, RecordIndex.InscribeRec, m_DefRow, 1, PropertyValue);
                    }
                    break;
                }
        }

        return 1;
    }

    /**
     * Applies a successful inscription: writes the bonus for the new level, sets the level,
     * announces high levels, logs the result and notifies the client.
     */
    public void InscribeSucc(FIXEDNESSID changeItem, UseSealModelMethod m_UseSealModelMethod, FIXEDNESSID self, int m_sealNum, int m_InscribeLevel)
    {
        String config;
        int m_AtkMaxProperty;
        int m_AtkMinProperty;
        int m_DefProperty;
        List<String> list = new ArrayList<String>();
        switch (m_UseSealModelMethod.m_EquipType)
        {
            case m_EquipAtkType:
                {
                    config = m_Kernel.GetConfig(changeItem);
                    // The attack bonus is based on the item template's config values, while the
                    // defense bonus reads the item's own EquipDefense property.
                    int m_EquipAtkMax = m_Kernel.QueryConfigInt(config, PropertyIndex.EquipAttackMax);
                    int m_EquipAtkMin = m_Kernel.QueryConfigInt(config, PropertyIndex.EquipAttackMin);
                    // Bonus is ceil(base × ratio / 100); with attack max 57 and ratio 15, 855 /
                    // 100.0 = 8.55 rounds up to 9. The value replaces the stored bonus instead of
                    // adding to it.
                    m_AtkMaxProperty = (int) Math.ceil(m_EquipAtkMax * m_UseSealModelMethod.m_AddPropertyRatio / 100.0f);
                    m_AtkMinProperty = (int) Math.ceil(m_EquipAtkMin * m_UseSealModelMethod.m_AddPropertyRatio / 100.0f);
                    AddRecordProperty(m_UseSealModelMethod, changeItem, m_AtkMaxProperty, true);
                    AddRecordProperty(m_UseSealModelMethod, changeItem, m_AtkMinProperty, false);
                    list.add(m_AtkMinProperty + "_" + m_AtkMaxProperty);
                    break;
                }
            case m_EquipDefType:
                {
                    int m_EquipDefense = m_Kernel.QueryInt(changeItem, PropertyIndex.EquipDefense);
                    m_DefProperty = (int) Math.ceil(m_EquipDefense * m_UseSealModelMethod.m_AddPropertyRatio / 100.0f);
                    AddRecordProperty(m_UseSealModelMethod, changeItem, m_DefProperty, false);
                    list.add(String.valueOf(m_DefProperty));
                    break;
                }
        }
        // The level becomes the row's configured AddLevel, not the current level plus one.
        m_Kernel.SetInt(changeItem, PropertyIndex.EquipInscribeLevel, m_UseSealModelMethod.m_AddLevel);
        // Only items reaching levels 11 and 12 are announced through PostInfoByWorld.
        if (m_UseSealModelMethod.m_AddLevel == 11 || m_UseSealModelMethod.m_AddLevel == 12)
        {
            PostInfoByWorld(self, changeItem, m_UseSealModelMethod.m_AddLevel);
        }

       
        // Log list order is bonus text, outcome, seal name_count, config_oldLevel_newLevel. For an
        // equip type other than 1 or 2 there is no bonus entry here, so the three-entry list goes
        // to SaveLog's error branch.
        list.add("true");
        list.add(m_UseSealModelMethod.m_SealConfig + "_" + m_sealNum);
        list.add(m_Kernel.GetConfig(changeItem) + "_" + m_InscribeLevel + "_" + m_UseSealModelMethod.m_AddLevel);
        SaveLog(self, list);
        // Message 320 with type 1 marks a success and carries the remaining low and high seal
        // counts.
        VarList sealInfo = m_This.ReClientInfoSealNum(self, 1);
        m_Kernel.Custom(self, 320, sealInfo);
    }
    /**
     * Applies a failed inscription: the item drops to the row's FailLevel, and its bonus rows are
     * rewritten for that level.
     */
    public void InscribeFail(FIXEDNESSID changeItem, UseSealModelMethod m_UseSealModelMethod, FIXEDNESSID self, int m_sealNum, int m_InscribeLevel)
    {
        String config;
        int m_AtkMaxProperty;
        int m_AtkMinProperty;
        int m_DefProperty;
        List<String> list = new ArrayList<String>();
        switch (m_UseSealModelMethod.m_EquipType)
        {
            case m_EquipAtkType:
                {
                    m_AtkMaxProperty = 0;
                    m_AtkMinProperty = 0;
                    // When FailLevel is above 0, the ratio comes from the row keyed FailLevel - 1,
                    // so FailLevel 3 reads row "2". At FailLevel 0 the rows are kept but set to 0.
                    if (m_UseSealModelMethod.m_FailLevel > 0)
                    {
                        config = m_Kernel.GetConfig(changeItem);
                        int m_EquipAtkMax = m_Kernel.QueryConfigInt(config, PropertyIndex.EquipAttackMax);
                        int m_EquipAtkMin = m_Kernel.QueryConfigInt(config, PropertyIndex.EquipAttackMin);
                        InscribeModelMethod InscribeModelObj = m_HashInscribeMethod.get(m_UseSealModelMethod.m_FailLevel - 1 + "");
                        m_AtkMaxProperty = (int) Math.ceil(m_EquipAtkMax * InscribeModelObj.m_AddAtkRatio / 100.0f);
                        m_AtkMinProperty = (int) Math.ceil(m_EquipAtkMin * InscribeModelObj.m_AddAtkRatio / 100.0f);
                    }
                    list.add(m_AtkMinProperty + "_" + m_AtkMaxProperty);
                    AddRecordProperty(m_UseSealModelMethod, changeItem, m_AtkMaxProperty, true);
                    AddRecordProperty(m_UseSealModelMethod, changeItem, m_AtkMinProperty, false);
                    // The level changes only for equip types 1 and 2.
                    m_Kernel.SetInt(changeItem, PropertyIndex.EquipInscribeLevel, m_UseSealModelMethod.m_FailLevel);

                    break;
                }
            case m_EquipDefType:
                {
 
                    m_DefProperty = 0;
                    if (m_UseSealModelMethod.m_FailLevel > 0)
                    {

                        InscribeModelMethod m_InscribeModelObj = m_HashInscribeMethod.get(m_UseSealModelMethod.m_FailLevel - 1 + "");
                        int m_EquipDefense = m_Kernel.QueryInt(changeItem, PropertyIndex.EquipDefense);
                        m_DefProperty = (int) Math.ceil(m_EquipDefense * m_InscribeModelObj.m_AddDefenseRatio / 100.0f);
                    }
                    list.add(String.valueOf(m_DefProperty));
                    AddRecordProperty(m_UseSealModelMethod, changeItem, m_DefProperty, false);
                    m_Kernel.SetInt(changeItem, PropertyIndex.EquipInscribeLevel, m_UseSealModelMethod.m_FailLevel);
                    break;
                }
            default:
                // The null placeholder keeps the list at four entries, so SaveLog still writes the
                // normal log for an unknown equip type.
                list.add(null);
                break;
        }
        list.add("false");
        list.add(m_UseSealModelMethod.m_SealConfig + "_" + m_sealNum);
        list.add(m_Kernel.GetConfig(changeItem) + "_" + m_InscribeLevel + "_" + m_UseSealModelMethod.m_FailLevel);
        SaveLog(self, list);
        // Type 2 marks a failure.
        VarList m_Var = m_This.ReClientInfoSealNum(self, 2);
        m_Kernel.Custom(self, 320, m_Var);
    }
    /**
     * Shows the item through the look system on channel 127, passing the new level as the only
     * extra value.
     */
    private int PostInfoByWorld(FIXEDNESSID self, FIXEDNESSID Item, int m_ItemLevel) //物品提升到11以上要公告 
    {
        VarList levelVar = new VarList();
        levelVar.AddInt(m_ItemLevel);
        m_LookSystem.ShowItems(self, 127, Item, levelVar, true);
        return 1;
    }
    /**
     * Handles the client's inscribe request. Argument 0 is the seal type, argument 1 the requested
     * seal count, and the item is read from slot 0 of the inscription box.
     */
    static public int OnCustomEquipInscribe(FIXEDNESSID self, FIXEDNESSID send, VarList args)
    {
        // Any other argument count shows an error box and stops before anything is spent.
        if (args.Size() != 2)
        {
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL , 1, "lg_CountMark_Error", null, null);
            m_Kernel.Trace("EquipInsribe param is error!" + args.Size());
            return 0;
        }

        FIXEDNESSID InscribeChangeBox = m_ContainerSystem.GetBox(self, EquipInscribeResultBox);
        if (!m_Kernel.Exists(InscribeChangeBox))
        {
            return 0;
        }
        FIXEDNESSID changeItem = m_Kernel.GetBoxItem(InscribeChangeBox, 0);
        if (!m_Kernel.Exists(changeItem))
        {
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_CountMark_NoEquip", null, null);
            return 0;
        }

        int m_InscribeLevel = m_Kernel.QueryInt(changeItem, PropertyIndex.EquipInscribeLevel);
        int m_EquipBaseType = m_Kernel.QueryInt(changeItem, PropertyIndex.EquipBaseType);
        // Both arguments are parsed from their string form with Integer.valueOf, so a non-numeric
        // value throws NumberFormatException.
        UseSealModelMethod m_UseSealModelMethod = m_This.AddUseSealModelMethodValue(Integer.valueOf(args.GetValue(0).toString()),
                m_InscribeLevel, m_EquipBaseType, Integer.valueOf(args.GetValue(1).toString()));
        // Null means the item's level has no row, the seal type is unknown or the count is
        // negative; the request is then dropped without a message.
        if (m_UseSealModelMethod == null)
            return 0;
        int m_PackLowSealNum = m_PackSystem.GetPackItemCount(self, m_UseSealModelMethod.m_SealConfig);

        // Only seals of the chosen grade are counted, and holding none ends the request with a
        // prompt.
        if (m_PackLowSealNum <= 0)
        {
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_CountMark_Prompt2", null, null);
            return 0;
        }

        // The request goes on only if CanDecCapital returns at least StoneCost for currency 0.
        if ( m_CapitalSystem.CanDecCapital(self,0,m_UseSealModelMethod.m_StoneCost,142) < m_UseSealModelMethod.m_StoneCost)
        {
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_Common_SilverNotEnough", null, null);
            return 0;
        }

        // Seals are removed before the cost is charged and the roll is made. A request for 0 seals
        // still pays the cost and rolls at the base odds.
        int m_SealNum = m_This.UseMaxNumSeal(self, m_UseSealModelMethod, m_PackLowSealNum);
        String note = "reset cardhome prize :0";
        m_CapitalSystem.DecCapital(self, 0, m_UseSealModelMethod.m_StoneCost, 142, "sell Inscribe prize", note);
        m_This.AddEquipInfo(changeItem, m_UseSealModelMethod, m_SealNum, self, m_InscribeLevel);

        return 1;
    }

    /**
     * Builds the client payload [type, low seal count, high seal count]; type 0 answers the info
     * request, 1 follows a success and 2 a failure.
     */
    private VarList ReClientInfoSealNum(FIXEDNESSID self, int m_Type)
    {
        VarList m_Var = new VarList();
        int m_HightSealNum = m_PackSystem.GetPackItemCount(self, m_HighSeal);
        int m_LowSealNum = m_PackSystem.GetPackItemCount(self, m_LowSeal);
        m_Var.AddInt(m_Type);
        m_Var.AddInt(m_LowSealNum);
        m_Var.AddInt(m_HightSealNum);
        return m_Var;
    }

    static public int ShowInscribeSealInfo(FIXEDNESSID self, FIXEDNESSID send, VarList args)
    {
        VarList m_Var = m_This.ReClientInfoSealNum(self, 0);
        m_Kernel.Custom(self, 320, m_Var);
        return 1;
    }
    /**
     * Writes log 514. A four-entry list maps to the find field and keys 1 to 3, with key 4 and the
     * note empty; a list of any other size is logged under "dateError" with the whole list as the
     * note.
     */
    void SaveLog(FIXEDNESSID player, List<String> list)
    {
        if (list.size() == 4)
        {
            String find = list.get(0);
            String key1 = list.get(1);
            String key2 = list.get(2);
            String key3 = list.get(3);
            String key4 = "";
            StringBuilder note = new StringBuilder(4);

            m_Kernel.SavePlayerLog(player, 514, find, key1, key2, key3, key4, note.toString());
        }
        else
        {
            String find = "dateError";
            StringBuilder note = new StringBuilder(4);
            note.append(list.toString());
            m_Kernel.SavePlayerLog(player, 514, find, "", "", "", "", note.toString());
        }
    }

    /**
     * Loads per-level settings and seal odds, and returns false on the first load error.
     */
    boolean LoadResource()
    {
        String workpath = m_Kernel.GetWorkPath();
        String path = workpath + "/Resource/Equip/EquipInscribe.ini"; //设置装备铭刻属性
        Ini EquipInscribeIni = new Ini(path);
        if (!EquipInscribeIni.LoadIniFile())
        {
            m_Kernel.Trace(path + " load err!!");
            return false;
        }
        int SecCount = EquipInscribeIni.GetSectionCount();
        // Sections must be named "0" through count - 1 with no gaps; a missing section aborts the
        // load.
        for (int i = 0; i < SecCount; i++)
        {
            InscribeModelMethod modelMethod = new InscribeModelMethod();
            int section = EquipInscribeIni.FindSection(String.valueOf(i));
            if (section == -1)
            {
                m_Kernel.Trace("com.d2.serv.game.CardHomeModule.CardBoxSystem.LoadResource : EquipInscribe.ini no fin section: " + i);
                return false;
            }

            //加载铭刻等级、成功率、铭刻石数量、属性系数和花费
            int AddLevel = Integer.valueOf(EquipInscribeIni.GetKeyValue(section, "AddLevel", "0"));
            // A missing key defaults to "0", so these checks fail only on an explicit -1. A
            // non-numeric value throws NumberFormatException from Integer.valueOf.
            if (AddLevel == -1)
            {
                m_Kernel.Trace("not find AddLevel in EquipInscribe.ini!");
                return false;
            }
            int FailLevel = Integer.valueOf(EquipInscribeIni.GetKeyValue(section, "FailLevel", "0"));
            if (FailLevel == -1)
            {
                m_Kernel.Trace("not find FailLevel in EquipInscribe.ini!");
                return false;
            }
            int BaseOdds = Integer.valueOf(EquipInscribeIni.GetKeyValue(section, "BaseOdds", "0"));
            if (BaseOdds == -1)
            {
                m_Kernel.Trace("not find BaseOdds in EquipInscribe.ini!");
                return false;
            }
            int LowSealMaxNum = Integer.valueOf(EquipInscribeIni.GetKeyValue(section, "LowSealMaxNum", "0"));
            if (LowSealMaxNum == -1)
            {
                m_Kernel.Trace("not find LowSealMaxNum in EquipInscribe.ini!");
                return false;
            }
            int HighSealMaxNum = Integer.valueOf(EquipInscribeIni.GetKeyValue(section, "HighSealMaxNum", "0"));
            if (HighSealMaxNum == -1)
            {
                m_Kernel.Trace("not find HighSealMaxNum in EquipInscribe.ini!");
                return false;
            }
            int AddDefenseRatio = Integer.valueOf(EquipInscribeIni.GetKeyValue(section, "AddDefenseRatio", "0"));
            if (AddDefenseRatio == -1)
            {
                m_Kernel.Trace("not find AddDefenseRatio in EquipInscribe.ini!");
                return false;
            }
            int AddAtkRatio = Integer.valueOf(EquipInscribeIni.GetKeyValue(section, "AddAtkRatio", "0"));
            if (AddAtkRatio == -1)
            {
                m_Kernel.Trace("not find AddAtkRatio in EquipInscribe.ini!");
                return false;
            }

            int StoneCost = Integer.valueOf(EquipInscribeIni.GetKeyValue(section, "StoneCost", "0"));
            if (StoneCost == -1)
            {
                m_Kernel.Trace("not find StoneCost in EquipInscribe.ini!");
                return false;
            }

            modelMethod.m_AddLevel = AddLevel;
            modelMethod.m_BaseOdds = BaseOdds;
            modelMethod.m_FailLevel = FailLevel;
            modelMethod.m_LowSealMaxNum = LowSealMaxNum;
            modelMethod.m_HighSealMaxNum = HighSealMaxNum;
            modelMethod.m_AddAtkRatio = AddAtkRatio;
            modelMethod.m_AddDefenseRatio = AddDefenseRatio;
            modelMethod.m_StoneCost = StoneCost;
            // Stored under the section index as a string, the key that AddUseSealModelMethodValue
            // and InscribeFail look up.
            m_HashInscribeMethod.put(i + "", modelMethod); //装备铭刻的所有基础属性保存下来
        }

        path = workpath +"/Resource/Equip/SealOdds.ini";    //加载Seal的一些成功率 名称
        Ini SealOddsIni = new Ini(path);
        if (!SealOddsIni.LoadIniFile())
        {
            m_Kernel.Trace(path + " load err!!");
            return false;
        }

        // All four values come from section SealOdds; a missing odds key leaves that grade's
        // per-seal odds at 0.
        m_HighOdds = Integer.valueOf(SealOddsIni.GetKeyValue("SealOdds", "HighOdds", "0"));
        m_HighSeal =String.valueOf(SealOddsIni.GetKeyValue("SealOdds", "HighSeal", "0"));
        m_LowOdds = Integer.valueOf(SealOddsIni.GetKeyValue("SealOdds", "LowOdds", "0"));
        m_LowSeal = String.valueOf(SealOddsIni.GetKeyValue("SealOdds", "LowSeal", "0"));
        return true;
    }
}
