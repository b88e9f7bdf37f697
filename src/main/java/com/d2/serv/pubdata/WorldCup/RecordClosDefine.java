package com.d2.serv.pubdata.WorldCup;

/**
 * Column indexes of the world cup fight data record. Each value is a column position, so inserting
 * or reordering entries shifts every later column.
 */
public class RecordClosDefine {
    //record
    public static final int FIGHTDATA_NAME = 0;//角色名
	public static final int FIGHTDATA_NATION = 1;//国家
	public static final int FIGHTDATA_SEX = 2;//性别
	public static final int FIGHTDATA_CLOTHING = 3;//服装
	public static final int FIGHTDATA_LEVEL = 4;//玩家等级
	public static final int FIGHTDATA_POPSINGER = 5;//流行歌手
	/**
	 * This distinguishes one sign-up from another, so a stale value can make an old entry look
	 * current.
	 */
	public static final int FIGHTDATA_COMPETEINDEX = 6;//比赛Index,用于判断是第几次报名
	public static final int FIGHTDATA_COMPETEREANK = 7;//比赛排名
	public static final int FIGHTDATA_MAXHP = 8;//血上限
	public static final int FIGHTDATA_MAXMP = 9;//蓝上限
	public static final int FIGHTDATA_MINATK = 10;//最小攻击
	public static final int FIGHTDATA_MAXATK = 11;//最大攻击
	public static final int FIGHTDATA_HITMUL = 12;//命中系数
	public static final int FIGHTDATA_DODGEMUL = 13;//闪躲系数
	public static final int FIGHTDATA_CRITMUL = 14;//会心系数
	public static final int FIGHTDATA_CRITATTACH = 15;//会心追加
	public static final int FIGHTDATA_NEGLECTDEFMUL = 16;//无视防御系数
	public static final int FIGHTDATA_NEGLECTDEFATTACH = 17;//无视防御追加
	public static final int FIGHTDATA_DEFENSE = 18;//防御
	public static final int FIGHTDATA_ATKTIME = 19;//出手间隔
	public static final int FIGHTDATA_COUNTERBOMBMUL = 20;//暗击系数
	public static final int FIGHTDATA_VAMPIRICHP = 21;//吸血系数
	public static final int FIGHTDATA_VAMPIRICMP = 22;//吸魔系数
	public static final int FIGHTDATA_DECDAMAGE = 23;//减免伤害
	public static final int FIGHTDATA_REBOUNDATTACH = 24;//反弹追加
	public static final int FIGHTDATA_ABSORPTIONDAMAGE = 25;//吸收伤害
	public static final int FIGHTDATA_PRIORITYMUL = 26;//先手系数
	public static final int FIGHTDATA_COUNTERMUL = 27;//反击倍数
	public static final int FIGHTDATA_LUCK = 28;//幸运值
	public static final int FIGHTDATA_WINSTRING = 29;//胜利语
	public static final int FIGHTDATA_LOSTSTRING = 30;//输了
	public static final int FIGHTDATA_LASTWIN = 31;//是否是最终冠军
	public static final int FIGHTDATA_COMPETEWINMUL = 32;//冠军倍数
	public static final int FIGHTDATA_RADARATK = 33;//雷达 攻击
	public static final int FIGHTDATA_RADARDEF = 34;//雷达 防御
	public static final int FIGHTDATA_RADARPET = 35;//雷达 宠物
	public static final int FIGHTDATA_RADARLUCK = 36;//雷达 幸运
	public static final int FIGHTDATA_RADARSKILL = 37;//雷达 技能
	public static final int FIGHTDATA_PETRESOURCEID = 38;//宠物资源ID
	public static final int FIGHTDATA_PETCONFIG = 39;//宠物配点
	public static final int FIGHTDATA_PETGROWTH = 40;//宠物成长
	public static final int FIGHTDATA_PETDEF = 41;//宠物防御
	public static final int FIGHTDATA_PETDISTURB = 42;//宠物干扰
	public static final int FIGHTDATA_PETACTIVE = 43;//宠物活力
	public static final int FIGHTDATA_PETSAVVY = 44;//宠物悟性
	public static final int FIGHTDATA_WEAPON = 45;//武器(发射点)
	/**
	 * SKILLADD0 through SKILLADD9 are ten consecutive columns, so a loop can index them as
	 * SKILLADD0 plus an offset from 0 to 9.
	 */
	public static final int FIGHTDATA_SKILLADD0 = 46;//技能加点 该技能被修改的倍数,雷达  兽魄
	public static final int FIGHTDATA_SKILLADD1 = 47;//技能加点
	public static final int FIGHTDATA_SKILLADD2 = 48;//技能加点
	public static final int FIGHTDATA_SKILLADD3 = 49;//技能加点
	public static final int FIGHTDATA_SKILLADD4 = 50;//技能加点
	public static final int FIGHTDATA_SKILLADD5 = 51;//技能加点
	public static final int FIGHTDATA_SKILLADD6 = 52;//技能加点
	public static final int FIGHTDATA_SKILLADD7 = 53;//技能加点
	public static final int FIGHTDATA_SKILLADD8 = 54;//技能加点
	public static final int FIGHTDATA_SKILLADD9 = 55;//技能加点
	public static final int FIGHTDATA_PARRYMUL = 56;//招架系数
	public static final int FIGHTDATA_PIERCE = 57;//破甲
	public static final int FIGHTDATA_TOUGH = 58;//坚韧
}
