/*
 * Package-private fields for one role; the index fields start at -1, while m_Name and the rank,
 * score and win counters take Java defaults of null or 0.
 */
package com.d2.serv.pubdata.Compete;

public class RoleData
{
	int m_CompeteField = -1;
	int m_CompeteFightRecord = -1;
	int m_CompeteIndex = -1;
	String m_Name;

	int m_CompeteRank;
	int m_CompeteScore;
	int m_WinMul;
	int m_RollLastWin;
	int m_LastWin;
	int m_CompeteFightInfoIndex = -1;
	int m_CompeteFightRecIndex = -1;
	int m_CompeteFightFriendRecIndex = -1;
	int m_AttackSkillRecIndex = -1;
	int m_TriggerSkillRecIndex = -1;
	int m_FirstBuffRecIndex = -1;
	
	int m_NMPrizeIndex = -1;
	int m_NMTeamNoIndex = -1;
}
