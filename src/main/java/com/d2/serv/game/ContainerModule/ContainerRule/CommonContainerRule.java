/*
 * Decides which slot of a box can take an item, and then puts it there. Slots run from 0 up to the
 * available capacity. Stacking onto an occupied slot is allowed only when CanAutoFlod approves the
 * whole merge. The slot-based methods use the kernel directly. The overloads that take a
 * CheckPlaceList pass the call to the single CheckPlaceCommonBoxRule built in Initialize. Both
 * m_Kernel and that helper are static and stay null until an instance is constructed, so
 * construction must come before any static call. The search and placement methods return the
 * chosen slot index, or -1 when the item cannot go in.
 */
package com.d2.serv.game.ContainerModule.ContainerRule;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Public.PropertyIndex;

import java.util.ArrayList;

public class CommonContainerRule extends ContainerRule 
{
	/**
	 * Holds the most recently constructed instance; each new construction overwrites it.
	 */
	public static CommonContainerRule m_This = null;
	/**
	 * Built by Initialize from the shared kernel; every CheckPlaceList overload dereferences it.
	 */
	public  static CheckPlaceCommonBoxRule m_CheckPlaceCommonBoxRule=null;
	public CommonContainerRule(IKernel pKernel ,int ruleType)
	{
		Initialize(pKernel,ruleType);
	}

	public boolean Initialize(IKernel pKernel,int ruleType)
	{
		// m_Kernel is static in ContainerRule, so this sets the kernel for every static helper of
		// both classes.
		m_Kernel = pKernel;
		m_This = this;
		m_ruleType = ruleType;
		m_CheckPlaceCommonBoxRule=CheckPlaceCommonBoxRule.Create(m_Kernel);
		return false;
	}
	public boolean ThreadInitialize(IKernel pKernel) 
	{
		return false;
	}
	public boolean Destroy() 
	{
		return false;
	}

	public static CommonContainerRule Create(IKernel pKernel,int ruleType)
	{
		return new CommonContainerRule(pKernel , ruleType);
	}
	
	
	/*
	使用DestBox原有的格子，只对一般物品进行检测
	检测一个Item放入到一个Box后是否还有空余的位置。
	返回值为要放入的位子，
	-1为放入不到这个Box中了
	*/
	public static int CheckItemAutoToBox(FIXEDNESSID destBox, FIXEDNESSID srcItem, boolean IsAutoFold)
	{
		int srcFoldNum=m_Kernel.QueryInt(srcItem , PropertyIndex.ItemFoldNum);
		int srcMaxFoldNum=m_Kernel.QueryInt(srcItem , PropertyIndex.ItemMaxFoldNum);
		// Rejects a source stack whose count is zero, negative or above its own maximum; for
		// example, count 12 with a maximum of 10 returns -1.
		if (srcFoldNum <= 0 || srcFoldNum > srcMaxFoldNum )
		{
			return -1;
		}
		
		int AvailabelCap = GetAvailableCapacity(destBox);
		
		// Scans slots in index order and returns the first one that is empty or can absorb the
		// whole stack. A mergeable slot 1 wins over an empty slot 2, and an empty slot 3 wins over
		// a mergeable slot 5.
		for (int i = 0; i < AvailabelCap; ++i)
		{
			FIXEDNESSID destItem = m_Kernel.GetBoxItem(destBox , i);
			if (!m_Kernel.Exists(destItem))
			{
				return i;
			}
			if(CanAutoFlod(IsAutoFold, srcItem, destItem))
			{
				return i;

			}
		}
		
		return -1;
	}

	
	
