/*
 * Runs a daily dice-throw allowance whose rolls are resolved by the UseDice.js script. The throw
 * and refill handlers first call FlushDiceTime, which on a new day restores the throw count to
 * m_PerDayThrowDiceCnt and zeroes the refill counter. A throw rolls six values, hands them to the
 * script, then spends one throw; a refill spends type-2 capital and restores the full daily count.
 * Per-thread argument arrays are reused across calls instead of being allocated each time.
 */
package com.d2.serv.game.RoleModule;

import com.d2.serv.game.Interface.IAsynSystem;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IDiceSystem;
import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Interface.ITeamSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PropertyIndex;

import java.util.ArrayList;

public class DiceSystem implements IDiceSystem
{
	static IKernel m_Kernel = null;
	static DiceSystem m_This = null;
	static IJsScriptSystem m_JsScriptSystem = null;
	static IAsynSystem m_AsynSystem = null;
	static ITeamSystem m_TeamSystem = null;
	static ICapitalSystem m_CapitalSystem = null;
	
	/**
	 * One reusable script-argument array per thread for the roll and the buffer-clear calls; each
	 * call overwrites every slot before running the script.
	 */
	static ThreadLocal<Object[]> m_CheckLocalParameters= new ThreadLocal<>();
	static ThreadLocal<Object[]> m_ClearBufferLocalParameters= new ThreadLocal<>();
	
	public static int m_FillDiceTimes_Capital = 8;//使用钻石恢复次数的花费
	/**
	 * Throws granted on each new day and on each paid refill; a refill sets the count to this
	 * value rather than adding to it.
	 */
	public static int m_PerDayThrowDiceCnt = 8;
	
    @Override
    public boolean Initialize(IKernel kernel)
    {
    	m_Kernel = kernel;
    	m_This = this;
    	m_JsScriptSystem = (IJsScriptSystem)m_Kernel.FindModule("JsScriptSystem");
    	m_AsynSystem = (IAsynSystem)m_Kernel.FindModule("AsynSystem");
    	m_TeamSystem = (ITeamSystem)m_Kernel.FindModule("TeamSystem");
    	m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
    	
        return false;
    }
    
    @Override
    public boolean ThreadInitialize(IKernel kernel)
    {
    	m_Kernel.AddCustom(507, 3, this.getClass(),"OnCustomUseDice");
    	m_Kernel.AddCustom(508, 3, this.getClass(),"OnCustomFillDiceTimes");
    	m_Kernel.AddCustom(509, 3, this.getClass(),"OnCustomClearDiceBuffer");
    	
    	m_Kernel.AddCallBack("Player", "OnLoadAfter",3,this.getClass(),"OnPlayerLoadAfter");
    	
    	if (!LoadResource())
    		m_Kernel.Trace("DiceSystem LoadResource fail");
    	
        return false;
    }
    
    @Override
    public boolean Destroy()
    {
        return false;
    }
    
    private void FlushDiceTime(FIXEDNESSID self)
    {
    	int zerotime = m_Kernel.QueryInt(self, PropertyIndex.DiceFlushTime);
    	int nowzerotime = LogicTool.GetTaday(m_Kernel);
    	// Any stored stamp that differs from today's start triggers the reset, so it runs at most
    	// once per day per player.
    	if (nowzerotime != zerotime)
    	{
    		m_Kernel.SetInt(self, PropertyIndex.DiceFillResetCnt, 0);
    		m_Kernel.SetInt(self, PropertyIndex.DiceCurCnt, m_PerDayThrowDiceCnt);
    		m_Kernel.SetInt(self, PropertyIndex.DiceFlushTime, nowzerotime);
    	}
    }

    public static int OnPlayerLoadAfter(FIXEDNESSID self,FIXEDNESSID send,VarList args)
    {
    	m_This.FlushDiceTime(self);
    	return 1;
    }
    
