/*
 * Maps each kind of server-sent custom message to a fixed int id, with the fields laid out in
 * blocks by feature area. The class has only public static final int fields and no methods, so
 * code compiled against it can name an id instead of a bare number. Each field is a compile-time
 * constant, so javac copies its value into every class that reads it, and a changed id takes
 * effect only in classes recompiled against the new value. Message ids run upward from 1 to 320,
 * and SERVER_CUSTOM_MAX sits far above them at 1024.
 */
package com.d2.serv.game.Public;

/**
 * Ids for custom messages the server sends. Each id must stay unique; two constants sharing a
 * value could not be told apart by a receiver. The numbering has gaps, and the gaps are not
 * reserved by anything in this class.
 */
public class ServerCustomDefine {

    /**
     * Ids 1 to 14 run without gaps, and the next block carries on at 15.
     */
    public final static int SERVER_CUSTOM_COMPETE_ROLEDATA		       = 	1;//搜索到自己的对手信息
    public final static int SERVER_CUSTOM_COMPETE_LASTWIN		   =	2;//本次挑战的胜负结果
    public final static int SERVER_PLAY_FIGHT		 	    	   =	3;//播放战斗
    public final static int SERVER_CUSTOM_OUTSEARCH_BONUS		   =	4;//外出寻找
    public final static int SERVER_CUSTOM_TASK_MAIN_AUTOACCEPT	   =	5;//主线自动接取
    public final static int SERVER_CUSTOM_CHAT		 	    	   =	6;//小喇叭之类
    public final static int SERVER_CUSTOM_EXCHANGE_REQUEST 		   =	7;//交易请求
    public final static int SERVER_CUSTOM_TASK_ACCEPTETASK		   =	8;//任务列表自动轮回刷新
    public final static int SERVER_CUSTOM_TASK_UNCOMPLETE		   =	9;//任务列表自动完成提交
    public final static int SERVER_CUSTOM_TASK_PROGRESS		 	   =	10;//同步队伍进度
    public final static int SERVER_CUSTOM_TASK_REWARDINFO		   =	11;//队长将奖励分配情况发给队员
    public final static int SERVER_CUSTOM_TASK_ANSWER		 	   =	12;//队员同意/拒绝标记位
    public final static int SERVER_CUSTOM_FIGHTSERVER 		 	   =	13;//FightServer
    public final static int SERVER_CUSTOM_FIGHTBLACK 		 	   =	14;//战斗不允许加入好友的黑名单

    /**
     * 15 closes the opening run, 16 to 19 are not assigned by any field here, and 20 to 29 follow
     * without gaps.
     */
    public static final int SERVER_CUSTOM_DROP_LOOK				   =	15;//掉落查询
    public static final int SERVER_CUSTOM_RANK_MAXMIN			   =	20;//最大值，最小值通知
    public static final int SERVER_CUSTOM_EGG_ITEM				   =	21;//蛋物品
    public static final int SERVER_CUSTOM_BEGINMACHINE			   =	22;//开始摇号
    public static final int SERVER_CUSTOM_COMPETETOP			   =	23;//比赛排名
    public static final int SERVER_CUSTOM_OPENCOMPETE			   =	24;//比赛开关
    public static final int SERVER_CUSTOM_CHANGECOMPETETOP		   =	25;//第1名通知更改
    public static final int SERVER_CUSTOM_FORTUNECAT			   =	26;//招财猫
    public static final int SERVER_CUSTOM_FIRENDTOP				   =	27;//好友排行榜
    public static final int SERVER_OPEN_PRIZE					   =	28;//拆开奖品
    public static final int SERVER_CARD_ITEM					   =	29;//卡片回复
    

    /**
     * After 29 the numbering jumps to 47, so 30 to 46 are unassigned in this class.
     */
    public static final int SERVER_CUSTOM_SHOWVIEW		 = 				47;//查看装备物品
    public static final int SERVER_CUSTOM_SERVERMUL		 = 				48;//多服信息
    public static final int SERVER_CUSTOM_FINDFRINED	 = 				49;//查找所有好友
    public static final int SERVER_CUSTOM_MYFINDFRIEND	 = 				50;//好友优惠抽奖
    public static final int SERVER_CUSTOM_NEWPRIZE		 = 				51;//新奖品
    public static final int SERVER_CUSTOM_FINDFRIENDLEVEL= 				52;//查看好友抽奖
    public static final int SERVER_CUSTOM_MYACCOUNT		 = 				53;//我的资产
    public static final int SERVER_CUSTOM_FINDLEVEL		 = 				54;//系列物品碎片
    /**
     * 68 stands alone between 54 and 70 and is not part of any contiguous run.
     */
    public static final int SERVER_CUSTOM_REQUST_MEGICSHOPREFRESH= 		68;//刷新魔法商店

