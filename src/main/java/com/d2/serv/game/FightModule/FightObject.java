/*
 * Holds one combatant's fight-time state. Set copies base stats from either a Fight record or the
 * kernel properties of a FIXEDNESSID, storing each stat twice: once in a working field and once in
 * an Init field that keeps the loaded value. Both overloads reset the MinAtk, MaxAtk, AtkTime and
 * MaxMP Mul/Add modifiers to 0. Buffs and skills live in lists that stay null until AddBuff or
 * AddSkill first creates them. Attack and trigger skills are ordered by priority, and passive
 * skills keep arrival order. AddBuff remembers the latest type-3 buff as ShieldBuff, and the
 * kernel Set snapshots the ids of buffs already attached into m_FirstBuff.
 */
package com.d2.serv.game.FightModule;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Public.Fight;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.List;

public class FightObject 
{
	/**
	 * Assigned only by the kernel overload of Set; the Fight overload leaves it as it was.
	 */
	FIXEDNESSID objid;	//物件ID
	public int Index;			//下标位置
	/**
	 * Set false by both Set overloads and by Clear.
	 */
	boolean IsDie;			//是否死亡
	public FightObject Target;	//攻击对象
	
	/**
	 * Stays 0 unless a Set assigns it: the Fight overload copies it, and the kernel overload packs
	 * NowAvatarFlag * 10000 + avatar row count, so flag 1 with 3 rows gives 10003.
	 */
	int AvatarType = 0;			//是否符合变身条件
	/**
	 * Each Init field is filled in Set from the value just loaded, and no method in this class
	 * changes it afterwards.
	 */
	int InitHP;					//初始HP
	int InitMP;					//初始MP
	int InitMaxHP;				//初始MaxHP
	int InitMaxMP;				//初始MaxMP
	int InitMinAtk;				//初始MinAtk
	int InitMaxAtk;				//初始MaxAtk
	int InitHitMul;				//初始HitMul
	int InitDodgeMul;			//初始DodgeMul
	int InitCritMul;			//初始CritMul
	int InitCritAttach;			//初始CritAttach
	int InitNeglectDefMul;		//初始NeglectDefMul
	int InitNeglectDefAttach;	//初始NeglectDefAttach
	
	int InitDefense;				//初始Defense
	int InitAtkTime;				//初始AtkTime
	int InitCounterBombMul;			//初始CounterBombMul
	int InitVampiricHP;				//初始VampiricHP
	int InitVampiricMP;				//初始VampiricMP
	int InitDecDamage;				//初始DecDamage
	int InitAbsorptionDamage;		//初始AbsorptionDamage
	int InitReboundAttach;			//初始ReboundAttach
	int InitPriorityMul;				//初始PriorityMul
	int InitCounterMul;				//初始CounterMul	
	
	int InitLuck;					//初始Luck
	int InitAvatarLevel;			//初始AvatarLevel
	/**
	 * Holds Tough after any conversion, so in the Fight overload it is already the value divided
	 * by 1.5 and rounded up.
	 */
	int InitTough;					//初始Tough
	int InitPierce;					//初始Pierce
	int InitParryMul;				//初始ParryMul
	public int HP;				//HP
	
	public int MaxHP;			//Max HP
	/**
	 * Zeroed by both Set overloads.
	 */
	public int MaxHPMul;		//MaxHP 增加百分比
	public int MaxHPAdd;		//最终MaxHP增加
	public int MP;				//MP
	public int MaxMP;			//Max MP	
	public int MaxMPMul;		//MaxMP 增加百分比
	public int MaxMPAdd;		//最终MaxMP增加	
	
	public int MinAtk;
	public int MinAtkMul;				//最小攻击增加百分比
	public int MinAtkAdd;				//最终最小攻击力增加
	public int MaxAtk;
	public int MaxAtkMul;			//最大攻击增加百分比
	public int MaxAtkAdd;		//最终最大攻击力增加
	
