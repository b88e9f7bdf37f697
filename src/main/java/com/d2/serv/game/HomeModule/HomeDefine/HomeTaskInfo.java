package com.d2.serv.game.HomeModule.HomeDefine;

import java.util.Vector;

//----------------------------------------------------
//家园-任务信息
//----------------------------------------------------
public class HomeTaskInfo {
	// 编号
	public int ID;
	// 分支脚本
	public String TaskScript;
	// 任务描述
	public String TaskDescription;
	// 任务种类
	public int TaskType;
	// 目标
	public String TargetItem;
	// 其他目标
	public String TargetConfiger;
	// 最小等级限制
	public int RequireLevel;
	// 奖励
	public int RewardReceiver ;

	// 派遣时间粒度
	public int DistUnitTime;
	// 派遣消耗
	public int DistUnitCost;
	// 派遣时间限制
	public Vector<Integer> DistTimeLimit;
	// 领取奖励时间
	public Vector<Integer> ReceTimeLimit;
};
