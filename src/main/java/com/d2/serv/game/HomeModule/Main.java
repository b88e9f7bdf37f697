/*
 * Builds the home module set: the constructor registers eleven module instances, each under a
 * string name, through the IModuleCreator base.
 */
package com.d2.serv.game.HomeModule;

import com.d2.serv.game.Kernel.KernelPublic.IModuleCreator;

public class Main extends IModuleCreator {

	public Main() {
		// 注册Module
		RegisterModule(new SlaveSystem(), "SlaveSystem");
		RegisterModule(new GardenSystem(), "GardenSystem");
		RegisterModule(new BedroomSystem(), "BedroomSystem");
		RegisterModule(new LaborSystem(), "LaborSystem");
		// NewPetSystem is registered under the name "PetSystem", not its class name.
		RegisterModule(new NewPetSystem(), "PetSystem");
		RegisterModule(new HomeSystem(), "HomeSystem");
		RegisterModule(new WorkShopSystem(), "WorkShopSystem");
		RegisterModule(new HomeBuildSystem(), "HomeBuildSystem");
		RegisterModule(new IncubateSystem(), "IncubateSystem");
		RegisterModule(new TaskBoardSystem(), "TaskBoardSystem");
		RegisterModule(new VisitorBoardSystem(), "VisitorBoardSystem");
	}
	
}
