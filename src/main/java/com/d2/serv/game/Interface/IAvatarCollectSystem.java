/*
 * Module interface for the avatar collection: it refreshes the property bonus for a collection
 * object and tests additions to the avatar box.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.VarList;

public interface IAvatarCollectSystem extends IModule {
	/**
	 * 更新属性加成
	 * @param self 图册对象
	 * @return
	 */
	boolean RefreshProperty(FIXEDNESSID self);
	
	
	int OnAvatarBoxTestAdd(FIXEDNESSID self, VarList args);
}
