/*
 * Implements equipment consolidation, an upgrade that raises an equip's consolidate level and its
 * attack or HP bonus. On player load, two boxes are ensured for each player, one for the equip and
 * one for a free-times item, each shown through a view. Custom message 133 selects a free path,
 * which consumes the item, or a paid path, which deducts capital. Both paths share the base
 * checks, roll 0 to 99 against a per-level fail rate loaded from ini files, and report the outcome
 * through message 143. Initialize must run before ThreadInitialize, because the static callbacks
 * reach the module references and this instance only through the static fields it sets.
 */
package com.d2.serv.game.EquipModule;

import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IConsolidateSystem;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IIdentifySystem;
import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PropertyIndex;

import java.util.HashMap;

/**
 * The OnTest methods return 1 to allow and 0 to refuse moving an item into or out of the two
 * consolidation boxes.
 */
public class ConsolidateSystem implements IConsolidateSystem {
	
	/**
	 * These are static because OnPlayerLoadAfter and OnCustomEquipConsolidate are static
	 * callbacks. They stay null until Initialize runs, and the callbacks call instance methods
	 * through m_This.
	 */
	static IKernel m_Kernel = null;
	static IJsScriptSystem m_JsScriptSystem = null;
	static IContainerSystem m_ContainerSystem = null;
	static ICapitalSystem m_CapitalSystem = null;
	static IPackSystem m_PackSystem = null;
	static IIdentifySystem m_IdentifySystem = null;
	static ConsolidateSystem m_This = null;
	
	//capital cost of one paid consolidation
	public int m_ConsolidateCost = 18;
	//attack bonus in percent per consolidate level
	public int m_ConsolidateEquipFatcor = 6;
	//consolidate level -> fail rate in percent
	static HashMap<Integer, Integer> m_HashConsolidateFailRate = new HashMap<Integer, Integer>();
	
	public static final int ConsolidateFreeType = 1; //consolidation with a free-times item
	public static final int ConsolidateCostType = 2; //consolidation paid with capital
	public static final String CONSOLIDATEBOX = "ConsolidateBox";
	public static final String CONSOLIDATEITEMBOX = "ConsolidateItemBox";
	
	/**
	 * Looks up the sibling modules by their registered names and records this instance for the
	 * static callbacks.
	 */
	public boolean Initialize(IKernel kernel)
	{
		m_Kernel = kernel;
		m_JsScriptSystem = (IJsScriptSystem)m_Kernel.FindModule("JsScriptSystem");
		m_ContainerSystem = (IContainerSystem)m_Kernel.FindModule("ContainerSystem");
		m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
		m_PackSystem = (IPackSystem)m_Kernel.FindModule("PackSystem");
		m_IdentifySystem = (IIdentifySystem)m_Kernel.FindModule("IdentifySystem");
		m_This = this;
		return false;
	}
	
	/**
	 * Relies on m_Kernel already being set by Initialize. If the ini resources fail to load, the
	 * method returns early, and the fail-rate map and cost values are not filled from the files.
	 */
	public boolean ThreadInitialize(IKernel kernel)
	{
		
		// The callbacks are bound by method name strings, so renaming OnPlayerLoadAfter or
		// OnCustomEquipConsolidate breaks registration without a compile error.
		m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, this.getClass(), "OnPlayerLoadAfter");
    	m_Kernel.AddCustom(133, 3, this.getClass(), "OnCustomEquipConsolidate");
    	
    	if (!LoadResource())
    	{
    		return false;
    	}
    	
