/*
 * Column indexes into domain record rows, one block per record kind: compete records, cup win
 * streaks, mart listings, exchange counts, gifts, pull-rocker broadcasts, exp multipliers,
 * rankings and several home tables. Each block counts from 0 with no gaps, so an index means
 * something only together with its own record kind; 0 is the name column of a compete record but
 * the uid column of a mart listing. Where a block ends in a _MAX field, it equals the column
 * count, e.g. PULLROCKER_BROAD_MAX 11 for columns 0 to 10. There are no methods, so code that
 * writes a row and code that reads it must use the same block.
 */
package com.d2.serv.game.Public;

/**
 * domain record clos
 * 
 *
 */
public class DomainRecordClos {
	/**
	 * 竞技记录列
	 * */
	public static final int	COMPETERECORD_NAME				=	0;
	/**
	 * Compete records use twelve columns, 0 to 11, so a row must have length 12 to reach
	 * COMPETERECORD_SELSTRING.
	 */
	public static final int	COMPETERECORD_NATION			=	1;
	public static final int	COMPETERECORD_SEX				=	2;
	public static final int	COMPETERECORD_CLOTHING			=	3;
	public static final int	COMPETERECORD_LEVEL				=	4;
	public static final int	COMPETERECORD_POPSINGE			=	5;
	public static final int	COMPETERECORD_COMPETERANK		=	6;
	public static final int	COMPETERECORD_SCORE				=	7;
	public static final int	COMPETERECORD_WINMUL			=	8;
	public static final int	COMPETERECORD_ROLLLASTWIN		=	9;
	public static final int	COMPETERECORD_LASTWIN			=	10;
	public static final int	COMPETERECORD_SELSTRING			=	11;
	
	/**
	 * 杯赛连胜记录列
	 * */
	public final static int COMPETELASTWINREC_NAME 				= 0;
	/**
	 * Win-streak rows have three columns, so a row must hold at least three values to reach
	 * OTHERSCORE at 2.
	 */
	public final static int COMPETELASTWINREC_LASTWIN 			= 1;
	public final static int COMPETELASTWINREC_OTHERSCORE 		= 2;
	
	
	/**
	 * 基于商店上架的domain记录
	 * */
	public final static int MARTSHOWREC_UID 					= 0;
	public final static int MARTSHOWREC_PROP 					= 1;
	
	
	/**
	 * 基于兑换的domain记录
	 * */
	public final static int VIRTUALSHOP_BYITEMRCOUNTREC_ID 				= 0;
	/**
	 * Exchange-count rows pair an id at 0 with its count at 1.
	 */
	public final static int VIRTUALSHOP_BYITEMRCOUNTREC_COUNT 			= 1;
		
	
	
