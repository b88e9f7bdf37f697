/*
 * Module interface for the magic crystal inlay system. Two methods fill caller-supplied lists, one
 * with an equipment's added properties and one with skill ids alongside their levels, and six
 * hooks test add and remove operations.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.EquipModule.EquipDefine.PropIndexValue;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.VarList;

import java.util.ArrayList;

/**
 * 镶嵌魔晶系统接口
 * 
 * 
 */
public interface IAddMagicSystem extends IModule {
	/**
	 * 获取装备中附加镶嵌魔晶属性
	 * 
	 * @param avatarObj
	 * @param props
	 */
	void GetEquipAddMagicProp(FIXEDNESSID avatarObj, ArrayList<PropIndexValue> props);

	/**
	 * 获取装备镶嵌魔晶技能所增加的属性
	 * 
	 * @param avatarObj
	 * @param idList
	 * @param levels
	 */
	void GetEquipAddMagicSkillProp(FIXEDNESSID avatarObj, ArrayList<Integer> idList, ArrayList<Integer> levels);

	/**
	 * The six hooks pair an add test with a remove test for three slot kinds; each takes the
	 * acting object and an argument list and returns an int.
	 */
	int OnAddMaigcTestAdd(FIXEDNESSID self, VarList args);

	int OnAddMagicTestRemove(FIXEDNESSID self, VarList args);

	int OnMaigcTestAdd(FIXEDNESSID self, VarList args);

	int OnMagicTestRemove(FIXEDNESSID self, VarList args);

	int OnAddMaigcItemTestAdd(FIXEDNESSID self, VarList args);

	int OnAddMagicItemTestRemove(FIXEDNESSID self, VarList args);
}
