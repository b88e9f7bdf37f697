/*
 * Runs a daily elimination tournament on a domain server. Players sign up by message, and their
 * stats and skill lists are stored in domain records. A five-minute heartbeat then drives the
 * day's phases by time of day: grouping, paired qualifying fights dispatched by a second
 * heartbeat, three knockout rounds in the top-128 pool, and four final rounds with betting. Each
 * pairing goes to the registered game server as one flat message, and the fight result comes back
 * through DomainMessage into FightReturn. FightReturn logs the fight for both players, adds to
 * their score and prize totals and moves the winner into the next round's list. All state sits in
 * static fields shared by the static heartbeat handlers and the instance that InitServer stores,
 * so InitServer must run before any message or heartbeat arrives.
 */
package com.d2.serv.pubdata.WorldCup;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Domain.IDomainServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The class's state is static because the two heartbeat handlers registered in InitServer are
 * static methods; they reach instance methods through m_This.
 */
public class WorldCupServer implements IDomainServer{
	 /**
	  * Set once in InitServer; every property, record and message operation in this class goes
	  * through it.
	  */
	 static IDomain  m_Domain;
	 /**
	  * Holds the sender of message type 0. It is the target of every SendMsgToGameServer call, so
	  * no fight or mail can be routed until that message has arrived.
	  */
	 static String m_WorldServerName;
	 /**
	  * Supplies the group count, the per-round scores and prizes, and the final-round time offsets
	  * that H_WorldCupTimer reads.
	  */
	 static WorldCupConfig m_WorldCupConfig;
	 /**
	  * Lets the static H_WorldCupTimer call the instance methods FightTimer128 and FightTimer16.
	  */
	 static WorldCupServer m_This;
	 
	 /**
	  * The field index and record indexes start at -1 and are resolved by name in InitServer.
	  * Later code uses them without checking again.
	  */
	 static int  	m_WorldCupField = -1;
	 static int    m_SignUpRecord=-1;
	 static int   	m_FightData16=-1;
	 static int		m_FightRoleWin16=-1;
	 static int		m_FightFile16Rec=-1;
	 static int		m_AllFightRec=-1;
	 
	 /**
	  * IsFightFlag receives the day-start value of the last grouping, and IsOverFightFlag receives
	  * the time the final round was dispatched. TestClear compares the two to decide whether a
	  * tournament was left unfinished.
	  */
	 static int    	m_WorldCupSerialIndex = -1;
	 static int   	m_IsFightFlagIndex=-1;
	 static int		m_IsOverFightFlagIndex=-1;
	 
	 /**
	  * Qualifying players keyed by name. SignUp adds entries, and a player reaching the finals in
	  * the 32 round is removed. The rest are dropped in the cleanup window 15–20 minutes after the
	  * knockout start.
	  */
	 static Map<String,RoleData>	m_RoleData = new HashMap<String,RoleData>();//玩家数据。
	 /**
	  * One queue of names per group for qualifying. H_FringeFightTimer drains a queue, and
	  * FightReturn appends each winner back to the queue given by the result's group value.
	  */
	 static List<ArrayList<String>>	m_RoleGroup = new ArrayList<ArrayList<String>>();//分组数据
	 /**
	  * Players in the knockout pool. FightTimer128 swaps in an empty list each round, and winners
	  * and byes are appended as results arrive, so between rounds it holds exactly the survivors.
	  */
	 static ArrayList<RoleData> m_Role128 = new ArrayList<RoleData>();
	 /**
	  * The finalists, kept in the same way as m_Role128 for rounds 4 to 7. Gaming only accepts
	  * bets on names found here.
	  */
	 static ArrayList<RoleData> m_Role16 = new ArrayList<RoleData>();
	 
	 /**
	  * Offsets in seconds added to the value LogicTool.GetTaday returns. H_WorldCupTimer fires
	  * grouping, qualifying start and the first knockout round in the 300-second window after
	  * each. TestClear checks from m_GroupTime up to m_FightEndTime.
	  */
	 static int					m_GroupTime = 14700;
	 static int					m_FightTime = 16200;
	 static int           		m_FightTime128=24000;
	 static int           		m_FightEndTime=27000;
	 
	    		
	 /**
	  * Column-type lists for per-player records: each entry is one column, with 1 used for int
	  * columns and 3 for string columns, matching the values written. AttackSkill and TriggerSkill
	  * hold one skill id per row. FightnameRec holds round, opponent, win flag, score, prize and
	  * file name. PrizeRec holds score total and prize total. BeGamingRec holds bettor name and
	  * stake. GamingRec holds round and stake.
	  */
	 int []  m_AttackSkill = new int[1];//攻击技能记录
	 int [] m_TriggerSkill = new int[1];//触发技能记录
	 int []	m_FirstBuffID = new int[1];//内置BUFF记录
	 int [] m_FightNameRec = new int[6];
	 int [] m_PrizeRec = new int[2];
	 int [] m_BeGamingRecClos = new int[2];
	 int [] m_GamingRecClos = new int[2];
	 /**
	  * The current round, 0 to 7 as in the WORLDCUP_FIGHTTYPE constants. FightReturn uses it to
	  * pick where to look up players, how to score, and which advancement branch to run.
	  */
	 static int	m_FightType=0;//0是海选，1是128强
	 /**
	  * Prize credited to both fighters of every result in the current round. Set from config at
	  * qualifying start and at each final round.
	  */
	 static int   m_Prize=0;
	 
	 public static final int	WORLDCUP_FIGHTTYPE_FRINGE =0;
	 public static final int	WORLDCUP_FIGHTTYPE_128 = 1;
	 public static final int	WORLDCUP_FIGHTTYPE_64 = 2;
	 public static final int	WORLDCUP_FIGHTTYPE_32=3;
	 public static final int	WORLDCUP_FIGHTTYPE_16=4;
	 public static final int	WORLDCUP_FIGHTTYPE_8=5;
	 public static final int	WORLDCUP_FIGHTTYPE_4=6;
	 public static final int	WORLDCUP_FIGHTTYPE_2=7;
	 
	//初始化
	@Override
	public void InitServer(IDomain domain) {
		// The domain and instance are stored first because every later step and both static
		// heartbeat handlers depend on them.
		m_Domain = domain;
		m_This = this;
		
		// LoadResource must complete before the timer reads group counts, scores and times from
		// the config.
		m_WorldCupConfig = new WorldCupConfig(domain);
		m_WorldCupConfig.LoadResource();
		
		m_AttackSkill[0]	= 1;//攻击技能记录
		m_TriggerSkill[0] = 1;//触发技能记录
		m_FirstBuffID[0] = 1;//内置BUFF记录
		m_FightNameRec[0] = 1;
		m_FightNameRec[1] = 3;
		m_FightNameRec[2] = 1;
		m_FightNameRec[3] = 1;
		m_FightNameRec[4] = 1;
		m_FightNameRec[5]=	3;
		
		m_PrizeRec[0] = 1;
		m_PrizeRec[1] = 1;
		
		m_BeGamingRecClos[0] = 3;
		m_BeGamingRecClos[1] = 1;
		
		m_GamingRecClos[0] = 1;
		m_GamingRecClos[1] = 1;
		
		//建“世界杯”相关逻辑字段
		if(domain.FindField("worldcup")==-1){
			domain.CreateField("worldcup");
		}
		m_WorldCupField = domain.FindField("worldcup");
		
		//世界杯序号
		if(domain.FindPropertyIndex(m_WorldCupField, "WorldCupSerial")==-1){
			domain.CreateProperty(m_WorldCupField, "WorldCupSerial", 1, true, true);
		}
		// The serial is incremented at every grouping, giving each tournament its own number.
		m_WorldCupSerialIndex = domain.FindPropertyIndex(m_WorldCupField, "WorldCupSerial");
		//海选是否已进行的标志
		if(domain.FindPropertyIndex(m_WorldCupField, "IsFightFlag")==-1){
			domain.CreateProperty(m_WorldCupField, "IsFightFlag", 1, true, false);
		}
		m_IsFightFlagIndex = domain.FindPropertyIndex(m_WorldCupField, "IsFightFlag");
		
		if(domain.FindPropertyIndex(m_WorldCupField, "IsOverFightFlagIndex")==-1){  
			domain.CreateProperty(m_WorldCupField, "IsOverFightFlagIndex", 1, true, false);
		}
		m_IsOverFightFlagIndex = domain.FindPropertyIndex(m_WorldCupField, "IsOverFightFlagIndex");
		
		//参赛报名记录
		if(domain.FindRecIndex(m_WorldCupField, "FightData")==-1){
			// The 59 columns match the row SignUp builds. Column 0 is the name, 29 and 30 the two
			// declaration strings, 38 and 39 the pet strings and 45 the weapon string (type 3);
			// all others are ints. FightData16 uses the same layout so a finalist's row can be
			// copied across unchanged.
			int [] competrecordclos = new int[59];
			competrecordclos[0]=3;
			competrecordclos[1]=1;
			competrecordclos[2]=1;
			competrecordclos[3]=1;
			competrecordclos[4]=1;
			competrecordclos[5]=1;
			competrecordclos[6]=1;
			competrecordclos[7]=1;
			competrecordclos[8]=1;
			competrecordclos[9]=1;
			competrecordclos[10]=1;
			competrecordclos[11]=1;
			competrecordclos[12]=1;
			competrecordclos[13]=1;
			competrecordclos[14]=1;
			competrecordclos[15]=1;
			competrecordclos[16]=1;
			competrecordclos[17]=1;
			competrecordclos[18]=1;
			competrecordclos[19]=1;
			competrecordclos[20]=1;
			competrecordclos[21]=1;
			competrecordclos[22]=1;
			competrecordclos[23]=1;
			competrecordclos[24]=1;
			competrecordclos[25]=1;
			competrecordclos[26]=1;
			competrecordclos[27]=1;
			competrecordclos[28]=1;
			competrecordclos[29]=3;
			competrecordclos[30]=3;
			competrecordclos[31]=1;
			competrecordclos[32]=1;
			competrecordclos[33]=1;
			competrecordclos[34]=1;
			competrecordclos[35]=1;
			competrecordclos[36]=1;
			competrecordclos[37]=1;
			competrecordclos[38]=3;
			competrecordclos[39]=3;
			competrecordclos[40]=1;
			competrecordclos[41]=1;
			competrecordclos[42]=1;
			competrecordclos[43]=1;
			competrecordclos[44]=1;
			competrecordclos[45]=3;
			competrecordclos[46]=1;
			competrecordclos[47]=1;
			competrecordclos[48]=1;
			competrecordclos[49]=1;
			competrecordclos[50]=1;
			competrecordclos[51]=1;
			competrecordclos[52]=1;
			competrecordclos[53]=1;
			competrecordclos[54]=1;
			competrecordclos[55]=1;
			competrecordclos[56]=1;
			competrecordclos[57]=1;
			competrecordclos[58]=1;
			domain.CreateRecord(m_WorldCupField, "FightData", 99999, true, false, competrecordclos);
			// FightData16 is created only in the same branch as FightData, so it depends on
			// FightData being missing.
			domain.CreateRecord(m_WorldCupField, "FightData16", 100, true, false, competrecordclos);
		}else{
			// Indexes are needed here for AddRecordClos; the creating branch leaves them at -1
			// until the lookups after these blocks.
			m_SignUpRecord = domain.FindRecIndex(m_WorldCupField, "FightData");
			m_FightData16=domain.FindRecIndex(m_WorldCupField, "FightData16");
			
			// Calls AddRecordClos on existing sign-up tables with positions 56–58 and type 1, the
			// three trailing int columns (parry, pierce, tough), so old tables hold all 59 values
			// SignUp writes.
			domain.AddRecordClos(m_WorldCupField, m_SignUpRecord, 56, 1, 57);
			domain.AddRecordClos(m_WorldCupField, m_SignUpRecord, 57, 1, 58);
			domain.AddRecordClos(m_WorldCupField, m_SignUpRecord, 58, 1, 59);
			
			domain.AddRecordClos(m_WorldCupField, m_FightData16, 56, 1, 57);
			domain.AddRecordClos(m_WorldCupField, m_FightData16, 57, 1, 58);
			domain.AddRecordClos(m_WorldCupField, m_FightData16, 58, 1, 59);
		}
		
		if(domain.FindRecIndex(m_WorldCupField, "FightRoleWin16")==-1){
			// FightRoleWin16 columns are the finalist's name, the stage reached (0 on entry, then
			// 1 to 4 as rounds are won) and a copy of sign-up column 32.
			int [] fighttolewin16clos = new int[3];
			fighttolewin16clos[0]= 3;
			fighttolewin16clos[1] = 1;
			fighttolewin16clos[2] = 1;
			
			domain.CreateRecord(m_WorldCupField, "FightRoleWin16", 100, true, true, fighttolewin16clos);
		}
		
		if(domain.FindRecIndex(m_WorldCupField, "FightFile16Rec")==-1){
			// FightFile16Rec logs each final-round fight as both names, the round and the replay
			// file name.
			int [] fightfile16clos = new int[4];
			fightfile16clos[0]= 3;
			fightfile16clos[1]= 3;
			fightfile16clos[2]= 1;
			fightfile16clos[3]= 3;
			
			domain.CreateRecord(m_WorldCupField, "FightFile16Rec", 100, true, true, fightfile16clos);
		}
		
		if(domain.FindRecIndex(m_WorldCupField, "AllFightRec")==-1){
			// AllFightRec lists every FightnameRec created, as index and name. Cleanup reads the
			// name column, so a table created with only the int column gets a string column added.
			int [] allfightrecclos = new int[2];
			allfightrecclos[0]=1;
			allfightrecclos[1]=3;
			
			domain.CreateRecord(m_WorldCupField, "AllFightRec", 99999, true, false, allfightrecclos);
		}else{
			m_AllFightRec = domain.FindRecIndex(m_WorldCupField, "AllFightRec");
			
			domain.AddRecordClos(m_WorldCupField, m_AllFightRec, 1, 3, 2);
		}
		
		// Resolved again after creation so all indexes are valid whichever branches ran.
		m_SignUpRecord = domain.FindRecIndex(m_WorldCupField, "FightData");
		m_FightData16=domain.FindRecIndex(m_WorldCupField, "FightData16");
		m_AllFightRec=domain.FindRecIndex(m_WorldCupField, "AllFightRec");
		m_FightRoleWin16 = domain.FindRecIndex(m_WorldCupField, "FightRoleWin16");
		m_FightFile16Rec = domain.FindRecIndex(m_WorldCupField, "FightFile16Rec");
		
		// Heart 0 runs H_WorldCupTimer every 300000 ms (5 minutes), matching the 300-second
		// windows it tests. Heart 1 is only declared here; H_WorldCupTimer starts it when
		// qualifying begins.
		m_Domain.DeclareHeart(0, this.getClass(), "H_WorldCupTimer");
		m_Domain.DeclareHeart(1, this.getClass(), "H_FringeFightTimer");
		m_Domain.AddHeartBeat(m_WorldCupField, 0, 1000*60*5);
		
		// Runs last because it needs every index above to wipe stale data or rebuild the in-memory
		// lists.
		TestClear();
		
	}

