/*
 * Shared int codes for the game server, grouped by the comment above each block: auto actions,
 * shop refresh kinds, binding, mail states and categories, outing search rewards, item link-show
 * indexes, achievement subtypes and more. There are no methods, so other code reads these fields
 * and compares values against them. Values are unique only within a group: 0 is Male,
 * PLAYER_OFFLINE, PLACE_BAG and many other codes at once. Several groups end with a field one past
 * their last code (AutoAction_Max 5 after 4, RefreshShop_Max 4 after 3, MAIL_SYSTEMMARK 10 after
 * 9, EffortrSubType_Max 18 after 17), so a count or loop bound can be taken from it. The two
 * equip-shop numbers add up to 60+40=100, the four senior-equip ones to 60+20+15+5=100, and the
 * four black-market ones to 700+249+50+1=1000.
 */
package com.d2.serv.game.Public;

/**
 * 常用定义
 * 
 */

public class CommonDefine {

	// 上架可兑换时需要的角色等级
	public static final int Commerce_Exchange_Level = 20;
	// 外出搜索的最大星级
	public static final int OutSearch_StarLevelMax = 5;
	// 自动行动::调教初级
	public static final int AutoAction_Train_Normal = 1;
	// 自动行动::调教高级
	public static final int AutoAction_Train_Senior = 2;
	// 自动行动::工作初级
	public static final int AutoAction_Work_Normal = 3;
	// 自动行动::工作高级
	public static final int AutoAction_Work_Senior = 4;
	// 自动行动::最大类型
	public static final int AutoAction_Max = 5;

	// 商城刷新 - 普通商城 - 刷新
	public static final int RefreshShop_Normal = 0;
	// 商城刷新 - 装备商店 - 刷新
	public static final int RefreshShop_Equip = 1;
	// 商城刷新 - 高级装备商店 - 刷新
	public static final int RefreshShop_SeniorEquip = 2;
	// 商城刷新 - 黑市 - 刷新
	public static final int RefreshShop_Black = 3;
	// 商城刷新 - 最大个数
	public static final int RefreshShop_Max = 4;

	// 普通商店类型 - 装备商店0星
	public static final int RefreshShop_Equip_Zero = 60;

	// 普通商店类型 - 装备商店1星
	public static final int RefreshShop_Equip_One = 40;

	// 高级商店类型 - 1星
	public static final int RefreshShop_SeniorEquip_One = 60;

	// 高级商店类型 - 2星
	public static final int RefreshShop_SeniorEquip_Two = 20;

	// 高级商店类型 - 3星
	public static final int RefreshShop_SeniorEquip_Three = 15;

	// 高级商店类型 - 4星
	public static final int RefreshShop_SeniorEquip_Four = 5;

	// 黑市类型 - 边框1
	public static final int RefreshShop_Black_One = 700;

	// 黑市类型 - 边框2
	public static final int RefreshShop_Black_Two = 249;

	// 黑市类型 - 边框3
	public static final int RefreshShop_Black_Three = 50;

	// 黑市类型 - 边框4
	public static final int RefreshShop_Black_Four = 1;

	// 绑定类型 - 不绑定
	public static final int BandingType_No = 0;

	// 绑定类型 - 背包
	public static final int BandingType_Pack = 1;

	// 绑定类型 - 装备
	public static final int BandingType_Equip = 2;

	// 绑定类型 - 未绑定状态
	public static final int BandingState_Not = 0;

	// 绑定类型 - 绑定
	public static final int BandingState_Yet = 1;

	// 邮件未读
	public static final int MAIL_NOTREAD = 0;

	// 邮件已读
	public static final int MAIL_READED = 1;

	// 邮件分类:系统广播
	public static final int MAIL_SYSTEMBROADCAST = 0;

	// 邮件分类:系统提示
	public static final int MAIL_SYSTEMHINT = 1;

	// 邮件分类:普通
	public static final int MAIL_UESR = 2;