	/**
	 * 基于礼物常量 - 公共数据
	 * */
	public final static int GIFT_ALL_GIFTID 					= 0;
	public final static int GIFT_ALL_GIFTNO						= 1;
	public final static int GIFT_ALL_BEGINTIME 					= 2;
	/**
	 * Gift rows keep the begin time at 2 and the end time at 3, in adjacent columns after the id
	 * and number.
	 */
	public final static int GIFT_ALL_ENDTIME 					= 3;
	
	
	/**
	 * 基于拉杆常量 - 广播信息表
	 * */
	public final static int PULLROCKER_BROAD_TYPE 				= 0;
	public final static int PULLROCKER_BROAD_NAME 				= 1;
	public final static int PULLROCKER_BROAD_TIME 				= 2;
	public final static int PULLROCKER_BROAD_REWARDID 			= 3;
	public final static int PULLROCKER_BROAD_ITEMCONFIG 		= 4;
	public final static int PULLROCKER_BROAD_ITEMUID 			= 5;
	public final static int PULLROCKER_BROAD_PROPCOUNT 			= 6;
	public final static int PULLROCKER_BROAD_PROPID1 			= 7;
	public final static int PULLROCKER_BROAD_PROPID2 			= 8;
	public final static int PULLROCKER_BROAD_PROPID3 			= 9;
	/**
	 * The four property-id columns 7 to 10 follow PROPCOUNT at 6; a fifth id would take column 11,
	 * so PULLROCKER_BROAD_MAX would have to rise to 12.
	 */
	public final static int PULLROCKER_BROAD_PROPID4 			= 10;
	/**
	 * Equals the number of pull-rocker broadcast columns (0 to 10), so it can size a row.
	 */
	public final static int PULLROCKER_BROAD_MAX 				= 11;
	
	
	/**
	 * 基于拉杆常量 - 展示的物品
	 * */
	public final static int PRSHOWITEMINFO_UID		 				= 0;
	public final static int PRSHOWITEMINFO_PROP		 				= 1;
	/**
	 * Two columns, uid and property, so the max is 2.
	 */
	public final static int PRSHOWITEMINFO_MAX		 				= 2;
	
	
	/**
	 * 公共信息:定时经验倍率表
	 */
	public final static int GWEXP_ADDMUL							= 0;
	/**
	 * Begin and end dates sit in columns 1 and 2, and begin and end times in 3 and 4, kept apart
	 * from the multiplier at 0.
	 */
	public final static int GWEXP_BEGIN_DATE						= 1;
	public final static int GWEXP_END_DATE							= 2;
	public final static int GWEXP_BEGIN_TIME						= 3;
	public final static int GWEXP_END_TIME							= 4;
	
	
	
	/**
	 * 排行榜类型:每日目标 - 名字, 等级, 数量, 竞技排名(越小越好)
	 * */	
	public final static int TOP_DAYGOAL_NAME 						= 0;
	public final static int TOP_DAYGOAL_LEVEL 						= 1;
	public final static int TOP_DAYGOAL_COUNT		 				= 2;
	public final static int TOP_DAYGOAL_COMPETERANK		 			= 3;
	
	
	/**
	 * 排行榜类型:翻牌 - 名字, 积分
	 * */	
	public final static int TOP_TURNCARD_NAME 						= 0;
	public final static int TOP_TURNCARD_SCORE 						= 1;
	
	
	/**
	 * 排行榜类型:每日目标(其他) - 名字, 等级, 数量
	 * */	
	public final static int TOP_DAYGOAL_OTHER_NAME 				= 0;
	/**
	 * The first three columns match the daily-goal ranking above (name 0, level 1, count 2),
	 * without its compete rank at 3, so code that reads columns 0 to 2 works for both rankings.
	 */
	public final static int TOP_DAYGOAL_OTHER_LEVEL 				= 1;
	public final static int TOP_DAYGOAL_OTHER_COUNT	 				= 2;
	
	
	/**
	 * 家园用:建筑
	 * */
	public final static int HOME_BUILD_ID 						= 0;
	public final static int HOME_BUILD_LEV 						= 1;
	public final static int HOME_BUILD_X 						= 2;
	public final static int HOME_BUILD_Y 						= 3;
	public final static int HOME_BUILD_STATE 					= 4;//0无状态 1生效中
	public final static int HOME_BUILD_REFTIME 					= 5;
	public final static int HOME_BUILD_LASTTIME 				= 6;
	public final static int HOME_BUILD_GAINTIME					= 7;  //建筑收获时间
	public final static int HOME_BUILD_SLAVE 					= 8;
	public final static int HOME_BUILD_SLAVEHOST 				= 9;
	/**
	 * The slave-related columns 8 to 10 close the building row, which has eleven columns in all, 0
	 * to 10.
	 */
	public final static int HOME_BUILD_SLAVECLO 				= 10;
	
