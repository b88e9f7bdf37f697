package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Public.PlaceItemInfo;

import java.util.ArrayList;

/**
 * 容器系统
 * 
 *
 */
public interface IContainerSystem extends IModule {
	/**
	 * 检测物品是否能自动分配到容器
	 * @param self
	 * @param item
	 * @param whole true表示要检测整个容器，false表示只检测自动分配到的那个容器
	 * @return
	 */
	int CheckItemAutoToBox(FIXEDNESSID self, FIXEDNESSID item, boolean whole);

	/**
	 * 检测物品是否能自动放置到某个容器
	 * @param self
	 * @param boxName
	 * @return
	 */
	int CheckItemAutoToBox(FIXEDNESSID self, String boxName);

	/**
	 * Overload that checks auto placement by an integer type instead of a box name or item.
	 */
	int CheckItemAutoToBox(FIXEDNESSID self, int type);


	/**
	 * 检测物品是否能放置到指定容器的指定位置
	 * @param self
	 * @param item
	 * @param pos
	 * @param exchange
	 * @return
	 */
	int CheckItemToBoxPos(FIXEDNESSID self, FIXEDNESSID item, int pos, boolean exchange);

	/**
	 * 检测指定数量的物品能否放入背包
	 * @param self
	 * @param boxName
	 * @param prop
	 * @param count
	 * @return
	 */
	boolean CheckPlaceItems(FIXEDNESSID self, String boxName, String prop, int count);

	/**
	 * List variants check whether every item fits; the allInBox and allInShape forms also take the
	 * box's existing contents.
	 */
	boolean CheckPlaceItemList(FIXEDNESSID self, String boxName, ArrayList<PlaceItemInfo> items);

	boolean CheckPlaceItemsByShape(FIXEDNESSID self, String boxName, ArrayList<Integer> shapes);

	boolean CheckPlaceItems(FIXEDNESSID self, String boxName, ArrayList<FIXEDNESSID> items);
	
	/**
	 * 检测指定数组的物品能否同时放入背包
	 * @param self
	 * @param boxName
	 * @param items
	 * @param allInBox
	 * @return
	 */
	boolean CheckPlaceItemList(FIXEDNESSID self, String boxName, ArrayList<PlaceItemInfo> items, ArrayList<PlaceItemInfo> allInBox);

	boolean CheckPlaceItemsByShape(FIXEDNESSID self, String boxName, ArrayList<Integer> shapes, ArrayList<Integer> allInShape);

	boolean CheckPlaceItems(FIXEDNESSID self, String boxName, ArrayList<FIXEDNESSID> items, ArrayList<FIXEDNESSID> allInBox);

	/**
	 * 自动将物品放入容器
	 * @param self
	 * @param boxName
	 * @param prop
	 * @return
	 */
	int AutoPlaceItemToBox(FIXEDNESSID self, String boxName, FIXEDNESSID prop);

	/**
	 * Placement overloads differ by argument, and AuotPlaceItemToBox keeps its spelling, so
	 * overload resolution must match exactly.
	 */
	int AutoPlaceItemToBox(FIXEDNESSID self, FIXEDNESSID item);

	int AutoPlaceItemToBox(FIXEDNESSID prop, FIXEDNESSID pack, boolean exchange);

	int AuotPlaceItemToBox(FIXEDNESSID self, String boxName, String item);

	boolean AutoPlaceItemToBox(FIXEDNESSID self, String boxName, PlaceItemInfo item);

	/**
	 * List placement returns a list of items; which items it holds is not defined here.
	 */
	ArrayList<PlaceItemInfo> AutoPlaceItemListToBox(FIXEDNESSID self, String boxName, ArrayList<PlaceItemInfo> items);

	ArrayList<FIXEDNESSID> AutoPlaceItemsToBox(FIXEDNESSID self, String boxName, ArrayList<FIXEDNESSID> items);

	int PlaceItemToPos(FIXEDNESSID self, FIXEDNESSID prop, int pos, boolean exchange);

	/**
	 * 获得容器
	 * @param self
	 * @param boxName
	 * @return
	 */
	FIXEDNESSID GetBox(FIXEDNESSID self, String boxName);

	/**
	 * 获取容器内的物品数量
	 * @param self
	 * @param propName
	 * @return
	 */
	int GetItemCount(FIXEDNESSID self, String propName);

	/**
	 * 获取背包可用容量
	 * @param self
	 * @return
	 */
	int GetAvailableCapacity(FIXEDNESSID self);

	/**
	 * Counts empty cells in the named container.
	 */
	int GetBlankGirdCount(FIXEDNESSID self, String Name);

	boolean IsBoxEmpty(FIXEDNESSID self, String boxName);

	/**
	 * The box is given by integer index here, while most other methods take a box name.
	 */
	boolean RemoveItemByPos(FIXEDNESSID self, int box, int pos);

	int RemoveItemCount(FIXEDNESSID self, String box, int count);

	/**
	 * 检测容器中是否有移动和交换
	 * @param self
	 * @param item
	 * @param originBox
	 * @param destBox
	 * @return
	 */
	boolean IsMoveItemBetweenBox(FIXEDNESSID self, FIXEDNESSID item, String originBox, String destBox);

	/**
	 * Builds an item object from a placement record.
	 */
	FIXEDNESSID CreatePlaceItemInfo(PlaceItemInfo item);

	/**
	 * Rebuilds the item position record for the named container.
	 */
	int RefreshBoxItemPosRecord(FIXEDNESSID self, String boxName);
	
	/**
	 * 检测能否放入篮子
	 * @param self
	 * @param boxName
	 * @param items
	 * @param allInBox
	 * @return
	 */
	boolean CheckItemToBox(FIXEDNESSID self, String boxName, ArrayList<FIXEDNESSID> items, int allInBox);
	
	
	/**
	 * 放入篮子
	 * @param self
	 * @param boxName
	 * @param items
	 * @param allInBox
	 * @return
	 */
	public boolean PutItemToBox(FIXEDNESSID self, String boxName, ArrayList<FIXEDNESSID> items, int allInBox);
	
}
