package com.d2.serv.game.TaskModule.TaskInfo;

import java.util.ArrayList;

public class Task {
	public int ID; // ID 主任务ID
	public String Name; // 任务名称
	public String TaskScript; // 任务描述

	public int TaskBaseType; // 1引导任务,2主线任务,3支线任务,4日常任务,
							 // 5亲属任务,6好友任务,7仇人任务
	public String StartNpcMessageID; // NPC介绍语句

	public String SubmitNpcMessageID; // 交任务NPC语句

	public String AcceptNpcConfig; // 接任务Npc
	public int AcceptNpcSceneID; // 接任务Npc场景ID
	public String SubmitNpcConfig; // 交任务Npc
	public int SubmitNpcSceneID; // 交任务Npc场景ID
	public int TaskGrade; // 任务等级
	public int PreTaskID; // 前置任务ID
	public int NextTaskID; // 后置任务ID
	public int SubmitTaskTimeLong; // 任务时间限制

	public int AutoAcceptTask; // 是否自动接取
	public int CanGiveup; // 任务是否可放弃 1 是，0 否
	public int CanAutoComplete; // 是否可瞬间完成 1 可以，0 不可以

	public int RequireAcceptTime; // 任务接取时间限制
	public int RequireSubmitTime; // 任务时间提交限制

	public String RequireItemConfig; // 需要的道具（任务物品）
	public int RewardDropID; // 任务奖励掉落

	public int RequireLevel; // 需要的等级
	public int RequireSex; // 需要的性别
	public int RequireCountry; // 需要的国家信息
	public int RequireJob; // 需要的职业
	public int RequireTeam; // 需要的组队限制

	public int CompleteLevel; // 对应完成等级

	public String RewardItem; // 奖励道具
	public String RewardMoney; // 玩家领取的金钱类型及数量

    public int RewardExp; //经验奖励
    public int RewardHono; //荣誉奖励
    public int RewardScore; //成就相关（军衔）奖励
    public int Probability; // 概率
    public int TaskLogicType; // 任务逻辑类型
    public int IsRecycle; // 是否可以回收

    public int RewardFood; // 体力奖励
    
    public ArrayList<SubTask> SubTaskList;
    public ArrayList<TaskMonsterDropItem> MonsterDropItem;




	/**
	 * Both lists start empty rather than null, so subtasks and monster drops can be added at once.
	 * Every other field keeps its Java default until set.
	 */
	public Task(int ID) {

		this.ID = ID;
		SubTaskList = new ArrayList<SubTask>();
		MonsterDropItem = new ArrayList<TaskMonsterDropItem>();
	}
}
