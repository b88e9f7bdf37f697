/*
 * Builds and handles the task menus players get when they talk to a function NPC, on a server
 * kernel reached only through the shared static m_Kernel. OnCreateMenu fills the first menu,
 * OnNpcSelect routes each picked menu id by numeric range, and OnCustomTaskAnswer handles a
 * three-value custom message (task id, NPC, answer state). A task moves through a chain of ids: an
 * accept entry 10010000+row leads through TaskAcceptMenu to 10040000+row, and SelectAcceptTask
 * sends custom message 12. A submit entry 10020000+row leads through TaskCompleteMenu to
 * 10050000+row, and SelectCompleteTask sends message 12. Most checks read the NPC's submit and
 * can-accept records and the player's accepted, completed and sub-task records.
 */
package com.d2.serv.game.TaskModule.TaskUI;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.game.TaskModule.RookieTaskSystem;
import com.d2.serv.game.TaskModule.TaskInfo.SubTask;
import com.d2.serv.game.TaskModule.TaskInfo.Task;
import com.d2.serv.game.TaskModule.TaskRule.InteractiveRule;
import com.d2.serv.game.TaskModule.TaskRule.TaskBaseRule;
import com.d2.serv.game.TaskModule.TaskSystem;

public class TaskNpcDialog
{
    /**
     * Singleton set by Initialize; the static kernel callbacks reach the instance methods through
     * it, so an instance must exist before any callback fires.
     */
    public static TaskNpcDialog m_This = null;
    /**
     * Kernel handle shared by every method; it is null until Initialize runs.
     */
    static IKernel m_Kernel     = null;
  

    
    
    public TaskNpcDialog( IKernel pKernel ) 
	{
		Initialize( pKernel );
	}

	/**
	 * Publishes this instance and the kernel into the static fields that the callbacks and
	 * ThreadInitialize depend on.
	 */
	public boolean Initialize( IKernel pKernel )
	{
		m_This      = this;
		m_Kernel = pKernel;
        
		return true;
	}

    /**
     * Registers the handlers by method name on this class, so renaming OnCreateMenu, OnNpcSelect
     * or OnCustomTaskAnswer breaks the registration. It uses the static m_Kernel rather than the
     * parameter, so Initialize must have run first.
     */
    public boolean ThreadInitialize( IKernel pKernel )
    {
    	m_Kernel.AddCallBack( "FunNpc", "OnCreateMenu", 3, this.getClass(), "OnCreateMenu" );
        m_Kernel.AddCallBack( "FunNpc", "OnSelect", 3, this.getClass(), "OnNpcSelect" );
        
        //custom
        m_Kernel.AddCustom( 112, 3, this.getClass(), "OnCustomTaskAnswer" );
        
        return true;
    }
    
    /**
     * The constructor also runs Initialize, so one Create call is enough to make the static
     * callbacks usable.
     */
    public static TaskNpcDialog Create( IKernel pKernel )
	{
		return new TaskNpcDialog( pKernel );
	}
    
	/**
	 * Values of (funID - 10010000) / 10000 decoded in SelectTaskIndex. An id in the 10010000 block
	 * means accept and one in the 10020000 block means complete.
	 */
	public final static int TASK_SELECT_ACCEPT      = 0;
    public final static int TASK_SELECT_COMPLETE    = 1;
    public final static int TASK_SELECT_RAMOSE      = 2;
    public final static int TASK_NOSHOWLEVEL        = 0;
    public final static int TAKS_SHOWLEVEL          = 5;

    //回应任务
    public final static int TASK_ANSER_ACCEPT       = 1;        //接受
    /**
     * Answer states carried in the custom message. OnCustomTaskAnswer acts only on ACCEPT and
     * COMPLETE, and SelectCompleteTask sends DOING when the task cannot be completed yet.
     */
    public final static int TASK_ANSER_DOING        = 2;        //提交
    public final static int TASK_ANSER_COMPLETE     = 3;        //完成


    /**
     * Builds the NPC's opening menu for function id 1. The "Common_Task" entry with id 10000000
     * appears only when some task could be accepted or reported here. Talk sub-task entries are
     * added whether or not that entry appears.
     */
    public static int OnCreateMenu( FIXEDNESSID npc, FIXEDNESSID player, VarList args )
    {
    	// A player whose rookie flag is 0 gets no task entries at all; returning 1 still reports
    	// the callback as handled.
    	if( m_Kernel.QueryInt( player ,PropertyIndex.IsCompleteRookieTask) == 0 )
        {
            return 1;
        }

        int funID = args.IntValue( 0 );
        
        if( funID == 1 )
        {
            //只有NPC身上带有任务时才显示任务菜单,对于非任务提交,和未满足条件的任务接受功能暂时不做过多提示
            if( IsShowTaskMenu( npc, player, args ) )
            {
                VarList var = new VarList();
                
                // Id 10000000 comes back through OnNpcSelect, which opens the full dialog in
                // ShowNOJavaScriptNpcMenu.
                m_Kernel.AddTaskMenu( npc, "Common_Task", 10000000, var );
            }
            TaskNpcDialog.m_This.ShowTalkNpcMenu(npc, player, args);
        }

        return 1;
    }

