package com.d2.serv.game.TaskModule.TaskRule;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.game.TaskModule.TaskInfo.Task;

/**
 * @info 任务规则类。定义任务的规则属性。告诉任务使用的最基本的类
 */
public abstract class TaskRule implements Comparable<TaskRule> {
	
	//不需要限制个数
	public static final int NOTREQUIRELIMIT = -1;
	
	//不自动接受任务
	public static final int NOTAUTOACCEPTTASK = 0;
	
	//自动接受任务
	public static final int AUTOACCEPTTASK = 1;
	
	
	/**
	 * @info 初始化类的信息.
	 * @param Kernel 内核接口.
	 * @return 初始化完成返回true,否则返回false.
	 */
	abstract public boolean Initialize(IKernel Kernel);
	/**
	 * @info 初始化线程的时候才被调用.
	 * @param Kernel 内核接口.
	 * @return 初始化完成返回true,否则返回false.
	 */
	abstract public boolean ThreadInitialize(IKernel Kernel);
	/**
	 * @info 释放类的信息.
	 * @return 释放完成返回true,否则返回false.
	 */
	abstract public boolean Destroy();
	/**
	 * @info 前端查询任务的使用
	 * @param pTaskInfo 任务信息
	 * @param taskvar 传递信息的内容
	 * @return bool true:成功 false:错误
	 */
	public boolean OnTestTaskAccept(FIXEDNESSID self,Task pTaskInfo, VarList taskvar, FIXEDNESSID NPC)
	{
		// Default hooks return true so a subclass only overrides the stages it checks; a rule with
		// no override never blocks the task flow.
		return true;
	}
	/**
	 * @info 循环检查之前的条件是否已经达到
	 * @param pTaskInfo 任务信息
	 * @param taskvar 传递信息的内容
	 * @return bool true:成功 false:错误
	 */
	public boolean OnPreTaskAccept(FIXEDNESSID self,Task pTaskInfo, VarList taskvar, FIXEDNESSID NPC)
	{
		return true;
	}
	/**
	 * @info 接受的时候调用
	 * @param pTaskInfo 任务信息
	 * @param taskvar 传递信息的内容
	 * @return bool true:成功 false:错误
	 */
	public boolean OnTaskAccept(FIXEDNESSID self,Task pTaskInfo, VarList taskvar, FIXEDNESSID NPC)
	{
		return true;
	}
	/**
	 * @info 接受之后的处理
	 * @param pTaskInfo 任务信息
	 * @param taskvar 传递信息的内容
	 * @return bool true:成功 false:错误
	 */
	public boolean OnAfterTaskAccept(FIXEDNESSID self,Task pTaskInfo, VarList taskvar, FIXEDNESSID NPC)
	{
		return true;
	}
	/**
	 * @info 前端查询任务的使用
	 * @param pTaskInfo 任务信息
	 * @param taskvar 传递信息的内容
	 * @return bool true:成功 false:错误
	 */
	public boolean OnTestTaskComplete(FIXEDNESSID self,Task pTaskInfo, VarList taskvar, FIXEDNESSID NPC)
	{
		return true;
	}
	/**
	 * @info 循环检查之前的条件是否已经达到
	 * @param pTaskInfo 任务信息
	 * @param taskvar 传递信息的内容
	 * @return bool true:成功 false:错误
	 */
	public boolean OnPreTaskComplete(FIXEDNESSID self,Task pTaskInfo, VarList taskvar, FIXEDNESSID NPC)
	{
		return true;
	}
	/**
	 * @info 完成的时候调用
	 * @param pTaskInfo 任务信息
	 * @param taskvar 传递信息的内容
	 * @return bool true:成功 false:错误
	 */
	public boolean OnTaskComplete(FIXEDNESSID self,Task pTaskInfo, VarList taskvar, FIXEDNESSID NPC)
	{
		return true;
	}
	/**
	 * @info 完成之后的处理
	 * @param pTaskInfo 任务信息
	 * @param taskvar 传递信息的内容
	 * @return bool true:成功 false:错误
	 */
	public boolean OnAfterTaskComplete(FIXEDNESSID self,Task pTaskInfo, VarList taskvar, FIXEDNESSID NPC)
	{
		return true;
	}
	/**
	 * @info 脚本OnTaskFail
	 * @param pTaskInfo 任务信息
	 * @param taskvar 传递信息的内容
	 * @return bool true:成功 false:错误
	 */
	public boolean OnTaskFail(FIXEDNESSID self,Task pTaskInfo, VarList taskvar, FIXEDNESSID NPC)
	{
		return true;
	}
	/**
	 * @info 脚本OnTaskSuccess
	 * @param pTaskInfo 任务信息
	 * @param taskvar 传递信息的内容
	 * @return bool true:成功 false:错误
	 */
	public boolean OnTaskSuccess(FIXEDNESSID self,Task pTaskInfo, VarList taskvar, FIXEDNESSID NPC)
	{
		return true;
	}
	/**
	 * @info 脚本OnGiveupTask
	 * @param pTaskInfo 任务信息
	 * @param taskvar 传递信息的内容
	 * @return bool true:成功 false:错误
	 */
	public boolean OnGiveupTask(FIXEDNESSID self,Task pTaskInfo, VarList taskvar, FIXEDNESSID NPC)
	{
		return true;
	}
	/**
	 * @info 脚本OnShareTask
	 * @param pTaskInfo 任务信息
	 * @param taskvar 传递信息的内容
	 * @return bool true:成功 false:错误
	 */
	public boolean OnShareTask(FIXEDNESSID self,Task pTaskInfo, VarList taskvar, FIXEDNESSID NPC)
	{
		return true;
	}
	/**
	 * @info 脚本OnFinishTaskTargets
	 * @param pTaskInfo 任务信息
	 * @param taskvar 传递信息的内容
	 * @return bool true:成功 false:错误
	 */
	public boolean OnFinishTaskTargets(FIXEDNESSID self,Task pTaskInfo, VarList taskvar, FIXEDNESSID NPC)
	{
		return true;
	}
	/**
	 * @info 脚本OnTaskTimeOut
	 * @param pTaskInfo 任务信息
	 * @param taskvar 传递信息的内容
	 * @return bool true:成功 false:错误
	 */
	public boolean OnTaskTimeOut(FIXEDNESSID self,Task pTaskInfo, VarList taskvar, FIXEDNESSID NPC)
	{
		return true;
	}
	
	
	/**
	 * @info 得到优先级.
	 * @return 优先级.
	 */
	 public int GetPriority()
	{
		return m_priority;
	}
	/**
	 * @info 设置优先级别.
	 * @param priority 优先级.
	 * @return None.
	 */
	public void SetPriority(int priority)
	{
		m_priority = priority;
	}
	
