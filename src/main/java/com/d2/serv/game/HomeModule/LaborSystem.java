/*
 * Maintains each player's list of up to five hireable labor NPCs, rolled from level-banded config,
 * and answers two client requests: opening the list and refreshing it. Initialize stores the
 * kernel and config holder in static fields, and ThreadInitialize then registers the handlers and
 * loads both ini files, so Initialize must run first. Both handlers funnel into RefrshNpc, which
 * clears the player's record and refills it through AddLaborNpc. Refresh dates are compared
 * against the day's zero time from LogicTool.GetTaday, so "today" checks are exact integer
 * matches.
 */
package com.d2.serv.game.HomeModule;

import com.d2.serv.game.HomeModule.HomeDefine.LaborConfig;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.ILaborSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.Fight;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;

// 代表系统
public class LaborSystem implements ILaborSystem {

	/**
	 * Static state shared by every instance and by the static handlers, which can only reach the
	 * kernel through these fields.
	 */
	static IKernel m_Kernel;
	/**
	 * Holds the level bands, per-band NPC id lists and prebuilt Fight objects filled by
	 * LoadResource.
	 */
	static LaborConfig m_LaborConfig; 
	/**
	 * Number of free refreshes allowed per day, checked against LaborNpcRefCnt.
	 */
	static int m_RefreshTime = 4;
	/**
	 * Currency amount charged for one paid refresh.
	 */
	static int m_NeedCapital = 1;
	/**
	 * Looked up by module name in Initialize; the paid refresh path uses it to check and deduct
	 * currency.
	 */
	static ICapitalSystem m_CapitalSystem;
	
	/**
	 * Returns false in every case.
	 */
	public boolean Initialize(IKernel kernel) {
		m_Kernel = kernel;
		m_LaborConfig = new LaborConfig();
		
		m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
		return false;
	}

	/**
	 * Depends on m_Kernel already being set by Initialize.
	 */
	public boolean ThreadInitialize(IKernel kernel) {
		// Handlers are bound by class and method name string, so renaming either static handler
		// breaks the binding even though it still compiles.
		m_Kernel.AddCustom(215, 3, this.getClass(), "OnCustomLaborOpen");
		m_Kernel.AddCustom(216, 3, this.getClass(), "OnCustomLaborRefrsh");
		
		// 读取游戏里的npc配置
		LoadResource();
		return false;
	}

	public boolean Destroy() {
		return false;
	}
	
	// 打开代表系统刷新npc列表
	public static int OnCustomLaborOpen(FIXEDNESSID self, FIXEDNESSID send, VarList var) {
		// 如果记录的上次刷新时间不是今天，就刷新代表
		
		// 获得零点时间
		int zeroTime = LogicTool.GetTaday(m_Kernel);
		// 如果上次更新时间不是今天
		if (!(m_Kernel.QueryInt(self, PropertyIndex.LaborRefreshTime) == zeroTime)) {
			// 更新数组
			RefrshNpc(self);
			// 设置刷新时间
			m_Kernel.SetInt(self, PropertyIndex.LaborRefreshTime, zeroTime);
		}
		
		// Returns 1 whether or not a refresh happened.
		return 1;
	}
	
