/*
 * Module interface with one call that opens the arena for a player.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface IArenaSystem extends IModule {
	/**
	 * 打开竞技场系统
	 * 
	 * @param self
	 * @return
	 */
	boolean OpenArena(FIXEDNESSID self);
}
