/*
 * Tracks each player's daily activity goals and turns them into a daily score with four claimable
 * tiers, a weekly completion reward, an experience reward for returning after days offline, and
 * weekday leaderboard entries. Handlers registered with the kernel each call TestClear first,
 * which resets the per-day counters, goal bits and tier statuses once per game day and the weekly
 * record when the week number changes. Activity handlers then bump or read a counter, let
 * RefreshDayGoalScore add a goal's score once per day, and let UpdateDayGoalRewardState mark tiers
 * claimable. The weekly and winner claims mark themselves done by negating a stored property.
 * Leaderboard entries go to the SERVER_TOP domain only when the count can enter a ten-row table.
 * All configuration is read from five ini files into static maps that every handler shares.
 */
package com.d2.serv.game.ActiveModule;

import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IDayGoalSystem;
import com.d2.serv.game.Interface.ILevelSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.DomainRecordDefine;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DayGoalSystem implements IDayGoalSystem{
	
	/**
	 * The handlers registered in ThreadInitialize are static methods, so the kernel and this
	 * instance are kept in static fields set by Initialize; handlers reach the private helpers
	 * through m_DayGoalSystem and need Initialize to have run first.
	 */
	static IKernel m_Kernel;
	static DayGoalSystem m_DayGoalSystem;
	static ILevelSystem m_LevelSystem = null;
	static ICapitalSystem m_CapitalSystem = null;
	
	/**
	 * Goal type ids; each matches a section name in DayGoalScore.ini and selects bit (type - 1) of
	 * DayGoalItemFlag, e.g. type 8 uses the bit with value 128.
	 */
	final static int DAYGOAL_TYPE_SGATE		= 1;
	final static int DAYGOAL_TYOE_TIGER		= 2;
	final static int DAYGOAL_TYPE_EXPLORE   = 3;
	final static int DAYGOAL_TYPE_TOLL_GATE = 4;
	final static int DAYGOAL_TYPE_COMPETE 	= 5;
	final static int DAYGOAL_TYPE_TASK		= 6;
	final static int DAYGOAL_TYPE_FREE_COMP = 7;
	final static int DAYGOAL_TYPE_POT       = 8;
	
	/**
	 * States of each column in DayRewardStatus row 0: 0 until the day score reaches the tier, 1
	 * once claimable, 2 after claiming; only a 0 is raised to 1, only a 1 is raised to 2, and
	 * TestClear sets every column back to 0 on a new day.
	 */
	final static int REWARD_STATUS_CANNOT 	= 0;
	final static int REWARD_STATUS_CAN		= 1;
	final static int REWARD_STATUS_RECE		= 2;
	
	final static int WEEK_RANK_COMP = 1;
	final static int WEEK_RANK_MEDAL_POT2 = 2;
	final static int WEEK_RANK_BOSS = 3;
	final static int WEEK_RANK_MYSTIC_POT4 = 4;
	final static int WEEK_RANK_COMP5 = 5;
	final static int WEEK_RANK_MYSTIC_POT = 6;
	final static int WEEK_RANK_MEDAL_POT = 0;
	
	
	/**
	 * Row count of WeekDayTaskRec; weekday values 1..6 map to rows 0..5, and a row holding 1
	 * counts as a completed day for the weekly reward.
	 */
	final static int WEEK_GOAL_DAYS	   		= 6;
	final static int SECONDS_PER_DAY        = 86400;
	final static long SECONDS_PER_YEAR      = (long)86400 * 365;
	
	//奖励需要达到的玩家范围
	final static int REWARD_LEVEL_MIN		= 15;
	/**
	 * Offline day counts below 3 give no experience, and counts above 30 are looked up as 30 in
	 * OfflinePrize.ini.
	 */
	final static int REWARD_DAYS_MIN		= 3;
	final static int REWARD_DAYS_MAX        = 30;
	
	/**
	 * A tier's position is its column in DayRewardStatus, and position plus one is the level a
	 * client sends to claim it: C is column 0 and level 1, S is column 3 and level 4. Entries must
	 * match RewardLevel.ini section names to find their threshold and reward.
	 */
	final static List<String> m_RewardLevelList = new ArrayList<String> (){
		{
			add("C");
			add("B");
			add("A");
			add("S");
		}
	};
	/**
	 * Config of one goal from DayGoalScore.ini: the counter value that completes it and the score
	 * added to DayGoalScore when it does.
	 */
	class StructGoalScore
	{
		int count;
		int score;
	}
	
	/**
	 * Config of one tier from RewardLevel.ini: the day score needed to unlock it and the capital
	 * amount granted when it is claimed.
	 */
	class StructReward
	{
		int score;
		int reward;
	};
        
	/**
	 * Keyed by goal type taken from the numeric section names of DayGoalScore.ini.
	 */
	static HashMap<Integer, StructGoalScore> m_DayGoalMap = new HashMap<Integer, StructGoalScore>();
	/**
	 * Keyed by tier name from RewardLevel.ini section names.
	 */
	static Map<String, StructReward> m_RewardLevelMap = new HashMap<String, StructReward>();
	/**
	 * Keyed by the number of completed days in the week, value is the capital granted by the
	 * weekly claim.
	 */
	static Map<Integer, Integer> m_RewardDaysMap = new HashMap<Integer, Integer>();
	/**
	 * Keyed by offline day count, value is base experience that is multiplied by the player's
	 * level multiplier.
	 */
	static Map<Integer,Integer> m_OfflinePrizeMap = new HashMap<Integer, Integer>();
	
	/**
	 * Weekdays whose leaderboard is checked the next day for the player's top-three place; it
	 * holds every value from 0 to 6.
	 */
	static List<Integer> m_WeekDayList = new ArrayList<Integer> ()
	{
		{
			add(1);
			add(2);
			add(3);
			add(4);
			add(5);
			add(6);
			add(0);
		}
	};
	
	/**
	 * Base experience for first, second and third place on one weekday's leaderboard, read from
	 * WeekReward.ini with 0 for a missing key.
	 */
	class StructRewards
	{
		int first;
		int second;
		int third;
	}
	
	/**
	 * Keyed by weekday section name of WeekReward.ini and looked up with yesterday's weekday when
	 * a winner claims.
	 */
	static Map<Integer, StructRewards> m_Rewards = new HashMap<Integer, StructRewards>();
	
	public boolean Initialize(IKernel kernel) 
	{
		
		// Modules are looked up by name before the tables load; the result of LoadResource decides
		// whether initialization succeeds.
		m_Kernel = kernel;
		m_DayGoalSystem = this;
		m_LevelSystem = (ILevelSystem)m_Kernel.FindModule("LevelSystem");
		m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
		
		return LoadResource();
	}

	public boolean ThreadInitialize(IKernel kernel){
		// Registers one player-load callback, the game commands that report activity, and the
		// client custom requests for claims and the dialog.
		m_Kernel.AddCallBack("Player", "OnLoadAfter", 4, this.getClass(), "OnPlayerLoadAfter");
		
    	m_Kernel.AddCommand("Player", 251, 3, this.getClass(), "OnCommandRefreshSGate");
    	m_Kernel.AddCommand("Player", 252, 3, this.getClass(), "OnCommandRefreshTiger");
    	m_Kernel.AddCommand("Player", 170, 3, this.getClass(), "OnCommandRefreshExplore");
    	m_Kernel.AddCommand("Player", 73, 3, this.getClass(), "OnCommandRefreshCompete");
    	m_Kernel.AddCommand("Player", 254, 3, this.getClass(), "OnCommandRefreshTollGate");
    	m_Kernel.AddCommand("Player", 255, 3, this.getClass(), "OnCommandRefreshTask");
    	m_Kernel.AddCommand("Player", 253, 3, this.getClass(), "OnCommandRefreshPot");
    	m_Kernel.AddCommand("Player", 256, 3, this.getClass(), "OnCommandRefreshFreeComp");
    	m_Kernel.AddCommand("Player", 12, 3, this.getClass(), "OnPlayerKillMonsterCommand");
    	
    	m_Kernel.AddCustom(113, 3, this.getClass(), "OnCustomReceAwardDay");
		m_Kernel.AddCustom(114, 3, this.getClass(), "OnCustomReceAwardWeek");
		m_Kernel.AddCustom(115, 3, this.getClass(), "OnCustomReceAwardLeave");
		m_Kernel.AddCustom(116, 3, this.getClass(), "OnCustomDayGoalOpenDlg");
		m_Kernel.AddCustom(117, 3, this.getClass(), "OnCustomRewarWinner");
		return false;
	}
	
	//释放
	public boolean Destroy(){
		return false;
	}
	
	public static int OnPlayerLoadAfter(FIXEDNESSID self,FIXEDNESSID send,VarList args)
	{
		
		// Builds the records the other methods index into, only when they are empty: six one-int
		// rows of WeekDayTaskRec and one DayRewardStatus row with one zeroed column per tier.
		int rows = m_Kernel.GetRecordRows(self, RecordIndex.WeekDayTaskRec);
		if ( rows <= 0 )
		{
			VarList var = new VarList();
			var.AddInt(0);
			// Six rows match WEEK_GOAL_DAYS; UpdateWeekGoalRec and CleanWeekGoalRecord do nothing
			// when fewer rows exist.
			for ( int i = 0 ; i < 6 ; i++ )
			{
				m_Kernel.AddRecordRows(self, RecordIndex.WeekDayTaskRec, -1, var );
			}
		}
		
		int rowsReward = m_Kernel.GetRecordRows(self, RecordIndex.DayRewardStatus);
		if ( rowsReward <= 0 )
		{
			VarList var = new VarList();
			// One int per tier so columns 0..3 exist in row 0; CleanDayRewardLevel resets the
			// record only when it has exactly this one row.
			int size = m_RewardLevelList.size();
			for ( int i = 0 ; i < size ; i++ )
			{
				var.AddInt(0);
			}
			m_Kernel.AddRecordRows(self, RecordIndex.DayRewardStatus, -1, var);
		}
		
		// Runs after the records exist so any day or week rollover since the last login is applied
		// to them.
		m_DayGoalSystem.TestClear( self );
		
		return 1;
	}
	
	/***************************************************************************
	 * 函数名：UpdateWeekGoalRec
	 * 功能：更新玩家每周目标完成信息
	 * @param weekday 星期几（1-6）
	 * @param isFinish 完成标志
	 * @return 是否更新成功
	 ***************************************************************************/
	private boolean UpdateWeekGoalRec(FIXEDNESSID self, int weekday, int isFinish)
	{
		// Weekday w writes column 0 of row w-1, e.g. weekday 3 writes row 2; weekday 0 and values
		// above 6 are traced and rejected.
		if ( weekday < 1 || weekday > WEEK_GOAL_DAYS )
		{
			m_Kernel.Trace("2nd parameter 'weekday' is invalid!");
			return false;
		}
		
		int rows = m_Kernel.GetRecordRows(self, RecordIndex.WeekDayTaskRec);
		// Fails while the record has fewer than six rows, e.g. before OnPlayerLoadAfter has built
		// it.
		if ( WEEK_GOAL_DAYS > rows )
		{
			m_Kernel.Trace("WeekDayTaskRec rows count is valid: " + rows);
			return false;
		}
		
		m_Kernel.SetRecordInt(self, RecordIndex.WeekDayTaskRec, weekday-1, 0, isFinish);
		
		return true;
		
	}
	
	/***************************************************************************
	 * 函数名：CleanWeekGoalRecord
	 * 功能：清空玩家每周目标完成信息
	 ***************************************************************************/
	private void CleanWeekGoalRecord(FIXEDNESSID self)
	{
		// Zeroes every row, but only when at least six exist, so a record not yet built is left as
		// it is.
		int rows = m_Kernel.GetRecordRows(self, RecordIndex.WeekDayTaskRec);
		if ( WEEK_GOAL_DAYS > rows )
		{
			return;
		}
		
		for ( int i = 0 ; i < rows ; i++ )
		{
			m_Kernel.SetRecordInt(self, RecordIndex.WeekDayTaskRec, i, 0, 0);
		}
		
	}
	
	private void CleanDayRewardLevel(FIXEDNESSID self)
	{
		// Resets all four tier columns of row 0 to REWARD_STATUS_CANNOT; any row count other than
		// one leaves the record unchanged.
		int rows = m_Kernel.GetRecordRows(self, RecordIndex.DayRewardStatus);
		if ( 1 != rows )
		{
			return;
		}
		int size = m_RewardLevelList.size();
		for ( int i = 0 ; i < size ; i++ )	
		{
			m_Kernel.SetRecordInt(self, RecordIndex.DayRewardStatus, 0, i, 0);
		}
	}
	
	//每日玩法清一次
	private void TestClear(FIXEDNESSID self)
	{
		
		// DayGoalLastTime holds the GetTaday value of the last reset; an equal value means the
		// same day and every reset is skipped, so calling this at the start of each handler
		// changes nothing after the first call of a day.
		int now = LogicTool.GetTaday( m_Kernel );
		int lasttime = m_Kernel.QueryInt(self, PropertyIndex.DayGoalLastTime );
		
		if ( now == lasttime )
		{
			return;
		}
		
		// Clearing all goal bits lets every goal score again today.
		m_Kernel.SetInt(self, PropertyIndex.DayGoalItemFlag, 0 );
		
		// Day 0 is counted in the preceding week number: with week 10, day 0 becomes week 9; when
		// day 0 falls in week 1 the week is taken from one day earlier, which can be the last week
		// of the previous year.
		int week = LogicTool.GetWeekDay( now );
		int weekinyear = LogicTool.GetWeekOfYear(now);
		
		if ( 0 == week && weekinyear > 1 )
		{
			weekinyear --;
		}
		else if ( 0 == week && weekinyear == 1 )
		{
			weekinyear = LogicTool.GetWeekOfYear( now - SECONDS_PER_DAY);
		}
		
		//跨年时不同年份可能得到相同的周数
		int weekReceive = m_Kernel.QueryInt( self, PropertyIndex.DayGoalWeekRece );
		
		// A gap of a year or more with the same week number still counts as a new week, because
		// week numbers repeat across years.
		boolean isCrossYear = now - lasttime >=  SECONDS_PER_YEAR && weekReceive == weekinyear;
		
		// Resets the weekly record unless it already belongs to this week, claimed or not: stored
		// 12 with week 13 clears and stores 13; stored -13 with week 13 keeps the record; stored
		// -12 with week 13 clears and stores 13.
		if ( ( weekReceive != weekinyear || isCrossYear )
				&& weekReceive != -1 * weekinyear )
		{
			m_DayGoalSystem.CleanWeekGoalRecord( self );
			m_Kernel.SetInt(self, PropertyIndex.DayGoalWeekRece, weekinyear);
		}
		
		//每日玩法积分清0
		m_Kernel.SetInt(self, PropertyIndex.DayGoalScore, 0 );
		
		//清楚各项计数
		CLeanDayGoalCount( self );
		
		//清除每日玩法奖励可领标志
		m_DayGoalSystem.CleanDayRewardLevel( self );
		
		// Written after the resets; lasttime still holds the previous day for the gap test below.
		m_Kernel.SetInt(self, PropertyIndex.DayGoalLastTime, now );
        
        int todayOfWk = LogicTool.GetWeekDay(now);
		// Yesterday's weekday wraps from 0 to 6, and its leaderboard record is the one checked for
		// the player's place.
		int yesterdayOfWk = (todayOfWk == 0 ) 
			? 6 : todayOfWk - 1;
		int yddomainindex = m_DayGoalSystem.GetDomainRecOfWeek(yesterdayOfWk);
        // After a gap longer than one day the rank is set to -100, meaning no place, and all four
        // ranking counters are zeroed; a gap equal to SECONDS_PER_DAY takes the else branch, which
        // looks up yesterday's rank and clears only today's counter.
        if ( now - lasttime > SECONDS_PER_DAY )
        {
            m_Kernel.SetInt( self, PropertyIndex.SelfLastTaskRank, -100);
            m_Kernel.SetInt( self, PropertyIndex.CompeteWinCount, 0 );
    		m_Kernel.SetInt( self, PropertyIndex.KillBossCount, 0 );
    		m_Kernel.SetInt( self, PropertyIndex.PoundMysticPotCount, 0);
            m_Kernel.SetInt( self, PropertyIndex.PoundMedalPotCount, 0);
            
        }
        else
        {
            String myname = m_Kernel.QueryString(self, PropertyIndex.Name );
            if ( m_WeekDayList.indexOf(yesterdayOfWk) != -1 )
    		{
    	    	// r stays -100 unless the player's name equals column 0 of one of the first three
    	    	// rows, in which case r is that row's 1-based place, e.g. a match at row 1 gives
    	    	// rank 2.
    	    	int r = -100;
    			int rows = m_Kernel.GetDomainRecordRows(DomainDefine.SERVER_TOP, DomainDefine.TOP_FIELD_DAYGOAL, 
    				yddomainindex );
    			
    			rows = rows > 3 ? 3 : rows;
    			for ( int i = 0 ; i < rows ; i++ )
    			{
    				String topname = m_Kernel.QueryDomainRecordString(DomainDefine.SERVER_TOP, 
    					DomainDefine.TOP_FIELD_DAYGOAL, yddomainindex, i, 0 );
    				if ( topname.equals(myname) )
    				{
    					r = i + 1;
    					break;
    				}
    			}
    			m_Kernel.SetInt( self, PropertyIndex.SelfLastTaskRank, r );
    		}
            
            else
            {
                m_Kernel.SetInt( self, PropertyIndex.SelfLastTaskRank, -100 );
            }
            
            // Only reached on the consecutive-day path; the longer-gap path above already zeroed
            // every counter.
            CleanDayRankCount( self, todayOfWk );
        }
		
	}
	
	private void CleanDayRankCount( FIXEDNESSID self, int weekDay )
	{
		
        // Resets one ranking counter chosen by today's weekday: days 0 and 3 the compete win
        // count, 1 and 6 the mystic pot count, 2 and 4 the medal pot count, 5 the boss kill count;
        // any other value resets nothing.
        switch ( weekDay )
		{
			case 0:
				{
					m_Kernel.SetInt( self, PropertyIndex.CompeteWinCount, 0 );
                    break;
				}
			case 1:
				{
					m_Kernel.SetInt( self, PropertyIndex.PoundMysticPotCount, 0);
					break;
				}
			case 2:
				{
					m_Kernel.SetInt( self, PropertyIndex.PoundMedalPotCount, 0);
					break;
				}
			case 3:
				{
					m_Kernel.SetInt( self, PropertyIndex.CompeteWinCount, 0 );
					break;
				}
			case 4:
				{
					m_Kernel.SetInt( self, PropertyIndex.PoundMedalPotCount, 0);
					break;
				}
			case 5:
				{	
					m_Kernel.SetInt( self, PropertyIndex.KillBossCount, 0 );
					break;
				}
			case 6:
				{
					m_Kernel.SetInt( self, PropertyIndex.PoundMysticPotCount, 0);
					break;
				}
			default:
				break;	
		}
	}
	
	private void CLeanDayGoalCount(FIXEDNESSID self)
	{
		// These counters are incremented by this class; goals whose counters are only read here,
		// such as SGateCount or CompletedDayTaskNum, are not reset.
		m_Kernel.SetInt(self, PropertyIndex.AtkTigerCount, 0 );
		m_Kernel.SetInt(self, PropertyIndex.OutSearchCurrCount, 0);
		m_Kernel.SetInt(self, PropertyIndex.CompeteCurrCount, 0);
		m_Kernel.SetInt(self, PropertyIndex.PoundPotCount, 0);
	}
	
	
	private void RefreshDayGoalScore(FIXEDNESSID self, int dayGoalType, int currCount)
	{
		// A goal type missing from DayGoalScore.ini is traced and leaves the score and bits
		// unchanged.
		StructGoalScore goal = m_DayGoalMap.get(dayGoalType);
		if ( null == goal )
		{
			m_Kernel.Trace("Don't find dayGoalType!");
			return;
		}
		
		// A zero counter for a goal that needs a nonzero count is traced as a bad read; when the
		// configured count is 0, a zero counter completes the goal.
		if ( 0 == currCount && goal.count != 0 )
		{
			m_Kernel.Trace("PropertyIndex or FIXEDNESSID is invalid!");
			return;
		}
		
		// Scores only on the call where the counter equals the configured count exactly and the
		// goal's bit is clear, so each goal adds at most once per day: with count 5 and score 10,
		// the fifth report adds 10 and sets the bit, the sixth reads 6 and adds nothing.
		if ( currCount == goal.count && GetDayGoalFlag(self, dayGoalType) == 0 )
		{
			m_Kernel.IncInt(self, PropertyIndex.DayGoalScore, goal.score);
			
			// The bit must be the one GetDayGoalFlag reads, position type-1; for type 5 that is
			// value 16.
			int bit  = 1 << (dayGoalType-1);
			int oldFlags = m_Kernel.QueryInt(self, PropertyIndex.DayGoalItemFlag);
			m_Kernel.SetInt(self, PropertyIndex.DayGoalItemFlag, oldFlags | bit );
		}
		
	}
	
	//更新奖励信息
	private void UpdateDayGoalRewardState(FIXEDNESSID self)
	{
	
		//从高到低依次判断各等级奖励是否可领
		int indexC = m_RewardLevelList.indexOf("C");
		int indexB = m_RewardLevelList.indexOf("B");
		int indexA = m_RewardLevelList.indexOf("A");
		int indexS = m_RewardLevelList.indexOf("S");
		
		// Each tier is checked on its own, so a score that passes the S threshold in one step
		// unlocks every tier still at status 0; tiers already claimed keep status 2.
		if ( HasReceAwardMark( self, indexS) )
		{
			m_Kernel.SetRecordInt(self, RecordIndex.DayRewardStatus, 0, indexS, REWARD_STATUS_CAN );
		}
		
		if ( HasReceAwardMark( self, indexA))
		{
			m_Kernel.SetRecordInt(self, RecordIndex.DayRewardStatus, 0, indexA, REWARD_STATUS_CAN );
		}
		
        // 完成日常玩法
		if (HasReceAwardMark( self, indexB ))
		{
			m_Kernel.SetRecordInt(self, RecordIndex.DayRewardStatus, 0, indexB, REWARD_STATUS_CAN );
			
			//更新完成每周目标数据
			int dayOfWeek = LogicTool.GetWeekDay( m_Kernel.GetGameWorldNow()  );
			
			int isFinish = m_Kernel.QueryRecordInt( self, RecordIndex.WeekDayTaskRec, dayOfWeek-1, 0 );
			
			// Reaching tier B marks today's row of WeekDayTaskRec as 1 once; UpdateWeekGoalRec
			// rejects weekdays outside 1..6, leaving the record unchanged on those days.
			if ( 0 == isFinish )
			{
				m_DayGoalSystem.UpdateWeekGoalRec( self, dayOfWeek, 1 );
			}
			
		}
		
		if ( HasReceAwardMark( self, indexC))
		{
			m_Kernel.SetRecordInt(self, RecordIndex.DayRewardStatus, 0, indexC, REWARD_STATUS_CAN );
		}
		
	}
	
	//判断某一每日玩法是否完成
	private int GetDayGoalFlag(FIXEDNESSID self, int type)
	{
		// Returns -1 for a type missing from the config, else bit type-1 of DayGoalItemFlag as 0
		// or 1; callers test for 0, so -1 never counts as pending.
		if ( !m_DayGoalMap.containsKey(type) )
		{
			m_Kernel.Trace("invalid parameter:type=" + type );
			return -1;
		}
		int allFlags = m_Kernel.QueryInt(self, PropertyIndex.DayGoalItemFlag );
		
		int index = type - 1;
		
		int flag = (allFlags >> index) & 1;
		
		return flag;
	}
	
	
	//是否有某一等级的奖励可领
	private boolean HasReceAwardMark(FIXEDNESSID self, int awardLevel)
	{
		// awardLevel is a position 0..3 in m_RewardLevelList, used both to find the tier's config
		// and as its status column.
		String level = m_RewardLevelList.get(awardLevel);
		if ( null == level )
		{
			m_Kernel.Trace("have no this levelIndex:" + awardLevel );
			return false;
		}
		
		StructReward rewardStru = m_RewardLevelMap.get(level);
		if ( null == rewardStru )
		{
			m_Kernel.Trace("reward level is null! levelString:" + level);
			return false;
		}
		
		int dayScore = m_Kernel.QueryInt(self, PropertyIndex.DayGoalScore);
		// Threshold is inclusive: with Score 60, a day score of 60 reaches the tier and 59 does
		// not; the tier is reported only while its status is still 0.
		boolean isReach = dayScore >= rewardStru.score;
		int status = m_Kernel.QueryRecordInt(self, RecordIndex.DayRewardStatus, 0, awardLevel);
		return isReach
				&& 0 == status;
	}
	
	/*
	 * ************************************************c*****************
	 * 功  能: 攻打要塞回调刷新 
	 * 返回值: 1
	 *************************************************************************/
	public static int OnCommandRefreshSGate(FIXEDNESSID self, FIXEDNESSID send,VarList args)
	{
		m_DayGoalSystem.TestClear( self );
		// SGateCount is only read here, not incremented, and is checked after the rollover so
		// today's goal bit is current.
		int currCount = m_Kernel.QueryInt(self, PropertyIndex.SGateCount);
		m_DayGoalSystem.RefreshDayGoalScore(self, DAYGOAL_TYPE_SGATE, currCount);
		m_DayGoalSystem.UpdateDayGoalRewardState(self);
		return 1;
	}
	
	/*
	 * ************************************************cc*****************
	 * 功  能: 虎牢沟攻击回调刷新 
	 * 返回值: 1
	 *************************************************************************/
	public static int OnCommandRefreshTiger(FIXEDNESSID self, FIXEDNESSID send,VarList args)
	{
		m_DayGoalSystem.TestClear( self );
		// Incremented before it is read, so the first report of the day reads 1.
		m_Kernel.IncInt(self, PropertyIndex.AtkTigerCount, 1);
		int currCount = m_Kernel.QueryInt(self, PropertyIndex.AtkTigerCount);
		m_DayGoalSystem.RefreshDayGoalScore(self, DAYGOAL_TYOE_TIGER, currCount);
		m_DayGoalSystem.UpdateDayGoalRewardState(self);
		return 1;
	}
	
	/*
	 * ************************************************ccc*****************
	 * 功  能: 探索回调刷新 
	 * 返回值: 1
	 *************************************************************************/
	public static int OnCommandRefreshExplore(FIXEDNESSID self, FIXEDNESSID send,VarList args)
	{
		m_DayGoalSystem.TestClear( self );
		int roleLevel = m_Kernel.QueryInt(self, PropertyIndex.Level);
		// The exploration target comes from the level, not from the configured count: baseCount is
		// 7 plus level/10 in integer division and the target is twice that, so level 35 gives 10
		// and needs 20 explorations; the config supplies only the score.
		int baseCount = 7 + roleLevel/10;
		
		m_Kernel.IncInt(self, PropertyIndex.OutSearchCurrCount, 1);
		StructGoalScore goal = m_DayGoalMap.get(DAYGOAL_TYPE_EXPLORE);
		if ( null == goal )
		{
			m_Kernel.Trace("Don't find dayGoalType!");
			return 1;
		}
		
		int currCount = m_Kernel.QueryInt(self, PropertyIndex.OutSearchCurrCount);
		
		if ( currCount == 2 * baseCount && m_DayGoalSystem.GetDayGoalFlag(self, DAYGOAL_TYPE_EXPLORE ) == 0 )
		{
			m_Kernel.IncInt(self, PropertyIndex.DayGoalScore, goal.score );
	
			// Value 4 equals 1 << (DAYGOAL_TYPE_EXPLORE - 1), the bit GetDayGoalFlag reads for
			// this goal.
			int bit  = 4;
			int oldFlags = m_Kernel.QueryInt(self, PropertyIndex.DayGoalItemFlag);
			m_Kernel.SetInt(self, PropertyIndex.DayGoalItemFlag, oldFlags | bit );
			
		}
		m_DayGoalSystem.UpdateDayGoalRewardState(self);
		return 1;
	}
	
	
	/*
	 * ************************************************cccc*****************
	 * 功  能: 竞技场刷新 
	 * 返回值: 1
	 *************************************************************************/
	public static int OnCommandRefreshCompete(FIXEDNESSID self, FIXEDNESSID send,VarList args)
	{
		m_DayGoalSystem.TestClear( self );
		// Every reported match counts toward the daily compete goal; args[0] equal to 1
		// additionally marks a win for the leaderboards below.
		m_Kernel.IncInt(self, PropertyIndex.CompeteCurrCount, 1);
		int currCount = m_Kernel.QueryInt(self, PropertyIndex.CompeteCurrCount);
		m_DayGoalSystem.RefreshDayGoalScore(self, DAYGOAL_TYPE_COMPETE, currCount);
		m_DayGoalSystem.UpdateDayGoalRewardState(self);
        
        // Wins feed a leaderboard only on weekday 1 (record TOP_DAYGOAL_RANK_RECO, message 101)
        // and weekday 5 (TOP_DAYGOAL_RANK_RECO5, message 105); other days count only the daily
        // goal.
        int today = LogicTool.GetWeekDay(m_Kernel.GetGameWorldNow());
        if ( today == 1 )
		{
			int win = args.IntValue(0);
			if ( 1 == win )
			{
				m_Kernel.IncInt(self, PropertyIndex.CompeteWinCount, 1);
				
				
				int competerank = m_Kernel.QueryInt( self, PropertyIndex.CompeteRank );
				int count = m_Kernel.QueryInt(self, PropertyIndex.CompeteWinCount );
				
				//判断是否添加信息入排行榜
				int toprows = m_Kernel.GetDomainRecordRows(DomainDefine.SERVER_TOP, 
					DomainDefine.TOP_FIELD_DAYGOAL, DomainRecordDefine.TOP_DAYGOAL_RANK_RECO );
				// Ten rows make the table full, and row 9 is the entry to beat, with the win count
				// in column 2 and compete rank in column 3. The player is skipped with fewer wins,
				// or equal wins and a CompeteRank not above the last entry's: against 8 wins at
				// rank 40, 8 wins at rank 40 is skipped and at rank 41 is sent.
				if ( toprows >= 10 )
				{
					
					int topcompeterank = m_Kernel.QueryDomainRecordInt( DomainDefine.SERVER_TOP, DomainDefine.TOP_FIELD_DAYGOAL,
						DomainRecordDefine.TOP_DAYGOAL_RANK_RECO, 9, 3 );
					int topcount = m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_TOP, DomainDefine.TOP_FIELD_DAYGOAL,
						DomainRecordDefine.TOP_DAYGOAL_RANK_RECO, 9, 2 );
					
					
					if ( count < topcount || ( count == topcount && competerank <= topcompeterank ) )
					{
						return 1;
					}
				}
				
				// Payload order is name, level, compete rank, win count; the weekday 5 branch
				// sends the same layout.
				VarList msg = new VarList();
				msg.AddString( m_Kernel.QueryString(self, PropertyIndex.Name) );
				msg.AddInt( m_Kernel.QueryInt(self, PropertyIndex.Level) );
				msg.AddInt( competerank );
				msg.AddInt( count );
				m_Kernel.SendToDomain( DomainDefine.SERVER_TOP, 101, msg );
				
			}
		}
        else if ( today == 5 )
		{
			// Same flow as weekday 1, against the weekday 5 table.
			int win = args.IntValue(0);
			if ( 1 == win )
			{
				m_Kernel.IncInt(self, PropertyIndex.CompeteWinCount, 1);
				int competerank = m_Kernel.QueryInt( self, PropertyIndex.CompeteRank );
				int count = m_Kernel.QueryInt(self, PropertyIndex.CompeteWinCount );
				
				//判断是否添加信息入排行榜
				int toprows = m_Kernel.GetDomainRecordRows(DomainDefine.SERVER_TOP, 
					DomainDefine.TOP_FIELD_DAYGOAL, DomainRecordDefine.TOP_DAYGOAL_RANK_RECO5 );
				if ( toprows >= 10 )
				{
					
					int topcompeterank = m_Kernel.QueryDomainRecordInt( DomainDefine.SERVER_TOP, DomainDefine.TOP_FIELD_DAYGOAL,
						DomainRecordDefine.TOP_DAYGOAL_RANK_RECO5, 9, 3 );
					int topcount = m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_TOP, DomainDefine.TOP_FIELD_DAYGOAL,
						DomainRecordDefine.TOP_DAYGOAL_RANK_RECO5, 9, 2 );
					
					
					if ( count < topcount || ( count == topcount && competerank <= topcompeterank ) )
					{
						return 1;
					}
				}
				
				VarList msg = new VarList();
				msg.AddString( m_Kernel.QueryString(self, PropertyIndex.Name) );
				msg.AddInt( m_Kernel.QueryInt(self, PropertyIndex.Level) );
				msg.AddInt( competerank );
				msg.AddInt( count );
				m_Kernel.SendToDomain( DomainDefine.SERVER_TOP, 105, msg );
				
			}
		}    
		return 1;
	}
	
	/*
	 * ************************************************ccccc*****************
	 * 功  能: 进入关卡刷新 
	 * 返回值: 1
	 *************************************************************************/
	public static int OnCommandRefreshTollGate(FIXEDNESSID self, FIXEDNESSID send,VarList args)
	{
		m_DayGoalSystem.TestClear( self );
		// EntryTollGateSceneTimes is only read here; the goal needs it to equal the configured
		// count on some report.
		int currCount = m_Kernel.QueryInt(self, PropertyIndex.EntryTollGateSceneTimes);
		m_DayGoalSystem.RefreshDayGoalScore(self, DAYGOAL_TYPE_TOLL_GATE, currCount);
		m_DayGoalSystem.UpdateDayGoalRewardState(self);
		return 1;
	}
	
	/*
	 * ************************************************cccccc*****************
	 * 功  能: 日常任务刷新 
	 * 返回值: 1
	 *************************************************************************/
	public static int OnCommandRefreshTask(FIXEDNESSID self, FIXEDNESSID send,VarList args)
	{
		
		m_DayGoalSystem.TestClear( self );
		// CompletedDayTaskNum is only read here, after the rollover check.
		int currCount = m_Kernel.QueryInt(self, PropertyIndex.CompletedDayTaskNum );
		m_DayGoalSystem.RefreshDayGoalScore(self, DAYGOAL_TYPE_TASK, currCount);
		m_DayGoalSystem.UpdateDayGoalRewardState(self);
		return 1;
	}
	
	/*
	 * ************************************************ccccccc*****************
	 * 功  能: 砸罐刷新 
	 * 返回值: 1
	 *************************************************************************/
	public static int OnCommandRefreshPot(FIXEDNESSID self, FIXEDNESSID send,VarList args)
	{
		
		m_DayGoalSystem.TestClear( self );
		
		int count;
				
		// Every pound counts for the daily pot goal; the weekday branches below add the ranking
		// counts.
		m_Kernel.IncInt( self, PropertyIndex.PoundPotCount, 1 );
		int currCount = m_Kernel.QueryInt( self, PropertyIndex.PoundPotCount );
		m_DayGoalSystem.RefreshDayGoalScore(self, DAYGOAL_TYPE_POT, currCount);
		m_DayGoalSystem.UpdateDayGoalRewardState(self);
		
		
		int today = LogicTool.GetTaday(m_Kernel);
		int nowweek = LogicTool.GetWeekDay(today);
		
		// args[0] is the money value: on days 6 and 4 only pounds with money above 0 add to
		// PoundMysticPotCount, on days 0 and 2 only pounds with money 0 or below add to
		// PoundMedalPotCount, and other days add to neither.
		int money = args.IntValue(0);
		if ( nowweek == 6 )
        {
			if ( money > 0 )
			{
				//周六挫神汤统计
				m_Kernel.IncInt( self, PropertyIndex.PoundMysticPotCount,  1 );
				
				count = m_Kernel.QueryInt(self, PropertyIndex.PoundMysticPotCount );
				
				// Sends only when the count can enter the ten-row table; payload is name, level,
				// count.
				if ( !m_DayGoalSystem.CanSendToDoamin( count,  DomainRecordDefine.TOP_DAYGOAL_MONEYPRIZE_REC ) )	
					return 1;
				
				VarList domainvar = new VarList();
				domainvar.AddString( m_Kernel.QueryString(self, PropertyIndex.Name) );
				domainvar.AddInt( m_Kernel.QueryInt(self, PropertyIndex.Level) );
				domainvar.AddInt( count );
				m_Kernel.SendToDomain(DomainDefine.SERVER_TOP, 106, domainvar );
			}
        }
        
        else if ( nowweek == 0 )
        {
            if ( money <= 0 )
			{
				//周日挫勋章汤统计
				m_Kernel.IncInt( self, PropertyIndex.PoundMedalPotCount,  1 );
				
				count = m_Kernel.QueryInt(self, PropertyIndex.PoundMedalPotCount);
				
				if ( !m_DayGoalSystem.CanSendToDoamin( count, DomainRecordDefine.TOP_DAYGOAL_HONORPRIZE_REC ) )	
					return 1;
				
				VarList domainvar = new VarList();
				domainvar.AddString( m_Kernel.QueryString(self, PropertyIndex.Name) );
				domainvar.AddInt( m_Kernel.QueryInt(self, PropertyIndex.Level) );
				domainvar.AddInt( count );
				m_Kernel.SendToDomain(DomainDefine.SERVER_TOP, 107, domainvar );
			}
        }
        
        else if ( nowweek == 2 )
        {
            if ( money <= 0 )
			{
				//周二挫勋章汤统计
				m_Kernel.IncInt( self, PropertyIndex.PoundMedalPotCount,  1 );
				
				count = m_Kernel.QueryInt(self, PropertyIndex.PoundMedalPotCount);
				
				if ( !m_DayGoalSystem.CanSendToDoamin( count, DomainRecordDefine.TOP_DAYGOAL_HONORPRIZE_REC2 ) )	
					return 1;
				
				VarList domainvar = new VarList();
				domainvar.AddString( m_Kernel.QueryString(self, PropertyIndex.Name) );
				domainvar.AddInt( m_Kernel.QueryInt(self, PropertyIndex.Level) );
				domainvar.AddInt( count );
				m_Kernel.SendToDomain(DomainDefine.SERVER_TOP, 102, domainvar );
			}
        }
        
        else if ( nowweek == 4 )
        {
            if ( money > 0 )
			{
				//周四挫神汤统计
				m_Kernel.IncInt( self, PropertyIndex.PoundMysticPotCount,  1 );
				
				count = m_Kernel.QueryInt(self, PropertyIndex.PoundMysticPotCount );
				
				if ( !m_DayGoalSystem.CanSendToDoamin( count,  DomainRecordDefine.TOP_DAYGOAL_MONEYPRIZE_REC4 ) )	
					return 1;
				
				VarList domainvar = new VarList();
				domainvar.AddString( m_Kernel.QueryString(self, PropertyIndex.Name) );
				domainvar.AddInt( m_Kernel.QueryInt(self, PropertyIndex.Level) );
				domainvar.AddInt( count );
				m_Kernel.SendToDomain(DomainDefine.SERVER_TOP, 104, domainvar );
			}
        }
		 
        
		return 1;
	}
	
	/*
	 * ************************************************cccccccc*****************
	 * 功  能: 免费竞技刷新 
	 * 返回值: 1
	 *************************************************************************/
	public static int OnCommandRefreshFreeComp(FIXEDNESSID self, FIXEDNESSID send,VarList args)
	{
		m_DayGoalSystem.TestClear( self );
		int currCount = m_Kernel.QueryInt(self, PropertyIndex.CompeteFightFriendCount);
		m_DayGoalSystem.RefreshDayGoalScore(self, DAYGOAL_TYPE_FREE_COMP, currCount);
		m_DayGoalSystem.UpdateDayGoalRewardState( self );
		return 1;
	}
	
	/***************************************************************************
	 * 函数名：OnCustomReceAwardDay
	 * 功能：玩家请求领取积分奖励
	 * @param self fixednessid
	 * @param args 奖励等级（从1开始）
	 * @return 1
	 ***************************************************************************/
	public static int OnCustomReceAwardDay(FIXEDNESSID self,FIXEDNESSID player,VarList args)
	{
		// Rollover runs before the status read, so a claim made after the day changed sees the
		// reset statuses.
		m_DayGoalSystem.TestClear( self );
		int level = args.IntValue(0);
		if ( level < 1 || level > m_RewardLevelList.size() )
		{
			m_Kernel.Trace("parameter level is invalid:" + level );
			return 1;
		}
		// Level is 1-based, so level 2 reads column 1 and tier B.
		int levelIndex = level-1;
		int status = m_Kernel.QueryRecordInt(self, RecordIndex.DayRewardStatus, 0, levelIndex);
		if (REWARD_STATUS_CAN == status )
		{
			// Status moves to 2 before the capital is granted, so a repeated request finds 2 and
			// grants nothing.
			m_Kernel.SetRecordInt(self, RecordIndex.DayRewardStatus, 0, levelIndex, REWARD_STATUS_RECE );
					
			int addCapital = 0;
			String levelName = m_RewardLevelList.get(levelIndex);
			StructReward struReward = m_RewardLevelMap.get( levelName );
		
			if ( null == struReward )
			{ 
				m_Kernel.Trace("cann't find levelName:" + levelName );
				return 1;
			}
			
			addCapital = m_CapitalSystem.IncCapital(self, 3, 
				struReward.reward, 99, levelName,"" );
						
			// The reply shows the amount IncCapital returned rather than the configured reward.
			VarList var = new VarList();
			var.AddInt(1);
			var.AddString("Common_Money3");
			var.AddInt(addCapital);
			m_Kernel.Custom(self, 221, var);
		}
		return 1;
	}
    
    //目前一周完成的日常任务个数
	private int GetCountPerWeek( FIXEDNESSID self )
	{	
		// Counts rows of WeekDayTaskRec holding exactly 1, giving 0 to 6 completed days.
		int count = 0;
		
		for(int i = 0; i < WEEK_GOAL_DAYS; i++)
		{
			int result = m_Kernel.QueryRecordInt(self, RecordIndex.WeekDayTaskRec, i, 0 );
			if ( result == 1 )
				count++;
		}
		return count;
	}
    
    public static int OnCustomReceAwardWeek(FIXEDNESSID self,FIXEDNESSID player,VarList args)
	{
		m_DayGoalSystem.TestClear( self );
		
		int count = m_DayGoalSystem.GetCountPerWeek(self);
		int dayGoalWeekRece = m_Kernel.QueryInt( self, PropertyIndex.DayGoalWeekRece );
        
		// Needs at least one completed day and a positive DayGoalWeekRece, meaning the current
		// week is unpaid; e.g. 4 completed days pay m_RewardDaysMap's entry for 4.
		if ( count > 0 && dayGoalWeekRece > 0 )
		{
			int reward = m_RewardDaysMap.get(count);
			
			// Negating the week number marks the claim; TestClear keeps the negative value until
			// the week changes, so a second claim in the same week finds it not positive.
			m_Kernel.SetInt(self, PropertyIndex.DayGoalWeekRece, dayGoalWeekRece * -1);
							
			int addCapital = m_CapitalSystem.IncCapital(self, 3, reward, 100, "" );

			VarList var = new VarList();
			var.AddInt(1);
			var.AddString("Common_Money3");
			var.AddInt(addCapital);
			m_Kernel.Custom(self, 221, var);
			
		}
		return 1;
	}
    
    
	
	/***************************************************************************
	 * 函数名：OnCustomReceAwardLeave
	 * 功能：玩家离线回来，获取离线时间经验
	 * @return 1
	 ***************************************************************************/
	public static int OnCustomReceAwardLeave(FIXEDNESSID self,FIXEDNESSID player,VarList args)
	{
		m_DayGoalSystem.TestClear( self );
		
		int level = m_Kernel.QueryInt( self, PropertyIndex.Level );
		
		// Players below level 15 or at the maximum level get nothing and keep their offline day
		// count.
		if ( level < REWARD_LEVEL_MIN || level >= m_LevelSystem.GetMaxLevel())
		{
			return 1;
		}
		
		int days = m_Kernel.QueryInt( self, PropertyIndex.OfflineDaysNum );
		
		// Caps the count, e.g. 45 days are looked up as 30, while 2 days give nothing and are
		// kept.
		days = days > REWARD_DAYS_MAX ? REWARD_DAYS_MAX : days;
        
		if ( days >= REWARD_DAYS_MIN )
		{
			//计算奖励
			int mul = m_LevelSystem.GetExpLevelMul(self);
			int value = 0;
			// A day count missing from OfflinePrize.ini gives value 0, so the grant is 0
			// experience but the days are still cleared.
			if(m_OfflinePrizeMap.containsKey(days))
			{
				value = m_OfflinePrizeMap.get(days);
			}
			int exp = mul * value;
			m_LevelSystem.AddExp(self, exp);
			
			//清空天数
			m_Kernel.SetInt( self, PropertyIndex.OfflineDaysNum, 0 );
			
			// The level logged is read after AddExp, so it can be higher than the level checked
			// above.
			m_Kernel.SavePlayerLog(self, 305, "offline", 
				String.valueOf(m_Kernel.QueryInt(self, PropertyIndex.Level)), String.valueOf(exp), "", "", "");
			
			//飘奖励
			VarList var = new VarList();
			var.AddInt(1);
			var.AddString("Common_Exp");
			var.AddInt(exp);
			m_Kernel.Custom(self, 221, var);
		}
		
		return 1;
	}
	
    private int GetDomainRecOfWeek( int week )
    {
        // Maps a weekday 0..6 to that day's leaderboard record in SERVER_TOP, and any other value
        // to -1, which callers check before reading.
        switch ( week )
		{
			case 0:
				return DomainRecordDefine.TOP_DAYGOAL_HONORPRIZE_REC;
			case 1:
				return DomainRecordDefine.TOP_DAYGOAL_RANK_RECO;
			case 2:
				return DomainRecordDefine.TOP_DAYGOAL_HONORPRIZE_REC2;
			case 3:
				return DomainRecordDefine.TOP_DAYGOAL_ATKBOSS_REC;
			case 4:
				return DomainRecordDefine.TOP_DAYGOAL_MONEYPRIZE_REC4;
			case 5:
				return DomainRecordDefine.TOP_DAYGOAL_RANK_RECO5;
			case 6:
				return DomainRecordDefine.TOP_DAYGOAL_MONEYPRIZE_REC;
			default:
				return -1;
        }
	}
    
	public static int OnCustomDayGoalOpenDlg(FIXEDNESSID self,FIXEDNESSID player,VarList args )
	{
        // 向排行榜域发送空请求
        VarList rowvar = new VarList();
        // An empty name and two -1 ints go to SERVER_TOP before the rollover check and before the
        // records below are read.
        rowvar.AddString("");
        rowvar.AddInt( -1 );
        rowvar.AddInt( -1 );
		m_Kernel.SendToDomain( DomainDefine.SERVER_TOP, -1, rowvar);
		m_DayGoalSystem.TestClear( self );
		int now = LogicTool.GetTaday(m_Kernel );
		
        int todayOfWk = LogicTool.GetWeekDay(now);
		int yesterdayOfWk = (todayOfWk == 0 ) 
			? 6 : todayOfWk - 1;
		int yddomainindex = m_DayGoalSystem.GetDomainRecOfWeek(yesterdayOfWk);

		// Reply starts with yesterday's first-place name, or an empty string when the weekday has
		// no record, then SendRankToCustom appends today's top rows before custom 220 is sent.
		VarList var = new VarList();
		if ( yddomainindex == -1 )
        {
            var.AddString("");
        }
	    else
        {
            var.AddString( m_Kernel.QueryDomainRecordString(DomainDefine.SERVER_TOP,DomainDefine.TOP_FIELD_DAYGOAL, 
                yddomainindex, 0, 0 ) );
        }
		
		// Today's entries are appended to the same list, after yesterday's name.
		int todaydomainindex = m_DayGoalSystem.GetDomainRecOfWeek(todayOfWk);
        if ( todaydomainindex != -1 )
        {
            m_DayGoalSystem.SendRankToCustom(self, todaydomainindex, var);
        }
        
		m_Kernel.Custom( self, 220, var );

		return 1;
	}
	
	/***************************************************************************
	 * 函数名：OnCustomRewarWinner
	 * 功能：领取昨日排行榜前三名的经验奖励
	 * @return 1
	 ***************************************************************************/
	public static int OnCustomRewarWinner(FIXEDNESSID self, FIXEDNESSID player, VarList args)
	{
		m_DayGoalSystem.TestClear( self );
		
		int selfRank = m_Kernel.QueryInt( self, PropertyIndex.SelfLastTaskRank );
		
		// A positive value is an unclaimed place set by TestClear (1..3, or -100 for none);
		// claiming negates it, so a second request finds it not positive.
		if ( selfRank > 0 )
		{
			if ( selfRank <= 3 )
			{
				//发奖励
				int week = LogicTool.GetWeekDay(m_Kernel.GetGameWorldNow());
				// Weekday 0 wraps to 6, the same yesterday TestClear used to find the place.
				int yestOfWk = week - 1 < 0 ? 6 : week - 1;
				StructRewards s = m_Rewards.get(yestOfWk);
				// Without a WeekReward.ini section for that weekday this returns before the rank
				// is negated, so it stays positive.
				if ( s == null )
				{
					return 1;
				}
				
				int baseExp = 0;
				switch ( selfRank )
				{
					case 1:
					{
						baseExp = s.first;
						break;
					}
					
					case 2:
					{
						baseExp = s.second;
						break;
					}
					
					case 3:
					{
						baseExp = s.third;
						break;
					}
					
					default:
						return 1;
				}
				
				// Base experience times the level multiplier, e.g. First of 1000 with multiplier 3
				// grants 3000.
				int addExp = baseExp * m_LevelSystem.GetExpLevelMul(self);
				
				m_LevelSystem.AddExp( self, addExp );	
				
				m_Kernel.SavePlayerLog(self, 305, "winner", 
					String.valueOf(selfRank), String.valueOf(m_Kernel.QueryInt(self, PropertyIndex.Level)), 
					String.valueOf(yestOfWk), "", "");
					
				VarList var = new VarList();	
				var.AddInt(1);
				var.AddString("Common_Exp");
				var.AddInt( addExp );
				m_Kernel.Custom( self, 221, var );
			}
			// A positive rank above 3 is negated too, with no reward.
			m_Kernel.SetInt( self, PropertyIndex.SelfLastTaskRank, selfRank * -1 );
		}
		
		return 1;
	}
		
	/***************************************************************************
	 * 函数名：SendRankToCustom
	 * 功能：发排行榜前三名的信息给客户端
	 ***************************************************************************/
	private void SendRankToCustom(FIXEDNESSID self, int domainrec, VarList var)
	{
		// Appends name, column 1 and column 2 of at most the first three rows to the caller's
		// list; a table with fewer rows appends fewer entries.
		int rows = m_Kernel.GetDomainRecordRows(DomainDefine.SERVER_TOP, 
			DomainDefine.TOP_FIELD_DAYGOAL, domainrec );
		
		rows = rows > 3 ? 3 : rows;
		for ( int i = 0 ; i < rows ; i++ )
		{
			var.AddString( m_Kernel.QueryDomainRecordString(DomainDefine.SERVER_TOP, DomainDefine.TOP_FIELD_DAYGOAL, 
				domainrec, i, 0) );
			var.AddInt( m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_TOP, DomainDefine.TOP_FIELD_DAYGOAL, 
				domainrec, i, 1) );
			var.AddInt( m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_TOP, DomainDefine.TOP_FIELD_DAYGOAL, 
				domainrec, i, 2) );
		}
	}
	
	boolean CanSendToDoamin( int count, int domainrecindex )
	{
		// True when the table has fewer than ten rows, or the count is at least row 9's column 2;
		// ties pass, unlike the rank tiebreak in OnCommandRefreshCompete, so against 12, a count
		// of 12 is sent and 11 is not.
		int toprows = m_Kernel.GetDomainRecordRows(DomainDefine.SERVER_TOP, 
			DomainDefine.TOP_FIELD_DAYGOAL, domainrecindex );
		if ( toprows >= 10 )
		{
			
			int topcount = m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_TOP, DomainDefine.TOP_FIELD_DAYGOAL,
				domainrecindex, 9, 2 );
			
			
			if ( count < topcount )
				return false;
		}
		
		return true;
	}
	
	/*
	 * ************************************************cccccccccccccc*****************
	 * 功  能: 击杀BOSS统计 
	 * 返回值: 1
	 *************************************************************************/
	public static int OnPlayerKillMonsterCommand(FIXEDNESSID self, FIXEDNESSID player,VarList args)
	{
		
		m_DayGoalSystem.TestClear( self );
		
		// Boss kills count only on weekday 3, and only for NPCs whose config class is
		// CLASS_TICKETBOSSNPC; args[0] names the NPC config.
		int today = LogicTool.GetWeekDay(m_Kernel.GetGameWorldNow());
		if ( today != 3 )
			return 1;
		
		String npccfg = args.StringValue(0);
		int classindex = m_Kernel.GetConfigClassIndex(npccfg);
		
		if ( classindex == ClassIndex.CLASS_TICKETBOSSNPC )
		{
			
			m_Kernel.IncInt( self, PropertyIndex.KillBossCount, 1 );
			
			int count = m_Kernel.QueryInt(self, PropertyIndex.KillBossCount );
				
			if ( !m_DayGoalSystem.CanSendToDoamin( count, DomainRecordDefine.TOP_DAYGOAL_ATKBOSS_REC ) )	
				return 1;
					
			VarList domainvar = new VarList();
			domainvar.AddString( m_Kernel.QueryString(self, PropertyIndex.Name) );
			domainvar.AddInt( m_Kernel.QueryInt(self, PropertyIndex.Level) );
			domainvar.AddInt( m_Kernel.QueryInt(self, PropertyIndex.KillBossCount) );
			m_Kernel.SendToDomain(DomainDefine.SERVER_TOP, 103, domainvar );
			
		}
		return 1;
	}
	
	
	/**
	 * Fills the static tables from five ini files under the work path's Resource/active folder,
	 * returning false at the first missing file or section and leaving earlier tables filled;
	 * Integer.valueOf throws NumberFormatException on a non-numeric section name or value.
	 */
	boolean LoadResource()
	{	
		String workPath = m_Kernel.GetWorkPath();
		String iniDaygolePath = workPath + "/Resource/active/DayGoalScore.ini";
		Ini daygoalIni = new Ini(iniDaygolePath);
				
		if(!daygoalIni.LoadIniFile())
		{  
			m_Kernel.Trace("DayGoalScore.ini not find!");
			return false;
		}
		
		int sectionCount = daygoalIni.GetSectionCount();
		if (sectionCount == -1)
		{
			m_Kernel.Trace("don't find DayGoalScore!");
			return false;
		}
	
		int goalName; 
		StructGoalScore goal = null;
		int index = -1;
		
		for(int i = 0;i < sectionCount;i++)
		{
			// Each section name is a goal type, e.g. section 3 configures exploration, with count
			// and score keys.
			goalName = Integer.valueOf(daygoalIni.GetSectionName(i));
			goal = new StructGoalScore();
			
			index = daygoalIni.FindKey(i,"count");
			goal.count = Integer.valueOf(daygoalIni.GetIndexKeyValue(i,index,""));
	
			index = daygoalIni.FindKey(i,"score");
			goal.score = Integer.valueOf(daygoalIni.GetIndexKeyValue(i,index,""));
			
			m_DayGoalMap.put(goalName, goal);
		}
		
		//加载每日奖励
		String iniRewardPath = workPath + "/Resource/active/RewardLevel.ini";
		Ini rewardIni = new Ini(iniRewardPath);
		if (!rewardIni.LoadIniFile())
		{
			m_Kernel.Trace("RewardLevel.ini not find!");
			return false;
		}
		
		int sectCount = rewardIni.GetSectionCount();
		if (sectCount == -1)
		{
			m_Kernel.Trace("don't find RewardLevel section!");
			return false;
		}
		
		StructReward rewardStru = null;
		for(int i = 0;i < sectCount;i++)
		{
			rewardStru = new StructReward();
			
			index = rewardIni.FindKey(i, "Reward");
			rewardStru.reward = Integer.valueOf(rewardIni.GetIndexKeyValue(i, index, ""));
			index = rewardIni.FindKey(i, "Score");
			rewardStru.score = Integer.valueOf(rewardIni.GetIndexKeyValue(i, index,""));
			
			// A section is found later only when its name equals a tier name in m_RewardLevelList.
			m_RewardLevelMap.put(rewardIni.GetSectionName(i), rewardStru);
		}
		
		//读取周完成天数奖励
		String iniRewRatedPath = workPath + "/Resource/active/RewardRate.ini";
		Ini rewardRateIni = new Ini(iniRewRatedPath);
		if (!rewardRateIni.LoadIniFile())
		{
			m_Kernel.Trace("RewardRate.ini not find!");
			return false;
		}
		
		int sectRateCount = rewardRateIni.FindSection("RewardRate");
		if (sectRateCount == -1)
		{
			m_Kernel.Trace("don't find RewardRate section!");
			return false;
		}
		
		int rowsRate = rewardRateIni.GetKeyCount("RewardRate");
		for (int i = 0; i < rowsRate; i++)
		{
			// Each key name is a completed-day count and its value the capital paid by the weekly
			// claim.
			int name = Integer.valueOf(rewardRateIni.GetIndexKeyName(0, i, "-1"));
			int value = Integer.valueOf(rewardRateIni.GetIndexKeyValue(0, i, "-1"));
			m_RewardDaysMap.put(name,value);
		}
		
		//读取排行榜奖励	
		String iniWeekRewardPath = workPath + "/Resource/active/WeekReward.ini";
		Ini WeekReward = new Ini( iniWeekRewardPath );
		if ( !WeekReward.LoadIniFile() ) 	
		{
			m_Kernel.Trace("WeekReward.ini not find!");
			return false;
		} 
	
		int weekRewardCount = WeekReward.GetSectionCount();
		// An empty file fails loading; a missing First, Second or Third key gives 0 experience for
		// that place.
		if ( weekRewardCount <= 0 )
		{
			m_Kernel.Trace("WeekReward.ini section is 0!");
			return false;
		}
		for(int j=0; j<weekRewardCount; j++)
		{
			int week = Integer.valueOf(WeekReward.GetSectionName(j));
			StructRewards struct = new StructRewards();
			struct.first = Integer.valueOf(WeekReward.GetKeyValue(j,"First","0"));
			struct.second = Integer.valueOf(WeekReward.GetKeyValue(j,"Second","0"));
			struct.third = Integer.valueOf(WeekReward.GetKeyValue(j,"Third","0"));
			m_Rewards.put( week, struct );
		}
		
		//读取离线奖励		
		String iniOffinePrize = workPath + "/Resource/active/OfflinePrize.ini";
		Ini iniOffinePrizeini = new Ini( iniOffinePrize );
		if ( !iniOffinePrizeini.LoadIniFile() ) 	
		{
			m_Kernel.Trace("OfflinePrize.ini not find!");
			return false;
		} 

		int sectioncount = iniOffinePrizeini.GetSectionCount();
		
		for(int i=0; i<sectioncount; i++)
		{
			Integer level = Integer.valueOf(iniOffinePrizeini.GetSectionName(i));
			// The first key of each section holds the base experience for the offline day count
			// named by the section.
			Integer value = Integer.valueOf(iniOffinePrizeini.GetKeyValue(i,0,"0"));
			m_OfflinePrizeMap.put(level,value);
		}
		
		return true;
	}
	
}
