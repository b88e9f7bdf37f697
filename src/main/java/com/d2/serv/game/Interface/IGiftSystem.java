/*
 * Declares gift grants by player name, by role FIXEDNESSID or to all players. Every form that
 * takes a title also takes a day count.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface IGiftSystem extends IModule
{
	void AddPlayerGift( String _name, int _giftID);
	
	void AddPlayerGift( String _name, String _title, int _giftid, int _iday);
	
	void AddAllGift( String _title, String _giftid, int _dropId, int _iday);
	
	void AddGift(FIXEDNESSID _role, String _title, int _dropId, int _iday);
}
