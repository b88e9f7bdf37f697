/*
 * Turns a pet or avatar item into another configured item of the same type group, charging a
 * stored balance that the player deposits separately. Item groups are read once from an ini file
 * into two static maps: one finds an item's entry, the other lists every item in the same group.
 * On login, the player gets two ten-slot boxes for manual and automatic changes, each bound to its
 * own view. Client requests then swap the item in slot 0 of those boxes. In auto mode, the
 * IsStopChange property is updated to show whether the random result matched the item the client
 * requested.
 */
package com.d2.serv.game.EquipModule;

import com.d2.serv.game.Interface.IAvatarChangeSystem;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID_INIT;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PropertyIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AvatarChangeSystem implements IAvatarChangeSystem {

	class ChangeEquipItem {
		String itemId;
		int type;

		ChangeEquipItem(String itemId, int type) {
			this.itemId = itemId;
			this.type = type;
		}
	}

	/**
	 * Module references are static and filled in Initialize, so the static callbacks only work
	 * after Initialize has run.
	 */
	public static IKernel m_Kernel = null;
	public static IAvatarChangeSystem m_AvatarChangeSystem = null;
	public static IJsScriptSystem m_JsScriptSystem;
	public static IContainerSystem m_ContainerSystem;
	public static ICapitalSystem m_CapitalSystem;
	public static IPackSystem m_PackSystem = null;
	/**
	 * Item id to its entry; a duplicate section name replaces the earlier entry here.
	 */
	private static final Map<String, ChangeEquipItem> CHANGE_EQUIP_MAPS = new HashMap<String, ChangeEquipItem>();
	/**
	 * Group type to every entry in that group, in file order; the source item is part of its own
	 * group's list.
	 */
	private static final Map<Integer, List<ChangeEquipItem>> CHANGE_EQUIP_KEY_MAPS = new HashMap<Integer, List<ChangeEquipItem>>();

	public static final int CHANGE_TYPE_MAN = 1; // 手动转化
	public static final int CHANGE_TYPE_AUTO = 2; // 自动转化
	public static final int AUTO_CHANGE_STOP = 0; // 停止自动转化
	public static final int AUTO_CHANGE_CHANGING = 1; // 正在自动转化





	public boolean Initialize(IKernel kernel) {
		m_Kernel = kernel;
		m_AvatarChangeSystem = (IAvatarChangeSystem) this;
		m_JsScriptSystem = (IJsScriptSystem) m_Kernel.FindModule("JsScriptSystem");
		m_ContainerSystem = (IContainerSystem) m_Kernel.FindModule("ContainerSystem");
		m_CapitalSystem = (ICapitalSystem) m_Kernel.FindModule("CapitalSystem");
		m_PackSystem = (IPackSystem) m_Kernel.FindModule("PackSystem");
		return true;
	}

	public boolean ThreadInitialize(IKernel kernel) {
		// Handlers are registered by method name on this class, so renaming those static methods
		// breaks the registration. A failed resource load fails thread initialization.
		m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, getClass(), "OnPlayerLoadAfter");
		m_Kernel.AddCustom(484, 3, getClass(), "OnCustomChangeAvater");
		m_Kernel.AddCustom(485, 3, getClass(), "OnCustomChangeCapital");
		m_Kernel.AddCustom(651, 3, getClass(), "OnCustomStopAutoChange");
		if(!LoadResource()){
			return false;
		}
		return true;
	}

	public boolean Destroy() {
		return true;
	}

	/**
	 * Returns 1 only when the dragged item comes from a pack box and is a pet or avatar item; any
	 * other source or class is refused with 0.
	 */
	public int OnTestAdd(FIXEDNESSID player, VarList args) {
		FIXEDNESSID equipItem = args.ObjectValue(0);
		FIXEDNESSID srcBox = m_Kernel.Parent(equipItem);
		if (!m_Kernel.IsClass(srcBox, ClassIndex.CLASS_PACKBOX)) {
			m_Kernel.Trace("只能从背包中拖出");
			return 0;
		}
		int itemIndex = m_Kernel.GetClassIndex(equipItem);
		if (itemIndex == ClassIndex.CLASS_PETITEM
				|| itemIndex == ClassIndex.CLASS_AVATARITEM ) {
			return 1;
		}
		return 0;
	}

	/**
	 * Allows removal only when the destination view id at argument index 2 is a pack box view.
	 */
	public int OnTestRemove(FIXEDNESSID player, VarList args) {
		int destViewID = args.IntValue(2);
		if (!m_PackSystem.IsPackBoxViewID(destViewID)) {
			return 0;
		}
		return 1;
	}

	/**
	 * Creates each missing box with capacity 10 and adds views 58 and 59 only if they are not
	 * already present, so repeated logins do not duplicate them. It also resets IsStopChange, so
	 * an auto-change flag from an earlier session does not survive the login.
	 */
	public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
		int manboxindex = m_Kernel.FindBoxIndex(self,"AvatarManChangeBox");
		int autoboxindex = m_Kernel.FindBoxIndex(self,"AvatarAutoChangeBox");
		if(manboxindex==-1){
			m_Kernel.CreateBox(self, "AvatarManChangeBox", "AvatarManChangeBox", 10);
		}
		if(autoboxindex==-1){
			m_Kernel.CreateBox(self, "AvatarAutoChangeBox", "AvatarAutoChangeBox", 10);

		}
		if(!m_Kernel.FindView(self, 58)){
			FIXEDNESSID AvaterManChangeBox = m_ContainerSystem.GetBox(self,"AvatarManChangeBox");
			if (m_Kernel.Exists(AvaterManChangeBox))
				m_Kernel.AddView(self,AvaterManChangeBox,58);
		}
		if(!m_Kernel.FindView(self, 59)){
			FIXEDNESSID AvaterAutoChangeBox = m_ContainerSystem.GetBox(self,"AvatarAutoChangeBox");
			if (m_Kernel.Exists(AvaterAutoChangeBox))
				m_Kernel.AddView(self,AvaterAutoChangeBox,59);
		}
		m_Kernel.SetInt(self, PropertyIndex.IsStopChange,AvatarChangeSystem.AUTO_CHANGE_STOP);
		return 1;
	}

	public static int OnCustomChangeAvater(FIXEDNESSID self,
			FIXEDNESSID sender, VarList args) {

		// Accepts one or two arguments: the change type, plus a target item id that is required
		// only for auto mode.
		if((args.Size()!=1 && args.Size()!=2)){
			return 1;
		}

		int  changeType = args.IntValue(0);
		String descItemId = args.StringValue(1);
		if(changeType != CHANGE_TYPE_MAN && changeType != CHANGE_TYPE_AUTO || changeType == CHANGE_TYPE_AUTO && descItemId == null)
		{
			m_Kernel.Trace("转化不合法");
			return 1;
		}
		FIXEDNESSID manChangeBox = GetEquipBox(self,"AvatarManChangeBox");
		FIXEDNESSID autoChangeBox = GetEquipBox(self,"AvatarAutoChangeBox");
		if(!m_Kernel.Exists(manChangeBox)
				|| !m_Kernel.Exists(autoChangeBox)){
			return 1;
		}

		// The cost depends only on level; the player's stored balance ChangeCap must cover it
		// before any change happens.
		int playerLevel = m_Kernel.QueryInt(self, PropertyIndex.Level);
		int changeCap = m_Kernel.QueryInt(self, PropertyIndex.ChangeCap);
		int costCap = calCost(playerLevel);

		if(changeType == CHANGE_TYPE_MAN){
			// Only slot 0 of the manual box is used as the source.
			FIXEDNESSID  manChangeBoxItem = m_Kernel.GetBoxItem(manChangeBox, 0);
			if(!m_Kernel.Exists(manChangeBoxItem)){
				return 1;
			}
			if(!m_Kernel.IsClass(manChangeBoxItem,ClassIndex.CLASS_AVATARITEM)
					&& !m_Kernel.IsClass(manChangeBoxItem,ClassIndex.CLASS_PETITEM)){
				return 1;
			}
			String itemId = m_Kernel.GetConfig(manChangeBoxItem);
			// Candidates are the source's whole type group, including the source itself, so a
			// random pick can return the same item. An item missing from the config gives null and
			// is rejected.
			List<AvatarChangeSystem.ChangeEquipItem> items = listItemsByItem(CHANGE_EQUIP_MAPS.get(itemId));
			if(items == null || items.isEmpty()){
				return 1;
			}
			// RandInt is given the inclusive range 0 to size-1, which covers every index of the
			// list.
			int randomIndex = LogicTool.RandInt(0, items.size()-1);
			ChangeEquipItem descItem = items.get(randomIndex);
			// Example: a level 32 player costs 715, so a balance of 500 is rejected and nothing is
			// changed.
			if(descItem == null || costCap > changeCap){
				m_Kernel.Trace("转化物品失败，目标不存在或者是资金不足");
				return 1;
			}
			m_Kernel.SavePlayerLog(self, 517, String.valueOf(0), "true",  m_Kernel.GetConfig(manChangeBoxItem) , itemId,
					"", "");
			changeItem(self, manChangeBoxItem, "AvatarManChangeBox", descItem.itemId, changeCap, costCap);

		}else if(changeType == CHANGE_TYPE_AUTO){
			FIXEDNESSID  autoChangeBoxItem = m_Kernel.GetBoxItem(autoChangeBox, 0);
			if(!m_Kernel.Exists(autoChangeBoxItem) || (!m_Kernel.IsClass(autoChangeBoxItem,ClassIndex.CLASS_AVATARITEM) && !m_Kernel.IsClass(autoChangeBoxItem,ClassIndex.CLASS_PETITEM))){
				return 1;
			}
			int isStopChange = m_Kernel.QueryInt(self, PropertyIndex.IsStopChange);
			// Both the item in the box and the requested target must exist in the config; the
			// target is not required to be in the source's group.
			ChangeEquipItem srcItem = getItemByItemId(m_Kernel.GetConfig(autoChangeBoxItem));
			ChangeEquipItem descItem = getItemByItemId(descItemId);
			List<AvatarChangeSystem.ChangeEquipItem> items = srcItem == null ? null : listItemsByItem(CHANGE_EQUIP_MAPS.get(srcItem.itemId));
			if(items == null || items.isEmpty() || srcItem == null
					|| descItem == null || costCap > changeCap){
				m_Kernel.Trace("转化物品失败，目标不存在或者是资金不足");
				return 1;
			}
			int randomIndex = LogicTool.RandInt(0, items.size()-1);
			ChangeEquipItem randomItem = items.get(randomIndex);

			if(randomItem!=null){
				// When the random pick matches the requested target, the flag is set to STOP and
				// the log is written, but only on the change from another state. Any other pick
				// marks the player as CHANGING. The item is swapped in both cases.
				if(randomItem.itemId.equals(descItem.itemId)){
					if(isStopChange!=AvatarChangeSystem.AUTO_CHANGE_STOP){
						m_Kernel.SetInt(self, PropertyIndex.IsStopChange,AvatarChangeSystem.AUTO_CHANGE_STOP);
						//触发日志
						m_Kernel.SavePlayerLog(self, 517, String.valueOf(0), "true",  m_Kernel.GetConfig(autoChangeBoxItem) , descItem.itemId,
								"", "");
					}
				}else{
					if(isStopChange!=AvatarChangeSystem.AUTO_CHANGE_CHANGING){
						m_Kernel.SetInt(self, PropertyIndex.IsStopChange,AvatarChangeSystem.AUTO_CHANGE_CHANGING);
					}
				}
				changeItem(self, autoChangeBoxItem,"AvatarAutoChangeBox", randomItem.itemId, changeCap, costCap);

			}else{
				m_Kernel.Trace("自动转化随机的道具没找到");
			}


		}
		return 1;
	}

	/**
	 * Rounds down 37*level^0.6+419. Examples: level 0 gives 419, level 1 gives 456, level 32 gives
	 * 37*8+419 = 715.
	 */
	private static int calCost(int level){
		return (int)(37.0*Math.pow(level, 0.6)+419.0);
	}

	/**
	 * Order matters: the new item is made first, and when its config is unknown nothing changes
	 * and nothing is charged. The source item is then destroyed to free the one-slot box before
	 * placement is tried. If placement fails, the new item is destroyed too and the cost is not
	 * charged.
	 */
	private static void changeItem(FIXEDNESSID self, FIXEDNESSID destoryItem, String boxName, String createItemId, int changeCap, int costCap){
		FIXEDNESSID newItem = m_Kernel.Create(createItemId);
		if(!m_Kernel.Exists(newItem)){
			return;
		}
		m_Kernel.DestroySelf(destoryItem);
		if(m_Kernel.QueryInt(newItem, PropertyIndex.ItemBindingStatus) == 0){
			m_Kernel.SetInt(newItem, PropertyIndex.ItemBindingStatus,1);
		}
		if(m_ContainerSystem.AutoPlaceItemToBox(self, boxName, newItem) == -1){
			m_Kernel.DestroySelf(newItem);
			m_Kernel.Trace("将新创建的物品放到指定的盒子时出现错误");
		}else{
			m_Kernel.SetInt(self, PropertyIndex.ChangeCap, changeCap - costCap);
		}
	}

	/**
	 * Returns the initial empty id when the player has no box of that name; callers must check
	 * Exists before using it.
	 */
	private static FIXEDNESSID GetEquipBox(FIXEDNESSID self, String boxType)
	 {
		 FIXEDNESSID box = FIXEDNESSID_INIT.FIXEDNESSID_INIT();
		 int boxIndex = m_Kernel.FindBoxIndex(self,boxType);
		 if (boxIndex >= 0)
			 box = m_Kernel.GetBox(self,boxIndex);
		 return box;
	 }


	private static boolean CheckChangeAvater(FIXEDNESSID self){
		return false;
	}

	/**
	 * The argument is the new absolute stored balance, not a change to it. Example: with 500
	 * stored, a request of 800 takes 300 from capital type 0, and a request of 200 returns 300.
	 * The request is applied only if the capital system can move the full difference. A negative
	 * request returns 0, and an unchanged value does nothing.
	 */
	public static int OnCustomChangeCapital(FIXEDNESSID self, FIXEDNESSID sender, VarList args){
		if(args.Size()!=1){
			return 0;
		}
		int changeCap = args.IntValue(0);
		if(changeCap<0){
			return 0;
		}
		int currChangeCap = m_Kernel.QueryInt(self, PropertyIndex.ChangeCap);
		int addOrDec = changeCap - currChangeCap;
		if(addOrDec>0){
			if(m_CapitalSystem.CanDecCapital(self,0, addOrDec,112) == addOrDec){
				m_CapitalSystem.DecCapital(self, 0,addOrDec,112,"");
				m_Kernel.SetInt(self, PropertyIndex.ChangeCap, changeCap);
			}else{
				m_Kernel.Trace("指定存入数量的石子不足");
			}

		}else if(addOrDec<0){
			addOrDec = -addOrDec;
			if(m_CapitalSystem.CanIncCapital(self,0,addOrDec,112) == addOrDec){
				m_CapitalSystem.IncCapital(self, 0,addOrDec,112,"");
				m_Kernel.SetInt(self, PropertyIndex.ChangeCap, changeCap);
			}else{
				m_Kernel.Trace("指定存入数量的石子不足");
			}
		}
		return 1;
	}

	/**
	 * Resets the flag only; it does not touch the boxes or the balance.
	 */
	public static int OnCustomStopAutoChange(FIXEDNESSID self, FIXEDNESSID sender, VarList args){
		m_Kernel.SetInt(self, PropertyIndex.IsStopChange,AvatarChangeSystem.AUTO_CHANGE_STOP);
		return 1;
	}

	/**
	 * Returns null both for a null entry and for a type with no list, so callers treat null and
	 * empty the same.
	 */
	private static List<ChangeEquipItem> listItemsByItem(ChangeEquipItem item){
		if(item == null){
			return null;
		}
		return CHANGE_EQUIP_KEY_MAPS.get(item.type);
	}

	public static ChangeEquipItem getItemByItemId(String itemId){
		return CHANGE_EQUIP_MAPS.get(itemId);
	}

	/**
	 * Each section name is an item id, and its "type" key gives the group. A section without that
	 * key falls into group 0, and a value that is not numeric makes Integer.valueOf throw. Loading
	 * adds to the static maps without clearing them.
	 */
	boolean LoadResource(){
		String workPath = m_Kernel.GetWorkPath();
		String changeEquipConfigPath = workPath + "/Resource/Equip/changeequip.ini";
		Ini changeEquipConfigIni = new Ini(changeEquipConfigPath);
		if(!changeEquipConfigIni.LoadIniFile()){
			m_Kernel.Trace(changeEquipConfigPath + "load err!");
			return false;
		}
		ChangeEquipItem tmpItem = null;
		List<ChangeEquipItem> sameTypeItem = null;
		for(int i=0;i<changeEquipConfigIni.GetSectionCount();i++){
			String itemId = changeEquipConfigIni.GetSectionName(i);
			int type = 0;
			int KeyCount = changeEquipConfigIni.GetKeyCount(i);
			for(int j=0;j<KeyCount;j++){
				String name= changeEquipConfigIni.GetIndexKeyName(i,j,"");
				if(name.equals("type")){
					type = Integer.valueOf(changeEquipConfigIni.GetIndexKeyValue(i,j,""));
				}
			}
			// An existing group list is reused so entries append to it; a new list is stored by
			// the put below.
			if(CHANGE_EQUIP_KEY_MAPS.containsKey(type)){
				sameTypeItem =  CHANGE_EQUIP_KEY_MAPS.get(type);
			}else{
				sameTypeItem = new ArrayList<AvatarChangeSystem.ChangeEquipItem>();
			}
			tmpItem = new ChangeEquipItem(itemId, type);
			sameTypeItem.add(tmpItem);
			CHANGE_EQUIP_MAPS.put(itemId, tmpItem);
			CHANGE_EQUIP_KEY_MAPS.put(type, sameTypeItem);
		}
		return true;
	}
}
