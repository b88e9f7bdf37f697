/*
 * Registers the compete, nation match and arena system modules with the creator under their names.
 */
package com.d2.serv.game.CompeteModule;

import com.d2.serv.game.Kernel.KernelPublic.IModuleCreator;

public class Main extends IModuleCreator {
	public Main() {
		RegisterModule(new CompeteSystem(),"CompeteSystem");
		RegisterModule(new NationMatchSystem(),"NationMatchSystem");
		RegisterModule(new ArenaSystem(),"ArenaSystem");
	}
}
