/*
 * Stores one skill's configuration, set once by the constructor and read through getters;
 * FightSave reads only GetSkillId when saving. The constants classify a skill by category (attack,
 * trigger, passive), by kind (damage or profit) and by quomodo (whether hit and dodge are
 * ignored).
 */
package com.d2.serv.game.FightModule;

public class Skill
{
	public static final int ATTACK_SKILL	= 1 ;		// 主动技能
	public static final int TRIGGER_SKILL	= 2 ;		// 触发技能
	public static final int PASSIVE_SKILL	= 3 ;		// 被动技能
	public static final int SKILL_DAMAGE	= 1 ;		// 伤害技能
	public static final int SKILL_PROFIT	= 2 ;		// 效益技能
	public static final int QUOMODO_BEYOND	= 1 ;		// 无视命中飞闪
	public static final int QUOMODO_NOBEYOND= 2 ;		// 非无视

	int			m_SkillId		;
	int			m_SecondId		;
	int			m_Level			;
	int			m_SkillValue	;
	int			m_IsPet			;
	int			m_Type			;		// 1为伤害技能2效益技能
	int			m_Quomodo		;		// 使用方式
	int			m_Effect		;
	int			m_Priority		;
	int			m_Probability	;
	/**
	 * The -1 initializer is always replaced, because the only constructor assigns this field from
	 * its last argument.
	 */
	int			m_SkillAddType	= -1 ;
	int			m_SkillAddId	;
	int			m_DecMP			;
	int			m_CanBeCounter	;
	float		m_Mul			;
	int			m_Add			;
	float		m_SelfMul		;
	int			m_SelfAdd		;
	String		m_JavaScript	;
	/**
	 * Stored by reference, so changes made to that ProAdd afterwards are seen through GetSkillAdd.
	 */
	ProAdd		m_SkillAdd		;

	/**
	 * SkillAddType is the last parameter, after SkillAdd, even though its field sits before
	 * m_SkillAddId, so positional callers must pass it at the end.
	 */
	Skill(int SkillId, int SecondId, int Level, int SkillValue, int IsPet, int Type, int Quomodo, int Effect,
			int Priority, int Probability, int SkillAddId, int DecMP,int CanBeCounter, float Mul, int Add,float SelfMul, int SelfAdd, String JavaScript,ProAdd SkillAdd,int SkillAddType)
	{
		m_SkillId		= SkillId ;
		m_SecondId		= SecondId ;
		m_Level			= Level ;
		m_SkillValue	= SkillValue ;
		m_IsPet			= IsPet ;
		m_Type			= Type ;
		m_Quomodo		= Quomodo ;
		m_Effect		= Effect ;
		m_Priority		= Priority ;
		m_Probability	= Probability ;
		m_SkillAddId	= SkillAddId ;
		m_DecMP			= DecMP ;
		m_CanBeCounter	= CanBeCounter;
		m_Mul			= Mul ;
		m_Add			= Add ;
		m_SelfMul		= SelfMul ;
		m_SelfAdd		= SelfAdd ;
		m_JavaScript	= JavaScript ;
		m_SkillAdd		= SkillAdd;
		m_SkillAddType	= SkillAddType;
	}

	public int GetSkillId()
	{
		return m_SkillId ;
	}
	public int GetLevel()
	{
		return m_Level ;
	}
	public int GetSkillValue()
	{
		return m_SkillValue ;
	}
	public int GetIsPet()
	{
		return m_IsPet ;
	}
	public int GetSecondId()
	{
		return m_SecondId ;
	}
	public int GetType()
	{
		return m_Type ;
	}
	ProAdd GetSkillAdd()
	{
		return m_SkillAdd;
	}
	int GetProbability()
	{
		return m_Probability;
	}
	int GetSkillAddType()
	{
		return m_SkillAddType;
	}
	int GetQuomodo()
	{
		return m_Quomodo;
	}
	String GetJavaScript()
	{
		return m_JavaScript ;
	}
	int GetEffect()
	{
		return m_Effect;
	}
	int GetPriority()
	{
		return m_Priority;
	}
	public int GetDecMP()
	{
		return m_DecMP;
	}
	float GetMul()
	{
		return m_Mul;
	}
	int GetAdd()
	{
		return m_Add;
	}
	float GetSelfMul()
	{
		return m_SelfMul;
	}
	int GetSelfAdd()
	{
		return m_SelfAdd;
	}
	int GetCanBeCounter()
	{
		return m_CanBeCounter;
	}
}
