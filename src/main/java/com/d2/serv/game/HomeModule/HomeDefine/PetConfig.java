/*
 * Holds three static tables shared by all instances: per-level rows of two capital values and an
 * exp value, a list of exp values per pet level, and a maximum pet level. The Add methods append
 * in load order, and the getters index those lists directly.
 */
package com.d2.serv.game.HomeModule.HomeDefine;

import java.util.ArrayList;
import java.util.List;

//-----------------------------------------------------
//宠物房升级，经验 所需银币
//-----------------------------------------------------
public class PetConfig {


	class ConfigData
	{
		public ConfigData(){}
		int upCapital;
		int levCapital;
		int levExp;
	}

	/**
	 * Indexed from 0 by levIndex, in the order AddConfigData was called.
	 */
	static	List<ConfigData>  m_ConfigData = new ArrayList<ConfigData>();
	//宠物最大等级
	static int m_MaxPetLevel ;
	//宠物等级对应经验值
	static ArrayList<Integer> m_PetLevExp= new ArrayList<Integer>();

	public void SetMaxPetLevel(int lev){
		m_MaxPetLevel	=	lev;
	}

	public int GetMaxPetLevel(){
		return	m_MaxPetLevel;
    }

	public void AddLevelExp(int exp)
	{
		m_PetLevExp.add(exp);
	}

	/**
	 * Reads the index-th value added by AddLevelExp; an index outside the list throws
	 * IndexOutOfBoundsException.
	 */
	public int GetLevelMaxExp(int index)
	{
		return	m_PetLevExp.get(index);
	}

	public void AddConfigData(int upCapital, int levCapital, int levExp)
	{
		ConfigData data = new ConfigData();
		data.upCapital = upCapital;
		data.levCapital = levCapital;
		data.levExp = levExp;
		m_ConfigData.add(data);
	}
	 
	public int GetUpCapital(int levIndex)
	{
		return  m_ConfigData.get(levIndex).upCapital;
	}

	public int GetLevCapital(int levIndex)
	{
		return  m_ConfigData.get(levIndex).levCapital;
	}

	public int GetLevExp(int levIndex)
	{
		return  m_ConfigData.get(levIndex).levExp;
	}


	/**
	 * Returns the last valid levIndex, not the row count. For example, five rows (levels 0-4) give
	 * 4, and an empty table gives -1.
	 */
	public int GetPetroomMaxLevel()
	{
		return m_ConfigData.size()-1;
	}
}
