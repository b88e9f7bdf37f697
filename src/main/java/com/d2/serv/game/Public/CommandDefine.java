/*
 * Gives each game command a fixed int code, as named constants on one class that has no methods
 * and holds no state. The codes are compile-time constants, so callers can compare against them or
 * use them as switch case labels. Values climb through blocks that follow the name prefixes: core
 * events, friend lookups, compete, mail, slave, garden, pet and depot, home, mart, team, train,
 * arena and card home. There are gaps between the blocks, and every value lies from 0 up to the
 * COMMAND_MAX bound of 1024.
 */
package com.d2.serv.game.Public;

/**
 * Every field is a static final int set from a literal, so javac copies the value into each class
 * that reads it. A changed number here takes effect in those classes only after they are
 * recompiled, while a rename is caught by the compiler. Mixing public static final with public
 * final static is only a difference in modifier order and means the same thing.
 */
public class CommandDefine {
	/**
	 * Core player and combat events take 0 to 7. The next constant, COMMAND_BEKILL, jumps to 9, so
	 * no constant here uses 8.
	 */
	public static final int COMMAND_TEST = 0;                // 测试信号...
	public static final int COMMAND_LEVEL_UP = 1;            // 玩家升级...
	public static final int COMMAND_STATE_CHANGE = 2;        // 玩家状态改变...
	public static final int COMMAND_BE_DAMAGE = 3;           // 被攻击事件（决斗包括自动攻击）
	public static final int COMMAND_DAMAGE_TARGET = 4;       // 攻击目标事件（决斗包括自动攻击）
	public static final int COMMAND_DIE = 5;                 // 死亡事件（怪物死亡 -1， 玩家死亡 playerserialnum）
	public static final int COMMAND_FIGHT_FILENAME = 6;      // 战斗目标生成（怪物, 多人Boss， 玩家）
	public static final int COMMAND_DOUBLEFIGHT = 7;
	/**
	 * After the gap at 8, the kill, fight-end, virtual-NPC and NPC-transfer codes run one step at
	 * a time from 9 to 13.
	 */
	public static final int COMMAND_BEKILL = 9;
	public static final int COMMAND_KILL_TARGET = 10;
	public static final int COMMAND_FIGHT_END = 11;          // 战斗结束事件
	public static final int COMMAND_KILL_VIRTUAL_NPC = 12;
	public static final int COMMAND_NPC_TRANS = 13;
	/**
	 * Codes 14 to 23 come in pairs whose names read as a request and its reply, with the reply one
	 * above the request. For example, 14 COMMNAD_GETFRIENDINFO pairs with 15
	 * COMMAND_RETURNFRIENDINFO, and likewise 16 with 17, 18 with 19, 20 with 21, and 22 with 23.
	 * COMMNAD_GETFRIENDINFO keeps its spelling, so references must use it exactly.
	 */
	public static final int COMMNAD_GETFRIENDINFO = 14;
	public static final int COMMAND_RETURNFRIENDINFO = 15;
	public static final int COMMAND_GETENEMYINFO = 16;
	public static final int COMMAND_RETURNENEMYINFO = 17;
	public static final int COMMAND_GETENEMYSCENEID = 18;
	public static final int COMMAND_RETURNENEMYSCENEID = 19;
	public static final int COMMAND_BEADD_FRIEND = 20;
	public static final int COMMAND_BACK_ADD_FRIEND = 21;
	public static final int COMMAND_BEADD_ENEMY = 22;
	public static final int COMMAND_BACK_ADD_ENEMY = 23;
	public static final int COMMAND_GOHOME = 24;
	public static final int COMMAND_COMPETEINDEX_RETURN = 25; //接口返回排名
	public static final int COMMAND_LOOKROLEDATA_RETURN = 26; //来人接口返回
	/**
	 * Compete codes run without a gap from 27 to 38. The single effort-change code at 39 separates
	 * this block from the mail block.
	 */
	public static final int COMMAND_COMPETE_FILENAME = 27; //对手名字
	public static final int COMMAND_COMPETE_ADDSCORE = 28;
	public static final int COMMAND_COMPETE_FIRENDLASTWIN = 29;
	public static final int COMMAND_COMPETE_NEW = 30;
	public static final int COMMAND_COMPETE_FIGHTINFO = 31;
	public static final int COMMAND_COMPETE_RANKCHANGE = 32;
	public static final int COMMAND_COMPETE_NM_PRIZE = 33;
	public static final int COMMAND_COMPETE_NM_GET_PRIZE = 34;
	public static final int COMMAND_COMPETE_FIGHTFRIENDNEW = 35;
	public static final int COMMAND_COMPETE_FIGHTFRIENDINFO = 36;
	public static final int COMMAND_COMPETE_FIGHTROLEINFO = 37;
	public static final int COMMAND_COMPETE_DELFRIEND = 38;
	public static final int COMMAND_EFFORT_CHANGE = 39;
	/**
	 * Mail codes take 40 to 44. No constant here uses 45 to 48, and the next run, from 49 to 55,
	 * covers multi-role lookup, waiting and the find-friend codes.
	 */
	public static final int COMMAND_MAIL_GETALLMAILRECORD = 40;
	public static final int COMMAND_MAIL_ADDMAILRECORD = 41;
	public static final int COMMAND_MAIL_SYSTEMMAILCOUNT = 42;
	public static final int COMMAND_MAIL_SENDMAILRESLUT = 43; // 发送邮件结果
	public static final int COMMAND_MAIL_FRESHSYSTEMMIAL = 44; // 刷新系统邮件（战斗结束）
	public static final int COMMAND_LOOK_MULTI_ROLE_RETURN = 49;
	public static final int COMMAND_BEGIN_WAIT = 50;
	public static final int COMMAND_END_WAIT = 51;
	public static final int COMMAND_FINDFRIEND_PRIZE = 52; //获取友情点奖励
	public static final int COMMAND_FINDFRIEND_MAIL = 53;  //同步系统邮件信息
	public static final int COMMAND_FINDFRIENT_CANGETRETURN = 54; //发现好友返回
	public static final int COMMAND_FINDfRIEND_CLEAR = 55; //清除
	/**
	 * COMMAND_POINT_CHANGE stands alone at 62. That leaves 56 to 61 with no name here, and also 63
	 * to 69 before the item, rookie and compete-notice codes at 70 to 73.
	 */
	public static final int COMMAND_POINT_CHANGE = 62;
	
