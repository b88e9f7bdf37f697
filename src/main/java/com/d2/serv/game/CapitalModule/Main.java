/*
 * Registers CapitalSystem under that name for module lookup.
 */
package com.d2.serv.game.CapitalModule;

import com.d2.serv.game.Kernel.KernelPublic.IModuleCreator;

public class Main extends IModuleCreator
{
	public Main()
	{
		this.RegisterModule(new CapitalSystem(), "CapitalSystem");
	}
}
