/*
 * Int index constants grouped by name prefix, each group numbered from 0, so the same value recurs
 * across groups and a constant only identifies a position within its own group. There is no state
 * and there are no methods. The class shares its simple name with the CardHome RecordClosDefine,
 * so the import decides which constants a caller gets. Inserting a constant mid-group shifts every
 * later value in that group for any code that reads by these indexes.
 */
package com.d2.serv.pubdata.Compete;

public class RecordClosDefine
{
	/**
	 * COMPETERECORD indexes run from 0 to 11 without gaps, twelve positions in all.
	 */
	public static final int COMPETERECORD_NAME = 0;
	public static final int COMPETERECORD_NATION = 1;
	public static final int COMPETERECORD_SEX = 2;
	public static final int COMPETERECORD_CLOTHING = 3;
	public static final int COMPETERECORD_LEVEL = 4;
	public static final int COMPETERECORD_POPSINGE = 5;
	public static final int COMPETERECORD_COMPETERANK = 6;
	public static final int COMPETERECORD_SCORE = 7;
	public static final int COMPETERECORD_WINMUL = 8;
	public static final int COMPETERECORD_ROLLLASTWIN = 9;
	public static final int COMPETERECORD_LASTWIN = 10;
	public static final int COMPETERECORD_SELSTRING = 11;
	
	
	/**
	 * COMPETEFIGHTRECORD indexes run from 0 through 51 with no gaps across the blank lines below,
	 * so a full set spans 52 positions and an entry appended at the end would take 52.
	 */
	public static final int COMPETEFIGHTRECORD_NAME = 0;
	public static final int COMPETEFIGHTRECORD_MAXHP = 1;
	public static final int COMPETEFIGHTRECORD_MAXMP = 2;
	public static final int COMPETEFIGHTRECORD_MINATK = 3;
	public static final int COMPETEFIGHTRECORD_MAXATK = 4;
	public static final int COMPETEFIGHTRECORD_HITMUL = 5;
	public static final int COMPETEFIGHTRECORD_DODGEMUL = 6;
	public static final int COMPETEFIGHTRECORD_CRITMUL = 7;
	public static final int COMPETEFIGHTRECORD_CRITATTACH = 8;
	public static final int COMPETEFIGHTRECORD_NEGLECTDEFMUL = 9;
	public static final int COMPETEFIGHTRECORD_NEGLECTDEFATTACH = 10;
	public static final int COMPETEFIGHTRECORD_DEFENSE = 11;
	public static final int COMPETEFIGHTRECORD_ATKTIME = 12;
	public static final int COMPETEFIGHTRECORD_COUNTERBOMBMUL = 13;
	public static final int COMPETEFIGHTRECORD_VAMPIRICHP = 14;
	public static final int COMPETEFIGHTRECORD_VAMPIRICMP = 15;
	public static final int COMPETEFIGHTRECORD_DECDAMAGE = 16;
	public static final int COMPETEFIGHTRECORD_REBOUNDATTACH = 17;
	public static final int COMPETEFIGHTRECORD_ABSORPTIONDAMAGE = 18;
	public static final int COMPETEFIGHTRECORD_PRIORITYMUL = 19;
	public static final int COMPETEFIGHTRECORD_COUNTERMUL = 20;
	public static final int COMPETEFIGHTRECORD_LUCK = 21;
	public static final int COMPETEFIGHTRECORD_WINSTRING = 22;
	public static final int COMPETEFIGHTRECORD_LOSTSTRING = 23;
	public static final int COMPETEFIGHTRECORD_ALLFIGHT = 24;
	public static final int COMPETEFIGHTRECORD_WINFIGHT = 25;

	public static final int COMPETEFIGHTRECORD_AVATARTYPE = 26;
	public static final int COMPETEFIGHTRECORD_RADARDEF = 27;
	public static final int COMPETEFIGHTRECORD_RADARPET = 28;
	public static final int COMPETEFIGHTRECORD_RADARLUCK = 29;
	public static final int COMPETEFIGHTRECORD_RADARSKILL = 30;

	public static final int COMPETEFIGHTRECORD_PETRESOURCEID = 31;
	public static final int COMPETEFIGHTRECORD_PETCONFIG = 32;
	public static final int COMPETEFIGHTRECORD_PETGROWTH = 33;
	public static final int COMPETEFIGHTRECORD_PETLEVEL = 34;
	public static final int COMPETEFIGHTRECORD_PETDISTURB = 35;
	public static final int COMPETEFIGHTRECORD_PETACTIVE = 36;
	public static final int COMPETEFIGHTRECORD_PETSAVVY = 37;

