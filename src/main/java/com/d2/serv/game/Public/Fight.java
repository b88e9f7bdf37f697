/*
 * Holds one combatant's fight stats, identity and skill lists as public mutable fields. The
 * no-argument constructor gives blank defaults for later filling. The IKernel constructor reads
 * each stat, the name, level and resource from the named config through the kernel's config
 * queries, and reads skill IDs from the config's skill records. Fields that neither constructor
 * touches keep Java defaults (0 or null) until a caller assigns them: the SkillAdd values,
 * PetGrowth, PetLevel and m_FirstBuff.
 */
package com.d2.serv.game.Public;

import com.d2.serv.game.Kernel.KernelPublic.IKernel;

import java.util.ArrayList;
import java.util.List;

public class Fight
{

    /**
     * Defaults: strings are empty, both skill lists are null, DecEnergy is 1, SceneID is -1, Look
     * is 1 and AvatarType is 0. Every numeric stat stays 0.
     */
    public Fight()
    {
        Weapon = "";
        PetResourceID = "";
        PetConfig = "";
        m_AttackSkill = null;
        m_TriggerSkill = null;
        Name = "";
        Config = "";
        ResourceID = "";
        WinString = "";
        LostString = "";
        TaskConfig = "";
        DecEnergy = 1;
        SceneID = -1;
        Look = 1;
        AvatarType = 0;
    }

    /**
     * Builds the combatant from the config named by Config, which is also stored as TaskConfig.
     * Both skill lists stay null when their records have no rows, so code reading m_AttackSkill or
     * m_TriggerSkill has to allow for null.
     */
    public Fight(IKernel pKernel, String Config)
    {
        Weapon = "";
        PetResourceID = "";
        PetConfig = "";
        m_AttackSkill = null;
        m_TriggerSkill = null;
        Name = "";
        this.Config = "";
        ResourceID = "";
        WinString = "";
        LostString = "";
        TaskConfig = "";
        DecEnergy = 1;
        SceneID = -1;
        Look = 1;
        AvatarType = 0;
        this.Config = Config;
        TaskConfig = Config;
        // HP and MP are read from the max values, so a combatant built this way starts at full
        // health and mana.
        HP = pKernel.QueryConfigInt(Config, PropertyIndex.MaxHP);
        MP = pKernel.QueryConfigInt(Config, PropertyIndex.MaxMP);
        MaxHP = pKernel.QueryConfigInt(Config, PropertyIndex.MaxHP);
        MaxMP = pKernel.QueryConfigInt(Config, PropertyIndex.MaxMP);
        MinAtk = pKernel.QueryConfigInt(Config, PropertyIndex.MinAtk);
        MaxAtk = pKernel.QueryConfigInt(Config, PropertyIndex.MaxAtk);
        HitMul = pKernel.QueryConfigInt(Config, PropertyIndex.HitMul);
        DodgeMul = pKernel.QueryConfigInt(Config, PropertyIndex.DodgeMul);
        CritMul = pKernel.QueryConfigInt(Config, PropertyIndex.CritMul);
        CritAttach = pKernel.QueryConfigInt(Config, PropertyIndex.CritAttach);
        NeglectDefMul = pKernel.QueryConfigInt(Config, PropertyIndex.NeglectDefMul);
        NeglectDefAttach = pKernel.QueryConfigInt(Config, PropertyIndex.NeglectDefAttach);
        ParryMul = pKernel.QueryConfigInt(Config, PropertyIndex.ParryMul);
        Pierce = pKernel.QueryConfigInt(Config, PropertyIndex.Pierce);
        Defense = pKernel.QueryConfigInt(Config, PropertyIndex.Defense);
        AtkTime = pKernel.QueryConfigInt(Config, PropertyIndex.AtkTime);
        CounterBombMul = pKernel.QueryConfigInt(Config, PropertyIndex.CounterBombMul);
        VampiricHP = pKernel.QueryConfigInt(Config, PropertyIndex.VampiricHP);
        VampiricMP = pKernel.QueryConfigInt(Config, PropertyIndex.VampiricMP);
        DecDamage = pKernel.QueryConfigInt(Config, PropertyIndex.DecDamage);
        AbsorptionDamage = pKernel.QueryConfigInt(Config, PropertyIndex.AbsorptionDamage);
        ReboundAttach = pKernel.QueryConfigInt(Config, PropertyIndex.ReboundAttach);
        PriorityMul = pKernel.QueryConfigInt(Config, PropertyIndex.PriorityMul);
        CounterMul = pKernel.QueryConfigInt(Config, PropertyIndex.CounterMul);
        Tough = pKernel.QueryConfigInt(Config, PropertyIndex.Tough);
        Luck = pKernel.QueryConfigInt(Config, PropertyIndex.Luck);
        Name = pKernel.QueryConfigString(Config, PropertyIndex.Name);
        Level = pKernel.QueryConfigInt(Config, PropertyIndex.Level);
        Sex = pKernel.QueryConfigInt(Config, PropertyIndex.Sex);
        Popsinger = pKernel.QueryConfigInt(Config, PropertyIndex.Popsinger);
        Nation = pKernel.QueryConfigInt(Config, PropertyIndex.Nation);
        PlayerAvatarID = pKernel.QueryConfigInt(Config, PropertyIndex.PlayerAvatarID);
        ResourceID = pKernel.QueryConfigString(Config, PropertyIndex.ResourceID);
        // Only column 0 of each row is read, giving one skill ID per row in row order; the list is
        // created lazily on the first row.
        int iRow = pKernel.GetConfigRecordRows(Config, RecordIndex.AttackSkill);
        for(int i = 0; i < iRow; i++)
        {
            if(m_AttackSkill == null)
                m_AttackSkill = new ArrayList<>();
            m_AttackSkill.add(Integer.valueOf(pKernel.QueryConfigRecordInt(Config, RecordIndex.AttackSkill, i, 0)));
        }

        iRow = pKernel.GetConfigRecordRows(Config, RecordIndex.TriggerSkill);
        for(int i = 0; i < iRow; i++)
        {
            if(m_TriggerSkill == null)
                m_TriggerSkill = new ArrayList<>();
            m_TriggerSkill.add(Integer.valueOf(pKernel.QueryConfigRecordInt(Config, RecordIndex.TriggerSkill, i, 0)));
        }

        // passive skills are collected together with the trigger skills
        iRow = pKernel.GetConfigRecordRows(Config, RecordIndex.PassiveSkill);
        // Passive IDs are appended after the trigger IDs. With 2 trigger rows and 1 passive row,
        // m_TriggerSkill has 3 entries and the passive ID is at index 2. If there are no trigger
        // rows, the list is created here instead.
        for(int i = 0; i < iRow; i++)
        {
            if(m_TriggerSkill == null)
                m_TriggerSkill = new ArrayList<>();
            m_TriggerSkill.add(Integer.valueOf(pKernel.QueryConfigRecordInt(Config, RecordIndex.PassiveSkill, i, 0)));
        }

    }

