/*
 * Caches kernel-assigned indexes of domain records and domain properties in public static int
 * fields, so other code can address domain data by number instead of by name. Each field starts at
 * -1 and is filled only when InitDomainRecord is called with the domain name its group belongs to.
 * One call sets just that group, so the method has to run once per domain before that domain's
 * fields hold looked-up values. The fields are plain mutable statics shared by every caller, with
 * no synchronization in this class.
 */
package com.d2.serv.game.Public;

import com.d2.serv.game.Kernel.KernelPublic.IKernel;

public class DomainRecordDefine 
{
	/**
	 * The first four compete entries come from FindDomainRecordIndex and so are record indexes.
	 * The COMPETE_NM_ entries are property indexes from FindDomainPropertyIndex, looked up under
	 * DomainDefine.COMPETE_FIELD_NMATCH rather than COMPETE_FIELD_COMPETE.
	 */
	public static int COMPETE_COMPETERECORD			= -1;
	public static int COMPETE_COMPETELASTWIN		= -1;
	public static int COMPETE_LASTWINREC			= -1;
	public static int COMPETE_RANKMAXMIN			= -1;
	public static int COMPETE_NM_ISSTART			= -1;
	public static int COMPETE_NM_HAVEFIGHT			= -1;
	public static int COMPETE_NM_ORDER				= -1;
	public static int COMPETE_NM_WEEKINIT			= -1;
	public static int COMPETE_NM_DAYSTEP			= -1;
	public static int COMPETE_NM_FIGHTTIME	 		= -1;
	
	/**
	 * Set only by the "mart" branch of InitDomainRecord.
	 */
	public static int MART_SHOWREC					= -1;
	
	/**
	 * The first two worldcup entries are record indexes; WORLDCUP_FIGHTSERIAL is a property index.
	 */
	public static int WORLDCUP_FIGHTROLEWIN16		= -1;
	public static int WORLDCUP_FIGHTFIEL16			= -1;
	public static int WORLDCUP_FIGHTSERIAL			= -1;
	
	/**
	 * The virtual shop, nation, world, gift and item-info groups are all filled by the single
	 * "mixinfo" branch, which reads five different field constants of one server domain in one
	 * call.
	 */
	public static int VIRTUALSHOP_BUTITEMREC		= -1;
	public static int VIRTUALSHOP_TOPREC			= -1;
	
	/**
	 * NATIONDATA_ROLECOUNT is a record index, while the min and max nation entries are property
	 * indexes in the same field.
	 */
	public static int NATIONDATA_ROLECOUNT			= -1;
	public static int NATIONDATA_MINNATION			= -1;
	public static int NATIONDATA_MAXNATION			= -1;
	
	/**
	 * The three multiplier entries are property indexes; WORLD_EXP1 to WORLD_EXP3 are record
	 * indexes in the same MINXINFO_FIELD_GAMEWORLDCFG field.
	 */
	public static int WORLD_EXPMUL					= -1;
	public static int WORLD_CAPMUL					= -1;
	public static int WORLD_DROPMUL					= -1;
	public static int WORLD_EXP1					= -1;
	public static int WORLD_EXP2					= -1;
	public static int WORLD_EXP3					= -1;
	
	public static int GIFT_ALLGIFTRECORD			= -1;
	
	/**
	 * Item-info record indexes, also filled by the "mixinfo" branch.
	 */
	public static int SAVEITEMINFO_SHOWITEMS		= -1;
	public static int SAVEITEMINFO_PRBROADCAST		= -1;
	public static int SAVEITEMINFO_PRSHOWITEMS		= -1;
	public static int SAVEITEMINFO_MYSTICITEM		= -1;
	
