/*
 * Module interface that pairs add and remove tests for a main object and for a supporting item,
 * each returning an int.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.VarList;

/**
 * 掠空系统
 * 
 * 
 */
public interface IConsolidateSystem extends IModule {
	int OnTestAdd(FIXEDNESSID self, VarList args);

	int OnTestRemove(FIXEDNESSID self, VarList args);

	int OnTestItemAdd(FIXEDNESSID self, VarList args);

	int OnTestItemRemove(FIXEDNESSID self, VarList args);
}
