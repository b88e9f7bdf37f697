/*
 * Creates the task rules, initializes each one, then passes every task event to each rule in list
 * order, leaving each rule to decide whether the task concerns it. InitializeTaskRules must run
 * before the dispatch methods, because the rule list stays null until then.
 */
package com.d2.serv.game.HomeModule.TaskBoardRule;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.KernelPublic.IModuleCreator;
import com.d2.serv.game.Kernel.Tools.VarList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *任务规则管理器
 *             
 */
public class RulesManager extends IModuleCreator
{
	//规则列表
	private static List<RuleBase> m_ModuleList = null;
	
	//创建并初始化任务规则
	public boolean InitializeTaskRules(IKernel kernel)
	{	
		m_ModuleList = new ArrayList<RuleBase>();

		m_ModuleList.add(new TBCollectRule()); // 收集任务
		
		Iterator iterator = m_ModuleList.iterator();
		while (iterator.hasNext()) 
		{
			IModule module = (IModule)iterator.next();
			// Initialize runs before ThreadInitialize because a rule's callbacks use the kernel
			// and systems that Initialize stores.
			module.Initialize(kernel);
			module.ThreadInitialize(kernel);
			
		}
		return true;
	}
	
	public void TryFinishTask(FIXEDNESSID self, VarList args)
	{
	    for(RuleBase rule : m_ModuleList)
	        rule.OnAfterTaskAccept(self, args);
	}
	
	public void TaskRewardRece(FIXEDNESSID self, String taskKey)
	{
	    for(RuleBase rule : m_ModuleList)
	        rule.ReceiveReward(self, taskKey);
	}
	
	public void TaskRewardDist(FIXEDNESSID self, int taskPK, String taskKey)
	{
	    for(RuleBase rule : m_ModuleList)
            rule.DistributeReward(self, taskPK, taskKey);
	}
}
