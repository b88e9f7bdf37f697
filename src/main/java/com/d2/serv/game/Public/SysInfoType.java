/*
 * Int type codes for system information messages, numbered 1 to 8 and then 10, with no field using
 * 9; each value is a compile-time constant.
 */
package com.d2.serv.game.Public;

public class SysInfoType {
	public final static int SYSINFO_CHAT					=	1;//普通聊天
	public final static int SYSINFO_TOP						=	2;//顶部文字
	public final static int SYSINFO_TOPRUN					=	3;//顶部跑马
	public final static int SYSINFO_PLATFORM				=	4;//平台聊天
	public final static int SYSINFO_TOPRUNANDCHAT			=	5;//顶部文字+聊天
	public final static int SYSINFO_TRAIN					=	6;//王国训练馆喜报
	public final static int SYSINFO_BROADCAST				=	7;//广播信
	public final static int SYSINFO_TEAM					=	8; //组队信息   不进入聊天队列，发送给有组队CustomFlag的人
	public final static int SYSINFO_GM						=	10; //GM发送信息ID
	
}
