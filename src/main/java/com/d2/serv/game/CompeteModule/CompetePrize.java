/*
 * Loads prize machines and weighted item pools from two INI files, then runs paid prize draws and
 * a card-flip reward flow against that data. BeginPrize checks rank, then either uses up a stored
 * draw from the prize record or charges honor and capital. It then hands out one item through
 * GetItem and updates the draw count and leaderboard. LookCards rolls a pool entry with RollItem
 * and stores it per card index in CompeteCord; GetCordItem reuses that stored roll or rolls anew,
 * grants the item and sends the client the result. LoadResource must run first; until then both
 * maps are empty and the entry points return early.
 */
package com.d2.serv.game.CompeteModule;

import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IDropSystem;
import com.d2.serv.game.Interface.IEnergySystem;
import com.d2.serv.game.Interface.IIdentifySystem;
import com.d2.serv.game.Interface.ILevelSystem;
import com.d2.serv.game.Interface.ILookSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Interface.ITopSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.HashMap;

public class CompetePrize {
	/**
	 * One weighted pool entry: a roll in [minodds, maxodds) selects it, and procount is kept
	 * within 0..4 at load.
	 */
	private class ItemNo
	{
		int minodds;
		int maxodds;
		String itemid;
		int itemcount;
		int procount;
		int bind;
	}
	/**
	 * allmul is the sum of all entry weights, so rolls below it fall inside some entry's range.
	 */
	private class ItemNoLib
	{
		int allmul;
		ArrayList<ItemNo> m_itemNo = new ArrayList<ItemNo>();
	}
	/**
	 * Machine settings: rank is compared with CompeteRank, honor and machinemoney are the draw
	 * cost, and itemno is passed to DropSystem.GetDropItems.
	 */
	private class PrizeMachine
	{
		int rank;
		int honor;
		int machinemoney;
		int itemno;
	}
	IKernel m_Kernel = null;
	IPackSystem  m_PackSystem;
	ILevelSystem m_LevelSystem;
	ICapitalSystem m_CapitalSystem;
	IEnergySystem m_EnergySystem;
	ITopSystem m_TopSystem;
	IDropSystem m_DropSystem;
	IIdentifySystem m_IdentifySystem;
	ILookSystem m_LookSystem;
	/**
	 * Keyed by prizemachine.ini section name, which is the machine id given to BeginPrize.
	 */
	HashMap<String,PrizeMachine> m_PrizeMachine = new HashMap<String,PrizeMachine>();
	/**
	 * Keyed by the numeric section name of competeprize.ini.
	 */
	HashMap<Integer,ItemNoLib> m_ItemNo = new HashMap<Integer,ItemNoLib>();
	/**
	 * Resolves the collaborating modules by name once; every later method uses these references.
	 */
	CompetePrize(IKernel kernel) {
		m_Kernel = kernel;
		m_PackSystem  = (IPackSystem)m_Kernel.FindModule("PackSystem");
		m_LevelSystem = (ILevelSystem)m_Kernel.FindModule("LevelSystem");
		m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
		m_EnergySystem = (IEnergySystem)m_Kernel.FindModule("EnergySystem");
		m_TopSystem = (ITopSystem)m_Kernel.FindModule("TopSystem");
		m_DropSystem = (IDropSystem)m_Kernel.FindModule("DropSystem");
		m_IdentifySystem = (IIdentifySystem)m_Kernel.FindModule("IdentifySystem");
		m_LookSystem = (ILookSystem)m_Kernel.FindModule("LookSystem");
	}
	//begin a round
	void BeginPrize(FIXEDNESSID self,String id) {
		//check can prize!!!
		PrizeMachine pm = m_PrizeMachine.get(id);
		if (pm == null)
		{
			return;
		}
		if (m_Kernel.QueryInt(self, PropertyIndex.CompeteRank) < pm.rank)
		{
			m_Kernel.SysInfo(self, 2, "FeedBack_Common_116", null);
			return;
		}
		// A CompetePrizeRec row whose column 0 equals the machine id holds stored draws; when one
		// exists, the honor and capital checks and charges are skipped.
		int decrow = m_Kernel.FindRecordString(self, RecordIndex.CompetePrizeRec, 0, id);
		if (decrow == -1 && m_Kernel.QueryInt(self, PropertyIndex.Honor) < pm.honor)
		{
			m_Kernel.SysInfo(self, 2, "FeedBack_Common_069", null);
			return;
		}
		// CanDecCapital returns an amount; anything below machinemoney means the player cannot
		// cover the cost.
		if (decrow == -1 && m_CapitalSystem.CanDecCapital(self,2,pm.machinemoney,44) < pm.machinemoney)
		{
			m_Kernel.SysInfo(self, 2, "FeedBack_Common_106", null);
			return;
		}
		//判断道具箱是否有足够道具
		if (m_PackSystem.CheckItemAutoToBox(self,6) < 0)
		{
			m_Kernel.SysInfo(self,2, "FeedBack_Common_071", null);
			return;
		}
		if (decrow == -1)
		{
			if (pm.machinemoney > 0)
			{
				m_CapitalSystem.DecCapital(self,2, pm.machinemoney,44,"begin compete machine");
			}
			m_Kernel.IncInt(self,PropertyIndex.Honor,-1 * pm.honor);
		}
		else
		{
			// Column 1 counts stored draws: 3 becomes 2, while 1 or less deletes the row so the
			// next draw is paid.
			int value = m_Kernel.QueryRecordInt(self,RecordIndex.CompetePrizeRec,decrow,1);
			if (value <= 1)
			{
				m_Kernel.DelRecordRows(self,RecordIndex.CompetePrizeRec,decrow);
			}
			else
			{
				m_Kernel.SetRecordInt(self,RecordIndex.CompetePrizeRec,decrow,1,value - 1);
			}
		}
		GetItem(self, id, pm);
		//更新抽奖次数
		m_Kernel.IncInt(self,PropertyIndex.CompeteLotCount,1);
		// Re-read after the increment so the leaderboard receives the new total.
		int curLotCnt = m_Kernel.QueryInt(self,PropertyIndex.CompeteLotCount);
		m_TopSystem.RefrshIncTop(self,11,curLotCnt);
		if (m_Kernel.QueryInt(self,PropertyIndex.IsCompleteRookieTask) == 0)
		{

			VarList msg = new VarList();
			msg.AddInt(2007);
			m_Kernel.Command(self, 71, msg);
		}
		VarList comvar = new VarList();
		comvar.AddInt(pm.machinemoney);
		m_Kernel.Command(self, 253,comvar);
		// Sent only while the player's draw count is 11 or less.
		if (curLotCnt <= 11)
		{
			VarList msg = new VarList();
			msg.AddInt(2111);
			m_Kernel.Command(self, 71, msg);
		}
	}

