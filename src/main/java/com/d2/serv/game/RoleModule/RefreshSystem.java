/*
 * Builds each role's final stats from a per-avatar base table plus the contributions that the
 * skill, buff, equipment and avatar-collection modules leave on the role. Initialize fetches those
 * module references from the kernel into static fields. ThreadInitialize then loads the base table
 * from RoleInitProperty.ini into a map keyed by avatar id, so both must run before any lookup or
 * refresh. RefreshRoleProperty uses a reason code to pick which sources to recompute, rewrites the
 * role's base stats if asked, and lets the other modules refresh. It then reads every stored
 * source value back through the kernel, combines them and writes the totals.
 * GetPopsingerByAvatarID and GetAvatarRoleBase only read the loaded table.
 */
package com.d2.serv.game.RoleModule;

import com.d2.serv.game.Interface.IAvatarCollectSystem;
import com.d2.serv.game.Interface.IAvatarSystem;
import com.d2.serv.game.Interface.IBuffSystem;
import com.d2.serv.game.Interface.IEquipSystem;
import com.d2.serv.game.Interface.IRefreshSystem;
import com.d2.serv.game.Interface.ISkillSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Public.PropertyIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base table is held per instance while the kernel and module references are static, so every
 * instance works through the references set by the most recent Initialize call.
 */
public class RefreshSystem implements IRefreshSystem
{
	List<RoleBaseInfo> m_RoleBaseInfo = new ArrayList<RoleBaseInfo>();
	/**
	 * Maps avatar id to its base record and is filled only by LoadResource. Until a load succeeds
	 * it stays empty, so every lookup misses.
	 */
	Map<Integer, RoleBaseInfo> m_RoleBase =  new HashMap<Integer, RoleBaseInfo>();
	/**
	 * Used for every property read and write, and by LoadResource for the work path; being static,
	 * it is shared by all instances.
	 */
	static IKernel m_Kernel = null;
	/**
	 * Looked up by name in Initialize and called by RefreshRoleProperty. If the kernel returns a
	 * module that does not implement the interface, the cast throws ClassCastException.
	 */
	static ISkillSystem m_SkillSystem = null;
	static IBuffSystem m_BuffSystem = null;
	static IEquipSystem m_EquipSystem = null;
	static IAvatarCollectSystem m_AvatarCollectSystem = null;
	static IAvatarSystem  m_AvatarSystem = null;
	/**
	 * Only caches the kernel and the five module references; the table is loaded later, by
	 * ThreadInitialize.
	 */
	public boolean Initialize(IKernel kernel)
	{
		m_Kernel = kernel;
		m_SkillSystem = (ISkillSystem)m_Kernel.FindModule("SkillSystem");
		m_BuffSystem = (IBuffSystem)m_Kernel.FindModule("BuffSystem");
		m_EquipSystem = (IEquipSystem)m_Kernel.FindModule("EquipSystem");
		m_AvatarCollectSystem = (IAvatarCollectSystem)m_Kernel.FindModule("AvatarCollectSystem");
		m_AvatarSystem = (IAvatarSystem)m_Kernel.FindModule("AvatarSystem");
		return false;
	}

	/**
	 * Must come after Initialize because LoadResource reads the work path through m_Kernel. A
	 * failed load is only traced, and the result is false either way.
	 */
	public boolean ThreadInitialize(IKernel kernel)
	{
		LoadResource();
		return false;
	}

	/**
	 * Does no cleanup; the table and the static references stay in place.
	 */
	public boolean Destroy()
	{
		return false;
	}

