/*
 * Builds a game object's skill records from its stored skill rows, equipment and pet, keeps
 * passive-skill property bonuses in step with those records, and picks and fires skills during a
 * fight. Initialize must run first: it stores the kernel, looks up the refresh, script and fight
 * modules into static fields, and creates the SkillInfo that ThreadInitialize then loads. Outside
 * combat the methods read and write the kernel's AttackSkill, TriggerSkill and PassiveSkill
 * records, each holding a skill id in column 0. CopyFightSkill copies those records, or a Fight
 * setup's id lists, into a FightObject. In combat FindAttackSkill and FindTypeTriggerSkill make a
 * weighted random choice using thread-local scratch lists, and UserSkill runs the chosen skill
 * through its script or through a direct damage formula.
 */
package com.d2.serv.game.FightModule;

import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Interface.IRefreshSystem;
import com.d2.serv.game.Interface.ISkillSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.Fight;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The kernel and module references are static, so every instance shares them and they hold
 * whatever the latest Initialize stored; m_SkillInfo belongs to each instance.
 */
public class SkillSystem implements ISkillSystem {
	static IKernel m_Kernel;
	static SkillSystem m_This;
	static IRefreshSystem m_RefrehSystem;
	static IJsScriptSystem m_JsScriptSystem;
	static FightSystem m_FightSystem;

	/**
	 * Scratch pair of a candidate skill and its selection weight; entries are overwritten on each
	 * selection rather than recreated.
	 */
	class SelSkill {
		Skill skill; // 技能
		int probability; // 概率
	};

	static SkillConfig m_SkillConfig = new SkillConfig();
	SkillInfo m_SkillInfo;	
	/**
	 * Per-thread candidate list that grows to the largest candidate count seen; entries past the
	 * current count hold data from earlier calls, so the selection loops read only the first count
	 * entries.
	 */
	static ThreadLocal<ArrayList<SelSkill>> m_SelSkill = new ThreadLocal<>();
	/**
	 * Per-thread six-slot argument array for script calls, refilled before every call.
	 */
	static ThreadLocal<Object[]> m_LocalParameters = new ThreadLocal<>();
	
	public boolean Initialize(IKernel kernel) {
		m_Kernel = kernel;
		m_This = this;
		m_SkillInfo =  new SkillInfo(kernel);
		m_RefrehSystem = (IRefreshSystem) m_Kernel.FindModule("RefreshSystem");
		m_JsScriptSystem = (IJsScriptSystem) m_Kernel.FindModule("JsScriptSystem");
		m_FightSystem = (FightSystem) m_Kernel.FindModule("FightSystem");
		return false;
	}

	/**
	 * Loads resources into the SkillInfo created by Initialize, so Initialize must have run on
	 * this instance first or m_SkillInfo is null.
	 */
	public boolean ThreadInitialize(IKernel kernel) {
		m_SkillInfo.LoadResource();
		return false;
	}

	public boolean Destroy() {
		return false;
	}
	
