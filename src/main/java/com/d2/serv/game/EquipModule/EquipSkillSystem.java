/*
 * Keeps the skills that a player's equipment grants in two player records. EquipAddSkillRec holds
 * a skill ID in column 0, and on the equipment path a count in column 1 of the worn items that
 * grant it. EquipAffectSkillRec holds a skill ID and a summed level. LoadResource fills two config
 * maps at thread start: one maps an avatar config name to its granted and recast skills, the other
 * maps an effect-library ID to a skill and level. Avatar items, single equipment items and whole
 * equip boxes add or remove their skills through these maps, and each public entry point can then
 * ask SkillSystem to refresh the player. Each add must be matched by a remove for the counts and
 * levels to stay correct.
 */
package com.d2.serv.game.EquipModule;

import com.d2.serv.game.EquipModule.EquipInfo.AddSkill;
import com.d2.serv.game.EquipModule.EquipInfo.AffectSkill;
import com.d2.serv.game.Interface.IAddMagicSystem;
import com.d2.serv.game.Interface.IAvatarSystem;
import com.d2.serv.game.Interface.IEquipSkillSystem;
import com.d2.serv.game.Interface.IEquipSystem;
import com.d2.serv.game.Interface.ISkillSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.CommonDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.HashMap;

public class EquipSkillSystem implements IEquipSkillSystem {
	static IKernel m_Kernel = null;
	static IEquipSystem m_EquipSystem = null;
	static ISkillSystem m_SkillSystem = null;
	static IAddMagicSystem m_AddMagicSystem = null;
	static IAvatarSystem m_AvatarSystem = null;
	/**
	 * Lets instance code reach the maps through the instance stored in Initialize.
	 */
	static EquipSkillSystem m_This = null;

	/**
	 * Keyed by an avatar item's config name, which is the section name in AvatarAddSkill.ini. Each
	 * value lists the positive skill IDs from SkillID1 to SkillID4, plus two recast skill IDs.
	 */
	HashMap<String, AddSkill> m_HashAvatarAddSkill = null;
	// 赋予技能资源
	HashMap<Integer, AffectSkill> m_HashPropAffectSkillLib = null;
	
	@Override
	public boolean Initialize(IKernel kernel) {
		m_Kernel 								= kernel;
		m_This 									= this;
		m_EquipSystem 					= (IEquipSystem)m_Kernel.FindModule("EquipSystem");
		 m_SkillSystem 					= (ISkillSystem) m_Kernel.FindModule("SkillSystem");
		m_AddMagicSystem 			= (IAddMagicSystem) m_Kernel.FindModule("AddMagicSystem");
		m_AvatarSystem				= (IAvatarSystem)m_Kernel.FindModule("AvatarSystem");
		// The maps are created here and filled in LoadResource, so Initialize must run before
		// ThreadInitialize.
		m_HashAvatarAddSkill 	= new HashMap<String, AddSkill>();
		m_HashPropAffectSkillLib = new HashMap<Integer, AffectSkill>();

		return false;
	}

	@Override
	public boolean Destroy() {
		return false;
	}

	@Override
	public boolean ThreadInitialize(IKernel kernel) {
		if(!LoadResource()){
			return false;
		}
		return false;
	}

	boolean IsAvatarCreateSkill(FIXEDNESSID avatar) {
		if (!m_Kernel.IsClass(avatar, ClassIndex.CLASS_AVATARITEM)) {
			return false;
		}
		return true;
	}

	/**
	 * Anything that is not an avatar item is rejected before any record change. Passing IsRefresh
	 * false lets a caller make several changes and refresh the player once.
	 */
	public boolean RemoveAvatarSkill(FIXEDNESSID player, FIXEDNESSID avatar, boolean IsRefresh) {
		if (!m_Kernel.IsClass(avatar, ClassIndex.CLASS_AVATARITEM)) {
			return false;
		}
		RemoveAvatarSkill(player, avatar);
		if(IsRefresh) {
			m_SkillSystem.RefreshPlayerSkill(player);
		}
		return true;
	}

