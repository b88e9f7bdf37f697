/*
 * Manages a player's numbered pack boxes, "PackBox0" up to "PackBox" plus one less than the
 * player's ActivedPackBoxNum. It creates the boxes on load, unlocks further boxes for a configured
 * currency cost, shows them as views, and places, checks, counts and removes items across them.
 * Initialize caches the kernel and sibling modules in static fields and loads the unlock cost
 * table, and ThreadInitialize then registers the static handlers, so it needs m_Kernel to be set
 * already. The multi-box operations walk the boxes in index order, so earlier boxes fill first.
 * They remove duplicates through ContainerSystem, try each existing box with whatever is still
 * unplaced, collect what was placed, and stop once one box takes everything left. The placement
 * paths route card items to the card box module instead of a pack box.
 */
package com.d2.serv.game.ContainerModule;

import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.ICardBoxSystem;
import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PlaceItemInfo;
import com.d2.serv.game.Public.PropertyIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//进行对于背包物品进行管理
public class PackSystem implements IPackSystem{
	/**
	 * Currency type and amount charged to unlock one pack box, built from one section of
	 * ActivePackCost.ini.
	 */
	class CapitalInfo{
		public int Cost = 0;
		public int Type = 0;
	}
	
	/**
	 * All module state is static and shared by every instance and thread, because the kernel calls
	 * the handlers below as static methods.
	 */
	static IKernel m_Kernel = null;
	/**
	 * Lets the static OnPlayerLoadAfter handler reach the instance method InitPackItem.
	 */
	static PackSystem m_This = null;
	static IJsScriptSystem m_JsScriptSystem = null;
	static ContainerSystem m_ContainerSystem = null;
	static ICapitalSystem m_CapitalSystem = null;
	static ICardBoxSystem m_CardBoxSystem;
	/**
	 * Unlock cost keyed by the ID value of each ini section, which OnCustomPackBoxActive matches
	 * against the requested box number. If two sections share an ID, the later section overwrites
	 * the earlier one.
	 */
	static HashMap<Integer,CapitalInfo> m_HashActivePackCost = new HashMap<Integer,CapitalInfo>();
	
	/**
	 * Upper bound on the requested box number in OnCustomPackBoxActive; the four view ids 25 to 28
	 * accepted by IsPackBoxViewID match this count.
	 */
	public static final int MaxPackBoxNum = 4;
	/**
	 * Capacity passed to CreateBox for every pack box.
	 */
	public static final int MaxPackBoxCap = 60;
	/**
	 * Number of unlocked boxes a player starts with, set on first login.
	 */
	public static final int InitActivePackBoxNum = 2;
	
	/**
	 * One argument array per thread, reused by InitPackItem across calls, so handlers running on
	 * different threads never overwrite each other's script arguments.
	 */
	static ThreadLocal<Object[]> m_LocalParameters = new ThreadLocal<Object[]>();
	
	/**
	 * Looks up the sibling modules before loading the cost table; every static handler below
	 * depends on these fields being filled. A failed LoadResource returns false straight away.
	 */
	@Override
	public boolean Initialize(IKernel kernel) {
		m_Kernel = kernel;
		m_This = this;
		m_ContainerSystem = (ContainerSystem)m_Kernel.FindModule("ContainerSystem");
		m_JsScriptSystem = (IJsScriptSystem)m_Kernel.FindModule("JsScriptSystem");
		m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
		m_CardBoxSystem = (ICardBoxSystem)m_Kernel.FindModule("CardBoxSystem");
		if(!LoadResource())
        {
            return false;
        }
		return false;
	}
	
	/**
	 * Each handler is registered by class and method name, so renaming one of the static handlers
	 * or changing its parameters breaks its registration.
	 */
	@Override
	public boolean ThreadInitialize(IKernel kernel)
	{
		m_Kernel.AddCallBack("PackBox", "OnAdd", 3, this.getClass(), "OnPackBoxAdd");
		m_Kernel.AddCallBack("Player","OnLoadAfter",3,this.getClass(),"OnPlayerLoadAfter");
		m_Kernel.AddCallBack("Player", "OnFirstLogin", 3, this.getClass(), "OnPlayerFirstLogin");
		
		// Client custom message 300 goes to the view handler and 284 goes to the unlock handler.
		m_Kernel.AddCustom(300, 3, this.getClass(), "OnCustomPackBoxAddView");
		m_Kernel.AddCustom(284, 3, this.getClass(), "OnCustomPackBoxActive");
		return false;
	}
	
	@Override
	public boolean Destroy() {
		return false;
	}
	
	/**
	 * When an item enters a pack box and its binding type is 1 while its binding status is still
	 * 0, the status becomes 1. Every other item is left as it is. The handler always returns 1.
	 */
	public static int OnPackBoxAdd(FIXEDNESSID box,FIXEDNESSID item,VarList args){
		if(m_Kernel.QueryInt(item, PropertyIndex.ItemBindingType) == 1
				&& m_Kernel.QueryInt(item, PropertyIndex.ItemBindingStatus) == 0){
			m_Kernel.SetInt(item, PropertyIndex.ItemBindingStatus, 1);
		}
		
		return 1;
	}
	
	/**
	 * Seeds one box with starting items. The script function InitPlayerItem receives the script
	 * system, the player and an empty list in argument slots 0 to 2, fills the list in place, and
	 * each entry is then auto-placed into the named box.
	 */
	void InitPackItem(final FIXEDNESSID self,final int PackBoxIndex){
		ArrayList<PlaceItemInfo> InitItemList = new ArrayList<PlaceItemInfo>();
		Object[] obj = m_LocalParameters.get();
		// The array is created once per thread and then reused, so the slot order must stay the
		// same as the script expects.
		if(obj == null) {
			obj = new Object[3];
			m_LocalParameters.set(obj);
		}
		obj[0] = m_JsScriptSystem;
		obj[1] = self;
		obj[2] = InitItemList;
		
		m_Kernel.JsRunFun("player/playerInit.js", 
				"InitPlayerItem", obj);

		for (int k = 0; k < InitItemList.size(); k++)
		{
		    final PlaceItemInfo placeItemInfo = InitItemList.get(k);
		    m_ContainerSystem.AutoPlaceItemToBox(self, "PackBox" + PackBoxIndex,placeItemInfo);
		}
		
		// Empties the list once its entries have been placed.
		InitItemList.clear();
	}
	
