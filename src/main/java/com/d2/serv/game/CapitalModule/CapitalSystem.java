/*
 * Keeps each player's four currency balances, types 0 to 3, in integer properties read and written
 * through the kernel, each capped at 100,000,000. The CanInc and CanDec checks work out how much
 * of a requested change fits. IncCapital and DecCapital then apply that amount, write a player log
 * entry and refresh the capital ranking. Initialize must run first, because it stores the kernel
 * and the looked-up modules in static fields that every other method uses. Decreases also update
 * spending totals and send a kernel command.
 */
package com.d2.serv.game.CapitalModule;

import com.d2.serv.game.Interface.IAdultSystem;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IFindFriendSystem;
import com.d2.serv.game.Interface.ITopSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PropertyIndex;

//货币管理
public class CapitalSystem implements ICapitalSystem
{

	static IKernel m_Kernel;
	static IAdultSystem m_AdultSystem;
	static ITopSystem m_TopSystem;
	static IFindFriendSystem m_FindFriendSystem;

	@Override
	public boolean Initialize(IKernel kernel)
	{
		m_Kernel = kernel;
		m_AdultSystem = (IAdultSystem) m_Kernel.FindModule("AdultSystem");
		m_TopSystem = (ITopSystem) m_Kernel.FindModule("TopSystem");
		m_FindFriendSystem = (IFindFriendSystem) m_Kernel.FindModule("FindFriendSystem");
		return true;
	}

	@Override
	public boolean ThreadInitialize(IKernel kernel)
	{
		return true;
	}

	@Override
	public boolean Destroy()
	{
		return false;
	}

	@Override
	public int CanIncCapital(FIXEDNESSID self, int capitaltype, int value, int reason)
	{
		// Zero or negative requests and types outside 0 to 3 yield 0, which IncCapital treats as
		// nothing to add.
		if (value <= 0)
		{
			return 0;
		}
		if (capitaltype < 0 || capitaltype > 3)
		{
			return 0;
		}

		// For type 0 with reason 21 or 54, a CapMul between 1 and 300 adds that percentage: value
		// 100 with CapMul 50 becomes 100 + 5000/100 = 150.
		if ((reason == 21 || reason == 54) && capitaltype == 0)
		{
			// 判断是不是加成获得的
			int add_mul = m_Kernel.QueryInt(self, PropertyIndex.CapMul);
			if (add_mul > 0 && add_mul <= 300)
			{
				value += (value * add_mul) / 100;
			}
		}

		int cur_capital = this.GetPlayerCapital(self, capitaltype);
		// A balance already at or above the cap accepts nothing.
		if (cur_capital >= 100000000)
		{
			return 0;
		}

		// 不能为负数
		int new_value = cur_capital + value;// 新的值
		if (new_value < 0)
		{
			return 0;
		}
		// Clamps to the room that is left: a balance of 99,999,950 plus 100 gives 100,000,050, so
		// 100 - 50 = 50 is returned.
		if (new_value > 100000000)
		{
			return value - (new_value - 100000000);
		}

		return value;
	}

	@Override
	public int CanDecCapital(FIXEDNESSID self, int capitaltype, int value, int reason)
	{
		if (value <= 0)
		{
			return 0;
		}
		if (capitaltype < 0 || capitaltype > 3)
		{
			return 0;
		}

		int cur_value = this.GetPlayerCapital(self, capitaltype);
		// A request larger than the balance returns the whole balance, e.g. 30 against 20 gives
		// 20, so a decrease empties the balance rather than failing.
		if (value > cur_value)
		{
			return cur_value;
		}
		return value;
	}

	@Override
	public int IncCapital(FIXEDNESSID self, int capitaltype, int value, int reason, String note)
	{
		return this.IncCapital(self, capitaltype, value, reason, "", note);
	}

	@Override
	public int IncCapital(FIXEDNESSID self, int capitaltype, int value, int reason, String key, String note)
	{
		int canInc = this.CanIncCapital(self, capitaltype, value, reason);

		if (canInc <= 0)
		{
			return 0;
		}

		// 防沉迷收益倍率
		if (capitaltype == 0)
		{
			// Apart from the listed reasons, type 0 income is multiplied by the adult-system
			// multiplier after the cap check, so the product is checked against the cap again
			// below.
			if (reason != 33 && reason != 90 && reason != 91 && reason != 60 && reason != 49 && reason != 112)
			{
				canInc *= m_AdultSystem.QueryAdultIncomeMul(self);
			}
		}

		int new_capital = canInc + this.GetPlayerCapital(self, capitaltype);
		// If the multiplied amount would pass the cap, nothing is applied and 0 is returned.
		if (new_capital > 100000000)
		{
			return 0;
		}
		this.SetPlayerCapital(self, capitaltype, new_capital);
		// Re-reads the property so the log and ranking use the value the kernel stored.
		int cur_capital = this.GetPlayerCapital(self, capitaltype);
		note = "Inc capital [type:" + capitaltype + ",value:" + value + "], [curvalue:" + cur_capital + "]--[" + note + "]";

		int level = m_Kernel.QueryInt(self, PropertyIndex.Level);

		int logtype = 1;
		// Type 0 logs under type 800; all other types use 1.
		switch (capitaltype)
		{
			case 0:
				logtype = 800;
				break;
		}

		m_Kernel.SavePlayerLog(self, logtype, String.valueOf(reason), String.valueOf(level), key, String.valueOf(capitaltype), String.valueOf(value), note);

		// 刷新排行榜
		m_TopSystem.RefrshTopCapital(self, capitaltype, cur_capital);

		return canInc;
	}

