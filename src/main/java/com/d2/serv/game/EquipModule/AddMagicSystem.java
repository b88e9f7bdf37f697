/*
 * Runs equipment enchanting for players. LoadResource reads the enchant cost and the enchant
 * libraries from two ini files, filling a map from library ID to a list of property entries.
 * OnPlayerLoadAfter makes sure each player has three boxes and views: equipment, free material and
 * enchant material. The custom enchant message goes through CanFreeAddMagic or CanCostAddMagic,
 * which both start with CanBaseAddMagic, and then FreeAddMagic or CostAddMagic, which both call
 * BaseAddMagic to stamp the library ID onto the equipment. GetEquipAddMagicProp and
 * GetEquipAddMagicSkillProp later read that ID back to turn library entries into properties and
 * skill lists.
 */
package com.d2.serv.game.EquipModule;

import com.d2.serv.game.EquipModule.EquipDefine.PropIndexValue;
import com.d2.serv.game.EquipModule.EquipInfo.MagicProperty;
import com.d2.serv.game.Interface.IAddMagicSystem;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IIdentifySystem;
import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.PropertyIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 装备附魔System
 */
public class AddMagicSystem implements IAddMagicSystem
{

	/**
	 * Kernel and module references are static so the static callbacks can reach them; Initialize
	 * fills them and must run before any other method here.
	 */
	static IKernel m_Kernel=null;
	static IJsScriptSystem m_JsScriptSystem= null;
	static IContainerSystem m_ContainerSystem = null;
	static ICapitalSystem m_CapitalSystem = null;
	static IIdentifySystem m_IdentifySystem = null;
	static IPackSystem m_PackSystem = null;
	/**
	 * Set in Initialize; the static message handler reaches the instance checks and the loaded
	 * library map through this reference.
	 */
	static AddMagicSystem m_This=null;
	
	/// 装备附魔属性 附魔库ID,附魔属性列表
	HashMap<Integer,ArrayList<MagicProperty>> m_HashMagicProp = new HashMap<Integer,ArrayList<MagicProperty>>();	

	/// 免费附魔类型
	public static final int FreeAddMagicType = 1;
	/// 消耗附魔类型
	public static final int CostAddMagicType = 2;	
	//附魔消耗
	static int m_AddMagicCost = 18;
	/// 装备盒子
	public static final String ADDMAGICBOX = "AddMagicBox";
	/// 免费附魔材料盒子
	public static final String ADDMAGICITEMBOX = "AddMagicItemBox";
	

	/**
	 * Initialize
	 * @param kernel IKernel
	 * @return boolean
	 */

	public boolean Initialize(IKernel kernel) {
		
		m_Kernel = kernel;
		m_JsScriptSystem = (IJsScriptSystem)m_Kernel.FindModule(
		"JsScriptSystem");	
		m_ContainerSystem = (IContainerSystem)m_Kernel.FindModule("ContainerSystem");
		m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
		m_IdentifySystem = (IIdentifySystem)m_Kernel.FindModule("IdentifySystem");
		m_PackSystem = (IPackSystem)m_Kernel.FindModule("PackSystem");
		m_This=this;
		return false;
	}

	/**
	 * ThreadInitialize
	 * @param kernel IKernel
	 * @return boolean
	 */

	public boolean ThreadInitialize(IKernel kernel) {
		
		// OnPlayerLoadAfter prepares the boxes after a player loads, and custom message 135 is
		// routed to OnCustomAddMagic.
		m_Kernel.AddCallBack("Player",
			"OnLoadAfter",3,this.getClass(),
			"OnPlayerLoadAfter");		
				
		m_Kernel.AddCustom(135,3,this.getClass(),"OnCustomAddMagic");	
		
		// Fills m_HashMagicProp and m_AddMagicCost, which every enchant check and every property
		// lookup below depends on.
		if (!LoadResource())
		{
			return false;
		}
		return false;
	}

	/**
	 * Destroy
	 * @return boolean
	 */

	public boolean Destroy() {
		
		return false;
	}

	
	
