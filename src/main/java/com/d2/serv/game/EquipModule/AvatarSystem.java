/*
 * Holds the single avatar item a player wears in "AvatarBox" and runs avatar recasting, which
 * raises three stored stats by random whole steps up to configured caps. Initialize stores the
 * sibling modules in static fields, and ThreadInitialize then registers the static handlers and
 * fills the static config maps from three ini files that every handler reads. To recast,
 * OnCustomOpenRecastDlg first shows the two recast boxes; OnCustomAvatarRecast then reads the
 * avatar and the consumable from those boxes, takes payment, rolls the stats, sets RecastState,
 * and calls SetNewRecastProp to derive the final stats and a '#'-joined flag string. Swapping
 * avatars runs ExChangeAvatarBefore, ExChangeAvatarSuccess and ExChangeAvatarAfter in that order,
 * and the OnTest* hooks decide what may be placed in each box.
 */
package com.d2.serv.game.EquipModule;

import com.d2.serv.game.Interface.IAvatarSystem;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IEquipSkillSystem;
import com.d2.serv.game.Interface.IEquipSystem;
import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Interface.IRefreshSystem;
import com.d2.serv.game.Interface.IRoleBaseSystem;
import com.d2.serv.game.Interface.ISkillSystem;
import com.d2.serv.game.Interface.ISuitEquipSystem;
import com.d2.serv.game.Interface.ITopSystem;
import com.d2.serv.game.Interface.IUpSkillSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.CommonDefine;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PropertyIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Every field is static, so the kernel's static callbacks and any instance share one set of module
 * references and config maps; m_This lets static handlers reach instance methods.
 */
public class AvatarSystem implements IAvatarSystem {

	/**
	 * One section of AvatarRecast.ini, keyed by avatar config ID: the AddMax fields are the
	 * highest recast value for each stat and the Unit fields are the step size; a recast needs
	 * (AddMax minus base) to divide evenly by Unit.
	 */
	private class RecastInfo
	{
		int strengthAddMax;
		int agilityAddMax;
		int staminaAddMax;

		int strengthUnit;
		int agilityUnit;
		int staminaUnit;

		String referAvatarID;
	}
	
	/**
	 * Base stats for one clothing ID from AvatarRecastBaseLib.ini, used as the level-1 value in
	 * ComputeRecastProp.
	 */
	private class RecastBaseInfo
	{
		int Strength;
		int Agility;
		int Stamina;
	}
	
	/**
	 * Capital charged for a paid recast; LoadResource falls back to 1 when the key is absent.
	 */
	static int m_RecastCost = 0;
	/**
	 * Config ID of the consumable that pays for a recast; it stays null until LoadResource reaches
	 * AvatarRecastCfg.ini, and the handlers call equals on it directly.
	 */
	static String m_RecastItemID = null;
	/**
	 * Keyed by the section name, which is matched against m_Kernel.GetConfig of the avatar item.
	 */
	static Map<String, RecastInfo> m_RecastMap = new HashMap<String, RecastInfo>();
	/**
	 * Keyed by the integer parsed from each section name, matched against the item's
	 * AvatarClothing.
	 */
	static Map<Integer, RecastBaseInfo> m_RecastBaseMap = new HashMap<Integer, RecastBaseInfo>();
	
	/**
	 * Joins the seven fields of the RecastFlag string built in SetNewRecastProp.
	 */
	final static String SEPARATOR = "#";

	/**
	 * Each box name and its class use the same string; the handlers find boxes by name and create
	 * them with the class.
	 */
	static final String RECAST_BOX			= "AvatarRecastBox";
	static final String RECAST_BOX_CLASS	= "AvatarRecastBox";
	static final String RECAST_ITEM_BOX			= "AvatarRecastItemBox";
	static final String RECAST_ITEM_BOX_CLASS	= "AvatarRecastItemBox";
	
	/**
	 * Filled by Initialize; the handlers are static because the kernel registers them by class and
	 * method name.
	 */
	static IKernel m_Kernel = null;
	static AvatarSystem m_This = null;
	static IJsScriptSystem m_JsScriptSystem = null;
	static IContainerSystem m_ContainerSystem = null;
	static IEquipSystem    m_EquipSystem = null;
	static IEquipSkillSystem m_EquipSkillSystem = null;
	static IRoleBaseSystem m_RoleBaseSystem = null;
	static IUpSkillSystem m_UpSkillSystem = null;
	static IRefreshSystem m_RefreshSystem = null;
	static ISkillSystem m_SkillSystem = null;
	static ISuitEquipSystem m_SuitEquipSystem = null;
	static ITopSystem m_TopSystem = null;
	static ICapitalSystem m_CapitalSystem = null;
	
