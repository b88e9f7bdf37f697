/*
 * Holds the integer identifiers the game server uses to address its domains, the data fields
 * inside those domains, and the messages sent to each. There are two kinds of member. The first is
 * non-final static ints that all start at -1 and must be given real values at startup. The second
 * is final compile-time constants that number the messages. Message numbers are grouped per
 * domain, many groups restart at 0 or 1, and several groups have BEGIN and END values around a
 * band of codes. The four generic domain codes, 9996 to 9999, sit above every per-domain code
 * defined here.
 */
package com.d2.serv.game.Public;

/**
 * 设置域的文件,一定要在游戏逻辑启动之前创建好
 */
public class DomainDefine
{	
	/**
	 * 启动时候要创建的域  
	 */			
	static public int SERVER_FIGHT        = -1;                  	//战斗系
	/**
	 * Each domain id is public, static and not final, so callers read it from this field at run
	 * time rather than having it copied in at compile time. It stays -1 until some code assigns
	 * it, and the class Javadoc requires that to happen before game logic starts. There is no
	 * volatile or locking here, so assign it before starting any thread that reads it; the thread
	 * start then gives the happens-before edge that makes the write visible.
	 */
	static public int SERVER_COMPETE      = -1;             	//竞技系
	static public int SERVER_MIAL         = -1;                     //邮件系
	static public int SERVER_HOME         = -1;                     //家园系
	static public int SERVER_MART         = -1;                     //超市系
	static public int SERVER_WORLDCUP     = -1;						//世界杯
	static public int SERVER_TOLLGATE     = -1;			            //金牌球员榜
	static public int SERVER_MIXINFO      = -1;			            //杂类信息
	static public int SERVER_TOP          = -1;			            //排行榜
	static public int SERVER_TRAIN        = -1;			            //训练场
	static public int SERVER_FINDFRIEND   = -1;			            //找朋友系统
	static public int SERVER_CARDHOME     = -1;			            //卡牌系统

	/**
	 * 域里面的各个数据区
	 */
	static public int COMPETE_FIELD_COMPETE     = -1;               //竞技场竞技域
	/**
	 * Like the domain ids above, these field ids start at -1 and are filled in at run time.
	 * Reading -1 from any of them means nothing has assigned it yet.
	 */
	static public int COMPETE_FIELD_NMATCH		= -1;		   		// 国家队赛事	
	static public int COMPETE_FIELD_LEITAI      = -1;               //竞技场擂台赛
	
	/**
	 * These two ids and the MAIL_FILE_ ids below follow the same rule: they are mutable, start at
	 * -1, and are replaced at startup.
	 */
	static public int COMPLETE_FILE_MAIL        = -1;               //邮件系统
	static public int COMPLETE_FILE_TOLLGATE    = -1;

	/**
	 * The mailbox ids are separate fields rather than an array. Code that picks a nation mailbox
	 * by index 0 to 4 therefore has to map that index onto NATION0 through NATION4 by name.
	 */
	static public int MAIL_FILE_SYSTEM          = -1;               //系统信箱
	static public int MAIL_FILE_NATION0         = -1;               //国家信箱0
	static public int MAIL_FILE_NATION1         = -1;               //国家信箱1
	static public int MAIL_FILE_NATION2         = -1;               //国家信箱2

	static public int MAIL_FILE_NATION3         = -1;               //国家信箱3
	static public int MAIL_FILE_NATION4         = -1;               //国家信箱4
	
	/**
	 * The home field ids are five independent mutable ints. Nothing ties them to SERVER_HOME in
	 * code, so each must be assigned on its own.
	 */
	static public int HOME_FIELD_SLAVE			= -1;		   		//奴隶
	static public int HOME_FIELD_GARDEN			= -1;				//果园
	static public int HOME_FIELD_TASKBOARD			= -1;			//任务板
	static public int HOME_FIELD_VISITORBOARD		= -1;			//访客留言板
	static public int HOME_FIELD_FRIEND			= -1;	                //好友
	
	static public int MART_FIELD_MART			= -1;		   		//超市
	static public int MART_FIELD_SMART			= -1;		   		//拍卖市场
	 
	static public int WORLDCUP_FIELD_WORLDCUP	= -1;		   		//世界杯
	
	static public int TOP_FIELD_TOP             = -1;               //排行榜
	static public int TOP_FIELD_DAYGOAL         = -1;               //每日任务成就榜
	static public int TOP_FIELD_TURNCARD        = -1;               //转盘抽卡榜

    /**
     * Like every other non-final field here, this starts at -1. Being non-final, it is read at run
     * time and is not inlined into callers.
     */
    static public int MIXINFO_FIELD_VIRTUALSHOP = -1;			    //虚拟商店的道具购买信息信息

    static public int MINXINFO_FIELD_NATIONDATA = -1;               //国家群聊信息域
    static public int MINXINFO_FIELD_GAMEWORLDCFG = -1;            //游戏云配置
    static public int MINXINFO_FIELD_GIFT = -1;                     //礼包信息
    static public int MINXINFO_FIELD_ITEMINFO = -1;                 //池子物品信息
    static public int MINXINFO_FIELD_OPENBOXCONFIG = -1;           //抽卡数目
    
    /**
     * The training room field id starts at -1 and is assigned at run time, like the other field
     * ids.
     */
    static public int TRAIN_FIELD_ROOM = -1;		                //训练的房间
	
