/*
 * Loads task configuration from five INI files into static and instance tables, then dispatches
 * every registered task rule for each step of a task's life: test, pre-check, accept,
 * after-accept, complete, fail, success, give up, share, target finish and time-out. Initialize
 * looks up sibling modules, registers the rules and sorts them. ThreadInitialize then hooks two
 * scene-switch message handlers, starts the rules and the NPC dialog, and only after that loads
 * the tables. The static m_This and module fields let the static handlers reach this instance, so
 * Initialize must run before any message arrives. A few helpers also cover scene travel, boss
 * attack permission, exception scenes and debug commands that edit or print a player's task
 * records.
 */
package com.d2.serv.game.TaskModule;

import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Interface.ISceneSwitchRuleSystem;
import com.d2.serv.game.Interface.ISceneSystem;
import com.d2.serv.game.Interface.ITaskSystem;
import com.d2.serv.game.Interface.ITeamSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.game.TaskModule.TaskInfo.SubTask;
import com.d2.serv.game.TaskModule.TaskInfo.Task;
import com.d2.serv.game.TaskModule.TaskInfo.TaskMonsterDropItem;
import com.d2.serv.game.TaskModule.TaskInfo.TaskRewardRandomItem;
import com.d2.serv.game.TaskModule.TaskRule.ActionRule;
import com.d2.serv.game.TaskModule.TaskRule.ArenaFightRule;
import com.d2.serv.game.TaskModule.TaskRule.ArestSlaveRule;
import com.d2.serv.game.TaskModule.TaskRule.BossRule;
import com.d2.serv.game.TaskModule.TaskRule.CollectRule;
import com.d2.serv.game.TaskModule.TaskRule.CommandRule;
import com.d2.serv.game.TaskModule.TaskRule.CompeteRankRule;
import com.d2.serv.game.TaskModule.TaskRule.CompleteDayTaskRule;
import com.d2.serv.game.TaskModule.TaskRule.DayRule;
import com.d2.serv.game.TaskModule.TaskRule.GiftRule;
import com.d2.serv.game.TaskModule.TaskRule.HomeBuildRule;
import com.d2.serv.game.TaskModule.TaskRule.InteractiveRule;
import com.d2.serv.game.TaskModule.TaskRule.KillMonsterRule;
import com.d2.serv.game.TaskModule.TaskRule.MulTollGateRule;
import com.d2.serv.game.TaskModule.TaskRule.PubSceneTaskRule;
import com.d2.serv.game.TaskModule.TaskRule.RewardRule;
import com.d2.serv.game.TaskModule.TaskRule.SearchRule;
import com.d2.serv.game.TaskModule.TaskRule.SingleTollGateCountRule;
import com.d2.serv.game.TaskModule.TaskRule.SingleTollGateRule;
import com.d2.serv.game.TaskModule.TaskRule.TaskBaseRule;
import com.d2.serv.game.TaskModule.TaskRule.TaskRule;
import com.d2.serv.game.TaskModule.TaskRule.TimeLimitRule;
import com.d2.serv.game.TaskModule.TaskUI.TaskNpcDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 任务系统组件类
 *
 */
public class TaskSystem implements ITaskSystem {

	/**
	 * Kernel handed to Initialize; it is static, so the static message handlers and every instance
	 * method share this one kernel.
	 */
	static IKernel m_Kernel = null; // 服务器核心对象
	/**
	 * Set in Initialize. OnTaskSwtichScene and OnSubTaskSwtichScene are static and reach task data
	 * and checks only through this field, so they must not be invoked before Initialize.
	 */
	public static TaskSystem m_This = null; // 对象模块指针

	/**
	 * Sibling modules looked up by name in Initialize; each stays null if FindModule finds
	 * nothing. m_TeamSystem and m_SceneSwitchRuleSystem are used directly by the scene-switch code
	 * below.
	 */
	public static IJsScriptSystem m_JsScriptSystem = null;
	public static ISceneSystem m_SceneSystem = null;
	public static ICapitalSystem m_CapitalSystem = null;
	public static ISceneSwitchRuleSystem m_SceneSwitchRuleSystem = null;
	public static ITeamSystem m_TeamSystem = null;
	/**
	 * Number of reward level buckets. LoadResource creates lists for keys 1 through this value, so
	 * a PlayerLevelType in TaskRewardItems.ini must fall in that range to find a list.
	 */
	public static final int REWARDITEMLEVELSCT = 10;

	/**
	 * Task ID to loaded Task, filled by LoadResource with each task's sorted subtasks and monster
	 * drops attached. A later section with the same ID replaces the earlier task.
	 */
	public static HashMap<Integer, Task> m_HashTask = new HashMap<Integer, Task>();
	public HashMap<Integer, ArrayList<Integer>> m_HashExceptSceneTask = new HashMap<Integer, ArrayList<Integer>> (); //场景ID对应的例外任务ID列表
	/**
	 * Player level bucket (1..10) to the random reward items loaded for it; order within a list
	 * follows file order.
	 */
	public HashMap<Integer, ArrayList<TaskRewardRandomItem>> m_HashRewardRandomItem = new HashMap<Integer, ArrayList<TaskRewardRandomItem>> ();
	/**
	 * Every registered rule. It is sorted once in Initialize, and that order is the order in which
	 * each dispatch loop below calls the rules; the first rule to return false stops the rest.
	 */
	ArrayList<TaskRule> m_TaskRuleList = new ArrayList<TaskRule>();
	TaskNpcDialog m_TaskNpcDialog;

	public TaskSystem() {
		super();
	}

	@Override
	public boolean Initialize(IKernel kernel) {
		m_Kernel = kernel;

		m_This = this;
		m_JsScriptSystem = (IJsScriptSystem) m_Kernel.FindModule("JsScriptSystem");
		m_SceneSystem = (ISceneSystem) m_Kernel.FindModule("SceneSystem");
		m_CapitalSystem = (ICapitalSystem) m_Kernel.FindModule("CapitalSystem");
		m_SceneSwitchRuleSystem = (ISceneSwitchRuleSystem) m_Kernel.FindModule("SceneSwitchRuleSystem");
		m_TeamSystem = (ITeamSystem) m_Kernel.FindModule("TeamSystem");

		// 注册各类任务规则
		RegisterRule(0, TaskBaseRule.Create(kernel), 2);
		RegisterRule(1, CollectRule.Create(kernel), 1);
		RegisterRule(2, KillMonsterRule.Create(kernel), 1);
		RegisterRule(3, InteractiveRule.Create(kernel), 1);
		RegisterRule(4, TimeLimitRule.Create(kernel), 1);
		RegisterRule(6, RewardRule.Create(kernel), 3);
		RegisterRule(7, DayRule.Create(kernel), 1);
		RegisterRule(8, ArenaFightRule.Create(kernel), 1);
		RegisterRule(9, ActionRule.Create(kernel), 1);
		RegisterRule(10, CommandRule.Create(kernel), 1);
		
		RegisterRule(12, BossRule.Create(kernel), 1);
		RegisterRule(13, SearchRule.Create(kernel), 1);
		RegisterRule(14, CompeteRankRule.Create(kernel), 1);
		RegisterRule(15, SingleTollGateRule.Create(kernel), 1);
		RegisterRule(16, MulTollGateRule.Create(kernel), 1);
		RegisterRule(17, ArestSlaveRule.Create(kernel), 1);
	    RegisterRule(18, GiftRule.Create(kernel), 1);
	    RegisterRule(19, CompleteDayTaskRule.Create(kernel), 1);
	    RegisterRule(20, PubSceneTaskRule.Create(kernel), 1);
	    RegisterRule(21, SingleTollGateCountRule.Create(kernel), 1);
	    RegisterRule(22, HomeBuildRule.Create(kernel), 1);
		// Sorts with TaskRule's own comparison; the priorities given above (TaskBaseRule 2,
		// RewardRule 3, every other rule 1) affect the order only as far as that comparison reads
		// them. Types 5 and 11 are not registered, so GetRule returns null for them.
		Collections.sort(m_TaskRuleList);
		
		// The dialog helper is created here and thread-initialized in ThreadInitialize, which
		// relies on this field already being set.
		m_TaskNpcDialog = TaskNpcDialog.Create(kernel);
		return false;
	}

