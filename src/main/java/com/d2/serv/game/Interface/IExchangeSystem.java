package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.VarList;

/**
 * The checks ContainerSystem asks for items moved into or out of the player's exchange box (view 10).
 */
public interface IExchangeSystem extends IModule
{
	public int OnTestAdd(FIXEDNESSID self, VarList args);

	public int OnTestRemove(FIXEDNESSID self, VarList args);
}
