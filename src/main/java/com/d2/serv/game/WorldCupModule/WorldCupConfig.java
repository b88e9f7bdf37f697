/*
 * Holds the world cup schedule, stage modes and limits, filled by LoadResource from the worldcup
 * section of Resource/compete/worldcup.ini under the kernel's work path. Clock values written as
 * H:MM are stored as seconds since midnight, and counts and amounts are stored as plain integers.
 * Each key falls back to a built-in default when it is absent. The constructor must receive the
 * kernel first, because LoadResource reads the work path and reports a failed load through it.
 */
package com.d2.serv.game.WorldCupModule;

import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;

public class WorldCupConfig {
	/**
	 * Like every H:MM field below, this holds seconds from midnight rather than hours and minutes.
	 */
	int m_SignUpBegin;				//报名开启时间。单位：以时、分为单位。[按此来进行日程安排]
	int m_SignUpEnd;					//报名结束时间
	int m_SignUpMoney;				//报名金额
	int m_Group;						//组数
	int m_FringePrize;				//周边奖励。单位，道具个数
	
	int m_16GamingBegin;			//16强活动开始时间。单位：以时、分为单位。
	int m_16GamingEnd;				//16强活动结束时间。
	int m_16GamingType;				//16强活动模式  
	/* 1，8PK 为原来1v1 的系统模式。按照金币来按组别送积分。 ＜PlayerKey, Score> 积分多者晋级。如果积分一样，则按照在线时间来判断。
	 * 2，金矿 玩家1V1  为掠夺金矿模式。 每组人数攒金矿。 如果胜方金矿数少于败方金矿数，则败方组全体晋级，否则胜方组全体晋级。
	 * 3，夺宝 玩家1v1 保持 问题模式。 回答正确答案数量多者晋级，如果数量一样，则按照答题时间算晋级
	 * 4，八级prive 复杂模式配置类似普通8 强规则。
	 */
	int m_16GamingMin;				//每组榜单长度。单位：个数。
	int m_16GamingMax;				//每组对战模数。单位。个数
	int m_16Time;						//8强活动结束到8强PK的间隔，单位：以时、分为单位。   若为0：代表自动开启
	
	int m_8GamingBegin;				//8强活动开始时间，单位：以时、分为单位。
	int m_8GamingEnd;					//8强活动结束时间，单位：以时、分为单位。
	int m_8GamingType;				//8强活动模式
	int m_8GamingMin;				//每组榜单长度。
	int m_8GamingMax;				//每组对战模数。
	int m_8Time;						//8强活动结束到4强PK的间隔加载阈值。如果玩家正在PK过程中，则推迟到玩家胜利或者失败。
	
	int m_4GamingBegin;				//4强比赛开始时间，单位：以时、分为单位。
	int m_4GamingEnd;				//4强比赛结束时间，单位：以时、分为单位。
	int m_4GamingType;				//4强活动模式
	int m_4GamingMin;				//每组榜单长度。
	int m_4GamingMax;				//每组对战模数。
	int m_4Time;						//4强到2强PK的间隔加载阈值。
	
	int m_2GamingBegin;				//2强比赛开始时间，单位：以时、分为单位。
	int m_2GamingEnd;				//2强比赛结束时间，单位：以时、分为单位。
	int m_2GamingType;				//2强活动模式
	int m_2GamingMin;				//每组榜单长度。
	int m_2GamingMax;				//每组对战极值。
	int m_2Time;						//盟主产生后，玩家上线自动播报其成为盟主的判定信息。
	
	/**
	 * Set only here and never read from the ini: 6*3600 = 21600 seconds for the start and 1*3600 =
	 * 3600 for the end.
	 */
	int m_LookBeginTime = 6*3600;			// 观看战斗开始时间
	int m_LookEndTime = 1*3600;			// 观看战斗结束时间
	
	/**
	 * The minlevel key overwrites this, but it stays at 100 if the ini fails to load.
	 */
	int m_MinLevel = 100;			//参加竞争的最小等级
	
