/*
 * Base for container rules. It holds the kernel that all rules share and static helpers that read
 * and change box contents by slot index, up to the base plus added capacity. The helpers count,
 * find and remove items by config, compare binding state, and test whether one stack can fold into
 * another through CanAutoFlod, which CommonContainerRule uses for placement. Subclasses supply the
 * lifecycle methods. The static m_Kernel must be set by a subclass's Initialize before any helper
 * runs.
 */
package com.d2.serv.game.ContainerModule.ContainerRule;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID_INIT;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.PropertyIndex;

public abstract class ContainerRule 
{
	/**
	 * Static and shared by every rule instance; it is null until a subclass assigns it.
	 */
	public static IKernel m_Kernel = null;
	public int m_ruleType ;
	
	public  abstract boolean Initialize(IKernel pKernel,int nRuleType);
	
	public abstract boolean ThreadInitialize(IKernel pKernel) ;
	 
	public abstract boolean Destroy() ;
	 
	/*
	得到有效的容器空间（基础容量＋追加容量）
	*/
	public static int GetAvailableCapacity(FIXEDNESSID container)
	{
		int baseCap = m_Kernel.QueryInt(container , PropertyIndex.BaseCap);
		int addBaseCap = m_Kernel.QueryInt(container , PropertyIndex.AddBaseCap);
		// For example, a base of 20 plus 8 added gives 28 usable slots, indices 0 to 27.
		return baseCap + addBaseCap;
	}
	
	/*
	得到容器中指定物品的个数
	*/
	public static int GetItemCount(FIXEDNESSID container, String config)
	{
		int FoldNum = 0;
		int Cap = GetAvailableCapacity(container);
		for (int i = 0; i < Cap; ++i)
		{
			FIXEDNESSID item = m_Kernel.GetBoxItem(container , i);
			// Sums the fold counts of every matching slot; stacks of 5 and 3 give 8.
			if (m_Kernel.GetConfig(item).equals(config))
			{
				FoldNum += m_Kernel.QueryInt(item , PropertyIndex.ItemFoldNum);
			}
		}
		return FoldNum;
	}

	/*
	从指定道具中删除几个
	*/
	public static boolean RemoveItemByPos(FIXEDNESSID container, int pos, int count)
	{
		int AvailabelCap = GetAvailableCapacity(container);
		if (pos > AvailabelCap)
		{
			return false;
		}
		FIXEDNESSID item = m_Kernel.GetBoxItem(container , pos);
		if (!m_Kernel.Exists(item))
		{
			return false;
		}
		int curItemFoldNum = m_Kernel.QueryInt(item , PropertyIndex.ItemFoldNum);
		// A count at or above the stack size destroys the whole item and still returns true;
		// removing 5 from a stack of 3 destroys it.
		if (count >= curItemFoldNum)
		{
			m_Kernel.DestroySelf(item);
		}
		else
		{
			m_Kernel.IncInt(item , PropertyIndex.ItemFoldNum , -count);
			if (m_Kernel.IsClass(container , ClassIndex.CLASS_PACKBOX))
			{
				VarList args=new VarList();
				args.AddObject(item);
				args.AddInt(curItemFoldNum);
				// This notice sends the previous count, as RemoveItemCount does through the same
				// command 70.
				m_Kernel.Command(container , 70 , args);
			} 
		}
		return true;
	}
	
	/*
	从容器中删除指定个数的某样道具
	返回值为成功删除的个数
	*/
	public static int RemoveItemCount(FIXEDNESSID container, String ItemConfig, int ItemCount)
	{
		// A zero or negative request returns 0 without touching the box.
		if (ItemCount <= 0)
		{
			return 0;
		}

		int DelCount = ItemCount;
		int AvailabelCap = GetAvailableCapacity(container);
		// Takes from matching stacks in slot order. Asking for 7 with 4 in slot 0 and 5 in slot 2
		// destroys slot 0 (3 still owed), sets slot 2 to 2, and returns 7. With only 4 in the box,
		// it returns 4.
		for (int i = 0; i < AvailabelCap; ++i)
		{
			FIXEDNESSID item = FIXEDNESSID_INIT.FIXEDNESSID_INIT();
			item = m_Kernel.GetBoxItem(container , i);
			if (m_Kernel.Exists(item))
			{
				String curItemConfig= m_Kernel.GetConfig(item);
				if (curItemConfig.equals(ItemConfig))
				{
					int CurCount = m_Kernel.QueryInt(item , PropertyIndex.ItemFoldNum);
					// An exact match takes the else branch and destroys the item rather than
					// leaving a stack of zero.
					if (CurCount > DelCount)
					{
						m_Kernel.SetInt(item , PropertyIndex.ItemFoldNum , CurCount - DelCount);
						if (m_Kernel.IsClass(container , ClassIndex.CLASS_PACKBOX))
						{
							VarList  args=new VarList();
							args.AddObject(item);
							args.AddInt(CurCount);
							m_Kernel.Command(container , 70 , args);
						}
						DelCount = 0;
						break;
					}
					else
					{
						DelCount = DelCount - CurCount;
						m_Kernel.DestroySelf(item);
					}
				}
			}
		}
		return ItemCount - DelCount;
	}
	