	/**
	 * Handles only objects whose kernel type is 2 and returns false for any other type; for those
	 * it sums a level per second-level skill id, then rebuilds the three skill records from
	 * scratch.
	 */
	public boolean RefreshPlayerSkill(FIXEDNESSID player)
	{
    	if(m_Kernel.Type(player) != 2)
    	{
    		return false;
    	}
        
    	Map<Integer,Integer> refreshmap = new HashMap<Integer, Integer>();
    	int rows = m_Kernel.GetRecordRows(player , RecordIndex.UseSkillRec);
    	for(int i = 0; i < rows ; i++){    		
    		// UseSkillRec holds the second-level id in column 0 and a level in column 2; rows with
    		// id 0 are skipped and duplicate ids are summed, e.g. rows (7, level 3) and (7, level
    		// 2) give 7 -> 5.
    		int secondid = m_Kernel.QueryRecordInt(player, RecordIndex.UseSkillRec, i, 0);
    		int skilllevel = m_Kernel.QueryRecordInt(player, RecordIndex.UseSkillRec, i, 2);
    		if(secondid == 0){
    			continue;
    		}
    		Integer level = refreshmap.get(secondid);
    		if(level == null){
    			level = skilllevel;
    		}
    		else{
    			level += skilllevel;
    		}
    		refreshmap.put(secondid, level);
    	}
    	
    	// Equipment bonuses raise only ids already gathered from UseSkillRec: with map {7:5}, a
    	// row (7, 2) makes 7 -> 7, while a row (9, 4) is ignored because 9 is absent.
    	rows = m_Kernel.GetRecordRows(player,RecordIndex.EquipAffectSkillRec);
    	for(int i = 0; i < rows ; i++){
    		int secondid =  m_Kernel.QueryRecordInt(player, RecordIndex.EquipAffectSkillRec, i,0);
    		int skilllevel =  m_Kernel.QueryRecordInt(player, RecordIndex.EquipAffectSkillRec, i,1);
    		Integer level = refreshmap.get(secondid);
    		if(level == null){
    			continue;
    		}else{
    			level += skilllevel; 
    			refreshmap.put(secondid, level);
    		}
    	}
    	
    	// The player's Nation value must have an entry in m_NationUpSkill, otherwise unboxing the
    	// null result throws before any record is cleared; the mapped id gains one level, or
    	// enters the map at level 1.
    	int nationupskill = m_SkillInfo.m_NationUpSkill.get(m_Kernel.QueryInt(player, PropertyIndex.Nation)).intValue();
    	Integer level = refreshmap.get(nationupskill);
		if(level == null){
			level = 1;
		}
		else{
			level += 1;
		}
		refreshmap.put(nationupskill, level);
    	
    	// Clearing comes after all reads, so the records are replaced in one pass; any skill added
    	// earlier through AddSkill and not derivable from these sources is dropped here.
    	m_Kernel.ClearRecord(player, RecordIndex.AttackSkill);
    	m_Kernel.ClearRecord(player, RecordIndex.PassiveSkill);
    	m_Kernel.ClearRecord(player, RecordIndex.TriggerSkill);
    	int allskillvalue = 0;
    	
    	Iterator<Map.Entry<Integer , Integer>> iter = refreshmap.entrySet().iterator();
    	while(iter.hasNext()){
    		Map.Entry<Integer, Integer> entry = iter.next();
    		Integer key = entry.getKey();
    		Integer value = entry.getValue();

    		// The summed level picks the concrete skill for that second-level id; a null result
    		// leaves that id out, and AddSkill routes the skill to the record for its type and
    		// ignores duplicates.
    		Skill skill = m_SkillInfo.GetSecondLevelSkillId(key , value);
    		if(skill == null){
    			continue;
    		}
    		AddSkill(player,skill);
    		allskillvalue += skill.GetSkillValue();
    	}
    	
    	// 装备上去的技能
    	rows = m_Kernel.GetRecordRows(player, RecordIndex.EquipAddSkillRec);
    	// EquipAddSkillRec column 0 holds full skill ids rather than second-level ids, so they are
    	// looked up directly and added without any level summing.
    	for(int i = 0; i < rows; ++i){
    		int skillID = m_Kernel.QueryRecordInt(player, RecordIndex.EquipAddSkillRec, i, 0);
    		Skill skill = m_SkillInfo.FindSkill(skillID);
    		if(skill != null)
    		{
	    		AddSkill(player,skill);
	    		allskillvalue += skill.GetSkillValue();
    		}
    	}
    	
    	// 宠物的技能
    	int petBoxIndex = m_Kernel.FindBoxIndex(player, "PetBox");
    	if(-1 != petBoxIndex)
    	{
	    	FIXEDNESSID petBox = m_Kernel.GetBox(player, petBoxIndex);
	    	if(m_Kernel.Exists(petBox))
	    	{
		    	FIXEDNESSID pet = m_Kernel.GetBoxItem(petBox, 0);
		    	if(m_Kernel.Exists(pet))
		    	{
		    		int[] recIndexTable = {RecordIndex.PetHaloSkillRec, RecordIndex.PetHelpSkillRec, RecordIndex.PetPassSkillRec};
		    		for(int recIndex : recIndexTable)
		    		{
		    			if(-1 != recIndex)
		    			{
					    	rows = m_Kernel.GetRecordRows(pet, recIndex);
					    	for(int row = 0; row < rows; ++row){
					    		Skill skill = m_SkillInfo.FindSkill(m_Kernel.QueryRecordInt(pet, recIndex, row, 0));
					    		if(skill != null)
					    		{
						    		AddSkill(player, skill);
						    		allskillvalue += skill.GetSkillValue();
					    		}
					    	}
		    			}					    			
		    		}	    			
		    	}	    		
	    	}      		
    	}
    	
		return true;
	}

