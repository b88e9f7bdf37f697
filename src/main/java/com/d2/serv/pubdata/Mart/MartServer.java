/*
 * Runs the shared-data side of a player market with two halves: fixed-price listings that others
 * buy, and standing purchase orders that others fill. Around these sit a per-role pickup list
 * (depot) where bought, withdrawn or returned goods wait, and a per-role ledger of earned money in
 * two currencies, coded 0 and 2 in commands. InitServer must run first: it finds or creates the
 * "mart", "smart" and "depot" fields and their shared records, and loads two name-to-row caches.
 * DomainMessage then routes each numbered message to a handler, which checks and edits domain
 * records and answers through numbered commands, custom messages, message boxes or mail requests
 * to the sending game server. Buying, filling an order, taking from the depot and paying out money
 * each span two messages, and the second one re-checks everything.
 */
package com.d2.serv.pubdata.Mart;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Domain.IDomainServer;

import java.util.Map;
import java.util.TreeMap;

public class MartServer implements IDomainServer
{
	/**
	 * Domain store handed to InitServer. Every record read and write and every message to players
	 * goes through it, so no handler may run before InitServer.
	 */
	IDomain m_Domain;

	/**
	 * Field handles for "mart" (listings, ledger, item properties, showcase), "smart" (purchase
	 * orders) and "depot" (pickup lists and serial counters). Each stays -1 until InitServer finds
	 * it, and stays -1 if an earlier step of InitServer returns.
	 */
	int m_FMartIndex = -1;
	int m_FSMartIndex = -1;
	int m_FDepotIndex = -1;
	/**
	 * Record handles inside those fields: MartInfoRec (ledger), PropRec (uid to property string),
	 * ShowItemRec (showcase) and DepotSerialRec (per-role serial counter).
	 */
	int m_RoleRecIndex = -1;
	int m_PropRecIndex = -1;
	int m_ShowRecIndex = -1;
	int m_DepotRecIndex = -1;

	/**
	 * Role name to row number in MartInfoRec. It is filled from the existing rows at start-up and
	 * extended by AddPlayerCapital when a role earns money for the first time, so handlers can
	 * skip a record search.
	 */
	Map<String, Integer> m_RoleData = new TreeMap<String, Integer>();
	/**
	 * Role name to row number in DepotSerialRec. It is filled at start-up and extended by
	 * GetDepotSerial or GetGainSerial the first time a role needs a serial.
	 */
	Map<String, Integer> m_DepotSerial = new TreeMap<String, Integer>();

	/**
	 * Sender of the message being handled. DomainMessage sets it on each call, and handlers use it
	 * as the target of mail requests (SendMsgToGameServer type 10), so it only holds a meaningful
	 * value during a handler call.
	 */
	String m_From;