	public static final int COMMAND_ITEMFOLDNUMCHANGE = 70;   // 道具叠加数量改变事件
	public static final int COMMAND_ROOKIECOMMAND = 71;			// 新手指令
	public static final int COMMAND_COMPETE_FIGHTBOSS = 72;	// 通知排位赛战斗
	public static final int COMMAND_COMPETE_ATK = 73;	// 通知排位赛复仇斗
	
	/**
	 * The slave block starts at 76 after a gap at 74 and 75. It fills every value up to 99 except
	 * 96, which no constant here takes.
	 */
	public final static int COMMAND_SLAVE_BACK_FAZE=76;
	public final static int COMMAND_ARREST_SLAVE=77;
	public final static int COMMAND_SLAVE_LEAVE=78;	
	public final static int COMMAND_SLAVE_CHANGEAVATAR=79;
	public final static int COMMAND_SLAVE_SENDMAIL=80;
	public final static int COMMAND_SLAVE_BEGINFIGHT=81;
	public final static int COMMAND_SLAVE_TRANSSTATUS=82;	
	public static final int COMMAND_SLAVE_SHOWPRESLAVE=83;
	public static final int COMMAND_SLAVE_SHOWHAVESLAVE=84;
	public static final int COMMAND_SLAVE_SHOWFRIENDSLAVE=85;
	public static final int COMMAND_SLAVE_PAYRANSOM=86;
	public static final int COMMAND_SLAVE_GETRANSOMBONUS=87;
	public static final int COMMAND_SLAVE_ADDCAPITAL=88;
	public static final int COMMAND_SLAVE_ADDENDSLAVEHEART=89;
	public static final int COMMAND_SLAVE_REMOVEENDSLAVEHEART=90;	
	public static final int COMMAND_SLAVE_STATARRESTCNT=91;
	public static final int COMMAND_SLAVE_STATBEARRESTCNT=92; // 删除 - 统计被抓次数，触发系统邮件信息
	public static final int COMMAND_SLAVE_SETHOST=93;
	public static final int COMMAND_SLAVE_REFRESH_FRIENDSLAVE=94; // 刷新好友的战士
	public static final int COMMAND_SLAVE_FIGHTRESULT=95;
	public static final int COMMAND_SLAVE_GET_INTER_EXP=97;
	public static final int COMMAND_SLAVE_ADD_INTER_EXP=98;	
	public static final int COMMAND_SLAVE_SET_BETIME=99;
	
