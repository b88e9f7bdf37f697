/*
 * Runs the card home feature on the game server. Initialize stores the kernel and looks up the
 * card box and container modules in static fields, which the static handlers share;
 * ThreadInitialize then registers those handlers and loads the card home ini files into
 * CardHomeCache, so Initialize must run first. When a player loads, the player's card menu record
 * is synced and any missing card groups are created. Most client requests are passed on to the
 * SERVER_CARDHOME domain under a numbered message. OnCustomShowCardHome instead builds its reply
 * locally, from player properties and the domain's composite record.
 */
package com.d2.serv.game.CardHomeModule;

import com.d2.serv.game.CardHomeModule.CardHomeDefine.Card;
import com.d2.serv.game.CardHomeModule.CardHomeDefine.CardHomeCache;
import com.d2.serv.game.CardHomeModule.CardHomeDefine.CardType;
import com.d2.serv.game.CardHomeModule.CardHomeDefine.Menu;
import com.d2.serv.game.CardHomeModule.CardHomeDefine.PrizeItem;
import com.d2.serv.game.Interface.ICardBoxSystem;
import com.d2.serv.game.Interface.ICardHomeSystem;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.DomainRecordDefine;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.List;

public class CardHomeSystem implements ICardHomeSystem {

	/**
	 * Static, so the static kernel callbacks can reach the kernel, this instance and the other
	 * modules; all are set in Initialize.
	 */
	private static IKernel m_Kernel;
	private static CardHomeSystem m_This;
	private static ICardBoxSystem m_CardBoxSystem;
	private static IContainerSystem m_ContainerSystem = null;

	// --------------------------------------------------------------------------------------------------------------
	@Override
	public boolean Initialize(IKernel kernel) {
		m_Kernel = kernel;
		m_This = this;
		m_CardBoxSystem = (ICardBoxSystem) m_Kernel.FindModule("CardBoxSystem");
		m_ContainerSystem = (IContainerSystem) m_Kernel.FindModule("ContainerSystem");
		return true;
	}