    static public int CARDHOME_FIELD_CARD = -1;		                //卡牌交换的房间
    
	/**
	 * 每个域的发送信息的边界
	 */
	
    static public final int DOMAIN_SET_PROP = 9999;                //设置域属性的消息
    /**
     * The four generic domain operations use 9996 to 9999. That is far above the largest
     * per-domain code in this class, HOME_MSG_FRIEND_END at 236, so they cannot clash with any of
     * them. As final compile-time constants, these values are inlined into every class that uses
     * them, so changing one means recompiling those classes.
     */
    static public final int DOMAIN_QUERY_REC= 9998;                //查询域属性的记录
    static public final int DOMAIN_SET_RECVALUE= 9997;             //设置域属性的记录的值
    static public final int DOMAIN_CLEAR_REC = 9996;               //清楚域属性的记录
    
	/**
	 * Fight request codes are 0, 2 and 3; 1 is left out. Everything from here down is final, so
	 * the values are fixed at compile time.
	 */
	static public final int FIGHT_MSG_SAVEFILE = 0;
	static public final int FIGHT_SAVE_SELFFIGHT = 2; 
	static public final int FIGHT_DEL_SELFFIGHT = 3; 

	
	/**
	 * Reply (BACK) codes have their own numbering starting at 0. FIGHT_BACK_FILENAME therefore
	 * equals FIGHT_MSG_SAVEFILE, and the two can only be told apart by which set the receiver
	 * checks.
	 */
	static public final int FIGHT_BACK_FILENAME = 0;

	/**
	 * COMPETE_MSG_ codes run without gaps from 0 to 13. The national-match, top-query, player-list
	 * and LEITAI groups further down start at 25, 40, 45 and 50, which leaves 14 to 24 unused in
	 * this domain's numbering.
	 */
	static public final int COMPETE_MSG_ROLEDATA      = 0;     //玩家数据
	static public final int COMPETE_MSG_GETCOMPETEINDEX  = 1;     //默认玩家数据
	static public final int COMPETE_MSG_LOOKROLEDATA     = 2;     //查看面板对手数据
	static public final int COMPETE_MSG_FIGHTRESULT      = 3;     //挑战结果
	static public final int COMPETE_MSG_LASTWIN          = 4;     //最多连胜消息
	static public final int COMPETE_MSG_LOOKFIREND       = 5;     //查看好友数据
	static public final int COMPETE_MSG_LOOK_NEWFIGHT    = 6;     //查看新的挑战
	static public final int COMPETE_MSG_KILL_NPC         = 7;     //杀掉NPC吧命令
	static public final int COMPETE_MSG_DOUBLEPLAYERFIGHT= 8;     //双人战斗
	static public final int COMPETE_MSG_ADDSCORE         = 9;     //加经验值
	static public final int COMPETE_MSG_BEFIGHTFRIEND    = 10;    //被好友挑战了
	static public final int COMPETE_MSG_LOOK_NEWFIGHTFRIEND= 11;  //刷出新的陪练
	static public final int COMPETE_MSG_LOOK_FIGHTROLEINFO= 12;  //被人挑战了
	static public final int COMPETE_MSG_LOOK_MULTI_ROLE = 13;       //查询机器人挑战
	
	/**
	 * Compete replies are numbered apart from compete requests. This 0 and
	 * COMPETE_BACK_LOOKDOUBLEPLAYER (1) further down form that separate set.
	 */
	static public final int COMPETE_BACK_COMPETEMAIL    = 0;     //竞技场玩家更新了球队名称
	
	/**
	 * At 120 this code stands far from the rest of the compete section, where the highest other
	 * value is LEITAI_END at 60.
	 */
	static public final int LOOK_MSG_ROLE = 120;               // 查看玩家
	
