/*
 * Manages a player's equipment box, from slot layout and equip checks to folding every worn item's
 * bonuses into player properties. Initialize caches sibling modules and the instance in static
 * fields, and must run before ThreadInitialize, which registers the static event and
 * custom-message handlers by class and method name and then loads the three ini files. Box add and
 * remove events route through ActiveEquipEffect or CoverEquipEffect into skill and role refreshes.
 * RefreshEquipProperty gathers every valid item's property list via GetEquipTotalProp, then
 * SetPlayerEquipProp sums it over the type-0 indices loaded by LoadResource and writes the totals.
 */
package com.d2.serv.game.EquipModule;

import com.d2.serv.game.EquipModule.EquipDefine.AddPropRecColDefine;
import com.d2.serv.game.EquipModule.EquipDefine.JewelItemRecColDefine;
import com.d2.serv.game.EquipModule.EquipDefine.PropIndexValue;
import com.d2.serv.game.Interface.IAddMagicSystem;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IEquipSkillSystem;
import com.d2.serv.game.Interface.IEquipSystem;
import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Interface.IRefreshSystem;
import com.d2.serv.game.Interface.ISkillSystem;
import com.d2.serv.game.Interface.ISuitEquipSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID_INIT;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EquipSystem implements IEquipSystem
{
	/**
	 * Pairs a Player-class property index with the PropType read from EquipPropDefine.ini; the
	 * constructor takes the index first and the type second.
	 */
	class PropIndexType
	{
		public int PropType;
		public int PropIndex;
		public PropIndexType(int PropIndex, int PropType)
		{
			this.PropType = PropType;
			this.PropIndex = PropIndex;
		}
	}
	
	//IKernel Interface, 由内核引擎传入, 用来管理模块.
	static IKernel m_Kernel = null;
	/**
	 * These module handles and m_This are filled by Initialize; each static callback below reaches
	 * instance state only through m_This, so an event arriving before Initialize would find them
	 * null.
	 */
	static IJsScriptSystem m_JsScriptSystem = null;
	static IRefreshSystem m_RefreshSystem  = null;
	static IContainerSystem m_ContainerSystem  = null;
	static IAddMagicSystem m_AddMagicSystem = null;
	static ISuitEquipSystem m_SuitEquipSystem = null;
	static IEquipSkillSystem m_EquipSkillSystem = null;
	static ISkillSystem m_SkillSystem = null;
	static IPackSystem m_PackSystem = null;
	static EquipSystem m_This = null;
	
	//HashMap<装备位置(String), 下标(Integer)>
	HashMap<String, Integer> m_HashEquipPos = new HashMap<String, Integer>();
	
	//属性类型为0的属性下标列表, 方便计算装备增加的属性之和.
	ArrayList<Integer> m_EquipAddOrSubPropList = new ArrayList<Integer>(); 
	//<属性下标, 属性名称>
	HashMap<Integer, String> m_HashPropIndex = new HashMap<Integer, String>(); 
	//<属性名称, 属性下标和属性类型>
	HashMap<String, PropIndexType>  m_HashPropTypeIndex = new HashMap<String, PropIndexType>();

	/**
	 * Clothing id to AvatarConfig string, filled from avatarclothingmap.ini; m_HashAvatarClothing
	 * holds the same pairs reversed.
	 */
	HashMap<Integer, String> m_HashClothingAvatar = new HashMap<Integer, String>();
	HashMap<String, Integer> m_HashAvatarClothing = new HashMap<String, Integer>();
    public final static int EQUIPBOXCAP = 8;
    public final static int AvatarMaxCount = 1;
    /**
     * Per-thread reusable argument array for the script call in OnPlayerLoadAfter, so each thread
     * allocates it once and later calls overwrite its four slots.
     */
    static ThreadLocal<Object[]> m_LocalParameters = new ThreadLocal<Object[]>();

	
	
	//本模块需要的接口与描述
	public boolean Initialize(IKernel kernel)
	{
		//取得接口指针等.
		m_Kernel = kernel;
		m_JsScriptSystem = (IJsScriptSystem)m_Kernel.FindModule("JsScriptSystem");
		m_RefreshSystem  = (IRefreshSystem)m_Kernel.FindModule("RefreshSystem");
		m_ContainerSystem  = (IContainerSystem)m_Kernel.FindModule("ContainerSystem");
		m_SuitEquipSystem = (ISuitEquipSystem)m_Kernel.FindModule("SuitEquipSystem");
		m_AddMagicSystem = (IAddMagicSystem)m_Kernel.FindModule("AddMagicSystem");
		m_EquipSkillSystem = (IEquipSkillSystem)m_Kernel.FindModule("EquipSkillSystem");
		m_SkillSystem = (ISkillSystem)m_Kernel.FindModule("SkillSystem");
		m_PackSystem = (IPackSystem)m_Kernel.FindModule("PackSystem");
		m_This = this;
		return true;
	}
	
	/**
	 * Uses the m_Kernel stored by Initialize rather than its own parameter, so Initialize has to
	 * have run first.
	 */
	public boolean ThreadInitialize(IKernel kernel)
	{
		//注册对象事件.
		m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, this.getClass(), "OnPlayerLoadAfter");
		m_Kernel.AddCallBack("EquipBox", "OnRemove", 3, this.getClass(), "OnEquipBoxRemove");
		m_Kernel.AddCallBack("EquipBox", "OnAdd", 3, this.getClass(), "OnEquipBoxAdd");
		m_Kernel.AddCallBack("EquipItem", "OnCreate", 2, this.getClass(), "OnEquipItemCreate");
		m_Kernel.AddCallBack("EquipItem", "OnLoadAfter", 3, this.getClass(), "OnEquipItemLoadAfter");

		//客户端请求查看装备箱的消息号, 服务端为该箱子添加view.
		m_Kernel.AddCustom(302, 3, this.getClass(), "OnCustomEquipBoxAddView");
		m_Kernel.AddCustom(130, 3, this.getClass(), "OnCustomDownAllEquip");

		//加载配置文件.
		if(!LoadResource()){
			return false;
		}
		return false;
	}
	
	public boolean Destroy(){
		return false;
	}
	
	//初始化装备基础属性, 如耐久度, 取自该装备配置里的最大耐久值.
	public boolean InitEquipBaseProp(FIXEDNESSID EquipItem)
	{
		// The config name is read before the class check; only equipment items go on to have their
		// durability set to the configured maximum.
		String configName = m_Kernel.GetConfig(EquipItem);
		if(!m_Kernel.IsClass(EquipItem, ClassIndex.CLASS_EQUIPITEM)){
			return false;
		}
		//从配置里取得该类型的装备的耐久度最大值.
		int MaxHardiness = m_Kernel.QueryConfigInt(configName, PropertyIndex.EquipMaxHardiness);
		//设置此时该装备的耐久值.
		m_Kernel.SetInt(EquipItem, PropertyIndex.EquipHardiness, MaxHardiness);
		
		return true;
	}
	
	//装备创建的时候触发, 初始化基础属性, 如耐久值
	public static int OnEquipItemCreate(FIXEDNESSID EquipItem, FIXEDNESSID send, VarList var)
	{
		// Always reports 1 to the kernel, whether or not the item was an equipment item.
		m_This.InitEquipBaseProp(EquipItem);
		return 1;
	}
	
	//人物加载完成以后触发.
	//主要用于创建装备箱并放入初始装备.
	public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		//刷新人物属性.
		m_RefreshSystem.RefreshRoleProperty(self, 5);
        // AvatarMaxCount is 1, so the body runs once; the box is created only when FindBoxIndex
        // reports none, so a player who already owns an EquipBox gets no new box or starting gear.
        for(int i = 0; i < AvatarMaxCount; i ++ ) {
            int equipIndex = m_Kernel.FindBoxIndex(self, "EquipBox");
            if(equipIndex == -1) {
                FIXEDNESSID EquipBox = m_Kernel.CreateBox(self, "EquipBox", "EquipBox", EQUIPBOXCAP);
                if (m_Kernel.Exists(EquipBox))
                {

                    ArrayList<String> equipConfigList = new ArrayList<String>();
                    int PopSinger = m_Kernel.QueryInt(self, PropertyIndex.Popsinger);
                    // Arguments for the script: slot 0 the script module, 1 the player, 2 the
                    // Popsinger value, 3 an empty list that InitPlayerEquip is expected to fill
                    // with config names; only the first name is placed.
                    Object[] obj = m_LocalParameters.get();
                    if (obj == null) {
                        obj = new Object[4];
                        m_LocalParameters.set(obj);
                    }
                    obj[0] = m_JsScriptSystem;
                    obj[1] = self;
                    obj[2] = PopSinger;
                    obj[3] = equipConfigList;
					m_Kernel.JsRunFun("player/playerInit.js", "InitPlayerEquip", obj);
                    String equipConfig = equipConfigList.get(0);
                    if(equipConfig != null){
                        m_This.PlaceEquipBox(self, equipConfigList.get(0));
                    }
                    // The list is new for each call, so clearing it only empties this call's
                    // results.
                    equipConfigList.clear();
                }
            }
        }
		return 1;
	}
	
	//客户端请求查看装备箱时, 服务端为玩家添加装备箱的view.
	public static int OnCustomEquipBoxAddView(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		//如果当前玩家还没有装备箱的view, 则添加.
		if(!m_Kernel.FindView(self, 4))
		{
			//取得装备箱.
			FIXEDNESSID EquipBox = m_This.GetEquipBox(self);
			//如果箱子存在的话, 就建立和人物的view.
			if(m_Kernel.Exists(EquipBox)){
				m_Kernel.AddView(self, EquipBox, 4);
			}
		}
		return 1;
	}
	
	//取得装备箱里的所有装备.
	ArrayList<FIXEDNESSID> GetEquipBoxAllItem(FIXEDNESSID self)
	{
		// Walks all BaseCap slots of the box and keeps only slots whose item exists, so empty
		// slots are skipped and the list order follows slot order.
		ArrayList<FIXEDNESSID> AllEquipItemList = new ArrayList<FIXEDNESSID>();
		FIXEDNESSID equipBox = GetEquipBox(self);
		int BaseCap = m_Kernel.QueryInt(equipBox, PropertyIndex.BaseCap);
		for(int i = 0; i < BaseCap; i ++)
		{
			FIXEDNESSID CurEquipItem = m_Kernel.GetBoxItem(equipBox, i);
			if(m_Kernel.Exists(CurEquipItem))
			{
				AllEquipItemList.add(CurEquipItem);
			}
		}
		return AllEquipItemList;
	}
	
	//统一脱下装备的时候, 我们要判断是否包裹空间不够.
	boolean CanDownAllEquip(FIXEDNESSID self)
	{
		//取得装备箱的所有装备.
		ArrayList<FIXEDNESSID> AllEquipItemList = GetEquipBoxAllItem(self);
		//去包裹里面判断是否可以放入所有装备.
		if(!m_PackSystem.CheckPackPlaceItems(self, AllEquipItemList)){
			// The pack check covers the whole list, so unequipping is all-or-nothing at this
			// stage.
			return false;
		}
		return true;
	}
	
	//统一脱下所有装备
	boolean DownAlllEquip(FIXEDNESSID self)
	{
		//获取装备箱里装备栏的所有装备.
		ArrayList<FIXEDNESSID> AllEquipItemList = GetEquipBoxAllItem(self);
		//放入包裹里.
		if(!m_PackSystem.PlacePackItems(self, AllEquipItemList)){
			return false;
		}
		return true;
	}
	
	//自定义消息号: 统一脱下所有装备
	public static int OnCustomDownAllEquip(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		// Two-phase: placement runs only after the pack confirms room for every equipped item; the
		// result of DownAlllEquip is not inspected.
		if(m_This.CanDownAllEquip(self)){
			m_This.DownAlllEquip(self);
		}
		return 1;
	}
	
	public static int OnEquipItemLoadAfter(FIXEDNESSID equipItem, FIXEDNESSID send, VarList var)
	{
		//只有装备类型的物品才能去调用这个事件. 
		if(!m_Kernel.IsClass(equipItem, ClassIndex.CLASS_EQUIPITEM))
		{
			return 1;
		}
		//为装备重新生成下标.
		m_This.ReLoadEquipPropIndex(equipItem);
		return 1;
	}
	
	//根据属性名重新填入属性下标, 因为下标会随着属性列表的改变而改变.
	public void ReLoadEquipPropIndex(FIXEDNESSID equipItem)
	{
		//鉴定属性.
		int classindex = m_Kernel.FindClass("EquipItem");
		int IdentifyPropRec = m_Kernel.FindRecordIndex(classindex, "IdentifyPropRec");
		int IdentifyPropRecRows = m_Kernel.GetRecordRows(equipItem, IdentifyPropRec);
		for(int i = 0 ; i < IdentifyPropRecRows; i ++)
		{
			// IdentifyPropRec keeps the property name in column 3 and the index in column 1;
			// GetEquipIdentifyProp later reads column 1 as the index and column 2 as the value.
			String PropName = m_Kernel.QueryRecordString(equipItem, IdentifyPropRec, i , 3);
			PropIndexType PropTypeIndex = m_HashPropTypeIndex.get(PropName);
			// Names absent from m_HashPropTypeIndex leave the stored index as it was; this map is
			// only populated by LoadResource.
			if(PropTypeIndex != null){
				m_Kernel.SetRecordInt(equipItem, IdentifyPropRec, i, 1, PropTypeIndex.PropIndex);
			}
		}
		
		//宝石属性.
		int JewelItemRec = m_Kernel.FindRecordIndex(classindex, "JewelItemRec");
		int JewelItemRecRows = m_Kernel.GetRecordRows(equipItem, JewelItemRec);
		for(int i = 0; i < JewelItemRecRows; i ++)
		{
			String PropName = m_Kernel.QueryRecordString(equipItem, JewelItemRec, i, JewelItemRecColDefine.JEWELITEMPROPNAME);
			PropIndexType PropTypeIndex = m_HashPropTypeIndex.get(PropName);
			if(PropTypeIndex != null){
				m_Kernel.SetRecordInt(equipItem, JewelItemRec, i, JewelItemRecColDefine.JEWELITPROPINDEX, PropTypeIndex.PropIndex);
			}
		}
		//铭刻属性.
		int InscribeRec = m_Kernel.FindRecordIndex(classindex, "InscribeRec"); 
		int InscribeRecRows = m_Kernel.GetRecordRows(equipItem, InscribeRec);
		for(int i = 0;i < InscribeRecRows; i ++)
		{
			// InscribeRec keeps the name in column 2 and writes the index to column 0, which
			// GetInscribeProp reads back with the value in column 1.
			String PropName =  m_Kernel.QueryRecordString(equipItem, InscribeRec, i, 2);
			PropIndexType PropTypeIndex = m_HashPropTypeIndex.get(PropName);
			if(PropTypeIndex != null){
				m_Kernel.SetRecordInt(equipItem, InscribeRec, i, 0, PropTypeIndex.PropIndex);
			}
		}
	}
	
	//当有装备放进装备箱的时候触发.
	public static int OnEquipBoxAdd(FIXEDNESSID EquipBox, FIXEDNESSID equip, VarList var)
	{
		//取得人物ID, 该事件是箱子调用. 因此, 要判断他的父亲 人物是否存在.
		FIXEDNESSID Player = m_Kernel.Parent(EquipBox);
		// The event is raised by the box, so the owner is found through Parent; a box with no
		// existing owner is ignored.
		if(!m_Kernel.Exists(Player))
		{
			return 1;
		}
		//绑定类型是2而ItemBindingStatus是0的装备, 装备上时就绑定起来.
		if(m_Kernel.QueryInt(equip, PropertyIndex.ItemBindingType) == 2
				&& m_Kernel.QueryInt(equip, PropertyIndex.ItemBindingStatus) == 0)
		{
			m_Kernel.SetInt(equip, PropertyIndex.ItemBindingStatus, 1);
		}
		
		// Effects are applied before the rookie-task check, so that check sees the item already in
		// its slot.
		m_This.ActiveEquipEffect(Player, equip);
		//通知新手任务的穿装备进度
		m_This.EquipWeaponRookieTaskCommand(Player);
		return 1;
	}
	
	//装备从装备箱移出时触发.
	public static int OnEquipBoxRemove(FIXEDNESSID EquipBox, FIXEDNESSID equip, VarList var)
	{	
		FIXEDNESSID Player = m_Kernel.Parent(EquipBox);
		if(!m_Kernel.Exists(Player)){
			return 1;
		}
		m_This.CoverEquipEffect(Player, equip);
		return 1;
	}

	//让装备起作用.
	public void ActiveEquipEffect(FIXEDNESSID player, FIXEDNESSID equip)
	{
		// Skills are added before RefreshPlayerSkill and RefreshRoleProperty so both refreshes see
		// the new equipment skill.
		m_EquipSkillSystem.AddEquipSkill(player, equip, false); 
		//刷新main属性and技能.
		m_SkillSystem.RefreshPlayerSkill(player);
		m_RefreshSystem.RefreshRoleProperty(player, 5);
		
	}
	
	//让装备无效.
	public void CoverEquipEffect(FIXEDNESSID player, FIXEDNESSID equip)
	{
		// Only an item that currently passes CheckEquipEffect has its skill removed; an item at
		// zero durability or failing the class or sex rule returns here with no refresh.
		if(!CheckEquipEffect(player, equip)){
			return;
		}
		m_EquipSkillSystem.RemoveEquipSkill(player, equip, false);
		//刷新main属性and技能.
		m_SkillSystem.RefreshPlayerSkill(player);
		m_RefreshSystem.RefreshRoleProperty(player, 5);
		
	}
	
	//通过装备属性下标, 把当前玩家的装备属性初始化成0的HASHMAP.<装备属性下标,0(属性初始化置零>
	public void InitEquipHashProp(HashMap<Integer, Integer> EquipInitHashPorp)
	{
		// Seeds one zero entry per type-0 property index, which defines the set of keys
		// SetPlayerEquipProp may sum and write.
		for (Integer PropIndex : m_EquipAddOrSubPropList)
		{
			EquipInitHashPorp.put(PropIndex, 0);
		}
	}
	
	//AtkMin/Max  Def MaxHP取出
	void GetEquipSelfProp(FIXEDNESSID equipItem, ArrayList<PropIndexValue> PropList) {
		int AtkMin = m_Kernel.QueryInt(equipItem, PropertyIndex.EquipAttackMin);
		int AtkMax = m_Kernel.QueryInt(equipItem, PropertyIndex.EquipAttackMax);
		int Defense = m_Kernel.QueryInt(equipItem, PropertyIndex.EquipDefense);
		int ConsolidatedMaxHP = m_Kernel.QueryInt(equipItem, PropertyIndex.ConsolidatedMaxHP);

		// Base stats are copied from the item's own properties onto the Player-side equipment
		// indices, so these four entries come first in the list.
		PropList.add(new PropIndexValue(PropertyIndex.MinAtkEquip, AtkMin));
		PropList.add(new PropIndexValue(PropertyIndex.MaxAtkEquip, AtkMax));
		PropList.add(new PropIndexValue(PropertyIndex.DefenseEquip, Defense));
		PropList.add(new PropIndexValue(PropertyIndex.MaxHPEquip, ConsolidatedMaxHP));
		
		//后加入其他属性
		AddOtherProp(equipItem, PropList);
	}
	
	//添加别的属性
	void AddOtherProp(FIXEDNESSID equipItem, ArrayList<PropIndexValue> PropList)
	{
		String PropNames = m_Kernel.QueryString(equipItem, PropertyIndex.EquipOtherPropName);
		String PropValues = m_Kernel.QueryString(equipItem, PropertyIndex.EquipOtherPropValue);
		String[] PropNameTmp;
		String[] PropValueTmp;
		// Empty or null strings become null arrays, which skips parsing entirely.
		if (PropNames == null || PropNames.equals("")){
			PropNameTmp = null;
		} else {
			PropNameTmp = PropNames.split(";");
		}
		if (PropValues == null || PropValues.equals("")){
			PropValueTmp = null;
		} else {
			PropValueTmp = PropValues.split(";");
		}
		int PropCount = 0;
		int PropIndex = -1;
		PropIndexType tmp;
		if(PropNameTmp != null && PropValueTmp != null){
			// Names and values are paired by position, so they must split to equal lengths;
			// otherwise PropCount stays 0 and no extra property is added. Example: names "A;B"
			// with values "5;3" yield two entries, while "A;B" with "5" yields none.
			if(PropNameTmp.length == PropValueTmp.length){
				PropCount = PropNameTmp.length;
			}
			for(int i = 0; i < PropCount; i++){
				tmp = m_HashPropTypeIndex.get(PropNameTmp[i]);
				PropIndex = -1;
				if (tmp != null) {
					PropIndex = tmp.PropIndex;
				}
				// Names unknown to m_HashPropTypeIndex are dropped; a value that is not an integer
				// makes Integer.valueOf throw NumberFormatException.
				if(PropIndex != -1){
					PropList.add(new PropIndexValue(PropIndex, Integer.valueOf(PropValueTmp[i])));
				}
			}
		}

	}
	//获取装备的鉴定属性取出
	void GetEquipIdentifyProp(FIXEDNESSID equipItem, ArrayList<PropIndexValue> PropList)
	{
		int Rows = m_Kernel.GetRecordRows(equipItem, RecordIndex.IdentifyPropRec);
		for(int i = 0; i < Rows; i++)
		{
			int PropIndex = m_Kernel.QueryRecordInt(equipItem, RecordIndex.IdentifyPropRec, i, 1);
			int PropValue = m_Kernel.QueryRecordInt(equipItem, RecordIndex.IdentifyPropRec, i, 2);
			// Every row is appended as stored, including any index that ReLoadEquipPropIndex could
			// not resolve.
			PropList.add(new PropIndexValue(PropIndex, PropValue));
		}
	}

	
	//取得宝石属性
	public void GetEquipJewelProp(FIXEDNESSID equipItem, ArrayList<PropIndexValue> PropList)
	{
		int Rows = m_Kernel.GetRecordRows(equipItem, RecordIndex.JewelItemRec);
		for(int i = 0; i < Rows; i++)
		{
			int PropIndex =  m_Kernel.QueryRecordInt(equipItem, RecordIndex.JewelItemRec, i, JewelItemRecColDefine.JEWELITPROPINDEX);
			int PropValue =  m_Kernel.QueryRecordInt(equipItem, RecordIndex.JewelItemRec, i, JewelItemRecColDefine.JEWELITEMPROPVALUE);
			PropList.add(new PropIndexValue(PropIndex, PropValue));
		}
	}
	
	//获取铭刻属性
	public void GetInscribeProp(FIXEDNESSID equipItem, ArrayList<PropIndexValue> PropList)
	{
		int Rows = m_Kernel.GetRecordRows(equipItem, RecordIndex.InscribeRec);
		for(int i = 0; i < Rows; i++)
		{
			int PropIndex =  m_Kernel.QueryRecordInt(equipItem, RecordIndex.InscribeRec, i, 0);
			int PropValue =  m_Kernel.QueryRecordInt(equipItem, RecordIndex.InscribeRec, i, 1);
			PropList.add(new PropIndexValue(PropIndex, PropValue));
		}
	}
	
	//获取附加属性
	void GetEquipAddProp(FIXEDNESSID equipItem, ArrayList<PropIndexValue> PropList)
	{
		int Rows = m_Kernel.GetRecordRows(equipItem, RecordIndex.AddPropRec);
		for(int i = 0; i < Rows; i++)
		{
			int PropIndex =  m_Kernel.QueryRecordInt(equipItem, RecordIndex.AddPropRec, i, AddPropRecColDefine.PROPINDEX);
			int PropValue =  m_Kernel.QueryRecordInt(equipItem, RecordIndex.AddPropRec, i, AddPropRecColDefine.PROPVALUE);
			PropList.add(new PropIndexValue(PropIndex, PropValue));
		}
	}
	
	//获取装备总共加成的属性
	public void GetEquipTotalProp(FIXEDNESSID equipItem, ArrayList<PropIndexValue> PropList)
	{
		//获取装备自身属性
		GetEquipSelfProp(equipItem, PropList);
		//获取鉴定属性
		GetEquipIdentifyProp(equipItem, PropList);
		//获取宝石属性
		GetEquipJewelProp(equipItem, PropList);
		//获取铭刻属性
		GetInscribeProp(equipItem, PropList);
		//获取附魔属性
		m_AddMagicSystem.GetEquipAddMagicProp(equipItem, PropList);
		//获取附加属性
		GetEquipAddProp(equipItem, PropList);
	}
	
	//将装备的的属性都累积起来 set to 人物属性
	public boolean RefreshEquipProperty(FIXEDNESSID self)
	{
		FIXEDNESSID equipBox = GetEquipBox(self);
		if(!m_Kernel.Exists(equipBox)){
			return false;
		}
		ArrayList<PropIndexValue> PropList = new ArrayList<PropIndexValue>();
		
		int BaseCap =  m_Kernel.QueryInt(equipBox, PropertyIndex.BaseCap);
		// Iterates all BaseCap slots; CheckEquipEffect rejects empty slots, zero-durability items
		// and items whose class or sex requirement the player fails, so they add nothing.
		for(int i = 0; i < BaseCap; i ++)
		{
			FIXEDNESSID CurEquipItem = m_Kernel.GetBoxItem(equipBox, i);
			if(CheckEquipEffect(self, CurEquipItem)){
				GetEquipTotalProp(CurEquipItem, PropList);
			}
		}
		//获取所有套装属性并累加
		m_SuitEquipSystem.GetEquipBoxSuitProp(self, PropList);
		//设置人的属性
		SetPlayerEquipProp(self, PropList);
		PropList.clear();
		return true;
	}
	
	//设置装备属性之和到玩家身上
	public void SetPlayerEquipProp(FIXEDNESSID player, ArrayList<PropIndexValue> PropList)
	{
		HashMap<Integer, Integer> TotalEquipProp = new HashMap<Integer, Integer>();
		InitEquipHashProp(TotalEquipProp);
		//将PropList的属性值累加到TotalEquipProp对应的KEY
		for(PropIndexValue value : PropList)
		{
			// Only type-0 indices are accumulated; entries with any other index are ignored.
			// Example: two items giving MinAtkEquip 10 and 5 set it to 15 if that index is
			// configured with PropType 0.
			if(TotalEquipProp.containsKey(value.PropIndex))
			{
				int oldPropValue = TotalEquipProp.get(value.PropIndex);
				TotalEquipProp.put(value.PropIndex, value.PropValue + oldPropValue);
			}
		}
		
		//把累加结果设置到玩家属性
		for(Map.Entry<Integer, Integer> Entry1 : TotalEquipProp.entrySet())
		{
			Integer PropIndex = Entry1.getKey();
			Integer PropValue = Entry1.getValue();
			if(PropIndex != -1)
			{
				m_Kernel.SetInt(player, PropIndex, PropValue);
			}
		}
		TotalEquipProp.clear();
	}
	
	//检查玩家装备是否有效
	public boolean CheckEquipEffect(FIXEDNESSID player, FIXEDNESSID equip)
	{
		if(!m_Kernel.Exists(equip)){
			return false;
		}
		// An item at zero or negative durability gives no effect even while it stays equipped.
		if(m_Kernel.QueryInt(equip, PropertyIndex.EquipHardiness) <= 0){
			return false;
		}
		
		//判断职业
		int RequirePopsinger = m_Kernel.QueryInt(equip, PropertyIndex.ItemUsePopsinger);
		int playerPopsinger = m_Kernel.QueryInt(player, PropertyIndex.Popsinger);
		// Class requirement is a bit mask: player 0b0010 against requirement 0b0110 gives 2 and
		// passes, while requirement 0b0100 gives 0 and fails; a result with the sign bit set also
		// fails.
		int PopsingerResult = playerPopsinger & RequirePopsinger;
		if(PopsingerResult <= 0) return false;
		
		//判断性别
		int RequireSex = m_Kernel.QueryInt(equip, PropertyIndex.ItemSex);
		int playerSex = m_Kernel.QueryInt(player, PropertyIndex.Sex);
		// A required sex of 2 accepts either sex; any other value must equal the player's.
		if(RequireSex != 2 && playerSex != RequireSex) return false;
		return true;
	}
	
	//取得武器.
	public FIXEDNESSID GetWeapon(FIXEDNESSID player)
	{
		FIXEDNESSID equipBox = m_This.GetEquipBox(player);
		if(!m_Kernel.Exists(equipBox)){
			return FIXEDNESSID_INIT.FIXEDNESSID_INIT();
		}
		// The slot comes from the "Weapon" key of the EquipType section; the weapon is returned
		// only if it exists and passes CheckEquipEffect, otherwise the empty id.
		int pos = m_This.m_HashEquipPos.get("Weapon");
		FIXEDNESSID Weapon = m_Kernel.GetBoxItem(equipBox, pos);
		if(!m_Kernel.Exists(Weapon)){
			return FIXEDNESSID_INIT.FIXEDNESSID_INIT();
		}
		if(!CheckEquipEffect(player, Weapon)){
			return FIXEDNESSID_INIT.FIXEDNESSID_INIT();
		}
		return Weapon;
	}
	
	//检查基础属性.
	boolean CheckEquipProp(FIXEDNESSID player, FIXEDNESSID equip)
	{
		// Stricter than CheckEquipEffect: it adds a level check and sends the player a message for
		// sex, level and class failures, while a durability failure returns silently.
		String equipName = m_Kernel.QueryString(equip, PropertyIndex.ItemName);
		//判断性别（装备需求的性别和当前player性别进行匹配）
		int RequireSex = m_Kernel.QueryInt(equip, PropertyIndex.ItemSex);
		int playerSex = m_Kernel.QueryInt(player, PropertyIndex.Sex);
		if(RequireSex != 2 && playerSex != RequireSex)
		{
			VarList var = new VarList();
			var.AddString(equipName);
			m_Kernel.SysInfo(player, 2, "Equip_Err_EquipRequirSex", var);
			return false;
		}
		//判断等级
		int RequireLevel = m_Kernel.QueryInt(equip, PropertyIndex.ItemUseLevel);
		int playerLevel = m_Kernel.QueryInt(player, PropertyIndex.Level);
		if(playerLevel < RequireLevel)
		{
			VarList var = new VarList();
			var.AddString(equipName);
			m_Kernel.SysInfo(player, 2, "Equip_Err_EquipLessLevel", var);
			return false;
		}
		
		//判断耐久
		if(m_Kernel.QueryInt(equip, PropertyIndex.EquipHardiness) <= 0)
		{
			return false;
		}
		//判断职业
		int RequirePopsinger = m_Kernel.QueryInt(equip, PropertyIndex.ItemUsePopsinger);
		int playerPopsinger = m_Kernel.QueryInt(player, PropertyIndex.Popsinger);
		//and
		int PopsingerResult = playerPopsinger & RequirePopsinger;
		if(PopsingerResult <= 0)
		{
			VarList var = new VarList();
			var.AddString(equipName);
			m_Kernel.SysInfo(player, 2, "Equip_Err_EquipRequirePopsinger", var);
			return false;
		}
		return true;
	}
	
	//判断目标位置与该装备type所对应的位置是否一致, 以及装备条件是否满足.
	public int CanEquip(FIXEDNESSID self, FIXEDNESSID equipItem, int pos)
	{
		String equipName = m_Kernel.QueryString(equipItem, PropertyIndex.ItemName);
		if(!m_Kernel.IsClass(equipItem, ClassIndex.CLASS_EQUIPITEM)){
			VarList var = new VarList();
			var.AddString(equipName);
			m_Kernel.SysInfo(self, 2, "Equip_Err_NotEquip", var);
			return 0;
		}
		String equipType = m_Kernel.QueryString(equipItem, PropertyIndex.EquipType);
		//如果当前装备的类型和装备的类型对应的位置不一样.
		int EquipPos = m_HashEquipPos.get(equipType);
		if(EquipPos != pos){
			return 0;
		}
		// An identifiable item that has never been identified cannot be worn.
		if(m_Kernel.QueryInt(equipItem, PropertyIndex.EquipCanIdentify) == 1
			&& m_Kernel.QueryInt(equipItem, PropertyIndex.EquipIdentifyTimes) == 0)
		{
			VarList var = new VarList();
			var.AddString(m_Kernel.QueryString(equipItem, PropertyIndex.ItemName));
			m_Kernel.SysInfo(self, 2, "Equip_Err_HasNotIdentify", var);
			return 0;
		}
		if(!CheckEquipProp(self, equipItem)){
			return 0;
		}
		return 1;
	}
	
	/**
	 * Permits removal only when the destination view (argument 2) is a pack view, so equipment can
	 * leave the box only toward the pack.
	 */
	public int OnTestRemove(FIXEDNESSID player, VarList args)
	{
		int destViewID = args.IntValue(2);
		if(!m_PackSystem.IsPackBoxViewID(destViewID)){
			return 0;
		}
		return 1;
	}
	
	/**
	 * Argument 0 is the item, 1 the target slot, 2 the source view; the view and the item's parent
	 * box must both be pack ones before the equip checks run.
	 */
	public int OnTestAdd(FIXEDNESSID player, VarList args)
	{
		int srcViewID = args.IntValue(2);
		if(!m_PackSystem.IsPackBoxViewID(srcViewID)){
			return 0;
		}
		//要测试的物品
		FIXEDNESSID equipItem = args.ObjectValue(0);
		//将装备放到的位置
		int pos = args.IntValue(1);
		FIXEDNESSID srcBox = m_Kernel.Parent(equipItem);
		if(!m_Kernel.IsClass(srcBox, ClassIndex.CLASS_PACKBOX)){
			return 0;
		}
		if(m_This.CanEquip(player, equipItem, pos) != 1){
			return 0;
		}
		return 1;
	}
	
	//取得指定位置的装备
	public FIXEDNESSID GetEquipByPos(FIXEDNESSID self, int pos)
	{
		FIXEDNESSID equipBox = GetEquipBox(self);
		if(m_Kernel.Exists(equipBox))
		{
			FIXEDNESSID equip = m_Kernel.GetBoxItem(equipBox, pos);
			if(m_Kernel.Exists(equip)){
				return equip;
			}
		}
		// Returns the empty id both when the box is missing and when the slot is empty; callers
		// test it with Exists.
		return FIXEDNESSID_INIT.FIXEDNESSID_INIT();
	}
	
	//获取当前player的装备箱
	public FIXEDNESSID GetEquipBox(FIXEDNESSID self)
	{
		// Starts from the empty id and replaces it only when FindBoxIndex finds the box at a
		// non-negative index.
		FIXEDNESSID box = FIXEDNESSID_INIT.FIXEDNESSID_INIT();
		int boxIndex = m_Kernel.FindBoxIndex(self, "EquipBox");
		if(boxIndex >= 0)
			box = m_Kernel.GetBox(self, boxIndex);
		return box;
	}


    int GetClothingByAvatar(String ItemConfig)
    {
        return m_HashAvatarClothing.get(ItemConfig);
    }

    public  String GetAvatarByAvatarID(Integer clothing)
    {
        return m_HashClothingAvatar.get(clothing);
    }

	/**
	 * Builds a fresh item from the config name as a single unit and places it in the slot mapped
	 * from its EquipType after CanEquip and the container check both pass; returns false
	 * otherwise.
	 */
	public boolean PlaceEquipBox(FIXEDNESSID self, String equipConfig)
	{
		FIXEDNESSID equipBox = GetEquipBox(self);
		FIXEDNESSID equipItem = m_Kernel.Create(equipConfig);
		m_Kernel.SetInt(equipItem, PropertyIndex.ItemFoldNum, 1);
		
		String EquipType = m_Kernel.QueryString(equipItem, PropertyIndex.EquipType);
		// Unlike the item-based overload, this path skips OnTestAdd, so no pack-source check is
		// made for the newly created item.
		int pos = m_This.m_HashEquipPos.get(EquipType);
		//判断是否可以操作
		if(m_This.CanEquip(self, equipItem, pos) != 1){
			return false;
		}
		//判断是否可以放进去.
		if(m_ContainerSystem.CheckItemToBoxPos(equipBox, equipItem, pos, false) > -1)
		{
			m_ContainerSystem.PlaceItemToPos(equipBox, equipItem, pos, false);
			return true;
		}
		return false;
	}
	
	//穿装备时, 按装备类型取得对应的pos并放入装备箱.
	public int PlaceEquipBox(FIXEDNESSID self, FIXEDNESSID equipItem)
	{
		FIXEDNESSID equipBox = GetEquipBox(self);
		String EquipType = m_Kernel.QueryString(equipItem, PropertyIndex.EquipType);
		int pos = m_This.m_HashEquipPos.get(EquipType);
		
		// OnTest事件的测试环境执行.
		VarList var = new VarList();
		var.AddObject(equipItem);
		var.AddInt(pos);
		// OnTestAdd reads argument 2 as the source view: the pack view (25-28) showing the item's box.
		int srcViewID = -1;
		// If no pack view shows the item's parent box, srcViewID stays -1 and OnTestAdd rejects
		// the move; if several match, the highest view id wins.
		for(int viewID = 25; viewID <= 28; viewID++){
			if(m_Kernel.GetViewBox(self, viewID).equals(m_Kernel.Parent(equipItem)))
				srcViewID = viewID;
		}
		var.AddInt(srcViewID);
		//判断是否可以操作
		if(m_This.OnTestAdd(self, var) != 1){
			return -1;
		}
		//判断是否可以放进去.
		if(m_ContainerSystem.CheckItemToBoxPos(equipBox, equipItem, pos, false) > -1)
		{
			m_ContainerSystem.PlaceItemToPos(equipBox, equipItem, pos, false);
			return pos;
		}
		return -1;
	}
	
	//新手任务: 根据穿戴的装备发送任务指令
	void EquipWeaponRookieTaskCommand(FIXEDNESSID player)
	{
        // Runs only while the rookie task is unfinished; command 71 with 2003 is sent on every
        // equip, and with 2013 only when exactly three of the eight slots hold an item whose
        // EquipBaseType is 2.
        if(m_Kernel.QueryInt(player, PropertyIndex.IsCompleteRookieTask) == 0)
        {
			int DefenseEquipCount = 0;
			for(int i=0;i<8;i++) {
				FIXEDNESSID CurEquip = GetEquipByPos(player, i);
				if (m_Kernel.Exists(CurEquip) && m_Kernel.QueryInt(CurEquip, PropertyIndex.EquipBaseType) == 2) {
					DefenseEquipCount++;
				}
			}
			if(DefenseEquipCount == 3){
				VarList msg = new VarList();
				msg.AddInt(2013);
                m_Kernel.Command(player, 71, msg);
			}
			VarList msg = new VarList();
			msg.AddInt(2003);
			m_Kernel.Command(player, 71, msg);
        }
	}
	
	//加载装备配置文件.
	boolean LoadResource()
	{
		//读取基础属性（跟人物所有属性和装备属性做一个匹配）.
		String workpath = m_Kernel.GetWorkPath();
		// Files load in a fixed order and any missing file or required key aborts the load,
		// leaving the maps partly filled.
		String EquipPropDefine = workpath + "/Resource/Equip/EquipPropDefine.ini";
		Ini EquipPropDefineIni = new Ini(EquipPropDefine);
		if(!EquipPropDefineIni.LoadIniFile()){
			m_Kernel.Trace("Load EquipPropDefine.ini err!");
			return false;
		}
		int SctCount = EquipPropDefineIni.GetSectionCount();
		for(int i = 0; i < SctCount; i ++)
		{
			String PropName = "";
			int PropType = 0;
			// Every section must carry PropName and PropType keys; a missing key fails the whole
			// load, not only the section.
			int PropNameIndex = EquipPropDefineIni.FindKey(i, "PropName");
			if(PropNameIndex == -1)
			{
				m_Kernel.Trace("not find PropName in EquipPropDefine.ini!");
				return false;
			}
			PropName = EquipPropDefineIni.GetKeyValue(i, "PropName", "0");

			int PropTypeIndex = EquipPropDefineIni.FindKey(i, "PropType");
			if(PropTypeIndex == -1)
			{
				m_Kernel.Trace("not find PropType in EquipPropDefine.ini!");
				return false;
			}
			PropType = Integer.valueOf(EquipPropDefineIni.GetKeyValue(i, "PropType", "0"));
			int classindex = m_Kernel.FindClass("Player");
			// Names are resolved against the Player class, so a name the Player lacks is skipped
			// silently and cannot be used by any equipment source.
			int PropIndex = m_Kernel.FindPropertyIndex(classindex, PropName);
			if(PropIndex != -1)
			{
				// PropType 0 marks a summed equipment bonus; all resolved names, whatever their
				// type, still go into both lookup maps, and a repeated name overwrites its earlier
				// entry.
				if(PropType == 0) m_EquipAddOrSubPropList.add(PropIndex);
				m_HashPropIndex.put(PropIndex, PropName);
				m_HashPropTypeIndex.put(PropName, new PropIndexType(PropIndex, PropType));
			}
		}
		
		
		//装备部位配置
		String EquipDefine = workpath + "/Resource/Equip/EquipDefine.ini";
		Ini EquipDefineIni = new Ini(EquipDefine);
		if(!EquipDefineIni.LoadIniFile()){
			m_Kernel.Trace("Load EquipDefine.ini err!");
			return false;
		}
		//遍历Section.
		for(int i = 0; i < EquipDefineIni.GetSectionCount(); i ++)
		{
			String sect = EquipDefineIni.GetSectionName(i);
			// Only the section named EquipType is read; each key is an equipment type and its
			// value the slot index, so a non-numeric value throws during parsing.
			if(sect.equals("EquipType"))
			{
				//遍历key.
				int KeyCount = EquipDefineIni.GetKeyCount(i);
				for(int j = 0 ; j < KeyCount; j ++)
				{
					String key = EquipDefineIni.GetIndexKeyName(i, j, "");
					int value =  Integer.valueOf(EquipDefineIni.GetIndexKeyValue(i, j, ""));
					m_HashEquipPos.put(key, value);
				}
			}
		}

        //时装配置

        String avatarclothingmap = workpath + "/Resource/Equip/avatarclothingmap.ini";
        Ini AvatarClothingIni = new Ini(avatarclothingmap);
        if(!AvatarClothingIni.LoadIniFile()){
            m_Kernel.Trace("Load avatarclothingmap.ini err!");
            return false;
        }
        //遍历Section.
        for(int i = 0; i < AvatarClothingIni.GetSectionCount(); i ++)
        {
            String TaskSect = AvatarClothingIni.GetSectionName(i);
            // Section names must be integer clothing ids, or Integer.valueOf throws; each section
            // needs an AvatarConfig key, and both directions of the mapping are stored so either
            // side can be looked up.
            int ID = Integer.valueOf(TaskSect);
            int AvatarID = AvatarClothingIni.FindKey(i, "AvatarConfig");
            if(AvatarID == -1)
            {
                m_Kernel.Trace("not find AvatarConfig in avatarclothingmap.ini!");
                return false;
            }

            String AvatarConfig = AvatarClothingIni.GetKeyValue(i, "AvatarConfig", "0");
            m_HashClothingAvatar.put(ID, AvatarConfig);
            m_HashAvatarClothing.put(AvatarConfig, ID);
        }
		return true;
	}
}
