/*
 * Declares energy checks and changes for a role. CanDecEnergy and DecEnergy both take a count,
 * while CanIncEnergy takes only the role and returns an int rather than a boolean.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface IEnergySystem extends IModule
{
	boolean CanDecEnergy(FIXEDNESSID _role, int _count);
	
	int CanIncEnergy(FIXEDNESSID _role);
	
	boolean DecEnergy(FIXEDNESSID _role, int _count);
	
	boolean IncEnrgy(FIXEDNESSID _role, int _count);
	
	void TestAddEnergyTime(FIXEDNESSID _role);
	
	boolean CanUseEnergyItem(FIXEDNESSID _role, int _energyid);
}
