/*
 * Handles NPC-interaction subtasks: talking to an NPC, being given an item by one, or handing
 * items in. OnCompletedNpcTalkTask picks the path from TargetItem and TargetCondition. Each path
 * checks that the row's state is not 1, that the player's scene equals SubmitSceneID and that the
 * NPC's config equals TargetConfiger. It then writes state 1 and a count to the
 * SubTaskAccepted_Rec row, calls UpdateTaskFlag and sends custom message 10. Separately, removals
 * from a PackBox reach OnPackBoxOut, which passes the item's negated stack count to
 * UpdateNpcGiveItem, and that forwards current pack totals to CollectRule.m_This.SetSubTaskState.
 */
package com.d2.serv.game.TaskModule.TaskRule;

import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.game.TaskModule.TaskInfo.SubTask;
import com.d2.serv.game.TaskModule.TaskSystem;

public class InteractiveRule extends TaskRule
{

	static IKernel m_Kernel = null;
	public static InteractiveRule m_This = null;
	/**
	 * Looked up in Initialize; used to count, remove and place pack items.
	 */
	static IPackSystem m_PackSystem = null;

	InteractiveRule(IKernel kernel)
	{
		Initialize(kernel);
	}

	@Override
	public boolean Initialize(IKernel kernel)
	{
		m_Kernel = kernel;
		m_This = this;
		m_name = "InteractiveRule";
		m_PackSystem = (IPackSystem) m_Kernel
				.FindModule("PackSystem");
		return false;
	}

	@Override
	public boolean ThreadInitialize(IKernel kernel)
	{
		// Runs OnPackBoxOut each time an item is removed from a PackBox.
		m_Kernel.AddCallBack("PackBox", "OnRemove", 3, this.getClass(),
				"OnPackBoxOut");
		return false;
	}

	@Override
	public boolean Destroy()
	{
		return false;
	}

	public static TaskRule Create(IKernel kernel)
	{
		return new InteractiveRule(kernel);
	}

	public static int OnPackBoxOut(FIXEDNESSID box, FIXEDNESSID item,
			VarList args)
	{
		// The box's parent is taken as the player; if it does not exist, the removal is ignored.
		FIXEDNESSID player = m_Kernel.Parent(box);
		if (!m_Kernel.Exists(player))
			return 1;

		int ItemFoldNum = m_Kernel.QueryInt(item, PropertyIndex.ItemFoldNum);
		// The change is negative because the items left the pack: a stack of 5 passes -5.
		m_This.UpdateNpcGiveItem(player, item, -ItemFoldNum);

		return 1;
	}

	/**
	 * Returns the first SubTaskAccepted_Rec row whose column 4 equals the NPC's config. It returns
	 * -1 when the NPC does not exist, no row matches, or that first row already has state 1; later
	 * matching rows are not checked.
	 */
	public static int FindNpcTalkSubTask(FIXEDNESSID self, FIXEDNESSID npc)
	{
		// 先看NPC是否为无效对象
		if (!m_Kernel.Exists(npc))
			return -1;

		String npcConfig = m_Kernel.GetConfig(npc);
		int curSubRow = m_Kernel.FindRecordString(self,
				RecordIndex.SubTaskAccepted_Rec, 4, npcConfig);
		if (curSubRow < 0)
			return -1;

		// 看任务状态是否完成
		int subTaskstate = m_Kernel.QueryRecordInt(self,
				RecordIndex.SubTaskAccepted_Rec, curSubRow, 1);
		if (subTaskstate == 1)
			return -1;

		return curSubRow;

	}

