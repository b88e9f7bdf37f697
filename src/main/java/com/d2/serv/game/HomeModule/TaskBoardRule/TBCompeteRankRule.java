/*
 * Task board rule that, once its thread initializes, binds pack-box add and remove callbacks and
 * PackBox command 70 to handler names on this class; Initialize must run first so m_This and
 * m_Kernel are set.
 */
package com.d2.serv.game.HomeModule.TaskBoardRule;

import com.d2.serv.game.Kernel.KernelPublic.IKernel;

/**
 * 竞技排名的类
 * 
 *
 */
public class TBCompeteRankRule extends RuleBase {
	private static TBCompeteRankRule m_This = null;

	@Override
	public boolean Initialize(IKernel kernel) {
		super.Initialize(kernel);
		m_This = this;
		return true;
	}

	public boolean ThreadInitialize(IKernel kernel) {
		m_Kernel.AddCallBack("PackBox", "OnRemove", 3, getClass(),
				"OnPackBoxRemoveItem");

		m_Kernel.AddCallBack("PackBox", "OnAdd", 3, getClass(),
				"OnPackBoxAddItem");

		m_Kernel.AddCommand("PackBox",
				70, 3, getClass(),
				"OnItemFoldNumChange");
		return true;
	}

	public boolean Destroy() {
		return false;
	}
}