	//国家队赛事
	static public final int COMPETE_MSG_NM_INIT				= 25;//国家队赛事系统初始化
	/**
	 * National-match codes occupy 25 to 36 with 29 left out, so COMPETE_MSG_NM_FIGHT_RESULT is 30,
	 * not 29.
	 */
	static public final int COMPETE_MSG_NM_WEEK_INIT		= 26;//周更新之后的逻辑
	static public final int COMPETE_MSG_NM_FIGHT			= 27;//刷新对手
	static public final int COMPETE_MSG_NM_REQ_FIGHT		= 28;//请求对手信息开始挑战
	static public final int COMPETE_MSG_NM_FIGHT_RESULT		= 30;//挑战结果
	static public final int COMPETE_MSG_NM_PUBLIC_SCORE		= 31;//刷新排行榜信息
	static public final int COMPETE_MSG_NM_REQ_ALLINFO		= 32;//请求当前国家队赛事的信息
	static public final int COMPETE_MSG_NM_REQ_VIEWMATCH	= 33;//请求查看比赛面板
	static public final int COMPETE_MSG_NM_PLAYER_LOAD		= 34;//玩家加载成功
	static public final int COMPETE_MSG_NM_REQ_PRIZE		= 35;//领取活动成就奖励
	static public final int COMPETE_MSG_NM_SHOW_FRIENDSINFO	= 36;//查看好友排名	
	
	
	/**
	 * The top-ranking query sits alone at 40, between the national-match block ending at 36 and
	 * the player-list codes starting at 45.
	 */
	static public final int COMPETE_MSG_QUERY_TOP        = 40;    //排行榜查询
	static public final int COMPETE_MSG_HOME_GET_PLAYERLIST= 45;    //获取竞技场玩家列表
	static public final int COMPETE_MSG_HOME_GET_PROTECTORS= 46;    //从竞技场玩家列表中, 找到领队或者护卫者（看它是否拥有“护卫球员”buff， 找到年龄最大的那个球员）
	/**
	 * Codes 45 to 48 are contiguous and end just below LEITAI_BEGIN at 50. A new code here can
	 * only take 49 before it runs into the LEITAI band.
	 */
	static public final int COMPETE_MSG_HOME_ROLE_COMP_INDEX = 47;  //玩家playerid,compindex对应关系
	static public final int COMPETE_MSG_CARDHOME_GET_PLAYERLIST= 48;    //从竞技场玩家列表中, 刷新出机器人
	
	
	/**
	 * LEITAI_BEGIN (50) and LEITAI_END (60) frame the LEITAI codes, which use every value from 51
	 * to 59. The band is full, so a new LEITAI code needs a new bound.
	 */
	static public final int LEITAI_BEGIN = 50;
	static public final int LEITAI_LOOK = 51;
	static public final int LEITAI_CREAT = 52;
	static public final int LEITAI_BEAT = 53;
	static public final int LEITAI_GETPRIZE = 54;
	static public final int LEITAI_SAVE_FIGHTDATA=55;
	static public final int LEITAI_LOOK_ROLEDATA=56;
	static public final int LEITAI_FIGHT_MSG_RETURN=57;
	static public final int LEITAI_DEFEND_FAIL=58;
	static public final int LEITAI_DEFEND_SUCCESS=59;
	static public final int LEITAI_END = 60;
	
	
	/**
	 * This continues the compete reply numbering after COMPETE_BACK_COMPETEMAIL. Its value 1
	 * matches COMPETE_MSG_GETCOMPETEINDEX, not COMPETE_MSG_DOUBLEPLAYERFIGHT (8), even though both
	 * notes speak of a double-player fight.
	 */
	static public final int COMPETE_BACK_LOOKDOUBLEPLAYER    = 1;     //双人战斗

	
	/**
	 * 邮件系统
	 */	
	static public final int MIAL_MSG_CREATEMAILRECORD		= 0;
	/**
	 * Mail codes 0 to 8 are contiguous. SENDMAIL jumps to 10 and DEBUG to 22, and the
	 * read-by-type, delete-by-type and read-all codes further down take 19 to 21.
	 */
	static public final int MAIL_MSG_ADDMAILRECORD	= 1;
	static public final int MAIL_MSG_GETMAILRECORD	= 2;
   static public final int MAIL_MSG_READMAILRECORD    = 3; 
   static public final int MAIL_MSG_DELMAILRECORD     = 4;
   static public final int MAIL_MSG_CLEARMAILRECORD   = 5;
   static public final int MAIL_MSG_DESTORYMAILRECORD = 6;
   static public final int MAIL_MSG_ADDBROADCASTSYSMAIL = 7;
   static public final int MAIL_MSG_GETBROADCASTSYSMAIL = 8;
   static public final int MAIL_MSG_SENDMAIL    = 10;
   static public final int MAIL_MSG_DEBUG = 22;

   /**
    * The system, friend and enemy record codes form one unbroken run from 10 to 18 inside the mail
    * group.
    */
   static public final int SYSTEM_MSG_CREATERECORD    = 10;   
   static public final int SYSTEM_MSG_SETRECORD    = 11; 
   static public final int FRIEND_MSG_CREATERECORD    = 12;   
   static public final int FRIEND_MSG_ADDRECORD       = 13; 
   static public final int FRIEND_MSG_DELRECORD       = 14;
   static public final int ENEMY_MSG_CREATERECORD     = 15;   
   static public final int ENEMY_MSG_ADDRECORD        = 16; 
   static public final int ENEMY_MSG_SETFILTER       = 17; 
   static public final int ENEMY_MSG_DELRECORD        = 18; 
   
   /**
    * These three continue directly after ENEMY_MSG_DELRECORD at 18 and stop just short of
    * MAIL_MSG_DEBUG at 22.
    */
   static public final int MAIL_MSG_READTYPEMAILRECORD = 19;
   static public final int MAIL_MSG_DELTYPEMAILRECORD    = 20;
   static public final int MAIL_MSG_READALLMAILRECORD           = 21;
   
	/**
	 * 金牌球员榜
	 */
	static public final int TOLLGATE_UPDATERANK 		   = 0;
	/**
	 * Tollgate codes restart at 0 and run unbroken to 3, with no BEGIN or END markers.
	 */
	static public final int TOLLGATE_RECEIVERANKREWARD   = 1;
	static public final int TOLLGATE_GETRANK 			   = 2;
	static public final int TOLLGATE_PREREWARDEXSIST 	   = 3;
	
	
	/**
	 *  家园系
	 */

