/*
 * Holds one card type code, 1 for the novice gift pack.
 */
package com.d2.serv.game.Public;

public class PlatformDefine {
	public static final int CARD_TYPE_NOVICE = 1;//新手礼包 
}
