/*
 * Column positions in a jewel record row: config ID, property index, value and name.
 */
package com.d2.serv.game.EquipModule.EquipDefine;

public class JewelItemRecColDefine {
	
	public static int JEWELITEMCONFIGID = 0;
    public static int JEWELITPROPINDEX = 1 ;
    public static int JEWELITEMPROPVALUE = 2;
    public static int JEWELITEMPROPNAME = 3 ;
}
