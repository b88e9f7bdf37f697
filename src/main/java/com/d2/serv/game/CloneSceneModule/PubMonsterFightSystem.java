/*
 * Runs a per-scene draw of three monsters for each player and the fight against them. Each player
 * keeps one PullRockerMonsterRec row per configured logic scene, with the scene ID in column 0 and
 * three monster configs in columns 1 to 3. Login and scene entry create the row. Request 431
 * redraws it after a cooldown and gives a drop when the draw matches a reward rule. Request 432
 * checks and charges the solo player or the team, fights the three monsters and redraws on a win.
 * All settings sit in static maps filled by LoadResource, and Initialize must run before
 * ThreadInitialize and every callback.
 */
package com.d2.serv.game.CloneSceneModule;

import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IDropSystem;
import com.d2.serv.game.Interface.IEnergySystem;
import com.d2.serv.game.Interface.IFightSystem;
import com.d2.serv.game.Interface.IIdentifySystem;
import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Interface.ILevelSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Interface.IPubMonsterFightSystem;
import com.d2.serv.game.Interface.IRoleUseSystem;
import com.d2.serv.game.Interface.ISceneSystem;
import com.d2.serv.game.Interface.ITeamSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.DomainRecordDefine;
import com.d2.serv.game.Public.Fight;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PubMonsterFightSystem implements IPubMonsterFightSystem {

	/**
	 * Kernel handle set in Initialize. The static callbacks reach every property, record and
	 * message call through it, so Initialize must run before ThreadInitialize registers them.
	 */
	static IKernel m_Kernel;
	
	/**
	 * Per-scene settings from PubSceneFightInfo.ini, keyed by scene ID in m_HashPubSceneFighInfo:
	 * which monster library the draws come from and how much energy each fighter pays to start.
	 */
	private class PubSceneFighInfo 
	{
		public int MonsterLibID;
		public int UseEnergy;
	}
	
	/**
	 * One reward rule from PubMonsterRewardRule.ini: two or three monster configs that a draw must
	 * contain, plus a grade. LoadResource sorts the list, so FindRewardLibID can compare it
	 * against a sorted draw without regard to order.
	 */
	private class PubSceneRewardInfo
	{
		public PubSceneRewardInfo() {
		}
		
	    /**
	     * Holds only the slots whose value was not "0". Its size, 2 or 3, decides which rule map
	     * the entry goes into.
	     */
	    ArrayList<String> m_MonsterCfgList = new ArrayList<String>(); 
	  	int RewardGrade;//1一等奖 2二等奖 3三等奖
	}
	
	/**
	 * Instance behind the static callbacks, which call the package-private methods through it; set
	 * in Initialize.
	 */
	static PubMonsterFightSystem 				m_This								= null;
	static ICapitalSystem 						m_CapitalSystem 					= null;
	static IJsScriptSystem 						m_JsScriptSystem 					= null;
	static ISceneSystem 						m_SceneSystem 						= null;
	static IContainerSystem						m_ContainerSystem					= null;
	static IPackSystem	 						m_PackSystem	 					= null;
	static ITeamSystem	 						m_TeamSystem	 					= null;
	static IEnergySystem	 					m_EnergySystem	 					= null;
	static IFightSystem							m_FightSystem						= null;
	static ILevelSystem 						m_LevelSystem						= null;
	static IRoleUseSystem 						m_RoleUesSystem						= null;
	static IDropSystem 							m_DropSystem						= null;
	static IIdentifySystem 						m_IdentifySystem					= null;
	
	/**
	 * Daily fight limit, replaced by PubFightMaxTimes at load. CanSinglePubSceneStartFight blocks
	 * only when the day count is greater than this, so with 20 a player with 20 fights may still
	 * start a 21st.
	 */
	static int 									m_PubFightMaxTimes					= 20;
	/**
	 * Cooldown between draws, in the units of GetGameWorldNow, replaced by PullRockerCd at load.
	 * This default stays only if LoadResource stops before reaching that key.
	 */
	static int 									m_PullRockerCd						= 3600;
	
	/**
	 * Monsters per draw. It is also the size FindRewardLibID expects of a three-monster rule and
	 * of the draw, and the size GetMonsterFighList must reach before a fight starts.
	 */
	final static int MonsterMaxCount = 3;
	
	/**
	 * Result type written as the first int of custom message 160 by SendPullRockerResult: 1 when
	 * the panel opens, 2 after request 431 or the public PullRocker, and 3 after the redraw that
	 * follows a won fight.
	 */
	final static int SendReslut_InitMonster = 1;
	final static int SendReslut_FlushMonster = 2;
	final static int SendReslut_DelayFlushMonster = 3;	
	
	/**
	 * Library ID to monster config strings, built by appending one entry per section of
	 * PubMonsterLibID.ini. A config listed twice under one ID appears twice, and so is drawn more
	 * often.
	 */
	static HashMap<Integer,ArrayList<String>> m_HashPubMonsterLibID = new HashMap<Integer,ArrayList<String>>();
	/**
	 * Logic scene ID to its settings. A scene missing here gets no initial draw, no draw request
	 * and no fight start.
	 */
	static HashMap<Integer,PubSceneFighInfo> m_HashPubSceneFighInfo = new HashMap<Integer,PubSceneFighInfo>();
	/**
	 * Monster config to one Fight object, built at load and shared by all players and fights.
	 */
	static HashMap<String,Fight> 			 m_HashPubFightLibID = new HashMap<String,Fight>();
	/**
	 * Reward rule ID to rules that name two monsters. FindRewardLibID tests these only after no
	 * three-monster rule matched.
	 */
	static HashMap<Integer,PubSceneRewardInfo> m_HashPubTwoMonsterRRule = new HashMap<Integer,PubSceneRewardInfo>();
	/**
	 * Reward rule ID to rules that name three monsters in sorted order. A match here takes
	 * precedence over any two-monster rule.
	 */
	static HashMap<Integer,PubSceneRewardInfo> m_HashPubThreeMonsterRRule = new HashMap<Integer,PubSceneRewardInfo>();
	/**
	 * Reward rule ID to drop library ID, holding only drop IDs greater than 0.
	 */
	static HashMap<Integer,Integer> 		 m_HashPubMonsterDropLib = new HashMap<Integer,Integer>();
	
	/**
	 * Result codes of CanSinglePubSceneStartFight. PubSceneFightErrHint turns the HP, Energy and
	 * Times codes into message keys.
	 */
	public final static int PubSceneFightStartFail 					= 0;
	public final static int PubSceneFightStartSuccess 				= 1;
	public final static int PubSceneFightStartErrType_HP 			= 2;
	public final static int PubSceneFightStartErrType_Energy 		= 3;
	public final static int PubSceneFightStartErrType_Times 		= 4;
	/**
	 * Reward grades as read from RewardGrade. IsBroadCast announces every drop of a first-grade
	 * rule, whatever the item.
	 */
	public final static int RwardGrade_Spcial 						= 0;
	public final static int RwardGrade_Frist						= 1;
	public final static int RwardGrade_Second						= 2;
	public final static int RwardGrade_Third						= 3;
	
	/**
	 * Looks up each collaborating module by its kernel name and stores it in the static fields. No
	 * module is called here, so the lookup order does not matter.
	 */
	public boolean Initialize(IKernel kernel) {
		m_Kernel = kernel;
		m_This = this;
		m_CapitalSystem  = 				(ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
		m_JsScriptSystem = 				(IJsScriptSystem)m_Kernel.FindModule("JsScriptSystem");
		m_SceneSystem    = 				(ISceneSystem)m_Kernel.FindModule("SceneSystem");
		m_ContainerSystem    = 			(IContainerSystem)m_Kernel.FindModule("ContainerSystem");
		m_TeamSystem	= 				(ITeamSystem)m_Kernel.FindModule("TeamSystem");
		m_PackSystem	= 				(IPackSystem)m_Kernel.FindModule("PackSystem"); 
		m_EnergySystem=					(IEnergySystem)m_Kernel.FindModule("EnergySystem");  
		m_FightSystem=					(IFightSystem)m_Kernel.FindModule("FightSystem");  
		m_LevelSystem=					(ILevelSystem)m_Kernel.FindModule("LevelSystem");   
		m_RoleUesSystem = 				(IRoleUseSystem)m_Kernel.FindModule("RoleUseSystem"); 
		m_DropSystem = 					(IDropSystem)m_Kernel.FindModule("DropSystem"); 
		m_IdentifySystem = 				(IIdentifySystem)m_Kernel.FindModule("IdentifySystem"); 
		
		return false;
	}

	/**
	 * Registers the player callbacks and client request handlers by method name, so these strings
	 * must match the static methods below exactly; then it loads the configuration. It uses
	 * m_Kernel from Initialize rather than its argument. A failed load is only traced: the maps
	 * keep whatever LoadResource added before it stopped, and scenes left out behave as non-fight
	 * scenes.
	 */
	public boolean ThreadInitialize(IKernel kernel) {
		
		m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, this.getClass(), "OnPlayerLoadAfter");
		m_Kernel.AddCallBack("Player", "OnOffLine", 3, this.getClass(), "OnPlayerOffLine");
		m_Kernel.AddCallBack("Player", "OnEntry", 4, this.getClass(), "OnPlayerOnEntry");
		
		// Client requests: 431 draws, 432 starts a fight, 433 opens the panel and 434 closes it.
		m_Kernel.AddCustom(431, 3, this.getClass(), "OnCustomPullRocker");
		m_Kernel.AddCustom(432, 3, this.getClass(), "OnCustomPubSceneStartFight");
		m_Kernel.AddCustom(433, 3, this.getClass(), "OnCustomPullRockerOpen");
		m_Kernel.AddCustom(434, 3, this.getClass(), "OnCustomPullRockerClose");
						
		if (!LoadResource()) {
			m_Kernel.Trace("PubMonsterFightSystem LoadResource() fail");
		}
			
		return false;
	}

	public boolean Destroy() {
		
		return false;
	}
	
	/**
	 * 每日第一次登陆刷新
	 * @param player
	 */
	void FlushRollRockerPerDayNum(final FIXEDNESSID player)
	{
		// Day stamp of the last reset. When it differs from today, the daily fight count restarts
		// at 0. It is called at login and before each fight request, so a player who stays online
		// past the day change is reset on the next request.
		int time =  m_Kernel.QueryInt(player, PropertyIndex.PubSceneFightFlushTime);
		int nowtime = LogicTool.GetTaday(m_Kernel);
		if(time != nowtime)
		{
			m_Kernel.SetInt(player, PropertyIndex.PubSceneFightFlushTime,nowtime);
			m_Kernel.SetInt(player, PropertyIndex.PubSceneFightDayNum,0);
		}
		
	}
	
	/**
	 * 是否需要初始化摇一摇的列表
	 * @param player
	 * @return true :需要初始化  false:不需要初始化
	 */
	boolean IsNeedInitRollRockerMonsterList(final FIXEDNESSID player)
	{
		// True only in a configured scene where the player has no row yet. Rows are therefore
		// created once per scene and are never overwritten by the init path.
		int LogicSceneID = m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
		if(!m_HashPubSceneFighInfo.containsKey(LogicSceneID))
		{
			return false;
		}
		
		// Rows are found by the scene ID in column 0; a result of -1 or less means there is none.
		int row = m_Kernel.FindRecordInt(player, RecordIndex.PullRockerMonsterRec, 0, LogicSceneID);
		if(row > -1)
		{
			return false;
		}
		return true;
	}
	
	public boolean IsPubSenenFightMonster(int LogicSceneID)
	{
		if(m_HashPubSceneFighInfo.containsKey(LogicSceneID))
			return true;
		return false;
	}
	
	/**
	 * Creates the first draw for the current scene with three picks that are not put back, so each
	 * pick takes a different library entry. It fails when the scene or library is missing or the
	 * library has fewer than three entries. Example: library [A,B,C,D]; index 1 takes B, leaving
	 * [A,C,D]; index 2 takes D; index 0 takes A. The row becomes (scene, B, D, A).
	 */
	boolean InitRollRockerMonsterList(final FIXEDNESSID player)
	{
		int LogicSceneID = m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
		PubSceneFighInfo pubSceneFightInfo = m_HashPubSceneFighInfo.get(LogicSceneID);
		if(pubSceneFightInfo == null)
			return false;
		
		ArrayList<String> MonsterList = m_HashPubMonsterLibID.get(pubSceneFightInfo.MonsterLibID);
		if(MonsterList == null)
			return false;
		if(MonsterList.size() < MonsterMaxCount)
		{
			return false;
		}
		
		//初始化三个怪物
		ArrayList<String> RandomMonsterList = new ArrayList<String> ();
		// A copy, so removing picked entries leaves the shared static library intact.
		ArrayList<String> TeampMonsterList = new ArrayList<String> (MonsterList);
		
		for(int i = 0; i< MonsterMaxCount;i++)
		{
			int RandomIndex = LogicTool.RandInt(0,TeampMonsterList.size()-1);
			String RandomMonsterCfg = TeampMonsterList.get(RandomIndex);
			if(RandomMonsterCfg != null)
			{
				RandomMonsterList.add(RandomMonsterCfg);
				// Removes the first equal string, so a config listed twice in the library can
				// still be picked twice.
				TeampMonsterList.remove(RandomMonsterCfg);
			}
		}
		
		if(RandomMonsterList.size() != MonsterMaxCount)
		{
			return false;
		}
		
		// Written only when no row exists. A repeated call keeps the current draw and still
		// returns true.
		int row = m_Kernel.FindRecordInt(player, RecordIndex.PullRockerMonsterRec, 0, LogicSceneID);
		if(row < 0)
		{
			VarList MonsterVar = new VarList();
			MonsterVar.AddInt(LogicSceneID);
			MonsterVar.AddString(RandomMonsterList.get(0));
			MonsterVar.AddString(RandomMonsterList.get(1));
			MonsterVar.AddString(RandomMonsterList.get(2));
			if( m_Kernel.AddRecordRows(player,RecordIndex.PullRockerMonsterRec, -1, MonsterVar))
			{
				// Starts the cooldown when the row is created, so the first requested draw comes
				// only after m_PullRockerCd has passed.
				m_Kernel.SetInt(player, PropertyIndex.LastPullRockerTime, m_Kernel.GetGameWorldNow());
			}
		}
			
		RandomMonsterList.clear();
		TeampMonsterList.clear();
		
		return true;
	}
	
	  /**
	   * Login hook. It resets the daily count if the day changed, then creates the draw for the
	   * scene the player is in. It returns 1, like every handler here.
	   */
	  public static int OnPlayerLoadAfter(
		      final FIXEDNESSID player,
		      final FIXEDNESSID send,
		      final VarList args) {
		  
		    m_This.FlushRollRockerPerDayNum(player);
			
			if(m_This.IsNeedInitRollRockerMonsterList(player))
			{
				m_This.InitRollRockerMonsterList(player);
			}
		   
		    return 1;
		  }
	  
	  /**
	   * Scene entry hook. It creates a draw when the player enters a configured scene for the
	   * first time; a scene already visited keeps its stored row.
	   */
	  public static int OnPlayerOnEntry(
		      final FIXEDNESSID player,
		      final FIXEDNESSID send,
		      final VarList args) {
		  		
			if(m_This.IsNeedInitRollRockerMonsterList(player))
			{
				m_This.InitRollRockerMonsterList(player);
			}
		   
		    return 1;
		  }
	  
	  public static int OnPlayerOffLine(
			      final FIXEDNESSID self,
			      final FIXEDNESSID sender,
			      final VarList args) {
			    // Removes the player from channel 11, which OnCustomPullRockerOpen joins, when
			    // they go offline without closing the panel.
			    m_Kernel.RemoveChannelRole(11, self);
			    return 1;
			  }
	  
	  
	  /**
	   * Allows a draw in a configured scene once the cooldown has passed. Example with cooldown
	   * 3600: last draw at 1000 and now 4500 gives 3500, which is refused; at 4600 the draw is
	   * allowed.
	   */
	  boolean CanPullRocker(FIXEDNESSID player)
	  {
		  int LogicSceneID = m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
		  if(!m_HashPubSceneFighInfo.containsKey(LogicSceneID))
			{
				return false;
			}
		  
		  int LastPullRockerTime = m_Kernel.QueryInt(player, PropertyIndex.LastPullRockerTime);
		  int nowTime = m_Kernel.GetGameWorldNow();
		  
		  if((nowTime - LastPullRockerTime) < m_PullRockerCd)
		  {
			  return false;//时间没到
		  }
		  
		  return true;
	  }
	  
	  /**
	   * Redraws the three monsters for the current scene with the picks put back, unlike
	   * InitRollRockerMonsterList, so pairs and triples of one config can come up and match reward
	   * rules. It writes the draw to the row, looks up a reward, gives its drop and restarts the
	   * cooldown. It does not check the cooldown itself: OnCustomPullRocker checks first, while
	   * PubSceneFightWin calls it directly.
	   */
	  boolean PullRocker(FIXEDNESSID player)
	  {
		  
		  int LogicSceneID = m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
		  PubSceneFighInfo pubSceneFightInfo = m_HashPubSceneFighInfo.get(LogicSceneID);
		  if(pubSceneFightInfo == null)
		  {
			  return false;
		  }
		  
		  ArrayList<String> MonsterList = m_HashPubMonsterLibID.get(pubSceneFightInfo.MonsterLibID);
		  if(MonsterList == null)
		  {
			  return false;
		  }
		  if(MonsterList.size() < MonsterMaxCount)
		  {
			  return false;
		  }
		  
		  //初始化三个怪物
			ArrayList<String> RandomMonsterList = new ArrayList<String> ();

			
			for(int i = 0; i< MonsterMaxCount;i++)
			{
				// Draws from the full shared list and removes nothing, so the same index can be
				// hit more than once.
				int RandomIndex = LogicTool.RandInt(0,MonsterList.size()-1);
				String RandomMonsterCfg = MonsterList.get(RandomIndex);
				if(RandomMonsterCfg != null)
				{
					RandomMonsterList.add(RandomMonsterCfg);
				}
			}
			
			if(RandomMonsterList.size() != MonsterMaxCount)
			{
				return false;
			}
			
			// Updates columns 1 to 3 in place when the row exists, otherwise adds a row. The row
			// keeps the draw order, because the sort happens afterwards inside FindRewardLibID.
			int row = m_Kernel.FindRecordInt(player, RecordIndex.PullRockerMonsterRec, 0, LogicSceneID);
			if(row > -1)
			{
				m_Kernel.SetRecordString(player, RecordIndex.PullRockerMonsterRec, row, 1, RandomMonsterList.get(0));
				m_Kernel.SetRecordString(player, RecordIndex.PullRockerMonsterRec, row, 2, RandomMonsterList.get(1));
				m_Kernel.SetRecordString(player, RecordIndex.PullRockerMonsterRec, row, 3, RandomMonsterList.get(2));
			}
			else
			{
				VarList MonsterVar = new VarList();
				MonsterVar.AddInt(LogicSceneID);
				MonsterVar.AddString(RandomMonsterList.get(0));
				MonsterVar.AddString(RandomMonsterList.get(1));
				MonsterVar.AddString(RandomMonsterList.get(2));
				m_Kernel.AddRecordRows(player,RecordIndex.PullRockerMonsterRec, -1, MonsterVar);
			}
			
			// A result of 0 means no rule matched, and no drop follows.
			int RewardLibID = FindRewardLibID(RandomMonsterList);
			if(RewardLibID > 0 && m_HashPubMonsterDropLib.containsKey(RewardLibID))
			{
				// A reward ID with no drop entry gives no drop; LoadResource only stores drop IDs
				// greater than 0.
				int DropID = m_HashPubMonsterDropLib.get(RewardLibID);
				ArrayList<FIXEDNESSID> DropItemList = m_DropSystem.GetDropItems(player, DropID);
				PutDropItemBox(player,DropItemList,RewardLibID);
			}
			
			// Set even when no reward was found, so every draw restarts the cooldown.
			m_Kernel.SetInt(player, PropertyIndex.LastPullRockerTime, m_Kernel.GetGameWorldNow());
			
			return true;
	  }
	  
	  /**
	   * Returns the ID of a rule that the draw satisfies, or 0. It sorts the given list in place,
	   * tests the three-monster rules for an exact match, then tests the two-monster rules. The
	   * list must hold three non-null strings. When several rules match, HashMap iteration order
	   * picks the winner. Example: draw [B,A,B] sorts to [A,B,B]. A rule (A,B,B) wins first;
	   * failing that, a pair rule (B,B) matches, while (A,C) finds only A and fails.
	   */
	  int FindRewardLibID(ArrayList<String> RandomMonsterList)
	  {
		  //找奖励
			Collections.sort(RandomMonsterList);
			Iterator<Map.Entry<Integer, PubSceneRewardInfo>> it = m_HashPubThreeMonsterRRule.entrySet().iterator();
			while (it.hasNext()) 
			{
				Map.Entry<Integer, PubSceneRewardInfo>entry = it.next();
				PubSceneRewardInfo rewardInfo = entry.getValue();
				if(rewardInfo.m_MonsterCfgList.size() != MonsterMaxCount)
					continue;
				
				// Both lists are sorted, so comparing them position by position tests for the same
				// multiset.
				if(RandomMonsterList.get(0).equals(rewardInfo.m_MonsterCfgList.get(0)) && RandomMonsterList.get(1).equals(rewardInfo.m_MonsterCfgList.get(1)) &&  RandomMonsterList.get(2).equals(rewardInfo.m_MonsterCfgList.get(2)))
				{
					return entry.getKey();
				}
			}
			
			it = m_HashPubTwoMonsterRRule.entrySet().iterator();
			while (it.hasNext()) 
			{
				Map.Entry<Integer, PubSceneRewardInfo>entry = it.next();
				PubSceneRewardInfo rewardInfo = entry.getValue();
				if(rewardInfo.m_MonsterCfgList.size() != 2)
					continue;
				
				String Monster1 = rewardInfo.m_MonsterCfgList.get(0);
				String Monster2 = rewardInfo.m_MonsterCfgList.get(1);
				// A same-monster pair needs exactly two copies in the draw: [B,B,B] counts 3 and
				// does not match a (B,B) rule.
				if(Monster1.equals(Monster2))
				{
					int count = 0;
					for(String TempStr : RandomMonsterList)
					{
						if(TempStr.equals(Monster1))
						{
							count ++;
						}
					}
					
					if(count == 2)
						return entry.getKey();
				}
				else
				{
					// Two different monsters match when both appear anywhere in the draw; the
					// third slot can be anything.
					int count = 0;
					for(String TempStr : rewardInfo.m_MonsterCfgList)
					{
						if(RandomMonsterList.contains(TempStr))
							count++;
					}
					
					if(count == 2)
					{
						return entry.getKey();
					}
				}
			}
			
			return 0;
	  }
	  
	  /**
	   * Writes the given draw instead of a random one, applies its reward as PullRocker does,
	   * sends the row as type 2 and returns the rule ID or 0. It first sets the last draw time
	   * 3900 behind now. At now 10000 it stores 6100, so with any cooldown up to 3900 the next
	   * CanPullRocker succeeds. It does not check the scene and does not restart the cooldown
	   * afterwards.
	   */
	  public int PullRocker(FIXEDNESSID player,String MonsterCfg1,String MonsterCfg2,String MonsterCfg3)
	  {
		  m_Kernel.SetInt(player, PropertyIndex.LastPullRockerTime, m_Kernel.GetGameWorldNow()-3900);
		  int LogicSceneID = m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
		  
		  //初始化三个怪物
			ArrayList<String> RandomMonsterList = new ArrayList<String> ();
			RandomMonsterList.add(MonsterCfg1);
			RandomMonsterList.add(MonsterCfg2);
			RandomMonsterList.add(MonsterCfg3);
			
			if(RandomMonsterList.size() != MonsterMaxCount)
			{
				return 0;
			}
			
			int row = m_Kernel.FindRecordInt(player, RecordIndex.PullRockerMonsterRec, 0, LogicSceneID);
			if(row > -1)
			{
				m_Kernel.SetRecordString(player, RecordIndex.PullRockerMonsterRec, row, 1, RandomMonsterList.get(0));
				m_Kernel.SetRecordString(player, RecordIndex.PullRockerMonsterRec, row, 2, RandomMonsterList.get(1));
				m_Kernel.SetRecordString(player, RecordIndex.PullRockerMonsterRec, row, 3, RandomMonsterList.get(2));
			}
			else
			{
				VarList MonsterVar = new VarList();
				MonsterVar.AddInt(LogicSceneID);
				MonsterVar.AddString(RandomMonsterList.get(0));
				MonsterVar.AddString(RandomMonsterList.get(1));
				MonsterVar.AddString(RandomMonsterList.get(2));
				m_Kernel.AddRecordRows(player,RecordIndex.PullRockerMonsterRec, -1, MonsterVar);
			}
			
			// Sorts RandomMonsterList, but the row has already been written in the given order.
			int RewardLibID = FindRewardLibID(RandomMonsterList);
			if(RewardLibID > 0 && m_HashPubMonsterDropLib.containsKey(RewardLibID))
			{
				int DropID = m_HashPubMonsterDropLib.get(RewardLibID);
				ArrayList<FIXEDNESSID> DropItemList = m_DropSystem.GetDropItems(player, DropID);
				PutDropItemBox(player,DropItemList,RewardLibID);
			}
			
			m_This.SendPullRockerResult(player, SendReslut_FlushMonster);
			
			return RewardLibID;
	  }
	  
	  /**
	   * Sends the stored draw of the current scene as custom message 160: the result type, then
	   * the three configs in row order. Nothing is sent when the row is missing.
	   */
	  void SendPullRockerResult(FIXEDNESSID player,int ResultType)
	  {
		  int LogicSceneID = m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
		  int row = m_Kernel.FindRecordInt(player, RecordIndex.PullRockerMonsterRec, 0, LogicSceneID);
		  if(row < 0)
		  {
			  return;
		  }
		  String MonsterCfg1 = m_Kernel.QueryRecordString(player, RecordIndex.PullRockerMonsterRec, row, 1);
		  String MonsterCfg2 = m_Kernel.QueryRecordString(player, RecordIndex.PullRockerMonsterRec, row, 2);
		  String MonsterCfg3 = m_Kernel.QueryRecordString(player, RecordIndex.PullRockerMonsterRec, row, 3);
		  VarList msg = new VarList();
		  msg.AddInt(ResultType);
		  msg.AddString(MonsterCfg1);
		  msg.AddString(MonsterCfg2);
		  msg.AddString(MonsterCfg3);
		  m_Kernel.Custom(player, 160, msg);
	  }
	
	  /**
	   * Handles request 431. It draws only when the cooldown allows and sends the new row on
	   * success; a refused or failed draw sends no reply.
	   */
	  public static int OnCustomPullRocker(
		      final FIXEDNESSID player,
		      final FIXEDNESSID send,
		      final VarList args) {
		  
		  if(m_This.CanPullRocker(player))
		  {
			  if(m_This.PullRocker(player))
					  m_This.SendPullRockerResult(player, SendReslut_FlushMonster);
		  }
		  
		  return 1;
	  }
	  
	  /**
	   * Decides whether a dropped item is announced. The tests run in order and the first true one
	   * wins: any drop of a first-grade rule, any item with ItemIsBroadcast set to 1, or equipment
	   * whose identify property count is exactly 4.
	   */
	  boolean IsBroadCast(FIXEDNESSID item,int RewardID)
	  {
		  PubSceneRewardInfo RwardInfo = GetPubSceneRewardInfo(RewardID);
		  if(RwardInfo != null)
		  {
			  if(RwardInfo.RewardGrade == RwardGrade_Frist)
				  return true;
		  }
		  
		  int IsBroadcast = m_Kernel.QueryInt(item, PropertyIndex.ItemIsBroadcast);
		  if(IsBroadcast == 1)
		  {
			  return true;
		  }
		  
		  if(m_Kernel.IsClass(item, ClassIndex.CLASS_EQUIPITEM))
		  {
			  int IdentifyPropCount = m_Kernel.QueryInt(item, PropertyIndex.EquipIdentifyPropCount);
			  if(IdentifyPropCount == 4)
				  return true;
		  }
		  
		  return false;
	  }
	  
	  /**
	   * Posts a drop announcement to the SERVER_MIXINFO domain as message 151 when IsBroadCast
	   * allows. Fields in order: player name, Type, item UID, item config, packed item, 1, an
	   * equipment flag, RewardID, then five ints. PutDropItemBox passes Type 23.
	   */
	  public void AddPullRockerBroadCast(final FIXEDNESSID player,FIXEDNESSID item,int Type,int RewardID)
	  {
		  if(!IsBroadCast(item, RewardID))
			  return;
		  
		  String PlayerName = m_Kernel.QueryString(player, PropertyIndex.Name);
		  VarList var = new VarList();
		  var.AddString(PlayerName);
		  var.AddInt(Type);
		  var.AddString(m_Kernel.GetUID(item));
		  var.AddString(m_Kernel.GetConfig(item));
		  var.AddString(m_Kernel.PackItem(item));
		  var.AddInt(1);
		  // 1 for equipment, 0 for any other item.
		  if (m_Kernel.IsClass(item, ClassIndex.CLASS_EQUIPITEM) || m_Kernel.IsClass(item, ClassIndex.CLASS_EQUIPITEM)) {
	          var.AddInt(1);
	       } else {
	          var.AddInt(0);
	       }
		  
		  var.AddInt(RewardID);
		  
		  // Five ints always follow, so the layout stays fixed. For equipment with exactly four
		  // IdentifyPropRec rows they are the count 4 and the four property values from column 0;
		  // otherwise they are five zeros.
		  if(m_Kernel.IsClass(item, ClassIndex.CLASS_EQUIPITEM))
		  {
			  int Rows = m_Kernel.GetRecordRows(item, RecordIndex.IdentifyPropRec);
			  if(Rows == 4)
			  {
				  var.AddInt(Rows);
				  for(int i = 0;i < Rows;i++)
				  {
					  int PropIndex = m_Kernel.QueryRecordInt(item, RecordIndex.IdentifyPropRec, i, 0);
					  var.AddInt(PropIndex);
				  }
			  }
			  else
			  {
				  var.AddInt(0);	
				  var.AddInt(0);
				  var.AddInt(0);
				  var.AddInt(0);
				  var.AddInt(0);
			  }
		  }
		  else
		  {
			  var.AddInt(0);
			  var.AddInt(0);	
			  var.AddInt(0);
			  var.AddInt(0);
			  var.AddInt(0);						  
		  }
		  m_Kernel.SendToDomain(DomainDefine.SERVER_MIXINFO,
				  151,
			              var);
	  }

	  
	  /**
	   * Looks in the three-monster rules first, then in the two-monster rules; returns null when
	   * the ID is in neither.
	   */
	  private PubSceneRewardInfo GetPubSceneRewardInfo(int RewardLibID)
	  {
		  PubSceneRewardInfo RewardInfo = m_HashPubThreeMonsterRRule.get(RewardLibID);
			if(RewardInfo == null)
			{
				RewardInfo = m_HashPubTwoMonsterRRule.get(RewardLibID);
			}
	    
			return RewardInfo;
	  }
	  
  /**
   * Only equipment is passed to the identify module; other items stay as dropped.
   */
  void IdentifyDropEquip(FIXEDNESSID equip)
  {
	  if(!m_Kernel.IsClass(equip, ClassIndex.CLASS_EQUIPITEM))
		  return;
	  
	  m_IdentifySystem.FlushEquipIdentifyProp(equip);
  }
	  
  /**
   * Gives the dropped items to the player. When the pack check passes for the whole list, the
   * client gets message 162 with the grade and each item's name and fold count, and each item is
   * identified and offered for announcement. The items are then auto-placed. It returns true only
   * if all were placed; otherwise it destroys the rest and returns false. A null or empty list
   * returns false at once.
   */
  public boolean PutDropItemBox(FIXEDNESSID player,ArrayList<FIXEDNESSID> dropItemList,int RewardLibID)
  {
	  if(dropItemList == null || dropItemList.size() <= 0)
	  {
		  return false;
	  }
	  
	  // A copy kept to find out afterwards which items were not placed.
	  ArrayList<FIXEDNESSID> RemainPlaceItems = new ArrayList<FIXEDNESSID>(dropItemList);
	  // Tests space for the whole list. The notice and the announcements happen only when
	  // everything fits.
	  if(m_PackSystem.CheckPackPlaceItems(player, dropItemList))
	  {
		  VarList DropItemVar = new VarList();
		  if(dropItemList.size() > 0)
		  {
			  PubSceneRewardInfo RwardInfo = GetPubSceneRewardInfo(RewardLibID);
			  // From PullRocker the ID always comes from FindRewardLibID, which returns keys of
			  // the rule maps, so this lookup finds the rule.
			  if(RwardInfo == null)
				  return false;
			  
			  int RewardGrade = RwardInfo.RewardGrade;
			  
			  DropItemVar.AddInt(RewardGrade);//奖励等级
			  DropItemVar.AddInt(dropItemList.size());
			  for(FIXEDNESSID curDropItem : dropItemList)
			  {
				  // Entries whose object no longer exists are skipped.
				  if(!m_Kernel.Exists(curDropItem))
					  continue;
				  
				  DropItemVar.AddString(m_Kernel.QueryString(curDropItem, PropertyIndex.ItemName));
				  DropItemVar.AddInt(m_Kernel.QueryInt(curDropItem, PropertyIndex.ItemFoldNum));
				  
				  //装备就进行装备鉴定
				  IdentifyDropEquip(curDropItem);
				  
				  AddPullRockerBroadCast(player, curDropItem,23, RewardLibID);
			  }
			  
			  m_Kernel.Custom(player, 162, DropItemVar);
		  }
	  }
	  
	  // Runs whether or not the pack check passed. With too little space, some items still go in
	  // and only the rest are destroyed.
	  ArrayList<FIXEDNESSID> AlReadyPlaceItems = m_PackSystem.AutoPlacePackItems(player, dropItemList);
	  if(AlReadyPlaceItems.size() == dropItemList.size())
	  {
		  return true;
	  }
	  
	  // Leaves only the items that found no place, and each of them is then destroyed.
	  RemainPlaceItems.removeAll(AlReadyPlaceItems);
		
		for(FIXEDNESSID delItem : RemainPlaceItems)
		{
			m_Kernel.DestroySelf(delItem);
		}
	  
	  return false;
  }
  
  /**
   * Energy cost of the player's current scene, or 0 when that scene is not configured. Team fights
   * call it per member, so each member pays the cost of their own scene.
   */
  int GetPubSceneUseEnergy(FIXEDNESSID player)
  {
	  int LogicSceneID = m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
	  if(!m_HashPubSceneFighInfo.containsKey(LogicSceneID))
	  {
		  return 0;
	  }
	  
	  PubSceneFighInfo pubSceneFightInfo = m_HashPubSceneFighInfo.get(LogicSceneID);
	  if(pubSceneFightInfo == null)
	  {
		  return 0;
	  }
	  
	  return pubSceneFightInfo.UseEnergy;
  }
  
  /**
   * 是否能发起战斗
   * @param player
   * @return
   */
  int CanSinglePubSceneStartFight(FIXEDNESSID player)
  {
	  // Checks one fighter in a fixed order and returns the code of the first failure. A missing
	  // player or an unconfigured scene gives Fail; then energy is checked, then the daily count,
	  // then HP. HP must be above 0 and at least MaxHP; for example, MaxHP 500 with HP 499 gives
	  // the HP code.
	  if(!m_Kernel.Exists(player))
		  return PubSceneFightStartFail;
	  
	  int LogicSceneID = m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
	  if(!m_HashPubSceneFighInfo.containsKey(LogicSceneID))
	  {
		  return PubSceneFightStartFail;
	  }
	  
	  PubSceneFighInfo pubSceneFightInfo = m_HashPubSceneFighInfo.get(LogicSceneID);
	  if(pubSceneFightInfo == null)
	  {
		  return PubSceneFightStartFail;
	  }
	  
	  //活力不够
	  if(!m_EnergySystem.CanDecEnergy(player, pubSceneFightInfo.UseEnergy))
	  {
		  return PubSceneFightStartErrType_Energy;
	  }
	  
	  //次数到上限
	  int CurPullRockerNum = m_Kernel.QueryInt(player, PropertyIndex.PubSceneFightDayNum);
	  // Blocks only above the limit: with a limit of 20, counts 0 through 20 pass.
	  if(CurPullRockerNum > m_PubFightMaxTimes)
	  {
		  return PubSceneFightStartErrType_Times;
	  }
	  
	  //血量没满
	  int HP = m_Kernel.QueryInt(player, PropertyIndex.HP);
	  if(HP <= 0)
	  {
		  return PubSceneFightStartErrType_HP;
	  }
	  
	  int MaxHP = m_Kernel.QueryInt(player, PropertyIndex.MaxHP);
	  //血量没满不能开始战斗
	  if(HP < MaxHP)
	  {
		  return PubSceneFightStartErrType_HP;
	  }
	  
	return PubSceneFightStartSuccess;
  }
  
  /**
   * 是否能操作战斗(队长或者单人)
   * @param player
   * @return
   */
  boolean CanOperateSatrtFigh(FIXEDNESSID player)
  {
	  // A solo player or the team captain may start. Any other team member is refused without a
	  // message.
	  if(m_TeamSystem.IsInTeam(player))
		{
			if(!m_TeamSystem.IsCatpain(player))
			{
				return false;
			}
		}
	  return true;
  }
  
  /**
   * For a captain, checks every TeamRec row. A row whose column 11 is 1 blocks the team at once
   * without a hint. The first member failing CanSinglePubSceneStartFight gets the hints sent and
   * ends the check. A player who is not a captain is checked alone and gets no hint on failure.
   */
  boolean CanPubSceneStartFight(FIXEDNESSID player)
  {
	  if(m_TeamSystem.IsCatpain(player))
		{
		    //队伍
			int Rows = m_Kernel.GetRecordRows(player,RecordIndex.TeamRec);
			for (int i = 0; i < Rows; i++) {				
				if(m_Kernel.QueryRecordInt(player, RecordIndex.TeamRec, i, 11) == 1)
				{
					return false;
				}
					
				String CurTeamName = m_Kernel.QueryRecordString(player, RecordIndex.TeamRec, i, 0);
				// Members are found by the name in column 0. A name with no live player fails the
				// Exists check and blocks the team.
				FIXEDNESSID CurTeamPlayer = m_Kernel.GetPlayer(CurTeamName);
				int ErrType = CanSinglePubSceneStartFight(CurTeamPlayer);
				if(ErrType != PubSceneFightStartSuccess)
				{
					PubSceneFightErrHint(CurTeamPlayer,ErrType);
					return false;
				}
			}
		}
		else
		{
			//单人
			int ErrType = CanSinglePubSceneStartFight(player);
			if(ErrType != PubSceneFightStartSuccess)
			{
				return false;
			}
		}
	  return true;
  }
  
  void PubSceneFightErrHint(FIXEDNESSID self,int ErrType)
  {
	  // Turns an error code into message keys and shows them across the failing player's team.
	  // That player gets the Self key; other members get the Other key with the player's name as
	  // argument. Rows with column 11 set to 1 and players that do not exist are skipped. Nothing
	  // is shown when the player is not in a team, and codes other than HP, Energy and Times keep
	  // the initial hint values.
	  String SelfHint = "";
	  String OtherHint = "";
	  
	  if(ErrType == PubSceneFightStartErrType_HP)
	  {
		  SelfHint = "PubMonsterFightErr_SelfHP";
		  OtherHint = "PubMonsterFightErr_OtherHP";
	  }
	  else if(ErrType == PubSceneFightStartErrType_Energy)
	  {
		  SelfHint = "PubMonsterFightErr_SelfEnergy";
		  OtherHint = "PubMonsterFightErr_OtherEnergy";
	  }
	  else if(ErrType == PubSceneFightStartErrType_Times)
	  {
		  SelfHint = "PubMonsterFightErr_SelfTimes";
		  OtherHint = "PubMonsterFightErr_OtherTimes";
	  }
	  
	  if(m_TeamSystem.IsInTeam(self))
	  {
		    //队伍
			int Rows = m_Kernel.GetRecordRows(self,RecordIndex.TeamRec);
			for (int i = 0; i < Rows; i++) {				
				if(m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, i, 11) == 1)
				{
					continue;
				}
					
				String CurTeamName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 0);
				FIXEDNESSID CurTeamPlayer = m_Kernel.GetPlayer(CurTeamName);

				if(m_Kernel.Exists(CurTeamPlayer))
				{
					if(CurTeamPlayer.equals(self))
					{
						m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, SelfHint, null, null);
					}
					else
					{
						VarList var = new VarList();
						var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
						m_Kernel.ShowMsgBox(CurTeamPlayer, MsgBoxDefine.MSGBOX_NORMAL, 1, OtherHint, var, null);
					}
				}
				
			}
			
	  }
  }
  
  ArrayList<Fight> GetMonsterFighList(FIXEDNESSID player)
  {
	  // Maps the three configs in the current scene's row to their shared Fight objects, in row
	  // order. It returns an empty list when there is no row and stops early at the first config
	  // that was not loaded, so callers must check for exactly three entries.
	  ArrayList<Fight> MonsterFightList = new ArrayList<Fight>();
	  int LogicSceneID = m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
	  
	  int row = m_Kernel.FindRecordInt(player, RecordIndex.PullRockerMonsterRec, 0, LogicSceneID);
	  if(row < 0)
	  {
		  return MonsterFightList;
	  }
	  
	  String MonsterCfg1 = m_Kernel.QueryRecordString(player, RecordIndex.PullRockerMonsterRec, row, 1);
	  String MonsterCfg2 = m_Kernel.QueryRecordString(player, RecordIndex.PullRockerMonsterRec, row, 2);
	  String MonsterCfg3 = m_Kernel.QueryRecordString(player, RecordIndex.PullRockerMonsterRec, row, 3);
	  
	  ArrayList<String> TeampMonsterCfgList = new ArrayList<String> ();
	  TeampMonsterCfgList.add(MonsterCfg1);
	  TeampMonsterCfgList.add(MonsterCfg2);
	  TeampMonsterCfgList.add(MonsterCfg3);
	  
	  for(String MonsterCfg : TeampMonsterCfgList)
	  {
		  Fight MonsterFight = m_HashPubFightLibID.get(MonsterCfg);
		  if(MonsterFight == null)
		  {
			  return MonsterFightList;
		  }
		  
		  MonsterFightList.add(MonsterFight);
	  }

	  return MonsterFightList;
  }
  
  /*
   * 开始战斗
   */
  int PubSceneStartFight(FIXEDNESSID player)
  {
	  // Runs the fight and returns the FightSystem result; 3 means the fight never started. Both
	  // paths read the monsters before charging energy, so a missing or incomplete draw costs
	  // nothing. A team fights the captain's draw, each member in GetMemberBySeq order pays their
	  // own scene's energy, and log 304 records the scene with up to two teammate names.
	  if(m_TeamSystem.IsInTeam(player))
		{
			VarList VarTeamPlayer = m_TeamSystem.GetMemberBySeq(player);
			FIXEDNESSID[] FightPlayerList = null;
			// Any exception while sizing the array is traced and reported as 3, before energy is
			// touched.
			try {
				 FightPlayerList = new FIXEDNESSID[VarTeamPlayer.Size()];
			} catch (Exception e) {
				m_Kernel.Trace(e.toString());
				return 3;
			}
			
			ArrayList<Fight> monsterFightList = this.GetMonsterFighList(player);
			if(monsterFightList.size() != MonsterMaxCount)
			{
				return 3;
			}
			
			ArrayList<String> TeamPlayerList = new ArrayList<String> ();
			for(int i = 0;i<VarTeamPlayer.Size(); i++)
			{
				FightPlayerList[i] = VarTeamPlayer.ObjectValue(i);
				
				// Each member pays the cost of their own current scene, which is 0 outside a
				// configured scene.
				m_EnergySystem.DecEnergy(FightPlayerList[i], GetPubSceneUseEnergy(FightPlayerList[i]));
				
				if(!VarTeamPlayer.ObjectValue(i).equals(player))
				{
					TeamPlayerList.add(m_Kernel.QueryString(VarTeamPlayer.ObjectValue(i), PropertyIndex.Name));
				}
			}
			Fight[] fightList = new Fight[monsterFightList.size()];
			monsterFightList.toArray(fightList);
			int LogicSceneID = m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
			
			String TeamKey1 = "";
			String TeamKey2 = "";
			// Teammate names are logged only for one or two teammates; with more, both name fields
			// stay at their initial values.
			if(TeamPlayerList.size() == 1)
			{
				TeamKey1 = TeamPlayerList.get(0);
			}
			else if(TeamPlayerList.size() == 2)
			{
				TeamKey1 = TeamPlayerList.get(0);
				TeamKey2 = TeamPlayerList.get(1);
			}
			
			m_Kernel.SavePlayerLog(player, 304, String.valueOf(LogicSceneID),TeamKey1,TeamKey2,"","","");
			
			TeamPlayerList.clear();
			return  m_FightSystem.Fight(FightPlayerList, fightList, 45/*动画帧数*/, null);
		}
		else
		{
			FIXEDNESSID[] FightPlayerList = new FIXEDNESSID[1];
			
			FightPlayerList[0] = player;
			ArrayList<Fight> monsterFightList = this.GetMonsterFighList(player);
			if(monsterFightList.size() != MonsterMaxCount)
			{
				return 3;
			}
			m_EnergySystem.DecEnergy(player, GetPubSceneUseEnergy(player));
			Fight[] fightList = new Fight[monsterFightList.size()];
			monsterFightList.toArray(fightList);
			
			int LogicSceneID = m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
			m_Kernel.SavePlayerLog(player, 304, String.valueOf(LogicSceneID),"","","","","");
			
			return  m_FightSystem.Fight(FightPlayerList, fightList, 45/*动画帧数*/, null);
		}
  }

  
  
  
  /**
   * Handles request 432. It refreshes the requester's daily count, lets only a solo player or a
   * captain proceed, checks all fighters, then fights. Results 1 and 2 count as a win and 0 as a
   * loss. Any other result, such as 3, applies neither and sends command 252 with an empty list.
   * The result goes to each live team member except rows with column 11 set to 1, or to the solo
   * player.
   */
  public static int OnCustomPubSceneStartFight(
		      final FIXEDNESSID player,
		      final FIXEDNESSID send,
		      final VarList args) {
	  
	  // Only the requester's counter is reset here; teammates are reset on their own login or
	  // request.
	  m_This.FlushRollRockerPerDayNum(player);
	
	  if(!m_This.CanOperateSatrtFigh(player))
		  return 1;
	  
	  //公共场景战斗条件
	  if(!m_This.CanPubSceneStartFight(player))
	  {
		  return 1;
	  }

	  VarList FightReslutMsg = new VarList();
	  
	  int fightResult = m_This.PubSceneStartFight(player);
	  if (fightResult == 1 || fightResult == 2) 
	  {
		  //胜利
		  m_This.PubSceneFightWin(player);
		  
		  FightReslutMsg.AddInt(1);
	  }
	  else if(fightResult == 0)
	  {
		  //失败
		  m_This.PubSceneFightLost(player);
		  FightReslutMsg.AddInt(0);
	  }
	  
	  //-------------------------发给队友-----------------------------------
		if(m_TeamSystem.IsCatpain(player))
		{
		    //队伍
			int Rows = m_Kernel.GetRecordRows(player,RecordIndex.TeamRec);
			for (int i = 0; i < Rows; i++) 
			{				
				if(m_Kernel.QueryRecordInt(player, RecordIndex.TeamRec, i, 11) == 1)
				{
					continue;
				}
					
				String CurTeamName = m_Kernel.QueryRecordString(player, RecordIndex.TeamRec, i, 0);
				FIXEDNESSID CurTeamPlayer = m_Kernel.GetPlayer(CurTeamName);

				if(m_Kernel.Exists(CurTeamPlayer))
				{
					m_Kernel.Command(CurTeamPlayer, 252, FightReslutMsg);
				}
			}
		}
		else
		{

			m_Kernel.Command(player, 252, FightReslutMsg);	
		}
		
		return 1;
	  
  }
  
  /**
   * For each live member, or the solo player, adds one to the daily count, raises HP to 1 if it is
   * 0 or below, and applies the HP and MP containers. It then redraws for the captain or solo
   * player through PullRocker without the cooldown check, so only that player's row changes and
   * only that player gets a drop. The row is sent as type 3 even if the redraw failed.
   */
  void PubSceneFightWin(FIXEDNESSID player)
  {
	  //-------------------------------队伍----------------------------------------------
	  if(m_TeamSystem.IsCatpain(player))
		{
		    //队伍
			int Rows = m_Kernel.GetRecordRows(player,RecordIndex.TeamRec);
			for (int i = 0; i < Rows; i++) {				
				if(m_Kernel.QueryRecordInt(player, RecordIndex.TeamRec, i, 11) == 1)
				{
					continue;
				}
					
				String CurTeamName = m_Kernel.QueryRecordString(player, RecordIndex.TeamRec, i, 0);
				FIXEDNESSID CurTeamPlayer = m_Kernel.GetPlayer(CurTeamName);

				if(m_Kernel.Exists(CurTeamPlayer))
				{
					m_Kernel.IncInt(CurTeamPlayer, PropertyIndex.PubSceneFightDayNum, 1);
					
					if(m_Kernel.QueryInt(CurTeamPlayer, PropertyIndex.HP) <= 0)
					{
						m_Kernel.SetInt(CurTeamPlayer, PropertyIndex.HP, 1);
					}
					
					m_RoleUesSystem.UseHPContainer(CurTeamPlayer);
					m_RoleUesSystem.UseMPContainer(CurTeamPlayer);
				}
			}
			
		}
		else
		{
			//单人
			m_Kernel.IncInt(player, PropertyIndex.PubSceneFightDayNum, 1);
			if(m_Kernel.QueryInt(player, PropertyIndex.HP) <= 0)
			{
				m_Kernel.SetInt(player, PropertyIndex.HP, 1);
			}
			m_RoleUesSystem.UseHPContainer(player);
			m_RoleUesSystem.UseMPContainer(player);
		}	  
	    //---------------------------------------------------------------------------------
		
		m_This.PullRocker(player);
		m_This.SendPullRockerResult(player, SendReslut_DelayFlushMonster);
  }
  
  /**
   * Applies the same per-member pass as a win but sets HP to 1 unconditionally. It does not redraw
   * or send the draw.
   */
  void PubSceneFightLost(FIXEDNESSID player)
  {
	      //-------------------------------队伍----------------------------------------------
	  if(m_TeamSystem.IsCatpain(player))
		{
		    //队伍
			int Rows = m_Kernel.GetRecordRows(player,RecordIndex.TeamRec);
			for (int i = 0; i < Rows; i++) {				
				if(m_Kernel.QueryRecordInt(player, RecordIndex.TeamRec, i, 11) == 1)
				{
					continue;
				}
					
				String CurTeamName = m_Kernel.QueryRecordString(player, RecordIndex.TeamRec, i, 0);
				FIXEDNESSID CurTeamPlayer = m_Kernel.GetPlayer(CurTeamName);

				if(m_Kernel.Exists(CurTeamPlayer))
				{
					m_Kernel.SetInt(CurTeamPlayer, PropertyIndex.HP, 1);
					m_Kernel.IncInt(CurTeamPlayer, PropertyIndex.PubSceneFightDayNum, 1);
					m_RoleUesSystem.UseHPContainer(CurTeamPlayer);
					m_RoleUesSystem.UseMPContainer(CurTeamPlayer);
				}
			}
			
		}
		else
		{
			//单人
			m_Kernel.IncInt(player, PropertyIndex.PubSceneFightDayNum, 1);
			
			//死亡
			m_Kernel.SetInt(player, PropertyIndex.HP, 1);
			m_RoleUesSystem.UseHPContainer(player);
			m_RoleUesSystem.UseMPContainer(player);
		}	  
	    //---------------------------------------------------------------------------------
	  
	  
  }
	  
  /**
   * Handles request 433. It creates channel 11, adds the player, sends the stored draw as type 1,
   * then sends the announcement history as custom message 161. The message starts with the row
   * count. Each row gives type, name, time, reward ID, item config, item UID, a constant 0, the
   * identify property count and four property values, read from columns 0 to 10 of the domain
   * record. With no rows, message 161 is not sent.
   */
  public static int OnCustomPullRockerOpen(
		      final FIXEDNESSID player,
		      final FIXEDNESSID send,
		      final VarList args) {
		   
			  m_Kernel.CreateChannel(11);
			  m_Kernel.AddChannelRole(11, player);
			  
			  m_This.SendPullRockerResult(player, SendReslut_InitMonster);
			  
			  VarList var = new VarList();
				int rows = m_Kernel.GetDomainRecordRows(DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_ITEMINFO, 
						DomainRecordDefine.SAVEITEMINFO_PRBROADCAST);
				
				if (rows <= 0)
					return 1;
				
				var.AddInt(rows);
				for (int i = 0; i < rows; ++i) {
					int Type = m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_ITEMINFO, 
							DomainRecordDefine.SAVEITEMINFO_PRBROADCAST, i, 0);
					String Name = m_Kernel.QueryDomainRecordString(DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_ITEMINFO, 
							DomainRecordDefine.SAVEITEMINFO_PRBROADCAST, i, 1);
					int Time = m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_ITEMINFO, 
							DomainRecordDefine.SAVEITEMINFO_PRBROADCAST, i, 2);
					int RewardID = m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_ITEMINFO, 
							DomainRecordDefine.SAVEITEMINFO_PRBROADCAST, i, 3);
					String ItemConfig = m_Kernel.QueryDomainRecordString(DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_ITEMINFO, 
							DomainRecordDefine.SAVEITEMINFO_PRBROADCAST, i, 4);
					String ItemUid = m_Kernel.QueryDomainRecordString(DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_ITEMINFO, 
							DomainRecordDefine.SAVEITEMINFO_PRBROADCAST, i, 5);
					int IdentifgyPropCount = m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_ITEMINFO, 
							DomainRecordDefine.SAVEITEMINFO_PRBROADCAST, i, 6);
					int IdentifgyProp1 = m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_ITEMINFO, 
							DomainRecordDefine.SAVEITEMINFO_PRBROADCAST, i, 7);
					int IdentifgyProp2 = m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_ITEMINFO, 
							DomainRecordDefine.SAVEITEMINFO_PRBROADCAST, i, 8);
					int IdentifgyProp3 = m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_ITEMINFO, 
							DomainRecordDefine.SAVEITEMINFO_PRBROADCAST, i, 9);
					int IdentifgyProp4 = m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_ITEMINFO, 
							DomainRecordDefine.SAVEITEMINFO_PRBROADCAST, i, 10);
					var.AddInt(Type);			//广播类型
					var.AddString(Name);		//玩家名字
					var.AddInt(Time);			//时间
					var.AddInt(RewardID);
					var.AddString(ItemConfig);	//物品config
					var.AddString(ItemUid);		//物品uid
					var.AddInt(0);
					
					var.AddInt(IdentifgyPropCount);
					var.AddInt(IdentifgyProp1);
					var.AddInt(IdentifgyProp2);
					var.AddInt(IdentifgyProp3);
					var.AddInt(IdentifgyProp4);
					
				}
			  m_Kernel.Custom(player, 161, var);
		  
		  return 1;
	  }
	  
	  public static int OnCustomPullRockerClose(
		      final FIXEDNESSID player,
		      final FIXEDNESSID send,
		      final VarList args) {
		   
		  // Handles request 434 by leaving channel 11; the stored draw is left untouched.
		  m_Kernel.RemoveChannelRole(11, player);
		  return 1;
	}
	  
	
	
	/**
	 * Fills the static maps from five ini files under Resource/scene/pubfightmonster in the work
	 * path. It returns false at the first missing file, section or key and keeps whatever it
	 * already added. The maps are never cleared, so a second call would append library entries
	 * again. Section names used as IDs pass through Integer.valueOf, which throws
	 * NumberFormatException on a non-numeric name; nothing here catches it.
	 */
	boolean LoadResource() {
		
		String workPath = m_Kernel.GetWorkPath();
		String PubFightMonsterConfigPath = 		workPath + "/Resource/scene/pubfightmonster/PubFightMonsterConfig.ini";
		Ini PubFightMonsterConfigIni = new Ini(PubFightMonsterConfigPath);	
		if (!PubFightMonsterConfigIni.LoadIniFile()) {			//加载失败
			m_Kernel.Trace(PubFightMonsterConfigPath + "  load err!!");
			return false;
		}
		
		int PubFightMonsterConfigIndex = PubFightMonsterConfigIni.FindSection("PubFightMonsterConfig");
		if (PubFightMonsterConfigIndex == -1) {
			m_Kernel.Trace("can not find PubFightMonsterConfigIndex Section fail");
			return false;
		}
		
		int PubFightMaxTimes = PubFightMonsterConfigIni.FindKey(PubFightMonsterConfigIndex, "PubFightMaxTimes");
		if(PubFightMaxTimes == -1)
		{
			m_Kernel.Trace("not find PubFightMaxTimes in PubFightMonsterConfig.ini!");
			return false;	
		}		
		m_PubFightMaxTimes = Integer.valueOf(PubFightMonsterConfigIni.GetKeyValue(PubFightMonsterConfigIndex, PubFightMaxTimes, "20"));
		
		int PullRockerCd = PubFightMonsterConfigIni.FindKey(PubFightMonsterConfigIndex, "PullRockerCd");
		if(PullRockerCd == -1)
		{
			m_Kernel.Trace("not find PullRockerCd in PubFightMonsterConfig.ini!");
			return false;	
		}		
		m_PullRockerCd = Integer.valueOf(PubFightMonsterConfigIni.GetKeyValue(PubFightMonsterConfigIndex, PullRockerCd, "3600"));
		
		//------*************************PubSceneFightInfo***************************----------------
		String PubSceneFightInfoPath = 		workPath + "/Resource/scene/pubfightmonster/PubSceneFightInfo.ini";
		Ini PubSceneFightInfoIni = new Ini(PubSceneFightInfoPath);	
		
		if (!PubSceneFightInfoIni.LoadIniFile()) {			//加载失败
			m_Kernel.Trace(PubSceneFightInfoPath + "  load err!!");
			return false;
		}
		
		int PubSceneFightInfoScet = PubSceneFightInfoIni.GetSectionCount();
		// Each section name is a logic scene ID whose MonsterLibID and UseEnergy keys are both
		// required.
		for (int i = 0; i < PubSceneFightInfoScet; i++) {
		
			String Sect = PubSceneFightInfoIni.GetSectionName(i);
			int ID = Integer.valueOf(Sect);
			
			PubSceneFighInfo pubSceneFightInfo = new PubSceneFighInfo();
			int MonsterLibID = PubSceneFightInfoIni.FindKey(i, "MonsterLibID");
			if(MonsterLibID == -1)
			{
				m_Kernel.Trace("not find MonsterLibID in PubSceneFightInfo.ini!");
				return false;	
			}	
			pubSceneFightInfo.MonsterLibID = Integer.valueOf(PubSceneFightInfoIni.GetKeyValue(i, MonsterLibID, "0"));
			
			
			int UseEnergy = PubSceneFightInfoIni.FindKey(i, "UseEnergy");
			if(UseEnergy == -1)
			{
				m_Kernel.Trace("not find UseEnergy in PubSceneFightInfo.ini!");
				return false;	
			}	
			pubSceneFightInfo.UseEnergy = Integer.valueOf(PubSceneFightInfoIni.GetKeyValue(i, UseEnergy, "0"));
			
			m_HashPubSceneFighInfo.put(ID, pubSceneFightInfo);
		}
		
		//------*************************PubMonsterLibID***************************----------------
		String PubMonsterLibIDPath = 		workPath + "/Resource/scene/pubfightmonster/PubMonsterLibID.ini";
		Ini PubMonsterLibIDIni = new Ini(PubMonsterLibIDPath);	
		
		if (!PubMonsterLibIDIni.LoadIniFile()) {			//加载失败
			m_Kernel.Trace(PubMonsterLibIDPath + "  load err!!");
			return false;
		}
		
		int PubMonsterLibIDSect = PubMonsterLibIDIni.GetSectionCount();
		// Each section adds one monster to a library. Entries are grouped by their ID key, not by
		// section name. Example: sections with ID=5, MonsterConfig=M1 and ID=5, MonsterConfig=M2
		// give library 5 = [M1, M2].
		for (int i = 0; i < PubMonsterLibIDSect; i++) {
			
			int ID = PubMonsterLibIDIni.FindKey(i, "ID");
			String MonsterConfig = "";
			if(ID == -1)
			{
				m_Kernel.Trace("not find ID in PubMonsterLibID.ini!");
				return false;	
			}	
			
			// FindKey only confirms that the key exists; the value is then read by key name.
			ID = Integer.valueOf(PubMonsterLibIDIni.GetKeyValue(i, "ID", "0"));
			
			
			int MonsterConfigIndex = PubMonsterLibIDIni.FindKey(i, "MonsterConfig");
			if(MonsterConfigIndex == -1)
			{
				m_Kernel.Trace("not find MonsterConfigIndex in PubMonsterLibID.ini!");
				return false;	
			}	
			MonsterConfig = PubMonsterLibIDIni.GetKeyValue(i, "MonsterConfig", "0");
			
			
			if(!m_HashPubMonsterLibID.containsKey(ID))
			{
				ArrayList<String> MonsterList = new ArrayList<String>();
				MonsterList.add(MonsterConfig);
				m_HashPubMonsterLibID.put(ID, MonsterList);
			}
			else
			{
				ArrayList<String> MonsterList = m_HashPubMonsterLibID.get(ID);
				if(MonsterList != null)
				{
					MonsterList.add(MonsterConfig);
					m_HashPubMonsterLibID.put(ID, MonsterList);
				}
			}
			
			// One Fight per distinct config, shared by every library that lists it.
			if(!m_HashPubFightLibID.containsKey(MonsterConfig))
			{
				Fight fobj = new Fight(m_Kernel, MonsterConfig);			
				// Energy is charged per fighter in PubSceneStartFight from UseEnergy instead.
				fobj.DecEnergy = 0;//不消耗
				m_HashPubFightLibID.put(MonsterConfig, fobj);
			}
	
		}
		
		
		//------*************************PubMonsterDropLib***************************----------------
		String PubMonsterDropLibPath = 		workPath + "/Resource/scene/pubfightmonster/PubMonsterDropLib.ini";
		Ini PubMonsterDropLibIni = new Ini(PubMonsterDropLibPath);	
		
		if (!PubMonsterDropLibIni.LoadIniFile()) {			//加载失败
			m_Kernel.Trace(PubMonsterDropLibPath + "  load err!!");
			return false;
		}
		
		int PubMonsterDropLibSect = PubMonsterDropLibIni.GetSectionCount();
		// Each section name is a reward rule ID, and DropLibID names its drop library.
		for (int i = 0; i < PubMonsterDropLibSect; i++) {
		
			String Sect = PubMonsterDropLibIni.GetSectionName(i);
			int ID = Integer.valueOf(Sect);
			
			int DropLibID = 0;
			int DropIndex = PubMonsterDropLibIni.FindKey(i, "DropLibID");
			if(DropIndex == -1)
			{
				m_Kernel.Trace("not find ID in PubMonsterDropLib.ini!");
				return false;	
			}	
			
			DropLibID = Integer.valueOf(PubMonsterDropLibIni.GetKeyValue(i, "DropLibID", "0"));
			
			// Drop libraries of 0 or less are not stored, so a reward rule pointing at one gives
			// no drop in PullRocker.
			if(DropLibID > 0)
			{
				m_HashPubMonsterDropLib.put(ID, DropLibID);
			}
	
		}		
		
		//------*************************PubMonsterRewardRule***************************----------------
		String PubMonsterRewardRulePath = 		workPath + "/Resource/scene/pubfightmonster/PubMonsterRewardRule.ini";
		Ini PubMonsterRewardRuleIni = new Ini(PubMonsterRewardRulePath);	
		
		if (!PubMonsterRewardRuleIni.LoadIniFile()) {			//加载失败
			m_Kernel.Trace(PubMonsterRewardRulePath + "  load err!!");
			return false;
		}		
		
		HashMap<Integer,PubSceneRewardInfo> PubTwoMonsterRRule = new HashMap<Integer,PubSceneRewardInfo>();
		int  PubMonsterRewardRuleSect = PubMonsterRewardRuleIni.GetSectionCount();
		// Each section name is a rule ID with three monster slots, each required as a key; a value
		// of "0" leaves the slot empty. Example: MonsterConfig1=A, MonsterConfig2=0,
		// MonsterConfig3=B gives the two-monster rule [A, B].
		for (int i = 0; i <  PubMonsterRewardRuleSect; i++) {
			
			String Sect = PubMonsterRewardRuleIni.GetSectionName(i);
			int ID = Integer.valueOf(Sect);
			
			PubSceneRewardInfo RewardInfo = new PubSceneRewardInfo();
	
			int MonsterConfig1 = PubMonsterRewardRuleIni.FindKey(i, "MonsterConfig1");
			if(MonsterConfig1 == -1)
			{
				m_Kernel.Trace("not find MonsterConfig1 in PubMonsterRewardRule.ini!");
				return false;	
			}	
			String MonsterConfig = PubMonsterRewardRuleIni.GetKeyValue(i, "MonsterConfig1", "0");
			if(!MonsterConfig.equals("0"))
			{
				RewardInfo.m_MonsterCfgList.add(MonsterConfig);
				
			};
			
			int MonsterConfig2 = PubMonsterRewardRuleIni.FindKey(i, "MonsterConfig2");
			if(MonsterConfig2 == -1)
			{
				m_Kernel.Trace("not find MonsterConfig2 in PubMonsterRewardRule.ini!");
				return false;	
			}	
			String MonsterConfig3 = PubMonsterRewardRuleIni.GetKeyValue(i, "MonsterConfig2", "0");
			if(!MonsterConfig3.equals("0"))
			{
				RewardInfo.m_MonsterCfgList.add(MonsterConfig3);
				
			};
			
			int MonsterConfig31 = PubMonsterRewardRuleIni.FindKey(i, "MonsterConfig3");
			if(MonsterConfig31 == -1)
			{
				m_Kernel.Trace("not find MonsterConfig3 in PubMonsterRewardRule.ini!");
				return false;	
			}	
			String MonsterConfig4 = PubMonsterRewardRuleIni.GetKeyValue(i, "MonsterConfig3", "0");
			if(!MonsterConfig4.equals("0"))
			{
				RewardInfo.m_MonsterCfgList.add(MonsterConfig4);
				
			};
			
			int RewardGrade = PubMonsterRewardRuleIni.FindKey(i, "RewardGrade");
			if(RewardGrade == -1)
			{
				m_Kernel.Trace("not find RewardGrade in PubMonsterRewardRule.ini!");
				return false;	
			}	
			// Stored as read; IsBroadCast treats grade 1 specially.
			RewardInfo.RewardGrade = Integer.valueOf(PubMonsterRewardRuleIni.GetKeyValue(i, "RewardGrade", "0"));	
				
			// Sorting lets FindRewardLibID compare by position. A rule with fewer than two slots
			// filled goes into neither map.
			if(RewardInfo.m_MonsterCfgList.size() == 3)
			{	
				Collections.sort(RewardInfo.m_MonsterCfgList);
				m_HashPubThreeMonsterRRule.put(ID, RewardInfo);
			}
			
			if(RewardInfo.m_MonsterCfgList.size() == 2)
			{
				Collections.sort(RewardInfo.m_MonsterCfgList);
				m_HashPubTwoMonsterRRule.put(ID, RewardInfo);
			}
		}
			
		return true;
	}
	
	

}