	// --------------------------------------------------------------------------------------------------------------
	@Override
	public boolean ThreadInitialize(IKernel kernel) {
		// Each handler is registered by class and method name as a string, so renaming a handler
		// method breaks its registration.
		m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, getClass(), "OnPlayerLoadAfter");
		m_Kernel.AddCustom(670, 3, getClass(), "OnCustomLookOtherSwapBox");
		m_Kernel.AddCustom(671, 3, getClass(), "OnCustomLookMySwapBox");
		m_Kernel.AddCustom(672, 3, getClass(), "OnCustomShowCardHome");
		m_Kernel.AddCustom(673, 3, getClass(), "OnCustomShowCardHomeLog");
		m_Kernel.AddCustom(676, 3, getClass(), "OnCustomReqFriend");
		m_Kernel.AddCommand("Player", 324, 3, getClass(), "OnCommandCreateSwapBoxReturn");
		// Fills CardHomeCache, which OnPlayerLoadAfter, OnCustomShowCardHome and getCardCount
		// read.
		LoadResource();
		return true;
	}

	// --------------------------------------------------------------------------------------------------------------
	@Override
	public boolean EnterCardHome(final FIXEDNESSID self) {

		return false;
	}

	// --------------------------------------------------------------------------------------------------------------
	@Override
	public boolean Destroy() {
		return true;
	}

	// --------------------------------------------------------------------------------------------------------------
	public static int OnPlayerLoadAfter(final FIXEDNESSID self, final FIXEDNESSID send, final VarList args) {
		// For each configured menu entry, finds the CardMenu row whose column 0 is its type. If
		// there is none, inserts a row (type, 0) at position i. Otherwise column 1 is refreshed
		// with the number of distinct cards of that type the player holds.
		List<Menu> list = CardHomeCache.getMenuList();

		int i = 0;
		for (Menu e : list) {
			int type = e.getType();
			int row = m_Kernel.FindRecordInt(self, RecordIndex.CardMenu, 0, type);
			if (row < 0) {
				VarList var = new VarList();
				var.AddInt(type);
				var.AddInt(0);
				m_Kernel.AddRecordRows(self, RecordIndex.CardMenu, i, var);
			} else {
				final int count = m_This.getCardCount(self, type);

				m_Kernel.SetRecordInt(self, RecordIndex.CardMenu, row, 1, count);
			}

			// 如果没有生成卡组
			int recIndex = m_This.getRecordIndex(type);
			// Types outside 1..11 map to -1 and are skipped. A card group record with no rows is
			// filled by the card box module.
			if (recIndex >= 0 && m_Kernel.GetRecordRows(self, recIndex) <= 0) {
				// 生成
				m_CardBoxSystem.resetPrize(self, type);
			}

			i++;

		}

		// InitCardHome stays 0 until OnCommandCreateSwapBoxReturn sets it to 1, so message 1 with
		// the player's name is sent on every load until that command arrives.
		if (m_Kernel.QueryInt(self, PropertyIndex.InitCardHome) == 0) {
			VarList var = new VarList();
			var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
			m_Kernel.SendToDomain(DomainDefine.SERVER_CARDHOME, 1, var);
		}

		return 1;
	}

	/**
	 * An empty name sends nothing; otherwise message 11 carries the name to the domain.
	 */
	public void DelCardInfo(String name) {
		if (name.length() <= 0)
			return;
		VarList var = new VarList();
		var.AddString(name);
		m_Kernel.SendToDomain(DomainDefine.SERVER_CARDHOME, 11, var);
	}

	/**
	 * Marks the domain's reply to message 1, which stops OnPlayerLoadAfter from sending it again.
	 */
	public static int OnCommandCreateSwapBoxReturn(final FIXEDNESSID self, final FIXEDNESSID send, final VarList args) {
		m_Kernel.SetInt(self, PropertyIndex.InitCardHome, 1);
		return 1;
	}

	public static int OnCustomLookOtherSwapBox(final FIXEDNESSID self, final FIXEDNESSID send, final VarList args) {
		// Expects exactly one argument, the other player's name; a wrong count or empty name
		// returns 0 without sending anything.
		if (args == null || args.Size() != 1) {
			return 0;
		}
		String otherName = args.StringValue(0);
		if (otherName.length() <= 0)
			return 0;
		VarList var = new VarList();
		var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		var.AddString(otherName);
		m_Kernel.SendToDomain(DomainDefine.SERVER_CARDHOME, 6, var);
		return 1;
	}

	public static int OnCustomLookMySwapBox(final FIXEDNESSID self, final FIXEDNESSID send, final VarList args) {
		VarList var = new VarList();
		var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		m_Kernel.SendToDomain(DomainDefine.SERVER_CARDHOME, 7, var);
		return 1;
	}

	// 请求好友列表信息
	public static int OnCustomReqFriend(final FIXEDNESSID self, final FIXEDNESSID send, final VarList args) {
		m_This.QuerySelfFriendList(self);

		return 1;
	}

	/**
	 * The single argument is a tab index. The reply's first string holds the index followed by
	 * that tab's qualities. Then there is one string per quality, holding four ints for each of
	 * its card types: the type, a completed flag, the domain-wide total and the player's own
	 * count. An unknown or empty tab shows a message box and sends nothing.
	 */
	public static int OnCustomShowCardHome(final FIXEDNESSID self, final FIXEDNESSID send, final VarList args) {
		if (args == null || args.Size() != 1) {
			return 0;
		}
		int index = args.IntValue(0);
		List<Integer> qualityList = CardHomeCache.getQualityList(index);
		if (qualityList == null || qualityList.size() == 0) {
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_Card_CardBug02", null, null);
			return 0;
		}

		VarList sendToClient = new VarList();
		VarList var = new VarList();
		var.AddInt(index);
		for (int quality : qualityList) {
			var.AddInt(quality);
		}
		sendToClient.AddString(var.varToString());

		List<Integer> cardTypeList = null;
		int compositeCount = 0;
		for (int quality : qualityList) {
			var = new VarList();
			cardTypeList = CardHomeCache.getCardTypeList(quality);
			for (int type : cardTypeList) {
				compositeCount = m_Kernel.QueryInt(self, m_This.getPropertyIndex(type));
				var.AddInt(type);
				// Completed once the player's count reaches the type's effort count; for an effort
				// count of 10, a count of 10 gives 1 and a count of 9 gives 0.
				var.AddInt(compositeCount >= CardHomeCache.getEffortCount(type) ? 1 : 0);
				var.AddInt(m_This.getTotalCountFromDomain(type));
				var.AddInt(compositeCount);
			}

			sendToClient.AddString(var.varToString());
		}

		m_Kernel.Custom(self, 313, sendToClient);
		return 1;
	}

	public static int OnCustomShowCardHomeLog(final FIXEDNESSID self, final FIXEDNESSID send, final VarList args) {
		VarList var = new VarList();
		var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		m_Kernel.SendToDomain(DomainDefine.SERVER_CARDHOME, 10, var);
		return 1;
	}

	/**
	 * Maps card types 1..11 to their per-player count property; any other type gives -1.
	 */
	public int getPropertyIndex(int type) {
		switch (type) {
		case 1:
			return PropertyIndex.CardExchange01;
		case 2:
			return PropertyIndex.CardExchange02;
		case 3:
			return PropertyIndex.CardExchange03;
		case 4:
			return PropertyIndex.CardExchange04;
		case 5:
			return PropertyIndex.CardExchange05;
		case 6:
			return PropertyIndex.CardExchange06;
		case 7:
			return PropertyIndex.CardExchange07;
		case 8:
			return PropertyIndex.CardExchange08;
		case 9:
			return PropertyIndex.CardExchange09;
		case 10:
			return PropertyIndex.CardExchange10;
		case 11:
			return PropertyIndex.CardExchange11;
		default:
			return -1;
		}
	}

	/**
	 * Maps card types 1..11 to their card group record; any other type gives -1, which
	 * OnPlayerLoadAfter checks before using the result.
	 */
	public int getRecordIndex(int type) {
		switch (type) {
		case 1:
			return RecordIndex.CardExchange01;
		case 2:
			return RecordIndex.CardExchange02;
		case 3:
			return RecordIndex.CardExchange03;
		case 4:
			return RecordIndex.CardExchange04;
		case 5:
			return RecordIndex.CardExchange05;
		case 6:
			return RecordIndex.CardExchange06;
		case 7:
			return RecordIndex.CardExchange07;
		case 8:
			return RecordIndex.CardExchange08;
		case 9:
			return RecordIndex.CardExchange09;
		case 10:
			return RecordIndex.CardExchange10;
		case 11:
			return RecordIndex.CardExchange11;
		default:
			return -1;
		}
	}

	/**
	 * Finds the domain composite row whose column 0 equals the type and returns its column 1, or 0
	 * when no row matches.
	 */
	private int getTotalCountFromDomain(int type) {
		int row = m_Kernel.FindDomainRecordInt(DomainDefine.SERVER_CARDHOME, DomainDefine.CARDHOME_FIELD_CARD, DomainRecordDefine.CARDHOME_COMPOSITE_REC, 0, type);
		if (row >= 0) {
			return m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_CARDHOME, DomainDefine.CARDHOME_FIELD_CARD, DomainRecordDefine.CARDHOME_COMPOSITE_REC, row, 1);
		}
		return 0;
	}

	/**
	 * Collects the names (column 0) of friend rows whose column 7 is 1 and sends the player's
	 * name, a count and those names as domain message 8. With no such friend, the client gets
	 * custom 310 with a 0 and the domain gets nothing.
	 */
	private void QuerySelfFriendList(final FIXEDNESSID self) {
		final int rows = m_Kernel.GetRecordRows(self, RecordIndex.FriendRecord);
		VarList dVars = new VarList();
		dVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		// Placeholder holding the total row count; it is overwritten at index 1 once the matching
		// friends are known.
		dVars.AddInt(rows);
		int homeFriendCount = 0;
		for (int i = 0; i < rows; ++i) {
			// 添加好友
			if (1 == m_Kernel.QueryRecordInt(self, RecordIndex.FriendRecord, i, 7)) {
				dVars.AddString(m_Kernel.QueryRecordString(self, RecordIndex.FriendRecord, i, 0));
				homeFriendCount++;
			}
		}

		if (homeFriendCount <= 0) {
			VarList var = new VarList();
			var.AddInt(0);
			m_Kernel.Custom(self, 310, var);
			return;
		}
		// 用实际添加的好友数覆盖行数
		dVars.SetInt(1, homeFriendCount);
		m_Kernel.SendToDomain(DomainDefine.SERVER_CARDHOME, 8, dVars);
	}

	/**
	 * Counts distinct cards of the type, not quantities. For a type with three cards where the
	 * player holds five of one, one of another and none of the third, the result is 2. A missing
	 * card box gives 0.
	 */
	private int getCardCount(final FIXEDNESSID self, int type) {
		FIXEDNESSID cardBox = m_ContainerSystem.GetBox(self, "CardBox");
		if (!m_Kernel.Exists(cardBox)) {
			return 0;
		}

		CardType cardType = CardHomeCache.getCardType(type);
		int count = 0;
		for (Card c : cardType.getCardList()) {
			if (m_ContainerSystem.GetItemCount(cardBox, c.getConfig()) > 0) {
				count++;
			}
		}

		return count;
	}

	private void print(int custom, VarList args) {

	}

	/**
	 * Loads five ini files in order: menu, types, cards, prize items, tabs. A file that fails to
	 * load, or a missing numbered section, returns false at once, and entries already added stay
	 * in CardHomeCache. A non-numeric value makes Integer.valueOf throw NumberFormatException.
	 */
	private boolean LoadResource() {
		String workpath = m_Kernel.GetWorkPath();

		// 菜单
		String cardMenupath = workpath + "/Resource/cardhome/cardMenu.ini";
		Ini cardMenuIni = new Ini(cardMenupath);
		if (!cardMenuIni.LoadIniFile()) {
			m_Kernel.Trace("com.d2.serv.game.CardHomeModule.CardBoxSystem.LoadResource : load cardMenu.ini err!");
			return false;
		}

		int type, quality, maxCount;
		Menu menu = null;
		// Menu sections are looked up by name "1" to "N", where N is the section count, so section
		// names must be consecutive numbers starting at 1.
		for (int i = 1; i <= cardMenuIni.GetSectionCount(); i++) {
			menu = new Menu();

			int section = cardMenuIni.FindSection("" + i);
			if (section == -1) {
				m_Kernel.Trace("com.d2.serv.game.CardHomeModule.CardBoxSystem.LoadResource : cardMenu.ini no fin section: " + i);
				return false;
			}

			// Missing numeric keys default to "0", and a missing config defaults to an empty
			// string.
			type = Integer.valueOf(cardMenuIni.GetKeyValue(section, "cardType", "0"));
			quality = Integer.valueOf(cardMenuIni.GetKeyValue(section, "quality", "0"));
			maxCount = Integer.valueOf(cardMenuIni.GetKeyValue(section, "maxCount", "0"));
			String config = cardMenuIni.GetKeyValue(section, "config", "");

			menu.setType(type);
			menu.setQuality(quality);
			menu.setMaxCount(maxCount);
			menu.setConfig(config);

			CardHomeCache.addMenu(menu);
		}

		// 类型
		String cardTypePath = workpath + "/Resource/cardhome/cardType.ini";
		Ini cardTypeIni = new Ini(cardTypePath);
		if (!cardTypeIni.LoadIniFile()) {
			m_Kernel.Trace("com.d2.serv.game.CardHomeModule.CardBoxSystem.LoadResource : load cardType.ini err!");
			return false;
		}

		int section;
		CardType cardType = null;
		// Type sections are also named "1" to "N"; the section number becomes the type id.
		for (int i = 1; i <= cardTypeIni.GetSectionCount(); i++) {
			cardType = new CardType();

			section = cardTypeIni.FindSection("" + i);
			if (section == -1) {
				m_Kernel.Trace("com.d2.serv.game.CardHomeModule.CardBoxSystem.LoadResource : cardType.ini no fin section: " + i);
				return false;
			}

			String name = cardTypeIni.GetKeyValue(section, "name", "");
			quality = Integer.valueOf(cardTypeIni.GetKeyValue(section, "quality", "0"));
			maxCount = Integer.valueOf(cardTypeIni.GetKeyValue(section, "maxCount", "0"));

			int prizeCount = Integer.valueOf(cardTypeIni.GetKeyValue(section, "prizeCount", "0"));
			int effortCount = Integer.valueOf(cardTypeIni.GetKeyValue(section, "effortCount", "0"));
			String specialPrize = cardTypeIni.GetKeyValue(section, "specialPrize", "");
			int specialCount = Integer.valueOf(cardTypeIni.GetKeyValue(section, "specialPrizeCount", "0"));

			// Because the id is the section number, only sections 1 to 11 have properties and
			// records in getPropertyIndex and getRecordIndex.
			cardType.setType(i);
			cardType.setName(name);
			cardType.setQuality(quality);
			cardType.setMaxCount(maxCount);
			cardType.setPrizeCount(prizeCount);
			cardType.setEffortCount(effortCount);
			cardType.setSpecialPrize(specialPrize);
			cardType.setSpecialCount(specialCount);

			CardHomeCache.addCardType(cardType);
			// Pairs the type's quality with its id i, the pairing OnCustomShowCardHome reads back
			// as a quality's card types.
			CardHomeCache.addQuality(quality, i);
		}

		// 卡片
		String cardPath = workpath + "/Resource/cardhome/card.ini";
		Ini cardIni = new Ini(cardPath);
		if (!cardIni.LoadIniFile()) {
			m_Kernel.Trace("com.d2.serv.game.CardHomeModule.CardBoxSystem.LoadResource : load card.ini err!");
			return false;
		}

		Card card = null;
		// Card and prize sections are read by position from 0, not looked up by name.
		for (int i = 0; i < cardIni.GetSectionCount(); i++) {
			card = new Card();

			// The section name is the card's config, which getCardCount matches against item
			// configs in the player's CardBox.
			String cardConfig = cardIni.GetSectionName(i);
			int index = Integer.valueOf(cardIni.GetKeyValue(i, "index", "0"));
			String name = cardIni.GetKeyValue(i, "name", "");
			quality = Integer.valueOf(cardIni.GetKeyValue(i, "quality", "0"));
			type = Integer.valueOf(cardIni.GetKeyValue(i, "type", "0"));

			card.setConfig(cardConfig);
			card.setCardName(name);
			card.setIndex(index);
			card.setQuality(quality);
			card.setType(type);

			CardHomeCache.addCard(card);
		}

		// 随机库
		String prizeItemPath = workpath + "/Resource/cardhome/prizeItem.ini";
		Ini prizeItemIni = new Ini(prizeItemPath);
		if (!prizeItemIni.LoadIniFile()) {
			m_Kernel.Trace("com.d2.serv.game.CardHomeModule.CardBoxSystem.LoadResource : load prizeItem.ini err!");
			return false;
		}

		PrizeItem prizeItem = null;
		for (int i = 0; i < prizeItemIni.GetSectionCount(); i++) {
			prizeItem = new PrizeItem();

			String itemConfig = prizeItemIni.GetKeyValue(i, "config", "");
			int pro = Integer.valueOf(prizeItemIni.GetKeyValue(i, "pro", "0"));
			type = Integer.valueOf(prizeItemIni.GetKeyValue(i, "type", "0"));

			prizeItem.setConfig(itemConfig);
			prizeItem.setPro(pro);
			prizeItem.setType(type);

			CardHomeCache.addPrizeItem(prizeItem);

		}

		// 卡组显示
		String cardTabPath = workpath + "/Resource/cardhome/cardTab.ini";
		Ini cardTabIni = new Ini(cardTabPath);
		if (!cardTabIni.LoadIniFile()) {
			m_Kernel.Trace("com.d2.serv.game.CardHomeModule.CardBoxSystem.LoadResource : load cardTab.ini err!");
			return false;
		}

		for (int i = 0; i < cardTabIni.GetSectionCount(); i++) {

			// Tab section names must be integers; they are the index that OnCustomShowCardHome
			// receives.
			int tab = Integer.valueOf(cardTabIni.GetSectionName(i));
			String[] qualitys = cardTabIni.GetKeyValue(i, "quality", "").split(",");

			// Only tabs listing one or two comma-separated qualities are kept; a tab with more is
			// skipped.
			if (qualitys == null || qualitys.length <= 0 || qualitys.length > 2) {
				continue;
			}

			List<Integer> list = new ArrayList<Integer>();
			for (String e : qualitys) {
				list.add(Integer.valueOf(e));
			}
			CardHomeCache.addTabs(tab, list);
		}

		return true;
	}

}
