/*
 * Handles a player's bedroom through five custom-message handlers. They let a player upgrade the
 * bedroom, pay to refill HP and MP, and pay to restore energy by either of two daily-limited
 * options, with prices and limits taken per bedroom level from BedroomCfg.ini. Initialize finds
 * the capital and energy modules and loads the config; ThreadInitialize registers the handlers.
 * Each paid handler checks its preconditions, confirms the full amount can be deducted, and only
 * then deducts it and grants the effect, so a refusal charges nothing. All state is static and
 * shared across instances.
 */
package com.d2.serv.game.HomeModule;

import com.d2.serv.game.HomeModule.HomeDefine.BedroomCfg;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IEnergySystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PropertyIndex;

public class BedroomSystem implements IModule
{
    static IKernel m_Kernel;
    static ICapitalSystem m_CapitalSystem;
    /**
     * Per-level bedroom settings, filled once by LoadResource when the module initializes.
     */
    static BedroomCfg m_BedroomCfg = new BedroomCfg();
    static IEnergySystem m_EnergySystem;

	@Override
	public boolean Initialize(IKernel kernel) 
    {
        m_Kernel = kernel;
        m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
        m_EnergySystem =(IEnergySystem)m_Kernel.FindModule("EnergySystem");
        LoadResource();
		return false;
	}

	@Override
	public boolean ThreadInitialize(IKernel kernel) 
    {
        // Registers the handlers under message ids 195 to 199; each handler is named by a string
        // here, so renaming a method requires changing its string too.
        m_Kernel.AddCustom(195, 3, this.getClass(), "OnCustomBedUpgrade");
        m_Kernel.AddCustom(196, 3, this.getClass(), "OnCustomBedResumeHpMp");
        m_Kernel.AddCustom(197, 3, this.getClass(), "OnCustomBedResumeGp");
        m_Kernel.AddCustom(198, 3, this.getClass(), "OnCustomBedConsumeGp");
        m_Kernel.AddCustom(199, 3, this.getClass(), "OnCustomBedShowUsedGp");
		return false;
	}

	@Override
	public boolean Destroy() 
    {
		return false;
	}

    public static int OnCustomBedUpgrade(final FIXEDNESSID self, final FIXEDNESSID send, VarList args)
    {
        // A level below 1 is treated as 1. Upgrading requires the home level to be strictly above
        // the bedroom level: home level 3 lets the bedroom go from 2 to 3 but not from 3 to 4.
        int curLevel = m_Kernel.QueryInt(self, PropertyIndex.BedroomLevel);
        if(curLevel < 1)
            curLevel = 1;
        if(curLevel >= m_BedroomCfg.GetMaxLevel())
        {
            m_Kernel.SysInfo(self, 1, "Bed_Sysinfo_002", null); // 已经达到闺房最高等级
            return 1;
        }
        if(m_Kernel.QueryInt(self, PropertyIndex.HomeLevel) <= curLevel)
        {
            m_Kernel.SysInfo(self, 1, "Bed_Sysinfo_003", null); // 需先升级庄园等级
            return 1;
        }

        // The price is the one stored for the current level; if that level has no entry, the
        // request ends without a message.
        Integer needValue = m_BedroomCfg.GetUpCapital(curLevel);
        if(needValue == null)
            return 1;

        int needType = 0;
        VarList vars = new VarList();
        // The same currency name and amount feed both the shortage message and the success
        // message.
        vars.AddString("Common_Money"+needType);
        vars.AddInt(needValue);  // 需要铜钱

        // The request goes on only when CanDecCapital reports at least the full price, so a
        // partial amount is never taken.
        if(m_CapitalSystem.CanDecCapital(self, needType, needValue, 11) < needValue)
        {
            m_Kernel.SysInfo(self, 1, "Bed_Sysinfo_004", vars); // 铜钱不足
            return 1;
        }

        m_CapitalSystem.DecCapital(self, needType, needValue, 11, "");
        m_Kernel.IncInt(self, PropertyIndex.BedroomLevel, 1);
        m_Kernel.SysInfo(self, 1, "Bed_Sysinfo_006", vars); // 升级成功
        return 1;
    }