	/**
	 * 玩家加载数据后事件
	 * @param self
	 * @param send
	 * @param args
	 * @return
	 */
	public static int OnPlayerLoadAfter(FIXEDNESSID self,FIXEDNESSID send, VarList args)
	{
		//装备附魔盒子
		int AddMaigcBoxIndex = m_Kernel.FindBoxIndex(self, ADDMAGICBOX);
		// A box is created only when FindBoxIndex reports it missing, so repeated loads never make
		// a second box with the same name.
		if (AddMaigcBoxIndex == -1)
		{
			//创建
			m_Kernel.CreateBox(self, ADDMAGICBOX,ADDMAGICBOX,1);
		}
		// A view is added only when the player lacks view 37 and the box lookup returned an
		// existing object; views 43 and 38 below follow the same pattern.
		if (!m_Kernel.FindView(self,37))
		{
			FIXEDNESSID AddMagicBox = m_ContainerSystem.GetBox(self, ADDMAGICBOX);
		
			if (m_Kernel.Exists(AddMagicBox))
			{
				m_Kernel.AddView(self,AddMagicBox,37);			
			}
		}
		
		//免费附魔材料盒子
		int AddMaigcItemBoxIndex = m_Kernel.FindBoxIndex(self, ADDMAGICITEMBOX);
		if (AddMaigcItemBoxIndex == -1)
		{
			//创建
			m_Kernel.CreateBox(self, ADDMAGICITEMBOX,ADDMAGICITEMBOX,1);
		}
		if (!m_Kernel.FindView(self,43))
		{
			FIXEDNESSID AddMagicItemBox = m_ContainerSystem.GetBox(self, ADDMAGICITEMBOX);
		
			if (m_Kernel.Exists(AddMagicItemBox))
			{
				m_Kernel.AddView(self,AddMagicItemBox,43);			
			}
		}
	
		//屏幕层附魔盒子物品盒子
		int MaigcBoxIndex = m_Kernel.FindBoxIndex(self, "MagicBox");
		if (MaigcBoxIndex == -1)
		{
			//创建
			m_Kernel.CreateBox(self, "MagicBox","MagicBox",1);
		}
		if (!m_Kernel.FindView(self,38))
		{
			FIXEDNESSID MagicBox = m_ContainerSystem.GetBox(self, "MagicBox");
		
			if (m_Kernel.Exists(MagicBox))
			{
				m_Kernel.AddView(self,MagicBox,38);			
			}
		}
	
		return 1;	
	}
	
