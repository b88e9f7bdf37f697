/*
 * Task rule with no task hooks of its own. Create builds it, and the constructor stores the
 * kernel, this instance and the script module in static fields. Its lifecycle methods do nothing
 * and return false.
 */
package com.d2.serv.game.TaskModule.TaskRule;

import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;

public class RookieLeadRule extends TaskRule
{
	static IKernel m_Kernel = null;
	public static RookieLeadRule m_This = null;
	static IJsScriptSystem m_JsScriptSystem;
	
	@Override
	public boolean Initialize(IKernel pKernel)
	{
		m_Kernel = pKernel;
		m_This = this;
		m_name = "CommandRule";
		m_JsScriptSystem = (IJsScriptSystem)pKernel.FindModule("JsScriptSystem");
		return false;
	}

	@Override
	public boolean ThreadInitialize(IKernel pKernel)
	{			
		return false;
	}

	@Override
	public boolean Destroy()
	{
		return false;
	}
	
	public static TaskRule Create(IKernel pKernel)
	{
		return new RookieLeadRule(pKernel);
	}

	RookieLeadRule(IKernel pKernel)
	{
		Initialize(pKernel);
	}
}
