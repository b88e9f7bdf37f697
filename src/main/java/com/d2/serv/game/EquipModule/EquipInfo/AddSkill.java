/*
 * Skills an item adds: a list of skill IDs that starts empty, plus two recipe skill IDs.
 */
package com.d2.serv.game.EquipModule.EquipInfo;

import java.util.ArrayList;

public class AddSkill {
     public ArrayList<Integer> SkillList = new ArrayList<Integer>();	  //技能列表
     public int recastSkillID1; //配方技能1
     public int recastSkillID2; //配方技能2
}