    /**
     * 70 to 75 are contiguous, and 76 to 80 are unused before the ids resume at 81.
     */
    public static final int SERVER_CUSTOM_MART_SHOW		 = 				70;//添加商店交易物品
    public static final int SERVER_CUSTOM_MART_DEL		 = 				71;//下架商店交易物品
    public static final int SERVER_CUSTOM_MART_VIEW		 = 				72;//查看商店交易物品
    public static final int SERVER_CUSTOM_MART_STOCK_SHOW= 				73;//交易屯货
    public static final int SERVER_CUSTOM_MART_STOCK_DEL = 				74;//取消交易屯货
    public static final int SERVER_CUSTOM_VIRTUALSHOP_TOP= 				75;//虚拟商店排行
    /**
     * Names in this class use more than one prefix, such as SERVER_CUSTOM, SERVER_CUSIOM and plain
     * SERVER_; the prefix has no effect on the value, and only the value tells one id from
     * another.
     */
    public static final int SERVER_CUSIOM_BROARDCASTMAIL = 				81;//广播信
    public static final int SERVER_CUSTOM_LASTOPERNMAILTYPE=			82;//最新邮件类型
    public static final int SERVER_CUSIOM_LOOK_ROLE		 =				85;//玩家之间交互的族长面板查看
    public static final int SERVER_CUSIOM_SHOW_ITEM		 =				86;//玩家之间交互的物品显示
    public static final int SERVER_CUSIOM_SHOW_MULTIITEMS=				87;//玩家之间交互的多物品显示
    
    /**
     * 90 to 93 form a four-id run that ends before the 100 block.
     */
    public static final int SERVER_CUSTOM_ADULT         =				90;//有关防沉迷的信息
    public static final int SERVER_CUSTOM_WORLD16		=				91;//世界杯2016
    public static final int SERVER_CUSTOM_FIGHTINFO16	=				92;//世界杯2016查看战报
    public static final int SERVER_CUSTOM_WORLDCUPROLEINFO=				93;//世界杯2016球员信息
    
    /**
     * 100 and 101 form a short pair; several later blocks start on a multiple of ten, but the step
     * between them is not fixed.
     */
    public static final int SERVER_CUSIOM_TOLLGATERANK	=				100;//竞技场闯关排名
    public static final int SERVER_CUSTOM_PREWEEKREWARDSTATE=			101;//上周奖励的领取状态
    
    /**
     * 110 and 111 carry the same trailing comment yet have different values, so a switch over
     * these constants needs a separate case for each.
     */
    public static final int SERVER_CUSIOM_NM_ALLINFO	=				110;//名犬状态信息
    public static final int SERVER_CUSIOM_NM_INFO		=				111;//名犬状态信息
    public static final int SERVER_CUSIOM_NM_REFRESH	=				112;//名犬状态刷新
    public static final int SERVER_CUSIOM_NM_TYPE		=				113;//名犬场类型
    public static final int SERVER_CUSIOM_NM_FRIENDSINFO=				114;
    
