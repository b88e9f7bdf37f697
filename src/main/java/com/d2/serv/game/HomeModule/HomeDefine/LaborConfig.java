/*
 * Groups NPC ids into level bands, each with a level range and a population range, and keeps a
 * static map from NPC id to its Fight object. Loading must call AddLev before AddLaborNpc for a
 * band, because bands are addressed by their position in the list. FindLevelIndex maps a level to
 * a band index, and the other getters read that band.
 */
package com.d2.serv.game.HomeModule.HomeDefine;

import com.d2.serv.game.Public.Fight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//----------------------------------------------------
//劳动力出售系统-NPC配置信息
//----------------------------------------------------
public class LaborConfig {

	public class LaborNpc{
		int minlev = -1;
		int maxlev = -1;
		int minpopu = -1;
		int maxpopu = -1;
		ArrayList<String> Npc = new ArrayList<String>();
	}
	// 按等级段划分的NPC配置
	static List<LaborNpc> m_NpcConfig   = new ArrayList<LaborNpc>();
	static Map<String, Fight> m_FightObj = new HashMap<String, Fight>();

	/**
	 * Appends a band; its position in the list becomes the levIndex used by every other method.
	 */
	public void AddLev(int minlev,int maxlev,int minpopu,int maxpopu){
		LaborNpc ln = new LaborNpc();
		ln.minlev = minlev;
		ln.maxlev = maxlev;
		ln.minpopu = minpopu;
		ln.maxpopu = maxpopu;
		m_NpcConfig.add(ln);
	}

	public ArrayList<String> GetNpcLib(int levIndex){
		return m_NpcConfig.get(levIndex).Npc;
	}
	/**
	 * The band at levIndex must already exist, otherwise List.get throws
	 * IndexOutOfBoundsException.
	 */
	public void AddLaborNpc(int levIndex,String npcId){
		m_NpcConfig.get(levIndex).Npc.add(npcId);
	}

	public void AddFightObj(String npcId ,Fight fightObj){
		// Only the first Fight registered for an id is kept; later ones with the same id are
		// ignored.
		if(!m_FightObj.containsKey(npcId)){
			m_FightObj.put(npcId, fightObj);
		}

	}

	public Fight  GetLaborNpc(String npcId){
		return m_FightObj.get(npcId);
	}

	public int FindLevelIndex(int Level){
		// Scans bands in insertion order and returns the first whose inclusive range holds Level.
		// For example, with bands 1-10 and 11-20, level 11 gives 1, and level 25 matches no band
		// and falls back to 0.
		for(int i=0;i<m_NpcConfig.size();i++){
			if(Level>=m_NpcConfig.get(i).minlev&&Level<=m_NpcConfig.get(i).maxlev){
				return i;
			}
		}
		return 0;
	}

	public int GetMinPopu(int levIndex){
		Integer  popu = m_NpcConfig.get(levIndex).minpopu;
		if(popu == null){
			return 0;
		}
		return popu;
	}
	public int GetMaxPopu(int levIndex){
		Integer popu = m_NpcConfig.get(levIndex).maxpopu;
		if(popu == null){
			return 0;
		}
		return popu;
	}
}
