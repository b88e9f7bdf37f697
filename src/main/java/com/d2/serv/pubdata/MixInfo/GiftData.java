/*
 * Keeps gift rows in the domain's "gift" field: one record per character name or account, named by
 * adding "_name_gift" or "_account_gift", plus one shared AllGiftRecord for server-wide gifts that
 * also carries a gift number. Init must run first, because it resolves the field and AllGiftRecord
 * indexes that every handler uses, and it prunes expired server-wide rows. ProcessMessage sends
 * events 51 to 54 to lookup, claim, add and add-all. Adding creates a name or account record on
 * demand, and claiming removes the record once its last row is gone.
 */
package com.d2.serv.pubdata.MixInfo;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.IDomain;

// Stores per-player, per-account and server-wide gift records
public class GiftData 
{
	/**
	 * Column positions within a per-player gift row; AllGiftRecord rows hold the same values
	 * shifted right by one, because column 1 there is the gift number.
	 */
	private class RecClos
	{
		static final int GIFT_ID = 0;
		static final int GIFT_BEGINTIME = 1;
		static final int GIFT_ENDTIME = 2;
	}
	
	IDomain m_Domain;
	/**
	 * Both indexes stay -1 if CreateField fails, since Init returns before looking them up.
	 */
	int m_GiftIndex = -1;
	int m_AllGiftRecord = -1;

	/**
	 * Column type codes passed to CreateRecord, one per column, filled in by Init before any
	 * record is created.
	 */
	int[] GiftClos = new int[3];
	int[] AllGiftClos = new int[4];

	void Init(IDomain domain)
	{
		// column types: 3 = string, 1 = int
		GiftClos[RecClos.GIFT_ID] = 3;
		GiftClos[RecClos.GIFT_BEGINTIME] = 1;
		GiftClos[RecClos.GIFT_ENDTIME] = 1;
		
		// the all-gift record has an extra gift number column after the id
		AllGiftClos[RecClos.GIFT_ID] = 3;
		AllGiftClos[RecClos.GIFT_ID+1] = 3;
		AllGiftClos[RecClos.GIFT_BEGINTIME+1] = 1;
		AllGiftClos[RecClos.GIFT_ENDTIME+1] = 1;
		
		m_Domain = domain;
		if (m_Domain.FindField("gift") == -1)
		{
			if (m_Domain.CreateField("gift") == false)
			{
				return;
			}
		}
		m_GiftIndex = m_Domain.FindField("gift");
		if(m_Domain.FindRecIndex(m_GiftIndex, "AllGiftRecord") == -1)
		{
			m_Domain.CreateRecord(m_GiftIndex, "AllGiftRecord", 9999, true, true, AllGiftClos);
		}
		m_AllGiftRecord = m_Domain.FindRecIndex(m_GiftIndex, "AllGiftRecord");
		
		// drop expired server-wide gifts
		int now = m_Domain.GetGameWorldNow();
		
		int rows = m_Domain.GetRecordRows(m_GiftIndex, m_AllGiftRecord);
		// Walks from the last row down so removing row i does not shift rows that are still to be
		// checked.
		for(int i=rows-1; i >= 0; i--)
		{
			// In AllGiftRecord the begin time is column 2 and the end time column 3, hence
			// GIFT_ENDTIME and GIFT_ENDTIME+1; only the end time decides removal, e.g. a row
			// ending at 1000 is dropped once now is 1000 or later.
			int begintime = m_Domain.QueryRecordInt(m_GiftIndex, m_AllGiftRecord, i, RecClos.GIFT_ENDTIME);
			int endtime = m_Domain.QueryRecordInt(m_GiftIndex, m_AllGiftRecord, i, RecClos.GIFT_ENDTIME+1);
			if(now >= endtime)
			{
				m_Domain.RemoveRecordRows(m_GiftIndex, m_AllGiftRecord, i);
			}
		}
	}

	void ProcessMessage(int event, String player, VarList msg)
	{
		// Events other than 51 to 54 are ignored.
		switch(event)
		{
		case 51: LookMyGift(msg); break;
		case 52: ClearMyGift(msg); break;
		case 53: AddGift(msg); break;
		case 54: AddAllGift(msg); break;
		}
	}

