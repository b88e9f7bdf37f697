/*
 * Integer constants for saved fight data. The first group tags the moment an event occurred. The
 * Flag group uses distinct powers of two, so several flags combine in one value with bitwise OR,
 * for example CRIT | PARRY = 12.
 */
package com.d2.serv.game.FightModule;

/**
 * 
 * 战斗保存时用到的一些常量定义
 *
 */
public class FightSavaDefine 
{
	//时刻标志定义
	public static final int BEGIN_ATTACK = 1;
	public static final int END_ATTACK = 2;
	public static final int CANT_MOVE = 3;
	public static final int PRIORITY_MUL = 5;
	public static final int BACK_THROWD_BOMB = 6;
	public static final int COUNTER_DAMAGE = 7;
	public static final int CHANGE_BUFF = 9;
	public static final int ATTACK = 13;
	public static final int USER_SKILL = 14;	
	public static final int BE_DIE = 20;	
	public static final int CHANGE_ROLE = 21;
	//Flag定义
    public static final int NO_HIT = 1;
    public static final int NEGLECT_DEF = 2;
    public static final int CRIT = 4;
    public static final int PARRY = 8;
}
