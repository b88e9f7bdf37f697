/*
 * Registers a new ChatSystem as the module named ChatSystem.
 */
package com.d2.serv.game.ChatModule;

import com.d2.serv.game.Kernel.KernelPublic.IModuleCreator;

public class Main extends IModuleCreator {
    public Main() {
        RegisterModule(new ChatSystem(), "ChatSystem");
    }
}
