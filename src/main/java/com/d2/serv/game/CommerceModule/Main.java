/*
 * Registers the six commerce subsystems with IModuleCreator when constructed. Each one is a new
 * instance keyed by a name string spelled like its class name. Registration follows the order of
 * the calls.
 */
package com.d2.serv.game.CommerceModule;

import com.d2.serv.game.Kernel.KernelPublic.IModuleCreator;

public class Main extends IModuleCreator {
    public Main() {

        // NPC商店
        RegisterModule(new NpcShopSystem(), "NpcShopSystem");

        // 限时抢购
        RegisterModule(new RefreshShopSystem(), "RefreshShopSystem");

        // 万能商人
        RegisterModule(new MartSystem(), "MartSystem");

        // 虚拟商城
        RegisterModule(new VirtualShopSystem(), "VirtualShopSystem");

        // 神秘商店
        RegisterModule(new MysticShopSystem(), "MysticShopSystem");

        // 玩家交易
        RegisterModule(new ExchangeSystem(), "ExchangeSystem");
    }

}
