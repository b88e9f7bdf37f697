/*
 * Indexes SlaveData by name in a sorted map; adding a second entry with the same name replaces the
 * first.
 */
package com.d2.serv.pubdata.Home;

import java.util.Map;
import java.util.TreeMap;

public class SlaveDataMaster {
	Map<String, SlaveData> m_SlaveData = new TreeMap<String, SlaveData>();
	
	void AddSRoleData(SlaveData data)
	{
		m_SlaveData.put(data.name, data);
	}
	
	SlaveData FindRoleData(String name)
	{
		return m_SlaveData.get(name);
	}
}
