/*
 * Declares a single IModule operation that takes a player id and a boolean flag and returns a
 * boolean.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface IRoleBaseSystem extends IModule  
{
	/**
	 * 学习第一次转职技能
	 */
	public boolean LearnPrimarySkill(FIXEDNESSID lPlayerID,boolean bAdd);
}
