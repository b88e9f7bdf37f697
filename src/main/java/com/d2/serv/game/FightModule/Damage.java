/*
 * Holds the combat formulas used by FightSystem: hit chance, damage rolls, defense and flat
 * reduction, critical and parry checks, rebound, life and mana drain, and the step that applies HP
 * loss. Most methods read FightObject fields and return adjusted values for the caller to chain.
 * IsParry and Parry read properties through the kernel instead. Damage calls back into FightSystem
 * when a surviving target is hit.
 */
package com.d2.serv.game.FightModule;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PropertyIndex;

public class Damage 
{
	/**
	 * Static, so every constructor call replaces the kernel used by all instances.
	 */
	static IKernel m_Kernel;
	FightSystem m_FightSystem; 
	
	Damage(IKernel kernel, FightSystem fightsystem)
	{
		m_Kernel = kernel;
		m_FightSystem = fightsystem;
	}
	
	// 取得命中率
	// 命中率 = 100 - (目标角色的Dodge - 攻击方的Hit)/16
	public int GetHit(FightObject self, FightObject target)
	{
		int hit = self.HitMul;
		int targetdodge = target.DodgeMul;
		if (targetdodge <= hit)
		{
			return 100;
		}
		
		// 公式 hit = 100 - (dodge - hit)/16
		int hitmul = 100 - (int) ((targetdodge - hit) / 16.0f);
		return hitmul;
	}
	
	// 取得伤害
	// 最小攻击到最大攻击间随机
	int GetDamage(FightObject self)
	{
		if (self.MaxAtk <= self.MinAtk)
		{
			return self.MaxAtk;
		}
		
		return LogicTool.RandInt(self.MinAtk, self.MaxAtk);
	}
	
	// 免伤
	// 公式 damage * （1-Define/(Define+DV)
	// 另外攻击方的防御穿透Att，Define将会在该公式中减去Att
	int DefenseDamage(FightObject self, FightObject target, int damage)
	{
		// 公式 damage * （1-  Define/(Define+1354)   ）
		float targetdefense = target.Defense - self.NeglectDefAttach;
		// The clamp keeps the denominator at 1 or more, which avoids a divide by zero. Defense
		// 1354 halves damage, and defense -677 doubles it.
		if (targetdefense <= -1353.0f)
		{
			targetdefense = -1353.0f;
		}
		int damagevalue = (int) (damage * (1.0f - targetdefense / (targetdefense + 1354.0f)));
		if (damagevalue < 0)
		{
			damagevalue = 0;
		}
		return damagevalue;
	}
	
	// 无视防御
	boolean IsNeglectDef(FightObject self, FightObject target)
	{
		// 无防概率 = NegFlat
		int neglectdefmul = self.NeglectDefMul;
		if (LogicTool.RandInt(1, 100) > neglectdefmul)
		{
			return false;
		}
			
		return true;
	}
	int NeglectDef(FightObject self, FightObject target, int damage)
	{
		// damage *（1－Defend/(333+Defend) );
		float d = target.Defense - self.NeglectDefAttach;
		Float res = (float)damage;
		
		if(d > 0)
			res = res * ( 1 - 1 / ( 333 / d + 1 ));
		else {
			Double r = Math.pow(0.997f , -1 * d);
			res = res * (2 - r.floatValue());
		}
		return res.intValue();
	}
	
	// 免伤
	int DamageDec(FightObject self, FightObject target, int damage)
	{
		// 灵巧
		int targetecdamage = target.DecDamage;
		// The cap keeps the factor from going negative, but nothing bounds it from below. A
		// negative DecDamage raises damage, while 40 leaves 60 percent.
		if (targetecdamage > 100)
		{
			targetecdamage = 100;
		}
		
		// 根据灵功得到免疫伤害
		// 公式 damage *（1－灵巧）
		Float fd = damage * (1 - targetecdamage / 100.0f);
		return fd.intValue();
	}
	
	// 是否暴击
	boolean IsCrit(FightObject self, FightObject target)
	{
		// 暴击率 = (攻击方的Crit - 目标角色的Tough)/16
		int critmul = self.CritMul - target.Tough;
		if (critmul <= 0)
		{
			return false;
		}
		
		// Integer division: a Crit-Tough gap of 800 gives a chance of 50, and a gap under 16 gives
		// 0.
		int lasecritmul = critmul / 16;
		if (LogicTool.RandInt(1, 100) > lasecritmul)
		{
			return false;
		}
		
		return true;
	}
	
