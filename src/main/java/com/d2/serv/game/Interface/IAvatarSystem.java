package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.VarList;

/**
 * 神装系统
 * 
 * 
 */
public interface IAvatarSystem extends IModule {
	/**
	 * 获取当前的神装
	 * 
	 * @param self
	 * @return
	 */
	FIXEDNESSID GetCurrAvatar(FIXEDNESSID self);

	/**
	 * Add and remove test hooks for the current avatar box.
	 */
	int OnTestAdd(FIXEDNESSID self, VarList args);

	int OnTestRemove(FIXEDNESSID self, VarList args);

	/**
	 * 交换背包的神装
	 * 
	 * @param self
	 * @param oldAvatar
	 *            oldAvatar可以为空
	 * @param newAvatar
	 * @return
	 */
	boolean OnExChangeAvatar(FIXEDNESSID self, FIXEDNESSID oldAvatar, FIXEDNESSID newAvatar);

	/**
	 * 增加一个再造技能
	 * 
	 * @param self
	 * @param SkillID
	 * @return
	 */
	boolean AddRecastSkill(FIXEDNESSID self, FIXEDNESSID SkillID);

	/**
	 * Test hooks for the recast slot and the recast material item slot.
	 */
	int OnTestAddRecast(FIXEDNESSID self, VarList args);

	int OnTestRemoveRecast(FIXEDNESSID self, VarList args);

	int OnTestAddRecastItem(FIXEDNESSID self, VarList args);

	int OnTestRemoveRecastItem(FIXEDNESSID self, VarList args);
	
	/**
	 * 设置新屬性
	 * @param self 玩家
	 * @return
	 */
	boolean SetNewRecastProp(FIXEDNESSID self);
}
