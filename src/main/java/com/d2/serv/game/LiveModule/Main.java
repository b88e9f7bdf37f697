/*
 * Registers the state, HP/MP ratio and wait modules with the module loader, each under its name
 * string.
 */
package com.d2.serv.game.LiveModule;

import com.d2.serv.game.Kernel.KernelPublic.IModuleCreator;

public class                    Main                extends IModuleCreator {
    
    public  Main() {
        this.RegisterModule(new StateSystem(), "StateSystem");
        this.RegisterModule(new LiftSystem(), "LiftSystem");
        this.RegisterModule(new AsynSystem(), "AsynSystem");
    }
}
