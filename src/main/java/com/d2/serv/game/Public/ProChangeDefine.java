package com.d2.serv.game.Public;

/**
 * Property change type codes, each less than CHANGE_MAX.
 */
public class ProChangeDefine
{
	public static final int HP_CHANGE				= 0x0000;		//HP 改变
	public static final int MP_CHANGE				= 0x0001;		//MP 改变
	public static final int ITEMFOLDNUM_CHANGE		= 0x0002;		//可叠加装备或道具数量修改
	public static final int EQUIPHARDINESS_CHANGE	= 0x0003;		//装备耐久度变化
	public static final int PLAYER_LASTWIN_CHANGE	= 0x0004;		//奖励属性数据 登陆游戏 注册前的最后一次胜利; 注册 属性继承
	public static final int PLAYER_WINMUL_CHANGE	= 0x0005;		//奖励属性数据 登陆游戏 战斗胜利后的奖励倍率
	public static final int PLAYER_NEWLASTWIN_CHANGE	= 0x0006;		//奖励属性数据 登陆游戏 注册继承后的新的最后一次胜利
	public static final int ITEMIDENTIFYCOUNT_CHANGE	= 0x0007;		//元神鉴定次数
	
	/**
	 * Exclusive upper bound for property change codes.
	 */
	public static final int CHANGE_MAX				= 0x0080;
}
