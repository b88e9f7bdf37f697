/*
 * Runs a server-side shop that sells items defined in virtualshop.ini and priced in two currency
 * types. ThreadInitialize registers two custom-message handlers and loads the ini into a static
 * map keyed by section name, which the buy handler reads. OnCustomShopOpen sends the client up to
 * three top entries plus per-item sold counts, read from records in the SERVER_MIXINFO domain.
 * OnCustomBuyItem checks a request against the config, the stock, the stack size and the price the
 * client quoted. It then charges currency, places the item in the pack and reports the sale back
 * to that domain.
 */
package com.d2.serv.game.CommerceModule;

import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.DomainRecordDefine;
import com.d2.serv.game.Public.PlaceItemInfo;
import com.d2.serv.game.Public.PropertyIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//虚拟商店系统
public class VirtualShopSystem implements IModule {
	// 虚拟商店物品
	private class VirtualItem {
		/**
		 * Config id of the item sold; the client's config argument must equal it, and sections
		 * whose config is one character or shorter are skipped at load.
		 */
		String config;
		int count;// -1 表示不限数量
		int capital2;	//绑金价格
		int capital3;	//元宝价格
		int vipcapital2;//vip绑金价格
		int vipcapital3;//vip元宝价格
	}

	/**
	 * Keyed by ini section name, which is the id the client sends as argument 0; filled in
	 * LoadReasource and only read by the buy handler.
	 */
	static Map<String, VirtualItem> m_VirtualItem = new HashMap<String, VirtualItem>();

	static IKernel m_Kernel;
	static ICapitalSystem m_CapitalSystem;
	static IPackSystem m_PackSystem;

	static final int BUYITEM_TYPE_NORMAL_CAPITAL2 = 0;
	static final int BUYITEM_TYPE_NORMAL_CAPITAL3 = 1;
	static final int BUYITEM_TYPE_VIP_CAPITAL2 = 2;
	static final int BUYITEM_TYPE_VIP_CAPITAL3 = 3;

	@Override
	public boolean Initialize(IKernel kernel) {
		m_Kernel = kernel;
		m_CapitalSystem = (ICapitalSystem) m_Kernel.FindModule("CapitalSystem");
		m_PackSystem = (IPackSystem) m_Kernel.FindModule("PackSystem");
		return false;
	}

	@Override
	public boolean ThreadInitialize(IKernel kernel) {
		// Handlers are given by method name as strings, so these must match the static methods
		// below exactly.
		m_Kernel.AddCustom(325, 3, getClass(), "OnCustomBuyItem");
		m_Kernel.AddCustom(326, 3, getClass(), "OnCustomShopOpen");
		LoadReasource();
		return false;
	}

	@Override
	public boolean Destroy() {
		return false;
	}

	public static int OnCustomShopOpen(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
		VarList var = new VarList();
		// Reply layout: the top-row count (capped at 3) followed by that many strings, then an id
		// string and an int count for each sold-item row, with no row count ahead of that second
		// part.
		int rows = m_Kernel.GetDomainRecordRows(DomainDefine.SERVER_MIXINFO, DomainDefine.MIXINFO_FIELD_VIRTUALSHOP,
				DomainRecordDefine.VIRTUALSHOP_TOPREC);
		rows = rows > 3 ? 3 : rows;
		var.AddInt(rows);
		for (int i = 0; i < rows; i++)
			var.AddString(m_Kernel.QueryDomainRecordString(DomainDefine.SERVER_MIXINFO,
					DomainDefine.MIXINFO_FIELD_VIRTUALSHOP, DomainRecordDefine.VIRTUALSHOP_TOPREC, i, 0));
		rows = m_Kernel.GetDomainRecordRows(DomainDefine.SERVER_MIXINFO, DomainDefine.MIXINFO_FIELD_VIRTUALSHOP,
				DomainRecordDefine.VIRTUALSHOP_BUTITEMREC);
		for (int i = 0; i < rows; i++) {
			var.AddString(m_Kernel.QueryDomainRecordString(DomainDefine.SERVER_MIXINFO,
					DomainDefine.MIXINFO_FIELD_VIRTUALSHOP, DomainRecordDefine.VIRTUALSHOP_BUTITEMREC, i, 0));
			var.AddInt(m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_MIXINFO,
					DomainDefine.MIXINFO_FIELD_VIRTUALSHOP, DomainRecordDefine.VIRTUALSHOP_BUTITEMREC, i, 1));
		}

