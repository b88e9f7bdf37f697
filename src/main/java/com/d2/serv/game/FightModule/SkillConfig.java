/*
 * Holds the minimum HP and MP restore ratios, both 10 by default.
 */
package com.d2.serv.game.FightModule;

public class SkillConfig 
{
    public int m_RevertHPMin = 10; //恢复生命力时生命的最小比率
    public int m_ReverMPMin = 10;  //恢复体力时体力的最小比率
}
