/*
 * Declares a paired check-then-change contract on top of IModule. Both methods take a player id
 * and an int state id and return a boolean.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface IStateSystem extends IModule  
{	
	/**
	 * 是否可更改状态
	 */
	public boolean CanChangeState(FIXEDNESSID lPlayer,int lStateID);
	
	/**
	 * 更改状态
	 */
	public boolean ChangeState(FIXEDNESSID lPlayer, int lStateID);
}
