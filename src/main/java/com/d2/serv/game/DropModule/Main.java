/*
 * Registers the drop module's four systems with the kernel, each under the name other modules use
 * to find it.
 */
package com.d2.serv.game.DropModule;

import com.d2.serv.game.Kernel.KernelPublic.IModuleCreator;

public class Main extends IModuleCreator {

	public Main() {
		RegisterModule(new DropSystem(), "DropSystem");
		RegisterModule(new DropLogSystem(), "DropLogSystem");
		RegisterModule(new MonsterDropSystem(), "MonsterDropSystem");
		RegisterModule(new FixedDropSystem(), "FixedDropSystem");
	}

}
