/*
 * Depot block of the home system. On init it stores the domain and loads depot settings from three
 * ini files under the work path. It computes a role's grain capacity from the depot level held in
 * the building block, so AddDependBlock must run after that block is registered in BlocksMapping.
 * Domain messages 54 to 57 are routed to per-type handlers.
 */
package com.d2.serv.pubdata.Home.SubBlock;

import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.IDomain;

import java.util.HashMap;
import java.util.Map;

public class DepotBlock extends BlockBase{
	private class DeportCfg{
		int maxgrain;
		int addcnt;
	} 
	/**
	 * Keyed by depot level, taken from each HomeDepotCfg.ini section name; static, so shared by
	 * every DepotBlock.
	 */
	private static Map<Integer, DeportCfg> m_DepotMap = new HashMap<Integer, DeportCfg>();
	static BuildingBlock m_BuildingBlock;
	static int m_MaxDepotCapital;
	/**
	 * Base capacity from HomeAllCfg.ini; it is added to each level's MaxGrain and returned alone
	 * below level 1.
	 */
	static int m_InitGrainMax = 0;
	
	@Override
	public void InitServer(IDomain domain) 
	{	
		// m_Domain is static in BlockBase, so this assignment is seen by every block.
		m_Domain = domain;
		LoadResource();
	}

	@Override
	public void AddDependBlock() 
	{
		// The cast needs the entry for id 2 to be a BuildingBlock; a missing entry is only traced
		// and leaves the field null.
		m_BuildingBlock = (BuildingBlock)BlocksMapping.m_HomeModules.get(BlocksMapping.m_BUILDING);
		if (null == m_BuildingBlock)
		{
			m_Domain.Trace("add depend block failed:BuildingBlock is null!");
			return;
		}
	}
	
	@Override
	public void DomainMessage(IDomain domain, int type, String from, VarList msg)
	{
		switch(type)
		{
		case 54:
			OnDepotPlayerLoadAfter(msg);
			break;
		case 55:
			OnUpdataCapital(msg);
			break;
		case 56:
			OnDecDepotCapital(msg);
			break;
		case 57:
			OnIncDepotCapital(msg);
			break;
		}
	}
	
	void OnDepotPlayerLoadAfter(VarList msg)
	{
		
	}

	void OnUpdataCapital(VarList msg)
	{
		
	}
	
	void OnDecDepotCapital(VarList msg)
	{
		// Message layout: player name string at position 0, integer amount at position 1.
		String playerName = msg.StringValue(0);
		int capital = msg.IntValue(1);
		DecDepotCapital(playerName, capital);
		RefrshPetStatus(playerName);
	}
	void OnIncDepotCapital(VarList msg)
	{
		String playerName = msg.StringValue(0);
		int capital = msg.IntValue(1);
		IncDepotCapital(playerName, capital);
		RefrshPetStatus(playerName);
	}
	boolean IncDepotCapital(String name, int value)
	{
		
		return true;
	}
	
	boolean DecDepotCapital(String name, int value)
	{
		
		return true;
	}
	void RefrshPetStatus(String playerName)
	{
		
	}
	public int GetDepotMaxGrain(String roleName)
	{
		// Reads column 1 of the row keyed by m_DepotID in the role's building table; a missing
		// table or row yields -1, which takes the level < 1 branch.
		int level = m_BuildingBlock.QuerySelfRecordInt(roleName, BuildingBlock.m_DepotID, 1);
		if(level < 1)
		{
			return m_InitGrainMax;
		}
		DeportCfg depot = m_DepotMap.get(level);
		if (null == depot)
		{
			// A level with no configured section gives -1.
			return -1;
		}
		// Example: with MaxGrain 500 for level 2 and InitGrainMax 100, a level-2 depot holds 600.
		int maxGrain = depot.maxgrain + m_InitGrainMax;
		return maxGrain;
	}
	
	void LoadResource()
	{
		String workPath = m_Domain.GetWorkPath();
		String path = workPath + "/Resource/home/DepotCfg.ini";
		Ini ini = new Ini(path);
		// Each failed load returns early, so later settings keep their prior values;
		// m_InitGrainMax stays 0 on a first load.
		if(!ini.LoadIniFile())
		{
			m_Domain.Trace("Load DepotCfg.ini err!");
			return;
		}
		
		int maxCapitalIndex = ini.FindSection("MaxCapital");
		if (-1 == maxCapitalIndex)
		{
			m_Domain.Trace("err: Not Find MaxCapital!");
			return;
		}
		// Falls back to 100000000 when the key is absent; a non-numeric value throws
		// NumberFormatException.
		m_MaxDepotCapital = Integer.valueOf(ini.GetKeyValue(maxCapitalIndex, "MaxCapital", "100000000"));
		
		String depotPath = workPath + "/Resource/home/HomeDepotCfg.ini";
		Ini depotIni = new Ini(depotPath);
		if(!depotIni.LoadIniFile())
		{
			m_Domain.Trace("HomeDepotCfg.ini load err!");
			return;
		}
		
		int secCnt = depotIni.GetSectionCount();
		if (secCnt <= 0)
		{
			m_Domain.Trace("HomeDepotCfg.ini load err!");
			return;
		}
		for (int i = 0; i < secCnt; ++i)
		{
			// This lookup only checks that a section named i+1 exists; the level and values below
			// are read from the section at position i.
			int secIndex = depotIni.FindSection(Integer.toString(i+1));
			if (secIndex == -1)
			{
				m_Domain.Trace("HomeDepotCfg.ini err! section index:"+secIndex+"not find!!!!!!!!!!!!!!!!!!!!!!");
				continue;
			}
			Integer level = Integer.valueOf(depotIni.GetSectionName(i));
			int MaxGrain = Integer.valueOf(depotIni.GetKeyValue(i, "MaxGrain", "100"));
			int UnlockCount = Integer.valueOf(depotIni.GetKeyValue(i, "UnlockCount", "0"));
			DeportCfg dc = new DeportCfg();
			dc.maxgrain = MaxGrain;
			dc.addcnt = UnlockCount;
			m_DepotMap.put(level, dc);
		}
		
		path = workPath + "/Resource/home/HomeAllCfg.ini";
		Ini homeIni = new Ini(path);
		if(!homeIni.LoadIniFile())
		{
			m_Domain.Trace("Load HomeAllCfg.ini err!");
			return;
		}
		// Read by section name rather than index, with 0 as the default.
		m_InitGrainMax = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg", "InitGrainMax", "0"));
	}
}
