/*
 * Completes gift-type subtasks (type 17) in a player's accepted-subtask record when the gift named
 * by the subtask's TargetItem has been claimed. There are two entry points: after a task is
 * accepted, AfterTaskAcceptUpdate checks PastGiftRecord for a gift claimed earlier, and command
 * 218 passes a freshly claimed gift ID through OnCommandTakeGift to TaskGift, which scans every
 * accepted subtask row. Both paths write the required count to column 2 and state 1 to column 1,
 * then call TaskBaseRule.m_This.UpdateTaskFlag. The static m_Kernel and m_This are set in
 * Initialize, which the static command handler relies on.
 */
package com.d2.serv.game.TaskModule.TaskRule;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.game.TaskModule.TaskInfo.SubTask;
import com.d2.serv.game.TaskModule.TaskInfo.Task;
import com.d2.serv.game.TaskModule.TaskSystem;

public class GiftRule extends TaskRule {

	static IKernel m_Kernel = null;
	/**
	 * Singleton reference used by the static OnCommandTakeGift to reach the instance method
	 * TaskGift.
	 */
	public static GiftRule m_This = null;

	GiftRule(IKernel kernel) {
		Initialize(kernel);
	}

	@Override
	public boolean Initialize(IKernel kernel) {
		m_Kernel = kernel;
		m_This = this;
		m_name = "GiftRule";
		return false;
	}

	@Override
	public boolean ThreadInitialize(IKernel kernel) {
		// The handler is named by a string here, so OnCommandTakeGift must keep this exact name
		// and its static signature.
		m_Kernel.AddCommand("Player", 218, 3, this.getClass(),
				"OnCommandTakeGift");
		return false;
	}

	@Override
	public boolean Destroy() {
		return false;
	}

	public static TaskRule Create(IKernel kernel) {
		return new GiftRule(kernel);
	}

	@Override
	public boolean OnAfterTaskAccept(FIXEDNESSID player, Task task, VarList res,
			FIXEDNESSID NPC) {
		AfterTaskAcceptUpdate(player, task);
		return true;
	}

	/**
	 * Looks only at the first SubTaskAccepted_Rec row whose column 0 equals task.ID, and reads
	 * that row's subtask index from column 3. It returns 0 when there is no row, no subtask, a
	 * non-gift type, no refresh allowed, or state already 1. Otherwise it returns 1, even when the
	 * gift has not been claimed yet.
	 */
	int AfterTaskAcceptUpdate(FIXEDNESSID player, Task task) {

		int subRow = m_Kernel.FindRecordInt(player,
				RecordIndex.SubTaskAccepted_Rec, 0, task.ID);
		if (subRow < 0) {
			return 0;
		}
		int subIndex = m_Kernel.QueryRecordInt(player,
				RecordIndex.SubTaskAccepted_Rec, subRow, 3);
		SubTask subTask = TaskSystem.m_This.GetSubTask(task.ID, subIndex);

		if (subTask == null) {
			return 0;
		}

		if (subTask.SubTaskType != 17) {
			return 0;
		}

		if (!CanRefreshTask(m_Kernel, player, task.ID)) {
			return 0;
		}

		int subTaskState = m_Kernel.QueryRecordInt(player,
				RecordIndex.SubTaskAccepted_Rec, subRow, 1);
		if (subTaskState == 1) {
			return 0;
		}
		// 查询目标物品是否在已领取的礼包记录中
		int row = m_Kernel.FindRecordString(player,
				RecordIndex.PastGiftRecord, 0, subTask.TargetItem);
		// A hit means the gift was claimed before this task was accepted, so the subtask is
		// completed at once rather than waiting for command 218.
		if (row != -1)
		{
			m_Kernel.SetRecordInt(player, RecordIndex.SubTaskAccepted_Rec,
					subRow, 2, subTask.TargetRequireNum);
			m_Kernel.SetRecordInt(player, RecordIndex.SubTaskAccepted_Rec,
					subRow, 1, 1);
			TaskBaseRule.m_This.UpdateTaskFlag(player, task.ID);
		}
		return 1;
	}

	/**
	 * Unlike AfterTaskAcceptUpdate, this scans every accepted subtask row, so one gift can
	 * complete gift subtasks in several tasks.
	 */
	void TaskGift(FIXEDNESSID self, String GiftID) {

		int subTaskAcceptRows = m_Kernel.GetRecordRows(self,
				RecordIndex.SubTaskAccepted_Rec);
		for (int i = 0; i < subTaskAcceptRows; i++) {
			int taskID = m_Kernel.QueryRecordInt(self,
					RecordIndex.SubTaskAccepted_Rec, i, 0);
			int index = m_Kernel.QueryRecordInt(self,
					RecordIndex.SubTaskAccepted_Rec, i, 3);
			SubTask subTask = TaskSystem.m_This.GetSubTask(taskID, index);

			if (subTask == null) {
				return;
			}
			if (subTask.SubTaskType != 17) {
				continue;
			}

			if (!CanRefreshTask(m_Kernel, self, taskID)) {
				continue;
			}
			if (subTask.TargetItem.equals(GiftID)) {
				int subTaskState = m_Kernel.QueryRecordInt(self,
						RecordIndex.SubTaskAccepted_Rec, i, 1);
				// Rows already at state 1 are left alone, so repeating the command does not
				// trigger UpdateTaskFlag twice.
				if (subTaskState != 1) {
					m_Kernel.SetRecordInt(self,
							RecordIndex.SubTaskAccepted_Rec, i, 2,
							subTask.TargetRequireNum);
					m_Kernel.SetRecordInt(self,
							RecordIndex.SubTaskAccepted_Rec, i, 1, 1);
					TaskBaseRule.m_This.UpdateTaskFlag(self, taskID);
				}
			}
		}
	}

	public static int OnCommandTakeGift(FIXEDNESSID player, FIXEDNESSID send,
			VarList args) {
		// The command must carry exactly the gift ID. Other argument counts are ignored, and 1 is
		// returned either way.
		if (args.Size() != 1)
			return 1;
		String GiftID = args.StringValue(0);

		m_This.TaskGift(player, GiftID);
		return 1;
	}

}
