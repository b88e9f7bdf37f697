/*
 * Handles giving up tasks whose TaskBaseType is 2. It refuses while the daily record shows state 0
 * or 3, and otherwise removes the task's row from TaskAccepted_Rec and every one of its rows from
 * SubTaskAccepted_Rec. Tasks of other base types return true with no change.
 */
package com.d2.serv.game.TaskModule.TaskRule;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.game.TaskModule.TaskInfo.Task;

public class DayRule extends TaskRule
{
	static IKernel 		m_Kernel	= null;
	public static DayRule   m_This 	= null;
	DayRule( IKernel kernel  )
	{
		 Initialize( kernel );
	}
	/**功能:初始化
	   参数:无
	返回值:true 成功 false 错误*/
	public boolean Initialize(IKernel kernel)
	{
		m_Kernel 		= kernel;
		m_This 			= this;
		m_name			= "DayRule";
		return true;
	}
	/**功能:游戏启动之后的初始化函数
	   参数:无
	返回值:true 成功 false 错误*/
	public boolean ThreadInitialize(IKernel kernel)
	{
		
		return false;
	}
	/**功能: 模块退出的函数
	   参数:无
	返回值:true 成功 false 错误*/
	public boolean Destroy()
	{
		
		return false;
	}

	/**功能:工厂函数
	   参数:kernel:内核实例
	返回值:TaskRule**/
	public static TaskRule Create(IKernel kernel)
	{
		return new DayRule( kernel );	
	}
	public boolean OnGiveupTask( FIXEDNESSID self, Task task,
			VarList res, FIXEDNESSID NPC)
	{
		if (task.TaskBaseType == 2)
		{
			// A task that is absent from TaskDayAccepted_Rec skips the state check and can still
			// be given up.
			int row = m_Kernel.FindRecordInt(self,
								RecordIndex.TaskDayAccepted_Rec,
								0,
								task.ID);
			if ( row > -1)
			{
				//如果任务是正在进行中的,就不能放弃了
				int state = m_Kernel.QueryRecordInt(self, 
										RecordIndex.TaskDayAccepted_Rec,
										row,
										1);
				if (state == 0 || state == 3)
				{
					return false;
				}
			}
			int deleteRow = m_Kernel.FindRecordInt(self,
							RecordIndex.TaskAccepted_Rec,
							0,
							task.ID);
			// Returns false without touching sub-task rows when the task has no row in
			// TaskAccepted_Rec.
			if( deleteRow < 0 )
			{
				return false;
			}
			//如果能找到这条记录
			//就删除掉
			m_Kernel.DelRecordRows(self, 
						RecordIndex.TaskAccepted_Rec,
						deleteRow);			
			int subTaskRows = m_Kernel.GetRecordRows(self, 
					RecordIndex.SubTaskAccepted_Rec);
			for(int i = 0;i < subTaskRows;i ++)
			{
				int delSubTaskID = m_Kernel.QueryRecordInt(self, 
						RecordIndex.SubTaskAccepted_Rec,
						i,
						0);
				if (delSubTaskID == task.ID)
				{
					m_Kernel.DelRecordRows(self, 
							RecordIndex.SubTaskAccepted_Rec,
							i);				
					// Stepping back makes the loop re-check the row that moved into slot i.
					// Example: with task IDs A, A, B and A being given up, row 0 is deleted twice,
					// leaving only B.
					i--;
					subTaskRows--;
				}
			}		
		}
		return true;
	}
}
