/*
 * Stores a per-level table of seven integer settings, one CfgData row per level, in a static list
 * that every BedroomCfg instance shares. AddCfg fills the table while loading. Each getter reads
 * one column for a 1-based level and returns a fixed fallback when the level is outside the table.
 * GetMaxLevel reports how many levels are loaded.
 */
package com.d2.serv.game.HomeModule.HomeDefine;

import java.util.ArrayList;
import java.util.List;

//-----------------------------------------------------
//卧室升级、卖劳动力配置
//-----------------------------------------------------
public class BedroomCfg {
    class CfgData
    {
        int upcap;
        int cap0;
        int vp0;
        int cnt0;
        int cap1;
        int vp1;
        int cnt1;
    }
    // 配置数据
    static List<CfgData> m_Cfg	=	new ArrayList<CfgData>();
    /**
     * Rows are appended in call order, so the first call defines level 1, the second level 2, and
     * so on; nothing checks for repeated levels.
     */
    public void AddCfg(int upcap,int cap0,int vp0,int cnt0,int cap1,int vp1,int cnt1)
    {
        // 添加一级配置
        CfgData t	=	new CfgData();
        t.upcap	=	upcap;
        t.cap0	=	cap0;
        t.vp0	=	vp0;
        t.cnt0	=	cnt0;
        t.cap1	=	cap1;
        t.vp1	=	vp1;
        t.cnt1	=	cnt1;
        m_Cfg.add(t);
    }

    public int GetUpCapital(int level)
    {
        // Levels are 1-based, so level L reads row L-1. Outside 1..GetMaxLevel the capital getters
        // return 9999999 and the vp/cnt getters return 1. For example, with three rows
        // GetUpCapital(4) returns 9999999 and GetVp0(0) returns 1.
        if (level < 1 || level > m_Cfg.size())
        {
            return 9999999;
        }
        return m_Cfg.get((level-1)).upcap;
    }

    public int GetCapital0(int level)
    {
        if (level < 1 || level > m_Cfg.size())
        {
            return 9999999;
        }
        return m_Cfg.get(level-1).cap0;
    }

    public int GetVp0(int level)
    {
        if (level < 1 || level > m_Cfg.size())
        {
            return 1;
        }
        return m_Cfg.get(level-1).vp0;
    }
    public int GetCnt0(int level)
    {
        if (level < 1 || level > m_Cfg.size())
        {
            return 1;
        }
        return m_Cfg.get(level-1).cnt0;
    }

    public int GetCapital1(int level)
    {
        if (level < 1 || level > m_Cfg.size())
        {
            return 9999999;
        }
        return m_Cfg.get(level-1).cap1;
    }

    public int GetVp1(int level)
    {
        if (level < 1 || level > m_Cfg.size())
        {
            return 1;
        }
        return m_Cfg.get(level-1).vp1;
    }

    public int GetCnt1(int level)
    {
        if (level < 1 || level > m_Cfg.size())
        {
            return 1;
        }
        return m_Cfg.get(level-1).cnt1;
    }

    public int GetMaxLevel()
    {
        return m_Cfg.size();
    }
}
