/*
 * Holds references to the game's other modules and hands them out through getters. Initialize
 * looks up each module by name from the kernel and stores it, mostly in static fields that every
 * instance shares. ThreadInitialize relies on the kernel saved by Initialize. It loads the class,
 * property and record index tables and then registers OnDomainAdd for the GameWorld domain-add
 * event. Each time a domain is announced, OnDomainAdd writes that domain's server id and field
 * indices into DomainDefine's static fields and then has DomainRecordDefine set up records for it.
 * A few helpers build and fill ArrayLists, truncate doubles to int and write key=value traces
 * through the kernel.
 */
package com.d2.serv.game.CommonModule;

import com.d2.serv.game.Interface.IArenaSystem;
import com.d2.serv.game.Interface.IBuffSystem;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.ICompeteSystem;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IDropSystem;
import com.d2.serv.game.Interface.IEnergySystem;
import com.d2.serv.game.Interface.IEquipSystem;
import com.d2.serv.game.Interface.IFightSystem;
import com.d2.serv.game.Interface.IFixedDropSystem;
import com.d2.serv.game.Interface.IGiftSystem;
import com.d2.serv.game.Interface.IHomeSystem;
import com.d2.serv.game.Interface.IIdentifySystem;
import com.d2.serv.game.Interface.IItemBaseSystem;
import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Interface.ILevelSystem;
import com.d2.serv.game.Interface.ILookSystem;
import com.d2.serv.game.Interface.IMailSystem;
import com.d2.serv.game.Interface.INationMatchSystem;
import com.d2.serv.game.Interface.INpcShopSystem;
import com.d2.serv.game.Interface.IOpenBoxSystem;
import com.d2.serv.game.Interface.IOutSearchSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Interface.IPetSystem;
import com.d2.serv.game.Interface.IPubMonsterFightSystem;
import com.d2.serv.game.Interface.IRefreshShopSystem;
import com.d2.serv.game.Interface.IRefreshSystem;
import com.d2.serv.game.Interface.IRingExchangeSystem;
import com.d2.serv.game.Interface.IRoleBaseSystem;
import com.d2.serv.game.Interface.ISceneSystem;
import com.d2.serv.game.Interface.ISingleGateSystem;
import com.d2.serv.game.Interface.ISkillSystem;
import com.d2.serv.game.Interface.ITaskSystem;
import com.d2.serv.game.Interface.ITeamSystem;
import com.d2.serv.game.Interface.ITollGateSystem;
import com.d2.serv.game.Interface.ITrainSystem;
import com.d2.serv.game.Interface.IWorldCupSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.ClientCustomDefine;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.DomainRecordDefine;
import com.d2.serv.game.Public.PlaceItemInfo;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;

public class JsScriptSystem implements IJsScriptSystem
{
	/**
	 * Static, so every JsScriptSystem instance and the static OnDomainAdd share whichever kernel
	 * the most recent Initialize call stored; OnDomainAdd needs it for its FindDomainField
	 * lookups.
	 */
	static IKernel m_Kernel;
	static ISceneSystem m_SceneSystem;
	static ILevelSystem m_LevelSystem;
	static IFightSystem m_FightSystem;
	static ISkillSystem m_SkillSystem;
	static ITaskSystem m_TaskSystem;
	static IContainerSystem m_ContainerSystem;
	static IPetSystem m_PetSystem;
	static IMailSystem m_MailSystem;
	static INpcShopSystem m_NpcShopSystem;
	static IRefreshShopSystem m_RefreshShopSystem;
	static ICompeteSystem m_CompeteSystem;
	static IEquipSystem m_EquipSystem;
	static IIdentifySystem m_IdentifySystem;
	static IDropSystem m_DropSystem;
	static IHomeSystem m_HomeSystem;	
	static ICapitalSystem m_CapitalSystem;
	static IBuffSystem m_BuffSystem;
	static IPackSystem  m_PackSystem;
	static ITollGateSystem  m_TollGateSystem;
	static ISingleGateSystem m_SingleGateSystem;
	static IWorldCupSystem m_WorldCupSystem;
	static IEnergySystem m_EnergySystem;
	static IRoleBaseSystem m_RoleBaseSystem;
	static IRefreshSystem m_RefreshSystem;
	static INationMatchSystem m_NationMatchSystem;
	static IGiftSystem m_GiftSystem;
	static IOutSearchSystem m_OutSearchSystem;
	static IFixedDropSystem m_FixedDropSystem;
	static IPubMonsterFightSystem m_PubMonsterFightSystem;
	static ITrainSystem m_TrainSystem;
	static ILookSystem m_LookSystem;
	static ITeamSystem m_TeamSystem;
	static IRingExchangeSystem m_RingExchangeSystem;
	static IOpenBoxSystem m_OpenBoxSystem;
	static IArenaSystem m_ArenaSystem;
	
