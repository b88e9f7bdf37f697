/*
 * Runs instanced dungeon runs. Each dungeon is split into sub-stages, and each sub-stage into
 * monster points. LoadResource reads INI tables into static hash maps; client custom messages then
 * let a player enter a dungeon, fight its points in order, exit, ask for ranks and exchange items.
 * A run's progress lives in kernel player properties: AtTollGateID, AtSubTollGateID,
 * AtFightMonstePointID, PassFightMonsterPointID and FightMonsterPointState. Entry sets them, each
 * win moves them forward, and InitPlayerTollGateProp clears them. A team captain drives the run,
 * and checks, fight results and rewards fan out from the captain's team record to each online
 * member. Static handlers reach the instance through m_This, so Initialize must run before
 * ThreadInitialize registers them.
 */
package com.d2.serv.game.CloneSceneModule;

import com.d2.serv.game.CloneSceneModule.TollGateInfo.FightMonsterPoint;
import com.d2.serv.game.CloneSceneModule.TollGateInfo.MonsterGroup;
import com.d2.serv.game.CloneSceneModule.TollGateInfo.RewardExpRank;
import com.d2.serv.game.CloneSceneModule.TollGateInfo.RewardItemRank;
import com.d2.serv.game.CloneSceneModule.TollGateInfo.RewardMoneyRank;
import com.d2.serv.game.CloneSceneModule.TollGateInfo.SubTollGate;
import com.d2.serv.game.CloneSceneModule.TollGateInfo.TollGate;
import com.d2.serv.game.CloneSceneModule.TollGateInfo.TollGateLobbyScene;
import com.d2.serv.game.CloneSceneModule.TollGateInfo.TollgateCloneScene;
import com.d2.serv.game.Interface.IAdultSystem;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IEnergySystem;
import com.d2.serv.game.Interface.IEquipSystem;
import com.d2.serv.game.Interface.IFightSystem;
import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Interface.ILevelSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Interface.IRoleUseSystem;
import com.d2.serv.game.Interface.ISceneSystem;
import com.d2.serv.game.Interface.ITGCardSystem;
import com.d2.serv.game.Interface.ITeamSystem;
import com.d2.serv.game.Interface.ITollGateSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.Fight;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PlaceItemInfo;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TollGateSystem implements ITollGateSystem{
	
	/**
	 * Team-size bonus percentages read from CaptianMul.ini, keyed by the number of online player
	 * rows in a team. CaptianExpMul and CaptianMoneyMul take ExpMul or MoneyMul percent of a base
	 * reward. For example, ExpMul 20 on 1000 exp gives 200 extra, and only a captain receives it.
	 */
	class CaptionMul{
		int ExpMul;
		int MoneyMul;
	}
	
	/**
	 * One exchange recipe from ExchangeMagicBox.ini, keyed by the index the client sends. SrcCount
	 * items in total are taken from the exclusive and common source configs, and DestCount of
	 * DestItemCfg is produced. OnCustomExchangeAddMagicBox is the only reader.
	 */
	class ExchangeItemInfo{
		String SrcItemCfg;				//回收物品(专属)
		int	   SrcCount;				//回收数量
		String DestItemCfg;				//生成物品
		int    DestCount;				//生成数量
		String CommonSrcItemCfg;		//通用捡回
	}
	
	/**
	 * Module references stay null until Initialize resolves them by module name. They are static
	 * because every kernel callback here is a static method that reaches shared state directly.
	 */
	static IKernel m_Kernel = null;
	/**
	 * The instance that Initialize registered. Static handlers call instance methods through it,
	 * so a callback that fires before Initialize would dereference null.
	 */
	static TollGateSystem m_This = null;
	static ICapitalSystem m_CapitalSystem = null;
	static IJsScriptSystem m_JsScriptSystem = null;
	static ISceneSystem m_SceneSystem = null;
	static IContainerSystem m_ContainerSystem = null;
	static IPackSystem m_PackSystem = null;
	static IEquipSystem m_EquipSystem = null;
	static ITeamSystem m_TeamSystem = null;
	static IEnergySystem m_EnergySystem = null;
	static IFightSystem m_FightSystem = null;
	static ILevelSystem m_LevelSystem = null;
	static IRoleUseSystem m_RoleUesSystem = null;
	static IAdultSystem m_AdultSystem = null;
	static ITGCardSystem m_TGCardSystem = null;
	
	/**
	 * Fight objects built at the end of LoadResource from m_HashMonsterGroup, keyed by monster
	 * group ID. StartFightMonsterPoint looks this map up with a fight monster point ID, so the
	 * config must give each point a monster group with the same ID, or the fight returns -1.
	 */
	static HashMap<Integer, ArrayList<Fight>> m_HashMonsterFight = new HashMap<Integer, ArrayList<Fight>>();
	/**
	 * Monster group section ID mapped to up to three monster config strings, read from
	 * MonsterGroup.ini.
	 */
	static HashMap<Integer, MonsterGroup> m_HashMonsterGroup = new HashMap<Integer, MonsterGroup>();
	/**
	 * Monster points by ID. Each point records its parent sub-stage, its predecessor and successor
	 * IDs, its Seq and its rewards.
	 */
	static HashMap<Integer, FightMonsterPoint> m_HashFightMonsterPoint = new HashMap<Integer, FightMonsterPoint>();
	/**
	 * Sub-stages by ID. Each holds its point IDs sorted ascending; NextFightPoint names the
	 * following sub-stage, and 0 means the sub-stage is last.
	 */
	static HashMap<Integer, SubTollGate> m_HashSubTollGate = new HashMap<Integer, SubTollGate>();
	/**
	 * Dungeons by ID. Each holds its sub-stage IDs sorted ascending, its level range, its entry
	 * costs and its reward strings.
	 */
	static HashMap<Integer, TollGate> m_HashTollGate = new HashMap<Integer, TollGate>();
	/**
	 * Clone scenes by scene ID. IsInTollGateScene and OnPlayerOffLine treat a LogicSceneID found
	 * here as standing inside a dungeon.
	 */
	static HashMap<Integer, TollgateCloneScene> m_HashTollgateCloneScene = new HashMap<Integer, TollgateCloneScene>();
	/**
	 * Lobby scenes by scene ID. Each carries a level requirement and the clone scene that its
	 * dungeons must use as their parent scene.
	 */
	static HashMap<Integer, TollGateLobbyScene> m_HashTollGateLobbyScene = new HashMap<Integer, TollGateLobbyScene>();
	/**
	 * Rank rewards keyed by rank, starting at 1, since sections numbered 0 or less are skipped at
	 * load. Each list mixes entries for different dungeons, and the Take methods filter them by
	 * TollGateID.
	 */
	static HashMap<Integer, ArrayList<RewardExpRank>> m_HashExpReward = new HashMap<Integer, ArrayList<RewardExpRank>>();
	static HashMap<Integer, ArrayList<RewardMoneyRank>> m_HashMoneyReward = new HashMap<Integer, ArrayList<RewardMoneyRank>>();
	static HashMap<Integer, ArrayList<RewardItemRank>> m_HashItemReward = new HashMap<Integer, ArrayList<RewardItemRank>>();
	/**
	 * Keyed by team member count. A count with no entry yields a bonus of 0.
	 */
	static HashMap<Integer, CaptionMul> m_HashCaptionMul = new HashMap<Integer, CaptionMul>();
	/**
	 * Keyed by the recipe index that the client sends in custom message 525.
	 */
	static HashMap<Integer, ExchangeItemInfo> m_HashExchangeAddMagicInfo = new HashMap<Integer, ExchangeItemInfo>();
	
	/**
	 * These hold defaults until LoadResource overwrites them from TollGatePropConfig.ini.
	 * RestoreHP and RestoreMP are percentages of the maximum applied after each win.
	 * EntryTollGateMaxTimes caps the daily counter EntryTollGateSceneTimes.
	 */
	static int m_RestoreHP = 10;
	static int m_RestoreMP = 10;
	static int m_EntryTollGateMaxTimes = 3;
	static int m_ShowRankPlayerNum = 10;
	static int m_UpDataRankTime = 60;
	static int m_LevelDiffRank = 15;
	
	
	/**
	 * Chooses which family of SysInfo strings the Print reward methods use: the whole-dungeon
	 * messages or the sub-stage messages.
	 */
	public final static int PassTollGateRewardType = 1;
	public final static int PassSubTollGateRewardType = 2;

	
	
	/**
	 * Result codes of CanSingleEntrytTollGateScene; only EntryTollGateGateSuccess lets entry go
	 * ahead. Codes 2 to 5 choose the hint strings in TeamMemeberEntryTollHint. Code 0 covers every
	 * other refusal and matches no hint pair.
	 */
	public final static int EntryTollGateGateFail = 0;
	public final static int EntryTollGateGateSuccess = 1;
	public final static int EntryTollGateErrType_HP = 2;
	public final static int EntryTollGateErrType_Level = 3;
	public final static int EntryTollGateErr_NoEquipWeapen = 4;
	public final static int EntryTollGateErr_NoRequireItem = 5;
	
	
	/**
	 * Values of the IsSentTollGateRank property. Entry and InitPlayerTollGateProp set it to No,
	 * and SendPlayerFighRank sets it to 1, so each run reports its progress to the rank domain at
	 * most once.
	 */
	public final static int SentTollGateRank_No = 0;
	public final static int SentTollGateRank_Yes = 1;
	

	/**
	 * Caches every collaborating module by its registered name and hooks the three message-box
	 * callbacks by class and method name. The named static methods must therefore keep their exact
	 * names and signatures.
	 */
	@Override
	public boolean Initialize(IKernel kernel) {
		m_Kernel = kernel;
		m_This = this;
		m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
		m_JsScriptSystem = (IJsScriptSystem)m_Kernel.FindModule("JsScriptSystem");
		m_SceneSystem = (ISceneSystem)m_Kernel.FindModule("SceneSystem");
		m_ContainerSystem = (IContainerSystem)m_Kernel.FindModule("ContainerSystem");
		m_EquipSystem = (IEquipSystem)m_Kernel.FindModule("EquipSystem");
		m_TeamSystem = (ITeamSystem)m_Kernel.FindModule("TeamSystem");
		m_PackSystem = (IPackSystem)m_Kernel.FindModule("PackSystem");
		m_EnergySystem = (IEnergySystem)m_Kernel.FindModule("EnergySystem");
		m_FightSystem = (IFightSystem)m_Kernel.FindModule("FightSystem");
		m_LevelSystem = (ILevelSystem)m_Kernel.FindModule("LevelSystem");
		m_RoleUesSystem = (IRoleUseSystem)m_Kernel.FindModule("RoleUseSystem");
		m_AdultSystem = (IAdultSystem)m_Kernel.FindModule("AdultSystem");
		m_TGCardSystem  = (ITGCardSystem)m_Kernel.FindModule("TGCardSystem");
		m_Kernel.AddMsgBoxCallBack(MsgBoxDefine.MSGBOX_PASSTOLLGATE, this.getClass(), "OnMessageBoxPassTollGate");
		m_Kernel.AddMsgBoxCallBack(MsgBoxDefine.MSGBOX_LOSTTOLLGATE, this.getClass(), "OnMessageBoxLostTollGate");
		m_Kernel.AddMsgBoxCallBack(MsgBoxDefine.MSGBOX_EXCHANGEMAGICBOX, this.getClass(), "OnMessageBoxExchangeMagicBox");
		return false;
	}

	/**
	 * Uses m_Kernel, which Initialize set. Registers player load and offline events, command 201
	 * and custom messages 311 to 317 and 525 against static handlers, then loads every config
	 * table.
	 */
	@Override
	public boolean ThreadInitialize(IKernel kernel) {
		m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, this.getClass(), "OnPlayerLoadAfter");
		m_Kernel.AddCallBack("Player", "OnOffLine", 3, this.getClass(), "OnPlayerOffLine");
		m_Kernel.AddCommand("Player", 201, 3, this.getClass(), "OnCommandRewardRank");
		m_Kernel.AddCustom(311, 3, this.getClass(), "OnCustomEntryTollGateScene");
		m_Kernel.AddCustom(313, 3, this.getClass(), "OnCustomFightMonsterPoint");
		m_Kernel.AddCustom(315, 3, this.getClass(), "OnCustomTollGateRank");
		m_Kernel.AddCustom(316, 3, this.getClass(), "OnCustomTollGateRewardRank");
		m_Kernel.AddCustom(317, 3, this.getClass(), "OnCustomTollGateMonsterFightEnd");
		m_Kernel.AddCustom(314, 3, this.getClass(), "OnCustomExitTollGate");
		m_Kernel.AddCustom(525, 3, this.getClass(), "OnCustomExchangeAddMagicBox");
		// LoadResource stops at the first missing file, section or key. Tables filled before that
		// point stay loaded and the later ones stay empty.
		if (LoadResource() == false){
			return false;
		}
		return false;
	}

	@Override
	public boolean Destroy() {
		return false;
	}

	
	
	
	
	/**
	 * Clears the progress properties when a player loads, so a saved run never resumes: the entry
	 * check refuses any nonzero progress value.
	 */
	public static int OnPlayerLoadAfter(final FIXEDNESSID self, final FIXEDNESSID send, final VarList args){
		m_This.InitPlayerTollGateProp(self);
		return 1;
	}
	
	/**
	 * Two separate tests decide whether the player was in a run. The first is whether the logic
	 * scene is a lobby or a clone scene; the second is whether AtTollGateID names a loaded
	 * dungeon. Either one clears progress and sends the player home through the offline path. A
	 * player matching neither is left untouched.
	 */
	public static int OnPlayerOffLine(final FIXEDNESSID self, final FIXEDNESSID send, final VarList args){
		int LogicScene = m_Kernel.QueryInt(self, PropertyIndex.LogicSceneID);
		if (m_HashTollGateLobbyScene.containsKey(LogicScene) ==  true || 
				m_HashTollgateCloneScene.containsKey(LogicScene) == true){
			m_This.InitPlayerTollGateProp(self);
			m_SceneSystem.OfflineGoHome(self);
			return 1;
		}		
		int TollGateID = m_Kernel.QueryInt(self, PropertyIndex.AtTollGateID);
		if (m_HashTollGate.containsKey(TollGateID) == true){
			m_This.InitPlayerTollGateProp(self);
			m_SceneSystem.OfflineGoHome(self);
			return 1;
		}		
		return 1;
	}
	
	
	/**
	 * The pass box is shown by OnCustomTollGateMonsterFightEnd once the final point of the final
	 * sub-stage is cleared. Only answer 1 runs the success path, and the msgType guard ignores any
	 * other box routed to this handler.
	 */
	public static int OnMessageBoxPassTollGate(final FIXEDNESSID self, final Integer msgType, final Integer result, final VarList args){
		if (msgType != MsgBoxDefine.MSGBOX_PASSTOLLGATE){
			return 1;
		}		
		if (result == 1){
			m_This.OnAfterTollGateSuccess(self);
		}
		return 1;
	}
	
	
	/**
	 * Only answer 1 of the loss box runs the loss path. Any other answer leaves the player in
	 * place with progress intact.
	 */
	public static int OnMessageBoxLostTollGate(final FIXEDNESSID self, final Integer msgType, final Integer result, final VarList args){
		if (msgType != MsgBoxDefine.MSGBOX_LOSTTOLLGATE){
			return 1;
		}		
		if (result == 1){
			m_This.OnAfterTollGateLost(self);
		}
		return 1;
	}
	
	
	public int OnPreTollGateLost(final FIXEDNESSID self){
		return 1;
	}
	
	
	public int OnPreTollGateSuccess(final FIXEDNESSID self){
		return 1;
	}
	
	/**
	 * Does nothing and returns 0 unless AtTollGateID names a loaded dungeon. A captain
	 * force-disbands the team when allowed and goes home either way. A member goes home only if
	 * QuitTeam succeeds. A solo player goes home directly. Passing false to FroceGoHome selects
	 * GoHome rather than the card flip.
	 */
	public int OnAfterTollGateLost(final FIXEDNESSID self){
		//失败后处理
		int TollGateID = m_Kernel.QueryInt(self, PropertyIndex.AtTollGateID);
		TollGate tollGate = m_HashTollGate.get(TollGateID);
		if (tollGate == null){
			return 0;
		}
		if (m_TeamSystem.IsInTeam(self) == true){
			if (m_TeamSystem.IsCatpain(self) == true){
				if (m_TeamSystem.CanForceDisbandTeam(self) == true){
					m_TeamSystem.ForceDisbandTeam(self);
				}
				// Reached even when the team could not be disbanded, so the captain leaves the
				// dungeon regardless.
				m_This.FroceGoHome(self, false);
			}
			else{
				// If quitting fails, the member stays where they are with every progress property
				// unchanged.
				if (m_TeamSystem.QuitTeam(self) == true){
					m_This.FroceGoHome(self, false);
				}
			}
		}
		else{
			m_This.FroceGoHome(self, false);
		}
		return 1;
	}
	
	
	/**
	 * Follows the same team handling as the loss path, but passes true to FroceGoHome, so each
	 * departing player starts the card flip for the dungeon they were in.
	 */
	public int OnAfterTollGateSuccess(final FIXEDNESSID self){
		//成功后处理
		int	TollGateID = m_Kernel.QueryInt(self, PropertyIndex.AtTollGateID);
		TollGate tollGate = m_HashTollGate.get(TollGateID);
		if (tollGate == null){
			return 0;
		}
		m_TeamSystem.GetTeamPlayerAvargeLevel(self);
		int FightMonsterPoint = m_Kernel.QueryInt(self, PropertyIndex.AtFightMonstePointID);
		// FroceGoHome computes the logged progress percentage from PassFightMonsterPointID before
		// InitPlayerTollGateProp zeroes it. Copying the current point here makes that log count
		// the point the player stood on.
		m_Kernel.SetInt(self, PropertyIndex.PassFightMonsterPointID, FightMonsterPoint);
		if (m_TeamSystem.IsInTeam(self)){
			if (m_TeamSystem.IsCatpain(self) == true){
				if (m_TeamSystem.CanForceDisbandTeam(self) == true){
					m_TeamSystem.ForceDisbandTeam(self);
				}
				m_This.FroceGoHome(self, true);
			}
			else{
				if (m_TeamSystem.QuitTeam(self) == true){
					m_This.FroceGoHome(self, true);
				}
			}
		}
		else{
			m_This.FroceGoHome(self, true);
		}
		return 1;
	}

	
	
	
	//进入副本大厅功能
	public boolean CanEntryTollGateLobbyScene(final FIXEDNESSID self, final int SceneID){
		if (m_Kernel.Exists(self) == false){
			return false;
		}
		
		// TollGatePerDayFlush stores the day stamp from LogicTool.GetTaday when the counter was
		// last reset. A different stamp today sets the counter back to 0 before any other check,
		// even if a later check then refuses entry.
		int time = m_Kernel.QueryInt(self, PropertyIndex.TollGatePerDayFlush);
		int zreoTime = LogicTool.GetTaday(m_Kernel);

		//跨天后重置进入次数
		if (zreoTime != time){
			m_Kernel.SetInt(self, PropertyIndex.TollGatePerDayFlush, zreoTime);
			m_Kernel.SetInt(self, PropertyIndex.EntryTollGateSceneTimes, 0);
		}
		
		int EntryTollGateSceneTimes = m_Kernel.QueryInt(self, PropertyIndex.EntryTollGateSceneTimes);
		// Compares the same counter that SingleEntryTollGateScene raises by each dungeon's
		// UseEntryTimes. With a maximum of 3 and a counter of 3, the lobby is refused and the box
		// shows 3.
		if (EntryTollGateSceneTimes >= m_EntryTollGateMaxTimes){
			VarList var = new VarList();
			var.AddInt(m_EntryTollGateMaxTimes);
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "TollGate_Err_EntryLobbyOverEntryMaxTimes", var, null);
			return false;
		}
		TollGateLobbyScene tollGateLobbyScene = m_HashTollGateLobbyScene.get(SceneID);
		// An unknown lobby scene ID is refused without any message.
		if (tollGateLobbyScene == null){
			return false;
		}
		int CurLevel = m_Kernel.QueryInt(self, PropertyIndex.Level);
		if (CurLevel < tollGateLobbyScene.RequirLevel){
			VarList var = new VarList();
			var.AddInt(tollGateLobbyScene.RequirLevel);
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "TollGate_Err_EntryLobbyRequireLevel", var, null);
			return false;
		}
		//组队时不能进入副本大厅
		if (m_TeamSystem.IsInTeam(self)){
			// Refused silently; the team-based entry starts from inside the lobby instead.
			return false;
		}
		return true;
	}
	
	boolean CheckPlayerState(final FIXEDNESSID self){
		return true;
	}
	
	/**
	 * Switches scene with no checks of its own. OnEntryTollGateLobbyScene runs
	 * CanEntryTollGateLobbyScene first.
	 */
	public int EntryTollGateLobbyScene(final FIXEDNESSID self, final int SceneID){
		m_SceneSystem.SwitchScene(self, SceneID);
		return 1;
	}
	
	public int GetEntryTollGateMaxTimes(){
		return m_EntryTollGateMaxTimes;
	}
	
	/**
	 * Returns 0 when refused and 1 once the switch is requested, whatever the outcome of
	 * SwitchScene.
	 */
	public int OnEntryTollGateLobbyScene(final FIXEDNESSID self, final int SceneID){
		if (CanEntryTollGateLobbyScene(self, SceneID) == false){
			return 0;
		}
		EntryTollGateLobbyScene(self, SceneID);
		return 1;
	}

	//副本功能
	boolean CheckTeam(final FIXEDNESSID self, final TollGate tollGate){
		if (m_TeamSystem.CheckTeamException(self) == true){
			return false;
		}
		if (tollGate.RequirTeam == 0){
			if (m_TeamSystem.IsInTeam(self) == true){
				return false;
			}
		}
		else if (tollGate.RequirTeam == 1){
			if (m_TeamSystem.IsInTeam(self) == false){
				return false;
			}
		}
		return true;
	}
	
	
	
	//检测玩家单独进入副本的条件，返回错误类型
	int CanSingleEntrytTollGateScene(final FIXEDNESSID self, final int tollGateID){
		if (m_Kernel.Exists(self) == false){
			return 0;
		}
		int AtTollGateID = m_Kernel.QueryInt(self, PropertyIndex.AtTollGateID);
		int subTollGateID = m_Kernel.QueryInt(self, PropertyIndex.AtSubTollGateID);
		int fightMonstePointID = m_Kernel.QueryInt(self, PropertyIndex.AtFightMonstePointID);
		// InitPlayerTollGateProp zeroes all three properties when a run ends. Any nonzero value
		// means the player is still inside a run and cannot start another.
		if (AtTollGateID != 0 || subTollGateID != 0 || fightMonstePointID != 0){
			//已经进入副本
			return 0;
		}
		TollGate tollGate = m_HashTollGate.get(tollGateID);
		if (tollGate == null){
			return 0;
		}
		int LogicScene = m_Kernel.QueryInt(self, PropertyIndex.LogicSceneID);
		// The player must stand in the lobby this dungeon belongs to, and that lobby's clone scene
		// must be the dungeon's parent scene.
		if (tollGate.LobbySceneID != LogicScene){
			return 0;
		}
		TollGateLobbyScene tollGateLobbyScene = m_HashTollGateLobbyScene.get(LogicScene);
		if (tollGateLobbyScene == null){
			return 0;
		}
		if (tollGate.ParentSceneID != tollGateLobbyScene.CloneSceneID){
			return 0;
		}
		int Level = m_Kernel.QueryInt(self, PropertyIndex.Level);
		if (Level < tollGate.RequirMinLevel ){		
			return EntryTollGateErrType_Level;
		}
		// A RequireItemConfig of "0" means no entry item is needed.
		if (tollGate.RequireItemConfig.equals("0") == false){
			if (m_PackSystem.GetPackItemCount(self, tollGate.RequireItemConfig) <= 0){
				return EntryTollGateErr_NoRequireItem;
			}
		}
		FIXEDNESSID weaponItem = m_EquipSystem.GetWeapon(self);
		if (m_Kernel.Exists(weaponItem) == false){
			return EntryTollGateErr_NoEquipWeapen;
		}
		int MaxHP = m_Kernel.QueryInt(self, PropertyIndex.MaxHP);
		int HP = m_Kernel.QueryInt(self, PropertyIndex.HP);
		if (HP <= 0){
			return EntryTollGateErrType_HP;
		}
		// The ratio must exceed 0.9. For example, MaxHP 1000 with HP 900 gives 0.9 and is refused,
		// while HP 901 gives 0.901 and passes.
		float rate = ((float)HP) / MaxHP;
		if (rate <= 0.9f){
			//血量需高于90%
			return EntryTollGateErrType_HP;
		}
		// CheckEntryTimes allows entry only while the counter plus this dungeon's cost stays
		// within the maximum. For example, a maximum of 3, a counter of 2 and a cost of 2 make 4
		// and are refused.
		if (CheckEntryTimes(self, tollGate.UseEntryTimes) == false){
			m_Kernel.SysInfo(self, 2, "TollGate_Err_EntryTimesOver", null);
			return EntryTollGateGateFail;
		}
		if (CheckTeam(self, tollGate) == false){
			return EntryTollGateGateFail;
		}
		if (m_SceneSystem.CanSwitchScene(self, tollGate.ParentSceneID) == false){
			return EntryTollGateGateFail;
		}
		return EntryTollGateGateSuccess;
	}
	
	
	
	
	/**
	 * Shows ErrHint, filled with the failing row's name, to every online player row of self's team
	 * record. Rows flagged 1 in column 11 are skipped because the code never resolves them to
	 * players.
	 */
	void SlaveEntryTollHint(final FIXEDNESSID self, final String TargetName, final String ErrHint){
		int Rows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
		for (int i = 0; i < Rows; ++i){
			if (m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, i, 11) == 1){				
				continue;
			}
			String CurTeamName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 0);
			FIXEDNESSID CurTeamPlayer = m_Kernel.GetPlayer(CurTeamName);
			if (m_Kernel.Exists(CurTeamPlayer) == true){
				VarList var = new VarList();
				var.AddString(TargetName);
				m_Kernel.ShowMsgBox(CurTeamPlayer, MsgBoxDefine.MSGBOX_NORMAL, 1, ErrHint, var, null);
			}
		}
	}
	
	
	
	
	/**
	 * Turns an error code into a pair of hint keys: one for the failing player and one, carrying
	 * that player's name, for teammates. The missing-item case also adds the item's display name
	 * from config. It only acts when self is in a team, so a solo failure produces no hint here.
	 * Code 0 leaves both keys empty.
	 */
	void TeamMemeberEntryTollHint(final FIXEDNESSID self, final int tollGateID, final int ErrType){
		String SelfHint = "";
		String OtherHint = "";
		if (ErrType == EntryTollGateErrType_HP){
			SelfHint = "TollGate_SelfNECHP";
			OtherHint = "TollGate_TeamPlayerNECHP";
		}
		else if (ErrType == EntryTollGateErrType_Level){
			SelfHint = "TollGate_SelfNECLevel";
			OtherHint = "TollGate_TeamPlayerNECLevel";
		}
		else if (ErrType == EntryTollGateErr_NoEquipWeapen){
			SelfHint = "TollGate_SelfNECNoWeapon";
			OtherHint = "TollGate_TeamPlayerNOWeapon";
		}
		else if (ErrType == EntryTollGateErr_NoRequireItem){
			SelfHint = "TollGate_SelfNoRequireItem";
			OtherHint = "TollGate_TeamPlayerNoRequireItem";
		}
		if (m_TeamSystem.IsInTeam(self) == true){
			int Rows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
			for (int i = 0; i < Rows; ++i){
				if (m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, i, 11) == 1){				
					continue;
				}
				String CurTeamName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 0);
				FIXEDNESSID CurTeamPlayer = m_Kernel.GetPlayer(CurTeamName);
				if (m_Kernel.Exists(CurTeamPlayer) == true){
					if (ErrType == EntryTollGateErr_NoRequireItem){
						TollGate tollGate = m_HashTollGate.get(tollGateID);
						if (tollGate == null){
							continue;
						}
						// The failing player is a member of the team they walk, so the loop meets
						// them too and sends them the self hint instead of the teammate hint.
						if (CurTeamPlayer.equals(self) == true){
							VarList var = new VarList();
							var.AddString(m_Kernel.QueryConfigString(tollGate.RequireItemConfig, PropertyIndex.ItemName));
							m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, SelfHint, var, null);
						}
						else{
							VarList var = new VarList();
							var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
							var.AddString(m_Kernel.QueryConfigString(tollGate.RequireItemConfig, PropertyIndex.ItemName));
							m_Kernel.ShowMsgBox(CurTeamPlayer, MsgBoxDefine.MSGBOX_NORMAL, 1, OtherHint, var, null);
						}
					}
					else{
						if (CurTeamPlayer.equals(self) == true){
							m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, SelfHint, null, null);
						}
						else{
							VarList var = new VarList();
							var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
							m_Kernel.ShowMsgBox(CurTeamPlayer, MsgBoxDefine.MSGBOX_NORMAL, 1, OtherHint, var, null);
						}
					}
				}
			}
		}
	}
	

	/**
	 * As captain, it walks the whole team record, including the captain's own row. Rows flagged 1
	 * in column 11 are checked only by the level in column 9 against both the minimum and the
	 * maximum. Player rows get the full single-player check. The first failure sends hints and
	 * returns false. A non-captain is checked alone and gets no hint.
	 */
	public boolean CanEntryTollGateScene(final FIXEDNESSID self, final int tollGateID){
		if (m_TeamSystem.IsCatpain(self) == true ){
			int Rows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
			for (int i = 0; i < Rows; ++i){
				//随从只检测队伍记录中的等级
				if (m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, i, 11) == 1){
					int CurLevel = m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, i, 9);
					TollGate tollGate = m_HashTollGate.get(tollGateID);
					if (tollGate == null){
						return false;
					}
					// For example, with a range of 30 to 40, a row level of 41 fails here even
					// though player rows are never checked against the maximum.
					if (CurLevel < tollGate.RequirMinLevel || CurLevel > tollGate.RequirMaxLevel){
						String CurTeamName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 0);
						SlaveEntryTollHint(self, CurTeamName, "TollGate_TeamPlayerNECLevel");
						return false;
					}
					continue;
				}
				String CurTeamName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 0);
				FIXEDNESSID CurTeamPlayer = m_Kernel.GetPlayer(CurTeamName);
				// GetPlayer is not checked for existence. An offline member makes
				// CanSingleEntrytTollGateScene return 0 at its first test, which blocks the whole
				// team.
				int ErrType = CanSingleEntrytTollGateScene(CurTeamPlayer, tollGateID);
				if (ErrType != EntryTollGateGateSuccess){
					TeamMemeberEntryTollHint(CurTeamPlayer, tollGateID, ErrType);
					return false;
				}
			}
		}
		else{
			int ErrType = CanSingleEntrytTollGateScene(self, tollGateID);
			if (ErrType != EntryTollGateGateSuccess){
				return false;
			}
		}		
		return true;
	}
	
	
	
	/**
	 * Puts one player at the start of a dungeon and charges the cost of entering. Seq 0 means the
	 * first entry of each ID-sorted list, that is the lowest sub-stage ID and its lowest point ID,
	 * not the Seq field from config. It then charges the entry count, energy and one required
	 * item, marks the fight state as winning, resets the rank flag and switches scene.
	 */
	public boolean SingleEntryTollGateScene(final FIXEDNESSID self, final int tollGateID){
		TollGate tollGate = m_HashTollGate.get(tollGateID);
		if (tollGate == null){
			return false;
		}
		m_Kernel.SetInt(self, PropertyIndex.AtTollGateID, tollGateID);
		
		SubTollGate FristSubTollGate = GetSubTollGateBySeq(tollGateID, 0);
		if (FristSubTollGate == null){
			return false;
		}
		m_Kernel.SetInt(self, PropertyIndex.AtSubTollGateID, FristSubTollGate.ID);
		FightMonsterPoint FristFightMonsterPoint= GetMonsterPointBySeq(tollGateID, 0, 0);
		if (FristFightMonsterPoint == null){
			return false;
		}
		m_Kernel.SetInt(self, PropertyIndex.AtFightMonstePointID, FristFightMonsterPoint.ID);
		// This raises the daily counter that CheckEntryTimes and the lobby cap read. It is not
		// reset when the run ends; only a change of day resets it.
		m_Kernel.IncInt(self, PropertyIndex.EntryTollGateSceneTimes, tollGate.UseEntryTimes);
		m_Kernel.Command(self, 254, null);
		// A state of 1 lets CanSingleFightMonsterPoint accept fights. FightMonsterLost sets it to
		// 0 to stop the run.
		m_Kernel.SetInt(self, PropertyIndex.FightMonsterPointState, 1);
		m_Kernel.SetInt(self, PropertyIndex.IsSentTollGateRank, SentTollGateRank_No);
		m_EnergySystem.DecEnergy(self, tollGate.UseEnergy);
		m_PackSystem.RemoveItemCount(self, tollGate.RequireItemConfig, 1);
		// Only dungeons whose minimum level is 80 or more write player log 307, with the dungeon
		// ID, level and name.
		if (tollGate.RequirMinLevel >= 80){
			m_Kernel.SavePlayerLog(self, 307, 
					String.valueOf(tollGateID), String.valueOf(m_Kernel.QueryInt(self, PropertyIndex.Level)), 
					m_Kernel.QueryString(self, PropertyIndex.Name), "", "", "");		
		}
		// The unchecked switch is used because CanSwitchScene already passed in
		// CanSingleEntrytTollGateScene.
		if ( m_SceneSystem.SwitchSceneUnCheck(self, tollGate.ParentSceneID) == false){
			return false;
		}
		return true;
	}
	
	
	/**
	 * A captain enters every other online player row first and then enters last. A solo player
	 * simply enters alone. Rows flagged 1 in column 11 are skipped because they have no player
	 * object to move.
	 */
	public boolean EntryTollGateScene(final FIXEDNESSID self, final int tollGateID){
		//队长带领队友一起进入副本
		if (m_TeamSystem.IsCatpain(self) == true ){
			TollGate tollGate = m_HashTollGate.get(tollGateID);
			if (tollGate == null){
				return false;
			}			
			int Rows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
			for (int i = 0; i < Rows; ++i){
				if (m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, i, 11) == 1){				
					continue;
				}
				String CurTeamName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 0);
				FIXEDNESSID CurTeamPlayer = m_Kernel.GetPlayer(CurTeamName);
				// The captain's own row is skipped here so the captain enters exactly once, after
				// the members.
				if (CurTeamPlayer.equals(self) == true){
					continue;
				}
				if (SingleEntryTollGateScene(CurTeamPlayer, tollGateID) == false){
					return false;
				}
			}		
		}
		if (SingleEntryTollGateScene(self, tollGateID) == false){
			return false;
		}
		return true;
	}
	
	
	
	
	/**
	 * Handles custom message 311, whose single argument is the dungeon ID. Only a solo player or a
	 * captain whose team is not wiped out may act. A wrong argument count is ignored.
	 */
	public static int OnCustomEntryTollGateScene(final FIXEDNESSID self, final FIXEDNESSID send, final VarList args){
		if (m_This.CanOperateInTollGate(self) == false){
			return 1;
		}
		if (args.Size() != 1){
			return 1;
		}
		int TollGateID = args.IntValue(0);
		if (m_This.CanEntryTollGateScene(self, TollGateID) == false){
			return 1;
		}
		m_This.EntryTollGateScene(self, TollGateID);
		return 1;
	}
	
	
	
	
	//副本战斗检测
	public boolean CanSingleFightMonsterPoint(final FIXEDNESSID self, final int FightMonsterPointID){
		if (m_Kernel.Exists(self) == false){
			return false;
		}
		int CurAtTollGateID = m_Kernel.QueryInt(self, PropertyIndex.AtTollGateID);
		int CurAtSubTollGateID = m_Kernel.QueryInt(self, PropertyIndex.AtSubTollGateID);
		FightMonsterPoint fightMonsterPoint = m_HashFightMonsterPoint.get(FightMonsterPointID);
		if (fightMonsterPoint == null){
			return false;
		}
		if (fightMonsterPoint.ParentSubTollGateID != CurAtSubTollGateID){
			return false;
		}
		
		SubTollGate subTollGate = m_HashSubTollGate.get(CurAtSubTollGateID);
		if (subTollGate == null){
			return false;
		}
		if (subTollGate.ParentTollGateID != CurAtTollGateID){
			return false;
		}
		
		TollGate tollGate = m_HashTollGate.get(CurAtTollGateID);
		if (tollGate == null){
			return false;
		}
		int LogicSceneID = m_Kernel.QueryInt(self, PropertyIndex.LogicSceneID);
		if (tollGate.ParentSceneID != LogicSceneID){
			return false;
		}		
		int PassFightMonsterPointID = m_Kernel.QueryInt(self, PropertyIndex.PassFightMonsterPointID);
		int CurFightMonsterPoint = m_Kernel.QueryInt(self, PropertyIndex.AtFightMonstePointID);
		
		if (CurFightMonsterPoint == 0){
			return false;
		}

		if (PassFightMonsterPointID == FightMonsterPointID){
			return false;
		}
		int FightState = m_Kernel.QueryInt(self, PropertyIndex.FightMonsterPointState);
		//战斗失败的情况
		if (FightState == 0){
			return false;
		}
		int EntryTollGateSceneTimes = m_Kernel.QueryInt(self, PropertyIndex.EntryTollGateSceneTimes);
		//入场次数是否超过最大进入副本次数
		if (EntryTollGateSceneTimes > m_EntryTollGateMaxTimes){
			return false;
		}
		// The clause holds only when PreMonsterGroupID and PassFightMonsterPointID are both 0. In
		// other words, any point without a predecessor may be fought before the first win of the
		// run.
		if (fightMonsterPoint.PreMonsterGroupID == 0 && PassFightMonsterPointID == fightMonsterPoint.PreMonsterGroupID){
			return true;
		}
		if (FightMonsterPointID == CurFightMonsterPoint){
			return true;
		}
		return false;
	}
	
	
	/**
	 * Fight type 4 must be allowed for the caller first. As captain, every player row in the team
	 * record must pass the single check, and an offline member fails it because Exists is false.
	 * Otherwise only the caller is checked.
	 */
	public boolean CanFightMonsterPoint(final FIXEDNESSID self, final int FightMonsterPointID){
		if (m_FightSystem.CanFight(self, 4) == false){
			return false;
		}
		if (m_TeamSystem.IsCatpain(self) == true){
			int Rows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
			for (int i = 0; i < Rows; ++i){
				if (m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, i, 11) == 1){				
					continue;
				}
				String CurTeamName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 0);
				FIXEDNESSID CurTeamPlayer = m_Kernel.GetPlayer(CurTeamName);
				if (CanSingleFightMonsterPoint(CurTeamPlayer, FightMonsterPointID) == false){
					return false;
				}
			}
		}
		else{
			if (CanSingleFightMonsterPoint(self, FightMonsterPointID) == false){
				return false;
			}
		}
		return true;
	}
	
	
	//开始与怪物点战斗
	public int StartFightMonsterPoint(final FIXEDNESSID self, final int FightMonsterPointID){
		m_Kernel.SetInt(self, PropertyIndex.AtFightMonstePointID, FightMonsterPointID);
		//战斗
		if (m_TeamSystem.IsInTeam(self) == true){
			ArrayList<FIXEDNESSID> players = new ArrayList<FIXEDNESSID>();
			ArrayList<Fight> fighters = new ArrayList<Fight>();
			int index[] = new int[3];
			m_TeamSystem.GetMemberBySeq(self, players, fighters, index);
			if (players.size() <= 0){
				return 1;
			}
			FIXEDNESSID PlayerList[]= null;
			try{
				PlayerList= new FIXEDNESSID[players.size()];
			}
			catch(Exception e){
				m_Kernel.Trace(e.toString());
				return 3;
			}
			for (int i = 0; i < players.size(); ++i){
				PlayerList[i] = players.get(i);
			}
			Fight FightList[] = null;
			if (fighters.size() > 0){			
				try{
					FightList = new Fight[fighters.size()];
				}
				catch(Exception e){
					m_Kernel.Trace(e.toString());
					return 3;
				}
				for (int i = 0; i < fighters.size(); ++i){
					FightList[i] = fighters.get(i);
					FightList[i].Look = 0;
				}
			}
			
			// Monster lists are keyed by point ID; a point without a same-ID monster group ends
			// here with -1, which the custom handler ignores.
			ArrayList<Fight> monsterFightList = m_HashMonsterFight.get(FightMonsterPointID);
			if (monsterFightList == null){
				return -1;
			}
			Fight npcFightList[] = new Fight[monsterFightList.size()];
			monsterFightList.toArray(npcFightList);
			
			int fCount = 0;
			if (FightList != null){
				fCount = FightList.length;
			}
			// HP and MP are captured before the fight so the values after healing can be compared
			// with them, and records are written only when something changed.
			int hp[] = new int[fCount];
			int mp [] = new int [fCount];
			if (fCount > 0){
				for (int i=0; i < fCount; ++i){
					hp[i] = FightList[i].HP;
					mp[i] = FightList[i].MP;
				}
			}
			int res = m_FightSystem.Fight(PlayerList, FightList, index, npcFightList, 4, null);
			if (res == 0){
				return 0;
			}
			
			
			//战斗后随从恢复20%血蓝并同步到队伍记录
			if (fCount > 0){
				int TeamRows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
				String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
				for (int i=0; i < fCount; ++i){
					int bhp = FightList[i].HP;
					int maxhp = FightList[i].MaxHP;
					int bmp = FightList[i].MP;
					int maxmp = FightList[i].MaxMP;
					// Adds 20% of the maximum using integer math and caps the result at the
					// maximum. For example, with MaxHP 1000, HP 300 becomes 500 and HP 900 becomes
					// 1000. The same applies to MP.
					if (bhp + maxhp * 2 / 10 > maxhp)
					{
						bhp = maxhp;
					}	
					else
					{
						bhp += maxhp * 2 / 10;
					}
					if (bmp + maxmp * 2 / 10 > maxmp)
					{
						bmp = maxmp;
					}	
					else
					{
						bmp += maxmp * 2 / 10;
					}
					if (bhp != hp[i] || bmp != mp[i])
					{
						String slaveName  = FightList[i].Name;
						// The fighter's row is found by name in column 0 of the captain's team
						// record. Column 12 of that row names the player who owns the fighter; an
						// empty name skips the sync.
						int srow = m_Kernel.FindRecordString(self, RecordIndex.TeamRec, 0, slaveName);
						if (srow != -1){
							String hostName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, srow, 12);
							if (hostName.length() > 0){
								
								// When the owner is the captain, self is reused instead of looking
								// the player up by name.
								FIXEDNESSID host = self;
								if (hostName.equals(selfName) == false){
									host = m_Kernel.GetPlayer(hostName);
								}
								if (m_Kernel.Exists(host) == true){
									// The owner keeps the fighter's values in two places:
									// SlaveFightRec columns 1 and 2, and TeamRec columns 3 and 5.
									// Both are updated.
									int hrow = m_Kernel.FindRecordString(host, RecordIndex.SlaveFightRec, 0, slaveName);
									if (hrow != -1){
										m_Kernel.SetRecordInt(host, RecordIndex.SlaveFightRec, hrow, 1, bhp);
										m_Kernel.SetRecordInt(host, RecordIndex.SlaveFightRec, hrow, 2, bmp);
									}
									int r = m_Kernel.FindRecordString(host, RecordIndex.TeamRec, 0, slaveName);
									if (r != -1){
										m_Kernel.SetRecordInt(host, RecordIndex.TeamRec, r, 3, bhp);
										m_Kernel.SetRecordInt(host, RecordIndex.TeamRec, r, 5, bmp);
									}
								}		
								// Copies the values into every other player row's own team record
								// (column 11 equal to 0), skipping the owner already written
								// above, so all members show the same fighter HP and MP.
								for (int n = 0; n < TeamRows; ++n){
									int HostType = m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, n, 11);
									if (HostType != 0){
										continue;
									}
									String CurName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, n, 0);
									if (CurName.equals(hostName)){
										continue;
									}
									FIXEDNESSID player = self;
									if (selfName.equals(CurName) == false){
										player = m_Kernel.GetPlayer(CurName);
									}
									if (m_Kernel.Exists(player) == true){
										int r = m_Kernel.FindRecordString(player, RecordIndex.TeamRec, 0, slaveName);
										if (r != -1){
											m_Kernel.SetRecordInt(player, RecordIndex.TeamRec, r, 3, bhp);
											m_Kernel.SetRecordInt(player, RecordIndex.TeamRec, r, 5, bmp);
										}
									}
								}
							}
						}
					}
				}
			}
			return res;
		}
		else{
			// A solo fight uses the overload without fighters or an index array, and its result is
			// returned without any healing step.
			FIXEDNESSID FightPlayerList[] = new FIXEDNESSID[1];
			FightPlayerList[0] = self;
			ArrayList<Fight> monsterFightList = m_HashMonsterFight.get(FightMonsterPointID);
			if (monsterFightList == null){
				return -1;
			}
			Fight fightList[] = new Fight[monsterFightList.size()];
			monsterFightList.toArray(fightList);
			return m_FightSystem.Fight(FightPlayerList, fightList, 4, null);
		}
	}

	
	/**
	 * Handles custom message 313, whose single argument is the point ID. A result of 1 or 2 is
	 * handled as a win and 0 as a loss; -1 and 3 change nothing.
	 */
	public static int OnCustomFightMonsterPoint(final FIXEDNESSID self, final FIXEDNESSID send, final VarList args){
		if (m_This.CanOperateInTollGate(self) == false){
			return 1;
		}
		if (args.Size() != 1){
			return 1;
		}
		int FightMonsterGroupID = args.IntValue(0);
		if (m_This.CanFightMonsterPoint(self, FightMonsterGroupID) == false){
			return 1;
		}
		int fightResult =  m_This.StartFightMonsterPoint(self, FightMonsterGroupID);
		if (fightResult == 1 || fightResult == 2){
			m_This.FightMonsterWin(self, FightMonsterGroupID);
		}
		else if (fightResult == 0){
			m_This.FightMonsterLost(self, FightMonsterGroupID);
		}
		return 1;
	}
	
	/**
	 * Applies a win to every online player row of the captain's team record that is still inside a
	 * dungeon, or to the caller alone when not captain. Returns 0 when AtTollGateID names no
	 * loaded dungeon.
	 */
	public int FightMonsterWin(final FIXEDNESSID self, final int FightMonsterGroupID){
		int tollGateID = m_Kernel.QueryInt(self, PropertyIndex.AtTollGateID);
		m_Kernel.QueryInt(self, PropertyIndex.AtSubTollGateID);
		TollGate tollGate = m_HashTollGate.get(tollGateID);
		if (tollGate == null){
			return 0;
		}
		if (m_TeamSystem.IsCatpain(self) == true){
			int Rows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
			for (int i = 0; i < Rows; ++i){
				String CurTeamName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 0);
				int HostType = m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, i, 11);
				if (HostType == 1){
					continue;
				}
				FIXEDNESSID CurTeamPlayer = m_Kernel.GetPlayer(CurTeamName);
				if (m_Kernel.Exists(CurTeamPlayer) == true){
					if (IsInTollGateScene(CurTeamPlayer) == true){
						FightSingleMonsterWin(CurTeamPlayer, FightMonsterGroupID);
					}
				}
			}
		}
		else{
			FightSingleMonsterWin(self, FightMonsterGroupID);
		}
		return 1;
	}

	/**
	 * Marks the fight state as winning and restores the configured HP and MP percentage. The run
	 * then advances in one of two ways. If this was the last point of the final sub-stage, the
	 * sub-stage and dungeon rewards are granted and the point is recorded as passed. Otherwise the
	 * player moves to the point's NextMonsterGroupID, and to the sub-stage's NextFightPoint when
	 * the sub-stage is finished.
	 */
	public int FightSingleMonsterWin(final FIXEDNESSID self, final int FightMonsterGroupID){

		if (m_Kernel.Exists(self) == false){
			return 0;
		}

		m_Kernel.SetInt(self, PropertyIndex.FightMonsterPointState, 1);
		FightMonsterPoint fightMonsterPoint = m_HashFightMonsterPoint.get(FightMonsterGroupID);
		if (fightMonsterPoint == null){
			return 0;
		}
		m_Kernel.QueryInt(self, PropertyIndex.AtTollGateID);
		int subTollGateID = m_Kernel.QueryInt(self, PropertyIndex.AtSubTollGateID);
		RevertSinglePlayer(self);
		//副本结束
		if (IsTollGateEnd(subTollGateID, FightMonsterGroupID) == true){
			PassTollGateReward(self);
			m_Kernel.SetInt(self, PropertyIndex.PassFightMonsterPointID, FightMonsterGroupID);
			SendTollGateFightRank(self);
			return 1;
		}
		SubTollGate subTollGate = m_HashSubTollGate.get(subTollGateID);
		if (subTollGate == null){
			return 1;
		}
		// For example, in sub-stage 10 with points [101, 102, 103] and NextFightPoint 11, winning
		// point 103 grants the sub-stage reward and moves to sub-stage 11. The current point
		// becomes 103's NextMonsterGroupID and the passed point becomes 103.
		if (IsFightMonsterPointEnd(subTollGateID, FightMonsterGroupID) == true){
			RewardSubTollGate(self, subTollGateID);
			m_Kernel.SetInt(self, PropertyIndex.AtSubTollGateID, subTollGate.NextFightPoint);
		}
		m_Kernel.SetInt(self, PropertyIndex.AtFightMonstePointID, fightMonsterPoint.NextMonsterGroupID);
		m_Kernel.SetInt(self, PropertyIndex.PassFightMonsterPointID, FightMonsterGroupID);
		return 1;
	}
	
	void PassSubTollGateReward(final FIXEDNESSID self){
		m_Kernel.QueryInt(self, PropertyIndex.AtTollGateID);
		int subTollGateID = m_Kernel.QueryInt(self, PropertyIndex.AtSubTollGateID);
		//奖励子副本
		if (m_TeamSystem.IsCatpain(self) == true){
			int TeamPlayerCount = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
			for (int i = 0; i < TeamPlayerCount; ++i){
				String CurPlayerName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 0);
				int HostType = m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, i, 11);
				if (HostType == 1){
					continue;
				}
				FIXEDNESSID CurPlayer = m_Kernel.GetPlayer(CurPlayerName);
				if (m_Kernel.Exists(CurPlayer) == true){
					RewardSubTollGate(CurPlayer, subTollGateID);
				}
			}
		}
		else{
			RewardSubTollGate(self, subTollGateID);
		}		
	}
	
	/**
	 * Used only for the final point. The final sub-stage's reward is granted here, because the
	 * sub-stage branch in FightSingleMonsterWin is never reached in that case.
	 */
	void PassTollGateReward(final FIXEDNESSID self){
		int tollgateID = m_Kernel.QueryInt(self, PropertyIndex.AtTollGateID);
		int subTollGateID = m_Kernel.QueryInt(self, PropertyIndex.AtSubTollGateID);
		RewardSubTollGate(self, subTollGateID);
		RewardTollGate(self, tollgateID);
	}
	
	/**
	 * Sets every online player row, or the caller alone when not captain, to fight state 0 and HP
	 * 1, then reports rank progress. State 0 makes later fight checks fail and sends
	 * OnCustomTollGateMonsterFightEnd down the loss path.
	 */
	public int FightMonsterLost(final FIXEDNESSID self, final int FightMonsterGroupID){
		int TollGateID = m_Kernel.QueryInt(self, PropertyIndex.AtTollGateID);
		TollGate tollGate = m_HashTollGate.get(TollGateID);
		if (tollGate == null){
			return 0;
		}
		if (m_TeamSystem.IsCatpain(self) == true){
			int TeamPlayerCount = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
			for (int i = 0; i < TeamPlayerCount; ++i){
				String CurPlayerName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 0);
				int HostType = m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, i, 11);
				if (HostType == 1){
					continue;
				}
				FIXEDNESSID CurPlayer = m_Kernel.GetPlayer(CurPlayerName);
				if (m_Kernel.Exists(CurPlayer) == true){
					m_Kernel.SetInt(CurPlayer, PropertyIndex.FightMonsterPointState, 0);
					m_Kernel.SetInt(CurPlayer, PropertyIndex.HP, 1);
					SendTollGateFightRank(CurPlayer);
				}
			}		
		}
		else{
			m_Kernel.SetInt(self, PropertyIndex.FightMonsterPointState, 0);
			m_Kernel.SetInt(self, PropertyIndex.HP, 1);
			SendTollGateFightRank(self);
		}
		return 1;
	}
	
	
	boolean IsPassTollGateSuccess(final FIXEDNESSID self){
		int subTollGateID = m_Kernel.QueryInt(self, PropertyIndex.AtSubTollGateID);
		int subTollGateState = m_Kernel.QueryInt(self, PropertyIndex.SubTollGateState);
		int fightMonsterPointID = m_Kernel.QueryInt(self, PropertyIndex.AtFightMonstePointID);
		if (IsTollGateEnd(subTollGateID, fightMonsterPointID) == true){
			if (subTollGateState == 1){
				return true;
			}
		}
		return false;
	}
	
	
	boolean PassSubTollGateSuccess(final FIXEDNESSID self){
		return false;
	}

	/**
	 * True only when the point belongs to the sub-stage, is its highest-ID point, and the
	 * sub-stage's NextFightPoint is 0.
	 */
	boolean IsTollGateEnd(final int SubTollGateID, final int FightPointGateID){
		SubTollGate subTollGate = m_HashSubTollGate.get(SubTollGateID);
		if (subTollGate == null){
			return false;
		}
		ArrayList<Integer> fightMonsterPointIDList = subTollGate.fightMonsterPointIDList;
		if (fightMonsterPointIDList == null){
			return false;
		}
		if (fightMonsterPointIDList.contains(FightPointGateID) == false){
			return false;
		}
		if (IsFightMonsterPointEnd(SubTollGateID, FightPointGateID) == false){
			return false;
		}
		if (subTollGate.NextFightPoint == 0){
			return true;
		}
		return false;
	}	
	

	/**
	 * The last point is the highest ID, because lists are sorted at load; the Seq and Next fields
	 * are not consulted. For example, list [101, 102, 103] gives true for 103 only. The Integer
	 * element is unboxed before the compare, so values are compared rather than references.
	 */
	boolean IsFightMonsterPointEnd(final int SubTollGateID, final int FightMonsterPointID){
		SubTollGate subTollGate = m_HashSubTollGate.get(SubTollGateID);
		if (subTollGate == null){
			return false;
		}
		ArrayList<Integer> fightMonsterPointIDList = subTollGate.fightMonsterPointIDList;
		if (fightMonsterPointIDList == null){
			return false;
		}
		FightMonsterPoint fightMonsterPoint = m_HashFightMonsterPoint.get(FightMonsterPointID);
		if (fightMonsterPoint == null){
			return false;
		}
		if (fightMonsterPointIDList.contains(FightMonsterPointID) == false){
			return false;
		}
		int size = fightMonsterPointIDList.size();
		if (size < 0){
			return false;
		}
		if (fightMonsterPointIDList.get(size - 1) == FightMonsterPointID){
			return true;
		}
		return false;
	}
	
	/**
	 * Finds the sub-stage from the point's own parent rather than from the player. After a win the
	 * player's AtSubTollGateID may already have moved on to the next sub-stage.
	 */
	boolean IsFightMonsterPointEnd(final int FightMonsterPointID){
		FightMonsterPoint fightMonsterPoint = m_HashFightMonsterPoint.get(FightMonsterPointID);
		if (fightMonsterPoint == null){
			return false;
		}
		SubTollGate subTollGate = m_HashSubTollGate.get(fightMonsterPoint.ParentSubTollGateID);
		if (subTollGate == null){
			return false;
		}
		ArrayList<Integer> fightMonsterPointIDList = subTollGate.fightMonsterPointIDList;
		if (fightMonsterPointIDList == null){
			return false;
		}
		if (fightMonsterPointIDList.contains(FightMonsterPointID) == false){
			return false;
		}
		int size = fightMonsterPointIDList.size();
		if (size < 0){
			return false;
		}
		if (fightMonsterPointIDList.get(size - 1) == FightMonsterPointID){
			return true;
		}
		return false;
	}
	
	boolean CanExitTollGate(final FIXEDNESSID self){
		//退出副本判断
		return true;
	}
	
	/**
	 * Handles custom message 317, whose point argument is only checked to exist. A lost run goes
	 * to the loss path. Otherwise, if the current point equals the passed point and that point
	 * ends the dungeon, the rewards already granted are printed and the pass box is shown. If the
	 * passed point only ended a sub-stage, that sub-stage's rewards are printed to the team.
	 * Messages are sent here, but rewards were granted earlier, in FightSingleMonsterWin.
	 */
	public static int OnCustomTollGateMonsterFightEnd(final FIXEDNESSID self, final FIXEDNESSID send, final VarList args){
		if (args.Size() != 1){
			return 1;
		}
		int FightMonsterID = args.IntValue(0);
		FightMonsterPoint fightMonsterPoint = m_HashFightMonsterPoint.get(FightMonsterID);
		if (fightMonsterPoint == null){
			return 1;
		}
		int PassFightMonsterID = m_Kernel.QueryInt(self, PropertyIndex.PassFightMonsterPointID);
		int TollGateID = m_Kernel.QueryInt(self, PropertyIndex.AtTollGateID);
		TollGate tollGate = m_HashTollGate.get(TollGateID);
		if (tollGate == null){
			return 1;
		}
		int FightMonsterPointState = m_Kernel.QueryInt(self, PropertyIndex.FightMonsterPointState);
		if (FightMonsterPointState == 0){
			m_This.OnAfterTollGateLost(self);
			return 1;
		}
		int subTollGateID = m_Kernel.QueryInt(self, PropertyIndex.AtSubTollGateID);
		int AtFightMonsterID = m_Kernel.QueryInt(self, PropertyIndex.AtFightMonstePointID);
		
		// AtSubTollGateID does not advance on the final point, so it still names the last
		// sub-stage that IsTollGateEnd needs.
		if (AtFightMonsterID == PassFightMonsterID && m_This.IsTollGateEnd(subTollGateID, PassFightMonsterID)){
			m_This.PrintRewardTollGate(self,  TollGateID);
			m_Kernel.SetInt(self, PropertyIndex.ShowClientPassTollGateID, PassFightMonsterID);
			VarList var = new VarList();
			var.AddString(tollGate.TollGateName);
			var.AddString("Common_Nation_" + m_Kernel.QueryInt(self, PropertyIndex.Nation));
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_PASSTOLLGATE, 257, "TollGate_PassSuccess", var, null);
			return 1;
		}
		// The one-argument form is used because AtSubTollGateID has already moved to the next
		// sub-stage by now.
		if (m_This.IsFightMonsterPointEnd(PassFightMonsterID) == true){
			FightMonsterPoint PassFightMonsterPoint = m_HashFightMonsterPoint.get(PassFightMonsterID);
			if (PassFightMonsterPoint == null){
				return 1;
			}
			m_This.PrintRewardSubTollGate(self, PassFightMonsterPoint.ParentSubTollGateID);
		}
		m_Kernel.SetInt(self, PropertyIndex.ShowClientPassTollGateID, PassFightMonsterID);
		return 1;
	}
	
	/**
	 * Handles custom message 314. It reports progress, quits any team and goes home without the
	 * card flip.
	 */
	public static int OnCustomExitTollGate(final FIXEDNESSID self, final FIXEDNESSID send, final VarList args){
		if (m_This.CanExitTollGate(self) == false){
			return 1;
		}
		m_This.ExitTollGateScene(self);
		return 1;
	}
	
	
	
	/**
	 * Handles custom message 316. It forwards the player's name and the dungeon ID to the toll
	 * gate domain as message 1, and only for dungeons whose IsExistsRank is 1.
	 */
	public static int OnCustomTollGateRewardRank(final FIXEDNESSID self, final FIXEDNESSID send, final VarList args){
		if (args.Size() != 1){
			return 1;
		}
		
		int tollGateID = args.IntValue(0);
		TollGate tollGate = m_HashTollGate.get(tollGateID);
		if (tollGate == null){
			return 1;
		}
		if (tollGate.IsExistsRank != 1){
			return 1;
		}
		VarList var = new VarList();
		var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		var.AddInt(tollGateID);
		m_Kernel.SendToDomain(DomainDefine.SERVER_TOLLGATE, 1, var);
		return 1;
	}
	
	
	
	
	/**
	 * Handles custom message 315. It sends the same payload to the domain as message 2, under the
	 * same IsExistsRank rule.
	 */
	public static int OnCustomTollGateRank(final FIXEDNESSID self, final FIXEDNESSID send, final VarList args){
		if (args.Size() != 1){
			return 1;
		}
		int tollGateID = args.IntValue(0);
		TollGate tollGate = m_HashTollGate.get(tollGateID);
		if (tollGate == null){
			return 1;
		}
		if (tollGate.IsExistsRank != 1){
			return 1;
		}
		VarList var = new VarList();
		var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		var.AddInt(tollGateID);
		m_Kernel.SendToDomain(DomainDefine.SERVER_TOLLGATE, 2, var);
		return 1;
	}
	
	

	/**
	 * For each i from 0 to rows-1, some row's column 2 must equal i. At the first missing i, it
	 * traces every row's column 2 and returns false. For example, three rows holding {0, 1, 1}
	 * fail at i = 2. An empty record passes.
	 */
	public boolean CheckFightSeq(final FIXEDNESSID self){
		int rows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
		for (int i=0; i < rows; ++i){
			int CurFightRow = m_Kernel.FindRecordInt(self, RecordIndex.TeamRec, 2, i);
			if (CurFightRow < 0){
				String PlayerName = m_Kernel.QueryString(self, PropertyIndex.Name);
				String OtherPlayerName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 0);
				m_Kernel.Trace( PlayerName +"  TeamMember "  + OtherPlayerName + "   FightOrder: -1");
				for (int j = 0; j < rows; ++j){
					m_Kernel.Trace("TeamMember "  + j + " :" + m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, j, 2));
					m_Kernel.Trace("-----------------------");
				}
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * Refuses when the whole team is down, when the column 2 order is broken or when the team is
	 * in an exception state. After that only solo players and captains may act, so a team member
	 * cannot send run commands.
	 */
	boolean CanOperateInTollGate(final FIXEDNESSID player){
		//判断是否是 有权操作的
		if (IsLostInTollGate(player) == true){
			return false;
		}
		if (CheckFightSeq(player) == false){
			return false;
		}
		if (m_TeamSystem.CheckTeamException(player) == true){
			return false;
		}		
		if (m_TeamSystem.IsInTeam(player) == false){
			return true;
		}
		if (m_TeamSystem.IsCatpain(player) == true){
			return true;
		}
		return false;
	}
	
	
	
	/**
	 * False as soon as any online player row, or a solo player, has HP above 0. Offline members
	 * are not counted, so a team whose online players are all at 0 HP is treated as lost.
	 */
	boolean IsLostInTollGate(final FIXEDNESSID player){
		if (m_TeamSystem.IsInTeam(player) == true){
			int TeamPlayerCount = m_Kernel.GetRecordRows(player, RecordIndex.TeamRec);
			for (int i = 0; i < TeamPlayerCount; ++i){
				String CurPlayerName = m_Kernel.QueryRecordString(player, RecordIndex.TeamRec, i, 0);
				int HostType = m_Kernel.QueryRecordInt(player, RecordIndex.TeamRec, i, 11);
				if (HostType == 1){
					continue;
				}
				FIXEDNESSID CurPlayer = m_Kernel.GetPlayer(CurPlayerName);
				if (m_Kernel.Exists(CurPlayer) == true){
					int HP = m_Kernel.QueryInt(CurPlayer, PropertyIndex.HP);
					if (HP > 0){
						return false;
					}
				}
			}
		}
		else{
			int HP = m_Kernel.QueryInt(player, PropertyIndex.HP);
			if (HP > 0){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * The sum of the counter and the cost must not exceed the maximum. For example, 1 + 2 = 3
	 * passes with a maximum of 3.
	 */
	boolean CheckEntryTimes(final FIXEDNESSID self, final int UserEntryTimes){
		int EntryTollGateSceneTimes = m_Kernel.QueryInt(self, PropertyIndex.EntryTollGateSceneTimes);
		if (EntryTollGateSceneTimes + UserEntryTimes > m_EntryTollGateMaxTimes){
			return false;
		}
		return true;
	}
	
	
	/**
	 * Seq is a position in the ID-sorted list, not the Seq field from config. The index must lie
	 * within the list, and null is returned when the dungeon, the list or the mapped sub-stage is
	 * missing.
	 */
	SubTollGate GetSubTollGateBySeq(final int tollGateID, final int SubTollGateSeq){
		//通过Seq来取得subtollgate
		TollGate tollGate = m_HashTollGate.get(tollGateID);
		if (tollGate == null){
			return null;
		}
		ArrayList<Integer> SubTollGateList = tollGate.SubTollGateIDList;
		if (SubTollGateList == null){
			return null;
		}
		Integer SubTollGateID = SubTollGateList.get(SubTollGateSeq);
		if (SubTollGateID == null){
			return null;
		}
		SubTollGate subTollGate = m_HashSubTollGate.get(SubTollGateID);
		if (subTollGate != null){
			return subTollGate;
		}
		return null;
	}
	
	/**
	 * Requires ranking enabled for the dungeon and no report sent yet in this run. Levels must lie
	 * within the dungeon's range: the player's own level when solo, or the column 9 level of every
	 * team row. A team containing any row flagged 1 in column 11 never reports.
	 */
	boolean CanSendPlayerFighRank(final FIXEDNESSID self){
		int AtTollGateID = m_Kernel.QueryInt(self, PropertyIndex.AtTollGateID);
		TollGate tollGate = m_HashTollGate.get(AtTollGateID);
		if (tollGate == null){
			return false;
		}
		if (tollGate.IsExistsRank != 1){
			return false;
		}
		if (m_Kernel.QueryInt(self, PropertyIndex.IsSentTollGateRank) == 1){
			return false;
		}
		int RequireMinLevel = tollGate.RequirMinLevel;
		int RequireMaxLevel = tollGate.RequirMaxLevel;
		//判断当前的信息是否满足发送信息
		if (m_TeamSystem.IsInTeam(self) == true){
			int rows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
			for (int i=0; i < rows; ++i){
				int HostType = m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, i, 11);
				if (HostType == 1){
					return false;
				}
				int Level = m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, i, 9);
				if (Level < RequireMinLevel || Level > RequireMaxLevel){
					//玩家等级不满足
					return false;
				}
			}
		}
		else{
			int Level = m_Kernel.QueryInt(self, PropertyIndex.Level);
			if (Level < RequireMinLevel || Level > RequireMaxLevel){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Sends message 0 to the rank domain, with name, dungeon and progress percentage, only when
	 * progress is above 0. The sent flag is raised first, so the report happens once per run.
	 */
	void SendPlayerFighRank(final FIXEDNESSID self){
		int FightSchedule = GetPlayerFightSchedule(self);
		if (FightSchedule > 0){
			m_Kernel.SetInt(self, PropertyIndex.IsSentTollGateRank, 1);
			VarList var = new VarList();
			var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
			int AtTollGateID = m_Kernel.QueryInt(self, PropertyIndex.AtTollGateID);
			var.AddInt(AtTollGateID);
			var.AddInt(FightSchedule);
			m_Kernel.SendToDomain(DomainDefine.SERVER_TOLLGATE, 0, var);
		}		
	}
	
	/**
	 * Indexes both ID-sorted lists by position; (dungeon, 0, 0) gives the lowest-ID point of the
	 * lowest-ID sub-stage. Both positions must lie within their lists.
	 */
	FightMonsterPoint GetMonsterPointBySeq(final int tollGateID, final int SubTollGateSeq, final int MonsterPointSeq){
		//通过索引查找 SubTollGateSeq MonsterPointSeq
		TollGate tollGate = m_HashTollGate.get(tollGateID);
		if (tollGate == null){
			return null;
		}
		ArrayList<Integer> SubTollGateList = tollGate.SubTollGateIDList;
		if (SubTollGateList == null){
			return null;
		}
		Integer SubTollGateID = SubTollGateList.get(SubTollGateSeq);
		if (SubTollGateID == null){
			return null;
		}
		SubTollGate subTollGate = m_HashSubTollGate.get(SubTollGateID);
		if (subTollGate == null){
			return null;
		}
		ArrayList<Integer> MonsterPointList = subTollGate.fightMonsterPointIDList;
		if (MonsterPointList == null){
			return null;
		}
		Integer MonsterPintID = MonsterPointList.get(MonsterPointSeq);
		if (MonsterPintID == null){
			return null;
		}
		FightMonsterPoint fightMonsterPoint = m_HashFightMonsterPoint.get(MonsterPintID);
		if (fightMonsterPoint != null){
			return fightMonsterPoint;
		}
		return null;
	}
	
	
	
	/**
	 * Resets the run position, the passed point, the client display ID and the rank flag. It
	 * leaves FightMonsterPointState and the daily entry counter alone, so leaving a run never
	 * gives entries back.
	 */
	boolean InitPlayerTollGateProp(final FIXEDNESSID self){
		m_Kernel.SetInt(self, PropertyIndex.AtFightMonstePointID, 0);
		m_Kernel.SetInt(self, PropertyIndex.AtSubTollGateID, 0);
		m_Kernel.SetInt(self, PropertyIndex.AtTollGateID, 0);
		m_Kernel.SetInt(self, PropertyIndex.PassFightMonsterPointID, 0);
		m_Kernel.SetInt(self, PropertyIndex.ShowClientPassTollGateID, 0);
		m_Kernel.SetInt(self, PropertyIndex.IsSentTollGateRank, 0);
		return true;
	}
	
	
	/**
	 * Grants items, money and exp from the dungeon config; an unknown ID grants nothing and still
	 * returns 1.
	 */
	public int RewardTollGate(final FIXEDNESSID self, final int TollGateID){
		TollGate tollGate = m_HashTollGate.get(TollGateID);
		if (tollGate == null){
			return 1;
		}
		RewardItem(self, tollGate.RewardItem);
		RewardMoney(self, tollGate.RewardMoney);
		RewardExp(self, tollGate.RewardExp);
		return 1;
	}

	/**
	 * Grants the same three reward kinds from the sub-stage config, with the same handling of
	 * unknown IDs.
	 */
	public int RewardSubTollGate(final FIXEDNESSID self, final int SubTollGateID){
		SubTollGate subTollGate = m_HashSubTollGate.get(SubTollGateID);
		if (subTollGate == null){
			return 1;
		}
		RewardItem(self, subTollGate.RewardItem);
		RewardMoney(self, subTollGate.RewardMoney);
		RewardExp(self, subTollGate.RewardExp);
		return 1;
	}
	
	/**
	 * Sends one player the sub-stage pass notice and one line per reward kind. It grants nothing.
	 */
	public int PrintRewardSingleSubTollGate(final FIXEDNESSID self, final int SubTollGateID){
		SubTollGate subTollGate = m_HashSubTollGate.get(SubTollGateID);
		if (subTollGate == null){
			return 1;
		}
		VarList Info = new VarList();
		Info.AddString(subTollGate.SubTollGateName);
		m_Kernel.SysInfo(self, 1, "TollGate_PassSubTollGateSuccess", Info);
		PrintRewardItem(self, subTollGate.RewardItem, PassSubTollGateRewardType, subTollGate.SubTollGateName);
		PrintRewardMoney(self, subTollGate.RewardMoney, PassSubTollGateRewardType, subTollGate.SubTollGateName);
		PrintRewardExp(self, subTollGate.RewardExp, PassSubTollGateRewardType, subTollGate.SubTollGateName);
		return 1;
	}
	
	/**
	 * Like the sub-stage version, but the notice also carries a nation string key built from the
	 * player's Nation property.
	 */
	public int PrintRewardSingleTollGate(final FIXEDNESSID self, final int TollGateID){
		TollGate tollGate = m_HashTollGate.get(TollGateID);
		if (tollGate == null){
			return 1;
		}
		VarList Info = new VarList();
		Info.AddString(tollGate.TollGateName);
		Info.AddString("Common_Nation_" + m_Kernel.QueryInt(self, PropertyIndex.Nation));
		m_Kernel.SysInfo(self, 1, "TollGate_PassSuccess", Info);
		PrintRewardItem(self, tollGate.RewardItem, PassTollGateRewardType, tollGate.TollGateName);
		PrintRewardMoney(self, tollGate.RewardMoney, PassTollGateRewardType, tollGate.TollGateName);
		PrintRewardExp(self, tollGate.RewardExp, PassTollGateRewardType, tollGate.TollGateName);
		return 1;
	}
	
	/**
	 * A captain prints to every online player row, and a solo player prints to self. A team member
	 * who is not captain gets nothing from this call.
	 */
	public int PrintRewardSubTollGate(final FIXEDNESSID self, final int SubTollGateID){
		SubTollGate subTollGate = m_HashSubTollGate.get(SubTollGateID);
		if (subTollGate == null){
			return 1;
		}
		if (m_TeamSystem.IsCatpain(self) == true){
			int TeamPlayerCount = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
			for (int i = 0; i < TeamPlayerCount; ++i){
				String CurPlayerName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 0);
				int HostType = m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, i, 11);
				if (HostType == 1){
					continue;
				}
				FIXEDNESSID CurPlayer = m_Kernel.GetPlayer(CurPlayerName);
				if (m_Kernel.Exists(CurPlayer) == true){
					PrintRewardSingleSubTollGate(CurPlayer, SubTollGateID);
				}
			}
		}
		else if (m_TeamSystem.IsInTeam(self) == false){
			PrintRewardSingleSubTollGate(self, SubTollGateID);
		}
		return 1;		
	}
	
	/**
	 * Prints to the caller only: first the current, final sub-stage and then the dungeon itself.
	 */
	public int PrintRewardTollGate(final FIXEDNESSID self, final int TollGateID){
		TollGate tollGate = m_HashTollGate.get(TollGateID);
		if (tollGate == null){
			return 1;
		}
		int subTollGateID = m_Kernel.QueryInt(self, PropertyIndex.AtSubTollGateID);
		PrintRewardSingleSubTollGate(self, subTollGateID);
		PrintRewardSingleTollGate(self, TollGateID);
		return 1;
	}
	
	
	
	/**
	 * The reward string has the form "type,value;type,value". A value of "0", or any string
	 * shorter than four characters, is ignored, and so is any entry that is not exactly one
	 * comma-separated pair. The displayed amount applies the adult income multiplier, then adds
	 * the CapMul percentage when it is between 1 and 300. For example, 1000 with multiplier 1.0
	 * and CapMul 50 shows 1500; a captain also sees their separate bonus. Non-numeric parts make
	 * Integer.valueOf throw.
	 */
	void PrintRewardMoney(final FIXEDNESSID self, final String moneyInfo, final int RewardType, final String TollGateName){
		if (moneyInfo.equals("0")){
			return;
		}
		if (moneyInfo.length() < 4){
			return;
		}
		String[] info = moneyInfo.split(";");
		for (int i = 0; i < info.length; ++i){
			String money[] = info[i].split(",");
			if (money.length == 2){
				int moneyType = Integer.valueOf(money[0]);
				int moneyValue = Integer.valueOf(money[1]);
				moneyValue = (int)(moneyValue * m_AdultSystem.QueryAdultIncomeMul(self));
				int CaptianAddMoney = CaptianMoneyMul(self, moneyValue);
				//队长另外奖励的
				if (m_TeamSystem.IsCatpain(self) == false){
					CaptianAddMoney = 0;
				}
				if (m_CapitalSystem.CanIncCapital(self, moneyType, moneyValue + CaptianAddMoney, 54) >= moneyValue){
					int addMul = m_Kernel.QueryInt(self, PropertyIndex.CapMul);
					if (addMul > 0 && addMul <= 300){
						moneyValue += moneyValue * addMul / 100;
					}
					VarList var = new VarList();
					var.AddString(TollGateName);
					var.AddString(LogicTool.GetCapitalName(moneyType));
					var.AddInt(moneyValue);
					if (CaptianAddMoney <= 0){
						if (RewardType == PassTollGateRewardType){
							m_Kernel.SysInfo(self, 1, "TollGate_TollGateRewardMoney", var);
						}
						else if (RewardType == PassSubTollGateRewardType){
							m_Kernel.SysInfo(self, 1, "TollGate_SubTollGateRewardMoney", var);
						}
					}
					else{
						var.AddInt(CaptianAddMoney);
						if (RewardType == PassTollGateRewardType){
							m_Kernel.SysInfo(self, 1, "TollGate_ExernTollGateRewardMoney", var);
						}
						else if (RewardType == PassSubTollGateRewardType){
							m_Kernel.SysInfo(self, 1, "TollGate_ExernSubTollGateRewardMoney", var);
						}
					}
				}
			}
		}
	}
	

	/**
	 * Lists only the entries that CheckPlacePackItemList reports as placeable, skipping "0"
	 * configs and zero counts. When the check fails and fewer entries fit than were requested, a
	 * pack-full hint is shown instead.
	 */
	void PrintRewardItem(final FIXEDNESSID self, final String ItemInfo, final int RewardType, final String TollGateName){
		if (ItemInfo.equals("0")){
			return;
		}
		ArrayList<PlaceItemInfo> placeItemInfo = SplitRewardItem(ItemInfo);
		if (placeItemInfo == null){
			return;
		}
		if (placeItemInfo.isEmpty()){
			return;
		}
		ArrayList<PlaceItemInfo> AlreadyPlaceItmInfo  = new ArrayList<PlaceItemInfo>();
		if (m_PackSystem.CheckPlacePackItemList(self, placeItemInfo, AlreadyPlaceItmInfo) == true){
			for (PlaceItemInfo itemInfo : AlreadyPlaceItmInfo){
				if (itemInfo.config.equals("0") || itemInfo.count == 0){				
					continue;
				}
				VarList var = new VarList();
				var.AddString(TollGateName);
				var.AddString(m_Kernel.QueryConfigString(itemInfo.config, PropertyIndex.ItemName));
				var.AddInt(itemInfo.count);
				if (RewardType == PassTollGateRewardType){
					m_Kernel.SysInfo(self, 1, "TollGate_TollGateRewardItem", var);	
				}
				else if (RewardType == PassSubTollGateRewardType){
					m_Kernel.SysInfo(self, 1, "TollGate_SubTollGateRewardItem", var);	
				}
			}
		}
		else if (AlreadyPlaceItmInfo.size() < placeItemInfo.size()){
			//提示空间不足
			m_Kernel.SysInfo(self, 1, "Task_Err_Clean_PackBox", null);
		} 
	}
	
	/**
	 * Applies the adult income multiplier, then adds 30% for VIP players and the team bonus for a
	 * captain. For example, 1000 exp for a VIP captain of three players with ExpMul 20 gives 300 +
	 * 200 extra, so a total of 1500. The message then shows the base 1000 and the extra 500
	 * separately. Nothing is shown when CanAddExp refuses the total.
	 */
	void PrintRewardExp(final FIXEDNESSID self, int addExp, final int RewardType, final String TollGateName){
		if (addExp <= 0){
			return;
		}
		addExp = (int)(addExp * m_AdultSystem.QueryAdultIncomeMul(self));
		int VipAddExp = 0;
		if (m_Kernel.QueryInt(self, PropertyIndex.IsVip) > 0){
			final int ExpMulVal = 30;
			VipAddExp = (int)(addExp * ExpMulVal / 100.0f);
		}
		int CapitalAddExp =  CaptianExpMul(self, addExp);
		if (m_TeamSystem.IsCatpain(self) == false){
			CapitalAddExp = 0;
		}
		int TotalAddExp  = addExp + VipAddExp + CapitalAddExp;
		int	EternExp = VipAddExp + CapitalAddExp;
		if (m_LevelSystem.CanAddExp(self, TotalAddExp) == true){
			if (EternExp <= 0){
				VarList var = new VarList();
				var.AddString(TollGateName);
				var.AddInt(TotalAddExp);
				if (RewardType == PassTollGateRewardType){
					m_Kernel.SysInfo(self, 1, "TollGate_TollGateRewardExp", var);	
				}
				else if (RewardType == PassSubTollGateRewardType){
					m_Kernel.SysInfo(self, 1, "TollGate_SubTollGateRewardExp", var);	
				}
			}
			else{
				VarList var = new VarList();
				var.AddString(TollGateName);
				var.AddInt(addExp);
				var.AddInt(EternExp);
				if (RewardType == PassTollGateRewardType){
					m_Kernel.SysInfo(self, 1, "TollGate_ExernTollGateRewardExp", var);	
				}
				else if (RewardType == PassSubTollGateRewardType){
					m_Kernel.SysInfo(self, 1, "TollGate_ExernSubTollGateRewardExp", var);	
				}
			}
		}
	}
	
	
	
	/**
	 * Parses the string the same way as PrintRewardMoney and grants the base plus the captain's
	 * bonus under capital reason 54, provided CanIncCapital allows at least the base. Returns true
	 * once the string has been parsed, even if nothing was granted.
	 */
	boolean RewardMoney(final FIXEDNESSID self, final String moneyInfo){
		if (moneyInfo.equals("0")){
			return false;
		}
		if (moneyInfo.length() < 4){
			return false;
		}
		String[] info = moneyInfo.split(";");
		for (int i = 0; i < info.length; ++i){
			String money[] = info[i].split(",");
			if (money.length == 2){
				int moneyType = Integer.valueOf(money[0]);
				int moneyValue = Integer.valueOf(money[1]);

				int CaptianAddMoney = CaptianMoneyMul(self, moneyValue);
				//队长另外奖励的
				if (m_TeamSystem.IsCatpain(self) == false){
					CaptianAddMoney = 0;
				}
				if (m_CapitalSystem.CanIncCapital(self, moneyType, moneyValue + CaptianAddMoney, 54) >= moneyValue){
					m_CapitalSystem.IncCapital(self, moneyType, moneyValue + CaptianAddMoney, 54, "");
				}
			}
		}
		return true;
	}
	

	/**
	 * AutoPlacePackItemList does the placing. True only means the string held at least one valid
	 * entry, not that anything fit.
	 */
	boolean RewardItem(final FIXEDNESSID self, final String ItemInfo){
		if (ItemInfo.equals("0")){
			return false;
		}
		ArrayList<PlaceItemInfo> placeItemInfo = SplitRewardItem(ItemInfo);
		if (placeItemInfo == null){
			return false;
		}
		if (placeItemInfo.isEmpty()){
			return false;
		}
		m_PackSystem.AutoPlacePackItemList(self, placeItemInfo);
		return true;
	}
	
	/**
	 * Counts online player rows in the team record (rows flagged 1 in column 11 are skipped) and
	 * looks up that count's ExpMul percentage. A solo player, or a count with no config entry,
	 * gets 0. For example, 3 members with ExpMul 20 on 1000 gives 200.
	 */
	int CaptianExpMul(final FIXEDNESSID self, final int addExp){
		//通过组队人数计算获取经验
		if (m_TeamSystem.IsInTeam(self) == false){
			return 0;
		}
		int TeamCnt = 0;
		int rows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
		for (int i = 0; i < rows; ++i){
			String CurPlayerName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 0);
			int HostType = m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, i, 11);
			if (HostType == 1){
				continue;
			}
			FIXEDNESSID CurPlayer = m_Kernel.GetPlayer(CurPlayerName);
			if (m_Kernel.Exists(CurPlayer) == true){
				++TeamCnt;
			}
		}
		if (m_HashCaptionMul.containsKey(TeamCnt) == false){
			return 0;
		}
		return (int)(m_HashCaptionMul.get(TeamCnt).ExpMul * addExp / 100.0f);
	}
	
	
	
	/**
	 * Works like CaptianExpMul but uses MoneyMul. For example, 4 members with MoneyMul 10 on 500
	 * gives 50.
	 */
	int CaptianMoneyMul(final FIXEDNESSID self, final int addMoney){
		//通过组队人数计算获取金钱
		if (m_TeamSystem.IsInTeam(self) == false){
			return 0;
		}
		int TeamCnt = 0;
		int rows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
		for (int i = 0; i < rows; ++i){
			String CurPlayerName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 0);
			int HostType = m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, i, 11);
			if (HostType == 1){
				continue;
			}
			FIXEDNESSID CurPlayer = m_Kernel.GetPlayer(CurPlayerName);
			if (m_Kernel.Exists(CurPlayer) == true){
				++TeamCnt;
			}
		}
		if (m_HashCaptionMul.containsKey(TeamCnt) == false){
			return 0;
		}
		return (int)(m_HashCaptionMul.get(TeamCnt).MoneyMul * addMoney / 100.0f);
	}
	
	
	
	
	
	/**
	 * Adds 30% for VIP players and the team bonus for a captain to the base, then grants the total
	 * without a hint. For example, a VIP receives 1000 + 300. Returns true only when
	 * AddExpWithOutHint reports more than 0.
	 */
	boolean RewardExp(final FIXEDNESSID self, int addExp){
		if (addExp <= 0){
			return false;
		}
		int VipAddExp = 0;
		if (m_Kernel.QueryInt(self, PropertyIndex.IsVip) > 0){
			final int ExpMulVal = 30;
			VipAddExp = (int)(addExp * ExpMulVal / 100.0f);
		}
		int CapitalAddExp =  CaptianExpMul(self, addExp);
		if (m_TeamSystem.IsCatpain(self) == false){
			CapitalAddExp = 0;
		}
		if (m_LevelSystem.AddExpWithOutHint(self, addExp + CapitalAddExp + VipAddExp) > 0){
			return true;
		}
		return false;
	}
	
	
	/**
	 * Progress percentage equals (sub-stage Seq × 5 + point Seq + 1) / MonsterGroupCount × 100,
	 * truncated. It uses the Seq fields from config and the passed point. For example, Seq 1 and 2
	 * give 8 groups; with a count of 15 that is 53. Returns 0 with no passed point or a count of
	 * 0.
	 */
	int GetPlayerFightSchedule(final FIXEDNESSID self){
		int AtTollGateID = m_Kernel.QueryInt(self, PropertyIndex.AtTollGateID);
		int PassFightMonsterPointID = m_Kernel.QueryInt(self, PropertyIndex.PassFightMonsterPointID);
		TollGate tollGate = m_HashTollGate.get(AtTollGateID);
		if (tollGate == null){
			return 0;
		}
		FightMonsterPoint fightMonsterPoint = m_HashFightMonsterPoint.get(PassFightMonsterPointID);
		if (fightMonsterPoint == null){
			return 0;
		}
		SubTollGate subTollGate = m_HashSubTollGate.get(fightMonsterPoint.ParentSubTollGateID);
		if (subTollGate == null){
			return 0;
		}
		// The fixed 5 counts the monster groups per sub-stage in the progress formula; config with
		// a different number per sub-stage skews the percentage.
		final int SubTollGateMaster = 5;
		int AlreadyFightMonsterGroupNum = subTollGate.Seq * SubTollGateMaster + fightMonsterPoint.Seq + 1;
		if (tollGate.MonsterGroupCount == 0){
			return 0;
		}
		float per = ((float)AlreadyFightMonsterGroupNum / tollGate.MonsterGroupCount) * 100.0f;
		return (int)per;
	}
	
	
	
	/**
	 * Reports rank first, because CanSendPlayerFighRank reads the team record that QuitTeam
	 * changes. FroceGoHome then clears the progress properties.
	 */
	public void ExitTollGateScene(final FIXEDNESSID self){
		SendTollGateFightRank(self);
		if (m_TeamSystem.IsInTeam(self) == true){
			m_TeamSystem.QuitTeam(self);
		}
		FroceGoHome(self, false);
	}
	
	/**
	 * A nonzero AtTollGateID is enough to count the player as inside a dungeon.
	 */
	public boolean CheckFroceGoGome(final FIXEDNESSID self){
		//判断是否在副本中
		if (m_Kernel.Exists(self) == false){
			return false;
		}
		int CurAtTollGateID = m_Kernel.QueryInt(self, PropertyIndex.AtTollGateID);
		if (CurAtTollGateID != 0){
			return true;
		}
		return false;
	}	
	
	/**
	 * Reports rank, writes log 300 with the dungeon, level and progress, clears the run and uses
	 * the offline home path. The log values are read before InitPlayerTollGateProp zeroes them.
	 */
	public boolean OfflineFroceGoHome(final FIXEDNESSID self, final int ArvargeLevel){
		if (m_Kernel.Exists(self) == false){
			return false;
		}
		if (CanSendPlayerFighRank(self) == true){
			SendPlayerFighRank(self);
		}
		int atid = m_Kernel.QueryInt(self, PropertyIndex.AtTollGateID);
		int level = m_Kernel.QueryInt(self, PropertyIndex.Level);
		int cp = GetPlayerFightSchedule(self);
		m_Kernel.SavePlayerLog(self, 300, String.valueOf(atid), String.valueOf(level), String.valueOf(cp), "", "", "");
		InitPlayerTollGateProp(self);
		m_SceneSystem.OfflineGoHome(self);
		return true;
	}
	
	
	public void SendTollGateFightRank(final FIXEDNESSID self){
		if (m_Kernel.Exists(self) == false){
			return;
		}
		if (CanSendPlayerFighRank(self) == true){
			SendPlayerFighRank(self);
		}	
	}
	
	
	/**
	 * Uses the player's HP and MP containers, writes log 300 and then clears the run. gateId is
	 * read before InitPlayerTollGateProp zeroes AtTollGateID, because the card flip needs it;
	 * otherwise the player is sent home.
	 */
	public boolean FroceGoHome(final FIXEDNESSID self, final boolean isPrize){
		if (m_Kernel.Exists(self) == false){
			return false;
		}
		m_RoleUesSystem.UseHPContainer(self);
		m_RoleUesSystem.UseMPContainer(self);
		int atid = m_Kernel.QueryInt(self, PropertyIndex.AtTollGateID);
		int level = m_Kernel.QueryInt(self, PropertyIndex.Level);
		int cp = GetPlayerFightSchedule(self);
		m_Kernel.SavePlayerLog(self, 300, String.valueOf(atid), String.valueOf(level), String.valueOf(cp), "", "", "");
		int gateId = m_Kernel.QueryInt(self, PropertyIndex.AtTollGateID);
		InitPlayerTollGateProp(self);
		//通关时翻牌领奖，否则回城
		if (isPrize == true)
		{
			m_TGCardSystem.StartFlipCard(self, gateId);
		}
		else
		{
			m_SceneSystem.GoHome(self);
		}
		return true;
	}

	
	/**
	 * True when the logic scene is a clone scene or AtTollGateID names a loaded dungeon. Either
	 * condition alone is enough.
	 */
	public boolean IsInTollGateScene(final FIXEDNESSID self){
		int LogicScene = m_Kernel.QueryInt(self, PropertyIndex.LogicSceneID);
		TollgateCloneScene tollgateCloneScene = m_HashTollgateCloneScene.get(LogicScene);
		if (tollgateCloneScene != null){
			return true;
		}
		int AtTollGateID = m_Kernel.QueryInt(self, PropertyIndex.AtTollGateID);
		TollGate tollGate = m_HashTollGate.get(AtTollGateID);
		if (tollGate != null){
			return true;
		}
		return false;
	}
	
	
	void RevertPlayers(final FIXEDNESSID self){
		//恢复队伍中的玩家
		if (m_TeamSystem.IsCatpain(self) == true){
			int TeamPlayerCount = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
			for (int i = 0; i < TeamPlayerCount; ++i){
				String CurPlayerName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 0);
				int HostType = m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, i, 11);
				if (HostType == 1){
					continue;
				}
				FIXEDNESSID CurPlayer = m_Kernel.GetPlayer(CurPlayerName);
				if (m_Kernel.Exists(CurPlayer) == true){
					RevertSinglePlayer(CurPlayer);
				}
			}
		}
		else{
			RevertSinglePlayer(self);
		}
	}
	
	/**
	 * Adds m_RestoreHP or m_RestoreMP percent of the maximum, truncated, and caps the result at
	 * the maximum. For example, MaxHP 1000 at 10% turns HP 500 into 600 and HP 950 into 1000.
	 */
	boolean RevertSinglePlayer(final FIXEDNESSID player){
		//单次恢复
		int CurHP = m_Kernel.QueryInt(player, PropertyIndex.HP);
		int CurMP = m_Kernel.QueryInt(player, PropertyIndex.MP);
		int MaxHP = m_Kernel.QueryInt(player, PropertyIndex.MaxHP);
		int MaxMP = m_Kernel.QueryInt(player, PropertyIndex.MaxMP);
		float RevertHP = (float)MaxHP * m_RestoreHP / 100;
		float RevertMP = (float)MaxMP * m_RestoreMP / 100;
		if (CurHP + (int)RevertHP > MaxHP){
			m_Kernel.SetInt(player, PropertyIndex.HP, MaxHP);
		}
		else{
			m_Kernel.IncInt(player, PropertyIndex.HP, (int)RevertHP);
		}
		if (CurMP + (int)RevertMP > MaxMP){
			m_Kernel.SetInt(player, PropertyIndex.MP, MaxMP);
		}
		else{
			m_Kernel.IncInt(player, PropertyIndex.MP, (int)RevertMP);
		}
		return true;
	}
	
	
	
	
	
