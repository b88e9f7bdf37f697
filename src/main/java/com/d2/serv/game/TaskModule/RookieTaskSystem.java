/*
 * Runs two guided beginner task chains on top of the general task system. Initialize caches the
 * kernel and sibling modules and fills a fixed list of first main-task IDs, and ThreadInitialize
 * hooks the player first-login and entry events. Those handlers write a chain's first task
 * straight into the player's accepted-task and sub-task records. OnAcceptTask and OnCompleteTask
 * go through TaskSystem, update the player's rookie completion properties at the last chain IDs,
 * and auto-accept the next task when it is configured that way. All state is static, so every
 * handler relies on Initialize having run first.
 */
package com.d2.serv.game.TaskModule;

import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Interface.IMailSystem;
import com.d2.serv.game.Interface.IRookieTaskSystem;
import com.d2.serv.game.Interface.ITaskSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID_INIT;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.game.TaskModule.TaskDefine.AcceptedTaskState;
import com.d2.serv.game.TaskModule.TaskDefine.CompleteTaskType;
import com.d2.serv.game.TaskModule.TaskDefine.SubTaskState;
import com.d2.serv.game.TaskModule.TaskDefine.TaskType;
import com.d2.serv.game.TaskModule.TaskInfo.SubTask;
import com.d2.serv.game.TaskModule.TaskInfo.Task;

import java.util.ArrayList;

public class RookieTaskSystem implements IRookieTaskSystem{
	/**
	 * Bounds of the main beginner chain; only the last ID is checked, in OnAcceptTask and
	 * OnCompleteTask.
	 */
	public static final int RookieLeadFristTaskID = 40001;
	public static final int RookieLeadLastTaskID = 40025;
	
	/**
	 * Bounds of the home beginner chain; entry grants the first ID, and completing the last sets
	 * IsCompleteHomeRookieTask.
	 */
	public static final int HomeRookieLeadFristTaskID = 60001;
	public static final int HomeRookieLeadLastTaskID = 60003;

	
	static IKernel m_Kernel = null;
	/**
	 * Set in Initialize so the static OnPlayerOnEntry can reach the instance method
	 * CanAccpetHomeRookieTask.
	 */
	public static RookieTaskSystem m_This = null;
	public static IMailSystem m_MailSystem = null;
	static IJsScriptSystem m_JsScriptSystem = null;
	static ITaskSystem m_TaskSystem = null;
	static ArrayList<Integer> m_FristMainTaskList = new ArrayList<Integer>();
	static ArrayList<Integer> m_AllHomeRookieTaskList = new ArrayList<Integer>();


	@Override
	public boolean Initialize(IKernel kernel) {
		m_Kernel = kernel;
		m_This = this;
		m_JsScriptSystem = (IJsScriptSystem) m_Kernel.FindModule("JsScriptSystem");
		m_TaskSystem = (ITaskSystem)m_Kernel.FindModule("TaskSystem");
		m_MailSystem = (IMailSystem)m_Kernel.FindModule("MailSystem");
		if(!LoadResource())
			return false;
		
		return false;
	}

	@Override
	public boolean Destroy() {
		
		return false;
	}

	@Override
	public boolean ThreadInitialize(IKernel kernel) {
		// Handlers are bound by method name through getClass(), so renaming OnPlayerFirstLogin or
		// OnPlayerOnEntry silently breaks the hookup.
		m_Kernel.AddCallBack("Player", "OnFirstLogin", 3, getClass(), "OnPlayerFirstLogin");
		m_Kernel.AddCallBack("Player", "OnEntry", 3, getClass(), "OnPlayerOnEntry");
		return false;
	}
	