    /**
     * 120, 121 and 125 are not consecutive; 122 to 124 are unassigned here.
     */
    public static final int SERVER_CUSIOM_ADULT_VIEW	     =			120;//查看play
    public static final int SERVER_CUSTOM_ALLONLINETIME	     =			121;//累积时间
    public static final int SERVER_CUSTOM_OUTSEARCH_PET 	 = 			125;//精灵外出任务的提示
    /**
     * 130, 135 and 136 leave gaps of their own; the fields are in ascending order, but Java does
     * not require that order.
     */
    public static final int SERVER_CUSTOM_SKILL_LEARN 	 = 					130;//技能学习信息
    public static final int SERVER_CUSTOM_TOP_SHOW 		 =					135;//排行榜信息
    public static final int SERVER_CUSTOM_MY_TOP 		 =					136;//自己排行信息更新
    /**
     * 141 to 144 are contiguous and follow 136, leaving 137 to 140 unassigned.
     */
    public static final int SERVER_CUSTOM_CUSTOM_COMPOSEMETHOD=			141;//进阶配置
    public static final int SERVER_CUSTOM_CUSTOM_COMPOSEAPPENDNEWEMETHOD=	142;//新进阶配置
    public static final int SERVER_CUSTOM_CONSOLIDATEEQUIPNOTIFY=			143;//祝福信息
    public static final int SERVER_CUSTOM_DROPFIXEDITEMHINT=				144;//掉落固定物品的提示
    
    /**
     * 150 stands alone between 144 and 160.
     */
    public static final int SERVER_CUSTOM_REQ_ONLINE 		 =				150;//请求列表
    
    /**
     * 160 to 162 run together, and 165 begins the next run, leaving 163 and 164 free.
     */
    public static final int SERVER_CUSTOM_PUBFIGHT_MONSTERCONFIG	=		160;//档案馆配置
    public static final int SERVER_CUSTOM_PUBFIGHT_BROADCAST		=		161;//档案馆广播
    public static final int SERVER_CUSTOM_PUBFIGHT_DROPITEM			=		162;

    /**
     * 165 to 169 are contiguous, and the next two fields jump to 180 and 181.
     */
    public static final int SERVER_CUSTOM_TRAIN_ROOMINFO 		 =				165;//训练室个人信息
    public static final int SERVER_CUSTOM_TRAIN_VIEWPRIZE 		 =				166;//训练室奖励
    public static final int SERVER_CUSTOM_TRAIN_VIEWHALL 		 =				167;//训练馆查看
    public static final int SERVER_CUSTOM_TRAIN_MYSEARCH 		 =				168;//训练馆巡逻
    public static final int SERVER_CUSTOM_TRAIN_ROB_REQ 		 =				169;//训练室请求抢夺,给确认数据
    public static final int SERVER_CUSTOM_SCNENREADYTEAMINFO     =				180;//组队发送ServerTeamId
    public static final int SERVER_CUSTOM_SCNENREQUESTTEAMINFO   =				181;//场景请求组队列表
    
    /**
     * Several fields in the 200 block have no trailing comment, so only their names describe them.
     */
    public static final int SERVER_CUSTOM_CHRISTMASTIMES =						200;
    public static final int SERVER_CUSTOM_CHRISTMASACTIVEINFO =					201;
    public static final int SERVER_CUSTOM_CHRISTMASACTIVEREWARDHINT =			202;
    /**
     * 210 to 213 are contiguous, and 214 to 219 are unused before 220.
     */
    public static final int SERVER_CUSTOM_AVATARDEPOTBOX_GETALL =				210;// 获取所有信息
    public static final int SERVER_CUSTOM_AVATARDEPOTBOX_ADD =					211;// 加物品
    public static final int SERVER_CUSTOM_AVATARDEPOTBOX_DEL =					212;// 取物品
    public static final int SERVER_CUSTOM_AVATARDEPOTBOX_ROW =					213;// 交换位置
    /**
     * 220 to 224 are contiguous, then 225 and 226 are skipped before 227 and 228.
     */
    public static final int SERVER_CUSTOM_DAYGOAL_INFO =						220;// 每日目标信息
    public static final int SERVER_CUSTOM_DAYGOAL_REWARD_TIP =					221;// 奖励领取群发提醒信息
    public static final int SERVER_CUSTOM_TURNCARD_REWARD =						222;// 抽卡奖励信息
    public static final int SERVER_CUSTOM_HOME_TASK_CANRECE =					223;// 可领取的派遣任务
    public static final int SERVER_CUSTOM_HOME_TASK_DISTRIB =					224;// 已分配的派遣任务
    public static final int SERVER_CUSTOM_HOME_VISIT_DELRES =					227;// 丢弃物品
    public static final int SERVER_CUSTOM_HOME_VISIT_GETMSG =					228;// 服务器返回可领取的任务信息
    /**
     * 230 to 241 form an unbroken run of twelve ids.
     */
    public static final int SERVER_CUSTOM_MYSTICSHOP_INFO = 					230;//奥秘店
    /**
     * 231 to 234 share one trailing comment, but each is a separate value, so a shared comment
     * does not make them interchangeable.
     */
    public static final int SERVER_CUSTOM_EFFORT_BASEDATA=						231;//称号系统   
    public static final int SERVER_CUSTOM_EFFORT_SUBDATA=						232;//称号系统   
    public static final int SERVER_CUSTOM_EFFORT_FINISH=						233;//称号系统   
    public static final int SERVER_CUSTOM_EFFORT_CONTRAST=						234;//称号系统   
    public static final int SERVER_CUSTOM_TGCARD_START=							235;//tgCard称号系统   
    public static final int SERVER_CUSTOM_TGCARD_SHOWALL=						236;//tgCard称号系统   
    /**
     * 237 repeats the trailing comment of 222 while the values differ, so in this class the
     * number, not the comment, identifies an id.
     */
    public static final int SERVER_CUSTOM_TGCARD_LOOK_RESULT =					237;// 抽卡奖励信息
    public static final int SERVER_CUSTOM_TGCARD_EXCHANGE =						238;// 兑换信息
    public static final int SERVER_CUSTOM_TGCARD_GETITEM_RESULT =				239;//奖励反馈
    public static final int SERVER_CUSTOM_TGCARD_STARTFLIP =					240;//开始翻牌
    public static final int SERVER_CUSTOM_EFFORT_TITLEINFO=						241;//称号系统  
    /**
     * 249 follows 241 with 242 to 248 unassigned; the ids after it leave single gaps at 250 and
     * 254.
     */
    public static final int SERVER_CUSTOM_CHUNJIELIBAO=							249;//春节礼包

