/*
 * Int ids for ranking boards, column indexes for role info records, view limits and refresh-reason
 * codes. Board ids run from 0 to 35 with 24 unassigned, and the other groups restart their
 * numbering at 0, so values overlap across groups.
 */
package com.d2.serv.game.Public;

public class TopDefine {

	//排行榜
	public static final int TOP_LEVEL						=	0;  //流氓榜
	public static final int TOP_MAXATK					    =	1;  //杀戮榜
	public static final int TOP_ATKTIME						=	2;  //苦工榜
	public static final int TOP_DEFENCE						=	3;  //守护榜
	public static final int TOP_DODGEMUL					=	4;  //瞬闪榜
	public static final int TOP_HITMUL						=	5;  //神算榜
	public static final int TOP_CRITMUL						=	6;  //暴击榜
	public static final int TOP_NEGLECTDEFMUL				=	7;  //破甲榜
	public static final int TOP_CAPITAL0					=	8; 	//富豪榜
	public static final int TOP_CAPITAL2					=   9; 	//壕气榜
	public static final int TOP_SINGLEGATE					=	10;	//勇](单)
	public static final int TOP_LOT				    		=	11;	//神算子（卖乐透）
	public static final int TOP_LASTWIN						=	12; //竞技榜
	public static final int TOP_WORLDCUP				    =	13; //欧冠榜
	public static final int TOP_COMPETE0					=   14; //一箭榜
	public static final int TOP_COMPETE1					=   15; //双鸥榜
	public static final int TOP_COMPETE2					=   16; //四方榜
	public static final int TOP_COMPETE3					=   17; //八骏榜
	public static final int TOP_COMPETE4					=   18; //大满榜
	
	public static final int TOP_WINMUL						=   19;	//神运榜
	public static final int TOP_RECHARGE					=   20;	//豪礼榜
	public static final int TOP_CONSUME						=   21;	//试炼榜
	public static final int TOP_TRUNCARD					=   22;	//按钮榜
	public static final int TOP_EFFORT						=   23;	//出名榜
	
	/**
	 * 24 is skipped, and boards resume at 25 after 23.
	 */
	public static final int TOP_SINGLE						=	25;	//勇者
	public static final int TOP_COMPETE						=	26;	//两极榜
	
	public static final int TOP_OPENBOXS					=	27;	//赛博抽奖
	public static final int TOP_OPENBOXA					=	28;
	public static final int TOP_OPENBOXB					=	29;
	public static final int TOP_OPENBOXC					=	30;
	                                               
	public static final int TOP_PIERCE				     	=   31; //穿透率
	public static final int TOP_PARRYMUL					=   32; //对攻率
	public static final int TOP_TOUGH						=   33; //坚韧率
	public static final int TOP_MAXHP						=   34; //生命
	public static final int TOP_MAXMP						=   35; //魔力
	
	/**
	 * 36 is one more than the highest board id, 35, so it equals the count of values from 0 to 35
	 * even though 24 is unassigned.
	 */
	public static final int TOP_MAX							=	36;
	
	/**
	 * Column indexes 0 to 4 for a role info record, numbered separately from the board ids above.
	 */
	public static final int ROLEINFOREC_CLO_NAME	 		= 0; //名字 
	public static final int ROLEINFOREC_CLO_LEV	 			= 1; //等级 
	public static final int ROLEINFOREC_CLO_NATION	 		= 2; //门派
	public static final int ROLEINFOREC_CLO_SEX	 			= 3; //性别
	public static final int ROLEINFOREC_CLO_CLO	 			= 4; //形象	

	public final static int ROLETOP_VIEW_MAX = 100;//最多浏览人数
	/**
	 * 130 is larger than the 100 in ROLETOP_VIEW_MAX, and nothing here ties the two values
	 * together.
	 */
	public final static int ROLETOP_MAX = 130;

	/**
	 * Refresh-reason codes restart at 0 and overlap with the column indexes and board ids.
	 */
	public static final int REF_REASON_NORMAL				= 0;//自动计算
	public static final int REF_REASON_EQUIP				= 1;//装备
	public static final int REF_REASON_UPLEV				= 2;//升级
	public static final int REF_REASON_CLOTH				= 3;//变身
	public static final int REF_REASON_RELOAD				= 4;//重新加入游戏

	
	public static final int TOP_SHOW_CNT					= 10; //每次显示的条数
}