	public int HitMul;
	/**
	 * No method in this class assigns these two, so they keep their default of 0 here.
	 */
	public int HitMulMul;
	public int HitMulAdd;
	public int DodgeMul;
	public int DodgeMulMul;
	public int DodgeMulAdd;
	public int CritMul;
	public int CritAttach;
	public int NeglectDefMul;
	public int NeglectDefAttach;
	
	public int ParryMul;
	public int Pierce;
	
	public int Defense;			//防守力	
		
	public int DefenseMul;			//防守力增加百分比
	public int DefenseAdd;			//最终防守力增加
		
	public int AtkTime;				//攻击力次数
	public int AtkTimeMul;			//攻击次数增加百分比
	public int AtkTimeAdd;			//最终攻击次数增加
	
	public int CounterBombMul;	    //震击概率(万分比)	
	public int VampiricHP;			//吸血比例
	public int VampiricMP;	
	public int DecDamage;			//所减伤害
	public int AbsorptionDamage;	//所吸伤害
	public int ReboundAttach;		//固定反弹
	
	public int PriorityMul;			//先攻倍数
	public int CounterMul;			//反击倍数
	/**
	 * The Fight overload divides the source value by 1.5 and rounds up; the kernel overload copies
	 * it unchanged.
	 */
	public int Tough;				//韧性(Tough = 策划定义的值 / 1.5)
	public int Luck;				//幸运
	public int Parry;           	//格挡(万分比)		 
	
	public int SaveSkillID;			//执行技能ID
	public int SkillAdd0;
	public int SkillAdd1;
	public int SkillAdd2;
	public int SkillAdd3;
	public int SkillAdd4;
	public int SkillAdd5;
	public int SkillAdd6;
	public int SkillAdd7;
	public int SkillAdd8;
	public int SkillAdd9;
	
		
    int NextAtkTime = 0;        	//下一次攻击出手时间
    public String PetResourceID = "";	//宠物资源ID
    public String PetConfig = "";		//宠物资源配置
    public int PetGrowth;					//宠物成长值
    public int PetLevel;					//宠物等级
    /**
     * Neither Set touches these three flags, so they keep their values across repeated Set calls.
     */
    public int CanAttack = 1;				//是否可以WG(1,0)
    public int CanMove = 1;					//是否可以Move(1,0)
    public int CanUseSkill = 1;				//是否可以使用技能(1,0)

	/**
	 * Points at the most recently added buff whose GetType() is 3; AddBuff overwrites it and
	 * RemoveBuff does not clear it.
	 */
	FightBuff ShieldBuff = null;
    /**
     * No method in this class reads or updates the shield counters.
     */
    public int ShieldDamage = 0;          //Shield剩余吸收的伤害值
    public int ShieldCount = 0;			//Shield拥有的回合数
    public int ShieldDamageMul = 0;		//吸收伤害倍率
    public int ShieldMpMul = 0;			//吸收伤害耗蓝倍率

    /**
     * Null until the first AddBuff; FindBuff and RemoveBuff check for null, but GetBuff(int) does
     * not.
     */
    List<FightBuff> m_Buff = null;						//人物BUFF
    /**
     * AddSkill keeps this list ordered by ascending GetPriority; it stays null until the first
     * type-1 skill arrives, so GetAtkSkill can return null.
     */
    List<Skill> m_AttackSkill = null;		//技能_攻击
    List<Skill> m_TriggerSkill = null;		//技能_触发
    /**
     * Appended in arrival order, with no priority sorting.
     */
    List<Skill> m_PassiveSkill = null;		//技能_被动

    /*****************************************************************************************************
     **                                         以下东西仅仅作为记录用                                    **
     ******************************************************************************************************/
    public String Name;				//真实名字
    public int Level;                //等级
    public int Sex;
    public int Popsinger;
    public int Nation;
    public int Clothing;
    public String ResourceID = "";		//怪物的资源ID

    public int Offense;				//攻击力
    /**
     * Loaded only by the kernel Set, and only when the type is not 4.
     */
    public int RadarAtk;			//雷达-攻击
    public int RadarDef;			//雷达-防守
    public int RadarPet;			//雷达-宠物
    public int RadarLuck;			//雷达-幸运
    public int RadarSkill;			//雷达-技能
    
