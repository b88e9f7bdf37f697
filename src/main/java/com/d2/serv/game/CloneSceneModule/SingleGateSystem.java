/*
 * Runs a per-player tower challenge in which each floor holds one NPC fight, played either by hand
 * or as a timed automatic sweep. A paid entry (OnCustomSGateEntry) sets the start floor and moves
 * the player to the entry scene. Manual requests then go Start/Continue → EntryNextFloor →
 * FightWin/PassGate or FightLose → GameOver. A sweep goes OnCustomSGateAuto → CanAutoFight →
 * OnAutoFight, and a 30-second heartbeat then calls AutoFight once per floor. All run state lives
 * in player properties on the kernel: SGateType is 0 when idle, 2 when manual or paused and 1 when
 * sweeping; SGateCurOrder is the current floor; SGateExp/SGateExpAdd hold pending exp. Initialize
 * must run before ThreadInitialize, because the static callbacks need m_Kernel and m_This.
 */
package com.d2.serv.game.CloneSceneModule;

import com.d2.serv.game.Interface.IAdultSystem;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IDropSystem;
import com.d2.serv.game.Interface.IEquipSystem;
import com.d2.serv.game.Interface.IFightSystem;
import com.d2.serv.game.Interface.ILevelSystem;
import com.d2.serv.game.Interface.IMailSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Interface.IPetSystem;
import com.d2.serv.game.Interface.IRoleUseSystem;
import com.d2.serv.game.Interface.ISceneSystem;
import com.d2.serv.game.Interface.ISingleGateSystem;
import com.d2.serv.game.Interface.ITopSystem;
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
import java.util.List;
import java.util.Map;

public class SingleGateSystem implements ISingleGateSystem
{

	/**
	 * Shared by every player; the static callbacks the kernel invokes reach instance methods only
	 * through m_This.
	 */
	static IKernel m_Kernel;

	/**
	 * One row of SingleFloorCfg.ini: the currency type, the price and the start floor for one
	 * entry option, chosen by list position in OnCustomSGateEntry.
	 */
	class FloorInfo
	{
		int type;
		int value;
		int floor;
	}

	/**
	 * Scene ids, limits, and the per-floor NPC and exp lists; filled only by LoadResource.
	 */
	static SingleGateConfig m_Config = new SingleGateConfig();

	static ISceneSystem m_SceneSystem;
	static IPackSystem m_PackSystem;
	static IFightSystem m_FightSystem;
	static ILevelSystem m_LevelSystem;
	static ICapitalSystem m_CapitalSystem;
	static IEquipSystem m_EquipSystem;
	static IPetSystem m_PetSystem;
	static IMailSystem m_MailSystem;
	static IDropSystem m_DropSystem;
	static ITopSystem m_TopSystem;

	static SingleGateSystem m_This;
	static IRoleUseSystem m_RoleUseSystem;
	static IAdultSystem m_AdultSystem;

	static Map<String, Fight> m_PlayerFightObj = new HashMap<String, Fight>();
	/**
	 * The position in this list is the order in which SingleFloorCfg.ini sections were read;
	 * OnCustomSGateEntry recomputes the price and floor for positions 1 and 2.
	 */
	static List<FloorInfo> m_FloorInfo = new ArrayList<FloorInfo>();

	@Override
	public boolean Initialize(IKernel kernel)
	{
		// Set before the module lookups so that the static handlers registered later have a kernel
		// and an instance to call.
		m_Kernel = kernel;
		m_This = this;

		m_SceneSystem = (ISceneSystem) m_Kernel.FindModule("SceneSystem");
		m_PackSystem = (IPackSystem) m_Kernel.FindModule("PackSystem");
		m_FightSystem = (IFightSystem) m_Kernel.FindModule("FightSystem");
		m_LevelSystem = (ILevelSystem) m_Kernel.FindModule("LevelSystem");
		m_CapitalSystem = (ICapitalSystem) m_Kernel
				.FindModule("CapitalSystem");
		m_EquipSystem = (IEquipSystem) m_Kernel.FindModule("EquipSystem");
		m_PetSystem = (IPetSystem) m_Kernel.FindModule("PetSystem");
		m_MailSystem = (IMailSystem) m_Kernel.FindModule("MailSystem");
		m_DropSystem = (IDropSystem) m_Kernel.FindModule("DropSystem");
		m_TopSystem = (ITopSystem) m_Kernel.FindModule("TopSystem");
		m_RoleUseSystem = (IRoleUseSystem) m_Kernel.FindModule("RoleUseSystem");
		m_AdultSystem = (IAdultSystem) m_Kernel.FindModule("AdultSystem");

		return false;
	}

	@Override
	public boolean ThreadInitialize(IKernel kernel)
	{
		// The player load and offline events run the catch-up and scene-save handlers below.
		m_Kernel.AddCallBack("Player", "OnLoadAfter", 4,
				this.getClass(), "OnPlayerLoadAfter");
		m_Kernel.AddCallBack("Player", "OnOffLine", 3,
				this.getClass(), "OnPlayerOffLine");

		// Maps client custom message ids 375 and 370–377 to the handlers of the same names; the
		// ids must match what the client sends.
		m_Kernel.AddCustom(375, 3, this
						.getClass(), "OnCustomSGateEntry");
		m_Kernel.AddCustom(370, 3, this
						.getClass(), "OnCustomSGateStart");
		m_Kernel.AddCustom(371, 3, this
						.getClass(), "OnCustomSGateContinue");
		m_Kernel.AddCustom(372, 3, this
						.getClass(), "OnCustomSGateBuyRelive");
		m_Kernel.AddCustom(373, 3, this
						.getClass(), "OnCustomSGateAuto");
		m_Kernel.AddCustom(374, 3, this
						.getClass(), "OnCustomSGateOut");
		m_Kernel.AddCustom(377, 3, this
						.getClass(), "OnCustomPause");
		m_Kernel.AddCustom(376, 3, this
						.getClass(), "OnCustomLookFightEnd");

		// Heart 11 is the sweep tick: AutoFight runs one floor per beat, and the code adds it with
		// a 30*1000 interval. Heart 15 moves the player out of the entry scene.
		m_Kernel.DeclareHeart(11, this
				.getClass(), "H_SGateFight");
		m_Kernel.DeclareHeart(15, this
				.getClass(), "H_SGateOut");

		// Routes the click on the end-of-run message box to OnMessageBoxBack, which sends the
		// player home.
		m_Kernel.AddMsgBoxCallBack(
				MsgBoxDefine.MSGBOX_SGATE_BACK, this.getClass(),
				"OnMessageBoxBack");

		// 载入静态资源
		LoadResource();
		return false;
	}

	@Override
	public boolean Destroy()
	{
		return false;
	}

	public int GetMaxEntryGateCnt()
	{
		return m_Config.GetMaxEntryCnt();
	}