	/**
	 * Only sets the starting count of unlocked boxes; the boxes themselves are created in
	 * OnPlayerLoadAfter.
	 */
	public static int OnPlayerFirstLogin(FIXEDNESSID self,FIXEDNESSID send,VarList args){
		m_Kernel.SetInt(self, PropertyIndex.ActivedPackBoxNum, InitActivePackBoxNum);
		return 1;
	}
	
	/**
	 * Creates any unlocked box the player does not have yet. Starting items go only into box 0,
	 * and only when box 0 was created in this call, so a player who already owns PackBox0 is not
	 * seeded again. Example: with a count of 2 and no boxes, PackBox0 is created and seeded and
	 * PackBox1 is created empty.
	 */
	public static int OnPlayerLoadAfter(FIXEDNESSID self,FIXEDNESSID send,VarList args){
		int ActivedPackBoxNum = m_Kernel.QueryInt(self, PropertyIndex.ActivedPackBoxNum);
		for(int i=0;i < ActivedPackBoxNum;++i){
			final String boxName = "PackBox"+i;
			final int boxindex = m_Kernel.FindBoxIndex(self, boxName);
			if(boxindex == -1){
				FIXEDNESSID PackBox = m_Kernel.CreateBox(self, boxName, "PackBox", MaxPackBoxCap);
				if(m_Kernel.Exists(PackBox) && i == 0){
					m_This.InitPackItem(self, i);
				}
			}
		}
		return 1;
	}
	
	/**
	 * Expects exactly one argument, the box index, which must lie in the range 0 to
	 * ActivedPackBoxNum minus 1. The view id is 25 plus the index, so index 1 maps to view 26, and
	 * a view is added only if that id is not already present.
	 */
	public static int OnCustomPackBoxAddView(FIXEDNESSID self,FIXEDNESSID send,VarList args){
		// self 为主角 
		if(args.Size() != 1)
			return 1;
		
		final int PackIndex = args.IntValue(0);
		final int ActivedPackBoxNum = m_Kernel.QueryInt(self, PropertyIndex.ActivedPackBoxNum);
		if(PackIndex < 0 || PackIndex >= ActivedPackBoxNum){
			return 1;
		}
		
		if(!m_Kernel.FindView(self, 25+PackIndex)){
			FIXEDNESSID PackBox = m_ContainerSystem.GetBox(self, "PackBox"+PackIndex);
			if(m_Kernel.Exists(PackBox)){
				m_Kernel.AddView(self, PackBox, 25+PackIndex);
			}
		}
		
		return 1;
	}
	
	/**
	 * Unlocks the next box. The argument must equal ActivedPackBoxNum plus one and must not exceed
	 * MaxPackBoxNum, and it also picks the cost entry. Example: with 2 boxes unlocked the client
	 * sends 3, cost entry 3 is charged, the count becomes 3, and PackBox2 is created and shown as
	 * view 27. With 4 boxes unlocked a request for 5 is rejected.
	 */
	public static int OnCustomPackBoxActive(FIXEDNESSID self,FIXEDNESSID send,VarList args){
		if(args.Size() != 1)
			return 1;
		
		final int ActivePackBoxIndex = args.IntValue(0);
		final int ActivedPackBoxNum = m_Kernel.QueryInt(self, PropertyIndex.ActivedPackBoxNum);
		if(ActivePackBoxIndex > MaxPackBoxNum)
			return 1;
		
		if(ActivePackBoxIndex != ActivedPackBoxNum+1)
			return 1;
		
		CapitalInfo capitalInfo = m_HashActivePackCost.get(ActivePackBoxIndex);
		// A box number with no cost entry in the ini table cannot be unlocked.
		if(capitalInfo == null)
			return 1;
		
		// The currency key and the cost fill both the failure message and the success message.
		VarList vars = new VarList();
		vars.AddString("Common_Money"+capitalInfo.Type);
		vars.AddInt(capitalInfo.Cost);
		// A cost of zero or less skips the balance check. Otherwise a CanDecCapital result below
		// the cost counts as too little money, and nothing changes.
		if(capitalInfo.Cost > 0
				&& m_CapitalSystem.CanDecCapital(self, capitalInfo.Type, capitalInfo.Cost, 62) < capitalInfo.Cost){
			m_Kernel.SysInfo(self, 2, "Container_Err_ActivePackBoxCapitalLess", vars);
			return 1;
		}else{
			// The count is raised before the charge and before the box is created.
			m_Kernel.SetInt(self, PropertyIndex.ActivedPackBoxNum, ActivedPackBoxNum+1);
			m_CapitalSystem.DecCapital(self, capitalInfo.Type, capitalInfo.Cost, 62, "");
			// The old count is the zero-based index of the newly unlocked box, so it names the box
			// and sets the view id 25 plus that count.
			final String boxName = "PackBox"+ActivedPackBoxNum;
			final int boxindex = m_Kernel.FindBoxIndex(self, boxName);
			if(boxindex == -1){
				m_Kernel.CreateBox(self, boxName, "PackBox", MaxPackBoxCap);
			}
			
			if(!m_Kernel.FindView(self, 25+ActivedPackBoxNum)){
				FIXEDNESSID PackBox = m_ContainerSystem.GetBox(self, "PackBox"+ActivedPackBoxNum);
				if(m_Kernel.Exists(PackBox)){
					m_Kernel.AddView(self, PackBox, 25+ActivedPackBoxNum);
				}
			}
			
			m_Kernel.SysInfo(self, 2, "Container_ActivePackBoxSuccess", vars);
		}
		
		return 1;
	}
	
