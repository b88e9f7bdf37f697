/*
 * Module entry whose constructor registers one new TeamSystem instance under the name TeamSystem.
 */
package com.d2.serv.game.TeamModule;

import com.d2.serv.game.Kernel.KernelPublic.IModuleCreator;

/**
 * @info 团队系统模块入口类.
 */
public class Main extends IModuleCreator {

	/**
	 * @info 构造函数.
	 */
	public Main()
	{
		RegisterModule(new TeamSystem(), "TeamSystem");
	}

}
