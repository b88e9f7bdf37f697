/*
 * Completes normal-arena achievements of subtype 4 in two ways. RefreshEffortProp checks property
 * thresholds (ConditionType 1), and RefreshEffortDependID checks achievements that require others
 * to be finished first (ConditionType 4). EffortRefresh reads a fight type from ParamList element
 * 1 and may add one to a counter. It then proceeds only if that fight type set PropIndex.
 * PropIndex serves only as a gate; its value is never passed on. Both refreshes run in that order,
 * so a property achievement finished first can satisfy a dependency achievement in the same call.
 * The larger of the two returned IDs is sent as custom message 233. Login only rechecks property
 * achievements once the win streak is at least 20.
 */
package com.d2.serv.game.EffortModule.EffortRule;

import com.d2.serv.game.EffortModule.EffortDefine.EffortConditionType;
import com.d2.serv.game.EffortModule.EffortInfo.Effort;
import com.d2.serv.game.EffortModule.EffortSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.Collections;

//普通竞技场刷新成就
public class CompeteEffortRule extends EffortRule
{
	static IKernel m_Kernel = null;
	public  static CompeteEffortRule m_This = null;
	/**
	 * Fight-type codes compared against ParamList element 1 in EffortRefresh; CompleteType_LastWin
	 * has no case there.
	 */
	public  static final int CompleteType_LastWin = 1;        //一键竞技     
	public  static final int CompleteType_EndLastWin = 2;     //结束全部竞技：累加属性
	public  static final int CompleteType_TotalLost = 3;      //累积失败场次：累加属性
	public  static final int CompleteType_LeiTai_Defense = 4; //累积防守次数：累加属性
	public  static final int CompleteType_LeiTai_Build = 5; 	//累积累积擂台：累加属性
	public  static final int CompleteType_LeiTai_DareFail = 6;//累积擂台挑战失败：累加属性
	
	CompeteEffortRule(IKernel Kernel)
	{
		this.Initialize(Kernel);
	}
	