	static public final int SLAVE_MSG_BEGIN             = 0;
	/**
	 * SLAVE_MSG_BEGIN (0) and SLAVE_MSG_END (29) bracket slave codes 1 to 28 with no gaps. Each
	 * later home band takes a higher range that overlaps no other: garden, depot, pet, home,
	 * labor, build, egg, task board, visitor board and friend. So a home code on its own shows
	 * which band it belongs to.
	 */
	static public final int SLAVE_MSG_HOME_LOADAFTER    = 1;
	static public final int SLAVE_MSG_PLAYEROFFLINE     = 2;
	static public final int SLAVE_MSG_FIGHTRESULT       = 3;
	static public final int SLAVE_MSG_ARRESTSLAVE       = 4;
	static public final int SLAVE_MSG_PRESLAVE          = 5;
    static public final int SLAVE_MSG_HAVESLAVE         = 6;
	static public final int SLAVE_MSG_FRIENDSLAVE       = 7;
	static public final int SLAVE_MSG_RELEASESLAVE      = 8;
	static public final int SLAVE_MSG_SLAVERANSOM       = 9;
	static public final int SLAVE_MSG_SLAVEREVOIT       = 10;
	static public final int SLAVE_MSG_UPDATALEVEL       = 11;
    static public final int SLAVE_MSG_ADDRANSOMBONUSREC = 12;
    static public final int SLAVE_MSG_GETRANSOM         = 13;
    static public final int SLAVE_MSG_DELSLAVE          = 14;
    static public final int SLAVE_MSG_ENDSLAVE          = 15;
    static public final int SLAVE_MSG_UPDATARANK        = 16;
    static public final int SLAVE_MSG_UPDATA_COMPIDX    = 17;
    static public final int SLAVE_MSG_ADD_INTER_EXP    = 18;
    static public final int SLAVE_MSG_GET_INTER_EXP    = 19;
    static public final int SLAVE_MSG_REFRESH_MAXPOS   = 20;
    static public final int SLAVE_MSG_UPDAAVATAR        = 21;
    static public final int SLAVE_MSG_UPDAINTER         = 22;    
    static public final int SLAVE_MSG_CLEAR_LEAVE_INFO  = 23;
    static public final int SLAVE_MSG_CHECK_BEFAZE_TIMES = 24;
    static public final int SLAVE_MSG_SET_BEFAZE_TIMES  = 25;
    static public final int SLAVE_MSG_HOME_DATA_INIT    = 26;
    static public final int SLAVE_MSG_STOP_WORK         = 27;
    static public final int SLAVE_MSG_GM_SET_PROP       = 28;
    static public final int SLAVE_MSG_END               = 29;

	
	/**
	 * Garden takes 30 to 50, starting one past SLAVE_MSG_END. Its codes 31 to 49 have no gaps; 41
	 * to 49 continue the same sequence even though a blank line sets them apart.
	 */
	static public final int GARDEN_MSG_BEGIN             = 30;
	static public final int GARDEN_MSG_GETGARDENINFO     = 31;
	static public final int GARDEN_MSG_UPDATA_LEVEL      = 32;
	static public final int GARDEN_MSG_UPDATA_FIELD      = 33;
	static public final int GARDEN_MSG_UPDATA_GARDEN     = 34;
	static public final int GARDEN_MSG_STEAL_FAIL        = 35;
	static public final int GARDEN_MSG_ACHIEVE_CROP      = 36;
	static public final int GARDEN_MSG_SLAVE_FIGHT       = 37;
	static public final int GARDEN_MSG_WORKER_PRIZE      = 38;
	static public final int GARDEN_MSG_GAIN_CROP       = 39;
	static public final int GARDEN_MSG_ENGAGE_SLAVE       =40;
	
	static public final int GARDEN_MSG_FIRE_PLAYER       =41;
	static public final int GARDEN_MSG_SET_WORKHOST       =42;
	static public final int GARDEN_MSG_PLAYER_LOAD       =43;
	static public final int GARDEN_MSG_WORK_PRIZE       =44;
	static public final int GARDEN_MSG_GET_STEALINFO    =45;
    static public final int GARDEN_MSG_GET_INFO         =46;
    static public final int GARDEN_MSG_SLAVE_AWAY       =47;
    static public final int GARDEN_MSG_CHECK_STEAL       =48;
    static public final int GARDEN_MSG_ADD_INFO       =49;
    static public final int GARDEN_MSG_END               = 50;

    /**
     * Depot starts at 53, so 51 and 52 fall outside every home band. It uses 54 to 57, with 58
     * still free before DEPOT_MSG_END at 59.
     */
    static public final int DEPOT_MSG_BEGIN             = 53;
    static public final int DEPOT_MSG_PLAYER_LOADAFTER  = 54;
    static public final int DEPOT_MSG_UPDATA_CAPITAL    = 55;
    static public final int DEPOT_MSG_DEC_CAPITAL       = 56;
    static public final int DEPOT_MSG_INC_CAPITAL       = 57;
    static public final int DEPOT_MSG_END               = 59;


    /**
     * Pet codes fill 61 to 69 and resume at 74 to 78, so 70 to 73 are free inside the band that
     * closes at 79.
     */
    static public final int PET_MSG_BEGIN             = 60;
    static public final int PET_MSG_ADD               = 61;
    static public final int PET_MSG_REMOVE            = 62;
    static public final int PET_MSG_NAME              = 63;
    static public final int PET_MSG_ENGAGE_WORK       = 64;
    static public final int PET_MSG_ACTIVE_WORK       = 65;
    static public final int PET_MSG_GET_INFO       = 66;
    static public final int PET_MSG_UPDATA_LEVEL       = 67;
    static public final int PET_MSG_FIRE_WORKER       = 68;
    static public final int PET_MSG_WORKER_TIMEOUT       = 69;
    
