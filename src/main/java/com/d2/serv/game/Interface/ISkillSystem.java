/*
 * Declares skill refresh operations keyed by an entity id, each returning a boolean, plus two
 * lookups from an int skill id to an int level or type.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface ISkillSystem extends IModule  
{
	/**
	 * 刷新技能属性
	 */
	public boolean RefreshSkillProperty(FIXEDNESSID self);

	/**
	 * 刷新玩家角色技能
	 * @param playerID
	 * @return
	 */
	public boolean RefreshPlayerSkill(FIXEDNESSID playerID);
	
	
	/*
	 * 获取二次技能的最大等级
	 */
	public int GetSecondMaxLevel(int id);
	
	/*
	 * 用来获取除了人之外可以使用此技能的宠物类型（宠物、剧情NPC、家园卫兵）
	 */
	public int GetSkillPetType(int id);
}
