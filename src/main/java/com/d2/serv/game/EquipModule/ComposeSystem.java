/*
 * Runs equipment composition for a player. Three single-slot input boxes and one result box are
 * created per player, and a compose request refreshes a daily counter, checks the inputs, charges
 * a fee that grows with each compose that day, then tries the fixed recipe table before falling
 * back to a random pick by item class and computed judge value. The kernel calls the static
 * handlers, which reach the instance tables through m_This. LoadResource, run from
 * ThreadInitialize, must fill those tables first. The Test callbacks decide which moves into and
 * out of the boxes are allowed.
 */
package com.d2.serv.game.EquipModule;

import com.d2.serv.game.Interface.IAvatarSystem;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IComposeSystem;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IIdentifySystem;
import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Interface.ILookSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Interface.IPetSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

//装备合成系统
public class ComposeSystem implements IComposeSystem
{
	/**
	 * Set in Initialize and read by every static handler, so Initialize must run before
	 * ThreadInitialize registers the callbacks.
	 */
	static IKernel m_Kernel = null;
	
	static IJsScriptSystem m_JsScriptSystem;
	
	/**
	 * Lets the static kernel callbacks reach the recipe tables, bonus settings and helper methods
	 * of the single loaded instance.
	 */
	static ComposeSystem m_This;
	
	static IIdentifySystem m_IdentifySystem;

	static ICapitalSystem m_CapitalSystem;
	
	static IContainerSystem m_ContainerSystem;
	
	static IPackSystem m_PackSystem;
	
	static ILookSystem m_LookSystem; 
	
	static IPetSystem m_PetSystem;
	
	static IAvatarSystem m_AvatarSystem;
	
	//固定合成方式
	private class FixedMeltingMethod
	{
		/**
		 * Holds exactly three config ids in file order Src1, Src2, Src3, and Src1 is also the key
		 * this recipe is stored under.
		 */
		ArrayList<String> m_SrcItems = new ArrayList<String>(); // 需要的物品
		/**
		 * A value of "0" marks an intermediate recipe that produces nothing; see FixedCompose.
		 */
		String m_TargetItem; // 合成结果
		/**
		 * Success threshold compared against a roll taken in FixedCompose; it becomes 100 when the
		 * Rate key is absent.
		 */
		int m_Rate; // 合成成功率
	}
	/**
	 * Keyed by the Src1 config, so the item in the main box selects the candidates, and recipes
	 * sharing a main item are tried in load order.
	 */
	HashMap<String, ArrayList<FixedMeltingMethod>> m_HashFixedMethod = new HashMap<String, ArrayList<FixedMeltingMethod>>();
		
	//随机合成物品的配置
	private class MeltingRandItem
	{
		/**
		 * The section name from EquipComposeRand.ini, passed straight to Create as an item config.
		 */
		String m_Config; // 物品
		int m_RareRate; // 合成概率
	}
	
	//随机合成方式
	private class MeltingRand
	{
		/**
		 * Keyed by JudgeValueScore; FindJValueItem falls back to the nearest lower key when the
		 * exact value is missing.
		 */
		Map<Integer, ArrayList<MeltingRandItem>> m_MeltingJValueMap = new HashMap<Integer, ArrayList<MeltingRandItem>>();
	}
	
	//按物品类别索引的随机合成表
	Map<Integer, MeltingRand> m_MeltingRandMap = new HashMap<Integer, MeltingRand>();
	
	/**
	 * Maps identify-property count 0..4 to the IdentifyCountJValue value read from
	 * equipPropConfig.ini.
	 */
	HashMap <Integer,Integer> m_HashIdenifyJValue= new HashMap<Integer,Integer>();
	
	/**
	 * A half-open range [IdentifyJValueMin, IdentifyJValueMax) that resolves to IdentifyCount.
	 */
	private class IdentifyJValueScet
	{
		int IdentifyCount;
		int IdentifyJValueMin;
		int IdentifyJValueMax;
	}
	/**
	 * Ordered from count 4 down by LoadResource; FindFinalIValue returns the first range that
	 * contains the value.
	 */
	ArrayList<IdentifyJValueScet> m_IdentifyJValueScetList = new ArrayList<IdentifyJValueScet>();
	
	
	static ArrayList<String> m_ForceBroadItemList = new ArrayList<String>();

	
	
		
	//合成加值
	int m_BonusValue = 100;
		
	//加值类型
	int m_BonusType = 0;
	
	//加值费率
	int m_BonusRate = 2;

	/**
	 * Fallback config used whenever the random table has no match; LoadResource replaces it with
	 * the RandomComposeFailItem key.
	 */
	String m_RandomComposeFailItem = "i150319";

	static final int MaxComposeBoxCount = 3;
	
	/**
	 * Input boxes are named by appending an index, giving ComposeBox0 to ComposeBox2, and the
	 * result box is also created with this class name.
	 */
	static final String ComposeBoxClassName = "ComposeBox";
	static final String ComposeResultBox = "ComposeResultBox";
	
	/**
	 * Only resolves sibling modules by name. Callback registration waits for ThreadInitialize,
	 * which needs m_Kernel set here.
	 */
	@Override
	public boolean Initialize(IKernel kernel)
	{
		m_Kernel = kernel;
		
		m_JsScriptSystem = (IJsScriptSystem) m_Kernel.FindModule("JsScriptSystem");
		
		m_IdentifySystem = (IIdentifySystem) m_Kernel.FindModule("IdentifySystem");
		
		m_CapitalSystem = (ICapitalSystem) m_Kernel.FindModule("CapitalSystem");
		m_ContainerSystem = (IContainerSystem) m_Kernel.FindModule("ContainerSystem");	
		m_PackSystem = (IPackSystem) m_Kernel.FindModule("PackSystem");	
		m_LookSystem = (ILookSystem) m_Kernel.FindModule("LookSystem");
		m_PetSystem = (IPetSystem) m_Kernel.FindModule("PetSystem");
		m_AvatarSystem = (IAvatarSystem) m_Kernel.FindModule("AvatarSystem");
		
		m_This = this;

		return false;
	}

	@Override
	public boolean ThreadInitialize(IKernel kernel)
	{
		// The kernel is given this class and a method name string, so each named handler must stay
		// public static with the (self, send, args) signature.
		m_Kernel.AddCallBack("Player","OnLoadAfter",3,this.getClass(),"OnPlayerLoadAfter");
		m_Kernel.AddCustom(126,3,this.getClass(),"OnCustomEquipCompose");
		
		m_Kernel.AddCustom(132,3,this.getClass(),"OnCustomGetComposeMethod");
		m_Kernel.AddCustom(136,3,this.getClass(),"OnCustomComposeTimeFlush");
		
		// Every compose request reads the tables filled here. If loading stops partway, whatever
		// was read before the failure stays in the maps.
		if ( !LoadResource() ) 
		{
			return false;
		}
		
		return false;
	}

	@Override
	public boolean Destroy()
	{
		return false;
	}
	