	/**
	 * A card item returns 1 without any pack box being checked. Any other item returns the first
	 * non-negative position reported by the first existing unlocked box that would accept it, or
	 * -1. The position alone does not say which box it belongs to.
	 */
	public int CheckItemAutoToBox(FIXEDNESSID player,FIXEDNESSID srcItem){
		//卡牌背包
		if(m_CardBoxSystem.isCardItem(srcItem)){
			return 1;
		}
		
		int pos = -1;
		int ActivedPackBoxNum = m_Kernel.QueryInt(player, PropertyIndex.ActivedPackBoxNum);
		for(int i=0;i < ActivedPackBoxNum;++i){
			final String BoxName = "PackBox"+i;
			FIXEDNESSID CurPackBox = m_ContainerSystem.GetBox(player, BoxName);
			if(m_Kernel.Exists(CurPackBox)){
				pos = m_ContainerSystem.CheckItemAutoToBox(CurPackBox, srcItem,true);
				if(pos > -1){
					return pos;
				}
			}
		}
		return pos;
	}
	
	/**
	 * Same walk as the item version, but checks by shape type and has no card handling.
	 */
	public int CheckItemAutoToBox(FIXEDNESSID player,int ShapeType){
		int pos = -1;
		int ActivedPackBoxNum = m_Kernel.QueryInt(player, PropertyIndex.ActivedPackBoxNum);
		for(int i=0;i < ActivedPackBoxNum;++i){
			final String BoxName = "PackBox"+i;
			FIXEDNESSID CurPackBox = m_ContainerSystem.GetBox(player, BoxName);
			if(m_Kernel.Exists(CurPackBox)){
				pos = m_ContainerSystem.CheckItemAutoToBox(CurPackBox, ShapeType);
				if(pos > -1){
					return pos;
				}
			}
		}
		return pos;
	}

	/**
	 * A card item goes to the card box, or returns -1 if checkPutInCardBox refuses it. Any other
	 * item is placed into the first existing box that accepts it, and that box's position is
	 * returned.
	 */
	public int AutoPlaceItemToBox(FIXEDNESSID player,FIXEDNESSID item)
	{
		int pos = -1;
		//卡牌背包
		if(m_CardBoxSystem.isCardItem(item)){
			if(!m_CardBoxSystem.checkPutInCardBox(player)){
				return pos;
			}
			return m_CardBoxSystem.putInCardBox(player, item);
		}
		
		int ActivedPackBoxNum = m_Kernel.QueryInt(player, PropertyIndex.ActivedPackBoxNum);
		for(int i=0;i < ActivedPackBoxNum;++i)
		{
		    final String BoxName = "PackBox"+i;
		    FIXEDNESSID CurPackBox = m_ContainerSystem.GetBox(player, BoxName);
		    if(m_Kernel.Exists(CurPackBox))
		    {
		        pos = m_ContainerSystem.AutoPlaceItemToBox(CurPackBox, item);
		        if(pos > -1)
		        {
		            return pos;
		        }
		    }
		}
		return pos;
	}
	
	//物品已经配置【排序】了
	public boolean CheckPlacePackItemList(FIXEDNESSID player,ArrayList<Integer> PlaceItemList)
	{
	    // Checks whether a list of item shapes, already sorted by the caller, would fit across the
	    // unlocked boxes without placing anything. Each box reports which of the remaining shapes
	    // fit; a box that takes all of them ends the search, otherwise those shapes are moved from
	    // the remaining list to the placed list.
	    if(PlaceItemList == null || PlaceItemList.size() == 0)
	    {
	        return false;
	    }

	    //可能重复，进行重复筛选
	    ArrayList<Integer> LastFitlyPlaceItemList = ContainerSystem.FitlyPlaceItemShapeList(PlaceItemList);
	    if(LastFitlyPlaceItemList == null || LastFitlyPlaceItemList.size() == 0)
	    {
	        return false;
	    }

	    ArrayList<Integer> AlreadyPlaceItemList = new ArrayList<Integer>();

	    int ActivedPackBoxNum = m_Kernel.QueryInt(player, PropertyIndex.ActivedPackBoxNum);
	    for(int i=0;i < ActivedPackBoxNum;++i)
	    {
	        ArrayList<Integer> TempAlreadyPlaceItemList = new ArrayList<Integer>();

	        final String BoxName = "PackBox"+i;
	        FIXEDNESSID CurPackBox = m_ContainerSystem.GetBox(player, BoxName);

	        if(m_Kernel.Exists(CurPackBox))
	        {
	            if(m_ContainerSystem.CheckPlaceItemsByShape(player, BoxName, LastFitlyPlaceItemList, TempAlreadyPlaceItemList))
	            {
	                AlreadyPlaceItemList.addAll(TempAlreadyPlaceItemList);
	                break;
	            }
	            else
	            {
	                for (Integer ItemShape : TempAlreadyPlaceItemList)
	                {
	                    // ItemShape is an Integer object, so this calls List.remove(Object) and
	                    // drops one matching value rather than removing by index.
	                    LastFitlyPlaceItemList.remove(ItemShape);
	                    AlreadyPlaceItemList.add(ItemShape);
	                }
	                TempAlreadyPlaceItemList.clear();
	            }
	        }
	    }

	    LastFitlyPlaceItemList.clear();
	    // Success requires the placed count to equal the size of the caller's original list, not
	    // the size of the filtered list.
	    if(AlreadyPlaceItemList.size() == PlaceItemList.size())
	    {
	        AlreadyPlaceItemList.clear();
	        return true;
	    }
	    else
	    {
	        AlreadyPlaceItemList.clear();
	        return false;
	    }
	}
	