    public String WinString = "";		//胜利语
    public String LostString = "";		//失败语
    
    /**
     * Allocated and filled by the loop at the end of Set(IKernel, ...) when m_Buff is not null;
     * otherwise it stays as it was.
     */
    List<Integer> m_FirstBuff; 			//开始战斗时的Buff
    /*****************************************************************************************************/
    
    public String Weapon = "";
            
    /**
     * Leaves every list null and every stat at its default until one of the Set overloads fills
     * it.
     */
    FightObject()
    {
		
    }
    
    /**
     * Unlike the kernel overload, this one leaves objid and the radar fields unset, converts Tough
     * through the 1.5 division, and does not rebuild m_FirstBuff.
     */
    void Set(Fight obj,int index)
    {
    	IsDie = false;
    	Index = index;
    	
    	Name = obj.Name;
    	Level = obj.Level;
    	Sex = obj.Sex;
    	Popsinger = obj.Popsinger;
    	Nation = obj.Nation;
    		    	
    	HP = obj.HP;
    	InitHP = HP;
    	MaxHP = obj.MaxHP;
    	InitMaxHP = obj.MaxHP;
    	MaxHPMul = 0;
    	MaxMPAdd = 0;
    	MP = obj.MP;
    	InitMP = MP;
    	MaxMPMul = 0;  
    	MaxMPAdd = 0;
    	MaxMP = obj.MaxMP;
    	InitMaxMP = obj.MaxMP;
    	
    	Clothing = obj.PlayerAvatarID;   
    	// Clothing is assigned first because the fallback branch of getAvatarLevel reads the field
    	// rather than its argument.
    	InitAvatarLevel = getAvatarLevel(Clothing);
    	
    	AvatarType = obj.AvatarType;
    	
    	HitMul = obj.HitMul;
    	InitHitMul = obj.HitMul;
    	DodgeMul = obj.DodgeMul;
    	InitDodgeMul = obj.DodgeMul;
    	CritMul = obj.CritMul;
    	InitCritMul = obj.CritMul;
    	CritAttach = obj.CritAttach;
    	InitCritAttach = obj.CritAttach;
    	NeglectDefMul = obj.NeglectDefMul;
    	NeglectDefAttach = obj.NeglectDefAttach;
    	ParryMul = obj.ParryMul;
    	InitParryMul = ParryMul;
    	Pierce = obj.Pierce;
    	InitPierce = Pierce;
    	InitNeglectDefMul = obj.NeglectDefMul;
    	InitNeglectDefAttach = obj.NeglectDefAttach;
    	MinAtk = obj.MinAtk;
    	InitMinAtk = obj.MinAtk;
    	MinAtkMul = 0;
    	MinAtkAdd = 0;
    	MaxAtk = obj.MaxAtk;
    	InitMaxAtk = obj.MaxAtk;
    	MaxAtkMul = 0;
    	MaxAtkAdd = 0;
    	
    	Defense = obj.Defense;
    	InitDefense = obj.Defense;
    	AtkTime = obj.AtkTime;
    	InitAtkTime = obj.AtkTime;
    	AtkTimeMul = 0;
    	AtkTimeAdd = 0;
    	CounterBombMul = obj.CounterBombMul;
    	InitCounterBombMul = obj.CounterBombMul;
    	InitVampiricHP = obj.VampiricHP;
    	InitVampiricMP = obj.VampiricMP;
    	VampiricHP = obj.VampiricHP;
    	VampiricMP = obj.VampiricMP;
    	DecDamage = obj.DecDamage;    	
    	InitDecDamage = obj.DecDamage;
    	ReboundAttach = obj.ReboundAttach;
    	AbsorptionDamage = obj.AbsorptionDamage;
    	InitReboundAttach = obj.ReboundAttach;
    	InitAbsorptionDamage = obj.AbsorptionDamage;
    	
    	PriorityMul = obj.PriorityMul;
		InitPriorityMul = obj.PriorityMul;
    	CounterMul = obj.CounterMul;    	
    	// The integer is divided as a double and rounded up, so 10 becomes ceil(6.67) = 7 and 0
    	// stays 0.
    	Tough = (int)Math.ceil(obj.Tough / 1.5);
    	InitTough = Tough;  
    	InitCounterMul = obj.CounterMul;
    	
    	Luck = obj.Luck;
    	InitLuck = obj.Luck; 	
    	ResourceID = obj.ResourceID;
    	WinString = obj.WinString;
    	LostString = obj.LostString;
    	Weapon = obj.Weapon;
    	PetResourceID = obj.PetResourceID;
    	PetConfig = obj.PetConfig;
    	PetGrowth = obj.PetGrowth;
    	PetLevel = obj.PetLevel;
    	SkillAdd0 = obj.SkillAdd0;
    	SkillAdd1 = obj.SkillAdd1;
    	SkillAdd2 = obj.SkillAdd2;
    	SkillAdd3 = obj.SkillAdd3;
    	SkillAdd4 = obj.SkillAdd4;
    	SkillAdd5 = obj.SkillAdd5;
    	SkillAdd6 = obj.SkillAdd6;
    	SkillAdd7 = obj.SkillAdd7;
    	SkillAdd8 = obj.SkillAdd8;
    	SkillAdd9 = obj.SkillAdd9;
    	
    }
    