	public int GetSecondMaxLevel(int secondSkill ){
		return m_SkillInfo.GetSecondMaxLevel(secondSkill);
	}
	
	/**
	 * Returns 0 for an id SkillInfo does not know, otherwise the skill's GetIsPet value.
	 */
	public int GetSkillPetType(int skillId)
	{
		Skill skill = m_SkillInfo.FindSkill(skillId);
		if(skill == null)
		{
			return 0;
		}
		
		return skill.GetIsPet();
	}
	
	/**
	 * Returns true for every object and id, so AddSkill(obj, int) rejects only ids that FindSkill
	 * cannot resolve.
	 */
	public boolean CanAddSkill(FIXEDNESSID obj, int skillid) {
		return true;
	}

	/**
	 * Type 1 goes to AttackSkill, 2 to TriggerSkill and 3 to PassiveSkill; any other type, or an
	 * id already in column 0 of the target record, returns false, so a record never gets two rows
	 * for one id.
	 */
	public boolean AddSkill(FIXEDNESSID obj, Skill skill) {
		int recindex = -1;
		switch (skill.GetType()) {
			case 1:
				if (m_Kernel.FindRecordInt(obj, RecordIndex.AttackSkill, 0, skill.GetSkillId()) != -1) {
					return false;
				}
				recindex = RecordIndex.AttackSkill;
				break;
				
			case 2:
				if (m_Kernel.FindRecordInt(obj, RecordIndex.TriggerSkill, 0, skill.GetSkillId()) != -1) {
					return false;
				}
				recindex = RecordIndex.TriggerSkill;
				break;
			case 3:
				if (m_Kernel.FindRecordInt(obj, RecordIndex.PassiveSkill, 0, skill.GetSkillId()) != -1) {
					return false;
				}
				recindex = RecordIndex.PassiveSkill;
				break;
			default:
				return false;
		}
		// The new row carries a single int, the skill id for column 0; adding a passive skill here
		// does not refresh role properties.
		VarList v = new VarList();
		v.AddInt(skill.GetSkillId());
		m_Kernel.AddRecordRows(obj, recindex, -1, v);
		return true;
	}

	public boolean AddSkill(FIXEDNESSID obj, int skillid) {
		if (!CanAddSkill(obj, skillid)) {
			return false;
		}
		Skill skill = m_SkillInfo.FindSkill(skillid);
		if (skill == null) {
			return false;
		}
		return AddSkill(obj, skill);
	}

	/**
	 * Finds the row through the record that matches the skill's type and deletes it; removing a
	 * passive skill from a type 2 object then calls RefreshRoleProperty with 3 so its bonuses are
	 * recalculated.
	 */
	public boolean RemoveSkill(FIXEDNESSID obj, int skillid) {
		Skill skill = m_SkillInfo.FindSkill(skillid);
		if (skill == null) {
			return false;
		}
		int recindex = -1;
		int skillindex = -1;
		switch (skill.GetType()) {
		case 1:
			skillindex = m_Kernel.FindRecordInt(obj, RecordIndex.AttackSkill, 0, skillid);
			if (skillindex == -1) {
				return false;
			}
			recindex = RecordIndex.AttackSkill;
			break;
		case 2:
			skillindex = m_Kernel.FindRecordInt(obj, RecordIndex.TriggerSkill, 0, skillid);
			if (skillindex == -1) {
				return false;
			}
			recindex = RecordIndex.TriggerSkill;
			break;
		case 3:
			skillindex = m_Kernel.FindRecordInt(obj, RecordIndex.PassiveSkill, 0, skillid);
			if (skillindex == -1) {
				return false;
			}
			recindex = RecordIndex.PassiveSkill;
			break;
			default:
				return false;
		}

		m_Kernel.DelRecordRows(obj, recindex, skillindex);
		if (skill.GetType() == 3 && m_Kernel.Type(obj) == 2) {
			m_RefrehSystem.RefreshRoleProperty(obj, 3);
		}
		return true;
	}

	/**
	 * Searches only the AttackSkill record, so trigger and passive skills report false here and
	 * CanUpgradeSkill rejects them.
	 */
	public boolean FindSkill(FIXEDNESSID obj, int skillid) {
		return m_Kernel.FindRecordInt(obj, RecordIndex.AttackSkill, 0, skillid) != -1;
	}