	/*
	 * 向NPC提交任务物品
	 * 
	 * @param player : 触发者
	 * 
	 * @param npc : 目标NPC
	 * 
	 * @param row : 子任务记录行
	 * 
	 * @param subTask : 子任务
	 */
	public boolean SubmitTaskItemToNpc(FIXEDNESSID player, FIXEDNESSID npc,
			int row, SubTask subTask)
	{
		// 要查询的子任务是否已经完成
		int subTaskstate = m_Kernel.QueryRecordInt(player,
				RecordIndex.SubTaskAccepted_Rec, row, 1);
		if (subTaskstate == 1)
			return false;

		// 是否达到该该子任务的目标场景
		int SceneID = m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
		if (SceneID != subTask.SubmitSceneID)
			return false;

		// 该NPC是否是目标NPC
		String npcConfig = m_Kernel.GetConfig(npc);
		if (!subTask.TargetConfiger.equals(npcConfig))
			return false;

		// 该物品是否存在且数量是否达到要求
		int itemTotalCount = m_PackSystem.GetPackItemCount(player,
				subTask.TargetItem);
		if (itemTotalCount < subTask.TargetRequireNum)
			return false;

		// Removes exactly the required amount, not the whole stack counted above.
		int DelItemCount = m_PackSystem.RemoveItemCount(player,
				subTask.TargetItem, subTask.TargetRequireNum);
		if (DelItemCount < subTask.TargetRequireNum)
		{
		}

		// 设置完成状态
		m_Kernel.SetRecordInt(player, RecordIndex.SubTaskAccepted_Rec, row,
				1, 1);
		m_Kernel.SetRecordInt(player, RecordIndex.SubTaskAccepted_Rec, row,
				2, subTask.TargetRequireNum);
		TaskBaseRule.m_This.UpdateTaskFlag(player, subTask.ID);
		VarList msg = new VarList();
		msg.AddInt(subTask.ID);
		msg.AddInt(subTask.SetpSeq);
		// Message 10 sends the task ID and the subtask's SetpSeq.
		m_Kernel.Custom(player, 10, msg);
		return true;
	}

	/*
	 * 由NPC赠送任务物品给玩家
	 * 
	 * @param player : 触发对象
	 * 
	 * @param npc : 目标NPC
	 * 
	 * @param row : 子任务记录行
	 * 
	 * @param subTask : 子任务
	 */
	public boolean NpcGiveTaskItem(FIXEDNESSID player, FIXEDNESSID npc,
			int row, SubTask subTask)
	{
		// 要查询的子任务是否已经完成
		int subTaskstate = m_Kernel.QueryRecordInt(player,
				RecordIndex.SubTaskAccepted_Rec, row, 1);
		if (subTaskstate == 1)
			return false;

		// 是否达到该该子任务的目标场景
		int SceneID = m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
		if (SceneID != subTask.SubmitSceneID)
			return false;

		// 该NPC是否是目标NPC
		String npcConfig = m_Kernel.GetConfig(npc);
		if (!subTask.TargetConfiger.equals(npcConfig))
			return false;

		// 任务是否可以刷新
		if (!CanRefreshTask(m_Kernel, player, subTask.ID))
			return false;

		// The item is created from the subtask's TargetItem config; if creation yields no object,
		// nothing is changed.
		FIXEDNESSID item = m_Kernel.Create(subTask.TargetItem);
		if (!m_Kernel.Exists(item))
			return false;

		m_Kernel.SetInt(item, PropertyIndex.ItemFoldNum,
				subTask.TargetRequireNum);
		// The given item is marked with binding status 1 and holds TargetRequireNum in one stack.
		m_Kernel.SetInt(item, PropertyIndex.ItemBindingStatus, 1);
		if (m_PackSystem.AutoPlaceItemToBox(player, item) <= -1)
		{
			// 背包已满，提示并销毁物品
			m_Kernel.ShowMsgBox(player, MsgBoxDefine.MSGBOX_NORMAL, 1,
					"SubTask_Err_ToolBoxFull", null, null);
			// State is written only after successful placement, so a full pack leaves the subtask
			// open for another try.
			m_Kernel.DestroySelf(item);
			return false;
		}

		m_Kernel.SetRecordInt(player, RecordIndex.SubTaskAccepted_Rec, row,
				1, 1);
		m_Kernel.SetRecordInt(player, RecordIndex.SubTaskAccepted_Rec, row,
				2, subTask.TargetRequireNum);
		TaskBaseRule.m_This.UpdateTaskFlag(player, subTask.ID);
		VarList msg = new VarList();
		msg.AddInt(subTask.ID);
		msg.AddInt(subTask.SetpSeq);
		m_Kernel.Custom(player, 10, msg);

		return true;
	}