	// 暴击
	// 暴击修正 = (攻击方的Critattach + （攻击方的Crit - 目标角色的Tough）/8 * 0.01) * 0.01
	// 暴击伤害 = 基本伤害 * 暴击修正
	int Crit(FightObject self, FightObject target, int damage)
	{
		// Example: CritAttach 150 with a gap of 800 gives (150 + 1) × 0.01 = 1.51. The multiplier
		// is applied only above 1, so a critical hit never lowers damage.
		float vritattach = (self.CritAttach + (self.CritMul - target.Tough) * 0.125f * 0.01f) * 0.01f;
		if ( vritattach - 1 > 0)
		{
			damage = (int)(damage * vritattach);
		}
		return damage;
	}	
	
	public boolean IsParry(FIXEDNESSID self, FIXEDNESSID target) 
	{
		// 反击概率 = ParryMul
		int parrymul = m_Kernel.QueryInt(self,PropertyIndex.ParryMul);
		if (LogicTool.RandInt(1, 100) > parrymul)
		{
			return false;
		}
			
		return true;
	}
	
	public int Parry(FIXEDNESSID self, FIXEDNESSID target, int damage) {
		// 反击伤害 = 已掉血 × （1 - ParryAttach）
		return damage - damage * m_Kernel.QueryInt(target, PropertyIndex.ParryAttach) / 100;
	}
	
	// 格挡：Parry 为 -1 时只记录技能不减伤，大于 0 时按百分比减伤
	int ParryDamage(FightObject self, FightObject target, int damage, FightValue fv)
	{
		if (target.Parry == -1)
		{
			fv.IsParry = target.SaveSkillID;
			return damage;
		}
		if (target.Parry <= 0)
		{
			return damage;
		}
		fv.IsParry = target.SaveSkillID;
		// Parry 25 turns 200 damage into 150. A Parry of 0, or a negative value other than -1,
		// leaves both damage and fv unchanged.
		damage = (int) (damage * (100 - target.Parry) * 0.01);
		return damage;
	}
	
	// 反弹伤害
	int BackDamage(FightObject self, FightObject target, int damage)
	{
		int targetreboundattach = target.ReboundAttach;
		if (targetreboundattach > 0)
		{
			// 反弹伤害 = 从攻击者掉血 × 该提升比率 
			Float rebounddamage = damage * targetreboundattach * 0.01f;
			return rebounddamage.intValue();
		}
		else
		{
			return 0;
		}
	}
		
	// 吸收生命 ： 根据攻击力吸收生命   
	int DamageAddHP(FightObject self, FightObject target, int damage)
	{
		// 根据攻击力吸收生命
		Float fdamage = damage * self.AbsorptionDamage / 100.0f;
		return fdamage.intValue();
	}
		
	// 吸收生命 ： 根据攻击比率
	int UserVampiricHP(FightObject self, FightObject target, int damage)
	{
		// 根据攻击力吸收
		int VampiricHP = self.VampiricHP;
		if (VampiricHP > 0)
		{
			Float addhp = VampiricHP * 0.01f * damage;
			return addhp.intValue();
		}
		return 0;
	}
		
			
	// 吸收法力 ： 根据攻击比率
	int UserVampiricMP(FightObject self, FightObject target, int damage)
	{
		int VampiricMP = self.VampiricMP;
		if (VampiricMP > 0)
		{
			Float addmp = VampiricMP * 0.01f * damage;
			return addmp.intValue();
		}
		
		return 0;
	}

	// 扣血
	int Damage(FightObject self, FightObject target, int damagetype, int damage, int timer)
	{
		int nowhp = target.HP;
		// Damage is capped at current HP, so the return value is the HP actually lost. With 50 HP,
		// 80 damage returns 50 and leaves HP at 0. Negative damage raises HP up to MaxHP, but the
		// negative input is returned as it was.
		if (nowhp < damage)
		{
			damage = nowhp;
		}
			
		target.HP -= damage;
		if (target.HP < 0)
		{
			target.HP = 0;
		}
		
		if (target.HP > target.MaxHP)
		{
			target.HP = target.MaxHP;
		}
		
		// The callback runs only for positive damage to a different, surviving target while the
		// attacker is alive. The target is passed first, as the one reacting.
		if (damage > 0 && target.HP > 0 && self.HP > 0 && self != target)
		{
			// 自己是否被命中
			m_FightSystem.UserBeDamageSkill(target, self, timer);
		}		
		return damage;
	}
	
	int DamageUnSkill(FightObject self, FightObject target, int damagetype, int damage)
	{
		// Applies the same clamping as Damage but never triggers the be-damaged skill callback.
		int nowhp = target.HP;
		if (nowhp < damage)
		{
			damage = nowhp;
		}
			
		target.HP -= damage;
		if (target.HP < 0)
		{
			target.HP = 0;
		}
		
		if (target.HP > target.MaxHP)
		{
			target.HP = target.MaxHP;
		}
		
		return damage;
	}
}
