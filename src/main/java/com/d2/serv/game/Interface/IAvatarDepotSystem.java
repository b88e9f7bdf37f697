package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.IModule;

/** 储神库系统。
 **/

public interface IAvatarDepotSystem extends IModule{
}
