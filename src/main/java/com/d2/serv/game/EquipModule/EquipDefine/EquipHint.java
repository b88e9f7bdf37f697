/*
 * String IDs for equipment feedback and error messages. Each value repeats its own constant name.
 * These are the same kind of text ID that AttackSystem passes to SysInfo and ShowMsgBox, together
 * with a VarList of arguments. Messages whose text carries brace placeholders need matching
 * argument values from the caller. Success messages and errors share this one table.
 */
package com.d2.serv.game.EquipModule.EquipDefine;

public class EquipHint {
    public final static String Equip_Err_NotEquip = "Equip_Err_NotEquip"; //您不能穿这件衣服
	public final static String Equip_Err_EquipRequirSex = "Equip_Err_EquipRequirSex"; //您不能穿这双鞋,性别错误!
	public final static String Equip_Err_EquipLessLevel = "Equip_Err_EquipLessLevel"; //您还不能穿上这件装备!
	/**
	 * The text has two placeholders, one for the item and one for the unmet requirement.
	 */
	public final static String Equip_Err_EquipRequirePopsinger = "Equip_Err_EquipRequirePopsinger"; //您没有达到穿装备{ItemVar}要求的{GeniusVar}!
    public final static String Equip_Err_Identify_NotExistIdnetifyProp = "Equip_Err_Identify_NotExistIdnetifyProp"; //色素不存在，不能进行镶嵌操作！
    public final static String Equip_Err_Identify_AlreadyProp = "Equip_Err_Identify_AlreadyProp"; //已经添加了当前鉴定属性
    public final static String Equip_Err_AddHole_OverMaxHole = "Equip_Err_AddHole_OverMaxHole"; //装备已达到开孔上限，不能再开孔
    public final static String Equip_Err_NotExistsHole = "Equip_Err_NotExistsHole"; //装备没有插槽可以镶嵌宝石
    public final static String Equip_Err_HasNotIdentify = "Equip_Err_HasNotIdentify"; //装备没有铭刻不能插宝石
    /**
     * Five placeholders: money, two item counts and two item names.
     */
    public final static String Equip_Err_Identify_Capital2less = "Equip_Err_Identify_Capital2less"; //金钱不足，还需要{CapitalVar}金钱和{itemVar}个{Item1Var}和{item2Var}个{item3Var}才能进行镶嵌
    /**
     * Three placeholders: money, an item count and an item name.
     */
    public final static String Equip_Err_Identify_Capital0less = "Equip_Err_Identify_Capital0less"; //金钱不足，还需要{CapitalVar}金钱和{itemVar}个{Item1Var}才能进行鉴定
    /**
     * One placeholder for the money a single repair needs.
     */
    public final static String Equip_Err_Repair_Capital0less = "Equip_Err_Repair_Capital0less"; //修理单件装备需要{CapitalVar}金币
    /**
     * One placeholder for the total money a repair of everything needs.
     */
    public final static String Equip_Err_Repair_AllCapital0less = "Equip_Err_Repair_AllCapital0less"; //一键修理需要{CapitalVar}金币
    /**
     * Five placeholders, the same layout as the identify money message.
     */
    public final static String Equip_Err_AddHole_Capital2less = "Equip_Err_AddHole_Capital2less"; //开孔需要{CapitalVar}金钱，{itemVar}个{Item1Var}和{item2Var}个{item3Var}，才能进行开孔
    /**
     * Five placeholders written in lower case, so the filled names must match that spelling.
     */
    public final static String Equip_Err_Enchase_Capital2less = "Equip_Err_Enchase_Capital2less"; //镶嵌所需要{CapitalVar}金钱，{itemvar}个{item1var}和{item2var}个{item3var}才能进行镶嵌！
    public final static String Equip_Err_ConsolidateFail = "Equip_Err_ConsolidateFail"; //附加强化失败
    /**
     * Two placeholders: what was gained and the added property.
     */
    public final static String Equip_AddMagicSuccess = "Equip_AddMagicSuccess"; // 恭喜您，您获得{var1}附加属性{var2}!
    public final static String Equip_AddHoleSuccess = "Equip_AddHoleSuccess"; //恭喜您，您开孔成功了
    public final static String Equip_InitIdentifySuccess = "Equip_InitIdentifySuccess"; //该装备已经去除全部鉴定属性
    public final static String Equip_IdentifySuccess = "Equip_IdentifySuccess"; //装备镶嵌成功
    public final static String Equip_RepairSingleSuccess= "Equip_RepairSingleSuccess"; //装备修理成功
    public final static String Equip_RepairAllSuccess = "Equip_RepairAllSuccess"; //人物身上的装备修理成功
    public final static String Equip_AllInitIdentifySuccess = "Equip_AllInitIdentifySuccess"; //洗炼成功
    public final static String Equip_ConsolidateSuccess = "Equip_ConsolidateSuccess"; //成功合成任务装备
    public final static String Equip_DivideSuccess = "Equip_DivideSuccess"; //成功分解装备
    public final static String Equip_EnchaseSuccess = "Equip_EnchaseSuccess"; //成功镶嵌宝石
}
