/*
 * Declares equipment identify operations: setting and flushing identify property counts, a max
 * identify count per box logic id string, and a boolean identify check for a role. It also
 * declares six add/remove check pairs, each taking a FIXEDNESSID and a VarList and returning an
 * int, like the box checks of the other modules. The pairs cover the plain pack and equipment
 * boxes, impress, impress items, impress rate items and clear identify. The first argument is
 * named role in some checks and player in others, though all share the FIXEDNESSID type.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.VarList;

/**
 * The twelve OnTest methods form six add/remove pairs. The signatures fix only the FIXEDNESSID and
 * VarList types, so the layout of each VarList is set by whoever calls the check.
 */
public interface IIdentifySystem extends IModule
{
	//设置装备鉴定属性数量
	int SetEquipIdentifyPropCount(FIXEDNESSID _role, VarList args);
	
	//刷新装备鉴定属性
	boolean FlushEquipIdentifyProp(FIXEDNESSID _role);
	
	/***********************************************************
	 * 放入背包than
	 ***********************************************************/
	int OnTestAdd(FIXEDNESSID role, VarList args);
	
	/***********************************************************
	 * 移除背包than
	 ***********************************************************/
	int OnTestRemove(FIXEDNESSID role, VarList args);
	
	/***********************************************************
	 * 放入装备than
	 ***********************************************************/
	int OnTestItemAdd(FIXEDNESSID player, VarList args);
	
	/***********************************************************
	 * 移除装备than
	 ***********************************************************/
	int OnTestItemRemove(FIXEDNESSID player, VarList args);
	
	/***********************************************************
	 * 放入背包than
	 ***********************************************************/
	int OnTestImpressAdd(FIXEDNESSID role, VarList args); 
	
	/***********************************************************
	 * 移除背包than
	 ***********************************************************/
	int OnTestImpressRemove(FIXEDNESSID role, VarList args);
	
	/***********************************************************
	 * 放入装备than
	 ***********************************************************/
	int OnTestImpressItemAdd(FIXEDNESSID player, VarList args);
	
	/***********************************************************
	 * 移除装备than
	 ***********************************************************/
	int OnTestImpressItemRemove(FIXEDNESSID player, VarList args);
	
	/***********************************************************
	 * 放入背包than
	 ***********************************************************/
	int OnTestImpressRateItemAdd(FIXEDNESSID role, VarList args);
	
	/***********************************************************
	 * 移除背包than
	 ***********************************************************/
	int OnTestImpressRateItemRemove(FIXEDNESSID role, VarList args);
	
	/***********************************************************
	 * 放入背包than
	 ***********************************************************/
	int OnTestClearIdentAdd(FIXEDNESSID role, VarList args);

	/***********************************************************
	 * 移除背包than
	 ***********************************************************/
	int OnTestClearIdentRemove(FIXEDNESSID role, VarList args);
	
	//根据装备BoxId获取装备能够鉴定的最大次数
	int GetEquipIdentifyMaxCount(String _boxLogicId);
	
	//判断装备是否可以鉴定
	boolean IsEquipIdentifyed(FIXEDNESSID _role);
}
