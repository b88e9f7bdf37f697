/*
 * Passes each of the four clone-scene systems to RegisterModule under its name string when this
 * creator is constructed.
 */
package com.d2.serv.game.CloneSceneModule;

import com.d2.serv.game.Kernel.KernelPublic.IModuleCreator;

public class Main extends IModuleCreator 
{
	public Main()
	{
		RegisterModule(new TollGateSystem(),"TollGateSystem");
		RegisterModule(new SingleGateSystem(),"SingleGateSystem");
		RegisterModule(new PubMonsterFightSystem(),"PubMonsterFightSystem");
		RegisterModule(new TGCardSystem(), "TGCardSystem");
	}
}
