/*
 * Builds randomized item drops from tables loaded out of two INI files at thread start.
 * LoadResource first groups entries from DropItemLib.ini by library ID. It then reads each
 * DropLib.ini section, keyed by its numeric name, into m_HashDropInfo with its type, count and
 * grouped entries. GetDropItems looks up a drop ID and dispatches on type: type 1 picks a fixed
 * number of distinct entries by weight, and type 2 rolls each entry on its own with the player's
 * DropMul bonus. CreateDropItem turns each picked entry into an item.
 */
package com.d2.serv.game.DropModule;

import com.d2.serv.game.DropModule.DropInfo.DropItemInfo;
import com.d2.serv.game.DropModule.DropInfo.ItemDropProbabilityRound;
import com.d2.serv.game.DropModule.DropInfo.ItemProbabilityInfo;
import com.d2.serv.game.Interface.IDropSystem;
import com.d2.serv.game.Interface.IIdentifySystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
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

public class DropSystem implements IDropSystem {
	static IKernel m_Kernel = null;
	static DropSystem m_This = null;
	static IIdentifySystem IdentifySystem = null;

	/**
	 * Maps drop ID to drop definition. It is empty until LoadResource runs, and a load that fails
	 * while reading DropLib.ini keeps the sections already put.
	 */
	HashMap<Integer, DropItemInfo> m_HashDropInfo = new HashMap<Integer, DropItemInfo>();

	@Override
	public boolean Initialize(IKernel kernel) {
		m_Kernel = kernel;
		m_This = this;

		IdentifySystem = (IIdentifySystem) m_Kernel.FindModule("IdentifySystem");
		return false;
	}

	@Override
	public boolean ThreadInitialize(IKernel kernel) {
		// A load failure is only traced; unknown drop IDs then make GetDropItems return null.
		if (!LoadResource())
			m_Kernel.Trace("DropSystem LoadResource fail!");
		return false;
	}

	@Override
	public boolean Destroy() {
		return false;
	}

	@Override
	public ArrayList<FIXEDNESSID> GetDropItems(FIXEDNESSID self, int DropID) {
		// Null means an unknown drop ID, unlike the empty list returned when a known drop yields
		// nothing.
		DropItemInfo dropItemInfo = m_HashDropInfo.get(DropID);
		if (dropItemInfo == null)
			return null;

		// 该类型掉落
		return DropItem(self, dropItemInfo);
	}

	ArrayList<FIXEDNESSID> DropItem(FIXEDNESSID self, DropItemInfo dropItemInfo) {
		// Type values other than 1 or 2 also give null.
		int ItemDropType = dropItemInfo.ItemDropType;
		// 1: 定量掉落, 2: 非定量掉落
		if (ItemDropType == 1)
			return QuantDropItem(dropItemInfo, GetDropBufFactor(self));
		else if (ItemDropType == 2)
			return UnQuantDropItem(dropItemInfo, GetDropBufFactor(self));
		else
			return null;
	}

