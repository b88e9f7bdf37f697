/*
 * Plain holder pairing an int type with a String config, both public and mutable.
 */
package com.d2.serv.game.Public;

public class ItemBroadcast {
	public int type;
	public String config;

}