	/**
	 * 可附魔
	 * @param player 玩家
	 * @return 可否附魔
	 * 
	 */
	boolean CanBaseAddMagic(FIXEDNESSID player)
	{
		//附魔盒子
		FIXEDNESSID AddMagicBox = m_ContainerSystem.GetBox(player,ADDMAGICBOX);
		//附魔盒子是否存在
		if (!m_Kernel.Exists(AddMagicBox))
		{
			return false;
		}
		
		//附魔盒子中装备
		FIXEDNESSID equipItem = m_Kernel.GetBoxItem(AddMagicBox,0);
		
		//装备是否存在
		if (!m_Kernel.Exists(equipItem))
		{
			return false;
		}
		
		//物品是否是装备类型
		if (!m_Kernel.IsClass(equipItem,ClassIndex.CLASS_EQUIPITEM))
		{
			return false;
		}	
		//物品附魔盒子
		FIXEDNESSID MagicBox = m_ContainerSystem.GetBox(player,"MagicBox");
		//附魔盒子是否存在
		if (!m_Kernel.Exists(MagicBox))
		{
			return false;
		}
		//附魔物品
		FIXEDNESSID magicItem = m_Kernel.GetBoxItem(MagicBox,0);
		//物品是否存在
		if (!m_Kernel.Exists(magicItem))
		{
			return false;
		}
		//附魔物品ID
		int AddMagicLibID = m_Kernel.QueryInt(magicItem,PropertyIndex.ItemAddMagicLibID);
		///附魔库不存在
		if (!m_HashMagicProp.containsKey(AddMagicLibID))
		{
			return false;
		}
		//物品是否为附魔物品
		if (!(m_Kernel.IsClass(magicItem,ClassIndex.CLASS_MAGICITEM)))
		{
			return false;
		}
		//装备类型
		String equipItemType = m_Kernel.QueryString(equipItem,PropertyIndex.EquipType);		
		//附魔物品类型1
		String addMagicEquipType1 = m_Kernel.QueryString(magicItem,PropertyIndex.ItemAddMagicEquipType1);
		//附魔物品类型2
		String addMagicEquipType2 = m_Kernel.QueryString(magicItem,PropertyIndex.ItemAddMagicEquipType2);
		//类型不符合
		if (!equipItemType.equals(addMagicEquipType1)
			&& !equipItemType.equals(addMagicEquipType2))
		{
			return false;
		}
		//装备使用等级
		int EquipUserLevel = m_Kernel.QueryInt(equipItem, PropertyIndex.ItemUseLevel);
		//附魔使用等级
		int ItemAddMagicLevel = m_Kernel.QueryInt(magicItem, PropertyIndex.ItemAddMagicLevel);
		//使用等级不符合
		if (EquipUserLevel < (ItemAddMagicLevel - 1) * 10 + 1)
		{
			return false;
		}
		return true;		
	}
	/**
	 * 可免费附魔
	 * @param player
	 * @return
	 */
	boolean CanFreeAddMagic(FIXEDNESSID player)
	{
		//基础附魔条件
		if (!CanBaseAddMagic(player))
		{
			return false;
		}
		//免费附魔材料盒子
		FIXEDNESSID AddMagicItemBox = m_ContainerSystem.GetBox(player,ADDMAGICITEMBOX);
		//免费附魔材料盒子是否存在
		if (!m_Kernel.Exists(AddMagicItemBox))
		{
			return false;
		}
		//免费附魔材料
		FIXEDNESSID FreeAddMagicItem = m_Kernel.GetBoxItem(AddMagicItemBox,0);
		//免费附魔材料是否存在
		if (!m_Kernel.Exists(FreeAddMagicItem))
		{
			return false;
		}
		//是否是免费附魔材料
		if (!(m_Kernel.IsClass(FreeAddMagicItem, ClassIndex.CLASS_FREETIMESITEM)))
		{
			return false;
		}
		//免费附魔材料类型
		if (m_Kernel.QueryInt(FreeAddMagicItem, PropertyIndex.ItemFreeTimesType)
			!= 4)
		{
			return false;
		}
		//免费附魔材料可附魔等级
		int FreeEquipMinLevel = m_Kernel.QueryInt(FreeAddMagicItem,PropertyIndex.ItemFreeEquipMinLevel);
		int FreeEquipMaxLevel = m_Kernel.QueryInt(FreeAddMagicItem,PropertyIndex.ItemFreeEquipMaxLevel);
		// Either bound being negative rejects the material. The range check below includes both
		// ends: with min 20 and max 40, level 40 passes and level 41 fails.
		if (FreeEquipMinLevel < 0 || FreeEquipMaxLevel < 0)
		{
			return false;
		}
		//装备附魔盒子
		FIXEDNESSID AddMagicBox = m_ContainerSystem.GetBox(player, ADDMAGICBOX);
		//装备
		FIXEDNESSID equipItem = m_Kernel.GetBoxItem(AddMagicBox, 0);		
		int equipLevel = m_Kernel.QueryInt(equipItem,PropertyIndex.ItemUseLevel);
		if (equipLevel < FreeEquipMinLevel || equipLevel > FreeEquipMaxLevel)
		{
			return false;
		}
		return true;
	}
	/**
	 * 可消耗资源附魔
	 * @param player
	 * @return
	 */
	boolean CanCostAddMagic(FIXEDNESSID player, int CapitalType)
	{
		//基础附魔条件
		if (!CanBaseAddMagic(player))
		{
			return false;
		}
		//货币类型
		if ((CapitalType != 2)
			&& (CapitalType != 3))
		{
			return false;
		}
		//是否够钱
		if (m_CapitalSystem.CanDecCapital(
			player,CapitalType, 
			m_AddMagicCost, 80) < m_AddMagicCost)
		{
			return false;
		}
		return true;		
	}
	/**
	 * 附魔
	 * @param equipItem 装备
	 * @param magicItem 附魔材料
	 * @return
	 */
	boolean BaseAddMagic(FIXEDNESSID equipItem,FIXEDNESSID magicItem)
	{
		// Writing the ID overwrites any earlier one, so a piece of equipment carries one enchant
		// library at a time.
		int AddMagicLibID = m_Kernel.QueryInt(magicItem, PropertyIndex.ItemAddMagicLibID);		

		///设置装备附魔属性
		m_Kernel.SetInt(equipItem, PropertyIndex.EquipAddMagicID, AddMagicLibID);
	
		//附魔材料绑定状态
		int ItemBindingStatus = m_Kernel.QueryInt(magicItem,PropertyIndex.ItemBindingStatus);
		// A bound material binds the equipment, while an unbound material leaves the equipment's
		// existing binding as it is.
		if (ItemBindingStatus == 1)
		{
			m_Kernel.SetInt(equipItem, PropertyIndex.ItemBindingStatus, 1);
		}
		
		//销毁附魔材料
		m_Kernel.DestroySelf(magicItem);

		return true;
	}
	/**
	 * 免费附魔
	 * @param player
	 * @return
	 */
	boolean FreeAddMagic(FIXEDNESSID player)
	{
		//装备附魔盒子
		FIXEDNESSID AddMagicBox = m_ContainerSystem.GetBox(player, ADDMAGICBOX);
		//装备
		FIXEDNESSID equipItem = m_Kernel.GetBoxItem(AddMagicBox, 0);		
		//屏幕层附魔材料
		FIXEDNESSID MagicBox = m_ContainerSystem.GetBox(player, "MagicBox");
		//过度附魔材料
		FIXEDNESSID magicItem = m_Kernel.GetBoxItem(MagicBox,0);		
		// The config is read before BaseAddMagic destroys the material, so the logs can still name
		// it.
		String magicItemConfig = m_Kernel.GetConfig(magicItem);
		
		// The callers confirmed this through CanFreeAddMagic, so the equipment and material in
		// slot 0 are known to exist.
		BaseAddMagic(equipItem, magicItem);
		
		//免费附魔材料盒子
		FIXEDNESSID AddMagicItemBox = m_ContainerSystem.GetBox(player,ADDMAGICITEMBOX);
		//免费附魔材料
		FIXEDNESSID FreeAddMagicItem = m_Kernel.GetBoxItem(AddMagicItemBox,0);

		//免费附魔材料绑定才算绑定
		int ItemBindingStatus = m_Kernel.QueryInt(FreeAddMagicItem,PropertyIndex.ItemBindingStatus);
		// Binding from the free material adds to any binding from the enchant material, so either
		// one being bound leaves the equipment bound. The following IncInt then uses up one unit
		// from the free material's stack.
		if (ItemBindingStatus == 1)
		{
			m_Kernel.SetInt(equipItem, PropertyIndex.ItemBindingStatus, 1);
		}
		//减少材料数量
		m_Kernel.IncInt(FreeAddMagicItem,PropertyIndex.ItemFoldNum,-1);
		
		// Logs are written only for equipment whose ItemIsAppendLog is positive: one player log
		// and one item log, both with code 504 and the material's config in the note.
		if(m_Kernel.QueryInt(equipItem, PropertyIndex.ItemIsAppendLog)>0)
		{
			m_Kernel.SavePlayerLog(player, 504, m_Kernel.GetConfig(equipItem),"FreeEquipAddMagic"
					,magicItemConfig, "", "", "");
			
			StringBuilder note = new StringBuilder();
			note.append("magicItem:").append(magicItemConfig);
			m_Kernel.SaveItemLog(equipItem, 504,m_Kernel.QueryString(
					player, PropertyIndex.Name), "FreeEquipAddMagic", note.toString());			
		}	
		
		return true;
	}
	/**
	 * 消耗资源附魔
	 * @param player
	 * @return
	 */
	boolean CostAddMagic(FIXEDNESSID player, int CapitalType)
	{
		//装备附魔盒子
		FIXEDNESSID AddMagicBox = m_ContainerSystem.GetBox(player, ADDMAGICBOX);
		//装备
		FIXEDNESSID equipItem = m_Kernel.GetBoxItem(AddMagicBox, 0);		
		//屏幕层附魔材料
		FIXEDNESSID MagicBox = m_ContainerSystem.GetBox(player, "MagicBox");
		//过度附魔材料
		FIXEDNESSID magicItem = m_Kernel.GetBoxItem(MagicBox,0);
		// The config is taken before the material is destroyed, so it can be added to the item log
		// note.
		String magicItemConfig = m_Kernel.GetConfig(magicItem);
		
		// The enchant is applied before the charge, relying on CanCostAddMagic to have already
		// confirmed that the player has enough currency.
		BaseAddMagic(equipItem, magicItem);	
		//扣除费用
		m_CapitalSystem.DecCapital(player, CapitalType,
				m_AddMagicCost, 80, "");
		//绑定金币绑定装备
		if (CapitalType == 3)
		{
			// Paying with currency type 3 always binds the equipment, whatever the material's
			// binding status.
			m_Kernel.SetInt(equipItem, PropertyIndex.ItemBindingStatus, 1);
		}
		// The note records the currency type, the cost and the material config, for example
		// "CapitalType:2,Cost:18,magicItem:<config>".
		if(m_Kernel.QueryInt(equipItem, PropertyIndex.ItemIsAppendLog)>0)
		{
			StringBuilder note = new StringBuilder();
			note.append("CapitalType:").append(CapitalType).append(",Cost:").append(
				m_AddMagicCost).append(",magicItem:").append(magicItemConfig);
			m_Kernel.SaveItemLog(equipItem, 504,m_Kernel.QueryString(
					player, PropertyIndex.Name), "CostEquipAddMagic", note.toString());					
		}		
		return true;
	}	
	
