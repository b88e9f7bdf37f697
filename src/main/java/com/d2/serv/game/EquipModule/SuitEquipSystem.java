/*
 * Works out the set-bonus properties a player gets from equipped items that share a suit ID, using
 * bonus rows from SuitProp.ini. LoadResource, called from ThreadInitialize, builds a map of suit
 * ID to bonus rows keyed by Index. GetEquipBoxSuitIDType counts how many equipped, effective
 * pieces belong to each suit, and both GetEquipBoxSuitProp overloads turn those counts into
 * property bonuses. One overload appends entries to a caller's list; the other sums them into a
 * map keyed by property index.
 */
package com.d2.serv.game.EquipModule;

import com.d2.serv.game.EquipModule.EquipDefine.PropIndexValue;
import com.d2.serv.game.EquipModule.EquipInfo.SuitProperty;
import com.d2.serv.game.Interface.IEquipSkillSystem;
import com.d2.serv.game.Interface.IEquipSystem;
import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Interface.IRookieTaskSystem;
import com.d2.serv.game.Interface.ISuitEquipSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Public.PropertyIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class SuitEquipSystem implements ISuitEquipSystem 
{
	static IKernel m_Kernel = null;
	static IJsScriptSystem	m_JsScriptSystem;
	static IEquipSystem m_EquipSystem;
	static IEquipSkillSystem m_EquipSkillSystm;
	static IRookieTaskSystem m_RookieTaskSystem;
	/**
	 * Set in Initialize; the bonus methods read the suit table through it, so Initialize must run
	 * before them.
	 */
	static SuitEquipSystem m_This;
		
	//HashMap<套装ID, HashMap<Index, SuitProperty>>
	HashMap<Integer, HashMap<Integer, SuitProperty>> m_HashHashSuitProp = new HashMap<Integer, HashMap<Integer, SuitProperty>>();
	
	public boolean Initialize(IKernel kernel)
	{
		m_Kernel = kernel;
		
		m_JsScriptSystem = (IJsScriptSystem)m_Kernel.FindModule("JsScriptSystem");
		
		m_EquipSystem = (IEquipSystem)m_Kernel.FindModule("EquipSystem");
		
		m_EquipSkillSystm = (IEquipSkillSystem)m_Kernel.FindModule("EquipSkillSystem");
		
		m_RookieTaskSystem = (IRookieTaskSystem)m_Kernel.FindModule("RookieTaskSystem");
		
		m_This = this;
		
		return false;
	}
	
	public boolean ThreadInitialize(IKernel kernel)
	{
		if(!LoadResource())
		{
			return false;
		}
		
		return false;
	}
	
	public boolean Destroy()
	{
		return false;
	}
	
	/**
	 * Returns null when the player has no equip box, otherwise suit ID to piece count; for
	 * example, three pieces of suit 7 and one of suit 9 give {7=3, 9=1}.
	 */
	HashMap<Integer, Integer> GetEquipBoxSuitIDType(FIXEDNESSID player)
	{
		FIXEDNESSID equipBox = m_EquipSystem.GetEquipBox(player);
		if (!m_Kernel.Exists(equipBox)) 
		{
			return null;
		}
		
		// HashMap<套装ID, 数量>
		HashMap<Integer, Integer> AllSuitIDType = new HashMap<Integer, Integer>();
		
		// Scans every slot up to BaseCap, skipping empty slots and items for which
		// CheckEquipEffect fails, so those items add no suit count.
		int BaseCap = m_Kernel.QueryInt(equipBox, PropertyIndex.BaseCap);
		for(int i = 0; i < BaseCap; i++)
		{
			FIXEDNESSID curEquip = m_Kernel.GetBoxItem(equipBox, i);
			
			if(!m_Kernel.Exists(curEquip))
			{
				continue;
			}
			
			if(!m_EquipSystem.CheckEquipEffect(player, curEquip))
			{
				continue;
			}
			
			int CurEquipSuitID = m_Kernel.QueryInt(curEquip, PropertyIndex.EquipSuitID);
			
			// Items whose suit ID is 0 or negative belong to no suit and are not counted.
			if(CurEquipSuitID > 0)
			{
				if(AllSuitIDType.containsKey(CurEquipSuitID))
				{
					Integer value= AllSuitIDType.get(CurEquipSuitID);
					if(value != null)
					{
						// Integer is immutable, so the incremented value must be put back into the
						// map for the count to change.
						value++;
						AllSuitIDType.put(CurEquipSuitID, value);
					}
				}
				else
				{
					AllSuitIDType.put(CurEquipSuitID, 1);
				}
			}
		}
		
		return AllSuitIDType;
	}
	
	public void GetEquipBoxSuitProp(FIXEDNESSID player, ArrayList<PropIndexValue> PropList)
	{
		HashMap<Integer, Integer> AllSuitIDType = GetEquipBoxSuitIDType(player);
		if(AllSuitIDType == null)
		{
			return;
		}
		
		Set<HashMap.Entry<Integer, Integer>> set = AllSuitIDType.entrySet();
		Iterator<HashMap.Entry<Integer, Integer>> it = set.iterator(); 
		while(it.hasNext())
		{
			HashMap.Entry<Integer, Integer> entry = it.next();
			Integer SuitID = entry.getKey();
			
			// 套装个数
			Integer SuitNum = entry.getValue();
			if(SuitNum == null)
			{
				continue;
			}
				
			HashMap<Integer, SuitProperty> HashSuitPropList = m_This.m_HashHashSuitProp.get(SuitID);
			if(HashSuitPropList == null)
			{
				continue;
			}
			
			// Bonuses are cumulative: with SuitNum 3, the rows at Index 2 and 3 both apply, and a
			// suit with a single piece applies none.
			for (int i = 2; i <= SuitNum; i++) 
			{
				SuitProperty Property = HashSuitPropList.get(i);
				
				if (Property != null) 
				{
					// Skill-granting rows are skipped here and add nothing to the property list.
					if (Property.PropName.equals("AddSkillEquip") || Property.PropName.equals("EffectSkillEquip")) 
					{
						continue;
					}
					
					int classindex = m_Kernel.FindClass("Player");
					
					// SkillAddAllEquip is expanded into the same value on SkillAdd0Equip through
					// SkillAdd4Equip, adding each one that exists on the Player class.
					if(Property.PropName.equals("SkillAddAllEquip"))
					{
						int PropIndex0 = m_Kernel.FindPropertyIndex(classindex, "SkillAdd0Equip");
						int PropIndex1 = m_Kernel.FindPropertyIndex(classindex, "SkillAdd1Equip");
						int PropIndex2 = m_Kernel.FindPropertyIndex(classindex, "SkillAdd2Equip");
						int PropIndex3 = m_Kernel.FindPropertyIndex(classindex, "SkillAdd3Equip");
						int PropIndex4 = m_Kernel.FindPropertyIndex(classindex, "SkillAdd4Equip");
						
						if(PropIndex0 != -1)
						{
							PropList.add(new PropIndexValue(PropIndex0, Property.PropValue));
						}
						
						if(PropIndex1 != -1)
						{
							PropList.add(new PropIndexValue(PropIndex1, Property.PropValue));
						}
						
						if(PropIndex2 != -1)
						{
							PropList.add(new PropIndexValue(PropIndex2, Property.PropValue));
						}
						
						if(PropIndex3 != -1)
						{
							PropList.add(new PropIndexValue(PropIndex3, Property.PropValue));
						}
						
						if(PropIndex4 != -1)
						{
							PropList.add(new PropIndexValue(PropIndex4, Property.PropValue));
						}
					}
					else
					{
						// Rows whose property name is not found on the Player class are dropped.
						int PropIndex = m_Kernel.FindPropertyIndex(classindex, Property.PropName);
						
						if(PropIndex != -1)
						{
							PropList.add(new PropIndexValue(PropIndex, Property.PropValue));
						}
					}
				}
			}
		}
	}
	
	private void AddSuitProp()
	{
		
	}
	
	/**
	 * Same per-suit scan as the list overload, but it looks up every row name directly (including
	 * SkillAddAllEquip) and returns the values summed per property index, or null when there is no
	 * equip box.
	 */
	public HashMap<Integer, Integer> GetEquipBoxSuitProp(FIXEDNESSID player)
	{
		HashMap<Integer, Integer> AllSuitIDType = GetEquipBoxSuitIDType(player);
		if(AllSuitIDType == null)
		{
			return null;
		}
		
		HashMap<Integer, Integer> HashProp = new HashMap<Integer, Integer>();
		
		Set<HashMap.Entry<Integer, Integer>> set = AllSuitIDType.entrySet();
		Iterator<HashMap.Entry<Integer, Integer>> it = set.iterator(); 
		while(it.hasNext())
		{
			HashMap.Entry<Integer, Integer> entry = it.next();
			Integer SuitID = entry.getKey();
			
			// 套装个数
			Integer SuitNum = entry.getValue();
			if(SuitNum == null)
			{
				continue;
			}
				
			HashMap<Integer, SuitProperty> HashSuitPropList = m_This.m_HashHashSuitProp.get(SuitID);
			if(HashSuitPropList == null)
			{
				continue;
			}
			
			for (int i = 2; i <= SuitNum; i++) 
			{
				SuitProperty Property = HashSuitPropList.get(i);
				
				if (Property != null) 
				{
					if (Property.PropName.equals("AddSkillEquip") || Property.PropName.equals("EffectSkillEquip")) 
					{
						continue;
					}
					
					int classindex = m_Kernel.FindClass("Player");
					
					int PropIndex = m_Kernel.FindPropertyIndex(classindex, Property.PropName);
					
					if(PropIndex != -1)
					{
						// Values for the same property index from different suits or tiers are
						// added together; for example, 5 and 10 give 15.
						if(HashProp.containsKey(PropIndex))
						{
							int oldPropValue = HashProp.get(PropIndex);
							
							HashProp.put(PropIndex, Property.PropValue + oldPropValue);
						}
						else
						{
							HashProp.put(PropIndex, Property.PropValue);
						}
					}
				}
			}
		}
		
		return HashProp;
	}
	
	boolean LoadResource()
	{
		String workPath = m_Kernel.GetWorkPath();

		String SuitPropPath = workPath + "/Resource/Equip/SuitProp.ini";

		Ini SuitPropIni = new Ini(SuitPropPath);
		if (!SuitPropIni.LoadIniFile()) 
		{
			m_Kernel.Trace(SuitPropPath + "load err!!");
			return false;
		}
		
		int SctCount = SuitPropIni.GetSectionCount();
		
		// Each section is one bonus row; its ID and Index keys place it in the nested map.
		for(int i = 0; i < SctCount; i++)
		{
			int EquipSuitID = 0;
			
			SuitProperty suitProp = new SuitProperty();
			
			int ID = SuitPropIni.FindKey(i, "ID"); 
			
			// A missing key aborts the whole load, so ThreadInitialize reports failure, but rows
			// stored so far are kept.
			if (ID == -1) 
			{
				m_Kernel.Trace("not find ID in SuitProp.ini!");
				return false;
			}
			
			EquipSuitID = Integer.valueOf(SuitPropIni.GetKeyValue(i, "ID", "0"));
			
			int Index = SuitPropIni.FindKey(i, "Index"); 
			
			if (Index == -1) 
			{
				m_Kernel.Trace("not find Index in SuitProp.ini!");
				return false;
			}
			
			suitProp.Index = Integer.valueOf(SuitPropIni.GetKeyValue(i, "Index", "0"));
			
			int PropName = SuitPropIni.FindKey(i, "PropName"); 
			
			if (PropName == -1) 
			{
				m_Kernel.Trace("not find PropName in SuitProp.ini!");
				return false;
			}
			
			suitProp.PropName = SuitPropIni.GetKeyValue(i, "PropName", "0");
			
			int PropValue = SuitPropIni.FindKey(i, "PropValue"); 
			
			if (PropValue == -1) 
			{
				m_Kernel.Trace("not find PropValue in SuitProp.ini!");
				return false;
			}
			
			suitProp.PropValue = Integer.valueOf(SuitPropIni.GetKeyValue(i, "PropValue", "0"));
			
			// 装备套装ID
			if(!m_HashHashSuitProp.containsKey(EquipSuitID))
			{
				// <Index, SuitProperty>
				HashMap<Integer, SuitProperty> SuitPropList = new HashMap<Integer, SuitProperty>();
				SuitPropList.put(suitProp.Index, suitProp);
				m_HashHashSuitProp.put(EquipSuitID, SuitPropList);
			}
			else
			{
				HashMap<Integer, SuitProperty> SuitPropList = m_HashHashSuitProp.get(EquipSuitID);
				if(SuitPropList != null)
				{
					// A later section with the same ID and Index replaces the earlier row.
					SuitPropList.put(suitProp.Index, suitProp);
					
					m_HashHashSuitProp.put(EquipSuitID, SuitPropList);
				}
			}
		}
		
		return true;
	}
	
}
