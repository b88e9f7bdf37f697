/*
 * Declares the title contract on top of IModule, with titles held as int ids attached to a player
 * id. Titles can be inserted, removed, loaded and unloaded. Lookups go from a player to the worn
 * title and its buff id, and from a title id to its name.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface IRoleTitleSystem extends IModule  
{
	/**
	 * 获取玩家佩带的称号
	 */
	public int GetTitle(FIXEDNESSID lPlayerID);
	
	/**
	 * 获取称号名称
	 */
	public String GetTitleName(int lTitleID);
	
	/**
	 * 增加称号
	 */
	public boolean InsertTitle(FIXEDNESSID lPlayerID,int lTitleID);
	
	/**
	 * 移除称号
	 */
	public boolean RemoveTitle(FIXEDNESSID lPlayerID,int lTitleID);
	
	/**
	 * 获取佩带Title的BuffID
	 *TitleData.bWear != 0
	 */
	public int GetBuffIDByTitle(FIXEDNESSID lPlayerID);
	
	/**
	 * 卸载称号
	 */
	public void UnloadTitle(FIXEDNESSID lPlayerID);
	
	/**
	 * 加载称号
	 */
	public boolean LoadTitle(FIXEDNESSID lPlayerID, int title);
}
