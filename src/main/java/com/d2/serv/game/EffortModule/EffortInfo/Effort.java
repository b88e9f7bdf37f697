/*
 * Holds one achievement's configuration. The rule classes finish it when the property in
 * ConditionPropName reaches ConditionPropMaxValue (ConditionType 1), or when every ID in
 * DependEffortIDList is already completed (ConditionType 4).
 */
package com.d2.serv.game.EffortModule.EffortInfo;

import java.util.ArrayList;

public class Effort 
{
	public	int ID;							
	public	int Type;						 
	public	int SubType;					 
	public	int ViewType;					 
	public	String EffortName;				 
	public	String EffortJs;				 
	public	int EffortScore;				 
	public	int BroadCastType;				 
	public	int ConditionType;				 
	public	String ConditionPropName;		 
	public	int ConditionPropMinValue;		 
	public	int ConditionPropMaxValue;		 
	public	String ConditionTarget;			 
	public	int RewardTitleID;				 
	public	int RewardMedalID;				 
	public ArrayList<Integer> DependEffortIDList;
	
	
	public Effort(int ID)
	{
		this.ID = ID;
		// The list starts empty, so a dependency achievement with no listed IDs passes the
		// dependency check at once.
		this.DependEffortIDList = new ArrayList<Integer>();
	}
}
