/*
 * Declares toll-gate operations on top of IModule. They cover forced-return checks and actions, a
 * global entry-limit getter, int-returning hooks for entering and losing, a membership check and
 * sending ranks.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface ITollGateSystem extends IModule  
{
	public boolean CheckFroceGoGome( FIXEDNESSID lPlayer );
	
	/**
	 * 强制回城，失败或者离开
	 */
	public boolean FroceGoHome( FIXEDNESSID lPlayer, boolean bopen );
	
	/**
	 * Unlike FroceGoHome, this offline variant takes an explicit scene id instead of a boolean
	 * flag.
	 */
	public boolean OfflineFroceGoHome( FIXEDNESSID lPlayer, int lScenceID );
	
	/**
	 * 目前限制次数
	 */
	public int GetEntryTollGateMaxTimes();
	
	/**
	 * 每天第一次玩家创建副本
	 */
	public int OnEntryTollGateLobbyScene(FIXEDNESSID lPlayer, int lScenceID);
	
	/**
	 * 是否在关卡当中
	 */
	public boolean IsInTollGateScene( FIXEDNESSID lPlayer );

	/**
	 * 闯关失败后续
	 */
	public int OnAfterTollGateLost( FIXEDNESSID lPlayer );
	
	/**
	 * 发送名次
	 */
	public void SendTollGateFightRank( final FIXEDNESSID lPlayer );
}
