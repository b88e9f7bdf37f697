package com.d2.serv.game.Public;

/**
 * 刷新角色属性原因说明
 */

public class RefreshReason {

	/** * 角色加载 */
	public final static int PLAYER_LOAD = 0;

	/** * 角色升级 */
	public final static int PLAYER_LEVEL_UP = 1;

	/** * 角色加点 */
	public final static int PLAYER_ADD_POINT = 2;

	/** * 角色学习技能 */
	public final static int PLAYER_SKILL = 3;

	/** * BUf计算 */
	public final static int PLAYER_BUFF = 4;

	/** * 装备列表更新 */
	public final static int PLAYER_EQUIP = 5;
	
	/** * 角色头像切换 */
	public final static int PLAYER_AVATAR = 6;
	
	/** * 角色头像收集 */
	public final static int PLAYER_AVATARCOLLECT = 7;
}
