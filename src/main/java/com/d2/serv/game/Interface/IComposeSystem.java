/*
 * Module interface for composing items. It pairs add and remove tests for three slots, main,
 * secondary and result, each taking an object and argument list.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.VarList;

/**
 * 合成系统
 * 
 * 
 */
public interface IComposeSystem extends IModule {
	int OnMainTestAdd(FIXEDNESSID self, VarList args);

	int OnMainTestRemove(FIXEDNESSID self, VarList args);

	int OnSecondaryTestAdd(FIXEDNESSID self, VarList args);

	int OnSecondaryTestRemove(FIXEDNESSID self, VarList args);

	int OnReslutTestAdd(FIXEDNESSID self, VarList args);

	int OnReslutTestRemove(FIXEDNESSID self, VarList args);
}