	public boolean AddAvatarSkill(FIXEDNESSID player, FIXEDNESSID avatar, boolean IsRefresh) {
		if(!m_Kernel.IsClass(avatar, ClassIndex.CLASS_AVATARITEM))
			return false;
		AddAvatarSkill(player, avatar);
		m_AvatarSystem.AddRecastSkill(player, avatar);
		if(IsRefresh) {
			m_SkillSystem.RefreshPlayerSkill(player);
		}
		return true;
	}

	/**
	 * Each configured skill's row is deleted outright, whatever column 1 holds. An unknown config
	 * or a missing skill list returns false with no change.
	 */
	boolean RemoveAvatarSkill(FIXEDNESSID player, FIXEDNESSID avatar) {
		String avatarConfig = m_Kernel.GetConfig(avatar);
		AddSkill addSkill = m_This.m_HashAvatarAddSkill.get(avatarConfig);

		if (addSkill == null)
			return false;

		if (addSkill.SkillList == null) {
			return false;
		}

		for (Integer SkillID : addSkill.SkillList) {
			if (SkillID <= 0) {
				continue;
			}

			int PlayerSkillIDRow = m_Kernel.FindRecordInt(player, RecordIndex.EquipAddSkillRec,
					0, SkillID);
			if (PlayerSkillIDRow > -1) {
				m_Kernel.DelRecordRows(player, RecordIndex.EquipAddSkillRec, PlayerSkillIDRow);
			}
		}
		// 重铸状态下最后一个技能为对应的重铸技能
		int RecastState = m_Kernel.QueryInt(avatar, PropertyIndex.RecastState);
		int RecastSkillID = 0;
		// In recast state two or three, the add path stored recastSkillID1 or recastSkillID2 in
		// place of the last skill, so that row is found and deleted as well. In any other state
		// RecastSkillID stays 0 and this step is skipped.
		if (CommonDefine.RECAST_STATE_TWO == RecastState) {
			RecastSkillID = addSkill.recastSkillID1;
		} else if (CommonDefine.RECAST_STATE_THREE == RecastState) {
			RecastSkillID = addSkill.recastSkillID2;
		}
		if (RecastSkillID > 0) {
			int RecastSkillRow = m_Kernel.FindRecordInt(player, RecordIndex.EquipAddSkillRec,
					0, RecastSkillID);
			if (RecastSkillRow > -1) {
				m_Kernel.DelRecordRows(player, RecordIndex.EquipAddSkillRec, RecastSkillRow);
			}
		}

		return true;
	}

	/**
	 * A one-column row is added for each configured skill ID not already in the record. An ID that
	 * is already present is left as it is and not counted.
	 */
	boolean AddAvatarSkill(FIXEDNESSID player, FIXEDNESSID avatar) {
		String avatarConfig = m_Kernel.GetConfig(avatar);
		AddSkill addSkill = m_This.m_HashAvatarAddSkill.get(avatarConfig);
		if (addSkill == null)
			return false;
		
		if (addSkill.SkillList == null) {
			return false;
		}
		int size = addSkill.SkillList.size();
		for (int i = 0; i < size; i++) {
			int SkillID = addSkill.SkillList.get(i);
			if (SkillID > 0) {
				int PlayerSkillIDRow = m_Kernel.FindRecordInt(player, RecordIndex.EquipAddSkillRec,
						0, SkillID);
				if (PlayerSkillIDRow == -1) {
					VarList tempVar = new VarList();
					// 重铸状态下最后一个技能替换为对应的重铸技能
					if(CommonDefine.RECAST_STATE_TWO == m_Kernel.QueryInt(avatar, PropertyIndex.RecastState)
							&& (size-1) == i) {
						tempVar.AddInt(addSkill.recastSkillID1);
					}else if(CommonDefine.RECAST_STATE_THREE == m_Kernel.QueryInt(avatar, PropertyIndex.RecastState)
							&& (size-1) == i) {
						tempVar.AddInt(addSkill.recastSkillID2);
					}else {
						tempVar.AddInt(SkillID);
					}
					m_Kernel.AddRecordRows(player, RecordIndex.EquipAddSkillRec, -1, tempVar);
				}
			}
		}
		return true;
	}