	// 邮件分类:竞技场留言
	public static final int MAIL_ARENALEAVEWORD = 3;

	// 邮件分类:人物相互作用信息
	public static final int MAIL_SYSTEMINTERACT = 4;

	// 邮件分类:奴隶信息
	public static final int MAIL_SYSTEMSLAVE = 5;

	// 邮件分类:世界杯
	public static final int MAIL_SYSTEMWORLDCUP = 6;

	// 邮件分类:杯赛
	public static final int MAIL_SYSTEMNATIONCUP = 7;

	// 邮件分类:全服通告
	public static final int MAIL_SYSTEMCOMPLETE = 8;

	// 邮件分类:单服通告
	public static final int MAIL_SYSTEMSINGLEGATE = 9;

	// 邮件分类:最大标识
	public static final int MAIL_SYSTEMMARK = 10;

	// 系统邮件广播最大邮件数目
	public static final int MAX_SYSTEMBROADCASTMAIL = 10;

	// 系统提示邮件最大数目
	public static final int MAX_SYSTEMHINTMAIL = 25;

	// 玩家邮件最大数目
	public static final int MAX_USERMIALNUM = 10;

	// 竞技场邮件最大数目
	public static final int MAX_ARENAMAILNUM = 5;

	// 外出搜索收获 - 宝石
	public static final int OutSearch_Gost = 1;

	// 外出搜索收获 - 金钱
	public static final int OutSearch_Money = 2;

	// 外出搜索收获 - 宝宝
	public static final int OutSearch_Baby = 3;

	// 外出搜索收获 - 特殊怪
	public static final int OutSearch_Boss = 4;

	// 外出搜索收获 - 道具
	public static final int OutSearch_Item = 5;

	// 外出搜索收获 - 游戏系统
	public static final int OutSearch_Game = 6;

	// 外出搜索收获 - 神秘钥匙
	public static final int OutSearch_Key = 7;

	// 外出搜索收获 - 错误搜索
	public static final int OutSearch_Error = 0;

	// 外出搜索收获 - 品阶种类
	public static final int OutSearch_BonusRowCount = 5;

	// 外出搜索收获 - 查询
	public static final int OutSearch_BonusLook = 1;

	// 外出搜索收获 - 获取
	public static final int OutSearch_BonusGet = 2;

	/**
	 * Gender codes; MaleORFemale is a separate value 2 rather than a bit mask, since Male|Female
	 * is 0|1 = 1, which is the same as Female.
	 */
	public static final int Male = 0;

	public static final int Female = 1;

	public static final int MaleORFemale = 2;

	/**
	 * The three PopSinger codes are distinct single bits (1, 2, 4), so they can be OR-ed into one
	 * mask, e.g. Fight|Secret = 5, and each one can be tested with &.
	 */
	public static final int PopSinger_Fight = 1;

	public static final int PopSinger_Dark = 2;

	public static final int PopSinger_Secret = 4;

	/**
	 * Message-box reply codes: 0 is cancel and 1 is OK, so an int left at Java's default 0 reads
	 * as a cancel.
	 */
	public static final int MSGBOX_CLIENT_ID_CANCEL = 0;

	public static final int MSGBOX_CLIENT_ID_OK = 1;

	// player state
	public static final int PLAYER_OFFLINE = 0;

	public static final int PLAYER_ONLINE = 1;

	// 是否扣减耐久度
	public static final int EnDecHardiness = 0;
	/**
	 * EnDecHardiness is 0, so a field or array slot left at Java's default reads as the
	 * durability-reducing case, and UnDecHardiness has to be set on purpose.
	 */
	public static final int UnDecHardiness = 1;

