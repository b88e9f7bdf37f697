/*
 * Module creator that registers one EffortSystem instance under the name "EffortSystem".
 */
package com.d2.serv.game.EffortModule;

import com.d2.serv.game.Kernel.KernelPublic.IModuleCreator;

public class Main extends IModuleCreator{

	public Main()
	{
		RegisterModule(new EffortSystem(), "EffortSystem");
	}
}
