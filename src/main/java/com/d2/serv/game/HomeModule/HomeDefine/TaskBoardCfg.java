/*
 * Constants for the task board: the cap on accepted tasks, the page size, a record-name suffix,
 * state codes for accepted and published tasks, reward-claim kinds and numeric task types.
 * Accepted-task states (1, 3, 4) and publishing states (5 to 8) use separate values, so no state
 * code belongs to both sides. TASK_LIST_PAGE_COUNT is the only value here that is not final and
 * can be changed at runtime.
 */
package com.d2.serv.game.HomeModule.HomeDefine;

/**
 * 任务版 - 定义
 *         
 */
public class TaskBoardCfg {
    
    // 接受任务最大数量
    public static final int RECEIVE_TASK_MAX_COUNT = 200;
	
	// 任务列表每页个数
    public static int TASK_LIST_PAGE_COUNT = 6;
    
    // 后缀 - 任务发布记录
    public static final String SUFFIX_TABLE_DISTRI = "_DistributeRecord";
    
    /**************************  接受任务 -  状态定义 *************************/
	//可接受
	public static final int STATE_RECE_CANRECEIVE =         1;
	//已接受任务
	public static final int STATE_RECE_RECEIVED =           3;
	//已完成任务，但未分配奖励
	public static final int STATE_RECE_FINISH =             4;
	
	/**************************  发布任务 -  状态定义 *************************/
	//可发布
	public static final int STATE_DIST_CANDISTRIB =         5;
	// 已发布/刷新
	public static final int STATE_DIST_DISTRIB =            6;
	//发布了任务
	public static final int STATE_DIST_ONGOING =            7;
	//其他玩家完成了该任务
	public static final int STATE_DIST_FINISH =             8;
	
	/**************************  任务时机 *************************/
	//时机未生效
    public static final int MOMENT_NOT_EFFECTIVE         = -1;
    
	/**************************  发布任务的奖励领取类型 *************************/
	//领取经验
	public static final int REWARD_RECE_EXP    =         1;
	//领取卵石
	public static final int REWARD_RECE_PEBBLE   =      2;
	//领取食物
	public static final int REWARD_RECE_FOOD   =        3;
	
	/**************************  任务类型 *************************/
	public static final int TASK_TYPE_COLLECTTASK = 1;
	/**
	 * Task type codes run from 1 to 20 without gaps and are compared against
	 * HomeTaskInfo.TaskType; TBCollectRule acts only on TASK_TYPE_COLLECTTASK and returns early
	 * for every other code.
	 */
	public static final int TASK_TYPE_KILLMONSTER = 2;
	public static final int TASK_TYPE_INTERACTIVE = 3;
	public static final int TASK_TYPE_TIMELIMIT = 4;
	public static final int TASK_TYPE_KILLPLAYER = 5;
	public static final int TASK_TYPE_ARENAFIGHT = 6;
	public static final int TASK_TYPE_ACTIONTASK = 7;
	public static final int TASK_TYPE_COMMANDTASK = 8;
	public static final int TASK_TYPE_ROOKIELEAD = 9;
	public static final int TASK_TYPE_BOSSTASK = 10;
	public static final int TASK_TYPE_SERACHTASK = 11;
	public static final int TASK_TYPE_COMPETERANK = 12;
	public static final int TASK_TYPE_ARENALASTWIN = 13;
	public static final int TASK_TYPE_SIGNLETOLLGATE = 14;
	public static final int TASK_TYPE_MULTOLLGATE = 15;
	public static final int TASK_TYPE_ARESTSLAVE = 16;
	public static final int TASK_TYPE_GETGIFT = 17;
	public static final int TASK_TYPE_COMPLETEDAYTASK = 18;
	public static final int TASK_TYPE_PUBSCENETASK = 19;
	/**
	 * A new task type needs a code not already used above, since handlers tell types apart only by
	 * this number.
	 */
	public static final int TASK_TYPE_SINGLETOLLGATECOUNT = 20;
}