	//配置为已经经过整理的物品
	boolean BaseCheckPlacePackItemList(FIXEDNESSID player,ArrayList<PlaceItemInfo> PlaceItemList,ArrayList<PlaceItemInfo> AlreadyPlaceItemList){
		// Checks without placing whether item configurations would fit, using the same box-by-box
		// narrowing. Placed entries are appended to the caller's AlreadyPlaceItemList, which is
		// not cleared first, so callers pass an empty list. The result is true when every filtered
		// entry found room.
		if(PlaceItemList == null || PlaceItemList.size() == 0)
	    {
	        return false;
	    }

	    //可能重复，进行重复筛选
		ArrayList<PlaceItemInfo> fitlyPlaceItemList = ContainerSystem.FitlyPlaceItemConfigList(PlaceItemList);
		if(fitlyPlaceItemList == null || fitlyPlaceItemList.size() <= 0)
	    {
	        return false;
	    }
		
		// Works on a copy, so removing entries leaves fitlyPlaceItemList intact as the size to
		// compare against at the end.
		ArrayList<PlaceItemInfo> LastFitlyPlaceItemList = new ArrayList<PlaceItemInfo>(fitlyPlaceItemList);

		int PlaceItemCount = 0;

		PlaceItemCount = LastFitlyPlaceItemList.size();

	    int ActivedPackBoxNum = m_Kernel.QueryInt(player, PropertyIndex.ActivedPackBoxNum);
	    for(int i=0;i < ActivedPackBoxNum;++i)
	    {
	        ArrayList<PlaceItemInfo> TempAlreadyPlaceItemList = new ArrayList<PlaceItemInfo>();
	        
	        final String BoxName = "PackBox"+i;
	        FIXEDNESSID CurPackBox = m_ContainerSystem.GetBox(player, BoxName);
	        
	        if(m_Kernel.Exists(CurPackBox))
	        {
	            if(ContainerSystem.CheckPlaceItemListWithoutFitly(CurPackBox,LastFitlyPlaceItemList,TempAlreadyPlaceItemList))
	            {
	                AlreadyPlaceItemList.addAll(TempAlreadyPlaceItemList);
	                break;
	            }
	            else
	            {
	                for (PlaceItemInfo placeItem : TempAlreadyPlaceItemList)
	                {
	                    LastFitlyPlaceItemList.remove(placeItem);
	                    AlreadyPlaceItemList.add(placeItem);
	                }
	                TempAlreadyPlaceItemList.clear();
	            }
	        }
	    }

	    LastFitlyPlaceItemList.clear();
	    if(AlreadyPlaceItemList.size() == fitlyPlaceItemList.size())
	    {
	    	return true;
	    }
	    else
	    {
	    	return false;
	    }
	}
	
	/**
	 * Public entry point that also returns the entries that would fit, through
	 * AlreadyPlaceItemList.
	 */
	public boolean CheckPlacePackItemList(FIXEDNESSID player,ArrayList<PlaceItemInfo> PlaceItemList,ArrayList<PlaceItemInfo> AlreadyPlaceItemList)
	{
	    return BaseCheckPlacePackItemList(player, PlaceItemList, AlreadyPlaceItemList);
	}
	
	/**
	 * Yes-or-no form of the configuration check that throws away the placed list.
	 */
	public boolean CheckItemListPlacePack(FIXEDNESSID player,ArrayList<PlaceItemInfo> PlaceItemList){
		ArrayList<PlaceItemInfo> AlreadyPlaceItemList = new ArrayList<PlaceItemInfo>();
		if(BaseCheckPlacePackItemList(player,PlaceItemList, AlreadyPlaceItemList)){
			AlreadyPlaceItemList.clear();
			return true;
		}else{
			AlreadyPlaceItemList.clear();
			return false;
		}
	}
	
	/**
	 * Wraps a single configuration and count as a one-entry list and runs the same check.
	 */
	public boolean CheckItemAutoToBox(FIXEDNESSID player,String srcItemConfig,int count){
		ArrayList<PlaceItemInfo> PlaceItemList = new ArrayList<PlaceItemInfo>();
		PlaceItemList.add(new PlaceItemInfo(srcItemConfig,count));
		
		ArrayList<PlaceItemInfo> AlreadyPlaceItemList = new ArrayList<PlaceItemInfo>();
		if(BaseCheckPlacePackItemList(player,PlaceItemList, AlreadyPlaceItemList)){
			AlreadyPlaceItemList.clear();
			return true;
		}else{
			AlreadyPlaceItemList.clear();
			return false;
		}
	}
	
	/**
	 * Places each entry of the list. A card entry goes to the card box whatever box is passed in,
	 * and any other entry goes into the given box. Each success is appended to
	 * AlreadyPlaceItemList, and the result is true only when every entry in this call's list was
	 * placed.
	 */
	boolean PlaceSinglePackItemList(FIXEDNESSID player,FIXEDNESSID box,ArrayList<PlaceItemInfo> PlaceItemList,ArrayList<PlaceItemInfo> AlreadyPlaceItemList){
		for(PlaceItemInfo ItemInfo:PlaceItemList){
			//卡牌背包
			if(m_CardBoxSystem.isCardItem(ItemInfo.config)){
				if(m_CardBoxSystem.checkPutInCardBox(player) && m_CardBoxSystem.putInCardBox(player, ItemInfo.config) > -1){
					AlreadyPlaceItemList.add(ItemInfo);
				}
				continue;
			}
			
			if(ContainerSystem.AutoPlaceItemToBoxWithoutFitly(box, ItemInfo)){
				AlreadyPlaceItemList.add(ItemInfo);
			}
		}
		
		if(AlreadyPlaceItemList.size() == PlaceItemList.size()){
			return true;
		}else{
			return false;
		}
	}
	
