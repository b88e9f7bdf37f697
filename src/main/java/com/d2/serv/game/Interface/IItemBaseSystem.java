/*
 * Declares per-item sell and exchange permission checks, plus a cooldown check for a role that
 * names the item by int item id and item bag id.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface IItemBaseSystem extends IModule
{
	//是否可以出售
	boolean CanSell(FIXEDNESSID _item);
	
	//是否可以交易
	boolean CanExchange(FIXEDNESSID _item);

	/***************************************
	 * 是否在冷却之中
	 ***************************************/
	boolean IsInUseCDTime(FIXEDNESSID _role, int _itemid, int _itembagid);

}
