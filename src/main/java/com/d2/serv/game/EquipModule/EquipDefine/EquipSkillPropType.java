/*
 * Integer codes for where an equipment skill comes from: ordinary, ordinary added, set bonus or
 * inscription.
 */
package com.d2.serv.game.EquipModule.EquipDefine;

//装备技能属性类型
public class EquipSkillPropType {
	public final static int EquipSkillPropType_Common = 0;  //普通
	public final static int EquipSkillPropType_Add = 1;		//普通附加技能
	public final static int EquipSkillPropType_Suit = 2;	//套装技能
	public final static int EquipSkillPropType_Identify = 3;//铭刻技能
}