	/**
	 * Garden codes run without a gap from 100 to 118, leaving 119 with no name before the depot
	 * codes.
	 */
	public static final int COMMAND_GARDEN_SHOWINFO = 100;
	public static final int COMMAND_GARDEN_BEGINFIGHT = 101;
	public static final int COMMAND_GARDEN_FIGHTRESULT = 102;
	public static final int COMMAND_GARDEN_STEALCROP = 103;
	public static final int COMMAND_GARDEN_ACHIEVE_CROP = 104; // 获取某作物
	public static final int COMMAND_GARDEN_GET_CROP = 105;//获取作物只需判断等级
	public static final int COMMAND_GARDEN_STEAL_WITHSLAVE = 106; // 协助偷帮手（必须是男帮手）
	public static final int COMMAND_GARDEN_NOTIFY_GAIN = 107;//通知玩家或好友被偷
	public static final int COMMAND_GARDEN_GAIN_CROP = 108;//在获取作物时，判断帮手的心情
	public static final int COMMAND_GARDEN_ENGAGE_SLAVE = 109;//雇佣帮手
	public static final int COMMAND_GARDEN_FIRE_PLAYER = 110;//辞雇帮手
	public static final int COMMAND_GARDEN_PLAYER_ONLOAD = 111;//玩家场景加载
	public static final int COMMAND_GARDEN_INIT_ACT_CROP = 112;//检测是否有过期作物
	public static final int COMMAND_GARDEN_ACTIVE_WORK = 113;//帮手激活过期作物以及未种植田地
	public static final int COMMAND_GARDEN_BE_FIRE = 114;//玩家被解雇
	public static final int COMMAND_GARDEN_REF_HOME_FRIEND = 115;
	public static final int COMMAND_GARDEN_REF_FIELD = 116;
	public static final int COMMAND_GARDEN_START_STEAL = 117;
	public static final int COMMAND_GARDEN_DEL_WORKER = 118;
	
	/**
	 * Depot codes are 120 to 122. Pet and pet-worker codes then take 125 to 127 and 130 to 139, so
	 * 123, 124, 128 and 129 have no name here. COMMAND_HOME_PET_ADD_VIEW sits inside the pet run
	 * at 127 despite its home prefix.
	 */
	public static final int COMMAND_DEPOT_UPDATA_CAPITAL = 120;
	public static final int COMMAND_DEPOT_UPDATA_CAPACITY = 121;
	public static final int COMMAND_DEPOT_CLEAN_CAPACITY = 122;
	public static final int COMMAND_PET_WORKER_LEAVE = 125;
	public static final int COMMAND_PET_REF_HUNGER = 126;
	public static final int COMMAND_HOME_PET_ADD_VIEW = 127;
	public static final int COMMAND_PET_UPDATA_WORK = 130;
	public static final int COMMAND_PET_SHOW_SELF = 131;
	public static final int COMMAND_PET_SHOW_OTHER = 132;
	public static final int COMMAND_PET_UPDATA_SELF = 133;
	public static final int COMMAND_PET_UPDATA_OTHER = 134;
	public static final int COMMAND_PET_FIRE_WORKER = 135;
	public static final int COMMAND_PET_UPDATA_STATUS = 136;
	public static final int COMMAND_PET_BE_FIRE = 137;
	public static final int COMMAND_PET_ACT_WORK = 138;
	public static final int COMMAND_PET_WORKER_TIMEOUT = 139;

