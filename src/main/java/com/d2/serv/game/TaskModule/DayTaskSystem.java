/*
 * Runs each player's daily task board. ThreadInitialize registers client message handlers and a
 * refresh heartbeat, and LoadResource builds lookup tables from two ini files and from
 * TaskSystem's task map. The board lives in TaskDayAccepted_Rec (task ID, board state), while
 * progress lives in TaskAccepted_Rec and SubTaskAccepted_Rec, which TaskSystem also uses. A
 * refresh drops completed and unaccepted board rows, then draws new tasks by nation, level band
 * and logic type with a weighted random pick. Handlers first apply the day rollover, then check
 * daily caps kept in player properties, then call TaskSystem to accept, complete or give up; all
 * state is static and reached through m_This, so Initialize must run before any handler.
 */
package com.d2.serv.game.TaskModule;

import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IDayTaskSystem;
import com.d2.serv.game.Interface.IMailSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID_INIT;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.game.TaskModule.TaskDefine.TaskErr;
import com.d2.serv.game.TaskModule.TaskInfo.SubTask;
import com.d2.serv.game.TaskModule.TaskInfo.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 日常任务的处理
 *
 */
public class DayTaskSystem implements IDayTaskSystem {

	/**
	 * An inclusive level band read from DayTaskLevelLib.ini and keyed by its section ID;
	 * GetLevelSectID matches a level when RequireMinLevel <= level <= RequireMaxLevel.
	 */
	private class DayTaskLevelInfo {
		int RequireMinLevel;
		int RequireMaxLevel;
	}

	/**
	 * One candidate task in the draw table, with its relative weight Probability as used by
	 * QuantSelectDayTask.
	 */
	private class DayTaskInfo {
		int taskID;
		int Probability;

		public DayTaskInfo(int taskID, int Probability) {
			this.taskID = taskID;
			this.Probability = Probability;
		}
	}

	/**
	 * The half-open slice [begin, end) of the running weight total that selects taskID during one
	 * QuantSelectDayTask draw.
	 */
	private class DayTaskProbabilityRound {
		int begin;
		int end;
		int taskID;
	}

	/**
	 * Each of these is overwritten by LoadResource from TaskPropCfg.ini; after loading,
	 * m_FlushDayTaskTime holds seconds, because the configured value is multiplied by 60.
	 */
	static int m_CanPerFlushDayTaskNum = 5;
	static int m_AcceptedDayTaskMaxNum = 5;
	static int m_PerShowDayTaskMaxNum = 10;
	static int m_PerDayCompleteTaskMax = 20;
	static int m_FlushDayTaskTime = 120;
	static int m_CanAcceptDayMinLevel = 11;
	static int m_FlushDayTaskCpaital = 8;
	static int m_HurryDayTaskCapital = 2;

	/**
	 * Values compared with Task fields: a TaskBaseType of 2 marks the flushable daily tasks this
	 * class handles, -1 turns off the level or nation check, and an IsRecycle of 1 keeps a task
	 * out of the draw.
	 */
	public static final int HurryFlushDayTaskType = 1;
	public static final int CommonFlushDayTaskType = 2;
	public static final int NOTREQUIRELIMIT = -1;
	public static final int NotRecycleTaskType = 0;
	public static final int NeedRecycleTaskType = 1;
	static IKernel m_Kernel = null;
	static ICapitalSystem m_CapitalSystem = null;
	static IMailSystem m_MailSystem = null;
	/**
	 * Set in Initialize; every static callback reaches instance methods through this reference.
	 */
	public static DayTaskSystem m_This = null;

	/**
	 * Level band ID to band, filled from DayTaskLevelLib.ini.
	 */
	static HashMap<Integer, DayTaskLevelInfo> m_HashDayTaskLevelInfo = new HashMap<Integer, DayTaskLevelInfo>();
	/**
	 * Draw table keyed by nation (0 to 4), then by level band ID, then by TaskLogicType, ending in
	 * the weighted candidate list for that combination.
	 */
	static HashMap<Integer, HashMap<Integer, HashMap<Integer, ArrayList<DayTaskInfo>>>> m_HashFlushDayTaskInfo = new HashMap<Integer, HashMap<Integer, HashMap<Integer, ArrayList<DayTaskInfo>>>>();
	/**
	 * Logic types from which GetRandomLogicDayTaskType picks one per draw; LoadResource appends
	 * them.
	 */
	static ArrayList<Integer> m_TaskLogicTypeList = new ArrayList<Integer>();

	@Override
	public boolean Initialize(IKernel kernel) {
		// Stores the kernel and this instance for the static handlers, and looks up the capital
		// and mail modules by name.
		m_Kernel = kernel;
		m_This = this;
		m_CapitalSystem = (ICapitalSystem) m_Kernel.FindModule("CapitalSystem");
		m_MailSystem = (IMailSystem)m_Kernel.FindModule("MailSystem");
		return false;
	}

	@Override
	public boolean ThreadInitialize(IKernel kernel) {
		// Handlers are bound by method name, so renaming any static handler below breaks its
		// registration without a compile error.
		m_Kernel.AddCallBack("Player", "OnLoadAfter", 4, getClass(), "OnPlayerLoadAfter");

		// 手动刷新日常任务
		m_Kernel.AddCustom(100, 3, getClass(), "OnCustomFlushDayTask");
		// 立即完成日常任务
		m_Kernel.AddCustom(101, 3, getClass(), "OnCustomHurryCompleteDayTask");
		// 自动完成日常任务
		m_Kernel.AddCustom(102, 3, getClass(), "OnCustomAutoCompleteDayTask");
		// 领取任务奖励
		m_Kernel.AddCustom(103, 3, getClass(), "OnCustomRewardDayTask");
		// 放弃日常任务
		m_Kernel.AddCustom(104, 3, getClass(), "OnCustomGiveUpDayTask");

		// 接受日常任务
		m_Kernel.AddCustom(105, 3, getClass(), "OnCustomAcceptDayTask");
		// 客户端请求打开任务对话框
		m_Kernel.AddCustom(111, 3, getClass(), "OnCustomOpenTaskDialog");

		// 外部任务直接完成周环任务
		m_Kernel.AddCustom(108, 3, getClass(), "OnCustomTaskAutoFinish");

		// Heartbeat ID 2 is the same ID that the FindHeartBeat, RemoveHeartBeat and
		// AddClientHeartBeatCount calls further down use for the per-player refresh timer.
		m_Kernel.DeclareHeart(2, getClass(), "H_DayTaskFlushkHeart");
		// A load failure is only traced, so the handlers still run with the default limits and
		// with whatever tables were built before the failure.
		if (!LoadResource()) {
			m_Kernel.Trace("DayRule LoadResource fail");
		}
		return false;
	}
	@Override
	public boolean Destroy() {
		return false;

	}
	
	
	/**
	 *  计算玩家已接受但未完成的日常任务数
	 * @param self
	 * @return 未完成的日常任务数
	 */
	int GetUnCompleteTaskPer(FIXEDNESSID self) {

		// Reads column 0 (task ID) and column 1 (state) of each accepted row and counts daily
		// tasks in state 1 or 2; a row whose task ID TaskSystem doesn't know is skipped.
		int UnCompleteTaskNum = 0;
		int LastDayTaskCount = m_Kernel.GetRecordRows(self, RecordIndex.TaskAccepted_Rec);
		for (int i = 0; i < LastDayTaskCount; i++) {
			int taskID = m_Kernel.QueryRecordInt(self, RecordIndex.TaskAccepted_Rec, i, 0);
			Task task = TaskSystem.m_This.GetTask(taskID);
			if (task != null)
				if (task.TaskBaseType == DayTaskSystem.CommonFlushDayTaskType) {
					// 状态=接受or待提交
					int taskState = m_Kernel.QueryRecordInt(self, RecordIndex.TaskAccepted_Rec, i, 1);
					if (taskState == 1 || taskState == 2)
						UnCompleteTaskNum++;
				}
		}
		return UnCompleteTaskNum;
	}

