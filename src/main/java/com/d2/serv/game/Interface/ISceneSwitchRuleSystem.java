/*
 * Declares scene-switch checks on top of IModule. The general check takes extra VarList arguments,
 * while the world-map variant takes only a player and a scene id.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.VarList;

/**
 * 场景切换规则系统，玩家切换地图都要检测这个系统
 */
public interface ISceneSwitchRuleSystem extends IModule
{
	public boolean CanChangeScene(FIXEDNESSID player, int scene, VarList args);
	
	/**
	 *  世界地图专用切换
	 */
	public boolean SwitchSceneWorldMap( FIXEDNESSID player, int lScenID );

}
