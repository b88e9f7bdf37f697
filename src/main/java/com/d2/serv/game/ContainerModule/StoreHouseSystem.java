/*
 * Manages a player's storehouse boxes, each named "StoreHouseBox" plus a 1-based number up to the
 * player's ActiveSHouseCount property. Initialize stores the kernel and the capital, container and
 * pack modules in static fields and loads each house's activation cost from an ini file.
 * ThreadInitialize then uses that kernel to register four custom-message handlers: open a house
 * view, activate the next house, move a pack box into the houses, and move a house into the pack.
 * The remaining public methods check, place, count or remove items across active houses, walking
 * them in order 1..N and passing whatever one house could not take on to the next. All state is
 * static, so Initialize must run before ThreadInitialize and before any handler.
 */
package com.d2.serv.game.ContainerModule;

import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Interface.IStoreHouseSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PlaceItemInfo;
import com.d2.serv.game.Public.PropertyIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StoreHouseSystem implements IStoreHouseSystem{
	/**
	 * Activation cost of one house as read from one ini section: the section number, the capital
	 * type and the amount.
	 */
	class StoreHouseInfo{
		int  index;
		int  costType;
		int	 costSum;
	}
	private static IKernel 			m_Kernel = null;
	private static StoreHouseSystem 			m_This=null;
	private static ICapitalSystem           m_CapitalSystem = null;
	private static IContainerSystem         m_ContainerSystem = null;
	private static IPackSystem         		m_PackSystem = null;
	/**
	 * Keyed by house number parsed from the ini section name; OnCustomActiveStore looks up the
	 * number being activated.
	 */
	private static Map<Integer,StoreHouseInfo> m_StoreHouseMap = new HashMap<Integer,StoreHouseInfo>(4);
	private static final String m_StoreHouseClassName = "StoreHouseBox";
	private static final String m_PackBoxClassName = "PackBox";	
	/**
	 * Stays -1 until LoadResource sets it to the ini section count; activation requests above it
	 * are rejected.
	 */
	private static int m_StorehouseMaxCount = -1;
	
	/**
	 * Returns the result of LoadResource, so a missing ini file or an invalid cost entry makes
	 * initialization fail after the module fields are already set.
	 */
	public boolean Initialize(IKernel pKernel) {
		m_This=this;
		m_Kernel = pKernel;
		m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule ("CapitalSystem");
		m_ContainerSystem = (IContainerSystem)m_Kernel.FindModule("ContainerSystem");
		m_PackSystem = (IPackSystem)m_Kernel.FindModule("PackSystem");
		return LoadResource();	
	}

	public boolean ThreadInitialize(IKernel pKernel) {
		// Each message id is bound to this class by a method name string, so these strings must
		// stay in step with the static handler names below.
		m_Kernel.AddCustom(512, 3, this.getClass(), "OnCustomOpenDialog");	
		m_Kernel.AddCustom(513, 3, this.getClass(), "OnCustomActiveStore");
		m_Kernel.AddCustom(515, 3, this.getClass(), "OnCustomPackToHouse");
		m_Kernel.AddCustom(514, 3, this.getClass(), "OnCustomHouseToPack");		
		return true;
	}

	public boolean Destroy() {
		return false;
	}
	
	/**
	 * Handles message 512: args[0] is a 1-based house number that must lie between 1 and the
	 * active count, otherwise nothing happens; every path returns 1.
	 */
	public static int OnCustomOpenDialog(final FIXEDNESSID self, final FIXEDNESSID sendTo, final VarList args){
		int openBoxIndex = args.IntValue(0);
		int activeCount = m_Kernel.QueryInt(self, PropertyIndex.ActiveSHouseCount);
		if( openBoxIndex < 1 || openBoxIndex > activeCount ){
			return 1;
		}

		// House 1 shows view 54 and house 2 view 55; for example openBoxIndex 2 gives 55, while
		// any higher number that passes the range check keeps -1.
		int viewIndex = -1;
		switch(openBoxIndex){
			case 1 :
				viewIndex = 54;
				break;
			case 2 :
				viewIndex = 55;
				break;
		}
		// Box names join the class name and the number, e.g. house 2 is "StoreHouseBox2".
		int index = m_Kernel.FindBoxIndex(self, m_StoreHouseClassName +openBoxIndex);
		final FIXEDNESSID boxObj = m_Kernel.GetBox(self, index);
		m_Kernel.AddView(self, boxObj, viewIndex);
	
		return 1;
	}
	/**
	 * Handles message 513, activating the next house: the single argument must equal the active
	 * count plus one and not exceed the ini maximum; for example, with one active house only 2 is
	 * accepted.
	 */
	public static int OnCustomActiveStore(FIXEDNESSID self, FIXEDNESSID sendTo, VarList args) {
		if(args.Size() != 1)
			return 1;
		int nextCount = args.IntValue(0);
		if( nextCount > m_StorehouseMaxCount ){
			return 1;
		}
		
		int activeCount = m_Kernel.QueryInt(self, PropertyIndex.ActiveSHouseCount);
		if( activeCount + 1 != nextCount ){
			return 1;
		}
		
		StoreHouseInfo houseInfo = m_StoreHouseMap.get(nextCount);
		if(null == houseInfo){
			return 1;
		}
		// Activation goes on only when CanDecCapital returns exactly costSum; any other return
		// shows the not-enough-capital message box and charges nothing.
		int checkCost = m_CapitalSystem.CanDecCapital(self, houseInfo.costType, houseInfo.costSum, 111);
		if( houseInfo.costSum != checkCost ){
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Title_SHouse_Capital_Not_Enough", null, null);
			return 1;
		}
		
		final String currStoreHouseName = m_StoreHouseClassName + nextCount;
		int boxIndex = m_Kernel.FindBoxIndex(self, currStoreHouseName);
		final FIXEDNESSID boxObj;	
		// A box with this name already existing stops activation before any box is created or
		// capital taken.
		if( boxIndex != -1){
			return 1;
		}
		else{
			boxObj = m_Kernel.CreateBox(self, currStoreHouseName, m_StoreHouseClassName, 120);
			
			if(false == m_Kernel.Exists(boxObj)){
				return 1;
			}
			
			int viewIndex = -1;
			switch(nextCount){
				case 1 :
					viewIndex = 54;
					break;
				case 2 :
					viewIndex = 55;
					break;
			}
			
			boolean isAddView = false;	
			// The count is raised and the capital deducted only after the view is added. If the
			// view already exists or AddView fails, nothing is charged, the count is not raised and
			// the box is destroyed again, so a later request can still activate the house.
			if( !m_Kernel.FindView(self, viewIndex) ){
				isAddView = m_Kernel.AddView(self, boxObj, viewIndex);
			
				if(isAddView){
					// The success text receives the cost amount first and the capital type second.
					VarList msg = new VarList();
					msg.AddInt(houseInfo.costSum);
					msg.AddInt(houseInfo.costType);
					
					m_Kernel.SysInfo(self, 2, "Title_SHouse_Active_Success", msg);
					
					m_Kernel.IncInt(self, PropertyIndex.ActiveSHouseCount, 1);
					
					m_CapitalSystem.DecCapital(self, houseInfo.costType, houseInfo.costSum, 111, "active storehouse.");
				}
			}
			if(!isAddView){
				m_Kernel.DestroySelf(boxObj);
			}
			
		}
	
		return 1;
	}
	/**
	 * Handles message 515: moves every item of one pack box into the storehouses. The argument is
	 * a 1-based pack number bounded by ActivedPackBoxNum.
	 */
	public static int OnCustomPackToHouse(FIXEDNESSID self, FIXEDNESSID sendTo, VarList args) {
		
		if(args.Size() != 1)
			return 1;
		
		int packSeq = args.IntValue(0);
		
		int ActivedPackBoxNum = m_Kernel.QueryInt(self, PropertyIndex.ActivedPackBoxNum);
		
		if( packSeq < 1 || packSeq > ActivedPackBoxNum )
			return 1;

		// pack boxes are numbered from 0
		String packName = m_PackBoxClassName + (packSeq - 1); 
		int boxIndex = m_Kernel.FindBoxIndex(self, packName);
		if( -1 == boxIndex ){
			return 1;
		}
		
		final FIXEDNESSID packBox = m_Kernel.GetBox(self, boxIndex); 
		// Items are gathered from the occupied positions in the order GetBoxItemPos returns them,
		// and that is the order passed on for placement.
		VarList list = m_Kernel.GetBoxItemPos(packBox);
		
		ArrayList<FIXEDNESSID> items = new ArrayList<FIXEDNESSID>();
		
		
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < list.Size(); i++){
			final FIXEDNESSID item = m_Kernel.GetBoxItem(packBox, list.IntValue(i));
			items.add(item);
			
			// Only items flagged for logging are written, each as its config, an underscore, its
			// fold number and a comma; a fold number of 5 adds "<config>_5,".
			if( m_Kernel.QueryInt(item, PropertyIndex.ItemIsAppendLog) > 0 ){
				sb.append(m_Kernel.GetConfig(item));
				sb.append("_");
				sb.append(m_Kernel.QueryInt(item, PropertyIndex.ItemFoldNum));
				sb.append(",");
			}
		}
		// An empty pack box returns before any placement, message or log.
		if(items.size() == 0){
			return 1;
		}
		
		// The handler is static, so it reaches the instance method through m_This, which
		// Initialize sets.
		ArrayList<FIXEDNESSID> placedItems = m_This.AutoPlacePackItems(self, items);
		// When some items do not fit they stay where they were and only a message is shown; the
		// log string still lists every flagged item collected above, placed or not.
		if(placedItems.size() < items.size()){
			m_Kernel.SysInfo(self, 2, "Title_SHouse_House_Capacity_Lack", null);
		}
		
		if(sb.length() > 0){
			// Log type 113 with subtype "2" marks pack-to-house moves; the reverse handler writes
			// subtype "3".
			m_Kernel.SavePlayerLog(self,113,String.valueOf(2),"","","","",sb.toString());
		}
		return 1;
	}	
	/**
	 * Handles message 514, the reverse move: the argument is a 1-based house number bounded by the
	 * active count, and house names use it without the offset the pack names need.
	 */
	public static int OnCustomHouseToPack(FIXEDNESSID self, FIXEDNESSID sendTo, VarList args) {
		if(args.Size() != 1)
			return 1;
		
		int houseSeq = args.IntValue(0);
		
		int activeSHouse = m_Kernel.QueryInt(self, PropertyIndex.ActiveSHouseCount);
		if( houseSeq < 1 || houseSeq > activeSHouse )
			return 1;
		
		String SHouseName = m_StoreHouseClassName + houseSeq; 
		int SHouseIndex = m_Kernel.FindBoxIndex(self, SHouseName);
		if( -1 == SHouseIndex ){
			return 1;
		}
		
		final FIXEDNESSID SHouseBox = m_Kernel.GetBox(self, SHouseIndex); 
		VarList list = m_Kernel.GetBoxItemPos(SHouseBox);
		
		ArrayList<FIXEDNESSID> items = new ArrayList<FIXEDNESSID>();
		
		
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < list.Size(); i++){
			final FIXEDNESSID item = m_Kernel.GetBoxItem(SHouseBox, list.IntValue(i));
			items.add(item);
			
			
			if( m_Kernel.QueryInt(item, PropertyIndex.ItemIsAppendLog) > 0 ){
				sb.append(m_Kernel.GetConfig(item));
				sb.append("_");
				sb.append(m_Kernel.QueryInt(item, PropertyIndex.ItemFoldNum));
				sb.append(",");
			}
			
		}
		
		if(items.size() == 0){
			return 1;
		}
		
		// Placement into the pack is left to the pack module; items it cannot place stay in the
		// house.
		ArrayList<FIXEDNESSID> placedItems = m_PackSystem.AutoPlacePackItems(self, items);
		if(placedItems.size() < items.size()){
			m_Kernel.SysInfo(self, 2, "Title_SHouse_Pack_Capacity_Lack", null);
		}
		
		if(sb.length() > 0){
			m_Kernel.SavePlayerLog(self,113,String.valueOf(3),"","","","",sb.toString());
		}
		return 1;
	}
	/**
	 * First-fit check across active houses 1..N that skips any box that does not exist; returns
	 * the position found in the first accepting house, or -1, so the result alone does not say
	 * which house it belongs to.
	 */
	public int CheckItemAutoToBox(final FIXEDNESSID player, final FIXEDNESSID srcItem) {
		
		int ActiveHouseNum = m_Kernel.QueryInt(player, PropertyIndex.ActiveSHouseCount);	
		for(int i = 1; i <= ActiveHouseNum; ++ i){
			final String BoxName = m_StoreHouseClassName + i;
			FIXEDNESSID CurPackBox = m_ContainerSystem.GetBox(player, BoxName);
			if( m_Kernel.Exists(CurPackBox) ){
				int pos = m_ContainerSystem.CheckItemAutoToBox(CurPackBox, srcItem, true);
				if( pos > -1){
					return pos;
				}
			}
		}
		return -1;
	}
	
		/**
		 * Same first-fit walk as the item version, but checks by shape type only.
		 */
		public int CheckItemAutoToBox(final FIXEDNESSID player, final int ShapeType) {
			
			int ActiveHouseNum = m_Kernel.QueryInt(player, PropertyIndex.ActiveSHouseCount);	
			for(int i = 1; i <= ActiveHouseNum; ++ i){
				final String BoxName = m_StoreHouseClassName + i;
				FIXEDNESSID CurPackBox = m_ContainerSystem.GetBox(player, BoxName);
				if( m_Kernel.Exists(CurPackBox) ){
					int pos = m_ContainerSystem.CheckItemAutoToBox(CurPackBox, ShapeType);
					if( pos > -1){
						return pos;
					}
				}
			}
			return -1;
		}
		
	
		/**
		 * Actually places the item into the first active house with room and returns its position
		 * there, or -1 when no house took it.
		 */
		public int AutoPlaceItemToBox(final FIXEDNESSID player, final FIXEDNESSID item) {
			
			int ActiveHouseNum = m_Kernel.QueryInt(player, PropertyIndex.ActiveSHouseCount);	
			for(int i = 1; i <= ActiveHouseNum ; ++ i){
				final String BoxName = m_StoreHouseClassName + i;
				FIXEDNESSID CurPackBox = m_ContainerSystem.GetBox(player, BoxName);
				if( m_Kernel.Exists(CurPackBox) ){
					int pos = m_ContainerSystem.AutoPlaceItemToBox(CurPackBox, item);
					if( pos > -1){
						return pos;
					}
				}
			}
			return -1;
		}
		
	/**
	 * Checks whether every shape can fit across the houses. The shapes are first reordered by
	 * FitlyPlaceItemShapeList; a house that accepts all remaining shapes ends the walk, otherwise
	 * the shapes it did take are removed and counted. True when the counted shapes equal the input
	 * size.
	 */
	public boolean CheckPlacePackItemList(final FIXEDNESSID player, final ArrayList<Integer> PlaceItemShapeTypeList) {
		
		if( null == PlaceItemShapeTypeList || PlaceItemShapeTypeList.size() == 0)
			return false;
		
		ArrayList<Integer> LastFitlyPlaceItemList = ContainerSystem.FitlyPlaceItemShapeList(PlaceItemShapeTypeList);
		if( null == LastFitlyPlaceItemList || LastFitlyPlaceItemList.size() == 0)
			return false;
		
		ArrayList<Integer> AlreadyPlaceItemList = new ArrayList<Integer>();		
		int ActiveHouseNum = m_Kernel.QueryInt(player, PropertyIndex.ActiveSHouseCount);			
		for(int i = 1; i <= ActiveHouseNum; ++ i){
			ArrayList<Integer> TempAlreadyPlaceItemList = new ArrayList<Integer>();
			final String BoxName = m_StoreHouseClassName + i;
			FIXEDNESSID CurPackBox = m_ContainerSystem.GetBox(player, BoxName);
			if( m_Kernel.Exists(CurPackBox) ){
				if ( m_ContainerSystem.CheckPlaceItemsByShape(player, BoxName, LastFitlyPlaceItemList, TempAlreadyPlaceItemList) ){
					AlreadyPlaceItemList.addAll(TempAlreadyPlaceItemList);
					break;
				}else{
					for(Integer ItemShape : TempAlreadyPlaceItemList){
						// ItemShape is an Integer, so this calls remove(Object) and drops the
						// first equal value, not the element at that index.
						LastFitlyPlaceItemList.remove(ItemShape);
						AlreadyPlaceItemList.add(ItemShape);
					}
					TempAlreadyPlaceItemList.clear();
				}
			}
		}
		LastFitlyPlaceItemList.clear();				
		boolean canPlaceAll = (AlreadyPlaceItemList.size() == PlaceItemShapeTypeList.size()); 
		AlreadyPlaceItemList.clear();
		return canPlaceAll;
	}
	/**
	 * Wraps a single config and count in a PlaceItemInfo and runs the shared config-list check.
	 */
	public boolean CheckItemAutoToBox(final FIXEDNESSID player, final String srcItemConfig, final int count) {
		ArrayList<PlaceItemInfo> PlaceItemList = new ArrayList<PlaceItemInfo>();
		PlaceItemList.add(new PlaceItemInfo(srcItemConfig, count));
		
		ArrayList<PlaceItemInfo> AlreadyPlaceItemList = new ArrayList<PlaceItemInfo>();
		final boolean canPlaceAll = BaseCheckPlacePackItemList(player, PlaceItemList, AlreadyPlaceItemList);
		AlreadyPlaceItemList.clear();
		return canPlaceAll;
	}
	public boolean CheckPlacePackItemList(final FIXEDNESSID player, ArrayList<PlaceItemInfo> PlaceItemList, ArrayList<PlaceItemInfo> AlreadyPlaceItemList) { 
		return BaseCheckPlacePackItemList(player, PlaceItemList, AlreadyPlaceItemList);
	}
	public boolean CheckItemListPlacePack(final FIXEDNESSID player, final ArrayList<PlaceItemInfo> PlaceItemList) {
		ArrayList<PlaceItemInfo> AlreadyPlaceItemList = new ArrayList<PlaceItemInfo>();
		boolean canPlaceAll = BaseCheckPlacePackItemList(player, PlaceItemList, AlreadyPlaceItemList);
		AlreadyPlaceItemList.clear();
		return canPlaceAll;
	}
	/**
	 * Item-ID form of the per-house check using ContainerSystem.CheckPlaceItems. Results are
	 * appended to AlreadyPlaceItemList, and its size is then compared with the fitted count, so
	 * callers should pass it empty.
	 */
	public boolean CheckPackPlaceItems(final FIXEDNESSID player, final ArrayList<FIXEDNESSID> PlaceItemList,ArrayList<FIXEDNESSID> AlreadyPlaceItemList) {
		if(null == PlaceItemList || PlaceItemList.size() == 0)
			return false;
		
		ArrayList<FIXEDNESSID> fitlyPlaceItemList =ContainerSystem.FitlyPlaceItemIDList(PlaceItemList); 
		// The walk removes entries from this copy, which keeps fitlyPlaceItemList at full size for
		// the comparison below.
		ArrayList<FIXEDNESSID> LastFitlyPlaceItemList = new ArrayList<FIXEDNESSID>(fitlyPlaceItemList);
		ArrayList<FIXEDNESSID> TempAlreadyPlaceItemList = new ArrayList<FIXEDNESSID>();
		
		int ActiveHouseNum = m_Kernel.QueryInt(player, PropertyIndex.ActiveSHouseCount);
		for(int i = 1; i <= ActiveHouseNum; ++ i){
			final String BoxName = m_StoreHouseClassName + i;
			FIXEDNESSID CurPackBox = m_ContainerSystem.GetBox(player, BoxName);
			if( m_Kernel.Exists(CurPackBox) ){
				if (m_ContainerSystem.CheckPlaceItems(player, BoxName, LastFitlyPlaceItemList, TempAlreadyPlaceItemList)){
					AlreadyPlaceItemList.addAll(TempAlreadyPlaceItemList);
					break;
				}else {
					for(FIXEDNESSID placeItem : TempAlreadyPlaceItemList){
						LastFitlyPlaceItemList.remove(placeItem);
						AlreadyPlaceItemList.add(placeItem);
					}
					TempAlreadyPlaceItemList.clear();
				}
			}
		}
		LastFitlyPlaceItemList.clear(); 
		boolean canPlaceAll = (AlreadyPlaceItemList.size() == fitlyPlaceItemList.size()); 
		fitlyPlaceItemList.clear();
		return canPlaceAll;
	}
	
	public boolean CheckPackPlaceItems(final FIXEDNESSID player, final ArrayList<FIXEDNESSID> PlaceItemList) {
		if(null == PlaceItemList || PlaceItemList.size() == 0)
			return false;
		ArrayList<FIXEDNESSID> AlreadyPlaceItemList = new ArrayList<FIXEDNESSID>();
		boolean canPlaceAll = CheckPackPlaceItems(player, PlaceItemList, AlreadyPlaceItemList);
		AlreadyPlaceItemList.clear();
		return canPlaceAll;
	}
	
	/**
	 * True only when every item was placed; an empty list gives an empty result and so returns
	 * true, because 0 equals 0.
	 */
	public boolean PlacePackItems(final FIXEDNESSID player, final ArrayList<FIXEDNESSID> PlaceItemList) {
		final ArrayList<FIXEDNESSID> AlreadyPlaceItemList = AutoPlacePackItems(player, PlaceItemList);
		return AlreadyPlaceItemList.size() == PlaceItemList.size();
	}
	
	/**
	 * Performs the placement and returns the items actually placed, which may be fewer than were
	 * requested. Items are tried in the order FitlyPlaceItemIDList produces.
	 */
	public ArrayList<FIXEDNESSID> AutoPlacePackItems(final FIXEDNESSID player, final ArrayList<FIXEDNESSID> PlaceItemList) {
		ArrayList<FIXEDNESSID> AlreadyPlaceItemList = new ArrayList<FIXEDNESSID>();
		if( null == PlaceItemList || PlaceItemList.size() == 0)
			return AlreadyPlaceItemList;
		ArrayList<FIXEDNESSID> fitlyPlaceItemList = ContainerSystem.FitlyPlaceItemIDList(PlaceItemList); 
		if( null == fitlyPlaceItemList || fitlyPlaceItemList.size() == 0)
			return AlreadyPlaceItemList;
		
		ArrayList<FIXEDNESSID> LastFitlyPlaceItemList = new ArrayList<FIXEDNESSID>(fitlyPlaceItemList);
		ArrayList<FIXEDNESSID> TempAlreadyPlaceItemList = new ArrayList<FIXEDNESSID>();
		
		int ActiveHouseNum = m_Kernel.QueryInt(player, PropertyIndex.ActiveSHouseCount);
		for(int i = 1; i <= ActiveHouseNum; ++ i){
			final String BoxName = m_StoreHouseClassName + i;
			FIXEDNESSID CurPackBox = m_ContainerSystem.GetBox(player, BoxName);
			if( m_Kernel.Exists(CurPackBox) ){
				// True only when this box took every remaining item, which ends the walk.
				if (PlaceSinglePackItems(CurPackBox, LastFitlyPlaceItemList, TempAlreadyPlaceItemList)){
					AlreadyPlaceItemList.addAll(TempAlreadyPlaceItemList);
					break;
				}else {
					for(FIXEDNESSID placeItem : TempAlreadyPlaceItemList){
						// Items this house took are dropped from the remaining list, so the next
						// house only tries the rest; with 5 items, if house 1 takes 3, house 2 is
						// offered the other 2.
						LastFitlyPlaceItemList.remove(placeItem);
						AlreadyPlaceItemList.add(placeItem);
					}
					TempAlreadyPlaceItemList.clear();
				}
			}
		}
		LastFitlyPlaceItemList.clear();
		return AlreadyPlaceItemList;
	}
	
	/**
	 * Config-list counterpart of PlacePackItems: true only when every entry was placed.
	 */
	public boolean PlacePackItemList(final FIXEDNESSID player, final ArrayList<PlaceItemInfo> PlaceItemList) {
		ArrayList<PlaceItemInfo> AlreadyPlaceItemList = AutoPlacePackItemList(player, PlaceItemList);
		return AlreadyPlaceItemList.size() == PlaceItemList.size();
	}
	
	/**
	 * Places config entries house by house with the same carry-over pattern and returns the
	 * entries placed.
	 */
	public ArrayList<PlaceItemInfo> AutoPlacePackItemList(final FIXEDNESSID player, final ArrayList<PlaceItemInfo> PlaceItemList) {
		ArrayList<PlaceItemInfo> AlreadyPlaceItemList = new ArrayList<PlaceItemInfo>();
		if(null == PlaceItemList || PlaceItemList.size() == 0)
			return AlreadyPlaceItemList;
		ArrayList<PlaceItemInfo> fitlyPlaceItemList = ContainerSystem.FitlyPlaceItemConfigList(PlaceItemList); 
		if( null == fitlyPlaceItemList || fitlyPlaceItemList.size() <= 0)
			return AlreadyPlaceItemList;
		
		ArrayList<PlaceItemInfo> LastFitlyPlaceItemList = new ArrayList<PlaceItemInfo>(fitlyPlaceItemList);
		ArrayList<PlaceItemInfo> TempAlreadyPlaceItemList = new ArrayList<PlaceItemInfo>();
		
		int ActiveHouseNum = m_Kernel.QueryInt(player, PropertyIndex.ActiveSHouseCount);
		for(int i = 1; i <= ActiveHouseNum; ++ i){
			final String BoxName = m_StoreHouseClassName + i;
			FIXEDNESSID CurPackBox = m_ContainerSystem.GetBox(player, BoxName);
			if( m_Kernel.Exists(CurPackBox) ){
				if (PlaceSinglePackItemList(CurPackBox, LastFitlyPlaceItemList, TempAlreadyPlaceItemList)){
					AlreadyPlaceItemList.addAll(TempAlreadyPlaceItemList);
					break;
				}else {
					for(PlaceItemInfo placeItem : TempAlreadyPlaceItemList){
						LastFitlyPlaceItemList.remove(placeItem);
						AlreadyPlaceItemList.add(placeItem);
					}
					TempAlreadyPlaceItemList.clear();
				}
			}
		}
		LastFitlyPlaceItemList.clear();
		return AlreadyPlaceItemList;
	}
	
	/**
	 * Sums the count of this config over every active house whose box exists.
	 */
	public int GetPackItemCount(final FIXEDNESSID player, final String ItemConfig) {
		int TotalItemNum = 0;
		int ActiveHouseNum = m_Kernel.QueryInt(player, PropertyIndex.ActiveSHouseCount);
		
		for(int i = 1; i <= ActiveHouseNum; ++i){
			final String BoxName = m_StoreHouseClassName + i;
			FIXEDNESSID CurPackBox = m_ContainerSystem.GetBox(player, BoxName);
			if( m_Kernel.Exists(CurPackBox) ){
				TotalItemNum += m_ContainerSystem.GetItemCount(CurPackBox, ItemConfig); 
			}
		}
		
		return TotalItemNum;
	}
	
	/**
	 * DelCount holds the amount still to remove, and each box's return is taken as the amount
	 * removed there. For example, count 5: house 1 returns 3, leaving 2; house 2 returns 2,
	 * leaving 0; the result is 5 - 0 = 5. A return larger than the remaining amount leaves
	 * DelCount unchanged.
	 */
	public int RemoveItemCount(final FIXEDNESSID player, final String ItemConfig, final int count) {
		int DelCount = count;
		int ActiveHouseNum = m_Kernel.QueryInt(player, PropertyIndex.ActiveSHouseCount);
		
		for(int i = 1; i <= ActiveHouseNum; ++i){
			final String BoxName = m_StoreHouseClassName + i;
			FIXEDNESSID CurPackBox = m_ContainerSystem.GetBox(player, BoxName);
			if( m_Kernel.Exists(CurPackBox) ){
				int CurCount = m_ContainerSystem.RemoveItemCount(CurPackBox, ItemConfig, DelCount);
				if( DelCount <= 0 ){
					break;
				}
				if( CurCount <= DelCount ){
					DelCount = DelCount - CurCount;
				}
			}
		}
		
		return count-DelCount;
	}
	
	public int OnTestAdd(final FIXEDNESSID player, final VarList args) {
		
		return 1;
	}
	public int OnTestRemove(final FIXEDNESSID player, final VarList args) {
		
		
		return 1;
	}

	/**
	 * True for 54 and 55, the two view ids the open and activate handlers use for houses 1 and 2.
	 */
	public boolean IsStoreHouseViewID(int ViewID)
	{
		if(ViewID>=54 && ViewID<=55)
		{
			return true;
		}
		
		
		return false;
	}
	

	/**
	 * Shared check for config lists. The list is reordered once by FitlyPlaceItemConfigList, then
	 * each house is checked with the WithoutFitly variant so that order is kept. Results are
	 * appended to the caller's list, and true needs its size to equal the fitted count.
	 */
	private boolean BaseCheckPlacePackItemList(final FIXEDNESSID player, final ArrayList<PlaceItemInfo> PlaceItemList, final ArrayList<PlaceItemInfo> AlreadyPlaceItemList) { 
		if( null == PlaceItemList || PlaceItemList.size() == 0)
			return false;
		
		ArrayList<PlaceItemInfo> fitlyPlaceItemList =ContainerSystem.FitlyPlaceItemConfigList(PlaceItemList); 
		if( null == fitlyPlaceItemList || fitlyPlaceItemList.size() <= 0)
			return false;
		
		ArrayList<PlaceItemInfo> LastFitlyPlaceItemList = new ArrayList<PlaceItemInfo>(fitlyPlaceItemList);
		ArrayList<PlaceItemInfo> TempAlreadyPlaceItemList = new ArrayList<PlaceItemInfo>();
		
		int ActiveHouseNum = m_Kernel.QueryInt(player, PropertyIndex.ActiveSHouseCount);
		for(int i = 1; i <= ActiveHouseNum; ++ i){
			// A fresh list for each house means the entries gathered for one house never mix with
			// those of the previous house.
			TempAlreadyPlaceItemList = new ArrayList<PlaceItemInfo>();
			final String BoxName = m_StoreHouseClassName + i;
			FIXEDNESSID CurPackBox = m_ContainerSystem.GetBox(player, BoxName);
			if( m_Kernel.Exists(CurPackBox) ){
				if (ContainerSystem.CheckPlaceItemListWithoutFitly(CurPackBox, LastFitlyPlaceItemList, TempAlreadyPlaceItemList)){
					AlreadyPlaceItemList.addAll(TempAlreadyPlaceItemList);
					break;
				}else {
					for(PlaceItemInfo placeItem : TempAlreadyPlaceItemList){
						LastFitlyPlaceItemList.remove(placeItem);
						AlreadyPlaceItemList.add(placeItem);
					}
					TempAlreadyPlaceItemList.clear();
				}
			}
		}
		LastFitlyPlaceItemList.clear();
		if( AlreadyPlaceItemList.size() == fitlyPlaceItemList.size())
			return true;
		else
			return false;
		
	}
	
	/**
	 * Tries each item in the given order and records the successes in AlreadyPlaceItemList.
	 * Because the return compares that list's size with the input size, the list must start empty;
	 * the caller clears it after each house. Items are not removed from PlaceItemList here, which
	 * lets the loop iterate over it safely; the caller removes them afterwards.
	 */
	private boolean PlaceSinglePackItems(final FIXEDNESSID box, final ArrayList<FIXEDNESSID> PlaceItemList, final ArrayList<FIXEDNESSID> AlreadyPlaceItemList) {
		for(FIXEDNESSID Item : PlaceItemList){
			if(m_ContainerSystem.AutoPlaceItemToBox(box, Item) > -1){
				AlreadyPlaceItemList.add(Item);
			}
		}
		if( AlreadyPlaceItemList.size() == PlaceItemList.size()){
			return true;
		}else {
			return false;
		}	
	}
	/**
	 * Config-entry counterpart of PlaceSinglePackItems, using AutoPlaceItemToBoxWithoutFitly so
	 * the order already fitted is kept.
	 */
	private boolean PlaceSinglePackItemList(final FIXEDNESSID box, final ArrayList<PlaceItemInfo> PlaceItemList, final ArrayList<PlaceItemInfo> AlreadyPlaceItemList) {
		for(PlaceItemInfo  ItemInfo : PlaceItemList){
			if(ContainerSystem.AutoPlaceItemToBoxWithoutFitly(box, ItemInfo)){
				AlreadyPlaceItemList.add(ItemInfo);
			}
		}
		if( AlreadyPlaceItemList.size() == PlaceItemList.size()){
			return true;
		}else {
			return false;
		}	
	}
	
	/**
	 * Reads "<work path>/Resource/Box/ActiveStoreHouseCost.ini". Each section name is parsed as a
	 * house number, and its capitalType and capitalCost keys default to "-1" when missing. The
	 * maximum count becomes the number of sections, so sections numbered 1..N let activation reach
	 * every house.
	 */
	private boolean LoadResource(){
		final String workPath = m_Kernel.GetWorkPath();
		final String iniPath = workPath + "/Resource/Box/ActiveStoreHouseCost.ini";
		Ini storeHouseIni= new Ini(iniPath);
		if( !storeHouseIni.LoadIniFile() ){
			m_Kernel.Trace("ActiveStoreHouseCost.ini not find!");
			return false;
		}
		int sectionCount = storeHouseIni.GetSectionCount();
		// Only -1 is treated as an error; a count of 0 passes and leaves the maximum at 0.
		if(sectionCount == -1){
			m_Kernel.Trace("ActiveStoreHouseCost.ini hasn't any section!");
			return false;
		}
		m_StorehouseMaxCount = sectionCount;
		StoreHouseInfo house = null;
		for(int i = 0; i <sectionCount; ++i ){
			// Integer.valueOf throws NumberFormatException for a section name that is not a
			// number.
			final int houseIndex = Integer.valueOf( storeHouseIni.GetSectionName(i) );
			house = new StoreHouseInfo();
			house.index = houseIndex;
			house.costType = Integer.valueOf(storeHouseIni.GetKeyValue(i, "capitalType", "-1"));
			house.costSum = Integer.valueOf(storeHouseIni.GetKeyValue(i, "capitalCost", "-1"));
			if( -1 == house.costSum){
				m_Kernel.Trace("ActiveStoreHouseCost.ini key 'costSum' is invalid!");
				return false;
			}
			// Only capital types 0, 2 and 3 are accepted; any other value fails loading with
			// entries read so far left in the map.
			if( 0 != house.costType && 2 != house.costType && 3 != house.costType){
				m_Kernel.Trace("ActiveStoreHouseCost.ini key 'costType' is invalid!");
				return false;
			}
			m_StoreHouseMap.put(houseIndex, house);
		}
		return true;
	}

}