    static public final int PET_MSG_INIT_PUBDATA       = 74;
    static public final int PET_MSG_SET_SLAVEWORKER       = 75;
    static public final int PET_MSG_WORKER_LEAVE       = 76;
    static public final int PET_MSG_PLAYER_LOAD     = 77;
    static public final int PET_MSG_CLEAR_LEAVE_INFO  = 78;
    static public final int PET_MSG_END               = 79;

    /**
     * The home band runs from 80 to 110. Values 83, 84, 88 and 89 are unused, codes from 90 run
     * unbroken to 105, and 106 to 109 remain open.
     */
    static public final int HOME_MSG_BEGIN              = 80;
    static public final int HOME_MSG_VIEW_INFO       = 81;
    static public final int HOME_MSG_ADD_EXP         = 82;
    static public final int HOME_MSG_VIEW_UPLEV       =85;    
    static public final int HOME_MSG_PLAYER_LOAD      =86;
    static public final int HOME_MSG_SET_BOARD        =87;

    static public final int HOME_MSG_SHOW_PLAYERLIST =90;
    static public final int HOME_MSG_REF_WEATHER     =91;
    static public final int HOME_MSG_OPT_SUN         =92;
    static public final int HOME_MSG_OPT_RAIN        =93;
    static public final int HOME_MSG_WEED_PRODUCE    =94;
    static public final int HOME_MSG_PICK_ITEM       =95;
    static public final int HOME_MSG_SHOW_FRIENDSLIST =96;
    static public final int HOME_MSG_OPT_SUN_CHECK   =97;
    static public final int HOME_MSG_OPT_RAIN_CHECK   =98;
    static public final int HOME_MSG_USE_ITEM_GRAIN   =99;
    static public final int HOME_MSG_SHOW_SLAVE_LIST   =100;
    
    static public final int HOME_MSG_SHOW_COMPETE_LIST =101;
    
    static public final int HOME_MSG_DEL_OUTPUT_ITEM  =102;
    static public final int HOME_MSG_ADD_GRAIN       =103;
    static public final int HOME_MSG_GM_SET_PROP      =104;
    static public final int HOME_MSG_QUERY_SLAVE_STATE  = 105;
    static public final int HOME_MSG_END              = 110;
    
    
    /**
     * Labor sits at 130 to 139, which leaves 111 to 129 between it and HOME_MSG_END. Only 131 to
     * 133 are defined.
     */
    static public final int LABOR_MSG_BEGIN             = 130;
    static public final int LABOR_MSG_ACT_WORK        = 131;
    static public final int LABOR_MSG_DEL_ACT        =132;    
    static public final int LABOR_MSG_DEL_SLAVE      =133;
    static public final int LABOR_MSG_END          = 139;
    
    /**
     * Build covers 160 to 180, and every value from 161 to 177 is taken. BUILD_ and ADORN_ names
     * are mixed in this run, so the ADORN_ codes share this band rather than having bounds of
     * their own.
     */
    static public final int BUILD_MSG_BEGIN              = 160;
	static public final int BUILD_MSG_NEW         = 161;
	static public final int BUILD_MSG_UPLEV       = 162;
	static public final int BUILD_MSG_MOVE        = 163;
	static public final int BUILD_MSG_DEL         = 164;
	static public final int ADORN_MSG_NEW         = 165;
	static public final int ADORN_MSG_MOVE        = 166;
	static public final int ADORN_MSG_DEL         = 167;
	static public final int BUILD_MSG_UPLEV_CHECK = 168;
	static public final int BUILD_MSG_NEW_CHECK   = 169;
	static public final int ADORN_MSG_NEW_CHECK   = 170;
	static public final int BUILD_MSG_CANUP       = 171;
	static public final int BUILD_MSG_EFFORT_CHANGE= 172;
	static public final int BUILD_MSG_SLAVE_SPEED  = 173;
    static public final int BUILD_MSG_GET_DEC_COST  = 174;
    static public final int BUILD_MSG_TIME_DEC  = 175;
    static public final int BUILD_MSG_GET_BUILD_LIST = 176;
    static public final int BUILD_MSG_GM_DEC_BUILD_TIME     = 177;
	static public final int BUILD_MSG_END              = 180;
	

    /**
     * The egg band starts at 181, one past BUILD_MSG_END, so the two bands meet without sharing a
     * value. Codes 182 to 195 are taken, and 196 to 199 are free before EGG_MSG_END at 200.
     */
    static public final int EGG_MSG_BEGIN              = 181;
    static public final int EGG_MSG_INTO_CHECK         = 182;
    static public final int EGG_MSG_INTO         	   = 183;
    static public final int EGG_MSG_INVITE_PROTECT	   = 184;
    static public final int EGG_MSG_INVITE_PROTECT_OK	= 185;
    static public final int EGG_MSG_RETIRE_PROTECT	    = 186;
    static public final int EGG_MSG_REQ_ROB 		  	 = 187;
    static public final int EGG_MSG_ROB_FIGHT_WIN 		  	 = 188;
    static public final int EGG_MSG_REQ_CHUCK 		  	 = 189;
    static public final int EGG_MSG_CHUCK_FIGHT_WIN 		  	 = 190;
    static public final int EGG_MSG_CHUCK_START_GRAIN 		  	 = 191;
    static public final int EGG_MSG_CHUCK_GRAIN 		  	 = 192;
    static public final int EGG_MSG_SLAVE_PROTECT 		  	 = 193;
    static public final int EGG_MSG_GM_DEC_INCU_TIME 		  	 = 194;
    static public final int EGG_MSG_CLEAN_EGG 		  	 = 195;
    
