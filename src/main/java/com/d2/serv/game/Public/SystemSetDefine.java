/*
 * Two separate 0 to 3 scales, one for fight settings and one for mail settings, reuse the same
 * numbers, so a bare value does not show which scale it came from.
 */
package com.d2.serv.game.Public;

public class SystemSetDefine {

	//战斗设置
	public static final int FIGHT_SET_ALL		 			    = 0;//允许所有人战斗
	public static final int FIGHT_SET_FIREND		 			= 1;//允许好友战斗
	public static final int FIGHT_SET_NOBLACK		 			= 2;//允许非黑名单战斗
	public static final int FIGHT_SET_NO	 					= 3;//不允许战斗
	
	//邮件设置
	public static final int MAIL_SET_ALL		 			    = 0;//允许所邮件
	public static final int MAIL_SET_FIREND		 			    = 1;//允许好友邮件
	public static final int MAIL_SET_NOBLACK		 			= 2;//允许非黑名单邮件
	public static final int MAIL_SET_NO	 					    = 3;//不允许邮件
}