	// 刷新npc
	public static int OnCustomLaborRefrsh(FIXEDNESSID self, FIXEDNESSID send, VarList var) {
		// Slot 0 selects the refresh kind: 1 is free, 0 is paid; any other value falls through and
		// does nothing.
		int type = var.IntValue(0);
		// 免费刷新
		if (type == 1) {
			// 每天免费 m_RefreshTime 次, 与雇佣后补上代表共用当天的刷新次数
			int zeroTime = LogicTool.GetTaday(m_Kernel);
			// The counter is lazily reset: the first free refresh on a new day stamps today and
			// zeroes the count before checking the limit.
			if (zeroTime != m_Kernel.QueryInt(self, PropertyIndex.LaborNpcRefTime)) {
				m_Kernel.SetInt(self, PropertyIndex.LaborNpcRefTime, zeroTime);
				m_Kernel.SetInt(self, PropertyIndex.LaborNpcRefCnt, 0);
			}
			// With m_RefreshTime 4, a count of 3 passes and becomes 4; the next request sees 4 >=
			// 4 and returns without refreshing until the date changes.
			if (m_Kernel.QueryInt(self, PropertyIndex.LaborNpcRefCnt) >= m_RefreshTime) {
				return 1;
			}
			// Incremented before the refresh, so the count is spent even though RefrshNpc may add
			// fewer than five rows.
			m_Kernel.IncInt(self, PropertyIndex.LaborNpcRefCnt, 1);
			// 刷新npc
			RefrshNpc(self);
			// 设置刷新时间
			m_Kernel.SetInt(self, PropertyIndex.LaborRefreshTime, zeroTime);
		} else if (type == 0) {
			// 获得花费货币的类型
			int needType = var.IntValue(1);
			// Message arguments shared by both prompts: the currency key, e.g. needType 2 gives
			// "Common_Money2", and the cost.
			VarList vars = new VarList();
			vars.AddString("Common_Money" + needType);
			vars.AddInt(m_NeedCapital);
			
			// 检查该货币花费是否足够
			if (m_CapitalSystem.CanDecCapital(self, needType, m_NeedCapital, 
					7) < m_NeedCapital) {
				// 货币不足提示
				m_Kernel.SysInfo(self, 1, "Labor_Sysinfo_001", vars);
				// An insufficient balance ends the request with no deduction and no refresh.
				return 1;
			}
			// 扣除货币
			m_CapitalSystem.DecCapital(self, needType, m_NeedCapital, 
					7, "");
			// 刷新npc
			RefrshNpc(self);
			// 设置刷新时间
			m_Kernel.SetInt(self, PropertyIndex.LaborRefreshTime, LogicTool.GetTaday(m_Kernel));
			// 提示客户端刷新了代表列表
			m_Kernel.SysInfo(self, 1, "Labor_Sysinfo_002", vars);
		}
		
		// Returns 1 in every branch, including rejected and unrecognized requests.
		return 1;
	}
	
	/**
	 * Always returns true, even if no rows could be added.
	 */
	static boolean RefrshNpc(FIXEDNESSID self) {
		// 清空代表列表, 按玩家等级重新随机出满 5 个
		m_Kernel.ClearRecord(self, RecordIndex.LaborSrcRec);
		// The instance is fetched from the kernel because this static method cannot call the
		// instance method AddLaborNpc directly.
		ILaborSystem labor = (ILaborSystem) m_Kernel.FindModule("LaborSystem");
		// Runs at most five times and stops at the first false, which happens when the record is
		// full or the player's band has no NPC list.
		for (int i = 0; i < 5; ++i) {
			if (!labor.AddLaborNpc(self)) {
				break;
			}
		}
		return true;
	}
	
	// 加一个代表
	public boolean AddLaborNpc(FIXEDNESSID self) {
		// 只要记录表中的数据大于等于5就不填数据
		if (m_Kernel.GetRecordRows(self, RecordIndex.LaborSrcRec) >= 5) {
			// Keeps the record capped at five rows.
			return false;
		}
		
		// 获得玩家的等级
		int lev = m_Kernel.QueryInt(self, PropertyIndex.Level);
		// 根据等级查询到等级表中的哪个索引
		int levIndex = m_LaborConfig.FindLevelIndex(lev);
		// 获得npc列表
		ArrayList<String> npcLib = m_LaborConfig.GetNpcLib(levIndex);
		// A null list means no NPC entries were loaded for this level band.
		if (npcLib == null) {
			return false;
		}
		// 获得最小人口
		int minPopu = m_LaborConfig.GetMinPopu(levIndex);
		// 获得最大人口
		int maxPopu = m_LaborConfig.GetMaxPopu(levIndex);
		// 随机出一个npcid
		int randIndex = LogicTool.RandInt(0, npcLib.size() - 1);
		// The random index is taken between 0 and size-1, so the list size bounds the pick.
		String npcId = npcLib.get(randIndex);
		// 对这个npc随机一个人口数
		int randPopu = LogicTool.RandInt(minPopu, maxPopu);
		
		// Row layout: column 0 holds the NPC id and column 1 the rolled population within the
		// band's min and max.
		VarList vars = new VarList();
		vars.AddString(npcId);
		vars.AddInt(randPopu);
		m_Kernel.AddRecordRows(self, RecordIndex.LaborSrcRec, -1, vars);
		
		return true;
	}
	
