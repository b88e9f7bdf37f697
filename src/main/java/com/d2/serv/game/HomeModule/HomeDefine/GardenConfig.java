/*
 * Keeps, for each index, a list of item ids and counts, in a static table shared by all instances.
 * AddNeedItem grows the table on demand and appends one entry. GetNeedItem and the two item
 * accessors read the table back.
 */
package com.d2.serv.game.HomeModule.HomeDefine;

import java.util.ArrayList;

//-----------------------------------------------------
//庄园等级消耗物品列表 
//-----------------------------------------------------
public class GardenConfig {
	
	public class NeedItem
	{
		String itemId;
		int count;
	};
	// 各等级所需物品
	static ArrayList<ArrayList<NeedItem>> m_NeedItem	=	new ArrayList<ArrayList<NeedItem>>();
	
	/**
	 * An index past the end first appends empty lists up to it. For example, on an empty table
	 * AddNeedItem(2, ...) creates lists 0, 1 and 2 and adds the item to list 2. A repeated itemId
	 * is appended as a new entry, not merged.
	 */
	public boolean AddNeedItem(int index, String itemId, int count)
	{
		int curCount	=	m_NeedItem.size();
		if (index >= curCount)
		{
			for (int i = curCount; i <= index; i++)
			{
				ArrayList<NeedItem> tList	=	new ArrayList<NeedItem>();
				m_NeedItem.add(tList);
			}
		}
		ArrayList<NeedItem> itemList	=	m_NeedItem.get(index);
		if (itemList	==	null)
		{
			return false;
		}
		NeedItem tItem	=	new NeedItem();
		tItem.itemId	=	itemId;
		tItem.count		=	count;
		itemList.add(tItem);
		return true;
	}
	
	public ArrayList<NeedItem> GetNeedItem(int index)
	{
		// Returns null for an index outside the table; otherwise it returns the stored list
		// itself, so changes the caller makes alter the shared table.
		if (index < 0 || index >= m_NeedItem.size())
		{
			return null;
		}
		return m_NeedItem.get(index);
	}
	
	public String GetItemId(NeedItem item)
	{
		return item.itemId;
	}
	
	public int GetItemCount(NeedItem item)
	{
		return item.count;
	}

}
