/*
 * Declares one call that uses a box item for a role with an item count and returns a boolean.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface IOpenBoxSystem extends IModule
{
	//使用道具
	boolean UseBox(FIXEDNESSID _role, FIXEDNESSID _boxItem, int _itemCount);
}
