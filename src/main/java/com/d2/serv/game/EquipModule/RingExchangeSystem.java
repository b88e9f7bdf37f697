/*
 * Lets a player trade one qualifying ring, placed in a per-player one-slot container, for a new
 * ring configured per exchange ID, carrying over the old ring's identify-property count. Exchange
 * entries are read from RingExChange.ini into a static map during Initialize. On player load the
 * container and its view are ensured, and the client's custom message 506 with an exchange ID then
 * drives CheckSelectExChangeLevel, ChechRingExChange and RingExChange in that order. Each
 * completed exchange is logged in the player's RingExRec record, which blocks repeating the same
 * ID. Static references, including m_This, let the static kernel callbacks reach the instance
 * methods.
 */
package com.d2.serv.game.EquipModule;

import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IIdentifySystem;
import com.d2.serv.game.Interface.ILevelSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Interface.IRingExchangeSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.HashMap;

public class RingExchangeSystem implements IRingExchangeSystem
{
	static IKernel m_Kernel = null;
	/**
	 * Set in Initialize so the static OnCustomRingExChange can call the private instance checks
	 * and exchange.
	 */
	static RingExchangeSystem m_This = null;
	static IContainerSystem m_ContainerSystem = null;
	static IPackSystem m_PackSystem = null;
	static IIdentifySystem m_IdentifySystem = null;
	static ILevelSystem m_LevelSystem = null;
	
	/**
	 * One parsed section of RingExChange.ini: ID comes from the section name, and ExChangeRingCfg
	 * is the config passed to Create for the new ring.
	 */
	class RingExInfo
	{
		int ID;
		int MinLevel;
		int MaxLevel;
		String ExChangeRingCfg;
	}
	
	/**
	 * Keyed by exchange ID; filled only by LoadResource, and a repeated section name replaces the
	 * earlier entry.
	 */
	static HashMap<Integer, RingExInfo> m_HashRingExInfo = new HashMap<Integer, RingExInfo>();
	
	/**
	 * Menu IDs map onto exchange IDs starting at 1, so menu 10 selects ID 1.
	 */
	public static final int m_StartSelectMenuID = 10;
	
	/**
	 * Column indexes of RingExRec: the exchanged ID, then a count that RingExChange always writes
	 * as 1.
	 */
	public static final int RingExRec_Col_ID = 0;
	public static final int RingExRec_Col_Count = 1;
	
	public boolean Initialize(IKernel kernel)
	{
		m_Kernel = kernel;
		
		m_This = this;
		
		m_ContainerSystem = (IContainerSystem)m_Kernel.FindModule("ContainerSystem");
		
		m_PackSystem = (IPackSystem)m_Kernel.FindModule("PackSystem");
		
		m_IdentifySystem = (IIdentifySystem)m_Kernel.FindModule("IdentifySystem");
		
		m_LevelSystem = (ILevelSystem)m_Kernel.FindModule("LevelSystem");
		
		// Resource loading happens here, before ThreadInitialize registers the handlers that read
		// the map.
		if(!LoadResource())
		{
			return false;
		}
				
		return false;
	}
	
	public boolean ThreadInitialize(IKernel kernel)
	{
		// Registers OnPlayerLoadAfter for the Player OnLoadAfter event and OnCustomRingExChange
		// for custom message 506; both are looked up by name on this class, so renaming either
		// method breaks the registration.
		m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, getClass(), "OnPlayerLoadAfter");
		
		m_Kernel.AddCustom(506, 3, getClass(), "OnCustomRingExChange");
		
