/*
 * Runs a timed event with six per-player daily tasks, numbered 0 to 5, keeping their progress and
 * claim counters in player properties and granting item or experience rewards when the client asks
 * for one. Initialize resolves the pack, scene and level modules, and ThreadInitialize then
 * registers the handlers and loads the scene list, NPC lists and INI tables they read. Progress
 * comes in through the arena, kill-monster and virtual-NPC commands, and only counts while the
 * game-world clock is inside the configured window. A reward request goes through FlushDayTime,
 * CanRewardChristmas, CanPlaceItemList and RewardChristmas in that order. All state is static and
 * is shared through m_This.
 */
package com.d2.serv.game.ActiveModule;

import com.d2.serv.game.Interface.IActiveSystem;
import com.d2.serv.game.Interface.ILevelSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Interface.ISceneSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PlaceItemInfo;
import com.d2.serv.game.Public.PropertyIndex;

import java.util.ArrayList;
import java.util.HashMap;

public class ActiveSystem implements IActiveSystem{
	/**
	 * Static module references and the instance pointer let the static callbacks reach instance
	 * methods; they are null until Initialize runs.
	 */
	static IKernel m_Kernel = null;
	static ActiveSystem m_This = null;
	static ILevelSystem m_LevelSystem = null;
	static ISceneSystem m_SceneSystem = null;
	static IPackSystem m_PackSystem = null;
	/**
	 * Event window bounds, compared against GetGameWorldNow; LoadResource replaces both if it gets
	 * as far as reading ActiveConfig.ini.
	 */
	static int m_SpringTimeStart = LogicTool.StringToTime("2011-02-01 00:00:00");
	static int m_SpringTimeEnd = LogicTool.StringToTime("2011-02-09 00:00:00");
	/**
	 * LogicSceneID values in which the event counts, filled by LoadResource; IsInActiveScene and
	 * OnPlayerOffLine test membership here.
	 */
	static ArrayList<Integer> m_SpringSceneList = new ArrayList<Integer>();

	
	/**
	 * Key is the numeric INI section name, matched against the level bracket (Level - 1) / 10;
	 * value holds FreeTimesItem1..3 in that order, used by task 4.
	 */
	static HashMap<Integer,  ArrayList<String> >m_HashOrangeGiftReward = new HashMap<Integer,  ArrayList<String>>();
	/**
	 * Same keying as the orange table; value is PharmacyHPItem then PharmacyMPItem, and task 1
	 * rewards the first.
	 */
	static HashMap<Integer,  ArrayList<String> >m_HashPharmacyItemReward = new HashMap<Integer,  ArrayList<String>>();
	/**
	 * Exact player level mapped to the ExpMul value from Anniversary.ini; GetExpLevelMul yields 0
	 * for levels not listed.
	 */
	static HashMap<Integer,  Integer >m_ActiveExpLevelMul = new HashMap<Integer, Integer>();
	/**
	 * NPC configs whose virtual kills add to BSKillBossTimes (task 3).
	 */
	static ArrayList<String> m_BossNpcCfgList0 = new ArrayList<String>();
	/**
	 * NPC configs whose virtual kills add to BSWinSunFlowerTimes (task 1).
	 */
	static ArrayList<String> m_BossNpcCfgList1 = new ArrayList<String>();
	/**
	 * Number of tasks written at the head of the status packet; it matches the 0..5 range accepted
	 * by CheckActiveType.
	 */
	public static final int m_ActiveCount = 6;
	/**
	 * Item configs and thresholds below are defaults; LoadResource overwrites them from the
	 * ActiveConfig section.
	 */
	static String m_RobortPetCfg = "i148044";
	static String m_RedSockItemCfg = "i148041";
	static String m_WhiteSockItemCfg = "i148042";
	static String m_BuleSockItemCfg = "i148043";
	static String m_RewardLoginDaysCfg = "i160114";
	static String m_CompeteRewardItemCfg = "i120011";
	static String m_MedelCfg = "i148046";
	static int m_StrangeStoneOnLineDays = 10;
	static int m_RqurieKillMonsterCnt = 15;
	static int m_RqurieKillBossCnt = 10;
	static int m_RobortPetCount = 10;
	/**
	 * Must run before ThreadInitialize, because that method and every handler use the static
	 * m_Kernel set here rather than their own kernel parameter.
	 */
	public boolean Initialize(IKernel kernel) {
		m_Kernel = kernel;
		m_This = this;
		m_PackSystem = (IPackSystem)m_Kernel.FindModule("PackSystem");
		m_SceneSystem = (ISceneSystem)m_Kernel.FindModule("SceneSystem");
		m_LevelSystem = (ILevelSystem)m_Kernel.FindModule("LevelSystem");
		return false;
	}

	/**
	 * The string arguments name static methods of this class, so renaming a handler means changing
	 * its string here too. A LoadResource failure is only traced, and the handlers then run with
	 * whatever was loaded before the failure. LoadResource appends to static lists, so a second
	 * call would add duplicate entries.
	 */
	public boolean ThreadInitialize(IKernel kernel) {
		 m_Kernel.AddCallBack("Player", "OnLoadAfter", 4, this.getClass(), "OnPlayerLoadAfter");
		 m_Kernel.AddCallBack("Player", "OnOffLine", 4, this.getClass(), "OnPlayerOffLine");
		 m_Kernel.AddCallBack("Player", "OnEntry", 4, this.getClass(), "OnPlayerEntryScene");
		 m_Kernel.AddCustom(460, 3, this.getClass(), "OnCustomRewardChristmas");
		 m_Kernel.AddCommand("Player", 73,  3, this.getClass(), "OnPlayerArenaFightCommand");
		 m_Kernel.AddCommand("Player", 10,  3, this.getClass(), "OnPlayerKillMonsterCommand");
		 m_Kernel.AddCommand("Player", 12,  3, this.getClass(), "OnPlayerKillVirtualNpc");
		if (!LoadResource()) {
			m_Kernel.Trace("ActiveSystem LoadResource() fail");
		}
		return false;
	}

