/*
 * Integer codes for the moments in a fight when a triggered skill may fire, such as entering
 * battle, before attacking or being attacked, taking status damage, dying, and normal-attack hits;
 * the values run 1 to 9 and skip 6.
 */
package com.d2.serv.game.FightModule;

public class TriggerSkillTime
{
	public static final int TIME_BEGIN_FIGHT = 1;           //  进入战斗
    public static final int TIME_ATTACK_BEFORE = 2;         //  在物理或魔法攻击前2步(发动技能)
    public static final int TIME_BE_ATTACK_BEFORE = 3;      //  被物理或魔法攻击前3步
    public static final int TIME_BE_DAMAGE = 4;             //  受到状态影响4步（PK10毒等 )(如果有状态伤害和普通攻击，也考虑一下)
    public static final int TIME_DIE = 5;                   //  死亡5步
    public static final int TIME_ATTACKSKILL_HIT_NOBEYOND = 7;          //  普通攻击命中7步
    public static final int TIME_ATTACKSKILL_HIT_NOBEYOND_PET = 8;     //  宠物普通攻击命中8步
    public static final int TIME_BE_ATTACKSKILL_HIT_NOBEYOND = 9;    //  被(玩家或宠物)普通攻击命中9步
}