	//消息响应
	@Override
	public void DomainMessage(IDomain domain, int type, String from,
			VarList msg) {
		// Type 0 registers the game server. Type 4 passes the message's int through as GetPrize's
		// type, so 1 only notifies and any other value pays out.
		switch(type){
		case 0://注册本服务器名（本节点上只有一个服务器间逻辑服务器）
			m_WorldServerName = from;
			break;
		case 1://参赛报名。
			SignUp(msg);
			break;
		case 2://战斗结束通知
			FightReturn(msg);
			break;
		case 3:
			Gaming(msg);
			break;
		case 4:
			GetPrize(msg.StringValue(0),msg.IntValue(1));
			break;
		case 5:
			LookFight(msg);
			break;
		case 6:
			LookRoleInfo(msg);
			break;
		}
	}
	
	/**
	 * Decides whether stored data from an earlier tournament must be wiped, then rebuilds the
	 * in-memory lists from whatever records remain. dif is seconds since day start; for example,
	 * with now = today_z + 20000, dif is inside [14700, 27000), so any nonzero grouping flag means
	 * a tournament is in progress and its data is wiped.
	 */
	void TestClear(){
		int now = m_Domain.GetGameWorldNow();
		int today_z = LogicTool.GetTaday(now);
		int dif = now - today_z;
		
		if(dif>=m_GroupTime && dif<m_FightEndTime){//每天这个时间范围内需要检测
			if(m_Domain.QueryInt(m_WorldCupField, m_IsFightFlagIndex)!=0){
				Clear();
			}
		}else{
			// Outside the daily window, data is wiped if the final never ran after the last
			// grouping, or the grouping flag is older than one day before today. A flag equal to
			// yesterday's day start survives; one from two days earlier does not.
			if(m_Domain.QueryInt(m_WorldCupField, m_IsOverFightFlagIndex)<m_Domain.QueryInt(m_WorldCupField, m_IsFightFlagIndex)){
				//上次世界杯还没打完，应执行清空操作
				Clear();
			}else if(m_Domain.QueryInt(m_WorldCupField, m_IsFightFlagIndex)!=0 
					&& m_Domain.QueryInt(m_WorldCupField, m_IsFightFlagIndex)<(today_z-24*60*60)){
				//超过一天没有时间进行世界杯分组，应执行清空操作。
				Clear();
			}
		}
		
		// After Clear both tables are empty, so these loops restore players only when data was
		// kept. Qualifying players go into m_RoleData with their original skill record names.
		int rows = m_Domain.GetRecordRows(m_WorldCupField, m_SignUpRecord);
		for(int i=0;i<rows;i++){
			RoleData rd = new RoleData();
			rd.m_FightDataIndex=i;
			rd.m_Name = m_Domain.QueryRecordString(m_WorldCupField, m_SignUpRecord, i, 0);
			rd.m_AttackSkillRecIndex =  m_Domain.FindRecIndex(m_WorldCupField, rd.m_Name+"AttackSkill");
			rd.m_TriggerSkillRecIndex = m_Domain.FindRecIndex(m_WorldCupField, rd.m_Name+"TriggerSkill");
			m_RoleData.put(rd.m_Name, rd);
		}
		
		// Finalists are restored into both knockout lists with their "16" skill records and bet
		// record. Their seeding order m_Index and fight-log index are not read back here.
		rows = m_Domain.GetRecordRows(m_WorldCupField, m_FightData16);
		for(int i=0;i<rows;i++){
			RoleData rd = new RoleData();
			rd.m_FightDataIndex=i;
			rd.m_Name = m_Domain.QueryRecordString(m_WorldCupField, m_FightData16, i, 0);
			rd.m_AttackSkillRecIndex =  m_Domain.FindRecIndex(m_WorldCupField, rd.m_Name+"AttackSkill16");
			rd.m_TriggerSkillRecIndex = m_Domain.FindRecIndex(m_WorldCupField, rd.m_Name+"TriggerSkill16");
			rd.m_BeGamingRec = m_Domain.FindRecIndex(m_WorldCupField, rd.m_Name+"BeGamingRec");
			m_Role128.add(rd);
			m_Role16.add(rd);
		}
		
	}
	
	/**
	 * Removes every per-player record reachable from the two sign-up tables and AllFightRec, then
	 * empties those tables and FightRoleWin16. PrizeRec and GamingRec records, FightFile16Rec and
	 * the in-memory lists are left as they are.
	 */
	void Clear(){
		int rows = m_Domain.GetRecordRows(m_WorldCupField, m_SignUpRecord);
		
		for(int i=0;i<rows;i++){
			String name =  m_Domain.QueryRecordString(m_WorldCupField, m_SignUpRecord, i, 0);
			int attackSkillRecIndex =  m_Domain.FindRecIndex(m_WorldCupField, name + "AttackSkill");
			int triggerSkillRecIndex = m_Domain.FindRecIndex(m_WorldCupField, name + "TriggerSkill");
			int fightFileRecIndex = m_Domain.FindRecIndex(m_WorldCupField, name + "FightnameRec");
			
			// A qualifier's skill records use the plain names, while a finalist's use the "16"
			// suffix added by CopyRoleDataSkill, hence the two loops.
			m_Domain.RemoveRecord(m_WorldCupField, attackSkillRecIndex);
			m_Domain.RemoveRecord(m_WorldCupField, triggerSkillRecIndex);
			m_Domain.RemoveRecord(m_WorldCupField, fightFileRecIndex);
		}
		m_Domain.ClearRecord(m_WorldCupField, m_SignUpRecord);
		
		rows = m_Domain.GetRecordRows(m_WorldCupField, m_FightData16);
		for(int i=0;i<rows;i++){
			String name =  m_Domain.QueryRecordString(m_WorldCupField, m_FightData16, i, 0);
			int attackSkillRecIndex =  m_Domain.FindRecIndex(m_WorldCupField, name + "AttackSkill16");
			int triggerSkillRecIndex = m_Domain.FindRecIndex(m_WorldCupField, name + "TriggerSkill16");
			int fightFileRecIndex = m_Domain.FindRecIndex(m_WorldCupField, name + "FightnameRec");
			int beGamingRec = m_Domain.FindRecIndex(m_WorldCupField, name + "BeGamingRec");
			
			m_Domain.RemoveRecord(m_WorldCupField, attackSkillRecIndex);
			m_Domain.RemoveRecord(m_WorldCupField, triggerSkillRecIndex);
			m_Domain.RemoveRecord(m_WorldCupField, fightFileRecIndex);
			m_Domain.RemoveRecord(m_WorldCupField, beGamingRec);
		}
		m_Domain.ClearRecord(m_WorldCupField, m_FightData16);
		
		m_Domain.ClearRecord(m_WorldCupField, m_FightRoleWin16);
		
		rows = m_Domain.GetRecordRows(m_WorldCupField, m_AllFightRec);
		for(int i=0;i<rows;i++){
			// Column 1 holds the record name; it is looked up again rather than trusting the
			// stored index column.
			String recname = m_Domain.QueryRecordString(m_WorldCupField, m_AllFightRec, i, 1);
			int index = m_Domain.FindRecIndex(m_WorldCupField, recname);
			m_Domain.RemoveRecord(m_WorldCupField, index);
		}
		
		m_Domain.ClearRecord(m_WorldCupField, m_AllFightRec);
	}
	
