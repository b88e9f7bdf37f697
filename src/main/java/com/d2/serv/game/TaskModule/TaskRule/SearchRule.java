/*
 * Tracks accepted sub-tasks of type 11, which follow the out-search system: a sub-task is either
 * completed outright when its matching search event succeeds, or scored by the star level reached
 * on it. The player command registered in ThreadInitialize goes to the static
 * OnCommandSearchSuccess, which calls SetSubTaskState through the static m_This; accepting a task
 * rescans that task's sub-tasks through UpdateAllSearchTask. Both paths work on the player's
 * SubTaskAccepted_Rec rows (column 0 task ID, 1 state, 2 progress, 3 sub-task index), refresh the
 * task's deliverable flag, and may send custom message 10 with the task ID and sub-task index.
 * Initialize must run first, because it sets the static kernel, instance and search module.
 */
package com.d2.serv.game.TaskModule.TaskRule;

import com.d2.serv.game.Interface.IOutSearchSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.game.TaskModule.TaskInfo.SubTask;
import com.d2.serv.game.TaskModule.TaskInfo.Task;
import com.d2.serv.game.TaskModule.TaskSystem;

public class SearchRule extends TaskRule
{

	static IKernel m_Kernel = null;
    public static SearchRule m_This;
    
	/**
	 * Looked up by module name in Initialize; only star-level sub-tasks use it, through
	 * GetOutSearchStarLevel.
	 */
	public static IOutSearchSystem m_OutSearchSystem=null;
    
    //子任务类型 外出探索事件
    public static int ActionSearchType = 1;
    
    //子任务类型 外出探索星级
    public static int DegreeSearchType = 2;
	
	SearchRule(IKernel kerenl)
	{
		Initialize(kerenl);
	}
	
	@Override
	public boolean Initialize(IKernel kernel)
	{
		m_Kernel=kernel;
		m_This = this;
        // The cast throws ClassCastException if the module registered under this name does not
        // implement IOutSearchSystem.
        m_OutSearchSystem = (IOutSearchSystem) m_Kernel.FindModule("OutSearchSystem");
		return false;
	}
	
	@Override
	public boolean ThreadInitialize(IKernel kernel)
	{
        // The handler is given by class and method name, so this string must match
        // OnCommandSearchSuccess if that method is renamed.
        m_Kernel.AddCommand("Player", 170,3, this.getClass(), "OnCommandSearchSuccess");
		return false;
	}
	
	@Override
	public boolean Destroy()
	{
		return false;
	}
	
	public static TaskRule Create(IKernel kernel)
	{
		return new SearchRule(kernel);
	}
	
	/**
	 * Needs exactly two arguments but reads only the first, the search ID; it returns 1 on every
	 * path, including a rejected argument count.
	 */
	public static int OnCommandSearchSuccess(final FIXEDNESSID self,final FIXEDNESSID send,final VarList args)
	{
		if(args.Size()!=2)
		{
			return 1;
		}
        
		int SerachID = args.IntValue(0);
        // Relies on m_This having been set by Initialize, since this handler is static.
        m_This.SetSubTaskState(self,SerachID);
        
		return 1;
    }
    @Override
    public boolean OnAfterTaskAccept(FIXEDNESSID player, Task task, VarList res, FIXEDNESSID NPC) 
    {
        UpdateAllSearchTask(player, task);
        return true;
    }
    
    /**
     * Rescans only star-level search sub-tasks of the just-accepted task, so progress made before
     * acceptance is counted at once. For example, with TargetRequireNum 3 and a current star level
     * 2, progress becomes 2 and state stays open; at level 4, state becomes 1 and progress is
     * capped at 3.
     */
    public int UpdateAllSearchTask(final FIXEDNESSID player,Task task) 
    {
        //遍历已接均子任务
        int SubTaskRows = m_Kernel.GetRecordRows(player, RecordIndex.SubTaskAccepted_Rec);
        for (int i = 0; i < SubTaskRows; i++) {
            int taskID = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, i, 0);
            int subIndex = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, i, 3);
            SubTask subTask = TaskSystem.m_This.GetSubTask(taskID, subIndex);
            if (subTask == null) {
                continue;
            }
            
            // Keeps the scan to sub-tasks that belong to the task being accepted, not every
            // accepted sub-task.
            if (!task.SubTaskList.contains(subTask)){
                continue;
            }
            // 11: 外出探索子任务类型
            if (subTask.SubTaskType == 11
                    && CanRefreshTask(m_Kernel, player, taskID) 
                    && subTask.TargetCondition == SearchRule.DegreeSearchType) 
            {
                //子任务已完成，则退出
                int subTaskState = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, i, 1);
                if (subTaskState == 1) {
                    continue;
                }
                // TargetConfiger holds the search ID as text; a non-numeric value throws
                // NumberFormatException here.
                int searchID = Integer.valueOf(subTask.TargetConfiger);
                int searchStarLevel = m_OutSearchSystem.GetOutSearchStarLevel(player, searchID);

