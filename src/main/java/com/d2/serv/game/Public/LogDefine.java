/*
 * Defines the integer type codes for log records, grouped by hundreds: 1 to 3 for gold and market
 * money, the 100s for market and storage, the 200s for role life cycle, the 300s for fights and
 * stage progress, the 400s for player contests, the 500s for equipment and items, the 600s for
 * tasks and achievements, the 700s for slaves and gifts, and 800 for gold added by command. All
 * LOG_TYPE codes are distinct. Two smaller sets follow: element exchange kinds 0 to 2 with a count
 * of 3, and game-daily codes 0 to 2.
 */
package com.d2.serv.game.Public;

// 记录log的类型
public class LogDefine {

	public final static int LOG_TYPE_CAPITAL		= 1;//记录金币的增加与减少
	public final static int LOG_TYPE_MART_CAPITAL	= 2;//记录市场购买物品的花费与收入
	public final static int LOG_TYPE_MART_TAX		= 3;//记录市场购买物品的花费与税金付款
	
	/**
	 * Market and storage codes run 100 to 111 and then 113; 112 has no constant.
	 */
	public final static int LOG_TYPE_MART_SALE		= 100;//市场出售物品.
	public final static int LOG_TYPE_MART_BUY		= 101;//市场购买物品.
	public final static int LOG_TYPE_MART_RECYCLE	= 102;//市场回购物品(单个)
	public final static int LOG_TYPE_EXCHANGE		= 103;//市场兑换物品(批量)
	public final static int LOG_TYPE_USEITEM        = 104;//使用物品
	public final static int LOG_TYPE_MART_STOCK_NEW	= 105;//获得现货
	public final static int LOG_TYPE_MART_STOCK_SALE= 106;//成功出售现货
	public final static int LOG_TYPE_MART_STOCK_OFF	= 107;//下架现货
	public final static int LOG_TYPE_MART_STOCK_GET	= 108;//领取现货
	
	public final static int LOG_TYPE_MART_MART_FAIL = 109;//市场未成功下架
    public final static int LOG_TYPE_MART_DEPOT_GET = 110;//市场领取同一类未能领取的物品到仓库
    public final static int LOG_TYPE_MART_SALEOUT   = 111;//买入除营业结束物品后系统返还的钱
	public final static int LOG_TYPE_STOREHOUSE_ITEM = 113;//仓库物品.
	
	/**
	 * Role life-cycle codes are create 200, first load 201, offline 202 and delete 203.
	 */
	public final static int LOG_TYPE_CREATEROLE		= 200;//创建角色
	public final static int LOG_TYPE_LOAD			= 201;//第一次加载角色
	public final static int LOG_TYPE_OFFLINE		= 202;//角色下线
	public final static int LOG_TYPE_DELROLE        = 203;//删除角色
	
	
	public final static int LOG_TYPE_TOLLGATEFIGHT         =300;//闯过关卡
	public final static int LOG_TYPE_SGATE                 =301;//斩将闯关.
	public final static int LOG_TYPE_FIGHTNPC              =302;//和NPC进行战斗
	public final static int LOG_TYPE_OUTSEARCH             =303;//牧野搜索
	public final static int LOG_TYPE_PULLROCKERFIGHTNPC    =304;//牵魔过程中的战斗
	/**
	 * Codes 305 to 307 and 309 have no description here but sit in the 300 fight group.
	 */
	public final static int LOG_TYPE_GET_DAYGOALEXP        =305;
	public final static int LOG_TYPE_GET_TGCARD_GETITEM    =306;
	public final static int LOG_TYPE_ENTRY_TOLLGATEFIGHT   =307;
	public final static int LOG_TYPE_GET_MAGIC_ITEM        =308;//得到物品时商店披露.
	public final static int LOG_TYPE_PULLROCKERFIGHTNPC_GETPRIZE = 309;
	
	
	/**
	 * Player-contest codes run 400 to 407, resume at 410 and end at 413; 408 and 409 are
	 * unassigned.
	 */
	public final static int LOG_TYPE_COMPETEFIGHT		   =400;//跟人对战
	public final static int LOG_TYPE_COMPETEPRIZE          =401;//竞技领奖
	public final static int LOG_TYPE_SCOREPRIZEEQUIP       =402;//信誉值奖励装备
	public final static int LOG_TYPE_SCOREPRIZEEXP         =403;//信誉值换经验
	public final static int LOG_TYPE_COMPETE_ALLATK        =404;//一键挑战
	public final static int LOG_TYPE_COMPETE_REFRESH       =405;//刷新十个人
	public final static int LOG_TYPE_WORLD_CUP_GAMING      =406;//天下英雄
	public final static int LOG_TYPE_WORLD_CUP_GETGAMING   =407;//天下英雄获得比赛结果战报
	