	// 根据id获得代表对象
	public Fight GetLaborNpc(String npcId) {
		// Returns the Fight built in LoadResource for this id.
		return m_LaborConfig.GetLaborNpc(npcId);
	}
	
	/**
	 * Reads two ini files under the kernel's work path: level bands first, then NPC ids whose
	 * section numbers match the band indices.
	 */
	void LoadResource() {
		// 载入等级表
		String workpath = m_Kernel.GetWorkPath();
		String levpath = workpath + "/Resource/home/LaborLev.ini";
		Ini levini = new Ini(levpath);
		// A load failure only traces and returns, leaving the config empty, so AddLaborNpc then
		// finds no NPC list.
		if (!levini.LoadIniFile()) {
			m_Kernel.Trace("load LaborLev.ini err!");
			return;
		}
		
		for (int i = 0; i < levini.GetSectionCount(); ++i) {
			// Sections must be named "0", "1", ... in sequence; a gap stops all loading, including
			// the NPC file.
			int section = levini.FindSection(String.valueOf(i));
			if (section == -1) {
				m_Kernel.Trace("LaborLev.ini no fin section: " + i);
				return;
			}
			// Missing keys default to "-1"; a non-numeric value makes Integer.valueOf throw
			// NumberFormatException.
			int minlev = Integer.valueOf(
					levini.GetKeyValue(section, "MinLev", "-1"));
			int maxlev = Integer.valueOf(
					levini.GetKeyValue(section, "MaxLev", "-1"));
			int minpopu = Integer.valueOf(
					levini.GetKeyValue(section, "MinPopu", "-1"));
			int maxpopu = Integer.valueOf(
					levini.GetKeyValue(section, "MaxPopu", "-1"));
			
			// Bands are added in section order, so band index equals section number.
			m_LaborConfig.AddLev(minlev, maxlev, minpopu, maxpopu);
			
		}
		
		// 载入npc配置表
		String npcpath = workpath + "/Resource/home/LaborNpc.ini";
		Ini npcini = new Ini(npcpath);
		if (!npcini.LoadIniFile()) {
			m_Kernel.Trace("load LaborNpc.ini err!");
			return;
		}
		
		// NPC section i is paired with level band i by passing i to AddLaborNpc.
		for (int i = 0; i < npcini.GetSectionCount(); ++i) {
			int section = npcini.FindSection(String.valueOf(i));
			if (section == -1) {
				m_Kernel.Trace("LaborNpc.ini no fin section: " + i);
				return;
			}
			// Reads the first key of the section as a comma-separated list of NPC ids.
			String value = npcini.GetKeyValue(section, 0, "");
			String[] npc = value.split(",");
			for (int j = 0; j < npc.length; ++j) {
				// 分配给对应的等级数组
				m_LaborConfig.AddLaborNpc(i, npc[j]);
				
				// 构造对象
				Fight fobj = new Fight();
				// HP and MP are set from MaxHP and MaxMP, so each NPC starts at full health and
				// mana.
				fobj.HP = m_Kernel.QueryConfigInt(npc[j], PropertyIndex.MaxHP);
				fobj.MP = m_Kernel.QueryConfigInt(npc[j], PropertyIndex.MaxMP);
				fobj.MaxHP = m_Kernel.QueryConfigInt(npc[j], PropertyIndex.MaxHP);
				fobj.MaxMP = m_Kernel.QueryConfigInt(npc[j], PropertyIndex.MaxMP);
				fobj.MinAtk = m_Kernel.QueryConfigInt(npc[j], PropertyIndex.MinAtk);
				fobj.MaxAtk = m_Kernel.QueryConfigInt(npc[j], PropertyIndex.MaxAtk);
				fobj.HitMul = m_Kernel.QueryConfigInt(npc[j], PropertyIndex.HitMul);
				fobj.DodgeMul = m_Kernel.QueryConfigInt(npc[j], PropertyIndex.DodgeMul);
				fobj.CritMul = m_Kernel.QueryConfigInt(npc[j], PropertyIndex.CritMul);
				fobj.CritAttach = m_Kernel.QueryConfigInt(npc[j], PropertyIndex.CritAttach);
				fobj.NeglectDefMul = m_Kernel.QueryConfigInt(npc[j], PropertyIndex.NeglectDefMul);
				fobj.NeglectDefAttach = m_Kernel.QueryConfigInt(npc[j], PropertyIndex.NeglectDefAttach);
				fobj.Defense = m_Kernel.QueryConfigInt(npc[j], PropertyIndex.Defense);
				fobj.AtkTime = m_Kernel.QueryConfigInt(npc[j], PropertyIndex.AtkTime);
				fobj.CounterBombMul = m_Kernel.QueryConfigInt(npc[j], PropertyIndex.CounterBombMul);
				fobj.VampiricHP = m_Kernel.QueryConfigInt(npc[j], PropertyIndex.VampiricHP);
				fobj.VampiricMP = m_Kernel.QueryConfigInt(npc[j], PropertyIndex.VampiricMP);
				fobj.DecDamage = m_Kernel.QueryConfigInt(npc[j], PropertyIndex.DecDamage);
				fobj.AbsorptionDamage = m_Kernel.QueryConfigInt(npc[j], PropertyIndex.AbsorptionDamage);
				fobj.ReboundAttach = m_Kernel.QueryConfigInt(npc[j], PropertyIndex.ReboundAttach);
				fobj.PriorityMul = m_Kernel.QueryConfigInt(npc[j], PropertyIndex.PriorityMul);
				fobj.CounterMul = m_Kernel.QueryConfigInt(npc[j], PropertyIndex.CounterMul);
				fobj.Luck = m_Kernel.QueryConfigInt(npc[j], PropertyIndex.Luck);
				fobj.Name = m_Kernel.QueryConfigString(npc[j], PropertyIndex.Name);
				fobj.Level = m_Kernel.QueryConfigInt(npc[j], PropertyIndex.Level);
				fobj.Sex = m_Kernel.QueryConfigInt(npc[j], PropertyIndex.Sex);
				fobj.Popsinger = m_Kernel.QueryConfigInt(npc[j], PropertyIndex.Popsinger);
				fobj.Nation = m_Kernel.QueryConfigInt(npc[j], PropertyIndex.Nation);
				fobj.PlayerAvatarID = m_Kernel.QueryConfigInt(npc[j], PropertyIndex.PlayerAvatarID);
				fobj.ResourceID = m_Kernel.QueryConfigString(npc[j], PropertyIndex.ResourceID);
				// Skill lists are created only when the config has rows, so an NPC with no skills
				// keeps a null list.
				int rows = m_Kernel.GetConfigRecordRows(npc[j], RecordIndex.AttackSkill);
				for (int k = 0; k < rows; ++k) {
					if (fobj.m_AttackSkill == null) {
						fobj.m_AttackSkill = new ArrayList<Integer>();
					}
					fobj.m_AttackSkill.add(m_Kernel.
									QueryConfigRecordInt(npc[j], RecordIndex.AttackSkill, k, 0));
				}
				rows = m_Kernel.GetConfigRecordRows(npc[j], RecordIndex.TriggerSkill);
				for (int k = 0; k < rows; ++k) {
					if (fobj.m_TriggerSkill == null) {
						fobj.m_TriggerSkill = new ArrayList<Integer>();
					}
					fobj.m_TriggerSkill.add(m_Kernel.
										QueryConfigRecordInt(npc[j], RecordIndex.TriggerSkill, k, 0));
				}
				
				// 加入到代表数组中
				m_LaborConfig.AddFightObj(npc[j], fobj);
			}
		}
		
	}
}
