/*
 * Declares one call, taking no arguments, that refreshes the mystic NPC.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface IMysticShopSystem extends IModule
{
	void RefreshMysticNpc();
}