	/**
	 * 自定义消息添加附魔属性
	 * @param player 玩家
	 * @param send
	 * @param args 参数
	 * @return 
	 */
	public static int OnCustomAddMagic(FIXEDNESSID player,FIXEDNESSID send, VarList args)
	{
		// Arguments are the enchant type, followed for the paid type by the currency type; any
		// other argument count is ignored.
		int size = args.Size();
		if (size != 1 && size != 2)
		{
			return 1;
		}		
		//是否成功
		boolean IsSuccessAddMagic = false;	
		//附魔类型
		int AddMagicType = args.IntValue(0);
		//免费附魔
		if (AddMagicType == FreeAddMagicType)
		{
			// When a check fails nothing changes and the player gets no message, because only a
			// successful path sets the flag.
			if (m_This.CanFreeAddMagic(player))
			{
				m_This.FreeAddMagic(player);
				IsSuccessAddMagic = true;
			}
		}
		//消耗资源附魔
		else if (AddMagicType == CostAddMagicType)
		{	
			//货币类型
			int CapitalType = args.IntValue(1);
			if (m_This.CanCostAddMagic(player, CapitalType))
			{
				m_This.CostAddMagic(player, CapitalType);				
				IsSuccessAddMagic = true;		
			}
		}		
		
		// The equipment is still in slot 0, since only the material was destroyed, so its name can
		// be read for the success message. Command 71 is then sent with value 2121.
		if (IsSuccessAddMagic)
		{
			//装备附魔盒子
			FIXEDNESSID AddMagicBox = m_ContainerSystem.GetBox(player, ADDMAGICBOX);
			//装备
			FIXEDNESSID equipItem = m_Kernel.GetBoxItem(AddMagicBox, 0);
			VarList var = new VarList();
			var.AddString(m_Kernel.QueryString(equipItem,PropertyIndex.ItemName));
			m_Kernel.SysInfo(player,1,"Equip_AddMagicSuccess",var);	
			
			VarList taskMsg = new VarList();
			taskMsg.AddInt(2121);
			m_Kernel.Command(player, 71, taskMsg);			
		}
		
		// Returns 1 in every case, including ignored or failed requests.
		return 1;	
	}

