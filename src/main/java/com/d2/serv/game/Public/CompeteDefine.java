package com.d2.serv.game.Public;

/**
 * 竞技定义
 * 
 */

public class CompeteDefine {

	// 用法:竞技选择 - 选择
	public final static int LOOKDATA_SELSECT = 0;

	// 用法:竞技选择 - 竞技
	public final static int LOOKDATA_COMPETEFIGHT = 1;

	// 用法:竞技选择 - 战斗
	public final static int LOOKDATA_FIGHT = 2;

	// 用法:竞技选择 - 查看属性
	public final static int LOOK_ROLE_FIGHTINFO = 3;

	// 用法:竞技选择 - 添加奴隶
	public final static int LOOK_ROLE_ADDSLAVE = 4;

	// 国杯
	public final static int NM_TYPE_NATION = 0;

	// 世界杯
	public final static int NM_TYPE_WORLD = 1;

	// 国杯C级
	public final static int NM_LEV_C = 0;

	// 世界杯初赛
	public final static int NM_LEV_B = 1;

	// 世界杯A级挑战
	public final static int NM_LEV_A = 2;

	// 世界杯S级挑战
	public final static int NM_LEV_S = 3;

	// 世界杯冠军挑战
	public final static int NM_LEV_W = 4;

	// 国杯C级上限
	public final static int NM_NO_C = 28;

	// 世界杯初赛上限
	public final static int NM_NO_B = 8;

	// 世界杯A级挑战上限
	public final static int NM_NO_A = 3;

	// 世界杯S级挑战上限
	public final static int NM_NO_S = 2;

	// 世界杯冠军挑战上限
	public final static int NM_NO_W = 1;

	// 国杯积分奖励
	public final static int NM_PRIZE_SCORE = 0;

	// 国杯奖杯奖励
	public final static int NM_PRIZE_CUP = 1;

	// 国杯全部奖励
	public final static int NM_PRIZE_ALL = 2;

	// 积分奖励
	public final static int PRIZE_SCORE = 0;

	// 奖杯奖励情况0
	public final static int PRIZE_CUP0 = 1;

	// 奖杯奖励情况1
	public final static int PRIZE_CUP1 = 2;

	// 竞技场国杯赛 - 无状态
	public final static int NM_STS_NULL = 0;

	// 竞技场国杯赛 - 无法加入C
	public final static int NM_STS_NOT_C = 1;

	// 竞技场国杯赛 - 可以加入C
	public final static int NM_STS_INC_C = 2;

}