	/**
	 * Home codes take 140 to 145. The mart block follows and runs without a hole from 148 to 169,
	 * so 146 and 147 have no name here.
	 */
	public static final int COMMAND_HOME_UPDATA_INFO = 140;
	public static final int COMMAND_HOME_GET_NEIGHBOR = 141;
	public static final int COMMAND_HOME_UPDATA_POPU = 142;
	public static final int COMMAND_HOME_NEW_INFO = 143;
	public static final int COMMAND_HOME_PLAYER_LOAD = 144;
	public static final int COMMAND_HOME_LEVEL_UP = 145;
	public static final int COMMAND_MART_STOCK_DESTROY_ITEM = 148;
	public static final int COMMAND_MART_DEPOT_GET_CHECK = 149;
	public static final int COMMAND_MART_SALE = 150;
	public static final int COMMAND_MART_CHECK_BUY_BAK = 151;
	public static final int COMMAND_MART_GET_ITEM = 152;
	public static final int COMMAND_MART_GET_CAPITAL = 153;
	public static final int COMMAND_MART_SELL_OUT = 154;
	public static final int COMMAND_MART_RECYCLE = 155;
	public static final int COMMAND_MART_GAIN = 156;
	public static final int COMMAND_MART_PLAYER_LOAD = 157;
	public static final int COMMAND_MART_GET_QUALITY = 158;
	public static final int COMMAND_MART_STOCK_SALE = 159;
	public static final int COMMAND_MART_STOCK_GAIN = 160;
	public static final int COMMAND_MART_STOCK_GETITEM = 161;
	public static final int COMMAND_MART_STOCK_OFF = 162;
	public static final int COMMAND_MART_STOCK_NEW = 163;
	public static final int COMMAND_MART_ADD_ITEMSHOW = 164;
	public static final int COMMAND_MART_DEL_SALEROW = 165;
	public static final int COMMAND_MART_NEW_STOCK_BACK = 166;
	public static final int COMMAND_MART_DEPOT_ADD = 167;
	public static final int COMMAND_MART_MARTREC_TIMEOUT = 168;
	public static final int COMMAND_MART_MARTREC_DEL = 169;
	/**
	 * COMMAND_SERACH_SUCCESS keeps its spelling at 170. The team codes at 171 to 174 alternate an
	 * incoming request with its answer: 171 BEREQUEST is followed by 172 REQUESTANSWER, and 173
	 * BEJOIN by 174 JOINANSWER.
	 */
	public static final int COMMAND_SERACH_SUCCESS = 170;
	public static final int COMMAND_TEAM_BEREQUEST = 171;
	public static final int COMMAND_TEAM_REQUESTANSWER = 172;
	public static final int COMMAND_TEAM_BEJOIN = 173;
	public static final int COMMAND_TEAM_JOINANSWER = 174;
	/**
	 * From here the numbering jumps in uneven steps: look-role at 180, world cup at 190 to 192,
	 * national match at 195, tollgate ranking at 201 and 202, the floor transfer at 206, and the
	 * top-list codes at 210 and 211.
	 */
	public static final int COMMAND_LOOK_ROLE = 180;
	public static final int COMMAND_WORLDCUP_FIGHT = 190;
	public static final int COMMAND_WORLDCUP_PRIZE = 191;
	public static final int COMMAND_WORLDCUP_FIGHTINFO = 192;
	public static final int COMMAND_NATMATCH_FIGHT = 195;
	public static final int COMMAND_TOLLGATE_REWARDRANK = 201;
	public static final int COMMAND_TOLLGATE_GETRANKINFO = 202;
	public static final int COMMAND_SGATE_TOFLOOR = 206; //传至第几层
	public static final int COMMAND_TOP_SET_STAS = 210; // 设置状态
	public static final int COMMAND_TOP_SET_INFO = 211; // 设置排行榜信息
	/**
	 * Gift, purse, platform and database-gift codes sit at 218 to 224. COMMAND_GIFT_TAKEGIFT at
	 * 218 and COMMAND_GIFT_GETGIFT at 220 are distinct codes, with the purse return at 219 between
	 * them.
	 */
	public final static int COMMAND_GIFT_TAKEGIFT=218;
    public final static int COMMAND_PURSE_RETURN=219;
    public final static int COMMAND_GIFT_GETGIFT=220;
    public final static int COMMAND_GIFT_CARDRETURN = 221;
    public final static int COMMAND_GIFT_NEWGIFT=222;
    
    public final static int COMMAND_PLATFORM = 223;
    public final static int  COMMAND_DBGIFT_RETURN = 224;
    