	/*
	检测一个Item放入到一个Box后是否还有空余的位置。(道具包自动堆叠)
	返回值为要放入的位子，
	-1为放入不到这个Box中了
	*/
	public static int CheckItemAutoToBox(FIXEDNESSID destBox, String srcItemConfig, int srcFoldNum, boolean AutoFold)
	{
		int AvailabelCap = GetAvailableCapacity(destBox);
		// The maximum comes from the config because no source object exists yet; the loop below
		// then checks slots for emptiness first, in index order.
		int MaxFoldNum = m_Kernel.QueryConfigInt(srcItemConfig , PropertyIndex.ItemMaxFoldNum);
		
		
		if (srcFoldNum <= 0 || srcFoldNum > MaxFoldNum )
		{
			return -1;
		}
		
		for (int i = 0; i < AvailabelCap; ++i)
		{
			FIXEDNESSID item = m_Kernel.GetBoxItem(destBox , i);
			if (!m_Kernel.Exists(item))
			{
				return i;
			}
			
			if (AutoFold == true)
			{
				String destItemConfig= m_Kernel.GetConfig(item);
				
				// The shape type is read from the occupant's config, which must equal the source
				// config before stacking is allowed anyway.
				int srcItemShapeType = m_Kernel.QueryConfigInt(destItemConfig , PropertyIndex.ItemShapeType);
			
				// 只有形状类型为1的道具才能叠加
				if (MaxFoldNum > 1 && srcItemConfig.equals(destItemConfig) 
						&& srcItemShapeType == 1 )
				{
					int curItemFold = m_Kernel.QueryInt(item , PropertyIndex.ItemFoldNum);
					// With 7 already in the slot, 3 incoming and a maximum of 10, the item fits; 4
					// incoming would not, and the search moves on.
					if (curItemFold + srcFoldNum <= MaxFoldNum)
					{
						return i;
					}
				}
			}
		}
		
		return -1;
	}
	
	
	
	/*
	检测一个Item放入到一个Box后是否还有空余的位置。
	返回值为要放入的位子，
	-1为放入不到这个Box中了
	*/
	public static int CheckItemAutoToBox(FIXEDNESSID destBox, int ShapeType)
	{
		// ShapeType is not read here; only the first empty slot counts, with no stacking.
		int AvailabelCap = GetAvailableCapacity(destBox);
		
		for (int i = 0; i < AvailabelCap; ++i)
		{
			FIXEDNESSID item = m_Kernel.GetBoxItem(destBox , i);
			if (!m_Kernel.Exists(item))
			{
				return i;
			}
		}
		
		return -1;
	}

	/*
	判断MoveObj->PackBox[destPos]是否可以放下一个Obj（应该用 CheckPlaceCommonBoxRule)
	返回值为该Item放入的位子
	*/
	public static int CheckItemToBoxPos(FIXEDNESSID srcItem, FIXEDNESSID destBox, int destPos, boolean IsAutoFold)
	{
		// Negative positions and positions at or past the available capacity are rejected.
		if (destPos < 0 || destPos >= GetAvailableCapacity(destBox))
		{
			return -1;
		}
		int srcFoldNum=m_Kernel.QueryInt(srcItem , PropertyIndex.ItemFoldNum);
		int MaxFoldNum  = m_Kernel.QueryInt(srcItem , PropertyIndex.ItemMaxFoldNum);
		if (srcFoldNum <= 0 || srcFoldNum > MaxFoldNum)
		{
			return -1;
		}
		
		// An empty target slot is accepted as it is; an occupied one is accepted only if the whole
		// stack can merge into it.
		FIXEDNESSID destItem = m_Kernel.GetBoxItem(destBox , destPos);
		if (!m_Kernel.Exists(destItem))
		{
			return destPos;
		}

		if(CanAutoFlod(IsAutoFold, srcItem, destItem))
		{
			return destPos;
		}

		return -1;
	}

	/*
	检测一个Item放入到一个Box后是否还有空余的位置。
	返回值为要放入的位子，
	-1为放入不到这个Box中了
	*/
	public static int CheckItemAutoToBox( FIXEDNESSID destBox , ArrayList<ArrayList<Integer>> CheckPlaceList , String srcItemConfig )
	{
			return m_CheckPlaceCommonBoxRule.CheckItemAutoToBox(destBox,CheckPlaceList,srcItemConfig);
	}


	/*
	检测一个Item放入到一个Box后是否还有空余的位置。
	返回值为要放入的位子，
	-1为放入不到这个Box中了
	*/
	public  static int CheckItemAutoToBox(FIXEDNESSID destBox, ArrayList<ArrayList<Integer>> CheckPlaceList, int ShapeType)
	{
		return m_CheckPlaceCommonBoxRule.CheckItemAutoToBox(destBox,CheckPlaceList,ShapeType);
	}


