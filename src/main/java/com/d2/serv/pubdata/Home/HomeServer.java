/*
 * Keeps each role's home data in one shared table and runs the capture mechanics between roles
 * (free, slave, host), along with weeds, picked outputs, weather, grain and boom; other message
 * ranges go to sibling blocks. InitServer must run first: it creates the fields and the
 * HomeInfoRec table, rebuilds the name-to-row map, loads the ini configuration, registers and
 * starts the blocks, and then lets each block cache its siblings in static fields that
 * DomainMessage and many handlers use. A role's row in HomeInfoRec is reached through
 * m_HomeRoleData. Other per-role tables are found by the role name plus a suffix: HaveSlaveRec for
 * held slaves, PrepSlaveRec for capture candidates, RansomRec for pending ransom, WorkRec in the
 * slavetime field, and WeedRec and OutputRec in the weed field. Handlers read their input from a
 * VarList by position, write table cells by column number, and reply with numbered commands and
 * with broadcasts to the game server stored in m_SlaveFrom.
 */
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
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Kernel.Tools.Ini;

/**
 * Registered as module 1 of BlocksMapping. Most of its state is static, so the instance set up in
 * InitServer and every handler share the same table indexes, configuration and cached blocks.
 */
public class HomeServer extends BlockBase
{
	private static final String m_WORK_REC_SUFFIX = "WorkRec";

	/**
	 * Holds one section of OutputInfo.ini. When addtype is 1, OnPickOutput parses addvalue as a
	 * grain amount; when addtype is 2, addvalue is an item id string. mul is the weight
	 * GetRandOutput gives this output id.
	 */
	private class OutputInfo
	{
		int wide;
		int addtype;
		String addvalue;
		int mul;
	};
	
	/**
	 * Set to the running instance by InitServer and null before that.
	 */
	static HomeServer m_This = null;
	List<Integer> m_HomeExpCfg = new ArrayList<Integer>();
	public static final String F_HOME = "slave";
	public static final String F_SLAVETIME = "slavetime";
	public static final String HomeInfoRec = "HomeInfoRec";
	public static final String beArrestPrefix = "beArrestCD_";
	
	/**
	 * Index of the slavetime field, which holds the per-host WorkRec tables of slave leave times.
	 * It is -1 until InitServer finds or creates the field.
	 */
	static int m_FSlaveTimeIndex = -1;

	//家园信息
	public static Map<String, Integer> m_HomeRoleData = new HashMap<String, Integer>(1024 * 4);
	
	/**
	 * Sender of the latest DomainMessage, overwritten on every call.
	 */
	static String m_FromServer;
	
	/**
	 * Filled by LoadSlaveResource; any key that is not loaded keeps its ini default. SlaveLastTime
	 * and PreSlaveLastTime are hours and are multiplied by 3600 where they are used. BeArrestCD,
	 * DefySuccessCD and ReleaseCD are multiplied by 60 before being added to the world time.
	 * RescueCD is added to the world time as it is.
	 */
	static SlaveConfigData m_SlaveCfg = new SlaveConfigData();
	/**
	 * Maps a role level to a percentage multiplier. SlaveAway multiplies it by 0.01 for each
	 * 15-minute cycle of captivity to get the host's experience.
	 */
	static HashMap<Integer, Integer> m_ExpLevelMul = new HashMap<Integer, Integer>();
	/**
	 * Sender of the latest slave-range message. Every SendMsgToGameServer broadcast in the slave
	 * flow is sent back to it.
	 */
	static String m_SlaveFrom;

	public static final String F_Weed = "weed";
	/**
	 * Index of the weed field, which holds each role's WeedRec table (weed id, x) and OutputRec
	 * table (output id, x, expiry time).
	 */
	static int m_FWeedIndex = -1;
	
	/**
	 * Weed ids in WeedInfo.ini order, skipping ids of 0 or below. GetRandWeed picks from this list
	 * at random.
	 */
	static ArrayList<Integer> m_AllWeed = new ArrayList<Integer>();
	
	/**
	 * Maps a weed id to its width in cells, read from the Width key with a default of 3.
	 */
	static Map<Integer, Integer> m_WeedInfo = new HashMap<Integer, Integer>();
	/**
	 * Maps an output id to its OutputInfo. The map's iteration order decides which id
	 * GetRandOutput returns for a given roll.
	 */
	static Map<Integer, OutputInfo> m_OutputInfo = new HashMap<Integer, OutputInfo>();
	public static final int m_WEATHER_REFRESH_SPACING = 60 * 60;//天气刷新间隔为1小时
	public static final int m_SECONDS_PEER_HOUR = 60 * 60;
	/**
	 * Same value as the literal 70 used as the fallback boom in the friend, slave and compete
	 * lists and in CreateVirtualHomeInfo.
	 */
	public static final int m_HOME_INIT_BOOM = 70;
	
	/**
	 * Sibling blocks cached by AddDependBlock. They stay null until it runs, and the forwarding
	 * branches of DomainMessage and several handlers call them directly.
	 */
	private static BuildingBlock m_BuildingBlock = null;
	private static IncubateBlock m_IncubateBlock = null;
	private static GardenBlock m_GardenBlock = null;
	private static PetBlock m_PetBlock = null;
	private static DepotBlock m_DepotBlock = null;
	private static TaskBoardBlock m_TaskBoardBlock = null;
	private static VisitorBoardBlock m_VisitorBoardBlock = null;
	private static FriendBlock m_Friend = null;
	
	/**
	 * Home layout values loaded by LoadHomeResource. Each stays 0 if HomeAllCfg.ini fails to load,
	 * and GetHomeMaxWide, OnOptRain and the weather writers use them directly.
	 */
	static int m_WeatherX = 0;
	static int m_WeatherY = 0;	
	static int m_HomeInitWide = 0;
	static int m_SceneFirstID = 0;
	static int m_SceneCount = 0;
	static int m_RainMoveLength = 0;
	static int m_ExtendScencWidth = 0;
	static int m_ExtendScencCount = 0;
	/**
	 * Item ids from HomeAllCfg.ini. DelOutputItem compares the box id it receives against them to
	 * choose the message key.
	 */
	static String m_FoodBagID = null;
	static String m_EsteemBoxID = null;
	
	/**
	 * Order matters here. The fields and HomeInfoRec must exist before the name map is rebuilt,
	 * the configuration is loaded before the blocks start, and every block is initialized before
	 * any AddDependBlock runs. If a CreateField call fails, the method returns early; the indexes
	 * stay unset and no block is registered.
	 */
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
		
		// The inherited m_FieldIndex, m_TableIndex and m_TableSuffix drive the table lookups. The
		// suffix makes GetTableIndex and GetSlaveCount find a role's held-slave table as name +
		// HaveSlaveRec.
		m_FieldIndex = m_Domain.FindField(F_HOME);
		m_FSlaveTimeIndex = m_Domain.FindField(F_SLAVETIME);
		m_TableIndex = m_Domain.FindRecIndex(m_FieldIndex, HomeInfoRec);
		m_TableSuffix = "HaveSlaveRec";

		// Column 0 of HomeInfoRec holds the role name and is its primary key.
		m_PrimaryKeyIndex = 0;
		
		// New table: 38 columns, indexes 0 to 37. Their types match, one for one, the values
		// CreateHomeData appends. The string columns are 0, 7, 19, 21, 23, 24, 28, 34 and 35.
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

