/*
 * Module interface for per-object waiting: query, begin and end calls, each taking a FIXEDNESSID
 * and returning a boolean.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

/**
 * 异步系统
 * 
 * 
 */
public interface IAsynSystem extends IModule {

	public boolean IsWait(FIXEDNESSID self);

	public boolean BeginWait(FIXEDNESSID self);

	public boolean EndWait(FIXEDNESSID self);
}
