/*
 * Tracks, lowers and restores the durability of equipped items. Two client messages repair one
 * item or every repairable equipped item. Each repair is priced by missing durability and item use
 * level, and capital is deducted before durability is set back to its maximum.
 * DeathDecEquipHardiness lowers durability by a percentage of the maximum, and a player command
 * lowers it by one point, both clamped at zero. Each loaded equip item gets a property callback,
 * so later durability changes reach C_EquipHardinessChange. That callback removes the item's
 * effect when durability drops to zero and restores it when durability rises from zero. Initialize
 * must fill the shared static references before the handlers registered in ThreadInitialize run.
 */
package com.d2.serv.game.EquipModule;

import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IEquipSkillSystem;
import com.d2.serv.game.Interface.IEquipSystem;
import com.d2.serv.game.Interface.IHardinessSystem;
import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Interface.IRefreshSystem;
import com.d2.serv.game.Interface.ISkillSystem;
import com.d2.serv.game.Interface.ISuitEquipSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

public class HardinessSystem implements IHardinessSystem {
	/**
	 * 全局变量
	 */
	static IKernel m_Kernel = null;
	static IJsScriptSystem m_JsScriptSystem = null;
	static IEquipSystem m_EquipSystem = null;
	static IContainerSystem m_ContainerSystem = null;
	static ICapitalSystem m_CapitalSystem = null;
	static ISuitEquipSystem m_SuitEquipSystem = null;
	static IEquipSkillSystem m_EquipSkillSystem = null;
	static ISkillSystem m_SkillSystem = null;
	static IRefreshSystem m_RefreshSystem = null;

	/**
	 * The instance is captured in Initialize so static handlers can call instance methods such as
	 * QueryRepairItemPrice and CoverEquipEffect.
	 */
	static HardinessSystem m_This = null;

	@Override
	public boolean Initialize(IKernel p_Kernel) {
		// 设定此模块的核心指针，并查找依赖模块
		m_Kernel = p_Kernel;

		m_JsScriptSystem = (IJsScriptSystem) m_Kernel.FindModule("JsScriptSystem");
		m_EquipSystem = (IEquipSystem) m_Kernel.FindModule("EquipSystem");
		m_ContainerSystem = (IContainerSystem) m_Kernel
				.FindModule("ContainerSystem");
		m_CapitalSystem = (ICapitalSystem) m_Kernel.FindModule("CapitalSystem");
		m_RefreshSystem = (IRefreshSystem) m_Kernel.FindModule("RefreshSystem");
		m_SuitEquipSystem = (ISuitEquipSystem) m_Kernel
				.FindModule("SuitEquipSystem");
		m_EquipSkillSystem = (IEquipSkillSystem) m_Kernel
				.FindModule("EquipSkillSystem");
		m_SkillSystem = (ISkillSystem) m_Kernel.FindModule("SkillSystem");

		m_This = this;
		return false;
	}

	@Override
	public boolean ThreadInitialize(IKernel p_Kernel) {

		// Handlers are bound by method-name strings, so the named static methods must keep exactly
		// these names.
		m_Kernel.AddCustom(124, 3, this.getClass(),
				"OnCustomRepairItem");
		m_Kernel.AddCustom(125, 3, this.getClass(),
				"OnCustomRepairAllItem");
		// This is the only place in this module that attaches the durability property callback to
		// an equip item, once per load.
		m_Kernel.AddCallBack("EquipItem", "OnLoadAfter", 3, this.getClass(),
				"OnEquipItemLoadAfter");

		m_Kernel.AddCommand("Player", 10, 3, this.getClass(),
				"OnPlayerDecEquipHardiness");
		m_Kernel.AddCommand("Player", 12, 3, this.getClass(),
				"OnPlayerDecEquipHardiness");

		// This uses the same 3 that OnEquipItemLoadAfter passes to AddProCallBack, pairing the
		// declaration with each attachment.
		m_Kernel.DeclareProCallBack(3, this.getClass(),
				"C_EquipHardinessChange");

		if (!LoadResource()) {
			return false;
		}

		return false;
	}

	@Override
	public boolean Destroy() {
		return false;
	}

	/**
	 * Removes the item's property skill first, then refreshes the player's skills and role
	 * properties so they no longer count the zero-durability item.
	 */
	public void CoverEquipEffect(FIXEDNESSID player, FIXEDNESSID equip) {
		EquipSkillSystem.m_This.RemoveEquipPropSkill(player, equip);
		m_SkillSystem.RefreshPlayerSkill(player);
		m_SkillSystem.RefreshPlayerSkill(player);
		m_RefreshSystem.RefreshRoleProperty(player, 5);
	}

