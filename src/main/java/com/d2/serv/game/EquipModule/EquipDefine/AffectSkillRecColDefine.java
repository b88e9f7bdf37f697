/*
 * Column positions of the skill ID and its level in an affected-skill record.
 */
package com.d2.serv.game.EquipModule.EquipDefine;

public class AffectSkillRecColDefine {
    public final static int AFFECTSKILL_ID = 0;
    public final static int AFFECTSKILL_LEVEL = 1;
}
