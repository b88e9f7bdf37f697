/*
 * Declares adding and removing skills on equipment, on avatars and in a role's skill equip box.
 * These come as add/remove pairs that each take a boolean _judge flag and return a boolean.
 * GetAvatarRecastSkill returns an AddSkill looked up by the _avatarregid string.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.EquipModule.EquipInfo.AddSkill;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface IEquipSkillSystem extends IModule
{
	//移除装备技能
	boolean RemoveEquipSkill(FIXEDNESSID _equip, FIXEDNESSID _skill, boolean _judge);
	
	//增加装备技能
	boolean AddEquipSkill(FIXEDNESSID _equip, FIXEDNESSID _skill, boolean _judge);	
	
	//移除替身技能
	boolean RemoveAvatarSkill(FIXEDNESSID _equip, FIXEDNESSID _skill, boolean _judge);
	
	//增加替身技能
	boolean AddAvatarSkill(FIXEDNESSID _equip, FIXEDNESSID _skill, boolean _judge);
	
	//移除技能栏的技能信息
	boolean RemoveSkillEquipBox(FIXEDNESSID _role, FIXEDNESSID _equip, boolean _judge);
	
	//增加技能栏的技能信息
	boolean AddSkillEquipBox(FIXEDNESSID _role, FIXEDNESSID _equip, boolean _judge);
	
	AddSkill GetAvatarRecastSkill(String _avatarregid);
}