	// Sends the player's name and account gifts back to the player
	void LookMyGift(VarList msg)
	{
		String player_name = msg.StringValue(0);
		String player_account = msg.StringValue(1);
		
		VarList send = new VarList();
		
		// gifts bound to the character name
		String recname = player_name + "_name_gift";
		int recindex = m_Domain.FindRecIndex(m_GiftIndex, recname);
		if(recindex != -1)
		{
			int rows = m_Domain.GetRecordRows(m_GiftIndex, recindex);
			if(rows > 0)
			{
				// The reply starts with the number of name gifts, followed by one id, begin, end
				// triple per gift.
				send.AddInt(rows);
				for(int i=0; i < rows; i++)
				{
					send.AddString(m_Domain.QueryRecordString(m_GiftIndex, recindex, i, RecClos.GIFT_ID));
					send.AddInt(m_Domain.QueryRecordInt(m_GiftIndex, recindex, i, RecClos.GIFT_BEGINTIME));
					send.AddInt(m_Domain.QueryRecordInt(m_GiftIndex, recindex, i, RecClos.GIFT_ENDTIME));
				}
			}
		}
		// With no name gifts the count slot is filled with 0, so the first value is always a
		// count.
		if(send.Size() <= 0) send.AddInt(0);
		// gifts bound to the account
		recname = player_account + "_account_gift";
		recindex = m_Domain.FindRecIndex(m_GiftIndex, recname);
		if(recindex != -1)
		{
			int rows = m_Domain.GetRecordRows(m_GiftIndex, recindex);
			if(rows > 0)
			{
				// Account gifts are appended as triples with no count of their own; e.g. 2 name
				// gifts and 1 account gift give [2, then 9 values], size 10.
				for(int i=0; i < rows; i++)
				{
					send.AddString(m_Domain.QueryRecordString(m_GiftIndex, recindex, i, RecClos.GIFT_ID));
					send.AddInt(m_Domain.QueryRecordInt(m_GiftIndex, recindex, i, RecClos.GIFT_BEGINTIME));
					send.AddInt(m_Domain.QueryRecordInt(m_GiftIndex, recindex, i, RecClos.GIFT_ENDTIME));
				}
			}
		}
		// Size 1 means only the leading 0 is present, so nothing is sent; any gift makes the size
		// at least 4.
		if(send.Size() > 1) 
			m_Domain.CommandByPlayerName(player_name, 220, send);
	}

	// Removes a claimed gift; the record is dropped once it is empty
	void ClearMyGift(VarList msg)
	{
		int type = msg.IntValue(0);
		String name = msg.StringValue(1);
		String account = msg.StringValue(2);
		String recname;
		// type 0 selects the name record and any other value the account record; msg index 3 holds
		// the gift id.
		if(type == 0)
			recname = name + "_name_gift";
		else
			recname = account + "_account_gift";
		
		int recindex = m_Domain.FindRecIndex(m_GiftIndex, recname);
		if(recindex == -1) return;
		String giftid = msg.StringValue(3);
		// Only the first row with a matching id is removed, so duplicate ids need one call each.
		int row = m_Domain.FindRecordString(m_GiftIndex, recindex, RecClos.GIFT_ID, giftid);
		if(row == -1) return;
		m_Domain.RemoveRecordRows(m_GiftIndex, recindex, row);
		// Dropping the empty record means a later AddGift recreates it from GiftClos.
		if(m_Domain.GetRecordRows(m_GiftIndex, recindex) <= 0)
			m_Domain.RemoveRecord(m_GiftIndex, recindex);
	}

	// Adds a gift for a character name (type 0) or an account
	void AddGift(VarList msg)
	{
		int type = msg.IntValue(0);
		String player_info = msg.StringValue(1);
		String giftid = msg.StringValue(2);
		int begintime = msg.IntValue(3);
		int endtime = msg.IntValue(4);
		String recname;
		if(type == 0)
			recname = player_info + "_name_gift";
		else
			recname = player_info + "_account_gift";
		
		int recindex = m_Domain.FindRecIndex(m_GiftIndex, recname);
		if(recindex == -1)
		{
			m_Domain.CreateRecord(m_GiftIndex, recname, 999, true, false, GiftClos);
			// Looked up again after creation to get the new record's index.
			recindex = m_Domain.FindRecIndex(m_GiftIndex, recname);
		}
		VarList var = new VarList();
		var.AddString(giftid);
		var.AddInt(begintime);
		var.AddInt(endtime);
		m_Domain.AddRecordRows(m_GiftIndex, recindex, -1, var);
		StringBuilder sb = new StringBuilder();
		if(type == 0)	sb.append("[GiftServer][Method:AddGift()] name=");
		else	sb.append("[GiftServer][Method:AddGift()] account=");
		sb.append(player_info);sb.append(", GiftID="); sb.append(giftid);
		sb.append(", begintime="); sb.append(String.valueOf(begintime));
		sb.append(", endtime="); sb.append(String.valueOf(endtime));
		m_Domain.Trace(sb.toString());
		// tell the player a new gift is waiting
		if(type == 0)	
			m_Domain.CommandByPlayerName(player_info, 222, null);
		else	
			m_Domain.CommandByPlayerAccount(player_info, 222, null);
	}

	// Adds a server-wide gift unless it has expired or its number is already present
	void AddAllGift(VarList msg)
	{
		String giftid = msg.StringValue(0);
		String giftno = msg.StringValue(1);
		int begintime = msg.IntValue(2);
		int endtime = msg.IntValue(3);
		
		int now = m_Domain.GetGameWorldNow();
		// Gifts already past their end time are not stored, matching the pruning done in Init.
		if(now >= endtime) return;
		
		// Column 1 is the gift number, so a repeated number is rejected even if the gift id
		// differs.
		int id_row = m_Domain.FindRecordString(m_GiftIndex, m_AllGiftRecord, 1, giftno);
		if(id_row != -1) return;
		// msg itself becomes the row: id, number, begin and end line up with the AllGiftClos
		// columns.
		m_Domain.AddRecordRows(m_GiftIndex, m_AllGiftRecord, -1, msg);
		
		StringBuilder sb = new StringBuilder();
		sb.append("[GiftServer][Method:AddAllGift()] ");
		sb.append("GiftID="); sb.append(giftid);
		sb.append(", GiftNO="); sb.append(giftno);
		sb.append(", begintime="); sb.append(String.valueOf(begintime));
		sb.append(", endtime="); sb.append(String.valueOf(endtime));
		m_Domain.Trace(sb.toString());
	}
}
