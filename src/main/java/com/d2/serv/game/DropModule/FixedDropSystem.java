/*
 * Loads fixed drop libraries from an INI file into a static map from drop ID to item list, then
 * checks and places those item lists into a player's pack through the pack system. Initialize must
 * run before ThreadInitialize, because LoadResource reads the kernel reference that Initialize
 * stores. Callers either use a library's list directly or take a deep copy with
 * GetCloneFixedDropItem, adjust it with SetCloneFixedDropItem, then pass it to CheckFixedDropItem
 * and PlaceFixedDropItem.
 */
package com.d2.serv.game.DropModule;

import com.d2.serv.game.Interface.IFixedDropSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.FixedItemList;
import com.d2.serv.game.Public.PlaceItemInfo;
import com.d2.serv.game.Public.PropertyIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FixedDropSystem implements IFixedDropSystem  {
	
	//系统接口
	static IKernel m_Kernel = null;
	static IPackSystem m_PackSystem = null;
	static FixedDropSystem m_This = null;
	/**
	 * Maps each drop library ID to its items, filled by LoadResource. GetFixedDropItem and the
	 * ID-based PlaceFixedDropItem hand out these same list objects, not copies.
	 */
	static HashMap<Integer, ArrayList<PlaceItemInfo>> m_HashFixedDropList = new  HashMap<Integer, ArrayList<PlaceItemInfo>>();
	
	@Override
	public boolean Initialize(IKernel kernel) {
		// Stored statically, so every instance shares the kernel and pack system set by the last
		// Initialize call.
		m_Kernel = kernel;
		m_This = this;
		m_PackSystem = (IPackSystem)m_Kernel.FindModule("PackSystem");
		return false;
	}

	@Override
	public boolean ThreadInitialize(IKernel kernel) {

		// A load failure is only traced and does not change the return value, so sections read
		// before the failing one stay in the map.
		if(!LoadResource())
			m_Kernel.Trace(" FixedDropSystem LoadResource fail");
		return false;
	}

	@Override
	public boolean Destroy() {
		return false;
	}
	
	/***
	 * 检查固定掉落是否可以放到包中
	 * @param self 玩家
	 * @param FixedDropID 固定掉落ID
	 * @return true表示可以放入否则表示失败
	 */
	public boolean CheckFixedDropInBox(FIXEDNESSID self,int FixedDropID){
		ArrayList<PlaceItemInfo> fixedItemList = m_HashFixedDropList.get(FixedDropID);
		// An unknown or empty ID yields false without asking the pack system.
		if(fixedItemList == null) return false;
		if(fixedItemList.size() <= 0) return false;
		return m_PackSystem.CheckItemListPlacePack(self, fixedItemList);
	}
	
	/***
	 * 放置打开的固定掉落物品到包中
	 * @param self 玩家
	 * @param FixedDropID 固定掉落ID
	 */
	public List<PlaceItemInfo> PlaceFixedDropItem(FIXEDNESSID self,int FixedDropID){
		ArrayList<PlaceItemInfo> fixedItemList = m_HashFixedDropList.get(FixedDropID);
		if(fixedItemList == null) return null;
		if(fixedItemList.size()  <= 0) return null;
		// The returned list is the stored list itself. Unlike the FixedItemList overload, this
		// sends no drop notice.
		m_PackSystem.PlacePackItemList(self, fixedItemList);
		return fixedItemList;
	}

	@Override
	public FixedItemList GetCloneFixedDropItem(int FixedDropID) {
		ArrayList<PlaceItemInfo> tempList = m_HashFixedDropList.get(FixedDropID);
		if (tempList == null) return null;
		// Each copy gets its own config, count and property pairs, so SetProp on a copy leaves the
		// stored items unchanged.
		ArrayList<PlaceItemInfo> fixedDropItemList = new ArrayList<PlaceItemInfo>();
		for (PlaceItemInfo itemInfo : tempList) {
			PlaceItemInfo copy = new PlaceItemInfo(itemInfo.config, itemInfo.count);
			// Assumes valueList is at least as long as indexList, since values are read by the
			// same index.
			for (int i = 0; itemInfo.indexList != null && i < itemInfo.indexList.size(); i++)
				copy.SetProp(itemInfo.indexList.get(i), itemInfo.valueList.get(i));
			fixedDropItemList.add(copy);
		}
		// An existing but empty library yields null, the same as an unknown ID.
		if (fixedDropItemList.size() == 0) return null;
		return new FixedItemList(fixedDropItemList);
	}

	//直接使用配置中的掉落列表,不复制
	public FixedItemList GetFixedDropItem(int FixedDropID) {
		ArrayList<PlaceItemInfo> tempList = m_HashFixedDropList.get(FixedDropID);
		if (tempList == null) return null;
		return new FixedItemList(tempList);
	}

	@Override
	public void SetCloneFixedDropItem(FixedItemList fixedItemList, int PropIndex, int PropValue) {
		// Changes the items in place. Use it on a list from GetCloneFixedDropItem so the loaded
		// libraries stay unchanged.
		ArrayList<PlaceItemInfo> PlaceItemList = fixedItemList.GetPlaceItemList();
		if (PlaceItemList == null) return;
		for(PlaceItemInfo itemInfo: PlaceItemList){
			itemInfo.SetProp(PropIndex, PropValue);
		}
	}
	
	@Override
	public boolean CheckFixedDropItem(FIXEDNESSID player, FixedItemList fixedItemList) {
		ArrayList<PlaceItemInfo> PlaceItemList = fixedItemList.GetPlaceItemList();
		if(!m_PackSystem.CheckItemListPlacePack(player, PlaceItemList)){
			// Tells the player about the failure through a system message before returning false.
			m_Kernel.SysInfo(player, 2, "FeedBack_Common_071", null);
			return false;
		}
		return true;
	}

	@Override
	public List<PlaceItemInfo> PlaceFixedDropItem(FIXEDNESSID self, FixedItemList fixedItemList) {
		ArrayList<PlaceItemInfo> PlaceItemList = fixedItemList.GetPlaceItemList();
		m_PackSystem.PlacePackItemList(self, PlaceItemList);
		// The drop notice is sent only when at least one item was placed.
		if(PlaceItemList.size() > 0) SysInfoFixedDropItem(self, PlaceItemList);
		return PlaceItemList;
	}
	
	/***
	 * 系统提示固定掉落
	 * @param self 拥有者
	 * @param PlaceItemList 掉落列表
	 */
	public void SysInfoFixedDropItem(FIXEDNESSID self,ArrayList<PlaceItemInfo> PlaceItemList){
		// Sums counts per config. For example, A×2, A×3 and B×1 become {A:5, B:1}.
		HashMap<String, Integer> FiltyPlaceItemHash = new HashMap<String, Integer>();
		for(PlaceItemInfo placeItemInfo : PlaceItemList){
			if (FiltyPlaceItemHash.containsKey(placeItemInfo.config)){
				Integer count = FiltyPlaceItemHash.get(placeItemInfo.config);
				FiltyPlaceItemHash.put(placeItemInfo.config, count + placeItemInfo.count);
			} else {
				FiltyPlaceItemHash.put(placeItemInfo.config, placeItemInfo.count);
			}
		}
		VarList var = new VarList();
    	// The payload is the number of distinct items, then a name and total count for each one.
    	// Pair order follows HashMap iteration, so it is not fixed.
    	var.AddInt(FiltyPlaceItemHash.size());
    	for(Map.Entry<String, Integer> entry : FiltyPlaceItemHash.entrySet()){
    		String config = entry.getKey();
    		String ItemName = m_Kernel.QueryConfigString(config, PropertyIndex.ItemName);
    		int count = entry.getValue();
    		var.AddString(ItemName);
    		var.AddInt(count);
    	}
		m_Kernel.Custom(self, 144, var);
	}
	
	//加载固定掉落配置
	boolean LoadResource(){
        String workPath = m_Kernel.GetWorkPath(); //读取工作路径
        String FixedDropLib = workPath + "/Resource/Drop/FixedDropLib.ini";
        Ini FixedDropIni = new Ini(FixedDropLib);
		if(!FixedDropIni.LoadIniFile()){
			m_Kernel.Trace(FixedDropLib + "load fail!");
			return false;
		}
		// Each INI section describes one item: its ID, config, count and BindingStatus.
		int DropItemCount = FixedDropIni.GetSectionCount();
		for(int i = 0;i < DropItemCount;i++){
			int DropLibID = 0;
			PlaceItemInfo fixDropItemInfo = new PlaceItemInfo();
			int ID = FixedDropIni.FindKey(i, "ID");
			// A section missing any required key stops the whole load and returns false.
			if (ID == -1){
				m_Kernel.Trace("not find ID in FixedDropLib.ini!");
				return false;
			}
			// The "0" default is not used here, because FindKey has already confirmed that the key
			// exists.
			DropLibID = Integer.valueOf(FixedDropIni.GetKeyValue(i, "ID", "0"));
			int config = FixedDropIni.FindKey(i, "config");
			if (config == -1){
				m_Kernel.Trace("not find config in FixedDropLib.ini!");
				return false;
			}
			fixDropItemInfo.config = FixedDropIni.GetKeyValue(i, "config", "0");
			int count = FixedDropIni.FindKey(i, "count");
			if (count == -1){
				m_Kernel.Trace("not find count in FixedDropLib.ini!");
				return false;
			}
			fixDropItemInfo.count = Integer.valueOf(FixedDropIni.GetKeyValue(i, "count", "0"));
			int BindingStatus = FixedDropIni.FindKey(i, "BindingStatus");
			if (BindingStatus == -1){
				m_Kernel.Trace("not find BindingStatus in FixedDropLib.ini!");
				return false;
			}
			Integer value = Integer.valueOf(FixedDropIni.GetKeyValue(i, "BindingStatus", "0"));
			fixDropItemInfo.SetProp(PropertyIndex.ItemBindingStatus, value);	
			// Sections sharing an ID are grouped in file order. Two ID=5 sections, with A×2 and
			// B×1, give 5 → [A×2, B×1].
			if (!m_HashFixedDropList.containsKey(DropLibID)){
				ArrayList<PlaceItemInfo> tempList = new ArrayList<PlaceItemInfo>();
				tempList.add(fixDropItemInfo);
				m_HashFixedDropList.put(DropLibID, tempList);
			} else {
				ArrayList<PlaceItemInfo> tempList = m_HashFixedDropList.get(DropLibID);
				if (tempList != null) tempList.add(fixDropItemInfo);
			}
		}
		return true;
	}
}
