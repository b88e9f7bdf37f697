package com.d2.serv.game.RoleModule;

/**
 * Plain holder of a role's base, per-level and equipment stats; unset fields stay 0.
 */
public class RoleBaseInfo
{
	int m_Popsinger = 0;	//人气值
	
	int m_Strength = 0;		//力量
	int m_Agility = 0;		//敏捷
	int m_Stamina = 0;		//体力

	int m_MaxHP = 0;		//最大生命值
	int m_MaxMP = 0;		//最大体力值
	
	//攻击间隔时间
	int m_AtkTime = 0;
	
	//升级获得
	int m_MaxHPUp = 0;		//最大生命值
	int m_MaxMPUp = 0;		//最大体力值
	int m_StrengthUp = 0;	//力量
	int m_AgilityUp = 0;	//敏捷
	int m_StaminaUp = 0;	//体力
	
	//装备增强的
	int m_MaxHPAdd;
	int m_MaxMPAdd;
	int m_StrAtkAdd;
	int m_StrParryAdd;
	int m_StrDefAdd;
	int m_AgiAtkAdd;
	int m_DodgeAdd;
	
}