	/*
	在容器中查找指定道具。
	找不到时返回最后检查的格子里的道具
	*/
	static FIXEDNESSID FindItem( FIXEDNESSID container, String config)
	{
		FIXEDNESSID item= FIXEDNESSID_INIT.FIXEDNESSID_INIT();
		int Cap = GetAvailableCapacity(container);
		for (int i = 0; i < Cap; ++i)
		{
			item = m_Kernel.GetBoxItem(container , i);
			if (m_Kernel.GetConfig(item).equals(config))
			{
				return item;
			}
		}
		return item;
	}
	/*
	在容器中查找指定道具。
	返回在container中配置文件为config的所有道具(不论数量是多少)的FIXEDNESSID列表
	*/
	public static VarList FindItemVarList(FIXEDNESSID container, String config)
	{
		VarList Var=new VarList();
		FIXEDNESSID item= FIXEDNESSID_INIT.FIXEDNESSID_INIT();
		int Cap = GetAvailableCapacity(container);
		for (int i = 0; i < Cap; ++i)
		{
			item = m_Kernel.GetBoxItem(container , i);
			if (m_Kernel.GetConfig(item).equals(config))
			{
				Var.AddObject(item);
			}
		}
		return Var;
	}
	
	/*
	判断两个Item的绑定状态和绑定属性是否一致
	*/
	public static boolean CheckItemBangdingPropEquals(FIXEDNESSID SrcItem, FIXEDNESSID DestItem)
	{
		// The binding types must be equal before the states are compared.
		int  SrcBangdingType= m_Kernel.QueryInt(SrcItem , PropertyIndex.ItemBindingType);
		int DestBangdingType= m_Kernel.QueryInt(DestItem , PropertyIndex.ItemBindingType);
		if (SrcBangdingType != DestBangdingType)
		{
			return false;
		}

		int SrcItemBandingState = m_Kernel.QueryInt(SrcItem , PropertyIndex.ItemBindingStatus);

		// 绑定类型为1时，源道具按绑定状态1处理
		if (SrcBangdingType == 1)
		{
			// So a type-1 source matches only destinations whose binding status is 1, whatever the
			// source's own status.
			SrcItemBandingState = 1;
		}

		int DestItemBandingState = m_Kernel.QueryInt(DestItem , PropertyIndex.ItemBindingStatus);
		if (SrcItemBandingState != DestItemBandingState)
		{
			return false;
		}

		return true;
	}
	
	public static boolean CanAutoFlod(boolean IsAutoFlod, FIXEDNESSID srcItem, FIXEDNESSID destItem)
	{
		
		// A false flag blocks stacking whatever the items are.
		if(!IsAutoFlod)
		{
			return false;
		}

		if (!CheckItemBangdingPropEquals(srcItem, destItem))
		{
			return false;
		}
		int srcItemShapeType = m_Kernel.QueryInt(srcItem , PropertyIndex.ItemShapeType);
		int destItemShapeType = m_Kernel.QueryInt(destItem , PropertyIndex.ItemShapeType);
	
		// 只有形状类型为1的道具才能叠加
		if (srcItemShapeType == 1
			&&destItemShapeType == 1 )
		{
			//先判断两个物品配置文件是否相同
			String srcItemConfig= m_Kernel.GetConfig(srcItem);
			String destItemConfig= m_Kernel.GetConfig(destItem);

			if(srcItemConfig.equals(destItemConfig) == false)
			{
				return false;
			}

			// The limit comes from the source item. With a maximum of 20 and 15 in the
			// destination, 5 incoming returns true and 6 returns false.
			int  MaxFoldNum= m_Kernel.QueryInt(srcItem , PropertyIndex.ItemMaxFoldNum);
			if (MaxFoldNum <= 1)
			{
				return false;
			}
			
			int srcItemFoldNum = m_Kernel.QueryInt(srcItem , PropertyIndex.ItemFoldNum);
			int destItemFoldNum = m_Kernel.QueryInt(destItem , PropertyIndex.ItemFoldNum);
			if (destItemFoldNum+srcItemFoldNum<= MaxFoldNum)
			{
					
				return true;
				

			}

				
		}
		return false;
	}
		
		
}
