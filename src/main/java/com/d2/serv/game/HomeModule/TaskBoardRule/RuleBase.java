/*
 * Base class for task-board rules: Initialize stores the kernel and the task board module in
 * static fields shared by every rule subclass. The hook methods are empty defaults, so a rule
 * overrides only the ones for the task types it handles.
 */
package com.d2.serv.game.HomeModule.TaskBoardRule;

import com.d2.serv.game.Interface.ITaskBoardSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.DomainRecordDefine;

public abstract class RuleBase implements IModule {
	/**
	 * Static, so whichever rule runs Initialize last sets these for all rules.
	 */
	protected static IKernel m_Kernel = null;
	protected static ITaskBoardSystem m_TaskBoardSystem = null;
	
	public boolean Initialize(IKernel kernel) {
		m_Kernel = kernel;
		m_TaskBoardSystem = (ITaskBoardSystem) m_Kernel.FindModule("TaskBoardSystem");
		
		return false;
	}
	
	// 接取任务后的处理
	public void OnAfterTaskAccept(FIXEDNESSID self, VarList args) {
		
	}
	
	// 领取奖励
	public void ReceiveReward(FIXEDNESSID self, String taskKey) {}
	
	// 分配奖励
	public void DistributeReward(FIXEDNESSID self, int taskPK, String taskKey) {}
	
	// 任务是否可以刷新
	protected boolean CanRefreshTask(IKernel Kernnel, FIXEDNESSID player, int taskID)
	{
		// By default any task may be refreshed.
		return true;
	}
	
	// 查询收集品所需的数量
	protected int QueryReqItemCount(String taskKey)
	{
		// Finds the can-receive row whose column 0 holds the task key; -1 means no row and is
		// passed back for callers to treat as not found, otherwise column 7 gives the required
		// item count.
		int rowIndex = m_Kernel.FindDomainRecordString(DomainDefine.SERVER_HOME, DomainDefine.HOME_FIELD_TASKBOARD, DomainRecordDefine.HOME_TASK_BOARD_CAN_RECE, 0, taskKey);
	    if (-1 == rowIndex)
	        return -1;

	    // 任务所需物品数量
	    int reqCount = m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_HOME, DomainDefine.HOME_FIELD_TASKBOARD, DomainRecordDefine.HOME_TASK_BOARD_CAN_RECE, rowIndex, 7);
	    return reqCount;
	}
}
