/*
 * Declares pack placement in two families. Methods before the new-pack marker work on single items
 * by FIXEDNESSID, int id or box logic id, while the new-pack methods work on lists of FIXEDNESSID
 * or PlaceItemInfo. Most placements come as a boolean check plus a place call. Several list
 * placers return a list rather than a boolean. The interface also covers item count and removal by
 * name, the usual OnTestAdd and OnTestRemove box checks, and a test of whether a view id is a pack
 * box.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PlaceItemInfo;

import java.util.ArrayList;

public interface IPackSystem  extends IModule
{
	//包是否装得下该物品
	int CheckItemAutoToBox(FIXEDNESSID  _player, FIXEDNESSID _item);
	
	//包是否装得下该物品
	int CheckItemAutoToBox(FIXEDNESSID  _player, int _item);
	
	//将物品自动收纳到包中
	int AutoPlaceItemToBox(FIXEDNESSID _role, FIXEDNESSID _item);
	
	//检查该物品是否能自动入包
	boolean CheckPlacePackItemList(FIXEDNESSID _role, ArrayList<Integer> _IdList);
	
	//检查该物品是否能自动入包
	boolean CheckItemAutoToBox(FIXEDNESSID _role, String _boxlogicId, int _count);
	
	
/*************************************************************/
//针对新的背包
/*************************************************************/
	boolean CheckItemListPlacePack(FIXEDNESSID _role, ArrayList<PlaceItemInfo> _fixitem);
	
	//检查列表的物品是否能放入背包
	boolean CheckPackPlaceItems(FIXEDNESSID  _player, ArrayList<FIXEDNESSID> _newItems);
	
	//检查物品列表能否有部分放入到包
	boolean CheckPackPlaceItems(FIXEDNESSID _role, ArrayList<FIXEDNESSID> _itemlist, ArrayList<FIXEDNESSID> _failItems);
	
		//检查该物品列表是否能放入背包
	boolean CheckPlacePackItemList(FIXEDNESSID _role, ArrayList<PlaceItemInfo> _itemList, ArrayList<PlaceItemInfo> _newItems);
	
	//放入背包
	boolean PlacePackItems(FIXEDNESSID  _player, ArrayList<FIXEDNESSID> _newItems);
	
	//放入物品列表，若失败返回新Ids
	ArrayList<FIXEDNESSID> PlaceItemsPackBox(FIXEDNESSID _role, ArrayList<FIXEDNESSID> _ItemList);
	
	//自动放入不能放入的物品，一般是背包不够的时候才使用
	ArrayList<FIXEDNESSID> AutoPlacePackItems(FIXEDNESSID _role, ArrayList<FIXEDNESSID> _itemList);
	
	//放入背包
	boolean PlacePackItemList(FIXEDNESSID  _player, ArrayList<PlaceItemInfo> _NewItems);
	
	//放入物品列表，若失败返回新Ids
	ArrayList<PlaceItemInfo> AutoPlacePackItemList (FIXEDNESSID _role,  ArrayList<PlaceItemInfo> _ItemList);
	
	/**
	 * GetPackItemCount and RemoveItemCount both identify the item by a name string, and
	 * RemoveItemCount returns an int rather than a boolean.
	 */
	int GetPackItemCount(FIXEDNESSID _role, String _name);
	
	int RemoveItemCount(FIXEDNESSID _role, String _name, int _count);
	
	int OnTestAdd(FIXEDNESSID _role, VarList args);
	
	int OnTestRemove(FIXEDNESSID _role, VarList args);
	
	//测试是否是背包
	boolean IsPackBoxViewID(int _viewid);
	
}
