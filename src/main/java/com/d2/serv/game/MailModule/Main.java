/*
 * Registers the mail module with the module loader under the name MailSystem.
 */
package com.d2.serv.game.MailModule;

import com.d2.serv.game.Kernel.KernelPublic.IModuleCreator;

public class Main extends IModuleCreator {

    public Main() {
        this.RegisterModule(new MailSystem(), "MailSystem");
    }
}
