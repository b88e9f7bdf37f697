/*
 * Keeps item-related shared data in the domain field "iteminfo": a table of item properties keyed
 * by uid, a mystic item count table that resets daily with a property holding the last reset day,
 * and a broadcast history with a companion table of item properties. Init must run first, because
 * it finds or creates every field, table and property and caches their indices in the m_ fields
 * that all other methods use. ProcessMessage routes type 151 to SaveItemProp, which either stores
 * a property row or, for op ids 22 and 23, hands the whole message to AddPRBroadCast. Type 153
 * goes to OnRefMysticItem. GetPRBroadCast sends the stored broadcast history to one named player.
 */
package com.d2.serv.pubdata.MixInfo;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.pubdata.Domain.IDomain;

public class SaveItemInfo {
	
	/**
	 * Set by Init, and every other method reads and writes through it, so Init must be called
	 * before any message is processed.
	 */
	IDomain m_Domain;
	
	public static final String FIELD_INFO = "iteminfo";

	/**
	 * Index of the iteminfo field, which stays -1 until Init resolves it; every table and property
	 * lookup below is scoped by it.
	 */
	int m_FItemInfoIndex 	= -1;
	
	/**
	 * Index of the ShowItemRec table, with an item uid string column and a property string column,
	 * used by SaveItemProp.
	 */
	int m_ShowRecIndex 		= -1;
	
	/**
	 * Column positions of PRBroadCastRec; PULLROCKER_BROAD_MAX is the column count and sizes the
	 * type array in InitPRBroadCastRec.
	 */
	private class PRBroadCastCols
	{
		public static final int PULLROCKER_BROAD_TYPE 			= 0;		//全服广播类型
		public static final int PULLROCKER_BROAD_NAME 			= 1;		//玩家名字
		public static final int PULLROCKER_BROAD_TIME 			= 2;		//广播时间
		public static final int PULLROCKER_BROAD_REWARDID 		= 3;		//广播rewardid
		public static final int PULLROCKER_BROAD_ITEMCONFIG 	= 4;		//物品Config
		public static final int PULLROCKER_BROAD_ITEMUID 		= 5;		//物品Uid
		public static final int PULLROCKER_BROAD_PROPCOUNT 		= 6;		//物品鉴定出来属性总数
		public static final int PULLROCKER_BROAD_PROPID1 		= 7;		//物品属性ID列表1
		public static final int PULLROCKER_BROAD_PROPID2 		= 8;		//物品属性ID列表2
		public static final int PULLROCKER_BROAD_PROPID3 		= 9;		//物品属性ID列表3
		public static final int PULLROCKER_BROAD_PROPID4 		= 10;		//物品属性ID列表4
		public static final int PULLROCKER_BROAD_MAX 			= 11;		//最大
	}
	
	/**
	 * Column positions of PRShowItemInfoRec, whose rows are saved alongside a broadcast and
	 * removed when that broadcast is trimmed.
	 */
	private class PRShowItemInfoCols 	//显示装备属性信息
	{
		public static final int PRSHOWITEMINFO_UID				= 0;
		public static final int PRSHOWITEMINFO_PROP				= 1;
		public static final int PRSHOWITEMINFO_MAX				= 2; 
	}

	public static String PRBRROADCASTREC = "PRBroadCastRec";
	int m_PRBroadCastRecIndex = -1;
	
	public static String PRSHOWITEMINFOREC = "PRShowItemInfoRec";
	int m_PRShowItemInfoRecIndex = -1;
	
	/**
	 * Cap on broadcast history rows, enforced in AddPRBroadCast before each append.
	 */
	public static final int m_BroadCostMaxRow = 30;					//广播最大行
	
	/**
	 * Holds the index of the MysticRefTime property, not a time itself; the property stores the
	 * day value last used to reset MysticItemRec.
	 */
	int m_MysticRefTime			= -1;
	int m_MysticRecIndex		= -1;
	
