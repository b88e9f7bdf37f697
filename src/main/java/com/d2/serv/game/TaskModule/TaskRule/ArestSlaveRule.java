/*
 * Tracks slave-count sub-tasks (type 16) by the total a player holds, not by increments. Command
 * 77 sends the current slave count to ArestSlaveTask; for each unfinished type 16 step, that
 * method either stores the count as progress or, once the count reaches TargetRequireNum, stores
 * the target, sets the done flag and refreshes the task flag. After a task is accepted,
 * OnAfterTaskAccept uses the row count of SlaveHaveRec as the slave count, so slaves held
 * beforehand can complete the step at once. No step message 10 is sent from this rule.
 */
package com.d2.serv.game.TaskModule.TaskRule;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.game.TaskModule.TaskInfo.SubTask;
import com.d2.serv.game.TaskModule.TaskInfo.Task;
import com.d2.serv.game.TaskModule.TaskSystem;

/**
 * 逮捕高贵的奴隶
 *
 */
public class ArestSlaveRule extends TaskRule {
	/**
	 * Static so the static command handler can reach the kernel and instance; both are set in
	 * Initialize.
	 */
	static IKernel m_Kernel = null;
	
	public static ArestSlaveRule m_This = null;
	
	ArestSlaveRule(IKernel Kernel)
    {
        Initialize(Kernel);
    }
	
	 /**
     * 初始化
     */
    public boolean Initialize(IKernel kernel)
    {
        m_Kernel = kernel;
        
        m_This = this;
        
        m_name = "ArestSlaveRule";
        
        return false;
    }

    /**
     * 初始化在工作线程做的事
     */
    public boolean ThreadInitialize(IKernel kernel)
    {
    	// The handler is named by string, so renaming OnPlayerArestSlaveCommand must keep this
    	// string in step.
    	m_Kernel.AddCommand("Player", 77,
                3, this.getClass(), "OnPlayerArestSlaveCommand");                 //逮捕高贵的奴隶成功
    	
        return false;
    }

    /**
     * 回收
     */
    public boolean Destroy()
    {
    	return false;
    }
    
    public static TaskRule Create(IKernel kernel)
    {
        return new ArestSlaveRule(kernel);
    }
	
    /**
     * 接任务以后的检查
     */
    public  boolean OnAfterTaskAccept(FIXEDNESSID player, Task task, VarList res, FIXEDNESSID NPC)
    {
        // Each row of SlaveHaveRec counts as one slave already held; the update's result is
        // ignored and true is returned.
        int slaveCount = m_Kernel.GetRecordRows(player, RecordIndex.SlaveHaveRec);

        m_This.AfterTaskAcceptUpdate(player, task, slaveCount);

        return true;
    }
    
    /**
     * 接任务以后的检查
     * @param player
     * @param task
     * @param slaveCount
     * @return
     */
    int AfterTaskAcceptUpdate(FIXEDNESSID player, Task task, int slaveCount)
    {
        SubTask subTask;

        int subTaskAcceptRows = m_Kernel.GetRecordRows(player, RecordIndex.SubTaskAccepted_Rec);

        for (int i = 0; i < subTaskAcceptRows; i++)
        {
        	// Looks up the first sub-task row whose column 0 is this task's ID; every failed check
        	// below returns 0 at once instead of moving to another row.
        	int subRow = m_Kernel.FindRecordInt(player, RecordIndex.SubTaskAccepted_Rec, 0, task.ID);
            
            if (subRow < 0)
            {
                return 0;
            }

            int subIndex = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, subRow, 3);
            subTask = TaskSystem.m_This.GetSubTask(task.ID, subIndex);

            if (subTask == null)
            {
                return 0;
            }

            if (subTask.SubTaskType != 16)
            {
                return 0;
            }

            //当前流程是不是已经完成
            if (!CanRefreshTask(m_Kernel, player, task.ID))
            {
                return 0;
            }

            //已经完成
            int subTaskState = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, subRow, 1);

            if (subTaskState == 1) 
            {
                return 0;
            }

            // Below target nothing is written, so stored progress keeps its value until command 77
            // reports a count.
            if (slaveCount >= subTask.TargetRequireNum) 
            {
                //记录进度
                m_Kernel.SetRecordInt(player, RecordIndex.SubTaskAccepted_Rec, subRow, 2, subTask.TargetRequireNum);

                //记录完成度
                m_Kernel.SetRecordInt(player, RecordIndex.SubTaskAccepted_Rec, subRow, 1, 1);

                TaskBaseRule.m_This.UpdateTaskFlag(player, task.ID);

            }
        }
        return 1;
    }

    
    /**
     * 逮捕高贵的奴隶成功
     * @param self
     * @param slaveCount
     * @return
     */
    public int ArestSlaveTask(FIXEDNESSID self, int slaveCount)
    {
        int taskID, index;
        SubTask subTask;

        int subTaskAcceptRows = m_Kernel.GetRecordRows(self, RecordIndex.SubTaskAccepted_Rec);

        // Example: with target 3, a count of 5 stores 3 and marks the step done; a count of 2
        // stores 2 and leaves it open.
        for (int i = 0; i < subTaskAcceptRows; i++)
        {
            taskID = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 0);
            index = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 3);

            subTask = TaskSystem.m_This.GetSubTask(taskID, index);


            // A row whose sub-task cannot be resolved ends the scan with 0.
            if (subTask == null)
            {
                return 0;
            }

           
            //如果不是这个任务,就跳过
            if (subTask.SubTaskType != 16)
            {
                continue;
            }

            //当前流程是不是已经完成
            if (!CanRefreshTask(m_Kernel, self, taskID))
            {
                continue;
            }

            //已经完成
            int subTaskState = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 1);

            if (subTaskState == 1)
            {
                continue;
            }

            //如果奴隶数量达到要求
            if (slaveCount >= subTask.TargetRequireNum)
            {
                //记录进度
                m_Kernel.SetRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 2, subTask.TargetRequireNum);

                //记录完成度
                m_Kernel.SetRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 1, 1);

                // Refreshing the task flag lets TaskBaseRule react to the newly finished step.
                TaskBaseRule.m_This.UpdateTaskFlag(self, taskID);
            }
            else
            {
            	  //记录进度
                m_Kernel.SetRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 2, slaveCount);
                
                // Progress is overwritten with the reported count, so a lower count than before
                // lowers the stored progress.
                continue;
            }
            
        }

        return 1;
    }

    /**
     * 参数：0:int 奴隶数量
     */
    public static int OnPlayerArestSlaveCommand(FIXEDNESSID self,
			FIXEDNESSID send, VarList args) {
    	
    	 // Expects exactly one int; other argument counts and counts of zero or less are dropped,
    	 // returning 1.
    	 if (args.Size() != 1)
         {
             return 1;
         }
    	 
    	 
    	 int slaveCount = args.IntValue(0);		//奴隶数量
    	 
    	 if (slaveCount <= 0)
         {
             return 1;
         }
    	 
    	 m_This.ArestSlaveTask(self, slaveCount);

		return 1;
	}
    

}
