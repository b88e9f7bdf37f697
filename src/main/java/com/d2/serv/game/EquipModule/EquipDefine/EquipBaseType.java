/*
 * Integer codes for the three base equipment categories: weapon, defense and amulet.
 */
package com.d2.serv.game.EquipModule.EquipDefine;

public class EquipBaseType {
	public final static int WEAPON = 1;  //武器类基本 
	public final static int DEFENSE = 2; //防具类基本 
	public final static int AMULET = 3;  //配饰类基本 
	
}
