/*
 * Module entry whose constructor registers one new WorldCupSystem under the name WorldCupSystem.
 */
package com.d2.serv.game.WorldCupModule;

import com.d2.serv.game.Kernel.KernelPublic.IModuleCreator;

/**
 * @info 世界杯系统模块入口类.
 */
public class Main extends IModuleCreator {

	/**
	 * @info 构造函数.
	 */
	public Main()
	{
		RegisterModule(new WorldCupSystem(), "WorldCupSystem");
	}

}
