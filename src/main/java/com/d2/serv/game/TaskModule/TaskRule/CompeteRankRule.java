/*
 * Tracks sub-task type 12 against the player's CompeteRank property. A player command refreshes
 * every matching accepted sub-task, and accepting a task refreshes one row of that task. Progress
 * in column 2 follows the rank until it reaches TargetRequireNum; then column 1 is set to 1, the
 * count is capped and the row is no longer revisited. The static m_This, set in Initialize, lets
 * the static command handler reach the instance's kernel.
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

public class CompeteRankRule  extends TaskRule
{
	/**
	 * This field belongs to each instance, unlike m_This, so the static handler reaches it through
	 * m_This.
	 */
	IKernel 		m_Kernel	= null;
	static CompeteRankRule   m_This 	= null;
	CompeteRankRule(IKernel kernel) 
	{
		Initialize( kernel );		
	}
	@Override
	public boolean Initialize(IKernel kernel)
	{
		m_Kernel 		= kernel;
		m_This			= this;
		return false;
	}

	@Override
	public boolean ThreadInitialize(IKernel kernel)
	{
		// Command 32 on a Player is routed to OnCommandCompeteRankChange, which ignores its
		// arguments and rescans all rows.
		m_Kernel.AddCommand( "Player", 32, 3, getClass(), "OnCommandCompeteRankChange");
		return false;
	}

	@Override
	public boolean Destroy()
	{
		
		return false;
	}

	public static TaskRule Create(IKernel kernel)
	{
		return new CompeteRankRule( kernel );
	}
	//重写一下接口
	 @Override public boolean OnAfterTaskAccept(FIXEDNESSID player,Task task,VarList res,FIXEDNESSID NPC)//接完任务之后,查看任务完成标志
{
		AfterTaskAcceptUpdate( player, task);
		return true;
	}
	public static int OnCommandCompeteRankChange(FIXEDNESSID player,FIXEDNESSID self,
			VarList args)
	{
		m_This.UpdateCompeteRankTask( player );
		return 1;
	}
	//刷新当前的任务
	public int UpdateCompeteRankTask(FIXEDNESSID player)
	{
		int CompeteRank = m_Kernel.QueryInt( player, PropertyIndex.CompeteRank );
		int SubTaskRows = m_Kernel.GetRecordRows( player,RecordIndex.SubTaskAccepted_Rec);
		int subRow = 0;	
		
		for( subRow = 0;subRow < SubTaskRows;subRow ++)
		{
			int taskID = m_Kernel.QueryRecordInt( player, RecordIndex.SubTaskAccepted_Rec, subRow, 0 );
			int subIndex = m_Kernel.QueryRecordInt( player,RecordIndex.SubTaskAccepted_Rec,subRow,3);
			SubTask subTask = TaskSystem.m_This.GetSubTask(taskID, subIndex);
			if( subTask == null)
			{
				continue;
			}
			if( subTask.SubTaskType != 12)
			{
				continue;
			}
			if( !CanRefreshTask( m_Kernel,player, taskID ) )
			{
				//如果不能刷新主任务
				continue;
			}
			int subTaskState = m_Kernel.QueryRecordInt( player, RecordIndex.SubTaskAccepted_Rec, subRow, 1 );
			//如果还没有完成
			if( subTaskState != 1  )
			{
				// Example: with 10 required, a rank of 7 stores 7 and leaves the state unchanged,
				// while a rank of 12 stores state 1 and count 10.
				if( CompeteRank >= subTask.TargetRequireNum)
				{
					//完成了
					m_Kernel.SetRecordInt( player, RecordIndex.SubTaskAccepted_Rec, subRow, 1, 1);
					m_Kernel.SetRecordInt( player, RecordIndex.SubTaskAccepted_Rec, subRow, 2, subTask.TargetRequireNum );
				}
				else
					{
						//没有完成就刷新一下等级
						m_Kernel.SetRecordInt( player, RecordIndex.SubTaskAccepted_Rec, subRow, 2, CompeteRank );
					}
				//完成一下主任务
				TaskBaseRule.m_This.UpdateTaskFlag( player, taskID);
			}
		}
		return 1;
	}	
	//接取任务之后的调用
	public int AfterTaskAcceptUpdate( FIXEDNESSID player, Task task )
	{
		int CompeteRank = m_Kernel.QueryInt( player, PropertyIndex.CompeteRank );
		// Only the single row that FindRecordInt returns for this task ID is checked, not the full
		// scan that UpdateCompeteRankTask does.
		int subRow = m_Kernel.FindRecordInt( player, RecordIndex.SubTaskAccepted_Rec, 0, task.ID );
		if( subRow < 0 )
		{
			return 0;
		}
		int taskID = m_Kernel.QueryRecordInt( player, RecordIndex.SubTaskAccepted_Rec, subRow, 0 );
		int subIndex = m_Kernel.QueryRecordInt( player,RecordIndex.SubTaskAccepted_Rec,subRow,3);
		SubTask subTask = TaskSystem.m_This.GetSubTask(taskID, subIndex);
		
		if( subTask == null)
		{
			return 0;
		}
		if( subTask.SubTaskType != 12)
		{
			return 0;
		}
		if( !CanRefreshTask( m_Kernel,player, taskID ) )
		{
			//如果不能刷新主任务
			return 0;
		}
		int subTaskState = m_Kernel.QueryRecordInt( player, RecordIndex.SubTaskAccepted_Rec, subRow, 1 );
		
		if( subTaskState == 1)
		{
			return 0;
		}
		//如果还没完成
		if( CompeteRank >= subTask.TargetRequireNum)
		{
			//完成了
			m_Kernel.SetRecordInt( player, RecordIndex.SubTaskAccepted_Rec, subRow, 1, 1);
			m_Kernel.SetRecordInt( player, RecordIndex.SubTaskAccepted_Rec, subRow, 2, subTask.TargetRequireNum );
		}
		else
			{
				//没有完成就刷新一下等级
				m_Kernel.SetRecordInt( player, RecordIndex.SubTaskAccepted_Rec, subRow, 2, CompeteRank );
			}
		//完成一下主任务
		TaskBaseRule.m_This.UpdateTaskFlag( player, taskID);		
		return 1;
	}
}
