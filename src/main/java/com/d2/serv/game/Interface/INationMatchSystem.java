/*
 * Declares one call that starts a nation match by match id and returns a boolean.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface INationMatchSystem extends IModule
{
//	返回打开比赛系统
	boolean StartNationMatch(int _iMatchID);
}
