/*
 * Declares equipment queries and effects for a role. The queries cover whether an item can go in a
 * position, which item sits at a position, the equip box and the weapon. The effect calls cover
 * cover, activate, refresh and check. OnTestAdd and OnTestRemove have the same int-returning
 * FIXEDNESSID and VarList shape as the box checks in the other modules.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.VarList;

public interface IEquipSystem extends IModule
{
	//可装备
	int CanEquip(FIXEDNESSID _role, FIXEDNESSID _equip, int _pos);
	
	//装备位置
	FIXEDNESSID GetEquipByPos(FIXEDNESSID _role, int _pos);
	
	//装备盒子
	FIXEDNESSID GetEquipBox(FIXEDNESSID _role);
	
	int OnTestAdd(FIXEDNESSID _role, VarList args);
	int OnTestRemove(FIXEDNESSID _role, VarList args);
	
	//装备损坏掉属性时覆盖效果
	void CoverEquipEffect(FIXEDNESSID _role, FIXEDNESSID _bag);
	
	//激活装备效果
	void ActiveEquipEffect(FIXEDNESSID _role, FIXEDNESSID _bag);
	
	//刷新装备效果
	boolean RefreshEquipProperty(FIXEDNESSID _role);
	
	boolean CheckEquipEffect(FIXEDNESSID _role, FIXEDNESSID _bag);
	
	//根据Id获取武器Id
	FIXEDNESSID GetWeapon(FIXEDNESSID _role);
	
	String GetAvatarByAvatarID(Integer _tid);
}