	@Override
	public boolean ThreadInitialize(IKernel kernel) {
		// Hooks the two static scene-switch handlers by class and method name, so renaming either
		// method has to be mirrored in these strings.
		m_Kernel.AddCustom(107, 3, this.getClass(), "OnTaskSwtichScene");
		m_Kernel.AddCustom(106, 3, this.getClass(),
				"OnSubTaskSwtichScene");

		// Rules start in their sorted order before LoadResource runs, so the task tables are still
		// empty during each rule's and the dialog's ThreadInitialize.
		for (TaskRule t : m_TaskRuleList) {
			t.ThreadInitialize(m_Kernel);
		}
		m_TaskNpcDialog.ThreadInitialize(kernel);
		
		// 加载任务资源
		if (!LoadResource()) {
            // A load stops at the first missing file or key; tables read before that point keep
            // what was already loaded.
            m_Kernel.Trace("TaskSystem LoadResource() err");
            return false;
        }
		return false;
	}

	@Override
	public boolean Destroy() {
		return false;
	}

	/**
	 * 判断是否可传送
	 * @param player 玩家对象
	 * @param task 对应的任务
	 * @param type 0为接任务NPC所在场景，1为交任务NPC所在场景
	 * @return 是否可传送
	 */
	boolean CanTaskSwitchScene(FIXEDNESSID player, Task task, int type) {
		// The target scene comes from the task config: type 0 picks AcceptNpcSceneID and type 1
		// picks SubmitNpcSceneID; any other type is refused.
		int goLogicSceneID = 0;
		if (type == 0) {
			goLogicSceneID = task.AcceptNpcSceneID;
		} else if (type == 1) {
			goLogicSceneID = task.SubmitNpcSceneID;
		} else {
			return false;
		}
		// Scene ID 0 is treated as no scene configured, so travel is refused without a message.
		if (goLogicSceneID == 0) {
			return false;
		}
		int playerLogicSceneID = m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
		// Already there: the player gets the feedback message and no switch happens. Example:
		// AcceptNpcSceneID 5 with the player's LogicSceneID 5 and type 0 sends the message and
		// returns false.
		if (goLogicSceneID == playerLogicSceneID) {
			m_Kernel.SysInfo(player, 2, "FeedBack_Task_004", null);
			return false;
		}
		// Team members are refused without any message, unlike the same-scene case.
		if (m_TeamSystem.IsInTeam(player)) {
			return false;
		}
		return true;
	}

	/**
	 * NPC交互传送
	 * @param player 玩家对象
	 * @param send 消息发送者
	 * @param args 传送的信息(任务ID, 类型)
	 * @return 处理结果
	 */
	public static int OnTaskSwtichScene(FIXEDNESSID player, FIXEDNESSID send, VarList args) {
		// Expects exactly (taskID, type). Every path returns 1, so the result never tells the
		// caller whether the switch happened.
		if (args.Size() != 2) {
			return 1;
		}
		int taskID = args.IntValue(0);
		int type = args.IntValue(1);
		Task task = m_This.GetTask(taskID);
		if (task == null) {
			return 1;
		}
		// All refusals, including the team and same-scene cases, are decided in
		// CanTaskSwitchScene; the branch below repeats its type choice only to pick the
		// destination.
		if (!(m_This.CanTaskSwitchScene(player, task, type))) {
			return 1;
		}

		if (type == 0) { // 接任务NPC 
			m_SceneSwitchRuleSystem.SwitchSceneWorldMap(player, task.AcceptNpcSceneID);
		} else if (type == 1) {
			m_SceneSwitchRuleSystem.SwitchSceneWorldMap(player, task.SubmitNpcSceneID);
		}
		return 1;
	}

	/**
	 * 判断子任务是否可传送
	 * @param player 玩家对象
	 * @param subTask 对应的子任务
	 * @return 是否可传送
	 */
	boolean CanSubTaskSwitchScene(FIXEDNESSID player, SubTask subTask) {
		// A SubmitSceneID of -1 means the subtask has no submit scene to travel to.
		if (subTask.SubmitSceneID == -1) {
			return false;
		}
		int playerLogicSceneID = m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
		// The same-scene message is sent before CanTransfer is checked, so a player already in the
		// scene gets it even when the subtask does not allow transfer. Unlike CanTaskSwitchScene,
		// there is no team check here and scene 0 is not rejected.
		if (playerLogicSceneID == subTask.SubmitSceneID) {
			m_Kernel.SysInfo(player, 2, "FeedBack_Task_004", null);
			return false;
		}
		if (subTask.CanTransfer != 1) {
			return false;
		}
		return true;
	}

	/**
	 * 子任务传送
	 * @param player 玩家对象
	 * @param send 消息发送者
	 * @param args 传送的信息(任务ID, 子任务序号)
	 * @return 处理结果
	 */
	public static int OnSubTaskSwtichScene(FIXEDNESSID player, FIXEDNESSID send, VarList args) {
		// Expects (taskID, subtask index). The index counts into the task's sorted subtask list
		// rather than matching any SetpSeq value, and every path returns 1.
		if (args.Size() != 2) {
			return 1;
		}
		int taskID = args.IntValue(0);
		int index = args.IntValue(1);
		SubTask subTask = m_This.GetSubTask(taskID, index);
		if (subTask == null) {
			return 1;
		}
		if (!(m_This.CanSubTaskSwitchScene(player, subTask))) {
			return 1;
		}
		m_SceneSwitchRuleSystem.SwitchSceneWorldMap(player, subTask.SubmitSceneID);
		return 1;
	}

	/**
	 * 注册任务规则
	 * @param RuleType 规则类型(0到22)
	 * @param taskRule 任务规则
	 * @param priority 优先级
	 * @return 类型是否有效
	 */
	public boolean RegisterRule(int RuleType, TaskRule taskRule, int priority) {
		// Only types 0 through 22 are accepted; this range check is the only validation done on
		// the arguments.
		if (RuleType < 0 || RuleType > 22) {
			return false;
		}
		// Type and priority are written onto the rule before the duplicate check. Re-registering a
		// rule already in the list therefore still overwrites its type and priority, and contains
		// decides duplicates with the rule's equals.
		taskRule.SetRuleType(RuleType);
		taskRule.SetPriority(priority);
		if (!m_TaskRuleList.contains(taskRule)) {
			m_TaskRuleList.add(taskRule);
		}
		return true;
	}

	/**
	 * 获取对应类型的规则
	 * @param RuleType 规则类型
	 * @return 对应的规则，没有则为null
	 */
	public TaskRule GetRule(int RuleType) {
		// Linear scan of the sorted list; if two rules share a type, the one that sorts first is
		// returned.
		for (TaskRule t : m_TaskRuleList) {
			if (t.GetRuleType() == RuleType) {
				return t;
			}
		}
		return null;
	}

	public Task GetTask(int taskID) {
		// Null for any ID not loaded from Task.ini.
		return m_HashTask.get(taskID);
	}

