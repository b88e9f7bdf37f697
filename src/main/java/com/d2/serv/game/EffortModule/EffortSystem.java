/*
 * Tracks player achievements for the game server: it loads achievement definitions from an ini
 * file, registers eighteen rule objects that refresh progress, and answers client requests about
 * completed and pending achievements. Initialize looks up the capital and ranking modules and
 * builds a sorted rule list. ThreadInitialize then binds kernel callbacks, commands and custom
 * messages by method name, initialises each rule and loads the config. All state is static, so the
 * static handlers reach private instance methods through m_This. Completion data is read from the
 * player's EffortRec record, where column 0 holds an achievement ID and column 1 a state, and
 * replies go back as flat value lists.
 */
package com.d2.serv.game.EffortModule;

import com.d2.serv.game.EffortModule.EffortInfo.Effort;
import com.d2.serv.game.EffortModule.EffortRule.CapitalEffortRule;
import com.d2.serv.game.EffortModule.EffortRule.CardEffortRule;
import com.d2.serv.game.EffortModule.EffortRule.CompareEffortRule;
import com.d2.serv.game.EffortModule.EffortRule.CompeteEffortRule;
import com.d2.serv.game.EffortModule.EffortRule.DayTaskEffortRule;
import com.d2.serv.game.EffortModule.EffortRule.EffortBaseRule;
import com.d2.serv.game.EffortModule.EffortRule.EffortRule;
import com.d2.serv.game.EffortModule.EffortRule.EffortScoreEffortRule;
import com.d2.serv.game.EffortModule.EffortRule.FightSlaverEffortRule;
import com.d2.serv.game.EffortModule.EffortRule.FriendEffortRule;
import com.d2.serv.game.EffortModule.EffortRule.KillMonsterEffortRule;
import com.d2.serv.game.EffortModule.EffortRule.LastLoginDayEffetRule;
import com.d2.serv.game.EffortModule.EffortRule.LevelEffortRule;
import com.d2.serv.game.EffortModule.EffortRule.OnlineEffortRule;
import com.d2.serv.game.EffortModule.EffortRule.PubSceneEffortRule;
import com.d2.serv.game.EffortModule.EffortRule.ShopRefreshEffortRule;
import com.d2.serv.game.EffortModule.EffortRule.TurnCardEffortRule;
import com.d2.serv.game.EffortModule.EffortRule.UseItemEffortRule;
import com.d2.serv.game.EffortModule.EffortRule.VIPEffortRule;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IEffortSystem;
import com.d2.serv.game.Interface.ITopSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EffortSystem implements IEffortSystem {
	/**
	 * Shared by every static handler and set in Initialize, so no handler may run before
	 * Initialize has been called.
	 */
	static IKernel					m_Kernel 				= null;
	/**
	 * Lets static kernel callbacks call private instance methods such as SendSelfEffortList,
	 * EffortRefresh and GetDependCompleteEffort.
	 */
	static EffortSystem			m_This = null;

	static ICapitalSystem 		m_CapitalSystem 		= null;
	static ITopSystem 			m_TopSystem 			= null;

	

	/**
	 * Filled by RegisterAllEffortRule and then sorted by the rules' own ordering. EffortRefresh
	 * indexes into it by position, so the client's first argument selects whatever rule sits at
	 * that position after sorting.
	 */
	static ArrayList<EffortRule>		m_EffortRuleList 	= new ArrayList<EffortRule> ();
	/**
	 * Filled in LoadResource, one entry per ini section keyed by its numeric ID; lookups for IDs
	 * not in the config return null.
	 */
	static HashMap<Integer, Effort> 	m_HashEffort 		= new HashMap<Integer, Effort> ();			// <成就id, 成就>
	/**
	 * Built after all sections load; each list holds the achievements sharing one SubType value.
	 */
	static HashMap<Integer, ArrayList<Effort> > 	m_HashSubSortEffort 		= new  HashMap<Integer, ArrayList<Effort>> ();	 // <子类,ArrayList<成就>>
	/**
	 * Read by the sub-type info and titled-achievement handlers; a requested ViewType with no
	 * entry gets no reply.
	 */
	static HashMap<Integer, ArrayList<Effort> > 	m_HashViewSortEffort 		= new  HashMap<Integer, ArrayList<Effort>> ();	 // <ViewType,ArrayList<成就>>
	
	public final static int					EffortType_Role			= 1;		// 角色成就
	public final static int					EffortType_Task			= 2;		// 任务成就
	public final static int					EffortType_Compete		= 3;		// 竞技场成就
	public final static int					EffortType_Fight		= 4;		// 战斗系统成就
	public final static int					EffortType_Special		= 5;		// 特殊成就
	
	public final static int					EffortSubViewType_Level			= 1;		// 等级
	public final static int					EffortSubViewType_Capital		= 2;		// 货币
	public final static int					EffortSubViewType_DayTask		= 3;		// 日常
	public final static int					EffortSubViewType_KillMonster	= 4;		// 杀怪
	public final static int					EffortSubViewType_Compare		= 5;		// 比较
	public final static int					EffortSubViewType_CompeteFight	= 6;		// 战斗系统
	public final static int					EffortSubViewType_Event			= 7;		// 事件
	public final static int					EffortSubViewType_VIP			= 8;		// VIP
	public final static int					EffortSubViewType_Card			= 9;		// 将灵
	
	public final static int					m_ShowEffortCapital		= 2;		// 展示成就需要消耗的货币数量
	
	/**
	 * Summed from each loaded section's EffortScore; e.g. three sections scoring 10, 20 and 5 give
	 * 35.
	 */
	public static int						m_TotalEffortScore;					// 所有成就积分总和
	
	/**
	 * Order matters: rules must be registered before sorting, and the sorted list must exist
	 * before ThreadInitialize initialises each rule.
	 */
	public boolean Initialize(IKernel pKernel)
    {
    	m_Kernel = pKernel;
    	m_This = this;
    	
		// Both modules are found by name; the capital module is charged when an achievement is
		// shown and the ranking module receives scores on first load.
		m_CapitalSystem 	= (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
		m_TopSystem			= (ITopSystem) m_Kernel.FindModule("TopSystem");
		
		RegisterAllEffortRule();
		
		// Sorting uses EffortRule's own comparison, so the final order, not registration order,
		// decides which rule EffortRefresh reaches for a given index.
		Collections.sort(m_EffortRuleList);
		
		return false;
    }

    /**
     * Handlers are bound by class and method name, so each On* method's name must match the string
     * passed here.
     */
    public boolean ThreadInitialize(IKernel pKernel)
    {
    	m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, this.getClass(), "OnPlayerLoadAfter");
		
    	m_Kernel.AddCommand("Player", 261, 3, this.getClass(), "OnCommandEffortRefresh");
    	m_Kernel.AddCommand("Player", 306, 3, this.getClass(), "OnCommandSendEffortList");
    	
    	m_Kernel.AddCustom(466, 3, this.getClass(), "OnCustomOpenEffortDlg");
    	m_Kernel.AddCustom(467, 3, this.getClass(), "OnCustomGetSubTypeEffortInfo");
    	m_Kernel.AddCustom(472, 3, this.getClass(), "OnCustomGetWithTitleInfo");
    	m_Kernel.AddCustom(468, 3, this.getClass(), "OnCustomShowEffort");
    	m_Kernel.AddCustom(469, 3, this.getClass(), "OnCustomContrastEffort");

    	m_Kernel.AddCustom(476, 3, this.getClass(), "OnCustomGetEffortList");

    	// 线程初始化规则
    	for (EffortRule t : m_EffortRuleList) {
    		// Rules are thread-initialised before LoadResource runs, so the effort maps are not
    		// yet loaded at this point.
    		t.ThreadInitialize(m_Kernel);
    	}
    	
    	// A failed load is traced and stops initialisation, leaving the maps filled only up to the
    	// section that failed.
    	if (LoadResource() == false)
    	{
    		m_Kernel.Trace("EffortSystem LoadResource() fail");
    		return false;
    	}
		
    	
    	return false;
    }
    

	public boolean Destroy() {
		return false;
	}
    
    
	// 注册一条律条
	public boolean RegisterRule(int RuleType, EffortRule effortRule, int priority) {
		
		// Accepts rule types 0 to 17 only; anything else returns false. Type and priority are set
		// even when the rule is already listed, so registering it again updates it without adding
		// a second entry, as judged by EffortRule's equals.
		if ( !( RuleType >= 0 &&  RuleType < 18 ) ){
			return false;
		}
		
		effortRule.SetRuleType(RuleType);
		effortRule.SetPriority(priority);
		if (!m_EffortRuleList.contains(effortRule)) {
			m_EffortRuleList.add(effortRule);
		}
		return true;
	}

	
	// 注册所有律条
	private boolean RegisterAllEffortRule() {
		
		// Every rule gets priority 1, and the type numbers 0 to 17 cover exactly the range
		// RegisterRule accepts.
		RegisterRule(0, EffortBaseRule.Create(m_Kernel), 1);
		RegisterRule(1, LevelEffortRule.Create(m_Kernel), 1);
		RegisterRule(2, CapitalEffortRule.Create(m_Kernel), 1);
		RegisterRule(3, DayTaskEffortRule.Create(m_Kernel), 1);
		RegisterRule(4, CompeteEffortRule.Create(m_Kernel), 1);
		RegisterRule(5, PubSceneEffortRule.Create(m_Kernel), 1);
		
		RegisterRule(6, CompareEffortRule.Create(m_Kernel), 1);
		RegisterRule(7, KillMonsterEffortRule.Create(m_Kernel), 1);
		RegisterRule(8, FightSlaverEffortRule.Create(m_Kernel), 1);
		RegisterRule(9, VIPEffortRule.Create(m_Kernel), 1);
		RegisterRule(10, FriendEffortRule.Create(m_Kernel), 1);
		RegisterRule(11, OnlineEffortRule.Create(m_Kernel), 1);
		RegisterRule(12, LastLoginDayEffetRule.Create(m_Kernel), 1);
		RegisterRule(13, UseItemEffortRule.Create(m_Kernel), 1);
		RegisterRule(14, ShopRefreshEffortRule.Create(m_Kernel), 1);
		RegisterRule(15, EffortScoreEffortRule.Create(m_Kernel), 1);
		RegisterRule(16, TurnCardEffortRule.Create(m_Kernel), 1);
		RegisterRule(17, CardEffortRule.Create(m_Kernel), 1);
		
		return true;
	}
	
	

	
	/**
	 * Runs every rule's load hook, then, only while the player's IsEffortRef flag is 0, sets it to
	 * 1 and submits a positive TotalEffortScore to ranking list 23. Example: a score of 40 with
	 * the flag at 0 pushes 40 and sets the flag; later loads see 1 and skip the ranking.
	 */
	private boolean PlayerLoadAllFreshEffort(FIXEDNESSID player) {
		
		for ( EffortRule   CurEffortRule : m_EffortRuleList ){
			CurEffortRule.PlayerLoadFreshEffort(player);
		}
		
		int isref = m_Kernel.QueryInt( player, PropertyIndex.IsEffortRef );
		if ( isref == 0 ){
			
			m_Kernel.SetInt(player, PropertyIndex.IsEffortRef, 1);	// 设置成就已刷新

			int curEffortScore = m_Kernel.QueryInt(player, PropertyIndex.TotalEffortScore);
			// A zero score is not submitted, but the flag has already been set, so this path will
			// not submit the player's score on later loads.
			if (curEffortScore > 0) {
				m_TopSystem.RefrshIncTop(player, 23, curEffortScore);	// 刷新成就积分排行榜
			}

		}
		

		
		return true;
	}
	
	
	// 玩家加载后
	public static int OnPlayerLoadAfter(FIXEDNESSID player, FIXEDNESSID send, VarList args)
	{		
		// Kernel callback after a player finishes loading; it returns 1 whatever the refresh does.
		m_This.PlayerLoadAllFreshEffort( player );					// 刷新成就

		return 1;
	}
	
	
	// 成就刷新
	private boolean EffortRefresh( FIXEDNESSID player, VarList args )
	{
				
		// The first argument is an index into the sorted rule list, not a rule type; e.g. 3 picks
		// the fourth rule after sorting. The whole args list, index included, is handed to the
		// chosen rule.
		int SubType = args.IntValue(0);
		// The range check keeps get from throwing IndexOutOfBoundsException; an out-of-range index
		// is traced and ignored.
		EffortRule effortRule = (SubType >= 0 && SubType < m_EffortRuleList.size()) ? m_EffortRuleList.get(SubType) : null;
		if (effortRule == null) {
			m_Kernel.Trace("EffortRefresh:" + SubType + "not Exists");
			return false;
		}
	
		effortRule.EffortRefresh(player, args);
				
		return true;
	}
	
	
	// 成就刷新
	public static int OnCommandEffortRefresh( FIXEDNESSID player, FIXEDNESSID send, VarList args )
	{
		// Command 261 entry point; the refresh result is discarded and 1 returned.
		m_This.EffortRefresh(player, args);

		return 1;
	}
	
	
	// 同步单个玩家成就数据
	public static int OnCommandSendEffortList(FIXEDNESSID player, FIXEDNESSID send, VarList args)
	{
		m_This.SendSelfEffortList(player);

		return 1;
	}

	 
	 
	
	// 打开成就面板
	public static int OnCustomOpenEffortDlg( FIXEDNESSID player, FIXEDNESSID send, VarList args )
	{	
		
		// Replies with message 231: the total score, then a (ViewType, completed count) pair for
		// each of view types 1 to 9.
		VarList var = new VarList();
		
		var.AddInt(m_Kernel.QueryInt(player, PropertyIndex.TotalEffortScore));  // 成就分数
		
		
		// Pre-seeding all nine view types with 0 makes each appear in the reply even with no
		// completions, and limits counting to those keys.
		HashMap<Integer, Integer> HashSubTypeEffortCount = new HashMap<Integer, Integer>();
		HashSubTypeEffortCount.put(EffortSubViewType_Level, 0);
		HashSubTypeEffortCount.put(EffortSubViewType_Capital, 0);
		HashSubTypeEffortCount.put(EffortSubViewType_DayTask, 0);
		HashSubTypeEffortCount.put(EffortSubViewType_KillMonster, 0);
		HashSubTypeEffortCount.put(EffortSubViewType_Compare, 0);
		HashSubTypeEffortCount.put(EffortSubViewType_CompeteFight, 0);
		HashSubTypeEffortCount.put(EffortSubViewType_Event, 0);
		HashSubTypeEffortCount.put(EffortSubViewType_VIP, 0);
		HashSubTypeEffortCount.put(EffortSubViewType_Card, 0);


		int rows = m_Kernel.GetRecordRows(player, RecordIndex.EffortRec);
		for (int i=0; i<rows; i++) {
			// 已经完成的成就ID
			int EffortID = m_Kernel.QueryRecordInt(player, RecordIndex.EffortRec, i, 0);  // 成就ID
			Effort effort = GetEffortByID( EffortID );
			// Completed IDs missing from the config, or with a ViewType outside 1 to 9, are not
			// counted. Example: completed IDs whose ViewType is 4 twice and 7 once give pairs
			// (4,2) and (7,1), with the rest 0.
			if (effort != null) {
				Integer FinishCount = HashSubTypeEffortCount.get(effort.ViewType);
				if (FinishCount != null) {
					HashSubTypeEffortCount.put(effort.ViewType, FinishCount+1);
				}
			}
		}
		
		// Pairs follow the map's iteration order, which HashMap does not promise to be by key.
		for (Map.Entry<Integer, Integer> entry: HashSubTypeEffortCount.entrySet()){
			Integer ViewType = entry.getKey();
			Integer FinishCount = entry.getValue();

			var.AddInt(ViewType);		 // ViewType
			var.AddInt(FinishCount);   // 完成数
		}
		
		// type1,f1,type2,f2,type3,f3,.....
		
		m_Kernel.Custom(player, 231, var);
		
		return 1;
	}
	
	
	// 获得子类成就信息
	public static int OnCustomGetSubTypeEffortInfo( FIXEDNESSID player, FIXEDNESSID send, VarList args )
	{
		
		// For one requested ViewType, replies with message 232 holding that ViewType and then an
		// (ID, finished flag, current value) triple per configured achievement of that view.
		// Requests without exactly one argument, or for an unknown ViewType, get no reply.
		if ( args.Size() != 1 ){
			return 1;
		}
		
		int EffortViewType = args.IntValue( 0 );	// ViewType
		
		ArrayList<Effort> EffortList = m_HashViewSortEffort.get(EffortViewType);
		if (EffortList == null) {
			return 1;
		}
		
		
		
		VarList var = new VarList();
		var.AddInt(EffortViewType);
		
		// Every EffortRec row counts as complete here; the state column is not checked.
		ArrayList<Integer> FinishEffortIDList = new ArrayList<Integer>();
		int rows = m_Kernel.GetRecordRows(player, RecordIndex.EffortRec);
		for (int i=0; i<rows; i++) {
			// 已经完成的成就ID
			int EffortID = m_Kernel.QueryRecordInt(player, RecordIndex.EffortRec, i, 0);  // 成就ID
			Effort effort = GetEffortByID( EffortID );
			if (effort != null && effort.ViewType == EffortViewType) {
				FinishEffortIDList.add(EffortID);
			}
		}
		
		for (Effort effort : EffortList){
			if ( effort.ViewType != EffortViewType ){
				continue;
			}
			
			// ArrayList.contains is linear, so this check costs the completed count times the list
			// length per request.
			if ( FinishEffortIDList.contains(effort.ID) ){
				var.AddInt(effort.ID);		  // effort id
				var.AddInt(1);          	  // 已完成
				var.AddInt(0);          	  // 当前值
				continue;
			}
			
			// The current value depends on ConditionType: 1 reads a named integer property, 2
			// counts rows of a named record, 3 reports 0, and 4 counts completed dependencies. Any
			// other type, or a property name that is not found, adds no triple, so the client may
			// get fewer triples than achievements.
			if (effort.ConditionType == 1){
				// 1:用属性名,检索CriteriTarget的值是否在MinValue与MaxValue之间
				int propIndex = m_Kernel.FindPropertyIndex( player, effort.ConditionPropName );
				if ( propIndex <= -1 ){
					continue;
				}
				
				int Count = m_Kernel.QueryInt(player, propIndex);

				var.AddInt(effort.ID);	  // 成就ID
				var.AddInt(0);        	 // 是否已完成  0:未完成
				var.AddInt(Count);       // 当前值
			}
			else if ( effort.ConditionType == 2 ){
				// 2:用表名,检查行数,是否在MinValue与MaxValue之间
				int RecIndex = m_Kernel.FindRecordIndex(player, effort.ConditionPropName);
				int Count = m_Kernel.GetRecordRows( player, RecIndex );
				
				var.AddInt(effort.ID);	  // 成就ID
				var.AddInt(0);        	 // 是否已完成  0:未完成
				var.AddInt(Count);       // 当前值
			}
			else if (effort.ConditionType == 3){  // 3:都不满足
				var.AddInt(effort.ID);         	  // 成就ID
				var.AddInt(0);        	 		  // 是否已完成  0:未完成
				var.AddInt(0);          		  // 当前值
			}
			
			else if (effort.ConditionType == 4){  // 4:依赖成就ID
				// Example: dependencies 101, 102 and 103 with only 101 at state 1 report a current
				// value of 1.
				ArrayList list = m_This.GetDependCompleteEffort(player, effort.ID);

				var.AddInt(effort.ID);          	  // 成就ID
				var.AddInt(0);        	 // 是否已完成  0:未完成
				var.AddInt(list.size());          // 当前值
			}
			
		}
	
		
		m_Kernel.Custom(player, 232, var);
		
		return 1;
	}
	
	// 得到已经完成的指定任务id
	private ArrayList GetDependCompleteEffort(FIXEDNESSID self, int effortID) {
		ArrayList list = new ArrayList<Integer>();
		Effort effort = m_HashEffort.get(effortID);
		List<Integer> dependList = effort.DependEffortIDList;
		
		int rows = m_Kernel.GetRecordRows(self, RecordIndex.EffortRec);
		for (int i=0; i<rows; ++i) {
			int id = m_Kernel.QueryRecordInt(self, RecordIndex.EffortRec, i, 0);
			int state = m_Kernel.QueryRecordInt(self, RecordIndex.EffortRec, i, 1);
			
			// indexOf returns -1 when the row's ID is not among the dependencies.
			if (-1 != dependList.indexOf(id) && 1 == state) {
				list.add(id);
			} 
		}
		
		
		return list;
	}
	
	
	// 获得所有带称号的成就
	public static int OnCustomGetWithTitleInfo( FIXEDNESSID player, FIXEDNESSID send, VarList args )
	{	
		// Replies with message 241 listing triples for every configured achievement that carries a
		// title reward, across all view groups. Unlike the sub-type reply, there is no leading
		// ViewType, and type 4 achievements report 0 as their current value.
		ArrayList<Integer> FinishEffortIDList = new ArrayList<Integer>();
		int rows = m_Kernel.GetRecordRows(player, RecordIndex.EffortRec);
		for (int i=0; i<rows; i++) {
			// 已经完成的成就ID
			int EffortID = m_Kernel.QueryRecordInt(player, RecordIndex.EffortRec, i, 0);  // 成就ID
			Effort effort = GetEffortByID( EffortID );
			if (effort != null) {
				FinishEffortIDList.add(EffortID);
			}
		}
		
		VarList var = new VarList();
		
		for (Map.Entry<Integer, ArrayList<Effort> > entry : m_HashViewSortEffort.entrySet()) {
			int EffortViewType = entry.getKey();
			ArrayList<Effort> EffortList = entry.getValue();
			
			if (EffortList == null) {
				return 1;
			}
			
			for (Effort effort : EffortList){
				if ( effort.ViewType != EffortViewType ){
					continue;
				}

				// A RewardTitleID of 0 or less means no title, so those achievements are left out.
				if ( effort.RewardTitleID <= 0){
					continue;   // 过滤所有不带称号的成就
				}

				if ( FinishEffortIDList.contains(effort.ID) ){
					var.AddInt(effort.ID);		  // effort id
					var.AddInt(1);          	  // 已完成
					var.AddInt(0);          	  // 当前值
					continue;
				}

				if (effort.ConditionType == 1){
					// 1:用属性名,检索CriteriTarget的值是否在MinValue与MaxValue之间
					int propIndex = m_Kernel.FindPropertyIndex( player, effort.ConditionPropName );
					if ( propIndex <= -1 ){
						continue;
					}

					int Count = m_Kernel.QueryInt(player, propIndex);

					var.AddInt(effort.ID);	  // 成就ID
					var.AddInt(0);        	 // 是否已完成  0:未完成
					var.AddInt(Count);       // 当前值
				}
				else if ( effort.ConditionType == 2 ){
					// 2:用表名,检查行数,是否在MinValue与MaxValue之间
					int RecIndex = m_Kernel.FindRecordIndex(player, effort.ConditionPropName);
					
					// A record that is not found skips the achievement entirely rather than
					// reporting 0.
					if( RecIndex <= -1 ){
						continue;
					}
					
					int Count = m_Kernel.GetRecordRows( player, RecIndex );

					var.AddInt(effort.ID);	  // 成就ID
					var.AddInt(0);        	 // 是否已完成  0:未完成
					var.AddInt(Count);       // 当前值
				}
				else if (effort.ConditionType == 3){  // 3:都不满足
					var.AddInt(effort.ID);         	  // 成就ID
					var.AddInt(0);        	 		  // 是否已完成  0:未完成
					var.AddInt(0);          		  // 当前值
				}
				else if (effort.ConditionType == 4){  // 4:依赖成就ID
					var.AddInt(effort.ID);         	  // 成就ID
					var.AddInt(0);        	 		  // 是否已完成  0:未完成
					var.AddInt(0);          		  // 当前值
				}

			}
		}
			
		m_Kernel.Custom(player, 241, var);
		
		return 1;
	}
	
	
	// 展示成就
	public static int OnCustomShowEffort( FIXEDNESSID player, FIXEDNESSID send, VarList args )
	{	
		// Lets a player broadcast one completed achievement to the world for a currency cost. It
		// needs exactly one argument, a row keyed by that ID in EffortRec, a loaded definition,
		// and a CanDecCapital result of at least 2; failing any check returns with nothing
		// deducted.
		if ( args.Size() != 1){
			return 1;
		}
		
		int EffortID = args.IntValue(0);
		
		if (! m_Kernel.FindRecordKey(player, RecordIndex.EffortRec, EffortID) ){
			return 1;
		} 
		
		Effort effort = m_HashEffort.get(EffortID);
		if ( effort == null ){
			return 1;
		}
		
		if ( m_CapitalSystem.CanDecCapital(player, 2, 2, 107) < 2 ){
			return 1;
		}
		
		// The deduction happens before the broadcast, and the achievement ID is passed as text
		// with it.
		m_CapitalSystem.DecCapital(player, 2, 2, 107, Integer.toString(EffortID), "");
		
		VarList cVars = new VarList();
		cVars.AddString(m_Kernel.QueryString(player, PropertyIndex.Name));
		cVars.AddInt(effort.ID);
		cVars.AddString(effort.EffortName);
		
		// The world message carries the player's name, the achievement ID and its configured name.
		m_Kernel.SysInfoByWorld( 1, "PlayerEffortCompare", cVars );
		
		return 1;
	}
	
	
	// 比较成就
	public static int OnCustomContrastEffort( FIXEDNESSID player, FIXEDNESSID send, VarList args )
	{	
		// Replies with message 234 describing one achievement for comparison: its ID, whether this
		// player has it, and the current progress value.
		if ( args.Size() != 1){
			return 1;
		}
		
		int EffortID = args.IntValue( 0 );
		
		Effort effort =  m_HashEffort.get(EffortID);
		if ( effort == null ){
			return 1;
		}
		
		int IsFinishState = 0;
		// Counts as finished when some EffortRec row has the ID in column 0; the state column is
		// not checked here.
		if ( m_Kernel.FindRecordInt(player, RecordIndex.EffortRec, 0, effort.ID) > -1 ){
			IsFinishState = 1;
		}
		
		VarList var = new VarList();
		
		// For types 1 and 2, a property or record that is not found leaves var empty, and an empty
		// message 234 is still sent; a type outside 1 to 4 does the same.
		if (effort.ConditionType == 1){
			// 1:用属性名,检索CriteriTarget的值是否在MinValue与MaxValue之间
			int propIndex = m_Kernel.FindPropertyIndex( player, effort.ConditionPropName );
			if ( propIndex > -1 ){

				int Count = m_Kernel.QueryInt(player, propIndex);

				var.AddInt(effort.ID);	  // 成就ID
				var.AddInt(IsFinishState);   // 是否已完成
				var.AddInt(Count);       // 当前值
			}
		}
		else if ( effort.ConditionType == 2 ){
			// 2:用表名,检查行数,是否在MinValue与MaxValue之间
			int RecIndex = m_Kernel.FindRecordIndex(player, effort.ConditionPropName);
			if ( RecIndex > -1 ){
				int Count = m_Kernel.GetRecordRows( player, RecIndex );

				var.AddInt(effort.ID);	// 成就ID
				var.AddInt(IsFinishState);   // 是否已完成
				var.AddInt(Count);       // 当前值
			}
		}
		else if (effort.ConditionType == 3){  // 3:都不满足
			var.AddInt(effort.ID);         	  // 成就ID
			var.AddInt(IsFinishState);        // 是否已完成 
			var.AddInt(0);          		  // 当前值
		}
		else if (effort.ConditionType == 4){  // 4:依赖成就ID
			var.AddInt(effort.ID);         	  // 成就ID
			var.AddInt(IsFinishState);        // 是否已完成 
			var.AddInt(0);          		  // 当前值
		}
		
		
		m_Kernel.Custom(player, 234, var);
		
		return 1;
	}
	
	// 请求当前玩家所有成就
	public static int OnCustomGetEffortList( FIXEDNESSID player, FIXEDNESSID send, VarList args )
	{		
		// Custom 476 shares the same path as command 306.
		m_This.SendSelfEffortList(player);

		return 1;
	}
	
	// 同步单个玩家成就数据
	private void SendSelfEffortList(FIXEDNESSID player)
	{

		// Sends message 255 as the row count followed by each achievement ID in row order; e.g.
		// two rows with IDs 5 and 9 give 2, 5, 9, and an empty record sends just 0.
		int rows = m_Kernel.GetRecordRows(player, RecordIndex.EffortRec);
		
		VarList var = new VarList();
		var.AddInt(rows);  // 完成数
		
		for (int i=0; i<rows; i++) {
			// 已经完成的成就ID
			int effortId = m_Kernel.QueryRecordInt(player, RecordIndex.EffortRec, i, 0);  // 成就ID

			var.AddInt(effortId);
		}
		
		m_Kernel.Custom(player, 255, var);
		
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	public static Effort GetEffortByID(int EffortID){
		return m_HashEffort.get( EffortID );
	}
	
	
	/**
	 * Returns null when no loaded achievement has that SubType, so callers must check.
	 */
	public static ArrayList<Effort> GetEffortListBySubType( int SubType ){
		return m_HashSubSortEffort.get(SubType);
	}
	

	////////////////////////////////////////////////////////////////////////////////////////////////
	// 加载成就配置
    boolean LoadResource()
    {
    	// Parses Resource/role/Effort.ini under the kernel's work path, one section per
    	// achievement, with the section name as its numeric ID. Every key is required; a missing
    	// key is traced and stops the load, keeping the sections already stored. Non-numeric
    	// section names or numeric keys make Integer.valueOf throw NumberFormatException.
    	String workPath = m_Kernel.GetWorkPath();
    	String EffortPath = workPath + "/Resource/role/Effort.ini";
    	
    	Ini EffortIni = new Ini(EffortPath);
    	if (!EffortIni.LoadIniFile()) {
			// The trace names the work path, not the full ini path.
			m_Kernel.Trace(workPath + " load err!!");
			return false;
    	}
    	
    	int EffortSect = EffortIni.GetSectionCount();
		for (int i = 0; i < EffortSect; ++i) {
			String effortID = EffortIni.GetSectionName(i);
			
			// A repeated section name replaces the earlier map entry at the put below, while its
			// score is still added to the total.
			int ID = Integer.valueOf(effortID);
			
			Effort effort = new Effort(ID);
			
			int Type = EffortIni.FindKey(i, "Type");
			if (Type == -1)
			{
				m_Kernel.Trace("not find Type in effort.ini!");
				return false;
			}
			
			effort.Type = Integer.valueOf(EffortIni.GetKeyValue(i, Type, "0"));
			
			int SubType = EffortIni.FindKey(i, "SubType");
			if (SubType == -1)
			{
				m_Kernel.Trace("not find SubType in effort.ini!");
				return false;
			}
			
			effort.SubType = Integer.valueOf(EffortIni.GetKeyValue(i, SubType, "0"));
			
			
			int ViewType = EffortIni.FindKey(i, "ViewType");
			if (ViewType == -1)
			{
				m_Kernel.Trace("not find ViewType in effort.ini!");
				return false;
			}
			
			effort.ViewType = Integer.valueOf(EffortIni.GetKeyValue(i, ViewType, "0"));
			
			int EffortName = EffortIni.FindKey(i, "EffortName");
			if (EffortName == -1)
			{
				m_Kernel.Trace("not find EffortName in effort.ini!");
				return false;
			}
			
			effort.EffortName = EffortIni.GetKeyValue(i, EffortName, "0");
			
			
			int EffortJs = EffortIni.FindKey(i, "EffortJs");
			if (EffortJs == -1)
			{
				m_Kernel.Trace("not find EffortJs in effort.ini!");
				return false;
			}
			
			effort.EffortJs = EffortIni.GetKeyValue(i, EffortJs, "0");
			
			
			int EffortScore = EffortIni.FindKey(i, "EffortScore");
			if (EffortScore == -1)
			{
				m_Kernel.Trace("not find EffortScore in effort.ini!");
				return false;
			}
			
			effort.EffortScore = Integer.valueOf(EffortIni.GetKeyValue(i, EffortScore, "0"));
			// Summed as each section is read, so a load stopped by a later section still counts
			// the earlier sections' scores.
			m_TotalEffortScore += effort.EffortScore;
			
			
			int BroadCastType = EffortIni.FindKey(i, "BroadCastType");
			if (BroadCastType == -1)
			{
				m_Kernel.Trace("not find BroadCastType in effort.ini!");
				return false;
			}
			
			effort.BroadCastType = Integer.valueOf(EffortIni.GetKeyValue(i, BroadCastType, "0"));

			
			int ConditionType = EffortIni.FindKey(i, "ConditionType");
			if (ConditionType == -1)
			{
				m_Kernel.Trace("not find ConditionType in effort.ini!");
				return false;
			}
			
			effort.ConditionType = Integer.valueOf(EffortIni.GetKeyValue(i, ConditionType, "0"));
			
			
			int ConditionPropName = EffortIni.FindKey(i, "ConditionPropName");
			if (ConditionPropName == -1)
			{
				m_Kernel.Trace("not find ConditionPropName in effort.ini!");
				return false;
			}
			
			effort.ConditionPropName = EffortIni.GetKeyValue(i, ConditionPropName, "0");
			
			
			int ConditionPropMinValue = EffortIni.FindKey(i, "ConditionPropMinValue");
			if (ConditionPropMinValue == -1)
			{
				m_Kernel.Trace("not find ConditionPropMinValue in effort.ini!");
				return false;
			}
			
			effort.ConditionPropMinValue = Integer.valueOf(EffortIni.GetKeyValue(i, ConditionPropMinValue, "0"));
			
			
			
			int ConditionPropMaxValue = EffortIni.FindKey(i, "ConditionPropMaxValue");
			if (ConditionPropMaxValue == -1)
			{
				m_Kernel.Trace("not find ConditionPropMaxValue in effort.ini!");
				return false;
			}
			
			effort.ConditionPropMaxValue = Integer.valueOf(EffortIni.GetKeyValue(i, ConditionPropMaxValue, "0"));
			
			
			
			int ConditionTarget = EffortIni.FindKey(i, "ConditionTarget");
			if (ConditionTarget == -1)
			{
				m_Kernel.Trace("not find ConditionTarget in effort.ini!");
				return false;
			}
			
			effort.ConditionTarget = EffortIni.GetKeyValue(i, ConditionTarget, "0");
			
			
			
			int RewardMedalID = EffortIni.FindKey(i, "RewardMedalID");
			if (RewardMedalID == -1)
			{
				m_Kernel.Trace("not find RewardMedalID in effort.ini!");
				return false;
			}
			
			effort.RewardMedalID = Integer.valueOf(EffortIni.GetKeyValue(i, RewardMedalID, "0"));
			
			
			int RewardTitleID = EffortIni.FindKey(i, "RewardTitleID");
			if (RewardTitleID == -1)
			{
				m_Kernel.Trace("not find RewardTitleID in effort.ini!");
				return false;
			}
			
			effort.RewardTitleID = Integer.valueOf(EffortIni.GetKeyValue(i, RewardTitleID, "0"));
			
			// For dependency achievements, ConditionTarget is a comma list of IDs; e.g. "101,102"
			// yields [101, 102]. Spaces or an empty item make Integer.valueOf throw.
			if (effort.ConditionType == 4) {
				String[] EffortIDStr = effort.ConditionTarget.split(",");
				for (int k=0; k<EffortIDStr.length; ++k) {
					effort.DependEffortIDList.add(Integer.valueOf(EffortIDStr[k]));
				}
			}
			

			m_HashEffort.put(effort.ID, effort);
		}
		
		
		// 按子类和ViewType分组
		for (Map.Entry<Integer, Effort> entry : m_HashEffort.entrySet()) {
			// Grouping runs after every section is stored, so each achievement lands in one
			// SubType list and one ViewType list, in HashMap iteration order.
			Effort effort = entry.getValue();
			if (m_HashSubSortEffort.containsKey(effort.SubType)) {
				ArrayList<Effort> EffortList = m_HashSubSortEffort.get(effort.SubType);
				if (EffortList != null) {
					EffortList.add(effort);
					m_HashSubSortEffort.put(effort.SubType, EffortList);
				}
			} else {
				ArrayList<Effort> EffortList = new ArrayList<Effort>();
				EffortList.add(effort);
				m_HashSubSortEffort.put(effort.SubType, EffortList);
			}
			if (m_HashViewSortEffort.containsKey(effort.ViewType)) {
				ArrayList<Effort> EffortList = m_HashViewSortEffort.get(effort.ViewType);
				if (EffortList != null) {
					EffortList.add(effort);
					m_HashViewSortEffort.put(effort.ViewType, EffortList);
				}
			} else {
				ArrayList<Effort> EffortList = new ArrayList<Effort>();
				EffortList.add(effort);
				m_HashViewSortEffort.put(effort.ViewType, EffortList);
			}
		}


    	
    	return true;
    } 
}