	/**
	 * Unlike the module fields above, this one is per instance, so only the instance whose
	 * Initialize ran returns a value from GetItemBaseSystem.
	 */
	IItemBaseSystem m_ItemBaseSystem;
	
	
	static ThreadLocal<Object[]> m_LocalParameters = new ThreadLocal<Object[]>();
	//初始化
		
	public boolean Initialize(IKernel kernel)
	{
		// Stored first because every lookup below, and later ThreadInitialize and OnDomainAdd, go
		// through m_Kernel.
		m_Kernel = kernel;
		// Each module is fetched by its registered name and cast to its interface; an object
		// registered under one of these names with another type would throw ClassCastException
		// here.
		m_SceneSystem = (ISceneSystem)m_Kernel.FindModule("SceneSystem");
		m_LevelSystem = (ILevelSystem)m_Kernel.FindModule("LevelSystem");
		m_FightSystem = (IFightSystem)m_Kernel.FindModule("FightSystem");
		m_SkillSystem = (ISkillSystem)m_Kernel.FindModule("SkillSystem");
		m_TaskSystem  = (ITaskSystem)m_Kernel.FindModule("TaskSystem");
		m_ContainerSystem = (IContainerSystem)m_Kernel.FindModule("ContainerSystem");
		m_PetSystem  = (IPetSystem)m_Kernel.FindModule("PetSystem");
		m_NpcShopSystem = (INpcShopSystem)m_Kernel.FindModule("NpcShopSystem");
		m_RefreshShopSystem = (IRefreshShopSystem)m_Kernel.FindModule("RefreshShopSystem");
		m_CompeteSystem = (ICompeteSystem)m_Kernel.FindModule("CompeteSystem");
		m_EquipSystem = (IEquipSystem)m_Kernel.FindModule("EquipSystem");
		m_IdentifySystem = (IIdentifySystem)m_Kernel.FindModule("IdentifySystem");
		m_DropSystem = (IDropSystem)m_Kernel.FindModule("DropSystem");
		m_HomeSystem = (IHomeSystem)m_Kernel.FindModule("HomeSystem");		
		m_MailSystem = (IMailSystem)m_Kernel.FindModule("MailSystem");
		m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
		m_BuffSystem = (IBuffSystem)m_Kernel.FindModule("BuffSystem");
		m_PackSystem = (IPackSystem)m_Kernel.FindModule("PackSystem");
		m_TollGateSystem = (ITollGateSystem)m_Kernel.FindModule("TollGateSystem");
		m_SingleGateSystem = (ISingleGateSystem)m_Kernel.FindModule("SingleGateSystem");
		m_WorldCupSystem = (IWorldCupSystem)m_Kernel.FindModule("WorldCupSystem");
		m_EnergySystem =  (IEnergySystem)m_Kernel.FindModule("EnergySystem");
		m_RoleBaseSystem = (IRoleBaseSystem)m_Kernel.FindModule("RoleBaseSystem");
		m_RefreshSystem = (IRefreshSystem)m_Kernel.FindModule("RefreshSystem");
		m_NationMatchSystem = (INationMatchSystem)m_Kernel.FindModule("NationMatchSystem");
		m_GiftSystem = (IGiftSystem)m_Kernel.FindModule("GiftSystem");
		m_OutSearchSystem = (IOutSearchSystem)m_Kernel.FindModule("OutSearchSystem");
		m_FixedDropSystem = (IFixedDropSystem)m_Kernel.FindModule("FixedDropSystem");
		m_PubMonsterFightSystem = (IPubMonsterFightSystem)m_Kernel.FindModule("PubMonsterFightSystem");
		m_TrainSystem = (ITrainSystem)m_Kernel.FindModule("TrainSystem");
		m_LookSystem = (ILookSystem)m_Kernel.FindModule("LookSystem");
		m_TeamSystem = (ITeamSystem)m_Kernel.FindModule("TeamSystem");
		m_RingExchangeSystem = (IRingExchangeSystem)m_Kernel.FindModule("RingExchangeSystem");
		m_OpenBoxSystem = (IOpenBoxSystem)m_Kernel.FindModule("OpenBoxSystem");
		m_ArenaSystem = (IArenaSystem)m_Kernel.FindModule("ArenaSystem");
		
		
		// Looked up through the kernel parameter, which is the same object just stored in
		// m_Kernel.
		m_ItemBaseSystem=(IItemBaseSystem)kernel.FindModule("ItemBaseSystem");
		
			
		
		// Returns false whatever the lookups above found.
		return false;
	}
	