	public boolean Destroy() {
		return false;
	}

	/**
	 * Outside the window it zeroes the task-5 claim count and the online-day counter, so each
	 * window starts fresh. Inside, it counts at most one online day per calendar day:
	 * FlushBSDayTimeOnline keeps the day-start value of the last counted day, so a second login on
	 * the same day sees equal values and adds nothing. FlushDayTime then clears any stale daily
	 * counters.
	 */
	public static int OnPlayerLoadAfter(FIXEDNESSID self,FIXEDNESSID send,VarList args){

		if(!m_This.IsInActiveActiveDate())
		{
			//clear online times
			m_Kernel.SetInt(self, PropertyIndex.BSSSCTimes, 0);
			m_Kernel.SetInt(self, PropertyIndex.BSOnlineDays, 0);
			return 1;
		}

		int zreoTime =  LogicTool.GetTaday(m_Kernel);
		int FlushDayTimeOnline =  m_Kernel.QueryInt(self, PropertyIndex.FlushBSDayTimeOnline);

		if( zreoTime != FlushDayTimeOnline )
		{
			m_Kernel.IncInt(self, PropertyIndex.BSOnlineDays, 1);
			m_Kernel.SetInt(self, PropertyIndex.FlushBSDayTimeOnline, zreoTime);
		}
		m_This.FlushDayTime(self);

		return 1;
	}

	/**
	 * Not gated by the event date; a player who logs off in any listed scene is sent home.
	 */
	public static int OnPlayerOffLine(FIXEDNESSID self,FIXEDNESSID send,VarList args) {
		if( m_This.IsInActiveScene(self) )
		{
			m_SceneSystem.OfflineGoHome(self);
		}

		return 1;
	}	

	/**
	 * Sends the full status packet only to players inside an event scene during the window.
	 * FlushDayTime runs first so that counts from an earlier day show as 0.
	 */
	public static int OnPlayerEntryScene(FIXEDNESSID player,FIXEDNESSID send,VarList args){

		if(!m_This.IsInActiveActiveDate())
			return 1;

		if(!m_This.IsInActiveScene(player))
			return 1;

		m_This.FlushDayTime(player);


		// Layout: 6, then six pairs of (task type, today's claim count), for example 6, 0, 1, 1,
		// 0, ... when only task 0 was claimed today.
		VarList ActiveInfo = new VarList();
		ActiveInfo.AddInt(m_ActiveCount);


		ActiveInfo.AddInt(0);
		ActiveInfo.AddInt( m_Kernel.QueryInt(player, PropertyIndex.BSCompeteCTimes) );

		ActiveInfo.AddInt(1);
		ActiveInfo.AddInt( m_Kernel.QueryInt(player, PropertyIndex.BSVHGCTimes) );

		ActiveInfo.AddInt(2);
		ActiveInfo.AddInt( m_Kernel.QueryInt(player, PropertyIndex.BSLSCTimes) );

		ActiveInfo.AddInt(3);
		ActiveInfo.AddInt( m_Kernel.QueryInt(player, PropertyIndex.BSNCFCTimes) );

		ActiveInfo.AddInt(4);
		ActiveInfo.AddInt( m_Kernel.QueryInt(player, PropertyIndex.BSWSMCTimes) );

		ActiveInfo.AddInt(5);
		ActiveInfo.AddInt( m_Kernel.QueryInt(player, PropertyIndex.BSSSCTimes) );

		m_Kernel.Custom(player, 200, ActiveInfo);
		
		return 1;
	}

	/**
	 * Each task has its own day stamp. When a stamp differs from today's start value, the stamp is
	 * updated and that task's claim count, plus any progress counter it has, is zeroed. Tasks 2
	 * and 4 keep their progress as pack items, so only the claim count resets. Task 5 has no entry
	 * here: BSSSCTimes is reset only by OnPlayerLoadAfter outside the window, so it can be claimed
	 * once per window.
	 */
	private void FlushDayTime(FIXEDNESSID player) {

		int zreoTime =  LogicTool.GetTaday(m_Kernel);

		int FlushTimeASVHGC =  m_Kernel.QueryInt(player, PropertyIndex.FlushTimeBSVHGC);
		int FlushTimesASCompete =  m_Kernel.QueryInt(player, PropertyIndex.FlushTimesBSCompete);
		int FlushTimesASLS =  m_Kernel.QueryInt(player, PropertyIndex.FlushTimesBSLS);
		int FlushTimesASWSM =  m_Kernel.QueryInt(player, PropertyIndex.FlushTimesBSWSM);
		int FlushTimesASNCF =  m_Kernel.QueryInt(player, PropertyIndex.FlushTimesBSNCF);

		if( zreoTime != FlushTimesASCompete )
		{
			m_Kernel.SetInt(player, PropertyIndex.FlushTimesBSCompete,zreoTime);
			m_Kernel.SetInt(player, PropertyIndex.BSCompeteCTimes, 0);
			m_Kernel.SetInt(player, PropertyIndex.BSCompeteWinTimes, 0);
		}

		if( zreoTime != FlushTimeASVHGC )
		{
			m_Kernel.SetInt(player, PropertyIndex.FlushTimeBSVHGC,zreoTime);
			m_Kernel.SetInt(player, PropertyIndex.BSVHGCTimes, 0);
			m_Kernel.SetInt(player, PropertyIndex.BSWinSunFlowerTimes, 0);
		}

		if( zreoTime != FlushTimesASLS )
		{
			m_Kernel.SetInt(player, PropertyIndex.FlushTimesBSLS,zreoTime);
			m_Kernel.SetInt(player, PropertyIndex.BSLSCTimes, 0);
		}

		if( zreoTime != FlushTimesASNCF )
		{
			m_Kernel.SetInt(player, PropertyIndex.FlushTimesBSNCF,zreoTime);
			m_Kernel.SetInt(player, PropertyIndex.BSNCFCTimes, 0);
			m_Kernel.SetInt(player, PropertyIndex.BSKillBossTimes, 0);
		}

		if( zreoTime != FlushTimesASWSM )
		{
			m_Kernel.SetInt(player, PropertyIndex.FlushTimesBSWSM,zreoTime);
			m_Kernel.SetInt(player, PropertyIndex.BSWSMCTimes, 0);
		}
	}

