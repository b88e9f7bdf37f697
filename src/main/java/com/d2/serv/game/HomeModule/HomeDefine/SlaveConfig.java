/*
 * Holds level-banded slave limits and per-type, per-index interaction settings in two static
 * lists, so every instance reads and writes the same tables. Loading code fills them through
 * AddSlaveCount and AddSlaveInter. Level-based getters first map a level to a band row through
 * GetLevelIndex, while position-based getters index the rows directly. Band getters fall back to a
 * default when nothing matches, but the interaction getters index straight into the nested lists
 * and throw when an entry was never added.
 */
package com.d2.serv.game.HomeModule.HomeDefine;

import java.util.ArrayList;

public class SlaveConfig {
	class SlaveCount
	{
		int minlev;
		int maxlev;
		int slavecnt;
		int arrestcnt;
		int rescuecnt;
		String needitem;
		int needcnt;
	};
	/**
	 * Rows stay in insertion order, and GetLevelIndex returns the first row whose inclusive
	 * minlev..maxlev range holds a level, so where ranges overlap the earlier row wins.
	 */
	static ArrayList<SlaveCount> m_SlaveCount = new ArrayList<SlaveCount>();
	
	class SlaveInter
	{
		int needlev;
		int maxcnt;
		int needvp;
		String needcap;
		int minexp;
		int maxexp;
		String mailinfo;
		String sysinfo;
	};
	
	/**
	 * The outer position is the interaction type and the inner position is the index;
	 * AddSlaveInter pads both levels so any type and index it was given can be read back.
	 */
	static ArrayList< ArrayList<SlaveInter> > m_SlaveInter = new ArrayList< ArrayList<SlaveInter> >();
	
	public void AddSlaveCount(int minlev, int maxlev, int slavecnt, int arrestcnt, int rescuecnt, String needitem, int needcnt)
	{
		SlaveCount t = new SlaveCount();
		
		t.maxlev = maxlev;
		t.minlev = minlev;
		t.slavecnt = slavecnt;
		t.arrestcnt = arrestcnt;
		t.rescuecnt = rescuecnt;
		t.needitem = needitem;
		t.needcnt = needcnt;
		
		m_SlaveCount.add(t);
	}

	public boolean AddSlaveInter(int type, int index, int needlev, int maxcnt, int needvp, String needcap, int minexp, int maxexp, String mailinfo, String sysinfo)
	{
		// Grows the outer list with empty lists until position type exists, e.g. size 1 and type 3
		// adds three lists; a negative type adds nothing and makes the get below throw.
		for ( int i = m_SlaveInter.size(); i <= type; i++ )
		{
			ArrayList<SlaveInter> note = new ArrayList<SlaveInter>();
			m_SlaveInter.add(note);
		}
		
		ArrayList<SlaveInter> s = m_SlaveInter.get(type );
		if ( s == null )
		{
			return false;
		}
		
		// Pads with default entries (zero numbers, null strings) up to index, so skipped positions
		// read back as zeros, and an existing entry is overwritten in place.
		for ( int i = s.size(); i <= index; i++ )
		{
			SlaveInter t = new SlaveInter();
			s.add(t);
		}
		
		SlaveInter t = s.get(index);
		if ( t == null )
		{
			return false;
		}
		
		t.needlev = needlev;
		t.maxcnt = maxcnt;
		t.needvp = needvp;
		t.needcap = needcap;
		t.minexp = minexp;
		t.maxexp = maxexp;
		t.mailinfo = mailinfo;
		t.sysinfo = sysinfo;
		return true;
	}
	
	public int GetLevelIndex(int level)
	{
		for ( int i = 0; i < m_SlaveCount.size(); i++ )
		{
			// Example: rows 1..10 and 11..20 give index 1 for level 15 and -1 for level 25, which
			// the level getters turn into 0.
			if ( level >= m_SlaveCount.get(i).minlev && level <= m_SlaveCount.get(i).maxlev )
				return i;
		}
		return -1;
	}
	
	public int GetSlaveMaxCount(int level)
	{
		int index = GetLevelIndex(level);
		if ( index == -1 )
			return 0;
		return m_SlaveCount.get(index).slavecnt;
	}
	
	public int GetSlaveCount(int pos)
	{
		if ( pos >= 0 && pos <= m_SlaveCount.size() - 1 )
			return m_SlaveCount.get(pos).slavecnt;
		
		return 0;
	}
	
	public int GetArrestCount(int level)
	{
		int index = GetLevelIndex(level);
		if ( index == -1 )
			return 0;
		return m_SlaveCount.get(index).arrestcnt;
	}
	
	public String GetNeedItem(int index)
	{
		if ( index >= 0 && index < m_SlaveCount.size() )
			return m_SlaveCount.get(index).needitem;
		return "";
	}
	
	public int GetNeedCount(int index)
	{
		if ( index >= 0 && index < m_SlaveCount.size() )
			return m_SlaveCount.get(index).needcnt;
		// An out-of-range index yields 500 here, while GetNeedItem yields "" and the count getters
		// yield 0.
		return 500;
	}
	
	public int GetRescutCount(int level)
	{
		int index = GetLevelIndex(level);
		if ( index == -1 )
			return 0;
		return m_SlaveCount.get(index).rescuecnt;
	}
	
	public int GetNeedLevel(int type, int index)
	{
		// There is no fallback here: an unknown type or index throws IndexOutOfBoundsException.
		return m_SlaveInter.get(type).get(index).needlev;
	}
	
	public int GetMaxCount(int type, int index)
	{
		return m_SlaveInter.get(type).get(index).maxcnt;
	}
	
	public int GetNeedVP(int type, int index)
	{
		return m_SlaveInter.get(type).get(index).needvp;
	}
	
	public String GetNeedCapital( int type, int index)
	{
		return m_SlaveInter.get(type).get(index).needcap;
	}
	
	public int GetMinExp(int type, int index)
	{
		return m_SlaveInter.get(type).get(index).minexp;
	}
	
	public int GetMaxExp(int type, int index)
	{
		return m_SlaveInter.get(type).get(index).maxexp;
	}
	
	public String GetMailInfo(int type, int index)
	{
		return m_SlaveInter.get(type).get(index).mailinfo;
	}
	
	public String GetSysInfo(int type, int index)
	{
		return m_SlaveInter.get(type).get(index).sysinfo;
	}
}
