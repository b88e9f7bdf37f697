package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.IModule;

/**  攻击系统。
 **/

public interface IAttackSystem extends IModule{
}
