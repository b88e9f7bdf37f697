/*
 * Card home constants: the box name, tunable limits and gold costs held in mutable static ints
 * that stay 0 until assigned, source codes, and swap index bounds.
 */
package com.d2.serv.game.CardHomeModule.CardHomeDefine;

public class CardHomeConfig {
	public final static String CARD_BOX = "CardBox";
	
	public static int MAX_CAPACITY;
	public static int INIT_CAPACITY;
	public static int ACT_SINGLE_GOLD;
	public static int ACT_ALL_GOLD;
	public static int REFRESH_TIME;
	public static int REFRESH_GOLD;
	public static int RESET_PRIZE_GOLD;
	
	public static final int FROM_SWAP_BOX = 0;
	public static final int FROM_CARD_BOX = 1;
	public final static int MIN_SWAP_INDEX = 0;
	public final static int MAX_SWAP_INDEX = 2;
}