	//线程初始化
	public boolean ThreadInitialize(IKernel kernel)
	{
		// Uses m_Kernel rather than the kernel parameter, so Initialize must already have run on
		// this class. The index tables are loaded before the callback is registered, so they are
		// in place before OnDomainAdd can call DomainRecordDefine.
		InitPropertyIndex();
		
		// The class and the method name string together point at the static OnDomainAdd below, so
		// the string and that method's name must stay the same.
		m_Kernel.AddCallBack("GameWorld", "OnDomainAdd", 3, this.getClass(), "OnDomainAdd");
		return false;
	}
	
	//关闭
	public boolean Destroy()
	{
		// Nothing is released here; the static module and kernel references stay set after this
		// returns.
		return false;
	}	
	
	/**
	 * args carries the domain name at index 0 and its server id at index 1. For example, ("mail",
	 * 7) sets SERVER_MIAL to 7 and then resolves field "mail" on server 7 into COMPLETE_FILE_MAIL.
	 */
	public static int OnDomainAdd( FIXEDNESSID self, FIXEDNESSID sender, VarList args)
	{	
		// equals is called on this value, so a null name would throw NullPointerException before
		// any branch runs.
		String domain = args.StringValue(0);
		if(domain.equals("fight"))
		{
			// For fight only the server id is kept; no field indices are looked up.
			DomainDefine.SERVER_FIGHT = args.IntValue(1);
		}
		else if(domain.equals("compete"))
		{
			// The server id has to be assigned before the FindDomainField calls below, because
			// they read it back from DomainDefine.
			DomainDefine.SERVER_COMPETE = args.IntValue(1);
			DomainDefine.COMPETE_FIELD_COMPETE = m_Kernel.FindDomainField(DomainDefine.SERVER_COMPETE,"compete");
			DomainDefine.COMPETE_FIELD_NMATCH = m_Kernel.FindDomainField(DomainDefine.SERVER_COMPETE,"nmatch");
			DomainDefine.COMPETE_FIELD_LEITAI = m_Kernel.FindDomainField(DomainDefine.SERVER_COMPETE,"leitai");
		}
		else if(domain.equals("mail"))
		{
			DomainDefine.SERVER_MIAL = args.IntValue(1);
			DomainDefine.COMPLETE_FILE_MAIL = m_Kernel.FindDomainField(DomainDefine.SERVER_MIAL,"mail");
		}
		else if(domain.equals("home"))
		{
			// The four home fields are all resolved against the id stored on this line.
			DomainDefine.SERVER_HOME = args.IntValue(1);			
			DomainDefine.HOME_FIELD_SLAVE = m_Kernel.FindDomainField(DomainDefine.SERVER_HOME,"slave");
			DomainDefine.HOME_FIELD_GARDEN = m_Kernel.FindDomainField(DomainDefine.SERVER_HOME, "garden");
			DomainDefine.HOME_FIELD_TASKBOARD = m_Kernel.FindDomainField(DomainDefine.SERVER_HOME, "TaskBoard");
			DomainDefine.HOME_FIELD_VISITORBOARD = m_Kernel.FindDomainField(DomainDefine.SERVER_HOME, "VisitorBoard");
		}
		else if(domain.equals("mart"))
		{
			DomainDefine.SERVER_MART = args.IntValue(1);
			DomainDefine.MART_FIELD_MART = m_Kernel.FindDomainField(DomainDefine.SERVER_MART,"mart");
			DomainDefine.MART_FIELD_SMART = m_Kernel.FindDomainField(DomainDefine.SERVER_MART,"smart");
		}
		else if(domain.equals("tollGate"))
		{
			DomainDefine.SERVER_TOLLGATE = args.IntValue(1);
			DomainDefine.COMPLETE_FILE_TOLLGATE = m_Kernel.FindDomainField(DomainDefine.SERVER_TOLLGATE,"tollGate");
		}
		else if(domain.equals("worldcup"))
		{
			DomainDefine.SERVER_WORLDCUP = args.IntValue(1);
			DomainDefine.WORLDCUP_FIELD_WORLDCUP = m_Kernel.FindDomainField(DomainDefine.SERVER_WORLDCUP,"worldcup");
		}
		else if(domain.equals("mixinfo"))
		{
			DomainDefine.SERVER_MIXINFO = args.IntValue(1);
			// Six fields of the mixinfo server are resolved here; each takes the id assigned just
			// above.
			DomainDefine.MIXINFO_FIELD_VIRTUALSHOP = m_Kernel.FindDomainField(DomainDefine.SERVER_MIXINFO,"virtualshop");
			DomainDefine.MINXINFO_FIELD_NATIONDATA = m_Kernel.FindDomainField(DomainDefine.SERVER_MIXINFO,"nation");
			DomainDefine.MINXINFO_FIELD_GAMEWORLDCFG = m_Kernel.FindDomainField(DomainDefine.SERVER_MIXINFO, "worldconfig");
			DomainDefine.MINXINFO_FIELD_GIFT = m_Kernel.FindDomainField(DomainDefine.SERVER_MIXINFO, "gift");
			DomainDefine.MINXINFO_FIELD_ITEMINFO = m_Kernel.FindDomainField(DomainDefine.SERVER_MIXINFO, "iteminfo");
			DomainDefine.MINXINFO_FIELD_OPENBOXCONFIG = m_Kernel.FindDomainField(DomainDefine.SERVER_MIXINFO,"openboxconfig");
		}
		else if(domain.equals("top"))
		{
			DomainDefine.SERVER_TOP = args.IntValue(1);
			DomainDefine.TOP_FIELD_TOP = m_Kernel.FindDomainField(DomainDefine.SERVER_TOP,"top");
			DomainDefine.TOP_FIELD_DAYGOAL = m_Kernel.FindDomainField(DomainDefine.SERVER_TOP,"daygoal");
			DomainDefine.TOP_FIELD_TURNCARD = m_Kernel.FindDomainField(DomainDefine.SERVER_TOP,"TurnCardGame");
		}
		else if(domain.equals("train"))
		{
			DomainDefine.SERVER_TRAIN = args.IntValue(1);
			DomainDefine.TRAIN_FIELD_ROOM = m_Kernel.FindDomainField(DomainDefine.SERVER_TRAIN,"room");
		}
		else if(domain.equals("findfriend"))
		{
			// As with fight, only the id is stored.
			DomainDefine.SERVER_FINDFRIEND = args.IntValue(1);
		}
		else if(domain.equals("cardHome"))
		{
			DomainDefine.SERVER_CARDHOME = args.IntValue(1);
			DomainDefine.CARDHOME_FIELD_CARD = m_Kernel.FindDomainField(DomainDefine.SERVER_CARDHOME, "card");
		}
		
		// This runs for every domain, including names that no branch above matches; for those
		// names the DomainDefine values stay as they were.
		DomainRecordDefine.InitDomainRecord(m_Kernel, domain);
		// Always returns 1, whichever domain arrived.
		return 1;
	}
				
