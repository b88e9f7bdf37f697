package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.IModule;

/**
 * 每日目标系统
 * 
 *
 */
public interface IDayGoalSystem extends IModule {
}
