/*
 * Gathers home-area tuning numbers, column positions for friend-list info records, and small
 * integer codes for home states, results and types, plus two pay helpers. Most code groups restart
 * at 0 or 1, so the same number means different things in different groups, and a value must be
 * read against its own group. GetPayFromPopu divides popularity by 100 with integer division, so
 * 250 gives 2, 99 gives 0 and -150 gives -1. GetCyclePopu takes no input and always returns 1.
 */
package com.d2.serv.game.Public;

/**
 * 家园相关变量
 */
public class HomeDefine {
    public final static int HOME_MAX_LEVEL                  = 10; // 家园的最大等级
	public final static int PET_MIN_CAPITAL					= 200;
    public final static int HOME_INFO_TIME                  = 3;  // 间隔多少循环进行广播
	public final static int HOME_NEIGHBOR_CNT			    = 3;  // 检索出来的邻居人数可能会少于这个
	public final static int HOME_MIN_LEVEL			        = 18; // 家园最低等级
	public final static int HOME_MIN_RANK			        = 4;  // 防护排名等级
	public final static int STEAL_MIN_RANK			        = 3;  // 去牧语幻境偷盗排名
	/**
	 * Together with HOME_MAX_HEIGHT this gives a 180 by 60 area, three times as wide as it is
	 * high.
	 */
	public final static int HOME_MAX_WIDTH			        = 180;// 家园最大宽度
	public final static int HOME_MAX_HEIGHT			        = 60; // 家园最大高度
	public final static int SLAVE_MAX_LEV_DIFF	            = 10; // 马奴等级限制
	public final static int HOME_LIST_AREA				    = 15; // X分钟以内不登录算过期

	//定义好友列表中必要的信息
	public final static int INFO_CLO_NAME		                = 0;	//名称
	/**
	 * INFO_CLO values are positions in a friend-list info record; they run without gaps from 0
	 * (name) through 16 (weather refresh time).
	 */
	public final static int INFO_CLO_LEVEL	                = 1;	//等级
	public final static int INFO_CLO_SEX		                = 2;	//性别
	public final static int INFO_CLO_CLOTHING		            = 3;	//衣服
	public final static int INFO_CLO_RANK		                = 4;	//排名
	public final static int INFO_CLO_POPULAR		            = 5;	//人气
	public final static int INFO_CLO_SLAVETYPE	            = 6;	//马奴类型
	public final static int INFO_CLO_HOST		                = 7;	//主人
	public final static int INFO_CLO_PROTIME		            = 8;	//保护时间
	public final static int INFO_CLO_BEARRESTCNT             = 9;    //被镇压次数
	public final static int INFO_CLO_BOOM                    = 10;   //声望
	public final static int INFO_CLO_WIDTH                   = 11;   //宽度
	public final static int INFO_CLO_GRAIN                   = 12;   //当前混乱度
	public final static int INFO_CLO_WEATHER                 = 13;   //当前天气
    public final static int INFO_CLO_WEATHER_X               = 14;   //马奴x坐标
    public final static int INFO_CLO_WEATHER_Y               = 15;   //马奴y坐标
    public final static int INFO_CLO_WEATHER_REFTIME         = 16;   //天气刷新时间
    /**
     * From here the positions skip: 17, 19, 21, 23 and 24 have no constant, then 25 through 37 run
     * without gaps, so the largest position is 37.
     */
    public final static int INFO_CLO_SLAVE_FAWN_CNT          = 18;   //马奴幼年可出现数量
    public final static int INFO_CLO_SLAVE_FAWN_TIME         = 20;   //马奴幼年刷新时间
    public final static int INFO_CLO_SLAVE_APPE_CNT          = 22;   //马奴成年可出现数量
    public final static int INFO_CLO_SLAVE_APPE_TIME         = 25;   //马奴成年刷新时间
    public final static int INFO_CLO_SLAVE_FAZE_CNT          = 26;   //马奴成熟可出现数量
    public final static int INFO_CLO_SLAVE_FAZE_TIME         = 27;   //马奴成熟刷新时间
    public final static int INFO_CLO_WORK_FOR                = 28;   //当前工作包括马奴工作宠物工作
    public final static int INFO_CLO_INTEREXP                = 29;   //当前离线奴隶获取的经验
    public final static int INFO_CLO_SLAVE_MAXPOS            = 30;   //马奴位置
    public final static int INFO_CLO_PETBEGWORKTIME          = 31;   //宠物开始工作时间
    public final static int INFO_CLO_PETLEAVETIME            = 32;   //宠物离开时间
    public final static int INFO_CLO_NATION                  = 33;   //国家
    public final static int INFO_CLO_BOARD                   = 34;   //马告
    public final static int INFO_CLO_STAY_HOME               = 35;   //是否呆在家中
    public final static int INFO_CLO_BUSY_STATE              = 36;   //繁忙状态
    public final static int INFO_CLO_COMPETE_INDEX           = 37;   //竞技场排名
    //家园建筑/装饰类型
	public final static int UNIT_TYPE_BUILD	                =0;	//建筑
	public final static int UNIT_TYPE_ADORN		            =1;	//装饰
	
	//操作是否成功
	public final static int OPERATE_FAIL	                =0;
	/**
	 * Fail is 0 and success is 1, the same pair as a false/true flag.
	 */
	public final static int OPERATE_SUCCESS		            =1;	
	
	//建筑状态定义
	public final static int BUILD_STATE_NORMAL              =0; //正常状态
	/**
	 * Only two build states exist: 0 for normal and 1 for sped-up building.
	 */
	public final static int BUILD_STATE_BUILDING            =1; //加速建造状态
	