	/**
	 * Makes sure each player has boxes ComposeBox0..2 and ComposeResultBox, each with a view.
	 * Existing boxes and views are skipped, so running this on every load creates no duplicates.
	 */
	public static int OnPlayerLoadAfter(final FIXEDNESSID self,
			final FIXEDNESSID send,
			final VarList args)
	{
		 for (int i = 0; i < 3; i++)
		 {
			 String boxName = ComposeBoxClassName + i;
			int boxindex = m_Kernel.FindBoxIndex(self, boxName);
			if (boxindex == -1)
			{
				m_Kernel.CreateBox(self, boxName, ComposeBoxClassName,
						1);
			}
		 }

		// 根据容器增加视图
		for (int i = 0; i < 3; i++)
		{
			// Box i is bound to view 30+i. The Test callbacks below check view ids in this range,
			// so the two must stay in step.
			if (!m_Kernel.FindView(self, 30 + i))
			{
				final FIXEDNESSID ComposeBox = m_ContainerSystem.GetBox(self,
						ComposeBoxClassName + i);
				if (m_Kernel.Exists(ComposeBox))
				{
					m_Kernel.AddView(self, ComposeBox,
							30 + i);
				}
			}
		}
		
		// 根据容器增加视图
		int boxindex = m_Kernel.FindBoxIndex(self, ComposeResultBox);
		if (boxindex == -1)
		{
			m_Kernel.CreateBox(self, ComposeResultBox, ComposeBoxClassName,
					1);
		}


		// The result box gets view 33, which the Add tests accept as a source and the Remove tests
		// reject as a destination.
		if (!m_Kernel.FindView(self, 33))
		{
			final FIXEDNESSID ComposeBox = m_ContainerSystem.GetBox(self,
					ComposeResultBox);
			if (m_Kernel.Exists(ComposeBox))
			{
				m_Kernel.AddView(self, ComposeBox,
						33);
			}
		}

		
		
		
		
		return 1;
	}
	
	/**
	 * All of these must hold: level at least 15, slot 0 of each input box holds an item with
	 * ItemCanMelting equal to 1, and the result box exists with slot 0 empty.
	 */
	boolean CanComposeEquip( final FIXEDNESSID self)
	{
		
		int Level = m_Kernel.QueryInt(self,PropertyIndex.Level);
		if ( Level < 15) 
		{
			return false;
		}
		
		FIXEDNESSID FirstComposeBox = m_ContainerSystem.GetBox(self, ComposeBoxClassName + 0 );
		if ( !m_Kernel.Exists(FirstComposeBox) )
		{
			return false;
		}
		FIXEDNESSID FirstItem = m_Kernel.GetBoxItem(FirstComposeBox,0);
		if ( !m_Kernel.Exists(FirstItem) ) 
		{
			return false;
		}
		
		if ( m_Kernel.QueryInt(FirstItem,PropertyIndex.ItemCanMelting) != 1 ) 
		{
			return false;
		}
		
		FIXEDNESSID SecondComposeBox = m_ContainerSystem.GetBox(self, ComposeBoxClassName + 1 );
		if ( !m_Kernel.Exists(SecondComposeBox) )
		{
			return false;
		}
		
		FIXEDNESSID SecondItem = m_Kernel.GetBoxItem(SecondComposeBox,0);
		if ( !m_Kernel.Exists(SecondItem) ) 
		{
			return false;
		}
		
		if ( m_Kernel.QueryInt(SecondItem,PropertyIndex.ItemCanMelting) != 1 ) 
		{
			return false;
		}
		
		FIXEDNESSID ThridComposeBox = m_ContainerSystem.GetBox(self, ComposeBoxClassName + 2 );
		if ( !m_Kernel.Exists(ThridComposeBox) ) 
		{
			return false;
		}
		
		FIXEDNESSID ThridItem = m_Kernel.GetBoxItem(ThridComposeBox,0);
		if ( !m_Kernel.Exists(ThridItem) ) 
		{
			return false;
		}
		if ( m_Kernel.QueryInt(ThridItem,PropertyIndex.ItemCanMelting) != 1 ) 
		{
			return false;
		}
		//检查结果容器
		FIXEDNESSID ResultComposeBox = m_ContainerSystem.GetBox(self, ComposeResultBox );
		if ( !m_Kernel.Exists(ResultComposeBox) ) 
		{
			return false;
		}
		FIXEDNESSID ResultItem = m_Kernel.GetBoxItem(ResultComposeBox,0);
		// CompleteCompose places the new item into this slot, so any earlier result must be taken
		// out before the next compose.
		if ( m_Kernel.Exists(ResultItem) ) 
		{
			return false;
		}
		return true;
	}
	
	//检查数据是否是同一天的数据
	void FlushComposeTime( final FIXEDNESSID self)
	{
		int time = m_Kernel.QueryInt(self, PropertyIndex.EquipComposeTime);
		int nowtime = LogicTool.GetTaday(m_Kernel);
		if ( time != nowtime) 
		{
			m_Kernel.SetInt(self, PropertyIndex.EquipComposeTime, nowtime);
			m_Kernel.SetInt(self, PropertyIndex.EquipComposeCount, 1);
		}
	}
	
	/**
	 * Runs in this order: day refresh, checks, charge, fixed recipe, random fallback, count
	 * increment. The fee is taken before the outcome is known. FixedCompose returns 0 for no
	 * matching recipe, 1 for success and 2 for an intermediate or a failed roll, and only 0 leads
	 * to RandCompose.
	 */
	public static int OnCustomEquipCompose(final FIXEDNESSID self,
			final FIXEDNESSID send,
			final VarList args)
	{
		m_This.FlushComposeTime(self);
		if ( !m_This.CanComposeEquip(self) ) 
		{
			return 1;
		}
		
		int count = m_Kernel.QueryInt(self, PropertyIndex.EquipComposeCount);
		//计算合成最终费用
		int fee = count*m_This.m_BonusValue;
		// The returned amount is compared with fee; when it is short, a message carrying the
		// currency key is sent and nothing is consumed.
		int money = m_CapitalSystem.CanDecCapital(self, m_This.m_BonusType, fee, 12);
		
		if (money < fee)
		{
			VarList argtemp = new VarList();
			
			argtemp.AddString("Common_Money" + m_This.m_BonusType);
			m_Kernel.SysInfo(self, 2, "FeedBack_Common_021", argtemp);
			return 1;
		}
		m_CapitalSystem.DecCapital(self, m_This.m_BonusType, fee, 12, "");  
		
		int type = m_This.FixedCompose(self);
		if ( type == 0 ) 
		{
			m_This.RandCompose(self);
		}

		// Incremented only after the compose finishes, so SaveLog and the result messages, which
		// read the count before this, report the fee that was just charged.
		m_Kernel.IncInt(self, PropertyIndex.EquipComposeCount,1);
		return 1;
	}
	
	/**
	 * Replies with message 141: the row count, then column 0 of each ComposeMethod row. With no
	 * rows, nothing is sent.
	 */
	public static int OnCustomGetComposeMethod(final FIXEDNESSID self,
			final FIXEDNESSID send, final VarList args)
	{
		VarList msg = new VarList();
		int rows = m_Kernel.GetRecordRows(self, RecordIndex.ComposeMethod);
		if (rows <= 0)
		{
			return 1;
		}

		msg.AddInt(rows);

		for (int i = 0; i < rows; i++)
		{
			int medthodID = m_Kernel.QueryRecordInt(self,
					RecordIndex.ComposeMethod, i, 0);
			msg.AddInt(medthodID);
		}

		m_Kernel.Custom(self, 141, msg);
		
		return 1;
	}
	
	/**
	 * Lets the client trigger the day reset on its own, so the count it reads reflects today.
	 */
	public static int OnCustomComposeTimeFlush(final FIXEDNESSID self,
			final FIXEDNESSID send,	final VarList args)
	{
		m_This.FlushComposeTime(self);
		
		return 1;
	}
	