	/**
	 * 装备附魔添加属性
	 * @param equipItem
	 * @param PropList
	 */
	public void GetEquipAddMagicProp(FIXEDNESSID equipItem,
			ArrayList<PropIndexValue> PropList)
	{
		// Reads back the library ID that BaseAddMagic stored. If that ID is not in the map, the
		// caller's list is left untouched.
		int AddMagicLibID = m_Kernel.QueryInt(equipItem, PropertyIndex.EquipAddMagicID);
		/// 附魔库不存在
		if (!m_HashMagicProp.containsKey(AddMagicLibID))
		{
			return;
		}
		ArrayList<MagicProperty> MagicPropList = m_HashMagicProp.get(AddMagicLibID);
		
		if (MagicPropList == null)
		{
			return;
		}
		if (MagicPropList.size()<=0)
		{
			return;
		}
		// Each entry's name is looked up as a property of the Player class, and names with no such
		// property are skipped. Results are appended in the sorted library order, and the caller's
		// list is never cleared.
		for (MagicProperty value : MagicPropList) 
		{
			int classindex = m_Kernel.FindClass("Player");
			int PropIndex = m_Kernel.FindPropertyIndex(classindex,value.PropName);
			if (PropIndex == -1)
			{
				continue;
			}
			PropList.add(new PropIndexValue(PropIndex,value.PropValue));
		}		
	}
	/**
	 * 装备附魔技能添加
	 * @param equipItem
	 * @param AddSkillList
	 * @param EffectSkillList
	 */
	public void GetEquipAddMagicSkillProp(FIXEDNESSID equipItem,
			ArrayList<Integer> AddSkillList,ArrayList<Integer> EffectSkillList)
	{
		int AddMagicLibID = m_Kernel.QueryInt(equipItem, PropertyIndex.EquipAddMagicID);
		/// 附魔库不存在
		if (!m_HashMagicProp.containsKey(AddMagicLibID))
		{
			return;
		}
		ArrayList<MagicProperty> MagicPropList = m_HashMagicProp.get(AddMagicLibID);
		
		if (MagicPropList == null)
		{
			return;
		}
		if (MagicPropList.size()<=0)
		{
			return;
		}
		for (MagicProperty value : MagicPropList) 
		{
			//追加技能
			if (value.PropName.equals("AddSkillEquip"))
			{
				int classindex = m_Kernel.FindClass("Player");
				int PropIndex = m_Kernel.FindPropertyIndex(classindex,value.PropName);
				if (PropIndex == -1)
				{
					continue;
				}
				/// 不包含才插入
				if (!AddSkillList.contains(value.PropValue))
				{
					AddSkillList.add(value.PropValue);
				}
			}
			//生效技能
			 else if (value.PropName.equals("EffectSkillEquip"))
			{
				 int classindex = m_Kernel.FindClass("Player");
				 int PropIndex = m_Kernel.FindPropertyIndex(classindex,value.PropName);
				 if (PropIndex == -1)
				 {
					 continue;
				 }
				 EffectSkillList.add(value.PropValue);
			}
		}

	}
	
