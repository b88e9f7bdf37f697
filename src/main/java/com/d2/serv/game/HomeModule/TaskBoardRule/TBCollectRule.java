/*
 * Keeps collect-type task-board tasks in step with the items a player holds, and moves those items
 * when a reward is handed in or handed out. Item add, remove and stack-count events from the pack
 * and depot boxes all lead to UpdateCollectList, which recounts the target item for each matching
 * accepted task and either finishes it through the task board system or stores the count as
 * progress. The depot's food bag config is counted, removed and stored in the depot; every other
 * item goes through the pack. Static callbacks reach instance methods through m_This, so
 * Initialize must run before any event arrives.
 */
package com.d2.serv.game.HomeModule.TaskBoardRule;

import com.d2.serv.game.HomeModule.HomeDefine.HomeTaskInfo;
import com.d2.serv.game.HomeModule.HomeDefine.TaskBoardCfg;
import com.d2.serv.game.Interface.IDepotSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;

public class TBCollectRule extends RuleBase {
	private static TBCollectRule m_This = null;
	
	//栏位系统
	static IPackSystem m_PackSystem = null;
	static IDepotSystem m_DepotSystem = null;
	
	@Override
	public boolean Initialize(IKernel kernel) {
		super.Initialize(kernel);
        m_This = this;
        m_PackSystem = (IPackSystem)m_Kernel.FindModule("PackSystem");
        m_DepotSystem = (IDepotSystem)m_Kernel.FindModule("DepotSystem");
        
		return true;
	}
	
	/**
	 * Callbacks are registered by class and method name, so renaming OnRemoveItem, OnAddItem,
	 * OnItemFoldNumChange or OnCommandDistPutItem breaks the hookup; pack and depot boxes share
	 * the same add and remove handlers.
	 */
	public boolean ThreadInitialize(IKernel kernel) {
		// 事件 - 玩家背包物品删除时
		m_Kernel.AddCallBack("PackBox", "OnRemove", 3, this.getClass(), "OnRemoveItem");
		
		// 事件 - 玩家背包物品增加时
		m_Kernel.AddCallBack("PackBox", "OnAdd", 3, this.getClass(), "OnAddItem");
		
		// 事件 - 玩家仓库物品删除时
        m_Kernel.AddCallBack("DepotBox", "OnRemove", 3, this.getClass(), "OnRemoveItem");
        
        // 事件 - 玩家仓库物品增加时
        m_Kernel.AddCallBack("DepotBox", "OnAdd", 3, this.getClass(), "OnAddItem");
		
		// 事件 - 玩家背包物品叠加数量变化时
		m_Kernel.AddCommand("PackBox", 70, 3, this.getClass(), "OnItemFoldNumChange");
		
		// 放入物品到背包（任务发布者）
        m_Kernel.AddCommand("Player", 303, 3, this.getClass(), "OnCommandDistPutItem");
		
		return true;
	}
	
