/*
 * Declares a single add check, using the int-returning FIXEDNESSID and VarList shape.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.VarList;

public interface IMartSystem extends IModule
{
	//放入背包时检测
	int OnTestAdd(FIXEDNESSID item, VarList args);
}
