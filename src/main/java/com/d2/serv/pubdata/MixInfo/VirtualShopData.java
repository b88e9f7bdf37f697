/*
 * Tracks virtual shop purchases in the "virtualshop" domain field using two tables of an item id
 * string and a count int. BuyItemTopRec is a ranking sorted by count from high to low, and its
 * insert logic only adds new ids while it has fewer than 20 rows or by replacing the last row.
 * BuyItemCountRec holds running totals, only for item_type 1. Init finds or creates the field and
 * tables and caches their indices, then TestItemSaveCount prunes ids no longer listed in
 * virtualshop.ini. ProcessMessage handles type 1, whose message carries id, count and item_type.
 */
package com.d2.serv.pubdata.MixInfo;

import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.IDomain;

import java.util.ArrayList;

public class VirtualShopData {
	IDomain m_Domain;
	
	/**
	 * Column positions shared by both tables: the item id string, then the count int.
	 */
	private class RecClos
	{
		static final int SHOP_ITEM_ID		= 0;
		static final int SHOP_ITEM_COUNT	= 1;
	}
	
	/**
	 * The field and table indices stay -1 until Init resolves them.
	 */
	int m_VirtualShopIndex	= -1;
	int m_BuyItemCountRec	= -1;
	int m_BuyItemTopRec		= -1;
	