	/*
	判断指定格子是否能放下这个物品
	*/
	public static boolean CheckItemToBoxPos( FIXEDNESSID destBox, ArrayList<ArrayList<Integer>> CheckPlaceList,String srcItemConfig, int destPos)
	{
		return m_CheckPlaceCommonBoxRule.CheckItemToBoxPos(destBox,CheckPlaceList,srcItemConfig,destPos);
	}
	

    /*
    把物品放到指定格子
    */
   public static boolean PlaceItemToPos( FIXEDNESSID destBox, ArrayList<ArrayList<Integer>> CheckPlaceList,String srcItemConfig, int destPos)
   {
           return m_CheckPlaceCommonBoxRule.PlaceItemToPos(destBox,CheckPlaceList,srcItemConfig,destPos);
   }
   
   /*
   把物品放到指定格子
   */
  public static boolean PlaceItemToPos( FIXEDNESSID destBox, ArrayList<ArrayList<Integer>> CheckPlaceList,int ShapeType, int destPos)
  {
	  return m_CheckPlaceCommonBoxRule.PlaceItemToPos(destBox,CheckPlaceList,ShapeType,destPos);
  }



	/*
	把道具放到指定位置
	返回值为该Item放入的位子
	*/
	public static int PlaceItemToPos(FIXEDNESSID destBox, FIXEDNESSID srcItem, int destPos, boolean IsAutoFold)
	{
		// This method does not check the range or fold counts, which CheckItemToBoxPos does.
		FIXEDNESSID destItem = m_Kernel.GetBoxItem(destBox , destPos);
		if (!m_Kernel.Exists(destItem))
		{
			// If PutInBox fails, control falls through to -1.
			if (m_Kernel.PutInBox(destBox , srcItem , destPos))
			{
				return destPos;
			}
		}
		else //叠加
		{
			
			if(CanAutoFlod(IsAutoFold, srcItem, destItem))
			{
					
				// The count must be read before DestroySelf, because the source object is gone
				// afterwards.
				int srcItemFoldNum = m_Kernel.QueryInt(srcItem , PropertyIndex.ItemFoldNum);
					
				// The target stack grows only after the source is destroyed, so a failed destroy
				// leaves both stacks unchanged and returns -1.
				if (m_Kernel.DestroySelf(srcItem))
				{
					m_Kernel.IncInt(destItem , PropertyIndex.ItemFoldNum , srcItemFoldNum);
					return destPos;

				}	
			}
		}
		return -1;
	}
	/*
	得到一个包裹中空格子的个数
	*/
	public static int GetBlankGirdCount(FIXEDNESSID container)
	{
		int BlankGirdCount = 0;
		// Counts every slot in range that holds no existing item.
		int Cap = GetAvailableCapacity(container);
		for (int i = 0; i < Cap; ++i)
		{
			FIXEDNESSID curItem = m_Kernel.GetBoxItem(container , i);
			if (!m_Kernel.Exists(curItem))
			{
				++BlankGirdCount;
			}
		}
		return BlankGirdCount;
	}

	/*
	判断一个包裹是否为空
	*/
	public static boolean IsBoxEmpty(FIXEDNESSID container)
	{
		int Cap = GetAvailableCapacity(container);
		for (int i = 0; i < Cap; ++i)
		{
			FIXEDNESSID curItem = m_Kernel.GetBoxItem(container , i);
			if (m_Kernel.Exists(curItem))
			{
				return false;
			}
		}
		return true;
	}
	/*
	判断一个道具能不能丢弃
	*/
	public static boolean CanDropItem(FIXEDNESSID box, FIXEDNESSID item)
	{
		// Dropping needs all three: the item is in this box, its ItemCanDrop is exactly 1, and the
		// box is not named "AvatarBox".
		if (!m_Kernel.FindBoxItem(box , item))
		{
			return false;
		}
	
		if (m_Kernel.QueryInt(item , PropertyIndex.ItemCanDrop) != 1)
		{
			return false;
		}

		if (m_Kernel.QueryString(box , PropertyIndex.BoxName).equals("AvatarBox"))
		{
			return false;
		}

		return true;
	}

	
}