	/**
	 * If the table already exists it is reused, so the layout it was created with is kept even if
	 * the column list below changes. Otherwise the table is created and its index cached. Returns
	 * false only when creation fails.
	 */
	boolean InitPRBroadCastRec()
	{
		int recIndex = m_Domain.FindRecIndex(m_FItemInfoIndex, PRBRROADCASTREC);
		if (recIndex > -1)
		{
			m_PRBroadCastRecIndex = recIndex;
			return true;
		}
		// 列类型: 1 = int, 3 = string
		int[] prbroadcastrecordcols = new int[PRBroadCastCols.PULLROCKER_BROAD_MAX];
		prbroadcastrecordcols[PRBroadCastCols.PULLROCKER_BROAD_TYPE] 		= 1;
		prbroadcastrecordcols[PRBroadCastCols.PULLROCKER_BROAD_NAME] 		= 3;
		prbroadcastrecordcols[PRBroadCastCols.PULLROCKER_BROAD_TIME] 		= 1;
		prbroadcastrecordcols[PRBroadCastCols.PULLROCKER_BROAD_REWARDID] 	= 1;
		prbroadcastrecordcols[PRBroadCastCols.PULLROCKER_BROAD_ITEMCONFIG] 	= 3;
		prbroadcastrecordcols[PRBroadCastCols.PULLROCKER_BROAD_ITEMUID] 	= 3;
		prbroadcastrecordcols[PRBroadCastCols.PULLROCKER_BROAD_PROPCOUNT]	= 1;
		prbroadcastrecordcols[PRBroadCastCols.PULLROCKER_BROAD_PROPID1]		= 1;
		prbroadcastrecordcols[PRBroadCastCols.PULLROCKER_BROAD_PROPID2]		= 1;
		prbroadcastrecordcols[PRBroadCastCols.PULLROCKER_BROAD_PROPID3]		= 1;
		prbroadcastrecordcols[PRBroadCastCols.PULLROCKER_BROAD_PROPID4]		= 1;
		
		if (!m_Domain.CreateRecord(m_FItemInfoIndex, PRBRROADCASTREC, 
				64, true, true, prbroadcastrecordcols))
			return false;
		m_PRBroadCastRecIndex = m_Domain.FindRecIndex(m_FItemInfoIndex, PRBRROADCASTREC);	
		
		return true;
		
	}
	
	/**
	 * Uses the same find-or-create steps as InitPRBroadCastRec, for a table of two string columns
	 * keyed by item uid.
	 */
	boolean InitPRShowItemInfoRec()
	{
		int recIndex = m_Domain.FindRecIndex(m_FItemInfoIndex, PRSHOWITEMINFOREC);
		if (recIndex > -1)
		{
			m_PRShowItemInfoRecIndex = recIndex;
			return true;
		}
		
		int[]PRShowItemInfocols = new int[PRShowItemInfoCols.PRSHOWITEMINFO_MAX];
		PRShowItemInfocols[PRShowItemInfoCols.PRSHOWITEMINFO_UID] 	= 3;
		PRShowItemInfocols[PRShowItemInfoCols.PRSHOWITEMINFO_PROP] 	= 3;
		
		if (!m_Domain.CreateRecord(m_FItemInfoIndex, PRSHOWITEMINFOREC, 
				64, true, true, PRShowItemInfocols))
			return false;
		m_PRShowItemInfoRecIndex = m_Domain.FindRecIndex(m_FItemInfoIndex, PRSHOWITEMINFOREC);	
		
		return true;
		
	}
	
