/*
 * Declares the inscribe module's add and remove checks, each taking a FIXEDNESSID and a VarList
 * and returning an int. This is the same shape as the box checks in the other modules.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.VarList;

public interface IInscribeSystem extends IModule
{
/***********************************************************
 * 放入背包than
 ***********************************************************/
	int OnTestAdd(FIXEDNESSID role, VarList args);
	
/***********************************************************
 * 移除背包than
 ***********************************************************/
	int OnTestRemove(FIXEDNESSID role, VarList args);
}
