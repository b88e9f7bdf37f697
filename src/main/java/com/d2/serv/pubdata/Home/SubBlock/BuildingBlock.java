/*
 * Keeps each player's home buildings and decorations as rows in per-player tables inside the
 * "build" field, and answers the domain messages that check, place, move, upgrade, delete and
 * speed them up. Static configuration is loaded from INI files during InitServer: footprints,
 * level times and boom, placement grids 180 cells wide and 60 high, starting buildings and grain
 * tables. These settings drive the placement and upgrade checks. Upgrades run on timers: a row is
 * marked upgrading with a start time and a duration, and RefreshHomeBuild later completes any
 * timer that has run out, raising the level and applying side effects through UpgradeBuild. A
 * heartbeat walks every role known to HomeServer to pay farm and windmill grain and to charge for
 * slaves helping a build. InitServer must run before AddDependBlock, which starts that heartbeat
 * only once the three sibling blocks are found.
 */
package com.d2.serv.pubdata.Home.SubBlock;

import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Home.HomeServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * All configuration and the sibling block references are static, so every call shares them. m_This
 * lets the static heartbeat method reach the per-instance helpers.
 */
public class BuildingBlock extends BlockBase
{
	/**
	 * One level's entry parsed from a LevN key of BuildInfo.ini. A building's condi list holds one
	 * entry per parsed level, and the entry for level L is read at index L-1.
	 */
	private class UpCondi
	{
		/**
		 * Effort threshold for this level, parsed from condition type 5. OnEffortChange and
		 * InitHomeBuild pick the highest level whose threshold the player's effort reaches.
		 */
		int value;
		/**
		 * Build or upgrade duration in minutes. GetBuildTime multiplies it by 60 to get seconds.
		 */
		int time;
		int honor;
		int stone;
		int gold;
		/**
		 * Total boom a building holds at this level, not the step to it. GetLevelBoom returns it
		 * as is, while GetIncreaseBoom subtracts the previous level's value.
		 */
		int rewardBoom;
		/**
		 * Required boom, parsed from condition type 4.
		 */
		int reqBoom;
	};
	
	/**
	 * Unlock rule parsed from an Unlock key written as "type:value". Only the field matching the
	 * type is filled; the others stay 0 or null.
	 */
	private class UnlockCondi
	{
		int friendcnt;
		int level;
		int effortID;
		/**
		 * Prerequisite buildings as (id, level) pairs. For buildings this stays null unless the
		 * unlock type is 2, so readers must check for null before looping.
		 */
		ArrayList<HomeBuild> preBuilds;
	};
	
	/**
	 * One prerequisite, parsed from an "id_level" token.
	 */
	private class HomeBuild
	{
		int buildid;
		int buildlev;
	}
	
	/**
	 * Decoration settings from AdornInfo.ini. CanAdornPlace reads them for fitting, and the boom
	 * helpers read them for placement and deletion.
	 */
	private class AdornInfo
	{
		int width;
		int height;
		/**
		 * When above 0, the decoration's top row plus its height must equal this value; 0 means
		 * there is no bottom constraint.
		 */
		int bottom;
		/**
		 * Cap on copies of one decoration id in a player's table for new placements; 0 or less
		 * means no cap.
		 */
		int canmulti;
		/**
		 * Decorations only collide with others on the same layer. A layer of 0 or less makes
		 * placement fail once the player's table has rows.
		 */
		int layer;
		/**
		 * Flat boom granted when the decoration is placed and taken back when it is deleted.
		 */
		int boom;
		
		UnlockCondi unlockc;
	}
	
	/**
	 * Building settings from BuildInfo.ini, keyed by building id in m_BuildInfo.
	 */
	private class BuildInfo
	{
		/**
		 * Type 1 makes UpgradeBuild create an egg room. Type -1 marks a wide building:
		 * OnBuildNewCheck skips its X/Y range test, and moving one skips the position check.
		 */
		int type;
		int width;
		int height;
		int bottom;
		/**
		 * Highest level. Upgrade requests stop once the current level reaches it, and LoadResource
		 * reads keys Lev0 through Lev(maxlev-1).
		 */
		int maxlev;
		
		UnlockCondi unlockc;
		/**
		 * Per-level entries; the entry for level L is at index L-1.
		 */
		ArrayList<UpCondi> condi;
	};
	
	/**
	 * Starting building from InitBuild.ini. InitHomeBuild writes these into a new player's table,
	 * and CreateVirtualBuild lists them.
	 */
	private class InitBuild
	{
		int buildid;
		int x;
		int y;
		int level;
	};
	
	/**
	 * Extra cells on each side of a building within which a helping slave's X position is
	 * accepted.
	 */
	static int m_NPCWidth = 0;
	
	/**
	 * Set by InitServer. The static heartbeat callback reaches the instance helpers through it.
	 */
	static BuildingBlock m_This;
	// >> obtain shared domains here...
	static HomeServer m_HomeServer;
	static IncubateBlock m_IncubateBlock;
	static VisitorBoardBlock m_VisitorBoardBlock;
	// << obtain shared domains here...
	static Map<Integer, BuildInfo> m_BuildInfo = new HashMap<Integer, BuildInfo>(); //建筑信息
	static Map<Integer, AdornInfo> m_AdornInfo = new HashMap<Integer, AdornInfo>(); //装饰信息
	/**
	 * Share of the remaining time cut while a slave helps. OnSlaveSpeedBuild multiplies the
	 * remaining duration by 0.8, and StopSpeedBuild divides by 0.8 to undo the cut.
	 */
	public static final float m_SPEED_BUILD_ADDITION = 0.2f;
	/**
	 * Building placement grid with one list per INI section, indexed first by row (Y) and then by
	 * the 180 cells of that row (X). Cells at 0 or below block placement.
	 */
	static ArrayList<ArrayList<Integer> > m_BuildPos = new ArrayList<ArrayList<Integer>>(); //建筑地图
	/**
	 * Decoration placement grid, laid out like m_BuildPos but loaded from AdornPos.ini.
	 */
	static ArrayList<ArrayList<Integer> > m_AdornPos = new ArrayList<ArrayList<Integer>>(); //界面地图
	/**
	 * Starting buildings in the order InitBuild.ini lists them.
	 */
	static ArrayList<InitBuild> m_InitBuilds =  new ArrayList<InitBuild>();
	/**
	 * Grain paid per heartbeat, keyed by farm level; m_WindMillGrainMap does the same for the
	 * windmill.
	 */
	static Map<Integer, Integer> m_FarmGrainMap = new HashMap<Integer, Integer>(); //农田产粮表
	static Map<Integer, Integer> m_WindMillGrainMap = new HashMap<Integer, Integer>(); //风车粮食产量表
	
	public static final int m_SECONDS_PEER_HOUR = 3600;
	/**
	 * Inclusive range of building ids whose deletion also removes the player's incubation record
	 * for that id.
	 */
	public static final int m_EGG_ROOM_FRIST = 1009;
	public static final int m_EGG_ROOM_END = 1013;

	/**
	 * Speed-up kinds carried in messages 174 and 175: cut one hour, cut five hours, or finish at
	 * once.
	 */
	private static final int m_BUILD_DEC_TYPE_1HOUR = 1;
	private static final int m_BUILD_DEC_TYPE_5HOUR = 2;
	private static final int m_BUILD_DEC_TYPE_ALL = 3;

	/**
	 * Special building ids read from HomeAllCfg.ini; they stay 0 until that file loads.
	 */
	public static int m_FarmId = 0;
	public static int m_WindMillId = 0;
	public static int m_EffortId = 0;
	public static int m_DepotID = 0;

	static int m_SlaveHelpBuildCost = 0;		// 小厮助力加速建造粮食消耗
	static int m_BuildDecCostPerHour = 0;		// 建筑加速金币消耗
	/**
	 * Multiplier on the five-hour price. m_BuildDecAllRate plays the same role for finishing at
	 * once.
	 */
	static float m_BuildDec5HourRate = 0.0f;
	static float m_BuildDecAllRate = 0.0f;
	/**
	 * Heartbeat period setting, multiplied by 1000 when the heartbeat is registered. Grain output
	 * is skipped while it is 0 or less.
	 */
	static int m_RefreshTime = 0;

	/**
	 * Heartbeat callback declared by name in InitServer. For each role HomeServer tracks, it first
	 * pays grain and then charges for helping slaves.
	 */
	public static void H_SLAVE_SPEED_BUILD(Integer fieldIndex, Long time, Integer count)
	{
		Set<String> names = m_HomeServer.m_HomeRoleData.keySet();
		for(String roleName : names)
		{
			// Grain is paid before slave costs are charged, so a host can spend grain earned in
			// the same heartbeat.
			m_This.OutputGrainTimer(roleName);
			m_This.RefreshSlaveBuildCost(roleName);
		}
		return ;
	}

	/**
	 * Charges the grain cost of every helping slave in the role's building table for one
	 * heartbeat. A row whose slave owner cannot pay loses its slave, and that speed-up is undone.
	 * Returns true only when the role has no building table.
	 */
	private final boolean RefreshSlaveBuildCost(String roleName)
	{
		int buildRecIdx = m_This.GetTableIndex(roleName);
		if(-1 == buildRecIdx)
			return true;

		int nowTime = m_Domain.GetGameWorldNow();
		int buildRows = m_Domain.GetRecordRows(m_This.m_FieldIndex, buildRecIdx);

		for(int j=0; j<buildRows; j++)
		{
			// Column 8 holds the helping slave's name; an empty string means the row has no
			// helper.
			String slave = m_Domain.QueryRecordString(m_This.m_FieldIndex, buildRecIdx, j, 8);
			if(slave.length() == 0)
				continue;
			
			String slaveHost = m_Domain.QueryRecordString(m_This.m_FieldIndex, buildRecIdx, j, 9);
			// Column 9 holds the slave's owner, who pays from home property 12, the grain deducted
			// the same way in OnSlaveSpeedBuild.
			if(!m_HomeServer.DecHomeProperty(slaveHost, 12, m_SlaveHelpBuildCost, false))
			{
				// FreeBuildSlave clears the slave's busy marker first. StopSpeedBuild then
				// restores the normal-speed duration and empties columns 8 to 10 without notifying
				// anyone.
				m_This.FreeBuildSlave(buildRecIdx, j);
				m_This.StopSpeedBuild(slave, roleName, roleName, false);
			}
		}

		return false;
	}

	/**
	 * Pays one heartbeat's grain to a role. Weather is refreshed first; the windmill pays only
	 * when weather value 2 (wind, per the comment) is set, while the farm pays on every call.
	 * Nothing is paid while the refresh setting is 0 or less.
	 */
	private final void OutputGrainTimer(String roleName)
	{
		int buildrec = GetTableIndex(roleName);
		if(buildrec==-1)
			return;
		if(m_RefreshTime<=0)
			return;
		int nowtime = m_Domain.GetGameWorldNow();
		m_HomeServer.RefreshHomeWeather(roleName);
		Integer roleIndex = m_HomeServer.m_HomeRoleData.get(roleName);
		if(null==roleIndex)
			return;
		// Column 13 of the role's home record holds the weather that RefreshHomeWeather just
		// updated.
		int weather = m_HomeServer.QueryRecordInt(roleIndex, 13);
		// 刮风天气时风车产粮
		if(2==weather)
			WindMillOutput(roleName, buildrec, nowtime, true);
		// The notify flag is passed through to AddPlayerGrain.
		FarmTimeOutput(roleName, buildrec, nowtime, true);
	}

	/**
	 * Finds the windmill row, looks up grain for its level, and writes now into column 7 as the
	 * last output time. Grain is added only when that write reports success. Returns false when
	 * there is no windmill row or its level lies outside 1 to the map size.
	 */
	private final boolean WindMillOutput(String roleName, int buildrec, int nowtime, boolean isNotify)
	{
		int row = FindRecordRowByPK(buildrec, m_WindMillId);
		if(row==-1)
			return false;
		int level = QuerySelfRecordIntByRow(buildrec, row, 1);
		// A level-0 windmill still under construction pays nothing. For example, with three levels
		// in the map, only levels 1 to 3 pay.
		if(level<=0 || level>m_WindMillGrainMap.size())
			return false;
		int unitGrain = m_WindMillGrainMap.get(level);
		if(SetSelfRecordIntByRow(buildrec, row, 7, nowtime))
			m_HomeServer.AddPlayerGrain(roleName, unitGrain, isNotify);
		return true;
	}

	/**
	 * Same flow as WindMillOutput for the farm row, without a result value.
	 */
	private void FarmTimeOutput(String roleName, int buildrec, int nowtime, boolean isNotify)
	{
		int row = FindRecordRowByPK(buildrec, m_FarmId);
		if(row==-1)
			return;
		int level = QuerySelfRecordIntByRow(buildrec, row, 1);
		if(level<=0 || level>m_FarmGrainMap.size())
			return;
		int unitGrain = m_FarmGrainMap.get(level);
		if(SetSelfRecordIntByRow(buildrec, row, 7, nowtime))
			m_HomeServer.AddPlayerGrain(roleName, unitGrain, isNotify);
	}