			// Created with a limit of 999999 rows. The name map stores one row index per role, so
			// the table is a single growing list of roles.
			m_Domain.CreateRecord(m_FieldIndex, HomeInfoRec, 999999, true, false, recclos);
			m_TableIndex = m_Domain.FindRecIndex(m_FieldIndex, HomeInfoRec);
		}
		else
		{
			m_Domain.SetRecordMaxRows(m_FieldIndex, m_TableIndex, 999999);
			// An existing table gets the same row limit. A table saved with 36 columns is widened
			// to 38 by appending integer columns 36 and 37. Elsewhere, column 36 is read as the
			// build/work counter and column 37 as the compete index.
			final int OLD_COLS_COUNT = 36;
			if(OLD_COLS_COUNT == m_Domain.GetRecordClos(m_FieldIndex, m_TableIndex))
			{
				m_Domain.AddRecordClos(m_FieldIndex, m_TableIndex, 36, 1, 37);
				m_Domain.AddRecordClos(m_FieldIndex, m_TableIndex, 37, 1, 38);
			}
		}
		
		//角色初始化数据
		int rows = m_Domain.GetRecordRows(m_FieldIndex, m_TableIndex);
		// Walks every stored role once at start-up. It trims oversized column 3 values and
		// rebuilds the name-to-row map that every handler uses to find a role's row.
		for(int i = 0; i < rows; i++)
		{
			int clothing = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, i, 3);
			//超过100的值只保留个位和十位
			if(100 < clothing)
			{
				// Values above 100 keep only their last two digits, and become 100 when both of
				// those digits are zero. Example: 2345 becomes 45, 1205 becomes 5 and 1300 becomes
				// 100. Values of 100 or less are not changed.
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
			// If two rows have the same name, the later row replaces the earlier mapping.
			m_HomeRoleData.put(name, i);
		}
		
		// The weed field is created after the role table is prepared. If creation fails, the
		// method returns before the configuration and blocks are set up.
		if(m_Domain.FindField(F_Weed) == -1)
		{
			if(false == m_Domain.CreateField(F_Weed))
				return;
		}
		m_FWeedIndex = m_Domain.FindField(F_Weed);
		
		// Configuration is loaded before the blocks are created, so slave limits, weeds and
		// outputs are ready for the first message.
		LoadSlaveResource();
		LoadHomeResource();
		
		// Module ids 1 to 9 are the keys AddDependBlock reads back. This instance is registered as
		// module 1.
		BlocksMapping.m_HomeModules.put(1, this);
		
		BlocksMapping.m_HomeModules.put(2, new BuildingBlock());
		BlocksMapping.m_HomeModules.put(3, new IncubateBlock());
		BlocksMapping.m_HomeModules.put(4, new GardenBlock());
		BlocksMapping.m_HomeModules.put(5, new PetBlock());
		BlocksMapping.m_HomeModules.put(6, new DepotBlock());
		BlocksMapping.m_HomeModules.put(7, new TaskBoardBlock());
		BlocksMapping.m_HomeModules.put(8, new VisitorBoardBlock());
		BlocksMapping.m_HomeModules.put(9, new FriendBlock());
		
		// This instance is skipped because calling InitServer on it again would re-enter this
		// method and register the blocks without end.
		for (BlockBase module : BlocksMapping.m_HomeModules.values())
		{
			if(this == module)
				continue;
			
			module.InitServer(domain);
		}
		
		// Dependencies are wired only after every block has run InitServer, so each AddDependBlock
		// sees the complete map. This instance is included and fills its static block fields here.
		for (BlockBase module : BlocksMapping.m_HomeModules.values())
		{
			//由于有依赖关系，这里执行时已经初始化完毕
			module.AddDependBlock();
		}
	}

	/**
	 * Caches the sibling blocks by their fixed module ids. The null checks stop at the first
	 * missing block, so the blocks after it keep whatever value they had before.
	 */
	public void AddDependBlock()
	{
		// The casts throw ClassCastException if a module id is registered with a different block
		// type.
		m_BuildingBlock = (BuildingBlock)BlocksMapping.m_HomeModules.get(2);
		m_IncubateBlock = (IncubateBlock)BlocksMapping.m_HomeModules.get(3);
		m_GardenBlock = (GardenBlock)BlocksMapping.m_HomeModules.get(4);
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

	/**
	 * Routes by message type using open ranges, so the boundary values are dropped. 1-28 go to the
	 * slave handlers, 31-49 to the garden, 61-78 to pets, 81-109 to home, 131-138 to labor,
	 * 161-179 to building, 182-199 to incubate, 211-219 to the task board, 222-224 to the visitor
	 * board and 232-235 to friends; 9996 and 9998 go to the record tools. Types such as 29, 30,
	 * 50, 79, 80, 110, 180 and 200 match no branch and are ignored. Example: type 85 is outside
	 * 61-78 and lands in DealHomeMsg.
	 */
	@Override
	public void DomainMessage(IDomain domain, int type, String from, VarList msg)
	{
		m_FromServer = from;
		if (type > 0 && type < 29)
		{
			DealSlaveMsg(type, msg, from);
		}
		else if(type > 30 && type < 50)//果园相关
		{
			m_GardenBlock.DomainMessage(domain, type, from, msg);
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
		// Message layout: 0 the requesting player, 1 field name, 2 record name. Clears every row
		// of the named record and reports success, or which lookup failed, back to the requester
		// on channel 10.
		int fieldIndex = 0;
		int recIndex = 0;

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
		// Sends every row of a named record to the requesting player, one message per row, between
		// a start line and an end line. The message layout is the same as in OnClearRecord. A
		// missing field returns before any output. A missing record returns after the start line,
		// so no end line is sent.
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
			for (i = 0; i < rows; ++i)
			{
				// Each row is written as its index followed by its cells, separated by " | ".
				// Example: row 0 holding the string A and the integer 5 prints "0 |   A | 5 | ".
				rowinfo = m_Domain.QueryRecordRows(filedIndex, recIndex, i);

				String msgInfo = "";

				msgInfo = msgInfo + i;
				msgInfo = msgInfo + " |   ";
				for (count = 0; count < rowinfo.Size(); ++count)
				{
					// Cell type codes: 1 integer, 2 float, 3 string, 5 object id printed as
					// tier:index:serial. Any other type is skipped without a separator.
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

	/**
	 * Records the sender for the broadcasts the handlers send, then dispatches on the type. Types
	 * 2 and 28 are inside the slave range of DomainMessage but have no case here, so they do
	 * nothing.
	 */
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
		// Indexes 0 to 6 follow the UpdateRoleBaseInfo layout, and index 8 holds a role name that
		// gets command 300 when it is not empty. UpdateRoleBaseInfo writes only when the role has
		// no row yet, so a known role keeps its stored values.
		msg.StringValue(0);
		
		UpdateRoleBaseInfo(msg);

		String Name = msg.StringValue(8);
		if( Name.length() > 0 )
		{		
			VarList sendMsg = null;		
			m_Domain.CommandByPlayerName(Name, 300, sendMsg);
		}
	}

	// 登陆完成
	void OnPlayerLoadAfter(VarList msg)
	{
		// Runs when a role finishes logging in and brings its capture state up to date. It cleans
		// up links to roles that have vanished, settles or resumes its own captivity, and expires
		// old candidates and slaves. It then sends the client its state, host details, ransom,
		// capture count and stored experience. Roles missing from the name map are ignored.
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
			// Full captivity length in seconds. SlaveLastTime is in hours, so the default 24.0
			// gives 86400.
			int lastTime = (int)(m_SlaveCfg.SlaveLastTime * 3600.00f);

			String hostName = m_Domain.QueryRecordString(m_FieldIndex, m_TableIndex, haveRecIndex, 7);
			int hostRec = GetTableIndex(hostName);
			// A slave with no host name, or whose host has no held-slave table, is treated as
			// free.
			if(hostName.length() <= 0 || hostRec == -1)
			{
				isFree = true;
			}
			else
			{
				// Column 1 of the host's row for this slave is the capture start time.
				int row = m_Domain.FindRecordString(m_FieldIndex, hostRec, 0, PlayerName);
				if(row != -1)
				{
					int beTime = m_Domain.QueryRecordInt(m_FieldIndex, hostRec, row, 1);
					// Time left is the full length minus the time since capture. Example: 86400
					// with a capture 72000 seconds ago leaves 14400. The end heartbeat is re-armed
					// for 14400 seconds and the start time is sent with command 99.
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
						// Captivity has already run out. EndSlave gets the exact expiry time
						// (capture start plus full length), so SlaveAway pays experience only up
						// to that moment. EndSlave then sets column 6 to 0, which the re-read
						// below detects.
						EndSlave(PlayerName, beTime + (int)(m_SlaveCfg.SlaveLastTime * 3600.00f));
						int stype = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, haveRecIndex, 6);
						if(stype == 0) 
						{
							isFree = true;
						}
					}
				}
				else
				{
					// The host no longer lists this role, so the slave link is stale.
					isFree = true;
				}
			}

			// Clears the state and host name, which makes the role free from here on.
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
			// Candidate rows expire PreSlaveLastTime hours after their column 1 time. Removing a
			// row shifts the later rows up, so the index and count step back to recheck the same
			// position. Example: with 72.0 hours, a row added 260000 seconds ago is removed.
			int row = m_Domain.GetRecordRows(m_FieldIndex, precRec);
			for(int i=0; i<row; ++i)
			{
				int inTime = m_Domain.QueryRecordInt(m_FieldIndex, precRec, i, 1);
				if(nowTime >= inTime + m_SlaveCfg.PreSlaveLastTime * 3600.0f)
				{
					m_Domain.RemoveRecordRows(m_FieldIndex, precRec, i);
					i--;
					row--;
				}
			}
		}
		if(haveRec != -1)
		{
			// Slaves held longer than SlaveLastTime hours are ended through EndSlave, with the
			// expiry time as the end of work. The loop steps back on the basis that EndSlave
			// removes the row from this role's own table, which it does when the slave's column 7
			// names this role.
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

		// Read again because the steps above may have freed this role or emptied its held-slave
		// table.
		myType = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, haveRecIndex, 6);
		if(myType == 1 || myType == 2)//通知俘虏或奴隶
		{
			VarList vars = new VarList();
			vars.AddInt(myType);
			m_Domain.CommandByPlayerName(PlayerName, 82, vars);
		}
		
		// For a slave, this resends the host's details and refreshes its own held-slave view.
		// RefreshHaveSlaveRec returns at once if the role has no such table.
		if( 1 == myType )
		{
			String name = m_Domain.QueryRecordString(m_FieldIndex, m_TableIndex, haveRecIndex, 7);
			if(name.length() > 0)//更新主人信息
			{
				SetSlaveHost(PlayerName, name);
			}
			RefreshHaveSlaveRec(PlayerName);
		}

		// Pays out any rows waiting in the role's RansomRec table.
		GetRansom(PlayerName);

		//通知自己的被俘虏次数
		int beArrestCnt = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, haveRecIndex, 9);
		// Column 9 is the number of times this role has been captured. ChangePlayerType and the
		// fight handlers increment it.
		VarList baArrest = new VarList();
		baArrest.AddInt(beArrestCnt);
		m_Domain.CommandByPlayerName(PlayerName, 92, baArrest);
		
		GetInterExp(PlayerName);
	}
	
	//战斗战果
	void OnFightResult(VarList msg, String from)
	{
		// Fight results share one layout: 0 reason, 1 win flag, 3 the role that started the fight,
		// 4 the opponent. The starter's max position is refreshed first. It comes from index 6 for
		// reasons 7 and 10, because their index 5 carries the slave name, and from index 5
		// otherwise. Reason 2 is a competition. Reasons 6 to 10 are the fight types sent by
		// OnArrestSlave and OnSlaveRevoit: 6 free target, 7 slave target, 8 host target, 9 revolt,
		// 10 rescue.
		int reason = msg.IntValue(0); //reason=2 竞技。
		
		VarList p = new VarList();
		p.AddString(msg.StringValue(3));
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

	/**
	 * A competition win only makes the loser a capture candidate for the winner, with reason 0.
	 * The winner is also removed from the loser's candidate table, so the pair is not listed both
	 * ways. A loss changes nothing.
	 */
	void FightCompete(VarList msg)//竞技者结果
	{
		int win = msg.IntValue(1);
		String SelfName = msg.StringValue(3);
		String Target = msg.StringValue(4);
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



    /**
     * Result of a fight against a free role. Every result is written to the player log. A loss
     * broadcasts key SLAVE_SYSINFO_11 about the target. A win captures the target through
     * ArrestSlave with arrest type 0, which requires the target to be in the winner's candidate
     * table.
     */
    void SlaveFightFree(VarList msg) {
        int win = msg.IntValue(1);
        String selfName = msg.StringValue(3);
        String targetName = msg.StringValue(4);
        m_Domain.SavePlayerLog(selfName, 700, "Free", String.valueOf(win), targetName, "", "", "");
        if (win == 0) {
            VarList nVar = new VarList();
            nVar.AddString(targetName);
            nVar.AddString("SLAVE_SYSINFO_52");
            nVar.AddString("SLAVE_SYSINFO_11");
            nVar.AddInt(1);
            nVar.AddString(selfName);
            m_Domain.SendMsgToGameServer(m_SlaveFrom, 10, nVar);
        } else {
            ArrestSlave(selfName, targetName, 0);
        }
    }

    /**
     * Makes selfName the host of targetName. The winner's held-slave table is created if needed,
     * and both roles must be in the name map.
     */
    void ArrestSlave(String selfName, String targetName, int arrestType) {
        int selfHaveRecIndex = GetTableIndex(selfName);
        if (selfHaveRecIndex == -1) {
            if (!CreateSlaveHaveRec(selfName)) {
                return;
            }
            selfHaveRecIndex = GetTableIndex(selfName);
        }
        Integer targetDataIndex = m_HomeRoleData.get(targetName);
        if (targetDataIndex == null) {
            return;
        }
        Integer selfDataIndex = m_HomeRoleData.get(selfName);
        if (selfDataIndex == null) {
            return;
        }
        int selfType = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, selfDataIndex, 6);
        // Any existing row for the target is removed first so it is not listed twice.
        int targetRow = m_Domain.FindRecordString(m_FieldIndex, selfHaveRecIndex, 0, targetName);
        if (targetRow != -1) {
            m_Domain.RemoveRecordRows(m_FieldIndex, selfHaveRecIndex, targetRow);
        }
        // With arrest type 0, the target must also be in the winner's candidate table and is
        // removed from it. Otherwise the method stops after the row removal above, without
        // capturing.
        switch (arrestType) {
            case 0: {
                int selfRecIndex = GetSlavePrepRecIndex(selfName);
                int slavePreRow = m_Domain.FindRecordString(m_FieldIndex, selfRecIndex, 0, targetName);
                if (slavePreRow == -1) {
                    return;
                }
                m_Domain.RemoveRecordRows(m_FieldIndex, selfRecIndex, slavePreRow);
                break;
            }
            default:
                break;
        }
        // AddToSlaveHaveRec may end other slaves first if the host has reached the limit derived
        // from its column 30.
        AddToSlaveHaveRec(selfName, targetName);
        m_Domain.CommandByPlayerName(selfName, 302, null);
        this.ChangePlayerType(selfName, 2);
        // Only a free winner has column 6 set to 2. The ChangePlayerType call above already runs
        // for every winner and, for state 2, zeroes column 8.
        if (selfType == 0) {
            m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, selfDataIndex, 6, 2);
            this.ChangePlayerType(selfName, 2);
        }
        // The target becomes a slave: state 1, this host's name, and protection until now plus
        // BeArrestCD minutes. Example: BeArrestCD 30 gives now + 1800 seconds, during which
        // InProtecedTime reports the target as protected.
        m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, targetDataIndex, 6, 1);
        m_Domain.SetRecordString(m_FieldIndex, m_TableIndex, targetDataIndex, 7, selfName);
        m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, targetDataIndex, 8, m_Domain.GetGameWorldNow() + this.m_SlaveCfg.BeArrestCD * 60);
        // ChangePlayerType with state 1 arms the end-of-captivity heartbeat, raises the capture
        // count and sends the host details read from column 7, so it must come after the column 7
        // write above.
        ChangePlayerType(targetName, 1);
        this.RefreshHaveSlaveRec(selfName);

        VarList nVar = new VarList();
        nVar.AddString(targetName);
        nVar.AddString("SLAVE_SYSINFO_52");
        nVar.AddString("SLAVE_SYSINFO_10");
        nVar.AddInt(1);
        nVar.AddString(selfName);
        m_Domain.SendMsgToGameServer(m_SlaveFrom, 10, nVar);
    }

    /**
     * Result of fighting a slave's host to take that slave. Index 5 names the slave and targetName
     * is its current host. A win moves the slave from the old host to selfName; a loss only sends
     * a broadcast. The log is written for both results.
     */
    void SlaveFightSlave(VarList msg, String from) {
        int win = msg.IntValue(1);
        String selfName = msg.StringValue(3);
        String targetName = msg.StringValue(4);
        int selfRecIndex = GetSlavePrepRecIndex(selfName);
        int selfHaveRecIndex = GetTableIndex(selfName);
        if (selfHaveRecIndex == -1) {
            if (!CreateSlaveHaveRec(selfName)) {
                return;
            }
            selfHaveRecIndex = GetTableIndex(selfName);
        }
        Integer targetDataIndex = m_HomeRoleData.get(targetName);
        if (targetDataIndex == null) {
            return;
        }
        Integer selfDataIndex = m_HomeRoleData.get(selfName);
        if (selfDataIndex == null) {
            return;
        }
        int selfType = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, selfDataIndex, 6);
        String slaveName = msg.StringValue(5);
        m_Domain.SavePlayerLog(selfName, 700, "Slave", String.valueOf(win), targetName, slaveName, "", "");
        if (win == 0) {
            VarList nVar = new VarList();
            nVar.AddString(targetName);
            nVar.AddString("SLAVE_SYSINFO_52");
            nVar.AddString("SLAVE_SYSINFO_13");
            nVar.AddInt(1);
            nVar.AddString(selfName);
            m_Domain.SendMsgToGameServer(this.m_SlaveFrom, 10, nVar);
        } else {
            // Removes any row the winner already has for this slave, so the add below does not
            // create a duplicate.
            int slaveRow = m_Domain.FindRecordString(this.m_FieldIndex, selfHaveRecIndex, 0, slaveName);
            if (slaveRow != -1) {
                m_Domain.RemoveRecordRows(this.m_FieldIndex, selfHaveRecIndex, slaveRow);
            }
            // The old host must still hold the slave, otherwise nothing changes. SlaveAway runs
            // before the row is removed because it finds the row by name to read the start time
            // and site.
            int targetHaveRecIndex = this.GetTableIndex(targetName);
            if (targetHaveRecIndex == -1) {
                return;
            }
            int slaveTargetRow = m_Domain.FindRecordString(m_FieldIndex, targetHaveRecIndex, 0, slaveName);
            if (slaveTargetRow == -1) {
                return;
            }
            m_Domain.QueryRecordInt(m_FieldIndex, targetHaveRecIndex, slaveTargetRow, 2);
            SlaveAway(targetName, targetHaveRecIndex, slaveName, 0);
            m_Domain.RemoveRecordRows(m_FieldIndex, targetHaveRecIndex, slaveTargetRow);
            // An old host with no slaves left returns to state 0.
            if (m_Domain.GetRecordRows(m_FieldIndex, targetHaveRecIndex) == 0) {
                m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, targetDataIndex, 6, 0);
                ChangePlayerType(targetName, 0);
                m_Domain.SysInfoByPlayerName(targetName, 1, "SLAVE_SYSINFO_24", null);
            }
            // The old host gets the winner as a capture candidate, with reason 1.
            AddToSlavePrepRec(targetName, selfName, 1);

            AddToSlaveHaveRec(selfName, slaveName);
            m_Domain.CommandByPlayerName(selfName, 302, null);
            m_Domain.CommandByPlayerName(targetName, 302, null);
            // A free winner becomes a host.
            if (selfType == 0) {
                m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, selfDataIndex, 6, 2);
                ChangePlayerType(selfName, 2);
                m_Domain.SysInfoByPlayerName(selfName, 1, "SLAVE_SYSINFO_25", null);
            }
            // The slave just taken is removed from the winner's candidate list.
            int slavePreRow = m_Domain.FindRecordString(m_FieldIndex, selfRecIndex, 0, slaveName);
            if (slavePreRow >= 0) {
                m_Domain.RemoveRecordRows(m_FieldIndex, selfRecIndex, slavePreRow);
            }
            RefreshHaveSlaveRec(selfName);
            Integer slaveDataIndex = m_HomeRoleData.get(slaveName);
            if (slaveDataIndex == null) {
                return;
            }
            // The slave keeps state 1 but gets the new host name, fresh protection and one more
            // capture. ChangePlayerType is not called for it, so the count is raised here directly
            // and sent with command 92.
            m_Domain.SetRecordString(m_FieldIndex, m_TableIndex, slaveDataIndex, 7, selfName);
            SetSlaveHost(slaveName, selfName);
            m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, slaveDataIndex, 8, m_Domain.GetGameWorldNow() + this.m_SlaveCfg.BeArrestCD * 60);
            int curBeArrestCnt = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, slaveDataIndex, 9);
            m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, slaveDataIndex, 9, curBeArrestCnt + 1);
            VarList stat = new VarList();
            stat.AddInt(curBeArrestCnt + 1);
            m_Domain.CommandByPlayerName(slaveName, 92, stat);
            // The slave gets its old host as a candidate, with reason 2. OnSlaveStopWork then sets
            // the slave's column 35 to an empty string, stops its egg guarding or building in the
            // home named by column 28, and notifies the old host.
            AddToSlavePrepRec(slaveName, targetName, 2);

            VarList var = new VarList();
            var.AddString(slaveName);
            var.AddString("");
            var.AddString(targetName);
            OnSlaveStopWork(var);

            VarList mVar = new VarList();
            mVar.AddString(targetName);
            mVar.AddString("SLAVE_SYSINFO_52");
            mVar.AddString("SLAVE_SYSINFO_12");
            mVar.AddInt(1);
            mVar.AddString(selfName);
            mVar.AddInt(1);
            mVar.AddString(slaveName);
            m_Domain.SendMsgToGameServer(m_SlaveFrom, 10, mVar);
            VarList oVar = new VarList();
            oVar.AddString(slaveName);
            oVar.AddString("SLAVE_SYSINFO_52");
            oVar.AddString("SLAVE_SYSINFO_18");
            oVar.AddInt(1);
            oVar.AddString(targetName);
            oVar.AddInt(1);
            oVar.AddString(selfName);
            m_Domain.SendMsgToGameServer(m_SlaveFrom, 10, oVar);
        }
    }

    /**
     * Result of fighting a host directly. One of its slaves is picked at random, and on a win that
     * slave moves to selfName. The pick is made before the win flag is read, so the log names a
     * slave for both results.
     */
    void SlaveFightHost(VarList msg) {
        int win = msg.IntValue(1);
        String selfName = msg.StringValue(3);
        String targetName = msg.StringValue(4);
        int selfRecIndex = GetSlavePrepRecIndex(selfName);
        int selfHaveRecIndex = GetTableIndex(selfName);
        if (selfHaveRecIndex == -1) {
            if (!CreateSlaveHaveRec(selfName)) {
                return;
            }
            selfHaveRecIndex = GetTableIndex(selfName);
        }
        Integer targetDataIndex = m_HomeRoleData.get(targetName);
        if (targetDataIndex == null) {
            return;
        }
        Integer selfDataIndex = m_HomeRoleData.get(selfName);
        if (selfDataIndex == null) {
            return;
        }
        int selfType = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, selfDataIndex, 6);
        int selfLevel = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, selfDataIndex, 1);
        int targetHaveRecIndex = GetTableIndex(targetName);
        if (targetHaveRecIndex == -1) {
            return;
        }
        int slaveCnt = m_Domain.GetRecordRows(m_FieldIndex, targetHaveRecIndex);
        if (slaveCnt == 0) {
            return;
        }
        VarList playerList = new VarList();
        int ptime = 0;
        // Eligible slaves are within 10 levels of selfName either way and are out of protection.
        // ptime keeps the shortest remaining protection among slaves that pass the level check but
        // are still protected. Example: with self level 30, slaves at 38 (200 s protected), 41
        // (skipped) and 25 (90 s protected) leave no candidate and ptime 90.
        for (int i = 0; i < slaveCnt; ++i) {
            String name = m_Domain.QueryRecordString(m_FieldIndex, targetHaveRecIndex, i, 0);
            Integer roleindex = m_HomeRoleData.get(name);
            if (roleindex == null) {
                continue;
            }
            int slaveLevel = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleindex, 1);
            if (slaveLevel > selfLevel + 10 || slaveLevel < selfLevel - 10) {
                continue;
            }
            int t = InProtecedTime(name);
            if (t > 0) {
                if (ptime == 0) {
                    ptime = t;
                } else if (t < ptime) {
                    ptime = t;
                }
            } else {
                playerList.AddInt(i);
            }
        }
        // No candidate, but some slaves are protected: the shortest wait is shown as minutes and
        // seconds. Example: 125 seconds shows as 2 and 5.
        if (playerList.Size() <= 0 && ptime > 0) {
            int min = ptime / 60;
            int sec = ptime % 60;
            VarList vars = new VarList();
            vars.AddInt(min);
            vars.AddInt(sec);
            m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL, 1, "SLAVE_SYSINFO_27", vars, null);
            return;
        }
        if (playerList.Size() <= 0) {
            return;
        }
        // Picks a position in playerList, whose entries are row indexes in the host's held-slave
        // table.
        int randRow = LogicTool.RandInt(0, playerList.Size() - 1);
        randRow = playerList.IntValue(randRow);
        String slaveName = m_Domain.QueryRecordString(m_FieldIndex, targetHaveRecIndex, randRow, 0);
        if (slaveName.length() <= 0) {
            return;
        }
        m_Domain.SavePlayerLog(selfName, 700, "Host", String.valueOf(win), targetName, slaveName, "", "");
        if (win == 0) {
            VarList nVar = new VarList();
            nVar.AddString(targetName);
            nVar.AddString("SLAVE_SYSINFO_52");
            nVar.AddString("SLAVE_SYSINFO_15");
            nVar.AddInt(1);
            nVar.AddString(selfName);
            m_Domain.SendMsgToGameServer(this.m_SlaveFrom, 10, nVar);
            return;
        }
        m_Domain.QueryRecordInt(m_FieldIndex, targetHaveRecIndex, randRow, 2);
        this.SlaveAway(targetName, targetHaveRecIndex, slaveName, 0);
        m_Domain.RemoveRecordRows(m_FieldIndex, targetHaveRecIndex, randRow);
        if (m_Domain.GetRecordRows(m_FieldIndex, targetHaveRecIndex) == 0) {
            m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, targetDataIndex, 6, 0);
            ChangePlayerType(targetName, 0);
            m_Domain.SysInfoByPlayerName(targetName, 1, "SLAVE_SYSINFO_24", null);
        }
        AddToSlavePrepRec(targetName, selfName, 1);

        AddToSlaveHaveRec(selfName, slaveName);
        m_Domain.CommandByPlayerName(selfName, 302, null);
        m_Domain.CommandByPlayerName(targetName, 302, null);
        // The winner no longer needs the beaten host as a candidate.
        int hostIndex = m_Domain.FindRecordString(m_FieldIndex, selfRecIndex, 0, targetName);
        if (hostIndex != -1) {
            m_Domain.RemoveRecordRows(m_FieldIndex, selfRecIndex, hostIndex);
        }
        if (selfType == 0) {
            m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, selfDataIndex, 6, 2);
            ChangePlayerType(selfName, 2);
            m_Domain.SysInfoByPlayerName(selfName, 1, "SLAVE_SYSINFO_25", null);
        }
        Integer slaveDataIndex = m_HomeRoleData.get(slaveName);
        if (slaveDataIndex == null) {
            return;
        }
        m_Domain.SetRecordString(m_FieldIndex, m_TableIndex, slaveDataIndex, 7, selfName);
        SetSlaveHost(slaveName, selfName);
        m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, slaveDataIndex, 8, m_Domain.GetGameWorldNow() + this.m_SlaveCfg.BeArrestCD * 60);
        int curBeArrestCnt = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, slaveDataIndex, 9);
        m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, slaveDataIndex, 9, curBeArrestCnt + 1);
        VarList stat = new VarList();
        stat.AddInt(curBeArrestCnt + 1);
        m_Domain.CommandByPlayerName(slaveName, 92, stat);
        AddToSlavePrepRec(slaveName, targetName, 2);
        RefreshHaveSlaveRec(selfName);

        VarList mVar = new VarList();
        mVar.AddString(targetName);
        mVar.AddString("SLAVE_SYSINFO_52");
        mVar.AddString("SLAVE_SYSINFO_14");
        mVar.AddInt(1);
        mVar.AddString(selfName);
        mVar.AddInt(1);
        mVar.AddString(slaveName);
        m_Domain.SendMsgToGameServer(this.m_SlaveFrom, 10, mVar);
        VarList oVar = new VarList();
        oVar.AddString(slaveName);
        oVar.AddString("SLAVE_SYSINFO_52");
        oVar.AddString("SLAVE_SYSINFO_19");
        oVar.AddInt(1);
        oVar.AddString(targetName);
        oVar.AddInt(1);
        oVar.AddString(selfName);
        m_Domain.SendMsgToGameServer(this.m_SlaveFrom, 10, oVar);
    }

    /**
     * Result of fighting a host to free one of its slaves (named at index 5) without taking it. A
     * win frees the slave: its host name and state are cleared, and its protection runs until now
     * plus RescueCD.
     */
    void SlaveFightRescue(VarList msg) {
        int win = msg.IntValue(1);
        String selfName = msg.StringValue(3);
        String targetName = msg.StringValue(4);
        int selfHaveRecIndex = GetTableIndex(selfName);
        if (selfHaveRecIndex == -1) {
            if (!CreateSlaveHaveRec(selfName)) {
                return;
            }
            selfHaveRecIndex = GetTableIndex(selfName);
        }
        Integer targetDataIndex = m_HomeRoleData.get(targetName);
        if (targetDataIndex == null) {
            return;
        }
        Integer selfDataIndex = m_HomeRoleData.get(selfName);
        if (selfDataIndex == null) {
            return;
        }
        String slaveName = msg.StringValue(5);
        m_Domain.SavePlayerLog(selfName, 700, "Rescue", String.valueOf(win), targetName, slaveName, "", "");
        if (win == 0) {
            VarList nVar = new VarList();
            nVar.AddString(targetName);
            nVar.AddString("SLAVE_SYSINFO_52");
            nVar.AddString("SLAVE_SYSINFO_17");
            nVar.AddInt(1);
            nVar.AddString(slaveName);
            nVar.AddInt(1);
            nVar.AddString(selfName);
            m_Domain.SendMsgToGameServer(this.m_SlaveFrom, 10, nVar);
            VarList oVar = new VarList();
            oVar.AddString(slaveName);
            oVar.AddString("SLAVE_SYSINFO_52");
            oVar.AddString("SLAVE_SYSINFO_21");
            oVar.AddInt(1);
            oVar.AddString(selfName);
            oVar.AddInt(1);
            oVar.AddString(targetName);
            m_Domain.SendMsgToGameServer(this.m_SlaveFrom, 10, oVar);
        } else {
            // Removes any row the rescuer already has for this slave.
            int slaveRow = m_Domain.FindRecordString(m_FieldIndex, selfHaveRecIndex, 0, slaveName);
            if (slaveRow != -1) {
                m_Domain.RemoveRecordRows(this.m_FieldIndex, selfHaveRecIndex, slaveRow);
            }
            int targetHaveRecIndex = GetTableIndex(targetName);
            if (targetHaveRecIndex == -1) {
                return;
            }
            int slaveTargetRow = m_Domain.FindRecordString(m_FieldIndex, targetHaveRecIndex, 0, slaveName);
            if (slaveTargetRow == -1) {
                return;
            }
            m_Domain.QueryRecordInt(m_FieldIndex, targetHaveRecIndex, slaveTargetRow, 2);
            SlaveAway(targetName, targetHaveRecIndex, slaveName, 0);
            m_Domain.RemoveRecordRows(m_FieldIndex, targetHaveRecIndex, slaveTargetRow);
            if (m_Domain.GetRecordRows(m_FieldIndex, targetHaveRecIndex) == 0) {
                m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, targetDataIndex, 6, 0);
                ChangePlayerType(targetName, 0);
                m_Domain.SysInfoByPlayerName(targetName, 1, "SLAVE_SYSINFO_24", null);
            }
            m_Domain.CommandByPlayerName(targetName, 302, null);
            // Candidate links after a rescue: the beaten host gets the rescuer with reason 1, the
            // rescuer gets the freed slave with reason 3, and the freed slave gets its old host
            // with reason 2.
            AddToSlavePrepRec(targetName, selfName, 1);

            AddToSlavePrepRec(selfName, slaveName, 3);
            // The rescuer's friend-slave view is refreshed with command 94, and its candidate list
            // is sent again.
            RefreshFriendSlaveRec(selfName);
            RefreshPrepSlaveRec(selfName);
            Integer slaveDataIndex = m_HomeRoleData.get(slaveName);
            if (slaveDataIndex == null) {
                return;
            }
            m_Domain.SetRecordString(m_FieldIndex, m_TableIndex, slaveDataIndex, 7, "");
            m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, slaveDataIndex, 6, 0);
            m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, slaveDataIndex, 8, m_Domain.GetGameWorldNow() + this.m_SlaveCfg.RescueCD);
            AddToSlavePrepRec(slaveName, targetName, 2);

            // ChangePlayerType with 0 removes the freed slave's end-of-captivity heartbeat.
            ChangePlayerType(slaveName, 0);
            VarList mVar = new VarList();
            mVar.AddString(targetName);
            mVar.AddString("SLAVE_SYSINFO_52");
            mVar.AddString("SLAVE_SYSINFO_16");
            mVar.AddInt(1);
            mVar.AddString(slaveName);
            mVar.AddInt(1);
            mVar.AddString(selfName);
            m_Domain.SendMsgToGameServer(this.m_SlaveFrom, 10, mVar);
            VarList oVar = new VarList();
            oVar.AddString(slaveName);
            oVar.AddString("SLAVE_SYSINFO_52");
            oVar.AddString("SLAVE_SYSINFO_20");
            oVar.AddInt(1);
            oVar.AddString(selfName);
            oVar.AddInt(1);
            oVar.AddString(targetName);
            m_Domain.SendMsgToGameServer(this.m_SlaveFrom, 10, oVar);
        }
    }
	
	// 奴隶反抗的战斗结果
	void FightSlaveRevoit(VarList msg)
	{
		// Result of a slave fighting its own host. The slave must still be in the host's held
		// table, otherwise the result is ignored and no log is written. A win frees the slave with
		// DefySuccessCD minutes of protection and lists the host as its candidate with reason 2. A
		// loss only sends a broadcast.
		int win = msg.IntValue(1);		// 1=反抗成功
		String selfName = msg.StringValue(3);
		String hostName = msg.StringValue(4);
		
		// 角色信息
		Integer selfRoleIndex = m_HomeRoleData.get(selfName);
		if ( selfRoleIndex == null )
		{
			return;
		}
		
		Integer hostRoleIndex = m_HomeRoleData.get(hostName);
		if ( hostRoleIndex == null )
		{
			return;
		}
		
		// 拥有的奴隶
		int hostHaveRecIndex = GetTableIndex(hostName);
		if ( hostHaveRecIndex == -1 )
		{
			return;
		}
				
		int selfRow = m_Domain.FindRecordString(m_FieldIndex, hostHaveRecIndex, 0, selfName);
		if ( selfRow == -1 )
		{
			return;
		}
		
		m_Domain.SavePlayerLog(selfName, 700, "Revoit", String.valueOf(win), hostName,
				"", "", "");
		
		if ( win == 1 )
		{
			m_Domain.QueryRecordInt(m_FieldIndex, hostHaveRecIndex, selfRow, 2);
			// SlaveAway settles the host's experience and the slave's work site before the row is
			// removed.
			SlaveAway(hostName, hostHaveRecIndex, selfName, 0);
			m_Domain.RemoveRecordRows(m_FieldIndex, hostHaveRecIndex, selfRow);
			
			m_Domain.CommandByPlayerName(hostName, 302, null);
			
			// 检查拥有的奴隶是否清空
			if ( m_Domain.GetRecordRows(m_FieldIndex, hostHaveRecIndex) == 0 )
			{
				m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, hostRoleIndex, 6, 0);				
				// 修改角色原状态
				ChangePlayerType(hostName, 0);
				// 系统消息
				m_Domain.SysInfoByPlayerName(hostName, 1, "SLAVE_SYSINFO_24", null);
			}

			m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, selfRoleIndex, 6, 0);	// 改变自己状态
			m_Domain.SetRecordString(m_FieldIndex, m_TableIndex, selfRoleIndex, 7, "");

			// CD 
			m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, selfRoleIndex, 8, m_Domain.GetGameWorldNow() + m_SlaveCfg.DefySuccessCD * 60);			
			ChangePlayerType(selfName, 0);
			AddToSlavePrepRec(selfName, hostName, 2);

			VarList mVar = new VarList();
			mVar.AddString(hostName);
			mVar.AddString("SLAVE_SYSINFO_52");
			mVar.AddString("SLAVE_SYSINFO_32");
			mVar.AddInt(1);
			mVar.AddString(selfName);
			m_Domain.SendMsgToGameServer(m_SlaveFrom, 10, mVar);			

		}
		else
		{
			VarList nVar = new VarList();
			nVar.AddString(hostName);
			nVar.AddString("SLAVE_SYSINFO_52");
			nVar.AddString("SLAVE_SYSINFO_34");
			nVar.AddInt(1);
			nVar.AddString(selfName);
			m_Domain.SendMsgToGameServer(m_SlaveFrom, 10, nVar);
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	// 奴役操作相关
	/////////////////////////////////////////////////////////////////////////////////////////
	void OnArrestSlave(VarList msg)
	{
		// Checks a capture or rescue request before any fight starts. If allowed, it sends command
		// 81 with the fight type and names, and the fight result comes back through OnFightResult.
		// Message layout: 0 requester, 1 target, 3 arrest type (1 means rescue), 4 requester
		// level.
		String selfName = msg.StringValue(0);
		String targetName = msg.StringValue(1);
		int arrestType = msg.IntValue(3);
		int selfLevel = msg.IntValue(4);

		// 判断是否在被奴役冷却期间
		String beArrestProp = "beArrestCD_" + targetName;
		// A per-target property (same prefix text as beArrestPrefix) holds the world time of the
		// last request against that target. Another request within 6 seconds is refused. Example:
		// with 1000 stored, a request at 1005 is refused and one at 1007 passes. The time is
		// stored before the remaining checks, so a request that fails later still blocks the
		// target for those 6 seconds.
		int beArrestCD = m_Domain.FindPropertyIndex(m_FieldIndex, beArrestProp);
		if ( beArrestCD == -1 )
		{
			m_Domain.CreateProperty(m_FieldIndex, beArrestProp, 1, false, false);
			beArrestCD = m_Domain.FindPropertyIndex(m_FieldIndex, beArrestProp);
		}
		
		int arrestTime = m_Domain.QueryInt(m_FieldIndex, beArrestCD);
		int now=m_Domain.GetGameWorldNow();
		if ( (now-arrestTime) <=6&&0!=arrestTime )
		{
			VarList var = new VarList();
			var.AddString(targetName);
			m_Domain.ShowMsgBoxByPlayerName(selfName,
					MsgBoxDefine.MSGBOX_NORMAL, 1, "Lang_Home_023", var, null);
			return;
		}
		
		m_Domain.SetInt(m_FieldIndex, beArrestCD, now);
		
		// For a capture based on the candidate list, a candidate older than PreSlaveLastTime hours
		// is removed and the request is refused.
		if ( arrestType == 0 )	// 检查待选奴隶名单中的记录是否已过期
		{
			int  selfRecIndex = GetSlavePrepRecIndex(selfName);
			if ( selfRecIndex != -1 )
			{
				int row = m_Domain.FindRecordString(m_FieldIndex, selfRecIndex, 0, targetName);
				if ( row != -1 )
				{
					int time = m_Domain.QueryRecordInt(m_FieldIndex, selfRecIndex, row, 1);
					int now1 = m_Domain.GetGameWorldNow();
					if ( now1 - time >= (int)(m_SlaveCfg.PreSlaveLastTime * 3600.0f) )
					{
						m_Domain.RemoveRecordRows(m_FieldIndex, selfRecIndex, row);
						m_Domain.SysInfoByPlayerName(selfName, 1, "SLAVE_SYSINFO_43", null);
						RefreshPrepSlaveRec(selfName);
						return;
					}
				}
			}
		}

		// 检查奴隶里不能有此角色
		int selfHaveRecIndex = GetTableIndex(selfName);
		// The requester cannot capture a role it already holds.
		if ( selfHaveRecIndex != -1 )
		{
			int targetIndex = m_Domain.FindRecordString(m_FieldIndex, selfHaveRecIndex, 0, targetName);
			if ( targetIndex >= 0 )
			{
				m_Domain.SysInfoByPlayerName(selfName, 1, "SLAVE_SYSINFO_30", null);
				return;
			}
		}

		// 角色信息 判断是否能奴役并且读取信息
		Integer roleDataRowIndex = m_HomeRoleData.get(targetName);
		if ( roleDataRowIndex == null )
		{
			return;
		}
		
		int targetLevel = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleDataRowIndex, 1);
		
		int targetType = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleDataRowIndex, 6);	// 家园状态

		// 对主人的处理
		if ( targetType == 2 )
		{
			// The target is a host. The request is refused only when every one of its slaves is
			// protected (showing the shortest wait), or when every one is more than 10 levels away
			// from the requester. A mix of the two reasons passes this check; SlaveFightHost
			// filters the slaves again when the fight ends.
			int targetHaveRecIndex = GetTableIndex(targetName);
			if ( targetHaveRecIndex == -1 )
			{
				return;
			}
			
			int rows = m_Domain.GetRecordRows(m_FieldIndex, targetHaveRecIndex);
			ArrayList<Integer> forbidTimeList = new ArrayList<Integer>(rows);
			ArrayList<Integer> forbidLevelList = new ArrayList<Integer>(rows);
			int ptime = 0;

			for ( int i = 0; i < rows; ++i )
			{
				// 统计处于保护期的奴隶和与自己等级相差超过10级的奴隶
				String name = m_Domain.QueryRecordString(m_FieldIndex, targetHaveRecIndex, i, 0);
				int t = InProtecedTime(name);
				if ( t > 0 )
				{
					if ( ptime == 0 )
					{
						ptime = t;
					}
					else if ( t < ptime )
					{
						ptime = t;
					}

					forbidTimeList.add(i);
				}

				Integer roleindex = m_HomeRoleData.get(name);
				if ( roleindex != null )
				{
					int slaveLevel = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleindex, 1);

					if ( selfLevel > (slaveLevel + 10) || selfLevel < (slaveLevel - 10) )
					{
						forbidLevelList.add(i);
					}
				}
			}
			
			if ( forbidTimeList.size() == rows )	// 全部处于保护期
			{
 				int min = ptime/60;
 				int sec = ptime%60;

 				VarList vars = new VarList();
				vars.AddInt(min);
				vars.AddInt(sec);
				m_Domain.ShowMsgBoxByPlayerName(selfName,
						MsgBoxDefine.MSGBOX_NORMAL, 1, "SLAVE_SYSINFO_29", vars, null);
				
				return;
			}
			else if ( forbidLevelList.size() == rows )
			{
				m_Domain.ShowMsgBoxByPlayerName(selfName,
						MsgBoxDefine.MSGBOX_NORMAL, 1, "SLAVE_SYSINFO_73", null, null);
				return;
			}
		}
		else	// 对自由人和奴隶的处理
		{
			// A free role or a slave is refused while its own protection is running.
			int ptime = InProtecedTime(targetName);
			if ( ptime > 0 )	// 保护期处理
			{
				int min = ptime/60;
				int sec = ptime%60;
				VarList vars = new VarList();
				vars.AddInt(min);
				vars.AddInt(sec);
				m_Domain.ShowMsgBoxByPlayerName(selfName,
						MsgBoxDefine.MSGBOX_NORMAL, 1, "SLAVE_SYSINFO_40", vars, null);

				return;
			}
		}

		VarList msgs = new VarList();
		// The fight type matches the reasons handled by OnFightResult: 10 for a rescue, otherwise
		// the target state plus 6, giving 6 for a free role, 7 for a slave and 8 for a host.
		if(arrestType==1)
		{
			msgs.AddInt(10);
		}else{
			msgs.AddInt(targetType+6);
		}
				
		// For a slave target, the fight is against its host. The host's level replaces the target
		// level, and both names are sent, host first.
		if ( targetType == 1 )	// 奴役对象是奴隶，就取出他的主人
		{
			String targetHostName = m_Domain.QueryRecordString(m_FieldIndex, m_TableIndex, roleDataRowIndex, 7);
			if ( targetHostName.length() <= 0 )
			{
				return;
			}
			Integer tDataRowIndex = m_HomeRoleData.get(targetHostName);
			if ( tDataRowIndex == null )
			{
				return;
			}
			targetLevel = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, tDataRowIndex, 1);
			msgs.AddString(targetHostName);		// 传主人
			msgs.AddString(targetName);				// 传奴隶
		}
		else
		{
			msgs.AddString(targetName);				// 传目标
		}		

		// 等级差检查
		if ( (selfLevel - targetLevel) >= 10 )
		{
			// A request is refused only when the requester is 10 or more levels above the
			// opponent. Example: 35 against 25 is refused, 34 against 25 passes, and a stronger
			// opponent is never refused here.
			String stringInfo = "SLAVE_SYSINFO_70";
			if ( targetType == 1 )
			{
				stringInfo = "SLAVE_SYSINFO_71";
			}

			VarList vars = new VarList();
			vars.AddInt(10);
			m_Domain.ShowMsgBoxByPlayerName(selfName,
					MsgBoxDefine.MSGBOX_NORMAL, 1, stringInfo, vars, null);
			return;
		}

		m_Domain.CommandByPlayerName(selfName, 81, msgs);
	}
	
	// 从待选奴隶名单中删除目标，删除成功返回true
	private final boolean DelExistsPreSlave( final String selfName, final String targetName )
	{
		// 当前没有待选名单
		int selfRecIndex = GetSlavePrepRecIndex(selfName);
		// Returns true only when a candidate row for targetName existed and was removed. A missing
		// candidate table or row returns false.
		if( -1 == selfRecIndex )
		{
			return false;
		}
		
		int row = m_Domain.FindRecordString(m_FieldIndex, selfRecIndex, 0, targetName);
		
		if( -1 != row )	// 存在于待选名单
		{
			m_Domain.RemoveRecordRows(m_FieldIndex, selfRecIndex, row);
			return true;
		}
		
		return false;
	}

	/**
	 * Sends the candidate list again, dropping expired rows along the way.
	 */
	void OnShowPreSlave(VarList msg)
	{
		String selfName = msg.StringValue(0);
		RefreshPrepSlaveRec(selfName);
	}

	/**
	 * Sends the held-slave list again, ending expired slaves along the way.
	 */
	void OnShowHaveSlave(VarList msg)
	{
		String selfName = msg.StringValue(0);
 		RefreshHaveSlaveRec(selfName);
	}
	
	/**
	 * Message layout: 0 requester, 1 friend count, then that many names. Lists friends who are
	 * slaves with column 4 of at least 2 and level of at least 20, and who are not already held by
	 * the requester. Each entry adds name, level, column 5, host name and GetPlayerResId. The
	 * leading count is updated to the number kept before command 85 is sent.
	 */
	void OnShowFriendSlave(VarList msg){
		VarList vars=new VarList();
		int Count=0;
		String selfName=msg.StringValue(0);
		int friendCnt=msg.IntValue(1);
		vars.AddInt(friendCnt);
		int recIndex = GetTableIndex(selfName);
		for(int i=0;i<friendCnt;i++){
			String friendName=msg.StringValue(i+2);
			Integer rowIndex=m_HomeRoleData.get(friendName);
			if ( rowIndex == null )
			{
				continue;
			}
			int rank=m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, rowIndex, 4);
			if(rank<2){
				continue;
			}
			int level=m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, rowIndex, 1);
			if(level<20){
				continue;
			}
			int slaveType=m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, rowIndex, 6);
			if ( slaveType != 1)
			{					
				continue;
			}
			
			if(recIndex!=-1){
				int roleIndex=m_Domain.FindRecordString(m_FieldIndex, recIndex, 0, friendName);
				if(roleIndex!=-1){
					continue;
				}
			}
			
			vars.AddString(friendName);
			vars.AddInt(level);
			vars.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, rowIndex, 5));
			vars.AddString(m_Domain.QueryRecordString(m_FieldIndex, m_TableIndex, rowIndex, 7));
			vars.AddString(GetPlayerResId(friendName));
			Count++;
		}
		if(Count!=friendCnt){
			vars.SetInt(0, Count);
		}
		m_Domain.CommandByPlayerName(selfName, 85, vars);
	}

	// 释放奴隶
	void OnReleaseSlave(VarList msg)
	{
		// A host (state 2) frees one of its own slaves (state 1). SlaveAway settles first, then
		// the row is removed, and the host becomes free if its table is now empty. The slave gets
		// ReleaseCD minutes of protection and the host as a candidate with reason 2. A wrong state
		// or missing table row returns without a message.
		String selfName = msg.StringValue(0);
		String slaveName = msg.StringValue(1);

		// 角色信息 自己状态只能是主人 对象状态只能是奴隶
		Integer selfRoleIndex = m_HomeRoleData.get(selfName);
		Integer slaveRoleIndex = m_HomeRoleData.get(slaveName);

		if ( selfRoleIndex == null
			|| slaveRoleIndex == null)
		{
			return;
		}

		int selfType = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, selfRoleIndex, 6);
		int slaveType = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, slaveRoleIndex, 6);

		if ( selfType != 2 || slaveType != 1 )
		{
			return;
		}

		// 检查奴隶列表是否有这个角色 有就把他删掉，同时把他设置成普通角色
		int selfHaveRecIndex = GetTableIndex(selfName);
		if ( selfHaveRecIndex == -1 )
		{
			return;
		}
				
		int slaveRow = m_Domain.FindRecordString(m_FieldIndex, selfHaveRecIndex, 0, slaveName);
		if ( slaveRow == -1 )
		{
			return;
		}

		m_Domain.QueryRecordInt(m_FieldIndex, selfHaveRecIndex, slaveRow, 2);

		SlaveAway(selfName, selfHaveRecIndex, slaveName, 0);
		m_Domain.RemoveRecordRows(m_FieldIndex, selfHaveRecIndex, slaveRow);

		// 检查主人的奴役表是否为空
		if ( m_Domain.GetRecordRows(m_FieldIndex, selfHaveRecIndex) == 0 )
		{
			m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, selfRoleIndex, 6, 0);
			ChangePlayerType(selfName, 0);
			m_Domain.SysInfoByPlayerName(selfName, 1, "SLAVE_SYSINFO_24", null);
		}
		
		m_Domain.CommandByPlayerName(selfName, 302, null);

		// 设置奴隶信息
		m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, slaveRoleIndex, 6, 0);	// 改变放走奴隶的状态
		m_Domain.SetRecordString(m_FieldIndex, m_TableIndex, slaveRoleIndex, 7, "");
		m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, slaveRoleIndex, 8,
			m_Domain.GetGameWorldNow() + m_SlaveCfg.ReleaseCD * 60);
		
		ChangePlayerType(slaveName, 0);

		// 为被释放的奴隶加入待选奴隶名单
		AddToSlavePrepRec(slaveName, selfName, 2);
		RefreshHaveSlaveRec(selfName);//刷新拥有奴隶名单
		
		VarList selfVar = new VarList();
		selfVar.AddString(slaveName);
		m_Domain.SysInfoByPlayerName(selfName, 1, "SLAVE_SYSINFO_53", selfVar);

		VarList targetVar = new VarList();
		targetVar.AddString(selfName);
		m_Domain.SysInfoByPlayerName(slaveName, 1, "SLAVE_SYSINFO_54", targetVar);

		VarList nVar = new VarList();
		nVar.AddString(slaveName);
		nVar.AddString("SLAVE_SYSINFO_52");
		nVar.AddString("SLAVE_SYSINFO_54");
		nVar.AddInt(1);
		nVar.AddString(selfName);
		m_Domain.SendMsgToGameServer(m_SlaveFrom, 10, nVar);
	}

	// 奴隶自由请求
	void OnSlaveRansom(VarList msg)
	{
		// Only checks that the slave's recorded host exists and still lists it, then sends command
		// 86 with the host name. The release itself happens in OnAddRansomBonus.
		String selfName = msg.StringValue(0);

		// 角色信息 必须存在主人
		Integer selfRoleIndex = m_HomeRoleData.get(selfName);
		if ( selfRoleIndex == null )
		{
			return;
		}

		String hostName = m_Domain.QueryRecordString(m_FieldIndex, m_TableIndex, selfRoleIndex, 7);
		if ( hostName.length() <= 0 )
		{
			return;
		}

		// 查询主人数据
		Integer hostRoleIndex = m_HomeRoleData.get(hostName);
		if ( hostRoleIndex == null )
		{
			return;
		}
		
		// 拥有的奴隶
		int hostHaveRecIndex = GetTableIndex(hostName);
		if ( hostHaveRecIndex == -1 )
		{
			return;
		}
				
		int selfRow = m_Domain.FindRecordString(m_FieldIndex, hostHaveRecIndex, 0, selfName);
		if ( selfRow == -1 )
		{
			return;
		}

		VarList vars = new VarList();
		vars.AddString(hostName);
		m_Domain.CommandByPlayerName(selfName, 86, vars);
	}

	// 奴隶反抗
	void OnSlaveRevoit(VarList msg)
	{
		// Checks that the role has a known host with a held table, then starts a fight of type 9
		// against it. Whether the host still lists the role is checked by FightSlaveRevoit when
		// the result arrives.
		String selfName = msg.StringValue(0);

		// 角色信息 必须存在主人
		Integer selfRoleIndex = m_HomeRoleData.get(selfName);
		if ( selfRoleIndex == null )
		{
			return;
		}

		String hostName = m_Domain.QueryRecordString(m_FieldIndex, m_TableIndex, selfRoleIndex, 7);
		if ( hostName.length() <= 0 )
		{
			return;
		}

		// 查询主人数据
		Integer hostRoleIndex = m_HomeRoleData.get(hostName);
		if ( hostRoleIndex == null )
		{
			return;
		}
		
		// 拥有的奴隶
		int hostHaveRecIndex = GetTableIndex(hostName);
		if ( hostHaveRecIndex == -1 )
		{
			return;
		}

		VarList msgs = new VarList();
		msgs.AddInt(9);
		msgs.AddString(hostName);
		m_Domain.CommandByPlayerName(selfName, 81, msgs);
	}

	////////////////////////////////////////////////////////////////////////////////////////
	// 家园服务器内部数据管理
	////////////////////////////////////////////////////////////////////////////////////////
	void OnUpdataLevel(VarList msg)		// 更新角色级别
	{
		// The four update handlers share the 7-element layout of UpdateRoleBaseInfo and reject any
		// other size. A known role gets only one column updated; an unknown role gets a new row
		// filled from the whole message. Here column 1 takes index 2, the level.
		if( msg.Size() != 7 )
		{
			return;
		}
		
		// 角色信息
		String name = msg.StringValue(0);	
		Integer roleDataIndex = m_HomeRoleData.get(name);
		if ( roleDataIndex != null )
		{
			m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleDataIndex, 1, msg.IntValue(2));
		}
		else
		{
			UpdateRoleBaseInfo(msg);
		}
	}
	
	/**
	 * Column 4 takes index 1.
	 */
	void OnUpdataRank(VarList msg)
	{
		if(msg.Size() != 7)
		{
			return;
		}
		
		// 角色信息
		String name = msg.StringValue(0);
		Integer roleDataIndex = m_HomeRoleData.get(name);
		if ( roleDataIndex != null )
		{
			m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleDataIndex, 4, msg.IntValue(1));
		}
		else
		{
			UpdateRoleBaseInfo(msg);
		}
	}
	
	/**
	 * Column 37, the compete index, takes index 6.
	 */
	void OnUpdataCompIdx(VarList msg)		// 更新角色组件信息
	{
		if( msg.Size() != 7 )
		{
			return;
		}
		
		// 角色信息
		String name = msg.StringValue(0);	
		Integer roleDataIndex = m_HomeRoleData.get(name);
		if ( roleDataIndex != null )
		{
			m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleDataIndex, 37, msg.IntValue(6));
		}
		else
		{
			UpdateRoleBaseInfo(msg);
		}		
	}
	
	/**
	 * Column 3 takes index 4.
	 */
	void OnUpdataAvatar(VarList msg)	// 更新角色形象
	{
		if ( msg.Size() != 7 )
		{
			return;
		}
		
		// 角色信息
		String name = msg.StringValue(0);
		Integer roleDataIndex = m_HomeRoleData.get(name);
		if ( roleDataIndex != null )
		{
			m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleDataIndex, 3, msg.IntValue(4));
		}
		else
		{
			UpdateRoleBaseInfo(msg);
		}
	}
	
	/**
	 * Creates a row for a role missing from the map and fills it from the message: index 1 to
	 * column 4, index 2 to column 1 (level), index 3 to column 2, index 4 to column 3, index 5 to
	 * column 33 and index 6 to column 37. A role that is already known is left unchanged, which is
	 * why the single-column handlers write their column directly.
	 */
	private final void UpdateRoleBaseInfo(VarList msg)
	{
		// 角色信息
		String name = msg.StringValue(0);	
		Integer roleDataIndex = m_HomeRoleData.get(name);
		if ( roleDataIndex == null )
		{
			if ( CreateHomeData(name) )	// 有可能预先没有进行数据初始化
			{
				roleDataIndex = m_HomeRoleData.get(name);
			}			

			if ( roleDataIndex != null )
			{
				m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleDataIndex, 4, msg.IntValue(1));
				
				m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleDataIndex, 1, msg.IntValue(2));

				m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleDataIndex, 2, msg.IntValue(3));

				m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleDataIndex, 3, msg.IntValue(4));
				m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleDataIndex, 33, msg.IntValue(5));
				m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleDataIndex, 37, msg.IntValue(6));
			}
		}
	}
	void OnSetHelp(VarList msg)
	{

	}

	/**
	 * Message layout: 0 host, 1 slave, 2 ransom amount. The ransom row (time, amount, slave) is
	 * added to the host's RansomRec before any check, so it is kept even when the checks below
	 * stop the release; GetRansom later pays out and clears these rows. The slave is then settled,
	 * removed, given BeArrestCD minutes of protection and freed. The host becomes free if it holds
	 * no one else.
	 */
	void OnAddRansomBonus(VarList msg)
    {
		String sHost	= msg.StringValue(0);
		String sSlave	= msg.StringValue(1);
		int nRansom		= msg.IntValue(2);
		
		//向 sHost 奖励一份 nRansom 赎金
        String sHostRansomRec	= sHost + "RansomRec";
        int hostRansomIndex		= m_Domain.FindRecIndex( m_FieldIndex, sHostRansomRec );
		if( hostRansomIndex == -1 )
		{
            // Created with a row limit of 30: integer time, integer amount, string slave name.
            int[] iRecData = {1, 1, 3};
			m_Domain.CreateRecord(m_FieldIndex, sHostRansomRec, 30, true, false, iRecData);
			hostRansomIndex	= m_Domain.FindRecIndex( m_FieldIndex, sHostRansomRec );
		}

		int nTaday = m_Domain.GetGameWorldNow();
		VarList vars	= new VarList();
		vars.AddInt(nTaday);
		vars.AddInt(nRansom);
		vars.AddString(sSlave);
		m_Domain.AddRecordRows( m_FieldIndex, hostRansomIndex, -1, vars );

		//删除奴隶
		int hostHaveRecIndex = GetTableIndex(sHost);
        if (hostHaveRecIndex == -1)
          return;
        int selfRow = m_Domain.FindRecordString(m_FieldIndex, hostHaveRecIndex, 0, sSlave);
        if (selfRow == -1)
          return;
		
        Integer hostRoleIndex = m_HomeRoleData.get(sHost);
        if (null == hostRoleIndex)
          return;
		
		Integer selfRoleIndex = m_HomeRoleData.get(sSlave);
		if (null == selfRoleIndex)
          return;
		
		//被捕CD时间
		m_Domain.SetRecordInt(m_FieldIndex,m_TableIndex, selfRoleIndex, 8, nTaday + m_SlaveCfg.BeArrestCD * 60);
		
        SlaveAway(sHost, hostHaveRecIndex, sSlave, 0);
		m_Domain.RemoveRecordRows(m_FieldIndex, hostHaveRecIndex, selfRow);
        m_Domain.CommandByPlayerName(sHost, 302, null);
		//寄出系统消息
		VarList hostVars	= new VarList();
		hostVars.AddString(sSlave);
		hostVars.AddInt(nRansom);
		m_Domain.SysInfoByPlayerName( sHost, 1, "SLAVE_SYSINFO_36", hostVars );

		//---------- 让主人变成自由人 开始 ----------
        int rows = m_Domain.GetRecordRows(m_FieldIndex, hostHaveRecIndex);
        if (rows == 0)
        {
			m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, hostRoleIndex, 6, 0 );
          ChangePlayerType(sHost, 0);
          m_Domain.SysInfoByPlayerName(sHost, 1, "SLAVE_SYSINFO_24", null);
        }
		//---------- 让主人变成自由人 结束 ----------

		//---------- 让奴隶变成自由人 开始 ----------
		m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, selfRoleIndex, 6, 0 );
	  ChangePlayerType(sSlave, 0);
		
      AddToSlavePrepRec(sSlave, sHost, 2);

      //寄出系统消息
		VarList slaveVars = new VarList();
		slaveVars.AddInt( m_SlaveCfg.RansomCapital );
      m_Domain.SysInfoByPlayerName(sSlave, 1, "SLAVE_SYSINFO_35", slaveVars);
		//---------- 让奴隶变成自由人 结束 ----------

        RefreshHaveSlaveRec(sHost);

        // Command 87 goes to the host after its held list has been refreshed.
        m_Domain.CommandByPlayerName(sHost, 87, null);

		//写日志
		m_Domain.SavePlayerLog( sSlave, 700, "Ransom", sHost, "", "", "", "" );
		
		//同步数据
		VarList mVar = new VarList();
		mVar.AddString( sHost );
		mVar.AddString( "SLAVE_SYSINFO_52" );
		mVar.AddString( "SLAVE_SYSINFO_36" );
		mVar.AddInt( 1 );
		mVar.AddString( sSlave );
		mVar.AddInt( 10 );
		mVar.AddInt( nRansom );
		m_Domain.SendMsgToGameServer( m_SlaveFrom, 10, mVar );
    }
	
	/**
	 * Adds to column 29, the experience store that SlaveAway also fills and GetInterExp pays out.
	 * Command 97 tells the role to refresh.
	 */
	void OnAddInterExp(VarList msg)
    {
		String sName	= msg.StringValue(0);
		int nAddCap		= msg.IntValue(1);
		
        Integer selfRoleIndex = m_HomeRoleData.get(sName);
        if (null == selfRoleIndex)
          return;
        int nCap = m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex, selfRoleIndex, 29 );
        m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, selfRoleIndex, 29, nCap + nAddCap );
        m_Domain.CommandByPlayerName( sName, 97, null );
    }
	
	void OnGetInterExp(VarList msg)
    {
		String sName	= msg.StringValue(0);
		GetInterExp( sName );
    }
	
	/**
	 * Stores the role's max position in column 30. AddToSlaveHaveRec passes it to GetSlaveCnt to
	 * cap how many slaves the role can hold. Blank names and negative positions are ignored, and
	 * an unknown role gets a default row first.
	 */
	void OnSlaveRefreshMaxPos(VarList msg)
    {
		String sName	= msg.StringValue(0);
		int nMaxPos		= msg.IntValue(1);
		if( sName.length() <= 0 || nMaxPos < 0 )
			return;

        Integer iRole = m_HomeRoleData.get(sName);
        if( null == iRole )
        {
            //找不到住户资料:
            if( CreateHomeData( sName ) == true )
                iRole = m_HomeRoleData.get(sName);
        }

		if(iRole  != null)
		{
			m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, iRole, 30, nMaxPos);
		}
    }
	
	/**
	 * Message layout: 0 host, 1 slave, 2 type, 3 count, 4 tension. Each type owns two columns of
	 * the held table: type 0 writes columns 3 and 4, type 1 writes columns 5 and 6. Only types 0
	 * and 1 fit inside the 7 columns the table has.
	 */
	void OnSlaveUpdataInyer(VarList msg)
    {
		String sName	= msg.StringValue(0);
		String sSlave	= msg.StringValue(1);
		int iType		= msg.IntValue(2);
		int count		= msg.IntValue(3);
		int tension		= msg.IntValue(4);
		
		int hostRecIndex = GetTableIndex(sName);
        if (hostRecIndex == -1)
          return;
        int row = m_Domain.FindRecordString(m_FieldIndex, hostRecIndex, 0, sSlave);
        if (row == -1)
          return;
		
		m_Domain.SetRecordInt( m_FieldIndex, hostRecIndex, row, iType * 2 + 3, count );
		m_Domain.SetRecordInt( m_FieldIndex, hostRecIndex, row, iType * 2 + 4, tension );
    }
	
	/**
	 * Message layout: 0 slave, 1 new partner stored in column 35, 2 role told with custom 286.
	 * Work is stopped in the home named by the slave's column 28: a guarded egg room there is
	 * released and any speed-build is stopped. Column 28 is cleared only if one of the two was
	 * found.
	 */
	void OnSlaveStopWork(VarList msg)
    {
		String sSlave	= msg.StringValue(0);
		String sWithWho	= msg.StringValue(1);
		String sName	= msg.StringValue(2);
		
        Integer slaveIndex = m_HomeRoleData.get(sSlave);
        if (slaveIndex == null )
          return;
		
		//记住出工去向:
        m_Domain.SetRecordString( m_FieldIndex,m_TableIndex, slaveIndex, 35, sWithWho );
        String sHost = m_Domain.QueryRecordString(m_FieldIndex,m_TableIndex, slaveIndex, 28 );

		//检测奴隶是否在保护蛋，如果是取消保护
		int nRoomId = -1;
    	// Searches that home's incubate table for a room whose column 4 names the slave. Column 0
    	// of that row is the room id passed to OnEggRetireProtect.
    	int nIncubateTable = m_IncubateBlock.GetTableIndex(sHost);
    	if(-1 != nIncubateTable)
    	{
	    	int nRoomnumber = m_IncubateBlock.GetSelfRecordRows(nIncubateTable);
	    	String sProtect = null;
	    	for(int i = 0; i < nRoomnumber; ++ i)
	    	{
	    		sProtect = m_IncubateBlock.QuerySelfRecordStrByRow(nIncubateTable, i, 4);
	    		if(sSlave.equals(sProtect))
	    		{
	    			nRoomId = m_IncubateBlock.QuerySelfRecordIntByRow(nIncubateTable, i, 0);
	    			break;
	    		}
	    	}
    	}

    	//调用孵蛋取消保护
    	VarList var = new VarList();
    	if(-1 != nRoomId)
    	{
    		var.AddString(sHost);
        	var.AddInt(nRoomId);
        	m_IncubateBlock.OnEggRetireProtect(var);
    	}

		//判断是否建造
        int nRoom = m_BuildingBlock.StopSpeedBuild( sSlave, sHost, sName, true );
        // StopSpeedBuild returns -1 when no building work was stopped.
        if( -1 != nRoom || -1 != nRoomId)
          m_Domain.SetRecordString(m_FieldIndex,m_TableIndex, slaveIndex, 28, "");

		var = new VarList();
		var.AddString( sSlave );
		m_Domain.CustomByPlayerName( sName, 286, var );
    }

	/**
     * 改变奴隶、状态或资源 GM命令
     *@param	msg.StringValue(0): 角色名
     *		    msg.StringValue(1): 资源类型
     *	      msg.StringValue(2): 资源值 之类的String型
     */
	void OnGMSetProp(VarList msg)
	{
		// Values are parsed with Integer.valueOf, which throws NumberFormatException for
		// non-numeric text.
		String role = msg.StringValue(0);
		String prop = msg.StringValue(1);
		String value = msg.StringValue(2);
		
		if( prop.equals("grain") )
		{
			IncHomeProperty( role, 12, Integer.valueOf( value ) );
		}
		else if( prop.equals("boom") )
		{
			IncHomeProperty( role, 10, Integer.valueOf( value ) );
		}
		else if( prop.equals("weather") )
		{
			// Weather is limited to types 0 to 2. It is set to refresh one hour later at the
			// configured coordinates, and the stored values are read back and sent with custom
			// 273.
			int i_WeatherType = Integer.valueOf( value );
			if( i_WeatherType < 0 || i_WeatherType > 2 )
				return;
			
			VarList c_Weather = new VarList();
			Integer iRole = m_HomeRoleData.get(role);
			if( null == iRole )
			{
				return;
			}
			//设置刷新时间:
			m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, iRole, 16, 
					m_Domain.GetGameWorldNow() + 3600 );
			//设置类型、x. y. 坐标
			m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, iRole, 13, i_WeatherType );
			m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, iRole, 14, m_WeatherX );
			m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, iRole, 15, m_WeatherY );
			
			//获得写入状态:
			int i_WeatherX = m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex, iRole, 14 );
			int i_WeatherY = m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex, iRole, 15 );
			int i_Weather = m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex, iRole, 16 );
			
			c_Weather.AddString( role );
			c_Weather.AddInt( i_WeatherType );
			c_Weather.AddInt( i_WeatherX );
			c_Weather.AddInt( i_WeatherY );
			c_Weather.AddInt( i_Weather );
			m_Domain.CustomByPlayerName( role, 273, c_Weather );
		}
		else if( prop.equals("bagegg") )
		{
			// bagegg passes the rate straight to IncubateBlock.SetBagEggRate.
			int i_EggRate = Integer.valueOf( value );
			m_IncubateBlock.SetBagEggRate( i_EggRate );
		}
	}

	/**
	 * Reuses the incoming list as the reply: it is cleared and refilled with the slave name and a
	 * state. The state is -1 if the asker does not hold that slave or the slave has no row, 1 if
	 * column 28 names a work site, and 0 otherwise.
	 */
	void OnQuerySlaveState(VarList msg)
    {
		String sl_Name	= msg.StringValue( 0 );
        String sName	= msg.StringValue(1);
        
        msg.Clear();
        msg.AddString( sName );
        
        int i_Work = -1;
        if(  !IsSlave( sl_Name, sName )  )	//目标不是你的奴隶
		{
        	msg.AddInt( i_Work );
        	m_Domain.CustomByPlayerName( sl_Name, 293, msg );
			return;
		}

		Integer iRole = m_HomeRoleData.get( sName );
		if( null != iRole )
		{
			String s_WorkSite = QueryRecordStr( iRole, 28 );
			if( s_WorkSite.length() > 0 )
			{
				//说明正在出工中:
				i_Work = 1;
			}
			else
			{
				i_Work = 0;
			}
		}
		msg.AddInt( i_Work );
		m_Domain.CustomByPlayerName( sl_Name, 293, msg );
    }
	
	/**
	 * Message layout: 0 host, 1 count, then that many site numbers. For each site, the host's
	 * WorkRec row matching it on column 0 is removed; sites without a row are skipped.
	 */
	void OnClearLeaveInfo(VarList msg)
    {
		String sName = msg.StringValue( 0 );
		int nCount = msg.IntValue( 1 );
		if( sName.length() <= 0 || nCount <= 0 )
			return;

	    String sTableName = sName + "WorkRec";
	    int nTable = m_Domain.FindRecIndex( m_FSlaveTimeIndex, sTableName );
	    if( nTable == -1 )
	      return;

	    for( int i = 0; i < nCount; ++i )
	    {
	    	int nSite = msg.IntValue( 2 + i );
	    	int nRow = m_Domain.FindRecordInt( m_FSlaveTimeIndex, nTable, 0, nSite );
	    	if( nRow != -1 )
	    		m_Domain.RemoveRecordRows( m_FSlaveTimeIndex, nTable, nRow );
	    }
	}
	
	/**
	 * Reports whether a daily counter has reached 10. Message layout: 0 role, 1 type, 3 slave.
	 * Type 0 uses the slave's columns 22 (count) and 25 (day), type 1 the role's columns 18 and
	 * 20, and types 2 and 3 the slave's columns 26 and 27. A counter whose stored day is not today
	 * is reset to 0 first. Any other type reports with a count of 0.
	 */
	void OnCheckBeFazeTimes(VarList msg)
    {
		String sName	= msg.StringValue( 0 );
		int nType		= msg.IntValue( 1 );
		String sSlave	= msg.StringValue( 3 );
        
        if( sName.length() <= 0 || sSlave.length() <= 0 )	return;

        int nTaday = LogicTool.GetTaday(m_Domain);
        int nCount = 0;
        
        // The do-while(false) only lets the type 0 and 1 branches break past the slave counter
        // code.
        do
        {
        	//类型 2 和 3 记在奴隶的计数上，其余按 0 和 1 分别处理
        	if(nType != 2 && nType != 3)
        	{
        		Integer iRole = null;
        		if( nType == 0 )
        		{
        			iRole = m_HomeRoleData.get(sSlave);
        			if( null == iRole )
        				return;
        			int nDate = m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex, iRole, 25 );
        			
        			if( nDate != nTaday )
        			{
        				//清空计数和时间
        				m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, iRole, 22, 0 );
            			m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, iRole, 25, nTaday );
        			}
        			
        			nCount = m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex, iRole, 22 );
        		}
        		else if( nType == 1 )
        		{
        			iRole = m_HomeRoleData.get( sName );
        			if( null == iRole )
        				return;
        			
        			int nDate = m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex, iRole, 20 );
        			if( nDate != nTaday )
        			{
        				//清空计数和时间
        				m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, iRole, 18, 0 );
            			m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, iRole, 20, nTaday );
        			}
        			
        			nCount = m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex, iRole, 18 );
        		}
        			
                break;
        	}
        	
        	//奴隶的计数
        	Integer iSlave = m_HomeRoleData.get( sSlave );
			if( null == iSlave )
				return;

			int nSDate = m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex, iSlave, 27 );
			if( nSDate != nTaday )
			{
				//清空计数和时间
				m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, iSlave, 26, 0 );
    			m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, iSlave, 27, nTaday );
			}
			
			nCount = m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex, iSlave, 26 );
        }while(false);

        //当天次数达到 10 次则不再给经验
        int nNoExp = 0;
        if( nCount >= 10 )
        	nNoExp = 1;
        // The flag is appended, the first element (the role name) is removed, and the rest goes
        // back with command 76.
        msg.AddInt( nNoExp );
        msg.PopFirst();
        m_Domain.CommandByPlayerName( sName, 76, msg );
    }
	
	/**
	 * Uses a different layout from the check: 0 role, 1 slave, 2 type. Adds one to the same
	 * counter the check reads for that type, without touching the stored day, so the daily reset
	 * happens only in OnCheckBeFazeTimes. Types other than 0 to 3 change nothing.
	 */
	void OnSetBeFazeTimes(VarList msg)
    {
		String sName	= msg.StringValue( 0 );
		String sSlave	= msg.StringValue( 1 );
		int nType		= msg.IntValue( 2 );
		
		if( sSlave.length() <= 0 )
			return;

		if(nType != 2 && nType != 3)
		{
			Integer iRole = null;
			if( nType == 0 )
			{
				iRole = m_HomeRoleData.get( sSlave );
				if( null == iRole )
					return;
				int nTime = m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex, iRole, 22 );
				nTime += 1;
				//修改数值
				m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, iRole, 22, nTime );
			}
			else if( nType == 1 )
			{
				iRole = m_HomeRoleData.get( sName );
				if( null == iRole )
					return;
				int nTime = m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex, iRole, 18 );
				nTime += 1;
				//修改数值
				m_Domain.SetRecordInt( m_FieldIndex,m_TableIndex, iRole, 18, nTime );
			}
			
			return;
		}
		
		//奴隶的计数
		Integer iRole = m_HomeRoleData.get( sSlave );
		if( null == iRole )
			return;
		int nTime = m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex, iRole, 26 );
		nTime += 1;
		//修改数值
		m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, iRole, 26, nTime );
    }

	/**
	 * Pays out the whole column 29 store with command 98 and sets it to zero. Nothing is sent when
	 * the store is 0 or below.
	 */
	void GetInterExp( String sName )
	{
        Integer iRole = m_HomeRoleData.get( sName );
        if( null == iRole )
          return;
        int nCap = m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex, iRole, 29 );
        if(nCap > 0)
        {
          m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, iRole, 29, 0 );
          VarList v = new VarList();
          v.AddInt( nCap );
          m_Domain.CommandByPlayerName( sName, 98, v );
        }
    }
	
	void OnGetRansom(VarList msg)
    {
		String sName = msg.StringValue( 0 );
		GetRansom(sName);
	}
	
	/**
	 * Announces each waiting ransom row with its formatted time, slave and amount, then clears the
	 * table and sends the total with command 88. Example: rows of 50 and 30 send 80. An empty or
	 * missing table sends nothing.
	 */
	void GetRansom(String sName)
    {
		//先检查赎金记录
        String sHostRansomRec = sName + "RansomRec";
        int hostRansomIndex = m_Domain.FindRecIndex( m_FieldIndex,sHostRansomRec );
        if(hostRansomIndex == -1)
		{
			return;
		}
		int nRows = m_Domain.GetRecordRows( m_FieldIndex, hostRansomIndex );
		if( nRows <= 0 )
		{
			//尚无赎金记录
			return;
		}
		int nSum = 0;
		for( int i = 0; i < nRows; i++ )
		{
			int nTime = m_Domain.QueryRecordInt( m_FieldIndex, hostRansomIndex, i, 0 );
			int nRansom = m_Domain.QueryRecordInt( m_FieldIndex, hostRansomIndex, i, 1 );
			String sSlave = m_Domain.QueryRecordString( m_FieldIndex, hostRansomIndex, i, 2 );
			nSum += nRansom;
			VarList vars	= new VarList();
			vars.AddString( LogicTool.TimeToString( nTime ) );
			vars.AddString( sSlave );
			vars.AddInt(nRansom);
			m_Domain.SysInfoByPlayerName( sName, 1, "SLAVE_SYSINFO_37", vars ); 
		}
		
		m_Domain.ClearRecord( m_FieldIndex, hostRansomIndex );
		
		VarList vars = new VarList();
		vars.AddInt(nSum);
		m_Domain.CommandByPlayerName( sName, 88, vars );
    }
	
	/**
	 * The name to end is at index 1 here, while OnEndSlave reads index 0.
	 */
	void OnDelSlave(VarList msg)
    {
		String sDel		= msg.StringValue(1);
		EndSlave(sDel, 0);
    }

	void OnEndSlave(VarList msg)
    {
      String sName = msg.StringValue(0);
      EndSlave(sName, 0);
    }

	/**
	 * Frees a slave (state 1) and detaches it from its host; roles in other states return at once.
	 * nCD is passed to SlaveAway as the end of work for the experience settlement, where 0 means
	 * now. The slave is freed even if its host has vanished. The host's side is cleaned up only
	 * when the host is known and still lists the slave.
	 */
	void EndSlave(String sName, int nCD)
    {

        //---------- 让奴隶变成自由人 开始 ----------
        Integer selfRoleIndex = m_HomeRoleData.get(sName);
        if (null == selfRoleIndex)
          return;
        int nType = m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex, selfRoleIndex, 6 );
        if (nType != 1)
          return;
        String sHost = m_Domain.QueryRecordString( m_FieldIndex, m_TableIndex, selfRoleIndex, 7 );
        m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, selfRoleIndex, 6, 0 );
        m_Domain.SetRecordString( m_FieldIndex, m_TableIndex, selfRoleIndex, 7, "" );
        ChangePlayerType(sName, 0);
        	//寄出系统消息
		VarList slaveVars = new VarList();
		slaveVars.AddString( sHost );
        m_Domain.SysInfoByPlayerName(sName, 1, "SLAVE_SYSINFO_38", slaveVars);
		// Only a non-empty host name becomes a candidate for the freed role, with reason 2.
		if( sHost.length() > 0 )
		{
			AddToSlavePrepRec( sName, sHost, 2 );
		}
        
        //---------- 让奴隶变成自由人 结束 ----------

        //---------- 进入主人家园范围内删除该奴隶 开始 ----------

        Integer hostRoleIndex = m_HomeRoleData.get(sHost);
        if(null == hostRoleIndex)return;
        int hostHaveRecIndex = GetTableIndex( sHost );
        if (hostHaveRecIndex == -1)
          return;
        int selfRow = m_Domain.FindRecordString( m_FieldIndex, hostHaveRecIndex, 0, sName );
        if (selfRow == -1)
          return;
        SlaveAway(sHost, hostHaveRecIndex, sName, nCD);
        m_Domain.RemoveRecordRows( m_FieldIndex, hostHaveRecIndex, selfRow );
        m_Domain.CommandByPlayerName(sHost, 302, null);
		//寄出系统消息
		VarList hostVars = new VarList();
		hostVars.AddString(sName);
        m_Domain.SysInfoByPlayerName( sHost, 1, "SLAVE_SYSINFO_39", hostVars );

        //---------- 进入主人家园范围内删除该奴隶 结束 ----------

        //---------- 让主人变成自由人 开始 ----------
        int rows = m_Domain.GetRecordRows( m_FieldIndex, hostHaveRecIndex );
        // A host left with no rows returns to state 0.
        if (rows == 0)
        {
			m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, hostRoleIndex, 6, 0 );
          ChangePlayerType(sHost, 0);

          	//寄出系统消息
          m_Domain.SysInfoByPlayerName( sHost, 1, "SLAVE_SYSINFO_24", null );
        }
        //广播消息
        VarList mVar = new VarList();
        mVar.AddString( sName );
        mVar.AddString("SLAVE_SYSINFO_52");
        mVar.AddString( "SLAVE_SYSINFO_38");
        m_Domain.SendMsgToGameServer(m_SlaveFrom, 10, mVar);
        
        VarList nVar = new VarList();        
        nVar.AddString( sHost );
        nVar.AddString("SLAVE_SYSINFO_52");
        nVar.AddString( "SLAVE_SYSINFO_39");
        nVar.AddInt( 1 );
        nVar.AddString( sName );
        m_Domain.SendMsgToGameServer(m_SlaveFrom, 10, nVar);
    }
	// 刷新待选奴隶列表(用于客户端显示)
	void RefreshPrepSlaveRec(String selfName) {
		// Drops candidates aged PreSlaveLastTime hours or more, then sends command 83 with a count
		// followed by six values per listed candidate: name, level, column 5, state, reason and
		// GetPlayerResId. Candidates without a row in the name map are skipped, so the placeholder
		// count at index 0 is set to the number actually listed.
		int selfRecIndex = GetSlavePrepRecIndex(selfName);
		if (-1 == selfRecIndex) {
			return;
		}		
		int rows = m_Domain.GetRecordRows(m_FieldIndex, selfRecIndex);
		int curRows = 0;
		int nowTime = m_Domain.GetGameWorldNow();
		VarList v = new VarList();
		v.AddInt(0);
		for(int i = 0; i < rows; i++) {
			int beTime = m_Domain.QueryRecordInt(m_FieldIndex, selfRecIndex, i, 1);
			if (nowTime - beTime >= m_SlaveCfg.PreSlaveLastTime*3600.0F) {
				// 时间到了, 清除掉
				m_Domain.RemoveRecordRows(m_FieldIndex, selfRecIndex, i);
				i--;
				rows--;
			} else {
				String name = m_Domain.QueryRecordString(m_FieldIndex, selfRecIndex, i, 0);
				Integer roleIndex = m_HomeRoleData.get(name);
				if (roleIndex != null) {
					v.AddString(name);
					v.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 1));
					v.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 5));
					v.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 6));
					v.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, selfRecIndex, i, 2));
					v.AddString(GetPlayerResId(name));
					curRows++;
				}
			}
		}
		v.SetInt(0, curRows);
		m_Domain.CommandByPlayerName(selfName, 83, v);
	}
	// 刷新已有奴隶列表(用于客户端显示)
	public void RefreshHaveSlaveRec(String selfName) {
		// Ends slaves held longer than SlaveLastTime hours and sends command 84 with the rest. An
		// expired slave is freed in its own row, settled by SlaveAway up to the exact expiry time,
		// removed, and taken off any egg it was guarding. Each listed slave carries 13 values:
		// name, level, column 5, start time, site, GetPlayerResId, work columns 3 to 6, column 33
		// and column 4. The method uses m_IncubateBlock, so AddDependBlock must have run.
		int selfRecIndex = GetTableIndex(selfName);
		if (-1 == selfRecIndex) {
			return;
		}
		int incubateRecIndex = m_IncubateBlock.GetTableIndex(selfName);
		int rows = m_Domain.GetRecordRows(m_FieldIndex, selfRecIndex);
		VarList v = new VarList();		
		v.AddInt(rows);
		int curRows = 0;
		int nowTime = m_Domain.GetGameWorldNow();
		for(int i = 0; i < rows; i++) {
			int beTime = m_Domain.QueryRecordInt(m_FieldIndex, selfRecIndex, i, 1);
			// Example: with 24.0 hours, a slave whose start time was 90000 seconds ago is ended
			// and settled as if it had stopped at start + 86400.
			if (nowTime - beTime > m_SlaveCfg.SlaveLastTime*3600.0F) {
				String name = m_Domain.QueryRecordString(m_FieldIndex, selfRecIndex, i, 0);
				if (name.length() > 0) {
					Integer index = m_HomeRoleData.get(name);
					if (index != null) {
						m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, index, 6, 0);
						m_Domain.SetRecordString(m_FieldIndex, m_TableIndex, index, 7, "");
					}					
				}
				// 解除关系并删除记录
				SlaveAway(selfName, selfRecIndex, name, (int)(beTime + m_SlaveCfg.SlaveLastTime*3600.0F));
				// 时间到了, 清除掉
				m_Domain.RemoveRecordRows(m_FieldIndex, selfRecIndex, i);
				// Removing the row shifts later rows up, so the index and count step back.
				i--;
				rows--;
				// 移除护蛋者
				m_IncubateBlock.DelEggProtector(incubateRecIndex, name);
			} else {
				String name = m_Domain.QueryRecordString(m_FieldIndex, selfRecIndex, i, 0);
				Integer roleIndex = m_HomeRoleData.get(name);
				if (roleIndex != null) {
					v.AddString(name);
					v.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 1));
					v.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 5));
					v.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, selfRecIndex, i, 1));
					v.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, selfRecIndex, i, 2));
					v.AddString(GetPlayerResId(name));
					v.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, selfRecIndex, i, 3));
					v.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, selfRecIndex, i, 4));
					v.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, selfRecIndex, i, 5));
					v.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, selfRecIndex, i, 6));
					v.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 33));
					v.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 4));
					curRows++;
				}				
			}			
		}
		v.SetInt(0, curRows);
		m_Domain.CommandByPlayerName(selfName, 84, v);
	}
	// 刷新奴役好友列表(用于客户端显示)
	void RefreshFriendSlaveRec(String playerName) {
		m_Domain.CommandByPlayerName(playerName, 94, null);
	}
	// 修改身份
	public void ChangePlayerType(String playerName, int type) {
		// Sends the new state with command 82 and applies its side effects. State 1 arms the
		// end-of-captivity heartbeat for the full SlaveLastTime, raises the capture count in
		// column 9, sends the host details from column 7, and sends the start time with command
		// 99. Any other state removes the heartbeat. State 2 also sets the protection end in
		// column 8 to zero. Column 6 is never written here; callers set it themselves.
		VarList changeType = new VarList();
		changeType.AddInt(type);
		m_Domain.CommandByPlayerName(playerName, 82, changeType);
		Integer selfIndex = m_HomeRoleData.get(playerName);
		if (type == 1) {
			AddEndSlaveHeart(playerName, (int)(m_SlaveCfg.SlaveLastTime*3600.0F));
			// 被俘
			if (selfIndex != null) {
				int curBeArrestCnt = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, selfIndex, 9);
				m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, selfIndex, 9, curBeArrestCnt+1);
				VarList stat = new VarList();
				stat.AddInt(curBeArrestCnt+1);
				m_Domain.CommandByPlayerName(playerName, 92, stat);
				
				String hostName = m_Domain.QueryRecordString(m_FieldIndex, m_TableIndex, selfIndex, 7);
				if (hostName.length() > 0) {
					SetSlaveHost(playerName, hostName);
				}
			}
			VarList tV = new VarList();
			tV.AddInt(m_Domain.GetGameWorldNow());
			m_Domain.CommandByPlayerName(playerName, 99, tV);
		} else {
			RemoveEndSlaveHeart(playerName);
		}
		// 清除保护时间
		if (type == 2 && selfIndex != null) {			
			m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, selfIndex, 8, 0);
		}
	}
	// 添加心跳
	void AddEndSlaveHeart(String playerName, int secs) {
		// Command 89 carries the number of seconds until the slave's captivity should end.
		VarList v = new VarList();
		v.AddInt(secs);
		m_Domain.CommandByPlayerName(playerName, 89, v);
	}
	// 移除心跳
	void RemoveEndSlaveHeart(String playerName) {
		m_Domain.CommandByPlayerName(playerName, 90, null);
	}
	// 判断保护时间
	int InProtecedTime(String playerName) {
		// Returns the seconds until the protection end stored in column 8. The value is positive
		// only while the role is protected and is zero or negative once that time has passed;
		// unknown roles give 0. Example: an end of 1500 at world time 1200 returns 300.
		Integer selfRoleIndex = m_HomeRoleData.get(playerName);
		if (selfRoleIndex == null) {
			return 0;
		}
		int proTime = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, selfRoleIndex, 8);
		return (proTime - m_Domain.GetGameWorldNow());
	}
	// 设定奴隶的主人
	void SetSlaveHost(String playerName, String hostName) {
		// Sends the slave command 93 with the host's name, GetPlayerResId, column 5, column 30 and
		// current slave count. An unknown host sends nothing.
		Integer index = m_HomeRoleData.get(hostName);
		if (index == null) {
			return;
		}
		String resid = GetPlayerResId(hostName);
		int popu = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, index, 5);
		int pos = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, index, 30);
		int curCnt = GetSlaveCount(hostName);
		VarList nameVars = new VarList();
		nameVars.AddString(hostName);
		nameVars.AddString(resid);
		nameVars.AddInt(popu);
		nameVars.AddInt(pos);
		nameVars.AddInt(curCnt);

		m_Domain.CommandByPlayerName(playerName, 93, nameVars);
	}
	/**
	 * Counts rows through a direct lookup, so unlike GetTableIndex it never converts an old
	 * three-column table.
	 */
	int GetSlaveCount(String name) {
		String rec = name+m_TableSuffix;
		int haveRecIndex = m_Domain.FindRecIndex(m_FieldIndex, rec);
		if (haveRecIndex != -1) {
			return m_Domain.GetRecordRows(m_FieldIndex, haveRecIndex);
		}
		return 0;
	}
	// 查验奴隶信息
	void CheckSlaveInfo(String roleName) {
		// Repairs links to roles that have disappeared from the name map. When a slave's host has
		// vanished, the host's candidate table is removed. Each of the host's slaves is then
		// freed, or, if that slave has vanished too, its tables are removed. A host drops its
		// vanished slaves and their tables.
		if (roleName.length() <= 0) {
			return;
		}
		Integer roleIndex = m_HomeRoleData.get(roleName);
		if (roleIndex == null) {
			return;
		}
		int domainType = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 6);
		if (domainType == 1) {
			String hostName = m_Domain.QueryRecordString(m_FieldIndex, m_TableIndex, roleIndex, 7);
			if (!m_HomeRoleData.containsKey(hostName)) {
				// 主人消失
				int preRec = GetSlavePrepRecIndex(hostName);
				if (preRec != -1) {
					// 移除待选表
					m_Domain.RemoveRecord(m_FieldIndex, preRec);
				}
				int haveRec = GetTableIndex(hostName);
				if (haveRec != -1) {
					int rows = m_Domain.GetRecordRows(m_FieldIndex, haveRec);
					for(int j = 0; j < rows; j++) {							
						String slaveName = m_Domain.QueryRecordString(m_FieldIndex, haveRec, j, 0);
						if (slaveName.length() > 0) {
							if (!m_HomeRoleData.containsKey(slaveName)) {
								int p = GetSlavePrepRecIndex(slaveName);
								if (p != -1) {
									// 移除待选表
									m_Domain.RemoveRecord(m_FieldIndex, p);
								}
								int h = GetTableIndex(slaveName);
								if (h != -1) {									
									// 移除奴隶并删除所有记录
									m_Domain.RemoveRecord(m_FieldIndex, h);
								}
							} else {
								Integer slaveRoleIndex = m_HomeRoleData.get(slaveName);
								if (null != slaveRoleIndex) {
									m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, slaveRoleIndex, 6, 0);
									m_Domain.SetRecordString(m_FieldIndex, m_TableIndex, slaveRoleIndex, 7, "");
								}
							}
						}						
					}
				}
			}
		} else if (domainType == 2) {
			// 检查自己的奴隶是否还存在
			int haveRec = GetTableIndex(roleName);
			if (haveRec != -1) {
				int rows = m_Domain.GetRecordRows(m_FieldIndex, haveRec);
				int i;
				for (i = 0; i < rows; i++) {
					String slaveName = m_Domain.QueryRecordString(m_FieldIndex, haveRec, i, 0);
					if (slaveName.length() > 0) {
						int endTime = m_Domain.QueryRecordInt(m_FieldIndex, haveRec, i, 1);
						if (!m_HomeRoleData.containsKey(slaveName)) {
							// 奴隶消失
							SlaveAway(roleName, haveRec, slaveName, endTime);
							// 移除记录
							m_Domain.RemoveRecordRows(m_FieldIndex, haveRec, i);
							i--;
							rows--;
							// 移除待选表
							int p = GetSlavePrepRecIndex(slaveName);
							if (p != -1) {
								m_Domain.RemoveRecord(m_FieldIndex, p);
							}
							int h = GetTableIndex(slaveName);
							if (h != -1) {
								m_Domain.RemoveRecord(m_FieldIndex, h);
							}
						}
					}
				}			
				// After the loop, i equals the number of rows left, so 0 means the table is empty,
				// whether from the start or after removals. Only column 6 is reset;
				// ChangePlayerType is not called.
				if (i == 0) {
					// 没有了, 变回自由人
					m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 6, 0);
					m_Domain.SysInfoByPlayerName(roleName, 1, "SLAVE_SYSINFO_24", null);
				}
			}
		}
	}
	/**
	 * Joins the decimal text of columns 2 and 3. Example: 1 and 45 give 145. Unknown roles give an
	 * empty string.
	 */
	String GetPlayerResId(String name) {
		Integer index = m_HomeRoleData.get(name);
		if (index == null) {
			return "";
		}
		int sex = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, index, 2);
		int clothing = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, index, 3);
		return Integer.toString(sex)+Integer.toString(clothing);
	}
	// 创建待选表
	boolean CreateSlavePrepRec(String name) {
		// Candidate table: name, time added, reason. It is created with a limit of 20 rows, while
		// AddToSlavePrepRec keeps it at 15 or fewer.
		String rec = name+"PrepSlaveRec";
		int[] clos = {3,1,1};
		return m_Domain.CreateRecord(m_FieldIndex, rec, 20, true, false, clos);
	}
	int GetSlavePrepRecIndex(String name)
	{
		String rec = name+"PrepSlaveRec";
		return m_Domain.FindRecIndex(m_FieldIndex, rec);
	}
	/**
	 * Held-slave table: name, capture start time, work site, and four integer columns written in
	 * pairs by OnSlaveUpdataInyer. Created with a limit of 20 rows.
	 */
	public final boolean CreateSlaveHaveRec(String name) {
		String rec = name+m_TableSuffix;
		int[] clos = {3,1,1,1,1,1,1};
		return m_Domain.CreateRecord(m_FieldIndex, rec, 20, true, false, clos);
	}

	// 旧格式(3列)的表会被转换为7列的新格式
	@Override
	public int GetTableIndex(String name) {
		// Tables of three columns or fewer are rebuilt. Each row's name, start time and site are
		// copied into one flat list, three values per row. The table is removed and recreated with
		// seven columns, and the rows are added back with four zeros each. Example: row 2 is read
		// back from list positions 6, 7 and 8.
		String rec = name + m_TableSuffix;
		int index = m_Domain.FindRecIndex(m_FieldIndex, rec);
		if (index != -1) {
			if (m_Domain.GetRecordClos(m_FieldIndex, index) <= 3) {
				int rows = m_Domain.GetRecordRows(m_FieldIndex, index);
				VarList vars = new VarList();
				for (int i = 0; i < rows; i++) {
					vars.AddString(m_Domain.QueryRecordString(m_FieldIndex, index, i, 0));
					vars.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, index, i, 1));
					vars.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, index, i, 2));
				}
				m_Domain.RemoveRecord(m_FieldIndex, index);
				CreateSlaveHaveRec(name);
				index = m_Domain.FindRecIndex(m_FieldIndex, rec);
				if (index == -1) {
					return -1;
				}
				for (int i = 0; i < rows; i++) {
					VarList v = new VarList();
					v.AddString(vars.StringValue(3*i));
					v.AddInt(vars.IntValue(3*i+1));
					v.AddInt(vars.IntValue(3*i+2));
					v.AddInt(0);
					v.AddInt(0);
					v.AddInt(0);
					v.AddInt(0);
					m_Domain.AddRecordRows(m_FieldIndex, index, -1, v);
				}

			}
		}
		return index;
	}
	// 添加到可以俘虏的表中
	boolean AddToSlavePrepRec(String playerName, String addName, int reason) {
		// Keeps at most 15 candidates. With 15 or more rows, rows are removed from the front until
		// 14 remain; then any existing row for the same name is removed, and the new row is
		// appended with the current time and reason. Example: 17 rows lose their first 3. The
		// trimming runs before the duplicate check.
		int prepRecIndex = GetSlavePrepRecIndex(playerName);
		if (prepRecIndex == -1) {
			if (!CreateSlavePrepRec(playerName)) {
				return false;
			}
			prepRecIndex = GetSlavePrepRecIndex(playerName);
		}
		int rows = m_Domain.GetRecordRows(m_FieldIndex, prepRecIndex);
		if (rows >= 15)
		{
			for(int i = 0; i < rows-15+1; i++) {
				m_Domain.RemoveRecordRows(m_FieldIndex, prepRecIndex, 0);
			}
		}
		int row = m_Domain.FindRecordString(m_FieldIndex, prepRecIndex, 0, addName);
		if (row != -1) {
			// 删除原有的
			m_Domain.RemoveRecordRows(m_FieldIndex, prepRecIndex, row);
		}
		VarList selfPrepVars = new VarList();
		selfPrepVars.AddString(addName);
		selfPrepVars.AddInt(m_Domain.GetGameWorldNow());
		selfPrepVars.AddInt(reason);
		return m_Domain.AddRecordRows(m_FieldIndex, prepRecIndex, -1, selfPrepVars);
	}
	/**
	 * The capacity is GetSlaveCnt of the host's column 30. At or above it, EndSlave is called for
	 * rows - max + 1 names read by index from this table, and each call removes that slave's row.
	 * The new row holds the start time and zeros for site and work columns. Command 77 with the
	 * new row count is sent only if the add succeeded, but the method returns true whenever a
	 * table exists.
	 */
	public boolean AddToSlaveHaveRec(String selfName, String slaveName) {
		Integer roleIndex = m_HomeRoleData.get(selfName);
		if (roleIndex == null) {
			return false;
		}
		int recIndex = GetTableIndex(selfName);
		if (recIndex == -1) {
			if (!CreateSlaveHaveRec(selfName)) {
				return false;
			}
			recIndex = GetTableIndex(selfName);
		}
		int pos = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 30);
		int maxSlave = m_SlaveCfg.GetSlaveCnt(pos);
		int rows = m_Domain.GetRecordRows(m_FieldIndex, recIndex);
		if (rows >= maxSlave)
		{
			for(int i = 0; i < rows-maxSlave+1; i++) {
				m_Domain.QueryRecordInt(m_FieldIndex, recIndex, i, 2);
				String sName = m_Domain.QueryRecordString(m_FieldIndex, recIndex, i, 0);
				EndSlave(sName, 0);
			}
		}
		// 加入目标
		VarList vars = new VarList();
		vars.AddString(slaveName);
		vars.AddInt(m_Domain.GetGameWorldNow());// 奴役开始时间
		vars.AddInt(0);
		vars.AddInt(0);
		vars.AddInt(0);
		vars.AddInt(0);
		vars.AddInt(0);
		if (m_Domain.AddRecordRows(m_FieldIndex, recIndex, -1, vars)) {
			rows = m_Domain.GetRecordRows(m_FieldIndex, recIndex);
			VarList var = new VarList();
			var.AddInt(rows);
			m_Domain.CommandByPlayerName(selfName, 77, var);
		}
		return true;
	}
	// 创建家园角色数据
	boolean CreateHomeData(String name) {
		// Appends a default row matching the 38 column types and maps the name to the row count
		// read before the append, which the code uses as the new row's index. Defaults: level 1,
		// weather type 1, weather refresh time 1; everything else is 0 or empty.
		VarList vars = new VarList();
		vars.AddString(name);//0:
		vars.AddInt(1);//1:
		vars.AddInt(0);//2:
		vars.AddInt(0);//3:
		vars.AddInt(0);//4:
		vars.AddInt(0);//5:
		vars.AddInt(0);//6:
		vars.AddString("");//7:
		vars.AddInt(0);//8:
		vars.AddInt(0);// 被俘次数//9:
		vars.AddInt(0);//10:
		vars.AddInt(0);//11:
		vars.AddInt(0);//12:
		vars.AddInt(1);//13:
		vars.AddInt(0);//14:
		vars.AddInt(0);//15:
		vars.AddInt(1);//16:
		vars.AddInt(0);//17:
		vars.AddInt(0);//18:
		vars.AddString("");//19:
		vars.AddInt(0);//20:
		vars.AddString("");//21:
		vars.AddInt(0);//22:
		vars.AddString("");//23:
		vars.AddString("");//24:
		vars.AddInt(0);//25:
		vars.AddInt(0);//26:
		vars.AddInt(0);//27:
		vars.AddString("");//28:
		vars.AddInt(0);//29:
		vars.AddInt(0);//30:
		vars.AddInt(0);//31:
		vars.AddInt(0);//32:
		vars.AddInt(0);//33:
		vars.AddString("");//34:
		vars.AddString("");//35:
		vars.AddInt(0);//36:
		vars.AddInt(0);//37:
		int rows = m_Domain.GetRecordRows(m_FieldIndex, m_TableIndex);
		if (m_Domain.AddRecordRows(m_FieldIndex, m_TableIndex, -1, vars)) {
			m_HomeRoleData.put(name, rows);
			return true;
		}
		return false;
	}

    /**
     * Reads three files in turn and stops at the first that fails to load, leaving the later data
     * empty. SlaveCfg.ini fills the timings and counts, SlaveCount.ini adds one slave limit per
     * section, and explevelmul.ini maps levels to experience multipliers.
     */
    void LoadSlaveResource() {
        String workPath = m_Domain.GetWorkPath();
        String path = workPath + "/Resource/home/SlaveCfg.ini";
        Ini iniFile = new Ini(path);
        if(false == iniFile.LoadIniFile()){
            m_Domain.Trace("Load SlaveCfg.ini err!");
            return;
        }
        int sec_ = iniFile.FindSection("SlaveConfig");
        if( -1 == sec_ ){
            m_Domain.Trace("err: Not Find SlaveConfig!");
            return;
        }
        m_SlaveCfg.ActiveCount = Integer.valueOf( iniFile.GetKeyValue( sec_, "ActiveCount", "0" ) );
        m_SlaveCfg.BeArrestCD = Integer.valueOf( iniFile.GetKeyValue( sec_, "BeArrestCD", "0" ) );
        m_SlaveCfg.DefyCount = Integer.valueOf( iniFile.GetKeyValue( sec_, "DefyCount", "0" ) );
        m_SlaveCfg.DefySuccessCD = Integer.valueOf( iniFile.GetKeyValue( sec_, "DefySuccessCD", "0" ) );
        m_SlaveCfg.PreSlaveLastTime = Float.valueOf( iniFile.GetKeyValue( sec_, "PreSlaveLastTime", "72.0" ));
        m_SlaveCfg.RansomCapital = Integer.valueOf( iniFile.GetKeyValue( sec_, "RansomCapital", "0" ));
        m_SlaveCfg.ReleaseCD =  Integer.valueOf( iniFile.GetKeyValue( sec_, "ReleaseCD", "0" ));
        m_SlaveCfg.RescueCD =  Integer.valueOf( iniFile.GetKeyValue( sec_, "RescueCD", "0" ));
        m_SlaveCfg.SlaveLastTime = Float.valueOf( iniFile.GetKeyValue( sec_, "SlaveLastTime", "24.0" ) );

        path = workPath + "/Resource/home/SlaveCount.ini";
        iniFile = new Ini(path);
        if(false == iniFile.LoadIniFile()){
            m_Domain.Trace("[Domain]Load SlaveCount.ini err!");
            return;
        }
        // Sections are looked up by the names 0, 1, 2 and so on, up to the section count, with a
        // default of 2 each.
        for( int i = 0; i <  iniFile.GetSectionCount(); ++i) {
            int cnt = Integer.valueOf( iniFile.GetKeyValue( Integer.toString(i), "SlaveCount", "2" ) );
            m_SlaveCfg.AddSlaveCnt(cnt);
        }

        String ExpLevelMulPath = workPath + "/Resource/Role/explevelmul.ini";
        Ini ExpLevelMulIni = new Ini(ExpLevelMulPath);
        if(false == ExpLevelMulIni.LoadIniFile()){
            m_Domain.Trace(ExpLevelMulPath + "load err!");
            return;
        }
        int SecCt = ExpLevelMulIni.GetSectionCount();
        // Each section name must be a level number. A section without an ExpMul key stops loading,
        // keeping the levels read so far.
        for(int i = 0; i < SecCt; i++) {
            String Sect = ExpLevelMulIni.GetSectionName(i);
            int ID = Integer.valueOf(Sect);
            Integer ExpLevelMul = 0;
            int ExpMul = ExpLevelMulIni.FindKey(i, "ExpMul");
            if( ExpMul == -1) {
                m_Domain.Trace("not find ExpMul in explevelmul.ini!");
                return;
            }
            ExpLevelMul = Integer.valueOf(ExpLevelMulIni.GetKeyValue(i, "ExpMul", "0"));
            m_ExpLevelMul.put(ID, ExpLevelMul);
        }
    }

    //生活
    void DealLaborMsg(int type, VarList msg) {
        // 131 adds a worker, 132 removes one from the host's garden table, and 133 ends a held
        // worker. Other values do nothing.
        switch (type) {
            case 131:
                OnLaborActWork(msg);
                break;
            case 132:
                OnLaborDelAct(msg);
                break;
            case 133:
                OnLaborDelSlave(msg);
                break;
        }
    }

    /**
     * Message layout: 0 host, 1 worker, 2 site, 3 start time.
     */
    void OnLaborActWork(VarList msg) {
        String workHost = msg.StringValue(0);
        String selfName = msg.StringValue(1);
        int site = msg.IntValue(2);
        int time = msg.IntValue(3);
        AddActWorkRec(workHost, selfName, site, time);
    }

    /** 帮工满一天: 从主人的 ActWorkerRec 删去, 帮工不再有 WorkHost */
    void OnLaborDelAct(VarList msg) {
        // Only this worker's row is removed, and command 114 with 0 tells the worker.
        String workHost = msg.StringValue(0);
        String worker = msg.StringValue(1);
        int field = m_Domain.FindField("garden");
        int recIndex = m_Domain.FindRecIndex(field, workHost + "ActWorkerRec");
        if (recIndex == -1)return;
        int row = m_Domain.FindRecordString(field, recIndex, 0, worker);
        if (row == -1)return;
        m_Domain.RemoveRecordRows(field, recIndex, row);
        VarList var = new VarList();
        var.AddInt(0);
        m_Domain.CommandByPlayerName(worker, 114, var);
    }

    /** 只能结束自己记录中的worker */
    void OnLaborDelSlave(VarList msg) {
        // The check uses a direct table lookup, so an old-format table is not converted here.
        // EndSlave then frees the worker and removes it from its recorded host's table.
        String selfName = msg.StringValue(0);
        String worker = msg.StringValue(1);

        String selfHaveRec = selfName + m_TableSuffix;
        int selfHaveRecIndex = m_Domain.FindRecIndex(m_FieldIndex, selfHaveRec);
        if (selfHaveRecIndex == -1)return;
        int row = m_Domain.FindRecordString(m_FieldIndex, selfHaveRecIndex, 0, worker);
        if (row == -1)return;

        //主动结束被安排职位的worker
        EndSlave(worker, 0);
        RefreshHaveSlaveRec(selfName);
    }

    /** 奴隶离开主人时结算收益  */
    void SlaveAway(String hostName, int hostRecIndex, String slaveName, int endTime) {
        // A hostRecIndex of 0 or less skips the settlement and the work stop and leaves the site
        // at 0, so no leave time is recorded either.
        if (hostName.length() <= 0)return;
        Integer hindex = m_HomeRoleData.get(hostName);
        if (hindex == null)return;

        //通知host
        VarList var = new VarList();
        var.AddString(slaveName);
        m_Domain.CommandByPlayerName(hostName, 78, var);

        int site = 0;
        if (hostRecIndex > 0  ) {
            Integer sindex = m_HomeRoleData.get(slaveName);
            if (sindex != null && sindex >= 0) {
                int row = m_Domain.FindRecordString(m_FieldIndex, hostRecIndex, 0, slaveName);
                if (row != -1) {
                    site = m_Domain.QueryRecordInt(m_FieldIndex, hostRecIndex, row, 2);
                    int btime = m_Domain.QueryRecordInt(m_FieldIndex, hostRecIndex, row, 1);

                    if (endTime <= 0)endTime = m_Domain.GetGameWorldNow();
                    // Experience is paid per whole 15-minute cycle, capped at SlaveLastTime hours'
                    // worth of cycles, times the slave level's multiplier as a percentage.
                    // Example: 18000 seconds give 20 cycles; with a multiplier of 150 that is 20 *
                    // 150 * 0.01 = 30 experience. A 24-hour limit caps the cycles at 96.
                    int cyc = (endTime - btime) / 900;// 15*60
                    if (cyc > 0) {
                        //判定一下是否超过最大上限
                        Float maxCyc = m_SlaveCfg.SlaveLastTime * 60 / 15;
                        if (cyc > maxCyc.intValue())cyc = maxCyc.intValue();

                        int slaveLevel = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, sindex, 1);
                        Float addExp = cyc * m_ExpLevelMul.get(slaveLevel) * 0.01f;
                        int iAddExp = addExp.intValue();

                        if (iAddExp > 0) {
                            
                            // Goes into the host's column 29, which GetInterExp pays out later.
                            int curCap = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, hindex, 29);
                            m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, hindex, 29, curCap + iAddExp);

                            //刷新大牢
                            m_Domain.CommandByPlayerName(hostName, 97, null);

                            VarList nVar = new VarList();
                            nVar.AddString(hostName);
                            nVar.AddString("SLAVE_SYSINFO_52");
                            nVar.AddString("SLAVE_SYSINFO_66");
                            nVar.AddInt(1);
                            nVar.AddString(slaveName);
                            nVar.AddInt(10);
                            nVar.AddInt(iAddExp);
                            m_Domain.SendMsgToGameServer(m_SlaveFrom, 10, nVar);

                        }
                    }
                }
            }

            //通知游戏服务器 完成工作   后面的服务端什么都不作 客户端 职位0
            var = new VarList();
            var.AddString(slaveName);
            var.AddString("");
            var.AddString(hostName);
            OnSlaveStopWork(var);

            //游戏服 让奴隶结束工作
            var = new VarList();
            var.AddString(slaveName);
            m_Domain.CustomByPlayerName(hostName, 292, var);
        }

        // 职位在 [100,200) 时记录奴隶离开的时间
        if (site >= 100 && site < 200) {
            String recName = hostName + "WorkRec";
            int recIndex = m_Domain.FindRecIndex(m_FSlaveTimeIndex, recName);
            if (recIndex == -1) {
                int[] clos = new int[3];
                clos[0] = 1;
                clos[1] = 3;
                clos[2] = 1;
                m_Domain.CreateRecord(m_FSlaveTimeIndex, recName, 20, true, false, clos);
                recIndex = m_Domain.FindRecIndex(m_FSlaveTimeIndex, recName);
            }
            int oldRow = m_Domain.FindRecordInt(m_FSlaveTimeIndex, recIndex, 0, site);
            if (oldRow != -1) {
                m_Domain.RemoveRecordRows(m_FSlaveTimeIndex, recIndex, oldRow);
            }
            VarList vars = new VarList();
            vars.AddInt(site);
            vars.AddString(slaveName);
            vars.AddInt(m_Domain.GetGameWorldNow());
            m_Domain.AddRecordRows(m_FSlaveTimeIndex, recIndex, -1, vars);
            VarList gVars = new VarList();
            gVars.AddInt(site);
            m_Domain.CommandByPlayerName(hostName, 125, gVars);
        }
    }


    void RefreshPetWorker(String selfName, String host) {

    }

    /** 帮工开始: 主人的 ActWorkerRec (garden 字段) 记下 帮工, 田地(从1起), 开始时间; GardenBlock 解雇时按它找田地 */
    void AddActWorkRec(String workHost, String selfName, int site, int time) {
        // A new row is appended on every call, without checking for an existing row for the same
        // worker. The table is created with a limit of 10 rows.
        int field = m_Domain.FindField("garden");
        String recName = workHost + "ActWorkerRec";
        int recIndex = m_Domain.FindRecIndex(field, recName);
        if (recIndex == -1) {
            m_Domain.CreateRecord(field, recName, 10, true, false, new int[] { 3, 1, 1 });
            recIndex = m_Domain.FindRecIndex(field, recName);
        }
        VarList vars = new VarList();
        vars.AddString(selfName);
        vars.AddInt(site);
        vars.AddInt(time);
        m_Domain.AddRecordRows(field, recIndex, -1, vars);
    }



    /**
     * Handles home types 81 to 105; unlisted types are ignored.
     */
    void DealHomeMsg(int type, VarList msg) {
        switch (type) {

            case 81:
                OnHomeViewInfo(msg);
                break;
            case 85:
                OnHomeUpLev(msg);
                break;
            case 87:
                OnSetBoard(msg);
                break;
            case 91:
                OnRefWeather(msg);
                break;
            case 92:
                OnOptSun(msg);
                break;
            case 93:
                OnOptRain(msg);
                break;
            case 94:
                OnWeedProduce(msg);
                break;
            case 95:
                OnPickOutput(msg);
                break;
            case 96:
                OnShowFriendsList(msg);
                break;
            case 97:
                OnOptSunCheck(msg);
                break;
            case 98:
                OnOptRainCheck(msg);
                break;
            case 99:
                OnUseGrainItem(msg);
                break;
            case 100:
                OnShowSlaveList(msg);
                break;
            case 101:
                OnShowCompeteList(msg);
                break;
            case 102:
                DelOutputItem(msg);
                break;
            case 103:
                OnAddGrain(msg);
                break;
            case 104:
                OnGMSetProp(msg);
                break;
            case 105:
                OnQuerySlaveState(msg);
                break;
        }
    }



    /**
     * Message layout: 0 home owner, 1 visitor (who may be the owner), 2 visitor effort. Builds the
     * full view of a home and sends it with command 270. If the owner has no row yet, it gets
     * command 24 when visiting its own home; any other unknown owner is shown as a virtual home
     * with custom 260.
     */
    void OnHomeViewInfo(VarList msg) {
        String tName = msg.StringValue(0);//目标的家 和自己的名字
        String selfName = msg.StringValue(1);
        int selfEffort = msg.IntValue(2);
        if (tName.length() <= 0)return;
        if (selfName.length() <= 0)return;
        VarList gVars = new VarList();
        Integer roleIndex = m_HomeRoleData.get(tName);
        if (roleIndex == null) {
            if( selfName.equals(tName) ) {
                //如果是第一次进入自己家，通知游戏服去申请住的地方
                m_Domain.CommandByPlayerName( selfName ,24 , gVars);
                return ;
            }
            // 加入虚假小屋
            VarList var = new VarList();
            CreateVirtualHomeInfo(tName, var);
            m_BuildingBlock.CreateVirtualBuild(var);
            // 别人的家，通知游戏 服务器
            m_Domain.CustomByPlayerName( selfName , 260 , var );
            return;
        }

        // Buildings are prepared for the visitor with its own effort. When visiting another home,
        // they are also prepared for the owner with the level-1 requirement.
        m_BuildingBlock.InitHomeBuild(selfName, selfEffort);
        if (!selfName.equals(tName)) {
            int effort = m_BuildingBlock.GetReqEffortByLev(1);
            m_BuildingBlock.InitHomeBuild(tName, effort);
        }

        // Weather, buildings, outputs and egg rooms are refreshed before they are read into the
        // reply.
        RefreshHomeWeather(tName);

        // 刷新小屋建筑
        m_BuildingBlock.RefreshHomeBuild(tName,0);

        RefreshHomeOutput(tName);
        m_IncubateBlock.RefreshEggRoom(tName, 0);


        int width =  m_Domain.QueryRecordInt( m_FieldIndex ,m_TableIndex, roleIndex, 11 );
        int boom  =  m_Domain.QueryRecordInt( m_FieldIndex ,m_TableIndex, roleIndex, 10 );
        int grain = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 12);
        int weatherType = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 13);
        int weatherX = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 14);
        int weatherY = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 15);
        int weatherRefTime = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 16);

        gVars.AddString(tName);
        gVars.AddInt(width);
        gVars.AddInt(boom);
        gVars.AddInt(grain);
        gVars.AddInt(weatherType);
        gVars.AddInt(weatherX);
        gVars.AddInt(weatherY);
        gVars.AddInt(weatherRefTime);

        //如果这里Home模块要增加其他子模块, 则系统指定的数量必须+1, 并且对新的子模块组织数据
        gVars.AddInt(7);
        // 开始申明值的位置
        int POS = 8;
        // Layout: index 0 owner; 1 to 7 width, boom, grain, weather type, x, y and refresh time;
        // index 8 the section count 7; indexes 9 to 15 one row count per section, starting at 0.
        // Each POS++ moves to the next count: 9 buildings, 10 adornments, 11 egg rooms, 12 slaves,
        // 13 pet, 14 weeds, 15 outputs. The section rows follow in the same order.
        gVars.AddInt(0);

        gVars.AddInt(0);
        gVars.AddInt(0);
        gVars.AddInt(0);
        gVars.AddInt(0);
        gVars.AddInt(0);
        gVars.AddInt(0);

        POS++;
        int recIndex = m_BuildingBlock.GetTableIndex( tName );
        if (recIndex != -1) {
            m_Domain.GetGameWorldNow();

            int rows = m_BuildingBlock.GetSelfRecordRows( recIndex );
            if( rows > 0 ) {
                gVars.SetInt( POS , rows );
                for ( int i = 0 ;  i < rows ; i++ ) {
                    VarList vars =  m_BuildingBlock.QueryRecordRows( recIndex , i );
                    // Unite copies every value of the row list onto the end of gVars.
                    gVars.Unite( vars ,0 ,vars.Size()-1 );
                }
            }
        }

        POS++;

        recIndex =  m_BuildingBlock.GetAdornRecIndex( tName );
        if (recIndex != -1) {
            int rows = m_BuildingBlock.GetSelfRecordRows( recIndex );
            if( rows > 0 ) {
                gVars.SetInt( POS , rows );
                for ( int i = 0 ;  i < rows ; i++ ) {
                    VarList vars = m_BuildingBlock.QueryRecordRows( recIndex , i );
                    gVars.Unite( vars ,0,vars.Size()-1 );
                }
            }
        }

        POS++;
        recIndex = m_IncubateBlock.GetTableIndex(tName);
        if (recIndex != -1) {
            int rows = m_IncubateBlock.GetSelfRecordRows( recIndex );
            if( rows > 0 ) {
                gVars.SetInt( POS , rows );
                for ( int i = 0 ;  i < rows ; i++ ) {
                    VarList vars =  m_IncubateBlock.QueryRecordRows( recIndex , i );
                    gVars.Unite( vars ,0,vars.Size()-1 );
                }
            }
        }

        // 奴隶信息
        POS++;
        // The slave count at index 12 stays 0. The slave list is sent separately with command 84
        // by RefreshHaveSlaveRec.
        RefreshHaveSlaveRec(tName);

        POS++;
        recIndex = m_PetBlock.GetTableIndex( tName );
        if (recIndex != -1) {
            // Only the pet row whose primary key is 0 is included, and its count is set to 1.
            int rowIndex = m_PetBlock.FindRecordRowByPK( recIndex , 0 );
            if( -1 != rowIndex ) {
                VarList vars =  m_PetBlock.QueryRecordRows( recIndex , rowIndex );
                gVars.Unite( vars , 0 , vars.Size() - 1 );
                gVars.SetInt( POS , 1 );
            }
        }

        // 增加和除草相关的数据
        POS++;
        recIndex = GetWeedRecIndex(tName);
        if (recIndex != -1) {
            int rows = m_Domain.GetRecordRows( m_FWeedIndex , recIndex );
            if( rows > 0 ) {
                gVars.SetInt( POS , rows );
                for ( int i = 0 ;  i < rows ; i++ ) {
                    VarList vars =  m_Domain.QueryRecordRows( m_FWeedIndex , recIndex ,i );
                    gVars.Unite( vars ,0,vars.Size()-1 );
                }
            }
        }

        POS++;
        recIndex = GetOutputRecIndex(tName);
        if (recIndex != -1) {
            int rows = m_Domain.GetRecordRows( m_FWeedIndex , recIndex );
            if( rows > 0 ) {
                gVars.SetInt( POS , rows );
                for ( int i = 0 ;  i < rows ; i++ ) {
                    VarList vars =  m_Domain.QueryRecordRows( m_FWeedIndex , recIndex ,i );
                    gVars.Unite( vars ,0,vars.Size()-1 );
                }
            }
        }
        m_Domain.CommandByPlayerName(selfName, 270, gVars);
    }
    
    /** @brief 进入一个Home的时候，登录服务器的角色和该家的主人，现在有哪些奴隶*/
    private void GetSlaveOnEnterHome ( String tName, String selfName, VarList gVars , int POS){
        
        // Fills a slave section of a home view. For the visitor's own home, it lists slaves whose
        // column 35 is empty or names the owner and whose column 28 is empty, each with column 3.
        // For another home, it lists the visitor's slaves whose column 35 names that home. The
        // count at POS is set at the end.
        int recIndex = GetTableIndex(tName);
        if (recIndex != -1)
        {
            int rows =  m_Domain.GetRecordRows(m_FieldIndex, recIndex);
            int tempCount = rows;
            if (rows > 0 && selfName.equals(tName))
            {
                Integer roleIdx = null;
                for (int i = 0; i < rows; i++)
                {
                    String slaveName = m_Domain.QueryRecordString(m_FieldIndex, recIndex, i, 0);
                    roleIdx = m_HomeRoleData.get(slaveName);
                    if (null != roleIdx)
                    {
                        String stayHome = m_Domain.QueryRecordString(m_FieldIndex, m_TableIndex, roleIdx, 35);
                        if (!stayHome.equals( selfName ) && stayHome.length() > 0){
                            tempCount--;
                        }
                        else{
                            String workFor = m_Domain.QueryRecordString(m_FieldIndex,
                                                                        m_TableIndex, roleIdx, 28);
                            if( !"".equals(workFor) ) {
                                tempCount--;
                                continue;
                            }
                            
                            gVars.AddString( slaveName );
                            if( roleIdx != null ) {
                                gVars.AddInt( m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex
                                                                       ,roleIdx.intValue() ,3 ) );
                            } else {
                                gVars.AddInt( 0 );
                            }
                        }
                    }
                }

                gVars.SetInt(POS,tempCount);
            }
        }

        if (!selfName.equals(tName))
        {
            Map<String, String> visitorSlaveList = new HashMap<String, String>();
            int tempCount = 0;
            int vistorSlaveIdx = GetTableIndex(selfName);
            int sRows = m_Domain.GetRecordRows(m_FieldIndex, vistorSlaveIdx) ;
            for (int i = 0 ; i < sRows ; i++ ) {
                String tempSlave = m_Domain.QueryRecordString(m_FieldIndex,  vistorSlaveIdx, i, 0);
                Integer visitorSlaveIdx = m_HomeRoleData.get(tempSlave);
                if (null != visitorSlaveIdx)
                {
                    String visitStay = QueryRecordStr(visitorSlaveIdx, 35);
                    visitorSlaveList.put(tempSlave, visitStay);
                }
            }
            
            if (visitorSlaveList.size() > 0)
            {
                for (String   slave :  visitorSlaveList.keySet() ) {
                    String stay = visitorSlaveList.get(slave);
                    
                    if (stay.equals(tName)) {
                        int clothing = GetRoleClothing(slave);

                        gVars.AddString(slave);
                        gVars.AddInt(clothing);
                        tempCount++;
                    }
                }
            }
            
            gVars.SetInt(POS,tempCount);
        }
    }


    /**
     * Refreshes once at least an hour has passed since the time in column 16. A new type from 0 to
     * 2 is drawn, and column 16 advances by whole hours so the hourly schedule stays the same.
     * Example: refresh time 1000 at world time 9000 gives 2 hours and a new refresh time of 8200.
     * Returns true only when the weather changed.
     */
    public boolean RefreshHomeWeather(String roleName) {
        Integer roleIndex = m_HomeRoleData.get(roleName);
        if ( roleIndex == null ) return false;

        int nowTime = m_Domain.GetGameWorldNow();
        int refTime = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 16);
        if (nowTime - refTime >= 3600) {//刷新
            int weatherType = LogicTool.RandInt(0, 2);
            int cyc = (nowTime - refTime) / 3600;
            m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 16, refTime + cyc * 3600);
            m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 13, weatherType);
            m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 14, m_WeatherX);
            m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 15, m_WeatherY);
            return true;
        }
        return false;
    }


    /**
     * Removes outputs whose column 2 expiry is at or before now.
     */
    void RefreshHomeOutput(String roleName) {
        int recIndex = GetOutputRecIndex(roleName);
        if (recIndex == -1)return;

        int nowTime = m_Domain.GetGameWorldNow();
        int rows = m_Domain.GetRecordRows(m_FWeedIndex, recIndex);
        for (int r = 0; r < rows; r++) {
            int time = m_Domain.QueryRecordInt(m_FWeedIndex, recIndex, r, 2);
            if (time <= nowTime) {
                m_Domain.RemoveRecordRows(m_FWeedIndex, recIndex, r);
                r--;
                rows--;
            }
        }
    }

    void OnHomeUpLev(VarList msg) {

    }


    /**
     * Column 34 holds the board text.
     */
    void OnSetBoard(VarList msg) {
        String name = msg.StringValue(0);
        String board = msg.StringValue(1);

        Integer selfIndex = m_HomeRoleData.get(name);
        if (selfIndex == null)return;
        m_Domain.SetRecordString(m_FieldIndex, m_TableIndex, selfIndex, 34, board);
    }
	
	/**
	 * Message layout: 0 requester, 1 count, then names. The count is clamped to the names actually
	 * present and never goes below 0; example: a claimed 10 with 5 elements lists 3. Each friend
	 * adds name, column 3, level, boom (70 when it is 1 or less), a state and column 37. Unknown
	 * friends get 0, 1, 70, 0, -1.
	 */
	void OnShowFriendsList(VarList msg) {
		String sName = msg.StringValue(0);
		int sCount = Math.max(0, Math.min(msg.IntValue(1), msg.Size() - 2));
		if(sName.length() <= 0) return;
		
		VarList cVars = new VarList();
		cVars.AddInt(sCount);
		for(int i=0; i<sCount; ++i) {
			String otherName = msg.StringValue(2+i);
			Integer indx = m_HomeRoleData.get(otherName);
			cVars.AddString(otherName);
			if(indx == null||indx < 0) {
				cVars.AddInt(0);
				cVars.AddInt(1);
				cVars.AddInt(70);
				cVars.AddInt(0);
				cVars.AddInt(-1);
				continue;
			}
			
			int fclothing = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, indx, 3);
			int fLevel    = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, indx, 1);
			int fboon     = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, indx, 10);
			int competeIndex = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, indx, 37);
			int state = 0;
			int buildState = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, indx, 36); 
			// State from column 36: 0 gives 2, a positive value gives 1, and a negative value
			// keeps 0 and is traced.
			if(0 == buildState) {
				state = 2;
			}else if(buildState > 0){
				state = 1;
			}else{
				m_Domain.Trace("buildState less than 0, buildState=" + buildState + "; roleName:" + otherName);
			}
			cVars.AddInt(fclothing);
			cVars.AddInt(fLevel);
			cVars.AddInt(fboon<=1?70:fboon);
			cVars.AddInt(state);
			cVars.AddInt(competeIndex);
		}
		
		m_Domain.CustomByPlayerName(sName, 277, cVars);
	}
	
	/**
	 * Refreshes first so expired slaves are removed, then sends custom 288 with a count and, for
	 * each slave, name, column 3, level, boom (70 when it is 1 or less) and a work state.
	 */
	void OnShowSlaveList(VarList msg) {
		String sName = msg.StringValue(0);
		if(sName.length() <= 0) return;
		VarList cVars = new VarList();
		RefreshHaveSlaveRec(sName);
		int salveTable = GetTableIndex(sName);
		if(salveTable == -1) {
			cVars.AddInt(0);
			m_Domain.CustomByPlayerName(sName, 288, cVars);
			return;
		}
		
		int sCount = m_Domain.GetRecordRows(m_FieldIndex, salveTable);
		if(sCount <= 0) {
			cVars.AddInt(0);
			m_Domain.CustomByPlayerName(sName, 288, cVars);
			return;
		}
		cVars.AddInt(sCount);
		for(int i=0; i<sCount; ++i) {
			String other = m_Domain.QueryRecordString(m_FieldIndex, salveTable, i, 0);
			cVars.AddString(other);
			
			Integer indx = m_HomeRoleData.get(other);
			if(indx == null||indx < 0) {
				cVars.AddInt(0);
				cVars.AddInt(0);
				cVars.AddInt(70);
			}else{
				int fclothing = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, indx, 3);
				int fLevel    = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, indx, 1);
				int fboon     = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, indx, 10);
				cVars.AddInt(fclothing);
				cVars.AddInt(fLevel);
				cVars.AddInt(fboon<=1?70:fboon);
			}
			
			int workState = 3;
			//0-自由， 1-种田，2-做其他 ，3-没有登录
			String workhome = "";
			String myhome   = "";
			if(indx != null && indx >= 0) {
				workhome = m_Domain.QueryRecordString(m_FieldIndex, m_TableIndex, indx, 28); 
				myhome   = m_Domain.QueryRecordString(m_FieldIndex, m_TableIndex, indx, 35);
			}
			
			// Work state is 1 when columns 35 and 28 both name the requester, 2 when column 28
			// names another home, and 3 otherwise.
			if(myhome.equals(sName) && workhome.equals(sName)) {
				workState = 1;
			}else if(workhome.length() > 0 && !workhome.equals(sName)){
				workState = 2;
			}
			cVars.AddInt(workState);
		}
		m_Domain.CustomByPlayerName(sName, 288, cVars);
	}
	
	/**
	 * Message layout: 0 requester, 1 its compete index, 2 count, then pairs of compete index and
	 * name. The count is clamped to the pairs present. Each entry sends name, column 3, compete
	 * index, boom (70 when it is 1 or less) and an egg state, with custom 289.
	 */
	void OnShowCompeteList(VarList msg) {
		String strSelfName = msg.StringValue(0);
		if(strSelfName.length() <= 0) return;
		VarList cVars = new VarList();
		
		HomeServer.m_IncubateBlock.RefreshEggRoom(strSelfName, 0);
		
		int selfCompetIndex = msg.IntValue(1);
		int count           = Math.max(0, Math.min(msg.IntValue(2), (msg.Size() - 3) / 2));
		int nowTime         = m_Domain.GetGameWorldNow();
		
		cVars.AddInt(count);
		
		//whether self has the bad egg in its egg room, and its state
		boolean bBlowEgg = false;
		int iBadEggState = -1;
		
		// Looks for the bad egg in the requester's own egg rooms (egg id in column 1) and keeps
		// its state from column 2.
		int tTableIdx = HomeServer.m_IncubateBlock.GetTableIndex(strSelfName);
		int selfTIdx = -1;
		if(tTableIdx != -1) {
			selfTIdx = HomeServer.m_IncubateBlock.FindRecordRow(tTableIdx, 1,
					IncubateBlock.m_BadEggId);
			if(-1 != selfTIdx) {
				bBlowEgg = true;
				iBadEggState = HomeServer.m_IncubateBlock.QuerySelfRecordIntByRow(tTableIdx, selfTIdx, 2);
			}
		}
		
		Integer selfIdx = m_HomeRoleData.get(strSelfName);
		if(null == selfIdx) return;
		
		for(int i=0; i<count; ++i) {
			int competeIndex = msg.IntValue(3+i * 2);
			String otherName = msg.StringValue(4+i * 2);
			cVars.AddString(otherName);
			
			Integer otherIdx = m_HomeRoleData.get(otherName);
			if(otherIdx == null||otherIdx < 0) {
				cVars.AddInt(0);
				cVars.AddInt(competeIndex);
				cVars.AddInt(70);
			}else{
				int fclothing = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, otherIdx, 3);
				int fboon     = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, otherIdx, 10);
				cVars.AddInt(fclothing);
				cVars.AddInt(competeIndex);
				cVars.AddInt(fboon<=1?70:fboon);
			}
			
			int state = 3;
			// Another role is inspected only when its compete index is below the requester's or
			// below 15; otherwise its state stays 3.
			if(competeIndex < selfCompetIndex || competeIndex < 15) {
				int tRecIndex = HomeServer.m_IncubateBlock.GetTableIndex(otherName);
				if(tRecIndex != -1) {
					int rows = HomeServer.m_IncubateBlock.GetSelfRecordRows(tRecIndex);
					for(int r=0; r<rows; ++r) {
						String eggId = HomeServer.m_IncubateBlock.QuerySelfRecordStrByRow(tRecIndex, r, 1);
						int eggstate = HomeServer.m_IncubateBlock.QuerySelfRecordIntByRow(tRecIndex, r, 2);
						// An egg in state 2 whose end time in column 3 has passed moves to state 3
						// and its end time is cleared. This change is written back to the other
						// role's table.
						if(eggstate == 2) {
							int endTime = HomeServer.m_IncubateBlock.QuerySelfRecordIntByRow(tRecIndex, r, 3);
							if(nowTime >= endTime) {
								HomeServer.m_IncubateBlock.SetSelfRecordIntByRow(tRecIndex, r, 2, 3);
								HomeServer.m_IncubateBlock.SetSelfRecordIntByRow(tRecIndex,r, 3, 0);
								eggstate = 3;
							}
						}
						
						// State is 1 when the role has a normal egg in state 2, and 2 when the
						// requester's bad egg is in state 2 and the role has an egg in state 0.
						// The first egg that matches decides.
						if(2 == eggstate
							&& !eggId.equals(HomeServer.m_IncubateBlock.GetBadEggId())) {
							state = 1;
							break;
						}else if(bBlowEgg&&2 ==iBadEggState
							&&0==eggstate){
							state = 2;
							break;
						}
					}
				}
			}
			cVars.AddInt(state);
			// When the requester's index is below 15, the list is cut after 14 entries: at i = 13
			// the count becomes 14.
			if(selfCompetIndex < 15 && i>= 13) {
				cVars.SetInt(0, i+1);
				break;
			}
		}
		
		m_Domain.CustomByPlayerName(strSelfName, 289, 
				cVars);
	}
	
	/**
	 * Sends custom 273 only when RefreshHomeWeather changed the weather.
	 */
	void OnRefWeather(VarList msg) {
		String sName = msg.StringValue(0);
		if(sName.length() <= 0) return;
		if(RefreshHomeWeather(sName)){
			Integer indx = m_HomeRoleData.get(sName);
			if(indx == null)
				return;
			
			VarList cVars = new VarList();
			int type =  m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, indx, 13);
			int wx = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, indx, 14);
			int wy = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, indx, 15);
			int time = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, indx, 16);
			
			cVars.AddString(sName);
			cVars.AddInt(type);
			cVars.AddInt(wx);
			cVars.AddInt(wy);
			cVars.AddInt(time);
			
			m_Domain.CustomByPlayerName(sName, 273, cVars);
		}
	}
	
	/**
	 * Accepts x from 0 to the home width minus 1 and y from 0 to 30, then removes the name and
	 * forwards the rest with command 285.
	 */
	void OnOptSunCheck(VarList msg) {
		String sName = msg.StringValue(0);
		int x = msg.IntValue(1);
		int y = msg.IntValue(2);
		
		int wide = GetHomeMaxWide(sName);
		if(sName.length() <= 0 || x < 0 || y < 0||y > 30||x >= wide)
			return;
		
		msg.PopFirst();
		m_Domain.CommandByPlayerName(sName, 285, msg);
	}
	
	/**
	 * Spawns weeds over a span centred 6 cells right of x, whose half-width grows as y decreases.
	 * Example: y 10 gives h 36 and l = floor(sqrt(36 + 1296)) = 36. With x 20 the span runs from 0
	 * (clamped from -10) to 62, or to wide - 1 if that is smaller.
	 */
	void OnOptSun(VarList msg) {
		String sName = msg.StringValue(0);
		int x = msg.IntValue(1);
		int y = msg.IntValue(2);
		
		int wide = GetHomeMaxWide(sName);
		if(sName.length() <= 0 || x < 0 || y < 0||y > 30||x >= wide)
			return;
		
		int SunR = 6;
		int soilThick  = 46;
		int h = soilThick - y;
		int l = (int)Math.sqrt(Math.pow(SunR,2)+Math.pow(h, 2));
		if(l <= 0) return;
		
		int left = x + SunR - l;
		if(left < 0) left = 0;
		int right = x + SunR +l;
		if(right >= wide) right = wide - 1;
		
		AddWeed(sName,left,right);
		
		VarList cmd = new VarList();
		cmd.AddInt(2139);
		m_Domain.CommandByPlayerName(sName, 71, cmd);
	}
	
	/**
	 * Same bounds as OnOptSunCheck. Forwards with command 286, then sends command 71 with the same
	 * value OnOptSun uses.
	 */
	void OnOptRainCheck(VarList msg) {
		String sName = msg.StringValue(0);
		int x = msg.IntValue(1);
		int y = msg.IntValue(2);
		
		int wide = GetHomeMaxWide(sName);
		if(sName.length() <= 0 || x < 0 || y < 0||y > 30||x >= wide)
			return;
		
		msg.PopFirst();
		m_Domain.CommandByPlayerName(sName, 286, msg);
		
		VarList cmd = new VarList();
		cmd.AddInt(2139);
		m_Domain.CommandByPlayerName(sName, 71, cmd);
	}
	
	/**
	 * The weed span is m_RainMoveLength cells starting at x. Near the right edge, if at least half
	 * the length fits, the span is cut at the width; otherwise it is moved left so it ends at the
	 * width. Example: width 100 and length 20: x 88 gives 88 to 100, and x 95 gives 85 to 100.
	 */
	void OnOptRain(VarList msg) {
		String sName = msg.StringValue(0);
		int x = msg.IntValue(1);
		int y = msg.IntValue(2);
		
		int wide = GetHomeMaxWide(sName);
		if(sName.length() <= 0 || x < 0 || y < 0||y > 30||x >= wide)
			return;
		
		int left = x;
		int right = x + m_RainMoveLength;
		int maxlength = wide - x; 
		if(maxlength < m_RainMoveLength) {
			if(maxlength >= m_RainMoveLength/2)
				right = wide;
			else{
				left = wide - (m_RainMoveLength-maxlength);
				right = wide;
			}
		} 
		
		AddWeed(sName,left,right);
	}
	
	/**
	 * Message layout: 0 slave holder, 1 home, 2 slave, 3 work x, 4 weed id. After a refresh the
	 * holder must still hold the slave, and the home must have weeds. A weed is cleared when its
	 * left or right edge lies strictly inside (x, x + 6). Example: x 10 clears a weed at 12 of
	 * width 3, but not one at 16 of width 2 or one at 8 of width 2.
	 */
	void OnWeedProduce(VarList msg) {
		String sName = msg.StringValue(0);
		String tName = msg.StringValue(1);
		String salveName = msg.StringValue(2);
		int worx = msg.IntValue(3);
		int weedId = msg.IntValue(4);
		
		if(sName.length()<=0||tName.length() <= 0||salveName.length() <= 0||worx< 0)
			return;
		
		final int WWORKWIDE = 6;
		int wide = GetHomeMaxWide(tName);
		if(worx >= wide) 
			return;
		
		int slTableIndex = GetTableIndex(sName);
		if(slTableIndex == -1) return ;
		
		RefreshHaveSlaveRec(sName);
		if(m_Domain.FindRecordString(m_FieldIndex, slTableIndex, 0, salveName) == -1)
			return;
		
		int recIndex = GetWeedRecIndex(tName);
		if(recIndex == -1) 
			return;
		
		int rows = m_Domain.GetRecordRows(m_FWeedIndex, recIndex);
		if(rows <= 0)
			return;
		
		VarList cVars = new VarList();
		cVars.AddString(salveName);
		cVars.AddInt(0);
		cVars.AddInt(0);
		
		// Outputs left by cleared weeds expire 10 minutes from now.
		int awaytime = m_Domain.GetGameWorldNow()+ 10*60; 
		VarList  outVars = new VarList();
		
		int cCount = 0;
		int left = worx;
		int right = worx + WWORKWIDE;
		for(int i=0; i<rows; ++i) {
			int weedid = m_Domain.QueryRecordInt(m_FWeedIndex, recIndex, i, 0);
			int weedx = m_Domain.QueryRecordInt(m_FWeedIndex, recIndex, i, 1);
			int weedw = 1;
			if(m_WeedInfo.containsKey(weedid)) {
				weedw = m_WeedInfo.get(weedid);
			}
			
			if(((weedx > left && weedx < right) 
				|| (weedx + weedw > left && weedx + weedw < right))) {
				cVars.AddInt(weedid);
				cVars.AddInt(weedx);
				m_Domain.RemoveRecordRows(m_FWeedIndex, recIndex, i);
				// Each cleared weed lowers the home's column 36 counter by one.
				IncWorkState(tName, -1);
				
				String otName = tName+"OutputRec";
				int orec = m_Domain.FindRecIndex(m_FWeedIndex, otName);
				if(orec == -1) {
					int elemClos[] = {1, 1, 1};
					m_Domain.CreateRecord(m_FWeedIndex, otName, 50, true, false, elemClos);
					orec = m_Domain.FindRecIndex(m_FWeedIndex, otName);
				}
				
				int newOutput = GetRandOutput();
				VarList oVars = new VarList();
				oVars.AddInt(newOutput);
				oVars.AddInt(weedx);
				oVars.AddInt(awaytime);
				m_Domain.AddRecordRows(m_FWeedIndex, orec, -1 , oVars);
				
				outVars.AddInt(newOutput);
				outVars.AddInt(weedx);
				outVars.AddInt(awaytime);
				
				--i;
				--rows;
				++cCount;
			}
		}
		
		// When nothing was cleared, flags 1 and 0 plus the requested weed id and x are sent
		// instead.
		if(cCount <= 0) {
			cVars.SetInt(1, 1);
			cVars.SetInt(2, 0);
			cVars.AddInt(weedId);
			cVars.AddInt(worx);
			m_Domain.CustomByPlayerName(sName, 276, 
					cVars);
			return;
		}
		
		// Reply layout: slave, cleared count twice, the cleared weed id and x pairs, then id, x
		// and expiry for each new output.
		cVars.SetInt(1, cCount);
		cVars.SetInt(2, cCount);
		cVars.Unite(outVars, 0, outVars.Size() -1);
		
		m_Domain.CustomByPlayerName(sName, 276, 
				cVars);
		
		if(!sName.equals(tName)) {
			VarList varCopy = new VarList();
			varCopy.Unite(cVars, 0, cVars.Size() -1);
			m_Domain.CustomByPlayerName(tName, 276, 
					varCopy);
		}
		
		if(!sName.equals(tName)) {
			int selfClothing = GetRoleClothing(sName);
			m_VisitorBoardBlock.TraceSweepWeed(tName, sName, selfClothing);
			
			VarList cmd = new VarList();
			cmd.AddInt(2136);
			m_Domain.CommandByPlayerName(sName, 71, cmd);
		}
	}
	
	/**
	 * Message layout: 0 picker, 1 home, 2 output id, 3 x. Result codes sent with custom 283: 1
	 * taken, 2 not found, 0 id missing from the configuration, 5 picker's grain already at the
	 * depot maximum, 4 depot not built. A type 2 item is instead sent with command 283, including
	 * the item id and row index, so DelOutputItem can remove it later.
	 */
	void OnPickOutput(VarList msg) {
		String sName = msg.StringValue(0);
		String tName = msg.StringValue(1);
		int 	outputid = msg.IntValue(2);
		int		outputx = msg.IntValue(3);
		
		if(sName.length()<=0||tName.length() <= 0||outputid<= 0||outputx< 0)
			return;
		
		int wide = GetHomeMaxWide(tName);
		if(outputx >= wide) 
			return;
		
		int recIndex = GetOutputRecIndex(tName);
		if(recIndex == -1) 
			return ;
		
		RefreshHomeOutput(tName);
		
		int rows = m_Domain.GetRecordRows(m_FWeedIndex, recIndex);
		if(rows <= 0) {
			VarList cVars = new VarList();
			cVars.AddInt(2);
			cVars.AddString(tName);
			cVars.AddInt(outputid);
			cVars.AddInt(outputx);
			m_Domain.CustomByPlayerName(sName, 283, 
					cVars);
			return;
		}
		
		int iOptState = 1;
		
		Integer ob = m_HomeRoleData.get(sName);
		if(null == ob) return;
		int clothing = QueryRecordInt(ob, 3);
		VarList cVars = new VarList();
		cVars.AddString(tName);
		cVars.AddInt(outputid);
		cVars.AddInt(outputx);
		// Scans from the last row. Rows with the same id but a different x are passed over.
		int r=rows-1;
		for(; r>=0; --r) {
			int id = m_Domain.QueryRecordInt(m_FWeedIndex, recIndex, r, 0);
			if(outputid == id) {
				if(!m_OutputInfo.containsKey(id)) {
					iOptState =0;
					break;
				}
				int x = m_Domain.QueryRecordInt(m_FWeedIndex, recIndex, r, 1);
				if(outputx == x) {
					int type = m_OutputInfo.get(id).addtype;
					if(type == 1) {
						int addGrain = Integer.valueOf(m_OutputInfo.get(id).addvalue);
						if(addGrain <= 0) break;
						int currGrain = QueryRecordInt(ob, 12);
						int maxGrain = m_DepotBlock.GetDepotMaxGrain(sName);
						// The full-grain check uses the picker's grain, even when the grain is
						// then split.
						if(currGrain >= maxGrain) { 
							cVars.AddInt(0, 5);
							m_Domain.CustomByPlayerName(sName, 283, cVars);
							return;
						}
						
						if(sName.equals(tName)) {
							AddPlayerGrain(sName ,addGrain, true);
							VarList infoVars = new VarList();
							infoVars.AddInt(addGrain);
							m_Domain.SysInfoByPlayerName(sName, 1, "NHome_Sysinfo_113", 
									infoVars);
						}else{
							//grain is split between the picker and the home owner
							int sAdd = (int)(addGrain * 0.5f);
							// Each side gets half the amount truncated to an int; example: 7 gives
							// 3 and 3.
							AddPlayerGrain(sName , sAdd, true);
							
							int tAdd = (int)(addGrain * 0.5f);
							AddPlayerGrain(tName , tAdd, true);
							
							VarList infoVars = new VarList();
							infoVars.AddString(tName);
							infoVars.AddInt(sAdd);
							infoVars.AddInt(tAdd);
							m_Domain.SysInfoByPlayerName(sName, 1, "NHome_Sysinfo_114", 
									infoVars);
							if(!tName.equals(sName))
								m_VisitorBoardBlock.TraceGainGrain(tName, sName, clothing);
						}
						break;
					}else if(type == 2) {
						int bTable = m_BuildingBlock.GetTableIndex(sName);
						if(bTable == -1) return;
						
						if(!m_BuildingBlock.IsDepotBuilt(sName)) {
							iOptState = 4;
							break;
						}
						
						String outputItem = m_OutputInfo.get(id).addvalue;
						if(outputItem.length() <= 0) break;
						
						cVars.AddInt(0, iOptState);
						cVars.AddString(outputItem);
						cVars.AddInt(r);
						m_Domain.CommandByPlayerName(sName, 283, cVars);
						return;
					}
				}
			}
		}
		
		// Every break leaves r on the matched row, so that row is removed whatever code was
		// chosen. If the loop runs out, r is -1, meaning not found.
		if(r != -1)
			m_Domain.RemoveRecordRows(m_FWeedIndex, recIndex, r);
		
		if(r == -1) iOptState = 2;
		
		cVars.AddInt(0, iOptState);
		m_Domain.CustomByPlayerName(sName, 283, cVars);
	}
    
  	int GetOutputRecIndex(String myName) {
        String recname = myName + "OutputRec";
        return m_Domain.FindRecIndex(m_FWeedIndex, recname);
    }
  	
    /**
     * Needs exactly 7 values: 1 home, 4 box item id, 5 output row index, 6 picker. Removes the
     * output row at the index sent earlier by OnPickOutput, gives the item with command 301, and
     * shows a message chosen by the box id. The message, minus its last three values, is forwarded
     * with custom 283.
     */
    void DelOutputItem(VarList msg) {
        if (msg.Size() != 7) {
            return;
        }

        String boxCfg = msg.StringValue(4);
        String tName = msg.StringValue(1);
        String selfName = msg.StringValue(6);
        int outItemIdx = msg.IntValue(5);
        int clothing = GetRoleClothing(selfName);
        int recIndex = GetOutputRecIndex(tName);
        if (recIndex == -1) {
            return;
        }

        String lang = null;
        if(!selfName.equals(tName)) {
        	if (m_EsteemBoxID.equals(boxCfg)) {
        		m_VisitorBoardBlock.TracePickBoxItem(tName, selfName, clothing);	
        	}       	
        }
        
        if (m_EsteemBoxID.equals(boxCfg)) {
        	lang = "Lang_Home_009";
        } else if (m_FoodBagID.equals(boxCfg)) {
        	lang = "Lang_Home_010";
        }

        m_Domain.RemoveRecordRows(m_FWeedIndex, recIndex, outItemIdx);

        //给道具
        VarList var = new VarList();
        var.AddString(boxCfg);
        m_Domain.CommandByPlayerName(selfName, 301, var);

        m_Domain.SysInfoByPlayerName(selfName, 1, lang, null);

        //通知玩家拾取了土地中的宝箱
        msg.Pop();
        msg.Pop();
        msg.Pop();
        m_Domain.CustomByPlayerName(selfName, 283, msg);
    }
    
    void OnUseGrainItem(VarList msg) {
	    String roleName = msg.StringValue(0);
	    int addGrain = msg.IntValue(1);
	
	    AddPlayerGrain(roleName, addGrain, true);
	
	    VarList var = new VarList();
	    var.AddInt(addGrain);
	    m_Domain.SysInfoByPlayerName(roleName, 1, "Home_Add_Grain", var);//使用道具，增加粮食
	}
  	
    /**
     * True when both compete indexes are 14 or less; otherwise true only when the requester's
     * index is 1 to 14 above the target's. Example: 30 and 20 pass, 20 and 30 fail, 10 and 10
     * pass.
     */
    public boolean IsInCompIndexRange(int selfHomeIdx, int targetHomeIdx) {
        final int m_COMPETEINDEX_DIFF_MAX = 14;
        int selfCompIdx = this.QueryRecordInt(selfHomeIdx, 37);
        int targetCompIdx = this.QueryRecordInt(targetHomeIdx, 37);
        if (selfCompIdx <= m_COMPETEINDEX_DIFF_MAX && targetCompIdx <= m_COMPETEINDEX_DIFF_MAX) {
            return true;
        }

        int diff = selfCompIdx - targetCompIdx;
        if (diff > m_COMPETEINDEX_DIFF_MAX || diff <= 0) {
            return false;
        }
        return true;
    }

    void OnAddGrain(VarList msg) {
        String roleName = msg.StringValue(0);
        int grain = msg.IntValue(1);
        AddPlayerGrain(roleName, grain, true);
    }
  	
    /**
     * Adds count to column 36, the counter OnShowFriendsList turns into a state. A negative stored
     * value is traced, but the addition still happens.
     */
    public final void IncWorkState(String roleName, int count) {
        Integer roleIdx = m_HomeRoleData.get(roleName);
        if (null == roleIdx)
            return;
		
    	int buildState = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIdx, 36);
        if (buildState < 0) {
            m_Domain.Trace("IncWorkState() method Error! player:" + roleName);
        }
    	buildState += count;
    	m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleIdx, 36, buildState);

    }

    /**
     * Places random weeds between left and right without overlapping existing ones, using an
     * occupancy array as wide as the home.
     */
    void AddWeed(String selfName, int left, int right) {
        String recName = selfName + "WeedRec";
        int recIndex = m_Domain.FindRecIndex(m_FWeedIndex, recName);
        if (recIndex == -1) {
            int[] clos = {1, 1};
            m_Domain.CreateRecord(m_FWeedIndex, recName, 50, true, false, clos);
            recIndex = m_Domain.FindRecIndex(m_FWeedIndex, recName);
        }

        int maxWide = GetHomeMaxWide(selfName);
        ArrayList<Integer> pos = new ArrayList<Integer>();
        for(int i=0; i< maxWide; i++) {
        	pos.add(0);
        }

        int rows = m_Domain.GetRecordRows(m_FWeedIndex, recIndex);
        // Marks every cell covered by an existing weed.
        for(int i=0; i< rows; i++) {
        	int id = m_Domain.QueryRecordInt(m_FWeedIndex, recIndex, i, 0);
        	int posX = m_Domain.QueryRecordInt(m_FWeedIndex, recIndex, i, 1);
        	int wide = m_WeedInfo.get(id);
        	for(int p =0; p<wide; p++) {
        		pos.set(posX + p, 1);
        	}
        }

        VarList cVars = new VarList();
        cVars.AddInt(0);

        int count = 0;
        int widthSize = pos.size();
        // A weed of width 3 placed at 5 covers cells 5 to 7. pX += 3 plus the loop's ++ move on to
        // 9, leaving one free cell between new weeds. A weed that would pass the home width or hit
        // an occupied cell is skipped, and the next x is tried.
        for (int pX = left; pX < right; pX++) {
            int addweed = GetRandWeed();
            int wide = m_WeedInfo.get(addweed);

            boolean canIn = true;
            for(int p =0; p<wide; p++) {
            	int index = pX + p;
            	if(index>= widthSize || pos.get(index) == 1) {
            		canIn = false;
            		break;
            	}
            }

            if(canIn) {
            	VarList weedVars = new VarList();
                weedVars.AddInt(addweed);
                weedVars.AddInt(pX);
                if (m_Domain.AddRecordRows(m_FWeedIndex, recIndex, -1, weedVars)) {
                	cVars.AddInt(addweed);
                	cVars.AddInt(pX);
                    count++;
                    pX += wide;
                }
            }
        }

        // The count at index 0 stays 0 when nothing was placed. Column 36 grows by the number of
        // weeds placed.
        if (count > 0) {
        	cVars.SetInt(0, count);
        }
        
        IncWorkState(selfName, count);

        m_Domain.CustomByPlayerName(selfName, 274, cVars);
    }

    /**
     * 随机杂草
     *
     * @return 杂草配置ID
     */
    int GetRandWeed() {
        // Returns 0 when no weeds were loaded.
        int size = m_AllWeed.size();
        if (size <= 0) {
            return 0;
        }
        return m_AllWeed.get(LogicTool.RandInt(0, size - 1));
    }

    /**
     * Weighted draw over the mul values: a roll from 1 to the total is compared against running
     * sums. Example: weights 10 and 30 give a total of 40, and rolls 1 to 10 pick whichever id the
     * map yields first.
     */
    int GetRandOutput() {
    	int total = 0;
	    for(OutputInfo value:m_OutputInfo.values()) {
	    	total+=value.mul;
	    }

	    final int rand = LogicTool.RandInt(1, total);
	    total = 0;
	    for(Map.Entry<Integer, OutputInfo> entry:m_OutputInfo.entrySet()) {
		    total+=entry.getValue().mul;
		    if(total>= rand) {
			    return entry.getKey();
		    }
	    }

	    return -1;
    }

    /**
     * Base width plus column 11 extension steps, when that count is from 1 to m_ExtendScencCount.
     * Counts outside that range, and homes without a building table, get the base width. Example:
     * base 60, step 20 and count 2 give 100.
     */
    int GetHomeMaxWide(String roleName) {
	    int recIndex = m_BuildingBlock.GetTableIndex(roleName);
	    if (recIndex == -1) {
		    return m_HomeInitWide;
	    }

		int wideCount = 0;
		Integer roleindex = m_HomeRoleData.get(roleName);
        if (roleindex != null) {
        	//扩建的额外场景个数（1=一倍，2=二倍，3=三倍...）
        	wideCount = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleindex, 11);	
        }
		if ( wideCount > 0 && wideCount <= m_ExtendScencCount) {
			return m_HomeInitWide + wideCount * m_ExtendScencWidth;
		} else {
			return m_HomeInitWide;
		}
    }

    int GetWeedRecIndex(String roleName) {
        String recName = roleName + "WeedRec";
        return m_Domain.FindRecIndex(m_FWeedIndex, recName);
    }
    
    public String GetFoodBagID() {
        return m_FoodBagID;
    }
  	
    /**
     * Reads HomeAllCfg.ini, WeedInfo.ini and OutputInfo.ini in turn and stops at the first that
     * fails to load or has no sections. Section names are the numeric ids, and ids of 0 or below
     * are skipped.
     */
    void LoadHomeResource() {
        //读取home配置
        final String workPath = m_Domain.GetWorkPath();
        String path = workPath + "/Resource/home/HomeAllCfg.ini";
        Ini homeIni = new Ini(path);
        if (!homeIni.LoadIniFile()) {
            m_Domain.Trace("Load HomeAllCfg.ini err!");
            return;
        }

        m_WeatherX = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg", "WeatherX", "0"));
        m_WeatherY = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg", "WeatherY", "0"));
        m_HomeInitWide = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg", "HomeInitWide", "0"));
        m_SceneFirstID = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg", "SceneFirstID", "0"));
        m_SceneCount = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg", "SceneCount", "0"));
        m_RainMoveLength = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg", "RainMoveLength", "0"));
        m_ExtendScencWidth = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg", "ExtendScencWidth", "0"));
        m_ExtendScencCount = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg", "ExtendScencCount", "0"));
        m_EsteemBoxID = homeIni.GetKeyValue("HomeAllCfg","EsteemBoxID","0");
        m_FoodBagID = homeIni.GetKeyValue("HomeAllCfg","FoodBagID","0");

        //读取杂草信息
        path = workPath + "/Resource/home/WeedInfo.ini";
        Ini infoIni = new Ini(path);
        if (!infoIni.LoadIniFile()) {
            m_Domain.Trace("WeedInfo.ini load err!");
            return;
        }

        int secCnt = infoIni.GetSectionCount();
        if (secCnt <= 0) {
            m_Domain.Trace("WeedInfo.ini load err!");
            return;
        }

        for (int i = 0; i < secCnt; i++) {
            int adornId = Integer.valueOf(infoIni.GetSectionName(i));
			int wide = Integer.valueOf(infoIni.GetKeyValue(i, "Width", "3"));
            if (adornId > 0) {
				m_AllWeed.add(adornId);
				m_WeedInfo.put(adornId, wide);
            }
        }

	    //读取产出信息
	    path = workPath + "/Resource/home/OutputInfo.ini";
	    infoIni = new Ini(path);
	    if (!infoIni.LoadIniFile()) {
		    m_Domain.Trace("OutputInfo.ini load err!");
		    return;
	    }

	    secCnt = infoIni.GetSectionCount();
	    if (secCnt <= 0) {
		    m_Domain.Trace("OutputInfo.ini load err!");
		    return;
	    }

	    for (int i = 0; i < secCnt; i++) {
		    int adornId = Integer.valueOf(infoIni.GetSectionName(i));
		    int wide = Integer.valueOf(infoIni.GetKeyValue(i, "Width", "3"));
		    int type = Integer.valueOf(infoIni.GetKeyValue(i, "AddType", "3"));
		    String value = infoIni.GetKeyValue(i, "AddValue", "");
		    int mul = Integer.valueOf(infoIni.GetKeyValue(i, "Mul", "10"));
		    if (adornId > 0) {
			    OutputInfo info = new OutputInfo();
			    info.wide = wide;
			    info.addtype = type;
			    info.addvalue = value;
			    info.mul = mul;
			    m_OutputInfo.put(adornId, info);
		    }
	    }
    }

    /**
     * Adds to column 10 with no limit and returns the new value, or 0 for an unknown role. Custom
     * 282 carries the new value when notifying.
     */
    public int AddHomeBoom(String name, int value, boolean isNotify) {
        Integer roleIndex = m_HomeRoleData.get(name);
        if (roleIndex == null) {
            return 0;
        }

        int curBoom = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 10);//获取当前光辉度
        curBoom += value;
        m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 10, curBoom);

        if (isNotify) {
            VarList cVars = new VarList();
            cVars.AddInt(curBoom);
            m_Domain.CustomByPlayerName(name, 282, cVars);
        }

        return curBoom;
    }

    /**
     * Subtracts from any column. Without canBelow0 it refuses when the value is below the amount.
     * Grain (column 12) and boom (column 10) are announced with custom 278 and 282.
     */
    public final boolean DecHomeProperty(String selfName, int col, int decVal, boolean canBelow0) {
        Integer roleIdx = m_HomeRoleData.get(selfName);
        if (null == roleIdx)
            return false;

        int val = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIdx, col);

        // 属性是不允许小于0的，如果参数要求属性不能小于0，则减
        if (!canBelow0 && val < decVal)
            return false;

        val -= decVal;
        m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleIdx, col, val);

        VarList cVars = new VarList();
        cVars.AddInt(val);

        switch (col) {
            case 12: {
                m_Domain.CustomByPlayerName(selfName, 278, cVars);
                break;
            }
            case 10: {
                m_Domain.CustomByPlayerName(selfName, 282, cVars);
                break;
            }
        }

        return true;
    }

    /**
     * Adds to a column and announces grain or boom. It returns true even for an unknown role,
     * where nothing is written.
     */
    private final boolean IncHomeProperty(String selfName, int col, int incVal) {
    	Integer roleIdx = m_HomeRoleData.get(selfName);
        if (null == roleIdx)
            return true;

        int val = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIdx, col);
        val += incVal;
        m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleIdx, col, val);

        VarList cVars = new VarList();
        cVars.AddInt(val);
        switch (col) {
            case 12: {
                m_Domain.CustomByPlayerName(selfName, 278, cVars);
                break;
            }
            case 10: {
            	m_Domain.CustomByPlayerName(selfName, 282, cVars);
                break;
            }
        }

        return true;
    }
    
    /**
     * Negative additions are ignored and return the current grain. The result is capped at the
     * depot maximum; example: 900 plus 200 with a maximum of 1000 stores 1000. A maximum of -1
     * returns 0 without writing.
     */
    public final int AddPlayerGrain(String roleName, int addGrain, boolean isNotify) {
        Integer roleIndex = m_HomeRoleData.get(roleName);
        if (roleIndex == null) {
            return 0;
        }

        int grain = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 12);//获取当前粮食
        if (addGrain < 0) {
        	return grain;
        }

        grain += addGrain;

		int maxGrain = m_DepotBlock.GetDepotMaxGrain(roleName);//获取仓库粮食最大值
        if (-1 == maxGrain)
            return 0;
            
        grain = (grain < maxGrain) ? grain : maxGrain;
        m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 12, grain);

        if (isNotify) {
            VarList cVars = new VarList();
            cVars.AddInt(grain);
            m_Domain.CustomByPlayerName(roleName, 278, cVars);
        }

        return grain;
    }

    /**
     * Fills the first eight values of the command 270 layout for a role with no row: name, width
     * 0, boom 70, grain 0, weather type 0, the configured x and y, and 3600 as the refresh time.
     */
    private void CreateVirtualHomeInfo(String roleName, VarList msg) {
        msg.AddString(roleName);
        msg.AddInt(0);
        msg.AddInt(70);
        msg.AddInt(0);
        msg.AddInt(0);
        msg.AddInt(m_WeatherX);
        msg.AddInt(m_WeatherY);
        msg.AddInt(3600);
    }
    
    /**
     * Returns -1 for an unknown role.
     */
    public final int GetRoleClothing(String roleName) {
        Integer roleIndex = m_HomeRoleData.get(roleName);
        if (null == roleIndex) {
            return -1;
        } else {
            return m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 3);
        }
    }
    
  	/**
  	 * Clears column 2, the work site, on the first row holding the given site.
  	 */
  	public void CleanHaveSlaveSite(int tabIndex, int site) {
        int oldRow = m_Domain.FindRecordInt(m_FieldIndex, tabIndex, 2, site);
        if (oldRow != -1) {
            m_Domain.SetRecordInt(m_FieldIndex, tabIndex, oldRow, 2, 0);
        }
    }
    
  	public int FindSlaveTimeRow(int tabIndex, int col, int val) {
        return m_Domain.FindRecordInt(m_FSlaveTimeIndex, tabIndex, col, val);
    }
  	
	/**
	 * Returns -1 when the row lookup failed.
	 */
	public int QuerySlaveTimeInt(int tabIndex, int row, int col) {
		if (-1 == row)
			return -1;
		
		return m_Domain.QueryRecordInt(m_FSlaveTimeIndex, tabIndex, row, col);
	}
	
	/**
	 * Removes the WorkRec row whose column 0 is the site, and returns false when there is none.
	 */
	public boolean RemoveSlaveTimeRow(int tabIndex, int site) {
        int row = m_Domain.FindRecordInt(m_FSlaveTimeIndex, tabIndex, 0, site);
        if (-1 == row)
            return false;
        
        m_Domain.RemoveRecordRows(m_FSlaveTimeIndex, tabIndex, row);
        return true;
    }
    
    /**
     * Uses GetTableIndex, so an old-format table is converted along the way.
     */
    public final boolean IsSlave(String myName, String slaveName) {
        int slaveRecIndex = GetTableIndex(myName);
        if (slaveRecIndex == -1) {
            return false;
        }

        if (-1 == m_Domain.FindRecordString(m_FieldIndex, slaveRecIndex, 0, slaveName)) {
            return false;
        } else {
            return true;
        }
    }
    
    public int GetSlaveWTimeRecIdx(String myName) {
        String recname = myName + "WorkRec";
        return m_Domain.FindRecIndex(m_FSlaveTimeIndex, recname);
    }
}
