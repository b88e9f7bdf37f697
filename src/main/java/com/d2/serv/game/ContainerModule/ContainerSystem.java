/*
 * Routes item placement, moving, splitting and dropping for a player's boxes. Each operation goes
 * to PosContainerRule when the box's BoxType is 2 and to CommonContainerRule otherwise. Initialize
 * must run first: it stores the kernel and this instance in static fields and finds the other game
 * modules. ThreadInitialize then registers the kernel callbacks and custom handlers and loads
 * per-box rows, columns and types from BoxConfig.ini. Create and load callbacks copy those
 * settings onto boxes, and add and remove callbacks keep each type-2 box's grid occupancy record
 * current. Placement checks split counts into full stacks, order them by shape and simulate them
 * on a per-thread scratch grid before any real box changes.
 */
package com.d2.serv.game.ContainerModule;

import com.d2.serv.game.ContainerModule.ContainerInfo.BoxConfig;
import com.d2.serv.game.ContainerModule.ContainerRule.CheckPlaceCommonBoxRule;
import com.d2.serv.game.ContainerModule.ContainerRule.CheckPlacePosBoxRule;
import com.d2.serv.game.ContainerModule.ContainerRule.CommonContainerRule;
import com.d2.serv.game.ContainerModule.ContainerRule.ContainerRule;
import com.d2.serv.game.ContainerModule.ContainerRule.PosContainerRule;
import com.d2.serv.game.Interface.IAddHoleSystem;
import com.d2.serv.game.Interface.IAddMagicSystem;
import com.d2.serv.game.Interface.IAddPackSystem;
import com.d2.serv.game.Interface.IAdvancedAvatarChangeSystem;
import com.d2.serv.game.Interface.IAvatarChangeSystem;
import com.d2.serv.game.Interface.IAvatarCollectSystem;
import com.d2.serv.game.Interface.IAvatarDepotSystem;
import com.d2.serv.game.Interface.IAvatarSystem;
import com.d2.serv.game.Interface.ICardBoxSystem;
import com.d2.serv.game.Interface.IComposeSystem;
import com.d2.serv.game.Interface.IConsolidateSystem;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IEnchaseSystem;
import com.d2.serv.game.Interface.IEquipSystem;
import com.d2.serv.game.Interface.IExchangeSystem;
import com.d2.serv.game.Interface.IIdentifySystem;
import com.d2.serv.game.Interface.IInscribeSystem;
import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Interface.IMartSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Interface.IPetSystem;
import com.d2.serv.game.Interface.IRingExchangeSystem;
import com.d2.serv.game.Interface.IStoreHouseSystem;
import com.d2.serv.game.Interface.ITollGateSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID_INIT;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PlaceItemInfo;
import com.d2.serv.game.Public.PropertyIndex;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Collaborators live in static fields so the static callbacks registered with the kernel can reach
 * them. m_This lets those static methods call the instance methods.
 */
public class ContainerSystem implements IContainerSystem
{
	
	/**
	 * Set by Initialize. Every static callback and helper reads the kernel through this field, so
	 * none of them may run before Initialize.
	 */
	static IKernel m_Kernel = null;
	/**
	 * The one instance that static code uses for instance methods such as GetBox, SplitItem and
	 * the virtual placement checks.
	 */
	static ContainerSystem m_This = null;
	static IJsScriptSystem m_JsScriptSystem = null;
	static IEquipSystem m_EquipSystem = null;
	static IPetSystem m_PetSystem = null;
	static IPackSystem m_PackSystem = null;
	static IExchangeSystem m_ExchangeSystem = null;
	static IComposeSystem m_ComposeSystem = null;
	static IIdentifySystem m_IdentifySystem = null;
	static IAddHoleSystem m_AddHoleSystem = null;
	static IMartSystem m_MartSystem = null;
	static IAvatarSystem m_AvatarSystem = null;
	static IAddPackSystem m_AddPackSystem = null;
	static ITollGateSystem m_TollGateSystem = null;
	static IEnchaseSystem m_EnchaseSystem = null;
	static IConsolidateSystem m_ConsolidateSystem = null;
	static IAddMagicSystem m_AddMagicSystem = null;
	static IAvatarDepotSystem m_AvatarDepotSystem = null;
	static IAvatarCollectSystem m_AvatarCollectSystem = null;
	static IRingExchangeSystem m_RingExchangeSystem = null;
	static IAvatarChangeSystem m_AvaterChangeSystem = null;
	/**
	 * Rule objects for type-2 and other boxes. Dispatch below mostly calls the rules' static
	 * methods; these instances are used here for ThreadInitialize.
	 */
	static PosContainerRule m_PosContainerRule = null;
	static CommonContainerRule m_CommonContainerRule = null;
	static IStoreHouseSystem m_StoreHouseSystem = null;
	static IAdvancedAvatarChangeSystem m_AdvancedAvatarChangeSystem = null;
	static ICardBoxSystem m_CardBoxSystem = null;
	static IInscribeSystem m_InscribeSystem = null;
	
