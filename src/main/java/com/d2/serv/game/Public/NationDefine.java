/*
 * Five nation codes from 0 to 4; LogicTool.GetNationName turns one into a key such as
 * Common_Nation_2.
 */
package com.d2.serv.game.Public;

public class NationDefine
{
	public static final int NATION_FIRE = 0;
	public static final int NATION_WATER = 1;
	public static final int NATION_LIGHT = 2;
	public static final int NATION_WIND = 3;
	public static final int NATION_EARTH = 4;
}
