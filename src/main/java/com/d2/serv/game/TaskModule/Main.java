/*
 * Registers the general, rookie and daily task modules under string names; RookieTaskSystem later
 * finds "TaskSystem" by this name.
 */
package com.d2.serv.game.TaskModule;

import com.d2.serv.game.Kernel.KernelPublic.IModuleCreator;

public class Main extends IModuleCreator {
	 public Main(){
		 RegisterModule(new TaskSystem(), "TaskSystem");
		 RegisterModule(new RookieTaskSystem(), "RookieTaskSystem");
		 RegisterModule(new DayTaskSystem(), "DayTaskSystem");
	 }
}
