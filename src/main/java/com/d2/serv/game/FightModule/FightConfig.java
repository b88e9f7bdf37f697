package com.d2.serv.game.FightModule;

public class FightConfig 
{
	/**
	 * Both the time and bout limits cap the length of one fight.
	 */
	static int MaxFightTime = 360;			// 最大战斗时间
	static int MinHpMul = 10;					// 保留最小血率
	static int FightMaxRecord = 10;			// 记录多少条战斗信息
	static int MaxBout = 60;					// 最大回合数
	static int CostCap = 1;						// 手续费率
	static String FightServer = "";			// 战斗服的名称
}