	/**
	 * Looks up each sibling module by its registered name and casts it to its interface; this must
	 * run before ThreadInitialize, which uses m_Kernel. It returns false in every case.
	 */
	public boolean Initialize(IKernel kernel) {
		m_Kernel = kernel;
		m_This = this;  
		m_JsScriptSystem = (IJsScriptSystem)m_Kernel.FindModule("JsScriptSystem");
		m_ContainerSystem = (IContainerSystem)m_Kernel.FindModule("ContainerSystem");
		m_EquipSystem = (IEquipSystem)  m_Kernel.FindModule("EquipSystem");
		m_RoleBaseSystem = (IRoleBaseSystem)m_Kernel.FindModule("RoleBaseSystem");
		m_UpSkillSystem = (IUpSkillSystem)m_Kernel.FindModule("UpSkillSystem");
		m_RefreshSystem = (IRefreshSystem)m_Kernel.FindModule("RefreshSystem");
		m_SkillSystem = (ISkillSystem)m_Kernel.FindModule("SkillSystem");
		m_EquipSkillSystem = (IEquipSkillSystem)m_Kernel.FindModule("EquipSkillSystem");	
		m_SuitEquipSystem = (ISuitEquipSystem)m_Kernel.FindModule("SuitEquipSystem");
		m_TopSystem = (ITopSystem) m_Kernel.FindModule("TopSystem");
		m_CapitalSystem = (ICapitalSystem) m_Kernel.FindModule("CapitalSystem");
		return false;
	}

	/**
	 * The kernel registers each handler by its method-name string, so renaming a static handler
	 * below breaks its registration without a compile error.
	 */
	public boolean ThreadInitialize(IKernel kernel) {
  
		m_Kernel.AddCallBack("Player", "OnFirstLogin", 4, this.getClass(), "OnPlayerFirstLogin");
		m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, this.getClass(), "OnPlayerLoadAfter"); 		
		m_Kernel.AddCallBack("AvatarBox", "OnAdd", 3, this.getClass(), "OnBoxAdd");
		m_Kernel.AddCustom(306, 3, this.getClass(), "OnCustomAvatarBoxAddView");
		m_Kernel.AddCustom(308, 3, this.getClass(), "OnCustomOpenRecastDlg");
		m_Kernel.AddCustom(309, 3, this.getClass(), "OnCustomAvatarRecast");

		// A load failure is only traced: the callbacks stay registered, and the maps and fields
		// hold whatever was read before the failing file.
		if(!LoadResource())
		{
			m_Kernel.Trace( "AvatarSystem LoadResource fail" );
		}
		
