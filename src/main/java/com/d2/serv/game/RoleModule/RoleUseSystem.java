/*
 * Keeps HP and MP reserve pools for each player and spends them on the player's current HP and MP.
 * Reserve capacity is set to 9000 plus 1000 per level on first login and on each level-up. Players
 * buy reserve with capital through the custom message handled in OnCustomBuy. After fight-end
 * commands 10 and 12, outside toll-gate scenes, the reserves are poured into current HP and MP.
 * All per-player state lives in properties read and written through the kernel; the static fields
 * hold only the kernel, the instance and the looked-up modules.
 */
package com.d2.serv.game.RoleModule;

import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IRoleUseSystem;
import com.d2.serv.game.Interface.ITollGateSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PropertyIndex;

public class RoleUseSystem implements IRoleUseSystem
{

	static IKernel m_Kernel = null;
	static RoleUseSystem m_This = null;
	static IContainerSystem m_ContainerSystem = null;
	static ITollGateSystem m_TollGateSystem = null;
	static ICapitalSystem m_CapitalSystem = null;

	public boolean Initialize(IKernel kernel)
	{
		m_Kernel = kernel;
		m_This = this;

		m_ContainerSystem = (IContainerSystem) m_Kernel.FindModule("ContainerSystem");
		m_TollGateSystem = (ITollGateSystem) m_Kernel.FindModule("TollGateSystem");
		m_CapitalSystem = (ICapitalSystem) m_Kernel.FindModule("CapitalSystem");
		return false;
	}

	public boolean ThreadInitialize(IKernel kernel)
	{
		// 角色开始登陆事件
		m_Kernel.AddCallBack("Player", "OnFirstLogin", 5, this.getClass(), "OnFirstLogin");

		// 角色升级事件
		m_Kernel.AddCommand("Player", 1, 3, this.getClass(), "OnCommandLevelUp");
		// 自定义处理
		m_Kernel.AddCustom(13, 3, this.getClass(), "OnCustomBuy");
		// 战斗结束时用储备回复HP和MP
		m_Kernel.AddCommand("Player", 10, 5, this.getClass(), "OnCommandFightEnd");
		// Both fight-end commands share the same handler.
		m_Kernel.AddCommand("Player", 12, 5, this.getClass(), "OnCommandFightEnd");
		return false;
	}

	public boolean Destroy()
	{
		return false;
	}

	public static int OnFirstLogin(FIXEDNESSID self, FIXEDNESSID target, VarList args)
	{
		// 第一次登陆刷新
		m_This.RefreshExtendMax(self);
		return 1;
	}

	public static int OnCommandLevelUp(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		// 升级刷新储备最大额度
		m_This.RefreshExtendMax(self);
		return 1;
	}

	public static int OnCommandFightEnd(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		// No refill happens inside toll-gate scenes.
		if (m_TollGateSystem.IsInTollGateScene(self))
		{
			return 1;
		}

		m_This.UseHPContainer(self);
		m_This.UseMPContainer(self);
		return 1;
	}

