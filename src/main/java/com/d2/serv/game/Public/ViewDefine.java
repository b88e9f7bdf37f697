package com.d2.serv.game.Public;

/**
 * Integer ids for item containers ("views"); values are not in declaration order, so group
 * position says nothing about the id.
 */
public class ViewDefine
{
	// 仓库
	public static final int VIEW_DEPOTBOX1 = 12;// 仓库1
	public static final int VIEW_DEPOTBOX2 = 13;// 仓库2
	public static final int VIEW_DEPOTBOX3 = 14;// 仓库3
	public static final int VIEW_DEPOTBOX4 = 15;// 仓库4
	/**
	 * The shared depot uses 50, apart from the numbered depots at 12 to 15.
	 */
	public static final int VIEW_DEPOTBOX = 50;// 通用仓库

	// 存储副本道具领取仓库
	public static final int VIEW_STOREHOUSE_BOX1 = 54;// 领取副本道具的仓库1
	/**
	 * The two storehouse boxes take 54 and 55, between the item-box ids 53 and 56.
	 */
	public static final int VIEW_STOREHOUSE_BOX2 = 55;// 领取副本道具仓库2

	// 宠物仓库
	public static final int VIEW_HOMEPETBOX = 18;// 家园宠物仓库

	// 装备栏
	public static final int VIEW_EQUIPBOX = 4;// 装备栏

	// 玩家包裹
	public static final int VIEW_PACKBOX1 = 25;// 包袱1
	public static final int VIEW_PACKBOX2 = 26;// 包袱2
	public static final int VIEW_PACKBOX3 = 27;// 包袱3
	public static final int VIEW_PACKBOX4 = 28;// 包袱4

	////////////////// NPC 临时/////////////////////////////////////////////////////////////////
	public static final int VIEW_NPCSHOPBOX = 9;// NPC商店存储容器
	public static final int VIEW_REFRESHSHOP_EQUIP = 34;// 刷新商店	
	public static final int VIEW_REFRESHSHOP_SENIOREQUIP = 35;// 高级刷新商店
	public static final int VIEW_REFRESHSHOP_BLACKSHOP = 36;// 黑市商店

	////////////////// 交易/////////////////////////////////////////////////////////////////
	public static final int VIEW_EXCHANGESELF = 10;// 交易自己
	public static final int VIEW_EXCHANGETARGET = 11;// 交易别人

	////////////////// 列表/////////////////////////////////////////////////////////////////
	public static final int VIEW_ADDHOLEBOX = 5;// 打洞
	public static final int VIEW_IDENTIFYBOX = 7;// 鉴定
	public static final int VIEW_PETBOX = 8;// 宠物
	public static final int VIEW_WORKSHOPBOX = 17;// 工坊
	public static final int VIEW_MARTBOX = 19;// 商城
	public static final int VIEW_AVATARBOX = 21;// 转换外形
	public static final int VIEW_PETFOODBOX = 22;// 喂宠物的食物
	public static final int VIEW_DIVIDEBOX = 23;// 分解
	public static final int VIEW_CONSOLIDATEBOX = 24;// 易容
	public static final int VIEW_COMPOSE1 = 30;//合成1
	public static final int VIEW_COMPOSE2 = 31;//合成2
	public static final int VIEW_COMPOSE3 = 32;//合成3
	public static final int VIEW_COMPOSERESULT = 33;//合成结果
	public static final int VIEW_ADDMAGICBOX = 37;//附魔
	public static final int VIEW_MAGICBOX = 38;//powerBox box
	public static final int VIEW_IMPRESSBOX = 49; //升级追印的盒子
	/**
	 * Ids 47 to 49 are declared after 38 but do not clash with the item-box ids from 40 upward.
	 */
	public static final int VIEW_RINGEXBOX = 47; //戒指升级的盒子
	public static final int VIEW_ENCHASEBOX = 48; //镶嵌的盒子 

	//////////////////道具/////////////////////////////////////////////////////////////////	
	public static final int VIEW_CONSOLIDATEITEMBOX = 40;//易容道具
	public static final int VIEW_ADDHOLEITEMBOX = 41;//打孔道具
	public static final int VIEW_IDENTIFYITEMBOX = 42;//鉴定道具
	public static final int VIEW_ADDMAGICITEMBOX = 43;//附魔道具
	public static final int VIEW_AVATARCOLLECT_BOX = 44;//幻化收藏
	public static final int VIEW_PETFEEDBOX = 45;//喂养宠物
	public static final int VIEW_TURN_CARD_BOX = 46; // 翻牌的道具
	public static final int VIEW_ENCHASEJEWELBOX = 51; // 镶嵌宝石
	public static final int VIEW_IMPRESSITEMBOX = 52; // 魂石追印
	public static final int VIEW_IMPRESSRATEITEMBOX = 53; // 魂印提升概率
	public static final int VIEW_CLEARIDENTBOX = 56;  //重置鉴定道具
	
	public static final int VIEW_CHANGE_AVATER_BOX = 57;  //换妆卡
	public static final int VIEW_CHANGE_MAN_AVATER_BOX = 58;  //男装卡
	public static final int VIEW_CHANGE_AUTO_AVATER_BOX = 59;  //自动装卡
	/**
	 * Id 60 is not assigned to any view here.
	 */
	public static final int VIEW_ADVANCED_AVATAR_CHANGEBOX = 61;  //高级换装
	public static final int VIEW_UNDERLINE_BOX = 62;  //隐藏白名
	public static final int VIEW_AVATAR_RECAST_BOX = 63;  //时装重铸
	public static final int VIEW_AVATAR_RECAST_ITEM_BOX = 64;  //时装重铸道具
	public static final int VIEW_EQUIP_INSCRIBE_BOX = 65;  // 神器铭刻
	/**
	 * The name is spelled VIWE, not VIEW; references must use it as written.
	 */
	public static final int VIWE_CARD_BOX = 66;  // 卡片
	
	// 最大限制
	public static final int VIEW_MAX = 67;
}