	/**
	 * Receives the previous durability in OldValue, unboxed as Integer. It acts only when the item
	 * sits in the player's current equip box. Example: 1 to 0 removes the item's effect, 0 to 5
	 * reactivates it, and 5 to 3 does nothing. Every path returns 1.
	 */
	public static int C_EquipHardinessChange(FIXEDNESSID equip, Object OldValue) {
		FIXEDNESSID equipBox = m_Kernel.Parent(equip);
		if (!m_Kernel.IsClass(equipBox, ClassIndex.CLASS_EQUIPBOX)) {
			return 1;
		}
		FIXEDNESSID player = m_Kernel.Parent(equipBox);
		FIXEDNESSID curEquipBox = m_EquipSystem.GetEquipBox(player);
		if (!equipBox.equals(curEquipBox)) {
			return 1;
		}
		if (!m_Kernel.Exists(equip))
			return 1;
		int CurHardiness = m_Kernel.QueryInt(equip,
				PropertyIndex.EquipHardiness);
		if (CurHardiness <= 0 && (Integer) OldValue > 0) {
			m_This.CoverEquipEffect(player, equip);
			return 1;
		}
		if ((Integer) OldValue <= 0 && CurHardiness > 0) {
			m_EquipSystem.ActiveEquipEffect(player, equip);
		}
		return 1;
	}

	static public int OnEquipItemLoadAfter(FIXEDNESSID self, FIXEDNESSID send,
			VarList args) {
		m_Kernel.AddProCallBack(self, PropertyIndex.EquipHardiness, 3);
		return 1;
	}

	/**
	 * 
	 * @param self
	 *            角色
	 * @param args
	 *            0 ViewID 1 格子索引
	 */
	static public int OnCustomRepairItem(FIXEDNESSID self, FIXEDNESSID send,
			VarList args) {
		if (args.Size() != 2) {
			return 1;
		}
		int srcViewID = args.IntValue(0);
		int srcIndex = args.IntValue(1);
		if (!m_Kernel.FindView(self, srcViewID)) {
			return 1;
		}
		FIXEDNESSID box = m_Kernel.GetViewBox(self, srcViewID);
		if (!m_Kernel.Exists(box)) {
			return 1;
		}
		FIXEDNESSID equipItem = m_Kernel.GetBoxItem(box, srcIndex);
		if (!m_Kernel.Exists(equipItem)) {
			return 1;
		}
		VarList var = new VarList();
		var.AddObject(equipItem);
		// The price comes from a one-item list using the same formula as repair-all. CanRepairItem
		// then rejects full or non-decrementable items and sends the player a message when capital
		// is short.
		int NeedRepairCost = m_This.QueryRepairItemPrice(self, var);
		if (!m_This.CanRepairItem(self, equipItem, NeedRepairCost)) {
			return 1;
		}
		// Capital is deducted only after CanRepairItem has confirmed enough capital for this exact
		// cost.
		m_CapitalSystem.DecCapital(self, 0,
				NeedRepairCost, 17, "");
		m_This.RepairItem(self, equipItem);
		VarList Param = new VarList();
		Param.AddString(m_Kernel.QueryString(equipItem,
				PropertyIndex.ItemName));
		m_Kernel.SysInfo(self, 1,
				"Equip_RepairSingleSuccess", Param);
		return 1;
	}

	static public int OnCustomRepairAllItem(FIXEDNESSID self,
			FIXEDNESSID send, VarList args) {
		// The list holds every repairable equipped item, even at full durability; full items add
		// nothing to the price and are simply reset to maximum.
		VarList var = m_This.GetAllNeedRepairItems(self);
		int NeedCapital = m_This.QueryRepairItemPrice(self, var);
		// Zero means nothing is damaged or the list is empty, so no capital is taken and no
		// message is sent.
		if (NeedCapital <= 0) {
			return 1;
		}
		if (m_CapitalSystem.CanDecCapital(self,
				0, NeedCapital, 17) < NeedCapital) {
			m_Kernel.SysInfo(self, 2,
					"Equip_Err_Repair_AllCapital0less", null);
			return 1;
		}
		m_CapitalSystem.DecCapital(self, 0,
				NeedCapital, 17, "");
		m_This.RepairAllItem(self, var);
		m_Kernel.SysInfo(self, 1,
				"Equip_RepairAllSuccess", null);
		return 1;
	}