	/**
	 * Binds the domain, finds or creates the "build" field that holds every per-player table,
	 * loads all INI configuration, and declares heartbeat 23 against the static
	 * H_SLAVE_SPEED_BUILD. If the field cannot be created, it returns before loading, and the
	 * configuration stays empty.
	 */
	public void InitServer(IDomain domain)
	{
		m_Domain = domain;
		m_This = this;
		m_TableSuffix = "BuildRec";
		String F_Build = "build";
		if(m_Domain.FindField(F_Build) == -1)
		{
			if(!m_Domain.CreateField(F_Build))
			{
				return;
			}
		}
		// Looked up again so the index is valid whether the field already existed or was just
		// created.
		m_FieldIndex = m_Domain.FindField(F_Build);
		// Column 0, the building id, is set as the primary key.
		m_PrimaryKeyIndex = 0;

		// Configuration must be loaded before any message is handled, since every check reads
		// these static tables.
		LoadResource();
		// 增加多线程心跳
		m_Domain.DeclareHeart(23, this.getClass(), "H_SLAVE_SPEED_BUILD");
	}

	/**
	 * Fetches HomeServer, IncubateBlock and VisitorBoardBlock from BlocksMapping slots 1, 3 and 8.
	 * If any is missing, it traces the failure and returns without starting the heartbeat. Must
	 * run after InitServer, which sets m_FieldIndex and m_RefreshTime.
	 */
	public void AddDependBlock()
	{
		m_HomeServer = (HomeServer)BlocksMapping.m_HomeModules.get(1);
		m_IncubateBlock = (IncubateBlock)BlocksMapping.m_HomeModules.get(3);
		m_VisitorBoardBlock = (VisitorBoardBlock)BlocksMapping.m_HomeModules.get(8);
		
		if(null==m_HomeServer)
		{
			m_Domain.Trace("add depend block failed:HomeServer is null!");
			return;
		}
		if(null==m_IncubateBlock)
		{
			m_Domain.Trace("add depend block failed:IncubateBlock is null!");
			return;
		}
		if(null==m_VisitorBoardBlock)
		{
			m_Domain.Trace("add depend block failed:m_VisitorBoardBlock is null!");
			return;
		}
		// Uses the RefreshTime setting from HomeAllCfg.ini, default 600, multiplied by 1000.
		m_Domain.AddHeartBeat(m_FieldIndex, 23, m_RefreshTime*1000);
	}

	/**
	 * Routes domain messages 161 to 177 to their handlers; other ids are ignored.
	 */
	public void DomainMessage(IDomain domain, int msg_id, String from, VarList msg)
	{
		switch (msg_id)
		{
		case 161:
			OnBuildNew(msg);
			break;
			
		case 162:
			OnBuildUpLev(msg);
			break;
			
		case 163:
			OnBuildMove(msg);
			break;
			
		case 164:
			OnBuildDel(msg);
			break;
			
		case 165:
			OnAdornNew(msg);
			break;
			
		case 166:
			OnAdornMove(msg);
			break;
			
		case 167:
			OnAdornDel(msg);
			break;
			
		case 168:
			OnBuildUpLevCheck(msg);
			break;
			
		case 169:
			OnBuildNewCheck(msg);
			break;
			
		case 170:
			OnAdornNewCheck(msg);
			break;
			
		case 171: 
			OnBuildCanUp(msg);
			break;
			
		case 172:
			OnEffortChange(msg);
			break;

		case 173:
			OnSlaveSpeedBuild(msg);
			break;

		case 174:
			OnBuildTimeCost(msg);
			break;

		case 175:
			OnBuildTimeDec(msg);
			break;

		case 176:
			OnGetBuildList(msg);
			break;
			
		case 177:
			OnGMDecBuildTime(msg);
			break;
		}
	}

	/**
	 * Creates the player's building table, named roleName plus "BuildRec", and returns its index
	 * as found after creation.
	 */
	private int CreateBuildRec(String roleName)
	{
		String recName = roleName + m_TableSuffix;
		int[] clos = new int[11];
		clos[0] = 1;	//建筑id
		clos[1] = 1;	//等级
		clos[2] = 1;	//位置X
		clos[3] = 1;	//位置Y
		clos[4] = 1;	//状态 1:正在升级 0:正常
		clos[5] = 1;	//建造、升级起始时间
		clos[6] = 1;	//建造、升级持续时间
		clos[7] = 1;	//上次产粮时间
		// Kind 3 marks the two string columns, the slave name and owner, read with
		// QueryRecordString; kind 1 marks the int columns.
		clos[8] = 3; //小厮名字
		clos[9] = 3; //小厮主人
		clos[10] = 1; //小厮衣服
		m_Domain.CreateRecord(m_FieldIndex, recName, 9999, true, false, clos);
		return m_Domain.FindRecIndex(m_FieldIndex, recName);
	}

	/**
	 * Validates a new-building request. If it passes, the original message is forwarded to the
	 * player as command 272; any failure drops it silently. Prerequisites are checked only when
	 * the player already has a table.
	 */
	private void OnBuildNewCheck(VarList msg)
	{
		// 玩家名，建筑id，建筑X坐标，建筑Y坐标
		int cnt = 0;
		String selfName = msg.StringValue(cnt++); //玩家名
		int buildid = msg.IntValue(cnt++);	//建筑id
		int width = msg.IntValue(cnt++);	//位置X
		int height = msg.IntValue(cnt++);	//位置Y
		// Wide buildings (type -1) skip the coordinate range test here. Other buildings must start
		// inside the 180 by 60 grid.
		if(selfName.length() <= 0 || buildid <= 0 || (!IsWideBuild(buildid) && (width<0 || width>=60*3 || height<0 || height>=20*3)))
		{
			return;
		}
		int recIndex = GetTableIndex(selfName);
		// Fails for unknown ids, for an id the player already owns, or for a blocked or
		// overlapping spot. When the table does not exist yet, it passes without grid checks.
		if(!CanBuildPlace(recIndex, buildid, width, height, false))
		{
			return;
		}
		//When recindex don't exist.
		if(recIndex==-1)
		{
			// The first building creates the table, so the prerequisite loop below does not run
			// for it.
			recIndex = CreateBuildRec(selfName);
		}
		else
		{
			if(!m_BuildInfo.containsKey(buildid))
			{
				return;
			}
			// Every listed prerequisite needs a row of that id whose level is at least the
			// required one.
			ArrayList<HomeBuild> preBuilds = m_BuildInfo.get(buildid).unlockc.preBuilds;
			if(null!=preBuilds)
			{
				for(HomeBuild preBuild : preBuilds)
				{
					int needId = preBuild.buildid; //依赖建筑id
					int needLev = preBuild.buildlev; //依赖建筑等级
					
					// For the windmill, each listed prerequisite is replaced by one test:
					// IncubateBlock must hold at least one row for the player.
					if(m_WindMillId==buildid)
					{
						int rows = m_IncubateBlock.GetSelfRecordRows(selfName);
						if(-1 == rows || 0 == rows)
							return;
						continue;
					}
					
					int row = m_Domain.FindRecordInt(m_FieldIndex, recIndex, 0, needId);
					if(row==-1)
					{
						return;
					}
					int level = m_Domain.QueryRecordInt(m_FieldIndex, recIndex, row, 1);
					if(level<needLev)
					{
						return;
					}
				}
			}
		}
		//存在时，检测升级条件同时增加一行数据
		m_Domain.CommandByPlayerName(selfName,272,msg);        
	}

	/**
	 * Places a new building. It appends a row at level 0 marked as upgrading for the level-1 build
	 * time, adds one worker, and sends message 261 to the client. The level becomes 1 only when
	 * RefreshHomeBuild or an instant finish completes the timer.
	 */
	private void OnBuildNew(VarList msg)
	{
		// 玩家名，建筑id，建筑X坐标，建筑Y坐标
		int cnt = 0;
		String selfName = msg.StringValue(cnt++); //玩家名
		int buildid = msg.IntValue(cnt++);	//建筑id
		int width = msg.IntValue(cnt++);	//位置X
		int height = msg.IntValue(cnt++);	//位置Y
		if(selfName.length() <= 0 || buildid <= 0 || width<0 || width>=60*3 || height<0 || height>=20*3)
		{
			return;
		}
		int recIndex = GetTableIndex(selfName);
		if(!CanBuildPlace(recIndex, buildid, width, height, false))
		{
			return;
		}
		//When recindex don't exist.
		if(recIndex==-1)
		{
			//创建空表
			recIndex = CreateBuildRec(selfName);
		}
		// For example, a level-1 time of 30 minutes gives 1800 seconds. An unknown level gives 0,
		// so the build completes at the next refresh.
		int buildTime = GetBuildTime(buildid, 1);
		int nowTime = m_Domain.GetGameWorldNow();
		VarList dVars = new VarList();
		dVars.AddInt(buildid);	//建筑id
		// Starts at level 0, and the completion step adds one.
		dVars.AddInt(0);	//等级
		dVars.AddInt(width);	//位置X
		dVars.AddInt(height);	//位置Y
		dVars.AddInt(1);		//是否在升级
		dVars.AddInt(nowTime);	//建造起始时间
		dVars.AddInt(buildTime);	//建造需要时间
		dVars.AddInt(nowTime); // 上次产粮时间
		dVars.AddString(""); //小厮名字
		dVars.AddString(""); //小厮主人
		dVars.AddInt(0); //小厮衣服
		// Values follow the 11-column order set up in CreateBuildRec.
		m_Domain.AddRecordRows( m_FieldIndex, recIndex, -1, dVars ); 
		//增加一个维修人数
		m_HomeServer.IncWorkState(selfName,1);
		//通知客户端新的建筑信息
		VarList cVars = new VarList();
		cVars.AddInt(1);		//结果
		cVars.AddInt(buildid);	//建筑id
		cVars.AddInt(width);	//位置X
		cVars.AddInt(height);	//位置Y
		cVars.AddInt(1);		//是否在升级
		cVars.AddInt(nowTime);	//建造起始时间
		cVars.AddInt(buildTime);	//建造需要时间
		m_Domain.CustomByPlayerName(selfName, 261, cVars);
	}
	
	/**
	 * Applies the side effects of a building reaching toLevel: an egg room for type 1, one more
	 * inner-house slot for type -1, commands to the player for the depot and farm, and the boom
	 * step for the new level.
	 */
	private final void UpgradeBuild(String roleName, int buildid, int toLevel)
	{
		if(!m_BuildInfo.containsKey(buildid))
		{
			return;
		}
		BuildInfo build = m_BuildInfo.get(buildid);
		int buildtype = build.type;
		if(buildtype==1) //蛋孵化室的建筑类型为1
		{
			//创建蛋房间
			if(m_IncubateBlock.CreateNewEggRoom(roleName, buildid))
			{
				VarList cVars = new VarList();
				cVars.AddInt(buildid);	//建筑id
				cVars.AddString(""); //小厮名字
				cVars.AddInt(0); //小厮衣服
				cVars.AddInt(0); //小厮与玩家关系类型
				cVars.AddString(""); //小厮主人名
				cVars.AddInt(0); //小厮主人衣服
				m_Domain.CustomByPlayerName(roleName, 269, cVars);
			}
		}else if(buildtype==-1){	// 内部屋的建筑类型为-1
			int wide = m_BuildInfo.get(buildid).width;
			Integer roleindex = m_HomeServer.m_HomeRoleData.get(roleName);
			if(roleindex!=null)
			{
				int currWidthCount = m_HomeServer.QueryRecordInt(roleindex, 11);
				// Column 11 of the home record goes up by one only while it is 0 to 3, so it never
				// exceeds 4. The client receives the new count and the building's width.
				if(currWidthCount >= 0 && currWidthCount < 4 )
				{
					m_HomeServer.SetRecordInt(roleindex, 11, currWidthCount + 1);
					VarList cVars = new VarList();
					cVars.AddInt(currWidthCount+1);
					cVars.AddInt(wide);
					m_Domain.CustomByPlayerName(roleName, 281, cVars);
				}
			}
		}

		// Depot and farm levels are passed on as commands 121 and 145.
		if ( m_DepotID == buildid )
		{
			VarList var = new VarList();
			var.AddInt(toLevel);
			m_Domain.CommandByPlayerName(roleName, 121, var);
		}

		if ( m_FarmId == buildid )
		{
			//农场等级即家园等级, 告诉庄园
			VarList var = new VarList();
			var.AddInt(toLevel);
			m_Domain.CommandByPlayerName(roleName, 145, var);
		}

		// Adds only the difference from the previous level. For example, cumulative boom values 5,
		// 12, 20 give +8 on reaching level 3.
		int addBoom = GetIncreaseBoom(0, buildid, toLevel);
		if(addBoom>0)
		{
			m_HomeServer.AddHomeBoom(roleName, addBoom, true);
		}
	}
	
