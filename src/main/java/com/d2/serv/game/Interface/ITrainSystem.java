/*
 * Declares two item-use operations keyed by a player and an int type id, one of which also takes a
 * count. It also declares a scene-switch check that takes no scene id.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface ITrainSystem extends IModule  
{	
	/**
	 * 遗忘技能
	 */
	public boolean UseProtItem(FIXEDNESSID lPlayer, int lTypeID);
	
	/**
	 * 真气药水
	 */
	public boolean UseExpItem(FIXEDNESSID lPlayer, int lTypeID, int lCount);
	
	/**
	 * 是否可切换地图
	 */
	public boolean CanSwitchScene(FIXEDNESSID lPlayer);
}