	/**
	 * Returns the slot-0 items of boxes 0, 1 and 2 in that order, with the main item at index 0.
	 * It does not check that they exist and relies on CanComposeEquip having passed.
	 */
	VarList GetAllComposeItem(FIXEDNESSID self)
	{
		VarList ItemList = new VarList();
		
		FIXEDNESSID FirstComposeBox = m_ContainerSystem.GetBox(self, ComposeBoxClassName + 0 );
		FIXEDNESSID FirstItem = m_Kernel.GetBoxItem(FirstComposeBox,0);
		ItemList.AddObject(FirstItem);
		
		FIXEDNESSID SecondComposeBox = m_ContainerSystem.GetBox(self, ComposeBoxClassName + 1 );
		FIXEDNESSID SecondItem = m_Kernel.GetBoxItem(SecondComposeBox,0);
		ItemList.AddObject(SecondItem);
		
		FIXEDNESSID ThridComposeBox = m_ContainerSystem.GetBox(self, ComposeBoxClassName + 2 );
		FIXEDNESSID ThridItem = m_Kernel.GetBoxItem(ThridComposeBox,0);
		ItemList.AddObject(ThridItem);
		
		return ItemList;
	}
	
	/**
	 * Finds recipes by the main item's config, then compares the sorted configs of all three
	 * inputs with each recipe's sorted sources. For example, inputs A, C, B sort to A, B, C and
	 * match a recipe keyed A with Src2 C and Src3 B. So the order of the second and third inputs
	 * does not matter, but the main item must be the recipe's Src1.
	 */
	int FixedCompose(FIXEDNESSID self)
	{
		FIXEDNESSID mainItem = GetMainItem(self);
		String mainItemConfig = m_Kernel.GetConfig(mainItem);
		
		ArrayList<FixedMeltingMethod> FixedMethodList = m_HashFixedMethod.get(mainItemConfig);
		if (FixedMethodList == null) 
		{
			return 0;
		}
		
		FIXEDNESSID SecondItem = GetSecondItem(self);
		String SecondItemConfig = m_Kernel.GetConfig(SecondItem);
		
		FIXEDNESSID ThirdItem = GetThirdItem(self);
		String ThirdItemConfig = m_Kernel.GetConfig(ThirdItem);
		
		ArrayList<String> CurItemList = new ArrayList<String>();
		CurItemList.add(mainItemConfig);
		CurItemList.add(SecondItemConfig);
		CurItemList.add(ThirdItemConfig);
		
		Collections.sort(CurItemList);
		
		boolean bFind = false;
		int i = 0;
		for (i = 0; i < FixedMethodList.size(); i++)
		{
			FixedMeltingMethod fixedMethod = FixedMethodList.get(i);
			ArrayList<String> SrcItemList = new ArrayList<String>(fixedMethod.m_SrcItems);
			Collections.sort(SrcItemList);
			
			// Any recipe without exactly three sources is skipped, because the comparison below
			// indexes 0 to 2.
			if (SrcItemList.size() != 3) 
			{
				SrcItemList.clear();
				continue;
			}
			
			// The sorted lists are compared element by element. The containsAll test further
			// requires every current config to appear in the recipe's original list.
			if ( CurItemList.get(0).equals(SrcItemList.get(0)) 
				 && CurItemList.get(1).equals(SrcItemList.get(1)) 
				 && CurItemList.get(2).equals(SrcItemList.get(2)) 
				 && fixedMethod.m_SrcItems.containsAll(CurItemList))
			{
				bFind = true;
				SrcItemList.clear();
				break;
			}
			else
			{
				SrcItemList.clear();
			}
		}
		
		if (!bFind) 
		{
			return 0;
		}
		
		// The loop broke on the match, so i still holds the index of the matching recipe.
		final FixedMeltingMethod fixedMethod = FixedMethodList.get(i);

		if ( fixedMethod == null) 
		{
			return 0;
		}
		
		// An intermediate recipe returns 2 without consuming any input or trying the random table,
		// but the fee has already been charged.
		if ( fixedMethod.m_TargetItem.equals("0") ) //中间物品
		{
			m_Kernel.SysInfo(self, 2, "FeedBack_Common_135", null);
			return 2;
		}
		
		int rand = LogicTool.RandInt(1, 100);
		// With m_Rate 70, any roll above 70 fails. A failure logs first, then takes one unit from
		// the second and third inputs and keeps the main item.
		if ( rand > fixedMethod.m_Rate) //合成失败了
		{
			SaveLog(self,false);
			m_This.FixComposeFail(self);
			return 2;
		}
		
		FIXEDNESSID newitem = m_Kernel.Create(fixedMethod.m_TargetItem);
		int itemindex = m_Kernel.GetClassIndex(newitem);
		if (itemindex == ClassIndex.CLASS_EQUIPITEM)
		{
			//计算新装备的鉴定属性个数，最多4个
			int Im = GetFixIValue(self);
			if ( Im > 4 ) 
			{
				Im = 4;
			}

			if (Im > 0)
			{
				VarList var = new VarList();
				var.AddInt(Im);
				m_IdentifySystem.SetEquipIdentifyPropCount(newitem, var);
				m_IdentifySystem.FlushEquipIdentifyProp(newitem);
			}
		}
		
		//宠物装备根据主材质宠物复制技能
		int mainItemClass = m_Kernel.GetClassIndex(mainItem);
		// Skills are copied only when both the main item and the result are pet items.
		if (mainItemClass == ClassIndex.CLASS_PETITEM
			&& itemindex == ClassIndex.CLASS_PETITEM)
		{
			m_PetSystem.CopyPetSkill(newitem, mainItem);
		}
		
		// The result is bound if any one of the three inputs is bound; see GetIsBind.
		if ( GetIsBind(self)) 
		{
			m_Kernel.SetInt(newitem, PropertyIndex.ItemBindingStatus, 1);
		}
		
		// Recast bonuses carry over only when main and result are both avatar items, the main item
		// has RecastState of at least 1, and both share the same AvatarClothing value.
		if ( m_Kernel.IsClass(mainItem, ClassIndex.CLASS_AVATARITEM) )
		{
			if (m_Kernel.IsClass(newitem, ClassIndex.CLASS_AVATARITEM))
			{
				if (m_Kernel.QueryInt(mainItem, PropertyIndex.RecastState) >= 1)
				{
					if (m_Kernel.QueryInt(mainItem, PropertyIndex.AvatarClothing) == m_Kernel
							.QueryInt(newitem, PropertyIndex.AvatarClothing))
					{
						CopyRecastUpProp(mainItem, newitem);
						m_AvatarSystem.SetNewRecastProp(newitem);
					}
				}
			}
		}
		
		
		CompleteCompose(self,newitem);
		
		return 1;
	}
	
	/**
	 * Copies the three stat-up values and RecastState as they are, overwriting whatever the
	 * destination held.
	 */
	void CopyRecastUpProp(FIXEDNESSID srcItem,FIXEDNESSID destItem)
	{
		int streAdd = m_Kernel.QueryInt(srcItem, PropertyIndex.RecastStrengthUp);
		int agilAdd = m_Kernel.QueryInt(srcItem, PropertyIndex.RecastAgilityUp);
		int stamAdd = m_Kernel.QueryInt(srcItem, PropertyIndex.RecastStaminaUp);
		int recastState = m_Kernel.QueryInt(srcItem, PropertyIndex.RecastState);
		
		m_Kernel.SetInt(destItem, PropertyIndex.RecastStrengthUp, streAdd);
		m_Kernel.SetInt(destItem, PropertyIndex.RecastAgilityUp, agilAdd);
		m_Kernel.SetInt(destItem, PropertyIndex.RecastStaminaUp, stamAdd);
		m_Kernel.SetInt(destItem, PropertyIndex.RecastState, recastState);
	}
	