	public void DeathDecEquipHardiness(FIXEDNESSID player, int DecMul) {
		FIXEDNESSID equipBox = m_EquipSystem.GetEquipBox(player);
		if (!m_Kernel.Exists(equipBox)) {
			return;
		}
		int Cap = m_ContainerSystem.GetAvailableCapacity(equipBox);
		for (int i = 0; i < Cap; i++) {
			FIXEDNESSID CurEquipItem = m_Kernel.GetBoxItem(equipBox, i);
			if (!m_Kernel.Exists(CurEquipItem))
				continue;
			if (!m_This.CanDecHardiness(player, CurEquipItem))
				continue;
			// 按最大耐久的百分比扣除
			int MaxHardiness = m_Kernel.QueryInt(CurEquipItem,
					PropertyIndex.EquipMaxHardiness);
			// This is a truncated percentage of maximum. MaxHardiness 200 with DecMul 10 gives 20,
			// while MaxHardiness 9 with DecMul 10 gives 0, so small items can lose nothing.
			int DecValue = (int) ((float) MaxHardiness * DecMul / 100.0f);
			m_This.DecEquipHardiness(player, CurEquipItem, DecValue);
		}
	}

	/**
	 * Lowers every eligible equipped item's durability by one point. It is bound to two player
	 * command IDs, and DecEquipHardiness clamps the result at zero.
	 */
	static public int OnPlayerDecEquipHardiness(FIXEDNESSID player,
			FIXEDNESSID send, VarList args) {
		FIXEDNESSID equipBox = m_EquipSystem.GetEquipBox(player);
		if (!m_Kernel.Exists(equipBox)) {
			return 1;
		}
		int Cap = m_ContainerSystem.GetAvailableCapacity(equipBox);
		for (int i = 0; i < Cap; i++) {
			FIXEDNESSID CurEquipItem = m_Kernel.GetBoxItem(equipBox, i);
			if (!m_Kernel.Exists(CurEquipItem))
				continue;
			if (!m_This.CanDecHardiness(player, CurEquipItem))
				continue;
			m_This.DecEquipHardiness(player, CurEquipItem, 1);
		}
		return 1;
	}

	/**
	 * An item is eligible only if it is an equip item, is not flagged as undecrementable, still
	 * has durability above zero, and carries no IsDecHardEquip identify property.
	 */
	boolean CanDecHardiness(FIXEDNESSID player, FIXEDNESSID equipItem) {
		if (!m_Kernel.IsClass(equipItem, ClassIndex.CLASS_EQUIPITEM)) {
			return false;
		}
		int UnDecHardiness = m_Kernel.QueryInt(equipItem,
				PropertyIndex.EquipUnDecHardiness);
		if (UnDecHardiness == 1) {
			return false;
		}
		int CurHardiness = m_Kernel.QueryInt(equipItem,
				PropertyIndex.EquipHardiness);
		if (CurHardiness <= 0) {
			return false;
		}
		if (IsExistsDecHardProp(equipItem)) {
			return false;
		}
		return true;
	}

	/**
	 * Checks column 3 of each identify property row for the name; an item with no rows returns
	 * false.
	 */
	boolean IsExistsDecHardProp(FIXEDNESSID equipItem) {
		int IdentifyPropRecRows = m_Kernel.GetRecordRows(equipItem,
				RecordIndex.IdentifyPropRec);
		for (int i = 0; i < IdentifyPropRecRows; i++) {
			String PropName = m_Kernel.QueryRecordString(equipItem,
					RecordIndex.IdentifyPropRec, i, 3);
			if (PropName.equals("IsDecHardEquip"))
				return true;
		}
		return false;
	}

	/**
	 * Unlike CanRepairEquip, this also rejects items already at or above maximum durability. It
	 * checks capital too, naming the item in the player's message when capital is short.
	 */
	boolean CanRepairItem(FIXEDNESSID player, FIXEDNESSID equipItem,
			int ReapireCost) {
		if (!m_Kernel.IsClass(equipItem, ClassIndex.CLASS_EQUIPITEM)) {
			return false;
		}
		int UnDecHardiness = m_Kernel.QueryInt(equipItem,
				PropertyIndex.EquipUnDecHardiness);
		if (UnDecHardiness == 1) {
			return false;
		}
		int CurHardiness = m_Kernel.QueryInt(equipItem,
				PropertyIndex.EquipHardiness);
		int MaxHardiness = m_Kernel.QueryInt(equipItem,
				PropertyIndex.EquipMaxHardiness);
		if (CurHardiness >= MaxHardiness) {
			return false;
		}
		if (m_CapitalSystem.CanDecCapital(player,
				0, ReapireCost, 17) < ReapireCost)// 维修钱不足
		{
			VarList msg = new VarList();
			msg.AddString(m_Kernel.QueryString(equipItem,
					PropertyIndex.ItemName));
			m_Kernel.SysInfo(player, 2,
					"Equip_Err_Repair_Capital0less", msg);
			return false;
		}
		return true;
	}