	/**
	 * Sect is the level bracket: levels 1..10 give 0, 11..20 give 1, and 95 or 100 give 9.
	 * CanRewardChristmas caps the level to 1..100, which keeps Sect within 0..9. Type 3 and
	 * unknown types fall to default and yield an empty list. Every item produced is given binding
	 * status 1 before returning.
	 */
	private ArrayList<PlaceItemInfo> GetRewardItemList(FIXEDNESSID player,int type, VarList argsVar)
	{
		ArrayList<PlaceItemInfo> RewardItemList = new ArrayList<PlaceItemInfo>();
		int Level = m_Kernel.QueryInt(player, PropertyIndex.Level);
		int Sect = ( Level - 1 ) / 10;
		switch(type)
		{
		case 0:
			{
				RewardItemList.add( new PlaceItemInfo(m_CompeteRewardItemCfg, 2) );
			}break;
		case 1:
			{
				// Task 1 pays three of the first entry, the HP item, and only when the bracket has
				// at least two entries.
				ArrayList<String> ItemList = m_HashPharmacyItemReward.get(Sect);
				if( ItemList.size() >= 2 )
				{
					RewardItemList.add( new PlaceItemInfo(ItemList.get(0), 3) );
				}
			}break;
		case 2:
			{
				int Random = LogicTool.RandInt(1,100);
				if( Random > 0 )						//100% 奖励机关人
				{
					RewardItemList.add( new PlaceItemInfo(m_RobortPetCfg, m_RobortPetCount) );
				}
			}break;
		case 4:
			{
				if( m_HashOrangeGiftReward.containsKey(Sect) )
				{
					ArrayList<String> FreeTimesItemList = m_HashOrangeGiftReward.get(Sect);
					// Requires exactly three configured items; any other count yields no orange
					// reward.
					if( FreeTimesItemList != null && FreeTimesItemList.size() > 0 && FreeTimesItemList.size() == 3 )
					{
						// Splits the roll into three bands of 33 values (1–33, 34–66 and 67–99),
						// one per configured item.
						int random = LogicTool.RandInt(1, 99);
						if( random <= 33 )
						{
							RewardItemList.add( new PlaceItemInfo(FreeTimesItemList.get(0),1) );
						}
						else if( random > 33 && random <= 66 )
						{
							RewardItemList.add( new PlaceItemInfo(FreeTimesItemList.get(1),1) );
						}
						else
						{
							RewardItemList.add( new PlaceItemInfo(FreeTimesItemList.get(2),1) );
						}
					}
				}
			}break;
		case 5:
			{
				RewardItemList.add( new PlaceItemInfo(m_RewardLoginDaysCfg, 1) );
			}break;
		default:
			{

			}
			break;

		}
		for (PlaceItemInfo itemInfo : RewardItemList) {
			itemInfo.SetProp(PropertyIndex.ItemBindingStatus, 1);
		}
		return RewardItemList;
	}

	/**
	 * Counts the loaded entries only, not which bracket keys are present; a reward is refused
	 * until both tables hold at least nine brackets.
	 */
	private boolean CheckRewardItemSize()
	{
		if( m_HashOrangeGiftReward.size() < 9 )
		{
			return false;
		}

		if( m_HashPharmacyItemReward.size() < 9 )
		{
			return false;
		}

		return true;
	}

	/**
	 * Builds one shape entry per item stack the reward will place and asks the pack system whether
	 * they fit. The values are passed through without interpretation here. Type 3 returns true at
	 * once because its reward is experience only, and unknown types are refused.
	 */
	private boolean CanPlaceItemList(FIXEDNESSID player,VarList args)
	{
		int type = args.IntValue(0);
		ArrayList<Integer> ItemShapeList = new ArrayList<Integer>();
		switch(type)
		{
		case 0:
			ItemShapeList.add(1);
			break;
		case 1:
			ItemShapeList.add(1);
			ItemShapeList.add(1);
			break;
		case 2:
			ItemShapeList.add(4);
			break;
		case 3:
			return true;
		case 4:
			ItemShapeList.add(1);
			break;
		case 5:
			ItemShapeList.add(1);
			break;
		default:
		return false;
		}

		if( !m_PackSystem.CheckPlacePackItemList(player, ItemShapeList) )
		{		
			// Asks the player to free pack space; the reward is not granted.
			m_Kernel.ShowMsgBox(player,MsgBoxDefine.MSGBOX_NORMAL,1,"Task_Err_Clean_PackBox",null,null);
			return false;
		}

		return true;
	}