	/**
	 * 家园用:装饰
	 * */	
	public final static int HOME_ADORN_ID 						= 0;
	public final static int HOME_ADORN_X						= 1;
	/**
	 * Decoration rows hold only an id and an x, y position.
	 */
	public final static int HOME_ADORN_Y						= 2;
	
	
	/**
	 * 家园用:蛋
	 * */
	public final static int HOME_EGG_ROOMID						= 0;
	public final static int HOME_EGG_EGGID						= 1;
	public final static int HOME_EGG_STATE						= 2; //0无状态 1生效中
	public final static int HOME_EGG_ENDTIME					= 3;
	public final static int HOME_EGG_PROTECTOR					= 4;
	/**
	 * Egg rows have six columns, 0 to 5, with the clothing column last.
	 */
	public final static int HOME_EGG_CLOTHING					= 5;
	
	
	/**
	 * 家园用:宠物
	 * */	
	public final static int HOME_PET_POS		 				= 0;
	public final static int HOME_PET_CONFIG		 				= 1;
	public final static int HOME_PET_NAME		 				= 2;
	
	/**
	 * 家园用:杂草
	 * */
	public final static int HOME_WEED_ID		 				= 0;
	/**
	 * Weed rows store only an id and an x column, with no y column, unlike decorations.
	 */
	public final static int HOME_WEED_X		 					= 1;
	
	/**
	 * 家园用:产出
	 * */
	public final static int HOME_OUTPUT_ID						= 0;
	public final static int HOME_OUTPUT_X		 				= 1;
	/**
	 * Output rows add an away-time column at 2 after the id and x.
	 */
	public final static int HOME_OUTPUT_AWAYTIME				= 2;
	
	
	/**
	 * 家园用:任务
	 * */
	//接收的任务记录
	public final static int HOME_TB_RECE_KEY 					= 0;
	/**
	 * The received-task columns 0 to 8 carry the same names and indexes as the published-task
	 * columns below, except that column 0 is called KEY here and PK there.
	 */
	public final static int HOME_TB_RECE_TASKID					= 1;
	public final static int HOME_TB_RECE_TASKNAME				= 2;
	public final static int HOME_TB_RECE_DISTMOMENT				= 3;
	public final static int HOME_TB_RECE_DISTDURATION			= 4;
	public final static int HOME_TB_RECE_RECEMOMENT				= 5;
	public final static int HOME_TB_RECE_RECEDURATION			= 6;
	public final static int HOME_TB_RECE_REQUIRECOUNT			= 7;
	public final static int HOME_TB_RECE_STATE					= 8;
	//发布的任务记录
	public final static int HOME_TB_DIST_PK 					= 0;
	public final static int HOME_TB_DIST_TASKID					= 1;
	public final static int HOME_TB_DIST_TASKNAME				= 2;
	public final static int HOME_TB_DIST_DISTMOMENT				= 3;
	public final static int HOME_TB_DIST_DISTDURATION			= 4;
	public final static int HOME_TB_DIST_RECEMOMENT				= 5;
	public final static int HOME_TB_DIST_RECEDURATION			= 6;
	public final static int HOME_TB_DIST_REQUIRECOUNT			= 7;
	public final static int HOME_TB_DIST_STATE					= 8;
	/**
	 * RECEIVER at 9 is the only column a published-task row has beyond a received-task row, so
	 * published rows have ten columns against nine.
	 */
	public final static int HOME_TB_DIST_RECEIVER				= 9;
	
	
	/**
	 * 家园用:访客日志
	 * */
	public final static int HOME_VB_PK 							= 0;
	/**
	 * Visitor log rows have ten columns, 0 to 9, with the primary key at 0.
	 */
	public final static int HOME_VB_VISITOR						= 1;
	public final static int HOME_VB_OCCURTIME					= 2;
	public final static int HOME_VB_ISSUCCESS					= 3;
	public final static int HOME_VB_OBJECTNAME					= 4;
	public final static int HOME_VB_LEVEL						= 5;
	public final static int HOME_VB_TYPE						= 6;
	public final static int HOME_VB_DESCID						= 7;
	public final static int HOME_VB_CLOTHING					= 8;
	public final static int HOME_VB_ROLELEV						= 9;
	
	/**
	 * 家园用:删除好友
	 * */
	public final static int HOME_DEL_FRIEDN_NAME						= 0;
	
}