    public static int OnCustomBedResumeHpMp(final FIXEDNESSID self, final FIXEDNESSID send, VarList args)
    {
        // Each refill is the gap to its maximum. The flat price is 100 per character level, so a
        // level-35 character pays 3500 whether HP, MP or both are low.
        int addHP = m_Kernel.QueryInt(self, PropertyIndex.MaxHP) - m_Kernel.QueryInt(self, PropertyIndex.HP);
        int addMP = m_Kernel.QueryInt(self, PropertyIndex.MaxMP) - m_Kernel.QueryInt(self, PropertyIndex.MP);
        if(addHP <= 0 && addMP <= 0)
        {
            m_Kernel.SysInfo(self, 1, "Bed_Sysinfo_009", null); // 生命值，精力值未减少
            return 1;
        }

        int selfLevel = m_Kernel.QueryInt(self, PropertyIndex.Level);
        int needValue = selfLevel*100;
        // A level of 0 or less gives no price, and the request ends without a message.
        if(needValue <= 0)
            return 1;

        int needType = 0;
        VarList vars = new VarList();
        vars.AddString("Common_Money"+needType);
        vars.AddInt(needValue);  // 需要铜钱

        if(m_CapitalSystem.CanDecCapital(self, needType, needValue, 11) < needValue)
        {
            m_Kernel.SysInfo(self, 1, "Bed_Sysinfo_004", vars); // 铜钱不足
            return 1;
        }

        m_CapitalSystem.DecCapital(self, needType, needValue, 11, "");
        // Each stat is raised only by its own positive gap, so a stat already at or above its
        // maximum is left as is.
        if(addHP > 0)
            m_Kernel.IncInt(self, PropertyIndex.HP, addHP);
        if(addMP > 0)
            m_Kernel.IncInt(self, PropertyIndex.MP, addMP);
        m_Kernel.SysInfo(self, 1, "Bed_Sysinfo_005", vars); // 休息成功
        return 1;
    }

    public static int OnCustomBedResumeGp(final FIXEDNESSID self, final FIXEDNESSID send, VarList args)
    {
        // Refused when the energy module reports no room to add energy.
        int addGP = m_EnergySystem.CanIncEnergy(self);
        if(addGP <= 0)
        {
            m_Kernel.SysInfo(self, 1, "Bed_Sysinfo_001", null); // 已达上限
            return 1;
        }

        int nowZero = LogicTool.GetTaday(m_Kernel);
        // Stores the LogicTool.GetTaday value and zeroes the count whenever the stored day
        // differs, so the per-level limit applies once per day.
        if(m_Kernel.QueryInt(self, PropertyIndex.BedResumeGpTime) != nowZero)
        {
            m_Kernel.SetInt(self, PropertyIndex.BedResumeGpTime, nowZero);
            m_Kernel.SetInt(self, PropertyIndex.BedResumeGpCnt, 0);
        }

        int bedLev = m_Kernel.QueryInt(self, PropertyIndex.BedroomLevel);
        // The daily limit and the price both come from the settings for the current bedroom level.
        if(m_Kernel.QueryInt(self, PropertyIndex.BedResumeGpCnt) >= m_BedroomCfg.GetCnt0(bedLev))
        {
            m_Kernel.SysInfo(self, 1, "Bed_Sysinfo_007", null); // 该次数已达上限
            return 1;
        }

        int needValue = m_BedroomCfg.GetCapital0(bedLev);
        if(needValue <= 0)
            return 1;

        int needType = 0;
        VarList vars = new VarList();
        vars.AddString("Common_Money"+needType);
        vars.AddInt(needValue);  // 需要铜钱


        if(m_CapitalSystem.CanDecCapital(self, needType, needValue, 11) < needValue)
        {
            m_Kernel.SysInfo(self, 1, "Bed_Sysinfo_004", vars); // 铜钱不足
            return 1;
        }

        m_CapitalSystem.DecCapital(self, needType, needValue, 11, "restore VP with type0");
        m_EnergySystem.IncEnrgy(self, m_BedroomCfg.GetVp0(bedLev));
        // The count is raised only after the charge and the energy grant, so a refused request
        // never uses up one of the day's uses.
        m_Kernel.IncInt(self, PropertyIndex.BedResumeGpCnt, 1);
        m_Kernel.SysInfo(self, 1, "Bed_Sysinfo_005", vars); // 休息成功

        return 1;
    }

