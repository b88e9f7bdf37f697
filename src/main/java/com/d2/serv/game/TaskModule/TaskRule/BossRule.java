/*
 * Adds boss kills to type 10 sub-tasks. Command 10 reports a live monster object and a kill count,
 * command 12 a monster config string and a count; both pass only bosses of class CLASS_TASKBOSSNPC
 * to UpdateKillBossCount. That method counts kills where the step's target config matches, the
 * player's LogicSceneID equals SubmitSceneID, the step is unfinished and the pack holds a
 * TargetItem. Reaching TargetRequireNum stores the target, sets the done flag, removes one
 * TargetItem and refreshes the task flag; progress below target before the kill also sends custom
 * message 10.
 */
package com.d2.serv.game.TaskModule.TaskRule;

import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.game.TaskModule.TaskInfo.SubTask;
import com.d2.serv.game.TaskModule.TaskSystem;

/**
 *     杀死BOSS的次数， 玩家 杀死boss 后触发
 */
public class BossRule extends TaskRule {
	static IKernel m_Kernel = null;
	
	public static BossRule m_This;
		
	/**
	 * Pack system found by name in Initialize; used to check for and remove the step's required
	 * item.
	 */
	static IPackSystem m_PackSystem = null;
	
	BossRule(IKernel Kernel)
	{
		Initialize(Kernel);
	}

	/**
	 * 初始化
	 */
	public boolean Initialize(IKernel kernel) {
		m_Kernel = kernel;
		
		m_PackSystem = (IPackSystem)m_Kernel.FindModule("PackSystem");
		
		m_This = this;		
		
		return false;
	}

	/**
	 * 初始化在工作线程做的事
	 */
	public boolean ThreadInitialize(IKernel kernel) {
		// Both handlers are named by string, so renaming them must keep these strings in step.
		m_Kernel.AddCommand("Player", 10,
                3, this.getClass(), "OnPlayerKillBoss");       
		
		m_Kernel.AddCommand("Player", 12,      //掠夺BOSS
                3, this.getClass(), "OnPlayerKillVirtualBoss");  
		
		return false;
	}

	/**
	 * 回收
	 */
	public boolean Destroy() {
		return false;
	}

	public static TaskRule Create(IKernel kernel)
	{
		return new BossRule(kernel);
	}
	
	/**
	 * Npc配置，击杀数
	 * @param self
	 * @param send
	 * @param args
	 * @return
	 */
	public static int OnPlayerKillBoss(FIXEDNESSID self,  FIXEDNESSID send, VarList args)
	{
		// Argument 0 is the boss object, argument 1 the kill count; a monster no longer present in
		// the kernel is ignored.
		FIXEDNESSID monster    = args.ObjectValue(0);
		
		int KillMonsterCount	= args.IntValue(1);
		
		if(m_Kernel.Exists(monster) == false)
		{
			return 1;
		}
		
		if(m_Kernel.IsClass(monster, ClassIndex.CLASS_TASKBOSSNPC))
		{
			m_This.UpdateKillBossCount(self, m_Kernel.GetConfig(monster), KillMonsterCount);
		}
		
		return 1;
	}
	
	/**
     * 掠夺Boss成功
     * @param self
     * @param send
     * @param args
     * @return
     */
    public static int OnPlayerKillVirtualBoss(FIXEDNESSID self, FIXEDNESSID send, VarList args)
    {
        // Argument 3 is the boss config and argument 1 the count; the class is looked up from the
        // config because no object is passed.
        String monsterConfig = args.StringValue(3);  	//击杀怪物Config
        
        int KillMonsterCount = args.IntValue(1);
        
        int NpcType = m_Kernel.GetConfigClassIndex(monsterConfig);
        
        if(NpcType == ClassIndex.CLASS_TASKBOSSNPC)
        {
        	m_This.UpdateKillBossCount(self, monsterConfig , KillMonsterCount);
        }
       
        return 1;
    }
    
    boolean CheckItemExists(FIXEDNESSID self, String ItemConfig)
    {
         // True only when the pack holds at least one item of ItemConfig.
         if (m_PackSystem.GetPackItemCount(self, ItemConfig) > 0) 
         {
             return true;
         }

         return false;
    }

    /**
     * 打败Boss后更新状态
     * @param self
     * @param monsterConfig
     * @return
     */
    int UpdateKillBossCount(FIXEDNESSID self, String monsterConfig, int KillMonsterCount)
    {
        int taskID, index;
        
        int oldTargerNum, curTargetNum;

        // The player's current logic scene must equal the step's SubmitSceneID for kills to count.
        int SceneID = m_Kernel.QueryInt(self, PropertyIndex.LogicSceneID);

        
        int subTaskAcceptRows = m_Kernel.GetRecordRows(self, RecordIndex.SubTaskAccepted_Rec);       
     
        
        for (int i = 0; i < subTaskAcceptRows; i++)
        {
            taskID = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 0);
            index = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 3);

            

            //当前流程是不是已经完成
            if (!CanRefreshTask(m_Kernel, self, taskID))
            {
                continue;
            }
            
            // The flow check runs before the sub-task is resolved; a row whose sub-task is missing
            // ends the scan with 0.
            SubTask subTask = TaskSystem.m_This.GetSubTask(taskID, index);


            if (subTask == null)
            {
                return 0;
            }
            
            //如果流程任务不是杀BOSS
            if (subTask.SubTaskType != 10)
            {
                continue;
            }
          
            //如果杀死Boss的不对
            if (subTask.TargetConfiger.equals(monsterConfig) == false)
            {
                // The step's TargetConfiger must equal the reported boss config exactly; a null
                // TargetConfiger would throw here.
                continue;
            }
            
            //地图不对
            if (subTask.SubmitSceneID != SceneID)                                         
            {
                continue;
            }


            //已经完成
            int subTaskState = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 1);

            if (subTaskState == 1)
            {
                continue;
            }           
            
            //如果没有道具，就跳过
            if (CheckItemExists(self, subTask.TargetItem) == false)
            {
                // Kills made while the pack holds no TargetItem are not counted.
                continue;
            }

            //当前进度
            oldTargerNum = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 2);
            curTargetNum = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 2);
            // Example: with target 5, stored 3 and a count of 2, the total of 5 reaches the
            // target, so 5 is stored, the step is done and one TargetItem is removed; a count of 1
            // would store 4.
            curTargetNum += KillMonsterCount;

            if (curTargetNum < subTask.TargetRequireNum)
            {
                m_Kernel.SetRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 2, curTargetNum);
            }
            else    //完成了
            {

                //记录进度
                m_Kernel.SetRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 2, subTask.TargetRequireNum);

                //记录完成度
                m_Kernel.SetRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 1, 1);
                               
                //去掉道具
                m_PackSystem.RemoveItemCount(self, subTask.TargetItem, 1);

                //更新状态
                TaskBaseRule.m_This.UpdateTaskFlag(self, taskID);
            }

            //如果进度有变化
            if (oldTargerNum < subTask.TargetRequireNum)
            {
                //触发流程设置
                VarList msg = new VarList();
                msg.AddInt(taskID);
                // The second value is the sub-task index read from column 3 of the row.
                msg.AddInt(index);
                m_Kernel.Custom(self, 10, msg);
            }
        }
        
        return 1;
    }

}