	/**
	 * Players with IsCompleteRookieTask 0 get a fixed bound item; others keep the first item of
	 * the machine's drop list. The uid and broadcast flag are read before placement because a
	 * failed placement destroys the item.
	 */
	void GetItem(FIXEDNESSID self,String machine,PrizeMachine pm)
	{
		FIXEDNESSID item = null;
		String itemcfg = null;
		String itemname = null;
		String uid = null;
		int isbroadcast = 0;
		// 判断是否为新手任务
		if (m_Kernel.QueryInt(self,PropertyIndex.IsCompleteRookieTask) == 0)
		{
			//新手得到固定道具
			itemcfg = "i150168";
			item = m_Kernel.Create(itemcfg);
			m_Kernel.SetInt(item,PropertyIndex.ItemBindingStatus,1);

			if (!m_Kernel.Exists(item))
			{
				return;
			}
		}
		else
		{
			//得到奖励物品
			ArrayList<FIXEDNESSID>  dlist = m_DropSystem.GetDropItems(self,pm.itemno);
			//只保留第一个掉落道具
			for (int i  = 1;i < dlist.size(); i++)
			{
				m_Kernel.DestroySelf(dlist.get(i));
			}

			item = dlist.get(0);
			itemcfg = m_Kernel.GetConfig(item);
		}

		itemname = m_Kernel.QueryString(item,PropertyIndex.ItemName);
		uid = m_Kernel.GetUID(item);
		isbroadcast = m_Kernel.QueryInt(item,PropertyIndex.ItemIsBroadcast);
		String istrue = "";
		//得到道具后，自动存放到道具箱
		if (m_PackSystem.AutoPlaceItemToBox(self,item) < 0)
		{
			m_Kernel.DestroySelf(item);
			// Marks in the player log that the item was destroyed for lack of room.
			istrue = "1";
		}

		VarList var = new VarList();
		var.AddInt(0);
		var.AddString(itemcfg);
		m_Kernel.Custom(self,21,  var);
		// 判断是否需要广播
		if (isbroadcast == 1)
		{
			VarList pVars = new VarList();
			pVars.AddString(machine);
			m_LookSystem.ShowItems(self,4,item,pVars,true);
		}
		m_Kernel.SavePlayerLog(self,401,machine,itemcfg,uid,istrue,"","");

		// The Exists check covers the item destroyed above after a failed placement.
		if ((m_Kernel.Exists(item)) && (m_Kernel.QueryInt(item,PropertyIndex.ItemIsAppendLog) > 0))
		{
			m_Kernel.SaveItemLog(item,401,m_Kernel.QueryString(self,PropertyIndex.Name),machine,"");
		}
	}

