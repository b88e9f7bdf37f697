/*
 * Declares depot operations keyed by a role FIXEDNESSID. It offers count queries, capacity checks
 * and placement, the last two each for an item object or for an item id with a count. It also has
 * removal by id and count, and a food bag id lookup.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface IDepotSystem extends IModule
{
	//根据名字获得仓库物品数量
	int GetDepotItemCount(FIXEDNESSID _role, String _itemid);
	
	//检查是否可以放入
	boolean CanPutInDepot(FIXEDNESSID _role, FIXEDNESSID _item);
	
	//检查是否可以放入
	boolean CanPutInDepot(FIXEDNESSID _role, String _itemid, int _itemcount);
	
	//放入仓库
	boolean PutInDepot(FIXEDNESSID _role, FIXEDNESSID _item);
	
	//放入仓库
	boolean PutInDepot(FIXEDNESSID _role, String _itemid, int _itemcount);
	
	//删除物品
	boolean RemoveItems(FIXEDNESSID _role, String _itemid, int _count);
	
	//获得餐袋ID
	String GetFoodBagID();
}
