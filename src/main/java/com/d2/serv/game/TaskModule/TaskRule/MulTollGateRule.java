/*
 * Advances toll-gate kill-monster sub tasks (type 15) when the player kills a virtual NPC while
 * inside a toll-gate scene. Initialize stores the kernel, the instance and the TollGateSystem
 * module found by name. ThreadInitialize registers OnPlayerKillVirtualNpc under Player command 12,
 * the same id KillMonsterRule registers. The update follows the kill-monster pattern of skipping
 * finished rows, adding the count to column 2, clamping at TargetRequireNum and marking
 * completion. It has no scene-id match, and it notifies the player for every matched open row.
 */
package com.d2.serv.game.TaskModule.TaskRule;

import com.d2.serv.game.Interface.ITollGateSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.game.TaskModule.TaskInfo.SubTask;
import com.d2.serv.game.TaskModule.TaskSystem;

public class MulTollGateRule extends TaskRule {
	static IKernel m_Kernel = null;
	static MulTollGateRule m_This = null;
	/**
	 * Looked up once in Initialize; the static handler uses it to decide whether a kill counts at
	 * all.
	 */
	static ITollGateSystem  m_TollGateSystem=null;

	MulTollGateRule(IKernel kernel) {
		Initialize(kernel);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.d2.serv.game.TaskModule.TaskRule.TaskRule#Initialize(com.d2.serv
	 * .game.Kernel.KernelPublic.IKernel)
	 */
	@Override
	public boolean Initialize(IKernel kernel) {
		m_Kernel = kernel;
		m_This = this;
		m_TollGateSystem=(ITollGateSystem)m_Kernel.FindModule("TollGateSystem");
		m_name="MulTollGateRule";
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.d2.serv.game.TaskModule.TaskRule.TaskRule#ThreadInitialize(com.d2
	 * .serv.game.Kernel.KernelPublic.IKernel)
	 */
	@Override
	public boolean ThreadInitialize(IKernel kernel) {
		m_Kernel.AddCommand("Player", 12,
				3, this.getClass(),
				"OnPlayerKillVirtualNpc");
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.d2.serv.game.TaskModule.TaskRule.TaskRule#Destroy()
	 */
	@Override
	public boolean Destroy() {
		return false;
	}

	public static TaskRule Create(IKernel kernel) {
		MulTollGateRule Mr = new MulTollGateRule(kernel);
		return Mr;
	}
	
	public static int OnPlayerKillVirtualNpc(FIXEDNESSID self,
			FIXEDNESSID send, VarList args) {
		
		// Reads the config from args index 0 and the count from index 1.
		String monsterConfig=args.StringValue(0);
		int KillMonsterCount=args.IntValue(1);
		
		// Kills outside a toll-gate scene change nothing and still return 1.
		if(m_TollGateSystem.IsInTollGateScene(self))
			m_This.UpdateKillMonsterCount(self, monsterConfig,KillMonsterCount);
		
		return 1;
	}
	
	public int UpdateKillMonsterCount(FIXEDNESSID self,String monsterConfig,int KillMonsterCount)
	{
		
		int subTaskAcceptRows = m_Kernel.GetRecordRows(self,
				RecordIndex.SubTaskAccepted_Rec);
		for(int i=0;i<subTaskAcceptRows;i++)
		{
			
			
			int taskID = m_Kernel.QueryRecordInt(self,
						RecordIndex.SubTaskAccepted_Rec, i, 0);

			int index = m_Kernel.QueryRecordInt(self,
						RecordIndex.SubTaskAccepted_Rec, i, 3);

			int taskRow = m_Kernel.FindRecordInt(self,
						RecordIndex.TaskAccepted_Rec, 0, taskID);

			int completeType = m_Kernel.QueryRecordInt(self,
						RecordIndex.TaskAccepted_Rec, taskRow, 3);

			// Tasks whose TaskAccepted_Rec column 3 is 1 or 2 are skipped.
			if (completeType == 1 || completeType == 2) {
					continue;
			}
			
			SubTask subTask=TaskSystem.m_This.GetSubTask(taskID, index);
			if (subTask == null)
				return 0;
			
			
			// toll-gate kill-monster sub task
			if(subTask.SubTaskType==15)
			{
				// Only the config must match exactly; the player's scene is not compared here.
				if(!CanRefreshTask(m_Kernel, self, taskID)	||
						!subTask.TargetConfiger.equals(monsterConfig))
					continue;
				int subTaskState=m_Kernel.QueryRecordInt(self,RecordIndex.SubTaskAccepted_Rec, i, 1);
				
				if(subTaskState==1)
					continue;
				
				
				int curTargetNum=m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 2);
				
				// Example: stored 4, count 2, requirement 5 gives 6. That is clamped to 5, the row
				// is marked done and UpdateTaskFlag runs.
				curTargetNum+=KillMonsterCount;
				
				if(curTargetNum<subTask.TargetRequireNum)
					m_Kernel.SetRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 2, curTargetNum);
				else
				{
					m_Kernel.SetRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 2, subTask.TargetRequireNum);
					m_Kernel.SetRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 1, 1);
					TaskBaseRule.m_This.UpdateTaskFlag(self, taskID);
				}
				
				// Unlike the kill-monster update, the message is sent with no check of the value
				// before the update.
				VarList msg=new VarList();
				msg.AddInt(taskID);
				msg.AddInt(index);
				m_Kernel.Custom(self, 10, msg);
				
			}

		}

		
		return 1;
	}

}
