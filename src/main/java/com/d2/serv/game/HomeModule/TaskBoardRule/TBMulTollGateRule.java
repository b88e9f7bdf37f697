/*
 * Task board rule for multi-stage clears whose Initialize stores the instance in m_This;
 * ThreadInitialize registers no callbacks or commands, and Destroy returns false.
 */
package com.d2.serv.game.HomeModule.TaskBoardRule;

import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;

/**
 * 多层通关
 * 
 */
public class TBMulTollGateRule extends RuleBase {
	private static TBMulTollGateRule m_This = null;
	// 物品系统接口
	static IPackSystem m_PackSystem = null;

	@Override
	public boolean Initialize(IKernel kernel) {
		super.Initialize(kernel);
		m_This = this;
		return true;
	}

	public boolean ThreadInitialize(IKernel kernel) {

		return true;
	}

	public boolean Destroy() {
		return false;
	}
}
