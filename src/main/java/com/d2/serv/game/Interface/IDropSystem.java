/*
 * Declares drop lookups: the item FIXEDNESSIDs a role gets for a fixed id, and a config string for
 * each listed item.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface IDropSystem extends IModule
{
	ArrayList<FIXEDNESSID> GetDropItems( FIXEDNESSID _role, int _fixedid);
	

	Map<FIXEDNESSID, String> GetItemConfigs( List<FIXEDNESSID> _items);
	
	
}
