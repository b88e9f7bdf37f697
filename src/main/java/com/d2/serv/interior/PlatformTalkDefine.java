/*
 * Holds integer message codes as named constants in separate numeric ranges: 1–8, 1000–1002, 9001,
 * 19998–19999 and 10000–10001. Each value is distinct, so a code maps back to one name.
 */
package com.d2.serv.interior;

public class PlatformTalkDefine 
{
	public final static int	ACTIVATION_NUM_RETURN	= 1;
	public final static int GM_BROADCAST = 2;
	public final static int	ADD_PLAYER_GIFT	= 3;
	public final static int GM_SWITCH_SCENE = 4;
	public final static int KILL_CHAT = 5;
	public final static int QUERY_PURSE = 6;
	public final static int ADD_ALL_GIFT = 7;
	public final static int ADD_WORLD_EXP = 8;
	
	public final static int KICK_PLAYER	= 1000;
	public final static int ADD_GMMASTER_PSW	= 1001;
	public final static int KICK_DB_PLAYER = 1002;
	
	public final static int LOGIN_RETURN = 9001;
	
	public final static int CLOSE_SERVER	=	19999;
	public final static int BACK_PING = 19998;
	
	public final static int KICK_PLAYER_SUCCESS		= 10000;
	public final static int SERVER_PING = 10001;

};
