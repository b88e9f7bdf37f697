/*
 * Runs a per-player exploration feature with paid reveals and payouts. LoadResource reads INI
 * tables into search definitions grouped by scene and into weighted drop libraries.
 * OnCustomOutSearch or UseOutSearchKey goes through OnOutSearch, which checks the player, charges
 * costs through CostOutSearch, stamps the search id on the five OutSearchBonus rows and sets
 * OutSearching to 1. OnCustomLook then rolls content into a row through LookSearchBonus and
 * RandSearchAction, and OnCustomGetBonus pays that row out and clears all five rows. The handlers
 * are static and reach instance data through m_This, so Initialize must run before
 * ThreadInitialize and before any handler fires. OnPlayerLoadAfter refills the daily counts when
 * the stored day changes.
 */
package com.d2.serv.game.RoleModule;

import com.d2.serv.game.Interface.IAdultSystem;
import com.d2.serv.game.Interface.IAsynSystem;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IFightSystem;
import com.d2.serv.game.Interface.ILevelSystem;
import com.d2.serv.game.Interface.IOutSearchSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Interface.IRoleUseSystem;
import com.d2.serv.game.Interface.ITeamSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.Fight;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OutSearchSystem implements IOutSearchSystem {
	/**
	 * An item config and the count of it that a normal search needs in the pack. It is parsed from
	 * the RequireItem key, checked by CheckCanSearch and removed by CostOutSearch.
	 */
	private class RequireItem
	{
		String m_ItemConfig;
		int m_ItemCount;
	}

	/**
	 * One weighted entry of a drop library. Odds is the configured weight, and Minodds and Maxodds
	 * are the inclusive band that LoadResource assigns after all entries are read. The Search*
	 * methods serialise Config and BindingStatus as "config,binding", and
	 * SpliteSearchItemInfoString parses that string back.
	 */
	private class SearchItemInfo
	{
		String Config;
		int BindingStatus;
		int Minodds ;
		int Maxodds ;
		int Odds;
		int Count;
		public SearchItemInfo()
		{
			Count = 1;
		}
		public SearchItemInfo(String ItemCfg,int BindingStatus)
		{
			Config = ItemCfg;
			this.BindingStatus = BindingStatus;
			Count = 1;
		}
		public SearchItemInfo(String ItemCfg,int iCount, int BindingStatus)
		{
			Config = ItemCfg;
			this.BindingStatus = BindingStatus;
			this.Count = iCount;
		}
	}
	/**
	 * A drop library: its entries in load order plus AllOdds, which LoadResource sets to one past
	 * the last Maxodds so that a draw in 0..AllOdds-1 falls inside some band.
	 */
	private class SearchItemInfoLib
	{
		int AllOdds;	//掉落概率总值
		ArrayList<SearchItemInfo> SearchItemInfoList;
		public SearchItemInfoLib()
		{
			AllOdds = 0;
			SearchItemInfoList = new ArrayList<SearchItemInfo>();
		}
	}
	//Boss库
	Map<Integer,SearchItemInfoLib> m_BossFactorysMap = new HashMap<Integer,SearchItemInfoLib>();

	//宝宝库
	Map<Integer,SearchItemInfoLib> m_BabyFactorysMap = new HashMap<Integer,SearchItemInfoLib>();

	//装备库
	Map<Integer,SearchItemInfoLib> m_ItemFactorysMap = new HashMap<Integer,SearchItemInfoLib>();
	
	//钥匙库
	Map<Integer,SearchItemInfoLib> m_KeyFactoryMap = new HashMap<Integer,SearchItemInfoLib>();

	/**
	 * The handlers are static because the kernel binds them by class and method name, so they
	 * share these static references and reach instance maps through m_This.
	 */
	static IKernel m_Kernel = null;
	static OutSearchSystem m_This = null;
    static IAsynSystem m_AsynSystem = null;
    static ILevelSystem m_LevelSystem = null;
    static ICapitalSystem m_CapitalSystem = null;
    static IContainerSystem m_ContainerSystem = null;
    static ITeamSystem m_TeamSystem = null;
    static IFightSystem m_FightSystem = null;
    static IPackSystem m_PackSystem = null;
    static IRoleUseSystem m_RoleUseSystem = null;
    static IAdultSystem m_AdultSystem = null;

	/**
	 * One search definition, built from one section of RoleOutSearch.ini, whose section name is
	 * m_ID. Definitions are grouped by their SceneID key in m_RoleOutSearchsMap.
	 */
	private class RoleOutSearch
	{
		int m_ID;
		ArrayList<RequireItem> m_RequireItems = new ArrayList<RequireItem>();
		int m_RequireLevel;
		int m_RequireStone;
		int m_RequireEnergy;
		int m_TimeSpace;
		int m_MoneyRule;
		int m_MoneyType;
		int m_RequireMoney;
		int m_RequireMoneyType;
		/**
		 * A value of -1 is carried into the LeftCount column unchanged, and CostOutSearch only
		 * decrements counts above 0, so -1 is never reduced.
		 */
		int m_SearchCount;
	
		/**
		 * These seven weights are passed to RandSearchAction in a fixed order: Gost, money, baby,
		 * boss, item, game, key. That order decides which action code each weight produces.
		 */
		int m_GostRate;
		int m_MoneyRate;
		int m_BossFactoryRate;
		int m_BabyFactoryRate;
		int m_ItemFactoryRate;
		int m_GameFactoryRate;
		int m_KeyFactoryRate;

		/**
		 * Library keys looked up in the matching factory maps. If a key is missing from its map,
		 * the Search* method for it returns null.
		 */
		int m_GostFactoryID;
		int m_BossFactoryID;
		int m_BabyFactoryID;
		int m_ItemFactoryID;
		int m_GameFactoryID;
		int m_KeyFactoryID;

		/**
		 * m_StarUp becomes the StarUpMax column of a new OutSearch row, which is the number of
		 * searches needed to raise the star level by one.
		 */
		int m_StarUp;
		/**
		 * Base experience. OnOutSearch grants m_ExpBase plus m_ExpBase * starLevel / 10 when the
		 * star bonus rolls experience.
		 */
		int m_ExpBase;

		/**
		 * The item config that OnOutSearch creates, always with binding status 1, when the star
		 * bonus roll picks index 0.
		 */
		String m_PetBonusAppend;
		
		/**
		 * Per-star-level pairs of weights, baby first and then experience. OnOutSearch passes them
		 * to LogicTool.RandRange with a total of 1000.
		 */
		int m_BabyRateStarLv1;
		int m_ExpRateStarLv1;
		int m_BabyRateStarLv2;
		int m_ExpRateStarLv2; 
		int m_BabyRateStarLv3;
		int m_ExpRateStarLv3;
		int m_BabyRateStarLv4;
		int m_ExpRateStarLv4;
		int m_BabyRateStarLv5;
		int m_ExpRateStarLv5;
		
		/**
		 * Reveal prices indexed by the row's LookCount. The first is charged in capital type 0,
		 * and the rest in the capital type the client sends.
		 */
		int m_FirstMoney;
		int m_SecondMoney;
		int m_ThirdMoney;
		int m_FourthMoney;
		int m_FifthMoney;
		
		/**
		 * OnCustomLook refuses a paid reveal when LookCount equals this value exactly.
		 */
		int m_CanLookCount;
		RoleOutSearch()
		{
		}
	};
	/**
	 * Keyed by the SceneID of each definition. Normal searches look only in the player's current
	 * LogicSceneID list, while senior searches scan every list.
	 */
	Map<Integer,ArrayList<RoleOutSearch>> m_RoleOutSearchsMap = new HashMap<Integer,ArrayList<RoleOutSearch>>();
	/**
	 * Gost library id mapped to the config strings listed in GostFactory.ini. SearchGost picks one
	 * of them uniformly.
	 */
	Map<Integer,ArrayList<String>> m_GostFactoryMap = new HashMap<Integer,ArrayList<String>>();
	/**
	 * Game library id mapped to the config strings listed in GameFactory.ini.
	 */
	Map<Integer,ArrayList<String>> m_GameFactorysMap = new HashMap<Integer,ArrayList<String>>();
	/**
	 * A Fight is built once per Gost config during loading, and OnCustomGetBonus looks it up by
	 * the config string stored in a bonus row.
	 */
	Map<String,Fight> m_GostFight = new HashMap<String,Fight>();

	/**
	 * Column indexes of the OutSearch record. The AddRecordRows value lists in CostOutSearch fill
	 * these columns in the same order, ID through LookCount.
	 */
	public final static int Record_OutSearch_Col_ID = 0;
	public final static int Record_OutSearch_Col_PreStartTime = 1;
	public final static int Record_OutSearch_Col_LeftCount = 2;
	public final static int Record_OutSearch_Col_MaxCount = 3;
	public final static int Record_OutSearch_Col_ZeroTime = 4;
	public final static int Record_OutSearch_Col_StarLevel = 5;
	public final static int Record_OutSearch_Col_StarUpMax = 6;
	public final static int Record_OutSearch_Col_StarUpValue = 7;
	public final static int Record_OutSearch_Col_LookCount = 8;

	/**
	 * Column indexes of the five-row OutSearchBonus record. OnPlayerLoadAfter creates each row as
	 * int, string, int, int in this order.
	 */
	public final static int Record_OutSearchBonus_Type = 0;
	public final static int Record_OutSearchBonus_Bonus = 1;
	public final static int Record_OutSearchBonus_Look = 2;
	public final static int Record_OutSearchBonus_SearchID = 3;


	/**
	 * The same amount that OnCustomOutSearchFull checks and charges as a literal 12.
	 */
	public final static int COUNTFULL_CAPITAL = 12;
	/**
	 * The cooldown between normal searches, in the units of GetGameWorldNow. It is read from
	 * OutSearchCommon.ini and defaults to 60.
	 */
	int m_OutSearchTimeSpace; //两次探索之间的间隔

	/**
	 * Stores the kernel and the single instance in statics and looks up the other modules by name.
	 * It always returns false.
	 */
	public boolean Initialize(IKernel pKernel) {
		m_Kernel = pKernel;
		m_This = this;
		m_AsynSystem = (IAsynSystem)m_Kernel.FindModule("AsynSystem");
		m_LevelSystem = (ILevelSystem)m_Kernel.FindModule("LevelSystem");
		m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
		m_ContainerSystem = (IContainerSystem)m_Kernel.FindModule("ContainerSystem");
	    m_TeamSystem = (ITeamSystem)m_Kernel.FindModule("TeamSystem"); 
	    m_FightSystem = (IFightSystem)m_Kernel.FindModule("FightSystem"); 
	    m_PackSystem = (IPackSystem)m_Kernel.FindModule("PackSystem"); 
        m_RoleUseSystem = (IRoleUseSystem)m_Kernel.FindModule("RoleUseSystem"); 
        m_AdultSystem = (IAdultSystem)m_Kernel.FindModule("AdultSystem"); 
		return false;
	}

	/**
	 * Registers the player-load callback, five client custom handlers and a level-up command, all
	 * bound by method-name strings that must match the static methods below. It then loads the INI
	 * tables and ignores their result.
	 */
	public boolean ThreadInitialize(IKernel pKernel) {
		//玩家加载之后
		m_Kernel.AddCallBack("Player","OnLoadAfter",3,this.getClass(),"OnPlayerLoadAfter");

    	m_Kernel.AddCustom(89,3,this.getClass(),"OnCustomRefresh");
    	m_Kernel.AddCustom(94,3,this.getClass(),"OnCustomLook");
    	m_Kernel.AddCustom(93,3,this.getClass(),"OnCustomGetBonus");
    	m_Kernel.AddCustom(96,3,this.getClass(),"OnCustomOutSearch");
    	m_Kernel.AddCustom(95,3,this.getClass(),"OnCustomOutSearchFull");
    	
    	m_Kernel.AddCommand("Player",1,3,this.getClass(),"OnCommandLevelUp");
		// If any file fails to load, LoadResource returns early after a trace, and every table
		// after it stays empty.
		LoadResource();
		return false;
	}

	public boolean Destroy() {
		return false;
	}

	/**
	 * Returns -1 when the player has no OutSearch row for the id. A stored star level of -1 is
	 * reported as 5.
	 */
	public int GetOutSearchStarLevel(FIXEDNESSID player,int outSearchID)
	{
		int row = m_Kernel.FindRecordInt(player,RecordIndex.OutSearch,Record_OutSearch_Col_ID,outSearchID);
		if(row == -1)
		{
			return -1;
		}
    	int staarLevel = m_Kernel.QueryRecordInt(player,RecordIndex.OutSearch,row,Record_OutSearch_Col_StarLevel);
		if(staarLevel == -1)
			staarLevel = 5;
		return staarLevel;
	}
	//使用钥匙
	public boolean UseOutSearchKey(FIXEDNESSID player,int searchId)
	{
		// The senior entry point. It rejects ids of 0 or below, a player whose State property
		// equals 4 and a player in a team, each with a message box. It then runs OnOutSearch with
		// isSenior true, which skips the scene, cost and cooldown checks.
		if(searchId <= 0)
			return false;
    	if (m_Kernel.QueryInt(player, PropertyIndex.State) == 4)
		{
			m_Kernel.ShowMsgBox(player, MsgBoxDefine.MSGBOX_NORMAL, 1, "Common_AutoAtkCannotSearch", null, null);
			return false;
		}
		if(m_TeamSystem.IsInTeam(player) == true)
		{
			m_Kernel.ShowMsgBox(player, MsgBoxDefine.MSGBOX_NORMAL, 1, "Common_OperateFailInTeam", null, null);
			return false;
		}
		return OnOutSearch(player,searchId,true);
	}

	/**
	 * Refreshes daily limits on load. The total count is 7 + level / 10, so a level 35 player gets
	 * 10. On a day change the total is set again, both used counters are cleared, and every row's
	 * LeftCount is refilled from its MaxCount.
	 */
	public static int OnPlayerLoadAfter(FIXEDNESSID player,FIXEDNESSID source,VarList args)
	{
		int i = 0;
		int roleLevel = m_Kernel.QueryInt(player, PropertyIndex.Level);
		int totleCount = 7 + roleLevel / 10;
		if(m_Kernel.GetRecordRows(player, RecordIndex.OutSearch)== 0)
		{
			m_Kernel.SetInt(player, PropertyIndex.OutSearchTotalCount, totleCount);
	    	m_Kernel.SetInt(player, PropertyIndex.OutSearchResetCount, 0);
	    	m_Kernel.SetInt(player, PropertyIndex.OutSearchCurrCount, 0);
		}else
		{
			// Only row 0 holds the day stamp for the whole record, and CostOutSearch writes today
			// only into the first row it creates.
			int zerotime = m_Kernel.QueryRecordInt(player, RecordIndex.OutSearch, 0, Record_OutSearch_Col_ZeroTime);
			int nowzerotime = LogicTool.GetTaday(m_Kernel);
			if(nowzerotime !=zerotime)
			{
				//总数目
				
		    	m_Kernel.SetInt(player, PropertyIndex.OutSearchTotalCount, totleCount);
		    	m_Kernel.SetInt(player, PropertyIndex.OutSearchResetCount, 0);
		    	m_Kernel.SetInt(player, PropertyIndex.OutSearchCurrCount, 0);
		    	m_Kernel.SetRecordInt(player, RecordIndex.OutSearch, 0, Record_OutSearch_Col_ZeroTime, nowzerotime);
				int rows = m_Kernel.GetRecordRows(player, RecordIndex.OutSearch);
				for(i = 0; i < rows; i++)
				{
					int count = m_Kernel.QueryRecordInt(player, RecordIndex.OutSearch, i, Record_OutSearch_Col_MaxCount);
					m_Kernel.SetRecordInt(player, RecordIndex.OutSearch, i, Record_OutSearch_Col_LeftCount, count);
				}
			}
		}
		// The first load creates exactly five blank bonus rows, which OnOutSearch, OnCustomLook
		// and OnCustomGetBonus all index as 0..4.
		if(m_Kernel.GetRecordRows(player, RecordIndex.OutSearchBonus)== 0)
		{
			for(i = 0; i < 5; i++)
			{
				VarList var = new VarList();
				var.AddInt(0);
				var.AddString("");
				var.AddInt(0);
				var.AddInt(0);
				m_Kernel.AddRecordRows(player, RecordIndex.OutSearchBonus,-1,var);
			}
			m_Kernel.SetInt(player,PropertyIndex.OutSearching,0);
		}else if(m_Kernel.GetRecordRows(player, RecordIndex.OutSearchBonus)>0)
		{
			// Column 3 is the SearchID. A search id of 0 or below in row 0 means no search is
			// pending, so the OutSearching flag is cleared to stay consistent with the rows.
			int id = m_Kernel.QueryRecordInt(player,RecordIndex.OutSearchBonus, 0, 3);
			if(id <= 0)
				m_Kernel.SetInt(player,PropertyIndex.OutSearching,0);
		}
		return 1;
	}

	/**
	 * Lets the player skip the cooldown. The argument is the capital type and must be 2 or 3. Only
	 * while the cooldown is still running, and only when CanDecCapital returns 1 for one unit,
	 * does it charge that unit and zero OutSearchStartTime, so the next CheckCanSearch sees a
	 * large elapsed time.
	 */
	public static int OnCustomRefresh(FIXEDNESSID player,FIXEDNESSID source,VarList args)
	{
		int type = args.IntValue(0);
		if (type != 2  && type != 3 )
		{
			return 1;
		}
		int lasttime = m_Kernel.QueryInt(player,PropertyIndex.OutSearchStartTime);
		int passtime = m_Kernel.GetGameWorldNow() - lasttime;
		if(passtime < m_This.m_OutSearchTimeSpace)
		{
			int dec = m_CapitalSystem.CanDecCapital(player, type, 1, 42);
	    	if(dec == 1)
	    	{
	    		m_CapitalSystem.DecCapital(player, type, 1, 42, "out serarch refresh");
	        	
	    		m_Kernel.SetInt(player, PropertyIndex.OutSearchStartTime, 0);
	    	}
		}
		return 1;
	}
	
	/**
	 * Buys a refill of the total count. The refill is allowed once a day, or twice for VIP
	 * players, and costs 12 of capital type 2 or 3. The total is set back to 7 + level / 10 rather
	 * than raised, and the reset counter goes up before the charge.
	 */
	public static int OnCustomOutSearchFull(FIXEDNESSID player,FIXEDNESSID source,VarList args)
	{
		int type = args.IntValue(0);
		int reset = m_Kernel.QueryInt(player, PropertyIndex.OutSearchResetCount);
		int maxCount = 1;
		if(m_Kernel.QueryInt(player, PropertyIndex.IsVip) > 0)
		{
			maxCount ++;
		}
		if(reset >= maxCount)
			return 1;
		if (type != 2 && type != 3)
		{
			return 1;
		}
		if(m_CapitalSystem.CanDecCapital(player, type, 12, 28) < 12)
		{
			return 1;
		}
		m_Kernel.IncInt(player, PropertyIndex.OutSearchResetCount, 1);
		m_CapitalSystem.DecCapital(player, type, 12, 28, "");
		int roleLevel = m_Kernel.QueryInt(player, PropertyIndex.Level);
		int totleCount = 7 + roleLevel / 10;
    	m_Kernel.SetInt(player, PropertyIndex.OutSearchTotalCount, totleCount);
		return 1;
	}
	/**
	 * Parses a bonus string written by the Search* methods. A string without a comma is taken as
	 * the config with binding 1. A string with exactly one comma is split into config and binding.
	 * Any other split leaves Config null and BindingStatus 0, and a binding part that is not a
	 * number makes Integer.valueOf throw.
	 */
	private SearchItemInfo SpliteSearchItemInfoString(String ItemInfo)
	{
		SearchItemInfo searchItemInfo = new SearchItemInfo();
		if(!ItemInfo.contains(","))
		{
			searchItemInfo.Config = ItemInfo;
			searchItemInfo.BindingStatus = 1;
		}
		else
		{
			String[] ArrayStr = ItemInfo.split(",");
			if(ArrayStr.length == 2)
			{
				searchItemInfo.Config = ArrayStr[0];
				searchItemInfo.BindingStatus = Integer.valueOf(ArrayStr[1]);
			}
		}
		return searchItemInfo;
	}
	/**
	 * Pays out one revealed bonus row. The arguments are the search id and the row index. The
	 * definition is looked up in the current scene for a normal search and across all scenes for a
	 * senior one, because SearchType was set when the search started. The payout needs
	 * OutSearching to be 1 and the row's SearchID to match the search id.
	 */
	public static int OnCustomGetBonus(FIXEDNESSID player,FIXEDNESSID source,VarList args)
	{
		int searchid = args.IntValue(0);
		int bonusIndex = args.IntValue(1);
		if(bonusIndex < 0 || bonusIndex >= m_Kernel.GetRecordRows(player, RecordIndex.OutSearchBonus))
			return 1;

		int oldsceneid = m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
		RoleOutSearch outsearch = null;
		if(m_Kernel.QueryInt(player, PropertyIndex.SearchType) != 1)
		{
			ArrayList<RoleOutSearch> arysearchs = m_This.m_RoleOutSearchsMap.get(oldsceneid);
			if(arysearchs == null)
				return 1;

			if(arysearchs.size() <= 0)
				return 1;
			boolean find = false;
			for(int i = 0; i < arysearchs.size(); i++)
			{
				outsearch = arysearchs.get(i);
				if(outsearch.m_ID == searchid)
				{
					find = true;
					break;
				}
			}
	
			if(find == false)
				return 1;
		}else
		{
			boolean find = false;
			for(Map.Entry<Integer, ArrayList<RoleOutSearch>> integerArrayListEntry : m_This.m_RoleOutSearchsMap.entrySet())
			{
				if (find == true)
					break;
				Integer key = integerArrayListEntry.getKey();
				ArrayList<RoleOutSearch> arysearchs = m_This.m_RoleOutSearchsMap.get(key);
				for(int i = 0; i < arysearchs.size(); i++)
				{
					outsearch = arysearchs.get(i);
					if(outsearch.m_ID == searchid)
					{
						find = true;
						break;
					}
				}

			}
			if(find == false || outsearch == null)
				return 1;
		}
		if(m_Kernel.QueryInt(player,PropertyIndex.OutSearching) != 1)
			return 1;
		if(m_Kernel.QueryRecordInt(player,RecordIndex.OutSearchBonus,bonusIndex, Record_OutSearchBonus_SearchID) != searchid)
			return 1;
		
		int look = m_Kernel.QueryRecordInt(player,RecordIndex.OutSearchBonus,bonusIndex, Record_OutSearchBonus_Look);
		// Look is 0 for an unrevealed row and 1 after a single paid reveal. It is 2 after a
		// reveal-all, or after a single reveal is promoted by a later reveal-all, and only such
		// rows are paid.
		if(look != 0 && look != 1)
		{
			int type = m_Kernel.QueryRecordInt(player,RecordIndex.OutSearchBonus,bonusIndex,Record_OutSearchBonus_Type);
			String note = "";
			// A type 6 row returns here, before the bonus rows and the OutSearching flag are reset
			// below.
			if(type == 6) //无收获
			{
				return 1;
			}
			// The stored string is a Gost config. The fight uses the Fight prebuilt in
			// LoadResource, after which HP and MP containers are applied and HP is raised to 1 if
			// the fight left it at or below 0.
			if(type == 1) //痞
			{
				String config = m_Kernel.QueryRecordString(player, RecordIndex.OutSearchBonus, bonusIndex, Record_OutSearchBonus_Bonus);
				note+="fight npc:" + config;
				Fight fobj = m_This.m_GostFight.get(config);
            	m_FightSystem.Fight(player, fobj, 1);
            	m_RoleUseSystem.UseHPContainer(player);
            	m_RoleUseSystem.UseMPContainer(player);
            	if(m_Kernel.QueryInt(player, PropertyIndex.HP)<=0)
            	{
            		m_Kernel.SetInt(player, PropertyIndex.HP, 1);
            	}
				m_Kernel.SysInfo(player, 1, "FeedBack_Common_109", null);
			}else if(type == 2) //钱
			{
				String ms = m_Kernel.QueryRecordString(player, RecordIndex.OutSearchBonus, bonusIndex, Record_OutSearchBonus_Bonus);
				int money = Integer.valueOf(ms);
				int increMoney = m_CapitalSystem.CanIncCapital(player,outsearch.m_MoneyType, money, 29);
				note+="inc money type:" + String.valueOf(outsearch.m_MoneyType) + " inc money:" + ms;
				m_CapitalSystem.IncCapital(player, outsearch.m_MoneyType, money, 29, "");
				VarList svar = new VarList();
				svar.AddInt((int)( increMoney * m_AdultSystem.QueryAdultIncomeMul(player)));
				m_Kernel.SysInfo(player, 1, "FeedBack_Common_108", svar);
			}else if(type == 3) // 说不定有宝物
			{
				// RandInt(1, 100) against 1..50 gives the item half the time. Otherwise only a
				// custom message with flag 1 and the config is sent, and nothing is granted.
				int rand = LogicTool.RandInt(1, 100);
				String ItemInfo = m_Kernel.QueryRecordString(player, RecordIndex.OutSearchBonus, bonusIndex, Record_OutSearchBonus_Bonus);
				SearchItemInfo searchItemInfo = m_This.SpliteSearchItemInfoString(ItemInfo);
				if(rand >= 1 && rand <= 50)
				{
					FIXEDNESSID item = m_Kernel.Create(searchItemInfo.Config);
					m_Kernel.SetInt(item, PropertyIndex.ItemBindingStatus, searchItemInfo.BindingStatus);
					ArrayList<FIXEDNESSID> alist = new ArrayList<FIXEDNESSID>();
					alist.add(item);
					ArrayList res = m_PackSystem.AutoPlacePackItems(player, alist);
					note += "item:" + searchItemInfo.Config;
					VarList svar_n = new VarList();
					svar_n.AddInt(0); //未绝世
					svar_n.AddString(searchItemInfo.Config);
					m_Kernel.Custom(player, 125, svar_n);
		        	if (m_Kernel.QueryInt(item, PropertyIndex.ItemIsBroadcast) == 1)
		        	{
		        		VarList v = new VarList();
		        		v.AddString(m_Kernel.QueryString(player,PropertyIndex.Name));
		        		v.AddString(LogicTool.GetLogicSceneName(m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID)));
		        		v.AddString(m_Kernel.QueryString(item, PropertyIndex.ItemName));
		        		m_Kernel.SysInfoByWorld(1, "FeedBack_Explore_0001", v);
		        	}
		        	// An empty result from AutoPlacePackItems means the item was not placed, so
		        	// the created object is destroyed.
		        	if(res.size()<=0)//删除对象
		        	{
		        		m_Kernel.DestroySelf(item);
		        	}
		        	
				}else
				{
					VarList svar = new VarList();
					svar.AddString(m_Kernel.QueryConfigString(searchItemInfo.Config, PropertyIndex.ItemName));

					VarList svar_n = new VarList();
					svar_n.AddInt(1); //绝世
					svar_n.AddString(searchItemInfo.Config);
					m_Kernel.Custom(player, 125, svar_n);
				}
				
			}else
			{
				// Types 4, 5 and 7, and any other type, grant the stored item. If the object
				// cannot be created, the method returns 0 before the rows are reset.
				String ItemInfo = m_Kernel.QueryRecordString(player, RecordIndex.OutSearchBonus, bonusIndex, Record_OutSearchBonus_Bonus);
				SearchItemInfo searchItemInfo = m_This.SpliteSearchItemInfoString(ItemInfo);
				FIXEDNESSID item = m_Kernel.Create(searchItemInfo.Config);
				if(!m_Kernel.Exists(item))
					return 0;
				m_Kernel.SetInt(item, PropertyIndex.ItemBindingStatus, searchItemInfo.BindingStatus);
				String itemname = m_Kernel.QueryString(item, PropertyIndex.ItemName);
				int isBroadcast = m_Kernel.QueryInt(item, PropertyIndex.ItemIsBroadcast);
				ArrayList<FIXEDNESSID> alist = new ArrayList<FIXEDNESSID>();
				alist.add(item);
				m_PackSystem.AutoPlacePackItems(player, alist);
				note+=" item:" + searchItemInfo.Config;
				VarList svar = new VarList();
				svar.AddString(itemname);
				m_Kernel.SysInfo(player, 1, "FeedBack_Common_105", svar);
				if (isBroadcast == 1)
	        	{
	        		VarList v = new VarList();
	        		v.AddString(m_Kernel.QueryString(player,PropertyIndex.Name));
	        		v.AddString(LogicTool.GetLogicSceneName(m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID)));
	        		v.AddString(itemname);
	        		m_Kernel.SysInfoByWorld(1, "FeedBack_Explore_0001", v);
	        	}
			}
			// Sends the current star level of this search to the client after every payout, using
			// command 170.
			int row = m_Kernel.FindRecordInt(player, RecordIndex.OutSearch, Record_OutSearch_Col_ID, searchid);
			if(row > -1)
			{
				int starLevel = m_Kernel.QueryRecordInt(player, RecordIndex.OutSearch, row, Record_OutSearch_Col_StarLevel);
				VarList msg = new VarList();
			    msg.AddInt(searchid);
			    msg.AddInt(starLevel);
			    m_Kernel.Command(player, 170, msg);
			}
			int level = m_Kernel.QueryInt(player, PropertyIndex.Level);
			m_Kernel.SavePlayerLog(player,303, String.valueOf(searchid), String.valueOf(level),String.valueOf(type), "", "", note);

			//校正数据
			m_Kernel.SetInt(player,PropertyIndex.OutSearching,0);
			// Clears all five rows, not just the paid one, so each search pays out exactly one
			// row. LookCount is then zeroed so the next search starts its reveal prices from
			// FirstMoney again.
			for(int i = 0; i < 5; i++)
			{
				m_Kernel.SetRecordInt(player, RecordIndex.OutSearchBonus, i, Record_OutSearchBonus_SearchID, 0);
				m_Kernel.SetRecordInt(player, RecordIndex.OutSearchBonus,i, Record_OutSearchBonus_Type, 0);
				m_Kernel.SetRecordInt(player, RecordIndex.OutSearchBonus,i, Record_OutSearchBonus_Look, 0);
				m_Kernel.SetRecordString(player, RecordIndex.OutSearchBonus,i, Record_OutSearchBonus_Bonus, "");
			}

			int row1 = m_Kernel.FindRecordInt(player, RecordIndex.OutSearch, Record_OutSearch_Col_ID, searchid);
			m_Kernel.SetRecordInt(player, RecordIndex.OutSearch,row1, Record_OutSearch_Col_LookCount, 0);
		}
		return 1;
	}
	/**
	 * Reveals bonus rows. The arguments are the search id, the row index, the look type and, for
	 * later paid looks, a capital type. Type 1 is a single paid reveal that sets Look to 1. Type 2
	 * rolls every other empty row with Look 1 and then finalises the chosen row with Look 2, which
	 * is the only state OnCustomGetBonus pays out.
	 */
	public static int OnCustomLook(FIXEDNESSID player,FIXEDNESSID source,VarList args)
	{
		int searchid = args.IntValue(0);
		int bonusIndex = args.IntValue(1);
		int type = args.IntValue(2);
		if(type != 1 && type != 2)
			return 1;
		if(bonusIndex < 0 || bonusIndex >= m_Kernel.GetRecordRows(player, RecordIndex.OutSearchBonus))
			return 1;

		int oldsceneid = m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
		RoleOutSearch outsearch = null;
		if(m_Kernel.QueryInt(player, PropertyIndex.SearchType) == 1)
		{
			boolean find = false;
			for(Map.Entry<Integer, ArrayList<RoleOutSearch>> integerArrayListEntry : m_This.m_RoleOutSearchsMap.entrySet())
			{
				if (find == true)
					break;
				Integer key = integerArrayListEntry.getKey();
				ArrayList<RoleOutSearch> arysearchs = m_This.m_RoleOutSearchsMap.get(key);
				for(int i = 0; i < arysearchs.size(); i++)
				{
					outsearch = arysearchs.get(i);
					if(outsearch.m_ID == searchid)
					{
						find = true;
						break;
					}
				}

			}
			if(find == false || outsearch == null)
				return 1;
		}else
		{
			ArrayList<RoleOutSearch> arysearchs = m_This.m_RoleOutSearchsMap.get(oldsceneid);
			if(arysearchs == null)
				return 1;
			boolean find = false;
			for(int i = 0; i < arysearchs.size(); i++)
			{
				outsearch = arysearchs.get(i);
				if(outsearch.m_ID == searchid)
				{
					find = true;
					break;
				}
			}

			if(find == false)
				return 1;
		}
		int row = m_Kernel.FindRecordInt(player, RecordIndex.OutSearch, Record_OutSearch_Col_ID, searchid);
		if(row == -1)
			return 1;
		
		if(type == 2) //查看所有,所有的查看状态都变成看了
		{
			// A reveal-all is refused once any row already has Look 2, so it can finalise only one
			// row per search.
			for(int i = 0; i < 5; i++)
			{
				int lookType = m_Kernel.QueryRecordInt(player, RecordIndex.OutSearchBonus, i, Record_OutSearchBonus_Look);
				if(lookType == 2)
				{
					return 1;
				}
			}
			for(int n = 0; n < 5; n++)
			{
				// Only rows whose bonus string is still empty are rolled, so rows revealed earlier
				// keep their content. The chosen row is skipped here and handled below.
				if(m_Kernel.QueryRecordString(player, RecordIndex.OutSearchBonus, n, Record_OutSearchBonus_Bonus).length()<=0 
						&& n!= bonusIndex)
				{
					m_This.LookSearchBonus(player, outsearch, n,1);
				}
			}
		}
		int look = m_Kernel.QueryRecordInt(player,RecordIndex.OutSearchBonus,bonusIndex, Record_OutSearchBonus_Look);
		// A row revealed with type 1 is not rolled again. A type 2 request only promotes it to
		// Look 2 and makes it payable.
		if(look == 1)
		{
			if(type == 2)
			{
				m_Kernel.SetRecordInt(player, RecordIndex.OutSearchBonus, bonusIndex, Record_OutSearchBonus_Look, 2);
			}
			return 1;
		}else if(look == 2)
			return 1;
		if(type == 1)
		{
			int lookCount = m_Kernel.QueryRecordInt(player,RecordIndex.OutSearch,row,Record_OutSearch_Col_LookCount);
			// The reveal limit is compared with equality. With the default CanLookCount of 100, a
			// row can be revealed 100 times before this check refuses.
			if(lookCount == outsearch.m_CanLookCount)
			{
				m_Kernel.SysInfo(player, 1, "FeedBack_Common_094", null);
				return 1;
			}else if(lookCount == 0)
			{
				// The first paid reveal always uses capital type 0 and must afford the full
				// m_FirstMoney, because CanDecCapital has to return exactly that amount.
				int decMoney = m_CapitalSystem.CanDecCapital(player, 0, outsearch.m_FirstMoney, 40);
				if(decMoney != outsearch.m_FirstMoney)
				{
					m_Kernel.SysInfo(player, 1, "FeedBack_Common_096", null);
					return 1;
				}
				m_CapitalSystem.DecCapital(player, 0,  outsearch.m_FirstMoney, 40,"");
				VarList var= new VarList();
				var.AddInt(outsearch.m_FirstMoney);
				m_Kernel.SysInfo(player, 1, "FeedBack_Common_097", var);
			}
			else
			{
				int capitaltype = args.IntValue(3);
				// The second reveal, at LookCount 1, accepts capital type 2 or 3. Every later
				// reveal accepts only type 2.
				if((lookCount != 1 && capitaltype != 2) || (lookCount == 1 && capitaltype != 2 &&  capitaltype != 3))
					return 1;
				int decmoney = outsearch.m_FifthMoney;
				// For example, LookCount 2 charges m_ThirdMoney, which defaults to 100. LookCount
				// 5 or more falls to default and keeps m_FifthMoney.
				switch(lookCount)
				{
				case 1:
					decmoney = outsearch.m_SecondMoney;
					break;
				case 2:
					decmoney = outsearch.m_ThirdMoney;
					break;
				case 3:
					decmoney = outsearch.m_FourthMoney;
					break;
				case 4:
					decmoney = outsearch.m_FifthMoney;
					break;
				default:
					break;
				}
				int decMoney = m_CapitalSystem.CanDecCapital(player, capitaltype, decmoney, 41);
				if(decMoney != decmoney)
				{
					m_Kernel.SysInfo(player, 1, "FeedBack_Common_095", null);
					return 1;
				}
				m_CapitalSystem.DecCapital(player, capitaltype,  decmoney, 41, String.valueOf(lookCount), "");
				VarList var= new VarList();
				var.AddInt(decmoney);
				m_Kernel.SysInfo(player, 1, "FeedBack_Common_098", var);
			}
			// LookCount is raised only after a successful charge, so a failed payment leaves the
			// price step unchanged.
			m_Kernel.SetRecordInt(player,RecordIndex.OutSearch,row,Record_OutSearch_Col_LookCount,lookCount + 1);
		
		}
		m_This.LookSearchBonus(player, outsearch, bonusIndex,type);
		return 1;
	}
	/**
	 * Rolls an action for one row. A roll of 0 leaves the row untouched and returns false.
	 * Otherwise Look is set to the given type, the bonus string comes from the matching Search*
	 * method, and Type is set to the action code. Action 6 writes no bonus string, so the row
	 * keeps whatever string it held.
	 */
	boolean LookSearchBonus(FIXEDNESSID player,RoleOutSearch outsearch,int bonusIndex,int type)
	{
		int randstate = m_This.RandSearchAction(outsearch);
		if(randstate == 0)
			return false;
		m_Kernel.SetRecordInt(player, RecordIndex.OutSearchBonus,bonusIndex, Record_OutSearchBonus_Look,type);
		switch(randstate)
		{
			case 1:
				m_Kernel.SetRecordString(player, RecordIndex.OutSearchBonus,bonusIndex, Record_OutSearchBonus_Bonus, m_This.SearchGost(player,outsearch));
				break;
			case 2:
				// The money amount is stored as a string because the Bonus column is a string
				// column. OnCustomGetBonus parses it back with Integer.valueOf.
				m_Kernel.SetRecordString(player, RecordIndex.OutSearchBonus,bonusIndex, Record_OutSearchBonus_Bonus, Integer.toString(m_This.SearchMoney(player,outsearch)));
				break;
			case 3:
				m_Kernel.SetRecordString(player, RecordIndex.OutSearchBonus,bonusIndex, Record_OutSearchBonus_Bonus, m_This.SearchBaby(player,outsearch));
				break;
			case 4:
				m_Kernel.SetRecordString(player, RecordIndex.OutSearchBonus,bonusIndex, Record_OutSearchBonus_Bonus, m_This.SearchBoss(player,outsearch));
				break;
			case 5:
				m_Kernel.SetRecordString(player, RecordIndex.OutSearchBonus,bonusIndex, Record_OutSearchBonus_Bonus, m_This.SearchItem(player,outsearch));
				break;
			case 7:
				m_Kernel.SetRecordString(player, RecordIndex.OutSearchBonus,bonusIndex, Record_OutSearchBonus_Bonus, m_This.SearchKey(player,outsearch));
				break;
		}
		m_Kernel.SetRecordInt(player, RecordIndex.OutSearchBonus,bonusIndex, Record_OutSearchBonus_Type,randstate);
		return true;
	}
	/**
	 * The client request for a normal search. The argument is the search id, and the result of
	 * OnOutSearch is not sent back.
	 */
	public static int OnCustomOutSearch(FIXEDNESSID player,FIXEDNESSID source,VarList args)
	{
		int searchid = args.IntValue(0);

		m_This.OnOutSearch(player, searchid,false);
		return 1;
	}
	/**
	 * Starts a search. It checks the async wait, team membership and pack space, then finds the
	 * definition, in the current scene for a normal search and in any scene for a senior one.
	 * SearchType is set before CostOutSearch because CostOutSearch reads it to decide whether
	 * items, stone, cooldown and the total count are charged.
	 */
	boolean OnOutSearch(FIXEDNESSID player,int searchid, boolean isSenior)
	{
    	if ( m_AsynSystem.IsWait(player))
    	{
    		return false;
    	}

		if(m_TeamSystem.IsInTeam(player) == true)
		{
			m_Kernel.SysInfo(player, 1, "FeedBack_Common_090", null);
			return false;
		}
		//先检测下背包能否放下
		ArrayList<Integer> alist = new ArrayList<Integer>();
		// The list passed to CheckPlacePackItemList holds the single value 6.
		alist.add(6);
		if(m_PackSystem.CheckPlacePackItemList(player, alist) ==false)
		{
			m_Kernel.SysInfo(player, 2, "FeedBack_Common_107", null);
			return false;
		}
		
		RoleOutSearch outsearch = null;
		if(isSenior == false)
		{
			int oldsceneid = m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
			if(m_This.m_RoleOutSearchsMap.containsKey(oldsceneid) == false)
				return false;
			ArrayList<RoleOutSearch> arysearchs = m_This.m_RoleOutSearchsMap.get(oldsceneid);
			if(arysearchs.size() <= 0)
				return false;
			boolean find = false;
			for(int i = 0; i < arysearchs.size(); i++)
			{
				outsearch = arysearchs.get(i);
				if(outsearch.m_ID == searchid)
				{
					find = true;
					break;
				}
			}
	
			if(find == false)
				return false;
			
			// Only normal searches are checked for stone, level, total count, cooldown, left count
			// and required items. Senior searches go straight to CostOutSearch.
			if(m_This.CheckCanSearch(player, outsearch, searchid,1) == false)
				return false;
			m_Kernel.SetInt(player, PropertyIndex.SearchType, 0);
		}else
		{
			boolean find = false;
			for(Map.Entry<Integer, ArrayList<RoleOutSearch>> integerArrayListEntry : m_RoleOutSearchsMap.entrySet())
			{
				if (find == true)
					break;
				Integer key = integerArrayListEntry.getKey();
				ArrayList<RoleOutSearch> arysearchs = m_This.m_RoleOutSearchsMap.get(key);
				for(int i = 0; i < arysearchs.size(); i++)
				{
					outsearch = arysearchs.get(i);
					if(outsearch.m_ID == searchid)
					{
						find = true;
						break;
					}
				}

			}
			if(find == false || outsearch == null)
				return false;
			
			m_Kernel.SetInt(player, PropertyIndex.SearchType, 1);
		}
		m_This.CostOutSearch(player, outsearch,searchid, 1);
		// Every row is stamped with the search id, because OnCustomGetBonus only pays a row whose
		// SearchID matches the id the client sends.
		for(int i = 0; i < 5; i++)
		{
			m_Kernel.SetRecordInt(player, RecordIndex.OutSearchBonus, i, Record_OutSearchBonus_SearchID, searchid);
		}
		m_Kernel.SetInt(player,PropertyIndex.OutSearching,1);
		// The row is looked up after CostOutSearch, which adds it when it is missing, so the star
		// columns are read after this search has been counted.
		int row = m_Kernel.FindRecordInt(player, RecordIndex.OutSearch, Record_OutSearch_Col_ID, outsearch.m_ID);
		int starLevel = m_Kernel.QueryRecordInt(player,RecordIndex.OutSearch, row, Record_OutSearch_Col_StarLevel);
		int starUp = m_Kernel.QueryRecordInt(player,RecordIndex.OutSearch, row, Record_OutSearch_Col_StarUpValue); //探索到星星的数量
		// StarUpValue is 0 only on the search that just raised the star level. CostOutSearch
		// resets it to 0 on a level-up, starts new rows at 1 and sets it to -1 at level 5. So this
		// bonus fires once per star level gained.
		if(starUp == 0)
		{
			ArrayList<Integer> aryRand = new ArrayList<Integer>();
			if(starLevel == 1)
			{
				aryRand.add(outsearch.m_BabyRateStarLv1);
				aryRand.add(outsearch.m_ExpRateStarLv1);
			}else if(starLevel == 2)
			{
				aryRand.add(outsearch.m_BabyRateStarLv2);
				aryRand.add(outsearch.m_ExpRateStarLv2);
			}else if(starLevel == 3)
			{
				aryRand.add(outsearch.m_BabyRateStarLv3);
				aryRand.add(outsearch.m_ExpRateStarLv3);
			}else if(starLevel == 4)
			{
				aryRand.add(outsearch.m_BabyRateStarLv4);
				aryRand.add(outsearch.m_ExpRateStarLv4);
			}else if(starLevel == 5)
			{
				aryRand.add(outsearch.m_BabyRateStarLv5);
				aryRand.add(outsearch.m_ExpRateStarLv5);
			}
			// The result is used as an index into aryRand: 0 grants the m_PetBonusAppend item and
			// 1 grants experience. Any other result grants nothing.
			int rand = LogicTool.RandRange(aryRand, 1000);
			if(rand == 0)
			{
				FIXEDNESSID item = m_Kernel.Create(outsearch.m_PetBonusAppend);
				m_Kernel.SetInt(item, PropertyIndex.ItemBindingStatus, 1);
				ArrayList<FIXEDNESSID> ralistPet = new ArrayList<FIXEDNESSID>();
				ArrayList<FIXEDNESSID> alistPet = new ArrayList<FIXEDNESSID>();
				alistPet.add(item);
				// Placement is checked first. When it fails, no placement is tried and the player
				// is shown the item's configured name instead.
				if(m_PackSystem.CheckPackPlaceItems(player, alistPet, ralistPet)==true)
				{
					ArrayList<FIXEDNESSID> aList = m_PackSystem.AutoPlacePackItems(player, alistPet);
					if(aList.size() > 0)
					{
						VarList cusarg = new VarList();
						cusarg.AddString("OutSearch_" + Integer.toString(searchid));
						cusarg.AddInt(starLevel);
						cusarg.AddString(m_Kernel.QueryString(item, PropertyIndex.ItemName));
    	    			m_Kernel.SysInfo(player, 1, "FeedBack_Common_099", cusarg);
    	    			 
			        	if (m_Kernel.QueryInt(item, PropertyIndex.ItemIsBroadcast) == 1)
			        	{
			        		VarList v = new VarList();
			        		v.AddString(m_Kernel.QueryString(player,PropertyIndex.Name));
			        		v.AddString(LogicTool.GetLogicSceneName(m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID)));
			        		v.AddString(m_Kernel.QueryString(item, PropertyIndex.ItemName));
			        		m_Kernel.SysInfoByWorld(1, "FeedBack_Explore_0001", v);
			        	}
					}
				}else
				{
					VarList cusarg = new VarList();
					cusarg.AddString("OutSearch_" + Integer.toString(searchid));
					cusarg.AddString(m_Kernel.QueryConfigString(outsearch.m_PetBonusAppend, PropertyIndex.ItemName));
					m_Kernel.SysInfo(player, 1, "FeedBack_Common_100", cusarg);
	    			
				}
			}else if(rand == 1) //经验
			{
				// For example, an m_ExpBase of 200 at star level 3 gives 200 + 600 / 10 = 260
				// experience. The amount actually added, as returned by AddExp, is what gets
				// reported.
				int exp = outsearch.m_ExpBase + outsearch.m_ExpBase * starLevel / 10;
				int realExp = m_LevelSystem.AddExp(player, exp);
				VarList cusarg = new VarList();
				cusarg.AddString("OutSearch_" + Integer.toString(searchid));
				cusarg.AddInt(starLevel);
				cusarg.AddInt(realExp);
				m_Kernel.SysInfo(player, 1, "FeedBack_Common_101", cusarg);
			}
		}
		return true;
	}
	/**
	 * Adds one search to the total for each tens boundary crossed by a level-up. For example,
	 * going from level 28 to 31 with an argument of 3 gives 3 - 2 = 1 extra search.
	 */
	public static int OnCommandLevelUp(FIXEDNESSID player,FIXEDNESSID source,VarList args)
	{
		int addlevel = args.IntValue(0);
		int roleLevel = m_Kernel.QueryInt(player, PropertyIndex.Level);
		int nowcount = (int)(roleLevel * 0.1f);
		int precount = (int)((roleLevel - addlevel)* 0.1f);
		int addcount = nowcount - precount;
		int totleCount = m_Kernel.QueryInt(player, PropertyIndex.OutSearchTotalCount);
		m_Kernel.SetInt(player, PropertyIndex.OutSearchTotalCount, totleCount + addcount);
		return 1;
	}
	/**
	 * Draws a number in 0..AllOdds-1 and returns the first entry whose inclusive band contains it,
	 * as "config,binding". It returns null when the library id is missing and an empty string when
	 * no band matches. SearchKey, SearchBoss and SearchBaby work the same way on their own maps
	 * and ids.
	 */
	private String SearchItem(FIXEDNESSID player,RoleOutSearch outsearch)
	{
		if(m_ItemFactorysMap.containsKey(outsearch.m_ItemFactoryID)==false)
			return null;
		SearchItemInfoLib searchItemInfoLib = m_ItemFactorysMap.get(outsearch.m_ItemFactoryID);
		int RandNum = LogicTool.RandInt(0, searchItemInfoLib.AllOdds - 1);
		ArrayList<SearchItemInfo> aryitem = searchItemInfoLib.SearchItemInfoList;
		for(SearchItemInfo searchItemInfo:aryitem)
		{
			if(RandNum >= searchItemInfo.Minodds && RandNum <= searchItemInfo.Maxodds)
			{
				return searchItemInfo.Config + "," + searchItemInfo.BindingStatus;
			}
		}
		return "";
	}
	/**
	 * The same weighted draw as SearchItem, over the key libraries selected by m_KeyFactoryID.
	 */
	private String SearchKey(FIXEDNESSID player,RoleOutSearch outsearch)
	{
		if(m_KeyFactoryMap.containsKey(outsearch.m_KeyFactoryID)==false)
			return null;
		SearchItemInfoLib searchItemInfoLib = m_KeyFactoryMap.get(outsearch.m_KeyFactoryID);
		int RandNum = LogicTool.RandInt(0, searchItemInfoLib.AllOdds - 1);
		ArrayList<SearchItemInfo> aryitem = searchItemInfoLib.SearchItemInfoList;
		for(SearchItemInfo searchItemInfo:aryitem)
		{
			if(RandNum >= searchItemInfo.Minodds && RandNum <= searchItemInfo.Maxodds)
			{
				return searchItemInfo.Config + "," + searchItemInfo.BindingStatus;
			}
		}
		return "";
	}

	/**
	 * The same weighted draw as SearchItem, over the boss libraries selected by m_BossFactoryID.
	 */
	private String SearchBoss(FIXEDNESSID player,RoleOutSearch outsearch)
	{
		if(m_BossFactorysMap.containsKey(outsearch.m_BossFactoryID)==false)
			return null;
		SearchItemInfoLib searchItemInfoLib = m_BossFactorysMap.get(outsearch.m_BossFactoryID);
		int RandNum = LogicTool.RandInt(0, searchItemInfoLib.AllOdds - 1);
		ArrayList<SearchItemInfo> aryitem = searchItemInfoLib.SearchItemInfoList;
		for(SearchItemInfo searchItemInfo:aryitem)
		{
			if(RandNum >= searchItemInfo.Minodds && RandNum <= searchItemInfo.Maxodds)
			{
				return searchItemInfo.Config + "," + searchItemInfo.BindingStatus;
			}
		}
		return "";
	}

	/**
	 * The same weighted draw as SearchItem, over the baby libraries selected by m_BabyFactoryID.
	 */
	private String SearchBaby(FIXEDNESSID player,RoleOutSearch outsearch)
	{
		if(m_BabyFactorysMap.containsKey(outsearch.m_BabyFactoryID)==false)
			return null;
		SearchItemInfoLib searchItemInfoLib = m_BabyFactorysMap.get(outsearch.m_BabyFactoryID);
		int RandNum = LogicTool.RandInt(0, searchItemInfoLib.AllOdds - 1);
		ArrayList<SearchItemInfo> aryitem = searchItemInfoLib.SearchItemInfoList;
		for(SearchItemInfo searchItemInfo : aryitem)
		{
			if(RandNum >= searchItemInfo.Minodds && RandNum <= searchItemInfo.Maxodds)
			{
				return searchItemInfo.Config + "," + searchItemInfo.BindingStatus;
			}
		}

		return "";
	}
	
	/**
	 * The money bonus is the fixed m_MoneyRule of the definition. No randomness is involved.
	 */
	private int SearchMoney(FIXEDNESSID player,RoleOutSearch outsearch)
	{
		return outsearch.m_MoneyRule;
	}
	/**
	 * Picks one config uniformly from the Gost library. It returns null when the library id is
	 * missing.
	 */
	private String SearchGost(FIXEDNESSID player,RoleOutSearch outsearch)
	{
		if(m_GostFactoryMap.containsKey(outsearch.m_GostFactoryID)==false)
			return null;
		ArrayList<String> aryitem = m_GostFactoryMap.get(outsearch.m_GostFactoryID);
		int pos = LogicTool.RandInt(0, aryitem.size() - 1);
		return aryitem.get(pos);
	}
	/**
	 * Charges a search and advances its record row. A normal search (SearchType 0) removes the
	 * required items and stamps the cooldown start. Every search either creates the OutSearch row
	 * or updates its time, max count, left count and star progress. A normal search also takes one
	 * from the total count and charges m_RequireStone in capital type 0.
	 */
	private void CostOutSearch(FIXEDNESSID player,RoleOutSearch outsearch,int searchid,int type)
	{
		int stype = m_Kernel.QueryInt(player, PropertyIndex.SearchType);
		int i = 0;
		if(stype == 0)
		{
			for(i = 0; i < outsearch.m_RequireItems.size(); i++)
			{
				RequireItem ritem = outsearch.m_RequireItems.get(i);
				m_PackSystem.RemoveItemCount(player, ritem.m_ItemConfig, ritem.m_ItemCount);
			}
			//存一下探索的时间
			m_Kernel.SetInt(player, PropertyIndex.OutSearchStartTime, m_Kernel.GetGameWorldNow());
		}
    	int rows = m_Kernel.GetRecordRows(player, RecordIndex.OutSearch);
    	// The first row ever created carries today's day stamp in ZeroTime, because
    	// OnPlayerLoadAfter reads the day only from row 0. Rows appended later store 0 there.
    	if(rows == 0)
    	{
    		VarList var = new VarList();
    		var.AddInt(outsearch.m_ID);
    		var.AddInt(m_Kernel.GetGameWorldNow());
    		// A new row starts with one search already used, so a SearchCount of 5 stores 4 as
    		// LeftCount. A SearchCount of -1 is stored as -1.
    		if(outsearch.m_SearchCount !=-1)
				var.AddInt(outsearch.m_SearchCount - 1);
			else
				var.AddInt(outsearch.m_SearchCount);
    		var.AddInt(outsearch.m_SearchCount);
    		var.AddInt(LogicTool.GetTaday(m_Kernel));
    		var.AddInt(0); //星级
    		var.AddInt(outsearch.m_StarUp);
    		var.AddInt(1);
    		var.AddInt(0);
    		m_Kernel.AddRecordRows(player, RecordIndex.OutSearch,-1,var);
    	}else
    	{
    		int row = m_Kernel.FindRecordInt(player, RecordIndex.OutSearch, Record_OutSearch_Col_ID, searchid);
    		if(row !=-1)
    		{
	    		m_Kernel.SetRecordInt(player, RecordIndex.OutSearch,row, Record_OutSearch_Col_PreStartTime, m_Kernel.GetGameWorldNow());
	    		int maxcount = m_Kernel.QueryRecordInt(player, RecordIndex.OutSearch, row, Record_OutSearch_Col_MaxCount);
	    		// MaxCount is kept in line with the current config, so the next daily refill uses
	    		// the configured SearchCount.
	    		if(maxcount !=outsearch.m_SearchCount)
				{
					m_Kernel.SetRecordInt(player, RecordIndex.OutSearch,row, Record_OutSearch_Col_MaxCount, outsearch.m_SearchCount);
				}
	    		if(type == 1)
	    		{
	        		int count = m_Kernel.QueryRecordInt(player, RecordIndex.OutSearch, row, Record_OutSearch_Col_LeftCount);
	        		// A count of 0 also stays at 0. Senior searches skip CheckCanSearch and still
	        		// pass through here.
	        		if(count > 0) //如果是-1永远不扣
	        		{
	        			count = count-1;
	        			m_Kernel.SetRecordInt(player, RecordIndex.OutSearch,row, Record_OutSearch_Col_LeftCount, count);
	        		}
	    		}
	    		int starLevel = m_Kernel.QueryRecordInt(player, RecordIndex.OutSearch, row, Record_OutSearch_Col_StarLevel);
	    		if(starLevel != 5)
	    		{
	    			int starUp = m_Kernel.QueryRecordInt(player, RecordIndex.OutSearch, row, Record_OutSearch_Col_StarUpValue);
	    			
	    			int starUpMax= m_Kernel.QueryRecordInt(player, RecordIndex.OutSearch, row, Record_OutSearch_Col_StarUpMax);
	    			starUp++;
	    			// For example, with StarUpMax 3, a new row starts at 1, the next search stores
	    			// 2, and the one after that reaches 3. That search raises the level and zeroes
	    			// the value, which triggers the star bonus in OnOutSearch.
	    			if(starUp == starUpMax)
	    			{
	    				m_Kernel.SetRecordInt(player, RecordIndex.OutSearch,row, Record_OutSearch_Col_StarLevel, starLevel + 1);
	    				m_Kernel.SetRecordInt(player, RecordIndex.OutSearch,row,Record_OutSearch_Col_StarUpValue, 0);
	    			}else
	    			{
	    				m_Kernel.SetRecordInt(player, RecordIndex.OutSearch,row, Record_OutSearch_Col_StarUpValue, starUp);
	    			}
	    		}else
	    			m_Kernel.SetRecordInt(player, RecordIndex.OutSearch,row, Record_OutSearch_Col_StarUpValue, -1);
    		}else
    		{
	    		VarList var = new VarList();
	    		var.AddInt(outsearch.m_ID);
	    		var.AddInt(m_Kernel.GetGameWorldNow());
	    		if(outsearch.m_SearchCount !=-1)
					var.AddInt(outsearch.m_SearchCount - 1);
				else
					var.AddInt(outsearch.m_SearchCount);
	    		var.AddInt(outsearch.m_SearchCount);
	    		var.AddInt(0);
	    		var.AddInt(0); //星级
	    		var.AddInt(outsearch.m_StarUp);
	    		var.AddInt(1);
	    		var.AddInt(0);
	    		m_Kernel.AddRecordRows(player, RecordIndex.OutSearch,-1,var);
    		}
    	}
    	
    	if(stype == 0)
    	{
	    	if(type == 1)
	    	{
	    		//处理总数
	        	int totalcount = m_Kernel.QueryInt(player, PropertyIndex.OutSearchTotalCount);
	    		if(totalcount > 0 ) //如果是-1永远不扣
	    		{
	    			totalcount = totalcount - 1;
	        		m_Kernel.SetInt(player, PropertyIndex.OutSearchTotalCount, totalcount);
		    	}
	    	}
	
			m_CapitalSystem.DecCapital(player, 0, outsearch.m_RequireStone, 30,"");
	
			// The only caller passes type 1, so this money branch and CheckCanSearch's
			// type 2 branch run only for other callers.
			if(type == 2) //consume money
			{
				int selfmoney = 0;
				switch(outsearch.m_RequireMoneyType)
				{
				case 0:
					selfmoney = m_Kernel.QueryInt(player, PropertyIndex.CapitalType0);
		    		m_Kernel.SetInt(player, PropertyIndex.CapitalType0, selfmoney - outsearch.m_RequireMoney);
		    		break;
				case 1:
		    		selfmoney = m_Kernel.QueryInt(player, PropertyIndex.CapitalType1);
		    		m_Kernel.SetInt(player, PropertyIndex.CapitalType1, selfmoney - outsearch.m_RequireMoney);
		    		break;
				case 2:
		    		selfmoney = m_Kernel.QueryInt(player, PropertyIndex.CapitalType2);
		    		m_Kernel.SetInt(player, PropertyIndex.CapitalType2, selfmoney - outsearch.m_RequireMoney);
		    		break;
				case 3:
		    		selfmoney = m_Kernel.QueryInt(player, PropertyIndex.CapitalType3);
		    		m_Kernel.SetInt(player, PropertyIndex.CapitalType3, selfmoney - outsearch.m_RequireMoney);
		    		break;
				}
			}
    	}
	}
	/**
	 * Checks a normal search in order: stone in capital type 0 (failing without a message), level,
	 * total count, the record index, cooldown, left count, money for type 2 and required items.
	 * The first failure returns false, after a message for every check except the stone check.
	 */
	private boolean CheckCanSearch(FIXEDNESSID player,RoleOutSearch outsearch,int searchid,int type)
	{
		//限制条数 类别 需要道具
		int i = 0;
    	int roleStone = m_Kernel.QueryInt(player, PropertyIndex.CapitalType0);
    	if(roleStone < outsearch.m_RequireStone)
    	{
			return false;
    	}
	
    	int rolelevel = m_Kernel.QueryInt(player, PropertyIndex.Level);
    	if(rolelevel < outsearch.m_RequireLevel)
    	{
    		VarList arg = new VarList();
    		arg.AddInt(outsearch.m_RequireLevel);
    		m_Kernel.SysInfo(player, 2, "FeedBack_Common_009", arg);
    		
    		return false;
    	}
    	int totalcount = m_Kernel.QueryInt(player, PropertyIndex.OutSearchTotalCount);
    	// A total count of -1 passes this check, and CostOutSearch never lowers it, so -1 acts as
    	// an unlimited total.
    	if(type == 1 && totalcount == 0)
    	{
    		VarList arg = new VarList();

    		m_Kernel.SysInfo(player, 2, "FeedBack_Common_013", arg);
			return false;
    	}
	    		
    	if(RecordIndex.OutSearch == -1)
    		return false;
			
    	int lasttime = m_Kernel.QueryInt(player,PropertyIndex.OutSearchStartTime);
    	int passtime = m_Kernel.GetGameWorldNow() - lasttime;
    	if(passtime < m_OutSearchTimeSpace)
    	{
    		// For example, with a 60 cooldown and 45 already passed, the player is told 15 remain.
    		int needtime = m_OutSearchTimeSpace - passtime;
    		VarList arg = new VarList();
    		arg.AddInt(needtime);
    		m_Kernel.SysInfo(player, 2, "FeedBack_Common_012", arg);
			return false;
    	}
    	int row = m_Kernel.FindRecordInt(player, RecordIndex.OutSearch, Record_OutSearch_Col_ID, searchid);
    	if(row != -1 && type == 1)
    	{
    		int leftcount = m_Kernel.QueryRecordInt(player, RecordIndex.OutSearch, row, Record_OutSearch_Col_LeftCount);
    		// Only a left count of exactly 0 blocks. -1 passes, and a missing row passes because
    		// CostOutSearch will create it.
    		if(leftcount == 0)
    		{
    			VarList arg = new VarList();
    			arg.AddInt(outsearch.m_SearchCount);
    			m_Kernel.SysInfo(player, 2, "FeedBack_Common_014", arg);
    			return false;
    		}
    	}
		if(type == 2)
		{
			int selfmoney = 0;
			switch(outsearch.m_RequireMoneyType)
			{
			case 0:
				selfmoney = m_Kernel.QueryInt(player, PropertyIndex.CapitalType0);
				break;
			case 1:
				selfmoney = m_Kernel.QueryInt(player, PropertyIndex.CapitalType1);
				break;
			case 2:
				selfmoney = m_Kernel.QueryInt(player, PropertyIndex.CapitalType2);
				break;
			case 3:
				selfmoney = m_Kernel.QueryInt(player, PropertyIndex.CapitalType3);
				break;
			default:
				return false;
			}
	
			if(selfmoney < outsearch.m_RequireMoney)
			{
				VarList arg = new VarList();
				arg.AddString("Common_Money"+outsearch.m_RequireMoneyType);
				arg.AddInt(outsearch.m_RequireMoney);
				m_Kernel.SysInfo(player, 2, "FeedBack_Common_010", arg);
				return false;
			}
		}
		// Every required item must be present in full, and the message names the first item that
		// falls short.
		for(i = 0; i < outsearch.m_RequireItems.size(); i++)
		{
			RequireItem ritem = outsearch.m_RequireItems.get(i);
			int count = m_PackSystem.GetPackItemCount(player, ritem.m_ItemConfig);
			if(count < ritem.m_ItemCount)
			{
				VarList argt = new VarList();
				argt.AddString(ritem.m_ItemConfig);
				argt.AddInt(ritem.m_ItemCount);
				m_Kernel.SysInfo(player, 2, "FeedBack_Common_011", argt);
				return false;
			}
		}
		return true;
	}
	/**
	 * Turns the weighted pick into an action code. Index 0 gives 1 (Gost), 1 gives 2 (money), 2
	 * gives 3 (baby), 3 gives 4 (boss), 4 gives 5 (item), 5 gives 6 (game) and 6 gives 7 (key).
	 * Any other result gives 0, which LookSearchBonus treats as no reveal. LookSearchBonus and
	 * OnCustomGetBonus switch on these same codes.
	 */
	private int RandSearchAction(RoleOutSearch outsearch)
	{
		ArrayList<Integer> ary = new ArrayList<Integer>();
		ary.add(outsearch.m_GostRate);
		ary.add(outsearch.m_MoneyRate);
		ary.add(outsearch.m_BabyFactoryRate);
		ary.add(outsearch.m_BossFactoryRate);
		ary.add(outsearch.m_ItemFactoryRate);
		ary.add(outsearch.m_GameFactoryRate);
		ary.add(outsearch.m_KeyFactoryRate);
		int pos = LogicTool.RandRange(ary, 100);
		switch(pos)
		{
		case 0:
			return 1;
		case 1:
			return 2;
		case 2:
			return 3;
		case 3:
			return 4;
		case 4:
			return 5;
		case 5:
			return 6;
		case 6:
			return 7;
		default:
			return 0;
		}
	}
	/**
	 * Loads seven files from the Resource/role directory under the work path, in order: search
	 * definitions, the boss, baby, item and key libraries, then Gost, common settings and game
	 * lists. The weighted bands are computed once all four libraries are read. Any file that fails
	 * to load returns false at that point.
	 */
	boolean LoadResource()
	{
		String workpath = m_Kernel.GetWorkPath();
		String path = workpath + "/Resource/role/RoleOutSearch.ini";
		Ini ini = new Ini(path);
		if (ini.LoadIniFile() == false) 
		{
			m_Kernel.Trace(ini + " load err!!");
			return false;
		}
		int RoleOutSearchSect = ini.GetSectionCount();
		for(int i = 0; i < RoleOutSearchSect; i++)
		{
			int id = Integer.parseInt(ini.GetSectionName(i));
			// Integer.parseInt throws on the empty default, so every required key must be present
			// in every section.
			int sceneid = Integer.parseInt(ini.GetKeyValue(i, "SceneID", ""));
			if(m_RoleOutSearchsMap.containsKey(sceneid) == false)
			{
				m_RoleOutSearchsMap.put(sceneid, new ArrayList<RoleOutSearch>());
			}
			ArrayList<RoleOutSearch> aryoutsearch = m_RoleOutSearchsMap.get(sceneid);
			RoleOutSearch outsearch = new RoleOutSearch();
			outsearch.m_ID = id;
			outsearch.m_GostFactoryID =Integer.parseInt(ini.GetKeyValue(i, "GostFactoryID", ""));
			outsearch.m_BabyFactoryID =Integer.parseInt(ini.GetKeyValue(i, "BabyFactoryID", ""));
			outsearch.m_BabyFactoryRate=Integer.parseInt(ini.GetKeyValue(i, "BabyFactoryRate", ""));
			outsearch.m_BossFactoryID =Integer.parseInt(ini.GetKeyValue(i, "BossFactoryID", ""));
			outsearch.m_BossFactoryRate=Integer.parseInt(ini.GetKeyValue(i, "BossFactoryRate", ""));
			outsearch.m_GameFactoryID=Integer.parseInt(ini.GetKeyValue(i, "GameFactoryID", ""));
			outsearch.m_GameFactoryRate=Integer.parseInt(ini.GetKeyValue(i, "GameFactoryRate", ""));
			outsearch.m_GostRate=Integer.parseInt(ini.GetKeyValue(i, "GostRate", ""));
			outsearch.m_ItemFactoryID=Integer.parseInt(ini.GetKeyValue(i, "ItemFactoryID", ""));
			outsearch.m_ItemFactoryRate=Integer.parseInt(ini.GetKeyValue(i, "ItemFactoryRate", ""));
			outsearch.m_MoneyRate=Integer.parseInt(ini.GetKeyValue(i, "MoneyRate", ""));
			outsearch.m_MoneyRule=Integer.parseInt(ini.GetKeyValue(i, "MoneyRule", ""));
			outsearch.m_RequireLevel=Integer.parseInt(ini.GetKeyValue(i, "RequireLevel", ""));
			outsearch.m_TimeSpace=Integer.parseInt(ini.GetKeyValue(i, "TimeSpace", ""));
			outsearch.m_MoneyType =Integer.parseInt(ini.GetKeyValue(i, "MoneyType", ""));
			outsearch.m_RequireMoney=Integer.parseInt(ini.GetKeyValue(i, "RequireMoney", ""));
			outsearch.m_RequireMoneyType=Integer.parseInt(ini.GetKeyValue(i, "RequireMoneyType", ""));
			outsearch.m_SearchCount=Integer.parseInt(ini.GetKeyValue(i, "SearchCount", ""));
			outsearch.m_RequireStone=Integer.parseInt(ini.GetKeyValue(i, "RequireStone", ""));
			outsearch.m_RequireEnergy=Integer.parseInt(ini.GetKeyValue(i, "RequireEnergy", ""));
	
			outsearch.m_ExpBase=Integer.parseInt(ini.GetKeyValue(i, "ExpBase", ""));
			outsearch.m_StarUp=Integer.parseInt(ini.GetKeyValue(i, "StarUp", ""));
			outsearch.m_KeyFactoryID=Integer.parseInt(ini.GetKeyValue(i, "KeyFactoryID", ""));
			outsearch.m_KeyFactoryRate=Integer.parseInt(ini.GetKeyValue(i, "KeyFactoryRate", ""));
			
			outsearch.m_BabyRateStarLv1=Integer.parseInt(ini.GetKeyValue(i, "BabyRateStarLv1", ""));
			outsearch.m_BabyRateStarLv2=Integer.parseInt(ini.GetKeyValue(i, "BabyRateStarLv2", ""));
			outsearch.m_BabyRateStarLv3=Integer.parseInt(ini.GetKeyValue(i, "BabyRateStarLv3", ""));
			outsearch.m_BabyRateStarLv4=Integer.parseInt(ini.GetKeyValue(i, "BabyRateStarLv4", ""));
			outsearch.m_BabyRateStarLv5=Integer.parseInt(ini.GetKeyValue(i, "BabyRateStarLv5", ""));
			
			outsearch.m_ExpRateStarLv1=Integer.parseInt(ini.GetKeyValue(i, "ExpRateStarLv1", ""));
			outsearch.m_ExpRateStarLv2=Integer.parseInt(ini.GetKeyValue(i, "ExpRateStarLv2", ""));
			outsearch.m_ExpRateStarLv3=Integer.parseInt(ini.GetKeyValue(i, "ExpRateStarLv3", ""));
			outsearch.m_ExpRateStarLv4=Integer.parseInt(ini.GetKeyValue(i, "ExpRateStarLv4", ""));
			outsearch.m_ExpRateStarLv5=Integer.parseInt(ini.GetKeyValue(i, "ExpRateStarLv5", ""));
			outsearch.m_PetBonusAppend=ini.GetKeyValue(i, "PetBonusAppend", "");
			// These keys are optional and read with defaults, for example a FirstMoney of 1000 and
			// a CanLookCount of 100 when absent.
			outsearch.m_FirstMoney=Integer.valueOf(ini.GetKeyValue(i, "FirstMoney", "1000"));
			outsearch.m_SecondMoney=Integer.valueOf(ini.GetKeyValue(i, "SecondMoney", "2"));
			outsearch.m_ThirdMoney=Integer.valueOf(ini.GetKeyValue(i, "ThirdMoney", "100"));
			outsearch.m_FourthMoney=Integer.valueOf(ini.GetKeyValue(i, "FourthMoney", "100"));
			outsearch.m_FifthMoney=Integer.valueOf(ini.GetKeyValue(i, "FifthMoney", "100"));
			outsearch.m_CanLookCount=Integer.valueOf(ini.GetKeyValue(i, "CanLookCount", "100"));
			
			// The format is "config,count;config,count". The value "-1" means no items are needed,
			// and any piece without exactly one comma is skipped.
			String stritems = ini.GetKeyValue(i, "RequireItem", "");
			if(!stritems.equals("-1"))
			{
				String[] aryvalue = stritems.split(";");
				for(String strtemp : aryvalue)
				{
					String[] arytemp = strtemp.split(",");
					if(arytemp.length == 2)
					{
						RequireItem item = new RequireItem();
						item.m_ItemConfig = arytemp[0];
						item.m_ItemCount = Integer.parseInt(arytemp[1]);
						outsearch.m_RequireItems.add(item);
			
					}
				}
			}
			aryoutsearch.add(outsearch);
		}

		
		path = workpath + "/Resource/role/BossFactory.ini";
		Ini bossini = new Ini(path);
		if (bossini.LoadIniFile() == false) 
		{
			m_Kernel.Trace(bossini + " load err!!");
			return false;
		}
		int BossFactorySect = bossini.GetSectionCount();
		for(int i = 0; i < BossFactorySect; i++)
		{
			// Each section is one library entry, and its ID key chooses the library it joins. So
			// several sections with the same ID form one weighted list in file order. A missing
			// Config, BindingStatus, Odds or ID aborts the whole load.
			SearchItemInfo searchItemInfo = new SearchItemInfo();
			int Config = bossini.FindKey(i,"Config");
			if(Config == -1)
			{
				m_Kernel.Trace("not find Config in BossFactory.ini!");
				return false;
			}
			searchItemInfo.Config = bossini.GetKeyValue(i, Config, "0");
			
			int BindingStatus = bossini.FindKey(i,"BindingStatus");
			if(BindingStatus == -1)
			{
				m_Kernel.Trace("not find BindingStatus in BossFactory.ini!");
				return false;
			}
			searchItemInfo.BindingStatus = Integer.valueOf(bossini.GetKeyValue(i, BindingStatus, "0"));
			
			int Odds = bossini.FindKey(i,"Odds");
			if(Odds == -1)
			{
				m_Kernel.Trace("not find Odds in BossFactory.ini!");
				return false;
			}
			searchItemInfo.Odds = Integer.valueOf(bossini.GetKeyValue(i, Odds, "0"));

			int ID = bossini.FindKey(i,"ID");
			if(ID == -1)
			{
				m_Kernel.Trace("not find ID in BossFactory.ini!");
				return false;
			}
			int IDKey = Integer.valueOf(bossini.GetKeyValue(i, ID, "0"));

			// get returns the stored list object, so the put that follows stores the same object
			// again.
			if(m_BossFactorysMap.containsKey (IDKey))
			{
				SearchItemInfoLib searchItemInfoLib = m_BossFactorysMap.get(IDKey);
				if(searchItemInfoLib != null)
				{
					searchItemInfoLib.SearchItemInfoList.add(searchItemInfo);
					m_BossFactorysMap.put(IDKey, searchItemInfoLib);
				}
			}
			else
			{
				SearchItemInfoLib searchItemInfoLib = new SearchItemInfoLib();
				searchItemInfoLib.SearchItemInfoList.add(searchItemInfo);
				m_BossFactorysMap.put(IDKey, searchItemInfoLib);
			}
		}

		path = workpath + "/Resource/role/BabyFactory.ini";
		Ini babyini = new Ini(path);
		if (babyini.LoadIniFile() == false) 
		{
			m_Kernel.Trace(babyini + " load err!!");
			return false;
		}
		int BabyFactorySect = babyini.GetSectionCount();
		for(int i = 0; i < BabyFactorySect; i++)
		{
			// The same per-section parsing as the boss file, filling m_BabyFactorysMap.
			SearchItemInfo searchItemInfo = new SearchItemInfo();
			int Config = babyini.FindKey(i,"Config");
			if(Config == -1)
			{
				m_Kernel.Trace("not find Config in BabyFactory.ini!");
				return false;
			}
			searchItemInfo.Config = babyini.GetKeyValue(i, Config, "0");
			
			int BindingStatus = babyini.FindKey(i,"BindingStatus");
			if(BindingStatus == -1)
			{
				m_Kernel.Trace("not find BindingStatus in BabyFactory.ini!");
				return false;
			}
			searchItemInfo.BindingStatus = Integer.valueOf(babyini.GetKeyValue(i, BindingStatus, "0"));
			
			int Odds = babyini.FindKey(i,"Odds");
			if(Odds == -1)
			{
				m_Kernel.Trace("not find Odds in BabyFactory.ini!");
				return false;
			}
			searchItemInfo.Odds = Integer.valueOf(babyini.GetKeyValue(i, Odds, "0"));

			int ID = babyini.FindKey(i,"ID");
			if(ID == -1)
			{
				m_Kernel.Trace("not find ID in BabyFactory.ini!");
				return false;
			}
			int IDKey = Integer.valueOf(babyini.GetKeyValue(i, ID, "0"));

			if(m_BabyFactorysMap.containsKey (IDKey))
			{
				SearchItemInfoLib searchItemInfoLib = m_BabyFactorysMap.get(IDKey);
				if(searchItemInfoLib != null)
				{
					searchItemInfoLib.SearchItemInfoList.add(searchItemInfo);
					m_BabyFactorysMap.put(IDKey, searchItemInfoLib);
				}
			}
			else
			{
				SearchItemInfoLib searchItemInfoLib = new SearchItemInfoLib();
				searchItemInfoLib.SearchItemInfoList.add(searchItemInfo);
				m_BabyFactorysMap.put(IDKey, searchItemInfoLib);
			}
		}
		
		path = workpath + "/Resource/role/ItemFactory.ini";
		Ini itemini = new Ini(path);
		if (itemini.LoadIniFile() == false) 
		{
			m_Kernel.Trace(itemini + " load err!!");
			return false;
		}
		int ItemFactorySect = itemini.GetSectionCount();
		for(int i = 0; i < ItemFactorySect; i++)
		{
			// The same per-section parsing as the boss file, filling m_ItemFactorysMap.
			SearchItemInfo searchItemInfo = new SearchItemInfo();
			int Config = itemini.FindKey(i,"Config");
			if(Config == -1)
			{
				m_Kernel.Trace("not find Config in ItemFactory.ini!");
				return false;
			}
			searchItemInfo.Config = itemini.GetKeyValue(i, Config, "0");
			
			int BindingStatus = itemini.FindKey(i,"BindingStatus");
			if(BindingStatus == -1)
			{
				m_Kernel.Trace("not find BindingStatus in ItemFactory.ini!");
				return false;
			}
			searchItemInfo.BindingStatus = Integer.valueOf(itemini.GetKeyValue(i, BindingStatus, "0"));
			
			int Odds = itemini.FindKey(i,"Odds");
			if(Odds == -1)
			{
				m_Kernel.Trace("not find Odds in ItemFactory.ini!");
				return false;
			}
			searchItemInfo.Odds = Integer.valueOf(itemini.GetKeyValue(i, Odds, "0"));
			int ID = itemini.FindKey(i,"ID");
			if(ID == -1)
			{
				m_Kernel.Trace("not find ID in ItemFactory.ini!");
				return false;
			}
			int IDKey = Integer.valueOf(itemini.GetKeyValue(i, ID, "0"));

			if(m_ItemFactorysMap.containsKey (IDKey))
			{
				SearchItemInfoLib searchItemInfoLib = m_ItemFactorysMap.get(IDKey);
				if(searchItemInfoLib != null)
				{
					searchItemInfoLib.SearchItemInfoList.add(searchItemInfo);
					m_ItemFactorysMap.put(IDKey, searchItemInfoLib);
				}
			}
			else
			{
				SearchItemInfoLib searchItemInfoLib = new SearchItemInfoLib();
				searchItemInfoLib.SearchItemInfoList.add(searchItemInfo);
				m_ItemFactorysMap.put(IDKey, searchItemInfoLib);
			}
		}
		
		path = workpath + "/Resource/role/KeyFactory.ini";
		Ini keyini = new Ini(path);
		if (keyini.LoadIniFile() == false) 
		{
			m_Kernel.Trace(keyini + " load err!!");
			return false;
		}
		int KeyFactorySect = keyini.GetSectionCount();
		for(int i = 0; i < KeyFactorySect; i++)
		{
			// The same per-section parsing as the boss file, filling m_KeyFactoryMap.
			SearchItemInfo searchItemInfo = new SearchItemInfo();
			int Config = keyini.FindKey(i,"Config");
			if(Config == -1)
			{
				m_Kernel.Trace("not find Config in KeyFactory.ini!");
				return false;
			}
			searchItemInfo.Config = keyini.GetKeyValue(i, Config, "0");
			
			int BindingStatus = keyini.FindKey(i,"BindingStatus");
			if(BindingStatus == -1)
			{
				m_Kernel.Trace("not find BindingStatus in KeyFactory.ini!");
				return false;
			}
			searchItemInfo.BindingStatus = Integer.valueOf(keyini.GetKeyValue(i, BindingStatus, "0"));
			
			int Odds = keyini.FindKey(i,"Odds");
			if(Odds == -1)
			{
				m_Kernel.Trace("not find Odds in KeyFactory.ini!");
				return false;
			}
			searchItemInfo.Odds = Integer.valueOf(keyini.GetKeyValue(i, Odds, "0"));
			int ID = keyini.FindKey(i,"ID");
			if(ID == -1)
			{
				m_Kernel.Trace("not find ID in KeyFactory.ini!");
				return false;
			}
			int IDKey = Integer.valueOf(keyini.GetKeyValue(i, ID, "0"));

			if(m_KeyFactoryMap.containsKey (IDKey))
			{
				SearchItemInfoLib searchItemInfoLib = m_KeyFactoryMap.get(IDKey);
				if(searchItemInfoLib != null)
				{
					searchItemInfoLib.SearchItemInfoList.add(searchItemInfo);
					m_KeyFactoryMap.put(IDKey, searchItemInfoLib);
				}
			}
			else
			{
				SearchItemInfoLib searchItemInfoLib = new SearchItemInfoLib();
				searchItemInfoLib.SearchItemInfoList.add(searchItemInfo);
				m_KeyFactoryMap.put(IDKey, searchItemInfoLib);
			}
		}

		// Assigns consecutive inclusive bands, so each entry covers Odds + 1 values. With odds 10
		// and 5, the bands are 0..10 and 11..16 and AllOdds is 17. The same pass repeats for the
		// baby, item and key maps.
		for(Map.Entry<Integer, SearchItemInfoLib> entry:m_BossFactorysMap.entrySet())
		{
			SearchItemInfoLib searchItemInfoLib = entry.getValue();
			if(searchItemInfoLib !=null)
			{
				int allodds = 0;
				for(SearchItemInfo searchItemInfo : searchItemInfoLib.SearchItemInfoList)
				{
					searchItemInfo.Minodds = allodds;
					searchItemInfo.Maxodds = allodds + searchItemInfo.Odds ;
					allodds = searchItemInfo.Maxodds + 1;
				}
				searchItemInfoLib.AllOdds = allodds;
			}
		}
		for(Map.Entry<Integer, SearchItemInfoLib> entry:m_BabyFactorysMap.entrySet())
		{
			SearchItemInfoLib searchItemInfoLib = entry.getValue();
			if(searchItemInfoLib !=null)
			{
				int allodds = 0;
				for(SearchItemInfo searchItemInfo : searchItemInfoLib.SearchItemInfoList)
				{
					searchItemInfo.Minodds = allodds;
					searchItemInfo.Maxodds = allodds + searchItemInfo.Odds ;
					allodds = searchItemInfo.Maxodds + 1;
				}
				searchItemInfoLib.AllOdds = allodds;
			}
		}
		for(Map.Entry<Integer, SearchItemInfoLib> entry:m_ItemFactorysMap.entrySet())
		{
			SearchItemInfoLib searchItemInfoLib = entry.getValue();
			if(searchItemInfoLib !=null)
			{
				int allodds = 0;
				for(SearchItemInfo searchItemInfo : searchItemInfoLib.SearchItemInfoList)
				{
					searchItemInfo.Minodds = allodds;
					searchItemInfo.Maxodds = allodds + searchItemInfo.Odds ;
					allodds = searchItemInfo.Maxodds + 1;
				}
				searchItemInfoLib.AllOdds = allodds;
			}
		}
		for(Map.Entry<Integer, SearchItemInfoLib> entry:m_KeyFactoryMap.entrySet())
		{
			SearchItemInfoLib searchItemInfoLib = entry.getValue();
			if(searchItemInfoLib !=null)
			{
				int allodds = 0;
				for(SearchItemInfo searchItemInfo : searchItemInfoLib.SearchItemInfoList)
				{
					searchItemInfo.Minodds = allodds;
					searchItemInfo.Maxodds = allodds + searchItemInfo.Odds ;
					allodds = searchItemInfo.Maxodds + 1;
				}
				searchItemInfoLib.AllOdds = allodds;
			}
		}
		path = workpath + "/Resource/role/GostFactory.ini";
		Ini gostini = new Ini(path);
		if (gostini.LoadIniFile() == false) 
		{
			m_Kernel.Trace(gostini + " load err!!");
			return false;
		}
		int GostFactorySect = gostini.GetSectionCount();
		for(int i = 0; i < GostFactorySect; i++)
		{
			// The section name is the library id, and every key value in the section is one Gost
			// config. An empty section is traced but still stored as an empty list.
			int id = Integer.parseInt(gostini.GetSectionName(i));
			ArrayList<String> aryGost = new ArrayList<String>();
			int keycount = gostini.GetKeyCount(i);
			if(keycount == 0)
			{
				m_Kernel.Trace("野外探索怪物库" + id + "为空!");
			}
			for(int k = 0; k < keycount; k++)
			{
				String config = gostini.GetKeyValue(i, k, "");
				aryGost.add(config);
				// Fights are keyed by config alone. If a config appears in several sections, the
				// Fight built last replaces the earlier ones.
				m_GostFight.put(config, new Fight(m_Kernel,config));
			}
			m_GostFactoryMap.put(id, aryGost);
		}
		
		path = workpath + "/Resource/role/OutSearchCommon.ini";
		Ini commonini = new Ini(path);
		if (commonini.LoadIniFile() == false) 
		{
			m_Kernel.Trace(commonini + " load err!!");
			return false;
		}
		// Read from key OutSearchTimeSpace in section "r", defaulting to 60 when the key is
		// absent.
		m_OutSearchTimeSpace = Integer.parseInt(commonini.GetKeyValue("r", "OutSearchTimeSpace", "60"));

		path = workpath + "/Resource/role/GameFactory.ini";
		Ini gameini = new Ini(path);
		if (gameini.LoadIniFile() == false) 
		{
			m_Kernel.Trace(gameini + " load err!!");
			return false;
		}
		int GameFactorySect = gameini.GetSectionCount();
		for(int i = 0; i < GameFactorySect; i++)
		{
			// Each section name is a game library id, mapped to the list of its key values in
			// order.
			int id = Integer.parseInt(gameini.GetSectionName(i));
			ArrayList<String> arygame = new ArrayList<String>();
			int keycount = gameini.GetKeyCount(i);
			if(keycount == 0)
				m_Kernel.Trace("野外探索游戏库" + id + "为空!");
			for(int k = 0; k < keycount; k++)
			{
				arygame.add(gameini.GetKeyValue(i, k, ""));
			}
			m_GameFactorysMap.put(id, arygame);
		}
		// Returns true only when all seven files have loaded.
		return true;
	}
}