	/**
	 * Returns the Popsinger value from the avatar's base record, or -1 when the id is not in the
	 * table, including when loading failed.
	 */
	public int GetPopsingerByAvatarID(int AvatarID)
	{
		RoleBaseInfo baseinfo = m_RoleBase.get(AvatarID);
		if(baseinfo != null)
		{
			return baseinfo.m_Popsinger;
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Returns true after recomputing self's stats. It returns false for an unknown reason code, or
	 * for an avatar id missing from the table. Both checks happen before any property is written,
	 * so a false result leaves the role unchanged. Sources not selected by reason keep the values
	 * they last stored, and those old values are still folded into the totals below.
	 */
	public boolean RefreshRoleProperty( FIXEDNESSID self , int reason)
	{
		boolean r_base = false;
		boolean r_skill = false;
		boolean r_buff = false;
		boolean r_equip = false;
		boolean r_avatarcollect = false;
		// Reason codes 0 and 6 select every source, 1 and 2 only the base stats, 3 skills, 4
		// buffs, 5 equipment plus skills, and 7 avatar collection. Example: reason 4 reruns only
		// the buff module, then rebuilds the totals from the fresh buff values and the stored
		// base, skill, equipment and collection values.
		switch(reason)
		{
		case 0:
			r_base = true;
			r_skill = true;
			r_buff = true;
			r_equip = true;
			r_avatarcollect = true;
			break;
		case 1:
			r_base = true;
			break;
		case 2:
			r_base = true;
			break;
		case 3:
			r_skill = true;
			break;
		case 4:
			r_buff = true;
			break;
		case 5:
			r_equip = true;
			r_skill = true;
			break;
		case 6:
			r_base = true;
			r_skill = true;
			r_buff = true;
			r_equip = true;
			r_avatarcollect = true;
			break;
		case 7:
			r_avatarcollect = true;
			break;
		default:
			return false;
		}
		// Level scales the per-level growth below, and the avatar id selects the table record.
		int level = m_Kernel.QueryInt( self, PropertyIndex.Level);
		int popsinger = m_Kernel.QueryInt(self, PropertyIndex.Popsinger);
		int avatarID = m_Kernel.QueryInt( self, PropertyIndex.PlayerAvatarID);
		RoleBaseInfo info = m_RoleBase.get(avatarID);
		if(info == null)
		{
			return false;
		}
		
		if(r_base)
		{
			// Starts from the table's flat values. Strength, agility and stamina may be replaced
			// by recast values below, while HP, MP and attack time always come from the table.
			int str = info.m_Strength;
			int agi = info.m_Agility;
			int sta = info.m_Stamina;
			int hp = info.m_MaxHP;
			int mp = info.m_MaxMP;
			int atktime = info.m_AtkTime;
			//基础属性		
			int up_stre;
			int up_agil;
			int up_stam;
			
			FIXEDNESSID avatar = m_AvatarSystem.GetCurrAvatar(self);
			// Recast values apply only when the role has a current avatar whose RecastState is at
			// least 1; with no current avatar the table growth is used.
			boolean isRecast = (null == avatar)?false:(m_Kernel.QueryInt(avatar, PropertyIndex.RecastState) >= 1);
			if(isRecast)
			{
				// 从重铸属性列表中获取数据.
				up_stre = m_Kernel.QueryInt(avatar, PropertyIndex.RecastStrengthUp);
				up_agil = m_Kernel.QueryInt(avatar, PropertyIndex.RecastAgilityUp);
				up_stam = m_Kernel.QueryInt(avatar, PropertyIndex.RecastStaminaUp);
				str = m_Kernel.QueryInt(avatar, PropertyIndex.RecastStrength);
				agi = m_Kernel.QueryInt(avatar, PropertyIndex.RecastAgility);
				sta = m_Kernel.QueryInt(avatar, PropertyIndex.RecastStamina);
			}
			else
			{
				// 从映射表中获取数据.
				up_stre = info.m_StrengthUp;
				up_agil = info.m_AgilityUp;
				up_stam = info.m_StaminaUp;
			}
			
			// Growth is linear in level. Example: table Strength 20, StrengthUp 3 and level 10
			// give 20 + 10 * 3 = 50.
			str = str + level * up_stre;
			agi = agi + level * up_agil;
			sta = sta + level * up_stam;
			int hpbase = hp + (level * info.m_MaxHPUp);
			int mpbase = mp + (level * info.m_MaxMPUp);
	
			// The role's StrengthAdd, AgilityAdd and StaminaAdd go on top of the level result, so
			// StrengthAdd 5 turns the example above into StrengthBase 55. HP and MP get no such
			// extra term.
			int strbase = str + m_Kernel.QueryInt( self, PropertyIndex.StrengthAdd);
			int agibase = agi + m_Kernel.QueryInt( self, PropertyIndex.AgilityAdd);
			int stabase = sta + m_Kernel.QueryInt( self, PropertyIndex.StaminaAdd);
			
			// Popsinger on the role is overwritten from the table each time this step runs. The
			// totals below read the stored Base values back, so when this step is skipped the
			// previously stored ones are reused.
			m_Kernel.SetInt( self, PropertyIndex.Popsinger, info.m_Popsinger);
			m_Kernel.SetInt( self, PropertyIndex.StrengthBase, strbase);
			m_Kernel.SetInt( self, PropertyIndex.AgilityBase, agibase);
			m_Kernel.SetInt( self, PropertyIndex.StaminaBase, stabase);
			// AtkTimeBase is the table value with no level growth.
			m_Kernel.SetInt( self, PropertyIndex.AtkTimeBase, atktime);
			
			m_Kernel.SetInt( self, PropertyIndex.MaxHPBase, hpbase);
			m_Kernel.SetInt( self, PropertyIndex.MaxMPBase, mpbase);
		}
		
		// The module refreshes run after the base step and before the reads below, so anything
		// they store on the role counts in this pass's totals.
		if(r_skill)
		{
			m_SkillSystem.RefreshSkillProperty(self);
		}
		if(r_buff)
		{
			m_BuffSystem.RefreshBuffProperty( self);
		}
		if(r_equip)
		{
			m_EquipSystem.RefreshEquipProperty( self);
		}
		
		if(r_avatarcollect)
		{
			m_AvatarCollectSystem.RefreshProperty( self);
		}

		//属性
		int strbase = m_Kernel.QueryInt( self, PropertyIndex.StrengthBase);
		// Each source's contribution is read back from the kernel rather than returned by the
		// refresh calls.
		int agibase = m_Kernel.QueryInt( self, PropertyIndex.AgilityBase);
		int stabase = m_Kernel.QueryInt( self, PropertyIndex.StaminaBase);
		int hpbase = m_Kernel.QueryInt( self, PropertyIndex.MaxHPBase);
		int mpbase = m_Kernel.QueryInt( self, PropertyIndex.MaxMPBase);
		int atktimebase = m_Kernel.QueryInt( self, PropertyIndex.AtkTimeBase);
		
		int strskill = m_Kernel.QueryInt(self, PropertyIndex.StrengthSkill);
		int agiskill = m_Kernel.QueryInt(self, PropertyIndex.AgilitySkill);
		int staskill = m_Kernel.QueryInt(self, PropertyIndex.StaminaSkill);
		int hpskill = m_Kernel.QueryInt(self, PropertyIndex.MaxHPSkill);
		int mpskill = m_Kernel.QueryInt(self, PropertyIndex.MaxMPSkill);
		int atktimeskill = m_Kernel.QueryInt(self, PropertyIndex.AtkTimeSkill);
		int maxhpmulskill = m_Kernel.QueryInt( self, PropertyIndex.MaxHPMulSKill);
		int maxmpmulskill = m_Kernel.QueryInt( self, PropertyIndex.MaxMPMulSkill);
		// AbsAddAtk is added to both the min and max flat attack, and AbsAddAtkMul to both attack
		// multipliers. The buff and equipment groups below do the same.
		int absaddatkskill = m_Kernel.QueryInt(self, PropertyIndex.AbsAddAtkSkill);
		int absaddatkmulskill = m_Kernel.QueryInt(self, PropertyIndex.AbsAddAtkMulSkill);
		int minatkskill = m_Kernel.QueryInt( self, PropertyIndex.MinAtkSkill) + absaddatkskill;
		int maxatkskill = m_Kernel.QueryInt( self, PropertyIndex.MaxAtkSkill) + absaddatkskill;
		int minatkmulskill = m_Kernel.QueryInt( self, PropertyIndex.MinAtkMulSkill) + absaddatkmulskill;
		int maxatkmulskill = m_Kernel.QueryInt( self, PropertyIndex.MaxAtkMulSkill) + absaddatkmulskill;
		int dodgemulskill = m_Kernel.QueryInt(self, PropertyIndex.DodgeMulSkill);
		int dodgeskillmulmul = m_Kernel.QueryInt(self, PropertyIndex.DodgeMulMulSkill);
		int hitmulskill = m_Kernel.QueryInt(self, PropertyIndex.HitMulSkill);
		int hitskillmulmul = m_Kernel.QueryInt(self, PropertyIndex.HitMulMulSkill);
		int critmulskill = m_Kernel.QueryInt(self, PropertyIndex.CritMulSkill);
		int critmulmulskill = m_Kernel.QueryInt( self, PropertyIndex.CritMulMulSkill);
		int critattachskill = m_Kernel.QueryInt( self, PropertyIndex.CritAttachSkill);
		int neglectdefmulskill = m_Kernel.QueryInt( self, PropertyIndex.NeglectDefMulSkill);
		int neglectdefattachskill = m_Kernel.QueryInt(self, PropertyIndex.NeglectDefAttachSkill);
		int parrymulskill = m_Kernel.QueryInt( self, PropertyIndex.ParryMulSkill);
		int parrymulmulskill = m_Kernel.QueryInt( self, PropertyIndex.ParryMulMulSkill);
		int pierceskill = m_Kernel.QueryInt( self, PropertyIndex.PierceSkill);
		int piercemulskill = m_Kernel.QueryInt( self, PropertyIndex.PierceMulSkill);
		int defenseskill = m_Kernel.QueryInt(self, PropertyIndex.DefenseSkill);
		int defenseskillmul = m_Kernel.QueryInt(self, PropertyIndex.DefenseMulSkill);
		int atktimemulskill = m_Kernel.QueryInt(self, PropertyIndex.AtkTimeMulSkill);
		int counterbombmulskill = m_Kernel.QueryInt(self, PropertyIndex.CounterBombMulSkill);
		int vampirichpskill = m_Kernel.QueryInt( self, PropertyIndex.VampiricHPSkill);
		int vampiricmpskill = m_Kernel.QueryInt( self, PropertyIndex.VampiricMPSkill);
		int decdamageskill = m_Kernel.QueryInt( self, PropertyIndex.DecDamageSkill);
		int absorptiondamageskill = m_Kernel.QueryInt( self, PropertyIndex.AbsorptionDamageSkill);
		int reboundattachskill = m_Kernel.QueryInt( self, PropertyIndex.ReboundAttachSkill);
		int prioritymulskill = m_Kernel.QueryInt( self, PropertyIndex.PriorityMulSkill);
		int countermulskill = m_Kernel.QueryInt( self, PropertyIndex.CounterMulSkill);
		int toughskill = m_Kernel.QueryInt( self, PropertyIndex.ToughSkill);
		int toughmulskill = m_Kernel.QueryInt( self, PropertyIndex.ToughMulSkill);
		int luckskill = m_Kernel.QueryInt( self, PropertyIndex.LuckSkill);
		int skilladd0skill = m_Kernel.QueryInt( self, PropertyIndex.SkillAdd0Skill);
		int skilladd1skill = m_Kernel.QueryInt( self, PropertyIndex.SkillAdd1Skill);
		int skilladd2skill = m_Kernel.QueryInt( self, PropertyIndex.SkillAdd2Skill);
		int skilladd3skill = m_Kernel.QueryInt( self, PropertyIndex.SkillAdd3Skill);
		int skilladd4skill = m_Kernel.QueryInt( self, PropertyIndex.SkillAdd4Skill);
		int skilladd5skill = m_Kernel.QueryInt( self, PropertyIndex.SkillAdd5Skill);
		int skilladd6skill = m_Kernel.QueryInt( self, PropertyIndex.SkillAdd6Skill);
		int skilladd7skill = m_Kernel.QueryInt( self, PropertyIndex.SkillAdd7Skill);
		int skilladd8skill = m_Kernel.QueryInt( self, PropertyIndex.SkillAdd8Skill);
		int skilladd9skill = m_Kernel.QueryInt( self, PropertyIndex.SkillAdd9Skill);
		int expmulskill = m_Kernel.QueryInt( self, PropertyIndex.ExpMulSkill);
		int capmulskill  = m_Kernel.QueryInt( self, PropertyIndex.CapMulSkill);
		int dropmulskill = m_Kernel.QueryInt( self, PropertyIndex.DropMulSkill);
				
		int strbuff = m_Kernel.QueryInt( self, PropertyIndex.StrengthBuff);
		int agibuff = m_Kernel.QueryInt( self, PropertyIndex.AgilityBuff);
		int stabuff = m_Kernel.QueryInt( self, PropertyIndex.StaminaBuff);
		int hpbuff = m_Kernel.QueryInt( self, PropertyIndex.MaxHPBuff);
		int mpbuff = m_Kernel.QueryInt( self, PropertyIndex.MaxMPBuff);
		int atktimebuff = m_Kernel.QueryInt( self, PropertyIndex.AtkTimeBuff);
		int maxhpmulbuff = m_Kernel.QueryInt( self, PropertyIndex.MaxHPMulBuff);
		int maxmpmulbuff = m_Kernel.QueryInt( self, PropertyIndex.MaxMPMulBuff);
		int absAddatkbuff = m_Kernel.QueryInt(self, PropertyIndex.AbsAddAtkBuff);
		int minatkbuff = m_Kernel.QueryInt( self, PropertyIndex.MinAtkBuff) + absAddatkbuff;
		int maxatkbuff = m_Kernel.QueryInt( self, PropertyIndex.MaxAtkBuff) + absAddatkbuff;
		int absaddatkmulbuff = m_Kernel.QueryInt(self, PropertyIndex.AbsAddAtkMulBuff);
		int minatkmulbuff = m_Kernel.QueryInt( self, PropertyIndex.MinAtkMulBuff) + absaddatkmulbuff;
		int maxatkmulbuff = m_Kernel.QueryInt( self, PropertyIndex.MaxAtkMulBuff) + absaddatkmulbuff;
		int dodgemulbuff = m_Kernel.QueryInt(self, PropertyIndex.DodgeMulBuff);
		int dodgebuffmulmul = m_Kernel.QueryInt(self, PropertyIndex.DodgeMulMulBuff);
		int hitmulbuff = m_Kernel.QueryInt(self, PropertyIndex.HitMulBuff);
		int hitbuffmulmul = m_Kernel.QueryInt(self, PropertyIndex.HitMulMulBuff);
		int critmulbuff = m_Kernel.QueryInt(self, PropertyIndex.CritMulBuff);
		int critmulmulbuff = m_Kernel.QueryInt( self, PropertyIndex.CritMulMulBuff);
		int critattachbuff = m_Kernel.QueryInt( self, PropertyIndex.CritAttachBuff);
		int neglectdefmulbuff = m_Kernel.QueryInt( self, PropertyIndex.NeglectDefMulBuff);
		int neglectdefattachbuff = m_Kernel.QueryInt(self, PropertyIndex.NeglectDefAttachBuff);
		int parrymulbuff = m_Kernel.QueryInt( self, PropertyIndex.ParryMulBuff);
		int parrymulmulbuff = m_Kernel.QueryInt( self, PropertyIndex.ParryMulMulBuff);
		int piercebuff = m_Kernel.QueryInt( self, PropertyIndex.PierceBuff);
		int piercemulbuff = m_Kernel.QueryInt( self, PropertyIndex.PierceMulBuff);
		int defensebuff = m_Kernel.QueryInt(self, PropertyIndex.DefenseBuff);
		int defensebuffmul = m_Kernel.QueryInt(self, PropertyIndex.DefenseMulBuff);
		int atktimemulbuff = m_Kernel.QueryInt(self, PropertyIndex.AtkTimeMulBuff);
		int counterbombmulbuff = m_Kernel.QueryInt(self, PropertyIndex.CounterBombMulBuff);
		int vampirichpbuff = m_Kernel.QueryInt( self, PropertyIndex.VampiricHPBuff);
		int vampiricmpbuff = m_Kernel.QueryInt( self, PropertyIndex.VampiricMPBuff);
		int decdamagebuff = m_Kernel.QueryInt( self, PropertyIndex.DecDamageBuff);
		int absorptiondamagebuff = m_Kernel.QueryInt( self, PropertyIndex.AbsorptionDamageBuff);
		int reboundattachbuff = m_Kernel.QueryInt( self, PropertyIndex.ReboundAttachBuff);
		int prioritymulbuff = m_Kernel.QueryInt( self, PropertyIndex.PriorityMulBuff);
		int countermulbuff = m_Kernel.QueryInt( self, PropertyIndex.CounterMulBuff);
		int toughbuff = m_Kernel.QueryInt( self, PropertyIndex.ToughBuff);
		int toughmulbuff = m_Kernel.QueryInt( self, PropertyIndex.ToughMulBuff);
		int luckbuff = m_Kernel.QueryInt( self, PropertyIndex.LuckBuff);
		int expmulbuff = m_Kernel.QueryInt( self, PropertyIndex.ExpMulBuff);
		int capmulbuff  = m_Kernel.QueryInt( self, PropertyIndex.CapMulBuff);
		int dropmulbuff = m_Kernel.QueryInt( self, PropertyIndex.DropMulBuff);
						
		int strequip = m_Kernel.QueryInt( self, PropertyIndex.StrengthEquip);
		int agiequip = m_Kernel.QueryInt( self, PropertyIndex.AgilityEquip);
		int staequip = m_Kernel.QueryInt( self, PropertyIndex.StaminaEquip);
		int hpequip = m_Kernel.QueryInt( self, PropertyIndex.MaxHPEquip);
		int mpequip = m_Kernel.QueryInt( self, PropertyIndex.MaxMPEquip);
		int atktimeequip = m_Kernel.QueryInt( self, PropertyIndex.AtkTimeEquip);
		int maxhpmulequip = m_Kernel.QueryInt( self, PropertyIndex.MaxHPMulEquip);
		int maxmpmulequip = m_Kernel.QueryInt( self, PropertyIndex.MaxMPMulEquip);
		int absaddatkequip = m_Kernel.QueryInt(self, PropertyIndex.AbsAddAtkEquip);
		int absaddatkmulequip = m_Kernel.QueryInt(self, PropertyIndex.AbsAddAtkMulEquip);
		int minatkequip = m_Kernel.QueryInt( self, PropertyIndex.MinAtkEquip) + absaddatkequip;
		int maxatkequip = m_Kernel.QueryInt( self, PropertyIndex.MaxAtkEquip) + absaddatkequip;
		int minatkmulequip = m_Kernel.QueryInt( self, PropertyIndex.MinAtkMulEquip) + absaddatkmulequip;
		int maxatkmulequip = m_Kernel.QueryInt( self, PropertyIndex.MaxAtkMulEquip) + absaddatkmulequip;
		int dodgemulequip = m_Kernel.QueryInt(self, PropertyIndex.DodgeMulEquip);
		int dodgeequipmulmul = m_Kernel.QueryInt(self, PropertyIndex.DodgeMulMulEquip);
		int hitmulequip = m_Kernel.QueryInt(self, PropertyIndex.HitMulEquip);
		int hitequipmulmul = m_Kernel.QueryInt(self, PropertyIndex.HitMulMulEquip);
		int critmulequip = m_Kernel.QueryInt(self, PropertyIndex.CritMulEquip);
		int critmulmulequip = m_Kernel.QueryInt( self, PropertyIndex.CritMulMulEquip);
		int critattachequip = m_Kernel.QueryInt( self, PropertyIndex.CritAttachEquip);
		int neglectdefmulequip = m_Kernel.QueryInt( self, PropertyIndex.NeglectDefMulEquip);
		int neglectdefattachequip = m_Kernel.QueryInt(self, PropertyIndex.NeglectDefAttachEquip);
		int parrymulequip = m_Kernel.QueryInt( self, PropertyIndex.ParryMulEquip);
		int parrymulmulequip = m_Kernel.QueryInt( self, PropertyIndex.ParryMulMulEquip);
		int pierceequip = m_Kernel.QueryInt( self, PropertyIndex.PierceEquip);
		int piercemulequip = m_Kernel.QueryInt( self, PropertyIndex.PierceMulEquip);
		int defenseequip = m_Kernel.QueryInt(self, PropertyIndex.DefenseEquip);
		int defenseequipmul = m_Kernel.QueryInt(self, PropertyIndex.DefenseMulEquip);
		int atktimemulequip = m_Kernel.QueryInt(self, PropertyIndex.AtkTimeMulEquip);
		int counterbombmulequip = m_Kernel.QueryInt(self, PropertyIndex.CounterBombMulEquip);
		int vampirichpequip = m_Kernel.QueryInt( self, PropertyIndex.VampiricHPEquip);
		int vampiricmpequip = m_Kernel.QueryInt( self, PropertyIndex.VampiricMPEquip);
		int decdamageequip = m_Kernel.QueryInt( self, PropertyIndex.DecDamageEquip);
		int absorptiondamageequip = m_Kernel.QueryInt( self, PropertyIndex.AbsorptionDamageEquip);
		int reboundattachequip = m_Kernel.QueryInt( self, PropertyIndex.ReboundAttachEquip);
		int prioritymulequip = m_Kernel.QueryInt( self, PropertyIndex.PriorityMulEquip);
		int countermulequip = m_Kernel.QueryInt( self, PropertyIndex.CounterMulEquip);
		int toughequip = m_Kernel.QueryInt( self, PropertyIndex.ToughEquip);
		int toughmulequip = m_Kernel.QueryInt( self, PropertyIndex.ToughMulEquip);
		int luckequip = m_Kernel.QueryInt( self, PropertyIndex.LuckEquip);
		int skilladd0equip = m_Kernel.QueryInt( self, PropertyIndex.SkillAdd0Equip);
		int skilladd1equip = m_Kernel.QueryInt( self, PropertyIndex.SkillAdd1Equip);
		int skilladd2equip = m_Kernel.QueryInt( self, PropertyIndex.SkillAdd2Equip);
		int skilladd3equip = m_Kernel.QueryInt( self, PropertyIndex.SkillAdd3Equip);
		int skilladd4equip = m_Kernel.QueryInt( self, PropertyIndex.SkillAdd4Equip);
		int skilladd5equip = m_Kernel.QueryInt( self, PropertyIndex.SkillAdd5Equip);
		int skilladd6equip = m_Kernel.QueryInt( self, PropertyIndex.SkillAdd6Equip);
		int skilladd7equip = m_Kernel.QueryInt( self, PropertyIndex.SkillAdd7Equip);
		int skilladd8equip = m_Kernel.QueryInt( self, PropertyIndex.SkillAdd8Equip);
		int skilladd9equip = m_Kernel.QueryInt( self, PropertyIndex.SkillAdd9Equip);
		int expmulequip = m_Kernel.QueryInt( self, PropertyIndex.ExpMulEquip);
		int capmulequip  = m_Kernel.QueryInt( self, PropertyIndex.CapMulEquip);
		int dropmulequip = m_Kernel.QueryInt( self, PropertyIndex.DropMulEquip);

		// Avatar collection supplies fewer stats than the other sources. Its AbsAddAtk is added
		// straight into the flat attack sums below, and its AtkMul, HPMul and AtkTime values enter
		// the per-mille multiplier terms.
		int stravatarcollect = m_Kernel.QueryInt( self, PropertyIndex.AvatarCollectStrength);
		int agiavatarcollect = m_Kernel.QueryInt( self, PropertyIndex.AvatarCollectAgility);
		int staavatarcollect = m_Kernel.QueryInt( self, PropertyIndex.AvatarCollectStamina);
		int maxhpavatarcollect = m_Kernel.QueryInt( self, PropertyIndex.AvatarCollectMaxHP);
		int maxmpavatarcollect = m_Kernel.QueryInt( self, PropertyIndex.AvatarCollectMaxMP);
		int absaddatkavatarcollect = m_Kernel.QueryInt(self, PropertyIndex.AvatarCollectAbsAddAtk);
		int dodgemulavatarcollect = m_Kernel.QueryInt(self, PropertyIndex.AvatarCollectDodgeMul);
		int hitmulavatarcollect = m_Kernel.QueryInt(self, PropertyIndex.AvatarCollectHitMul);
		int critmulavatarcollect = m_Kernel.QueryInt(self, PropertyIndex.AvatarCollectCritMul);
		int neglectdefattachavatarcollect = m_Kernel.QueryInt(self, PropertyIndex.AvatarCollectNDef);
		int defenseavatarcollect = m_Kernel.QueryInt(self, PropertyIndex.AvatarCollectDefense);
		int parrymulavatarcollect = m_Kernel.QueryInt( self, PropertyIndex.AvatarCollectParryMul);
		int pierceavatarcollect = m_Kernel.QueryInt( self, PropertyIndex.AvatarCollectPierce);
		int toughavatarcollect = m_Kernel.QueryInt( self, PropertyIndex.AvatarCollectTough);
		int avatarcollectatkmul = m_Kernel.QueryInt( self, PropertyIndex.AvatarCollectAtkMul);
		int avatarcollecthpmul = m_Kernel.QueryInt( self, PropertyIndex.AvatarCollectHPMul);
		int avatarcollectatktime = m_Kernel.QueryInt( self, PropertyIndex.AvatarCollectAtkTime);

		// Primary stats are plain sums of the five sources. They are computed first because the
		// derived stats below divide them by table ratios.
		int allstr = strbase + strskill + strbuff + strequip + stravatarcollect;
		int allagi = agibase + agiskill + agibuff + agiequip + agiavatarcollect;
		int allsta = stabase + staskill + stabuff + staequip + staavatarcollect;
		// These multipliers are per-mille, where 1000 means x1, and each whole MaxHPAdd of stamina
		// adds 10. Example: flat HP 500, stamina 55 and MaxHPAdd 5 give 55 / 5 = 11, so the factor
		// is 1000 + 110 = 1110 and HP is about 500 * 1.11 = 555 before the cast to int. Integer
		// division drops the remainder, so stamina 59 gives the same result.
		int allhp = (int)((hpbase + hpskill + hpbuff + hpequip + maxhpavatarcollect) * ( (1000 + (allsta / info.m_MaxHPAdd)*10 + maxhpmulskill + maxhpmulbuff + maxhpmulequip + avatarcollecthpmul) * 0.001f));
		// MP follows the same per-mille scheme, with MaxMPAdd as the stamina divisor.
		int allmp = (int)((mpbase + mpskill + mpbuff + mpequip + maxmpavatarcollect) * ( (1000 + (allsta / info.m_MaxMPAdd)*10 + maxmpmulskill + maxmpmulbuff + maxmpmulequip + avatarcollecthpmul) * 0.001f));
		// Flat attack starts from 1, so a role with no attack sources still scales from 1.
		// Strength adds 10 per mille for each whole StrAtkAdd, and a StrAtkAdd of 0 (the ini
		// fallback) gives no strength bonus instead of dividing. Example: strength 55 and
		// StrAtkAdd 10 give 5 * 10 = 50, a factor of 1.05.
		int allminatk = (int)((1 + minatkskill + minatkbuff + minatkequip + absaddatkavatarcollect) * (1000 + (info.m_StrAtkAdd == 0 ? 0 : allstr / info.m_StrAtkAdd)*10 + minatkmulskill + minatkmulbuff + minatkmulequip + avatarcollectatkmul) * 0.001f);
		// Same as the minimum, using the max-attack terms.
		int allmaxatk = (int)((1 + maxatkskill + maxatkbuff + maxatkequip + absaddatkavatarcollect) * (1000 + (info.m_StrAtkAdd == 0 ? 0 : allstr / info.m_StrAtkAdd)*10 + maxatkmulskill + maxatkmulbuff + maxatkmulequip + avatarcollectatkmul) * 0.001f);
		// The table's AtkTime is divided by the multiplier, so higher agility and AtkTimeMul
		// values shorten it. Example: AtkTime 1000, agility 50 and AgiAtkAdd 5 give 1000 + 100 =
		// 1100, so the result is about 1000 / 1.1 = 909.
		int allatktime = (int)(info.m_AtkTime / (  (1000 + (allagi / info.m_AgiAtkAdd)*10 + atktimemulskill + atktimemulbuff + atktimemulequip + avatarcollectatktime) * 0.001f));
		// Dodge, hit, crit and the later scaled stats use percent multipliers, where 100 means x1.
		// Dodge also gains one point per whole DodgeAdd of agility. Example: agility 50, DodgeAdd
		// 10, other dodge terms 20 and MulMul terms 50 give (5 + 20) * 1.5 = 37.5, truncated to
		// 37.
		int alldodge = (int)( ((allagi / info.m_DodgeAdd) + dodgemulskill + dodgemulbuff + dodgemulequip + dodgemulavatarcollect) * ( (100 + dodgeskillmulmul + dodgebuffmulmul + dodgeequipmulmul) * 0.01f));
		int allhitmul = (int)( (hitmulskill + hitmulbuff + hitmulequip + hitmulavatarcollect) * ( (100 + hitskillmulmul + hitbuffmulmul + hitequipmulmul) * 0.01f));
		int allcritmul = (int)( (critmulskill + critmulbuff + critmulequip + critmulavatarcollect) * ( (100 + critmulmulskill + critmulmulbuff + critmulmulequip) * 0.01f));
		// CritAttach starts from a constant 230 (and CounterMul below from 5), and the sources
		// only add to it.
		int allcritattach = (230 + critattachskill + critattachbuff + critattachequip);
		// This sum, which includes the avatar collection's NDef value, is stored as its own stat
		// and also serves as the percent multiplier for NeglectDefAttach on the next line.
		int allneglectdefmul = (neglectdefmulskill + neglectdefmulbuff + neglectdefmulequip +neglectdefattachavatarcollect);
		int allneglectdefattach = (int)( (neglectdefattachskill + neglectdefattachbuff + neglectdefattachequip) * (100 +allneglectdefmul) * 0.01f);
		// Parry gains one point per whole StrParryAdd of strength. That key falls back to 1 in the
		// ini, so without it every strength point counts.
		int allparrymul = (int)( ((allstr / info.m_StrParryAdd) + parrymulskill + parrymulbuff + parrymulequip + parrymulavatarcollect) * (100 + parrymulmulskill + parrymulmulbuff + parrymulmulequip) * 0.01f);
		int allpierce = (int)( (pierceskill + piercebuff + pierceequip + pierceavatarcollect) * (100 + piercemulskill + piercemulbuff + piercemulequip) * 0.01);
		int alldefense = (int)( (defenseskill + defensebuff + defenseequip + defenseavatarcollect) * ( (100 + defenseskillmul + defensebuffmul + defenseequipmul) * 0.01f));
		// These stats are straight sums of skill, buff and equipment, with no scaling and no
		// avatar-collection part.
		int allcounterbombmul = (counterbombmulskill + counterbombmulbuff + counterbombmulequip);
		int allvampirichp = (vampirichpskill + vampirichpbuff + vampirichpequip);
		int allvampiricmp = (vampiricmpskill + vampiricmpbuff + vampiricmpequip);
		int alldecdamage = (decdamageskill + decdamagebuff + decdamageequip);
		int allabsorptiondamage = (absorptiondamageskill + absorptiondamagebuff + absorptiondamageequip);
		int allreboundattach = (reboundattachskill + reboundattachbuff + reboundattachequip);
		int allprioritymul = (prioritymulskill + prioritymulbuff + prioritymulequip);
		int allcountermul = 5 + (countermulskill + countermulbuff + countermulequip);
		int alltough = (int)( (toughskill + toughbuff + toughequip + toughavatarcollect) * (100 + toughmulskill + toughmulbuff + toughmulequip) * 0.01f);
		int allluck = (luckskill + luckbuff + luckequip);
		
		// Skill additions 0 to 9 combine only skill and equipment values; no buff property is read
		// for them.
		int allskilladd0 = (skilladd0skill + skilladd0equip);
		int allskilladd1 = (skilladd1skill + skilladd1equip);
		int allskilladd2 = (skilladd2skill + skilladd2equip);
		int allskilladd3 = (skilladd3skill + skilladd3equip);
		int allskilladd4 = (skilladd4skill + skilladd4equip);
		int allskilladd5 = (skilladd5skill + skilladd5equip);
		int allskilladd6 = (skilladd6skill + skilladd6equip);
		int allskilladd7 = (skilladd7skill + skilladd7equip);
		int allskilladd8 = (skilladd8skill + skilladd8equip);
		int allskilladd9  = (skilladd9skill + skilladd9equip);
		
		// ExpMul, CapMul and DropMul sum the skill, buff and equipment values without scaling.
		int addexpmul = expmulskill + expmulbuff + expmulequip;
		int addcapmul = capmulskill + capmulbuff + capmulequip;
		int adddropmul = dropmulskill + dropmulbuff + dropmulequip;
		
		// The final stats are written only here, after all of them have been computed from the
		// values read above.
		m_Kernel.SetInt( self, PropertyIndex.Strength, allstr);
		m_Kernel.SetInt( self, PropertyIndex.Agility, allagi);
		m_Kernel.SetInt( self, PropertyIndex.Stamina, allsta);
		m_Kernel.SetInt( self, PropertyIndex.MaxHP, allhp);
		m_Kernel.SetInt( self, PropertyIndex.MaxMP, allmp);
		m_Kernel.SetInt( self, PropertyIndex.MinAtk, allminatk);
		m_Kernel.SetInt( self, PropertyIndex.MaxAtk, allmaxatk);
		m_Kernel.SetInt( self, PropertyIndex.AtkTime, allatktime);
		m_Kernel.SetInt( self, PropertyIndex.DodgeMul, alldodge);
		m_Kernel.SetInt( self, PropertyIndex.HitMul, allhitmul);
		m_Kernel.SetInt( self, PropertyIndex.CritMul, allcritmul);
		m_Kernel.SetInt( self, PropertyIndex.CritAttach, allcritattach);
		m_Kernel.SetInt( self, PropertyIndex.NeglectDefMul, allneglectdefmul);
		m_Kernel.SetInt( self, PropertyIndex.NeglectDefAttach, allneglectdefattach);
		m_Kernel.SetInt( self, PropertyIndex.ParryMul, allparrymul);
		m_Kernel.SetInt( self, PropertyIndex.Pierce, allpierce);
		m_Kernel.SetInt( self, PropertyIndex.Defense, alldefense);
		m_Kernel.SetInt( self, PropertyIndex.CounterBombMul, allcounterbombmul);
		m_Kernel.SetInt( self, PropertyIndex.VampiricHP, allvampirichp);
		m_Kernel.SetInt( self, PropertyIndex.VampiricMP, allvampiricmp);
		m_Kernel.SetInt( self, PropertyIndex.DecDamage, alldecdamage);
		m_Kernel.SetInt( self, PropertyIndex.AbsorptionDamage, allabsorptiondamage);
		m_Kernel.SetInt( self, PropertyIndex.ReboundAttach, allreboundattach);
		m_Kernel.SetInt( self, PropertyIndex.PriorityMul, allprioritymul);
		m_Kernel.SetInt( self, PropertyIndex.CounterMul, allcountermul);
		m_Kernel.SetInt( self, PropertyIndex.Tough, alltough);
		m_Kernel.SetInt( self, PropertyIndex.Luck, allluck);
		
		m_Kernel.SetInt( self, PropertyIndex.SkillAdd0, allskilladd0);
		m_Kernel.SetInt( self, PropertyIndex.SkillAdd1, allskilladd1);
		m_Kernel.SetInt( self, PropertyIndex.SkillAdd2, allskilladd2);
		m_Kernel.SetInt( self, PropertyIndex.SkillAdd3, allskilladd3);
		m_Kernel.SetInt( self, PropertyIndex.SkillAdd4, allskilladd4);
		m_Kernel.SetInt( self, PropertyIndex.SkillAdd5, allskilladd5);
		m_Kernel.SetInt( self, PropertyIndex.SkillAdd6, allskilladd6);
		m_Kernel.SetInt( self, PropertyIndex.SkillAdd7, allskilladd7);
		m_Kernel.SetInt( self, PropertyIndex.SkillAdd8, allskilladd8);
		m_Kernel.SetInt( self, PropertyIndex.SkillAdd9, allskilladd9);
		
		m_Kernel.SetInt( self, PropertyIndex.ExpMul, addexpmul);
		m_Kernel.SetInt( self, PropertyIndex.CapMul, addcapmul);
		m_Kernel.SetInt( self, PropertyIndex.DropMul, adddropmul);
		
		
		// Current HP and MP are clamped down to the new maxima but never raised, so a higher
		// maximum leaves the current value where it was.
		if(m_Kernel.QueryInt( self, PropertyIndex.HP) > allhp)
			m_Kernel.SetInt( self, PropertyIndex.HP, allhp);
			
		if(m_Kernel.QueryInt( self, PropertyIndex.MP) > allmp)
			m_Kernel.SetInt( self, PropertyIndex.MP, allmp);
		
		// Reaching this point means every selected step ran and every total was written.
		return true;
	}

	/**
	 * Appends StrengthUp, AgilityUp and StaminaUp, in that order, to the caller's list without
	 * clearing it. The avatarID must be present in the loaded table, because the record is
	 * dereferenced directly.
	 */
	public void GetAvatarRoleBase(int avatarID, List<Integer> propList)
	{
		RoleBaseInfo base = m_RoleBase.get(avatarID);
		propList.add(base.m_StrengthUp);
		propList.add(base.m_AgilityUp);
		propList.add(base.m_StaminaUp);		
	}

	/**
	 * Reads RoleInitProperty.ini under the kernel's work path, treating each section as one
	 * avatar. A missing or unloadable file is traced and leaves the table empty. A non-numeric
	 * section name or value makes Integer.valueOf throw NumberFormatException, which ends the load
	 * and keeps the sections already stored.
	 */
	void LoadResource()
	{
		String workpath = m_Kernel.GetWorkPath();
		String roleinitpath = workpath+"/Resource/role/RoleInitProperty.ini";
		Ini roleini = new Ini(roleinitpath);
		if( !roleini.LoadIniFile())
		{
			m_Kernel.Trace( "RoleInitProperty.ini not find!");
			return;
		}

		int sctioncount = roleini.GetSectionCount();
		for( int i = 0; i < sctioncount ;i++)
		{
			// The section name must parse as an int; it becomes the map key, and the record itself
			// holds no id.
			int avatarid = Integer.valueOf(roleini.GetSectionName(i));
			RoleBaseInfo rolebaseinfo = new RoleBaseInfo();

			// Each key is read with a fallback string: 0 for most keys, and 1 for StrParryAdd and
			// AgiAtkAdd, which serve as divisors in the refresh formulas.
			rolebaseinfo.m_Popsinger = Integer.valueOf(roleini.GetKeyValue( i, "Popsinger", "0"));
			rolebaseinfo.m_Strength = Integer.valueOf(roleini.GetKeyValue( i, "Strength", "0"));
			rolebaseinfo.m_Agility = Integer.valueOf(roleini.GetKeyValue( i, "Agility", "0"));
			rolebaseinfo.m_Stamina = Integer.valueOf(roleini.GetKeyValue( i, "Stamina", "0"));
			rolebaseinfo.m_MaxHP = Integer.valueOf(roleini.GetKeyValue( i, "MaxHP", "0"));
			rolebaseinfo.m_MaxMP = Integer.valueOf(roleini.GetKeyValue( i, "MaxMP", "0"));
			rolebaseinfo.m_AtkTime = Integer.valueOf(roleini.GetKeyValue( i, "AtkTime", "0"));
			rolebaseinfo.m_MaxHPUp = Integer.valueOf(roleini.GetKeyValue( i, "MaxHPUp", "0"));
			rolebaseinfo.m_MaxMPUp = Integer.valueOf(roleini.GetKeyValue( i, "MaxMPUp", "0"));
			rolebaseinfo.m_StrengthUp = Integer.valueOf(roleini.GetKeyValue( i, "StrengthUp", "0"));
			rolebaseinfo.m_AgilityUp = Integer.valueOf(roleini.GetKeyValue( i, "AgilityUp", "0"));
			rolebaseinfo.m_StaminaUp = Integer.valueOf(roleini.GetKeyValue( i, "StaminaUp", "0"));
			rolebaseinfo.m_MaxHPAdd = Integer.valueOf(roleini.GetKeyValue( i, "MaxHPAdd", "0"));
			rolebaseinfo.m_MaxMPAdd = Integer.valueOf(roleini.GetKeyValue( i, "MaxMPAdd", "0"));
			rolebaseinfo.m_StrAtkAdd = Integer.valueOf(roleini.GetKeyValue( i, "StrAtkAdd", "0"));
			rolebaseinfo.m_StrParryAdd = Integer.valueOf(roleini.GetKeyValue( i, "StrParryAdd", "1"));
			rolebaseinfo.m_StrDefAdd = Integer.valueOf(roleini.GetKeyValue( i, "StrDefAdd", "0"));
			rolebaseinfo.m_AgiAtkAdd = Integer.valueOf(roleini.GetKeyValue( i, "AgiAtkAdd", "1"));
			rolebaseinfo.m_DodgeAdd = Integer.valueOf(roleini.GetKeyValue( i, "DodgeAdd", "0"));

			// Stored in both collections. A repeated section id adds a second list entry but
			// replaces the earlier map entry, so lookups see the last one.
			m_RoleBaseInfo.add(rolebaseinfo);
			m_RoleBase.put(avatarid,rolebaseinfo);
		}
	}
};
