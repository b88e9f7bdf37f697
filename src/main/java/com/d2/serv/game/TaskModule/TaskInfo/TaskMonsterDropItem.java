package com.d2.serv.game.TaskModule.TaskInfo;

/**
 * 怪物任务相关的信息
 */
public class TaskMonsterDropItem {
	/**
	 * Public fields with no constructor; an unset DropProbability reads as zero.
	 */
	public int ID;

	public int SceneID; // 场景ID
	public String MonsterConfig; // 怪物的Npc
	public String TaskItemConfig; // 任务物品的Config

	public int DropProbability; // 掉落的概率
}