	//报名
	void SignUp(VarList msg){
		
		// A name already in m_RoleData is ignored, so each player has at most one sign-up row and
		// one pair of skill records.
		String name = msg.StringValue(0);
		if(m_RoleData.get(name)!=null){
			return;
		}
		int nation = msg.IntValue(1);
		int sex = msg.IntValue(2);
		int clothing = msg.IntValue(3);//服装
		int level = msg.IntValue(4);//等级
		int popsinge = msg.IntValue(5);//气势
		int competeindex = msg.IntValue(6);//竞技积分
		int competerank = msg.IntValue(7);//竞技排行
		// Message index 8 is read but not stored. From index 9 onward each message value lands one
		// column lower in the row, for example message 9 in column 8 and message 33 (win rate) in
		// column 32.
		msg.StringValue(8);//所属门派
		int maxhp = msg.IntValue(9);//最大生命
		int maxmp = msg.IntValue(10);//最大魔法
		int minatk = msg.IntValue(11);//最小 攻击力
		int maxatk = msg.IntValue(12);//最大攻击力
		int hitmul = msg.IntValue(13);//命中
		int dodgemul = msg.IntValue(14);//躲闪
		int critmul = msg.IntValue(15);//暴击几率
		int critattach = msg.IntValue(16);//暴击系数
		int neglectdefmul = msg.IntValue(17);//忽视防御力
		int neglectdefattach = msg.IntValue(18);//忽视防御力系数
		int defense = msg.IntValue(19);//防御力
		int atktime = msg.IntValue(20);//连击次数
		int counterbombmul = msg.IntValue(21);//反弹伤害	几率
		int vampirichp = msg.IntValue(22);//血量吸收力度 系数
		int vampiricmp = msg.IntValue(23);//魔法吸收量
		int decdamage = msg.IntValue(24);//伤害抵消
		int reboundattach = msg.IntValue(25);//反弹系数
		int absorptiondamage = msg.IntValue(26);//吸收伤害
		int prioritymul = msg.IntValue(27);//先发命中几率
		int countermul = msg.IntValue(28);//反击几率
		int luck = msg.IntValue(29);//运气值 （几率触发）
		String winstring = msg.StringValue(30);//杀敌宣言
		String loststring = msg.StringValue(31);//死亡宣言
		int lastwin = msg.IntValue(32); //上次排名积分；
		int winmul = msg.IntValue(33);// 胜率
		int avatartype = msg.IntValue(34);
		int radardef = msg.IntValue(35);
		int radarpet = msg.IntValue(36);
		int radarluck = msg.IntValue(37);
		int radarskill = msg.IntValue(38);
		String petresourceid = msg.StringValue(39);
		String petconfig = msg.StringValue(40);
		int petgrowth = msg.IntValue(41);
		int petlevel = msg.IntValue(42);
		int petdisturb = msg.IntValue(43);
		int petactive = msg.IntValue(44);
		int petsavvy = msg.IntValue(45);
		String weapon = msg.StringValue(46);
		
		int skilladd0 = msg.IntValue(47);//技能增加百分比。
		int skilladd1 = msg.IntValue(48);
		int skilladd2 = msg.IntValue(49);
		int skilladd3 = msg.IntValue(50);
		int skilladd4 = msg.IntValue(51);
		
		int skilladd5 = msg.IntValue(52);//技能增加百分比。
		int skilladd6 = msg.IntValue(53);
		int skilladd7 = msg.IntValue(54);
		int skilladd8 = msg.IntValue(55);
		int skilladd9 = msg.IntValue(56);

		int parrymul = msg.IntValue(57);
		int pierce = msg.IntValue(58);
		int tough = msg.IntValue(59);
		
		VarList rows = new VarList();
		rows.AddString(name);
		rows.AddInt(nation);
		rows.AddInt(sex);
		rows.AddInt(clothing);//服装
		rows.AddInt(level);//等级
		rows.AddInt(popsinge);//气势
		rows.AddInt(competeindex);//竞技积分
		rows.AddInt(competerank);//竞技排行
		rows.AddInt(maxhp);//最大生命
		rows.AddInt(maxmp);//最大魔法
		rows.AddInt(minatk);//最小 攻击力
		rows.AddInt(maxatk);//最大攻击力
		rows.AddInt(hitmul);//命中
		rows.AddInt(dodgemul);//躲闪
		rows.AddInt(critmul);//暴击几率
		rows.AddInt(critattach);//暴击系数
		rows.AddInt(neglectdefmul);//忽视防御力
		rows.AddInt(neglectdefattach);//忽视防御力系数
		rows.AddInt(defense);//防御力
		rows.AddInt(atktime);//连击次数
		rows.AddInt(counterbombmul);//反弹伤害	几率
		rows.AddInt(vampirichp);//血量吸收力度 系数
		rows.AddInt(vampiricmp);//魔法吸收量
		rows.AddInt(decdamage);//伤害抵消
		rows.AddInt(reboundattach);//反弹系数
		rows.AddInt(absorptiondamage);//吸收伤害
		rows.AddInt(prioritymul);//先发命中几率
		rows.AddInt(countermul);//反击几率
		rows.AddInt(luck);//运气值 （几率触发）
		rows.AddString(winstring);//杀敌宣言
		rows.AddString(loststring);//死亡宣言
		rows.AddInt(lastwin); //上次排名积分；
		rows.AddInt(winmul);// 胜率
		rows.AddInt(avatartype);
		rows.AddInt(radardef);
		rows.AddInt(radarpet);
		rows.AddInt(radarluck);
		rows.AddInt(radarskill);
		rows.AddString(petresourceid);
		rows.AddString(petconfig);
		rows.AddInt(petgrowth);
		rows.AddInt(petlevel);
		rows.AddInt(petdisturb);
		rows.AddInt(petactive);
		rows.AddInt(petsavvy);
		rows.AddString(weapon);
		
		rows.AddInt(skilladd0);
		rows.AddInt(skilladd1);
		rows.AddInt(skilladd2);
		rows.AddInt(skilladd3);
		rows.AddInt(skilladd4);
		
		rows.AddInt(skilladd5);
		rows.AddInt(skilladd6);
		rows.AddInt(skilladd7);
		rows.AddInt(skilladd8);
		rows.AddInt(skilladd9);
		
		rows.AddInt(parrymul);
		rows.AddInt(pierce);
		rows.AddInt(tough);
		
		// Position -1 appends; the next lines take the last row as this player's, so the index
		// stays valid only while no earlier row is removed.
		m_Domain.AddRecordRows(m_WorldCupField, m_SignUpRecord, -1, rows);
		
		RoleData rd = new RoleData();
		rd.m_FightDataIndex = m_Domain.GetRecordRows(m_WorldCupField, m_SignUpRecord)-1;
		rd.m_Name = name;
		
		// ClearRecord right after CreateRecord makes sure the list holds only the skills from this
		// message.
		m_Domain.CreateRecord(m_WorldCupField, name + "AttackSkill", 100, true, false, m_AttackSkill);
		rd.m_AttackSkillRecIndex = m_Domain.FindRecIndex(m_WorldCupField, name + "AttackSkill");
		m_Domain.ClearRecord(m_WorldCupField, rd.m_AttackSkillRecIndex);
		
		// Skill lists follow the 60 fixed values. For example, with 2 attack skills the ids are at
		// 61 and 62, the trigger count at 63 and the trigger ids from 64 (62 + 2 + i).
		int atkskillcount = msg.IntValue(60);
		for(int i=0;i<atkskillcount;i++){
			VarList var = new VarList();
			var.AddInt(msg.IntValue(61+i));
			m_Domain.AddRecordRows(m_WorldCupField, rd.m_AttackSkillRecIndex, -1, var);
		}
		
		m_Domain.CreateRecord(m_WorldCupField, name+"TriggerSkill", 100, true, false, m_TriggerSkill);
		rd.m_TriggerSkillRecIndex = m_Domain.FindRecIndex(m_WorldCupField, name+"TriggerSkill");
		m_Domain.ClearRecord(m_WorldCupField, rd.m_TriggerSkillRecIndex);
		
		int triskillcount = msg.IntValue(61+atkskillcount);
		for(int i=0;i<triskillcount;i++){
			VarList var = new VarList();
			var.AddInt(msg.IntValue(62+atkskillcount+i));
			m_Domain.AddRecordRows(m_WorldCupField, rd.m_TriggerSkillRecIndex, -1, var);
		}
		
		// Registered last, so the duplicate check above only matches once the records exist.
		m_RoleData.put(name, rd);
	}
	
	/**
	 * Searches m_Role128, not m_Role16, and returns null when no entry has the name. Finalists are
	 * in m_Role128 from the 32 round on, until the next grouping clears it.
	 */
	RoleData FindRoleData16(String name){
		for(int i=0;i<m_Role128.size();i++){
			if(m_Role128.get(i).m_Name.equals(name)){
				return m_Role128.get(i);
			}
		}
		return null;
	}
	
