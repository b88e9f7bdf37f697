package com.d2.serv.game.Public;

/**
 * 造成扣血原因
 */
public class DamageReason {
	/**
	 * This code is the damage reason; COUNTER_DAMAGE (3) is the highest one.
	 */
	public static final int DAMAGE_PRIORITY_ATK	 	= 0;//优先攻击
	public static final int DAMAGE_FIGHT	 		= 1;//战斗伤害 (物理/法术)
	public static final int DAMAGE_REBOUND			= 2;//反弹伤害
	public static final int COUNTER_DAMAGE			= 3;//反击伤害
}
