/*
 * Integer codes for how an achievement is announced: not at all, with a title, or without one.
 */
package com.d2.serv.game.EffortModule.EffortDefine;

//成就 公告类型
public class EffortBroadType 
{
	public static final int EffortBraodType_NO = 0;         //不公告
	public static final int EffortBraodType_WithTitle = 1;  //带头衔 
	public static final int EffortBraodType_WithOutTitle = 2;  //不带头衔	
}