    public int HP;
    public int MP;
    public int MaxHP;
    public int MaxMP;
    public int MinAtk;
    public int MaxAtk;
    public int HitMul;
    public int DodgeMul;
    public int CritMul;
    public int CritAttach;
    public int NeglectDefMul;
    public int NeglectDefAttach;
    public int ParryMul;
    public int Pierce;
    public int Defense;
    public int AtkTime;
    public int CounterBombMul;
    public int VampiricHP;
    public int VampiricMP;
    public int DecDamage;
    public int AbsorptionDamage;
    public int ReboundAttach;
    public int PriorityMul;
    public int CounterMul;
    public int Tough;
    public int Luck;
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
    /**
     * Weapon, PetResourceID and PetConfig start empty in both constructors; the config constructor
     * does not read them.
     */
    public String Weapon;
    public String PetResourceID;
    public String PetConfig;
    public int PetGrowth;
    public int PetLevel;
    public List<Integer> m_AttackSkill;
    public List<Integer> m_TriggerSkill;
    public String Name;
    public int Level;
    public int Sex;
    public int Popsinger;
    public int Nation;
    public int PlayerAvatarID;
    public String Config;
    public String ResourceID;
    /**
     * Both constructors leave WinString and LostString empty.
     */
    public String WinString;
    public String LostString;
    public List<Integer> m_FirstBuff;
    public String TaskConfig;
    /**
     * DecEnergy defaults to 1 and SceneID to -1 in both constructors; neither is read from config.
     */
    public int DecEnergy;
    public int SceneID;
    public int Look;
    public int AvatarType;
}
