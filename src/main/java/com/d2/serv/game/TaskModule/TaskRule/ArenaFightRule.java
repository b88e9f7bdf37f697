/*
 * Counts arena fights and wins toward type 6 sub-tasks, and drives rookie guide steps for the
 * boss-fight command. Command 73 passes a fight result to ArenaFight, which scans the player's
 * accepted sub-task rows and, for unfinished type 6 steps, picks the count or win updater by
 * TargetCondition (COMETE_COUNT 0, COMETE_WIN 1). Both updaters add one to column 2, cap it at
 * TargetRequireNum, set the done flag and refresh the task flag on reaching it, and send custom
 * message 10 while the old progress was below target. Command 72 acts only for players whose
 * IsCompleteRookieTask is 0.
 */
package com.d2.serv.game.TaskModule.TaskRule;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.game.TaskModule.TaskInfo.SubTask;
import com.d2.serv.game.TaskModule.TaskInfo.Task;
import com.d2.serv.game.TaskModule.TaskSystem;

public class ArenaFightRule extends TaskRule {
	static IKernel m_Kernel = null;
	
	public static ArenaFightRule m_This;
	
	/**
	 * Values of SubTask.TargetCondition for arena steps; other values are neither counted nor won.
	 */
	public static final int COMETE_COUNT = 0;//参与竞技场
	public static final int COMETE_WIN = 1;//胜利
	
	ArenaFightRule(IKernel Kernel)
	{
		Initialize(Kernel);
	}

	/**
	 * 初始化
	 */
	public boolean Initialize(IKernel kernel) {
		m_Kernel = kernel;
		
		m_This = this;
		
		//规则名
        m_name = "ArenaFightRule";
       
		return false;
	}

	/**
	 * 初始化在工作线程做的事
	 */
	public boolean ThreadInitialize(IKernel kernel) {
		
		// Both handlers are named by string, so renaming them must keep these strings in step.
		m_Kernel.AddCommand("Player", 73,
                3, this.getClass(), "OnPlayerArenaFightCommand");    //竞技场战斗
		
		m_Kernel.AddCommand("Player", 72,
                3, this.getClass(), "OnPlayerCompeteFightBoss");    //参加对战
		return false;
	}

	/**
	 * 回收
	 */
	public boolean Destroy() {
		return false;
	}

	public boolean OnPreTaskAccept(FIXEDNESSID self, Task task, VarList res,
			FIXEDNESSID NPC) {
		return super.OnPreTaskAccept(self, task, res, NPC);
	}

	public static TaskRule Create(IKernel kernel) {
		return new ArenaFightRule(kernel);
	}
	
	/**
	 * 参加对战Boss
	 * @return
	 */
	public static int OnPlayerCompeteFightBoss(FIXEDNESSID self,
			FIXEDNESSID send, VarList args) {


		// Argument 0 is the fight result; 1 is the value treated as a win.
		int FightResult = args.IntValue(0);		//战斗结果
		
		//未完成新手引导
		if(m_Kernel.QueryInt(self, PropertyIndex.IsCompleteRookieTask) == 0)
		{
			// While the rookie task is unfinished, a boss fight sends guide step 2008 through
			// CommandRule, and a win also sends rank-up step 2014.
			VarList msg = new VarList();
			msg.AddInt(2008);
			CommandRule.CompeteFightBossCommand(self, msg);
			
			//提升军衔
			if(FightResult == 1)
			{
				VarList msg1 = new VarList();
				msg1.AddInt(2014);
				CommandRule.MilitaryRankUpCommand(self, msg1);
			}
		}
				
		return 1;
	}

	/**
	 * 竞技场战争次数
	 * @return
	 */
	public static int OnPlayerArenaFightCommand(FIXEDNESSID self, FIXEDNESSID send, VarList args) {

		// Every result reaches ArenaFight; only the win updater filters on the result.
		int FightReslut = args.IntValue(0);		//战争结果
		
		m_This.ArenaFight(self, FightReslut);
		
		
		return 1;
	}
	
	/**
	 * 竞技场战斗后刷新子任务
	 * @param self
	 * @param FightRes
	 * @return
	 */
	public int ArenaFight(FIXEDNESSID self, int FightRes)
	{
		// Column 2 of SubTaskAccepted_Rec holds the counted progress; column 1 is the done flag.
		int subTaskRows = m_Kernel.GetRecordRows(self, RecordIndex.SubTaskAccepted_Rec);

        int taskID;
        int index;
        SubTask subTask; 
        
        
        for (int i = 0; i < subTaskRows; i++)
        {
            taskID = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 0);
            index = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 3);


