/*
 * Declares task-board lookups keyed by a string key name, plus a step that finishes a task for a
 * player, on top of IModule.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.HomeModule.HomeDefine.HomeTaskInfo;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface ITaskBoardSystem extends IModule  
{
	/**
	 * The two reward-type codes are interface fields, so they are public, static and final. Their
	 * values are 1 and 2, and any code that compares against them depends on those literals.
	 */
	public final static int REWARD_TYPE_DISTRIB = 1;
	
	public final static int REWARD_TYPE_RECEIVE = 2;
	
	/**
	 * 根据key获取当前分配记录的值
	 */
	public int QueryDistRecordIntVal(String keyName, int boardID);
	
	/**
	 * 获取当前的任务记录
	 */
	public HomeTaskInfo GetTaskInDistRec(String keyName);
	
	/**
	 * 领取任务奖励
	 */
	public void FinishTask(FIXEDNESSID lPlayer, String keyname);
	
	/**
	 * 查找当前任务领取状态
	 */
	public int QueryDomainDistriRecState(String keyName);
}