	/**
	 * Checks run in order: type range, date, event scene, level 1..100, reward tables loaded, then
	 * the task rule. Every task needs a claim count of 0 for the current day plus its own
	 * threshold. For example, task 0 passes with BSCompeteCTimes 0 and BSCompeteWinTimes 5, and
	 * fails once the claim count is 1.
	 */
	private boolean CanRewardChristmas(FIXEDNESSID player,VarList args)
	{
		int type = args.IntValue(0);

		if( !CheckActiveType(type) )
		{
			return false;
		}

		if( !IsInActiveRewardDate( type) )
		{
			return false;
		}

		if( !IsInActiveScene(player) )
		{
			return false;
		}

		int Level = m_Kernel.QueryInt( player, PropertyIndex.Level);

		if( Level < 1 || Level > 100 )
		{
			return false;
		}

		if(!CheckRewardItemSize())
		{
			return false;
		}

		switch(type)
		{
		case 0:
			{
				int ASCompeteCTimes =  m_Kernel.QueryInt(player, PropertyIndex.BSCompeteCTimes);

				if( ASCompeteCTimes >= 1 )
				{
					return false;
				}

				int ASCompeteWinTimes =  m_Kernel.QueryInt(player, PropertyIndex.BSCompeteWinTimes);

				if( ASCompeteWinTimes >= 5 )
				{
					return true;
				}
				return false;
			}
		case 1:
			{
				int ASVHGCTimes =  m_Kernel.QueryInt(player, PropertyIndex.BSVHGCTimes);

				if( ASVHGCTimes >= 1)
				{
					return false;
				}

				int ASWinSunFlowerTimes =  m_Kernel.QueryInt(player, PropertyIndex.BSWinSunFlowerTimes);

				if( ASWinSunFlowerTimes >= m_RqurieKillMonsterCnt  )
				{
					return true;
				}

				return false;
			}
		case 2:
			{
				int ASLSCTimes = m_Kernel.QueryInt(player, PropertyIndex.BSLSCTimes);

				if( ASLSCTimes  >= 1)
				{
					return false;
				}

				// Task 2 needs at least three of each of the three sock items;
				// AfterRewardChristmas later removes exactly three of each.
				int RedSockCnt = m_PackSystem.GetPackItemCount(player, m_RedSockItemCfg);
				int BlueSockCnt =  m_PackSystem.GetPackItemCount(player, m_BuleSockItemCfg);
				int WhiteSockCnt = m_PackSystem.GetPackItemCount(player, m_WhiteSockItemCfg);

				if( RedSockCnt >= 3 && BlueSockCnt >= 3 && WhiteSockCnt >= 3)
				{
					return true;
				}

				return false;
			}
		case 3:
			{
				int ASNCFCTimes = m_Kernel.QueryInt(player, PropertyIndex.BSNCFCTimes);

				if( ASNCFCTimes  >= 1 )
				{
					return false;
				}
				int BSKillBossTimes =  m_Kernel.QueryInt(player, PropertyIndex.BSKillBossTimes);
				if(  BSKillBossTimes  >= m_RqurieKillBossCnt )
				{
					return true;
				}

				return false;

			}
		case 4:
			{
				int ASWSMCTimes = m_Kernel.QueryInt(player, PropertyIndex.BSWSMCTimes);

				if( ASWSMCTimes >= 1 )
				{
					return false;
				}

				// Task 4 needs ten medals, and exactly ten are removed after the reward.
				int MedelCnt =  m_PackSystem.GetPackItemCount(player, m_MedelCfg);

				if( MedelCnt >= 10 )
				{
					return true;
				}

				return false;
			}
		case 5:
			{
				int ASSSCTimes = m_Kernel.QueryInt(player, PropertyIndex.BSSSCTimes);

				if( ASSSCTimes >= 1 )
				{
					return false;
				}

				// Online days are counted once per calendar day in OnPlayerLoadAfter, so with the
				// default threshold the player must log in on ten distinct days inside the window.
				int ASOnlineDays = m_Kernel.QueryInt(player, PropertyIndex.BSOnlineDays);

				if( ASOnlineDays >= m_StrangeStoneOnLineDays )
				{
					return true;
				}

				return false;
			}
		default:
			return false;
		}
	}

	/**
	 * An empty reward list, as for type 3, returns true so the caller still grants experience and
	 * updates counters. Placement is rechecked against the actual item list, and on failure
	 * nothing is placed and false stops the rest of the reward. Placed items are copied into the
	 * hint list as config and count.
	 */
	private boolean RewardChristmasItemList(FIXEDNESSID self,int type,ArrayList<PlaceItemInfo> SysHintItemList)
	{
		VarList argsVar = new VarList();
		ArrayList<PlaceItemInfo> PlaceItemInfoList = GetRewardItemList(self,type, argsVar);

		if( PlaceItemInfoList == null )
		{
			return true;
		}

		if( PlaceItemInfoList.size() == 0)
		{
			return true;
		}

		if( !m_PackSystem.CheckItemListPlacePack(self, PlaceItemInfoList) )
		{
			m_Kernel.ShowMsgBox(self,MsgBoxDefine.MSGBOX_NORMAL,1,"Task_Err_Clean_PackBox",null,null);
			return false;
		}

		m_PackSystem.PlacePackItemList(self, PlaceItemInfoList);

		for(PlaceItemInfo itemInfo : PlaceItemInfoList)
		{
			SysHintItemList.add( new PlaceItemInfo(itemInfo.config,itemInfo.count) );
		}

		return true;
	}

	/**
	 * Only type 3 grants experience; every other type returns 0, which ActiveSysHint then reports.
	 */
	private int RewardChristmasExp(FIXEDNESSID player,int type,ArrayList<PlaceItemInfo> SysHintItemList)
	{
		int RewardExp = 0;

		switch(type)
		{
		case 3:
			RewardExp = (int)((420 * m_This.GetExpLevelMul(player)) / 100.0f);
			RewardExp = m_This.GetExpLevelMul( player );
			// Grants whatever RewardExp holds here, which is the level's table value from
			// GetExpLevelMul, or 0 when the level is not listed.
			m_LevelSystem.AddExpNoMul(player, RewardExp);
			break;
		default:
			break;
		}

		return RewardExp;
	}

	/**
	 * Runs only after the items were placed, so a placement failure consumes nothing and leaves
	 * the claim count unchanged. Sends a short packet 200 made of marker 1, the task type and the
	 * new claim count, unlike the full status packet that starts with the task count.
	 */
	private boolean AfterRewardChristmas(FIXEDNESSID player,int type)
	{
		VarList var = new VarList();
		var.AddInt(1);
		var.AddInt(type);

		switch(type)
		{
		case 0:
			{
				m_Kernel.IncInt(player, PropertyIndex.BSCompeteCTimes, 1);
				var.AddInt( m_Kernel.QueryInt(player, PropertyIndex.BSCompeteCTimes) );

			}break;
		case 1:
			{
				m_Kernel.IncInt(player, PropertyIndex.BSVHGCTimes, 1);
				var.AddInt(m_Kernel.QueryInt(player, PropertyIndex.BSVHGCTimes));

			}break;
		case 2:
			{
				m_Kernel.IncInt(player, PropertyIndex.BSLSCTimes, 1);
				var.AddInt(m_Kernel.QueryInt(player, PropertyIndex.BSLSCTimes));

				m_PackSystem.RemoveItemCount(player, m_RedSockItemCfg, 3);
				m_PackSystem.RemoveItemCount(player, m_WhiteSockItemCfg, 3);
				m_PackSystem.RemoveItemCount(player, m_BuleSockItemCfg, 3);

			}break;
		case 3:
			{
				m_Kernel.IncInt(player, PropertyIndex.BSNCFCTimes, 1);
				var.AddInt(m_Kernel.QueryInt(player, PropertyIndex.BSNCFCTimes));
			}break;
		case 4:
			{
				m_Kernel.IncInt(player, PropertyIndex.BSWSMCTimes, 1);
				var.AddInt( m_Kernel.QueryInt(player, PropertyIndex.BSWSMCTimes));
				m_PackSystem.RemoveItemCount(player, m_MedelCfg, 10);
			}break;
		case 5:
			{
				m_Kernel.IncInt(player, PropertyIndex.BSSSCTimes, 1);
				var.AddInt( m_Kernel.QueryInt(player, PropertyIndex.BSSSCTimes));

			}break;
		default:
			break;
		}

		m_Kernel.Custom(player,200,var);

		return true;
	}

