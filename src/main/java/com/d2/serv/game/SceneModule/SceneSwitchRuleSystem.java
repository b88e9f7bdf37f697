/*
 * Handles client requests (custom 53) to move to a scene from the world map. Rules come from
 * sceneswitchrule.ini and are kept as a map from target scene to a required level plus costs keyed
 * by source scene. CanChangeScene runs the base scene check, then the level check, then the cost
 * check, and adds the currency type and amount to the caller's VarList. SwitchSceneWorldMap
 * charges that amount. A team captain pays once for each member row and moves the whole team. A
 * player outside a team pays, receives command 71, and is then switched without any further
 * checks.
 */
package com.d2.serv.game.SceneModule;

import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.ISceneSwitchRuleSystem;
import com.d2.serv.game.Interface.ISceneSystem;
import com.d2.serv.game.Interface.ITeamSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.HashMap;
import java.util.Map;

public class SceneSwitchRuleSystem implements ISceneSwitchRuleSystem
{

	/**
	 * Lets the static custom callback reach the instance and its rule map.
	 */
	static SceneSwitchRuleSystem  m_This;
	static ISceneSystem m_SceneSystem;	
	static ITeamSystem m_TeamSystem;
	static ICapitalSystem m_CapitalSystem;
	static IKernel m_Kernel;
	
	/**
	 * A currency type and amount; the type is 0 when the config gives only an amount.
	 */
	private class TransCost
	{
		int m_type;     //消耗类型
		int m_cost;//消耗数量
	}

	/**
	 * Rules for one target scene: costs keyed by source logic scene, and a RequireLevel of -1 for
	 * no level limit.
	 */
	private class SceneSwitchQuene 
	{
		SceneSwitchQuene(){
			m_TransCostMap = new HashMap<Integer, TransCost>();
		}
		
		Map<Integer, TransCost> m_TransCostMap;
		int m_RequireLevel;
	}
	/**
	 * Keyed by target scene id, taken from the ini section name.
	 */
	Map<Integer, SceneSwitchQuene> m_SceneSwitchMap = new HashMap<Integer, SceneSwitchQuene> ();
	@Override
	public boolean Initialize(IKernel kernel) {
		m_This = this;
		m_Kernel = kernel;
		m_SceneSystem = (ISceneSystem)m_Kernel.FindModule("SceneSystem");
		m_TeamSystem = (ITeamSystem)m_Kernel.FindModule("TeamSystem");
		m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
		return true;
	}

	@Override
	public boolean ThreadInitialize(IKernel kernel) {
		// The handler is looked up by method name, and the rule map is filled here in the same
		// thread initialisation.
		m_Kernel.AddCustom(53, 3, this.getClass(), "OnCustomSwitchSceneWorldMap");

		LoadResource();
		return true;
	}

	@Override
	public boolean Destroy() {
		return true;
	}

	/**
	 * 处理传送
	 * @param self 传送者ID
	 * @param sceneId 传送地点
	 * @return
	 */
	public  boolean SwitchSceneWorldMap(FIXEDNESSID self, int sceneId)
	{
		if(m_TeamSystem.IsInTeam(self))
		{
			// A team member who is not captain gets no switch, but the method still returns true.
			if(m_TeamSystem.IsCatpain(self)) {

				VarList var = new VarList();
				if (!m_This.CanChangeScene(self, sceneId, var))
				{
					return false;
				}
				int CapitalType = var.IntValue(0);
				int cost = var.IntValue(1);

				// Each TeamRec row counts as one member, so a cost of 50 with 4 rows needs 200.
				int memberCount = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
				if (m_CapitalSystem.CanDecCapital(self, CapitalType, cost * memberCount,0) < cost*memberCount)
				{
					return false;
				}

				// Capital is taken only when the team switch succeeds.
				if (m_TeamSystem.TeamSwitchScene(self, sceneId)) {
					String note = "world map team to sceneid: " + sceneId;
					m_CapitalSystem.DecCapital(self, CapitalType, cost * memberCount,
							39, note);
				}
			}
		}
		else
		{
			VarList var = new VarList();
			if (!m_This.CanChangeScene(self, sceneId, var))
			{
				return false;
			}

			// An empty var means there is no cost entry for the current scene, so the move is
			// free.
			if(var.Size() > 0) {
				int CapitalType = var.IntValue(0);
				int cost = var.IntValue(1);
				m_CapitalSystem.DecCapital(self, CapitalType, cost, 39,
						"world map switch to:" + sceneId);
			}

			// Tells the client (code 2101 plus the target) before the switch.
			VarList msg = new VarList();
			msg.AddInt(2101);
			msg.AddInt(sceneId);
			m_Kernel.Command(self, 71, msg);

			m_SceneSystem.SwitchSceneUnCheck(self, sceneId);
		}

		return true;
	}
	
