/*
 * Constant codes shared by the buff code: effect types tested against a buff's type, clear
 * triggers, validity kinds that choose record or fight handling, and whether a player may delete a
 * buff.
 */
package com.d2.serv.game.FightModule;

public class BuffTypeDefine {
    public static final int EFFECT_CHANGE_PROPERTY = 1;//修改属性
    public static final int EFFECT_BEGIN_ATTACK = 2;//开始攻击主动触发
    public static final int EFFECT_SHIELD_BUFF = 3;//能量盾
    public static final int CLEAR_ATTACK = 1;//清除攻击触发
    public static final int CLEAR_ISHIT = 2;//清除被打触发
    public static final int BUFFTIMER_ALLTIME = 1;//永久保存
    public static final int BUFFTIMER_FIGHT = 2;//战斗中时间
    public static final int BUFFTIMER_NOFIGHT = 3;//离线以及不在战斗中时间
    public static final int BUFFDELTYPE_NOTCAN = 0;//不可删除
    public static final int BUFFDELTYPE_CAN = 1;//可删除

    public static final double PROPERTY_DROP_TOUGHRATIO = 1.5;
}