	/**
	 * CheckEquipEffect gates the whole operation. If it fails, nothing is removed and no refresh
	 * happens.
	 */
	public boolean RemoveEquipSkill(FIXEDNESSID player, FIXEDNESSID equip, boolean IsRefresh) {
		if (!m_EquipSystem.CheckEquipEffect(player, equip)) {
			return false;
		}
		RemoveEquipPropSkill(player, equip);
		if(IsRefresh) {
			m_SkillSystem.RefreshPlayerSkill(player);
		}
		return true;
	}

	public boolean AddEquipSkill(FIXEDNESSID player, FIXEDNESSID equip, boolean IsRefresh) {
		if (!m_EquipSystem.CheckEquipEffect(player, equip)) {
			return false;
		}
		AddEquipPropSkill(player, equip);
		if(IsRefresh) {
			m_SkillSystem.RefreshPlayerSkill(player);
		}
		return true;
	}

	/**
	 * Walks every slot below the box's BaseCap and skips items that fail CheckEquipEffect. The
	 * refresh runs once after the loop rather than once per item.
	 */
	public boolean RemoveSkillEquipBox(FIXEDNESSID player, FIXEDNESSID equipBox, boolean IsRefresh) {
		int BaseCap = m_Kernel.QueryInt(equipBox, PropertyIndex.BaseCap);
		for (int i = 0; i < BaseCap; i++) {
			FIXEDNESSID CurEquipItem = m_Kernel.GetBoxItem(equipBox, i);
			if (!m_EquipSystem.CheckEquipEffect(player, CurEquipItem)) {
				continue;
			}
			RemoveEquipPropSkill(player, CurEquipItem);
		}
		if(IsRefresh) {
			m_SkillSystem.RefreshPlayerSkill(player);
		}
		return true;
	}

	public boolean AddSkillEquipBox(FIXEDNESSID player, FIXEDNESSID equipBox, boolean IsRefresh) {
		int BaseCap = m_Kernel.QueryInt(equipBox, PropertyIndex.BaseCap);
		for (int i = 0; i < BaseCap; i++) {
			FIXEDNESSID CurEquipItem = m_Kernel.GetBoxItem(equipBox, i);
			if (!m_EquipSystem.CheckEquipEffect(player, CurEquipItem)) {
				continue;
			}
			AddEquipPropSkill(player, CurEquipItem);
		}
		if(IsRefresh) {
			m_SkillSystem.RefreshPlayerSkill(player);
		}
		return true;
	}

	/**
	 * Returns null when the avatar config had no section in AvatarAddSkill.ini.
	 */
	public AddSkill GetAvatarRecastSkill(String avatarCfg) {
		return m_HashAvatarAddSkill.get(avatarCfg);
	}

	// 删除角色身上道具效果技能
	public boolean RemovePlayerEffctSkill(FIXEDNESSID player, int EffectLibID) {
		// An unknown library ID returns true with no change, so callers cannot tell it apart from
		// a real removal.
		AffectSkill affectSkill = m_HashPropAffectSkillLib.get(EffectLibID);
		if (null == affectSkill) {
			return true;
		}
		int SkillID = affectSkill.SkillID;
		int SkillLevel = affectSkill.AffectLevel;

		int playerEquipAffectSkillRow = m_Kernel.FindRecordInt(player, RecordIndex.EquipAffectSkillRec,
				0, SkillID);
		// 如果角色有该技能，降低技能等级，等级不大于0时删除
		if (playerEquipAffectSkillRow > -1) {
			int playerEquipAffectSkillLevel = m_Kernel.QueryRecordInt(player, RecordIndex.EquipAffectSkillRec,
					playerEquipAffectSkillRow, 1);
			// Example: a recorded level of 5 with an AffectLevel of 3 leaves 2. An AffectLevel of
			// 5 or more deletes the row.
			int restLevel = playerEquipAffectSkillLevel - SkillLevel;
			if (restLevel <= 0) {
				m_Kernel.DelRecordRows(player, RecordIndex.EquipAffectSkillRec, playerEquipAffectSkillRow);
			} else {
				m_Kernel.SetRecordInt(player, RecordIndex.EquipAffectSkillRec, playerEquipAffectSkillRow,
						1, restLevel);
			}
		}
		return true;
	}

