/*
 * Holds pet level settings in static lists that AddConfigData and AddLevelExp fill and the getters
 * read back by zero-based index. Because the fields are static, every instance reads and writes
 * one shared table.
 */
package com.d2.serv.pubdata.Home;

import java.util.ArrayList;
import java.util.List;

public class HomePetConfig {
	class ConfigData
	{
		int upCapital;				/*升级消耗*/
		int levCapital;				/*每小时基础收入*/
		int levExp;					/*升满经历*/
	}
	/**
	 * Shared by all instances, so data added through one instance is visible through any other;
	 * getters throw IndexOutOfBoundsException for an index past the entries added.
	 */
	static List<ConfigData> m_ConfigData = new ArrayList<ConfigData>();
	static int m_MaxPetLevel;
	static ArrayList<Integer> m_PetLevExp = new ArrayList<Integer>();
	public void SetMaxPetLevel(int lev)
	{
		m_MaxPetLevel = lev;
	}
	public int GetMaxPetLevel()
	{
		return m_MaxPetLevel;
	}
	public void AddLevelExp(int exp)
	{
		m_PetLevExp.add(exp);
	}
	public int GetLevelMaxExp(int index)
	{
		return m_PetLevExp.get(index);
	}
	public void AddConfigData(int upCapital,int levCapital,int levExp)
	{
		ConfigData data = new ConfigData();
		data.upCapital = upCapital;
		data.levCapital = levCapital;
		data.levExp = levExp;
		m_ConfigData.add(data);
	}
	public int GetUpCapital(int levIndex)
	{
		return m_ConfigData.get(levIndex).upCapital;
	}
	public int GetLevCapital(int levIndex)
	{
		return m_ConfigData.get(levIndex).levCapital;
	}
	public int GetLevExp(int levIndex)
	{
		return m_ConfigData.get(levIndex).levExp;
	}
	public int GetPetroomMaxLevel()
	{	
		// Highest valid index: five entries give 4, and an empty list gives -1.
		return  m_ConfigData.size()-1;
	}
}