	/**
	 * 定量掉落
	 */
	ArrayList<FIXEDNESSID> QuantDropItem(DropItemInfo dropItemInfo, int DropFactor) {
		// When the candidate list is no longer than DropCount, every candidate is created.
		// Otherwise DropCount rounds of weighted picking without replacement run over a copy, so
		// the loaded list is never changed.
		ArrayList<FIXEDNESSID> RetQuantifyItemList = new ArrayList<>(); // 返回的列表

		int dropCount = dropItemInfo.DropCount; // 掉落数量
		// A zero or negative count, or a missing or empty candidate list, gives an empty list.
		if (dropCount <= 0)
			return RetQuantifyItemList;

		// 掉落列表 注:当掉落列表少于等等掉落数量时 就全部掉落
		if (dropItemInfo.ItemProbabilityList == null)
			return RetQuantifyItemList;

		if (dropItemInfo.ItemProbabilityList.size() <= 0)
			return RetQuantifyItemList;

		if (dropItemInfo.ItemProbabilityList.size() <= dropCount) {
			// 少于等于掉落数量直接掉落
			for (int i = 0; i < dropItemInfo.ItemProbabilityList.size(); i++) {
				// 创建掉落物品
				FIXEDNESSID dropItem = CreateDropItem(dropItemInfo.ItemProbabilityList.get(i));
				// Items failing the Exists check are skipped, so fewer than DropCount items can
				// come back.
				if (m_Kernel.Exists(dropItem))
					RetQuantifyItemList.add(dropItem);
			}

		} else {
			ArrayList<ItemProbabilityInfo> ItemProbabilityList = new ArrayList<>(dropItemInfo.ItemProbabilityList);

			for (int k = 0; k < dropCount; k++) {
				int ItemProbabilityCount = ItemProbabilityList.size();
				ArrayList<ItemDropProbabilityRound> ItemProbailtyRoundList = new ArrayList<>();

				int TotalRand = 0;
				// 按比例分轮
				for (int i = 0; i < ItemProbabilityCount; i++) {
					ItemDropProbabilityRound tempRound = new ItemDropProbabilityRound();
					ItemProbabilityInfo ItemProbality = ItemProbabilityList.get(i);

					// Each remaining entry gets a half-open range sized by its Probability.
					// Weights 10, 30 and 60 give [0,10), [10,40) and [40,100), so a draw of 25
					// picks the second entry.
					tempRound.begin = TotalRand;
					TotalRand += ItemProbality.Probability;
					tempRound.end = TotalRand;
					tempRound.ItemConfig = ItemProbality.ItemConfig;

					ItemProbailtyRoundList.add(tempRound);
				}

				int random = LogicTool.RandInt(0, TotalRand - 1);
				for (int j = 0; j < ItemProbailtyRoundList.size(); j++) {
					ItemDropProbabilityRound tempRound = ItemProbailtyRoundList.get(j);
					if (random >= tempRound.begin && random < tempRound.end) {
						// 创建掉落物品
						FIXEDNESSID dropItem = CreateDropItem(ItemProbabilityList.get(j));
						if (m_Kernel.Exists(dropItem)) {
							RetQuantifyItemList.add(dropItem);
							// Index j is valid because round j was built from entry j. Removing
							// the winner stops it being picked again; if creation failed, nothing
							// is removed and that round adds no item.
							ItemProbabilityList.remove(j);
							break;
						}
					}
				}

				ItemProbailtyRoundList.clear();
			}
			ItemProbabilityList.clear();
		}

		return RetQuantifyItemList;
	}

	/**
	 * 非定量掉落
	 */
	ArrayList<FIXEDNESSID> UnQuantDropItem(DropItemInfo dropItemInfo, float DropFactor) {
		ArrayList<FIXEDNESSID> RetUnQuantifyItemList = new ArrayList<>(); // 返回的列表

		// 掉落列表
		ArrayList<ItemProbabilityInfo> ItemProbabilityList = dropItemInfo.ItemProbabilityList;
		if (ItemProbabilityList == null)
			return RetUnQuantifyItemList;
		if (ItemProbabilityList.size() <= 0)
			return RetUnQuantifyItemList;

		// Each entry is rolled independently, so anywhere from none to all of them may drop.
		for (ItemProbabilityInfo temp : ItemProbabilityList) {
			// Probability is out of 1,000,000, and DropFactor adds that percentage of it,
			// truncated. Probability 5000 with DropMul 20 adds 1000 for a total of 6000, and the
			// item drops when the draw from RandInt(0, 1000000) is at most 6000.
			int AddBufferFactor = (int) (temp.Probability * DropFactor / 100);// 加成系数
			int TotalProbability = temp.Probability + AddBufferFactor;// 掉落概率总量		
				
			int random = LogicTool.RandInt(0, 1000000);

			if (TotalProbability >= random) {
				FIXEDNESSID dropItem = CreateDropItem(temp);
				if (!m_Kernel.Exists(dropItem)) {
					continue;
				}
				RetUnQuantifyItemList.add(dropItem);
			}
		}

		return RetUnQuantifyItemList;
	}

