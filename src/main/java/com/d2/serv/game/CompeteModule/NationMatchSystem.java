/*
 * Runs the game-server side of a nation match whose state lives in a separate compete domain, so
 * this module mostly relays requests and results. Initialize caches the kernel and sibling modules
 * in static fields. ThreadInitialize registers callbacks, commands, client customs and a
 * heartbeat, then loads the fight time slots. Once a WorldCupScene loads, a heartbeat each minute
 * reads domain flags and sends weekly-init, daily-fight and slot messages. The domain replies with
 * a fight list that goes through the scene into FightSystem, and fight results that come back as
 * domain messages are forwarded to it. Player commands store score and cups and hand out prizes.
 */
package com.d2.serv.game.CompeteModule;

import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IFightSystem;
import com.d2.serv.game.Interface.INationMatchSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID_INIT;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.DomainRecordDefine;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PlaceItemInfo;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.List;

public class NationMatchSystem implements com.d2.serv.game.Interface.INationMatchSystem 
{
	/**
	 * All handlers are static methods registered by class and name, so shared state sits in static
	 * fields; m_This lets the static heartbeat reach the instance list m_FightTime through
	 * GetFightState.
	 */
	static IKernel m_Kernel;
	/**
	 * Holds the init id until OnSceneLoad replaces it; OnDomainGardenMessage sends command 195
	 * here, so a fight list that arrives before any scene loads is addressed to that init id.
	 */
	static FIXEDNESSID m_Scene;
	
	/**
	 * Slot start times in seconds after midnight, in section order; GetFightState pairs
	 * neighbours, so N entries give N-1 slots.
	 */
	List<Integer> m_FightTime = new ArrayList<Integer>();
	
	static IFightSystem m_FightSystem;
	static com.d2.serv.game.CompeteModule.NationMatchSystem m_This;
	static IContainerSystem m_ContainerSystem;
	static IPackSystem m_PackSystem;
	
	@Override
	public boolean Initialize( IKernel kernel )
	{
		m_Kernel = kernel;
		// Must be set before the heartbeat runs, because H_ExecueNationMatch calls GetFightState
		// through m_This.
		m_This = this;
		m_Scene = FIXEDNESSID_INIT.FIXEDNESSID_INIT();
		m_FightSystem = (IFightSystem)m_Kernel.FindModule("FightSystem");
		m_ContainerSystem = (IContainerSystem)m_Kernel.FindModule("ContainerSystem");
		m_PackSystem = (IPackSystem)m_Kernel.FindModule("PackSystem");
		return false;
	}
	
	@Override
	public boolean ThreadInitialize( IKernel kernel )
	{
		// Handlers are found by class and method name, so renaming one of these static methods or
		// changing its signature breaks the registration.
		m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, this.getClass(), "OnPlayerLoadAfter");
		m_Kernel.AddCallBack("WorldCupScene", "OnLoad", 3, this.getClass(), "OnSceneLoad");
		m_Kernel.AddCallBack("GameWorld", "OnDomainMessage", 3, this.getClass(), "OnDomainGardenMessage");
		
		// Command 195 is the one OnDomainGardenMessage sends to m_Scene, which links the domain's
		// fight list to OnCommandFight.
		m_Kernel.AddCommand("WorldCupScene", 195, 3, this.getClass(), "OnCommandFight");
		m_Kernel.AddCommand("Player", 33, 3, this.getClass(), "OnCommandNMPrize");
		m_Kernel.AddCommand("Player", 34, 3, this.getClass(), "OnCommandNMGetPrize");
			
		m_Kernel.AddCustom(361, 3, this.getClass(), "OnCustomOpenPanel");
		m_Kernel.AddCustom(362, 3, this.getClass(),"OnCustomViewMatch");
		m_Kernel.AddCustom(360, 3, this.getClass(), "OnCustomReqPrize");
		m_Kernel.AddCustom(363, 3, this.getClass(), "OnCustomShowFriends");
		
