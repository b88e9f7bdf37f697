/*
 * Registers each role-related module with the module creator under a string name. Other modules
 * find them with FindModule by that same name. LevelSystem's lookups of "RefreshSystem" and
 * "AdultSystem", and ReliveSystem's lookup of "LevelSystem", depend on the names given here.
 */
package com.d2.serv.game.RoleModule;

import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.KernelPublic.IModuleCreator;

public class Main extends IModuleCreator
{
	/**
	 * One variable is reused for every module, and each instance is passed to RegisterModule right
	 * after it is built. Changing a name string breaks every lookup of that module by name.
	 */
	public Main()
	{
		IModule PModule = null;
		PModule = new RoleBaseSystem();
		RegisterModule(PModule,"RoleBaseSystem");
		
		PModule = new LevelSystem();
		RegisterModule(PModule,"LevelSystem");
		
		PModule = new RefreshSystem();
		RegisterModule(PModule,"RefreshSystem");
		
		PModule = new CreateRoleSystem();
		RegisterModule(PModule,"CreateRoleSystem");
		
		PModule = new AutoActionSystem();
		RegisterModule(PModule,"AutoActionSystem");
		
		PModule = new OutSearchSystem();
		RegisterModule(PModule,"OutSearchSystem");
		
		PModule = new AutoAttackSystem();
		RegisterModule(PModule,"AutoAttackSystem");
		
		PModule = new EnergySystem();
		RegisterModule(PModule,"EnergySystem");
		
		PModule = new RoleUseSystem();
		RegisterModule(PModule,"RoleUseSystem");
		
		PModule = new SetSystem();
		RegisterModule(PModule,"SetSystem");
		
		PModule = new LookSystem();
		RegisterModule(PModule, "LookSystem");
		
		PModule = new ReliveSystem();
		RegisterModule(PModule,"ReliveSystem");
		
		PModule = new AdultSystem();
		RegisterModule(PModule,"AdultSystem");
		
		PModule = new GiftSystem();
		RegisterModule(PModule,"GiftSystem");
		
		PModule = new TopSystem();
		RegisterModule(PModule,"TopSystem");
		
		PModule = new VipSystem();
		RegisterModule(PModule,"VipSystem");
		
		PModule = new RoleTitleSystem();
		RegisterModule(PModule,"RoleTitleSystem");
		
		PModule = new TurnCardSystem();
		RegisterModule(PModule,"TurnCardSystem");
		
		PModule = new DiceSystem();
		RegisterModule(PModule,"DiceSystem");
	}
}
