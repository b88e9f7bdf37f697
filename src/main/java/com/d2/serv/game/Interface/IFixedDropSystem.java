/*
 * Declares fixed drops in two forms, by drop id or by a FixedItemList. Each form has a boolean
 * check for a role and a placement that returns a PlaceItemInfo list. Clone lists can be read per
 * drop id and set per drop id, where the setter also takes a layer.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Public.FixedItemList;
import com.d2.serv.game.Public.PlaceItemInfo;

import java.util.List;

public interface IFixedDropSystem extends IModule
{
	boolean CheckFixedDropInBox(FIXEDNESSID _role, int _dropId);
	
	public List<PlaceItemInfo> PlaceFixedDropItem(FIXEDNESSID _role, int _dropId);

	FixedItemList GetCloneFixedDropItem( int _dropId);
	
	void SetCloneFixedDropItem(FixedItemList _list, int _dropId, int ilayer);
	
	
	boolean CheckFixedDropItem(FIXEDNESSID _role, FixedItemList _itemlist);
	
	public List<PlaceItemInfo> PlaceFixedDropItem(FIXEDNESSID _role, FixedItemList _itemlist);
}