	/**
	 * 附魔测试添加
	 * @param player 玩家
	 * @param args 参数
	 * @return 
	 */
	
	public int OnAddMaigcTestAdd(FIXEDNESSID player, VarList args)
	{
		// Allows equipment into the enchant box only if it comes from a pack box, is exactly the
		// equipment class (an exact index match, not IsClass) and has been identified; 1 means
		// allow.
		FIXEDNESSID equipItem = args.ObjectValue(0);
		FIXEDNESSID srcBox = m_Kernel.Parent(equipItem);
	
		//是不是背包盒子
		if (!m_Kernel.IsClass(srcBox,ClassIndex.CLASS_PACKBOX))
		{
			return 0;
		}			
		//是不是装备
		if(m_Kernel.GetClassIndex(equipItem) != ClassIndex.CLASS_EQUIPITEM)
		{
			return 0;
		}		
		//是否已鉴定
		if (!m_IdentifySystem.IsEquipIdentifyed(equipItem))
		{
			return 0;
		}
		
		return 1;
	}
	
	/**
	 * 附魔材料测试添加
	 * @param player 玩家
	 * @param args 参数
	 * @return 
	 */
	
	public int OnAddMaigcItemTestAdd(FIXEDNESSID player, VarList args)
	{
		// Allows material into the free material box only if it comes from a pack box, is exactly
		// the free-times class and has type 4.
		FIXEDNESSID FreeAddMagicItem = args.ObjectValue(0);
		FIXEDNESSID srcBox = m_Kernel.Parent(FreeAddMagicItem);
		
		//是不是背包盒子
		if (!m_Kernel.IsClass(srcBox,ClassIndex.CLASS_PACKBOX))
		{
			return 0;
		}	
		
		//是不是免费附魔材料
		if(m_Kernel.GetClassIndex(FreeAddMagicItem) != ClassIndex.CLASS_FREETIMESITEM)
		{
			return 0;
		}
		
		//免费附魔材料类型
		if (m_Kernel.QueryInt(FreeAddMagicItem, PropertyIndex.ItemFreeTimesType)
			!= 4)
		{
			return 0;
		}
		
		return 1;
		
	}
	