    static public final int EGG_MSG_END               =200;
	
    
    /**
     * The task-board band runs from 210 to 220 with 211 to 215 defined; 201 to 209 lie between it
     * and EGG_MSG_END.
     */
    static public final int HOME_MSG_TASKBOARD_BEGIN   =210;
    static public final int HOME_MSG_TASKBOARD_HANDLE  = 211;
    static public final int HOME_MSG_TASKBOARD_GET_CANRECE  = 212;
    static public final int HOME_MSG_TASKBOARD_GET_SELFDIST  = 213;
    static public final int HOME_MSG_TASKBOARD_DEL_SELFDIST  = 214;
    static public final int HOME_MSG_TASKBOARD_GET_LEVEL  = 215;
    static public final int HOME_MSG_TASKBOARD_END     = 220;
    
    /**
     * The visitor-board band starts at 221, right after HOME_MSG_TASKBOARD_END. Its three codes
     * 222 to 224 fill the band up to its end at 225.
     */
    static public final int HOME_MSG_VISITORBOARD_BEGIN   =221;
    static public final int HOME_MSG_VISITORBOARD_ADD     = 222;
    static public final int HOME_MSG_VISITORBOARD_DEL  	 = 223;
    static public final int HOME_MSG_VB_FRIEND_JUDGE       = 224;
    static public final int HOME_MSG_VISITORBOARD_END      = 225;
    
    /**
     * The friend band follows a gap of 226 to 230. Only 232 and 233 are defined before
     * HOME_MSG_FRIEND_END at 236, the highest per-domain code in the class.
     */
    static public final int HOME_MSG_FRIEND_BEGIN   	 =231;
    static public final int HOME_MSG_FRIEND_DEL_NOTE    = 232;
    static public final int HOME_MSG_FRIEND_DEL_CLEAN   = 233;
    static public final int HOME_MSG_FRIEND_END  	  	 = 236;
    
    
	/**
	 * 超市和拍卖行
	 */
	
	static public final int MART_MSG_SALE        = 0;     //出售道具
	/**
	 * Mart codes fall into clusters with no BEGIN or END markers: 0 to 11, then 20 to 32, then 35
	 * on its own, then 40.
	 */
	static public final int MART_MSG_SHOW       = 1;     //显示道具
	static public final int MART_MSG_REMOVE   = 2;      //移除超市道具显示框
	static public final int MART_MSG_CHECK_BUY   = 3;    //检查购买
	static public final int MART_MSG_BUY         = 4;    //购买
	static public final int MART_MSG_RECYCLE     = 5;    //回收出售道具框
	static public final int MART_MSG_GAIN        = 6;     //获得出售道具框中的道具
	static public final int MART_MSG_PLAYER_LOAD = 7;     //玩家登陆加载
	static public final int MART_MSG_GET_QUALITY = 8;     //显示最精特的装备
	static public final int MART_MSG_VIEW        = 9;     //查看道具
	static public final int MART_MSG_ADD_SHOW_ITEM =10;   //直接显示道具
	static public final int MART_MSG_SHOW_ITEM = 11;   //直接显示道具
	
	/**
	 * The stock cluster from 20 to 32 is contiguous. MART_MSG_CHECK_STOCK (22) and
	 * MART_MSG_CHECK_NEW_STOCK (32) carry the same note but are distinct codes.
	 */
	static public final int MART_MSG_STOCK_NEW         = 20;    //挂牌
	static public final int MART_MSG_STOCK_REMOVE        = 21;   //删除挂牌附加的消息
	static public final int MART_MSG_CHECK_STOCK         = 22;   //检查挂牌
	static public final int MART_MSG_STOCK_CHECK_GETITEM = 23;   //检查取出道具
	static public final int MART_MSG_STOCK_OFF  = 24;          //下架
	static public final int MART_MSG_SALE_DEPOT = 25;          //移到仓库
	static public final int MART_MSG_DEPOT_VIEW = 26;          //查看移动的道具
	static public final int MART_MSG_STOCK_DEPOT =27;         //移动道具到仓库
	static public final int MART_MSG_DEPOT_GET = 28;          //从仓库获取道具
	static public final int MART_MSG_DEPOT_GET_OK =29;        //从仓库获取道具成功
	static public final int MART_MSG_CHECK_RECYCLE =30;       //回收检查
	static public final int MART_MSG_STOCK_OFF_RES =31;       //下架回复
	static public final int MART_MSG_CHECK_NEW_STOCK=32;      //检查挂牌
	
	/**
	 * At 35 this code sits alone between the stock cluster ending at 32 and MART_MSG_STOCK_SALE_OK
	 * at 40.
	 */
	static public final int MART_MSG_GAIN_DEC_CAPITAL   =35;     // 回收的同时，从玩家身上扣除资金
	
	
	
	static public final int MART_MSG_STOCK_SALE_OK        = 40;    //挂牌
	
	
	
	/**
	 * 世界杯
	 */
	