	/**
	 * 创建掉落物品
	 */
	FIXEDNESSID CreateDropItem(ItemProbabilityInfo itemInfo) {
		// Null input yields null rather than an item.
		if (itemInfo == null)
			return null;

		// 创建物品
		FIXEDNESSID item = m_Kernel.Create(itemInfo.ItemConfig);

		// Every dropped item is a single unit carrying the entry's binding status. Equipment also
		// has its identify-property count set through IdentifySystem, passed as a one-element
		// list.
		m_Kernel.SetInt(item, PropertyIndex.ItemFoldNum, 1); // 折叠数量
		m_Kernel.SetInt(item, PropertyIndex.ItemBindingStatus, itemInfo.BindingStatus); // 绑定

		if (m_Kernel.IsClass(item, ClassIndex.CLASS_EQUIPITEM)) // 装备属性
		{
			VarList args = new VarList();
			args.AddInt(itemInfo.IdentifyPropCount);
			IdentifySystem.SetEquipIdentifyPropCount(item, args);
		}

		return item;
	}

	/**
	 * 得到掉落加成
	 */
	public int GetDropBufFactor(FIXEDNESSID self) {
		// Returns the player's DropMul property, which non-quantitative drops use as a percentage
		// bonus.
		int DropBufFactor = m_Kernel.QueryInt(self, PropertyIndex.DropMul);
		return DropBufFactor;
	}

	/**
	 * Maps each existing item to its config ID; items failing Exists are left out and duplicates
	 * collapse to one key.
	 */
	public Map<FIXEDNESSID, String> GetItemConfigs(List<FIXEDNESSID> list) {
		Map<FIXEDNESSID, String> maps = new HashMap<>();
		for (FIXEDNESSID e : list) {
			if (m_Kernel.Exists(e))
				maps.put(e, m_Kernel.GetConfig(e));
		}
		return maps;
	}

