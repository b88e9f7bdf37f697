/*
 * Column position of the skill ID in an equipment added-skill record.
 */
package com.d2.serv.game.EquipModule.EquipDefine;

public class AddSkillRecColDefine {
    public final static int SKILLID = 0;  //装备技能附加(技能ID)
}