	/**
	 * Loads the kernel-side ids in a fixed order: classes first, then properties, then records,
	 * then the client frequency setting.
	 */
	void InitPropertyIndex()
	{
		//初始化需要的Class
		ClassIndex.Init(m_Kernel);
		//初始化属性id
		PropertyIndex.Init(m_Kernel);
		
		//初始化表格id
		RecordIndex.Init(m_Kernel);
		
		ClientCustomDefine.SetFrequency(m_Kernel);
	}
	
	//接口
	public IKernel GetKernel()
	{
		// Like every getter below, this returns the stored reference unchanged; before Initialize
		// has run, each one returns null, which is the default value of the field.
		return m_Kernel;
	}
	
	public ISceneSystem GetSceneSystem()
	{
		return m_SceneSystem;
	}
	
	public ILevelSystem GetLevelSystem()
	{
		return m_LevelSystem;
	}
	
	public IFightSystem GetFightSystem()
	{
		return m_FightSystem;
	}

	/**
	 * Spelled GetSkillSysetm; it returns m_SkillSystem.
	 */
	public ISkillSystem GetSkillSysetm()
	{
		return m_SkillSystem;
	}
	
	public ITaskSystem GetTaskSystem()
	{
		return m_TaskSystem;
	}

	public IContainerSystem GetContainerSystem()
	{
		return m_ContainerSystem;
	}

	public IPetSystem GetPetSystem()
	{
		return m_PetSystem;
	}
	
	public IMailSystem GetMailSystem()
	{
		return m_MailSystem;
	}
		
	public INpcShopSystem GetNpcShopSystem()
	{
		return m_NpcShopSystem;
	}
	