    /**
     * Which properties are read depends on kernel.Type(obj). Type 2 also loads avatar data. Type 4
     * reads ResourceID and blanks the win and lost strings. Every other type reads those strings,
     * the radar values, the first pet in PetBox, the weapon model and the SkillAdd values.
     */
    void Set(IKernel kernel,FIXEDNESSID obj,int index)
    {
		objid = obj;
    	IsDie = false;
    	Index = index;
    	kernel.QueryInt(obj, PropertyIndex.AvatarLevel);    	    	    
    	Name = kernel.QueryString(obj,PropertyIndex.Name);
    	Level = kernel.QueryInt(obj,PropertyIndex.Level);
    	Sex = kernel.QueryInt(obj,PropertyIndex.Sex);
    	Popsinger = kernel.QueryInt(obj,PropertyIndex.Popsinger);
    	Nation = kernel.QueryInt(obj,PropertyIndex.Nation);    
    		    	
    	HP = kernel.QueryInt(obj,PropertyIndex.HP);
    	InitHP = HP;
    	MaxHP = kernel.QueryInt(obj,PropertyIndex.MaxHP);
    	InitMaxHP = MaxHP;
    	MaxHPMul = 0;
    	MaxHPAdd = 0;
    	MP = kernel.QueryInt(obj,PropertyIndex.MP);
    	InitMP = MP;
    	MaxMPMul = 0;  
    	MaxMPAdd = 0;
    	MaxMP = kernel.QueryInt(obj, PropertyIndex.MaxMP);
    	InitMaxMP = MaxMP;
    	
    	// For types other than 2, Clothing, InitAvatarLevel and AvatarType keep whatever they held
    	// before this call.
    	if(kernel.Type(obj) == 2)
    	{
    		Clothing = kernel.QueryInt(obj,PropertyIndex.PlayerAvatarID);   
    		InitAvatarLevel = getAvatarLevel(Clothing);
    	
    		int avatarcount = kernel.GetRecordRows(obj,RecordIndex.NowAvatarRec);
    		// Both conditions must hold; with the flag on but no rows, AvatarType is not changed.
    		if(kernel.QueryInt(obj,PropertyIndex.AvatarIsStart) != 0 && avatarcount > 0)
    			AvatarType = kernel.QueryInt(obj, PropertyIndex.NowAvatarFlag) * 10000 + avatarcount;
    	}

    	HitMul = kernel.QueryInt(obj, PropertyIndex.HitMul);
    	InitHitMul = HitMul;
    	DodgeMul = kernel.QueryInt(obj, PropertyIndex.DodgeMul);
    	InitDodgeMul = DodgeMul;
    	CritMul = kernel.QueryInt(obj, PropertyIndex.CritMul);
    	InitCritMul = CritMul;
    	CritAttach = kernel.QueryInt(obj, PropertyIndex.CritAttach);
    	InitCritAttach = CritAttach;
    	NeglectDefMul = kernel.QueryInt(obj, PropertyIndex.NeglectDefMul);
    	InitNeglectDefMul = NeglectDefMul;
    	NeglectDefAttach = kernel.QueryInt(obj, PropertyIndex.NeglectDefAttach);
    	InitNeglectDefAttach = NeglectDefAttach;
    	
    	ParryMul = kernel.QueryInt(obj, PropertyIndex.ParryMul);
    	InitParryMul = ParryMul;
    	Pierce = kernel.QueryInt(obj, PropertyIndex.Pierce);
    	InitPierce = Pierce;

    	MinAtk = kernel.QueryInt(obj, PropertyIndex.MinAtk);
    	InitMinAtk = MinAtk;
    	MinAtkMul = 0;
    	MinAtkAdd = 0;
    	MaxAtk = kernel.QueryInt(obj, PropertyIndex.MaxAtk);
    	InitMaxAtk = MaxAtk;
    	MaxAtkMul = 0;
    	MaxAtkAdd = 0;
    	
    	Defense = kernel.QueryInt(obj, PropertyIndex.Defense);
    	InitDefense = Defense;
    	AtkTime = kernel.QueryInt(obj, PropertyIndex.AtkTime);
    	InitAtkTime = AtkTime;
    	AtkTimeMul = 0;
    	AtkTimeAdd = 0;
    	CounterBombMul = kernel.QueryInt(obj, PropertyIndex.CounterBombMul);
    	InitCounterBombMul = CounterBombMul;
    	VampiricHP = kernel.QueryInt(obj, PropertyIndex.VampiricHP);
    	InitVampiricHP = VampiricHP;
    	VampiricMP = kernel.QueryInt(obj, PropertyIndex.VampiricMP);
    	InitVampiricMP = VampiricMP;
    	DecDamage = kernel.QueryInt(obj, PropertyIndex.DecDamage);    	
    	InitDecDamage = DecDamage;
    	ReboundAttach = kernel.QueryInt(obj, PropertyIndex.ReboundAttach);
    	InitReboundAttach = ReboundAttach;
    	AbsorptionDamage = kernel.QueryInt(obj, PropertyIndex.AbsorptionDamage);
    	InitAbsorptionDamage = AbsorptionDamage ;
    	
    	PriorityMul = kernel.QueryInt(obj, PropertyIndex.PriorityMul);
		InitPriorityMul = PriorityMul;
    	CounterMul = kernel.QueryInt(obj, PropertyIndex.CounterMul);
    	InitCounterMul = CounterMul;
    	
    	// Read as stored, without the 1.5 division the Fight overload applies.
    	Tough = kernel.QueryInt(obj, PropertyIndex.Tough);
    	InitTough = Tough;  
    	Luck = kernel.QueryInt(obj, PropertyIndex.Luck);
    	InitLuck = Luck;
    	
    	
    	// In this branch, pet, weapon, radar and SkillAdd fields are not read and keep their
    	// previous values.
    	if(kernel.Type(obj) == 4)
    	{
    		ResourceID = kernel.QueryString(obj, PropertyIndex.ResourceID);
    		WinString = "";
    		LostString = "";
    	}
    	else
    	{
    		ResourceID = "";
    		WinString = kernel.QueryString(obj, PropertyIndex.WinString);
    		LostString = kernel.QueryString(obj, PropertyIndex.LostString);
    		
    		RadarAtk = kernel.QueryInt(obj, PropertyIndex.RadarAtk);
    		RadarDef = kernel.QueryInt(obj, PropertyIndex.RadarDef);
    		RadarPet = kernel.QueryInt(obj, PropertyIndex.RadarPet);
    		RadarLuck = kernel.QueryInt(obj, PropertyIndex.RadarLuck);
    		RadarSkill = kernel.QueryInt(obj, PropertyIndex.RadarSkill);
    		
    		// A result of -1 means the object has no such box, and the pet fields then keep their
    		// previous values.
    		int PetBoxIndex = kernel.FindBoxIndex(obj, "PetBox");
    		if(-1 != PetBoxIndex)
    		{
    			FIXEDNESSID PetBox = kernel.GetBox(obj, PetBoxIndex);
    			if(kernel.Exists(PetBox))
    			{
    				// Only slot 0 is read, so at most one pet is loaded.
    				FIXEDNESSID Pet = kernel.GetBoxItem(PetBox, 0);
    				if(kernel.Exists(Pet))
    				{
    					PetResourceID = kernel.QueryString(Pet, PropertyIndex.ItemResourceID);
    					PetConfig = kernel.GetConfig(Pet);
    					PetGrowth = kernel.QueryInt(Pet, PropertyIndex.PetGrowth);    						
    					PetLevel = kernel.QueryInt(Pet, PropertyIndex.PetLevel);    						
    				}
    			}
    		}
    		
    		//--------------------------------------- 获取自身武器模型 ---------------------------------------
    		FIXEDNESSID weapon = FightSystem.m_EquipSystem.GetWeapon(obj);
    		// If no weapon exists, Weapon keeps its previous value.
    		if(kernel.Exists(weapon))
    			Weapon = kernel.QueryString(weapon, PropertyIndex.ItemResourceID);
    		
    	    SkillAdd0 = kernel.QueryInt(obj, PropertyIndex.SkillAdd0);
    	    SkillAdd1 = kernel.QueryInt(obj, PropertyIndex.SkillAdd1);
    	    SkillAdd2 = kernel.QueryInt(obj, PropertyIndex.SkillAdd2);
    	    SkillAdd3 = kernel.QueryInt(obj, PropertyIndex.SkillAdd3);
    	    SkillAdd4 = kernel.QueryInt(obj, PropertyIndex.SkillAdd4);
    	    SkillAdd5 = kernel.QueryInt(obj, PropertyIndex.SkillAdd5);
    	    SkillAdd6 = kernel.QueryInt(obj, PropertyIndex.SkillAdd6);
    	    SkillAdd7 = kernel.QueryInt(obj, PropertyIndex.SkillAdd7);
    	    SkillAdd8 = kernel.QueryInt(obj, PropertyIndex.SkillAdd8);
    	    SkillAdd9 = kernel.QueryInt(obj, PropertyIndex.SkillAdd9);
    			
    	}
        
    	// Runs only if AddBuff was called before this Set. The list is created fresh each time and
    	// holds buff ids in m_Buff order.
    	if(m_Buff != null)
        {
        	m_FirstBuff = new ArrayList<Integer>();
        	for(int i = 0 ; i < m_Buff.size() ; i++)
        	{
        		m_FirstBuff.add(m_Buff.get(i).GetBuff().GetBuffId());
        	}
        }
    }
    
