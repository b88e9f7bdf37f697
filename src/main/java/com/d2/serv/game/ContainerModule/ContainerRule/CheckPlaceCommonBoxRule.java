/*
 * Tracks which cells of a common box are free, using a caller-owned grid of integer rows where 1
 * marks a free cell and 0 a taken or unused one. InitArrayList fills the grid from the box's
 * current items. The CheckItem methods read the grid to find or test a slot. PutInBox and
 * PlaceItemToPos mark a chosen slot as taken. Slot indices are row-major (row * BoxColNum +
 * column), and the kernel lives in static fields set by Initialize, so Create must run before any
 * method, including the static InitArrayList.
 */
package com.d2.serv.game.ContainerModule.ContainerRule;

import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Public.PropertyIndex;

import java.util.ArrayList;

/**
 * <p>
 * 此模块仅检查公共箱子的规则
 * </p>
 */
public class CheckPlaceCommonBoxRule
{
	// Kernel指针
	public static IKernel m_Kernel = null;

	public static CheckPlaceCommonBoxRule m_This = null;
	
	public static IContainerSystem m_ContainerSystem = null;

	private CheckPlaceCommonBoxRule(final IKernel kernel)
	{
		Initialize(kernel);
	}

	/**
	 * 初始化此模块
	 */
	public boolean Initialize(final IKernel kernel)
	{
		m_Kernel = kernel;
		m_This = this;
		m_ContainerSystem = (IContainerSystem) m_Kernel.FindModule("ContainerSystem");

		return true;
	}

	/**
	 * 此模块开启工作线程后，开启线程前的附加准备
	 */
	public boolean ThreadInitialize(final IKernel kernel)
	{
		return true;
	}

	/**
	 * 反注册此模块
	 */
	public boolean Destroy()
	{
		return false;
	}

	/**
	 * 创建一个此接口类型的实例
	 */
	public static CheckPlaceCommonBoxRule Create(final IKernel kernel)
	{
		return new CheckPlaceCommonBoxRule(kernel);
	}
	
	
	/**
	 * 使用此方法初始化此ArrayList.
	 * 
	 * @param CheckPlaceList
	 *            ArrayList<ArrayList<Integer>>
	 * @return boolean
	 */
	public static boolean InitArrayList(ArrayList<ArrayList<Integer>> CheckPlaceList, FIXEDNESSID box)
	{
		int BoxMaxRow = m_Kernel.QueryInt(box, PropertyIndex.BoxRowNum);
		int BoxMaxCol = m_Kernel.QueryInt(box, PropertyIndex.BoxColNum);
		
		// An empty list gets a fixed 16 by 16 grid of zeros, so the box's row and column counts
		// must stay within 16. A reused list has only the box's own rows and columns cleared.
		if (CheckPlaceList.size() == 0)
		{
			for (int i = 0; i < 16; i++)
			{
				ArrayList<Integer> tempList = new ArrayList<>();
				for (int k = 0; k < 16; k++)
				{
					tempList.add(0);
				}
				CheckPlaceList.add(tempList);
			}
		}
		else
		{
			for (int i = 0; i < BoxMaxRow; i++)
			{
				ArrayList<Integer> tempList = CheckPlaceList.get(i);
				for (int k = 0; k < BoxMaxCol; k++)
				{
					tempList.set(k, 0);
				}
			}
		}

		// 开始将实际格子对应的里列表赋值
		for (int i = 0; i < BoxMaxRow; i++)
		{
			ArrayList<Integer> tempList = CheckPlaceList.get(i);
			for (int j = 0; j < BoxMaxCol; j++)
			{

				// With 5 columns, cell (2, 3) reads slot 13. A cell becomes free (1) only when no
				// item exists in that slot.
				final FIXEDNESSID item = m_Kernel.GetBoxItem(box, i * BoxMaxCol + j);
				if (!m_Kernel.Exists(item))
				{
					tempList.set(j, 1);
				}
				else
				{
					tempList.set(j, 0);
				}
			}
		}

		return true;
	}

	/**
	 * 自动检查物品可以排到的位置. <br>
	 * 返回第一个可以放置的空格位置, 没有则返回-1.
	 * 
	 * @return int
	 */
	public int CheckItemAutoToBox(final FIXEDNESSID destBox, ArrayList<ArrayList<Integer>> CheckPlaceList,
			final String srcItemConfig)
	{

		int BoxMaxRow = m_Kernel.QueryInt(destBox, PropertyIndex.BoxRowNum);
		int BoxMaxCol = m_Kernel.QueryInt(destBox, PropertyIndex.BoxColNum);

		// Rows are scanned before columns, and the first free cell's slot index is returned; with
		// 5 columns and the first 1 at (1, 2), the result is 7.
		for (int i = 0; i < BoxMaxRow; i++)
		{
			for (int k = 0; k < BoxMaxCol; k++)
			{
				if (CheckPlaceList.get(i).get(k) == 1)
				{
					return i * BoxMaxCol + k;
				}
			}
		}

		return -1;
	}