	/**
	 * Box settings keyed by BoxConfig.ini section name, looked up by each box's BoxName property.
	 * LoadResource fills it once, and sections with zero rows or columns are never stored.
	 */
	public HashMap<String, BoxConfig> m_HashBoxConfig = null;
	/**
	 * Scratch grid for the virtual placement checks. Each thread has its own list, created on
	 * first use. Each check refills it from the real box with InitArrayList before simulating, so
	 * no result from an earlier check carries over.
	 */
	static ThreadLocal<ArrayList<ArrayList<Integer>>> m_CheckPlaceArrayList = null;
	
	
	/**
	 * Stores the kernel and this instance, finds each collaborating module by name, creates both
	 * rule objects and allocates the config map and the thread-local. It returns false on every
	 * path.
	 */
	public boolean Initialize(final IKernel kernel)
	{
		m_Kernel = kernel;
		m_This = this;
		m_JsScriptSystem = (IJsScriptSystem)m_Kernel.FindModule("JsScriptSystem");
		m_EquipSystem = (IEquipSystem)m_Kernel.FindModule("EquipSystem");
		m_PetSystem = (IPetSystem)m_Kernel.FindModule("PetSystem");
		m_PackSystem = (IPackSystem)m_Kernel.FindModule("PackSystem");
		m_ExchangeSystem = (IExchangeSystem)m_Kernel.FindModule("ExchangeSystem");
		m_ComposeSystem = (IComposeSystem)m_Kernel.FindModule("ComposeSystem");
		m_IdentifySystem = (IIdentifySystem)m_Kernel.FindModule("IdentifySystem");
		m_AddHoleSystem = (IAddHoleSystem)m_Kernel.FindModule("AddHoleSystem");
		m_MartSystem = (IMartSystem)m_Kernel.FindModule("MartSystem");
		m_AvatarSystem = (IAvatarSystem)m_Kernel.FindModule("AvatarSystem");
		m_AddPackSystem = (IAddPackSystem)m_Kernel.FindModule("AddPackSystem");
		m_TollGateSystem = (ITollGateSystem)m_Kernel.FindModule("TollGateSystem");
		m_EnchaseSystem = (IEnchaseSystem)m_Kernel.FindModule("EnchaseSystem");
		m_ConsolidateSystem = (IConsolidateSystem)m_Kernel.FindModule("ConsolidateSystem");
		m_AddMagicSystem = (IAddMagicSystem)m_Kernel.FindModule("AddMagicSystem");
		m_AvatarDepotSystem = (IAvatarDepotSystem)m_Kernel.FindModule("AvatarDepotSystem");
		m_AvatarCollectSystem = (IAvatarCollectSystem)m_Kernel.FindModule("AvatarCollectSystem");
		m_RingExchangeSystem = (IRingExchangeSystem)m_Kernel.FindModule("RingExchangeSystem");
		m_AvaterChangeSystem = (IAvatarChangeSystem)m_Kernel.FindModule("AvatarChangeSystem");
		m_PosContainerRule = PosContainerRule.Create(kernel, 2);
		m_CommonContainerRule = CommonContainerRule.Create(kernel, 1);
		m_StoreHouseSystem = (IStoreHouseSystem)m_Kernel.FindModule("StoreHouseSystem");
		m_AdvancedAvatarChangeSystem = (IAdvancedAvatarChangeSystem)m_Kernel.FindModule("AdvancedAvatarChangeSystem");
		m_CardBoxSystem = (ICardBoxSystem)m_Kernel.FindModule("CardBoxSystem");
		m_InscribeSystem = (IInscribeSystem)m_Kernel.FindModule("InscribeSystem");
		m_HashBoxConfig = new HashMap<String, BoxConfig>();
		m_CheckPlaceArrayList = new ThreadLocal<ArrayList<ArrayList<Integer>>>();
		
		
		return false;
	}
	
	
	/**
	 * Registers the item and box event callbacks, the four custom message handlers and the
	 * fold-count property callback, then loads the box config. Handlers are named by strings, so
	 * each name here must match a static method of this class with the arguments the kernel
	 * passes.
	 */
	public boolean ThreadInitialize(final IKernel kernel)
	{
		
		m_Kernel.AddCallBack("Item","OnLoadAfter", 3, this.getClass(),"OnItemLoadAfter");
		m_Kernel.AddCallBack("Box", "OnCreate", 3, this.getClass(),"OnBoxCreate");
		m_Kernel.AddCallBack("Box", "OnRemove", 3, this.getClass(),"OnBoxRemove");
		m_Kernel.AddCallBack("Box", "OnAdd", 3, this.getClass(),"OnBoxAdd");
		m_Kernel.AddCallBack("Box","OnLoadAfter", 3,this.getClass(),"OnBoxLoadAfter");
		// Custom messages 63, 64, 65 and 61 go to the move, drop, split and equip-move handlers
		// respectively.
		m_Kernel.AddCustom(63, 3,this.getClass(),"OnCustomMoveItem");
		m_Kernel.AddCustom(64, 3, this.getClass(), "OnCustomDropItem");
		m_Kernel.AddCustom(65, 3, this.getClass(), "OnCustomSplitItem");
		m_Kernel.AddCustom(61, 3, this.getClass(), "OnCustomMoveEquip");
		
		// Declares property callback id 2 as C_ItemfoldChange. OnItemLoadAfter attaches that same
		// id to each item's fold count.
		m_Kernel.DeclareProCallBack(2, this.getClass(), "C_ItemfoldChange");
		
		
		m_PosContainerRule.ThreadInitialize(kernel);
		m_CommonContainerRule.ThreadInitialize(kernel);
		
		// A failed load is only traced. Sections stored before the failure stay in
		// m_HashBoxConfig, and boxes whose names were not stored get nothing from OnBoxCreate.
		if (!LoadResource())
		{
			m_Kernel.Trace("ContainerSystem LoadResource fail!");
		}
		
		return false;
	}
	
	
	public boolean Destroy()
	{
		return false;
	}
	
	
	/**
	 * After an item loads, hooks its ItemFoldNum property to callback 2. Later fold-count changes
	 * then run C_ItemfoldChange, which destroys an emptied stack.
	 */
	public static int OnItemLoadAfter(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		m_Kernel.AddProCallBack(self, PropertyIndex.ItemFoldNum, 2);
		
		return 1;
	}
	
	
	/**
	 * Re-applies the configured capacity and grid size to a box after it loads and clears
	 * AddBaseCap. Unlike OnBoxCreate, it leaves BoxType and CanBoxToSelf as loaded and does not
	 * rebuild the position record. Boxes with no config entry, and the box named AvatarDepotBox,
	 * keep their loaded values.
	 */
	public static int OnBoxLoadAfter(FIXEDNESSID box, FIXEDNESSID send, VarList args)
	{
		String BoxName = m_Kernel.QueryString(box, PropertyIndex.BoxName);
		
		BoxConfig boxCfg = m_This.m_HashBoxConfig.get(BoxName);
		
		if (boxCfg == null)
		{
			return 1;
		}
		
		if (BoxName.equals("AvatarDepotBox"))
		{
			return 1;
		}
		
		// BaseCap is rows times columns; for example 4 rows by 8 columns gives 32 slots.
		m_Kernel.SetInt(box, PropertyIndex.BaseCap, (boxCfg.MaxRow * boxCfg.MaxCol));
		// With AddBaseCap reset to 0, GetAvailableCapacity returns just BaseCap for this box after
		// a load.
		m_Kernel.SetInt(box, PropertyIndex.AddBaseCap, 0);
		m_Kernel.SetInt(box, PropertyIndex.BoxRowNum, boxCfg.MaxRow);
		m_Kernel.SetInt(box, PropertyIndex.BoxColNum, boxCfg.MaxCol);
		
		return 1;
	}
	
	
	/**
	 * Sets up a newly created box from its config entry: type, capacity, grid size and whether
	 * items may be placed into it (read by OnTestAdd). Names without an entry are left untouched
	 * and still return 1.
	 */
	public static int OnBoxCreate(FIXEDNESSID box, FIXEDNESSID send, VarList args)
	{
		String BoxName = m_Kernel.QueryString(box, PropertyIndex.BoxName);
		
		BoxConfig boxCfg = m_This.m_HashBoxConfig.get(BoxName);
		
		if (boxCfg == null)
		{
			return 1;
		}
		
		m_Kernel.SetInt(box, PropertyIndex.BoxType, boxCfg.BoxType);
		m_Kernel.SetInt(box, PropertyIndex.BaseCap, (boxCfg.MaxRow * boxCfg.MaxCol));
		m_Kernel.SetInt(box, PropertyIndex.AddBaseCap, 0);
		m_Kernel.SetInt(box, PropertyIndex.BoxRowNum, boxCfg.MaxRow);
		m_Kernel.SetInt(box, PropertyIndex.BoxColNum, boxCfg.MaxCol);
		m_Kernel.SetInt(box, PropertyIndex.CanBoxToSelf, boxCfg.CanBoxToSelf);
		
		// Only type-2 boxes get a position record, sized to the configured grid. Other types keep
		// no cell record.
		if (boxCfg.BoxType == 2)
		{
			PosContainerRule.InitBoxPosRecord(box, boxCfg.MaxRow, boxCfg.MaxCol, 6);
			PosContainerRule.PrintBoxPosRecord(box);
		}
		
		
		return 1;
	}
	
	
	/**
	 * When an item leaves a type-2 box, releases the cells its shape covered, starting at the
	 * record position OnBoxAdd stored on the item. The last argument 2 is used wherever cells are
	 * released and 1 wherever they are taken.
	 */
	public static int OnBoxRemove(FIXEDNESSID box, FIXEDNESSID item, VarList args)
	{
		
		int boxType = m_Kernel.QueryInt(box, PropertyIndex.BoxType);
		
		if (boxType == 2)
		{
			int itemShapeType = m_Kernel.QueryInt(item, PropertyIndex.ItemShapeType);
			int PosX = m_Kernel.QueryInt(item, PropertyIndex.ItemRecordPosX);
			int PosY = m_Kernel.QueryInt(item, PropertyIndex.ItemRecordPosY);
			
			PosContainerRule.SetPosRecordValue(box, itemShapeType, PosX, PosY, 2);
			PosContainerRule.PrintBoxPosRecord(box);
		}
		
		
		return 1;
	}
	
	
	/**
	 * When an item enters a type-2 box, converts its slot index into a grid cell and stores it on
	 * the item. It then marks the cells its shape covers so later placement checks see them as
	 * taken.
	 */
	public static int OnBoxAdd(FIXEDNESSID box, FIXEDNESSID item, VarList args)
	{
		int boxType = m_Kernel.QueryInt(box, PropertyIndex.BoxType);
		
		if (boxType == 2)
		{
			int MaxCol = m_Kernel.QueryInt(box, PropertyIndex.BoxColNum);
			int BoxPos = m_Kernel.QueryInt(item, PropertyIndex.ItemBoxPos);
			
			// A negative ItemBoxPos is skipped, so no cells are marked and no record position is
			// written.
			if (BoxPos >= 0)
			{
				// Slot index to cell: with 8 columns, slot 19 becomes row 2 (19 / 8) and column 3
				// (19 % 8).
				int PosX = BoxPos / MaxCol;
				int PosY = BoxPos % MaxCol;
				
				m_Kernel.SetInt(item, PropertyIndex.ItemRecordPosX, PosX);
				m_Kernel.SetInt(item, PropertyIndex.ItemRecordPosY, PosY);
				int itemShapeType = m_Kernel.QueryInt(item, PropertyIndex.ItemShapeType);
				PosContainerRule.SetPosRecordValue(box, itemShapeType, PosX, PosY, 1);
				PosContainerRule.PrintBoxPosRecord(box);
			}
		}
		
		return 1;
	}
	
	
	/**
	 * Destroys an item whose fold count has dropped to zero or below, so a stack reduced to
	 * nothing does not stay in its box. The old value is not used; only the current count decides.
	 */
	public static int C_ItemfoldChange(FIXEDNESSID item, Object oldvalue)
	{
		// The item may already be gone when the callback fires, so existence is checked before its
		// count is read.
		if (!m_Kernel.Exists(item))
		{
			return 1;
		}
		
		int foldNum = m_Kernel.QueryInt(item, PropertyIndex.ItemFoldNum);
		
		if (foldNum <= 0)
		{
			m_Kernel.DestroySelf(item);
		}
		
		return 1;
	}
	
	
	/**
	 * Returns the slot the rule picks for an existing item, or -1 or below when it does not fit.
	 * Callers treat any value above -1 as a usable position.
	 */
	public int CheckItemAutoToBox(FIXEDNESSID destBox, FIXEDNESSID srcItem, boolean AutoFold)
	{
		int boxType = m_Kernel.QueryInt(destBox, PropertyIndex.BoxType);
		
		if (boxType == 2)
		{
			return PosContainerRule.CheckItemAutoToBox(destBox, srcItem, AutoFold);
		} else
		{
			return CommonContainerRule.CheckItemAutoToBox(destBox, srcItem, AutoFold);
		}
	}
	
	
	/**
	 * Checks placement for an item that does not exist yet, using only its config's maximum fold
	 * count. It returns -1 at once when the box is missing, and auto-fold is always off here.
	 */
	public int CheckItemAutoToBox(FIXEDNESSID destBox, String srcItemConfig)
	{
		
		if (!m_Kernel.Exists(destBox))
		{
			return -1;
		}
		
		int itemMaxFoldNum = m_Kernel.QueryConfigInt(srcItemConfig, PropertyIndex.ItemMaxFoldNum);
		
		int boxType = m_Kernel.QueryInt(destBox, PropertyIndex.BoxType);
		
		if (boxType == 2)
		{
			return PosContainerRule.CheckItemAutoToBox(destBox, srcItemConfig, itemMaxFoldNum, false);
		} else
		{
			return CommonContainerRule.CheckItemAutoToBox(destBox, srcItemConfig, itemMaxFoldNum, false);
		}
	}
	
	
	/**
	 * Checks whether a bare shape type fits anywhere in the box, without any item or config.
	 */
	public int CheckItemAutoToBox(FIXEDNESSID destBox, int ShapeType)
	{
		int boxType = m_Kernel.QueryInt(destBox, PropertyIndex.BoxType);
		
		if (boxType == 2)
		{
			return PosContainerRule.CheckItemAutoToBox(destBox, ShapeType);
		} else
		{
			return CommonContainerRule.CheckItemAutoToBox(destBox, ShapeType);
		}
	}
	
	
	/**
	 * Returns the position the rule accepts for destPos, or -1 or below. The rule methods take the
	 * item before the box, the reverse of this method's parameter order.
	 */
	public int CheckItemToBoxPos(FIXEDNESSID destBox, FIXEDNESSID srcItem, int destPos, boolean IsAutoFold)
	{
		int boxType = m_Kernel.QueryInt(destBox, PropertyIndex.BoxType);
		
		if (boxType == 2)
		{
			return PosContainerRule.CheckItemToBoxPos(srcItem, destBox, destPos, IsAutoFold);
		} else
		{
			return CommonContainerRule.CheckItemToBoxPos(srcItem, destBox, destPos, IsAutoFold);
		}
	}
	
	
	/**
	 * Simulates placing an already split and ordered list on the scratch grid without touching the
	 * real box. Card items, as judged by the card box system, go into AlreadyPlaceItemList without
	 * taking grid space. Other items are added only when the virtual placement succeeds. Returns
	 * false for an empty list or at the first item with no place; AlreadyPlaceItemList then keeps
	 * the items handled before it.
	 */
	public static boolean CheckPlaceItemListWithoutFitly(
			FIXEDNESSID box
			, ArrayList<PlaceItemInfo> FitlyPlaceItemList
			, ArrayList<PlaceItemInfo> AlreadyPlaceItemList
	)
	{
		if (FitlyPlaceItemList == null || FitlyPlaceItemList.size() == 0)
		{
			return false;
		}
		
		// The scratch list is created on first use in each thread and reused for later checks on
		// that thread.
		ArrayList<ArrayList<Integer>> CheckPlaceList = m_CheckPlaceArrayList.get();
		
		if (CheckPlaceList == null)
		{
			CheckPlaceList = new ArrayList<ArrayList<Integer>>();
			m_CheckPlaceArrayList.set(CheckPlaceList);
		}
		
		int BoxType = m_Kernel.QueryInt(box, PropertyIndex.BoxType);
		
		// InitArrayList refills the scratch list from the box's current contents, so every call
		// starts from the real state, not from an earlier simulation.
		if (BoxType == 2)
		{
			CheckPlacePosBoxRule.InitArrayList(CheckPlaceList, box);
		} else
		{
			CheckPlaceCommonBoxRule.InitArrayList(CheckPlaceList, box);
		}
		
		
		for (PlaceItemInfo placeItem : FitlyPlaceItemList)
		{
			String itemConfig = placeItem.config;
			
			if (m_CardBoxSystem.isCardItem(itemConfig))
			{
				AlreadyPlaceItemList.add(placeItem);
				continue;
			}
			
			// Each virtual placement takes cells in CheckPlaceList, so later items in the list see
			// the space used by earlier ones.
			int pos = m_This.CheckItemAutoToBox(box, CheckPlaceList, itemConfig);
			
			if (pos <= -1)
			{
				return false;
			}
			
			if (m_This.VirtualPlaceItemToPos(box, CheckPlaceList, itemConfig, pos))
			{
				AlreadyPlaceItemList.add(placeItem);
			}
		}
		
		return true;
	}
	
	
	/**
	 * Same simulation without card handling or reporting. Every item, card or not, needs a virtual
	 * slot, and the result of each virtual placement is not checked.
	 */
	public static boolean CheckPlaceItemListWithoutFitly(
			FIXEDNESSID box
			, ArrayList<PlaceItemInfo> FitlyPlaceItemList
	)
	{
		if (FitlyPlaceItemList == null || FitlyPlaceItemList.size() == 0)
		{
			return false;
		}
		
		ArrayList<ArrayList<Integer>> CheckPlaceList = m_CheckPlaceArrayList.get();
		
		if (CheckPlaceList == null)
		{
			CheckPlaceList = new ArrayList<ArrayList<Integer>>();
			m_CheckPlaceArrayList.set(CheckPlaceList);
		}
		
		int BoxType = m_Kernel.QueryInt(box, PropertyIndex.BoxType);
		
		if (BoxType == 2)
		{
			CheckPlacePosBoxRule.InitArrayList(CheckPlaceList, box);
		} else
		{
			CheckPlaceCommonBoxRule.InitArrayList(CheckPlaceList, box);
		}
		
		
		for (PlaceItemInfo placeItem : FitlyPlaceItemList)
		{
			String itemConfig = placeItem.config;
			
			
			int pos = m_This.CheckItemAutoToBox(box, CheckPlaceList, itemConfig);
			
			if (pos <= -1)
			{
				return false;
			}
			
			m_This.VirtualPlaceItemToPos(box, CheckPlaceList, itemConfig, pos);
		}
		
		return true;
	}
	
	
	
