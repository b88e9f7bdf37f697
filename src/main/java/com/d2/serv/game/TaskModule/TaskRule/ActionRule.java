/*
 * Advances action-type sub-tasks (type 7) when the player performs an action. ThreadInitialize
 * registers OnCustomAciton for custom message 110; that handler takes one int action ID and passes
 * it to RefreshActionTask on the instance kept in m_This. The refresh walks the player's
 * SubTaskAccepted_Rec rows, resolves each row to its Task and SubTask through TaskSystem, marks
 * the done flag when TargetCondition equals the action ID, and asks TaskBaseRule to update the
 * task flag. Only non-daily tasks also send custom message 10 with the task ID and step number.
 */
package com.d2.serv.game.TaskModule.TaskRule;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.game.TaskModule.TaskInfo.SubTask;
import com.d2.serv.game.TaskModule.TaskInfo.Task;
import com.d2.serv.game.TaskModule.TaskSystem;

public class ActionRule extends TaskRule {
	/**
	 * Kernel and instance are static so the static handler can reach them; both are set in
	 * Initialize, so Create must run before message 110 arrives or m_This is null.
	 */
	static IKernel m_Kernel = null;
	
	public static ActionRule m_This;
	
	ActionRule(IKernel Kernel)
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
        m_name = "ActionRule";
       
		return false;
	}

	/**
	 * 初始化在工作线程做的事
	 */
	public boolean ThreadInitialize(IKernel kernel) {
		// The handler is named by string, so renaming OnCustomAciton must keep this string in
		// step.
		m_Kernel.AddCustom(110, 3,
                this.getClass(), "OnCustomAciton");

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
	
	public static TaskRule Create(IKernel kernel)
	{
		return new ActionRule(kernel);
	}

	/**
	 * 参数：0：int 动作ID
	 * 
	 * @param self
	 * @param send
	 * @param args
	 * @return
	 */
	public static int OnCustomAciton(FIXEDNESSID self, FIXEDNESSID send,
			VarList args) {

		// Any argument count other than one is ignored; 1 is returned either way.
		if (args.Size() != 1) {
			return 1;
		}

		int ActionID = args.IntValue(0);
		
		m_This.RefreshActionTask(self,  ActionID);	
		
		return 1;
	}

	/*
	 * 根据动作ID刷新动作类子任务
	 */
	 public int RefreshActionTask(FIXEDNESSID self, int ActionID)
	 {
		  Task task;
	      SubTask subTask;

	      //循环所有的任务
	      int subTaskRows = m_Kernel.GetRecordRows(self, RecordIndex.SubTaskAccepted_Rec);

	      // Columns of SubTaskAccepted_Rec used here: 0 task ID, 1 done flag (1 = done), 3
	      // sub-task index within the task.
	      for (int i = 0; i < subTaskRows; i++)
	      {
	          int taskID = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 0);
	          int index = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 3);

	          task = TaskSystem.m_This.GetTask(taskID);

	          if (task == null)
	          {
	              continue;
	          }

	          subTask = TaskSystem.m_This.GetSubTask(taskID, index);

	          if (subTask == null)
	          {
	              continue;
	          }

	          // Only action sub-tasks (type 7) react to an action ID.
	          if (subTask.SubTaskType != 7)
	          {
	              continue;
	          }

	          //当前流程是不是已经完成
	          if (!CanRefreshTask(m_Kernel, self, taskID))
	          {
	              continue;
	          }

	          // The task must also have a row in TaskAccepted_Rec; its column 1 holds the task
	          // state that the daily branch checks.
	          int taskRow = m_Kernel.FindRecordInt(self, RecordIndex.TaskAccepted_Rec, 0, taskID);

	          if (taskRow < 0)
	          {
	              continue;
	          }          
	          
	          //如果是日常任务
	          if (task.TaskBaseType == 4) 
	          { 
	              //日常任务不管顺序
	              int taskState = m_Kernel.QueryRecordInt(self, RecordIndex.TaskAccepted_Rec, taskRow, 1);

	              //如果任务已经完成
	              if (taskState >= 3)
	              {
	                  continue;
	              } 
	              
	              // Daily sub-tasks skip the sub-task done check: any task state below 3 lets a
	              // matching action set the flag again, and no step message is sent.
	              if(subTask.TargetCondition == ActionID)
	              {
	            	  m_Kernel.SetRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 1, 1);
	            	  
	            	  TaskBaseRule.m_This.UpdateTaskFlag(self, taskID);
	              }            
	              
	          }
	          else  //其它按流程走的
	          {
	        	  //已经完成
	        	  int subTaskState = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 1);
	        	  
	              // Step-ordered tasks skip sub-tasks already flagged done, so the step message
	              // below goes out once per step.
	              if (subTaskState == 1) 
	              {
	            	  continue;
	              }
	              
	              if(subTask.TargetCondition == ActionID)
	              {
	            	  m_Kernel.SetRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 1, 1);
	            	  
	            	  TaskBaseRule.m_This.UpdateTaskFlag(self, taskID);
	            	  
	            	  //触发流程设置
	                  VarList msg = new VarList();
	                  // Message 10 carries the task ID then the step sequence, e.g. task 1001 at
	                  // step 2 sends [1001, 2].
	                  msg.AddInt(taskID);
	       	          msg.AddInt(subTask.SetpSeq);
	                  m_Kernel.Custom(self, 10, msg);
	              }	               

	          }
	      }
	      // Returns 1 on every path; OnCustomAciton ignores the value.
	      return 1;
	 }

}
