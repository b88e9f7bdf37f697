package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.Fight;

/**
 * 竞技场系统
 * 
 * 
 */
public interface ICompeteSystem extends IModule {
	/**
	 * 打开竞技场
	 * 
	 * @param self
	 * @return
	 */
	boolean OpenCompete(FIXEDNESSID self);

	/**
	 * 通过改接口可预览竞技场对应排名上的玩家的阵容信息
	 * 
	 * @param self
	 * @param name
	 * @param rank
	 * @param sendArgs
	 */
	void LookRoleData(FIXEDNESSID self, String name, int rank, VarList sendArgs);

	/**
	 * 通过该接口可预览多个玩家的上阵英雄信息(如联盟战防守成员的英雄信息)
	 * 
	 * @param self
	 * @param nameList
	 * @param power
	 * @param sendArgs
	 */
	void LookMultiRoleData(FIXEDNESSID[] self, String[] nameList, int power, VarList sendArgs);

	/**
	 * 获取对战过程信息
	 * 
	 * @param msg
	 * @return
	 */
	Fight GetCompeteMsgFight(VarList msg);

	/**
	 * 向竞技场添加玩家信息
	 * 
	 * @param self
	 * @param name
	 * @param score
	 * @param rank
	 *            竞技场排名
	 */
	void AddCompetePlayer(FIXEDNESSID self, String name, int score, int rank);
}
