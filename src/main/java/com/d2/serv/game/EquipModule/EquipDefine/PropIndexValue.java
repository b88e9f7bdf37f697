/*
 * Mutable pair of a property index and its value, both set by the constructor.
 */
package com.d2.serv.game.EquipModule.EquipDefine;

public class PropIndexValue
{
    /**
    * 属性相关
    */
	public int PropIndex;  //属性索引
	public int PropValue;   //属性值
	
	public PropIndexValue(int PropIndex,int PropValue)
	{
		this.PropIndex = PropIndex;
		this.PropValue = PropValue;
	}
}
