/*
 * Declares chat item display calls. One overload takes the item as a FIXEDNESSID and the other as
 * id, item and item bag id strings, both with a type, a VarList and a _judge flag. ShowMultiItems
 * sends a list of ItemBroadcast entries.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ItemBroadcast;

import java.util.List;

public interface ILookSystem extends IModule
{
	//在聊天框打印物品
	void ShowItems(FIXEDNESSID _role, int _type, FIXEDNESSID _item, VarList _args, boolean _judge);
	
	void ShowItems(FIXEDNESSID _role, int _type, String _id, String _item, String _itemBagId, VarList _args, boolean _judge);

	//向多个人发送多条消息
	void ShowMultiItems(FIXEDNESSID _role, List<ItemBroadcast> _playerList);
}
