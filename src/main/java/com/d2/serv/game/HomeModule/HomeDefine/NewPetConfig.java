/*
 * Registers per-id pet settings (a type, three skill ids and six food multipliers) and numbered
 * lists of skill ids, both in static maps shared by all instances. A skill list must be created
 * with AddSkillLib before AddSkills can add to it.
 */
package com.d2.serv.game.HomeModule.HomeDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewPetConfig {
	private class PetData
	{
		public PetData(){}
		
		int type;		// 类型
		int haloskill;	// 光环技能
		int helpskill;	// 助战技能
		int passskill;	// 被动技能
		int	foodmul0;	// 0级食物扣除倍率
		int	foodmul1;	// 1级食物扣除倍率
		int	foodmul2;	// 2级食物扣除倍率
		int	foodmul3;	// 3级食物扣除倍率
		int	foodmul4;	// 4级食物扣除倍率
		int	foodmul5;	// 5级食物扣除倍率		
	}	
	
	
	/**
	 * Keyed by pet id; AddPetCfg with an existing id replaces the earlier entry.
	 */
	static Map<String, PetData>	m_PetData	=	new HashMap<String,PetData>();
	
	public void AddPetCfg(String id,int type,int haloskill,int helpskill,
			int passskill,int foodmul0,int foodmul1,int foodmul2,int foodmul3,int foodmul4,int foodmul5)
	{
		PetData data = new PetData();
		data.type = type;
		data.haloskill = haloskill;
		data.helpskill = helpskill;
		data.passskill = passskill;
		data.foodmul0 = foodmul0;
		data.foodmul1 = foodmul1;
		data.foodmul2 = foodmul2;
		data.foodmul3 = foodmul3;
		data.foodmul4 = foodmul4;
		data.foodmul5 = foodmul5;
		m_PetData.put(id, data);
	}
	
	static Map<Integer, ArrayList<Integer>> m_SkillLib	=	new HashMap<Integer,ArrayList<Integer>>();
	
	/**
	 * Creates an empty list for lid; calling it again for the same lid replaces the list and drops
	 * the skills added so far.
	 */
	public void AddSkillLib(int lid)
	{
		ArrayList<Integer> skills	=	new	ArrayList<Integer>();
		m_SkillLib.put(lid, skills);
	}
	
	public void AddSkills(int lid,int skillid)
	{
		// Skills for a lid that AddSkillLib has not registered are silently ignored.
		if(m_SkillLib.containsKey(lid))
		{
			m_SkillLib.get(lid).add(skillid);
		}		
	}
}