	//IKernel Module
	IKernel m_Kernel = null;
	/**
	 * The package-private constructor only stores the kernel; no values exist until LoadResource
	 * is called.
	 */
	WorldCupConfig(IKernel Kernel){m_Kernel = Kernel;}
	void LoadResource(){
		String workpath = m_Kernel.GetWorkPath();

		//读配置文件
		String s_CompeteNPCPath = workpath + "/Resource/compete/worldcup.ini";
		Ini worldcupini = new Ini(s_CompeteNPCPath);
		// On a failed load the method returns early. Every loaded field keeps its Java default of
		// 0, while m_LookBeginTime, m_LookEndTime and m_MinLevel keep their initial values.
		if(!worldcupini.LoadIniFile())
		{
			m_Kernel.Trace("load worldcup.ini err!");
			return;
		}
		
		// Splits on the colon. A value with no colon leaves a single element, so the [1] access
		// throws ArrayIndexOutOfBoundsException, and a non-numeric part makes Integer.valueOf
		// throw NumberFormatException.
		String[] signupbegin = worldcupini.GetKeyValue("worldcup", "signupbegin", "8:00").split(":");
		// Example with the default 8:00: 8*3600 + 0*60 = 28800.
		m_SignUpBegin = Integer.valueOf(signupbegin[0])*60*60+Integer.valueOf(signupbegin[1])*60;
		
		String[] signupend = worldcupini.GetKeyValue("worldcup", "signupend", "23:00").split(":");
		// Example with the default 23:00: 23*3600 = 82800.
		m_SignUpEnd = Integer.valueOf(signupend[0])*60*60+Integer.valueOf(signupend[1])*60;		
		
		// Plain integer keys are parsed whole, with no colon handling.
		m_SignUpMoney = Integer.valueOf(worldcupini.GetKeyValue("worldcup", "signupmoney", "10000"));	
		m_Group = Integer.valueOf(worldcupini.GetKeyValue("worldcup", "group", "128"));	
		m_FringePrize = Integer.valueOf(worldcupini.GetKeyValue("worldcup", "fringeprize", "50"));	
		
			
		String[] gb16 = worldcupini.GetKeyValue("worldcup", "16gamingbegin", "9:05").split(":");
		// Example with the default 9:05: 9*3600 + 5*60 = 32400 + 300 = 32700.
		m_16GamingBegin = Integer.valueOf(gb16[0])*60*60+Integer.valueOf(gb16[1])*60;
		String[] ge16 = worldcupini.GetKeyValue("worldcup", "16gamingend", "9:05").split(":");
		m_16GamingEnd = Integer.valueOf(ge16[0])*60*60+Integer.valueOf(ge16[1])*60;
		
		// The mode number picks one of the four rule sets listed in the field comment. Stage 16
		// defaults to mode 1, and the 8, 4 and 2 stages default to 2, 3 and 4.
		m_16GamingType = Integer.valueOf(worldcupini.GetKeyValue("worldcup", "16gamingtype", "1"));
		m_16GamingMin = Integer.valueOf(worldcupini.GetKeyValue("worldcup", "16gamingmin", "500"));
		m_16GamingMax = Integer.valueOf(worldcupini.GetKeyValue("worldcup", "16gamingmax", "500000"));
		
		String[] time16 = worldcupini.GetKeyValue("worldcup", "16time", "10:00").split(":");
		// 16time is also parsed as a clock value: the default 10:00 gives 36000 seconds.
		m_16Time = Integer.valueOf(time16[0])*60*60+Integer.valueOf(time16[1])*60;
		
		String[] gb8 = worldcupini.GetKeyValue("worldcup", "8gamingbegin", "10:05").split(":");
		m_8GamingBegin = Integer.valueOf(gb8[0])*60*60+Integer.valueOf(gb8[1])*60;
		String[] ge8 = worldcupini.GetKeyValue("worldcup", "8gamingend", "10:55").split(":");
		m_8GamingEnd = Integer.valueOf(ge8[0])*60*60+Integer.valueOf(ge8[1])*60;
		
		m_8GamingType = Integer.valueOf(worldcupini.GetKeyValue("worldcup", "8gamingtype", "2"));
		m_8GamingMin = Integer.valueOf(worldcupini.GetKeyValue("worldcup", "8gamingmin", "100"));
		m_8GamingMax = Integer.valueOf(worldcupini.GetKeyValue("worldcup", "8gamingmax", "10000"));
		
		String[] time8 = worldcupini.GetKeyValue("worldcup", "8time", "10:00").split(":");
		m_8Time = Integer.valueOf(time8[0])*60*60+Integer.valueOf(time8[1])*60;
		
		String[] gb4 = worldcupini.GetKeyValue("worldcup", "4gamingbegin", "12:05").split(":");
		m_4GamingBegin = Integer.valueOf(gb4[0])*60*60+Integer.valueOf(gb4[1])*60;
		String[] ge4 = worldcupini.GetKeyValue("worldcup", "4gamingend", "13:55").split(":");
		// Example with the default 13:55: 13*3600 + 55*60 = 46800 + 3300 = 50100.
		m_4GamingEnd = Integer.valueOf(ge4[0])*60*60+Integer.valueOf(ge4[1])*60;
		
		m_4GamingType = Integer.valueOf(worldcupini.GetKeyValue("worldcup", "4gamingtype", "3"));
		m_4GamingMin = Integer.valueOf(worldcupini.GetKeyValue("worldcup", "4gamingmin", "500"));
		m_4GamingMax = Integer.valueOf(worldcupini.GetKeyValue("worldcup", "4gamingmax", "50000"));
		
		String[] time4 = worldcupini.GetKeyValue("worldcup", "4time", "14:00").split(":");
		m_4Time = Integer.valueOf(time4[0])*60*60+Integer.valueOf(time4[1])*60;

		String[] gb2 = worldcupini.GetKeyValue("worldcup", "2gamingbegin", "14:05").split(":");
		m_2GamingBegin = Integer.valueOf(gb2[0])*60*60+Integer.valueOf(gb2[1])*60;
		String[] ge2 = worldcupini.GetKeyValue("worldcup", "2gamingend", "19:55").split(":");
		m_2GamingEnd = Integer.valueOf(ge2[0])*60*60+Integer.valueOf(ge2[1])*60;
		
		m_2GamingType = Integer.valueOf(worldcupini.GetKeyValue("worldcup", "2gamingtype", "4"));
		m_2GamingMin = Integer.valueOf(worldcupini.GetKeyValue("worldcup", "2gamingmin", "1000"));
		m_2GamingMax = Integer.valueOf(worldcupini.GetKeyValue("worldcup", "2gamingmax", "100000"));
		
		// The default "100000" has no colon, so if the 2time key is missing, split yields one
		// element and the value is read as hours with no minutes.
		String[] time2 = worldcupini.GetKeyValue("worldcup", "2time", "100000").split(":");
		// With the default, time2[0] is 100000, so m_2Time becomes 100000*3600 = 360000000, which
		// is within int range.
		m_2Time = Integer.valueOf(time2[0])*60*60+(time2.length > 1 ? Integer.valueOf(time2[1])*60 : 0);	
		
		// This key is read last. An exception on any earlier key stops the method there and leaves
		// every later field, this one included, at its previous value.
		m_MinLevel = Integer.valueOf(worldcupini.GetKeyValue("worldcup", "minlevel", "100"));
	}
}
