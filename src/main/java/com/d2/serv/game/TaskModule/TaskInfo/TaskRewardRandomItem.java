package com.d2.serv.game.TaskModule.TaskInfo;

/**
 * 任务奖励的随机道具
 * 
 */
public class TaskRewardRandomItem {
	// 等级区间
	public int PlayerLevelType;
	// 随机道具
	public String ItemConfiger;
}
