/*
 * Decides whether a player may accept or complete a task and keeps the player's task records in
 * step with those decisions. Accepting runs through OnTestTaskAccept, which checks record space,
 * NPC and scene, duplicates, prerequisites, items and player properties. OnAfterTaskAccept then
 * writes one TaskAccepted_Rec row plus one SubTaskAccepted_Rec row per sub task. Completion
 * mirrors this with OnTestTaskComplete and OnAfterTaskComplete, which delete those rows and either
 * record the task in TaskCompleted_Rec or, for day tasks, refresh and count them. All state lives
 * in static fields set by Initialize, so Initialize must run before ThreadInitialize or any check,
 * and the callbacks registered in ThreadInitialize copy TaskAccepted_Rec state changes into
 * TaskDayAccepted_Rec.
 */
package com.d2.serv.game.TaskModule.TaskRule;

import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PlaceItemInfo;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.game.TaskModule.RookieTaskSystem;
import com.d2.serv.game.TaskModule.TaskInfo.SubTask;
import com.d2.serv.game.TaskModule.TaskInfo.Task;
import com.d2.serv.game.TaskModule.TaskSystem;

import java.util.ArrayList;

/**
 * The kernel callbacks are registered by class and method name, so the static
 * TaskAcceptRecordChange and OnPlayerLoadAfter must keep their names and signatures.
 */
public class TaskBaseRule extends TaskRule
{    
	/**
	 * Shared by every instance; each Initialize call overwrites the kernel, m_This and the two
	 * module handles, so the static methods use whatever the last created instance stored.
	 */
	static IKernel m_Kernel = null;
	public static TaskBaseRule  m_This = null;
	static IPackSystem m_PackSystem = null;
	static IJsScriptSystem m_JsScriptSystem = null;
	// Per-thread argument arrays reused for script calls
	static ThreadLocal<Object []> m_CheckLocalParameters = new ThreadLocal<Object []>();
	/**
	 * Kept apart from m_CheckLocalParameters because the after-accept script call passes three
	 * arguments, not four.
	 */
	static ThreadLocal<Object []> m_AfterLocalParameters = new ThreadLocal<Object []>();
	
	TaskBaseRule(IKernel kernel){
    	Initialize(kernel);
    }
    
    public boolean Initialize(IKernel kernel)
    {
    	m_Kernel = kernel;
    	m_This = this;
    	m_name="TaskBaseRule";
    	m_PackSystem = (IPackSystem)m_Kernel.FindModule("PackSystem");
    	m_JsScriptSystem = (IJsScriptSystem)m_Kernel.FindModule("JsScriptSystem");
    	return false;
    }

