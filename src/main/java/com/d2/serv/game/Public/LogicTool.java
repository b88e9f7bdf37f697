/*
 * Static helpers for game logic: half-up rounding and integer math, uniform and weighted random
 * picks drawn from one shared Random, conversions between int Unix-second timestamps and calendar
 * fields or formatted strings, fixed-prefix resource keys, and a parser for one entry of a
 * comma-separated property string. Each time helper multiplies seconds by 1000L to build a Date
 * and reads it in the JVM default time zone. GetNowStr and two GetTaday overloads take the current
 * time from GetGameWorldNow on a kernel or domain, whereas GetNowDate reads the system clock. The
 * Random is the only state the class keeps.
 */
package com.d2.serv.game.Public;

import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.IDomain;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class LogicTool {
	/**
	 * Seeded once when the class loads and used by RandInt, so RandInts and RandRange draw from
	 * this same sequence.
	 */
	static Random m_Rand = new Random();
	
	/**
	 * BigDecimal takes the float's exact binary value and rounds half away from zero: 2.5f gives
	 * 3, -2.5f gives -3, 2.4f gives 2.
	 */
	public static int Divide(float f){
		BigDecimal bd = new BigDecimal(f);
		bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
		
		int ln = bd.intValue();
		return ln;
	}
	
	/**
	 * Integer division rounded half up for positive operands: 7/2 gives 4, 5/3 gives 2 since
	 * remainder 2 is at least half of 3. Either argument being zero yields 0.
	 */
	public static int Divide(int one, int two){
		if(two==0 || one==0)
			return 0;
		
		int base = one / two;
		int other = one % two;
		// Compare the remainder with the divisor's exact half, so 4/3 stays 1 and 5/3 rounds up
		// since 2/3 is above half.
		if(other >= two - other)
			other = 1;
		else
			other = 0;
		return base + other;
	}
	
	/**
	 * Rounds to v decimal places from the float's exact binary value, so 1.25f with v=1 gives 1.3,
	 * while 1.15f, stored slightly below 1.15, gives 1.1.
	 */
	public static float FloatTail( float f,int v )
	{
		BigDecimal f1 = new BigDecimal( f );
		return f1.setScale(v,   BigDecimal.ROUND_HALF_UP ).floatValue();
	}
	
	//aryRates存储每一个比率。数值越高，权重越大。比率由整数组成，不为浮点数和负整数 
	public static int RandRange(ArrayList<Integer> aryRates, int base){
		int randnum = 0;
		for(int i=0; i<aryRates.size(); i++) {
			randnum += aryRates.get(i) * base;
		}
		// Each weight covers a run of the range 1..total: with rates [1,3] and base 1 the total is
		// 4, a draw of 1 returns 0 and draws of 2 to 4 return 1. Scaling every weight by base
		// leaves the odds unchanged.
		int rand = RandInt(1, randnum);
		randnum = 0;
		for(int j=0; j<aryRates.size(); j++) {
			randnum += aryRates.get(j) * base;
			if(rand<=randnum) {
				return j;
			}
		}
		// Reached when the list is empty or all weights are 0: RandInt(1, 0) then returns 1, which
		// a cumulative sum of 0 never reaches.
		return -1;
	}
	
	/**
	 * Draws are independent, so duplicates can occur; a count of 0 or less gives an empty list.
	 */
	public static ArrayList<Integer> RandInts(int begin, int end, int count){
		ArrayList<Integer> randlist = new ArrayList<Integer>();
		for(int i=0; i<count; i++) {
			int pos = RandInt(begin, end);
			randlist.add(pos);
		}
		return randlist;
	}
	
	/**
	 * Both bounds are inclusive, so RandInt(1, 3) yields 1, 2 or 3; a reversed range returns begin
	 * without drawing.
	 */
	public static int RandInt(int begin, int end){
		if(end<begin)
			return begin;
		return begin + m_Rand.nextInt(end-begin + 1);
	}
	
	public static int Min(int num1, int num2){
		return num1<num2?num1:num2;
	}
	
	public static int Max(int num1, int num2){
		return num1>num2?num1:num2;
	}
	
	public static int GreatestCommonDivisor(int num1, int num2){
		if(num1<=0 || num2<=0)
			return 0;
		
		int max = Max(num1, num2);
		int min = Min(num1, num2);
		// Euclid's algorithm: for 12 and 18 the remainders go 6 then 0, so 6 is returned.
		int remainder = max % min;
		while(remainder != 0){
			max = min;
			min = remainder;
			remainder = max % min;
		}
		
		return min;
	}
	
	/**
	 * Reads the system clock, not the game-world clock that GetNowStr uses.
	 */
	public static String GetNowDate(){
		java.util.Date dt = new java.util.Date(); //获取当前时间 
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String datastr = sdf.format(dt);
		
		return datastr;
	}
	
	public static String GetNowStr(IKernel kernel){
		// The 1000L makes the seconds-to-milliseconds product a long, so it does not overflow int.
		java.util.Date dt = new java.util.Date(kernel.GetGameWorldNow() * 1000L); //获取当前时间 
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String datastr = sdf.format(dt);
		
		return datastr;
	}
	
	public static int GetWeekDay(int now){
		java.util.Date dt = new java.util.Date(now * 1000L);
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		// Calendar numbers Sunday 1 through Saturday 7, so the result runs from 0 for Sunday to 6
		// for Saturday.
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public static int GetWeekOfYear(int now){
		java.util.Date dt = new java.util.Date(now * 1000L);
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		// Week numbers follow the default locale's first day of the week and minimal days in the
		// first week.
		return cal.get(Calendar.WEEK_OF_YEAR);
	}

	public static int GetHour(int now){
		java.util.Date dt = new java.util.Date(now * 1000L);
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		return cal.get(Calendar.HOUR_OF_DAY);
	}

	public static int GetYear(int now){
		java.util.Date dt = new java.util.Date(now * 1000L);
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		return cal.get(Calendar.YEAR);
	}

	public static int GetMonth(int now){
		java.util.Date dt = new java.util.Date(now * 1000L);
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		// Calendar months are zero-based, so January is 0.
		return cal.get(Calendar.MONTH);
	}

	public static String TimeToString(int s){
		java.util.Date dt = new java.util.Date(s * 1000L); 
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String datastr = sdf.format(dt);
		
		return datastr;
	}
	
	public static int StringToTime(String str){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			java.util.Date dt = sdf.parse(str);
			return (int)(dt.getTime() / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A string not matching yyyy-MM-dd HH:mm:ss prints its stack trace and yields 0.
		return 0;
	}
	
	/**
	 * Returns the Unix seconds of local midnight on the day containing now, by formatting the date
	 * and rebuilding it with the deprecated Date constructor, which takes year minus 1900 and a
	 * zero-based month. The three GetTaday overloads differ only in where now comes from.
	 */
	@SuppressWarnings("deprecation")
	public static int GetTaday(IKernel kernel){
		int now = kernel.GetGameWorldNow();
		java.util.Date dt = new java.util.Date(now * 1000L); 
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy,MM,dd");
		String dat = sdf.format(dt);
		String[] da = dat.split(",");
		int year = Integer.valueOf(da[0]) - 1900;
		int m = Integer.valueOf(da[1]) - 1;
		int d = Integer.valueOf(da[2]);
		java.util.Date rdt = new java.util.Date(year, m, d, 0, 0, 0); 
		return (int)(rdt.getTime() / 1000);
	}

	@SuppressWarnings("deprecation")
	public static int GetTaday(IDomain domain){
		int now = domain.GetGameWorldNow();
		java.util.Date dt = new java.util.Date(now * 1000L); 
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy,MM,dd");
		String dat = sdf.format(dt);
		String[] da = dat.split(",");
		int year = Integer.valueOf(da[0]) - 1900;
		int m = Integer.valueOf(da[1]) - 1;
		int d = Integer.valueOf(da[2]);
		java.util.Date rdt = new java.util.Date(year, m, d, 0, 0, 0); 
		return (int)(rdt.getTime() / 1000);
	}

	@SuppressWarnings("deprecation")
	public static int GetTaday(int now){
		java.util.Date dt = new java.util.Date(now * 1000L); 
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy,MM,dd");
		String dat = sdf.format(dt);
		String[] da = dat.split(",");
		int year = Integer.valueOf(da[0]) - 1900;
		int m = Integer.valueOf(da[1]) - 1;
		int d = Integer.valueOf(da[2]);
		java.util.Date rdt = new java.util.Date(year, m, d, 0, 0, 0); 
		return (int)(rdt.getTime() / 1000);
	}

	/**
	 * Narrowing truncates toward zero: 2.9 gives 2, -2.9 gives -2, NaN gives 0, and values beyond
	 * int's range clamp to its limits.
	 */
	public static int ToInt(double v){
		return (int)v;
	}
	
	public static String GetCapitalName(int CapitalType){
		switch(CapitalType){
			case 0:
				return "Common_Money0";
			case 1:
				return "Common_Money1";
			case 2:
				return "Common_Money2";
			case 3:
				return "Common_Money3";
		}
		
		// Any type other than 0 to 3 gets the same key as type 0.
		return "Common_Money0";
	}
	
	public static String GetNationName(int nation){
		return "Common_Nation_"+String.valueOf(nation);
	}
	
	public static String GetLogicSceneName(int sceneid){
		return "Scene_BackGround_"+String.valueOf(sceneid);
	}

	public static String GetCloneSceneName(int cloneid){
		return "TollGate_"+String.valueOf(cloneid);
	}

	public static String GetAvatarName(int avatarid){
		return "avatar"+String.valueOf(avatarid);
	}
	
	/**
	 * Finds the first IdentifyPropRec token, reads the next two tokens as row and column counts,
	 * then takes the first token of each row. For x,IdentifyPropRec,2,3,10,0,0,20,0,0 the result
	 * is 2, 10, 20. Without the marker only the leading 0 remains; too few or non-numeric tokens
	 * throw.
	 */
	public static VarList GetAddProp(String prop){
		VarList cVars = new VarList();
		cVars.AddInt(0);
		
		String[] t = prop.split(",");
		for(int i=0; i<t.length; i++){
			if(t[i].equals("IdentifyPropRec")){
				int rows = Integer.valueOf(t[i+1]);
				int clos = Integer.valueOf(t[i+2]);
				cVars.SetInt(0, rows);
				
				for(int row=0; row<rows; row++){
					cVars.AddInt(Integer.valueOf(t[i+2 + clos*row + 1]));
				}
				break;
			}
		}
		return cVars;
	}
}
