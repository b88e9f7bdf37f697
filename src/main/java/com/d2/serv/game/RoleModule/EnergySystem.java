/*
 * Manages player energy: a daily free top-up, spending, and purchase with capital under a daily
 * cap. TestAddEnergyTime applies the top-up the first time energy is touched on a new day, so the
 * checks and handlers call it before reading Energy. On load the maximum is forced to 200 and any
 * excess is cut back. Purchases are tracked in IncEnergyCount and limited by m_AddMaxCnt from
 * LevelExp.ini, and the counter is reset with each daily top-up.
 */
package com.d2.serv.game.RoleModule;

import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IEnergySystem;
import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PropertyIndex;

public class EnergySystem implements IEnergySystem
{
	static IKernel m_Kernel;
	static EnergySystem m_This;
	static IJsScriptSystem m_JsScriptSystem;
	static ICapitalSystem m_CapitalSystem;
	static ThreadLocal<Object[]> m_LocalParameters= new ThreadLocal<>();

	/**
	 * Daily limit on purchased energy points, loaded from addmaxenergy; while it is 0, any
	 * non-negative purchase count blocks purchases and energy items.
	 */
	static int m_AddMaxCnt = 0;
	
    @Override
    public boolean Initialize(IKernel kernel)
    {
    	m_Kernel = kernel;
    	m_JsScriptSystem = (IJsScriptSystem)m_Kernel.FindModule("JsScriptSystem");
    	m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
    	m_This = this;
    	LoadResource();
        return false;
    }
    
    @Override
    public boolean ThreadInitialize(IKernel kernel)
    {
    	m_Kernel.AddCallBack("Player","OnLoadAfter",3,this.getClass(),"OnPlayerLoadAfter");
    	m_Kernel.AddCustom(12, 3, this.getClass(),"OnCustomEnergyFull");
    	m_Kernel.AddCustom(15, 3, this.getClass(),"OnCustomEnergyOpen");
        return false;
    }
    
    @Override
    public boolean Destroy()
    {
        return false;
    }
    
    //测试是否要加每日体力
    public void TestAddEnergyTime(FIXEDNESSID self){
		//加能量
		int today_z = LogicTool.GetTaday(m_Kernel);
		int time = m_Kernel.QueryInt(self, PropertyIndex.EnergyTime);
		// The top-up is capped at the headroom: at 150 of 200 energy a VIP gets min(130, 50) = 50.
		if (time != today_z)
		{
			//日期属性不同，说明已经过了一天
			int energy = m_Kernel.QueryInt(self, PropertyIndex.Energy);
			int maxenergy = m_Kernel.QueryInt(self, PropertyIndex.MaxEnergy);
			int canInc = maxenergy - energy;
			
			int addEnergy = 100;
			if (m_Kernel.QueryInt(self, PropertyIndex.IsVip) > 0)
			{
				//VIP每天额外涨30体力
				addEnergy += 30;
			}
			
			// When energy is already at or above the maximum nothing is added, but the date is
			// still stamped, so that day's top-up is used up.
			if (canInc > 0)
			{
				if (addEnergy > canInc)
				{
					m_Kernel.IncInt(self, PropertyIndex.Energy, canInc);
				}
				else
				{
					m_Kernel.IncInt(self, PropertyIndex.Energy, addEnergy);
				}
			}
			
			// Stamping the day also zeroes the purchase counter, so the purchase limit is per day.
			m_Kernel.SetInt(self, PropertyIndex.EnergyTime, today_z);
			m_Kernel.SetInt(self, PropertyIndex.IncEnergyCount, 0);
		}
    }
    
    //玩家再线
    public static int OnPlayerLoadAfter(FIXEDNESSID self,FIXEDNESSID send,VarList args){
    	//最大体力
    	int maxenergy = 200;
    	// Max energy is overwritten with 200 on every load, whatever was stored.
    	m_Kernel.SetInt(self, PropertyIndex.MaxEnergy, maxenergy);
		if (m_Kernel.QueryInt(self, PropertyIndex.Energy) > maxenergy)
		{
			//体力溢出，把体力设置成最大值
			m_Kernel.SetInt(self, PropertyIndex.Energy, maxenergy);
		}
		
		//测试加体力
		m_This.TestAddEnergyTime(self);
    	return 1;
    }
    
    //测试体力是否够
	public boolean CanDecEnergy(FIXEDNESSID player,int decenergy){
		//测试加体力
		m_This.TestAddEnergyTime(player);
		
		int energy = m_Kernel.QueryInt(player, PropertyIndex.Energy);
		// Zero energy fails even for a cost of 0.
		if (energy <= 0 || energy < decenergy)
		{
			return false;
		}
		
		return true;
	}
	
