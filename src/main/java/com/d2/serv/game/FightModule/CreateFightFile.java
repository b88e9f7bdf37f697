/*
 * Reads script names from standard input in a loop until the input ends. For each name it runs
 * that classpath script's fight function, which fills two fresh fighters and a shared list of
 * fight events. It then flattens both roles and every event with Event above zero into nested
 * PlatObject strings and writes them to a .fight file. The static fields carry state between
 * CallJs and the saving code, so they must be reset before each script runs and read only after it
 * returns.
 */
package com.d2.serv.game.FightModule;

import com.d2.serv.ServerPublic.PlatObject;
import com.d2.serv.game.Kernel.Kernel.JsMaster;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

// 创建战斗数据文件的工具
public class CreateFightFile 
{
	/**
	 * Shared by main and the script: the script receives self, target and m_FightValue as
	 * arguments and changes them in place, and main then reads the same objects back to build the
	 * file.
	 */
	static FightObject self = new FightObject();
	static FightObject target = new FightObject();
	static List<FightObject> m_FightRole = new ArrayList<FightObject>();
	static List <FightValue> m_FightValue = new ArrayList<FightValue>();  
	
	// 调用脚本
	static boolean CallJs(String scriptFile, String funcName, Object[] inparams) 
	{
		// Each call builds a new engine and evaluates the script again, so nothing defined by one
		// run carries into the next. The result is false when the resource is missing or when
		// evaluation or invocation throws one of the caught exceptions.
		ScriptEngine jsEngine = new ScriptEngineManager().getEngineByName("JavaScript"); 
		InputStream in = JsMaster.class.getResourceAsStream( scriptFile );
		if (in == null) 
		{
			return false ;
		}
		try 
		{
			// Evaluating first defines the script's functions; invokeFunction would fail with
			// NoSuchMethodException without this step.
			jsEngine.eval(new BufferedReader(new InputStreamReader(in, "utf-8"))); 
			Invocable invocableEngine = (Invocable)jsEngine;
			// The function's return value is ignored; the script reports only by changing the
			// objects passed in.
			invocableEngine.invokeFunction(funcName, inparams); //调用方法
			return true ;
		} 
		catch (ScriptException sex) 
		{
			sex.printStackTrace();
		} 
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
		catch (NoSuchMethodException e) 
		{
			e.printStackTrace();
		} 
		
		return false ;
	}
	
