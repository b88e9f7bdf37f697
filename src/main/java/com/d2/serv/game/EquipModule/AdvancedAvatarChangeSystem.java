/*
 * Reforges an avatar item into a chosen target item of the same level and color, for a capital
 * cost. On player load, two boxes are created if missing: a 10-slot change box and a 1-slot
 * underline box, each attached to a view. Client custom messages 657 and 658 both go to
 * isCanAdvancedChange, with the normal or the guaranteed change type. isCanAdvancedChange
 * validates slot 0 of the change box against the target, charges the cost and, in normal mode,
 * uses up one underline item and rolls for success. changeItem then keeps or destroys the old
 * item, or replaces it. LoadResource fills the static lookup tables from three ini files, and the
 * OnTest methods return 1 or 0 to allow or refuse item moves.
 */
package com.d2.serv.game.EquipModule;

import com.d2.serv.game.Interface.IAdvancedAvatarChangeSystem;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Interface.ILookSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PropertyIndex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 装备进阶改造系统
 *
 */
public class AdvancedAvatarChangeSystem implements IAdvancedAvatarChangeSystem
{
	/**
	 * One target entry from advanced.ini: the config ID, the ItemColor it must match (type) and
	 * the AvatarLevel it must match (level).
	 */
	class ChangeEquipItem
	{
		ChangeEquipItem(String itemId,int type,int level)
		{
			this.itemId = itemId;
			this.type = type;
			this.level = level;
		}
		
		String itemId;
		int type;
		int level;
	}
	
	/**
	 * Per-AvatarLevel settings: normal cost, guaranteed cost, and success percentage compared
	 * against a 0-100 roll.
	 */
	class Config
	{
		Config(int level,int costMoney,int oneCostMoney,int pro)
		{
			this.level = level;
			this.costMoney = costMoney;
			this.oneCostMoney = oneCostMoney;
			this.pro = pro;
		}
		
		int level;
		int costMoney;
		int oneCostMoney;
		int pro;
	}
	
	public static IKernel m_Kernel = null;
	public static IAdvancedAvatarChangeSystem m_AdvancedAvatarChangeSystem = null;
	public static IJsScriptSystem m_JsScriptSystem;
	public static IContainerSystem m_ContainerSystem;
	public static ICapitalSystem m_CapitalSystem;
	public static IPackSystem m_PackSystem = null;
	static ILookSystem m_LookSystem = null;
	private static final Map<Integer,Map<Integer,List<ChangeEquipItem>>> ADVANCED = new HashMap<Integer,Map<Integer,List<ChangeEquipItem>>>();
	/**
	 * Target entries keyed by their config ID, which is the section name in advanced.ini.
	 */
	private static final Map<String,ChangeEquipItem> ADVANCED_ITEM = new HashMap<String,ChangeEquipItem>();
	/**
	 * Cost settings keyed by the current AvatarLevel of the item being changed.
	 */
	private static final Map<Integer,Config> CHANGE_CONFIG = new HashMap<Integer,Config>();
	/**
	 * Config ID that counts as an underline item; it is set from changeitem.ini and falls back to
	 * "0" when the key is missing.
	 */
	private static String UNDERLINE_ID = "";
	private static final String ADVANCED_AVATAR_CHANGEBOX = "AdvancedAvatarChangeBox";
	private static final String UNDERLINE_BOX = "UnderLineBox";
	/**
	 * The change-type constants pick the mode, while CHANGE_FAIL and CHANGE_SUCCESS are the first
	 * int sent in custom message 306.
	 */
	private static final int NORMAL_CHANGE = 0;
	private static final int SUCCESS_CHANGE = 1;
	private static final int CHANGE_FAIL = 0;
	private static final int CHANGE_SUCCESS = 1;
	
	public boolean Initialize(IKernel kernel)
	{
		m_Kernel = kernel;
		m_AdvancedAvatarChangeSystem = this;
		m_JsScriptSystem = (IJsScriptSystem)m_Kernel.FindModule("JsScriptSystem");
		m_ContainerSystem = (IContainerSystem)m_Kernel.FindModule("ContainerSystem");
		m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
		m_PackSystem =  (IPackSystem)m_Kernel.FindModule("PackSystem");  // 背包系统
		m_LookSystem = (ILookSystem)m_Kernel.FindModule("LookSystem");
		return true;
	}