	/**
	 * Levels from several items that grant the same skill stack. For example, two items with
	 * AffectLevel 2 give one row at level 4. An unknown library ID returns false.
	 */
	boolean AddPlayerEffectSkill(FIXEDNESSID player, int EffectLibID) {
		AffectSkill affectSkill = m_HashPropAffectSkillLib.get(EffectLibID);
		if (null == affectSkill) {
			return false;
		}
		int SkillID = affectSkill.SkillID;
		int SkillLevel = affectSkill.AffectLevel;

		int playerEquipAffectSkillRow = m_Kernel.FindRecordInt(player, RecordIndex.EquipAffectSkillRec,
				0, SkillID);
		// 如果角色已有该技能，增加技能等级，否则新增一行
		if (playerEquipAffectSkillRow < 0) {
			VarList tempVar = new VarList();
			tempVar.AddInt(SkillID);
			tempVar.AddInt(SkillLevel);
			m_Kernel.AddRecordRows(player, RecordIndex.EquipAffectSkillRec, -1, tempVar);
		} else {
			int PlayerSkillLevel = m_Kernel.QueryRecordInt(player, RecordIndex.EquipAffectSkillRec,
					playerEquipAffectSkillRow, 1);
			m_Kernel.SetRecordInt(player, RecordIndex.EquipAffectSkillRec, playerEquipAffectSkillRow,
					1, SkillLevel + PlayerSkillLevel);
		}
		return true;
	}

	/**
	 * Undoes AddEquipPropSkill for one item, reading the same item properties so that the same
	 * skill and library IDs are reversed.
	 */
	boolean RemoveEquipPropSkill(FIXEDNESSID player, FIXEDNESSID equip) {
		ArrayList<Integer> AddSkillList = new ArrayList<Integer>();
		ArrayList<Integer> EffectSkillList = new ArrayList<Integer>();
		GetEquipPropSkill(equip, AddSkillList, EffectSkillList);

		// Example: two worn items grant skill 300, so its count is 2. Removing one item sets the
		// count to 1, and removing the second deletes the row.
		for (Integer SkillID : AddSkillList) {
			int PlayerSkillIDRow = m_Kernel.FindRecordInt(player, RecordIndex.EquipAddSkillRec,
					0, SkillID);
			// Column 1 counts the worn items that grant the skill; the row goes with the last of them.
			if (PlayerSkillIDRow > -1) {
				int EquipCount = m_Kernel.QueryRecordInt(player, RecordIndex.EquipAddSkillRec, PlayerSkillIDRow, 1);
				if (EquipCount > 1) {
					m_Kernel.SetRecordInt(player, RecordIndex.EquipAddSkillRec, PlayerSkillIDRow, 1, EquipCount - 1);
				} else {
					m_Kernel.DelRecordRows(player, RecordIndex.EquipAddSkillRec, PlayerSkillIDRow);
				}
			}
		}
		for (Integer ID : EffectSkillList) {
			AffectSkill affectSkill = m_HashPropAffectSkillLib.get(ID);
			// RemovePlayerEffctSkill also ignores unknown IDs, so this check only saves the call.
			if (null == affectSkill) {
				continue;
			}
			RemovePlayerEffctSkill(player, ID);
		}
		AddSkillList.clear();
		EffectSkillList.clear();

		return true;
	}