	/**
	 * Lazily initialises the tower properties on first use, the same way OnPlayerLoadAfter does,
	 * so a never-initialised player reads 0.
	 */
	public int getMaxFloor(FIXEDNESSID self)
	{
		if (m_Kernel.QueryInt(self, PropertyIndex.InitSingleGate) == 0)
		{// 还没有做过数据初始化
			m_Kernel.SetInt(self, PropertyIndex.SGateMaxFloor, 0);
			m_Kernel.SetInt(self, PropertyIndex.SGateCurOrder, 0);
			m_Kernel.SetInt(self, PropertyIndex.InitSingleGate, 1);
		}
		return m_Kernel.QueryInt(self, PropertyIndex.SGateMaxFloor);
	}

	/**
	 * When first is true, credits the exp of floors already skipped. Floor n's exp sits at index
	 * n-1, so for curFloor 5 the loop sums indexes 0..3 (floors 1–4); for curFloor 1 or less it
	 * adds nothing. It then stores the bonus preview for index curFloor, where a GetAddExpMul of
	 * 150 and an exp of 200 give 300.
	 */
	public boolean EntrySingleGate(FIXEDNESSID self, boolean first)
	{
		int entrySceneId = m_Config.GetEntrySceneId();
		// With no entry scene configured, the caller's properties stay untouched and false is
		// returned.
		if (entrySceneId <= 0)
			return false;

		int curFloor = m_Kernel
				.QueryInt(self, PropertyIndex.SGateCurOrder);

		if (first)
		{
			int tExp = 0;
			// 首次进入需要统计之前过的层的经验
			for (int i = 0; i < curFloor - 1; i++)
			{
				tExp += m_Config.GetGateExp(i);
			}
			m_Kernel.IncInt(self, PropertyIndex.SGateExp, tExp);
		}

		int nextexp = m_Config.GetGateExp(curFloor);
		int nextaddexp = (int) (m_LevelSystem.GetAddExpMul(self) * nextexp * 0.01f);
		m_Kernel.SetInt(self, PropertyIndex.SGateNextExpAdd, nextaddexp);

		m_SceneSystem.SwitchScene(self, entrySceneId);
		return true;
	}

	/**
	 * GameOver zeroes SGateType, so the type is read first and restored when sweep loops remain,
	 * restarting the run at floor 1. OnCustomSGateOut repeats this logic with type 1.
	 */
	public boolean ResetSingleGate(FIXEDNESSID self)
	{
		int t = m_Kernel.QueryInt(self, PropertyIndex.SGateType);
		GameOver(self);

		m_Kernel.SetInt(self, PropertyIndex.SGateExp, 0);
		m_Kernel.SetInt(self, PropertyIndex.SGateExpAdd, 0);

		if (m_Kernel.QueryInt(self, PropertyIndex.SGateAutoLoop) > 0)
		{
			m_Kernel.SetInt(self, PropertyIndex.SGateType, t);
			m_Kernel.SetInt(self, PropertyIndex.SGateCurOrder, 1);
			m_Kernel.SetInt(self, PropertyIndex.SGateIsStart, 1);

			int end = m_Kernel.QueryInt(self,
					PropertyIndex.SGateAutoFloor);
			int canFloor = m_Kernel.QueryInt(self,
					PropertyIndex.SGateLastFloor);
			// Re-rolls the sweep stop floor: it adds RandInt(0, 6) - 3 and clamps the result to
			// 1..end. For example, canFloor 40, end 60 and a draw of 1 give 38.
			if (canFloor < end)
			{
				// 擂台挫败层
				int ranInt = LogicTool.RandInt(0, 6) - 3;
				int newCanFloor = canFloor + ranInt;
				if (newCanFloor <= 0)
				{
					newCanFloor = 1;
				} else if (newCanFloor > end)
				{
					newCanFloor = end;
				}
				m_Kernel.SetInt(self, PropertyIndex.SGateLastFloor,
						newCanFloor);
			}
		}
		return true;
	}

