/*
 * Holds per-scene settings as public fields, along with three scene type codes that are compared
 * against Type.
 */
package com.d2.serv.game.Public;

public class SceneInfo
{
	public static final int SCENE_TYPE_NORMAL = 1;
	public static final int SCENE_TYPE_CLONE = 2;
	public static final int SCENE_TYPE_HOME = 3;
	
	public int SceneNation;
	public int CanEnemy;    //如果不等于1 则不能攻击敌国玩家 0:和平状态  1:自由状态
	public int CanRelive;
	public int CanTeamSwitchTo;
	public int CanTeam;
	public int ToScene;
	public Pos pos;
	public int IsStart;
	public int Type;
	public int Level;
}