	/**
	 * Order matters: items first, then experience, then claim counters and item removal, then the
	 * hint. If placing the items fails, none of the later steps run.
	 */
	void RewardChristmas(FIXEDNESSID player,VarList args)
	{
		int type = args.IntValue(0);
		ArrayList<PlaceItemInfo> SysHintItemList = new ArrayList<PlaceItemInfo>();

		if( RewardChristmasItemList(player, type,SysHintItemList) )
		{
			int RewardExp = RewardChristmasExp(player,type,SysHintItemList);

			AfterRewardChristmas(player,type);

			ActiveSysHint(player,SysHintItemList,RewardExp);
		}

		SysHintItemList.clear();
	}

	/**
	 * Packet 202 layout is experience, item count, then one (config, count) pair per item. For
	 * task 0 with the defaults this is 0, 1, the compete reward config, 2.
	 */
	private void ActiveSysHint(FIXEDNESSID player,ArrayList<PlaceItemInfo> SysHintItemList,int RewadExp)
	{
		if( SysHintItemList == null )
		{
			return;
		}

		VarList var = new VarList();
		var.AddInt(RewadExp);
		var.AddInt(SysHintItemList.size());

		for(PlaceItemInfo itemInfo : SysHintItemList)
		{
			var.AddString(itemInfo.config);
			var.AddInt(itemInfo.count);
		}

		m_Kernel.Custom(player, 202, var);
	}

	/**
	 * Expects exactly one argument, the task type. FlushDayTime runs before the checks so that a
	 * claim made on an earlier day does not block today's claim.
	 */
	public static int OnCustomRewardChristmas(FIXEDNESSID self,FIXEDNESSID send,VarList args) {

		if (args.Size() != 1) {
			return 1;
		}

		m_This.FlushDayTime(self);

		if( !m_This.CanRewardChristmas(self, args) )
		{
			return 1;
		}

		if( !m_This.CanPlaceItemList(self,args) )
		{
			return 1;
		}

		m_This.RewardChristmas(self, args);

		return 1;
	}
	public static int OnCustomJoinLogin(FIXEDNESSID self,FIXEDNESSID send,VarList args) {
		return 1;
	}

	/**
	 * Counts only wins (args[0] == 1) and stops at five, the task-0 threshold. Not restricted to
	 * event scenes.
	 */
	public static int OnPlayerArenaFightCommand(FIXEDNESSID player,FIXEDNESSID send,VarList args) {
		
		if( !m_This.IsInActiveActiveDate() )
		{
			return 1;
		}
		
		int zreoTime =  LogicTool.GetTaday(m_Kernel);
		int FlushTimesASCompete =  m_Kernel.QueryInt(player, PropertyIndex.FlushTimesBSCompete);
		
		// Zeroes the wins on a new day without updating the stamp; FlushDayTime later writes the
		// stamp and zeroes them again.
		if( zreoTime != FlushTimesASCompete )
		{
			m_Kernel.SetInt(player, PropertyIndex.BSCompeteWinTimes, 0);
		}
		
		int ASCompeteWinTimes =  m_Kernel.QueryInt(player, PropertyIndex.BSCompeteWinTimes);

		if( ASCompeteWinTimes >= 5 )
		{
			return 1;
		}

		int FightReslut = args.IntValue(0);

		if( FightReslut != 1 )
		{
			return 1;
		}

		m_Kernel.IncInt(player, PropertyIndex.BSCompeteWinTimes, 1);
		
		return 1;
	}

	/**
	 * The day reset of BSWinSunFlowerTimes happens before the scene check, so it applies wherever
	 * the kill occurs.
	 */
	public static int OnPlayerKillMonsterCommand(FIXEDNESSID player,FIXEDNESSID send,VarList args) {

		if( !m_This.IsInActiveActiveDate() )
		{
			return 1;
		}
		
		int zreoTime =  LogicTool.GetTaday(m_Kernel);
		int FlushTimeASVHGC =  m_Kernel.QueryInt(player, PropertyIndex.FlushTimeBSVHGC);
		if( zreoTime != FlushTimeASVHGC )
		{
			m_Kernel.SetInt(player, PropertyIndex.BSWinSunFlowerTimes, 0);
		}
		
		if( !m_This.IsInActiveScene(player) )
		{
			return 1;
		}

		FIXEDNESSID monster = args.ObjectValue(0);
		args.IntValue(1);

		if( !m_Kernel.Exists(monster) )
		{
			return 1;
		}

		if( m_Kernel.Type(monster) == 4 )
		{
			m_Kernel.GetConfig(monster);
		}

		return 1;
	}

