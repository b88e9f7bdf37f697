package com.d2.serv.pubdata.Compete;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Domain.IDomainServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance registers the competition fields, records and properties with the domain. Many
 * members are static, so a second InitServer call overwrites m_Domain, m_NMatchIndex,
 * m_NMHaveFight and the arena for every instance.
 */
public class CompeteServer implements IDomainServer {
    static Arena m_Arena = new Arena();
    RoleDataMaster m_RoleDataMaster = new RoleDataMaster();
    List<RankScore> m_RankScore = new ArrayList<RankScore>();
    static IDomain m_Domain;
    static String m_NowFrom;
    int m_CompeteIndex;
    int m_CompeteIndex1;
    int m_CompeteIndex2;
    int m_CompeteIndex3;
    int m_CompeteIndex4;
    int m_CompeteIndex5;
    int m_CompeteIndex6;
    int m_CompeteIndex7;
    int m_CompeteIndex8;
    int m_CompeteIndex9;
    static int m_NMatchIndex;
    int m_CompeteRecordIndex;
    int m_CompeteFightRecordIndex;
    int m_CompeteFightRecordIndex1;
    int m_CompeteFightRecordIndex2;
    int m_CompeteFightRecordIndex3;
    int m_CompeteFightRecordIndex4;
    int m_CompeteFightRecordIndex5;
    int m_CompeteFightRecordIndex6;
    int m_CompeteFightRecordIndex7;
    int m_CompeteFightRecordIndex8;
    int m_CompeteFightRecordIndex9;
    int m_CompeteLastWinRecIndex;
    int m_CompeteRankMaxMinIndex;
    /**
     * Counts the rivals already robbed in the current flag battle.
     */
    int m_SaveSelfFightCount; // 记录 当前夺旗已经抢劫对手数量
    int m_SaveFightFriendCount;
    int m_NMPrizeRecIndex;
    int m_NMPListRecIndex;
    int m_NMTeamNORecIndex;
    int m_NMIsStart;
    int m_NMOrder;
    int m_NMWeekInit;
    static int m_NMHaveFight;
    int m_NMDayStep;
    int m_NMFightTime;
    static String m_FightServer;
    class NMInfo {
        int sRecIndex;
        int group;
        int teamno;
    }
    
    static int m_NMFightOrder = 0;
    static int m_NMPrizeOrder = 0;
    //整个国家队循环对战列表
    static ArrayList<ArrayList<NMVs>> m_NMVsOrder = new ArrayList<ArrayList<NMVs>>();
    /**
     * Only filled when the NMRecW record exists at startup; see the CreateScoreRecIndex call in
     * InitServer.
     */
    static Map<Integer,Integer> m_NMScoreRecIndex = new HashMap<Integer,Integer>(); 
    List<NMPrize> m_NMPrize = new ArrayList<NMPrize>();
    
    static ArrayList<ArrayList<String>> m_ScoreList = new ArrayList<ArrayList<String>>();
    /**
     * Keyed by column 0 of NMPlayerListRec. Rebuilt from that record on each start when the record
     * already exists.
     */
    static Map<String,NMInfo> m_NMPlayerList = new HashMap<String,NMInfo>();
    /**
     * Column type codes for a nine-column layout. As in the records below, 3 marks a column read
     * back with StringValue and 1 a column read back with IntValue.
     */
    int[] m_SaveCompeteClos = new int[9]; 
    int[] m_SaveCompeteFightFriendClos = new int[5];
    int[] m_AttackSkill = new int[1];
    int[] m_TriggerSkill = new int[1];
    int[] m_FirstBuffID = new int[1];
    
    // 夺旗战类型
    public static final int COMPETE_FIGHTTYPE_SELFATK = 1; // 主动打劫
    public static final int COMPETE_FIGHTTYPE_BACKATK = 2; // 反击打劫
    public static final int COMPETE_FIGHTTYPE_BOSS = 3; // 攻击BOSS
    public static final int COMPETE_FIGHTTYPE_BEATK = 4; // 被打劫
    public static final int COMPETE_FIGHTTYPE_ROLL = 5; // 换位置


