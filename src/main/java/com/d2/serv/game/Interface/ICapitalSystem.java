/*
 * Module interface for player currency that offers checks before adding or subtracting, the
 * changes themselves and a balance query. Each call selects a currency with the captital argument
 * and also takes a mod value and a flag.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

/**
 * 货币系统
 * 
 * 
 */
public interface ICapitalSystem extends IModule {
	// 可加量
	int CanIncCapital(FIXEDNESSID self, int captital, int mod, int exteFlag);

	// 可减量
	int CanDecCapital(FIXEDNESSID self, int captital, int mod, int extToFlag);

	/**
	 * Each change call comes in two overloads; the longer one adds an item string beside the
	 * message.
	 */
	int IncCapital(FIXEDNESSID self, int captital, int mod, int extFlag, String strMsg);

	int IncCapital(FIXEDNESSID self, int captital, int mod, int extFlag, String strMsg, String item);

	int DecCapital(FIXEDNESSID self, int captital, int mod, int extFlag, String strMsg);

	int DecCapital(FIXEDNESSID self, int captital, int mod, int extFlag, String strMsg, String item);

	int GetPlayerCapital(FIXEDNESSID self, int captital);
}
