/*
 * Loads skill definitions from INI files under the kernel's work path and answers lookups by skill
 * id and by secondid series. LoadResource must run before any query. It first reads skilladd.ini
 * into ProAdd bonus sets keyed by add id. It then reads skill.ini, attaching each skill's ProAdd,
 * storing skill id 1 as the normal attack, and putting every other skill both in the id map and in
 * a per-secondid list kept sorted by ascending level. Last, it reads NationUpSkill.ini into a list
 * of five skill ids. The query methods only read these maps.
 */
package com.d2.serv.game.FightModule;

import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//技能信息类
public class SkillInfo 
{
	IKernel m_Kernel;
	/**
	 * Holds every skill from skill.ini except skill id 1; when an id repeats, the first section
	 * read is kept.
	 */
	Map<Integer, Skill> m_Skill = new HashMap<Integer, Skill>(); //技能map  key:skillid
    /**
     * Filled before skill.ini is read so each Skill can be handed its ProAdd; a skilladd value
     * with no section here gives that Skill a null ProAdd.
     */
    Map<Integer, ProAdd> m_SkillAdd = new HashMap<Integer, ProAdd>(); //key是skilladdid,即skill.ini里的skilladd
    /**
     * Each list is kept in ascending level order by the insertion in LoadResource, and the level
     * queries below index into it by position.
     */
    Map<Integer,  ArrayList<Skill>> m_SkillSecondId = new HashMap<Integer,  ArrayList<Skill>>();  //技能等级的集合 key:secondid
    /**
     * Built only from the skill.ini section with id 1, and stays null if that section is absent.
     */
    Skill m_AttackSkill; //普通攻击.

     
     /// 构造函数
    SkillInfo(IKernel pKernel)
    {
        m_Kernel = pKernel;
    }
    
    /// \brief 从skill.ini中找到skillid相应的项
    /// \param skillid
    /// \return 
    Skill FindSkill(int skillid)
    {
        return m_Skill.get(skillid);
    }
    
    /// \brief 获得普通攻击技能
    /// \return 
    Skill GetAttackSkill()
    {
        return m_AttackSkill;
    }

    /// \brief  查找比skillid高1级的skill
    /// \param skillid
    /// \return 返回0表示无更高等.
    int GetNextSkillId(int skillid)
    {
        // An unknown skill id, a missing series, or a level equal to the series size all return 0,
        // so 0 doubles as "no next skill".
        Skill skill = m_Skill.get(skillid);
        if(skill == null)
            return 0;
        
        ArrayList<Skill> skillsec = m_SkillSecondId.get(skill.GetSecondId());
        if(skillsec == null)
        {
            return 0;
        }
        // Compares a level with a list size while indexing by level, so this only lines up with
        // the sorted list if levels run 1..n with no gaps; with levels 1..3, level 2 reads index
        // 2.
        if( skill.GetLevel() == skillsec.size() )
        {
            return 0;
        }
        return skillsec.get(skill.GetLevel()).GetSkillId();
    } 

    /// \brief  通过SecondId和skill等级找到对应的skill
    /// \param secondid : 技能的secondid
    /// \param level:    技能的等级
    /// \return 返回的skill,若无,返回NULL
    Skill GetSecondLevelSkillId(int secondid, int level)
    {
        ArrayList<Skill> skillsec = m_SkillSecondId.get(secondid);
        if(skillsec == null)
        {
            return null;
        }

        if(level < 0 )
        {
            return null;
        }
        // Levels are 1-based and clamped at the top: with three entries, level 3 and level 7 both
        // return index 2, the highest level.
        if( level >= skillsec.size() ) //等级从1开始.
        {
            return ( skillsec.get( skillsec.size() - 1) );
        }
        // Only level 0 can reach null here, because negatives were rejected above and oversized
        // levels have already returned; level 1 maps to index 0.
        if( ( level - 1 < 0 ) || ( level-1 >= skillsec.size() ) ) 
        {
            return null;
        }
        return skillsec.get(level-1); 

    }