	/**
	 * Applies the day rollover: when the stored day stamp differs from LogicTool.GetTaday, it
	 * zeroes the completed count and reseeds the accepted count with tasks still in progress, so
	 * they keep counting toward the cap. Example: accepted daily tasks in states 1, 2 and 3 give
	 * an AcceptedDayTaskNum of 2.
	 */
	void UpdataDayTaskCompleteNum(FIXEDNESSID self) {
		int time = m_Kernel.QueryInt(self, PropertyIndex.TaskPerDayFlush);
		int zreoTime = LogicTool.GetTaday(m_Kernel);

		// 若日期改变,则清零玩家每日完成任务数量
		if (zreoTime != time) {
			m_Kernel.SetInt(self, PropertyIndex.TaskPerDayFlush, zreoTime);
			m_Kernel.SetInt(self, PropertyIndex.CompletedDayTaskNum, 0);

			// 计算当前已经接受但是未完成的任务数
			int PerDayCount = m_This.GetUnCompleteTaskPer(self);

			// 将计算后的任务数插入
			m_Kernel.SetInt(self, PropertyIndex.AcceptedDayTaskNum, PerDayCount);
		}
	}

	// 玩家加载之后判断是否有过期的每日任务
	public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
		// 检测玩家等级
		if (m_Kernel.QueryInt(self, PropertyIndex.Level) < m_CanAcceptDayMinLevel)
			return 1;
		// 检测日期是否改变
		m_This.UpdataDayTaskCompleteNum(self);

