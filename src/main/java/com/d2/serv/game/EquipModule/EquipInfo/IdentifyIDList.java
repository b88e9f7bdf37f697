/*
 * Pair of source and total gain IDs. The no-argument constructor leaves both zero for later
 * assignment.
 */
package com.d2.serv.game.EquipModule.EquipInfo;

public class IdentifyIDList {
	
	public int SpecialIdentifyID; //源增益ID
	public int CommonIdentifyID;  //总增益ID
	
	public IdentifyIDList()
	{}
	
	public IdentifyIDList(int SpecialIdentifyID,int CommonIdentifyID)
	{
		this.SpecialIdentifyID = SpecialIdentifyID;
		this.CommonIdentifyID = CommonIdentifyID;
	}
}