	//孵蛋时状态
    public final static int EGG_STATE_NULL		            =0;	//未准备
    /**
     * Egg states run 0 through 4 with no gaps, and 0 means not yet prepared.
     */
    public final static int EGG_STATE_GROW	                =1;	//成长中
    public final static int EGG_STATE_INCUBATE	            =2;	//发现石蛋
    public final static int EGG_STATE_GAIN 					=3;	//获得该宠物 
    public final static int EGG_STATE_FIGHTING			    =4;	//战斗中
    
    //天气定义
    public final static int WEATHER_SUN		                =0;	//晴天
    public final static int WEATHER_RAIN		            =1;	//雨天
    public final static int WEATHER_WIND	                =2;	//风天
    
    //农奴类型定义以及状态
    public final static int PLAYERLIST_SLAVE_NULL		    =0;	//未知
    /**
     * Slave states in player lists run 0 to 5, with 0 (PLAYERLIST_SLAVE_NULL) meaning unknown.
     */
    public final static int PLAYERLIST_SLAVE_WORK	        =1;	//工作ing
    public final static int PLAYERLIST_SLAVE_BUILD	        =2;	//建造ing
    public final static int PLAYERLIST_SLAVE_UP				=3;	//捣蛋
    public final static int PLAYERLIST_SLAVE_INFRIEND		=4;	//友邻马奴     
    public final static int PLAYERLIST_SLAVE_WEED			=5;	//除草中   
    
    /**
     * Arena codes in player lists start at 0 for none. Rob is 1, as in COMPETE_STATE_ROB, but lose
     * is 3 here and 2 there, so the two sets cannot be swapped.
     */
    public final static int PLAYERLIST_COMPETE_NULL  = 0;
    public final static int PLAYERLIST_COMPETE_ROB   = 1; //抢夺中
    public final static int PLAYERLIST_COMPETE_PROTECT=2; //保护中
    public final static int PLAYERLIST_COMPETE_LOSE =3; //丢弃竞技场
    
    
    /**
     * List kinds are 0 for garden, 1 for slave and 2 for pet.
     */
    public final static int INFO_TYPE_GARDEN			    =0;	//花园列表
    public final static int INFO_TYPE_SLAVE	                =1;	//马奴列表
    public final static int INFO_TYPE_PET	                =2;	//宠物列表
    
    /**
     * Each EVENT_TYPE constant equals the digit in its name, 0 through 6.
     */
    public final static int EVENT_TYPE_0			    =0;
    public final static int EVENT_TYPE_1	                =1;
    public final static int EVENT_TYPE_2	                =2;
    public final static int EVENT_TYPE_3				    =3;
    public final static int EVENT_TYPE_4                    =4;
    public final static int EVENT_TYPE_5                    =5;
    public final static int EVENT_TYPE_6                    =6;
    //定义由高到低的类型区别资源类型
    public final static int RES_TYPE_50                    = 50;//金币不够
    /**
     * Result codes run 50 to 56, with each number matching its name; 53 is success, while 50 to 52
     * and 54 to 56 are failure reasons.
     */
    public final static int RES_TYPE_51                    = 51;//仓库不够
    public final static int RES_TYPE_52                    = 52;//农奴不够
    public final static int RES_TYPE_53                    = 53;//成功
    public final static int RES_TYPE_54                    = 54;//已满级
    public final static int RES_TYPE_55                    = 55;//等级不够
    public final static int RES_TYPE_56                    = 56;//信誉值不足了
    
    
    //定义邻居状态,和阵营
    public final static int FRIEND_STATE_BUSING	                =1;	//正在帮你做事情
    /**
     * Friend states start at 1; no constant in this group is 0.
     */
    public final static int FRIEND_STATE_IDLE	                =2;	//空闲
    
    //定义马奴状态
    public final static int SLAVE_STATE_WORKING                 =1;//工作中
    /**
     * Slave states use 1 to 3. PLAYERLIST_SLAVE_WORK is also 1, but 2 means outdoor here, while in
     * the player-list set 2 means building.
     */
    public final static int SLAVE_STATE_OUTDOOR                 =2;//玩耍中
    public final static int SLAVE_STATE_IDLE                    =3;//无状态(未开裆,成年或者成熟)
    
    //定义竞技场队伍状态
    public final static int COMPETE_STATE_ROB                   =1;//抢夺
    /**
     * Here lose is 2 and idle is 3, unlike PLAYERLIST_COMPETE_LOSE, which is 3.
     */
    public final static int COMPETE_STATE_LOSE                  =2;//丢弃
    public final static int COMPETE_STATE_IDLE                  =3;//未抢夺
    
    //定义领取产出类型
    public final static int OUTPUT_TYPE_FOOD					  =1;//食物
    /**
     * Output types start at 1: food is 1 and item is 2.
     */
    public final static int OUTPUT_TYPE_ITEM                      =2;//道具
    
    //所捡物品防止背包已满.
    public final static int ITEM_PICK_SUCCESS                   =1;//成功加入背包 
    /**
     * Among pick results, 1 is the only success; 2 to 5 each give a reason the pick failed.
     */
    public final static int ITEM_PICK_IS_PACKED                 =2;//背包已满
    public final static int ITEM_PICK_DEPOT_LACK                =3;//仓库不为空且物品未加入仓库
    public final static int ITEM_PICK_NO_DEPOT                  =4;//缺少仓库
    public final static int ITEM_PICK_GRAIN_FULL                =5;//混乱度已满
    
    // 由人气值计算报酬
    public static int GetPayFromPopu(int aPopu) { return (aPopu / 100) ; }
    // 计算人气周期
    public static int GetCyclePopu() { return 1 ; }
    
}