	/**
	 * If CreateField fails, Init returns early with every index left at -1 and without pruning.
	 */
	void Init(IDomain domain)
	{
		m_Domain = domain;
				
		if (m_Domain.FindField("virtualshop") == -1)
		{
			if (!m_Domain.CreateField("virtualshop"))
				return;
		}
		
		m_VirtualShopIndex = m_Domain.FindField("virtualshop");
		
		if (m_Domain.FindRecIndex(m_VirtualShopIndex, "BuyItemCountRec") == -1)
		{
			int[] clos = new int[2];
			clos[RecClos.SHOP_ITEM_ID]	= 3;	// string
			clos[RecClos.SHOP_ITEM_COUNT]	= 1;	// int
			m_Domain.CreateRecord(m_VirtualShopIndex, "BuyItemCountRec", 9999, true, true, clos);
		}
		m_BuyItemCountRec = m_Domain.FindRecIndex(m_VirtualShopIndex, "BuyItemCountRec");
		
		if (m_Domain.FindRecIndex(m_VirtualShopIndex, "BuyItemTopRec") == -1)
		{
			int[] clos = new int[2];
			clos[RecClos.SHOP_ITEM_ID]	= 3;	// string
			clos[RecClos.SHOP_ITEM_COUNT]	= 1;	// int
			m_Domain.CreateRecord(m_VirtualShopIndex, "BuyItemTopRec", 9999, true, true, clos);
		}
		m_BuyItemTopRec= m_Domain.FindRecIndex(m_VirtualShopIndex, "BuyItemTopRec");
		// Pruning runs only after both table indices are resolved, because it reads both tables.
		TestItemSaveCount();

	}
	
	
	/**
	 * The ranking update below runs for every item_type; only the totals step further down is
	 * limited to item_type 1.
	 */
	void ProcessMessage(int type, String from, VarList msg)
	{
		switch(type)
		{
		case 1:
		{
			String id = msg.StringValue(0);
			int count = msg.IntValue(1);
			int item_type = msg.IntValue(2);
			
			// 已在排行中
			int top_i = m_Domain.FindRecordString(m_VirtualShopIndex, m_BuyItemTopRec,
					RecClos.SHOP_ITEM_ID, id);
			// An id that is already ranked is removed and reinserted with the summed count, so the
			// row count stays the same.
			if (top_i != -1)
			{
				int top_new_count = m_Domain.QueryRecordInt(m_VirtualShopIndex, m_BuyItemTopRec,
						top_i, RecClos.SHOP_ITEM_COUNT) + count;
				
				m_Domain.RemoveRecordRows(m_VirtualShopIndex, m_BuyItemTopRec, top_i);
				
				int rows = m_Domain.GetRecordRows(m_VirtualShopIndex, m_BuyItemTopRec);
				boolean flag = false;
				// Scans up from the bottom for the first row with a strictly larger count and
				// inserts just below it. For example, counts 50,30,30,10 with a new 30 stop at 50
				// and insert at position 1, above the equal rows.
				for (int i = rows - 1; i >= 0; i--)
				{
					if (m_Domain.QueryRecordInt(m_VirtualShopIndex, m_BuyItemTopRec,
							i, RecClos.SHOP_ITEM_COUNT) > top_new_count)
					{
						//找到比这个大的
						VarList var = new VarList();
						var.AddString(id);
						var.AddInt(top_new_count);
						m_Domain.AddRecordRows(m_VirtualShopIndex, m_BuyItemTopRec, i+1, var);
						flag = true;
						
						break;
					} 
				}
				if (!flag)
				{
					// 没找到比这个大的，放在最前
					VarList var = new VarList();
					var.AddString(id);
					var.AddInt(top_new_count);
					m_Domain.AddRecordRows(m_VirtualShopIndex, m_BuyItemTopRec, 0, var);
				}
				
			}
			// 不在排行中
			else
			{
				int rows = m_Domain.GetRecordRows(m_VirtualShopIndex, m_BuyItemTopRec);
				// While the ranking has fewer than 20 rows, a new id always enters it.
				if (rows < 20)
				{
					boolean flag = false;
					for (int i = rows - 1; i >= 0; i--)
					{
						if (m_Domain.QueryRecordInt(m_VirtualShopIndex, m_BuyItemTopRec,
								i, RecClos.SHOP_ITEM_COUNT) > count)
						{
							//找到比这个大的
							VarList var = new VarList();
							var.AddString(id);
							var.AddInt(count);
							m_Domain.AddRecordRows(m_VirtualShopIndex, m_BuyItemTopRec, i+1, var);
							flag = true;
							
							break;
						} 
					}
					if (!flag)
					{
						// 没找到比这个大的，放在最前
						VarList var = new VarList();
						var.AddString(id);
						var.AddInt(count);
						m_Domain.AddRecordRows(m_VirtualShopIndex, m_BuyItemTopRec, 0, var);
					}
				}
				// 20个了 没加
				else if (m_Domain.QueryRecordInt(m_VirtualShopIndex, m_BuyItemTopRec, 
						rows-1, RecClos.SHOP_ITEM_COUNT) < count)
				{
					// At 20 rows a new id enters only if its count is strictly greater than the
					// last row's. The last row is removed first, so the scan starts at rows-2, the
					// new last index.
					m_Domain.RemoveRecordRows(m_VirtualShopIndex, m_BuyItemTopRec, rows - 1);
					boolean flag = false;
					for (int i = rows - 2; i >= 0; i--)
					{
						if (m_Domain.QueryRecordInt(m_VirtualShopIndex, m_BuyItemTopRec,
								i, RecClos.SHOP_ITEM_COUNT) > count)
						{
							VarList var = new VarList();
							var.AddString(id);
							var.AddInt(count);
							m_Domain.AddRecordRows(m_VirtualShopIndex, m_BuyItemTopRec, i+1, var);
							flag = true;
							break;
						}
					}
					if (!flag)
					{
						VarList var = new VarList();
						var.AddString(id);
						var.AddInt(count);
						m_Domain.AddRecordRows(m_VirtualShopIndex, m_BuyItemTopRec, 0, var);
					}
				}
				// 只有 item_type 为 1 的才存销量
				
			}
			if (item_type != 1)
				return;
			
			int row = m_Domain.FindRecordString(m_VirtualShopIndex, m_BuyItemCountRec, 
					RecClos.SHOP_ITEM_ID, id);
			// Totals add onto an existing row, so 12 stored plus 3 gives 15; a new id is appended
			// instead.
			if (row == -1)
			{
				VarList rows = new VarList();
				rows.AddString(id);
				rows.AddInt(count);
				m_Domain.AddRecordRows(m_VirtualShopIndex, m_BuyItemCountRec, -1, rows);
			}
			else
			{
				int newcount = 
					m_Domain.QueryRecordInt(m_VirtualShopIndex, m_BuyItemCountRec, 
							row, RecClos.SHOP_ITEM_COUNT) + count;
				m_Domain.SetRecordInt(m_VirtualShopIndex, m_BuyItemCountRec, row, 
						RecClos.SHOP_ITEM_COUNT, newcount);
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Removes rows from both tables whose id is not a section name in
	 * Resource/commerce/virtualshop.ini under the work path. If the file fails to load, nothing is
	 * removed.
	 */
	void TestItemSaveCount()
	{
		ArrayList<String> nowitemlist = new ArrayList<String>();
		
		String workpath = m_Domain.GetWorkPath();
		String virtualpath = workpath + "/Resource/commerce/virtualshop.ini";
		
		Ini virtualshopini = new Ini(virtualpath);

		if (!virtualshopini.LoadIniFile()) 
		{
			m_Domain.Trace("vartualshop.ini load err!");
			return;
		}
		
		int sectioncount = virtualshopini.GetSectionCount();
		for (int i = 0; i < sectioncount; i++)
		{
			String id = virtualshopini.GetSectionName(i);
			nowitemlist.add(id);
		}
		
		int rows = m_Domain.GetRecordRows(m_VirtualShopIndex, m_BuyItemCountRec);
		// Walks from the last row down so that a removal does not shift rows still to be visited.
		for (int i = rows - 1; i >= 0; i--)
		{
			String id = m_Domain.QueryRecordString(m_VirtualShopIndex, m_BuyItemCountRec, i, 
					RecClos.SHOP_ITEM_ID);
			if (!nowitemlist.contains(id))
			{
				m_Domain.RemoveRecordRows(m_VirtualShopIndex, m_BuyItemCountRec, i);
			}
		}
		
		rows = m_Domain.GetRecordRows(m_VirtualShopIndex, m_BuyItemTopRec);
		for (int i = rows - 1; i >= 0; i--)
		{
			String id = m_Domain.QueryRecordString(m_VirtualShopIndex, m_BuyItemTopRec, i, 
					RecClos.SHOP_ITEM_ID);
			if (!nowitemlist.contains(id))
			{
				m_Domain.RemoveRecordRows(m_VirtualShopIndex, m_BuyItemTopRec, i);
			}
		}
	}
}