	/**
	 * Finds or creates the three fields and four shared records in a fixed order. If a field or
	 * MartInfoRec or PropRec cannot be created, it returns at once and the later handles stay -1.
	 * A failed ShowItemRec or DepotSerialRec is only traced. When a record already exists, its
	 * rows are loaded into the caches instead.
	 */
	public void InitServer(IDomain domain)
	{
		m_Domain = domain;

		// Thanks to the && short-circuit, CreateField only runs when the field is missing, and a
		// failed create stops initialisation. The index is looked up again afterwards because
		// CreateField only reports success.
		if ((m_Domain.FindField("mart") == -1)
				&& (!m_Domain.CreateField("mart")))
		{
			return;
		}
		m_FMartIndex = m_Domain.FindField("mart");

		if ((m_Domain.FindField("smart") == -1)
				&& (!m_Domain.CreateField("smart")))
		{
			return;
		}
		m_FSMartIndex = m_Domain.FindField("smart");

		if ((m_Domain.FindField("depot") == -1)
				&& (!m_Domain.CreateField("depot")))
		{
			return;
		}
		m_FDepotIndex = m_Domain.FindField("depot");

		// MartInfoRec holds one row per role: name, banked currency 0, banked currency 2, amounts
		// of each handed out under a pending gain serial, and that serial. Columns read as strings
		// are declared 3 and int columns 1, the same pattern every record in this class follows.
		m_RoleRecIndex = m_Domain.FindRecIndex(m_FMartIndex, "MartInfoRec");
		if (m_RoleRecIndex == -1)
		{
			int[] recclos = new int[6];
			recclos[0] = 3;
			recclos[1] = 1;
			recclos[2] = 1;
			recclos[3] = 1;
			recclos[4] = 1;
			recclos[5] = 3;
			m_Domain.CreateRecord(m_FMartIndex, "MartInfoRec", 999999, true,
					false, recclos);
			m_RoleRecIndex = m_Domain
					.FindRecIndex(m_FMartIndex, "MartInfoRec");
			if (m_RoleRecIndex == -1)
			{
				m_Domain
						.Trace("err: mart MartInfoRec create fail!!!!!!!!!!!!!!!!!!!!!!");
				return;
			}
		}
		else
		{
			// An existing MartInfoRec gets columns 3, 4 and 5 added, with the same type codes as
			// recclos[3..5] in the create branch, so an older store has the full layout before its
			// rows are read.
			m_Domain.AddRecordClos(m_FMartIndex, m_RoleRecIndex, 3, 1, 4);
			m_Domain.AddRecordClos(m_FMartIndex, m_RoleRecIndex, 4, 1, 5);
			m_Domain.AddRecordClos(m_FMartIndex, m_RoleRecIndex, 5, 3, 6);
			// Row numbers are cached by name; if two rows share a name, the later row wins because
			// put overwrites.
			int rows = m_Domain.GetRecordRows(m_FMartIndex, m_RoleRecIndex);
			for (int i = 0; i < rows; ++i)
			{
				String name = m_Domain.QueryRecordString(m_FMartIndex,
						m_RoleRecIndex, i, 0);
				m_RoleData.put(name, i);
			}
		}

		// PropRec maps an item uid (column 0) to its property string (column 1). Listings,
		// purchase orders and the showcase all share it.
		m_PropRecIndex = m_Domain.FindRecIndex(m_FMartIndex, "PropRec");
		if (m_PropRecIndex == -1)
		{
			int[] recclos = new int[2];
			recclos[0] = 3;
			recclos[1] = 3;
			m_Domain.CreateRecord(m_FMartIndex, "PropRec", 100000, true, false,
					recclos);
			m_PropRecIndex = m_Domain.FindRecIndex(m_FMartIndex, "PropRec");
			if (m_PropRecIndex == -1)
			{
				m_Domain
						.Trace("err: mart PropRec create fail!!!!!!!!!!!!!!!!!!!");
				return;
			}
		}

		// ShowItemRec holds showcase entries (uid, property string); OnMartAddShowItem keeps it to
		// at most 100 rows.
		m_ShowRecIndex = m_Domain.FindRecIndex(m_FMartIndex, "ShowItemRec");
		if (m_ShowRecIndex == -1)
		{
			int[] recclos = new int[2];
			recclos[0] = 3;
			recclos[1] = 3;
			m_Domain.CreateRecord(m_FMartIndex, "ShowItemRec", 100, true, true,
					recclos);
			m_ShowRecIndex = m_Domain.FindRecIndex(m_FMartIndex, "ShowItemRec");
			if (m_ShowRecIndex == -1)
			{
				m_Domain
						.Trace("err: mart ShowItemRec create fail!!!!!!!!!!!!!!!!!!!!!!!!!");
			}
		}

		// DepotSerialRec lives in the depot field and holds one counter per role (name, last
		// serial number). GetDepotSerial and GetGainSerial both advance it.
		m_DepotRecIndex = m_Domain.FindRecIndex(m_FDepotIndex,
				"DepotSerialRec");
		if (m_DepotRecIndex == -1)
		{
			int[] recclos = new int[2];
			recclos[0] = 3;
			recclos[1] = 1;
			m_Domain.CreateRecord(m_FDepotIndex, "DepotSerialRec", 9999999,
					true, false, recclos);
			m_DepotRecIndex = m_Domain.FindRecIndex(m_FDepotIndex,
					"DepotSerialRec");
			if (m_DepotRecIndex == -1)
			{
				m_Domain
						.Trace("err: mart m_DepotRecIndex create fail!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}
		}
		else
		{
			// Preloading the role-to-row cache lets GetDepotSerial continue from the stored
			// counter after a restart instead of adding a second row for the role.
			int rows = m_Domain
					.GetRecordRows(m_FDepotIndex, m_DepotRecIndex);
			for (int i = 0; i < rows; ++i)
			{
				String name = m_Domain.QueryRecordString(m_FDepotIndex,
						m_DepotRecIndex, i, 0);
				m_DepotSerial.put(name, i);
			}
		}
	}

	/**
	 * Records the sender, then dispatches on the message number; numbers without a case, such as 1
	 * or 23, are ignored. In several pairs, the command one handler sends carries exactly the
	 * fields the other reads: 3 then 4 for buying, 22 then 40 for filling an order, 28 then 29 for
	 * the depot. For gains, 6 issues a serial that 35, or 7 with a matching serial, settles.
	 */
	public void DomainMessage(IDomain domain, int type, String from, VarList msg)
	{
		m_From = from;
		switch (type)
		{
		case 0:
			OnMartSale(msg);
			break;
		case 2:
			OnMartRemove(msg);
			break;
		case 3:
			OnMartCheckBuy(msg);
			break;
		case 4:
			OnMartBuy(msg);
			break;
		case 5:
			OnMartRecycle(msg);
			break;
		case 6:
			OnMartGain(msg);
			break;
		case 7:
			OnMartPlayerLoad(msg);
			break;
		case 8:
			OnMartGetQuality(msg);
			break;
		case 9:
			OnMartView(msg);
			break;
		case 10:
			OnMartAddShowItem(msg);
			break;
		case 11:
			OnMartShowItem(msg);
			break;

		case 20:
			OnStockNew(msg);
			break;
		case 21:
			OnStockRemove(msg);
			break;
		case 22:
			OnStockCheck(msg);
			break;
		case 24:
			OnStockOff(msg);
			break;
		case 25:
			OnMartSaleDepot(msg);
			break;
		case 26:
			OnMartDepotView(msg);
			break;
		case 27:
			OnMartStockDepot(msg);
			break;
		case 28:
			OnDepotGet(msg);
			break;
		case 29:
			OnDepotGetOK(msg);
			break;

		case 30:
			OnCheckRecycle(msg);
			break;
		case 31:
			OnStockOffRes(msg);
			break;
		case 32:
			OnCheckNewStock(msg);
			break;

		case 35:
			OnMartGainDecCapital(msg);
			break;

		case 40:
			OnStockSaleOK(msg);
			break;
		}
	}

	/*
	 * msg string selfname string 提取编号，没有则空 string 领取编号，没有则空
	 */
	void OnMartPlayerLoad(VarList msg)
	{
		// On load, first drops the depot row named by getSerial and settles a gain whose serial
		// matches. It then sends one command 157 listing the player's money, listings, orders and
		// depot items. An empty name stops at once.
		String selfName = msg.StringValue(0);
		if (selfName.length() <= 0)
			return;

		// 提取编号
		String getSerial = msg.StringValue(1);
		// 领取编号
		String gainSerial = msg.StringValue(2);

		// An empty getSerial skips the removal, and a serial not found in the depot is ignored.
		if (getSerial.length() > 0)
		{
			int depRecIndex = GetDepotRec(selfName);
			if (depRecIndex != -1)
			{
				int selfRow = m_Domain.FindRecordString(m_FDepotIndex,
						depRecIndex, 0, getSerial);
				if (selfRow != -1)
				{
					m_Domain.RemoveRecordRows(m_FDepotIndex, depRecIndex,
							selfRow);
				}
			}
		}

		// Settlement works as in OnMartGain. The stored serial has the form counter_c0_c2 from
		// GetGainSerial. On an exact match, c0 and c2 are subtracted from pending columns 3 and 4
		// and the serial is cleared, so repeating the same serial changes nothing. Example: serial
		// "7_100_0" with column 3 at 100 leaves column 3 at 0.
		Integer roleIndex = m_RoleData.get(selfName);
		if (gainSerial.length() > 0 && roleIndex != null)
		{
			String serial = m_Domain.QueryRecordString(m_FMartIndex,
					m_RoleRecIndex, roleIndex, 5);
			if (serial.equals(gainSerial))
			{
				String[] st = serial.split("_");
				if (st.length >= 3)
				{
					int dec0 = Integer.valueOf(st[1]);
					int dec2 = Integer.valueOf(st[2]);
					if (dec0 > 0)
					{
						int curtc0 = m_Domain.QueryRecordInt(m_FMartIndex,
								m_RoleRecIndex, roleIndex, 3);
						m_Domain.SetRecordInt(m_FMartIndex, m_RoleRecIndex,
								roleIndex, 3, curtc0 - dec0);
					}
					if (dec2 > 0)
					{
						int curtc2 = m_Domain.QueryRecordInt(m_FMartIndex,
								m_RoleRecIndex, roleIndex, 4);
						m_Domain.SetRecordInt(m_FMartIndex, m_RoleRecIndex,
								roleIndex, 4, curtc2 - dec2);
					}
					m_Domain.SetRecordString(m_FMartIndex, m_RoleRecIndex,
							roleIndex, 5, "");
					// 需要保存日志
					m_Domain.SavePlayerLog(selfName, 2, "dec",
							Integer.toString(dec0), Integer.toString(dec2), "",
							"", "pd");
				}
			}
		}

		// Reply layout: [0] currency 0 total, [1] currency 2 total, [2] sale row count, [3] order
		// row count, [4] depot row count, then the rows of each list in that order. The five slots
		// start at 0 and are later overwritten with SetInt, so all five must be added before any
		// row data.
		VarList vars = new VarList();
		vars.AddInt(0);
		vars.AddInt(0);
		if (roleIndex != null)
		{
			String name = m_Domain.QueryRecordString(m_FMartIndex,
					m_RoleRecIndex, roleIndex, 0);
			// If the cached row holds a different name, a search on column 0 replaces it, so the
			// totals below belong to this player.
			if (!name.equals(selfName))
			{
				roleIndex = m_Domain.FindRecordString(m_FMartIndex,
						m_RoleRecIndex, 0, selfName);
			}

			int v0 = m_Domain.QueryRecordInt(m_FMartIndex, m_RoleRecIndex,
					roleIndex, 1);
			int tv0 = m_Domain.QueryRecordInt(m_FMartIndex, m_RoleRecIndex,
					roleIndex, 3);
			// A total is banked plus pending (column 1 + 3, column 2 + 4); for example, 40 banked
			// and 60 pending gives 100. A total of 0 or less leaves the slot at 0.
			v0 += tv0;
			if (v0 > 0)
			{
				vars.SetInt(0, v0);
			}

			int v1 = m_Domain.QueryRecordInt(m_FMartIndex, m_RoleRecIndex,
					roleIndex, 2);
			int tv1 = m_Domain.QueryRecordInt(m_FMartIndex, m_RoleRecIndex,
					roleIndex, 4);
			v1 += tv1;
			if (v1 > 0)
			{
				vars.SetInt(1, v1);
			}
		}

		vars.AddInt(0);
		vars.AddInt(0);
		vars.AddInt(0);

		// Per-role records are named by appending a suffix to the role name. A missing record
		// simply leaves its count at 0.
		String saleRec = selfName + "SaleRec";
		int saleRecIndex = m_Domain.FindRecIndex(m_FMartIndex, saleRec);
		if (saleRecIndex != -1)
		{
			int rows = m_Domain.GetRecordRows(m_FMartIndex, saleRecIndex);
			if (rows > 0)
			{
				vars.SetInt(2, rows);
				for (int i = 0; i < rows; ++i)
				{
					VarList t = m_Domain.QueryRecordRows(m_FMartIndex,
							saleRecIndex, i);
					vars.AddString(t.StringValue(0)); // id
					vars.AddString(t.StringValue(1)); // uid
					vars.AddInt(t.IntValue(2)); // cnt
					vars.AddInt(t.IntValue(3)); // price0
					vars.AddInt(t.IntValue(4)); // price1
					vars.AddInt(t.IntValue(5)); // endtime
				}
			}
		}

		// Order rows skip column 2 (the uid of a received item), so each order sends nine values.
		String stockRec = selfName + "StockRec";
		int stockRecIndex = m_Domain.FindRecIndex(m_FSMartIndex, stockRec);
		if (stockRecIndex != -1)
		{
			int rows = m_Domain.GetRecordRows(m_FSMartIndex, stockRecIndex);
			if (rows > 0)
			{
				vars.SetInt(3, rows);
				for (int i = 0; i < rows; ++i)
				{
					VarList t = m_Domain.QueryRecordRows(m_FSMartIndex,
							stockRecIndex, i);
					vars.AddInt(t.IntValue(0)); // index
					vars.AddString(t.StringValue(1)); // id
					vars.AddInt(t.IntValue(3)); // owncnt
					vars.AddInt(t.IntValue(4)); // maxcnt
					vars.AddInt(t.IntValue(5)); // price0
					vars.AddInt(t.IntValue(6)); // capital0
					vars.AddInt(t.IntValue(7)); // price2
					vars.AddInt(t.IntValue(8)); // capital2
					vars.AddInt(t.IntValue(9)); // endtime
				}
			}
		}

		// Each depot row sends serial, source type, item id, amount and the derived addProp
		// string. The uid and full property string are not sent; OnDepotGet and OnMartDepotView
		// read them later.
		String depotRec = selfName + "DepotRec";
		int depotRecIndex = m_Domain.FindRecIndex(m_FDepotIndex, depotRec);
		if (depotRecIndex != -1)
		{
			int rows = m_Domain.GetRecordRows(m_FDepotIndex, depotRecIndex);
			if (rows > 0)
			{
				vars.SetInt(4, rows);
				for (int i = 0; i < rows; ++i)
				{
					VarList t = m_Domain.QueryRecordRows(m_FDepotIndex,
							depotRecIndex, i);
					vars.AddString(t.StringValue(0)); // serial
					vars.AddInt(t.IntValue(1)); // fromtype
					vars.AddString(t.StringValue(2)); // itemid
					vars.AddInt(t.IntValue(5)); // amount
					vars.AddString(t.StringValue(6)); // addprop
				}
			}
		}

		// Nothing is sent when the player has no money, listings, orders or depot items.
		if (vars.IntValue(0) > 0 || vars.IntValue(1) > 0 || vars.IntValue(2) > 0
				|| vars.IntValue(3) > 0 || vars.IntValue(4) > 0)
		{
			m_Domain.CommandByPlayerName(selfName, 157, vars);
		}
	}

	/*
	 * 上架物品 string 上架玩家名 object 保留键值 string 上架Domain rec名 string 上架物品id string
	 * 属性串 string 物品uid int 物品个数 int 金币当前价格 int 点卷当前价格 int 上架结束时间
	 */
	void OnMartSale(VarList msg)
	{
		// Lists an item by writing the seller's own SaleRec row and a public row in the named
		// category record, plus a PropRec row when the item has properties. Both records are
		// created on first use. The public row layout is seller, item id, uid, count, price0,
		// price1, end time.
		String selfName = msg.StringValue(0);

		msg.ObjectValue(1);

		String domainRec = msg.StringValue(2);

		String itemId = msg.StringValue(3);
		String prop = msg.StringValue(4);
		String uid = msg.StringValue(5);

		int num = msg.IntValue(6);
		int price0 = msg.IntValue(7);
		int price1 = msg.IntValue(8);
		int endTime = msg.IntValue(9);

		String saleRec = selfName + "SaleRec";
		int saleRecIndex = m_Domain.FindRecIndex(m_FMartIndex, saleRec);
		if (saleRecIndex == -1)
		{
			int[] clos = new int[6];
			clos[0] = 3;
			clos[1] = 3;
			clos[2] = 1;
			clos[3] = 1;
			clos[4] = 1;
			clos[5] = 1;
			m_Domain.CreateRecord(m_FMartIndex, saleRec, 10, true, false, clos);
			saleRecIndex = m_Domain.FindRecIndex(m_FMartIndex, saleRec);
		}

		int itemRec = m_Domain.FindRecIndex(m_FMartIndex, domainRec);
		if (itemRec == -1)
		{
			int[] clos = new int[7];
			clos[0] = 3;
			clos[1] = 3;
			clos[2] = 3;
			clos[3] = 1;
			clos[4] = 1;
			clos[5] = 1;
			clos[6] = 1;
			m_Domain.CreateRecord(m_FMartIndex, domainRec, 9999, true, true,
					clos);
			itemRec = m_Domain.FindRecIndex(m_FMartIndex, domainRec);
		}

		VarList saleVars = new VarList();
		saleVars.AddString(itemId);
		saleVars.AddString(uid);
		saleVars.AddInt(num);
		saleVars.AddInt(price0);
		saleVars.AddInt(price1);
		saleVars.AddInt(endTime);

		// Relisting the same uid replaces the seller's old row instead of adding a second one. The
		// public record is not searched for an old row with that uid.
		int existsRow = m_Domain.FindRecordString(m_FMartIndex, saleRecIndex,
				1, uid);
		if (existsRow >= 0)
		{
			m_Domain.RemoveRecordRows(m_FMartIndex, saleRecIndex, existsRow);
		}

		// The public row and property row are only written when the seller's row is added, so when
		// that add returns false the item appears nowhere.
		if (m_Domain.AddRecordRows(m_FMartIndex, saleRecIndex, -1, saleVars))
		{
			VarList domainVars = new VarList();
			domainVars.AddString(selfName);
			domainVars.AddString(itemId);
			domainVars.AddString(uid);
			domainVars.AddInt(num);
			domainVars.AddInt(price0);
			domainVars.AddInt(price1);
			domainVars.AddInt(endTime);

			m_Domain.AddRecordRows(m_FMartIndex, itemRec, -1, domainVars);

			if (prop.length() > 0)
			{
				VarList propVars = new VarList();
				propVars.AddString(uid);
				propVars.AddString(prop);

				m_Domain.AddRecordRows(m_FMartIndex, m_PropRecIndex, -1,
						propVars);
			}
		}

		// The wait ends on every path, including a failed add.
		EndWait(selfName);
	}

	/*
	 * 下架物品 string 下架玩家名 string 物品uid string 下架domain rec名
	 */
	void OnMartRemove(VarList msg)
	{
		// Removes a public listing by uid (column 2 of the category record) and mails the seller
		// the count and item id. The seller's SaleRec row and the PropRec row are left in place.
		// Any empty argument makes it do nothing, and no EndWait is sent.
		String saler = msg.StringValue(0);
		String uid = msg.StringValue(1);
		String rec = msg.StringValue(2);

		if (saler.length() <= 0 || uid.length() <= 0 || rec.length() <= 0)
		{
			return;
		}

		int recIndex = m_Domain.FindRecIndex(m_FMartIndex, rec);
		if (recIndex != -1)
		{
			int row = m_Domain.FindRecordString(m_FMartIndex, recIndex, 2, uid);
			if (row != -1)
			{
				// 先取得物品数量
				int num = m_Domain.QueryRecordInt(m_FMartIndex, recIndex, row,
						3);
				String itemId = m_Domain.QueryRecordString(m_FMartIndex,
						recIndex, row, 1);

				// Count and item id were read first because after the removal the row number no
				// longer points at this listing.
				m_Domain.RemoveRecordRows(m_FMartIndex, recIndex, row);

				// Mail request to the sending game server: recipient, title key, body key, then
				// the values the body is filled with, in the same shape as the other mail requests
				// in this class.
				VarList mVar = new VarList();
				mVar.AddString(saler);
				mVar.AddString("Mart_Sysinfo_020");
				mVar.AddString("MarkerMail_0006");
				mVar.AddInt(10);
				mVar.AddInt(num);
				mVar.AddInt(2);
				mVar.AddString(itemId);
				m_Domain.SendMsgToGameServer(m_From, 10, mVar);
			}
		}
	}

	/*
	 * 检查玩家购买 string 购买者,string 物品uid,string 购买domian rec名,int 购买数量,int 价格类型 0--金币
	 * 1--点卷
	 */
	void OnMartCheckBuy(VarList msg)
	{
		// First half of a purchase. It checks the request against the public listing and the
		// seller's SaleRec and, if all holds, sends command 151 to the buyer with uid, category,
		// item id, seller, count, currency type and total price. Nothing changes here; the buyer's
		// answer comes back as message 4 (OnMartBuy). Every refusal ends the wait, but the success
		// path does not.
		String selfName = msg.StringValue(0);

		String uid = msg.StringValue(1);
		String rec = msg.StringValue(2);

		int num = msg.IntValue(3);
		int capitalType = msg.IntValue(4);
		// Only request types 0 and 1 are accepted; type 1 is passed on below as currency 2.
		if (capitalType < 0 || capitalType > 1)
		{
			EndWait(selfName);
			return;
		}

		// 在购买前检测提取列表个数
		int depotRecIndex = GetDepotRec(selfName);
		// A buyer whose depot already holds 15 or more rows is refused, because the bought item
		// will be deposited there. A buyer with no depot record yet passes.
		if (depotRecIndex != -1)
		{
			int curRows = m_Domain
					.GetRecordRows(m_FDepotIndex, depotRecIndex);
			if (curRows >= 15)
			{
				m_Domain
						.ShowMsgBoxByPlayerName(selfName,
								MsgBoxDefine.MSGBOX_NORMAL, 1,
								"Mart_Sysinfo_040", null, null);
				EndWait(selfName);
				return;
			}
		}

		int recIndex = m_Domain.FindRecIndex(m_FMartIndex, rec);
		if (recIndex == -1)
		{
			EndWait(selfName);
			return;
		}

		int itemRow = m_Domain.FindRecordString(m_FMartIndex, recIndex, 2, uid);
		if (itemRow == -1)
		{
			// Custom 71 with -1 is the same notice OnMartBuy sends when a listing sells out.
			VarList delVars = new VarList();
			delVars.AddString(uid);
			delVars.AddInt(-1);
			m_Domain.CustomByPlayerName(selfName, 71, delVars);

			m_Domain.ShowMsgBoxByPlayerName(selfName,
					MsgBoxDefine.MSGBOX_NORMAL, 1, "Mart_Sysinfo_017", null,
					null);
			EndWait(selfName);
			return;
		}

		int nowTime = m_Domain.GetGameWorldNow();
		int endTime = m_Domain.QueryRecordInt(m_FMartIndex, recIndex, itemRow,
				6);
		// An expired listing is removed from the public record here, when it is accessed; the
		// seller's SaleRec row stays.
		if (nowTime >= endTime)
		{
			m_Domain.RemoveRecordRows(m_FMartIndex, recIndex, itemRow);
			VarList delVars = new VarList();
			delVars.AddString(uid);
			delVars.AddInt(-1);
			m_Domain.CustomByPlayerName(selfName, 71, delVars);

			m_Domain.ShowMsgBoxByPlayerName(selfName,
					MsgBoxDefine.MSGBOX_NORMAL, 1, "Mart_Sysinfo_005", null,
					null);
			EndWait(selfName);
			return;
		}

		String saler = m_Domain.QueryRecordString(m_FMartIndex, recIndex,
				itemRow, 0);
		if (saler.length() <= 0)
		{
			EndWait(selfName);
			return;
		}

		String saleRec = saler + "SaleRec";
		int saleRecIndex = m_Domain.FindRecIndex(m_FMartIndex, saleRec);
		if (saleRecIndex == -1)
		{
			EndWait(selfName);
			return;
		}

		int row = m_Domain.FindRecordString(m_FMartIndex, saleRecIndex, 1, uid);
		if (row == -1)
		{
			EndWait(selfName);
			return;
		}

		int curCnt = m_Domain.QueryRecordInt(m_FMartIndex, saleRecIndex, row,
				2);
		if (curCnt <= 0)
		{
			EndWait(selfName);
			return;
		}

		// Asking for more than the seller has left is refused and the remaining count is reported;
		// for example, asking for 5 with 3 left sends 3.
		if (num > curCnt)
		{
			VarList tVars = new VarList();
			tVars.AddInt(curCnt);
			m_Domain.SysInfoByPlayerName(selfName, 1, "Mart_Sysinfo_010",
					tVars);

			EndWait(selfName);
			return;
		}

		// Column 4 holds the unit price in currency 0 and column 5 the price in currency 2.
		// Request type 1 becomes needType 2, so OnMartBuy and AddPlayerCapital see the same 0/2
		// codes that purchase orders use.
		int needCapital = -1;
		int needType = 0;
		if (capitalType == 0)
		{
			needCapital = m_Domain.QueryRecordInt(m_FMartIndex, recIndex,
					itemRow, 4);
			needType = 0;
		}
		else if (capitalType == 1)
		{
			needCapital = m_Domain.QueryRecordInt(m_FMartIndex, recIndex,
					itemRow, 5);
			needType = 2;
		}

		if (needCapital <= 0)
		{
			EndWait(selfName);
			return;
		}

		String itemId = m_Domain.QueryRecordString(m_FMartIndex, recIndex,
				itemRow, 1);
		if (itemId.length() <= 0)
		{
			EndWait(selfName);
			return;
		}

		VarList vars = new VarList();
		vars.AddString(uid);
		vars.AddString(rec);
		vars.AddString(itemId);
		vars.AddString(saler);
		vars.AddInt(num);
		vars.AddInt(needType);
		// The total is unit price times count; for example, 30 each for 4 items gives 120, which
		// OnMartBuy compares with its own product.
		vars.AddInt(needCapital * num);
		m_Domain.CommandByPlayerName(selfName, 151, vars);
	}

	/*
	 * 请求购买结果 string 物品uid string 物品domain rec名 string 物品id string 卖方名 int 购买数量 int
	 * 支付价格类型 int 计算价格 string 购买者
	 */
	void OnMartBuy(VarList msg)
	{
		// Second half of a purchase. It repeats the checks on fresh data, since the listing may
		// have sold, expired or changed since message 3, then moves stock, pays the seller and
		// deposits the item for the buyer. Fields arrive in the order of command 151, with the
		// buyer's name added at index 7. Every refusal logs code 109 and ends the wait.
		String uid = msg.StringValue(0);
		String itemId = msg.StringValue(2);
		String rec = msg.StringValue(1);

		String saler = msg.StringValue(3);
		int num = msg.IntValue(4);
		int type = msg.IntValue(5);
		int value = msg.IntValue(6);

		String selfName = msg.StringValue(7);

		if (num <= 0)
		{
			m_Domain.SavePlayerLog(selfName, 109, "OnMartBuy", itemId, "", "",
					"", "");
			EndWait(selfName);
			return;
		}

		int recIndex = m_Domain.FindRecIndex(m_FMartIndex, rec);
		if (recIndex == -1)
		{
			m_Domain.SavePlayerLog(selfName, 109, "OnMartBuy", itemId, "", "",
					"", "");
			EndWait(selfName);
			return;
		}

		// 在购买前检测提取列表个数
		int depotRecIndex = GetDepotRec(selfName);
		if (depotRecIndex != -1)
		{
			int curRows = m_Domain
					.GetRecordRows(m_FDepotIndex, depotRecIndex);
			if (curRows >= 15)
			{
				m_Domain
						.ShowMsgBoxByPlayerName(selfName,
								MsgBoxDefine.MSGBOX_NORMAL, 1,
								"Mart_Sysinfo_040", null, null);
				m_Domain.SavePlayerLog(selfName, 109, "OnMartBuy", itemId, "",
						"", "", "");
				EndWait(selfName);
				return;
			}
		}

		int itemRow = m_Domain.FindRecordString(m_FMartIndex, recIndex, 2, uid);
		if (itemRow == -1)
		{
			m_Domain.SysInfoByPlayerName(selfName, 1, "Mart_Sysinfo_017", null);
			m_Domain.SavePlayerLog(selfName, 109, "OnMartBuy", itemId, "", "",
					"", "");
			EndWait(selfName);
			return;
		}

		int nowTime = m_Domain.GetGameWorldNow();
		int endTime = m_Domain.QueryRecordInt(m_FMartIndex, recIndex, itemRow,
				6);
		if (nowTime >= endTime)
		{
			m_Domain.RemoveRecordRows(m_FMartIndex, recIndex, itemRow);
			m_Domain.SysInfoByPlayerName(selfName, 1, "Mart_Sysinfo_005", null);
			m_Domain.SavePlayerLog(selfName, 109, "OnMartBuy", itemId, "", "",
					"", "");
			EndWait(selfName);
			return;
		}

		// Only types 0 and 2 select a price column; any other type keeps -1 and is refused below.
		int unitPrice = -1;
		if (type == 0)
		{
			unitPrice = m_Domain.QueryRecordInt(m_FMartIndex, recIndex,
					itemRow, 4);
		}
		else if (type == 2)
		{
			unitPrice = m_Domain.QueryRecordInt(m_FMartIndex, recIndex,
					itemRow, 5);
		}
		// The total sent in must equal the current unit price times count, which catches a price
		// change after the check; for example, price 30 and count 4 require value 120.
		if (unitPrice <= 0 || unitPrice * num != value)
		{
			m_Domain.SavePlayerLog(selfName, 109, "OnMartBuy", itemId, "", "",
					"", "");
			EndWait(selfName);
			return;
		}

		// The property string is fetched before any row is removed, because a sell-out deletes the
		// PropRec row.
		String prop = "";
		int propIndex = m_Domain.FindRecordString(m_FMartIndex, m_PropRecIndex,
				0, uid);
		if (propIndex != -1)
		{
			prop = m_Domain.QueryRecordString(m_FMartIndex, m_PropRecIndex,
					propIndex, 1);
		}

		String saleRec = saler + "SaleRec";
		int saleRecIndex = m_Domain.FindRecIndex(m_FMartIndex, saleRec);
		if (saleRecIndex == -1)
		{
			m_Domain.SavePlayerLog(selfName, 109, "OnMartBuy", itemId, "", "",
					"", "");
			EndWait(selfName);
			return;
		}

		int row = m_Domain.FindRecordString(m_FMartIndex, saleRecIndex, 1, uid);
		if (row == -1)
		{
			m_Domain.SavePlayerLog(selfName, 109, "OnMartBuy", itemId, "", "",
					"", "");
			EndWait(selfName);
			return;
		}

		// The item id written to the depot comes from the seller's row (column 0); the logs and
		// mail use the id from the message.
		String id = m_Domain.QueryRecordString(m_FMartIndex, saleRecIndex, row,
				0);

		int curCnt = m_Domain.QueryRecordInt(m_FMartIndex, saleRecIndex, row,
				2);
		if (curCnt <= 0)
		{
			m_Domain.SavePlayerLog(selfName, 109, "OnMartBuy", itemId, "", "",
					"", "");
			EndWait(selfName);
			return;
		}

		if (num > curCnt)
		{
			VarList tVars = new VarList();
			tVars.AddInt(curCnt);
			m_Domain.SysInfoByPlayerName(selfName, 1, "Mart_Sysinfo_010",
					tVars);

			m_Domain.SavePlayerLog(selfName, 109, "OnMartBuy", itemId, "", "",
					"", "");
			EndWait(selfName);
			return;
		}

		// 这时可以购买了啊.

		// 卖家
		if (num == curCnt)
		{
			// Buying all that remains removes the seller row, the public row and the property row,
			// and custom 71 sends -1.
			m_Domain.RemoveRecordRows(m_FMartIndex, saleRecIndex, row);
			m_Domain.RemoveRecordRows(m_FMartIndex, recIndex, itemRow);
			if (propIndex != -1)
			{
				m_Domain.RemoveRecordRows(m_FMartIndex, m_PropRecIndex,
						propIndex);
			}

			VarList delVars = new VarList();
			delVars.AddString(uid);
			delVars.AddInt(-1);
			m_Domain.CustomByPlayerName(selfName, 71, delVars);
		}
		else
		{
			// A partial buy lowers the count in the seller row (column 2) and the public row
			// (column 3). Example: 10 listed, 3 bought; both become 7 and custom 71 sends 7.
			m_Domain.SetRecordInt(m_FMartIndex, saleRecIndex, row, 2, curCnt
					- num);

			int curDomainCnt = m_Domain.QueryRecordInt(m_FMartIndex, recIndex,
					itemRow, 3);
			m_Domain.SetRecordInt(m_FMartIndex, recIndex, itemRow, 3,
					curDomainCnt - num);

			VarList delVars = new VarList();
			delVars.AddString(uid);
			delVars.AddInt(curCnt - num);
			m_Domain.CustomByPlayerName(selfName, 71, delVars);
		}

		// The seller receives 90 percent, truncated by the int cast, with a minimum of 1, and the
		// difference is logged as tax. Example: 120 gives 108 with tax 12. A total of 1 gives 0.9,
		// which truncates to 0 and is raised to 1, so the tax is 0.
		int oldValue = value;
		value = (int) ((float) value * 0.9f);
		if (value == 0)
			value = 1;
		int tax = oldValue - value;
		if (type == 0)
		{
			AddPlayerCapital(saler, value, 0, "sale out");
		}
		else if (type == 2)
		{
			AddPlayerCapital(saler, 0, value, "sale out");
		}

		// 买家
		DepositItems(selfName, 0, id, uid, prop, num);

		// The seller is sent command 154 with banked plus pending totals, the uid and the count
		// left, which is 0 after a sell-out.
		Integer roleIndex = m_RoleData.get(saler);
		if (roleIndex == null)
		{
			m_Domain.SavePlayerLog(selfName, 109, "OnMartBuy", itemId, "", "",
					"", "");
			EndWait(selfName);
			return;
		}
		VarList caVaras = new VarList();
		int cap0 = m_Domain.QueryRecordInt(m_FMartIndex, m_RoleRecIndex,
				roleIndex, 1);
		int tcap0 = m_Domain.QueryRecordInt(m_FMartIndex, m_RoleRecIndex,
				roleIndex, 3);
		int cap2 = m_Domain.QueryRecordInt(m_FMartIndex, m_RoleRecIndex,
				roleIndex, 2);
		int tcap2 = m_Domain.QueryRecordInt(m_FMartIndex, m_RoleRecIndex,
				roleIndex, 4);
		caVaras.AddInt(cap0 + tcap0);
		caVaras.AddInt(cap2 + tcap2);
		caVaras.AddString(uid);
		caVaras.AddInt(curCnt - num);
		m_Domain.CommandByPlayerName(saler, 154, caVaras);

		// Three logs are written: the buyer side (101), the seller side (111) and a tax entry (3)
		// with source 0, currency type and tax.
		m_Domain.SavePlayerLog(selfName, 101, saler, Integer.toString(num), id,
				uid, "", ("[capital]:type" + type + "; value:" + value));
		m_Domain.SavePlayerLog(saler, 111, selfName, Integer.toString(num), id,
				uid, "", ("[capital]:type" + type + "; value:" + value));
		m_Domain.SavePlayerLog(saler, 3, Integer.toString(0),
				Integer.toString(num), id, uid, Integer.toString(type),
				Integer.toString(tax));

		// Mails the seller the item id, buyer, count, a currency key built from the type
		// (Common_Money0 or Common_Money2) and the amount actually credited.
		VarList mVar = new VarList();
		mVar.AddString(saler);
		mVar.AddString("Mart_Sysinfo_020");
		mVar.AddString("MarkerMail_0005");
		mVar.AddInt(2);
		mVar.AddString(itemId);
		mVar.AddInt(1);
		mVar.AddString(selfName);
		mVar.AddInt(10);
		mVar.AddInt(num);
		mVar.AddInt(10);
		mVar.AddString("Common_Money" + type);
		mVar.AddInt(10);
		mVar.AddInt(value);
		m_Domain.SendMsgToGameServer(m_From, 10, mVar);

		EndWait(selfName);
	}

	/*
	 * 撤销卖出 string 玩家名 string rec名 string 物品卖出uid
	 */
	void OnMartRecycle(VarList msg)
	{
		String selfName = msg.StringValue(0);
		String rec = msg.StringValue(1);
		String uid = msg.StringValue(2);

		// 先在公共中删除
		int recIndex = m_Domain.FindRecIndex(m_FMartIndex, rec);
		// Removes the listing from the public record and marks the seller's row as ended by
		// setting its end time (column 5) to -1. The row and its PropRec entry stay, so
		// OnCheckRecycle and OnMartSaleDepot can still find it by uid. Command 168 with (0, uid)
		// reports the change.
		if (recIndex != -1)
		{
			int row = m_Domain.FindRecordString(m_FMartIndex, recIndex, 2, uid);
			if (row >= 0)
			{
				m_Domain.RemoveRecordRows(m_FMartIndex, recIndex, row);
			}
		}

		// 再在个人上架中改变状态
		String selfRec = selfName + "SaleRec";

		// Without a SaleRec record or row for the uid, the public removal above still stands and
		// only the wait ends.
		int selfRecIndex = m_Domain.FindRecIndex(m_FMartIndex, selfRec);
		if (selfRecIndex == -1)
		{
			EndWait(selfName);
			return;
		}

		int row = m_Domain
				.FindRecordString(m_FMartIndex, selfRecIndex, 1, uid);
		if (row == -1)
		{
			EndWait(selfName);
			return;
		}

		/*
		 * itemid,string uid,int count,price0,price1,endtime
		 */

		m_Domain.SetRecordInt(m_FMartIndex, selfRecIndex, row, 5, -1);

		VarList cVar = new VarList();
		cVar.AddInt(0);
		cVar.AddString(uid);
		m_Domain.CommandByPlayerName(selfName, 168, cVar);

		EndWait(selfName);
	}

	/*
	 * 上架物品放入提取列表 string 玩家名 string rec名 string 物品uid
	 */
	void OnMartSaleDepot(VarList msg)
	{
		// Withdraws a listing into the seller's depot. It removes the public row and the seller's
		// row, sends command 169 with (0, uid), moves the property string out of PropRec and
		// deposits the item with source type 1.
		String selfName = msg.StringValue(0);
		String rec = msg.StringValue(1);
		String uid = msg.StringValue(2);

		// 先在公共中删除
		int recIndex = m_Domain.FindRecIndex(m_FMartIndex, rec);
		if (recIndex != -1)
		{
			int row = m_Domain.FindRecordString(m_FMartIndex, recIndex, 2, uid);
			if (row >= 0)
			{
				m_Domain.RemoveRecordRows(m_FMartIndex, recIndex, row);
			}
		}

		// 再在个人上架中删除
		String selfRec = selfName + "SaleRec";

		int selfRecIndex = m_Domain.FindRecIndex(m_FMartIndex, selfRec);
		if (selfRecIndex == -1)
		{
			EndWait(selfName);
			return;
		}

		int row = m_Domain
				.FindRecordString(m_FMartIndex, selfRecIndex, 1, uid);
		if (row == -1)
		{
			EndWait(selfName);
			return;
		}

		/*
		 * itemid,string uid,int count,price0,price1,endtime
		 */
		String itemId = m_Domain.QueryRecordString(m_FMartIndex, selfRecIndex,
				row, 0);
		String itemUID = m_Domain.QueryRecordString(m_FMartIndex, selfRecIndex,
				row, 1);
		int itemNum = m_Domain.QueryRecordInt(m_FMartIndex, selfRecIndex, row,
				2);

		// Id, uid and count were read before this removal, which invalidates the row number.
		m_Domain.RemoveRecordRows(m_FMartIndex, selfRecIndex, row);

		VarList cVar = new VarList();
		cVar.AddInt(0);
		cVar.AddString(uid);
		m_Domain.CommandByPlayerName(selfName, 169, cVar);

		String prop = "";
		int propRow = m_Domain.FindRecordString(m_FMartIndex, m_PropRecIndex,
				0, uid);
		if (propRow != -1)
		{
			prop = m_Domain.QueryRecordString(m_FMartIndex, m_PropRecIndex,
					propRow, 1);
			m_Domain.RemoveRecordRows(m_FMartIndex, m_PropRecIndex, propRow);
		}

		DepositItems(selfName, 1, itemId, itemUID, prop, itemNum);

		EndWait(selfName);
	}

	/*
	 * 个人上架物品放入提取仓库 string 玩家名 int 物品索引 string 物品id string
	 * 保留
	 */
	void OnMartStockDepot(VarList msg)
	{
		// Closes one of the player's purchase orders. The StockRec row is removed, unspent funds
		// in columns 6 and 8 go back to the ledger, and items already received (column 3) go to
		// the depot. The order must exist and its item id must match the request. Command 169 with
		// (1, index) reports the removal.
		String selfName = msg.StringValue(0);
		int index = msg.IntValue(1);
		String itemId = msg.StringValue(2);
		msg.StringValue(3);

		String stockRec = selfName + "StockRec";
		int stockRecIndex = m_Domain.FindRecIndex(m_FSMartIndex, stockRec);
		if (stockRecIndex == -1)
		{
			EndWait(selfName);
			return;
		}

		int selfItemRow = m_Domain.FindRecordInt(m_FSMartIndex, stockRecIndex,
				0, index);
		if (selfItemRow == -1)
		{
			EndWait(selfName);
			return;
		}

		String item = m_Domain.QueryRecordString(m_FSMartIndex, stockRecIndex,
				selfItemRow, 1);
		if (!item.equals(itemId))
		{
			EndWait(selfName);
			return;
		}

		// 2: 部分交易完成， 可放入提取列表
		// 3:  全部交易完成，可放入提取列表
		// 4:  卖出失败，物品退回提取列表

		int ownNum = m_Domain.QueryRecordInt(m_FSMartIndex, stockRecIndex,
				selfItemRow, 3);
		// Column 3 counts items received so far and column 4 the number wanted.
		int maxNum = m_Domain.QueryRecordInt(m_FSMartIndex, stockRecIndex,
				selfItemRow, 4);

		String itemUID = m_Domain.QueryRecordString(m_FSMartIndex,
				stockRecIndex, selfItemRow, 2);

		int cap0 = m_Domain.QueryRecordInt(m_FSMartIndex, stockRecIndex,
				selfItemRow, 6);

		int cap2 = m_Domain.QueryRecordInt(m_FSMartIndex, stockRecIndex,
				selfItemRow, 8);

		m_Domain.QueryRecordInt(m_FSMartIndex, stockRecIndex, selfItemRow, 9);

		m_Domain.RemoveRecordRows(m_FSMartIndex, stockRecIndex, selfItemRow);

		VarList cVar = new VarList();
		cVar.AddInt(1);
		cVar.AddInt(index);
		m_Domain.CommandByPlayerName(selfName, 169, cVar);

		// The property row is keyed by the uid stored with the order (column 2), which
		// OnStockSaleOK fills when an item with a uid is sold into the order.
		String prop = "";
		int propRow = m_Domain.FindRecordString(m_FMartIndex, m_PropRecIndex,
				0, itemUID);
		if (propRow != -1)
		{
			prop = m_Domain.QueryRecordString(m_FMartIndex, m_PropRecIndex,
					propRow, 1);
			m_Domain.RemoveRecordRows(m_FMartIndex, m_PropRecIndex, propRow);
		}

		// 正常卖出完成--
		{
			// Depot source type is 3 when the order was filled completely (received equals wanted)
			// and 2 otherwise; for example, 7 of 10 gives 2 and 10 of 10 gives 3.
			int depotType = 2;
			if (ownNum == maxNum)
			{
				depotType = 3; // 满额完成
			}
			// Unspent funds return to the owner's bank through AddPlayerCapital, which creates a
			// ledger row when needed. Nothing is deposited when no items were received.
			if (cap0 > 0 || cap2 > 0)
			{
				AddPlayerCapital(selfName, cap0, cap2, "stock depot");
			}
			if (ownNum > 0)
			{
				DepositItems(selfName, depotType, itemId, itemUID, prop,
						ownNum);
			}
		}

		EndWait(selfName);
	}

	/*
	 * name gainSerial
	 */
	void OnMartGain(VarList msg)
	{
		// Starts paying out a player's banked money. The banked amounts move into the pending
		// columns, a new gain serial recording them is stored in column 5, and command 156 sends
		// the serial and amounts. The pending amounts stay until a matching serial or message 35
		// settles them. The success path ends without EndWait.
		String selfName = msg.StringValue(0);
		String gainSerial = msg.StringValue(1);
		if (selfName.length() <= 0)
		{
			EndWait(selfName);
			return;
		}

		Integer selfIndex = m_RoleData.get(selfName);
		if (selfIndex == null)
		{
			EndWait(selfName);
			return;
		}

		// The previous gain is settled first when the caller presents its serial; the rules match
		// OnMartPlayerLoad.
		if (gainSerial.length() > 0)
		{
			String serial = m_Domain.QueryRecordString(m_FMartIndex,
					m_RoleRecIndex, selfIndex, 5);
			if (serial.equals(gainSerial))
			{
				String[] st = serial.split("_");
				if (st.length >= 3)
				{
					int dec0 = Integer.valueOf(st[1]);
					int dec2 = Integer.valueOf(st[2]);
					if (dec0 > 0)
					{
						int curtc0 = m_Domain.QueryRecordInt(m_FMartIndex,
								m_RoleRecIndex, selfIndex, 3);
						m_Domain.SetRecordInt(m_FMartIndex, m_RoleRecIndex,
								selfIndex, 3, curtc0 - dec0);
					}
					if (dec2 > 0)
					{
						int curtc2 = m_Domain.QueryRecordInt(m_FMartIndex,
								m_RoleRecIndex, selfIndex, 4);
						m_Domain.SetRecordInt(m_FMartIndex, m_RoleRecIndex,
								selfIndex, 4, curtc2 - dec2);
					}
					m_Domain.SetRecordString(m_FMartIndex, m_RoleRecIndex,
							selfIndex, 5, "");
					// 需要保存日志
					m_Domain.SavePlayerLog(selfName, 2, "dec",
							Integer.toString(dec0), Integer.toString(dec2), "",
							"", "pd");
				}
			}
		}

		int c0 = m_Domain.QueryRecordInt(m_FMartIndex, m_RoleRecIndex,
				selfIndex, 1);
		int c2 = m_Domain.QueryRecordInt(m_FMartIndex, m_RoleRecIndex,
				selfIndex, 2);

		int tc0 = m_Domain.QueryRecordInt(m_FMartIndex, m_RoleRecIndex,
				selfIndex, 3);
		int tc2 = m_Domain.QueryRecordInt(m_FMartIndex, m_RoleRecIndex,
				selfIndex, 4);

		// With nothing banked and nothing pending, only the wait ends.
		if (c0 <= 0 && c2 <= 0 && tc0 <= 0 && tc2 <= 0)
		{
			EndWait(selfName);
			return;
		}

		// Column 1 is cleared and added onto column 3, and c0 becomes the new pending total.
		// Example: banked 100 and pending 20 leave column 1 at 0 and column 3 at 120, and 120 goes
		// out under the new serial.
		if (c0 >= 0)
		{
			m_Domain.SetRecordInt(m_FMartIndex, m_RoleRecIndex, selfIndex, 1,
					0);
			int curtc0 = m_Domain.QueryRecordInt(m_FMartIndex, m_RoleRecIndex,
					selfIndex, 3);
			c0 += curtc0;

			m_Domain.SetRecordInt(m_FMartIndex, m_RoleRecIndex, selfIndex, 3,
					c0);
		}

		if (c2 >= 0)
		{
			m_Domain.SetRecordInt(m_FMartIndex, m_RoleRecIndex, selfIndex, 2,
					0);
			int curtc2 = m_Domain.QueryRecordInt(m_FMartIndex, m_RoleRecIndex,
					selfIndex, 4);
			c2 += curtc2;

			m_Domain.SetRecordInt(m_FMartIndex, m_RoleRecIndex, selfIndex, 4,
					c2);
		}

		// When neither pending total is positive, there is nothing to pay and no serial is issued.
		if (c0 <= 0 && c2 <= 0)
		{
			EndWait(selfName);
			return;
		}

		// The serial embeds both amounts (counter_c0_c2), which later settlement parses. Its
		// counter is shared with depot serials.
		String serial = GetGainSerial(selfName, c0, c2);

		m_Domain.SetRecordString(m_FMartIndex, m_RoleRecIndex, selfIndex, 5,
				serial);

		VarList vars = new VarList();
		vars.AddString(serial);
		vars.AddInt(c0);
		vars.AddInt(c2);
		m_Domain.CommandByPlayerName(selfName, 156, vars);
	}
	
	/*
	 * name capital0 capital2	
	 */
	void OnMartGainDecCapital(VarList msg)
	{
		// Settles a gain by amount instead of by serial. Positive c0 and c2 are subtracted from
		// pending columns 3 and 4, and the stored serial is cleared in every case. Example:
		// pending 120 with c0 120 leaves 0. A role without a ledger row only ends the wait.
		String selfName = msg.StringValue(0);
		int c0 = msg.IntValue(1);
		int c2 = msg.IntValue(2);
		
		Integer selfIndex = m_RoleData.get(selfName);
		if (selfIndex == null)
		{
			EndWait(selfName);
			return;
		}
		
		if(c0 > 0)
		{
			int curtc0 = m_Domain.QueryRecordInt(m_FMartIndex,
					m_RoleRecIndex, selfIndex, 3);
			m_Domain.SetRecordInt(m_FMartIndex, m_RoleRecIndex,
					selfIndex, 3, curtc0 - c0);
		}
		if (c2 > 0)
		{
			int curtc2 = m_Domain.QueryRecordInt(m_FMartIndex,
					m_RoleRecIndex, selfIndex, 4);
			m_Domain.SetRecordInt(m_FMartIndex, m_RoleRecIndex,
					selfIndex, 4, curtc2 - c2);
		}
		m_Domain.SetRecordString(m_FMartIndex, m_RoleRecIndex,
				selfIndex, 5, "");
		// 需要保存日志
		m_Domain.SavePlayerLog(selfName, 2, "dec",
				Integer.toString(c0), Integer.toString(c2), "",
				"", "pd");
		
		EndWait(selfName);
	}

	/*
	 * string 查看玩家名 int 类型 string 物品uid string 物品id
	 */
	void OnMartGetQuality(VarList msg)
	{
		// Looks up an item's property string and reports the number after the token
		// IdentifyPropRec, or 0 when that token is absent. The reply is command 158 with the
		// request type, uid and id. A uid without properties sends nothing.
		String selfName = msg.StringValue(0);
		int type = msg.IntValue(1);
		String uid = msg.StringValue(2);
		String id = msg.StringValue(3);

		int row = m_Domain.FindRecordString(m_FMartIndex, m_PropRecIndex, 0,
				uid);
		if (row == -1)
		{
			return;
		}

		String prop = m_Domain.QueryRecordString(m_FMartIndex, m_PropRecIndex,
				row, 1);
		if (prop.length() <= 0)
		{
			return;
		}

		// split drops trailing empty strings, so a property made only of commas gives an empty
		// array and the check returns.
		String t[] = prop.split(",");
		if (t.length <= 0)
		{
			return;
		}

		int quality = 0;
		// The value is the token right after the marker, parsed with Integer.valueOf; for example,
		// "a,1,IdentifyPropRec,4" gives 4.
		for (int i = 0; i < t.length; ++i)
		{
			if (t[i].equals("IdentifyPropRec"))
			{
				quality = Integer.valueOf(t[i + 1]);
				break;
			}
		}

		VarList vars = new VarList();
		vars.AddInt(type);
		vars.AddInt(quality);
		vars.AddString(uid);
		vars.AddString(id);
		m_Domain.CommandByPlayerName(selfName, 158, vars);
	}

	/*
	 * string 查看玩家名 string 待查看物品uid int 类型
	 */
	void OnMartView(VarList msg)
	{
		// Sends an item's property string as custom 72 (uid, type, property). When PropRec has no
		// row for the uid it sends an empty string, unlike OnMartDepotView and OnMartShowItem,
		// which send nothing.
		String selfName = msg.StringValue(0);
		String uid = msg.StringValue(1);

		String prop = "";
		int row = m_Domain.FindRecordString(m_FMartIndex, m_PropRecIndex, 0,
				uid);
		if (row != -1)
		{
			prop = m_Domain.QueryRecordString(m_FMartIndex, m_PropRecIndex,
					row, 1);
		}

		int type = msg.IntValue(2);
		VarList mVars = new VarList();
		mVars.AddString(uid);
		mVars.AddInt(type);
		mVars.AddString(prop);
		m_Domain.CustomByPlayerName(selfName, 72, mVars);
	}

	/*
	 * string 玩家名 string 提取序号 int 类型
	 */
	void OnMartDepotView(VarList msg)
	{
		// Gives the same reply as OnMartView, but the property comes from the player's depot row
		// (column 4) found by serial. Nothing is sent when the serial, record or property is
		// missing.
		String selfName = msg.StringValue(0);
		String serial = msg.StringValue(1);

		if (selfName.length() <= 0 || serial.length() <= 0)
		{
			return;
		}

		int recIndex = GetDepotRec(selfName);
		if (recIndex == -1)
		{
			return;
		}

		int row = m_Domain
				.FindRecordString(m_FDepotIndex, recIndex, 0, serial);
		if (row == -1)
		{
			return;
		}

		String prop = m_Domain.QueryRecordString(m_FDepotIndex, recIndex, row,
				4);
		if (prop.length() <= 0)
		{
			return;
		}

		int type = msg.IntValue(2);

		VarList mVars = new VarList();
		mVars.AddString(serial);
		mVars.AddInt(type);
		mVars.AddString(prop);
		m_Domain.CustomByPlayerName(selfName, 72, mVars);
	}

	/*
	 * string name string uid string id
	 */
	void OnMartAddShowItem(VarList msg)
	{
		// Adds an item to the shared showcase and echoes uid, id and property to the player with
		// command 164. The item needs a PropRec row; without one, only the trimming below runs.
		final int MAX_SIZE = 100;

		String selfName = msg.StringValue(0);
		String uid = msg.StringValue(1);
		String id = msg.StringValue(2);

		String prop = "";
		int propIndex = m_Domain.FindRecordString(m_FMartIndex, m_PropRecIndex,
				0, uid);
		if (propIndex != -1)
		{
			prop = m_Domain.QueryRecordString(m_FMartIndex, m_PropRecIndex,
					propIndex, 1);
		}

		// New rows are added at position -1 and trimming always removes row 0, stopping at 99 rows
		// so one more fits. Example: with 100 rows the loop runs 100 - 100 + 1 = 1 time, leaving
		// 99, and the add brings it back to 100.
		int itemrows = m_Domain.GetRecordRows(m_FMartIndex, m_ShowRecIndex);
		if (itemrows >= MAX_SIZE)
		{
			for (int i = 0; i < (itemrows - MAX_SIZE + 1); ++i)
			{
				m_Domain.RemoveRecordRows(m_FMartIndex, m_ShowRecIndex, 0);
			}
		}

		if (prop.length() <= 0)
		{
			return;
		}

		VarList showVars = new VarList();
		showVars.AddString(uid);
		showVars.AddString(prop);
		m_Domain.AddRecordRows(m_FMartIndex, m_ShowRecIndex, -1, showVars);

		VarList vars = new VarList();
		vars.AddString(uid);
		vars.AddString(id);
		vars.AddString(prop);
		m_Domain.CommandByPlayerName(selfName, 164, vars);
	}

	/*
	 * string player string uid int type
	 */
	void OnMartShowItem(VarList msg)
	{
		// Sends a showcase entry's property as custom 72; an unknown uid or empty property sends
		// nothing.
		String selfName = msg.StringValue(0);
		String uid = msg.StringValue(1);
		int row = m_Domain.FindRecordString(m_FMartIndex, m_ShowRecIndex, 0,
				uid);
		if (row == -1)
		{
			return;
		}

		String prop = m_Domain.QueryRecordString(m_FMartIndex, m_ShowRecIndex,
				row, 1);
		if (prop.length() <= 0)
		{
			return;
		}

		int type = msg.IntValue(2);
		VarList mVars = new VarList();
		mVars.AddString(uid);
		mVars.AddInt(type);
		mVars.AddString(prop);
		m_Domain.CustomByPlayerName(selfName, 72, mVars);
	}

	/**
	 * Sends command 51 with no arguments to the named player. Handlers call it on their exit
	 * paths, and the two-message exchanges skip it when they hand the player a follow-up command
	 * instead.
	 */
	void EndWait(String name)
	{
		m_Domain.CommandByPlayerName(name, 51, null);
	}

	//
	//
	// 个人收购
	//
	//

	/*
	 * string 上架者名, int 索引 string 物品id int 上架数量 int 单价￥ int 总价￥ int 单价$ int
	 * 总价$ int 时长(时) string 目标Rec名,(加s前缀)
	 */
	void OnStockNew(VarList msg)
	{
		// Opens a purchase order: the player offers to buy count items at a unit price in currency
		// 0 and/or 2, backed by funds for each (capital0, capital2). Rows go into the player's
		// StockRec, keyed by the index OnCheckNewStock picked, and into the public category
		// record, whose name gets an "s" prefix. Command 163 then echoes the order to the player.
		String selfName = msg.StringValue(0);
		int index = msg.IntValue(1);
		String itemid = msg.StringValue(2);
		int count = msg.IntValue(3);
		int price0 = msg.IntValue(4);
		int capital0 = msg.IntValue(5);
		int price2 = msg.IntValue(6);
		int capital2 = msg.IntValue(7);
		int time = msg.IntValue(8);
		String domainRec = msg.StringValue(9);

		// The order needs a name, a positive count, at least one positive price, at least one
		// positive fund, a positive duration and a category name. Anything else is logged with
		// code 109 and ends the wait.
		if ((selfName.length() > 0) && (count > 0)
				&& ((price0 > 0 || price2 > 0))
				&& ((capital0 > 0 || capital2 > 0)) && (time > 0)
				&& (domainRec.length() > 0))
		{
			domainRec = "s" + domainRec;
			// The duration is in hours and the end time is GetGameWorldNow plus time * 3600; for
			// example, 24 adds 86400.
			int endTime = m_Domain.GetGameWorldNow() + time * 3600;

			String stockRec = selfName + "StockRec";
			int stockRecIndex = m_Domain.FindRecIndex(m_FSMartIndex,
					stockRec);
			if (stockRecIndex == -1)
			{
				/*
				 * int,string,string,int,int,int,int,int,int,int
				 */
				int[] clos = new int[10];
				clos[0] = 1;
				clos[1] = 3;
				clos[2] = 3;
				clos[3] = 1;
				clos[4] = 1;
				clos[5] = 1;
				clos[6] = 1;
				clos[7] = 1;
				clos[8] = 1;
				clos[9] = 1;
				m_Domain.CreateRecord(m_FSMartIndex, stockRec, 20, true,
						false, clos);
				stockRecIndex = m_Domain
						.FindRecIndex(m_FSMartIndex, stockRec);
			}

			// An index already present in the player's StockRec is refused, so one index names one
			// order per player. Public rows are matched by owner name plus index.
			if (m_Domain.FindRecordInt(m_FSMartIndex, stockRecIndex, 0,
					index) != -1)
			{
				String note = "count:" + count;
				note += (";price0:" + price0);
				note += (";price2:" + price2);
				note += (";capital0:" + capital0);
				note += (";capital2:" + capital2);
				note += (";time:" + time);
				note += (";domainRec:" + domainRec);
				m_Domain.SavePlayerLog(selfName, 109, "OnStockNew",
						"index:" + index, "==-1", "", "", note);
				EndWait(selfName);
				return;
			}

			int itemRec = m_Domain.FindRecIndex(m_FSMartIndex, domainRec);
			if (itemRec == -1)
			{
				int[] clos = new int[10];
				clos[0] = 3;
				clos[1] = 1;
				clos[2] = 3;
				clos[3] = 1;
				clos[4] = 1;
				clos[5] = 1;
				clos[6] = 1;
				clos[7] = 1;
				clos[8] = 1;
				clos[9] = 1;
				m_Domain.CreateRecord(m_FSMartIndex, domainRec, 9999, true,
						true, clos);
				itemRec = m_Domain.FindRecIndex(m_FSMartIndex, domainRec);
			}

			// StockRec layout: index, item id, uid of a received item (empty until OnStockSaleOK
			// fills it), received count, wanted count, price0, funds0, price2, funds2, end time.
			// The public row starts with owner name, index and item id, followed by the same seven
			// ints.
			VarList stockVars = new VarList();
			stockVars.AddInt(index);
			stockVars.AddString(itemid);
			stockVars.AddString("");
			stockVars.AddInt(0);
			stockVars.AddInt(count);
			stockVars.AddInt(price0);
			stockVars.AddInt(capital0);
			stockVars.AddInt(price2);
			stockVars.AddInt(capital2);
			stockVars.AddInt(endTime);

			// The public row is only added when the StockRec add succeeds, and a failure is
			// logged. Either way the player gets command 163 and the method returns without
			// EndWait.
			if (m_Domain.AddRecordRows(m_FSMartIndex, stockRecIndex, -1,
					stockVars))
			{
				/*
				 * string,int,string,int,int,int,int,int,int,int
				 */
				VarList domainVars = new VarList();
				domainVars.AddString(selfName);
				domainVars.AddInt(index);
				domainVars.AddString(itemid);
				domainVars.AddInt(0);
				domainVars.AddInt(count);
				domainVars.AddInt(price0);
				domainVars.AddInt(capital0);
				domainVars.AddInt(price2);
				domainVars.AddInt(capital2);
				domainVars.AddInt(endTime);

				m_Domain.AddRecordRows(m_FSMartIndex, itemRec, -1,
						domainVars);
			}
			else
			{
				String note = "count:" + count;
				note += (";price0:" + price0);
				note += (";price2:" + price2);
				note += (";capital0:" + capital0);
				note += (";capital2:" + capital2);
				note += (";time:" + time);
				note += (";domainRec:" + domainRec);
				m_Domain.SavePlayerLog(selfName, 109, "OnStockNew",
						"AddRecordRows fail", "", "", "", note);
			}

			/*
			 * int index, string itemid, int owncnt, int count, int p0, int
			 * capital0, int p2, int capital2, int endTime
			 */

			VarList roleVars = new VarList();
			roleVars.AddInt(index);
			roleVars.AddString(itemid);
			roleVars.AddInt(0);
			roleVars.AddInt(count);
			roleVars.AddInt(price0);
			roleVars.AddInt(capital0);
			roleVars.AddInt(price2);
			roleVars.AddInt(capital2);
			roleVars.AddInt(endTime);
			m_Domain.CommandByPlayerName(selfName, 163, roleVars);
			return;
		}
		else
		{
			String note = "count:" + count;
			note += (";price0:" + price0);
			note += (";price2:" + price2);
			note += (";capital0:" + capital0);
			note += (";capital2:" + capital2);
			note += (";time:" + time);
			note += (";domainRec:" + domainRec);
			m_Domain.SavePlayerLog(selfName, 109, "OnStockNew", "", "", "", "",
					note);
		}

		EndWait(selfName);
	}

	/*
	 * stockName, int, rec
	 */
	void OnStockRemove(VarList msg)
	{

		// Removes the first public order row matching owner name (column 0) and index (column 1),
		// and mails the owner the wanted count (column 4) and item id. The owner's StockRec is
		// untouched and no EndWait is sent.
		String saler = msg.StringValue(0);
		int index = msg.IntValue(1);
		String rec = msg.StringValue(2);

		if (saler.length() <= 0 || index < 0 || rec.length() <= 0)
		{
			return;
		}

		int recIndex = m_Domain.FindRecIndex(m_FSMartIndex, rec);
		if (recIndex != -1)
		{
			int rows = m_Domain.GetRecordRows(m_FSMartIndex, recIndex);
			for (int i = 0; i < rows; ++i)
			{
				if (m_Domain.QueryRecordString(m_FSMartIndex, recIndex, i, 0)
						.equals(saler)
						&& m_Domain.QueryRecordInt(m_FSMartIndex, recIndex, i,
								1) == index)
				{
					int num = m_Domain.QueryRecordInt(m_FSMartIndex, recIndex,
							i, 4);
					String itemId = m_Domain.QueryRecordString(m_FSMartIndex,
							recIndex, i, 2);

					m_Domain.RemoveRecordRows(m_FSMartIndex, recIndex, i);

					VarList mVar = new VarList();
					mVar.AddString(saler);
					mVar.AddString("Mart_Sysinfo_020");
					mVar.AddString("MarkerMail_0009");
					mVar.AddInt(10);
					mVar.AddInt(num);
					mVar.AddInt(2);
					mVar.AddString(itemId);
					m_Domain.SendMsgToGameServer(m_From, 10, mVar);
					break;
				}
			}
		}

	}

	/*
	 * string 查看者, string 查看对象, int index
	 */
	void OnStockCheck(VarList msg)
	{
		// First half of selling into another player's purchase order. It checks that the order
		// still exists, wants this item and has room and funds for count items, then sends command
		// 148 to the seller with what OnStockSaleOK (message 40) needs. Nothing is changed here,
		// and each refusal ends the wait.
		String selfName = msg.StringValue(0);
		String stockName = msg.StringValue(1);
		int index = msg.IntValue(2);
		String itemid = msg.StringValue(3);
		int count = msg.IntValue(4);
		int capitalType = msg.IntValue(5); // 0 p0, 2=p2
		String recName = msg.StringValue(6);
		String itemUid = msg.StringValue(7);
		String itemProp = msg.StringValue(8);

		if (selfName.length() <= 0 || stockName.length() <= 0
				|| recName.length() <= 0)
		{
			EndWait(selfName);
			return;

		}

		else if (index < 0 || count <= 0)
		{
			EndWait(selfName);
			return;
		}

		if (capitalType != 0 && capitalType != 2)
		{
			EndWait(selfName);
			return;
		}

		// 在购买前检测提取列表个数
		int depotRecIndex = GetDepotRec(selfName);
		// Applies the same 15-row depot limit as buying, since a sale that fails later puts the
		// items into this seller's depot through StockSaleFail.
		if (depotRecIndex != -1)
		{
			int curRows = m_Domain
					.GetRecordRows(m_FDepotIndex, depotRecIndex);
			if (curRows >= 15)
			{
				m_Domain
						.ShowMsgBoxByPlayerName(selfName,
								MsgBoxDefine.MSGBOX_NORMAL, 1,
								"Mart_Sysinfo_040", null, null);
				EndWait(selfName);
				return;
			}
		}

		int recIndex = m_Domain.FindRecIndex(m_FSMartIndex, recName);
		if (recIndex == -1)
		{
			EndWait(selfName);
			return;
		}

		/*
		 * 0:string stockName, 1:int index, 2:string itemid, 3:int owncnt, 4:int
		 * maxcnt, 5:int p0, 6:int capital0, 7:int p2, 8:int capital2, 9:int
		 * endTime
		 */

		int row = -1;
		int rows = m_Domain.GetRecordRows(m_FSMartIndex, recIndex);
		for (int i = 0; i < rows; ++i)
		{
			if (m_Domain.QueryRecordString(m_FSMartIndex, recIndex, i, 0)
					.equals(stockName)
					&& m_Domain.QueryRecordInt(m_FSMartIndex, recIndex, i, 1) == index)
			{
				row = i;
				break;
			}
		}

		// Custom 74 carries (owner, index, remaining count or -1); -1 means the order is gone, the
		// same value OnStockSaleOK sends after an order fills.
		if (row == -1)
		{
			VarList delVars = new VarList();
			delVars.AddString(stockName);
			delVars.AddInt(index);
			delVars.AddInt(-1);
			m_Domain.CustomByPlayerName(selfName, 74, delVars);
			
			m_Domain.ShowMsgBoxByPlayerName(selfName,
					MsgBoxDefine.MSGBOX_NORMAL, 1, "Mart_Sysinfo_033", null,
					null);
			EndWait(selfName);
			return;

		}

		String id = m_Domain.QueryRecordString(m_FSMartIndex, recIndex, row, 2);
		if (!itemid.equals(id))
		{
			EndWait(selfName);
			return;
		}

		int owncnt = m_Domain
				.QueryRecordInt(m_FSMartIndex, recIndex, row, 3);
		int maxcnt = m_Domain
				.QueryRecordInt(m_FSMartIndex, recIndex, row, 4);

		// The room left is wanted minus received. Example: 10 wanted and 7 received leave 3, so an
		// offer of 4 is refused and the client is told 3 of 10.
		if (count > (maxcnt - owncnt))
		{
			VarList delVars = new VarList();
			delVars.AddString(stockName);
			delVars.AddInt(index);
			delVars.AddInt(maxcnt - owncnt);
			delVars.AddInt(maxcnt);
			m_Domain.CustomByPlayerName(selfName, 74, delVars);

			m_Domain.ShowMsgBoxByPlayerName(selfName,
					MsgBoxDefine.MSGBOX_NORMAL, 1, "Mart_Sysinfo_034", null,
					null);
			EndWait(selfName);
			return;
		}

		String stockRec = stockName + "StockRec";
		int stockRecIndex = m_Domain.FindRecIndex(m_FSMartIndex, stockRec);
		if (stockRecIndex == -1)
		{
			EndWait(selfName);
			return;
		}

		int rolerow = m_Domain.FindRecordInt(m_FSMartIndex, stockRecIndex, 0,
				index);
		if (rolerow == -1)
		{
			EndWait(selfName);
			return;
		}

		// [p0, capital0, p2, capital2]

		int p = 0;
		// Price and funds come from the public row: columns 5 and 6 for currency 0, columns 7 and
		// 8 for currency 2. The order must hold at least price times count; for example, price 50
		// and count 3 need 150.
		int needCap = 0;
		int totalCap = 0;

		if (capitalType == 0)
		{
			p = m_Domain.QueryRecordInt(m_FSMartIndex, recIndex, row, 5);
			totalCap = m_Domain.QueryRecordInt(m_FSMartIndex, recIndex, row, 6);
		}
		else if (capitalType == 2)
		{
			p = m_Domain.QueryRecordInt(m_FSMartIndex, recIndex, row, 7);
			totalCap = m_Domain.QueryRecordInt(m_FSMartIndex, recIndex, row, 8);
		}

		needCap = p * count;

		if (totalCap < needCap)
		{
			EndWait(selfName);
			return;
		}

		// 检测结束

			VarList sVars = new VarList();
			// OnStockSaleOK reads these values at indices 1 to 10, with the seller name at index 0
			// and an item name at 11.
			sVars.AddString(itemid);
			sVars.AddInt(count);
			sVars.AddInt(capitalType);
			sVars.AddInt(needCap);

			sVars.AddString(stockName);
			sVars.AddInt(index);
			sVars.AddInt(maxcnt);

			sVars.AddString(recName);
			sVars.AddString(itemUid);
			sVars.AddString(itemProp);
			m_Domain.CommandByPlayerName(selfName, 148, sVars);
	}

	/**
	 * Withdraws a purchase order from public view. It removes the public row matching owner, index
	 * and item id, marks the owner's StockRec row as ended by setting its end time (column 9) to
	 * -1, and sends command 168 with (1, index). Funds and received items stay in the StockRec
	 * row; OnMartStockDepot is what returns them.
	 */
	void OnStockOff(VarList msg)
	{
		String selfName = msg.StringValue(0);
		int index = msg.IntValue(1);
		String itemid = msg.StringValue(2);
		String domainRec = msg.StringValue(3);

		if (selfName.length() <= 0 || index < 0 || itemid.length() <= 0
				|| domainRec.length() <= 0)
		{
			EndWait(selfName);
			return;
		}

		int itemRec = m_Domain.FindRecIndex(m_FSMartIndex, domainRec);
		if (itemRec == -1)
		{
			EndWait(selfName);
			return;
		}

		String stockRec = selfName + "StockRec";
		int stockRecIndex = m_Domain.FindRecIndex(m_FSMartIndex, stockRec);
		if (stockRecIndex == -1)
		{
			EndWait(selfName);
			return;
		}

		/*
		 * 0 string stockName, 1 int index, 2 string itemid,
		 */
		int row = -1;
		int rows = m_Domain.GetRecordRows(m_FSMartIndex, itemRec);
		for (int i = 0; i < rows; ++i)
		{
			if (m_Domain.QueryRecordString(m_FSMartIndex, itemRec, i, 0)
					.equals(selfName)
					&& m_Domain.QueryRecordInt(m_FSMartIndex, itemRec, i, 1) == index
					&& m_Domain.QueryRecordString(m_FSMartIndex, itemRec, i, 2).equals(
							itemid))
			{
				row = i;
				break;
			}
		}

		if (row != -1)
		{
			m_Domain.RemoveRecordRows(m_FSMartIndex, itemRec, row);
		}

		int selfItemRow = m_Domain.FindRecordInt(m_FSMartIndex, stockRecIndex,
				0, index);
		if (selfItemRow == -1)
		{
			EndWait(selfName);
			return;
		}

		m_Domain.SetRecordInt(m_FSMartIndex, stockRecIndex, selfItemRow, 9, -1);

		VarList cVar = new VarList();
		cVar.AddInt(1);
		cVar.AddInt(index);
		m_Domain.CommandByPlayerName(selfName, 168, cVar);
		EndWait(selfName);
	}

	/*
	 * string 自己名 string 原提取序号 string 需要提取序号
	 */
	void OnDepotGet(VarList msg)
	{
		// First half of taking an item from the depot. It first drops a row the player names as
		// already taken (selfSerila), reporting it with 169 (2, serial). It then sends command 149
		// with the requested row's serial, item id, amount, uid and property. The requested row
		// itself stays until message 29 or OnMartPlayerLoad removes it.
		String selfName = msg.StringValue(0);
		String selfSerila = msg.StringValue(1);
		String reqSerila = msg.StringValue(2);
		if (selfName.length() <= 0 || reqSerila.length() <= 0)
		{
			EndWait(selfName);
			return;
		}

		int recIndex = GetDepotRec(selfName);
		if (recIndex == -1)
		{
			EndWait(selfName);
			return;
		}

		int selfRow = m_Domain.FindRecordString(m_FDepotIndex, recIndex, 0,
				selfSerila);
		if (selfRow != -1)
		{
			m_Domain.RemoveRecordRows(m_FDepotIndex, recIndex, selfRow);

			VarList cVar = new VarList();
			cVar.AddInt(2);
			cVar.AddString(selfSerila);
			m_Domain.CommandByPlayerName(selfName, 169, cVar);
		}

		int row = m_Domain
				.FindRecordString(m_FDepotIndex, recIndex, 0, reqSerila);
		if (row == -1)
		{
			EndWait(selfName);
			return;
		}
		String itemId = m_Domain.QueryRecordString(m_FDepotIndex, recIndex,
				row, 2);
		String itemUID = m_Domain.QueryRecordString(m_FDepotIndex, recIndex,
				row, 3);
		String itemProp = m_Domain.QueryRecordString(m_FDepotIndex, recIndex,
				row, 4);
		int amount = m_Domain
				.QueryRecordInt(m_FDepotIndex, recIndex, row, 5);
		if (itemId.length() <= 0 || amount <= 0)
		{
			EndWait(selfName);
			return;
		}

		VarList vars = new VarList();
		vars.AddString(reqSerila);
		vars.AddString(itemId);
		vars.AddInt(amount);
		vars.AddString(itemUID);
		vars.AddString(itemProp);
		m_Domain.CommandByPlayerName(selfName, 149, vars);
	}

	/*
	 * string 自己名 string 原提取序号 string 需要提取序号
	 */
	void OnDepotGetOK(VarList msg)
	{
		// Second half of taking an item from the depot. It removes the previously taken row if
		// given and the requested row, logging the latter with code 110, and reports each removal
		// as command 169 with (2, serial). Serials not present are skipped, so repeating the
		// message only ends the wait.
		String selfName = msg.StringValue(0);
		String selfSerila = msg.StringValue(1);
		String reqSerila = msg.StringValue(2);
		if (selfName.length() <= 0)
		{
			EndWait(selfName);
			return;
		}
		int recIndex = GetDepotRec(selfName);
		if (recIndex == -1)
		{
			EndWait(selfName);
			return;
		}

		int selfRow = m_Domain.FindRecordString(m_FDepotIndex, recIndex, 0,
				selfSerila);
		if (selfRow != -1)
		{
			m_Domain.RemoveRecordRows(m_FDepotIndex, recIndex, selfRow);

			VarList cVar = new VarList();
			cVar.AddInt(2);
			cVar.AddString(selfSerila);
			m_Domain.CommandByPlayerName(selfName, 169, cVar);
		}

		int reqRow = m_Domain
				.FindRecordString(m_FDepotIndex, recIndex, 0, reqSerila);
		if (reqRow != -1)
		{
			String itemUID = m_Domain.QueryRecordString(m_FDepotIndex,
					recIndex, reqRow, 3);
			String itemId = m_Domain.QueryRecordString(m_FDepotIndex, recIndex,
					reqRow, 2);
			int itemAmount = m_Domain.QueryRecordInt(m_FDepotIndex, recIndex,
					reqRow, 5);
			m_Domain.RemoveRecordRows(m_FDepotIndex, recIndex, reqRow);
			m_Domain.SavePlayerLog(selfName, 110, reqSerila, itemId,
					Integer.toString(itemAmount), itemUID, "", "pd");

			VarList cVar = new VarList();
			cVar.AddInt(2);
			cVar.AddString(reqSerila);
			m_Domain.CommandByPlayerName(selfName, 169, cVar);
		}

		EndWait(selfName);
	}

	/*
	 * string 回购者 string 回购数据 string 回购rec名 string 物品唯一ID
	 */
	void OnCheckRecycle(VarList msg)
	{
		// Does two things in one message. If valiStr holds a uid@endTime token from an earlier
		// command 155 and the seller's row for that uid still has that end time, the listing is
		// deleted from SaleRec, the public record and PropRec, and command 165 reports it. Then,
		// if a SaleRec row for the requested uid remains, it is offered again through command 155
		// with a fresh token.
		String selfName = msg.StringValue(0);
		String valiStr = msg.StringValue(1);
		String rec = msg.StringValue(2);
		String uid = msg.StringValue(3);

		if (selfName.length() <= 0 || rec.length() <= 0 || uid.length() <= 0)
		{
			return;
		}

		String selfRec = selfName + "SaleRec";

		int selfRecIndex = m_Domain.FindRecIndex(m_FMartIndex, selfRec);
		if (selfRecIndex == -1)
		{
			return;
		}

		// 如果验证字串有内容再判断是否从展示中删除
		if (valiStr.length() > 0)
		{
			String oldUid = "";
			int oldEnd = 0;
			String t[] = valiStr.split("@");
			// The token must split on @ into at least two parts; for example, "A1@5000" gives uid
			// A1 and end time 5000. With a single part, the uid stays empty and the end time stays
			// 0.
			if (t.length > 1)
			{
				oldUid = t[0];
				oldEnd = Integer.valueOf(t[1]);
			}

			int r = m_Domain.FindRecordString(m_FMartIndex, selfRecIndex, 1,
					oldUid);
			if (r != -1)
			{
				int endt = m_Domain.QueryRecordInt(m_FMartIndex, selfRecIndex,
						r, 5);
				// Matching end times ties the token to the current listing; OnMartRecycle sets the
				// end time to -1, so a token issued before that no longer matches.
				if (endt == oldEnd)
				{
					// 删除展示清除展示和公共记录
					m_Domain.RemoveRecordRows(m_FMartIndex, selfRecIndex, r);

					int recIndex = m_Domain.FindRecIndex(m_FMartIndex, rec);
					if (recIndex != -1)
					{
						int row = m_Domain.FindRecordString(m_FMartIndex,
								recIndex, 2, uid);
						if (row >= 0)
						{
							m_Domain
									.RemoveRecordRows(m_FMartIndex, recIndex, row);
						}
					}

					int propRow = m_Domain.FindRecordString(m_FMartIndex,
							m_PropRecIndex, 0, uid);
					if (propRow != -1)
					{
						m_Domain.RemoveRecordRows(m_FMartIndex, m_PropRecIndex,
								propRow);
					}

					// 发送命令到玩家
					VarList dVars = new VarList();
					dVars.AddString(uid);
					m_Domain.CommandByPlayerName(selfName, 165, dVars);
				}
			}
		}

		// When the confirmed uid equals the requested uid, that row was just removed, so this
		// lookup fails and the method returns.
		int row = m_Domain
				.FindRecordString(m_FMartIndex, selfRecIndex, 1, uid);
		if (row == -1)
		{
			return;
		}

		int num = m_Domain
				.QueryRecordInt(m_FMartIndex, selfRecIndex, row, 2);

		if (num <= 0)
		{
			return;
		}

		String prop = "";
		int propRow = m_Domain.FindRecordString(m_FMartIndex, m_PropRecIndex,
				0, uid);
		if (propRow != -1)
		{
			prop = m_Domain.QueryRecordString(m_FMartIndex, m_PropRecIndex,
					propRow, 1);
		}

		int endTime = m_Domain.QueryRecordInt(m_FMartIndex, selfRecIndex, row,
				5);

		// 发送命令到玩家，执行回购
		VarList bVars = new VarList();
		bVars.AddString(rec);
		bVars.AddString(uid);
		// This token is what a later call must send back as valiStr.
		bVars.AddString(uid + "@" + Integer.toString(endTime));
		bVars.AddString(prop);
		bVars.AddInt(num);
		m_Domain.CommandByPlayerName(selfName, 155, bVars);
	}

	/*
	 * string 收购者 int 收购索引 string 物品id string domainRec
	 */
	void OnStockOffRes(VarList msg)
	{
		// Deletes a purchase order outright, removing the public row (if still there) and the
		// owner's StockRec row; funds and items are not returned here. The public row is only
		// removed after the StockRec row is found, so an unknown index changes nothing.
		String selfName = msg.StringValue(0);
		int index = msg.IntValue(1);
		String itemid = msg.StringValue(2);
		String domainRec = msg.StringValue(3);

		if (selfName.length() <= 0 || index < 0 || itemid.length() <= 0
				|| domainRec.length() <= 0)
		{
			EndWait(selfName);
			return;
		}

		int itemRec = m_Domain.FindRecIndex(m_FSMartIndex, domainRec);
		if (itemRec == -1)
		{
			EndWait(selfName);
			return;
		}

		int row = -1;
		int rows = m_Domain.GetRecordRows(m_FSMartIndex, itemRec);
		for (int i = 0; i < rows; ++i)
		{
			if (m_Domain.QueryRecordString(m_FSMartIndex, itemRec, i, 0)
					.equals(selfName)
					&& m_Domain.QueryRecordInt(m_FSMartIndex, itemRec, i, 1) == index
					&& m_Domain.QueryRecordString(m_FSMartIndex, itemRec, i, 2).equals(
							itemid))
			{
				row = i;
				break;
			}
		}

		String stockRec = selfName + "StockRec";
		int stockRecIndex = m_Domain.FindRecIndex(m_FSMartIndex, stockRec);
		if (stockRecIndex == -1)
		{
			EndWait(selfName);
			return;
		}

		int selfItemRow = m_Domain.FindRecordInt(m_FSMartIndex, stockRecIndex,
				0, index);
		if (selfItemRow == -1)
		{
			EndWait(selfName);
			return;
		}

		if (row != -1)
		{
			m_Domain.RemoveRecordRows(m_FSMartIndex, itemRec, row);
		}

		m_Domain.RemoveRecordRows(m_FSMartIndex, stockRecIndex, selfItemRow);
		EndWait(selfName);
	}

	/*
	 * string 玩家名, 找到空闲索引后追加到msg末尾并转发给玩家
	 */
	void OnCheckNewStock(VarList msg)
	{
		// Finds the lowest order index from 0 to 19 not yet used in the player's StockRec,
		// creating the record on first use. The index is appended to the incoming message, which
		// is forwarded whole as command 166; for example, with 0, 1 and 3 in use it picks 2. With
		// all 20 in use it only ends the wait.
		String selfName = msg.StringValue(0);

		String stockRec = selfName + "StockRec";
		int stockRecIndex = m_Domain.FindRecIndex(m_FSMartIndex, stockRec);
		if (stockRecIndex == -1)
		{
			/*
			 * int,string,string,int,int,int,int,int,int,int
			 */
			int[] clos = new int[10];
			clos[0] = 1;
			clos[1] = 3;
			clos[2] = 3;
			clos[3] = 1;
			clos[4] = 1;
			clos[5] = 1;
			clos[6] = 1;
			clos[7] = 1;
			clos[8] = 1;
			clos[9] = 1;
			m_Domain
					.CreateRecord(m_FSMartIndex, stockRec, 20, true, false, clos);
			stockRecIndex = m_Domain.FindRecIndex(m_FSMartIndex, stockRec);
		}

		int index = -1;

		for (int i = 0; i < 20; ++i)
		{
			if (m_Domain.FindRecordInt(m_FSMartIndex, stockRecIndex, 0, i) == -1)
			{
				index = i;
				break;
			}
		}

		if (index == -1)
		{
			EndWait(selfName);
			return;
		}

		msg.AddInt(index);
		m_Domain.CommandByPlayerName(selfName, 166, msg);
	}

	/**
	 * Adds a row to the role's depot, creating the record on first use with the seven-column
	 * layout that OnMartPlayerLoad and OnDepotGet read, and announces it with command 167. It
	 * returns false for an empty name, a failed create or add, or a serial already in the depot;
	 * callers in this class ignore the result.
	 */
	boolean DepositItems(String roleName, int fromType, String itemId,
			String uid, String prop, int num)
	{
		if (roleName.length() <= 0)
		{
			return false;
		}

		String depotRec = roleName + "DepotRec";
		int depotRecIndex = m_Domain.FindRecIndex(m_FDepotIndex, depotRec);
		if (depotRecIndex == -1)
		{
			int[] clos = new int[7];
			clos[0] = 3;
			clos[1] = 1;
			clos[2] = 3;
			clos[3] = 3;
			clos[4] = 3;
			clos[5] = 1;
			clos[6] = 3;
			if (!m_Domain.CreateRecord(m_FDepotIndex, depotRec, 50, true,
					false, clos))
			{
				return false;
			}
			depotRecIndex = m_Domain.FindRecIndex(m_FDepotIndex, depotRec);
		}

		// The serial comes from GetDepotSerial as time_counter, and a serial already present
		// rejects the deposit.
		String serial = GetDepotSerial(roleName);
		if (m_Domain
				.FindRecordString(m_FDepotIndex, depotRecIndex, 0, serial) != -1)
		{
			return false;
		}

		// addProp holds the values LogicTool.GetAddProp returns, minus the first, joined by
		// commas; a list whose later elements are 5 and 7 gives "5,7". An empty property string
		// gives an empty addProp.
		String addProp = "";
		if (prop.length() > 0)
		{
			final VarList pVars = LogicTool.GetAddProp(prop);
			if (pVars.Size() > 0)
			{
				pVars.PopFirst();
			}

			for (int i = 0; i < pVars.Size(); ++i)
			{
				if (i != 0)
				{
					addProp += ",";
				}
				addProp += pVars.IntValue(i);
			}
		}

		VarList vars = new VarList();
		vars.AddString(serial);
		vars.AddInt(fromType);
		vars.AddString(itemId);
		vars.AddString(uid);
		vars.AddString(prop);
		vars.AddInt(num);
		vars.AddString(addProp);
		if (!m_Domain.AddRecordRows(m_FDepotIndex, depotRecIndex, -1, vars))
		{
			return false;
		}

		VarList cVars = new VarList();
		cVars.AddString(serial);
		cVars.AddInt(fromType);
		cVars.AddString(itemId);
		cVars.AddInt(num);
		cVars.AddString(addProp);
		m_Domain.CommandByPlayerName(roleName, 167, cVars);
		return true;
	}

	/**
	 * Looks up the depot record without creating it. It returns -1 when the role has never
	 * received a deposit, which callers treat as an empty depot or a refusal.
	 */
	int GetDepotRec(String roleName)
	{
		String depotRec = roleName + "DepotRec";
		return m_Domain.FindRecIndex(m_FDepotIndex, depotRec);
	}

	/**
	 * Credits positive amounts to a role's banked columns (column 1 for currency 0, column 2 for
	 * currency 2) and ignores non-positive amounts. A role seen for the first time gets a new
	 * ledger row and cache entry. It then sends command 153 with banked plus pending totals and
	 * logs the credit alongside the banked totals.
	 */
	void AddPlayerCapital(String roleName, int cap0, int cap2, String reason)
	{
		Integer roleIndex = -1;

		if (!m_RoleData.containsKey(roleName))
		{
			VarList vars = new VarList();
			vars.AddString(roleName);
			vars.AddInt(0);
			vars.AddInt(0);
			if (cap0 > 0)
			{
				vars.SetInt(1, cap0);
			}
			if (cap2 > 0)
			{
				vars.SetInt(2, cap2);
			}
			vars.AddInt(0);
			vars.AddInt(0);
			vars.AddString("");
			m_Domain.AddRecordRows(m_FMartIndex, m_RoleRecIndex, -1, vars);
			int rows = m_Domain.GetRecordRows(m_FMartIndex, m_RoleRecIndex);
			// The cached index is the row count minus one, i.e. the last row; for example, 5 rows
			// after the add caches 4.
			m_RoleData.put(roleName, rows - 1);

			roleIndex = rows - 1;
		}
		else
		{
			roleIndex = m_RoleData.get(roleName);

			if (cap0 > 0)
			{
				int curValue = m_Domain.QueryRecordInt(m_FMartIndex,
						m_RoleRecIndex, roleIndex, 1);
				m_Domain.SetRecordInt(m_FMartIndex, m_RoleRecIndex, roleIndex,
						1, curValue + cap0);
			}
			if (cap2 > 0)
			{
				int curValue = m_Domain.QueryRecordInt(m_FMartIndex,
						m_RoleRecIndex, roleIndex, 2);
				m_Domain.SetRecordInt(m_FMartIndex, m_RoleRecIndex, roleIndex,
						2, curValue + cap2);
			}
		}

		int curCap0 = m_Domain.QueryRecordInt(m_FMartIndex, m_RoleRecIndex,
				roleIndex, 1);
		int tmpCap0 = m_Domain.QueryRecordInt(m_FMartIndex, m_RoleRecIndex,
				roleIndex, 3);
		int curCap2 = m_Domain.QueryRecordInt(m_FMartIndex, m_RoleRecIndex,
				roleIndex, 2);
		int tmpCap2 = m_Domain.QueryRecordInt(m_FMartIndex, m_RoleRecIndex,
				roleIndex, 4);

		VarList vars = new VarList();
		vars.AddInt(curCap0 + tmpCap0);
		vars.AddInt(curCap2 + tmpCap2);
		m_Domain.CommandByPlayerName(roleName, 153, vars);
		m_Domain.SavePlayerLog(roleName, 2, "inc", Integer.toString(cap0),
				Integer.toString(cap2), Integer.toString(curCap0),
				Integer.toString(curCap2), reason);
	}

	/*
	 * string 自己名 string id int count int capitalType int 需要capital string 原目标名
	 * int 原目标索引 int 目标最大值 string 目标rec名 string 物品唯一id string 物品属性串
	 * string 物品名
	 */
	void OnStockSaleOK(VarList msg)
	{
		// Second half of selling into a purchase order. It repeats every OnStockCheck test on
		// fresh data, then records the items against the order, pays the seller from the order's
		// funds and informs both sides. Each refusal logs code 109 under the name OnStockNew and
		// ends the wait.
		String selfName = msg.StringValue(0);

		String itemid = msg.StringValue(1);
		int count = msg.IntValue(2);
		int capitalType = msg.IntValue(3); // 0 p0, 2=p2

		String stockName = msg.StringValue(5);
		int index = msg.IntValue(6);

		String recName = msg.StringValue(8);
		String itemUid = msg.StringValue(9);
		String itemProp = msg.StringValue(10);
		String itemName = msg.StringValue(11);

		if (selfName.length() <= 0 || stockName.length() <= 0
				|| recName.length() <= 0)
		{
			m_Domain
					.SavePlayerLog(selfName, 109, "OnStockNew", stockName, stockName, Integer.toString(count) , "", "");
			EndWait(selfName);
			return;

		}

		else if (index < 0 || count <= 0)
		{
			m_Domain
					.SavePlayerLog(selfName, 109, "OnStockNew", stockName, stockName, Integer.toString(count) , "", "");
			EndWait(selfName);
			return;
		}

		if (capitalType != 0 && capitalType != 2)
		{
			m_Domain
					.SavePlayerLog(selfName, 109, "OnStockNew", stockName, stockName, Integer.toString(count) , "", "");
			EndWait(selfName);
			return;
		}

		int recIndex = m_Domain.FindRecIndex(m_FSMartIndex, recName);
		if (recIndex == -1)
		{
			m_Domain
					.SavePlayerLog(selfName, 109, "OnStockNew", stockName, stockName, Integer.toString(count) , "", "");
			EndWait(selfName);
			return;
		}

		int row = -1;
		int rows = m_Domain.GetRecordRows(m_FSMartIndex, recIndex);
		for (int i = 0; i < rows; ++i)
		{
			if (m_Domain.QueryRecordString(m_FSMartIndex, recIndex, i, 0)
					.equals(stockName)
					&& m_Domain.QueryRecordInt(m_FSMartIndex, recIndex, i, 1) == index)
			{
				row = i;
				break;
			}
		}

		if (row == -1)
		{
			VarList delVars = new VarList();
			delVars.AddString(stockName);
			delVars.AddInt(index);
			delVars.AddInt(-1);
			m_Domain.CustomByPlayerName(selfName, 74, delVars);
			
			m_Domain.ShowMsgBoxByPlayerName(selfName,
					MsgBoxDefine.MSGBOX_NORMAL, 1, "Mart_Sysinfo_033", null,
					null);
			m_Domain
					.SavePlayerLog(selfName, 109, "OnStockNew", stockName, stockName, Integer.toString(count) , "", "");
			EndWait(selfName);
			return;

		}

		String id = m_Domain.QueryRecordString(m_FSMartIndex, recIndex, row, 2);
		if (!itemid.equals(id))
		{
			m_Domain
					.SavePlayerLog(selfName, 109, "OnStockNew", stockName, stockName, Integer.toString(count) , "", "");
			EndWait(selfName);
			return;
		}

		int owncnt = m_Domain
				.QueryRecordInt(m_FSMartIndex, recIndex, row, 3);
		int maxcnt = m_Domain.QueryRecordInt(m_FSMartIndex, recIndex, row, 4);

		// Only this refusal calls StockSaleFail, which deposits the offered count into the
		// seller's depot with source type 4 and mails the seller.
		if (count > (maxcnt - owncnt))
		{
			// 卖出失败，物品退回提取列表

			StockSaleFail(selfName, itemid, itemUid, itemProp, count);

			VarList delVars = new VarList();
			delVars.AddString(stockName);
			delVars.AddInt(index);
			delVars.AddInt(maxcnt - owncnt);
			delVars.AddInt(maxcnt);
			m_Domain.CustomByPlayerName(selfName, 74, delVars);

			m_Domain.ShowMsgBoxByPlayerName(selfName,
					MsgBoxDefine.MSGBOX_NORMAL, 1, "Mart_Sysinfo_034", null,
					null);
			m_Domain
					.SavePlayerLog(selfName, 109, "OnStockNew", stockName, stockName, Integer.toString(count) , "", "");
			EndWait(selfName);
			return;
		}

		String stockRec = stockName + "StockRec";
		int stockRecIndex = m_Domain.FindRecIndex(m_FSMartIndex, stockRec);
		if (stockRecIndex == -1)
		{
			m_Domain
					.SavePlayerLog(selfName, 109, "OnStockNew", stockName, stockName, Integer.toString(count) , "", "");
			EndWait(selfName);
			return;
		}

		int rolerow = m_Domain.FindRecordInt(m_FSMartIndex, stockRecIndex, 0,
				index);
		if (rolerow == -1)
		{
			m_Domain
					.SavePlayerLog(selfName, 109, "OnStockNew", stockName, stockName, Integer.toString(count) , "", "");
			EndWait(selfName);
			return;
		}

		int p = 0;
		int needCap = 0;
		int totalCap = 0;

		if (capitalType == 0)
		{
			p = m_Domain.QueryRecordInt(m_FSMartIndex, recIndex, row, 5);
			totalCap = m_Domain.QueryRecordInt(m_FSMartIndex, recIndex, row, 6);
		}
		else if (capitalType == 2)
		{
			p = m_Domain.QueryRecordInt(m_FSMartIndex, recIndex, row, 7);
			totalCap = m_Domain.QueryRecordInt(m_FSMartIndex, recIndex, row, 8);
		}

		needCap = p * count;

		if (totalCap < needCap)
		{
			m_Domain
					.SavePlayerLog(selfName, 109, "OnStockNew", stockName, stockName, Integer.toString(count) , "", "");
			EndWait(selfName);
			return;
		}

		// Example: funds 400, price 50 and count 3 give needCap 150 and remaining funds 250, and
		// the received count rises by 3.
		int remainCap = totalCap - needCap;

		// 最新裁决数量
		int newOwnCnt = owncnt + count;

		// save
		{
			// The same remaining funds and received count are written to the public row and to the
			// owner's StockRec row, keeping the two in step.
			if (capitalType == 0)
			{
				m_Domain.SetRecordInt(m_FSMartIndex, recIndex, row, 6,
						remainCap);
			}
			else if (capitalType == 2)
			{
				m_Domain.SetRecordInt(m_FSMartIndex, recIndex, row, 8,
						remainCap);
			}

			m_Domain.SetRecordInt(m_FSMartIndex, recIndex, row, 3, newOwnCnt);

			if (capitalType == 0)
			{
				m_Domain.SetRecordInt(m_FSMartIndex, stockRecIndex, rolerow, 6,
						remainCap);
			}
			else if (capitalType == 2)
			{
				m_Domain.SetRecordInt(m_FSMartIndex, stockRecIndex, rolerow, 8,
						remainCap);
			}

			m_Domain.SetRecordInt(m_FSMartIndex, stockRecIndex, rolerow, 3,
					newOwnCnt);

			// For an item with a uid, its property row is replaced and the uid is stored in the
			// order's column 2, where OnMartStockDepot later finds it. A later item with a uid
			// overwrites it.
			if (itemUid.length() > 0)
			{
				int propRow = m_Domain.FindRecordString(m_FMartIndex,
						m_PropRecIndex, 0, itemUid);
				if (propRow != -1)
				{
					m_Domain.RemoveRecordRows(m_FMartIndex, m_PropRecIndex,
							propRow);
				}

				VarList propVars = new VarList();
				propVars.AddString(itemUid);
				propVars.AddString(itemProp);

				m_Domain.AddRecordRows(m_FMartIndex, m_PropRecIndex, -1,
						propVars);

				m_Domain.SetRecordString(m_FSMartIndex, stockRecIndex, rolerow, 2,
						itemUid);
			}

			// The seller gets 90 percent of needCap, truncated, with a minimum of 1; for example,
			// 150 gives 135 and tax 15.
			int addCapital = (int) ((float) needCap * 0.9f);
			if (addCapital <= 0)
				addCapital = 1;
			int tax = needCap - addCapital;
			if (capitalType == 0)
			{
				AddPlayerCapital(selfName, addCapital, 0, "stock out");
			}
			else if (capitalType == 2)
			{
				AddPlayerCapital(selfName, 0, addCapital, "stock out");
			}

			VarList vars = new VarList();
			vars.AddString(itemName);
			vars.AddInt(count);
			vars.AddString("Common_Money" + capitalType);
			vars.AddInt(addCapital);
			m_Domain.ShowMsgBoxByPlayerName(selfName,
					MsgBoxDefine.MSGBOX_NORMAL, 1, "Mart_Sysinfo_038", vars,
					null);

			// 卖家
			VarList stockVars = new VarList();
			// The order owner gets command 160 with index, count just added, new received total,
			// currency type and remaining funds.
			stockVars.AddInt(index);
			stockVars.AddInt(count);
			stockVars.AddInt(newOwnCnt);
			stockVars.AddInt(capitalType);
			stockVars.AddInt(remainCap);
			m_Domain.CommandByPlayerName(stockName, 160, stockVars);

			// A full order loses its public row, the seller's client gets custom 74 with -1 and
			// the owner is mailed the wanted count. Otherwise custom 74 reports the new received
			// count and the wanted count. The StockRec row stays until OnMartStockDepot collects
			// it.
			if ((newOwnCnt > 0) && (newOwnCnt == maxcnt))
			{
				if (row != -1)
				{
					m_Domain.RemoveRecordRows(m_FSMartIndex, recIndex, row);
				}

				VarList delVars = new VarList();
				delVars.AddString(stockName);
				delVars.AddInt(index);
				delVars.AddInt(-1);
				m_Domain.CustomByPlayerName(selfName, 74, delVars);

				VarList mVar = new VarList();
				mVar.AddString(stockName);
				mVar.AddString("Mart_Sysinfo_020");
				mVar.AddString("MarkerMail_0008");
				mVar.AddInt(10);
				mVar.AddInt(maxcnt);
				mVar.AddInt(2);
				mVar.AddString(itemid);
				m_Domain.SendMsgToGameServer(m_From, 10, mVar);
			}
			else
			{
				VarList cdelVars = new VarList();
				cdelVars.AddString(stockName);
				cdelVars.AddInt(index);
				cdelVars.AddInt(newOwnCnt);
				cdelVars.AddInt(maxcnt);
				m_Domain.CustomByPlayerName(selfName, 74, cdelVars);
			}

			m_Domain.SavePlayerLog(selfName, 3, Integer.toString(1),
					Integer.toString(count), id, "", Integer
							.toString(capitalType), Integer.toString(tax));
		}
		EndWait(selfName);
		return;
	}

	// 卖出失败，数量返回，发送通知邮件
	void StockSaleFail(String roleName, String itemId, String UID, String prop,
			int amount)
	{
		// Deposits the items with source type 4 and mails the role the count and item id; the
		// DepositItems result is not checked.
		DepositItems(roleName, 4, itemId, UID, prop, amount);

		VarList mVar = new VarList();
		mVar.AddString(roleName);
		mVar.AddString("Mart_Sysinfo_020");
		mVar.AddString("MarkerMail_0010");
		mVar.AddInt(10);
		mVar.AddInt(amount);
		mVar.AddInt(2);
		mVar.AddString(itemId);
		m_Domain.SendMsgToGameServer(m_From, 10, mVar);
	}

	/**
	 * Builds a depot serial "time_counter" from the role's counter in DepotSerialRec. A known role
	 * has its counter incremented and stored; a new role gets a row starting at 1. Example:
	 * counter 4 at time 500000 gives "500000_5". If the cached row is out of range or the new row
	 * cannot be added, LogicTool.RandInt(99, 9999999) is used and nothing is stored.
	 */
	String GetDepotSerial(String roleName)
	{
		int nowTime = m_Domain.GetGameWorldNow();
		int ser = 1;
		if (m_DepotSerial.containsKey(roleName))
		{
			Integer row = m_DepotSerial.get(roleName);
			if (row != null
					&& row >= 0
					&& row < m_Domain.GetRecordRows(m_FDepotIndex,
							m_DepotRecIndex))
			{
				ser = m_Domain.QueryRecordInt(m_FDepotIndex, m_DepotRecIndex,
						row, 1);
				++ser;
				m_Domain.SetRecordInt(m_FDepotIndex, m_DepotRecIndex, row, 1,
						ser);
			}
			else
			{
				ser = LogicTool.RandInt(99, 9999999);
			}
		}
		else
		{
			VarList vars = new VarList();
			vars.AddString(roleName);
			vars.AddInt(1);
			if (m_Domain.AddRecordRows(m_FDepotIndex, m_DepotRecIndex, -1,
					vars))
			{
				int rows = m_Domain.GetRecordRows(m_FDepotIndex,
						m_DepotRecIndex);
				// The cache takes the index of the last row after the add.
				m_DepotSerial.put(roleName, rows - 1);
				ser = 1;
			}
			else
			{
				ser = LogicTool.RandInt(99, 9999999);
			}
		}

		return Integer.toString(nowTime) + "_" + Integer.toString(ser);
	}

	/**
	 * Uses the same counter logic as GetDepotSerial, but returns "counter_capital0_capital2",
	 * which gain settlement splits on underscores; for example, counter 6 with 120 and 0 gives
	 * "7_120_0". Both methods advance one counter per role, so depot and gain serials share one
	 * sequence.
	 */
	String GetGainSerial(String roleName, int capital0, int capital2)
	{
		int ser = 1;
		if (m_DepotSerial.containsKey(roleName))
		{
			Integer row = m_DepotSerial.get(roleName);
			if (row != null
					&& row >= 0
					&& row < m_Domain.GetRecordRows(m_FDepotIndex,
							m_DepotRecIndex))
			{
				ser = m_Domain.QueryRecordInt(m_FDepotIndex, m_DepotRecIndex,
						row, 1);
				++ser;
				m_Domain.SetRecordInt(m_FDepotIndex, m_DepotRecIndex, row, 1,
						ser);
			}
			else
			{
				ser = LogicTool.RandInt(99, 9999999);
			}
		}
		else
		{
			VarList vars = new VarList();
			vars.AddString(roleName);
			vars.AddInt(1);
			if (m_Domain.AddRecordRows(m_FDepotIndex, m_DepotRecIndex, -1,
					vars))
			{
				int rows = m_Domain.GetRecordRows(m_FDepotIndex,
						m_DepotRecIndex);
				m_DepotSerial.put(roleName, rows - 1);
				ser = 1;
			}
			else
			{
				ser = LogicTool.RandInt(99, 9999999);
			}
		}
		return Integer.toString(ser) + "_" + Integer.toString(capital0) + "_"
				+ Integer.toString(capital2);
	}
}
