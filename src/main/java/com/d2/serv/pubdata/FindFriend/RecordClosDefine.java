/*
 * Column indexes for a friend record row, 0 through 12, so code can address cells by name rather
 * than by raw number.
 */
package com.d2.serv.pubdata.FindFriend;

public class RecordClosDefine {
	public static final int FRIEND_NAME  				= 0;		//名字
	public static final int FRIEND_AVATARID   			= 1;		//头像
	public static final int FRIEND_LEVEL    			= 2;		//等级
	public static final int FRIEND_LOADTIME				= 3;		//最后在线时间
	public static final int FRIEND_CAPITALTYPE2     	= 4;		//银币
	public static final int FRIEND_CAPITALTYPE3 		= 5;		//银票
	public static final int FRIEND_SENDMAIL   			= 6;		//是否允许受邀请
	/**
	 * Columns 7 to 12 carry no meaning here; their comments mark them as reserved.
	 */
	public static final int FRIEND_EXP1 				= 7;		//预留1
	public static final int FRIEND_EXP2 				= 8;		//预留2
	public static final int FRIEND_EXP3 				= 9;		//预留3
	public static final int FRIEND_EXP4 				= 10;		//预留4
	public static final int FRIEND_EXP5 				= 11;		//预留5
	public static final int FRIEND_EXP6 				= 12;		//预留6
}
