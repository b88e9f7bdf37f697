/*
 * One gain definition: its ID from the constructor, a name, a prefix and a minimum-maximum value
 * range.
 */
package com.d2.serv.game.EquipModule.EquipInfo;

public class IdentifyProp {

	public int ID = 0;   //当前的日志ID
	public String PropName;  //增益名称
	public int PropMinValue = 0; //增益的最小值
	public int PropMaxValue = 0; //增益的最大值
	public String PrefixName;  //增益的前缀
	
	public IdentifyProp(int ID)
	{
		this.ID = ID;
	}
}