	/**
	 * Interactive loop that runs until the input ends: read a script name, run its fight function,
	 * then write the result to a .fight file in the working directory.
	 */
	public static void main(String[] args) throws IOException 
	{
		BufferedReader rdr = new BufferedReader(new InputStreamReader(System.in));
		
		for( ; ; )
		{
			System.out.print("create fightfile *.js name:");
			String cmd = rdr.readLine();
			// The input has ended.
			if (cmd == null)
			{
				return ;
			}
			// New objects rather than reused ones, so that no value set by the previous script
			// leaks into this fight; self is added first so role keys are 0 for self and 1 for
			// target.
			self = new FightObject();
			target = new FightObject();
			m_FightRole.clear();
			m_FightValue.clear();
			m_FightRole.add(self);
			m_FightRole.add(target);
			// 调用脚本获得战斗过程
			Object[] fightParams = new Object[3];
			fightParams[0] = self;
			fightParams[1] = target; 
			fightParams[2] = m_FightValue; 
			// The typed name is resolved from the classpath root, so entering duel.js loads
			// /duel.js. On failure no file is written and the prompt repeats.
			if (!CallJs("/" + cmd, "fight", fightParams)) 
			{
				System.out.println("create file err!");
				continue ;
			}
			
			// 保存文件
			PlatObject save = new PlatObject();
			save.put("reason", 2);
			PlatObject allrole = new PlatObject();
			for (int i = 0; i < m_FightRole.size(); i++)
			{
				PlatObject role = new PlatObject();
				role.put("Name", m_FightRole.get(i).Name);
				role.put("Level", m_FightRole.get(i).Level);
				role.put("Sex", m_FightRole.get(i).Sex);
				role.put("Nation", m_FightRole.get(i).Nation);
				role.put("HP", m_FightRole.get(i).HP);
				role.put("MaxHP", m_FightRole.get(i).MaxHP);
				role.put("MP", m_FightRole.get(i).MP);
				role.put("MaxMP", m_FightRole.get(i).MaxMP);
				role.put("Clothing", m_FightRole.get(i).Clothing);
				role.put("HitMul", m_FightRole.get(i).HitMul);
				role.put("DodgeMul", m_FightRole.get(i).DodgeMul);
				role.put("CritMul", m_FightRole.get(i).CritMul);
				role.put("NeglectDefMul", m_FightRole.get(i).NeglectDefMul);
				role.put("MinAtk", m_FightRole.get(i).MinAtk);
				role.put("MaxAtk", m_FightRole.get(i).MaxAtk);
				role.put("Defense", m_FightRole.get(i).Defense);
				role.put("AtkTime", m_FightRole.get(i).AtkTime);
				role.put("ResourceID" ,m_FightRole.get(i).ResourceID);
				role.put("Offense", m_FightRole.get(i).Offense);	
				role.put("WinString", m_FightRole.get(i).WinString);	
				role.put("LostString", m_FightRole.get(i).LostString);
				role.put("Weapon", m_FightRole.get(i).Weapon);
				role.put("PetResourceID", m_FightRole.get(i).PetResourceID);
				role.put("PetConfig", m_FightRole.get(i).PetConfig);
				role.put("PetGrowth", m_FightRole.get(i).PetGrowth);
				role.put("PetLevel", m_FightRole.get(i).PetLevel);
				PlatObject skill = new PlatObject();
				List<Skill> atkskill = m_FightRole.get(i).GetAtkSkill();
				// One counter spans both loops, so trigger skills are numbered after attack
				// skills: two attack skills take keys 0 and 1, and the first trigger skill takes
				// 2.
				int index = 0;
				if (atkskill != null) 
				{
					for (int j = 0; j < atkskill.size(); j++)
					{
						skill.put(index ++, atkskill.get(j).GetSkillId());
					}
				}
				List<Skill> triskill = m_FightRole.get(i).GetTriSkill();
				if (triskill != null) 
				{
					for (int j = 0; j < triskill.size(); j++)
					{
						skill.put(index ++, triskill.get(j).GetSkillId());
					}
				}
				// Nested PlatObjects are stored as their toString text, so each role and its skill
				// list end up as strings inside the outer object.
				role.put("Skill", skill.toString());
				allrole.put(i, role.toString());
			}
			save.put("role", allrole.toString());
			PlatObject allvalue = new PlatObject();
			// Events with Event of zero or less are skipped, but kept events stay keyed by their
			// list position. If only events 0 and 2 qualify, the keys are 0 and 2 with a gap.
			for (int i = 0; i < m_FightValue.size(); i++)
			{
				if (m_FightValue.get(i).Event > 0)
				{
					PlatObject value = new PlatObject();
					value.put("RoleIndex", m_FightValue.get(i).RoleIndex);
					value.put("Event", m_FightValue.get(i).Event);
					
					// Each optional field is written only when nonzero, so a field missing from
					// the file stands for zero.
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
					
					PlatObject delbuff = new PlatObject();
					PlatObject delbuffroleindex = new PlatObject();
					// DelBuffRoleIndex is read with the same index as DelBuff, so it must hold at
					// least as many entries or get throws. Empty delbuff keys are still written
					// when the list is null.
					if (m_FightValue.get(i).DelBuff != null) 
					{
						for (int j = 0; j < m_FightValue.get(i).DelBuff.size(); j++)
						{
							delbuff.put(j, m_FightValue.get(i).DelBuff.get(j));
							delbuffroleindex.put(j, m_FightValue.get(i).DelBuffRoleIndex.get(j));
						}
					}
					value.put("delbuff", delbuff.toString());
					value.put("delbuffroleindex", delbuffroleindex.toString());
					
					PlatObject addbuff = new PlatObject();
					PlatObject addbuffroleindex = new PlatObject();
					if (m_FightValue.get(i).AddBuff != null) 
					{
						for (int j = 0; j < m_FightValue.get(i).AddBuff.size(); j++)
						{
							addbuff.put(j, m_FightValue.get(i).AddBuff.get(j));
							addbuffroleindex.put(j, m_FightValue.get(i).AddBuffRoleIndex.get(j));
						}
					}
					value.put("addbuff", addbuff.toString());
					value.put("addbuffroleindex", addbuffroleindex.toString());
					allvalue.put(i, value.toString());
				}
			}
			save.put("value", allvalue.toString());
			// The name comes from the two Clothing values: self 3 against target 7 gives
			// 3vs7.fight in the working directory, and a later fight with the same pair replaces
			// it.
			String ff = String.valueOf(self.Clothing) + "vs" + target.Clothing + ".fight";
			// An IOException here or in write ends main, since main declares it instead of
			// catching it.
			OutputStreamWriter out = new OutputStreamWriter( new FileOutputStream(ff), "UTF-8");
			out.write(save.toString());
			out.close();
			System.out.println("create file success!");
		}
	}
}
