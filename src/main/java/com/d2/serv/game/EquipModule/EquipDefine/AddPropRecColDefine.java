/*
 * Column positions of a record row holding one added equipment property: index, value and name.
 */
package com.d2.serv.game.EquipModule.EquipDefine;

public class AddPropRecColDefine {
	
	public final static int PROPINDEX = 0;  //属性GUID(属性名   属性Index:根据该id到相应的装备属性id范围内获取)
	public final static int PROPVALUE = 1;  //属性Value:从属性范围内随机取得
	public final static int PROPNAME = 2;   //属性Name
}