	// 天生属性
	public static final int STRENGTH = 0;
	/**
	 * The innate attribute codes run 0 to 2 with no gaps, so they can index a three-slot array
	 * holding strength, agility and stamina.
	 */
	public static final int AGILITY = 1;
	public static final int STAMINA = 2;
	// 属性增加或减少
	public static final int ADD = 0;
	/**
	 * ADD is 0 and DEC is 1, so an unset int direction reads as an increase.
	 */
	public static final int DEC = 1;
	// 装备是否生效
	public static final int EQUIP_UNEFFECT = 0;
	/**
	 * EQUIP_UNEFFECT is 0, so an unset flag reads as equipment that is not in effect.
	 */
	public static final int EQUIP_ENEFFECT = 1;

	// 是否过滤仇人邮件
	public final static int UNFILTER_ENEMY_MAIL = 0;
	/**
	 * UNFILTER_ENEMY_MAIL is 0, so an unset setting leaves enemy mail unfiltered.
	 */
	public final static int FILTER_ENEMY_MAIL = 1;
	
	// 场景类型
	public static final int SCENETYPE_COMMON = 1;
	/**
	 * Scene types start at 1, so 0 matches neither the common nor the tollgate scene type.
	 */
	public static final int SCENETYPE_TOLLGATE = 2;
	
	//世界聊天免费次数
	public static final int WORLD_TALK_FREE_COUNT_NORMAL = 10;
	/**
	 * The VIP free world-chat count is 20, twice the normal 10.
	 */
	public static final int WORLD_TALK_FREE_COUNT_VIP    = 20;
	
	/**
	 * Commerce shop price codes run 0 through 4 with no gaps, so a valid code satisfies 0 <= code
	 * <= 4.
	 */
	public static final int Commerce_ShopPrice_0 = 0;
	public static final int Commerce_ShopPrice_1 = 1;
	public static final int Commerce_ShopPrice_2 = 2;
	public static final int Commerce_ShopPrice_3 = 3;
	public static final int Commerce_ShopPrice_4 = 4;
	
	
	/**
	 * 邮件
	 */
	//邮件内容变量类型-人物
	public static final int MailContentVarType_Player = 1;
	//邮件内容变量类型-物品
	public static final int MailContentVarType_Item = 2;
	//邮件内容变量类型-战斗结果
	public static final int MailContentVarType_FightResult = 3;
	//邮件内容变量类型 - 其他
	public static final int  MailContentVarType_Other = 10;

	//新手状态
	public static final int COMMAND_TASK_ROOKIESTATE	= 0;
	//主线状态
	public static final int COMMAND_TASK_MAINSTATE		= 1;
	//主线状态(第一任务)
	public static final int COMMAND_TASK_FRISTMAINSTATE	= 2;
		
	//不能熔炼
	public static final int ItemCanMelting_No = 0;
	//可以熔炼
	public static final int ItemCanMelting_Yes = 1;

	//场景信息组队信息
	public static final int SceneTeamType_No = 0;
	/**
	 * AddAll (3) equals AddPlayer|AddSlave (1|2), so & with 1 or 2 tests each part, and 0 means
	 * neither player nor slave was added.
	 */
	public static final int SceneTeamType_AddPlayer = 1;
	public static final int SceneTeamType_AddSlave = 2;
	public static final int SceneTeamType_AddAll = 3;
	//用于显示的不保存的物品信息的索引, 必须 > SHOW_UNSAVE_BEGIN 并且 < SHOW_UNSAVE_END, 与 SHOW_SAVE_BEGIN 和 SHOW_SAVE_END 区分
	public static final int SHOW_UNSAVE_BEGIN = -1;
	//放置位置
	public static final int PLACE_BAG = 0;
	/**
	 * Placement codes run 0 to 4 with no gaps, bag first, so they can serve as contiguous indexes.
	 */
	public static final int PLACE_MART = 1;
	public static final int PLACE_STOCK = 2;
	public static final int PLACE_COMPOSE = 3;
	public static final int PLACE_LOT = 4;

