package com.d2.serv.ServerPublic;

/**
 * 游戏服 ↔ 游戏数据库服 (NIOGamedbServer) 的消息类型, one per GameDBConn operation.
 *
 * Transport: TCP to gamedb.port; every message is one frame = int32 LE N + N bytes of SendMsg body
 * (int32 LE type | payload), the same as the interior link. Fields, in order, written with SendMsg
 * and read with RecvMsg:
 *   int    = AddInt / GetInt (int32 LE)
 *   str    = AddString / GetString (int32 LE byteCount+1 | UTF-8 | 0x00); a null String is sent as ""
 *   long   = str, decimal text (Long.toString / Long.parseLong)
 *   float  = str, Float.toString / Float.parseFloat
 *   bytes  = int n (-1 = null, else byte count) | str Base64 of the bytes ("" when n <= 0)
 *
 * Request  = type | int reqId | arguments below
 * Reply    = type (the same as the request) | int reqId (echoed) | results below
 * Every request gets exactly one reply, in order per connection; "-" = nothing after reqId (done).
 * An unknown type or an unreadable request gets no reply (logged).
 *
 * type                 arguments                                        results
 * CLIENT_LOGIN         str account                                      int found(0/1), str psw
 * GET_GM_LEVEL         str account (created when missing, psw=account)  int gmlevel, int adult, int state
 * GET_ROLE_COUNT       str account                                      int count (0 on error)
 * GET_ALL_ROLE_COUNT   -                                                int count (-1 on error)
 * CHECK_NAME           str name                                         int free (1 = name unused, also not deleted)
 * CREATE_ROLE          str name, str account, str uid, bytes rolemodel  int ok (0: account has a role / error)
 * READ_ROLE_ACCOUNT    str account                                      int found, str name, str uid, str serverid,
 *                                                                       float x, float y, float z, bytes rolemodel,
 *                                                                       long deltime, long createtime, bytes roledata
 * READ_ROLE_NAME       str name                                         as READ_ROLE_ACCOUNT, with str account in
 *                                                                       the place of str name
 * SAVE_ROLE            str name, str serverid, float x, float y, float z,
 *                      bytes rolemodel, bytes roledata, long deltime, str account, int adult    -
 * SAVE_TO_DEL_ROLE     str name, str uid, str account, str serverid, float x, float y, float z,
 *                      bytes rolemodel, bytes roledata, long createtime, long deltime(ms)      int ok
 * DEL_ROLE             str name                                         -
 * GET_NAME_SERVERID    str name                                         str serverid ("" when none)
 * GET_PURSE            str account                                      int purse
 * UPDATE_PURSE         str account, int decvalue (purse -= decvalue)    -
 * GET_GIFT             str account                                      int n, str gift × n, int time (newest gift
 *                                                                       time; n = 0 and time 0 when none)
 * DEL_GIFT             str account, int time (deletes gifts up to time)  -
 * SAVE_PLAYER_LOG      str name, str uid, int type, str find, str key1, str key2, str key3, str key4,
 *                      str note, str tabindex ("1".."10")             -
 * SAVE_ITEM_LOG        str config, str uid, int type, str name, str find, str note               -
 * SAVE_GM_LOG          str account, str com, str note                   -
 * GET_KEY_VALUE        str key                                          int found, str value   (table config)
 * CREATE_KEY           str key, str value                               -
 * SAVE_KEY_VALUE       str key, str value                               -
 * GET_OTHER_KEY_COUNT  str key                                          int count (table other; 1 on error)
 * CREATE_OTHER_KEY     str key, str value                               -
 * SAVE_OTHER_VALUE     str key, str value                               -
 */
public class GameDBMsgType {
	/**
	 * These numbers are the wire type codes shared with the game database server. Renumbering or
	 * reusing one makes the two ends misread each other's frames.
	 */
	public static final int CLIENT_LOGIN = 1;
	public static final int GET_GM_LEVEL = 2;
	public static final int GET_ROLE_COUNT = 3;
	public static final int GET_ALL_ROLE_COUNT = 4;
	public static final int CHECK_NAME = 5;
	public static final int CREATE_ROLE = 6;
	/**
	 * READ_ROLE_ACCOUNT and READ_ROLE_NAME share one reply layout. A reader can parse both with
	 * the same code once it knows which lookup key came back.
	 */
	public static final int READ_ROLE_ACCOUNT = 7;
	public static final int READ_ROLE_NAME = 8;
	public static final int SAVE_ROLE = 9;
	public static final int SAVE_TO_DEL_ROLE = 10;
	public static final int DEL_ROLE = 11;
	public static final int GET_NAME_SERVERID = 12;
	public static final int GET_PURSE = 13;
	public static final int UPDATE_PURSE = 14;
	/**
	 * The time in the reply can be passed to DEL_GIFT to remove the gifts just read. Gifts stored
	 * later with a larger time stay.
	 */
	public static final int GET_GIFT = 15;
	/**
	 * The time is an upper bound, not an exact match, so a single request can clear many gifts.
	 */
	public static final int DEL_GIFT = 16;
	public static final int SAVE_PLAYER_LOG = 17;
	public static final int SAVE_ITEM_LOG = 18;
	/**
	 * The server subtracts decvalue, so a negative decvalue raises the purse.
	 */
	public static final int SAVE_GM_LOG = 19;
	public static final int GET_KEY_VALUE = 20;
	/**
	 * Log requests get no result fields, but each still gets its reply with the echoed reqId.
	 */
	public static final int CREATE_KEY = 21;
	public static final int SAVE_KEY_VALUE = 22;
	public static final int GET_OTHER_KEY_COUNT = 23;
	public static final int CREATE_OTHER_KEY = 24;
	/**
	 * Codes run from 1 to 25 without gaps, and a new operation must be added on both ends with the
	 * same number.
	 */
	public static final int SAVE_OTHER_VALUE = 25;
}