	boolean CanRepairEquip(FIXEDNESSID player, FIXEDNESSID equipItem) {
		if (!m_Kernel.IsClass(equipItem, ClassIndex.CLASS_EQUIPITEM)) {
			return false;
		}
		int UnDecHardiness = m_Kernel.QueryInt(equipItem,
				PropertyIndex.EquipUnDecHardiness);
		if (UnDecHardiness == 1) {
			return false;
		}
		return true;
	}

	/**
	 * Each item costs (missing / max) × (-0.009·L² + 2.7·L + 120), truncated, plus one, where L is
	 * the item use level. Items with max 0 or already full add nothing. Example: max 100, current
	 * 50 and L 50 give 0.5 × 232.5 = 116.25, so the cost is 117.
	 */
	int QueryRepairItemPrice(FIXEDNESSID player, VarList var) {
		int total = 0;
		for (int i = 0; i < var.Size(); ++i) {
			FIXEDNESSID equipItem = var.ObjectValue(i);
			if (CanRepairEquip(player, equipItem)) {
				int CurHardiness = m_Kernel.QueryInt(equipItem,
						PropertyIndex.EquipHardiness);
				int MaxHardiness = m_Kernel.QueryInt(equipItem,
						PropertyIndex.EquipMaxHardiness);
				if (MaxHardiness > 0) {
					if (CurHardiness != MaxHardiness) {
						int RequireLevel = m_Kernel.QueryInt(equipItem,
								PropertyIndex.ItemUseLevel);
						int cost = (int) ((float) (MaxHardiness - CurHardiness)
								/ MaxHardiness * (-0.009 * Math.pow(
								RequireLevel, 2) + 2.7f * RequireLevel + 120)) + 1;
						total += cost;
					}
				}
			}
		}
		// A current durability above maximum yields a negative cost, so the sum is floored at
		// zero.
		if (total < 0)
			total = 0;
		return total;
	}

	VarList GetAllNeedRepairItems(FIXEDNESSID player) {
		VarList AllNeedItem = new VarList();
		// 身上装备栏
		FIXEDNESSID equipBox = m_EquipSystem.GetEquipBox(player);
		int EquipCap = m_ContainerSystem.GetAvailableCapacity(equipBox);
		for (int i = 0; i < EquipCap; ++i) {
			FIXEDNESSID item = m_Kernel.GetBoxItem(equipBox, i);
			int itemType = m_Kernel.GetClassIndex(item);
			if (itemType == ClassIndex.CLASS_EQUIPITEM
					&& CanRepairEquip(player, item)) {
				AllNeedItem.AddObject(item);
			}
		}
		return AllNeedItem;
	}

	void RepairItem(FIXEDNESSID player, FIXEDNESSID equipItem) {
		int MaxHardiness = m_Kernel.QueryInt(equipItem,
				PropertyIndex.EquipMaxHardiness);
		// Raising durability from zero here is the change C_EquipHardinessChange watches for to
		// reactivate the item.
		m_Kernel.SetInt(equipItem, PropertyIndex.EquipHardiness, MaxHardiness);
	}

	void RepairAllItem(FIXEDNESSID player, VarList var) {
		for (int i = 0; i < var.Size(); ++i) {
			RepairItem(player, var.ObjectValue(i));
		}
	}
	
	void DecEquipHardiness(FIXEDNESSID player, FIXEDNESSID equip, int DecValue)
	{
		int CurHardiness = m_Kernel.QueryInt(equip,
				PropertyIndex.EquipHardiness)
				- DecValue;
		// The clamp keeps durability from going negative, so reaching zero is a single crossing
		// that the callback can detect.
		if (CurHardiness < 0)
			CurHardiness = 0;
		m_Kernel.SetInt(equip, PropertyIndex.EquipHardiness, CurHardiness);
	}

	/**
	 * There is nothing to load; ThreadInitialize would return early only on false.
	 */
	boolean LoadResource() {
		return true;
	}
}
