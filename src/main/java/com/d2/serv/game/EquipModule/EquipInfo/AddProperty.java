/*
 * Mutable pair of an added property's name and value, set through the constructor.
 */
package com.d2.serv.game.EquipModule.EquipInfo;

public class AddProperty {

	public String PropName;     //属性名称
	public int PropValue;  //属性值 
	
	public AddProperty(String PropName,int PropValue)
	{
		this.PropName = PropName;
		this.PropValue = PropValue;
	}
}