	/**
	 * Takes the NPC as a config string, not an object, and writes the given count to column 2.
	 */
	public boolean SetSubTaskState(FIXEDNESSID player, int row,
			int subTaskType, int count, String npcConfig)
	{
		if (subTaskType != 3)
			return false;

		// 要查询的子任务是否已经完成
		int subTaskstate = m_Kernel.QueryRecordInt(player,
				RecordIndex.SubTaskAccepted_Rec, row, 1);
		if (subTaskstate == 1)
			return false;

		int taskID = m_Kernel.QueryRecordInt(player,
				RecordIndex.SubTaskAccepted_Rec, row, 0);
		int index = m_Kernel.QueryRecordInt(player,
				RecordIndex.SubTaskAccepted_Rec, row, 3);
		SubTask subTask = TaskSystem.m_This.GetSubTask(taskID, index);

		if (subTask == null)
		{
			return false;
		}

		// 是否达到该该子任务的目标场景
		int SceneID = m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
		if (SceneID != subTask.SubmitSceneID)
			return false;

		// 该NPC是否是目标NPC
		if (!subTask.TargetConfiger.equals(npcConfig))
			return false;

		m_Kernel.SetRecordInt(player, RecordIndex.SubTaskAccepted_Rec, row,
				1, 1);
		m_Kernel.SetRecordInt(player, RecordIndex.SubTaskAccepted_Rec, row,
				2, count);
		TaskBaseRule.m_This.UpdateTaskFlag(player, taskID);
		VarList msg = new VarList();
		msg.AddInt(taskID);
		// Unlike the item paths, the second value sent here is the row's subtask index from column
		// 3.
		msg.AddInt(index);
		m_Kernel.Custom(player, 10, msg);
		return true;
	}

	/**
	 * ChangeNum is passed to CollectRule unchanged, together with the pack total read at the
	 * moment of the call.
	 */
	public int UpdateNpcGiveItem(FIXEDNESSID player, FIXEDNESSID item,
        int ChangeNum)
	{
		String ChangeItemConfig = m_Kernel.GetConfig(item);
		int SubTaskRows = m_Kernel.GetRecordRows(player,
				RecordIndex.SubTaskAccepted_Rec);
		for (int i = 0; i < SubTaskRows; i++)
		{
			int taskID = m_Kernel.QueryRecordInt(player,
					RecordIndex.SubTaskAccepted_Rec, i, 0);
			int subIndex = m_Kernel.QueryRecordInt(player,
					RecordIndex.SubTaskAccepted_Rec, i, 3);
			SubTask subTask = TaskSystem.m_This.GetSubTask(taskID, subIndex);
			if (subTask == null)
				continue;
			if (subTask.SubTaskType != 3)
				continue;

			if (!CanRefreshTask(m_Kernel, player, taskID))
				continue;

			// 目标为是否是包裹中的该物品
			if (!ChangeItemConfig.equals(subTask.TargetItem))
				continue;
			String ItemConfig = subTask.TargetItem;
			// A TargetItem of "0" means the subtask needs no item, so pack changes never affect
			// it.
			if (ItemConfig.equals("0"))
				continue;

			int requireItemCount = subTask.TargetRequireNum;
			if (requireItemCount <= 0)
				continue;

			int itemTotalCount = m_PackSystem.GetPackItemCount(player,
					ItemConfig);
			// Only rows whose TargetItem equals the changed item's config reach this call.
			CollectRule.m_This.SetSubTaskState(player, i, 3, itemTotalCount,
					ItemConfig, ChangeNum);
		}
		return 1;
	}

	/**
	 * 完成NPC对话类子任务：无目标物品时直接完成，否则按目标条件由NPC赠送或向NPC提交物品
	 * 
	 * @param player
	 * @param npc
	 * @param taskID
	 * @param subRow
	 * @param var
	 */
	public boolean OnCompletedNpcTalkTask(FIXEDNESSID player,
			FIXEDNESSID npc, int taskID, int subRow, VarList var)
	{
		int index = m_Kernel.QueryRecordInt(player,
				RecordIndex.SubTaskAccepted_Rec, subRow, 3);
		SubTask subTask = TaskSystem.m_This.GetSubTask(taskID, index);

		if (subTask == null)
			return false;

		if (subTask.SubTaskType != 3)
			return false;

		if (!CanRefreshTask(m_Kernel, player, taskID))
			return false;

		// Example: TargetItem "0" completes with count 1. Otherwise TargetCondition 1 has the NPC
		// give the item and 0 has the player hand it in.
		if (subTask.TargetItem.equals("0"))
		{
			if(SetSubTaskState(player, subRow, subTask.SubTaskType, 1,
					m_Kernel.GetConfig(npc)))
				return true;
		} else if (subTask.TargetCondition == 1)
		{
			if(NpcGiveTaskItem(player, npc, subRow, subTask))
				return true;
		} else if (subTask.TargetCondition == 0)
		{
			if(SubmitTaskItemToNpc(player, npc, subRow, subTask))
				return true;
		}
		
		// Other TargetCondition values, or any helper rejecting, give false.
		return false;
	}

}
