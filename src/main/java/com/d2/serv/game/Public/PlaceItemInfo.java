/*
 * Describes an item by config and count, plus a sparse set of properties kept in two parallel
 * lists, where the value at position k belongs to the property index at position k. Both lists are
 * created together on the first set. Setting an index already present overwrites its value,
 * otherwise the pair is appended.
 */
package com.d2.serv.game.Public;

import java.util.ArrayList;

public class PlaceItemInfo {
	//道具/装备的Config
	public String	config;
	
	//数量
	public int count;
	
	public ArrayList<Integer>	indexList;
	public ArrayList<Object>	valueList;
	
	public PlaceItemInfo()
	{
		
	}
	
	public PlaceItemInfo(String config, int count)
	{
		this.config = config;
		this.count = count;
	}
	
	public void SetProp(int PropertyIndex, Object PropertyValue){
		if(indexList == null){
			indexList = new ArrayList<Integer>();
			valueList = new ArrayList<Object>();
		}
		int index = indexList.indexOf(PropertyIndex);
		if(index>-1){
			valueList.set(index, PropertyValue);
		}else if(index==-1){
			indexList.add(PropertyIndex);
			valueList.add(PropertyValue);
		}
	}
	
	public void SetIntProp(int PropertyIndex, int PropertyValue)
	{
		if(indexList == null)
		{
			indexList = new ArrayList<Integer>();
			valueList = new ArrayList<Object>();
		}
		
		int index = indexList.indexOf(PropertyIndex);
		if(index>-1)
		{
			valueList.set(index, PropertyValue);
		}
		else if(index==-1)
		{
			indexList.add(PropertyIndex);
			valueList.add(PropertyValue);
		}
	}
	
	public void CloneProp(PlaceItemInfo ItemInfo){
		// The lists are shared, not copied, so later sets on either object show up in both.
		this.indexList = ItemInfo.indexList;
		this.valueList = ItemInfo.valueList;
	}
}