	//物品已经配置【排序】了
	public boolean PlacePackItemList(FIXEDNESSID player,ArrayList<PlaceItemInfo> PlaceItemList)
	{
	    // Places configured items across the unlocked boxes for real. When it returns, the
	    // caller's list has been replaced by the entries that were actually placed. Example: three
	    // entries where box 0 takes two and box 1 takes the third give true, and the list holds
	    // all three.
	    if(PlaceItemList == null || PlaceItemList.size() == 0)
	    {
	        return false;
	    }

	    //可能重复，进行重复筛选
	    ArrayList<PlaceItemInfo> fitlyPlaceItemList = ContainerSystem.FitlyPlaceItemConfigList(PlaceItemList);
	    if(fitlyPlaceItemList == null || fitlyPlaceItemList.size() <= 0)
	    {
	        return false;
	    }

	    ArrayList<PlaceItemInfo> AlreadyPlaceItemList = new ArrayList<PlaceItemInfo>();

	    ArrayList<PlaceItemInfo> LastFitlyPlaceItemList = new ArrayList<PlaceItemInfo>(fitlyPlaceItemList);
	    int ActivedPackBoxNum = m_Kernel.QueryInt(player, PropertyIndex.ActivedPackBoxNum);
	    for(int i=0;i < ActivedPackBoxNum;++i)
	    {
	        ArrayList<PlaceItemInfo> TempAlreadyPlaceItemList = new ArrayList<PlaceItemInfo>();
	        final String BoxName = "PackBox"+i;
	        FIXEDNESSID CurPackBox = m_ContainerSystem.GetBox(player, BoxName);

	        if(m_Kernel.Exists(CurPackBox))
	        {
	            if(PlaceSinglePackItemList(player, CurPackBox, LastFitlyPlaceItemList, TempAlreadyPlaceItemList))
	            {
	                AlreadyPlaceItemList.addAll(TempAlreadyPlaceItemList);
	                break;
	            }
	            else
	            {
	                for (PlaceItemInfo placeItem : TempAlreadyPlaceItemList)
	                {
	                    LastFitlyPlaceItemList.remove(placeItem);
	                    AlreadyPlaceItemList.add(placeItem);
	                }
	                
	                // Iterates over a snapshot, because removing from the list being looped over
	                // would throw ConcurrentModificationException. Card entries that failed are
	                // dropped here since the card box does not depend on the pack box, so retrying
	                // them against later boxes cannot help.
	                ArrayList<PlaceItemInfo> tem = new ArrayList<PlaceItemInfo>(LastFitlyPlaceItemList);
	                //移除卡牌道具
	                for (PlaceItemInfo placeItem : tem)
	                {
	                    if(m_CardBoxSystem.isCardItem(placeItem.config)){
	                    	LastFitlyPlaceItemList.remove(placeItem);
	                    }
	                }
	                
	                TempAlreadyPlaceItemList.clear();
	            }
	        }
	    }

	    LastFitlyPlaceItemList.clear();
	    
	    // Overwriting the caller's list in place is how the caller learns which entries were
	    // placed.
	    PlaceItemList.clear();
	    PlaceItemList.addAll(AlreadyPlaceItemList);
	    
	    if(AlreadyPlaceItemList.size() == fitlyPlaceItemList.size())
	    {
	        fitlyPlaceItemList.clear();
	        return true;
	    }
	    else
	    {
	        fitlyPlaceItemList.clear();
	        return false;
	    }
	}
	
	/**
	 * Same placement as PlacePackItemList, but it returns the placed entries, whether or not
	 * everything fit, and leaves the caller's list untouched. Empty or fully filtered input gives
	 * an empty list.
	 */
	public ArrayList<PlaceItemInfo> AutoPlacePackItemList(FIXEDNESSID player,ArrayList<PlaceItemInfo> PlaceItemList)
	{
		ArrayList<PlaceItemInfo> AlreadyPlaceItemList = new ArrayList<PlaceItemInfo>();
	    if(PlaceItemList == null || PlaceItemList.size() == 0)
	    {
	    	return AlreadyPlaceItemList;
	    }

	    //可能重复，进行重复筛选
	    ArrayList<PlaceItemInfo> fitlyPlaceItemList = ContainerSystem.FitlyPlaceItemConfigList(PlaceItemList);
	    if(fitlyPlaceItemList == null || fitlyPlaceItemList.size() <= 0)
	    {
	    	return AlreadyPlaceItemList;
	    }

	    ArrayList<PlaceItemInfo> LastFitlyPlaceItemList = new ArrayList<PlaceItemInfo>(fitlyPlaceItemList);
	    int ActivedPackBoxNum = m_Kernel.QueryInt(player, PropertyIndex.ActivedPackBoxNum);
	    for(int i=0;i < ActivedPackBoxNum;++i)
	    {
	        ArrayList<PlaceItemInfo> TempAlreadyPlaceItemList = new ArrayList<PlaceItemInfo>();
	        final String BoxName = "PackBox"+i;
	        FIXEDNESSID CurPackBox = m_ContainerSystem.GetBox(player, BoxName);

	        if(m_Kernel.Exists(CurPackBox))
	        {
	            if(PlaceSinglePackItemList(player, CurPackBox, LastFitlyPlaceItemList, TempAlreadyPlaceItemList))
	            {
	                AlreadyPlaceItemList.addAll(TempAlreadyPlaceItemList);
	                break;
	            }
	            else
	            {
	                for (PlaceItemInfo placeItem : TempAlreadyPlaceItemList)
	                {
	                    LastFitlyPlaceItemList.remove(placeItem);
	                    AlreadyPlaceItemList.add(placeItem);
	                }
	                
	                ArrayList<PlaceItemInfo> tem = new ArrayList<PlaceItemInfo>(LastFitlyPlaceItemList);
	                //移除卡牌道具
	                for (PlaceItemInfo placeItem : tem)
	                {
	                    if(m_CardBoxSystem.isCardItem(placeItem.config)){
	                    	LastFitlyPlaceItemList.remove(placeItem);
	                    }
	                }
	                
	                TempAlreadyPlaceItemList.clear();
	            }
	        }
	    }

	    LastFitlyPlaceItemList.clear();
	    
	    if(AlreadyPlaceItemList.size() == fitlyPlaceItemList.size())
	    {
	        return AlreadyPlaceItemList;
	    }
	    else
	    {
	        return AlreadyPlaceItemList;
	    }
	}
	