		return false;
	}
	
	public boolean Destroy()
	{
		return false;
	}
	
    /**
     * Can run on every load without side effects piling up. A box is created only when
     * FindBoxIndex reports -1, and a view is added only when the player does not already have it.
     */
    public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
        int ConsolidateBoxIndex = m_Kernel.FindBoxIndex(self, CONSOLIDATEBOX);
        if (ConsolidateBoxIndex == -1)
        {       	
        	m_Kernel.CreateBox(self, CONSOLIDATEBOX, CONSOLIDATEBOX, 1);
        }
        // View 24 shows the equip box and view 40 shows the item box. The Exists check skips
        // attaching a view if box creation produced nothing.
        if (m_Kernel.FindView(self, 24) == false)
        {
        	FIXEDNESSID ConsolidateBox = m_ContainerSystem.GetBox(self, CONSOLIDATEBOX);
        	if (m_Kernel.Exists(ConsolidateBox))
        	{
        		m_Kernel.AddView(self, ConsolidateBox, 24);
        	}
        }
        
        int ConsolidateItemBoxIndex = m_Kernel.FindBoxIndex(self, CONSOLIDATEITEMBOX);
        if (ConsolidateItemBoxIndex == -1)
        {       	
        	m_Kernel.CreateBox(self, CONSOLIDATEITEMBOX, CONSOLIDATEITEMBOX, 1);
        }
        if (m_Kernel.FindView(self, 40) == false)
        {
        	FIXEDNESSID ConsolidateItemBox = m_ContainerSystem.GetBox(self, CONSOLIDATEITEMBOX);
        	if (m_Kernel.Exists(ConsolidateItemBox))
        	{
        		m_Kernel.AddView(self, ConsolidateItemBox, 40);
        	}
        }
		return 1;
	}
	
	/**
	 * Shared precondition for both paths. Slot 0 of the equip box must hold an identified equip
	 * item of base type 1 or 2 whose level is below its max. The fail-rate map must also hold an
	 * entry for the next level.
	 */
	boolean CanBaseConsolidateEquip(FIXEDNESSID player)
    {
		FIXEDNESSID ConsolidateBox = m_ContainerSystem.GetBox(player, CONSOLIDATEBOX);
		if (!m_Kernel.Exists(ConsolidateBox))
		{
			return false;
		}
		FIXEDNESSID equip = m_Kernel.GetBoxItem(ConsolidateBox, 0);
		if (!m_Kernel.Exists(equip))
		{
			return false;
		}
		if (!m_Kernel.IsClass(equip, ClassIndex.CLASS_EQUIPITEM))
		{
			return false;
		}
		// Base type 1 later gets an attack bonus and base type 2 gets an HP bonus in
		// SetConsolidatedPropValue; every other type is refused here.
		int curEquipBaseType = m_Kernel.QueryInt(equip, PropertyIndex.EquipBaseType);
		if (curEquipBaseType != 1 &&
			curEquipBaseType != 2)
		{ 
			return false;
		}
		if (!m_IdentifySystem.IsEquipIdentifyed(equip))
		{
			return false;
		}
		int ConsolidateLevel = m_Kernel.QueryInt(equip, PropertyIndex.ConsolidateLevel);
		int ConsolidateMaxLevel = m_Kernel.QueryInt(equip, PropertyIndex.ConsolidateMaxLevel);
		if (ConsolidateLevel >= ConsolidateMaxLevel)
		{
			return false;
		}
		
		// This check is what lets FreeConsolidateEquip and CostConsolidateEquip unbox the rate
		// without a null test. A level with no section in ConsolidateFailRate.ini therefore acts
		// as a cap, alongside ConsolidateMaxLevel.
		Integer ConsolidateFailRate = m_HashConsolidateFailRate.get(ConsolidateLevel+1);
		if (ConsolidateFailRate == null)
			return false;
		
		return true;
    }
	
	/**
	 * Computes from the config's base values rather than the item's current ones, so the bonus
	 * does not compound across levels. Returns the new level.
	 */
	int SetConsolidatedPropValue(FIXEDNESSID equip)
    {
		int ConsolidateLevel = m_Kernel.QueryInt(equip,PropertyIndex.ConsolidateLevel) + 1;
		String equipConfig = m_Kernel.GetConfig(equip);
    	int BaseType = m_Kernel.QueryInt(equip, PropertyIndex.EquipBaseType);
    	int BasePropMinValue = 0;
    	int BasePropMaxValue = 0;
    	int ConsolidatedAttackMin = 0;
    	int ConsolidatedAttackMax = 0;
    	int ConsolidateRate = 0;
    	
    	if(BaseType == 1)
    	{
    		BasePropMinValue = m_Kernel.QueryConfigInt(equipConfig, PropertyIndex.EquipAttackMin);
    		BasePropMaxValue = m_Kernel.QueryConfigInt(equipConfig, PropertyIndex.EquipAttackMax);
    		// Worked example: config attack 100 to 140, new level 3, factor 6. The mean is 120,
    		// times 1.18 gives 141.6, so min becomes (int)127.44 = 127 and max becomes (int)155.76
    		// = 155.
    		ConsolidatedAttackMin = (int)((BasePropMinValue+BasePropMaxValue)/2.0f*(1.0f+ConsolidateLevel*m_ConsolidateEquipFatcor/100.0f)*0.9);
    		ConsolidatedAttackMax = (int)((BasePropMinValue+BasePropMaxValue)/2.0f*(1.0f+ConsolidateLevel*m_ConsolidateEquipFatcor/100.0f)*1.1);
    		m_Kernel.SetInt(equip, PropertyIndex.EquipAttackMin, ConsolidatedAttackMin);
    		m_Kernel.SetInt(equip, PropertyIndex.EquipAttackMax, ConsolidatedAttackMax);
    	}
    	else if(BaseType == 2)
    	{
    		ConsolidateRate = m_Kernel.QueryConfigInt(equipConfig, PropertyIndex.ConsolidateRate);
    		// The HP bonus is overwritten, not added. For example, a rate of 50 at new level 4
    		// stores 200.
    		m_Kernel.SetInt(equip, PropertyIndex.ConsolidatedMaxHP, ConsolidateLevel * ConsolidateRate);
    	}
		// The level is incremented only after the bonus is computed from level+1, so the stored
		// level matches the returned value.
		m_Kernel.IncInt(equip, PropertyIndex.ConsolidateLevel, 1);
    	return ConsolidateLevel;
    }
    
    /**
     * Adds the free-item checks on top of the base checks. Slot 0 of the item box must hold a
     * free-times item of consolidation type. The equip's use level must fall inside the item's
     * inclusive range, so a range of 10 to 30 accepts both 10 and 30.
     */
    boolean CanFreeConsolidateEquip(FIXEDNESSID player)
    {
    	if (!CanBaseConsolidateEquip(player))
		{
			return false;
		}
    	
    	FIXEDNESSID ConsolidateItemBox = m_ContainerSystem.GetBox(player, CONSOLIDATEITEMBOX);
		if (!m_Kernel.Exists(ConsolidateItemBox))
		{
			return false;
		}
    	FIXEDNESSID FreeConslidateItem = m_Kernel.GetBoxItem(ConsolidateItemBox, 0);
		if (!m_Kernel.Exists(FreeConslidateItem))
		{
			return false;
		}
		if (!m_Kernel.IsClass(FreeConslidateItem, ClassIndex.CLASS_FREETIMESITEM))
		{
			return false;
		}
		if (m_Kernel.QueryInt(FreeConslidateItem, PropertyIndex.ItemFreeTimesType) != ConsolidateFreeType)
		{
			return false;
		}
		int FreeEquipMinLevel = m_Kernel.QueryInt(FreeConslidateItem, PropertyIndex.ItemFreeEquipMinLevel);
		int FreeEquipMaxLevel = m_Kernel.QueryInt(FreeConslidateItem, PropertyIndex.ItemFreeEquipMaxLevel);
		if (FreeEquipMinLevel < 0 || FreeEquipMaxLevel < 0)
		{
			return false;
		}
		
		// No existence check is needed here because CanBaseConsolidateEquip already confirmed that
		// slot 0 holds an equip.
		FIXEDNESSID ConsolidateBox = m_ContainerSystem.GetBox(player, CONSOLIDATEBOX);
		FIXEDNESSID equipItem = m_Kernel.GetBoxItem(ConsolidateBox, 0);
		int equipLevel = m_Kernel.QueryInt(equipItem, PropertyIndex.ItemUseLevel);
		if (equipLevel < FreeEquipMinLevel || equipLevel > FreeEquipMaxLevel)
		{
			return false;
		}
		
		return true;
    }
    
    /**
     * Expects CanFreeConsolidateEquip to have returned true for this player; it reads both slots
     * without checking them. Returns whether the roll succeeded.
     */
    boolean FreeConsolidateEquip(FIXEDNESSID player)
    {
    	FIXEDNESSID ConsolidateBox = m_ContainerSystem.GetBox(player, CONSOLIDATEBOX);
		FIXEDNESSID equipItem = m_Kernel.GetBoxItem(ConsolidateBox, 0);
		FIXEDNESSID ConsolidateItemBox = m_ContainerSystem.GetBox(player, CONSOLIDATEITEMBOX);
		FIXEDNESSID FreeConslidateItem = m_Kernel.GetBoxItem(ConsolidateItemBox, 0);
		boolean IsConsolidateSuccess = false;
		
		int CurConsolidateLevel = m_Kernel.QueryInt(equipItem, PropertyIndex.ConsolidateLevel) + 1;
		Integer ConsolidateFailRate = m_HashConsolidateFailRate.get(CurConsolidateLevel);
		int RandomInt = LogicTool.RandInt(0, 99);
		int ConsolidatedLevel = 0;
		// Succeeds when RandomInt < 100 - FailRate; with a fail rate of 30, any roll from 0 to 69
		// succeeds. The map entry is non-null here only because CanFreeConsolidateEquip checked
		// the same level first.
		if (100 - ConsolidateFailRate > RandomInt)
		{
			VarList msg = new VarList();
			msg.AddInt(1);
			// Message 143 with 1 reports success to the client. The failure reply with 0 is sent
			// by OnCustomEquipConsolidate instead.
			m_Kernel.Custom(player, 143, msg);
			ConsolidatedLevel = SetConsolidatedPropValue(equipItem);
			int ItemBindingStatus = m_Kernel.QueryInt(FreeConslidateItem, PropertyIndex.ItemBindingStatus);
			//a bound free item binds the equip
			if (ItemBindingStatus == 1)
				m_Kernel.SetInt(equipItem, PropertyIndex.ItemBindingStatus, 1);
			VarList var = new VarList();
			var.AddString(m_Kernel.QueryString(equipItem, PropertyIndex.ItemName));
			var.AddInt(CurConsolidateLevel);
			m_Kernel.SysInfo(player, 2, "Equip_ConsolidateSuccess", var);
        	
    		// Only items flagged ItemIsAppendLog are logged. This path writes both a player log
    		// and an item log under code 503.
    		if (m_Kernel.QueryInt(equipItem, PropertyIndex.ItemIsAppendLog) > 0)
    		{
    			m_Kernel.SavePlayerLog(player, 503, m_Kernel.GetConfig(equipItem),
    					"FreeConsolidateEquip",String.valueOf(ConsolidatedLevel),"","","");
    			StringBuilder note = new StringBuilder(2);
        		note.append("ConsolidatedLevel:");
        		note.append(ConsolidatedLevel);
        		m_Kernel.SaveItemLog(equipItem, 503, m_Kernel.QueryString(player, PropertyIndex.Name),"FreeConsolidateEquip",note.toString());
    		}
    		IsConsolidateSuccess = true;
		}
		// The free item's fold count drops by one whether the roll succeeded or failed.
		m_Kernel.IncInt(FreeConslidateItem, PropertyIndex.ItemFoldNum, -1);
		return IsConsolidateSuccess;
    }
    
    /**
     * Only capital types 2 and 3 are accepted. The request is refused when CanDecCapital, under
     * reason 71, reports less than m_ConsolidateCost.
     */
    boolean CanCostConsolidateEquip(FIXEDNESSID player, int CapitalType)
    {
    	if (!CanBaseConsolidateEquip(player))
		{
			return false;
		}
    	if (CapitalType != 2 &&
    		CapitalType != 3)
    	{
    		return false;
    	}
		if (m_CapitalSystem.CanDecCapital(player, CapitalType, m_ConsolidateCost, 
				71)<m_ConsolidateCost)
		{
			return false;
		}
		
		return true;
    }
    
    /**
     * Expects CanCostConsolidateEquip to have passed. The capital is deducted before the roll, so
     * the player pays even when consolidation fails.
     */
    boolean CostConsolidateEquip(FIXEDNESSID player, int CapitalType)
    {
    	FIXEDNESSID ConsolidateBox = m_ContainerSystem.GetBox(player, CONSOLIDATEBOX);
		FIXEDNESSID equip = m_Kernel.GetBoxItem(ConsolidateBox, 0);
		m_CapitalSystem.DecCapital(player, CapitalType, m_ConsolidateCost, 71,"");
		
		int ConsolidatedLevel = 0;
		int CurConsolidateLevel = m_Kernel.QueryInt(equip, PropertyIndex.ConsolidateLevel) + 1;
		Integer ConsolidateFailRate = m_HashConsolidateFailRate.get(CurConsolidateLevel);
		int RandomInt = LogicTool.RandInt(0, 99);
		// A fail rate of 0 always succeeds, since 100 exceeds every roll up to 99. A rate of 100
		// never succeeds.
		if (100 - ConsolidateFailRate > RandomInt)
		{
			VarList msg = new VarList();
			msg.AddInt(1);
			m_Kernel.Custom(player, 143, msg);
			ConsolidatedLevel = SetConsolidatedPropValue(equip);
			if (CapitalType == 3)//paying with this capital type binds the equip
			{
				m_Kernel.SetInt(equip, PropertyIndex.ItemBindingStatus, 1);
			}
			VarList var = new VarList();
			var.AddString(m_Kernel.QueryString(equip, PropertyIndex.ItemName));
			var.AddInt(CurConsolidateLevel);
			m_Kernel.SysInfo(player, 2, "Equip_ConsolidateSuccess", var);
			// Unlike the free path, only an item log is written here, and its note records the
			// capital type and cost.
			if (m_Kernel.QueryInt(equip, PropertyIndex.ItemIsAppendLog) > 0)
			{
				StringBuilder note = new StringBuilder(6);
	    		note.append("CapitalType:");
	    		note.append(CapitalType );
	    		note.append(",Cost:");
	    		note.append(m_ConsolidateCost);
	    		note.append(",ConsolidatedLevel:");
	    		note.append(ConsolidatedLevel);
				m_Kernel.SaveItemLog(equip, 503, 
						m_Kernel.QueryString(player, PropertyIndex.Name),"CostConsolidateEquip",note.toString());
			}
			return true;
		}
		return false;
    }
	
	/**
	 * Entry point for message 133. Args are [type] or [type, capitalType]; any other size is
	 * dropped with no reply. An unknown type, a failed check or a failed roll all lead to the 0
	 * reply and the error info. Command 71 with 2126 is sent after every request of accepted size.
	 */
	public static int OnCustomEquipConsolidate(FIXEDNESSID player, FIXEDNESSID send, VarList args)
	{
    	int size = args.Size();
    	if(size != 1 && size != 2)
    	{
    		return 1;
    	}
    	boolean IsConsolidateSuccess = false;
    	int ConsolidateType = args.IntValue(0);
    	if (ConsolidateFreeType == ConsolidateType)
    	{
    		if (m_This.CanFreeConsolidateEquip(player))
        	{
        		if (m_This.FreeConsolidateEquip(player))
        		{
        			IsConsolidateSuccess = true;
        		}
        	}
    	}
    	else if (ConsolidateCostType == ConsolidateType)
    	{
    		int CapitalType = args.IntValue(1);
    		if (m_This.CanCostConsolidateEquip(player, CapitalType))
        	{
        		if (m_This.CostConsolidateEquip(player, CapitalType))
        		{
        			IsConsolidateSuccess = true;
        		}
        	}
    	}
    	if (!IsConsolidateSuccess)
        {
        	VarList msg = new VarList();
        	msg.AddInt(0);
			m_Kernel.Custom(player, 143, msg);
			m_Kernel.SysInfo(player, 2, "Equip_Err_ConsolidateFail",null);
        }
    	VarList taskMsg = new VarList();
		taskMsg.AddInt(2126);
		m_Kernel.Command(player, 71, taskMsg);
    	return 1;
	}
	
	/**
	 * Gate for putting an equip into the box. It must come from a pack box, be of equip class, not
	 * be base type 3, and be identified. Base types other than 1 or 2 pass this gate but are
	 * refused later by CanBaseConsolidateEquip.
	 */
	public int OnTestAdd(FIXEDNESSID player, VarList args)
	{
		FIXEDNESSID equipItem = args.ObjectValue(0);
		
		FIXEDNESSID srcBox = m_Kernel.Parent(equipItem);
		if (!m_Kernel.IsClass(srcBox, ClassIndex.CLASS_PACKBOX))
		{
			return 0;
		}
		if (m_Kernel.GetClassIndex(equipItem) != ClassIndex.CLASS_EQUIPITEM)
		{
			return 0;
		}
		
		int equipBaseType = m_Kernel.QueryInt(equipItem, PropertyIndex.EquipBaseType);
		if (equipBaseType == 3)
		{
			return 0;
		}
		
		if (!m_IdentifySystem.IsEquipIdentifyed(equipItem))
		{
			return 0;
		}
		return 1;
	}
	
	public int OnTestRemove(FIXEDNESSID player, VarList args)
	{
		// Argument 2 holds the destination view ID. Removal is allowed only when that view is a
		// pack box.
		int destViewID = args.IntValue(2);
		if (!m_PackSystem.IsPackBoxViewID(destViewID))
		{
			return 0;
		}
		return 1;
	}
	
	/**
	 * Gate for the item box: accepts only free-times items of consolidation type taken from a pack
	 * box.
	 */
	public int OnTestItemAdd(FIXEDNESSID player, VarList args)
	{
		FIXEDNESSID FreeConslidateItem = args.ObjectValue(0);
		FIXEDNESSID srcBox = m_Kernel.Parent(FreeConslidateItem);
		if (!m_Kernel.IsClass(srcBox, ClassIndex.CLASS_PACKBOX))
		{
			return 0;
		}
		if (m_Kernel.GetClassIndex(FreeConslidateItem) != ClassIndex.CLASS_FREETIMESITEM)
		{
			return 0;
		}
		if (m_Kernel.QueryInt(FreeConslidateItem, PropertyIndex.ItemFreeTimesType) != ConsolidateFreeType)
		{
			return 0;
		}
		return 1;
	}
	
	public int OnTestItemRemove(FIXEDNESSID player, VarList args)
	{
		int destViewID = args.IntValue(2);
		if (!m_PackSystem.IsPackBoxViewID(destViewID))
		{
			return 0;
		}
		return 1;
	}
	
    /**
     * Any missing file, section or key logs a trace and returns false. Integer.valueOf throws
     * NumberFormatException if a value or section name is not numeric.
     */
    boolean LoadResource()
    {
    	String workPath = m_Kernel.GetWorkPath();
    	String equipPropConfigPath = workPath + "/Resource/Equip/equipPropConfig.ini";
    	Ini equipPropConfigIni = new Ini(equipPropConfigPath);
		if (!equipPropConfigIni.LoadIniFile())
		{
			m_Kernel.Trace(equipPropConfigPath+"load err!");
			return false;
		}
		// Both ConsolidateCost and ConsolidateEquipFatcor must be present; the defaults passed to
		// GetKeyValue are used only as that method's fallback values.
		int equipPropConfigIndex = equipPropConfigIni.FindSection("equipPropConfig");
		if(equipPropConfigIndex == -1)
		{
			m_Kernel.Trace("can not find equipPropConfig Section fail");
			return false;
		}
		int ConsolidateCost = equipPropConfigIni.FindKey(equipPropConfigIndex, "ConsolidateCost");
		if (-1 == ConsolidateCost)
		{
			m_Kernel.Trace("not find ConsolidateCost in equipPropConfig.ini!");
			return false;
		}
		m_ConsolidateCost = Integer.valueOf(equipPropConfigIni.GetKeyValue(equipPropConfigIndex, ConsolidateCost, "18"));
		
		int ConsolidateEquipFatcor = equipPropConfigIni.FindKey(equipPropConfigIndex, "ConsolidateEquipFatcor");
		if (-1 == ConsolidateEquipFatcor)
		{
			m_Kernel.Trace("not find ConsolidateEquipFatcor in equipPropConfig.ini!");
			return false;
		}
		m_ConsolidateEquipFatcor = Integer.valueOf(equipPropConfigIni.GetKeyValue(equipPropConfigIndex, ConsolidateEquipFatcor, "6"));
		
		String ConsolidateFailRatePath = workPath + "/Resource/Equip/ConsolidateFailRate.ini";
		Ini ConsolidateFailRateIni = new Ini(ConsolidateFailRatePath);
		if (!ConsolidateFailRateIni.LoadIniFile())
		{
			m_Kernel.Trace(ConsolidateFailRatePath+"load err!");
			return false;
		}
		int ID = 0;
		Integer FailRateValue = 0;
		//each section name is a consolidate level
		for (int i = 0; i < ConsolidateFailRateIni.GetSectionCount(); i++)
		{
			String Sect = ConsolidateFailRateIni.GetSectionName(i);
			ID = Integer.valueOf(Sect);
			int FailRate = ConsolidateFailRateIni.FindKey(i, "FailRate");
			if (-1 == FailRate)
			{
				m_Kernel.Trace("not find FailRate in ConsolidateFailRate.ini!");
				return false;
			}
			FailRateValue = Integer.valueOf(ConsolidateFailRateIni.GetKeyValue(i, "FailRate", "100"));
			m_HashConsolidateFailRate.put(ID, FailRateValue);
		}
		
		return true;
    }
}