	//战斗返回
	void FightReturn(VarList msg){
		String name1 = msg.StringValue(0);
		String name2 = msg.StringValue(1);
		int win = msg.IntValue(2);
		int group = msg.IntValue(3);
		String filename = msg.StringValue(4);
		
		m_Domain.Trace("fight return:"+name1+","+name2);
		
		RoleData rd1=null;
		// From round 4 (16) on, players are looked up in the knockout list by name; before that in
		// m_RoleData.
		if(m_FightType>3){
			rd1 = FindRoleData16(name1);
		}
		else
		{
			rd1 = m_RoleData.get(name1);
		}
		// The fight-log record is created on the player's first result and listed in AllFightRec,
		// so grouping and Clear can later remove it by name.
		if(rd1.m_FightFileRecIndex==-1){
			m_Domain.CreateRecord(m_WorldCupField, name1+"FightnameRec", 999, true, false, m_FightNameRec);
			rd1.m_FightFileRecIndex = m_Domain.FindRecIndex(m_WorldCupField, name1+"FightnameRec");
			m_Domain.ClearRecord(m_WorldCupField, rd1.m_FightFileRecIndex);
			
			VarList fi = new VarList();
			fi.AddInt(rd1.m_FightFileRecIndex);
			fi.AddString(name1+"FightnameRec");
			m_Domain.AddRecordRows(m_WorldCupField, m_AllFightRec, -1, fi);
		}
		
		VarList rowv = new VarList();
		rowv.AddInt(m_FightType);
		rowv.AddString(name2);
		rowv.AddInt(win);
		
		// The winner's row and PrizeRec get 0, except in the final (7) where they get m_Score1.
		// The loser keeps the score set when the round was dispatched. Example: in the 128 round
		// both start at m_Score128; the loser is credited that, and the winner gets 0 now and
		// m_Score64 below for the next round.
		if(win==1){
			if(m_FightType==7){
				rowv.AddInt(m_WorldCupConfig.m_Score1);
				rd1.m_Score = m_WorldCupConfig.m_Score1;
			}else{
				rowv.AddInt(0);
				rd1.m_Score=0;
			}
		}else{
			rowv.AddInt(rd1.m_Score);
		}
		rowv.AddInt(m_Prize);
		rowv.AddString(filename);
	    
		m_Domain.AddRecordRows(m_WorldCupField, rd1.m_FightFileRecIndex, -1, rowv);
		
		// PrizeRec keeps one row of running totals. Example: totals 100 and 5 plus a loser's 30
		// with m_Prize 5 become 130 and 10.
		int prizerecindex = m_Domain.FindRecIndex(m_WorldCupField, name1+"PrizeRec");
		if(prizerecindex==-1){
			m_Domain.CreateRecord(m_WorldCupField, name1+"PrizeRec", 999, true, false, m_PrizeRec);
			prizerecindex = m_Domain.FindRecIndex(m_WorldCupField, name1+"PrizeRec");
			
			VarList rowvar = new VarList();
			rowvar.AddInt(rd1.m_Score);
			rowvar.AddInt(m_Prize);
			m_Domain.AddRecordRows(m_WorldCupField, prizerecindex, -1, rowvar);
		}else{
			int score = m_Domain.QueryRecordInt(m_WorldCupField, prizerecindex, 0, 0);
			score += rd1.m_Score;
			m_Domain.SetRecordInt(m_WorldCupField, prizerecindex, 0, 0, score);
			
			int prize = m_Domain.QueryRecordInt(m_WorldCupField, prizerecindex, 0, 1);
			prize += m_Prize;
			m_Domain.SetRecordInt(m_WorldCupField, prizerecindex, 0, 1, prize);
		}
		
		// The same logging and crediting follow for name2, with the win flag inverted (1 - win).
		RoleData rd = null;
		if(m_FightType>3){
			rd = FindRoleData16(name2);
		}
		else 
		{
			rd = m_RoleData.get(name2);
		}
		if(rd.m_FightFileRecIndex==-1){
			m_Domain.CreateRecord(m_WorldCupField, name2+"FightnameRec", 999, true, false, m_FightNameRec);
			rd.m_FightFileRecIndex = m_Domain.FindRecIndex(m_WorldCupField, name2+"FightnameRec");
			m_Domain.ClearRecord(m_WorldCupField, rd.m_FightFileRecIndex);
			
			VarList fi = new VarList();
			fi.AddInt(rd.m_FightFileRecIndex);
			fi.AddString(name2+"FightnameRec");
			m_Domain.AddRecordRows(m_WorldCupField, m_AllFightRec, -1, fi);
		}
		
		rowv = new VarList();
		rowv.AddInt(m_FightType);
		rowv.AddString(name1);
		rowv.AddInt(1-win);
		if(win==0){
			if(m_FightType==7){
				rowv.AddInt(m_WorldCupConfig.m_Score1);
				rd.m_Score = m_WorldCupConfig.m_Score1;
			}else{
				rowv.AddInt(0);
				rd.m_Score=0;
			}
		}else{
			rowv.AddInt(rd.m_Score);
		}
		rowv.AddInt(m_Prize);
		rowv.AddString(filename);
	    
		m_Domain.AddRecordRows(m_WorldCupField, rd.m_FightFileRecIndex, -1, rowv);
		
		prizerecindex = m_Domain.FindRecIndex(m_WorldCupField, name2+"PrizeRec");
		if(prizerecindex==-1){
			m_Domain.CreateRecord(m_WorldCupField, name2+"PrizeRec", 999, true, false, m_PrizeRec);
			prizerecindex = m_Domain.FindRecIndex(m_WorldCupField, name2+"PrizeRec");
			
			VarList rowvar = new VarList();
			rowvar.AddInt(rd.m_Score);
			rowvar.AddInt(m_Prize);
			m_Domain.AddRecordRows(m_WorldCupField, prizerecindex, -1, rowvar);
		}else{
			int score = m_Domain.QueryRecordInt(m_WorldCupField, prizerecindex, 0, 0);
			score += rd.m_Score;
			m_Domain.SetRecordInt(m_WorldCupField, prizerecindex, 0, 0, score);
			
			int prize = m_Domain.QueryRecordInt(m_WorldCupField, prizerecindex, 0, 1);
			prize += m_Prize;
			m_Domain.SetRecordInt(m_WorldCupField, prizerecindex, 0, 1, prize);
		}
		
		// In qualifying, the winner is appended to its group's new queue, so H_FringeFightTimer
		// pairs it again on the next pass.
		if(m_FightType==WORLDCUP_FIGHTTYPE_FRINGE){//海选
			if(win==1){
				m_RoleGroup.get(group).add(name1);	
			}else{
				m_RoleGroup.get(group).add(name2);
			}
		}else if(m_FightType==WORLDCUP_FIGHTTYPE_128){//128强
			if(win==1){
				rd1.m_Score=m_WorldCupConfig.m_Score64;
				m_Role128.add(rd1);
			}else{
				rd.m_Score=m_WorldCupConfig.m_Score64;
				m_Role128.add(rd);
			}
		}else if(m_FightType==WORLDCUP_FIGHTTYPE_64){//64强
			if(win==1){
				rd1.m_Score=m_WorldCupConfig.m_Score32;
				m_Role128.add(rd1);
			}else{
				rd.m_Score=m_WorldCupConfig.m_Score32;
				m_Role128.add(rd);
			}
		}else if(m_FightType==WORLDCUP_FIGHTTYPE_32){//32强
			// The 32-round winner becomes a finalist. It leaves m_RoleData, so the bulk cleanup
			// skips it. Its skills move to "16" records, and its sign-up row is copied to
			// FightData16 with m_FightDataIndex repointed. A FightRoleWin16 row is added at stage
			// 0 with sign-up column 32.
			if(win==1){
				rd1.m_Score=m_WorldCupConfig.m_Score16;
				m_RoleData.remove(name1);
				m_Role128.add(rd1);
				m_Role16.add(rd1);
				
				
				CopyRoleDataSkill(rd1);
				
				VarList rows = m_Domain.QueryRecordRows(m_WorldCupField, m_SignUpRecord, rd1.m_FightDataIndex);
				m_Domain.AddRecordRows(m_WorldCupField, m_FightData16, -1, rows);
				rd1.m_FightDataIndex = m_Domain.GetRecordRows(m_WorldCupField, m_FightData16)-1;
				
				VarList winrolewin = new VarList();
				winrolewin.AddString(name1);
				winrolewin.AddInt(0);
				winrolewin.AddInt(m_Domain.QueryRecordInt(m_WorldCupField, m_FightData16, rd1.m_FightDataIndex, 32));
				m_Domain.AddRecordRows(m_WorldCupField, m_FightRoleWin16, -1, winrolewin);
			}else{
				rd.m_Score=m_WorldCupConfig.m_Score16;
				m_RoleData.remove(name2);
				m_Role128.add(rd);
				m_Role16.add(rd);
				
				CopyRoleDataSkill(rd);
				
				VarList rows = m_Domain.QueryRecordRows(m_WorldCupField, m_SignUpRecord, rd.m_FightDataIndex);
				m_Domain.AddRecordRows(m_WorldCupField, m_FightData16, -1, rows);
				rd.m_FightDataIndex = m_Domain.GetRecordRows(m_WorldCupField, m_FightData16)-1;
				
				VarList winrolewin = new VarList();
				winrolewin.AddString(name2);
				winrolewin.AddInt(0);
				winrolewin.AddInt(m_Domain.QueryRecordInt(m_WorldCupField, m_FightData16, rd.m_FightDataIndex, 32));
				m_Domain.AddRecordRows(m_WorldCupField, m_FightRoleWin16, -1, winrolewin);
			}
		}else if(m_FightType==WORLDCUP_FIGHTTYPE_16){//16强
			// Bets on the winner are recorded with SetGaming and mailed with flag 1; bets on the
			// loser are only mailed with flag 0. The winner's FightRoleWin16 stage becomes 1 here,
			// 2, 3 and 4 in the later rounds.
			if(win==1){
				rd1.m_Score=m_WorldCupConfig.m_Score8;
				
				m_Role16.add(rd1);
				
				int row = m_Domain.GetRecordRows(m_WorldCupField, rd1.m_BeGamingRec);
				for(int i=0;i<row;i++){
					String name = m_Domain.QueryRecordString(m_WorldCupField, rd1.m_BeGamingRec, i, 0);
					int value = m_Domain.QueryRecordInt(m_WorldCupField, rd1.m_BeGamingRec, i, 1);
					//记录下压中的值
					SetGaming(name,value,m_FightType);
					
					SeneGamingMail(name,rd1.m_Name,value,1);
				}
				
				row = m_Domain.GetRecordRows(m_WorldCupField, rd.m_BeGamingRec);
				for(int i=0;i<row;i++){
					String name = m_Domain.QueryRecordString(m_WorldCupField, rd.m_BeGamingRec, i, 0);
					int value = m_Domain.QueryRecordInt(m_WorldCupField, rd.m_BeGamingRec, i, 1);
					SeneGamingMail(name,rd.m_Name,value,0);
				}
				
				int index = m_Domain.FindRecordString(m_WorldCupField, m_FightRoleWin16, 0, name1);
				m_Domain.SetRecordInt(m_WorldCupField, m_FightRoleWin16, index, 1, 1);
			}else{
				rd.m_Score=m_WorldCupConfig.m_Score8;
				m_Role16.add(rd);
				
				int row = m_Domain.GetRecordRows(m_WorldCupField, rd.m_BeGamingRec);
				for(int i=0;i<row;i++){
					String name = m_Domain.QueryRecordString(m_WorldCupField, rd.m_BeGamingRec, i, 0);
					int value = m_Domain.QueryRecordInt(m_WorldCupField, rd.m_BeGamingRec, i, 1);
					//记录下压中的值
					SetGaming(name,value,m_FightType);
					SeneGamingMail(name,rd.m_Name,value,1);
				}
				
				row = m_Domain.GetRecordRows(m_WorldCupField, rd1.m_BeGamingRec);
				for(int i=0;i<row;i++){
					String name = m_Domain.QueryRecordString(m_WorldCupField, rd1.m_BeGamingRec, i, 0);
					int value = m_Domain.QueryRecordInt(m_WorldCupField, rd1.m_BeGamingRec, i, 1);
					SeneGamingMail(name,rd1.m_Name,value,0);
				}
				
				int index = m_Domain.FindRecordString(m_WorldCupField, m_FightRoleWin16, 0, name2);
				m_Domain.SetRecordInt(m_WorldCupField, m_FightRoleWin16, index, 1, 1);
			}
			// Both bet lists are emptied after payout, so bets for the next round start from
			// nothing.
			m_Domain.ClearRecord(m_WorldCupField, rd1.m_BeGamingRec);
			m_Domain.ClearRecord(m_WorldCupField, rd.m_BeGamingRec);
			
			// Each final-round fight is logged with its round number and file name; this log is
			// only emptied at the next grouping.
			VarList var = new VarList();
			var.AddString(name1);
			var.AddString(name2);
			var.AddInt(WORLDCUP_FIGHTTYPE_16);
			var.AddString(filename);
			m_Domain.AddRecordRows(m_WorldCupField, m_FightFile16Rec, -1, var);
		}else if(m_FightType==WORLDCUP_FIGHTTYPE_8){//8强
			if(win==1){
				rd1.m_Score=m_WorldCupConfig.m_Score4;
				
				m_Role16.add(rd1);
				
				int row = m_Domain.GetRecordRows(m_WorldCupField, rd1.m_BeGamingRec);
				for(int i=0;i<row;i++){
					String name = m_Domain.QueryRecordString(m_WorldCupField, rd1.m_BeGamingRec, i, 0);
					int value = m_Domain.QueryRecordInt(m_WorldCupField, rd1.m_BeGamingRec, i, 1);
					//记录下压中的值
					SetGaming(name,value,m_FightType);
					SeneGamingMail(name,rd1.m_Name,value,1);
				}
				
				row = m_Domain.GetRecordRows(m_WorldCupField, rd.m_BeGamingRec);
				for(int i=0;i<row;i++){
					String name = m_Domain.QueryRecordString(m_WorldCupField, rd.m_BeGamingRec, i, 0);
					int value = m_Domain.QueryRecordInt(m_WorldCupField, rd.m_BeGamingRec, i, 1);
					SeneGamingMail(name,rd.m_Name,value,0);
				}
				
				int index = m_Domain.FindRecordString(m_WorldCupField, m_FightRoleWin16, 0, name1);
				m_Domain.SetRecordInt(m_WorldCupField, m_FightRoleWin16, index, 1, 2);
			}else{
				rd.m_Score=m_WorldCupConfig.m_Score4;
				m_Role16.add(rd);
				
				int row = m_Domain.GetRecordRows(m_WorldCupField, rd.m_BeGamingRec);
				for(int i=0;i<row;i++){
					String name = m_Domain.QueryRecordString(m_WorldCupField, rd.m_BeGamingRec, i, 0);
					int value = m_Domain.QueryRecordInt(m_WorldCupField, rd.m_BeGamingRec, i, 1);
					//记录下压中的值
					SetGaming(name,value,m_FightType);
					SeneGamingMail(name,rd.m_Name,value,1);
				}
				
				row = m_Domain.GetRecordRows(m_WorldCupField, rd1.m_BeGamingRec);
				for(int i=0;i<row;i++){
					String name = m_Domain.QueryRecordString(m_WorldCupField, rd1.m_BeGamingRec, i, 0);
					int value = m_Domain.QueryRecordInt(m_WorldCupField, rd1.m_BeGamingRec, i, 1);
					SeneGamingMail(name,rd1.m_Name,value,0);
				}
				
				int index = m_Domain.FindRecordString(m_WorldCupField, m_FightRoleWin16, 0, name2);
				m_Domain.SetRecordInt(m_WorldCupField, m_FightRoleWin16, index, 1, 2);
			}
			m_Domain.ClearRecord(m_WorldCupField, rd1.m_BeGamingRec);
			m_Domain.ClearRecord(m_WorldCupField, rd.m_BeGamingRec);
			
			VarList var = new VarList();
			var.AddString(name1);
			var.AddString(name2);
			var.AddInt(WORLDCUP_FIGHTTYPE_8);
			var.AddString(filename);
			m_Domain.AddRecordRows(m_WorldCupField, m_FightFile16Rec, -1, var);
		}else if(m_FightType==WORLDCUP_FIGHTTYPE_4){//4强
			if(win==1){
				rd1.m_Score=m_WorldCupConfig.m_Score4;
				
				m_Role16.add(rd1);
				
				
				int row = m_Domain.GetRecordRows(m_WorldCupField, rd1.m_BeGamingRec);
				for(int i=0;i<row;i++){
					String name = m_Domain.QueryRecordString(m_WorldCupField, rd1.m_BeGamingRec, i, 0);
					int value = m_Domain.QueryRecordInt(m_WorldCupField, rd1.m_BeGamingRec, i, 1);
					//记录下压中的值
					SetGaming(name,value,m_FightType);
					SeneGamingMail(name,rd1.m_Name,value,1);
				}
				
				row = m_Domain.GetRecordRows(m_WorldCupField, rd.m_BeGamingRec);
				for(int i=0;i<row;i++){
					String name = m_Domain.QueryRecordString(m_WorldCupField, rd.m_BeGamingRec, i, 0);
					int value = m_Domain.QueryRecordInt(m_WorldCupField, rd.m_BeGamingRec, i, 1);
					SeneGamingMail(name,rd.m_Name,value,0);
				}
				
				int index = m_Domain.FindRecordString(m_WorldCupField, m_FightRoleWin16, 0, name1);
				m_Domain.SetRecordInt(m_WorldCupField, m_FightRoleWin16, index, 1, 3);
			}else{
				rd.m_Score=m_WorldCupConfig.m_Score4;
				m_Role16.add(rd);
				
				int row = m_Domain.GetRecordRows(m_WorldCupField, rd.m_BeGamingRec);
				for(int i=0;i<row;i++){
					String name = m_Domain.QueryRecordString(m_WorldCupField, rd.m_BeGamingRec, i, 0);
					int value = m_Domain.QueryRecordInt(m_WorldCupField, rd.m_BeGamingRec, i, 1);
					//记录下压中的值
					SetGaming(name,value,m_FightType);
					SeneGamingMail(name,rd.m_Name,value,1);
				}
				
				row = m_Domain.GetRecordRows(m_WorldCupField, rd1.m_BeGamingRec);
				for(int i=0;i<row;i++){
					String name = m_Domain.QueryRecordString(m_WorldCupField, rd1.m_BeGamingRec, i, 0);
					int value = m_Domain.QueryRecordInt(m_WorldCupField, rd1.m_BeGamingRec, i, 1);
					SeneGamingMail(name,rd1.m_Name,value,0);
				}
				
				int index = m_Domain.FindRecordString(m_WorldCupField, m_FightRoleWin16, 0, name2);
				m_Domain.SetRecordInt(m_WorldCupField, m_FightRoleWin16, index, 1, 3);
			}
			m_Domain.ClearRecord(m_WorldCupField, rd1.m_BeGamingRec);
			m_Domain.ClearRecord(m_WorldCupField, rd.m_BeGamingRec);
			
			VarList var = new VarList();
			var.AddString(name1);
			var.AddString(name2);
			var.AddInt(WORLDCUP_FIGHTTYPE_4);
			var.AddString(filename);
			m_Domain.AddRecordRows(m_WorldCupField, m_FightFile16Rec, -1, var);
		}else if(m_FightType==WORLDCUP_FIGHTTYPE_2){//2强
			if(win==1){
				rd1.m_Score=m_WorldCupConfig.m_Score4;
				
				m_Role16.add(rd1);
				
				int row = m_Domain.GetRecordRows(m_WorldCupField, rd1.m_BeGamingRec);
				for(int i=0;i<row;i++){
					String name = m_Domain.QueryRecordString(m_WorldCupField, rd1.m_BeGamingRec, i, 0);
					int value = m_Domain.QueryRecordInt(m_WorldCupField, rd1.m_BeGamingRec, i, 1);
					//记录下压中的值
					SetGaming(name,value,m_FightType);
					SeneGamingMail(name,rd1.m_Name,value,1);
				}
				
				row = m_Domain.GetRecordRows(m_WorldCupField, rd.m_BeGamingRec);
				for(int i=0;i<row;i++){
					String name = m_Domain.QueryRecordString(m_WorldCupField, rd.m_BeGamingRec, i, 0);
					int value = m_Domain.QueryRecordInt(m_WorldCupField, rd.m_BeGamingRec, i, 1);
					SeneGamingMail(name,rd.m_Name,value,0);
				}
				
				int index = m_Domain.FindRecordString(m_WorldCupField, m_FightRoleWin16, 0, name1);
				m_Domain.SetRecordInt(m_WorldCupField, m_FightRoleWin16, index, 1, 4);
			}else{
				rd.m_Score=m_WorldCupConfig.m_Score4;
				m_Role16.add(rd);
				
				int row = m_Domain.GetRecordRows(m_WorldCupField, rd.m_BeGamingRec);
				for(int i=0;i<row;i++){
					String name = m_Domain.QueryRecordString(m_WorldCupField, rd.m_BeGamingRec, i, 0);
					int value = m_Domain.QueryRecordInt(m_WorldCupField, rd.m_BeGamingRec, i, 1);
					//记录下压中的值
					SetGaming(name,value,m_FightType);
					SeneGamingMail(name,rd.m_Name,value,1);
				}
				
				row = m_Domain.GetRecordRows(m_WorldCupField, rd1.m_BeGamingRec);
				for(int i=0;i<row;i++){
					String name = m_Domain.QueryRecordString(m_WorldCupField, rd1.m_BeGamingRec, i, 0);
					int value = m_Domain.QueryRecordInt(m_WorldCupField, rd1.m_BeGamingRec, i, 1);
					SeneGamingMail(name,rd1.m_Name,value,0);
				}
				
				int index = m_Domain.FindRecordString(m_WorldCupField, m_FightRoleWin16, 0, name2);
				m_Domain.SetRecordInt(m_WorldCupField, m_FightRoleWin16, index, 1, 4);
			}
			m_Domain.ClearRecord(m_WorldCupField, rd1.m_BeGamingRec);
			m_Domain.ClearRecord(m_WorldCupField, rd.m_BeGamingRec);
			
			VarList var = new VarList();
			var.AddString(name1);
			var.AddString(name2);
			var.AddInt(WORLDCUP_FIGHTTYPE_2);
			var.AddString(filename);
			m_Domain.AddRecordRows(m_WorldCupField, m_FightFile16Rec, -1, var);
		}
		
		// Sends each player a notice only if they now have bet or prize rows waiting.
		GetPrize(name1,1);
		GetPrize(name2,1);
	}
	