	/**
	 * Checks that an upgrade may start: the table and row exist, the level is below maxlev, and no
	 * timer is running. It then sends command 271 with the id and current level. Any failure is
	 * silent.
	 */
	private void OnBuildUpLevCheck(VarList msg)
	{
		// 玩家名，建筑id
		int cnt = 0;
		String selfName = msg.StringValue(cnt++); //玩家名
		int buildid = msg.IntValue(cnt++);	//建筑id
		if(selfName.length() <= 0 || buildid <= 0 )
		{
			return;
		}
		String recName = selfName + m_TableSuffix;
		int recIndex = m_Domain.FindRecIndex(m_FieldIndex, recName);
		if(recIndex==-1)
		{
			return;
		}
		int row = m_Domain.FindRecordInt(m_FieldIndex, recIndex, 0, buildid);
		if(row==-1)
		{
			return;
		}
		Integer maxLev = m_BuildInfo.get(buildid).maxlev;
		if(maxLev==null || maxLev<=0)
		{
			return;
		}
		
		int curLev = m_Domain.QueryRecordInt(m_FieldIndex, recIndex, row, 1);
		if(curLev>=maxLev)
		{
			return;
		}
		// Column 4 is 1 while a build or upgrade timer runs and 0 otherwise.
		int state = m_Domain.QueryRecordInt(m_FieldIndex, recIndex, row, 4);
		if(0 != state){	//建筑正在升级中
			return;
		}
		VarList cVars = new VarList();
		cVars.AddInt(buildid);	//建筑id
		cVars.AddInt(curLev); //当前等级
		// The current level is sent, not the target level.
		m_Domain.CommandByPlayerName(selfName,271,cVars);
	}
	
	/**
	 * Starts an upgrade timer. Column 4 is set to 1, column 5 to now and column 6 to the next
	 * level's build time, a worker is added, and message 267 reports the target level. The level
	 * column itself changes only when the timer completes.
	 */
	private void OnBuildUpLev(VarList msg)
	{
		// 玩家名，建筑id
		int cnt = 0;
		String selfName = msg.StringValue(cnt++); //玩家名
		int buildid = msg.IntValue(cnt++);	//建筑id
		if(selfName.length() <= 0 || buildid <= 0 )
		{
			return;
		}
		String recName = selfName + m_TableSuffix;
		int recIndex = m_Domain.FindRecIndex(m_FieldIndex, recName);
		if(recIndex==-1)
		{
			return;
		}
		int row = m_Domain.FindRecordInt(m_FieldIndex, recIndex, 0, buildid);
		if(row==-1)
		{
			return;
		}
		
		Integer maxLev = m_BuildInfo.get(buildid).maxlev;
		if(maxLev==null || maxLev<=0)
		{
			return;
		}
		int curLev = m_Domain.QueryRecordInt(m_FieldIndex, recIndex, row, 1);
		if(curLev>=maxLev)
		{
			return;
		}
		int nowTime = m_Domain.GetGameWorldNow();
		// GetBuildTime takes the 1-based target level; going from level 2 to 3 reads condi index
		// 2.
		int buildTime = GetBuildTime(buildid, curLev+1);
		
		m_Domain.SetRecordInt(m_FieldIndex, recIndex, row, 4, 1);
		m_Domain.SetRecordInt(m_FieldIndex, recIndex, row, 5, nowTime);
		m_Domain.SetRecordInt(m_FieldIndex, recIndex, row, 6, buildTime);
		//增加一个维修人数
		m_HomeServer.IncWorkState(selfName,1);
		//通知客户端新的建筑信息
		VarList cVars = new VarList();
		cVars.AddInt(1);		//结果
		cVars.AddInt(buildid);	//建筑id
		cVars.AddInt(curLev+1);	//等级
		cVars.AddInt(1);		//是否在升级
		cVars.AddInt(nowTime);	//建造起始时间
		cVars.AddInt(buildTime);	//建造需要时间
		m_Domain.CustomByPlayerName(selfName, 267, cVars);
	}
	
	/**
	 * Moves a building's top-left cell and replies with message 262: result 0 and the id on
	 * failure, or result 1 with the new position. Nothing is sent when the player has no table.
	 */
	private void OnBuildMove(VarList msg)
	{
		// 玩家名，建筑id，建筑新X坐标，建筑新Y坐标
		int cnt = 0;
		String selfName = msg.StringValue(cnt++); //玩家名
		int buildid = msg.IntValue(cnt++);	//建筑id
		int newX = msg.IntValue(cnt++);	//新的位置X
		int newY = msg.IntValue(cnt++);	//新的位置Y
		if(selfName.length() <= 0 || buildid <= 0 || newX<0 || newX>=60*3 || newY<0 || newY>=20*3)
		{
			return;
		}
		//修改建筑位置
		String recName = selfName + m_TableSuffix;
		int recIndex = m_Domain.FindRecIndex(m_FieldIndex, recName);
		if(recIndex==-1)
		{
			return;
		}
		VarList cVars = new VarList();
		int row = m_Domain.FindRecordInt(m_FieldIndex, recIndex, 0, buildid);
		if(row==-1)
		{
			cVars.AddInt(0);		//结果
			cVars.AddInt(buildid);	//建筑id
			m_Domain.CustomByPlayerName(selfName, 262, cVars);
			return;
		}
		// With isMove set, the building's own row is allowed to exist and is skipped in the
		// overlap test.
		if(!CanBuildPlace(recIndex, buildid, newX, newY, true))
		{
			cVars.AddInt(0);		//结果
			cVars.AddInt(buildid);	//建筑id
			m_Domain.CustomByPlayerName(selfName, 262, cVars);
			return;
		}
		m_Domain.SetRecordInt(m_FieldIndex, recIndex, row, 2, newX);
		m_Domain.SetRecordInt(m_FieldIndex, recIndex, row, 3, newY);
		cVars.AddInt(1);		//结果
		cVars.AddInt(buildid);	//建筑id
		cVars.AddInt(newX);	//位置X
		cVars.AddInt(newY);	//位置Y
		m_Domain.CustomByPlayerName(selfName, 262, cVars);
	}
	
	/**
	 * Deletes a building, undoes its effects and replies with message 263, using result 0 when the
	 * row is missing. Nothing is sent when the player has no table.
	 */
	private void OnBuildDel(VarList msg)
	{
		// 玩家名，建筑id
		int cnt = 0;
		String selfName = msg.StringValue(cnt++); //玩家名
		int buildid = msg.IntValue(cnt++);	//建筑id
		if(selfName.length() <= 0 || buildid <= 0 )
		{
			return;
		}
		//删除建筑
		String recName = selfName + m_TableSuffix;
		int recIndex = m_Domain.FindRecIndex(m_FieldIndex, recName);

		if(recIndex==-1)
		{
			return;
		}
		VarList cVars = new VarList();
		int row = m_Domain.FindRecordInt(m_FieldIndex, recIndex, 0, buildid);
		if(row==-1)
		{
			cVars.AddInt(0);		//结果
			cVars.AddInt(buildid);	//建筑id
			m_Domain.CustomByPlayerName(selfName, 263, cVars);
			return;
		}

		// Depot removal is announced with command 122 before the row is removed.
		if ( m_DepotID == buildid )
		{
			m_Domain.CommandByPlayerName(selfName, 122, null);
		}

		// Ids 1009 to 1013, inclusive.
		if(m_EGG_ROOM_FRIST <= buildid && buildid <= m_EGG_ROOM_END){
			//删除孵化的记录
			m_IncubateBlock.RemoveSelfRecordRow(selfName, buildid);
		}
		// A building still under its timer also holds a worker and possibly a helping slave, and
		// both are released.
		if(1 == m_Domain.QueryRecordInt(m_FieldIndex, recIndex, row, 4))
		{
			//减少一个维修人数
			m_HomeServer.IncWorkState(selfName,-1);
			FreeBuildSlave(recIndex, row);
		}
		int level = m_Domain.QueryRecordInt(m_FieldIndex, recIndex, row, 1);
		// Takes away the cumulative boom for the current level, for example 20 at level 3 with
		// values 5, 12, 20. A level-0 row gives 0.
		int decBoom = GetLevelBoom(0, buildid, level);
		if(decBoom>0)
		{
			m_HomeServer.AddHomeBoom(selfName, -decBoom, true);
		}
		
		// RemoveEggRoom runs after the row is gone, and it is called for every deleted id.
		m_Domain.RemoveRecordRows(m_FieldIndex, recIndex, row);
		//删除蛋房间
		m_IncubateBlock.RemoveEggRoom(selfName, buildid);
		
		cVars.AddInt(1);		//结果
		cVars.AddInt(buildid);	//建筑id
		m_Domain.CustomByPlayerName(selfName, 263, cVars);
	}

	
	/**
	 * Validates a decoration placement against AdornPos and the player's decoration table (name
	 * plus "AdornRec"), then forwards the message as command 273. Failures are silent. A player
	 * without that table has it created here, and the prerequisite check is skipped.
	 */
	private void OnAdornNewCheck(VarList msg)
	{
		// 玩家名，界面id，界面X坐标，界面Y坐标
		int cnt = 0;
		String selfName = msg.StringValue(cnt++); //玩家名
		int adornid = msg.IntValue(cnt++);	//界面id
		int width = msg.IntValue(cnt++);	//位置X
		int height = msg.IntValue(cnt++);	//位置Y
		if(selfName.length() <= 0 || adornid <= 0 || width<0 || width>=60*3 || height<0 || height>=20*3)
		{
			return;
		}
		
		String recName = selfName + "AdornRec";
		int recIndex = m_Domain.FindRecIndex(m_FieldIndex, recName);
	
		int row;
		Vector<Integer> array = new Vector<Integer>(1);
		// A new placement passes an old position of 0,0 and isMove false, so the per-id copy cap
		// applies.
		if(!CanAdornPlace(recIndex, adornid, 0, 0, width, height, false, array))
		{
			return;
		}
		
		//When recindex don't exist.
		if(recIndex==-1)
		{
			//创建空表
			int[] clos = new int[3];
			clos[0] = 1;
			clos[1] = 1;
			clos[2] = 1;
			// Three int columns: decoration id, X and Y.
			m_Domain.CreateRecord(m_FieldIndex, recName, 9999, true, false, clos);
		}else
		{
			AdornInfo adorn = m_AdornInfo.get(adornid);
			if(null==adorn)
			{
				return;
			}
			// Prerequisites are looked up in the building table, so a player without one fails as
			// soon as the list is non-empty.
			ArrayList<HomeBuild> preBuilds = adorn.unlockc.preBuilds;
			if(null!=preBuilds)
			{
				// 依赖建筑在建筑表中查找
				int buildRecIndex = GetTableIndex(selfName);
				for(HomeBuild preBuild : preBuilds)
				{
					int needId = preBuild.buildid; //依赖建筑id
					int needLev = preBuild.buildlev; //依赖建筑等级
					if(buildRecIndex==-1)
					{
						return;
					}
					row = m_Domain.FindRecordInt(m_FieldIndex, buildRecIndex, 0, needId);
					if(row==-1)
					{
						return;
					}
					int level = m_Domain.QueryRecordInt(m_FieldIndex, buildRecIndex, row, 1);
					if(level<needLev)
					{
						return;
					}
				}
			}
		}
		// The original message is forwarded unchanged.
		m_Domain.CommandByPlayerName(selfName,273,msg);        
		
	}
	
	/**
	 * Places a decoration. It re-runs the placement test, creates the table if needed, appends id,
	 * X and Y, grants the decoration's boom, and replies with message 264.
	 */
	private void OnAdornNew(VarList msg)
	{
		// 玩家名，界面id，界面X坐标，界面Y坐标
		int cnt = 0;
		String selfName = msg.StringValue(cnt++); //玩家名
		int adornid = msg.IntValue(cnt++);	//界面id
		int width = msg.IntValue(cnt++);	//位置X
		int height = msg.IntValue(cnt++);	//位置Y
		if(selfName.length() <= 0 || adornid <= 0 || width<0 || width>=60*3 || height<0 || height>=20*3)
		{
			return;
		}
		
		String recName = selfName + "AdornRec";
		int recIndex = m_Domain.FindRecIndex(m_FieldIndex, recName);
	
		Vector<Integer> array = new Vector<Integer>(1);
		if(!CanAdornPlace(recIndex, adornid, 0, 0, width, height, false, array))
		{
			return;
		}
		
		//When recindex don't exist.
		if(recIndex==-1)
		{
			//创建空表
			int[] clos = new int[3];
			clos[0] = 1;
			clos[1] = 1;
			clos[2] = 1;
			m_Domain.CreateRecord(m_FieldIndex, recName, 9999, true, false, clos);
			
			// Looked up again because the index taken before creation was -1.
			recIndex = m_Domain.FindRecIndex(m_FieldIndex, recName);
		}
		
		VarList dVars = new VarList();
		dVars.AddInt(adornid);
		dVars.AddInt(width);
		dVars.AddInt(height);
		m_Domain.AddRecordRows( m_FieldIndex, recIndex, -1, dVars ); 
		
		// Decorations have no levels; type 1 returns the flat Boom value from AdornInfo.ini.
		int addBoom = GetIncreaseBoom(1, adornid, 1);
		if(addBoom>0)
		{
			m_HomeServer.AddHomeBoom(selfName, addBoom, true);
		}
		
		VarList cVars = new VarList();
		cVars.AddInt(1);
		cVars.AddInt(adornid);
		cVars.AddInt(width);
		cVars.AddInt(height);
		m_Domain.CustomByPlayerName(selfName, 264, cVars);
	}
	