	/**
	 * The main item's class picks the random table, and GetRandomJValue picks the judge-value
	 * bucket. If the chosen config cannot be created, this is treated as a failed compose: one
	 * unit is taken from the second and third inputs.
	 */
	private boolean RandCompose(FIXEDNESSID self)
	{	
		FIXEDNESSID mainitem = GetMainItem(self);
		final int itemindex = m_Kernel.GetClassIndex(mainitem);

		int JValue = GetRandomJValue(self);
		
		String newitemConfig = GetRandItem(self,itemindex,JValue);
		final FIXEDNESSID newitem = m_Kernel.Create(newitemConfig);
		// Forces the result to a single unit.
		m_Kernel.SetInt(newitem, PropertyIndex.ItemFoldNum, 1);
		if ( !m_Kernel.Exists(newitem) ) 
		{
			SaveLog(self,false);
			RandomComposeFail(self);
			return false;
		}
		
		// Tests the class of the main item, not the created item, so the identify count is applied
		// when the main input is equipment.
		if (itemindex == ClassIndex.CLASS_EQUIPITEM)
		{
			//计算新装备的鉴定属性个数，最多4个
			int Im = GetRandomIValue(self,mainitem);
			if ( Im > 4 ) 
			{
				Im = 4;
			}
			if (Im > 0)
			{
				VarList var = new VarList();
				var.AddInt(Im);
				m_IdentifySystem.SetEquipIdentifyPropCount(newitem, var);
				m_IdentifySystem.FlushEquipIdentifyProp(newitem);
			}
		}

		if ( GetIsBind(self)) 
		{
			m_Kernel.SetInt(newitem, PropertyIndex.ItemBindingStatus, 1);
		}
		
		CompleteCompose(self,newitem);
		return true;
	}
	
	/**
	 * Writes log type 500 with "1" for failure or "2" for success, each input as "config,UID", and
	 * on success the result item. It reads the inputs and the result box, so every caller runs it
	 * before consuming inputs and CompleteCompose runs it after placing the result.
	 */
	void SaveLog(FIXEDNESSID player,boolean result)
	{
		int count = m_Kernel.QueryInt(player, PropertyIndex.EquipComposeCount);
		int cost = count*m_This.m_BonusValue;
		
		String find = "1";
		VarList ComposeItemList = GetAllComposeItem(player);

		FIXEDNESSID curItem = ComposeItemList.ObjectValue(0);
		String key1 = m_Kernel.GetConfig(curItem) + "," + m_Kernel.GetUID(curItem);
		
		curItem = ComposeItemList.ObjectValue(1);
		String key2 = m_Kernel.GetConfig(curItem) + "," + m_Kernel.GetUID(curItem);
		
		curItem = ComposeItemList.ObjectValue(2);
		String key3 = m_Kernel.GetConfig(curItem) + "," + m_Kernel.GetUID(curItem);
		
		String key4 = "";
		
		if (result)
		{
			find = "2";	
			FIXEDNESSID ResultBox = m_ContainerSystem.GetBox(player, ComposeResultBox );
			FIXEDNESSID ResultItem = m_Kernel.GetBoxItem(ResultBox,0);
			if ( m_Kernel.Exists(ResultItem) ) 
			{
				key4 = m_Kernel.GetConfig(ResultItem) + "," + m_Kernel.GetUID(ResultItem);
			}
		}
		
		// Produces text like ",CapitalType:0,Cost:200". Cost is recomputed from the count, which
		// has not yet been incremented.
		StringBuilder note = new StringBuilder(4);
		
		note.append(",CapitalType:");
		note.append(m_This.m_BonusType);
		note.append(",Cost:");
		note.append(cost);
		
		m_Kernel.SavePlayerLog(player, 500, find, key1, key2, key3, key4, note.toString());
	}
	
	/**
	 * Starts at box 1, so the main item in box 0 is kept. A stack above 1 loses one unit; a single
	 * item is destroyed.
	 */
	private void RandomComposeFail(FIXEDNESSID self)
	{
		for (int i = 1; i < 3; i++)
		{
			FIXEDNESSID ComposeBox = m_ContainerSystem.GetBox(self, ComposeBoxClassName + i );
			if (m_Kernel.Exists(ComposeBox))
			{
				FIXEDNESSID boxitem = m_Kernel.GetBoxItem(ComposeBox,0);
				int foldnum = m_Kernel.QueryInt(boxitem, PropertyIndex.ItemFoldNum);
				if ( foldnum > 1 ) 
				{
					m_Kernel.SetInt(boxitem, PropertyIndex.ItemFoldNum, foldnum - 1);
				}
				else
				{
					m_Kernel.DestroySelf(boxitem);
				}
			}
		}
		
		VarList argtemp = new VarList();
		int count = m_Kernel.QueryInt(self, PropertyIndex.EquipComposeCount);
		int fee = count*m_This.m_BonusValue;
		argtemp.AddInt(fee);
		argtemp.AddString("Common_Money" + m_This.m_BonusType);
		m_Kernel.SysInfo(self, 2, "FeedBack_Common_047", argtemp);
	}
	
	/**
	 * Starts at index 1 of the list from GetAllComposeItem, so here too only the second and third
	 * inputs lose one unit.
	 */
	private void FixComposeFail(FIXEDNESSID self)
	{
		VarList arglist = GetAllComposeItem(self);
		
		for (int i = 1;  i < arglist.Size(); i++)
		{
			FIXEDNESSID boxitem = arglist.ObjectValue(i);
			int foldnum = m_Kernel.QueryInt(boxitem, PropertyIndex.ItemFoldNum);
			if ( foldnum > 1 ) 
			{
				m_Kernel.SetInt(boxitem, PropertyIndex.ItemFoldNum, foldnum - 1);
			}
			else
			{
				m_Kernel.DestroySelf(boxitem);
			}
		}
		
		m_Kernel.SysInfo(self, 2, "FeedBack_Common_111", null);			
	}
	
	/**
	 * Tries to place the result. If AutoPlaceItemToBox returns a negative value, the new item is
	 * destroyed, yet the log, the consumption of inputs and the success message below still run.
	 */
	private boolean CompleteCompose(FIXEDNESSID self,FIXEDNESSID item)
	{
		FIXEDNESSID ResultComposeBox = m_ContainerSystem.GetBox(self, ComposeResultBox );
		if (m_ContainerSystem.AutoPlaceItemToBox(ResultComposeBox, item) > -1)
		{
			ComposeTask(self, item);
			
            //广播
			int BroadCastType = m_Kernel.QueryInt(item, PropertyIndex.ItemIsBroadcast);
			if ( BroadCastType == 1 ) 
			{
				int CurJValue = m_Kernel.QueryInt(item, PropertyIndex.ItemJudgeValueScore);
				
				// The main item can still be read here because the inputs are consumed further
				// down in this method.
				FIXEDNESSID mainItem = GetMainItem( self );
				int MainJValue = m_Kernel.QueryInt(mainItem, PropertyIndex.ItemJudgeValueScore);
				
				if (m_Kernel.IsClass(item, ClassIndex.CLASS_PETITEM))
				{
					m_LookSystem.ShowItems(self, 101, item, null, true);
				}
				else
				{
					if (CurJValue > MainJValue)
					{
						//只对判定值高于主材料判定值的合成结果进行世界道具链接
						m_LookSystem.ShowItems(self, 3, item, null, true);
					}
				}	
			}
		}
		else
		{
			m_Kernel.DestroySelf(item);
		}
			
		SaveLog(self,true);
		
		// All three inputs, the main item included, lose one unit on success.
		for (int i = 0; i < 3; i++)
		{
			FIXEDNESSID ComposeBox = m_ContainerSystem.GetBox(self, ComposeBoxClassName + i );
			if (m_Kernel.Exists(ComposeBox))
			{
				FIXEDNESSID boxitem = m_Kernel.GetBoxItem(ComposeBox,0);
				int foldnum = m_Kernel.QueryInt(boxitem, PropertyIndex.ItemFoldNum);
				if ( foldnum > 1 ) 
				{
					m_Kernel.SetInt(boxitem, PropertyIndex.ItemFoldNum, foldnum - 1);
				}
				else
				{
					m_Kernel.DestroySelf(boxitem);
				}
					
			}
		}
		
		//成功提示 
		VarList argtemp = new VarList();
		int count = m_Kernel.QueryInt(self, PropertyIndex.EquipComposeCount);
		int fee = count*m_This.m_BonusValue;
		argtemp.AddInt(fee);
		argtemp.AddString("Common_Money" + m_This.m_BonusType);
		m_Kernel.SysInfo(self, 2, "FeedBack_Common_046", argtemp);

		
		return true;
	}
	