	/**
	 * Grants a task without TaskSystem's accept checks and returns 0 if the task is missing, is
	 * not ROOKIETASK, or the accepted row cannot be added. A null sub task returns 0 but leaves
	 * the rows already added in place.
	 */
	static public int AcceptFirstTask(FIXEDNESSID self, int taskID)
	{
		Task task = TaskSystem.m_This.GetTask(taskID);
		if (task == null ) return 0;
		if (task.TaskBaseType != TaskType.ROOKIETASK) return 0;
		
		// Values go in AcceptedTaskRecColDefine order: ID, state, accept time, completion type.
		VarList var =  new VarList();
		var.AddInt(taskID);
		var.AddInt(AcceptedTaskState.ACCEPETED);
		var.AddInt(m_Kernel.GetGameWorldNow());
		var.AddInt(CompleteTaskType.HANDCOMPLETE);
		if (!m_Kernel.AddRecordRows(self, RecordIndex.TaskAccepted_Rec, -1, var) ) return 0;
		
		int subTaskSize = task.SubTaskList.size();
		for (int i = 0; i < subTaskSize; i++) {
			SubTask subTask = task.SubTaskList.get(i);
			if(subTask == null)
				return 0;
			// Five values in SubTaskAcceptedRecColDefine order; the progress count starts at 0.
			VarList subVar = new VarList();
			subVar.AddInt(subTask.ID);
			subVar.AddInt(SubTaskState.SUBTASKUNCOMPLETE);
			subVar.AddInt(0);
			subVar.AddInt(subTask.SetpSeq);
			subVar.AddString(subTask.TargetConfiger);
			m_Kernel.AddRecordRows(self, RecordIndex.SubTaskAccepted_Rec, -1, subVar);
		}
		
		return 1;
	}
	
	static public int OnPlayerFirstLogin(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		// Only a first argument of 2 grants the first rookie task; every path returns 1.
		if (args.IntValue(0) == 2)
			AcceptFirstTask(self, RookieTaskSystem.RookieLeadFristTaskID);
		return 1;
	}
	
	
	/**
	 * All four checks must pass: scene 4101, level at least 18, CompeteRank at least 4, and the
	 * home flag not yet set. A level-17 player is refused.
	 */
	private boolean CanAccpetHomeRookieTask(FIXEDNESSID self)
	{
		int LogicSceneID = m_Kernel.QueryInt(self, PropertyIndex.LogicSceneID);
		if (LogicSceneID != 4101 ) return false;
		
		int Level = m_Kernel.QueryInt(self, PropertyIndex.Level);
		if (Level < 18) return false;
		
		int CompeteRank = m_Kernel.QueryInt(self, PropertyIndex.CompeteRank);
		if (CompeteRank < 4) return false;
		
		int AccpetedFristTaskState = m_Kernel.QueryInt(self, PropertyIndex.IsAcceptHomeRookieTask);
		if (AccpetedFristTaskState == AccpetedFristHomeRookieTask) return false;
		
		return true;
	}
	
	static public int OnPlayerOnEntry(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		if (!m_This.CanAccpetHomeRookieTask(self)) return 1;
		
		AcceptFirstTask(self, RookieTaskSystem.HomeRookieLeadFristTaskID);
		// The flag is set whatever AcceptFirstTask returned, so the home grant is attempted only
		// once per player.
		m_Kernel.SetInt(self, PropertyIndex.IsAcceptHomeRookieTask, RookieTaskSystem.AccpetedFristHomeRookieTask);
		return 1;
	}
	
	
	/**
	 * Returns 0 only when the task is unknown, and 1 even if TryCompleteTask refuses. On success,
	 * completing 40025 sets IsCompleteRookieTask to 1. The next task is then accepted only if its
	 * ID is positive, it exists, AutoAcceptTask is 1 and TestAcceptTask passes.
	 */
	static public int OnCompleteTask(FIXEDNESSID player, int taskID)
	{
		Task task = TaskSystem.m_This.GetTask(taskID);
		if (task ==null ) return 0;
		VarList var =  new VarList();
		var.AddInt(0);
		var.AddInt(-1);
		var.AddInt(0);
		if (TaskSystem.m_This.TryCompleteTask(player, taskID, var, FIXEDNESSID_INIT.FIXEDNESSID_INIT() ))
		{
			if (taskID == RookieLeadLastTaskID)
			{
				m_Kernel.SetInt(player, PropertyIndex.IsCompleteRookieTask, 1);
			}
			if (taskID == HomeRookieLeadLastTaskID)
			{
				m_Kernel.SetInt(player, PropertyIndex.IsCompleteHomeRookieTask, 1);
			}
			
			int nextTaskID = task.NextTaskID;
			Task nextTask = TaskSystem.m_This.GetTask(nextTaskID);
			if (nextTaskID > 0 && nextTask != null && nextTask.AutoAcceptTask == 1)
			{
				VarList AcceptVar =  new VarList();
				AcceptVar.AddInt(0);
				if(TaskSystem.m_This.TestAcceptTask(player, nextTaskID, AcceptVar, FIXEDNESSID_INIT.FIXEDNESSID_INIT() ))
				   OnAcceptTask(player, nextTaskID);
			}
			
		}
		return 1;
	}
	