    /// \brief 通过技能系Id获得该技能的最大等级
    /// \param secondid
    /// \return 
    int GetSecondMaxLevel(int secondid)
    {
        ArrayList<Skill> skillsec = m_SkillSecondId.get(secondid);
        if( skillsec == null ) {
            return 0;
        }
        // This is the entry count, which equals the top level only when the series' levels run
        // 1..n with one skill each; an unknown secondid gives 0.
        return skillsec.size();
    }
    
    /// \brief 获取这个secondid系中的所有skill.
    /// \param secondid: skill secondid
    /// \return skill数组.
    ArrayList<Skill> GetSecondIdSkill(int secondid)
    {
        // Returns the map's own list, not a copy, so a caller that edits it changes later level
        // lookups; an unknown secondid gives null.
        return m_SkillSecondId.get(secondid);
    }

    /// \brief 加载资源
    void LoadResource()
    {
        // The three files load in order, and a missing file returns at once, skipping every later
        // file; without skilladd.ini no skills load at all.
        String workpath = m_Kernel.GetWorkPath();
        Ini skilladd= new  Ini(workpath + "/Resource/skill/skilladd.ini");
		
        if(skilladd.LoadIniFile() == false) {
            m_Kernel.Trace("not find skilladd.ini");
            return;
        }
        int sectioncount = skilladd.GetSectionCount();
        // Bonus keys must be property names of the Player class; a name it lacks is traced and
        // skipped.
        int playerindex = m_Kernel.FindClass("Player");

        for(int i = 0; i < sectioncount; ++ i) { //读入技能加成SkillAddId
            // Section names must be integers, or Integer.valueOf throws NumberFormatException and
            // aborts the load; a repeated section merges its keys into the same ProAdd.
            int addid = Integer.valueOf(skilladd.GetSectionName(i));
            ProAdd sadd = m_SkillAdd.get(addid);
            if(sadd==null) {
                sadd = new ProAdd(addid);
                m_SkillAdd.put(addid, sadd);
            }
			
			int keycount = skilladd.GetKeyCount(i);
            for (int j = 0; j < keycount; ++ j) {
                String proname = skilladd.GetIndexKeyName(i, j,"");			
                int proindex = m_Kernel.FindPropertyIndex(playerindex, proname);
                if(proindex == -1) {
                    m_Kernel.Trace(proname+" not find in class:Player   | skilladd.ini");
                    continue;
                }
                String value = skilladd.GetKeyValue( i, j,"");
                 
                int nPropertyType = m_Kernel.GetPropertyType( playerindex, proindex);
                // Each value is parsed as an int or a float according to the property's type; keys
                // of any other type are dropped without a trace.
                switch(nPropertyType) {
                    case 1: // int属性
                        sadd.AddPro(proname, proindex,Integer.valueOf(value)); //这里需要处理别的属性类型,包括string,int,float
                        break;
                    case 2: // float属性
                        sadd.AddPro(proname, proindex,Float.valueOf(value));
                        break;
                    default:
                    break;
                }
				
            }
        }

        Ini skillini = new Ini(workpath+"/Resource/skill/skill.ini");
        if(skillini.LoadIniFile() == false) {
            m_Kernel.Trace("not find skill.ini");
            return;		
        }

		sectioncount = skillini.GetSectionCount();
        for(int i = 0; i < sectioncount; ++ i) { //读入技能数据
            int skillid = Integer.valueOf( skillini.GetSectionName(i));
            // A repeated skill id is traced and ignored, so the first section wins.
            if(m_Skill.get(skillid) != null) {
                m_Kernel.Trace(skillid+" skillid repeatedly!");
            } else {
                int secondid = Integer.valueOf( skillini.GetKeyValue( i, "secondid", "0"));
                int level    = Integer.valueOf( skillini.GetKeyValue( i, "level", "0"));
                int skillvalue = Integer.valueOf( skillini.GetKeyValue( i, "skillvalue", "0"));
                int ispet    = Integer.valueOf( skillini.GetKeyValue( i, "ispet", "0"));
                int type     = Integer.valueOf( skillini.GetKeyValue( i, "type", "0"));
                int quomodo  = Integer.valueOf( skillini.GetKeyValue( i, "quomodo", "0"));
                int effect   = Integer.valueOf( skillini.GetKeyValue( i, "effect", "0"));
                int priority = Integer.valueOf( skillini.GetKeyValue( i, "priority", "0"));
                int probability = Integer.valueOf( skillini.GetKeyValue( i, "probability", "0"));
                // Missing keys default to 0, except skilladdtype, which defaults to -1.
                int skilladdtype = Integer.valueOf( skillini.GetKeyValue( i, "skilladdtype", "-1"));
                int skilladdid  = Integer.valueOf( skillini.GetKeyValue( i, "skilladd", "0"));
                int decmp = Integer.valueOf( skillini.GetKeyValue( i, "decmp", "0"));
                int canbecounter = Integer.valueOf( skillini.GetKeyValue( i, "canbecounter", "0"));
                float  mul =  Float.valueOf( skillini.GetKeyValue( i, "mul", "0"));
                int  add = Integer.valueOf( skillini.GetKeyValue( i, "add", "0"));
                float selfmul =  Float.valueOf( skillini.GetKeyValue( i, "selfmul", "0"));
                int selfadd= Integer.valueOf( skillini.GetKeyValue( i, "selfadd", "0"));
                String javascript = skillini.GetKeyValue( i, "javascript", "");
                ProAdd sadd = m_SkillAdd.get(skilladdid);
                if(skillid != 1) { //skillid=1的为普通攻击
                    Skill skill = new Skill(skillid, secondid, level, skillvalue, ispet, type, quomodo, effect, priority,
                        probability, skilladdid, decmp, canbecounter,mul,add,selfmul,selfadd,javascript, sadd, skilladdtype);
                    m_Skill.put(skillid, skill);
                    ArrayList<Skill> secid = m_SkillSecondId.get(secondid);
                    if(secid == null) {
                        secid = new ArrayList<Skill>();
                        m_SkillSecondId.put(secondid, secid);
                    }
					
                    boolean flag = false;
                    // Scans from the highest level down and inserts right after the first entry
                    // with a lower level; for example, levels [1,3] plus a level-2 skill give
                    // [1,2,3]. An equal level lands before the existing one, and a level lower
                    // than all others goes to the front.
                    for(int j = secid.size()- 1; j >= 0; j--) {
                        if(level > secid.get(j).GetLevel()) {
                            secid.add(j+1, skill); //数组按等级从小到大排列
                            flag = true;
                            break;
                        }
                    }
                    if(flag == false) {
                        secid.add( 0, skill );
                    }
                } else {
                    m_AttackSkill = new Skill(skillid, secondid, level, skillvalue, ispet, type, quomodo, effect, priority,
                        probability, skilladdid, decmp, canbecounter,mul,add,selfmul,selfadd,javascript, sadd, skilladdtype);
                }
            }
        }
		
		Ini nationupskillini = new Ini(workpath+"/Resource/skill/NationUpSkill.ini");
        if(nationupskillini.LoadIniFile() == false) {
            m_Kernel.Trace("not find nationupskillini");
            return;		
        }
        int nationupskillcount = nationupskillini.GetSectionCount();
		// Exactly five sections are required; any other count traces an error and adds no ids.
		if ( nationupskillcount != 5 )
		{
			m_Kernel.Trace("nationupskillini nation count err!!");
            return;
		}
		for ( int i = 0 ; i < nationupskillcount ; ++i )
		{
			// Takes the value of each section's first key, defaulting to 0, in section order.
			int upskillid = Integer.valueOf( nationupskillini.GetKeyValue(i, 0, "0") );
			m_NationUpSkill.add( upskillid );
		}
    }	
		
	/**
	 * Filled only by LoadResource, with one skill id per NationUpSkill.ini section.
	 */
	List<Integer> m_NationUpSkill = new ArrayList<Integer>();
}