	/**
	 * Each storage piece is found or created in turn; a failure is only traced and leaves that
	 * index at -1, and Init carries on.
	 */
	void Init(IDomain domain)
	{
		m_Domain = domain;
				
		if (domain.FindField(FIELD_INFO) == -1)
		{
			domain.CreateField(FIELD_INFO);
		}
		
		// The field is looked up again after creation, because the result of CreateField is not
		// used here.
		m_FItemInfoIndex = domain.FindField(FIELD_INFO);
		
		m_ShowRecIndex = m_Domain.FindRecIndex(m_FItemInfoIndex, "ShowItemRec");
		
		if (m_ShowRecIndex == -1)
		{
			int[] recclos = new int[2];
			
			recclos[0] 	= 3;	// 物品uid
			recclos[1] 	= 3;	// 物品属性
			
			m_Domain.CreateRecord(m_FItemInfoIndex, "ShowItemRec", 200, false, true, recclos);
			m_ShowRecIndex = m_Domain.FindRecIndex(m_FItemInfoIndex, "ShowItemRec");
			
			if (m_ShowRecIndex == -1)
			{
				m_Domain.Trace("err: iteminfo ShowItemRec create fail!!!");
			}
		}
		
		m_MysticRecIndex = m_Domain.FindRecIndex(m_FItemInfoIndex, "MysticItemRec");
		if (m_MysticRecIndex == -1)
		{
			int[] recclos = new int[2];
			recclos[0]	= 3;	// 物品id
			recclos[1]	= 1;	// 数量
			
			m_Domain.CreateRecord(m_FItemInfoIndex, "MysticItemRec", 1000, true, true, recclos);
			m_MysticRecIndex = m_Domain.FindRecIndex(m_FItemInfoIndex, "MysticItemRec");
			
			if (m_MysticRecIndex == -1)
			{
				m_Domain.Trace("err: iteminfo MysticItemRec create fail!!!");
			}
		}
		
		// Creates the refresh-day property on first run; OnRefMysticItem compares it with the
		// current day.
		m_MysticRefTime = m_Domain.FindPropertyIndex(m_FItemInfoIndex, "MysticRefTime");
		if (m_MysticRefTime == -1)
		{
			m_Domain.CreateProperty(m_FItemInfoIndex, "MysticRefTime", 
					1, true, false);
			m_MysticRefTime = m_Domain.FindPropertyIndex(m_FItemInfoIndex, "MysticRefTime");
		}
		
		if (!InitPRBroadCastRec())
		{
			m_Domain.Trace("InitPRBroadCastRec fail");
		}
		
		if (!InitPRShowItemInfoRec())
		{
			m_Domain.Trace("InitPRShowItemInfoRec fail");
		}			
	}
	