	public boolean ThreadInitialize(IKernel kernel)
	{
		m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, this.getClass(), "OnPlayerLoadAfter");
		m_Kernel.AddCustom(657, 3, this.getClass(), "OnCustomAdvancedChange");
		m_Kernel.AddCustom(658, 3, this.getClass(), "OnCustomOneAdvancedChange");
		if(!LoadResource())
			return false;	
		return true;
	}

	public boolean Destroy()
	{
		return false;
	}
	
	/**
	 * Only an item coming from a pack box whose config equals UNDERLINE_ID may enter the underline
	 * box.
	 */
	public int OnTestUnderLineBoxAdd(FIXEDNESSID player,VarList args)
	{
		FIXEDNESSID underLineItem = args.ObjectValue(0);
    	FIXEDNESSID srcBox = m_Kernel.Parent(underLineItem);
    	if(!m_Kernel.IsClass(srcBox, ClassIndex.CLASS_PACKBOX))
    	{
    		m_Kernel.Trace("com.d2.serv.game.EquipModule.AdvancedAvatarChangeSystem:only can move on packbox");
			return 0;
    	}
    	String itemConfig = m_Kernel.GetConfig(underLineItem);
    	if(!itemConfig.equals(UNDERLINE_ID))
    	{
			return 0;
    	}
    	return 1;
	}
	/**
	 * The item must come from a pack box, be of the avatar item class and have AvatarLevel of at
	 * least 2; a lower level also sends a system message.
	 */
	public int OnTestAdvancedAvatarBoxAdd(FIXEDNESSID player,VarList args)
	{
		FIXEDNESSID avatarItem = args.ObjectValue(0);
    	FIXEDNESSID srcBox = m_Kernel.Parent(avatarItem);
    	if(!m_Kernel.IsClass(srcBox, ClassIndex.CLASS_PACKBOX))
    	{
    		m_Kernel.Trace("com.d2.serv.game.EquipModule.AdvancedAvatarChangeSystem:only can move on packbox");
			return 0;
    	}
    	int itemIndex = m_Kernel.GetClassIndex(avatarItem);
    	if(itemIndex != ClassIndex.CLASS_AVATARITEM)
    	{
    		return 0;
    	}
    	int avatarLevel = m_Kernel.QueryInt(avatarItem, PropertyIndex.AvatarLevel);
    	if(avatarLevel < 2)
    	{
    		m_Kernel.SysInfo(player, 1, "lg_changeAdvanced_0021", null);
    		return 0;
    	}
    	return 1;
	}
	
	/**
	 * 检测是否可以从隐藏格子删除
	 * @param player
	 * @param args
	 * @return
	 */
	public int OnTestRemove(FIXEDNESSID player ,VarList args)    
    {
    	//获取要移动的目标格子的ViewID
    	int destViewID = args.IntValue(2);
    	//检测目标格子是否为背包格子
    	if(!m_PackSystem.IsPackBoxViewID(destViewID))
    	{
    		// Items may leave the hidden box only toward a pack box view; any other destination is
    		// refused.
    		return 0;
    	}
    	return 1;
    }
	
	/**
	 * 创建进阶改造格子和下划线格子，并添加视图
	 * @param self
	 * @param send
	 * @param args
	 * @return
	 */
	public static int OnPlayerLoadAfter(FIXEDNESSID self,FIXEDNESSID send,VarList args)
	{
		// FindBoxIndex returns -1 when a box is absent, so only missing boxes are created and
		// repeated loads add no duplicates.
		int advancedAvatarChangeBoxIndex = m_Kernel.FindBoxIndex(self, ADVANCED_AVATAR_CHANGEBOX);
		int underLineBoxIndex = m_Kernel.FindBoxIndex(self, UNDERLINE_BOX);
		
		if(advancedAvatarChangeBoxIndex == -1)
		{
			m_Kernel.CreateBox(self, ADVANCED_AVATAR_CHANGEBOX, ADVANCED_AVATAR_CHANGEBOX, 10);
		}
		if(underLineBoxIndex == -1)
		{
			m_Kernel.CreateBox(self, UNDERLINE_BOX, UNDERLINE_BOX, 1);
		}
		// Views 61 and 62 are added only when not already present and only if the matching box
		// exists.
		if(!m_Kernel.FindView(self, 61))
		{
			FIXEDNESSID advancedAvaterChangeBox = m_ContainerSystem.GetBox(self, ADVANCED_AVATAR_CHANGEBOX);
			if(m_Kernel.Exists(advancedAvaterChangeBox))
			{
				
				m_Kernel.AddView(self, advancedAvaterChangeBox, 61);
			}   
		}
		if(!m_Kernel.FindView(self, 62))
		{
			FIXEDNESSID underLineBox = m_ContainerSystem.GetBox(self, UNDERLINE_BOX);
			if(m_Kernel.Exists(underLineBox))
			{
				m_Kernel.AddView(self, underLineBox, 62);
			}
		}
		return 1;
	}
	
	/**
	 * With just an item ID, capitalType defaults to 2; only 2 or 3 are accepted. The result is 0
	 * whenever the change is refused or the roll fails.
	 */
	public static int OnCustomAdvancedChange(FIXEDNESSID self,FIXEDNESSID send,VarList args)
	{
		if(args == null || args.Size() == 0)
			return 0;
		String descItemId = args.StringValue(0);
		int capitalType = 2;
		if(args.Size() > 1)
			capitalType = args.IntValue(1);
		if(capitalType != 2 && capitalType != 3)
			return 0;
		if(!isCanAdvancedChange(self, descItemId, capitalType, NORMAL_CHANGE))
			return 0;
		return 1;
	}
	
	/**
	 * Same checks as OnCustomAdvancedChange, but the guaranteed mode charges oneCostMoney, skips
	 * the roll and leaves any underline item untouched.
	 */
	public static int OnCustomOneAdvancedChange(FIXEDNESSID self,FIXEDNESSID send,VarList args)
	{
		if(args == null || args.Size() == 0)
			return 0;
		String descItemId = args.StringValue(0);
		int capitalType = 2;
		if(args.Size() > 1)
			capitalType = args.IntValue(1);
		if(capitalType != 2 && capitalType != 3)
			return 0;
		if(!isCanAdvancedChange(self, descItemId, capitalType, SUCCESS_CHANGE))
			return 0;
		return 1;
	}
	
	/**
	 * Checks run in this order: both boxes exist, slot 0 holds an item, the target differs,
	 * settings exist for its level, and the target is known and matches. Only after all of these
	 * is capital charged.
	 */
	private static boolean isCanAdvancedChange(FIXEDNESSID self,String descItemId,int capitalType,int changeType)
	{
		FIXEDNESSID advancedAvatarChangeBox = m_ContainerSystem.GetBox(self, ADVANCED_AVATAR_CHANGEBOX);
		if(!m_Kernel.Exists(advancedAvatarChangeBox))
			return false;
		FIXEDNESSID underLineBox = m_ContainerSystem.GetBox(self, UNDERLINE_BOX);
		if(!m_Kernel.Exists(underLineBox))
			return false;
		
		FIXEDNESSID changeItem = m_Kernel.GetBoxItem(advancedAvatarChangeBox, 0);
		if(!m_Kernel.Exists(changeItem))
			return false;
		
		if(m_Kernel.GetConfig(changeItem).equals(descItemId))
		{//相同物品不能进行重铸
			m_Kernel.SysInfo(self, 1, "lg_Common_TransformAutoSameAimItem", null);
			return false;
		}
		
		int changeItemLevel = m_Kernel.QueryInt(changeItem, PropertyIndex.AvatarLevel);
		int changeItemType = m_Kernel.QueryInt(changeItem, PropertyIndex.ItemColor);
		// Cost and chance depend on the current item's level; a level with no section in
		// advancedconfig.ini refuses silently.
		Config config = CHANGE_CONFIG.get(changeItemLevel);
		if(config == null)
			return false;
		
		ChangeEquipItem descItem = ADVANCED_ITEM.get(descItemId);
		if(descItem == null)
			return false;
		
		// The target must match both level and color exactly. For example, a level 3 color 2 item
		// can only become a level 3 color 2 target.
		if(changeItemLevel != descItem.level || changeItemType != descItem.type)
		{
			m_Kernel.SysInfo(self, 1, "lg_changeAdvanced_0020", null);
			return false;
		}
		else
		{
			int costMoney = config.costMoney;
			if(changeType == SUCCESS_CHANGE)
				costMoney = config.oneCostMoney;
			
			// CanDecCapital gives how much can be taken; anything below the full cost refuses
			// before any deduction.
			if(m_CapitalSystem.CanDecCapital(self, capitalType, costMoney, 129) < costMoney)
			{
				m_Kernel.SysInfo(self, 1, "lg_Common_GoldNotEnough", null);
				return false;
			}
			// Capital is deducted before the roll, so a failed normal change still costs the full
			// amount.
			m_CapitalSystem.DecCapital(self, capitalType, costMoney, 132, "Advanced_ChangeAvatar", "Advanced_ChangeAvatar");
			VarList var = new VarList();
			var.AddInt(costMoney);
			m_Kernel.SysInfo(self, 1, "lg_changeAdvanced_0017", var);
			boolean isHaveUnderLine = false;
			boolean isSuccess = true;
			/**
			 * 普通改造：有下划线物品则扣除一个，并按概率判定是否成功
			 */
			if(changeType == NORMAL_CHANGE)
			{
				// Only slot 0 of the underline box is checked, and only an item with the
				// UNDERLINE_ID config counts; one unit is used up per normal attempt, win or lose.
				FIXEDNESSID underLineItem = m_Kernel.GetBoxItem(underLineBox, 0);
				if(m_Kernel.Exists(underLineItem) && m_Kernel.GetConfig(underLineItem).equals(UNDERLINE_ID))
				{
					isHaveUnderLine = true;
					m_Kernel.IncInt(underLineItem, PropertyIndex.ItemFoldNum, -1);
				}
				// Success needs random <= pro. With pro 60, a roll of 60 succeeds and 61 fails.
				int random = LogicTool.RandInt(0, 100);
				int pro = config.pro;
				if(random > pro)
				{
					isSuccess = false;
				}
			}
			// The guaranteed mode reaches this with isSuccess still true and isHaveUnderLine
			// false.
			return changeItem(self, changeItem, descItemId, isSuccess, isHaveUnderLine);
		}
	}
	
	/**
	 * 重铸物品，是否有重铸石，是否成功
	 * @param self
	 * @param destoryItem
	 * @param createItemId
	 * @param isSuccess
	 * @param isHaveUnderLine
	 * @return
	 */
	private static boolean changeItem(FIXEDNESSID self,FIXEDNESSID destoryItem,String createItemId,boolean isSuccess,boolean isHaveUnderLine)
	{
		// Message 306 carries the result code, then 1 if the old item was destroyed or 0 if it was
		// kept.
		VarList vars = new VarList();
		if(!isSuccess)
		{
			m_Kernel.SavePlayerLog(self, 517, String.valueOf(1), "false", m_Kernel.GetConfig(destoryItem), "" +  isHaveUnderLine, "", "");
			vars.AddInt(CHANGE_FAIL);
			// Without an underline item a failure destroys the old item; with one, the old item
			// stays in place.
			if(!isHaveUnderLine)
			{
				vars.AddInt(1);
				m_Kernel.DestroySelf(destoryItem);
				m_Kernel.Custom(self, 306, vars);
				m_Kernel.SysInfo(self, 1, "lg_changeAdvanced_0014", null);
				return false;
			}
			else
			{
				vars.AddInt(0);
				m_Kernel.Custom(self, 306, vars);
				m_Kernel.SysInfo(self, 1, "lg_changeAdvanced_0013", null);
				return false;
			}
		}
		m_Kernel.SavePlayerLog(self, 517, String.valueOf(1), "true", m_Kernel.GetConfig(destoryItem), createItemId, "", "");
		vars.AddInt(CHANGE_SUCCESS);
		vars.AddInt(0);
		m_Kernel.Custom(self, 306, vars);
		/**销毁被改造物*/
		m_Kernel.DestroySelf(destoryItem);
		/**生成新物品*/
		FIXEDNESSID newItem = m_Kernel.Create(createItemId);
		// A new item that is unbound (0) is set to bound (1); other binding values are left alone.
		if(m_Kernel.QueryInt(newItem, PropertyIndex.ItemBindingStatus) == 0)
		{
			m_Kernel.SetInt(newItem, PropertyIndex.ItemBindingStatus, 1);
		}
		/**生成新物品放到AdvancedAvatarChangeBox*/
		if(m_ContainerSystem.AutoPlaceItemToBox(self, ADVANCED_AVATAR_CHANGEBOX, newItem) == -1)
		{
			// If the new item cannot be placed in the change box, it is destroyed and false is
			// returned; by then the old item is already gone and message 306 has already reported
			// success.
			m_Kernel.DestroySelf(newItem);
			m_Kernel.Trace("com.d2.serv.game.EquipModule.AdvancedAvatarChangeSystem:put item in box is error!");
			return false;
		}	
		m_Kernel.SysInfo(self, 1, "lg_changeAdvanced_0015", null);// 改造成功
		// Only items flagged with ItemIsBroadcast equal to 1 are shown through the look system.
		if(m_Kernel.QueryInt(newItem, PropertyIndex.ItemIsBroadcast) == 1)
			m_LookSystem.ShowItems(self, 103, newItem, null, false);
		return true;
	}
	
	/**
	 * A failure on any of the three files returns false, leaving tables filled by earlier files in
	 * place; ThreadInitialize then returns false.
	 */
	boolean LoadResource()
	{
		String workPath = 	m_Kernel.GetWorkPath();
		String changeEquipConfigPath = workPath + "/Resource/Equip/advanced.ini";
		Ini advancedConfigIni = new Ini(changeEquipConfigPath);
        if(!advancedConfigIni.LoadIniFile())
        {
            m_Kernel.Trace("com.d2.serv.game.EquipModule.AdvancedAvatarChangeSystem:" + changeEquipConfigPath + " load err!");
            return false;
        }
        ChangeEquipItem tmpItem = null;
        for(int i = 0; i < advancedConfigIni.GetSectionCount(); i++)
        {
        	String itemId = advancedConfigIni.GetSectionName(i);
        	// Missing type or level keys default to 0; a non-integer value throws
        	// NumberFormatException.
        	int type = Integer.valueOf(advancedConfigIni.GetKeyValue(i, "type", "0"));
        	int level = Integer.valueOf(advancedConfigIni.GetKeyValue(i, "level", "0"));
        	tmpItem = new ChangeEquipItem(itemId, type, level);
        	ADVANCED_ITEM.put(itemId, tmpItem);
        }
        
        String configPath = workPath + "/Resource/Equip/advancedconfig.ini";
        Ini configIni = new Ini(configPath);
        if(!configIni.LoadIniFile())
        {
            m_Kernel.Trace("com.d2.serv.game.EquipModule.AdvancedAvatarChangeSystem:" + configPath + " load err!");
            return false;
        }
        Config config = null;
        for(int i = 0; i < configIni.GetSectionCount(); i++)
        {
        	// Section names in advancedconfig.ini must be integers, since each one is the level
        	// key into CHANGE_CONFIG.
        	int level = Integer.valueOf(configIni.GetSectionName(i));
        	int costMoney = Integer.valueOf(configIni.GetKeyValue(i,"ChangeCost", "0"));
        	int oneCostMoney = Integer.valueOf(configIni.GetKeyValue(i, "OnetimeChangeCost", "0"));
        	int pro = Integer.valueOf(configIni.GetKeyValue(i, "probability","0"));
        	config = new Config(level, costMoney, oneCostMoney, pro);
        	CHANGE_CONFIG.put(level, config);
        }
        
        String itemPath = workPath + "/Resource/Equip/changeitem.ini";
        Ini itemIni = new Ini(itemPath);
        if(!itemIni.LoadIniFile())
        {
        	m_Kernel.Trace("com.d2.serv.game.EquipModule.AdvancedAvatarChangeSystem:" + itemPath + " load err!");
        	return false;
        }
		// Read from the section named changeitem, key itemId.
		UNDERLINE_ID = itemIni.GetKeyValue("changeitem", "itemId", "0");
		return true;
	}
}
