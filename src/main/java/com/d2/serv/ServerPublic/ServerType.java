/*
 * Integer codes for each kind of server, sent in the connection handshake.
 */
package com.d2.serv.ServerPublic;

/**
 * 服务器类型, 连接握手 (10000) 时发送
 */
public class ServerType {
	public static final int SERVER_GAME = 1;
	public static final int SERVER_GAMEDB = 2;
	public static final int SERVER_PUBDATA = 3;
	public static final int SERVER_INTERIOR = 4;
}