	/**
	 * Asks whether itemCount items of one config fit in the named box. The count is split into
	 * full stacks and checked as a list: 45 items with a maximum fold of 20 are tested as stacks
	 * of 20, 20 and 5.
	 */
	public boolean CheckPlaceItems(FIXEDNESSID player, String BoxName, String itemConfig, int itemCount)
	{
		
		
		FIXEDNESSID box = m_This.GetBox(player, BoxName);
		
		if (!m_Kernel.Exists(box))
		{
			return false;
		}
		
		
		// A zero or negative count, or a config without a positive maximum fold, is refused before
		// any splitting.
		if (itemCount <= 0)
		{
			return false;
		}
		
		int itemMaxFoldNum = m_Kernel.QueryConfigInt(itemConfig, PropertyIndex.ItemMaxFoldNum);
		
		if (itemMaxFoldNum <= 0)
		{
			return false;
		}
		
		ArrayList<PlaceItemInfo> PlaceItemList = new ArrayList<PlaceItemInfo>();
		PlaceItemList.add(new PlaceItemInfo(itemConfig, itemCount));
		
		ArrayList<PlaceItemInfo> fitlyPlaceItemList = FitlyPlaceItemConfigList(PlaceItemList);
		
		// The ordered list is also empty when the config's shape is not 6, 4 or 1, because the
		// shape ordering keeps only those shapes.
		if (fitlyPlaceItemList == null || fitlyPlaceItemList.size() == 0)
		{
			return false;
		}
		
		return CheckPlaceItemListWithoutFitly(box, fitlyPlaceItemList);
	}
	
	
	/**
	 * Checks a whole request list against the named box. Unlike the neighbouring overloads, an
	 * empty ordered list is not refused here; it reaches CheckPlaceItemListWithoutFitly, which
	 * returns false for it.
	 */
	public boolean CheckPlaceItemList(FIXEDNESSID self, String BoxName, ArrayList<PlaceItemInfo> srcPlaceItemList)
	{
		if (srcPlaceItemList == null || srcPlaceItemList.size() == 0)
		{
			return false;
		}
		
		FIXEDNESSID box = this.GetBox(self, BoxName);
		
		if (!m_Kernel.Exists(box))
		{
			return false;
		}
		
		ArrayList<PlaceItemInfo> fitlyPlaceItemList = FitlyPlaceItemConfigList(srcPlaceItemList);
		
		if (fitlyPlaceItemList == null)
		{
			return false;
		}
		
		return CheckPlaceItemListWithoutFitly(box, fitlyPlaceItemList);
	}
	
	
	/**
	 * Like the previous overload, but card items and each placed item are reported through
	 * AlreadyPlaceItemList.
	 */
	public boolean CheckPlaceItemList(
			FIXEDNESSID player
			, String destBoxName
			, ArrayList<PlaceItemInfo> srcPlaceItemList
			, ArrayList<PlaceItemInfo> AlreadyPlaceItemList
	)
	{
		if (srcPlaceItemList == null || srcPlaceItemList.size() == 0)
		{
			return false;
		}
		
		FIXEDNESSID box = this.GetBox(player, destBoxName);
		
		if (!m_Kernel.Exists(box))
		{
			return false;
		}
		
		ArrayList<PlaceItemInfo> fitlyPlaceItemList = FitlyPlaceItemConfigList(srcPlaceItemList);
		
		if (fitlyPlaceItemList == null || fitlyPlaceItemList.size() == 0)
		{
			return false;
		}
		
		return CheckPlaceItemListWithoutFitly(box, fitlyPlaceItemList, AlreadyPlaceItemList);
	}
	
	
	/**
	 * Simulates placing bare shape types rather than items. The scratch grid is filled before the
	 * shapes are ordered. A null list is refused, but an empty one returns true because the loop
	 * has nothing that can fail.
	 */
	public boolean CheckPlaceItemsByShape(
			final FIXEDNESSID player
			, final String destBoxName
			, final ArrayList<Integer> srcPlaceItemShapeList
	)
	{
		if (srcPlaceItemShapeList == null)
		{
			return false;
		}
		
		FIXEDNESSID box = this.GetBox(player, destBoxName);
		
		if (!m_Kernel.Exists(box))
		{
			return false;
		}
		
		
		ArrayList<ArrayList<Integer>> CheckPlaceList = m_CheckPlaceArrayList.get();
		
		if (CheckPlaceList == null)
		{
			CheckPlaceList = new ArrayList<ArrayList<Integer>>();
			m_CheckPlaceArrayList.set(CheckPlaceList);
		}
		
		int BoxType = m_Kernel.QueryInt(box, PropertyIndex.BoxType);
		
		if (BoxType == 2)
		{
			CheckPlacePosBoxRule.InitArrayList(CheckPlaceList, box);
		} else
		{
			CheckPlaceCommonBoxRule.InitArrayList(CheckPlaceList, box);
		}
		
		
		ArrayList<Integer> fitlyPlaceItemShapeList = FitlyPlaceItemShapeList(srcPlaceItemShapeList);
		
		
		if (fitlyPlaceItemShapeList == null)
		{
			return false;
		}
		
		
		for (Integer ItemShape : fitlyPlaceItemShapeList)
		{
			
			int pos = m_This.CheckItemAutoToBox(box, CheckPlaceList, ItemShape.intValue());
			
			if (pos <= -1)
			{
				return false;
			}
			
			
			m_This.VirtualPlaceItemToPos(box, CheckPlaceList, ItemShape.intValue(), pos);
		}
		
		return true;
	}
	
	
	/**
	 * Tries every shape instead of stopping at the first failure, records those placed, and
	 * returns true only when all were placed. The final test compares the whole size of
	 * AlreadyPlaceItemList, so the caller must pass it empty: with two shapes ordered and one
	 * placed, 1 against 2 gives false.
	 */
	public boolean CheckPlaceItemsByShape(
			FIXEDNESSID player
			, String destBoxName
			, ArrayList<Integer> srcPlaceItemShapeList
			, ArrayList<Integer> AlreadyPlaceItemList
	)
	{
		
		if (AlreadyPlaceItemList == null)
		{
			return false;
		}
		
		FIXEDNESSID box = this.GetBox(player, destBoxName);
		
		if (!m_Kernel.Exists(box))
		{
			return false;
		}
		
		
		ArrayList<ArrayList<Integer>> CheckPlaceList = m_CheckPlaceArrayList.get();
		
		if (CheckPlaceList == null)
		{
			CheckPlaceList = new ArrayList<ArrayList<Integer>>();
			m_CheckPlaceArrayList.set(CheckPlaceList);
		}
		
		int BoxType = m_Kernel.QueryInt(box, PropertyIndex.BoxType);
		
		if (BoxType == 2)
		{
			CheckPlacePosBoxRule.InitArrayList(CheckPlaceList, box);
		} else
		{
			CheckPlaceCommonBoxRule.InitArrayList(CheckPlaceList, box);
		}
		
		
		ArrayList<Integer> fitlyPlaceItemShapeList = FitlyPlaceItemShapeList(srcPlaceItemShapeList);
		
		
		if (fitlyPlaceItemShapeList == null || fitlyPlaceItemShapeList.size() == 0)
		{
			return false;
		}
		
		
		for (Integer ItemShape : fitlyPlaceItemShapeList)
		{
			
			int pos = m_This.CheckItemAutoToBox(box, CheckPlaceList, ItemShape.intValue());
			
			if (pos > -1)
			{
				
				if (m_This.VirtualPlaceItemToPos(box, CheckPlaceList, ItemShape.intValue(), pos))
				{
					AlreadyPlaceItemList.add(ItemShape);
				}
			}
		}
		
		
		if (AlreadyPlaceItemList.size() == fitlyPlaceItemShapeList.size())
		{
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Simulates placing existing items after ordering them by their shape property, reading each
	 * item's config for the check. Returns false at the first item that finds no place; an empty
	 * list returns true.
	 */
	public boolean CheckPlaceItems(FIXEDNESSID self, String destBoxName, ArrayList<FIXEDNESSID> srcPlaceItemList)
	{
		
		FIXEDNESSID box = this.GetBox(self, destBoxName);
		
		if (!m_Kernel.Exists(box))
		{
			return false;
		}
		
		ArrayList<ArrayList<Integer>> CheckPlaceList = m_CheckPlaceArrayList.get();
		
		if (CheckPlaceList == null)
		{
			CheckPlaceList = new ArrayList<ArrayList<Integer>>();
			m_CheckPlaceArrayList.set(CheckPlaceList);
		}
		
		int BoxType = m_Kernel.QueryInt(box, PropertyIndex.BoxType);
		
		if (BoxType == 2)
		{
			CheckPlacePosBoxRule.InitArrayList(CheckPlaceList, box);
		} else
		{
			CheckPlaceCommonBoxRule.InitArrayList(CheckPlaceList, box);
		}
		
		
		ArrayList<FIXEDNESSID> fitlyPlaceItemList = FitlyPlaceItemIDList(srcPlaceItemList);
		
		
		for (FIXEDNESSID item : fitlyPlaceItemList)
		{
			String itemConfig = m_Kernel.GetConfig(item);
			
			int pos = m_This.CheckItemAutoToBox(box, CheckPlaceList, itemConfig);
			
			if (pos <= -1)
			{
				return false;
			}
			
			m_This.VirtualPlaceItemToPos(box, CheckPlaceList, itemConfig, pos);
		}
		
		return true;
	}
	
	
	/**
	 * Like the previous overload, but it refuses an empty ordered list, passes card items through
	 * without grid space, and collects each item it handles.
	 */
	public boolean CheckPlaceItems(FIXEDNESSID self, String destBoxName, ArrayList<FIXEDNESSID> srcPlaceItemList
			, ArrayList<FIXEDNESSID> AlreadyPlaceItemList)
	{
		
		FIXEDNESSID box = this.GetBox(self, destBoxName);
		
		if (!m_Kernel.Exists(box))
		{
			return false;
		}
		
		ArrayList<ArrayList<Integer>> CheckPlaceList = m_CheckPlaceArrayList.get();
		
		if (CheckPlaceList == null)
		{
			CheckPlaceList = new ArrayList<ArrayList<Integer>>();
			m_CheckPlaceArrayList.set(CheckPlaceList);
		}
		
		int BoxType = m_Kernel.QueryInt(box, PropertyIndex.BoxType);
		
		if (BoxType == 2)
		{
			CheckPlacePosBoxRule.InitArrayList(CheckPlaceList, box);
		} else
		{
			CheckPlaceCommonBoxRule.InitArrayList(CheckPlaceList, box);
		}
		
		
		ArrayList<FIXEDNESSID> fitlyPlaceItemList = FitlyPlaceItemIDList(srcPlaceItemList);
		
		
		if (fitlyPlaceItemList == null || fitlyPlaceItemList.size() == 0)
		{
			return false;
		}
		
		
		for (FIXEDNESSID item : fitlyPlaceItemList)
		{
			String itemConfig = m_Kernel.GetConfig(item);
			
			if (m_CardBoxSystem.isCardItem(itemConfig))
			{
				AlreadyPlaceItemList.add(item);
				continue;
			}
			
			int pos = m_This.CheckItemAutoToBox(box, CheckPlaceList, itemConfig);
			
			if (pos <= -1)
			{
				return false;
			}
			
			
			if (m_This.VirtualPlaceItemToPos(box, CheckPlaceList, itemConfig, pos))
			{
				AlreadyPlaceItemList.add(item);
			}
		}
		
		return true;
	}
	
	
	/**
	 * Finds a slot with auto-fold on and places the item there for real, returning that slot or
	 * -1.
	 */
	public int AutoPlaceItemToBox(FIXEDNESSID box, FIXEDNESSID item)
	{
		if (!m_Kernel.Exists(box))
		{
			return -1;
		}
		
		int pos = m_This.CheckItemAutoToBox(box, item, true);
		
		if (pos > -1)
		{
			m_This.PlaceItemToPos(box, item, pos, true);
			return pos;
		}
		
		return -1;
	}
	
	
	/**
	 * Same as the overload above, with auto-fold chosen by the caller for both the check and the
	 * placement.
	 */
	public int AutoPlaceItemToBox(FIXEDNESSID box, FIXEDNESSID item, boolean IsAutoFold)
	{
		if (!m_Kernel.Exists(box))
		{
			return -1;
		}
		
		int pos = m_This.CheckItemAutoToBox(box, item, IsAutoFold);
		
		if (pos > -1)
		{
			m_This.PlaceItemToPos(box, item, pos, IsAutoFold);
			return pos;
		}
		
		return -1;
	}
	
	
	/**
	 * Creates a new item of the given config only after the config check finds a slot, then places
	 * it with auto-fold off. The return value is the rule's PlaceItemToPos result, not destPos.
	 */
	public int AuotPlaceItemToBox(FIXEDNESSID player, String destBoxName, String srcItemConfig)
	{
		FIXEDNESSID destBox = this.GetBox(player, destBoxName);
		
		if (!m_Kernel.Exists(destBox))
		{
			return -1;
		}
		
		int destPos = CheckItemAutoToBox(destBox, srcItemConfig);
		
		if (destPos <= -1)
		{
			return -1;
		}
		
		
		// The new item always holds a full stack, the config's maximum fold count.
		FIXEDNESSID srcItem = m_Kernel.Create(srcItemConfig);
		
		int MaxFoldNum = m_Kernel.QueryConfigInt(srcItemConfig, PropertyIndex.ItemMaxFoldNum);
		
		m_Kernel.SetInt(srcItem, PropertyIndex.ItemFoldNum, MaxFoldNum);
		
		int boxType = m_Kernel.QueryInt(destBox, PropertyIndex.BoxType);
		
		if (boxType == 2)
		{
			return PosContainerRule.PlaceItemToPos(destBox, srcItem, destPos, false);
		} else
		{
			return CommonContainerRule.PlaceItemToPos(destBox, srcItem, destPos, false);
		}
	}
	
	
	/**
	 * Looks the box up by name and places the item with auto-fold on; -1 when the player has no
	 * such box.
	 */
	public int AutoPlaceItemToBox(FIXEDNESSID player, String BoxName, FIXEDNESSID item)
	{
		FIXEDNESSID box = m_This.GetBox(player, BoxName);
		
		if (!m_Kernel.Exists(box))
		{
			return -1;
		}
		
		return AutoPlaceItemToBox(box, item);
	}
	
	
	/**
	 * Creates the item, caps its fold count at the item's maximum, copies the extra properties and
	 * places it with auto-fold on. If no slot is found, the new item is destroyed so it does not
	 * remain outside any box. A count of 25 with a maximum of 20 creates one stack of 20 and drops
	 * the other 5, which is why callers split counts first.
	 */
	static boolean AutoPlaceItemToBoxWithoutFitly(FIXEDNESSID box, PlaceItemInfo srcPlaceItemInfo)
	{
		FIXEDNESSID item = m_Kernel.Create(srcPlaceItemInfo.config);
		
		if (!m_Kernel.Exists(item))
		{
			return false;
		}
		
		int ItemMaxFlodNum = m_Kernel.QueryInt(item, PropertyIndex.ItemMaxFoldNum);
		
		if (srcPlaceItemInfo.count > ItemMaxFlodNum)
		{
			m_Kernel.SetInt(item, PropertyIndex.ItemFoldNum, ItemMaxFlodNum);
		} else
		{
			m_Kernel.SetInt(item, PropertyIndex.ItemFoldNum, srcPlaceItemInfo.count);
		}
		
		m_This.SetItemProp(item, srcPlaceItemInfo);
		
		
		int pos = m_This.CheckItemAutoToBox(box, item, true);
		
		if (pos > -1)
		{
			m_This.PlaceItemToPos(box, item, pos, true);
			return true;
		}
		
		m_Kernel.DestroySelf(item);
		
		return false;
	}
	
	
	/**
	 * Places each stack in order and stops at the first failure; stacks placed before it stay in
	 * the box. A null or empty list returns false.
	 */
	static boolean AutoPlaceItemToBoxWithoutFitly(FIXEDNESSID box
			, ArrayList<PlaceItemInfo> fitlyPlaceItemList)
	{
		if (fitlyPlaceItemList != null && fitlyPlaceItemList.size() > 0)
		{
			for (PlaceItemInfo itemInfo : fitlyPlaceItemList)
			{
				if (!AutoPlaceItemToBoxWithoutFitly(box, itemInfo))
				{
					return false;
				}
			}
			
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Splits one request into stacks, orders them by shape and places them all. The result is
	 * false if any stack fails, possibly after some are already placed.
	 */
	public boolean AutoPlaceItemToBox(FIXEDNESSID player, String BoxName, PlaceItemInfo srcPlaceItemInfo)
	{
		
		FIXEDNESSID box = m_This.GetBox(player, BoxName);
		
		if (!m_Kernel.Exists(box))
		{
			return false;
		}
		
		ArrayList<PlaceItemInfo> PlaceItemList = new ArrayList<PlaceItemInfo>();
		PlaceItemList.add(srcPlaceItemInfo);
		
		ArrayList<PlaceItemInfo> fitlyPlaceItemList = FitlyPlaceItemConfigList(PlaceItemList);
		
		if (fitlyPlaceItemList != null && fitlyPlaceItemList.size() > 0)
		{
			return AutoPlaceItemToBoxWithoutFitly(box, fitlyPlaceItemList);
		}
		
		return false;
	}
	
	
	/**
	 * Unlike the list placement above, this keeps going after a failed stack and returns the
	 * stacks that were placed. It returns null when the box is missing or the request list cannot
	 * be split.
	 */
	public ArrayList<PlaceItemInfo> AutoPlaceItemListToBox(
			FIXEDNESSID player
			, String destBoxName
			, ArrayList<PlaceItemInfo> PlaceItemList
	)
	{
		
		FIXEDNESSID box = m_This.GetBox(player, destBoxName);
		
		if (!m_Kernel.Exists(box))
		{
			return null;
		}
		
		ArrayList<PlaceItemInfo> fitlyPlaceItemList = FitlyPlaceItemConfigList(PlaceItemList);
		
		if (fitlyPlaceItemList == null)
		{
			return null;
		}
		
		ArrayList<PlaceItemInfo> AlReadyPlaceItemList = new ArrayList<PlaceItemInfo>();
		
		for (PlaceItemInfo itemInfo : fitlyPlaceItemList)
		{
			if (AutoPlaceItemToBoxWithoutFitly(box, itemInfo))
			{
				AlReadyPlaceItemList.add(itemInfo);
			}
		}
		
		return AlReadyPlaceItemList;
	}
	
	
	/**
	 * Places existing items one at a time through the named-box overload. The returned list holds
	 * the items that overload rejected with -1. Items that do not exist are skipped and not
	 * listed; null means the box is missing.
	 */
	public ArrayList<FIXEDNESSID> AutoPlaceItemsToBox(
			FIXEDNESSID player
			, String destBoxName
			, ArrayList<FIXEDNESSID> PlaceItemList
	)
	{
		FIXEDNESSID box = m_This.GetBox(player, destBoxName);
		
		if (!m_Kernel.Exists(box))
		{
			return null;
		}
		
		ArrayList<FIXEDNESSID> AlReadyPlaceItemList = new ArrayList<FIXEDNESSID>();
		
		for (FIXEDNESSID item : PlaceItemList)
		{
			if (!m_Kernel.Exists(item))
			{
				continue;
			}
			
			// The box is looked up again by name for each item, and placement uses auto-fold.
			if (-1 == this.AutoPlaceItemToBox(player, destBoxName, item))
			{
				AlReadyPlaceItemList.add(item);
			}
		}
		
		return AlReadyPlaceItemList;
	}
	
	
	/**
	 * Places the item for real at destPos through the rule for the box's type and returns the
	 * rule's result.
	 */
	public int PlaceItemToPos(FIXEDNESSID destBox, FIXEDNESSID srcItem, int destPos, boolean autoFold)
	{
		int boxType = m_Kernel.QueryInt(destBox, PropertyIndex.BoxType);
		
		if (boxType == 2)
		{
			return PosContainerRule.PlaceItemToPos(destBox, srcItem, destPos, autoFold);
		} else
		{
			return CommonContainerRule.PlaceItemToPos(destBox, srcItem, destPos, autoFold);
		}
	}
	
	
	/**
	 * Marks the shape's cells in CheckPlaceList only; the real box is unchanged.
	 */
	boolean VirtualPlaceItemToPos(FIXEDNESSID destBox, ArrayList<ArrayList<Integer>> CheckPlaceList
			, int ShapeType, int destPos)
	{
		int boxType = m_Kernel.QueryInt(destBox, PropertyIndex.BoxType);
		
		if (boxType == 2)
		{
			return PosContainerRule.PlaceItemToPos(destBox, CheckPlaceList, ShapeType, destPos);
		} else
		{
			return CommonContainerRule.PlaceItemToPos(destBox, CheckPlaceList, ShapeType, destPos);
		}
	}
	
	
	/**
	 * Marks in CheckPlaceList the cells an item of this config would take at destPos; the real box
	 * is unchanged.
	 */
	boolean VirtualPlaceItemToPos(FIXEDNESSID destBox, ArrayList<ArrayList<Integer>> CheckPlaceList
			, String ItemConfig, int destPos)
	{
		int boxType = m_Kernel.QueryInt(destBox, PropertyIndex.BoxType);
		
		if (boxType == 2)
		{
			return PosContainerRule.PlaceItemToPos(destBox, CheckPlaceList, ItemConfig, destPos);
		} else
		{
			return CommonContainerRule.PlaceItemToPos(destBox, CheckPlaceList, ItemConfig, destPos);
		}
	}
	
	
	/**
	 * Finds a slot for a config on the scratch grid, so items already placed virtually count as
	 * occupied.
	 */
	int CheckItemAutoToBox(FIXEDNESSID destBox, ArrayList<ArrayList<Integer>> CheckPlaceList, String ItemConfig)
	{
		int boxType = m_Kernel.QueryInt(destBox, PropertyIndex.BoxType);
		
		if (boxType == 2)
		{
			return PosContainerRule.CheckItemAutoToBox(destBox, CheckPlaceList, ItemConfig);
		} else
		{
			return CommonContainerRule.CheckItemAutoToBox(destBox, CheckPlaceList, ItemConfig);
		}
	}
	
	
	/**
	 * Finds a slot for a bare shape type on the scratch grid.
	 */
	int CheckItemAutoToBox(FIXEDNESSID destBox, ArrayList<ArrayList<Integer>> CheckPlaceList, int ShapeType)
	{
		int boxType = m_Kernel.QueryInt(destBox, PropertyIndex.BoxType);
		
		if (boxType == 2)
		{
			return PosContainerRule.CheckItemAutoToBox(destBox, CheckPlaceList, ShapeType);
		} else
		{
			return CommonContainerRule.CheckItemAutoToBox(destBox, CheckPlaceList, ShapeType);
		}
	}
	
	
	/**
	 * Checks one chosen position for a config on the scratch grid, not on the real box.
	 */
	boolean CheckItemToBoxPos(FIXEDNESSID destBox, ArrayList<ArrayList<Integer>> CheckPlaceList, String ItemConfig
			, int destPos)
	{
		int boxType = m_Kernel.QueryInt(destBox, PropertyIndex.BoxType);
		
		if (boxType == 2)
		{
			return PosContainerRule.CheckItemToBoxPos(destBox, CheckPlaceList, ItemConfig, destPos);
		} else
		{
			return CommonContainerRule.CheckItemToBoxPos(destBox, CheckPlaceList, ItemConfig, destPos);
		}
	}
	
	
	/**
	 * Asks the module behind the destination view whether an item may enter it. A return of 0
	 * refuses, and the move handlers stop there. Everything is refused in a toll gate scene, for
	 * boxes whose CanBoxToSelf is 0, for several views with no owning module, and for unlisted
	 * view ids.
	 */
	static int OnTestAdd(FIXEDNESSID player, int destViewID, VarList args)
	{
		
		if (m_TollGateSystem.IsInTollGateScene(player) )
		{
			return 0;
		}
		
		
		// Args hold the item, the destination index and the source view id, in the order the move
		// handlers build them.
		FIXEDNESSID destBox = m_Kernel.GetViewBox(player, destViewID);
		
		if (m_Kernel.QueryInt(destBox, PropertyIndex.CanBoxToSelf) == 0)
		{
			return 0;
		}
		
		
		
		switch (destViewID)
		{
		
			case 4:
				return m_EquipSystem.OnTestAdd(player, args);
			case 5:
				return m_AddHoleSystem.OnTestAdd(player, args);
			case 7:
				return m_IdentifySystem.OnTestAdd(player, args);
			case 8:
				return m_PetSystem.OnPetBoxTestAdd(player, args);
			case 9:
				return 0;
			case 10:
				return m_ExchangeSystem.OnTestAdd(player, args);
			case 12:
			case 13:
			case 14:
			case 15:
				return 0;
			case 17:
				return 0;
			case 18:
				return m_PetSystem.OnHomePetBoxTestAdd(player, args);
			case 19:
				return m_MartSystem.OnTestAdd(player, args);
			case 21:
				return m_AvatarSystem.OnTestAdd(player, args);
			case 22:
				return m_PetSystem.OnPetFoodBoxTestAdd(player, args);
			case 23:
				return m_EnchaseSystem.OnDivideBoxTestAdd(player, args);
			case 24:
				return m_ConsolidateSystem.OnTestAdd(player, args);
			case 25:
			case 26:
			case 27:
			case 28:
				// Views 25 to 28 all use the pack system's test.
				return m_PackSystem.OnTestAdd(player, args);
			case 30:
				return m_ComposeSystem.OnMainTestAdd(player, args);
			case 31:
			case 32:
				// Views 31 and 32 share the compose system's secondary test.
				return m_ComposeSystem.OnSecondaryTestAdd(player, args);
			case 33:
				return 0;
			case 34:
				return 0;
			case 35:
				return 0;
			case 36:
				return 0;
			case 37:
				return m_AddMagicSystem.OnAddMaigcTestAdd(player, args);
			case 38:
				return m_AddMagicSystem.OnMaigcTestAdd(player, args);
			case 40:
				return m_ConsolidateSystem.OnTestItemAdd(player, args);
			case 41:
				return m_AddHoleSystem.OnTestItemAdd(player, args);
			case 42:
				return m_IdentifySystem.OnTestItemAdd(player, args);
			case 43:
				return m_AddMagicSystem.OnAddMaigcItemTestAdd(player, args);
			case 44:
				return m_AvatarCollectSystem.OnAvatarBoxTestAdd(player, args);
			case 45:
				return m_PetSystem.OnPetFeeddBoxTestAdd(player, args);
			case 47:
				return m_RingExchangeSystem.OnTestAdd(player, args);
			case 48:
				return m_EnchaseSystem.OnEnchaseBoxTestAdd(player, args);
			case 49:
				return m_IdentifySystem.OnTestImpressAdd(player, args);
			case 51:
				return m_EnchaseSystem.OnEnchaseJewelTestAdd(player, args);
			case 52:
				return m_IdentifySystem.OnTestImpressItemAdd(player, args);
			case 53:
				return m_IdentifySystem.OnTestImpressRateItemAdd(player, args);
			case 54:
			case 55:
				return m_StoreHouseSystem.OnTestAdd(player, args);
			case 56:
				return m_IdentifySystem.OnTestClearIdentAdd(player, args);
			case 57:
			case 58:
			case 59:
				return m_AvaterChangeSystem.OnTestAdd(player, args);
			case 61:
				return m_AdvancedAvatarChangeSystem.OnTestAdvancedAvatarBoxAdd(player, args);
			case 62:
				return m_AdvancedAvatarChangeSystem.OnTestUnderLineBoxAdd(player, args);
			case 63:
				return m_AvatarSystem.OnTestAddRecast(player, args);
			case 64:
				return m_AvatarSystem.OnTestAddRecastItem(player, args);
			case 65:
				return m_InscribeSystem.OnTestAdd(player, args);
			default:
				return 0;
				
		}
		
	}
	
	
	/**
	 * Delegates to Object's identity hash, so behaviour is the same as without the override.
	 */
	@Override
	public int hashCode()
	{
		
		return super.hashCode();
	}
	
	
	/**
	 * Asks the module behind the source view whether the item may leave. Views 8, 19, 22 and 44
	 * allow removal with 1 without asking any module, and unlisted ids refuse with 0. CanBoxToSelf
	 * is not consulted for removals.
	 */
	static int OnTestRemove(FIXEDNESSID player, int srcViewID, VarList args)
	{
		
		if (m_TollGateSystem.IsInTollGateScene(player))
		{
			return 0;
		}
		
		
		switch (srcViewID)
		{
		
			case 4:
				return m_EquipSystem.OnTestRemove(player, args);
			case 5:
				return m_AddHoleSystem.OnTestRemove(player, args);
			case 7:
				return m_IdentifySystem.OnTestRemove(player, args);
			case 8:
				return 1;
			case 9:
				return 0;
			case 10:
				return m_ExchangeSystem.OnTestRemove(player, args);
			case 12:
			case 13:
			case 14:
			case 15:
				return 0;
			case 17:
				return 0;
			case 18:
				return m_PetSystem.OnHomePetBoxTestRemove(player, args);
			case 19:
				return 1;
			case 21:
				return m_AvatarSystem.OnTestRemove(player, args);
			case 22:
				return 1;
			case 23:
				return m_EnchaseSystem.OnDivideBoxTestRemove(player, args);
			case 24:
				return m_ConsolidateSystem.OnTestRemove(player, args);
			case 25:
			case 26:
			case 27:
			case 28:
				return m_PackSystem.OnTestRemove(player, args);
			case 30:
				return m_ComposeSystem.OnMainTestRemove(player, args);
			case 31:
			case 32:
				return m_ComposeSystem.OnSecondaryTestRemove(player, args);
			case 33:
				// Only removal is asked for view 33; OnTestAdd refuses it outright.
				return m_ComposeSystem.OnReslutTestRemove(player, args);
			case 34:
			case 35:
			case 36:
				return 0;
			case 37:
				return m_AddMagicSystem.OnAddMagicTestRemove(player, args);
			case 38:
				return m_AddMagicSystem.OnMagicTestRemove(player, args);
			case 40:
				return m_ConsolidateSystem.OnTestItemRemove(player, args);
			case 41:
				return m_AddHoleSystem.OnTestItemRemove(player, args);
			case 42:
				return m_IdentifySystem.OnTestItemRemove(player, args);
			case 43:
				return m_AddMagicSystem.OnAddMagicItemTestRemove(player, args);
			case 44:
				return 1;
			case 45:
				return m_PetSystem.OnPetFeeddBoxTestRemove(player, args);
			case 47:
				return m_RingExchangeSystem.OnTestRemove(player, args);
			case 48:
				return m_EnchaseSystem.OnEnchaseBoxTestRemove(player, args);
			case 49:
				return m_IdentifySystem.OnTestImpressRemove(player, args);
			case 51:
				return m_EnchaseSystem.OnEnchaseJewelTestRemove(player, args);
			case 52:
				return m_IdentifySystem.OnTestImpressItemRemove(player, args);
			case 53:
				return m_IdentifySystem.OnTestImpressRateItemRemove(player, args);
			case 54:
			case 55:
				return m_StoreHouseSystem.OnTestRemove(player, args);
			case 56:
				return m_IdentifySystem.OnTestClearIdentRemove(player, args);
			case 57:
			case 58:
			case 59:
				return m_AvaterChangeSystem.OnTestRemove(player, args);
				
			case 61:
			case 62:
				return m_AdvancedAvatarChangeSystem.OnTestRemove(player, args);
			case 63:
				return m_AvatarSystem.OnTestRemoveRecast(player, args);
			case 64:
				return m_AvatarSystem.OnTestRemoveRecastItem(player, args);
			case 65:
				return m_InscribeSystem.OnTestRemove(player, args);
			default:
				return 0;
		}
		
	}
	
	
	/**
	 * Standalone check of switch fall-through. With s at 0, cases 0 to 3 run in turn until the
	 * break, printing 0, 1, 2 and 3, and then 4.
	 */
	public static void main(String[] args)
	{
		
		int s = 0;
		
		
		switch (s)
		{
		
			case 0:
				System.out.println(0);
			case 1:
				System.out.println(1);
			case 2:
				System.out.println(2);
			case 3:
				System.out.println(3);
				break;
			default:
				break;
		}
		
		System.out.println(4);
		
	}
	
	
	/**
	 * Handles custom 61, whose args are the item, source view, source index, destination view and
	 * destination index. It returns 0 for malformed or invalid requests and 1 once the request is
	 * accepted, even when nothing moves. After the module tests, an item in the destination slot
	 * is swapped with the source item; an empty slot gets the item placed with auto-fold off.
	 */
	public static int OnCustomMoveEquip(final FIXEDNESSID self, final FIXEDNESSID send, final VarList args)
	{
		if (args.Size() != 5)
		{
			return 0;
		}
		
		final FIXEDNESSID srcItem = args.ObjectValue(0);
		
		
		if (!m_Kernel.Exists(srcItem))
		{
			return 0;
		}
		
		
		int srcViewID = args.IntValue(1);
		int srcIndex = args.IntValue(2);
		int destViewID = args.IntValue(3);
		int destIndex = args.IntValue(4);
		
		
		// Moving an item onto its own slot does nothing.
		if (srcViewID == destViewID && srcIndex == destIndex)
		{
			return 0;
		}
		
		
		if ((!m_Kernel.FindView(self, srcViewID)) || (!m_Kernel.FindView(self, destViewID)))
		{
			return 0;
		}
		
		
		// Only moves from the pack views to the equip, avatar or pet views are handled here
		if ((srcViewID >= 25) && (srcViewID <= 28))
		{
			if ((destViewID != 4) && (destViewID != 21) && (destViewID != 8))
			{
				return 1;
			}
			
			// In the avatar view only the first slot is accepted.
			if (destViewID == 21 && destIndex != 0)
			{
				return 1;
			}
		} else
		{
			return 1;
		}
		
		
		FIXEDNESSID srcBox = m_Kernel.GetViewBox(self, srcViewID);
		FIXEDNESSID destBox = m_Kernel.GetViewBox(self, destViewID);
		
		if (!m_Kernel.Exists(srcBox) || !m_Kernel.Exists(destBox))
		{
			return 0;
		}
		
		// The item named in the request must be the one actually at srcIndex, otherwise the
		// request is ignored.
		FIXEDNESSID srcItemInSrcBox = m_Kernel.GetBoxItem(srcBox, srcIndex);
		
		
		if (!srcItem.equals(srcItemInSrcBox))
		{
			return 0;
		}
		
		
		// Remove-test args are item, source index and destination view; the add test mirrors them
		// with destination index and source view.
		final VarList testRemoveVar = new VarList();
		testRemoveVar.AddObject(srcItem);
		testRemoveVar.AddInt(srcIndex);
		testRemoveVar.AddInt(destViewID);
		
		if (0 == ContainerSystem.OnTestRemove(self, srcViewID, testRemoveVar))
		{
			return 1;
		}
		
		
		final VarList testAddVar = new VarList();
		testAddVar.AddObject(srcItem);
		testAddVar.AddInt(destIndex);
		testAddVar.AddInt(srcViewID);
		
		if (0 == ContainerSystem.OnTestAdd(self, destViewID, testAddVar))
		{
			return 1;
		}
		
		int srcMaxCol = m_Kernel.QueryInt(srcBox, PropertyIndex.BoxColNum);
		int destMaxCol = m_Kernel.QueryInt(destBox, PropertyIndex.BoxColNum);
		
		
		// A box reporting zero columns is not treated as a grid, so the move stops here.
		if (srcMaxCol == 0 || destMaxCol == 0)
		{
			return 0;
		}
		
		
		FIXEDNESSID destItem = m_Kernel.GetBoxItem(destBox, destIndex);
		
		if (m_Kernel.Exists(destItem))
		{
			// The avatar system hears of the exchange only when the kernel reports the swap as
			// done.
			if (m_Kernel.ExchangeBoxItem(srcItem, destItem))
			{
				m_AvatarSystem.OnExChangeAvatar(self, destItem, srcItem);
			}
		} else
		{
			int pos = m_This.CheckItemToBoxPos(destBox, srcItem, destIndex, false);
			
			
			if (pos > -1)
			{
				if (m_This.PlaceItemToPos(destBox, srcItem, pos, false) > -1)
				{
					
				}
			}
		}
		
		return 1;
	}
	
	
	/**
	 * Handles custom 63, and 65 through OnCustomSplitItem, with a sixth argument giving a count. A
	 * positive count splits that many off the stack into destIndex instead of moving the item.
	 * Otherwise the whole item moves with auto-fold on. Moves out of view 21 are refused here.
	 */
	public static int OnCustomMoveItem(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		
		if (args.Size() != 6)
		{
			return 0;
		}
		
		FIXEDNESSID srcItem = args.ObjectValue(0);
		
		
		if (!m_Kernel.Exists(srcItem))
		{
			return 0;
		}
		
		
		int srcViewID = args.IntValue(1);
		int srcIndex = args.IntValue(2);
		int destViewID = args.IntValue(3);
		int destIndex = args.IntValue(4);
		int destItemCount = args.IntValue(5);
		
		
		if (srcViewID == destViewID && srcIndex == destIndex)
		{
			return 0;
		}
		
		if (srcViewID == 21)
		{
			return 0;
		}
		
		// Both views must be open for the player before their boxes are looked up.
		if ((!m_Kernel.FindView(self, srcViewID)) || (!m_Kernel.FindView(self, destViewID)))
		{
			return 0;
		}
		

		FIXEDNESSID srcBox = m_Kernel.GetViewBox(self, srcViewID);
		FIXEDNESSID destBox = m_Kernel.GetViewBox(self, destViewID);
		
		
		if (!m_Kernel.Exists(srcBox) || !m_Kernel.Exists(destBox))
		{
			return 0;
		}
		
		
		VarList testRemoveVar = new VarList();
		testRemoveVar.AddObject(srcItem);
		testRemoveVar.AddInt(srcIndex);
		testRemoveVar.AddInt(destViewID);
		
		
		// The source module's remove test runs before the destination's add test. Either refusal
		// ends the request with 1 and changes nothing.
		if (0 == ContainerSystem.OnTestRemove(self, srcViewID, testRemoveVar))
		{
			return 1;
		}
		
		VarList testAddVar = new VarList();
		testAddVar.AddObject(srcItem);
		testAddVar.AddInt(destIndex);
		testAddVar.AddInt(srcViewID);
		
		
		if (0 == ContainerSystem.OnTestAdd(self, destViewID, testAddVar))
		{
			return 1;
		}
		
		
		int srcMaxCol = m_Kernel.QueryInt(srcBox, PropertyIndex.BoxColNum);
		int destMaxCol = m_Kernel.QueryInt(destBox, PropertyIndex.BoxColNum);
		
		
		// Zero columns would make the slot-to-cell divisions below divide by zero, so such boxes
		// are refused first.
		if (srcMaxCol == 0 || destMaxCol == 0)
		{
			return 0;
		}
		
		
		FIXEDNESSID srcItemInSrcBox = m_Kernel.GetBoxItem(srcBox, srcIndex);
		
		
		if (!srcItem.equals(srcItemInSrcBox))
		{
			return 0;
		}
		
		String srcConfig = m_Kernel.GetConfig(srcItem);
		int isSaveLog = m_Kernel.QueryInt(srcItem, PropertyIndex.ItemIsAppendLog);
		
		
		// Slot to cell: with 10 columns, srcIndex 27 is row 2, column 7.
		int srcPosX = srcIndex / srcMaxCol;
		int srcPosY = srcIndex % srcMaxCol;
		
		int destPosX = destIndex / destMaxCol;
		int destPosY = destIndex % destMaxCol;
		
		int itemShapeType = m_Kernel.QueryInt(srcItem, PropertyIndex.ItemShapeType);
		
		// Split path. It never moves the rest of the stack and always returns 1.
		if (destItemCount > 0)
		{
			// The count before the split is read first, and for a cross-view split it is sent with
			// command 70 to the source box.
			int srcFoldNum = m_Kernel.QueryInt(srcItem, PropertyIndex.ItemFoldNum);
			// SplitItem runs only when CanSplitItem allows it; a refused split still sends command
			// 70 when the views differ.
			if (m_This.CanSplitItem(self, srcBox, srcIndex, destBox, destIndex, destItemCount))
			{
				m_This.SplitItem(self, srcBox, srcIndex, destBox, destIndex, destItemCount);
			}
			
			if (destViewID != srcViewID)
			{
				VarList var = new VarList();
				var.AddObject(srcItem);
				var.AddInt(srcFoldNum);
				
				m_Kernel.Command(srcBox, 70, var);
			}
			
			return 1;
		}
		
		int pos;
		
		
		// Free the item's own cells first so it can be moved within the same box
		if (srcBox.equals(destBox))
		{
			PosContainerRule.SetPosRecordValue(srcBox, itemShapeType, srcPosX, srcPosY, 2);
		}
		
		
		// For a same-box move, this check sees the item's own cells as free, so an overlapping
		// shift can succeed.
		pos = m_This.CheckItemToBoxPos(destBox, srcItem, destIndex, true);
		
		if (pos > -1)
		{
			m_This.PlaceItemToPos(destBox, srcItem, pos, true);
		}
		
		
		// For a same-box move, a failed placement marks the old cells as taken again. A successful
		// one marks the new cells and updates the item's record position. The item is checked
		// again because it may no longer exist after PlaceItemToPos.
		if (srcBox.equals(destBox))
		{
			if (pos <= -1)
			{
				PosContainerRule.SetPosRecordValue(srcBox, itemShapeType, srcPosX, srcPosY, 1);
			} else
			{
				if (m_Kernel.Exists(srcItem))
				{
					m_Kernel.SetInt(srcItem, PropertyIndex.ItemRecordPosX, destPosX);
					m_Kernel.SetInt(srcItem, PropertyIndex.ItemRecordPosY, destPosY);
					PosContainerRule.SetPosRecordValue(srcBox, itemShapeType, destPosX, destPosY, 1);
				}
			}
		}
		
		// A log entry is written only for cross-view moves of items flagged ItemIsAppendLog, and
		// only when view 54 or 55 is involved. The third field is 0 when leaving those views and 1
		// when entering them. On this path destItemCount is 0 or below, so that is the count
		// logged.
		if (destViewID != srcViewID && isSaveLog > 0)
		{
			if (srcViewID == 54 || srcViewID == 55)
			{
				m_Kernel.SavePlayerLog(self, 113, String.valueOf(0), srcConfig, String.valueOf(destItemCount), "", "", "");
				
			}
			
			if (destViewID == 54 || destViewID == 55)
			{
				m_Kernel.SavePlayerLog(self, 113, String.valueOf(1), srcConfig, String.valueOf(destItemCount), "", "", "");
			}
		}
		
		return 1;
	}
	
	
	/**
	 * Destroys the item when the rule for the source box's type allows the drop. Before that, it
	 * writes item log 509 with the player's name and the fold count if the item is flagged for
	 * logging. An unopened view leaves CanDrop false and nothing happens; the handler returns 1 in
	 * every case.
	 */
	public static int OnCustomDropItem(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		FIXEDNESSID item = args.ObjectValue(0);
		
		int srcViewID = args.IntValue(1);
		
		boolean CanDrop = false;
		
		if (m_Kernel.FindView(self, srcViewID))
		{
			FIXEDNESSID srcBox = m_Kernel.GetViewBox(self, srcViewID);
			
			int boxType = m_Kernel.QueryInt(srcBox, PropertyIndex.BoxType);
			
			if (boxType == 2)
			{
				
				if (PosContainerRule.CanDropItem(srcBox, item))
				{
					CanDrop = true;
				}
			} else
			{
				if (CommonContainerRule.CanDropItem(srcBox, item))
				{
					CanDrop = true;
				}
			}
		}
		
		
		if (CanDrop)
		{
			int isAppendLog = m_Kernel.QueryInt(item, PropertyIndex.ItemIsAppendLog);
			
			if (isAppendLog > 0)
			{
				m_Kernel.SaveItemLog(item, 509, m_Kernel.QueryString(self, PropertyIndex.Name), m_Kernel.QueryInt(item, PropertyIndex.ItemFoldNum) + "", "");
			}
			
			m_Kernel.DestroySelf(item);
		}
		
		return 1;
	}
	
	
	/**
	 * Allows a split only when the item stacks (maximum fold above 1), its current count is valid,
	 * and the requested count is strictly below it. The destination slot must also be empty and
	 * the destination box must have at least one blank cell. A stack of 10 can give 9 but not 10.
	 */
	boolean CanSplitItem(FIXEDNESSID player, FIXEDNESSID srcBox, int srcIndex, FIXEDNESSID destBox, int destIndex
			, int destItemCount)
	{
		FIXEDNESSID srcItem = m_Kernel.GetBoxItem(srcBox, srcIndex);
		
		int MaxFoldNum = m_Kernel.QueryInt(srcItem, PropertyIndex.ItemMaxFoldNum);
		
		if (MaxFoldNum <= 1)
		{
			return false;
		}
		
		int CurFoldNum = m_Kernel.QueryInt(srcItem, PropertyIndex.ItemFoldNum);
		
		if ((CurFoldNum > MaxFoldNum) || (CurFoldNum <= 0))
		{
			return false;
		}
		
		if (destItemCount >= CurFoldNum)
		{
			return false;
		}
		
		FIXEDNESSID destItem = m_Kernel.GetBoxItem(destBox, destIndex);
		
		if (m_Kernel.Exists(destItem))
		{
			return false;
		}
		
		if (this.GetBlankGirdCount(player, destBox) <= 0)
		{
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Creates a new item of the same config and copies a binding status of 1. It then checks that
	 * the source item's shape fits at destIndex, moves destItemCount from the source stack to the
	 * new one and places it. On any failed check the new item is destroyed and the source is
	 * unchanged.
	 */
	public boolean SplitItem(FIXEDNESSID player, FIXEDNESSID srcBox, int srcIndex, FIXEDNESSID destBox, int destIndex
			, int destItemCount)
	{
		FIXEDNESSID srcItem = m_Kernel.GetBoxItem(srcBox, srcIndex);
		
		FIXEDNESSID destItem = m_Kernel.Create(m_Kernel.GetConfig(srcItem));
		
		if (!m_Kernel.Exists(destItem))
		{
			return false;
		}
		
		int bindingStatus = m_Kernel.QueryInt(srcItem, PropertyIndex.ItemBindingStatus);
		
		if (bindingStatus == 1)
		{
			m_Kernel.SetInt(destItem, PropertyIndex.ItemBindingStatus, 1);
		}
		
		
		int pos;
		
		pos = m_This.CheckItemToBoxPos(destBox, srcItem, destIndex, false);
		
		if (pos <= -1)
		{
			m_Kernel.DestroySelf(destItem);
			return false;
		}
		
		// If the rule would put the new stack anywhere other than destIndex, the split is refused,
		// so it lands only at the requested slot.
		if (pos != destIndex)
		{
			m_Kernel.DestroySelf(destItem);
			return false;
		}
		
		
		m_Kernel.SetInt(destItem, PropertyIndex.ItemFoldNum, destItemCount);
		// CanSplitItem keeps destItemCount below the current count, so the source stack keeps at
		// least one.
		m_Kernel.IncInt(srcItem, PropertyIndex.ItemFoldNum, -destItemCount);
		
		
		// The placement result is not checked; the split reports success once the counts have
		// moved.
		PlaceItemToPos(destBox, destItem, destIndex, false);
		
		
		return true;
	}
	
	
	public static int OnCustomSplitItem(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		// Same arguments as a move (custom 63); the count splits the stack there
		return OnCustomMoveItem(self, send, args);
	}
	
	
	/**
	 * Returns null for a box name with no loaded section.
	 */
	BoxConfig GetBoxConfig(String BoxName)
	{
		
		BoxConfig boxconfig = this.m_HashBoxConfig.get(BoxName);
		
		if (boxconfig == null)
		{
			return null;
		}
		
		return boxconfig;
	}
	
	
	/**
	 * Returns the owner's box with that name, or the value from FIXEDNESSID_INIT when there is
	 * none. Callers test the result with Exists.
	 */
	public FIXEDNESSID GetBox(FIXEDNESSID self, String BoxName)
	{
		FIXEDNESSID box = FIXEDNESSID_INIT.FIXEDNESSID_INIT();
		
		int boxIndex = m_Kernel.FindBoxIndex(self, BoxName);
		
		if (boxIndex >= 0)
		{
			box = m_Kernel.GetBox(self, boxIndex);
		}
		
		return box;
	}
	
	
	/**
	 * True when both boxes share a name, or when they are the two given names in either order.
	 * Boxes named A and B match the pair (B, A) as well as (A, B).
	 */
	public boolean IsMoveItemBetweenBox(FIXEDNESSID Box1, FIXEDNESSID Box2, String BoxName1, String BoxName2)
	{
		
		String tempBoxName1 = m_Kernel.QueryString(Box1, PropertyIndex.BoxName);
		String tempBoxName2 = m_Kernel.QueryString(Box2, PropertyIndex.BoxName);
		
		if (tempBoxName1.equals(tempBoxName2))
		{
			return true;
		}
		
		if (tempBoxName1.equals(BoxName1) && tempBoxName2.equals(BoxName2))
		{
			return true;
		}
		
		if (tempBoxName1.equals(BoxName2) && tempBoxName2.equals(BoxName1))
		{
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Usable slots are BaseCap plus AddBaseCap; both box callbacks reset the added part to 0.
	 */
	public int GetAvailableCapacity(FIXEDNESSID container)
	{
		int baseCap = m_Kernel.QueryInt(container, PropertyIndex.BaseCap);
		int addBaseCap = m_Kernel.QueryInt(container, PropertyIndex.AddBaseCap);
		
		return (baseCap + addBaseCap);
	}
	
	
	/**
	 * Counts blank cells in the owner's named box through the rule for its type. A missing owner
	 * or box gives 0.
	 */
	public int GetBlankGirdCount(FIXEDNESSID self, String boxName)
	{
		if (!m_Kernel.Exists(self))
		{
			return 0;
		}
		
		FIXEDNESSID container = m_This.GetBox(self, boxName);
		
		if (!m_Kernel.Exists(container))
		{
			return 0;
		}
		
		int boxType = m_Kernel.QueryInt(container, PropertyIndex.BoxType);
		
		if (boxType == 2)
		{
			return PosContainerRule.GetBlankGirdCount(container);
		} else
		{
			return CommonContainerRule.GetBlankGirdCount(container);
		}
		
	}
	
	
	/**
	 * The self argument is not used; the box is passed directly.
	 */
	int GetBlankGirdCount(FIXEDNESSID self, FIXEDNESSID container)
	{
		int boxType = m_Kernel.QueryInt(container, PropertyIndex.BoxType);
		
		if (boxType == 2)
		{
			return PosContainerRule.GetBlankGirdCount(container);
		} else
		{
			return CommonContainerRule.GetBlankGirdCount(container);
		}
		
	}
	
	
	/**
	 * False when the owner or the named box is missing, otherwise the rule's answer for the box's
	 * type.
	 */
	public boolean IsBoxEmpty(FIXEDNESSID self, String boxName)
	{
		if (!m_Kernel.Exists(self))
		{
			return false;
		}
		
		FIXEDNESSID container = m_This.GetBox(self, boxName);
		
		if (!m_Kernel.Exists(container))
		{
			return false;
		}
		
		int boxType = m_Kernel.QueryInt(container, PropertyIndex.BoxType);
		
		if (boxType == 2)
		{
			return PosContainerRule.IsBoxEmpty(container);
		} else
		{
			return CommonContainerRule.IsBoxEmpty(container);
		}
		
	}
	
	
	/**
	 * Sums the fold counts of every slot up to the available capacity whose item has the given
	 * config. Stacks of 20 and 7 give 27.
	 */
	public int GetItemCount(FIXEDNESSID container, String config)
	{
		int FoldNum = 0;
		
		int Cap = this.GetAvailableCapacity(container);
		
		for (int i = 0; i < Cap; ++i)
		{
			FIXEDNESSID item = m_Kernel.GetBoxItem(container, i);
			
			if (m_Kernel.GetConfig(item).equals(config))
			{
				FoldNum += m_Kernel.QueryInt(item, PropertyIndex.ItemFoldNum);
			}
		}
		
		return FoldNum;
	}
	
	
	/**
	 * Removes by slot and count through ContainerRule, whatever the box type.
	 */
	public boolean RemoveItemByPos(FIXEDNESSID container, int pos, int count)
	{
		return ContainerRule.RemoveItemByPos(container, pos, count);
	}
	
	
	/**
	 * Removes a number of a config's items through ContainerRule and returns its result.
	 */
	public int RemoveItemCount(FIXEDNESSID container, String ItemConfig, int ItemCount)
	{
		return ContainerRule.RemoveItemCount(container, ItemConfig, ItemCount);
	}
	
	
	/**
	 * Destroys the item outright; the container argument is not used.
	 */
	boolean RemoveItem(FIXEDNESSID container, FIXEDNESSID item)
	{
	
		
		return m_Kernel.DestroySelf(item);
	}
	
	
	/**
	 * Splits one request into stacks no larger than the config's maximum fold, each copying the
	 * request's extra properties. 45 with a maximum of 20 becomes 20, 20 and 5. Returns null when
	 * the count or the maximum is zero or below.
	 */
	ArrayList<PlaceItemInfo> DivisionItem(PlaceItemInfo placeItemInfo)
	{
		ArrayList<PlaceItemInfo> itemList = new ArrayList<PlaceItemInfo>();
		
		String itemConfig = placeItemInfo.config;
		int itemCount = placeItemInfo.count;
		
		if (itemCount <= 0)
		{
			return null;
		}
		
		int itemMaxFoldNum = m_Kernel.QueryConfigInt(itemConfig, PropertyIndex.ItemMaxFoldNum);
		
		if (itemMaxFoldNum <= 0)
		{
			return null;
		}
		
		
		// Whole stacks first; the remainder, when above zero, becomes one last smaller stack.
		int UnitsCount = itemCount / itemMaxFoldNum;
		
		for (int i = 0; i < UnitsCount; i++)
		{
			PlaceItemInfo itemInfo = new PlaceItemInfo(itemConfig, itemMaxFoldNum);
			
			itemInfo.CloneProp(placeItemInfo);
			
			itemList.add(itemInfo);
		}
		
		
		int RemainCount = itemCount % itemMaxFoldNum;
		
		if (RemainCount > 0)
		{
			PlaceItemInfo itemInfo = new PlaceItemInfo(itemConfig, RemainCount);
			
			itemInfo.CloneProp(placeItemInfo);
			
			itemList.add(itemInfo);
		}
		
		return itemList;
	}
	
	
	/**
	 * Null entries and requests DivisionItem rejects are skipped, so the result may be short or
	 * empty but is never null.
	 */
	ArrayList<PlaceItemInfo> DivisionItemList(ArrayList<PlaceItemInfo> PlaceItemList)
	{
		ArrayList<PlaceItemInfo> ItemList = new ArrayList<PlaceItemInfo>();
		
		for (int i = 0; i < PlaceItemList.size(); i++)
		{
			PlaceItemInfo itemInfo = PlaceItemList.get(i);
			
			if (itemInfo == null)
			{
				continue;
			}
			
			ArrayList<PlaceItemInfo> tempItemList = DivisionItem(itemInfo);
			
			if (tempItemList == null)
			{
				continue;
			}
			
			ItemList.addAll(tempItemList);
		}
		
		return ItemList;
	}
	
	
	// Orders items by shape so the larger shapes are placed first
	public static ArrayList<PlaceItemInfo> FitlyPlaceItemConfigList(ArrayList<PlaceItemInfo> srcPlaceItemList)
	{
		// Shape is read from each stack's config, and shapes other than 6, 4 and 1 are left out of
		// the result. Within a shape the split order is kept, so shapes 1, 6, 4, 6 come out as 6,
		// 6, 4, 1.
		ArrayList<PlaceItemInfo> fitlyPlaceItemList = m_This.DivisionItemList(srcPlaceItemList);
		
		ArrayList<PlaceItemInfo> LastFitlyPlaceItemList = new ArrayList<PlaceItemInfo>();
		
		for (PlaceItemInfo itemInfo : fitlyPlaceItemList)
		{
			int ItemShapeType = m_Kernel.QueryConfigInt(itemInfo.config, PropertyIndex.ItemShapeType);
			
			if (ItemShapeType == 6)
			{
				LastFitlyPlaceItemList.add(itemInfo);
			}
		}
		
		for (PlaceItemInfo itemInfo : fitlyPlaceItemList)
		{
			int ItemShapeType = m_Kernel.QueryConfigInt(itemInfo.config, PropertyIndex.ItemShapeType);
			
			if (ItemShapeType == 4)
			{
				LastFitlyPlaceItemList.add(itemInfo);
			}
		}
		
		for (PlaceItemInfo itemInfo : fitlyPlaceItemList)
		{
			
			int ItemShapeType = m_Kernel.QueryConfigInt(itemInfo.config, PropertyIndex.ItemShapeType);
			
			if (ItemShapeType == 1)
			{
				LastFitlyPlaceItemList.add(itemInfo);
			}
			
		}
		
		return LastFitlyPlaceItemList;
	}
	
	
	/**
	 * Same ordering for bare shape values, giving groups 6, then 4, then 1; other values are
	 * dropped. The list must not be null.
	 */
	public static ArrayList<Integer> FitlyPlaceItemShapeList(ArrayList<Integer> srcPlaceItemList)
	{
		ArrayList<Integer> LastFitlyPlaceItemList = new ArrayList<Integer>();
		
		for (Integer ItemShapeType : srcPlaceItemList)
		{
			if (ItemShapeType.intValue() == 6)
			{
				LastFitlyPlaceItemList.add(ItemShapeType);
			}
		}
		
		for (Integer ItemShapeType : srcPlaceItemList)
		{
			if (ItemShapeType.intValue() == 4)
			{
				LastFitlyPlaceItemList.add(ItemShapeType);
			}
		}
		
		for (Integer ItemShapeType : srcPlaceItemList)
		{
			if (ItemShapeType.intValue() == 1)
			{
				LastFitlyPlaceItemList.add(ItemShapeType);
			}
		}
		
		return LastFitlyPlaceItemList;
	}
	
	
	/**
	 * Same ordering for existing items, reading each item's own shape property instead of its
	 * config.
	 */
	public static ArrayList<FIXEDNESSID> FitlyPlaceItemIDList(ArrayList<FIXEDNESSID> srcPlaceItemList)
	{
		ArrayList<FIXEDNESSID> LastFitlyPlaceItemList = new ArrayList<FIXEDNESSID>();
		
		for (FIXEDNESSID item : srcPlaceItemList)
		{
			
			int ItemShapeType = m_Kernel.QueryInt(item, PropertyIndex.ItemShapeType);
			
			if (ItemShapeType == 6)
			{
				LastFitlyPlaceItemList.add(item);
			}
			
		}
		
		for (FIXEDNESSID item : srcPlaceItemList)
		{
			int ItemShapeType = m_Kernel.QueryInt(item, PropertyIndex.ItemShapeType);
			
			if (ItemShapeType == 4)
			{
				LastFitlyPlaceItemList.add(item);
			}
		}
		
		for (FIXEDNESSID item : srcPlaceItemList)
		{
			int ItemShapeType = m_Kernel.QueryInt(item, PropertyIndex.ItemShapeType);
			
			if (ItemShapeType == 1)
			{
				LastFitlyPlaceItemList.add(item);
			}
		}
		
		return LastFitlyPlaceItemList;
	}
	
	
	/**
	 * Writes the request's extra property values onto the item, pairing indexList and valueList by
	 * position. Nothing is written when either list is missing or their sizes differ. Negative
	 * indexes and null values are skipped pair by pair.
	 */
	void SetItemProp(FIXEDNESSID item, PlaceItemInfo itemInfo)
	{
		if (!m_Kernel.Exists(item))
		{
			return;
		}
		
		ArrayList<Integer> indexList = itemInfo.indexList;
		ArrayList<Object> valueList = itemInfo.valueList;
		
		if (indexList == null || valueList == null)
		{
			return;
		}
		
		if (indexList.size() != valueList.size())
		{
			return;
		}
		
		for (int i = 0; i < indexList.size(); i++)
		{
			int index = (int) (indexList.get(i));
			
			if (index < 0)
			{
				continue;
			}
			
			Object value = valueList.get(i);
			
			if (value == null)
			{
				continue;
			}
			
			// Values are applied by the property type the kernel reports, and types other than 1
			// and 3 are skipped. For type 1 the value's text must be a valid int, or
			// Integer.parseInt throws NumberFormatException.
			int PropType = m_Kernel.GetPropertyType(item, index);
			
			switch (PropType)
			{
				case 1:
				{
					m_Kernel.SetInt(item, index, Integer.parseInt(String.valueOf(value)));
				}
				break;
				case 3:
					break;
				default:
					continue;
			}
			
			m_Kernel.SetString(item, index, String.valueOf(value));
		}
	}
	
	
	/**
	 * Creates an item with a fold count capped at its maximum and copies the request's extra
	 * properties, without placing it. A failed create returns the FIXEDNESSID_INIT value.
	 */
	public FIXEDNESSID CreatePlaceItemInfo(PlaceItemInfo iteminfo)
	{
		FIXEDNESSID item = m_Kernel.Create(iteminfo.config);
		
		if (!m_Kernel.Exists(item))
		{
			return FIXEDNESSID_INIT.FIXEDNESSID_INIT();
		}
		
		int ItemMaxFlodNum = m_Kernel.QueryInt(item, PropertyIndex.ItemMaxFoldNum);
		
		if (iteminfo.count > ItemMaxFlodNum)
		{
			m_Kernel.SetInt(item, PropertyIndex.ItemFoldNum, ItemMaxFlodNum);
		} else
		{
			m_Kernel.SetInt(item, PropertyIndex.ItemFoldNum, iteminfo.count);
		}
		
		m_This.SetItemProp(item, iteminfo);
		
		return item;
	}
	
	
	/**
	 * Rebuilds a type-2 box's occupancy record from scratch using each item's ItemBoxPos, deriving
	 * record positions as OnBoxAdd does. Returns 1 after a rebuild, and 0 when the box is missing,
	 * not type 2, or has zero rows or columns.
	 */
	public int RefreshBoxItemPosRecord(FIXEDNESSID player, String BoxName)
	{
		FIXEDNESSID box = this.GetBox(player, BoxName);
		
		if (!m_Kernel.Exists(box))
		{
			return 0;
		}
		
		int BoxType = m_Kernel.QueryInt(box, PropertyIndex.BoxType);
		
		if (BoxType != 2)
		{
			return 0;
		}
		
		int MaxRow = m_Kernel.QueryInt(box, PropertyIndex.BoxRowNum);
		int MaxCol = m_Kernel.QueryInt(box, PropertyIndex.BoxColNum);
		
		if (MaxRow == 0 || MaxCol == 0)
		{
			return 0;
		}
		
		PosContainerRule.InitBoxPosRecord(box, MaxRow, MaxCol, 6);
		
		
		int Cap = this.GetAvailableCapacity(box);
		
		// Only slots below the available capacity are scanned; items with a negative ItemBoxPos
		// are left out of the record.
		for (int i = 0; i < Cap; ++i)
		{
			FIXEDNESSID item = m_Kernel.GetBoxItem(box, i);
			
			if (!m_Kernel.Exists(item))
			{
				continue;
			}
			
			int BoxPos = m_Kernel.QueryInt(item, PropertyIndex.ItemBoxPos);
			
			if (BoxPos >= 0)
			{
				int PosX = BoxPos / MaxCol;
				int PosY = BoxPos % MaxCol;
				
				m_Kernel.SetInt(item, PropertyIndex.ItemRecordPosX, PosX);
				m_Kernel.SetInt(item, PropertyIndex.ItemRecordPosY, PosY);
				
				int itemShapeType = m_Kernel.QueryInt(item, PropertyIndex.ItemShapeType);
				
				PosContainerRule.SetPosRecordValue(box, itemShapeType, PosX, PosY, 1);
			}
			
		}
		
		return 1;
	}
	
	
	/**
	 * Counts empty slots whose one-based number is within availableCap and checks that there are
	 * at least as many as items. With capacity 10, availableCap 6 and empty slots 2 and 7, only
	 * slot 2 counts, so one item passes and two fail. It counts slots, not shape cells.
	 */
	public boolean CheckItemToBox(FIXEDNESSID player, String boxName, ArrayList<FIXEDNESSID> srcPlacItemList
			, int availableCap)
	{
		FIXEDNESSID depotBox = this.GetBox(player, boxName);
		if (!m_Kernel.Exists(depotBox))
		{
			return false;
		}
		
		int tempCount = 0;
		
		int cap = this.GetAvailableCapacity(depotBox);
		for (int i = 0; i < cap; i++)
		{
			FIXEDNESSID item = m_Kernel.GetBoxItem(depotBox, i);
			if (m_Kernel.Exists(item))
			{
				continue;
			}
			
			if ((i + 1) <= availableCap)
			{
				tempCount++;
			}
		}
		
		return tempCount >= srcPlacItemList.size();
	}
	
	
	/**
	 * Checks the slot count first, then places the items. Items that were not placed are destroyed
	 * and the call returns false, while items already placed stay in the box.
	 */
	public boolean PutItemToBox(FIXEDNESSID player, String boxName, ArrayList<FIXEDNESSID> srcPlacItemList
			, int availableCap)
	{
		
		if (!CheckItemToBox(player, boxName, srcPlacItemList, availableCap))
		{
			return false;
		}
		
		ArrayList<FIXEDNESSID> failPutItems = this.AutoPlaceItemsToBox(player, boxName, srcPlacItemList);
		
		if (failPutItems.size() == 0)
		{
			return true;
		}
		
		for (FIXEDNESSID item : failPutItems)
		{
			m_Kernel.DestroySelf(item);
		}
		
		return false;
	}
	
	
	/**
	 * Reads BoxConfig.ini under the work path, one box config per section, named by the section. A
	 * missing MaxRow, MaxCol, BoxType or CanBoxToSelf key stops the load with false, keeping the
	 * sections already stored. Sections with zero rows or columns are skipped.
	 */
	boolean LoadResource()
	{
		
		String workpath = m_Kernel.GetWorkPath();
		String boxConfigPath = workpath + "/Resource/Box/BoxConfig.ini";
		Ini boxConfigIni = new Ini(boxConfigPath);
		if (!boxConfigIni.LoadIniFile())
		{
			m_Kernel.Trace(("Loade boxConfig.ini err!"));
			return false;
		}
		
		for (int i = 0; i < boxConfigIni.GetSectionCount(); i++)
		{
			String sect = boxConfigIni.GetSectionName(i);
			
			BoxConfig boxCfg = new BoxConfig(sect);
			
			int MaxRow = boxConfigIni.FindKey(i, "MaxRow");
			if (MaxRow == -1)
			{
				m_Kernel.Trace(("not find MaxRow in BoxConfig.ini!"));
				return false;
			}
			
			// A value that is not a number makes Integer.valueOf throw NumberFormatException,
			// which ends the load.
			boxCfg.MaxRow = Integer.valueOf(boxConfigIni.GetKeyValue(i, MaxRow, "1"));
			
			int MaxCol = boxConfigIni.FindKey(i, "MaxCol");
			if (MaxCol == -1)
			{
				m_Kernel.Trace(("not find MaxCol in BoxConfig.ini!"));
				return false;
			}
			
			boxCfg.MaxCol = Integer.valueOf(boxConfigIni.GetKeyValue(i, MaxCol, "16"));
			
			int BoxType = boxConfigIni.FindKey(i, "BoxType");
			if (BoxType == -1)
			{
				m_Kernel.Trace(("not find BoxType in BoxConfig.ini!"));
				return false;
			}
			
			boxCfg.BoxType = Integer.valueOf(boxConfigIni.GetKeyValue(i, BoxType, "1"));
			
			int CanBoxToSelf = boxConfigIni.FindKey(i, "CanBoxToSelf");
			if (CanBoxToSelf == -1)
			{
				m_Kernel.Trace(("not find CanBoxToSelf in BoxConfig.ini!"));
				return false;
			}
			
			boxCfg.CanBoxToSelf = Integer.valueOf(boxConfigIni.GetKeyValue(i, CanBoxToSelf, "1"));
			
			
			// This zero check runs only after all four keys have been read, so a zero-sized
			// section must still contain every key.
			if (boxCfg.MaxRow == 0 || boxCfg.MaxCol == 0)
			{
				continue;
			}
			
			m_HashBoxConfig.put(sect, boxCfg);
			
		}
		
		
		return true;
	}
	
}