            subTask = TaskSystem.m_This.GetSubTask(taskID, index);

            // A row whose sub-task cannot be resolved ends the whole scan with 0, so later rows
            // are not updated.
            if (subTask == null)
            {
                return 0;
            }

            if (subTask.SubTaskType != 6)//战争竞技场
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
            
            //判断是胜利次数还是参与次数
            if(subTask.TargetCondition == COMETE_WIN)
            {
            	// The win updater is reached only for COMETE_WIN; steps with any other condition
            	// are left alone.
            	UpdateArenaFightWin(self, FightRes, i, subTask);
            }
            else if(subTask.TargetCondition == COMETE_COUNT)
            {
            	UpdateArenaFightCount(self, FightRes, i, subTask);
            }
            
        }

        return 1;
	}
	
	/**
	 * 参与战争次数
	 * @param self
	 * @param FightReslut
	 * @param subRow
	 * @param subTask
	 * @return
	 */
	public int UpdateArenaFightCount(FIXEDNESSID self, int FightReslut, int subRow, SubTask subTask)
	{
	    // The task ID comes from the sub-task's own ID field, not from column 0 of the row.
	    int taskID = subTask.ID;
	    int OldPlayerFightCount = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, subRow, 2);

	    // Example: with TargetRequireNum 3, stored 1 becomes 2 and is written; stored 2 becomes 3,
	    // so 3 is stored, the done flag set and the task flag refreshed.
	    int curFightNum = OldPlayerFightCount + 1;

	    if (curFightNum < subTask.TargetRequireNum) 
	    {
	        m_Kernel.SetRecordInt(self, RecordIndex.SubTaskAccepted_Rec, subRow, 2, curFightNum);
	    }
	    else 
	    {
	        m_Kernel.SetRecordInt(self, RecordIndex.SubTaskAccepted_Rec, subRow, 2, subTask.TargetRequireNum);
	        
	        m_Kernel.SetRecordInt(self, RecordIndex.SubTaskAccepted_Rec, subRow, 1, 1);

	        TaskBaseRule.m_This.UpdateTaskFlag(self, taskID);
	    }

	    //触发流程设置
	    if (OldPlayerFightCount < subTask.TargetRequireNum) 
	    {
	        //触发流程设置
	        VarList msg = new VarList();
	        // Sent whenever old progress was below target, including the fight that completes the
	        // step; done rows are filtered out earlier, so it does not repeat.
	        msg.AddInt(taskID);
		    msg.AddInt(subTask.SetpSeq);
	        m_Kernel.Custom(self, 10, msg);
	    }

	    return 1;
	}
	
	/**
	 * 胜利次数
	 * @param self
	 * @param FightReslut
	 * @param subRow
	 * @param subTask
	 * @return
	 */
	public int UpdateArenaFightWin(FIXEDNESSID self, int FightReslut, int subRow, SubTask subTask)
	{
		int taskID = subTask.ID;
	    // Reached from ArenaFight only with TargetCondition 1, so any result other than 1 returns
	    // without changing progress.
	    if (subTask.TargetCondition == 1) 
	    {
	        if (FightReslut != 1)
	        {
	            return 1;
	        }
	    }

	    // Same capping as the count updater: with target 5 and 4 wins stored, one more win stores
	    // 5 and marks the step done.
	    int OldPlayerLastWin = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, subRow, 2);

	    int curLastWin = OldPlayerLastWin + 1;

	    if (curLastWin < subTask.TargetRequireNum) 
	    {
	        m_Kernel.SetRecordInt(self, RecordIndex.SubTaskAccepted_Rec, subRow, 2, curLastWin);
	    }
	    else 
	    {
	        m_Kernel.SetRecordInt(self, RecordIndex.SubTaskAccepted_Rec, subRow, 2, subTask.TargetRequireNum);

	        m_Kernel.SetRecordInt(self, RecordIndex.SubTaskAccepted_Rec, subRow, 1, 1);

	        TaskBaseRule.m_This.UpdateTaskFlag(self, taskID);
	    }

	    //触发流程设置
	    if (OldPlayerLastWin < subTask.TargetRequireNum) 
	    {
	        //触发流程设置
	        VarList msg = new VarList();
	        msg.AddInt(taskID);
	        msg.AddInt(subTask.SetpSeq);
	        m_Kernel.Custom(self, 10, msg);
	    }

	    return 1;
	}

}
