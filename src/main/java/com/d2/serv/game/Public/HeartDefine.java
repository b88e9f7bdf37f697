/*
 * Gives each recurring server heartbeat task its own small integer id, from 0 for the test NPC up
 * to 24 for the arena, plus an upper bound HEART_MAX. The ids run 0 through 24 with no gaps or
 * repeats, so the next free value is 25. HEART_MAX is 128, well above the largest id, which leaves
 * 25 through 127 below it.
 */
package com.d2.serv.game.Public;

/**
 * 心跳定义
 */
public class HeartDefine {

    public final static int TEST_NPC_HEART			=0;	//测试用NPC
	public final static int END_FIGHT_HEART  		=1;	//结束战斗
	public final static int DATTASK_FLUSH_HEATR 	=2;	//脚本数据刷新	
	public final static int REFRESHSHOP_EQUIP_HEART =3;	//刷新装备类商店
	public final static int AUTOATTACK_HEART 		=4;	//自动攻击
	public final static int SLAVE_DEL_SLAVE			=5;	//删除过期马奴
	public final static int REFRESHSHOP_SENIOREQUIP_HEART		=6;	//高级装备
	public final static int HEARTBOSS_REFRESH		=7;	//boss心跳，用来清除过期boss
	public final static int HEARTBOSS_BEAT			=8;	// boss刷新，用来刷新manager中的信息
	public final static int HEART_NATMATCH_MATCH	=9; //全国比武
	public final static int HEART_NATMATCH_FIGHT	=10;//全国比武
	public final static int HEART_SGATE_FIGHT		=11;//斩将闯关.怪物移动
	public final static int HEART_NATMATCH_PRIZE	=12; //全国比武
	public final static int REFRESHSHOP_BLACK_HEART =13;//刷新黑市商店
	public final static int HEART_BUFF 				=14;// 检测人物buff的影响.
	public final static int HEART_SGATE_OUT			=15;//斩将闯关.扫荡结束
	public final static int HEART_VIP_AVAIL			=16;//清除过期的vip等级
	public final static int HEART_REFRESH_COMPETELOOKCOUNT=17;//清除人物竞技场观察次数
	public final static int HEART_PULLROCKER		=18;//牵魔
	public final static int HEART_GETGIFT			=19;//检测是否可领取活跃礼包
	public final static int HEART_GAMEWORLD_REFEXPMUL =20;
	public final static int HEARTMYSTIC_REFRESH		=21; // 刷新神秘商店
	public final static int HEART_TITLE_DURA_REFRESH         =22; // 刷新称号
	public final static int HEART_SLAVE_SPEED_BUILD         =23; // 处理奴隶加速过程
	public final static int HEART_LEITAI_BREAK       =24; // 擂台
	public final static int HEART_MAX 			    =128;//心跳最大值
	
}