	public int OnAddMagicTestRemove(FIXEDNESSID player, VarList args)
	{
		// Argument 2 is the destination view ID, so an item may be removed from these boxes only
		// into a pack view.
		int destViewID = args.IntValue(2);
		if (!m_PackSystem.IsPackBoxViewID(destViewID))
		{
			return 0;
		}
		return 1;
	}
	
	public int OnAddMagicItemTestRemove(FIXEDNESSID player, VarList args)
	{
		int destViewID = args.IntValue(2);
		if (!m_PackSystem.IsPackBoxViewID(destViewID))
		{
			return 0;
		}
		return 1;
	}
	
	
	/**
	 * Unlike the equipment check, IsClass is used here, so any item that IsClass accepts as
	 * enchant material is allowed.
	 */
	public int OnMaigcTestAdd(FIXEDNESSID player, VarList args)
	{
		FIXEDNESSID equipItem = args.ObjectValue(0);
		FIXEDNESSID srcBox = m_Kernel.Parent(equipItem);
	
		//是不是背包盒子
		if (!m_Kernel.IsClass(srcBox,ClassIndex.CLASS_PACKBOX))
		{
			return 0;
		}			
		//是不是附魔物品
		if(!m_Kernel.IsClass(equipItem,ClassIndex.CLASS_MAGICITEM))
		{
			return 0;
		}		
		return 1;
	}
	
	public int OnMagicTestRemove(FIXEDNESSID player, VarList args)
	{
		int destViewID = args.IntValue(2);
		if (!m_PackSystem.IsPackBoxViewID(destViewID))
		{
			return 0;
		}
		return 1;
	}
	
	
	
	
	