	static public final int WORLDCUP_SCENE		   = 0;     //世界杯现场
	/**
	 * World cup request codes run from 0 to 6. WORLDCUP_SCENE at 0 starts the set even though its
	 * name lacks the _MSG_ part.
	 */
	static public final int WORLDCUP_MSG_SIGNUP          = 1;     //报名结果
	static public final int WORLDCUP_MSG_FIGHTRETURN    = 2 ;    //无法参赛
	static public final int WORLDCUP_MSG_GAMING      = 3;    //挑战结果
	static public final int WORLDCUP_MSG_PRIZE       = 4;
    static public final int WORLDCUP_MSG_LOOKFIGHT   = 5;    //世界杯特殊消息
    static public final int WORLDCUP_MSG_LOOKROLE     = 6;    //世界杯查询挑战者信息

	
	/**
	 * World cup reply codes restart at 0, so WORLDCUP_BACK_FIGHT and WORLDCUP_SCENE share a value
	 * and are told apart only by context.
	 */
	static public final int WORLDCUP_BACK_FIGHT = 0;       //向世界杯挑战结果
	static public final int WORLDCUP_BACK_WIN16   = 1;      //击败16强
	static public final int WORLDCUP_BACK_MAIL   = 2;      //发送信件
	
	/**
	 * 虚拟商店（杂类信息）
	 */
	
	static public final int VIRTUALSHOP_MSG_BEGIN = 0;     //购买道具的开始

	/**
	 * VIRTUALSHOP_MSG_BEGIN (0) and VIRTUALSHOP_MSG_END (10) frame the virtual-shop band, and 1 is
	 * its only code.
	 */
	static public final int VIRTUALSHOP_MSG_BUYITEM = 1;     //购买道具
	
	static public final int VIRTUALSHOP_MSG_END = 10;     //购买道具的结束


    /**
     * The gift band runs from 50 to GIGT_MSG_END at 100, and its four codes take 51 to 54.
     */
    static public final int GIFT_MSG_BEGIN = 50;     //gift

    static public final int GIFT_MSG_QUERYGIFT = 51;     //查询是否有礼包
    static public final int GIFT_MSG_CLEARGIFT = 52;     //清空礼包信息
    static public final int GIFT_MSG_ADDGIFT = 53;     //添加礼包信息
    static public final int GIFT_MSG_ADDALLGIFT = 54;     //添加礼包信息

    static public final int GIGT_MSG_END = 100;     //gift

    /**
     * These bounds are written as sums that Java folds at compile time. 100+1 is 101, one past
     * GIGT_MSG_END, and 100+20 gives NATION_MSG_END = 120, so GAMEWORLDCFG_MSG_BEGIN (120+1) is
     * 121, one past it.
     */
    static public final int NATION_MSG_BEGIN = 100+1;

    static public final int NATION_MSG_ADDROLE = 100+2;

    static public final int NATION_MSG_END = 100+20;


    static public final int GAMEWORLDCFG_MSG_BEGIN = 120+1;

    /**
     * 120+2, 120+3 and 120+4 evaluate to 122, 123 and 124, which lie inside the band closed by
     * GAMEWORLDCFG_MSG_END at 130.
     */
    static public final int GAMEWORLDCFG_MSG_ADDEXPMUL = 120+2;

    static public final int GAMEWORLDCFG_MSG_PLATFORM_ADDEXPMUL = 120+3;

    static public final int GAMEWORLDCFG_MSG_PLATFORM_CLEAREXPMUL = 120+4;

    static public final int GAMEWORLDCFG_MSG_END = 130;

    /**
     * The save-item band covers 150 to 160 and leaves 131 to 149 free after the game-world-config
     * band. Only 151 to 153 are defined.
     */
    static public final int SAVEITEM_BEGIN = 150;
    static public final int SAVEITEM_ADD_INFO = 151;     //添加礼包信息
    static public final int SAVEITEM_SHOW_INFO = 152;     //显示所有礼包信息
    static public final int SAVEITEM_REF_MYSTICITEM = 153;     //所有物品过期礼包信息
    static public final int SAVEITEM_END = 160;

    /**
     * The open-box band covers 170 to 180 with 171 as its only code; 161 to 169 lie between it and
     * SAVEITEM_END.
     */
    static public final int OPENBOX_BEGIN = 170;
    static public final int OPENBOX_ADD_COUNT = 171;
    static public final int OPENBOX_END = 180;

    /**
	 * 排行榜
	 */
	
	static public final int TOP_MSG_REF_PLAYERINFO   = 0;     //更新球员信息
	/**
	 * Leaderboard codes 0 to 3 are contiguous and sit well below the daily-goal band, which starts
	 * at 100.
	 */
	static public final int TOP_MSG_QUERY   = 1;              //查询排行榜信息
	static public final int TOP_MSG_FINDME   = 2;              //查找排行榜中的自己
	static public final int TOP_MSG_DEL   = 3;              //删除排行榜中的记录
	
	
	
	
	/**
	 * TOP_MSG_DAYGOAL_BEGIN and TOP_MSG_DAYGOAL_END frame the band from 100 to 200. The seven goal
	 * codes below fill 101 to 107 in order.
	 */
	static public final int TOP_MSG_DAYGOAL_BEGIN   = 100;              //每日任务成就榜


	// 通过竞技比赛进入排行权榜(XXX星环球币联赛)
	static public final int TOP_MSG_DAYGOAL_COMPETEWIN= 101;

	// 赢得国家队赛事n次，获得荣誉荣誉排行榜前n名
//通过国家队赛事进入国家荣誉排行权榜(XXX星国家荣誉联赛)
	static public final  int TOP_MSG_DAYGOAL_COMPETEHONORPRIZE2=102;