    /**
     * Same flow as OnCustomBedResumeGp, but with its own day marker and count, the Cnt1, Capital1
     * and Vp1 settings, and currency type 2.
     */
    public static int OnCustomBedConsumeGp(final FIXEDNESSID self, final FIXEDNESSID send, VarList args)
    {
        int addGP = m_EnergySystem.CanIncEnergy(self);
        if(addGP <= 0)
        {
            m_Kernel.SysInfo(self, 1, "Bed_Sysinfo_001", null); // 精力已达上限
            return 1;
        }

        int nowZero = LogicTool.GetTaday(m_Kernel);
        if(m_Kernel.QueryInt(self, PropertyIndex.BedConsumeGpTime) != nowZero)
        {
            m_Kernel.SetInt(self, PropertyIndex.BedConsumeGpTime, nowZero);
            m_Kernel.SetInt(self, PropertyIndex.BedConsumeGpCnt, 0);
        }

        int bedLev = m_Kernel.QueryInt(self, PropertyIndex.BedroomLevel);
        if(m_Kernel.QueryInt(self, PropertyIndex.BedConsumeGpCnt) >= m_BedroomCfg.GetCnt1(bedLev))
        {
            m_Kernel.SysInfo(self, 1, "Bed_Sysinfo_008", null); // 该次数已达上限
            return 1;
        }

        int needValue = m_BedroomCfg.GetCapital1(bedLev);
        if(needValue <= 0)
            return 1;

        int needType = 2;
        VarList vars = new VarList();
        vars.AddString("Common_Money"+needType);
        vars.AddInt(needValue);  // 需要元宝


        if(m_CapitalSystem.CanDecCapital(self, needType, needValue, 11) < needValue)
        {
            m_Kernel.SysInfo(self, 1, "Bed_Sysinfo_004", vars); // 元宝不足
            return 1;
        }

        m_CapitalSystem.DecCapital(self, needType, needValue, 11, "restore VP with type2");
        m_EnergySystem.IncEnrgy(self, m_BedroomCfg.GetVp1(bedLev));
        m_Kernel.IncInt(self, PropertyIndex.BedConsumeGpCnt, 1);
        m_Kernel.SysInfo(self, 1, "Bed_Sysinfo_005", vars); // 休息成功

        return 1;
    }

    // 跨天时重置两种恢复精力的每日次数
    public static int OnCustomBedShowUsedGp(final FIXEDNESSID self, final FIXEDNESSID send, VarList args)
    {
        // Changes nothing when both day markers already hold today's value.
        int nowZero = LogicTool.GetTaday(m_Kernel);
        if(m_Kernel.QueryInt(self, PropertyIndex.BedConsumeGpTime) != nowZero)
        {
            m_Kernel.SetInt(self, PropertyIndex.BedConsumeGpTime, nowZero);
            m_Kernel.SetInt(self, PropertyIndex.BedConsumeGpCnt, 0);
        }

        // 重置
        if(m_Kernel.QueryInt(self, PropertyIndex.BedResumeGpTime) != nowZero)
        {
            m_Kernel.SetInt(self, PropertyIndex.BedResumeGpTime, nowZero);
            m_Kernel.SetInt(self, PropertyIndex.BedResumeGpCnt, 0);
        }

        return 1;
    }

    void LoadResource()
    {
        String workPath = m_Kernel.GetWorkPath();
        String roomtPath = workPath + "/Resource/home/BedroomCfg.ini";

        Ini roomIni = new Ini(roomtPath);
        if(!roomIni.LoadIniFile())
        {
            m_Kernel.Trace("BedroomCfg.ini load err!");
            return;
        }

        int secCount = roomIni.GetSectionCount();
        // Looks up sections named 0 through the section count minus one, in that order; a section
        // whose name is outside that range, or is not a number, is never read.
        for(int i = 0; i < secCount; ++i)
        {
            int index = roomIni.FindSection(Integer.toString(i));
            if(index != -1)
            {
                // Missing prices default to 9999999, and missing energy amounts and daily counts
                // default to 1.
                int upcap = Integer.valueOf(roomIni.GetKeyValue(index, "UpCapital", "9999999"));
                int cap0 = Integer.valueOf(roomIni.GetKeyValue(index, "Capital0", "9999999"));
                int vp0 = Integer.valueOf(roomIni.GetKeyValue(index, "Vp0", "1"));
                int cnt0 = Integer.valueOf(roomIni.GetKeyValue(index, "Cnt0", "1"));
                int cap1 = Integer.valueOf(roomIni.GetKeyValue(index, "Capital1", "9999999"));
                int vp1 = Integer.valueOf(roomIni.GetKeyValue(index, "Vp1", "1"));
                int cnt1 = Integer.valueOf(roomIni.GetKeyValue(index, "Cnt1", "1"));

                m_BedroomCfg.AddCfg(upcap, cap0, vp0, cnt0, cap1, vp1, cnt1);
            }
        }
    }
}