	//竞技场卡片
	public static final int ItemLinkShow_ArenaCard = 5;
	//门票Boss
	public static final int ItemLinkShow_TicketBoss = 6;
	//连续闯关
	public static final int ItemLinkShow_MulTollGate = 7;
	//公共战斗
	public static final int ItemLinkShow_PubFight = 8;
	//日常任务
	public static final int ItemLinkShow_DayTask = 9;
	//礼物
	public static final int ItemLinkShow_Gift = 10;
	//训练
	public static final int ItemLinkShow_Train = 11;
	//新年
	public static final int ItemLinkShow_NewYear = 12;
	//宠物蛋盒子
	public static final int ItemLinkShow_PetEggBox = 13;
	//专门配置给策划用的物品
	public static final int ItemLinkShow_GIFT1 = 14;
	/**
	 * The ItemLinkShow codes 5 to 19 have no gaps and all lie strictly between SHOW_UNSAVE_BEGIN
	 * (-1) and SHOW_UNSAVE_END (20), as the range rule above demands; a new code added here has to
	 * stay below 20.
	 */
	public static final int ItemLinkShow_ChunJie = 15;
	public static final int ItemLinkShow_Effort = 16;
	public static final int ItemLinkShow_GouYu = 17;
	public static final int ItemLinkShow_HongBao = 18;
	public static final int ItemLinkShow_TGCard = 19;
	

	/**
	 * SHOW_UNSAVE_END 20 and SHOW_SAVE_BEGIN 21 sit next to each other, so the unsaved range (-1,
	 * 20) and the saved range (21, 40) never overlap, and with strict bounds 20 and 21 belong to
	 * neither.
	 */
	public static final int SHOW_UNSAVE_END = 20;
	public static final int SHOW_SAVE_BEGIN = 21;
	//拉杆活动的掉落
	public static final int SHOW_SAVE_PULLROCKERDROP		= 22;
	//拉杆活动的奖励
	public static final int SHOW_SAVE_PULLROCKERREWARD	= 23;
	/**
	 * Of the saved range 22 to 39, only 22 and 23 are used in this class.
	 */
	public static final int SHOW_SAVE_END = 40;

	/**
	 * A second unsaved range, (100, 300): ComposePet 101, OpenBox 102, AdavancedAvatarChange 103
	 * and Inscribe 127 all fall inside it, and since it starts above SHOW_SAVE_END 40 it overlaps
	 * neither earlier range.
	 */
	public static final int SHOW_UNSAVE_BEGIN1 = 100;
	//合成宠物
	public static final int ItemLinkShow_ComposePet = 101;
	//开箱
	public static final int ItemLinkShow_OpenBox = 102;
	//高阶换装
	public static final int ItemLinkShow_AdavancedAvatarChange=103;
	//铭刻
	public static final int ItemLinkShow_Inscribe=127; 
	public static final int SHOW_UNSAVE_END1=300; 


	//npc公告类型:宠物活动场景
	public static final int NPCBROADCASTTYPE_PUPSCENE = 1;
	//npc公告类型:门票Boss
	public static final int NPCBROADCASTTYPE_TICKETBOSS = 2;
	//npc公告类型:连续闯关
	public static final int NPCBROADCASTTYPE_MULTOLLGATE = 3;

	//免费道具类型:强化
	public static final int FREETIEMSITEMTYPE_CONSOLIDATE = 1;
	//免费道具类型:开孔
	public static final int FREETIEMSITEMTYPE_ADDHOLE = 2;
	//免费道具类型:鉴定
	public static final int FREETIEMSITEMTYPE_IDENTIFY = 3;
	//免费道具类型:附加魔法
	public static final int	FREETIEMSITEMTYPE_ADDMAGIC = 4; 
	//免费道具类型:重置技能
	public static final int	FREETIEMSITEMTYPE_RESETSKILL = 5; 
	
	
	
	
	
