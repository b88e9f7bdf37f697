/*
 * Completes wealth achievements from player property values. EffortRefresh calls
 * EffortRefreshProp, which walks the subtype-2 achievements that have ConditionType 1. It finishes
 * each one whose property has reached its threshold and that has no row in EffortRec yet, and
 * returns the highest ID it finished. A finished ID is sent to the client as custom message 233.
 * Initialize stores the kernel and this instance in static fields, and the constructor calls it,
 * so the instance made last is the one reachable through m_This.
 */
package com.d2.serv.game.EffortModule.EffortRule;

import com.d2.serv.game.EffortModule.EffortInfo.Effort;
import com.d2.serv.game.EffortModule.EffortSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;

//财富成就
public class CapitalEffortRule extends EffortRule
{
	static IKernel m_Kernel = null;
	public  static CapitalEffortRule m_This;
	
	CapitalEffortRule(IKernel Kernel)
	{
		this.Initialize(Kernel);
	}
	
	public static EffortRule Create(IKernel Kernel) 
	{
		return new CapitalEffortRule(Kernel);
	}

	@Override
	public boolean Destroy() 
	{
		return false;
	}

	@Override
	public boolean Initialize(IKernel Kernel) 
	{
		m_Kernel = Kernel;
		m_This = this;
		return true;
	}

	@Override
	public boolean ThreadInitialize(IKernel Kernel) 
	{
		return false;
	}

	//通过属性完成财富成就		
	private int EffortRefreshProp(FIXEDNESSID Player)
	{			
		int RetEffortID = -1;
		
		// Both the list lookup and the filter below use subtype 2; the filter also requires
		// ConditionType 1.
		ArrayList<Effort> EffortList = EffortSystem.GetEffortListBySubType(2);
		
        for(Effort effort : EffortList)
        {
        	//非财富属性成就跳过
        	if(effort.SubType != 2 || effort.ConditionType != 1)
        	{
        		continue;
        	}
        	
        	//依据属性名 属性值刷新成就完成度	
        	int ConditionPropIndex = m_Kernel.FindPropertyIndex(Player, effort.ConditionPropName);
        	if(ConditionPropIndex <= -1)
        	{
        		continue;
        	}
        	
        	int ConditionPropValue = m_Kernel.QueryInt(Player, ConditionPropIndex);
        	// The threshold is inclusive: with ConditionPropMaxValue 1000, a value of 1000
        	// completes the achievement and 999 skips it.
        	if(ConditionPropValue < effort.ConditionPropMaxValue)
        	{
        		continue;
        	}

        	// A row already in EffortRec means the achievement is held, so it is not finished or
        	// reported a second time.
        	boolean FindKey = m_Kernel.FindRecordKey(Player, RecordIndex.EffortRec, effort.ID);      
        	if(FindKey)
        	{
        		continue;
        	}

        	EffortBaseRule.m_This.FinishEffort(Player,effort);
        	
        	// Several achievements can finish in one pass, but only the highest ID is kept;
        	// finishing IDs 201 and 205 returns 205.
        	if(effort.ID > RetEffortID)
        	{
        		RetEffortID = effort.ID;
        	}
        }
        
        return RetEffortID;
	}

	/**
	 * Player login triggers no check for this rule and always returns -1.
	 */
	@Override
	public int PlayerLoadFreshEffort(FIXEDNESSID Player) 
	{
		return -1;
	}

	@Override
	public int EffortRefresh(FIXEDNESSID Player, VarList ParamList) 
	{
		ParamList.IntValue(2); 	//成就属性类型	
		
		//通过属性刷新成就完成度
		int EffortID = EffortRefreshProp(Player);
	    // -1 means nothing new was finished, so no message goes to the client.
	    if(EffortID > -1)
	    {
	    	VarList msg = new VarList();
			
			msg.AddInt(EffortID);
			
			//通知客户端获得成就
			m_Kernel.Custom(Player, 233, msg);
	    }	
    
		return EffortID;
	}
	


}