	public boolean CanUpgradeSkill(FIXEDNESSID obj, int skillid) {
		if (!FindSkill(obj, skillid)) {
			return false;
		}
		// A next id of 0 means the skill has no further level.
		if (m_SkillInfo.GetNextSkillId(skillid) == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Does not go through CanUpgradeSkill, so it works on all three record types; the id is
	 * replaced in place, keeping the row's position, and a passive upgrade on a type 2 object
	 * triggers the same property refresh as RemoveSkill.
	 */
	public boolean UpgradeSkill(FIXEDNESSID obj, int skillid) {
		Skill skill = m_SkillInfo.FindSkill(skillid);
		if (skill == null) {
			return false;
		}
		int recindex = -1;
		int skillindex = -1;
		switch (skill.GetType()) {
		case 1:
			skillindex = m_Kernel.FindRecordInt(obj, RecordIndex.AttackSkill, 0, skillid);
			if (skillindex == -1) {
				return false;
			}
			recindex = RecordIndex.AttackSkill;
			break;
		case 2:
			skillindex = m_Kernel.FindRecordInt(obj, RecordIndex.TriggerSkill, 0, skillid);
			if (skillindex == -1) {
				return false;
			}
			recindex = RecordIndex.TriggerSkill;
			break;
		case 3:
			skillindex = m_Kernel.FindRecordInt(obj, RecordIndex.PassiveSkill, 0, skillid);
			if (skillindex == -1) {
				return false;
			}
			recindex = RecordIndex.PassiveSkill;
			break;
			default:
				return false;
		}

		int nextskill = m_SkillInfo.GetNextSkillId(skillid);
		if (nextskill == 0) {
			return false;
		}
		m_Kernel.SetRecordInt(obj, recindex, skillindex, 0, nextskill);

		if (skill.GetType() == 3 && m_Kernel.Type(obj) == 2) {
			m_RefrehSystem.RefreshRoleProperty(obj, 3);
		}
		return true;
	}

	/**
	 * Every skill-derived property is zeroed first so bonuses of removed skills leave nothing
	 * behind, then bonuses from PassiveSkill rows and from passive entries of UpSkillRec are
	 * summed per property index, and only the summed properties are written back.
	 */
	public boolean RefreshSkillProperty(FIXEDNESSID self) {
		// 刷新被动技能属性
		m_Kernel.SetInt(self, PropertyIndex.StrengthSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.AgilitySkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.StaminaSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.MaxHPSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.MaxMPSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.AtkTimeSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.MaxHPMulSKill, 0);
		m_Kernel.SetInt(self, PropertyIndex.MaxMPMulSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.AbsAddAtkSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.AbsAddAtkMulSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.MinAtkSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.MaxAtkSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.MinAtkMulSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.MaxAtkMulSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.DodgeMulSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.DodgeMulMulSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.HitMulSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.HitMulMulSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.CritMulSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.CritMulMulSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.CritAttachSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.NeglectDefMulSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.NeglectDefAttachSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.ParryMulSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.ParryMulMulSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.PierceSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.PierceMulSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.DefenseSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.DefenseMulSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.AtkTimeMulSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.CounterBombMulSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.VampiricHPSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.VampiricMPSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.DecDamageSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.AbsorptionDamageSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.ReboundAttachSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.PriorityMulSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.CounterMulSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.ToughSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.ToughMulSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.LuckSkill, 0);
		m_Kernel.SetInt(self, PropertyIndex.SkillAdd0Skill, 0);
		m_Kernel.SetInt(self, PropertyIndex.SkillAdd1Skill, 0);
		m_Kernel.SetInt(self, PropertyIndex.SkillAdd2Skill, 0);
		m_Kernel.SetInt(self, PropertyIndex.SkillAdd3Skill, 0);
		m_Kernel.SetInt(self, PropertyIndex.SkillAdd4Skill, 0);
		m_Kernel.SetInt(self, PropertyIndex.SkillAdd5Skill, 0);
		m_Kernel.SetInt(self, PropertyIndex.SkillAdd6Skill, 0);
		m_Kernel.SetInt(self, PropertyIndex.SkillAdd7Skill, 0);
		m_Kernel.SetInt(self, PropertyIndex.SkillAdd8Skill, 0);
		m_Kernel.SetInt(self, PropertyIndex.SkillAdd9Skill, 0);
		m_Kernel.SetInt(self, PropertyIndex.ExpMulSkill, 0);

		int rows = m_Kernel.GetRecordRows(self, RecordIndex.PassiveSkill);
		Map<Integer,Object> refreshmap = new HashMap<Integer, Object>(); 
		for (int i = 0; i < rows; i++) {
			Skill skill = m_SkillInfo.FindSkill(m_Kernel.QueryRecordInt(self, RecordIndex.PassiveSkill, i, 0));
			if (skill == null) {
				m_Kernel.Trace("刷新技能时找不到技能skill=" + skill);
				continue;
			}
			ProAdd skilladd = skill.GetSkillAdd();
			if (skilladd == null) {
				continue;
			}
			// Bonuses for one property index add up across skills, e.g. two skills giving +5 to
			// the same int property store 10; type 1 properties need Integer values and type 2
			// need Float, otherwise the cast throws, and other types are ignored.
			for (int j = 0; j < skilladd.GetProCount(); j++) {
				switch (m_Kernel.GetPropertyType(self, skilladd.GetProIndex(j))) {
				case 1:
					Object value = refreshmap.get(skilladd.GetProIndex(j));
					if(value == null){
						value = 0;
					}
					value = ((Integer)value).intValue() +(Integer) skilladd.GetProValue(j);
					refreshmap.put(skilladd.GetProIndex(j), value);
					
					break;
				case 2:
					value = refreshmap.get(skilladd.GetProIndex(j));
					if(value == null){
						value = (float)0;
					}
					value = ((Float)value) + (Float)skilladd.GetProValue(j);
					refreshmap.put(skilladd.GetProIndex(j), value);
					break;
				default:
					break;
				}
			}
		}

		// UpSkillRec holds a second-level id in column 0 and a level in column 1; only a resolved
		// skill of type 3 contributes, on top of the PassiveSkill sums above.
		rows = m_Kernel.GetRecordRows(self, RecordIndex.UpSkillRec);
		for(int i = 0;i<rows ;i++){
			int secondid = m_Kernel.QueryRecordInt(self, RecordIndex.UpSkillRec, i, 0);
			int level = m_Kernel.QueryRecordInt(self, RecordIndex.UpSkillRec, i, 1);
			Skill skill = m_SkillInfo.GetSecondLevelSkillId(secondid, level);
			if(skill == null){
				continue;
			}
			if(skill.GetType() != 3){
				continue;
			}
			ProAdd skilladd = skill.GetSkillAdd();
			if(skilladd == null){
				continue;
			}
			for(int j = 0 ;j<skilladd.GetProCount();j++){
				switch(m_Kernel.GetPropertyType(self, skilladd.GetProIndex(j))){
					case 1:
						Object value = refreshmap.get(skilladd.GetProIndex(j));
						if(value == null){
							value = 0;
						}
						value = ((Integer)value).intValue() + (Integer) skilladd.GetProValue(j);
						refreshmap.put(skilladd.GetProIndex(j), value);
						break;
					case 2:
						value = refreshmap.get(skilladd.GetProIndex(j));
						if(value == null){
							value = (float)0;
						}
						value = ((Float)value) + (Float)skilladd.GetProValue(j);
						refreshmap.put(skilladd.GetProIndex(j), value);
						break;
					default:
						break;
				}
				
			}
		}
		
		// Properties that received no bonus keep the zero set at the start of this method.
		Iterator<Map.Entry<Integer , Object>>iter = refreshmap.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<Integer,Object> entry = iter.next();
			Integer key = entry.getKey();
			Object value = entry.getValue();
			switch(m_Kernel.GetPropertyType(self, key)){
				case 1:
					m_Kernel.SetInt(self, key, (Integer)value);
					break;
				case 2:
					m_Kernel.SetFloat(self, key, (Float)value);
					break;
			}
		}
		
		return true;
	}

	Skill FindSkill(int skillid) {
		return m_SkillInfo.FindSkill(skillid);
	}

	/**
	 * The basic attack skill, used as the fallback whenever no other attack skill is chosen.
	 */
	Skill GetAttackSkill() {
		return m_SkillInfo.GetAttackSkill();
	}

	/**
	 * Clamps negative MP to 0 on the object itself, then returns 1 when a nonzero cost exceeds
	 * current MP and 0 otherwise, e.g. MP 10 against cost 15 gives 1.
	 */
	int CanUserSkill(FightObject self, FightObject targer, Skill skill) {
		if (self.MP < 0) {
			self.MP = 0;
		}
		if (self.MP < skill.GetDecMP() && skill.GetDecMP() != 0) {
			return 1;
		}
		return 0;
	}

	/**
	 * 发动技能
	 * 
	 * @param canbounter
	 *            是否可以反击
	 */
	int UserSkill(FightObject self, FightObject target, Skill skill, int damage, int timer, FightValue fv, boolean canbounter) {
		// A nonzero result returns before any MP is spent or any attack is made.
		int res = CanUserSkill(self, target, skill);
		if (res != 0) {
			return res;
		}
		// A skill with a script name goes through the script path; an empty name uses the built-in
		// damage formula below.
		String javascript = skill.GetJavaScript();
		if(javascript.length() > 0)
		{
			Object[] param = m_LocalParameters.get();
			if(param == null)
			{
				param = new Object[6];
				m_LocalParameters.set(param);
			}
			
			// The script's OnUser function receives, in this order, the fight system, attacker,
			// target, skill, FightValue and timer.
			param[0] = m_FightSystem;
			param[1] = self;
			param[2] = target;
			param[3] = skill;
			param[4] = fv;
			param[5] = timer;
			Object resobj = m_Kernel.JsRunFun(javascript, "OnUser", param);
			// A null script result is logged and turned into code 3; any nonzero code returns
			// before MP is charged or a counter is considered.
			if(resobj == null){
				m_Kernel.Trace("javascript return no return + jsname:"+javascript+" fv skillid:"+fv.SkillId);
				res = 3;
			}
			else{
				res = (Integer)resobj;
			}
			
			if(res != 0){
				return res;
			}

			// After a successful script, the skill's second id is recorded and a nonzero MP cost
			// charged either when the script left IsChange at 0 and Event is not 6, or when it set
			// IsChange to 1 but left SkillId at 0; this path makes no Attack call in this method.
			if(fv.IsChange == 0 && fv.Event != 6)
			{
				// 没有使用技能列表中的技能
				fv.SkillId = skill.GetSecondId();
				if (skill.GetDecMP() != 0){
					fv.DecMP = skill.GetDecMP();
					self.MP -= fv.DecMP;
				}
			}
			if(fv.IsChange == 1 && fv.SkillId == 0)
			{
				// 脚本修改过技能类型，但是技能id还是默认为0
				fv.SkillId = skill.GetSecondId();
				if (skill.GetDecMP() != 0){
					fv.DecMP = skill.GetDecMP();
					self.MP -= fv.DecMP;
				}
			}
		}
		else
		{
			// The formula path always charges the cost; damage 100 with Mul 1.5 and Add 20 gives
			// 170 to the target, and intValue truncates any fraction toward zero.
			fv.DecMP = skill.GetDecMP();
			fv.SkillId = skill.GetSecondId();
			self.MP -= fv.DecMP;
	
			Float fd = damage * skill.GetMul() + skill.GetAdd();
			Float fsd = damage * skill.GetSelfMul() + skill.GetSelfAdd();
			m_FightSystem.Attack(self, target,  fd.intValue(),  fsd.intValue(), fv, timer);	
		}
		
		// A counter needs a successful result, a skill that allows counters, a caller that allows
		// it, a landed hit and a target whose CanAttack is nonzero; the target then counters self.
		if (res == 0 && skill.GetCanBeCounter() > 0 && canbounter) {
			if (fv.IsHit != 0) {
				if (target.CanAttack == 0) // 不能普攻的时候不能进行反击
				{
					return res;
				}
				m_FightSystem.Counter(target, self, timer);
			}
		}
		return res;
	}

	/**
	 * Candidates are trigger skills whose quomodo equals type and whose probability is positive;
	 * those at 100 or more are appended to the caller's mustskill list, which is not cleared, and
	 * skip the roll, while the rest get weights from GetSkillProbability.
	 */
	Skill FindTypeTriggerSkill(FightObject self, int type, List<Skill> mustskill) {
		if (self.m_TriggerSkill == null) {
			return null;
		}
		int rows = self.m_TriggerSkill.size();
		ArrayList<SelSkill> userskill = m_SelSkill.get();
		if(userskill == null){
			userskill = new ArrayList<SelSkill>();
			m_SelSkill.set(userskill);
		}
		int allmul = 0;

		int count = 0;
		for (int i = 0; i < rows; i++) {
			Skill nowskill = self.m_TriggerSkill.get(i);
			if (nowskill.GetQuomodo() == type && nowskill.GetProbability() > 0) {
				if(nowskill.GetProbability() >= 100){
					mustskill.add(nowskill);
				}
				else{
					if (userskill.size() <= count) {
						SelSkill sk = new SelSkill();
						userskill.add(sk);
					}

					userskill.get(count).skill = nowskill;
					userskill.get(count).probability = GetSkillProbability(self, nowskill);

					allmul += userskill.get(count).probability;
					count++;
				}
			}
		}
		
		if(userskill == null){
			return null;
		}
		// Below a total weight of 100 the roll is out of 100 and anything above the total selects
		// nothing, so the total acts as a percent chance; at 100 or more the roll spans the total
		// and lands inside some bucket unless it is 0.
		int rand = -1;
		if(allmul < 100){
			rand = LogicTool.RandInt(0, 100 );
			if(rand > allmul){
				return null;
			}
		}
		else{
			rand = LogicTool.RandInt(0, allmul);
		}
		
		// Bucket i covers the range (start, start + weight]: with weights 20 and 30, a roll of 35
		// picks the second skill, while a roll of 0 matches no bucket and gives null.
		int selskill = -1;
		allmul = 0;
		for(int i= 0; i < count; i++){
			if(rand > allmul && rand <= (allmul + userskill.get(i).probability)){
				selskill = i;
				break;
			}
			allmul += userskill.get(i).probability;
		}
		
		if(selskill == -1){
			return null;
		}
		return userskill.get(selskill).skill;
	}

	/**
	 * CanMove at or below 0 gives null, and CanUseSkill at or below 0 or no attack list gives the
	 * basic attack; when CanAttack is at or below 0, skills with quomodo 2 are excluded.
	 */
	Skill FindAttackSkill(FightObject self, List<Skill> mustskill) {
		if(self.CanMove <= 0){
			return null;
		}
		if(self.CanUseSkill <= 0){ // 不能使用技能
			return m_SkillInfo.GetAttackSkill();
		}
		if (self.m_AttackSkill == null) {
			return m_SkillInfo.GetAttackSkill();
		}

		int rows = self.m_AttackSkill.size();
		ArrayList<SelSkill> userskill = m_SelSkill.get();
		if(userskill == null){
			userskill = new ArrayList<SelSkill>();
			m_SelSkill.set(userskill);
		}
		int allmul = 0;

		int count = 0;
		for (int i = 0; i < rows; i++) {
			Skill nowskill = self.m_AttackSkill.get(i);
			if(self.CanAttack <= 0){ // 不能普通攻击
				if(nowskill.GetQuomodo() == 2){
					continue;
				}
			}
			
			// Unlike the trigger search there is no positive-probability filter, so a zero-weight
			// skill enters as an empty bucket that can never be picked.
			if(nowskill.GetProbability() >= 100){
				mustskill.add(nowskill);
			}
			else{
				if (userskill.size() <= count) {
					SelSkill sk = new SelSkill();
					userskill.add(sk);
				}

				userskill.get(count).skill = nowskill;
				userskill.get(count).probability = GetSkillProbability(self, nowskill);

				allmul += userskill.get(count).probability;
				count++;
			}
		}
		
		if(userskill == null){
			if(self.CanAttack <= 0){ // 不能普攻
				return null;
			}
			return m_SkillInfo.GetAttackSkill();
		}

		int rand = -1;
		// A roll above a total under 100 returns the basic attack.
		if(allmul < 100){
			rand = LogicTool.RandInt(0, 100 );
			if(rand > allmul){
				return m_SkillInfo.GetAttackSkill();
			}
		}
		else{
			rand = LogicTool.RandInt(0, allmul);
		}
		
		int selskill = -1;
		allmul = 0;
		for(int i= 0; i < count; i++){
			if(rand > allmul && rand <= (allmul + userskill.get(i).probability)){
				selskill = i;
				break;
			}
			allmul += userskill.get(i).probability;
		}
		
		// A roll matching no bucket, such as 0, gives the basic attack, or null when CanAttack is
		// at or below 0.
		if(selskill == -1){
			if(self.CanAttack <= 0){// 不能普攻
				return null;
			}
			return m_SkillInfo.GetAttackSkill();
		}
		return userskill.get(selskill).skill;
	}

	// 开始战斗前检测触发技能，获取开战时释放的技能
	public List<Skill> FindBeginFightSkill(FightObject self, FightObject target) {
		// Returns null when there is no trigger list or it holds no non-null entry; otherwise it
		// returns a list, possibly empty, of the trigger skills whose quomodo is 1.
		if (self.m_TriggerSkill == null) {
			return null;
		}
		int rows = self.m_TriggerSkill.size();
		List<Skill> allskill = null;
		for (int i = 0; i < rows; i++) {
			Skill skill = self.m_TriggerSkill.get(i);
			if (skill == null) {
				continue;
			}

			if (allskill == null) {
				allskill = new ArrayList<Skill>();
			}

			if (skill.GetQuomodo() == 1) {
				allskill.add(skill);
				continue;
			}
		}

		return allskill;
	}

	/**
	 * A skill add type of -1 uses the base probability alone; types 0 to 9 add the matching
	 * SkillAdd field, and any other type adds 0.
	 */
	int GetSkillProbability(FightObject self, Skill skill) {
		if (skill.GetSkillAddType() == -1) {
			return skill.GetProbability();
		}

		int skilladdvalue = 0;
		switch (skill.GetSkillAddType()) {
		case 0:
			skilladdvalue = self.SkillAdd0;
			break;
		case 1:
			skilladdvalue = self.SkillAdd1;
			break;
		case 2:
			skilladdvalue = self.SkillAdd2;
			break;
		case 3:
			skilladdvalue = self.SkillAdd3;
			break;
		case 4:
			skilladdvalue = self.SkillAdd4;
			break;
		case 5:
			skilladdvalue = self.SkillAdd5;
			break;
		case 6:
			skilladdvalue = self.SkillAdd6;
			break;
		case 7:
			skilladdvalue = self.SkillAdd7;
			break;
		case 8:
			skilladdvalue = self.SkillAdd8;
			break;
		case 9:
			skilladdvalue = self.SkillAdd9;
			break;
		}

		// The remainder binds before the addition, so base 30 with SkillAdd2 of 125 gives 30 + 25
		// = 55, and a negative add keeps its sign, e.g. -30 stays -30.
		return skill.GetProbability() + skilladdvalue % 100;
	}

	/**
	 * Copies the attack, trigger and passive records of self.objid into the fight object in that
	 * order, skipping ids that SkillInfo cannot resolve; the row count is re-read on each loop
	 * test.
	 */
	boolean CopyFightSkill(FightObject self) {
		for (int i = 0; i < m_Kernel.GetRecordRows(self.objid, RecordIndex.AttackSkill); i++) {
			Skill skill = m_SkillInfo.FindSkill(m_Kernel.QueryRecordInt(self.objid, RecordIndex.AttackSkill, i, 0));
			if (skill != null) {
				self.AddSkill(skill);
			}
		}
		for (int i = 0; i < m_Kernel.GetRecordRows(self.objid, RecordIndex.TriggerSkill); i++) {
			Skill skill = m_SkillInfo.FindSkill(m_Kernel.QueryRecordInt(self.objid, RecordIndex.TriggerSkill, i, 0));
			if (skill != null) {
				self.AddSkill(skill);
			}
		}

		for (int i = 0; i < m_Kernel.GetRecordRows(self.objid, RecordIndex.PassiveSkill); i++) {
			Skill skill = m_SkillInfo.FindSkill(m_Kernel.QueryRecordInt(self.objid, RecordIndex.PassiveSkill, i, 0));
			if (skill != null) {
				self.AddSkill(skill);
			}
		}
		return true;
	}

	/**
	 * Builds fight skills from a Fight setup's attack and trigger id lists only, skipping null
	 * lists and unknown ids; no passive skills are copied from the setup here.
	 */
	boolean CopyFightSkill(FightObject self, Fight fightinit) {
		if (fightinit.m_AttackSkill != null) {
			for (int i = 0; i < fightinit.m_AttackSkill.size(); i++) {
				Skill skill = m_SkillInfo.FindSkill(fightinit.m_AttackSkill.get(i).intValue());
				if (skill != null) {
					self.AddSkill(skill);
				}
			}
		}
		if (fightinit.m_TriggerSkill != null) {
			for (int i = 0; i < fightinit.m_TriggerSkill.size(); i++) {
				Skill skill = m_SkillInfo.FindSkill(fightinit.m_TriggerSkill.get(i).intValue());
				if (skill != null) {
					self.AddSkill(skill);
				}
			}
		}
		return true;
	}
}