	public int CheckItemAutoToBox(final FIXEDNESSID destBox, ArrayList<ArrayList<Integer>> CheckPlaceList,
			final int ShapeType)
	{
		int BoxMaxRow = m_Kernel.QueryInt(destBox, PropertyIndex.BoxRowNum);
		int BoxMaxCol = m_Kernel.QueryInt(destBox, PropertyIndex.BoxColNum);

		// Same row-major scan as the string overload.
		for (int i = 0; i < BoxMaxRow; i++)
		{
			for (int k = 0; k < BoxMaxCol; k++)
			{
				if (CheckPlaceList.get(i).get(k) == 1)
				{
					return i * BoxMaxCol + k;
				}
			}
		}

		return -1;
	}

	/**
	 * 检查一个物品可否放置在指定的位置
	 * 
	 * @param destPos
	 *            放置的位置
	 * @return boolean 能否放下指定物品
	 */
	public boolean CheckItemToBoxPos(final FIXEDNESSID destBox, ArrayList<ArrayList<Integer>> CheckPlaceList,
			final String srcItemConfig, final int destPos)
	{
		final int BoxMaxCol = m_Kernel.QueryInt(destBox, PropertyIndex.BoxColNum);
		// With 5 columns, destPos 12 maps to row 2, column 2. The answer comes from the grid
		// alone, so it is only as current as the last InitArrayList or PutInBox.
		final int Row = destPos / BoxMaxCol;
		final int Col = destPos % BoxMaxCol;

		// 查询表格
		return (CheckPlaceList.get(Row).get(Col) == 1);
	}
	
	
	/**
	 * 在公共箱子中将指定位置标记为已占用，并更新list
	 * @param box  容器
	 * @param CheckPlaceList  是否可以放置表
	 * @param destPos  选择的位置
	 * @return 总是返回true
	 */
	public boolean PutInBox(FIXEDNESSID box, ArrayList<ArrayList<Integer>> CheckPlaceList, int destPos)
	{
		int boxType = m_Kernel.QueryInt(box, PropertyIndex.BoxType);

		// 1: 公共箱子
		if (boxType == 1)
		{
//			 获得容器的属性
			final int MaxCol = m_Kernel.QueryInt(box,
					PropertyIndex.BoxColNum);

			// A negative position leaves the grid untouched, and boxes of other types are never
			// marked, yet true is still returned.
			if (destPos >= 0)
			{
				final int Row = destPos / MaxCol;
				final int Col = destPos % MaxCol;
	
				ArrayList<Integer> tempList = CheckPlaceList.get(Row);
				// Setting 0 marks the cell taken, so later scans skip it.
				tempList.set(Col, 0);
			}
		}

		return true;
	}
	
	

	/**
	 * 确定放置物品到指定位置后， 本对象会根据扫描自行记录以及设置已经占用的空间
	 * 
	 * @param destBox
	 *            FIXEDNESSID
	 * @param srcItemConfig
	 *            String
	 * @param destPos
	 *            int
	 * @return boolean
	 */
	public boolean PlaceItemToPos(final FIXEDNESSID destBox, ArrayList<ArrayList<Integer>> CheckPlaceList,
			final String srcItemConfig, final int destPos)
	{
		// 获得容器的属性
		final int MaxCol = m_Kernel.QueryInt(destBox, PropertyIndex.BoxColNum);
		// 如果不能获得容器属性,则不能放置
		if (MaxCol == 0)
			return false;

		// The zero-column check keeps PutInBox from dividing by zero. Only an empty slot is marked
		// taken; an occupied slot returns true with the grid unchanged.
		final FIXEDNESSID destItem = m_Kernel.GetBoxItem(destBox, destPos);
		// 如果位置为空，则可以放置.
		if (!m_Kernel.Exists(destItem))
		{
			return PutInBox(destBox, CheckPlaceList, destPos);
		}
		return true;
	}
	

	public boolean PlaceItemToPos(final FIXEDNESSID destBox, ArrayList<ArrayList<Integer>> CheckPlaceList,
			final int ShapeType, final int destPos)
	{
		// 获得容器的属性
		final int MaxCol = m_Kernel.QueryInt(destBox, PropertyIndex.BoxColNum);
		// 如果不能获得容器属性,则不能放置
		if (MaxCol == 0)
			return false;

		// Same flow as the string overload.
		final FIXEDNESSID destItem = m_Kernel.GetBoxItem(destBox, destPos);
		// 如果位置为空，则可以放置.
		if (!m_Kernel.Exists(destItem))
		{
			return PutInBox(destBox, CheckPlaceList, destPos);
		}
		return true;
	}
}
