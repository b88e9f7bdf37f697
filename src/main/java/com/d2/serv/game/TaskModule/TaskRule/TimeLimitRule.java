package com.d2.serv.game.TaskModule.TaskRule;

import com.d2.serv.game.Kernel.KernelPublic.IKernel;

/**
 * @info 时间限制规则类
 */
public class TimeLimitRule extends TaskRule {
	//IKernel Module
	static IKernel m_Kernel = null;
	/**
	 * @info 初始化类的信息.
	 * @param Kernel 内核接口.
	 * @return 初始化完成返回true,否则返回false.
	 */
	@Override
	public boolean Initialize(IKernel Kernel)
	{
		// The kernel is static, so every instance shares the one passed to the most recently
		// constructed rule.
		m_Kernel = Kernel;
		// m_This is also static and is overwritten by each new instance, so it refers to the last
		// one created.
		m_This = this;
		
		m_name = "TimeLimitRule";
		// Returns false even after setting the fields; callers that treat false as failure will
		// see initialization fail.
		return false;
	}
	
	/**
	 * @info 初始化线程的时候才被调用.
	 * @param Kernel 内核接口.
	 * @return 初始化完成返回true,否则返回false.
	 */
	@Override
	public boolean ThreadInitialize(IKernel Kernel)
	{
		return false;
	}
	
	/**
	 * @info 释放类的信息.
	 * @return 释放完成返回true,否则返回false.
	 */
	@Override
	public boolean Destroy()
	{
		return false;
	}
	/**
	 * Package-private constructor; other packages must go through Create.
	 */
	TimeLimitRule(IKernel Kernel){Initialize(Kernel);}
	
	public static TimeLimitRule m_This;
	/**
	 * @info 创建规则
	 */
	public static TaskRule Create(IKernel Kernel)
	{
		// Priority and rule type are left unset here, so they must be assigned before the rule is
		// sorted or queried.
		TimeLimitRule Rule = new TimeLimitRule(Kernel);
		
		
		return Rule;
	}
}