		return false;
	}

	public boolean Destroy() { 
		return false;
	}
 
	/**
	 * When an item enters an AvatarBox, binding type 2 with status 0 becomes status 1; items in
	 * boxes without an existing parent are ignored. It returns 1 on every path.
	 */
	public static int OnBoxAdd(final FIXEDNESSID box, final FIXEDNESSID equip, final VarList var)
	{
		//地图容器等没有Parent的容器暂不考虑
		final FIXEDNESSID player = m_Kernel.Parent(box);
		if(!m_Kernel.Exists(player))
			return 1;

		if(m_Kernel.QueryInt(equip, PropertyIndex.ItemBindingType) == 2
			&& m_Kernel.QueryInt(equip, PropertyIndex.ItemBindingStatus) == 0)
		{
			m_Kernel.SetInt(equip, PropertyIndex.ItemBindingStatus, 1);
		}

		return 1;
	}

	/**
	 * Resolves the stored avatar ID to a config, then writes that config's AvatarID back and
	 * records the config string; if no config is found, nothing changes.
	 */
	public static int OnPlayerFirstLogin(final FIXEDNESSID self, final FIXEDNESSID send, final VarList var)
	{
		final int clothing = m_Kernel.QueryInt(self, PropertyIndex.PlayerAvatarID);
		final String AvatarConfig = m_EquipSystem.GetAvatarByAvatarID(clothing);
		if(AvatarConfig!=null)
		{
			final int equipAvatarID = m_Kernel.QueryConfigInt(AvatarConfig, PropertyIndex.AvatarID);
			m_Kernel.SetInt(self, PropertyIndex.PlayerAvatarID, equipAvatarID);
			m_Kernel.SetString(self, PropertyIndex.FristSelectAvatarID, AvatarConfig);
		}
		return 1;
	}

	/**
	 * Accounts without an AvatarBox get one holding a new item built from their PlayerAvatarID.
	 * Accounts that have one get their Clothing repaired from the worn item when it is outside
	 * 1..100, so a Clothing of 0 is replaced by the item's AvatarClothing.
	 */
	public static int OnPlayerLoadAfter(final FIXEDNESSID self, final FIXEDNESSID send, final VarList var)
	{	
		//老号没有就第一次赋值
		final int AvatarBoxIndex = m_Kernel.FindBoxIndex(self, "AvatarBox");
		if(AvatarBoxIndex==-1)
		{
			final FIXEDNESSID AvatarBox = m_Kernel.CreateBox(self, "AvatarBox", "AvatarBox", 1 );
			if(m_Kernel.Exists(AvatarBox))
			{
				final int avatarId = m_Kernel.QueryInt(self,PropertyIndex.PlayerAvatarID);
				final String AvatarConfig = m_EquipSystem.GetAvatarByAvatarID(avatarId);
				if(AvatarConfig!=null)
				{
					// The ID is set and the avatar skill added only after the item is placed at
					// position 0, so a failed placement leaves the player's properties unchanged.
					final FIXEDNESSID avatarItem = m_Kernel.Create(AvatarConfig);
					m_Kernel.SetInt(avatarItem, PropertyIndex.ItemFoldNum, 1);
					if(m_ContainerSystem.PlaceItemToPos(AvatarBox, avatarItem, 0, false)>-1){
						final int equipAvatarID = m_Kernel.QueryInt(avatarItem, PropertyIndex.AvatarID);
						m_Kernel.SetInt(self, PropertyIndex.PlayerAvatarID, equipAvatarID);	
						m_EquipSkillSystem.AddAvatarSkill(self, avatarItem,true);
					}
				}
			}
		}else{
			final FIXEDNESSID avatarBox = m_Kernel.GetBox(self, AvatarBoxIndex);
			final FIXEDNESSID avataritem = m_Kernel.GetBoxItem(avatarBox , 0);
			//容错，常规clothing没有就用时装配置
			int clothing =m_Kernel.QueryInt(self, PropertyIndex.Clothing);
			if((clothing<=0||clothing>100) && m_Kernel.Exists(avataritem)){
				clothing = m_Kernel.QueryInt(avataritem, PropertyIndex.AvatarClothing);
				m_Kernel.SetInt(self, PropertyIndex.Clothing, clothing);		
			}
		}
		
		return 1;
	}

	/**
	 * The FindView check keeps the box from being added a second time to a view that is already
	 * open.
	 */
	public static int OnCustomAvatarBoxAddView(final FIXEDNESSID self, final FIXEDNESSID send, final VarList args)
	{
		if( !m_Kernel.FindView( self, 21 ) )
		{
			final FIXEDNESSID AvatarBox = m_ContainerSystem.GetBox( self, "AvatarBox" );
			if(m_Kernel.Exists(AvatarBox))
				m_Kernel.AddView(self, AvatarBox, 21 );
		}
		return 1;
	}

	/**
	 * Creates each recast box on first use and reuses it after that, then opens the avatar box as
	 * view 63 and the item box as view 64; if the first box cannot be had, the second is not
	 * touched.
	 */
	public static int OnCustomOpenRecastDlg(final FIXEDNESSID self, final FIXEDNESSID send, final VarList args)
	{
		int boxIndex = m_Kernel.FindBoxIndex(self, RECAST_BOX);
		FIXEDNESSID recastBox = null;
		if ( -1 == boxIndex )
		{
			recastBox = m_Kernel.CreateBox(self, RECAST_BOX, RECAST_BOX_CLASS, 1);
		}
		else
		{
			recastBox = m_Kernel.GetBox(self, boxIndex);
		}
		if (!m_Kernel.Exists(recastBox)) return 1;
		m_Kernel.AddView(self, recastBox, 63);

		boxIndex = m_Kernel.FindBoxIndex(self, RECAST_ITEM_BOX);
		FIXEDNESSID recastItemBox = null;
		if ( -1 == boxIndex )
		{
			recastItemBox = m_Kernel.CreateBox(self, RECAST_ITEM_BOX, RECAST_ITEM_BOX_CLASS, 1);
		}
		else
		{
			recastItemBox = m_Kernel.GetBox(self, boxIndex);
		}
		if (!m_Kernel.Exists(recastItemBox)) return 1;
		m_Kernel.AddView(self, recastItemBox, 64);
		return 1;
	}

	/**
	 * Re-rolls each recast stat from its base, not from its current value. Example: base 20,
	 * AddMax 50, unit 10 gives range 3; a draw of 2 writes 20 + 2*10 = 40. A draw of 0 writes
	 * nothing, so the earlier result stays.
	 */
	public static int OnCustomAvatarRecast(final FIXEDNESSID self, final FIXEDNESSID send, final VarList args)
	{
		// An argument of 2 selects paying with capital; any other value selects the consumable in
		// the item box.
		final boolean isUseGod = 2 == args.IntValue(0)? true : false;

		FIXEDNESSID avatar = m_This.GetRecastBoxItem(self);
		if (!m_Kernel.Exists(avatar))
			return 1;
		// An avatar already at RECAST_STATE_THREE is turned away before any payment is taken.
		if (CommonDefine.RECAST_STATE_THREE == m_Kernel.QueryInt(avatar, PropertyIndex.RecastState))
			return 1;
		
		final FIXEDNESSID recastItem = m_This.GetRecastItemBoxItem(self);
		if (!m_Kernel.Exists(avatar))
			return 1;

		//先取出老值，如果为0则自动赋值为老的值，容错用
		final int avatarID = m_Kernel.QueryInt(avatar, PropertyIndex.AvatarID);
		// GetAvatarRoleBase fills the list with the base strength, agility and stamina at indexes
		// 0, 1 and 2, which the recast ranges below are measured from.
		final ArrayList<Integer> propList = new ArrayList<Integer>();
		m_RefreshSystem.GetAvatarRoleBase(avatarID, propList);
		final int oldStreUp = propList.get(0);
		final int oldAgilUp = propList.get(1);
		final int oldStamUp = propList.get(2);
		// A recast stat of 0 is taken to mean "never recast" and is seeded from the avatar's base
		// values. This runs before the config lookup and the payment, so these writes stay even if
		// the method returns below.
		if (0 == m_Kernel.QueryInt(avatar, PropertyIndex.RecastStrengthUp))
			m_Kernel.SetInt(avatar, PropertyIndex.RecastStrengthUp, oldStreUp);
		if (0 == m_Kernel.QueryInt(avatar, PropertyIndex.RecastAgilityUp))
			m_Kernel.SetInt(avatar, PropertyIndex.RecastAgilityUp, oldAgilUp);
		if (0 == m_Kernel.QueryInt(avatar, PropertyIndex.RecastStaminaUp))
			m_Kernel.SetInt(avatar, PropertyIndex.RecastStaminaUp, oldStamUp);
		
		//如果出现数据出问题临时解决
		String avatarCfg = m_Kernel.GetConfig(avatar);
		// Without a RecastInfo entry for this config, the method returns before any payment.
		RecastInfo info = m_RecastMap.get(avatarCfg);
		if (null == info)
			return 1;
		// Example: AddMax 50, base 20 and unit 10 give 30 % 10 = 0, which passes; a unit of 7
		// gives 30 % 7 = 2, so the error is traced and the method returns unpaid.
		if (0 != (info.strengthAddMax - oldStreUp) % info.strengthUnit)
		{
			m_Kernel.Trace("OnCustomAvatarRecast() error!  AvatarID=" + m_Kernel.GetConfig(avatar) );
			return 1;
		}
		if (0 != (info.agilityAddMax - oldAgilUp) % info.agilityUnit)
		{
			m_Kernel.Trace("OnCustomAvatarRecast() error!  AvatarID=" + m_Kernel.GetConfig(avatar) );
			return 1;
		}	
		if (0 != (info.staminaAddMax - oldStamUp) % info.staminaUnit)
		{
			m_Kernel.Trace("OnCustomAvatarRecast() error!  AvatarID=" + m_Kernel.GetConfig(avatar) );
			return 1;
		}

		// Records which payment path was used, for the player log written at the end.
		String saveLogType = null;
		// The consumable is used only when capital was not requested, an item is present and its
		// config equals m_RecastItemID.
		if (!isUseGod && m_Kernel.Exists(recastItem) && m_RecastItemID.equals(m_Kernel.GetConfig(recastItem)))
		{
			// One unit is used per recast, taken only once the config checks above have passed.
			m_Kernel.IncInt(recastItem, PropertyIndex.ItemFoldNum, -1);	
			saveLogType = "UserItemRecast";
		}
		else
		{
			// Falls through to capital only when it was requested; the recast also stops here when
			// CanDecCapital reports less than m_RecastCost. DecCapital is called with the same
			// arguments as the check.
			if (!isUseGod || m_RecastCost > m_CapitalSystem.CanDecCapital(self, 2, m_RecastCost, 138))
				return 1;
			m_CapitalSystem.DecCapital(self, 2, m_RecastCost, 138, "");
			saveLogType = "UserMoneyRecast";
		}
		
		
		// The number of whole steps left for each stat; a base at or above its cap gives zero or a
		// negative range, and the matching > 0 test below skips that stat.
		final int rangeStre = (info.strengthAddMax - oldStreUp)/info.strengthUnit;
		final int rangeAgil = (info.agilityAddMax - oldAgilUp)/info.agilityUnit;
		final int rangeStam = (info.staminaAddMax - oldStamUp)/info.staminaUnit;
	       
		int numStre = 0;
		int numAgil = 0;
		int numStam = 0;

		// Counts the stats whose draw this time equals their full range; a stat that was maxed
		// earlier but draws 0 now is not counted.
		int finishCount = 0;

		if (rangeStre > 0)
		{
			numStre = LogicTool.RandInt(0, rangeStre);
			if(numStre > 0)
			{
				m_Kernel.SetInt(avatar, PropertyIndex.RecastStrengthUp, oldStreUp + numStre * info.strengthUnit);
				finishCount += rangeStre == numStre ? 1 : 0;
			}
		}
		if (rangeAgil > 0)
		{
			numAgil = LogicTool.RandInt(0, rangeAgil);
			if (numAgil > 0)
			{
				m_Kernel.SetInt(avatar, PropertyIndex.RecastAgilityUp, oldAgilUp + numAgil * info.agilityUnit);
				finishCount += rangeAgil == numAgil ? 1 : 0;
			}
		}

		if (rangeStam > 0)
		{
			numStam = LogicTool.RandInt(0, rangeStam);
			if (numStam > 0)
			{
				m_Kernel.SetInt(avatar, PropertyIndex.RecastStaminaUp, oldStamUp + numStam * info.staminaUnit);
				finishCount += rangeStam == numStam ? 1 : 0;
			}
		}

		// At least one nonzero draw with finishCount 0 or 1 gives state 1, and 2 or 3 give the
		// configured thresholds. All-zero draws leave the state as it was, and a later roll can
		// set a lower state than an earlier one did.
		if (1 >= finishCount && (numStre > 0 || numAgil > 0 || numStam > 0))//默认完成1个
		{
			m_Kernel.SetInt(avatar, PropertyIndex.RecastState, 1);
		}
		else if (2 == finishCount)
		{
			m_Kernel.SetInt(avatar, PropertyIndex.RecastState, CommonDefine.RECAST_STATE_TWO);//两个达到最大
		}
		else if (3 == finishCount)
		{
			m_Kernel.SetInt(avatar, PropertyIndex.RecastState, CommonDefine.RECAST_STATE_THREE);//三个达到最大
		}
		
		
		// Recomputes the derived stats and flag on both payment paths, so the client-facing values
		// match the new RecastState and Up values.
		m_This.SetNewRecastProp(avatar);

		//gamelog
		m_Kernel.SavePlayerLog(self, 515, m_Kernel.GetConfig(avatar), saveLogType, m_Kernel.GetConfig(recastItem), "", "", "");

		return 1;
	}

	/**
	 * Returns false and changes nothing when the clothing ID has no base entry. Otherwise it
	 * writes the three derived stats and a flag such as state 1, stats 740/500/300 and Up values
	 * 40/30/20, which gives "1#740#500#300#40#30#20".
	 */
	public boolean SetNewRecastProp(FIXEDNESSID avatar)
	{
		final int clothing = m_Kernel.QueryInt(avatar, PropertyIndex.AvatarClothing);
		RecastBaseInfo baseInfo = m_RecastBaseMap.get(clothing);
		if (null == baseInfo)
			return false;
		
		final int avatarLev = m_Kernel.QueryInt(avatar, PropertyIndex.AvatarLevel);
		final int streUp = m_Kernel.QueryInt(avatar, PropertyIndex.RecastStrengthUp);
		final int agilUp = m_Kernel.QueryInt(avatar, PropertyIndex.RecastAgilityUp);
		final int stamUp = m_Kernel.QueryInt(avatar, PropertyIndex.RecastStaminaUp);
		final int newStre = ComputeRecastProp(baseInfo.Strength, avatarLev, streUp);
		final int newAgil = ComputeRecastProp(baseInfo.Agility, avatarLev, agilUp);
		final int newStam = ComputeRecastProp(baseInfo.Stamina, avatarLev, stamUp);
		
		m_Kernel.SetInt(avatar, PropertyIndex.RecastAgility, newAgil);
		m_Kernel.SetInt(avatar, PropertyIndex.RecastStamina, newStam);
		m_Kernel.SetInt(avatar, PropertyIndex.RecastStrength, newStre);
		
		StringBuilder sb = new StringBuilder(64);
		sb.append(m_Kernel.QueryInt(avatar, PropertyIndex.RecastState));
		sb.append(SEPARATOR);sb.append(newStre);
		sb.append(SEPARATOR);sb.append(newAgil);
		sb.append(SEPARATOR);sb.append(newStam);
		sb.append(SEPARATOR);sb.append(streUp);
		sb.append(SEPARATOR);sb.append(agilUp);
		sb.append(SEPARATOR);sb.append(stamUp);
		m_Kernel.SetString(avatar, PropertyIndex.RecastFlag, sb.toString());
		return true;
	}

	/**
	 * Level 1 gives the base alone; example: base 100, level 3 and mul 40 give 100 + 2*8*40 = 740.
	 */
	final private int ComputeRecastProp(int base, int avatarLev, int mul)
	{
		return base + (avatarLev - 1) * 8 * mul;
	}
	
	/**
	 * Removes the equip-box skills and the old avatar's skill; returns false without removing
	 * anything when the player has no equip box.
	 */
	public boolean ExChangeAvatarBefore(final FIXEDNESSID player , final FIXEDNESSID OldAvatarItem, final FIXEDNESSID NewAvatarItem)
	{
		final FIXEDNESSID CurEquipBox = m_EquipSystem.GetEquipBox(player);
		if(!m_Kernel.Exists(CurEquipBox))
			return false;

		//移除老套装
		m_EquipSkillSystem.RemoveSkillEquipBox(player, CurEquipBox, false);
		
		//移除老时装
		m_EquipSkillSystem.RemoveAvatarSkill(player, OldAvatarItem,true);		
		return true;
	}


	/**
	 * Both items must be avatar items. Command 79 carries the new clothing ID and is sent only
	 * when the clothing changes; the role properties are then refreshed with type 6.
	 */
	public void ExChangeAvatarSuccess(final FIXEDNESSID self, final FIXEDNESSID avatarOldItem, final FIXEDNESSID avatarNewItem) {
		
		if (!m_Kernel.IsClass(avatarNewItem, ClassIndex.CLASS_AVATARITEM)
			|| !m_Kernel.IsClass(avatarOldItem, ClassIndex.CLASS_AVATARITEM))
			return;
		
		//读取时装属性
		final int oldClothing = m_Kernel.QueryInt(self, PropertyIndex.Clothing);
		final int AvatarID = m_Kernel.QueryInt(avatarNewItem, PropertyIndex.AvatarID);
		final int clothingID = m_Kernel.QueryInt(avatarNewItem, PropertyIndex.AvatarClothing);
		
		//设置新服装和Avatar ID
		m_Kernel.SetInt(self, PropertyIndex.PlayerAvatarID, AvatarID);
		m_Kernel.SetInt(self, PropertyIndex.Clothing, clothingID);
		if(clothingID!=oldClothing){
			VarList var = new VarList();
			var.AddInt(clothingID);
			m_Kernel.Command(self, 79, var);
		}
		
		//刷新时装属性
		m_RefreshSystem.RefreshRoleProperty(self,6);
		
	}
	

	/**
	 * Mirrors ExChangeAvatarBefore by re-adding the equip-box skills and the new avatar's skill,
	 * then refreshes role properties (type 5) and the player's ranking (type 3).
	 */
	public boolean ExChangeAvatarAfter(final FIXEDNESSID player , final FIXEDNESSID OldAvatarItem, final FIXEDNESSID NewAvatarItem)
	{
	
		final FIXEDNESSID CurEquipBox = m_EquipSystem.GetEquipBox(player);
		if(!m_Kernel.Exists(CurEquipBox))
			return false; 
		
		//增加新套装
		m_EquipSkillSystem.AddSkillEquipBox(player, CurEquipBox, false);		
		//增加新时装
		m_EquipSkillSystem.AddAvatarSkill(player, NewAvatarItem,true);

		//刷新角色属性
		m_RefreshSystem.RefreshRoleProperty(player, 5);		
		
		//刷新排行榜
		m_TopSystem.RefreshPlayerTop(player, 3);
	
		return true;
	}

	/**
	 * The order matters: old skills are removed while the old item is still current, the player's
	 * ID and clothing are switched, and only then are the new item's skills added. The return
	 * values of the three steps are not checked.
	 */
	public boolean OnExChangeAvatar(final FIXEDNESSID player , final FIXEDNESSID OldAvatarItem, final FIXEDNESSID NewAvatarItem) 
	{  
		if(!m_Kernel.IsClass(OldAvatarItem, ClassIndex.CLASS_AVATARITEM) 
			|| !m_Kernel.IsClass(NewAvatarItem, ClassIndex.CLASS_AVATARITEM))
			return false;

		final FIXEDNESSID CurEquipBox = m_EquipSystem.GetEquipBox(player);
		if(!m_Kernel.Exists(CurEquipBox))
			return false;		

		//移除老时装属性
		ExChangeAvatarBefore(player, OldAvatarItem, NewAvatarItem);
	
		//设置新服装和Avatar ID
		ExChangeAvatarSuccess(player, OldAvatarItem, NewAvatarItem);
		
		//增加新装备属性
		ExChangeAvatarAfter(player, OldAvatarItem, NewAvatarItem);

		return true;  
	}
 
	/**
	 * An item sex of 2 lets any player sex pass; the player's level must be at least the item's
	 * use level.
	 */
	boolean CheckEquipProp(final FIXEDNESSID player ,final FIXEDNESSID equip)
	{
		final int RequireSex = m_Kernel.QueryInt(equip, PropertyIndex.ItemSex);
		final int playerSex = m_Kernel.QueryInt(player, PropertyIndex.Sex);
		if(RequireSex!=2 && playerSex != RequireSex)
			return false;
		final int RequireLevel = m_Kernel.QueryInt(equip, PropertyIndex.ItemUseLevel);
		final int playerLevel = m_Kernel.QueryInt(player, PropertyIndex.Level);
		if(playerLevel<RequireLevel)
			return false;
		
		return true;
	}
	/**
	 * Example for the Popsinger test: player mask 5 with required mask 4 gives 5 & 4 = 4, which
	 * passes; required mask 2 gives 0, which fails.
	 */
	public boolean IsActiveEquipEffect(final FIXEDNESSID player ,final FIXEDNESSID equip)
	{		
		if(!m_Kernel.Exists(equip))
			return false;

		if(m_Kernel.QueryInt(equip, PropertyIndex.EquipHardiness)<=0)
			return false;

		final int RequirePopsinger = m_Kernel.QueryInt(equip, PropertyIndex.ItemUsePopsinger);
		final int playerPopsinger = m_Kernel.QueryInt(player, PropertyIndex.Popsinger);
		final int PopsingerResult = playerPopsinger & RequirePopsinger;
		if(PopsingerResult <=0 )
			return false;		

		final int RequireSex = m_Kernel.QueryInt(equip, PropertyIndex.ItemSex);
		final int playerSex = m_Kernel.QueryInt(player, PropertyIndex.Sex);
		if(RequireSex!=2 && playerSex != RequireSex)
			return false;

		return true;
	}
	/**
	 * Returns the opposite of IsActiveEquipEffect for an existing item, but a missing item gives
	 * false from both methods.
	 */
	public boolean IsCoverEquipEffect(final FIXEDNESSID player ,final FIXEDNESSID equip)
	{

		if(!m_Kernel.Exists(equip))
			return false;
		
		if(m_Kernel.QueryInt(equip, PropertyIndex.EquipHardiness)<=0)
			return true;

		final int RequirePopsinger = m_Kernel.QueryInt(equip, PropertyIndex.ItemUsePopsinger);
		final int playerPopsinger = m_Kernel.QueryInt(player, PropertyIndex.Popsinger);
		final int PopsingerResult = playerPopsinger & RequirePopsinger;
		if(PopsingerResult <=0 )
			return true;		

		final int RequireSex = m_Kernel.QueryInt(equip, PropertyIndex.ItemSex);
		final int playerSex = m_Kernel.QueryInt(player, PropertyIndex.Sex);
		if(RequireSex!=2 && playerSex != RequireSex)
			return true;

		return false;
	}
	
	


	/**
	 * Avatars may go only into position 0, so the box holds one worn avatar.
	 */
	public boolean CanEquipAvatar( final FIXEDNESSID player ,final FIXEDNESSID AvatarItem , final int Pos )
	{
		if(!m_Kernel.IsClass(AvatarItem, ClassIndex.CLASS_AVATARITEM))
			return false;

		//只穿一件
		if(Pos!=0)
			return false;
		
		if(!CheckEquipProp( player , AvatarItem ))
			return false;
		
		return true;
	}

	
		
	/**
	 * Returns 1 to allow the placement when CanEquipAvatar accepts it, otherwise 0.
	 */
	public int OnTestAdd(final FIXEDNESSID self, final VarList args) {
		final FIXEDNESSID equipItem = args.ObjectValue(0);
		final int pos = args.IntValue(1);
		if(!CanEquipAvatar(self, equipItem, pos)){
			return 0;
		}
		return 1;
	}
	
	
	
	public int OnTestRemove(final FIXEDNESSID self, final VarList args) {
		return 0;
	}
	
	/**
	 * Returns null if the box is missing, does not exist, or has nothing at position 0; otherwise
	 * it returns the worn avatar.
	 */
	public final FIXEDNESSID GetCurrAvatar( final FIXEDNESSID self )
	{
		int avatarBoxIndex = m_Kernel.FindBoxIndex(self, "AvatarBox");
		if ( -1 == avatarBoxIndex )
			return null;
		FIXEDNESSID avatarBox = m_Kernel.GetBox(self, avatarBoxIndex);
		if ( !m_Kernel.Exists(avatarBox) )
			return null;
		FIXEDNESSID avatar = m_Kernel.GetBoxItem(avatarBox, 0);
		if ( !m_Kernel.Exists(avatar) )
			return null;
		return avatar;
	}

	/**
	 * Same lookup as GetCurrAvatar, applied to the recast box, whose position 0 holds the avatar
	 * being recast.
	 */
	public FIXEDNESSID GetRecastBoxItem(FIXEDNESSID self)
	{
		int avatarBoxIndex = m_Kernel.FindBoxIndex(self, RECAST_BOX);
		if ( -1 == avatarBoxIndex )
			return null;
		FIXEDNESSID avatarBox = m_Kernel.GetBox(self, avatarBoxIndex);
		if ( !m_Kernel.Exists(avatarBox) )
			return null;
		FIXEDNESSID avatar = m_Kernel.GetBoxItem(avatarBox, 0);
		if ( !m_Kernel.Exists(avatar) )
			return null;
		return avatar;
	}

	/**
	 * Same lookup applied to the item box, whose position 0 holds the recast consumable.
	 */
	public FIXEDNESSID GetRecastItemBoxItem(FIXEDNESSID self)
	{
		int avatarBoxIndex = m_Kernel.FindBoxIndex(self, RECAST_ITEM_BOX);
		if ( -1 == avatarBoxIndex )
			return null;
		FIXEDNESSID avatarItemBox = m_Kernel.GetBox(self, avatarBoxIndex);
		if ( !m_Kernel.Exists(avatarItemBox) )
			return null;
		FIXEDNESSID recastItem = m_Kernel.GetBoxItem(avatarItemBox, 0);
		if ( !m_Kernel.Exists(recastItem) )
			return null;
		return recastItem;
	}


	public boolean AddRecastSkill(final FIXEDNESSID player ,final FIXEDNESSID avatar) {
		return false;
	}
	
	/**
	 * Accepts only an avatar item at position 0 that has a RecastInfo entry, which is the entry
	 * OnCustomAvatarRecast looks up later.
	 */
	public int OnTestAddRecast(FIXEDNESSID player, VarList args)
	{
		FIXEDNESSID avatarItem = args.ObjectValue(0);
		int pos = args.IntValue(1);

		if (!m_Kernel.IsClass(avatarItem, ClassIndex.CLASS_AVATARITEM))
			return 0;

		if (0 != pos)
			return 0;

		String avatarCfg = m_Kernel.GetConfig(avatarItem);
		if (!m_RecastMap.containsKey(avatarCfg))
			return 0;
		return 1;
	}
	public int OnTestRemoveRecast(FIXEDNESSID player, VarList args)
	{
		return 1;
	}

	/**
	 * Accepts only an item at position 0 whose config equals m_RecastItemID.
	 */
	public int OnTestAddRecastItem(FIXEDNESSID player, VarList args)
	{
		FIXEDNESSID recastItem = args.ObjectValue(0);
		int pos = args.IntValue(1);

		if (0 != pos)
			return 0;

		if (!m_RecastItemID.equals(m_Kernel.GetConfig(recastItem)))
			return 0;

		
		return 1;
	}
	public int OnTestRemoveRecastItem(FIXEDNESSID player, VarList args)
	{
		return 1;
	}


	/**
	 * Reads the three files in order and stops at the first that fails to load, leaving the later
	 * settings unread. Missing keys default to "0", and Integer.valueOf throws on text that is not
	 * a number. The maps are not cleared first, so a second load overwrites matching keys and
	 * keeps the others.
	 */
	boolean LoadResource()
	{
		Ini ini = null;
		String iniPath = m_Kernel.GetWorkPath() + "/Resource/Equip/AvatarRecast.ini";
		ini = new Ini(iniPath);
		if( !ini.LoadIniFile() )
		{
			m_Kernel.Trace("AvatarRecast.ini not find!");
			return  false;
		}
		int sectionCount = ini.GetSectionCount();
		RecastInfo info = null;
		for (int i = 0; i < sectionCount; ++i)
		{
			String avatarCfg = ini.GetSectionName(i);
			info = new RecastInfo();
			info.strengthAddMax = Integer.valueOf(ini.GetKeyValue(i, "StrengthAddMax", "0"));
			info.agilityAddMax = Integer.valueOf(ini.GetKeyValue(i, "AgilityAddMax", "0"));
			info.staminaAddMax = Integer.valueOf(ini.GetKeyValue(i, "StaminaAddMax", "0"));
			info.strengthUnit = Integer.valueOf(ini.GetKeyValue(i, "StrengthUnit", "0"));
			info.agilityUnit = Integer.valueOf(ini.GetKeyValue(i, "AgilityUnit", "0"));
			info.staminaUnit = Integer.valueOf(ini.GetKeyValue(i, "StaminaUnit", "0"));
			info.referAvatarID = ini.GetKeyValue(i, "ReferAvatarID", "");
			m_RecastMap.put(avatarCfg, info);
		}

		iniPath = m_Kernel.GetWorkPath() + "/Resource/Equip/AvatarRecastBaseLib.ini";
		ini = new Ini(iniPath);
		if( !ini.LoadIniFile() )
		{
			m_Kernel.Trace("AvatarRecastBaseLib.ini not find!");
			return  false;
		}
		sectionCount = ini.GetSectionCount();
		RecastBaseInfo base = null;
		for (int i = 0; i < sectionCount; ++i)
		{
			// Section names in the base library must be integers, since they are parsed into the
			// clothing key.
			int clothing = Integer.valueOf(ini.GetSectionName(i));
			base = new RecastBaseInfo();
			base.Strength = Integer.valueOf(ini.GetKeyValue(i, "Strength", "0"));
			base.Agility = Integer.valueOf(ini.GetKeyValue(i, "Agility", "0"));
			base.Stamina = Integer.valueOf(ini.GetKeyValue(i, "Stamina", "0"));
			m_RecastBaseMap.put(clothing, base);
		}

		iniPath = m_Kernel.GetWorkPath() + "/Resource/Equip/AvatarRecastCfg.ini";
		ini = new Ini(iniPath);
		if( !ini.LoadIniFile() )
		{
			m_Kernel.Trace("AvatarRecastCfg.ini not find!");
			return  false;
		}
		// A missing RecastItem key yields an empty ID, which no item config is expected to equal.
		m_RecastCost = Integer.valueOf(ini.GetKeyValue("AvatarRecastCfg", "RecastCost", "1"));
		m_RecastItemID = ini.GetKeyValue("AvatarRecastCfg", "RecastItem", "");
		// These writes change the shared CommonDefine thresholds, so any other code that reads
		// RECAST_STATE_TWO or RECAST_STATE_THREE sees the configured values.
		CommonDefine.RECAST_STATE_TWO = Integer.valueOf(ini.GetKeyValue("AvatarRecastCfg", "RecastLevel1", "2"));
		CommonDefine.RECAST_STATE_THREE = Integer.valueOf(ini.GetKeyValue("AvatarRecastCfg", "RecastLevel2", "3"));
		
		return true;
	}

}