	/**
	 * Sends command 71 with 2019 only for a listed first main task while IsCompleteRookieTask is
	 * 2. In this file that value is written when the last rookie task is accepted, and
	 * OnCompleteTask replaces it with 1.
	 */
	static public void AcceptFristMainTask(FIXEDNESSID self, int taskID)
	{
		 if (m_FristMainTaskList.contains(taskID) && m_Kernel.QueryInt(self, PropertyIndex.IsCompleteRookieTask) == 2)
		 {
			VarList msg =  new VarList();
			msg.AddInt(2019);
			m_Kernel.Command(self, 71, msg); 
		 }
	}
	
	/**
	 * Accepts through TryAcceptTask and returns 1 unless the task is unknown; accepting 40025 sets
	 * IsCompleteRookieTask to 2.
	 */
	static public int OnAcceptTask(FIXEDNESSID player, int taskID)
	{
		Task task = TaskSystem.m_This.GetTask(taskID);
		if (task ==null ) return 0;
		VarList var =  new VarList();
		var.AddInt(0);
		if (TaskSystem.m_This.TryAcceptTask(player, taskID, var, FIXEDNESSID_INIT.FIXEDNESSID_INIT() ))
		{
			if (taskID == RookieLeadLastTaskID)
				m_Kernel.SetInt(player, PropertyIndex.IsCompleteRookieTask, 2);
		}
		return 1;
	}
	
	public boolean IsCompleteRookieTask(FIXEDNESSID self)
	{
		// Any nonzero value counts, so both 2 (final task accepted) and 1 (finished) return true.
		if (m_Kernel.QueryInt(self, PropertyIndex.IsCompleteRookieTask) == 0)
			return false;
		
		return true;
	}
	
	public static boolean IsFristMainTask(FIXEDNESSID self, int taskID)
	{
		return (m_FristMainTaskList.contains(taskID));
	}
	
	
	
	/**
	 * Appends fixed IDs each time it runs; a second call would duplicate entries, though contains
	 * still answers the same.
	 */
	boolean LoadResource()
	{
		
		m_FristMainTaskList.add(10001);
		m_FristMainTaskList.add(12001);
		m_FristMainTaskList.add(14001);
		m_FristMainTaskList.add(16001);
		m_FristMainTaskList.add(18001);
		
		m_AllHomeRookieTaskList.add(60001);
		m_AllHomeRookieTaskList.add(60002);
		m_AllHomeRookieTaskList.add(60003);
		
		return true;
	}

	/**
	 * Values of the IsAcceptHomeRookieTask property; OnPlayerOnEntry writes 1 after the home
	 * grant.
	 */
	public static final int UnAccpetedFristHomeRookieTask = 0;
	public static final int AccpetedFristHomeRookieTask = 1;

}
