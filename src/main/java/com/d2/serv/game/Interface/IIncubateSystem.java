/*
 * Declares a home egg refresh for a role and a client message box call whose parameters come in a
 * VarList.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.VarList;

public interface IIncubateSystem extends IModule
{
	//刷新家族的蛋
	void RefreshHomeEgg(FIXEDNESSID _role);
	
	//客户端弹窗
	boolean ShowMsgBox(FIXEDNESSID _role, VarList _params);
}