	//client look cards begin
	String GetCardItem(int id,int index)
	{
		ItemNoLib lib = m_ItemNo.get(id);
		if (lib == null)
		{
			return null;
		}
		if (index < 0 || index >= lib.m_itemNo.size())
		{
			return null;
		}
		return lib.m_itemNo.get(index).itemid;
	}

	void LookCards(FIXEDNESSID self,int id,int index)
	{
		ItemNoLib lib = m_ItemNo.get(id);
		if (lib == null)
		{
			return;
		}
		// The roll is stored as the row [card index, pool index], so a later GetCordItem for that
		// card grants the same entry.
		int ti = RollItem(self,lib);
		if (ti == -1)
		{
			return;
		}
		VarList rows = new VarList();
		rows.AddInt(index);
		rows.AddInt(ti);
		m_Kernel.AddRecordRows(self,RecordIndex.CompeteCord,-1,rows);
		VarList send = new VarList();
		send.AddInt(0);
		send.AddInt(index);
		send.AddString(lib.m_itemNo.get(ti).itemid);
		m_Kernel.Custom(self,29,send);
	}
	void GetCordItem(FIXEDNESSID self,int id,int index)
	{
		ItemNoLib lib = m_ItemNo.get(id);
		if (lib == null)
		{
			return;
		}
		int ti = -1;
		// Takes the roll stored for this card index if there is one, otherwise rolls fresh.
		int rows = m_Kernel.FindRecordInt(self,RecordIndex.CompeteCord,0,index);
		if (rows != -1)
		{
			ti = m_Kernel.QueryRecordInt(self,RecordIndex.CompeteCord,rows,1);
		}
		else
		{
			ti = RollItem(self,lib);
			if (ti == -1)
			{
				return;
			}
		}
		// Guards a stored index that may not fit this pool's size.
		if (ti < 0 || ti >= lib.m_itemNo.size())
		{
			return;
		}
		ItemNo itemno = lib.m_itemNo.get(ti);
		FIXEDNESSID newitem = m_Kernel.Create(itemno.itemid);
		if (!m_Kernel.Exists(newitem))
		{
			return;
		}
		if (itemno.procount > 0 && m_Kernel.IsClass(newitem,ClassIndex.CLASS_EQUIPITEM))
		{
			VarList v = new VarList();
			v.AddInt(itemno.procount);
			m_IdentifySystem.SetEquipIdentifyPropCount(newitem,v);
		}
		m_Kernel.SetInt(newitem,PropertyIndex.ItemBindingStatus,itemno.bind);
		String itmename = m_Kernel.QueryString(newitem,PropertyIndex.ItemName);
		int maxcount = m_Kernel.QueryInt(newitem,PropertyIndex.ItemMaxFoldNum);
		// The count is capped by the stack limit: itemcount 20 with a max fold of 10 gives 10.
		int count = itemno.itemcount > maxcount ? maxcount : itemno.itemcount;
		m_Kernel.SetInt(newitem,PropertyIndex.ItemFoldNum,count);
		if (m_PackSystem.AutoPlaceItemToBox(self,newitem) < 0)
		{
			m_Kernel.DestroySelf(newitem);
		}
		VarList send = new VarList();
		send.AddInt(1);
		send.AddInt(index);
		send.AddString(lib.m_itemNo.get(ti).itemid);
		// Four more ids are picked at random from the pool and may repeat the won item.
		for (int j = 0; j < 4; j++)
		{
			send.AddString(lib.m_itemNo.get(LogicTool.RandInt(0,lib.m_itemNo.size() - 1)).itemid);
		}
		m_Kernel.Custom(self,29,send);
		VarList sysvar = new VarList();
		sysvar.AddString(itmename);
		m_Kernel.SysInfo(self,1,"FeedBack_Common_168", sysvar);
		m_Kernel.SavePlayerLog(self,404,String.valueOf(index),String.valueOf(
			m_Kernel.QueryInt(self,PropertyIndex.Level)),itemno.itemid,"1","","");
	}
	/**
	 * Returns the first entry whose range holds the roll: weights 10 and 30 give [0,10) and
	 * [10,40) with allmul 40, so a roll of 25 returns 1. If no entry matches, for example in an
	 * empty pool, it returns -1.
	 */
	int RollItem(FIXEDNESSID self,ItemNoLib lib)
	{
		int rollnum = LogicTool.RandInt(0,lib.allmul - 1);
		for (int i = 0; i < lib.m_itemNo.size(); i++)
		{
			ItemNo itemno = lib.m_itemNo.get(i);
			if (rollnum >= itemno.minodds && rollnum < itemno.maxodds)
			{
				return i;
			}
		}
		return -1;
	}
	//client look cards end