	/**
	 * Sends message 2 to the game server with a leading 1, the bettor, the player bet on, the
	 * stake, the current round and whether that player won.
	 */
	void SeneGamingMail(String name,String begamingname,int value,int win){
		VarList mailvar = new VarList();
		mailvar.AddInt(1);
		mailvar.AddString(name);
		mailvar.AddString(begamingname);
		mailvar.AddInt(value);
		mailvar.AddInt(m_FightType);
		mailvar.AddInt(win);
		
		m_Domain.SendMsgToGameServer(m_WorldServerName, 2, mailvar);
	}
	
	/**
	 * Appends (round, stake) to the bettor's GamingRec, creating the record on first use, then
	 * notifies the bettor. Each winning bet adds its own row, so GetPrize later reports every
	 * winning bet separately.
	 */
	void SetGaming(String name,int value,int fighttype){
		int recindex = m_Domain.FindRecIndex(m_WorldCupField, name+"GamingRec");
		if(recindex==-1){
			m_Domain.CreateRecord(m_WorldCupField, name+"GamingRec", 999, true, false, m_GamingRecClos);
			recindex = m_Domain.FindRecIndex(m_WorldCupField, name+"GamingRec");
		}
		
		VarList var = new VarList();
		var.AddInt(fighttype);
		var.AddInt(value);
		m_Domain.AddRecordRows(m_WorldCupField, recindex, -1, var);
		
		GetPrize(name,1);
	}
	
