/*
 * Set-bonus property value that sorts ascending by its boxed Index, which must be non-null before
 * comparing.
 */
package com.d2.serv.game.EquipModule.EquipInfo;

public class SuitProperty implements Comparable<SuitProperty>{

	public Integer Index; 
	public String PropName;     //属性名称
	public int PropValue;  //属性值
	
	public int compareTo(SuitProperty s)
	{
		return Index.compareTo(s.Index);
	}
}