    public static final int SERVER_CUSTOM_RINGEXCHENGE =						251;//更新兑换界面记录信息
    public static final int SERVER_CUSTOM_RINGEXCHANGEITMEINFO =				252;//获得兑换物品
    public static final int SERVER_CUSTOM_THROWDICEINFO=						253;//掷色子活动信息
    public static final int SERVER_CUSTOM_GET_EFFORT_LIST		=				255;//领取的称号列表
    

    /**
     * 260 to 293 is one unbroken run of 34 ids, the longest in the class; the blank lines inside
     * it are only layout.
     */
    public static final int SERVER_CUSTOM_HOME_INFO 				=			260;//我的家园信息
    public static final int SERVER_CUSTOM_HOME_BACK_BUILD_NEW =				261;//背包新建筑
    public static final int SERVER_CUSTOM_HOME_BACK_BUILD_MOVE =				262;//背包移动建筑
    public static final int SERVER_CUSTOM_HOME_BACK_BUILD_DEL =					263;//背包删除建筑
    public static final int SERVER_CUSTOM_HOME_BACK_ADORN_NEW =					264;//背包新装饰
    public static final int SERVER_CUSTOM_HOME_BACK_ADORN_MOVE =				265;//背包移动装饰
    public static final int SERVER_CUSTOM_HOME_BACK_ADORN_DEL =				266;//背包删除装饰
    public static final int SERVER_CUSTOM_HOME_BACK_BUILD_UPLEV =				267;//家园建筑升级结果
    public static final int SERVER_CUSTOM_HOME_SHOW_PLAYERLIST =				268;//显示符合条件的玩家列表
    public static final int SERVER_CUSTOM_HOME_EGG_INFO =						269;//刷新孵蛋信息
    public static final int SERVER_CUSTOM_HOME_BACK_ADD_PET =					270;//增加家园宠物做家园侍卫
    public static final int SERVER_CUSTOM_HOME_BACK_REMOVE_PET =				271;//取消家园宠物做家园侍卫
    public static final int SERVER_CUSTOM_HOME_BACK_RETIRE_PROTECT =			272;//家园保护方案
    public static final int SERVER_CUSTOM_HOME_WEATHER_INFO 	= 				273;//天气
    public static final int SERVER_CUSTOM_HOME_WEED_ADD =						274;//草丛
    
