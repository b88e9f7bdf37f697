/*
 * Advances a player's accepted kill-monster sub tasks when the player kills a monster object or a
 * virtual NPC. ThreadInitialize registers two static Player command handlers with the kernel. Both
 * read a monster config and a kill count from the command args and pass them to
 * UpdateKillMonsterCount through the m_This instance that Initialize stores, so Create must run
 * before any command arrives. The update scans the SubTaskAccepted record. For each matching row
 * it raises column 2 toward the sub task's TargetRequireNum, marks column 1 done and refreshes the
 * task flag when the target is reached, and sends the player Custom message 10.
 */
package com.d2.serv.game.TaskModule.TaskRule;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.game.TaskModule.TaskInfo.SubTask;
import com.d2.serv.game.TaskModule.TaskSystem;

public class KillMonsterRule extends TaskRule {
	/**
	 * Static so the static command handlers can reach the kernel; it stays null until Initialize
	 * runs.
	 */
	static IKernel m_Kernel=null;
	public static KillMonsterRule m_This;
	KillMonsterRule(IKernel kernel)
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
		m_name="KillMonsterRule";
		return false;
	}

	/* (non-Javadoc)
	 * @see com.d2.serv.game.TaskModule.TaskRule.TaskRule#ThreadInitialize(com.d2.serv.game.Kernel.KernelPublic.IKernel)
	 */
	@Override
	public boolean ThreadInitialize(IKernel kernel) {
		// The kernel finds handlers by method name on this class, so each named method must stay
		// public static with this parameter list.
		m_Kernel.AddCommand("Player", 10,
				3, this.getClass(),
				"OnPlayerKillMonsterCommand");

		m_Kernel.AddCommand("Player", 12,
				3, this.getClass(),
				"OnPlayerKillVirtualNpc");
		return false;
	}

	/* (non-Javadoc)
	 * @see com.d2.serv.game.TaskModule.TaskRule.TaskRule#Destroy()
	 */
	@Override
	public boolean Destroy() {
		return false;
	}

	public static TaskRule Create(IKernel kernel)
	{
		KillMonsterRule Mr=new KillMonsterRule(kernel);
		return Mr;
	}
	
	public static int OnPlayerKillMonsterCommand(FIXEDNESSID self,
			FIXEDNESSID send, VarList args) {
		
		// Args layout: 0 the killed object, 1 the kill count, 2 a flag read only while the
		// player's IsCompleteRookieTask is 0.
		FIXEDNESSID monster=args.ObjectValue(0);
		int KillMonsterCount=args.IntValue(1);
		if(!m_Kernel.Exists(monster))
		{
			return 1;
		}
		
		// only monster objects count
		if(m_Kernel.Type(monster)==4)
		{
			if(m_Kernel.QueryInt(self, PropertyIndex.IsCompleteRookieTask)==0)
			{
				int IsDec=args.IntValue(2);
				// A flag of 1 forwards 2010 and the monster config to
				// CommandRule.KillMonsterCommand before the count update runs.
				if(IsDec==1)
				{	
					VarList msg=new VarList();
					msg.AddInt(2010);
					msg.AddString(m_Kernel.GetConfig(monster));
					CommandRule.KillMonsterCommand(self, msg);
				}
			}
			m_This.UpdateKillMonsterCount(self,m_Kernel.GetConfig(monster),KillMonsterCount);
		}
		return 1;
	}
	public static int OnPlayerKillVirtualNpc(FIXEDNESSID self,
			FIXEDNESSID send, VarList args) {
		// The virtual NPC config comes from args index 3 and the count from index 1.
		String monsterConfig=args.StringValue(3);
		int KillMonsterCount=args.IntValue(1);
		m_This.UpdateKillMonsterCount(self, monsterConfig,KillMonsterCount);
		return 1;
	}
	public int UpdateKillMonsterCount(FIXEDNESSID self,String monsterConfig,int KillMonsterCount)
	{
		
		// Progress only counts for sub tasks whose SubmitSceneID equals the player's current logic
		// scene.
		int SceneID=m_Kernel.QueryInt(self, PropertyIndex.LogicSceneID);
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

			// Rows whose task has TaskAccepted_Rec column 3 equal to 1 or 2 are skipped before the
			// sub task is looked up.
			if (completeType == 1 || completeType == 2) {
					continue;
			}
			
			SubTask subTask=TaskSystem.m_This.GetSubTask(taskID, index);
			if (subTask == null)
				return 0;
			
			
			// kill-monster sub task
			if(subTask.SubTaskType==2)
			{
				if(!CanRefreshTask(m_Kernel, self, taskID)	||
						!subTask.TargetConfiger.equals(monsterConfig)
						|| subTask.SubmitSceneID != SceneID)
					continue;
				int subTaskState=m_Kernel.QueryRecordInt(self,RecordIndex.SubTaskAccepted_Rec, i, 1);
				
				if(subTaskState==1)
					continue;
				
				int oldTargerNum=m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 2);
				int curTargetNum=m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 2);
				
				// Example: stored 3, count 4, TargetRequireNum 5 gives 7, which is not below 5.
				// Column 2 is clamped to 5, column 1 is set to 1 and UpdateTaskFlag runs. A count
				// of 1 would store 4 instead.
				curTargetNum+=KillMonsterCount;
				
				if(curTargetNum<subTask.TargetRequireNum)
					m_Kernel.SetRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 2, curTargetNum);
				else
				{
					m_Kernel.SetRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 2, subTask.TargetRequireNum);
					m_Kernel.SetRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 1, 1);
					TaskBaseRule.m_This.UpdateTaskFlag(self, taskID);
				}
				
				// Sends task id and sub task index only when the stored value before this kill was
				// still below the requirement.
				if(oldTargerNum<subTask.TargetRequireNum)
				{
					VarList msg=new VarList();
					msg.AddInt(taskID);
					msg.AddInt(index);
					m_Kernel.Custom(self, 10, msg);
				}
			}

		}

		
		return 1;
	}
}
