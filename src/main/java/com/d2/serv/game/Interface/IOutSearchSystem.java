/*
 * Declares a star level lookup per role and nation id, and a key use given a skill id.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface IOutSearchSystem extends IModule
{
	//获得星级
	int GetOutSearchStarLevel(FIXEDNESSID _role, int _nationid);

	//使用钥匙
	boolean UseOutSearchKey(FIXEDNESSID _role, int _skillId);
}
