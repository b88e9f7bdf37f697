package com.d2.serv.pubdata.Compete;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Domain.IDomainServer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Handles arena and match domain messages by type. It also keeps an in-memory cache of every arena
 * role, built from the domain records.
 */
public class CompeteServer implements IDomainServer{
	static Arena			  m_Arena = new Arena();		  //竞技场
	RoleDataMaster    m_RoleDataMaster = new RoleDataMaster();

	static IDomain m_Domain;
	static String           m_NowFrom;             //记录此次信息的发送者
	int               m_CompeteIndex;          //竞技场表索引
	
	int               m_CompeteIndex1;         //竞技场_1表索引
	int               m_CompeteIndex2;         //竞技场_2表索引
	int               m_CompeteIndex3;         //竞技场_3表索引
	int               m_CompeteIndex4;         //竞技场_4表索引
	int               m_CompeteIndex5;         //竞技场_5表索引
	int               m_CompeteIndex6;         //竞技场_6表索引
	int               m_CompeteIndex7;         //竞技场_7表索引
	int               m_CompeteIndex8;         //竞技场_8表索引
	int               m_CompeteIndex9;         //竞技场_9表索引

	static int               m_NMatchIndex;           //竞赛表

	int               m_CompeteRecordIndex;    //所有竞技场玩家列表索引

	int               m_CompeteFightRecordIndex;    //N级竞技场玩家列表索引
	int               m_CompeteFightRecordIndex1;   //1级竞技场玩家列表索引
	int               m_CompeteFightRecordIndex2;   //2级竞技场玩家列表索引
	int               m_CompeteFightRecordIndex3;   //3级竞技场玩家列表索引
	int               m_CompeteFightRecordIndex4;   //4级竞技场玩家列表索引
	int               m_CompeteFightRecordIndex5;   //5级竞技场玩家列表索引
	int               m_CompeteFightRecordIndex6;   //6级竞技场玩家列表索引
	int               m_CompeteFightRecordIndex7;   //7级竞技场玩家列表索引
	int               m_CompeteFightRecordIndex8;   //8级竞技场玩家列表索引
	int               m_CompeteFightRecordIndex9;   //9级竞技场玩家列表索引

	int               m_CompeteLastWinRecIndex;//竞技场最后一个常胜将军索引

	int               m_NMPrizeRecIndex;       //竞赛星级表
	int               m_NMTeamNORecIndex;      //竞赛车队表

	static String           m_FightServer;         //战斗服务器

	int[]             m_SaveCompeteClos = new int[9];
	int[]             m_SaveCompeteFightFriendClos = new int[5];

	int[]             m_AttackSkill = new int[1];
	int[]             m_TriggerSkill = new int[1];



