/*
 * Role fields: the score starts at 0, the record indices at -1, and m_Index at 0.
 */
package com.d2.serv.pubdata.WorldCup;

public class RoleData {
    String m_Name;
    int m_Score=0;
    int m_FightDataIndex=-1;
    int m_AttackSkillRecIndex=-1;
    int m_TriggerSkillRecIndex=-1;
    int m_FightFileRecIndex=-1;
    int m_BeGamingRec=-1;
    int m_Index;
}