    public boolean ThreadInitialize(IKernel kernel)
    {
        // Declares callback id 1 as TaskAcceptRecordChange; it only fires for records bound to
        // that id, which OnPlayerLoadAfter does for each loaded player.
        m_Kernel.DeclareRecordCallBack(1, this.getClass(), "TaskAcceptRecordChange");
        m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, this.getClass(), "OnPlayerLoadAfter");
        return false;
    }
    
    public static TaskRule Create(IKernel kernel)
    {
        return new TaskBaseRule(kernel);
    }

    public boolean Destroy()
    {
        return false;
    }
    
    /**
     * Reacts only to op type 3 on a TaskAccepted_Rec row: it finds the day task row with the same
     * task ID and deletes it unless that row's state is 0 or 3. An unknown task ID leaves the day
     * record untouched.
     */
    public static void SyncDayTaskDelRowRec(FIXEDNESSID self,int op_type,int row,int col)
    {
    	switch(op_type)
    	{
    	case 3:
    		break;
    	default:
    		return ;
    	}
    	
    	int taskID = m_Kernel.QueryRecordInt(self, RecordIndex.TaskAccepted_Rec, row, 0);
    	Task task = TaskSystem.m_This.GetTask(taskID);
    	if(null==task)
    	{
    		return;
    	}
    	int delDayRow = m_Kernel.FindRecordInt(self, RecordIndex.TaskDayAccepted_Rec, 0, task.ID);
    	if(row > -1)
    	{
    		int state = m_Kernel.QueryRecordInt(self, RecordIndex.TaskDayAccepted_Rec, delDayRow, 1);
    		if(state == 0 || state == 3)
    		{
    			return;
    		}
    	}
    	m_Kernel.DelRecordRows(self, RecordIndex.TaskDayAccepted_Rec, delDayRow);
    }
    
    /// \brief Copies the state of an accepted day task into TaskDayAccepted_Rec
    public static void SyncDayTaskRec(FIXEDNESSID self,int op_type,int row,int col)
    {
    	// Only two cases reach the copy: op type 1 when column 1 changed, and op type 5; both read
    	// column 1. Any other op type returns, so a change to another column never touches
    	// TaskDayAccepted_Rec.
    	int ChangeCol = col;
    	switch(op_type)
    	{
    	case 1:
    		{
    			if (1==col)
    			{
    				ChangeCol = 1;
    			} else
    			{
    				return ;
    			}
    		}
    		break;
    	case 5:
    		ChangeCol = 1;
    		break;
    	default:
    		return ;
    	}
    	
    	int state = m_Kernel.QueryRecordInt(self, RecordIndex.TaskAccepted_Rec, row, ChangeCol);
    	int taskID = m_Kernel.QueryRecordInt(self, RecordIndex.TaskAccepted_Rec, row, 0);
    	Task task = TaskSystem.m_This.GetTask(taskID);
    	if(task == null)
    	{
    		return ; 
    	}
    	// Only base type 2 rows are mirrored, and when the day record has no row for the task
    	// FindRecordInt gives a negative row and nothing is written. Example: a day task row
    	// moving to state 2 sets column 1 of its TaskDayAccepted_Rec row to 2.
    	if(task.TaskBaseType == 2)
    	{
    		int setRow = m_Kernel.FindRecordInt(self, RecordIndex.TaskDayAccepted_Rec, 0, taskID);
    		if(setRow > -1)
    			m_Kernel.SetRecordInt(self, RecordIndex.TaskDayAccepted_Rec, setRow, 1, state);
    	}
    }

    /**
     * Receives every change of a record bound to callback id 1. Op types 1, 2 and 5 are passed to
     * SyncDayTaskRec, where type 2 falls to the default case and returns. Always returns 1.
     */
    public static int TaskAcceptRecordChange(FIXEDNESSID self, Integer op_type, Integer row, Integer col)
    {
        switch (op_type)
        {
            case 1:
            case 2:
            case 5:
                SyncDayTaskRec(self, op_type, row, col);
                break;
            default:
                break;
        }
        return 1;
    }

    public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID send, VarList args)
    {
        // Binds this player's TaskAccepted_Rec to callback id 1, so TaskAcceptRecordChange
        // receives its changes only from this point on.
        m_Kernel.AddRecordCallBack(self, RecordIndex.TaskAccepted_Rec, 1);
        return 1;
    }

    /**
     * Runs the checks in order and returns false at the first failure. Only the full-record and
     * pack-space failures show a message here; a level failure shows its own inside
     * CheckAcceptTaskPropLimit, and the rest fail silently.
     */
    public boolean OnTestTaskAccept(FIXEDNESSID self, Task task, VarList res, FIXEDNESSID NPC)
    {
    	int rows = m_Kernel.GetRecordRows(self, RecordIndex.TaskAccepted_Rec);
    	// Acceptance stops only once more than 20 rows exist: with 20 rows the check passes and
    	// the accept can make it 21, after which each further accept is refused.
    	if(rows > 20)
    	{
    		m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Task_Err_OverFull",  null, null);
    		return false;
        }
    	
        // Base types 1, 3 and 5 must be accepted from the configured NPC while in its scene; other
        // types skip this test.
        if (task.TaskBaseType == 1 || task.TaskBaseType == 3 || task.TaskBaseType == 5)
        {
            String curNpcConfig = m_Kernel.GetConfig(NPC);
            int curSceneID = m_Kernel.QueryInt(self, PropertyIndex.LogicSceneID);
            if (curSceneID != task.AcceptNpcSceneID)
                return false;
            if (!curNpcConfig.equals(task.AcceptNpcConfig))
                return false;

        }
    	
        // A complete type of 0 refuses a task already present in TaskAccepted_Rec; nonzero types
        // skip this duplicate test.
        int completeType = res.IntValue(0);
        if (completeType == 0)
        {
            if (m_Kernel.FindRecordInt(self, RecordIndex.TaskAccepted_Rec, 0, task.ID) > -1)
                return false;
        }
        // Day tasks (type 2) skip the completed test; OnAfterTaskComplete adds only non-day tasks
        // to that record.
        if (task.TaskBaseType != 2)
        {
            if (IsTaskExistsCompletedRec(self, task.ID))
                return false;
        }
    	
    	// A PreTaskID of 0 or less means no prerequisite.
    	if(task.PreTaskID > 0)
    	{
    		if(!IsTaskExistsCompletedRec(self, task.PreTaskID))
    			return false;
    	}
    	
    	if(!CheckRequireItem(self, task.RequireItemConfig))
    	{
    		return false;
    	}
    	
    	if(!CheckAcceptTaskPropLimit(self, task))
    		return false;
    	
    	if(!CheckAcceptTaskItem(self, task))
    	{
    		m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Task_Err_PackFullFailAccept",  null, null);
    		return false;
    	}
    	
    	return true;
    }
    
    /**
     * Lets the task script list the items given on accept and checks that they fit in the pack.
     */
    boolean CheckAcceptTaskItem(FIXEDNESSID self, Task task)
    {
    	// A script name of three characters or fewer counts as no script, and the check passes
    	// without testing the pack.
    	if(task.TaskScript.length() > 3)
    	{
    		ArrayList<PlaceItemInfo> ItemList = new ArrayList<PlaceItemInfo>();
    		
    		// The argument array is reused per thread, but ItemList is new on each call and is
    		// filled by the script's OnTestTaskAccept through the fourth slot.
    		Object [] obj = m_CheckLocalParameters.get();
    		if(null == obj)
    		{
    			obj = new Object[4];
    			
    			m_CheckLocalParameters.set(obj);
    		}
    		obj[0] = m_JsScriptSystem;
    		obj[1] = self;
    		obj[2] = task;
    		obj[3] = ItemList;
    		m_Kernel.JsRunFun(task.TaskScript, "OnTestTaskAccept", obj);  
    		if(ItemList.size() <= 0)
    		{
    			return true;
    		}
    		
    		// The fit test runs on the listed items with their binding status already set to 1.
    		for(PlaceItemInfo itemInfo : ItemList)
    			itemInfo.SetProp(PropertyIndex.ItemBindingStatus, 1);
    		
    		if(!m_PackSystem.CheckItemListPlacePack(self, ItemList))
    		{
    			return false;
    		}
    	}
    	return true;
    }

    public boolean OnPreTaskAccept(FIXEDNESSID self, Task task, VarList res, FIXEDNESSID NPC)
    {
        return true;
    }

    public boolean OnTaskAccept(FIXEDNESSID self, Task task, VarList res, FIXEDNESSID NPC)
    {
        return true;
    }

    /**
     * Writes the accepted row as task ID, state 1, accept time from GetGameWorldNow and the
     * complete type from res, the column layout PrintTaskRecord reads. If the row cannot be added,
     * false is returned and nothing else is written.
     */
    public boolean OnAfterTaskAccept(FIXEDNESSID self, Task task, VarList res, FIXEDNESSID NPC)
    {
        VarList var = new VarList();
        var.AddInt(task.ID);
        var.AddInt(1);
        var.AddInt(m_Kernel.GetGameWorldNow());
        var.AddInt(res.IntValue(0));
        if (!m_Kernel.AddRecordRows(self, RecordIndex.TaskAccepted_Rec, -1, var))
            return false;

        int subTaskSize = task.SubTaskList.size();
        for (int i = 0; i < subTaskSize; i++)
        {
            SubTask subTask = task.SubTaskList.get(i);
            if (subTask == null)
                return false;
            // Each sub task row holds sub task ID, state 0, count 0, step sequence and target
            // config. IsFinishedTask and OnAfterTaskComplete match these rows by comparing column
            // 0 with the task ID.
            VarList subVar = new VarList();
            subVar.AddInt(subTask.ID);
            subVar.AddInt(0);
            subVar.AddInt(0);
            subVar.AddInt(subTask.SetpSeq.intValue());
            subVar.AddString(subTask.TargetConfiger);
            m_Kernel.AddRecordRows(self, RecordIndex.SubTaskAccepted_Rec, -1, subVar);
        }

        // Day tasks also send command 71 to the player, with a single int argument.
        if (task.TaskBaseType == 2)
        {
            VarList TaskMsg = new VarList();
            TaskMsg.AddInt(2108);
            m_Kernel.Command(self, 71, TaskMsg);
        }
        
        RookieTaskSystem.AcceptFristMainTask(self, task.ID);
        
        // Uses the same three-character rule as CheckAcceptTaskItem. The script's
        // OnAfterTaskAccept receives the script system, player and task through the per-thread
        // three-slot array.
        if (task.TaskScript.length() > 3)
    	{
    		Object [] obj = m_AfterLocalParameters.get();
    		if(null == obj)
    		{
    			obj = new Object[3];
    			
    			m_AfterLocalParameters.set(obj);
    		}
    		obj[0] = m_JsScriptSystem;
    		obj[1] = self;
    		obj[2] = task;
    		m_Kernel.JsRunFun(task.TaskScript, "OnAfterTaskAccept", obj);  
    	}
        return true;
    }

    /**
     * Checks level, then NPC and scene for types 1, 3 and 5, then that the task is accepted. Past
     * the auto-complete shortcut, the task must have no completed row and every sub task row must
     * be finished.
     */
    public boolean OnTestTaskComplete(FIXEDNESSID self, Task task, VarList res, FIXEDNESSID NPC)
    {
    	if(!CheckCompleteTaskPropLimit(self, task,  NPC,  res))
    		return false;
    	
    	if (task.TaskBaseType == 1 || task.TaskBaseType == 3 || task.TaskBaseType == 5)
        {
            String curNpcConfig = m_Kernel.GetConfig(NPC);
            int curSceneID = m_Kernel.QueryInt(self, PropertyIndex.LogicSceneID);
            if (curSceneID != task.SubmitNpcSceneID)
                return false;
            if (!curNpcConfig.equals(task.SubmitNpcConfig))
                return false;

        }
    	
        int curAcceptTaskRow = m_Kernel.FindRecordInt(self, RecordIndex.TaskAccepted_Rec, 0, task.ID);
        if (curAcceptTaskRow < 0)
    		return false;
        // Auto-completable day tasks skip the remaining checks
        if (task.TaskBaseType == 2 && (task .CanAutoComplete == 1 || task .CanAutoComplete == 2) && (res.IntValue(0) == 1 || res.IntValue(0) == 2))
    	{
    		return true;
    	}
    	
    	if(IsTaskExistsCompletedRec(self, task.ID))
    		return false;
    	
    	if(!IsFinishedTask(self, task.ID))
    		return false;
    	
    	return true;
    }

    public boolean OnPreTaskComplete(FIXEDNESSID self, Task task, VarList res, FIXEDNESSID NPC)
    {
        return true;
    }

    public boolean OnTaskComplete(FIXEDNESSID self, Task task, VarList res, FIXEDNESSID NPC)
    {
        return true;
    }

    /**
     * Collect items are submitted before any row is deleted. If the task is not in
     * TaskAccepted_Rec, the method returns false after that submit and leaves the sub task rows in
     * place.
     */
    public boolean OnAfterTaskComplete(FIXEDNESSID self, Task task, VarList res, FIXEDNESSID NPC)
    {
    	if(task == null)
    	{
    		return false;
    	}
    	
    	CollectRule.m_This.SubmitAllCollectItems(self,task.ID);
    	
        int deleteRow = m_Kernel.FindRecordInt(self, RecordIndex.TaskAccepted_Rec, 0, task.ID);
        if (deleteRow < 0)
            return false;
        m_Kernel.DelRecordRows(self, RecordIndex.TaskAccepted_Rec, deleteRow);
        // Remove all sub task rows of this task
        int subTaskRows = m_Kernel.GetRecordRows(self, RecordIndex.SubTaskAccepted_Rec);
        // Each deletion shifts later rows up, so i and the row count both step back and the same
        // index is read again. Example: rows [7, 7, 9] for task 7: i=0 deletes, the next pass
        // reads index 0 again and deletes, which leaves [9] with subTaskRows 1.
        for (int i = 0; i < subTaskRows; i++)
        {
            int delSubTaskID = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 0);
            if (delSubTaskID == task.ID)
            {
                m_Kernel.DelRecordRows(self, RecordIndex.SubTaskAccepted_Rec, i);
                --i;
                --subTaskRows;
            }
        } 
        // Non-day tasks get a completed row holding only their ID, while day tasks are refreshed
        // and counted by DayTaskEffort. Both are then logged with the complete type from res.
        if (task.TaskBaseType != 2)
        {
            VarList var = new VarList();
            var.AddInt(task.ID);

            m_Kernel.AddRecordRows(self, RecordIndex.TaskCompleted_Rec, -1, var);
        }
        else if (task.TaskBaseType == 2)
        {
            CompleteDayTaskRule.m_This.ReFreshTask(self);
            DayTaskEffort(self, task);
        }
        int CompleteType = res.IntValue(0);
        TaskSaveLog(self, task, "CompletedTask", CompleteType);        
        
        return true;
    }

    public boolean OnTaskFail(FIXEDNESSID self, Task task, VarList res, FIXEDNESSID NPC)
    {
        return true;
    }

    public boolean OnTaskSuccess(FIXEDNESSID self, Task task, VarList res, FIXEDNESSID NPC)
    {
        return true;
    }

    public boolean OnGiveupTask(FIXEDNESSID self, Task task, VarList res, FIXEDNESSID NPC)
    {
        // A CanGiveup of 0 forbids giving up; any other value allows it.
        if (task.CanGiveup == 0)
            return false;

        return true;
    }

    public boolean OnShareTask(FIXEDNESSID self, Task task, VarList res, FIXEDNESSID NPC)
    {
        return true;
    }

    public boolean OnFinishTaskTargets(FIXEDNESSID self, Task task, VarList res, FIXEDNESSID NPC)
    {
        return true;
    }

    @Override
    public boolean OnTaskTimeOut(FIXEDNESSID self, Task task, VarList res, FIXEDNESSID NPC)
    {
        return true;
    }

    /**
     * Sets the state column of an accepted task from its sub task progress.
     */
    public int UpdateTaskFlag(FIXEDNESSID player, int taskID)
    {    	
    	// Returns 0 when the task is not accepted or unknown. Otherwise it writes state 2 to
    	// column 1 when every sub task is finished, or 1 when not, and returns 1. A finished base
    	// type 4 task is also reported to RookieTaskSystem.
    	int row = m_Kernel.FindRecordInt(player, RecordIndex.TaskAccepted_Rec, 0, taskID);
    	if(row < 0)
    	{
    		return 0;
    	}
    	
    	
    	Task task = TaskSystem.m_This.GetTask(taskID);
    	if(task == null)
    		return 0;
    	
    	if(IsFinishedTask(player, taskID))
    	{ 		
    		m_Kernel.SetRecordInt(player, RecordIndex.TaskAccepted_Rec, row, 1, 2);
    	
            if (task.TaskBaseType == 4)
            {
                RookieTaskSystem.OnCompleteTask(player, taskID);
            }
    	}
    	else
    	{
    		m_Kernel.SetRecordInt(player, RecordIndex.TaskAccepted_Rec, row, 1, 1);
    	}
    	return 1;       
    }

    /// \brief Counts a finished day task, in total and per grade
    void DayTaskEffort(FIXEDNESSID player, Task task)
    {
        // Only base type 2 tasks are counted; the total counter rises once per call.
        if (task.TaskBaseType != 2)
        {
            return;
        }
        m_Kernel.IncInt(player, PropertyIndex.TotalFinishDayTaskCnt, 1);

        // Command 261 carries 3 followed by the property index of the grade counter, or -1 for a
        // grade outside 1 to 5, in which case only the total rises. Example: grade 3 raises
        // TotalFinishDayTaskCnt and BFinishDayTaskCnt and sends [3, BFinishDayTaskCnt].
        VarList var = new VarList();
        var.AddInt(3);
        switch (task.TaskGrade)
        {
            case 1:
                m_Kernel.IncInt(player, PropertyIndex.DFinishDayTaskCnt, 1);
                var.AddInt(PropertyIndex.DFinishDayTaskCnt);
                break;
            case 2:
                m_Kernel.IncInt(player, PropertyIndex.CFinishDayTaskCnt, 1);
                var.AddInt(PropertyIndex.CFinishDayTaskCnt);
                break;
            case 3:
                m_Kernel.IncInt(player, PropertyIndex.BFinishDayTaskCnt, 1);
                var.AddInt(PropertyIndex.BFinishDayTaskCnt);
                break;
            case 4:
                m_Kernel.IncInt(player, PropertyIndex.AFinishDayTaskCnt, 1);
                var.AddInt(PropertyIndex.AFinishDayTaskCnt);
                break;
            case 5:
                m_Kernel.IncInt(player, PropertyIndex.SFinishDayTaskCnt, 1);
                var.AddInt(PropertyIndex.SFinishDayTaskCnt);
                break;
            default:
                var.AddInt(-1);
                break;
        }
        m_Kernel.Command(player, 261, var);
    }
    
    /**
     * Only base types 1, 2 and 3 are logged, as log type 600. The fields are the caller's label,
     * complete type, player level, task ID and base type as text, and the last field is a fixed
     * note on the type meanings. Types 4 and 5 leave no log.
     */
    void TaskSaveLog(FIXEDNESSID player,Task task,String find,int CompleteType)
    {
    	if (task.TaskBaseType == 2
        || task.TaskBaseType == 1
        || task.TaskBaseType == 3)
    	{
        	int level = m_Kernel.QueryInt(player, PropertyIndex.Level);
        	m_Kernel.SavePlayerLog(player, 600, 
        			find,
        			String.valueOf(CompleteType),
             		String.valueOf(level),
             		String.valueOf(task.ID),
             		String.valueOf(task.TaskBaseType),
            		"key4:1-daytask,2-maintask,3-branchtask"
        			);
    	}
    }    
    
    /**
     * True when every sub task row of the task is in the finished state.
     */
    public boolean IsFinishedTask(FIXEDNESSID player,int taskID)
    {
    	// An empty sub task record gives false, but if rows exist and none carries the task ID,
    	// nothing refuses and the result is true. Example: rows for task 7 with states [1, 0]
    	// return false at the second row.
    	int SubTaskRows = m_Kernel.GetRecordRows(player, RecordIndex.SubTaskAccepted_Rec);
    	if(SubTaskRows <=0)
    		return false;
    	
    	for(int i=0;i<SubTaskRows;i++)
    	{
    		int curSubTaksID = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, i, 0);
    		if(curSubTaksID == taskID)
    		{
    			int curSubTaksState = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, i, 1);    			
    			if(curSubTaksState != 1)
    			{
    				return false;
    			}
    		}
    	}
    	return true;
    }
    
    public boolean IsTaskExistsCompletedRec(FIXEDNESSID self, int taskID)
    {
        // Looks the task ID up as a key of TaskCompleted_Rec.
        return m_Kernel.FindRecordKey(self, RecordIndex.TaskCompleted_Rec, taskID);        
    }
    
    public boolean CheckCompleteTaskPropLimit(FIXEDNESSID self, Task task, FIXEDNESSID NPC, VarList res)
    {
    	 // A CompleteLevel of -1 means no level limit; the NPC and res arguments are not read.
    	 if (task.CompleteLevel != -1)
         {
             if (m_Kernel.QueryInt(self, PropertyIndex.Level) < task.CompleteLevel)
                 return false;
         }
         return  true;
    }
    
    /**
     * Checks level, nation, job and sex requirements for accepting the task.
     */
    public boolean CheckAcceptTaskPropLimit(FIXEDNESSID self,Task task)
    {
        // A value of -1 turns off the level, nation and job checks, and RequireSex uses 2 for
        // either sex. Only a level failure shows a message, with the required level as its
        // argument.
        if (task.RequireLevel != -1)
        {
            if (m_Kernel.QueryInt(self, PropertyIndex.Level) < task.RequireLevel)
            {
                VarList var = new VarList();
                var.AddInt(task.RequireLevel);
                m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Task_Err_Level", var, null);
                return false;
            }
        }

        if (task.RequireCountry != -1)
        {
            if (m_Kernel.QueryInt(self, PropertyIndex.Nation) != task.RequireCountry)
                return false;
        }

        if (task.RequireJob != -1)
        {
            if (m_Kernel.QueryInt(self, PropertyIndex.Popsinger) != task.RequireJob)
                return false;
        }

        if (task.RequireSex != 2)
        {
            if (m_Kernel.QueryInt(self, PropertyIndex.Sex) != task.RequireSex)
                return false;
        }
        return true;
    }
    
    /**
     * Checks the pack against a "config,count;config,count" list; "0" means no items required.
     */
    public boolean CheckRequireItem(FIXEDNESSID self, String ItemInfo)
    {
    	// Example: "a,2;b,1" passes only if the pack holds at least 2 of a and 1 of b. An entry
    	// without exactly one comma fails the check, which includes an empty string, and a
    	// non-numeric count makes Integer.valueOf throw NumberFormatException.
    	if(ItemInfo.equals("0"))
    			return true;
    	
    	String[] info = ItemInfo.split(";");
    	for(int i=0;i< info.length;i++)
    	{
    		String value[] = info[i].split(",");
    		if(value.length !=2)
    		{
    			return false;
    		}
    		
    		String itemConfig = value[0];
    		int hasItemCount = m_PackSystem.GetPackItemCount(self, itemConfig);
    		int itemCount = Integer.valueOf(value[1]);
    		if(hasItemCount < itemCount)
    			return false;
    	}
    	
    	return true;
    }
    
    /**
     * Dumps the task records of the player as system info.
     */
    public void PrintTaskRecord(FIXEDNESSID self)
    {
    	// Sends each of the three task records to the player as system info of type 10: one
    	// header, then one line per row. Each line starts with the row index between the two
    	// escaped characters.
    	String RecName = "\n----------------TaskAccepted_Rec ----------------";
    	m_Kernel.SysInfo(self, 10, RecName, null);
    	
    	// TaskAccepted_Rec
    	int taskRows = m_Kernel.GetRecordRows(self, RecordIndex.TaskAccepted_Rec);    	
    	for(int i=0;i<taskRows;i++)
    	{
    		int taskID = m_Kernel.QueryRecordInt(self, RecordIndex.TaskAccepted_Rec, i, 0);
    		int taskState = m_Kernel.QueryRecordInt(self, RecordIndex.TaskAccepted_Rec, i, 1);
    		int taskAccepteTime = m_Kernel.QueryRecordInt(self, RecordIndex.TaskAccepted_Rec, i, 2);
    		int completeType = m_Kernel.QueryRecordInt(self, RecordIndex.TaskAccepted_Rec, i, 3);
    		
    		String RecInfo = "\u7b2c"+ Integer.toString(i)+"\u884c"
    				  +"     ID:"+  Integer.toString(taskID)
    				  +"  State:" + Integer.toString(taskState)
    				  +"  Time:" + Integer.toString(taskAccepteTime)
    				  +"   CompleteType:" + Integer.toString(completeType);
    		
    		m_Kernel.SysInfo(self, 10, RecInfo, null);
    	}
    	
    	// SubTaskAccepted_Rec
    	RecName = "\n----------------SubTaskAccepted_Rec------------------";
    	m_Kernel.SysInfo(self, 10, RecName, null);
    	taskRows = m_Kernel.GetRecordRows(self, RecordIndex.SubTaskAccepted_Rec);
    	for(int i=0;i<taskRows;i++)
    	{
    		// Columns are read as task ID, state, count, step index and target config string, the
    		// order OnAfterTaskAccept writes them.
    		int taskID = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 0);
    		int taskState = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 1);
    		int num = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 2);
    		int index = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 3);
    		String targetNpc = m_Kernel.QueryRecordString(self, RecordIndex.SubTaskAccepted_Rec, i, 4);
    		
    		String RecInfo = "\u7b2c"+ Integer.toString(i)+"\u884c"
  				  +"     ID:"+  Integer.toString(taskID) 
  				  +"  subTaskState:" + Integer.toString(taskState)
  				  +"  count:"+Integer.toString(num)        
  				  +"   subIndex:" +Integer.toString(index)
  				  +"   target:" +targetNpc;
  		
  		m_Kernel.SysInfo(self, 10, RecInfo, null);
    	}

    	// TaskDayAccepted_Rec
    	RecName = "\n--------------TaskDayAccepted_Rec-----------------";
    	m_Kernel.SysInfo(self, 10, RecName, null);
    	
    	int DayRows = m_Kernel.GetRecordRows(self, RecordIndex.TaskDayAccepted_Rec);
    	for(int i=0;i<DayRows;i++)
    	{
    		// The day record is read only for task ID and state, the column SyncDayTaskRec keeps
    		// in step.
    		int taskID = m_Kernel.QueryRecordInt(self, RecordIndex.TaskDayAccepted_Rec, i, 0);
    		int taskState = m_Kernel.QueryRecordInt(self, RecordIndex.TaskDayAccepted_Rec, i, 1);
    		
    		String RecInfo = "\u7b2c"+ Integer.toString(i)+"\u884c"
  				  +"   ID:"+  Integer.toString(taskID) 
  				  +"  State:"+Integer.toString(taskState);
  		
  		  m_Kernel.SysInfo(self, 10, RecInfo, null);
    	}
    }    
}