	@Override
	public int DecCapital(FIXEDNESSID self, int capitaltype, int value, int reason, String note)
	{
		return this.DecCapital(self, capitaltype, value, reason, "", note);
	}

	@Override
	public int DecCapital(FIXEDNESSID self, int capitaltype, int value, int reason, String key, String note)
	{
		int can_dec = this.CanDecCapital(self, capitaltype, value, reason);

		if (can_dec <= 0)
		{
			return 0;
		}
		// 不能为负数
		int cur_value = this.GetPlayerCapital(self, capitaltype);
		int new_value = cur_value - can_dec;
		if (new_value < 0)
		{
			return 0;
		}

		this.SetPlayerCapital(self, capitaltype, new_value);
		int cur_capital = this.GetPlayerCapital(self, capitaltype);

		// Cost accounting and the command use the amount actually taken, which can be less than
		// the requested value when the balance was short.
		this.CostCapital(self, capitaltype, can_dec, reason);

		note = "Dec capital [type:" + capitaltype + ",value:" + value + "], [curvalue:" + cur_capital + "]--[" + note + "]";

		int level = m_Kernel.QueryInt(self, PropertyIndex.Level);
		int logtype = 1;

		switch (capitaltype)
		{
			case 0:
				logtype = 800;
				break;

		}

		// Decreases log the negated requested value, so they read as negative amounts.
		m_Kernel.SavePlayerLog(self, logtype, String.valueOf(reason), String.valueOf(level), key, String.valueOf(capitaltype), String.valueOf(-1 * value), note);

		// 刷新排行榜
		m_TopSystem.RefrshTopCapital(self, capitaltype, cur_capital);

		// 钻石的消耗处理
		if (capitaltype == 2)
		{
			// 交友系统的红颜值处理
			if ((reason != 89 && reason != 81) && reason != 27)
			{
				// For type 2, except reasons 89, 81 and 27, the amount taken is added to
				// TotalConsume and passed to the find-friend module, and the new total goes to
				// ranking 21.
				m_Kernel.IncInt(self, PropertyIndex.TotalConsume, can_dec);
				int cur_consume = m_Kernel.QueryInt(self, PropertyIndex.TotalConsume);

				m_FindFriendSystem.DecMoney(self, can_dec);

				// 消费钻石排行榜
				m_TopSystem.RefrshIncTop(self, 21, cur_consume);
			}
		}
		return can_dec;
	}

	@Override
	public int GetPlayerCapital(FIXEDNESSID self, int capitaltype)
	{
		if (capitaltype < 0 || capitaltype > 3)
			return 0;

		int propindex = this.GetCapitalPropIndex(capitaltype);
		if (propindex == -1)
		{
			return 0;
		}
		return m_Kernel.QueryInt(self, propindex);
	}

	private boolean SetPlayerCapital(FIXEDNESSID self, int capitaltype, int value)
	{
		if (capitaltype < 0 || capitaltype > 3)
			return false;

		int propindex = this.GetCapitalPropIndex(capitaltype);
		if (propindex == -1)
		{
			return false;
		}

		return m_Kernel.SetInt(self, propindex, value);
	}

	/**
	 * Returns -1 for any type outside 0 to 3; the getter and setter check for it before touching
	 * the kernel.
	 */
	int GetCapitalPropIndex(int type)
	{
		switch (type)
		{
			case 0:
				return PropertyIndex.CapitalType0;
			case 1:
				return PropertyIndex.CapitalType1;
			case 2:
				return PropertyIndex.CapitalType2;
			case 3:
				return PropertyIndex.CapitalType3;
		}
		return -1;
	}

	// 货币消耗处理
	private void CostCapital(FIXEDNESSID master, int type, int value, int reason)
	{
		// These reasons skip both the spending totals and the command.
		if (reason == 27 || reason == 32 || reason == 89 || 120 == reason || reason == 112)
		{
			return;
		}

		this.SetPlayerCostCapital(master, type, value);

		VarList var = new VarList();
		// Command 261 receives 2, the currency type and the reason, in that order.
		var.AddInt(2);
		var.AddInt(type);
		var.AddInt(reason);
		m_Kernel.Command(master, 261, var);
	}

	// 统计已消耗的货币
	private boolean SetPlayerCostCapital(FIXEDNESSID master, int type, int value)
	{
		// Only types 0 and 2 keep spending totals; other types change nothing, yet the method
		// still returns true.
		if (type == 0)
		{
			m_Kernel.IncInt(master, PropertyIndex.CostCapital0, value);
		}
		else if (type == 2)
		{
			m_Kernel.IncInt(master, PropertyIndex.CostCapital2, value);
		}
		
		return true;
	}

}