	public static final int COMPETEFIGHTRECORD_WEAPON = 38;
	/**
	 * SKILLADD0 to SKILLADD9 are consecutive, so SKILLADD0 + n gives the nth one for n from 0 to
	 * 9; for example, 39 + 3 = 42 = SKILLADD3.
	 */
	public static final int COMPETEFIGHTRECORD_SKILLADD0 = 39;
	public static final int COMPETEFIGHTRECORD_SKILLADD1 = 40;
	public static final int COMPETEFIGHTRECORD_SKILLADD2 = 41;
	public static final int COMPETEFIGHTRECORD_SKILLADD3 = 42;
	public static final int COMPETEFIGHTRECORD_SKILLADD4 = 43;
	public static final int COMPETEFIGHTRECORD_SKILLADD5 = 44;
	public static final int COMPETEFIGHTRECORD_SKILLADD6 = 45;
	public static final int COMPETEFIGHTRECORD_SKILLADD7 = 46;
	public static final int COMPETEFIGHTRECORD_SKILLADD8 = 47;
	public static final int COMPETEFIGHTRECORD_SKILLADD9 = 48;
	
	/**
	 * PARRYMUL, PIERCE and TOUGH continue after the skill slots at 49 to 51.
	 */
	public static final int COMPETEFIGHTRECORD_PARRYMUL = 49;
	public static final int COMPETEFIGHTRECORD_PIERCE = 50;
	public static final int COMPETEFIGHTRECORD_TOUGH = 51;
	
	/**
	 * LEITAIRECORD restarts at 0 and runs to 8.
	 */
	public static final int LEITAIRECORD_NAME = 0;
	public static final int LEITAIRECORD_COUNT = 1;
	public static final int LEITAIRECORD_FIGHTFILE = 2;
	public static final int LEITAIRECORD_PRIZETYPE = 3;
	public static final int LEITAIRECORD_PRIZEVALUE = 4;
	public static final int LEITAIRECORD_STATUS = 5;
	public static final int LEITAIRECORD_FIGHT_STARTTIME = 6;
	public static final int LEITAIRECORD_CLOTHING = 7;
	public static final int LEITAIRECORD_LEITAI_STARTTIME = 8;
	
	/**
	 * Three positions, 0 to 2.
	 */
	public static final int LEITAI_PRIZE_NAME = 0;
	public static final int LEITAI_PRIZE_CAPITALTYPE0_VALUE = 1;
	public static final int LEITAI_PRIZE_CAPITALTYPE2_VALUE = 2;
	
	/**
	 * LEITAI_NAME to LEITAI_FAIL_COUNT take 0 to 2.
	 */
	public static final int LEITAI_NAME = 0;
	public static final int LEITAI_SUCCESS_COUNT = 1;
	public static final int LEITAI_FAIL_COUNT = 2;
	/**
	 * The two RANDOM_EVENT constants restart at 0 even though they follow the LEITAI_ counters, so
	 * LEITAI_RANDOM_EVENT_TYPE equals LEITAI_NAME; they form a separate group of two.
	 */
	public static final int LEITAI_RANDOM_EVENT_TYPE = 0;
	public static final int LEITAI_RANDOM_EVENT_LEVEL = 1;
	
	/**
	 * COMPETEFIGHT without RECORD is a group distinct from COMPETEFIGHTRECORD and runs from 0 to
	 * 8, so COMPETEFIGHT_TIME at 3 equals COMPETEFIGHTRECORD_MINATK.
	 */
	public static final int COMPETEFIGHT_NAME			= 0;
	public static final int COMPETEFIGHT_FILENAME		= 1;
	public static final int COMPETEFIGHT_WIN			= 2;
	public static final int COMPETEFIGHT_TIME			= 3;
	public static final int COMPETEFIGHT_TYPE			= 4;
	public static final int COMPETEFIGHT_SCOREORRANK	= 5;
	public static final int COMPETEFIGHT_HONOR			= 6;
	public static final int COMPETEFIGHT_LASTWIN		= 7;
	public static final int COMPETEFIGHT_OTHER			= 8;
	
	/**
	 * The NM groups that follow each restart at 0: three FIGHT positions, three SCORE, four PRIZE,
	 * two TEAM_NO and four PLIST.
	 */
	public static final int NM_FIGHT_CLO_NAME			= 0;
	public static final int NM_FIGHT_CLO_RES			= 1;
	public static final int NM_FIGHT_CLO_FILE			= 2;
	
	public static final int NM_SCORE_CLO_NAME			= 0;
	public static final int NM_SCORE_CLO_SCORE			= 1;
	public static final int NM_SCORE_CLO_MATCH			= 2;
	
	public static final int NM_PRIZE_CLO_NAME			= 0;
	public static final int NM_PRIZE_CLO_SCORE			= 1;
	/**
	 * CUP0 and CUP1 are adjacent, so NM_PRIZE_CLO_CUP0 + 1 gives CUP1 at 3.
	 */
	public static final int NM_PRIZE_CLO_CUP0			= 2;
	public static final int NM_PRIZE_CLO_CUP1			= 3;
	
	public static final int NM_TEAM_NO_NAME				= 0;
	public static final int NM_TEAM_NO_NO				= 1;
	
	public static final int NM_PLIST_NAME				= 0;
	public static final int NM_PLIST_RECINDEX			= 1;
	public static final int NM_PLIST_GROUP				= 2;
	public static final int NM_PLIST_TEAMNO				= 3;
}