	/**
	 * Top-domain record indexes spread over three fields: the two RichPlayerRec records, the
	 * day-goal field and the turn-card field. The Java names here differ from the record names
	 * they are looked up by (for example TOP_DAYGOAL_RANK_RECO holds the index of
	 * "CompeteWinRec"), so use InitDomainRecord as the map between them.
	 */
	public static int TOP_RICH0						= -1;
	public static int TOP_RICH2						= -1;
	public static int TOP_DAYGOAL_RANK_RECO			= -1;
	public static int TOP_DAYGOAL_HONORPRIZE_REC2	= -1;
	public static int TOP_DAYGOAL_ATKBOSS_REC		= -1;
	public static int TOP_DAYGOAL_MONEYPRIZE_REC4 	= -1;
	public static int TOP_DAYGOAL_RANK_RECO5 		= -1;	
	public static int TOP_DAYGOAL_MONEYPRIZE_REC	= -1;	
	public static int TOP_DAYGOAL_HONORPRIZE_REC	= -1;
	public static int TOP_TURNCARD_RANK				= -1;
	
	public static int HOME_TASK_BOARD_CAN_RECE		=-1;
	
	public static int CARDHOME_COMPOSITE_REC		=-1;
		
	
	/**
	 * Looks up the indexes for one domain, chosen by an exact, case-sensitive match on
	 * szDomainName, for example "cardHome" and not "cardhome". Each lookup passes a server
	 * constant, a field constant and a record or property name to the kernel and stores the
	 * result. A name that matches no branch changes nothing. A null name throws
	 * NullPointerException at the first equals. Calling again for the same domain repeats the
	 * lookups and overwrites the stored values.
	 */
	public static void InitDomainRecord(IKernel pKernel, String szDomainName)
	{
		if(szDomainName.equals("compete"))
		{			
			COMPETE_COMPETERECORD = pKernel.FindDomainRecordIndex(DomainDefine.SERVER_COMPETE, 
					DomainDefine.COMPETE_FIELD_COMPETE, "CompeteRecord");
			
			COMPETE_COMPETELASTWIN = pKernel.FindDomainRecordIndex(DomainDefine.SERVER_COMPETE, 
					DomainDefine.COMPETE_FIELD_COMPETE, "CompeteLastWinRec");
			
			COMPETE_LASTWINREC = pKernel.FindDomainRecordIndex(DomainDefine.SERVER_COMPETE, 
					DomainDefine.COMPETE_FIELD_COMPETE, "CompeteLastWinRec");
			
			COMPETE_RANKMAXMIN = pKernel.FindDomainRecordIndex(DomainDefine.SERVER_COMPETE, 
					DomainDefine.COMPETE_FIELD_COMPETE, "CompeteRankMaxMin");
			
			// From here the compete branch switches to FindDomainPropertyIndex, so these values
			// are property indexes, not record indexes.
			COMPETE_NM_ISSTART = pKernel.FindDomainPropertyIndex(DomainDefine.SERVER_COMPETE,
					DomainDefine.COMPETE_FIELD_NMATCH, "NatMatchIsStart");
			
			COMPETE_NM_HAVEFIGHT = pKernel.FindDomainPropertyIndex(DomainDefine.SERVER_COMPETE, 
					DomainDefine.COMPETE_FIELD_NMATCH, "NatMatchHaveFight");
				
			COMPETE_NM_ORDER = pKernel.FindDomainPropertyIndex(DomainDefine.SERVER_COMPETE, 
					DomainDefine.COMPETE_FIELD_NMATCH, "NatMatchOrder");
			
			COMPETE_NM_WEEKINIT = pKernel.FindDomainPropertyIndex(DomainDefine.SERVER_COMPETE, 
					DomainDefine.COMPETE_FIELD_NMATCH, "NatMatchWeekInit");
			
			
			COMPETE_NM_DAYSTEP = pKernel.FindDomainPropertyIndex(DomainDefine.SERVER_COMPETE, 
					DomainDefine.COMPETE_FIELD_NMATCH, "NatMatchDayStep");
			
			COMPETE_NM_FIGHTTIME = pKernel.FindDomainPropertyIndex(DomainDefine.SERVER_COMPETE, 
					DomainDefine.COMPETE_FIELD_NMATCH, "NMFightTime");
		}
		else if (szDomainName.equals("mart"))
		{
			MART_SHOWREC = pKernel.FindDomainRecordIndex(DomainDefine.SERVER_MART, 
					DomainDefine.MART_FIELD_MART, "ShowItemRec");
		}
		else if (szDomainName.equals("worldcup"))
		{
			WORLDCUP_FIGHTROLEWIN16 = pKernel.FindDomainRecordIndex(DomainDefine.SERVER_WORLDCUP, 
					DomainDefine.WORLDCUP_FIELD_WORLDCUP, "FightRoleWin16");
			
			WORLDCUP_FIGHTFIEL16 = pKernel.FindDomainRecordIndex(DomainDefine.SERVER_WORLDCUP, 
					DomainDefine.WORLDCUP_FIELD_WORLDCUP, "FightFile16Rec");
			
			WORLDCUP_FIGHTSERIAL = pKernel.FindDomainPropertyIndex(DomainDefine.SERVER_WORLDCUP, 
					DomainDefine.WORLDCUP_FIELD_WORLDCUP, "WorldCupSerial");
		}
		else if (szDomainName.equals("top"))
		{
			TOP_RICH0 = pKernel.FindDomainRecordIndex(DomainDefine.SERVER_TOP, 
					DomainDefine.TOP_FIELD_TOP, "RichPlayerRec0");
			
			TOP_RICH2 = pKernel.FindDomainRecordIndex(DomainDefine.SERVER_TOP,
					DomainDefine.TOP_FIELD_TOP, "RichPlayerRec2");
			
			TOP_DAYGOAL_RANK_RECO = pKernel.FindDomainRecordIndex(DomainDefine.SERVER_TOP,
					DomainDefine.TOP_FIELD_DAYGOAL, "CompeteWinRec");
			
			TOP_DAYGOAL_HONORPRIZE_REC2 = pKernel.FindDomainRecordIndex(DomainDefine.SERVER_TOP,
					DomainDefine.TOP_FIELD_DAYGOAL, "CompeteHonorPrizeRec2");
			
			TOP_DAYGOAL_ATKBOSS_REC = pKernel.FindDomainRecordIndex(DomainDefine.SERVER_TOP,
					DomainDefine.TOP_FIELD_DAYGOAL, "DayGoalKillBossRec");
			
			TOP_DAYGOAL_MONEYPRIZE_REC4 = pKernel.FindDomainRecordIndex(DomainDefine.SERVER_TOP,
					DomainDefine.TOP_FIELD_DAYGOAL, "CompeteMoneyPrizeRec4");
			
			TOP_DAYGOAL_RANK_RECO5 = pKernel.FindDomainRecordIndex(DomainDefine.SERVER_TOP,
					DomainDefine.TOP_FIELD_DAYGOAL, "CompeteWinRec5");
			
			TOP_DAYGOAL_MONEYPRIZE_REC = pKernel.FindDomainRecordIndex(DomainDefine.SERVER_TOP,
					DomainDefine.TOP_FIELD_DAYGOAL, "CompeteMoneyPrizeRec");
			
			TOP_DAYGOAL_HONORPRIZE_REC = pKernel.FindDomainRecordIndex(DomainDefine.SERVER_TOP,
					DomainDefine.TOP_FIELD_DAYGOAL, "CompeteHonorPrizeRec");
			
			TOP_TURNCARD_RANK = pKernel.FindDomainRecordIndex(DomainDefine.SERVER_TOP,
					DomainDefine.TOP_FIELD_TURNCARD, "TurnCardScoreRank");
		}
		else if(szDomainName.equals("mixinfo"))
		{
			VIRTUALSHOP_BUTITEMREC = pKernel.FindDomainRecordIndex(DomainDefine.SERVER_MIXINFO, 
					DomainDefine.MIXINFO_FIELD_VIRTUALSHOP, "BuyItemCountRec");
			
			VIRTUALSHOP_TOPREC = pKernel.FindDomainRecordIndex(DomainDefine.SERVER_MIXINFO,
					DomainDefine.MIXINFO_FIELD_VIRTUALSHOP, "BuyItemTopRec");
			
			NATIONDATA_ROLECOUNT = pKernel.FindDomainRecordIndex(DomainDefine.SERVER_MIXINFO,
					DomainDefine.MINXINFO_FIELD_NATIONDATA, "NationRoleCount");
			NATIONDATA_MINNATION = pKernel.FindDomainPropertyIndex(DomainDefine.SERVER_MIXINFO, 
					DomainDefine.MINXINFO_FIELD_NATIONDATA, "MinRoleNation");
			
			NATIONDATA_MAXNATION = pKernel.FindDomainPropertyIndex(DomainDefine.SERVER_MIXINFO, 
					DomainDefine.MINXINFO_FIELD_NATIONDATA, "MaxRoleNation");
			
			WORLD_EXPMUL = pKernel.FindDomainPropertyIndex(DomainDefine.SERVER_MIXINFO, 
					DomainDefine.MINXINFO_FIELD_GAMEWORLDCFG, "WorldExpMul");
			
			WORLD_CAPMUL = pKernel.FindDomainPropertyIndex(DomainDefine.SERVER_MIXINFO,
					DomainDefine.MINXINFO_FIELD_GAMEWORLDCFG, "WorldCapMul");
			
			WORLD_DROPMUL = pKernel.FindDomainPropertyIndex(DomainDefine.SERVER_MIXINFO,
					DomainDefine.MINXINFO_FIELD_GAMEWORLDCFG, "WorldDropMul");
			
			// Switches back to record lookups within the same field.
			WORLD_EXP1 = pKernel.FindDomainRecordIndex(DomainDefine.SERVER_MIXINFO,
					DomainDefine.MINXINFO_FIELD_GAMEWORLDCFG, "AddEpType1");
			
			WORLD_EXP2 = pKernel.FindDomainRecordIndex(DomainDefine.SERVER_MIXINFO,
					DomainDefine.MINXINFO_FIELD_GAMEWORLDCFG, "AddEpType2");
			
			WORLD_EXP3 = pKernel.FindDomainRecordIndex(DomainDefine.SERVER_MIXINFO,
					DomainDefine.MINXINFO_FIELD_GAMEWORLDCFG, "AddEpType3");
			
			GIFT_ALLGIFTRECORD = pKernel.FindDomainRecordIndex(DomainDefine.SERVER_MIXINFO,
					DomainDefine.MINXINFO_FIELD_GIFT, "AllGiftRecord");
			
			SAVEITEMINFO_SHOWITEMS = pKernel.FindDomainRecordIndex(DomainDefine.SERVER_MIXINFO,
					DomainDefine.MINXINFO_FIELD_ITEMINFO, "ShowItemRec");
			
			SAVEITEMINFO_PRBROADCAST = pKernel.FindDomainRecordIndex(DomainDefine.SERVER_MIXINFO,
					DomainDefine.MINXINFO_FIELD_ITEMINFO, "PRBroadCastRec");
			
			SAVEITEMINFO_PRSHOWITEMS = pKernel.FindDomainRecordIndex(DomainDefine.SERVER_MIXINFO,
					DomainDefine.MINXINFO_FIELD_ITEMINFO, "PRShowItemInfoRec");
			
			SAVEITEMINFO_MYSTICITEM = pKernel.FindDomainRecordIndex(DomainDefine.SERVER_MIXINFO,
					DomainDefine.MINXINFO_FIELD_ITEMINFO, "MysticItemRec");
		}
		else if(szDomainName.equals("home"))
		{
			// The home and cardHome branches each set a single record index.
			HOME_TASK_BOARD_CAN_RECE = pKernel.FindDomainRecordIndex(DomainDefine.SERVER_HOME, 
					DomainDefine.HOME_FIELD_TASKBOARD, "TaskBoardCanRece");
		}
		else if(szDomainName.equals("cardHome"))
		{
			CARDHOME_COMPOSITE_REC = pKernel.FindDomainRecordIndex(DomainDefine.SERVER_CARDHOME, 
					DomainDefine.CARDHOME_FIELD_CARD, "CardCompositeRec");
		}
		
	}
}