	public static EffortRule Create(IKernel Kernel) 
	{
		return new CompeteEffortRule(Kernel);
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


	//玩家登录时刷新连斩
    
	@Override
    public int PlayerLoadFreshEffort(FIXEDNESSID Player)
	{
		int CompleteEffortID = -1;
		
		//连续获得胜利场次
		int LastWinCnt = m_Kernel.QueryInt(Player, PropertyIndex.CompeteNewLastWin);
		// Below a streak of 20 nothing is checked on login.
		if(LastWinCnt >= 20)
		{
			//刷新成就完成度
			CompleteEffortID = RefreshEffortProp(Player);
			// Any achievement finished here is announced, but the method still returns -1.
			if(CompleteEffortID > -1)
			{
				//发送消息显示成就获得
				VarList msg = new VarList();		
				msg.AddInt(CompleteEffortID);	
				m_Kernel.Custom(Player, 233, msg);
			}
			
		}
		
		return -1;
		
	}

	@Override
	public int EffortRefresh(FIXEDNESSID Player, VarList ParamList) 
	{
		int CompleteFightType = ParamList.IntValue(1); //竞技类型
		int PropIndex = -1;
		
		// In an unmatched case, such as CompleteType_LastWin, PropIndex stays -1 and the method
		// returns 1 without refreshing.
		switch(CompleteFightType)
		{
		case CompleteType_EndLastWin:
			int Count = ParamList.IntValue(2);
			// Streak bands are inclusive and separate: 35 adds to the 20 counter, 50 to the 50
			// counter, 120 to the 100 counter, and 19 adds nothing, so the call returns 1.
			if(Count >= 20 && Count <= 49)
			{
				PropIndex = PropertyIndex.EndCompeteLastWin20Cnt;
				m_Kernel.IncInt(Player, PropertyIndex.EndCompeteLastWin20Cnt, 1);
			}
			else if(Count >= 50 && Count <= 99)
			{
				PropIndex = PropertyIndex.EndCompeteLastWin50Cnt;
				m_Kernel.IncInt(Player, PropertyIndex.EndCompeteLastWin50Cnt, 1);
			}
			else if(Count >= 100)
			{
				PropIndex = PropertyIndex.EndCompeteLastWin100Cnt;
				m_Kernel.IncInt(Player, PropertyIndex.EndCompeteLastWin100Cnt, 1);
			}
			break;
		case CompleteType_TotalLost:
			int FightResult = ParamList.IntValue(2); //获得比赛结果
			// Result 0 adds a loss; results 1 and 2 only open the gate when the stored streak is
			// already at least 19, and the streak itself is not changed here.
			if(FightResult == 0)
			{
				m_Kernel.IncInt(Player, PropertyIndex.CompeteLostCnt, 1);
				PropIndex = PropertyIndex.CompeteLostCnt;	
			}
			else if(FightResult == 1 || FightResult == 2)
			{
				int LastWinCnt = m_Kernel.QueryInt(Player, PropertyIndex.CompeteNewLastWin);
				if(LastWinCnt >= 19)
				{
					PropIndex = PropertyIndex.CompeteNewLastWin;	
				}
			}
			break;
		// The arena cases add no count here; they only open the gate so that existing property
		// values are rechecked.
		case CompleteType_LeiTai_Defense:
			PropIndex = PropertyIndex.LeiTaiDefense;	
			break;
		case CompleteType_LeiTai_Build:
			PropIndex = PropertyIndex.LeiTaiBuild;	
			break;
		case CompleteType_LeiTai_DareFail:
			PropIndex = PropertyIndex.LeiTaiDareFail;
			break;
		default:
			break;
		}
		if(PropIndex <= -1)
		{
			return 1;
		}
		
		//刷新成就完成度
		int EffortID = -1;
		
		int CompleteEffortID = RefreshEffortProp(Player);
		// The dependency pass runs after the property pass, so achievements finished just above
		// already count as held dependencies.
		int DependEffortID = RefreshEffortDependID(Player);
		if(CompleteEffortID > -1 || DependEffortID > -1)
		{
			ArrayList<Integer> TempIDList = new ArrayList<Integer>();
			TempIDList.add(CompleteEffortID);
			TempIDList.add(DependEffortID);
			// Sorting the two IDs takes the larger one; for example, -1 and 12 give 12, so one
			// finished pass is enough to send a message.
			Collections.sort(TempIDList);
			EffortID = TempIDList.get(TempIDList.size()-1);
			
			//发送消息显示成就获得
			VarList msg = new VarList();		
			msg.AddInt(EffortID);	
			m_Kernel.Custom(Player, 233, msg);				
		}	
		
		return EffortID;//返回获得成就ID
	}
	
	//刷新成就
	private int RefreshEffortProp(FIXEDNESSID Player)
	{		
		int RetEffortID = -1;
		ArrayList<Effort> EffortList = EffortSystem.GetEffortListBySubType(4);
		
        for(Effort effort : EffortList)
        {
        	//非竞技属性成就跳过
        	if(effort.SubType != 4 || effort.ConditionType != 1)
        	{
        		continue;
        	}
        	
        	//依据属性名 属性值刷新成就完成度	
        	int ConditionPropIndex = m_Kernel.FindPropertyIndex(Player, effort.ConditionPropName);
        	// Unlike the other threshold loops, a negative property index is passed straight to
        	// QueryInt.
        	int ConditionPropValue = m_Kernel.QueryInt(Player, ConditionPropIndex);
        	if(ConditionPropValue < effort.ConditionPropMaxValue)
        	{
        		continue;
        	}

        	// An existing EffortRec row for this ID marks it as held, so it is not finished again.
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
	
	//刷新成就：考虑依赖其他成就完成度
	private int RefreshEffortDependID(FIXEDNESSID Player)
	{			
		int RetEffortID = -1;
		
		// Same subtype-4 list as the property pass; the filter below keeps only dependency
		// achievements.
		ArrayList<Effort> EffortList = EffortSystem.GetEffortListBySubType(4);
		
        for(Effort effort : EffortList)
        {
        	//非依赖型竞技成就跳过
        	if(effort.SubType != 4 || 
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
	 * Returns false at the first dependency ID with no EffortRec row; an empty dependency list
	 * returns true.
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
