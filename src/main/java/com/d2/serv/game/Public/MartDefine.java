/*
 * Constant codes for the market: column positions in the sale, stock, depot and query tables,
 * category codes for listed items and their sub-kinds, listing limits, and codes for where a depot
 * item came from. Each column group counts up from 0 in storage order, so a constant serves as the
 * column index in its table. Each sub-kind group restarts at 0, so such a value only has meaning
 * together with its ITEM_TYPE.
 */
package com.d2.serv.game.Public;

public class MartDefine {
	//寄售类别
	public static final int SHOW_TYPE_ALL		= 0;
	/**
	 * Listing filter codes, where 0 selects every category.
	 */
	public static final int SHOW_TYPE_WEAPON	= 1;
	public static final int SHOW_TYPE_TOOL		= 2;
	
	//销售表结构
	public static final int SALE_REC_NAME		= 0;
	/**
	 * The global sale table keeps owner name and item id ahead of the item's uid, count, two
	 * prices and end time.
	 */
	public static final int SALE_REC_ITEMID		= 1;
	public static final int SALE_REC_UID		= 2;
	public static final int SALE_REC_NUM		= 3;
	public static final int SALE_REC_PRICE0		= 4;
	public static final int SALE_REC_PRICE1		= 5;
	public static final int SALE_REC_ENDTIME	= 6;
	
	//玩家销售表结构
	public static final int ROLESALE_REC_CONFIG		= 0;
	/**
	 * The per-role sale table starts with the config instead of name and item id, so the shared
	 * fields sit one column earlier than in the sale table, for example uid at 1 instead of 2.
	 */
	public static final int ROLESALE_REC_UID		= 1;
	public static final int ROLESALE_REC_NUM		= 2;
	public static final int ROLESALE_REC_PRICE0		= 3;
	public static final int ROLESALE_REC_PRICE1		= 4;
	public static final int ROLESALE_REC_ENDTIME	= 5;
	
	//查询寄售信息返回结构
	public static final int INFO_REC_NAME		= 0;
	public static final int INFO_REC_PRICE0		= 1;
	public static final int INFO_REC_PRICE2		= 2;
	public static final int INFO_REC_TMPPRICE0	= 3;
	public static final int INFO_REC_TMPPRICE2	= 4;
	public static final int INFO_REC_SERIAL		= 5;
	
	//查询道具扩展属性返回结构
	public static final int PROP_REC_UID		= 0;
	public static final int PROP_REC_PROP		= 1;
	
	//物品类别 (最外层类别)	
	public static final int ITEM_TYPE_WEAPON		= 0;
	/**
	 * Top-level item categories; the WEAR, TOOL, JEWEL, PET and AVATAR groups below refine them.
	 */
	public static final int ITEM_TYPE_TOOL			= 1;
	public static final int ITEM_TYPE_WEAR			= 2;
	public static final int ITEM_TYPE_JEWEL			= 3;
	public static final int ITEM_TYPE_PET			= 4;
	public static final int ITEM_TYPE_AVATAR		= 5;
	
	//穿戴类别
	public static final int WEAR_TYPE_HAT			= 0;
	public static final int WEAR_TYPE_CLOTH			= 1;
	public static final int WEAR_TYPE_SHOES			= 2;
	public static final int WEAR_TYPE_AMULET		= 3;
	public static final int WEAR_TYPE_GLOVE			= 4;
	public static final int WEAR_TYPE_GIRDLE		= 5;
	public static final int WEAR_TYPE_RING			= 6;
	
	//消耗品：食品，背包，VIP卡，其他
	public static final int TOOL_TYPE_FOOD			= 0;
	public static final int TOOL_TYPE_BAG			= 1;
	public static final int TOOL_TYPE_VIP			= 2;
	public static final int TOOL_TYPE_OTHER			= 3;
	
	//珠宝
	public static final int JEWEL_TYPE_ENCHASE		= 0;
	public static final int JEWEL_TYPE_INTENSIFY	= 1;
	
	//宠物：宠物，技能书，宠物粮
	public static final int PET_TYPE_PET			= 0;
	public static final int PET_TYPE_SKILLBOOK		= 1;
	public static final int PET_TYPE_FOOD			= 2;
	
