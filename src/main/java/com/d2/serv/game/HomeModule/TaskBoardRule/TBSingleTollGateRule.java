/*
 * Tracks single-stage floor changes against the player's accepted task board tasks.
 * ThreadInitialize binds Player command 206 to OnPlayerSGATE_AtuoToFloor, which validates its
 * arguments and then calls UpdateSGATEFloor through the static m_This set in Initialize.
 */
package com.d2.serv.game.HomeModule.TaskBoardRule;

import com.d2.serv.game.HomeModule.HomeDefine.HomeTaskInfo;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.RecordIndex;

/**
 * 单层通关
 * 
 */
public class TBSingleTollGateRule extends RuleBase {
	private static TBSingleTollGateRule m_This = null;
	// 物品系统接口
	static IPackSystem m_PackSystem = null;

	@Override
	public boolean Initialize(IKernel kernel) {
		super.Initialize(kernel);
		m_This = this;
		return true;
	}

	public boolean ThreadInitialize(IKernel kernel) {
		m_Kernel.AddCommand("Player",
				206, 3,
				this.getClass(), "OnPlayerSGATE_AtuoToFloor");
		return true;
	}

	public boolean Destroy() {
		return false;
	}

	
	/**
	 * 单层scene攻击层数改变
	 * 
	 * @param self
	 * @param send
	 * @param args
	 * @return
	 */
	public static int OnPlayerSGATE_AtuoToFloor(FIXEDNESSID self,
			FIXEDNESSID send, VarList args) {

		// Exactly one argument, the floor, is accepted; an empty or longer list returns 1 without
		// any update.
		if (args.Size() != 1)
			return 1;

		int floor = args.IntValue(0);
		// Floors of zero or below are ignored.
		if (floor <= 0)
			return 1;
		m_This.UpdateSGATEFloor(self, floor);

		return 1;
	}
	
	/**
	 * 遍历已接受的任务，查询其状态
	 * 
	 * @param self
	 * @param curFloor
	 */
	public void UpdateSGATEFloor(FIXEDNESSID self, int curFloor) {
		// Walks each HomeTaskAccepted row, resolves its key through GetTaskInDistRec, and reads
		// state column 2 for type 2 tasks.
		int acceptCount = m_Kernel.GetRecordRows(self,
				RecordIndex.HomeTaskAccepted);
		for (int i = 0; i < acceptCount; i++) {
			String taskKey = m_Kernel.QueryRecordString(self,
					RecordIndex.HomeTaskAccepted, i, 0);
			HomeTaskInfo task = m_TaskBoardSystem.GetTaskInDistRec(taskKey);
			if (task != null) {
				if (task.TaskType == 2) {
					m_Kernel.QueryRecordInt(self,
							RecordIndex.HomeTaskAccepted, i,
							2);
				}
			}
		}
	}
}