    /**
     * The role-title insert takes 229. Train codes then follow one step at a time from 230 to 242,
     * covering channels, rooms, prizes, fights and the end of training.
     */
    public static final int COMMAND_ROLE_TITLE_INSERT = 229;
    public final static int COMMAND_TRAIN_ADD_CHANNEL = 230;
    public final static int COMMAND_TRAIN_REMOVE_CHANNEL = 231;
    public final static int COMMAND_TRAIN_PLAYER_LOAD = 232;
    public final static int COMMAND_TRAIN_SET_ROOM = 233;
    public final static int COMMAND_TRAIN_CHECK_PRIZE = 234;
    public final static int COMMAND_TRAIN_GET_PRIZE = 235;
    public final static int COMMAND_TRAIN_SET_PROTTIME = 236;
    public final static int COMMAND_TRAIN_BEGIN_FIGHT = 237;
    public final static int COMMAND_TRAIN_FIGHT_RESULT = 238;
    public final static int COMMAND_TRAIN_START_BACK = 239;
    public final static int COMMAND_TRAIN_ENDTRAIN = 240;
    public final static int COMMAND_TRAIN_SYSINFO_ROB = 241;
    public final static int COMMAND_TRAIN_CHECKEND_BACK = 242;
    /**
     * From 251 the codes climb by one through the daily goal, tiger attack, compete prize,
     * tollgate exit, task, effort and home-task events, up to 270 without a gap.
     */
    public final static int COMMAND_DAYGOAL_REFRESH_SGATE = 251;
    public final static int COMMAND_ATK_TIGER = 252; // 攻击老虎
	public final static int COMMAND_COMPETE_PRIZE = 253;
	public final static int COMMAND_EXIT_TOLL_GATE = 254;
    public final static int COMMAND_FINISH_TASK = 255;
    public final static int COMMAND_AFTER_FREE_COMP = 256; // 统计免费比拼的数量
    public final static int COMMAND_HOME_REFRESH_TASK_RECE = 257; // 统计免费刷新的数量
    public final static int COMMAND_HOME_FINISH_TASK = 258;//任务完成后
    public final static int COMMAND_HOME_RECEIVE_TASK = 259; // 接受某任务后
    public final static int COMMAND_HOME_INCREASE_DIST_COUNT = 260; // 可派发的任务增加
    public final static int COMMAND_EFFORT_REFRESH = 261;
    public final static int COMMAND_HOME_DEC_RECE_COUNT = 262;
    public final static int COMMAND_HOME_RECE_REWARD = 263; // 领取某任务的奖励
    public final static int COMMAND_HOME_DIST_TASK = 264;//派发任务
    public final static int COMMAND_HOME_ACCEPT_TASK = 265;//Server->Home 给任务分配任务ID
    public final static int COMMAND_HOME_AFTER_RECEIVE = 266; // 统一在之后发送信息
    public final static int COMMAND_HOME_DIST_PAY_BACK = 267; // 派发完成
    public final static int COMMAND_HOME_VB_GET_FRIEND_RS = 268; // 获取好友的住宅信息
    public final static int COMMAND_HOME_VB_SEND_DEL_MSG = 269; // 发送删除的消息
    public final static int COMMAND_HOME_VIEW_INFO = 270;
    
