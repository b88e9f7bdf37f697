/*
 * Skill ID and level pair; both stay zero until assigned.
 */
package com.d2.serv.game.EquipModule.EquipInfo;

public class AffectSkill {
    public int SkillID = 0; //技能ID
    public int AffectLevel = 0;  //技能等级
}