    /**
     * Ids 4001 to 4640 map in steps of 20: 4001 gives 0, 4021 gives 1 and 4640 gives 639 / 20 =
     * 31. Any other id uses Clothing * 0.01 truncated, so 350 gives 3. Both callers set Clothing
     * to the argument first, so the two agree.
     */
    private int getAvatarLevel(int playerAvatarId) {
        int avatarLevel = 0;
        if (playerAvatarId > 4000 && playerAvatarId <= 4640) {
            avatarLevel = (playerAvatarId - 4001) / 20;
        } else {
            avatarLevel = (int)(Clothing * 0.01f);
        }
        return avatarLevel;

    }
    List<FightBuff> GetBuff()
    {
    	return m_Buff;
    }
    
    /**
     * Compares the wrapped Buff by reference, not equals. Returns the first matching position, or
     * -1 when nothing matches or the list was never created.
     */
    int FindBuff(Buff buff)
    {
    	if (m_Buff == null)
        	return -1;    	
    	for(int i = 0; i < m_Buff.size(); i++)
    	{
			if(m_Buff.get(i).GetBuff() == buff)
				return i;					
    	}
    	return -1;
    }
    
    /**
     * Stamps the start time before storing and creates the list on first use. No duplicate check
     * is made, so the same FightBuff can be added twice; always returns true.
     */
    boolean AddBuff(FightBuff fightbuff,int now)
    {
    	if (m_Buff == null)
    	{
    		m_Buff = new ArrayList<FightBuff>();
    	}
    	
    	fightbuff.StartTime = now;
    	m_Buff.add(fightbuff);    	
    	// A later type-3 buff replaces the earlier one as ShieldBuff.
    	if(fightbuff.GetType() == 3)
    		ShieldBuff = fightbuff;    	
    	return true;
    }
    