	void LoadResource()
	{
		String workpath = m_Kernel.GetWorkPath();
		String machinepath = workpath + "/Resource/compete/prizemachine.ini";
		//prizemachine
		Ini machineini = new Ini(machinepath);
		if (!machineini.LoadIniFile())
		{
			m_Kernel.Trace("load prizemachine.ini err!");
			return;
		}
		int sectioncount = machineini.GetSectionCount();
		for (int i = 0; i < sectioncount; i++)
		{
			String id = machineini.GetSectionName(i);
			PrizeMachine pm = new PrizeMachine();
			// The third argument is the fallback when a key is missing; a machine whose itemno is
			// 0 is not stored, so BeginPrize ignores that id.
			pm.rank = Integer.valueOf(machineini.GetKeyValue(i,"rank","0"));
			pm.honor = Integer.valueOf(machineini.GetKeyValue(i,"honor","1"));
			pm.machinemoney = Integer.valueOf(machineini.GetKeyValue(i,"machinemoney","1"));
			pm.itemno = Integer.valueOf(machineini.GetKeyValue(i,"itemno","0"));
			if (pm.itemno != 0)
			{
				m_PrizeMachine.put(id, pm);
			}
		}
		//competeprize
		String prizepath = workpath + "/Resource/compete/competeprize.ini";
		Ini prizeini = new Ini(prizepath);
		if (!prizeini.LoadIniFile())
		{
			m_Kernel.Trace("load competeprize.ini err!");
			// Returning here keeps the machines already loaded but leaves every pool map empty.
			return;
		}
		sectioncount = prizeini.GetSectionCount();
		for (int i = 0; i < sectioncount; i++)
		{
			// Section names must be integers, or Integer.valueOf throws NumberFormatException.
			int itemnoid = Integer.valueOf(prizeini.GetSectionName(i));
			int itemcount = prizeini.GetKeyCount(i);
			int allodds = 0;
			ItemNoLib lib = new ItemNoLib();
			for (int j = 0; j < itemcount; j++)
			{
				String itemvalue = prizeini.GetKeyValue(i,j,null);
				if (itemvalue != null)
				{
					// Each value reads weight,itemid,count,procount,bind; lines with fewer than
					// five fields are skipped and add no weight.
					String[] value = itemvalue.split(",");
					if (value.length < 5)
					{
						continue;
					}
					ItemNo itemNo = new ItemNo();
					itemNo.minodds = allodds;
					// Ranges chain on the running total, so each entry starts where the previous
					// one ended.
					itemNo.maxodds = allodds + Integer.valueOf(value[0]);
					itemNo.itemid = value[1];
					itemNo.itemcount = Integer.valueOf(value[2]);
					itemNo.procount = Integer.valueOf(value[3]);
					if (itemNo.procount < 0 || itemNo.procount > 4)
					{
						itemNo.procount = 0;
					}
					itemNo.bind = Integer.valueOf(value[4]);
					allodds = itemNo.maxodds;
					lib.m_itemNo.add(itemNo);
				}
			}
			// The final running total becomes the roll bound for this pool.
			lib.allmul = allodds;
			m_ItemNo.put(itemnoid, lib);
		}
	}
}
