/*
 * Declares an IModule contract with a level selection and an add/remove hook pair, all taking a
 * player id and returning an int.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.VarList;

public interface IRingExchangeSystem extends IModule  
{
	public int OnSelectExChangeLevel( FIXEDNESSID lPlayer, int level );
	
	/**
	 * OnTestRemove and OnTestAdd use the same hook shape as the pet and storehouse modules: a
	 * player id plus a VarList, returning an int.
	 */
	public int OnTestRemove( FIXEDNESSID lPlayer, VarList extargs );
	
	public int OnTestAdd( FIXEDNESSID lPlayer, VarList extargs );
}
