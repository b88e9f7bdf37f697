/*
 * Registers a new GmSystem module under the name "GmSystem".
 */
package com.d2.serv.game.GmModule;

import com.d2.serv.game.Kernel.KernelPublic.IModuleCreator;

public class Main extends IModuleCreator
{
    public Main()
    {
        RegisterModule(new GmSystem(), "GmSystem");
    }
}
