/*
 * Registers the container module's five systems under the names other modules pass to FindModule,
 * such as "ContainerSystem" and "PackSystem" used by DepotSystem.
 */
package com.d2.serv.game.ContainerModule;

import com.d2.serv.game.Kernel.KernelPublic.IModuleCreator;

public class Main extends IModuleCreator {
	//构造函数
	public Main() {
		//注册模块
		RegisterModule(new ContainerSystem(), "ContainerSystem");
	    RegisterModule(new PackSystem(), "PackSystem");
		RegisterModule(new AvatarDepotSystem(), "AvatarDepotSystem");
		RegisterModule(new StoreHouseSystem(), "StoreHouseSystem");
		RegisterModule(new DepotSystem(), "DepotSystem");
	}
}
