/*
 * Declares lifecycle methods on top of IModule: both setup methods take the kernel, and all three,
 * including Destroy, return booleans.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

public interface ITurnCardSystem extends IModule  
{
	public boolean Initialize( final IKernel pKernel );
	
	public boolean ThreadInitialize( final IKernel pKernel );
	
	public boolean Destroy();
}
