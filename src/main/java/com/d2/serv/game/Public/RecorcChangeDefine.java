/*
 * Record change codes 1 to 3, with CHANGE_MAX 0x0080 as the bound.
 */
package com.d2.serv.game.Public;

public class RecorcChangeDefine
{
	public static final int TASKACCEPT_CHANGE		= 0x0001;	//接收任务
	public static final int MAILSYSTEM_CHANGE		= 0x0002;	//有系统邮件
	public static final int TEAM_CHANGE				= 0x0003;	//组队消息
	
	public static final int CHANGE_MAX				= 0x0080;
}
