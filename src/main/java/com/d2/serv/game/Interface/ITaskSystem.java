/*
 * Declares the task contract on top of IModule. Accepting and completing each come as three steps,
 * Test, Pre and Try, and all six share one parameter list: player id, task id, VarList and item
 * id. There are also give-up, boss-attack and scene checks, and a lookup that returns a Task by
 * id.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.TaskModule.TaskInfo.Task;

public interface ITaskSystem extends IModule  
{
	/**
	 * 验证可否接受
	 */
	public boolean TestAcceptTask(FIXEDNESSID lPlayer, int taskId, VarList auInfo, FIXEDNESSID item);
				
	/**
	 * 前置接受，发送协议
	 */
	public boolean PreAcceptTask(FIXEDNESSID lPlayer, int taskId, VarList auInfo, FIXEDNESSID item);
	
	/* 
	 * 尝试接受任务
	 */
	public boolean TryAcceptTask(FIXEDNESSID lPlayer, int taskId, VarList auInfo, FIXEDNESSID item);
	
	/**
	 * These three completion methods mirror the accept trio exactly, so a caller can pass the same
	 * arguments through each stage.
	 */
	public boolean TestCompleteTask(FIXEDNESSID lPlayer, int taskId, VarList auInfo, FIXEDNESSID item);
	
	public boolean PreCompleteTask(FIXEDNESSID lPlayer, int taskId, VarList auInfo, FIXEDNESSID item);
	
	public boolean TryCompleteTask(FIXEDNESSID lPlayer, int taskId, VarList auInfo, FIXEDNESSID item);
	
	public boolean GiveupTask(FIXEDNESSID lPlayer, int taskId, VarList auInfo, FIXEDNESSID item);
	
	/**
	 * Takes the player id first and the NPC id second. Both are FIXEDNESSID, so swapping them
	 * still compiles.
	 */
	public boolean CanAttackTaskBossNpc(FIXEDNESSID lPlayer, FIXEDNESSID lNpcID);
	
	/**
	 * 是否完成任务的切换地图
	 */
	public boolean CanSwtichTaskExceptScene(FIXEDNESSID lPlayer, int lScenceID);
	
	/**
	 * 获取任务
	 */
	public Task GetTask(int taskId);

}