	@Override
	public void InitServer(IDomain domain) {
		m_Domain = domain;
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
	    
	    // If the field already exists it is reused, and its records are not rebuilt.
	    if(m_Domain.FindField("compete") == -1) {
	    	m_Domain.CreateField("compete");
	    }
	    m_CompeteIndex = m_Domain.FindField("compete");
	    // Only compete1 is probed. Its presence is taken to mean that compete2 through compete9
	    // exist as well, so these nine fields are created together or not at all.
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
	    // If a field is absent, its index stays -1, and each record lookup below uses that -1.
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
	    	// Twelve columns: column 0 and column 11 use type 3, and the rest use type 1.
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
	    // Runs on every start, not only at creation, so the 999999-row limit also applies to a
	    // record loaded from earlier data.
	    m_Domain.SetRecordMaxRows(m_CompeteIndex, m_CompeteRecordIndex, 999999);
	    
	    // 战斗记录
	    if (m_Domain.FindRecIndex(m_CompeteIndex, "CompeteFightRecord") == -1){
	    	// 52 columns. Columns 38 to 51 hold the simulated outcome, the two sides, per-side
	    	// rounds, losses, remainder and skills, the attack type and the reward flag. The
	    	// COMPETE_FIGHTTYPE_* values fit in column 50.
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
	    	
	    	// Capped at 99999 rows. Unlike CompeteRecord, the fifth argument is false, and the row
	    	// limit is not re-applied on later starts.
	    	m_Domain.CreateRecord(m_CompeteIndex, "CompeteFightRecord", 99999, true, false, competrecordclos);
	    }
	    m_CompeteFightRecordIndex = m_Domain.FindRecIndex(m_CompeteIndex, "CompeteFightRecord");
	    
	    // 各个读书之间的夺旗战战斗记录
	    if (m_Domain.FindRecIndex(m_CompeteIndex1, "CompeteFightRecord") == -1){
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
	    	int[] lastwinrecordclos = new int[3];
	    	lastwinrecordclos[0] = 3;
	    	lastwinrecordclos[1] = 1;
	    	lastwinrecordclos[2] = 1;
	    	m_Domain.CreateRecord(m_CompeteIndex, "CompeteLastWinRec", 100, true, true, lastwinrecordclos);
	    }
	    m_CompeteLastWinRecIndex = m_Domain.FindRecIndex(m_CompeteIndex, "CompeteLastWinRec");

	    // Each national-match property is created with the same arguments (1, true, true) and then
	    // resolved to an index. These stored indices are what the heartbeats and other code use
	    // later.
	    if (m_Domain.FindPropertyIndex(m_NMatchIndex,"NatMatchIsStart") == -1){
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
	    // The score index map is built only when NMRecW already exists. On a fresh domain this
	    // step is skipped, and m_NMScoreRecIndex stays empty.
	    if (m_Domain.FindRecIndex(m_NMatchIndex,"NMRecW") >= 0){
	    	 CreateScoreRecIndex ();
	    }
	    
	    if (m_Domain.FindRecIndex(m_NMatchIndex,"NMPrizeRec") == -1){
	    	int[] clos = new int[4];
	    	clos[0] = 3;
	    	clos[1] = 1;
	    	clos[2] = 3;
	    	clos[3] = 3;
	    	m_Domain.CreateRecord(m_NMatchIndex, "NMPrizeRec", 999999, true, false, clos);
	    }
	    m_NMPrizeRecIndex = m_Domain.FindRecIndex(m_NMatchIndex,"NMPrizeRec");

	    // The index is looked up first so that an existing record can be replayed into memory
	    // below. A newly created record has no rows, so nothing is loaded for it.
	    m_NMPListRecIndex = m_Domain.FindRecIndex(m_NMatchIndex,"NMPlayerListRec");
	    if (m_NMPListRecIndex == -1){
	    	int[] clos = new int[4];
	    	clos[0] = 3;
	    	clos[1] = 1;
	    	clos[2] = 1;
	    	clos[3] = 1;
	    	m_Domain.CreateRecord(m_NMatchIndex, "NMPlayerListRec", 10000, true, true, clos);
	    	m_NMPListRecIndex = m_Domain.FindRecIndex(m_NMatchIndex,"NMPlayerListRec");
	    }
	    else {
	    	int rows = m_Domain.GetRecordRows(m_NMatchIndex,m_NMPListRecIndex);
			for (int i=0; i<rows; i++)
			{
				// Row layout: column 0 is the key and is read with StringValue, and columns 1 to 3
				// are ints. If two rows share a key, the later row replaces the earlier one in
				// m_NMPlayerList.
				VarList vars = m_Domain.QueryRecordRows(m_NMatchIndex,m_NMPListRecIndex,i);
				NMInfo info = new NMInfo();
				info.sRecIndex = vars.IntValue(1);
				info.group = vars.IntValue(2);
				info.teamno = vars.IntValue(3);
				m_NMPlayerList.put(vars.StringValue(0),info);
			}
	    }
	    
	    if (m_Domain.FindRecIndex(m_NMatchIndex,"NMTeamNoRec") == -1){
	    	int[] clos = new int[2];
	    	clos[0] = 3;
	    	clos[1] = 1;
	    	m_Domain.CreateRecord(m_NMatchIndex, "NMTeamNoRec", 999999, true, false, clos);
	    }
	    m_NMTeamNORecIndex = m_Domain.FindRecIndex(m_NMatchIndex,"NMTeamNoRec");
	    
	    
	    // The arena is set up after every field and record above exists, so it sees a complete
	    // domain.
	    m_Arena.Init(domain);
	    
	    // The two heartbeats are declared only after all indices are resolved. The handlers are
	    // found by name on this class, so renaming H_NMFight or H_NMPrize breaks the registration.
	    m_Domain.DeclareHeart(10, getClass(), "H_NMFight");
	    m_Domain.DeclareHeart(12, getClass(), "H_NMPrize");
	    
	    // Resources are loaded and role data is initialised last, after the domain structure and
	    // the heartbeats are in place.
	    LoadResource();
	    InitRoleData();
	}
}
