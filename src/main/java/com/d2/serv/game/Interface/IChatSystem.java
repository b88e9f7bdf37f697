package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

/**
 * 聊天系统接口
 * 
 */
public interface IChatSystem extends IModule {
	/**
	 * 屏蔽聊天
	 * 
	 * @param self
	 * @param channel
	 * @param minute
	 * @return
	 */
	boolean KillChat(FIXEDNESSID self, int channel, int minute);
}