	public IRefreshShopSystem GetRefreshShopSystem()
	{
		return m_RefreshShopSystem;
	}
	
	public ICompeteSystem GetCompeteSystem()
	{
		return m_CompeteSystem;
	}
	
	public IEquipSystem GetEquipSystem()
	{
		return m_EquipSystem;
	}
	
	public IIdentifySystem GetIdentifySystem()
	{
		return m_IdentifySystem;
	}
	public IDropSystem GetDropSystem()
	{
		return m_DropSystem;
	}
	
	public IHomeSystem GetHomeSystem()
	{
		return m_HomeSystem;
	}
	
	public ICapitalSystem GetCapitalSystem()
	{
		return m_CapitalSystem;
	}
	
	public IBuffSystem GetBuffSystem()
	{
		return m_BuffSystem;
	}
	
	/**
	 * Despite its name, this returns the module stored in m_TollGateSystem.
	 */
	public ITollGateSystem GetTollgateCloneScene()
	{
		return m_TollGateSystem;
	}

	public ISingleGateSystem GetSingleGateSystem()
	{
		return m_SingleGateSystem;
	}
	
	public IPackSystem GetPackSystem()
	{
		return m_PackSystem;
	}
	
	public IWorldCupSystem GetWorldCupSystem()
	{
		return m_WorldCupSystem;
	}
	
	public IEnergySystem GetEnergySystem()
	{
		return m_EnergySystem;
	}
	
	public IRoleBaseSystem GetRoleBaseSystem()
	{
		return m_RoleBaseSystem;
	}
	
	public IRefreshSystem GetRefreshSystem()
	{
		return m_RefreshSystem;
	}
	
	public INationMatchSystem GetNationMatchSystem()
	{
		return m_NationMatchSystem;
	}
	
	public IGiftSystem GetGiftSystem()
	{
		return m_GiftSystem;
	}
	
	public IOutSearchSystem GetOutSearchSystem()
	{
		return m_OutSearchSystem;
	}
	
	public IOpenBoxSystem GetOpenBoxSystem()
	{
		return m_OpenBoxSystem;
	}
	
	public IArenaSystem GetArenaSystem()
	{	return m_ArenaSystem;
	}
	
	public IFixedDropSystem GetFixedDropSystem()
	{
		return m_FixedDropSystem;
	}
	
	/**
	 * Reads the instance field, so the result depends on which instance is asked.
	 */
	public IItemBaseSystem GetItemBaseSystem()
	{
		return m_ItemBaseSystem;
	}
	
	public IPubMonsterFightSystem GetPubMonsterFightSystem()
	{
		return m_PubMonsterFightSystem;
	}
	
	public ITrainSystem GetTrainSystem()
	{
		return m_TrainSystem;
	}
	
	public ILookSystem GetLookSystem()
	{
		return m_LookSystem;
	}
	
	public ITeamSystem GetTeamSystem()
	{
		return m_TeamSystem;
	}
	
	public IRingExchangeSystem GetRingExchangeSystem()
	{
		return m_RingExchangeSystem;
	}
	
	/**
	 * The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2. NaN gives 0, and values
	 * beyond the int range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
	 */
	public int Int(double v)
	{
		return (int)v;
	}
	
	/**
	 * Each call returns a new empty list; nothing is cached or shared.
	 */
	public ArrayList<Integer> GetIntAyyayList()
	{
		return new ArrayList<Integer>();
	}
	
	/**
	 * The list is raw, so v is autoboxed to Integer and appended with no element type check; a
	 * null list throws NullPointerException.
	 */
	public void ArrayListAddInt(ArrayList list,int v)
	{
		list.add(v);
	}
	
	/**
	 * Each call returns a new empty list.
	 */
	public ArrayList<PlaceItemInfo> GetPlaceItemList()
	{
		return new ArrayList<PlaceItemInfo>();
	}
	
	/**
	 * Appends at the end; duplicate entries are kept.
	 */
	public void ItemListAddItemPlaceInfo(ArrayList<PlaceItemInfo> ItemInfoList,PlaceItemInfo itemInfo)
	{
		ItemInfoList.add(itemInfo);
	}
	
	/**
	 * Writes "key=value" to the kernel trace. For example, print("hp", 30) traces "hp=30". A null
	 * value throws NullPointerException from toString.
	 */
	public void print(String key,Object value)
	{
		m_Kernel.Trace(key+"="+value.toString());
	}
	
	/**
	 * Ignores obj and always returns 1.
	 */
	public int TestFun(FIXEDNESSID obj)
	{
		return 1;
	}
}
