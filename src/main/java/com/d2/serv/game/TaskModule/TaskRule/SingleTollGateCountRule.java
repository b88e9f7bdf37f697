/*
 * Counts clears of one exact single-player gate floor for accepted sub-tasks of type 20. Command
 * 206 goes to the static handler, which passes a positive floor to UpdateSGATEFloor through
 * m_This. For each matching open sub-task, that method adds one to progress in SubTaskAccepted_Rec
 * column 2. When progress reaches the goal, it sets the state column to 1, refreshes the task's
 * deliverable flag and sends custom message 10. Here TargetRequireNum holds the floor and
 * TargetCondition holds the clear count.
 */
package com.d2.serv.game.TaskModule.TaskRule;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.game.TaskModule.TaskInfo.SubTask;
import com.d2.serv.game.TaskModule.TaskSystem;

public class SingleTollGateCountRule extends TaskRule 
{

    static IKernel m_Kernel = null;
    static SingleTollGateCountRule m_This = null;

    SingleTollGateCountRule(IKernel kernel) {
        Initialize(kernel);
    }

    @Override
    public boolean Initialize(IKernel kernel) {
        m_Kernel = kernel;
        m_This = this;
        m_name = "SingleTollGateRule";
        return false;
    }

    @Override
    public boolean ThreadInitialize(IKernel kernel) {
        m_Kernel.AddCommand("Player", 206, 3, this.getClass(), "OnPlayerSGATE_AtuoToFloor");
        return false;
    }

    @Override
    public boolean Destroy() {
        return false;
    }

    public static TaskRule Create(IKernel kernel) {
        return new SingleTollGateCountRule(kernel);
    }

    /**
     * Needs exactly one argument, a floor above zero; anything else is ignored. Returns 1 on every
     * path.
     */
    public static int OnPlayerSGATE_AtuoToFloor(final FIXEDNESSID self, final FIXEDNESSID send, final VarList args) {
        if (args.Size() != 1) {
            return 1;
        }

        int Floor = args.IntValue(0);
        if (Floor <= 0) {
            return 1;
        }
        m_This.UpdateSGATEFloor(self, Floor);
        return 1;
    }

    /**
     * Returns 0 as soon as a row's sub-task cannot be resolved, so later rows are not updated;
     * otherwise returns 1.
     */
    public int UpdateSGATEFloor(FIXEDNESSID self, int Floor) {
        //查询玩家已接的所有子任务
        final int subTaskAcceptRows = m_Kernel.GetRecordRows(self, RecordIndex.SubTaskAccepted_Rec);
        for (int i = 0; i < subTaskAcceptRows; i++) {
            //得到每一行子任务的引索
            int taskID = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 0);
            int index = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 3);
            int taskRow = m_Kernel.FindRecordInt(self, RecordIndex.TaskAccepted_Rec, 0, taskID);
            int completeType = m_Kernel.QueryRecordInt(self, RecordIndex.TaskAccepted_Rec, taskRow, 3);

            // Sub-tasks whose parent task has completeType 1 or 2 are not counted.
            if (completeType == 1 || completeType == 2) {
                continue;
            }

            //引索号是否错误
            SubTask subTask = TaskSystem.m_This.GetSubTask(taskID, index);
            if (subTask == null) {
                return 0;
            }

            // 20: 单人关卡指定层通关次数子任务类型
            if (subTask.SubTaskType == 20) {

                if (!CanRefreshTask(m_Kernel, self, taskID)) {
                    continue;
                }

                // Only an exact floor match counts: with required floor 5, clearing floor 6 adds
                // nothing.
                if (Floor != subTask.TargetRequireNum) {
                    continue;
                }

                //子任务已完成，则退出
                int subTaskState = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 1);
                if (subTaskState == 1) {
                    continue;
                }

                //更新子任务
                int oldTargerNum = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 2);
                // Example with TargetCondition 3: old progress 1 stores 2; old progress 2 reaches
                // 3, stores 3, marks the sub-task done and refreshes the task flag.
                int curTargetNum = oldTargerNum + 1;
                // 记录表子任务完成目标数量
                if (curTargetNum < subTask.TargetCondition) {
                    m_Kernel.SetRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 2, curTargetNum);
                } else {
                    m_Kernel.SetRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 2, subTask.TargetCondition);
                    m_Kernel.SetRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 1, 1);

                    //更新任务的可交付状态
                    TaskBaseRule.m_This.UpdateTaskFlag(self, taskID);
                }

                //提示
                if (oldTargerNum < subTask.TargetCondition) {
                    VarList msg = new VarList();
                    msg.AddInt(taskID);
                    msg.AddInt(index);
                    m_Kernel.Custom(self, 10, msg);
                }

            }

        }
        return 1;
    }
}