	// 击杀xx boss n次
//通过doboss进入boss击杀排行榜(XXBoss杀手)
   static public final int TOP_MSG_DAYGOAL_KILLBOSS=103;

	//获得xx浩球联赛第一3次
//通过国家队赛事进入国家荣誉排行榜第一名(XXX XX之耀)
    static public final int TOP_MSG_DAYGOAL_COMPETEMONEYPRIZE4 =104;

	//赢得竞技比赛n次，获得积分排名前n
//积分进入排行权榜(XXX积分大神)
    static public final int TOP_MSG_DAYGOAL_COMPETEWIN5=105;

	// 获得x次国家队赛事gameid=100第一名
//通过国家队赛事进入国家荣誉排行榜第一名(XXX XX之耀)
    static public final int TOP_MSG_DAYGOAL_COMPETEMONEYPRIZE=106;

	//赢得x次国家荣誉排行榜前n
//通过国家荣誉赛事进入国家赛事荣誉榜第一名(XXX XX之耀)
    static public final int TOP_MSG_DAYGOAL_COMPETEHONORPRIZE=107;


    /**
     * Since 107 is the highest daily-goal code, 108 to 199 remain open inside this band.
     */
    static public final int TOP_MSG_DAYGOAL_END   = 200;

	/**
	 * 训练场
	 */
	static public final int TRAIN_MSG_ENTRY		   = 0;     //训练
	static public final int TRAIN_MSG_START		   = 1;     //定时间获得经验
	static public final int TRAIN_MSG_PLAYERLOAD	   = 2;     //登陆加载
	/**
	 * Despite its name, TRAIN_MSG_END is an ordinary code, 3, between TRAIN_MSG_PLAYERLOAD (2) and
	 * TRAIN_MSG_VIEWPRIZE (4). It is not an upper bound like the _END names in other groups, and
	 * training codes continue to 16.
	 */
	static public final int TRAIN_MSG_END		   	   = 3;     //训练结束
	static public final int TRAIN_MSG_VIEWPRIZE	   = 4;     //查看奖励
	static public final int TRAIN_MSG_GETPRIZE_REQ   = 5;     //请求领取奖励
	static public final int TRAIN_MSG_GETPRIZE	   = 6;     //领取奖励
	static public final int TRAIN_MSG_USE_PROT	   = 7;     //使用防护罩
	static public final int TRAIN_MSG_ROB				   = 8;     //抢夺
	static public final int TRAIN_MSG_FIGHT_RESULT	   = 9;     //战斗结果
	static public final int TRAIN_MSG_HALL         = 10;    //大厅
	static public final int TRAIN_MSG_MYSEARCH     = 11;    //上次搜索的结果
	static public final int TRAIN_MSG_TIMEOUT      = 12;    //时间到
	static public final int TRAIN_MSG_ROB_REQ      = 13;    //申请抢夺
    static public final int TRAIN_MSG_CHECK_START  = 14;    //检查是否可以开始训练
    static public final int TRAIN_MSG_CHECK_END    = 15;    //检查是否可以结束训练
    static public final int TRAIN_MSG_ADD_TRAIN_EXP= 16;

    /**
     * The training reply code is numbered apart from the requests, so its value 1 equals
     * TRAIN_MSG_START.
     */
    static public final int TRAIN_BACKMSG_CREATE_CHANNEL   = 1;


	
	/**
	 * 找朋友系统
	 */
	static public final int FINDFRIEND_CREATE_FRIENDRECORD   = 1;
	/**
	 * Find-friend codes start at 1 rather than 0 and run unbroken to 11.
	 */
	static public final int FINDFRIEND_BE_FRIENDRECORD       = 2;
	static public final int FINDFRIEND_LEAVE                 = 3;
	static public final int FINDFRIEND_ADDEXP                = 4;
	static public final int FINDFRIEND_ADDMONEY              = 5;
	static public final int FINDFRIEND_LOOK                  = 6;
	static public final int FINDFRIEND_GET                   = 7;
	static public final int FINDFRIEND_DEL                   = 8;
	static public final int FINDFRIEND_CANGETMYGIFT          = 9;
	static public final int FINDFRIEND_FINDFIRNEDLEVEL       = 10;
	static public final int FINDFRIEND_ROLEBEDEL             = 11;
	
	/**
	 * 卡牌交换所
	 */
	static public final int CARD_HOME_CREATE_SWAPBOX   = 1;
	/**
	 * Card-home codes also start at 1, and the run continues without gaps up to 11.
	 */
	static public final int CARD_HOME_PUT_CARD_IN_SWAPBOX       = 2;
	static public final int CARD_HOME_PUT_CARD_INT_MYBOX                 = 3;
	static public final int CARD_HOME_SWAP_CARD                = 4;
	static public final int CARD_HOME_MULCT_CARD                = 5;
	static public final int CARD_HOME_LOOK_OTHER_SWAPBOX                  = 6;
	static public final int CARD_HOME_LOOK_MY_SWAPBOX                  = 7;
	static public final int CARD_HOME_MSG_SHOW_FRIENDSLIST               = 8;
	
    /**
     * These three continue the card-home sequence at 9 to 11, directly after
     * CARD_HOME_MSG_SHOW_FRIENDSLIST at 8.
     */
    static public final int CARD_HOME_COMPOSITE_MSG	            = 9;
    static public final int CARD_HOME_SHOW_LOG	                = 10;
    static public final int CARD_HOME_DEL_CARDINFO	            = 11;
	
}
