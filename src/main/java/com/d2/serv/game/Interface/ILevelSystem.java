/*
 * Declares experience queries and changes for a role. The AddExp variants are named by multiplier
 * and hint handling: AddExpNoMul, AddExpByLevelMul, AddExpWithOutHint and AddExpByMul with its
 * _isNotice flag. AddExpNoMul returns a boolean, and the other AddExp variants return an int.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface ILevelSystem extends IModule
{
	int GetNextLevelExp(FIXEDNESSID _role);
	
	boolean CanAddExp(FIXEDNESSID _role, int _exp);
	
	int AddExp(FIXEDNESSID _role, int _exp);
	
	boolean AddExpNoMul(FIXEDNESSID _role, int _exp);
	
	int AddExpWithOutHint(FIXEDNESSID _role, int _exp);
	
	int GetExpLevelMul(FIXEDNESSID _role);
	
	int AddExpByLevelMul(FIXEDNESSID _role, int _exp);
	
	boolean DecExp(FIXEDNESSID _role, int _exp);

	int AddExpByMul(FIXEDNESSID _role, int _exp, boolean _isNotice);

	int GetAddExpMul(FIXEDNESSID _role);
	
	int GetMaxLevel();
}