	public boolean Destroy() {
		return false;
	}
	
	
	//接受任务后的处理
	@Override
	public void OnAfterTaskAccept(FIXEDNESSID self, VarList args)
	{
		// Reached through RulesManager.TryFinishTask, which passes the same args to every rule;
		// position 0 holds the accepted task's key.
		String taskKey = args.StringValue(0);
		HomeTaskInfo task = m_TaskBoardSystem.GetTaskInDistRec(taskKey);
        if(null == task)
            return;
        
        if(TaskBoardCfg.TASK_TYPE_COLLECTTASK != task.TaskType)
            return;
        
        // Tasks whose target item is "0" are skipped here and in UpdateCollectList.
        if(task.TargetItem.equals("0"))
            return;
        
		int rowIdx = m_Kernel.FindRecordString(self, RecordIndex.HomeTaskAccepted, 0, taskKey);
		if (-1 == rowIdx)
			return;

		// Column 2 of the accepted-task row holds its state; a task already at STATE_RECE_FINISH
		// is left alone.
		int state = m_Kernel.QueryRecordInt(self, RecordIndex.HomeTaskAccepted, rowIdx, 2);
		// 已经完成
		if(TaskBoardCfg.STATE_RECE_FINISH == state)
			return;

		// 物品持有数量
		int itemTotalCount = GetItemHoldCount(self, task.TargetItem);
		
		int requireCount = QueryReqItemCount(taskKey);
		// 没有查找到
		if (-1 == requireCount)
			return;
		
        // Example: holding 7 of 10 required stores 7 as progress in column 4, while holding 10 or
        // more finishes the task at once, so items owned before accepting count toward it.
        if(itemTotalCount >= requireCount)
            m_TaskBoardSystem.FinishTask(self, taskKey);
        else
            m_Kernel.SetRecordInt(self, RecordIndex.HomeTaskAccepted, rowIdx, 4, itemTotalCount);
	}
	
	
	/**
	 * Fires when a stack's count changes; args carries the item and its previous count. Example:
	 * old 3 and now 5 gives a change of 2 and a recount, while an unchanged count returns early.
	 * Every handler in this class returns 1 on all paths.
	 */
	public static int OnItemFoldNumChange(FIXEDNESSID box, FIXEDNESSID item, VarList args)
	{
		// The box's parent is the player; if the player no longer exists there is nothing to
		// update.
		FIXEDNESSID player = m_Kernel.Parent(box);
		if (!m_Kernel.Exists(player))
		{
			return 1;
		}

		FIXEDNESSID CurItem = args.ObjectValue(0);
		int oldItemFoldNum = args.IntValue(1);
		int curItemFoldNum = m_Kernel.QueryInt(CurItem, PropertyIndex.ItemFoldNum);
		int changeCount = curItemFoldNum - oldItemFoldNum;
		if(changeCount == 0)
		{
			return 1;
		}
		
		m_This.UpdateCollectList(player, m_Kernel.GetConfig(CurItem));

		return 1;
	}
	
	public static int OnRemoveItem(FIXEDNESSID box, FIXEDNESSID item, VarList args)
	{
		FIXEDNESSID player = m_Kernel.Parent(box);
		if(!m_Kernel.Exists(player)) {
			return 1;
		}

		// Items with a stack count of 0 are ignored.
		int itemFoldNum = m_Kernel.QueryInt(item, PropertyIndex.ItemFoldNum);
		if(itemFoldNum == 0) {
			return 1;
		}

		m_This.UpdateCollectList(player, m_Kernel.GetConfig(item));
		
		return 1;
	}
	
	public static int OnAddItem(FIXEDNESSID box, FIXEDNESSID item, VarList args)
	{
		FIXEDNESSID player = m_Kernel.Parent(box);
		if(!m_Kernel.Exists(player)) 
			return 1;
			
		int itemFoldNum = m_Kernel.QueryInt(item, PropertyIndex.ItemFoldNum);
		if(0 == itemFoldNum) 
			return 1;
		
		m_This.UpdateCollectList(player, m_Kernel.GetConfig(item));
		
		return 1;
	}
	
	// 放入物品到任务发布者背包
	public static int OnCommandDistPutItem(FIXEDNESSID self, FIXEDNESSID other, VarList args)
	{
	    // args carries the item config in position 0 and the count to place in position 1.
	    String itemConfig = args.StringValue(0);
	    int requireCount = args.IntValue(1);
	    String tips = null;
	    m_This.PutItemToBox(self, itemConfig, requireCount, tips);
	    // 提示
        if(null != tips)
        {
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, tips, null, null);
        }
        