		// Heartbeat 9 is only declared here; OnSceneLoad starts it for each loaded scene.
		m_Kernel.DeclareHeart(9, this.getClass(), "H_ExecueNationMatch");
		// Needs m_Kernel, which Initialize sets, for the work path.
		LoadResource();
		return false;
	}
	
	@Override
	public boolean Destroy()
	{
		return false;
	}
	
	//Starts the nation match of the given type (0-2)
	public boolean StartNationMatch(int type)
	{
		// Only types 0 to 2 pass; once a type passes, the method returns true even if SendToDomain
		// fails.
		if (type < 0 || type > 2)
		{
			return false;
		}
		
		VarList vars = new VarList();
		vars.AddString("nmatch");
		vars.AddString("NatMatchIsStart");
		vars.AddString(Integer.toString(type));
		// The world-wide custom 113 only goes out when the domain send reports success.
		if (m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 9999, vars))
		{
			VarList v = new VarList();
			v.AddInt(type);
			//notify every player in the world
			m_Kernel.CustomByWorld(113, v);
		}

		return true;
	}
	
	//Remembers the scene and starts the match heartbeat
	public static int OnSceneLoad(FIXEDNESSID scene, FIXEDNESSID send, VarList args)
	{
		m_Scene = scene;
		// With a 60000 ms period, every beat inside hour 6 or hour 7 meets the hour checks, so
		// only the domain flags weekinit and havefight/fighttime stop those messages from
		// repeating.
		m_Kernel.AddHeartBeat(scene, 9, 60000);
		return 1;
	}

	public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		VarList varList = new VarList();
		varList.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		// Sends the same custom 113 as StartNationMatch, so a player who logs in after the start
		// still gets the current start type.
		int isStart = m_Kernel.QueryDomainInt(DomainDefine.SERVER_COMPETE, DomainDefine.COMPETE_FIELD_NMATCH, DomainRecordDefine.COMPETE_NM_ISSTART);
		if (isStart > 0)
		{
			VarList v = new VarList();	
			v.AddInt(isStart);
			m_Kernel.Custom(self, 113, v);
		}
		//ask the compete domain for this player's match data
		m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 34, varList);
		
		return 1;
	}	
	

	public static void H_ExecueNationMatch(FIXEDNESSID self,Long time, Integer count)
	{
		// With the compete domain index at -1 there is nothing to query, so the beat ends here.
		if(DomainDefine.SERVER_COMPETE == -1)
		return ;
		
		int isStart = m_Kernel.QueryDomainInt(DomainDefine.SERVER_COMPETE, DomainDefine.COMPETE_FIELD_NMATCH, DomainRecordDefine.COMPETE_NM_ISSTART);
		if (isStart <= 0)
		{
			return;
		}
		int order = m_Kernel.QueryDomainInt(DomainDefine.SERVER_COMPETE, DomainDefine.COMPETE_FIELD_NMATCH, DomainRecordDefine.COMPETE_NM_ORDER);
		int weekinit = m_Kernel.QueryDomainInt(DomainDefine.SERVER_COMPETE, DomainDefine.COMPETE_FIELD_NMATCH, DomainRecordDefine.COMPETE_NM_WEEKINIT);
		
		int now = m_Kernel.GetGameWorldNow();
		int weekDay = LogicTool.GetWeekDay(now);
		int hour = LogicTool.GetHour(now);
		
		// On weekday 1 at hour 6 with weekinit 0, the beat sends message 25 when order is 0 and 26
		// otherwise. On any other day an order of 0 ends the beat, so the fight and slot steps
		// below run only on weekday 1 or once order is nonzero.
		if (weekDay == 1)
		{
			//weekly initialisation at 6 o'clock
			if ( hour == 6 && weekinit == 0 )
			{
				if ( order == 0 )
				{
					VarList v = new VarList();
					m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 25, v);
				}
				else
				{
					VarList v = new VarList();
					m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 26, v);
				}
			}
		}
		else
		{
			if ( order == 0 )
			{
				return;
			}
		}
		
		//daily fight at 7 o'clock, unless already fought within half a day
		if ( hour == 7 )
		{
			int havefight = m_Kernel.QueryDomainInt(DomainDefine.SERVER_COMPETE, DomainDefine.COMPETE_FIELD_NMATCH, DomainRecordDefine.COMPETE_NM_HAVEFIGHT);
			int fighttime = m_Kernel.QueryDomainInt(DomainDefine.SERVER_COMPETE, DomainDefine.COMPETE_FIELD_NMATCH, DomainRecordDefine.COMPETE_NM_FIGHTTIME);
			// Half a day is 43200 seconds; if fighttime is 07:01 today and now is 07:30, the
			// difference is 1740 and nothing is sent, while a fighttime from yesterday's 07:01
			// gives 88140 and message 27 is sent.
			if (havefight == 0 || Math.abs(now - fighttime) > (86400 / 2))
			{
				VarList v = new VarList();
				m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 27, v);
				m_Kernel.Trace("NM[game]: Fight" + fighttime);		
			}
		}
		
		// Reports the current slot with message 31 on every beat that falls inside the slot
		// matching the domain's day step.
		int fightOrder = m_This.GetFightState();
		if (fightOrder >= 0)
		{
			VarList v = new VarList();
			v.AddInt(fightOrder);
			m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 31, v);
			
			m_Kernel.Trace("NM[game]Score:" + fightOrder);
		}
	}
	
	
	/**
	 * Handles messages from the compete and fight domains.
	 */
	public static int OnDomainGardenMessage(FIXEDNESSID self, FIXEDNESSID player, VarList args)
	{
		int domainindex = args.IntValue(0);
		if (domainindex == DomainDefine.SERVER_COMPETE)//domainindex
		{
			int type = args.IntValue(1);
			// Type 28 is the only compete-domain message this handler acts on.
			if (type == 28)
			{
				//strip domain index and type, pass the fight list to the scene
				args.PopFirst();
				args.PopFirst();
				m_Kernel.Command(m_Scene, 195, args);
			}
		}
		else if (domainindex == DomainDefine.SERVER_FIGHT)
		{
			int type = args.IntValue(1);//type
			if (type != 0)
			{
				return 1;
			}
			// In fight results the type is at 1, the file name at 2, the reason at 3, win at 4 and
			// the role count at 5, and the trailing fields follow the role block; with rolecount
			// 2, fType is read at 12, recIndex at 13 and order at 14.
			int reason = args.IntValue(3);
			// 35 is the reason OnCommandFight passes to Fight, so only fights it started are
			// forwarded.
			if (reason != 35)
			{
				return 1;
			}
			
			String filename = args.StringValue(2);
			int win = args.IntValue(4);
			int rolecount = args.IntValue(5);
			int n0 = args.IntValue(6);
			String n1 = args.StringValue(7);
			String n2 = args.StringValue(6 + rolecount + 3);
			int fType = args.IntValue(6 + rolecount + 4);//fightype
			int recIndex = args.IntValue(7 + rolecount + 4);//recordindex
			int order = args.IntValue(8 + rolecount + 4);
			
			// Has the same type, record index and order triple that OnCommandFight attaches to
			// each fight, followed by win and the file name.
			VarList v = new VarList();
			v.AddInt(fType);
			v.AddInt(recIndex);
			v.AddInt(order);
			v.AddInt(win);
			v.AddString(filename);
			
			//report the fight result to the compete domain
			m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 30, v);
			
		}
		return 1;
	}
	
	
	/**
	 * Starts every fight in the list sent by the compete domain.
	 */
	public static int OnCommandFight(FIXEDNESSID self, FIXEDNESSID target, VarList args)
	{
		int type = args.IntValue(0);
		int recIndex = args.IntValue(1);
		int count = args.IntValue(2);
		
		//each fight takes three entries: order, host, guest
		for (int i = 0; i < count; i++)
		{
			int order = args.IntValue(3 + 3 * i);
			String host = args.StringValue(4 + 3 * i);
			String guest = args.StringValue(5 + 3 * i);
		
			VarList v = new VarList();
			v.AddInt(type);
			v.AddInt(recIndex);
			v.AddInt(order);
			
			m_FightSystem.Fight(host, guest, 35, v);
		}
		return 1;
	}
	
	/**
	 * Stores the player's score and cups sent by the compete domain.
	 */
	public static int OnCommandNMPrize(FIXEDNESSID self, FIXEDNESSID target, VarList args)
	{
		int type = args.IntValue(0);//0: score, 1: cups, 2: score and cups
		// Any type other than 0, 1 or 2 leaves the properties unchanged.
		if (type == 0)
		{
			int score = args.IntValue(1);
			m_Kernel.SetInt(self,PropertyIndex.NMScore,score);
		}
		else if (type == 1)
		{
			String cup0 = args.StringValue(1);
			String cup1 = args.StringValue(2);
			m_Kernel.SetString(self,PropertyIndex.NMCup0,cup0);
			m_Kernel.SetString(self,PropertyIndex.NMCup1,cup1);
		}
		else if (type == 2)
		{
			int score = args.IntValue(1);
			String cup0 = args.StringValue(2);
			String cup1 = args.StringValue(3);;
			m_Kernel.SetInt(self,PropertyIndex.NMScore,score);
			m_Kernel.SetString(self,PropertyIndex.NMCup0,cup0);
			m_Kernel.SetString(self,PropertyIndex.NMCup1,cup1);
		}
		return 1;
	}
	
	//Hands out the prize granted by the compete domain
	public static int OnCommandNMGetPrize(FIXEDNESSID self, FIXEDNESSID target, VarList args)
	{
		int type = args.IntValue(0);
		if (type == 0)
		{
			//score is converted to honor
			int score = args.IntValue(1);
			// The score is only moved into Honor when positive, but log 410 is written either way,
			// including for a zero score.
			if (score > 0)
			{
				m_Kernel.SetInt(self,PropertyIndex.NMScore,0);
				m_Kernel.IncInt(self,PropertyIndex.Honor,score);
			}
			m_Kernel.SavePlayerLog(self, 410, Integer.toString(type), Integer.toString(score), "", "", "", "");
		}
		else if (type == 1 || type == 2)
		{
			String cup = args.StringValue(1);
			// An empty cup name means there is nothing to grant.
			if (cup.length() <= 0)
			{
				return 1;
			}
			PlaceItemInfo placeItem = new PlaceItemInfo();
			placeItem.config = cup;
			placeItem.count = 1;
			ArrayList<PlaceItemInfo> placeItemList = new ArrayList<PlaceItemInfo>();
			placeItemList.add(placeItem);
			// The braceless if makes the block below run only when PlacePackItemList returns true;
			// it then clears NMCup0 for type 1 or NMCup1 for type 2 and names the item in a system
			// message.
			if(m_PackSystem.PlacePackItemList(self, placeItemList))
			if (placeItemList.size() > 0)
			{
				if (type == 1)
				m_Kernel.SetString(self,PropertyIndex.NMCup0,"");
				if ( type == 2 )
				m_Kernel.SetString(self,PropertyIndex.NMCup1,"");
				VarList v = new VarList();
				v.AddString(m_Kernel.QueryConfigString(cup,PropertyIndex.ItemName));
				m_Kernel.SysInfo(self, 1, "NatMatch_Sysinfo_102", v);
			}
		}
		
		return 1;
	}
	
	//Player requests a prize; checks locally, then asks the compete domain
	public static int OnCustomReqPrize(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		VarList vars = new VarList();
		int type = args.IntValue(0);
		// Type 0 needs a positive score, and types 1 and 2 need a non-empty cup plus a passing
		// pack check. Any other type goes to the domain without a check.
		if (type == 0)
		{
			if (m_Kernel.QueryInt(self,PropertyIndex.NMScore) <= 0)
			{
				return 1;
			}
		}
		else if (type == 1)
		{
			if (m_Kernel.QueryString(self,PropertyIndex.NMCup0).length() <= 0)
			{
				return 1;
			}
			ArrayList<Integer> pos = new ArrayList<Integer>();
			pos.add(6);
			if (!m_PackSystem.CheckPlacePackItemList(self, pos))
			{
				m_Kernel.SysInfo(self, 1, "NatMatch_Sysinfo_101", null);
				return 1;
			}
		}
		else if (type == 2)
		{
			if (m_Kernel.QueryString(self,PropertyIndex.NMCup1).length() <= 0)
			{
				return 1;
			}
			ArrayList<Integer> pos = new ArrayList<Integer>();
			pos.add(6);
			if (!m_PackSystem.CheckPlacePackItemList(self, pos))
			{
				m_Kernel.SysInfo(self, 1, "NatMatch_Sysinfo_101", null);
				return 1;
			}
		}
		
		vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		vars.AddInt(type);
		// Message 35 carries the player name and the prize type.
		m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 35, vars);
		
		return 1;
	}
	
	//Sends the player's friend list to the compete domain
	public static int OnCustomShowFriends(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		int page = args.IntValue(0);
		// A negative page is dropped before any domain or record query.
		if (page < 0)
		return 1;
		
		int isStart = m_Kernel.QueryDomainInt(DomainDefine.SERVER_COMPETE, DomainDefine.COMPETE_FIELD_NMATCH, DomainRecordDefine.COMPETE_NM_ISSTART);
		if (isStart <= 0)
		{
			return 1;
		}
		
		int rows = m_Kernel.GetRecordRows(self, RecordIndex.FriendRecord);
		if ( rows <= 0 )
		{
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Mail_NatMatch_220",null, null);
			return 1;
		}
		//name, page, then friend names
		VarList friends = new VarList();
		friends.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		friends.AddInt(page);
		
		for (int i = 0; i < rows; i++)
		{
			// The friend name is read from column 0 of each FriendRecord row.
			String friend = m_Kernel.QueryRecordString(self, RecordIndex.FriendRecord, i, 0);
			friends.AddString(friend);
		}
		// A size of 2 means only the name and page were added, with no friend names after them.
		if (friends.Size() <= 2)
		{
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Mail_NatMatch_220",null, null);
			return 1;
		}
		
		m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 36, friends);
		
		return 1;
	}
	
	//Opening the match panel: sends name and nation to the compete domain
	public static int OnCustomOpenPanel(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{		
		String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
		int nation = m_Kernel.QueryInt(self, PropertyIndex.Nation);
		
		VarList vars = new VarList();
		vars.AddString(selfName);
		vars.AddInt(nation);
		// Message 32 carries the name and nation.
		m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 32, vars);
		return 1;
	}
	
	/**
	 * Requests match details of the given type and weekday from the compete domain.
	 */
	public static int OnCustomViewMatch(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		int type = args.IntValue(0);
		int weekday = args.IntValue(1);
		String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
		int selfNation = m_Kernel.QueryInt(self, PropertyIndex.Nation);
		
		VarList vars = new VarList();
		vars.AddString(selfName);
		vars.AddInt(selfNation);
		vars.AddInt(type);
		vars.AddInt(weekday);
		// Type and weekday are passed on as the client sent them, with no range check.
		m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 33, vars);
		return 1;
	}
	
	/**
	 * Finds the slot i where today's midnight (from LogicTool.GetTaday) plus entry i is at or
	 * before now and now is before midnight plus entry i+1, and returns i only if it equals the
	 * domain's day step, else -1. With hours 7, 12 and 18 stored as 25200, 43200 and 64800, 13:00
	 * (46800) falls in slot 1. Fewer than two entries, or a time before the first or at or after
	 * the last entry, give -1.
	 */
	int GetFightState()
	{
		int nowTime = m_Kernel.GetGameWorldNow();
		int zeroTime = LogicTool.GetTaday(nowTime);
		
		int order = -1;
		
		//find the configured time slot containing now
		for (int i = 0; i < m_FightTime.size() - 1; i++)
		{
			if (nowTime >= zeroTime + m_FightTime.get(i) && nowTime < zeroTime + m_FightTime.get(i + 1) )
			{
				order = i;
				break;
			}
		}
		
		if (order == -1)
		{
			return -1;
		}
		
		int dayStep = m_Kernel.QueryDomainInt(DomainDefine.SERVER_COMPETE, DomainDefine.COMPETE_FIELD_NMATCH, DomainRecordDefine.COMPETE_NM_DAYSTEP);
		if (dayStep == order)
		{
			return dayStep;
		}
		
		return -1;
	}
	
	void LoadResource()
	{
		String workpath = m_Kernel.GetWorkPath();
		
		String path = workpath + "/Resource/compete/NationMatchTime.ini";
		
		Ini ini = new Ini(path);
		// If loading fails, m_FightTime stays empty and GetFightState always returns -1.
		if (!ini.LoadIniFile())
		{
			m_Kernel.Trace("load NationMatchTime.ini err!");
			return;
		}
		
		// Sections must be named "0", "1" and so on; at the first missing name loading stops and
		// keeps the times read so far.
		for (int i = 0; i < ini.GetSectionCount(); i++)
		{
			int index = ini.FindSection(Integer.toString(i));
			if ( index == -1 )
			{
				m_Kernel.Trace("not find section:" + i + " in NationMatchTime.ini");
				return;
			}
			
			//hour of day converted to seconds
			Float time = Float.valueOf(ini.GetKeyValue(index, "Time", "11"));
			// The int cast truncates any fraction of a second.
			int secs = (int)(time * 3600);
			
			m_FightTime.add(Integer.valueOf(secs));
		}
	}
}