	/**
	 * Yes-or-no form of the item-object check that throws away the placed list.
	 */
	public boolean CheckPackPlaceItems(FIXEDNESSID player,ArrayList<FIXEDNESSID> PlaceItemList){
		if(PlaceItemList == null || PlaceItemList.size() == 0){
			return false;
		}
		
		ArrayList<FIXEDNESSID> AlreadyPlaceItemList = new ArrayList<FIXEDNESSID>();
		if(CheckPackPlaceItems(player,PlaceItemList, AlreadyPlaceItemList)){
			AlreadyPlaceItemList.clear();
			return true;
		}else{
			AlreadyPlaceItemList.clear();
			return false;
		}
	}
	
	/**
	 * Checks without placing whether item objects would fit, asking
	 * ContainerSystem.CheckPlaceItems box by box under each box's name. The placed items are
	 * appended to the caller's list.
	 */
	public boolean CheckPackPlaceItems(FIXEDNESSID player,ArrayList<FIXEDNESSID> PlaceItemList,ArrayList<FIXEDNESSID> AlreadyPlaceItemList){
		if(PlaceItemList == null || PlaceItemList.size() == 0)
	    {
	        return false;
	    }

	    //可能重复，进行重复筛选
		ArrayList<FIXEDNESSID> fitlyPlaceItemList = ContainerSystem.FitlyPlaceItemIDList(PlaceItemList);
		
		ArrayList<FIXEDNESSID> LastFitlyPlaceItemList = new ArrayList<FIXEDNESSID>(fitlyPlaceItemList);

	    int ActivedPackBoxNum = m_Kernel.QueryInt(player, PropertyIndex.ActivedPackBoxNum);
	    for(int i=0;i < ActivedPackBoxNum;++i)
	    {
	        ArrayList<FIXEDNESSID> TempAlreadyPlaceItemList = new ArrayList<FIXEDNESSID>();
	        
	        final String BoxName = "PackBox"+i;
	        FIXEDNESSID CurPackBox = m_ContainerSystem.GetBox(player, BoxName);
	        
	        if(m_Kernel.Exists(CurPackBox))
	        {
	            if(m_ContainerSystem.CheckPlaceItems(player, BoxName, LastFitlyPlaceItemList,TempAlreadyPlaceItemList))
	            {
	                AlreadyPlaceItemList.addAll(TempAlreadyPlaceItemList);
	                break;
	            }
	            else
	            {
	                for (FIXEDNESSID placeItem : TempAlreadyPlaceItemList)
	                {
	                    LastFitlyPlaceItemList.remove(placeItem);
	                    AlreadyPlaceItemList.add(placeItem);
	                }
	                
	                TempAlreadyPlaceItemList.clear();
	            }
	        }
	    }

	    LastFitlyPlaceItemList.clear();
	    if(AlreadyPlaceItemList.size() == fitlyPlaceItemList.size())
	    {
	        fitlyPlaceItemList.clear();
	        return true;
	    }
	    else
	    {
	        fitlyPlaceItemList.clear();
	        return false;
	    }
	}
	
