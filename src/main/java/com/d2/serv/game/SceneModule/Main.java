/*
 * Registers the scene switching modules under the names other modules use to find them.
 */
package com.d2.serv.game.SceneModule;

import com.d2.serv.game.Kernel.KernelPublic.IModuleCreator;

public class Main extends IModuleCreator
{

	public Main()
	{		
		RegisterModule(new SceneSystem(),"SceneSystem");
		RegisterModule(new SceneSwitchRuleSystem(),"SceneSwitchRuleSystem");
	}
	
}