	//参与押注
	void Gaming(VarList msg){
		String myname = msg.StringValue(0);
		String gamingname = msg.StringValue(1);
		int value = msg.IntValue(2);
		
		RoleData rd = null;
		for(int i=0;i<m_Role16.size();i++){
			if(m_Role16.get(i).m_Name.equals(gamingname)){
				rd = m_Role16.get(i);
				break;
			}
		}
		if(rd==null)
			return;
		
		// The bet list is created on the first bet; repeated bets by one bettor become separate
		// rows.
		if(rd.m_BeGamingRec==-1){
			m_Domain.CreateRecord(m_WorldCupField, gamingname+"BeGamingRec", 99999, true, false, m_BeGamingRecClos);
			rd.m_BeGamingRec = m_Domain.FindRecIndex(m_WorldCupField, gamingname+"BeGamingRec");
		}
		
		VarList rows = new VarList();
		rows.AddString(myname);
		rows.AddInt(value);
		
		m_Domain.AddRecordRows(m_WorldCupField, rd.m_BeGamingRec, -1, rows);
	}
	
	//得押注
	void GetPrize(String name, int type){
		int gamingrec = m_Domain.FindRecIndex(m_WorldCupField, name+"GamingRec");
		int prizerec = m_Domain.FindRecIndex(m_WorldCupField, name+"PrizeRec");
		
		int gamingrows = m_Domain.GetRecordRows(m_WorldCupField, gamingrec);
		int prizerows = m_Domain.GetRecordRows(m_WorldCupField, prizerec);
		
		if(type==1){//检测
			if(gamingrows>0||prizerows>0){
				VarList var = new VarList();
				var.AddInt(1);
				m_Domain.CommandByPlayerName(name, 191,var);
			}
		}else{
			VarList var = new VarList();
			var.AddInt(2);
			var.AddInt(gamingrows);
			for(int i=0;i<gamingrows;i++){
				var.AddInt(m_Domain.QueryRecordInt(m_WorldCupField, gamingrec, i, 0));
				var.AddInt(m_Domain.QueryRecordInt(m_WorldCupField, gamingrec, i, 1));
			}
			if(prizerows>0){
				var.AddInt(m_Domain.QueryRecordInt(m_WorldCupField, prizerec, 0, 0));
				var.AddInt(m_Domain.QueryRecordInt(m_WorldCupField, prizerec, 0, 1));
			}
			
			m_Domain.RemoveRecord(m_WorldCupField, gamingrec);
			m_Domain.RemoveRecord(m_WorldCupField, prizerec);
			
			m_Domain.CommandByPlayerName(name, 191,var);
		}
	}
	
	/**
	 * Sends the six fields of every fight-log row in order with command 192, then clears the log
	 * so each fight is delivered once. The record stays listed in AllFightRec. Nothing is sent if
	 * the record is missing or empty.
	 */
	void LookFight(VarList msg){
		String name = msg.StringValue(0);
		int index = m_Domain.FindRecIndex(m_WorldCupField, name+"FightnameRec");
		
		if(index==-1)
			return;
		int rows = m_Domain.GetRecordRows(m_WorldCupField, index);
		if(rows>0){
			
			VarList var = new VarList();
			for(int i=0;i<rows;i++){
				var.AddInt(m_Domain.QueryRecordInt(m_WorldCupField, index, i, 0));
				var.AddString(m_Domain.QueryRecordString(m_WorldCupField, index, i, 1));
				var.AddInt(m_Domain.QueryRecordInt(m_WorldCupField, index, i, 2));
				var.AddInt(m_Domain.QueryRecordInt(m_WorldCupField, index, i, 3));
				var.AddInt(m_Domain.QueryRecordInt(m_WorldCupField, index, i, 4));
				var.AddString(m_Domain.QueryRecordString(m_WorldCupField, index, i, 5));
			}
			m_Domain.CommandByPlayerName(name, 192, var);
			
			m_Domain.ClearRecord(m_WorldCupField, index);
		}
		
	}
	
	/**
	 * Replies to myname with the target's name and four FightData16 columns: clothing, column 32,
	 * rank and points. Names not found by FindRoleData16 get no reply.
	 */
	void LookRoleInfo(VarList msg){
		String myname = msg.StringValue(0);
		String targetname = msg.StringValue(1);
		
		
		RoleData rd = FindRoleData16(targetname);
		if(rd==null)
			return;
		
		VarList var = new VarList();
		var.AddString(targetname);
		var.AddInt(m_Domain.QueryRecordInt(m_WorldCupField, m_FightData16, rd.m_FightDataIndex, 3));//服装
		var.AddInt(m_Domain.QueryRecordInt(m_WorldCupField, m_FightData16, rd.m_FightDataIndex, 32));//胜率
		var.AddInt(m_Domain.QueryRecordInt(m_WorldCupField, m_FightData16, rd.m_FightDataIndex, 7));//竞技排行
		var.AddInt(m_Domain.QueryRecordInt(m_WorldCupField, m_FightData16, rd.m_FightDataIndex, 6));//竞技积分
		
		m_Domain.CustomByPlayerName(myname, 93, var);
		
	}
	
	
	