	/**
	 * Sends command 71 with id 2124 when an avatar result is at level 2 or higher, and with id
	 * 2123 for a jewel result at level 2 or higher.
	 */
	public void ComposeTask(FIXEDNESSID self, FIXEDNESSID item)
	{
		if (m_Kernel.IsClass(item, ClassIndex.CLASS_AVATARITEM))
		{
			int AvatarLevel = m_Kernel.QueryInt(item, PropertyIndex.AvatarLevel);
			if (AvatarLevel >= 2)
			{
				VarList taskMsg = new VarList();
				taskMsg.AddInt(2124);
				m_Kernel.Command(self, 71, taskMsg);
			}
		}
		if (m_Kernel.IsClass(item, ClassIndex.CLASS_JEWELITEM))
		{
			int JewelLevel = m_Kernel.QueryInt(item, PropertyIndex.JewelLevel);
			if (JewelLevel >= 2)
			{
				VarList taskMsg = new VarList();
				taskMsg.AddInt(2123);
				m_Kernel.Command(self, 71, taskMsg);
			}
		}
	}
	
	/**
	 * Walks down from jvalue to 1 and returns the first bucket found. With keys 30 and 50, a
	 * jvalue of 45 gives the 30 bucket, 60 gives the 50 bucket, and 20 gives null. Keys of 0 or
	 * below are never reached.
	 */
	ArrayList<MeltingRandItem> FindJValueItem(Map<Integer,ArrayList<MeltingRandItem>> MeltingJValueMap,int jvalue)
	{
		if ( jvalue <= 0 ) 
		{
			return null;
		}
		for (int i = jvalue;  i > 0; i--)
		{
			if ( MeltingJValueMap.containsKey(i)) 
			{
				return MeltingJValueMap.get(i);
			}
		}
		return null;
	}
	
	ArrayList<MeltingRandItem> FindRandomItem(Map<Integer,ArrayList<MeltingRandItem>> MeltingJValueMap,int jvalue)
	{
		if ( jvalue > 0 ) 
		{
			return FindJValueItem(MeltingJValueMap,jvalue);
		}
		
		return null;
	}
	
	/**
	 * Any miss (unknown class, no bucket at or below jvalue, or an empty bucket) returns
	 * m_RandomComposeFailItem. Otherwise it picks one entry of the bucket by random index.
	 */
	private String GetRandItem(FIXEDNESSID self,int itemindex,int jvalue)
	{
		if ( !m_MeltingRandMap.containsKey(itemindex)) 
		{
			return m_RandomComposeFailItem;
		}
		
		MeltingRand mr = m_MeltingRandMap.get(itemindex);
		if ( mr == null) 
		{
			return m_RandomComposeFailItem;
		}
		
		ArrayList<MeltingRandItem> aryConfig = FindRandomItem(mr.m_MeltingJValueMap,jvalue);
		if ( aryConfig == null) 
		{
			return m_RandomComposeFailItem;
		}
		
		if ( aryConfig.size() <= 0 ) 
		{
			return m_RandomComposeFailItem;
		}
		
		int randomInt = LogicTool.RandInt(0, aryConfig.size() - 1);
		MeltingRandItem mrii = aryConfig.get(randomInt);
		
		return mrii.m_Config;
	}

	//获得主材料物品
	private FIXEDNESSID GetMainItem(FIXEDNESSID self)
	{
		FIXEDNESSID FirstCompostBox = m_ContainerSystem.GetBox(self, ComposeBoxClassName + 0 );
		return m_Kernel.GetBoxItem(FirstCompostBox,0);
		
	}
	
	//第二个材料物品
	private FIXEDNESSID GetSecondItem(FIXEDNESSID self)
	{
		FIXEDNESSID CompostBox = m_ContainerSystem.GetBox(self, ComposeBoxClassName + 1 );
		return m_Kernel.GetBoxItem(CompostBox,0);
	}
	
	//第三个材料物品
	private FIXEDNESSID GetThirdItem(FIXEDNESSID self)
	{
		FIXEDNESSID CompostBox = m_ContainerSystem.GetBox(self, ComposeBoxClassName + 2 );
		return m_Kernel.GetBoxItem(CompostBox,0);
	}
	
