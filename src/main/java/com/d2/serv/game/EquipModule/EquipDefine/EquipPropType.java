/*
 * Integer codes for how an equipment property may change: up or down, appendable once, appendable
 * repeatedly, or fixed to the player.
 */
package com.d2.serv.game.EquipModule.EquipDefine;

public class EquipPropType {

	public final static int EquipPropType_AddOrSub = 0;  //可增可减性属性
	public final static int EquipPropType_AppendNotRepeat = 1;  //可追加不可重复性属性
	public final static int EquipPropType_Append = 2;  //可追加可重复性属性
	public final static int EquipPropType_PlayerIgnore = 3;  //玩家不可干预性属性
}
