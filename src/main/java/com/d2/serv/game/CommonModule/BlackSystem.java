/*
 * On each game-world load, runs a script function that fills a list with names and adds each one
 * to the kernel's black-name list; ThreadInitialize hooks this handler to the GameWorld OnLoad
 * callback.
 */
package com.d2.serv.game.CommonModule;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.VarList;

public class BlackSystem implements IModule {
	static IKernel m_Kernel;
	/**
	 * One-slot argument array kept per thread and reused on each call to the script.
	 */
	static ThreadLocal<Object[]> m_LocalParameters = new ThreadLocal<Object[]>();

	@Override
	public boolean Initialize(IKernel kernel) {
		m_Kernel = kernel;
		return true;
	}

	@Override
	public boolean ThreadInitialize(IKernel kernel) {
		m_Kernel.AddCallBack("GameWorld", "OnLoad", 3, getClass(), "OnGameWorldLoad");

		return false;
	}

	@Override
	public boolean Destroy() {
		return false;
	}

	public static int OnGameWorldLoad(FIXEDNESSID self, FIXEDNESSID player, VarList args) {
		Object[] obj = m_LocalParameters.get();
		if (obj == null) {
			obj = new Object[1];
			m_LocalParameters.set(obj);
		}

		VarList var = new VarList();
		// The script fills var; each string in it is added as a black name, and an empty var adds
		// nothing.
		obj[0] = var;
		m_Kernel.JsRunFun("black/blackname.js", "GetBlackName", obj);
		if (var.Size() > 0)
			for (int i = 0; i < var.Size(); i++)
				m_Kernel.AddBlackName(var.StringValue(i));
		return 1;
	}
};
