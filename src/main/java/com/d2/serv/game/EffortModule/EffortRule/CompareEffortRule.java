/*
 * Completes arena achievements from counters that EffortRefresh updates itself. For each fight it
 * reads the result from ParamList element 1 and may add one to RandomCompareWinCnt. It always adds
 * one to TotalCompareCnt. After that it runs EffortRefreshProp over the subtype-6 achievements
 * with ConditionType 1. The counters are raised before the scan, so a threshold reached by this
 * fight completes during the same call. The highest newly finished ID is sent as custom message
 * 233. The kernel and instance live in static fields that Initialize sets from the constructor.
 */
package com.d2.serv.game.EffortModule.EffortRule;

import com.d2.serv.game.EffortModule.EffortInfo.Effort;
import com.d2.serv.game.EffortModule.EffortSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;

//竞技场成就
public class CompareEffortRule extends EffortRule
{
	static IKernel m_Kernel = null;
	public  static CompareEffortRule m_This = null;
	
	CompareEffortRule(IKernel Kernel)
	{
		this.Initialize(Kernel);
	}
	
	public static EffortRule Create(IKernel Kernel) 
	{
		return new CompareEffortRule(Kernel);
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
	
	//通过属性完成竞技场成就		
	private int EffortRefreshProp(FIXEDNESSID Player)
	{			
		int RetEffortID = -1;
		
		ArrayList<Effort> EffortList = EffortSystem.GetEffortListBySubType(6);
		
        for(Effort effort : EffortList)
        {
        	//非竞技场属性成就跳过
        	if(effort.SubType != 6 || effort.ConditionType != 1)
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
        	// Inclusive threshold: if TotalCompareCnt rises from 99 to 100 in this call, an
        	// achievement with ConditionPropMaxValue 100 finishes here.
        	if(ConditionPropValue < effort.ConditionPropMaxValue)
        	{
        		continue;
        	}

        	// An existing EffortRec row means the achievement is already held, so it is skipped.
        	boolean FindKey = m_Kernel.FindRecordKey(Player, RecordIndex.EffortRec, effort.ID);      
        	if(FindKey)
        	{
        		continue;
        	}

        	EffortBaseRule.m_This.FinishEffort(Player,effort);
        	if(effort.ID > RetEffortID)
        	{
        		RetEffortID = effort.ID;
        	}
        }
        
        return RetEffortID;
	}

	/**
	 * Login does not check this rule; it returns -1.
	 */
	@Override
	public int PlayerLoadFreshEffort(FIXEDNESSID Player) 
	{
		return -1;
	}

	@Override
	public int EffortRefresh(FIXEDNESSID Player, VarList ParamList) 
	{
		//获得比赛结果
		int FightResult = ParamList.IntValue(1); 
		
		//查询竞技选择方式
		int Type = m_Kernel.QueryInt(Player, PropertyIndex.CompeteSelect);
		// Only CompeteSelect 0 records wins, and results 1 and 2 both add one to
		// RandomCompareWinCnt; result 0 or any other mode leaves it unchanged.
		if(Type == 0)
		{
			if(FightResult == 1 || FightResult == 2)
			{
				m_Kernel.IncInt(Player, PropertyIndex.RandomCompareWinCnt, 1);
			}
		}
		//累加竞技总次数
		m_Kernel.IncInt(Player, PropertyIndex.TotalCompareCnt, 1);
		
		//通过属性刷新成就完成度
		int EffortID = EffortRefreshProp(Player);
	    // When nothing new finished, EffortID stays -1; it is returned and no message is sent.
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
