/*
 * Grants a task's rewards when an accepted task moves from completed to rewarded.
 * OnAfterTaskComplete checks the accepted-task record state and places items first, either from a
 * drop table or from a "config,count;..." list. Only if the items fit does it grant honor, money,
 * experience, day-task score and home food, and then it marks the row rewarded. Money and item
 * grants are logged in two per-player records, which TaskCompleteRewardSysInfo packs into one
 * client message and then clears, so the grant steps must run before it. Module references are
 * static and resolved in Initialize; ThreadInitialize loads the ini data into static collections
 * shared by all instances.
 */
package com.d2.serv.game.TaskModule.TaskRule;

import com.d2.serv.game.Interface.IAdultSystem;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IDropSystem;
import com.d2.serv.game.Interface.IEnergySystem;
import com.d2.serv.game.Interface.IHomeSystem;
import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Interface.ILevelSystem;
import com.d2.serv.game.Interface.ILookSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PlaceItemInfo;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.game.TaskModule.DayTaskSystem;
import com.d2.serv.game.TaskModule.TaskInfo.Task;
import com.d2.serv.game.TaskModule.TaskInfo.TaskRewardRandomItem;
import com.d2.serv.game.TaskModule.TaskSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RewardRule extends TaskRule
{
	/**
	 * Static fields are shared by every instance; each constructor call overwrites them through
	 * Initialize.
	 */
	static IKernel m_Kernel = null;
	public static RewardRule m_This;
	static ICapitalSystem m_CapitalSystem = null; 
	static IEnergySystem m_EnergySystem = null; 
	static ILevelSystem m_LevelSystem = null; 
	static IJsScriptSystem m_JsScriptSystem = null; 
	static IPackSystem m_PackSystem = null; 
	static IDropSystem m_DropSystem = null;
	static IAdultSystem m_AdultSystem = null;
	static ILookSystem m_LookSystem = null;
	static IHomeSystem m_HomeSystem = null;
	
	/**
	 * Maps each integer section name in explevelmul.ini to its ExpMul value, filled by
	 * LoadResource.
	 */
	static HashMap<Integer, Integer> m_DayRewardLevelMul =  new HashMap<Integer, Integer>();
	/**
	 * For day tasks (TaskBaseType 2), a RewardItem equal to this value makes GetRewardItemList
	 * return no items.
	 */
	public static final String RewardDayRandom = "DayRandom";
	public static final String RewardJs = "RewardJs";
	
	@Override
	public boolean Initialize(IKernel pKernel)
	{
		m_Kernel = pKernel;
		m_This = this;
		m_name = "RewardRule";
		// Modules are looked up by name string and cast, so each result is typed by these casts.
		m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
		m_EnergySystem = (IEnergySystem)m_Kernel.FindModule("EnergySystem");
		m_LevelSystem = (ILevelSystem)m_Kernel.FindModule("LevelSystem");
		m_JsScriptSystem = (IJsScriptSystem)m_Kernel.FindModule("JsScriptSystem");
		m_PackSystem = (IPackSystem)m_Kernel.FindModule("PackSystem");
		m_DropSystem = (IDropSystem)m_Kernel.FindModule("DropSystem");
		m_AdultSystem = (IAdultSystem)m_Kernel.FindModule("AdultSystem");
		m_LookSystem = (ILookSystem)m_Kernel.FindModule("LookSystem");
		m_HomeSystem = (IHomeSystem)m_Kernel.FindModule("HomeSystem");
		return false;
	}

	@Override
	public boolean ThreadInitialize(IKernel pKernel)
	{
		// A load failure is only traced; the method returns false in either case.
		if (!LoadResource())
		{
			m_Kernel.Trace("RewardRule LoadResource fail");
		}
		return false;
	}

	@Override
	public boolean Destroy()
	{
		return false;
	}

	@Override
	public boolean OnPreTaskAccept(final FIXEDNESSID self , final Task pTask, final VarList rulevar,final FIXEDNESSID NPC)
	{
		return super.OnPreTaskAccept(self,pTask,rulevar,NPC);
	}

	public static TaskRule Create(IKernel pKernel)
	{
		return new RewardRule(pKernel);
	}

	RewardRule(IKernel pKernel)
	{
		// Runs Initialize so an instance returned by Create already has its module references.
		Initialize(pKernel);
	}

	@Override
	public boolean OnAfterTaskComplete(final FIXEDNESSID self , final Task pTask, final VarList rulevar,final FIXEDNESSID NPC)
	{
		// Column 0 of TaskAccepted_Rec holds the task ID, and column 1 holds the state.
		int row = m_Kernel.FindRecordInt(self, RecordIndex.TaskAccepted_Rec, 0, pTask.ID);
		int state = m_Kernel.QueryRecordInt(self, RecordIndex.TaskAccepted_Rec, row, 1);
		// state 3: reward already taken
		if (state == 3)
		{
			m_Kernel.Trace(pTask.ID + " TaskReward again take, worst err!");
			return false;
		}
		// state 2: completed, reward pending
		if (state == 2)
		{			
			// Items are granted before any property, so a full pack aborts the reward and leaves
			// the state at 2, and the player can claim again.
			if (!RewardItem(self, pTask))
			{
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL,  1, "Task_Err_PackFullFailComplete", null, null);				
				return false;
			}
			// Slot 2 of rulevar carries the task type that GetRewardTaskFactor turns into a bonus
			// percentage, for example 1 gives 25.
			int SelectTaskType = rulevar.IntValue(2);			
			RewardProperty(self, pTask, SelectTaskType);
			// Setting state 3 after granting makes a second call hit the state-3 branch above.
			m_Kernel.SetRecordInt(self, RecordIndex.TaskAccepted_Rec, row, 1, 3);
			return true;
		}
		else
			return false;
	}

	/**
	 * For each dropped item whose config is in m_BroadCastItemList, shows it through LookSystem,
	 * tagged with the task ID. If a placed item no longer exists, a temporary object is created
	 * from its saved config to show it.
	 */
	void BroadCastDropItem(final FIXEDNESSID self,  final Map<FIXEDNESSID, String> itemconfigs, final ArrayList<FIXEDNESSID> DropItemList, int TaskID)
	{
		for(FIXEDNESSID CurItem : DropItemList)
		{
			boolean flag = false;
			// item no longer exists after placing: recreate a temporary one from its config
			if (!m_Kernel.Exists(CurItem))
			{
				flag = true;

				String oldConfig = itemconfigs.get(CurItem);
				if(null == oldConfig)
				{
					continue;
				}
				else
				{
					CurItem = m_Kernel.Create(oldConfig);
					if(!m_Kernel.Exists(CurItem))
					{
						continue;
					}
				}
			}
			
			String ItemConfig = m_Kernel.GetConfig(CurItem);
			if (m_BroadCastItemList.contains(ItemConfig))
			{
				VarList pVars = new VarList();
				pVars.AddInt(TaskID);			
				m_LookSystem.ShowItems(self, 9, CurItem, pVars, false);
			}
			// Only the temporary copy is destroyed; items that still exist stay in the pack.
			if (flag)
			{
				m_Kernel.DestroySelf(CurItem);			
			}
		}	
	}
	
	/**
	 * Same broadcast as BroadCastDropItem, but matched by the config string in PlaceItemInfo, so
	 * no temporary objects are needed.
	 */
	void BroadCastDropItemInfo(final FIXEDNESSID self, final ArrayList<PlaceItemInfo> DropItemList, int TaskID)
	{
		for(PlaceItemInfo CurItem : DropItemList)
		{
			if(m_BroadCastItemList.contains(CurItem.config))
			{
				VarList pVars = new VarList();
				pVars.AddInt(TaskID);			
				m_LookSystem.ShowItems(self, 9, CurItem.config, "", "", pVars, false);
			}
		}
		
	}

	/**
	 * Returns false only when the pack cannot hold the reward; no reward or an empty drop counts
	 * as success. A positive RewardDropID takes precedence over the RewardItem string. A string
	 * shorter than 3 characters, such as "0", means no items.
	 */
	boolean RewardItem(final FIXEDNESSID self, final Task pTask)
	{
		int RewardDropID = pTask.RewardDropID;
		if (RewardDropID <= 0 && (pTask.RewardItem.equals("0") || pTask.RewardItem.length() < 3 ) )
			return true;
		if (RewardDropID > 0)
		{
			ArrayList<FIXEDNESSID> DropItemList = m_DropSystem.GetDropItems(self, RewardDropID);
			if (null == DropItemList)
				return true;
			if (DropItemList.size() <= 0)
				return true;
			
			// Capacity is checked for the whole list before anything is placed, so the pack never
			// receives part of a drop.
			if (!m_PackSystem.CheckPackPlaceItems(self, DropItemList))
				return false;	
			// remember configs before placing, placed items may be merged away
			Map<FIXEDNESSID, String> itemconfigs = m_DropSystem.GetItemConfigs(DropItemList);
			// The record is cleared before logging so it lists only this reward; each dropped item
			// is logged with a count of 1.
			m_Kernel.ClearRecord(self, RecordIndex.TaskRewardItemRec);
			m_PackSystem.PlacePackItems(self, DropItemList);
			for (FIXEDNESSID item : DropItemList)
			{
				VarList itemInfoVar = new VarList();
				itemInfoVar.AddString(itemconfigs.get(item));
				itemInfoVar.AddInt(1);
				m_Kernel.AddRecordRows(self, RecordIndex.TaskRewardItemRec, -1, itemInfoVar);
			}		
			BroadCastDropItem(self,  itemconfigs, DropItemList, pTask.ID);
			return true;
		}
		else
		{	
			if (pTask.RewardItem.equals("0") || pTask.RewardItem.length() < 3)
				return true;
			// For a day task whose RewardItem is RewardDayRandom, this list is empty, so the
			// method returns true without granting items.
			ArrayList<PlaceItemInfo> RewardItemList = GetRewardItemList(self, pTask);
			if(null == RewardItemList)
				return true;
			if (RewardItemList.size() <= 0)
				return true;
			ArrayList<PlaceItemInfo> AlreadyPlaceItemList = new ArrayList<PlaceItemInfo>();
			// The check fills AlreadyPlaceItemList with the entries to place; those entries are
			// what gets placed, logged, bound and broadcast.
			if (m_PackSystem.CheckPlacePackItemList(self, RewardItemList, AlreadyPlaceItemList))
			{
				if (m_PackSystem.PlacePackItemList(self,
						AlreadyPlaceItemList))
				{
					m_Kernel.ClearRecord(self, RecordIndex.TaskRewardItemRec);
					for (PlaceItemInfo value : AlreadyPlaceItemList)
					{
						VarList itemInfoVar = new VarList();
						
						itemInfoVar.AddString(value.config);
						itemInfoVar.AddInt(value.count);
						m_Kernel.AddRecordRows(self, RecordIndex.TaskRewardItemRec, -1, itemInfoVar);
					}
				}
				// Every entry in the placement list gets binding status 1.
				for(PlaceItemInfo value : AlreadyPlaceItemList)
					value.SetProp(PropertyIndex.ItemBindingStatus,1);
				BroadCastDropItemInfo(self, AlreadyPlaceItemList, pTask.ID);				
				return true;
			}
			else
			{
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL,  1, "Task_Err_PackFullFailComplete", null, null);
				return false;
			}
		}			
	}

	/**
	 * Parses "type,value;type,value". For example, "1,500;2,30" grants 500 of type 1 and 30 of
	 * type 2. Entries without exactly two parts are skipped, and non-numeric parts throw
	 * NumberFormatException. Returns false, granting nothing, for "0" or strings under 4
	 * characters, so "1,5" is ignored.
	 */
	boolean RewardMoney(final FIXEDNESSID self, final Task pTask, int SelectTaskFactor)
	{
		String moneyinfo = pTask.RewardMoney;
		if (moneyinfo.equals( "0"))
			return false;
		if (moneyinfo.length() < 4)
			return false;
		
		// format: "type,value;type,value;..."
		String[] info = moneyinfo.split(";");
		m_Kernel.ClearRecord(self, RecordIndex.TaskRewardMoneyRec);
		for (int i = 0; i < info.length; i++)
		{
			String[] money = info[i].split(",");
			if (money.length == 2)
			{
				int moneyType = Integer.valueOf(money[0]);
				int moneyValue = Integer.valueOf(money[1]);
				// An entry is granted and logged only if CanIncCapital reports room for the full
				// value; otherwise it is skipped entirely.
				if (m_CapitalSystem.CanIncCapital(self, moneyType, moneyValue, 13) >= moneyValue)
				{
					m_CapitalSystem.IncCapital(self, moneyType, moneyValue, 13, String.valueOf(pTask.ID), "");
					VarList moneyVar = new VarList();
					moneyVar.AddInt(moneyType);
					moneyVar.AddInt(moneyValue);
					m_Kernel.AddRecordRows(self, RecordIndex.TaskRewardMoneyRec, -1, moneyVar);
				}
			}
		}
		return true;		
	}
	
	/**
	 * Maps the selected task type to a bonus percentage: 1 gives 25, 2 gives 20, 3 gives 10, and
	 * anything else gives 0.
	 */
	int GetRewardTaskFactor(int TaskType)
	{
		switch(TaskType)
		{
		case 1:
			return 25;
		case 2:
			return 20;
		case 3:
			return 10;
		default:
			return 0;				
		}
	}
	
	/**
	 * The order matters: TaskCompleteRewardSysInfo must run last because it reads and clears the
	 * money and item records filled earlier. Always returns true, even when money grants are
	 * skipped.
	 */
	boolean RewardProperty(final FIXEDNESSID self, final Task pTask, int SelectTaskFactor)
	{
		m_Kernel.IncInt(self, PropertyIndex.Honor, pTask.RewardHono);
		RewardMoney(self, pTask, GetRewardTaskFactor(SelectTaskFactor));
		int addExp = RewardExp(self, pTask, GetRewardTaskFactor(SelectTaskFactor));
		RewardTaskScore(self, pTask);
		RewardFood(self,pTask,GetRewardTaskFactor(SelectTaskFactor));
		// RewardScore fills the message slot named Energy.
		TaskCompleteRewardSysInfo(self, pTask.ID, addExp, pTask.RewardScore,
				pTask.RewardHono,pTask.RewardFood);
		return true;
	}

	private  void  RewardFood(FIXEDNESSID self, Task pTask, int SelectTaskFactor) {
		int foodinfo = pTask.RewardFood;
		if (foodinfo <= 0)
			return;
		
		// Food is added only for a positive RewardFood; zero or negative values are skipped.
		m_HomeSystem.AddHomeFood(self, foodinfo);
	}

	/**
	 * Only day tasks get the bonus. For example, with RewardExp 200 and factor 25: 200 +
	 * (int)(200*25/100f) = 250. The value returned by AddExpWithOutHint is what the client message
	 * reports.
	 */
	int RewardExp(FIXEDNESSID self, Task pTask, int SelectTaskFactor) 
	{
		int addExp = pTask.RewardExp;		
		// day tasks get a percentage bonus
		if (pTask.TaskBaseType == 2)
			addExp += (int)(addExp * (float)SelectTaskFactor / 100);

		return m_LevelSystem.AddExpWithOutHint(self, addExp);
	}

	void RewardTaskScore(FIXEDNESSID self, Task pTask)
	{
		if (pTask.TaskBaseType == 2)
		{
			// FlushTaskScore runs before the increments. Both the weekly and the total score then
			// rise by RewardScore.
			DayTaskSystem.m_This.FlushTaskScore(self);	
			m_Kernel.IncInt(self, PropertyIndex.CurWeekTaskScore, pTask.RewardScore);
			m_Kernel.IncInt(self, PropertyIndex.TaskScore, pTask.RewardScore);
		}
	}

	/**
	 * Builds custom message 11 in this layout: task ID, exp, energy, honor, money count and
	 * type/value pairs, item count and config/count pairs, then food. Both records are cleared
	 * after reading, so the next reward starts from empty logs.
	 */
	public void TaskCompleteRewardSysInfo(FIXEDNESSID self , int TaskID, int Exp, int Energy, int Hono,int food)
	{
		VarList msg = new VarList();
		msg.AddInt(TaskID);
		msg.AddInt(Exp);
		msg.AddInt(Energy);
		msg.AddInt(Hono);
		int MoneyCount = m_Kernel.GetRecordRows(self, RecordIndex.TaskRewardMoneyRec);
		msg.AddInt(MoneyCount);
		for (int i = 0; i < MoneyCount; i++)
		{
			int moneyType = m_Kernel.QueryRecordInt(self, RecordIndex.TaskRewardMoneyRec, i, 0);
			int moneyValue = m_Kernel.QueryRecordInt(self, RecordIndex.TaskRewardMoneyRec, i, 1);
			if (moneyType == 0)
			{
				// Only the displayed value of money type 0 is scaled by the adult income
				// multiplier, and the cast truncates it. For example, 101 * 0.5 shows as 50.
				moneyValue = (int)(moneyValue * m_AdultSystem.QueryAdultIncomeMul(self));
			}			
			msg.AddInt(moneyType);
			msg.AddInt(moneyValue);
		}
		m_Kernel.ClearRecord(self, RecordIndex.TaskRewardMoneyRec);
		int ItemCount = m_Kernel.GetRecordRows(self, RecordIndex.TaskRewardItemRec);
		msg.AddInt(ItemCount);
		for (int i = 0; i < ItemCount; i++)
		{
			String itemconfig = m_Kernel.QueryRecordString(self, RecordIndex.TaskRewardItemRec, i,0);
			int count = m_Kernel.QueryRecordInt(self, RecordIndex.TaskRewardItemRec, i, 1);
			msg.AddString(itemconfig);
			msg.AddInt(count);
		}
		m_Kernel.ClearRecord(self, RecordIndex.TaskRewardItemRec);
		msg.AddInt(food);
		m_Kernel.Custom(self, 11, msg);
	}

	/**
	 * Parses "config,count;..." into PlaceItemInfo entries. Returns null for "0", and skips
	 * entries that do not split into exactly two parts.
	 */
	ArrayList<PlaceItemInfo> SplitRewardItem(String RewardInfo)
	{
		if (RewardInfo.equals("0"))
			return null;
		ArrayList<PlaceItemInfo> rewardItemList = new ArrayList<PlaceItemInfo>();
		// format: "config,count;config,count;..."
		String[] value = RewardInfo.split(";");
		for (int i = 0; i < value.length; i++)
		{
			String[] item = value[i].split(",");
			if (item.length == 2)
			{
				rewardItemList.add(new PlaceItemInfo(item[0], Integer.valueOf(item[1])));
			}
		}
		return rewardItemList;
	}

	/**
	 * Both branches require a length of at least 3, so "0" never reaches SplitRewardItem here. An
	 * unmatched task gives an empty list, not null.
	 */
	ArrayList<PlaceItemInfo> GetRewardItemList(final FIXEDNESSID self, final Task pTask)
	{
		int taskType = pTask.TaskBaseType;
		ArrayList<PlaceItemInfo> RewardItemList = new ArrayList<PlaceItemInfo>();
		if (taskType == 2 && !pTask.RewardItem.equals(RewardDayRandom) && pTask.RewardItem.length() >= 3)
		{
			RewardItemList.clear();
			ArrayList<PlaceItemInfo> ItemList = SplitRewardItem(pTask.RewardItem);
			for (PlaceItemInfo ItemInfo : ItemList)
				RewardItemList.add(ItemInfo);
		}
		
		if (taskType != 2 && pTask.RewardItem.length() >= 3)
		{
			RewardItemList.clear();
			ArrayList<PlaceItemInfo> ItemList = SplitRewardItem(pTask.RewardItem);
			for (PlaceItemInfo ItemInfo : ItemList)
				RewardItemList.add(ItemInfo);
		}
		return RewardItemList;
	}

	String GetRandomItemConfig(FIXEDNESSID self, final Task pTask)
	{
		int level = m_Kernel.QueryInt(self, PropertyIndex.Level);
		// one section per ten levels, capped at 10
		int Section = (level / 10) + 1;
		if (Section >= 10)
			Section = 10;

		ArrayList<TaskRewardRandomItem> taskRewardList = TaskSystem.m_This.m_HashRewardRandomItem.get(Section);
		if (null == taskRewardList)
			return "";
		if (taskRewardList.size() <= 0)
			return "";
		// Picks one entry of the section list by index from RandInt; a missing or empty section
		// returns "".
		int randomInt = LogicTool.RandInt(0, taskRewardList.size() -1);
		return taskRewardList.get(randomInt).ItemConfiger;
	}
	
	/**
	 * Holds ItemConfig strings from TaskBroadCastItem.ini. LoadResource appends to this list and
	 * never clears it.
	 */
	static ArrayList<String> m_BroadCastItemList = new ArrayList<String>();
	
	/**
	 * A missing file or missing key returns false at once, keeping any entries already loaded.
	 * Each section name of explevelmul.ini must parse as an integer, or Integer.valueOf throws.
	 */
	boolean LoadResource()
	{		
		String workpath = m_Kernel.GetWorkPath();
		
		String ExpLevelMulPath = workpath + "/Resource/Role/explevelmul.ini";
		Ini ExpLevelMulIni = new Ini(ExpLevelMulPath);
		if (!ExpLevelMulIni.LoadIniFile())
		{
			m_Kernel.Trace(ExpLevelMulPath + "load err!");
			return false;
		}
		int ExpLevelMulCount = ExpLevelMulIni.GetSectionCount();
		for (int i = 0; i < ExpLevelMulCount; i++)
		{
			String Sect  = ExpLevelMulIni.GetSectionName(i);
			int ID = Integer.valueOf(Sect);
			Integer ExpLevelMul =  0;
			int ExpMul = ExpLevelMulIni.FindKey(i, "ExpMul");
			if (ExpMul == -1)
			{
				m_Kernel.Trace("not find ExpMul in DayRewardLevel.ini!");
				return false;
			}
			// FindKey has already confirmed the key exists, so the "0" default is not used here.
			ExpLevelMul = Integer.valueOf(ExpLevelMulIni.GetKeyValue(i, "ExpMul", "0"));
			m_DayRewardLevelMul.put(ID, ExpLevelMul);
		}
		
		String TaskBroadCastItemPath = workpath + "/Resource/task/TaskBroadCastItem.ini";
		Ini TaskBroadCastItemIni = new Ini(TaskBroadCastItemPath);
		if (!TaskBroadCastItemIni.LoadIniFile())
		{
			m_Kernel.Trace(TaskBroadCastItemPath + "load err!");
			return false;
		}
		int TaskBroadCastItemSectCount = TaskBroadCastItemIni.GetSectionCount();
		for (int i = 0; i < TaskBroadCastItemSectCount; i++)
		{
			int ItemConfig = TaskBroadCastItemIni.FindKey(i, "ItemConfig");
			if (ItemConfig == -1)
			{
				m_Kernel.Trace("not find ItemConfig in TaskBroadCastItem.ini!");
				return false;
			}
			m_BroadCastItemList.add(TaskBroadCastItemIni.GetKeyValue(i, "ItemConfig", "0"));
		}
		return true;		
	}
}
