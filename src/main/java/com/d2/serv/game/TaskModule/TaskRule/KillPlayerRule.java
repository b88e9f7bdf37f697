/*
 * Tracks kill-player sub tasks (type 5) in the player's SubTaskAccepted record. Initialize stores
 * the kernel and the instance in statics that the static methods use, and ThreadInitialize
 * registers no commands. OnPlayerKillOtherPlayerCommand only checks that the victim exists.
 * UpdateKillPlyaerCount adds one to the progress of each matching open row, clamping at
 * TargetRequireNum, marking the row done and sending Custom message 10.
 */
package com.d2.serv.game.TaskModule.TaskRule;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.game.TaskModule.TaskInfo.SubTask;
import com.d2.serv.game.TaskModule.TaskSystem;

public class KillPlayerRule extends TaskRule {

	static IKernel m_Kernel = null;
	public static KillPlayerRule m_This;

	KillPlayerRule(IKernel kernel) {
		Initialize(kernel);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.d2.serv.game.TaskModule.TaskRule.TaskRule#Initialize(com.d2.serv
	 * .game.Kernel.KernelPublic.IKernel)
	 */
	@Override
	public boolean Initialize(IKernel kernel) {
		m_Kernel = kernel;
		m_This = this;
		m_name="KillPlayerRule";
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.d2.serv.game.TaskModule.TaskRule.TaskRule#ThreadInitialize(com.d2
	 * .serv.game.Kernel.KernelPublic.IKernel)
	 */
	@Override
	public boolean ThreadInitialize(IKernel kernel) {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.d2.serv.game.TaskModule.TaskRule.TaskRule#Destroy()
	 */
	@Override
	public boolean Destroy() {
		return false;
	}

	public static TaskRule Create(IKernel kernel) {
		KillPlayerRule Pr = new KillPlayerRule(kernel);
		return Pr;
	}

	public static int OnPlayerKillOtherPlayerCommand(FIXEDNESSID self,
			FIXEDNESSID send, VarList args) {

		FIXEDNESSID OtherPlayer = args.ObjectValue(0);

		// Returns 1 whether or not the other player exists.
		if (!m_Kernel.Exists(OtherPlayer)) {
			return 1;
		}

		return 1;

	}

	/**
	 * Unlike the kill-monster update, this applies no scene, config or completeType filter. Every
	 * open type-5 row that CanRefreshTask allows gains one per call.
	 */
	public static int UpdateKillPlyaerCount(FIXEDNESSID self,
			FIXEDNESSID OtherPlayer) {

		int subTaskAcceptRows = m_Kernel.GetRecordRows(self,
				RecordIndex.SubTaskAccepted_Rec);
		for (int i = 0; i < subTaskAcceptRows; i++) {

			int taskID = m_Kernel.QueryRecordInt(self,
					RecordIndex.SubTaskAccepted_Rec, i, 0);

			int index = m_Kernel.QueryRecordInt(self,
					RecordIndex.SubTaskAccepted_Rec, i, 3);

			SubTask subTask = TaskSystem.m_This.GetSubTask(taskID, index);
			// A row whose sub task cannot be found ends the scan with 0, so rows after it are not
			// updated.
			if (subTask == null)
				return 0;

			// kill-player sub task
			if (subTask.SubTaskType == 5) {
				if (!KillPlayerRule.m_This.CanRefreshTask(m_Kernel, self,
						taskID))
					continue;

				int subTaskState = m_Kernel.QueryRecordInt(self,
						RecordIndex.SubTaskAccepted_Rec, i, 1);

				if (subTaskState == 1)
					continue;

				int OldPlayerNum = m_Kernel.QueryRecordInt(self,
						RecordIndex.SubTaskAccepted_Rec, i, 2);

				// Example: stored 2, requirement 3 gives 3, which is not below 3. Progress is
				// clamped to 3, column 1 becomes 1 and the task flag is refreshed.
				int curTargetNum = m_Kernel.QueryRecordInt(self,
						RecordIndex.SubTaskAccepted_Rec, i, 2) + 1;

				if (curTargetNum < subTask.TargetRequireNum)
					m_Kernel.SetRecordInt(self,
							RecordIndex.SubTaskAccepted_Rec, i, 2, curTargetNum);
				else {
					m_Kernel.SetRecordInt(self,
							RecordIndex.SubTaskAccepted_Rec, i, 2,
							subTask.TargetRequireNum);
					m_Kernel.SetRecordInt(self,
							RecordIndex.SubTaskAccepted_Rec, i, 1, 1);
					TaskBaseRule.m_This.UpdateTaskFlag(self, taskID);
				}

				// Notifies only if progress before this kill was below the requirement.
				if (OldPlayerNum < subTask.TargetRequireNum) {
					VarList msg = new VarList();
					msg.AddInt(taskID);
					msg.AddInt(index);
					m_Kernel.Custom(self, 10,
							msg);
				}
			}

		}

		return 1;
	}

}
