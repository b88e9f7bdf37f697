/*
 * Runs a per-player card minigame inside a toll gate scene, where five cards are dealt from a
 * weighted drop library and the player can pay to reveal them, shuffle, redeal or peek at one, and
 * finally claims one into the pack. Progress lives on the player: TGCardState, the gate id TGAtId,
 * the peek counter TGCardLookCnt and the five-row TGCardRec record. StartFlipCard deals, the
 * client drives the rest through numbered custom messages handled by static methods, and claiming,
 * going home or going offline resets all of it. Gate settings, drop libraries and fixed costs are
 * read from three ini files into static maps shared by all players.
 */
package com.d2.serv.game.CloneSceneModule;

import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.ILookSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Interface.ISceneSystem;
import com.d2.serv.game.Interface.ITGCardSystem;
import com.d2.serv.game.Interface.ITollGateSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TGCardSystem implements ITGCardSystem
{
	/**
	 * Stores the kernel and looked-up sibling modules in statics, and keeps this instance in
	 * m_This so the static handlers can call the instance helpers; it returns false on every call.
	 */
	public boolean Initialize(IKernel kernel)
    {
    	m_Kernel = kernel;  
    	m_This = this;
    	m_SceneSystem = (ISceneSystem)m_Kernel.FindModule("SceneSystem");
    	m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
    	m_PackSystem = (IPackSystem)m_Kernel.FindModule("PackSystem");
    	m_TollGateSystem = (ITollGateSystem)m_Kernel.FindModule("TollGateSystem");
    	m_LookSystem = (ILookSystem)m_Kernel.FindModule("LookSystem");
    	return false;
    }

    public boolean ThreadInitialize(IKernel kernel)
    {
    	// Custom ids 495 to 500 are bound to handlers by method name, so each string must match a
    	// static method below exactly.
    	m_Kernel.AddCustom(495, 3, this.getClass(), "OnCustomShowAll");
    	m_Kernel.AddCustom(496, 3, this.getClass(), "OnCustomStartFlip");
    	m_Kernel.AddCustom(497, 3, this.getClass(), "OnCustomExchange");
    	m_Kernel.AddCustom(498, 3, this.getClass(), "OnCustomLook");
    	m_Kernel.AddCustom(499, 3, this.getClass(), "OnCustomGetItem");
    	m_Kernel.AddCustom(500, 3, this.getClass(), "OnCustomGoHome");
    	m_Kernel.AddCallBack("Player", "OnOffLine", 2, this.getClass(), "OnPlayerOffLine");
    	// Reads m_Kernel, so Initialize must already have run.
    	LoadResource();
    	return false;
    }
    
    public boolean Destroy()
    {
    	return false;
    }
	
    // Card state: 0 idle, 1 dealt, 2 all shown, 3 shuffled.
    // Card record columns: 0 item id, 1 binding status, 2 looked flag.
    public boolean StartFlipCard(FIXEDNESSID self, int gateId)
    {
    	// Dealing starts only from the idle state with a real gate; every other call falls to the
    	// reset branch and returns false.
    	if((m_Kernel.QueryInt(self, PropertyIndex.TGCardState) == 0) && gateId>0)
    	{
    		com.d2.serv.game.Kernel.Tools.VarList vars;
    		int i = 0;
    		
    		// Set before dealing because GetCardItem reads TGAtId to choose the gate's drop
    		// library.
    		m_Kernel.SetInt(self,PropertyIndex.TGAtId, gateId);
    		m_Kernel.SetInt(self,PropertyIndex.TGCardState, 1);
    		// Clearing first means the five appends at the end (-1) leave exactly five rows, which
    		// every handler later checks.
    		m_Kernel.ClearRecord(self,RecordIndex.TGCardRec);
    		for(i=0;i<5;i++)
    		{
    			vars = new com.d2.serv.game.Kernel.Tools.VarList();
    			DropItem dItem = m_This.GetCardItem(self);
    			// A failed or empty draw still adds a row, with no item and bind 1, so the record
    			// keeps its five positions.
    			if(dItem!=null && dItem.itemId.length()>0)
    			{
    				vars.AddString(dItem.itemId);
    				vars.AddInt(dItem.isbind);
    				vars.AddInt(0);
    			}
    			else
    			{
    				vars.AddString("");
    				vars.AddInt(1);
    				vars.AddInt(0);
    			}
    			
    			m_Kernel.AddRecordRows(self,RecordIndex.TGCardRec,-1, vars);
    		}
    		
    		// A fresh deal starts peek pricing again from the first tier.
    		m_Kernel.SetInt(self,PropertyIndex.TGCardLookCnt,0);
    		m_Kernel.Custom(self,235, null);
    		return true;
    	}
    	else
    	{
    		// Reached when a game is already running or gateId is not positive; the game is
    		// discarded without a reward and the player is sent home.
    		m_Kernel.ClearRecord(self,RecordIndex.TGCardRec);
    		m_Kernel.SetInt(self,PropertyIndex.TGCardState,0);
    		m_SceneSystem.GoHome(self);
    	}
    	return false;
    }
    
    
    public static int OnCustomShowAll(FIXEDNESSID self,FIXEDNESSID send,com.d2.serv.game.Kernel.Tools.VarList var)
    {
    	// Handlers return 1 on every path, rejected or not.
    	if(!m_TollGateSystem.IsInTollGateScene(self))
    		return 1;
    	
    	// var[0] is the currency type and only 2 or 3 is accepted, as in the exchange handler.
    	int needCapType = var.IntValue(0);
    	if(needCapType!=2 && needCapType!=3)
    		return 1;
    	
    	int state = m_Kernel.QueryInt(self, PropertyIndex.TGCardState);
    	// Reveal is allowed only right after a deal (1) or after a shuffle (3), not twice in a
    	// row.
    	if(state!=1 && state!=3)
    		return 1;
    	
    	if(m_ShowAllCap<=0)
    		return 1;
    	
    	// The funds check and the charge use the same amount and reason code (105), so the charge
    	// only happens once the check has passed.
    	int getcap = m_CapitalSystem.CanDecCapital(self, needCapType, m_ShowAllCap, 105);
    	if(getcap<m_ShowAllCap)
    		return 1;
    	
    	int gateId = m_Kernel.QueryInt(self, PropertyIndex.TGAtId);
    	
    	m_CapitalSystem.DecCapital(self, needCapType, m_ShowAllCap, 105, java.lang.Integer.toString(gateId));
    	com.d2.serv.game.Kernel.Tools.VarList sVars = new com.d2.serv.game.Kernel.Tools.VarList();
    	sVars.AddString("Mystic_Sysinfo_010");
    	sVars.AddInt(m_ShowAllCap);
    	sVars.AddString("Common_Money" + needCapType);
    	m_Kernel.SysInfo(self, 1, "Capital_OK", sVars);
    	
    	int rows = m_Kernel.GetRecordRows(self, RecordIndex.TGCardRec);
    	if(rows!=5)
    		return 1;
    	// Payload is the row count followed by an item id and binding status per row; the looked
    	// flag is not sent.
    	com.d2.serv.game.Kernel.Tools.VarList cVars = new com.d2.serv.game.Kernel.Tools.VarList();
    	cVars.AddInt(rows);
    	for(int i = 0;i<rows;i++)
    	{
    		cVars.AddString(m_Kernel.QueryRecordString(self, RecordIndex.TGCardRec, i, 0));
    		cVars.AddInt(m_Kernel.QueryRecordInt(self, RecordIndex.TGCardRec, i, 1));
    	}
    	m_Kernel.SetInt(self, PropertyIndex.TGCardState, 2);
    	m_Kernel.Custom(self, 236, cVars);
    	return 1;
    }
    
    /**
     * Shuffling is allowed only once all cards are shown, so the player has seen the layout before
     * it is mixed.
     */
    public static int OnCustomStartFlip(FIXEDNESSID self,FIXEDNESSID send,com.d2.serv.game.Kernel.Tools.VarList var)
    {
    	if(!m_TollGateSystem.IsInTollGateScene(self))
    		return 1;
    	
    	if(m_Kernel.QueryInt(self, PropertyIndex.TGCardState)!=2)
    		return 1;
    	
    	int rows = m_Kernel.GetRecordRows(self, RecordIndex.TGCardRec);
    	if(rows!=5)
    		return 1;
    	
    	// shuffle: swap each card with a random one
    	for(int i = 0;i<5;i++)
    	{
    		// Each position swaps with a random partner, which may be itself; only the item and
    		// bind columns move, so a looked flag in column 2 stays at its position.
    		int exchangeIndex = LogicTool.RandInt(0, 4);
    		if(i!=exchangeIndex)
    		{
    			String itemId = m_Kernel.QueryRecordString(self,  RecordIndex.TGCardRec, i,  0);
    			int isBind = m_Kernel.QueryRecordInt(self,RecordIndex.TGCardRec, i,  1);
    			
    			String ritemId = m_Kernel.QueryRecordString(self,  RecordIndex.TGCardRec, exchangeIndex,  0);
    			int risBind = m_Kernel.QueryRecordInt(self,RecordIndex.TGCardRec, exchangeIndex,  1);
    			
    			m_Kernel.SetRecordString(self, RecordIndex.TGCardRec, exchangeIndex, 0, itemId);
    			m_Kernel.SetRecordInt(self, RecordIndex.TGCardRec, exchangeIndex, 1, isBind);
    			
    			m_Kernel.SetRecordString(self, RecordIndex.TGCardRec, i, 0, ritemId);
    			m_Kernel.SetRecordInt(self, RecordIndex.TGCardRec, i, 1, risBind);
    		}
    	}
    	
    	// State 3 makes later peeks pay the LookAddMul surcharge, and the counter reset restarts
    	// the cost tiers.
    	m_Kernel.SetInt(self, PropertyIndex.TGCardState, 3);
    	m_Kernel.SetInt(self,PropertyIndex.TGCardLookCnt, 0);
    	m_Kernel.Custom(self, 240, null);
    	return 1;
    }
    
    public static int OnCustomExchange(FIXEDNESSID self,FIXEDNESSID send,com.d2.serv.game.Kernel.Tools.VarList var)
    {
    	if(!m_TollGateSystem.IsInTollGateScene(self))
    		return 1;
    	
    	// Unlike reveal, exchange is allowed in any non-idle state.
    	int needCapType = var.IntValue(0);
    	if(needCapType!=2 && needCapType!=3)
    		return 1;
    	
    	int state = m_Kernel.QueryInt(self, PropertyIndex.TGCardState);
    	if(state==0)
    		return 1;
    	
    	if(m_ExchangeCap<=0)
    		return 1;
    	
    	int getcap = m_CapitalSystem.CanDecCapital(self, needCapType, m_ExchangeCap, 106);
    	if(getcap<m_ExchangeCap)
    		return 1;
    	int gateId = m_Kernel.QueryInt(self, PropertyIndex.TGAtId);
    	
    	m_CapitalSystem.DecCapital(self, needCapType, m_ExchangeCap, 106, java.lang.Integer.toString(gateId));
    	com.d2.serv.game.Kernel.Tools.VarList sVars = new com.d2.serv.game.Kernel.Tools.VarList();
    	sVars.AddString("Mystic_Sysinfo_011");
    	sVars.AddInt(m_ExchangeCap);
    	sVars.AddString("Common_Money" + needCapType);
    	m_Kernel.SysInfo(self, 1, "Capital_OK", sVars);
    	
    	com.d2.serv.game.Kernel.Tools.VarList vars;
		int i = 0;
		// A redeal replaces every row, so all looked flags return to 0 along with the new items.
		m_Kernel.ClearRecord(self,RecordIndex.TGCardRec);
		
		for(i=0;i<5;i++)
		{
			vars = new com.d2.serv.game.Kernel.Tools.VarList();
			DropItem dItem = m_This.GetCardItem(self);
			if(dItem!=null && dItem.itemId.length()>0)
			{
				vars.AddString(dItem.itemId);
				vars.AddInt(dItem.isbind);
				vars.AddInt(0);
			}
			else
			{
				vars.AddString("");
				vars.AddInt(1);
				vars.AddInt(0);
			}
			
			m_Kernel.AddRecordRows(self,RecordIndex.TGCardRec,-1, vars);
		}
		
		// Back to dealt, so reveal and then shuffle can be done again on the new cards.
		m_Kernel.SetInt(self, PropertyIndex.TGCardState, 1);
		m_Kernel.SetInt(self,PropertyIndex.TGCardLookCnt, 0);
		m_Kernel.Custom(self, 238, null);
    	return 1;
    }
    
	public static int OnCustomLook(FIXEDNESSID self,FIXEDNESSID send,com.d2.serv.game.Kernel.Tools.VarList var)
    {
    	if(!m_TollGateSystem.IsInTollGateScene(self))
    		return 1;
    	
    	// Here var[0] is the card index and var[1] the currency type, the reverse of the other
    	// handlers' layout.
    	int needCapType = var.IntValue(1);
    	if(needCapType!=2 && needCapType!=3)
    		return 1;
    	
    	int state = m_Kernel.QueryInt(self, PropertyIndex.TGCardState);
    	if(state==0)
    		return 1;
    	
    	int index = var.IntValue(0);
    	if(index<0 || index>=5)
    		return 1;
    	int rows = m_Kernel.GetRecordRows(self, RecordIndex.TGCardRec);
    	if(rows!=5)
    		return 1;
    	
    	// A card already peeked at cannot be paid for again.
    	if(m_Kernel.QueryRecordInt(self, RecordIndex.TGCardRec, index, 2)==1)
    		return 1;
    	
    	int lookCnt = m_Kernel.QueryInt(self,PropertyIndex.TGCardLookCnt);
    	// At most five peeks per deal or shuffle.
    	if(lookCnt<0||lookCnt>=5)
    		return 1;
    	
    	int gateId = m_Kernel.QueryInt(self, PropertyIndex.TGAtId);
    	// Passing the count plus one makes the tiers line up: stored count 0 gives LookCap0 (list
    	// slot 2), and stored count 4 gives 5, which falls outside 0..4 and returns LookCap4 from
    	// slot 6.
    	int needCap = m_This.GetLookCapital(gateId, lookCnt+1);
    	
    	// looking after the shuffle costs extra (percent)
    	if(m_Kernel.QueryInt(self, PropertyIndex.TGCardState) == 3)
    	{
    		int addMul =m_This.GetLookAddMul(gateId);
    		if(addMul>0)
    		{
    			// Example: needCap 500 with addMul 100 gives 500 + 500*100*0.01 = 1000, double the
    			// base price; the float result is truncated to int.
    			needCap = (int) (needCap + needCap*addMul*0.01f);
    		}
    	}
    	
    	if(needCap<=0)
    		return 1;
    	
    	int getcap = m_CapitalSystem.CanDecCapital(self, needCapType, needCap, 104);
    	if(getcap<needCap)
    		return 1;
    		
    	// The count logged here is the value before the increment below.
    	m_CapitalSystem.DecCapital(self, needCapType, needCap, 104,java.lang.Integer.toString(lookCnt), java.lang.Integer.toString(gateId));
    	com.d2.serv.game.Kernel.Tools.VarList sVars = new com.d2.serv.game.Kernel.Tools.VarList();
    	sVars.AddString("Mystic_Sysinfo_012");
    	sVars.AddInt(needCap);
    	sVars.AddString("Common_Money" + needCapType);
    	m_Kernel.SysInfo(self, 1, "Capital_OK", sVars);
    	
    	// Marked before the client is told, so a repeated request for this index is rejected at
    	// the looked check.
    	m_Kernel.SetRecordInt(self, RecordIndex.TGCardRec, index, 2,1);
    	
    	m_Kernel.IncInt(self, PropertyIndex.TGCardLookCnt,1);
    	
    	String itemId = m_Kernel.QueryRecordString(self, RecordIndex.TGCardRec, index, 0);
    	int isBind = m_Kernel.QueryRecordInt(self, RecordIndex.TGCardRec, index, 1);
    	
    	com.d2.serv.game.Kernel.Tools.VarList cVars = new com.d2.serv.game.Kernel.Tools.VarList();
    	cVars.AddInt(index);
    	cVars.AddString(itemId);
    	cVars.AddInt(isBind);
    	m_Kernel.Custom(self, 237, cVars);
    	return 1;
    }
	
    public static int OnCustomGetItem(FIXEDNESSID self,FIXEDNESSID send,com.d2.serv.game.Kernel.Tools.VarList var)
    {
    	if(!m_TollGateSystem.IsInTollGateScene(self))
    		return 1;
    	
    	// Any index 0 to 4 may be claimed, whether or not it was peeked at.
    	int index = var.IntValue(0);
    	if(index<0 || index>=5)
    		return 1;
    	
    	if(m_Kernel.QueryInt(self, PropertyIndex.TGCardState) == 0)
    		return 1;
    	
    	// On failure the game is reset and the player sent home; the record is then empty, so the
    	// row check below returns before anything is sent.
    	boolean re = m_This.GetTGCardItem(self,index);
    	if(!re)
    	{
    		m_Kernel.ClearRecord(self,RecordIndex.TGCardRec);
    		m_Kernel.SetInt(self,PropertyIndex.TGAtId, 0);
    		m_Kernel.SetInt(self,PropertyIndex.TGCardState,0);
    		m_SceneSystem.GoHome(self);
    	}
    	
    	// Idle on both paths, so no further paid action is accepted for this deal.
    	m_Kernel.SetInt(self, PropertyIndex.TGCardState, 0);
    	
    	int rows = m_Kernel.GetRecordRows(self, RecordIndex.TGCardRec);
    	if(rows!=5)
    		return 1;
    	
    	com.d2.serv.game.Kernel.Tools.VarList cVars = new com.d2.serv.game.Kernel.Tools.VarList();
    	cVars.AddInt(index);
    	cVars.AddString(m_Kernel.QueryRecordString(self, RecordIndex.TGCardRec, index, 0));
    	cVars.AddInt(m_Kernel.QueryRecordInt(self, RecordIndex.TGCardRec, index, 1));
    	// placeholder for the count of unlooked cards, filled in below
    	cVars.AddInt(0);
    	
    	int i = 0;
    	int cnt = 0;
    	// Example: claiming index 2 with rows 0 and 4 peeked lists rows 1 and 3 and sets the count
    	// to 2.
    	for(;i<rows;i++)
    	{
    		if(i!=index)
    		{
    			int looked = m_Kernel.QueryRecordInt(self, RecordIndex.TGCardRec, i, 2);
    			if(looked!=1)
    			{
    				cVars.AddString(m_Kernel.QueryRecordString(self, RecordIndex.TGCardRec, i, 0));
            		cVars.AddInt(m_Kernel.QueryRecordInt(self, RecordIndex.TGCardRec, i, 1));
            		cnt++;
    			}
    		}
    	}
    	cVars.SetInt(3, cnt);
    	
    	m_Kernel.Custom(self, 239, cVars);
    	
    	// The record and gate are cleared only after the payload has been built from them.
    	m_Kernel.ClearRecord(self,RecordIndex.TGCardRec);
    	m_Kernel.SetInt(self,PropertyIndex.TGAtId, 0);
    	return 1;
    }
    
    public static int OnPlayerOffLine(FIXEDNESSID self, FIXEDNESSID send,com.d2.serv.game.Kernel.Tools.VarList args)
    {
    	if(!m_TollGateSystem.IsInTollGateScene(self))
    		return 1;
    	
    	if(m_Kernel.QueryInt(self, PropertyIndex.TGCardState) == 0)
    		return 1;
    	
    	// A player who leaves mid-game gets a random card from the current deal; the result is
    	// ignored and the reset below runs either way.
    	m_This.GetTGCardItem(self,-1);
    	
    	m_Kernel.SetInt(self, PropertyIndex.TGCardState, 0);
    	m_Kernel.ClearRecord(self,RecordIndex.TGCardRec);
    	m_Kernel.SetInt(self,PropertyIndex.TGAtId, 0);
    	return 1;
    }
    
    public static int OnCustomGoHome(FIXEDNESSID self,FIXEDNESSID send,com.d2.serv.game.Kernel.Tools.VarList var)
    {
    	if(!m_TollGateSystem.IsInTollGateScene(self))
    		return 1;
    	
    	// Leaving the game this way gives no reward.
    	m_Kernel.ClearRecord(self,RecordIndex.TGCardRec);
    	m_Kernel.SetInt(self,PropertyIndex.TGAtId, 0);
    	m_Kernel.SetInt(self,PropertyIndex.TGCardState,0);
    	m_SceneSystem.GoHome(self);
    	return 1;
    }

	// index -1 picks a random card
	boolean GetTGCardItem(FIXEDNESSID self,int _index)
	{
		// -1 draws a random position, used when the player goes offline.
		int index = _index;
		if(index == -1)
		{
			index = LogicTool.RandInt(0, 4);
		}
		if(index<0 || index>=5)
			return false;
		
		int rows = m_Kernel.GetRecordRows(self, RecordIndex.TGCardRec);
		// Zero rows is accepted and triggers a fresh draw from the library instead of reading the
		// record.
		if(rows!=5 && rows!=0)
			return false;
		
		String itemId = "";
		int isBind = 1;
		
		if(rows==0)
		{
			DropItem dItem = m_This.GetCardItem(self);
			if(dItem!=null)
			{
				itemId = dItem.itemId;
				isBind = dItem.isbind;
			}
		}
		else
		{
			itemId = m_Kernel.QueryRecordString(self, RecordIndex.TGCardRec, index, 0);
			isBind = m_Kernel.QueryRecordInt(self, RecordIndex.TGCardRec, index, 1);
		}
		
		// Rows dealt from an empty draw hold no item id, so claiming one yields false and, in
		// OnCustomGetItem, a reset.
		if(itemId.length()<=0)
			return false;
		
		FIXEDNESSID item = m_Kernel.Create(itemId);
		if(m_Kernel.Exists(item))
		{
			// The card's binding status overrides the created item's own value.
			m_Kernel.SetInt(item, PropertyIndex.ItemBindingStatus,isBind);
			// Any failure to fit or place the item destroys it, since it is not held anywhere.
			if(m_PackSystem.CheckItemAutoToBox(self, item) <= -1)
		    {
		        m_Kernel.DestroySelf(item) ;
		        return false;
		    }
			if(m_PackSystem.AutoPlaceItemToBox(self, item) < 0)
	        {
	            m_Kernel.DestroySelf(item);
	            return false;
	        }
	       
	        // Only items flagged for broadcast are shown to others.
	        if(m_Kernel.QueryInt(item, PropertyIndex.ItemIsBroadcast) == 1)
	        {
	        	m_LookSystem.ShowItems(self, 19, item, null, false);
	        }
	        
	        int gateId = m_Kernel.QueryInt(self, PropertyIndex.TGAtId);
	        // Both logs carry the gate id, read before the handlers clear TGAtId.
	        m_Kernel.SavePlayerLog(self, 306,itemId, m_Kernel.GetUID(item), java.lang.Integer.toString(gateId), "", "", "");
            m_Kernel.SaveItemLog(item, 513, m_Kernel.QueryString(self, PropertyIndex.Name), java.lang.Integer.toString(gateId), "");
		}
		return true;
	}
	
	int GetLookCapital(int gateId,int lookCnt)
	{
		// No gate gives a fixed price of 10000; the list layout is dropId, lookAddMul, then
		// LookCap0 to LookCap4 in slots 2 to 6.
		if(gateId<=0)
			return 10000;
		if(lookCnt<0 || lookCnt>=5)
			return (int)m_TGCardInfo.get(gateId).get(6);
		
		if(lookCnt<m_TGCardInfo.get(gateId).size())
			return (int)m_TGCardInfo.get(gateId).get(1+lookCnt);
		
		return m_TGCardInfo.get(gateId).get(6);
	}
	
	// weighted random pick from the gate's drop library
	DropItem GetCardItem(FIXEDNESSID self)
	{
		// Returns null when there is no gate, no config for it, a non-positive drop id or an empty
		// library, and callers deal a blank card in that case.
		int gateId = m_Kernel.QueryInt(self, PropertyIndex.TGAtId);
		if(gateId<=0)
			return null;
		
		if(!m_TGCardInfo.containsKey(gateId))
			return null;
		Integer dropId = m_TGCardInfo.get(gateId).get(0);
		if(dropId!=null && dropId>0)
		{
			ArrayList<DropItem> dropItems = m_DropLib.get(dropId);
			if(dropItems==null)
				return null;
			
			int size = dropItems.size();
			if(size<=0)
				return null;
			int total = 0;
			for(int i=0;i<size;i++)
			{
				total +=dropItems.get(i).mul;
			}
			
			// Weighted pick over cumulative weights: with weights 10, 30 and 60 the total is 100,
			// and a roll of 25 passes 10 and stops at 40, returning the second entry.
			int rand = LogicTool.RandInt(1, total);
			total = 0;
			for(int i=0;i<size;i++)
			{
				total +=dropItems.get(i).mul;
				if(rand<=total)
				{
					return dropItems.get(i);
				}
			}
		}
		return null;
	}	
	
	int GetLookAddMul(int gateId)
	{
		// 100 is also the loader's default, meaning a 100 percent surcharge after a shuffle.
		if(gateId<=0)
			return 100;
		
		if(m_TGCardInfo.containsKey(gateId))
		{
			return (int) m_TGCardInfo.get(gateId).get(1);
		}
		return 100;
	}
	
	void LoadResource()
	{
		String workpath = m_Kernel.GetWorkPath();
		// The three files load in order, and each early return skips the rest, so a missing drop
		// library also leaves both fixed costs at 500.
		String path = workpath + "/Resource/scene/clonescene/TGCardDropId.ini";
		Ini cardDropIni = new Ini(path);
		if(!cardDropIni.LoadIniFile())
		{
			m_Kernel.Trace("not find TGCardDropId.ini");
			return;
		}
		
		int secCnt = cardDropIni.GetSectionCount();
		if(secCnt<=0)
		{
			m_Kernel.Trace("TGCardDropId.ini section count <= 0 !!!!!!!!!!!!!!!!!!!!!!");
    		return;
		}
		
		for(int i = 0;i<secCnt;i++)
		{
			// Section names must be numeric, since Integer.valueOf throws NumberFormatException on
			// anything else.
			int gateId = Integer.valueOf(cardDropIni.GetSectionName(i));
			if(gateId>0)
			{
				int dropId = Integer.valueOf(cardDropIni.GetKeyValue(i, "DropId", "0"));
				int LookAddMul = Integer.valueOf(cardDropIni.GetKeyValue(i, "LookAddMul", "100"));
				int LookCap0 = Integer.valueOf(cardDropIni.GetKeyValue(i, "LookCap0", "500"));
				int LookCap1 = Integer.valueOf(cardDropIni.GetKeyValue(i, "LookCap1", "500"));
				int LookCap2 = Integer.valueOf(cardDropIni.GetKeyValue(i, "LookCap2", "500"));
				int LookCap3 = Integer.valueOf(cardDropIni.GetKeyValue(i, "LookCap3", "500"));
				int LookCap4 = Integer.valueOf(cardDropIni.GetKeyValue(i, "LookCap4", "500"));
			
				// layout: dropId, lookAddMul, lookCap0..lookCap4
				ArrayList<Integer> info = new ArrayList<Integer>();
				info.add(dropId);info.add(LookAddMul);info.add(LookCap0);
				info.add(LookCap1);info.add(LookCap2);info.add(LookCap3);info.add(LookCap4);
				
				m_TGCardInfo.put(gateId, info);
			}
		}
		path = workpath + "/Resource/scene/clonescene/TGCardDropLib.ini";
		Ini cardDropLibIni = new Ini(path);
		if(!cardDropLibIni.LoadIniFile())
		{
			m_Kernel.Trace("not find TGCardDropLib.ini");
			return;
		}
		
		secCnt = cardDropLibIni.GetSectionCount();
		if(secCnt<=0)
		{
			m_Kernel.Trace("TGCardDropLib.ini section count <= 0 !!!!!!!!!!!!!!!!!!!!!!");
    		return;
		}
		for(int i = 0;i<secCnt;i++)
		{
			// Sections sharing one ID build up a single library in file order; entries with no
			// ItemConfig are skipped.
			int dropId = Integer.valueOf(cardDropLibIni.GetKeyValue(i, "ID", "0"));
			if(dropId>0)
			{
				String itemId = cardDropLibIni.GetKeyValue(i, "ItemConfig", "");
				if(itemId.length()>0)
				{
					int isbind = Integer.valueOf(cardDropLibIni.GetKeyValue(i, "BindingStatus", "1"));
					// Probability is the entry's weight in GetCardItem and defaults to 0.
					int mul = Integer.valueOf(cardDropLibIni.GetKeyValue(i, "Probability", "0"));
					
					if(!m_DropLib.containsKey(dropId))
					{
						ArrayList<DropItem> items = new ArrayList<DropItem>();
						m_DropLib.put(dropId, items);
					}
					DropItem item = new DropItem();
					item.itemId = itemId;item.isbind = isbind;item.mul = mul;
					m_DropLib.get(dropId).add(item);
				}
			}
		}
		
		path = workpath + "/Resource/scene/clonescene/TGCardConfig.ini";
		Ini cfgIni = new Ini(path);
		if(!cfgIni.LoadIniFile())
		{
			m_Kernel.Trace("not find TGCardConfig.ini!!!!!!!!!!");
			return;
		}
		
		// Without this section the reveal and exchange costs stay at their defaults.
		int secIndex = cfgIni.FindSection("TGCardCfg");
		if(secIndex!=-1)
		{
			m_ShowAllCap = Integer.valueOf(cfgIni.GetKeyValue(secIndex, "ShowAllCap","500"));
			m_ExchangeCap = Integer.valueOf(cfgIni.GetKeyValue(secIndex, "ExchangeCap","500"));
		}
	}
	
	/**
	 * One drop library entry: config id used to create the item, binding status copied to the
	 * item, and integer weight.
	 */
	private class DropItem
	{
		String itemId;
		int isbind;
		int mul;
	}
	
	static ISceneSystem m_SceneSystem;
	static ICapitalSystem m_CapitalSystem;
	static IPackSystem m_PackSystem;
	static ITollGateSystem m_TollGateSystem;
	static ILookSystem m_LookSystem;
	/**
	 * Gate id mapped to the seven-value list that LoadResource builds; it is shared by every
	 * player and filled once at load.
	 */
	static Map<Integer,ArrayList<Integer>> m_TGCardInfo = new HashMap<Integer,ArrayList<Integer>>();
	/**
	 * Drop id mapped to its weighted entries.
	 */
	static Map<Integer,ArrayList<DropItem>> m_DropLib = new HashMap<Integer,ArrayList<DropItem>>();
	/**
	 * Default costs, replaced from TGCardConfig.ini when it loads.
	 */
	static int m_ShowAllCap = 500;
	static int m_ExchangeCap = 500;
	
	static IKernel m_Kernel;
	/**
	 * Lets the static handlers reach the instance helpers.
	 */
	static TGCardSystem m_This;
}
