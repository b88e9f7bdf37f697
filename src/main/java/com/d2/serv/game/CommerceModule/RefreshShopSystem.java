/*
 * Runs three level-banded refresh shops per player, numbered 1 to 3, whose stock comes from two
 * ini files that are loaded into a map at thread initialization. On load, each player gets one box
 * per shop. A view request opens a shop's box as view 34, 35 or 36, restocking it first if its
 * timer has run out, and arms a client heartbeat. When the heartbeat fires, it empties the box and
 * raises custom 68, which restocks once enough time has passed, while custom 69 restocks at once
 * for a currency fee or a free use. All handlers are static and reach shared state through the
 * static kernel and the m_This reference.
 */
package com.d2.serv.game.CommerceModule;

import com.d2.serv.game.Interface.IAsynSystem;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IIdentifySystem;
import com.d2.serv.game.Interface.IRefreshShopSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PropertyIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RefreshShopSystem implements IRefreshShopSystem {

	/**
	 * Assigned in Initialize so that the static kernel callbacks can reach the module and its
	 * loaded configuration.
	 */
	static IKernel m_Kernel;
	static RefreshShopSystem m_This;

	static IAsynSystem m_AsynSystem;
	static IIdentifySystem m_IdentifySystem;
	static IContainerSystem m_ContainerSystem;
	static ICapitalSystem m_CapitalSystem;

	/**
	 * One configured shop entry: m_Prices and m_PriceTypes are parallel lists, so index k pairs a
	 * price with its price type.
	 */
	private class RefreshBoxItem {
		String m_Item;
		ArrayList<Integer> m_Prices = new ArrayList<Integer>();
		ArrayList<Integer> m_PriceTypes = new ArrayList<Integer>();
	}

	/**
	 * One ini section of the container file: a player level band, restock period in seconds,
	 * instant-refresh costs, free-refresh allowance and how many items to stock; m_MoneyType2
	 * stays -1 when no second currency is configured.
	 */
	private class RefreshInfo {
		ArrayList<RefreshBoxItem> m_Items = new ArrayList<RefreshBoxItem>();
		int m_MaxLevel;
		int m_MinLevel;
		int m_RefreshTime;
		int m_MoneyType;
		int m_RequireMoney;
		int m_MoneyType2 = -1;
		int m_RequireMoney2;
		int m_RandCount;
		int m_GratisCount;
		String m_StrID;
	}

	private class RefreshContainer {
		ArrayList<RefreshInfo> m_Infos = new ArrayList<RefreshInfo>();
	}

	/**
	 * Keyed by the section's Type value; each list keeps sections in file order, which decides
	 * which band wins in FindRefreshInfo.
	 */
	Map<Integer, RefreshContainer> m_RefreshContainersMap = new HashMap<Integer, RefreshContainer>();

	public RefreshShopSystem()
	{
	}

	/**
	 * Must run before ThreadInitialize, which uses m_Kernel.
	 */
	@Override
	public boolean Initialize(IKernel kernel) {
		m_Kernel = kernel;
		m_This = this;

		m_IdentifySystem = (IIdentifySystem)m_Kernel.FindModule("IdentifySystem");
		m_ContainerSystem = (IContainerSystem)m_Kernel.FindModule("ContainerSystem");
		m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
		return false;
	}

	@Override
	public boolean ThreadInitialize(IKernel kernel) {
		// Heartbeat ids 3, 6 and 13 belong to shops 1, 2 and 3 respectively, matching the ids
		// armed in OpenRefreshShop and RefreshShopRefresh.
		m_Kernel.DeclareHeart(6, this.getClass(), "H_RefreshShopSeniorEquip");
		m_Kernel.DeclareHeart(3, this.getClass(), "H_RefreshShopEquip");
		m_Kernel.DeclareHeart(13, this.getClass(), "H_RefreshShopBlack");
		m_Kernel.AddCustom(69, 3, this.getClass(), "OnCustomImidRefresh");
		m_Kernel.AddCustom(68, 3, this.getClass(), "OnCustomAnswerRefresh");
		m_Kernel.AddCustom(67, 3, this.getClass(), "OnCustomShopView");
		m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, this.getClass(), "OnPlayerLoadAfter");
		// The boolean result of the load is ignored; a failed load leaves the map empty, so every
		// shop lookup returns null.
		LoadResource();
		return false;
	}

	@Override
	public boolean Destroy() {
		return false;
	}

	/**
	 * Maps view ids 34, 35 and 36 to shops 1, 2 and 3; any other value is ignored.
	 */
	public static int OnCustomShopView(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
		int view = args.IntValue(0);
		switch (view) {
		case 34:
			m_This.OpenRefreshShop(self, 1);
			break;
		case 35:
			m_This.OpenRefreshShop(self, 2);
			break;
		case 36:
			m_This.OpenRefreshShop(self, 3);
			break;
		}
		return 1;
	}

	/**
	 * Raised by the heartbeats with the shop type. It restocks only when at least m_RefreshTime
	 * seconds have passed, e.g. last=1000, RefreshTime=3600: at now=4500 the gap of 3500 is too
	 * short, while at now=4600 it restocks.
	 */
	public static int OnCustomAnswerRefresh(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
		int type = args.IntValue(0);
		RefreshInfo refreshinfo = m_This.FindRefreshInfo(self, type);
		if (null == refreshinfo) {
			return 1;
		}

		int index = m_Kernel.FindBoxIndex(self, "RefreshShopBox_" + type);
		if (-1 == index) {
			return 1;
		}

		FIXEDNESSID refreshbox = m_Kernel.GetBox(self, index);
		int lastrefreshtime = m_Kernel.QueryInt(refreshbox, PropertyIndex.LastRefreshTime);
		int nowtime = m_Kernel.GetGameWorldNow();
		if (nowtime - lastrefreshtime < refreshinfo.m_RefreshTime) {
			return 1;
		}

		m_This.RefreshShopRefresh(self, refreshinfo, refreshbox, type);
		return 1;
	}

	/**
	 * Arguments are shop type then currency type; a currency matching neither the primary type nor
	 * a configured second type does nothing.
	 */
	public static int OnCustomImidRefresh(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
		int type = args.IntValue(0);
		int captype = args.IntValue(1);

		RefreshInfo refreshinfo = m_This.FindRefreshInfo(self, type);
		if (null == refreshinfo) {
			return 1;
		}

		int value = refreshinfo.m_RequireMoney;
		if (captype == refreshinfo.m_MoneyType || (captype == refreshinfo.m_MoneyType2 && refreshinfo.m_MoneyType2 != -1)) {
			if (captype == refreshinfo.m_MoneyType2) {
				value = refreshinfo.m_RequireMoney2;
			}
			int index = m_Kernel.FindBoxIndex(self, "RefreshShopBox_" + type);
			if (-1 == index) {
				return 1;
			}

			FIXEDNESSID refreshbox = m_Kernel.GetBox(self, index);

			// Free uses come first: while GratisRefreshCount is below m_GratisCount the counter is
			// bumped and nothing is charged, e.g. with GratisCount 2 the first two instant
			// refreshes are free and the third is paid.
			if (m_Kernel.QueryInt(refreshbox, PropertyIndex.GratisRefreshCount) < refreshinfo.m_GratisCount) {
				m_Kernel.IncInt(refreshbox, PropertyIndex.GratisRefreshCount, 1);
			} else
			{
				// When the deductible amount reported is below the price, the handler returns
				// before charging or restocking.
				if (m_CapitalSystem.CanDecCapital(self, captype, value, 70) < value) {
					return 1;// not enough money
				}
				m_CapitalSystem.DecCapital(self, captype, value, 70, String.valueOf(type), "");
			}
			
			// RefreshShopRefresh always returns true, so this command goes out on every instant
			// refresh of shop 2 paid with currency type 2, including free uses.
			if ( m_This.RefreshShopRefresh(self, refreshinfo, refreshbox, type) &&  type == 2 && captype == 2 )
			{
				VarList EffortMsg = new VarList();
				EffortMsg.AddInt(14);
				EffortMsg.AddInt(PropertyIndex.SMShopFreshCost);
				m_Kernel.Command(self, 261, EffortMsg);
			}

		}

		return 1;
	}

	/**
	 * Returns 1 on every path. The heartbeat delay is the time left in the period, e.g.
	 * RefreshTime 3600, last 1000, now 2000 gives (3600-1000)*1000 = 2,600,000 ms. After a restock
	 * here last equals now, so the full period is used.
	 */
	public int OpenRefreshShop(FIXEDNESSID self, int type) {
		RefreshInfo refreshinfo = m_This.FindRefreshInfo(self, type);
		if (null == refreshinfo) {
			return 1;
		}

		int index = m_Kernel.FindBoxIndex(self, "RefreshShopBox_" + type);
		if (-1 == index) {
			return 1;
		}

		FIXEDNESSID refreshbox = m_Kernel.GetBox(self, index);
		int lastrefreshtime = m_Kernel.QueryInt(refreshbox, PropertyIndex.LastRefreshTime);

		int now = m_Kernel.GetGameWorldNow();
		// Uses a strict comparison, so a gap exactly equal to m_RefreshTime does not restock here.
		if (now - lastrefreshtime > refreshinfo.m_RefreshTime) {
			m_Kernel.SetInt(refreshbox, PropertyIndex.LastRefreshTime, now);
			m_This.RefreshShopRefresh(self, refreshinfo, refreshbox, type);
		}

		int viewid = 34;
		switch (type) {
		case 1:
			viewid = 34;
			// The timer is added only when none is running, so reopening the shop does not reset a
			// countdown already in progress.
			if (!m_Kernel.FindHeartBeat(self, 3)) {
				m_Kernel.AddClientHeartBeatCount(self, 3,
						(refreshinfo.m_RefreshTime - (now - m_Kernel.QueryInt(refreshbox, PropertyIndex.LastRefreshTime))) * 1000, 1);
			}
			break;
		case 2:
			viewid = 35;
			if (!m_Kernel.FindHeartBeat(self, 6)) {
				m_Kernel.AddClientHeartBeatCount(self, 6,
						(refreshinfo.m_RefreshTime - (now - m_Kernel.QueryInt(refreshbox, PropertyIndex.LastRefreshTime))) * 1000, 1);
			}

			VarList msg = new VarList();
			msg.AddInt(2109);
			m_Kernel.Command(self, 71, msg);

			break;
		case 3:
			viewid = 36;
			if (!m_Kernel.FindHeartBeat(self, 13)) {
				m_Kernel.AddClientHeartBeatCount(self, 13,
						(refreshinfo.m_RefreshTime - (now - m_Kernel.QueryInt(refreshbox, PropertyIndex.LastRefreshTime))) * 1000, 1);
			}
			break;
		// Shop types outside 1 to 3 get no view even if they are configured.
		default:
			return 1;
		}

		// Adds the view only once, so repeated opens do not attach the box twice.
		if (!m_Kernel.FindView(self, viewid)) {
			m_Kernel.AddView(self, refreshbox, viewid);
		}

		return 1;
	}

	/**
	 * Creates any of the three shop boxes that are missing, each with capacity 100, so later
	 * lookups by name succeed.
	 */
	public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
		for (int i = 1; i < 4; i++) {
			int boxindex = m_Kernel.FindBoxIndex(self, "RefreshShopBox_" + i);
			if (-1 == boxindex) {
				m_Kernel.CreateBox(self, "RefreshShopBox_" + i, "RefreshShopBox", 100);
			}
		}

		int zerotime = m_Kernel.QueryInt(self, PropertyIndex.RefreshShopTime);
		int nowzerotime = LogicTool.GetTaday(m_Kernel);
		if (nowzerotime != zerotime) {// a new day began, store today's zero time
			m_Kernel.SetInt(self, PropertyIndex.RefreshShopTime, nowzerotime);
		}

		return 1;
	}

	/**
	 * Returns the first band in file order whose inclusive [MinLevel, MaxLevel] holds the player's
	 * level. It returns null for an unknown type or when no band matches.
	 */
	private RefreshInfo FindRefreshInfo(FIXEDNESSID self, int type) {
		if (!m_RefreshContainersMap.containsKey(type)) {
			return null;
		}

		int roleLevel = m_Kernel.QueryInt(self, PropertyIndex.Level);
		RefreshContainer refreshcontainer = m_RefreshContainersMap.get(type);
		RefreshInfo refreshinfo = null;
		for (int i = 0; i < refreshcontainer.m_Infos.size(); i++) {
			refreshinfo = refreshcontainer.m_Infos.get(i);
			if (roleLevel >= refreshinfo.m_MinLevel && roleLevel <= refreshinfo.m_MaxLevel) {
				return refreshinfo;
			}
		}

		return null;
	}

	/**
	 * Order: stamp the band and time on the box, destroy current stock, pick entries, create and
	 * price items, apply per-shop identify and binding rules, place them, then restart the shop's
	 * heartbeat.
	 */
	private boolean RefreshShopRefresh(FIXEDNESSID self, RefreshInfo refreshinfo, FIXEDNESSID box, int type) {
		m_Kernel.SetInt(box, PropertyIndex.MaxItemLevel, refreshinfo.m_MaxLevel);
		m_Kernel.SetInt(box, PropertyIndex.MinItemLevel, refreshinfo.m_MinLevel);
		m_Kernel.SetInt(box, PropertyIndex.LastRefreshTime, m_Kernel.GetGameWorldNow());
		
		VarList arglist = m_Kernel.GetBoxItemPos(box);
		for (int j = 0; j < arglist.Size(); j++) {
			FIXEDNESSID item = m_Kernel.GetBoxItem(box, arglist.IntValue(j));
			m_Kernel.DestroySelf(item);
		}

		ArrayList<Integer> intlist = null;
		// Players without the rookie task completed get entries 0 to RandCount-1 in order, which
		// requires at least RandCount items in the band.
		if (0 == m_Kernel.QueryInt(self, PropertyIndex.IsCompleteRookieTask)) // rookies get the first items in order
		{
			intlist = new ArrayList<Integer>();
			for (int i = 0; i < refreshinfo.m_RandCount; i++) {
				intlist.add(i);
			}
		}
		else {
			intlist = LogicTool.RandInts(0, refreshinfo.m_Items.size() - 1, refreshinfo.m_RandCount);
		}
		for (int i = 0; i < intlist.size(); i++) {
			int order = intlist.get(i);
			RefreshBoxItem ritem = refreshinfo.m_Items.get(order);
			String config = ritem.m_Item;
			FIXEDNESSID item = m_Kernel.Create(config);
			// A failed create just skips that slot, so the shop can end up with fewer than
			// RandCount items.
			if (!m_Kernel.Exists(item)) {
				continue;
			}
			
			// All four prices are cleared first so only the configured price types remain. Type 4,
			// which the loader accepts, is ignored by the switch below.
			m_Kernel.SetInt(item, PropertyIndex.ItemSellPrice0, 0);
			m_Kernel.SetInt(item, PropertyIndex.ItemSellPrice1, 0);
			m_Kernel.SetInt(item, PropertyIndex.ItemSellPrice2, 0);
			m_Kernel.SetInt(item, PropertyIndex.ItemSellPrice3, 0);

			for (int k = 0; k < ritem.m_Prices.size(); k++) {
				int ptype = ritem.m_PriceTypes.get(k);
				switch (ptype) {
				case 0:
					m_Kernel.SetInt(item, PropertyIndex.ItemSellPrice0, ritem.m_Prices.get(k));
					break;
				case 1:
					m_Kernel.SetInt(item, PropertyIndex.ItemSellPrice1, ritem.m_Prices.get(k));
					break;
				case 2:
					m_Kernel.SetInt(item, PropertyIndex.ItemSellPrice2, ritem.m_Prices.get(k));
					break;
				case 3:
					m_Kernel.SetInt(item, PropertyIndex.ItemSellPrice3, ritem.m_Prices.get(k));
					break;
				}
			}

			switch (type) {
			case 1:
				// Shop 1: for equipment, the weights 60,40 go to RandRange, and a result of 1 sets
				// one identify property and flushes it. Every shop 1 item is bound.
				if (m_Kernel.GetClassIndex(item) == ClassIndex.CLASS_EQUIPITEM) {
					ArrayList<Integer> ary = new ArrayList<Integer>();
					ary.add(60);
					ary.add(40);
					int rand = LogicTool.RandRange(ary, 100);
					if (1 == rand)
					{
						VarList var = new VarList();
						var.AddInt(1);
						m_IdentifySystem.SetEquipIdentifyPropCount(item, var);
						m_IdentifySystem.FlushEquipIdentifyProp(item);
					}
				}
				m_Kernel.SetInt(item, PropertyIndex.ItemBindingStatus, 1);
				break;
			case 2:
				ArrayList<Integer> ary = new ArrayList<Integer>();
				int macI = m_IdentifySystem.GetEquipIdentifyMaxCount(config);
				ary.add(60);
				ary.add(20);
				ary.add(15);
				ary.add(5);
				int rand = LogicTool.RandRange(ary, 100);
				// The result plus one is capped at the config's maximum, e.g. a result of 3 gives
				// 4, which becomes 2 if GetEquipIdentifyMaxCount returns 2. Shop 2 items are left
				// unbound.
				if (++rand > macI) {
					rand = macI;
				}
				VarList var = new VarList();
				var.AddInt(rand);
				m_IdentifySystem.SetEquipIdentifyPropCount(item, var);
				break;
			case 3:
				ary = new ArrayList<Integer>();
				macI = m_IdentifySystem.GetEquipIdentifyMaxCount(config);
				ary.add(700);
				ary.add(249);
				ary.add(50);
				ary.add(1);
				rand = LogicTool.RandRange(ary, 100);
				if (++rand > macI) {
					rand = macI;
				}
				var = new VarList();
				var.AddInt(rand);
				m_IdentifySystem.SetEquipIdentifyPropCount(item, var);
				m_Kernel.SetInt(item, PropertyIndex.ItemBindingStatus, 1);
				break;
			}

			m_Kernel.SetInt(item, PropertyIndex.ItemFoldNum, 1);
			// An item that cannot be placed is destroyed so it is not left outside any box.
			if (-1 == m_ContainerSystem.AutoPlaceItemToBox(box, item, false)) {
				m_Kernel.DestroySelf(item);
			}
		}

		// Any running timer is removed first so that the countdown restarts from the full
		// RefreshTime.
		switch (type) {
		case 1:
			if (m_Kernel.FindHeartBeat(self, 3)) {
				m_Kernel.RemoveClientHeartBeat(self, 3);
			}
			m_Kernel.AddClientHeartBeatCount(self, 3, refreshinfo.m_RefreshTime * 1000, 1);
			break;
		case 2:
			if (m_Kernel.FindHeartBeat(self, 6)) {
				m_Kernel.RemoveClientHeartBeat(self, 6);
			}
			m_Kernel.AddClientHeartBeatCount(self, 6, refreshinfo.m_RefreshTime * 1000, 1);
			break;
		case 3:
			if (m_Kernel.FindHeartBeat(self, 13)) {
				m_Kernel.RemoveClientHeartBeat(self, 13);
			}
			m_Kernel.AddClientHeartBeatCount(self, 13, refreshinfo.m_RefreshTime * 1000, 1);
			break;
		}
		return true;
	}

	/**
	 * Empties the shop 2 box bound to view 35, then routes the restock through custom 68 so the
	 * elapsed-time check in OnCustomAnswerRefresh applies.
	 */
	public static void H_RefreshShopSeniorEquip(FIXEDNESSID self, Long time, Integer count) {
		FIXEDNESSID box = m_Kernel.GetViewBox(self, 35);
		VarList arglist = m_Kernel.GetBoxItemPos(box);
		for (int j = 0; j < arglist.Size(); j++) {
			FIXEDNESSID item = m_Kernel.GetBoxItem(box, arglist.IntValue(j));
			m_Kernel.DestroySelf(item);
		}

		VarList args = new VarList();
		args.AddInt(2);
		m_Kernel.Custom(self, 68, args);
	}

	public static void H_RefreshShopEquip(FIXEDNESSID self, Long time, Integer count) {
		FIXEDNESSID box = m_Kernel.GetViewBox(self, 34);
		VarList arglist = m_Kernel.GetBoxItemPos(box);
		for (int j = 0; j < arglist.Size(); j++) {
			FIXEDNESSID item = m_Kernel.GetBoxItem(box, arglist.IntValue(j));
			m_Kernel.DestroySelf(item);
		}

		VarList args = new VarList();
		args.AddInt(1);
		m_Kernel.Custom(self, 68, args);
	}

	public static void H_RefreshShopBlack(FIXEDNESSID self, Long time, Integer count) {
		FIXEDNESSID box = m_Kernel.GetViewBox(self, 36);
		VarList arglist = m_Kernel.GetBoxItemPos(box);
		for (int j = 0; j < arglist.Size(); j++) {
			FIXEDNESSID item = m_Kernel.GetBoxItem(box, arglist.IntValue(j));
			m_Kernel.DestroySelf(item);
		}

		VarList args = new VarList();
		args.AddInt(3);
		m_Kernel.Custom(self, 68, args);
	}

	/**
	 * Both files must load or nothing is added. Type, RefreshTime and RandCount have no defaults,
	 * so a missing key makes parseInt throw. A missing level key defaults to the 998 to 999 band.
	 */
	boolean LoadResource() {
		String workpath = m_Kernel.GetWorkPath();
		String path = workpath + "/Resource/commerce/refreshcontainer.ini";
		Ini ini = new Ini(path);
		if (!ini.LoadIniFile()) {
			m_Kernel.Trace(ini + " load err!!");
			return false;
		}

		path = workpath + "/Resource/commerce/refreshitems.ini";
		Ini iniitem = new Ini(path);
		if (!iniitem.LoadIniFile()) {
			m_Kernel.Trace(iniitem + " load err!!");
			return false;
		}

		for (int i = 0; i < ini.GetSectionCount(); i++) {
			String secname = ini.GetSectionName(i);

			int type = Integer.parseInt(ini.GetKeyValue(i, "Type", ""));
			if (!m_RefreshContainersMap.containsKey(type)) {
				m_RefreshContainersMap.put(type, new RefreshContainer());
			}

			RefreshContainer refreshcontainer = m_RefreshContainersMap.get(type);

			RefreshInfo refreshinfo = new RefreshInfo();
			refreshinfo.m_MaxLevel = Integer.parseInt(ini.GetKeyValue(i, "MaxLevel", "999"));
			refreshinfo.m_MinLevel = Integer.parseInt(ini.GetKeyValue(i, "MinLevel", "998"));
			refreshinfo.m_GratisCount = Integer.valueOf(ini.GetKeyValue(i, "GratisCount", "0"));
			refreshinfo.m_RefreshTime = Integer.parseInt(ini.GetKeyValue(i, "RefreshTime", ""));

			// Format is price,type with an optional price2,type2, e.g. "100,2,50,3" sets
			// RequireMoney 100 in currency 2 and RequireMoney2 50 in currency 3.
			String strmoney = ini.GetKeyValue(i, "ImidRequireMoney", "");
			String aryvalue[] = strmoney.split(",");
			refreshinfo.m_RequireMoney = Integer.parseInt(aryvalue[0]);
			refreshinfo.m_MoneyType = Integer.parseInt(aryvalue[1]);
			if (aryvalue.length > 2) {
				refreshinfo.m_RequireMoney2 = Integer.parseInt(aryvalue[2]);
				refreshinfo.m_MoneyType2 = Integer.parseInt(aryvalue[3]);
			}

			refreshinfo.m_RandCount = Integer.parseInt(ini.GetKeyValue(i, "RandCount", ""));
			refreshinfo.m_StrID = secname;

			// Item entries live in the section of refreshitems.ini that has the same name; each
			// value is the item config followed by price,type pairs, and fewer than three fields
			// skips the entry.
			int itemSec = iniitem.FindSection(secname);
			if (-1 != itemSec) {
				for (int j = 0; j < iniitem.GetKeyCount(secname); j++) {
					String strtemp = iniitem.GetKeyValue(itemSec, j, "");
					// item config followed by price,pricetype pairs
					String[] strary = strtemp.split(",");
					if (strary.length < 3) {
						continue;
					}

					RefreshBoxItem rItem = new RefreshBoxItem();
					rItem.m_Item = strary[0];
					for (int k = 1; k < strary.length; k += 2) {
						// A zero price is only traced and is still added.
						if("0".equals(strary[k])){ 
							m_Kernel.Trace("\u5546\u5e97\u7269\u54c1\u4ef7\u683c\u4e3a0");
						}
						
						// Each price needs its type, since strary[k+1] is read for every price. A
						// pair whose type is outside 0 to 4 is traced and dropped, while the rest
						// of the entry is kept.
						int ptype = Integer.parseInt(strary[k+1]);
						if(ptype < 0 || ptype > 4){
							m_Kernel.Trace("\u5546\u5e97\u7269\u54c1\u4ef7\u683c\u7c7b\u578b\u9519\u8bef");
							
						}else{
						rItem.m_Prices.add(Integer.valueOf(strary[k]));
						rItem.m_PriceTypes.add(Integer.parseInt(strary[k + 1]));
						
						}
					}
					refreshinfo.m_Items.add(rItem);
				}
			}
			refreshcontainer.m_Infos.add(refreshinfo);
		}
		return true;
	}
}