    /**
     * Throws NullPointerException before the first AddBuff and IndexOutOfBoundsException for an
     * index outside the list.
     */
    FightBuff GetBuff(int index)
    {
    	return m_Buff.get(index);
    }
    
    boolean RemoveBuff(int index)
    {
    	if (m_Buff == null)
        	return false;   	
    	
    	// Uses the int overload, so this removes by position, not by object; later entries shift
    	// down by one.
    	m_Buff.remove(index);
		return true;
    }
    
    /**
     * Null unless the kernel Set ran after at least one buff was added.
     */
    List<Integer> GetFirstBuff()
    {
    	return m_FirstBuff;
    }
    
    List<Skill> GetAtkSkill()
    {
    	return m_AttackSkill;
    }
    
    List<Skill> GetTriSkill()
    {
    	return m_TriggerSkill;
    }
    
    List<Skill> GetPasSkill()
    {
    	return m_PassiveSkill;
    }
    
    /**
     * Type-1 and type-2 skills are inserted before the first entry with a strictly higher
     * priority, or appended, so equal priorities keep arrival order. For example, [1,3,3] plus 2
     * gives [1,2,3,3], and plus 3 gives [1,3,3,3]. Type-3 skills are appended, any other type is
     * ignored, and the method returns true in every case.
     */
    boolean AddSkill(Skill skill)
    {
    	int i;
    	if(skill.GetType() == 1)
        {
    		if (m_AttackSkill != null)      		  		
        	{
        		boolean ok = false;
        		for (i = 0; i < m_AttackSkill.size(); i++)
            	{
            		if(skill.GetPriority() < m_AttackSkill.get(i).GetPriority())
            		{
            			ok = true;	
            			m_AttackSkill.add(i, skill);
            			break;
            		}
            	}
            	if (!ok)
                {
                    m_AttackSkill.add(skill);
                }
            	return true;
        	}
    		// Reached only for the first type-1 skill, which creates the list.
    		m_AttackSkill = new ArrayList<Skill>();
    		m_AttackSkill.add(skill);
        }
    	
        else if(skill.GetType() == 2)
        {
        	if(m_TriggerSkill != null)
        	{
        		boolean ok = false;
        		for (i = 0; i < m_TriggerSkill.size(); i++)
            	{        			
            		if (skill.GetPriority() < m_TriggerSkill.get(i).GetPriority())
            		{
            			ok = true;
            			m_TriggerSkill.add(i, skill);
            			break;
            		}
            	}
            	if (!ok)
                {
                    m_TriggerSkill.add(skill);
                }
            	return true;
        	}
        	m_TriggerSkill = new ArrayList<Skill>();
        	m_TriggerSkill.add(skill);
        }
        else if(skill.GetType() == 3)
        {        	
        	if(m_PassiveSkill == null)
        	{
        		m_PassiveSkill = new ArrayList<Skill>();        		
        	}
        	m_PassiveSkill.add(skill);        	
        }
        return true;
    }
    
    /**
     * Only resets the death flag; stats, buffs, skills and shield data stay as they are.
     */
    void Clear()
    {
    	this.IsDie = false;
    }

	/**
	 * These getters return the values captured in Set, not the current working stats.
	 */
	public int GetInitMaxHP() 
	{
		return InitMaxHP;
	}

	public int GetInitMaxMP() 
	{
		return InitMaxMP;
	}

	public int GetInitAvatarLevel()
	{
		return InitAvatarLevel;
	}

	public int GetInitAtkTime() 
	{
		return InitAtkTime;
	}
}
