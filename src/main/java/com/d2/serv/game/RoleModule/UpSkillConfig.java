/*
 * Keeps skill upgrade settings in two static maps shared by every instance: per-skill records
 * filled by SetSkillCfg, and per-id lists of level limits filled by AddUpSkillLimit. The getters
 * look up by skill id. An id that was never set makes the map return null, and dereferencing that
 * null throws NullPointerException. Because the maps are static, settings loaded through one
 * instance are visible through any other.
 */
package com.d2.serv.game.RoleModule;

import com.d2.serv.game.Kernel.Tools.VarList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UpSkillConfig {
	/**
	 * Inner record with boxed fields, so any setting can be null if passed as null.
	 */
	private class SkillCfg{
		String needPops;
		Integer preSkillId;
		Integer preSkillLev;
		Integer maxLevel;
		Integer needPoint;
		Integer group;
		Integer upmaxlev;   //冲级增加的等级上线
		Integer precursor;  //战争学院前置技能点
	}
	/**
	 * Keyed by skill ID; setting the same ID twice keeps only the last record.
	 */
	static Map<Integer, SkillCfg> m_UpSkillCfg = new HashMap<Integer, SkillCfg>();
	static Map<Integer,ArrayList<Integer>> m_UpSkillLimit=new HashMap<Integer,ArrayList<Integer>>();  //特训手册每级可提升的等级
	//通过配置加载提升技能的配置
	public void SetSkillCfg(Integer skillID, String needPops, Integer preSkill, Integer preSkillLev, Integer maxLevel, Integer needPoint, Integer group,
														Integer upmaxlev, Integer precursor){
		SkillCfg skillCfg = new SkillCfg();
		skillCfg.needPops  = needPops;
		skillCfg.preSkillId= preSkill;
		skillCfg.preSkillLev= preSkillLev;
		skillCfg.maxLevel  = maxLevel;
		skillCfg.needPoint = needPoint;
		skillCfg.group     = group;
		skillCfg.upmaxlev  = upmaxlev;
		skillCfg.precursor = precursor;
		m_UpSkillCfg.put(skillID, skillCfg);
	}
	//通过技能ID获取技能POPS
	public String GetSkillPops(int skillID){
		// Every getter like this one throws NullPointerException for an ID that SetSkillCfg never
		// stored.
		return m_UpSkillCfg.get(skillID).needPops;
	}
	//通过技能ID获取前置技能
	public Integer GetPreSkillId(int skillID){
		return m_UpSkillCfg.get(skillID).preSkillId;
	}
	//通过技能ID获取前置等级
	public Integer GetPreSkillLev(int skillID){
		return m_UpSkillCfg.get(skillID).preSkillLev;
	}
	//通过技能ID获取技能最高等级
	public Integer GetSkillMaxLev(int skillID){
		return m_UpSkillCfg.get(skillID).maxLevel;
	}
	//学这个技能需要的天赋点
	public Integer GetNeedPoint(int skillID){
		return m_UpSkillCfg.get(skillID).needPoint;
	}
	//技能的属性
	public Integer GetSkillGroup(int skillID){
		return m_UpSkillCfg.get(skillID).group;
	}
	//天赋学习依赖的属性点
	public Integer GetSkillPrecursor(int skillID){
		return m_UpSkillCfg.get(skillID).precursor;
	}
	//根据技能属性获取同属性的所有技能
	
	public VarList GetGroupSkill(int group){
		// A group of zero or below returns null rather than an empty list, so callers must check.
		if(group <= 0){
			return null;
		}
		VarList vars= new VarList();
		// Skill IDs come out in HashMap iteration order, not sorted by ID.
		for(Iterator<Map.Entry<Integer, SkillCfg>> iter = m_UpSkillCfg.entrySet().iterator(); iter.hasNext();){
			Map.Entry<Integer, SkillCfg> entry = iter.next();
			Integer skillID = entry.getKey();
			SkillCfg value = entry.getValue();
			if(value.group == group){
				vars.AddInt(skillID);
			}
		}
		return vars;
	}
	public Integer GetSkillUpMaxLev(int skillID){
		return m_UpSkillCfg.get(skillID).upmaxlev;
	}

	public ArrayList<Integer> GetSkillLab(){
        ArrayList<Integer> lab = new ArrayList<Integer>();
        // Returns a new list of every configured skill ID, in HashMap order.
        for(Iterator<Map.Entry<Integer, SkillCfg>> iter = m_UpSkillCfg.entrySet().iterator(); iter.hasNext();){
            Map.Entry<Integer, SkillCfg> entry = iter.next();
            Integer key = entry.getKey();
            lab.add(key);
        }
        return lab;
  }
  public void AddUpSkillLimit(int id,ArrayList<Integer> Array)
  {
  	// Stores the caller's list itself, so later changes to that list show up here.
  	m_UpSkillLimit.put(id, Array);
  }
  public Integer GetUpSkillLimit(int id,int level)
  {
  	// The level is used directly as a list position, so level 0 reads the first entry; an unknown
  	// id or out-of-range level throws.
  	return m_UpSkillLimit.get(id).get(level);	
  }
  public ArrayList<Integer> GetUpSkillLimitLib(int id)
	{
		return m_UpSkillLimit.get(id);
	}
}
