/*
 * Base type for effort rules, carrying a sortable priority and a rule type. Subclasses must supply
 * the lifecycle hooks, and the load and refresh hooks default to -1, the value subclasses return
 * when nothing was completed.
 */
package com.d2.serv.game.EffortModule.EffortRule;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;

public abstract class EffortRule implements Comparable<EffortRule>
{
	protected Integer m_priority = null;
	protected Integer m_ruleType = null;
	
	public abstract boolean Initialize(IKernel MainKernel);
	public abstract boolean ThreadInitialize(IKernel MainKernel);
	public abstract boolean Destroy();
	
	/**
	 * Orders by descending priority, so a rule with priority 5 sorts before one with priority 2.
	 * It throws if either rule's priority was never set.
	 */
	public int compareTo(EffortRule rule)
	{
		return rule.m_priority.compareTo(this.m_priority);
	}
	
	public void SetPriority(int priority)
	{
		this.m_priority = priority;
	}
	
	public void SetRuleType(int ruleType)
	{
		this.m_ruleType = ruleType;
	}
	
	/**
	 * Unboxing throws if SetRuleType was never called.
	 */
	public int GetRuleType()
	{
		return this.m_ruleType;
	}
	
	public int PlayerLoadFreshEffort(FIXEDNESSID player)
	{
		return -1;
	}
	
	public int EffortRefresh(FIXEDNESSID player, VarList args)
	{
		return -1;
	}
}
