/*
 * Defines fixed integer codes that name the steps of the rookie task guide. Other code compares
 * and passes these codes as plain ints, so changing a value changes which step that code refers
 * to.
 */
package com.d2.serv.game.Public;

public class RookieTaskCommandType
{
	/**
	 * The codes fall into two ranges, 2002 to 2019 and 2101 to 2145, with gaps (for example 2005
	 * and 2009 are unused). No two constants share a value, and a new constant should keep that
	 * true.
	 */
	public static final int RookieCommand_BuyWeapon = 2002;
	public static final int RookieCommand_EquipWeapon = 2003;
	public static final int RookieCommand_BuyDefense = 2004;
	public static final int RookieCommand_ArenaFight = 2006;
	public static final int RookieCommand_Lottery = 2007;
	public static final int RookieCommand_CompeteFightBoss = 2008;
	public static final int RookieCommand_KillMonster = 2010;
	public static final int RookieCommand_UsermedicalItem = 2011;
	public static final int RookieCommand_IdentifyDefense = 2012;
	public static final int RookieCommand_EquipDefense = 2013;
	public static final int RookieCommand_MilitaryRankUp = 2014;
	public static final int RookieCommand_EquipSkill = 2016;
	public static final int RookieCommand_BuymedicalItem = 2017;
	/**
	 * These two constants use the prefix RookieComamnd_ rather than RookieCommand_, so a search on
	 * the usual prefix does not find them.
	 */
	public static final int RookieComamnd_GetGiftItem = 2018;
	public static final int RookieComamnd_TaskGuide = 2019;
	public static final int RookieCommand_WorldMap = 2101;
	public static final int RookieCommand_EquipPet = 2104;
	public static final int RookieCommand_LastAttack = 2105;
	public static final int RookieCommand_AutoTrain = 2106;
	public static final int RookieCommand_ArenaLastWin = 2107;
	public static final int RookieCommand_AcceptDayTask = 2108;
	public static final int RookieCommand_BuyItemInShengMiShop = 2109;
	public static final int RookieCommand_AddFriend = 2110;
	public static final int RookieCommand_CompeteLotTenTimes = 2111;
	public static final int RookieCommand_EquipAddHole = 2112;
	public static final int RookieCommand_EquipEnchase = 2113;
	public static final int RookieCommand_EquipFlushIdentify = 2114;
	public static final int RookieCommand_SkillLevelUp = 2115;
	public static final int RookieCommand_AddSkillBoxFull = 2116;
	public static final int RookieCommand_PetRealize = 2117;
	public static final int RookieCommand_BuyRoleUseBox = 2118;
	public static final int RookieCommand_CompleteAutoAttack = 2119;
	public static final int RookieCommand_BugVirualShopItem = 2120;
	public static final int RookieCommand_EquipAddMagic = 2121;
	public static final int RookieCommand_WorldCupSign = 2122;
	public static final int RookieCommand_ComposeJewel = 2123;
	public static final int RookieCommand_ComposeAvatar = 2124;
	public static final int RookieCommand_ActiveSlavePos = 2125;
	public static final int RookieCommand_EquipConsilate = 2126;
	public static final int RookieCommand_UseFoodItem = 2127;
	/**
	 * The HOME_ codes run from 2129 to 2145 and skip values between them, so a code that is not
	 * listed here has no name in this class.
	 */
	public static final int RookieCommand_HOME_SALVE_WORK = 2129;
	public static final int RookieCommand_HOME_IMM_COMPLETE = 2132;
	public static final int RookieCommand_HOME_ENTER_OTHER_HOME = 2133;
	public static final int RookieCommand_HOME_SALVE_HELP_OTHER = 2136;
	public static final int RookieCommand_HOME_FIGHT = 2137;
	public static final int RookieCommand_HOME_WEATHER = 2139;
	
	public static final int RookieCommand_HOME_EGG_INTO = 2145;
}