	/**
	 * args[0] is the NPC config and args[1] the kill count to add. The cap is checked before
	 * adding, so a counter can pass its threshold: at 9 with a threshold of 10, adding 3 gives 12.
	 */
	public static int OnPlayerKillVirtualNpc(FIXEDNESSID player,FIXEDNESSID send,VarList args) {
		if( !m_This.IsInActiveActiveDate() )
		{
			return 1;
		}
		
		int zreoTime =  LogicTool.GetTaday(m_Kernel);
		int FlushTimeASVHGC =  m_Kernel.QueryInt(player, PropertyIndex.FlushTimesBSNCF);
		
		if( zreoTime != FlushTimeASVHGC )
		{
			m_Kernel.SetInt(player, PropertyIndex.FlushTimesBSNCF, 0);
		}
		
		if( !m_This.IsInActiveScene(player) )
		{
			return 1;
		}
		
		String BoosCfg = args.StringValue(0);
		int KillMonsterCount = args.IntValue(1);
		
		if( m_BossNpcCfgList0.contains(BoosCfg) )
		{
			int BSKillBossTimes =  m_Kernel.QueryInt(player, PropertyIndex.BSKillBossTimes);
			if(BSKillBossTimes >= m_RqurieKillBossCnt )
			{
				return 1;
			}
			
			m_Kernel.IncInt(player, PropertyIndex.BSKillBossTimes,KillMonsterCount);
			return 1;
		}
		else if( m_BossNpcCfgList1.contains(BoosCfg) )
		{		
			int ASWinSunFlowerTimes =  m_Kernel.QueryInt(player, PropertyIndex.BSWinSunFlowerTimes);
			if( ASWinSunFlowerTimes >= m_RqurieKillMonsterCnt )
			{
				return 1;
			}
			
			m_Kernel.IncInt(player, PropertyIndex.BSWinSunFlowerTimes, KillMonsterCount);
		}
		
		
		
		return 1;
	}
	