	/**
	 * A message without exactly 13 entries is dropped. Entry 5 is never read, and entry 6 decides
	 * whether the property string is also saved.
	 */
	void AddPRBroadCast(VarList msg)
	{
		if (msg.Size() != 13) return;
		
		String PlayerName 				= msg.StringValue(0);	//玩家名字
		int    BroadType 				= msg.IntValue(1);		//全服广播类型
		String ItemUid 					= msg.StringValue(2);	//物品UID	
		String ItemCfg 					= msg.StringValue(3);	//物品配置ID
		String Prop 					= msg.StringValue(4);
		int IsSaveItemProp 				= msg.IntValue(6);		//是否保存装备属性
		
		int RewardID 					= msg.IntValue(7);		//广播奖品ID						  	  
		int IdentifyCount 				= msg.IntValue(8);
		int IdenitfyPropID1 			= msg.IntValue(9);
		int IdenitfyPropID2 			= msg.IntValue(10);
		int IdenitfyPropID3 			= msg.IntValue(11);
		int IdenitfyPropID4 			= msg.IntValue(12);
		
		
		int Time = m_Domain.GetGameWorldNow();												//广播服务器时间
		
		int rows = m_Domain.GetRecordRows(m_FItemInfoIndex, m_PRBroadCastRecIndex);			//广播记录行数
		
		// Trims the oldest rows so there are at most 30 after the append. With 30 rows the loop
		// runs 30-30+1 = 1 time, leaving 29, and the new row makes 30; with 32 rows it removes 3.
		if (rows >= m_BroadCostMaxRow)
		{
			for (int i = 0; i < rows - m_BroadCostMaxRow + 1; i++)
			{
				// The uid is read before row 0 is removed so the matching PRShowItemInfoRec row
				// can be deleted too; only the first matching row goes, and a uid of "0" skips
				// that lookup.
				String Uid = m_Domain.QueryRecordString(m_FItemInfoIndex,m_PRBroadCastRecIndex, 0, PRBroadCastCols.PULLROCKER_BROAD_ITEMUID);
				m_Domain.RemoveRecordRows(m_FItemInfoIndex, m_PRBroadCastRecIndex, 0);
				if (!Uid.equals("0"))
				{
					int ShowItemInfoIndex = m_Domain.FindRecordString(m_FItemInfoIndex, m_PRShowItemInfoRecIndex, 0, Uid);
					if (ShowItemInfoIndex >= 0)
						m_Domain.RemoveRecordRows(m_FItemInfoIndex, m_PRShowItemInfoRecIndex, ShowItemInfoIndex);
				}
			}
		}
		
		// Row values follow the PRBroadCastCols order, with the server time filled in here rather
		// than taken from the message.
		VarList SavePRVar = new VarList();													// 保存广播信息
		SavePRVar.AddInt(BroadType);
		SavePRVar.AddString(PlayerName);
		SavePRVar.AddInt(Time);
		SavePRVar.AddInt(RewardID);
		SavePRVar.AddString(ItemCfg);
		SavePRVar.AddString(ItemUid);
		SavePRVar.AddInt(IdentifyCount);
		SavePRVar.AddInt(IdenitfyPropID1);
		SavePRVar.AddInt(IdenitfyPropID2);
		SavePRVar.AddInt(IdenitfyPropID3);
		SavePRVar.AddInt(IdenitfyPropID4);
		m_Domain.AddRecordRows(m_FItemInfoIndex, m_PRBroadCastRecIndex, -1, SavePRVar);
		
		
		// The property row is added without a duplicate check, so one uid can hold several rows,
		// while trimming removes only one per removed broadcast.
		if (IsSaveItemProp == 1)
		{
			VarList SaveItemInfoVar = new VarList();											// 保存装备属性
			SaveItemInfoVar.AddString(ItemUid);
			SaveItemInfoVar.AddString(Prop);
			m_Domain.AddRecordRows(m_FItemInfoIndex, m_PRShowItemInfoRecIndex, -1, SaveItemInfoVar);
		}
		
		
		// This channel reply mirrors the stored row but starts with a constant 1 and puts a
		// constant 20 before the identify count, so its layout differs from the one GetPRBroadCast
		// sends.
		VarList var = new VarList();												//返回页面
		var.AddInt(1);
		var.AddInt(BroadType);
		var.AddString(PlayerName);
		var.AddInt(Time);
		var.AddInt(RewardID);
		var.AddString(ItemCfg);
		var.AddString(ItemUid);
		var.AddInt(20);
		var.AddInt(IdentifyCount);
		var.AddInt(IdenitfyPropID1);
		var.AddInt(IdenitfyPropID2);
		var.AddInt(IdenitfyPropID3);
		var.AddInt(IdenitfyPropID4);
		m_Domain.CustomByChannel(11, 161, var);
		
		
	}
	