	/**
	 * Moves one decoration, identified by id and old position, and replies with message 265.
	 * Failures report the old position with result 0.
	 */
	private void OnAdornMove(VarList msg)
	{
		// 玩家名，界面id，界面旧X坐标，界面旧Y坐标，界面新X坐标，界面新Y坐标
		int cnt = 0;
		String selfName = msg.StringValue(cnt++); //玩家名
		int adornid = msg.IntValue(cnt++);	//界面id
		int oldX = msg.IntValue(cnt++);	//旧的位置X
		int oldY = msg.IntValue(cnt++);	//旧的位置Y
		int newX = msg.IntValue(cnt++);	//新的位置X
		int newY = msg.IntValue(cnt++);	//新的位置Y
		if(selfName.length() <= 0 || adornid <= 0 || oldX<0 || oldY<0 || newX<0 || newX>=60*3 || newY<0 || newY>=20*3)
		{
			return;
		}
		//修改界面位置
		String recName = selfName + "AdornRec";
		int recIndex = m_Domain.FindRecIndex(m_FieldIndex, recName);
		if(recIndex==-1)
		{
			return;
		}

		VarList cVars = new VarList();
		int row = m_Domain.FindRecordInt(m_FieldIndex, recIndex, 0, adornid);
		if(row==-1)
		{
			cVars.AddInt(0);		//结果
			cVars.AddInt(adornid);	//界面id
			cVars.AddInt(oldX);	//旧的位置X
			cVars.AddInt(oldY);	//旧的位置Y
			m_Domain.CustomByPlayerName(selfName, 265, cVars);
			return;
		}

		Vector<Integer> array = new Vector<Integer>(1);
		// With isMove true, each row matching the id and old position is added to array and left
		// out of the overlap test.
		if(!CanAdornPlace(recIndex, adornid, oldX, oldY, newX, newY, true, array))
		{
			cVars.AddInt(0);		//结果
			cVars.AddInt(adornid);	//界面id
			cVars.AddInt(oldX);	//旧的位置X
			cVars.AddInt(oldY);	//旧的位置Y
			m_Domain.CustomByPlayerName(selfName, 265, cVars);
			return;
		}
		int arrayCnt = array.size();
		// Exactly one row may match. When none or several sit at the old spot, the move is dropped
		// without a reply.
		if(arrayCnt!=1)
		{
			return;
		}
		int index = array.get(0);
		if(index>=0 && index<m_Domain.GetRecordRows(m_FieldIndex, recIndex))
		{
			m_Domain.SetRecordInt(m_FieldIndex, recIndex, index, 1, newX);
			m_Domain.SetRecordInt(m_FieldIndex, recIndex, index, 2, newY);
			cVars.AddInt(1);		//结果
			cVars.AddInt(adornid);	//界面id
			cVars.AddInt(oldX);	//旧的位置X
			cVars.AddInt(oldY);	//旧的位置Y
			cVars.AddInt(newX);	//新的位置X
			cVars.AddInt(newY);	//新的位置Y
			m_Domain.CustomByPlayerName(selfName, 265, cVars);
		}
	}
	
	/**
	 * Deletes the first decoration row matching id, X and Y, since several copies of one id may
	 * exist, and replies with message 266.
	 */
	private void OnAdornDel(VarList msg)
	{
		// 玩家名，界面id，界面X坐标，界面Y坐标
		int cnt = 0;
		String selfName = msg.StringValue(cnt++); //玩家名
		int adornid = msg.IntValue(cnt++);	//界面id
		int x = msg.IntValue(cnt++);	//位置X
		int y = msg.IntValue(cnt++);	//位置Y
		if(selfName.length() <= 0 || adornid <= 0 || x<0 || y<0)
		{
			return;
		}
		//删除界面
		String recName = selfName + "AdornRec";
		int recIndex = m_Domain.FindRecIndex(m_FieldIndex, recName);
		if(recIndex==-1)
		{
			return;
		}
		int row = -1;
		int rows = m_Domain.GetRecordRows(m_FieldIndex, recIndex);
		// Linear scan, because column 0 alone does not identify a copy.
		for (int i=0; i<rows; i++)
		{
			if (m_Domain.QueryRecordInt(m_FieldIndex, recIndex, i, 0) == adornid
				&& m_Domain.QueryRecordInt(m_FieldIndex, recIndex, i, 1) == x
				&& m_Domain.QueryRecordInt(m_FieldIndex, recIndex, i, 2) == y )
			{
				row = i;
				break;
			}
		}
		VarList cVars = new VarList();
		if(row==-1)
		{
			cVars.AddInt(0);		//结果
			cVars.AddInt(adornid);	//界面id
			cVars.AddInt(x);	//位置X
			cVars.AddInt(y);	//位置Y
			m_Domain.CustomByPlayerName(selfName, 266, cVars);
			return;
		}
		
		int level = m_Domain.QueryRecordInt(m_FieldIndex, recIndex, row, 1);
		int decBoom = GetLevelBoom(1, adornid, level);
		if(decBoom>0)
		{
			m_HomeServer.AddHomeBoom(selfName, -decBoom, true);
		}
		
		m_Domain.RemoveRecordRows(m_FieldIndex, recIndex, row);
		
		cVars.AddInt(1);		//结果
		cVars.AddInt(adornid);	//界面id
		cVars.AddInt(x);	//位置X
		cVars.AddInt(y);	//位置Y
		m_Domain.CustomByPlayerName(selfName, 266, cVars);
	}
	
	/**
	 * Reports the state of one building in tName's home to the viewer selfName and to tName with
	 * message 279. Any finished timer on that building is completed first.
	 */
	private void OnBuildCanUp(VarList msg)
	{
		// 玩家名，被拜访者，建筑id，建筑等级
		int cnt = 0;
		String selfName = msg.StringValue(cnt++); //玩家名
		String tName = msg.StringValue(cnt++); //被拜访者名
		int buildid = msg.IntValue(cnt++);	//建筑id
		int buildlev = msg.IntValue(cnt++);	//建筑等级
		if(selfName.length() <= 0 || tName.length() <= 0 || buildid <= 0 || buildlev<0)
		{
			return;
		}
		
		int recIndex = GetTableIndex(tName);
		if(recIndex ==-1)
		{
			return;
		}
		int row = m_Domain.FindRecordInt(m_FieldIndex, recIndex, 0, buildid);
		if(row==-1)
		{
			return;
		}
		
		//获取建筑是否正在升级，等待
		RefreshHomeBuild(tName, buildid);
		
		int level = m_Domain.QueryRecordInt(m_FieldIndex, recIndex, row, 1);
		int state = m_Domain.QueryRecordInt(m_FieldIndex, recIndex, row, 4);
		int reftime = m_Domain.QueryRecordInt(m_FieldIndex, recIndex, row, 5);
		int lasttime = m_Domain.QueryRecordInt(m_FieldIndex, recIndex, row, 6);
		// When the client's level matches the stored one, the reply carries now and the remaining
		// seconds; otherwise it carries the raw start time and duration.
		if(level==buildlev)
		{
			int now = m_Domain.GetGameWorldNow();
			VarList cVars = new VarList();
			cVars.AddString(tName);
			cVars.AddInt(buildid);
			cVars.AddInt(level);
			cVars.AddInt(state);
			cVars.AddInt(now);
			// For example, start 1000, duration 600 and now 1300 give 300 seconds left.
			cVars.AddInt(reftime + lasttime -now);
			//通知被拜访者的当前状态
			if(!tName.equals(selfName))
			{
				// Copy
				VarList cVarsCp = new VarList();
				// The viewer receives a separate list copied with Unite over indexes 0 to Size-1,
				// and tName receives the original.
				cVarsCp.Unite(cVars, 0, cVars.Size()-1);
				m_Domain.CustomByPlayerName(selfName, 279, cVarsCp);
			}
			//发送给自己的被拜访者列表
			m_Domain.CustomByPlayerName(tName, 279, cVars);
			return;
		}
		
		VarList cVars = new VarList();
		cVars.AddString(tName);
		cVars.AddInt(buildid);
		cVars.AddInt(level);
		cVars.AddInt(state);
		cVars.AddInt(reftime);
		cVars.AddInt(lasttime);
		//通知被拜访者的当前状态
		if(!tName.equals(selfName))
		{
			VarList cVarsCp = new VarList();
			cVarsCp.Unite(cVars, 0, cVars.Size()-1);
			m_Domain.CustomByPlayerName(selfName, 279, cVarsCp);
		}
		m_Domain.CustomByPlayerName(tName, 279, cVars);
		return;
	}
	
	/**
	 * Raises the effort building to the level the new effort value earns, and never lowers it. It
	 * does nothing when the player has no such building or its level is 0.
	 */
	private void OnEffortChange(VarList msg){
		// 玩家名，新努力值
		int cnt = 0;
		String selfName = msg.StringValue(cnt++); //玩家名
		int selfeffort = msg.IntValue(cnt++);	//努力值
		if(selfName.length()<=0 || selfeffort<=0)
			return;
		
		//获取玩家当前的功力等级
		int buildlev = GetBuildLevel(selfName, m_EffortId);
		if(buildlev<=0)
		{
			return;
		}
		
		int effortlevel = 1;
		if(m_BuildInfo.containsKey(m_EffortId)){	//判断玩家等级是否与当前功力等级相匹配
			ArrayList<UpCondi> effortinfo = m_BuildInfo.get(m_EffortId).condi;
			if(effortinfo != null){
				int maxlevel = effortinfo.size();
				// Takes the highest level whose threshold the effort reaches and stops at the
				// first miss. For example, thresholds 0, 100, 300 with effort 150 give level 2.
				// The default is 1, even below the first threshold.
				for(int l=1;l<=maxlevel;++l){
					if(selfeffort>=effortinfo.get(l-1).value){
						effortlevel = l;
					}else{
						break;
					}
				}
			}
		}
		
		// Nothing changes unless the earned level is above the stored one.
		if(buildlev>=effortlevel)
		{
			return;
		}
		
		int recIndex = GetTableIndex(selfName);
		if(recIndex==-1)
		{
			return;
		}
		int row = m_Domain.FindRecordInt(m_FieldIndex, recIndex, 0, m_EffortId);
		if(row==-1)
		{
			return;
		}
		
		// The level is written directly, with no timer, and the client is told through message
		// 279.
		m_Domain.SetRecordInt(m_FieldIndex, recIndex, row, 1, effortlevel);
		int state = m_Domain.QueryRecordInt(m_FieldIndex, recIndex, row, 4);
		int reftime = m_Domain.QueryRecordInt(m_FieldIndex, recIndex, row, 5);
		int lasttime = m_Domain.QueryRecordInt(m_FieldIndex, recIndex, row, 6);
		VarList cVars = new VarList();
		cVars.AddString(selfName);
		cVars.AddInt(m_EffortId);
		cVars.AddInt(effortlevel);
		cVars.AddInt(state);
		cVars.AddInt(reftime);
		cVars.AddInt(lasttime);
		m_Domain.CustomByPlayerName(selfName, 279, cVars);
		
		// Adds the boom step that GetIncreaseBoom gives for effortlevel.
		int addBoom = GetIncreaseBoom(0, m_EffortId, effortlevel);
		m_HomeServer.AddHomeBoom(selfName, addBoom, true);
		return;
	}

	/**
	 * Prices a speed-up and sends command 289 with currency type, cost, building id and kind. An
	 * unknown kind sends a cost of 0. Finishing at once returns without a reply when no timer is
	 * running or it has already run out.
	 */
	private void OnBuildTimeCost(VarList msg)
	{
		String selfName = msg.StringValue(0);
		int decType = msg.IntValue(1);
		int capitalType = msg.IntValue(2);
		int buildId = msg.IntValue(3);

		int cost = 0;
		switch(decType)
		{
		case m_BUILD_DEC_TYPE_1HOUR:
			cost = m_BuildDecCostPerHour;
			break;
		case m_BUILD_DEC_TYPE_5HOUR:
			// For example, 10 per hour at rate 0.8 gives ceil(40.0) = 40.
			cost = (int)Math.ceil(m_BuildDecCostPerHour*5*m_BuildDec5HourRate);
			break;
		case m_BUILD_DEC_TYPE_ALL:
			{
				int buildRecIdx = GetTableIndex(selfName);
				if(-1 == buildRecIdx)
					return;

				int row = m_Domain.FindRecordInt(m_FieldIndex, buildRecIdx, 0, buildId);
				if(-1==row)
					return;

				int nowTime = m_Domain.GetGameWorldNow();
				if(m_Domain.QueryRecordInt(m_FieldIndex, buildRecIdx, row, 4) != 1)
					return;

				int refTime = m_Domain.QueryRecordInt(m_FieldIndex, buildRecIdx, row, 5);
				int lastTime = m_Domain.QueryRecordInt(m_FieldIndex, buildRecIdx, row, 6);
				if(refTime+lastTime <= nowTime)
					return;

				// Remaining seconds; a 7200-second timer started 1800 seconds ago leaves 5400.
				int costTime = lastTime - (nowTime - refTime);		// 剩余时间
				int hours = (int)Math.ceil(costTime/3600.0f);		// 小时
				// Hours are rounded up, so 5400 seconds counts as 2 hours. Then 10 per hour at
				// rate 0.8 costs ceil(16.0) = 16.
				cost = (int)Math.ceil(m_BuildDecCostPerHour*hours*m_BuildDecAllRate);
			}
			break;
		default:
			break;
		}

		VarList var = new VarList();
		var.AddInt(capitalType);
		var.AddInt(cost);
		var.AddInt(buildId);
		var.AddInt(decType);
		// Charging happens on the player's side; this block only computes the price.
		m_Domain.CommandByPlayerName(selfName, 289, var);
	}

