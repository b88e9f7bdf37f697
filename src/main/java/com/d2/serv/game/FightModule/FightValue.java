/*
 * Holds the result of one fight step for the role at RoleIndex: event, damage, skill, flags, HP/MP
 * changes, and the buffs added or removed with the role each one targets. FightSave serialises
 * only steps with Event > 0 and omits their zero fields.
 */
package com.d2.serv.game.FightModule;

import java.util.ArrayList;
import java.util.List;

public class FightValue
{
	public int RoleIndex;
	public int Event ;
	public int Damage ;
	public int SkillId ;
	public int AttackCount ;
	public int IsPet ;
	/**
	 * Defaults to 1, so a step counts as a hit unless it is set to 0.
	 */
	public int IsHit = 1;
	public int IsNeglectDef ;
	public int IsCrit ;
	public int TargetShield ;
	public int SelfShield ;
	public int IsParry ;
	public int IncHP ;
	public int IncMP ;
	public int DecMP ;
	public int TargetDecMP ;
	public int BackDamage ;	
	public int SelfLastDamage ;
	public int TargetLastDamage ;
	public int IsChange=0;
	public List<Integer> AddBuff ;
	public List<Integer> AddBuffRoleIndex ;
	public List<Integer> DelBuff ;
	public List<Integer> DelBuffRoleIndex ;
	/**
	 * Both lists are created together on the first call and appended together, so index j pairs a
	 * buff id with its role index.
	 */
	public void DelBuff(int roleindex, int buffid)
	{
		if (DelBuff == null)
		{
			DelBuff 	= new ArrayList<Integer>();
			DelBuffRoleIndex = new ArrayList<Integer>() ;
		}
		DelBuff.add(buffid) ;
		DelBuffRoleIndex.add(roleindex) ;
	}
	public void AddBuff(int roleindex, int buffid)
	{
		if (AddBuff == null)
		{
			AddBuff 	= new ArrayList<Integer>();
			AddBuffRoleIndex = new ArrayList<Integer>() ;
		}
		AddBuff.add(buffid) ;
		AddBuffRoleIndex.add(roleindex) ;
	}
	
	public FightValue(int roleindex, int event)
	{
		RoleIndex = roleindex;		
		Event	= event ;
	}

}
