/*
 * Declares team membership, team movement, property change and disband operations on top of
 * IModule, all keyed by the player id. The average level is returned as an int, and most of the
 * other methods return booleans.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.Fight;

import java.util.ArrayList;

public interface ITeamSystem extends IModule  
{
	public boolean IsCatpain( FIXEDNESSID lPlayer );
	
	/**
	 * 是否在队伍当中
	 */
	public boolean IsInTeam( FIXEDNESSID lPlayer );
	
	/**
	 * 队伍切换地图
	 */
	public boolean TeamSwitchScene( FIXEDNESSID lPlayer, int lDstID );
	
	/**
	 * 按顺序取得队员列表
	 */
	public VarList GetMemberBySeq(FIXEDNESSID lPlayer);

	/**
	 * This overload of GetMemberBySeq returns a boolean instead of a VarList. It writes its
	 * results into a member list, a Fight list and an int array, all three supplied and owned by
	 * the caller.
	 */
	public boolean GetMemberBySeq(FIXEDNESSID lPlayer, ArrayList<FIXEDNESSID> members, ArrayList<Fight> fights, int seqs[]);
	
	/**
	 * 队伍属性改变
	 */
	public void TeamPropChange( FIXEDNESSID lPlayer, int index, int value );
	
	/**
	 * 能否解散队伍
	 */
	public boolean CanForceDisbandTeam( FIXEDNESSID lPlayer );
	
	/**
	 * 强制解散队伍
	 */
	public boolean ForceDisbandTeam( FIXEDNESSID lPlayer );
	
	/**
	 * 离开队伍
	 */
	public boolean QuitTeam( FIXEDNESSID lPlayer );
	
	/**
	 * 得到带人队伍平均等级
	 */
	public int GetTeamPlayerAvargeLevel( FIXEDNESSID lPlayer );
	
	/**
	 * 检测队伍是否正常
	 */
	public boolean CheckTeamException( FIXEDNESSID lPlayer );
	
	/**
	 * 组队切换地图
	 */
	public boolean CanTeamSwitchScene( FIXEDNESSID lPlayer, int lDstID );
	
	/**
	 * 退出需要队伍
	 */
	public boolean QuitSceneRequestTeam( final FIXEDNESSID lPlayer, final int lDstID );
}