	//材料是否绑定
	private boolean GetIsBind(FIXEDNESSID self)
	{
		VarList arglist = GetAllComposeItem(self);
		for ( int k = 0; k < arglist.Size(); k++)
		{
			FIXEDNESSID item = arglist.ObjectValue(k);
			final int bind = m_Kernel.QueryInt(item, PropertyIndex.ItemBindingStatus);
			if (bind == 1)
			{
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Ia is the main item's identify count for equipment or its PetGeniSkillCnt for a pet, and 0
	 * otherwise. Va is the main item's judge value. The other inputs add to the list only if they
	 * are equipment or pets and their judge value is at least Va-4. SumIValue turns all of this
	 * into the count.
	 */
	private int GetFixIValue(FIXEDNESSID self)
	{
		//根据主材料和其他材料的鉴定属性个数及判定值，计算输出的鉴定属性个数Im
		int Ia = 0; 
		FIXEDNESSID mainitem = GetMainItem(self);
		
		final int itemindex = m_Kernel.GetClassIndex(mainitem);
		if (itemindex == ClassIndex.CLASS_EQUIPITEM)
		{
			Ia = m_Kernel.QueryInt(mainitem, PropertyIndex.EquipIdentifyPropCount);
		}
		else if (itemindex == ClassIndex.CLASS_PETITEM)
		{
			Ia = m_Kernel.QueryInt(mainitem, PropertyIndex.PetGeniSkillCnt);
		}
		
		final int Va = m_Kernel.QueryInt(mainitem, PropertyIndex.ItemJudgeValueScore);
		
		VarList varIlist = new VarList();
		VarList varVlist = new VarList();
		
		VarList arglist = GetAllComposeItem(self);
		for ( int k = 0; k < arglist.Size(); k++)
		{
			FIXEDNESSID item = arglist.ObjectValue(k);
			// The main item is skipped by identity. It is element 0 of the list.
			if (!item.equals(mainitem))
			{
				int value = m_Kernel.QueryInt(item, PropertyIndex.ItemJudgeValueScore);
				if (value >= Va - 4)
				{
					int In = 0;
					int Vn = 0;
					int index = m_Kernel.GetClassIndex(item);
					if (index == ClassIndex.CLASS_EQUIPITEM)
					{
						In = m_Kernel.QueryInt(item, PropertyIndex.EquipIdentifyPropCount);
						Vn = m_Kernel.QueryInt(item, PropertyIndex.ItemJudgeValueScore);
						
						varIlist.AddInt(In);
						varVlist.AddInt(Vn);
					}
					else if (index == ClassIndex.CLASS_PETITEM)
					{
						In = m_Kernel.QueryInt(item,  PropertyIndex.PetGeniSkillCnt);
						Vn = m_Kernel.QueryInt(item, PropertyIndex.ItemJudgeValueScore);
						varIlist.AddInt(In);
						varVlist.AddInt(Vn);
					}
				}
				
			}
		}

		return SumIValue(Ia,Va,varIlist,varVlist);	
	}
	
	/**
	 * For equipment, returns a roll of 8..12 divided by 100, times (1 + the table value for its
	 * identify count); for example, count 2 mapped to 30 with a roll of 10 gives 0.10*31 = 3.1.
	 * For any other item it is the roll/100 times its own judge value, so 50 with a roll of 10
	 * gives 5.0.
	 */
	float GetSubItemJValue( FIXEDNESSID item )
	{
		int MulBase = 1;
		
		if (m_Kernel.IsClass(item, ClassIndex.CLASS_EQUIPITEM))
		{
			int IdentifyPropCount = m_Kernel.QueryInt(item,PropertyIndex.EquipIdentifyPropCount);
			Integer TempJValue = m_HashIdenifyJValue.get(IdentifyPropCount);
			if (TempJValue != null) 
			{
				MulBase = MulBase + TempJValue;
			}
			
			return (float)LogicTool.RandInt( 8, 12 ) / 100 * MulBase;
		}
		
		int itemVa = m_Kernel.QueryInt(item, PropertyIndex.ItemJudgeValueScore);
		
		return (float)LogicTool.RandInt( 8, 12 ) / 100 * itemVa * MulBase;
	}
	
	/**
	 * An equipment main item returns its own judge value unchanged. For any other class, the main
	 * judge value divided by 10 is combined with the two secondary contributions in
	 * CalculateJValue.
	 */
	private int GetRandomJValue( FIXEDNESSID self )
	{
		FIXEDNESSID mainitem = GetMainItem(self);
		final int mainItemVa = m_Kernel.QueryInt(mainitem, PropertyIndex.ItemJudgeValueScore);
		if (m_Kernel.IsClass( mainitem , ClassIndex.CLASS_EQUIPITEM))
		{
			return mainItemVa;
		}
		
		FIXEDNESSID SecondComposeBox = m_ContainerSystem.GetBox(self, ComposeBoxClassName + 1 );
		FIXEDNESSID SecondItem = m_Kernel.GetBoxItem(SecondComposeBox,0);
		
		FIXEDNESSID ThridComposeBox = m_ContainerSystem.GetBox(self, ComposeBoxClassName + 2 );
		FIXEDNESSID ThridItem = m_Kernel.GetBoxItem(ThridComposeBox,0);
		
		float SubItemsVa = GetSubItemJValue(SecondItem) + GetSubItemJValue(ThridItem);
		
		return CalculateJValue((float)mainItemVa / 10, SubItemsVa);
	}

	/**
	 * Computes J = m^2 + S - max(m-2,0)^2 + max(m-3,0)^2, clamps J at 0, and returns
	 * floor(sqrt(J)*10). Example: m=5 and S=5 give 25+5-9+4 = 25, which becomes 50. Example: m=1
	 * and S=0.4 give 1.4, sqrt of about 1.183, which becomes 11.
	 */
	private int CalculateJValue( float mainItemVa, float SubItemsVa )
	{
		float Temp1 = mainItemVa - 2 > 0 ? mainItemVa - 2 : 0;
		float Temp2 = mainItemVa - 3 > 0 ? mainItemVa - 3 : 0;
		
		float JValue = (float) (Math.pow(mainItemVa, 2) 
		        + SubItemsVa 
		        - Math.pow(Temp1, 2) 
		        + Math.pow(Temp2, 2));
		if (JValue <= 0)
		{
			JValue = 0;
		}

		int finalJValue = (int)(Math.pow(JValue, 0.5) * 10);
		
		return finalJValue;
	}

	/**
	 * Uses the same rolls and the same table lookup as GetSubItemJValue, and feeds
	 * CalculateIValue.
	 */
	float GetSubItemIValue(FIXEDNESSID item)
	{
		int MulBase = 1;
		
		if (m_Kernel.IsClass(item, ClassIndex.CLASS_EQUIPITEM))
		{
			int IdentifyPropCount = m_Kernel.QueryInt(item,PropertyIndex.EquipIdentifyPropCount);
			Integer TempJValue = m_HashIdenifyJValue.get(IdentifyPropCount);
			if (TempJValue != null) 
			{
				MulBase = MulBase + TempJValue;
			}
			
			return (float)LogicTool.RandInt( 8, 12 ) / 100 * MulBase;
		}
		
		int itemVa = m_Kernel.QueryInt(item, PropertyIndex.ItemJudgeValueScore);
		
		return (float)LogicTool.RandInt( 8, 12 ) / 100 * itemVa * MulBase;
	}
	
	/**
	 * Replaces the main item's identify count with its table judge value (0 if the count is not in
	 * the table), divides by 10, adds the two secondary contributions, and turns the result into
	 * an identify count.
	 */
	private int GetRandomIValue( FIXEDNESSID self, FIXEDNESSID mainitem )
	{
		//主材料鉴定属性个数对应的判定值，由配置表得到
		int mainItemIa = m_Kernel.QueryInt(mainitem, PropertyIndex.EquipIdentifyPropCount);
		
		Integer TempJValue = m_HashIdenifyJValue.get(mainItemIa);
		if (TempJValue == null) 
		{
			mainItemIa = 0;
		}
		else
		{
			mainItemIa = TempJValue;
		}
		
		FIXEDNESSID SecondItem = GetSecondItem(self);
		FIXEDNESSID ThirdItem = GetThirdItem(self);
		
		float SubItemsIa = GetSubItemIValue(SecondItem) + GetSubItemIValue(ThirdItem);
		
		return CalculateIValue((float)mainItemIa / 10, SubItemsIa);
	}
	
	//根据估计值舍入得到鉴定品质数量
	private int FindFinalIValue(int IValue)
	{
		if (IValue < 0) 
		{
			IValue = 0;
		}
		
		for (IdentifyJValueScet sect :  m_IdentifyJValueScetList)
		{
			if (IValue >= sect.IdentifyJValueMin && IValue < sect.IdentifyJValueMax) 
			{
				return sect.IdentifyCount;
			}
		}
		
		return 0;
	}
	
	/**
	 * Uses the same curve as CalculateJValue, then maps floor(sqrt*10) to a count through the
	 * ranges and clamps it to 0..4. The lowest range carries a count of -1, which the clamp turns
	 * into 0.
	 */
	private int CalculateIValue( float mainItemIa, float SubItemsIa )
	{
		float Temp1 = mainItemIa - 2 > 0 ? mainItemIa - 2 : 0;
		float Temp2 = mainItemIa - 3 > 0 ? mainItemIa - 3 : 0;
		
		float IValue = (float) (Math.pow(mainItemIa, 2) 
		        + SubItemsIa 
		        - Math.pow(Temp1, 2) 
		        + Math.pow(Temp2, 2));
		if (IValue <= 0)
		{
			IValue = 0;
		}

		int finalIValue = FindFinalIValue((int)(Math.pow(IValue, 0.5) * 10));

		if ( finalIValue < 0 ) 
		{
			return 0;
		}
		if ( finalIValue > 4 ) 
		{
			return 4;
		}
		
		return finalIValue;
	}
	
	/**
	 * Each contributing item adds In*(1-0.25*(Va-Vn))/5. Because GetFixIValue admits only Vn >=
	 * Va-4, that factor never drops below 0. Example: Ia=3, Va=20, one item with In=2 and Vn=18
	 * gives 2*0.5/5 = 0.2, a total of 3.2, and a roll of 60 scales it to 1.92 before
	 * LogicTool.Divide turns it into an int.
	 */
	private int SumIValue( int Ia, int Va, VarList Ilist, VarList Vlist)
	{
		float f1 = 0;
		
		for (int i = 0; i < Ilist.Size(); i++)
		{
			int In = Ilist.IntValue(i);
			int Vn =  Vlist.IntValue(i);
			
			final float ftemp = In * (1 - (float)0.25 * (Va - Vn)) * ((float)1/5);
			
			f1 += ftemp;
		}
		
		f1 = Ia + f1;
		
		f1 = f1 * LogicTool.RandInt( 50, 80 ) / 100;
		
		return LogicTool.Divide(f1);
	}

	/**
	 * Returns 1 only when the destination view (args index 2) is 25 to 28 or one of the input
	 * views 30 to 32, and 0 otherwise. View 33 is excluded.
	 */
	public int OnMainTestRemove(final FIXEDNESSID self,final VarList args)
	{
		final int destViewID = args.IntValue(2);
		if (!((destViewID == 25)
			|| (destViewID == 26)
			|| (destViewID == 27)
			|| (destViewID == 28)
			|| (destViewID == 30)
			|| (destViewID == 31)
			|| (destViewID == 32)))
		{
			return 0;
		}

		return 1;
	}
	
	/**
	 * Same destination check as OnMainTestRemove.
	 */
	public int OnSecondaryTestRemove(final FIXEDNESSID self,final VarList args)
	{
		final int destViewID = args.IntValue(2);
		if (!((destViewID == 25)
			|| (destViewID == 26)
			|| (destViewID == 27)
			|| (destViewID == 28)
			|| (destViewID == 30)
			|| (destViewID == 31)
			|| (destViewID == 32)))
		{
			return 0;
		}

		return 1;
	}
	
	/**
	 * The source view (args index 2) must be 25 to 28 or 30 to 33. Task items are refused with a
	 * message. Items with ItemCanMelting of 0 are refused, and so is equipment that is not
	 * identified.
	 */
	public int OnMainTestAdd(final FIXEDNESSID self,final VarList args)
	{
		final FIXEDNESSID item = args.ObjectValue(0);
		final int srcViewID = args.IntValue(2);
		
		if (!((srcViewID == 25)
			|| (srcViewID == 26)
			|| (srcViewID == 27)
			|| (srcViewID == 28)
			|| (srcViewID == 30)
			|| (srcViewID == 31)
			|| (srcViewID == 32)
			|| (srcViewID == 33)))
		{
			return 0;
		}

		
		if ( m_Kernel.IsClass(item, ClassIndex.CLASS_TASKITEM))
		{
			VarList argtemp = new VarList();
			m_Kernel.SysInfo(self, 2, "FeedBack_Common_048", argtemp);
			
			return 0;
		}
		
		final int ItemCanMelting = m_Kernel.QueryInt(item,PropertyIndex.ItemCanMelting);
		if (0 == ItemCanMelting)
		{
			return 0;
		}

		if (m_Kernel.IsClass(item, ClassIndex.CLASS_EQUIPITEM))
		{
			if (!m_IdentifySystem.IsEquipIdentifyed(item))
			{
				return 0;
			}
		}


		return 1;
	}
	
	/**
	 * Runs the same checks as OnMainTestAdd, and also refuses jewel, avatar or pet items at level
	 * 2 or higher as secondary inputs.
	 */
	public int OnSecondaryTestAdd(final FIXEDNESSID self,final VarList args)
	{
		final FIXEDNESSID item = args.ObjectValue(0);
		final int srcViewID = args.IntValue(2);
	
		if (!((srcViewID == 25)
			|| (srcViewID == 26)
			|| (srcViewID == 27)
			|| (srcViewID == 28)
			|| (srcViewID == 30)
			|| (srcViewID == 31)
			|| (srcViewID == 32)
			|| (srcViewID == 33)))
		{
			return 0;
		}

		
		if ( m_Kernel.IsClass(item, ClassIndex.CLASS_TASKITEM))
		{
			VarList argtemp = new VarList();
			m_Kernel.SysInfo(self, 2, "FeedBack_Common_048", argtemp);
			
			return 0;
		}

		if (m_Kernel.IsClass(item, ClassIndex.CLASS_JEWELITEM)
			&& m_Kernel.QueryInt(item, PropertyIndex.JewelLevel) >= 2)
		{
			return 0;
		}
		else if (m_Kernel.IsClass(item, ClassIndex.CLASS_AVATARITEM)
			&& m_Kernel.QueryInt(item, PropertyIndex.AvatarLevel) >= 2)
		{
			return 0;
		}
		else if (m_Kernel.IsClass(item, ClassIndex.CLASS_PETITEM)
			&& m_Kernel.QueryInt(item, PropertyIndex.PetLevel) >= 2)
		{
			return 0;
		}
		final int ItemCanMelting = m_Kernel.QueryInt(item,PropertyIndex.ItemCanMelting);
		if (0 == ItemCanMelting)
		{
			return 0;
		}

		if (m_Kernel.IsClass(item, ClassIndex.CLASS_EQUIPITEM))
		{
			if (!m_IdentifySystem.IsEquipIdentifyed(item))
			{
				return 0;
			}
		}


		return 1;
	}
	
	/**
	 * The result box accepts no manual additions, and OnReslutTestRemove always allows taking the
	 * result out.
	 */
	public int OnReslutTestAdd(final FIXEDNESSID self,final VarList args)
	{
		
		return 0;
	}
	
	public int OnReslutTestRemove(final FIXEDNESSID self,final VarList args)
	{
		return 1;
	}
	
	/**
	 * Reads EquipCompose.ini, EquipComposeRand.ini, EquipCommon.ini and equipPropConfig.ini in
	 * that order. The first missing file, section or required key traces a message and returns
	 * false.
	 */
	boolean LoadResource()
	{
		String workpath = m_Kernel.GetWorkPath();
		//固定合成表
		String path = workpath + "/Resource/Equip/EquipCompose.ini";
		
		Ini EquipComposeIni = new Ini(path);
		if ( !EquipComposeIni.LoadIniFile() ) 
		{
			m_Kernel.Trace(path + " load err!!");
			return false;
		}
		
		int SecCount = EquipComposeIni.GetSectionCount();
		for (int i = 0; i < SecCount; i++)
		{
			FixedMeltingMethod fixedMeltingMethod = new FixedMeltingMethod();
			
			String MainItem = "";
			int Src1 = EquipComposeIni.FindKey(i, "Src1");
			if (Src1 == -1) 
			{
				m_Kernel.Trace("not find Src1 in EquipCompose.ini!");
				return false;
			}
			// Src1 is both the first source and the map key. A missing value defaults to "0".
			MainItem = EquipComposeIni.GetKeyValue(i,Src1,"0");
			fixedMeltingMethod.m_SrcItems.add(MainItem);
			
			int Src2 = EquipComposeIni.FindKey(i, "Src2");
			if (Src2 == -1) 
			{
				m_Kernel.Trace("not find Src2 in EquipCompose.ini!");
				return false;
			}
			fixedMeltingMethod.m_SrcItems.add(EquipComposeIni.GetKeyValue(i,Src2,"0"));
			
			int Src3 = EquipComposeIni.FindKey(i, "Src3");
			if (Src3 == -1) 
			{
				m_Kernel.Trace("not find Src3 in EquipCompose.ini!");
				return false;
			}	
			fixedMeltingMethod.m_SrcItems.add(EquipComposeIni.GetKeyValue(i,Src3,"0"));
			
			int Target = EquipComposeIni.FindKey(i, "Target");
			if (Target == -1) 
			{
				m_Kernel.Trace("not find Target in EquipCompose.ini!");
				return false;
			}	
			fixedMeltingMethod.m_TargetItem = EquipComposeIni.GetKeyValue(i,Target,"0");
			
			int Rate = EquipComposeIni.FindKey(i, "Rate");
			if (Rate == -1) 
			{
				fixedMeltingMethod.m_Rate = 100;
			}
			else
			{
				fixedMeltingMethod.m_Rate = Integer.valueOf(EquipComposeIni.GetKeyValue(i,Rate,"0"));
			}

			
			// The list fetched here is the same one stored in the map, so the put that follows
			// changes nothing.
			if ( m_HashFixedMethod.containsKey(MainItem)) 
			{
				ArrayList<FixedMeltingMethod>  FixedList = m_HashFixedMethod.get(MainItem);
				FixedList.add(fixedMeltingMethod);
				
				m_HashFixedMethod.put(MainItem, FixedList);
			
			}
			else
			{
				ArrayList<FixedMeltingMethod>  FixedList = new ArrayList<FixedMeltingMethod>();
				FixedList.add(fixedMeltingMethod);
				
				m_HashFixedMethod.put(MainItem, FixedList);
			}
		}
		
		//随机合成表
		path = workpath + "/Resource/Equip/EquipComposeRand.ini";
		
		Ini inirand = new Ini(path);
		if ( !inirand.LoadIniFile() ) 
		{
			m_Kernel.Trace(inirand + " load err!!");
			return false;
		}
		
		for (int i = 0; i < inirand.GetSectionCount(); i++)
		{
			String secname = inirand.GetSectionName(i);
			String classname = inirand.GetKeyValue(i, "class", "");
			// A section without JudgeValueScore lands in bucket 0, which FindJValueItem never
			// reaches because it stops at 1.
			int jvalue = Integer.parseInt(inirand.GetKeyValue(i, "JudgeValueScore", "0"));
			int rarerate = Integer.parseInt(inirand.GetKeyValue(i, "RareRate", "0"));
	
			// The class name is resolved to the same index that RandCompose gets from
			// GetClassIndex on the main item.
			int classindex = m_Kernel.FindClass(classname);
			if (!m_MeltingRandMap.containsKey(classindex)) 
			{
				m_MeltingRandMap.put(classindex, new MeltingRand());
			}
			
			MeltingRand mr = m_MeltingRandMap.get(classindex);
			if ( !mr.m_MeltingJValueMap.containsKey(jvalue))
			{
				mr.m_MeltingJValueMap.put(jvalue, new ArrayList<MeltingRandItem>());
			}
			
			ArrayList<MeltingRandItem> aryConfig = mr.m_MeltingJValueMap.get(jvalue);
			
			MeltingRandItem mri = new MeltingRandItem();
			mri.m_Config = secname;
			mri.m_RareRate = rarerate;
			
			aryConfig.add(mri);
		}
		
		path = workpath + "/Resource/Equip/EquipCommon.ini";
		Ini inicommon = new Ini(path);
		if ( !inicommon.LoadIniFile() ) 
		{
			m_Kernel.Trace(inicommon + " load err!!");
			return false;
		}
		// Values come from section "r".
		m_BonusRate = Integer.parseInt(inicommon.GetKeyValue("r" ,"EquipComposeBonusRate", ""));
		m_BonusValue = Integer.parseInt(inicommon.GetKeyValue("r" ,"EquipComposeBonusValue", ""));
		m_BonusType = Integer.parseInt(inicommon.GetKeyValue("r" ,"EquipComposeBonusType", ""));
		
	
		//装备属性配置：随机合成失败物品及鉴定个数判定值
		String equipPropConfigPath = workpath + "/Resource/Equip/equipPropConfig.ini";
		Ini equipPropConfigIni = new Ini(equipPropConfigPath);
		if (!equipPropConfigIni.LoadIniFile())
		{
			m_Kernel.Trace(equipPropConfigPath + "load err!");
			return false;
		}
				
		ArrayList<Integer> TempJValueList = new ArrayList<Integer>();
		
		int equipPropConfigIndex = equipPropConfigIni.FindSection("equipPropConfig");
		if (equipPropConfigIndex == -1)
		{
			m_Kernel.Trace("can not find equipPropConfig Section fail");
			return false;
		}
		
		int RandomComposeFailItem = equipPropConfigIni.FindKey(equipPropConfigIndex, "RandomComposeFailItem");
		if (RandomComposeFailItem == -1)
		{
			m_Kernel.Trace("not find RandomComposeFailItem in equipPropConfig.ini!");
			return false;
		}
		
		m_RandomComposeFailItem = equipPropConfigIni.GetKeyValue(equipPropConfigIndex, RandomComposeFailItem, "0");
		
		// Reads IdentifyCountJValue4 down to IdentifyCountJValue0, so TempJValueList holds v4, v3,
		// v2, v1, v0, and each count also goes into m_HashIdenifyJValue.
		for (int i = 4; i >= 0; i--)
		{
			String IdentifyCountJValueName = "IdentifyCountJValue" + i;

			int IdentifyCountJValue = equipPropConfigIni.FindKey(equipPropConfigIndex, IdentifyCountJValueName);
			if (IdentifyCountJValue == -1)
			{
				m_Kernel.Trace("not find " +IdentifyCountJValueName+ " in equipPropConfig.ini!");
				return false;
			}
			
			int value = Integer.valueOf(equipPropConfigIni.GetKeyValue(equipPropConfigIndex, IdentifyCountJValue, "0"));
			
			TempJValueList.add(value);
			m_HashIdenifyJValue.put(i, value);
		}
		
		TempJValueList.add(0);
		
		// Builds six ranges: count 4 covers [v4, 9999999), count 3 covers [v3, v4), and so on down
		// to count -1 covering [0, v0). With v4..v0 = 40, 30, 20, 10, 5, a value of 25 gives count
		// 2 and a value of 3 gives -1. This works only if the configured values rise from v0 to
		// v4.
		for (int i = 0; i < TempJValueList.size(); i++)
		{
			IdentifyJValueScet scet = new IdentifyJValueScet();
			
			scet.IdentifyCount = 4 - i;
			
			if (i==0) 
			{
				scet.IdentifyJValueMax = 9999999;
				scet.IdentifyJValueMin = TempJValueList.get(i);
			}
			else
			{
				scet.IdentifyJValueMax = TempJValueList.get(i - 1);
				scet.IdentifyJValueMin = TempJValueList.get(i);
			}
			
			m_IdentifyJValueScetList.add(scet);
		}
		
		if (m_IdentifyJValueScetList.size() <= 0) 
		{
			m_Kernel.Trace("m_IdentifyJValueScetList size <= 0");
			return false;
		}
		
		return true;
	}
}