	/**
	 * 活动类型
	 * */
	// 竞技
	public static final int BSType_Compete = 0;
	// 杀怪数量
	public static final int BSType_KillMonster = 1;
	// 收集鞭炮
	public static final int BSType_CollectBianPao = 2;
	// npc现身
	public static final int BSType_NowtChristmasFather = 3;
	// 收集勋章
	public static final int BSType_CollectMedel = 4;
	// 登录天数
	public static final int BSType_LogicDays = 5;
	/**
	 * 计时类型
	 * */
	public static final int CountTimeType_No = 0;	
	/**
	 * Timing codes run 0 to 2, so CountTimeType_No is also the value an unset int holds.
	 */
	public static final int CountTimeType_Create = 1;	
	public static final int CountTimeType_Use = 2;	
	/**
	 * 限时类型
	 * */
	public static final int LimitTimeType_NoEffect = 0;
	/**
	 * Limit-time codes run 0 to 2, and LimitTimeType_NoEffect is 0, the value an unset int holds.
	 */
	public static final int LimitTimeType_LastEffect = 1;
	public static final int LimitTimeType_EndDate = 2;

	// 成就状态
	public static final int EffortStateType_NotFinish = 0;
	/**
	 * Achievement state is 0 until finished and 1 once finished.
	 */
	public static final int EffortStateType_Finish = 1;

	// 成就类型:基础判断
	public static final int EffortSubType_Base = 0;
	// 成就类型:等级判断
	public static final int EffortSubType_Level = 1;
	// 成就类型:财富判定
	public static final int EffortSubType_Capital = 2;
	// 成就类型:活动任务
	public static final int EffortSubType_DayTask = 3;
	// 成就类型:关卡成就
	public static final int EffortSubType_Complete = 4;
	// 成就类型:公共战斗数
	public static final int EffortSubType_PubSceneFight = 5;
	// 成就类型:竞技排名
	public static final int EffortSubType_CompareFight = 6;
	// 成就类型:杀怪成就
	public static final int EffortSubType_KillMonster = 7;
	// 成就类型:奴隶战斗成就
	public static final int EffortSubType_FightSlaverWin = 8;
	// 成就类型:VIP成就
	public static final int EffortSubType_VIP = 9;
	// 成就类型:好友成就
	public static final int EffortSubType_Friend = 10;
	// 成就类型:在线时间成就
	public static final int EffortSubType_OnlineTime= 11;
	// 成就类型:连续登录天数
	public static final int EffortSubType_LastLoginDays= 12;
	// 成就类型:使用道具成就
	public static final int EffortSubType_UesItem	= 13;
	// 成就类型:商店
	public static final int EffortSubType_Shop		= 14;
	// 成就类型:成就点
	public static final int EffortSubType_EffortScore		= 15;
	// 成就类型:翻牌
	public static final int EffortSubType_TurnCard		= 16;	
	// 成就类型:卡片
	public static final int EffortSubType_Card		= 17;
	// 成就类型:最大值
	public static final int EffortrSubType_Max		    = 18;	
	
	/**
	 * 是否家园好友
	 * */
	public static final int m_IS_HOMEFRIEND_NO = 0; 
	/**
	 * The home-friend flag is 0 for no and 1 for yes, so an unset int reads as not a home friend.
	 */
	public static final int m_IS_HOMEFRIEND_YES = 1;
	/**
	 * 最多可接受的任务数
	 */
	public static final int MAXACCEPTEDTASKCOUNT = 20;
	/**
	 * 重铸状态
	 */
	public static final int RECAST_STATE_ORIGIN 	= 0;
	/**
	 * Recast states run 0 to 3 with no gaps, ORIGIN at 0.
	 */
	public static final int RECAST_STATE_UNSEAL 	= 1;
	public static int RECAST_STATE_TWO 	= 2;
	public static int RECAST_STATE_THREE 	= 3;
	
	/**
	 * 广播类型
	 */
	public static final int BROADCAST_TYPE_NORMAL_ITEM	= 0;
	/**
	 * Broadcast type codes 0 and 1; BROADCAST_TYPE_NORMAL_ITEM is 0.
	 */
	public static final int BROADCAST_TYPE_RESCAT_AVATAR= 1;
}