    /**
     * Routes a picked menu id by range. For example, 10020003 falls in 10010000..10030000 and goes
     * to SelectTaskIndex, 10040002 accepts NPC accept row 2, and 10073001 continues NPC submit row
     * 1. The ranges do not overlap, so the order of the tests does not matter.
     */
    public static int OnNpcSelect( FIXEDNESSID npc, FIXEDNESSID player, VarList args )
    {
        int funID = args.IntValue( 0 );

        // Same rookie gate as OnCreateMenu, so selections are ignored until the flag is non-zero.
        if( m_Kernel.QueryInt( player , PropertyIndex.IsCompleteRookieTask) == 0 )
        {
            return 1;
        }

        //通用任务对话框
        if( funID == 10000000 )
        {
            m_This.ShowNOJavaScriptNpcMenu( npc, player, args );
        }
        //通用接受任务
        else if( funID >= 10010000 && funID <= 10030000 )
        {
            // Covers both the accept (10010000 + row) and submit (10020000 + row) entries built by
            // ShowTaskMenu and ShowContinueCompleteTask.
            m_This.SelectTaskIndex( npc, player, funID );
        }
        //接受任务
        else if( funID >= 10040000 && funID <= 10049999 )
        {
            m_This.SelectAcceptTask( npc, player, funID );
        }
        //完成任务
        else if( funID >= 10050000 && funID <= 10059999 )
        {
            m_This.SelectCompleteTask( npc, player, funID );
        }
        //任务继续
        else if( funID >= 10073000 && funID <= 10073999 )
        {
            m_This.ShowContinueCompleteTask( npc, player, funID );
        }
        //交互对话
        else if( funID >= 10070001 && funID <= 10070999 )
        {
            // Ids 10070001 + i come from ShowTalkNpcMenu, where i is a row of the player's
            // SubTaskAccepted_Rec.
            m_This.ShowNpcInteractiveDailog( npc, player, funID );
        }
        //关闭对话框       
        else if( funID == 10001000 )
        {
            m_Kernel.CloseMenu( player );
        }

        return 1;
    }
    
    //回应任务
    public static int OnCustomTaskAnswer( FIXEDNESSID self, FIXEDNESSID send, VarList args )
    {
        // Expects exactly task id, NPC object and answer state; any other size is ignored. Here
        // self is the player the task acts on.
        if( args.Size() != 3 )
        {
            return 1;
        }

        int taskID              = args.IntValue( 0 );
        FIXEDNESSID npc             = args.ObjectValue( 1 );
        int AnswerState         = args.IntValue( 2 );    //接受还是完成

        //判断npc是否存在
        if( !m_Kernel.Exists( npc ) )
        {
            return 1;
        }

        //判断任务是否有效
        Task task = TaskSystem.m_This.GetTask( taskID );
        if( task == null )
        {
            return 1;
        }

        // Any other state, including TASK_ANSER_DOING, is accepted silently without action.
        switch( AnswerState )
        {
            //接受
            case TASK_ANSER_ACCEPT:
            {
                 m_This.OnAcceptTask( npc, self, taskID );
            }
            break;
            //完成
            case TASK_ANSER_COMPLETE:
            {
                 m_This.OnCompleteTask( npc, self, taskID );
            }
            break;
        }
        return 1;
    }

    
    
    //NPC对话功能
    private int ShowNOJavaScriptNpcMenu( FIXEDNESSID npc, FIXEDNESSID player, VarList args)
    {
        // A missing NPC returns 0 before BeginMenu, so no half-built menu is left open.
        if( !m_Kernel.Exists( npc ) )
        {
            return 0;
        }

        // The NPC's configured greeting becomes the title, then task entries follow, then the
        // end-talk entry 10001000, which OnNpcSelect turns into CloseMenu.
        String NpcConfig = m_Kernel.GetConfig( npc );
        String NpcSayTalk = m_Kernel.QueryConfigString( NpcConfig , PropertyIndex.NpcSay);

        //显示对话菜单
        m_Kernel.BeginMenu( npc );
        m_Kernel.AddTitle( npc, NpcSayTalk, null );

        //添加任务菜单
        m_This.ShowTaskMenu( npc, player, args );
        m_Kernel.AddMenu( npc, "Common_EndTalk", 10001000, new VarList() );
        m_Kernel.EndSelfMenu( npc, player );

        return 1;
    }

    /**
     * Same frame as ShowNOJavaScriptNpcMenu, but it lists only the talk sub-task entries instead
     * of the accept and submit entries.
     */
    private int ShowNpcInteractiveMenu(FIXEDNESSID npc, FIXEDNESSID player, VarList args)
    {
        if( !m_Kernel.Exists( npc ) )
        {
            return 0;
        }

        //显示对话菜单
        m_Kernel.BeginMenu( npc );
        String NpcConfig = m_Kernel.GetConfig( npc );
        String NpcSayTalk = m_Kernel.QueryConfigString ( NpcConfig , PropertyIndex.NpcSay);
        m_Kernel.AddTitle( npc, NpcSayTalk, null );
        ShowTalkNpcMenu( npc, player, args );
        m_Kernel.AddMenu( npc, "Common_EndTalk", 10001000, new VarList() );
        m_Kernel.EndSelfMenu( npc, player );

        return 1;
    }

    /**
     * Returns true only for an accepted task of a base type other than 2 that has no
     * completed-record entry, when the player is in the submit NPC's scene and this NPC's config
     * matches.
     */
    public boolean TestSubmitTask( FIXEDNESSID player, FIXEDNESSID npc, int taskID)
    {
        //判断任务是否存在
        Task task = TaskSystem.m_This.GetTask( taskID );
        if( task == null )
        {
            return false;
        }

        //判断任务类型是否为正常任务
        if( task.TaskBaseType == 2 )
        {
            return false;
        }

        //判断任务是否接受
        if( m_Kernel.FindRecordInt( player, RecordIndex.TaskAccepted_Rec, 0, taskID ) < 0 )
        {
            return false;
        }

        //判断任务是否过期并已经完成
        if( m_Kernel.FindRecordKey( player, RecordIndex.TaskCompleted_Rec, task.ID ) )
        {
            return false;
        }

        //是否在完成任务npc所在场景并且npcID符合
        if( !CheckNpcBandingSubmitTask( player, npc, task ) )
        {
            return false;
        }
        return true;
    }