	public static int OnCustomBuy(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		int capitalType = args.IntValue(0);

		// Only capital types 2 and 3 are accepted.
		if (capitalType != 3 && capitalType != 2)
		{
			return 1;
		}

		// Each unit of addHP or addMP buys 1000 reserve points, -1 means fill that pool to its
		// maximum, and 0 means that pool is not bought.
		int addHP = args.IntValue(1);
		int addMP = args.IntValue(2);

		if (addHP == 0 && addMP == 0)
		{
			return 1;
		}

		int maxHP = m_Kernel.QueryInt(self, PropertyIndex.HPContainerMax);
		int maxMP = m_Kernel.QueryInt(self, PropertyIndex.MPContainerMax);
		int curHP = m_Kernel.QueryInt(self, PropertyIndex.HPContainerValue);
		int curMP = m_Kernel.QueryInt(self, PropertyIndex.MPContainerValue);

		boolean h = false;
		boolean m = false;

		// A pool is bought only when it is requested and not already full; if neither pool
		// qualifies, nothing is charged.
		if ((addHP != 0) && (maxHP - curHP > 0))
		{
			h = true;
		}

		if ((addMP != 0) && (maxMP - curMP > 0))
		{
			m = true;
		}

		if (!h && !m)
		{
			return 1;
		}

		long capitalTotal = 0;
		int hpcapital = 0;
		if (h)
		{
			if (addHP > 0)
			{
				capitalTotal += addHP;
			}
			else if (addHP == -1)
			{
				// Filling costs one capital per started 1000 missing points. With a max of 19000
				// and a current value of 4500, 14500 points are missing, giving (14500 - 1) / 1000
				// + 1 = 15.
				capitalTotal += (maxHP - curHP - 1) / 1000 + 1;
				// hpcapital holds only the HP fill cost and stays 0 for a fixed-amount purchase;
				// it is passed negated, as a string, to DecCapital.
				hpcapital = (int) capitalTotal;
			}
		}

		if (m)
		{
			if (addMP > 0)
			{
				capitalTotal += addMP;
			}
			else if (addMP == -1)
			{
				capitalTotal += (maxMP - curMP - 1) / 1000 + 1;
			}
		}

		// VIP打八折
		if (m_Kernel.QueryInt(self, PropertyIndex.IsVip) > 0)
		{
			// The VIP price is 80 percent, rounded down: 15 becomes 12.
			capitalTotal = capitalTotal * 8 / 10;
		}

		// A VIP buying one unit gets 1 * 8 / 10 = 0, so any total at or below zero is raised to a
		// charge of 1.
		if (capitalTotal <= 0)
		{
			capitalTotal = 1;
		}

		int needCapital = (int) Math.min(capitalTotal, (long) Integer.MAX_VALUE);

		VarList vars = new VarList();
		vars.AddString("extend_sysinfo_100");
		vars.AddInt(needCapital); // 提示所需要的数量
		vars.AddInt(capitalType); // 提示所需资金类型

		// Refuses when the total does not fit in an int or when the capital system reports less
		// than the price. The notice carries the needed amount and capital type, and nothing is
		// deducted.
		if (capitalTotal > needCapital
				|| m_CapitalSystem.CanDecCapital(self, capitalType, needCapital, 72) < needCapital)
		{// 资源不够
			m_Kernel.SysInfo(self, 1, "Capital_NOT", vars);
			return 1;
		}

		m_CapitalSystem.DecCapital(self, capitalType, needCapital, 72, String.valueOf(-1 * hpcapital), "");

		if (h)
		{
			if (addHP > 0)
			{
				// The long product keeps the cap check free of int overflow. A purchase that
				// reaches or passes the maximum sets the pool to the maximum instead of adding.
				if (((curHP + (long) addHP * 1000) >= maxHP))
				{
					m_Kernel.SetInt(self, PropertyIndex.HPContainerValue, maxHP);
				}
				else
				{
					m_Kernel.IncInt(self, PropertyIndex.HPContainerValue, addHP * 1000);
				}
			}
			else if (addHP == -1)
			{
				m_Kernel.SetInt(self, PropertyIndex.HPContainerValue, maxHP);
			}
		}

		if (m)
		{
			if (addMP > 0)
			{
				if (((curMP + (long) addMP * 1000) >= maxMP))
				{
					m_Kernel.SetInt(self, PropertyIndex.MPContainerValue, maxMP);
				}
				else
				{
					m_Kernel.IncInt(self, PropertyIndex.MPContainerValue, addMP * 1000);
				}
			}
			else if (addMP == -1)
			{
				m_Kernel.SetInt(self, PropertyIndex.MPContainerValue, maxMP);
			}
		}

		// After a successful purchase, command 71 is sent to the player with the value 2118.
		VarList TaskMsg = new VarList();
		TaskMsg.AddInt(2118);
		m_Kernel.Command(self, 71, TaskMsg);

		return 1;
	}

	// 回血
	public boolean UseHPContainer(FIXEDNESSID self)
	{
		int selfHP = m_Kernel.QueryInt(self, PropertyIndex.HP);
		int selfMaxHP = m_Kernel.QueryInt(self, PropertyIndex.MaxHP);

		// Returns false and changes nothing when HP is full or the reserve is empty.
		if (selfHP == selfMaxHP)
		{
			return false;
		}

		int chp = m_Kernel.QueryInt(self, PropertyIndex.HPContainerValue);
		if (chp == 0)
		{
			return false;
		}

		// Moves as much reserve into HP as the deficit allows. With HP 300 of 1000 and a reserve
		// of 900, HP ends at 1000 with 200 left; with a reserve of 500, HP ends at 800 and the
		// reserve at 0.
		if (selfMaxHP - selfHP <= chp)
		{
			m_Kernel.SetInt(self, PropertyIndex.HP, selfMaxHP);
			m_Kernel.SetInt(self, PropertyIndex.HPContainerValue, chp - (selfMaxHP - selfHP));
		}
		else
		{
			m_Kernel.SetInt(self, PropertyIndex.HP, selfHP + chp);
			m_Kernel.SetInt(self, PropertyIndex.HPContainerValue, 0);
		}

		return true;
	}

