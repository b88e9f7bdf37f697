/*
 * Runs the game-server side of a garden feature. Players plant crops in fields, staff each field
 * with a hired NPC, a servant or a helping player, steal from other gardens through fights, and
 * collect the output. Each owner's field state is cached in m_RoleData, keyed by owner name. The
 * cache is filled from home-domain snapshots, and handlers change its FieldInfo objects in place.
 * Each change is then sent to the home domain and mirrored into the viewing player's GardenRec
 * record. Output is worked out only when a field is touched: the elapsed 180-second cycles are
 * multiplied by GetCycleGain, and PrizeWorker pays the worker. Initialize sets m_Kernel and the
 * module references, so it must run before ThreadInitialize and before any handler.
 */
package com.d2.serv.game.HomeModule;

import com.d2.serv.game.HomeModule.HomeDefine.FieldInfo;
import com.d2.serv.game.HomeModule.HomeDefine.GardenConfig;
import com.d2.serv.game.HomeModule.HomeDefine.GardenData;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IFightSystem;
import com.d2.serv.game.Interface.IFriendSystem;
import com.d2.serv.game.Interface.ILaborSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Interface.ISceneSystem;
import com.d2.serv.game.Interface.ITeamSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID_INIT;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.Fight;
import com.d2.serv.game.Public.HomeDefine;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class GardenSystem implements IModule
{
	/**
	 * Kept static because every registered handler is a static method of this class and reaches
	 * the kernel only through this field.
	 */
	static IKernel m_Kernel;
	/**
	 * Compared with the player's LogicSceneID on login and passed to SwitchScene by EntryReal;
	 * read from the GaedenSceneId section with default 121.
	 */
	static int m_GardenSceneId;		//田园场景id
	/**
	 * Read from the first key of GardenLevCfg, default 6; OnCustomGardenUpLev refuses any upgrade
	 * once the current level reaches this value.
	 */
	static int m_GardenMaxLev;
	/**
	 * Read from the second key of GardenLevCfg, default 15.
	 */
	static int m_GardenEntryLev;
	
	static ISceneSystem m_SceneSystem;
	static ICapitalSystem m_CapitalSystem ;
	static IFightSystem m_FightSystem;
	static IContainerSystem m_ContainerSystem;
	static ILaborSystem m_LaborSystem ;
	static ITeamSystem m_TeamSystem ;
	static IFriendSystem m_FriendSystem ;
	static IPackSystem m_PackSystem ;
	/**
	 * Set by Initialize so the static handlers can call the instance methods such as EntryGarden,
	 * GetCycleGain and PrizeWorker.
	 */
	static GardenSystem m_This;
	
	/**
	 * OnCustomGardenUpLev takes the difference between two neighbouring levels to decide how many
	 * fields to add; for example, if level 2 maps to 4 and level 3 maps to 6, upgrading from 2
	 * adds 2 fields.
	 */
	static Map<Integer, Integer> m_GardenCfg = new HashMap<Integer, Integer>();		//田园配置,key - 等级，value - 田地个数
	static Map<Integer, String> m_CropCfg = new HashMap<Integer, String>();
	/**
	 * Money needed to upgrade from the key level to the next one, read from the PioneerCapital
	 * section; a level with no entry cannot be upgraded.
	 */
	static Map<Integer, Integer> m_GardenCapital = new HashMap<Integer, Integer>();
	/**
	 * Items needed to activate each field position, filled from GardenActiveItem.ini with one
	 * section per position, the sections being named "0", "1" and so on.
	 */
	static GardenConfig m_ActiveItem = new GardenConfig();
	
	/**
	 * Keyed by garden owner name; inside each GardenData, gardeninfo is keyed by field index from
	 * 0 to size-1. SetDataPlayerGardenInfo replaces a whole entry, while handlers change the
	 * FieldInfo objects in place, so a change made while one player visits is seen by every later
	 * reader of that owner.
	 */
	static Map<String, GardenData> m_RoleData = new TreeMap<String, GardenData>();		//gameserver缓存的数据
		
	//模块初始化
	public boolean Initialize(IKernel kernel) 
	{
		// Must be assigned first: every module lookup below, and LoadResource, go through
		// m_Kernel.
		m_Kernel = kernel;
		m_SceneSystem = (ISceneSystem) m_Kernel.FindModule("SceneSystem");
		m_CapitalSystem = (ICapitalSystem) m_Kernel.FindModule("CapitalSystem");
		m_FightSystem = (IFightSystem) m_Kernel.FindModule("FightSystem");
		m_ContainerSystem = (IContainerSystem) m_Kernel.FindModule("ContainerSystem");
		m_PackSystem = (IPackSystem) m_Kernel.FindModule("PackSystem");
		m_LaborSystem = (LaborSystem) m_Kernel.FindModule("LaborSystem");
		m_TeamSystem = (ITeamSystem) m_Kernel.FindModule("TeamSystem");
		m_FriendSystem = (IFriendSystem) m_Kernel.FindModule("FriendSystem");
		// Set before LoadResource and before any callback can fire, because the static handlers
		// dereference m_This.
		m_This = this;
		
		// Loads the level, field-count, cost, scene and activation-item tables; a missing file or
		// section stops loading at that point.
		LoadResource();
		return false;
	}

	public boolean ThreadInitialize(IKernel kernel)
	{
		// Uses the static m_Kernel set in Initialize rather than the kernel parameter. Handlers
		// are given by method name as strings, so renaming one of the public static methods needs
		// the matching string changed here as well.
		m_Kernel.AddCallBack("Player", "OnLoadAfter", 4, getClass(), "OnPlayerLoadAfter");
		m_Kernel.AddCallBack("GameWorld", "OnDomainMessage", 3, getClass(), "OnDomainGardenMessage");
		
		// Custom ids are requests from the client; each is bound to the static method of the same
		// purpose named in the string.
		m_Kernel.AddCustom(170, 3, getClass(), "OnCustomEntryGarden");
		m_Kernel.AddCustom(171, 3, getClass(), "OnCustomGardenUpLev");
		m_Kernel.AddCustom(172, 3, getClass(), "OnCustomGardenGrow");
		m_Kernel.AddCustom(173, 3, getClass(), "OnCustomGardenDestroy");
		m_Kernel.AddCustom(175, 3, getClass(), "OnCustomGardenSteal");
		m_Kernel.AddCustom(176, 3, getClass(), "OnCustomGardenHelp");
		m_Kernel.AddCustom(180, 3, getClass(), "OnCustomNpcTimeOut");
		m_Kernel.AddCustom(208, 3, getClass(), "OnCustomWorkshopOpen");
		m_Kernel.AddCustom(181, 3, getClass(), "OnCustomActive");
		m_Kernel.AddCustom(182, 3, getClass(), "OnCustomRandEntry");
		m_Kernel.AddCustom(244, 3, getClass(), "OnCustomOpenHomeFriend");
		m_Kernel.AddCustom(243, 3, getClass(), "OnCustomRefreshHomeFriend");
		m_Kernel.AddCustom(218, 3, getClass(), "OnCustomEngageWorker");
		m_Kernel.AddCustom(217, 3, getClass(), "OnCustomFireWorker");
		m_Kernel.AddCustom(184, 3,  getClass(), "OnCustomOpenManage");
		m_Kernel.AddCustom(215, 4,  getClass(), "OnCustomOpenLabor");
		
		// Command ids are messages delivered to a player. Some come from this class through
		// CommandByName: 113 from OnCustomGardenHelp, 114 from OnCommandFirePlayer, 116 from
		// UpdataPlayerFieldInfo and CanStealCrop, 118 from UpdataPlayerGain, and 102 and 103 along
		// the fight-result chain.
		m_Kernel.AddCommand("Player", 111, 3, getClass(), "OnCommandPlayerOnLoad");
		m_Kernel.AddCommand("Player", 145, 3, getClass(), "OnCommandHomeLevelUp");
		m_Kernel.AddCommand("Player", 100, 3, getClass(), "OnCommandShowGardenInfo");
		
		//偷菜
		m_Kernel.AddCommand("Player", 101, 3, getClass(), "OnCommandBeginFight");
		m_Kernel.AddCommand("Player", 102, 3, getClass(), "OnCommandFightResult");
		m_Kernel.AddCommand("Player", 103, 3, getClass(), "OnCommandStealCrop");
		m_Kernel.AddCommand("Player", 104, 3, getClass(), "OnCommandAchieveCrop");
		m_Kernel.AddCommand("Player", 105, 3, getClass(), "OnCommandGetCrop");
		m_Kernel.AddCommand("Player", 106, 3, getClass(), "OnCommandStealWithSlave");
		m_Kernel.AddCommand("Player", 107, 3, getClass(), "OnCommandNotifyGain");
		m_Kernel.AddCommand("Player", 108, 3, getClass(), "OnCommandGainCrop");
		
		//仆人
		m_Kernel.AddCommand("Player", 109, 3, getClass(), "OnCommandEngageSlave");
		m_Kernel.AddCommand("Player", 110, 3, getClass(), "OnCommandFirePlayer");
		m_Kernel.AddCommand("Player", 141, 3, getClass(), "OnCommandGetNeighbor");
		
		//帮工
		m_Kernel.AddCommand("Player", 113, 3, getClass(), "OnCommandActiveWork");
		m_Kernel.AddCommand("Player", 114, 3, getClass(), "OnCommandBeFire");
		m_Kernel.AddCommand("Player", 115, 3, getClass(), "OnCommandRefHomeFriend");
		m_Kernel.AddCommand("Player", 116, 3, getClass(), "OnCommandRefField");
		m_Kernel.AddCommand("Player", 117, 3, getClass(), "OnCommandStartSteal");
		m_Kernel.AddCommand("Player", 118, 3, getClass(), "OnCommandDelWorker");
		return false;
	}

	//销毁接口
	public boolean Destroy()
	{
		return false;
	}
		
	//玩家载入回调
	public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID target, VarList args)
	{
		//向serverhome发玩家登陆消息
		VarList vars = new VarList();
		// Message 43 tells the home domain that this player has logged in, identified by name.
		vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 43, vars);
		
		// A player who logs in while already in the garden scene re-enters a garden under their
		// own name, so the cache and the GardenRec record are rebuilt before they act in it.
		if (m_Kernel.QueryInt(self, PropertyIndex.LogicSceneID) == m_GardenSceneId) {
			String name = m_Kernel.QueryString(self, PropertyIndex.Name);
			m_This.EntryGarden(self, name);
		}
		// Columns 9 and 10 of FriendRecord are the can-help and can-steal flags that
		// OnCommandRefHomeFriend sets to 1; clearing them at login keeps flags saved in the last
		// session from showing until fresh ones arrive.
		for (int i = 0; i < m_Kernel.GetRecordRows(self, RecordIndex.FriendRecord); i ++) {
			if (m_Kernel.QueryRecordInt(self, RecordIndex.FriendRecord, i, 9) > 0) {
				m_Kernel.SetRecordInt(self, RecordIndex.FriendRecord, i, 9, 0);
			}
			if (m_Kernel.QueryRecordInt(self, RecordIndex.FriendRecord, i, 10) > 0) {
				m_Kernel.SetRecordInt(self, RecordIndex.FriendRecord, i, 10, 0);
			}
		}
		
		return 1;
	}
	
	public static int OnCustomEntryGarden(FIXEDNESSID self, FIXEDNESSID send, VarList var) 
	{
		String showName = var.StringValue(0);
		m_This.OnEntryGarden(self, showName);
		
		return 1;
	}
	
	public static int OnCustomRandEntry(FIXEDNESSID self, FIXEDNESSID send, VarList var) 
	{
		// Only type 1, a random steal visit, is handled; zero, negative and other types return
		// without effect.
		int type = var.IntValue(0);
		if (type <= 0) {
			return 1;
		}
		
		// GetTaday gives a day stamp; when the stored stamp differs, the counter belongs to an
		// earlier day and is reset before it is checked.
		int zeroTime = LogicTool.GetTaday(m_Kernel);
		if (type == 1) {		//偷菜
			String name = var.StringValue(1);
			
			if (m_Kernel.QueryInt(self, PropertyIndex.SpecStealTime) != zeroTime) {
				m_Kernel.SetInt(self, PropertyIndex.SpecStealTime, zeroTime);
				m_Kernel.SetInt(self, PropertyIndex.SpecStealCount, 0);
			}
			// Allows one such entry per day. The counter is increased only when OnEntryGarden
			// passes its checks, so a refused attempt does not use up the day's entry.
			if (m_Kernel.QueryInt(self, PropertyIndex.SpecStealCount) >= 1) {
				m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_046", null);
				return 1;
			}
			if (m_This.OnEntryGarden(self, name)) {
				m_Kernel.IncInt(self, PropertyIndex.SpecStealCount, 1);
			}
		}
		
		return 1;
	}

	//升级田园
	public static int OnCustomGardenUpLev(FIXEDNESSID self, FIXEDNESSID send, VarList var) 
	{
		// Two limits apply: the configured maximum, and the player's home level, which the garden
		// level may never exceed.
		int curLev = m_Kernel.QueryInt(self, PropertyIndex.GardenLevel);
		if (curLev >= m_GardenMaxLev) {		//田园达到最高等级
			m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_001", null);
			return 1;
		}
		if (curLev >= m_Kernel.QueryInt(self, PropertyIndex.HomeLevel)) {
			m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_020", null);
			return 1;
		}
		
		// The cost is looked up by the current level; with no configured cost the request ends
		// without any message.
		Integer needCapital = m_GardenCapital.get(curLev);
		if (needCapital == null) {
			return 1;
		}
		//扣钱
		if (m_CapitalSystem.CanDecCapital(self, 0, needCapital, 7) < needCapital) {
			VarList vars = new VarList();
			vars.AddString("Common_Money0");
			vars.AddInt(needCapital);
			m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_002", vars);
			return 1;
		}
		m_CapitalSystem.DecCapital(self, 0, needCapital, 7, "");
		
		String playerName = m_Kernel.QueryString(self, PropertyIndex.Name);
		// The property and the cached level are updated together, so a later snapshot built from
		// the cache agrees with the player.
		m_Kernel.SetInt(self, PropertyIndex.GardenLevel, curLev + 1);		//升级
		SetDataPlayerLev(playerName, curLev + 1);
		
		//增加田地
		int addFieldCnt = m_GardenCfg.get(curLev + 1) - m_GardenCfg.get(curLev);
		if (addFieldCnt > 0) {
			//增加记录
			VarList fieldVars = new VarList();
			// Blank row with the 11 GardenRec columns in FieldInfo order: status, workertype,
			// worker, crop, workerpopu, stealtime, outputcnt, outputtime, worktime, resid,
			// workerlev.
			fieldVars.AddInt(0);
			fieldVars.AddInt(0);
			fieldVars.AddString("");
			fieldVars.AddString("");
			fieldVars.AddInt(0);
			fieldVars.AddInt(0);
			fieldVars.AddInt(0);
			fieldVars.AddInt(0);
			fieldVars.AddInt(0);
			fieldVars.AddString("");
			fieldVars.AddInt(0);
			
			// Record rows and cache entries are appended in the same loop, so a record row index
			// keeps equal to its cache key; when the owner is not cached, neither is extended
			// here.
			GardenData gardenData = m_RoleData.get(playerName);		//缓存新增田地
			if (gardenData != null) {
				for (int i = 0; i < addFieldCnt; i ++) {
					FieldInfo fieldInfo = new FieldInfo();
					fieldInfo.status = 0;
					fieldInfo.workertype = 0;
					fieldInfo.worker = "";
					fieldInfo.crop = "";
					fieldInfo.workerpopu = 0;
					fieldInfo.stealtime = 0;
					fieldInfo.outputcnt = 0;
					fieldInfo.outputtime = 0;
					fieldInfo.worktime = 0;
					fieldInfo.resid = "";
					fieldInfo.workerlev = 0;
					m_Kernel.AddRecordRows(self, RecordIndex.GardenRec, -1, fieldVars);
					// Using the current size as the key gives the new field the next consecutive
					// index, keeping keys from 0 to size-1 as the index checks elsewhere expect.
					gardenData.gardeninfo.put(gardenData.gardeninfo.size(), fieldInfo);
				}
			}
			
			//田园数量改变，向serverhome发送消息
			VarList vars = new VarList();
			vars.AddString(playerName);
			vars.AddInt(curLev + 1);
			vars.AddInt(m_GardenCfg.get((curLev + 1)));
			m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 32, vars);
		}
		
		VarList levVars = new VarList();
		levVars.AddInt(curLev + 1);
		levVars.AddInt(needCapital);
		m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_003", levVars);
		
		return 1;
	}
	
	//种植庄稼
	public static int OnCustomGardenGrow(FIXEDNESSID self, FIXEDNESSID send, VarList var) 
	{
		int fieldIndex = var.IntValue(0);
		String cropId = var.StringValue(1);
		
		// Rejects a negative index or an empty crop id before any cache lookup.
		if (fieldIndex < 0 || cropId.length() <= 0) {
			return 1;
		}
		
		String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
		
		GardenData gardenData = m_RoleData.get(selfName);
		if (gardenData == null) {
			return 1;
		}
		// The index must fall inside the cached field map, which may be shorter than the GardenRec
		// record.
		if (fieldIndex < 0 || fieldIndex >= gardenData.gardeninfo.size()) {
			return 1;
		}
		FieldInfo fieldInfo = gardenData.gardeninfo.get(fieldIndex);
		if (fieldInfo == null) {
			return 1;
		}
		
		// A field that already holds a crop cannot be replanted until OnCustomGardenDestroy clears
		// it.
		if (fieldInfo.crop.length() > 0) {
			m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_004", null);
			return 1;
		}
		
		//判断是否为庄稼
		if (m_Kernel.QueryConfigInt(cropId, PropertyIndex.BaseOutPut) <= 0) {
			return 1;
		}
		
		//判断庄稼等级
		int cropLevel = m_Kernel.QueryConfigInt(cropId, PropertyIndex.CropLevel);
		int gardenLevel = m_Kernel.QueryInt(self, PropertyIndex.GardenLevel);
		if (cropLevel > gardenLevel) {
			return 1;
		}
		
		fieldInfo.crop = cropId;
		// With no worker the field is idle (status 3) and produces nothing. With a worker it
		// starts producing (status 1), with the output clock starting now and workerpopu set to 0.
		if (fieldInfo.worker.length() <= 0) {
			fieldInfo.status = 3;
		} else {
			fieldInfo.status = 1;
			fieldInfo.workerpopu = 0;
			fieldInfo.outputtime = m_Kernel.GetGameWorldNow();
		}
		
		// Sends the field to the home domain as message 33 and mirrors it into the caller's
		// GardenRec row.
		UpdataPlayerFieldInfo(self, selfName, fieldIndex, fieldInfo);
		
		VarList sysVars = new VarList();
		sysVars.AddString(m_Kernel.QueryConfigString(cropId, PropertyIndex.ItemName));
		m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_006", sysVars);
		
		return 1;
	}
	
	//清除庄稼
	public static int OnCustomGardenDestroy(FIXEDNESSID self, FIXEDNESSID send, VarList var) 
	{
		int fieldIndex = var.IntValue(0);
		
		String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
		
		GardenData gardenData = m_RoleData.get(selfName);
		if (gardenData == null) {
			return 1;
		}
		
		// Uses Map.get with no range check, so an unknown index simply finds no field and the
		// request ends.
		FieldInfo fieldInfo = gardenData.gardeninfo.get(fieldIndex);
		if (fieldInfo == null) {
			return 1;
		}
		
		if (fieldInfo.crop.length() <= 0) {
			m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_016", null);
			return 1;
		}
		
		// A producing field first pays out its finished cycles. For example, 400 s since
		// outputtime gives 2 cycles, and with a cycle gain of 5 the owner receives 2*5*3 = 30 of
		// the crop. A servant or helper is then paid for the same cycles.
		if (fieldInfo.status == 1) {
			int nowTime = m_Kernel.GetGameWorldNow();
			String cropId = fieldInfo.crop;
			int popu = fieldInfo.workerpopu;
			int cycleGain = m_This.GetCycleGain(cropId, popu);
			int timeCycle = (nowTime - fieldInfo.outputtime)/180;
			
			if (timeCycle > 0) {
				int output = timeCycle * cycleGain * 3;
				m_This.AddGainCrop(self, cropId, output);
				
				int workType = fieldInfo.workertype;
				if (workType == 1 || workType == 3) {
					m_This.PrizeWorker(fieldInfo.worker, timeCycle, cropId, popu);
				}
			}
		}
		// After clearing, a field that still has a worker goes to status 0 and a field without one
		// goes to status 3.
		if (fieldInfo.worker.length() > 0) {
			fieldInfo.status = 0;
		} else {
			fieldInfo.status = 3;
		}
		// The crop id is kept for the message below because the field's crop is cleared next.
		String destroyCrop = fieldInfo.crop;
		fieldInfo.crop = "";
		fieldInfo.workerpopu = 0;
		fieldInfo.stealtime = 0;
		fieldInfo.outputcnt = 0;
		fieldInfo.outputtime = 0;
		fieldInfo.resid = "";
		
		UpdataPlayerFieldInfo(self, selfName, fieldIndex, fieldInfo);
		
		VarList sysVars = new VarList();
		sysVars.AddString(m_Kernel.QueryConfigString(destroyCrop, PropertyIndex.Name));
		m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_008", sysVars);
		
		return 1;
	}
	
	//帮工
	public static int OnCustomGardenHelp(FIXEDNESSID self, FIXEDNESSID send, VarList var) 
	{
		String hostName = var.StringValue(0);
		int fieldIndex = var.IntValue(1);
		
		// CanHelp checks the helper's own state and the field. When a previous worker's day has
		// ended, it settles that worker's output and pay first.
		if (!m_This.CanHelp(self, hostName, fieldIndex)) {
			return 1;
		}
		
		// Cannot be null here: CanHelp returned false whenever the cached garden or field was
		// missing.
		FieldInfo fieldInfo = m_RoleData.get(hostName).gardeninfo.get(fieldIndex);
		int now = m_Kernel.GetGameWorldNow();
		// An empty field is idle (status 3). A field with a crop starts producing, and its output
		// clock restarts now.
		if (fieldInfo.crop.length() <= 0) {
			fieldInfo.status = 3;
		} else {
			fieldInfo.status = 1;
			fieldInfo.outputtime = now;
		}
		
		String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
		int popu = m_Kernel.QueryInt(self, PropertyIndex.PopularValue);
		int sex = m_Kernel.QueryInt(self, PropertyIndex.Sex);
		int clothing = m_Kernel.QueryInt(self, PropertyIndex.PlayerAvatarID);
		// The resource id joins the sex and avatar numbers as text; for example, sex 1 and avatar
		// 23 give "123".
		String resid = Integer.toString(sex) + Integer.toString(clothing);
		int level = m_Kernel.QueryInt(self, PropertyIndex.Level);
		fieldInfo.workertype = 3;
		fieldInfo.worker = selfName;
		fieldInfo.workerpopu = popu;
		fieldInfo.worktime = now;
		fieldInfo.resid = resid;
		fieldInfo.workerlev = level;
		
		// The helper is passed as self with the host as owner; the helper's GardenRec mirrors the
		// host's garden they are standing in, so it gets the update directly.
		UpdataPlayerFieldInfo(self, hostName, fieldIndex, fieldInfo);
		// WorkHost marks the helper as busy; CanHelp and CanStealCrop refuse while it is set, and
		// OnCommandBeFire clears it.
		m_Kernel.SetString(self, PropertyIndex.WorkHost, hostName);
		
		//向serverhome发帮工信息
		VarList workVars = new VarList();
		workVars.AddString(hostName);
		workVars.AddString(selfName);
		// Sites sent to the home domain and stored in labour records are 1-based, one more than
		// the cache index.
		workVars.AddInt(fieldIndex + 1);
		workVars.AddInt(now);
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 131, workVars);
		//向被帮玩家发送消息
		VarList rVars = new VarList();
		rVars.AddInt(fieldIndex);
		rVars.AddString(selfName);
		rVars.AddString(resid);
		rVars.AddInt(popu);
		rVars.AddInt(fieldIndex + 1);
		rVars.AddInt(now);
		rVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Level));
		// Command 113 runs OnCommandActiveWork on the host. That method drops the leading field
		// index and stores the rest as a LaborActRec row: helper name, resid, popularity, site,
		// start time and level.
		m_Kernel.CommandByName(hostName, 113, rVars);
		
		// Clears the helper's can-help flag for this host once every field with a crop has a
		// worker.
		m_This.RefreshCanHelp(self, hostName);
		
		//向被帮玩家发送广播
		VarList aVar = new VarList();
		aVar.AddString(hostName);
		aVar.AddInt(0);
		aVar.AddInt(now);
		aVar.AddInt(2);
		aVar.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		aVar.AddString(Integer.toString(fieldIndex + 1));
		// The status here is always 1 or 3, as set above, so exactly one of the two codes is
		// added: 52 for a producing field, 53 for an idle one.
		if (fieldInfo.status == 1) {
			aVar.AddInt(52);
		} else if (fieldInfo.status == 3) {
			aVar.AddInt(53);
		}
		aVar.AddString(Integer.toString(fieldIndex + 1));
		aVar.AddString("");
		aVar.AddString("");
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 49, aVar);
		

		VarList vars = new VarList();
		vars.AddString(hostName);
		m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_031", vars);
		
		return 1;
	}
	
	//npc工作时间到
	public static int OnCustomNpcTimeOut(FIXEDNESSID self, FIXEDNESSID send, VarList var) 
	{
		// The site is 1-based. FireNpc is called with type 1, so the player gets no dismissal
		// message when the time simply runs out.
		int workSite = var.IntValue(0);
		
		//向serverhome中更新
		FireNpc(self, workSite, 1);
		
		return 1;
	}
	
	//解雇npc，type为0时提示玩家
	static boolean FireNpc(FIXEDNESSID self, int workSite, int type) 
	{
		String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
		
		GardenData gardenData = m_RoleData.get(selfName);
		if (gardenData == null) {
			return false;
		}
		
		// The 1-based site is turned into the 0-based cache key.
		FieldInfo fieldInfo = gardenData.gardeninfo.get(workSite - 1);
		if (fieldInfo == null) {
			return false;
		}
		
		String worker = fieldInfo.worker;
		
		// Pays out finished cycles before the NPC leaves. outputtime moves forward only by whole
		// cycles; for example, 400 s elapsed gives 2 cycles and moves it 360 s, leaving 40 s in
		// progress.
		if (fieldInfo.status == 1) {
			int nowTime = m_Kernel.GetGameWorldNow();
			String cropId = fieldInfo.crop;
			int cycleGain = m_This.GetCycleGain(cropId, fieldInfo.workerpopu);
			int timeCycle = (nowTime - fieldInfo.outputtime)/180;
			if (timeCycle > 0) {
				int output = timeCycle * cycleGain * 3;
				fieldInfo.outputtime += timeCycle * 3 * 60;
				m_This.AddGainCrop(self, cropId, output);
				
				int workType = fieldInfo.workertype;
				if (workType == 1 || workType == 3) {
					m_This.PrizeWorker(fieldInfo.worker, timeCycle, cropId, fieldInfo.workerpopu);
				}
			}
		}
		//取消帮工状态
		fieldInfo.status = 3;
		fieldInfo.workertype = 0;
		fieldInfo.worker = "";
		fieldInfo.worktime = 0;
		fieldInfo.workerpopu = 0;
		
		// Column 2 of LaborCurRec holds the 1-based site, as written by OnCustomEngageWorker, so
		// the NPC's row is found by site.
		int row = m_Kernel.FindRecordInt(self, RecordIndex.LaborCurRec, 2, workSite);
		if (row < 0) {
			return false;
		}
		m_Kernel.DelRecordRows(self, RecordIndex.LaborCurRec, row);
		
		UpdataPlayerFieldInfo(self, selfName, workSite - 1, fieldInfo);
		
		// Only a dismissal the player asked for (type 0) shows a message; the worker is an NPC
		// config id, so its display name comes from config.
		if (type == 0) {
			if (type == 0) {
				VarList vars = new VarList();
				vars.AddString(m_Kernel.QueryConfigString(worker, PropertyIndex.Name));
				m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_022", vars);
			}
		}
		
		return true;
	}
	
	//工坊打开
	public static int OnCustomWorkshopOpen(FIXEDNESSID self, FIXEDNESSID send, VarList var) 
	{
		String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
		// Opening the workshop settles the player's own garden, adding finished cycles to the
		// fields' stored output.
		UpdataPlayerGain(self, selfName);
		
		return 1;
	}
	
	//打开管理面板
	public static int OnCustomOpenManage(FIXEDNESSID self, FIXEDNESSID send, VarList var)
	{
		m_This.RefreshGardenLabor(self);
		return 1;
	}
	//打开劳工面板
	public static int OnCustomOpenLabor(FIXEDNESSID self, FIXEDNESSID send, VarList var)
	{
		m_This.RefreshGardenLabor(self);
		return 1;
	}
	
	//刷新田园帮工
	void RefreshGardenLabor(FIXEDNESSID self)
	{
		String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
		GardenData gardenData = m_RoleData.get(selfName);
		if (gardenData == null) {
			return;
		}
		
		// The message starts with the owner name and a count placeholder; the real count is
		// written into slot 1 once the loop has counted the changed fields.
		int updataFieldCnt = 0;
		VarList vars = new VarList();
		vars.AddString(selfName);
		vars.AddInt(updataFieldCnt);
		
		int nowTime = m_Kernel.GetGameWorldNow();
		for (int i = 0; i < gardenData.gardeninfo.size(); i ++) {
			FieldInfo fieldInfo = gardenData.gardeninfo.get(i);
			
			if (fieldInfo == null || fieldInfo.worker.length() <= 0) {
				continue;
			}
			
			// A worker's contract lasts 86400 seconds from worktime; only workers whose contract
			// has ended are handled here.
			int endtime = fieldInfo.worktime + 86400;
			if (endtime <= nowTime){//已经过了一天
				// Cycles are counted up to the contract end, not to now, so nothing is credited
				// after the worker left. For example, with worktime 0 and outputtime 86000, the
				// end is 86400 and (86400-86000)/180 = 2 cycles.
				int timeCycle = (endtime - fieldInfo.outputtime)/180;
				if (timeCycle >= 1 && fieldInfo.crop.length() > 0) {	//有作物
					int cycleGain = m_This.GetCycleGain(fieldInfo.crop, fieldInfo.workerpopu);
					fieldInfo.outputcnt += timeCycle * cycleGain * 3;
					
					fieldInfo.outputtime += timeCycle * 3 * 60;
					
					int workType = fieldInfo.workertype;
					if (workType == 1 || workType == 3) {
						m_This.PrizeWorker(fieldInfo.worker, timeCycle, fieldInfo.crop, fieldInfo.workerpopu);
					}
				}
				
				// Each worker type is removed from its own owner record: an NPC from LaborCurRec
				// by site, a helper from LaborActRec by name with message 132, and a servant by
				// zeroing column 4 of SlaveHaveRec with message 133.
				if (fieldInfo.workertype == 2) {
					//npc打杂
					int row = m_Kernel.FindRecordInt(self, RecordIndex.LaborCurRec, 2, i + 1);
					if (row != -1) {
						m_Kernel.DelRecordRows(self, RecordIndex.LaborCurRec, row);
					}
				}else if (fieldInfo.workertype == 3) {
					//帮工
					int row = m_Kernel.FindRecordString(self, RecordIndex.LaborActRec, 0, fieldInfo.worker);
					if (row != -1) {
						m_Kernel.DelRecordRows(self, RecordIndex.LaborActRec, row);
						
						//向被帮工玩家发消息
						VarList v = new VarList();
						v.AddString(selfName);
						v.AddString(fieldInfo.worker);
						m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 132, v);
					}
				}else if (fieldInfo.workertype == 1) {
					//仆人
					int row = m_Kernel.FindRecordString(self, RecordIndex.SlaveHaveRec, 0, fieldInfo.worker);
					if (row != -1) {
						m_Kernel.SetRecordInt(self, RecordIndex.SlaveHaveRec, row, 4, 0);
						VarList v = new VarList();
						v.AddString(selfName);
						v.AddString(fieldInfo.worker );
						m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 133, v);
					}
				}
				
				//解除帮工
				if (fieldInfo.crop.length() > 0) {
					fieldInfo.status = 3;
				} else {
					fieldInfo.status = 0;
				}
				fieldInfo.workertype = 0;
				fieldInfo.worker = "";
				fieldInfo.worktime = 0;
				fieldInfo.workerpopu = 0;
				
				updataFieldCnt ++;
				// Each changed field adds 12 values (index plus the 11 field values), which is the
				// stride ShowUpdataGardenInfo reads from offset 2.
				vars.AddInt(i);
				vars.AddInt(fieldInfo.status);
				vars.AddInt(fieldInfo.workertype);
				vars.AddString(fieldInfo.worker);
				vars.AddString(fieldInfo.crop);
				vars.AddInt(fieldInfo.workerpopu);
				vars.AddInt(fieldInfo.stealtime);
				vars.AddInt(fieldInfo.outputcnt);
				vars.AddInt(fieldInfo.outputtime);
				vars.AddInt(fieldInfo.worktime);
				vars.AddString(fieldInfo.resid);
				vars.AddInt(fieldInfo.workerlev);
			}
		}
		
		// When no contract has ended, nothing is sent to the home domain or the client.
		if (updataFieldCnt <= 0) {
			return ;
		}
		
		vars.SetInt(1, updataFieldCnt);
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 34, vars);
		m_This.ShowUpdataGardenInfo(self, vars);
	}
	
	//激活田地
	public static int OnCustomActive(FIXEDNESSID self, FIXEDNESSID send, VarList var)
	{
		// pos is a 0-based field position and also a bit number in the ActiveCrop mask.
		int pos = var.IntValue(0);
		if (pos < 0) {
			return 1;
		}
		
		// Only positions below the current garden level can be activated; for example, level 3
		// allows positions 0 to 2.
		if (pos >= m_Kernel.QueryInt(self, PropertyIndex.GardenLevel)) {
			return 1;
		}
		int activePos = m_Kernel.QueryInt(self, PropertyIndex.ActiveCrop);
		// Shift binds tighter than &, so this tests bit pos; pos 2 tests the value 4.
		if ((activePos & 1 << pos) > 0) {	//已激活
			return 1;
		}
		
		ArrayList<GardenConfig.NeedItem> tItem = m_ActiveItem.GetNeedItem(pos);
		if (tItem == null) {
			return 1;
		}
		
		// Every required item is checked before any is removed, so a shortfall leaves the pack
		// untouched.
		boolean exist = true;
		for (GardenConfig.NeedItem aTItem : tItem) {
			//判断是否拥有道具
			if (m_PackSystem.GetPackItemCount(self, m_ActiveItem.GetItemId(aTItem)) < m_ActiveItem.GetItemCount(aTItem)) {
				exist = false;
				break;
			}
		}
		
		//物品不足
		if (exist == false) {
			m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_035", null);
			return 1;
		}
		
		//消耗材料
		for (GardenConfig.NeedItem aTItem : tItem) {
			String id = m_ActiveItem.GetItemId(aTItem);
			int cnt = m_ActiveItem.GetItemCount(aTItem);
			m_PackSystem.RemoveItemCount(self, id, cnt);
			
			VarList vars = new VarList();
			vars.AddString(m_Kernel.QueryConfigString(id, PropertyIndex.ItemName));
			vars.AddInt(cnt);
			m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_037", vars);
		}
		
		// Sets only this position's bit and keeps bits set earlier.
		m_Kernel.SetInt(self, PropertyIndex.ActiveCrop, activePos | 1 << pos);
		m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_036", null);
		return 1;
	}
	
	//刷新家园中好友
	public static int OnCustomRefreshHomeFriend(FIXEDNESSID self, FIXEDNESSID send, VarList var)
	{
		VarList v = new VarList();
		
		// Message 45 lists the player's name, the friend count, the neighbour count, then all
		// friend names followed by all neighbour names.
		int friendRows = m_Kernel.GetRecordRows(self, RecordIndex.FriendRecord);
		int neighRows = m_Kernel.GetRecordRows(self, RecordIndex.NeighborRec);
		v.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		v.AddInt(friendRows);
		v.AddInt(neighRows);
		for (int i = 0; i < friendRows; i++) {
			v.AddString(m_Kernel.QueryRecordString(self, RecordIndex.FriendRecord, i, 0));
		}
		for (int i = 0; i < neighRows; i++) {
			v.AddString(m_Kernel.QueryRecordString(self, RecordIndex.NeighborRec, i, 0));
		}
		
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 45, v);
		
		return 1;
	}

	//打开帮工面板
	public static int OnCustomOpenHomeFriend(FIXEDNESSID self, FIXEDNESSID send, VarList var)
	{
		m_FriendSystem.RefreshPlayerFriends(self);
		return 1;
	}

	//雇佣工人
	public static int OnCustomEngageWorker(FIXEDNESSID self, FIXEDNESSID send, VarList var) 
	{
		int fieldIndex = var.IntValue(0);
		// Only field indexes 0 to 5 are accepted here, whatever the garden size.
		if (fieldIndex < 0 || fieldIndex >= 6) {
			return 1;
		}
		int workerType = var.IntValue(1);
		int row = var.IntValue(2);
		
		if (row < 0) {
			return 1;
		}
		
		String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
		
		GardenData gardenData = m_RoleData.get(selfName);
		if (gardenData == null) {
			return 1;
		}
		FieldInfo fieldInfo = gardenData.gardeninfo.get(fieldIndex);
		if (fieldInfo == null) {
			return 1;
		}
		
		if (fieldInfo.worker.length() > 0) {
			m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_021", null);
			return 1;
		}
		
		// Type 2 hires an NPC taken from a row of LaborSrcRec, the candidate list; row is that
		// list's index.
		if (workerType == 2) {
			//如果是雇佣npc
			if (row >= m_Kernel.GetRecordRows(self, RecordIndex.LaborSrcRec)) {
				return 1;
			}
			String worker = m_Kernel.QueryRecordString(self, RecordIndex.LaborSrcRec, row, 0);
			if (worker.length() <= 0) {
				return 1;
			}
			// The daily hire counter resets when the stored day stamp differs from today.
			int zero = LogicTool.GetTaday(m_Kernel);
			if (zero != m_Kernel.QueryInt(self, PropertyIndex.LaborNpcRefTime)) {
				m_Kernel.SetInt(self, PropertyIndex.LaborNpcRefTime, zero);
				m_Kernel.SetInt(self, PropertyIndex.LaborNpcRefCnt, 0);
			}
			int count = m_Kernel.QueryInt(self, PropertyIndex.LaborNpcRefCnt);
			int popu = m_Kernel.QueryRecordInt(self, RecordIndex.LaborSrcRec, row, 1);
			// The price grows by 10% of the base per hire made today. For example, popularity 200
			// after 3 hires costs 200*1.3 = 260; intValue drops any fraction.
			Double dValue = popu * (1 + (double)count / 10);
			int needValue = dValue.intValue();
			int needType = 0;
			
			if (m_CapitalSystem.CanDecCapital(self, needType, needValue, 23) < needValue) {
				VarList vars = new VarList();
				vars.AddString("Common_Money" + needType);
				vars.AddInt(needValue);
				m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_002", vars);
				return 1;
			}
			
			// The status is set the same way as when planting: idle without a crop, producing with
			// a fresh clock when a crop is present.
			if (fieldInfo.crop.length() <= 0) {
				fieldInfo.status = 3;
			} else {
				fieldInfo.status = 1;
				fieldInfo.outputtime = m_Kernel.GetGameWorldNow();
			}
			
			int now = m_Kernel.GetGameWorldNow();
			// The chosen candidate is removed. LaborSystem.AddLaborNpc is then asked to add
			// another, and the day's hire count goes up only when that call returns true.
			m_Kernel.DelRecordRows(self, RecordIndex.LaborSrcRec, row);
			if (m_LaborSystem.AddLaborNpc(self)) {
				m_Kernel.IncInt(self, PropertyIndex.LaborNpcRefCnt, 1);
			}
			fieldInfo.workerpopu = popu;
			fieldInfo.workertype = workerType;
			fieldInfo.worker = worker;
			fieldInfo.worktime = now;
			
			// The money is taken only after the affordability check above has passed.
			m_CapitalSystem.DecCapital(self, needType, needValue, 23, "");
			
			VarList vars = new VarList();
			vars.AddString(worker);
			vars.AddInt(popu);
			vars.AddInt(fieldIndex + 1);
			vars.AddInt(now);
			// The LaborCurRec row holds worker id, popularity, 1-based site and start time;
			// FireNpc, RefreshGardenLabor and OnCommandDelWorker find it through the site in
			// column 2.
			m_Kernel.AddRecordRows(self, RecordIndex.LaborCurRec, -1, vars);
			
			UpdataPlayerFieldInfo(self, selfName, fieldIndex, fieldInfo);
			
			VarList sysVars = new VarList();
			sysVars.AddString(m_Kernel.QueryConfigString(worker, PropertyIndex.Name));
			m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_010", sysVars);
			
		} else if (workerType == 1) {
			//如果是仆人
			if (row >= m_Kernel.GetRecordRows(self, RecordIndex.SlaveHaveRec)) {
				return 1;
			}
			String worker = m_Kernel.QueryRecordString(self, RecordIndex.SlaveHaveRec, row, 0);
			// Column 3 of SlaveHaveRec is sent along and becomes the field's worktime in
			// OnCommandEngageSlave, so the servant's day counts from that value.
			int beTime = m_Kernel.QueryRecordInt(self, RecordIndex.SlaveHaveRec, row, 3);
			if (worker.length() <= 0) {
				return 1;
			}
			
			VarList vars = new VarList();
			vars.AddString(selfName);
			vars.AddString(worker);
			vars.AddInt(fieldIndex);
			vars.AddInt(beTime);
			m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 40, vars);
		}
		return 1;
	}
	
	//解雇工人
	public static int OnCustomFireWorker(FIXEDNESSID self, FIXEDNESSID send, VarList var) 
	{
		int site = var.IntValue(0);
		int type = var.IntValue(1);
		int row = var.IntValue(2);
		// The site must lie between 0 and 10; row indexes a record chosen by type.
		if (site < 0 || site > 10) {
			return 1;
		}
		if (row < 0) {
			return 1;
		}
		// An NPC is dismissed locally through FireNpc, using the site from its LaborCurRec row. A
		// servant (type 1) or helper (type 3) is only reported to the home domain as message 41.
		if (type == 2) {
			//如果是解雇npc
			int rows = m_Kernel.GetRecordRows(self, RecordIndex.LaborCurRec);
			if (row >= rows) {
				return 1;
			}
			int workSite = m_Kernel.QueryRecordInt(self, RecordIndex.LaborCurRec, row, 2);
			if (workSite < 0) {
				return 1;
			}
			
			FireNpc(self, workSite, 0);
		} else {
			String workerName = "";
			if (type == 1) {
				if (row >= m_Kernel.GetRecordRows(self, RecordIndex.SlaveHaveRec)) {
					return 1;
				}
				workerName = m_Kernel.QueryRecordString(self, RecordIndex.SlaveHaveRec, row, 0);
			} else if (type == 3) {
				if (row >= m_Kernel.GetRecordRows(self, RecordIndex.LaborActRec)) {
					return 1;
				}
				workerName = m_Kernel.QueryRecordString(self, RecordIndex.LaborActRec, row, 0);
			}
			// Any other type leaves the name empty and ends here.
			if (workerName.length() <= 0) {
				return 1;
			}
			
			//向serverhome发消息
			VarList vars = new VarList();
			vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
			vars.AddInt(type);
			vars.AddString(workerName);
			m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 41, vars);
		}
		return 1;
	}
	
	public static int OnCustomGardenSteal(FIXEDNESSID self, FIXEDNESSID send, VarList var)
	{
		String stealName = var.StringValue(0);
		int fieldIndex = var.IntValue(1);
		
		// CanStealCrop applies the thief's daily limit and state. It may release a worker whose
		// day has ended, in which case the attempt is refused.
		if (!m_This.CanStealCrop(self, stealName, fieldIndex)) {
			return 1;
		}
		
		//向serverhome发消息
		VarList v = new VarList();
		// Message 48 carries the thief's name and level, the host and the field index; this
		// handler changes no field state.
		v.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		v.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Level));
		v.AddString(stealName);
		v.AddInt(fieldIndex);
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 48, v);
		
		return 1;
	}
	
	//开启战斗
	public static int OnCommandBeginFight(FIXEDNESSID self, FIXEDNESSID target, VarList args) 
	{
		int reason = args.IntValue(0);
		String targetName = args.StringValue(1);
		
		// The request ends the same way whether or not Fight accepts it.
		if (!m_FightSystem.Fight(self, targetName, reason)) {
			return 1;
		}
		
		return 1;
	}
	
	//处理战斗服和家园服的域消息
	public static int OnDomainGardenMessage(FIXEDNESSID self, FIXEDNESSID player, VarList args)
	{
		// The first value names the domain the message came from; fight and home messages have
		// different layouts after it.
		int domainindex = args.IntValue(0);
		if (domainindex == DomainDefine.SERVER_FIGHT) {
			int type = args.IntValue(1);
			
			// Type 0 is a finished fight. Only reasons 17 to 24 are handled here, which covers
			// reason 17 (NPC) and 19 (helper) used by OnCommandStartSteal.
			if (type == 0) {
				int reason = args.IntValue(3);
				if (reason > 16 && reason < 25) {
					String filename = args.StringValue(2);
					int win = args.IntValue(4);
					int rolecount = args.IntValue(5);
					args.IntValue(6);
					String atkrolename = args.StringValue(7);
					// The defender's name comes after the role entries, at index rolecount + 9;
					// for example, with 2 roles it is read from index 11.
					String bearkrolename = args.StringValue(6 + rolecount + 3);
					
					VarList vars = new VarList();
					vars.AddInt(reason);
					vars.AddInt(win);
					vars.AddString(filename);
					vars.AddString(atkrolename);
					vars.AddString(bearkrolename);
					// Forwarded to the attacker as command 102 in the order reason, win, file,
					// attacker, defender, which OnCommandFightResult and OnCommandStealCrop read
					// by position.
					m_Kernel.CommandByName(atkrolename, 102, vars);
				}
			}
		}else if (domainindex == DomainDefine.SERVER_HOME) {
			int type = args.IntValue(1);
			// Type 46 carries a full garden snapshot after domain, type and site. Popping those
			// three leaves the host name first, the layout SetDataPlayerGardenInfo reads.
			if (type == 46) {
				int site = args.IntValue(2);
				args.PopFirst();
				args.PopFirst();
				args.PopFirst();
				String host = args.StringValue(0);
				
				SetDataPlayerGardenInfo(args);
				m_This.OnSlaveLeave(host, site);
			} else if (type == 47) {
				String host = args.StringValue(2);
				int site = args.IntValue(3);
				
				//数据未准备好，向serverhome取数据
				GardenData data = m_RoleData.get(host);
				if (data == null) {
					VarList vars = new VarList();
					vars.AddInt(1);
					vars.AddString(host);
					vars.AddInt(site);
					m_This.GetGardenInfo(vars);
					
					return 1;
				}
				m_This.OnSlaveLeave(host, site);
			}
		}
		
		return 1;
	}
	
	//战斗结果
	public static int OnCommandFightResult(FIXEDNESSID self, FIXEDNESSID target, VarList args)
	{
		// The file name is sent to the client as custom 3. The whole list is then passed on to the
		// attacker as command 103, where win is read from index 1 and the file from index 2.
		String filename = args.StringValue(2);
		String selfName = args.StringValue(3);
		
		VarList file = new VarList();
		file.AddString(filename);
		m_Kernel.Custom(self, 3, file);
		m_Kernel.CommandByName(selfName, 103, args);
		
		return 1;
	}
	
	//偷菜结算
	public static int OnCommandStealCrop(FIXEDNESSID self, FIXEDNESSID target, VarList args) 
	{
		args.IntValue(0);
		int win = args.IntValue(1);
		String fightFile = args.StringValue(2);
		
		// The steal target, field, crop and amount were stored on the thief by OnCommandStartSteal
		// before the fight started.
		String stealTarget = m_Kernel.QueryString(self, PropertyIndex.StealTarget);
		int stealWorkerType = m_Kernel.QueryInt(self, PropertyIndex.StealWorkerType);
		String stealWorker = m_Kernel.QueryString(self, PropertyIndex.StealWorker);
		int fieldIndex = m_Kernel.QueryInt(self, PropertyIndex.StealField);
		String crop = m_Kernel.QueryString(self, PropertyIndex.StealCrop);
		int count = m_Kernel.QueryInt(self, PropertyIndex.StealCount);
		
		int nowTime = m_Kernel.GetGameWorldNow();
		if (stealTarget.length() <= 0 || crop.length() <= 0 || count <= 0 || fieldIndex < 0) {
			return 1;
		}
		
		// An NPC worker is stored as a config id, so its display name is looked up for the
		// messages; player names are used as they are.
		if (stealWorkerType == 2) {
			stealWorker = m_Kernel.QueryConfigString(stealWorker, PropertyIndex.Name);
		}
		
		GardenData gardenData = m_RoleData.get(stealTarget);
		if (gardenData == null) {
			return 1;
		}
		FieldInfo fieldInfo = gardenData.gardeninfo.get(fieldIndex);
		if (fieldInfo == null) {
			return 1;
		}
		
		// A win marks the field as stolen now (status 2), which UpdataPlayerGain and
		// OnCommandStartSteal use to credit one cycle less, and gives the thief the full amount.
		if (win == 1) {		//赢
			fieldInfo.stealtime = nowTime;
			fieldInfo.status = 2;
			
			VarList winVar = new VarList();
			winVar.AddString(stealTarget);
			winVar.AddString(stealWorker);
			m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_013", winVar);
			
			m_This.AddGainCrop(self, crop, count);
			String cropName = m_Kernel.QueryConfigString(crop, PropertyIndex.ItemName);
			VarList sysVars = new VarList();
			sysVars.AddString(stealTarget);
			sysVars.AddString(cropName);
			sysVars.AddInt(count);
			m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_009", sysVars);
			
			// Clears the thief's can-steal flag for this host when none of its fields can still be
			// stolen.
			m_This.RefreshCanSteal(self, stealTarget);
			
			//向其他玩家发送偷菜广播
			VarList aVar = new VarList();
			aVar.AddString(stealTarget);
			aVar.AddInt(0);
			aVar.AddInt(nowTime);
			aVar.AddInt(0);
			aVar.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
			aVar.AddString(Integer.toString(fieldIndex + 1));
			aVar.AddInt(50);
			aVar.AddString(Integer.toString(count));
			aVar.AddString(cropName);
			aVar.AddString(fightFile);
			m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 49, aVar);
			
		}else if (win == 0) {		//输
			VarList  winVar = new VarList();
			winVar.AddString(stealTarget);
			winVar.AddString(stealWorker);
			m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_014", winVar);
			
			//向serverhome发消息
			VarList infoVars = new VarList();
			infoVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
			infoVars.AddString(stealTarget);
			infoVars.AddString(stealWorker);
			infoVars.AddString(crop);
			infoVars.AddInt(LogicTool.Divide(count * 0.8F));
			m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 35, infoVars);
			
			//向其他玩家发送偷菜广播
			VarList fVar = new VarList();
			fVar.AddString(stealTarget);
			fVar.AddInt(1);		//type
			fVar.AddInt(nowTime);
			fVar.AddInt(1);
			fVar.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
			fVar.AddString(Integer.toString(fieldIndex + 1));
			fVar.AddInt(51);
			fVar.AddString("");
			fVar.AddString("");
			fVar.AddString(fightFile);
			m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 49, fVar);
		}
		
		// The field is sent for any result; after a loss or any other win value it is resent
		// unchanged.
		UpdataPlayerFieldInfo(self, stealTarget, fieldIndex, fieldInfo);
		
		return 1;
	}
	
	//使用仆人偷菜
	public static int OnCommandStealWithSlave(FIXEDNESSID self, FIXEDNESSID target, VarList args) 
	{
		String stealTarget = m_Kernel.QueryString(self, PropertyIndex.StealTarget);
		String stealWorker = m_Kernel.QueryString(self, PropertyIndex.StealWorker);
		int fieldIndex = m_Kernel.QueryInt(self, PropertyIndex.StealField);
		String crop = m_Kernel.QueryString(self, PropertyIndex.StealCrop);
		int count = m_Kernel.QueryInt(self, PropertyIndex.StealCount);
		String cropName = m_Kernel.QueryConfigString(crop, PropertyIndex.ItemName);
		int nowTime = m_Kernel.GetGameWorldNow();
		
		if (stealTarget.length() <= 0 || crop.length() <= 0 || count <= 0 || fieldIndex < 0) {
			return 1;
		}
		
		GardenData gardenData = m_RoleData.get(stealTarget);
		if (gardenData == null) {
			return 1;
		}
		
		FieldInfo fieldInfo = gardenData.gardeninfo.get(fieldIndex);
		if (fieldInfo == null) {
			return 1;
		}
		// Only the steal time is set; unlike a fight win, the status stays as it was.
		fieldInfo.stealtime = nowTime;
		
		UpdataPlayerFieldInfo(self, stealTarget, fieldIndex, fieldInfo);
		
		// The thief receives half the stored amount, rounded up; for example, 15 gives 8.
		int stealCount = (int) Math.ceil((float)count/2);
		m_This.AddGainCrop(self, crop, stealCount);
		
		VarList sysVars = new VarList();
		sysVars.AddString(stealTarget);
		sysVars.AddString(cropName);
		sysVars.AddInt(count);
		m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_009", sysVars);
		
		VarList workerVar = new VarList();
		workerVar.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		workerVar.AddString(stealTarget);
		workerVar.AddString(cropName);
		// The servant who did the stealing is told by name, and message 38 reports the full count
		// against that servant.
		m_Kernel.SysInfoByName(stealWorker, 1, "Garden_Sysinfo_013", workerVar);
		
		VarList vars = new VarList();
		vars.AddString(stealWorker);
		vars.AddString(crop);
		vars.AddInt(count);
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 38, vars);
		
		return 1;
	}
	
	//收获自己田园中的庄稼
	public static int OnCommandAchieveCrop(FIXEDNESSID self, FIXEDNESSID target, VarList args) 
	{
		//向serverhome发消息
		VarList vars = new VarList();
		vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 36, vars);
		
		return 1;
	}
	
	//获得庄稼到收获记录
	public static int OnCommandGetCrop(FIXEDNESSID self, FIXEDNESSID target, VarList args) 
	{
		// The layout is a kind count followed by (crop id, amount) pairs; with 2 kinds the values
		// sit at indexes 1 to 4.
		int cropKind = args.IntValue(0);
		for (int i = 0; i < cropKind; i ++) {
			String cropId = args.StringValue(1 + 2 * i);
			int count = args.IntValue(2 + 2 * i);
			
			// AddGainCrop always returns true, so every crop listed is reported.
			if (m_This.AddGainCrop(self, cropId, count)) {
				VarList sysVars = new VarList();
				sysVars.AddString(m_Kernel.QueryConfigString(cropId, PropertyIndex.ItemName));
				sysVars.AddInt(count);
				m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_015", sysVars);
			}
		}
		
		return 1;
	}
	
	//通知每日偷菜回来
	public static int OnCommandNotifyGain(FIXEDNESSID self, FIXEDNESSID target, VarList args) 
	{
		VarList vars = new VarList();
		vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 39, vars);
		
		return 1;
	}
	
	//增加田地收获量
	public static int OnCommandGainCrop(FIXEDNESSID self, FIXEDNESSID target, VarList args) 
	{
		String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
		GardenData gardenData = m_RoleData.get(selfName);
		if (gardenData == null) {
			return 1;
		}
		
		int types = args.IntValue(0);
		for (int i = 0; i < types; i ++) {
			// The layout is a count followed by triples (field index, crop, amount) from index 1;
			// the second triple is read from indexes 4, 5 and 6.
			int index = i * 3;
			
			int fieldIndex = args.IntValue(index + 1);
			FieldInfo fieldInfo = gardenData.gardeninfo.get(fieldIndex);
			if (fieldInfo == null) {
				continue;
			}
			String crop = args.StringValue(index + 2);
			int cnt = args.IntValue(index + 3);
			// Resets the field's stored output in the cache only; nothing is sent to the home
			// domain or the record here.
			fieldInfo.outputcnt = 0;
			m_This.AddGainCrop(self, crop, cnt);
		}
		
		return 1;
	}
	
	//雇佣仆人
	public static int OnCommandEngageSlave(FIXEDNESSID self, FIXEDNESSID target, VarList args) 
	{
		String worker = args.StringValue(0);
		int fieldIndex = args.IntValue(1);
		String resid = args.StringValue(2);
		int workerlev = args.IntValue(3);
		int beTime = args.IntValue(4);
		
		if (fieldIndex < 0 || worker.length() <= 0) {
			return 1;
		}
		
		String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
		
		GardenData gardenData = m_RoleData.get(selfName);
		if (gardenData == null) {
			return 1;
		}
		
		FieldInfo fieldInfo = gardenData.gardeninfo.get(fieldIndex);
		if (fieldInfo == null) {
			return 1;
		}
		
		// An empty field goes idle. A field with a crop starts producing only when it had no
		// worker; otherwise its status and output clock are kept.
		if (fieldInfo.crop.length() <= 0) {
			fieldInfo.status = 3;
		} else {
			if (fieldInfo.worker.length() <= 0) {
				fieldInfo.status = 1;
				fieldInfo.outputtime = m_Kernel.GetGameWorldNow();
			}
		}
		
		fieldInfo.workertype = 1;
		fieldInfo.worker = worker;
		fieldInfo.resid = resid;
		fieldInfo.workerlev = workerlev;
		// worktime is the servant's start time received in the arguments, so the 86400-second
		// contract counts from that time, not from now.
		fieldInfo.worktime = beTime;
		
		UpdataPlayerFieldInfo(self, selfName, fieldIndex, fieldInfo);
		
		VarList vars = new VarList();
		vars.AddString(worker);
		m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_010", vars);
		
		return 1;
	}
	
	//解雇玩家
	public static int OnCommandFirePlayer(FIXEDNESSID self, FIXEDNESSID target, VarList args) 
	{
		int type = args.IntValue(0);
		String worker = args.StringValue(1);
		int site = args.IntValue(2);
		
		String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
		GardenData gardenData = m_RoleData.get(selfName);
		if (gardenData == null) {
			return 1;
		}
		
		// The site is 1-based and becomes the 0-based cache key.
		FieldInfo fieldInfo = gardenData.gardeninfo.get(site - 1);
		if (fieldInfo == null) {
			return 1;
		}
		
		// A producing field pays out finished cycles to the owner and the worker before the worker
		// is removed; see FireNpc for the cycle arithmetic.
		if (fieldInfo.status == 1) {
			int nowTime = m_Kernel.GetGameWorldNow();
			String cropId = fieldInfo.crop;
			int cycleGain = m_This.GetCycleGain(cropId, fieldInfo.workerpopu);
			int timeCycle = (nowTime - fieldInfo.outputtime)/180;
			if (timeCycle > 0) {
				int output = timeCycle * cycleGain * 3;
				fieldInfo.outputtime += timeCycle * 3 * 60;
				m_This.AddGainCrop(self, cropId, output);
				
				int workType = fieldInfo.workertype;
				if (workType == 1 || workType == 3) {
					m_This.PrizeWorker(fieldInfo.worker, timeCycle, cropId, fieldInfo.workerpopu);
				}
			}
		}
		
		fieldInfo.status = 3;
		fieldInfo.worker = "";
		fieldInfo.workertype = 0;
		fieldInfo.resid = "";
		fieldInfo.worktime = 0;
		fieldInfo.workerlev = 0;
		fieldInfo.workerpopu = 0;
		
		UpdataPlayerFieldInfo(self, selfName, site - 1, fieldInfo);
		
		// A helper (type 3) also loses its LaborActRec row on the owner, and gets command 114 with
		// flag 1, which runs OnCommandBeFire to clear WorkHost and show a message.
		if (type == 3) {
			int row = m_Kernel.FindRecordString(self, RecordIndex.LaborActRec, 0, worker);
			if (row >= 0) {
				m_Kernel.DelRecordRows(self, RecordIndex.LaborActRec, row);
			}
			
			VarList vars = new VarList();
			vars.AddInt(1);
			
			m_Kernel.CommandByName(worker, 114, vars);
		}
		
		VarList vars = new VarList();
		vars.AddString(worker);
		m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_022", vars);
		
		return 1;
	}

	//玩家离线后回来
	public static int OnCommandPlayerOnLoad(FIXEDNESSID self, FIXEDNESSID target, VarList args)
	{
		// An empty name leaves WorkHost as it is.
		String workHost = args.StringValue(0);
		if (workHost.length() > 0) {
			m_Kernel.SetString(self, PropertyIndex.WorkHost, workHost);
		}
		
		//帮工表以家园域记下的为准 (表随角色存盘, 先清掉)
		m_Kernel.ClearRecord(self, RecordIndex.LaborActRec);
		// Each helper row takes 6 values starting at index 2, with the row count at index 1; the
		// second row is read from indexes 8 to 13.
		for (int i = 0; i < args.IntValue(1); i ++) {
			int index = 6 * i + 2;
			VarList vars = new VarList();
			vars.AddString(args.StringValue(index));
			vars.AddString(args.StringValue(index + 1));
			vars.AddInt(args.IntValue(index + 2));
			vars.AddInt(args.IntValue(index + 3));
			vars.AddInt(args.IntValue(index + 4));
			vars.AddInt(args.IntValue(index + 5));
			
			m_Kernel.AddRecordRows(self, RecordIndex.LaborActRec, -1, vars);
		}
		return 1;
	}

	//刷新邻居列表
	public static int OnCommandGetNeighbor(FIXEDNESSID self, FIXEDNESSID target, VarList args)
	{
		m_Kernel.ClearRecord(self, RecordIndex.NeighborRec);
		int cnt = args.IntValue(0);
		for (int i = 0; i < cnt; i ++) {
			// Neighbours come as triples (name, level, home level) from index 1.
			int index = 3 * i;
			String name = args.StringValue(index + 1);
			// Friends are skipped, so a name never appears in both FriendRecord and NeighborRec.
			if (m_Kernel.FindRecordString(self, RecordIndex.FriendRecord, 0, name) != -1) {
				continue;
			}
			
			int level = args.IntValue(index + 2);
			int homelev = args.IntValue(index + 3);
			VarList vars = new VarList();
			vars.AddString(name);
			vars.AddInt(level);
			vars.AddInt(homelev);
			// The last two columns are the can-help and can-steal flags. They start at 0 and are
			// set by OnCommandRefHomeFriend.
			vars.AddInt(0);
			vars.AddInt(0);
			m_Kernel.AddRecordRows(self, RecordIndex.NeighborRec, -1, vars);
		}
		
		return 1;
	}

	//进入田园
	public void EntryGarden(FIXEDNESSID self, String showName)
	{
		String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
		
		// An uncached garden is requested from the home domain with mode 0, owner and visitor.
		// Entry then continues in OnCommandShowGardenInfo, which caches the snapshot and calls
		// EntryReal.
		GardenData data = m_RoleData.get(showName);
		if (data == null) {			//需排队
			VarList vars = new VarList();
			vars.AddInt(0);
			vars.AddString(showName);
			vars.AddString(selfName);
			m_This.GetGardenInfo(vars);
			
		} else {
			m_This.EntryReal(self, showName);
		}
	}
	
	public void OnSlaveLeave(String host, int site)
	{
		GardenData data = m_RoleData.get(host);
		if (data == null) {
			return;
		}
		
		// The site is 1-based; an index outside the cached field range is ignored.
		int index = site - 1;
		if (index < 0 || index >= data.gardeninfo.size()) {
			return;
		}
		FieldInfo fieldInfo = data.gardeninfo.get(index);
		
		if (fieldInfo.status == 1) {
			int nowTime = m_Kernel.GetGameWorldNow();
			String cropId = fieldInfo.crop;
			int cycleGain = m_This.GetCycleGain(cropId, fieldInfo.workerpopu);
			int timeCycle = (nowTime - fieldInfo.outputtime)/180;
			if (timeCycle > 0) {
				int output = timeCycle * cycleGain * 3;
				// Output is added to the field's stored total instead of being given to a player,
				// and the clock moves by whole cycles only.
				fieldInfo.outputcnt += output;
				fieldInfo.outputtime += timeCycle * 3 * 60;
				int workType = fieldInfo.workertype;
				if (workType == 1 || workType == 3) {
					m_This.PrizeWorker(fieldInfo.worker, timeCycle, cropId, fieldInfo.workerpopu);
				}
			}
		}
		
		fieldInfo.status = 3;
		fieldInfo.worker = "";
		fieldInfo.workertype = 0;
		fieldInfo.resid = "";
		fieldInfo.worktime = 0;
		fieldInfo.workerlev = 0;
		fieldInfo.workerpopu = 0;
		
		// An initial id stands in for the player. When Exists is false for it,
		// UpdataPlayerFieldInfo forwards the update to the host by name as command 116.
		FIXEDNESSID player = FIXEDNESSID_INIT.FIXEDNESSID_INIT();
		UpdataPlayerFieldInfo(player, host, index, fieldInfo);
	}
	
	//GameServer处理ServerHome返回过来的消息
	public static int OnCommandShowGardenInfo(FIXEDNESSID self, FIXEDNESSID target, VarList args)
	{
		// The snapshot starts with the owner's name, so that name is both the cache key and the
		// garden entered.
		SetDataPlayerGardenInfo(args);		//将收到的数据保存到缓存				

		String entryName = args.StringValue(0);
		m_This.EntryReal(self, entryName);
		return 1;
	}
	
	//真正进入田园
	public void EntryReal(FIXEDNESSID self, String name)
	{
		// The order matters: the player's record is rebuilt from the cache first, then settling
		// writes changed fields into that record, and only then does the player switch scene.
		SetPlayerGardenInfo(self, name);			//更新田园数据
		UpdataPlayerGain(self, name);			//农作物生长收获
		m_SceneSystem.SwitchScene(self, m_GardenSceneId);
	}
		
	//更新家园等级
	public static int OnCommandHomeLevelUp(FIXEDNESSID self, FIXEDNESSID target, VarList args)
	{
		int curLevel = args.IntValue(0);
		if (curLevel <= 0) {
			return 1;
		}
		
		GardenData data = m_RoleData.get(m_Kernel.QueryString(self, PropertyIndex.Name));
		if (data == null) {
			return 1;
		}
		
		// Only the cached home level is changed; the player's HomeLevel property is not touched
		// here.
		data.homelev = curLevel;
		return 1;
	}
	
	//向serverhome获取
	void GetGardenInfo(VarList vars)
	{
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 31, vars);
	}
	
	//数据存在缓存中
	static void SetDataPlayerGardenInfo(VarList args)
	{
		String showName = args.StringValue(0);
		int homeLev = args.IntValue(1);
		int gardenLev = args.IntValue(2);
		// The layout is name, home level, garden level, field count, then 11 values per field from
		// index 4; the third field (i = 2) starts at index 26.
		int rows = args.IntValue(3);
		
		GardenData gardenData = new GardenData();
		gardenData.homelev = homeLev;
		gardenData.level = gardenLev;
		for (int i = 0; i < rows; i ++) {
			FieldInfo fieldInfo = new FieldInfo();
			int index = 4 + 11 * i;
			fieldInfo.status = args.IntValue(index);
			fieldInfo.workertype = args.IntValue(index + 1);
			fieldInfo.worker = args.StringValue(index + 2);
			fieldInfo.crop = args.StringValue(index + 3);
			fieldInfo.workerpopu = args.IntValue(index + 4);
			fieldInfo.stealtime = args.IntValue(index + 5);
			fieldInfo.outputcnt = args.IntValue(index + 6);
			fieldInfo.outputtime = args.IntValue(index + 7);
			fieldInfo.worktime = args.IntValue(index + 8);
			fieldInfo.resid = args.StringValue(index + 9);
			fieldInfo.workerlev = args.IntValue(index + 10);
			
			// Keys run from 0 to rows-1, matching the row order of the GardenRec record built
			// later.
			gardenData.gardeninfo.put(i, fieldInfo);
		}
		
		// Replaces any earlier entry whole; FieldInfo objects from the old entry are no longer
		// reachable through the map.
		m_RoleData.put(showName, gardenData);
	}
	
	//把缓存的田园数据设置到玩家身上
	static void SetPlayerGardenInfo(FIXEDNESSID player, String showName)
	{
		GardenData data = m_RoleData.get(showName);
		if (data == null) {
			return;
		}
		
		m_Kernel.SetInt(player, PropertyIndex.HomeLevel, data.homelev);
		m_Kernel.SetInt(player, PropertyIndex.GardenLevel, data.level);
		
		// The record is cleared and rebuilt in key order, so row i always holds cache field i.
		m_Kernel.ClearRecord(player, RecordIndex.GardenRec);
		int fieldCnt = data.gardeninfo.size();
		for (int i = 0; i < fieldCnt; i ++) {
			FieldInfo fieldInfo = data.gardeninfo.get(i);
			
			VarList recInfo = new VarList();		
			recInfo.AddInt(fieldInfo.status);
			recInfo.AddInt(fieldInfo.workertype);
			recInfo.AddString(fieldInfo.worker);
			recInfo.AddString(fieldInfo.crop);
			recInfo.AddInt(fieldInfo.workerpopu);
			recInfo.AddInt(fieldInfo.stealtime);
			recInfo.AddInt(fieldInfo.outputcnt);			//outputcnt可不用赋值 
			recInfo.AddInt(fieldInfo.outputtime);
			recInfo.AddInt(fieldInfo.worktime);
			recInfo.AddString(fieldInfo.resid);
			recInfo.AddInt(fieldInfo.workerlev);
			
			m_Kernel.AddRecordRows(player, RecordIndex.GardenRec, -1, recInfo);
		}
		
		// HomeHost records whose garden the player is now seeing.
		m_Kernel.SetString(player, PropertyIndex.HomeHost, showName);
	}
	
	//更新数据
	static void UpdataPlayerGain(FIXEDNESSID self, String showName)
	{
		GardenData gardenData = m_RoleData.get(showName);
		if (gardenData == null) {
			return;
		}
		
		int fieldCnt = gardenData.gardeninfo.size();
		if (fieldCnt <= 0) {
			return ;
		}
		
		String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
		int nowTime = m_Kernel.GetGameWorldNow();
		int updataFieldCnt = 0;
		VarList vars = new VarList();
		vars.AddString(showName);
		// The owner name comes first and a count placeholder second; the count is written into
		// slot 1 once the loop ends.
		vars.AddInt(updataFieldCnt);
		
		for (int i = 0; i < fieldCnt; i ++) {
			FieldInfo fieldInfo = gardenData.gardeninfo.get(i);
			String cropId = fieldInfo.crop;
			
			int endtime = 0;
			// endtime is assigned inside the condition, so it is set only when a worker is
			// present; the branch runs once the worker's 86400 seconds have passed.
			if (fieldInfo.worker.length() > 0 && (endtime = (fieldInfo.worktime + 86400)) <= nowTime) {
				
				//先计算完产量
				int timeCycle = (endtime - fieldInfo.outputtime)/180;
				if (timeCycle >= 1 && cropId.length() > 0) {	//有作物
					int cycleGain = m_This.GetCycleGain(cropId, fieldInfo.workerpopu);
					fieldInfo.outputcnt += timeCycle * cycleGain * 3;
					
					fieldInfo.outputtime += timeCycle * 3 * 60;
					int workType = fieldInfo.workertype;
					if (workType == 1 || workType == 3) {
						m_This.PrizeWorker(fieldInfo.worker, timeCycle, cropId, fieldInfo.workerpopu);
					}
				}
				
				//解除帮工状态
				if (fieldInfo.workertype == 2) {
					//npc工作一天后就不再给管理器增加记录
					if (selfName.equals(showName)) {
						int row = m_Kernel.FindRecordInt(self, RecordIndex.LaborCurRec, 2, i + 1);
						if (row != -1) {
							m_Kernel.DelRecordRows(self, RecordIndex.LaborCurRec, row);
						}
					} else {
						//管理器放在其他线程
						VarList v = new VarList();
						v.AddInt(2);
						v.AddInt(i + 1);
						m_Kernel.CommandByName(showName, 118, v);
					}
				} else if (fieldInfo.workertype == 3) {
					//帮工
					if (selfName.equals(showName)) {
						//直接在本线程里处理
						int row = m_Kernel.FindRecordString(self, RecordIndex.LaborActRec, 0, fieldInfo.worker);
						if (row != -1) {
							m_Kernel.DelRecordRows(self, RecordIndex.LaborActRec, row);
						}
					}else {
						//不在本线程的处理
						VarList v = new VarList();
						v.AddInt(3);
						v.AddInt(i + 1);
						m_Kernel.CommandByName(showName, 118, v); 
					}
					//向被帮工玩家发消息
					VarList v = new VarList();
					v.AddString(showName);
					v.AddString(fieldInfo.worker);
					m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 132, v);
				} else if (fieldInfo.workertype == 1) {
					//仆人
					VarList v = new VarList();
					v.AddString(showName);
					v.AddString(fieldInfo.worker);
					m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 133, v);
				}
				
				//解除帮工
				fieldInfo.status = 3;
				fieldInfo.workertype = 0;
				fieldInfo.worker = "";
				fieldInfo.worktime = 0;
				fieldInfo.workerpopu = 0;
				
				updataFieldCnt ++;
				vars.AddInt(i);
				vars.AddInt(fieldInfo.status);
				vars.AddInt(fieldInfo.workertype);
				vars.AddString(fieldInfo.worker);
				vars.AddString(fieldInfo.crop);
				vars.AddInt(fieldInfo.workerpopu);
				vars.AddInt(fieldInfo.stealtime);
				vars.AddInt(fieldInfo.outputcnt);
				vars.AddInt(fieldInfo.outputtime);
				vars.AddInt(fieldInfo.worktime);
				vars.AddString(fieldInfo.resid);
				vars.AddInt(fieldInfo.workerlev);
			} else {
				// A field with neither worker nor crop has nothing to settle.
				if (fieldInfo.worker.length() <= 0 && cropId.length() <= 0) {
					continue;
				}
				
				//计算产量
				int cycleGain = m_This.GetCycleGain(cropId, fieldInfo.workerpopu);
				int status = fieldInfo.status;
				// Whole 180-second cycles since the last output time; under one cycle nothing
				// changes.
				int timeCycle = (nowTime - fieldInfo.outputtime)/180;
				
				if (timeCycle >= 1) {
					// A producing field gains cycles*gain*3, and its clock moves by whole cycles.
					// For example, 500 s elapsed gives 2 cycles and moves the clock 360 s, leaving
					// 140 s toward the next cycle.
					if (status == 1) {			//一直未被偷
						fieldInfo.outputcnt += timeCycle * cycleGain * 3;
						
						fieldInfo.outputtime += timeCycle * 3 * 60;
						
						updataFieldCnt ++;
						vars.AddInt(i);
						vars.AddInt(fieldInfo.status);
						vars.AddInt(fieldInfo.workertype);
						vars.AddString(fieldInfo.worker);
						vars.AddString(fieldInfo.crop);
						vars.AddInt(fieldInfo.workerpopu);
						vars.AddInt(fieldInfo.stealtime);
						vars.AddInt(fieldInfo.outputcnt);
						vars.AddInt(fieldInfo.outputtime);
						vars.AddInt(fieldInfo.worktime);
						vars.AddString(fieldInfo.resid);
						vars.AddInt(fieldInfo.workerlev);
						
						int workType = fieldInfo.workertype;
						if (workType == 1 || workType == 3) {
							m_This.PrizeWorker(fieldInfo.worker, timeCycle, cropId, fieldInfo.workerpopu);
						}
						
					} else if (status == 2) {		//被偷过
						int lastOutTime = fieldInfo.outputtime;
						int stealTime = fieldInfo.stealtime;
						fieldInfo.status = 1;		//可以收获
						
						if (stealTime > lastOutTime) {		//被偷了
							timeCycle -- ;
						}
						
						fieldInfo.outputcnt += timeCycle * cycleGain * 3;
						fieldInfo.outputtime += timeCycle * 3 * 60;
						
						updataFieldCnt ++;
						vars.AddInt(i);
						vars.AddInt(fieldInfo.status);
						vars.AddInt(fieldInfo.workertype);
						vars.AddString(fieldInfo.worker);
						vars.AddString(fieldInfo.crop);
						vars.AddInt(fieldInfo.workerpopu);
						vars.AddInt(fieldInfo.stealtime);
						vars.AddInt(fieldInfo.outputcnt);
						vars.AddInt(fieldInfo.outputtime);
						vars.AddInt(fieldInfo.worktime);
						vars.AddString(fieldInfo.resid);
						vars.AddInt(fieldInfo.workerlev);
						
						int workType = fieldInfo.workertype;
						if (workType == 1 || workType == 3) {
							m_This.PrizeWorker(fieldInfo.worker, timeCycle, cropId, fieldInfo.workerpopu);
						}
					}
				}
			}
 		}
		
		// Nothing is sent when no field changed.
		if (updataFieldCnt <= 0) {
			return ;
		}
		
		vars.SetInt(1, updataFieldCnt);
		//通知serverhome更新
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 34, vars);
		
		// Writes the changed fields into self's GardenRec, which mirrors whichever garden self is
		// viewing.
		m_This.ShowUpdataGardenInfo(self, vars);
	}

	int GetDataPlayerLev(String name) 
	{
		// Returns 1 when the player is not cached.
		GardenData data = m_RoleData.get(name);
		if (data != null) {
			return data.level; 
		}
		return 1;
	}
	
	static void SetDataPlayerLev(String name, int lev) 
	{
		// Does nothing when the player is not cached.
		GardenData data = m_RoleData.get(name);
		if (data != null) {
			data.level = lev;
		}
	}
	
	//更新田地信息
	static void UpdataPlayerFieldInfo(FIXEDNESSID self, String showName, int fieldIndex, FieldInfo fieldInfo) 
	{
		// The message is the owner name, the field index, then the 11 field values.
		// ShowUpdataFieldInfo and OnCommandRefField read this same layout, with the index at 1 and
		// the values at 2 to 12.
		VarList vars = new VarList();
		vars.AddString(showName);
		vars.AddInt(fieldIndex);
		vars.AddInt(fieldInfo.status);
		vars.AddInt(fieldInfo.workertype);
		vars.AddString(fieldInfo.worker);
		vars.AddString(fieldInfo.crop);
		vars.AddInt(fieldInfo.workerpopu);
		vars.AddInt(fieldInfo.stealtime);
		vars.AddInt(fieldInfo.outputcnt);
		vars.AddInt(fieldInfo.outputtime);
		vars.AddInt(fieldInfo.worktime);
		vars.AddString(fieldInfo.resid);
		vars.AddInt(fieldInfo.workerlev);
		
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 33, vars);
		
		// When self exists, its record is updated directly. Otherwise command 116 goes to the
		// owner by name and runs OnCommandRefField there.
		if (m_Kernel.Exists(self)) {
			m_This.ShowUpdataFieldInfo(self, vars);
		} else {
			m_Kernel.CommandByName(showName, 116, vars);
		}
	}
	
	public static int OnCommandActiveWork(FIXEDNESSID self, FIXEDNESSID target, VarList args) 
	{
		int fieldIndex = args.IntValue(0);
		
		// Reads the host's cached field, which OnCustomGardenHelp has just changed in the shared
		// cache, and copies it into the host's own record.
		GardenData gardenData = m_RoleData.get(m_Kernel.QueryString(self, PropertyIndex.Name));
		if (gardenData == null) {
			return 1;
		}
		
		if (fieldIndex < 0 || fieldIndex >= gardenData.gardeninfo.size()) {
			return 1;
		}
		
		FieldInfo fieldInfo = gardenData.gardeninfo.get(fieldIndex);
		if (fieldInfo == null) {
			return 1;
		}
		
		int rows = m_Kernel.GetRecordRows(self, RecordIndex.GardenRec);
		if (fieldIndex >= rows) {
			return 1;
		}
		
		// The columns are written one by one; column 6, the stored output, is left as it is in the
		// record.
		m_Kernel.SetRecordInt(self, RecordIndex.GardenRec, fieldIndex, 0, fieldInfo.status);
		m_Kernel.SetRecordInt(self, RecordIndex.GardenRec, fieldIndex, 1, fieldInfo.workertype);
		m_Kernel.SetRecordString(self, RecordIndex.GardenRec, fieldIndex, 2, fieldInfo.worker);
		m_Kernel.SetRecordString(self, RecordIndex.GardenRec, fieldIndex, 3, fieldInfo.crop);
		m_Kernel.SetRecordInt(self, RecordIndex.GardenRec, fieldIndex, 4, fieldInfo.workerpopu);
		m_Kernel.SetRecordInt(self, RecordIndex.GardenRec, fieldIndex, 5, fieldInfo.stealtime);
		m_Kernel.SetRecordInt(self, RecordIndex.GardenRec, fieldIndex, 7, fieldInfo.outputtime);
		m_Kernel.SetRecordInt(self, RecordIndex.GardenRec, fieldIndex, 8, fieldInfo.worktime);
		m_Kernel.SetRecordString(self, RecordIndex.GardenRec, fieldIndex, 9, fieldInfo.resid);
		m_Kernel.SetRecordInt(self, RecordIndex.GardenRec, fieldIndex, 10, fieldInfo.workerlev);
		
		//向本地的帮工记录中添加记录
		args.PopFirst();
		m_Kernel.AddRecordRows(self, RecordIndex.LaborActRec, -1, args);
		
		String worker = args.StringValue(0);
		VarList v = new VarList();
		v.AddString(worker);
		
		m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_040", v);
		return 1;
	}
	
	public static int OnCommandBeFire(FIXEDNESSID self, FIXEDNESSID target, VarList args) 
	{
		// Flag 1 also tells the player whose garden they were working in; with any other value the
		// work host is cleared without a message.
		int sysinfo = args.IntValue(0);
		String workHost = m_Kernel.QueryString(self, PropertyIndex.WorkHost);
		if (workHost.length() > 0) {
			m_Kernel.SetString(self, PropertyIndex.WorkHost, "");
			if (sysinfo == 1) {
				VarList v = new VarList();
				v.AddString(workHost);
				m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_039", v);
			}
		}
		
		return 1;
	}
	
	//只更新一个田地
	public static int OnCommandRefField(FIXEDNESSID self, FIXEDNESSID target, VarList args) 
	{
		// args has the UpdataPlayerFieldInfo layout, so it is applied to the caller's record as it
		// is.
		m_This.ShowUpdataFieldInfo(self, args);
		return 1;
	}
	
	//开始偷菜
	public static int OnCommandStartSteal(FIXEDNESSID self, FIXEDNESSID target, VarList args) 
	{
		String stealName = args.StringValue(0);
		int fieldIndex = args.IntValue(1);
		
		GardenData gardenData = m_RoleData.get(stealName);
		if (gardenData == null) {
			return 1;
		}
		
		FieldInfo fieldInfo = gardenData.gardeninfo.get(fieldIndex);
		if (fieldInfo == null) {
			return 1;
		}
		
		String worker = fieldInfo.worker;
		String cropId = fieldInfo.crop;
		// Only a field with a crop and a worker can be stolen from; an unguarded field cannot be
		// targeted.
		if (cropId.length() <= 0) {
			m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_023", null);
			return 1;
		}
		
		if (worker.length() <= 0) {
			m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_024", null);
			return 1;
		}
		
		//首先计算是否有新的产量,再判断偷没偷
		int cycleGain = m_This.GetCycleGain(cropId, fieldInfo.workerpopu);
		int nowTime = m_Kernel.GetGameWorldNow();
		int lastTime = nowTime - fieldInfo.outputtime;
		int timeCycle = lastTime/180;
		// stealTime is positive when the field was stolen after its last output time, meaning
		// within the current cycle.
		int stealTime = fieldInfo.stealtime - fieldInfo.outputtime;
		// With no finished cycle since the last steal, the field has nothing new to take.
		if (timeCycle == 0 && stealTime > 0) {
			m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_012", null);
			return 1;
		}
		
		boolean needRefresh = false;
		// Finished cycles are settled first; when the field was stolen in this window, one cycle
		// fewer is credited, for example 2 cycles credit 1, while the clock moves all 2.
		if (timeCycle > 0) {
			int outputCyc = timeCycle;
			if (stealTime > 0) {		//被偷
				outputCyc --;
			}
			fieldInfo.outputcnt += outputCyc * 3 * cycleGain;
			
			fieldInfo.outputtime += timeCycle * 3 * 60;
			
			needRefresh = true;
			int workType = fieldInfo.workertype;
			if (workType == 1 || workType == 3) {
				m_This.PrizeWorker(fieldInfo.worker, timeCycle, cropId, fieldInfo.workerpopu);
			}
		}
		
		// The steal amount uses the crop's base output only, without the popularity bonus
		// GetCycleGain adds.
		int cycGain = m_Kernel.QueryConfigInt(cropId, PropertyIndex.BaseOutPut);
		int overTime = nowTime - fieldInfo.outputtime;
		// A steal is allowed only from 30 seconds into the current cycle; for example, 12 s into
		// it the player is told to wait 18 s.
		int canStealTime = overTime - 30;
		
		if (canStealTime < 0) {
			VarList stealVars = new VarList();
			stealVars.AddInt(-canStealTime);
			m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_011", stealVars);
		} else {
			//开始偷
			int workerType = fieldInfo.workertype;
			
			//判断是否偷自己
			String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
			// A helper cannot steal from a field they are working themselves.
			if (workerType == 3 && worker.equals(selfName)) {
				m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_032", null);
				return 1;
			}
			
			// The stealable amount is three times the base output; a base of 5 allows 15.
			int canStealCount = cycGain * 3;
			// The steal context is stored on the thief, where OnCommandStealCrop or
			// OnCommandStealWithSlave read it when the result comes back.
			m_Kernel.SetString(self, PropertyIndex.StealTarget, stealName);
			m_Kernel.SetInt(self, PropertyIndex.StealField, fieldIndex);
			m_Kernel.SetInt(self, PropertyIndex.StealWorkerType, workerType);
			m_Kernel.SetString(self, PropertyIndex.StealWorker, worker);
			m_Kernel.SetString(self, PropertyIndex.StealCrop, cropId);
			m_Kernel.SetInt(self, PropertyIndex.StealCount, canStealCount);
			// The daily steal count is raised before the fight is known; CanStealCrop caps it at
			// 10 per day.
			m_Kernel.IncInt(self, PropertyIndex.StealCropCount, 1);
			
			// An NPC worker is fought as a labour-system Fight object with reason 17, and a helper
			// by name with reason 19; a servant is reported to the home domain as message 37.
			if (workerType == 2) {	//遇到的是npc
				Fight npcWorker = m_LaborSystem.GetLaborNpc(worker);
				m_FightSystem.Fight(self, npcWorker, 17);
			} else if (workerType == 3) {		//遇到的是帮工
				m_FightSystem.Fight(self, worker, 19);
			} else if (workerType == 1) {		//遇到的是仆人
				VarList vars = new VarList();
				vars.AddString(selfName);
				vars.AddString(worker);
				m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 37, vars);
			}
		}
		
		// The field is pushed only when settling changed it; the steal itself changes nothing
		// here.
		if (needRefresh) {
			UpdataPlayerFieldInfo(self, stealName, fieldIndex, fieldInfo);
		}
		
		return 1;
	}
	
	//删除工人
	public static int OnCommandDelWorker(FIXEDNESSID self, FIXEDNESSID target, VarList args)
	{
		int type = args.IntValue(0);
		int site = args.IntValue(1);
		// NPC rows are matched by the site in column 2 of LaborCurRec, and helper rows by the site
		// in column 3 of LaborActRec; other types do nothing.
		if (type == 2) {
			//删除npc
			int row = m_Kernel.FindRecordInt(self, RecordIndex.LaborCurRec, 2, site);
			if (row != -1) {
				m_Kernel.DelRecordRows(self, RecordIndex.LaborCurRec, row);
			}
		} else if (type == 3) {
			//删除帮工
			int row = m_Kernel.FindRecordInt(self, RecordIndex.LaborActRec, 3, site);
			if (row != -1) {
				m_Kernel.DelRecordRows(self, RecordIndex.LaborActRec, row);
			}
		}
	
		return 1;
	}

	//刷新好友数据
	public static int OnCommandRefHomeFriend(FIXEDNESSID self, FIXEDNESSID target, VarList args)
	{
		int fCnt = args.IntValue(0);
		int nCnt = args.IntValue(1);
		
		// All can-help and can-steal flags are cleared first, so any friend or neighbour missing
		// from the reply ends with both flags at 0.
		for (int i = 0; i < m_Kernel.GetRecordRows(self, RecordIndex.FriendRecord); i ++) {
			if (m_Kernel.QueryRecordInt(self, RecordIndex.FriendRecord, i, 9) > 0) {
				m_Kernel.SetRecordInt(self, RecordIndex.FriendRecord, i, 9, 0);
			}
			if (m_Kernel.QueryRecordInt(self, RecordIndex.FriendRecord, i, 10) > 0) {
				m_Kernel.SetRecordInt(self, RecordIndex.FriendRecord, i, 10, 0);
			}
		}
		for (int i = 0; i < m_Kernel.GetRecordRows(self, RecordIndex.NeighborRec); i ++) {
			if (m_Kernel.QueryRecordInt(self, RecordIndex.NeighborRec, i, 3) > 0) {
				m_Kernel.SetRecordInt(self, RecordIndex.NeighborRec, i, 3, 0);
			}
			if (m_Kernel.QueryRecordInt(self, RecordIndex.NeighborRec, i, 4) > 0) {
				m_Kernel.SetRecordInt(self, RecordIndex.NeighborRec, i, 4, 0);
			}
		}
		
		for (int i = 0; i < fCnt; i ++) {
			// Friends come as (name, status) pairs from index 2; neighbour pairs follow, starting
			// after 2*fCnt friend values.
			int index = 2 * i + 2;
			String name = args.StringValue(index);
			int sts = args.IntValue(index + 1);
			
			// Bit 0 means can-help and bit 1 can-steal; for example, status 3 sets both flags and
			// status 2 only can-steal.
			int canHelp = sts & 0x01; 
			int canSteal = (sts >> 1) & 0x01;
			
			int row = m_Kernel.FindRecordString(self, RecordIndex.FriendRecord, 0, name);
			if (row != -1) {
				if (canHelp > 0) {
					m_Kernel.SetRecordInt(self, RecordIndex.FriendRecord, row, 9, 1);
				}
				if (canSteal > 0) {
					m_Kernel.SetRecordInt(self, RecordIndex.FriendRecord, row, 10, 1);
				}
			}
		}
		
		for (int i = 0; i < nCnt; i ++) {
			int index = 2 * fCnt + 2 * i + 2;
			String name = args.StringValue(index);
			int sts = args.IntValue(index + 1);
			
			int canHelp = sts & 0x01; 
			int canSteal = (sts >> 1) & 0x01;
			
			int row = m_Kernel.FindRecordString(self, RecordIndex.NeighborRec, 0, name);
			if (row != -1) {
				if (canHelp > 0) {
					m_Kernel.SetRecordInt(self, RecordIndex.NeighborRec, row, 3, 1);
				}
				if (canSteal > 0) {
					m_Kernel.SetRecordInt(self, RecordIndex.NeighborRec, row, 4, 1);
				}
			}
		}
		return 1;
	}

	public void ShowUpdataFieldInfo(FIXEDNESSID self, VarList vars)
	{
		// Expects the UpdataPlayerFieldInfo layout. Value 8, the stored output, is not copied into
		// column 6.
		int fieldIndex = vars.IntValue(1);
		int rows = m_Kernel.GetRecordRows(self, RecordIndex.GardenRec);
		// An index beyond the record rows is ignored; that happens when the record belongs to a
		// different or shorter garden.
		if (fieldIndex >= rows) {
			return;
		}
		
		m_Kernel.SetRecordInt(self, RecordIndex.GardenRec, fieldIndex, 0, vars.IntValue(2));
		m_Kernel.SetRecordInt(self, RecordIndex.GardenRec, fieldIndex, 1, vars.IntValue(3));
		m_Kernel.SetRecordString(self, RecordIndex.GardenRec, fieldIndex, 2, vars.StringValue(4));
		m_Kernel.SetRecordString(self, RecordIndex.GardenRec, fieldIndex, 3, vars.StringValue(5));
		m_Kernel.SetRecordInt(self, RecordIndex.GardenRec, fieldIndex, 4, vars.IntValue(6));
		m_Kernel.SetRecordInt(self, RecordIndex.GardenRec, fieldIndex, 5, vars.IntValue(7));
		
		m_Kernel.SetRecordInt(self, RecordIndex.GardenRec, fieldIndex, 7, vars.IntValue(9));
		m_Kernel.SetRecordInt(self, RecordIndex.GardenRec, fieldIndex, 8, vars.IntValue(10));
		m_Kernel.SetRecordString(self, RecordIndex.GardenRec, fieldIndex, 9, vars.StringValue(11));
		m_Kernel.SetRecordInt(self, RecordIndex.GardenRec, fieldIndex, 10, vars.IntValue(12));
	}
	
	public void ShowUpdataGardenInfo(FIXEDNESSID self, VarList vars)
	{
		int fileCnt = vars.IntValue(1);
		int rows = m_Kernel.GetRecordRows(self, RecordIndex.GardenRec);
		
		for (int i = 0; i < fileCnt; i ++) {
			// Each field takes 12 values from offset 2, as written by RefreshGardenLabor and
			// UpdataPlayerGain; the stored output at offset 7 is skipped.
			int msgIndex = 2 + 12 * i;
			int fieldIndex = vars.IntValue(msgIndex);
			// The first out-of-range index ends the whole update, so later fields in the same
			// message are not applied either.
			if (fieldIndex >= rows) {
				return ;
			}
			
			m_Kernel.SetRecordInt(self, RecordIndex.GardenRec, fieldIndex, 0, vars.IntValue(msgIndex + 1));
			m_Kernel.SetRecordInt(self, RecordIndex.GardenRec, fieldIndex, 1, vars.IntValue(msgIndex + 2));
			m_Kernel.SetRecordString(self, RecordIndex.GardenRec, fieldIndex, 2, vars.StringValue(msgIndex + 3));
			m_Kernel.SetRecordString(self, RecordIndex.GardenRec, fieldIndex, 3, vars.StringValue(msgIndex + 4));
			m_Kernel.SetRecordInt(self, RecordIndex.GardenRec, fieldIndex, 4, vars.IntValue(msgIndex + 5));
			m_Kernel.SetRecordInt(self, RecordIndex.GardenRec, fieldIndex, 5, vars.IntValue(msgIndex + 6));
			
			m_Kernel.SetRecordInt(self, RecordIndex.GardenRec, fieldIndex, 7, vars.IntValue(msgIndex + 8));
			m_Kernel.SetRecordInt(self, RecordIndex.GardenRec, fieldIndex, 8, vars.IntValue(msgIndex + 9));
			m_Kernel.SetRecordString(self, RecordIndex.GardenRec, fieldIndex, 9, vars.StringValue(msgIndex + 10));
			m_Kernel.SetRecordInt(self, RecordIndex.GardenRec, fieldIndex, 10, vars.IntValue(msgIndex + 11));
		}
	}
	
	boolean CanEntryGarden(FIXEDNESSID self, String name)
	{
		// The checks run in this order, and each failure shows its own message: being in a team,
		// an empty name, a level below 18, and a CompeteRank below 4.
		if (m_TeamSystem.IsInTeam(self)) {		//在队伍中
			m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_038", null);
			return false;
		}
		
		if (name.length() <= 0) {
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Garden_Sysinfo_026", null, null);
			return false;
		}
		
		if (m_Kernel.QueryInt(self, PropertyIndex.Level) < 18) {
			VarList v = new VarList();
			v.AddInt(18);
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Garden_Sysinfo_041", v, null);
			return false;
		}
		
		if (m_Kernel.QueryInt(self, PropertyIndex.CompeteRank) < 4) {
			VarList v = new VarList();
			v.AddInt(4);
			
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Garden_Sysinfo_047", v, null);
			
			return false;
		}
		
		return true;
	}
	
	public boolean OnEntryGarden(FIXEDNESSID self, String name)
	{
		// Returns true once entry has started, even when it is waiting for home-domain data;
		// OnCustomRandEntry counts the daily entry on that value.
		if (!m_This.CanEntryGarden(self, name)) {
			return false;
		}
		
		EntryGarden(self, name);
		return true;
	}
	
	public boolean AddGainCrop(FIXEDNESSID player, String crop, int count)
	{
		// GainCropRec holds one row per crop, with its id and the total gained; a new crop adds a
		// row and a known crop adds to its total.
		int row = m_Kernel.FindRecordString(player, RecordIndex.GainCropRec, 0, crop);
		if (row == -1) {
			VarList vars = new VarList();
			vars.AddString(crop);
			vars.AddInt(count);
			m_Kernel.AddRecordRows(player, RecordIndex.GainCropRec, -1, vars);
		} else {
			int curCnt = m_Kernel.QueryRecordInt(player, RecordIndex.GainCropRec, row, 1);
			m_Kernel.SetRecordInt(player, RecordIndex.GainCropRec, row, 1, curCnt + count);
		}
		
		return true;
	}

	public int GetCycleGain(String cropId, int popu)
	{
		// The bonus is one unit per 100 popularity, capped at 5. For example, base 4 with
		// popularity 350 gives 4+3 = 7, and popularity 900 gives 4+5 = 9.
		int cropGain = m_Kernel.QueryConfigInt(cropId, PropertyIndex.BaseOutPut);
		int add = Math.min(popu/100, 5);
		
		return cropGain + add;
	}
	
	public boolean PrizeWorker(String worker, int cyc, String cropId, int popu)
	{
		// Pay per cycle is WorkerPay plus one per 10 popularity, capped at 50; for example, pay 20
		// with popularity 350 gives 55, so 2 cycles pay 110.
		int pay = m_Kernel.QueryConfigInt(cropId, PropertyIndex.WorkerPay);
		int add = Math.min(popu/10, 50);
		int addCapital = (pay + add) * cyc;
		int addPopu = HomeDefine.GetCyclePopu() * cyc;
		
		//向serverhome发消息
		VarList vars = new VarList();
		vars.AddString(worker);
		vars.AddInt(addCapital);
		vars.AddInt(addPopu);
		// Message 44 gives the home domain the worker's name with the money and popularity earned.
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 44, vars);
		return true;
	}
	
	public void RefreshCanSteal(FIXEDNESSID self, String tName)
	{
		GardenData gardenData = m_RoleData.get(tName);
		if (gardenData == null) {
			return ;
		}
		
		int nowTime = m_Kernel.GetGameWorldNow();
		int rows = gardenData.gardeninfo.size();
		for (int i = 0; i < rows; i ++) {
			FieldInfo fieldInfo = gardenData.gardeninfo.get(i);
			if (fieldInfo == null) {
				continue;
			}
			
			// Returns early while any field can still be stolen. That means a producing field more
			// than 30 s into its current cycle, or a stolen field more than 210 s past its output
			// time. For example, outputtime 1000 and now 1400 give 2 cycles, and 1400 > 1390, so
			// it is still stealable.
			int outputTime = fieldInfo.outputtime;
			int cyc = (nowTime - outputTime)/180;
			if (fieldInfo.status == 1 && nowTime > outputTime + cyc * 3 * 60 + 30) {
				return ;
			}
			if (fieldInfo.status == 2 && nowTime > outputTime + 3 * 60 + 30) {
				return ;
			}
		}
		
		// Only when no field qualifies are the can-steal flags for this host cleared in both
		// lists.
		int fRow = m_Kernel.FindRecordString(self, RecordIndex.FriendRecord, 0, tName);
		if (fRow != -1) {
			m_Kernel.SetRecordInt(self, RecordIndex.FriendRecord, fRow, 10, 0);
		}
		int nRow = m_Kernel.FindRecordString(self, RecordIndex.NeighborRec, 0, tName);
		if (nRow != -1) {
			m_Kernel.SetRecordInt(self, RecordIndex.NeighborRec, nRow, 4, 0);
		}
	}
	
	public void RefreshCanHelp(FIXEDNESSID self, String tName)
	{
		GardenData gardenData = m_RoleData.get(tName);
		if (gardenData == null) {
			return;
		}
		
		int rows = gardenData.gardeninfo.size();
		for (int i = 0; i < rows; i ++) {
			FieldInfo fieldInfo = gardenData.gardeninfo.get(i);
			if (fieldInfo == null) {
				continue;
			}
			
			// Fields without a crop are ignored; any crop field without a worker still needs help,
			// so the flags stay set.
			if (fieldInfo.crop.length() <= 0) {
				continue;
			}
			
			if (fieldInfo.worker.length() <= 0) {
				return ;
			}
		}
		
		int fRow = m_Kernel.FindRecordString(self, RecordIndex.FriendRecord, 0, tName);
		if (fRow != -1) {
			m_Kernel.SetRecordInt(self, RecordIndex.FriendRecord, fRow, 9, 0);
		}
		int nRow = m_Kernel.FindRecordString(self, RecordIndex.NeighborRec, 0, tName);
		if (nRow != -1) {
			m_Kernel.SetRecordInt(self, RecordIndex.NeighborRec, nRow, 3, 0);
		}
	}
	
	//判断自己能不能偷菜
	public boolean CanStealCrop(FIXEDNESSID self, String hostName, int fieldIndex)
	{
		// The checks run in this order: servant status, CompeteRank at least 3, at most 10 steals
		// per day, not currently helping, then the field must exist and hold a crop.
		if (m_Kernel.QueryInt(self, PropertyIndex.SlaveType) != 0) {
			m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_042", null);
			return false;
		}
		if (m_Kernel.QueryInt(self, PropertyIndex.CompeteRank) < 3) {
			VarList v = new VarList();
			v.AddInt(3);
			m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_048", v);
			
			return false;
		}
		
		// The daily steal counter resets when the stored day stamp differs from today.
		int zeroTime = LogicTool.GetTaday(m_Kernel);
		if (zeroTime != m_Kernel.QueryInt(self, PropertyIndex.StealCropTime)) {
			m_Kernel.SetInt(self, PropertyIndex.StealCropTime, zeroTime);
			m_Kernel.SetInt(self, PropertyIndex.StealCropCount, 0);
		}
		if (m_Kernel.QueryInt(self, PropertyIndex.StealCropCount) >= 10) {
			m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_027", null);
			return false;
		}
		
		//判断自己是否在帮工
		String workHost = m_Kernel.QueryString(self, PropertyIndex.WorkHost);
		if (workHost.length() > 0) {
			VarList v = new VarList();
			v.AddString(workHost);
			m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_043", v);
			return false;
		}
		
		GardenData gardenData = m_RoleData.get(hostName);
		if (gardenData == null) {
			return false;
		}
		
		FieldInfo fieldInfo = gardenData.gardeninfo.get(fieldIndex);
		if (fieldInfo == null) {
			return false;
		}
		
		if (fieldInfo.crop.length() <= 0) {
			return false;
		}
		
		if (fieldInfo.worker.length() > 0) {
			int endtime = 0;
			// The contract must have ended strictly before now. The worker's output up to the end
			// is then settled, the worker is released on the host and in the home domain, and the
			// attempt is refused, so the player has to try again.
			if ((endtime = (fieldInfo.worktime + 86400)) < m_Kernel.GetGameWorldNow()) {
				
				//先计算完产量
				int timeCycle = (endtime - fieldInfo.outputtime)/180;
				if (timeCycle >= 1) {	//有作物
					int cycleGain = m_This.GetCycleGain(fieldInfo.crop, fieldInfo.workerpopu);
					fieldInfo.outputcnt += timeCycle * cycleGain * 3;
					
					fieldInfo.outputtime += timeCycle * 3 * 60;
					
					int workType = fieldInfo.workertype;
					if (workType == 1 || workType == 3) {
						m_This.PrizeWorker(fieldInfo.worker, timeCycle, fieldInfo.crop, fieldInfo.workerpopu);
					}
				}
				
				//解除帮工状态
				if (fieldInfo.workertype == 2) {
					//npc工作一天后就不再给管理器增加记录
					{
						//管理器放在其他线程
						VarList v = new VarList();
						v.AddInt(2);
						v.AddInt(fieldIndex + 1);
						// Command 118 with type and 1-based site removes the worker's row on the
						// host through OnCommandDelWorker.
						m_Kernel.CommandByName(hostName, 118, v);
					}
				} else if (fieldInfo.workertype == 3) {
					//帮工
					{
						{
							VarList dV = new VarList();
							dV.AddInt(3);
							dV.AddInt(fieldIndex + 1);
							m_Kernel.CommandByName(hostName, 118, dV);
							
							//农场的值也要更新
							VarList v = new VarList();
							v.AddString(hostName);
							v.AddString(fieldInfo.worker);
							m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 132, v);
						}
					}
				} else if (fieldInfo.workertype == 1) {
					//仆人
					{
						//农场的值也要更新
						VarList v = new VarList();
						v.AddString(hostName);
						v.AddString(fieldInfo.worker);
						m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 133, v);
					}
				}
				
				//解除帮工
				fieldInfo.status = 3;
				fieldInfo.workertype = 0;
				fieldInfo.worker = "";
				fieldInfo.worktime = 0;
				fieldInfo.workerpopu = 0;
				
				VarList vars = new VarList();
				vars.AddString(hostName);
				vars.AddInt(fieldIndex);
				vars.AddInt(fieldInfo.status);
				vars.AddInt(fieldInfo.workertype);
				vars.AddString(fieldInfo.worker);
				vars.AddString(fieldInfo.crop);
				vars.AddInt(fieldInfo.workerpopu);
				vars.AddInt(fieldInfo.stealtime);
				vars.AddInt(fieldInfo.outputcnt);
				vars.AddInt(fieldInfo.outputtime);
				vars.AddInt(fieldInfo.worktime);
				vars.AddString(fieldInfo.resid);
				vars.AddInt(fieldInfo.workerlev);
				
				// The updated field goes to the host by name as command 116, and into the thief's
				// record when the thief is viewing this garden.
				m_Kernel.CommandByName(hostName, 116, vars);
				
				//如果在田园里，需要更新
				m_This.ShowUpdataFieldInfo(self, vars);
				return false;
			}
		}
		
		return true;
	}
	
	//判断自己能不能帮工
	boolean CanHelp(FIXEDNESSID self, String hostName, int fieldIndex)
	{
		if (m_Kernel.QueryInt(self, PropertyIndex.SlaveType) != 0) {
			m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_030", null);
			return false;		
		}
		
		// Helping one's own work host is checked first so it gets its own message; any other
		// non-empty work host means the player is busy elsewhere.
		String selfWorkHost = m_Kernel.QueryString(self, PropertyIndex.WorkHost);
		if (selfWorkHost.equals(hostName)) {
			m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_028", null);
			return false;
		}
		if (selfWorkHost.length() > 0) {	//已在帮工
			VarList vars = new VarList();
			vars.AddString(selfWorkHost);
			m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_029", vars);
			return false;
		}
		
		GardenData gardenData = m_RoleData.get(hostName);
		if (gardenData == null) {
			return false;
		}
		
		FieldInfo fieldInfo = gardenData.gardeninfo.get(fieldIndex);
		if (fieldInfo == null) {
			return false;
		}
		
		if (fieldInfo.crop.length() <= 0) {
			m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_045", null);
			return false;
		}
		
		if (fieldInfo.worker.length() > 0) {
			int endtime = 0;
			// A worker still under contract keeps the field; helping is refused.
			if ((endtime = (fieldInfo.worktime + 86400)) > m_Kernel.GetGameWorldNow()) {
				m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_021", null);
				return false;
			}
			
			//先计算完产量
			int timeCycle = (endtime - fieldInfo.outputtime)/180;
			if (timeCycle >= 1) {	//有作物
				int cycleGain = m_This.GetCycleGain(fieldInfo.crop, fieldInfo.workerpopu);
				fieldInfo.outputcnt += timeCycle * cycleGain * 3;
				
				fieldInfo.outputtime += timeCycle * 3 * 60;
				
				int workType = fieldInfo.workertype;
				if (workType == 1 || workType == 3) {
					m_This.PrizeWorker(fieldInfo.worker, timeCycle, fieldInfo.crop, fieldInfo.workerpopu);
				}
			}
			
			//解除帮工状态
			if (fieldInfo.workertype == 2) {
				//npc工作一天后就不再给管理器增加记录
				{
					//管理器放在其他线程
					VarList v = new VarList();
					v.AddInt(2);
					v.AddInt(fieldIndex + 1);
					m_Kernel.CommandByName(hostName, 118, v);
				}
			} else if (fieldInfo.workertype == 3) {
				//帮工
				{
					{
						VarList dV = new VarList();
						dV.AddInt(3);
						dV.AddInt(fieldIndex + 1);
						m_Kernel.CommandByName(hostName, 118, dV);
						
						//田园的值也要更新
						VarList v = new VarList();
						v.AddString(hostName);
						v.AddString(fieldInfo.worker);
						m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 132, v);
					}
				}
			} else if (fieldInfo.workertype == 1) {
				//仆人,仆人不删。
				{
					//田园的值也要更新
					VarList v = new VarList();
					v.AddString(hostName);
					v.AddString(fieldInfo.worker);
					m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 133, v);
				}
			}
		}
		
		return true;
	}
	
	void LoadResource()
	{
		// Configuration is read from the home folder under the kernel's work path.
		String workPath = m_Kernel.GetWorkPath();
		String gardenPath = workPath + "/Resource/home/GardenCfg.ini";  
	    Ini gardenIni = new Ini(gardenPath);
	    
	    // Each failure traces and returns, so every section after the failing one keeps its
	    // default or stays empty.
	    if(!gardenIni.LoadIniFile())
		{
	    	m_Kernel.Trace("GardenCfg.ini load err!");
			return;
		}
	    
	    int gardenIndex = gardenIni.FindSection("GardenConfig");
	    if (gardenIndex == -1) {
	    	m_Kernel.Trace("can not find GardenConfig");
	    	return;
	    }
	    int levelCount = gardenIni.GetKeyCount(gardenIndex);
	    for (int i = 0; i < levelCount; i ++) {
	    	// Keys are garden levels and values field counts; Integer.valueOf throws
	    	// NumberFormatException on a non-numeric key or value.
	    	int level = Integer.valueOf(gardenIni.GetIndexKeyName(gardenIndex, i, "0"));
	    	int gardenNo = Integer.valueOf(gardenIni.GetKeyValue(gardenIndex, i, "0"));
	    	
	    	m_GardenCfg.put(level, gardenNo);
	    }
	    
	    int capitalIndex = gardenIni.FindSection("PioneerCapital");
	    if (capitalIndex == -1) {
	    	m_Kernel.Trace("can not find GardenPioneerCapital");
	    	return;
	    }
	    levelCount = gardenIni.GetKeyCount(capitalIndex);
	    for (int i = 0; i < levelCount; i ++) {
	    	// Keys are levels and values the money needed to upgrade from that level.
	    	int level = Integer.valueOf(gardenIni.GetIndexKeyName(capitalIndex, i, "10"));
	    	int capital = Integer.valueOf(gardenIni.GetKeyValue(capitalIndex, i, "1000"));
	    	
	    	m_GardenCapital.put(level, capital);
	    }
	    
	    int maxLevIndex = gardenIni.FindSection("GardenLevCfg");
	    if (maxLevIndex == -1) {
	    	m_Kernel.Trace("can not find GardenLevCfg");
	    	return;
	    }
	    // The two values are read by position: first the maximum garden level, then the entry
	    // level.
	    m_GardenMaxLev = Integer.valueOf(gardenIni.GetKeyValue(maxLevIndex, 0, "6"));
	    m_GardenEntryLev = Integer.valueOf(gardenIni.GetKeyValue(maxLevIndex, 1, "15"));
	    
	    //田园场景id
	    int sceneIdIndex = gardenIni.FindSection("GaedenSceneId");
	    if (sceneIdIndex == -1) {
	    	m_Kernel.Trace("can not find GaedenSceneId");
	    	return;
	    }
	    m_GardenSceneId = Integer.valueOf(gardenIni.GetKeyValue(sceneIdIndex, 0, "121"));
	    
	    gardenPath = workPath + "/Resource/home/GardenActiveItem.ini";  
	    gardenIni = new Ini(gardenPath);
	    
	    if(!gardenIni.LoadIniFile())
		{
	    	m_Kernel.Trace("GardenActiveItem.ini load err!");
			return;
		}
	    // Sections are looked up by name "0", "1" and so on, up to the section count, and a name
	    // that is not found is skipped.
	    for (int i = 0; i < gardenIni.GetSectionCount(); i ++) {
	    	int secIndex = gardenIni.FindSection(Integer.toString(i));
	    	if (secIndex == -1) {
	    		continue;
	    	}
	    	String item = gardenIni.GetKeyValue(secIndex, 0, "");
	    	if (item.length() <= 0) {
	    		continue;
	    	}
	    	
	    	// Each value is a comma-separated list of id,count pairs; for example, "a,2,b,1" adds
	    	// two needs to position i, and a trailing unpaired element is ignored.
	    	String[] t = item.split(",");
	    	for (int j = 0; j < t.length / 2; j ++) {
	    		m_ActiveItem.AddNeedItem(i, t[2 * j], Integer.valueOf(t[2 * j + 1]));
	    	}
	    }
	}
}