	boolean AddEquipPropSkill(FIXEDNESSID player, FIXEDNESSID equip) {
		ArrayList<Integer> AddSkillList = new ArrayList<Integer>();
		ArrayList<Integer> EffectSkillList = new ArrayList<Integer>();
		GetEquipPropSkill(equip, AddSkillList, EffectSkillList);

		for (Integer SkillID : AddSkillList) {
			int PlayerSkillIDRow = m_Kernel.FindRecordInt(player, RecordIndex.EquipAddSkillRec,
					0, SkillID);
			// A new row starts with a count of 1, and each further item that grants the same skill
			// adds 1.
			if (PlayerSkillIDRow == -1) {
				VarList tempVar = new VarList();
				tempVar.AddInt(SkillID);
				tempVar.AddInt(1);
				m_Kernel.AddRecordRows(player, RecordIndex.EquipAddSkillRec, -1, tempVar);
			} else {
				int EquipCount = m_Kernel.QueryRecordInt(player, RecordIndex.EquipAddSkillRec, PlayerSkillIDRow, 1);
				m_Kernel.SetRecordInt(player, RecordIndex.EquipAddSkillRec, PlayerSkillIDRow, 1, EquipCount + 1);
			}
		}
		for (Integer ID : EffectSkillList) {
			AffectSkill affectSkill = m_HashPropAffectSkillLib.get(ID);
			if (null == affectSkill){
				continue;
			}
			AddPlayerEffectSkill(player, ID);
		}
		AddSkillList.clear();
		EffectSkillList.clear();

		return true;
	}

	/**
	 * Fills both caller lists from the item's IdentifyPropRec rows, where column 3 holds the
	 * property name and column 2 its integer value. AddSkillEquip values are deduplicated, so one
	 * item counts once per skill. EffectSkillEquip values are not, so two rows with the same
	 * library ID apply its level twice. AddMagicSystem then appends values from the item's extra
	 * properties.
	 */
	void GetEquipPropSkill(FIXEDNESSID equipItem, ArrayList<Integer> AddSkillList,
			ArrayList<Integer> EffectSkillList) {
		// 识别属性
		int IdentifyPropRows = m_Kernel.GetRecordRows(equipItem, RecordIndex.IdentifyPropRec);
		for (int i = 0; i < IdentifyPropRows; i++) {
			String PropName = m_Kernel.QueryRecordString(equipItem, RecordIndex.IdentifyPropRec, i,
					3);
			if (PropName.equals("AddSkillEquip")) {
				int PropValue = m_Kernel.QueryRecordInt(equipItem, RecordIndex.IdentifyPropRec, i,
						2);
				if (!AddSkillList.contains(PropValue)) {
					AddSkillList.add(PropValue);
				}
			}
			if (PropName.equals("EffectSkillEquip")) {
				int PropValue = m_Kernel.QueryRecordInt(equipItem, RecordIndex.IdentifyPropRec, i,
						2);
				EffectSkillList.add(PropValue);
			}
		}
		// 额外属性
		m_AddMagicSystem.GetEquipAddMagicSkillProp(equipItem, AddSkillList, EffectSkillList);
	}

