/*
 * Registers the item module, ItemBaseSystem, with the kernel under that name when this creator is
 * constructed.
 */
package com.d2.serv.game.ItemModule;

import com.d2.serv.game.Kernel.KernelPublic.IModuleCreator;

///////////////////////////////////////////////////////////////////////////////
/////物品模块注册类
///////////////////////////////////////////////////////////////////////////////
public class Main extends IModuleCreator {

    public Main() {
        RegisterModule(new ItemBaseSystem(), "ItemBaseSystem");
    }
}
