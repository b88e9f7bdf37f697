/*
 * Completes home-building subtasks (type 21) from building IDs and levels that arrive by command.
 * When a task is accepted, UpdateAllBuildTask sends the player name and task ID to the SERVER_HOME
 * domain as message 176. Command 292 carries a base task ID followed by building ID/level pairs,
 * and OnCommandHomeBuildList checks every unfinished type-21 subtask of that task against them.
 * Command 295 reports one building and level, and SetSubTaskState completes at most one matching
 * subtask. IDs in SPECIAL_BUILD count as building 1009; that list is filled by LoadResource during
 * ThreadInitialize.
 */
package com.d2.serv.game.TaskModule.TaskRule;

import com.d2.serv.game.Interface.ITaskSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.game.TaskModule.TaskInfo.SubTask;
import com.d2.serv.game.TaskModule.TaskInfo.Task;
import com.d2.serv.game.TaskModule.TaskSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 该类只适用于构建家园状态相关的任务
 * 对此类任务的检测如下：
 * 		1、在接取该任务时，请求一次家园数据	@see HomeBuildRule -> OnAfterTaskAccept()
 * 		2、收到家园建筑列表时，检测该任务中所包含的建筑物子任务
 * 		3、构建-升级单个建筑物时，直接对当前接取的建筑物子任务进行检测，即仅设置一次任务状态
 */
public class HomeBuildRule extends TaskRule
{

	static IKernel m_Kernel = null;
	public static HomeBuildRule m_This = null;
	/**
	 * Looked up in Initialize; used by the static OnCommandHomeBuildList to resolve the base task.
	 */
	public static ITaskSystem m_TaskSystem = null;
	/**
	 * Building IDs treated as one building kind, 1009; filled only by LoadResource.
	 */
	private static final List<Integer> SPECIAL_BUILD = new ArrayList<>();

	HomeBuildRule(IKernel kerenl)
	{
		Initialize(kerenl);
	}

	@Override
	public boolean Initialize(IKernel kernel)
	{
		m_Kernel = kernel;
		m_This = this;
		m_TaskSystem = (ITaskSystem) kernel.FindModule("TaskSystem");
		return false;
	}

	@Override
	public boolean ThreadInitialize(IKernel kernel)
	{
		m_Kernel.AddCommand("Player", 295, 3, this.getClass(), "OnCommandHomeBuildSuccess");
		m_Kernel.AddCommand("Player", 292, 3, this.getClass(), "OnCommandHomeBuildList");
		LoadResource();
		return false;
	}

	@Override
	public boolean Destroy()
	{
		return false;
	}

	public static TaskRule Create(IKernel kernel)
	{
		return new HomeBuildRule(kernel);
	}

	public static int OnCommandHomeBuildSuccess(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		// Expects exactly (building ID, level). Any other count returns 0 and changes nothing.
		if (args.Size() != 2)
			return 0;
		m_This.SetSubTaskState(self, args);
		return 1;
	}

	/**
	 * Example: building 1011 reaches level 3, and 1011 is mapped to 1009. A subtask with
	 * TargetCondition 1009, TargetRequireNum 2 and the player's current scene is then set to state
	 * 1. With TargetRequireNum 4, it is skipped.
	 */
	public int SetSubTaskState(FIXEDNESSID player, VarList args)
	{
		int buildId = args.IntValue(0);
		int buildLevel = args.IntValue(1);

		int SceneID = m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
		int subTaskAcceptRows = m_Kernel.GetRecordRows(player, RecordIndex.SubTaskAccepted_Rec);
		// 特殊建筑统一按1009处理
		if (SPECIAL_BUILD.contains(buildId))
			buildId = 1009;

		for (int i = 0; i < subTaskAcceptRows; i++)
		{
			int taskID = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, i,
					0);
			int index = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, i,
					3);

			int taskRow = m_Kernel.FindRecordInt(player,
					RecordIndex.TaskAccepted_Rec, 0, taskID);
			int completeType = m_Kernel.QueryRecordInt(player,
					RecordIndex.TaskAccepted_Rec, taskRow, 3);
			// Column 3 of the task's TaskAccepted_Rec row holds a completion type, and values 1
			// and 2 exclude that task from building checks.
			if (completeType == 1 || completeType == 2)
				continue;

			SubTask subTask = TaskSystem.m_This.GetSubTask(taskID, index);

			if (subTask == null)
			{
				return 0;
			}
			
			if (subTask.SubTaskType != 21)
			{
				continue;
			}

