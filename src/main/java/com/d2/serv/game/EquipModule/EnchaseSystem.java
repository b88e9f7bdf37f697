/*
 * Handles jewel socketing on equipment: inserting a jewel, removing it again for a fee, and
 * raising the stored bonus of certain jewels already socketed. Each socketed jewel is one row of
 * the equipment's JewelItemRec record, holding the jewel config, a Player property index, the
 * bonus value and the property name. Insertion appends a row and destroys the jewel, and removal
 * deletes a row and creates a new jewel from its config. Initialize fills the static module
 * references and m_This, and ThreadInitialize then registers the load callback and the custom
 * messages 121, 131 and 465 and loads the cost and refresh tables. The static handlers depend on
 * all of this having run first. Per-player boxes come from OnPlayerLoadAfter, and the Test methods
 * accept or refuse item moves in and out of those boxes.
 */
package com.d2.serv.game.EquipModule;

import com.d2.serv.game.EquipModule.EquipDefine.JewelItemRecColDefine;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IEnchaseSystem;
import com.d2.serv.game.Interface.IIdentifySystem;
import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.HashMap;

public class EnchaseSystem implements IEnchaseSystem {
	/**
	 * Static so that the static callbacks registered through getClass() and a method name can
	 * reach the kernel and sibling modules without an instance.
	 */
	static IKernel m_Kernel = null;
	static IJsScriptSystem m_JsScriptSystem = null;
	static IContainerSystem m_ContainerSystem = null;
	static ICapitalSystem m_CapitalSystem = null;
	static IPackSystem m_PackSystem = null;
	/**
	 * Set in Initialize; the static message handlers use it to call the instance methods
	 * CanDivideJewel, DivieJewel, CanFreshEquipJewelProp and FreshEquipJewelProp.
	 */
	static EnchaseSystem m_This = null;
	static IIdentifySystem m_IdentifySystem = null;
	//拆分一个宝石，所需要花费的费用
	static HashMap<Integer,Integer> m_DivideJewelLevelCost = new HashMap<Integer,Integer>();
	
	/**
	 * Jewel config ids whose socketed rows OnCustomFreshEquipJewelProp may update; filled once by
	 * LoadResource and only read afterwards.
	 */
	static ArrayList<String> m_FreshJewelConfgList = new ArrayList<String>();
	
	public boolean Initialize(IKernel pKernel) {
		m_Kernel = pKernel;
		m_JsScriptSystem = (IJsScriptSystem)m_Kernel.FindModule("JsScriptSystem");
		m_ContainerSystem = (IContainerSystem)m_Kernel.FindModule("ContainerSystem");
		m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
		m_PackSystem = (IPackSystem)m_Kernel.FindModule("PackSystem");
		m_IdentifySystem = (IIdentifySystem)m_Kernel.FindModule("IdentifySystem");
		
	    m_This = this;
		return false;
	}
	
	//初始化回调函数
	public boolean ThreadInitialize(IKernel pKernel) {
		// Each registration names a static method of this class, so renaming one of those handlers
		// breaks its binding without a compile error.
		m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, this.getClass(), "OnPlayerLoadAfter");
		
		//拆分宝石盒子
		m_Kernel.AddCallBack("DivideBox", "OnRemove", 3, this.getClass() , "OnDivideBoxRemove");
		m_Kernel.AddCallBack("DivideBox", "OnAdd", 3, this.getClass() , "OnDivideBoxAdd");
		
		//将宝石镶嵌到装备中去
		m_Kernel.AddCustom(121, 3, this.getClass(), "OnCustomEnachaseEquip");

		//拆分宝石
		m_Kernel.AddCustom(131, 3, this.getClass(), "OnCustomDivideJewel");
		
