/*
 * Exposes the kernel and the scene, level, fight and compete modules through getters. It also has
 * a print call that takes a message string and any Object.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface IJsScriptSystem extends IModule
{
	//获得内核
	IKernel GetKernel();
	
	//获得场景系统接口
	ISceneSystem GetSceneSystem();
	
	//获得等级系统接口
	ILevelSystem GetLevelSystem();
	
	//获得战斗系统接口
	IFightSystem GetFightSystem();
	
	//获得竟技场系统接口
	ICompeteSystem GetCompeteSystem();
	
	//打印消息
	void print(String _info, Object _var);
}