	/**
	 * Item-object form of PlaceSinglePackItemList. Any non-negative position from
	 * AutoPlaceItemToBox counts as placed.
	 */
	boolean PlaceSinglePackItems(FIXEDNESSID player,FIXEDNESSID box,ArrayList<FIXEDNESSID> PlaceItemList,ArrayList<FIXEDNESSID> AlreadyPlaceItemList){
		for(FIXEDNESSID Item:PlaceItemList){
			//卡牌背包
			if(m_CardBoxSystem.isCardItem(Item)){
				if(m_CardBoxSystem.checkPutInCardBox(player) && m_CardBoxSystem.putInCardBox(player, Item) > -1){
					AlreadyPlaceItemList.add(Item);
				}
				continue;
			}
			
			if(m_ContainerSystem.AutoPlaceItemToBox(box, Item) > -1){
				AlreadyPlaceItemList.add(Item);
			}
		}
		
		if(AlreadyPlaceItemList.size() == PlaceItemList.size()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Places item objects across the unlocked boxes and reports only whether all of the filtered
	 * items were placed; the placed list is discarded.
	 */
	public boolean PlacePackItems(FIXEDNESSID player,ArrayList<FIXEDNESSID> PlaceItemList){
		if(PlaceItemList == null || PlaceItemList.size() == 0)
	    {
	        return false;
	    }

	    //可能重复，进行重复筛选
		ArrayList<FIXEDNESSID> fitlyPlaceItemList = ContainerSystem.FitlyPlaceItemIDList(PlaceItemList);
		if(fitlyPlaceItemList == null || fitlyPlaceItemList.size() == 0)
	    {
	        return false;
	    }

	    ArrayList<FIXEDNESSID> AlreadyPlaceItemList = new ArrayList<FIXEDNESSID>();

	    ArrayList<FIXEDNESSID> LastFitlyPlaceItemList = new ArrayList<FIXEDNESSID>(fitlyPlaceItemList);
	    int ActivedPackBoxNum = m_Kernel.QueryInt(player, PropertyIndex.ActivedPackBoxNum);
	    for(int i=0;i < ActivedPackBoxNum;++i)
	    {
	        ArrayList<FIXEDNESSID> TempAlreadyPlaceItemList = new ArrayList<FIXEDNESSID>();
	        final String BoxName = "PackBox"+i;
	        FIXEDNESSID CurPackBox = m_ContainerSystem.GetBox(player, BoxName);

	        if(m_Kernel.Exists(CurPackBox))
	        {
	            if(PlaceSinglePackItems(player, CurPackBox, LastFitlyPlaceItemList, TempAlreadyPlaceItemList))
	            {
	                AlreadyPlaceItemList.addAll(TempAlreadyPlaceItemList);
	                break;
	            }
	            else
	            {
	                for (FIXEDNESSID placeItem : TempAlreadyPlaceItemList)
	                {
	                    LastFitlyPlaceItemList.remove(placeItem);
	                    AlreadyPlaceItemList.add(placeItem);
	                }
	                
	                ArrayList<FIXEDNESSID> tem = new ArrayList<FIXEDNESSID>(LastFitlyPlaceItemList);
	                //移除卡牌道具
	                for (FIXEDNESSID placeItem : tem)
	                {
	                    if(m_CardBoxSystem.isCardItem(placeItem)){
	                    	LastFitlyPlaceItemList.remove(placeItem);
	                    }
	                }
	                
	                TempAlreadyPlaceItemList.clear();
	            }
	        }
	    }

	    LastFitlyPlaceItemList.clear();
	    if(AlreadyPlaceItemList.size() == fitlyPlaceItemList.size())
	    {
	        AlreadyPlaceItemList.clear();
	        return true;
	    }
	    else
	    {
	        AlreadyPlaceItemList.clear();
	        return false;
	    }
	}
	
	/**
	 * Places item objects and returns the ones that were placed, including when only some fit.
	 */
	public ArrayList<FIXEDNESSID> PlaceItemsPackBox(FIXEDNESSID player,ArrayList<FIXEDNESSID> PlaceItemList){
		ArrayList<FIXEDNESSID> AlreadyPlaceItemList = new ArrayList<FIXEDNESSID>();
		if(PlaceItemList == null || PlaceItemList.size() == 0)
	    {
	        return AlreadyPlaceItemList;
	    }

	    //可能重复，进行重复筛选
	    ArrayList<FIXEDNESSID> fitlyPlaceItemList = ContainerSystem.FitlyPlaceItemIDList(PlaceItemList);
	    if(fitlyPlaceItemList == null || fitlyPlaceItemList.size() == 0)
	    {
	    	return AlreadyPlaceItemList;
	    }

	    ArrayList<FIXEDNESSID> LastFitlyPlaceItemList = new ArrayList<FIXEDNESSID>(fitlyPlaceItemList);
	    int ActivedPackBoxNum = m_Kernel.QueryInt(player, PropertyIndex.ActivedPackBoxNum);
	    for(int i=0;i < ActivedPackBoxNum;++i)
	    {
	        ArrayList<FIXEDNESSID> TempAlreadyPlaceItemList = new ArrayList<FIXEDNESSID>();
	        final String BoxName = "PackBox"+i;
	        FIXEDNESSID CurPackBox = m_ContainerSystem.GetBox(player, BoxName);

	        if(m_Kernel.Exists(CurPackBox))
	        {
	            if(PlaceSinglePackItems(player, CurPackBox, LastFitlyPlaceItemList, TempAlreadyPlaceItemList))
	            {
	                AlreadyPlaceItemList.addAll(TempAlreadyPlaceItemList);
	                break;
	            }
	            else
	            {
	                for (FIXEDNESSID placeItem : TempAlreadyPlaceItemList)
	                {
	                    LastFitlyPlaceItemList.remove(placeItem);
	                    AlreadyPlaceItemList.add(placeItem);
	                }
	                
	                ArrayList<FIXEDNESSID> tem = new ArrayList<FIXEDNESSID>(LastFitlyPlaceItemList);
	                //移除卡牌道具
	                for (FIXEDNESSID placeItem : tem)
	                {
	                    if(m_CardBoxSystem.isCardItem(placeItem)){
	                    	LastFitlyPlaceItemList.remove(placeItem);
	                    }
	                }
	                
	                TempAlreadyPlaceItemList.clear();
	            }
	        }
	    }

	    LastFitlyPlaceItemList.clear();
	    if(AlreadyPlaceItemList.size() == fitlyPlaceItemList.size())
	    {
	        return AlreadyPlaceItemList;
	    }
	    else
	    {
	        return AlreadyPlaceItemList;
	    }
	}
	
	/**
	 * Runs the same steps as PlaceItemsPackBox, returning whatever subset was placed.
	 */
	public ArrayList<FIXEDNESSID> AutoPlacePackItems(FIXEDNESSID player,ArrayList<FIXEDNESSID> PlaceItemList){
		ArrayList<FIXEDNESSID> AlreadyPlaceItemList = new ArrayList<FIXEDNESSID>();
		if(PlaceItemList == null || PlaceItemList.size() == 0)
	    {
	        return AlreadyPlaceItemList;
	    }

	    //可能重复，进行重复筛选
	    ArrayList<FIXEDNESSID> fitlyPlaceItemList = ContainerSystem.FitlyPlaceItemIDList(PlaceItemList);
	    if(fitlyPlaceItemList == null || fitlyPlaceItemList.size() == 0)
	    {
	    	return AlreadyPlaceItemList;
	    }

	    ArrayList<FIXEDNESSID> LastFitlyPlaceItemList = new ArrayList<FIXEDNESSID>(fitlyPlaceItemList);
	    int ActivedPackBoxNum = m_Kernel.QueryInt(player, PropertyIndex.ActivedPackBoxNum);
	    for(int i=0;i < ActivedPackBoxNum;++i)
	    {
	        ArrayList<FIXEDNESSID> TempAlreadyPlaceItemList = new ArrayList<FIXEDNESSID>();
	        final String BoxName = "PackBox"+i;
	        FIXEDNESSID CurPackBox = m_ContainerSystem.GetBox(player, BoxName);

	        if(m_Kernel.Exists(CurPackBox))
	        {
	            if(PlaceSinglePackItems(player, CurPackBox, LastFitlyPlaceItemList, TempAlreadyPlaceItemList))
	            {
	                AlreadyPlaceItemList.addAll(TempAlreadyPlaceItemList);
	                break;
	            }
	            else
	            {
	                for (FIXEDNESSID placeItem : TempAlreadyPlaceItemList)
	                {
	                    LastFitlyPlaceItemList.remove(placeItem);
	                    AlreadyPlaceItemList.add(placeItem);
	                }
	                
	                ArrayList<FIXEDNESSID> tem = new ArrayList<FIXEDNESSID>(LastFitlyPlaceItemList);
	                //移除卡牌道具
	                for (FIXEDNESSID placeItem : tem)
	                {
	                    if(m_CardBoxSystem.isCardItem(placeItem)){
	                    	LastFitlyPlaceItemList.remove(placeItem);
	                    }
	                }
	                
	                TempAlreadyPlaceItemList.clear();
	            }
	        }
	    }

	    LastFitlyPlaceItemList.clear();
	    if(AlreadyPlaceItemList.size() == fitlyPlaceItemList.size())
	    {
	        return AlreadyPlaceItemList;
	    }
	    else
	    {
	        return AlreadyPlaceItemList;
	    }
	}
	
	// 获得包裹物品数量
	public int GetPackItemCount(FIXEDNESSID player,String ItemConfig){
		// Sums the count of the configuration over every unlocked box; a box that does not exist
		// adds nothing.
		int TotalItemNum = 0;
		int ActivedPackBoxNum = m_Kernel.QueryInt(player, PropertyIndex.ActivedPackBoxNum);
		for(int i=0;i < ActivedPackBoxNum;++i){
			final String BoxName = "PackBox"+i;
			FIXEDNESSID CurPackBox = m_ContainerSystem.GetBox(player, BoxName);
			if(m_Kernel.Exists(CurPackBox)){
				TotalItemNum += m_ContainerSystem.GetItemCount(CurPackBox, ItemConfig);
			}
		}
		return TotalItemNum;
	}
	
	//移除指定数量的物品
	public int RemoveItemCount(FIXEDNESSID player,String ItemConfig,int ItemCount){
		// DelCount holds what is still to be removed, and each box is asked to remove that much. A
		// count a box reports is subtracted only when it does not exceed DelCount. The return
		// value is the total removed. Example: a request for 10 where box 0 reports 6 and box 1
		// reports 4 returns 10, and any later boxes are asked to remove 0.
		int DelCount = ItemCount;
		int ActivedPackBoxNum = m_Kernel.QueryInt(player, PropertyIndex.ActivedPackBoxNum);
		for(int i=0;i < ActivedPackBoxNum;++i){
			final String BoxName = "PackBox"+i;
			FIXEDNESSID CurPackBox = m_ContainerSystem.GetBox(player, BoxName);
			if(m_Kernel.Exists(CurPackBox)){
				int CurCount = m_ContainerSystem.RemoveItemCount(CurPackBox, ItemConfig, DelCount);
				if(CurCount <= DelCount){
					DelCount -= CurCount;
				}
			}
		}
		return ItemCount-DelCount;
	}

	public int OnTestRemove(FIXEDNESSID player,VarList args){
		return 1;
	}
	
	public int OnTestAdd(FIXEDNESSID player,VarList var){
		return 1;
	}
	
	/**
	 * View ids 25 to 28 correspond to pack boxes 0 to 3, since each box is shown as view 25 plus
	 * its index.
	 */
	@Override
	public boolean IsPackBoxViewID(int ViewID){
		if(ViewID >= 25 && ViewID <= 28)
			return true;
		else
			return false;
	}

	private List<PlaceItemInfo> SeparationCardItem(
			ArrayList<PlaceItemInfo> PlaceItemList) {
		return null;
	}

	/**
	 * Reads Resource/Box/ActivePackCost.ini under the work path. Each section must have the keys
	 * ID, capitalType and capitalCost. A missing key stops loading with false, and entries from
	 * earlier sections stay in the table. Example: a section with ID 3 supplies the cost of going
	 * from 2 unlocked boxes to 3.
	 */
	boolean LoadResource()
	{
		final String workPath = m_Kernel.GetWorkPath();
		final String ActivePackCostPath = workPath + "/Resource/Box/ActivePackCost.ini";
		Ini ActivePackCostIni = new Ini(ActivePackCostPath);
		if (!ActivePackCostIni.LoadIniFile())
		{
			m_Kernel.Trace(ActivePackCostPath + "load err!!");
			return false;  
		}
		int SecCount = ActivePackCostIni.GetSectionCount();
				
	    for(int k = 0; k < SecCount; k++)
	    {
	    	int index  = 0;
	    	CapitalInfo capitalinfo = new CapitalInfo();
	    	
            int ID = ActivePackCostIni.FindKey(k, "ID");
            if(ID == -1)
            {
                m_Kernel.Trace("not find ID in ActivePackCost.ini!");
                return false;
            }
            // Integer.valueOf throws NumberFormatException if the value is not numeric text. The
            // third argument to GetKeyValue is passed as a default.
            index = Integer.valueOf(ActivePackCostIni.GetKeyValue(k,ID,"0"));

            //取出金钱类型
            int capitalType = ActivePackCostIni.FindKey(k, "capitalType");
            if(capitalType == -1)
            {
                m_Kernel.Trace("not find capitalType in ActivePackCost.ini!");
                return false;
            }
            capitalinfo.Type = Integer.valueOf(ActivePackCostIni.GetKeyValue(k,capitalType,"3"));
            
           //取出金钱类型值
            int capitalCost = ActivePackCostIni.FindKey(k, "capitalCost");
            if(capitalCost == -1)
            {
                m_Kernel.Trace("not find capitalCost in ActivePackCost.ini!");
                return false;
            }
            capitalinfo.Cost =Integer.valueOf( ActivePackCostIni.GetKeyValue(k,capitalCost,"3200"));
            
            // Each section stores a new CapitalInfo, so entries never share state.
            m_HashActivePackCost.put(index, capitalinfo);
	    }	
		return true;	
	}

}
