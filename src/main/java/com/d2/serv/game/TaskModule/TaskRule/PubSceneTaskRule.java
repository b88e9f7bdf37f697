/*
 * Counts fights in a public scene toward sub tasks of type 19. ThreadInitialize registers
 * OnCommandRefreshPubScene for Player command 252. That handler returns early for scenes where
 * PubMonsterFightSystem's IsPubSenenFightMonster is true, and otherwise passes the args to
 * RefreshTask. RefreshTask matches each accepted sub task's TargetCondition against the fight
 * result and its TargetConfiger, read as an integer, against the player's logic scene. Each match
 * adds one to progress and completes the row at TargetRequireNum.
 */
package com.d2.serv.game.TaskModule.TaskRule;

import com.d2.serv.game.Interface.IPubMonsterFightSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.game.TaskModule.TaskInfo.SubTask;
import com.d2.serv.game.TaskModule.TaskSystem;

public class PubSceneTaskRule extends TaskRule {
	static  IKernel m_Kernel=null;
	public static PubSceneTaskRule m_This;
	/**
	 * Found by module name in Initialize; the command handler calls it on every command.
	 */
	static IPubMonsterFightSystem m_PubMonsterFightSystem=null;
	PubSceneTaskRule(IKernel kernel)
	{
		Initialize(kernel);
	}
	
	/* (non-Javadoc)
	 * @see com.d2.serv.game.TaskModule.TaskRule.TaskRule#Initialize(com.d2.serv.game.Kernel.KernelPublic.IKernel)
	 */
	@Override
	public boolean Initialize(IKernel kernel) {
		m_Kernel=kernel;
		m_This=this;
		m_PubMonsterFightSystem=(IPubMonsterFightSystem)m_Kernel.FindModule("PubMonsterFightSystem");
		return false;
	}

	/* (non-Javadoc)
	 * @see com.d2.serv.game.TaskModule.TaskRule.TaskRule#ThreadInitialize(com.d2.serv.game.Kernel.KernelPublic.IKernel)
	 */
	@Override
	public boolean ThreadInitialize(IKernel kernel) {
		m_Kernel.AddCommand("Player", 252,
				3, this.getClass(),
				"OnCommandRefreshPubScene");
		return false;
	}

	/* (non-Javadoc)
	 * @see com.d2.serv.game.TaskModule.TaskRule.TaskRule#Destroy()
	 */
	@Override
	public boolean Destroy() {
		return false;
	}

	public static TaskRule Create(IKernel kernel) {
		PubSceneTaskRule Cr = new PubSceneTaskRule(kernel);
		return Cr;
	}
	
	private int RefreshTask(FIXEDNESSID player, VarList args)
	{
		int LogicScnenID=m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
		// The fight result at args index 0 must equal the sub task's TargetCondition.
		int FightResult=args.IntValue(0);
		
		int subTaskAcceptRows = m_Kernel.GetRecordRows(player,
				RecordIndex.SubTaskAccepted_Rec);
		for(int i=0;i<subTaskAcceptRows;i++)
		{
			
			
			int taskID = m_Kernel.QueryRecordInt(player,
						RecordIndex.SubTaskAccepted_Rec, i, 0);

			int index = m_Kernel.QueryRecordInt(player,
						RecordIndex.SubTaskAccepted_Rec, i, 3);

			
			
			SubTask subTask=TaskSystem.m_This.GetSubTask(taskID, index);
			if (subTask == null)
				return 0;
			
			
			// public scene sub task; TargetConfiger holds the scene id
			if(subTask.SubTaskType==19)
			{
				// Because of short-circuit evaluation, TargetConfiger is parsed as an integer only
				// after CanRefreshTask and the fight-result check pass.
				if(!CanRefreshTask(m_Kernel, player, taskID)	||
						FightResult!=subTask.TargetCondition || LogicScnenID!=Integer.valueOf(subTask.TargetConfiger).intValue())
					continue;

				
				int subTaskState=m_Kernel.QueryRecordInt(player,RecordIndex.SubTaskAccepted_Rec, i, 1);
				
				if(subTaskState==1)
					continue;
				
				int oldTargerNum=m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, i, 2);
				// Example: stored 1, requirement 2 gives 2, which is not below 2. Progress is set
				// to 2, the row is marked done and the task flag is refreshed.
				int curTargetNum=oldTargerNum+1;
				
				
				if(curTargetNum<subTask.TargetRequireNum)
					m_Kernel.SetRecordInt(player, RecordIndex.SubTaskAccepted_Rec, i, 2, curTargetNum);
				else
				{
					m_Kernel.SetRecordInt(player, RecordIndex.SubTaskAccepted_Rec, i, 2, subTask.TargetRequireNum);
					m_Kernel.SetRecordInt(player, RecordIndex.SubTaskAccepted_Rec, i, 1, 1);
					TaskBaseRule.m_This.UpdateTaskFlag(player, taskID);
				}
				
				// The player is told of progress only when the previous count was below the
				// requirement.
				if(oldTargerNum<subTask.TargetRequireNum)
				{
					VarList msg=new VarList();
					msg.AddInt(taskID);
					msg.AddInt(index);
					m_Kernel.Custom(player, 10, msg);
				}
			}

		}

		
		return 1;
		
	}
	
	
	public static int OnCommandRefreshPubScene(FIXEDNESSID player,
			FIXEDNESSID send, VarList args) {
		
		int LogicScnenID=m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
		// RefreshTask's return value is not used; the handler returns 1 in both branches.
		if(m_PubMonsterFightSystem.IsPubSenenFightMonster(LogicScnenID))
			return 1;
		m_This.RefreshTask(player, args);
		return 1;
	}
	

}
