/*
 * Integer constants for the card flip states: none, ready, show-all and looked, numbered 0 to 3.
 */
package com.d2.serv.game.CloneSceneModule;

public class TGCardDefine 
{
	public static final int FLIPSTATE_NULL = 0;
	public static final int FLIPSTATE_READY = 1;
	public static final int FLIPSTATE_SHOWALL = 2;
	public static final int FLIPSTATE_LOOKED = 3;
}
