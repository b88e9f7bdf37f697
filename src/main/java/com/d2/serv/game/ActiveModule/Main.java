/*
 * Registers ActiveSystem, DayGoalSystem and OpenBoxSystem, each under its own class name.
 */
package com.d2.serv.game.ActiveModule;

import com.d2.serv.game.Kernel.KernelPublic.IModuleCreator;

public class Main extends IModuleCreator
{
	public Main()
	{
		this.RegisterModule(new ActiveSystem(), "ActiveSystem");
		this.RegisterModule(new DayGoalSystem(), "DayGoalSystem");
		this.RegisterModule(new OpenBoxSystem(), "OpenBoxSystem");
	}
}
