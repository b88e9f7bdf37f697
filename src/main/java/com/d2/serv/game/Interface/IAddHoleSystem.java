package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.VarList;

/**
 * 开孔系统
 * */
public interface IAddHoleSystem extends IModule {
	// 检测主物品是否能添加
	int OnTestAdd(FIXEDNESSID self, VarList args);

	// 检测辅助物品是否能添加
	int OnTestItemAdd(FIXEDNESSID self, VarList args);

	// 检测主物品是否能移除
	int OnTestRemove(FIXEDNESSID self, VarList args);

	// 检测辅助物品是否能移除
	int OnTestItemRemove(FIXEDNESSID self, VarList args);
}
