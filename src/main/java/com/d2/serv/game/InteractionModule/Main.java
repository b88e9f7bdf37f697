/*
 * Registers the three social modules, for friends, training and friend finding, each under its own
 * name when the creator is constructed.
 */
package com.d2.serv.game.InteractionModule;

import com.d2.serv.game.Kernel.KernelPublic.IModuleCreator;

/**
 * 社交模块创建器
 * 
 */
public class Main extends IModuleCreator {
	public Main() {
		//好友系统
		RegisterModule(new FriendSystem(), "FriendSystem");
		//训练系统
		RegisterModule(new TrainSystem(), "TrainSystem");
		//发现好友系统
		RegisterModule(new FindFriendSystem(), "FindFriendSystem");
	}
}