	/**
	 * 加载掉落系统资源
	 */
	boolean LoadResource() {
		// Paths sit under the kernel work path. An unloadable file or a missing required key stops
		// the load with false, and a non-numeric number makes Integer.valueOf throw.
		String workPath = m_Kernel.GetWorkPath();

		// 首先加载掉落物品库
		String DropItemLib = workPath + "/Resource/Drop/DropItemLib.ini";
		Ini DropItemIni = new Ini(DropItemLib);
		if (!DropItemIni.LoadIniFile()) {
			m_Kernel.Trace(DropItemLib + "load fail!");
			return false;
		}

		// 存放掉落物品列表的临时缓存区
		HashMap<Integer, ArrayList<ItemProbabilityInfo>> HashDropItemList = new HashMap<>();

		int DropItemCount = DropItemIni.GetSectionCount();
		for (int i = 0; i < DropItemCount; i++) {
			int DropLibID = 0;
			ItemProbabilityInfo dropItemProbabilitInfo = new ItemProbabilityInfo();

			// 检查ID
			int ID = DropItemIni.FindKey(i, "ID");
			if (ID == -1) {
				m_Kernel.Trace("not find ID in DropItemLib.ini!");
				return false;
			}
			/**
			 * 掉落库ID
			 */
			DropLibID = Integer.valueOf(DropItemIni.GetKeyValue(i, "ID", "0"));

			// 检查ItemConfig
			int ItemConfig = DropItemIni.FindKey(i, "ItemConfig");
			if (ItemConfig == -1) {
				m_Kernel.Trace("not find ItemConfig in DropItemLib.ini!");
				return false;
			}
			/**
			 * 物品
			 */
			dropItemProbabilitInfo.ItemConfig = DropItemIni.GetKeyValue(i, "ItemConfig", "0");

			// 检查Probability
			int Probability = DropItemIni.FindKey(i, "Probability");
			if (Probability == -1) {
				m_Kernel.Trace("not find Probability in DropItemLib.ini!");
				return false;
			}
			/**
			 * 掉落概率
			 */
			dropItemProbabilitInfo.Probability = Integer
					.valueOf(DropItemIni.GetKeyValue(i, "Probability", "0"));

			// Entries with zero or negative Probability are dropped here and need no
			// IdentifyPropCount or BindingStatus keys.
			if (dropItemProbabilitInfo.Probability > 0) {
				// 读取配置
				// 检查IdentifyPropCount
				int IdentifyPropCount = DropItemIni.FindKey(i, "IdentifyPropCount");
				if (IdentifyPropCount == -1) {
					m_Kernel.Trace("not find IdentifyPropCount in DropItemLib.ini!");
					return false;
				}
				/**
				 * 鉴定属性数量
				 */
				dropItemProbabilitInfo.IdentifyPropCount = Integer
						.valueOf(DropItemIni.GetKeyValue(i, "IdentifyPropCount", "0"));

				// 检查BindingStatus
				int BindingStatus = DropItemIni.FindKey(i, "BindingStatus");
				if (BindingStatus == -1) {
					m_Kernel.Trace("not find BindingStatus in DropItemLib.ini!");
					return false;
				}
				/**
				 * 是否绑定
				 */
				dropItemProbabilitInfo.BindingStatus = Integer
						.valueOf(DropItemIni.GetKeyValue(i, "BindingStatus", "1"));
				// A binding status other than 0 or 1 is traced and forced to 1.
				if (dropItemProbabilitInfo.BindingStatus != 1 && dropItemProbabilitInfo.BindingStatus != 0) {
					dropItemProbabilitInfo.BindingStatus = 1;
					m_Kernel.Trace("DropItem.int :" + DropLibID + " ID Exists BindingStatus err");
				}

				// Entries sharing an ID are appended in file order to one candidate list, which
				// the DropLib.ini section with that number later uses.
				if (!HashDropItemList.containsKey(DropLibID)) {
					ArrayList<ItemProbabilityInfo> tempList = new ArrayList<>();
					tempList.add(dropItemProbabilitInfo);
					HashDropItemList.put(DropLibID, tempList);

				} else {
					ArrayList<ItemProbabilityInfo> tempList = HashDropItemList.get(DropLibID);
					if (tempList != null)
						tempList.add(dropItemProbabilitInfo);
				}
			}

		}

		// 加载掉落表
		String DropLib = workPath + "/Resource/Drop/DropLib.ini";
		Ini DropLibIni = new Ini(DropLib);
		if (!DropLibIni.LoadIniFile()) {
			m_Kernel.Trace(DropLib + "load err!!");
			return false;
		}

		// 读取配置
		int DropLibScetCount = DropLibIni.GetSectionCount();
		for (int i = 0; i < DropLibScetCount; i++) {
			DropItemInfo dropItemInfo = new DropItemInfo();

			// Section names must be numeric drop IDs; a repeated ID overwrites the earlier
			// definition.
			int DropID = Integer.valueOf(DropLibIni.GetSectionName(i));

			// 检查ItemDropType
			int ItemDropType = DropLibIni.FindKey(i, "ItemDropType");
			if (ItemDropType == -1) {
				m_Kernel.Trace("not find ItemDropType in DropLib.ini!");
				return false;
			}
			/**
			 * 掉落类型
			 */
			dropItemInfo.ItemDropType = Integer.valueOf(DropLibIni.GetKeyValue(i, "ItemDropType", "0"));

			// 检查DropCount
			int DropCount = DropLibIni.FindKey(i, "DropCount");
			if (DropCount == -1) {
				m_Kernel.Trace("not find DropCount in DropLib.ini!");
				return false;
			}
			/**
			 * 掉落数量
			 */
			dropItemInfo.DropCount = Integer.valueOf(DropLibIni.GetKeyValue(i, "DropCount", "0"));

			// A drop ID with no positive-probability entries gets a null list, which both drop
			// modes treat as dropping nothing.
			dropItemInfo.ItemProbabilityList = HashDropItemList.get(DropID);// 物品列表

			m_HashDropInfo.put(DropID, dropItemInfo);
		}

		return true;
	}

}