	//世界杯定时器：按当天时间点依次分组、海选、淘汰赛
	public static void H_WorldCupTimer(Integer field,Long time,Integer count){
		int now = m_Domain.GetGameWorldNow();
		int today_z = LogicTool.GetTaday(now);
		int grouptime = today_z + m_GroupTime;
		int fighttime = today_z + m_FightTime;
		int fighttime128 = today_z + m_FightTime128;
		
		// The round-of-16 preparation time and the four final-round times come from config; the
		// other phase times come from the static offsets.
		int send16win = today_z + m_WorldCupConfig.m_16GamingBegin;
		
		//各种时间点
		int time16 = today_z + m_WorldCupConfig.m_16time;
		int time8 = today_z + m_WorldCupConfig.m_8time;
		int time4 = today_z + m_WorldCupConfig.m_4time;
		int time2 = today_z + m_WorldCupConfig.m_2time;
		
		// Each phase fires when now is in the half-open window (start, start + 300], one
		// five-minute tick. The else-if chain makes the first matching window win if config times
		// overlap. Example: grouping fires for now between today_z + 14701 and today_z + 15000.
		if(now-grouptime>0&&(now-grouptime)<=300){
			//设置分组信息，比赛队列是海选单淘汰赛
			m_Domain.Trace("------------group!!");
			int rows = m_Domain.GetRecordRows(m_WorldCupField, m_SignUpRecord);
			int grouprolecount = rows/m_WorldCupConfig.m_Group;			
			if(rows%m_WorldCupConfig.m_Group!=0){
				grouprolecount++;
			}
			
			// Sign-up rows are dealt round-robin: row j goes to group j % m_Group. Example: 7 rows
			// and 3 groups give [0,3,6], [1,4], [2,5].
			for(int i=0;i<m_WorldCupConfig.m_Group;i++){
				ArrayList<String> group = new ArrayList<String>();
				for(int j=i;j<rows;j+=m_WorldCupConfig.m_Group){
					group.add(m_Domain.QueryRecordString(m_WorldCupField, m_SignUpRecord,j, 0));
				}
				m_RoleGroup.add(group);
			}
			
			// Grouping also discards the previous tournament's finalists, their data table, stage
			// records and all fight logs before the new serial and grouping flag are stored.
			for(int i=0;i<m_Role128.size();i++){
				RoleData rd = m_Role128.get(i);
				m_Domain.RemoveRecord(m_WorldCupField, rd.m_AttackSkillRecIndex);
				m_Domain.RemoveRecord(m_WorldCupField, rd.m_TriggerSkillRecIndex);
				m_Domain.RemoveRecord(m_WorldCupField, rd.m_BeGamingRec);
			}
			
			m_Role128.clear();
			m_Role16.clear();
			
			m_Domain.ClearRecord(m_WorldCupField, m_FightData16);
			m_Domain.ClearRecord(m_WorldCupField, m_FightRoleWin16);//清空16强胜场记录
			
			rows = m_Domain.GetRecordRows(m_WorldCupField, m_AllFightRec);
			for(int i=0;i<rows;i++){
				String recname = m_Domain.QueryRecordString(m_WorldCupField, m_AllFightRec, i, 1);
				int index = m_Domain.FindRecIndex(m_WorldCupField, recname);
				m_Domain.RemoveRecord(m_WorldCupField, index);
			}
			m_Domain.ClearRecord(m_WorldCupField, m_AllFightRec);
			
			m_Domain.SetInt(m_WorldCupField, m_WorldCupSerialIndex,m_Domain.QueryInt(m_WorldCupField, m_WorldCupSerialIndex)+1);
			// The day-start value stored here is what TestClear compares against the final's time
			// and against yesterday.
			m_Domain.SetInt(m_WorldCupField, m_IsFightFlagIndex,today_z);
			m_Domain.ClearRecord(m_WorldCupField, m_FightFile16Rec);
		}else if(now-fighttime>0&&(now-fighttime)<=5*60){
			//海选开始
			m_Domain.Trace("------------fringe fight!!");
			m_FightType=0;
			// Heart 1 runs H_FringeFightTimer every 5000 ms with a count equal to the number of
			// groups. It is removed in the window two hours after qualifying starts.
			m_Domain.AddHeartBeatCount(m_WorldCupField, 1,5000, m_RoleGroup.size());
			m_Prize=m_WorldCupConfig.m_FringePrize;
		}else if(now-fighttime>(2*60*60)&&(now-fighttime)<=(2*60*60+300)){
			//海选结束
			m_Domain.Trace("------------fringe fight end!!");
			m_Domain.RemoveHeart(m_WorldCupField, 1);
		}else if(now-fighttime128>0&&(now-fighttime128)<=5*60){
			//128强
			m_FightType=1;
			// The three knockout rounds are dispatched 0, 5 and 10 minutes after the knockout
			// start. Each passes the score its losers are credited.
			m_This.FightTimer128(m_WorldCupConfig.m_Score128);
		}else if(now-fighttime128>(5*60)&&(now-fighttime128)<=10*60){
			//64强
			m_FightType=2;
			m_This.FightTimer128(m_WorldCupConfig.m_Score64);
		}else if(now-fighttime128>(10*60)&&(now-fighttime128)<=15*60){
			//32强
			m_FightType=3;
			m_This.FightTimer128(m_WorldCupConfig.m_Score32);
		}else if(now-fighttime128>(15*60)&&(now-fighttime128)<=20*60){
				
			// By now finalists have left m_RoleData, so only eliminated qualifiers' skill records
			// are removed. The groups and FightData are emptied too.
			Iterator it = m_RoleData.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, RoleData> entry = (Map.Entry<String,RoleData>)it.next();
				RoleData rd = entry.getValue();
				
				m_Domain.RemoveRecord(m_WorldCupField, rd.m_AttackSkillRecIndex);
				m_Domain.RemoveRecord(m_WorldCupField, rd.m_TriggerSkillRecIndex);
			}
			m_RoleData.clear();
			m_RoleGroup.clear();
			m_Domain.ClearRecord(m_WorldCupField, m_SignUpRecord);
		}else if(now-send16win >0&&(now-send16win <=5*60)){
			// Switches to round 4 before the round-of-16 dispatch, so FightReturn and lookups use
			// the knockout list from this point.
			m_FightType=4;
		}
		else if(now-time16>0&&(now-time16)<=5*60){
			m_FightType=4;
			m_Prize = m_WorldCupConfig.m_Prize16;
			//16强，初始化
			for(int i=0;i<m_Role16.size();i++){
				//记录16强初始顺序
				m_Role16.get(i).m_Index=i;
			}
			m_This.FightTimer16(m_WorldCupConfig.m_Score16);
		}else if(now-time8>0&&(now-time8)<=5*60){
			//8强
			m_FightType=5;
			m_Prize = m_WorldCupConfig.m_Prize8;
			m_This.FightTimer16(m_WorldCupConfig.m_Score8);
		}else if(now-time4>0&&(now-time4)<=5*60){
			//4强
			m_FightType=6;
			m_Prize = m_WorldCupConfig.m_Prize4;
			m_This.FightTimer16(m_WorldCupConfig.m_Score4);
		}else if(now-time2>0&&(now-time2)<=5*60){
			//2强
			m_FightType=7;
			m_Prize = m_WorldCupConfig.m_Prize2;
			m_This.FightTimer16(m_WorldCupConfig.m_Score2);
			// Recording the final's dispatch time marks this tournament as finished for TestClear.
			m_Domain.SetInt(m_WorldCupField, m_IsOverFightFlagIndex,now);
		}
	}
	
	/**
	 * Pairs consecutive pool entries (0,1), (2,3)… and sends one fight per pair. The new m_Role128
	 * is then filled only by winners from FightReturn and by a bye. Example: 5 players give two
	 * fights, and player 4 advances without fighting.
	 */
	void FightTimer128(int score){
		ArrayList<RoleData> role128 = m_Role128;
		m_Role128 = new ArrayList<RoleData>();
		
		for(int j=0;j<role128.size()-1;j+=2){
			role128.get(j).m_Score=score;
			role128.get(j+1).m_Score=score;
			
			// Message layout: a leading 0, player one's sign-up row, attack skill count and ids,
			// trigger skill count and ids, then the same for player two. The game server must read
			// the skill lists by their counts.
			VarList send = new VarList();
			send.AddInt(0);
			
			VarList role1 = m_Domain.QueryRecordRows(m_WorldCupField, m_SignUpRecord,role128.get(j).m_FightDataIndex);
			VarList role2 = m_Domain.QueryRecordRows(m_WorldCupField, m_SignUpRecord,role128.get(j+1).m_FightDataIndex);
			send.Unite(role1,0,(role1.Size()-1));//合并
			int attackskillcount = m_Domain.GetRecordRows(m_WorldCupField, role128.get(j).m_AttackSkillRecIndex);
			send.AddInt(attackskillcount);
			for(int i=0;i<attackskillcount;i++){
				send.AddInt(m_Domain.QueryRecordInt(m_WorldCupField, role128.get(j).m_AttackSkillRecIndex, i, 0));
			}
			int triggerskillcount = m_Domain.GetRecordRows(m_WorldCupField, role128.get(j).m_TriggerSkillRecIndex); 
			send.AddInt(triggerskillcount);
			for(int i=0;i<triggerskillcount;i++){
				send.AddInt(m_Domain.QueryRecordInt(m_WorldCupField, role128.get(j).m_TriggerSkillRecIndex, i, 0));
			}
			send.Unite(role2,0,(role2.Size()-1));
			attackskillcount = m_Domain.GetRecordRows(m_WorldCupField, role128.get(j+1).m_AttackSkillRecIndex);
			send.AddInt(attackskillcount);
			for(int i=0;i<attackskillcount;i++){
				send.AddInt(m_Domain.QueryRecordInt(m_WorldCupField, role128.get(j+1).m_AttackSkillRecIndex, i, 0));
			}
			triggerskillcount = m_Domain.GetRecordRows(m_WorldCupField, role128.get(j+1).m_TriggerSkillRecIndex); 
			send.AddInt(triggerskillcount);
			for(int i=0;i<triggerskillcount;i++){
				send.AddInt(m_Domain.QueryRecordInt(m_WorldCupField, role128.get(j+1).m_TriggerSkillRecIndex, i, 0));
			}
			
			m_Domain.SendMsgToGameServer(m_WorldServerName, 0, send);
		}
		// In round 3 a bye is promoted exactly like a 32-round winner: its row is copied to
		// FightData16, it leaves m_RoleData, it joins both lists, its skills move to "16" records
		// and it gets a FightRoleWin16 entry.
		if(role128.size()%2!=0){
			RoleData rd = role128.get(role128.size()-1);
			if(m_FightType==1){
				rd.m_Score = m_WorldCupConfig.m_Score64;
				m_Role128.add(rd);
			}else if(m_FightType==2){
				rd.m_Score = m_WorldCupConfig.m_Score32;
				m_Role128.add(rd);
			}else if(m_FightType==3){
				rd.m_Score=m_WorldCupConfig.m_Score16;
				
				
				VarList rows = m_Domain.QueryRecordRows(m_WorldCupField, m_SignUpRecord, rd.m_FightDataIndex);
				m_Domain.AddRecordRows(m_WorldCupField, m_FightData16, -1, rows);
				rd.m_FightDataIndex = m_Domain.GetRecordRows(m_WorldCupField, m_FightData16)-1;
				m_RoleData.remove(rd.m_Name);
				
				m_Role128.add(rd);
				m_Role16.add(rd);
				
				
				CopyRoleDataSkill(rd);
				
				VarList winrolewin = new VarList();
				winrolewin.AddString(rd.m_Name);
				winrolewin.AddInt(0);
				winrolewin.AddInt(m_Domain.QueryRecordInt(m_WorldCupField, m_FightData16, rd.m_FightDataIndex, 32));
				m_Domain.AddRecordRows(m_WorldCupField, m_FightRoleWin16, -1, winrolewin);
			}
		}
		
		// Only the old list object is emptied; its players stay reachable through m_RoleData or
		// the new lists.
		role128.clear();
	}
	
	/**
	 * A selection sort by m_Index puts finalists back in seeding order, since results add winners
	 * in arrival order. Example: indices [6,2,4,0] become [0,2,4,6], pairing seeds 0–2 and 4–6.
	 * Pairs are then sent from FightData16 rows in the same layout as FightTimer128.
	 */
	void FightTimer16(int thescore){
		int min=0;
		for(int i=0;i<m_Role16.size()-1;i++){
			min=i;
			for(int j=i+1;j<m_Role16.size();j++){//选择排序
				if(m_Role16.get(j).m_Index<m_Role16.get(min).m_Index){
					min = j;
				}
			}
			if(min!=i){
				RoleData rd1 = m_Role16.get(i);
				RoleData rd2 = m_Role16.get(min);
				m_Role16.set(i, rd2);
				m_Role16.set(min, rd1);
			}
		}
		
		ArrayList<RoleData> role16 = m_Role16;
		m_Role16 = new ArrayList<RoleData>();
		
		for(int j=0;j<role16.size()-1;j+=2){
			role16.get(j).m_Score=thescore;
			role16.get(j+1).m_Score=thescore;
			
			VarList send = new VarList();
			send.AddInt(0);
			
			VarList role1 = m_Domain.QueryRecordRows(m_WorldCupField, m_FightData16,role16.get(j).m_FightDataIndex);
			VarList role2 = m_Domain.QueryRecordRows(m_WorldCupField, m_FightData16,role16.get(j+1).m_FightDataIndex);
			send.Unite(role1,0,(role1.Size()-1));//合并
			int attackskillcount = m_Domain.GetRecordRows(m_WorldCupField, role16.get(j).m_AttackSkillRecIndex);
			send.AddInt(attackskillcount);
			for(int i=0;i<attackskillcount;i++){
				send.AddInt(m_Domain.QueryRecordInt(m_WorldCupField, role16.get(j).m_AttackSkillRecIndex, i, 0));
			}
			int triggerskillcount = m_Domain.GetRecordRows(m_WorldCupField, role16.get(j).m_TriggerSkillRecIndex); 
			send.AddInt(triggerskillcount);
			for(int i=0;i<triggerskillcount;i++){
				send.AddInt(m_Domain.QueryRecordInt(m_WorldCupField, role16.get(j).m_TriggerSkillRecIndex, i, 0));
			}
			send.Unite(role2,0,(role2.Size()-1));
			attackskillcount = m_Domain.GetRecordRows(m_WorldCupField, role16.get(j+1).m_AttackSkillRecIndex);
			send.AddInt(attackskillcount);
			for(int i=0;i<attackskillcount;i++){
				send.AddInt(m_Domain.QueryRecordInt(m_WorldCupField, role16.get(j+1).m_AttackSkillRecIndex, i, 0));
			}
			triggerskillcount = m_Domain.GetRecordRows(m_WorldCupField, role16.get(j+1).m_TriggerSkillRecIndex); 
			send.AddInt(triggerskillcount);
			for(int i=0;i<triggerskillcount;i++){
				send.AddInt(m_Domain.QueryRecordInt(m_WorldCupField, role16.get(j+1).m_TriggerSkillRecIndex, i, 0));
			}
			
			m_Domain.SendMsgToGameServer(m_WorldServerName, 0, send);
		}
		// A bye gets the next round's stage and score; in the final it is credited its current
		// score and m_Prize in PrizeRec and marked stage 4. Only in this branch is the old list
		// emptied before the bye is put into the new m_Role16.
		if(role16.size()%2!=0){
			RoleData rd = role16.get(role16.size()-1);
			if(m_FightType==4){
				int index = m_Domain.FindRecordString(m_WorldCupField, m_FightRoleWin16, 0, rd.m_Name);
				m_Domain.SetRecordInt(m_WorldCupField, m_FightRoleWin16, index, 1, 1);
				
				rd.m_Score=m_WorldCupConfig.m_Score8;
			}else if(m_FightType==5){
				int index = m_Domain.FindRecordString(m_WorldCupField, m_FightRoleWin16, 0, rd.m_Name);
				m_Domain.SetRecordInt(m_WorldCupField, m_FightRoleWin16, index, 1, 2);
				rd.m_Score=m_WorldCupConfig.m_Score4;
			}else if(m_FightType==6){
				int index = m_Domain.FindRecordString(m_WorldCupField, m_FightRoleWin16, 0, rd.m_Name);
				m_Domain.SetRecordInt(m_WorldCupField, m_FightRoleWin16, index, 1, 3);
				rd.m_Score=m_WorldCupConfig.m_Score2;
			}else if(m_FightType==7){
				int prizerecindex = m_Domain.FindRecIndex(m_WorldCupField, rd.m_Name+"PrizeRec");
				if(prizerecindex==-1){
					m_Domain.CreateRecord(m_WorldCupField, rd.m_Name+"PrizeRec", 999, true, false, m_PrizeRec);
					prizerecindex = m_Domain.FindRecIndex(m_WorldCupField, rd.m_Name+"PrizeRec");
					
					VarList rowvar = new VarList();
					rowvar.AddInt(rd.m_Score);
					rowvar.AddInt(m_Prize);
					m_Domain.AddRecordRows(m_WorldCupField, prizerecindex, -1, rowvar);
				}else{
					int score = m_Domain.QueryRecordInt(m_WorldCupField, prizerecindex, 0, 0);
					score += rd.m_Score;
					m_Domain.SetRecordInt(m_WorldCupField, prizerecindex, 0, 0, score);
					
					int prize = m_Domain.QueryRecordInt(m_WorldCupField, prizerecindex, 0, 1);
					prize += m_Prize;
					m_Domain.SetRecordInt(m_WorldCupField, prizerecindex, 0, 1, prize);
				}
				
				int index = m_Domain.FindRecordString(m_WorldCupField, m_FightRoleWin16, 0, rd.m_Name);
				m_Domain.SetRecordInt(m_WorldCupField, m_FightRoleWin16, index, 1, 4);
			}
			role16.clear();
			m_Role16.add(rd);
		}
	}
	
	
	/**
	 * Each call takes group count % size, swaps in an empty queue and sends fights for consecutive
	 * pairs. When count equals the last group index the heart is re-armed with the same count, so
	 * passes repeat until the heart is removed. Example: [a,b,c,d,e] sends a–b and c–d and queues
	 * e; later passes face 3, then 2, then 1 name.
	 */
	public static void H_FringeFightTimer(Integer field,Long time,Integer count){
		if(m_RoleGroup.size()==0)
			return;
		int index = count%m_RoleGroup.size();
		ArrayList<String> group = m_RoleGroup.get(index);
		m_RoleGroup.set(index, new ArrayList<String>());
		// The re-arm runs before the empty-group return, so a pass ending on an empty group still
		// schedules the next one.
		if(count==m_RoleGroup.size()-1){
			m_Domain.AddHeartBeatCount(m_WorldCupField, 1,5000, m_RoleGroup.size());
		}
		if(group.size()<=0)
			return;
		// A group down to one name has its qualifier: that player enters m_Role128 with
		// m_Score128.
		if(group.size()==1){
			String name = group.get(0);
			RoleData rd = m_RoleData.get(name);
			rd.m_Score=m_WorldCupConfig.m_Score128;
			m_Role128.add(rd);
			group.clear();
			return;
		}
		for(int j=0;j<group.size()-1;j+=2){
			String name1 = group.get(j);
			String name2 = group.get(j+1);
			
			RoleData rd1 = m_RoleData.get(name1);
			RoleData rd2 = m_RoleData.get(name2);
			
			VarList send = new VarList();
			// The leading value is the group index rather than 0. FightReturn uses the result's
			// group value to append the winner to this same queue.
			send.AddInt(index);
			
			VarList role1 = m_Domain.QueryRecordRows(m_WorldCupField, m_SignUpRecord,rd1.m_FightDataIndex);
			VarList role2 = m_Domain.QueryRecordRows(m_WorldCupField, m_SignUpRecord,rd2.m_FightDataIndex);
			send.Unite(role1,0,(role1.Size()-1));//合并
			int attackskillcount = m_Domain.GetRecordRows(m_WorldCupField, rd1.m_AttackSkillRecIndex);
			send.AddInt(attackskillcount);
			for(int i=0;i<attackskillcount;i++){
				send.AddInt(m_Domain.QueryRecordInt(m_WorldCupField, rd1.m_AttackSkillRecIndex, i, 0));
			}
			int triggerskillcount = m_Domain.GetRecordRows(m_WorldCupField, rd1.m_TriggerSkillRecIndex); 
			send.AddInt(triggerskillcount);
			for(int i=0;i<triggerskillcount;i++){
				send.AddInt(m_Domain.QueryRecordInt(m_WorldCupField, rd1.m_TriggerSkillRecIndex, i, 0));
			}
			send.Unite(role2,0,(role2.Size()-1));
			attackskillcount = m_Domain.GetRecordRows(m_WorldCupField, rd2.m_AttackSkillRecIndex);
			send.AddInt(attackskillcount);
			for(int i=0;i<attackskillcount;i++){
				send.AddInt(m_Domain.QueryRecordInt(m_WorldCupField, rd2.m_AttackSkillRecIndex, i, 0));
			}
			triggerskillcount = m_Domain.GetRecordRows(m_WorldCupField, rd2.m_TriggerSkillRecIndex); 
			send.AddInt(triggerskillcount);
			for(int i=0;i<triggerskillcount;i++){
				send.AddInt(m_Domain.QueryRecordInt(m_WorldCupField, rd2.m_TriggerSkillRecIndex, i, 0));
			}
			
			m_Domain.SendMsgToGameServer(m_WorldServerName, 0, send);
		}
		// An odd last name goes straight into the fresh queue as a bye, ahead of the winners still
		// to come.
		if(group.size()%2!=0){
			String name = group.get(group.size()-1);
			m_RoleGroup.get(index).add(name);
		}
		
		group.clear();
	}
	
	/**
	 * Copies a new finalist's skill lists into "AttackSkill16" and "TriggerSkill16" records,
	 * removes the originals and repoints rd. Qualifier skill records are later removed by their
	 * plain names, so the copies survive that cleanup. ClearRecord before copying makes sure each
	 * new list holds only the copied rows.
	 */
	void CopyRoleDataSkill(RoleData rd){
		m_Domain.CreateRecord(m_WorldCupField, rd.m_Name + "AttackSkill16", 100, true, false, m_AttackSkill);
		int atkskill16 = m_Domain.FindRecIndex(m_WorldCupField, rd.m_Name + "AttackSkill16");
		m_Domain.ClearRecord(m_WorldCupField, atkskill16);
		int attackcount = m_Domain.GetRecordRows(m_WorldCupField, rd.m_AttackSkillRecIndex);
		for(int i=0;i<attackcount;i++){
			VarList rows = m_Domain.QueryRecordRows(m_WorldCupField, rd.m_AttackSkillRecIndex, i);
			m_Domain.AddRecordRows(m_WorldCupField, atkskill16, -1, rows);
		}
		m_Domain.RemoveRecord(m_WorldCupField, rd.m_AttackSkillRecIndex);
		rd.m_AttackSkillRecIndex=atkskill16;
		
		m_Domain.CreateRecord(m_WorldCupField, rd.m_Name+"TriggerSkill16", 100, true, false, m_TriggerSkill);
		int triggerskill16 = m_Domain.FindRecIndex(m_WorldCupField, rd.m_Name+"TriggerSkill16");
		m_Domain.ClearRecord(m_WorldCupField, triggerskill16);
		int triggerskillcount = m_Domain.GetRecordRows(m_WorldCupField, rd.m_TriggerSkillRecIndex);
		for(int i=0;i<triggerskillcount;i++){
			VarList rows = m_Domain.QueryRecordRows(m_WorldCupField, rd.m_TriggerSkillRecIndex, i);
			m_Domain.AddRecordRows(m_WorldCupField, triggerskill16, -1, rows);
		}
		m_Domain.RemoveRecord(m_WorldCupField, rd.m_TriggerSkillRecIndex);
		rd.m_TriggerSkillRecIndex=triggerskill16;
	}
	
}