	/**
	 * 加载配置文件
	 * @return
	 */
	boolean LoadResource( )
	{
		
		// A missing file, section or key makes loading stop with a trace message and return false.
		String workPath = m_Kernel.GetWorkPath();	
		//装备附魔配置
		String equipPropConfigPath = workPath + "/Resource/Equip/equipPropConfig.ini";
	
		Ini equipPropConfigIni = new Ini(equipPropConfigPath);
	
		if (!equipPropConfigIni.LoadIniFile())
		{
			m_Kernel.Trace(equipPropConfigPath+"load err!");
			return false;		
		}
		int equipPropConfigIndex= equipPropConfigIni.FindSection("equipPropConfig");
		if (equipPropConfigIndex == -1)
		{
			m_Kernel.Trace("can not find equipPropConfig Section fail");
			return false;
		}
		///AddMagicCost
		int AddMagicCost = equipPropConfigIni.FindKey(equipPropConfigIndex,"AddMagicCost");
		if (AddMagicCost == -1)
		{
			m_Kernel.Trace("not find AddMagicCost in equipPropConfig.ini!");
			return false;					
		}		
		// The value is parsed with Integer.valueOf, so a non-numeric value throws
		// NumberFormatException instead of returning false.
		m_AddMagicCost = Integer.valueOf(equipPropConfigIni.GetKeyValue(equipPropConfigIndex,
			AddMagicCost, "18"));
		
		
		//装备附魔库
		String MagicPropPath = workPath + "/Resource/Equip/MagicPropLib.ini";	
		
		Ini MagicPropIni = new Ini(MagicPropPath);
	
		if (!MagicPropIni.LoadIniFile())
		{
			m_Kernel.Trace(MagicPropPath+"load err!!");
			return false;		
		}
	
		// Each section of MagicPropLib.ini is one property entry, and its ID groups entries into a
		// library. For example, sections with IDs 5, 5 and 7 give library 5 two entries and
		// library 7 one.
		int SctCount = MagicPropIni.GetSectionCount();	
		int EquipMagicLibID = 0;
		
		for (int i = 0; i<SctCount;i++)
		{
			MagicProperty magicProp = new MagicProperty();
			 ///ID
			 int ID = MagicPropIni.FindKey(i,"ID");	
			 // Any section missing ID, Index, PropName or PropValue stops loading, but entries
			 // from earlier sections stay in the map.
			 if (ID == -1)
			 {
				 m_Kernel.Trace("not find ID in MagicPropLib.ini!");
					return false;					
			 }
			 EquipMagicLibID = Integer.valueOf(MagicPropIni.GetKeyValue(i,"ID", "0"));
		
			 ///Index
			 int Index = MagicPropIni.FindKey(i,"Index");	
			 if (Index == -1)
			 {
				 m_Kernel.Trace("not find Index in MagicPropLib.ini!");
				 return false;					
			 }
			 magicProp.Index = Integer.valueOf(MagicPropIni.GetKeyValue(i,"Index", "0"));
			
			 ///PropName
			 int PropName = MagicPropIni.FindKey(i,"PropName");	
			 if (PropName == -1)
			 {
				 m_Kernel.Trace("not find PropName in MagicPropLib.ini!");
				 return false;					
			 }				 
			 magicProp.PropName=MagicPropIni.GetKeyValue(i,"PropName", "0");
			 
			 ///PropValue
			 int PropValue = MagicPropIni.FindKey(i,"PropValue");	
			 if (PropValue == -1)
			 {
				 m_Kernel.Trace("not find PropValue in MagicPropLib.ini!");
				 return false;					
			 }
			 magicProp.PropValue = Integer.valueOf(MagicPropIni.GetKeyValue(i,"PropValue", "0"));
			
			 // The first section with a given ID creates that library's list, and later sections
			 // with the same ID add to it.
			 if (!m_HashMagicProp.containsKey(EquipMagicLibID))
			 {
			 	ArrayList<MagicProperty> MagicPropList = new ArrayList<MagicProperty>();				
				MagicPropList.add(magicProp);
				m_HashMagicProp.put(EquipMagicLibID, MagicPropList);
			 }
			 else
			 {
				 ArrayList<MagicProperty> tempMagicPropList = m_HashMagicProp.get(EquipMagicLibID);
				 if (tempMagicPropList != null)
				 {
					 tempMagicPropList.add(magicProp);
					 m_HashMagicProp.put(EquipMagicLibID, tempMagicPropList);
				 }
			 }
		}
		
		/// 每个附加属性组 排序 按照索引排序
		for (ArrayList<MagicProperty> SuitPropList : m_HashMagicProp.values())
		{
			// Each library is sorted with MagicProperty's own ordering, so consumers see entries
			// in that order rather than file order.
			Collections.sort(SuitPropList);
		}
		return true;
	}
}
