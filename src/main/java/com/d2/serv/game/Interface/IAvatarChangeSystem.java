/*
 * Module interface for avatar synthesis that exposes add and remove tests taking an object and
 * argument list.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.VarList;

/**
 * 神装合成系统
 * 
 * 
 */
public interface IAvatarChangeSystem extends IModule {
	int OnTestAdd(FIXEDNESSID self, VarList args);

	int OnTestRemove(FIXEDNESSID self, VarList args);
}
