/*
 * Keeps the progress of sub-task type 1 in the player's SubTaskAccepted_Rec in step with the pack.
 * Pack box add and remove callbacks and the fold-count command all go through UpdateCollectList.
 * It re-reads the total held from the pack system and hands that total to SetSubTaskState, which
 * stores it and notifies the client. Kills reported by the player command roll task drops and
 * place them in the pack. The static kernel, pack system and m_This are filled by Initialize, so
 * an instance must be constructed before the static handlers registered in ThreadInitialize can
 * work.
 */
package com.d2.serv.game.TaskModule.TaskRule;

import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PlaceItemInfo;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.game.TaskModule.TaskInfo.SubTask;
import com.d2.serv.game.TaskModule.TaskInfo.Task;
import com.d2.serv.game.TaskModule.TaskSystem;

import java.util.ArrayList;

public class CollectRule extends TaskRule
{
	 class DropTaskItem
	 {
		 public String itemCofig;
		 public int     count;
	 }
	/**
	 * These static fields are shared by every instance and by the static handlers, and the last
	 * constructed instance overwrites them together with m_This.
	 */
	static IKernel m_Kernel = null;//内核
	public static CollectRule m_This;
	static IPackSystem m_PackSystem = null; //背包系统
	
	public CollectRule(IKernel kernel)
	{
		Initialize(kernel);
	}
	/**功能:初始化
	   参数:无
	返回值:true 成功 false 错误*/
	public boolean Initialize(IKernel kernel)
	{
		m_Kernel = kernel;
		m_This = this;
		m_name = "CollectRule";
		// The pack system is looked up once here, and every count, placement and removal in this
		// class goes through it.
		m_PackSystem = (IPackSystem)m_Kernel.FindModule("PackSystem");
		return false;
	}
	/**功能:游戏启动之后的初始化函数
	   参数:无
	返回值:true 成功 false 错误*/
	public boolean ThreadInitialize(IKernel kernel)
	{
		//注册脚本
		m_Kernel.AddCallBack("PackBox","OnRemove",3,getClass(),"OnPackBoxRemoveItem");
		m_Kernel.AddCallBack("PackBox","OnAdd",3,getClass(),"OnPackBoxAddItem");
		// Command 70 on a PackBox carries the item and its old fold count, which
		// OnItemFoldNumChange reads. Command 10 on a Player carries an object and a count, which
		// OnPlayerAscriptionCommand reads.
		m_Kernel.AddCommand("PackBox",70,3,getClass(),"OnItemFoldNumChange");
		m_Kernel.AddCommand("Player",10,2,getClass(),"OnPlayerAscriptionCommand");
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
		return new CollectRule(kernel);	
	}
	/**功能:收集道具的子任务刷新
	   参数:FIXEDNESSID player:玩家的句柄
	   	   FIXEDNESSID item:道具的句柄
	   	   ChangeNum	增量
	返回值:1*/
	public int UpdateCollectList(FIXEDNESSID player,FIXEDNESSID item,int ChangeNum)
	{
		// The changed item's config is matched against each sub-task's TargetItem. Progress uses
		// the pack-wide total for that config, not ChangeNum, which only decides whether
		// SetSubTaskState writes anything.
		String ChangeItemConfig = m_Kernel.GetConfig(item);
		
		int SubTaskRows = m_Kernel.GetRecordRows(player, RecordIndex.SubTaskAccepted_Rec);
		
		// Column 0 is the task ID and column 3 is the sub-task index. The row number i is passed
		// on so SetSubTaskState writes back to the same row.
		for(int i = 0;i < SubTaskRows;i++)
		{
			int taskID = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, i, 0);
			int subIndex = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec,  i,3);
			SubTask subTask = TaskSystem.m_This.GetSubTask( taskID, subIndex );
			if(subTask == null)
			{
				continue;
			}
			if( !ChangeItemConfig.equals(subTask.TargetItem ) )
			{
				//道具对不上
				continue;
			}
			if(subTask.SubTaskType != 1)
			{
				//如果不是收集类型
				continue;
			}
			if( !CanRefreshTask( m_Kernel, player, taskID ) )
			{
				//如果不能刷新主任务
				continue;
			}
			if(subTask.TargetItem.equals("0") )
			{
				//如果没有必须收集的道具,就跳过吧
				continue;
			}
			if(subTask.TargetRequireNum <= 0)
			{
				//数量为负数
				continue;
			}
			//获得玩家任务道具的总数
			int itemTotalCount = m_PackSystem.GetPackItemCount( player, ChangeItemConfig );
			//同步一下状态和数量
			SetSubTaskState( player,i, 1, itemTotalCount, ChangeItemConfig,ChangeNum );			
		}
		return 1;
	}
	// 接取任务后的更新
	public int AfterTaskAcceptUpdate(FIXEDNESSID player,Task task)
	{
		int SubRows = m_Kernel.GetRecordRows( player, RecordIndex.SubTaskAccepted_Rec );
		for( int i = 0;i < SubRows;i++)
		{
			int taskID = m_Kernel.QueryRecordInt( player, RecordIndex.SubTaskAccepted_Rec, i, 0);
			int subIndex = m_Kernel.QueryRecordInt( player, RecordIndex.SubTaskAccepted_Rec, i,3);
			if( taskID != task.ID )
			{
				continue;
			}
			SubTask subTask = TaskSystem.m_This.GetSubTask( taskID, subIndex );
			if( subTask == null )
			{
				continue;
			}
			if( subTask.SubTaskType != 1 )
			{
				continue;
			}
			if( !CanRefreshTask( m_Kernel,player, taskID ) )
			{
				//如果不能刷新主任务
				continue;
			}
			String ItemConfig = subTask.TargetItem;
			//如果提交任务道具
			if( !ItemConfig.equals("0") )
			{
				int requireItemCount = subTask.TargetRequireNum;
				if( requireItemCount > 0 )
				{
					//如果提交数量>0
					int itemTotalCount = m_PackSystem.GetPackItemCount( player, ItemConfig );					
					// Nothing is written when the pack holds none of the item, so the row keeps
					// its accepted values. Example: with 5 required and 7 held it stores state 1
					// and count 5; with 3 held it stores state 0 and count 3.
					if( itemTotalCount > 0 )
					{
						if( itemTotalCount >= subTask.TargetRequireNum )
						{
							m_Kernel.SetRecordInt( player, RecordIndex.SubTaskAccepted_Rec, i, 1, 1 );
							m_Kernel.SetRecordInt( player, RecordIndex.SubTaskAccepted_Rec, i, 2, subTask.TargetRequireNum );	
						}
						else
							{
								m_Kernel.SetRecordInt( player, RecordIndex.SubTaskAccepted_Rec, i, 1, 0 );
								m_Kernel.SetRecordInt( player, RecordIndex.SubTaskAccepted_Rec, i, 2, itemTotalCount );
							}
						
						TaskBaseRule.m_This.UpdateTaskFlag( player, taskID );
						VarList msg = new VarList();
						msg.AddInt( taskID );
						msg.AddInt( subTask.SetpSeq );		
							m_Kernel.Custom( player,10,msg);					
					}
				}
			}
		}
		return 1;
	}
	/**
	 * Writes state and count for one SubTaskAccepted_Rec row and returns 1. It returns 0 when
	 * ChangeNum is 0, the row is negative, the sub-task is not found or the stored count already
	 * equals count. Example: with 5 required, a stored count of 3 and state 0, a new count of 6
	 * with ChangeNum +3 stores state 1 and count 5, refreshes the task flag and sends command 10
	 * with the task ID and index.
	 */
	public int SetSubTaskState( FIXEDNESSID player, int subRow,int SubTaskType,int count,String Config,int ChangeNum)
	{
		//数量为0,就跳过吧
		if( ChangeNum == 0 )
		{
			return 0;
		}
		if( subRow < 0 )
		{
			return 0;
		}
		int taskID = m_Kernel.QueryRecordInt( player, RecordIndex.SubTaskAccepted_Rec, subRow, 0);
		int index = m_Kernel.QueryRecordInt( player, RecordIndex.SubTaskAccepted_Rec, subRow, 3);
		SubTask subTask = TaskSystem.m_This.GetSubTask( taskID, index );
		if( subTask == null )
		{
			return 0;
		}
		
		int OldCollectItemNum = m_Kernel.QueryRecordInt( player, RecordIndex.SubTaskAccepted_Rec, subRow, 2);
		int OldSubState = m_Kernel.QueryRecordInt( player, RecordIndex.SubTaskAccepted_Rec, subRow, 1);
		//没有变化...就跳过吧
		if( OldCollectItemNum == count )
		{
			return 0;
		}
		
		if( count >= subTask.TargetRequireNum )
		{
			m_Kernel.SetRecordInt( player, RecordIndex.SubTaskAccepted_Rec, subRow, 1, 1 );
			m_Kernel.SetRecordInt( player, RecordIndex.SubTaskAccepted_Rec, subRow, 2, subTask.TargetRequireNum );
		}
		else
			{
				m_Kernel.SetRecordInt( player, RecordIndex.SubTaskAccepted_Rec, subRow, 1, 0 );
				m_Kernel.SetRecordInt( player, RecordIndex.SubTaskAccepted_Rec, subRow, 2, count );
			}
		
		TaskBaseRule.m_This.UpdateTaskFlag( player, taskID );
		// Only a gain that starts below the target on an unfinished row notifies the client.
		// Losses still update the row and the task flag, but send no message.
		if( ChangeNum > 0 )
		{
			if( OldCollectItemNum < subTask.TargetRequireNum )
			{
				//收集数量增加时通知客户端
				if( OldSubState == 0 )
				{
					VarList msg = new VarList();
					msg.AddInt( taskID );
					msg.AddInt( index );
					m_Kernel.Custom(player, 10,msg);					
				}
			}
		}
		return 1;
	}
	//从怪物身上掉落任务道具
	public int DropTaskItem(FIXEDNESSID player, FIXEDNESSID npc, int npcCount)
	{
        // The player's logic scene must equal both the sub-task's SubmitSceneID and the drop
        // entry's SceneID.
        int SceneID = m_Kernel.QueryInt( player, PropertyIndex.LogicSceneID );
		int rows = m_Kernel.GetRecordRows(player, RecordIndex.SubTaskAccepted_Rec);
		ArrayList<PlaceItemInfo> DropTaskItemList = new ArrayList<PlaceItemInfo>();
		int  i = 0; 
		int curSubRow = 0;
		int taskID = 0;
		String monsterConfig = m_Kernel.GetConfig( npc );
		for(  curSubRow = 0, i = 0;curSubRow < rows;curSubRow++)
		{
		    String npcConfig = m_Kernel.GetConfig( npc );
			taskID = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec,curSubRow, 0);
			int subTaskIndex = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, curSubRow,3);
			Task task = TaskSystem.m_This.GetTask( taskID );
			if( task == null )
			{
				continue;
			}
			SubTask subTask = TaskSystem.m_This.GetSubTask( taskID, subTaskIndex );
			if( null == subTask )
			{
				continue;
			}
			//如果不是收集类型
			if( subTask.SubTaskType != 1 )
			{
				continue;
			}
			//如果目标怪物不是被杀怪物
			if( !subTask.TargetConfiger.equals( monsterConfig ) ) 
			{
				continue;
			}
			//如果杀怪之后不能提交任务
			if( subTask.SubmitSceneID != SceneID )
			{
				continue;
			}
			//任务的逻辑可能会影响道具掉落
			for( int k = 0;k < npcCount; k++)
			{
				int MonsterDropItemIndex = -1;
				for( i = 0;i < task.MonsterDropItem.size(); i++)
				{
					if( npcConfig.equals( task.MonsterDropItem.get( i).MonsterConfig ) )
					{
						if( SceneID == task.MonsterDropItem.get( i ).SceneID )
						{
							MonsterDropItemIndex = i;
							break;
						}
					}
				}
				if( MonsterDropItemIndex != -1 )
				{
					int dropProbability = task.MonsterDropItem.get( MonsterDropItemIndex ).DropProbability ;
					int randomInt = LogicTool.RandInt(0, 100);
					if( randomInt <= dropProbability )
					{
						String taskItemConfig = task.MonsterDropItem.get( MonsterDropItemIndex ).TaskItemConfig;
						PlaceItemInfo itemInfo = new PlaceItemInfo( taskItemConfig, 1 );
						DropTaskItemList.add( itemInfo );
					}
				}
			}
		}
		// All drops are placed with one pack call after the loop, and the list is passed even when
		// it is empty.
		TaskItemPutInPackBox( player, DropTaskItemList );
		DropTaskItemList.clear();
		return 1;
	}
	public boolean TaskItemPutInPackBox( FIXEDNESSID player, ArrayList<PlaceItemInfo> DropTaskItemList )
	{
		if( DropTaskItemList == null)
		{
			return false;
		}
		m_PackSystem.AutoPlacePackItemList( player, DropTaskItemList );
		return false;
	}
	public static int OnPlayerAscriptionCommand(FIXEDNESSID player,
			FIXEDNESSID send,VarList args)
	{
		// The args hold the object at index 0 and a count at index 1. Only objects whose kernel
		// type is 4 lead to drops.
		FIXEDNESSID npc = args.ObjectValue(0);
		int count = args.IntValue(1);
		if( !m_Kernel.Exists( npc) )
		{
			return 1;
		}
		if( m_Kernel.Type( npc ) == 4 )
		{
			m_This.DropTaskItem( player, npc, count );
		}
		return 1;
	}
	public int SubmitAllCollectItems( FIXEDNESSID player, int taskID )
	{
		Task task = TaskSystem.m_This.GetTask( taskID );
		if( task == null )
		{
			return 0;
		}
		// The task must still have a row in TaskAccepted_Rec, found by its ID in column 0.
		int rows = m_Kernel.FindRecordInt( player, RecordIndex.TaskAccepted_Rec, 0, taskID );
		if ( rows < 0 )
		{
			return 0;
		}
		ArrayList<SubTask>  subTaskList = task.SubTaskList;
		for( int i = 0;subTaskList != null && i < subTaskList.size();i++ )
		{
			SubTask subTask  = subTaskList.get( i );
			// Each sub-task of type 1 or 3 with an item other than "0" and a positive count has
			// exactly TargetRequireNum of that item removed, however many the pack holds beyond
			// it.
			if( ( subTask.SubTaskType == 1 || subTask.SubTaskType == 3 )
				&& !subTask.TargetItem.equals( "0" ) && subTask.TargetRequireNum > 0)
			{
				m_PackSystem.RemoveItemCount( player, subTask.TargetItem, subTask.TargetRequireNum);
			}
		}
		return 1;
	}
	public boolean OnAfterTaskAccept(FIXEDNESSID player,Task task,
			VarList res,FIXEDNESSID NPC)
	{
		m_This.AfterTaskAcceptUpdate( player, task );
		return true;
	}
	public static int OnItemFoldNumChange(FIXEDNESSID box,FIXEDNESSID item
			,VarList args)
	{
		// The box's parent is taken as the owning player, and boxes without a live parent are
		// ignored.
		FIXEDNESSID player = m_Kernel.Parent( box );
		if( !m_Kernel.Exists( player ) )
		{
			return 1;
		}
		FIXEDNESSID CurItem = args.ObjectValue( 0 );
		int oldItemFoldNum = args.IntValue( 1 );
		int curItemFoldNum = m_Kernel.QueryInt( CurItem, PropertyIndex.ItemFoldNum );
		
		// Example: an old fold count of 2 and a current count of 5 passes +3, while a drop to 1
		// passes -1.
		m_This.UpdateCollectList( player, CurItem, curItemFoldNum - oldItemFoldNum);
		return 1;
	}
	public static int OnPackBoxRemoveItem(FIXEDNESSID box,FIXEDNESSID obj,VarList args)
	{
		FIXEDNESSID player = m_Kernel.Parent( box );
		//玩家不存在,我不管
		if( !m_Kernel.Exists( player) )
		{
			return 1;
		}
		//取得道具的数量
		int itemFoldNum = m_Kernel.QueryInt( obj, PropertyIndex.ItemFoldNum );
		// Removal passes the negated stack size, so SetSubTaskState treats it as a loss and sends
		// no message.
		m_This.UpdateCollectList( player, obj, -itemFoldNum );
		return 1;
	}
	public static int OnPackBoxAddItem(FIXEDNESSID box,FIXEDNESSID obj,VarList args)
	{
		FIXEDNESSID player = m_Kernel.Parent( box );
		//玩家不存在,我不管
		if( !m_Kernel.Exists( player) )
		{
			return 1;
		}
		//取得道具的数量
		int itemFoldNum = m_Kernel.QueryInt( obj, PropertyIndex.ItemFoldNum );
		m_This.UpdateCollectList( player, obj, itemFoldNum );
		return 1;
	}
}
