/*
 * Registers the NPC refresh and NPC base modules with the module loader, each under its name.
 */
package com.d2.serv.game.NpcModule;

import com.d2.serv.game.Kernel.KernelPublic.IModuleCreator;

public class                Main                extends IModuleCreator {
    
    public  Main() {
        this.RegisterModule(new RefreshNpcSystem()  , "RefreshNpcSystem");
        this.RegisterModule(new NpcBaseSystem()     , "NpcBaseSystem");
    }
}
