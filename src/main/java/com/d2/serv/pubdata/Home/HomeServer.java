package com.d2.serv.pubdata.Home;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.SlaveConfigData;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Home.SubBlock.BlockBase;
import com.d2.serv.pubdata.Home.SubBlock.BlocksMapping;
import com.d2.serv.pubdata.Home.SubBlock.BuildingBlock;
import com.d2.serv.pubdata.Home.SubBlock.DepotBlock;
import com.d2.serv.pubdata.Home.SubBlock.FriendBlock;
import com.d2.serv.pubdata.Home.SubBlock.GardenBlock;
import com.d2.serv.pubdata.Home.SubBlock.IncubateBlock;
import com.d2.serv.pubdata.Home.SubBlock.PetBlock;
import com.d2.serv.pubdata.Home.SubBlock.TaskBoardBlock;
import com.d2.serv.pubdata.Home.SubBlock.VisitorBoardBlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeServer extends BlockBase
{
	private static final String m_WORK_REC_SUFFIX = "WorkRec";

	private class OutputInfo
	{
		int wide;
		int addtype;
		String addvalue;
		int mul;
	};
	
	static HomeServer m_This = null;
	List<Integer> m_HomeExpCfg = new ArrayList<Integer>();
	public static final String F_HOME = "slave";
	public static final String F_SLAVETIME = "slavetime";
	public static final String HomeInfoRec = "HomeInfoRec";
	public static final String beArrestPrefix = "beArrestCD_";
	
	static int m_FSlaveTimeIndex = -1;

	//家园信息
	public static Map<String, Integer> m_HomeRoleData = new HashMap<String, Integer>(1024 * 4);
	
	static String m_FromServer;
	
	static SlaveConfigData m_SlaveCfg = new SlaveConfigData();
	static HashMap<Integer, Integer> m_ExpLevelMul = new HashMap<Integer, Integer>();
	static String m_SlaveFrom;

	public static final String F_Weed = "weed";
	static int m_FWeedIndex = -1;
	
	static ArrayList<Integer> m_AllWeed = new ArrayList<Integer>();
	
	static Map<Integer, Integer> m_WeedInfo = new HashMap<Integer, Integer>();
	static Map<Integer, OutputInfo> m_OutputInfo = new HashMap<Integer, OutputInfo>();
	public static final int m_WEATHER_REFRESH_SPACING = 60 * 60;//天气刷新间隔为1小时
	public static final int m_SECONDS_PEER_HOUR = 60 * 60;
	public static final int m_HOME_INIT_BOOM = 70;
	
	private static BuildingBlock m_BuildingBlock = null;
	private static IncubateBlock m_IncubateBlock = null;
	private static GardenBlock m_GardenBlock = null;
	private static PetBlock m_PetBlock = null;
	private static DepotBlock m_DepotBlock = null;
	private static TaskBoardBlock m_TaskBoardBlock = null;
	private static VisitorBoardBlock m_VisitorBoardBlock = null;
	private static FriendBlock m_Friend = null;
	
	static int m_WeatherX = 0;
	static int m_WeatherY = 0;	
	static int m_HomeInitWide = 0;
	static int m_SceneFirstID = 0;
	static int m_SceneCount = 0;
	static int m_RainMoveLength = 0;
	static int m_ExtendScencWidth = 0;
	static int m_ExtendScencCount = 0;
	static String m_FoodBagID = null;
	static String m_EsteemBoxID = null;
	
	@Override
	public void InitServer(IDomain domain)
	{
		m_Domain = domain;
		m_This = this;

		if (m_Domain.FindField(F_HOME) == -1)
		{
			if(false == m_Domain.CreateField(F_HOME))
				return;
		}
		if (m_Domain.FindField(F_SLAVETIME) == -1)
		{
			if(false == m_Domain.CreateField(F_SLAVETIME))
				return;
		}
		
		m_FieldIndex = m_Domain.FindField(F_HOME);
		m_FSlaveTimeIndex = m_Domain.FindField(F_SLAVETIME);
		m_TableIndex = m_Domain.FindRecIndex(m_FieldIndex, HomeInfoRec);
		m_TableSuffix = "HaveSlaveRec";

		m_PrimaryKeyIndex = 0;
		
		if (-1 == m_TableIndex)
		{
			//列类型：3为字符串，1为整数
			int[] recclos =
				new int[] { 
					3, 
					1, 
					1, 
					1, 
					1, 
					1, 
					1,
					3,
					
					1, 
					1, 
					1, 
					1, 
					1, 
					1, 
					1,
					1,
					1, 
					1, 
					
					1, 
										
					3,
					1, 
					3,
					1, 
					3,
					
					3,	
					1,
					1,
					1,
					3,
					1,
					1,
					1,
					
					1,
					1,
					3,
					3,
					1,
					1};

			m_Domain.CreateRecord(m_FieldIndex, HomeInfoRec, 999999, true, false, recclos);
			m_TableIndex = m_Domain.FindRecIndex(m_FieldIndex, HomeInfoRec);
		}
		else
		{
			m_Domain.SetRecordMaxRows(m_FieldIndex, m_TableIndex, 999999);
			// A table loaded with exactly 36 columns gets two integer columns appended, at
			// positions 36 and 37. Tables with any other column count are left as they are.
			final int OLD_COLS_COUNT = 36;
			if(OLD_COLS_COUNT == m_Domain.GetRecordClos(m_FieldIndex, m_TableIndex))
			{
				m_Domain.AddRecordClos(m_FieldIndex, m_TableIndex, 36, 1, 37);
				m_Domain.AddRecordClos(m_FieldIndex, m_TableIndex, 37, 1, 38);
			}
		}
		
		//角色初始化数据
		int rows = m_Domain.GetRecordRows(m_FieldIndex, m_TableIndex);
		// Normalizes column 3 on every load: values above 100 keep only their last two digits, and
		// a result of 00 becomes 100. Example: 1234 becomes 34, 205 becomes 5, 300 becomes 100.
		// Values of 100 or less are left unchanged.
		for(int i = 0; i < rows; i++)
		{
			int clothing = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, i, 3);
			//超过100的值只保留个位和十位
			if(100 < clothing)
			{
				int unitP = clothing % 10;
				int tenP = (clothing / 10) % 10;
				if(0 == unitP && 0 == tenP)
					clothing = 100;
				else if(0 == tenP)
					clothing = unitP;
				else
					clothing = (tenP * 10) + unitP;
				
				m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, i, 3, clothing);
			}
			
			String name = m_Domain.QueryRecordString(m_FieldIndex, m_TableIndex, i, 0);
			// Maps the role name in column 0 to its row index. Later lookups use this index
			// directly, so any removal of rows from HomeInfoRec would make these entries stale. If
			// two rows share a name, the later row wins.
			m_HomeRoleData.put(name, i);
		}
		
		if(m_Domain.FindField(F_Weed) == -1)
		{
			if(false == m_Domain.CreateField(F_Weed))
				return;
		}
		m_FWeedIndex = m_Domain.FindField(F_Weed);
		
		LoadSlaveResource();
		LoadHomeResource();
		
		BlocksMapping.m_HomeModules.put(1, this);
		
		BlocksMapping.m_HomeModules.put(2, new BuildingBlock());
		BlocksMapping.m_HomeModules.put(3, new IncubateBlock());
		
		BlocksMapping.m_HomeModules.put(5, new PetBlock());
		BlocksMapping.m_HomeModules.put(6, new DepotBlock());
		BlocksMapping.m_HomeModules.put(7, new TaskBoardBlock());
		BlocksMapping.m_HomeModules.put(8, new VisitorBoardBlock());
		BlocksMapping.m_HomeModules.put(9, new FriendBlock());
		
		// The first pass initializes every block except this one, which is already partway through
		// its own InitServer. The ordering matters: AddDependBlock runs only in the second pass,
		// after all blocks have been initialized, so each block can rely on the others being
		// ready.
		for (BlockBase module : BlocksMapping.m_HomeModules.values())
		{
			if(this == module)
				continue;
			
			module.InitServer(domain);
		}
		
		for (BlockBase module : BlocksMapping.m_HomeModules.values())
		{
			//由于有依赖关系，这里执行时已经初始化完毕
			module.AddDependBlock();
		}
	}

	/**
	 * Caches the sibling blocks by their fixed module ids. Id 4 is never registered, and no
	 * GardenBlock is ever fetched here. The null checks stop at the first missing block, so the
	 * blocks after it keep whatever value they had before.
	 */
	public void AddDependBlock()
	{
		m_BuildingBlock = (BuildingBlock)BlocksMapping.m_HomeModules.get(2);
		m_IncubateBlock = (IncubateBlock)BlocksMapping.m_HomeModules.get(3);
		m_PetBlock = (PetBlock)BlocksMapping.m_HomeModules.get(5);
		m_DepotBlock = (DepotBlock)BlocksMapping.m_HomeModules.get(6);
		m_TaskBoardBlock = (TaskBoardBlock)BlocksMapping.m_HomeModules.get(7);
		m_VisitorBoardBlock = (VisitorBoardBlock)BlocksMapping.m_HomeModules.get(8);
		m_Friend = (FriendBlock)BlocksMapping.m_HomeModules.get(9);
		
		if(null == m_BuildingBlock)
		{
			m_Domain.Trace("add depend block failed:BuildingBlock is null!");
			return;
		}
		
		if(null == m_IncubateBlock)
		{
			m_Domain.Trace("add depend block failed:IncubateBlock is null!");
			return;
		}
		
		if(null == m_PetBlock)
		{
			m_Domain.Trace("add depend block failed:PetBlock is null!");
			return;
		}
		
		if(null == m_DepotBlock)
		{
			m_Domain.Trace("add depend block failed:DepotBlock is null!");
			return;
		}
		
		if(null == m_TaskBoardBlock)
		{
			m_Domain.Trace("add depend block failed:TaskBoardBlock is null!");
			return;
		}
		
		if(null == m_VisitorBoardBlock)
		{
			m_Domain.Trace("add depend block failed:VisitorBoardBlock is null!");
			return;
		}
		
		if(null == m_Friend)
		{
			m_Domain.Trace("add depend block failed:FriendBlock is null!");
			return;
		}
	}

	@Override
	public void DomainMessage(IDomain domain, int type, String from, VarList msg)
	{
		m_FromServer = from;
		// The bounds are exclusive, and the ranges are tested in order. Types on a boundary, such
		// as 29, 80, 110, 180 and 181, are ignored. Every routed block must have been set by
		// AddDependBlock, or the call dereferences null.
		if (type > 0 && type < 29)
		{
			DealSlaveMsg(type, msg, from);
		}
		else if(type > 60 && type < 79)//宠物相关
		{
			m_PetBlock.DomainMessage(domain, type, from, msg);
		}
		else if (type > 130 && type < 139)//劳动相关
		{
			DealLaborMsg(type, msg);
		}
		else if( type > 80 && type < 110 )////通用家园
		{
			DealHomeMsg(type, msg);
		}
		else if(type > 160 && type < 180)//家园建筑
		{
			m_BuildingBlock.DomainMessage(domain, type, from, msg);	
		}
		else if(type > 181 && type < 200)//孵化相关
		{
			m_IncubateBlock.DomainMessage(domain, type, from, msg);
		}
		else if(type > 210 && type < 220)//任务板
		{
			m_TaskBoardBlock.DomainMessage(domain, type, from, msg);
		}
		else if(type > 221 && type < 225)//访客留言板
		{
			m_VisitorBoardBlock.DomainMessage(domain, type, from, msg);
		}
		else if(type > 231 && type < 236)//好友相关
		{
			m_Friend.DomainMessage(domain, type, from, msg);
		}
		else if( type == 9996 )//清空指定表
		{
			OnClearRecord(msg);
		}
		else if( type == 9998 )//查询指定表
		{
			OnQueryRecord(msg);
		}
		return;
	}
	//家园模块Block清空指定表
	void OnClearRecord(final VarList msg)
	{
		int fieldIndex = 0;
		int recIndex = 0;

		// Message layout: 0 is the player to notify, 1 is the field name and 2 is the record name.
		// Every row of the named table is cleared.
		final String gmName = msg.StringValue(0);
		final String fieldName = msg.StringValue(1);
		final String recName = msg.StringValue(2);

		fieldIndex = m_Domain.FindField(fieldName);
		if ( fieldIndex == -1 )
		{
			m_Domain.SysInfoByPlayerName(gmName, 10, "--!!!error: fieldIndex == -1", null);
			return;
		}

		recIndex = m_Domain.FindRecIndex(fieldIndex, recName);
		if ( recIndex == -1 )
		{
			m_Domain.SysInfoByPlayerName(gmName, 10, "--!!!error: recIndex == -1", null);
			return;
		}

		m_Domain.ClearRecord( fieldIndex, recIndex );

		m_Domain.SysInfoByPlayerName(gmName, 10, "|mixinfo|" + fieldName + "|" + recName + "| clear success!!!", null );

		return;
	}
	//家园模块Block查询指定表
	void OnQueryRecord(final VarList msg)
	{
		String field;
		String rec;

		field = "";
		rec = "";
		int filedIndex = 0;
		int recIndex = 0;
		int rows = 0;
		VarList rowinfo;
		FIXEDNESSID objid;
		int count = 1;
		int i = 0;

		final String name = msg.StringValue(0);
		field = msg.StringValue(1);
		rec = msg.StringValue(2);

		filedIndex = m_Domain.FindField(field);
		if (filedIndex == -1)
		{
			return;
		}

		m_Domain.SysInfoByPlayerName(name, 10, "rows list-----------", null);
		recIndex = m_Domain.FindRecIndex(filedIndex, rec);
		if (recIndex == -1)
			return;

		rows = m_Domain.GetRecordRows(filedIndex, recIndex);
		if (rows > 0)
		{
			// Each row is reported as one line. Cells are formatted by type: 1 int, 2 float, 3
			// string, and 5 object id as tier:index:serial. Any other type is omitted.
			for (i = 0; i < rows; ++i)
			{
				rowinfo = m_Domain.QueryRecordRows(filedIndex, recIndex, i);

				String msgInfo = "";

				msgInfo = msgInfo + i;
				msgInfo = msgInfo + " |   ";
				for (count = 0; count < rowinfo.Size(); ++count)
				{
					switch (rowinfo.Type(count))
					{
						case 2:
							msgInfo = msgInfo + rowinfo.FloatValue(count);
							msgInfo = msgInfo + " | ";
							break;
						case 1:
							msgInfo = msgInfo + rowinfo.IntValue(count);
							msgInfo = msgInfo + " | ";
							break;
						case 5:
						{
							objid = rowinfo.ObjectValue(count);

							msgInfo = msgInfo + objid.m_Tier;
							msgInfo = msgInfo + ":";
							msgInfo = msgInfo + objid.m_Index;
							msgInfo = msgInfo + ":";
							msgInfo = msgInfo + objid.m_Serial;

							msgInfo = msgInfo + " | ";
						}
							break;
						case 3:
							msgInfo = msgInfo + rowinfo.StringValue(count);
							msgInfo = msgInfo + " | ";
							break;
						default:
							break;
					}
				}
				m_Domain.SysInfoByPlayerName(name, 10, msgInfo, null);
			}
		}
		m_Domain.SysInfoByPlayerName(name, 10, "rows end list----------------------------------", null);

		return;
	}

	void DealSlaveMsg(int type, VarList msg, String from)
	{
		m_SlaveFrom = from;
		switch(type)
		{
		case 1:
			OnPlayerLoadAfter(msg);
			break;
		case 3:
			OnFightResult(msg, from);
			break;
		case 4:
			OnArrestSlave(msg);
			break;
		case 5:
			OnShowPreSlave(msg);
			break;
		case 6:
			OnShowHaveSlave(msg);
			break;
		case 7:
			OnShowFriendSlave(msg);
			break;
		case 8:
			OnReleaseSlave(msg);
			break;
		case 9:
			OnSlaveRansom(msg);
			break;
		case 10:
			OnSlaveRevoit(msg);
			break;
		case 11:
			OnUpdataLevel(msg);
			break;
		case 12:
			OnAddRansomBonus(msg);
			break;
		case 13:
			OnGetRansom(msg);
			break;
		case 14:
			OnDelSlave(msg);
			break;
		case 15:
			OnEndSlave(msg);
			break;
		case 16:
			OnUpdataRank(msg);
			break;
		case 17:
			OnUpdataCompIdx(msg);
			break;
		case 18:
			OnAddInterExp(msg);
			break;
		case 19:
			OnGetInterExp(msg);
			break;
		case 20:
			OnSlaveRefreshMaxPos(msg);
			break;
		case 21:
			OnUpdataAvatar(msg);
			break;
		case 22:
			OnSlaveUpdataInyer(msg);
			break;
		case 23:
			OnClearLeaveInfo(msg);
			break;
		case 24:
			OnCheckBeFazeTimes(msg);
			break;
		case 25:
			OnSetBeFazeTimes(msg);
			break;
		case 26:
			OnRoleDataInit(msg);
			break;
		case 27:
			OnSlaveStopWork(msg);
			break;
			
		default:
			break;
		}
	}
	
	//角色初始化
	void OnRoleDataInit(VarList msg)
	{
		msg.StringValue(0);
		
		UpdateRoleBaseInfo(msg);

		String Name = msg.StringValue(8);
		if( Name.length() > 0 )
		{		
			// The command is sent with a null argument list.
			VarList sendMsg = null;		
			m_Domain.CommandByPlayerName(Name, 300, sendMsg);
		}
	}

	// 登陆完成
	void OnPlayerLoadAfter(VarList msg)
	{
		String PlayerName = msg.StringValue(0);
		Integer haveRecIndex = m_HomeRoleData.get(PlayerName);
		if(haveRecIndex == null)
		{
			return;
		}
		CheckSlaveInfo(PlayerName);
		int nowTime = m_Domain.GetGameWorldNow();
		int myType = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, haveRecIndex, 6);
		if(myType == 1)
		{
			boolean isFree = false;
			// The configured duration is in hours and is converted here to seconds. Example: 2.5
			// becomes 9000. The time already served, measured from the host row's start time in
			// column 1, is subtracted from it.
			int lastTime = (int)(m_SlaveCfg.SlaveLastTime * 3600.00f);

			String hostName = m_Domain.QueryRecordString(m_FieldIndex, m_TableIndex, haveRecIndex, 7);
			int hostRec = GetTableIndex(hostName);
			// The player is freed when the host name is empty or the host has no owned-slave
			// table.
			if(hostName.length() <= 0 || hostRec == -1)
			{
				isFree = true;
			}
			else
			{
				int row = m_Domain.FindRecordString(m_FieldIndex, hostRec, 0, PlayerName);
				if(row != -1)
				{
					int beTime = m_Domain.QueryRecordInt(m_FieldIndex, hostRec, row, 1);
					lastTime -= (nowTime - beTime);
					if(lastTime > 0)
					{
						AddEndSlaveHeart(PlayerName, lastTime);
						VarList tV = new VarList();
						tV.AddInt(beTime);
						m_Domain.CommandByPlayerName(PlayerName, 99, tV);
					}
					else
					{
						// Once the time has expired, the end time is back-dated to beTime plus the
						// configured duration, not to the current time. After EndSlave, column 6
						// is re-read because EndSlave may have changed it.
						EndSlave(PlayerName, beTime + lastTime);
						int stype = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, haveRecIndex, 6);
						if(stype == 0) 
						{
							isFree = true;
						}
					}
				}
				else
				{
					isFree = true;
				}
			}

			if(isFree)
			{
				m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, haveRecIndex, 6, 0);
				m_Domain.SetRecordString(m_FieldIndex, m_TableIndex, haveRecIndex, 7, "");
			}
		}
		int precRec = GetSlavePrepRecIndex(PlayerName);
		int haveRec = GetTableIndex(PlayerName);

		//预出品
		if(precRec != -1)
		{
			int row = m_Domain.GetRecordRows(m_FieldIndex, precRec);
			for(int i=0; i<row; ++i)
			{
				int inTime = m_Domain.QueryRecordInt(m_FieldIndex, precRec, i, 1);
				// Entries in the prep list expire PreSlaveLastTime hours after their start time in
				// column 1. Each removal shifts the later rows down, so i and row are both
				// decremented to avoid skipping the next row.
				if(nowTime >= inTime + m_SlaveCfg.PreSlaveLastTime * 3600.0f)
				{
					m_Domain.RemoveRecordRows(m_FieldIndex, precRec, i);
					i--;
					row--;
				}
			}
		}
		// This loop does not remove the row itself. It decrements i and row on the assumption that
		// EndSlave deletes this entry from the player's own list. An entry with an empty name is
		// skipped by EndSlave but still decrements the counters.
		if(haveRec != -1)
		{
			int row = m_Domain.GetRecordRows(m_FieldIndex, haveRec);
			for(int i=0; i<row; ++i)
			{
				int inTime = m_Domain.QueryRecordInt(m_FieldIndex, haveRec, i, 1);
				if(nowTime >= inTime + m_SlaveCfg.SlaveLastTime * 3600.0f)
				{
					String fromName = m_Domain.QueryRecordString(m_FieldIndex, haveRec, i, 0);
					if(fromName.length() > 0)
					{
						EndSlave(fromName, (int)(inTime + m_SlaveCfg.SlaveLastTime * 3600.0f));
					}
					i--;
					row--;
				}
			}
		}

		// The type is re-read because the release logic above, or EndSlave, may have changed it.
		myType = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, haveRecIndex, 6);
		if(myType == 1 || myType == 2)//通知俘虏或奴隶
		{
			VarList vars = new VarList();
			vars.AddInt(myType);
			m_Domain.CommandByPlayerName(PlayerName, 82, vars);
		}
		
		if( 1 == myType )
		{
			String name = m_Domain.QueryRecordString(m_FieldIndex, m_TableIndex, haveRecIndex, 7);
			if(name.length() > 0)//更新主人信息
			{
				SetSlaveHost(PlayerName, name);
			}
			RefreshHaveSlaveRec(PlayerName);
		}

		GetRansom(PlayerName);

		//通知自己的被俘虏次数
		int beArrestCnt = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, haveRecIndex, 9);
		VarList baArrest = new VarList();
		baArrest.AddInt(beArrestCnt);
		m_Domain.CommandByPlayerName(PlayerName, 92, baArrest);
		
		GetInterExp(PlayerName);
	}
	
	//战斗战果
	void OnFightResult(VarList msg, String from)
	{
		int reason = msg.IntValue(0); //reason=2 竞技。
		
		VarList p = new VarList();
		p.AddString(msg.StringValue(3));
		// For reasons 7 and 10 the value forwarded to OnSlaveRefreshMaxPos comes from index 6; for
		// every other reason it comes from index 5. The name at index 3 is always sent first.
		if(reason == 7 || reason == 10)
		{
			p.AddInt(msg.IntValue(6));
		}
		else
		{
			p.AddInt(msg.IntValue(5));
		}
		OnSlaveRefreshMaxPos(p);

		if(2==reason)
		{
			FightCompete(msg);
		}
		else if(reason > 5 && reason < 15)
		{
			switch(reason)
			{
			case 6:
				SlaveFightFree(msg);
				break;
			case 7:
				SlaveFightSlave(msg, from);
				break;
			case 8:
				SlaveFightHost(msg);
				break;
			case 9:
				FightSlaveRevoit(msg);
				break;
			case 10:
				SlaveFightRescue(msg);
				break;
			default:
				break;
			}
		}
	}

	void FightCompete(VarList msg)//竞技者结果
	{
		int win = msg.IntValue(1);
		String SelfName = msg.StringValue(3);
		String Target = msg.StringValue(4);
		// After a competitive win, the target is added to the winner's prep list. The winner is
		// then removed from the target's prep list, so the two players are never each in the
		// other's list.
		if(win == 1)
		{
			//加入预出品中
			AddToSlavePrepRec(SelfName, Target, 0);

			int m_TargetPrepRecIndex = GetSlavePrepRecIndex(Target);
			int row;
			if( -1 != m_TargetPrepRecIndex )
			{
				row = m_Domain.FindRecordString(m_FieldIndex, m_TargetPrepRecIndex, 0, SelfName);
				if( -1 != row)
				{
					m_Domain.RemoveRecordRows(m_FieldIndex, m_TargetPrepRecIndex, row);
				}
			}
		}
	}

}