    /// <summary>
    /// 显示继续完成任务菜单
    /// </summary>
    public int ShowContinueCompleteTask( FIXEDNESSID npc, FIXEDNESSID player, int funID)
    {
        // The id is 10073000 plus a row of the NPC's submit record (set in
        // ShowNpcInteractiveDailog). The row is checked against the live row count before it is
        // read.
        int subRow = funID - 10073000;
        if( subRow < 0 || subRow >= m_Kernel.GetRecordRows( npc, RecordIndex.NPCTaskSubmit_Rec ) )
        {
            return 1;
        }
        int taskID = m_Kernel.QueryRecordInt( npc ,RecordIndex.NPCTaskSubmit_Rec, subRow, 0 );
        Task task = TaskSystem.m_This.GetTask( taskID );
        if( task == null )
        {
            return 1;
        }
        String NpcConfig = m_Kernel.GetConfig( npc );
        String NpcSayTalk = m_Kernel.QueryConfigString ( NpcConfig , PropertyIndex.NpcSay);
        m_Kernel.BeginMenu( npc );
        m_Kernel.AddTitle( npc, NpcSayTalk, null );
        VarList var = new VarList();
        var.AddString( task.Name );
        var.AddString( "Task_Complete" );
        // Re-offers the task as 10020000 + row, which SelectTaskIndex decodes as type 1 and sends
        // to TaskCompleteMenu. For example, row 4 gives 10020004.
        m_Kernel.AddTaskMenu( npc, "Common_TaskNPC", 10020000 + subRow, var );
        m_Kernel.AddMenu( npc, "Common_EndTalk", 10001000, new VarList() );
        m_Kernel.EndSelfMenu( npc, player );
        return 1;
    }

    public int ShowNpcInteractiveDailog( FIXEDNESSID npc, FIXEDNESSID player, int funID )
    {
        // Decodes the id ShowTalkNpcMenu built. For example, 10070003 gives player sub-task row 2,
        // whose column 0 is the task id and column 3 is the sub-task index.
        int subRow = funID - 10070001;
        if( subRow < 0 || subRow >= m_Kernel.GetRecordRows( player, RecordIndex.SubTaskAccepted_Rec ) )
        {
            return 0;
        }
        //从子任务中获得关联的父任务
        int taskID = m_Kernel.QueryRecordInt( player,RecordIndex.SubTaskAccepted_Rec, subRow, 0 );
        // Only sub-task type 3 rows are handled here; the same type filter is used when the talk
        // entries are listed.
        int index = m_Kernel.QueryRecordInt( player,RecordIndex.SubTaskAccepted_Rec, subRow, 3 );

        SubTask subTask = TaskSystem.m_This.GetSubTask( taskID, index );
        if( subTask == null )
        {
            return 0;
        }

        //找到匹配的对话子任务
        if( subTask.SubTaskType != 3 )
        {
            return 0;
        }
        //验证完成状态
        if( InteractiveRule.m_This.OnCompletedNpcTalkTask( player, npc, taskID, subRow,null ) )
        {
            //完成状态时,查看任务是否完成,是否能提交
            if( TestSubmitTask( player, npc, taskID ) )
            {
                //能提交任务,显示对话信息和继续接受
                m_Kernel.BeginMenu( npc );
                m_Kernel.AddTitle( npc, subTask.NpcSayMessageID, null );
                
                // The continue option needs this NPC's submit-record row for the task; if the task
                // is not on that record, the menu is closed instead.
                int npcTaskIndex = m_Kernel.FindRecordInt( npc, RecordIndex.NPCTaskSubmit_Rec, 0, taskID );
                if( npcTaskIndex < 0 )
                {
                    m_Kernel.CloseMenu( player );
                    return 1;
                }
                // 10073000 + row is routed to ShowContinueCompleteTask, which then offers the
                // completion entry.
                m_Kernel.AddMenu( npc, "TaskTalk_Continue", 10073000 + npcTaskIndex, null );
                m_Kernel.EndSelfMenu( npc, player );
            }
            else
            {
                //不能提交任务,只显示对话信息
                m_Kernel.BeginMenu( npc );
                m_Kernel.AddTitle( npc,  subTask.NpcSayMessageID, null );
                m_Kernel.AddMenu( npc, "Common_EndTalk", 10001000, null );
                m_Kernel.EndSelfMenu( npc, player );
            }
        }
        else
        {
            m_Kernel.CloseMenu( player );
        }
        return 1;
    }

    /// <summary>
    /// 判断是否为接受任务NPC.
    /// </summary>
    /// <param name="player">当前操作者</param>
    /// <param name="npc">npc对象</param>
    /// <param name="task">任务属性</param>
    /// <returns>是则返回true</returns>
    public boolean CheckNpcBandingAcceptTask( FIXEDNESSID player, FIXEDNESSID npc, Task task )
    {
        // Rejects a null task or an id of 0 or below.
        if( task == null )
        {
            return false;
        }
        if( task.ID <= 0 )
        {
            return false;
        }
        // Base type 2 tasks skip the scene and NPC binding entirely and always pass. Every other
        // type must match both the player's logic scene and the accept NPC's config string.
        if( task.TaskBaseType != 2 )
        {
        	String curNpcConfig = m_Kernel.GetConfig( npc );
        	int curSceneID = m_Kernel.QueryInt( player, PropertyIndex.LogicSceneID );
            if( curSceneID != task.AcceptNpcSceneID )
            {
                return false;
            }
            if( !curNpcConfig.equals( task.AcceptNpcConfig ) )
            {
                return false;
            }
        }
        return true;
    }

    /// <summary>
    /// 判断是否为相关的任务
    /// </summary>
    public boolean CheckNpcBandingSubmitTask(FIXEDNESSID player, FIXEDNESSID npc, Task task)
    {
        // Mirrors CheckNpcBandingAcceptTask, but compares against the submit NPC's scene and
        // config.
        if (task == null)
        {
            return false;
        }
        if (task.ID <= 0)
        {
            return false;
        }
        if (task.TaskBaseType != 2)
        {
        	String curNpcConfig = m_Kernel.GetConfig( npc );
        	int curSceneID = m_Kernel.QueryInt( player,PropertyIndex.LogicSceneID);
            if( curSceneID != task.SubmitNpcSceneID)
            {
                return false;
            }
            if( !curNpcConfig.equals( task.SubmitNpcConfig ) )
            {
                return false;
            }
        }
        return true;
    }

    /// <summary>
    /// 判断是否有可接受的或是可提交的任务
    /// </summary>
    private static boolean IsShowTaskMenu(FIXEDNESSID npc, FIXEDNESSID player ,VarList args )
    {
    	// Gates the "Common_Task" entry in OnCreateMenu.
    	if( TaskNpcDialog.m_This.CheckAcceptORSubmitTask( npc, player, args ) )
        {
            return true;
        }
        return false;
    }