	/**
	 * Reads two INI files under the kernel's work path. A load failure or a missing key traces a
	 * message and returns false, and entries already put in the maps stay there. Values are parsed
	 * with Integer.valueOf, so a non-numeric value throws NumberFormatException.
	 */
	boolean LoadResource() {
		String workPath = m_Kernel.GetWorkPath();
		String EquipAddSkillPath = workPath + "/Resource/Equip/AvatarAddSkill.ini";
		Ini EquipAddSkillIni = new Ini(EquipAddSkillPath);
		if (!EquipAddSkillIni.LoadIniFile()) {
			m_Kernel.Trace(EquipAddSkillPath + "load err!!");
			return false;
		}
		for (int i = 0; i < EquipAddSkillIni.GetSectionCount(); i++) {
			String Equip = EquipAddSkillIni.GetSectionName(i);
			AddSkill addSkill = new AddSkill();

			// FindKey gives the key's index in the section, or -1 if it is absent; that index is
			// then read with GetKeyValue, defaulting to "0". All four SkillID keys must exist, but
			// a value of 0 or less is left out. SkillList can therefore hold fewer than four
			// entries, and its last entry is the one that recast state replaces.
			int SkillID1 = EquipAddSkillIni.FindKey(i, "SkillID1");
			if (SkillID1 == -1) {
				m_Kernel.Trace("not find SkillID1 in AvatarAddSkill.ini!");
				return false;
			}
			int SkillID = Integer.valueOf(EquipAddSkillIni.GetKeyValue(i, SkillID1, "0"));
			if (SkillID > 0) {
				addSkill.SkillList.add(SkillID);
			}

			int SkillID2 = EquipAddSkillIni.FindKey(i, "SkillID2");
			if (SkillID2 == -1) {
				m_Kernel.Trace("not find SkillID2 in AvatarAddSkill.ini!");
				return false;
			}
			int SkillID3 = Integer.valueOf(EquipAddSkillIni.GetKeyValue(i, SkillID2, "0"));
			if (SkillID3 > 0) {
				addSkill.SkillList.add(SkillID3);
			}

			int SkillID3Row = EquipAddSkillIni.FindKey(i, "SkillID3");
			if (SkillID3Row == -1) {
				m_Kernel.Trace("not find SkillID3 in AvatarAddSkill.ini!");
				return false;
			}
			int SkillID4 = Integer.valueOf(EquipAddSkillIni.GetKeyValue(i, SkillID3Row, "0"));
			if (SkillID4 > 0) {
				addSkill.SkillList.add(SkillID4);
			}

			int SkillID4Row = EquipAddSkillIni.FindKey(i, "SkillID4");
			if (SkillID4Row == -1) {
				m_Kernel.Trace("not find SkillID4 in AvatarAddSkill.ini!");
				return false;
			}
			int SkillID5 = Integer.valueOf(EquipAddSkillIni.GetKeyValue(i, SkillID4Row, "0"));
			if (SkillID5 > 0) {
				addSkill.SkillList.add(SkillID5);
			}
			
			// The recast keys are read by name with a default of "0", so they may be absent; 0
			// means no recast skill in either the add or the remove path.
			addSkill.recastSkillID1 = Integer.valueOf(EquipAddSkillIni.GetKeyValue(i, "RecastSkillID1", "0"));
			addSkill.recastSkillID2 = Integer.valueOf(EquipAddSkillIni.GetKeyValue(i, "RecastSkillID2", "0"));

			m_HashAvatarAddSkill.put(Equip, addSkill);
		}

		String equipeffectskilllibPath = workPath + "/Resource/Equip/equipeffectskilllib.ini";
		Ini equipeffectskilllibIni = new Ini(equipeffectskilllibPath);
		if (!equipeffectskilllibIni.LoadIniFile()) {
			m_Kernel.Trace(equipeffectskilllibPath + "load err!!");
			return false;
		}
		for (int i = 0; i < equipeffectskilllibIni.GetSectionCount(); i++) {
			String SectName = equipeffectskilllibIni.GetSectionName(i);
			// Each section name must be an integer. It becomes the library ID that
			// EffectSkillEquip property values refer to.
			int ID = Integer.valueOf(SectName);
			AffectSkill affectSkill = new AffectSkill();

			int SkillID = equipeffectskilllibIni.FindKey(i, "SkillID");
			if (SkillID == -1) {
				m_Kernel.Trace("not find SkillID in equipeffectskilllib!");
				return false;
			}
			affectSkill.SkillID = Integer.valueOf(equipeffectskilllibIni.GetKeyValue(i, SkillID, "0"));

			int AffectLevel = equipeffectskilllibIni.FindKey(i, "AffectLevel");
			if (AffectLevel == -1) {
				m_Kernel.Trace("not find AffectLevel in equipeffectskilllib!");
				return false;
			}
			affectSkill.AffectLevel = Integer.valueOf(equipeffectskilllibIni.GetKeyValue(i, AffectLevel, "0"));

			m_HashPropAffectSkillLib.put(ID, affectSkill);
		}

		return true;
	}


}
