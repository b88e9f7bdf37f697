/*
 * Declares scene movement and lookup on top of IModule. Checks and switches are keyed by a player
 * and an int scene id. Position lookups run both ways between scene ids and coordinates.
 * Home-return and offline operations take the player id.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Public.Pos;
import com.d2.serv.game.Public.SceneInfo;

public interface ISceneSystem extends IModule  
{	
	/**
	 * 是否可切换地图
	 */
	public boolean CanSwitchScene(FIXEDNESSID lPlayer,int lSceneID);
	
	/**
	 * 切换地图
	 */
	public boolean SwitchSceneUnCheck(FIXEDNESSID lPlayer, int lSceneID);
	
	/**
	 * Has the same signature as SwitchSceneUnCheck, so callers choose between the two only by
	 * name, and the compiler cannot catch a wrong choice.
	 */
	public boolean SwitchScene(FIXEDNESSID lPlayer, int lSceneID);
	
	/**
	 * 查找场景传述的位置
	 */
	public Pos FindScenePos(int lDstSceneID);
	
	/**
	 * 查找坐标属于哪个地图
	 */
	public int FindPosScene(float x, float y);
	
	/**
	 * 设置场景为地图
	 */
	public boolean SetScenePass(FIXEDNESSID lPlayer, int lSceneID);
	
	/**
	 * 读取地图信息
	 */
	public SceneInfo GetSceneInfo(int lSceneID);
	
	/**
	 * 回城
	 */
	public boolean GoHome(FIXEDNESSID lPlayer);
	
	/**
	 * 下线回城
	 */
	public boolean OfflineGoHome( final FIXEDNESSID lPlayerID );
	
	/**
	 * 获得地图可回复的场景
	 */
	public int GetHomeSceneId(int lSceneID);
	
	/**
	 * 下线保持地图
	 * 
	 */
	public boolean OfflineSaveScene( final FIXEDNESSID lPlayerID, int nSceneID );
}