	/**
	 * Applies a paid speed-up and replies with message 290: id, state, start time and new
	 * duration.
	 */
	private void OnBuildTimeDec(VarList msg)
	{
		String selfName = msg.StringValue(0);
		int buildId = msg.IntValue(1);
		int decType = msg.IntValue(2);

		int buildRecIdx = GetTableIndex(selfName);
		if(-1 == buildRecIdx)
			return;

		int row = m_Domain.FindRecordInt(m_FieldIndex, buildRecIdx, 0, buildId);
		if(-1 == row)
			return;

		int newLastTime = 0;
		int state = 1;
		switch(decType)
		{
		case m_BUILD_DEC_TYPE_1HOUR:
			// The hour cuts shorten column 6 but never below 0. Completion still happens through
			// RefreshHomeBuild once start plus duration is reached.
			newLastTime = ConsumeDecBuildTime(buildRecIdx, row, m_SECONDS_PEER_HOUR);
			break;
		case m_BUILD_DEC_TYPE_5HOUR:
			newLastTime = ConsumeDecBuildTime(buildRecIdx, row, 5*m_SECONDS_PEER_HOUR);
			break;
		case m_BUILD_DEC_TYPE_ALL:
			{
				// Finishing at once needs a running timer. It then performs the same completion
				// steps as RefreshHomeBuild and also sends command 71.
				if(1 != m_Domain.QueryRecordInt(m_FieldIndex, buildRecIdx, row, 4))
					return;
				int curlev = m_Domain.QueryRecordInt(m_FieldIndex, buildRecIdx, row, 1);
				m_Domain.SetRecordInt(m_FieldIndex, buildRecIdx, row, 1, curlev+1);	// 升级加一级
				m_Domain.SetRecordInt(m_FieldIndex, buildRecIdx, row, 4, 0);	// 标记建筑完成
				m_Domain.SetRecordInt(m_FieldIndex, buildRecIdx, row, 5, 0);	// 清楚refTime
				m_Domain.SetRecordInt(m_FieldIndex, buildRecIdx, row, 6, 0);	// 清楚建造时间
				FreeBuildSlave(buildRecIdx, row);

				// FreeBuildSlave clears only the slave's own busy marker, so the row's helper
				// columns are emptied here.
				m_Domain.SetRecordString(m_FieldIndex, buildRecIdx, row, 8, "");	// m_strSlaveName
				m_Domain.SetRecordString(m_FieldIndex, buildRecIdx, row, 9, "");	// m_strSlaveOwner
				m_Domain.SetRecordInt(m_FieldIndex, buildRecIdx, row, 10, 0);	// m_nSlaveClothing
				//减少一个维修人数
				m_HomeServer.IncWorkState(selfName,-1);
				//升级，增加粮食产量
				UpgradeBuild(selfName, buildId, curlev+1);		// 加上一级的产量
				state = 0;	// 客户端需要这个标记,指示建筑完成
				VarList cmd = new VarList();
				cmd.AddInt(2132);
				m_Domain.CommandByPlayerName(selfName, 71, cmd);
				UpdateHomeTask(selfName, buildId, curlev + 1);
			}
			break;
		default:
			break;
		}

		// The incoming list is cleared and reused for the reply. After an instant finish, the
		// start time read here is 0 and newLastTime stays 0.
		msg.Clear();
		msg.AddInt(buildId);
		msg.AddInt(state);
		msg.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, buildRecIdx, row, 5));
		msg.AddInt(newLastTime);
		m_Domain.CustomByPlayerName(selfName , 290, msg);
	}

	/**
	 * Sends command 292 with the row count and the task id, followed by an id and level pair for
	 * each row.
	 */
	void OnGetBuildList(VarList msg)
	{
		String roleName = msg.StringValue(0);
		int taskId = msg.IntValue(1);

		int tabIndex = GetTableIndex(roleName);
		int rows = m_Domain.GetRecordRows(m_FieldIndex, tabIndex);

		VarList var = new VarList();
		var.AddInt(rows);
		var.AddInt(taskId);
		for(int i=0; i<rows; i++)
		{
			int buildId = m_Domain.QueryRecordInt(m_FieldIndex, tabIndex, i, 0);
			int level = m_Domain.QueryRecordInt(m_FieldIndex, tabIndex, i, 1);
			var.AddInt(buildId);
			var.AddInt(level);
		}

		m_Domain.CommandByPlayerName(roleName, 292, var);
	}

	/**
	 * Cuts a running timer by a number of minutes. Key holds the building id and value the
	 * minutes, both parsed with Integer.valueOf, which throws on non-numeric text.
	 */
	void OnGMDecBuildTime(VarList msg)
	{
		String roleName = msg.StringValue(0);
		String key = msg.StringValue(1);
		String value = msg.StringValue(2);

		int buildId = Integer.valueOf(key);
		int decMinutes = Integer.valueOf(value);
		int buildRecIdx = GetTableIndex(roleName);
		if(-1 == buildRecIdx)
			return;

		int row = FindRecordRowByPK(buildRecIdx, buildId);
		if(-1 == row)
				return;

		// 只有正在建造时才正常
		int state = m_Domain.QueryRecordInt(m_FieldIndex, buildRecIdx, row, 4);
		if(1 != state)
			return;
		
		// 再加速
		int newLastTime = ConsumeDecBuildTime(buildRecIdx, row, decMinutes*60);
		if(newLastTime <= 0)
			return;

		msg.Clear();
		msg.AddInt(buildId);
		msg.AddInt(state);
		msg.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, buildRecIdx, row, 5));
		msg.AddInt(newLastTime);
		m_Domain.CustomByPlayerName(roleName , 290, msg);
	}

	/**
	 * Lets a slave speed up a building under construction in homeHost's home. The message must
	 * hold exactly five values: host, building id, slave name, the slave's X position and slave
	 * owner.
	 */
	void OnSlaveSpeedBuild(VarList msg)
	{
		if(msg.Size() != 5)
			return;

		String homeHost = msg.StringValue(0);
		int buildId = msg.IntValue(1);
		String slaveName = msg.StringValue(2);
		int posX = msg.IntValue(3);
		String slaveOwner = msg.StringValue(4);
		
		int buildRecIndex = GetTableIndex(homeHost);
		if(-1 == buildRecIndex)
			return;

		int rowIndex = m_Domain.FindRecordInt(m_FieldIndex, buildRecIndex, 0, buildId);
		if(-1 == rowIndex)
			return;
		BuildInfo binfo = m_BuildInfo.get(buildId);
		if(null == binfo)
			return;
		int buildPosX = m_Domain.QueryRecordInt(m_FieldIndex, buildRecIndex, rowIndex, 2);
		int bWidth = binfo.width;
		// The slave must stand within the building's span widened by m_NPCWidth on both sides. For
		// example, a building at X 10 with width 4 and NPC width 2 accepts X from 8 to 16.
		if(posX<buildPosX-m_NPCWidth || posX>buildPosX+bWidth+m_NPCWidth)
		{
			return;
		}
		
		Integer slaveRowIdx = m_HomeServer.m_HomeRoleData.get(slaveName);
		if(slaveRowIdx == null)
			return;

		// 如果小厮在其他地方,不允许加速,就算是自己的也不行
		String workTo = m_HomeServer.QueryRecordStr(slaveRowIdx, 28);
		// Column 28 of a home record names the home a slave currently helps, and a non-empty value
		// blocks a new job.
		if(null != workTo && workTo.length()>0)
			return;

		// 小厮不是自己的,不能加速
		if(!m_HomeServer.IsSlave(slaveOwner, slaveName))
			return;

		//获取建筑是否正在升级，等待
		RefreshHomeBuild(homeHost, buildId);
		
		if(1 != m_Domain.QueryRecordInt(m_FieldIndex, buildRecIndex, rowIndex, 4))
			return;		// 未在建造
		String oldSlave = m_Domain.QueryRecordString(m_FieldIndex, buildRecIndex, rowIndex, 8);
		// Only one helper per building.
		if(!"".equals(oldSlave))
			return;		// 已经有人在加速了

		// 停止其他建筑
		int roomeId = StopSpeedBuild(slaveName, homeHost, slaveOwner, false);
		if(-1 != roomeId)
			m_HomeServer.SetRecordStr(slaveRowIdx, 28, "");

		// 小厮扣粮
		if(!m_HomeServer.DecHomeProperty(slaveOwner, 12, m_SlaveHelpBuildCost, false))
		{
			// The owner is told about missing grain, and nothing else changes.
			m_Domain.ShowMsgBoxByPlayerName(slaveOwner, MsgBoxDefine.MSGBOX_NORMAL, 1, "Home_Grain_Leak", null, null);
			return ;
		}

		// Columns 8 to 10 record the helper; clothing comes from column 3 of the slave's home
		// record.
		m_Domain.SetRecordString(m_FieldIndex, buildRecIndex, rowIndex, 8, slaveName);
		m_Domain.SetRecordString(m_FieldIndex, buildRecIndex, rowIndex, 9, slaveOwner);
		int slaveClothing = m_HomeServer.QueryRecordInt(slaveRowIdx, 3);
		m_Domain.SetRecordInt(m_FieldIndex, buildRecIndex, rowIndex, 10, slaveClothing);

		int last = m_Domain.QueryRecordInt(m_FieldIndex, buildRecIndex, rowIndex, 6);
		int oldRef = m_Domain.QueryRecordInt(m_FieldIndex, buildRecIndex, rowIndex, 5);
		int now = m_Domain.GetGameWorldNow();
		// Remaining time is computed from the stored start and duration.
		int leftTime = last-(now - oldRef);
		if(leftTime <= 0)
			return;

		// The timer restarts at now with 80 percent of the remaining time, so 1000 seconds left
		// becomes 800.
		int newLast = (int)Math.ceil(leftTime*(1-m_SPEED_BUILD_ADDITION));
		m_Domain.SetRecordInt(m_FieldIndex, buildRecIndex, rowIndex, 6, newLast);
		m_Domain.SetRecordInt(m_FieldIndex, buildRecIndex, rowIndex, 5, now);

		VarList cVars = new VarList();
		cVars.AddInt(buildId);
		// The reply carries the start time from before the restart.
		cVars.AddInt(oldRef);
		cVars.AddInt(newLast);
		cVars.AddString(slaveName);
		if(!homeHost.equals(slaveOwner))
		{
			VarList varCp = new VarList();
			varCp.Unite(cVars, 0, cVars.Size()-1);
			m_Domain.CustomByPlayerName(slaveOwner, 284, varCp);
		}

		m_Domain.CustomByPlayerName(homeHost, 284, cVars);
		// Marks the slave as busy in this home; FreeBuildSlave clears the marker again.
		m_HomeServer.SetRecordStr(slaveRowIdx, 28, homeHost);

		// 设置小厮记录
		if(!homeHost.equals(slaveOwner))
		{
			// Help given to someone else's home is recorded on the visitor board, along with the
			// owner's clothing.
			int clothing = m_HomeServer.GetRoleClothing(slaveOwner);
			m_VisitorBoardBlock.TraceSlaveBuild(homeHost, slaveOwner, buildId, clothing);
		}

		VarList cmd = new VarList();
		cmd.AddInt(2129);
		m_Domain.CommandByPlayerName(slaveOwner, 71, cmd);
	}
	
	/**
	 * Ends a slave's speed-up on the first row of homeHost's table that names it. It restores a
	 * normal-speed remaining time, restarts the timer at now and clears the helper columns,
	 * notifying both players only when isNotify is set. Returns the building id, or -1 when there
	 * is no table, no such row, or no time left; in that last case the row is left untouched.
	 */
	public int StopSpeedBuild(String slaveName, String homeHost, String slaveOwner, boolean isNotify)
	{
		int buildRecIndex = GetTableIndex(homeHost);
		if(-1 == buildRecIndex)
			return -1;

		int rows = m_Domain.GetRecordRows(m_FieldIndex, buildRecIndex);
		int now = m_Domain.GetGameWorldNow();
		for(int i=0; i<rows; i++)
		{
			String slave = m_Domain.QueryRecordString(m_FieldIndex, buildRecIndex, i, 8);
			if(null!=slave && slave.equals(slaveName))
			{
				int buildId = m_Domain.QueryRecordInt(m_FieldIndex, buildRecIndex, i, 0);
				int refTime = m_Domain.QueryRecordInt(m_FieldIndex, buildRecIndex, i, 5);
				int lastTime = m_Domain.QueryRecordInt(m_FieldIndex, buildRecIndex, i, 6);

				// Dividing by 0.8 undoes the earlier cut, so 800 becomes 1000 again.
				lastTime = (int)Math.ceil(lastTime/(1-m_SPEED_BUILD_ADDITION));
				// Elapsed time counts 1.2 times. For example, 100 seconds since the restart leaves
				// ceil(1000 - 120) = 880.
				int leftTime = (int)Math.ceil(lastTime - (now-refTime)*(1+m_SPEED_BUILD_ADDITION));
				if(leftTime <= 0)
					return -1;

				m_Domain.SetRecordInt(m_FieldIndex, buildRecIndex, i, 6, leftTime);
				m_Domain.SetRecordInt(m_FieldIndex, buildRecIndex, i, 5, now);
				m_Domain.SetRecordString(m_FieldIndex, buildRecIndex, i, 8, "");
				m_Domain.SetRecordString(m_FieldIndex, buildRecIndex, i, 9, "");
				m_Domain.SetRecordInt(m_FieldIndex, buildRecIndex, i, 10, 0);

				if(isNotify)
				{
					VarList var = new VarList();
					var.AddInt(buildId);
					var.AddInt(now);
					var.AddInt(leftTime);
					if(!slaveOwner.equals(homeHost))
					{
						VarList varCp = new VarList();
						varCp.Unite(var, 0, var.Size()-1);
						m_Domain.CustomByPlayerName(slaveOwner, 287, varCp);
					}
					m_Domain.CustomByPlayerName(homeHost, 287, var);
				}

				return buildId;
			}
		}
		return -1;
	}
	
	/**
	 * True only for known ids whose type is -1.
	 */
	private boolean IsWideBuild(int buildid){
		if(!m_BuildInfo.containsKey(buildid))
		{
			return false;
		}
		return m_BuildInfo.get(buildid).type == -1;
	}
	
	/**
	 * Decides whether building buildid may sit with its top-left cell at (srcLeft, srcTop). It
	 * rejects unknown ids, a second copy when not moving, spots outside the 180 by 60 grid or on
	 * blocked cells, a mismatched bottom row, and overlap with any other known building. When the
	 * player has no table, it accepts without any of these spatial checks.
	 */
	private boolean CanBuildPlace(int buildRecIndex, int buildid, int srcLeft, int srcTop, boolean isMove)
	{
		if(!m_BuildInfo.containsKey(buildid))
		{
			return false;
		}
		if(buildRecIndex==-1)
		{
			return true;
		}
		int row = m_Domain.FindRecordInt(m_FieldIndex, buildRecIndex, 0, buildid);
		// Outside a move, an existing row means the player already owns this id. A wide building
		// that is being moved is accepted with no position check at all.
		if(!isMove &&row!=-1)
		{
			return false;
		}else if(IsWideBuild(buildid) && row!=-1)
		{
			return true;
		}
		BuildInfo binfo = m_BuildInfo.get(buildid);
		if(srcLeft<0 || srcTop<0 || srcLeft+binfo.width>60*3 || srcTop+binfo.height>20*3)
		{
			return false;
		}
		//坐标不可用
		for(int w=0;w<binfo.width;w++){
			// Every cell under the footprint must be above 0 in m_BuildPos, read by row Y and then
			// column X.
			for(int h=0;h<binfo.height;h++){
				if(m_BuildPos.get(srcTop+h).get(srcLeft+w)<=0){
					return false;
				}
			}
		}
		//底边不匹配
		if(binfo.bottom>0 && srcTop+binfo.height != binfo.bottom){
			// When bottom is set, top plus height must equal it, so height 3 with bottom 20 only
			// fits at top 17.
			return false;
		}
		int srcRight = srcLeft+binfo.width;
		int srcBottom = srcTop+binfo.height;
		int id, destLeft, destTop, tLeft, tTop, tRight, tBottom;
		int rows = m_Domain.GetRecordRows(m_FieldIndex, buildRecIndex);
		if(rows>0)
		{
			for(int i=0; i<rows; i++)
			{
				id = m_Domain.QueryRecordInt(m_FieldIndex, buildRecIndex, i, 0);
				if(id<=0){
					continue;
				}
				destLeft = m_Domain.QueryRecordInt(m_FieldIndex, buildRecIndex, i, 2);
				destTop = m_Domain.QueryRecordInt(m_FieldIndex, buildRecIndex, i, 3);
				// 移动时跳过自身
				if(!m_BuildInfo.containsKey(id) || (isMove && buildid==id))
				{
					// Rows with unknown ids are ignored, and so is the building's own row during a
					// move.
					continue;
				}
				BuildInfo tinfo = m_BuildInfo.get(id);
				int destRight = destLeft+tinfo.width;
				int destBottom = destTop+tinfo.height;
				//区域重合判断
				tLeft = Math.max(srcLeft, destLeft);
				tTop = Math.max(srcTop, destTop);
				tRight = Math.min(srcRight, destRight);
				tBottom = Math.min(srcBottom, destBottom);
				// Two rectangles overlap only when their intersection has positive width and
				// height. For example, two width-2 buildings at X 0 and X 2 give tRight 2 = tLeft
				// 2, so touching edges are allowed.
				if(tRight>tLeft && tBottom>tTop){
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Decoration version of the placement test, using m_AdornPos and other decorations on the same
	 * layer. During a move, rows at the old position are reported in array instead of being
	 * tested.
	 */
	private boolean CanAdornPlace(int adornRecIndex, int adornid, int oldX, int oldY, int srcLeft, int srcTop, boolean isMove, Vector<Integer> array)
	{
		if(!m_AdornInfo.containsKey(adornid))
		{
			return false;
		}
		AdornInfo ainfo = m_AdornInfo.get(adornid);
		// Only the upper bounds are tested here; every caller rejects negative new coordinates
		// first.
		if(srcLeft+ainfo.width>60*3 || srcTop+ainfo.height>20*3)
		{
			return false;
		}
		//坐标不可用
		for(int w=0;w<ainfo.width;w++){
			for(int h=0;h<ainfo.height;h++){
				if(m_AdornPos.get(srcTop+h).get(srcLeft+w)<=0){
					return false;
				}
			}
		}
		//底边不匹配
		if(ainfo.bottom>0 && srcTop+ainfo.height != ainfo.bottom){
			return false;
		}
		// Unlike CanBuildPlace, the grid and bottom tests run even when the player has no table.
		if(adornRecIndex==-1)
		{
			return true;
		}
		int id, destLeft, destTop, layer, tLeft, tTop, tRight, tBottom;
		int rows = m_Domain.GetRecordRows(m_FieldIndex, adornRecIndex);

		if(rows>0)
		{
			// For example, canmulti 2 with two rows of this id already rejects a third placement,
			// while moving one of them is still allowed.
			if(ainfo.canmulti>0){
				int curCount = 0;
				for(int i=0; i<rows; i++)
				{
					if(m_Domain.QueryRecordInt(m_FieldIndex, adornRecIndex, i, 0)==adornid){
						curCount++;
					}
				}
				if(curCount>=ainfo.canmulti && !isMove){
					return false;
				}
			}
			// The decoration being placed must have a positive layer.
			int adornLayer = GetAdornLayer(adornid);
			if (adornLayer <= 0)
				return false;

			int srcRight = srcLeft+ainfo.width;
			int srcBottom = srcTop+ainfo.height;
			for(int i=0; i<rows; i++)
			{
				id = m_Domain.QueryRecordInt(m_FieldIndex, adornRecIndex, i, 0);
				if(id > 0)
				{
					layer = GetAdornLayer(id);
					// Decorations on different layers may overlap freely.
					if(adornLayer != layer)
						continue;

					destLeft = m_Domain.QueryRecordInt(m_FieldIndex, adornRecIndex, i, 1);
					destTop = m_Domain.QueryRecordInt(m_FieldIndex, adornRecIndex, i, 2);
					if(m_AdornInfo.containsKey(id))
					{
						if(isMove)		// 移动时的处理
						{
							// A row matches the decoration being moved only when id, X and Y all
							// agree with the old position.
							if(adornid==id && oldX==destLeft && oldY==destTop)
							{
								// 获取需要改变左上角坐标的装饰行
								array.add(i);
								continue;
							}
						}
						AdornInfo tinfo = m_AdornInfo.get(id);
						int destRight = destLeft+tinfo.width;
						int destBottom = destTop+tinfo.height;
						//区域重合判断
						tLeft = Math.max(srcLeft, destLeft);
						tTop = Math.max(srcTop, destTop);
						tRight = Math.min(srcRight, destRight);
						tBottom = Math.min(srcBottom, destBottom);
						// Same strict-overlap rule as in CanBuildPlace, so touching edges are
						// allowed.
						if(tRight>tLeft && tBottom>tTop)
						{
							return false;
						}
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Seconds needed to reach toLevel, taken from the 1-based level's entry in condi. Returns 0
	 * for unknown ids or levels outside the list.
	 */
	public int GetBuildTime(int buildid, int toLevel){
		// Converts the 1-based level to a list index.
		--toLevel;
		if(!m_BuildInfo.containsKey(buildid))
		{
			return 0;
		}
		if(toLevel>=0 && toLevel<m_BuildInfo.get(buildid).condi.size()){
			int min = m_BuildInfo.get(buildid).condi.get(toLevel).time;
			return min * 60;
		}
		return 0;
	}
	
	/**
	 * Returns 0 for unknown ids, which CanAdornPlace treats as a failure for the decoration being
	 * placed.
	 */
	private int GetAdornLayer(int adornid){
		if(!m_AdornInfo.containsKey(adornid))
		{
			return 0;
		}
		return m_AdornInfo.get(adornid).layer;
	}
	
	/**
	 * Boom gained on reaching a level. For buildings (type 0) it is that level's cumulative
	 * rewardBoom minus the level below, or the full value at level 1. For decorations (type 1) it
	 * is the flat boom. Any other type gives 0.
	 */
	private int GetIncreaseBoom(int type, int id, int level){
		if(type==0)//建筑
		{
			BuildInfo build = m_BuildInfo.get(id);
			if(null==build)
			{
				return 0;
			}
			ArrayList<UpCondi> list = build.condi;
			if(null==list || list.size()==0)
			{
				return 0;
			}
			int levIndex = level - 1;
			if(levIndex>=0 && levIndex<list.size()){
				UpCondi cond = list.get(levIndex);
				if(null==cond)
				{
					return 0;
				}
				if(0==levIndex)
				{
					return cond.rewardBoom;
				}
				// For example, values 5, 12, 20 give 7 at level 2.
				return cond.rewardBoom - list.get(levIndex-1).rewardBoom;
			}
			return 0;
		}else if(type==1)//界面
		{
			if(m_AdornInfo.containsKey(id)){
				return m_AdornInfo.get(id).boom;
			}
		}
		return 0;
	}
	
	/**
	 * Cumulative boom a building holds at a 1-based level (type 0), or a decoration's flat boom
	 * (type 1). Removal code subtracts this value.
	 */
	public int GetLevelBoom(int type, int buildId, int level){
		if(type==0)//建筑
		{
			BuildInfo build = m_BuildInfo.get(buildId);
			if(null==build)
			{
				return 0;
			}
			
			ArrayList<UpCondi> list = build.condi;
			if(null==list || list.size()==0)
			{
				return 0;
			}
			if(level>=1 && level<=list.size()){
				UpCondi cond = list.get(level-1);
				if(null==cond)
				{
					return 0;
				}
				return cond.rewardBoom;
			}
			return 0;
		}else if(type==1)//界面
		{
			if(m_AdornInfo.containsKey(buildId)){
				return m_AdornInfo.get(buildId).boom;
			}
		}
		return 0;
	}
	
	/**
	 * Completes every timer that has run out for roleName, or only buildid's timer when buildid is
	 * above 0. Each completion raises the level, clears the timer and helper columns, frees a
	 * worker, then runs UpgradeBuild and sends the task update.
	 */
	public void RefreshHomeBuild(String roleName, int buildid){
		int recIndex = GetTableIndex(roleName);
		if(recIndex==-1)
		{
			return;
		}
		int rows = m_Domain.GetRecordRows(m_FieldIndex, recIndex);
		if(rows<=0){
			return;
		}
		int nowTime = m_Domain.GetGameWorldNow();
		for(int i=0;i<rows;++i){
			int id = m_Domain.QueryRecordInt(m_FieldIndex, recIndex, i, 0);
			// Only rows whose column 4 is 1 have a timer to check.
			if((buildid<=0 || buildid==id) && m_Domain.QueryRecordInt(m_FieldIndex, recIndex, i, 4)==1 ){
				int refTime = m_Domain.QueryRecordInt(m_FieldIndex, recIndex, i, 5);
				int lastTime = m_Domain.QueryRecordInt(m_FieldIndex, recIndex, i, 6);
				// A timer is done once start plus duration is at or before now; start 1000 and
				// duration 600 finish at 1600.
				if(refTime+lastTime<=nowTime){	//到时完成升级
					int curlev = m_Domain.QueryRecordInt(m_FieldIndex, recIndex, i, 1);
					int currBuildID = m_Domain.QueryRecordInt(m_FieldIndex, recIndex, i, 0);
					m_Domain.SetRecordInt(m_FieldIndex, recIndex, i, 1, curlev+1);	// 升级加一级
					m_Domain.SetRecordInt(m_FieldIndex, recIndex, i, 4, 0);	// 标记建筑完成
					m_Domain.SetRecordInt(m_FieldIndex, recIndex, i, 5, 0);	// 清楚refTime
					m_Domain.SetRecordInt(m_FieldIndex, recIndex, i, 6, 0);	// 清楚建造时间
					// Frees the slave's busy marker before the helper columns are emptied, while
					// the name is still readable.
					FreeBuildSlave(recIndex, i);
					m_Domain.SetRecordString(m_FieldIndex, recIndex, i, 8, "");	// m_strSlaveName
					m_Domain.SetRecordString(m_FieldIndex, recIndex, i, 9, "");	// m_strSlaveOwner
					m_Domain.SetRecordInt(m_FieldIndex, recIndex, i, 10, 0);	// m_nSlaveClothing
					//减少一个维修人数
					m_HomeServer.IncWorkState(roleName,-1);
					//升级，增加粮食产量
					UpgradeBuild(roleName, id, curlev+1);
					UpdateHomeTask(roleName, currBuildID, curlev+1);
				}
			}
		}
	}

	/**
	 * Shortens column 6 by decSeconds, clamped at 0, and returns the new value. For example, 5000
	 * minus 3600 gives 1400, while 1000 minus 3600 gives 0.
	 */
	private final int ConsumeDecBuildTime(int buildRecIdx, int row, int decSeconds)
	{
		int oldLastTime = m_Domain.QueryRecordInt(m_FieldIndex, buildRecIdx, row, 6);
		int newLastTime = oldLastTime - decSeconds;
		newLastTime = (newLastTime<0)?0:newLastTime;
		m_Domain.SetRecordInt(m_FieldIndex, buildRecIdx, row, 6, newLastTime);
		return newLastTime;
	}

	/**
	 * Clears column 28 on the helping slave's home record so the slave can take other work. The
	 * building row's own helper columns are left for the caller to clear.
	 */
	private final void FreeBuildSlave(int recordIdx, int rowIdx)
	{
		String slave = m_Domain.QueryRecordString(m_FieldIndex, recordIdx, rowIdx, 8);
		if(null!=slave && slave.length()>0)	// 停止小厮加速
		{
			Integer roleindex = m_HomeServer.m_HomeRoleData.get(slave);
			if(roleindex != null)
				m_HomeServer.SetRecordStr(roleindex, 28, "");
		}
	}
	
	/**
	 * Returns the level in column 1, or 0 when the table or row is missing, so 0 cannot tell a
	 * level-0 building from a missing one.
	 */
	public int GetBuildLevel(String roleName, int buildid){
		int buildRecIndex = GetTableIndex(roleName);
		if(buildRecIndex == -1)
			return 0;
		
		int buildRow = m_Domain.FindRecordInt(m_FieldIndex, buildRecIndex, 0, buildid);
		if(buildRow == -1)
			return 0;
		
		return m_Domain.QueryRecordInt(m_FieldIndex, buildRecIndex, buildRow, 1);
	}
	
	/**
	 * Effort threshold for a 1-based level of the effort building; 0 when the level is out of
	 * range or the building is not configured.
	 */
	public int GetReqEffortByLev(int level){
		if(m_BuildInfo.containsKey(m_EffortId)){	//获取当前等级的功力值
			ArrayList<UpCondi> effortinfo = m_BuildInfo.get(m_EffortId).condi;
			if(null!=effortinfo && level>=1 && level<=effortinfo.size()){
				return effortinfo.get(level-1).value;
			}
			return 0;
		}
		return 0;
	}
	
	/**
	 * Appends the starting buildings to msg. It first adds eight header values: 7, the count, then
	 * six zeros. It then adds 11 values per building in CreateBuildRec's column order, holding id,
	 * configured level and position, with zeros and empty strings elsewhere.
	 */
	public void CreateVirtualBuild(VarList msg)
	{
		int count = m_InitBuilds.size();
		msg.AddInt(7);
		msg.AddInt(count);
		msg.AddInt(0);
		msg.AddInt(0);
		msg.AddInt(0);
		msg.AddInt(0);
		msg.AddInt(0);
		msg.AddInt(0);

		// The effort building keeps its configured level here, unlike in InitHomeBuild.
		for (int i=0; i<count; i++)
		{
			int id = m_InitBuilds.get(i).buildid;
			int level = m_InitBuilds.get(i).level;
			msg.AddInt(id);
			msg.AddInt(level);
			msg.AddInt(m_InitBuilds.get(i).x);
			msg.AddInt(m_InitBuilds.get(i).y);
			msg.AddInt(0);
			msg.AddInt(0);
			msg.AddInt(0);
			msg.AddInt(0);
			msg.AddString("");
			msg.AddString("");
			msg.AddInt(0);
		}
	}
	
	/**
	 * Fills a new player's building table with the starting buildings, once only. Each row is
	 * complete with no timer, and the effort building takes the level earned by selfEffort. The
	 * summed boom is added in a single call without notifying.
	 */
	public void InitHomeBuild(String roleName, int selfEffort)
	{
		int recIndex = GetTableIndex(roleName);
		if(recIndex==-1)
		{
			//创建空表
			recIndex = CreateBuildRec(roleName);
		}
		// A table that already has rows is left untouched, which makes repeated calls harmless.
		if(m_Domain.GetRecordRows(m_FieldIndex, recIndex)>0){
			//已经初始化，不需要再初始化
			return;
		}
		// Same threshold scan as OnEffortChange: the highest level reached, defaulting to 1.
		int effortlevel = 1;
		if(m_BuildInfo.containsKey(m_EffortId)){
			ArrayList<UpCondi> effortinfo = m_BuildInfo.get(m_EffortId).condi;
			if(effortinfo != null){
				int maxlevel = effortinfo.size();
				for(int l=1;l<=maxlevel;++l){
					if(selfEffort>=effortinfo.get(l-1).value){
						effortlevel = l;
					}else{
						break;
					}
				}
			}
		}
		
		int boomValue = 0;
		int count = m_InitBuilds.size();
		for(int i=0;i<count;++i)
		{
			int id = m_InitBuilds.get(i).buildid;
			int level = m_InitBuilds.get(i).level;
			// The configured level of the effort building is replaced by the earned level.
			if(id == m_EffortId){
				level = effortlevel;			
			}
			VarList iVars = new VarList();
			iVars.AddInt(id);
			iVars.AddInt(level);
			iVars.AddInt(m_InitBuilds.get(i).x);
			iVars.AddInt(m_InitBuilds.get(i).y);
			iVars.AddInt(0);
			iVars.AddInt(0);
			iVars.AddInt(0);
			iVars.AddInt(0);
			iVars.AddString("");
			iVars.AddString(""); //Slave Name
			iVars.AddInt(0);
			m_Domain.AddRecordRows( m_FieldIndex, recIndex, -1, iVars );
			if ( m_DepotID == id )
			{
				VarList var = new VarList();
				var.AddInt(level);
				m_Domain.CommandByPlayerName(roleName, 121, var);
			}
			BuildInfo build = m_BuildInfo.get(id);
			if(null==build)
			{
				continue;
			}
			// Cumulative rewardBoom for the starting level; for example, starting values 5 and 12
			// add 17 in total.
			UpCondi upcond = build.condi.get(level-1);
			if(null==upcond){
				continue;
			}
			boomValue += upcond.rewardBoom;
		}
		// The false flag is passed so no notification goes out during setup.
		m_HomeServer.AddHomeBoom(roleName, boomValue, false);
	}
	
	public int GetAdornRecIndex(String roleName)
	{
		String recName = roleName + "AdornRec";
		return m_Domain.FindRecIndex(m_FieldIndex, recName);
	}

	// ---------------------------------------------------------
	// 仓库是否建立
	public final boolean IsDepotBuilt(String roleName)
	{		
		// A depot row exists from placement onward at level 0, so the depot counts as built only
		// after its first timer completes.
		Integer roleIndex = GetTableIndex(roleName);
		int rowIndex = m_Domain.FindRecordInt(m_FieldIndex,roleIndex,0,m_DepotID);
		if(-1==rowIndex) return false;
		
		int lev = QuerySelfRecordIntByRow(roleIndex, rowIndex, 1);
		return (lev>=1);
	}

	/**
	 * Sends command 295 with the building id and new level after each completed build.
	 */
	private final void UpdateHomeTask(String player, int buildID, int level)
	{
		VarList cmd = new VarList();
		cmd.AddInt(buildID);
		cmd.AddInt(level);
		m_Domain.CommandByPlayerName(player, 295, cmd);
	}

	//提取变量值
	private void LoadResource()
	{
		String path;
		Ini posIni, infoIni;

		int i, k;
		// Loads configuration in a fixed order: BuildPos, BuildInfo, InitBuild, AdornPos,
		// AdornInfo, FarmGrain, WindMillGrain, then HomeAllCfg. Any failure is traced and returns,
		// so all later files stay unread and their tables and settings keep their initial values.
		String workPath = m_Domain.GetWorkPath();
		path = workPath + "/Resource/home/BuildPos.ini";
		posIni = new Ini(path);
		if (!posIni.LoadIniFile())
		{
			m_Domain.Trace("BuildPos.ini load err!");
			return;
		}
		
		// An empty file counts as a load failure.
		int secCnt = posIni.GetSectionCount();
		if(secCnt<=0)
		{
			m_Domain.Trace("BuildPos.ini load err!");
			return;
		}
		
		for(i=0;i<secCnt;i++)
		{
			// Sections named "0", "1" and so on are read in order; a missing one is traced and
			// skipped.
			int secIndex = posIni.FindSection(Integer.toString(i));
			if(secIndex==-1)
			{
				m_Domain.Trace("BuildPos.ini err! section index:" + secIndex + "not find!!!!!!!!!!!!!!!!!!!!!!");
				continue;
			}
			ArrayList<Integer> pos = new ArrayList<Integer>();
			// Keys "0" to "179" give the 180 cells of one row, defaulting to 0, which blocks the
			// cell.
			for(k=0;k<180;k++){
				int canBuild = Integer.valueOf(posIni.GetKeyValue(secIndex, Integer.toString(k), "0"));
				pos.add(canBuild);
			}
			m_BuildPos.add(pos);
		}
		
		
		// Section names in BuildInfo.ini are building ids.
		path = workPath + "/Resource/home/BuildInfo.ini";
		infoIni = new Ini(path);
		if (!infoIni.LoadIniFile())
		{
			m_Domain.Trace("BuildInfo.ini load err!");
			return;
		}

		secCnt = infoIni.GetSectionCount();
		if(secCnt<=0)
		{
			m_Domain.Trace("BuildInfo.ini load err!");
			return;
		}

		// Condition type codes. Codes 8, 6, 7 and 9 also tag the time, cost and reward parts of
		// each LevN value.
		final int COND_FRIEND_COUNT = 0;
		final int COND_SELF_LEVEL = 1;
		final int COND_PREP_BUILD = 2;
		final int COND_RESERVE = 3;
		final int COND_PREP_BOOM = 4;
		final int COND_EFFORT = 5;
		final int COND_GOLD = 6;
		final int COND_STONE = 7;
		final int COND_TIME = 8;
		final int COND_BOOM = 9;

		for(i=0;i<secCnt;i++)
		{
			// A non-numeric section name makes Integer.valueOf throw; ids of 0 or below are
			// skipped.
			int buildId = Integer.valueOf(infoIni.GetSectionName(i));
			if(buildId<=0)
				continue;
			
			//公共属性信息
			int width = Integer.valueOf(infoIni.GetKeyValue(i, "Width", "1"));
			int height = Integer.valueOf(infoIni.GetKeyValue(i, "Height", "1"));
			int Type = Integer.valueOf(infoIni.GetKeyValue(i, "Type", "0"));
			int maxlev = Integer.valueOf(infoIni.GetKeyValue(i, "MaxLevel", "1"));
			
			ArrayList<UpCondi> condis = new ArrayList<UpCondi>();
			
			//不同等级的特殊属性信息
			for(int lev=0;lev<maxlev;++lev){
				// A LevN value has four parts separated by ';': time, conditions, cost and reward.
				// For example, "8:30;5:100,4:50;6:200;9:12" means 30 minutes, effort 100, required
				// boom 50, 200 gold and cumulative boom 12. A missing key adds no entry.
				String info = infoIni.GetKeyValue(i, "Lev"+Integer.toString(lev), "");
				if(info.length()>0){
					String[] arr = info.split(";");
					// A malformed value stops the whole load at this point.
					if(arr.length != 4){
						m_Domain.Trace("BuildInfo.ini: arr[] length must 4!");
						return;
					}
					
					String timeStr = arr[0];
					String condStr = arr[1];
					String costStr = arr[2];
					String rewardStr = arr[3];

					String[] timeArr = timeStr.split(":");
					String[] condArr = condStr.split(",");
					String[] costArr = costStr.split(":");
					String[] rewardBoomArr = rewardStr.split(":");
					
					// The time part must carry tag 8, matching COND_TIME.
					if(8 != Integer.valueOf(timeArr[0])){
						m_Domain.Trace("BuildInfo.ini: invalid not time type!");
						return;
					}
					
					// 货币类型: 7 石头, 6 金币
					int capitalType = Integer.valueOf(costArr[0]);
					// Cost must be tagged 7 for stone or 6 for gold, matching COND_STONE and
					// COND_GOLD.
					if(7 != capitalType && 6 != capitalType){
						m_Domain.Trace("BuildInfo.ini: invalid not Capital type!");
						return;
					}
					
					// The reward part must carry tag 9, matching COND_BOOM.
					if(9 != Integer.valueOf(rewardBoomArr[0])){
						m_Domain.Trace("BuildInfo.ini: invalid not rewardArr type!");
						return;
					}
					
					int len = condArr.length;
					UpCondi condi = new UpCondi();
					// Each condition is written "type:param", and only types 4 and 5 store a
					// value.
					for(int j=0;j<len;++j){
						//condi_type:param1:param2
						String[] condStrArr = condArr[j].split(":");
						int condType = Integer.valueOf(condStrArr[0]);
						if(COND_FRIEND_COUNT == condType){		//好友数量
							//ignor
						}
						else if(COND_SELF_LEVEL == condType){	//角色等级
							//ignor
						}
						else if(COND_PREP_BUILD == condType){	//前置建筑，改为整体属性
							//ignore
						}
						else if(COND_RESERVE == condType){		//预留升级条件
							//先预留
						}
						else if(COND_PREP_BOOM == condType){	//前置人气值
							condi.reqBoom = Integer.valueOf(condStrArr[1]);
						}
						else if(COND_EFFORT == condType){		//努力值
							condi.value = Integer.valueOf(condStrArr[1]);
						}
					}
					
					condi.time = Integer.valueOf(timeArr[1]);
					condi.rewardBoom = Integer.valueOf(rewardBoomArr[1]);
					// Only the field matching the currency tag gets the amount; the other stays 0.
					if(7 == capitalType){
						condi.stone = Integer.valueOf(costArr[1]);
					}
					if(6 == capitalType){
						condi.gold = Integer.valueOf(costArr[1]);
					}
					
					// Entries are appended in level order, giving the level-1 indexing the getters
					// rely on.
					condis.add(condi);
				}
			}
			
			UnlockCondi unlockCondi = new UnlockCondi();
			// Unlock is written "type:value". Type 2 takes id_level pairs separated by ';', for
			// example "2:1001_2;1003_1".
			String unlockStr = infoIni.GetKeyValue(i, "Unlock", "");
			String[] tUnlock = unlockStr.split(":");
			// Without a ':' nothing is set, and preBuilds stays null.
			if(tUnlock.length>1){
				int type = Integer.valueOf(tUnlock[0]);
				String value = tUnlock[1];
			//unlock_type:value
				switch(type){
					case 0:
					{
						unlockCondi.friendcnt = Integer.valueOf(value);
						break;
					}
					case 1:
					{
						unlockCondi.level = Integer.valueOf(value);
						break;
					}
					case 2:
					{
						// Only type 2 creates the list, so other types leave preBuilds null.
						ArrayList<HomeBuild> preBuilds = new ArrayList<HomeBuild>();
						String[] sPreBuilds = value.split(";");
						for(String aPreBuild : sPreBuilds)
						{
							if(aPreBuild.length()>0)
							{
								String[] pb = aPreBuild.split("_");
								HomeBuild hbuild = new HomeBuild();
								hbuild.buildid = Integer.valueOf(pb[0]);
								hbuild.buildlev = Integer.valueOf(pb[1]);
								preBuilds.add(hbuild);
							}
						}
						unlockCondi.preBuilds = preBuilds;
						break;
					}
				}
			}
			
			// The bottom field is not set from the file, so it keeps its default of 0.
			BuildInfo binfo = new BuildInfo();
			binfo.width = width;
			binfo.height = height;
			binfo.type = Type;
			binfo.maxlev = maxlev;
			binfo.condi = condis;
			binfo.unlockc = unlockCondi;

			m_BuildInfo.put(buildId, binfo);
		}
		
		
		
		// Starting buildings: each section name is an id, with keys posX, posY and Level. Entries
		// with a non-positive id or level, or a negative position, are skipped.
		path = workPath + "/Resource/home/InitBuild.ini";
		infoIni = new Ini(path);
		if (!infoIni.LoadIniFile())
		{
			m_Domain.Trace("InitBuild.ini load err!");
			return;
		}

		secCnt = infoIni.GetSectionCount();
		if(secCnt<=0)
		{
			m_Domain.Trace("InitBuild.ini load err!");
			return;
		}

		for(i=0;i<secCnt;i++)
		{
			int buildid = Integer.valueOf(infoIni.GetSectionName(i));
			int x = Integer.valueOf(infoIni.GetKeyValue(i, "posX", "0"));
			int y = Integer.valueOf(infoIni.GetKeyValue(i, "posY", "0"));
			int level = Integer.valueOf(infoIni.GetKeyValue(i, "Level", "1"));

			// Level must be at least 1 because InitHomeBuild reads condi at level-1.
			if(buildid <= 0 || x<0 || y<0 || level<=0)
			{
				continue;
			}
			InitBuild ib = new InitBuild();
			ib.buildid = buildid;
			ib.x = x;
			ib.y = y;
			ib.level = level;

			m_InitBuilds.add(ib);
		}
		
		
		// Decoration grid, read the same way as BuildPos.ini.
		path = workPath + "/Resource/home/AdornPos.ini";
		posIni = new Ini(path);
		if (!posIni.LoadIniFile())
		{
			m_Domain.Trace("AdornPos.ini load err!");
			return;
		}
		
		secCnt = posIni.GetSectionCount();
		if(secCnt<=0)
		{
			m_Domain.Trace("AdornPos.ini load err!");
			return;
		}
		
		for(i=0;i<secCnt;i++)
		{
			int secIndex = posIni.FindSection(Integer.toString(i));
			if(secIndex==-1)
			{
				m_Domain.Trace("AdornPos.ini err! section index:" + secIndex + "not find!!!!!!!!!!!!!!!!!!!!!!");
				continue;
			}
			ArrayList<Integer> pos = new ArrayList<Integer>();
			for(k=0;k<180;k++){
				int canBuild = Integer.valueOf(posIni.GetKeyValue(secIndex, Integer.toString(k), "0"));
				pos.add(canBuild);
			}
			m_AdornPos.add(pos);
		}
		
		path = workPath + "/Resource/home/AdornInfo.ini";
		infoIni = new Ini(path);
		if (!infoIni.LoadIniFile())
		{
			m_Domain.Trace("AdornInfo.ini load err!");
			return;
		}

		secCnt = infoIni.GetSectionCount();
		if(secCnt<=0)
		{
			m_Domain.Trace("AdornInfo.ini load err!");
			return;
		}

		// Decoration unlock codes; only 0 to 3 are handled below.
		final int UNLOCK_FRIEND_COUNT = 0;
		final int UNLOCK_SELF_LEVEL = 1;
		final int UNLOCK_PREP_BUILD = 2;
		final int UNLOCK_EFFORT = 3;
		final int UNLOCK_BOOM = 4;

		for(i=0;i<secCnt;i++)
		{
			int adornId = Integer.valueOf(infoIni.GetSectionName(i));
			if(adornId<=0)
				continue;

			//公共属性信息
			int width = Integer.valueOf(infoIni.GetKeyValue(i, "Width", "1"));
			int height = Integer.valueOf(infoIni.GetKeyValue(i, "Height", "1"));
			int Bottom = Integer.valueOf(infoIni.GetKeyValue(i, "Bottom", "0"));
			// Defaults when keys are absent: bottom 0 (no constraint), CanMulti 0 (no cap), Layer
			// 0 and Boom 0.
			int CanMulti = Integer.valueOf(infoIni.GetKeyValue(i, "CanMulti", "0"));
			int layer = Integer.valueOf(infoIni.GetKeyValue(i, "Layer", "0"));
			int Boom = Integer.valueOf(infoIni.GetKeyValue(i, "Boom", "0"));
			
			UnlockCondi unlockCondi = new UnlockCondi();
			String unlockStr = infoIni.GetKeyValue(i, "Unlock", "");
			String[] tUnlock = unlockStr.split(":");
			if(tUnlock.length>1){
				int type = Integer.valueOf(tUnlock[0]);
				String value = tUnlock[1];
				// Created for any unlock type, so a decoration with a valid Unlock key always gets
				// a non-null list, possibly empty.
				ArrayList<HomeBuild> preBuilds = new ArrayList<HomeBuild>();
				switch(type){
					case UNLOCK_FRIEND_COUNT:
					{
						unlockCondi.friendcnt = Integer.valueOf(value);
						break;
					}
					case UNLOCK_SELF_LEVEL:
					{
						unlockCondi.level = Integer.valueOf(value);
						break;
					}
					case UNLOCK_PREP_BUILD:
					{
						String[] sPreBuilds = value.split(";");
						for(String aPreBuild : sPreBuilds)
						{
							if(aPreBuild.length()>0)
							{
								String[] pb = aPreBuild.split("_");
								HomeBuild hbuild = new HomeBuild();
								hbuild.buildid = Integer.valueOf(pb[0]);
								hbuild.buildlev = Integer.valueOf(pb[1]);
								preBuilds.add(hbuild);
							}
						}
						break;
					}
					case UNLOCK_EFFORT:
					{
						unlockCondi.effortID = Integer.valueOf(value);
						break;
					}
				}
				// Assigned after the switch whatever the type was.
				unlockCondi.preBuilds = preBuilds;
			}
			
			AdornInfo binfo = new AdornInfo();
			binfo.width = width;
			binfo.height = height;
			binfo.bottom = Bottom;
			binfo.canmulti = CanMulti;
			binfo.layer = layer;
			binfo.boom = Boom;
			binfo.unlockc = unlockCondi;

			m_AdornInfo.put(adornId, binfo);
		}

		// Grain per heartbeat for each farm level, with sections expected to be named "1" onward.
		// A missing one is traced and skipped.
		path = workPath + "/Resource/home/FarmGrain.ini";
		infoIni = new Ini(path);
		if (!infoIni.LoadIniFile())
		{
			m_Domain.Trace("FarmGrain.ini load err!");
			return;
		}

		secCnt = infoIni.GetSectionCount();
		if(secCnt<=0)
		{
			m_Domain.Trace("FarmGrain.ini load err!");
			return;
		}

		for(i=0;i<secCnt;i++)
		{
			// The lookup by name only tests that the section exists; the values come from the
			// section at position i.
			int secIndex = infoIni.FindSection(Integer.toString(i+1));
			if(secIndex==-1)
			{
				m_Domain.Trace("FarmGrain.ini err! section index:" + secIndex + "not find!!!!!!!!!!!!!!!!!!!!!!");
				continue;
			}

			Integer level = Integer.valueOf(infoIni.GetSectionName(i));
			Integer addwide = Integer.valueOf(infoIni.GetKeyValue(i, "Grain", "1"));

			m_FarmGrainMap.put(level, addwide);
		}

		// Windmill grain table, read the same way as FarmGrain.ini.
		path = workPath + "/Resource/home/WindMillGrain.ini";
		infoIni = new Ini(path);
		if (!infoIni.LoadIniFile())
		{
			m_Domain.Trace("WindMillGrain.ini load err!");
			return;
		}

		secCnt = infoIni.GetSectionCount();
		if(secCnt<=0)
		{
			m_Domain.Trace("WindMillGrain.ini load err!");
			return;
		}

		for(i=0;i<secCnt;i++)
		{
			int secIndex = infoIni.FindSection(Integer.toString(i+1));
			if(secIndex==-1)
			{
				m_Domain.Trace("WindMillGrain.ini err! section index:" + secIndex + "not find!!!!!!!!!!!!!!!!!!!!!!");
				continue;
			}

			Integer level = Integer.valueOf(infoIni.GetSectionName(i));
			Integer addwide = Integer.valueOf(infoIni.GetKeyValue(i, "Grain", "1"));

			m_WindMillGrainMap.put(level, addwide);
		}

		// General home settings in the HomeAllCfg section.
		path = workPath + "/Resource/home/HomeAllCfg.ini";
		Ini homeIni = new Ini(path);
		if(!homeIni.LoadIniFile())
		{
			m_Domain.Trace("Load HomeAllCfg.ini err!");
			return ;
		}

		// Special ids used by the grain timers, effort handling and depot commands; each defaults
		// to 0.
		m_FarmId = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg","FarmId","0"));
		m_WindMillId = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg","WindMill","0"));
		m_EffortId = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg","EffortId","0"));
		m_DepotID = Integer.valueOf( homeIni.GetKeyValue("HomeAllCfg", "DepotId", "0") );

		// Defaults apply when keys are absent: a slave costs 10 grain per charge, and both
		// speed-up rates are 0.
		m_SlaveHelpBuildCost = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg","SlaveHelpBuild_Cost","10"));
		m_BuildDecCostPerHour = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg","Building_Fresh_Cost","0"));
		m_BuildDec5HourRate = Float.valueOf(homeIni.GetKeyValue("HomeAllCfg","Building_Fresh_FiveHours_Off","0"));
		m_BuildDecAllRate = Float.valueOf(homeIni.GetKeyValue("HomeAllCfg","Building_Fresh_Complete_Off","0"));
		m_NPCWidth = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg","NPC_Width","0"));
		// Defaults to 600 when absent; AddDependBlock uses it for the heartbeat period.
		m_RefreshTime = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg","RefreshTime","600"));
	}

	
}
