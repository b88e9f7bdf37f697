/*
 * Keeps the arena ranking and the weekly national team match for a domain server, answering
 * numbered messages in DomainMessage and keeping all state in domain fields, records and
 * properties. InitServer finds or creates those stores and caches their indices, LoadResource
 * reads the ini tables, and InitRoleData builds an in-memory RoleData for each ranked name while
 * moving old fight rows into nine shard fields. Fight, score and profile messages update a role's
 * shard row and then call AddPlayerToRecord, which re-inserts the role's ranking row so the
 * ranking stays sorted by rank and then score. RefurbishIndex re-finds a role's cached ranking row
 * before most reads. The national match places ranked players into groups of eight in OnNMInitData
 * and OnNMWeekInit, two static heartbeats send group fights to a fight server and mail prizes, and
 * OnNMFightResult and OnNMPublicScore record results and standings.
 */
package com.d2.serv.pubdata.Compete;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Domain.IDomainServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Iterator;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.Tools.Ini;

public class CompeteServer implements IDomainServer {
    /**
     * Shared by every instance. InitServer initialises it with the domain, and DomainMessage
     * forwards message types 51 to 59 to it.
     */
    static Arena m_Arena = new Arena();
    /**
     * In-memory lookup of RoleData by name. Its m_AllRoleData map is also iterated and pruned
     * directly in InitRoleData.
     */
    RoleDataMaster m_RoleDataMaster = new RoleDataMaster();
    /**
     * Holds one entry per competerank.ini section, in section order, so a rank number is used
     * directly as the list index. A rank at or beyond the section count makes get throw.
     */
    List<RankScore> m_RankScore = new ArrayList<RankScore>();
    /**
     * Static so that the static heartbeat handlers H_NMFight and H_NMPrize can reach the domain.
     * It is set first in InitServer, and every other member relies on it being set.
     */
    static IDomain m_Domain;
    /**
     * Sender of the message currently being handled. DoublePlayerFight and H_NMPrize address the
     * game server through it, so the prize heartbeat uses whichever sender spoke last.
     */
    static String m_NowFrom;
    /**
     * Index of the main compete field, which holds the ranking record, the legacy fight-info table
     * and the last-win record.
     */
    int m_CompeteIndex;
    /**
     * Indices of the nine shard fields. GetField maps 1 to 9 onto them, and each shard holds a
     * CompeteFightRecord table plus the personal records of the roles placed there.
     */
    int m_CompeteIndex1;
    int m_CompeteIndex2;
    int m_CompeteIndex3;
    int m_CompeteIndex4;
    int m_CompeteIndex5;
    int m_CompeteIndex6;
    int m_CompeteIndex7;
    int m_CompeteIndex8;
    int m_CompeteIndex9;
    /**
     * Static index of the national match field. It holds the match properties, the group records,
     * the prize record, the roster record and the team-number record.
     */
    static int m_NMatchIndex;
    /**
     * Ranking record in the main field, kept sorted best first: higher rank (column 6) comes
     * first, then higher score (column 7). Row positions are the ranking indices sent to clients.
     */
    int m_CompeteRecordIndex;
    /**
     * Legacy single fight-info table. InitRoleData moves its rows into the shard tables and then
     * clears it.
     */
    int m_CompeteFightRecordIndex;
    /**
     * Fight-info table of each shard. A role's row stores its combat stats, its fight counters in
     * columns 24 and 25, and its look data.
     */
    int m_CompeteFightRecordIndex1;
    int m_CompeteFightRecordIndex2;
    int m_CompeteFightRecordIndex3;
    int m_CompeteFightRecordIndex4;
    int m_CompeteFightRecordIndex5;
    int m_CompeteFightRecordIndex6;
    int m_CompeteFightRecordIndex7;
    int m_CompeteFightRecordIndex8;
    int m_CompeteFightRecordIndex9;
    /**
     * Record of recent streaks. Writers drop row 0 once it reaches 20 rows, so it keeps the newest
     * 20.
     */
    int m_CompeteLastWinRecIndex;
    int m_CompeteRankMaxMinIndex;
    /**
     * Read from compete.ini (default 15) and used by AddNewFightToPlayer as the row cap of each
     * role's personal fight log.
     */
    int m_SaveSelfFightCount; // 记录 当前夺旗已经抢劫对手数量
    /**
     * Row cap of each role's friend-fight log, read from compete.ini (default 10) and enforced in
     * AddFightFriend.
     */
    int m_SaveFightFriendCount;
    /**
     * Prize record with columns name, unclaimed prize score and two cup slots. A role's row is
     * cached in its m_NMPrizeIndex.
     */
    int m_NMPrizeRecIndex;
    /**
     * Roster record that persists m_NMPlayerList. Each row is name, score-record index, group code
     * and team number, and InitServer replays it into the map.
     */
    int m_NMPListRecIndex;
    /**
     * Team-number record with one row per role. UpdataRole appends it when it first sees a name,
     * and InitRoleData caches each role's row.
     */
    int m_NMTeamNORecIndex;
    /**
     * Property index of the start flag. Value 1 makes OnNMWeekInit only reset results in the
     * existing groups, value 2 lets OnNMInitData fill the C groups, and any other value runs the
     * weekly promotion.
     */
    int m_NMIsStart;
    /**
     * Property index of the round counter. OnNMInitData and OnNMWeekInit each raise it by one, and
     * RefreshNMView reports it.
     */
    int m_NMOrder;
    /**
     * Property index of the week-init flag. Both init paths set it to 1, and the first
     * OnNMPublicScore afterwards clears it.
     */
    int m_NMWeekInit;
    /**
     * Property index of the fight flag. It is set to 1 when the fight heartbeat is registered and
     * back to 0 when a pairing's scores are published.
     */
    static int m_NMHaveFight;
    /**
     * Property index of the day step. It is 0 when fighting starts and becomes fOrder + 1 after
     * each published pairing, so RefreshNMView knows how many of today's results to reveal.
     */
    int m_NMDayStep;
    /**
     * Property index holding the game-world time at which the fight heartbeat was registered.
     */
    int m_NMFightTime;
    /**
     * Sender of message 27. The static fight heartbeat sends each group's pairings to this server.
     */
    static String m_FightServer;
    /**
     * Roster entry for one player: the score-record index of its group, its group code (0 C, 1 B,
     * 2 A, 3 S, 4 world, as GetGroupNo returns) and its team number.
     */
    class NMInfo {
        int sRecIndex;
        int group;
        int teamno;
    }
    
    /**
     * Tick counter of H_NMFight, reset by OnNMFight. Each tick handles one group slot, 535 slots
     * in all.
     */
    static int m_NMFightOrder = 0;
    /**
     * Index of the next m_ScoreList group that H_NMPrize mails. It is reset to 0 whenever the
     * final standings are rebuilt.
     */
    static int m_NMPrizeOrder = 0;
    //整个国家队循环对战列表
    static ArrayList<ArrayList<NMVs>> m_NMVsOrder = new ArrayList<ArrayList<NMVs>>();
    /**
     * Maps each group fight-record index to its score-record index. CreateNMRec fills it, and
     * CreateScoreRecIndex rebuilds it after a restart.
     */
    static Map<Integer,Integer> m_NMScoreRecIndex = new HashMap<Integer,Integer>(); 
    /**
     * Prize table indexed by group code 0 to 4, with one entry per NationMatchPrize.ini section.
     */
    List<NMPrize> m_NMPrize = new ArrayList<NMPrize>();
    
    /**
     * Names of each group in final standings order, one list per group. It is built on Sunday
     * after the last pairing and consumed one group per H_NMPrize tick.
     */
    static ArrayList<ArrayList<String>> m_ScoreList = new ArrayList<ArrayList<String>>();
    /**
     * Current roster by name. Each put is paired with a row in the roster record so that
     * InitServer can rebuild the map.
     */
    static Map<String,NMInfo> m_NMPlayerList = new HashMap<String,NMInfo>();
    /**
     * Column types of a role's personal fight log, where 3 marks a string column and 1 an int
     * column: two strings then seven ints, matching what case 6 of DomainMessage reads.
     */
    int[] m_SaveCompeteClos = new int[9]; 
    /**
     * Column types of a role's friend-fight log: two strings then three ints, the five values case
     * 11 reads back.
     */
    int[] m_SaveCompeteFightFriendClos = new int[5];
    /**
     * A single int column is used for a role's attack-skill and trigger-skill records, one skill
     * id per row.
     */
    int[] m_AttackSkill = new int[1];
    int[] m_TriggerSkill = new int[1];
    int[] m_FirstBuffID = new int[1];
    
    // 夺旗战类型
    public static final int COMPETE_FIGHTTYPE_SELFATK = 1; // 主动打劫
    public static final int COMPETE_FIGHTTYPE_BACKATK = 2; // 反击打劫
    public static final int COMPETE_FIGHTTYPE_BOSS = 3; // 攻击BOSS
    public static final int COMPETE_FIGHTTYPE_BEATK = 4; // 被打劫
    public static final int COMPETE_FIGHTTYPE_ROLL = 5; // 换位置


	/**
	 * Runs once at start. It finds or creates every field, record and property this class uses and
	 * caches their indices, so a restart reuses stored data. Each lookup follows its creation, and
	 * the order matters: the roster record is replayed before CreateScoreRecIndex runs, the arena
	 * is initialised, the heartbeat handlers are declared, LoadResource reads the ini tables, and
	 * InitRoleData runs last because it uses every index cached above.
	 */
	@Override
	public void InitServer(IDomain domain) {
		m_Domain = domain;
	    // Column types for the per-role fight log created in UpdataRole and during migration. 3 is
	    // a string column and 1 an int column, the same codes OnSetProp and OnQueryRecord use.
	    m_SaveCompeteClos[0] = 3;
	    m_SaveCompeteClos[1] = 3;
	    m_SaveCompeteClos[2] = 1;
	    m_SaveCompeteClos[3] = 1;
	    m_SaveCompeteClos[4] = 1;
	    m_SaveCompeteClos[5] = 1;
	    m_SaveCompeteClos[6] = 1;
	    m_SaveCompeteClos[7] = 1;
	    m_SaveCompeteClos[8] = 1;
	    
	    m_SaveCompeteFightFriendClos[0] = 3;
	    m_SaveCompeteFightFriendClos[1] = 3;
	    m_SaveCompeteFightFriendClos[2] = 1;
	    m_SaveCompeteFightFriendClos[3] = 1;
	    m_SaveCompeteFightFriendClos[4] = 1;
	    
	    m_AttackSkill[0] = 1;
	    m_TriggerSkill[0] = 1;
	    m_FirstBuffID[0] = 1;
	    
	    // The main field is created only when it is missing, so existing data survives a restart,
	    // and its index is then looked up.
	    if(m_Domain.FindField("compete") == -1) {
	    	m_Domain.CreateField("compete");
	    }
	    m_CompeteIndex = m_Domain.FindField("compete");
	    // All nine shard fields are created together when compete1 is missing, so the check treats
	    // them as a set that exists in full or not at all.
	    if(m_Domain.FindField("compete1") == -1) {
	    	m_Domain.CreateField("compete1");
	    	m_Domain.CreateField("compete2");
	    	m_Domain.CreateField("compete3");
	    	m_Domain.CreateField("compete4");
	    	m_Domain.CreateField("compete5");
	    	m_Domain.CreateField("compete6");
	    	m_Domain.CreateField("compete7");
	    	m_Domain.CreateField("compete8");
	    	m_Domain.CreateField("compete9");
	    }
	    m_CompeteIndex1 = m_Domain.FindField("compete1");
	    m_CompeteIndex2 = m_Domain.FindField("compete2");
	    m_CompeteIndex3 = m_Domain.FindField("compete3");
	    m_CompeteIndex4 = m_Domain.FindField("compete4");
	    m_CompeteIndex5 = m_Domain.FindField("compete5");
	    m_CompeteIndex6 = m_Domain.FindField("compete6");
	    m_CompeteIndex7 = m_Domain.FindField("compete7");
	    m_CompeteIndex8 = m_Domain.FindField("compete8");
	    m_CompeteIndex9 = m_Domain.FindField("compete9");

	    

	    if (m_Domain.FindField("nmatch") == -1){
	    	m_Domain.CreateField("nmatch");
	    }
	    m_NMatchIndex = m_Domain.FindField("nmatch");

	    //筛选的列表
	    if (m_Domain.FindRecIndex(m_CompeteIndex, "CompeteRecord") == -1){
	    	// Ranking columns as AddPlayerToRecord fills them: 0 name, 1 nation, 2 sex, 3
	    	// clothing, 4 level, 5 popsinger value, 6 rank, 7 score, 8 win multiple, 9 roll
	    	// streak, 10 win streak, 11 self string.
	    	int[] competrecordclos = new int[12];
	    	competrecordclos[0] = 3;
	    	competrecordclos[1] = 1;
	    	competrecordclos[2] = 1;
	    	competrecordclos[3] = 1;
	    	competrecordclos[4] = 1;
	    	competrecordclos[5] = 1;
	    	competrecordclos[6] = 1;
	    	competrecordclos[7] = 1;
	    	competrecordclos[8] = 1;
	    	competrecordclos[9] = 1;
	    	competrecordclos[10] = 1;
	    	competrecordclos[11] = 3;
	    	m_Domain.CreateRecord(m_CompeteIndex, "CompeteRecord", 999999, true, true, competrecordclos);
	    }
	    m_CompeteRecordIndex = m_Domain.FindRecIndex(m_CompeteIndex, "CompeteRecord");
	    // Applied on every start, so the ranking keeps a 999999-row limit even if the record
	    // already existed with another limit.
	    m_Domain.SetRecordMaxRows(m_CompeteIndex, m_CompeteRecordIndex, 999999);
	    
	    // 战斗记录
	    if (m_Domain.FindRecIndex(m_CompeteIndex, "CompeteFightRecord") == -1){
	    	// Fight-info columns matching the row UpdataRole builds: 0 name, 1 to 21 combat ints,
	    	// 22 and 23 strings, 24 total fights, 25 wins, 26 to 30 ints, 31 and 32 strings, 33 to
	    	// 37 ints, 38 a string, 39 to 51 ints.
	    	int[] competrecordclos = new int[52];
	    	competrecordclos[0] = 3;
	    	competrecordclos[1] = 1;
	    	competrecordclos[2] = 1;
	    	competrecordclos[3] = 1;
	    	competrecordclos[4] = 1;
	    	competrecordclos[5] = 1;
	    	competrecordclos[6] = 1;
	    	competrecordclos[7] = 1;
	    	competrecordclos[8] = 1;
	    	competrecordclos[9] = 1;
	    	competrecordclos[10] = 1;
	    	competrecordclos[11] = 1;
	    	competrecordclos[12] = 1;
	    	competrecordclos[13] = 1;
	    	competrecordclos[14] = 1;
	    	competrecordclos[15] = 1;
	    	competrecordclos[16] = 1;
	    	competrecordclos[17] = 1;
	    	competrecordclos[18] = 1;
	    	competrecordclos[19] = 1;
	    	competrecordclos[20] = 1;
	    	competrecordclos[21] = 1;
	    	competrecordclos[22] = 3;
	    	competrecordclos[23] = 3;
	    	competrecordclos[24] = 1;
	    	competrecordclos[25] = 1;
	    	competrecordclos[26] = 1;
	    	competrecordclos[27] = 1;
	    	competrecordclos[28] = 1;
	    	competrecordclos[29] = 1;
	    	competrecordclos[30] = 1;
	    	competrecordclos[31] = 3;
	    	competrecordclos[32] = 3;
	    	competrecordclos[33] = 1;
	    	competrecordclos[34] = 1;
	    	competrecordclos[35] = 1;
	    	competrecordclos[36] = 1;
	    	competrecordclos[37] = 1; 
	    	competrecordclos[38] = 3; // 战斗模拟结果
	    	competrecordclos[39] = 1; // 进攻方
	    	competrecordclos[40] = 1; // 防守方
	    	competrecordclos[41] = 1; // 战斗信息
	    	competrecordclos[42] = 1; // 进攻方回合
	    	competrecordclos[43] = 1; // 进攻方损失
	    	competrecordclos[44] = 1; // 进攻方剩余
	    	competrecordclos[45] = 1; // 进攻方技能
	    	competrecordclos[46] = 1; // 防守方回合
	    	competrecordclos[47] = 1; // 防守方损失
	    	competrecordclos[48] = 1; // 防守方剩余
	    	competrecordclos[49] = 1; // 防守方技能
	    	competrecordclos[50] = 1; // 攻击类型
	    	competrecordclos[51] = 1; // 进攻方领取奖励
	    	
	    	m_Domain.CreateRecord(m_CompeteIndex, "CompeteFightRecord", 99999, true, false, competrecordclos);
	    }
	    m_CompeteFightRecordIndex = m_Domain.FindRecIndex(m_CompeteIndex, "CompeteFightRecord");
	    
	    // 各个读书之间的夺旗战战斗记录
	    if (m_Domain.FindRecIndex(m_CompeteIndex1, "CompeteFightRecord") == -1){
	    	// The same 52-column layout is created in all nine shards when shard 1 lacks the
	    	// table. UpdataRole then places up to 40000 roles in each shard.
	    	int[] competrecordclos = new int[52];
	    	competrecordclos[0] = 3;
	    	competrecordclos[1] = 1;
	    	competrecordclos[2] = 1;
	    	competrecordclos[3] = 1;
	    	competrecordclos[4] = 1;
	    	competrecordclos[5] = 1;
	    	competrecordclos[6] = 1;
	    	competrecordclos[7] = 1;
	    	competrecordclos[8] = 1;
	    	competrecordclos[9] = 1;
	    	competrecordclos[10] = 1;
	    	competrecordclos[11] = 1;
	    	competrecordclos[12] = 1;
	    	competrecordclos[13] = 1;
	    	competrecordclos[14] = 1;
	    	competrecordclos[15] = 1;
	    	competrecordclos[16] = 1;
	    	competrecordclos[17] = 1;
	    	competrecordclos[18] = 1;
	    	competrecordclos[19] = 1;
	    	competrecordclos[20] = 1;
	    	competrecordclos[21] = 1;
	    	competrecordclos[22] = 3;
	    	competrecordclos[23] = 3;
	    	competrecordclos[24] = 1;
	    	competrecordclos[25] = 1;
	    	competrecordclos[26] = 1;
	    	competrecordclos[27] = 1;
	    	competrecordclos[28] = 1;
	    	competrecordclos[29] = 1;
	    	competrecordclos[30] = 1;
	    	competrecordclos[31] = 3;
	    	competrecordclos[32] = 3;
	    	competrecordclos[33] = 1;
	    	competrecordclos[34] = 1;
	    	competrecordclos[35] = 1;
	    	competrecordclos[36] = 1;
	    	competrecordclos[37] = 1; 
	    	competrecordclos[38] = 3; // 战斗模拟结果
	    	competrecordclos[39] = 1; // 进攻方
	    	competrecordclos[40] = 1; // 防守方
	    	competrecordclos[41] = 1; // 战斗信息
	    	competrecordclos[42] = 1; // 进攻方回合
	    	competrecordclos[43] = 1; // 进攻方损失
	    	competrecordclos[44] = 1; // 进攻方剩余
	    	competrecordclos[45] = 1; // 进攻方技能
	    	competrecordclos[46] = 1; // 防守方回合
	    	competrecordclos[47] = 1; // 防守方损失
	    	competrecordclos[48] = 1; // 防守方剩余
	    	competrecordclos[49] = 1; // 防守方技能
	    	competrecordclos[50] = 1; // 攻击类型
	    	competrecordclos[51] = 1; // 进攻方领取奖励
	    	
	    	m_Domain.CreateRecord(m_CompeteIndex1, "CompeteFightRecord", 99999, true, false, competrecordclos);
	    	m_Domain.CreateRecord(m_CompeteIndex2, "CompeteFightRecord", 99999, true, false, competrecordclos);
	    	m_Domain.CreateRecord(m_CompeteIndex3, "CompeteFightRecord", 99999, true, false, competrecordclos);
	    	m_Domain.CreateRecord(m_CompeteIndex4, "CompeteFightRecord", 99999, true, false, competrecordclos);
	    	m_Domain.CreateRecord(m_CompeteIndex5, "CompeteFightRecord", 99999, true, false, competrecordclos);
	    	m_Domain.CreateRecord(m_CompeteIndex6, "CompeteFightRecord", 99999, true, false, competrecordclos);
	    	m_Domain.CreateRecord(m_CompeteIndex7, "CompeteFightRecord", 99999, true, false, competrecordclos);
	    	m_Domain.CreateRecord(m_CompeteIndex8, "CompeteFightRecord", 99999, true, false, competrecordclos);
	    	m_Domain.CreateRecord(m_CompeteIndex9, "CompeteFightRecord", 99999, true, false, competrecordclos);
	    }
	    // Shard table indices are read for every shard, whether the tables were just created or
	    // already existed.
	    m_CompeteFightRecordIndex1 = m_Domain.FindRecIndex(m_CompeteIndex1, "CompeteFightRecord");
	    m_CompeteFightRecordIndex2 = m_Domain.FindRecIndex(m_CompeteIndex2, "CompeteFightRecord");
	    m_CompeteFightRecordIndex3 = m_Domain.FindRecIndex(m_CompeteIndex3, "CompeteFightRecord");
	    m_CompeteFightRecordIndex4 = m_Domain.FindRecIndex(m_CompeteIndex4, "CompeteFightRecord");
	    m_CompeteFightRecordIndex5 = m_Domain.FindRecIndex(m_CompeteIndex5, "CompeteFightRecord");
	    m_CompeteFightRecordIndex6 = m_Domain.FindRecIndex(m_CompeteIndex6, "CompeteFightRecord");
	    m_CompeteFightRecordIndex7 = m_Domain.FindRecIndex(m_CompeteIndex7, "CompeteFightRecord");
	    m_CompeteFightRecordIndex8 = m_Domain.FindRecIndex(m_CompeteIndex8, "CompeteFightRecord");
	    m_CompeteFightRecordIndex9 = m_Domain.FindRecIndex(m_CompeteIndex9, "CompeteFightRecord");
	    
	    // 上一级的冠军
	    if (m_Domain.FindRecIndex(m_CompeteIndex, "CompeteLastWinRec") == -1){
	    	// Last-win rows are name, streak and bonus score, in the order UpdatLastWin appends
	    	// them.
	    	int[] lastwinrecordclos = new int[3];
	    	lastwinrecordclos[0] = 3;
	    	lastwinrecordclos[1] = 1;
	    	lastwinrecordclos[2] = 1;
	    	m_Domain.CreateRecord(m_CompeteIndex, "CompeteLastWinRec", 100, true, true, lastwinrecordclos);
	    }
	    m_CompeteLastWinRecIndex = m_Domain.FindRecIndex(m_CompeteIndex, "CompeteLastWinRec");

	    if (m_Domain.FindPropertyIndex(m_NMatchIndex,"NatMatchIsStart") == -1){
	    	// Each match property is created only if missing, and its index is cached for the
	    	// QueryInt and SetInt calls elsewhere.
	    	m_Domain.CreateProperty(m_NMatchIndex, "NatMatchIsStart", 1, true, true);
	    }
	    m_NMIsStart = m_Domain.FindPropertyIndex(m_NMatchIndex,"NatMatchIsStart");
	    if (m_Domain.FindPropertyIndex(m_NMatchIndex,"NatMatchOrder") == -1){
	    	m_Domain.CreateProperty(m_NMatchIndex, "NatMatchOrder", 1, true, true);
	    }
	    m_NMOrder = m_Domain.FindPropertyIndex(m_NMatchIndex,"NatMatchOrder");
	    if (m_Domain.FindPropertyIndex(m_NMatchIndex,"NatMatchWeekInit") == -1){
	    	m_Domain.CreateProperty(m_NMatchIndex, "NatMatchWeekInit", 1, true, true);
	    }
	    m_NMWeekInit = m_Domain.FindPropertyIndex(m_NMatchIndex,"NatMatchWeekInit");
	    if (m_Domain.FindPropertyIndex(m_NMatchIndex,"NatMatchHaveFight") == -1){
	    	m_Domain.CreateProperty(m_NMatchIndex, "NatMatchHaveFight", 1, true, true);
	    }
	    m_NMHaveFight = m_Domain.FindPropertyIndex(m_NMatchIndex,"NatMatchHaveFight");
	    if (m_Domain.FindPropertyIndex(m_NMatchIndex,"NatMatchDayStep") == -1){
	    	m_Domain.CreateProperty(m_NMatchIndex, "NatMatchDayStep", 1, true, true);
	    }
	    m_NMDayStep = m_Domain.FindPropertyIndex(m_NMatchIndex,"NatMatchDayStep");
	    if (m_Domain.FindPropertyIndex(m_NMatchIndex,"NMFightTime") == -1){
	    	m_Domain.CreateProperty(m_NMatchIndex, "NMFightTime", 1, true, true);
	    }
	    m_NMFightTime = m_Domain.FindPropertyIndex(m_NMatchIndex,"NMFightTime");
	    if (m_Domain.FindRecIndex(m_NMatchIndex,"NMPrizeRec") == -1){
	    	// Prize row columns: name, unclaimed score, first cup, second cup.
	    	int[] clos = new int[4];
	    	clos[0] = 3;
	    	clos[1] = 1;
	    	clos[2] = 3;
	    	clos[3] = 3;
	    	m_Domain.CreateRecord(m_NMatchIndex, "NMPrizeRec", 999999, true, false, clos);
	    }
	    m_NMPrizeRecIndex = m_Domain.FindRecIndex(m_NMatchIndex,"NMPrizeRec");

	    // When the roster record already exists, its rows are replayed into m_NMPlayerList so the
	    // current roster survives a restart. Otherwise it is created empty.
	    m_NMPListRecIndex = m_Domain.FindRecIndex(m_NMatchIndex,"NMPlayerListRec");
	    if (m_NMPListRecIndex == -1){
	    	// Roster columns: name, score-record index, group code, team number.
	    	int[] clos = new int[4];
	    	clos[0] = 3;
	    	clos[1] = 1;
	    	clos[2] = 1;
	    	clos[3] = 1;
	    	m_Domain.CreateRecord(m_NMatchIndex, "NMPlayerListRec", 10000, true, true, clos);
	    	m_NMPListRecIndex = m_Domain.FindRecIndex(m_NMatchIndex,"NMPlayerListRec");
	    }
	    else {
	    	// Rows are put into the map in record order, so when a name appears in more than one
	    	// row the last row wins. This matches the per-name AddToNMPlayerList, which overwrites
	    	// the map entry.
	    	int rows = m_Domain.GetRecordRows(m_NMatchIndex,m_NMPListRecIndex);
			for (int i=0; i<rows; i++)
			{
				VarList vars = m_Domain.QueryRecordRows(m_NMatchIndex,m_NMPListRecIndex,i);
				NMInfo info = new NMInfo();
				info.sRecIndex = vars.IntValue(1);
				info.group = vars.IntValue(2);
				info.teamno = vars.IntValue(3);
				m_NMPlayerList.put(vars.StringValue(0),info);
			}
	    }
	    
	    // The score index map is built only when NMRecW already exists. On a fresh domain this
	    // step is skipped, and m_NMScoreRecIndex stays empty.
	    // It runs after the prize and player-list records are found, and keeps the replayed list.
	    if (m_Domain.FindRecIndex(m_NMatchIndex,"NMRecW") >= 0){
	    	 CreateScoreRecIndex ();
	    }
	    
	    if (m_Domain.FindRecIndex(m_NMatchIndex,"NMTeamNoRec") == -1){
	    	// Team-number row: name and an int that UpdataRole sets to 0.
	    	int[] clos = new int[2];
	    	clos[0] = 3;
	    	clos[1] = 1;
	    	m_Domain.CreateRecord(m_NMatchIndex, "NMTeamNoRec", 999999, true, false, clos);
	    }
	    m_NMTeamNORecIndex = m_Domain.FindRecIndex(m_NMatchIndex,"NMTeamNoRec");
	    
	    
	    // The arena keeps its own state in the same domain.
	    m_Arena.Init(domain);
	    
	    // These calls only declare which static method serves heartbeats 10 and 12. OnNMFight and
	    // OnNMPublicScore start the heartbeats with AddHeartBeat on the match field.
	    m_Domain.DeclareHeart(10, getClass(), "H_NMFight");
	    m_Domain.DeclareHeart(12, getClass(), "H_NMPrize");
	    
	    // Resources load before role data, and InitRoleData runs only after every index above is
	    // known.
	    LoadResource();
	    InitRoleData();
	}