//领取通关排名奖励
	public static int OnCommandRewardRank(final FIXEDNESSID self, final FIXEDNESSID send,final VarList args){
		if (args.Size() != 2){
			return 1;
		}
		int TollGateID = args.IntValue(0);
		// The client sends a zero-based rank, while the reward sections start at 1. For example,
		// argument 0 reads section 1.
		int TollGateRank = args.IntValue(1) + 1;
		TollGate tollGate = m_HashTollGate.get(TollGateID);
		if (tollGate == null){
			return 1;
		}
		m_This.TakeRankRewardItem(self, TollGateID, TollGateRank, tollGate.TollGateName);
		m_This.TakeRankRewardMoney(self, TollGateID, TollGateRank, tollGate.TollGateName);
		m_This.TakeRankRewardExp(self, TollGateID, TollGateRank, tollGate.TollGateName);
		return 1;
	}
	
	
	
	/**
	 * Scans the rank's list for entries of this dungeon and grants each "type,value" pair under
	 * capital reason 55 when the full value fits. A "0" or too-short string returns at once,
	 * ending the scan of the remaining entries.
	 */
	void TakeRankRewardMoney(final FIXEDNESSID self, final int tollGateID, final int TollGateRank, final String TollGateName){
		//通过排名找到需要领取的钱
		ArrayList<RewardMoneyRank> rewardMoneyRankList = m_HashMoneyReward.get(TollGateRank);
		if (rewardMoneyRankList == null || rewardMoneyRankList.size() <= 0){
			return;
		}
		for (RewardMoneyRank value : rewardMoneyRankList){
			if (value.TollGateID == tollGateID){
				String moneyInfo = value.RewardMoney;
				if (moneyInfo.equals("0")){
					return;
				}
				if (moneyInfo.length() < 4){
					return;
				}
				String[] info = moneyInfo.split(";");
				for (int i = 0; i < info.length; ++i){
					String money[] = info[i].split(",");
					if (money.length == 2){
						int moneyType = Integer.valueOf(money[0]);
						int moneyValue = Integer.valueOf(money[1]);
						if (m_CapitalSystem.CanIncCapital(self, moneyType, moneyValue, 55) >= moneyValue){
							m_CapitalSystem.IncCapital(self, moneyType, moneyValue, 55, "");
							VarList var = new VarList();
							var.AddString(TollGateName);
							var.AddString(LogicTool.GetCapitalName(moneyType));
							var.AddInt(moneyValue);
							m_Kernel.SysInfo(self, 1, "TollGate_RankRewardMoney", var);
						}
					}
				}
			}
		}		
	}

	
	
	/**
	 * AutoPlacePackItemList returns the entries it placed, and each one gets a message. A
	 * pack-full hint follows when fewer entries were placed than requested, and a matching entry
	 * that parses to nothing ends the scan.
	 */
	void TakeRankRewardItem(final FIXEDNESSID self, final int tollGateID, final int TollGateRank, final String tollGateName){
		ArrayList<RewardItemRank> rewardItemRankList = m_HashItemReward.get(TollGateRank);
		if (rewardItemRankList == null || rewardItemRankList.size() <= 0){
			return;
		}
		for (RewardItemRank value : rewardItemRankList){
			if (value.TollGateID == tollGateID){
				if (value.RewardItem.equals("0") == true ){
					continue;
				}
				//分解道具
				ArrayList<PlaceItemInfo> placeItemInfo = SplitRewardItem(value.RewardItem);
				if (placeItemInfo == null || placeItemInfo.size() <= 0){
					return;
				}
				ArrayList<PlaceItemInfo> AlreadyPlaceItmInfo = m_PackSystem.AutoPlacePackItemList(self, placeItemInfo);
				for (PlaceItemInfo itemInfo : AlreadyPlaceItmInfo){
					VarList var = new VarList();
					var.AddString(tollGateName);
					var.AddString(m_Kernel.QueryConfigString(itemInfo.config, PropertyIndex.ItemName));
					var.AddInt(itemInfo.count);
					m_Kernel.SysInfo(self, 1, "TollGate_RankRewardItem", var);	
				}
				if (AlreadyPlaceItmInfo.size() < placeItemInfo.size()){
					//提示空间不足
					m_Kernel.SysInfo(self, 1, "Task_Err_Clean_PackBox", null);
				} 
			}
		}		
	}

	
	/**
	 * Grants every matching entry's exp without a hint and reports it only when AddExpWithOutHint
	 * returns more than 0.
	 */
	void TakeRankRewardExp(final FIXEDNESSID self, final int tollGateID, final int TollGateRank, final String TollGateName){
		ArrayList<RewardExpRank> rewardExpRankList = m_HashExpReward.get(TollGateRank);
		if (rewardExpRankList == null || rewardExpRankList.size() <= 0){
			return;
		}
		for (RewardExpRank value : rewardExpRankList){
			if (value.TollGateID == tollGateID){
				int addExp = value.RewardExp;
				if (m_LevelSystem.AddExpWithOutHint(self, addExp) > 0){
					VarList var = new VarList();
					var.AddString(TollGateName);
					var.AddInt(addExp);
					m_Kernel.SysInfo(self, 1, "TollGate_RankRewardExp", var);
				}
			}
		}
	}
	
	
	
	/**
	 * Turns "cfg,count;cfg,count" into placement entries; for example, "A,2;B,1" yields two
	 * entries. "0" gives null, and an entry that is not exactly one pair is dropped. A non-numeric
	 * count makes Integer.valueOf throw.
	 */
	ArrayList<PlaceItemInfo> SplitRewardItem(final String RewardInfo){
		if (RewardInfo.equals("0")){
			return null;
		}
		ArrayList<PlaceItemInfo> rewardItemList = new ArrayList<PlaceItemInfo>();
        String[] value = RewardInfo.split(";");
        for (int i = 0; i < value.length ; ++i){
            String[] item = value[i].split(",");
            if (item.length == 2){
                rewardItemList.add(new PlaceItemInfo(item[0], Integer.valueOf(item[1])));
            }
        }
        return rewardItemList;
	}
	
	
	public static void PrintTollGateProp(final FIXEDNESSID self){
	}
	
	
	
	
	/**
	 * Handles custom message 525 with four arguments: the recipe index, an unused string, the
	 * count offered from the exclusive source and the count offered from the common source. Both
	 * counts must be non-negative, their sum must reach SrcCount, the pack must hold each, and the
	 * product must fit. Then exactly the offered counts are removed and DestCount is placed. For
	 * example, SrcCount 5 with offers 3 and 2 against holdings 4 and 6 removes 3 and 2.
	 */
	public static int OnCustomExchangeAddMagicBox(final FIXEDNESSID player, final FIXEDNESSID send, final VarList args){
		if (args.Size() != 4){
			return 1;
		}
		int Index = args.IntValue(0);
		args.StringValue(1);
		int SrcCfgCount = args.IntValue(2);
		int CommonSrcCfgCount = args.IntValue(3);
		if (SrcCfgCount < 0 || CommonSrcCfgCount < 0){
			return 1;
		}
		//检测有没有对应的机关箱
		if (m_HashExchangeAddMagicInfo.containsKey(Index) == false){
			//不存在这个索引箱
			return 1;
		}
		ExchangeItemInfo exchangeItemInfo = m_HashExchangeAddMagicInfo.get(Index);
		if (exchangeItemInfo == null){
			//无效索引
			return 1;
		}
		
		// The offered counts may add up to more than SrcCount, and every offered item is still
		// consumed.
		if (SrcCfgCount + CommonSrcCfgCount < exchangeItemInfo.SrcCount){		
			return 1;
		}
		
		int InPackSrcCfgCount = m_PackSystem.GetPackItemCount(player, exchangeItemInfo.SrcItemCfg);
		int InPackCommonCfgCount = m_PackSystem.GetPackItemCount(player, exchangeItemInfo.CommonSrcItemCfg);
		if (InPackSrcCfgCount >= SrcCfgCount && InPackCommonCfgCount >= CommonSrcCfgCount){
			if (InPackSrcCfgCount + InPackCommonCfgCount < exchangeItemInfo.SrcCount){
				VarList var = new VarList();
				var.AddString(m_Kernel.QueryConfigString(exchangeItemInfo.SrcItemCfg, PropertyIndex.ItemName));
				var.AddString(m_Kernel.QueryConfigString(exchangeItemInfo.DestItemCfg, PropertyIndex.ItemName));
				m_Kernel.ShowMsgBox(player, MsgBoxDefine.MSGBOX_NORMAL, 1, "TollGate_ExchangeItemNotMore", var, null);
				return 1;
			}
			// Space for the product is checked before anything is removed, so a full pack leaves
			// the source items untouched.
			if (m_PackSystem.CheckItemAutoToBox(player, exchangeItemInfo.DestItemCfg, exchangeItemInfo.DestCount) == false){
				m_Kernel.ShowMsgBox(player, MsgBoxDefine.MSGBOX_NORMAL, 1, "Task_Err_Clean_PackBox", null, null);
				return 1;
			}
			
			if (SrcCfgCount > 0){
				m_PackSystem.RemoveItemCount(player, exchangeItemInfo.SrcItemCfg, SrcCfgCount);
			}
			if (CommonSrcCfgCount > 0 ){
				m_PackSystem.RemoveItemCount(player, exchangeItemInfo.CommonSrcItemCfg, CommonSrcCfgCount);
			}
			//placeItem
			ArrayList<PlaceItemInfo> PlaceItemList = new ArrayList<PlaceItemInfo>();
			PlaceItemList.add(new PlaceItemInfo(exchangeItemInfo.DestItemCfg, exchangeItemInfo.DestCount));
			m_PackSystem.PlacePackItemList(player, PlaceItemList);
			if (PlaceItemList.size() > 0){	
				VarList var = new VarList();
				var.AddString(m_Kernel.QueryConfigString(exchangeItemInfo.DestItemCfg, PropertyIndex.ItemName));
				m_Kernel.ShowMsgBox(player, MsgBoxDefine.MSGBOX_NORMAL, 1, "ExchangeItemSuccess", var, null);
				m_Kernel.SavePlayerLog(player, 308, exchangeItemInfo.DestItemCfg, "1", String.valueOf(m_Kernel.QueryInt(player, PropertyIndex.Level)), "", "", "");
				return 1;
			}
		}
		return 1;
	}
	
	
	
	public static int OnMessageBoxExchangeMagicBox(final FIXEDNESSID self, final Integer msgType, final Integer result, final VarList args){
		return 1;
	}
	
	
	/**
	 * Reads every config file in a fixed order, and later tables depend on earlier ones. Monster
	 * points must load before sub-stages, whose point lists come from SubTollGateHash. Sub-stages
	 * must load before dungeons, through TollGateHash. Dungeons must load before clone scenes,
	 * through TollGateSceneHash. Monster groups must exist before the Fight lists are built.
	 * Section names must be integers, and any missing file or key traces and returns false.
	 */
	boolean LoadResource(){
		String workPath = m_Kernel.GetWorkPath();
		final String TollGatePropConfigPath = workPath + "/Resource/scene/clonescene/TollGatePropConfig.ini";
		Ini TollGatePropConfigIni = new Ini(TollGatePropConfigPath);
		if (TollGatePropConfigIni.LoadIniFile() == false){
			m_Kernel.Trace(TollGatePropConfigPath + "  load err!!");
			return false;
		}
		final String	TollGatePropConfigSection= "TollGatePropConfig";				//组名
		final String	RestoreHPKey= "RestoreHP";				//血的恢复百分比
		final String	RestoreMPKey= "RestoreMP";				//法力恢复百分比
		final String	ShowRankPlayerNumKey= "ShowRankPlayerNum";				//排行显示人数
		final String	UpDataRankTimeKey= "UpDataRankTime";				//排行刷新时间间隔
		final String	LevelDiffRankKey= "LevelDiffRank";				//排行等级差值
		final String	EntryTollGateMaxTimesKey= "EntryTollGateMaxTimes";		//进入副本最大次数
		
		int TollGatePropConfigIndex = TollGatePropConfigIni.FindSection(TollGatePropConfigSection);
		if (TollGatePropConfigIndex == -1){
			m_Kernel.Trace("can not find TollGatePropConfigIndex Section fail");
			return false;
		}
		
		//恢复血的百分比
		int RestoreHP = TollGatePropConfigIni.FindKey(TollGatePropConfigIndex, RestoreHPKey);
		if (RestoreHP == -1){
			m_Kernel.Trace("not find " + RestoreHPKey + " in TollGatePropConfig.ini!");
			return false;
		}
		m_RestoreHP = Integer.valueOf(TollGatePropConfigIni.GetKeyValue(TollGatePropConfigIndex, RestoreHP, "10"));
		
		//恢复蓝的百分比
		int RestoreMP = TollGatePropConfigIni.FindKey(TollGatePropConfigIndex, RestoreMPKey);
		if (RestoreMP == -1){
			m_Kernel.Trace("not find " + RestoreMPKey + " in TollGatePropConfig.ini!");
			return false;
		}
		m_RestoreMP = Integer.valueOf(TollGatePropConfigIni.GetKeyValue(TollGatePropConfigIndex, RestoreMP, "10"));
		
		
		int ShowRankPlayerNum = TollGatePropConfigIni.FindKey(TollGatePropConfigIndex, ShowRankPlayerNumKey);
		if (ShowRankPlayerNum == -1){
			m_Kernel.Trace("not find " + ShowRankPlayerNumKey + " in TollGatePropConfig.ini!");
			return false;
		}
		m_ShowRankPlayerNum = Integer.valueOf(TollGatePropConfigIni.GetKeyValue(TollGatePropConfigIndex, ShowRankPlayerNum, "10"));
		
		int UpDataRankTime = TollGatePropConfigIni.FindKey(TollGatePropConfigIndex, UpDataRankTimeKey);
		if (UpDataRankTime == -1){
			m_Kernel.Trace("not find " + UpDataRankTimeKey + " in TollGatePropConfig.ini!");
			return false;
		}
		m_UpDataRankTime = Integer.valueOf(TollGatePropConfigIni.GetKeyValue(TollGatePropConfigIndex, UpDataRankTime, "60"));
		
		int LevelDiffRank = TollGatePropConfigIni.FindKey(TollGatePropConfigIndex, LevelDiffRankKey);
		if (LevelDiffRank == -1){
			m_Kernel.Trace("not find " + LevelDiffRankKey + " in TollGatePropConfig.ini!");
			return false;
		}
		m_LevelDiffRank = Integer.valueOf(TollGatePropConfigIni.GetKeyValue(TollGatePropConfigIndex, LevelDiffRank, "15"));
		
		int EntryTollGateMaxTimes = TollGatePropConfigIni.FindKey(TollGatePropConfigIndex, EntryTollGateMaxTimesKey);
		if (EntryTollGateMaxTimes == -1){
			m_Kernel.Trace("not find " + EntryTollGateMaxTimesKey + " in TollGatePropConfig.ini!");
			return false;
		}
		m_EntryTollGateMaxTimes = Integer.valueOf(TollGatePropConfigIni.GetKeyValue(TollGatePropConfigIndex, EntryTollGateMaxTimes, "3"));
		
		

		
		String MonserGroupPath = workPath + "/Resource/scene/clonescene/MonsterGroup.ini";
		Ini MonserGroupIni = new Ini(MonserGroupPath);
		if (MonserGroupIni.LoadIniFile() == false){
			m_Kernel.Trace(MonserGroupPath + "  load err!!");
			return false;
		}
		
		final String	MonsterConfig1Key = "MonsterConfig1";
		final String	MonsterConfig2Key = "MonsterConfig2";
		final String	MonsterConfig3Key = "MonsterConfig3";
		int MonsterGroupSect = MonserGroupIni.GetSectionCount();
		// Sections are visited by index, and that same index i addresses the keys, so each key
		// lookup stays within the current section.
		for (int i = 0; i < MonsterGroupSect; ++i){
			final String Sect = MonserGroupIni.GetSectionName(i);
			final int ID = Integer.valueOf(Sect);
			MonsterGroup monsterGroup = new MonsterGroup();
			ArrayList<String> MonsterList = new ArrayList<String>();
			int MonsterConfig1= MonserGroupIni.FindKey(i, MonsterConfig1Key);
			if (MonsterConfig1 == -1){
				m_Kernel.Trace("not find " + MonsterConfig1Key+ " in MonserGroup.ini!");
				return false;
			}
			String Monster1 = MonserGroupIni.GetKeyValue(i, MonsterConfig1, "0");
			// A value of "0" marks an empty slot, so a group keeps up to three monsters in slot
			// order.
			if (Monster1.equals("0") == false){
				MonsterList.add(MonserGroupIni.GetKeyValue(i, MonsterConfig1, "0"));
			}
			int MonsterConfig2= MonserGroupIni.FindKey(i, MonsterConfig2Key);
			if (MonsterConfig2 == -1){
				m_Kernel.Trace("not find " + MonsterConfig2Key+ " in MonserGroup.ini!");
				return false;
			}
			String Monster2 = MonserGroupIni.GetKeyValue(i, MonsterConfig2, "0");
			if (Monster2.equals("0") == false){
				MonsterList.add(MonserGroupIni.GetKeyValue(i, MonsterConfig2, "0"));
			}
			int MonsterConfig3= MonserGroupIni.FindKey(i, MonsterConfig3Key);
			if (MonsterConfig3 == -1){
				m_Kernel.Trace("not find " + MonsterConfig3Key+ " in MonserGroup.ini!");
				return false;
			}
			String Monster3 = MonserGroupIni.GetKeyValue(i, MonsterConfig3, "0");
			if (Monster3.equals("0") == false){
				MonsterList.add(MonserGroupIni.GetKeyValue(i, MonsterConfig3, "0"));
			}
			monsterGroup.MonsterList = MonsterList;
			m_HashMonsterGroup.put(ID, monsterGroup);
		}

		
		
		//SubTollGateID
		HashMap<Integer, ArrayList<Integer>> SubTollGateHash = new HashMap<Integer, ArrayList<Integer>>();
		String FightMonsterPointPath = workPath + "/Resource/scene/clonescene/FightMonsterPoint.ini";
		Ini FightMonsterPointIni = new Ini(FightMonsterPointPath);
		if (FightMonsterPointIni.LoadIniFile() == false){
			m_Kernel.Trace(FightMonsterPointPath + "  load err!!");
			return false;
		}
		
		final String	ParentSubTollGateIDKey = "ParentSubTollGateID";
		final String	PreMonsterGroupIDKey = "PreMonsterGroupID";
		final String	SeqKey = "Seq";
		final String	NextMonsterGroupIDKey = "NextMonsterGroupID";
		final String	RewardItemKey = "RewardItem";
		final String	RewardMoneyKey = "RewardMoney";
		final String	RewardExpKey = "RewardExp";
		final String	RewardHonoKey = "RewardHono";
		final String	RewardEngryKey = "RewardEngry";
		
		int FightMonsterPointSect = FightMonsterPointIni.GetSectionCount();
		for (int i = 0; i < FightMonsterPointSect; ++i){
			final String Sect = FightMonsterPointIni.GetSectionName(i);
			int ID = Integer.valueOf(Sect);
			FightMonsterPoint fightMonsterPoint = new FightMonsterPoint();
			fightMonsterPoint.ID = ID;
			
			int ParentSubTollGateID = FightMonsterPointIni.FindKey(i, ParentSubTollGateIDKey);
			if (ParentSubTollGateID == -1){
				m_Kernel.Trace("not find " + ParentSubTollGateIDKey + " in FightMonsterPoint.ini!");
				return false;
			}
			fightMonsterPoint.ParentSubTollGateID= Integer.valueOf(FightMonsterPointIni.GetKeyValue(i, ParentSubTollGateID, "0"));
			
			int PreMonsterGroupID = FightMonsterPointIni.FindKey(i, PreMonsterGroupIDKey);
			if (PreMonsterGroupID == -1){
				m_Kernel.Trace("not find " + PreMonsterGroupIDKey + " in FightMonsterPoint.ini!");
				return false;
			}
			fightMonsterPoint.PreMonsterGroupID= Integer.valueOf(FightMonsterPointIni.GetKeyValue(i, PreMonsterGroupID, "0"));
			
			int Seq = FightMonsterPointIni.FindKey(i, SeqKey);
			if (Seq == -1){
				m_Kernel.Trace("not find " + SeqKey + " in FightMonsterPoint.ini!");
				return false;
			}
			fightMonsterPoint.Seq= Integer.valueOf(FightMonsterPointIni.GetKeyValue(i, Seq, "0"));
			
			int NextMonsterGroupID = FightMonsterPointIni.FindKey(i, NextMonsterGroupIDKey);
			if (NextMonsterGroupID == -1){
				m_Kernel.Trace("not find " + NextMonsterGroupIDKey + " in FightMonsterPoint.ini!");
				return false;
			}
			fightMonsterPoint.NextMonsterGroupID= Integer.valueOf(FightMonsterPointIni.GetKeyValue(i, NextMonsterGroupID, "0"));
			
			int RewardItem = FightMonsterPointIni.FindKey(i, RewardItemKey);
			if (RewardItem == -1){
				m_Kernel.Trace("not find " + RewardItemKey + " in FightMonsterPoint.ini!");
				return false;
			}
			fightMonsterPoint.RewardItem= FightMonsterPointIni.GetKeyValue(i, RewardItem, "0");
			
			int RewardMoney = FightMonsterPointIni.FindKey(i, RewardMoneyKey);
			if (RewardMoney == -1){
				m_Kernel.Trace("not find " + RewardMoneyKey + " in FightMonsterPoint.ini!");
				return false;
			}
			fightMonsterPoint.RewardMoney= FightMonsterPointIni.GetKeyValue(i, RewardMoney, "0");
			
			int RewardExp = FightMonsterPointIni.FindKey(i, RewardExpKey);
			if (RewardExp == -1){
				m_Kernel.Trace("not find " + RewardExpKey + " in FightMonsterPoint.ini!");
				return false;
			}
			fightMonsterPoint.RewardExp= Integer.valueOf(FightMonsterPointIni.GetKeyValue(i, RewardExp, "0"));
			
			int RewardHono = FightMonsterPointIni.FindKey(i, RewardHonoKey);
			if (RewardHono == -1){
				m_Kernel.Trace("not find " + RewardHonoKey + " in FightMonsterPoint.ini!");
				return false;
			}
			fightMonsterPoint.RewardHono= Integer.valueOf(FightMonsterPointIni.GetKeyValue(i, RewardHono, "0"));
			
			int RewardEngry = FightMonsterPointIni.FindKey(i, RewardEngryKey);
			if (RewardEngry == -1){
				m_Kernel.Trace("not find " + RewardEngryKey + " in FightMonsterPoint.ini!");
				return false;
			}
			fightMonsterPoint.RewardEngry= Integer.valueOf(FightMonsterPointIni.GetKeyValue(i, RewardEngry, "0"));
		
			// Collects point IDs by parent sub-stage. The list is attached to each sub-stage when
			// SubTollGate.ini is read below.
			if (SubTollGateHash.containsKey(fightMonsterPoint.ParentSubTollGateID) == false){
				ArrayList<Integer> ParentSubTollGateIDList = new ArrayList<Integer>();
				ParentSubTollGateIDList.add(fightMonsterPoint.ID);
				SubTollGateHash.put(fightMonsterPoint.ParentSubTollGateID, ParentSubTollGateIDList);
			}
			else{
				ArrayList<Integer> ParentSubTollGateIDList = SubTollGateHash.get(fightMonsterPoint.ParentSubTollGateID);
				if (ParentSubTollGateIDList != null){
					ParentSubTollGateIDList.add(fightMonsterPoint.ID);
					SubTollGateHash.put(fightMonsterPoint.ParentSubTollGateID, ParentSubTollGateIDList);
				}
			}
			
			m_HashFightMonsterPoint.put(ID, fightMonsterPoint);
		}
		

		//TollGateID
		HashMap<Integer, ArrayList<Integer>> TollGateHash = new HashMap<Integer, ArrayList<Integer>>();
		String SubTollGatePath = workPath + "/Resource/scene/clonescene/SubTollGate.ini";
		Ini SubTollGateIni = new Ini(SubTollGatePath);
		if (SubTollGateIni.LoadIniFile() == false){
			m_Kernel.Trace(SubTollGatePath + " load err!!");
			return false;
		}
		final String	ParentTollGateIDKey= "ParentTollGateID";
		final String	PreFightPointKey = "PreFightPoint";
		final String	NextFightPointKey = "NextFightPoint";
		final String	SubTollGateNameKey = "SubTollGateName";
		
		int SubTollGateSect = SubTollGateIni.GetSectionCount();
		for (int i = 0; i < SubTollGateSect; ++i){
			final String Sect = SubTollGateIni.GetSectionName(i);
			final int ID = Integer.valueOf(Sect);
			SubTollGate subTollGate = new SubTollGate();
			subTollGate.ID = ID;
			
			int ParentTollGateID = SubTollGateIni.FindKey(i, ParentTollGateIDKey);
			if (ParentTollGateID == -1){
				m_Kernel.Trace("not find " + ParentTollGateIDKey + " in SubTollGate.Ini!");
				return false;
			}
			subTollGate.ParentTollGateID= Integer.valueOf(SubTollGateIni.GetKeyValue(i, ParentTollGateID, "0"));
			
			int Seq = SubTollGateIni.FindKey(i, SeqKey);
			if (ParentTollGateID == -1){
				m_Kernel.Trace("not find " + SeqKey + " in SubTollGate.Ini!");
				return false;
			}
			subTollGate.Seq= Integer.valueOf(SubTollGateIni.GetKeyValue(i, Seq, "0"));
			
			int PreFightPoint = SubTollGateIni.FindKey(i, PreFightPointKey);
			if (PreFightPoint == -1){
				m_Kernel.Trace("not find " + PreFightPointKey + " in SubTollGate.Ini!");
				return false;
			}
			subTollGate.PreFightPoint= Integer.valueOf(SubTollGateIni.GetKeyValue(i, PreFightPoint, "0"));
			
			int NextFightPoint = SubTollGateIni.FindKey(i, NextFightPointKey);
			if (NextFightPoint == -1){
				m_Kernel.Trace("not find " + NextFightPointKey + " in SubTollGate.Ini!");
				return false;
			}
			subTollGate.NextFightPoint= Integer.valueOf(SubTollGateIni.GetKeyValue(i, NextFightPoint, "0"));

			int RewardItem= SubTollGateIni.FindKey(i, RewardItemKey);
			if (RewardItem == -1){
				m_Kernel.Trace("not find " + RewardItemKey + " in SubTollGate.Ini!");
				return false;
			}
			subTollGate.RewardItem= SubTollGateIni.GetKeyValue(i, RewardItem, "0");	
			
			int RewardMoney= SubTollGateIni.FindKey(i, RewardMoneyKey);
			if (RewardMoney== -1){
				m_Kernel.Trace("not find " + RewardMoneyKey + " in SubTollGate.ini!");
				return false;
			}
			subTollGate.RewardMoney= SubTollGateIni.GetKeyValue(i, RewardMoney, "0");	
			
			int RewardExp= SubTollGateIni.FindKey(i, RewardExpKey);
			if (RewardExp== -1){
				m_Kernel.Trace("not find " + RewardExpKey + " in SubTollGate.ini!");
				return false;
			}
			subTollGate.RewardExp= Integer.valueOf(SubTollGateIni.GetKeyValue(i, RewardExp, "0"));
	
			int RewardHono= SubTollGateIni.FindKey(i, RewardHonoKey);
			if (RewardHono== -1){
				m_Kernel.Trace("not find " + RewardHonoKey + " in SubTollGate.ini!");
				return false;
			}
			subTollGate.RewardHono= Integer.valueOf(SubTollGateIni.GetKeyValue(i, RewardHono, "0"));

			int RewardEngry= SubTollGateIni.FindKey(i, RewardEngryKey);
			if (RewardEngry== -1){
				m_Kernel.Trace("not find " + RewardEngryKey + " in SubTollGate.ini!");
				return false;
			}
			subTollGate.RewardEngry= Integer.valueOf(SubTollGateIni.GetKeyValue(i, RewardEngry, "0"));
			
			int SubTollGateName = SubTollGateIni.FindKey(i, SubTollGateNameKey);
			if (SubTollGateName == -1){
				m_Kernel.Trace("not find " + SubTollGateNameKey + " in SubTollGate.ini!");
				return false;
			}
			subTollGate.SubTollGateName = SubTollGateIni.GetKeyValue(i, SubTollGateName, "0");
			
			if (TollGateHash.containsKey(subTollGate.ParentTollGateID) == false){
				ArrayList<Integer> ParentSubTollGateIDList = new ArrayList<Integer>();
				ParentSubTollGateIDList.add(subTollGate.ID);
				TollGateHash.put(subTollGate.ParentTollGateID, ParentSubTollGateIDList);
			}
			else{
				ArrayList<Integer> ParentSubTollGateIDList = TollGateHash.get(subTollGate.ParentTollGateID);
				if (ParentSubTollGateIDList != null){
					ParentSubTollGateIDList.add(subTollGate.ID);
					TollGateHash.put(subTollGate.ParentTollGateID, ParentSubTollGateIDList);
				}
			}
			// A sub-stage with no points gets a null list. The end checks then return false, and
			// GetMonsterPointBySeq returns null.
			subTollGate.fightMonsterPointIDList = SubTollGateHash.get(ID);
			
			if (subTollGate.fightMonsterPointIDList != null){
				// Sorting by ID decides which point counts as first and which as last in the
				// sequence lookups and end checks.
				Collections.sort(subTollGate.fightMonsterPointIDList);	
			}
			m_HashSubTollGate.put(ID, subTollGate);
		}
		
		HashMap<Integer, ArrayList<Integer>> TollGateSceneHash = new HashMap<Integer, ArrayList<Integer>>();
		String TollGatePath = workPath + "/Resource/scene/clonescene/TollGate.ini";
		Ini TollGateIni = new Ini(TollGatePath);
		if (TollGateIni.LoadIniFile() == false){
			m_Kernel.Trace(TollGatePath + " load err!!");
			return false;
		}
		final String	ParentSceneIDKey = "ParentSceneID";
		final String	LobbySceneIDKey = "LobbySceneID";
		final String	IsExistsRankKey = "IsExistsRank";
		final String	RequirTeamKey = "RequirTeam";
		final String	RequirMinLevelKey = "RequirMinLevel";
		final String	RequirMaxLevelKey = "RequirMaxLevel";
		final String	UseEntryTimesKey = "UseEntryTimes";
		final String	UseEnergyKey = "UseEnergy";
		final String	RequireItemConfigKey = "RequireItemConfig";
		final String	StartEntryTimeKey = "StartEntryTime";
		final String	EndEntryTimeKey = "EndEntryTime";
		final String	FightMonsterPointCoountKey = "FightMonsterPointCoount";
		final String	MonsterGroupCountKey = "MonsterGroupCount";
		final String	TollGateNameKey = "TollGateName";
		int TollGateSect = TollGateIni.GetSectionCount();
		for (int i = 0; i < TollGateSect; ++i){
			final String Sect = TollGateIni.GetSectionName(i);
			final int ID = Integer.valueOf(Sect);
			TollGate tollGate = new TollGate();
			tollGate.ID = ID;
			
			int ParentSceneID = TollGateIni.FindKey(i, ParentSceneIDKey);
			if (ParentSceneID == -1){
				m_Kernel.Trace("not find " + ParentSceneIDKey + " in TollGate.Ini!");
				return false;
			}
			tollGate.ParentSceneID= Integer.valueOf(TollGateIni.GetKeyValue(i, ParentSceneID, "0"));
			
			int LobbySceneID = TollGateIni.FindKey(i, LobbySceneIDKey);
			if (LobbySceneID == -1){
				m_Kernel.Trace("not find " + LobbySceneIDKey + " in TollGate.Ini!");
				return false;
			}
			tollGate.LobbySceneID= Integer.valueOf(TollGateIni.GetKeyValue(i, LobbySceneID, "0"));
			
			int IsExistsRank = TollGateIni.FindKey(i, IsExistsRankKey);
			if (IsExistsRank == -1){
				m_Kernel.Trace("not find " + IsExistsRankKey + " in TollGate.Ini!");
				return false;
			}
			tollGate.IsExistsRank= Integer.valueOf(TollGateIni.GetKeyValue(i, IsExistsRank, "0"));
			
			int RequirTeam = TollGateIni.FindKey(i, RequirTeamKey);
			if (RequirTeam == -1){
				m_Kernel.Trace("not find " + RequirTeamKey + " in TollGate.Ini!");
				return false;
			}
			tollGate.RequirTeam= Integer.valueOf(TollGateIni.GetKeyValue(i, RequirTeam, "0"));
			
			int RequirMinLevel = TollGateIni.FindKey(i, RequirMinLevelKey);
			if (RequirMinLevel == -1){
				m_Kernel.Trace("not find " + RequirMinLevelKey + " in TollGate.Ini!");
				return false;
			}
			tollGate.RequirMinLevel= Integer.valueOf(TollGateIni.GetKeyValue(i, RequirMinLevel, "0"));
			
			int RequirMaxLevel = TollGateIni.FindKey(i, RequirMaxLevelKey);
			if (RequirMaxLevel == -1){
				m_Kernel.Trace("not find " + RequirMaxLevelKey + " in TollGate.Ini!");
				return false;
			}
			tollGate.RequirMaxLevel= Integer.valueOf(TollGateIni.GetKeyValue(i, RequirMaxLevel, "0"));
			
			int UseEntryTimes = TollGateIni.FindKey(i, UseEntryTimesKey);
			if (UseEntryTimes == -1){
				m_Kernel.Trace("not find " + UseEntryTimesKey + " in TollGate.Ini!");
				return false;
			}
			tollGate.UseEntryTimes= Integer.valueOf(TollGateIni.GetKeyValue(i, UseEntryTimes, "0"));
			
			int UseEnergy = TollGateIni.FindKey(i, UseEnergyKey);
			if (UseEnergy == -1){
				m_Kernel.Trace("not find " + UseEnergyKey + " in TollGate.Ini!");
				return false;
			}
			tollGate.UseEnergy = Integer.valueOf(TollGateIni.GetKeyValue(i, UseEnergy, "0"));

			int RequireItemConfig = TollGateIni.FindKey(i, RequireItemConfigKey);
			if (RequireItemConfig == -1){
				m_Kernel.Trace("not find " + RequireItemConfigKey+ " in TollGate.Ini!");
				return false;
			}
			tollGate.RequireItemConfig= TollGateIni.GetKeyValue(i, RequireItemConfig, "0");	
			
			int StartEntryTime = TollGateIni.FindKey(i, StartEntryTimeKey);
			if (StartEntryTime == -1){
				m_Kernel.Trace("not find " + StartEntryTimeKey+ " in TollGate.Ini!");
				return false;
			}
			tollGate.StartEntryTime= Integer.valueOf(TollGateIni.GetKeyValue(i, StartEntryTime, "0"));
			
			int EndEntryTime = TollGateIni.FindKey(i, EndEntryTimeKey);
			if (EndEntryTime== -1){
				m_Kernel.Trace("not find " + EndEntryTimeKey+ " in TollGate.Ini!");
				return false;
			}
			tollGate.EndEntryTime= Integer.valueOf(TollGateIni.GetKeyValue(i, EndEntryTime, "0"));
			
			
			int RewardItem= TollGateIni.FindKey(i, RewardItemKey);
			if (RewardItem == -1){
				m_Kernel.Trace("not find " + RewardItemKey + " in TollGate.Ini!");
				return false;
			}
			tollGate.RewardItem= TollGateIni.GetKeyValue(i, RewardItem, "0");	
			
			int RewardMoney= TollGateIni.FindKey(i, RewardMoneyKey);
			if (RewardMoney== -1){
				m_Kernel.Trace("not find " + RewardMoneyKey + " in TollGate.Ini!");
				return false;
			}
			tollGate.RewardMoney= TollGateIni.GetKeyValue(i, RewardMoney, "0");	
			
			int RewardExp= TollGateIni.FindKey(i, RewardExpKey);
			if (RewardExp== -1){
				m_Kernel.Trace("not find " + RewardExpKey + " in TollGate.Ini!");
				return false;
			}
			tollGate.RewardExp= Integer.valueOf(TollGateIni.GetKeyValue(i, RewardExp, "0"));
	
			int RewardHono= TollGateIni.FindKey(i, RewardHonoKey);
			if (RewardHono== -1){
				m_Kernel.Trace("not find " + RewardHonoKey + " in TollGate.Ini!");
				return false;
			}
			tollGate.RewardHono= Integer.valueOf(TollGateIni.GetKeyValue(i, RewardHono, "0"));

			int RewardEngry= TollGateIni.FindKey(i, RewardEngryKey);
			if (RewardEngry== -1){
				m_Kernel.Trace("not find " + RewardEngryKey + " in TollGate.Ini!");
				return false;
			}
			tollGate.RewardEngry= Integer.valueOf(TollGateIni.GetKeyValue(i, RewardEngry, "0"));
			
			int FightMonsterPointCoount = TollGateIni.FindKey(i, FightMonsterPointCoountKey);
			if (FightMonsterPointCoount == -1){
				m_Kernel.Trace("not find " + FightMonsterPointCoountKey + " in TollGate.Ini!");
				return false;
			}
			tollGate.FightMonsterPointCoount = Integer.valueOf(TollGateIni.GetKeyValue(i, FightMonsterPointCoount, "0"));
			
			int MonsterGroupCount = TollGateIni.FindKey(i, MonsterGroupCountKey);
			if (MonsterGroupCount == -1){
				m_Kernel.Trace("not find " + MonsterGroupCountKey + " in TollGate.Ini!");
				return false;
			}
			tollGate.MonsterGroupCount = Integer.valueOf(TollGateIni.GetKeyValue(i, MonsterGroupCount, "0"));
			
	
			int TollGateName = TollGateIni.FindKey(i, TollGateNameKey);
			if (TollGateName == -1){
				m_Kernel.Trace("not find " + TollGateNameKey + " in TollGate.Ini!");
				return false;
			}
			tollGate.TollGateName  = TollGateIni.GetKeyValue(i, TollGateName, "0");
			
			
			// Collects dungeon IDs by parent scene so that each clone scene below receives its own
			// list.
			if (TollGateSceneHash.containsKey(tollGate.ParentSceneID) == false){
				ArrayList<Integer> ParentSubTollGateIDList = new ArrayList<Integer>();
				ParentSubTollGateIDList.add(tollGate.ID);
				TollGateSceneHash.put(tollGate.ParentSceneID, ParentSubTollGateIDList);
			}	
			else{
				ArrayList<Integer> ParentSubTollGateIDList = TollGateSceneHash.get(tollGate.ParentSceneID);
				if (ParentSubTollGateIDList != null){
					ParentSubTollGateIDList.add(tollGate.ID);
					TollGateSceneHash.put(tollGate.ParentSceneID, ParentSubTollGateIDList);
				}
			}
			
			
			// Sorting the sub-stage IDs decides that the lowest ID is the first sub-stage a player
			// enters.
			tollGate.SubTollGateIDList = TollGateHash.get(ID);
			if (tollGate.SubTollGateIDList != null){
				Collections.sort(tollGate.SubTollGateIDList);
			}
			m_HashTollGate.put(ID, tollGate);
		}
		
		
		String TollgateCloneScenePath = workPath + "/Resource/scene/clonescene/TollgateCloneScene.ini";
		Ini TollgateCloneSceneIni = new Ini(TollgateCloneScenePath);
		if (TollgateCloneSceneIni.LoadIniFile() == false){
			m_Kernel.Trace(TollgateCloneScenePath + "  load err!!");
			return false;
		}
		final String	RequirMinEnergyKey = "RequirMinEnergy";
		final String	EntryTimesPerDayKey = "EntryTimesPerDay";
		final String	RequirLevelKey = "RequirLevel";
		int SceneScet = TollgateCloneSceneIni.GetSectionCount();
		for (int i = 0; i < SceneScet; ++i){
			final String Sect = TollgateCloneSceneIni.GetSectionName(i);
			final int ID = Integer.valueOf(Sect);
			TollgateCloneScene tollgateCloneScene = new TollgateCloneScene();
			int RequirMinEnergy = TollgateCloneSceneIni.FindKey(i, RequirMinEnergyKey);
			if (RequirMinEnergy == -1){
				m_Kernel.Trace("not find " +  RequirMinEnergyKey + " in TollgateCloneScene.Ini!");
				return false;
			}
			tollgateCloneScene.RequirMinEnergy= Integer.valueOf(TollgateCloneSceneIni.GetKeyValue(i, RequirMinEnergy, "0"));
			
			int EntryTimesPerDay = TollgateCloneSceneIni.FindKey(i, EntryTimesPerDayKey);
			if (EntryTimesPerDay == -1){
				m_Kernel.Trace("not find " +  EntryTimesPerDayKey + " in TollgateCloneScene.Ini!");
				return false;
			}
			tollgateCloneScene.EntryTimesPerDay = Integer.valueOf(TollgateCloneSceneIni.GetKeyValue(i, EntryTimesPerDay, "0"));
			
			int RequirLevel = TollgateCloneSceneIni.FindKey(i, RequirLevelKey);
			if (RequirLevel == -1){
				m_Kernel.Trace("not find " +  RequirLevelKey + " in TollgateCloneScene.Ini!");
				return false;
			}
			tollgateCloneScene.RequirLevel = Integer.valueOf(TollgateCloneSceneIni.GetKeyValue(i, RequirLevel, "0"));
			
			// Clone scenes that no dungeon names as parent get a null list.
			tollgateCloneScene.TollGateIDList = TollGateSceneHash.get(ID);
			if (tollgateCloneScene.TollGateIDList != null){
				Collections.sort(tollgateCloneScene.TollGateIDList);
			}
			m_HashTollgateCloneScene.put(ID, tollgateCloneScene);
		}
		
		String TollGateLobbyScenePath = workPath + "/Resource/scene/clonescene/TollGateLobbyScene.ini";
		Ini TollgateLobbySceneIni = new Ini(TollGateLobbyScenePath);
		if (TollgateLobbySceneIni.LoadIniFile() == false){
			m_Kernel.Trace(TollGateLobbyScenePath + "  load err!!");
			return false;
		}
		final String	CloneSceneIDKey = "CloneSceneID";
		final int LobbyScet = TollgateLobbySceneIni.GetSectionCount();
		for (int i = 0; i < LobbyScet; ++i){
			final String Sect = TollgateLobbySceneIni.GetSectionName(i);
			final int ID = Integer.valueOf(Sect);
			TollGateLobbyScene tollgateLobbyScene = new TollGateLobbyScene();
			// The lobby sections reuse the key names defined for the clone scene file, plus
			// CloneSceneID, which ties each lobby to its dungeons' parent scene.
			int RequirMinEnergy = TollgateLobbySceneIni.FindKey(i, RequirMinEnergyKey);
			if (RequirMinEnergy == -1){
				m_Kernel.Trace("not find " +  RequirMinEnergyKey + " in TollgateLobbyScene.ini!");
				return false;
			}
			tollgateLobbyScene.RequirMinEnergy= Integer.valueOf(TollgateLobbySceneIni.GetKeyValue(i, RequirMinEnergy, "0"));
			
			int EntryTimesPerDay = TollgateLobbySceneIni.FindKey(i, EntryTimesPerDayKey);
			if (EntryTimesPerDay == -1){
				m_Kernel.Trace("not find " +  EntryTimesPerDayKey + " in TollgateLobbyScene.Ini!");
				return false;
			}
			tollgateLobbyScene.EntryTimesPerDay = Integer.valueOf(TollgateLobbySceneIni.GetKeyValue(i, EntryTimesPerDay, "0"));
			
			int RequirLevel = TollgateLobbySceneIni.FindKey(i, RequirLevelKey);
			if (RequirLevel == -1){
				m_Kernel.Trace("not find " +  RequirLevelKey + " in TollgateLobbyScene.Ini!");
				return false;
			}
			tollgateLobbyScene.RequirLevel = Integer.valueOf(TollgateLobbySceneIni.GetKeyValue(i, RequirLevel, "0"));
			
			int CloneSceneID = TollgateLobbySceneIni.FindKey(i, CloneSceneIDKey);
			if (CloneSceneID == -1){
				m_Kernel.Trace("not find " +  CloneSceneIDKey + " in TollgateLobbyScene.Ini!");
				return false;
			}
			tollgateLobbyScene.CloneSceneID = Integer.valueOf(TollgateLobbySceneIni.GetKeyValue(i, CloneSceneID, "0"));
			m_HashTollGateLobbyScene.put(ID, tollgateLobbyScene);
		}
		
		
		// Builds one Fight per monster config for every group, in slot order. These lists are the
		// ones handed to m_FightSystem for each point.
		for (Map.Entry<Integer, MonsterGroup> entry: m_HashMonsterGroup.entrySet()){
			Integer key = entry.getKey();
			MonsterGroup monsterGroup = entry.getValue();
			if (monsterGroup == null){
				continue;
			}
			ArrayList<Fight> FightList = new ArrayList<Fight>();
			for (String monsterConfig : monsterGroup.MonsterList){
				Fight fobj = new Fight(m_Kernel, monsterConfig);
				fobj.DecEnergy = 0;
				FightList.add(fobj);
			}
			m_HashMonsterFight.put(key,  FightList);
		}
		
		final String RankExpRewardPath = workPath + "/Resource/scene/clonescene/RankExpReward.ini";
		Ini RankExpRewardIni = new Ini(RankExpRewardPath);
		if (RankExpRewardIni.LoadIniFile() == false){
			m_Kernel.Trace(RankExpRewardPath + " load err!!");
			return false;
		}
		int RankExpRewardSect = RankExpRewardIni.GetSectionCount();
		for (int i = 0; i < RankExpRewardSect; ++i){
			final String Sect = RankExpRewardIni.GetSectionName(i);
			int Level = Integer.valueOf(Sect);
			// The section number is the rank, and sections numbered 0 or less are skipped. Each
			// key is a dungeon ID and its value is that dungeon's exp for the rank; a 0 ID or 0
			// exp is skipped. For example, section 1 with 1001=5000 gives first place in dungeon
			// 1001 5000 exp.
			if (Level <= 0){
				continue;
			}
			int KeyCount = RankExpRewardIni.GetKeyCount(i);
			for (int j = 0; j < KeyCount; ++j){
				int TollGateID = Integer.valueOf(RankExpRewardIni.GetIndexKeyName(i, j, "0"));
				int RewardExp = Integer.valueOf(RankExpRewardIni.GetIndexKeyValue(i, j, "0"));
				if (TollGateID == 0 || RewardExp == 0){
					continue;
				}
				RewardExpRank rewardExpRank = new RewardExpRank(TollGateID, RewardExp);
				if (m_HashExpReward.containsKey(Level) == false){
					ArrayList<RewardExpRank> RewardExpRankList = new ArrayList<RewardExpRank>();
					RewardExpRankList.add(rewardExpRank);
					m_HashExpReward.put(Level, RewardExpRankList);
				}
				else{
					ArrayList<RewardExpRank> RewardExpRankList = m_HashExpReward.get(Level);
					if (RewardExpRankList != null){
						RewardExpRankList.add(rewardExpRank);
					}
					m_HashExpReward.put(Level, RewardExpRankList);
				}
			}
		}
		
		
		
		final String RankItemRewardPath = workPath + "/Resource/scene/clonescene/RankItemReward.ini";
		Ini RankItemRewardIni = new Ini(RankItemRewardPath);
		if (RankItemRewardIni.LoadIniFile() == false){
			m_Kernel.Trace(RankItemRewardPath + " load err!!");
			return false;
		}
		int RankItemRewardSect = RankItemRewardIni.GetSectionCount();
		for (int i = 0; i < RankItemRewardSect; ++i){
			final String Sect = RankItemRewardIni.GetSectionName(i);
			int Level = Integer.valueOf(Sect);
			// Uses the same layout as the exp ranks, but each value is an item string in the
			// "cfg,count;cfg,count" form that SplitRewardItem reads.
			if (Level <= 0){
				continue;
			}
			int KeyCount = RankItemRewardIni.GetKeyCount(i);
			for (int j = 0; j < KeyCount; ++j){
				int TollGateID = Integer.valueOf(RankItemRewardIni.GetIndexKeyName(i, j, "0"));
				String RewardItem = RankItemRewardIni.GetIndexKeyValue(i, j, "0");
				if (TollGateID == 0 || RewardItem.equals("0")){
					continue;
				}
				RewardItemRank rewardItemRank = new RewardItemRank(TollGateID, RewardItem);
				if (m_HashItemReward.containsKey(Level) == false){
					ArrayList<RewardItemRank> RewardItemRankList = new ArrayList<RewardItemRank>();
					RewardItemRankList.add(rewardItemRank);
					m_HashItemReward.put(Level, RewardItemRankList);
				}
				else{
					ArrayList<RewardItemRank> RewardItemRankList = m_HashItemReward.get(Level);
					if (RewardItemRankList != null){
						RewardItemRankList.add(rewardItemRank);
					}
					m_HashItemReward.put(Level, RewardItemRankList);
				}
			}
		}
		
		
		
		final String RankMoneyRewardPath = workPath + "/Resource/scene/clonescene/RankMoneyReward.ini";
		Ini RankMoneyRewardIni = new Ini(RankMoneyRewardPath);
		if (RankMoneyRewardIni.LoadIniFile() == false){
			m_Kernel.Trace(RankMoneyRewardPath + " load err!!");
			return false;
		}
		int RankMoneyRewardSect = RankMoneyRewardIni.GetSectionCount();
		for (int i = 0; i < RankMoneyRewardSect; ++i){
			final String Sect = RankMoneyRewardIni.GetSectionName(i);
			int Level = Integer.valueOf(Sect);
			// Uses the same layout again, with values in the "type,value;type,value" money form
			// read by TakeRankRewardMoney.
			if (Level <= 0){
				continue;
			}
			int KeyCount = RankMoneyRewardIni.GetKeyCount(i);
			for (int j = 0; j < KeyCount; ++j){
				int TollGateID = Integer.valueOf(RankMoneyRewardIni.GetIndexKeyName(i, j, "0"));
				String RewardMoney = RankMoneyRewardIni.GetIndexKeyValue(i, j, "0");
				if (TollGateID == 0 || RewardMoney.equals("0")){
					continue;
				}
				RewardMoneyRank rewardMoneyRank = new RewardMoneyRank(TollGateID, RewardMoney);
				if (m_HashMoneyReward.containsKey(Level) == false){
					ArrayList<RewardMoneyRank> RewardMoneyList = new ArrayList<RewardMoneyRank>();
					RewardMoneyList.add(rewardMoneyRank);
					m_HashMoneyReward.put(Level, RewardMoneyList);
				}
				else{
					ArrayList<RewardMoneyRank> RewardMoneyList = m_HashMoneyReward.get(Level);
					if (RewardMoneyList != null){
						RewardMoneyList.add(rewardMoneyRank);
					}
					m_HashMoneyReward.put(Level, RewardMoneyList);
				}
			}
		}
		
		String CaptianMulPath = workPath + "/Resource/scene/clonescene/CaptianMul.ini";
		Ini CaptianMulIni = new Ini(CaptianMulPath);
		if (CaptianMulIni.LoadIniFile() == false){
			m_Kernel.Trace(CaptianMulPath + " load err!!");
			return false;
		}
		final String	ExpMulKey = "ExpMul";
		final String	MoneyMulKey = "MoneyMul";
		final int CaptianMulSect = CaptianMulIni.GetSectionCount();
		for (int i = 0; i < CaptianMulSect; ++i){
			final String Sect = CaptianMulIni.GetSectionName(i);
			// The section name is the team member count that CaptianExpMul and CaptianMoneyMul
			// count.
			final int ID = Integer.valueOf(Sect);
			CaptionMul captionMul = new CaptionMul();
			int ExpMul = CaptianMulIni.FindKey(i, ExpMulKey);
			if (ExpMul == -1){
				m_Kernel.Trace("not find " +  ExpMulKey + " in CaptianMul.Ini!");
				return false;
			}
			captionMul.ExpMul= Integer.valueOf(CaptianMulIni.GetKeyValue(i, ExpMul, "0"));
			
			int MoneyMul = CaptianMulIni.FindKey(i,  MoneyMulKey);
			if (MoneyMul == -1){
				m_Kernel.Trace("not find " +  MoneyMulKey + " in CaptianMul.Ini!");
				return false;
			}
			captionMul.MoneyMul = Integer.valueOf(CaptianMulIni.GetKeyValue(i, MoneyMul, "0"));
			m_HashCaptionMul.put(ID, captionMul);
		}
		
		String ExchangeMagicBoxPath = workPath + "/Resource/scene/clonescene/ExchangeMagicBox.ini";
		Ini ExchangeMagicBoxIni = new Ini(ExchangeMagicBoxPath);
		if (ExchangeMagicBoxIni.LoadIniFile() == false){
			m_Kernel.Trace(ExchangeMagicBoxPath + " load err!!");
			return false;
		}
		final String	SrcItemCfgKey  = "SrcItemCfg";			//回收物品(专属)
		final String	SrcCountKey  = "SrcCount";			//回收数量
		final String	DestItemCfgKey = "DestItemCfg";		//生成物品
		final String	DestCountKey  = "DestCount";			//生成数量
		final String	CommonSrcItemCfgKey  = "CommonSrcItemCfg";		//通用捡回
		final int ExchangeMagicBoxSect = ExchangeMagicBoxIni.GetSectionCount();
		for (int i = 0; i < ExchangeMagicBoxSect; ++i){
			final String Sect = ExchangeMagicBoxIni.GetSectionName(i);
			// The section name is the recipe index the client sends as the first argument of
			// message 525.
			final int ID = Integer.valueOf(Sect);
			ExchangeItemInfo exchangeItemInfo = new ExchangeItemInfo();
			int SrcItemCfg= ExchangeMagicBoxIni.FindKey(i,  SrcItemCfgKey);
			if (SrcItemCfg == -1){
				m_Kernel.Trace("not find " +  SrcItemCfgKey  + " in ExchangeMagicBox.Ini!");
				return false;
			}
			exchangeItemInfo.SrcItemCfg = ExchangeMagicBoxIni.GetKeyValue(i, SrcItemCfg, "0");
			
			int SrcCount= ExchangeMagicBoxIni.FindKey(i, SrcCountKey );
			if (SrcCount == -1){
				m_Kernel.Trace("not find " +  SrcCountKey  + " in ExchangeMagicBox.Ini!");
				return false;
			}
			exchangeItemInfo.SrcCount = Integer.valueOf(ExchangeMagicBoxIni.GetKeyValue(i, SrcCount, "0"));
			
			int DestItemCfg= ExchangeMagicBoxIni.FindKey(i, DestItemCfgKey);
			if (DestItemCfg == -1){
				m_Kernel.Trace("not find " +  DestItemCfgKey  + " in ExchangeMagicBox.Ini!");
				return false;
			}
			exchangeItemInfo.DestItemCfg = ExchangeMagicBoxIni.GetKeyValue(i, DestItemCfg, "0");
			
			int DestCount= ExchangeMagicBoxIni.FindKey(i, DestCountKey);
			if (DestCount == -1){
				m_Kernel.Trace("not find " +  DestCountKey  + " in ExchangeMagicBox.Ini!");
				return false;
			}
			exchangeItemInfo.DestCount = Integer.valueOf(ExchangeMagicBoxIni.GetKeyValue(i, DestCount, "0"));
			
			int CommonSrcItemCfg= ExchangeMagicBoxIni.FindKey(i, CommonSrcItemCfgKey);
			if (CommonSrcItemCfg == -1){
				m_Kernel.Trace("not find " +  CommonSrcItemCfgKey  + " in ExchangeMagicBox.Ini!");
				return false;
			}
			exchangeItemInfo.CommonSrcItemCfg = ExchangeMagicBoxIni.GetKeyValue(i, CommonSrcItemCfg, "0");
			m_HashExchangeAddMagicInfo.put(ID, exchangeItemInfo);
		}
		return true;
	}
}