	/**
	 * Blocks a scene change only while sweeping (type 1), when the player stands on the gate or
	 * entry scene and the target is neither of them; it shows a message box and returns false.
	 */
	public boolean CanSwitchScene(FIXEDNESSID self, int sceneId)
	{
		if (m_Kernel.QueryInt(self, PropertyIndex.SGateType) != 1)
			return true;// 不处于继续允许状态

		int gateScene = m_Config.GetGateSceneId();
		int entryScene = m_Config.GetEntrySceneId();

		int selfScene = m_Kernel.QueryInt(self, PropertyIndex.LogicSceneID);
		if (selfScene != gateScene && selfScene != entryScene)
			return true;// 不在单挑地图

		if (sceneId == gateScene || sceneId == entryScene)
			return true;// 传送的场景正是允许切换的场景

		m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1,"SingleGate_217", null, null);
		return false;
	}

	public boolean IsInSingleGate(FIXEDNESSID self)
	{
		int selfScene = m_Kernel.QueryInt(self, PropertyIndex.LogicSceneID);
		int sGateId = m_Config.GetEntrySceneId();
		return selfScene == sGateId;
	}

	/**
	 * Start floor allowed by an entry option, as a fraction of the best floor reached. For
	 * example, param 0.3 and a best of 57 give 17.1, truncated to 17. Types other than 0 and 1 use
	 * 0.1.
	 */
	public int GetMaxEntryFloor(FIXEDNESSID self, int type)
	{
		float parm = 0.1f;
		if (type == 0)
			parm = m_Config.GetEntryParam0();
		else if (type == 1)
			parm = m_Config.GetEntryParam1();

		// 最高层 * 百分比
		int maxF = m_Kernel.QueryInt(self, PropertyIndex.SGateMaxFloor);
		return (int) (parm * maxF);
	}

	// Call Back
	/**
	 * 玩家身上数据加载完毕之后回调
	 */
	public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID target,
			VarList args)
	{
		if (m_Kernel.QueryInt(self, PropertyIndex.InitSingleGate) == 0)
		{// 还没有做过数据初始化
			m_Kernel.SetInt(self, PropertyIndex.SGateMaxFloor, 0);
			m_Kernel.SetInt(self, PropertyIndex.SGateCurOrder, 0);
			m_Kernel.SetInt(self, PropertyIndex.InitSingleGate, 1);
		}

		// Offline catch-up applies only to a sweep in progress.
		if (m_Kernel.QueryInt(self, PropertyIndex.SGateType) != 1)
			return 1;

		// 根据上次扫荡的时间 计算扫荡
		int nowTime = m_Kernel.GetGameWorldNow();
		int lastTime = m_Kernel.QueryInt(self,
				PropertyIndex.SGateAutoTime);
		// One sweep step per 30 units of world time since the last step, so 95 gives 3. The count
		// is capped at three times MaxGate.
		int cyc = (nowTime - lastTime) / 30;
		if (cyc <= 0)
			return 1;

		int maxGate = m_Config.GetMaxGate();
		cyc = (cyc > maxGate * 3 ? maxGate * 3 : cyc);
		// Each step is AutoFight with sysInfo false, so finished loops are counted and paid. The
		// loop stops as soon as a step ends the sweep, which changes SGateType.
		while ((cyc--) > 0)
		{
			if (m_Kernel.QueryInt(self, PropertyIndex.SGateType) != 1)
				break;
			m_This.AutoFight(self, false);
		}

		if (m_Kernel.QueryInt(self, PropertyIndex.SGateType) == 1)
		{
			// Restarts the 30-second tick if the sweep is still running after the catch-up.
			m_Kernel.AddClientHeartBeat(self,
					11, 30 * 1000);
		}

		return 1;
	}

	public static int OnPlayerOffLine(FIXEDNESSID self, FIXEDNESSID send,
			VarList args)
	{
		// An args value of 2 skips the scene save.
		if (args.IntValue(0) == 2)
			return 1;// 场景服务器停止保护
		int curScene = m_Kernel
				.QueryInt(self, PropertyIndex.LogicSceneID);
		int entryScene = m_Config.GetEntrySceneId();

		// Only players who go offline inside the entry scene have the gate scene passed to
		// OfflineSaveScene.
		if (curScene != entryScene)
			return 1;

		int gateScene = m_Config.GetGateSceneId();
		if (gateScene > 0)
			m_SceneSystem.OfflineSaveScene(self, gateScene);
		return 1;
	}

	// 开始挑战
	public static int OnCustomSGateStart(FIXEDNESSID self, FIXEDNESSID send,
			VarList var)
	{
		// Requires daily attempts left, an idle run (type 0) and a start floor already set by
		// OnCustomSGateEntry (SGateCurOrder > 0).
		if (m_Kernel.QueryInt(self, PropertyIndex.SGateCount) >= m_Config
				.GetMaxEntryCnt())
			return 1;

		if (m_Kernel.QueryInt(self, PropertyIndex.SGateType) > 0)
			return 1;

		if (m_Kernel.QueryInt(self, PropertyIndex.SGateCurOrder) <= 0)
			return 1;

		// Type 2 marks a manual run; the first floor is fought immediately.
		m_Kernel.SetInt(self, PropertyIndex.SGateType, 2);
		m_This.EntryNextFloor(self);
		return 1;
	}

	public static int OnCustomSGateContinue(FIXEDNESSID self,
			FIXEDNESSID send, VarList var)
	{
		if (m_Kernel.QueryInt(self, PropertyIndex.SGateCount) >= m_Config
				.GetMaxEntryCnt())
		{
			return 1;
		}
		// Refused while sweeping. It needs SGateIsStart, which EntryNextFloor or OnAutoFight set
		// and GameOver clears.
		if (m_Kernel.QueryInt(self, PropertyIndex.SGateType) == 1)
		{
			return 1;
		}

		if (m_Kernel.QueryInt(self, PropertyIndex.SGateIsStart) == 0)
		{
			return 1;
		}

		m_This.EntryNextFloor(self);
		return 1;
	}

	public static int OnCustomSGateBuyRelive(FIXEDNESSID self,
			FIXEDNESSID send, VarList var)
	{
		if (m_Kernel.QueryInt(self, PropertyIndex.SGateType) == 1)
		{
			return 1;
		}

		int type = var.IntValue(0);
		// Only currency type 2 is accepted for relives.
		if (type != 2)
			return 1;

		int maxcnt = m_Config.GetMaxBuyReliveCnt();
		int reliveCnt = m_Kernel.QueryInt(self,
				PropertyIndex.SGateBuyCnt);

		if (reliveCnt >= maxcnt)
		{
			VarList vars = new VarList();
			vars.AddInt(maxcnt);
			m_Kernel.SysInfo(self, 1, "SingleGate_109", vars);
			return 1;
		}

		int baseMoney = m_Config.GetReliveMoney();
		int addMoney = m_Config.GetAddMoney();
		// The price grows linearly with purchases this run. For example, base 1000, add 100 and
		// two bought give 1200.
		int value = baseMoney + addMoney * reliveCnt;

		// CanDecCapital is compared against value; a smaller result is treated as not affordable.
		if (m_CapitalSystem.CanDecCapital(self, type, value,
				58) < value)
		{
			m_Kernel.SysInfo(self, 1, "SingleGate_108", null);
			return 1;
		}
		m_CapitalSystem.DecCapital(self, type, value,
				58, "");
		// SGateReliveCnt is the pool FightLose draws on; SGateBuyCnt drives the price and is reset
		// by GameOver and by entry.
		m_Kernel.IncInt(self, PropertyIndex.SGateReliveCnt, 1);
		m_Kernel.IncInt(self, PropertyIndex.SGateBuyCnt, 1);

		VarList vars = new VarList();
		vars.AddInt(value);
		vars.AddString("Common_Money" + type);

		m_Kernel.SysInfo(self, 1, "SingleGate_110", vars);

		return 1;
	}

	public static int OnCustomSGateAuto(FIXEDNESSID self, FIXEDNESSID send,
			VarList var)
	{
		if (m_Kernel.QueryInt(self, PropertyIndex.SGateCount) >= m_Config
				.GetMaxEntryCnt())
		{
			return 1;
		}
		// 通知客户端 开始挑小怪
		if (m_Kernel.QueryInt(self, PropertyIndex.SGateAutoLoop) > 0)
		{
			if (m_Kernel.QueryInt(self, PropertyIndex.SGateType) != 2)
			{
				return 1;
			}
			int curFloor = m_Kernel.QueryInt(self,
					PropertyIndex.SGateCurOrder);
			if (curFloor > m_Config.GetMaxGate())
				return 1;
			m_Kernel.SetInt(self, PropertyIndex.SGateType, 1);

			if (!m_Kernel.FindHeartBeat(self,
					11))
				m_Kernel.AddClientHeartBeat(self,
						11, 30 * 1000);
		} else
		{
			// Otherwise a new sweep is bought for the client's loop count, always running up to
			// MaxGate.
			int replay = var.IntValue(0);
			int endFloor = m_Config.GetMaxGate();
			if (!m_This.CanAutoFight(self, replay, endFloor))
			{
				return 1;
			}

			m_This.OnAutoFight(self, replay, endFloor);
		}

		return 1;
	}

	public static int OnCustomSGateOut(FIXEDNESSID self, FIXEDNESSID send,
			VarList var)
	{

		int type = var.IntValue(0);
		// Type 1 abandons the run, paying the exp through GameOver and then clearing it. Any other
		// type only leaves the scene.
		if (type == 1)
		{
			if (m_Kernel.QueryInt(self, PropertyIndex.SGateIsStart) == 0)
				return 1;

			int t = m_Kernel.QueryInt(self, PropertyIndex.SGateType);
			m_This.GameOver(self);
			m_Kernel.SetInt(self, PropertyIndex.SGateExp, 0);
			m_Kernel.SetInt(self, PropertyIndex.SGateExpAdd, 0);

			if (m_Kernel.QueryInt(self, PropertyIndex.SGateAutoLoop) > 0)
			{
				m_Kernel.SetInt(self, PropertyIndex.SGateType, t);
				m_Kernel.SetInt(self, PropertyIndex.SGateCurOrder, 1);
				m_Kernel.SetInt(self, PropertyIndex.SGateIsStart, 1);

				int end = m_Kernel.QueryInt(self,
						PropertyIndex.SGateAutoFloor);
				int canFloor = m_Kernel.QueryInt(self,
						PropertyIndex.SGateLastFloor);
				if (canFloor < end)
				{
					// 擂台挫败层
					int ranInt = LogicTool.RandInt(0, 6) - 3;
					int newCanFloor = canFloor + ranInt;
					if (newCanFloor <= 0)
					{
						newCanFloor = 1;
					} else if (newCanFloor > end)
					{
						newCanFloor = end;
					}
					m_Kernel.SetInt(self, PropertyIndex.SGateLastFloor,
							newCanFloor);
				}
			}
		}

		// In every case, a player still in the entry scene is moved to the gate scene.
		H_SGateOut(self, 0l, 0);
		return 1;
	}

	public static int OnCustomSGateEntry(FIXEDNESSID self, FIXEDNESSID send,
			VarList var)
	{
		int index = var.IntValue(0);
		// An out-of-range option is ignored.
		if (index < 0 || index >= m_FloorInfo.size())
			return 1;

		int needType = m_FloorInfo.get(index).type;
		int needValue = m_FloorInfo.get(index).value;
		int startFloor = m_FloorInfo.get(index).floor;

		if (index == 1)
		{
			startFloor = m_This.GetMaxEntryFloor(self, 0);
			if (startFloor <= 0)
			{
				return 1;
			}
			needType = 0;
			// Option 1 is priced from the computed start floor. For example, start floor 11 gives
			// 27.03*10 + 1000 = 1270.3, truncated to 1270, in currency type 0.
			needValue = (int) (27.03f * (startFloor - 1) + 1000);
		} else if (index == 2)
		{
			if (m_Kernel.QueryInt(self, PropertyIndex.IsVip) <= 0)
				return 1;

			startFloor = m_This.GetMaxEntryFloor(self, 1);
			if (startFloor <= 0)
			{
				return 1;
			}
			// The VIP option costs 0.4 per floor in currency type 2, with a minimum of 1. For
			// example, floor 12 gives 4.8, truncated to 4; floor 2 gives 0.8, which becomes 1.
			int minValue = (int) (0.4f * startFloor);
			if (minValue < 1)
			{
				needValue = 1;
			} else
			{
				needValue = minValue;
			}

			needType = 2;
		}

		if (m_CapitalSystem.CanDecCapital(self, needType, needValue,
				57) < needValue)
		{
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "SingleGate_108", null,
					null);
			return 1;
		}

		m_CapitalSystem.DecCapital(self, needType, needValue,
				57, String.valueOf(startFloor),
				Integer.toString(index));

		// Fresh run state: one free relive, no purchases, no pending exp and no sweep loops.
		// EntrySingleGate with first set to true then credits the exp of the skipped floors.
		m_Kernel.SetInt(self, PropertyIndex.SGateReliveCnt, 1);
		m_Kernel.SetInt(self, PropertyIndex.SGateCurOrder, startFloor);

		m_Kernel.SetInt(self, PropertyIndex.SGateBuyCnt, 0);
		m_Kernel.SetInt(self, PropertyIndex.SGateExp, 0);
		m_Kernel.SetInt(self, PropertyIndex.SGateExpAdd, 0);
		m_Kernel.SetInt(self, PropertyIndex.SGateAutoLoop, 0);

		m_This.EntrySingleGate(self, true);

		return 1;
	}

	public static int OnCustomPause(FIXEDNESSID self, FIXEDNESSID send,
			VarList var)
	{
		// Pausing turns a sweep into type 2 and stops the tick. SGateAutoLoop is kept, so
		// OnCustomSGateAuto can resume the sweep.
		if (m_Kernel.QueryInt(self, PropertyIndex.SGateType) != 1)
			return 1;
		m_Kernel.SetInt(self, PropertyIndex.SGateType, 2);
		if (m_Kernel.FindHeartBeat(self,
				11))
		{
			m_Kernel.RemoveClientHeartBeat(self,
					11);
		}
		return 1;
	}

	public static int OnCustomLookFightEnd(FIXEDNESSID self,
			FIXEDNESSID send, VarList args)
	{
		int curScene = m_Kernel
				.QueryInt(self, PropertyIndex.LogicSceneID);
		int entryScene = m_Config.GetEntrySceneId();
		if (curScene != entryScene)
			return 1;

		// Only once the run has ended (IsStart 0) is the back box shown, with the total exp. The
		// first int of FightLogTempInt row 0 selects the text: 1 or 2 is a win, 0 a loss.
		if (m_Kernel.QueryInt(self, PropertyIndex.SGateIsStart) == 0)
		{
			int win = m_Kernel.QueryRecordInt(self,
					RecordIndex.FightLogTempInt, 0, 0);
			int exp = m_Kernel
					.QueryInt(self, PropertyIndex.SGateExp)
					+ m_Kernel.QueryInt(self,
							PropertyIndex.SGateExpAdd);
			VarList v = new VarList();
			v.AddInt(exp);
			if (win == 1 || win == 2)
			{
				m_Kernel
						.ShowMsgBox(self, MsgBoxDefine.MSGBOX_SGATE_BACK,
								257, "SingleGate_219", v,
								null);
			}
			else if (win == 0)
			{
				// FightLose decrements after reading, so a loss that ended the run leaves the
				// count at -1 and shows SingleGate_218.
				if (m_Kernel.QueryInt(self, PropertyIndex.SGateReliveCnt) >= 0)
				{
					m_Kernel.ShowMsgBox(self,
							MsgBoxDefine.MSGBOX_SGATE_BACK,
							257, "SingleGate_219", v,
							null);
				} else
				{
					m_Kernel.ShowMsgBox(self,
							MsgBoxDefine.MSGBOX_SGATE_BACK,
							257, "SingleGate_218", v,
							null);
				}
			}
		}

		return 1;
	}

	/**
	 * All checks run before the charge, so a refusal costs nothing. The daily count resets when
	 * SGateTime differs from today's start. For example, max 3, used 1 and replay 3 give 4 > 3,
	 * which is refused.
	 */
	boolean CanAutoFight(FIXEDNESSID self, int replay, int endFloor)
	{
		if (replay <= 0 || endFloor <= 0)
			return false;// 扫荡次数 或者 结束层数 不正确

		if (m_Kernel.QueryInt(self, PropertyIndex.SGateType) == 1)
			return false;// 连扫中 不能继续挑

		int zero = LogicTool.GetTaday(m_Kernel);
		if (m_Kernel.QueryInt(self, PropertyIndex.SGateTime) != zero)// 重新设置次数
		{
			m_Kernel.SetInt(self, PropertyIndex.SGateTime, zero);
			m_Kernel.SetInt(self, PropertyIndex.SGateCount, 0);
		}

		// 检测次数是否超过最大限制次数
		int maxCnt = m_Config.GetMaxEntryCnt();
		int curCnt = m_Kernel.QueryInt(self,
				PropertyIndex.SGateCount);
		if (curCnt + replay > maxCnt)
			return false;

		// 检测最大层数
		if (endFloor > m_Config.GetMaxGate())
			return false;// 层数错误

		int curFloor = m_Kernel.QueryInt(self,
				PropertyIndex.SGateCurOrder);
		if (curFloor > endFloor)
			return false;// 当前层已经超越结束层

		// 检测扣钱
		int needType = 2;
		// Null means no price is configured for this replay count.
		Integer needValue = m_Config.GetReplayMoney(replay);
		if (needValue == null)
			return false;// 钱数获取失败

		if (m_CapitalSystem.CanDecCapital(self, needType, needValue,
				59) < needValue)
		{
			m_Kernel.SysInfo(self, 1, "SingleGate_108", null);
			return false;
		}

		m_CapitalSystem.DecCapital(self, needType, needValue,
				59, "");
		return true;
	}

	/**
	 * Decides the whole sweep in advance with simulated fights. If the player beats the end
	 * floor's NPC, the stop floor is endFloor. If the player beats the current floor's NPC,
	 * FightInArea searches between the two. Otherwise the stop floor is curFloor - 1. AutoFight
	 * then walks up to that stop floor one beat at a time.
	 */
	void OnAutoFight(FIXEDNESSID self, final int loop, final int endFloor)
	{
		// 获取玩家战斗对象
		Fight selfObj = m_FightSystem.GetMyFightObj(self);

		if (selfObj == null)
			return;

		m_Kernel.SetInt(self, PropertyIndex.SGateType, 1);
		m_Kernel.SetInt(self, PropertyIndex.SGateIsStart, 1);

		final int canFloor = m_Kernel.QueryInt(self,
				PropertyIndex.SGateLastFloor);
		final int curFloor = m_Kernel.QueryInt(self,
				PropertyIndex.SGateCurOrder);

		int succFloor = 0;

		if (IsWinFightGate(selfObj, endFloor - 1)) // 玩家赢了结束层的NPC
		{
			succFloor = endFloor;
		} else if (IsWinFightGate(selfObj, curFloor - 1)) // 当前层赢了
		{
			succFloor = FightInArea(selfObj, curFloor, endFloor);
		} else
		{
			succFloor = curFloor - 1;
		}

		VarList vars = new VarList();
		vars.AddString(m_Kernel.QueryString(self,
				PropertyIndex.Name));
		vars.AddInt(m_Kernel.GetGameWorldNow());
		vars.AddInt(loop);

		// SGateLastFloor is the stop floor, and SGateAutoTime is the reference point for the
		// offline catch-up.
		m_Kernel.SetInt(self, PropertyIndex.SGateLastFloor, succFloor);
		m_Kernel.SetInt(self, PropertyIndex.SGateAutoTime,
				m_Kernel.GetGameWorldNow());
		m_Kernel.SetInt(self, PropertyIndex.SGateAutoLoop, loop);
		m_Kernel.SetInt(self, PropertyIndex.SGateAutoFloor,
				endFloor);
		m_Kernel.SetInt(self, PropertyIndex.SGateAutoMaxLoop,
				loop);

		// The confirmation box appears only when the kernel reports that the tick was added.
		if (m_Kernel.AddClientHeartBeat(self,
				11, 30 * 1000))
		{
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "SingleGate_233", null, null);
		}
	}

	public static void H_SGateFight(FIXEDNESSID self, Long time, Integer count)
	{
		m_This.AutoFight(self, true);
	}

	public static void H_SGateOut(FIXEDNESSID self, Long time, Integer count)
	{
		int curScene = m_Kernel
				.QueryInt(self, PropertyIndex.LogicSceneID);
		int entryScene = m_Config.GetEntrySceneId();
		if (curScene != entryScene)
			return;

		int gateScene = m_Config.GetGateSceneId();
		if (gateScene > 0)
			m_SceneSystem.SwitchScene(self, gateScene);
	}

	/**
	 * One sweep beat. A floor pays exp only if it is at or below the stop floor, and the floor
	 * then advances. When the next floor would pass the stop floor, the current loop finishes.
	 * Without an active sweep, the tick is removed.
	 */
	void AutoFight(FIXEDNESSID self, boolean sysInfo)
	{
		if (m_Kernel.QueryInt(self, PropertyIndex.SGateType) != 1)
		{
			m_Kernel.RemoveClientHeartBeat(self,
					11);
			return;
		}

		final int end = m_Kernel.QueryInt(self,
				PropertyIndex.SGateAutoFloor);
		final int canFloor = m_Kernel.QueryInt(self,
				PropertyIndex.SGateLastFloor);
		final int loop = m_Kernel.QueryInt(self,
				PropertyIndex.SGateAutoLoop);
		int curFloor = m_Kernel.QueryInt(self,
				PropertyIndex.SGateCurOrder);
		// The exp of floor curFloor comes from index curFloor-1 and is scaled by the adult income
		// multiplier.
		int exp = m_Config.GetGateExp(curFloor - 1);
		int expadd = 0;

		int nextexp = m_Config.GetGateExp(curFloor);
		int nextaddexp = (int) (m_LevelSystem.GetAddExpMul(self) * nextexp * 0.01f);
		exp *= m_AdultSystem.QueryAdultIncomeMul(self);
		if (curFloor <= canFloor)
			m_Kernel.IncInt(self, PropertyIndex.SGateExp, exp);
		m_Kernel.SetInt(self, PropertyIndex.SGateNextExpAdd, nextaddexp);

		// 设置时间
		m_Kernel.SetInt(self, PropertyIndex.SGateAutoTime,
				m_Kernel.GetGameWorldNow());

		if (sysInfo)
		{
			VarList var = new VarList();
			var.AddInt(curFloor);
			var.AddInt(exp);
			if (expadd > 0)
			{
				var.AddInt(expadd);
				m_Kernel.SysInfo(self, 1, "SingleGate_242", var);
			} else
			{
				m_Kernel.SysInfo(self, 1, "SingleGate_211", var);
			}

			m_This.SysInfoToWorld(self, curFloor);
		}

		VarList vars = new VarList();
		vars.AddInt(curFloor);
		m_Kernel.Command(self,
				206, vars);

		// 挑战落败
		if (curFloor + 1 > canFloor)
		{
			int type = 0; // 0 失败 1 成功
			if (canFloor >= end)
			{
				type = 1;
			}
			// 通知客户端 结束挑战状态
			int getExp = m_Kernel.QueryInt(self,
					PropertyIndex.SGateExp)
					+ m_Kernel.QueryInt(self,
							PropertyIndex.SGateExpAdd);
			VarList v = new VarList();
			v.AddInt(curFloor);
			m_Kernel.SysInfo(self, 1, "SingleGate_230", v);

			// On the heartbeat path only failures are counted and paid. The offline catch-up
			// always counts and pays.
			if (sysInfo)
			{
				if (type == 0) // 失败
				{
					// 失败才计数
					m_Kernel.IncInt(self, PropertyIndex.SGateCount, 1);
					m_This.GetExp(self);
				}
			} else
			{
				m_Kernel.IncInt(self, PropertyIndex.SGateCount, 1);
				m_This.GetExp(self);
			}

			// 完成任务
			m_Kernel.Command(self, 251,
					null);

			// Records a new personal best and pushes it to ranking 10.
			if (canFloor > m_Kernel.QueryInt(self,
					PropertyIndex.SGateMaxFloor))
			{
				m_Kernel.SetInt(self, PropertyIndex.SGateMaxFloor,
						canFloor);
				// 排行榜
				m_TopSystem.RefrshIncTop(self,
						10, canFloor);
			}

			// 邮件
			VarList mVar = new VarList();
			String name = m_Kernel.QueryString(self,
					PropertyIndex.Name);
			// Each mail argument is preceded by the value 10, as SendSystemHintMail receives them.
			mVar.AddInt(10);
			mVar.AddInt(curFloor);
			mVar.AddInt(10);
			mVar.AddString("SingleGate_res" + type);
			mVar.AddInt(10);
			mVar.AddInt(getExp);
			m_MailSystem.SendSystemHintMail(name, "SingleGate_111",
					"SingleGate_210", mVar,
					9);
			m_This.SysInfoToWorld(self, curFloor);

			if (true)
			{
				int t = m_Kernel.QueryInt(self, PropertyIndex.SGateType);
				int level = m_Kernel.QueryInt(self, PropertyIndex.Level);
				m_Kernel
						.SavePlayerLog(self, 301, String.valueOf(t), String
								.valueOf(level), String.valueOf(curFloor), "",
								"", "");
			}

			// After the last loop, a success leaves the player on the next floor in manual mode
			// (type 2) so they can continue by hand. A failure clears the run and leaves the
			// scene.
			if (loop <= 1)
			{
				m_Kernel.SetInt(self, PropertyIndex.SGateType, 2);
				if (type == 1)
				{
					m_Kernel.IncInt(self, PropertyIndex.SGateCurOrder, 1);
					// At the top floor there is no next floor, so the exp is paid now (unless offline
					// catch-up already paid it above) and cleared.
					if (curFloor >= m_Config.GetMaxGate())
					{
						if (sysInfo)
							m_This.GetExp(self);
						m_Kernel.SetInt(self, PropertyIndex.SGateExp, 0);
						m_Kernel.SetInt(self, PropertyIndex.SGateExpAdd, 0);
					}
				} else
				{
					m_Kernel.SetInt(self, PropertyIndex.SGateCurOrder, 0);
					m_Kernel.SetInt(self, PropertyIndex.SGateType, 0);
					m_Kernel.SetInt(self, PropertyIndex.SGateNextExpAdd, 0);
					m_Kernel.SetInt(self, PropertyIndex.SGateIsStart, 0);

					m_Kernel.RemoveClientHeartBeat(self,
							11);

					H_SGateOut(self, 0l, 0);
				}
			} else
			{
				// 擂台挫败层
				if (canFloor < end)
				{
					int ranInt = LogicTool.RandInt(0, 6) - 3;
					int newCanFloor = canFloor + ranInt;
					if (newCanFloor <= 0)
					{
						newCanFloor = 1;
					} else if (newCanFloor > end)
					{
						newCanFloor = end;
					}
					m_Kernel.SetInt(self, PropertyIndex.SGateLastFloor,
							newCanFloor);
				}
				// 重新开始
				int fnextexp = m_Config.GetGateExp(0);
				int fnextaddexp = (int) (m_LevelSystem.GetAddExpMul(self)
						* fnextexp * 0.01f);

				m_Kernel.SetInt(self, PropertyIndex.SGateCurOrder, 1);
				m_Kernel.IncInt(self, PropertyIndex.SGateAutoLoop, -1);

				// 重置
				m_Kernel.SetInt(self, PropertyIndex.SGateExp, 0);
				m_Kernel.SetInt(self, PropertyIndex.SGateExpAdd, 0);
				m_Kernel.SetInt(self, PropertyIndex.SGateNextExpAdd, fnextaddexp);

			}
		} else
		{
			// Still below the stop floor: move to the next floor for the following beat.
			m_Kernel.IncInt(self, PropertyIndex.SGateCurOrder, 1);
		}
	}

	/**
	 * Binary search for the highest floor won, given that begin is won and end is the upper limit,
	 * with at most 10 halvings. For example, begin 10 and end 14: mid 12 is won, so begin is 12;
	 * mid 13 is lost, so end is 13; mid 12 equals begin, so 12 is returned.
	 */
	int FightInArea(Fight selfObj, int begin, int end)
	{
		if (begin == end)
			return begin;

		int count = 0;
		while (begin != end && count++ < 10)
		{
			int tem = (begin + end) / 2;
			if (begin == tem)
				return begin;

			if (end == tem)
				return end;

			if (IsWinFightGate(selfObj, tem - 1))
				begin = tem;
			else
				end = tem;
		}
		return begin;
	}

	/**
	 * Standalone console trace of the midpoint halving from 100 toward 50. It always moves end and
	 * never touches the kernel.
	 */
	public static void main(String[] args)
	{
		int begin = 100;
		int end = 50;

		if (begin == end)
		{
			System.out.println(begin);
		}

		System.out.println(begin);

		int count = 0;
		while (begin != end && count++ < 10)
		{
			int tem = (begin + end) / 2;
			System.out.println("tem=" + tem);
			if (begin == tem)
			{
				System.out.println(begin + "-");
			}

			if (end == tem)
			{
				System.out.println(end + "----");
			}

			end = tem;
		}
		System.out.println(begin + "begin====");
		System.out.println(end + "end====");
	}

	/**
	 * The floor argument is the zero-based gate index. The caller's Fight object is refilled to
	 * full HP and MP before each simulated fight, so every floor starts fresh. A missing NPC
	 * counts as a loss.
	 */
	boolean IsWinFightGate(Fight selfObj, int floor)
	{
		// 层-1
		String npcid = m_Config.GetGateNpc(floor);
		Fight npcObj = m_Config.GetFightObj(npcid);

		selfObj.HP = selfObj.MaxHP;// 满血model
		selfObj.MP = selfObj.MaxMP;

		Fight[] playerList = new Fight[1];
		playerList[0] = selfObj;
		Fight[] npcList = new Fight[1];
		npcList[0] = npcObj;

		if (npcObj == null)
			return false;

		int res = m_FightSystem.FightNoFile(playerList, npcList, 1);
		if (res == 1 || res == 2) // 玩家赢了NPC
			return true;
		else if (res == 0) // NPC赢了玩家
			return false;
		else
			return false;
	}

	public void FightWin(FIXEDNESSID self)
	{
		PassGate(self);
	}

	public void FightLose(FIXEDNESSID self)
	{
		// The player is refilled on every loss, including the one that ends the run.
		m_Kernel.SetInt(self, PropertyIndex.HP, m_Kernel
				.QueryInt(self, PropertyIndex.MaxHP));
		m_Kernel.SetInt(self, PropertyIndex.MP, m_Kernel
				.QueryInt(self, PropertyIndex.MaxMP));

		int reliveCnt = m_Kernel.QueryInt(self,
				PropertyIndex.SGateReliveCnt);
		// The count is read before the decrement. Entry grants 1, so the first loss uses it and
		// the next one ends the run. The pending exp is halved on the ending loss, for example
		// 1001 becomes 500.
		m_Kernel.IncInt(self, PropertyIndex.SGateReliveCnt, -1);

		if (reliveCnt <= 0)
		{
			// 复活次数为0
			int curTotalExp = m_Kernel.QueryInt(self,
					PropertyIndex.SGateExp);
			m_Kernel.SetInt(self, PropertyIndex.SGateExp,
					(int) (curTotalExp * 0.5f));
			this.GameOver(self);
		}
	}

	public void PassGate(FIXEDNESSID self)
	{
		// 当前层已征服
		int curOrder = m_Kernel.QueryInt(self,
				PropertyIndex.SGateCurOrder);
		// Pays the cleared floor's exp, at index curOrder-1, with the adult multiplier.
		int addexp = m_Config.GetGateExp(curOrder - 1);
		addexp *= m_AdultSystem.QueryAdultIncomeMul(self);
		m_Kernel.IncInt(self, PropertyIndex.SGateExp, addexp);

		VarList vars = new VarList();
		vars.AddInt(curOrder);
		m_Kernel.Command(self,
				206, vars);
		// 玩家服HP
		m_RoleUseSystem.UseHPContainer(self);
		m_RoleUseSystem.UseMPContainer(self);

		m_This.SysInfoToWorld(self, curOrder);

		// Reaching NewMaxGate ends the run immediately instead of advancing to the next floor.
		if (curOrder >= m_Config.GetNewMaxGate())
		{
			// 达到最高层
			this.GameOver(self);
			return;
		}

		int nextexp = m_Config.GetGateExp(curOrder);
		int nextaddexp = (int) (m_LevelSystem.GetAddExpMul(self) * nextexp * 0.01f);
		m_Kernel.SetInt(self, PropertyIndex.SGateNextExpAdd, nextaddexp);
		m_Kernel.IncInt(self, PropertyIndex.SGateCurOrder, 1);
	}

	void EntryNextFloor(FIXEDNESSID self)
	{
		// Marks the run as started, which OnCustomSGateContinue and OnCustomLookFightEnd rely on.
		if (m_Kernel.QueryInt(self, PropertyIndex.SGateIsStart) == 0)
			m_Kernel.SetInt(self, PropertyIndex.SGateIsStart, 1);

		int curStartOrder = m_Kernel.QueryInt(self,
				PropertyIndex.SGateCurOrder);
		// An empty NPC id or an unbuilt Fight stops the request before any fight.
		String npcid = m_Config.GetGateNpc(curStartOrder - 1);
		if (npcid.length() <= 0)
			return;

		Fight npc = m_Config.GetFightObj(npcid);
		if (npc == null)
			return;

		// Changes the shared cached NPC object from the config before each fight.
		npc.SceneID = curStartOrder;
		npc.DecEnergy = 0;

		int result = m_FightSystem.Fight(self, npc, 40);
		// Results other than 0, 1 or 2 neither advance the floor nor cost a relive.
		if (result == 1 || result == 2) // 玩家赢了NPC
		{
			m_This.FightWin(self);
		} else if (result == 0) // NPC赢了玩家
		{
			m_This.FightLose(self);
		}
	}

	/**
	 * 挑战结束
	 * 
	 * @param self
	 */
	void GameOver(FIXEDNESSID self)
	{
		// Closes a run: it updates the best floor, logs, uses up one sweep loop, counts a daily
		// attempt, clears the run fields and pays the pending exp. The exp itself is not cleared
		// here.
		int finalFloor = m_Kernel.QueryInt(self,
				PropertyIndex.SGateCurOrder);

		if (finalFloor > m_Kernel.QueryInt(self,
				PropertyIndex.SGateMaxFloor))
		{
			m_Kernel.SetInt(self, PropertyIndex.SGateMaxFloor,
					finalFloor);
			// 排行榜
			m_TopSystem.RefrshIncTop(self,
					10, finalFloor);
		}

		if (true)
		{
			int f = m_Kernel.QueryInt(self,
					PropertyIndex.SGateCurOrder);
			int t = m_Kernel.QueryInt(self, PropertyIndex.SGateType);
			int level = m_Kernel.QueryInt(self, PropertyIndex.Level);
			m_Kernel
					.SavePlayerLog(self, 301, String.valueOf(t), String
							.valueOf(level), String.valueOf(f), "", "", "");
		}

		if (m_Kernel.QueryInt(self, PropertyIndex.SGateAutoLoop) > 0)
			m_Kernel.IncInt(self, PropertyIndex.SGateAutoLoop, -1);

		// The daily counter is reset when the stored day differs from today, before this run is
		// counted.
		int zeroTime = LogicTool.GetTaday(m_Kernel);
		if (zeroTime != m_Kernel
				.QueryInt(self, PropertyIndex.SGateTime))
		{
			m_Kernel.SetInt(self, PropertyIndex.SGateTime, zeroTime);
			m_Kernel.SetInt(self, PropertyIndex.SGateCount, 0);
		}
		m_Kernel.IncInt(self, PropertyIndex.SGateCount, 1);

		// 完成任务
		m_Kernel.Command(self, 251,
				null);

		m_Kernel.SetInt(self, PropertyIndex.SGateType, 0);
		m_Kernel.SetInt(self, PropertyIndex.SGateCurOrder, 0);
		m_Kernel.SetInt(self, PropertyIndex.SGateIsStart, 0);
		m_Kernel.SetInt(self, PropertyIndex.SGateBuyCnt, 0);
		m_Kernel.SetInt(self, PropertyIndex.SGateNextExpAdd, 0);
		// Runs last, so the pending exp is still in place to be paid.
		m_This.GetExp(self);
	}

	/**
	 * Pays SGateExp plus SGateExpAdd through AddExpNoMul and leaves both properties unchanged.
	 */
	void GetExp(FIXEDNESSID self)
	{
		// 获得经验
		int exp = m_Kernel.QueryInt(self, PropertyIndex.SGateExp)
				+ m_Kernel.QueryInt(self, PropertyIndex.SGateExpAdd);
		m_LevelSystem.AddExpNoMul(self, exp);
	}

	/**
	 * 玩家点击了框
	 * 
	 * @param self
	 * @param msgType
	 * @param result
	 * @return
	 */
	public static int OnMessageBoxBack(FIXEDNESSID self, Integer msgType,
			Integer result, VarList args)
	{
		// Any answer to the end-of-run box sends the player home.
		if (msgType != MsgBoxDefine.MSGBOX_SGATE_BACK)
			return 1;
		m_SceneSystem.GoHome(self);
		return 1;
	}

	/**
	 * World broadcasts on milestone floors. Floor 50 is announced once per player through the
	 * SGateBroadcast flag. Floor 100 is announced every time. Floor 150 includes the nation and
	 * the pending exp. Floors above 150 are announced only when they pass the stored best.
	 */
	void SysInfoToWorld(FIXEDNESSID self, int floor)
	{
		String selfName = m_Kernel.QueryString(self,
				PropertyIndex.Name);

		if (floor == 50
				&& m_Kernel.QueryInt(self,
						PropertyIndex.SGateBroadcast) <= 0)
		{
			VarList v = new VarList();
			v.AddString(selfName);
			m_Kernel.SysInfoByWorldDelay(3, 30, "SingleGate_231", v);
			m_Kernel.SetInt(self, PropertyIndex.SGateBroadcast, 1);
		} else if (floor == 100)
		{
			VarList v = new VarList();
			v.AddString(selfName);
			m_Kernel.SysInfoByWorldDelay(3, 30, "SingleGate_232", v);
		} else if (floor == 150)
		{
			int nation = m_Kernel.QueryInt(self,
					PropertyIndex.Nation);
			int exp = m_Kernel.QueryInt(self,
					PropertyIndex.SGateExp)
					+ m_Kernel.QueryInt(self,
							PropertyIndex.SGateExpAdd);
			VarList v = new VarList();
			v.AddString("Common_Nation_" + nation);
			v.AddString(selfName);
			v.AddInt(exp);
			m_Kernel.SysInfoByWorldDelay(3, 30, "SingleGate_213", v);
		} else if (floor > 150
				&& floor > m_Kernel.QueryInt(self,
						PropertyIndex.SGateMaxFloor))
		{
			VarList v = new VarList();
			v.AddString(selfName);
			v.AddInt(floor);
			m_Kernel.SysInfoByWorldDelay(3, 30, "SingleGate_303", v);
		}
	}

	/**
	 * 载入配置资源
	 */
	void LoadResource()
	{
		// Loads three ini files in order. Each load failure traces and returns, leaving the later
		// files unloaded. Integer.valueOf and Float.valueOf throw on non-numeric values.
		String workPath = m_Kernel.GetWorkPath();

		String path = workPath
				+ "/Resource/scene/singlegate/SingleGateConfig.ini";
		Ini configini = new Ini(path);
		if (!configini.LoadIniFile())
		{
			m_Kernel.Trace("SingleGateConfig.ini load err!");
			return;
		}

		// 载入通用数据
		int gateSceneId = Integer.valueOf(configini.GetKeyValue("Config",
				"GateSceneId", "0"));
		int entrySceneId = Integer.valueOf(configini.GetKeyValue("Config",
				"EntrySceneId", "0"));
		int maxGate = Integer.valueOf(configini.GetKeyValue("Config",
				"MaxGate", "100"));
		int maxBuy = Integer.valueOf(configini.GetKeyValue("Config",
				"BuyReliveCnt", "0"));
		int buyCnt = Integer.valueOf(configini.GetKeyValue("Config",
				"BuyReliveMoney", "1000"));
		int entryCnt = Integer.valueOf(configini.GetKeyValue("Config",
				"MaxEntryCnt", "1"));
		int replayM0 = Integer.valueOf(configini.GetKeyValue("Config",
				"ReplayMoney0", "1000"));
		int replayM1 = Integer.valueOf(configini.GetKeyValue("Config",
				"ReplayMoney1", "1000"));
		int replayM2 = Integer.valueOf(configini.GetKeyValue("Config",
				"ReplayMoney2", "1000"));

		float entryParm0 = Float.valueOf(configini.GetKeyValue("Config",
				"EntryParam0", "0.1"));
		float entryParm1 = Float.valueOf(configini.GetKeyValue("Config",
				"EntryParam1", "0.1"));

		int newMaxGate = Integer.valueOf(configini.GetKeyValue("Config",
				"NewMaxGate", "100"));
		int addMoney = Integer.valueOf(configini.GetKeyValue("Config",
				"BuyReliveAddMoney", "100"));

		m_Config.SetGateSceneId(gateSceneId);
		m_Config.SetEntrySceneId(entrySceneId);
		m_Config.SetMaxGate(maxGate);
		m_Config.SetMaxBuyReliveCnt(maxBuy);
		m_Config.SetReliveMoneyCnt(buyCnt);

		m_Config.SetMaxEntryCnt(entryCnt);
		// Three sweep prices are added in file order: ReplayMoney0, ReplayMoney1, ReplayMoney2.
		m_Config.AddReplayMoney(replayM0);
		m_Config.AddReplayMoney(replayM1);
		m_Config.AddReplayMoney(replayM2);

		m_Config.SetEntryParam0(entryParm0);
		m_Config.SetEntryParam1(entryParm1);

		m_Config.SetNewMaxGate(newMaxGate);
		m_Config.SetAddMoney(addMoney);
		// 配置文件InfoFile

		path = workPath + "/Resource/scene/singlegate/SingleGateInfo.ini";
		Ini infoini = new Ini(path);
		if (!infoini.LoadIniFile())
		{
			m_Kernel.Trace("SingleGateInfo.ini load err!");
			return;
		}

		// Sections are looked up by the names "0", "1" and so on, up to the section count. A
		// missing name is skipped, so gate index i is floor i+1 only while the numbering has no
		// gaps.
		int secCount = infoini.GetSectionCount();
		for (int i = 0; i < secCount; i++)
		{
			int index = infoini.FindSection(Integer.toString(i));
			if (index == -1)
				continue;

			String npcid = infoini.GetKeyValue(index, "npc", "");
			int exp = Integer.valueOf(infoini.GetKeyValue(index,
					"exp", "0"));

			m_Config.AddGateInfo(npcid, exp);

			// One Fight object per NPC is built here and reused by every fight against that NPC.
			Fight fobj = new Fight(m_Kernel, npcid);
			m_Config.AddFightObj(npcid, fobj);
		}

		// 配置文件
		path = workPath
				+ "/Resource/scene/singlegate/SingleFloorCfg.ini";
		Ini floorini = new Ini(path);
		if (!floorini.LoadIniFile())
		{
			m_Kernel.Trace("SingleFloorCfg.ini load err!");
			return;
		}

		secCount = floorini.GetSectionCount();
		for (int i = 0; i < secCount; i++)
		{
			int index = floorini.FindSection(Integer.toString(i));
			if (index == -1)
				continue;

			// Defaults when a key is missing: type 2, value 1000, floor 1.
			int type = Integer.valueOf(floorini.GetKeyValue(index,
					"type", "2"));
			int value = Integer.valueOf(floorini.GetKeyValue(index,
					"value", "1000"));
			int floor = Integer.valueOf(floorini.GetKeyValue(index,
					"floor", "1"));

			FloorInfo f = new FloorInfo();
			f.type = type;
			f.value = value;
			f.floor = floor;

			m_FloorInfo.add(f);
		}
	}

}
