/*
 * Numeric codes for message box types, with MSGBOX_MAX 128 as the upper bound. The codes are not
 * contiguous: 1, 2, 7, 8 and 11 have no field. The fields are static but not final, so they are
 * read at run time rather than inlined.
 */
package com.d2.serv.game.Public;

public class MsgBoxDefine {
	public static int MSGBOX_NORMAL					= 0;//普通弹出确认/取消的消息框
	public static int MSGBOX_REQUEST_TEAM			= 3;//向他人请求组队
	public static int MSGBOX_ASKJOIN_TEAM			= 4;//请他人加入组队
	public static int MSGBOX_PASSTOLLGATE			= 5;//成功通过收费副本试炼
	public static int MSGBOX_LOSTTOLLGATE			= 6;//通过收费副本试炼失败
	public static int MSGBOX_SLAVE_FAZE_NOEXP		= 9;//体力不足，无法修炼
	public static int MSGBOX_SLAVE_REVOLT			= 10;//奴隶体力耗尽，起义
	public static int MSGBOX_SGATE_BACK				= 12;//收费副本扫荡返回
	public static int MSGBOX_SKILL_LEARN			= 13;//升级技能
	public static int MSGBOX_FRIEND_ADD				= 14;//好友添加
	public static int MSGBOX_TRAIN_ROB				= 15;//斗兽场竞技场被抢夺提醒
	public static int MSGBOX_HOME_PROT_REQ			= 16;//家园保护邀请提醒
	public static int MSGBOX_EXCHANGEMAGICBOX		= 17;//魔法箱兑换
	public static int MSGBOX_HOME_FRIEND_ADD		= 18;//家园好友添加
	public static int MSGBOX_MAX					= 128;
}
