/*
 * Integer constants for single-gate fight modes, auto-fight alive and die flags, a base relive
 * count and an auto time.
 */
package com.d2.serv.game.CloneSceneModule;

public class SingleGateDefine 
{
	public static final int FIGHT_AUTO = 1;
	public static final int FIGHT_MANUAL = 2;
	public static final int FIGHT_PAUSE = 3;
	public static final int RELIVE_BASE_COUNT = 1;
	public static final int FIGHT_AUTO_DIE = 0;
	public static final int FIGHT_AUTO_ALIVE = 1;
	public static final int AUTO_TIME = 30;
}
