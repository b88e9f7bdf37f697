/*
 * Declares item placement and counting for a player's pack and storage, on top of IModule. Items
 * are identified by FIXEDNESSID lists, int index lists, PlaceItemInfo records, or a type-code
 * string with a count. Check methods return either a count or a boolean. The AutoPlace methods
 * return a list, while the Place methods return only a boolean.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PlaceItemInfo;

import java.util.ArrayList;

/**
 * CheckItemAutoToBox has three overloads that differ in return type. Passing an int side or an
 * item id gives an int, while passing a type-code string with a count gives a boolean.
 * CheckPlacePackItemList and CheckPackPlaceItems are overloaded in a similar way, with one form
 * taking an extra list.
 */
public interface IStoreHouseSystem extends IModule  
{	
	/**
	 * 检查数量能否自动放入仓库
	 * @param playerId
	 * @param side
	 * @return 可放入数目
	 */
	public int CheckItemAutoToBox(FIXEDNESSID playerId, int side);
	
	/**
	 * 检查物品能否放入仓库
	 * @param playerId
	 * @param itemId
	 * @return 可以返回物品数目
	 */
	public int CheckItemAutoToBox(FIXEDNESSID playerId, FIXEDNESSID itemId);

	/**
	 * 自动放入仓库
	 */
	public int AutoPlaceItemToBox(FIXEDNESSID lPlayer, FIXEDNESSID item_id);
	
	/**
	 * 测试背包空间是否为一系列物品提供正确在放置位置
	 */
	public boolean CheckPlacePackItemList( FIXEDNESSID lPlayer, ArrayList<Integer> item_id_list );
	
	/**
	 * 测试仓库空间是否为一系列物品提供正确在放置位置
	 */
	public boolean CheckItemAutoToBox(FIXEDNESSID lPlayer,String itemcode,int nCount);
	
	/**
	 * 测试放置列表是否匹配
	 */
	public boolean CheckPlacePackItemList( FIXEDNESSID lPlayer, ArrayList<PlaceItemInfo> item_id_list, ArrayList<PlaceItemInfo> tem_list );
	
	/**
	 * 测试放置物品能放几个
	 */
	public boolean CheckItemListPlacePack( FIXEDNESSID lPlayer, ArrayList<PlaceItemInfo> item_id_list );
	
	/**
	 * 测试放置物品能放几个
	 */
	public boolean CheckPackPlaceItems ( FIXEDNESSID lPlayer, ArrayList<FIXEDNESSID> itemList, ArrayList<FIXEDNESSID> tmp_list );
	
	/**
	 * 测试放置物品能放几个
	 */
	public boolean CheckPackPlaceItems( FIXEDNESSID lPlayer, ArrayList<FIXEDNESSID> item_list );
	
	/**
	 * 自动放置一系列物品
	 */
	public boolean PlacePackItems ( FIXEDNESSID lPlayer, ArrayList<FIXEDNESSID> item_index_list );
	
	
	/**
	 * Takes a final player id and a list of item ids and returns a list of item ids.
	 * PlacePackItems takes the same input types but reports only a boolean.
	 */
	public ArrayList<FIXEDNESSID> AutoPlacePackItems( final FIXEDNESSID self, ArrayList<FIXEDNESSID> items_list );
	
	/**
	 * 自动放置一系列物品，不满足放限制
	 */
	public boolean PlacePackItemList ( FIXEDNESSID lPlayer, ArrayList<PlaceItemInfo> item_index_list );
	
	/**
	 * 自动放置一系列物品，不能放的返回
	 */
	public ArrayList<PlaceItemInfo> AutoPlacePackItemList ( FIXEDNESSID lPlayer, ArrayList<PlaceItemInfo> item_info_list );
	
	/**
	 * 境况包裹中某类型道具的数量
	 */
	public int GetPackItemCount( FIXEDNESSID lPlayer, String szTypeID );
	/*
	 * 解包裹中某类型道具的数量
	 */
	public int RemoveItemCount( FIXEDNESSID lPlayer, String szTypeID,int nCount );
	
	/**
	 * OnTestAdd and OnTestRemove share one hook shape: a player id plus VarList arguments,
	 * returning an int.
	 */
	public int OnTestAdd( FIXEDNESSID lPlayer, VarList extargs );
	
	public int OnTestRemove( FIXEDNESSID lPlayer, VarList extargs );
	
	/**
	 * 此Index(ViewID)是否仓库
	 */
	public boolean IsStoreHouseViewID(int lViewID);
}