		m_Kernel.Custom(self, 75, var);
		return 1;
	}

	public static int OnCustomBuyItem(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
		String id = args.StringValue(0);
		VirtualItem vitem = m_VirtualItem.get(id);
		if (vitem == null)
			return 1;
		int count = args.IntValue(1);
		String config = args.StringValue(3);
		int capitalvalue = args.IntValue(4);
		if (!config.equals(vitem.config)) {
			m_Kernel.SysInfo(self, 1, "FeedBack_Common_154", null);
			return 1;
		}
		// Limited items only: the requested count alone, then the count already sold plus the
		// request, must fit the stock; e.g. stock 10, sold 7, request 4 gives 11 and is rejected.
		if (vitem.count != -1) {		
			if (vitem.count < count) {				
				m_Kernel.SysInfo(self, 1, "FeedBack_Common_155", null);
				return 1;
			}
			int old_count = 0;
			
			// The sold count sits in column 1 of the row whose column 0 holds the id; an id with
			// no row counts as 0 sold.
			int r = m_Kernel.FindDomainRecordString(DomainDefine.SERVER_MIXINFO,
					DomainDefine.MIXINFO_FIELD_VIRTUALSHOP, DomainRecordDefine.VIRTUALSHOP_BUTITEMREC, 0, id);
			if (r != -1)
			{
				old_count = m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_MIXINFO,
						DomainDefine.MIXINFO_FIELD_VIRTUALSHOP, DomainRecordDefine.VIRTUALSHOP_BUTITEMREC, r, 1);
				
			}
			if (vitem.count < (old_count+count) )
			{
				m_Kernel.SysInfo(self, 1, "FeedBack_Common_155", null);
				return 1;
			}
		}
		// Clamps to the item's max stack size after the stock check, so a request of 50 with a max
		// of 20 buys 20; a zero or negative count stops here with no message.
		int maxcount = m_Kernel.QueryConfigInt(vitem.config, PropertyIndex.ItemMaxFoldNum);
		count = count <= maxcount ? count : maxcount;
		if (count <= 0)
			return 1;
		int type = args.IntValue(2);
		int captype = 2;
		int bind = 1;
		// Placeholder price; any type other than 0 or 1 returns before it is read.
		int capital = 999999;
		switch (type) {
		case BUYITEM_TYPE_NORMAL_CAPITAL2:// 绑金
		{
			captype = 2;
			if (m_Kernel.QueryInt(self, PropertyIndex.IsVip) > 0)
				capital = vitem.vipcapital2;
			else
				capital = vitem.capital2;
			bind = 0;
		}
			break;
		case BUYITEM_TYPE_NORMAL_CAPITAL3:// 元宝
		{
			// This path refuses items whose normal price is 0 or less, even when a vip price is
			// set.
			if (vitem.capital3 <= 0)
				return 1;
			captype = 3;
			if (m_Kernel.QueryInt(self, PropertyIndex.IsVip) > 0)
				capital = vitem.vipcapital3;
			else
				capital = vitem.capital3;
			bind = 1;
		}
			break;
		default:
			return 1;
		}
		// The unit price quoted by the client in argument 4 must equal the server price picked for
		// the player's vip status.
		if (capital != capitalvalue) {			
			m_Kernel.SysInfo(self, 1, "FeedBack_Common_156", null);
			return 1;
		}
		// Total cost is the unit price times the clamped count, e.g. 30 * 20 = 600, and
		// CanDecCapital must report at least that much.
		capital *= count;
		if (m_CapitalSystem.CanDecCapital(self, captype, capital, 64) < capital) {			
			m_Kernel.SysInfo(self, 1, "FeedBack_Common_159", null);
			return 1;
		}
		// Pack space is checked before charging, so currency is taken only once the item is known
		// to fit.
		ArrayList<PlaceItemInfo> testlist = new ArrayList<PlaceItemInfo>();
		PlaceItemInfo new_item = new PlaceItemInfo(vitem.config, count);
		new_item.SetProp(PropertyIndex.ItemBindingStatus, bind);
		testlist.add(new_item);
		if (!m_PackSystem.CheckItemListPlacePack(self, testlist)) {		
			m_Kernel.SysInfo(self, 1, "FeedBack_Common_157", null);
			return 1;
		}
		m_CapitalSystem.DecCapital(self, captype, capital, 64, "virtual buy item:"
				+ vitem.config + ",count:" + count);
		m_PackSystem.PlacePackItemList(self, testlist);

		if (testlist.size() > 0) {
			VarList sysvar = new VarList();
			sysvar.AddString(m_Kernel.QueryConfigString(vitem.config, PropertyIndex.ItemName));
			sysvar.AddInt(count);
			m_Kernel.SysInfo(self, 1, "FeedBack_Common_158", sysvar);
			// Tells the domain the id, the count and a flag: 1 for limited items, 0 for unlimited
			// ones.
			if (vitem.count != -1)
			{
				VarList var = new VarList();
				var.AddString(id);
				var.AddInt(count);
				var.AddInt(1);
				m_Kernel.SendToDomain(DomainDefine.SERVER_MIXINFO, 1,
						var);
			}
			else
			{
				VarList var = new VarList();
				var.AddString(id);
				var.AddInt(count);
				var.AddInt(0);
				m_Kernel.SendToDomain(DomainDefine.SERVER_MIXINFO, 1,
						var);
			}
		}
		
		// Sent after every purchase that gets this far.
		VarList TaskMsg = new VarList();	
		TaskMsg.AddInt(2120);	
		m_Kernel.Command(self,71,TaskMsg);
		return 1;
	}

	/**
	 * Missing count keys default to -1 (unlimited) and missing price keys to 999999;
	 * Integer.valueOf throws on a non-numeric value, which ends the load.
	 */
	void LoadReasource() {
		String workpath = m_Kernel.GetWorkPath();
		String vartualshoppath = workpath + "/Resource/commerce/virtualshop.ini";
		Ini virtualshopini = new Ini(vartualshoppath);
		// With no file, the map stays empty and every buy request returns silently at the lookup.
		if (!virtualshopini.LoadIniFile()) {
			m_Kernel.Trace("not find virtualshop.ini");
			return;
		}
		int sectioncount = virtualshopini.GetSectionCount();

		for (int i = 0; i < sectioncount; i++) {
			VirtualItem vitem = new VirtualItem();
			String id = virtualshopini.GetSectionName(i);
			vitem.config = virtualshopini.GetKeyValue(i, "config", "");
			if (vitem.config.length() > 1) {
				vitem.count = Integer.valueOf(virtualshopini.GetKeyValue(i, "count", "-1"));
				vitem.capital2 = Integer.valueOf(virtualshopini.GetKeyValue(i, "capital2", "999999"));
				vitem.capital3 = Integer.valueOf(virtualshopini.GetKeyValue(i, "capial3", "999999"));
				vitem.vipcapital2 = Integer.valueOf(virtualshopini.GetKeyValue(i, "vipcapital2", "999999"));
				vitem.vipcapital3 = Integer.valueOf(virtualshopini.GetKeyValue(i, "vipcapital3", "999999"));
				m_VirtualItem.put(id, vitem);
			}
		}
	}
};
