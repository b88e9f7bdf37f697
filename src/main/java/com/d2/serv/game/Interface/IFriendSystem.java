/*
 * Declares a single void call that takes the role FIXEDNESSID.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface IFriendSystem extends IModule
{
	//刷新当前玩家和玩家的好友列表
	void RefreshPlayerFriends(FIXEDNESSID _role);
}