		// 检测日常任务是否可以刷新
		int nowTime = m_Kernel.GetGameWorldNow();
		// Under the refresh interval, heartbeat 2 is scheduled for the remaining time in
		// milliseconds. Example: a 7200-second interval with 7000 elapsed gives 200 * 1000 =
		// 200000 ms. A stamp of 0 blocks the immediate flush, and an elapsed time exactly equal to
		// the interval does neither.
		int LastOpenTaskDialogTime = m_Kernel.QueryInt(self, PropertyIndex.LastOpenTaskDialogTime);
		if (nowTime - LastOpenTaskDialogTime < m_FlushDayTaskTime) {
			// 若不能刷新,则启动心跳刷新
			m_Kernel.AddClientHeartBeatCount(self, 2,
					(m_FlushDayTaskTime - (nowTime - LastOpenTaskDialogTime)) * 1000, 1);
		} else if (LastOpenTaskDialogTime != 0 && nowTime - LastOpenTaskDialogTime > m_FlushDayTaskTime) {
			m_This.FlushDayTask(self);
		}
		return 1;
	}

	/**
	 * Returns false only at the level gate, which makes OnCustomFlushDayTask skip its charge.
	 * Otherwise it stamps the dialog time, refreshes, and restarts a running heartbeat 2 with the
	 * full interval so the next automatic refresh counts from now.
	 */
	public boolean HurryFlushDayTask(FIXEDNESSID self) {
		if (m_Kernel.QueryInt(self, PropertyIndex.Level) < m_CanAcceptDayMinLevel)
			return false;
		int nowTime = m_Kernel.GetGameWorldNow();
		m_Kernel.SetInt(self, PropertyIndex.LastOpenTaskDialogTime, nowTime);
		m_This.FlushDayTask(self);

		// 重新定时刷新任务
		if (m_Kernel.FindHeartBeat(self, 2)) {
			if (m_Kernel.RemoveHeartBeat(self, 2)) {
				m_Kernel.AddClientHeartBeatCount(self, 2, m_FlushDayTaskTime * 1000,
						1);
			}
		}

		return true;
	}

	// 花费资金手动刷新日常任务
	public static int OnCustomFlushDayTask(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
		// Expects one int, the capital type, and accepts only 2 or 3. It checks that CanDecCapital
		// reports at least the cost before refreshing, and takes the capital only after
		// HurryFlushDayTask succeeds.
		if (args.Size() != 1)
			return 1;

		int CapitalType = args.IntValue(0);
		if (CapitalType != 2 && CapitalType != 3)
			return 1;
		if (m_CapitalSystem.CanDecCapital(self, CapitalType, m_FlushDayTaskCpaital, 9) < m_FlushDayTaskCpaital) {
			m_Kernel.SysInfo(self, 2, TaskErr.Task_Err_CapitalTypeNotEnough, null);
			return 1;
		}

		if (m_This.HurryFlushDayTask(self))
			m_CapitalSystem.DecCapital(self, CapitalType, m_FlushDayTaskCpaital, 9, "");
		return 1;
	}

	/**
	 * 刷新日常任务
	 * @param self 用户标识
	 */
	public void FlushDayTask(FIXEDNESSID self) {
		// 统计已完成，未接受、未刷新的任务数
		int CompletedNum = 0;
		// On the board, state 0 is not yet accepted and 3 is completed; every other state counts
		// as in progress.
		int NotAcceptNum = 0;
		int NotFlushNum = 0;
		int CurFlushDayCount = m_CanPerFlushDayTaskNum;
		int LastDayTaskCount = m_Kernel.GetRecordRows(self, RecordIndex.TaskDayAccepted_Rec);
		for (int i = 0; i < LastDayTaskCount; i++) {
			// 任务id
			int taskID = m_Kernel.QueryRecordInt(self, RecordIndex.TaskDayAccepted_Rec, i, 0);
			Task task = TaskSystem.m_This.GetTask(taskID);
			if (task != null) {
				if (task.TaskBaseType == DayTaskSystem.CommonFlushDayTaskType) {
					int taskState = m_Kernel.QueryRecordInt(self, RecordIndex.TaskDayAccepted_Rec, i, 1);
					if (taskState == 0)
						NotAcceptNum++;
					else if (taskState == 3)
						CompletedNum++;
					else
						NotFlushNum++;
				}
			}
		}

		// 清除已完成和未接受的任务
		int CompleteTotalRows = m_Kernel.GetRecordRows(self, RecordIndex.TaskDayAccepted_Rec);
		// After each deletion, i and the bound go down by one so that the row shifted into
		// position i is still checked.
		for (int i = 0; i < CompleteTotalRows; i++) {
			int state = m_Kernel.QueryRecordInt(self, RecordIndex.TaskDayAccepted_Rec, i, 1);
			if (state == 3 || state == 0) {
				// 删除记录
				m_Kernel.DelRecordRows(self, RecordIndex.TaskDayAccepted_Rec, i);
				i--;
				CompleteTotalRows--;
			}
		}

		// The counts come from before the deletions, so if more than m_PerShowDayTaskMaxNum daily
		// rows existed (for example 11 > 10), no new tasks are drawn even though completed and
		// unaccepted rows were already removed.
		if (CompletedNum + NotAcceptNum + NotFlushNum > m_PerShowDayTaskMaxNum)
			return;

		// Makes up to m_CanPerFlushDayTaskNum draws; a draw returning 0 adds nothing. The row
		// count is re-read on each pass because every append grows the board, and appends stop
		// once it reaches m_PerDayCompleteTaskMax rows.
		for (int i = 0; i < CurFlushDayCount; i++) {
			int taskID = RandomDayTask(self);
			if (taskID > 0) {
				VarList var = new VarList();
				var.AddInt(taskID);
				// 状态 0表示未接受
				var.AddInt(0);
				
				int rows = m_Kernel.GetRecordRows(self, RecordIndex.TaskDayAccepted_Rec);
				// 日常任务表的行数少于每天完成任务的最大数量时才添加
				if (rows < m_PerDayCompleteTaskMax) {
					m_Kernel.AddRecordRows(self, RecordIndex.TaskDayAccepted_Rec, -1, var);
				}
			}
		}
	}

	/**
	 * Expects the task ID and a capital type (2 or 3). It checks funds, task type,
	 * CanAutoComplete, board presence, daily completions and accepted state (1), then marks the
	 * task pending submission and charges m_HurryDayTaskCapital. CompletedDayTaskNum is raised
	 * later, by OnCustomRewardDayTask.
	 */
	public static int OnCustomHurryCompleteDayTask(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
		if (args.Size() != 2) {
			return 1;
		}
		// 检测日期
		m_This.UpdataDayTaskCompleteNum(self);

		int CapitalType = args.IntValue(1);
		// 检测用户资金
		if (CapitalType != 2 && CapitalType != 3) {
			return 1;
		}

		if (m_CapitalSystem.CanDecCapital(self, CapitalType, m_HurryDayTaskCapital, 10) < m_HurryDayTaskCapital) {
			m_Kernel.SysInfo(self, 2, "Task_Err_CapitalTypeNotEnough", null);
			return 1;
		}

		int taskID = args.IntValue(0);
		// 任务是否存在
		Task task = TaskSystem.m_This.GetTask(taskID);
		if (task == null)
			return 1;

		// 任务类型
		if (task.TaskBaseType != DayTaskSystem.CommonFlushDayTaskType)
			return 1;
		// 任务是否可以加速完成
		if (task.CanAutoComplete == 0)
			return 1;

		// 玩家现在的日常任务列表中是否存在该任务
		if (!m_This.IsExistsDayTask(self, taskID))
			return 1;

		// The task must be both on the board and in TaskAccepted_Rec; the row found here is the
		// one updated below.
		int row = m_Kernel.FindRecordInt(self, RecordIndex.TaskAccepted_Rec, 0, taskID);
		if (row < 0)
			return 1;

		// 是否完成任务超过限制
		int CompletedDayTaskNum = m_Kernel.QueryInt(self, PropertyIndex.CompletedDayTaskNum);
		if (CompletedDayTaskNum >= DayTaskSystem.m_PerDayCompleteTaskMax)
			return 1;
		// 任务是否已接受
		int taskState = m_Kernel.QueryRecordInt(self, RecordIndex.TaskAccepted_Rec, row, 1);
		if (taskState != 1)
			return 1;

		// 加为已提交
		m_Kernel.SetRecordInt(self, RecordIndex.TaskAccepted_Rec, row, 3, 2);
		m_Kernel.SetRecordInt(self, RecordIndex.TaskAccepted_Rec, row, 1, 2);

		// 子任务完成
		int subRows = m_Kernel.GetRecordRows(self, RecordIndex.SubTaskAccepted_Rec);
		for (int i = 0; i < subRows; i++) {
			int CurTaskID = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 0);
			if (CurTaskID == taskID) {
				// Column 1 of each matching subtask row is set to 1 for every subtask of this
				// task.
				m_Kernel.SetRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 1, 1);
			}
		}

		// 减资金
		m_CapitalSystem.DecCapital(self, CapitalType, m_HurryDayTaskCapital, 10, "");
		return 1;

	}

	// 获取当前自动提交任务数量
	public int CurrentAutoCompleteTaskCount(FIXEDNESSID self) {
		int count = 0;
		int taskRows = m_Kernel.GetRecordRows(self, RecordIndex.TaskAccepted_Rec);
		for (int i = 0; i < taskRows; i++) {
			int taskID = m_Kernel.QueryRecordInt(self, RecordIndex.TaskAccepted_Rec, i, 0);
			Task task = TaskSystem.m_This.GetTask(taskID);
			if (task == null || task.TaskBaseType != DayTaskSystem.CommonFlushDayTaskType)
				continue;
			int state = m_Kernel.QueryRecordInt(self, RecordIndex.TaskAccepted_Rec, i, 1);
			int CompleteType = m_Kernel.QueryRecordInt(self, RecordIndex.TaskAccepted_Rec, i, 3);
			if (CompleteType == 1) {
				if (state == 1) {
					// 计算是否达到任务完成
					int AcceptTime = m_Kernel.QueryRecordInt(self, RecordIndex.TaskAccepted_Rec, i, 2);
					int NowTime = m_Kernel.GetGameWorldNow();

					if (NowTime - AcceptTime < task.SubmitTaskTimeLong) {
						count++;
					}
				}
			}
		}

		return count;
	}

	/**
	 * Expects the task ID. If the task is already accepted (state 1), it is switched to a timed
	 * auto-completion by setting column 3 to 1 and the column 2 timestamp to now. Otherwise the
	 * board entry is accepted with a parameter of 1. A running timed task blocks the request and
	 * triggers the hint FeedBack_Task_002.
	 */
	public static int OnCustomAutoCompleteDayTask(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
		if (args.Size() != 1)
			return 1;

		// 检测日期
		m_This.UpdataDayTaskCompleteNum(self);

		int taskID = args.IntValue(0);
		// 任务是否存在
		Task task = TaskSystem.m_This.GetTask(taskID);
		if (task == null)
			return 1;

		// 任务是否属于日常任务
		if (task.TaskBaseType != DayTaskSystem.CommonFlushDayTaskType)
			return 1;
		// 任务是否支持自动完成
		if (task.CanAutoComplete == 0) {
			return 1;
		}

		// 用户的日常任务列表中是否存在任务
		if (!m_This.IsExistsDayTask(self, taskID))
			return 1;

		// 判断自动提交的数量
		if (m_This.CurrentAutoCompleteTaskCount(self) > 0) {
			m_Kernel.SysInfo(self, 2, "FeedBack_Task_002", new VarList());
			return 1;
		}

		// 已接受的任务改为自动完成
		int taskRow = m_Kernel.FindRecordInt(self, RecordIndex.TaskAccepted_Rec, 0, task.ID);
		if (taskRow > -1) {
			// 处于接收的状态
			int state = m_Kernel.QueryRecordInt(self, RecordIndex.TaskAccepted_Rec, taskRow, 1);
			if (state == 1) {
				// 是否超过最大数量
				int CompletedDayTaskNum = m_Kernel.QueryInt(self, PropertyIndex.CompletedDayTaskNum);
				if (CompletedDayTaskNum >= DayTaskSystem.m_PerDayCompleteTaskMax)
					return 1;

				m_Kernel.SetRecordInt(self, RecordIndex.TaskAccepted_Rec, taskRow, 3,
						1);
				m_Kernel.SetRecordInt(self, RecordIndex.TaskAccepted_Rec, taskRow, 2,
						m_Kernel.GetGameWorldNow());
				return 1;
			}
		}

		// 是否超过任务接受数量限制
		if (!m_This.CheckAcceptedDayTaskCount(self)) {
			return 1;
		}

		// 接取任务
		int DayRow = m_Kernel.FindRecordInt(self, RecordIndex.TaskDayAccepted_Rec,
				0, task.ID);
		int DayState = m_Kernel.QueryRecordInt(self, RecordIndex.TaskDayAccepted_Rec, DayRow,
				1);
		// 接受的状态（未接受、接受、完成、未刷新）
		if (DayState == 0) {
			// 是否超过上限
			int AcceptedDayTaskNum = m_Kernel.QueryInt(self, PropertyIndex.AcceptedDayTaskNum);
			if (AcceptedDayTaskNum >= m_PerDayCompleteTaskMax) {
				m_Kernel.SysInfo(self, 2, "FeedBack_Task_003", new VarList());
				return 1;
			}

			// 是否超过最大数量
			int CompletedDayTaskNum = m_Kernel.QueryInt(self, PropertyIndex.CompletedDayTaskNum);
			if (CompletedDayTaskNum >= m_PerDayCompleteTaskMax)
				return 1;

			VarList var = new VarList();
			// The first value passed to TryAcceptTask is 1 here, while OnCustomAcceptDayTask
			// passes 0 for a plain accept.
			var.AddInt(1);
			if (TaskSystem.m_This.TryAcceptTask(self, taskID, var, FIXEDNESSID_INIT.FIXEDNESSID_INIT())) {
				// 是否超上限
				int acceptedDayTaskNum = m_Kernel.QueryInt(self, PropertyIndex.AcceptedDayTaskNum);
				// The increment stops at m_PerDayCompleteTaskMax, so the counter never goes above
				// the daily cap.
				if (acceptedDayTaskNum < DayTaskSystem.m_PerDayCompleteTaskMax)
					m_Kernel.IncInt(self, PropertyIndex.AcceptedDayTaskNum, 1);
			}
		}

		return 1;
	}

	/**
	 * SelectType must be 0 to 3. Type 0 is free, and types 1 to 3 need a TaskGrade of at least 2
	 * and enough capital: 1 of type 2, 1 of type 3, or 1000 of type 0. The amounts must match
	 * those in DecRewardDayTaskCapital, which takes them after a successful completion.
	 */
	boolean CheckSelectTaskRewardType(FIXEDNESSID self, Task task, int SelectType) {
		if (SelectType < 0 || SelectType > 3)
			return false;
		if (SelectType != 0) {
			if (task.TaskGrade < 2)
				return false;
		}

		switch (SelectType) {
		case 0:
			break;
		case 1:
			if (m_CapitalSystem.CanDecCapital(self, 2, 1,
					73) < 1)
				return false;
			break;
		case 2:
			if (m_CapitalSystem.CanDecCapital(self, 3, 1,
					73) < 1)
				return false;
			break;
		case 3:
			if (m_CapitalSystem.CanDecCapital(self, 0, 1000,
					73) < 1000)
				return false;
			break;
		}
		return true;
	}

	/**
	 * Takes the capital that CheckSelectTaskRewardType checked for the same SelectType; type 0 and
	 * any other value take nothing.
	 */
	void DecRewardDayTaskCapital(FIXEDNESSID self, int SelectType) {
		switch (SelectType) {
		case 1:
			m_CapitalSystem.DecCapital(self, 2, 1,
					73, "");
			break;
		case 2:
			m_CapitalSystem.DecCapital(self, 3, 1,
					73, "");
			break;
		case 3:
			m_CapitalSystem.DecCapital(self, 0, 1000,
					73, "");
			break;
		default:
			break;
		}
	}

	/**
	 * 提交对话框发来的任务完成请求
	 *
	 */
	public static int OnCustomRewardDayTask(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
		// Expects the task ID and a reward SelectType. The reward choice is checked before the day
		// rollover, and the task must be on the board and pending submission (state 2). A timed
		// task (complete type 1) must also have run for SubmitTaskTimeLong seconds since column 2.
		if (args.Size() != 2)
			return 1;

		int taskID = args.IntValue(0);
		// 任务是否存在
		Task task = TaskSystem.m_This.GetTask(taskID);
		if (task == null) {
			return 1;
		}

		// 任务类型
		if (task.TaskBaseType != DayTaskSystem.CommonFlushDayTaskType)
			return 1;

		int SelectType = args.IntValue(1);
		if (!m_This.CheckSelectTaskRewardType(self, task, SelectType))
			return 1;

		// 检测日期
		m_This.UpdataDayTaskCompleteNum(self);

		// 用户的日常任务列表中是否存在任务
		if (!m_This.IsExistsDayTask(self, taskID))
			return 1;

		int taskAcceptedRow = m_Kernel.FindRecordInt(self, RecordIndex.TaskAccepted_Rec, 0, taskID);
		if (taskAcceptedRow < 0) {
			return 1;
		}

		// 判断是否是待提交的状态
		int taskState = m_Kernel.QueryRecordInt(self, RecordIndex.TaskAccepted_Rec, taskAcceptedRow, 1);
		if (taskState != 2)
			return 1;

		// 自动完成的任务需达到提交时长
		int CompleteType = m_Kernel.QueryRecordInt(self, RecordIndex.TaskAccepted_Rec, taskAcceptedRow, 3);
		if (1 == CompleteType) {
			int taskAcceptTime = m_Kernel.QueryRecordInt(self, RecordIndex.TaskAccepted_Rec, taskAcceptedRow,
					2);
			int taskRuquireTime = task.SubmitTaskTimeLong;
			int nowTime = m_Kernel.GetGameWorldNow();
			// Example: accepted at 1000 with a required time of 600 is rejected at 1599 (599 <
			// 600) and passes at 1600. OnCustomTaskAutoFinish uses <=, so it needs 1601.
			if (nowTime - taskAcceptTime < taskRuquireTime)
				return 1;
		}
		
		VarList var = new VarList();
		// TryCompleteTask receives the complete type, -1, and the chosen reward type, in that
		// order.
		var.AddInt(CompleteType);
		var.AddInt(-1);
		var.AddInt(SelectType);
		if (TaskSystem.m_This.TryCompleteTask(self, taskID, var, FIXEDNESSID_INIT.FIXEDNESSID_INIT())) {
			// The board row is marked completed (3), the completion count goes up, command 255 is
			// sent and the reward cost is charged only when the board row is found after a
			// successful completion.
			int DayRow = m_Kernel.FindRecordInt(self, RecordIndex.TaskDayAccepted_Rec, 0, taskID);
			if (DayRow > -1) {
				// 提交任务
				m_Kernel.SetRecordInt(self, RecordIndex.TaskDayAccepted_Rec, DayRow, 1, 3);
				// 完成的数量累加1
				m_Kernel.IncInt(self, PropertyIndex.CompletedDayTaskNum, 1);

				// 刷新任务面板
				m_Kernel.Command(self, 255, null);
				m_This.DecRewardDayTaskCapital(self, SelectType);
			}
		}
		return 1;
	}

	/**
	 * 放弃接受的任务，日常任务做特殊处理
	 *
	 */
	public static int OnCustomGiveUpDayTask(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
		// Reads the task ID from the first argument. Only after TaskSystem.GiveupTask succeeds
		// does the board row go back to state 0, which lets the task be accepted again;
		// AcceptedDayTaskNum then drops by one but never below 0.
		int taskID = args.IntValue(0);
		// 任务是否存在
		Task task = TaskSystem.m_This.GetTask(taskID);
		if (task == null) {
			return 1;
		}

		// 任务类型
		if (task.TaskBaseType != DayTaskSystem.CommonFlushDayTaskType)
			return 1;

		// 用户的日常任务列表中是否存在任务
		if (!m_This.IsExistsDayTask(self, taskID))
			return 1;

		if (TaskSystem.m_This.GiveupTask(self, taskID, new VarList(), FIXEDNESSID_INIT.FIXEDNESSID_INIT())) {
			// 设置任务为未接取的状态
			int deleteRow = m_Kernel.FindRecordInt(self, RecordIndex.TaskDayAccepted_Rec, 0, task.ID);
			if (deleteRow >= 0) {
				m_Kernel.SetRecordInt(self, RecordIndex.TaskDayAccepted_Rec, deleteRow, 1, 0);
				if (task.TaskBaseType == DayTaskSystem.CommonFlushDayTaskType) {
					int AcceptedDayTaskNum = m_Kernel.QueryInt(self, PropertyIndex.AcceptedDayTaskNum);
					if (AcceptedDayTaskNum > 0)
						m_Kernel.IncInt(self, PropertyIndex.AcceptedDayTaskNum, -1);
				}
			}
		}

		return 1;
	}

	/**
	 * 玩家主动申请接受某个任务
	 *
	 */
	public static int OnCustomAcceptDayTask(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
		// Expects the task ID. The checks run in order: the task is daily, the rollover is
		// applied, the task is on the board, fewer than m_AcceptedDayTaskMaxNum tasks are in
		// progress, the daily accept cap is not reached (FeedBack_Task_003 otherwise), and the
		// board state is 0.
		if (args.Size() != 1)
			return 1;

		int taskID = args.IntValue(0);
		// 任务是否存在
		Task task = TaskSystem.m_This.GetTask(taskID);
		if (task == null) {
			return 1;
		}

		// 任务类型
		if (task.TaskBaseType != DayTaskSystem.CommonFlushDayTaskType)
			return 1;
		// 是否当日
		m_This.UpdataDayTaskCompleteNum(self);

		// 用户的日常任务列表中是否存在该任务
		if (!m_This.IsExistsDayTask(self, taskID))
			return 1;

		// 是否超过任务接受数量限制
		if (!m_This.CheckAcceptedDayTaskCount(self)) {
			return 1;
		}

		// 是否接受任务超过限制
		int AcceptedDayTaskNum = m_Kernel.QueryInt(self, PropertyIndex.AcceptedDayTaskNum);
		if (AcceptedDayTaskNum >= m_PerDayCompleteTaskMax) {
			// 添加错误提示信息
			m_Kernel.SysInfo(self, 2, "FeedBack_Task_003", new VarList());
			return 1;
		}
		
		int dayRow = m_Kernel.FindRecordInt(self, RecordIndex.TaskDayAccepted_Rec, 0, task.ID);
		// A board state other than 0 means the task is already accepted or completed, so a
		// repeated accept request does nothing.
		int DayState = m_Kernel.QueryRecordInt(self, RecordIndex.TaskDayAccepted_Rec, dayRow, 1);
		if (DayState != 0)
			return 1;

		VarList var = new VarList();
		var.AddInt(0);
		// AcceptedDayTaskNum goes up only when TaskSystem accepts the task, and never above
		// m_PerDayCompleteTaskMax.
		if (TaskSystem.m_This.TryAcceptTask(self, taskID, var, FIXEDNESSID_INIT.FIXEDNESSID_INIT())) {
			int acceptedDayTaskNum = m_Kernel.QueryInt(self, PropertyIndex.AcceptedDayTaskNum);
			if (acceptedDayTaskNum < m_PerDayCompleteTaskMax)
				m_Kernel.IncInt(self, PropertyIndex.AcceptedDayTaskNum, 1);
			return 1;
		}
		return 1;
	}

	/**
	 * Heartbeat 2 refreshes the board while the player is under the daily accept cap. When count
	 * reaches 0, the dialog stamp is reset to 0, so OnPlayerLoadAfter skips its immediate refresh
	 * and the next dialog open (now minus 0 being at least the interval) starts a new timer.
	 */
	public static void H_DayTaskFlushkHeart(FIXEDNESSID self, Long time, Integer count) {
		if (m_Kernel.QueryInt(self, PropertyIndex.AcceptedDayTaskNum) < m_PerDayCompleteTaskMax) {
			m_This.FlushDayTask(self);
			if (count == 0)
				m_Kernel.SetInt(self, PropertyIndex.LastOpenTaskDialogTime, 0);
		}
	}

	/**
	 * 客户端请求打开任务对话框
	 *
	 */
	public static int OnCustomOpenTaskDialog(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
		// 检测玩家等级
		if (m_Kernel.QueryInt(self, PropertyIndex.Level) < m_CanAcceptDayMinLevel) {
			// An empty board is filled before the rollover check. Then, if the interval has
			// passed, the dialog time is stamped and heartbeat 2 is started unless it is already
			// running. The weekly score rollover runs on every open.
			return 1;
		}

		// 日常任务是否已经刷出
		int DayRecRows = m_Kernel.GetRecordRows(self, RecordIndex.TaskDayAccepted_Rec);
		if (DayRecRows == 0)
			m_This.FlushDayTask(self);
		// 检测日期
		m_This.UpdataDayTaskCompleteNum(self);
		// 检测心跳刷新
		int nowTime = m_Kernel.GetGameWorldNow();
		int LastOpenTaskDialogTime = m_Kernel.QueryInt(self, PropertyIndex.LastOpenTaskDialogTime);
		if (nowTime - LastOpenTaskDialogTime >= m_FlushDayTaskTime) {
			m_Kernel.SetInt(self, PropertyIndex.LastOpenTaskDialogTime, nowTime);

			// 检测是否有启动刷新日常任务心跳
			if (!m_Kernel.FindHeartBeat(self, 2))
				m_Kernel.AddClientHeartBeatCount(self, 2,
						m_FlushDayTaskTime * 1000, 1);
		}

		// 每周分数监测
		m_This.FlushTaskScore(self);

		return 1;
	}

	// 刷新每周完成周环任务分数
	public void FlushTaskScore(FIXEDNESSID self) {
		// 获取今天是第几周
		int nowTime = m_Kernel.GetGameWorldNow();
		int nowWeek = LogicTool.GetWeekOfYear(nowTime);

		int TaskPerWeekFlush = m_Kernel.QueryInt(self, PropertyIndex.TaskPerWeekFlush);
		// 判断周是否改变
		if (TaskPerWeekFlush != nowWeek) {
			// 获取当前任务分数
			int CurTaskScore = m_Kernel.QueryInt(self, PropertyIndex.CurWeekTaskScore);
			// 清除周积分
			m_Kernel.SetInt(self, PropertyIndex.CurWeekTaskScore, 0);
			m_Kernel.IncInt(self, PropertyIndex.Honor, CurTaskScore);

			// 设置积分刷新时间
			m_Kernel.SetInt(self, PropertyIndex.TaskPerWeekFlush, nowWeek);

			// 通过邮件通知上周完成周环任务数量
			if (TaskPerWeekFlush != 0) {
				if (CurTaskScore > 0) {
					String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
					VarList mVar = new VarList();
					mVar.AddInt(10);
					mVar.AddInt(CurTaskScore);
					mVar.AddInt(10);
					mVar.AddInt(CurTaskScore);

					m_MailSystem.SendSystemHintMail(selfName, "Mail_Task", "TaskMail_0001", mVar, 1);
				}
			}
		}
	}
	
	// 外部系统请求完成日常任务
	public static int OnCustomTaskAutoFinish(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
		// Completes a timed daily task for another system: it must be in TaskAccepted_Rec, the
		// daily completion count must be under the cap, it must be accepted (state 1) with
		// complete type 1, and its timer must be strictly exceeded. It then becomes pending
		// submission, with its subtasks marked, at no cost.
		int taskID = args.IntValue(0);
		// 任务是否存在
		Task task = TaskSystem.m_This.GetTask(taskID);
		if (task == null)
			return 1;

		// 任务类型
		if (task.TaskBaseType != DayTaskSystem.CommonFlushDayTaskType)
			return 1;

		// 任务是否存在于列表中
		int taskRow = m_Kernel.FindRecordInt(self, RecordIndex.TaskAccepted_Rec, 0, taskID);
		if (taskRow < 0) {
			return 1;
		}
				
		int CompletedDayTaskNum = m_Kernel.QueryInt(self, PropertyIndex.CompletedDayTaskNum);
		if (CompletedDayTaskNum >= DayTaskSystem.m_PerDayCompleteTaskMax)
			return 1;

		// 自动完成的任务需超过提交时长
		int CompleteType = m_Kernel.QueryRecordInt(self, RecordIndex.TaskAccepted_Rec, taskRow, 3);
		if (1 == CompleteType) {
			int taskAcceptTime = m_Kernel.QueryRecordInt(self, RecordIndex.TaskAccepted_Rec, taskRow,
					2);
			int taskRuquireTime = task.SubmitTaskTimeLong;
			int nowTime = m_Kernel.GetGameWorldNow();
			// Example: accepted at 1000 with a SubmitTaskTimeLong of 600 is rejected at 1600 and
			// passes at 1601.
			if (nowTime - taskAcceptTime <= taskRuquireTime)
				return 1;
		}

		int taskState = m_Kernel.QueryRecordInt(self, RecordIndex.TaskAccepted_Rec, taskRow, 1);
		int completType = m_Kernel.QueryRecordInt(self, RecordIndex.TaskAccepted_Rec, taskRow, 3);
		// 符合下面条件,直接完成任务
		if (taskState == 1 && completType == 1) {
			// 满足了任务提交条件
			// 加为已提交
			m_Kernel.SetRecordInt(self, RecordIndex.TaskAccepted_Rec, taskRow, 1, 2);

			// 子任务完成
			int subRows = m_Kernel.GetRecordRows(self, RecordIndex.SubTaskAccepted_Rec);
			for (int i = 0; i < subRows; i++) {
				int CurTaskID = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 0);
				if (CurTaskID == taskID) {
					m_Kernel.SetRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 1, 1);
				}
			}
		}
		return 1;
	}
	

	/**
	 * For daily tasks, refuses when the board row is unaccepted (0) or completed (3), or when
	 * there is no TaskAccepted_Rec row. Otherwise it deletes the accepted row and every subtask
	 * row of the task. Tasks of other base types return true with nothing changed.
	 */
	public boolean OnGiveupTask(FIXEDNESSID self, Task task, VarList res, FIXEDNESSID NPC) {
		if (task.TaskBaseType == DayTaskSystem.CommonFlushDayTaskType) {

			int row = m_Kernel.FindRecordInt(self, RecordIndex.TaskDayAccepted_Rec, 0, task.ID);
			if (row > -1) {
				// 已完成或者未接受的任务不能放弃
				int state = m_Kernel.QueryRecordInt(self, RecordIndex.TaskDayAccepted_Rec, row, 1);
				if (state == 0 || state == 3)
					return false;
			}

			// 任务是否存在于列表中
			int deleteRow = m_Kernel.FindRecordInt(self, RecordIndex.TaskAccepted_Rec, 0, task.ID);
			if (deleteRow < 0)
				return false;

			// 删除记录
			m_Kernel.DelRecordRows(self, RecordIndex.TaskAccepted_Rec, deleteRow);

			// 删除子任务记录
			int subTaskRows = m_Kernel.GetRecordRows(self, RecordIndex.SubTaskAccepted_Rec);
			// After each deletion, i and the bound go down by one so that the row moved into
			// position i is still checked.
			for (int i = 0; i < subTaskRows; i++) {
				int delTaskID = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 0);
				// 删除子任务
				if (delTaskID == task.ID) {
					m_Kernel.DelRecordRows(self, RecordIndex.SubTaskAccepted_Rec, i);
					i--;
					subTaskRows--;
				}
			}
		}
		return true;
	}

	/**
	 * Looks only at subtask index 0 of each board task and reports whether any of them has
	 * SubTaskType 6.
	 */
	boolean IsExistAreanFightTask(FIXEDNESSID self) {
		int TaskRows = m_Kernel.GetRecordRows(self, RecordIndex.TaskDayAccepted_Rec);
		for (int i = 0; i < TaskRows; i++) {
			int taskID = m_Kernel.QueryRecordInt(self, RecordIndex.TaskDayAccepted_Rec, i, 0);
			SubTask subTask = TaskSystem.m_This.GetSubTask(taskID, 0);
			if (subTask != null) {
				if (subTask.SubTaskType == 6)
					return true;
			}
		}
		return false;
	}

	/**
	 * True when any subtask of the task has SubTaskType 6; a task without subtasks returns false.
	 */
	boolean IsAreanFightTask(Task task) {
		if (task.SubTaskList.size() <= 0)
			return false;
		for (SubTask subTask : task.SubTaskList) {
			if (subTask.SubTaskType == 6)
				return true;
		}
		return false;
	}

	/**
	 * Lets a task onto the board only if it is known, no second SubTaskType 6 task is already on
	 * the board, and the player meets its level and nation requirements; a requirement of -1 is
	 * skipped.
	 */
	public boolean CheckGetDayRule(FIXEDNESSID self, int taskID) {
		Task task = TaskSystem.m_This.GetTask(taskID);
		if (task == null) {
			return false;
		}

		if (IsAreanFightTask(task) && IsExistAreanFightTask(self))
			return false;

		// 判断等级
		if (task.RequireLevel != DayTaskSystem.NOTREQUIRELIMIT) {
			if (m_Kernel.QueryInt(self, PropertyIndex.Level) < task.RequireLevel)
				return false;
		}

		// 判断国籍
		if (task.RequireCountry != DayTaskSystem.NOTREQUIRELIMIT) {
			if (m_Kernel.QueryInt(self, PropertyIndex.Nation) != task.RequireCountry)
				return false;
		}

		return true;
	}

	/**
	 * Works on a copy so that the shared m_TaskLogicTypeList stays whole, and removes each logic
	 * type that already has an unaccepted daily task on the board. Example: unaccepted tasks of
	 * types 1 and 3 leave 2, 4 and 5, each picked with chance one third.
	 */
	int GetRandomLogicDayTaskType(FIXEDNESSID self) {
		// 过滤已经刷出但未接取的逻辑任务
		ArrayList<Integer> AllLogicTaskList = new ArrayList<Integer>(m_TaskLogicTypeList);

		int rows = m_Kernel.GetRecordRows(self, RecordIndex.TaskDayAccepted_Rec);
		for (int i = 0; i < rows; i++) {
			int taskID = m_Kernel.QueryRecordInt(self, RecordIndex.TaskDayAccepted_Rec, i, 0);
			Task task = TaskSystem.m_This.GetTask(taskID);
			if (task != null) {
				if (AllLogicTaskList.contains(task.TaskLogicType)) {
					if (task.TaskBaseType == DayTaskSystem.CommonFlushDayTaskType) {
						int taskState = m_Kernel.QueryRecordInt(self, RecordIndex.TaskDayAccepted_Rec, i, 1);
						if (taskState == 0) {
							// remove(Integer.valueOf(...)) removes by value; passing the bare int
							// would pick the list(int index) overload and remove by position.
							AllLogicTaskList.remove(Integer.valueOf(task.TaskLogicType));
						}
					}
				}
			}
		}

		int index = LogicTool.RandInt(0, AllLogicTaskList.size() - 1);
		int LogicType = AllLogicTaskList.get(index);
		AllLogicTaskList.clear();
		return LogicType;
	}

	/**
	 * Walks the draw table by the player's nation, then by level band, then by one random logic
	 * type. It returns the table's own list, or null when any level is missing; RandomDayTask
	 * copies the list before filtering.
	 */
	ArrayList<DayTaskInfo> GetFitSelfDayTask(FIXEDNESSID self) {
		int Nation = m_Kernel.QueryInt(self, PropertyIndex.Nation);
		int Level = m_Kernel.QueryInt(self, PropertyIndex.Level);
		HashMap<Integer, HashMap<Integer, ArrayList<DayTaskInfo>>> NationHashMap = m_HashFlushDayTaskInfo.get(Nation);
		if (NationHashMap != null) {
			// Returns -1 when no level band contains the player's level, and any negative band
			// ID is treated as no match.
			int LevelScetID = GetLevelSectID(m_HashDayTaskLevelInfo, Level);
			if (LevelScetID < 0)
				return null;

			if (NationHashMap.containsKey(LevelScetID)) {
				// 匹配Level
				HashMap<Integer, ArrayList<DayTaskInfo>> LevelHashMap = NationHashMap.get(LevelScetID);
				if (LevelHashMap != null) {

					// 获取一个逻辑类型
					int DayTaskLogicType = GetRandomLogicDayTaskType(self);
					return LevelHashMap.get(DayTaskLogicType);
				}
			}
		}
		return null;
	}

	/**
	 * Weighted pick. Each entry takes the slice [running total, running total + Probability), and
	 * a random value in 0 to total - 1 selects the entry whose slice holds it. Example: weights
	 * 30, 50 and 20 give [0,30), [30,80) and [80,100); a roll of 45 picks the second task. A
	 * single entry is returned without rolling, and a null or empty list gives 0.
	 */
	int QuantSelectDayTask(ArrayList<DayTaskInfo> DayTaskInfoList) {
		if (DayTaskInfoList == null)
			return 0;

		if (DayTaskInfoList.size() <= 0)
			return 0;

		int RetTaskID = 0;
		if (DayTaskInfoList.size() == 1) {
			RetTaskID = DayTaskInfoList.get(0).taskID;
			return RetTaskID;
		}

		ArrayList<DayTaskProbabilityRound> DayTaskProbabilityRoundList = new ArrayList<DayTaskProbabilityRound>();
		// 划分范围
		int TotalRand = 0;
		for (int i = 0; i < DayTaskInfoList.size(); i++) {
			DayTaskProbabilityRound tempRound = new DayTaskProbabilityRound();
			tempRound.begin = TotalRand;
			TotalRand += DayTaskInfoList.get(i).Probability;
			tempRound.end = TotalRand;
			tempRound.taskID = DayTaskInfoList.get(i).taskID;
			DayTaskProbabilityRoundList.add(tempRound);
		}

		int random = LogicTool.RandInt(0, TotalRand - 1);
		for (int i = 0; i < DayTaskProbabilityRoundList.size(); i++) {
			DayTaskProbabilityRound tempRound = DayTaskProbabilityRoundList.get(i);
			if (random >= tempRound.begin && random < tempRound.end) {
				RetTaskID = tempRound.taskID;
				break;
			}
		}

		DayTaskProbabilityRoundList.clear();
		return RetTaskID;
	}

	// 针对玩家随机一个日常任务
	public int RandomDayTask(FIXEDNESSID self) {
		// 是否达到接受等级
		int Level = m_Kernel.QueryInt(self, PropertyIndex.Level);
		if (Level < m_CanAcceptDayMinLevel)
			return 0;

		// 表中是否有记录
		int dayRows = m_Kernel.GetRecordRows(self, RecordIndex.TaskDayAccepted_Rec);

		// 是否超过记录上限（未接受，完成，接受）
		if (dayRows > m_PerShowDayTaskMaxNum)
			return 0;

		// 过滤等级和国籍不符的
		ArrayList<DayTaskInfo> FitDayTaskInfoList = GetFitSelfDayTask(self);
		if (FitDayTaskInfoList == null)
			return 0;

		if (FitDayTaskInfoList.size() == 0)
			return 0;

		// The candidate list belongs to the shared draw table, so all removals happen on this
		// copy; removing from the original would shrink the table for every player.
		ArrayList<DayTaskInfo> TempOtherDayTaskIDList = new ArrayList<DayTaskInfo>(FitDayTaskInfoList);
		// 找出不符合刷新规则的
		for (DayTaskInfo dayTaskInfo : FitDayTaskInfoList) {
			if (!CheckGetDayRule(self, dayTaskInfo.taskID))
				TempOtherDayTaskIDList.remove(dayTaskInfo);
		}

		// 去掉已在日常任务表中的
		for (int i = 0; i < dayRows; i++) {
			// Compared with ==, the Integer is unboxed against the int taskID, so the values are
			// compared, not the objects.
			Integer TempTaskID = m_Kernel.QueryRecordInt(self, RecordIndex.TaskDayAccepted_Rec, i, 0);
			for (DayTaskInfo dayTaskInfo : FitDayTaskInfoList)
				if (dayTaskInfo.taskID == TempTaskID)
					TempOtherDayTaskIDList.remove(dayTaskInfo);
		}

		if (TempOtherDayTaskIDList.size() <= 0)
			return 0;

		// QuantSelectDayTask gives 0 when nothing is picked, and GetTask(0) returning null then
		// makes this draw give 0.
		Task task = TaskSystem.m_This.GetTask(QuantSelectDayTask(TempOtherDayTaskIDList));
		if (task == null)
			return 0;

		if (task.IsRecycle == NeedRecycleTaskType)
			return 0;
		TempOtherDayTaskIDList.clear();
		return task.ID;
	}

	/**
	 * Board presence only: true whenever the task ID appears in column 0 of TaskDayAccepted_Rec,
	 * whatever its state.
	 */
	public boolean IsExistsDayTask(FIXEDNESSID self, int taskID) {
		int row = m_Kernel.FindRecordInt(self, RecordIndex.TaskDayAccepted_Rec, 0, taskID);
		if (row < 0)
			return false;
		else
			return true;
	}

	/**
	 * Counts daily board tasks in progress (state neither 0 nor 3). Example: with
	 * m_AcceptedDayTaskMaxNum 5, five in progress returns false and four returns true.
	 */
	public boolean CheckAcceptedDayTaskCount(FIXEDNESSID self) {
		int AcceptedTaskNum = 0;
		int row = m_Kernel.GetRecordRows(self, RecordIndex.TaskDayAccepted_Rec);
		for (int i = 0; i < row; i++) {
			int taskID = m_Kernel.QueryRecordInt(self, RecordIndex.TaskDayAccepted_Rec, i, 0);
			Task task = TaskSystem.m_This.GetTask(taskID);
			if (task != null) {
				if (task.TaskBaseType == DayTaskSystem.CommonFlushDayTaskType) {
					int taskState = m_Kernel.QueryRecordInt(self, RecordIndex.TaskDayAccepted_Rec, i, 1);
					if (taskState != 0 && taskState != 3)
						AcceptedTaskNum++;
				}
			}
		}
		if (AcceptedTaskNum >= m_AcceptedDayTaskMaxNum)
			return false;
		return true;
	}

	// 添加任务到缓存
	void AppendTask(HashMap<Integer, HashMap<Integer, HashMap<Integer, ArrayList<DayTaskInfo>>>> TestHashDayTask,
			Task task, int filterTaskType) {
		// Adds a non-recycled task of the filtered base type to the draw table under its nation,
		// level band (found from RequireLevel) and logic type. A RequireCountry of -1 adds it to
		// each nation 0 to 4. The task is added only to a nation map and band map that already
		// exist; when one is missing, this call creates the empty map instead.
		if (task.TaskBaseType != filterTaskType)
			return;
		// 过滤可回收的任务
		if (task.IsRecycle == NotRecycleTaskType) {
			// A specific nation above 4 finds no pre-built map, so the else branch creates an
			// empty one for it.
			if (task.RequireCountry > -1) {
				if (TestHashDayTask.containsKey(task.RequireCountry)) {
					HashMap<Integer, HashMap<Integer, ArrayList<DayTaskInfo>>> CountryHashMap = TestHashDayTask
							.get(task.RequireCountry);
					if (CountryHashMap != null) {
						// 等级
						int LevelScetID = GetLevelSectID(m_HashDayTaskLevelInfo, task.RequireLevel);
						if (LevelScetID < 0)
							return;

						if (CountryHashMap.containsKey(LevelScetID)) {
							HashMap<Integer, ArrayList<DayTaskInfo>> LevelHashMap = CountryHashMap.get(LevelScetID);
							if (LevelHashMap != null) {
								if (LevelHashMap.containsKey(task.TaskLogicType)) {
									ArrayList<DayTaskInfo> LogicTypeList = LevelHashMap.get(task.TaskLogicType);
									if (LogicTypeList != null) {
										LogicTypeList.add(new DayTaskInfo(task.ID, task.Probability));
									}
								}

								else {
									ArrayList<DayTaskInfo> LogicTypeList = new ArrayList<DayTaskInfo>();
									LogicTypeList.add(new DayTaskInfo(task.ID, task.Probability));
									LevelHashMap.put(task.TaskLogicType, LogicTypeList);
								}
							}
						} else {
							HashMap<Integer, ArrayList<DayTaskInfo>> LevelHashMap = new HashMap<Integer, ArrayList<DayTaskInfo>>();
							CountryHashMap.put(LevelScetID, LevelHashMap);
						}
						TestHashDayTask.put(task.RequireCountry, CountryHashMap);
					}
				} else {
					HashMap<Integer, HashMap<Integer, ArrayList<DayTaskInfo>>> CountryHashMap = new HashMap<Integer, HashMap<Integer, ArrayList<DayTaskInfo>>>();
					TestHashDayTask.put(task.RequireCountry, CountryHashMap);
				}
			} else if (task.RequireCountry == -1) {
				// Nations 0 to 4 match the maps that LoadResource builds before calling
				// AppendTask.
				for (int i = 0; i < 5; i++) {
					HashMap<Integer, HashMap<Integer, ArrayList<DayTaskInfo>>> CountryHashMap = TestHashDayTask.get(i);
					if (CountryHashMap != null) {
						// 等级
						int LevelScetID = GetLevelSectID(m_HashDayTaskLevelInfo, task.RequireLevel);
						if (LevelScetID >= 0) {
							if (CountryHashMap.containsKey(LevelScetID)) {
								HashMap<Integer, ArrayList<DayTaskInfo>> LevelHashMap = CountryHashMap
										.get(LevelScetID);
								if (LevelHashMap != null) {
									if (LevelHashMap.containsKey(task.TaskLogicType)) {
										ArrayList<DayTaskInfo> LogicTypeList = LevelHashMap.get(task.TaskLogicType);
										if (LogicTypeList != null) {
											LogicTypeList.add(new DayTaskInfo(task.ID, task.Probability));
										}
									}

									else {
										ArrayList<DayTaskInfo> LogicTypeList = new ArrayList<DayTaskInfo>();
										LogicTypeList.add(new DayTaskInfo(task.ID, task.Probability));
										LevelHashMap.put(task.TaskLogicType, LogicTypeList);
									}
								}
							} else {
								HashMap<Integer, ArrayList<DayTaskInfo>> LevelHashMap = new HashMap<Integer, ArrayList<DayTaskInfo>>();
								CountryHashMap.put(LevelScetID, LevelHashMap);
							}
							TestHashDayTask.put(i, CountryHashMap);
						}
					}
				}
			}
		}
	}

	// 获取指定等级的SectID
	int GetLevelSectID(HashMap<Integer, DayTaskLevelInfo> HashDayLevelInfo, int Level) {
		if (HashDayLevelInfo == null)
			return -1;
		if (HashDayLevelInfo.size() <= 0)
			return -1;

		for (Map.Entry<Integer, DayTaskLevelInfo> entry : HashDayLevelInfo.entrySet()) {
			DayTaskLevelInfo dayTaskLevelInfo = entry.getValue();
			if (Level >= dayTaskLevelInfo.RequireMinLevel && Level <= dayTaskLevelInfo.RequireMaxLevel) {
				return entry.getKey();
			}
		}
		return -1;
	}

	/**
	 * Loads the limits from TaskPropCfg.ini, then the level bands from DayTaskLevelLib.ini, then
	 * fills the draw table from TaskSystem.m_HashTask. A missing file, section or key returns
	 * false at once, leaving the fields set so far unchanged. The logic types are appended on
	 * every call.
	 */
	public boolean LoadResource() {
		String workPath = m_Kernel.GetWorkPath();
		String DayTaskPropConfigPath = workPath + "/Resource/task/TaskPropCfg.ini";

		if (m_TaskLogicTypeList == null)
			return false;

		m_TaskLogicTypeList.add(2);

		m_TaskLogicTypeList.add(1);

		m_TaskLogicTypeList.add(3);

		m_TaskLogicTypeList.add(4);

		m_TaskLogicTypeList.add(5);

		Ini DayTaskPropConfigIni = new Ini(DayTaskPropConfigPath);
		if (!DayTaskPropConfigIni.LoadIniFile()) {
			m_Kernel.Trace(DayTaskPropConfigPath + "load err!");
			return false;
		}
		int DayTaskPropConfigIndex = DayTaskPropConfigIni.FindSection("DayTaskPropConfig");
		if (DayTaskPropConfigIndex == -1) {
			m_Kernel.Trace("can not find DayTaskPropConfigIndex Section fail");
			return false;
		}

		// 每次刷新数量
		int CanPerFlushDayTaskNum = DayTaskPropConfigIni.FindKey(DayTaskPropConfigIndex, "CanPerFlushDayTaskNum");
		if (CanPerFlushDayTaskNum == -1) {
			m_Kernel.Trace("not find CanPerFlushDayTaskNum in DayTaskPropConfig.Ini!");
			return false;
		}

		// Integer.valueOf throws NumberFormatException on a value that is not a number; the same
		// holds for every key parsed below.
		m_CanPerFlushDayTaskNum = Integer.valueOf(
				DayTaskPropConfigIni.GetKeyValue(DayTaskPropConfigIndex, CanPerFlushDayTaskNum, "5")).intValue();

		// 同时接受任务的最大数量
		int AcceptedDayTaskMaxNum = DayTaskPropConfigIni.FindKey(DayTaskPropConfigIndex, "AcceptedDayTaskMaxNum");
		if (AcceptedDayTaskMaxNum == -1) {
			m_Kernel.Trace("not find AcceptedDayTaskMaxNum in DayTaskPropConfig.Ini!");
			return false;
		}

		m_AcceptedDayTaskMaxNum = Integer.valueOf(
				DayTaskPropConfigIni.GetKeyValue(DayTaskPropConfigIndex, AcceptedDayTaskMaxNum, "5")).intValue();

		// 同时显示任务的上限
		int PerShowDayTaskMaxNum = DayTaskPropConfigIni.FindKey(DayTaskPropConfigIndex, "PerShowDayTaskMaxNum");
		if (PerShowDayTaskMaxNum == -1) {
			m_Kernel.Trace("not find PerShowDayTaskMaxNum in DayTaskPropConfig.Ini!");
			return false;
		}

		m_PerShowDayTaskMaxNum = Integer.valueOf(
				DayTaskPropConfigIni.GetKeyValue(DayTaskPropConfigIndex, PerShowDayTaskMaxNum, "10")).intValue();

		// 每日完成数量上限
		int PerDayCompleteTaskMax = DayTaskPropConfigIni.FindKey(DayTaskPropConfigIndex, "PerDayCompleteTaskMax");
		if (PerDayCompleteTaskMax == -1) {
			m_Kernel.Trace("not find PerDayCompleteTaskMax in DayTaskPropConfig.Ini!");
			return false;
		}

		m_PerDayCompleteTaskMax = Integer.valueOf(
				DayTaskPropConfigIni.GetKeyValue(DayTaskPropConfigIndex, PerDayCompleteTaskMax, "20")).intValue();

		// 刷新间隔（配置为分钟，换算为秒）
		int FlushDayTaskTime = DayTaskPropConfigIni.FindKey(DayTaskPropConfigIndex, "FlushDayTaskTime");
		if (FlushDayTaskTime == -1) {
			m_Kernel.Trace("not find FlushDayTaskTime in DayTaskPropConfig.Ini!");
			return false;
		}

		// Configured in minutes and stored in seconds. Example: 120 becomes 7200.
		m_FlushDayTaskTime = Integer.valueOf(
				DayTaskPropConfigIni.GetKeyValue(DayTaskPropConfigIndex, FlushDayTaskTime, "120")).intValue() * 60;

		// 接受日常任务最小等级
		int CanAcceptDayMinLevel = DayTaskPropConfigIni.FindKey(DayTaskPropConfigIndex, "CanAcceptDayMinLevel");
		if (CanAcceptDayMinLevel == -1) {
			m_Kernel.Trace("not find CanAcceptDayMinLevel in DayTaskPropConfig.Ini!");
			return false;
		}

		m_CanAcceptDayMinLevel = Integer.valueOf(
				DayTaskPropConfigIni.GetKeyValue(DayTaskPropConfigIndex, CanAcceptDayMinLevel, "10")).intValue();

		// 刷新日常任务消耗
		int FlushDayTaskCpaital = DayTaskPropConfigIni.FindKey(DayTaskPropConfigIndex, "FlushDayTaskCpaital");
		if (FlushDayTaskCpaital == -1) {
			m_Kernel.Trace("not find FlushDayTaskCpaital in DayTaskPropConfig.Ini!");
			return false;
		}
		m_FlushDayTaskCpaital = Integer.valueOf(
				DayTaskPropConfigIni.GetKeyValue(DayTaskPropConfigIndex, FlushDayTaskCpaital, "1")).intValue();

		// 立即完成消耗
		int HurryDayTaskCapital = DayTaskPropConfigIni.FindKey(DayTaskPropConfigIndex, "HurryDayTaskCapital");
		if (HurryDayTaskCapital == -1) {
			m_Kernel.Trace("not find HurryDayTaskCapital in DayTaskPropConfig.Ini!");
			return false;
		}
		m_HurryDayTaskCapital = Integer.valueOf(
				DayTaskPropConfigIni.GetKeyValue(DayTaskPropConfigIndex, HurryDayTaskCapital, "1")).intValue();

		String DayTaskLevelLibPath = workPath + "/Resource/task/DayTaskLevelLib.ini";
		Ini DayTaskLevelLibIni = new Ini(DayTaskLevelLibPath);
		if (!DayTaskLevelLibIni.LoadIniFile()) {
			m_Kernel.Trace(DayTaskLevelLibPath + "load err!");
			return false;
		}

		int LevelLibSectCount = DayTaskLevelLibIni.GetSectionCount();
		for (int i = 0; i < LevelLibSectCount; i++) {
			// Each section name is parsed as the band ID and must be an integer; a duplicate name
			// overwrites the earlier band in the map.
			int ID = Integer.valueOf(DayTaskLevelLibIni.GetSectionName(i));

			DayTaskLevelInfo dayTaskLevelInfo = new DayTaskLevelInfo();

			int RequireMinLevel = DayTaskLevelLibIni.FindKey(i, "RequireMinLevel");
			if (RequireMinLevel == -1) {
				m_Kernel.Trace("not find RequireMinLevel in Task.ini!");
				return false;
			}
			dayTaskLevelInfo.RequireMinLevel = Integer
					.valueOf(DayTaskLevelLibIni.GetKeyValue(i, RequireMinLevel, "0")).intValue();

			int RequireMaxLevel = DayTaskLevelLibIni.FindKey(i, "RequireMaxLevel");
			if (RequireMaxLevel == -1) {
				m_Kernel.Trace("not find RequireMaxLevel in Task.ini!");
				return false;
			}
			dayTaskLevelInfo.RequireMaxLevel = Integer
					.valueOf(DayTaskLevelLibIni.GetKeyValue(i, RequireMaxLevel, "0")).intValue();

			m_HashDayTaskLevelInfo.put(ID, dayTaskLevelInfo);
		}

		// Creates a map for each nation 0 to 4, holding an empty map for every level band, so that
		// AppendTask finds the nation and band maps and fills only the logic-type lists.
		for (int i = 0; i < 5; i++) {
			HashMap<Integer, HashMap<Integer, ArrayList<DayTaskInfo>>> tempHashMap = new HashMap<Integer, HashMap<Integer, ArrayList<DayTaskInfo>>>();
			for (Map.Entry<Integer, DayTaskLevelInfo> entry : m_HashDayTaskLevelInfo.entrySet()) {
				Integer LevelSectID = entry.getKey();
				HashMap<Integer, ArrayList<DayTaskInfo>> subTempHashMap = new HashMap<Integer, ArrayList<DayTaskInfo>>();
				tempHashMap.put(LevelSectID, subTempHashMap);
			}
			m_HashFlushDayTaskInfo.put(i, tempHashMap);
		}

		// Depends on TaskSystem.m_HashTask being filled beforehand; a null entry is traced and
		// skipped.
		for (Map.Entry<Integer, Task> entry : TaskSystem.m_HashTask.entrySet()) {
			Task task = entry.getValue();
			if (task != null) {
				AppendTask(m_HashFlushDayTaskInfo, task, DayTaskSystem.CommonFlushDayTaskType);
			} else {
				m_Kernel.Trace("taskID:" + entry.getKey() + "  not Exists fail");
			}
		}

		return true;
	}
}
