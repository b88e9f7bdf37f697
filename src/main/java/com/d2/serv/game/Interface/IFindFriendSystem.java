/*
 * Declares a money deduction for a role and the removal of a role by name.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface IFindFriendSystem extends IModule
{
	void DecMoney(FIXEDNESSID _role, int _money);
	
	//删除角色缓冲和根据角色名删除
	void DelRole(String _name);
}
