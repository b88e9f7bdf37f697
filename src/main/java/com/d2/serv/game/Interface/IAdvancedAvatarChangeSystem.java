/*
 * Module interface for advancing avatars: it offers add tests for two boxes and a shared remove
 * test, each taking an object and argument list.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.VarList;

/**
 * 神装进阶系统
 * 
 * 
 */
public interface IAdvancedAvatarChangeSystem extends IModule {
	int OnTestAdvancedAvatarBoxAdd(FIXEDNESSID self, VarList args);

	int OnTestUnderLineBoxAdd(FIXEDNESSID self, VarList args);

	int OnTestRemove(FIXEDNESSID self, VarList args);
}
