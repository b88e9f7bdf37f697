/*
 * Advances kill progress on a player's accepted task board tasks. Two Player commands route to
 * static handlers that extract a target config and a kill count, then reach UpdateKillMonsterCount
 * through m_This, so Initialize must run before any command. Matching in-progress rows gain the
 * count, capped at the required amount, and are marked finished once it is reached.
 */
package com.d2.serv.game.HomeModule.TaskBoardRule;

import com.d2.serv.game.HomeModule.HomeDefine.HomeTaskInfo;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.game.TaskModule.TaskRule.TaskBaseRule;

/**
 * 杀怪
 * 
 */
public class TBKillMonsterRule extends RuleBase{
	/**
	 * Set by Initialize; the static command handlers reach the instance method through it.
	 */
	private static TBKillMonsterRule m_This = null;

	@Override
	public boolean Initialize(IKernel kernel) {
		super.Initialize(kernel);
		m_This = this;
		return true;
	}

	public boolean ThreadInitialize(IKernel kernel) {
		
		m_Kernel.AddCommand("Player",
				10, 3, this.getClass(),
				"OnPlayerKillMonster");

		m_Kernel.AddCommand("Player",
				12, 3, this.getClass(),
				"OnPlayerKillVirtualNpc");
		return true;
	}

	public boolean Destroy() {
		return false;
	}

	
	/**
	 * 玩家杀死一个monster
	 * 
	 * @param self
	 * @param send
	 * @param args
	 * @return
	 */
	public static int OnPlayerKillMonster(FIXEDNESSID self, FIXEDNESSID send,
			VarList args) {
		// Argument 0 is the killed object and argument 1 is the number of kills to credit.
		FIXEDNESSID monster = args.ObjectValue(0);
		int KillMonsterCount = args.IntValue(1);
		if (!m_Kernel.Exists(monster))
			return 1;
		// Only objects whose kernel type is 4 count; other objects return 1 and add no progress.
		if (m_Kernel.Type(monster) == 4) {
			m_This.UpdateKillMonsterCount(self,
					m_Kernel.GetConfig(monster), KillMonsterCount);
		}
		return 1;
	}

	/**
	 * 玩家杀死一个虚拟怪
	 */
	public static int OnPlayerKillVirtualNpc(FIXEDNESSID self,
			FIXEDNESSID send, VarList args) {
		// 虚拟npc的ID
		String monsterConfig = args.StringValue(3);
		// 杀怪进度（可以多只）
		int KillMonsterCount = args.IntValue(1);
		// 更新杀怪
		m_This.UpdateKillMonsterCount(self, monsterConfig,
				KillMonsterCount);
		return 1;
	}


	/**
	 * 增长已杀怪物计数
	 */
	private void UpdateKillMonsterCount(FIXEDNESSID self, String monsterConfig,
			int KillMonsterCount) {
		int acceptCount = m_Kernel.GetRecordRows(self,
				RecordIndex.HomeTaskAccepted);
		for (int i = 0; i < acceptCount; i++) {
			String taskKey = m_Kernel.QueryRecordString(self,
					RecordIndex.HomeTaskAccepted, i, 0);
			HomeTaskInfo task = m_TaskBoardSystem.GetTaskInDistRec(taskKey);
			if (task != null) {
				// Only type 2 tasks whose target config equals the killed one are touched, and
				// progress is added only while state column 2 holds 3.
				if (task.TaskType == 2) {
					if (task.TargetConfiger.equals(monsterConfig)) {
						int state = m_Kernel.QueryRecordInt(self,
								RecordIndex.HomeTaskAccepted, i,
								2);

						// 只有进行中的任务才存储
						if (3 == state) {
							int requireCount = QueryReqItemCount(taskKey);
							// A result of -1 from QueryReqItemCount skips the row unchanged.
							if (-1 != requireCount) {
								int curTargetNum = m_Kernel.QueryRecordInt(
										self, RecordIndex.HomeTaskAccepted, i,
										4);
								// 进度
								curTargetNum = curTargetNum + KillMonsterCount;
								// 更新目标尚未达成
								if (curTargetNum < requireCount) {
									m_Kernel.SetRecordInt(self, RecordIndex.HomeTaskAccepted,
											i, 4, curTargetNum);
								} else {
									// Once the total meets or passes the requirement, column 4 is
									// clamped to it and state becomes 4; for example, need 10,
									// have 8, kill 3 gives 11, so 10 is stored.
									m_Kernel.SetRecordInt(self, RecordIndex.HomeTaskAccepted,
											i, 4, requireCount);
									m_Kernel.SetRecordInt(self,
											RecordIndex.HomeTaskAccepted, i,
											2,
											4);
									TaskBaseRule.m_This.UpdateTaskFlag(self,
											task.ID);
								}
							}
						}
					}
				}
			}
		}
	}
}