    //测试是否能增加体力
	public int CanIncEnergy(FIXEDNESSID player){
		//测试加体力
		m_This.TestAddEnergyTime(player);
		int energy = m_Kernel.QueryInt(player, PropertyIndex.Energy);
		int maxenergy = m_Kernel.QueryInt(player, PropertyIndex.MaxEnergy);
		int canInc = maxenergy - energy;
		// Returns 0 rather than a negative value when energy exceeds the maximum.
		if (canInc <= 0)
			return 0;

		return canInc;
	}

	//扣除体力
	public boolean DecEnergy(FIXEDNESSID player,int decenergy){
	    if (!CanDecEnergy(player, decenergy))
	    	return false;
	    
	    m_Kernel.IncInt(player, PropertyIndex.Energy, -1 * decenergy);
		return true;
	}
	
	public boolean IncEnrgy(FIXEDNESSID player,int addenergy){
		int add = CanIncEnergy(player);
		if (add < 0)
			return false;
		
		// The amount is clipped to the headroom, so at full energy the call adds 0 and still
		// returns true.
		if (addenergy > add)
			addenergy = add;
		
		m_Kernel.IncInt(player, PropertyIndex.Energy, addenergy);
		return true;
	}
	
	public boolean CanUseEnergyItem(FIXEDNESSID self,int addenergy){
		//测试加体力
		m_This.TestAddEnergyTime(self);
		
		int cnt = m_Kernel.QueryInt(self, PropertyIndex.IncEnergyCount);
		if (cnt >= m_AddMaxCnt)
			return false;
		
		// Example: with a limit of 100 and 80 already bought, adding 30 is refused because only 20
		// remain.
		if (addenergy > m_AddMaxCnt-cnt)
			return false;
		
		return true;
	}
	
	//加体力，刷新最大体力
	public static int OnCustomEnergyOpen(FIXEDNESSID self,FIXEDNESSID send,VarList var){
		//测试加体力
		m_This.TestAddEnergyTime(self);
		return 1;
	}
	
	//扩充体力，把体力补全
	public static int OnCustomEnergyFull(FIXEDNESSID self,FIXEDNESSID send,VarList var){
		// Argument 0 is the capital type, 2 or 3, and argument 1 the energy amount; one unit of
		// capital buys one point.
		int needtype = var.IntValue(0);
		int value = var.IntValue(1);
		if (needtype != 2 && needtype != 3)
			return 1;
		
		if (value <= 0)
			return 1;
		
		//可涨值
		int caninc = m_This.CanIncEnergy(self);
		// The purchase must fit entirely in the current headroom; it is refused, not clipped.
		if (value > caninc)
			//配购的体力大于可涨值
			return 1;
		
		//测试加体力
		m_This.TestAddEnergyTime(self);
		
		int cnt = m_Kernel.QueryInt(self, PropertyIndex.IncEnergyCount);
		if (cnt >= m_AddMaxCnt)
			//该角色次数到头
			return 1;
		
		if (value > m_AddMaxCnt-cnt)
			//购买额度大于可购买额度
			return 1;
		
		int needValue = value;
		// Only the shortfall case tells the player; the earlier refusals return silently.
		if (m_CapitalSystem.CanDecCapital(self, needtype, needValue, 51) < needValue)
		{
			m_Kernel.SysInfo(self, 2, "FeedBack_Common_128",null);//你的钱不够
			return 1;
		}
		
		String note = "button energy +" + value;
		m_CapitalSystem.DecCapital(self, needtype, needValue, 51, note);
		m_This.IncEnrgy(self, value);
		// The counter grows by the energy bought, not by one, so m_AddMaxCnt limits points per day
		// rather than the number of purchases.
		m_Kernel.IncInt(self, PropertyIndex.IncEnergyCount, value);
		
		// The feedback message gets the cost, the currency name key built from the type, and the
		// energy gained.
		VarList send_money = new VarList();
		send_money.AddInt(needValue);
		send_money.AddString("Common_Money" + needtype);
		send_money.AddInt(value);
	    m_Kernel.SysInfo(self, 2, "FeedBack_Common_133", send_money);
		return 1;
	}
	
    boolean LoadResource()
    {
    	String workpath = m_Kernel.GetWorkPath();
    	String exppath = workpath + "/Resource/role/LevelExp.ini";
		Ini expini = new Ini(exppath);
		if (!expini.LoadIniFile())
		{
			m_Kernel.Trace("LvelExp.ini not find!");
			return false;
		}
		
		int maxlevelindex = expini.FindSection("role");
		if (maxlevelindex == -1)
		{
			m_Kernel.Trace("not find maxlevel!");
			return false;
		}
		// A missing key gives 0 and a non-positive value is only traced; the method still returns
		// true, and Initialize ignores its result.
		m_AddMaxCnt = Integer.valueOf(expini.GetKeyValue(maxlevelindex, "addmaxenergy", "0"));
		if (m_AddMaxCnt <= 0)
		{
			m_Kernel.Trace("addmaxenergy<=0?");
		}
		return true;
    }
}
