/*
 * Completes card achievements from player property values. Both PlayerLoadFreshEffort and
 * EffortRefresh run EffortRefreshProp. It scans the subtype-17 achievements that have
 * ConditionType 1 and finishes each one whose named property has reached ConditionPropMaxValue and
 * that has no EffortRec row yet. The highest finished ID is then sent as custom message 233.
 * Unlike some sibling rules, the achievement list is checked for null or empty before the loop.
 * Initialize must have run through the constructor, because it sets the static kernel and m_This
 * used by the other methods.
 */
package com.d2.serv.game.EffortModule.EffortRule;

import com.d2.serv.game.EffortModule.EffortInfo.Effort;
import com.d2.serv.game.EffortModule.EffortSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;

//卡牌成就
public class CardEffortRule extends EffortRule
{
	public static IKernel m_Kernel = null;
	public static CardEffortRule m_This = null;
	
	CardEffortRule(IKernel Kernel)
	{
		this.Initialize(Kernel);
	}
	
	public static EffortRule Create(IKernel Kernel) 
	{
		return new CardEffortRule(Kernel);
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
		return false;
	}

	@Override
	public boolean ThreadInitialize(IKernel Kernel) 
	{
		return false;
	}

	//通过属性完成卡牌成就		
	private int EffortRefreshProp(FIXEDNESSID Player)
	{
		int RetEffortID = -1;
		
		ArrayList<Effort> EffortList = EffortSystem.GetEffortListBySubType(17);
		// With no subtype-17 achievements configured, the method returns -1 at once and no message
		// is sent.
		if(EffortList == null || EffortList.isEmpty())
		{
			return RetEffortID;
		}
		
        for(Effort effort : EffortList)
        {
        	//非卡牌属性成就跳过
        	if(effort.SubType != 17 || effort.ConditionType != 1)
        	{
        		continue;
        	}
        	
        	//依据属性名 属性值刷新成就完成度	
        	int ConditionPropIndex = m_Kernel.FindPropertyIndex(Player, effort.ConditionPropName);
        	// A property name the player object does not have gives a negative index, so that
        	// achievement is skipped.
        	if(ConditionPropIndex <= -1)
        	{
        		continue;
        	}
        	
        	int ConditionPropValue = m_Kernel.QueryInt(Player, ConditionPropIndex);
        	// The check is inclusive; for example, a target of 50 is met by a value of exactly 50.
        	if(ConditionPropValue < effort.ConditionPropMaxValue)
        	{
        		continue;
        	}

        	boolean FindKey = m_Kernel.FindRecordKey(Player, RecordIndex.EffortRec, effort.ID);      
        	if(FindKey)
        	{
        		continue;
        	}

        	EffortBaseRule.m_This.FinishEffort(Player,effort);
        	// Only the largest finished ID is kept, so one notification covers every achievement
        	// finished in this pass.
        	if(effort.ID > RetEffortID)
        	{
        		RetEffortID = effort.ID;
        	}
        }
        
        return RetEffortID;
	}

	/**
	 * On login, achievements whose property was already reached before login are finished and
	 * announced here.
	 */
	@Override
	public int PlayerLoadFreshEffort(FIXEDNESSID Player) 
	{
		//通过属性刷新成就完成度
		int EffortID = m_This.EffortRefreshProp(Player);
	    if(EffortID > -1)
	    {
	    	VarList msg = new VarList();
			
			msg.AddInt(EffortID);
			
			//通知客户端获得成就
			m_Kernel.Custom(Player, 233, msg);
	    }	
    
		return EffortID;
	}
	
	//刷新卡牌成就
	@Override
	public int EffortRefresh(FIXEDNESSID Player, VarList ParamList) 
	{	
		//通过属性刷新成就完成度
		int EffortID = EffortRefreshProp(Player);
	    // The logic is the same as on login; ParamList is not read, since completion depends only
	    // on property values.
	    if(EffortID > -1)
	    {
	    	VarList msg = new VarList();
			
			msg.AddInt(EffortID);
			
			m_Kernel.Custom(Player, 233, msg);
	    }	
    
		return EffortID;
	}

}