	/**
	 * Both bounds are inclusive. Because LoadResource appends 00:00:00 to the end date, the window
	 * closes at the start of that day.
	 */
	private boolean IsInActiveActiveDate()
	{
		int NowTime = m_Kernel.GetGameWorldNow();			
		if( NowTime >= m_SpringTimeStart && NowTime <= m_SpringTimeEnd  )
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Uses the same window as IsInActiveActiveDate; the type argument is not consulted.
	 */
	private boolean IsInActiveRewardDate(int type)
	{
		int NowTime = m_Kernel.GetGameWorldNow();			
		if( NowTime >= m_SpringTimeStart && NowTime <= m_SpringTimeEnd  )
		{
			return true;
		}
		
		return false;
	}

	/**
	 * contains autoboxes the int and compares it by equals against the listed scene IDs.
	 */
	private boolean IsInActiveScene(FIXEDNESSID player)
	{
		int LogicSceneID = m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
		if( m_SpringSceneList.contains(LogicSceneID) )
		{
			return true;
		}

		return false;
	}

	private boolean CheckActiveType(int type)
	{
		if( type >= 0 && type <= 5 )
		{
			return true;
		}

		return false;
	}

	/**
	 * Looks up the exact current level, not the bracket, and falls back to 0 when the level is not
	 * listed.
	 */
	private int GetExpLevelMul(FIXEDNESSID player)
	{
		int Level = m_Kernel.QueryInt(player, PropertyIndex.Level);
		Integer ExpMul = m_ActiveExpLevelMul.get(Level);
		if( ExpMul == null )
		{
			ExpMul = 0;
		}
		return ExpMul;
	}

	/**
	 * Fills the scene and NPC lists, then reads four INI files in a fixed order. A missing file or
	 * key returns false at once, leaving the earlier tables filled and the later ones empty.
	 * Section names are parsed with Integer.valueOf, so a non-numeric name throws
	 * NumberFormatException.
	 */
	boolean LoadResource()
	{
		m_SpringSceneList.add(2104);
		m_SpringSceneList.add(2204);
		m_SpringSceneList.add(2304);
		m_SpringSceneList.add(2404);
		m_SpringSceneList.add(2504);
		//boss
		m_BossNpcCfgList0.add("n3205701");
		m_BossNpcCfgList0.add("n3205702");
		m_BossNpcCfgList0.add("n3205703");
		m_BossNpcCfgList0.add("n3205704");
		m_BossNpcCfgList0.add("n3205705");
		m_BossNpcCfgList0.add("n3205706");
		m_BossNpcCfgList0.add("n3205707");
		m_BossNpcCfgList0.add("n3205708");
		m_BossNpcCfgList0.add("n3205709");
		m_BossNpcCfgList0.add("n3205710");
		m_BossNpcCfgList0.add("n3205711");
		m_BossNpcCfgList0.add("n3205712");
		m_BossNpcCfgList0.add("n3205713");
		m_BossNpcCfgList0.add("n3205714");
		
		
		m_BossNpcCfgList0.add("n3205721");
		m_BossNpcCfgList0.add("n3205722");
		m_BossNpcCfgList0.add("n3205723");
		m_BossNpcCfgList0.add("n3205724");
		m_BossNpcCfgList0.add("n3205725");
		m_BossNpcCfgList0.add("n3205726");
		m_BossNpcCfgList0.add("n3205727");
		m_BossNpcCfgList0.add("n3205728");
		m_BossNpcCfgList0.add("n3205729");
		m_BossNpcCfgList0.add("n3205730");
		m_BossNpcCfgList0.add("n3205731");
		m_BossNpcCfgList0.add("n3205732");
		m_BossNpcCfgList0.add("n3205733");
		m_BossNpcCfgList0.add("n3205734");
		
		m_BossNpcCfgList0.add("n3205741");
		m_BossNpcCfgList0.add("n3205742");
		m_BossNpcCfgList0.add("n3205743");
		m_BossNpcCfgList0.add("n3205744");
		m_BossNpcCfgList0.add("n3205745");
		m_BossNpcCfgList0.add("n3205746");
		m_BossNpcCfgList0.add("n3205747");
		m_BossNpcCfgList0.add("n3205748");
		m_BossNpcCfgList0.add("n3205749");
		m_BossNpcCfgList0.add("n3205750");
		m_BossNpcCfgList0.add("n3205751");
		m_BossNpcCfgList0.add("n3205752");
		m_BossNpcCfgList0.add("n3205753");
		m_BossNpcCfgList0.add("n3205754");
		
		m_BossNpcCfgList0.add("n3205761");
		m_BossNpcCfgList0.add("n3205762");
		m_BossNpcCfgList0.add("n3205763");
		m_BossNpcCfgList0.add("n3205764");
		m_BossNpcCfgList0.add("n3205765");
		m_BossNpcCfgList0.add("n3205766");
		m_BossNpcCfgList0.add("n3205767");
		m_BossNpcCfgList0.add("n3205768");
		m_BossNpcCfgList0.add("n3205769");
		m_BossNpcCfgList0.add("n3205770");
		m_BossNpcCfgList0.add("n3205771");
		m_BossNpcCfgList0.add("n3205772");
		m_BossNpcCfgList0.add("n3205773");
		m_BossNpcCfgList0.add("n3205774");
		
		m_BossNpcCfgList0.add("n3205781");
		m_BossNpcCfgList0.add("n3205782");
		m_BossNpcCfgList0.add("n3205783");
		m_BossNpcCfgList0.add("n3205784");
		m_BossNpcCfgList0.add("n3205785");
		m_BossNpcCfgList0.add("n3205786");
		m_BossNpcCfgList0.add("n3205787");
		m_BossNpcCfgList0.add("n3205788");
		m_BossNpcCfgList0.add("n3205789");
		m_BossNpcCfgList0.add("n3205790");
		m_BossNpcCfgList0.add("n3205791");
		m_BossNpcCfgList0.add("n3205792");
		m_BossNpcCfgList0.add("n3205793");
		m_BossNpcCfgList0.add("n3205794");
		
		m_BossNpcCfgList0.add("n3205795");
		m_BossNpcCfgList0.add("n3205796");
		m_BossNpcCfgList0.add("n3205797");
		m_BossNpcCfgList0.add("n3205798");
		m_BossNpcCfgList0.add("n3205799");
		m_BossNpcCfgList0.add("n3205700");
		m_BossNpcCfgList0.add("n3205715");
		m_BossNpcCfgList0.add("n3205716");
		m_BossNpcCfgList0.add("n3205717");
		m_BossNpcCfgList0.add("n3205718");
		m_BossNpcCfgList0.add("n3205719");
		m_BossNpcCfgList0.add("n3205720");
		m_BossNpcCfgList0.add("n3205735");
		m_BossNpcCfgList0.add("n3205736");
		m_BossNpcCfgList0.add("n3205737");
		m_BossNpcCfgList0.add("n3205738");
		m_BossNpcCfgList0.add("n3205739");
		m_BossNpcCfgList0.add("n3205740");
		m_BossNpcCfgList0.add("n3205755");
		m_BossNpcCfgList0.add("n3205756");
		m_BossNpcCfgList0.add("n3205757");
		m_BossNpcCfgList0.add("n3205758");
		m_BossNpcCfgList0.add("n3205759");
		m_BossNpcCfgList0.add("n3205760");
		m_BossNpcCfgList0.add("n3205775");
		m_BossNpcCfgList0.add("n3205776");
		m_BossNpcCfgList0.add("n3205777");
		m_BossNpcCfgList0.add("n3205778");
		m_BossNpcCfgList0.add("n3205779");
		m_BossNpcCfgList0.add("n3205780");
		
		//monsters counted towards BSWinSunFlowerTimes
		m_BossNpcCfgList1.add("n31028");
		m_BossNpcCfgList1.add("n31030");
		m_BossNpcCfgList1.add("n31032");
		m_BossNpcCfgList1.add("n31034");
		m_BossNpcCfgList1.add("n31036");
		m_BossNpcCfgList1.add("n31038");
		m_BossNpcCfgList1.add("n31040");
		m_BossNpcCfgList1.add("n31053");
		m_BossNpcCfgList1.add("n31055");
		m_BossNpcCfgList1.add("n31057");
		
		
		String workPath = m_Kernel.GetWorkPath();

		// Sections are bracket numbers as produced by (Level - 1) / 10, each holding
		// FreeTimesItem1..3.
		String OrangeGiftPath = workPath + "/Resource/active/OrangeGift.ini";
		Ini OrangeGiftIni = new Ini(OrangeGiftPath);
		if( !OrangeGiftIni.LoadIniFile() )
		{
			m_Kernel.Trace(OrangeGiftPath + "load err!!");
			return false;
		}

		int OrangeGiftSectCount = OrangeGiftIni.GetSectionCount();

		for(int i = 0; i < OrangeGiftSectCount; i++)
		{
			String Sect = OrangeGiftIni.GetSectionName(i);

			int Level = Integer.valueOf(Sect);

			ArrayList<String> FreeTimesItemList = new ArrayList<String>();

			int FreeTimesItem1 = OrangeGiftIni.FindKey(i, "FreeTimesItem1");
			if( FreeTimesItem1 == -1 )
			{
				m_Kernel.Trace("not find FreeTimesItem1 in OrangeGift.ini!");
				return false;
			}
			FreeTimesItemList.add( OrangeGiftIni.GetKeyValue(i, "FreeTimesItem1", "0" ) );
			int FreeTimesItem2 = OrangeGiftIni.FindKey(i, "FreeTimesItem2");
			if( FreeTimesItem2 == -1 )
			{
				m_Kernel.Trace("not find FreeTimesItem2 in OrangeGift.ini!");
				return false;
			}
			FreeTimesItemList.add( OrangeGiftIni.GetKeyValue(i, "FreeTimesItem2", "0" ) );
			int FreeTimesItem3 = OrangeGiftIni.FindKey(i, "FreeTimesItem3");
			if( FreeTimesItem3 == -1 )
			{
				m_Kernel.Trace("not find FreeTimesItem2 in OrangeGift.ini!");
				return false;
			}
			FreeTimesItemList.add( OrangeGiftIni.GetKeyValue(i, "FreeTimesItem3", "0" ) );

			m_HashOrangeGiftReward.put(Level, FreeTimesItemList);
		}

		// Sections are bracket numbers, each requiring PharmacyHPItem and PharmacyMPItem.
		String PharmacyItemRewardPath = workPath + "/Resource/active/PharmacyItemReward.ini";
		Ini PharmacyItemRewardIni = new Ini(PharmacyItemRewardPath);
		if( !PharmacyItemRewardIni.LoadIniFile() )
		{
			m_Kernel.Trace(PharmacyItemRewardPath + "load err!!");
			return false;
		}

		int PharmacyItemRewardSectCount = PharmacyItemRewardIni.GetSectionCount();

		for(int i = 0; i < PharmacyItemRewardSectCount; i++)
		{
			String Sect = PharmacyItemRewardIni.GetSectionName(i);
			int Level = Integer.valueOf(Sect);

			ArrayList<String> PharmacyItemList = new ArrayList<String>();

			int PharmacyHPItem = PharmacyItemRewardIni.FindKey(i, "PharmacyHPItem");
			if( PharmacyHPItem == -1 )
			{
				m_Kernel.Trace("not find PharmacyHPItem in PharmacyItemReward.ini!");
				return false;
			}

			PharmacyItemList.add( PharmacyItemRewardIni.GetKeyValue(i, "PharmacyHPItem", "0" ) );

			int PharmacyMPItem = PharmacyItemRewardIni.FindKey(i, "PharmacyMPItem");
			if( PharmacyMPItem == -1 )
			{
				m_Kernel.Trace("not find PharmacyMPItem in PharmacyItemReward.ini!");
				return false;
			}

			PharmacyItemList.add( PharmacyItemRewardIni.GetKeyValue(i, "PharmacyMPItem", "0" ) );

			m_HashPharmacyItemReward.put(Level, PharmacyItemList);
		}

		String activeConfigPath = workPath + "/Resource/active/ActiveConfig.ini";
		Ini activeConfigIni = new Ini(activeConfigPath);
		if(!activeConfigIni.LoadIniFile())
		{
			//error
			m_Kernel.Trace("com.d2.serv.game.ActiveModule.ActiveSystem.LoadResource:" + activeConfigPath + " load err!!");
			return false;
		}

		// The configured value is a date only; a midnight time is appended before conversion, for
		// both start and end.
		m_SpringTimeStart = LogicTool.StringToTime(activeConfigIni.GetKeyValue("ActiveConfig", "ChristmasStartTime", "2011-8-13") + " 00:00:00");
		m_SpringTimeEnd = LogicTool.StringToTime(activeConfigIni.GetKeyValue("ActiveConfig", "ChristmasEndTime", "2011-8-21")  + " 00:00:00");
		m_RobortPetCfg = activeConfigIni.GetKeyValue("ActiveConfig", "RobortPetCfg", "i148044");
		m_RedSockItemCfg = activeConfigIni.GetKeyValue("ActiveConfig","RedSockItemCfg", "i148041");
		m_WhiteSockItemCfg = activeConfigIni.GetKeyValue("ActiveConfig","WhiteSockItemCfg", "i148042");
		m_BuleSockItemCfg = activeConfigIni.GetKeyValue("ActiveConfig","BuleSockItemCfg", "i148043");
		m_RewardLoginDaysCfg = activeConfigIni.GetKeyValue("ActiveConfig","RewardLoginDaysCfg", "i160114");
		m_CompeteRewardItemCfg = activeConfigIni.GetKeyValue("ActiveConfig","CompeteRewardItemCfg", "i160114");
		m_MedelCfg = activeConfigIni.GetKeyValue("ActiveConfig","MedelCfg", "i160114");
		// Integer thresholds are parsed with Integer.valueOf, so a non-numeric value throws
		// instead of falling back to the default.
		m_StrangeStoneOnLineDays = Integer.valueOf( activeConfigIni.GetKeyValue("ActiveConfig","StrangeStoneOnLineDays", "10") );
		m_RqurieKillBossCnt = Integer.valueOf( activeConfigIni.GetKeyValue("ActiveConfig","RqurieKillBossCnt", "10") );
		m_RqurieKillMonsterCnt = Integer.valueOf( activeConfigIni.GetKeyValue("ActiveConfig","RqurieKillMonsterCnt", "10") );
		m_RobortPetCount = Integer.valueOf( activeConfigIni.GetKeyValue("ActiveConfig","RobortPetCount", "10") );

		
		// Sections here are exact player levels, each with an ExpMul key, feeding
		// m_ActiveExpLevelMul.
		String ExpLevelMulPath = workPath + "/Resource/active/Anniversary.ini";
		Ini ExpLevelMulIni = new Ini(ExpLevelMulPath);
		if(!ExpLevelMulIni.LoadIniFile())
		{
			//error
			m_Kernel.Trace(ExpLevelMulPath + "load err!");
			return false;
		}
		for (int i=0; i < ExpLevelMulIni.GetSectionCount(); i++)
		{
			String Sect = ExpLevelMulIni.GetSectionName(i);
			
			int ID = Integer.valueOf(Sect);
			Integer ExpLevelMul = 0;
			
			int ExpMul = ExpLevelMulIni.FindKey(i, "ExpMul");
			if (ExpMul == -1)
			{
				m_Kernel.Trace("not find ExpMul in explevelmul.ini!");
				return false;
			}
			
			ExpLevelMul = Integer.valueOf( ExpLevelMulIni.GetKeyValue(i, "ExpMul", "0") );
			m_ActiveExpLevelMul.put(ID, ExpLevelMul);
		}

		return true;
	}

	/**
	 * Maps Nation 0..4 to a fixed scene ID, and any other nation to 0.
	 */
	private int GetVillageHeadScene(FIXEDNESSID player)
	{
		int Nation = m_Kernel.QueryInt(player, PropertyIndex.Nation);

		int NationSceneID = 0;

		switch(Nation)
		{
		case 0:NationSceneID = 2101;break;
		case 1:NationSceneID = 2201;break;
		case 2:NationSceneID = 2501;break;
		case 3:NationSceneID = 2401;break;
		case 4:NationSceneID = 2301;break;
		default:
			break;
		}

		return NationSceneID;
	}

}
