/*
 * Declares the single-gate contract on top of IModule. It has one global maximum entry count and
 * one method that both enters and leaves, chosen by a boolean. It also has reset, membership and
 * scene-switch checks and two per-player floor limits. Note that getMaxFloor starts in lower case,
 * unlike GetMaxEntryFloor.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface ISingleGateSystem extends IModule  
{
	/**
	 * 获取最大的进入次数
	 */
	public int GetMaxEntryGateCnt();

	/**
	 * 进入、离开单人竞技场
	 */
	public boolean EntrySingleGate(FIXEDNESSID lPlayer,boolean bEntry);
	
	/**
	 * 重置玩家在单人竞技场中的状态
	 */
	public boolean ResetSingleGate(FIXEDNESSID lPlayer);
	
	/**
	 * 是否可切换地图
	 */
	public boolean CanSwitchScene(FIXEDNESSID lPlayer,int lSceneID);
	
	/**
	 * 是否在单人竞技场中
	 */
	public boolean IsInSingleGate(FIXEDNESSID lPlayer);
	
	/**
	 * 得到单人竞技场进入的最大层数 
	 */
	public int GetMaxEntryFloor(FIXEDNESSID lPlayer,int dwType);
	
	/**
	 * 得到单人竞技场可以进入的最到层数 
	 */
	public int getMaxFloor(FIXEDNESSID lPlayer);
}
