/*
 * Declares ranking updates that each take a player id and an int top type, on top of IModule.
 * There are amount-based and increment-based variants and a self-lookup. A removal is keyed by a
 * role name string rather than by a player id.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface ITopSystem extends IModule  
{	
	/**
	 * 刷新玩家排行榜
	 */
	public void RefreshPlayerTop( FIXEDNESSID lPlayer, int lTopType );
	
	/**
	 * 刷新玩家排行榜上的金额
	 */
	public void RefrshTopCapital( FIXEDNESSID lPlayer, int nMoney, int lTopType );
	
	/**
	 * 增量刷新排行榜
	 */
	public void RefrshIncTop( FIXEDNESSID lPlayer, int nValue, int lTopType );
	
	/**
	 * 查找自己在排行榜中的名次
	 */
	public void FindMeInTop( FIXEDNESSID lPlayer, int lTopType );

	/**
	 * 删除创建错误角色
	 */
	public void DelTopPlayer( String szRoleName );
}
