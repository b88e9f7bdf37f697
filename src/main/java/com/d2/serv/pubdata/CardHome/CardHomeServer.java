/*
 * Keeps each role's card swap box and card log as per-role records in the domain's "card" and
 * "cardlog" fields. It also keeps one shared table counting composites per card type, and serves
 * the numbered messages that DomainMessage routes here. InitServer must run first: it finds or
 * creates the fields and shared records, loads card types and cards into CardHomeCache, then
 * rebuilds the in-memory map from role name to record indices. Every handler resolves a role's
 * records through that map, so a role missing from it acts as if it had no box or log. Handlers
 * check the request, change records, then push a fresh box or log list to the player.
 */
package com.d2.serv.pubdata.CardHome;

import com.d2.serv.ServerPublic.PlatObject;
import com.d2.serv.game.CardHomeModule.CardHomeDefine.Card;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.pubdata.CardHome.CardHomeDefine.CardHomeCache;
import com.d2.serv.pubdata.CardHome.CardHomeDefine.CardLogHandle;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Domain.IDomainServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardHomeServer implements IDomainServer
{
	// home gs 服务器
	private static IDomain m_Domain = null;
	
	// home gs 卡包 field 索引
	private static int m_CardHomeFieldIndex = 0;
	// home gs 卡牌日志 field 索引
	private static int m_CardHomeFieldLogIndex = 0;

	// home gs 角色rec 索引
	private static int m_RoleRecIndex = 0;
	// home gs 卡牌综合 rec索引
	private static int m_CardCompositeRecIndex = 0;
	// home gs 卡包 field 名字
	private static final String FIELD_NAME = "card";
	// home gs 卡包日志 field 名字
	private static final String FIELD_LOG_NAME = "cardlog";
	
	// 角色信息rec名字
	private static final String ROLE_REC_NAME = "RoleInfo";
	// 交换合成 rec名字 
	private static final String CARD_COMPOSITE_REC_NAME = "CardCompositeRec";
	// 交换卡包 rec名字 = 角色名字 + rec后缀
	private static final String SWAP_RECORD_SUFFIX = "_SwapCard";
	// 交换卡包日志 rec名字 = 角色名字 + rec后缀
	private static final String CARD_LOG_SUFFIX = "_Log";

	// 交换时间间距
	private static final int	CARD_TIME_SPACE = 2 * 60;
	// 交换日志记录上限
	private static final int 	SAVE_LOG_MAX_COUNT = 30;
	
	/**
	 * Most cards one swap box may hold; isCanPutCardInSwapBox refuses a put once the row count
	 * reaches it, matching the row cap of 3 set on every swap record.
	 */
	private static final int	SWAP_MAX_COUNT = 3;
	
	/**
	 * Record indices of one role's swap box (in the card field) and log (in the cardlog field); -1
	 * means the record was not found when the entry was built.
	 */
	private static class RoleData
	{
		int SwapBoxIndex = -1;
		int CardLogIndex = -1;
		
	}
	
	/**
	 * Role name to record indices; filled by initRoleData at start and by createSwapBox, cleared
	 * per role by onDelCardInfo, and read only through getSwapRecIndex and getLogRecIndex.
	 */
	private static Map<String, RoleData> m_RoleData = new HashMap<String, RoleData>();
	
	//rec结构
	private static int[] m_SwapCard = new int[2];
	/**
	 * Column type lists passed to CreateRecord for new swap box and log records; InitServer fills
	 * both before any createSwapBox call can use them.
	 */
	private static int[] m_SwapCardLog = new int[2];

	/**
	 * Each index is looked up again after CreateField or CreateRecord, so the stored index is
	 * whatever the domain assigned. LoadResource runs before initRoleData because seeding the
	 * composite table needs the card type list; if loading fails the method returns with the role
	 * map empty, so every later lookup yields -1 and handlers send empty lists or refusal boxes.
	 */
	public void InitServer(IDomain a_Domain) 
	{
		m_Domain = a_Domain;
				
		//创建field
		if(m_Domain.FindField(FIELD_NAME) == -1)
		{
			m_Domain.CreateField(FIELD_NAME);
		}
		m_CardHomeFieldIndex = a_Domain.FindField(FIELD_NAME);
		
		//创建field log
		if(m_Domain.FindField(FIELD_LOG_NAME) == -1)
		{
			m_Domain.CreateField(FIELD_LOG_NAME);
		}
		m_CardHomeFieldLogIndex = m_Domain.FindField(FIELD_LOG_NAME);
				
		m_RoleRecIndex = m_Domain.FindRecIndex(m_CardHomeFieldIndex, ROLE_REC_NAME);
		// rec不存在就创建
		if (-1 == m_RoleRecIndex) 
		{
			// 列类型
			int[] roleRecordclos = new int[1];
			// One column read back with QueryRecordString as a role name; type 3 is the code
			// onQueryRecord decodes as a string.
			roleRecordclos[0] = 3;
			m_Domain.CreateRecord(m_CardHomeFieldIndex, ROLE_REC_NAME, 99999, true, false, roleRecordclos);

			m_RoleRecIndex = m_Domain.FindRecIndex(m_CardHomeFieldIndex, ROLE_REC_NAME);
		}
		
		m_CardCompositeRecIndex = m_Domain.FindRecIndex(m_CardHomeFieldIndex, CARD_COMPOSITE_REC_NAME);
		// rec不存在就创建
		if (-1 == m_CardCompositeRecIndex) 
		{
			// 列类型
			int[] rClos = new int[2];
			//第一列 int  				卡牌类型
			rClos[0] = 1;
			//第二列 int  				玩家合成该类型卡牌次数
			rClos[1] = 1;
			m_Domain.CreateRecord(m_CardHomeFieldIndex, CARD_COMPOSITE_REC_NAME, 50, true, true, rClos);

			m_CardCompositeRecIndex = m_Domain.FindRecIndex(m_CardHomeFieldIndex, CARD_COMPOSITE_REC_NAME);
		}
		
		// Swap box rows are a string card config then an int last-swap time; log rows are an int
		// time then a string content.
		m_SwapCard[0] = 3;
		m_SwapCard[1] = 1;
		
		m_SwapCardLog[0] = 1;
		m_SwapCardLog[1] = 3;
		
			//初始化卡牌配置信息
		if(!LoadResource())
		{
			return;
		}
		initRoleData();
	}

	/**
	 * @Title: initRoleData
	 * @Description: 加载所有角色rec信息
	 * @return void    返回类型
	 */
	private void initRoleData() 
	{
		String name = "";
		String recName = "";
		int recIndex = 0;
		// Rebuilds the map from the persisted RoleInfo rows; empty names and names already mapped
		// are skipped, so duplicate rows yield one entry.
		for(int i = 0;i < m_Domain.GetRecordRows(m_CardHomeFieldIndex, m_RoleRecIndex);i ++)
		{
			name = m_Domain.QueryRecordString(m_CardHomeFieldIndex, m_RoleRecIndex, i, 0);
			if(name.length() > 0 && !m_RoleData.containsKey(name))
			{
				RoleData rd = new RoleData();
				
				recName = name + SWAP_RECORD_SUFFIX;
				recIndex = m_Domain.FindRecIndex(m_CardHomeFieldIndex, recName);
				if(recIndex != -1)
				{
					// Reapplies the row caps (3 for the box, 30 for the log) to records that
					// already exist; a missing record keeps -1 in RoleData, which the lookup
					// helpers report as absent.
					m_Domain.SetRecordMaxRows(m_CardHomeFieldIndex,recIndex, 3);
				}
				rd.SwapBoxIndex = recIndex;
				
				recName = name + CARD_LOG_SUFFIX;
				recIndex = m_Domain.FindRecIndex(m_CardHomeFieldLogIndex, recName);
				if(recIndex != -1)
				{
					m_Domain.SetRecordMaxRows(m_CardHomeFieldLogIndex,recIndex, 30);
				}				
				rd.CardLogIndex = recIndex;
				
				m_RoleData.put(name, rd);
			}
		}
		
		//初始化合成次数rec
		List<Integer> cardTypeList = CardHomeCache.getCardTypeList();
		// Adds a row with count 0 for each loaded card type that has no row yet, so stored counts
		// survive restarts. Example: types 1, 2 and 3 loaded with only type 2 stored appends rows
		// (1,0) and (3,0).
		if(cardTypeList != null)
		{
			int row = 0;
			for(int type : cardTypeList)
			{
				row = m_Domain.FindRecordInt(m_CardHomeFieldIndex, m_CardCompositeRecIndex, 0, type);
				if(row < 0)	//不存在
				{
					VarList rows = new VarList();
					rows.AddInt(type);
					rows.AddInt(0);
					m_Domain.AddRecordRows(m_CardHomeFieldIndex, m_CardCompositeRecIndex, -1, rows);
				}
			}
		}
	}

	/**
	 * Routes by nType; each handler checks its own parameter list and returns quietly on a wrong
	 * size or empty name. Type 5 and unknown types do nothing; 9996 to 9998 are record
	 * diagnostics, and 9999 passes the range test but matches no inner case.
	 */
	public void DomainMessage(IDomain domain, int nType, String roleId, VarList para)
	{
		switch(nType)
		{
			// Creates the role's box and log unless the name is already mapped.
			case 1:		//创建角色
				//rolename
				if(para == null || para.Size()!= 1)
				{
					return;
				}	
				String name = para.StringValue(0);
				createSwapBox(name);
				
				break;
			case 2:	//换卡器
				putCardInSwapBox(para);
				break;
			case 3:	//卡库
				putCardInCardBox(para);
				break;
			case 4:		//交换卡牌
				swapCard(para);
				break;
			case 5:
				break;
			case 6:	//查看其他人换卡器
				lookOtherSwapBox(para);
				break;
			case 7:		//查看自己人换卡器
				lookMySwapBox(para);
				break;
			case 8:		//获取好友列表显示在交换箱的卡
				OnShowFriendsList(para);
				break;
			case 9:		//保存合成记录
				saveCompositeMsg(para);
				break;
			case 10:			//查看日志列表
				onShowLogList(para);
				break;
			case 11:			//删除角色卡牌信息
				onDelCardInfo(para);
				break;
			default:
				if(nType >= 9996 && nType <=9999)
				{
					switch(nType)
					{
					case 9996:
						//GM测试 清除rec
						onClearRecord(para);
						break; 
					case 9997:
						//GM测试 设置rec的值
						onSetRecValue(para);
						break;
					case 9998:
						//GM测试 查询rec
						onQueryRecord(para);
						break;
					default:
						break;
					}
				}
				break;
		}

	}

	/**
	 * Removes a role's RoleInfo row, its swap box and log records, and its map entry; a name not
	 * in the map is left alone, so a repeated call does nothing.
	 */
	private void onDelCardInfo(VarList para) 
	{
		if(para == null || para.Size() != 1)
		{
			return;
		}
		String delName = para.StringValue(0);
		if(delName.length() <= 0)
		{
			return;
		}
		if(m_RoleData.containsKey(delName))
		{
			RoleData rd = m_RoleData.get(delName);
			int row = m_Domain.FindRecordString(m_CardHomeFieldIndex, m_RoleRecIndex, 0, delName);
			if(row >= 0)
			{
				m_Domain.RemoveRecordRows(m_CardHomeFieldIndex, m_RoleRecIndex, row);
			}
			if(rd.SwapBoxIndex >= 0)
			{
				m_Domain.RemoveRecord(m_CardHomeFieldIndex, rd.SwapBoxIndex);
			}
			
			if(rd.CardLogIndex >= 0)
			{
				m_Domain.RemoveRecord(m_CardHomeFieldLogIndex, rd.CardLogIndex);
			}
			m_RoleData.remove(delName);
		}	
	}

	/**
	 * Sends the named role's log rows to that player, each row packed with varToString into one
	 * string of time and content; a role with no log gets an empty list.
	 */
	private void onShowLogList(VarList para) 
	{
		if(para == null || para.Size() != 1)
		{
			return;
		}
		
		String name = para.StringValue(0);
		
		if(name.length() <= 0)
		{
			return;
		}
		VarList logList = new VarList();
		int logRecIndex = getLogRecIndex(name);
		if(logRecIndex >= 0)
		{
			for(int i = 0;i < m_Domain.GetRecordRows(m_CardHomeFieldLogIndex, logRecIndex);i ++)
			{
				VarList var = new VarList();
				int time = m_Domain.QueryRecordInt(m_CardHomeFieldLogIndex, logRecIndex, i, 0);
				String content = m_Domain.QueryRecordString(m_CardHomeFieldLogIndex, logRecIndex, i, 1);
				var.AddInt(time);
				var.AddString(content);
				logList.AddString(0, var.varToString());
			}
		}
		m_Domain.CustomByPlayerName(name, 315, logList);
	}

	/**
	 * Expects role name, card type, type display name, common prize and special prize. Unknown
	 * types are dropped before anything is written; otherwise the type's count rises by one (a
	 * missing row starts at 1), then a type 1 log entry is written for the role.
	 */
	private void saveCompositeMsg(VarList para) 
	{
		if(para == null || para.Size() != 5)
		{
			return;
		}
		
		String selfName = para.StringValue(0);
		int cardType = para.IntValue(1);
		String cardTypeName = para.StringValue(2);
		String commonPrize = para.StringValue(3);
		String specialPrize = para.StringValue(4);
		
		if(!CardHomeCache.existCardType(cardType))
		{
			return;
		}
		
		int row = m_Domain.FindRecordInt(m_CardHomeFieldIndex, m_CardCompositeRecIndex, 0, cardType);
		if(row < 0)	//不存在
		{
			VarList rows = new VarList();
			rows.AddInt(cardType);
			rows.AddInt(1);
			m_Domain.AddRecordRows(m_CardHomeFieldIndex, m_CardCompositeRecIndex, -1, rows);
		}
		else
		{
			int count = m_Domain.QueryRecordInt(m_CardHomeFieldIndex, m_CardCompositeRecIndex, row, 1);
			m_Domain.SetRecordInt(m_CardHomeFieldIndex, m_CardCompositeRecIndex, row, 1, count + 1);
		}
		
		
		saveCardLog(1, selfName, "", cardTypeName, commonPrize, specialPrize);
	}
	
	/**
	 * @Title: saveCardLog
	 * @Description: 保存各种日志
	 * @return void    返回类型
	 */
	private void saveCardLog(int logType, String selfName, String targetName, String parm1, String parm2, String parm3) 
	{
		// Content comes from CardLogHandle.SetLogContent with a template id and params where each
		// string follows an int tag; it is stored only when non-empty and the role has a log. Type
		// 1 writes one entry for selfName, type 2 writes one for each side of a swap, other types
		// write nothing.
		String strId = "";
		VarList parm = null;

		String content = "";
		
		int now = m_Domain.GetGameWorldNow();
		
		switch (logType) 
		{
		case 1://合成记录
			// A non-empty third param (the special prize) picks the template with three values;
			// otherwise two values are used.
			if(parm3.length() > 0)//合成得到副卡
			{
				strId = "lg_Card_Log_Exchange02";
				parm = new VarList();
				
				parm.AddInt(2);
				parm.AddString(parm1);

				parm.AddInt(1);	
				parm.AddString(parm2);
				
				parm.AddInt(1);	
				parm.AddString(parm3);
			}
			else
			{
				strId = "lg_Card_Log_Exchange01";
				parm = new VarList();
				parm.AddInt(2);
				parm.AddString(parm1);

				parm.AddInt(1);	
				parm.AddString(parm2);
			}
			
			content = CardLogHandle.SetLogContent(strId, parm);
			
			//保存合成记录
			if(content.length() > 0) 
			{
				int logRecIndex = getLogRecIndex(selfName);
				if(logRecIndex >= 0)
				{
					//检查是否大于交换记录上限
					int rows = m_Domain.GetRecordRows(m_CardHomeFieldLogIndex, logRecIndex);
					// Keeps at most SAVE_LOG_MAX_COUNT rows, newest first: at the cap the last row
					// is dropped and the new row goes in at index 0. Example: 30 rows, row 29
					// removed leaves 29, the insert makes 30 again.
					if(rows >= SAVE_LOG_MAX_COUNT)
					{
						m_Domain.RemoveRecordRows(m_CardHomeFieldLogIndex, logRecIndex,(rows - 1));
					}
					//保存日志
					VarList row = new VarList();		
					row.AddInt(now);
					row.AddString(content);
					m_Domain.AddRecordRows(m_CardHomeFieldLogIndex, logRecIndex, 0, row);
				}

			}
			
			break;
		case 2://交换记录
			//获得卡牌名字
			parm1 = CardHomeCache.getCard(parm1).getCardName();
			parm2 = CardHomeCache.getCard(parm2).getCardName();
	    			
			//1, 先保存自己交换记录
			strId = "lg_Card_Log_Deal01";
			parm = new VarList();
			
			parm.AddInt(2);
			parm.AddString(parm1);
			
			parm.AddInt(1);
			parm.AddString(targetName);
			
			parm.AddInt(2);	
			parm.AddString(parm2);
		
			content = CardLogHandle.SetLogContent(strId, parm);
			
			if(content.length() > 0) 
			{
				int selfLogRecIndex = getLogRecIndex(selfName);
				if(selfLogRecIndex >= 0)
				{
					//检查是否大于交换记录上限
					int rows = m_Domain.GetRecordRows(m_CardHomeFieldLogIndex, selfLogRecIndex);
					if(rows >= SAVE_LOG_MAX_COUNT)
					{
						m_Domain.RemoveRecordRows(m_CardHomeFieldLogIndex, selfLogRecIndex,(rows - 1));
					}
					//保存日志
					VarList row = new VarList();		
					row.AddInt(now);
					row.AddString(content);
					m_Domain.AddRecordRows(m_CardHomeFieldLogIndex, selfLogRecIndex, 0, row);
				}

			}
			//2, 保存被交换玩家的记录
			strId = "lg_Card_Log_Deal02";
			
			parm = new VarList();
			
			parm.AddInt(1);
			parm.AddString(selfName);
			
			parm.AddInt(2);
			parm.AddString(parm1);
			
			parm.AddInt(2);
			parm.AddString(parm2);
		
			content = CardLogHandle.SetLogContent(strId, parm);
			
			if(content.length() > 0) 
			{
				int otherLogRecIndex = getLogRecIndex(targetName);
				if(otherLogRecIndex >= 0)
				{
					//检查是否大于交换记录上限
					int rows = m_Domain.GetRecordRows(m_CardHomeFieldLogIndex, otherLogRecIndex);
					if(rows >= SAVE_LOG_MAX_COUNT)
					{
						m_Domain.RemoveRecordRows(m_CardHomeFieldLogIndex, otherLogRecIndex,(rows - 1));
					}
					//保存日志
					VarList row = new VarList();		
					row.AddInt(now);
					row.AddString(content);
					m_Domain.AddRecordRows(m_CardHomeFieldLogIndex, otherLogRecIndex, 0, row);
				}

			}

			break;
		default:
			break;
		}
		
	}


	/**
	 * @Title: OnShowFriendsList
	 * @Description: 显示好友列表设计提示
	 * @return void    返回类型
	 */
	private void OnShowFriendsList(VarList para) 
	{
		// Reads the role name at 0, the friend count at 1 and friend names from index 2, so para
		// must hold at least 2 + count values. The reply starts with count, then for each
		// non-empty friend name one packed string of the name and the quality of each box card
		// found in CardHomeCache. Example: friend A holding cards of quality 3 and 5 gives A, 3, 5
		// packed together.
		String selfName = para.StringValue(0);
		int count = para.IntValue(1);
		
		if(selfName.length() <= 0 || count < 0)
		{
			return;
		}
		//number-name:qualityStr:qualityStr
		VarList sendToClient = new VarList();
		sendToClient.AddInt(count);
		
		String roleName = "";
		Card card = null;
		for(int i = 0 ; i < count ;i ++)
		{
			roleName = para.StringValue(2 + i);
			if(roleName.length() > 0)
			{
				int recIndex = getSwapRecIndex(roleName);
				VarList cVars = new VarList();
				cVars.AddString(roleName);
				
				if(recIndex >= 0)
				{
					for(int j = 0;j < m_Domain.GetRecordRows(m_CardHomeFieldIndex, recIndex);j ++)
					{
						String config = m_Domain.QueryRecordString(m_CardHomeFieldIndex, recIndex, j, 0);
						card = CardHomeCache.getCard(config);
						if(card != null)
						{
							cVars.AddInt(card.getQuality());
						}
					}
				}
				
				sendToClient.AddString(cVars.varToString());
			}
		}
		

		//自己交换卡包
		sendMySwapBoxMessageToClient(selfName);
		
		m_Domain.CustomByPlayerName(selfName, 310, sendToClient);
	}

	/**
	 * @Title: lookOtherSwapBox
	 * @Description: 查看其他玩家交换卡包
	 * @return void    返回类型
	 */
	private void lookOtherSwapBox(VarList para) 
	{
		// Expects the viewer's name then the box owner's name; both must be non-empty.
		if(para == null || para.Size() != 2)
		{
			return;
		}
		String myName = para.StringValue(0);
		String otherName = para.StringValue(1);
		
		if(myName.length() <= 0 || otherName.length() <= 0)
		{
			return;
		}
		
		sendOtherSwapBoxMessageToClient(myName,otherName);

	}
	
	/**
	 * @Title: lookMySwapBox
	 * @Description: 查看自己卡包
	 * @return void    返回类型
	 */
	private void lookMySwapBox(VarList para) 
	{
		if(para == null || para.Size() != 1)
		{
			return;
		}
		
		String name = para.StringValue(0);
		if(name.length() <= 0)
		{
			return;
		}
		
		// Opening one's own box creates box and log on first use, so an unregistered role is set
		// up here.
		if(!m_RoleData.containsKey(name))	//没有创建 创建
		{
			createSwapBox(name);
		}
		
		sendMySwapBoxMessageToClient(name);
	}
	
	/**
	 * Parameters are swap type, the other box's row, config and owner name, then the caller's row,
	 * config and name. Both roles need a box or nothing is sent. Type 0 trades cards between the
	 * two boxes; type 1 puts the caller's config into the other box's row and returns the caller's
	 * row and both configs with command 322. Other types do nothing.
	 */
	private void swapCard(VarList para) 
	{
		if(para == null || para.Size() != 7)
		{
			return;
		}
		
		int swapType = para.IntValue(0);
		int otherIndex = para.IntValue(1);
		String otherConfig = para.StringValue(2);
		String otherName = para.StringValue(3);
		
		int myIndex = para.IntValue(4);
		String myConfig = para.StringValue(5);
		String myName = para.StringValue(6);
		
		if(myName.length() <= 0 || otherName.length() <= 0)
		{
			return;
		}
		int myRecIndex = getSwapRecIndex(myName);
		int otherRecIndex = getSwapRecIndex(otherName);
		if(myRecIndex >= 0 && otherRecIndex >= 0)
		{
			if(swapType == 0)	//交换
			{
				//各自测试是否能够交换
				if(testIsCanSwap(myName, myRecIndex, myIndex, myConfig, true) && testIsCanSwap(myName, otherRecIndex, otherIndex, otherConfig, false))
				{
					// Both rows get the same time, so each moved card starts a fresh cooldown.
					int now = m_Domain.GetGameWorldNow();
					//交换卡牌
					m_Domain.SetRecordString(m_CardHomeFieldIndex, myRecIndex, myIndex, 0, otherConfig);
					m_Domain.SetRecordString(m_CardHomeFieldIndex, otherRecIndex, otherIndex, 0, myConfig);
					//更新时间
					m_Domain.SetRecordInt(m_CardHomeFieldIndex, myRecIndex, myIndex, 1, now);
					m_Domain.SetRecordInt(m_CardHomeFieldIndex, otherRecIndex, otherIndex, 1, now);
					//命令客户端刷新
					m_Domain.CommandByPlayerName(myName, 322, null);
					
					//保存交换记录
					saveCardLog(2, myName, otherName, myConfig, otherConfig, "");
				}
				
				//更新交换卡包和自己交换卡包
				sendOtherSwapBoxMessageToClient(myName,otherName);
				sendMySwapBoxMessageToClient(myName);
				
			}
			else if(swapType == 1)	//只与对方交换卡包交换
			{
				if(testIsCanSwap(myName, otherRecIndex, otherIndex, otherConfig, false))	//可行
				{
					int now = m_Domain.GetGameWorldNow();
					//交换卡牌
					m_Domain.SetRecordString(m_CardHomeFieldIndex, otherRecIndex, otherIndex, 0, myConfig);
					//更新时间
					m_Domain.SetRecordInt(m_CardHomeFieldIndex, otherRecIndex, otherIndex, 1, now);
					//命令客户端刷新
					VarList var = new VarList();
					var.AddInt(myIndex);
					var.AddString(otherConfig);
					var.AddString(myConfig);
					m_Domain.CommandByPlayerName(myName, 322, var);

					//保存交换记录
					saveCardLog(2, myName, otherName, myConfig, otherConfig, "");
				}
				//更新交换卡箱
				sendOtherSwapBoxMessageToClient(myName,otherName);
			}
		}
	}
	
	/**
	 * @Title: testIsCanSwap
	 * @Description: 测试是否能够交换
	 * @return boolean    返回类型
	 */
	private boolean testIsCanSwap(String name,int recIndex,int row, String swapConfig,boolean isSelf) 
	{
		// Returns false, with a message box to name, when row is past the record's end, when the
		// stored config differs from swapConfig, or, for another role's box only, when fewer than
		// CARD_TIME_SPACE units have passed since the row's time. Example: time 1000 and now 1100
		// gives 100 < 120, refused; now 1120 passes. The message key differs by isSelf.
		if(m_Domain.GetRecordRows(m_CardHomeFieldIndex, recIndex) <= row)
		{
			if(isSelf)//自己
			{
				m_Domain.ShowMsgBoxByPlayerName(name,MsgBoxDefine.MSGBOX_NORMAL,1,"lg_Card_CardOld",null,null);
			}
			else
			{
				m_Domain.ShowMsgBoxByPlayerName(name,MsgBoxDefine.MSGBOX_NORMAL,1,"lg_Card_MyCardFail",null,null);
			}
			return false;
		}
		
		String oldConfig = m_Domain.QueryRecordString(m_CardHomeFieldIndex, recIndex, row, 0);
		
		if(!swapConfig.equals(oldConfig))	//卡牌数据不统一
		{
			if(isSelf)//自己
			{
				m_Domain.ShowMsgBoxByPlayerName(name,MsgBoxDefine.MSGBOX_NORMAL,1,"lg_Card_CardBug01",null,null);
			}
			else
			{
				m_Domain.ShowMsgBoxByPlayerName(name,MsgBoxDefine.MSGBOX_NORMAL,1,"lg_Card_MyCardOld",null,null);
			}
			
			return false;
		}
		
		if(isSelf)	//自己	
		{	//不检查交换时间
			return true;
		}
		
		int time = m_Domain.QueryRecordInt(m_CardHomeFieldIndex, recIndex, row, 1);
		
		if(m_Domain.GetGameWorldNow() - time < CARD_TIME_SPACE)	//未到交换时间 	
		{
			m_Domain.ShowMsgBoxByPlayerName(name,MsgBoxDefine.MSGBOX_NORMAL,1,"lg_Card_ExCardClose",null,null);
			return false;
		}
		
		return true;
	}
	
	/**
	 * @Title: putCardInCardBox
	 * @Description: 取出交换卡包的卡放入卡箱
	 * @return void    返回类型
	 */
	private void putCardInCardBox(VarList para) 
	{
		// Moves a card from the role's box back to the player; expects name, box row and config.
		// On refusal the box is resent so the client matches the server; on success the row is
		// removed, the box resent and command 321 sends the config to the client.
		if(para == null || para.Size() != 3)
		{
			return;
		}
		String name = para.StringValue(0);
		int swapIndex = para.IntValue(1);
		String swapConfig = para.StringValue(2);
		
		if(name.length() <= 0)
		{
			return;
		}
		
		//是否能够放入卡箱
		if(!isCanPutCardInCardBox(name, swapIndex, swapConfig))
		{
			sendMySwapBoxMessageToClient(name);
			return;
		}
		
		//删除卡箱记录
		int recIndex = getSwapRecIndex(name);

		// isCanPutCardInCardBox has already shown that recIndex is valid and swapIndex is an
		// existing row holding swapConfig.
		m_Domain.RemoveRecordRows(m_CardHomeFieldIndex, recIndex, swapIndex);
		sendMySwapBoxMessageToClient(name);

		//命令客户端删除
		VarList var = new VarList();
		var.AddString(swapConfig);
		m_Domain.CommandByPlayerName(name, 321, var);
	}

	private boolean isCanPutCardInCardBox(String name, int swapIndex, String swapConfig) 
	{
		// Checks in order that the role has a box, the row exists and the row still holds
		// swapConfig; each failure shows its own message box.
		int recIndex = getSwapRecIndex(name);
		//未创建角色卡箱
		if(recIndex < 0)
		{
			m_Domain.ShowMsgBoxByPlayerName(name,MsgBoxDefine.MSGBOX_NORMAL,1,"lg_Card_CardBug02",null,null);
			return false;
		}
		
		if(m_Domain.GetRecordRows(m_CardHomeFieldIndex, recIndex) <= swapIndex)	//卡包已经没有此卡
		{
			m_Domain.ShowMsgBoxByPlayerName(name,MsgBoxDefine.MSGBOX_NORMAL,1,"lg_Card_CardOld",null,null);
			return false;
		}
		
		String oldConfig = m_Domain.QueryRecordString(m_CardHomeFieldIndex, recIndex, swapIndex, 0);
		
		if(!swapConfig.equals(oldConfig))	//卡牌数据不统一
		{
			m_Domain.ShowMsgBoxByPlayerName(name,MsgBoxDefine.MSGBOX_NORMAL,1,"lg_Card_CardBug01",null,null);
			return false;
		}
		
		return true;
	}


	/**
	 * @Title: createSwapBox
	 * @Description: 创建交换卡包rec
	 * @return void    返回类型
	 */
	private void createSwapBox(String name) 
	{
		// Empty and already-mapped names do nothing. The RoleInfo row is added first so
		// initRoleData finds the role at the next start; each record is then created, looked up
		// for its index and capped at 3 rows (box) or 30 rows (log).
		if(name.length() <= 0)
		{
			return;
		}
		if(!m_RoleData.containsKey(name))	//未创建
		{
			//创建之前先添加到角色名字的Rec表里面
			VarList var = new VarList();
			var.AddString(name);
			m_Domain.AddRecordRows(m_CardHomeFieldIndex, m_RoleRecIndex, -1, var);
			
			RoleData rd = new RoleData();
			
			String recName = name + SWAP_RECORD_SUFFIX;
			m_Domain.CreateRecord(m_CardHomeFieldIndex, recName, 3, true, false, m_SwapCard);
			int recIndex = m_Domain.FindRecIndex(m_CardHomeFieldIndex, recName);
			m_Domain.SetRecordMaxRows(m_CardHomeFieldIndex,recIndex, 3);
			rd.SwapBoxIndex = recIndex;
			
			recName = name + CARD_LOG_SUFFIX;
			m_Domain.CreateRecord(m_CardHomeFieldLogIndex, recName, 30, true, false, m_SwapCardLog);
			recIndex = m_Domain.FindRecIndex(m_CardHomeFieldLogIndex, recName);
			m_Domain.SetRecordMaxRows(m_CardHomeFieldLogIndex, recIndex, 30);
			rd.CardLogIndex = recIndex;
						
			m_RoleData.put(name, rd);
			
			//命令客户端，创建完成
			m_Domain.CommandByPlayerName(name, 324, null);
		}
	}
		
	

	/**
	 * @Title: getSwapRecIndex
	 * @Description: 获取交换卡包索引
	 * @return int    返回类型
	 */
	private int getSwapRecIndex(String name) 
	{
		// Returns -1 for an unmapped name or a stored negative index, otherwise the box record
		// index in the card field.
		int recIndex = -1;
		
		if(!m_RoleData.containsKey(name))
		{
			return recIndex;
		}
		recIndex = m_RoleData.get(name).SwapBoxIndex;
		return recIndex >= 0 ?  recIndex : -1;
	}
	
	/**
	 * @Title: getLogRecIndex
	 * @Description: 获取日志rec索引
	 * @return int    返回类型
	 */
	private int getLogRecIndex(String name) 
	{
		// Same as getSwapRecIndex but for the log record in the cardlog field.
		int recIndex = -1;
		
		if(!m_RoleData.containsKey(name))
		{
			return recIndex;
		}
		recIndex = m_RoleData.get(name).CardLogIndex;
		return recIndex >= 0 ?  recIndex : -1;
	}
	
	/**
	 * @Title: putCardInSwapBox
	 * @Description: 放入卡牌到交换卡包
	 * @return void    返回类型
	 */
	private void putCardInSwapBox(VarList para)
	{
		// Expects name, the card's index in the player's pool and its config. A refused put
		// resends the box. A new row holds the config and time 0, so once now is at least
		// CARD_TIME_SPACE the card can be swapped at once. Only when AddRecordRows succeeds are
		// the box resent and command 320 sent with index and config.
		if(para == null || para.Size() != 3)
		{
			return;
		}
		String name = para.StringValue(0);
		int cardIndex = para.IntValue(1);
		String config = para.StringValue(2);
		if(name.length() <= 0)
		{
			return;
		}
		//是否能够放进卡包
		if(!isCanPutCardInSwapBox(name, config))
		{
			sendMySwapBoxMessageToClient(name);
			return;
		}
		int recIndex = getSwapRecIndex(name);
		
		VarList var = new VarList();
		var.AddString(config);		
		var.AddInt(0);		//交换时间
	
		if(m_Domain.AddRecordRows(m_CardHomeFieldIndex, recIndex, -1, var))
		{
			sendMySwapBoxMessageToClient(name);
			
			//命令玩家从cardPool中移除卡牌
			var = new VarList();
			var.AddInt(cardIndex);
			var.AddString(config);
		
			m_Domain.CommandByPlayerName(name, 320, var);
		}
	}

	/**
	 * @Title: isCanPutCardInSwapBox
	 * @Description: 是否能够放入交换卡包
	 * @param name
	 * @param var 卡牌配置
	 * @return boolean    返回类型
	 */
	private boolean isCanPutCardInSwapBox(String name, String var) 
	{
		// Refuses when the role has no box or the box already holds SWAP_MAX_COUNT cards, showing
		// a message box either way.
		int recIndex = getSwapRecIndex(name);
		
		if(recIndex < 0)	//未初始化
		{
			m_Domain.ShowMsgBoxByPlayerName(name,MsgBoxDefine.MSGBOX_NORMAL,1,"lg_Card_ExBoxFail",null,null);
			return false;
		}
		
		if(m_Domain.GetRecordRows(m_CardHomeFieldIndex, recIndex) >= SWAP_MAX_COUNT)
		{
			//交换卡箱已满
			m_Domain.ShowMsgBoxByPlayerName(name,MsgBoxDefine.MSGBOX_NORMAL,1,"lg_Card_ExBoxFull",null,null);
			return false;
		}
		return true;
	}

	
	/**
	 * @Title: sendOtherSwapBoxMessageToClient
	 * @Description: 其他玩家交换卡包同步到客户端
	 * @return void    返回类型
	 */
	private void sendOtherSwapBoxMessageToClient(String name, String otherName) 
	{
		//发送到客户端的交换箱的数据结构 cardConfig:剩余交换冷却时间
		VarList sendToClient = new VarList();
		
		// Sends each card in otherName's box to name as config plus remaining cooldown,
		// CARD_TIME_SPACE minus time since last swap, floored at 0. Example: stored 1000, now 1050
		// gives 70; now 1200 gives 0. A missing box sends an empty list.
		int now = m_Domain.GetGameWorldNow();
		//另一名玩家的交换卡包
		int recIndex = getSwapRecIndex(otherName);
		if(recIndex >= 0)
		{
			for(int i = 0 ;i < m_Domain.GetRecordRows(m_CardHomeFieldIndex, recIndex);i ++)
			{
				VarList var = new VarList();
				var.AddString(m_Domain.QueryRecordString(m_CardHomeFieldIndex, recIndex, i, 0));
				int colDown = now - m_Domain.QueryRecordInt(m_CardHomeFieldIndex, recIndex, i, 1);
				if(colDown > CARD_TIME_SPACE)
				{
					var.AddInt(0);
				}
				else
				{
					var.AddInt(CARD_TIME_SPACE - colDown);
				}
				
				sendToClient.AddString(var.varToString());
			}
		}
		
		m_Domain.CustomByPlayerName(name, 309, sendToClient);
	}
	
	
	/**
	 * @Title: sendMySwapBoxMessageToClient
	 * @Description: 自己交换卡包同步到客户端
	 * @return void    返回类型
	 */
	private void sendMySwapBoxMessageToClient(String name) 
	{
		//发送到客户端的交换箱的数据结构 cardConfig:0
		VarList sendToClient = new VarList();
		//自己的交换卡包
		int recIndex = getSwapRecIndex(name);
		// Own box rows carry 0 in place of a cooldown; a missing box still sends an empty list.
		if(recIndex >= 0)
		{
			for(int i = 0 ;i < m_Domain.GetRecordRows(m_CardHomeFieldIndex, recIndex);i ++)
			{
				VarList var = new VarList();
				var.AddString(m_Domain.QueryRecordString(m_CardHomeFieldIndex, recIndex, i, 0));
				var.AddInt(0);
				
				sendToClient.AddString(var.varToString());
			}
		}
		
		m_Domain.CustomByPlayerName(name, 308, sendToClient);
	}

    
	/**
	 * Prints the named record to the requesting player: a header, one line per row as the row
	 * number then each column value between bars, then a footer. Ints, floats, strings and object
	 * ids (tier:index:serial) are printed; other column types are skipped. A missing field prints
	 * nothing; a missing record prints only the header.
	 */
	private void onQueryRecord( VarList para)
	    {
		//查询 数据并打印
		if(para == null || para.Size()!= 3)
		{
			return;
		}
	    String name = para.StringValue(0);
	    String fild = para.StringValue(1);
	    String rec = para.StringValue(2);
	    int filedIndex = m_Domain.FindField(fild);
       if(filedIndex == -1)
           return;
       m_Domain.SysInfoByPlayerName(name, 10, "-----rows list-----------", null);
       int recIndex = m_Domain.FindRecIndex(filedIndex, rec);
       if(recIndex == -1)
           return;
       int rows = m_Domain.GetRecordRows(filedIndex, recIndex);
       if(rows>0)
       {
           for(int i = 0;i < rows; i++)
           {
               VarList varList = m_Domain.QueryRecordRows(filedIndex, recIndex, i);
               String rowinfo = "";
               rowinfo = rowinfo+i;
               rowinfo = rowinfo+" |   ";
               for(int count = 0; count < varList.Size(); count++)
               {
                   switch(varList.Type(count))
                   {
                       case 1:
                       {
                            rowinfo = rowinfo+varList.IntValue(count);
                            rowinfo = rowinfo+" | ";
                       }
                       break;
                        case 2:
                        {
                            rowinfo = rowinfo+varList.FloatValue(count);
                            rowinfo = rowinfo+" | ";
                        }
                        break;
                       case 3:
                       {
                           rowinfo = rowinfo+varList.StringValue(count);
                           rowinfo = rowinfo+" | ";
                       }
                       break;
                       case 5:
                       {
                            FIXEDNESSID objid = varList.ObjectValue(count);
                           rowinfo = rowinfo+objid.m_Tier;
                           rowinfo = rowinfo + ":";
                           rowinfo = rowinfo+objid.m_Index;
                           rowinfo = rowinfo + ":";
                           rowinfo = rowinfo+objid.m_Serial;
                           rowinfo = rowinfo + " | ";
                       }
                       break;
                       default:
                       break;
                   }
                   
               }
               m_Domain.SysInfoByPlayerName(name, 10, rowinfo, null);
           }
       }
       m_Domain.SysInfoByPlayerName(name, 10, "-----rows end list----------------------------------", null);
	    }

	
	/**
	 * Writes one cell given field, record, row, column and the value as text, parsed by the
	 * column's type; an unknown field or record, or a row or column past the end, ends the call. A
	 * value that is not a valid number for an int or float column makes Integer.valueOf or
	 * Float.valueOf throw NumberFormatException.
	 */
	private void onSetRecValue( VarList para)
	    {
		//field, rec, row, column, value
		if(para == null || para.Size()!= 5)
		{
			return;
		}
	    String field = para.StringValue(0);
	    String rec = para.StringValue(1);
       int row = para.IntValue(2);
       int clo = para.IntValue(3);
	    String value = para.StringValue(4);

       int fieldindex = m_Domain.FindField(field);
       if(fieldindex == -1)
           return;
       int recindex = m_Domain.FindRecIndex(fieldindex, rec);
       if(recindex == -1)
           return;
       int rows = m_Domain.GetRecordRows(fieldindex, recindex);
       if(rows <= row)
           return;
       int clos = m_Domain.GetRecordClos(fieldindex, recindex);
       if(clos <= clo)
           return;

       switch(m_Domain.GetRecordCloType(fieldindex, recindex, clo))
       {
       case 1:
           m_Domain.SetRecordInt(fieldindex, recindex, row, clo, Integer.valueOf(value));
           break;
       case 2:
           m_Domain.SetRecordFloat(fieldindex, recindex, row, clo, Float.valueOf(value));
           break;
       case 3:
           m_Domain.SetRecordString(fieldindex, recindex, row, clo, value);
           break;
       default:
           break;
       }
	    }
	
	
	/**
	 * Clears every row of the named record and reports success or the failed lookup to the
	 * requesting player.
	 */
	private void onClearRecord( VarList para)
	    {
		//GM测试 清除数据 field rec
		if(para == null || para.Size()!= 3)
		{
			return;
		}
	    String gmName = para.StringValue(0);
	    String fieldName = para.StringValue(1);
       String recName = para.StringValue(2);

       int fieldIndex = m_Domain.FindField(fieldName);
       if(fieldIndex == -1)
       {
           m_Domain.SysInfoByPlayerName(gmName, 10, "--!!!error: fieldIndex == -1", null);
           return;
       }
	    
       int recIndex = m_Domain.FindRecIndex(fieldIndex, recName);
       if(recIndex == -1)
       {
           m_Domain.SysInfoByPlayerName(gmName, 10, "--!!!error: recIndex == -1", null);
           return;
       }
       m_Domain.ClearRecord(fieldIndex, recIndex);
       m_Domain.SysInfoByPlayerName(gmName, 10, "|cardHome|"+fieldName+"|"+recName+"| clear success!!!", null);
	    }
	
	private void print(int custom, VarList args)
    {
        PlatObject po = new PlatObject();
        po.put("customid", custom);
        PlatObject propertyjs = new PlatObject();
        if(args!=null)
        {
            for(int i = 0;i < args.Size(); i++)
            {
                propertyjs.put(i, args.GetValue(i));
            }
        }
        po.put("parm", propertyjs.toString());
       m_Domain.Trace("= test data = "+po.toString());
        po.clear();
        po = null;
    }
	

	/**
	 * @Title: LoadResource
	 * @Description: 读取卡牌资源
	 * @return boolean    返回类型
	 */
	private boolean LoadResource()
	{
		//先读取type类型
		String workpath = m_Domain.GetWorkPath();
		// Card types come from sections named 1 up to the section count; type i is added only
		// after section i is found, and any gap fails the load. Example: sections named 1, 2 and 4
		// fail at i = 3 after types 1 and 2 are added.
		String cardTypePath = workpath + "/Resource/cardhome/cardType.ini";
		Ini cardTypeIni = new Ini(cardTypePath);
		if(!cardTypeIni.LoadIniFile())
		{
			m_Domain.Trace("com.d2.serv.pubdata.CardHome.CardHomeServer.LoadResource  : load cardType.ini err!");
			return false;
		}
		for(int i = 1; i <= cardTypeIni.GetSectionCount(); i++)
		{
			int section = cardTypeIni.FindSection(String.valueOf(i));
			if(section == -1)
			{
				m_Domain.Trace("com.d2.serv.pubdata.CardHome.CardHomeServer.LoadResource :cardType.ini no fin section: "+ i);
				return false;
			}
			CardHomeCache.addCardType(i);
		}
		
		String cardPath = workpath + "/Resource/cardhome/card.ini";
		Ini cardIni = new Ini(cardPath);
		if(!cardIni.LoadIniFile())
		{
			m_Domain.Trace("com.d2.serv.pubdata.CardHome.CardHomeServer.LoadResource : load card.ini err!");
			return false;
		}
		Card card = null;
		// Each section of card.ini becomes one card whose config string is the section name;
		// missing index, quality or type keys default to 0 and a missing name to empty. A
		// non-numeric value makes Integer.valueOf throw.
		for(int i = 0; i < cardIni.GetSectionCount(); i++)
		{
			card = new Card();
			String cardConfig = cardIni.GetSectionName(i);
			int index = Integer.valueOf(cardIni.GetKeyValue(i, "index", "0"));
			String name = cardIni.GetKeyValue(i, "name", "");
			int quality = Integer.valueOf(cardIni.GetKeyValue(i, "quality", "0"));
			int type = Integer.valueOf(cardIni.GetKeyValue(i, "type", "0"));
			
			card.setConfig(cardConfig);
			card.setCardName(name);
			card.setIndex(index);
			card.setQuality(quality);
			card.setType(type);
			
			CardHomeCache.addCard(card);
		}
		return true;
	}

}