    private boolean CanUseDice(FIXEDNESSID self)
    {
		if (m_AsynSystem.IsWait(self))
		{
			// 玩家游戏世界正在等待其他数据处理
			return false;
		}
		
		// Players in a team cannot throw, and the request is dropped silently like the other
		// refusals here.
		if (m_TeamSystem.IsInTeam(self))
		{
			return false;
		}
		
		int DiceCurCnt = m_Kernel.QueryInt(self, PropertyIndex.DiceCurCnt);
		if (DiceCurCnt <= 0)
		{
			return false;
		}
		
		return true;
    }
    
    //掷骰子，并交给脚本处理掷骰子的结果
    private boolean UseDice(FIXEDNESSID self)
    {
		// Six independent rolls, each from LogicTool.RandInt(1, 6), are passed to the script as
		// one list.
		ArrayList<Integer> ItemList = new ArrayList<Integer>();
		for (int i = 0; i < 6; ++i)
		{
			int Point = LogicTool.RandInt(1, 6);
			ItemList.add(Point);
		}

		Object[] obj = m_CheckLocalParameters.get();
		if (obj == null)
		{
			obj = new Object[3];
			m_CheckLocalParameters.set(obj);
		}
		obj[0] = m_JsScriptSystem;
		obj[1] = self;
		obj[2] = ItemList;
		
		// UseDiceMain receives the script system, the player and the roll list as its three
		// arguments.
		m_Kernel.JsRunFun("player/UseDice.js","UseDiceMain",obj);
		// The list is cleared right after the script returns, so the script must copy any values
		// it needs to keep.
		ItemList.clear();
		return true;
    }
    
    public static int OnCustomUseDice(FIXEDNESSID self,FIXEDNESSID send,VarList args)
    {
    	m_This.FlushDiceTime(self);
    	if (!m_This.CanUseDice(self))
    		return 1;
    	
    	// UseDice always returns true, so every throw that passes CanUseDice costs one throw
    	// count.
    	if (m_This.UseDice(self))
			m_Kernel.IncInt(self, PropertyIndex.DiceCurCnt, -1);
    	
    	return 1;
    }
    
    //充值掷骰子次数
    private boolean CanFillDiceTimes(FIXEDNESSID self, int CapitalType)
    {
		// Only capital type 2 may pay for a refill; other types are ignored without a message.
		if (CapitalType != 2)
			return false;
		
		if (m_CapitalSystem.CanDecCapital(self, CapitalType, m_FillDiceTimes_Capital, 109) < m_FillDiceTimes_Capital)
		{
			return false;
		}
    	
    	return true;
    }
    
    private boolean FillDiceTimes(FIXEDNESSID self, int CapitalType)
    {
    	m_CapitalSystem.DecCapital(self, CapitalType, m_FillDiceTimes_Capital, 109, "");
    	// Example: with 3 throws left, a refill costs 8 and sets the count to 8, not 11.
    	m_Kernel.SetInt(self, PropertyIndex.DiceCurCnt, m_PerDayThrowDiceCnt);
    	return true;
    }
    
    public static int OnCustomFillDiceTimes(FIXEDNESSID self,FIXEDNESSID send,VarList args)
    {
    	m_This.FlushDiceTime(self);
    	// The request must carry exactly one argument, the capital type.
    	if (args.Size() != 1)
    		return 1;
    	
    	int CapitalType = args.IntValue(0);
    	if (!m_This.CanFillDiceTimes(self, CapitalType))
    		return 1;
    	
    	m_This.FillDiceTimes(self, CapitalType);
    	return 1;
    }
    
    public static int OnCustomClearDiceBuffer(FIXEDNESSID self,FIXEDNESSID send,VarList args)
    {
		Object[] obj = m_ClearBufferLocalParameters.get();
		if (obj == null)
		{
			obj = new Object[2];
			m_ClearBufferLocalParameters.set(obj);
		}
		obj[0] = m_JsScriptSystem;
		obj[1] = self;

		// Buffer clearing is left entirely to the ClearDiceBuffer script function; no counts
		// change here.
		m_Kernel.JsRunFun("player/UseDice.js","ClearDiceBuffer",obj);
		return 1;
    }
    
    boolean LoadResource()
    {
    	return true;
    }
}
