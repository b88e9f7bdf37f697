/*
 * Spawns NPCs into scenes from two INI tables: one set is placed once when the game world loads,
 * the other by a five-minute world heartbeat inside a configured date range and daily time slot.
 * Initialize must run first, since ThreadInitialize and every static callback read the kernel and
 * module references it stores in static fields. ThreadInitialize binds heartbeats 7 and 8 to
 * handlers, registers the callbacks and fills both scene-keyed maps through LoadResource. Timed
 * NPCs with a nonzero live time get heartbeat 8, whose handler destroys them.
 */
package com.d2.serv.game.NpcModule;

import com.d2.serv.game.Interface.IMysticShopSystem;
import com.d2.serv.game.Interface.ISceneSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID_INIT;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.Pos;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.game.Public.SceneInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RefreshNpcSystem implements IModule
{
	/**
	 * One load-time entry: NPC config id, PicX, PicY and TempScale, parsed in that order from a
	 * comma-split line; a non-numeric field throws NumberFormatException.
	 */
	private class RefreshNpcInfo
	{
		public String npcid;
		public float picx;
		public float picy;
		public int scale;
		RefreshNpcInfo(String []value)
		{
			npcid = value[0];
			picx = Float.valueOf(value[1]).floatValue();			
			picy = Float.valueOf(value[2]).floatValue();				
			scale = Integer.valueOf(value[3]).intValue();			
		}
	}
	/**
	 * One timed entry built from eight comma-split fields: id, start date, end date, daily "HH:MM"
	 * slot, live minutes, PicX, PicY, TempScale.
	 */
	private class RefreshHeartNpcInfo
	{
		public String npcid;
		public int startTime;
		public int endTime;
		public int refreshTime;
		public int liveTime;
		public float picx;
		public float picy;
		public int scale;
		RefreshHeartNpcInfo(String []value)
		{
			npcid = value[0];
			// Both dates resolve to midnight, so the active range ends at the first instant of the
			// end date.
			startTime = LogicTool.StringToTime(value[1] + " 00:00:00");
			endTime = LogicTool.StringToTime(value[2] + " 00:00:00");
			String [] strR = value[3].split(":");
			// The slot becomes seconds since midnight, e.g. "20:30" gives 20*3600 + 30*60 = 73800;
			// a value without a colon throws ArrayIndexOutOfBoundsException.
			refreshTime = Integer.valueOf(strR[0]).intValue() * 60 * 60 + Integer.valueOf(strR[1]).intValue() * 60;
			// Minutes become seconds, e.g. 30 gives 1800; zero means the NPC is never removed by
			// heartbeat 8.
			liveTime = Integer.valueOf(value[4]).intValue() * 60;
			picx = Float.valueOf(value[5]).floatValue();			
			picy = Float.valueOf(value[6]).floatValue();			
			scale = Integer.valueOf(value[7]).intValue();		
		}
	}
	
	public boolean Initialize(IKernel kernel)
	{
		m_Kernel = kernel;
		// The instance is kept statically so the static callbacks can reach the two config maps.
		m_This = this;
		m_SceneSystem = (ISceneSystem)m_Kernel.FindModule("SceneSystem");
		m_MysticShopSystem = (IMysticShopSystem)m_Kernel.FindModule("MysticShopSystem");
		return false;
	}
	public boolean ThreadInitialize(IKernel kernel)
	{
		// Heartbeat ids are bound to handler methods by name, so renaming H_RefreshTicketBoss or
		// H_RefreshTicketBossBeat breaks the binding.
		m_Kernel.DeclareHeart(7, getClass(),
				"H_RefreshTicketBoss");
		
		m_Kernel.DeclareHeart(8, getClass(),
				"H_RefreshTicketBossBeat");
		
		
		m_Kernel.AddCallBack("GameWorld", "OnLoad", 3, getClass(),"OnGameWorldLoad");
		m_Kernel.AddCallBack("TicketBossNpc", "OnEntry", 3, getClass(),"OnEntry");
		
		// Loading here fills both maps before OnGameWorldLoad and the first heartbeat read them.
		LoadResource();
		return false;
	}
	public boolean Destroy()
	{
		return false;
	}
	/**
	 * Registered for TicketBossNpc entry but takes no action.
	 */
	public static int OnEntry(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		return 1;
	}

	public static int OnGameWorldLoad(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		
		// Beat 7 fires every 300000 ms, the same length as the 300-second spawn window checked in
		// H_RefreshTicketBoss.
		m_Kernel.AddGameWorldHeart(7, 300000);
		Iterator<Map.Entry<Integer, ArrayList<RefreshNpcInfo>>> iter = m_This.m_RefreshNpcInfo.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry<Integer, ArrayList<RefreshNpcInfo>> entry = iter.next();
			Integer key = entry.getKey();
			ArrayList<RefreshNpcInfo> value = entry.getValue();
			// A scene id without a known position is traced and its whole list skipped.
			Pos pos = m_SceneSystem.FindScenePos(key);
			if (pos == null)
			{
				m_Kernel.Trace("refreshnpc : not find " + key + " sceneid!!!");
				continue;
			}					
			for (int j = 0; j < value.size(); j++)
			{
				FIXEDNESSID npc = m_Kernel.Create(value.get(j).npcid);				
				// A failed Create yields the FIXEDNESSID_INIT value and the entry is skipped.
				if (npc != FIXEDNESSID_INIT.FIXEDNESSID_INIT())
				{	
					if (m_Kernel.IsClass(npc, ClassIndex.CLASS_NORMALNPC))
					{
						// For normal NPCs, column 0 of each BrotherRec row holds the config id of
						// a companion to create.
						int rows = m_Kernel.GetRecordRows(npc, RecordIndex.BrotherRec);
						
						if (rows > 0)
						{
							VarList brother = new VarList();
							for(int i = 0; i < rows; i++)
							{
								// Each created companion and the main NPC get a BrotherObjRec row
								// pointing at each other.
								FIXEDNESSID npc1 = m_Kernel.Create(m_Kernel.QueryRecordString(npc, RecordIndex.BrotherRec, i, 0));
								if (npc1 != FIXEDNESSID_INIT.FIXEDNESSID_INIT())
								{	
									VarList rowvalue = new VarList();
									rowvalue.AddObject(npc1);
									m_Kernel.AddRecordRows(npc, RecordIndex.BrotherObjRec, -1, rowvalue);
									
									VarList rowvalue1 = new VarList();
									rowvalue1.AddObject(npc);
									m_Kernel.AddRecordRows(npc1, RecordIndex.BrotherObjRec, -1, rowvalue1);
									
									brother.AddObject(npc1);
								}
							}
							
							// Every pair of companions is then linked both ways; three companions
							// give pairs (0,1), (0,2), (1,2), so each gains two rows.
							for(int k = 0; k < brother.Size() - 1; k++)
							{
								for(int t = k + 1; t < brother.Size(); t++)
								{
									VarList rowvalue = new VarList();
									rowvalue.AddObject(brother.ObjectValue(k));
									
									VarList rowvalue1 = new VarList();								
									rowvalue1.AddObject(brother.ObjectValue(t));
									m_Kernel.AddRecordRows(brother.ObjectValue(k), RecordIndex.BrotherObjRec, -1, rowvalue1);
									
									m_Kernel.AddRecordRows(brother.ObjectValue(t), RecordIndex.BrotherObjRec, -1, rowvalue);
								}
							}
							
							// Companions take the picture settings of the main entry and move to
							// the same scene position.
							for (int k = 0; k < brother.Size(); k ++)
							{
								m_Kernel.SetFloat(brother.ObjectValue(k), PropertyIndex.PicX, value.get(j).picx);
								m_Kernel.SetFloat(brother.ObjectValue(k), PropertyIndex.PicY, value.get(j).picy);
								m_Kernel.SetInt(brother.ObjectValue(k), PropertyIndex.TempScale, value.get(j).scale);
								m_Kernel.MoveTo(brother.ObjectValue(k), pos.m_x, pos.m_z);
							}
						}
					}

					// Runs for every created NPC, companion-bearing or not.
					m_Kernel.SetFloat(npc, PropertyIndex.PicX, value.get(j).picx);
					m_Kernel.SetFloat(npc, PropertyIndex.PicY, value.get(j).picy);
					m_Kernel.SetInt(npc, PropertyIndex.TempScale, value.get(j).scale);
					m_Kernel.MoveTo(npc, pos.m_x, pos.m_z);

				}
			}
		}
		return 1;
	}
	/**
	 * Heartbeat 7 handler: scans every timed entry and spawns those whose date range and daily
	 * slot contain the current moment.
	 */
	public static void H_RefreshTicketBoss(FIXEDNESSID self, Long time, Integer count)
	{
		Iterator<Map.Entry<Integer, ArrayList<RefreshHeartNpcInfo>>> iter = m_This.m_RefreshHeartNpcInfo.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry<Integer, ArrayList<RefreshHeartNpcInfo>> entry = iter.next();
			Integer key = entry.getKey();
			ArrayList<RefreshHeartNpcInfo> value = entry.getValue();
			Pos pos = m_SceneSystem.FindScenePos(key);
			if (pos == null)
			{
				m_Kernel.Trace("refreshnpc : not find " + key + " sceneid!!!");
				continue;
			}					
			for (int j = 0; j < value.size(); j++)
			{
				int startTime = value.get(j).startTime;
				int endTime = value.get(j).endTime;
				int nowTime = m_Kernel.GetGameWorldNow();
				if (nowTime < startTime || nowTime > endTime)
				{
					continue;
				}
				int refreshTime = value.get(j).refreshTime;
				// Seconds elapsed today; at 20:32 this is 73920, inside [73800, 74100] for a 20:30
				// slot, so the NPC spawns.
				int nowDayTime = nowTime - LogicTool.GetTaday(m_Kernel);
				// spawn only within 300 seconds after the configured time of day
				if (nowDayTime < refreshTime || nowDayTime > refreshTime + 300)
				{
					continue;
				}
								
				String npcid = value.get(j).npcid;				
				FIXEDNESSID npc = m_Kernel.Create(npcid);				
				if (npc != FIXEDNESSID_INIT.FIXEDNESSID_INIT())
				{	
					
					m_Kernel.SetFloat(npc, PropertyIndex.PicX, value.get(j).picx);
					m_Kernel.SetFloat(npc, PropertyIndex.PicY, value.get(j).picy);
					m_Kernel.SetInt(npc, PropertyIndex.TempScale, value.get(j).scale);
					// Announcements and the removal beat only follow a successful move into the
					// scene.
					if (m_Kernel.MoveTo(npc, pos.m_x, pos.m_z))
					{
						String name = m_Kernel.QueryConfigString(npcid, PropertyIndex.Name);
						VarList argsys = new VarList();
						// Message arguments: the scene background key, the NPC's configured name,
						// and, when it has a live time, that time in minutes.
						argsys.AddString("Scene_BackGround_" + Integer.toString(key));
						argsys.AddString(name);
						SceneInfo info = m_SceneSystem.GetSceneInfo(key);
						int nation = info.SceneNation;					
						if (value.get(j).liveTime != 0)
						{
							argsys.AddInt(value.get(j).liveTime / 60);
							// A non-negative scene nation sends the notice to channel 1 + nation;
							// otherwise it goes world-wide.
							if (nation >= 0)
							{
								m_Kernel.SysInfoByChannel(1 + nation, 1, "FeedBack_Common_092", argsys);		
							}
							else
							{
								m_Kernel.SysInfoByWorld(1, "FeedBack_Common_092", argsys);	
							}
							
							//heartcount,living time from game time(sec)
							m_Kernel.AddHeartBeatCount(npc, 8, value.get(j).liveTime * 1000 , 1);
						}
						else
						{
							// A zero live time uses a different notice with no minutes argument,
							// and the NPC stays until something else removes it.
							if (nation >= 0)
							{
								m_Kernel.SysInfoByChannel(1 + nation, 1, "FeedBack_Common_093", argsys);		
							}
							else
							{
								m_Kernel.SysInfoByWorld(1, "FeedBack_Common_093", argsys);	
							}	
						}
					}						
				}
			}
		}
	}
	/**
	 * Fires on the spawned NPC once its live time has passed; the beat is removed before the
	 * object is destroyed.
	 */
	public static void H_RefreshTicketBossBeat(FIXEDNESSID self, Long time, Integer count)
	{
		m_Kernel.RemoveHeartBeat(self, 8);
		m_Kernel.DestroySelf(self);
	}
	/**
	 * Reads both tables; each section name must parse as an integer scene id, and each key value
	 * is one comma-separated entry.
	 */
	void LoadResource()
	{
		String workpath = m_Kernel.GetWorkPath();
		String npcpath = workpath + "/Resource/npc/RefresNpc.ini";
		Ini npcini = new Ini(npcpath);
		if (false == npcini.LoadIniFile())
		{
			m_Kernel.Trace(npcini + "load err!!");
			return ;
		}
		for (int i = 0; i < npcini.GetSectionCount(); i++)
		{
			int sceneid = Integer.valueOf(npcini.GetSectionName(i)).intValue();
			ArrayList<RefreshNpcInfo> npcinfo = new ArrayList<RefreshNpcInfo>();
			for (int j = 0; j < npcini.GetKeyCount(i); j++)
			{
				String keyvalue = npcini.GetKeyValue(i, j, "");
				String[] value = keyvalue.split(",");
				// Lines with too few fields are traced and left out, while the section still gets
				// a list.
				if (value.length < 4)
				{
					m_Kernel.Trace(keyvalue + " err!! in " + npcini);
				} 
				else
				{
					RefreshNpcInfo info = new RefreshNpcInfo(value);
					npcinfo.add(info);
				}
			}
			// A repeated section name replaces the list stored under that scene id.
			m_RefreshNpcInfo.put(sceneid, npcinfo);
		}
		
		//heart refresh
		npcpath = workpath + "/Resource/npc/RefresHeartNpc.ini";
		Ini npcHeartIni = new Ini(npcpath);
		if (false == npcHeartIni.LoadIniFile())
		{
			m_Kernel.Trace(npcHeartIni + "load err!!");
			// Returns with the timed map still empty, so heartbeat 7 spawns nothing.
			return ;
		}
		for (int i = 0; i < npcHeartIni.GetSectionCount(); i++)
		{
			int sceneid = Integer.valueOf(npcHeartIni.GetSectionName(i)).intValue();
			ArrayList<RefreshHeartNpcInfo> npcHeartinfo = new ArrayList<RefreshHeartNpcInfo>();
			for (int j = 0; j < npcHeartIni.GetKeyCount(i); j++)
			{
				String keyvalue = npcHeartIni.GetKeyValue(i, j, "");
				String[] value = keyvalue.split(",");
				if (value.length < 8)
				{
					m_Kernel.Trace(keyvalue + " err!! in " + npcHeartIni);
				} 
				else
				{
					RefreshHeartNpcInfo info = new RefreshHeartNpcInfo(value);
					npcHeartinfo.add(info);
					

				}
			}
			
			m_RefreshHeartNpcInfo.put(sceneid, npcHeartinfo);
		}
	}
			
	/**
	 * Statics are shared by the static callbacks and set only in Initialize.
	 */
	static IKernel m_Kernel;
	static RefreshNpcSystem m_This = null;
	static ISceneSystem m_SceneSystem = null;
	static IMysticShopSystem m_MysticShopSystem = null;
	/**
	 * Both maps are keyed by scene id, written only by LoadResource and afterwards only read.
	 */
	Map<Integer, ArrayList<RefreshNpcInfo>> m_RefreshNpcInfo = new HashMap<Integer, ArrayList<RefreshNpcInfo>>();
	Map<Integer, ArrayList<RefreshHeartNpcInfo>> m_RefreshHeartNpcInfo = new HashMap<Integer, ArrayList<RefreshHeartNpcInfo>>();
}