	public SubTask GetSubTask(int taskID, int index) {
		Task task = GetTask(taskID);
		if (task == null) {
			return null;
		}
		// Indexes outside the subtask list, negative ones included, yield null.
		if (index < 0 || index >= task.SubTaskList.size()) {
			return null;
		}
		// Subtask lists are sorted in LoadResource, so index k is the k-th subtask in that sorted
		// order, not in file order.
		return task.SubTaskList.get(index);
	}

	/**
	 * 是否可攻击任务Boss：
	 * 配置的任务ID为"0"时可直接攻击，
	 * 否则玩家已接受或已完成其中任一任务时可攻击
	 * @param player
	 * @param npc
	 * @return
	 */
	public boolean CanAttackTaskBossNpc(FIXEDNESSID player, FIXEDNESSID npc) {
		boolean IsInAccpet = false;
		boolean IsInComplete = false;
		// The property holds either "0" or task IDs separated by semicolons. Example: "0;1203"
		// skips the 0 and allows the attack if task 1203 is in column 0 of the player's accepted
		// record or is a key of the completed record.
		String taskIDInfo = m_Kernel.QueryString(npc, PropertyIndex.TaskBossTaskID);
		if (taskIDInfo.equals("0")) {
			return true;
		}
		String[] taskIDArrInfo = taskIDInfo.split(";");
		for ( int i = 0; i < taskIDArrInfo.length; i++) {
			// Each piece must parse as an integer; an empty piece between two semicolons makes
			// Integer.valueOf throw.
			int taskID = Integer.valueOf(taskIDArrInfo[i]);
			if (taskID == 0) {
				continue;
			}
			int SubAcceptRow = m_Kernel.FindRecordInt(player, RecordIndex.TaskAccepted_Rec, 0,taskID);
			if (SubAcceptRow >= 0) {
				IsInAccpet = true;
			}
			if (m_Kernel.FindRecordKey(player, RecordIndex.TaskCompleted_Rec, taskID)) {
				IsInComplete = true;
			}
			// Returns on the first ID that matches either record, so the flags never carry over
			// into the check of a later ID.
			if (IsInAccpet || IsInComplete) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 该任务在该场景是否属于例外
	 * @param SceneID
	 * @param TaskID
	 * @return
	 */
	public boolean IsExceptTaskScene(int SceneID, int TaskID) {
		// Scenes with no entry in ExceptTaskScene.ini have no exception tasks.
		ArrayList<Integer> temp = m_HashExceptSceneTask.get(SceneID);
		if (temp == null) {
			return false;
		}
		if (temp.contains(TaskID)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断已接任务中是否有提交场景为目标场景且属于例外的任务
	 * @param self
	 * @param TargetSceneID
	 * @return 存在这样的任务时为true
	 */
	public boolean CanSwtichTaskExceptScene(FIXEDNESSID self, int TargetSceneID) {
		// Walks every accepted task row, reading the task ID from column 0; IDs no longer present
		// in m_HashTask are skipped.
		int taskRows = m_Kernel.GetRecordRows(self, RecordIndex.TaskAccepted_Rec);
		for (int i = 0; i < taskRows; i++) {
			int TaskID = m_Kernel.QueryRecordInt(self, RecordIndex.TaskAccepted_Rec, i, 0);
			Task task = GetTask(TaskID);
			if (task != null) {
				// A task qualifies when its submit NPC is in the target scene and the pair (scene,
				// task) is listed in ExceptTaskScene.ini.
				if ((task.SubmitNpcSceneID == TargetSceneID) && (IsExceptTaskScene(TargetSceneID, TaskID) == true)) {
					return true;
				}
				// Subtasks count only when CanTransfer is 1. The exception lookup still uses the
				// parent task's ID, since the exception table is keyed by task IDs.
				for (int k = 0; k < task.SubTaskList.size(); k++) {
					SubTask subTask = GetSubTask(TaskID, k);
					if (subTask != null) {
						if (subTask.CanTransfer == 1) {
							if ((subTask.SubmitSceneID == TargetSceneID) && (IsExceptTaskScene(TargetSceneID, TaskID) == true)) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}


	/**
	 * 测试任务是否可以被接受
	 * @param self
	 * @param taskID
	 * @param res
	 * @param NPC
	 * @return
	 */ 
	public boolean TestAcceptTask(FIXEDNESSID self, int taskID, VarList res, FIXEDNESSID NPC) {
		// Unknown IDs and tasks whose ID is 0 or negative are refused before any rule runs; such a
		// task can still load, because its ID comes from the section name.
		Task task = GetTask(taskID);
		if (task == null) {
			return false;
		}
		if (task.ID <= 0) {
			return false;
		}
		// Every rule's OnTestTaskAccept runs in sorted order with the same res list; the first
		// false is returned at once and later rules are not asked.
		for (TaskRule t : m_TaskRuleList) {
			if (t == null) {
				continue;
			}
			boolean result = t.OnTestTaskAccept(self, task, res, NPC);
			if (!result) {
				return result;
			}
		}
		return true;
	}

	/**
	 * 接受任务前的预处理判定
	 * @param self
	 * @param taskID
	 * @param res
	 * @param NPC
	 * @return
	 */ 
	public boolean PreAcceptTask(FIXEDNESSID self, int taskID, VarList res, FIXEDNESSID NPC) {
		Task task = GetTask(taskID);
		if (task == null) {
			return false;
		}
		if (task.ID <= 0) {
			return false;
		}
		// Same short-circuit pattern as TestAcceptTask, using OnPreTaskAccept; no accept step
		// follows here.
		for (TaskRule t : m_TaskRuleList) {
			if (t == null) {
				continue;
			}
			boolean result = t.OnPreTaskAccept(self, task, res, NPC);
			if (!result) {
				return result;
			}
		}
		return true;
	}

	/**
	 * 尝试接受任务
	 * @param self
	 * @param taskID
	 * @param res
	 * @param NPC
	 * @return
	 */
	public boolean TryAcceptTask(FIXEDNESSID self, int taskID, VarList res, FIXEDNESSID NPC) {
		Task task = GetTask(taskID);
		if (task == null) {
			return false;
		}
		if (task.ID <= 0) {
			return false;
		}
		// Four phases run in this order, each over all rules: test, pre, accept and after-accept.
		// A false anywhere returns immediately, so later phases never run, and rules that already
		// ran in earlier phases are not called again.
		for (TaskRule t : m_TaskRuleList) {
			if (t == null) {
				continue;
			}
			boolean result = t.OnTestTaskAccept(self, task, res, NPC);
			if (!result) {
				return result;
			}
		}
		for (TaskRule t : m_TaskRuleList) {
			if (t == null) {
				continue;
			}
			boolean result = t.OnPreTaskAccept(self, task, res, NPC);
			if (!result) {
				return result;
			}
		}
		// Reached only when every rule passed both the test and the pre-accept checks.
		for (TaskRule t : m_TaskRuleList) {
			if (t == null) {
				continue;
			}
			boolean result = t.OnTaskAccept(self, task, res, NPC);
			if (!result) {
				return result;
			}
		}
		// After-accept runs only once every rule's OnTaskAccept has returned true.
		for (TaskRule t : m_TaskRuleList) {
			if (t == null) {
				continue;
			}
			boolean result = t.OnAfterTaskAccept(self, task, res, NPC);
			if (!result) {
				return result;
			}
		}
		return true;
	}

	/**
	 * 判断任务是否可被交付
	 * @param self
	 * @param taskID
	 * @param res
	 * @param NPC
	 * @return
	 */
	public boolean TestCompleteTask(FIXEDNESSID self, int taskID, VarList res, FIXEDNESSID NPC) {
		Task task = GetTask(taskID);
		if (task == null) {
			return false;
		}
		if (task.ID <= 0) {
			return false;
		}
		// Only checks: nothing beyond each rule's OnTestTaskComplete is called, and the first
		// false ends the loop.
		for (TaskRule t : m_TaskRuleList) {
			if (t == null) {
				continue;
			}
			boolean result = t.OnTestTaskComplete(self, task, res, NPC);
			if (!result) {
				return result;
			}
		}
		return true;
	}

	/**
	 * 判断任务是否可被提交
	 * @param self
	 * @param taskID
	 * @param res
	 * @param NPC
	 * @return
	 */
	public boolean PreCompleteTask(FIXEDNESSID self, int taskID, VarList res, FIXEDNESSID NPC) {
		Task task = GetTask(taskID);
		if (task == null) {
			return false;
		}
		if (task.ID <= 0) {
			return false;
		}
		// Same short-circuit pattern, using OnPreTaskComplete.
		for (TaskRule t : m_TaskRuleList) {
			if (t == null) {
				continue;
			}
			boolean result = t.OnPreTaskComplete(self, task, res, NPC);
			if (!result) {
				return result;
			}
		}
		return true;
	}

	/**
	 * Completion counterpart of TryAcceptTask. It runs the test, pre, complete and after-complete
	 * phases over all rules in sorted order and stops at the first false. The checks are repeated
	 * here instead of calling TestCompleteTask and PreCompleteTask, with the same result.
	 */
	public boolean TryCompleteTask(FIXEDNESSID self, int taskID, VarList res, FIXEDNESSID NPC) {
		Task task = GetTask(taskID);
		if (task == null) {
			return false;
		}
		if (task.ID <= 0) {
			return false;
		}
		for (TaskRule t : m_TaskRuleList) {
			if (t == null) {
				continue;
			}
			boolean result = t.OnTestTaskComplete(self, task, res, NPC);
			if (!result) {
				return result;
			}
		}
		for (TaskRule t : m_TaskRuleList) {
			if (t == null) {
				continue;
			}
			boolean result = t.OnPreTaskComplete(self, task, res, NPC);
			if (!result) {
				return result;
			}
		}
		for (TaskRule t : m_TaskRuleList) {
			if (t == null) {
				continue;
			}
			// Reached only when every rule passed both completion checks.
			boolean result = t.OnTaskComplete(self, task, res, NPC);
			if (!result) {
				return result;
			}
		}

		for (TaskRule t : m_TaskRuleList) {
			if (t == null) {
				continue;
			}
			boolean result = t.OnAfterTaskComplete(self, task, res, NPC);
			if (!result) {
				return result;
			}
		}
		return true;
	}

	/**
	 * Runs OnTaskFail on each rule in order after the same ID checks and stops at the first false.
	 * Unlike the Try methods, there is no test phase in front.
	 */
	public boolean TriggerTaskFail(FIXEDNESSID self, int taskID, VarList res, FIXEDNESSID NPC) {
		Task task = GetTask(taskID);
		if (task == null) {
			return false;
		}
		if (task.ID <= 0) {
			return false;
		}
		for (TaskRule t : m_TaskRuleList) {
			if (t == null) {
				continue;
			}
			boolean result = t.OnTaskFail(self, task, res, NPC);
			if (!result) {
				return result;
			}
		}
		return true;
	}

	/**
	 * Same single-phase dispatch as TriggerTaskFail, using OnTaskSuccess.
	 */
	public boolean TriggerTaskSuccess(FIXEDNESSID self, int taskID, VarList res, FIXEDNESSID NPC) {
		Task task = GetTask(taskID);
		if (task == null) {
			return false;
		}
		if (task.ID <= 0) {
			return false;
		}
		for (TaskRule t : m_TaskRuleList) {
			if (t == null) {
				continue;
			}
			boolean result = t.OnTaskSuccess(self, task, res, NPC);
			if (!result) {
				return result;
			}
		}
		return true;
	}

	/**
	 * Single-phase dispatch of OnGiveupTask. Any check of the task's CanGiveup flag is left to the
	 * rules, because nothing here reads it.
	 */
	public boolean GiveupTask(FIXEDNESSID self, int taskID, VarList res, FIXEDNESSID NPC) {
		Task task = GetTask(taskID);
		if (task == null) {
			return false;
		}
		if (task.ID <= 0) {
			return false;
		}
		for (TaskRule t : m_TaskRuleList) {
			if (t == null) {
				continue;
			}
			boolean result = t.OnGiveupTask(self, task, res, NPC);
			if (!result) {
				return result;
			}
		}
		return true;
	}

	/**
	 * Single-phase dispatch of OnShareTask, with the usual ID checks and stop at the first false.
	 */
	public boolean ShareTask(FIXEDNESSID self, int taskID, VarList res, FIXEDNESSID NPC) {
		Task task = GetTask(taskID);
		if (task == null) {
			return false;
		}
		if (task.ID <= 0) {
			return false;
		}
		for (TaskRule t : m_TaskRuleList) {
			if (t == null) {
				continue;
			}
			boolean result = t.OnShareTask(self, task, res, NPC);
			if (!result) {
				return result;
			}
		}
		return true;
	}

	/**
	 * Single-phase dispatch of OnFinishTaskTargets, with the same ID checks.
	 */
	public boolean FinishTaskTargets(FIXEDNESSID self, int taskID, VarList res, FIXEDNESSID NPC) {
		Task task = GetTask(taskID);
		if (task == null) {
			return false;
		}
		if (task.ID <= 0) {
			return false;
		}
		for (TaskRule t : m_TaskRuleList) {
			if (t == null) {
				continue;
			}
			boolean result = t.OnFinishTaskTargets(self, task, res, NPC);
			if (!result) {
				return result;
			}
		}
		return true;
	}

	/**
	 * Single-phase dispatch of OnTaskTimeOut; the task's time fields are not read here.
	 */
	public boolean TaskTimeOut(FIXEDNESSID self, int taskID, VarList res, FIXEDNESSID NPC) {
		Task task = GetTask(taskID);
		if (task == null) {
			return false;
		}
		if (task.ID <= 0) {
			return false;
		}
		for (TaskRule t : m_TaskRuleList) {
			if (t == null) {
				continue;
			}
			boolean result = t.OnTaskTimeOut(self, task, res, NPC);
			if (!result) {
				return result;
			}
		}
		return true;
	}

	/**
	 * Reads the five task INI files in a fixed order: reward items, monster drops, subtasks, tasks
	 * and then exception scenes. Subtasks and drops must be read before tasks, because each task
	 * picks its own from those lists as it is stored. Any missing file or key traces a message and
	 * returns false at once. Numeric values go through Integer.valueOf, so a non-numeric value
	 * throws instead of returning false.
	 */
	boolean LoadResource() {
		String workPath = m_Kernel.GetWorkPath();
		String TaskPath = workPath + "/Resource/task/Task.ini";
		String SubTaskPath = workPath + "/Resource/task/SubTask.ini";
		String TaskMonsterDropPath = workPath + "/Resource/task/TaskMonsterDrop.ini";
		String TaskRewardItemsPath = workPath + "/Resource/task/TaskRewardItems.ini";
		String ExceptTaskScenePath = workPath + "/Resource/task/ExceptTaskScene.ini";
		
		// Buckets are created fresh for levels 1..10 before reading, replacing any lists left from
		// an earlier call.
		for (int i = 1 ; i <= REWARDITEMLEVELSCT ; i++) { //任务奖励道具的等级, 共10档，直接初始化
			m_HashRewardRandomItem.put(i, new  ArrayList<TaskRewardRandomItem>());
		}
		//初始化任务随机奖励道具
		Ini TaskRewardItemsIni = new Ini(TaskRewardItemsPath);
        if (!TaskRewardItemsIni.LoadIniFile()) {
            m_Kernel.Trace(TaskRewardItemsPath + "load err!!");
            return false;
        }
        // One section per reward item. Only ItemConfiger and PlayerLevelType are read, and the "0"
        // argument is GetKeyValue's fallback value.
        for (int k = 0; k < TaskRewardItemsIni.GetSectionCount(); k++) {
			TaskRewardRandomItem taskRewardRandomItem = new TaskRewardRandomItem();
			int ItemConfiger = TaskRewardItemsIni.FindKey(k, "ItemConfiger");
            if (ItemConfiger == -1) {
                m_Kernel.Trace("not find ItemConfiger in TaskRewardRandomItems.ini!");
                return false;
            } else {
                taskRewardRandomItem.ItemConfiger = TaskRewardItemsIni.GetKeyValue(k, ItemConfiger, "0");
			}
          	int PlayerLevelType = TaskRewardItemsIni.FindKey(k, "PlayerLevelType");
            if (PlayerLevelType == -1) {
                m_Kernel.Trace("not find PlayerLevelType in TaskRewardRandomItems.ini!");
                return false;
            } else {
            	taskRewardRandomItem.PlayerLevelType = Integer.valueOf(TaskRewardItemsIni.GetKeyValue(k, PlayerLevelType, "0"));
            }

			// PlayerLevelType picks the bucket, and a value outside 1..10 finds no list from the
			// loop above. Example: PlayerLevelType 3 appends the item to
			// m_HashRewardRandomItem.get(3).
			m_HashRewardRandomItem.get(taskRewardRandomItem.PlayerLevelType).add(taskRewardRandomItem); //加到hash表中
        }

		//任务怪物掉落的任务道具
		ArrayList<TaskMonsterDropItem> TaskDropItemList = new ArrayList<TaskMonsterDropItem>();
		// Drop entries are held in a local list until the task loop; each entry's ID names the
		// task it belongs to.
		Ini TaskDropItemIni = new Ini(TaskMonsterDropPath);
        if (!TaskDropItemIni.LoadIniFile()) {
            m_Kernel.Trace(TaskMonsterDropPath + "load err!!");
            return false;
        }
        for (int k = 0; k < TaskDropItemIni.GetSectionCount(); k++) {
			TaskMonsterDropItem taskMonsterDropItem = new TaskMonsterDropItem();
            
            int ID = TaskDropItemIni.FindKey(k, "ID");
            if (ID == -1) {
                m_Kernel.Trace("not find ID in TaskMonsterDropItem.ini!");
                return false;
            } else {
				taskMonsterDropItem.ID = Integer.valueOf(TaskDropItemIni.GetKeyValue(k, ID, "0"));
			}
            int SceneID = TaskDropItemIni.FindKey(k, "SceneID");
            if (SceneID == -1) {
                m_Kernel.Trace("not find SceneID in TaskMonsterDropItem.ini!");
                return false;
            } else {
				taskMonsterDropItem.SceneID = Integer.valueOf(TaskDropItemIni.GetKeyValue(k, SceneID, "0"));
			}
            int MonsterConfig = TaskDropItemIni.FindKey(k, "MonsterConfig");
            if (MonsterConfig == -1) {
                m_Kernel.Trace("not find MonsterConfig in TaskMonsterDropItem.ini!");
                return false;
            } else {
				taskMonsterDropItem.MonsterConfig = TaskDropItemIni.GetKeyValue(k, MonsterConfig, "0");
			}
            int TaskItemConfig = TaskDropItemIni.FindKey(k, "TaskItemConfig");
            if (TaskItemConfig == -1) {
                m_Kernel.Trace("not find TaskItemConfig in TaskMonsterDropItem.ini!");
                return false;
            } else {
				taskMonsterDropItem.TaskItemConfig = TaskDropItemIni.GetKeyValue(k, TaskItemConfig, "0");
			}
            int DropProbability = TaskDropItemIni.FindKey(k, "DropProbability");
            if (DropProbability == -1) {
                m_Kernel.Trace("not find DropProbability in TaskMonsterDropItem.ini!");
                return false;
            } else {
				taskMonsterDropItem.DropProbability = Integer.valueOf(TaskDropItemIni.GetKeyValue(k, DropProbability, "0"));
			}
			TaskDropItemList.add(taskMonsterDropItem);
        }
        //读子任务配置表
		ArrayList<SubTask> SubTaskList = new ArrayList<SubTask>();
		// Subtasks are also held locally. Their ID field is the parent task's ID rather than a key
		// of their own, so several subtasks share one ID.
		Ini SubTaskIni = new Ini(SubTaskPath);
        if (!SubTaskIni.LoadIniFile()) {
            m_Kernel.Trace(SubTaskPath + "load err!!");
            return false;
        }
        for (int j = 0; j < SubTaskIni.GetSectionCount(); j++) {
			SubTask subTask = new SubTask();
            int ID = SubTaskIni.FindKey(j, "ID");
            if (ID == -1) {
                m_Kernel.Trace("not find ID in SubTask.ini!");
                return false;
            } else {
				subTask.ID = Integer.valueOf(SubTaskIni.GetKeyValue(j, ID, "0"));
			}
            int SubTaskType = SubTaskIni.FindKey(j, "SubTaskType");
            if (SubTaskType == -1) {
                m_Kernel.Trace("not find SubTaskType in SubTask.ini!");
                return false;
            } else {
				subTask.SubTaskType = Integer.valueOf(SubTaskIni.GetKeyValue(j, SubTaskType, "0"));
			}
            // The key is looked up exactly as spelled, SetpSeq, so the INI must use the same
            // spelling.
            int SetpSeq = SubTaskIni.FindKey(j, "SetpSeq");
            if (SetpSeq == -1) {
                m_Kernel.Trace("not find SetpSeq in SubTask.ini!");
                return false;
            } else {
				subTask.SetpSeq = Integer.valueOf(SubTaskIni.GetKeyValue(j, SetpSeq, "0"));
			}
            int SubTaskDescription = SubTaskIni.FindKey(j, "SubTaskDescription");
            if (SubTaskDescription == -1) {
                m_Kernel.Trace("not find SubTaskDescription in SubTask.ini!");
                return false;
            } else {
				subTask.SubTaskDescription = SubTaskIni.GetKeyValue(j, SubTaskDescription, "0");
			}
            int TargetConfiger = SubTaskIni.FindKey(j, "TargetConfiger");
            if (TargetConfiger == -1) {
                m_Kernel.Trace("not find TargetConfiger in SubTask.ini!");
                return false;
            } else {
				subTask.TargetConfiger = SubTaskIni.GetKeyValue(j, TargetConfiger, "0");
			}
            int TargetItem = SubTaskIni.FindKey(j, "TargetItem");
            if (TargetItem == -1) {
                m_Kernel.Trace("not find TargetItem in SubTask.ini!");
                return false;
            } else {
				subTask.TargetItem = SubTaskIni.GetKeyValue(j, TargetItem, "0");
			}
            int TargetRequireNum = SubTaskIni.FindKey(j, "TargetRequireNum");
            if (TargetRequireNum == -1) {
                m_Kernel.Trace("not find TargetRequireNum in SubTask.ini!");
                return false;
            } else {
				subTask.TargetRequireNum = Integer.valueOf(SubTaskIni.GetKeyValue(j, TargetRequireNum, "0"));
			}
            int TargetCondition = SubTaskIni.FindKey(j, "TargetCondition");
            if (TargetCondition == -1) {
                m_Kernel.Trace("not find TargetCondition in SubTask.ini!");
                return false;
            } else {
				subTask.TargetCondition = Integer.valueOf(SubTaskIni.GetKeyValue(j, TargetCondition, "0"));
			}
            int CanTransfer = SubTaskIni.FindKey(j, "CanTransfer");
            if (CanTransfer == -1) {
                m_Kernel.Trace("not find CanTransfer in SubTask.ini!");
                return false;
            } else {
				// CanTransfer 1 enables travel; any other value disables it in
				// CanSubTaskSwitchScene and is ignored by CanSwtichTaskExceptScene.
				subTask.CanTransfer = Integer.valueOf(SubTaskIni.GetKeyValue(j, CanTransfer, "0"));
			}
            int SubmitSceneID = SubTaskIni.FindKey(j, "SubmitSceneID");
            if (SubmitSceneID == -1) {
                m_Kernel.Trace("not find SubmitSceneID in SubTask.ini!");
                return false;
            } else {
				// A SubmitSceneID of -1 marks a subtask without a travel target, which
				// CanSubTaskSwitchScene checks for.
				subTask.SubmitSceneID = Integer.valueOf(SubTaskIni.GetKeyValue(j, SubmitSceneID, "0"));
			}
            int NpcSayMessageID = SubTaskIni.FindKey(j, "NpcSayMessageID");
            if (NpcSayMessageID == -1) {
                m_Kernel.Trace("not find NpcSayMessageID in SubTask.ini!");
                return false;
            } else {
				subTask.NpcSayMessageID = SubTaskIni.GetKeyValue(j, NpcSayMessageID, "0");
			}
			SubTaskList.add(subTask);
        }

        //读任务配置表
		Ini TaskIni = new Ini(TaskPath);
        if (!TaskIni.LoadIniFile()) {
            m_Kernel.Trace(TaskPath + "load err!!");
            return false;
        }
        // Unlike the other files, a task's ID comes from its section name, which must parse as an
        // integer.
        for (int i = 0; i < TaskIni.GetSectionCount(); i++) {
            String TaskSect = TaskIni.GetSectionName(i);
			int ID = Integer.valueOf(TaskSect);
			Task task = new Task(ID);
            int Name = TaskIni.FindKey(i, "Name");
            if (Name == -1) {
                m_Kernel.Trace("not find Name in Task.ini!");
                return false;
            } else {
				task.Name = TaskIni.GetKeyValue(i, Name, "0");
			}
            int TaskScript = TaskIni.FindKey(i, "TaskScript");
            if (TaskScript == -1) {
                m_Kernel.Trace("not find TaskScript in Task.ini!");
                return false;
            } else {
				task.TaskScript = TaskIni.GetKeyValue(i, TaskScript, "0");
			}
            int TaskBaseType = TaskIni.FindKey(i, "TaskBaseType");
            if (TaskBaseType == -1) {
                m_Kernel.Trace("not find TaskBaseType in Task.ini!");
                return false;
            } else {
				task.TaskBaseType = Integer.valueOf(TaskIni.GetKeyValue(i, TaskBaseType, "0"));
			}
            int StartNpcMessageID = TaskIni.FindKey(i, "StartNpcMessageID");
            if (StartNpcMessageID == -1) {
                m_Kernel.Trace("not find StartNpcMessageID in Task.ini!");
                return false;
            } else {
				task.StartNpcMessageID = TaskIni.GetKeyValue(i, StartNpcMessageID, "0");
			}
            int SubmitNpcMessageID = TaskIni.FindKey(i, "SubmitNpcMessageID");
            if (SubmitNpcMessageID == -1) {
                m_Kernel.Trace("not find SubmitNpcMessageID in Task.ini!");
                return false;
            } else {
				task.SubmitNpcMessageID = TaskIni.GetKeyValue(i, SubmitNpcMessageID, "0");
			}
            int AcceptNpcConfig = TaskIni.FindKey(i, "AcceptNpcConfig");
            if (AcceptNpcConfig == -1) {
                m_Kernel.Trace("not find AcceptNpcConfig in Task.ini!");
                return false;
            } else {
				task.AcceptNpcConfig = TaskIni.GetKeyValue(i, AcceptNpcConfig, "0");
			}
            // An AcceptNpcSceneID or SubmitNpcSceneID of 0 means no travel target for
            // CanTaskSwitchScene.
            int AcceptNpcSceneID = TaskIni.FindKey(i, "AcceptNpcSceneID");
            if (AcceptNpcSceneID == -1) {
                m_Kernel.Trace("not find AcceptNpcSceneID in Task.ini!");
                return false;
            } else {
				task.AcceptNpcSceneID = Integer.valueOf(TaskIni.GetKeyValue(i, AcceptNpcSceneID, "0"));
			}
            int SubmitNpcConfig = TaskIni.FindKey(i, "SubmitNpcConfig");
            if (SubmitNpcConfig == -1) {
                m_Kernel.Trace("not find SubmitNpcConfig in Task.ini!");
                return false;
            } else {
				task.SubmitNpcConfig = TaskIni.GetKeyValue(i, SubmitNpcConfig, "0");
			}
            int SubmitNpcSceneID = TaskIni.FindKey(i, "SubmitNpcSceneID");
            if (SubmitNpcSceneID == -1) {
                m_Kernel.Trace("not find SubmitNpcSceneID in Task.ini!");
                return false;
            } else {
				task.SubmitNpcSceneID = Integer.valueOf(TaskIni.GetKeyValue(i, SubmitNpcSceneID, "0"));
			}
            int TaskGrade = TaskIni.FindKey(i, "TaskGrade");
            if (TaskGrade == -1) {
                m_Kernel.Trace("not find TaskGrade in Task.ini!");
                return false;
            } else {
				task.TaskGrade = Integer.valueOf(TaskIni.GetKeyValue(i, TaskGrade, "0"));
			}
            int PreTaskID = TaskIni.FindKey(i, "PreTaskID");
            if (PreTaskID == -1) {
                m_Kernel.Trace("not find PreTaskID in Task.ini!");
                return false;
            } else {
				task.PreTaskID = Integer.valueOf(TaskIni.GetKeyValue(i, PreTaskID, "0"));
			}
            int NextTaskID = TaskIni.FindKey(i, "NextTaskID");
            if (NextTaskID == -1) {
                m_Kernel.Trace("not find NextTaskID in Task.ini!");
                return false;
            } else {
				task.NextTaskID = Integer.valueOf(TaskIni.GetKeyValue(i, NextTaskID, "0"));
			}
            int SubmitTaskTimeLong = TaskIni.FindKey(i, "SubmitTaskTimeLong");
            if (SubmitTaskTimeLong == -1) {
                m_Kernel.Trace("not find SubmitTaskTimeLong in Task.ini!");
                return false;
            } else {
				task.SubmitTaskTimeLong = Integer.valueOf(TaskIni.GetKeyValue(i, SubmitTaskTimeLong, "0"));
			}
            int AutoAcceptTask = TaskIni.FindKey(i, "AutoAcceptTask");
            if (AutoAcceptTask == -1) {
                m_Kernel.Trace("not find AutoAcceptTask in Task.ini!");
                return false;
            } else {
				task.AutoAcceptTask = Integer.valueOf(TaskIni.GetKeyValue(i, AutoAcceptTask, "0"));
			}
            int CanGiveup = TaskIni.FindKey(i, "CanGiveup");
            if (CanGiveup == -1) {
                m_Kernel.Trace("not find CanGiveup in Task.ini!");
                return false;
            } else {
				task.CanGiveup = Integer.valueOf(TaskIni.GetKeyValue(i, CanGiveup, "0"));
			}
            int CanAutoComplete = TaskIni.FindKey(i, "CanAutoComplete");
            if (CanAutoComplete == -1) {
                m_Kernel.Trace("not find CanAutoComplete in Task.ini!");
                return false;
            } else {
				task.CanAutoComplete = Integer.valueOf(TaskIni.GetKeyValue(i, CanAutoComplete, "0"));
			}
            int RequireAcceptTime = TaskIni.FindKey(i, "RequireAcceptTime");
            if (RequireAcceptTime == -1) {
                m_Kernel.Trace("not find RequireAcceptTime in Task.ini!");
                return false;
            } else {
				task.RequireAcceptTime = Integer.valueOf(TaskIni.GetKeyValue(i, RequireAcceptTime, "0"));
			}
            int RequireSubmitTime = TaskIni.FindKey(i, "RequireSubmitTime");
            if (RequireSubmitTime == -1) {
                m_Kernel.Trace("not find RequireSubmitTime in Task.ini!");
                return false;
            } else {
				task.RequireSubmitTime = Integer.valueOf(TaskIni.GetKeyValue(i, RequireSubmitTime, "0"));
			}
            int RequireItemConfig = TaskIni.FindKey(i, "RequireItemConfig");
            if (RequireItemConfig == -1) {
                m_Kernel.Trace("not find RequireItemConfig in Task.ini!");
                return false;
            } else {
				task.RequireItemConfig = TaskIni.GetKeyValue(i, RequireItemConfig, "0");
			}
            int RewardDropID = TaskIni.FindKey(i, "RewardDropID");
            if (RewardDropID == -1) {
                m_Kernel.Trace("not find RewardDropID in Task.ini!");
                return false;
            } else {
				task.RewardDropID = Integer.valueOf(TaskIni.GetKeyValue(i, RewardDropID, "0"));
			}
            int RequireLevel = TaskIni.FindKey(i, "RequireLevel");
            if (RequireLevel == -1) {
                m_Kernel.Trace("not find RequireLevel in Task.ini!");
                return false;
            } else {
				task.RequireLevel = Integer.valueOf(TaskIni.GetKeyValue(i, RequireLevel, "0"));
			}
            int RequireSex = TaskIni.FindKey(i, "RequireSex");
            if (RequireSex == -1) {
                m_Kernel.Trace("not find RequireSex in Task.ini!");
                return false;
            } else {
				task.RequireSex = Integer.valueOf(TaskIni.GetKeyValue(i, RequireSex, "0"));
			}
            int RequireCountry = TaskIni.FindKey(i, "RequireCountry");
            if (RequireCountry == -1) {
                m_Kernel.Trace("not find RequireCountry in Task.ini!");
                return false;
            } else {
				task.RequireCountry = Integer.valueOf(TaskIni.GetKeyValue(i, RequireCountry, "0"));
			}
            int RequireJob = TaskIni.FindKey(i, "RequireJob");
            if (RequireJob == -1) {
                m_Kernel.Trace("not find RequireJob in Task.ini!");
                return false;
            } else {
				task.RequireJob = Integer.valueOf(TaskIni.GetKeyValue(i, RequireJob, "0"));
			}
            int RequireTeam = TaskIni.FindKey(i, "RequireTeam");
            if (RequireTeam == -1) {
                m_Kernel.Trace("not find RequireTeam in Task.ini!");
                return false;
            } else {
				task.RequireTeam = Integer.valueOf(TaskIni.GetKeyValue(i, RequireTeam, "0"));
			}
            int CompleteLevel = TaskIni.FindKey(i, "CompleteLevel");
            if (CompleteLevel == -1) {
                m_Kernel.Trace("not find CompleteLevel in Task.ini!");
                return false;
            } else {
				task.CompleteLevel = Integer.valueOf(TaskIni.GetKeyValue(i, CompleteLevel, "0"));
			}
            int RewardItem = TaskIni.FindKey(i, "RewardItem");
            if (RewardItem == -1) {
                m_Kernel.Trace("not find RewardItem in Task.ini!");
                return false;
            } else {
				task.RewardItem = TaskIni.GetKeyValue(i, RewardItem, "0");
			}
            int RewardMoney = TaskIni.FindKey(i, "RewardMoney");
            if (RewardMoney == -1) {
                m_Kernel.Trace("not find RewardMoney in Task.ini!");
                return false;
            } else {
				task.RewardMoney = TaskIni.GetKeyValue(i, RewardMoney, "0");
			}
            int RewardFood = TaskIni.FindKey(i, "RewardFood");
            if (RewardFood == -1) {
                m_Kernel.Trace("not find RewardFood in Task.ini!");
                return false;
            } else {
				task.RewardFood = Integer.valueOf(TaskIni.GetKeyValue(i, RewardFood, "0"));
			}
            int RewardExp = TaskIni.FindKey(i, "RewardExp");
            if (RewardExp == -1) {
                m_Kernel.Trace("not find RewardExp in Task.ini!");
                return false;
            } else {
				task.RewardExp = Integer.valueOf(TaskIni.GetKeyValue(i, RewardExp, "0"));
			}
            int RewardHono = TaskIni.FindKey(i, "RewardHono");
            if (RewardHono == -1) {
                m_Kernel.Trace("not find RewardHono in Task.ini!");
                return false;
            } else {
				task.RewardHono = Integer.valueOf(TaskIni.GetKeyValue(i, RewardHono, "0"));
			}
            int RewardScore = TaskIni.FindKey(i, "RewardScore");
            if (RewardScore == -1) {
                m_Kernel.Trace("not find RewardScore in Task.ini!");
                return false;
            } else {
				task.RewardScore = Integer.valueOf(TaskIni.GetKeyValue(i, RewardScore, "0"));
			}
            int Probability = TaskIni.FindKey(i, "Probability");
            if (Probability == -1) {
                m_Kernel.Trace("not find Probability in Task.ini!");
                return false;
            } else {
				task.Probability = Integer.valueOf(TaskIni.GetKeyValue(i, Probability, "0"));
			}
            int TaskLogicType = TaskIni.FindKey(i, "TaskLogicType");
            if (TaskLogicType == -1) {
                m_Kernel.Trace("not find TaskLogicType in Task.ini!");
                return false;
            } else {
				task.TaskLogicType = Integer.valueOf(TaskIni.GetKeyValue(i, TaskLogicType, "0"));
			}
           
            int IsRecycle = TaskIni.FindKey(i, "IsRecycle");
            if (IsRecycle == -1) {
                m_Kernel.Trace("not find IsRecycle in Task.ini!");
                return false;
            } else {
				task.IsRecycle = Integer.valueOf(TaskIni.GetKeyValue(i, IsRecycle, "0"));
			}
			//配置好了，加到hash表中
			m_HashTask.put(Integer.valueOf(TaskSect), task);

			//遍历subTask加到对应的task的sublist里面
            for (SubTask subTask : SubTaskList) {
				// Each task scans the whole subtask list, so subtasks whose ID matches no task are
				// never attached anywhere.
				if (subTask.ID == ID) {
					m_HashTask.get(ID).SubTaskList.add(subTask);
				}
			}
			//遍历DropItem加到对应的task的DropList
			for (TaskMonsterDropItem taskMonsterDropItem : TaskDropItemList) {
				// Drops attach the same way and stay in file order.
				if (taskMonsterDropItem.ID == ID) {
					m_HashTask.get(ID).MonsterDropItem.add(taskMonsterDropItem);
				}
			}
        }
        //对每个Task的SubTaskList排序
		for(Map.Entry<Integer, Task> entry: m_HashTask.entrySet()) {
            Task task = entry.getValue();
			if (task != null) {
                Collections.sort(task.SubTaskList);
			}
		}
		//读取在某些场景中属于例外的任务
		Ini ExceptTaskSceneIni = new Ini(ExceptTaskScenePath);
        if (!ExceptTaskSceneIni.LoadIniFile()) {
            m_Kernel.Trace(ExceptTaskScenePath + "load err!!");
            return false;
        }
        // Each section is one (SceneID, TaskID) pair, and pairs for the same scene append to one
        // list. Example: sections (7, 100) and (7, 101) give scene 7 the list [100, 101]. A
        // repeated pair is stored twice, and IsExceptTaskScene still reports it as one match.
        for (int k = 0; k < ExceptTaskSceneIni.GetSectionCount(); k++) {
			int SceneID = 0; int TaskID = 0;
			
          	int SceneIDIndex = ExceptTaskSceneIni.FindKey(k, "SceneID");
            if (SceneIDIndex == -1) {
                m_Kernel.Trace("not find SceneID in ExceptTaskScene.ini!");
                return false;
            } else {
				SceneID = Integer.valueOf(ExceptTaskSceneIni.GetKeyValue(k, SceneIDIndex, "0"));
            }

          	int TaskIDIndex = ExceptTaskSceneIni.FindKey(k, "TaskID");
            if (TaskIDIndex == -1) {
                m_Kernel.Trace("not find TaskID in ExceptTaskScene.ini!");
                return false;
            } else {
				TaskID = Integer.valueOf(ExceptTaskSceneIni.GetKeyValue(k, TaskIDIndex, "0"));
			}
			
			if (m_HashExceptSceneTask.containsKey(SceneID)){
				ArrayList<Integer> temp = m_HashExceptSceneTask.get(SceneID);
				if (temp != null){
					temp.add(TaskID);
					m_HashExceptSceneTask.put(SceneID, temp); //其实不加这一句也行
				}
			}
			else {
				ArrayList<Integer> temp = new ArrayList<Integer>();
				temp.add(TaskID);
				m_HashExceptSceneTask.put(SceneID, temp); //不存在的时候直接放进去
			}			
        }
		return true;
	}

	public void PrintTaskRec(FIXEDNESSID self) {
		// Delegates printing to the static TaskBaseRule instance.
		TaskBaseRule.m_This.PrintTaskRecord(self);
	}

	public void ClearTask(FIXEDNESSID player) {
		// Wipes only the accepted, completed and subtask-accepted records. TaskDayAccepted_Rec is
		// left as it is, so AddTask still sees day entries after this.
		m_Kernel.ClearRecord(player, RecordIndex.TaskAccepted_Rec);
		m_Kernel.ClearRecord(player, RecordIndex.TaskCompleted_Rec);
		m_Kernel.ClearRecord(player, RecordIndex.SubTaskAccepted_Rec);
		m_Kernel.SysInfo(player, 10, "cleartask success", null);
		m_Kernel.SysInfo(player, 10,  "       ", null);
	}

	/**
	 * Debug-style grant that skips the test, pre and accept phases and every rule except
	 * TaskBaseRule. It calls only that rule's OnAfterTaskAccept, with res holding a single 0 and
	 * no NPC, and reports to the player through SysInfo with type 10.
	 */
	public void AddTask(FIXEDNESSID player, int taskID) {
		Task task = GetTask(taskID);
		if(task == null){
			m_Kernel.SysInfo(player, 10,  taskID+" :taskID is not Exists", null);
			return ;
		}
		VarList var = new VarList();
		var.AddInt(0);
		// A task already present in column 0 of the day-accepted record is refused, whatever its
		// TaskBaseType.
		int row = m_Kernel.FindRecordInt(player, RecordIndex.TaskDayAccepted_Rec,  0,taskID);
		if(row > -1){
			m_Kernel.SysInfo(player, 10,  taskID+"Already has Accepted", null);
			return ;
		}
		// Only TaskBaseType 2 gets a day row (taskID, 0), appended at row -1, and a failed append
		// stops the grant. The row stays even when OnAfterTaskAccept then returns false.
		if (task.TaskBaseType == 2) {
		    VarList varDay = new VarList();
		    varDay.AddInt(taskID);
		    varDay.AddInt(0);
		    if (!m_Kernel.AddRecordRows(player, RecordIndex.TaskDayAccepted_Rec, -1, varDay)) {
		        return;
		    }
		}
		if(TaskBaseRule.m_This.OnAfterTaskAccept(player, task, var, null)){
			// On success the completed-record row for the task is deleted, so it no longer counts
			// as completed; FindRecordInt yields one row, so only that row is removed.
			int completeRow = m_Kernel.FindRecordInt(player, RecordIndex.TaskCompleted_Rec, 0,taskID);
			if(completeRow > -1){
				m_Kernel.DelRecordRows(player, RecordIndex.TaskCompleted_Rec, completeRow);
			}
			m_Kernel.SysInfo(player, 10,  taskID+" : Accepted", null);
		}
		m_Kernel.SysInfo(player, 10, "       ", null);
	}
	
	/**
	 * Unknown IDs return with no message. The text lists a subset of the loaded fields as "label:
	 * value" lines joined by newlines and is sent as one SysInfo of type 10.
	 */
	public void ShowTaskConfigInfo(FIXEDNESSID self, int taskID) {
		Task task = GetTask(taskID);
		if (task == null) {
			return;
		}
		String PropValue =
				"ID:     " +
				Integer.toString(taskID) + "\n" +
				"TaskScript:     " +
				task.TaskScript + "\n" +
			"TaskBaseType:     " +
				Integer.toString(task.TaskBaseType) + "\n" +
			"StartNpcMessageID:     " +
				task.StartNpcMessageID + "\n" +
			"SubmitNpcMessageID:     " +
				task.SubmitNpcMessageID + "\n" +
			"AcceptNpcConfig:     " +
				task.AcceptNpcConfig + "\n" +
			"AcceptNpcSceneID:     " +
				Integer.toString(task.AcceptNpcSceneID) + "\n" +
			"SubmitNpcConfig:     " +
				task.SubmitNpcConfig + "\n" +
			"SubmitNpcSceneID:     " +
				Integer.toString(task.SubmitNpcSceneID) + "\n" +
			"PreTaskID:     " +
				Integer.toString(task.PreTaskID) + "\n" +
			"NextTaskID:     " +
				Integer.toString(task.NextTaskID) + "\n" +
			"SubmitTaskTimeLong:     " +
				Integer.toString(task.SubmitTaskTimeLong) + "\n" +
			"AutoAcceptTask:     " +
				Integer.toString(task.AutoAcceptTask) + "\n" +
			"CanGiveup:     " +
				Integer.toString(task.CanGiveup) + "\n" +
			"CanAutoComplete:     " +
				Integer.toString(task.CanAutoComplete) + "\n" +
			"RequireAcceptTime:     " +
				Integer.toString(task.RequireAcceptTime) + "\n" +
			"RequireSubmitTime:     " +
				Integer.toString(task.RequireSubmitTime) + "\n" +
			"RequireItemConfig:     " +
				task.RequireItemConfig + "\n" +
			"RequireLevel:     " +
				Integer.toString(task.RequireLevel) + "\n" +
			"RequireSex:     " +
				Integer.toString(task.RequireSex) + "\n" +
			"RequireCountry:     " +
				Integer.toString(task.RequireCountry) + "\n" +
			"RequireJob:     " +
				Integer.toString(task.RequireJob) + "\n" +
			"RequireTeam:     " +
				Integer.toString(task.RequireTeam) + "\n" +
			"RewardItem:     " +
				task.RewardItem + "\n" +
			"RewardMoney:     " +
				task.RewardMoney + "\n" +
			"RewardExp:     " +
				Integer.toString(task.RewardExp) + "\n" +
			"RewardHono:     " +
				Integer.toString(task.RewardHono) + "\n" +
			"RewardEngry:     " +
				Integer.toString(task.RewardScore);
			m_Kernel.SysInfo(self,10, PropValue, null);
	}
	
}