	/**
	 * 传送前检查
	 * @param self 传送者ID
	 * @param SceneID 传送地点
	 * @return
	 */
	boolean CanSwitchSceneWorldMap(FIXEDNESSID self, int SceneID)
	{
		VarList var = new VarList();
		if (!m_This.CanChangeScene(self, SceneID, var))
		{
			return false;
		}

		int CapitalType = var.IntValue(0);
		int cost = var.IntValue(1);
		// Only a captain pays for the whole team; everyone else pays for one.
		int memberCount = 1;
		if(m_TeamSystem.IsCatpain(self))
		{
			memberCount = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
		}
		if (m_CapitalSystem.CanDecCapital(self, CapitalType, cost * memberCount,0) < cost*memberCount)
		{
			return false;
		}
		
		// Inside a team, only the captain may switch, and only if the team as a whole can switch.
		if(m_TeamSystem.IsInTeam(self))
		{
			if (!m_TeamSystem.IsCatpain(self)) {
				return false;}
		
			if (!m_TeamSystem.CanTeamSwitchScene(self, SceneID)) {
				return false;}
		}
		
		return true;
	}

	public static int OnCustomSwitchSceneWorldMap(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		int sceneId = args.IntValue(0);
		if(m_This.SwitchSceneWorldMap(self, sceneId))
		{
			if(m_TeamSystem.IsInTeam(self))
			{
				m_Kernel.ShowMsgBox(self,MsgBoxDefine.MSGBOX_NORMAL,1,"Team_Err_ForceEntryTollGateScene",null,null);
			}
		}

		// Always returns 1, whether or not the switch succeeded.
		return 1;
	}

	/** 观察配置表判断是否可以进行跳转*/
	public boolean CanChangeScene(FIXEDNESSID self, int targetSceneID,VarList args)
	{
		if(!m_SceneSystem.CanSwitchScene(self,targetSceneID))
		{//先进行基本场景转移判断
			return false;
		}
		int oldsceneid = m_Kernel.QueryInt(self,PropertyIndex.LogicSceneID);
		int level = m_Kernel.QueryInt(self,PropertyIndex.Level);
		m_Kernel.QueryInt(self,PropertyIndex.Nation);

		SceneSwitchQuene ssq = m_SceneSwitchMap.get(targetSceneID);
		if(ssq == null)
		{//查找目标队列
			return false;
		}

		// Example: RequireLevel 30 and player level 25 fails, and 30 is sent in the message.
		if(ssq.m_RequireLevel != -1 && ssq.m_RequireLevel >level)
		{//判断等级是否达到条件
			VarList arg = new VarList();
			arg.AddInt(ssq.m_RequireLevel);
			m_Kernel.SysInfo(self,2,"FeedBack_Common_005",arg);
			return false;
		}

		// If the current scene has no entry, the move is allowed free and args is left empty.
		TransCost tc = ssq.m_TransCostMap.get(oldsceneid);//按目标查来源是否存在
		if(tc != null)
		{
			if(m_CapitalSystem.CanDecCapital(self,tc.m_type,tc.m_cost,39) < tc.m_cost)
			{//金钱消耗判断
				m_Kernel.SysInfo(self,2,"FeedBack_Common_006",null);
				return false;
			}
			// Type first, then amount; callers read them at index 0 and index 1.
			args.AddInt(tc.m_type);
			args.AddInt(tc.m_cost);
		}

		return true;
	}

	/**
	 * 读取配置表 用于传送场景资源
	 * @return
	 */
	boolean LoadResource()
	{   //加载场景资源
		String workpath = m_Kernel.GetWorkPath();
		String scenepath = workpath + "/Resource/scene/sceneswitchrule.ini";
		Ini sceneini = new Ini(scenepath);
		if(!sceneini.LoadIniFile())
		{
			m_Kernel.Trace(scenepath + " load err!!");
			return false;
		}

		for(int i = 0 ;i < sceneini.GetSectionCount() ;i++)
		{
			String sctionname = sceneini.GetSectionName(i);

			// For a repeated section the first one is kept; later ones are skipped with a trace.
			if(m_SceneSwitchMap.containsKey(Integer.parseInt(sctionname)))
			{
				m_Kernel.Trace(sctionname + " logic scene repeat in sceneswitchrule.ini");
				continue;
			}
			SceneSwitchQuene ssq = new SceneSwitchQuene();
			// Integer.parseInt throws on a missing or non-numeric RequireLevel, which stops the
			// load.
			ssq.m_RequireLevel = Integer.parseInt(sceneini.GetKeyValue(i,"RequireLevel",""));
			for(int j = 0; j < sceneini.GetKeyCount(i) ;j++)
			{
				String keyname = sceneini.GetIndexKeyName(i,j,"");
				// Every other key is a source logic scene id.
				if(keyname.equals("RequireLevel") || keyname.equals("RequireNation"))
					continue;

				String keyvalue = sceneini.GetKeyValue(i,j,"");
				// A value of "0" or "-1" adds no cost entry, so travel from that source is free.
				if(keyvalue.equals("0") || keyvalue.equals("-1"))
					continue;
				String aryvalue[] =  keyvalue.split(",");
				TransCost tc = new TransCost();

				// "500" gives type 0 and cost 500; "2,500" gives type 2 and cost 500.
				if(aryvalue.length == 1)
				{
					tc.m_cost = Integer.parseInt(aryvalue[0]);
					tc.m_type = 0;
				}
				else
				{
					tc.m_cost = Integer.parseInt(aryvalue[1]);
					tc.m_type = Integer.parseInt(aryvalue[0]);
				}

				ssq.m_TransCostMap.put(Integer.parseInt(keyname),tc);

			}
			m_SceneSwitchMap.put(Integer.parseInt(sctionname),ssq);
		}

		return true;
	}
}
