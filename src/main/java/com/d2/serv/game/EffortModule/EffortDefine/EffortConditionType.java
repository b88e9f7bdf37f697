/*
 * Integer codes for how an achievement is met: a property value, record rows, a one-time trigger,
 * or the completion of other achievements.
 */
package com.d2.serv.game.EffortModule.EffortDefine;

public class EffortConditionType 
{
	public static final int FinishEffortType_Prop = 1; 		  //通过属性记录达成某条件
	public static final int FinishEffortType_RecordRows = 2;  //通过记录行数据达成某条件
	public static final int FinishEffortType_SpringOnec = 3;  //某件事一次触发	
	public static final int FinishEffortType_DependOtherEffort = 4; //依赖其他成就完成度
	
}