		//刷新宝石的属性
		m_Kernel.AddCustom(465, 3, this.getClass(), "OnCustomFreshEquipJewelProp");
		// Registration happens before loading, so the handlers are already bound even when the
		// config load fails.
		if(!LoadResource())
			return false;
		return false;
	}
	
	public boolean Destroy(){
		return false;
	}
	
	
	
	/**
	 *  角色从数据库中加载之后，给角色创建拆分框、镶嵌框和宝石框，并添加到视图上
	 */
	public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID send, VarList argList){
		// Each of the three boxes is created only when missing and attached to its view only when
		// that view is absent, so running this again on a later load creates no duplicates.
		int DivideBoxIndex = m_Kernel.FindBoxIndex(self, "DivideBox");
		if (DivideBoxIndex == -1) {
			m_Kernel.CreateBox(self, "DivideBox", "DivideBox", 1);
		}
		
		if (!m_Kernel.FindView(self, 23)) {
			// The box is fetched again rather than trusting CreateBox, and the Exists check keeps
			// a failed creation from being attached to the view.
			FIXEDNESSID DivideBoxBox = m_ContainerSystem.GetBox(self, "DivideBox");
			if (m_Kernel.Exists(DivideBoxBox))
				m_Kernel.AddView(self, DivideBoxBox, 23);
		}


		int EnChaseBoxIndex = m_Kernel.FindBoxIndex(self, "EnChaseBox");
		if (EnChaseBoxIndex == -1) {
			m_Kernel.CreateBox(self, "EnChaseBox", "EnChaseBox", 1);
		}
		
		if (!m_Kernel.FindView(self, 48)) {
			FIXEDNESSID EnChaseBox = m_ContainerSystem.GetBox(self, "EnChaseBox");
			if (m_Kernel.Exists(EnChaseBox))
				m_Kernel.AddView(self, EnChaseBox, 48);
		}

		int EnChaseJewelBoxIndex = m_Kernel.FindBoxIndex(self, "EnChaseJewelBox");
		if (EnChaseJewelBoxIndex == -1) {
			m_Kernel.CreateBox(self, "EnChaseJewelBox", "EnChaseJewelBox", 1);
		}
		
		if (!m_Kernel.FindView(self, 51)) {
			FIXEDNESSID EnChaseJewelBox = m_ContainerSystem.GetBox(self, "EnChaseJewelBox");
			if (m_Kernel.Exists(EnChaseJewelBox))
				m_Kernel.AddView(self, EnChaseJewelBox, 51);
		}
		return 1;
	}
	
	public static int OnDivideBoxRemove(FIXEDNESSID self, FIXEDNESSID send, VarList argList){
		return 1;
	}
	
	public static int OnDivideBoxAdd(FIXEDNESSID self, FIXEDNESSID send, VarList argList){
		return 1;
	}
	
	
	/**
	 * player 角色
	 * equipItem 装备
	 * JewelItem 宝石
	 */
	public static boolean CanEnachaseEquip(FIXEDNESSID player,FIXEDNESSID equipItem,FIXEDNESSID JewelItem){
		
		if(!m_Kernel.IsClass(JewelItem, ClassIndex.CLASS_JEWELITEM))
			return false;

		if(!m_Kernel.IsClass(equipItem, ClassIndex.CLASS_EQUIPITEM))
			return false;
		//判断装备的类型
		int equipBaseType = m_Kernel.QueryInt(equipItem,PropertyIndex.EquipBaseType);
		if(equipBaseType != 2 && equipBaseType != 1)
			return false;
		//判断装备的等级
		int EquipUserLevel = m_Kernel.QueryInt(equipItem,PropertyIndex.ItemUseLevel);
		int JewelLevel = m_Kernel.QueryInt(JewelItem, PropertyIndex.JewelLevel);
		// Required use level is (JewelLevel-1)*10+1, so a level 3 jewel needs equipment of use
		// level 21 or more, and a level 1 jewel needs level 1.
		if(EquipUserLevel<(JewelLevel-1)*10+1)
			return false;			
		// Filled holes are counted as rows of the jewel record; with 2 rows and EquipHoleCount 3
		// insertion is allowed, but with 3 rows it is refused.
		int EnachaseHoleCount = m_Kernel.GetRecordRows(equipItem,RecordIndex.JewelItemRec);
		int HoleCount = m_Kernel.QueryInt(equipItem, PropertyIndex.EquipHoleCount);
		if(EnachaseHoleCount >= HoleCount)
			return false;
		return true;
	} 
	
	public static boolean EnachaseEquip(FIXEDNESSID player,FIXEDNESSID equipItem,FIXEDNESSID JewelItem){
		
		String JewelItemConfig = m_Kernel.GetConfig(JewelItem);
		String AddProp = "";
		int AddValue  = -1;
		//属性为通用属性
		AddProp = m_Kernel.QueryString(JewelItem, PropertyIndex.JewelAddPropName);
		AddValue = m_Kernel.QueryInt(JewelItem, PropertyIndex.JewelAddPropValue);
		// AddValue starts at -1 and a queried value of -1 is refused too, so a bonus of exactly -1
		// cannot be socketed.
		if(AddProp.equals("")||AddValue==-1)
			return false;
		int classindex = m_Kernel.FindClass("Player");
		// The jewel's property name must exist on the Player class; its index is stored in the row
		// next to the value and the name.
		int PropIndex = m_Kernel.FindPropertyIndex(classindex, AddProp);
		if(PropIndex == -1)
			return false;
		VarList var = new VarList();
		// The four values are added in the order of the record's columns: config id, property
		// index, value, name.
		var.AddString(JewelItemConfig);
		var.AddInt(PropIndex);
		var.AddInt(AddValue);
		var.AddString(AddProp);
		// Binding, the notice, logging and destroying the jewel happen only after the row is
		// added, so a failed insert leaves the jewel in its box.
		if(m_Kernel.AddRecordRows(equipItem, RecordIndex.JewelItemRec, -1, var)==true){
			//镶嵌成功之后，宝石若是绑定的，装备也绑定起来
			if(m_Kernel.QueryInt(JewelItem, PropertyIndex.ItemBindingStatus) ==1)
				m_Kernel.SetInt(equipItem, PropertyIndex.ItemBindingStatus, 1);
			
			VarList TaskMsg = new VarList();
			TaskMsg.AddInt(2113);
			m_Kernel.Command(player, 71, TaskMsg);
			
			if (m_Kernel.QueryInt(equipItem, PropertyIndex.ItemIsAppendLog) > 0){
			StringBuilder note = new StringBuilder(2);
			note.append("JewelItemConfig:");
			note.append(JewelItemConfig);
			// Written only for equipment whose ItemIsAppendLog is above zero, under log code 505
			// in both the player log and the item log.
			m_Kernel.SavePlayerLog(player, 505, m_Kernel.GetConfig(equipItem),JewelItemConfig, "", "", "", "");
			m_Kernel.SaveItemLog(equipItem, 505,m_Kernel.QueryString(player, PropertyIndex.Name),"EnachaseEquip",note.toString());	
			}
			// The jewel is destroyed only after its config string has been read and logged.
			m_Kernel.DestroySelf(JewelItem);
			VarList HintVar = new VarList();
			HintVar.AddString(m_Kernel.QueryString(equipItem, PropertyIndex.ItemName));
			m_Kernel.SysInfo(player, 1, "EnchaseJewelSuccess", HintVar);	
			return true;
		}else
			m_Kernel.Trace("add JewelItemRec fail");
		return false;
	}
	
	/**
	 * The item in slot 0 of EnChaseBox is taken as the equipment and the item in slot 0 of
	 * EnChaseJewelBox as the jewel; any missing box or item ends the request silently.
	 */
	public static int OnCustomEnachaseEquip(FIXEDNESSID player, FIXEDNESSID send, VarList argList){
		//镶嵌宝石的框体
		FIXEDNESSID EnChaseBox = m_ContainerSystem.GetBox(player, "EnChaseBox");
		if(!m_Kernel.Exists(EnChaseBox))
			return 1;
		//宝石的框体
		FIXEDNESSID EnChaseJewelBox = m_ContainerSystem.GetBox(player, "EnChaseJewelBox");
		if(!m_Kernel.Exists(EnChaseJewelBox))
			return 1;
		//要镶嵌的装备
		FIXEDNESSID EquipItem = m_Kernel.GetBoxItem(EnChaseBox, 0);
		
		if(!m_Kernel.Exists(EquipItem))
			return 1;
		//要镶嵌的宝石
		FIXEDNESSID JewelItem = m_Kernel.GetBoxItem(EnChaseJewelBox, 0);
		
		if(!m_Kernel.Exists(JewelItem))
			return 1;
		//判断该装备是否能镶嵌宝石
		if(!CanEnachaseEquip(player,EquipItem,JewelItem))
			return 1;
		//镶嵌宝石 
		EnachaseEquip(player,EquipItem,JewelItem);
		return 1;
	}
	
	/**
	 * 
	 * @param self  角色
	 * @param equipItem 	装备
	 * @param divideIndex 要拆分的宝石在记录表中的行
	 * @param CapitalType 支付的货币类型
	 * @return
	 */
	boolean CanDivideJewel(FIXEDNESSID self, FIXEDNESSID equipItem,int divideIndex,int CapitalType){
		// Only capital types 2 and 3 are accepted; DivieJewel binds the items when type 3 is used.
		if(CapitalType != 2 && CapitalType != 3)
			return false;
		int rows = m_Kernel.GetRecordRows(equipItem, RecordIndex.JewelItemRec);
		if(rows<=0)
			return false;
		// divideIndex is a zero-based record row, so with 3 rows only 0, 1 and 2 pass.
		if(divideIndex<0||divideIndex>=rows)
			return false;
		String JewelConfig = m_Kernel.QueryRecordString(equipItem, RecordIndex.JewelItemRec, divideIndex, JewelItemRecColDefine.JEWELITEMCONFIGID);
		//判断装备的类型
		int equipBaseType = m_Kernel.QueryInt(equipItem,PropertyIndex.EquipBaseType);
		if(equipBaseType != 2 && equipBaseType != 1)
			return false;
		//判断背包是否有空格子
		if(m_PackSystem.CheckItemAutoToBox(self, 1)<=-1)
			return false;
		//判断角色是否有足够的货币
		int cost = GetDivideCost(JewelConfig);		
		// The value from CanDecCapital must reach the full cost, for example 300 against a cost of
		// 500 is refused.
		if(m_CapitalSystem.CanDecCapital(self, CapitalType, cost , 69)<cost)
			return false;
		return true;
	}
	
	/**
	 * 
	 * @param self 角色
	 * @param equipItem 装备
	 * @return
	 */
	boolean DivieJewel(FIXEDNESSID self, FIXEDNESSID equipItem,int divideIndex,int CapitalType){
		// The config is read before the row is deleted, because once the row is deleted that index
		// names the next jewel or no row.
		String JewelConfig = m_Kernel.QueryRecordString(equipItem, RecordIndex.JewelItemRec, divideIndex, JewelItemRecColDefine.JEWELITEMCONFIGID);
		FIXEDNESSID JewelItem = m_Kernel.Create(JewelConfig);
		if(!m_Kernel.Exists(JewelItem))
			return false;
		//对于拆分出来的宝石而言，装备是否绑定，对其有直接的影响
		int BandingStatus = m_Kernel.QueryInt(equipItem, PropertyIndex.ItemBindingStatus);
		// The new jewel copies the equipment's binding status; paying with type 3 then binds both
		// items whatever they were before.
		m_Kernel.SetInt(JewelItem, PropertyIndex.ItemBindingStatus, BandingStatus);
		//若是使用绑定，则装备和刚刚拆分下来的宝石都是绑定的
		if(CapitalType == 3){
			m_Kernel.SetInt(JewelItem, PropertyIndex.ItemBindingStatus, 1);
			m_Kernel.SetInt(equipItem, PropertyIndex.ItemBindingStatus, 1);
		}
		//把该宝石项从装备的记录表中删除
		m_Kernel.DelRecordRows(equipItem, RecordIndex.JewelItemRec, divideIndex);
		//把宝石放到背包中
		if(m_PackSystem.AutoPlaceItemToBox(self, JewelItem)<0)
			return false;
		//扣除拆分费用
		int cost = GetDivideCost(JewelConfig);
		// The cost is looked up again from the saved config; 69 is the same value CanDivideJewel
		// passed when checking funds.
		m_CapitalSystem.DecCapital(self, CapitalType, cost, 69,"");		
		//需要添加装备信息的log
		if (m_Kernel.QueryInt(equipItem, PropertyIndex.ItemIsAppendLog) > 0){
			StringBuilder note = new StringBuilder(6);//日志内容
			note.append("CapitalType:");
			note.append(CapitalType);
			note.append(",Cost:");
			note.append(cost);
			note.append(",DivieJewelConfig:");
			note.append(JewelConfig);
			
			m_Kernel.SaveItemLog(equipItem, 508,m_Kernel.QueryString(self, PropertyIndex.Name), "DivieJewel",note.toString());
		}

		return true;
	}
	
	public static int OnCustomDivideJewel(FIXEDNESSID self, FIXEDNESSID send, VarList argList){
		// Expects exactly two arguments: the jewel row on the equipment and the capital type.
		if(argList.Size()!=2)
			return 1;
		// 装备上的栏位索引
		int DivideJewelIndex = argList.IntValue(0);
		
		int CapitalType = argList.IntValue(1);
		//装载装备的框体
		FIXEDNESSID DivideBox = m_ContainerSystem.GetBox(self, "DivideBox");
		if(!m_Kernel.Exists(DivideBox))
			return 1;
		//要拖拽的装备
		FIXEDNESSID DivideEquip = m_Kernel.GetBoxItem(DivideBox, 0);	
		if(!m_Kernel.Exists(DivideEquip))
			return 1;
		//判断该装备上的相应宝石是否能拆分
		if(!m_This.CanDivideJewel(self, DivideEquip,DivideJewelIndex,CapitalType))
			return 1;
		//宝石能够拆分
		if(m_This.DivieJewel(self, DivideEquip,DivideJewelIndex,CapitalType)){
			VarList var = new VarList();
			var.AddString(m_Kernel.QueryString(DivideEquip, PropertyIndex.ItemName));
			m_Kernel.SysInfo(self, 1, "Equip_DivideSuccess", var);			
		}		
		return 1;
	}
	
	/**
	 * 能否刷新装备的宝石属性
	 * @param player
	 * @param PackBoxViewID
	 * @param EquipPos
	 * @return
	 */
	private boolean CanFreshEquipJewelProp(FIXEDNESSID player,int PackBoxViewID,int EquipPos){
		if(!m_PackSystem.IsPackBoxViewID(PackBoxViewID))
			return false;
		// Positions 0 to 59 are accepted; the item must also sit in a pack view box and have this
		// player as its game-world parent.
		if(EquipPos<0 || EquipPos >= 60)
			return false;
		//装备装载的框体
		FIXEDNESSID PackBox = m_Kernel.GetViewBox(player, PackBoxViewID);
		if(!m_Kernel.Exists(PackBox))
			return false;
		//刷新宝石属性的装备
		FIXEDNESSID equipItem = m_Kernel.GetBoxItem(PackBox, EquipPos);
		if(!m_Kernel.Exists(equipItem))
			return false;
		if(!m_Kernel.IsClass(equipItem, ClassIndex.CLASS_EQUIPITEM))
			return false;
		int equipBaseType = m_Kernel.QueryInt(equipItem, PropertyIndex.EquipBaseType);
		if(equipBaseType != 2 && equipBaseType != 1)
			return false;
		if(!m_Kernel.GetGameWorldParent(equipItem).equals(player))
			return false;
		//每镶嵌一个宝石，都需要插入宝石记录装备记录表中
		int rows = m_Kernel.GetRecordRows(equipItem, RecordIndex.JewelItemRec);
		if(rows<=0)
			return false;
		// Returns true at the first row whose config is in the refresh list, so one refreshable
		// jewel is enough.
		for(int i=0;i<rows;i++){
			String JewelCfg = m_Kernel.QueryRecordString(equipItem, RecordIndex.JewelItemRec, i,JewelItemRecColDefine.JEWELITEMCONFIGID);
			if(m_FreshJewelConfgList.contains(JewelCfg))
				return true;
		}
		return false;
	}

	/**
	 * 刷新装备上的宝石属性
	 */
	private boolean FreshEquipJewelProp(FIXEDNESSID player,int PackBoxViewID,int EquipPos){
		//装备的框体
		FIXEDNESSID PackBox = m_Kernel.GetViewBox(player, PackBoxViewID);	
		//刷新宝石的装备
		FIXEDNESSID equipItem = m_Kernel.GetBoxItem(PackBox, EquipPos);
		boolean IsFreshProp = false;
		//看是否有宝石需要更新
		int rows = m_Kernel.GetRecordRows(equipItem, RecordIndex.JewelItemRec);
		for(int i=0;i<rows;i++){
			String JewelCfg = m_Kernel.QueryRecordString(equipItem, RecordIndex.JewelItemRec, i,JewelItemRecColDefine.JEWELITEMCONFIGID);
			if(m_FreshJewelConfgList.contains(JewelCfg)){
				int NewPropValue = m_Kernel.QueryConfigInt(JewelCfg,PropertyIndex.JewelAddPropValue);
				int OldPropValue = m_Kernel.QueryRecordInt(equipItem, RecordIndex.JewelItemRec, i,JewelItemRecColDefine.JEWELITEMPROPVALUE);
				//新属性的值比旧属性的值大，则更新宝石属性
				if(NewPropValue>OldPropValue){					
					m_Kernel.SetRecordInt(equipItem, RecordIndex.JewelItemRec, i,JewelItemRecColDefine.JEWELITEMPROPVALUE,NewPropValue);
					IsFreshProp = true;
				}
			}					
		}
		// True when at least one row changed, which picks the success message over the failure
		// message.
		return IsFreshProp;
	}
	
	
	public static int OnCustomFreshEquipJewelProp(FIXEDNESSID player, FIXEDNESSID send, VarList argList){
		if(argList.Size()!=2)
			return 1;
		
		// Argument 0 is the pack view id and argument 1 is the slot of the equipment in that box.
		int PackBoxViewID = argList.IntValue(0);					
		// 装备在背包中的位置
		int EquipPos = argList.IntValue(1);
		if(!m_This.CanFreshEquipJewelProp(player,PackBoxViewID,EquipPos))
			return 1;
		//开始更新装备的宝石属性
		if(m_This.FreshEquipJewelProp(player,PackBoxViewID,EquipPos))
			m_Kernel.ShowMsgBox(player,MsgBoxDefine.MSGBOX_NORMAL , 1 ,"FreshEquipJewelProp_Success", null,null);
		else
			m_Kernel.ShowMsgBox(player,MsgBoxDefine.MSGBOX_NORMAL , 1 ,"FreshEquipJewelProp_Fail", null,null);
		return 1;
	}
	
	
	/**
	 * 拆分宝石的游戏币花费
	 */
	private int GetDivideCost(String JewelConfig){
		// Unknown levels, including a config whose level lies outside 1 to 10, cost 1.
		int cost = 1;
		int JewelLevel = m_Kernel.QueryConfigInt(JewelConfig, PropertyIndex.JewelLevel);
		if(m_DivideJewelLevelCost.containsKey(JewelLevel))
			cost = m_DivideJewelLevelCost.get(JewelLevel);
		return cost;
	}
	
	
	/**
	 * 从拆分框中取出装备时的检查，目标必须是背包
	 */
	public int OnDivideBoxTestRemove(FIXEDNESSID player, VarList argList) {
		// Argument 2 holds the destination view id; a return of 1 allows the move and 0 refuses
		// it.
		int destViewID = argList.IntValue(2);
		if(!m_PackSystem.IsPackBoxViewID(destViewID))
			return 0;
		return 1;
	}

	public int OnDivideBoxTestAdd(FIXEDNESSID player, VarList argList) {
		FIXEDNESSID equipItem = argList.ObjectValue(0);
		// Only equipment coming straight from a pack box is accepted.
		FIXEDNESSID srcBox  =  m_Kernel.Parent(equipItem);
		if(!m_Kernel.IsClass(srcBox, ClassIndex.CLASS_PACKBOX))
			return 0;
		if(m_Kernel.GetClassIndex(equipItem)!=ClassIndex.CLASS_EQUIPITEM)
			return 0;
		//判断装备的类型
		int equipBaseType = m_Kernel.QueryInt(equipItem,PropertyIndex.EquipBaseType);
		if(equipBaseType != 2 && equipBaseType != 1)
			return 0;
		// Equipment with no socketed jewels is refused, since there is nothing to split.
		int rows = m_Kernel.GetRecordRows(equipItem,RecordIndex.JewelItemRec);
		if(rows<=0)
			return 0;	
		return 1;
	}
	
	
	/**
	 * 从镶嵌框中取出装备时的检查，目标必须是背包
	 * @param player
	 * @param argList
	 * @return
	 */
	public int OnEnchaseBoxTestRemove(FIXEDNESSID player, VarList argList){
		// The same rule as the divide box: the destination must be a pack view.
		int destViewID = argList.IntValue(2);
		if(!m_PackSystem.IsPackBoxViewID(destViewID))
			return 0;
		return 1;
	}

	public int OnEnchaseBoxTestAdd(FIXEDNESSID player, VarList argList) {
		FIXEDNESSID equipItem = argList.ObjectValue(0);
		FIXEDNESSID srcBox  =  m_Kernel.Parent(equipItem);
		if(!m_Kernel.IsClass(srcBox, ClassIndex.CLASS_PACKBOX))
			return 0;
		if(m_Kernel.GetClassIndex(equipItem)!=ClassIndex.CLASS_EQUIPITEM)
			return 0;
		//装备必须是鉴定过的
		if(!m_IdentifySystem.IsEquipIdentifyed(equipItem))
			return 0;
		//判断装备的类型
		int equipBaseType = m_Kernel.QueryInt(equipItem,PropertyIndex.EquipBaseType);
		if(equipBaseType != 2 && equipBaseType != 1)
			return 0;
		// This repeats the hole check of CanEnachaseEquip so a full item cannot even be placed in
		// the box.
		int EnachaseHoleCount = m_Kernel.GetRecordRows(equipItem,RecordIndex.JewelItemRec);
		int HoleCount = m_Kernel.QueryInt(equipItem, PropertyIndex.EquipHoleCount);
		if(EnachaseHoleCount >= HoleCount)
			return 0;			
		return 1;
	}
	
	
	public int OnEnchaseJewelTestRemove(FIXEDNESSID player,VarList argList){
		// The jewel may only go back to a pack view.
		int destViewID = argList.IntValue(2);
		if(!m_PackSystem.IsPackBoxViewID(destViewID))
			return 0;
		return 1;	
	}

	public int OnEnchaseJewelTestAdd(FIXEDNESSID player,VarList argList){
		// Argument 0 is the item being moved; it must come from a pack box and be of the jewel
		// class exactly.
		FIXEDNESSID JewelItem = argList.ObjectValue(0);
		//从背包中取出的宝石
		FIXEDNESSID srcBox  =  m_Kernel.Parent(JewelItem);
		if(!m_Kernel.IsClass(srcBox, ClassIndex.CLASS_PACKBOX))
			return 0;
		if(m_Kernel.GetClassIndex(JewelItem)!=ClassIndex.CLASS_JEWELITEM)
			return 0;
		return 1;
	}
	
	boolean LoadResource(){	
		String workPath = m_Kernel.GetWorkPath();
		String equipPropConfigPath = workPath+"/Resource/Equip/equipPropConfig.ini";
		// The file is read from the Resource/Equip folder below the kernel work path; a missing
		// file or section stops loading with false.
		Ini equipPropConfigIni = new Ini(equipPropConfigPath);
		if(!equipPropConfigIni.LoadIniFile()){
			m_Kernel.Trace(equipPropConfigPath + "load err!");
			return false;
		}
		int equipPropConfigIndex = equipPropConfigIni.FindSection("equipPropConfig");
		if(equipPropConfigIndex==-1){
			m_Kernel.Trace("can not find equipPropConfig Section fail");
			return false;
		}
		// Keys DivideJewelLevel1 to DivideJewelLevel10 must all exist; the first missing key
		// aborts, leaving the earlier levels already in the map.
		for(int i=1;i<=10;i++){
			String DivideJewelLevelName = "DivideJewelLevel"+i;
			int DivideJewelLevel = equipPropConfigIni.FindKey(equipPropConfigIndex, DivideJewelLevelName);
			if(DivideJewelLevel==-1){
				m_Kernel.Trace("not find "+DivideJewelLevelName + " in equipPropConfig.ini!");
				return false;
			}
			// Integer.valueOf throws NumberFormatException when a value is not a plain integer.
			int cost = Integer.valueOf(equipPropConfigIni.GetKeyValue(equipPropConfigIndex, DivideJewelLevel, "0"));
			m_DivideJewelLevelCost.put(i, cost);
		}
		//暂且在这里设置宝石的刷新配置列表
		m_FreshJewelConfgList.add("i110401");
		m_FreshJewelConfgList.add("i110402");
		m_FreshJewelConfgList.add("i110403");
		m_FreshJewelConfgList.add("i110404");
		m_FreshJewelConfgList.add("i110405");
		m_FreshJewelConfgList.add("i110406");
		m_FreshJewelConfgList.add("i110407");

		m_FreshJewelConfgList.add("i110501");
		m_FreshJewelConfgList.add("i110502");
		m_FreshJewelConfgList.add("i110503");
		m_FreshJewelConfgList.add("i110504");
		m_FreshJewelConfgList.add("i110505");
		m_FreshJewelConfgList.add("i110506");
		m_FreshJewelConfgList.add("i110507");

		m_FreshJewelConfgList.add("i110601");
		m_FreshJewelConfgList.add("i110602");
		m_FreshJewelConfgList.add("i110603");
		m_FreshJewelConfgList.add("i110604");
		m_FreshJewelConfgList.add("i110605");
		m_FreshJewelConfgList.add("i110606");
		m_FreshJewelConfgList.add("i110607");
		return true;
	}
}