			// The building only counts when the player is in the subtask's submit scene.
			if (subTask.SubmitSceneID != SceneID)
				continue;

			int subTaskState = m_Kernel.QueryRecordInt(player,
					RecordIndex.SubTaskAccepted_Rec, i, 1);
			if (subTaskState == 1)
				continue;

			if (subTask.TargetCondition != buildId)
				continue;

			// The reported level must reach the required level.
			if (subTask.TargetRequireNum > buildLevel)
				continue;
			m_Kernel.SetRecordInt(player, RecordIndex.SubTaskAccepted_Rec, i,
					1, 1);
			TaskBaseRule.m_This.UpdateTaskFlag(player, taskID);

			// Returns after the first completed subtask, so one report completes at most one row.
			return 1;
		}

		return 1;
	}

	@Override
	public boolean OnAfterTaskAccept(FIXEDNESSID player, Task task, VarList res, FIXEDNESSID NPC)
	{
		UpdateAllBuildTask(player, task);
		return true;
	}

	/**
	 * Only sends the request and returns 1; no subtask state changes here.
	 */
	public int UpdateAllBuildTask(FIXEDNESSID player, Task task)
	{
		String selfName = m_Kernel.QueryString(player, PropertyIndex.Name);
		VarList vars = new VarList();
		vars.AddString(selfName);
		vars.AddInt(task.ID);
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 176, vars);
		return 1;
	}

	public static int OnCommandHomeBuildList(FIXEDNESSID player, FIXEDNESSID send, VarList args)
	{
		args.IntValue(0);
		// The second argument is the task whose subtasks are checked; building pairs start at
		// index 2.
		int baseTaskId = args.IntValue(1);
		Task task = m_TaskSystem.GetTask(baseTaskId);
		if (task == null)
			return 0;

		// 其余参数为（建筑ID，建筑等级）对
		Map<Integer, Integer> buildInfo = new HashMap<>();
		// If a building ID appears twice, the later pair overwrites the earlier one.
		for (int i = 2; i < args.Size(); i += 2)
		{
			buildInfo.put(args.IntValue(i), args.IntValue(i + 1));
		}

		int SubTaskRows = m_Kernel.GetRecordRows(player, RecordIndex.SubTaskAccepted_Rec);
		for (int i = 0; i < SubTaskRows; i++)
		{
			int taskID = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, i,
					0);
			int subIndex = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, i,
					3);
			SubTask subTask = TaskSystem.m_This.GetSubTask(taskID, subIndex);
			if (subTask == null)
				continue;
			// Limits the check to subtasks belonging to the task named in the command.
			if (!task.SubTaskList.contains(subTask))
				continue;
			if (subTask.SubTaskType != 21)
				continue;

			if (!CanRefreshTask(m_Kernel, player, taskID))
				continue;

			int subTaskState = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, i,
					1);
			if (subTaskState == 1)
				continue;

			Integer buildLevel = buildInfo.get(subTask.TargetCondition);
			// For 1009, the highest level among all reported special buildings is used. Example:
			// 1010 at level 2 and 1012 at level 5 give 5. If none are reported, the level is null
			// and the subtask is skipped.
			if(subTask.TargetCondition == 1009)
			{
				List<Integer> tmpLevel = new ArrayList<>();
				for(Integer id : SPECIAL_BUILD)
				{
					buildLevel = buildInfo.get(id);
					if(buildLevel == null)
						continue;
					tmpLevel.add(buildLevel);
				}
				Collections.sort(tmpLevel);
				int size = tmpLevel.size();
				buildLevel = 0 == size ? null : tmpLevel.get(size - 1);
			}
				
			// A missing entry or level 0 means the building does not count as built.
			if (buildLevel == null || buildLevel == 0)
				continue;

			if (buildLevel >= subTask.TargetRequireNum)
			{
				m_Kernel.SetRecordInt(player, RecordIndex.SubTaskAccepted_Rec, i,
						1, 1);
				TaskBaseRule.m_This.UpdateTaskFlag(player, taskID);
			}

		}

		buildInfo.clear();
		buildInfo = null;

		return 1;
	}
	
	/**
	 * Appends to the static list without clearing it first.
	 */
	private void LoadResource()
	{
		SPECIAL_BUILD.add(1009); 
		SPECIAL_BUILD.add(1010); 
		SPECIAL_BUILD.add(1011);
		SPECIAL_BUILD.add(1012);
		SPECIAL_BUILD.add(1013);
	}

}
