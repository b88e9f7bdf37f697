/*
 * Declares int-returning add and remove checks for three boxes: the equipment divide box, the
 * enchase box and the jewel box. Each check takes the item FIXEDNESSID and a VarList of arguments.
 * This is the same shape as the OnTestAdd and OnTestRemove checks declared by the other modules
 * here.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.VarList;

public interface IEnchaseSystem extends IModule
{
	/*******************************************
	 * 装备分解
	 *******************************************/
	//从背包移除时（包括丢弃）检测
	int OnDivideBoxTestRemove(FIXEDNESSID item, VarList args);
	
	//放入背包时检测
	int OnDivideBoxTestAdd(FIXEDNESSID item, VarList args);
	
	/*******************************************
	 * 装备镶嵌
	 *******************************************/
	//从背包移除时（包括丢弃）检测
	int OnEnchaseBoxTestRemove(FIXEDNESSID item, VarList args);
	
	//放入背包时检测
	int OnEnchaseBoxTestAdd(FIXEDNESSID item, VarList args);	
	
	/*******************************************
	 * 宝石
	 *******************************************/
	//从背包移除时（包括丢弃）检测
	int OnEnchaseJewelTestRemove(FIXEDNESSID item, VarList args);
	
	//放入背包时检测
	int OnEnchaseJewelTestAdd(FIXEDNESSID item, VarList args);
}