    /// <summary>
    /// 判断是否有可接受的或是可提交的任务
    /// </summary>
    private boolean CheckAcceptORSubmitTask( FIXEDNESSID npc, FIXEDNESSID player, VarList args )
    {
        // Returns at the first task that would give this NPC a task entry. Unlike ShowTaskMenu, it
        // applies no rookie-flag rule, and base type 2 tasks are never counted.
        Task task = null;
        int taskID = 0;
        //npc可提交任务
        int NpcCanSubmitRecRows =  m_Kernel.GetRecordRows( npc,RecordIndex.NPCTaskSubmit_Rec );
        for( int i = 0; i < NpcCanSubmitRecRows; i++ )
        {
            taskID =  m_Kernel.QueryRecordInt( npc ,RecordIndex.NPCTaskSubmit_Rec, i, 0 );
            //任务未过期
            if(  m_Kernel.FindRecordInt( player,RecordIndex.TaskAccepted_Rec, 0, taskID ) < 0 )
            {
                continue;
            }
            task = TaskSystem.m_This.GetTask( taskID );
            if( task == null )
            {
                continue;
            }
            if( task.TaskBaseType != 2 )
            {
                //是否过期的任务
                if(  m_Kernel.FindRecordKey( player ,RecordIndex.TaskCompleted_Rec, task.ID ) )
                {
                    continue;
                }
                //是否在完成任务npc所在场景并且npc符合
                if( !CheckNpcBandingSubmitTask( player, npc, task ) )
                {
                    continue;
                }
                //测试任务是否满足条件
                VarList tempVar = new VarList();
                tempVar.AddInt( 0 );
                tempVar.AddInt( -1 );
                if( TaskSystem.m_This.TestCompleteTask( player, taskID, tempVar, npc ) )
                {
                    // Either condition is enough: a completable task shows "Task_Complete", and
                    // one with no pending talk sub-task here shows "Task_UnComplete" in
                    // ShowTaskMenu.
                    return true;
                }
                //判断该Npc上是否存在任务对话
                if(  IsExistNpcTalkSubTask( player, npc, task ) == false )
                {
                    return true;
                }
            }
        }
        //npc可接受任务
        int NpcCanAcceptRecRows =  m_Kernel.GetRecordRows( npc,RecordIndex.NPCTaskCanAccept_Rec );
        // Pass over tasks this NPC can give out. These must be bound to this NPC, not already
        // accepted, not in the completed record, and pass CheckShowMenu.
        for( int i = 0; i < NpcCanAcceptRecRows; i++ )
        {
            taskID =  m_Kernel.QueryRecordInt( npc ,RecordIndex.NPCTaskCanAccept_Rec, i, 0 );
            task = TaskSystem.m_This.GetTask( taskID );
            if( task == null )
            {
                continue;
            }
            if( task.TaskBaseType != 2 )
            {
                //开始任务npc是否存在此任务
                if( !CheckNpcBandingAcceptTask( player, npc, task ) )
                {
                    continue;
                }
                //任务已接受过
                if(  m_Kernel.FindRecordInt( player,RecordIndex.TaskAccepted_Rec, 0, taskID ) >= 0 )
                {
                    continue;
                }
                //是否过期的任务
                if(  m_Kernel.FindRecordKey( player,RecordIndex.TaskCompleted_Rec, task.ID ) )
                {
                    continue;
                }
                //测试任务时候可以显示菜单
                if( CheckShowMenu( player, npc, task, new VarList() ) )
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Decides whether an accept entry may be listed. The checks run in order: completed pre-task,
     * accept scene and NPC config, country, job, sex, then level. The res argument is not read.
     */
    public boolean CheckShowMenu( FIXEDNESSID player, FIXEDNESSID npc, Task task, VarList res )
    {
        // A PreTaskID of 0 or below means no prerequisite.
        if( task.PreTaskID > 0 )
        {
            if( !TaskBaseRule.m_This.IsTaskExistsCompletedRec( player, task.PreTaskID ) )
            {
                return false;
            }
        }
        //判断是否为相关的任务
        String curNpcConfig = m_Kernel.GetConfig(npc);
        // Repeats the accept binding check without the type 2 exemption, so a base type 2 task
        // fails here unless the scene and config happen to match.
        int curSceneID = m_Kernel.QueryInt( player ,PropertyIndex.LogicSceneID);
        if( curSceneID != task.AcceptNpcSceneID )
        {
            return false;
        }
        if( !curNpcConfig.equals( task.AcceptNpcConfig) )
        {
            return false;
        }
        //判断等级以外的其他条件是否满足
        if( task.RequireCountry != -1 && m_Kernel.QueryInt( player ,PropertyIndex.Nation) != task.RequireCountry )
        {
            return false;
        }
        // A value of -1 means any for RequireCountry and RequireJob, and 2 means any for
        // RequireSex.
        if( task.RequireJob != -1 &&  m_Kernel.QueryInt( player ,PropertyIndex.Popsinger) != task.RequireJob )
        {
            return false;
        }
        if( task.RequireSex != 2 && m_Kernel.QueryInt( player ,PropertyIndex.Sex) != task.RequireSex )
        {
            return false;
        }
        //如果有等级限制
        int CurLevel = m_Kernel.QueryInt( player ,PropertyIndex.Level);
        //只有类型3和5的任务检测等级要求
        if( task.TaskBaseType == 3 || task.TaskBaseType == 5 )
        {
            // Level applies only to base types 3 and 5. For example, level 12 against RequireLevel
            // 12 gives 0 and passes, while level 10 gives -2 and falls through to false. Every
            // other type passes regardless of level.
            if( CurLevel - task.RequireLevel >= 0 )
            {
                return true;
            }
        }
        else
        {
            return true;
        }
        return false;
    }

    /// <summary>
    /// 判断是否存在任务对话
    /// </summary>
    public boolean CheckExistsTalkSubTask( FIXEDNESSID npc, FIXEDNESSID player, VarList args )
    {
        // Applies the same row filter as ShowTalkNpcMenu but only reports whether a matching row
        // exists.
        Task task = null;
        int subIndex = 0;
        int taskID = 0;
        String npcConfig = m_Kernel.GetConfig( npc );
        String CurTargetNpc = null;
        int taskstate = 0;
        int subTaskstate = 0;
        // SubTaskAccepted_Rec columns used: 0 task id, 1 sub-task state, 3 sub-task index, 4
        // target NPC config string.
        int SubTaskRows = m_Kernel.GetRecordRows( player, RecordIndex.SubTaskAccepted_Rec );
        for( int i = 0; i < SubTaskRows; i++ )
        {
            taskID = m_Kernel.QueryRecordInt( player ,RecordIndex.SubTaskAccepted_Rec, i, 0 );
            subIndex = m_Kernel.QueryRecordInt( player ,RecordIndex.SubTaskAccepted_Rec, i, 3 );
            task = TaskSystem.m_This.GetTask( taskID );
            if( task == null )
            {
                continue;
            }
            SubTask subTask = TaskSystem.m_This.GetSubTask( taskID, subIndex );
            if( subTask == null || subTask.SubTaskType != 3 )
            {
                continue;
            }
            CurTargetNpc = m_Kernel.QueryRecordString( player ,RecordIndex.SubTaskAccepted_Rec, i, 4 );
            if( npcConfig.equals( CurTargetNpc) == false )
            {
                continue;
            }
            int taskRow = m_Kernel.FindRecordInt( player,RecordIndex.TaskAccepted_Rec, 0, task.ID );
            if( taskRow < 0 )
            {
                continue;
            }
            // Column 3 of the player's TaskAccepted_Rec holds the task state. A talk entry counts
            // only when that state is neither 1 nor 2 and the sub-task state is not 1.
            taskstate = m_Kernel.QueryRecordInt( player ,RecordIndex.TaskAccepted_Rec, taskRow, 3 );
            if( ( taskstate == 1 || taskstate == 2 ) == false )
            {
                subTaskstate = m_Kernel.QueryRecordInt( player ,RecordIndex.SubTaskAccepted_Rec, i, 1 );
                if( subTaskstate != 1 )
                {
                    //任务对话
                    return true;
                }
            }

        }
        return false;
    }

    /// <summary>
    /// 显示对话列表
    /// </summary>
    public int ShowTalkNpcMenu( FIXEDNESSID npc, FIXEDNESSID player, VarList args )
    {
        // Adds one "Task_TalkNpc" entry per player sub-task row that is a type 3 sub-task aimed at
        // this NPC's config, for an accepted task in a state other than 1 or 2, with a sub-task
        // state other than 1. It adds entries only; the caller owns BeginMenu and EndSelfMenu.
        Task task = null;
        int subIndex = 0;
        int taskID = 0;
        String npcConfig =  m_Kernel.GetConfig( npc );
        String CurTargetNpc = null;
        int taskstate = 0;
        int subTaskstate = 0;
        int SubTaskRows =  m_Kernel.GetRecordRows( player ,RecordIndex.SubTaskAccepted_Rec);
        for( int i = 0; i < SubTaskRows; i++ )
        {
            taskID = m_Kernel.QueryRecordInt( player ,RecordIndex.SubTaskAccepted_Rec, i, 0 );
            subIndex = m_Kernel.QueryRecordInt( player ,RecordIndex.SubTaskAccepted_Rec, i, 3 );

            task = TaskSystem.m_This.GetTask( taskID );
            if( task == null )
            {
                continue;
            }
            SubTask subTask = TaskSystem.m_This.GetSubTask( taskID, subIndex );
            if( subTask == null || subTask.SubTaskType != 3 )
            {
                continue;
            }
            CurTargetNpc = m_Kernel.QueryRecordString( player ,RecordIndex.SubTaskAccepted_Rec, i, 4 );
            if( npcConfig.equals( CurTargetNpc ) == false )
            {
                continue;
            }
            int taskRow = m_Kernel.FindRecordInt( player,RecordIndex.TaskAccepted_Rec, 0, task.ID );
            if( taskRow < 0 )
            {
                continue;
            }
            taskstate = m_Kernel.QueryRecordInt( player ,RecordIndex.TaskAccepted_Rec, taskRow, 3 );
            if( ( taskstate == 1 || taskstate == 2 ) == false )
            {
                subTaskstate = m_Kernel.QueryRecordInt( player ,RecordIndex.SubTaskAccepted_Rec, i, 1 );
                if( subTaskstate != 1 )
                {
                    //任务对话
                    VarList var = new VarList();
                    var.AddString( task.Name );
                    var.AddString( "Task_TalkNpc" );
                    // The id encodes the sub-task row i, for example row 0 gives 10070001. The row
                    // is read back in ShowNpcInteractiveDailog, so the record must not be
                    // reordered between showing and picking.
                    m_Kernel.AddTaskMenu( npc, "Common_TaskNPC", 10070001 + i, var );
                }
            }
        }
        return 1;
    }

    /**
     * Returns true when a player sub-task row at this NPC has state 0 and resolves to a type 3
     * sub-task of the given task. The lookup pairs the given task's id with each row's sub-task
     * index.
     */
    public boolean IsExistNpcTalkSubTask( FIXEDNESSID player, FIXEDNESSID npc, Task task )
    {
        if( task == null )
        {
            return false;
        }
        String npcConfig = m_Kernel.GetConfig( npc );
        String CurTargetNpc = null;
        int subTaskstate = 0;
        int subIndex = 0;
        int SubTaskRows =  m_Kernel.GetRecordRows( player ,RecordIndex.SubTaskAccepted_Rec );
        for( int i = 0; i < SubTaskRows; i++ )
        {
            subIndex =  m_Kernel.QueryRecordInt( player ,RecordIndex.SubTaskAccepted_Rec, i, 3 );
            SubTask subTask = TaskSystem.m_This.GetSubTask( task.ID, subIndex );
            if( subTask == null || subTask.SubTaskType != 3 )
            {
                continue;
            }
            CurTargetNpc = m_Kernel.QueryRecordString( player ,RecordIndex.SubTaskAccepted_Rec, i, 4 );
            if( npcConfig.equals( CurTargetNpc ) == false )
            {
                continue;
            }

            subTaskstate = m_Kernel.QueryRecordInt( player ,RecordIndex.SubTaskAccepted_Rec, i, 1 );
            // Only state 0 counts here, while the two listing methods accept any state other than
            // 1.
            if( subTaskstate == 0 )
            {
                return true;
            }
        }

        return false;
    }


    /// <summary>
    /// 显示任务,显示任务需要到服务器判断是否存在任务交接任务和可接受任务,这些将影响到任务的显示
    /// </summary>
    public int ShowTaskMenu( FIXEDNESSID npc, FIXEDNESSID player, VarList args )
    {
        // Lists task entries in three passes. The order is not-yet-completable submits, then
        // accept offers, then completable submits, so completable entries come last.
        Task task = null;
        int taskID = 0;
        //npc可交任务
        int NpcCanSubmitRecRows = m_Kernel.GetRecordRows( npc,RecordIndex.NPCTaskSubmit_Rec );
        for( int i = 0; i < NpcCanSubmitRecRows; i++ )
        {
            taskID = m_Kernel.QueryRecordInt( npc ,RecordIndex.NPCTaskSubmit_Rec, i, 0 );
            //任务已接受过
            if( m_Kernel.FindRecordInt( player,RecordIndex.TaskAccepted_Rec, 0, taskID ) < 0 )
            {
                continue;
            }
            task = TaskSystem.m_This.GetTask( taskID );
            if( task == null )
            {
            	continue;
            }
            if( task.TaskBaseType == 2 )
            {
            	continue;
            }
            //判断任务是否向是向此NPC提交任务的
            if( CheckNpcBandingSubmitTask( player, npc, task ) == false )
            {
            	continue;
            }
            // The arguments 0 and -1 are the same ones CheckAcceptORSubmitTask and
            // SelectCompleteTask pass, so the three completion tests agree.
            VarList tempVar = new VarList();
            tempVar.AddInt( 0 );
            tempVar.AddInt( -1 );
            //判断是否在该是提交
            if( TaskSystem.m_This.TestCompleteTask( player, taskID, tempVar, npc ) )
            {
            	continue;
            }
            //判断该Npc上是否存在任务对话
            if( IsExistNpcTalkSubTask(  player,  npc,  task ) == true )
            {
            	continue;
            }
                //显示未完成任务
                VarList var = new VarList();
                var.AddString( task.Name );
                var.AddString( "Task_UnComplete" );
                // Submit entries use 10020000 + submit-record row, so one id can name either an
                // unfinished or a finished task, and TaskCompleteMenu re-reads the same row.
                m_Kernel.AddTaskMenu( npc, "Common_TaskNPC", 10020000 + i, var );
            }
            //npc可接受任务
            int NpcCanAcceptRecRows = m_Kernel.GetRecordRows( npc,RecordIndex.NPCTaskCanAccept_Rec );
            // Second pass: accept offers with the same filters as CheckAcceptORSubmitTask, listed
            // as "Task_UnAccept" with 10010000 + accept-record row.
            for( int i = 0; i < NpcCanAcceptRecRows; i++ )
            {
                taskID = m_Kernel.QueryRecordInt( npc ,RecordIndex.NPCTaskCanAccept_Rec, i, 0 );
                task = TaskSystem.m_This.GetTask( taskID );
                if( task == null )
                {
                	continue;
                }
                if( task.TaskBaseType == 2 )
                {
                	continue;
                }
                //任务已接受过
                if( m_Kernel.FindRecordInt( player,RecordIndex.TaskAccepted_Rec, 0, taskID ) >= 0 )
                {
                	continue;
                }
                //是否过期的任务
                if( m_Kernel.FindRecordKey( player,RecordIndex.TaskCompleted_Rec, task.ID ) )
                {
                	continue;
                }
                //判断任务是否为当前任务相关
                if( CheckNpcBandingAcceptTask( player, npc, task ) == false )
                {
                	continue;
                }
                //测试任务时候可以显示菜单
                if( CheckShowMenu( player, npc, task, new VarList() ) == false )
                {
                	continue;
                }
                //新手第一步引导的任务				
                if( m_Kernel.QueryInt( player ,PropertyIndex.IsCompleteRookieTask) == 2
                        && RookieTaskSystem.IsFristMainTask( player, taskID ) )
                {
                    //显示可接受任务
                    VarList var = new VarList();
                    var.AddString( task.Name );
                    var.AddString( "Task_UnAccept" );
                    m_Kernel.AddTaskMenu( npc, "Common_TaskNPC", 10010000 + i, var );
                    // With rookie flag 2 and the player's first main task, only this entry is
                    // added and the method returns. The later accept rows and the whole
                    // completable-submit pass are skipped.
                    return 1;
                }
                //显示可接受任务
                VarList var = new VarList();
                var.AddString( task.Name );
                var.AddString( "Task_UnAccept" );
                m_Kernel.AddTaskMenu( npc, "Common_TaskNPC", 10010000 + i, var );
            }
            //npc可交任务
            for( int i = 0; i < NpcCanSubmitRecRows; i++ )
            {
                // Third pass reuses the row count read before the first pass, so the NPC's submit
                // record is assumed not to change during the call.
                taskID = m_Kernel.QueryRecordInt( npc ,RecordIndex.NPCTaskSubmit_Rec, i, 0 );
                //任务已接受过
                if( m_Kernel.FindRecordInt(  player,  RecordIndex.TaskAccepted_Rec, 0,  taskID ) < 0 )
                {
                	continue;
                }
                task = TaskSystem.m_This.GetTask( taskID );
                if( task == null )
                {
                	continue;
                }
                if( task.TaskBaseType == 2 )
                {
                	continue;
                }
                //判断任务是否向是向此NPC提交任务的
                if( CheckNpcBandingSubmitTask( player, npc, task ) == false )
                {
                	continue;
                }
                // Only tasks that pass TestCompleteTask are listed here, which is the exact
                // opposite of the first pass; a task never appears twice.
                VarList tempVar = new VarList();
                tempVar.AddInt( 0 );
                tempVar.AddInt( -1 );
                //判断是否在该是提交
                if( TaskSystem.m_This.TestCompleteTask( player, taskID, tempVar, npc ) == false )
                {
                	continue;
                }
                //显示可以完成的任务
                VarList var = new VarList();
                var.AddString( task.Name );
                var.AddString( "Task_Complete" );
                m_Kernel.AddTaskMenu( npc, "Common_TaskNPC", 10020000 + i, var );
            }
        return 1;
    }

    /// <summary>
    /// 解析菜单功能ID,得到选择类型和索引
    /// </summary>
    public int SelectTaskIndex( FIXEDNESSID npc, FIXEDNESSID player, int funID )
    {
    	// Splits the id into a type and a row. For example, 10020007 gives (10000)/10000 = 1 and
    	// index 7, so TaskCompleteMenu runs for row 7. The upper bound 10030000 gives type 2 with
    	// index 0.
    	int type = ( funID - 10010000 ) / 10000;
        int index = funID - 10010000 - 10000 * type;
        switch( type )
        {
            //接受任务
            case TASK_SELECT_ACCEPT:
            {
                TaskAcceptMenu( player, npc, index );
            }
            break;
            //完成任务
            case TASK_SELECT_COMPLETE:
            {
                TaskCompleteMenu( player, npc, index );
            }
            break;
            // Type 2 still returns 1 but opens or closes no menu.
            case TASK_SELECT_RAMOSE:
            {
                //允诺任务
            }
            break;
            default: { return 0; }
        }
        return 1;
    }

    /// <summary>
    /// 显示自动接受下个任务的菜单
    /// </summary>
    public int AutoAcceptTaskMenu( FIXEDNESSID player, FIXEDNESSID npc, int nextTaskID )
    {
        // Needs the next task's row on this NPC's accept record, because the accept entry encodes
        // that row as 10040000 + index for SelectAcceptTask.
        int index = m_Kernel.FindRecordInt( npc, RecordIndex.NPCTaskCanAccept_Rec, 0, nextTaskID );
        Task task = TaskSystem.m_This.GetTask( nextTaskID );
        if( task == null )
        {
            return 0;
        }
        m_Kernel.BeginMenu( npc );
        VarList titleVar = new VarList();
        m_Kernel.AddTitle( npc, task.StartNpcMessageID, titleVar );
        VarList var = new VarList();
        var.AddString( "Task_ActionAccept" );  //接受
        var.AddString( task.Name );      
        // This menu is left open on purpose; OnCompleteTask returns right after calling it instead
        // of closing the menu.
        m_Kernel.AddMenu( npc, "Common_ActionTaskNPC", 10040000 + index, var );
        m_Kernel.AddMenu( npc, "Common_EndTalk", 10001000, new VarList() );
        m_Kernel.EndSelfMenu( npc, player );
        return 1;
    }

    /// <summary>
    /// 接受任务
    /// </summary>
    /// <param name="player">当前操作者</param>
    /// <param name="npc">返回npc</param>
    /// <param name="index">npc所拥有的接受任务列表</param>
    public int TaskAcceptMenu( FIXEDNESSID player, FIXEDNESSID npc, int index )
    {
        // Rejects rows outside the NPC's accept record, because the index comes from the picked
        // menu id.
        if( index < 0 || index >= m_Kernel.GetRecordRows( npc, RecordIndex.NPCTaskCanAccept_Rec ) )
        {
            return 0;
        }
        int taskID = m_Kernel.QueryRecordInt( npc ,RecordIndex.NPCTaskCanAccept_Rec,index, 0 );
        Task task = TaskSystem.m_This.GetTask( taskID );
        if( task == null )
        {
            return 0;
        }
        //返回值类型:0-Int类型-> true--连续检测 false-- 只检测是否可以接受当前任务
        VarList AcceptVar = new VarList();
        // A first value of 0 asks TestAcceptTask only whether this one task can be accepted.
        AcceptVar.AddInt( 0 );
        //判断任务是够满足接受要求
        if( TaskSystem.m_This.TestAcceptTask( player, taskID, AcceptVar, npc ) )
        {
            m_Kernel.BeginMenu( npc );
            
            VarList titleVar = new VarList();
            m_Kernel.AddTitle( npc, task.StartNpcMessageID, titleVar );
            VarList var = new VarList();
            var.AddString( "TaskTalk_Continue" ); //继续
            var.AddString( task.Name );      
            // Picking this entry sends 10040000 + row to SelectAcceptTask, which tests acceptance
            // again before sending the custom message. When the test fails here, the player gets
            // no message and the menu simply closes.
            m_Kernel.AddMenu( npc, "Common_ActionTaskNPC", 10040000 + index, var );
            m_Kernel.AddMenu( npc, "Common_EndTalk", 10001000, new VarList() );
            m_Kernel.EndMenu( npc, player );
        }
        else
        {
            m_Kernel.CloseMenu( player );
        }
        return 1;
    }

    /**
     * Shows the submit NPC's message with a continue entry. No completion test runs here, so
     * unfinished tasks reach SelectCompleteTask too.
     */
    public int TaskCompleteMenu( FIXEDNESSID player, FIXEDNESSID npc, int index )
    {
        if( index < 0 || index >= m_Kernel.GetRecordRows( npc, RecordIndex.NPCTaskSubmit_Rec ) )
        {
            return 0;
        }
        int taskID = m_Kernel.QueryRecordInt( npc ,RecordIndex.NPCTaskSubmit_Rec, index, 0 );
        Task task = TaskSystem.m_This.GetTask( taskID );
        if( task == null )
        {
            return 0;
        }
        m_Kernel.BeginMenu( npc );
        VarList titleVar = new VarList();
        m_Kernel.AddTitle( npc,task.SubmitNpcMessageID , titleVar );
        VarList menuVar = new VarList();
        menuVar.AddString( "TaskTalk_Continue" ); //继续
        menuVar.AddString( task.Name );
        // 10050000 + row is decoded by SelectCompleteTask back into the same submit-record row.
        m_Kernel.AddMenu( npc, "Common_ActionTaskNPC", 10050000 + index, menuVar );
        m_Kernel.AddMenu( npc, "Common_EndTalk", 10001000, new VarList() );
        m_Kernel.EndMenu( npc, player );
        return 1;
    }

    /// <summary>
    /// 接受任务
    /// </summary>
    /// <param name="npc">npc类型</param>
    /// <param name="player">当前操作者</param>
    /// <param name="funID">菜单的功能ID</param>
    public int SelectAcceptTask( FIXEDNESSID npc, FIXEDNESSID player, int funID )
    {
        // The index is the accept-record row. For example, 10040002 reads row 2, checked against
        // the current row count.
        int index = funID - 10040000;
        if( index < 0 || index >= m_Kernel.GetRecordRows( npc, RecordIndex.NPCTaskCanAccept_Rec ) )
        {
            return 0;
        }
        int taskID = m_Kernel.QueryRecordInt( npc ,RecordIndex.NPCTaskCanAccept_Rec, index, 0 );
        Task task = TaskSystem.m_This.GetTask( taskID );
        if( task == null )
        {
            return 0;
        }
        VarList var = new VarList();
        var.AddInt( 0 );
        // The custom message with task id and TASK_ANSER_ACCEPT is sent only when acceptance is
        // still possible. Acceptance itself happens later in OnAcceptTask through TryAcceptTask.
        if( TaskSystem.m_This.TestAcceptTask( player, taskID, var, npc ) )
        {
            VarList msg = new VarList();
            msg.AddInt( taskID );
            msg.AddInt( TASK_ANSER_ACCEPT );
            m_Kernel.Custom( player, 12, msg );
        }
        // The menu is closed in both cases, so the player gets no explicit refusal here.
        m_Kernel.CloseMenu( player );
        return 1;
    }

    public int SelectCompleteTask( FIXEDNESSID npc, FIXEDNESSID player, int funID )
    {
        // Decodes 10050000 + submit-record row, range-checked the same way as the accept path.
        int index = funID - 10050000;
        if( index < 0 || index >= m_Kernel.GetRecordRows( npc, RecordIndex.NPCTaskSubmit_Rec ) )
        {
            return 0;
        }
        int taskID = m_Kernel.QueryRecordInt( npc ,RecordIndex.NPCTaskSubmit_Rec, index, 0 );
        Task task = TaskSystem.m_This.GetTask( taskID );
        if( task == null )
        {
            return 0;
        }
        int taskState = 0;
        VarList var = new VarList();
        var.AddInt( 0 );
        var.AddInt( -1 );
        // Picks COMPLETE when the task can be completed now and DOING otherwise.
        // OnCustomTaskAnswer acts only on COMPLETE.
        if( TaskSystem.m_This.TestCompleteTask( player, taskID, var, npc ) )
        {
            taskState = TASK_ANSER_COMPLETE;
        }
        else
        {
            taskState = TASK_ANSER_DOING;
        }
        VarList msg = new VarList();
        msg.AddInt( taskID );
        msg.AddInt( taskState );
        m_Kernel.Custom( player, 12, msg );
        m_Kernel.CloseMenu( player );
        return 1;
    }

    //event
    public int OnAcceptTask( FIXEDNESSID npc, FIXEDNESSID player, int taskID )
    {
        // Runs from OnCustomTaskAnswer with an answer of ACCEPT. The task is looked up again
        // because the message carries only its id.
        Task task = TaskSystem.m_This.GetTask( taskID );
        if( task == null )
        {
            return 0;
        }
        //返回值类型:0-Int类型-> true--连续检测 false-- 只检测是否可以接受当前任务
        VarList var = new VarList();
        var.AddInt( 0 );
        // TryAcceptTask does the acceptance; the success hint and custom message 8 are sent only
        // when it returns true.
        if( TaskSystem.m_This.TryAcceptTask( player, taskID, var, npc ) )
        {
            VarList msg = new VarList();
            msg.AddString( task.Name );
            m_Kernel.SysInfo( player,1, "Task_SysHint_0001", msg );
            m_Kernel.Custom( player, 8, null );
        }
        m_Kernel.CloseMenu( player );
        return 1;
    }

    public int OnCompleteTask( FIXEDNESSID npc, FIXEDNESSID player, int taskID )
    {
    	Task task = TaskSystem.m_This.GetTask( taskID );
        if( task == null )
        {
        	return 0;
        }
        VarList var = new VarList();
        // Completion takes the three values 0, -1 and 0. The first two match the ones every
        // TestCompleteTask call here passes.
        var.AddInt( 0 );
        var.AddInt( -1 );
        var.AddInt( 0 );
        if( TaskSystem.m_This.TryCompleteTask( player, taskID, var, npc ) )
        {
            VarList msg = new VarList();
            msg.AddString( task.Name );
            m_Kernel.SysInfo( player,1, "Task_SysHint_0002", msg );
            //判断是否存在连接任务
            int nextTaskID = task.NextTaskID;
            Task nextTask = TaskSystem.m_This.GetTask( nextTaskID );
            // A follow-up is offered only when NextTaskID is positive, that task exists, its
            // AutoAcceptTask is 1 and the player can accept it now.
            if( nextTaskID > 0 && nextTask != null )
            {
                //判断是否可以接受任务
                if( nextTask.AutoAcceptTask == 1 )
                {
                    //返回值类型:0-Int类型-> true--连续检测 false-- 只检测是否可以接受当前任务
                    VarList AcceptVar = new VarList();
                    AcceptVar.AddInt( 0 );
                    if( TaskSystem.m_This.TestAcceptTask( player, nextTaskID, AcceptVar, npc ) )
                    {
                        //自动接受任务
                        m_This.AutoAcceptTaskMenu( player, npc, nextTaskID );
                        // Returns without CloseMenu so the auto-accept menu just opened by
                        // AutoAcceptTaskMenu stays visible.
                        return 1;
                    }
                }
            }
        }

        // Reached on failed completion or when no follow-up is offered; the dialog is closed
        // either way.
        m_Kernel.CloseMenu( player );
        return 1;
    }


}
