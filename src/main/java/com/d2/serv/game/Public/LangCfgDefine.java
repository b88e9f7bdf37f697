/*
 * Lists string keys for localized text, grouped as friend messages, home event messages, numbered
 * home messages and mail titles. As fields of an interface, each constant is implicitly public,
 * static and final, and any implementing class can use them unqualified. Each value repeats its
 * constant's name character for character; for example, Home_Get_Exp holds "Home_Get_Exp".
 */
package com.d2.serv.game.Public;

public interface LangCfgDefine {
	/**
	 * Friend keys run from 001 to 005.
	 */
	final static String Lang_Friend_001 = "Lang_Friend_001";
	final static String Lang_Friend_002 = "Lang_Friend_002";
	final static String Lang_Friend_003 = "Lang_Friend_003";
	final static String Lang_Friend_004 = "Lang_Friend_004";
    final static String Lang_Friend_005 = "Lang_Friend_005";
    /**
     * Home event keys are named for what they report rather than numbered.
     */
    final static String Home_Add_Grain = "Home_Add_Grain";
    final static String Home_No_EggRoom = "Home_No_EggRoom";
    final static String Home_Grain_Leak = "Home_Grain_Leak";
    final static String Home_Get_Exp = "Home_Get_Exp";
    final static String Home_Get_Stone = "Home_Get_Stone";
    final static String Home_Get_Honor = "Home_Get_Honor";
    final static String Home_Get_Item = "Home_Get_Item";
    
	/**
	 * Numbered home keys run 001 to 021 and then 023; no 022 key is defined.
	 */
	final static String Lang_Home_001 = "Lang_Home_001";
	final static String Lang_Home_002 = "Lang_Home_002";
	final static String Lang_Home_003 = "Lang_Home_003";
	final static String Lang_Home_004 = "Lang_Home_004";
	final static String Lang_Home_005 = "Lang_Home_005";
	final static String Lang_Home_006 = "Lang_Home_006";
	final static String Lang_Home_007 = "Lang_Home_007";
	final static String Lang_Home_008 = "Lang_Home_008";
	final static String Lang_Home_009 = "Lang_Home_009";
	final static String Lang_Home_010 = "Lang_Home_010";
	final static String Lang_Home_011 = "Lang_Home_011";
	final static String Lang_Home_012 = "Lang_Home_012";
	final static String Lang_Home_013 = "Lang_Home_013";
	final static String Lang_Home_014 = "Lang_Home_014";
	final static String Lang_Home_015 = "Lang_Home_015";
	final static String Lang_Home_016 = "Lang_Home_016";
	final static String Lang_Home_017 = "Lang_Home_017";
	final static String Lang_Home_018 = "Lang_Home_018";
	final static String Lang_Home_019 = "Lang_Home_019";
	final static String Lang_Home_020 = "Lang_Home_020";
	final static String Lang_Home_021 = "Lang_Home_021";
	final static String Lang_Home_023 = "Lang_Home_023";
	
	/**
	 * Mail title keys run from 001 to 004.
	 */
	final static String Mail_Title_001 = "Mail_Title_001";
	final static String Mail_Title_002 = "Mail_Title_002";
	final static String Mail_Title_003 = "Mail_Title_003";
	final static String Mail_Title_004 = "Mail_Title_004";
	
	
	
}