	/**
	 * @info 得到规则类型.
	 * @return 规则类型.
	 */
	public int GetRuleType()
	{
		return m_ruleType;
	}
	/**
	 * @info 设置规则类型.
	 * @param ruleType 规则类型.
	 * @return None.
	 */
	public void SetRuleType(int ruleType)
	{
		m_ruleType = ruleType;
	}
	
	/**
	 * @info 得到名字.
	 * @return 名字.
	 */
	public String GetName()
	{
		return m_name;
	}
	
	
	/**
	 * Ordering is descending by priority: a rule with priority 5 sorts before one with 2, since
	 * the argument is compared against this.
	 */
	@Override
	public int compareTo(TaskRule rule) {		
		// Both m_priority fields must be set before sorting; an unset Integer priority is null and
		// throws NullPointerException here.
		return rule.m_priority.compareTo(this.m_priority);
	}
	protected String m_name;
	
	/**
	 * Boxed Integer, so it stays null until SetPriority is called, and GetPriority would then
	 * throw on unboxing.
	 */
	protected Integer m_priority;
	
	protected Integer m_ruleType;
	
	
	
	/**
	 * 判断玩家对应类型任务是否可以接取
	 * @param nTaskID
	 * @return
	 */
	public static boolean CanRefreshTask(IKernel Kernnel,FIXEDNESSID player, int nTaskID)
	{
		
		// Column 0 of the accepted-task record holds the task id; the row index found here is used
		// unchecked in the next query.
		int nRow = Kernnel.FindRecordInt(player,RecordIndex.TaskAccepted_Rec,0,nTaskID);
		// Column 3 is the state flag read for this task; only the values 1 and 2 block a refresh.
		int nFlag = Kernnel.QueryRecordInt(player,RecordIndex.TaskAccepted_Rec,nRow,3);
		// Flag 1 or 2 means the player still holds this task, so it cannot be taken again.
		if (nFlag == 1 || nFlag == 2)
		{
			//要实时知道玩家有没有这个任务英雄的任务
			return false; //接任务
		}
		
		// Any other flag, including 0, allows the task to be taken.
		return true; // 从未接过
	}
};