	public final static int LOG_TYPE_NM_GET_PRIZE          =410;//全国比武领取奖励
	public final static int LOG_TYPE_TRAINEXP              =411;
	public final static int LOG_TYPE_LEITAI              =412;//擂台
	public final static int LOG_TYPE_FRIEND_FIGHT         =413;
	
	/**
	 * Equipment and item codes run from 500 to 520 without gaps.
	 */
	public final static int LOG_TYPE_EQUIPCOMPOSE			=500;//合成装备
	public final static int LOG_TYPE_EQUIPFLUSHPROP			=501;//洗练装备属性
	public final static int LOG_TYPE_EQUIPADDHOLE			=502;//加孔
	public final static int LOG_TYPE_EQUIPCONSOLIDATE		=503;//洗练
	public final static int LOG_TYPE_EQUIPADDMAGIC      	=504;//镶魔
	public final static int LOG_TYPE_EQUIPENCHASE	    	=505;//附魔
	public final static int LOG_TYPE_EQUIPREPAIRE       	=506;//修理
	public final static int LOG_TYPE_EQUIPIDENTIFY      	=507;//鉴定
	public final static int LOG_TYPE_EQUIPIDIVADE			=508;//分解装备
	public final static int LOG_TYPE_PLAYERDROPITEM			=509;//掉落物品(扔掉)
	public final static int LOG_TYPE_NPCDROP     			=510;//npc首次掉落物品
	public final static int LOG_TYPE_TRAINDROP              =511;
	public final static int LOG_TYPE_CREATEIDENTIFYEQUIP    =512;//如尚未鉴定而丢到仓库，将生成鉴定后的装备，并使原装备消失
	public final static int LOG_TYPE_TGCARD                 =513;//关卡翻牌进天气.
	public final static int LOG_TYPE_EQUIPINSCRIBE          =514;//铭刻
	public final static int LOG_TYPE_RECAST                 =515;//装备重铸
	public final static int LOG_TYPE_REWARD                 =516;//奖励
	public final static int LOG_TYPE_AVATAR_CAHNGE          =517;//换肤
	public final static int LOG_TYPE_AVATAR                 =518;//拥有皮肤
	public final static int LOG_TYPE_SET_AVATAR             =519;//设置皮肤
	public final static int LOG_TYPE_ADD_DAYS_AVATAR        =520;//延长皮肤
	
	/**
	 * Opening a box is 536, set apart from the 500 to 520 run.
	 */
	public final static int LOG_TYPE_OPENBOX_GETITEM        =536;//开宝箱
	
	
	/**
	 * Task and achievement codes are 600 and 601.
	 */
	public final static int LOG_TYPE_TASK					=600;//任务
	public final static int LOG_TYPE_EFFORT					=601;//领取成就
	/**
	 * Slave, auto-action and gift codes run from 700 to 703.
	 */
	public final static int LOG_TYPE_SLAVE                  =700;//领取农奴
	public final static int LOG_TYPE_AUTOACTION             =701;//自动操作
	public final static int LOG_TYPE_GETGIFT                =702;//领取GIFT
	public final static int LOG_TYPE_DBGIFT                 =703;//领取电信礼包
	
	
	
	
	/**
	 * 800 stands alone for gold added by running a command, separate from the ordinary gold log
	 * type 1.
	 */
	public final static int LOG_TYPE_CAPITAL0      = 800; //执行命令刷钱

	// 元素型物品兑换类型
	public final static int EXCHG_TYPE_ITOI			= 0;
	/**
	 * Exchange kinds form their own 0-based set, opened by EXCHG_TYPE_ITOI at 0 and running to 2.
	 */
	public final static int EXCHG_TYPE_MTON			= 1;
	public final static int EXCHG_TYPE_ITON			= 2;
	/**
	 * EXCHG_TYPE_COUNT is 3, the number of exchange kinds 0 to 2, so it is one past the largest
	 * kind.
	 */
	public final static int EXCHG_TYPE_COUNT	= 3;

	/**
	 * Game-daily codes form their own 0-based set; 0 here has the same number as EXCHG_TYPE_ITOI,
	 * so a value only has meaning alongside its set.
	 */
	public final static int GAMEDAILY_TIME			= 0;

	/**
	 * Extending the friend list is 1 and the exchange count is 2.
	 */
	public final static int GAMEDAILY_EXTEND_FRIEND = 1;//扩好友
	public final static int GAMEDAILY_EXCHG_CNT			= 2;//兑换
}