		return false;
	}
	
	public boolean Destroy()
	{
		return false;
	}
	
	public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID send, VarList var)
	{
		// Creates RingExBox only when the player does not have one yet, so repeated loads reuse
		// the existing box and whatever ring it holds.
		int RingExBoxIndex = m_Kernel.FindBoxIndex(self, "RingExBox");
		
		if(RingExBoxIndex == -1)
		{
			m_Kernel.CreateBox(self, "RingExBox", "RingExBox", 1);
		}
		
		// The view is added only if view 47 is not already open, so it is not added twice.
		if(!m_Kernel.FindView(self, 47))
		{
			FIXEDNESSID RingExBox = m_ContainerSystem.GetBox(self, "RingExBox");
			
			if(m_Kernel.Exists(RingExBox))
			{
				m_Kernel.AddView(self, RingExBox, 47);
			}
		}
		
		return 1;
	}
	
	// 检测选择的ID是否合法
	private boolean CheckSelectExChangeLevel(FIXEDNESSID player, int ID)
	{		
		// A level outside 1..GetMaxLevel rejects silently, without a message box, unlike the
		// MinLevel and already-done cases below.
		int Level = m_Kernel.QueryInt(player, PropertyIndex.Level);
		
		if(Level <= 0 || Level > m_LevelSystem.GetMaxLevel())
		{
			return false;
		}
		
		if(!m_HashRingExInfo.containsKey(ID))
		{
			return false;
		}
		
		RingExInfo ringExInfo = m_HashRingExInfo.get(ID);
		
		if(ringExInfo == null)
		{
			return false;
		}
		
		
		if(Level < ringExInfo.MinLevel)
		{
			VarList msg = new VarList();
			msg.AddInt(ringExInfo.MinLevel);
			m_Kernel.ShowMsgBox(player, MsgBoxDefine.MSGBOX_NORMAL, 1, "ExchangeRing_NoLevel", msg, null);
			return false;
		}
		
		// Any existing RingExRec row with this ID means the exchange was already done, so each ID
		// can be exchanged once per player.
		int row = m_Kernel.FindRecordInt(player, RecordIndex.RingExRec, RingExRec_Col_ID, ringExInfo.ID);
		
		if(row > -1)
		{
			m_Kernel.ShowMsgBox(player, MsgBoxDefine.MSGBOX_NORMAL, 1, "RingExchange_Err_Done", null, null);
			return false;
		}
		
		return true;
	}
	
	// 选择戒指ID
	public int OnSelectExChangeLevel(FIXEDNESSID player, int SelectMenuID)
	{
		// Worked example: SelectMenuID 12 gives ID 12 - 10 + 1 = 3; after the checks pass, that ID
		// is sent to the client in custom message 251.
		int ID = SelectMenuID - m_StartSelectMenuID + 1;;
		
		if(!CheckSelectExChangeLevel(player, ID))
		{
			return 0;
		}
		
		VarList var = new VarList();
		
		var.AddInt(ID);
		
		m_Kernel.Custom(player, 251, var);
		
		return 1;
	}
	
	// 检测升级是否合法
	private boolean ChechRingExChange(FIXEDNESSID player, int ID)
	{
		if(!m_HashRingExInfo.containsKey(ID))
		{
			return false;
		}
		
		RingExInfo ringExInfo = m_HashRingExInfo.get(ID);
		
		if(ringExInfo == null)
		{
			return false;
		}
		
		// The ring must sit in slot 0 of RingExBox, and the pack must have room for one item, so
		// the new ring has a place before the old one is destroyed.
		FIXEDNESSID box = m_ContainerSystem.GetBox(player, "RingExBox");
		
		if(!m_Kernel.Exists(box))
		{
			return false;
		}
		
		FIXEDNESSID ringEquipItem = m_Kernel.GetBoxItem(box, 0);
		
		if(!m_Kernel.Exists(ringEquipItem))
		{
			return false;
		}
		
		int RingLevel = m_Kernel.QueryInt(ringEquipItem, PropertyIndex.ItemUseLevel);
		
		if(RingLevel < 20)
		{
			return false;
		}
		
		int IdentifyPropCount = m_Kernel.QueryInt(ringEquipItem, PropertyIndex.EquipIdentifyPropCount);;
		
		if(IdentifyPropCount < 1 || IdentifyPropCount > 4)
		{
			return false;
		}
		
		if(m_PackSystem.CheckItemAutoToBox(player, 1) <= -1)
		{
			return false;
		}
		
		return true;
	}
	
	// 戒指升级
	private boolean RingExChange(FIXEDNESSID player, int ID)
	{
		FIXEDNESSID box = m_ContainerSystem.GetBox(player, "RingExBox");
		
		FIXEDNESSID ringEquipItem = m_Kernel.GetBoxItem(box, 0);
		
		// The count is read before DestroySelf because the old ring cannot be queried afterwards.
		int IdentifyPropCount = m_Kernel.QueryInt(ringEquipItem, PropertyIndex.EquipIdentifyPropCount);;
		
		// 销毁旧戒指
		if(!m_Kernel.DestroySelf(ringEquipItem))
		{
			return false;
		}
		
		if(!m_HashRingExInfo.containsKey(ID))
		{
			return false;
		}
		
		RingExInfo ringExInfo = m_HashRingExInfo.get(ID);
		
		if(ringExInfo == null)
		{
			return false;
		}
		
		FIXEDNESSID newRingEquip = m_Kernel.Create(ringExInfo.ExChangeRingCfg);
		
		if(!m_Kernel.Exists(newRingEquip))
		{
			return false;
		}
		
		VarList var = new VarList();
		
		var.AddInt(IdentifyPropCount);
		
		// The new ring gets the same number of identify properties as the old one, and
		// FlushEquipIdentifyProp then fills IdentifyPropRec, which the message below reads.
		m_IdentifySystem.SetEquipIdentifyPropCount(newRingEquip, var);
		
		m_IdentifySystem.FlushEquipIdentifyProp(newRingEquip);
		
		if(m_PackSystem.AutoPlaceItemToBox(player, newRingEquip) < 0)
		{
			return false;
		}
		
		// 记录升级的戒指ID
		VarList RingExVar = new VarList();
		
		RingExVar.AddInt(ID);
		RingExVar.AddInt(1);
		
		// Appends a row (ID, 1) so CheckSelectExChangeLevel refuses this ID from now on.
		if(!m_Kernel.AddRecordRows(player, RecordIndex.RingExRec, -1, RingExVar))
		{
			return false;
		}
		
		// 发送回调消息
		VarList msg = new VarList();
		
		// Message 252 carries the new ring's name, the property count, then column 0 of each
		// IdentifyPropRec row; for example, two rows give a payload of name, 2, PropA, PropB.
		msg.AddString(m_Kernel.QueryString(newRingEquip, PropertyIndex.ItemName));
		
		msg.AddInt(IdentifyPropCount);
		
		int rows = m_Kernel.GetRecordRows(newRingEquip, RecordIndex.IdentifyPropRec);
		
		for(int i = 0; i < rows; i++)
		{
			int PropID = m_Kernel.QueryRecordInt(newRingEquip, RecordIndex.IdentifyPropRec, i, 0);
			
			msg.AddInt(PropID);
		}
		
		m_Kernel.Custom(player, 252, msg);
		
		return true;
	}
	
	public static int OnCustomRingExChange(FIXEDNESSID player, FIXEDNESSID send, VarList args)
	{
		// 1参数，ID
		if(args.Size() != 1)
		{
			return 1;
		}
		
		int ID = args.IntValue(0);
		
		// Both checks run again here because the ID comes from the client, not from the earlier
		// menu selection.
		if(!m_This.CheckSelectExChangeLevel(player, ID))
		{
			return 1;
		}
		
		if(!m_This.ChechRingExChange(player, ID))
		{
			return 1;
		}
		
		// 开始升级
		m_This.RingExChange(player, ID);
		
		return 1;
	}
	
	// 测试拾取
	public int OnTestRemove(FIXEDNESSID player, VarList args)
	{
		// Argument 2 is the destination view ID; removal is allowed only when it is a pack box
		// view.
		int destViewID = args.IntValue(2);
		
		if (!m_PackSystem.IsPackBoxViewID(destViewID))
		{
			return 0;
		}
		
		return 1;
	}
	
	// 测试放入燚之戒
	public int OnTestAdd(FIXEDNESSID player, VarList args)
	{		
		// Accepts only an equip item of type "Ring" taken from a pack box, with use level 20 or
		// more, identified, and with 1 to 4 identify properties; these are the same level and
		// count limits that ChechRingExChange applies at exchange time.
		FIXEDNESSID equipItem	= args.ObjectValue(0);
		
		FIXEDNESSID srcBox = m_Kernel.Parent(equipItem);
		
		if (!m_Kernel.IsClass(srcBox, ClassIndex.CLASS_PACKBOX))
		{
			return 0;
		}
		
		if(m_Kernel.GetClassIndex(equipItem) != ClassIndex.CLASS_EQUIPITEM)
		{
			return 0;
		}
		
		String equipType = m_Kernel.QueryString(equipItem, PropertyIndex.EquipType);
		
		if(!equipType.equals("Ring"))
		{
			return 0;
		}
		
		int RingLevel = m_Kernel.QueryInt(equipItem, PropertyIndex.ItemUseLevel);
		
		if(RingLevel < 20)
		{
			return 0;
		}
		
		if(!m_IdentifySystem.IsEquipIdentifyed(equipItem))
		{
			return 0;
		}
		
		int IdentifyPropCount = m_Kernel.QueryInt(equipItem, PropertyIndex.EquipIdentifyPropCount);;
		
		if(IdentifyPropCount < 1 || IdentifyPropCount > 4)
		{
			return 0;
		}
		
		return 1;
	}
	
	boolean LoadResource()
	{
		String workPath = m_Kernel.GetWorkPath();

		String RingExChangePath = workPath + "/Resource/Equip/RingExChange.ini";

		Ini RingExChangeIni = new Ini(RingExChangePath);
		if (!RingExChangeIni.LoadIniFile()) 
		{
			m_Kernel.Trace(RingExChangePath + "load err!!");
			return false;
		}
		
		int RingExChangeCount = RingExChangeIni.GetSectionCount();
		
		for(int i = 0; i < RingExChangeCount; i++)
		{
			String Sect = RingExChangeIni.GetSectionName(i);
			
			// Section names must be numeric; Integer.valueOf throws NumberFormatException
			// otherwise.
			int ID = Integer.valueOf(Sect);
			
			RingExInfo ringExInfo = new RingExInfo();
			
			ringExInfo.ID = ID;
			
			int MinLevel = RingExChangeIni.FindKey(i, "MinLevel");
			
			// A missing key aborts the load and Initialize reports failure, but sections parsed
			// before it stay in m_HashRingExInfo.
			if (MinLevel == -1) 
			{
				m_Kernel.Trace("not find MinLevel in RingExChange.ini!");
				return false;
			}
			
			ringExInfo.MinLevel = Integer.valueOf(RingExChangeIni.GetKeyValue(i, "MinLevel", "0"));
			
			int MaxLevel = RingExChangeIni.FindKey(i, "MaxLevel");
			
			if (MaxLevel == -1) 
			{
				m_Kernel.Trace("not find MaxLevel in RingExChange.ini!");
				return false;
			}
			
			ringExInfo.MaxLevel = Integer.valueOf(RingExChangeIni.GetKeyValue(i, "MaxLevel", "0"));
			
			int ExChangeRingCfg = RingExChangeIni.FindKey(i, "ExChangeRingCfg");
			
			if (ExChangeRingCfg == -1) 
			{
				m_Kernel.Trace("not find ExChangeRingCfg in RingExChange.ini!");
				return false;
			}
			
			ringExInfo.ExChangeRingCfg = RingExChangeIni.GetKeyValue(i, "ExChangeRingCfg", "0");
			
			m_HashRingExInfo.put(ID, ringExInfo);
		}
		
		return true;
	}
	
}