	/**
	 * Sends the whole history to the player named in entry 0: first the row count, then 11 values
	 * per row in column order. For example, 3 rows give 1 + 33 entries. PRShowItemInfoRec is not
	 * included.
	 */
	void GetPRBroadCast(VarList msg)
	{
		String RquestPlayerName = msg.StringValue(0);
		VarList sendVar = new VarList();
		int rows = m_Domain.GetRecordRows(m_FItemInfoIndex, m_PRBroadCastRecIndex);			//广播记录行数
		sendVar.AddInt(rows);
		for (int i = 0; i < rows; i++)
		{
			int Type 		= m_Domain.QueryRecordInt(m_FItemInfoIndex, m_PRBroadCastRecIndex, i, PRBroadCastCols.PULLROCKER_BROAD_TYPE);
			String Name 	= m_Domain.QueryRecordString(m_FItemInfoIndex, m_PRBroadCastRecIndex, i, PRBroadCastCols.PULLROCKER_BROAD_NAME);
			int Time 		= m_Domain.QueryRecordInt(m_FItemInfoIndex, m_PRBroadCastRecIndex, i, PRBroadCastCols.PULLROCKER_BROAD_TIME);
			int RewardID 	= m_Domain.QueryRecordInt(m_FItemInfoIndex, m_PRBroadCastRecIndex, i, PRBroadCastCols.PULLROCKER_BROAD_REWARDID);
			String ItemConfig = m_Domain.QueryRecordString(m_FItemInfoIndex, m_PRBroadCastRecIndex, i, PRBroadCastCols.PULLROCKER_BROAD_ITEMCONFIG);
			String ItemUid 	= m_Domain.QueryRecordString(m_FItemInfoIndex, m_PRBroadCastRecIndex, i, PRBroadCastCols.PULLROCKER_BROAD_ITEMUID);
			int PropCount 	= m_Domain.QueryRecordInt(m_FItemInfoIndex, m_PRBroadCastRecIndex, i, PRBroadCastCols.PULLROCKER_BROAD_PROPCOUNT);
			int PropID1 	= m_Domain.QueryRecordInt(m_FItemInfoIndex, m_PRBroadCastRecIndex, i, PRBroadCastCols.PULLROCKER_BROAD_PROPID1);
			int PropID2 	= m_Domain.QueryRecordInt(m_FItemInfoIndex, m_PRBroadCastRecIndex, i, PRBroadCastCols.PULLROCKER_BROAD_PROPID2);
			int PropID3 	= m_Domain.QueryRecordInt(m_FItemInfoIndex, m_PRBroadCastRecIndex, i, PRBroadCastCols.PULLROCKER_BROAD_PROPID3);
			int PropID4 	= m_Domain.QueryRecordInt(m_FItemInfoIndex, m_PRBroadCastRecIndex, i, PRBroadCastCols.PULLROCKER_BROAD_PROPID4);
			sendVar.AddInt(Type);
			sendVar.AddString(Name);
			sendVar.AddInt(Time);
			sendVar.AddInt(RewardID);
			sendVar.AddString(ItemConfig);
			sendVar.AddString(ItemUid);
			sendVar.AddInt(PropCount);
			sendVar.AddInt(PropID1);
			sendVar.AddInt(PropID2);
			sendVar.AddInt(PropID3);
			sendVar.AddInt(PropID4);
			
		}
		m_Domain.CustomByPlayerName(RquestPlayerName, 161, sendVar);
	}
	
	/**
	 * The result of SaveItemProp is not acted on, since nothing follows the early return.
	 */
	void OnAddItemInfo(VarList msg)
	{
		if (!SaveItemProp(msg)) return;
		
	}
	
	void OnShowItemInfo(VarList msg)
	{
	}
	