	//Avatar：性别，武器
	public static final int AVATAR_TYPE_SEX			= 0;
	public static final int AVATAR_TYPE_WEAPON		= 1;
	
	//背包类别
	public static final int BAG_TYPE_SHIZI			= 0;
	public static final int BAG_TYPE_LIQUAN			= 1;
	public static final int BAG_TYPE_JIANGPAI		= 2;
	public static final int BAG_TYPE_JIFEN			= 3;
	public static final int BAG_TYPE_JINGYAN		= 4;
	public static final int BAG_TYPE_BAOSHI			= 5;
	
	//查询寄售信息返回结构
	public static final int SHOW_REC_UID			= 0;
	public static final int SHOW_REC_PROP			= 1;
	
	//查询类型：寄回，仓库
	public static final int QUERY_TYPE_RECYCLE		= 0;
	public static final int QUERY_TYPE_DEPOT		= 1;
	
	//寄售单价(两种货币各不能超过)
	public static final int PRICE0_MAX			= 1000000;
	/**
	 * Caps on the unit price in each of the two currencies; COUNT_MAX caps the items of one kind
	 * on sale and DEPOT_ITEM_MAXCNT the items kept in the depot.
	 */
	public static final int PRICE1_MAX			= 1000000;
	
	//销售单种物品个数上限
	public static final int COUNT_MAX			= 30;
	
	//仓库道具存放数量
	public static final int DEPOT_ITEM_MAXCNT	= 15;
	
	//收购表
	public static final int STOCK_REC_NAME			= 0;
	/**
	 * Stock columns 3 to 9 line up with the role stock table; only the first three differ, name,
	 * index and item id here against index, config and uid there.
	 */
	public static final int STOCK_REC_INDEX			= 1;
	public static final int STOCK_REC_ITEMID		= 2;
	public static final int STOCK_REC_OWNCNT		= 3;
	public static final int STOCK_REC_MAXCNT		= 4;
	public static final int STOCK_REC_PRICE0		= 5;
	public static final int STOCK_REC_CAPITAL0		= 6;
	public static final int STOCK_REC_PRICE2		= 7;
	public static final int STOCK_REC_CAPITAL2		= 8;
	public static final int STOCK_REC_ENDTIME		= 9;
	
	//收购表
	public static final int ROLESTOCK_REC_INDEX			= 0;
	public static final int ROLESTOCK_REC_CONFIG		= 1;
	public static final int ROLESTOCK_REC_UID			= 2;
	public static final int ROLESTOCK_REC_OWNCNT		= 3;
	public static final int ROLESTOCK_REC_MAXCNT		= 4;
	public static final int ROLESTOCK_REC_PRICE0		= 5;
	public static final int ROLESTOCK_REC_CAPITAL0		= 6;
	public static final int ROLESTOCK_REC_PRICE2		= 7;
	public static final int ROLESTOCK_REC_CAPITAL2		= 8;
	public static final int ROLESTOCK_REC_ENDTIME		= 9;
	
	//仓库表
	public static final int DEPOT_REC_SERIAL	= 0;
	public static final int DEPOT_REC_SRC		= 1;
	public static final int DEPOT_REC_CONFIG	= 2;
	public static final int DEPOT_REC_UID		= 3;
	public static final int DEPOT_REC_PROP		= 4;
	public static final int DEPOT_REC_AMOUNT	= 5;
	public static final int DEPOT_REC_PREPROP	= 6;
	
	//仓库物品来源(销售买入，销售过期，收购过期，收购满单)
	public static final int DEPOT_SRC_SALE_BUY		= 0;
	/**
	 * Sources 0 and 1 come from sales, bought or expired, and 2 and 3 from stock orders, expired
	 * or filled; DEPOT_STOCK_SALEFAIL takes the next value, 4.
	 */
	public static final int DEPOT_SRC_SALE_TIMEOUT	= 1;
	public static final int DEPOT_SRC_STOCK_TIMEOUT	= 2;
	public static final int DEPOT_SRC_STOCK_FULL	= 3;
	public static final int DEPOT_STOCK_SALEFAIL	= 4;
	
	/**
	 * Numbers the three market tables: sale 0, stock 1, depot 2.
	 */
	public static final int MART_REC_SALE			= 0;
	public static final int MART_REC_STOCK			= 1;
	public static final int MART_REC_DEPOT			= 2;
}