        return 1;
	}
	
	
	// 更新已接任务的采集列表
	private void UpdateCollectList(FIXEDNESSID self, String ItemConfig)
	{		
		// Every accepted task is scanned, since several tasks can target the same item.
		int acceptCount = m_Kernel.GetRecordRows(self, RecordIndex.HomeTaskAccepted);
		// 检查是否采集任务物品
		for(int i = 0; i < acceptCount; ++i)
		{
		    String taskKey = m_Kernel.QueryRecordString(self, RecordIndex.HomeTaskAccepted, i, 0);
		    HomeTaskInfo task = m_TaskBoardSystem.GetTaskInDistRec(taskKey);
			// 配置不同或不是采集类型
		    if(task == null || !ItemConfig.equals(task.TargetItem) || TaskBoardCfg.TASK_TYPE_COLLECTTASK != task.TaskType)
				continue;
		    
	        if(task.TargetItem.equals("0"))
	            continue;
		
			// 物品持有数量
		    int itemTotalCount = GetItemHoldCount(self, ItemConfig);
		    
			int requireCount = QueryReqItemCount(taskKey);
			// 没有查找到
            if (-1 == requireCount)
                continue;

			// 道具数量未发生改变
			int oldCount = m_Kernel.QueryRecordInt(self, RecordIndex.HomeTaskAccepted, i, 4);
			// Column 4 holds the last stored progress; if the recount equals it, this task is
			// skipped without any write.
			if(oldCount == itemTotalCount) {
				continue;
			}
			
			// Below the requirement, the row is set to STATE_RECE_RECEIVED whatever its state was,
			// so a task at STATE_RECE_FINISH that loses items goes back to in progress.
			if(itemTotalCount >= requireCount)
                m_TaskBoardSystem.FinishTask(self, taskKey);
			else
			{
				// 更新状态
				m_Kernel.SetRecordInt(self, RecordIndex.HomeTaskAccepted, i, 2, TaskBoardCfg.STATE_RECE_RECEIVED);
				// 更新进度
				m_Kernel.SetRecordInt(self, RecordIndex.HomeTaskAccepted, i, 4, itemTotalCount);
			}
		}
	}
	
	
	@Override
	public void ReceiveReward(FIXEDNESSID self, String taskKey)
	{
		String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
		
		HomeTaskInfo task = m_TaskBoardSystem.GetTaskInDistRec(taskKey);
		if(null == task)
			return;
		
		if(TaskBoardCfg.TASK_TYPE_COLLECTTASK != task.TaskType)
			return;
		
		int row = m_Kernel.FindRecordString(self, RecordIndex.HomeTaskAccepted, 0, taskKey);
		if (-1 == row)
			return;

		// Only a task at STATE_RECE_FINISH in the player's accepted record can be handed in.
		int state = m_Kernel.QueryRecordInt(self, RecordIndex.HomeTaskAccepted, row, 2);
		if (TaskBoardCfg.STATE_RECE_FINISH != state)
			return;

		// 物品持有数量
        int totalCount =  m_This.GetItemHoldCount(self, task.TargetItem);
		// The required count comes from column 7 of the distribution record; a value of zero or
		// less, or more than the player holds, ends here without removing anything.
		int requireCount = m_TaskBoardSystem.QueryDistRecordIntVal(taskKey, 7);
		if (requireCount <= 0)
			return;

		if(requireCount > totalCount)
			return;
		
		// 移除物品
		if(!RemoveItems(self, task.TargetItem, requireCount))
			return;
		
		// Reached only after RemoveItems succeeded; message 211 carries the player name, the value
		// 5 and the task key to the home domain.
		VarList msg = new VarList();
		msg.AddString(selfName);
		msg.AddInt(5);
		msg.AddString(taskKey);
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 211, msg);
	}
	
	@Override
	public void DistributeReward(FIXEDNESSID self, int taskPK, String taskKey)
	{
		String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
		
		HomeTaskInfo task = m_TaskBoardSystem.GetTaskInDistRec(taskKey);
		if(null == task)
			return;
		
		if(TaskBoardCfg.TASK_TYPE_COLLECTTASK != task.TaskType)
			return;
		
		// The publisher's reward is handled only once the domain distribution state is
		// STATE_DIST_FINISH.
		int state = m_TaskBoardSystem.QueryDomainDistriRecState(taskKey);
		if(TaskBoardCfg.STATE_DIST_FINISH != state)
			return;

		// 物品
		String itemConfig = task.TargetItem;
		int requireCount = m_TaskBoardSystem.QueryDistRecordIntVal(taskKey, 7);
        if (requireCount <= 0)
            return;
        
        // 检测能否放进背包
        String tips = null;
        // This only checks for room; nothing is placed or removed in this method.
        if(!CheckItemToBox(self, itemConfig, requireCount, tips))
        {
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, tips, null, null);
            return;
        }
		
        // Message 214 carries the name, taskPK, item config and required count to the home domain.
        VarList distMsg = new VarList();
        distMsg.AddString(selfName);
        distMsg.AddInt(taskPK);
        distMsg.AddString(itemConfig);
        distMsg.AddInt(requireCount);
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 214, distMsg);
	}
	
	// 获取物品持有数量
	public int GetItemHoldCount(FIXEDNESSID self, String itemCfg)
	{
	    int totalCOunt;
	    // The food bag config is counted in the depot and every other config in the pack.
	    if(itemCfg.equals(m_DepotSystem.GetFoodBagID()))
	        totalCOunt = m_DepotSystem.GetDepotItemCount(self, itemCfg);
	    else
	        totalCOunt = m_PackSystem.GetPackItemCount(self, itemCfg);
	    
	    return totalCOunt;
	}
	
	// 放物品到背包
	public void PutItemToBox(FIXEDNESSID self, String itemCfg, int count, String tips)
	{
	    if(itemCfg.equals(m_DepotSystem.GetFoodBagID()))
	    {
	        m_DepotSystem.PutInDepot(self, itemCfg, count);
	        tips = "Lang_Home_017";
	    }
	    else
	    {
    	    // 创建物品
            ArrayList<FIXEDNESSID> items = new ArrayList<FIXEDNESSID> (count);
            // One object is created per unit, e.g. count 3 creates three objects, before the pack
            // decides which it accepts.
            for(int i = 0; i < count; ++i)
                items.add(m_Kernel.Create(itemCfg));
            
            // 放入包裹并返回已放入的物品
            ArrayList<FIXEDNESSID> placedItems = m_PackSystem.PlaceItemsPackBox(self, items);
            // Placed objects are taken out of items, so what remains is what the pack could not
            // take, and those objects are destroyed.
            int size = placedItems.size();
            for(int i = 0; i < size; ++i)
                items.remove(placedItems.get(i));
            
            // 销毁剩余的物品
            int size1 = items.size();
            for(int i = 0; i < size1; ++i)
                m_Kernel.DestroySelf(items.get(i));
            tips = "Title_Home_TB_012";
	    }
	}
	
	// 移除指定个数的物品
	public boolean RemoveItems(FIXEDNESSID self, String itemCfg, int count)
	{
	    // The food bag goes through the depot; for pack items the removed count must equal count
	    // exactly, so a partial removal returns false.
	    if(itemCfg.equals(m_DepotSystem.GetFoodBagID()))
	    {
	        if(!m_DepotSystem.RemoveItems(self, itemCfg, count))
	            return false;
	    }
	    else if(count != m_PackSystem.RemoveItemCount(self, itemCfg, count))
	        return false;
	    
	    return true;
	}
	
	// 领取奖励是否可以放进背包检测
	public boolean CheckItemToBox(FIXEDNESSID self, String itemCfg, int count, String tips)
	{
	    // Returns true when count items fit, checking the depot for the food bag config and the
	    // pack for any other config.
	    if(itemCfg.equals(m_DepotSystem.GetFoodBagID()))
        {
	        if(!m_DepotSystem.CanPutInDepot(self, itemCfg, count))
	        {
	            tips = "Lang_Home_006";
	            return false;
	        }
        }
        else if(!m_PackSystem.CheckItemAutoToBox(self, itemCfg, count))
        {
            tips = "Title_Home_TB_011";
            return false;
        }
	    
	    return true;
	}
}