    /**
     * Home building, adornment, egg, luck, friend and depot codes continue one step at a time from
     * 271 to 309. Scene switching and the home-task unlock sit at the end of this run.
     */
    public final static int COMMAND_HOME_BUILD_UPLEV_CHECK = 271; // 建筑升级
    public final static int COMMAND_HOME_BUILD_NEW_CHECK = 272; // 建筑新建
    public final static int COMMAND_HOME_ADORN_NEW_CHECK = 273; // 装饰新建
    public final static int COMMAND_HOME_EGG_INTO_CHECK = 274; // [宠物蛋购买，出售，领取，孵化]购买之后进入背包
    public final static int COMMAND_HOME_CHECK_DEPOT_CAP = 275; // [宠物蛋购买，出售，领取，孵化]在出售，领取，孵化时候，需要背包有位置
    public final static int COMMAND_HOME_EGG_PROTECT_REQ = 276;
    public final static int COMMAND_HOME_EGG_PROTECT_ANSWER= 277;
    public final static int COMMAND_HOME_EGG_ROB_FIGHTING= 278;
    public final static int COMMAND_HOME_EGG_ROB_FIGHT_RESULT= 279;
    public final static int COMMAND_HOME_EGG_CHUCK_FIGHTING= 280;
    public final static int COMMAND_HOME_EGG_CHUCK_FIGHT_RESULT= 281;
    public final static int COMMAND_HOME_EGG_INTO_DEPOT = 282;
    public final static int COMMAND_HOME_CHECK_DEPOT = 283;
    public final static int COMMAND_HOME_EGG_PROTECTORS_ONLINE = 284;
    public final static int COMMAND_HOME_OPT_SUN = 285; // 增加幸运值
    public final static int COMMAND_HOME_OPT_RAIN = 286; // 减少幸运值
    public final static int COMMAND_HOME_SEND_PROPERTY = 287; // 好友帮增加的幸运值
    public final static int COMMAND_HOME_COMPETE_LIST = 288; // 已经邀请的好友，不能再邀请
    public final static int COMMAND_HOME_BTIME_DEC_COST = 289;
    public final static int COMMAND_HOME_UPDATE_FRIEND_PD = 290;
    public final static int COMMAND_HOME_USE_DEPOT_ITEM = 291;
    public final static int COMMAND_HOME_GET_BUILD_LIST = 292;
    public final static int COMMAND_HOME_FRIEND_BE_DEL = 293;
    public final static int COMMAND_HOME_FRIEND_AGREE = 294;
    public final static int COMMAND_HOME_BUILD = 295;
    public final static int COMMAND_HOME_FRIEND_ADD_ONLY = 296; // 只是同意添加家园好友
    public final static int COMMAND_HOME_SRC_IS_DEST_F = 297;
    public final static int COMMAND_HOME_FRIEND_MSGBOX_TIPS = 298;
    public final static int COMMAND_HOME_EGG_FIGHT_LOG = 299;
    public final static int COMMAND_HOME_VIEW_SELF_FRIEND = 300;
    public final static int COMMAND_HOME_PUT_OUT_ITEM = 301; // 拿出背包物品
    public final static int COMMAND_HOME_SHOW_SLAVE_LIST = 302; // 展示自己的帮手
    public final static int COMMAND_HOME_TASK_DIST_PUT_ITEM = 303; // 放入背包
    public final static int COMMAND_HOME_EGG_ROB_REQ = 304; // 宠物蛋掠夺申请
    public final static int COMMAND_HOME_EGG_THROW_BAD = 305; // 宠物蛋令牌更换
    public final static int COMMAND_HOME_EGG_REQ_REJECT = 305; // 宠物蛋申请拒绝
    public final static int COMMAND_EFFORT_SEND_LIST = 306; // 成就信息表
    public final static int COMMAND_HOME_GET_HOME_INIT = 307;
    public final static int COMMAND_SWITCH_SCENE = 308;
    public final static int COMMAND_GM_UNLOCK_HOME_TASK = 309;
    
    /**
     * Arena codes take 310 to 316, and every one of them carries a RETURN suffix. The card-home
     * codes follow after a gap, at 320 to 324.
     */
    public final static int COMMAND_LEITAI_FIGHT_FILE_RETURN = 310; // 擂台战斗数据返回
    public final static int COMMAND_LEITAI_CREATE_SUCEESS_RETURN=311; // 擂台创建结果
    public final static int COMMAND_LEITAI_BEAT_SUCEESS_RETURN=312; // 擂台挑战结果
    public final static int COMMAND_LEITAI_ADDPRIZE_RETURN = 313; // 龙珠抵押结果
    public final static int COMMAND_LEITAI_LOOKPRIZE_RETURN = 314; // 龙珠查询结果
    public final static int COMMAND_LEITAI_LOOKFIGHT_RETURN = 315; // 查询擂台信息结果
    public final static int COMMAND_LEITAI_GETPRIZE_RETURN = 316; // 取回抵押道具

    
    public final static int COMMAND_CARDHOME_PUT_CARD_IN_SWAPBOX_RETURN = 320;
    public final static int COMMAND_CARDHOME_PUT_CARD_IN_CARDBOX_RETURN = 321;
    public final static int COMMAND_CARDHOME_SWAP_BOX_RETURN = 322;
    public final static int COMMAND_CARDHOME_DEL_SWAP_BOX = 323;
    public final static int COMMAND_CARDHOME_CREATE_SWAP_BOX_RETURN = 324;
    
    /**
     * COMMAND_TEST_PUBDATA_TIME sits at 1023. That is the largest value below COMMAND_MAX and far
     * above the 324 reached by the feature blocks.
     */
    public final static int COMMAND_TEST_PUBDATA_TIME = 1023;
	
	/**
	 * Every other constant in this class lies between 0 and 1023, so this value is strictly
	 * greater than all of them. A value checked against it stays in bounds, as 1023 < 1024 does,
	 * but a new code of 1024 or more would break that ordering.
	 */
	public static final int COMMAND_MAX = 1024;
}
