/*
 * Counts progress for sub-task type 18. Each ReFreshTask call adds one to column 2 of every
 * unfinished, refreshable matching row in SubTaskAccepted_Rec. The row is finished when it reaches
 * TargetRequireNum, and the client is told with command 10.
 */
package com.d2.serv.game.TaskModule.TaskRule;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.game.TaskModule.TaskInfo.SubTask;
import com.d2.serv.game.TaskModule.TaskSystem;

public class CompleteDayTaskRule extends TaskRule
{
	static IKernel m_Kernel = null;
	public static CompleteDayTaskRule m_This = null;
	CompleteDayTaskRule(IKernel kernel)
	{
		Initialize(kernel);
	}
	public boolean Initialize(IKernel kernel)
	{
		m_Kernel = kernel;		
		m_This   = this;
		return false;
	}
	public boolean ThreadInitialize(IKernel kernel)
	{
		
		return false;
	}
	public boolean Destroy()
	{
		return false;
	}
	public static TaskRule Create(IKernel kernel)
	{
		return new CompleteDayTaskRule( kernel );
	}
	public int ReFreshTask(FIXEDNESSID player)
	{
		int subTaskAcceptRows = m_Kernel.GetRecordRows( player, RecordIndex.SubTaskAccepted_Rec );
		int i = 0;
		for( i = 0;i < subTaskAcceptRows;i++)
		{
			int taskID = m_Kernel.QueryRecordInt( player, RecordIndex.SubTaskAccepted_Rec, i, 0 );
			int index = m_Kernel.QueryRecordInt( player, RecordIndex.SubTaskAccepted_Rec, i, 3 );
			SubTask subTask = TaskSystem.m_This.GetSubTask( taskID, index );
			if( subTask == null )
			{
				continue;
			}
			if( subTask.SubTaskType != 18)
			{
				continue;
			}
			if( !CanRefreshTask( m_Kernel, player, taskID ) )
			{
				continue;
			}
			int subTaskState = m_Kernel.QueryRecordInt( player, RecordIndex.SubTaskAccepted_Rec, i, 1 );
			if( subTaskState == 1)
			{
				continue;
			}
			int oldTargerNum = m_Kernel.QueryRecordInt( player, RecordIndex.SubTaskAccepted_Rec, i, 2 );
			// Example: with 3 required, a stored 2 becomes 3, which is not below 3, so the row is
			// set to 3 with state 1 and the task flag is refreshed. A stored 1 just becomes 2.
			int curTargetNum = oldTargerNum + 1;
			if( curTargetNum < subTask.TargetRequireNum)
			{
				m_Kernel.SetRecordInt( player, RecordIndex.SubTaskAccepted_Rec, i, 2, curTargetNum);
			}
			else
				{
					m_Kernel.SetRecordInt( player, RecordIndex.SubTaskAccepted_Rec, i, 2, subTask.TargetRequireNum );
					m_Kernel.SetRecordInt( player, RecordIndex.SubTaskAccepted_Rec, i, 1, 1 );		
					TaskBaseRule.m_This.UpdateTaskFlag( player, taskID );
				}
			// A row that had already reached or passed its target without state 1 is capped and
			// finished here without a message.
			if( oldTargerNum < subTask.TargetRequireNum)
			{
				VarList msg = new VarList();
				msg.AddInt( taskID );
				msg.AddInt( index );
				m_Kernel.Custom( player, 10, msg );
			}
		}
		return 1;
	}
}