	// 回蓝
	public boolean UseMPContainer(FIXEDNESSID self)
	{
		int selfMP = m_Kernel.QueryInt(self, PropertyIndex.MP);
		int selfMaxMP = m_Kernel.QueryInt(self, PropertyIndex.MaxMP);

		// Follows the same rule as UseHPContainer, applied to MP and the MP reserve.
		if (selfMP == selfMaxMP)
		{
			return false;
		}

		int cmp = m_Kernel.QueryInt(self, PropertyIndex.MPContainerValue);
		if (cmp == 0)
		{
			return false;
		}

		if (selfMaxMP - selfMP <= cmp)
		{
			m_Kernel.SetInt(self, PropertyIndex.MP, selfMaxMP);
			m_Kernel.SetInt(self, PropertyIndex.MPContainerValue, cmp - (selfMaxMP - selfMP));
		}
		else
		{
			m_Kernel.SetInt(self, PropertyIndex.MP, selfMP + cmp);
			m_Kernel.SetInt(self, PropertyIndex.MPContainerValue, 0);
		}

		return true;
	}

	// 从HP容器中加血,返回实际加了多少血
	int AddHPFromContainer(FIXEDNESSID self)
	{
		int cHP = m_Kernel.QueryInt(self, PropertyIndex.HPContainerValue);
		int needHP = m_Kernel.QueryInt(self, PropertyIndex.MaxHP) - m_Kernel.QueryInt(self, PropertyIndex.HP);

		// Does the same transfer as UseHPContainer but returns the points moved. It returns 0 when
		// the reserve is empty or HP is already at or above its maximum.
		if (cHP > 0 && needHP > 0)
		{
			if (cHP >= needHP)
			{
				m_Kernel.SetInt(self, PropertyIndex.HP, m_Kernel.QueryInt(self, PropertyIndex.MaxHP));
				m_Kernel.IncInt(self, PropertyIndex.HPContainerValue, -1 * needHP);
				return needHP;
			}
			else
			{
				m_Kernel.SetInt(self, PropertyIndex.HPContainerValue, 0);
				m_Kernel.IncInt(self, PropertyIndex.HP, cHP);
				return cHP;
			}
		}
		return 0;
	}

	// 从MP容器中加蓝,返回实际加了多少蓝
	int AddMPFromContainer(FIXEDNESSID self)
	{
		int cMP = m_Kernel.QueryInt(self, PropertyIndex.MPContainerValue);
		int needMP = m_Kernel.QueryInt(self, PropertyIndex.MaxMP) - m_Kernel.QueryInt(self, PropertyIndex.MP);

		// Mirrors AddHPFromContainer for MP and returns the MP points moved.
		if (cMP > 0 && needMP > 0)
		{
			if (cMP >= needMP)
			{
				m_Kernel.SetInt(self, PropertyIndex.MP, m_Kernel.QueryInt(self, PropertyIndex.MaxMP));
				m_Kernel.IncInt(self, PropertyIndex.MPContainerValue, -1 * needMP);
				return needMP;
			}
			else
			{
				m_Kernel.SetInt(self, PropertyIndex.MPContainerValue, 0);
				m_Kernel.IncInt(self, PropertyIndex.MP, cMP);
				return cMP;
			}
		}
		return 0;
	}

	void RefreshExtendMax(FIXEDNESSID self)
	{
		int level = m_Kernel.QueryInt(self, PropertyIndex.Level);
		// Capacity grows by 1000 per level, so level 10 gives 19000 for both pools. Current
		// reserve values are not reduced here.
		m_Kernel.SetInt(self, PropertyIndex.HPContainerMax, 9000 + level * 1000);
		m_Kernel.SetInt(self, PropertyIndex.MPContainerMax, 9000 + level * 1000);
	}

}
