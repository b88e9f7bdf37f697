/*
 * Column positions in an identify-property record row. The source property ID comes first, which
 * shifts index, value and name one column later than in the inscription record.
 */
package com.d2.serv.game.EquipModule.EquipDefine;

public class IdentifyPropRecColDefine {
	
	public final static int PROPID = 0;  //源属性ID(属性ID 属性Index:根据该id到相应的色素属性id范围内获取)
	public final static int PROPINDEX = 1;  //属性Index:根据该id到相应的属性id范围内获取
	public final static int PROPVALUE = 2;  //属性Value:从属性范围内随机取得
	public final static int PROPNAME = 3;   //属性Name
}