	/**
	 * Entry point for every domain message. It stores the sender in m_NowFrom and dispatches on
	 * type: 0 to 13 serve the arena ranking, 25 to 36 the national match, 40 to 47 ranking
	 * queries, 120 role viewing, and 9997 to 9999 direct record and property edits. Types 51 to 59
	 * go to the arena, and any other type is ignored.
	 */
	public void DomainMessage(IDomain domain, int type, String from, VarList msg){
		// Stored before dispatch so that handlers answering a game server reply to this sender.
		m_NowFrom = from;
		switch (type){
		case 0:              //abbc 创建账号信息
			UpdataRole(msg);
			break;
		case 1:              //bbac 更新我的积分排名
			{
				// The role's ranking row is re-found before sending, because other inserts may
				// have moved it.
				String name		= msg.StringValue(0);
				RoleData roledata	= m_RoleDataMaster.FindRoleData(name);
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
				// Keeps at most 20 rows by dropping the oldest row before appending the message as
				// a new row. The message must carry the record's three columns.
				int rows = m_Domain.GetRecordRows(m_CompeteIndex, m_CompeteLastWinRecIndex);
				if (rows >= 20) 
				{
					m_Domain.RemoveRecordRows(m_CompeteIndex, m_CompeteLastWinRecIndex, 0);
				}
				m_Domain.AddRecordRows(m_CompeteIndex, m_CompeteLastWinRecIndex, -1, msg);
			}
			break;
		case 5:              //bfdd 查看好友数据包
			{
				// Message layout: count, requester name, then count pairs of friend name and
				// friend-fight index starting at position 2. Pair i sits at 2 + 2i and 3 + 2i, so
				// pair 1 is at positions 4 and 5.
				int size		= msg.IntValue(0);
				String myname	= msg.StringValue(1);

				VarList var		= new VarList();
				VarList delvar	= new VarList();
				final int COLS	= 2;
				final int OFFSET= 2;
				for (int i=0;i<size;i++)
				{
					String firendname	= msg.StringValue(OFFSET + COLS*i + 0);
					int friendIdx		= msg.IntValue(OFFSET + COLS*i + 1);
					// Each found friend adds nine values: name, ranking index, ranking column 3,
					// rank, score, win multiple, roll streak, win streak and the passed index.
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
				// Nothing is sent when none of the friends has ranking data.
				if (var.Size() <= 0) break;
				m_Domain.CustomByPlayerName(myname, 27, var);          //lwbfbbaa 更新好友竞技信息
			}
			break;
		case 6:						//fcfc
			{
				// Sends the role's personal fight log, nine values per row, and then clears it, so
				// each entry is delivered once.
				String name = msg.StringValue(0);
				RoleData rd = m_RoleDataMaster.FindRoleData(name);
				if (rd == null) return;
				VarList var = new VarList();
				for (int i = 0; i < m_Domain.GetRecordRows(rd.m_CompeteField, rd.m_CompeteFightRecIndex); i++)
				{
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
				// Cleared after reading, so the next request returns only newer fights.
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
				// Uses the same read-then-clear pattern for the friend-fight log, with five values
				// per row.
				String name = msg.StringValue(0);
				RoleData rd = m_RoleDataMaster.FindRoleData(name);
				if (rd == null) return;
				VarList var = new VarList();
				for (int i = 0; i < m_Domain.GetRecordRows(rd.m_CompeteField, rd.m_CompeteFightFriendRecIndex); i++)
				{
					var.AddString(m_Domain.QueryRecordString(rd.m_CompeteField, rd.m_CompeteFightFriendRecIndex, i, 0));	//被攻打的玩家名字
					var.AddString(m_Domain.QueryRecordString(rd.m_CompeteField, rd.m_CompeteFightFriendRecIndex, i, 1));	//攻打方的手下名字
					var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightFriendRecIndex, i, 2));		//排行	
					var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightFriendRecIndex, i, 3));		//胜率
					var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightFriendRecIndex, i, 4));		//是否获胜
				}
				m_Domain.ClearRecord(rd.m_CompeteField, rd.m_CompeteFightFriendRecIndex);
				m_Domain.CommandByPlayerName(name, 36, var);		//lfbbaaaa				
			}
			break;
		case 12:                  //好友列表信息
			{
				// Message layout: requester name, then friend names from position 1 to the end.
				// Each friend yields its name plus ranking columns 4 and 3, or -1 twice when the
				// name is unknown.
				String myname	= msg.StringValue(0);
				VarList fightroleinfo	= new VarList();
				int size	= msg.Size();
				for (int i = 1; i < size; i++)
				{
					String name	= msg.StringValue(i);
					RoleData rd	= m_RoleDataMaster.FindRoleData(name);
					if (rd == null)
					{
						fightroleinfo.AddString(name);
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
			// Remembers which server asked for fights, because the static fight heartbeat sends to
			// it.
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
				// Viewer name first, then the name being viewed.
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
				// Only types 51 to 59 reach the arena; any other unlisted type does nothing.
				m_Arena.ProcessMessage(type, from, msg);
			}
			break;
		}
	}

	/**
	 * Maps a shard number 1 to 9 to its field index. Any other number, including 0, falls back to
	 * shard 9.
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
		default: return m_CompeteIndex9;
		}
	}

	/**
	 * Same mapping as GetField for the shard fight-info tables, with the same fallback to shard 9.
	 */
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
		default: return m_CompeteFightRecordIndex9;
		}
	}
	/**
	 * Builds the in-memory role set at start. It creates a RoleData from each ranking row,
	 * migrates the legacy fight table and the per-role records into shards, and links each role to
	 * its shard row. It then drops roles that have no shard row and caches team-number and prize
	 * rows. Every step uses indices cached by InitServer.
	 */
	void InitRoleData()
	{
		/*
		把所有竞技场玩家的数据对象全部保存在内存里，便于查询修改
		*/

		m_Domain.Trace("old m_CompeteRecordIndex count :" + m_Domain.GetRecordRows(m_CompeteIndex, m_CompeteRecordIndex));
		// Each ranking row gives a role whose cached ranking index is its row number. Rank, score
		// and both streaks come from columns 6, 7, 9 and 10.
		for (int i = 0; i < m_Domain.GetRecordRows(m_CompeteIndex, m_CompeteRecordIndex); i++)
		{
			RoleData	rd					= new RoleData();
			rd.m_CompeteIndex	= i;
			rd.m_Name			= m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, i, 0);
			rd.m_CompeteRank	= m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 6);
			rd.m_CompeteScore	= m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 7);
			rd.m_RollLastWin	= m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 9);
			rd.m_LastWin		= m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 10);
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
				// Legacy rows are spread over shards by position: rows 0 to 39999 go to shard 1,
				// 40000 to 79999 to shard 2, and so on. For example, row 85000 gives 85000 / 40000
				// + 1 = 3.
				int		index	= i / 40000 + 1;
				VarList rowsvar	= m_Domain.QueryRecordRows(m_CompeteIndex, m_CompeteFightRecordIndex, i);
				String name		= rowsvar.StringValue(0);
				// Only rows whose name has a ranking entry are moved. The other rows stay in the
				// legacy table until it is cleared below.
				if (m_RoleDataMaster.FindRoleData(name) != null)
				{
					int recordindex	= GetCompeteFightRecordIndex(index);
					int field		= (GetField(index));

					m_Domain.AddRecordRows(field, recordindex, -1, rowsvar);
					// For each of the four per-role records, a new record is created in the shard
					// field, the old record in the main field is copied into it row by row, and
					// the old record is removed.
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
			// Cleared only after every row has been read, so the loop above works on stable row
			// numbers.
			m_Domain.ClearRecord(m_CompeteIndex, m_CompeteFightRecordIndex);		//清除旧表
		}

		// Links each role to its shard row. m_CompeteFightRecord is the shard table index and
		// m_CompeteFightInfoIndex the role's row in it, while m_CompeteFightRecIndex is the role's
		// own fight-log record.
		for (int j = 1; j <= 9; j++)
		{
			int field= GetField(j);       	 				//表
			int recordindex= GetCompeteFightRecordIndex(j);	//表索引

			for (int i = 0; i < m_Domain.GetRecordRows(field, recordindex); i++)
			{
				String name	= m_Domain.QueryRecordString(field, recordindex,i, 0);
				RoleData rd	= m_RoleDataMaster.FindRoleData(name);
				if (rd != null)
				{
					rd.m_CompeteField			= field;
					rd.m_CompeteFightRecord		= recordindex;
					rd.m_CompeteFightInfoIndex	= i;
					// Win multiple is wins (column 25) over total fights (column 24) times 100, so
					// 3 wins in 4 fights gives 75. With both counters at 0, the float division
					// gives NaN, which the int cast turns into 0.
					rd.m_WinMul					= (int) ((float) m_Domain.QueryRecordInt(field, recordindex, i, 25) / m_Domain.QueryRecordInt(field, recordindex, i, 24) * 100.0F);
					rd.m_CompeteFightRecIndex	= m_Domain.FindRecIndex(field, rd.m_Name + "CompeteFight");
					rd.m_AttackSkillRecIndex	= m_Domain.FindRecIndex(field, rd.m_Name + "AttackSkill");
					rd.m_TriggerSkillRecIndex	= m_Domain.FindRecIndex(field, rd.m_Name + "TriggerSkill");
					rd.m_CompeteFightFriendRecIndex	= m_Domain.FindRecIndex(field, rd.m_Name + "CompeteFightFriend");
				}
			}
		}

		// Roles still holding m_CompeteField -1 after the scan have no shard row. They are
		// collected first because removing from the map while iterating over it would throw
		// ConcurrentModificationException.
		ArrayList<RoleData> dellist = new ArrayList<RoleData>();
		Iterator<Map.Entry<String, RoleData>> iter = m_RoleDataMaster.m_AllRoleData.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry<String,RoleData> entry	= iter.next();
			RoleData rd	= entry.getValue();
			if (rd.m_CompeteField == -1)
			{
				dellist.add(rd);
			}
		}
		for (int i = 0; i < dellist.size(); i++)
		{
			m_RoleDataMaster.m_AllRoleData.remove(dellist.get(i).m_Name);
			// Each removal shifts later ranking rows up, so indices cached in the first loop can
			// go stale. RefurbishIndex re-finds them before they are used.
			int index = m_Domain.FindRecordString(m_CompeteIndex, m_CompeteRecordIndex, 0, dellist.get(i).m_Name);	//找到并移除
			m_Domain.RemoveRecordRows(m_CompeteIndex, m_CompeteRecordIndex, index);
		}
		dellist.clear();
		m_Domain.Trace("now roledata count :" + m_RoleDataMaster.m_AllRoleData.size());

		//初始化车队
		for (int i = 0; i < m_Domain.GetRecordRows(m_NMatchIndex, m_NMTeamNORecIndex); i++)
		{
			// Caches the role's row in the team-number record.
			String name = m_Domain.QueryRecordString(m_NMatchIndex, m_NMTeamNORecIndex, i, 0);
			RoleData rd = m_RoleDataMaster.FindRoleData(name);
			if (rd != null)
			{
				rd.m_NMTeamNoIndex = i;
			}
		}

		//初始化星级奖励
		for (int i = 0; i < m_Domain.GetRecordRows(m_NMatchIndex, m_NMPrizeRecIndex); i++)
		{
			// Caches the role's prize row so GiveNMPrize and the prize requests can address it
			// directly.
			String name = m_Domain.QueryRecordString(m_NMatchIndex, m_NMPrizeRecIndex, i, 0);
			RoleData rd = m_RoleDataMaster.FindRoleData(name);
			if (rd != null)
			{
				rd.m_NMPrizeIndex = i;
			}
		}
	}


	/*
	发送竞技指数信息
	*/
	void    SendNewIndex(RoleData roledata, int sendfight)
	{
		// Message 25 to the role's player carries ranking index, score, rank, win multiple, roll
		// streak and win streak, followed by the caller's flag. Case 1 passes its message value as
		// the flag, and every other caller here passes 0.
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

	/**
	 * Handles the profile update of message type 0. Positions 0 to 57 carry the profile and stats,
	 * position 58 the attack-skill count, then the attack ids, then the trigger count and trigger
	 * ids. A new name gets a shard, four personal records, a fight-info row and a team-number row,
	 * while a known name has its ranking row re-found. Both cases then rewrite the fight row and
	 * the skills and re-sort the ranking through AddPlayerToRecord.
	 */
	void UpdataRole(VarList msg)
	{
		String name = msg.StringValue(0);
		int nation = msg.IntValue(1);
		int sex = msg.IntValue(2);
		int clothing = msg.IntValue(3);
		int level = msg.IntValue(4);
		int popsinge = msg.IntValue(5);
		int competerank = msg.IntValue(6);
		int competescore = msg.IntValue(7);
		String selfstring = msg.StringValue(8);
		int maxhp = msg.IntValue(9);
		int maxmp = msg.IntValue(10);
		int minatk = msg.IntValue(11);
		int maxatk = msg.IntValue(12);
		int hitmul = msg.IntValue(13);
		int dodgemul = msg.IntValue(14);
		int critmul = msg.IntValue(15);
		int critattach = msg.IntValue(16);
		int neglectdefmul = msg.IntValue(17);
		int neglectdefattach = msg.IntValue(18);
		int defense = msg.IntValue(19);
		int atktime = msg.IntValue(20);
		int counterbombmul = msg.IntValue(21);
		int vampirichp = msg.IntValue(22);
		int vampiricmp = msg.IntValue(23);
		int decdamage = msg.IntValue(24);
		int reboundattach = msg.IntValue(25);
		int absorptiondamage = msg.IntValue(26);
		int prioritymul = msg.IntValue(27);
		int countermul = msg.IntValue(28);
		int luck = msg.IntValue(29);
		String winstring = msg.StringValue(30);
		String loststring = msg.StringValue(31);
		int avatartype = msg.IntValue(32);
		int radardef = msg.IntValue(33);
		int radarpet = msg.IntValue(34);
		int radarluck = msg.IntValue(35);
		int radarskill = msg.IntValue(36);
		String petresourceid = msg.StringValue(37);
		String petconfig = msg.StringValue(38);
		int petgrowth = msg.IntValue(39);
		int petlevel = msg.IntValue(40);
		int petdisturb = msg.IntValue(41);
		int petactive = msg.IntValue(42);
		int petsavvy = msg.IntValue(43);
		String weapon = msg.StringValue(44);
		int skilladd0 = msg.IntValue(45);
		int skilladd1 = msg.IntValue(46);
		int skilladd2 = msg.IntValue(47);
		int skilladd3 = msg.IntValue(48);
		int skilladd4 = msg.IntValue(49);
		int skilladd5 = msg.IntValue(50);
		int skilladd6 = msg.IntValue(51);
		int skilladd7 = msg.IntValue(52);
		int skilladd8 = msg.IntValue(53);
		int skilladd9 = msg.IntValue(54);
		int parrymul = msg.IntValue(55);
		int pierce = msg.IntValue(56);
		int tough = msg.IntValue(57);

		// Known names keep their shard and rows; only new names get storage.
		RoleData roledata = m_RoleDataMaster.FindRoleData(name);
		if(roledata == null)
		{
			int index = 0;
			// Picks the first shard with fewer than 40000 rows. If all nine are full, index stays
			// 0 and GetField's fallback places the role in shard 9.
			for(int i = 1; i <= 9; i++)
			{
				int f = GetField(i);
				int recindex = GetCompeteFightRecordIndex(i);
				if(m_Domain.GetRecordRows(f, recindex) < 40000)
				{
					index = i;
					break;
				}
			}
			int field = GetField(index);
			int recordindex = GetCompeteFightRecordIndex(index);

			roledata = new RoleData();
			roledata.m_CompeteField = field;
			roledata.m_CompeteFightRecord = recordindex;
			roledata.m_Name = name;
			// The role is registered before its records exist, and AddPlayerToRecord calls
			// AddRoleData again when the role first enters the ranking.
			m_RoleDataMaster.AddRoleData(roledata);
			// Personal records are named by the role name plus a suffix, live in the chosen shard
			// field and hold at most 100 rows each.
			m_Domain.CreateRecord(field, name + "CompeteFight",
					100, true, false, m_SaveCompeteClos);
			roledata.m_CompeteFightRecIndex = m_Domain.FindRecIndex(field,
					name + "CompeteFight");

			m_Domain.CreateRecord(field, name + "CompeteFightFriend",
					100, true, false, m_SaveCompeteFightFriendClos);
			roledata.m_CompeteFightFriendRecIndex = m_Domain.FindRecIndex(field,
					name + "CompeteFightFriend");

			m_Domain.CreateRecord(field, name + "AttackSkill",
					100, true, false, m_AttackSkill);
			roledata.m_AttackSkillRecIndex = m_Domain.FindRecIndex(field,
					name + "AttackSkill");

			m_Domain.CreateRecord(field, name + "TriggerSkill",
					100, true, false, m_TriggerSkill);
			roledata.m_TriggerSkillRecIndex = m_Domain.FindRecIndex(field,
					name + "TriggerSkill");

			roledata.m_CompeteRank = competerank;
			roledata.m_CompeteScore = competescore;

			VarList rows = new VarList();
			rows.AddString(name);
			rows.AddInt(maxhp);
			rows.AddInt(maxmp);
			rows.AddInt(minatk);
			rows.AddInt(maxatk);
			rows.AddInt(hitmul);
			rows.AddInt(dodgemul);
			rows.AddInt(critmul);
			rows.AddInt(critattach);
			rows.AddInt(neglectdefmul);
			rows.AddInt(neglectdefattach);
			rows.AddInt(defense);
			rows.AddInt(atktime);
			rows.AddInt(counterbombmul);
			rows.AddInt(vampirichp);
			rows.AddInt(vampiricmp);
			rows.AddInt(decdamage);
			rows.AddInt(reboundattach);
			rows.AddInt(absorptiondamage);
			rows.AddInt(prioritymul);
			rows.AddInt(countermul);
			rows.AddInt(luck);
			rows.AddString(winstring);
			rows.AddString(loststring);
			// Columns 24 and 25, the fight and win counters, start at 0 for a new role.
			rows.AddInt(0);
			rows.AddInt(0);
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
			m_Domain.AddRecordRows(field, recordindex, -1, rows);
			// The new row was appended, so it is the last row of the shard table.
			roledata.m_CompeteFightInfoIndex = m_Domain.GetRecordRows(field, recordindex) - 1;

			// Adds the role's team-number row with 0. The row index is not cached here.
			VarList norows = new VarList();
			norows.AddString(name);
			norows.AddInt(0);
			m_Domain.AddRecordRows(m_NMatchIndex, m_NMTeamNORecIndex, -1, norows);
		}
		else
		{
			RefurbishIndex(roledata);
		}

		// Rewrites the role's stats into its fight row by column number. These numbers follow the
		// layout built above: column 0 is the name, 1 to 21 are the combat ints, 22
		// and 23 the win and loss strings, and 26 onward the avatar, radar, pet, weapon, skill and
		// parry, pierce and tough values. Columns 24 and 25 are not touched here.
		m_Domain.SetRecordString(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 0, name);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 1, maxhp);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 2, maxmp);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 3, minatk);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 4, maxatk);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 5, hitmul);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 6, dodgemul);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 7, critmul);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 8, critattach);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 9, neglectdefmul);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 10, neglectdefattach);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 11, defense);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 12, atktime);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 13, counterbombmul);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 14, vampirichp);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 15, vampiricmp);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 16, decdamage);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 17, reboundattach);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 18, absorptiondamage);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 19, prioritymul);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 20, countermul);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 21, luck);
		m_Domain.SetRecordString(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 22, winstring);
		m_Domain.SetRecordString(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 23, loststring);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 26, avatartype);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 27, radardef);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 28, radarpet);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 29, radarluck);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 30, radarskill);
		m_Domain.SetRecordString(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 31, petresourceid);
		m_Domain.SetRecordString(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 32, petconfig);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 33, petgrowth);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 34, petlevel);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 35, petdisturb);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 36, petactive);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 37, petsavvy);
		m_Domain.SetRecordString(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 38, weapon);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 39, skilladd0);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 40, skilladd1);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 41, skilladd2);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 42, skilladd3);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 43, skilladd4);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 44, skilladd5);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 45, skilladd6);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 46, skilladd7);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 47, skilladd8);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 48, skilladd9);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 49, parrymul);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 50, pierce);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 51, tough);

		// Skill records are cleared and rebuilt from the message, so they always mirror the latest
		// update.
		m_Domain.ClearRecord(roledata.m_CompeteField, roledata.m_AttackSkillRecIndex);
		// The count is clamped to 0..100. With a count of 2, the ids are read from positions 59
		// and 60 and the trigger count from 61.
		int atkskillcount = Math.max(0, Math.min(msg.IntValue(58), 100));
		for(int i = 0; i < atkskillcount; i++)
		{
			VarList var = new VarList();
			var.AddInt(msg.IntValue(59 + i));
			m_Domain.AddRecordRows(roledata.m_CompeteField, roledata.m_AttackSkillRecIndex, -1, var);
		}

		m_Domain.ClearRecord(roledata.m_CompeteField, roledata.m_TriggerSkillRecIndex);
		// The trigger count follows the last attack id, and the trigger ids start one position
		// later. With 2 attack ids and 3 triggers, the trigger ids sit at 62, 63 and 64.
		int triskillcount = Math.max(0, Math.min(msg.IntValue(59 + atkskillcount), 100));
		for(int i = 0; i < triskillcount; i++)
		{
			VarList var = new VarList();
			var.AddInt(msg.IntValue(59 + atkskillcount + 1 + i));
			m_Domain.AddRecordRows(roledata.m_CompeteField, roledata.m_TriggerSkillRecIndex, -1, var);
		}

		// The ranking row is rebuilt from the profile values and the RoleData fields, then
		// re-sorted into place.
		AddPlayerToRecord(roledata, nation, sex, clothing, level, popsinge, selfstring);
	}

	/**
	 * Repairs roledata.m_CompeteIndex after rows were inserted or removed. If the cached row still
	 * holds the name, nothing changes. If that row has the same rank and score as the role, the
	 * block of tied rows around it is scanned upward, then downward. If the name is still not
	 * found, the role is compared with the row at the block edge (or the cached row), and the
	 * search runs upward when the role sorts above it and downward otherwise. If the name is never
	 * found, the index stays unchanged.
	 */
	void RefurbishIndex(RoleData roledata)
	{
		int oldrows = roledata.m_CompeteIndex;
		String name = m_Domain.QueryRecordString(m_CompeteIndex,
								m_CompeteRecordIndex, oldrows, 0);
		if(!name.equals(roledata.m_Name))
		{
			int newindex = -1;
			int pre = oldrows;
			int bef = oldrows;
			// Tied rows keep no fixed order among themselves, so the role is most likely among the
			// neighbours that tie with it.
			if(roledata.m_CompeteRank == m_Domain.QueryRecordInt(m_CompeteIndex,
								m_CompeteRecordIndex, oldrows, 6)
				&& roledata.m_CompeteScore == m_Domain.QueryRecordInt(m_CompeteIndex,
								m_CompeteRecordIndex, oldrows, 7))
			{
				// Scans upward until a row differs in rank or score and records that edge in pre.
				// For example, with ties at rows 5 to 7 and cached row 7, the scan checks rows 6
				// and 5 and stops at 4.
				for(int i = oldrows - 1; i >= 0; i--)
				{
					if(roledata.m_CompeteRank != m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 6)
						|| (roledata.m_CompeteRank == m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 6)
							&& roledata.m_CompeteScore != m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 7)))
					{
						pre = i;
						break;
					}
					if(m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, i, 0).equals(roledata.m_Name))
					{
						newindex = i;
						break;
					}
				}
				if(newindex == -1)
				{
					// Same scan downward, recording the first differing row in bef.
					for(int i = oldrows + 1; i < m_Domain.GetRecordRows(m_CompeteIndex, m_CompeteRecordIndex); i++)
					{
						if(roledata.m_CompeteRank != m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 6)
							|| (roledata.m_CompeteRank == m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 6)
								&& roledata.m_CompeteScore != m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 7)))
						{
							bef = i;
							break;
						}
						if(m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, i, 0).equals(roledata.m_Name))
						{
							newindex = i;
							break;
						}
					}
				}
			}
			if(newindex == -1)
			{
				// The ranking is sorted by rank and then score, both descending. A role that beats
				// the row at pre must therefore lie above it, and one that does not must lie at or
				// below bef.
				if(roledata.m_CompeteRank > m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, pre, 6)
					|| (roledata.m_CompeteRank == m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, pre, 6)
						&& roledata.m_CompeteScore > m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, pre, 7)))
				{
					for(int i = pre; i >= 0; i--)
					{
						if(m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex,
										i, 0).equals(roledata.m_Name))
						{
							newindex = i;
							break;
						}
					}
				}
				else
				{
					for(int i = bef; i < m_Domain.GetRecordRows(m_CompeteIndex, m_CompeteRecordIndex); i++)
					{
						if(m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex,
										i, 0).equals(roledata.m_Name))
						{
							newindex = i;
							break;
						}
					}
				}
			}
			if(newindex != -1)
			{
				roledata.m_CompeteIndex = newindex;
			}
		}
	}
	
	/**
	 * Builds the 12-column ranking row from the profile values and the RoleData fields, then
	 * places it so the ranking stays sorted. A role with index -1 is inserted at its sorted
	 * position. If the cached row still matches in rank, score and name, only its columns are
	 * updated. Otherwise the old row is removed and re-inserted by scanning from the old position
	 * toward the new one. After placement, a position in the first ten rows is announced, and
	 * reaching row 0 from elsewhere calls BroadcastNewFirst.
	 */
	void AddPlayerToRecord(RoleData roledata, int nation, int sex, int clothing, int level, int popsinger, String selfstring)
	{
		VarList var = new VarList();
		var.AddString(roledata.m_Name);
		var.AddInt(nation);
		var.AddInt(sex);
		var.AddInt(clothing);
		var.AddInt(level);
		var.AddInt(popsinger);
		var.AddInt(roledata.m_CompeteRank);
		var.AddInt(roledata.m_CompeteScore);
		var.AddInt(roledata.m_WinMul);
		var.AddInt(roledata.m_RollLastWin);		
		var.AddInt(roledata.m_LastWin);		
		var.AddString(selfstring);

		//排行榜增加记录
		int oldcompete = roledata.m_CompeteIndex;	//用来判断此次更新
		if(roledata.m_CompeteIndex==-1)				//第一次参加比武，新加记录
		{
			int rows = m_Domain.GetRecordRows(m_CompeteIndex, m_CompeteRecordIndex);
			int i;
			// Scans from the bottom for the first row that ranks at least as high (higher rank, or
			// same rank with an equal or higher score) and inserts just below it. For example,
			// with ranks 5, 4, 4, 2 and the two rank-4 rows holding scores 900 and 700, a new
			// rank-4 score of 800 goes after the 900 row, at index 2.
			for(i=rows-1; i>=0; i--)
			{
				if(roledata.m_CompeteRank < m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 6) ||
					roledata.m_CompeteRank == m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 6) && 
					roledata.m_CompeteScore <= m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 7))
				{
					m_Domain.AddRecordRows(m_CompeteIndex, m_CompeteRecordIndex, i+1, var);
					roledata.m_CompeteIndex = i+1;
					break;
				}
			}
			// Reached when no row ranks as high, so the role becomes the new first row.
			if(i<0)
			{
				m_Domain.AddRecordRows(m_CompeteIndex, m_CompeteRecordIndex, 0, var);
				roledata.m_CompeteIndex=0;
			}
			// AddRoleData is called once more now that the ranking index is set, and SendNewIndex
			// tells the player its place.
			m_RoleDataMaster.AddRoleData(roledata);	
			SendNewIndex(roledata, 0);	
		}
		else 
		{
			int oldrows = roledata.m_CompeteIndex;
			int oldcompeterank = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, oldrows, 6);
			int oldscore       = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, oldrows, 7);
			String oldname   = m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, oldrows, 0);
			
			// Same rank, score and name at the cached row means the position is still valid. Only
			// the columns are refreshed, and the method returns without any announcement.
			if(oldcompeterank == roledata.m_CompeteRank && 
				oldscore == roledata.m_CompeteScore&&
				oldname.equals(roledata.m_Name))//非第一次参加比武，但名次没改变
			{
				m_Domain.SetRecordInt(m_CompeteIndex, m_CompeteRecordIndex, oldrows, 3, clothing);
				m_Domain.SetRecordInt(m_CompeteIndex, m_CompeteRecordIndex, oldrows, 2, sex);
				m_Domain.SetRecordInt(m_CompeteIndex, m_CompeteRecordIndex, oldrows, 4, level);
				m_Domain.SetRecordInt(m_CompeteIndex, m_CompeteRecordIndex, oldrows, 6, roledata.m_CompeteRank);
				m_Domain.SetRecordInt(m_CompeteIndex, m_CompeteRecordIndex, oldrows, 7, roledata.m_CompeteScore);
				m_Domain.SetRecordInt(m_CompeteIndex, m_CompeteRecordIndex, oldrows, 8, roledata.m_WinMul);
				m_Domain.SetRecordInt(m_CompeteIndex, m_CompeteRecordIndex, oldrows, 9, roledata.m_RollLastWin);
				m_Domain.SetRecordInt(m_CompeteIndex, m_CompeteRecordIndex, oldrows, 10, roledata.m_LastWin);
				m_Domain.SetRecordString(m_CompeteIndex, m_CompeteRecordIndex, oldrows, 11, selfstring);
				return;
			}
			else//非第一次参加比武，但名次或姓名改变
			{
				// The old row is removed first so that the scans below compare the role only
				// against other players.
				m_Domain.RemoveRecordRows(m_CompeteIndex, m_CompeteRecordIndex, roledata.m_CompeteIndex);//删除原信息，并重新插入
				int nowallrows = m_Domain.GetRecordRows(m_CompeteIndex, m_CompeteRecordIndex);
				// The only row was the role's own, so it goes back as the sole row. m_CompeteIndex
				// is left as it was and no announcement is made.
				if(nowallrows<=0)//第一个参加比武的
				{
					m_Domain.AddRecordRows(m_CompeteIndex, m_CompeteRecordIndex, -1, var);//插入
					return;
				}
				// After the removal, the old position may be one past the end, so it is clamped to
				// the last row. For example, old row 9 in a 10-row table becomes 8.
				oldrows = oldrows<m_Domain.GetRecordRows(m_CompeteIndex, m_CompeteRecordIndex) ? oldrows : nowallrows-1;
				// Compares the role with the row that moved into its old position. If the role
				// does not outrank that row, its new place is further down; otherwise it is
				// further up.
				if(roledata.m_CompeteRank <= m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, oldrows, 6) &&
					(roledata.m_CompeteRank != m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, oldrows, 6) ||
					roledata.m_CompeteScore <= m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, oldrows, 7)))
				{
					int i;
					for(i=oldrows+1; i<nowallrows; i++)//从oldrows+1向下遍历，求i的值【插入点】
					{
						// Inserts before the first lower row that the role matches or beats. With
						// equal ranks and scores 900, 800 and 700 below, a score of 750 lands at
						// the 700 row's index.
						if(roledata.m_CompeteRank > m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 6) ||
							roledata.m_CompeteRank == m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 6) && 
							roledata.m_CompeteScore >= m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 7))
						{
							m_Domain.AddRecordRows(m_CompeteIndex, m_CompeteRecordIndex, i, var);
							roledata.m_CompeteIndex = i;
							break;
						}
					}
					// No lower row is matched or beaten, so the role is appended and its index is
					// the current row count.
					if(i>=nowallrows)
					{
						m_Domain.AddRecordRows(m_CompeteIndex, m_CompeteRecordIndex, -1, var);
						roledata.m_CompeteIndex = nowallrows;
					}
				}
				else
				{
					int i;
					for(i=oldrows-1; i>=0; i--)//从oldrows-1向上遍历，求i的值【插入点】
					{
						// Moving up, the role is inserted just below the first row above that
						// still ranks at least as high. If no row does, the role takes row 0.
						if(roledata.m_CompeteRank < m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 6) ||
							roledata.m_CompeteRank == m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 6) && 
							roledata.m_CompeteScore <= m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 7))
						{
							m_Domain.AddRecordRows(m_CompeteIndex, m_CompeteRecordIndex, i+1, var);
							roledata.m_CompeteIndex = i+1;
							break;
						}				
					}
					if(i<0)
					{
						m_Domain.AddRecordRows(m_CompeteIndex, m_CompeteRecordIndex, 0, var);
						roledata.m_CompeteIndex = 0;
					}
				}
			}
		}
		if(roledata.m_CompeteIndex<10)//新进10强发公告
		{
			// Sent on channel 0 with name, index and score after every placement that ends in the
			// first ten rows, not only on first entry.
			VarList v = new VarList();
			v.AddString(roledata.m_Name);
			v.AddInt(roledata.m_CompeteIndex);
			v.AddInt(roledata.m_CompeteScore);
			m_Domain.CustomByChannel(0, 25, v);
			if(roledata.m_CompeteIndex==0)
			{				
			}
		}	
		if(roledata.m_CompeteIndex==0 && oldcompete!=0)//公布新霸王
		{
			BroadcastNewFirst();
		}
	}

	/**
	 * Answers a view request with message 26 to the requester named at position 2. Position 1
	 * selects the payload. With 0, the reply carries rank, score, ranking index, win multiple, a 0
	 * and fight columns 27 to 30. With any other value, it carries the full fight profile, ranking
	 * columns 1 to 5, the look columns and both skill lists. Values from position 3 onward are
	 * appended unchanged.
	 */
	void LookRoleData(VarList msg)
	{
		String name = msg.StringValue(0);
		int fight = msg.IntValue(1);
		RoleData rd = m_RoleDataMaster.FindRoleData(name);
		if(rd == null)
			return;
		RefurbishIndex(rd);
		VarList var = new VarList();
		var.AddInt(fight);
		var.AddString(name);
		// A value of 0 selects the short summary.
		if(fight==0)
		{
			//人物信息
			var.AddInt(rd.m_CompeteRank);
			var.AddInt(rd.m_CompeteScore);
			var.AddInt(rd.m_CompeteIndex);
			var.AddInt(rd.m_WinMul);
			var.AddInt(0);
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 27));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 28));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 29));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 30));
		}
		else
		{
			//人物信息
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 1));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 2));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 3));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 4));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 5));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 6));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 7));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 8));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 9));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 10));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 11));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 12));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 13));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 14));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 15));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 16));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 17));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 18));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 19));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 20));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 21));
			
			//排名
			var.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, rd.m_CompeteIndex, 1));	//国家
			var.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, rd.m_CompeteIndex, 2));	//性别
			var.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, rd.m_CompeteIndex, 3));	//服装
			var.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, rd.m_CompeteIndex, 4));	//等级
			var.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, rd.m_CompeteIndex, 5));	//popsinger
			
			var.AddString(m_Domain.QueryRecordString(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 22));
			var.AddString(m_Domain.QueryRecordString(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 23));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 26));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 27));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 28));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 29));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 30));
			var.AddString(m_Domain.QueryRecordString(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 31));
			var.AddString(m_Domain.QueryRecordString(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 32));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 33));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 34));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 35));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 36));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 37));
			var.AddString(m_Domain.QueryRecordString(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 38));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 39));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 40));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 41));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 42));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 43));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 44));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 45));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 46));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 47));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 48));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 49));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 50));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 51));
			
			//技能信息：攻击技能与触发技能，各自先写数量再写技能
			var.AddInt(m_Domain.GetRecordRows(rd.m_CompeteField, rd.m_AttackSkillRecIndex));
			for(int i=0; i<m_Domain.GetRecordRows(rd.m_CompeteField, rd.m_AttackSkillRecIndex); i++)
			{
				var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_AttackSkillRecIndex, i, 0));
			}
			var.AddInt(m_Domain.GetRecordRows(rd.m_CompeteField, rd.m_TriggerSkillRecIndex));
			for(int i=0; i<m_Domain.GetRecordRows(rd.m_CompeteField, rd.m_TriggerSkillRecIndex); i++)
			{
				var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_TriggerSkillRecIndex, i, 0));
			}
		}
		String myname = msg.StringValue(2);
		// Appends the caller's extra values so the requester can match the reply to its request.
		var.Unite(msg, 3, msg.Size()-1);
		m_Domain.CommandByPlayerName(myname, 26, var);
	}
	//查询多人数据
	void LookMultiRoleData(VarList msg)
	{
		// Message layout: reason, self count, self names, target count, target names, then extras.
		// For example, with two self names the target count is at position 4 and the targets start
		// at position 5. The reply repeats this header with a zero slot per target, followed by
		// each target's block, and goes to the first self name as message 49.
		int fightreason = msg.IntValue(0);
		int selfcount = msg.IntValue(1);
		int targetcount = msg.IntValue(2+selfcount);

		VarList var = new VarList();

		var.AddInt(fightreason);
		var.AddInt(selfcount);
		final int INDEX = 2;
		// The first self name is the one the reply is sent to.
		String selfmaster = msg.StringValue(INDEX);
		for(int i = 0; i < selfcount;i++)
		{
			var.AddString(msg.StringValue(INDEX+i));
		}
		var.AddInt(targetcount);
		// Placeholders that later hold the length of each target's block.
		for(int i = 0;i < targetcount;i++)
		{
			var.AddInt(0);
		}
		
		RoleData rd = null;
		String name = null;

		//计算偏移
		int offset = INDEX+selfcount+1;
        // offset + k indexes both the kth target name in the message and the kth placeholder in
        // the reply, because the two headers share the same layout.
        for(int k = 0;k < targetcount; k++)
	    {
	        name = msg.StringValue(offset+k);
		    rd = m_RoleDataMaster.FindRoleData(name);
		    // A single unknown target ends the whole request without a reply.
		    if(rd==null)
		    	return;
		    
	    	RefurbishIndex(rd);
		
	    	var.AddString(name); 	//名字
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,1));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,2));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,3));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,4));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,5));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,6));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,7));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,8));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,9));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,10));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,11));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,12));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,13));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,14));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,15));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,16));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,17));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,18));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,19));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,20));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField,rd.m_CompeteFightRecord,rd.m_CompeteFightInfoIndex,21));
			
			var.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex,rd.m_CompeteIndex,1));
			var.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex,rd.m_CompeteIndex,2));
			var.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex,rd.m_CompeteIndex,3));
			var.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex,rd.m_CompeteIndex,4));
			var.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex,rd.m_CompeteIndex,5));

			var.AddString(m_Domain.QueryRecordString(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 22));
			var.AddString(m_Domain.QueryRecordString(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 23));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 26));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 27));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 28));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 29));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 30));
			var.AddString(m_Domain.QueryRecordString(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 31));
			var.AddString(m_Domain.QueryRecordString(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 32));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 33));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 34));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 35));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 36));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 37));
			var.AddString(m_Domain.QueryRecordString(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 38));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 39));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 40));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 41));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 42));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 43));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 44));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 45));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 46));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 47));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 48));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 49));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 50));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 51));

			int iIndex = 55; //此目标已填入的数据个数
			int rows = m_Domain.GetRecordRows(rd.m_CompeteField, rd.m_AttackSkillRecIndex );
			var.AddInt(rows);
			iIndex++;
			for(int i = 0; i < rows; i++)
			{
				var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_AttackSkillRecIndex, i, 0));
			}
			iIndex+=rows;

			rows = m_Domain.GetRecordRows(rd.m_CompeteField, rd.m_TriggerSkillRecIndex );
			var.AddInt(rows);
			iIndex++;
			for(int i = 0; i < rows; i++)
			{
				var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_TriggerSkillRecIndex, i, 0));
			}
			iIndex+=rows;
			// The block length goes into the target's placeholder. There are 55 fixed values
			// (name, 21 combat ints, 5 ranking ints and 28 look values), plus two counts and the
			// ids, so 3 attack ids and 2 trigger ids give 62.
			var.SetInt(offset+k,iIndex);
		}
		
		// Extras begin right after the last target name, at position 3 + selfcount + targetcount.
		var.Unite(msg,3+targetcount+selfcount,msg.Size()-1);
		m_Domain.CommandByPlayerName(selfmaster,49,var);
	}
	
	/**
	 * Applies the roll streak for fight type 5 only and returns the bonus score. Other fight types
	 * return 0 and leave the streak alone. A win raises the streak, stores it in ranking column 9,
	 * logs the streak and broadcasts it; a loss resets it.
	 */
	int UpdatLastWin(RoleData rd,int win,int fighttype,int score)
	{
		if(fighttype != 5)
			return 0;
		
		//胜利奖金
		if(win > 0)
		{
			rd.m_RollLastWin++;
			m_Domain.SetRecordInt(m_CompeteIndex,m_CompeteRecordIndex,rd.m_CompeteIndex,9,rd.m_RollLastWin);
			//连胜奖励随连胜场数递增
			int otherscore = score*(int)(((double)rd.m_RollLastWin)*0.1);
			
			// The bonus is the score times the truncated tenth of the streak: a streak of 5 gives
			// (int)0.5 = 0, and a streak of 12 gives 1 and so the full score. The streak record
			// then keeps only its newest 20 rows.
			int rows = m_Domain.GetRecordRows(m_CompeteIndex,m_CompeteLastWinRecIndex);
			if(rows >= 20)
			{
				m_Domain.RemoveRecordRows(m_CompeteIndex,m_CompeteLastWinRecIndex,0);
			}
			VarList var = new VarList();
			var.AddString(rd.m_Name);
			var.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex,rd.m_CompeteIndex,9));
			var.AddInt(otherscore);
			m_Domain.AddRecordRows(m_CompeteIndex,m_CompeteLastWinRecIndex,-1,var);
			// Sent on channel 0 with name, streak and bonus before the world notice.
			m_Domain.CustomByChannel(0,2, var); 
			
			BroadcastRollLastWin(rd.m_Name,rd.m_RollLastWin);
			return otherscore;
		}
		else
		{
			// A loss resets the streak and stores 0 in ranking column 9.
			rd.m_RollLastWin = 0;
			m_Domain.SetRecordInt(m_CompeteIndex,m_CompeteRecordIndex,rd.m_CompeteIndex,9,rd.m_RollLastWin);
		}
		return 0;
	}
	
	//连胜广播
	void BroadcastRollLastWin(String name,int lastwin)
	{
		// World notices fire only at exact streak counts, every 10 from 20 to 200, grouped into
		// five notice tiers. A streak of 25 or 210 sends nothing.
		if(lastwin == 20 || lastwin == 30 || lastwin == 40)
		{
			VarList var = new VarList();
			var.AddString(name);
			var.AddInt(lastwin);
			m_Domain.SysInfoByWorld(1,"FeedBack_Arena_0001",var);
		}
		else if(lastwin == 50 || lastwin == 60 || lastwin == 70 || lastwin == 80 || lastwin == 90)
		{
			VarList var = new VarList();
			var.AddString(name);
			var.AddInt(lastwin);
			m_Domain.SysInfoByWorld(1,"FeedBack_Arena_0002",var);	
		}
		else if(lastwin == 100 || lastwin == 110 || lastwin == 120 || lastwin == 130 || lastwin == 140)
		{
			VarList var = new VarList();
			var.AddString(name);
			var.AddInt(lastwin);
			m_Domain.SysInfoByWorld(1,"FeedBack_Arena_0003",var);		
		}
		else if(lastwin == 150 || lastwin == 160 || lastwin == 170 || lastwin == 180 || lastwin == 190)
		{
			VarList var = new VarList();
			var.AddString(name);
			var.AddInt(lastwin);
			m_Domain.SysInfoByWorld(1,"FeedBack_Arena_0004",var);		
		}
		else if(lastwin == 200)
		{
			VarList var = new VarList();
			var.AddString(name);
			var.AddInt(lastwin);
			m_Domain.SysInfoByWorld(1,"FeedBack_Arena_0005",var);		
		}
	}
	
	//胜利广播
	void BroadcastLastWin(RoleData rd)
	{
		// Win-streak notices: 15, 25, 35 and 45 go to channel 1. Counts from 55 to 95 in steps of
		// 10, and 105, go to channel 5. Every win from 106 on repeats the last tier.
		if(rd.m_LastWin == 15 || rd.m_LastWin == 25 || rd.m_LastWin == 35 || rd.m_LastWin == 45)
		{
			VarList var = new VarList();
			var.AddString(rd.m_Name);
			var.AddInt(rd.m_LastWin);
			m_Domain.SysInfoByWorld(1,"FeedBack_Arena_0007",var);
		}
		else if(rd.m_LastWin == 55 || rd.m_LastWin == 65 || rd.m_LastWin == 75 || rd.m_LastWin == 85 || rd.m_LastWin == 95)
		{
			VarList var = new VarList();
			var.AddString(rd.m_Name);
			var.AddInt(rd.m_LastWin);
			m_Domain.SysInfoByWorld(5,"FeedBack_Arena_0008",var);	
		}
		else if(rd.m_LastWin == 105)
		{
			VarList var = new VarList();
			var.AddString(rd.m_Name);
			var.AddInt(rd.m_LastWin);
			m_Domain.SysInfoByWorld(5,"FeedBack_Arena_0009",var);		
		}
		else if(rd.m_LastWin >= 106)
		{
			VarList var = new VarList();
			var.AddString(rd.m_Name);
			var.AddInt(rd.m_LastWin);
			m_Domain.SysInfoByWorld(5,"FeedBack_Arena_0010",var);		
		}
	}
	
	//中断广播
	void BroadcastBreakLastWin(RoleData rd,RoleData target)
	{
		// Called before the streaks change, so target.m_LastWin is the streak being broken. The
		// notice tier depends on its size starting at 15, and shorter streaks send nothing.
		if(target.m_LastWin >= 15 && target.m_LastWin <= 55)
		{
			VarList var = new VarList();
			var.AddString(rd.m_Name);
			var.AddString(target.m_Name);
			var.AddInt(target.m_LastWin);
			m_Domain.SysInfoByWorld(1,"FeedBack_Arena_0011",var);			
		}
		else if(target.m_LastWin >= 56 && target.m_LastWin <= 75)
		{
			VarList var = new VarList();
			var.AddString(rd.m_Name);
			var.AddString(target.m_Name);
			var.AddInt(target.m_LastWin);
			m_Domain.SysInfoByWorld(1,"FeedBack_Arena_0012",var);			
		}
		else if(target.m_LastWin >= 76 && target.m_LastWin <= 105)
		{
			VarList var = new VarList();
			var.AddString(rd.m_Name);
			var.AddString(target.m_Name);
			var.AddInt(target.m_LastWin);
			m_Domain.SysInfoByWorld(1,"FeedBack_Arena_0013",var);			
		}
		else if(target.m_LastWin >= 106 && target.m_LastWin <= 125)
		{
			VarList var = new VarList();
			var.AddString(rd.m_Name);
			var.AddString(target.m_Name);
			var.AddInt(target.m_LastWin);
			m_Domain.SysInfoByWorld(1,"FeedBack_Arena_0014",var);			
		}
		else if(target.m_LastWin >= 126)
		{
			VarList var = new VarList();
			var.AddString(rd.m_Name);
			var.AddString(target.m_Name);
			var.AddInt(target.m_LastWin);
			m_Domain.SysInfoByWorld(1,"FeedBack_Arena_0015",var);						
		}
		
		// An extra notice is sent when the loser held row 0 and the winner sits at index 10 or
		// beyond. The winner's place is sent 1-based.
		if(target.m_CompeteIndex == 0 && rd.m_CompeteIndex >= 10)
		{
			VarList var = new VarList();
			var.AddString(rd.m_Name);
			var.AddInt(rd.m_CompeteIndex+1);
			var.AddString(target.m_Name);
			m_Domain.SysInfoByWorld(1,"FeedBack_Arena_0016",var);								
		}
	}
	
	//第一名次变广播
	void BroadcastNewFirst()
	{
		// Needs at least two rows, because it reports the row 0 player together with the row 1
		// player. Nation and avatar names come from LogicTool.
		if(m_Domain.GetRecordRows(m_CompeteIndex,m_CompeteRecordIndex) > 1)
		{
			VarList var = new VarList();
			var.AddString(LogicTool.GetNationName(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex,0,1)));
			var.AddString(m_Domain.QueryRecordString(m_CompeteIndex,m_CompeteRecordIndex,0,0));
			var.AddString(LogicTool.GetAvatarName(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex,0,3)));
			var.AddString(LogicTool.GetNationName(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex,1,1)));
			var.AddString(LogicTool.GetAvatarName(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex,1,3)));
			var.AddString(m_Domain.QueryRecordString(m_CompeteIndex,m_CompeteRecordIndex,1,0));
			m_Domain.SysInfoByWorld(5,"FeedBack_Arena_0017",var);						
		}	
	}
	
	/**
	 * Records a fight against an NPC. The message holds attacker, NPC name, win flag, file name,
	 * rank, score change, time, fight type and an honor value. The method raises the attacker's
	 * counters, updates win multiple, rank and score, re-sorts the ranking, adds a log entry and
	 * replies with message 28.
	 */
	void KillNpc(VarList msg)
	{
		String atkname = msg.StringValue(0);
		String npcname= msg.StringValue(1);
		int win = msg.IntValue(2);
		String filename = msg.StringValue(3);
		int rank = msg.IntValue(4);
		int competescore = msg.IntValue(5);
		int time = msg.IntValue(6);
		int fighttype = msg.IntValue(7);				//1日常，2赢别的玩家的挑战（即该npc原属别的玩家，该玩家赢了）,3随机连胜npc, 5自身连胜！！！
		int ranknpchonor = msg.IntValue(8);
		
		RoleData atkdata = m_RoleDataMaster.FindRoleData(atkname);
		if (atkdata == null)
			return;
		RefurbishIndex(atkdata);
		
		int otherscore = 0;
		
		// 总战斗次数加1
		int allfight = m_Domain.QueryRecordInt(atkdata.m_CompeteField, atkdata.m_CompeteFightRecord, atkdata.m_CompeteFightInfoIndex, 24);
		int winfight = m_Domain.QueryRecordInt(atkdata.m_CompeteField, atkdata.m_CompeteFightRecord, atkdata.m_CompeteFightInfoIndex, 25);

		allfight = allfight + 1;
		m_Domain.SetRecordInt(atkdata.m_CompeteField, atkdata.m_CompeteFightRecord, atkdata.m_CompeteFightInfoIndex, 24, allfight);
		if (win > 0)
		{
			winfight = winfight + 1;
			m_Domain.SetRecordInt(atkdata.m_CompeteField, atkdata.m_CompeteFightRecord, atkdata.m_CompeteFightInfoIndex, 25, winfight);
		}
		// allfight is at least 1 after the increment, so the divisor is never zero. For example, 7
		// wins in 10 fights gives 70.
		atkdata.m_WinMul =  (int)(((float)winfight /(float)allfight) * 100);
		m_Domain.SetRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 8, atkdata.m_WinMul);
		// The rank comes from the message and later indexes m_RankScore, so it must be below the
		// number of rank sections.
		atkdata.m_CompeteRank = rank;
		
		atkdata.m_CompeteScore += competescore;
		int addhonor = 0;
		// Fight type 1 takes honor from the rank table. Winning fight type 3 takes the honor value
		// passed in the message instead.
		if (fighttype == 1)
			addhonor = m_RankScore.get(rank).Honor;
		if (fighttype == 3 && win == 1)
		{
			addhonor = ranknpchonor;
			// Wins of fight type 3 cap the score at 1.1 times the rank's begin score, so a begin
			// score of 1000 caps it at 1100.
			if (atkdata.m_CompeteScore > m_RankScore.get(rank).BeginScore * 1.1f)
				atkdata.m_CompeteScore = (int)(m_RankScore.get(rank).BeginScore * 1.1f);
		}
		
		// Profile columns are read back from the current ranking row, so AddPlayerToRecord
		// rewrites them unchanged.
		int nation = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 1);
		int sex = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 2);
		int clothing = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 3);
		int level = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 4);
		int popsinger = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 5);
		String selfstring = m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 11);

		AddPlayerToRecord(atkdata, nation, sex, clothing, level, popsinger, selfstring);
		SendNewIndex(atkdata, 0);
		
		VarList var = new VarList();
		var.AddString(npcname);
		var.AddString(filename);
		var.AddInt(win);
		var.AddInt(time);
		var.AddInt(fighttype);
		
		// Fight types 1, 3 and 5 each append four more values in their own order. otherscore stays
		// 0 in this method.
		if (fighttype == 1)
		{
			var.AddInt(competescore);
			var.AddInt(addhonor);
			var.AddInt(0);
			var.AddInt(0);
		}
		if (fighttype == 3)
		{
			var.AddInt(rank);
			var.AddInt(0);
			var.AddInt(0);
			var.AddInt(ranknpchonor);
		}
		if (fighttype == 5)
		{
			var.AddInt(competescore);
			var.AddInt(ranknpchonor);
			int lastwin = atkdata.m_RollLastWin;
			var.AddInt(lastwin);
			var.AddInt(otherscore);
		}
			
		AddNewFightToPlayer(atkdata, var);
		
		VarList value = new VarList();
		// Reply 28 carries the total score change, win flag, honor, fight type, file name and the
		// new score.
		value.AddInt(competescore + otherscore);
		value.AddInt(win);
		value.AddInt(addhonor);
		value.AddInt(fighttype);
		value.AddString(filename);
		value.AddInt(atkdata.m_CompeteScore);
		m_Domain.CommandByPlayerName(atkdata.m_Name, 28, value);
	}
	
	/**
	 * Adds the signed score change at message position 1 to the named role and re-sorts its
	 * ranking row, keeping the stored profile columns.
	 */
	void AddScore(VarList msg)
	{
		String name = msg.StringValue(0);
		int lasescore = msg.IntValue(1);
		
		RoleData atkdata = m_RoleDataMaster.FindRoleData(name);
		if (atkdata == null)
			return;
		RefurbishIndex(atkdata);
		
		atkdata.m_CompeteScore += lasescore;
		int nation = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 1);
		int sex = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 2);
		int clothing = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 3);
		int level = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 4);
		int popsinger = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 5);
		String selfstring = m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 11);

		AddPlayerToRecord(atkdata, nation, sex, clothing, level, popsinger, selfstring);
		SendNewIndex(atkdata, 0);
	}
	
	/**
	 * Settles a fight between two players. The message holds attacker, defender, result (1
	 * attacker wins, 0 defender wins, 2 draw), file name, time and fight type. The method raises
	 * both fight counters and computes an Elo-style score change. It then updates wins, streaks
	 * and win multiples, re-sorts both ranking rows, logs the fight for both sides, replies to the
	 * attacker and broadcasts streaks.
	 */
	void FightResult(VarList msg)
	{
		String atkname = msg.StringValue(0);
		String beatkname= msg.StringValue(1);
		int iwin = msg.IntValue(2);
		double win = (double)iwin;
		String filename = msg.StringValue(3);
		int time = msg.IntValue(4);
		int fighttype = msg.IntValue(5);	//1日常，2赢别的玩家的挑战, 3， 4屠龙， 5自身连胜！！！
		
		// 获得攻击方和被攻击方的数据
		RoleData atkdata = m_RoleDataMaster.FindRoleData(atkname);
		if (atkdata == null)
			return;
		RefurbishIndex(atkdata);
		// 攻击方总战斗次数加1
		int allfight = m_Domain.QueryRecordInt(atkdata.m_CompeteField, atkdata.m_CompeteFightRecord, atkdata.m_CompeteFightInfoIndex, 24);
		allfight = allfight + 1;
		m_Domain.SetRecordInt(atkdata.m_CompeteField, atkdata.m_CompeteFightRecord, atkdata.m_CompeteFightInfoIndex, 24, allfight);
		
		RoleData beatkdata = m_RoleDataMaster.FindRoleData(beatkname);
		if (beatkdata == null)
			return;
		RefurbishIndex(beatkdata);
		// 被攻击方战斗次数加1
		int beatkallfight = m_Domain.QueryRecordInt(beatkdata.m_CompeteField, beatkdata.m_CompeteFightRecord, beatkdata.m_CompeteFightInfoIndex, 24);
		beatkallfight = beatkallfight + 1;
		m_Domain.SetRecordInt(beatkdata.m_CompeteField, beatkdata.m_CompeteFightRecord, beatkdata.m_CompeteFightInfoIndex, 24, beatkallfight);


		// Expected attacker result from the score gap. Equal scores give 0.5, and an attacker
		// 100000 points ahead gets 1 / (1 + 10^-1), about 0.909.
		double mul = 1 / (1 + Math.pow(10, -1 * (atkdata.m_CompeteScore - beatkdata.m_CompeteScore) * 0.00001));
		// Result code 2 is a draw and counts as half a win in the formula.
		if (iwin == 2)
		{
			win = 0.5;
		}
		
		// The change is 2000 times (result minus expectation). With equal scores, a win gives
		// +1000, a draw 0 and a loss -1000. The attacker 100000 ahead gains only about 181 for a
		// win.
		Double lastscoredouble = 2000 * (win - mul);
		int lasescore = lastscoredouble.intValue();
		
		int atkwinfight = m_Domain.QueryRecordInt(atkdata.m_CompeteField, atkdata.m_CompeteFightRecord, atkdata.m_CompeteFightInfoIndex, 25);
		int beatkwinfight = m_Domain.QueryRecordInt(beatkdata.m_CompeteField, beatkdata.m_CompeteFightRecord, beatkdata.m_CompeteFightInfoIndex, 25);

		// A draw sets win to 0.5, which is above 0, so draws take this branch as well.
		if (win > 0)			// 攻击方赢
		{
			// Broadcast before the streak fields change, so the defender's broken streak is still
			// readable.
			BroadcastBreakLastWin(atkdata, beatkdata);
			
			// Message 261 goes to the attacker with 4, 2 and the defender's streak, sent before
			// that streak is reset.
			VarList EffortVar = new VarList();
			EffortVar.AddInt(4);
			EffortVar.AddInt(2);
			EffortVar.AddInt(beatkdata.m_LastWin);
			m_Domain.CommandByPlayerName(atkname, 261, EffortVar);
			
			atkwinfight++;
			atkdata.m_LastWin++;
			beatkdata.m_LastWin = 0;
		}
		else 						// 被攻击方赢
		{
			BroadcastBreakLastWin(beatkdata, atkdata);
			beatkwinfight++;
			atkdata.m_LastWin = 0;
			beatkdata.m_LastWin++;
		}
		m_Domain.SetRecordInt(atkdata.m_CompeteField, atkdata.m_CompeteFightRecord, atkdata.m_CompeteFightInfoIndex, 25, atkwinfight);
		m_Domain.SetRecordInt(beatkdata.m_CompeteField, beatkdata.m_CompeteFightRecord, beatkdata.m_CompeteFightInfoIndex, 25, beatkwinfight);

		// Win streaks are stored in ranking column 10 at each role's current index.
		m_Domain.SetRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 10, atkdata.m_LastWin);
		m_Domain.SetRecordInt(m_CompeteIndex, m_CompeteRecordIndex, beatkdata.m_CompeteIndex, 10, beatkdata.m_LastWin);
		
		int otherscore = 0;
		// allfight and beatkallfight were both raised above, so neither divisor is zero.
		atkdata.m_WinMul =  (int)(((float)atkwinfight /(float)allfight) * 100);
		beatkdata.m_WinMul =  (int)(((float)beatkwinfight /(float)beatkallfight) * 100);
		m_Domain.SetRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 8, atkdata.m_WinMul);
		m_Domain.SetRecordInt(m_CompeteIndex, m_CompeteRecordIndex, beatkdata.m_CompeteIndex, 8, beatkdata.m_WinMul);
		
		// The defender loses exactly what the attacker gains, because otherscore is always 0 here.
		beatkdata.m_CompeteScore -= lasescore;
		atkdata.m_CompeteScore += (lasescore + otherscore);
		
		int nation = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 1);
		int sex = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 2);
		int clothing = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 3);
		int level = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 4);
		int popsinger = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 5);
		String selfstring = m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, atkdata.m_CompeteIndex, 11);
		AddPlayerToRecord(atkdata, nation, sex, clothing, level, popsinger, selfstring);
		
		// Re-sorting the attacker can shift the defender's row, so the defender's index is
		// refreshed before its columns are read.
		RefurbishIndex(beatkdata);
		nation = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, beatkdata.m_CompeteIndex, 1);
		sex = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, beatkdata.m_CompeteIndex, 2);
		clothing = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, beatkdata.m_CompeteIndex, 3);
		level = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, beatkdata.m_CompeteIndex, 4);
		popsinger = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, beatkdata.m_CompeteIndex, 5);
		selfstring = m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, beatkdata.m_CompeteIndex, 11);
		AddPlayerToRecord(beatkdata, nation, sex, clothing, level, popsinger, selfstring);
		
		// The defender's re-sort can in turn shift the attacker's row, so the attacker is
		// refreshed again before the score messages.
		RefurbishIndex(atkdata);
		SendNewIndex(atkdata, 0);
		SendNewIndex(beatkdata, 0);
		
		// Honor comes from the attacker's rank entry in m_RankScore.
		int addhonor = m_RankScore.get(atkdata.m_CompeteRank).Honor;
		int otherhonor = 0;
		
		VarList var = new VarList();
		var.AddString(beatkname);
		var.AddString(filename);
		var.AddInt(iwin);
		var.AddInt(time);
		var.AddInt(fighttype);
		if (fighttype == 1)
		{
			var.AddInt(lasescore);
			var.AddInt(addhonor);
			var.AddInt(0);
			var.AddInt(0);
		}
		// Fight type 2 adds one extra honor point to the reply.
		if (fighttype == 2)
		{
			var.AddInt(lasescore);
			var.AddInt(addhonor);
			var.AddInt(0);			//贡献度
			var.AddInt(1);					//战胜的是关注的人
			otherhonor = 1;
		}
		if (fighttype == 5)
		{
			var.AddInt(lasescore);
			var.AddInt(addhonor);
			var.AddInt(beatkdata.m_RollLastWin);
			var.AddInt(otherscore);
		}
		
		AddNewFightToPlayer(atkdata, var);
		
		var = new VarList();
		var.AddString(atkname);
		var.AddString(filename);
		// The defender's log entry is written as fight type 4 with the inverted result, so a draw
		// (2) becomes -1.
		var.AddInt(1 - iwin);
		var.AddInt(time);
		var.AddInt(4);
		var.AddInt(lasescore);
		var.AddInt(0);
		var.AddInt(0);
		var.AddInt(0);
		AddNewFightToPlayer(beatkdata, var);
		
		VarList value = new VarList();
		value.AddInt(lasescore + otherscore);
		value.AddInt(iwin);
		value.AddInt(addhonor + otherhonor);
		value.AddInt(fighttype);
		value.AddString(filename);
		value.AddInt(atkdata.m_CompeteScore);
		// The reply also tells the attacker where the defender now sits in the ranking.
		value.AddInt(beatkdata.m_CompeteIndex);
		m_Domain.CommandByPlayerName(atkdata.m_Name, 28, value);
		
		BroadcastLastWin(atkdata);
		BroadcastLastWin(beatkdata);
	}
	
	/**
	 * Appends a log row to the role's personal fight record, first dropping the oldest row once
	 * the record holds m_SaveSelfFightCount rows. It then sends message 30 with no payload to the
	 * player.
	 */
	void AddNewFightToPlayer(RoleData rd, VarList rows)
	{
		if (m_Domain.GetRecordRows(rd.m_CompeteField, rd.m_CompeteFightRecIndex) >= m_SaveSelfFightCount)
		{
			m_Domain.RemoveRecordRows(rd.m_CompeteField, rd.m_CompeteFightRecIndex, 0);
		}
		m_Domain.AddRecordRows(rd.m_CompeteField, rd.m_CompeteFightRecIndex, -1, rows);
		m_Domain.CommandByPlayerName(rd.m_Name, 30, null);
	}
	
	/**
	 * Stores a friend-fight entry for the role named at message position 5. The first five values
	 * match the record's columns, and Pop runs before the row is added. The oldest row is dropped
	 * once the cap from compete.ini is reached, and message 35 notifies the player.
	 */
	void AddFightFriend(VarList rows)
	{
		String name = rows.StringValue(5);
		
		RoleData rd = m_RoleDataMaster.FindRoleData(name);
		if (rd == null)
			return;
		if (m_Domain.GetRecordRows(rd.m_CompeteField, rd.m_CompeteFightFriendRecIndex) >= m_SaveFightFriendCount)
		{
			m_Domain.RemoveRecordRows(rd.m_CompeteField, rd.m_CompeteFightFriendRecIndex, 0);
		}
		rows.Pop();
		m_Domain.AddRecordRows(rd.m_CompeteField, rd.m_CompeteFightFriendRecIndex, -1, rows);
		m_Domain.CommandByPlayerName(rd.m_Name, 35, null);
	}
	
	/**
	 * Answers a role-info request with message 85 to selfName. The reply holds the looked-up name
	 * and a 0, then ranking columns 2, 3, 4, 1 and 6, placeholders -1, -1, 0 and 0, and ranking
	 * column 5. A fixed set of fight-info columns and a trailing 0 follow. An unknown name shows a
	 * message box instead.
	 */
	void OnDomainLookRoleInfo(String selfName, String lookName)
	{
		VarList propVars = new VarList();
		propVars.AddString(lookName);

		RoleData rd = m_RoleDataMaster.FindRoleData(lookName);
		if (rd == null)
		{
			// The viewer gets a normal message box and no reply.
			m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL, 1, "Common_NoThisPlayer", null, null);
			return;
		}
		RefurbishIndex(rd);
		
		propVars.AddInt(0);
		int roleIndex = rd.m_CompeteIndex;
		
		// 填写竞技场玩家信息表
		propVars.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, roleIndex, 2));
		propVars.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, roleIndex, 3));
		propVars.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, roleIndex, 4));
		propVars.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, roleIndex, 1));
		propVars.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, roleIndex, 6));
		propVars.AddInt(-1);
		propVars.AddInt(-1);
		propVars.AddInt(0);
		propVars.AddInt(0);
		propVars.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, roleIndex, 5));

		// 填写竞技场玩家自我描述表
		roleIndex = rd.m_CompeteFightInfoIndex;
		// From here roleIndex is the fight-info row, not the ranking row.
		propVars.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 1));
		propVars.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 2));
		propVars.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 3));
		propVars.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 4));
		int popsinger = m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 11);
		propVars.AddInt(popsinger);
		propVars.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 6));
		propVars.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 5));
		int selfdes = m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 12);
		propVars.AddInt(selfdes);
		int musicid = m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 7);
		propVars.AddInt(musicid);
		int worldtag = m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 10);
		propVars.AddInt(worldtag);
		int mount = m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 20);
		propVars.AddInt(mount);
		int pevid = m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 14);
		propVars.AddInt(pevid);

		int weaponid = m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 18);
		propVars.AddInt(weaponid);
		int skillidx = m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 26);
		propVars.AddInt(skillidx);
		skillidx = m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 27);
		propVars.AddInt(skillidx);
		skillidx = m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 28);
		propVars.AddInt(skillidx);
		skillidx = m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 29);
		propVars.AddInt(skillidx);
		skillidx = m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 30);
		propVars.AddInt(skillidx);

		// 增加护身盾之类
		propVars.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 50));
		propVars.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 51));
		propVars.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, roleIndex, 49));

		propVars.AddInt(0);
		
		m_Domain.CustomByPlayerName(selfName, 85, propVars);
	}

	// Handles a two-player fight: gathers both players' competition records and sends them to the game server.
	void DoublePlayerFight(VarList msg)
	{
		// Both roles must exist. Each block is name, fight columns 1 to 21, ranking columns 1 to
		// 5, fight columns 22, 23 and 26 to 51, then the attack and trigger lists, each as a count
		// followed by the ids. Columns 24 and 25, the fight counters, are not sent.
		String player0 = msg.StringValue(0);
		String player1 = msg.StringValue(1);
		RoleData roledata1 = m_RoleDataMaster.FindRoleData(player0);
		if ( null == roledata1 )
			return;
		RefurbishIndex(roledata1);
		RoleData roledata2 = m_RoleDataMaster.FindRoleData(player1);
		if ( null == roledata2 )
			return;
		RefurbishIndex(roledata2);
		VarList values = new VarList();
		// first player: fight record columns, arena record columns, then attack and trigger skills
		values.AddString(player0);
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 1));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 2));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 3));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 4));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 5));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 6));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 7));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 8));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 9));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 10));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 11));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 12));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 13));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 14));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 15));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 16));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 17));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 18));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 19));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 20));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 21));
		values.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex, roledata1.m_CompeteIndex, 1));
		values.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex, roledata1.m_CompeteIndex, 2));
		values.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex, roledata1.m_CompeteIndex, 3));
		values.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex, roledata1.m_CompeteIndex, 4));
		values.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex, roledata1.m_CompeteIndex, 5));
		values.AddString(m_Domain.QueryRecordString(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 22));
		values.AddString(m_Domain.QueryRecordString(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 23));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 26));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 27));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 28));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 29));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 30));
		values.AddString(m_Domain.QueryRecordString(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 31));
		values.AddString(m_Domain.QueryRecordString(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 32));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 33));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 34));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 35));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 36));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 37));
		values.AddString(m_Domain.QueryRecordString(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 38));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 39));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 40));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 41));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 42));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 43));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 44));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 45));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 46));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 47));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 48));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 49));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 50));
		values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField,roledata1.m_CompeteFightRecord, roledata1.m_CompeteFightInfoIndex, 51));
		values.AddInt(m_Domain.GetRecordRows(roledata1.m_CompeteField, roledata1.m_AttackSkillRecIndex));//  AttackSkillCount	
		for ( int i = 0; i < m_Domain.GetRecordRows(roledata1.m_CompeteField, roledata1.m_AttackSkillRecIndex); i++) {
			values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField, roledata1.m_AttackSkillRecIndex, i, 0));
		}
		values.AddInt(m_Domain.GetRecordRows(roledata1.m_CompeteField, roledata1.m_TriggerSkillRecIndex));//  TriggerSkillCount	
		for ( int i = 0; i < m_Domain.GetRecordRows(roledata1.m_CompeteField, roledata1.m_TriggerSkillRecIndex); i++) {
			values.AddInt(m_Domain.QueryRecordInt(roledata1.m_CompeteField, roledata1.m_TriggerSkillRecIndex, i, 0));
		}
		// second player, same layout
		values.AddString(player1);
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 1));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 2));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 3));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 4));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 5));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 6));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 7));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 8));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 9));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 10));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 11));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 12));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 13));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 14));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 15));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 16));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 17));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 18));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 19));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 20));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 21));
		values.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex, roledata2.m_CompeteIndex, 1));
		values.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex, roledata2.m_CompeteIndex, 2));
		values.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex, roledata2.m_CompeteIndex, 3));
		values.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex, roledata2.m_CompeteIndex, 4));
		values.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex,m_CompeteRecordIndex, roledata2.m_CompeteIndex, 5));
		values.AddString(m_Domain.QueryRecordString(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 22));
		values.AddString(m_Domain.QueryRecordString(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 23));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 26));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 27));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 28));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 29));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 30));
		values.AddString(m_Domain.QueryRecordString(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 31));
		values.AddString(m_Domain.QueryRecordString(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 32));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 33));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 34));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 35));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 36));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 37));
		values.AddString(m_Domain.QueryRecordString(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 38));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 39));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 40));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 41));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 42));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 43));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 44));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 45));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 46));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 47));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 48));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 49));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 50));
		values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField,roledata2.m_CompeteFightRecord, roledata2.m_CompeteFightInfoIndex, 51));
		values.AddInt(m_Domain.GetRecordRows(roledata2.m_CompeteField, roledata2.m_AttackSkillRecIndex));//  AttackSkillCount	
		for ( int i = 0; i < m_Domain.GetRecordRows(roledata2.m_CompeteField, roledata2.m_AttackSkillRecIndex); i++) {
			values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField, roledata2.m_AttackSkillRecIndex, i, 0));
		}
		values.AddInt(m_Domain.GetRecordRows(roledata2.m_CompeteField, roledata2.m_TriggerSkillRecIndex));//  TriggerSkillCount	
		for ( int i = 0; i < m_Domain.GetRecordRows(roledata2.m_CompeteField, roledata2.m_TriggerSkillRecIndex); i++) {
			values.AddInt(m_Domain.QueryRecordInt(roledata2.m_CompeteField, roledata2.m_TriggerSkillRecIndex, i, 0));
		}
		// append the rest of the incoming message
		values.Unite(msg,2,msg.Size()-1);
		// Sent as message 1 to the game server that sent this request.
		m_Domain.SendMsgToGameServer(m_NowFrom, 1, values);
	}

    /**
     * Sets a property named by field and property name from a text value, parsed according to the
     * property's type. An unknown field or property is ignored, and text that is not a number
     * makes Integer.valueOf or Float.valueOf throw NumberFormatException.
     */
    void OnSetProp(VarList msg) {
        String fild = msg.StringValue(0);
        String prop = msg.StringValue(1);
        String value = msg.StringValue(2);

        // 找到表格
        int filedIndex = m_Domain.FindField(fild);

        if (filedIndex == -1) {
            return;
        }

        // 找到属性
        int propIndex = m_Domain.FindPropertyIndex(filedIndex, prop);

        if (propIndex == -1) {
            return;
        }

        // 设置属性 (1 = int, 2 = float, 3 = string)
        int type = m_Domain.GetPropertyType(filedIndex, propIndex);

        if (type == 3) {
            m_Domain.SetString(filedIndex, propIndex, value);
        } else if (type == 1) {
            m_Domain.SetInt(filedIndex, propIndex, Integer.valueOf(value));
        } else if (type == 2) {
            m_Domain.SetFloat(filedIndex, propIndex, Float.valueOf(value));
        }
    }

    /**
     * Lists every row of a named record to the named player as system info on channel 10, between
     * a start line and an end line. A row reads like "0 |   abc | 3 | ", and object ids are
     * printed as tier:index:serial.
     */
    void OnQueryRecord(VarList msg) {
        String name = msg.StringValue(0);
        String fild = msg.StringValue(1);
        String rec = msg.StringValue(2);

        // 找到表格
        int filedIndex = m_Domain.FindField(fild);

        if (filedIndex == -1) {
            return;
        }

        // The start line is sent as soon as the field exists, even if the record is then not
        // found.
        m_Domain.SysInfoByPlayerName(name, 10, "rows list-----------", null);

        int recIndex = m_Domain.FindRecIndex(filedIndex, rec);

        if (recIndex == -1) {
            return;
        }

        // 查看行
        int rows = m_Domain.GetRecordRows(filedIndex, recIndex);

        if (rows > 0) {
            for (int i = 0; i < rows; i++) {
                VarList varList = m_Domain.QueryRecordRows(filedIndex, recIndex, i);

                String rowinfo = "";
                rowinfo += i;
                rowinfo += " |   ";

                for (int count = 0; count < varList.Size(); count++) {
                    // 1 = int, 2 = float, 3 = string, 5 = object id
                    switch (varList.Type(count)) {
                        case 2:
                            rowinfo += varList.FloatValue(count);
                            rowinfo += " | ";
                            break;
                        case 1:
                            rowinfo += varList.IntValue(count);
                            rowinfo += " | ";
                            break;
                        case 3:
                            rowinfo += varList.StringValue(count);
                            rowinfo += " | ";
                            break;
                        case 5:
                            FIXEDNESSID objid = varList.ObjectValue(count);
                            rowinfo += objid.m_Tier;
                            rowinfo += ":";
                            rowinfo += objid.m_Index;
                            rowinfo += ":";
                            rowinfo += objid.m_Serial;
                            rowinfo += " | ";
                            break;
                    }
                }

                m_Domain.SysInfoByPlayerName(name, 10, rowinfo, null);
            }
        }

        m_Domain.SysInfoByPlayerName(name, 10, "rows end list----------------------------------", null);
    }

    /**
     * Writes one cell of a named record from text. The row and the column must exist, and the
     * value is parsed by the column type. Any failed lookup or out-of-range position returns
     * without a change.
     */
    void OnSetRecValue(VarList msg) {
        String field = msg.StringValue(0);
        String rec = msg.StringValue(1);
        int row = msg.IntValue(2);
        int clo = msg.IntValue(3);
        String value = msg.StringValue(4);

        int fieldindex = m_Domain.FindField(field);

        if (fieldindex == -1) {
            return;
        }

        int recindex = m_Domain.FindRecIndex(fieldindex, rec);

        if (recindex == -1) {
            return;
        }

        int rows = m_Domain.GetRecordRows(fieldindex, recindex);

        if (rows <= row) {
            return;
        }

        int clos = m_Domain.GetRecordClos(fieldindex, recindex);

        if (clos <= clo) {
            return;
        }

        int type = m_Domain.GetRecordCloType(fieldindex, recindex, clo);

        switch (type) {
            case 2:
                m_Domain.SetRecordFloat(fieldindex, recindex, row, clo, Float.valueOf(value));
                break;
            case 1:
                m_Domain.SetRecordInt(fieldindex, recindex, row, clo, Integer.valueOf(value));
                break;
            case 3:
                m_Domain.SetRecordString(fieldindex, recindex, row, clo, value);
                break;
        }
    }

    // 推倒重来
    void OnNMInitData() {
        // Full reset of the national match. It clears the roster and creates or empties every
        // group and score record. It then fills each nation's S, A and B groups from the ranking
        // in order, and the C groups too when the start flag is 2. Each nation has 1 S, 5 A, 20 B
        // and 80 C group records, and together with the world record that makes 531 groups.
        m_NMPlayerList.clear();
        m_Domain.ClearRecord(m_NMatchIndex, m_NMPListRecIndex);
        m_Domain.SetInt(m_NMatchIndex, m_NMWeekInit, 1);

        // The world record is created only when missing. An existing world group is not passed to
        // CreateNMRec here, so it keeps its rows.
        if (m_Domain.FindRecIndex(m_NMatchIndex, "NMRecW") == -1) {
            CreateNMRec("NMRecW", "NMSRecW");
        }

        for (int nation = 0; nation < 5; nation++) {
            // Each nation's group records are created or emptied and mapped to their score records
            // by CreateNMRec.
            CreateNMRec("NMRecS" + nation, "NMSRecS" + nation);


            for (int i = 0; i < 5; i++) {
                CreateNMRec("NMRecA" + nation + i, "NMSRecA" + nation + i);
            }


            for (int i = 0; i < 20; i++) {
                CreateNMRec("NMRecB" + nation + i, "NMSRecB" + nation + i);
            }

            for (int i = 0; i < 80; i++) {
                CreateNMRec("NMRecC" + nation + i, "NMSRecC" + nation + i);
            }
        }

        // 把所有玩家按国家分类起来
        List<ArrayList<String>> n = new ArrayList<ArrayList<String>>();

        n.add(new ArrayList<String>()); // ng 0
        n.add(new ArrayList<String>()); // ng 1
        n.add(new ArrayList<String>()); // ng 2
        n.add(new ArrayList<String>()); // ng 3
        n.add(new ArrayList<String>()); // ng 4

        int rows = m_Domain.GetRecordRows(m_CompeteIndex, m_CompeteRecordIndex);

        // The ranking is sorted best first, so each nation list is in ranking order. Column 1 must
        // hold 0 to 4, since the list lookup throws for any other value.
        for (int i = 0; i < rows; i++) {
            // 玩家所属国籍
            int nation = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 1);

            String name = m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, i, 0);

            n.get(nation).add(name);
        }

        ArrayList<String> a = new ArrayList<String>();

        for (int nation = 0; nation < 5; nation++) {
            ArrayList<String> nationList = n.get(nation);

            a.clear();

            // 取出前8名的玩家，抽到S级
            for (int g = 0; g < 1; g++) {
                for (int j = 0; j < 8 && !nationList.isEmpty(); j++) {
                    // Takes players from the front in record order, so the first 8 rows of each
                    // nation fill S level. A, B and C then take the following rows. A nation with
                    // fewer than 208 rows (8 + 40 + 160) fills the groups in order with what it
                    // has, and later groups stay empty.
                    a.add(nationList.remove(0));
                }
            }


            // 开始随机
            for (int g = 0; g < 1; g++) {
                // The pooled names are drawn at random into the group, so the order within S is
                // random. The whole score record is then registered with group code 3 and team
                // number 2.
                int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecS" + nation);

                if (recIndex != -1) {
                    for (int j = 0; j < 8 && !a.isEmpty(); j++) {
                        int rand = LogicTool.RandInt(0, a.size() - 1);
                        String name = a.remove(rand);
                        AddNMRec(recIndex, name, 2 + g);
                    }

                    AddToNMPlayerList(m_NMScoreRecIndex.get(recIndex), 3, 2 + g);
                }
            }

            a.clear();

            // 取出接下来40名的玩家，抽到A级
            for (int g = 0; g < 5; g++) {
                // A takes the next 40 names as one pool, drawn at random into five groups of 8
                // with team numbers 3 to 7.
                for (int j = 0; j < 8 && !nationList.isEmpty(); j++) {
                    a.add(nationList.remove(0));
                }
            }

            //开始随机A级
            for (int g = 0; g < 5; g++) {
                int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecA" + nation + g);

                if (recIndex != -1) {
                    for (int j = 0; j < 8 && !a.isEmpty(); j++) {
                        int rand = LogicTool.RandInt(0, a.size() - 1);
                        String name = a.remove(rand);
                        AddNMRec(recIndex, name, 3 + g);
                    }

                    AddToNMPlayerList(m_NMScoreRecIndex.get(recIndex), 2, 3 + g);
                }
            }

            a.clear();

            // 取出接下来160名的玩家，抽到B级
            for (int g = 0; g < 20; g++) {
                // B takes the next 160 names, drawn at random into 20 groups with team numbers 8
                // to 27.
                for (int j = 0; j < 8 && !nationList.isEmpty(); j++) {
                    a.add(nationList.remove(0));
                }
            }

            //开始随机B级
            for (int g = 0; g < 20; g++) {
                int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecB" + nation + g);

                if (recIndex != -1) {
                    for (int j = 0; j < 8 && !a.isEmpty(); j++) {
                        int rand = LogicTool.RandInt(0, a.size() - 1);
                        String name = a.remove(rand);
                        AddNMRec(recIndex, name, 8 + g);
                    }

                    AddToNMPlayerList(m_NMScoreRecIndex.get(recIndex), 1, 8 + g);
                }
            }

            a.clear();

            // C groups are filled only when the start flag is 2.
            int isStart = m_Domain.QueryInt(m_NMatchIndex, m_NMIsStart);

            if (isStart == 2) {
                // 取出最多640名剩余玩家,抽到C级
                int leaveCnt = nationList.size();

                // At most 640 names, which is 8 for each of the 80 C groups.
                for (int i = 0; i < Math.min(640, leaveCnt); i++) {
                    a.add(nationList.remove(0));
                }

                if (a.size() <= 0) {
                    continue;
                }

                // 剩下的玩家组数和每组总人数
                leaveCnt = a.size();

                // With fewer than 80 names, each of the first leaveCnt groups gets one name.
                // Otherwise each group gets leaveCnt / 80 names, and the first leaveCnt % 80
                // groups get one more. For example, 250 names give groups 0 to 9 four each and
                // groups 10 to 79 three each.
                int groupCnt = leaveCnt / 80;

                if (groupCnt == 0) {
                    for (int g = 0; g < leaveCnt; g++) {
                        int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecC" + nation + g);

                        if (recIndex != -1) {
                            for (int j = 0; j < 1; j++) {
                                int rand = LogicTool.RandInt(0, a.size() - 1);
                                String name = a.remove(rand);
                                AddNMRec(recIndex, name, 28 + g);
                                // C players are added to the roster one by one with team numbers
                                // 28 to 107.
                                AddToNMPlayerList(name, m_NMScoreRecIndex.get(recIndex), 0, 28 + g);
                            }
                        }
                    }
                } else {
                    int leftCnt = leaveCnt % 80;

                    //开始随机C级
                    for (int g = 0; g < 80; g++) {
                        int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecC" + nation + g);

                        if (recIndex != -1) {
                            for (int j = 0; j < groupCnt; j++) {
                                int rand = LogicTool.RandInt(0, a.size() - 1);
                                String name = a.remove(rand);
                                AddNMRec(recIndex, name, 28 + g);
                                AddToNMPlayerList(name, m_NMScoreRecIndex.get(recIndex), 0, 28 + g);
                            }

                            if (g < leftCnt) {
                                int rand = LogicTool.RandInt(0, a.size() - 1);
                                String name = a.remove(rand);
                                AddNMRec(recIndex, name, 28 + g);
                                AddToNMPlayerList(name, m_NMScoreRecIndex.get(recIndex), 0, 28 + g);
                            }
                        }
                    }
                }
            }
        }

        // Each full reset counts as a new round.
        int curOrder = m_Domain.QueryInt(m_NMatchIndex, m_NMOrder);

        m_Domain.SetInt(m_NMatchIndex, m_NMOrder, curOrder + 1);
    }


    // 每周初始化分组
    void OnNMWeekInit() {

        // 保存上一轮的参赛玩家
        Map<String, NMInfo> PlayerList = new HashMap<String, NMInfo>();
        // Weekly regrouping. The old roster is copied and then cleared with its record. With start
        // flag 1, every group keeps its players and only results and scores reset. Otherwise each
        // group's standings decide the moves: the winners of C, B and A go up a tier, places 2 to
        // 4 stay, and places 5 to 8 of B and A go down. S keeps its top three, sends places 4 to 8
        // down and sends its winner to the world group. Newly ranked players fill C.
        for( Map.Entry<String, NMInfo> stringNMInfoEntry: m_NMPlayerList.entrySet() ) {
            String key = stringNMInfoEntry.getKey();
            NMInfo value = stringNMInfoEntry.getValue();
            PlayerList.put(key,value);
        }


        // With fewer than 1100 players last week, the larger intake applies: up to 640 newcomers
        // instead of 320, and up to 80 of those left after the C fill go straight to B.
        boolean fromB = false;
        if( PlayerList.size() < 1100 ){
            fromB = true;
        }
        m_Domain.Trace("NMfromB:"+ PlayerList.size());
        m_NMPlayerList.clear();
        

        m_Domain.ClearRecord(m_NMatchIndex,m_NMPListRecIndex);
        
        m_Domain.SetInt(m_NMatchIndex,m_NMWeekInit,1);

        // Rebuilds the record mapping if it is empty, for example after a restart with no world
        // record yet.
        if (m_NMScoreRecIndex.size() <= 0) {
            CreateScoreRecIndex();
        }

        // 轮次加一
        int iOrder = m_Domain.QueryInt(m_NMatchIndex,m_NMOrder);
        m_Domain.SetInt(m_NMatchIndex,m_NMOrder,iOrder + 1);
        int isStart = m_Domain.QueryInt(m_NMatchIndex,m_NMIsStart);
        // With flag 1, the groups stay the same. Each non-empty group's fight and score records
        // are rebuilt with the same names and cleared results, and the players are registered
        // again.
        if( isStart==1 ){

            for(int nation=0;nation<5;nation++){

                //B组
                for (int k = 0; k < 20; k++) {
                    int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecB"+nation + k);
                    if (recIndex == -1) {
                        continue;
                    }
                    Integer scoreRecIndex = m_NMScoreRecIndex.get(recIndex);
                    if (scoreRecIndex == null || m_Domain.GetRecordRows(m_NMatchIndex, scoreRecIndex) <= 0) {
                        continue;
                    }

                    ResetNMFightScoreRec(recIndex, scoreRecIndex);
                    AddToNMPlayerList(scoreRecIndex, 1, 8 + k);
                }

                //A组
                for (int k = 0; k < 5; k++) {
                    int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecA"+nation + k);
                    if (recIndex == -1) {
                        continue;
                    }
                    Integer scoreRecIndex = m_NMScoreRecIndex.get(recIndex);
                    if (scoreRecIndex == null || m_Domain.GetRecordRows(m_NMatchIndex, scoreRecIndex) <= 0) {
                        continue;
                    }

                    ResetNMFightScoreRec(recIndex, scoreRecIndex);
                    AddToNMPlayerList(scoreRecIndex, 2, 3 + k);
                }

                //国家决赛
                {
                    for (int k = 0; k < 1; k++) {
                        int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecS"+nation);
                        if (recIndex == -1) {
                            continue;
                        }
                        Integer scoreRecIndex = m_NMScoreRecIndex.get(recIndex);
                        if (scoreRecIndex == null || m_Domain.GetRecordRows(m_NMatchIndex, scoreRecIndex) <= 0) {
                            continue;
                        }

                        ResetNMFightScoreRec(recIndex, scoreRecIndex);
                        AddToNMPlayerList(scoreRecIndex, 3, 2 + k);
                    }
                }
            }



            // 世界决赛
            {
                int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecW");
                if (recIndex == -1) {
                    // This early return also ends the method.
                    return;
                }
                Integer scoreRecIndex = m_NMScoreRecIndex.get(recIndex);
                if (scoreRecIndex == null || m_Domain.GetRecordRows(m_NMatchIndex, scoreRecIndex) <= 0) {
                    return;
                }

                ResetNMFightScoreRec(recIndex, scoreRecIndex);
                AddToNMPlayerList(scoreRecIndex, 4, 1);
            }

            return;
        }

        // 所有组，取一定数量的冠军
        List<String> WorldList = new ArrayList<String>();
        List<String> CAddList = new ArrayList<String>();
        List<String> CUpList = new ArrayList<String>();
        List<String> CDnList = new ArrayList<String>();
        List<String> BUpList = new ArrayList<String>();
        List<String> BDnList = new ArrayList<String>();
        List<String> AUpList = new ArrayList<String>();
        List<String> ADnList = new ArrayList<String>();
        List<String> SDnList = new ArrayList<String>();
        for(int nation =0;nation<5;nation++) {
        //C组
        CUpList.clear();
        CDnList.clear();
        CAddList.clear();
        // Standings are read from each score record, where row 0 leads because NMScoreSort moves
        // rows up as scores rise. Both records are then cleared before any player is re-added.
        for (int k = 0; k < 80; k++) {
            int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecC"+nation + k);
            if (recIndex == -1) {
                continue;
            }
            Integer scoreRecIndex = m_NMScoreRecIndex.get(recIndex);
            if (scoreRecIndex == null) {
                continue;
            }

            List<String> playerList = new ArrayList<String>();
            for (int j = 0; j < m_Domain.GetRecordRows(m_NMatchIndex, scoreRecIndex); j++) {
                playerList.add(m_Domain.QueryRecordString(m_NMatchIndex, scoreRecIndex, j, 0));
            }
            m_Domain.ClearRecord(m_NMatchIndex, recIndex);
            m_Domain.ClearRecord(m_NMatchIndex, scoreRecIndex);

            if (playerList.size()  > 0) {
                String CChamp = playerList.get(0);

                CUpList.add(CChamp);

                // Places 2 to 4 stay in the same C group, so a group of 3 keeps only places 2 and
                // 3.
                for(int xx=1;xx<=Math.min(3, playerList.size()-1);xx++){
                    AddNMRec(recIndex, playerList.get(xx), 28 + k);
                    AddToNMPlayerList(playerList.get(xx), scoreRecIndex, 0, 28 + k);
                }

                for(int xx=4;xx<=Math.min(7, playerList.size()-1);xx++){
                    CDnList.add(playerList.get(xx));
                }

            }
        }
        //收集本国尚未参赛的玩家
            int rows = m_Domain.GetRecordRows(m_CompeteIndex, m_CompeteRecordIndex);
            // Newcomers are ranked players of this nation who were not in last week's roster,
            // taken in ranking order.
            for(int j=0;j<rows;j++)
            {
                int tNation = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, j, 1);
                if(tNation == nation)
                {
                    String name = m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, j, 0);
                    if( !PlayerList.containsKey(name) ){
                        CAddList.add(name);
                    }
                }
            }

        // B组
        BUpList.clear();
        BDnList.clear();
        for (int k = 0; k < 20; k++) {
            int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecB"+nation + k);
            if (recIndex == -1) {
                continue;
            }
            Integer scoreRecIndex = m_NMScoreRecIndex.get(recIndex);
            if (scoreRecIndex == null) {
                continue;
            }

            List<String> playerList = new ArrayList<String>();
            for (int j = 0; j < m_Domain.GetRecordRows(m_NMatchIndex, scoreRecIndex); j++) {
                playerList.add(m_Domain.QueryRecordString(m_NMatchIndex, scoreRecIndex, j, 0));
            }
            m_Domain.ClearRecord(m_NMatchIndex, recIndex);
            m_Domain.ClearRecord(m_NMatchIndex, scoreRecIndex);

            //取得前4
            if (playerList.size()  > 0) {
                String BChamp = playerList.get(0);

                BUpList.add(BChamp);
                for(int xx=1;xx<=Math.min(3, playerList.size()-1);xx++){
                    AddNMRec(recIndex, playerList.get(xx), 8 + k);
                    AddToNMPlayerList(playerList.get(xx), scoreRecIndex, 1, 8 + k);
                }
                // Places 5 to 8 of a B group go down to C.
                for(int xx=4;xx<=Math.min(7, playerList.size()-1);xx++){
                    BDnList.add(playerList.get(xx));
                }
            }
        }
        // A组
        AUpList.clear();
        ADnList.clear();
        for (int k = 0; k < 5; k++) {
            int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecA"+nation + k);
            if (recIndex == -1) {
                continue;
            }
            Integer scoreRecIndex = m_NMScoreRecIndex.get(recIndex);
            if (scoreRecIndex == null) {
                continue;
            }

            List<String> playerList = new ArrayList<String>();
            for (int j = 0; j < m_Domain.GetRecordRows(m_NMatchIndex, scoreRecIndex); j++) {
                playerList.add(m_Domain.QueryRecordString(m_NMatchIndex, scoreRecIndex, j, 0));
            }
            m_Domain.ClearRecord(m_NMatchIndex, recIndex);
            m_Domain.ClearRecord(m_NMatchIndex, scoreRecIndex);

            if (playerList.size()  > 0) {
                String AChamp = playerList.get(0);

                AUpList.add(AChamp);

                for(int xx=1;xx<=Math.min(3, playerList.size()-1);xx++){
                    AddNMRec(recIndex, playerList.get(xx), 3 + k);
                    AddToNMPlayerList(playerList.get(xx), scoreRecIndex, 2, 3 + k);
                }
                // Places 5 to 8 of an A group go down to B.
                for(int xx=4;xx<=Math.min(7, playerList.size()-1);xx++){
                    ADnList.add(playerList.get(xx));
                }
            }
        }

        //国家组，冠军进入世界决赛
        SDnList.clear();
        for (int k = 0; k < 1; k++) {
            int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecS"+nation);
            if (recIndex == -1) {
                continue;
            }
            Integer scoreRecIndex = m_NMScoreRecIndex.get(recIndex);
            if (scoreRecIndex == null) {
                continue;
            }

            List<String> playerList = new ArrayList<String>();
            for (int j = 0; j < m_Domain.GetRecordRows(m_NMatchIndex, scoreRecIndex); j++) {
                playerList.add(m_Domain.QueryRecordString(m_NMatchIndex, scoreRecIndex, j, 0));
            }
            m_Domain.ClearRecord(m_NMatchIndex, recIndex);
            m_Domain.ClearRecord(m_NMatchIndex, scoreRecIndex);

            if (playerList.size()  > 0) {
                String SChamp = playerList.get(0);

                // The S winner goes to the world group and also stays in S.
                WorldList.add(SChamp);

                for (int xx = 0; xx <= Math.min(2, playerList.size() - 1); xx++) {
                    AddNMRec(recIndex, playerList.get(xx), 2 + k);
                    AddToNMPlayerList(playerList.get(xx), scoreRecIndex, 3, 2 + k);
                }
                // Places 4 to 8 of S go down to A.
                for (int xx = 3; xx <= Math.min(7, playerList.size() - 1); xx++) {
                    SDnList.add(playerList.get(xx));
                }
            }
        }

        // 填充
        int NEWCNT = 320;
        if(fromB){
            NEWCNT = 640;
        }
        // Keeps only the first NEWCNT newcomers by repeatedly removing the element at index
        // NEWCNT. For example, 400 names with NEWCNT 320 remove 80 times and keep the first 320.
        int maxcnt = CAddList.size();
        if( maxcnt > NEWCNT){
            for(int i=0;i<(maxcnt - NEWCNT);i++){
                CAddList.remove(NEWCNT);
            }
        }
        //C组填充
        for (int k = 0; k < 80; k++) {
            int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecC"+nation + k);
            if (recIndex == -1) {
                continue;
            }
            Integer scoreRecIndex = m_NMScoreRecIndex.get(recIndex);
            if (scoreRecIndex == null) {
                continue;
            }

            // Each C group first takes one random B drop-down, then newcomers until it holds 8
            // rows.
            if (BDnList.size() > 0){

                int rand = LogicTool.RandInt(0, BDnList.size() - 1);
                String name = BDnList.remove(rand);
                AddNMRec(recIndex, name, 28 + k);
                AddToNMPlayerList(name, scoreRecIndex, 0, 28 + k);
            }

            if( CAddList.size() > 0 ){
                int rs = m_Domain.GetRecordRows(m_NMatchIndex, recIndex);
                for(int i=rs;i<8 && CAddList.size() > 0;i++){
                    int rand = LogicTool.RandInt(0, CAddList.size() - 1);
                    String name = CAddList.remove(rand);
                    AddNMRec(recIndex, name, 28 + k);
                    AddToNMPlayerList(name, scoreRecIndex, 0, 28 + k);
                }
            }
        }

        //B组填充
        for(int i=0;i<ADnList.size();i++){
            // B refills from the C winners plus the A drop-downs and, with the larger intake, up
            // to 80 remaining newcomers, topping each B group up to 8.
            CUpList.add(ADnList.get(i));
        }
        if(fromB){
            for(int i=0;i<80 && CAddList.size() > 0;i++) {
                int rand = LogicTool.RandInt(0, CAddList.size() - 1);
                String name = CAddList.remove(rand);
                CUpList.add(name);
            }
        }
        for (int k = 0; k < 20; k++) {
            int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecB"+nation + k);
            if (recIndex == -1) {
                continue;
            }
            Integer scoreRecIndex = m_NMScoreRecIndex.get(recIndex);
            if (scoreRecIndex == null) {
                continue;
            }
            if (CUpList.size() > 0){
                int rs = m_Domain.GetRecordRows(m_NMatchIndex, recIndex);
                for(int i=rs;i<8 && CUpList.size() > 0;i++){
                    int rand = LogicTool.RandInt(0, CUpList.size() - 1);
                    String name = CUpList.remove(rand);
                    AddNMRec(recIndex, name, 8 + k);
                    AddToNMPlayerList(name, scoreRecIndex, 1, 8 + k);
                }

            }
        }

        //A组填充
        for(int i=0;i<SDnList.size();i++){
            // A refills from the B winners plus the S drop-downs.
            BUpList.add(SDnList.get(i));
        }
        for (int k = 0; k < 5; k++) {
            int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecA"+nation + k);
            if (recIndex == -1) {
                continue;
            }
            Integer scoreRecIndex = m_NMScoreRecIndex.get(recIndex);
            if (scoreRecIndex == null) {
                continue;
            }
            if ( BUpList.size() > 0){
                int rs = m_Domain.GetRecordRows(m_NMatchIndex, recIndex);
                for(int i=rs;i<8 && BUpList.size() > 0;i++){
                    int rand = LogicTool.RandInt(0, BUpList.size() - 1);
                    String name = BUpList.remove(rand);
                    AddNMRec(recIndex, name, 3 + k);
                    AddToNMPlayerList(name, scoreRecIndex, 2, 3 + k);

                }

            }
        }

        //国家填充
        for (int k = 0; k < 1; k++) {
            int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecS"+nation);
            if (recIndex == -1) {
                continue;
            }
            Integer scoreRecIndex = m_NMScoreRecIndex.get(recIndex);
            if (scoreRecIndex == null) {
                continue;
            }
            // S refills from the A winners, up to 8 rows.
            if (AUpList.size() > 0){
                int rs = m_Domain.GetRecordRows(m_NMatchIndex, recIndex);
                for(int i=rs;i<8 && AUpList.size() > 0;i++){
                    int rand = LogicTool.RandInt(0, AUpList.size() - 1);
                    String name = AUpList.remove(rand);
                    AddNMRec(recIndex, name, 2 + k);
                    AddToNMPlayerList(name, scoreRecIndex, 3, 2 + k);
                }

            }
        }

        }
        //世界决赛
        {
            int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecW");
            if (recIndex == -1) {
                return;
            }
            Integer scoreRecIndex = m_NMScoreRecIndex.get(recIndex);
            if (scoreRecIndex == null) {
                return;
            }

            // The world group is rebuilt from this week's S winners, at most one per nation, with
            // team number 1 and group code 4.
            m_Domain.ClearRecord(m_NMatchIndex, recIndex);
            m_Domain.ClearRecord(m_NMatchIndex, scoreRecIndex);
            for(int i=0;i<WorldList.size();i++){
                AddNMRec(recIndex, WorldList.get(i), 1);
                AddToNMPlayerList(WorldList.get(i), scoreRecIndex,4,1);
            }
        }


    }

    //竞技
    void OnNMFight() {
        // Starts a fight day in answer to message 27. It resets the tick counter and registers
        // heartbeat 10 on the match field.
        m_Domain.Trace("NM[Domain]OnNMFight");
        m_NMFightOrder = 0;

        // Heartbeat 10 is H_NMFight (declared at start-up), every 8000 ms until it has walked the
        // 535 ticks. The flags are only set when the heartbeat is registered.
        if(m_Domain.AddHeartBeat(m_NMatchIndex,10,8000)){
            m_Domain.Trace("NM[Domain]AddHeartBeat(m_NMatchIndex");
            m_Domain.SetInt(m_NMatchIndex,m_NMHaveFight,1);
            m_Domain.SetInt(m_NMatchIndex,m_NMDayStep,0);
            m_Domain.SetInt(m_NMatchIndex,m_NMFightTime,m_Domain.GetGameWorldNow());
        }
    }
    /**
     * Heartbeat 10 handler, called every 8000 ms. Each tick handles one slot, with nation = tick /
     * 107 and slot = tick % 107. Slot 0 of nation 0 starts the world group, slot 1 is S, slots 2
     * to 6 are A0 to A4, 7 to 26 are B0 to B19, and 27 to 106 are C0 to C79. For example, tick 300
     * is nation 2, slot 86, group C59. Slot 0 of nations 1 to 4 sends nothing, and the heartbeat
     * stops after 535 ticks or when the fight server name is empty.
     */
    public static void H_NMFight(Integer iFieldIndex, Long iTime, Integer iCount) {
        m_Domain.Trace("NM[Domain]H_NMFight" +m_NMFightOrder);
        if(m_FightServer.length() <= 0){
            m_Domain.RemoveHeart(m_NMatchIndex, 10);
            return;
        }

        int nation = m_NMFightOrder / 107;
        int order = m_NMFightOrder % 107;
        m_NMFightOrder++;
        if( nation >= 0 && nation <= 4 ) {
            if (order == 0 && nation ==0 ) {
                BeginNMWorldFight();
            } else if (order == 1) {
                BeginNMFight("NMRecS"+nation);
            } else if (order >= 2 && order <= 6) {
                BeginNMFight("NMRecA"+nation + (order - 2));
            } else if (order >= 7 && order <= 26) {
                BeginNMFight("NMRecB"+nation + (order - 7));
            } else if (order >= 27 && order <= 106) {
                BeginNMFight("NMRecC"+nation+ (order - 27));
            }
        }

        if (m_NMFightOrder >= 535) {
            m_Domain.RemoveHeart(m_NMatchIndex, 10);
        }

    }

    /**
     * Heartbeat 12 handler. Each tick mails one group from m_ScoreList and advances
     * m_NMPrizeOrder, stopping once every group is done. Every member gets a message 10 to the
     * game server with the same template key, a content key built from the group size (8 members
     * give the suffix 208), and the whole member list as (1, name) pairs.
     */
    public static void H_NMPrize(Integer iFieldIndex, Long iTime, Integer iCount) {
        m_Domain.Trace("NM[Domain]H_NMPrize"+m_NMPrizeOrder);
        if(m_NMPrizeOrder >= m_ScoreList.size()){
            m_Domain.RemoveHeart(m_NMatchIndex, 12);
            return;
        }
        ArrayList<String> names = m_ScoreList.get(m_NMPrizeOrder);

        int size = names.size();
        String content = "Mail_NatMatch_20"+size;


        VarList nameList = new VarList();
        for(int i=0;i<size;i++){
            nameList.AddInt(1);
            nameList.AddString(names.get(i));
        }

        for(int i=0;i<size;i++){
            VarList mVar = new VarList();
            mVar.AddString(names.get(i));
            mVar.AddString("Mail_NatMatch_103");
            mVar.AddString(content);
            mVar.Unite(nameList,0,nameList.Size()-1);
            m_Domain.SendMsgToGameServer(m_NowFrom, 10,mVar);
        }
        m_NMPrizeOrder++;
    }
    // 某比赛结果
    void OnNMFightResult(VarList msg) {
        // Stores one fight result from the fight server: type, group record index, pairing index,
        // result and file name. The result goes into the row numbered by the pairing index, in
        // today's column pair. Monday uses columns 1 and 2, and Sunday (weekday 0, counted as 7)
        // uses columns 13 and 14.
        int type = msg.IntValue(0);
        int recIndex = msg.IntValue(1);
        int order = msg.IntValue(2);
        int win = msg.IntValue(3);
        String fileName = msg.StringValue(4);

        int rows = m_Domain.GetRecordRows(m_NMatchIndex, recIndex);

        if (rows <= 0) {
            return;
        }

        int weekday = LogicTool.GetWeekDay(m_Domain.GetGameWorldNow());
        // The pairing is looked up with the index as received.
        NMVs vs = m_NMVsOrder.get(weekday).get(order);

        // World pairings are numbered from 8 in the day's list, but their results live in rows 0
        // to 2, hence the shift.
        if (type == 1) {
            order -= 8;
        }

        // 检查
        if (vs.host < rows && vs.guest < rows) {
            if (weekday == 0) {
                weekday = 7;
            }

            m_Domain.SetRecordInt(m_NMatchIndex, recIndex, order, weekday * 2 - 1, win);
            m_Domain.SetRecordString(m_NMatchIndex, recIndex, order, weekday * 2, fileName);
        }
    }

	/**
	 * Applies one pairing's stored result to a group's standings. Both players get a match
	 * counted. A win adds 3 points and the group's prize score, a draw adds 1 point to each, and a
	 * result of -1 (not played) adds only the match count. Each changed row is moved up by
	 * NMScoreSort.
	 */
	void PublicScore(int recIndex, int group, NMVs vs, int weekday, int fOrder) {
		// 公布各小组比赛结果
		if (group < 0 || group >= m_NMPrize.size()) {
			return;
		}
		if (m_Domain.GetRecordRows(m_NMatchIndex, recIndex) <= 0) {
			return;
		}
		// 找到排名记录
		Integer sRecIndex = m_NMScoreRecIndex.get(recIndex);
		if (sRecIndex == null) {
			return;
		}
		// 周日按第7天计
		if (weekday == 0) {
			weekday = 7;
		}
		if (vs.host >= m_Domain.GetRecordRows(m_NMatchIndex, recIndex)
			|| vs.guest >= m_Domain.GetRecordRows(m_NMatchIndex, recIndex)) {
			return;
		}
		String host = m_Domain.QueryRecordString(m_NMatchIndex, recIndex, vs.host, 0);
		String guest = m_Domain.QueryRecordString(m_NMatchIndex, recIndex, vs.guest, 0);
		// 查找积分纪录
		int hostRow = m_Domain.FindRecordString(m_NMatchIndex, sRecIndex, 0, host);
		// Score rows are found by name because the score record is reordered as standings change,
		// while the fight record keeps its order.
		int guestRow = m_Domain.FindRecordString(m_NMatchIndex, sRecIndex, 0, guest);
		int hostM = m_Domain.QueryRecordInt(m_NMatchIndex, sRecIndex, hostRow, 2);
		int guestM = m_Domain.QueryRecordInt(m_NMatchIndex, sRecIndex, guestRow, 2);
		m_Domain.SetRecordInt(m_NMatchIndex, sRecIndex, hostRow, 2, hostM + 1);
		m_Domain.SetRecordInt(m_NMatchIndex, sRecIndex, guestRow, 2, guestM + 1);
		int hostScore = m_Domain.QueryRecordInt(m_NMatchIndex, sRecIndex, hostRow, 1);
		int guestScore = m_Domain.QueryRecordInt(m_NMatchIndex, sRecIndex, guestRow, 1);
		// The result is read from the row numbered by the pairing, in today's result column.
		int win = m_Domain.QueryRecordInt(m_NMatchIndex, recIndex, fOrder, 1+2*(weekday-1));
		if (win == 1) {
			GiveNMPrize(host, group, 0);
			m_Domain.SetRecordInt(m_NMatchIndex, sRecIndex, hostRow, 1, hostScore+3);
			NMScoreSort(sRecIndex, hostRow);
		} else if (win == 0) {
			GiveNMPrize(guest, group, 0);
			m_Domain.SetRecordInt(m_NMatchIndex, sRecIndex, guestRow, 1, guestScore+3);
			NMScoreSort(sRecIndex, guestRow);
		} else if (win == 2) {
			m_Domain.SetRecordInt(m_NMatchIndex, sRecIndex, hostRow, 1, hostScore+1);
			NMScoreSort(sRecIndex, hostRow);
			m_Domain.SetRecordInt(m_NMatchIndex, sRecIndex, guestRow, 1, guestScore+1);
			// Sorting the host may move the guest's row, so the guest is searched again before the
			// second sort. For example, with host 4 and guest 6, a draw gives 5 and 7.
			guestRow = m_Domain.FindRecordString(m_NMatchIndex, sRecIndex, 0, guest);
			NMScoreSort(sRecIndex, guestRow);
		}
	}

	/**
	 * Publishes today's pairing fOrder for every group after the fight server reports it. It
	 * records progress, scores the world group on pairings 0, 2 and 4, and scores every nation
	 * group with the same pairing before announcing it. After Sunday's last pairing, it builds the
	 * final standings, gives a cup to every group winner and starts the prize-mail heartbeat.
	 */
	void OnNMPublicScore(VarList msg) {
		int fOrder = msg.IntValue(0);  //对阵表的分组序号
		// The day step becomes fOrder + 1, the number of pairings now public.
		m_Domain.SetInt(m_NMatchIndex, m_NMDayStep, fOrder + 1);
		m_Domain.SetInt(m_NMatchIndex, m_NMHaveFight, 0);
        // 清除本周初始化标记
		if (m_Domain.QueryInt(m_NMatchIndex, m_NMWeekInit) != 0) {
			m_Domain.SetInt(m_NMatchIndex, m_NMWeekInit, 0);
		}
        int weekDay = LogicTool.GetWeekDay(m_Domain.GetGameWorldNow());
        ArrayList<NMVs> vsL = m_NMVsOrder.get(weekDay);
        // An fOrder outside today's list is ignored, after the flags above are updated.
        if (fOrder < 0 || fOrder >= vsL.size()) {
            return;
        }
		NMVs vs = vsL.get(fOrder);
        // W组对阵
		if (fOrder == 0 || fOrder == 2 || fOrder == 4) {
			// World pairings are list entries 8 to 10, and their results are in rows 0 to 2. So
			// fOrder 0, 2 and 4 map to entries 8, 9 and 10 and to rows 0, 1 and 2.
			int f = 8 + fOrder / 2;
			if (f > 0 && f < vsL.size()) {
				int fIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecW");
				if (fIndex != -1) {
					PublicScore(fIndex, 4, vsL.get(f), weekDay, fOrder / 2);
				}
			}
		}
        // S, A, B, C 组成绩公布
		for (int nation = 0; nation < 5; nation++) {
			for (int g = 0; g < 1; g++) {
				int fIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecS" + nation);
				if (fIndex != -1) {
					PublicScore(fIndex, 3, vs, weekDay, fOrder);
				}
			}
			for (int g = 0; g < 5; g++) {
				int fIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecA" + nation + g);
				if (fIndex != -1) {
					PublicScore(fIndex, 2, vs, weekDay, fOrder);
				}
			}
			for (int g = 0; g < 20; g++) {
				int fIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecB" + nation + g);
				if (fIndex != -1) {
					PublicScore(fIndex, 1, vs, weekDay, fOrder);
				}
			}
			for (int g = 0; g < 80; g++) {
				int fIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecC" + nation + g);
				if (fIndex != -1) {
					PublicScore(fIndex, 0, vs, weekDay, fOrder);
				}
			}
		}
		// 系统消息
		VarList vars = new VarList();
		vars.AddInt(fOrder + 1);
		m_Domain.SysInfoByWorld(1, "NatMatch_Sysinfo_100", vars);
		// Broadcasts message 112 to the world with no payload.
		m_Domain.CustomByWorld(112, null);
		// 周日, 最后一场结束，公布排名, 奖励
		if (weekDay == 0 && fOrder == 7) {
			// Only Sunday's pairing 7, the last of eight, triggers the weekly awards, and the
			// standings list is rebuilt from scratch.
			m_ScoreList.clear();
			// Standings are collected per nation in the order C, B, A, S, and then for the world
			// group, so H_NMPrize mails them in that order. Each group winner receives its group's
			// cup.
			for (int nation = 0; nation < 5; nation++) {
				// C组第一名奖励
				for (int g = 0; g < 80; g++) {
					int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMSRecC" + nation + g);
					if (recIndex != -1) {
						ArrayList<String> groupList = new ArrayList<String>();
						for (int i = 0; i < m_Domain.GetRecordRows(m_NMatchIndex, recIndex); i++) {
							groupList.add(m_Domain.QueryRecordString(m_NMatchIndex, recIndex, i, 0));
						}
						m_ScoreList.add(groupList);
						if (groupList.size() > 0) {
							GiveNMPrize(groupList.get(0), 0, 1);
						}
					}
				}
				// B组第一名奖励
				for (int g = 0; g < 20; g++) {
					int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMSRecB" + nation + g);
					if (recIndex != -1) {
						ArrayList<String> groupList = new ArrayList<String>();
						for (int i = 0; i < m_Domain.GetRecordRows(m_NMatchIndex, recIndex); i++) {
							groupList.add(m_Domain.QueryRecordString(m_NMatchIndex, recIndex, i, 0));
						}
						m_ScoreList.add(groupList);
						if (groupList.size() > 0) {
							GiveNMPrize(groupList.get(0), 1, 1);
						}
					}
				}
				// A组第一名奖励
				for (int g = 0; g < 5; g++) {
					int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMSRecA" + nation + g);
					if (recIndex != -1) {
						ArrayList<String> groupList = new ArrayList<String>();
						for (int i = 0; i < m_Domain.GetRecordRows(m_NMatchIndex, recIndex); i++) {
							groupList.add(m_Domain.QueryRecordString(m_NMatchIndex, recIndex, i, 0));
						}
						m_ScoreList.add(groupList);
						if (groupList.size() > 0) {
							GiveNMPrize(groupList.get(0), 2, 1);
						}
					}
				}
				// S组第一名奖励
				int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMSRecS" + nation);
				if (recIndex != -1) {
					ArrayList<String> groupList = new ArrayList<String>();
					for (int i = 0; i < m_Domain.GetRecordRows(m_NMatchIndex, recIndex); i++) {
						groupList.add(m_Domain.QueryRecordString(m_NMatchIndex, recIndex, i, 0));
					}
					m_ScoreList.add(groupList);
					if (groupList.size() > 0) {
						GiveNMPrize(groupList.get(0), 3, 1);
					}
				}
			}
			// W组冠军奖励
			int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMSRecW");
			if (recIndex != -1) {
				ArrayList<String> groupList = new ArrayList<String>();
				for (int i = 0; i < m_Domain.GetRecordRows(m_NMatchIndex, recIndex); i++) {
					groupList.add(m_Domain.QueryRecordString(m_NMatchIndex, recIndex, i, 0));
				}
				m_ScoreList.add(groupList);
				if (groupList.size() > 0) {
					GiveNMPrize(groupList.get(0), 4, 1);
				}
			}
			// 重置奖励序号
			m_NMPrizeOrder = 0;
			// 重启国家赛心跳 (12)
			if (m_Domain.FindHeart(m_NMatchIndex, 12)) {
				m_Domain.RemoveHeart(m_NMatchIndex, 12);
			}
			// Heartbeat 12 fires every 20 seconds. With at most 531 groups, the mailing runs for
			// up to about 177 minutes.
			if (m_Domain.AddHeartBeat(m_NMatchIndex, 12, 1000 * 20)) {
			}
		}
	}

	/**
	 * Shows a player their own group. Players not in the roster see their nation's S group for
	 * today. Otherwise the view type follows the group code: 2 for the world group, 1 for S, and 0
	 * for the player's own A, B or C group.
	 */
	void OnNMReqSelfAllInfo(VarList msg) {
		String selfName = msg.StringValue(0);
		if (selfName.length() <= 0) {
			return;
		}
		int selfNation = msg.IntValue(1);
		if (selfNation < 0) {
			return;
		}
		int teamNo = 0;
		if (m_NMPlayerList.containsKey(selfName) == true) {
			teamNo = m_NMPlayerList.get(selfName).teamno;
		}
		if (teamNo <=0) {
			RefreshNMView(selfName, selfNation, 1, -1); // 待定
		} else {
			GetGroupTeamNo(teamNo);
			int group = GetGroupNo(teamNo);
			int weekday = LogicTool.GetWeekDay(m_Domain.GetGameWorldNow());
			int type = 0;
			if (group == 4) {
				type = 2;
			} else if (group == 3) {
				type = 1;
			}
			RefreshNMView(selfName, selfNation, type, weekday);
		}
	}

	/**
	 * Passes the requested nation, view type and weekday straight to RefreshNMView.
	 */
	void OnNMReqViewMatch(VarList msg) {
		String selfName = msg.StringValue(0);
		int nation = msg.IntValue(1);
		int type = msg.IntValue(2);
		int weekday = msg.IntValue(3);
		RefreshNMView(selfName, nation, type, weekday);
	}

	/**
	 * On login, sends message 33 with code 2, the unclaimed prize score and both cups. It does so
	 * only when the role has a prize row and something is waiting.
	 */
	void OnNMPlayerLoad(VarList msg) {
		String selfName = msg.StringValue(0);
		// 发送奖励信息
		RoleData rd = m_RoleDataMaster.FindRoleData(selfName); // NMPrizeIndex status
		if (rd != null && rd.m_NMPrizeIndex >= 0) {
			// 主动更新索引
			RefurbishIndex(rd);
			int curScore = m_Domain.QueryRecordInt(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 1);
			String cup0 = m_Domain.QueryRecordString(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 2);
			String cup1 = m_Domain.QueryRecordString(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 3);
			// 没有可领取的奖励
			if (curScore <= 0 && cup0.length() <= 0 && cup1.length() <= 0) {
				return;
			}
			VarList v = new VarList();
			v.AddInt(2);
			v.AddInt(curScore);
			v.AddString(cup0);
			v.AddString(cup1);
			m_Domain.CommandByPlayerName(selfName, 33, v);
		}
	}

	/**
	 * Claims one prize kind: type 0 the score, 1 the first cup, 2 the second cup. The stored value
	 * is cleared before reply 34 carries it, so a repeated request finds nothing and returns
	 * without a reply. Any other type replies with the type alone.
	 */
	void OnNMReqPrize(VarList msg) {
		String selfName = msg.StringValue(0);
		int type = msg.IntValue(1);
		RoleData rd = m_RoleDataMaster.FindRoleData(selfName); // NMPrizeIndex status
		if (rd != null && rd.m_NMPrizeIndex >= 0) {
			RefurbishIndex(rd);
			// 发送奖励信息
			VarList pV = new VarList();
			pV.AddInt(type);
			if (type == 0) {
				int curScore = m_Domain.QueryRecordInt(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 1);
				if (curScore <= 0) {
					return;
				}
				m_Domain.SetRecordInt(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 1, 0);
				pV.AddInt(curScore);
			} else if (type == 1) {
				String cup0 = m_Domain.QueryRecordString(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 2);
				if (cup0.length() <= 0) {
					return;
				}
				m_Domain.SetRecordString(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 2, "");
				pV.AddString(cup0);
			} else if (type == 2) {
				String cup1 = m_Domain.QueryRecordString(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 3);
				if (cup1.length() <= 0) {
					return;
				}
				m_Domain.SetRecordString(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 3, "");
				pV.AddString(cup1);
			}
			m_Domain.CommandByPlayerName(selfName, 34, pV);
		}
	}

	/**
	 * Pages through the listed names that have a roster entry, 10 per page, and replies with
	 * message 114. The message holds requester, page, then names from position 2. Each entry shown
	 * carries name, group code, standing row, score and match count.
	 */
	void OnNMShowFriendsInfo(VarList msg) {
		int count = msg.Size();
		if (count <= 2) {
			return;
		}
		String selfName = msg.StringValue(0); // 查询者
		int page = msg.IntValue(1);
		VarList vars = new VarList();
		vars.AddInt(0);
		vars.AddInt(page);
		vars.AddInt(0); // 当前页实际显示人数
		int allcount = 0; // 总排名人数
		int pageCount = 0;
		for (int i = 2; i <= count - 1; i++) {
			String name = msg.StringValue(i);
			NMInfo info = m_NMPlayerList.get(name);
			if (info != null && info.sRecIndex >= 0) {
				allcount += 1;
				// The counter is raised before the page test, so page 0 shows found names 1 to 9
				// and page 1 shows names 10 to 19.
				if (allcount >= 10 * page && allcount < 10 * (page+1)) {
					int row = m_Domain.FindRecordString(m_NMatchIndex, info.sRecIndex, 0, name);
					if (row != -1) {
						// 积分排名，积分，比赛
						int score = m_Domain.QueryRecordInt(m_NMatchIndex, info.sRecIndex, row, 1);
						int match = m_Domain.QueryRecordInt(m_NMatchIndex, info.sRecIndex, row, 2);
						vars.AddString(name);
						vars.AddInt(info.group); // 当前分组编号
						vars.AddInt(row); // 排名
						vars.AddInt(score);
						vars.AddInt(match);
						pageCount++;
					}
				}
			}
		}
		if (allcount <= 0) {
			// 自己或朋友未发现
			m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL,
				1, "Mail_NatMatch_220", null, null);
			return;
		}
		// The page count is allcount / 10 + 1, so 25 found names give 3 pages.
		vars.SetInt(0, allcount / 10 + 1); // 总页码数
		vars.SetInt(2, pageCount); // 当前页实际显示人数
		m_Domain.CustomByPlayerName(selfName, 114, vars);
	}

    /**
     * Returns one page of up to 10 ranking entries with message 135. Record id 26 pages through
     * the whole ranking, and ids 14 to 18 page through nations 0 to 4 within the first 200 ranking
     * rows.
     */
    void OnQueryTop(VarList msg) {
        String name = msg.StringValue(0);
        int recindex = msg.IntValue(1);
        int page = msg.IntValue(2);
        int rows = m_Domain.GetRecordRows(m_CompeteIndex, m_CompeteRecordIndex);

        if (recindex == 26) {
            // The page must lie in 0..rows / 10. With 23 rows there are 3 pages and page 2 holds 3
            // entries, while with 20 rows page 2 is empty.
            int cnt = (page < 0 || page > rows / 10) ? 0 : rows - page * 10;

            cnt = (cnt > 10)? 10: cnt;
            VarList vars = new VarList();
            // The reported page count is capped at 50, but requests are checked against the row
            // count.
            int maxpage = (rows - 1) / 10 + 1;
            if (maxpage > 50) {
                maxpage = 50;
            }
            vars.AddInt(maxpage); //总页码数
            vars.AddInt(26);

            if (cnt <= 0) {
                vars.AddInt(0);
                m_Domain.CustomByPlayerName(name, 135, vars);
                return;
            }

            vars.AddInt(cnt);

            for (int i = 0; i < cnt; i++) {
                //查找纪录
                String tname = m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, page*10+i, 0);
                int rank = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, page*10+i, 6);
                int score = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, page*10+i, 7);

                int nation = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, page*10+i, 1);
                int sex = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, page*10+i, 2);
                int cloth = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, page*10+i, 3);
                int level = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, page*10+i, 4);
                //封装消息包

                vars.AddInt(rank);
                vars.AddInt(score);
                vars.AddString(tname);
                vars.AddInt(level);
                vars.AddInt(cloth);
                vars.AddInt(sex);
                vars.AddInt(nation);
            }
            m_Domain.CustomByPlayerName(name, 135, vars);
        } else if (recindex >= 14 && recindex <= 18) {
            // Nation filter: id 14 shows nation 0, up to id 18 for nation 4.
            int shownation = recindex - 14;
            if (rows > 200) {
                rows = 200;
            }
            ArrayList<Integer> players = new ArrayList<Integer>();
            for (int i = 0; i < rows; i++) {
                if (m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 1) == shownation) {
                    players.add(i);
                }
            }
            rows = players.size();
            int cnt = (page < 0 || page > rows / 10) ? 0 : rows - page * 10;

            cnt = (cnt > 10)? 10: cnt;
            VarList vars = new VarList();
            vars.AddInt((rows - 1) / 10 + 1); //总页码数
            vars.AddInt(recindex);
            if (cnt <= 0) {
                vars.AddInt(0);
                m_Domain.CustomByPlayerName(name, 135, vars);
                return;
            }
            vars.AddInt(cnt);

            for (int i = 0; i < cnt; i++) {
                //查找纪录
                int roleindex = players.get(page*10+i);

                String tname = m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, roleindex, 0);
                m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, roleindex, 6);
                m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, roleindex, 7);

                int nation = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, roleindex, 1 );
                int sex = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, roleindex, 2);
                int cloth = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, roleindex, 3);
                int level = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, roleindex, 4);
                //封装消息包, 名次以负的记录行号表示

                vars.AddInt(-1*roleindex);
                vars.AddString(tname);
                vars.AddInt(level);
                vars.AddInt(cloth);
                vars.AddInt(sex);
                vars.AddInt(nation);
            }
            m_Domain.CustomByPlayerName(name, 135, vars);
        }
    }


	/**
	 * Builds the group view sent as message 110. It holds the start flag, two type values (team
	 * number and group code for type 0, or 1 followed by code 3 or 4), round and weekday, and the
	 * pairing count. Host, guest, result and file follow for each pairing, then the standings.
	 * Type 2 is the world group, type 1 a nation's S group and type 0 the player's own group;
	 * weekday -1 means today.
	 */
	void RefreshNMView(final String selfName, int nation, int type, int weekday){

		if(type < 0 || type > 2)
			return;

		final VarList vars = new VarList();
		int start = m_Domain.QueryInt(m_NMatchIndex, m_NMIsStart);
		vars.AddInt(start);
		int curweek = LogicTool.GetWeekDay(m_Domain.GetGameWorldNow());
		if(weekday == -1) weekday = curweek;
		
		// The pairing list is taken with weekday 0 to 6, before Sunday is counted as 7 for
		// comparisons and columns.
		ArrayList<NMVs> vs = m_NMVsOrder.get(weekday);
		if(curweek == 0) curweek = 7;
		if(weekday == 0) weekday = 7;
		
		int dayStep = m_Domain.QueryInt(m_NMatchIndex, m_NMDayStep);

		String recName = "NMRecW";
		int	vsIndex = 0;
		int fightCount = 8;
		
		if(type == 2){	//world
			vars.AddInt(1);
			vars.AddInt(4);
			recName = "NMRecW";
			vsIndex = 8;
			fightCount = vs.size()-8;
			// World results appear on every second published pairing, so the step is halved,
			// rounding up: 1 gives 1, 3 gives 2, and 5 gives 3.
			dayStep = (dayStep+1)/2;
		}else if(type == 1){
			vars.AddInt(1);
			vars.AddInt(3);
			recName = "NMRecS"+nation;
			vsIndex = 0;
			fightCount = 8;
		}else if(type == 0){
			int teamNo = 0;
			if(m_NMPlayerList.containsKey(selfName))
				teamNo = m_NMPlayerList.get(selfName).teamno;
			// Type 0 needs a roster entry; without one, nothing is sent.
			if(teamNo <= 0) return;
			int gteamno = GetGroupTeamNo(teamNo);
			vars.AddInt(gteamno);
			int group = GetGroupNo(teamNo);
			vars.AddInt(group);
			recName = GetNMRecord(nation, teamNo);
			vsIndex = 0;
			fightCount = 8;
		}
		int order = m_Domain.QueryInt(m_NMatchIndex, m_NMOrder);
		vars.AddInt(order);
		vars.AddInt(weekday);
		
		int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, recName);
		if(recIndex == -1) return;
		int rows = m_Domain.GetRecordRows(m_NMatchIndex, recIndex);
		vars.AddInt(fightCount);
		
		// An empty group still gets the header and the pairing count.
		if(rows == 0){
			m_Domain.CustomByPlayerName(selfName, 110, vars);
			return;
		}
		
		for(int i = 0; i < fightCount; i++){
			// Pairing slots past the group size show empty names.
			if(vs.get(i+vsIndex).host < rows){
				String host = m_Domain.QueryRecordString(m_NMatchIndex, recIndex, vs.get(i+vsIndex).host, 0);
				vars.AddString(host);
			}else
				vars.AddString("");
			if(vs.get(i+vsIndex).guest < rows){
				String guest = m_Domain.QueryRecordString(m_NMatchIndex, recIndex, vs.get(i+vsIndex).guest, 0);
				vars.AddString(guest);
			}else 
				vars.AddString("");
			// A result is shown for past days, and for today only for pairings already published.
			// For example, on Wednesday the Monday view shows all results, while Wednesday's view
			// shows only pairings below the day step.
			if(i < rows && (weekday < curweek || (i < fightCount && i < dayStep))){
				int res = m_Domain.QueryRecordInt(m_NMatchIndex, recIndex, i, 2 * weekday - 1);
				String fileName = m_Domain.QueryRecordString(m_NMatchIndex, recIndex, i, 2 * weekday);
				vars.AddInt(res);
				vars.AddString(fileName);
			}else{
				vars.AddInt(-1);
				vars.AddString("");
			}
		}
		
		// Standings come in score-record order, which is the ranking within the group.
		Integer sRecIndex = m_NMScoreRecIndex.get(recIndex);
		if(sRecIndex != null){
			vars.AddInt(rows);
			for(int i = 0; i < rows;i ++){
				String name = m_Domain.QueryRecordString(m_NMatchIndex, sRecIndex, i, 0);
				int score = m_Domain.QueryRecordInt(m_NMatchIndex, sRecIndex, i, 1);
				int match =  m_Domain.QueryRecordInt(m_NMatchIndex, sRecIndex, i, 2);
				vars.AddString(name);
				vars.AddInt(score);
				vars.AddInt(match);
			}
		}
		m_Domain.CustomByPlayerName(selfName, 110, vars);
	}

	/**
	 * Moves a row up after its score rose, placing it at the topmost row above it that has a lower
	 * score. For example, with scores 6, 3, 3, 5 and row 3 moving, rows 2 and 1 have lower scores
	 * and row 0 does not, so the row lands at index 1 and gives 6, 5, 3, 3.
	 */
	void NMScoreSort(int recIndex, int playerRow){
		int score = m_Domain.QueryRecordInt(m_NMatchIndex, recIndex, playerRow, 1);

		int addRow = -1;
		for(int i = playerRow-1; i >= 0; i--){
			int s = m_Domain.QueryRecordInt(m_NMatchIndex, recIndex, i, 1);
			if(score > s){
				addRow = i;
			}
		}

		if(addRow >= 0){
			VarList t = m_Domain.QueryRecordRows(m_NMatchIndex, recIndex, playerRow);
			m_Domain.RemoveRecordRows(m_NMatchIndex, recIndex, playerRow);
			m_Domain.AddRecordRows(m_NMatchIndex, recIndex, addRow, t);
		}
	}
	
	/**
	 * Creates or empties one group's fight record and score record and maps them. A fight row is a
	 * name followed by seven (result, file) pairs, one per weekday. A score row is name, points
	 * and matches. Both records hold at most 8 rows.
	 */
	void CreateNMRec(String fRec, String sRec){
		
		int fRecIndex = m_Domain.FindRecIndex(m_NMatchIndex, fRec);
		if(fRecIndex == -1){
			int[] fClos = new int[]{3,1,3,1,3,1,3,1,3,1,3,1,3,1,3};
			m_Domain.CreateRecord(m_NMatchIndex, fRec, 8, true, false, fClos);
			fRecIndex = m_Domain.FindRecIndex(m_NMatchIndex, fRec);
		}else{
			m_Domain.ClearRecord(m_NMatchIndex, fRecIndex);
		}
		
		int sRecIndex = m_Domain.FindRecIndex(m_NMatchIndex, sRec);
		if(sRecIndex == -1){
			int[] sClos = new int[]{3,1,1};
			m_Domain.CreateRecord(m_NMatchIndex, sRec, 8, true, false, sClos);
			sRecIndex = m_Domain.FindRecIndex(m_NMatchIndex, sRec);
		}else{
			m_Domain.ClearRecord(m_NMatchIndex, sRecIndex);
		}
		
		m_NMScoreRecIndex.put(fRecIndex, sRecIndex);
		
	}
	
	/**
	 * Appends a player to a group with all seven day results at -1 and empty files. If the group
	 * is mapped, it also adds a score row with 0 points and 0 matches. teamNo is not stored here.
	 */
	void AddNMRec(int recIndex, String name, int teamNo){

		VarList vars = new VarList();
		vars.AddString(name);
		vars.AddInt(-1);
		vars.AddString("");
		vars.AddInt(-1);
		vars.AddString("");
		vars.AddInt(-1);
		vars.AddString("");
		vars.AddInt(-1);
		vars.AddString("");
		vars.AddInt(-1);
		vars.AddString("");
		vars.AddInt(-1);
		vars.AddString("");
		vars.AddInt(-1);
		vars.AddString("");
		m_Domain.AddRecordRows(m_NMatchIndex, recIndex, -1, vars);
		Integer sRecIndex = m_NMScoreRecIndex.get(recIndex);
		if(sRecIndex != null){
			VarList sV = new VarList();
			sV.AddString(name);
			sV.AddInt(0);
			sV.AddInt(0);
			m_Domain.AddRecordRows(m_NMatchIndex, sRecIndex, -1, sV);
		}
		
	}
	
	/**
	 * Rebuilds the fight-to-score mapping from existing records and registers their players in the
	 * roster. Names already loaded from the roster record are skipped.
	 */
	void CreateScoreRecIndex(){
		for(int nation = 0; nation < 5; nation++){
			for(int g = 0; g < 1; g++){
				int fIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecS"+nation);
				if(fIndex != -1){
					int sIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMSRecS"+nation);
					if(sIndex != -1) {
						m_NMScoreRecIndex.put(fIndex, sIndex);
						AddToNMPlayerList(sIndex, 3, 2);
					}
				}
			}
			for(int g = 0; g < 5; g++){
				int fIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecA"+nation+g);
				if(fIndex != -1){
					int sIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMSRecA"+nation+g);
					if(sIndex != -1){ 
						m_NMScoreRecIndex.put(fIndex, sIndex);
						AddToNMPlayerList(sIndex, 2, 3+g);
					}
				}
			}
			for(int g = 0; g < 20; g++){
				int fIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecB"+nation+g);
				if(fIndex != -1){
					int sIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMSRecB"+nation+g);
					if(sIndex != -1){
						m_NMScoreRecIndex.put(fIndex, sIndex);
						AddToNMPlayerList(sIndex, 1, 8 + g);
					}
				}
			}
			for(int g = 0; g < 80; g++){
				int fIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecC"+nation+g);
				if(fIndex != -1){
					int sIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMSRecC"+nation+g);
					if(sIndex != -1){
						m_NMScoreRecIndex.put(fIndex, sIndex);
						AddToNMPlayerList(sIndex, 0, 28+g);
					}
				}
			}
			// The world pair is mapped inside the nation loop, so it is looked up five times with
			// the same result.
			int wIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecW");
			if(wIndex != -1){
				int sIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMSRecW");
				if(sIndex != -1){
					m_NMScoreRecIndex.put(wIndex, sIndex);
					AddToNMPlayerList(sIndex, 4, 1);
				}
			}
		}
	}

	/**
	 * Sends a group's playable pairings for today to the fight server as message 28: 0, the record
	 * index, the count, then (pairing index, host, guest) for each pairing. Only the first 8
	 * pairings are used. A pairing with one empty name is settled as a walkover for the named
	 * side, and pairings beyond the group size are skipped, leaving their result at -1.
	 */
	static void BeginNMFight(String rec){
		
		int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, rec);
		if(recIndex == -1) return;
		int rows = m_Domain.GetRecordRows(m_NMatchIndex, recIndex);
		if(rows <= 0) return;
		
		int weekDay = LogicTool.GetWeekDay(m_Domain.GetGameWorldNow());
		ArrayList<NMVs> vs = m_NMVsOrder.get(weekDay);
		
		int cnt = 0;
		VarList f = new VarList();
		f.AddInt(0);
		f.AddInt(recIndex);
		f.AddInt(0);

		for(int i = 0; i < 8; i++){
			if(vs.get(i).host < rows && vs.get(i).guest < rows){
				String host = m_Domain.QueryRecordString(m_NMatchIndex, recIndex, vs.get(i).host, 0);
				String guest = m_Domain.QueryRecordString(m_NMatchIndex, recIndex, vs.get(i).guest, 0);
				
				int hostL = host.length();
				int guestL = guest.length();
				if(hostL > 0 && guestL > 0){ //两人都有与前8
					f.AddInt(i);
					f.AddString(host);
					f.AddString(guest);
					cnt++;
				
				}else if(hostL > 0 && guestL <= 0){ 
					if(weekDay == 0) weekDay = 7;
					// A walkover writes today's result directly, with no file: a host win (1) here
					// and a guest win (0) below.
					m_Domain.SetRecordInt(m_NMatchIndex, recIndex, i, weekDay * 2 - 1, 1);
					m_Domain.SetRecordString(m_NMatchIndex, recIndex, i, weekDay * 2, "");
				}else if(guestL > 0 && hostL <= 0){
					if(weekDay == 0) weekDay = 7;
					m_Domain.SetRecordInt(m_NMatchIndex, recIndex, i, weekDay * 2 - 1, 0);
					m_Domain.SetRecordString(m_NMatchIndex, recIndex, i, weekDay * 2, "");
				}
			}
	
		}
		if(cnt > 0) {
			f.SetInt(2, cnt);
			m_Domain.SendMsgToGameServer(m_FightServer, 28, f);
		}
	}
	
	/**
	 * World variant of BeginNMFight. It needs at least 5 players, uses pairings from index 8 to
	 * the end of today's list and marks the message with 1. Pairings with an empty name are
	 * skipped without a walkover.
	 */
	static void  BeginNMWorldFight(){
		String rec = "NMRecW";
		int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, rec);
		if(recIndex == -1) return;
		int rows = m_Domain.GetRecordRows(m_NMatchIndex, recIndex);
		if(rows < 5) return;
		int weekDay = LogicTool.GetWeekDay(m_Domain.GetGameWorldNow());
		ArrayList<NMVs> vs = m_NMVsOrder.get(weekDay);
		
		int cnt = 0;
		
		VarList f = new VarList();
		f.AddInt(1);
		f.AddInt(recIndex);
		f.AddInt(0);
		for(int i = 8; i <= vs.size()-1; i++){
			if(vs.get(i).host < rows && vs.get(i).guest < rows){
				String host = m_Domain.QueryRecordString(m_NMatchIndex, recIndex, vs.get(i).host, 0);
				String guest = m_Domain.QueryRecordString(m_NMatchIndex, recIndex, vs.get(i).guest, 0);
				if(host.length() > 0 && guest.length() > 0){
					f.AddInt(i);
					f.AddString(host);
					f.AddString(guest);
					cnt++;
				}
			}
		}
		if(cnt > 0){
			f.SetInt(2, cnt);
			m_Domain.SendMsgToGameServer(m_FightServer, 28, f);
		}
	}

	/**
	 * Credits a prize to a role. It creates the role's prize row on first use, then either adds
	 * the group's prize score (type 0) or stores the group's cup (type 1), and notifies the player
	 * with message 33. It returns false for unknown roles, invalid groups or a failed row add.
	 */
	boolean GiveNMPrize(String name, int group, int type){
		
		RoleData rd = m_RoleDataMaster.FindRoleData(name);
		if(rd == null) return false;
		
		RefurbishIndex(rd);
		if(group < 0 || group >= m_NMPrize.size()) return false;
		
		if(rd.m_NMPrizeIndex == -1){
			VarList vars = new VarList();
			vars.AddString(name);
			vars.AddInt(0);
			vars.AddString("");
			vars.AddString("");
			if(!m_Domain.AddRecordRows(m_NMatchIndex, m_NMPrizeRecIndex, -1, vars)){
				return false;
			}
			int rows = m_Domain.GetRecordRows(m_NMatchIndex, m_NMPrizeRecIndex);
			// The row was appended, so it is the last row.
			rd.m_NMPrizeIndex = rows -1;
		}
		
		if(type == 0){
			int curScore = m_Domain.QueryRecordInt(m_NMatchIndex,m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 1);
			int addS = m_NMPrize.get(group).score;

			m_Domain.SetRecordInt(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 1, curScore+addS);
			VarList pV = new VarList();
			pV.AddInt(0);
			pV.AddInt(curScore+addS);
			m_Domain.CommandByPlayerName(name, 33, pV);
		}else if(type == 1){
			String cup0 = m_Domain.QueryRecordString(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 2);
			String cup1 = m_Domain.QueryRecordString(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 3);
			String addCup = m_NMPrize.get(group).cup;
			

			// Cups fill the first empty slot, so a player holding one cup stores the new cup in
			// the second slot.
			if(cup0.length() <= 0){
				cup0 = addCup;
				m_Domain.SetRecordString(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 2, addCup);
				
			}else if(cup1.length() <= 0){
				cup1 = addCup;
				m_Domain.SetRecordString(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 3, addCup);
			}else {
				// both slots taken: drop the oldest cup and shift the newer one forward
				cup0 = cup1;
				cup1 = addCup;
				
				m_Domain.SetRecordString(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 2, cup0);
				m_Domain.SetRecordString(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 3, addCup);
			}
			m_Domain.Trace("[NMCupPrize]"+name+"_"+addCup);
			VarList p = new VarList();
			p.AddInt(1);
			p.AddString(cup0);
			p.AddString(cup1);
			m_Domain.CommandByPlayerName(name, 33, p);
		}
		
		return true;
	}
	
	/**
	 * Keeps a group's players in their current standings order and rebuilds both records with
	 * cleared results and zero scores, so next week's pairings use last week's finishing
	 * positions.
	 */
	void ResetNMFightScoreRec(int recIndex, int sRecIndex){
		if(recIndex == -1) return;
		int rows = m_Domain.GetRecordRows(m_NMatchIndex, sRecIndex);
		if(rows <= 0) return;
		ArrayList<String> names = new ArrayList<String>();
		for(int i = 0; i < rows; i++){
			names.add(m_Domain.QueryRecordString(m_NMatchIndex, sRecIndex, i, 0));
		}
		m_Domain.ClearRecord(m_NMatchIndex, recIndex);
		m_Domain.ClearRecord(m_NMatchIndex, sRecIndex);
		for(int i = 0; i < names.size(); i++){
			VarList vars = new VarList();
			vars.AddString(names.get(i));
			vars.AddInt(-1);
			vars.AddString("");
			vars.AddInt(-1);
			vars.AddString("");
			vars.AddInt(-1);
			vars.AddString("");
			vars.AddInt(-1);
			vars.AddString("");
			vars.AddInt(-1);
			vars.AddString("");
			vars.AddInt(-1);
			vars.AddString("");
			vars.AddInt(-1);
			vars.AddString("");
			m_Domain.AddRecordRows(m_NMatchIndex, recIndex, -1, vars);
			VarList svars = new VarList();
			svars.AddString(names.get(i));
			svars.AddInt(0);
			svars.AddInt(0);
			m_Domain.AddRecordRows(m_NMatchIndex, sRecIndex, -1, svars);

		}
	}
	
	/**
	 * Maps a team number to its group record name for a nation: 28 and up is C, 8 to 27 is B, 3 to
	 * 7 is A, 2 is S and 1 is the world group. Anything below 1 gives an empty name. For example,
	 * nation 1 and team 30 give NMRecC12.
	 */
	String GetNMRecord(int nation, int teamNo){
		String recName = "";
		if(teamNo >= 28){
			recName = "NMRecC"+nation+(teamNo-28);
		}else if(teamNo >= 8){
			recName = "NMRecB"+nation+(teamNo - 8);
		}else if(teamNo >= 3){
			recName = "NMRecA"+nation+(teamNo - 3);
		}else if(teamNo == 2){
			recName = "NMRecS"+nation;
		}else if(teamNo == 1){
			recName = "NMRecW";
		}
		return recName;
	}
	
	/**
	 * Gives the 1-based team number within its tier: team 30 is C team 3, and team 8 is B team 1.
	 * S and the world group give 1, and any other value gives -1.
	 */
	int GetGroupTeamNo(int teamNo){
		int no = -1;
		if(teamNo >= 28){
			no= teamNo - 28+1;
		}else if(teamNo >= 8){
			no= teamNo - 8+1;
		}else if(teamNo >= 3){
			no= teamNo - 3+1;
		}else if(teamNo == 2){
			no = 1;
		}else if(teamNo == 1){
			no = 1;
		}
		return no;
	}
	
	/**
	 * Gives the tier of a team number as a group code: 0 C, 1 B, 2 A, 3 S, 4 world, or -1
	 * otherwise. The code also indexes m_NMPrize.
	 */
	int GetGroupNo(int teamNo){
		int no = -1;
		if(teamNo >= 28){
			no = 0;
		}else if(teamNo >= 8){
			no = 1;
		}else if(teamNo >= 3){
			no = 2;
		}else if(teamNo == 2){
			no = 3;
		}else if(teamNo == 1){
			no = 4;
		}
		return no;
	}
	
	/**
	 * recIndex here is a score-record index, stored as each entry's sRecIndex and in column 1 of
	 * the roster rows.
	 */
	void AddToNMPlayerList(int recIndex, int group, int teamno){
		// One NMInfo instance is shared by every name in this record, and each name not listed
		// yet is also appended to the persistent player-list record.
		NMInfo info = new NMInfo();
		info.sRecIndex = recIndex;
		info.group = group;
		info.teamno = teamno;
		int count = m_Domain.GetRecordRows(m_NMatchIndex, recIndex);
		for(int i = 0; i < count; i++){
			String name = m_Domain.QueryRecordString(m_NMatchIndex, recIndex, i, 0);
			if(m_NMPlayerList.containsKey(name))
				continue;
			m_NMPlayerList.put(name, info);
			
			VarList vars = new VarList();
			vars.AddString(name);
			vars.AddInt(recIndex);
			vars.AddInt(group);
			vars.AddInt(teamno);
			m_Domain.AddRecordRows(m_NMatchIndex, m_NMPListRecIndex, -1, vars);
		}
	}


    /**
     * Collects up to 15 ranking rows above and 15 below the requester and splits them into pages
     * of 6. For example, a requester at row 3 in a long ranking gets rows 0 to 2 and 4 to 18,
     * which is 18 entries and 3 pages.
     */
    void OnQueryHomePlayerList(VarList vars){
        String getter = vars.StringValue(0);
        int curpage = vars.IntValue(1);
        if(getter.length()<=0) return;
        if(curpage<0) return;

        RoleData getterrd = m_RoleDataMaster.FindRoleData(getter);
        if(getterrd==null)
            return;
        RefurbishIndex(getterrd);
        int index = getterrd.m_CompeteIndex;
        if(index<0) return;

        final int SCOPE = 15;
        final int COUNT = 6;

        VarList varIndexs = new VarList();

        // up to SCOPE ranks above, then up to SCOPE ranks below
        int j = SCOPE;
        for(int i=index-1; i>=0 && j>0; --i, --j){
            varIndexs.AddInt(0, i);
        }
        j = SCOPE;
        int rows = m_Domain.GetRecordRows(m_CompeteIndex, m_CompeteRecordIndex);
        for(int i=index+1; i<=rows-1 && j>0; ++i,  --j){
            varIndexs.AddInt(i);
        }

        int size = varIndexs.Size();      //indexs

        if(size <= 0)
            return;

        VarList varSend = new VarList();

        int maxpage = size/COUNT;
        int surplus = size%COUNT;
        if (surplus>0) maxpage++;

        // A page at or beyond the page count returns early.
        if (curpage >= maxpage)
        {
            return;
        }

        varSend.AddInt(index);
        varSend.AddInt(maxpage);

        // The last page holds the remainder: 18 entries give 6 on page 2, and 17 entries give 5.
        int countpage = size - curpage*COUNT;
        countpage = countpage>COUNT?COUNT:countpage;
        varSend.AddInt(countpage);
        for (int i=0;i<countpage;i++)
        {
            int thisindex = varIndexs.IntValue(curpage*COUNT+i);
            String name = m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, thisindex, 0);
            varSend.AddInt(thisindex);
            varSend.AddString(name);
        }
	}

    /**
     * Returns the ranking index, then the count, then (row, name) pairs for up to 15 rows on each
     * side. It returns null when the ranking holds no other rows.
     */
    VarList getCompeteList(int index){
        final int SCOPE = 15;

        VarList varIndexs = new VarList();

        int j = SCOPE;
        for(int i=index-1; i>=0 && j>0; --i, --j){
            varIndexs.AddInt(0, i);
        }
        j = SCOPE;
        int rows = m_Domain.GetRecordRows(m_CompeteIndex, m_CompeteRecordIndex);
        for(int i=index+1; i<=rows-1 && j>0; ++i,  --j){
            varIndexs.AddInt(i);
        }

        int size = varIndexs.Size();      //indexs
        if(size <= 0)
            return null;
        VarList vsgop = new VarList();
        vsgop.AddInt(index);
        vsgop.AddInt(size);

        int roleindex = 0;
        String roleName = null;
        for(int k=0; k<size; ++k){
            roleindex = varIndexs.IntValue(k);
            roleName = m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, roleindex, 0);
            vsgop.AddInt(roleindex);
            vsgop.AddString(roleName);
        }
        return vsgop;
    }

    /**
     * Sends the same neighbour list with message 288. A requester without ranking data gets
     * message 289 with 0.
     */
    void OnQueryHomeCompeteList(VarList vars) {
        String getter = vars.StringValue(0);
        if(getter.length()<=0) {
            return;
        }
        RoleData getterrd = m_RoleDataMaster.FindRoleData(getter);
        if(getterrd == null)
        {
            VarList vsgop = new VarList();
            vsgop.AddInt(0);
            m_Domain.CustomByPlayerName(getter, 289, vsgop);
            return;
        }
        RefurbishIndex(getterrd);
        int index = getterrd.m_CompeteIndex;
        if(index < 0)
            return;

        final int SCOPE = 15;
        VarList varIndexs = new VarList();

        int j = SCOPE;
        for(int i=index-1; i>=0 && j>0; --i, --j){
            varIndexs.AddInt(0, i);
        }
        j = SCOPE;
        int rows = m_Domain.GetRecordRows(m_CompeteIndex, m_CompeteRecordIndex);
        for(int i=index+1; i<=rows-1 && j>0; ++i,  --j){
            varIndexs.AddInt(i);
        }

        int size = varIndexs.Size();
        if(size <= 0)
            return;
        VarList vsgop = new VarList();
        vsgop.AddInt(index);
        vsgop.AddInt(size);

        int roleindex = 0;
        String roleName = null;
        for(int k=0; k<size; ++k){
            roleindex = varIndexs.IntValue(k);
            roleName = m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, roleindex, 0);
            vsgop.AddInt(roleindex);
            vsgop.AddString(roleName);
        }

        m_Domain.CommandByPlayerName(getter, 288, vsgop);
    }

    /**
     * Sends, with message 284, up to 15 ranking rows directly below the requester as (name, row,
     * level) after a leading count. Nothing is sent for the last-ranked player.
     */
    void OnQueryHomeGetProtectors(VarList vars) {
        String getter = vars.StringValue(0);
        if(getter.length()<=0) {
            return;
        }
        RoleData getterrd = m_RoleDataMaster.FindRoleData(getter);
        if(getterrd==null)
            return;
        RefurbishIndex(getterrd);
        int index = getterrd.m_CompeteIndex;
        if(index<0)
            return;

        int count = 0;
        VarList vs = new VarList();
        // placeholder for the count, set after the loop
        vs.AddInt(0);

        int rows = m_Domain.GetRecordRows(m_CompeteIndex, m_CompeteRecordIndex);
        int roleindex = 0;
        String roleName = null;
        int rolelevel = 0;
        for(int j=0; j<15; ++j){
            roleindex = index + 1 + j;
            // Stops at the end of the ranking.
            if(roleindex >= rows){
                break;
            }
            roleName = m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, roleindex, 0);
            rolelevel = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, roleindex, 4);
            vs.AddString(roleName);
            vs.AddInt(roleindex);
            vs.AddInt(rolelevel);

            count++;
        }

        if(count<=0)
            return;

        vs.SetInt(0, count);

        m_Domain.CommandByPlayerName(getter, 284, vs);
    }
    /**
     * Looks up the ranking index of the role named at position 0, or -1 when it is unknown. It
     * forwards the index with the rest of the message to the player named at position 2, using the
     * command number from position 1.
     */
    void OnQueryRoleCompIndex(VarList vars){
        String getter = vars.StringValue(0);
        int commandDefine = vars.IntValue(1);
        String requestname = vars.StringValue(2);
        int roleIndex = -1;
        if (getter.length() == 0)
            roleIndex = -1;

        RoleData rd = m_RoleDataMaster.FindRoleData(getter);
        if(rd==null)
            roleIndex = -1;
        else {
            RefurbishIndex(rd);
            roleIndex = rd.m_CompeteIndex;
        }

        // The first three values are dropped so the rest of the request travels on after the
        // index.
        vars.PopFirst();vars.PopFirst();vars.PopFirst();
        vars.AddInt(0, roleIndex);
        m_Domain.CommandByPlayerName(requestname, commandDefine, vars);
    }

	/**
	 * Reads four ini files from the work path in order. Any load failure or missing section traces
	 * and returns, leaving the later tables unread. For example, when competerank.ini fails, the
	 * fight-log caps stay 0 and the pairing and prize tables stay empty.
	 */
	void LoadResource(){
		String workpath = m_Domain.GetWorkPath();
		String competerankpath = workpath + "/Resource/compete/competerank.ini";
		Ini competerankini = new Ini(competerankpath);
		if(!competerankini.LoadIniFile())
		{
			m_Domain.Trace("competerank.ini load err!");
			return;
		}
		int rankcount = competerankini.GetSectionCount();
		if(rankcount<=0)
		{
			m_Domain.Trace("compete rank count <= 0?");
			return;
		}
		for(int i=0;i<rankcount;i++)
		{
			// Sections must be named 0 to count - 1, so each rank's entry lands at its own list
			// index.
			int sectionindex = competerankini.FindSection(String.valueOf(i));
			if(sectionindex==-1)
			{
				m_Domain.Trace("not fand compete rank :"+i);
				return;
			}
			int beginscore = Integer.valueOf(competerankini.GetKeyValue(sectionindex,"beginscore","-1"));
			int endscore   = Integer.valueOf(competerankini.GetKeyValue(sectionindex,"endscore","-1"));
			// The key minsorce is read as spelled; missing keys fall back to the given defaults.
			int minscore   = Integer.valueOf(competerankini.GetKeyValue(sectionindex,"minsorce","100"));
			int honor      = Integer.valueOf(competerankini.GetKeyValue(sectionindex,"honor","100"));
			RankScore rs = new RankScore();
			rs.BeginScore = beginscore;
			rs.EndScore = endscore;
			rs.MinSorce = minscore;
			rs.Honor=honor;
			m_RankScore.add(rs);
		}
		// compete.ini
		String competepath = workpath + "/Resource/compete/compete.ini";
		Ini competeini = new Ini(competepath);
		if(!competeini.LoadIniFile()){
			m_Domain.Trace("load compete.ini err!");
			return;
		}

		m_SaveSelfFightCount = Integer.valueOf(competeini.GetKeyValue("compete", "savaselffightcount", "15")).intValue();
		m_SaveFightFriendCount = Integer.valueOf(competeini.GetKeyValue("compete", "savefightfriendcount", "10")).intValue();
		int nDeclawin = Integer.valueOf(competeini.GetKeyValue("compete", "declaswin", "5")).intValue();

        // NationMatchOrder.ini
        String path = workpath + "/Resource/compete/NationMatchOrder.ini";
        Ini ini = new Ini(path);
        if(!ini.LoadIniFile()){
            m_Domain.Trace("load NationMatchOrder.ini err!");
            return;
        }

        // One section per weekday. Lookups use GetWeekDay's 0 to 6, so each of those sections
        // needs to exist.
        for(int i=0; i<ini.GetSectionCount(); i++){
            int index = ini.FindSection(Integer.toString(i));
            if(index == -1){
                m_Domain.Trace("not find section:"+i+" in NationMatchOrder.ini");
                return ;
            }

            ArrayList<NMVs> list = new ArrayList<NMVs>();
            m_NMVsOrder.add(list);
            // keys M0..M10 hold "host_guest" pairs
            for(int m=0; m<11; ++m){
                // A value such as "0_7" pairs the group's row 0 with row 7. Entries 0 to 7 serve
                // the 8-player groups and 8 to 10 the world group. A value without an underscore
                // adds nothing, so a day's list can be shorter than 11.
                String key = ini.GetKeyValue(index, "M"+m, "");
                String[] t = key.split("_");
                if(t.length >= 2){
                    NMVs vs = new NMVs();
                    vs.host = Integer.valueOf(t[0]);
                    vs.guest = Integer.valueOf(t[1]);
                    m_NMVsOrder.get(i).add(vs);
                }
            }
        }

        // NationMatchPrize.ini
        path = workpath + "/Resource/compete/NationMatchPrize.ini";
        Ini prizeIni = new Ini(path);
        if(!prizeIni.LoadIniFile()){
            m_Domain.Trace("load NationMatchPrize.ini err!");
            return;
        }

        // Prize sections are indexed by group code, from 0 (C) to 4 (world).
        for(int i=0; i<prizeIni.GetSectionCount(); ++i){
            int index = prizeIni.FindSection(Integer.toString(i));
            if(index == -1){
                m_Domain.Trace("not find section:"+i+" in NationMatchPrize.ini");
                return ;
            }

            int score = Integer.valueOf(prizeIni.GetKeyValue(index, "Score", "0")).intValue();
            String cup = prizeIni.GetKeyValue(index, "Cup", "");

            NMPrize prize = new NMPrize();
            prize.score = score;
            prize.cup = cup;

            m_NMPrize.add(prize);
        }
	}


    /**
     * Registers one name with its own entry, replacing any earlier map entry, and appends a roster
     * row every time, so the record can hold the same name more than once.
     */
    void AddToNMPlayerList(String rName, int sRecIndex, int group, int teamno){
        NMInfo nmInfo = new NMInfo();
        nmInfo.sRecIndex = sRecIndex;
        nmInfo.group = group;
        nmInfo.teamno = teamno;

        m_NMPlayerList.put(rName, nmInfo);
        VarList vars = new VarList();
        vars.AddString(rName);
        vars.AddInt(sRecIndex);
        vars.AddInt(group);
        vars.AddInt(teamno);
        m_Domain.AddRecordRows(m_NMatchIndex, m_NMPListRecIndex, -1, vars);
    }
}
