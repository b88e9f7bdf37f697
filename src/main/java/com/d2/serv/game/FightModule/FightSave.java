/*
 * Collects the roles and step-by-step results of one fight and sends them out as a replay record.
 * Callers set the scene, add each side with AddRole, and append FightValue steps, possibly
 * inserting or dropping the last one. SaveFile then walks m_FightRole and m_FightValue, nests them
 * as stringified PlatObject maps, and sends the text with name lists and extra params to the
 * "fight" domain. SaveMaybeInfo separately writes a FightClient record row into each player-type
 * object on both sides. Clear empties both lists so the instance can be reused, but leaves the
 * scene and fight type as they were.
 */
package com.d2.serv.game.FightModule;

import com.d2.serv.ServerPublic.PlatObject;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.List;

public class FightSave
{
	IKernel 			m_Kernel ;
	int					m_FightType ;
	int					m_FightScene ;
	List<FightObject>	m_FightRole		= new ArrayList<FightObject>();
	List<FightValue>	m_FightValue	= new ArrayList<FightValue>();

	FightSave(IKernel Kernel)
	{
		m_Kernel	= Kernel ;
		m_FightType	= 0 ;
		// -1 marks that no scene has been set; SaveFile writes it unchanged if SetFightScene is
		// never called.
		m_FightScene= -1 ;
	}

	void SetFightScene(int sceneid)
	{
		m_FightScene	= sceneid ;
	}
	/**
	 * Changes the passed objects in place: each gets Offense 1 for attackers or 0 otherwise before
	 * being appended, so each side needs its own call. Call order fixes each role's position in
	 * m_FightRole, and that position is the key of the role in SaveFile's role map.
	 */
	void AddRole(FightObject[] obj, boolean isattack)
	{
		for (int i = 0; i < obj.length; i++)
		{
			obj[i].Offense	= isattack ? 1 : 0 ;
			m_FightRole.add(obj[i]);
		}
	}
	
	void AddValue(FightValue fightvalue)
	{
		m_FightValue.add(fightvalue);
	}
	
	/**
	 * Inserts before the step at index and shifts later steps up; index must lie between 0 and
	 * GetFvCount(), or ArrayList throws IndexOutOfBoundsException.
	 */
	void AddValue(int index, FightValue fightvalue)
	{
		m_FightValue.add(index, fightvalue);
	}
	int GetFvCount()
	{
		return m_FightValue.size() ;
	}
	/**
	 * Drops the most recently stored step; on an empty list the index -1 makes remove throw
	 * IndexOutOfBoundsException.
	 */
	void DelValue()
	{
		m_FightValue.remove(m_FightValue.size()-1) ;
	}

	void Clear()
	{
		m_FightRole.clear() ;
		m_FightValue.clear();
	}