    public static final int SERVER_CUSTOM_HOME_OUTPUT_ADD 	= 			275;//增加产出物品
    public static final int SERVER_CUSTOM_HOME_PRODUCE_RES	=				276;//可被收获的资源
    public static final int SERVER_CUSTOM_HOME_FRIENDSLIST 	=			277;//好友列表
    public static final int SERVER_CUSTOM_HOME_REF_GRAIN	=				278;//刷新谷场信息
    public static final int SERVER_CUSTOM_HOME_BUILD_INFO 	=			279;//建筑信息
    
    public static final int SERVER_CUSTOM_HOME_EGG_PROTECTORS 	= 			280;//护蛋
    public static final int SERVER_CUSTOM_HOME_SET_WIDE	= 					281;//显示物品+1
    public static final int SERVER_CUSTOM_HOME_SET_BOOM = 					282;//显示感叹号
    public static final int SERVER_CUSTOM_HOME_OUTPUT_AWAY	=				283;//移走产出物品
    public static final int SERVER_CUSTOM_HOME_SPEED_BUILD = 					284;//宠物加速建造
    
    public static final int SERVER_CUSTOM_HOME_WINDMILL_PROD 	= 			285;//风车产出动画
    
    public static final int SERVER_CUSTOM_HOME_SLAVE_STOP	=					286;//宠物停止工作
    public static final int SERVER_CUSTOM_HOME_SPEED_STOP = 					287;//停止加速建造
    public static final int SERVER_CUSTOM_HOME_SLAVE_LIST	=					288;//派遣宠物列表
    public static final int SERVER_CUSTOM_HOME_COMPETE_LIST=					289;//家园竞技信息
    public static final int SERVER_CUSTOM_HOME_BUILD_TIME_DEC=					290;//建筑升级所需时间
    public static final int SERVER_CUSTOM_HOME_SHOW_OUTPUT_ITEM =				291;//玩家输出物品
    public static final int SERVER_CUSTOM_HOME_DEL_SLAVE =						292;//玩家删除好友
    public static final int SERVER_CUSTOM_HOME_SLAVE_WORK_STATE	= 	293;//派遣宠物工作状态
    /**
     * By value 300 sits between the 260 run and the 301 run, with 294 to 299 unassigned before it.
     */
    public static final int SERVER_CUSTOM_HOME_END			= 					300;//我的家园信息
    
    /**
     * 301 to 315 are contiguous, and 301 is the only field in this run without a trailing comment.
     */
    public static final int SERVER_CUSTOM_STOP_FIGHT	= 					301;
    public static final int SERVER_CUSTOM_USE_BOX	= 							302;//使用宝箱
    public static final int SERVER_CUSTOM_DROP_CARD	= 							303;//掉落卡牌
    public static final int SERVER_CUSTOM_OPEN_BOX	= 							304;//拆开宝箱
    public static final int SERVER_CUSTOM_GET_BOUNS	= 							305;//拿到奖品
    public static final int SERVER_CUSTOM_ADVANCED_CHANGE_RESULT = 			306;//进阶结果
    public static final int SERVER_CUSTOM_LEITAI_INFO = 						307;//擂台信息
    public static final int SERVER_CUSTOM_CARDHOME_MY_SWAPBOX_INFO = 			308;//我的交换箱信息
    public static final int SERVER_CUSTOM_CARDHOME_OTHER_SWAPBOX_INFO =			309;//指定交换箱信息
    public static final int SERVER_CUSTOM_CARDHOME_FRIENDS_LIST =				310;
    public static final int SERVER_CUSTOM_CARD_INFO =							311;//卡包信息
    public static final int SERVER_CUSTOM_CARD_COUNT =							312;//限量卡包
    public static final int SERVER_CUSTOM_SHOW_CARD =							313;//显示卡牌
    public static final int SERVER_CUSTOM_PRIZE =								314;//抽奖结果
    public static final int SERVER_CUSTOM_LOG_MSG =								315;//记录信息
    
    /**
     * 320 is the highest message id below SERVER_CUSTOM_MAX, leaving 316 to 319 unassigned.
     */
    public static final int SERVER_CUSTOM_SEAL_NUM_INFO =						320;//封印国王队伍个数
    /**
     * 1024 is far above every other id here, the next largest being 320; nothing in this class
     * checks that the other ids stay below it.
     */
    public static final int SERVER_CUSTOM_MAX 			 =		 				1024;
}