	/**
	 * Reads entries 1, 2 and 4 as the op id, item uid and property string, and returns true only
	 * when a ShowItemRec row is added.
	 */
	boolean SaveItemProp(VarList msg)
	{
		int opid		= msg.IntValue(1);
		String uid 		= msg.StringValue(2);
		String prop  	= msg.StringValue(4);
		
		// 这些操作类型保存物品属性
		if (opid > -1 && opid < 20
			|| opid > 100
			&& opid < 300)
		{
			// Reached when opid is 0..19 or 101..299, because && binds tighter than ||. Op ids 20,
			// 21, 40..100 and 300 and above save nothing.
			int itemrows = m_Domain.GetRecordRows(m_FItemInfoIndex, m_ShowRecIndex);
			
			// Keeps ShowItemRec under 100 rows before the append. At 100 rows the loop removes 1
			// from the front, giving 99, and the new row makes 100.
			if (itemrows >= 100)
			{
				for (int i = 0; i < itemrows - 100 + 1; i++)
				{
					m_Domain.RemoveRecordRows(m_FItemInfoIndex, m_ShowRecIndex, 0);
					
				}
			}
			// An older row for the same uid is dropped so each uid keeps only its latest property,
			// which is then re-added by the append below.
			int row = m_Domain.FindRecordString(m_FItemInfoIndex, m_ShowRecIndex, 0, uid);
			if (row != -1)
			{
				m_Domain.RemoveRecordRows(m_FItemInfoIndex, m_ShowRecIndex, row);
			}
			
			VarList vars = new VarList();
			vars.AddString(uid);
			vars.AddString(prop);
			
			return m_Domain.AddRecordRows(m_FItemInfoIndex, m_ShowRecIndex, -1, vars);
	
		}
		else if (opid > 21 && opid < 40)
		{
			// 全服广播
			switch(opid)
			{
			// Only op ids 22 and 23 record a broadcast, and other values in 22..39 do nothing. The
			// whole message is passed on, so AddPRBroadCast's 13-entry check applies to it.
			case 22:
			case 23:
			{
				AddPRBroadCast(msg);
				break;
			}
			default:
				break;
			}
		}
			
		// The broadcast path and unmatched op ids both end here with false.
		return false;
	}
	
	/**
	 * The message is a count followed by id/count pairs. With a count of 2, the ids are entries 1
	 * and 3 and the counts are entries 2 and 4.
	 */
	void OnRefMysticItem(VarList msg)
	{
		int count = msg.IntValue(0);
		
		// The table is cleared whenever the stored day differs from today's value. This check runs
		// before the count check, so even a message with a count of 0 resets a stale day.
		int refTime = m_Domain.QueryInt(m_FItemInfoIndex, m_MysticRefTime);
		int zeroTime = LogicTool.GetTaday(m_Domain.GetGameWorldNow());
		if ( refTime != zeroTime )
		{
			m_Domain.ClearRecord(m_FItemInfoIndex, m_MysticRecIndex);
			m_Domain.SetInt(m_FItemInfoIndex, m_MysticRefTime, zeroTime);
		}
		
		if ( count <= 0 )
			return;
		
		for ( int i = 0; i < count; ++i )
		{
			String itemId = msg.StringValue(1 + 2 * i);
			int totalcnt = msg.IntValue(2 + 2 * i);
			// Empty ids and negative counts are skipped; a count of 0 still adds a row for a new
			// id.
			if ( itemId.length() <= 0 || totalcnt < 0 )
				continue;
			
			int row = m_Domain.FindRecordString(m_FItemInfoIndex, m_MysticRecIndex, 0, itemId);
			if ( row == -1 )
			{
				VarList vars = new VarList();
				vars.AddString(itemId);
				vars.AddInt(totalcnt);
				m_Domain.AddRecordRows(m_FItemInfoIndex, m_MysticRecIndex, -1, vars);
			}
			else
			{
				// Counts for an existing id accumulate, so a stored 5 plus an incoming 3 becomes 8
				// in column 1.
				int cnt = m_Domain.QueryRecordInt(m_FItemInfoIndex, m_MysticRecIndex, row, 
						1);
				m_Domain.SetRecordInt(m_FItemInfoIndex, m_MysticRecIndex, row, 
						1, totalcnt + cnt);
			}
		}
	}
	
	/**
	 * Type 151 saves item data, 152 goes to an empty handler and 153 updates mystic counts; other
	 * types and the sender are ignored.
	 */
	void ProcessMessage(int type, String from, VarList msg)
	{
		switch(type)
		{
		case 151:
			OnAddItemInfo(msg);
			break;
		case 152:
			OnShowItemInfo(msg);
			break;
		case 153:
		{
			OnRefMysticItem(msg);
			break;
		}
		default:
			break;
		}
	}
}