                //更改子任务成绩、状态
                if (searchStarLevel >= subTask.TargetRequireNum) {
                    m_Kernel.SetRecordInt(player, RecordIndex.SubTaskAccepted_Rec, i, 1, 1);
                    m_Kernel.SetRecordInt(player, RecordIndex.SubTaskAccepted_Rec, i, 2, subTask.TargetRequireNum);
                } else {
                    m_Kernel.SetRecordInt(player, RecordIndex.SubTaskAccepted_Rec, i, 2, searchStarLevel);
                }

                //更新任务的可交付状态
                TaskBaseRule.m_This.UpdateTaskFlag(player, taskID);

                //提示
                if (searchStarLevel > 0) {
                    // On acceptance the hint goes out whenever any star level exists, with no
                    // check against earlier progress.
                    VarList msg = new VarList();
                    msg.AddInt(taskID);
                    msg.AddInt(subIndex);
                    m_Kernel.Custom(player, 10, msg);
                }

            }

        }
        return 1;
    }
	
	/**
	 * Handles one successful search event for the player's current scene. Sub-tasks of tasks with
	 * completeType 1 or 2 are skipped. Event-type sub-tasks complete at once, and star-level
	 * sub-tasks take the current star level. Returns 0 as soon as a row's sub-task cannot be
	 * resolved, leaving later rows unprocessed; otherwise returns 1.
	 */
	public int SetSubTaskState(final FIXEDNESSID player,int searchID)
	{
		//获得玩家当前的所在场景
		int SceneID=m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
		
		//查询玩家已接的所有子任务
		final int subTaskAcceptRows=m_Kernel.GetRecordRows(player, RecordIndex.SubTaskAccepted_Rec);
		for (int i = 0; i < subTaskAcceptRows; i++) {
			//得到每一行子任务的引索
			int taskID=m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, i, 0);
            int index=m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, i, 3);
            
            // Finds the parent task's row by task ID in column 0 of TaskAccepted_Rec, so that its
            // column 3 can be read.
            int taskRow=m_Kernel.FindRecordInt(player, RecordIndex.TaskAccepted_Rec, 0,taskID);
			int completeType=m_Kernel.QueryRecordInt(player, RecordIndex.TaskAccepted_Rec, taskRow, 3);
			
			if(completeType==1||completeType==2)
			{
				continue;
			}
            
			//引索号是否错误
			SubTask subTask=TaskSystem.m_This.GetSubTask(taskID, index);
			if(subTask==null)
			{
				return 0;
			}

			// 11: 外出探索子任务类型
			if(subTask.SubTaskType==11)
			{
				//子任务与当前场景不同，则退出
				if(subTask.SubmitSceneID!=SceneID)
				{
					continue;
				}

				//子任务与探索事件ID不等，继续循环
				if(!subTask.TargetConfiger.equals(String.valueOf(searchID)))
				{
					continue;
				}
				
				//子任务已完成，则退出
				int subTaskState=m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec,i,1);
				if(subTaskState==1)
				{
					continue;
				}
                
				// 记录表子任务完成目标数量
                if (subTask.TargetCondition == SearchRule.ActionSearchType)
                {
                            // Progress is set to the full requirement together with the done
                            // state, so both columns agree.
                            m_Kernel.SetRecordInt(player, RecordIndex.SubTaskAccepted_Rec, i, 2,subTask.TargetRequireNum);
                            m_Kernel.SetRecordInt(player, RecordIndex.SubTaskAccepted_Rec, i, 1, 1);
                        
                        //更新任务的可交付状态
                        TaskBaseRule.m_This.UpdateTaskFlag(player, taskID);

                }else if (subTask.TargetCondition == SearchRule.DegreeSearchType)
                {
                    // The old progress and state are read before the writes below, because the
                    // hint test depends on the values before this update.
                    int OldSearchLevel = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, i, 2);
                    int OldSubState = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, i, 1);
                    int searchStarLevel = m_OutSearchSystem.GetOutSearchStarLevel(player, searchID);

                    //更改子任务成绩、状态
                    if (searchStarLevel >= subTask.TargetRequireNum)
                    {
                        m_Kernel.SetRecordInt(player, RecordIndex.SubTaskAccepted_Rec, i, 1, 1);
                        m_Kernel.SetRecordInt(player, RecordIndex.SubTaskAccepted_Rec, i, 2, subTask.TargetRequireNum);
                    }
                    else
                    {
                        m_Kernel.SetRecordInt(player, RecordIndex.SubTaskAccepted_Rec, i, 2, searchStarLevel);
                    }

                    //更新任务的可交付状态
                    TaskBaseRule.m_This.UpdateTaskFlag(player, taskID);

                    //提示
                    if (searchStarLevel > 0 && OldSearchLevel < subTask.TargetRequireNum && OldSubState == 0)
                    {
                        VarList msg = new VarList();
                        msg.AddInt(taskID);
                        msg.AddInt(index);
                        m_Kernel.Custom(player, 10, msg);
                    }
                }
			}
		}
		return 1;
	}
	
}
