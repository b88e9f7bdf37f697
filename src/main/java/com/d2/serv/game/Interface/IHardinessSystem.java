/*
 * Declares one call that lowers a role's equipment hardiness on death, given a chance value.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface IHardinessSystem extends IModule
{
	void DeathDecEquipHardiness(FIXEDNESSID _role, int _chance);
}
