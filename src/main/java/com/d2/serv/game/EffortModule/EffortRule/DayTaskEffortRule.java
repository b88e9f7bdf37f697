/*
 * Completes daily-task achievements of subtype 3. EffortRefresh reads ParamList element 1 as a
 * property index. A negative value stops with -1; otherwise the value is not used further.
 * RefreshEffortPorp then finishes property-threshold achievements (ConditionType 1), and
 * RefreshEffortDependID finishes achievements whose listed dependencies all have EffortRec rows
 * (ConditionType 4). Because the threshold pass runs first, an achievement it finishes can satisfy
 * a dependency achievement in the same call. The larger of the two IDs is sent as custom message
 * 233 and returned. Initialize, called from the constructor, sets the static kernel and m_This.
 * Login does nothing for this rule.
 */
package com.d2.serv.game.EffortModule.EffortRule;

import com.d2.serv.game.EffortModule.EffortDefine.EffortConditionType;
import com.d2.serv.game.EffortModule.EffortInfo.Effort;
import com.d2.serv.game.EffortModule.EffortSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.Collections;

//每日任务成就
public class DayTaskEffortRule extends EffortRule
{
	static IKernel m_Kernel = null;
	public  static DayTaskEffortRule m_This = null;
	
	DayTaskEffortRule(IKernel Kernel)
	{
		this.Initialize(Kernel);
	}
	
	public static EffortRule Create(IKernel Kernel) 
	{
		return new DayTaskEffortRule(Kernel);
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

	@Override
	public int PlayerLoadFreshEffort(FIXEDNESSID Player)
	{
		return -1;
	}
	
	@Override
	public int EffortRefresh(FIXEDNESSID Player, VarList ParamList) 
	{
		//完成任务个数的属性索引
		int FinishDayTaskCntPropIndex = ParamList.IntValue(1);	
		// A negative index stops the refresh entirely, so neither pass runs and no message is
		// sent.
		if(FinishDayTaskCntPropIndex <= -1)
		{
			return -1;
		}
		
		//刷新成就完成度
		int EffortID = -1;
		
		int FinishGradeEffortID = RefreshEffortPorp(Player);
		int FinishTotalEffortID = RefreshEffortDependID(Player);
		// A message is sent when either pass finished something; -1 from both means nothing new.
		if(FinishTotalEffortID > -1 || FinishGradeEffortID > -1)
		{
			ArrayList<Integer> TempIDList = new ArrayList<Integer>();
			TempIDList.add(FinishTotalEffortID);
			TempIDList.add(FinishGradeEffortID);
			// After sorting, the last element is the larger ID; for example, 30 and -1 give 30.
			Collections.sort(TempIDList);
			EffortID = TempIDList.get(TempIDList.size()-1);
			
			//发送消息显示成就获得
			VarList msg = new VarList();		
			msg.AddInt(EffortID);	
			m_Kernel.Custom(Player, 233, msg);
			
			TempIDList.clear();
		}	
		
		return EffortID;//返回获得成就ID

	}
	
	//通过属性完成每日任务成就		
	private int RefreshEffortPorp(FIXEDNESSID Player)
	{			
		int RetEffortID = -1;
		
		ArrayList<Effort> EffortList = EffortSystem.GetEffortListBySubType(3);
		
        for(Effort effort : EffortList)
        {
        	//非每日任务属性成就跳过
        	if(effort.SubType != 3 || effort.ConditionType != 1)
        	{
        		continue;
        	}
        	
        	//依据属性名 属性值刷新成就完成度	
        	int ConditionPropIndex = m_Kernel.FindPropertyIndex(Player, effort.ConditionPropName);
        	// An unknown property name gives a negative index, and that achievement is skipped.
        	if(ConditionPropIndex <= -1)
        	{
        		continue;
        	}
        	
        	int ConditionPropValue = m_Kernel.QueryInt(Player, ConditionPropIndex);
        	// The check is inclusive: the achievement completes once the value equals or exceeds
        	// ConditionPropMaxValue.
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
        	
        	// Only the highest finished ID is returned, even when several achievements finish
        	// together.
        	if(effort.ID > RetEffortID)
        	{
        		RetEffortID = effort.ID;
        	}
        }
        
        return RetEffortID;
	}
	
	//刷新成就：考虑依赖其他成就完成度
	private int RefreshEffortDependID(FIXEDNESSID Player)
	{			
		int RetEffortID = -1;
		
		ArrayList<Effort> EffortList = EffortSystem.GetEffortListBySubType(3);
		
        // Scans the same subtype-3 list as the property pass, but keeps only dependency
        // achievements.
        for(Effort effort : EffortList)
        {
        	//非依赖型每日任务成就跳过
        	if(effort.SubType != 3 || 
           	   effort.ConditionType != EffortConditionType.FinishEffortType_DependOtherEffort)
           	{
        		continue;
           	}
           	
           	//检查依赖成就是否完成
           	if(!CheckDependEffortFinish(Player, effort))
           	{
           		continue;
           	}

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
	 * Stops with false at the first dependency without an EffortRec row; an empty
	 * DependEffortIDList counts as complete.
	 */
	private boolean CheckDependEffortFinish(FIXEDNESSID Player, Effort effort)
	{
		for(Integer DependEfforID : effort.DependEffortIDList)
   		{
       		boolean FindKey = m_Kernel.FindRecordKey(Player, RecordIndex.EffortRec, DependEfforID);      
       		if(!FindKey)
       		{
       			return false;
       		}
   		}
		return true;						
	}

}