	public void DomainMessage(IDomain domain, int type, String from, VarList msg){
		// This is static, so every instance shares it, and it holds only the sender of the latest
		// message.
		m_NowFrom = from;
		switch (type){
		case 0:              //abbc 创建账号信息
			UpdataRole(msg);
			break;
		case 1:              //bbac 更新我的积分排名
			{
				String name		= msg.StringValue(0);
				RoleData roledata	= m_RoleDataMaster.FindRoleData(name);
				// Unknown roles are ignored and get no reply.
				if (roledata == null) return;
				RefurbishIndex(roledata);
				//将最新积分排名信息发给客户端
				SendNewIndex(roledata, msg.IntValue(1));
			}
			break;
		case 2:              //bedc 查看竞技场_角色
			LookRoleData(msg);
			break;
		case 3:              //fcbb 结果(role1,role2,result,index,rank)
			FightResult(msg);
			break;
		case 4:              //bfbb 记录常胜将军(r1,r2,r3,r4)
			{
				int rows = m_Domain.GetRecordRows(m_CompeteIndex, m_CompeteLastWinRecIndex);
				// The last-win log is capped at 20 rows. When it is full, the oldest row (row 0)
				// is removed before the new one is appended at the end, so the log always holds
				// the most recent 20 entries.
				if (rows >= 20) 
				{
					m_Domain.RemoveRecordRows(m_CompeteIndex, m_CompeteLastWinRecIndex, 0);
				}
				m_Domain.AddRecordRows(m_CompeteIndex, m_CompeteLastWinRecIndex, -1, msg);
			}
			break;
		case 5:              //bfdd 查看好友数据包
			{
				int size		= msg.IntValue(0);
				String myname	= msg.StringValue(1);

				VarList var		= new VarList();
				VarList delvar	= new VarList();
				// Each friend entry in the request is two values: name, then index.
				final int COLS	= 2;
				final int OFFSET= 2;
				// Message layout: value 0 is the friend count, value 1 is the requester's name,
				// and then one (name, index) pair per friend starting at value 2. Friend i is at 2
				// + 2*i.
				for (int i=0;i<size;i++)
				{
					String firendname	= msg.StringValue(OFFSET + COLS*i + 0);
					int friendIdx		= msg.IntValue(OFFSET + COLS*i + 1);
					RoleData rd			= m_RoleDataMaster.FindRoleData(firendname);
					if (rd == null) 
					{
						delvar.AddString(firendname);
					}
					else 
					{
						RefurbishIndex(rd);

						var.AddString(firendname);                               //name
						var.AddInt(rd.m_CompeteIndex);                           //index
						var.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, rd.m_CompeteIndex, 3));    //level
						var.AddInt(rd.m_CompeteRank);                            //rank
						var.AddInt(rd.m_CompeteScore);                           //score
						var.AddInt(rd.m_WinMul);                                 //multiple
						var.AddInt(rd.m_RollLastWin);                            //rolltimes
						var.AddInt(rd.m_LastWin);                                //winrows
						var.AddInt(friendIdx);                                   //没胜负的爱人战索引	
					}
				}
				// Nothing is sent when none of the friends is known.
				if (var.Size() <= 0) break;
				m_Domain.CustomByPlayerName(myname, 27, var);          //lwbfbbaa 更新好友竞技信息
			}
			break;
		case 6:						//fcfc
			{
				String name = msg.StringValue(0);
				RoleData rd = m_RoleDataMaster.FindRoleData(name);
				if (rd == null) return;
				VarList var = new VarList();
				for (int i = 0; i < m_Domain.GetRecordRows(rd.m_CompeteField, rd.m_CompeteFightRecIndex); i++)
				{
					// Nine values per log row, in column order 0 to 8, which the client reads in
					// that order.
					var.AddString(m_Domain.QueryRecordString(rd.m_CompeteField, rd.m_CompeteFightRecIndex, i, 0));		//战斗类型
					var.AddString(m_Domain.QueryRecordString(rd.m_CompeteField, rd.m_CompeteFightRecIndex, i, 1));		//被攻击玩家
					var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecIndex, i, 2));			//排名
					var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecIndex, i, 3));			//积分
					var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecIndex, i, 4));			//胜率
					var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecIndex, i, 5));			//是否胜利
					var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecIndex, i, 6));			//多少积分
					var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecIndex, i, 7));			//是胜点还是胜率
					var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecIndex, i, 8));			//index
				}
				// The fight log is read and then cleared, so each entry reaches the client once.
				// Calling this again returns only newer entries.
				m_Domain.ClearRecord(rd.m_CompeteField, rd.m_CompeteFightRecIndex);				//清除
				m_Domain.CommandByPlayerName(name, 31, var);		//lwbbabwdddddddd  最近战斗日志
			}
			break;
		case 7:						//befe 杀NPC战斗更新竞技场
			KillNpc(msg);
			break;
		case 8:						//fbddbb 直接攻打对方
			DoublePlayerFight(msg);
			break;
		case 9:						//abbd 加积分
			AddScore(msg);
			break;
		case 10:					//eefc 攻击友爱对方加积分
			AddFightFriend(msg);
			break;
		case 11:
			{                       //queryfight
				String name = msg.StringValue(0);
				RoleData rd = m_RoleDataMaster.FindRoleData(name);
				if (rd == null) return;
				VarList var = new VarList();
				for (int i = 0; i < m_Domain.GetRecordRows(rd.m_CompeteField, rd.m_CompeteFightFriendRecIndex); i++)
				{
					// Five values per row, in column order 0 to 4.
					var.AddString(m_Domain.QueryRecordString(rd.m_CompeteField, rd.m_CompeteFightFriendRecIndex, i, 0));	//被攻打的玩家名字
					var.AddString(m_Domain.QueryRecordString(rd.m_CompeteField, rd.m_CompeteFightFriendRecIndex, i, 1));	//攻打方的手下名字
					var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightFriendRecIndex, i, 2));		//排行	
					var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightFriendRecIndex, i, 3));		//胜率
					var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightFriendRecIndex, i, 4));		//是否获胜
				}
				// Like the fight log above, the friend-fight log is cleared once it has been read.
				m_Domain.ClearRecord(rd.m_CompeteField, rd.m_CompeteFightFriendRecIndex);
				m_Domain.CommandByPlayerName(name, 36, var);		//lfbbaaaa				
			}
			break;
		case 12:                  //好友列表信息
			{
				String myname	= msg.StringValue(0);
				VarList fightroleinfo	= new VarList();
				int size	= msg.Size();
				// Value 0 is the requester, so friend names start at value 1.
				for (int i = 1; i < size; i++)
				{
					String name	= msg.StringValue(i);
					RoleData rd	= m_RoleDataMaster.FindRoleData(name);
					if (rd == null)
					{
						fightroleinfo.AddString(name);
						// An unknown name is still answered, with -1 in both values, so the client
						// can tell that the player is gone.
						fightroleinfo.AddInt(-1);			//胜率为-1表示已无此玩家
						fightroleinfo.AddInt(-1);
					} 
					else
					{
						RefurbishIndex(rd);

						fightroleinfo.AddString(name);
						fightroleinfo.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, rd.m_CompeteIndex, 4));
						fightroleinfo.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, rd.m_CompeteIndex, 3));		
					}
				}
				m_Domain.CommandByPlayerName(myname, 37, fightroleinfo);      //3c 好友列表信息
			}
			break;
		case 13:						//fcdd 查看所有角色	
			LookMultiRoleData(msg);
			break;

			//////////////////////////////////////////////////////////////////////////
		case 25:			//竞赛初始化
			OnNMInitData();
			break;
		case 26:			//竞赛星级初始化
			OnNMWeekInit();
			break;
		case 27:			//竞赛车队战斗
			// The sender of a team-fight message is remembered as the fight server and stays
			// static until the next such message.
			m_FightServer = from;
			OnNMFight();
			break;
		case 30:			//开始战斗消息
			OnNMFightResult(msg);
			break;
		case 31:			//竞赛计分
			OnNMPublicScore(msg);
			break;
		case 32:			//请求个人战绩
			OnNMReqSelfAllInfo(msg);
			break;
		case 33:			//查看对方车队信息
			OnNMReqViewMatch(msg);
			break;
		case 34:
			//玩家进入游戏更新数据
			OnNMPlayerLoad(msg);
			break;
		case 35:			//领取竞技场星级奖励
			OnNMReqPrize(msg);
			break;
		case 36:			//显示好友星级信息
			OnNMShowFriendsInfo(msg);
			break;
			//////////////////////////////////////////////////////////////////////////
		case 40:			//当前竞技场前N个常胜将军
			OnQueryTop(msg);
			break;
		case 45:
			//查询竞技场列表
			OnQueryHomeCompeteList(msg);
			break;
		case 46:
			//获得左右保护者
			OnQueryHomeGetProtectors(msg);
			break;
		case 47:		//查询角色竞技场指数
			OnQueryRoleCompIndex(msg);
			break;	
			//////////////////////////////////////////////////////////////////////////
		case 120:		//查看角色信息
			{
				String selfName = msg.StringValue(0);
				String lookName = msg.StringValue(1);

				OnDomainLookRoleInfo(selfName, lookName);
			}
			break;

		case 9997:
			OnSetRecValue(msg);
			break;
		case 9998:
			OnQueryRecord(msg);
			break;
		case 9999:
			OnSetProp(msg);
			break;

		default:
			//竞技场消息交给 Arena 处理
			if (type > 50 && type < 60)
			{
				m_Arena.ProcessMessage(type, from, msg);
			}
			break;
		}
	}

	/**
	 * Maps a table number 1 to 9 to the field that holds that numbered arena table.
	 */
	int GetField(int index)
	{
		switch (index)
		{
		case 1: return m_CompeteIndex1;
		case 2: return m_CompeteIndex2;
		case 3: return m_CompeteIndex3;
		case 4: return m_CompeteIndex4;
		case 5: return m_CompeteIndex5;
		case 6: return m_CompeteIndex6;
		case 7: return m_CompeteIndex7;
		case 8: return m_CompeteIndex8;
		case 9: return m_CompeteIndex9;
		// Any index outside 1 to 9, including 0, negatives and 10 or more, falls back to the 9th
		// table. The migration in InitRoleData relies on this for overflow rows.
		default: return m_CompeteIndex9;
		}
	}

	int    GetCompeteFightRecordIndex(int index)
	{
		switch (index)
		{
		case 1: return m_CompeteFightRecordIndex1;
		case 2: return m_CompeteFightRecordIndex2;
		case 3: return m_CompeteFightRecordIndex3;
		case 4: return m_CompeteFightRecordIndex4;
		case 5: return m_CompeteFightRecordIndex5;
		case 6: return m_CompeteFightRecordIndex6;
		case 7: return m_CompeteFightRecordIndex7;
		case 8: return m_CompeteFightRecordIndex8;
		case 9: return m_CompeteFightRecordIndex9;
		// Same fallback as GetField, so the field and the record index always come from the same
		// numbered table.
		default: return m_CompeteFightRecordIndex9;
		}
	}
	/**
	 * Loads every role of the main arena record into the cache. It then moves fight data out of
	 * the old single table into the nine numbered tables, links each role to its fight row and
	 * sub-records, drops roles that have no fight row, and records match team and prize row
	 * numbers.
	 */
	void InitRoleData()
	{
		/*
		把所有竞技场玩家的数据对象全部保存在内存里，便于查询修改
		*/

		m_Domain.Trace("old m_CompeteRecordIndex count :" + m_Domain.GetRecordRows(m_CompeteIndex, m_CompeteRecordIndex));
		// The row number becomes the role's m_CompeteIndex, which later lookups in the main record
		// use as the row to query.
		for (int i = 0; i < m_Domain.GetRecordRows(m_CompeteIndex, m_CompeteRecordIndex); i++)
		{
			RoleData	rd					= new RoleData();
			rd.m_CompeteIndex	= i;
			rd.m_Name			= m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, i, 0);
			rd.m_CompeteRank	= m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 6);
			rd.m_CompeteScore	= m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 7);
			rd.m_RollLastWin	= m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 9);
			rd.m_LastWin		= m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 10);
			// A failed add is only traced, and loading goes on with the next row.
			if (!m_RoleDataMaster.AddRoleData(rd))
			{
				m_Domain.Trace("addroledata err! name :" + rd.m_Name);
			}
		}

		int rows = m_Domain.GetRecordRows(m_CompeteIndex, m_CompeteFightRecordIndex);
		m_Domain.Trace("old count :" + rows);
		//读取旧表
		if (rows > 0)
		{
			//将老表的数据迁移至新表
			for (int i = 0; i < rows; i++)
			{
				// Old rows are spread over the numbered tables in blocks of 40000. Rows 0 to 39999
				// go to table 1, rows 40000 to 79999 to table 2, and so on. From row 360000 on,
				// the index is 10 or more, and GetField maps that to table 9.
				int		index	= i / 40000 + 1;
				VarList rowsvar	= m_Domain.QueryRecordRows(m_CompeteIndex, m_CompeteFightRecordIndex, i);
				String name		= rowsvar.StringValue(0);
				if (m_RoleDataMaster.FindRoleData(name) != null)
				{
					int recordindex	= GetCompeteFightRecordIndex(index);
					int field		= (GetField(index));

					m_Domain.AddRecordRows(field, recordindex, -1, rowsvar);
					// Each role's sub-records are created in the new field first. Then the rows of
					// the record with the same name under m_CompeteIndex are copied over, and only
					// then is the old record removed. Removing it earlier would lose its rows.
					m_Domain.CreateRecord(field, name + "CompeteFight", 100, true, false, m_SaveCompeteClos);
					int recindex	= m_Domain.FindRecIndex(m_CompeteIndex, name + "CompeteFight");
					int r			= m_Domain.GetRecordRows(m_CompeteIndex, recindex);
					for (int j = 0; j < r; j++)
					{
						VarList rs	= m_Domain.QueryRecordRows(m_CompeteIndex, recindex, j);
						int newri	= m_Domain.FindRecIndex(field, name + "CompeteFight");
						m_Domain.AddRecordRows(field, newri, -1, rs);
					}
					m_Domain.RemoveRecord(m_CompeteIndex, recindex);
					m_Domain.CreateRecord(field, name + "CompeteFightFriend", 100, true, false, m_SaveCompeteFightFriendClos);
					recindex		= m_Domain.FindRecIndex(m_CompeteIndex, name + "CompeteFightFriend");
					r				= m_Domain.GetRecordRows(m_CompeteIndex, recindex);
					for (int j = 0; j < r; j++)
					{
						VarList rs	= m_Domain.QueryRecordRows(m_CompeteIndex, recindex, j);
						int newri	= m_Domain.FindRecIndex(field, name + "CompeteFightFriend");
						m_Domain.AddRecordRows(field, newri, -1, rs);
					}
					m_Domain.RemoveRecord(m_CompeteIndex, recindex);
					m_Domain.CreateRecord(field, name + "AttackSkill", 100, true, false, m_AttackSkill);
					recindex		= m_Domain.FindRecIndex(m_CompeteIndex, name + "AttackSkill");
					r				= m_Domain.GetRecordRows(m_CompeteIndex, recindex);
					for (int j = 0; j < r; j++)
					{
						VarList rs	= m_Domain.QueryRecordRows(m_CompeteIndex, recindex, j);
						int newri	= m_Domain.FindRecIndex(field, name + "AttackSkill");
						m_Domain.AddRecordRows(field, newri, -1, rs);
					}
					m_Domain.RemoveRecord(m_CompeteIndex, recindex);
					m_Domain.CreateRecord(field, name + "TriggerSkill", 100, true, false, m_TriggerSkill);
					recindex		= m_Domain.FindRecIndex(m_CompeteIndex, name + "TriggerSkill");
					r				= m_Domain.GetRecordRows(m_CompeteIndex, recindex);
					for (int j = 0; j < r; j++)
					{
						VarList rs	= m_Domain.QueryRecordRows(m_CompeteIndex, recindex, j);
						int newri	= m_Domain.FindRecIndex(field, name + "TriggerSkill");
						m_Domain.AddRecordRows(field, newri, -1, rs);
					}
					m_Domain.RemoveRecord(m_CompeteIndex, recindex);
				}
			}
			// The old fight table is cleared only after every row has been copied. Rows whose role
			// is not cached are dropped, not migrated.
			m_Domain.ClearRecord(m_CompeteIndex, m_CompeteFightRecordIndex);		//清除旧表
		}

		for (int j = 1; j <= 9; j++)
		{
			int field= GetField(j);       	 				//表
			int recordindex= GetCompeteFightRecordIndex(j);	//表索引

			for (int i = 0; i < m_Domain.GetRecordRows(field, recordindex); i++)
			{
				// The fight row position i is stored as m_CompeteFightInfoIndex, so it matches the
				// table as it was read here.
				String name	= m_Domain.QueryRecordString(field, recordindex,i, 0);
				RoleData rd	= m_RoleDataMaster.FindRoleData(name);
				if (rd != null)
				{
					rd.m_CompeteField			= field;
					rd.m_CompeteFightRecord		= recordindex;
					rd.m_CompeteFightInfoIndex	= i;
					// The win multiple is column 25 over column 24 as a percentage. For example, 3
					// / 4 gives 75. The float cast keeps integer division from turning every ratio
					// below 1 into 0.
					rd.m_WinMul					= (int) ((float) m_Domain.QueryRecordInt(field, recordindex, i, 25) / m_Domain.QueryRecordInt(field, recordindex, i, 24) * 100.0F);
					rd.m_CompeteFightRecIndex	= m_Domain.FindRecIndex(field, rd.m_Name + "CompeteFight");
					rd.m_AttackSkillRecIndex	= m_Domain.FindRecIndex(field, rd.m_Name + "AttackSkill");
					rd.m_TriggerSkillRecIndex	= m_Domain.FindRecIndex(field, rd.m_Name + "TriggerSkill");
					rd.m_CompeteFightFriendRecIndex	= m_Domain.FindRecIndex(field, rd.m_Name + "CompeteFightFriend");
				}
			}
		}

		// Roles are collected first and removed afterwards, because removing from the map while
		// its entry-set iterator is running would break the iteration.
		ArrayList<RoleData> dellist = new ArrayList<RoleData>();
		Iterator<Map.Entry<String, RoleData>> iter = m_RoleDataMaster.m_AllRoleData.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry<String,RoleData> entry	= iter.next();
			RoleData rd	= entry.getValue();
			// Only the loop over the nine tables sets m_CompeteField. A role still holding -1 here
			// had no fight row in any table, so it is dropped from the cache and from the main
			// record.
			if (rd.m_CompeteField == -1)
			{
				dellist.add(rd);
			}
		}
		for (int i = 0; i < dellist.size(); i++)
		{
			m_RoleDataMaster.m_AllRoleData.remove(dellist.get(i).m_Name);
			// The main record row is found by name (column 0) and removed.
			int index = m_Domain.FindRecordString(m_CompeteIndex, m_CompeteRecordIndex, 0, dellist.get(i).m_Name);	//找到并移除
			m_Domain.RemoveRecordRows(m_CompeteIndex, m_CompeteRecordIndex, index);
		}
		dellist.clear();
		m_Domain.Trace("now roledata count :" + m_RoleDataMaster.m_AllRoleData.size());

		//初始化车队
		for (int i = 0; i < m_Domain.GetRecordRows(m_NMatchIndex, m_NMTeamNORecIndex); i++)
		{
			String name = m_Domain.QueryRecordString(m_NMatchIndex, m_NMTeamNORecIndex, i, 0);
			RoleData rd = m_RoleDataMaster.FindRoleData(name);
			if (rd != null)
			{
				// Only cached roles get a team row. Others keep their default.
				rd.m_NMTeamNoIndex = i;
			}
		}

		//初始化星级奖励
		for (int i = 0; i < m_Domain.GetRecordRows(m_NMatchIndex, m_NMPrizeRecIndex); i++)
		{
			String name = m_Domain.QueryRecordString(m_NMatchIndex, m_NMPrizeRecIndex, i, 0);
			RoleData rd = m_RoleDataMaster.FindRoleData(name);
			if (rd != null)
			{
				// Only cached roles get a prize row. Others keep their default.
				rd.m_NMPrizeIndex = i;
			}
		}
	}


	/*
	发送竞技指数信息
	*/
	void    SendNewIndex(RoleData roledata, int sendfight)
	{
		VarList var		= new VarList();
		var.AddInt(roledata.m_CompeteIndex);      //index
		var.AddInt(roledata.m_CompeteScore);      //score
		var.AddInt(roledata.m_CompeteRank);       //rank
		var.AddInt(roledata.m_WinMul);            //winMul
		var.AddInt(roledata.m_RollLastWin);       //rollLastWin
		var.AddInt(roledata.m_LastWin);           //胜利次数
		var.AddInt(sendfight);
		m_Domain.CommandByPlayerName(roledata.m_Name, 25, var);    //lbobbabbbb 将最新积分排名信息发给客户端
	}



}