	/**
	 * For every player on either side, appends a row at position -1 of the FightClient record. The
	 * row holds the opposing side's first name, the count self.length, result 0 and the replay
	 * path. Non-player objects get nothing, and the method returns true in every case.
	 */
	boolean SaveMaybeInfo(FightObject[] self, FightObject[] target, String path)
	{
		for (int i=0 ; i < self.length ; i++)
		{
			// only player objects (type 2) get a record
			if (m_Kernel.Type(self[i].objid)!= 2)
			{
				continue ;
			}
			VarList fightinfo = new VarList() ;
			fightinfo.AddString(m_Kernel.QueryString(target[0].objid, PropertyIndex.Name));
			fightinfo.AddInt(self.length);
			fightinfo.AddInt(0);//胜负：输
			fightinfo.AddString(path) ;

			m_Kernel.AddRecordRows(self[i].objid, RecordIndex.FightClient, -1, fightinfo) ;
		}
		for (int i=0 ; i < target.length ; i++)
		{
			if (m_Kernel.Type(target[i].objid)!= 2)
			{
				continue ;
			}
			VarList fightinfo = new VarList() ;
			fightinfo.AddString(m_Kernel.QueryString(self[0].objid, PropertyIndex.Name));
			fightinfo.AddInt(self.length);
			fightinfo.AddInt(0);//胜负：输
			fightinfo.AddString(path) ;

			m_Kernel.AddRecordRows(target[i].objid, RecordIndex.FightClient, -1, fightinfo) ;
		}
		return true ;
	}
	/**
	 * Builds a PlatObject with reason, fightscene, a role map and a value map, each nested map
	 * stored as its toString() text, and sends it to the fight domain. Any Throwable while
	 * building or sending is only traced, so the result is true even when nothing was sent.
	 */
	boolean SaveFile(VarList playername, int reason, int win, VarList allfightname, VarList param)
	{
		try
		{
			PlatObject save = new PlatObject();
			save.put("reason", reason);
			save.put("fightscene", m_FightScene);

			PlatObject allrole = new PlatObject() ;
			// Key i is the role's list position; the stat values come from the Init* fields, and
			// Offense is the flag set by AddRole.
			for (int i=0 ; i<m_FightRole.size() ; i++)
			{
				PlatObject role = new PlatObject() ;
				role.put("Name", m_FightRole.get(i).Name);
				role.put("Level", m_FightRole.get(i).Level);
				role.put("Sex", m_FightRole.get(i).Sex);
				role.put("Nation", m_FightRole.get(i).Nation);
				role.put("HP", m_FightRole.get(i).InitHP);
				role.put("MaxHP", m_FightRole.get(i).InitMaxHP);
				role.put("MP", m_FightRole.get(i).InitMP);
				role.put("MaxMP", m_FightRole.get(i).InitMaxMP);
				role.put("Clothing", m_FightRole.get(i).Clothing);
				role.put("AvatarType", m_FightRole.get(i).AvatarType);
				role.put("HitMul", m_FightRole.get(i).InitHitMul);
				role.put("DodgeMul", m_FightRole.get(i).InitDodgeMul);
				role.put("CritMul", m_FightRole.get(i).InitCritMul);
				role.put("NeglectDefMul", m_FightRole.get(i).InitNeglectDefMul);
				role.put("NeglectDefAttach", m_FightRole.get(i).InitNeglectDefAttach);
				role.put("MinAtk", m_FightRole.get(i).InitMinAtk);
				role.put("MaxAtk", m_FightRole.get(i).InitMaxAtk);
				role.put("Defense", m_FightRole.get(i).InitDefense);
				role.put("AtkTime", m_FightRole.get(i).InitAtkTime);
				role.put("ResourceID", m_FightRole.get(i).ResourceID);
				role.put("Offense", m_FightRole.get(i).Offense);
				role.put("WinString", m_FightRole.get(i).WinString);
				role.put("LostString", m_FightRole.get(i).LostString);
				role.put("Pierce", m_FightRole.get(i).InitPierce);
				role.put("Tough", m_FightRole.get(i).InitTough);
				role.put("ParryMul", m_FightRole.get(i).InitParryMul);
				role.put("Weapon", m_FightRole.get(i).Weapon);
				role.put("PetResourceID", m_FightRole.get(i).PetResourceID);
				role.put("PetConfig", m_FightRole.get(i).PetConfig);
				role.put("PetGrowth", m_FightRole.get(i).PetGrowth);
				role.put("PetLevel", m_FightRole.get(i).PetLevel);

				PlatObject skill = new PlatObject() ;
				List<Skill> atkskill	= m_FightRole.get(i).GetAtkSkill() ;
				// Attack, trigger and passive skill ids share one running index, so keys run
				// 0..n-1 across all three lists. For example, 2 attack, 1 trigger and 0 passive
				// skills give keys 0 and 1 for attack and 2 for trigger. A null list is skipped
				// without a gap.
				int index=0 ;
				if (atkskill != null)
				{
					for (int j=0 ; j<atkskill.size() ; j++)
					{
						skill.put(index++, atkskill.get(j).GetSkillId());
					}
				}
				List<Skill> triskill	= m_FightRole.get(i).GetTriSkill() ;
				if (triskill != null)
				{
					for (int j=0 ; j<triskill.size() ; j++)
					{
						skill.put(index++, triskill.get(j).GetSkillId());
					}
				}
				List<Skill> passkill	= m_FightRole.get(i).GetPasSkill() ;
				if (passkill != null)
				{
					for (int j=0 ; j<passkill.size() ; j++)
					{
						skill.put(index++, passkill.get(j).GetSkillId());
					}
				}
				role.put("Skill", skill.toString());
				allrole.put(i, role.toString());
			}
			save.put("role", allrole.toString());


			PlatObject allvalue = new PlatObject() ;
			for (int i=0 ; i<m_FightValue.size() ; i++)
			{
				// Steps with Event 0 or below are skipped, but kept steps keep their list index as
				// key, so the map can have gaps. For example, events [3, 0, 5] give keys 0 and 2
				// only.
				if (m_FightValue.get(i).Event > 0)
				{
					PlatObject value = new PlatObject() ;
					value.put("RoleIndex", m_FightValue.get(i).RoleIndex);
					value.put("Event", m_FightValue.get(i).Event);
					// Fields equal to 0 are left out, so a reader must treat a missing key as 0.
					// Because IsHit defaults to 1, an absent IsHit means it was set to 0.
					if (m_FightValue.get(i).Damage != 0)
					{
						value.put("Damage", m_FightValue.get(i).Damage);
					}
					if (m_FightValue.get(i).SkillId != 0)
					{
						value.put("SkillId", m_FightValue.get(i).SkillId);
					}
					if (m_FightValue.get(i).AttackCount != 0)
					{
						value.put("AttackCount", m_FightValue.get(i).AttackCount);
					}
					if (m_FightValue.get(i).IsPet != 0)
					{
						value.put("IsPet", m_FightValue.get(i).IsPet);
					}
					if (m_FightValue.get(i).IsHit != 0)
					{
						value.put("IsHit", m_FightValue.get(i).IsHit);
					}
					if (m_FightValue.get(i).IsNeglectDef != 0)
					{
						value.put("IsNeglectDef", m_FightValue.get(i).IsNeglectDef);
					}
					if (m_FightValue.get(i).IsParry != 0)
					{
						value.put("IsParry", m_FightValue.get(i).IsParry);
					}
					if (m_FightValue.get(i).IsCrit != 0)
					{
						value.put("IsCrit", m_FightValue.get(i).IsCrit);
					}
					if (m_FightValue.get(i).SelfShield != 0)
					{
						value.put("SelfShield", m_FightValue.get(i).SelfShield);
					}
					if (m_FightValue.get(i).TargetShield != 0)
					{
						value.put("TargetShield", m_FightValue.get(i).TargetShield);
					}
					if (m_FightValue.get(i).IncHP != 0)
					{
						value.put("IncHP", m_FightValue.get(i).IncHP);
					}
					if (m_FightValue.get(i).IncMP != 0)
					{
						value.put("IncMP", m_FightValue.get(i).IncMP);
					}
					if (m_FightValue.get(i).DecMP != 0)
					{
						value.put("DecMP", m_FightValue.get(i).DecMP);
					}
					if (m_FightValue.get(i).TargetDecMP != 0)
					{
						value.put("TargetDecMP", m_FightValue.get(i).TargetDecMP);
					}
					if (m_FightValue.get(i).BackDamage != 0)
					{
						value.put("BackDamage", m_FightValue.get(i).BackDamage);
					}
					if (m_FightValue.get(i).SelfLastDamage != 0)
					{
						value.put("SelfLastDamage", m_FightValue.get(i).SelfLastDamage);
					}
					if (m_FightValue.get(i).TargetLastDamage != 0)
					{
						value.put("TargetLastDamage", m_FightValue.get(i).TargetLastDamage);
					}

					
					// Buff ids and role indexes are written in lockstep under the same key j,
					// which relies on FightValue keeping each pair of lists the same length. Empty
					// maps are still written when a step has no buffs.
					PlatObject delbuff = new PlatObject() ;
					PlatObject delbuffroleindex = new PlatObject() ;
					if (m_FightValue.get(i).DelBuff != null)
					{
						for (int j=0 ; j<m_FightValue.get(i).DelBuff.size() ; j++)
						{
							delbuff.put(j, m_FightValue.get(i).DelBuff.get(j)) ;
							delbuffroleindex.put(j, m_FightValue.get(i).DelBuffRoleIndex.get(j)) ;
						}
					}
					value.put("delbuff", delbuff.toString());
					value.put("delbuffroleindex", delbuffroleindex.toString());

					PlatObject addbuff = new PlatObject() ;
					PlatObject addbuffroleindex = new PlatObject() ;
					if (m_FightValue.get(i).AddBuff != null)
					{
						for (int j=0 ; j<m_FightValue.get(i).AddBuff.size() ; j++)
						{
							addbuff.put(j, m_FightValue.get(i).AddBuff.get(j)) ;
							addbuffroleindex.put(j, m_FightValue.get(i).AddBuffRoleIndex.get(j)) ;
						}
					}
					value.put("addbuff", addbuff.toString());
					value.put("addbuffroleindex", addbuffroleindex.toString());

					allvalue.put(i, value.toString());
				}
			}
			save.put("value", allvalue.toString()) ;

			// The message is the replay text, reason, win, then Size()-1 as a count with the
			// player names, the count and contents of allfightname, any extra params, and finally
			// the current game-world time.
			String str = save.toString() ;
			int domainindex = m_Kernel.FindDomain("fight");
			VarList msg = new VarList();
			msg.AddString(str);
			msg.AddInt(reason);
			msg.AddInt(win);
			msg.AddInt(playername.Size() - 1);
			msg.Unite(playername, 0, playername.Size() - 1);
			msg.AddInt(allfightname.Size());
			msg.Unite(allfightname, 0, allfightname.Size() - 1);
			// param is optional; when it is null or empty nothing is added, so the time follows
			// the name list directly.
			if (null != param && param.Size() > 0)
			{
				msg.Unite(param, 0, param.Size() - 1);
			}
			msg.AddInt(m_Kernel.GetGameWorldNow());
			m_Kernel.SendToDomain(domainindex, 0, msg);
		}
		catch (Throwable ex)
		{
			m_Kernel.Trace(ex.toString());
		}

		return true ;
	}
}
