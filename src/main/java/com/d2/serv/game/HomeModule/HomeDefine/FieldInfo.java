package com.d2.serv.game.HomeModule.HomeDefine;

//----------------------------------------------------
//家园-庄园信息
//----------------------------------------------------
public class FieldInfo
{
	/**
	 * Plain data holder with public fields and no validation.
	 */
	public FieldInfo()
	{
	}
	// 状态
	public int status;
	// 建筑 
	public String resid;
	// 种子 
	public String crop;
	// 工人类型 
	public int workertype;
	// 工人配置
	public String worker;
	// 工人投入人口数
	public int workerpopu;
	// 工人等级
	public int workerlev;
	// 工作时间 
	public int worktime;
	// 收获产量
	public int outputcnt;
	// 收获时间
	public int outputtime;
	// 被抢时间 
	public int stealtime;
};
