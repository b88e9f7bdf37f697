/*
 * Handles the client's relive request, custom message 34, in one of two ways: a paid relive in
 * place, or a return with a death penalty. Initialize caches the kernel, this instance and six
 * other modules in static fields for the static handler. ThreadInitialize registers the handler
 * and loads relive.ini. The penalty sets HP to a fixed value, removes a percentage of the next
 * level's experience through the level module and wears down equipment. The player then either
 * loses the current toll-gate scene or is sent home.
 */
package com.d2.serv.game.RoleModule;

import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IHardinessSystem;
import com.d2.serv.game.Interface.ILevelSystem;
import com.d2.serv.game.Interface.ISceneSystem;
import com.d2.serv.game.Interface.IStateSystem;
import com.d2.serv.game.Interface.ITollGateSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.SceneInfo;

public class ReliveSystem implements IModule
{
	static IKernel m_Kernel = null;
	/**
	 * Lets the static handler call the instance method Dead.
	 */
	static ReliveSystem m_This = null;
	static IStateSystem m_StateSystem = null;
	static ISceneSystem m_SceneSystem = null;
	static ITollGateSystem m_TollGateSystem = null;
	static ILevelSystem m_LevelSystem = null;
	static ICapitalSystem m_CapitalSystem = null;
	static IHardinessSystem m_HardinessSystem = null;
	
	//复活相关参数
	private static class ReliveConfig
	{
		int DecExpMul; 
		int DecHardinessMul;
		int ReliveHP;
		int ReliveMoney2;
		int ReliveMoney3;
	}
	
	static ReliveConfig m_ReliveConfig = new ReliveConfig();
	
	
	@Override
	public boolean Initialize(IKernel kernel) {
		m_Kernel = kernel;
		m_This = this;
		m_StateSystem = (IStateSystem)m_Kernel.FindModule("StateSystem");
		m_SceneSystem = (ISceneSystem)m_Kernel.FindModule("SceneSystem");
		m_TollGateSystem = (ITollGateSystem)m_Kernel.FindModule("TollGateSystem");
		m_LevelSystem = (ILevelSystem)m_Kernel.FindModule("LevelSystem");
		m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
		m_HardinessSystem = (IHardinessSystem)m_Kernel.FindModule("HardinessSystem");
		return false;
	}

	@Override
	public boolean ThreadInitialize(IKernel kernel) {
		m_Kernel.AddCustom(34,3,this.getClass(),"OnCustomRelive");
		
		LoadReasource();
		
		return false;
	}

	@Override
	public boolean Destroy() {
		return false;
	}
	
	//客户端复活请求
	public static int OnCustomRelive(FIXEDNESSID self,FIXEDNESSID sender,VarList args)
	{
		int type = args.IntValue(0);
		// Type 1 is the paid relive; any other value takes the penalty path.
		if (type == 1)
		{
			//收费复活
			//战场不能收费复活
			SceneInfo nowscene = m_SceneSystem.GetSceneInfo(m_Kernel.QueryInt(self,PropertyIndex.LogicSceneID));
			// Scenes with CanRelive 0 refuse a paid relive and show a message without charging.
			if (nowscene.CanRelive == 0)
			{
				m_Kernel.SysInfo(self,2,"FeedBack_Common_153",null);
				return 1;
			}
			
			// The check runs before DecCapital, so nothing is deducted when the player holds less
			// than ReliveMoney2 of capital type 2.
			int getmoney = m_CapitalSystem.CanDecCapital(self,2,m_ReliveConfig.ReliveMoney2,65);
			if (getmoney < m_ReliveConfig.ReliveMoney2)
			{
				m_Kernel.SysInfo(self,2,"FeedBack_Common_152",null);
				return 1;
			}
			
			m_CapitalSystem.DecCapital(self,2,m_ReliveConfig.ReliveMoney2,65,"relive");
			
			//状态
			m_StateSystem.ChangeState(self,0);
			//HP MP
			m_Kernel.SetInt(self,PropertyIndex.HP,m_Kernel.QueryInt(self,PropertyIndex.MaxHP));
			m_Kernel.SetInt(self,PropertyIndex.MP,m_Kernel.QueryInt(self,PropertyIndex.MaxMP));
		}
		else
		{
			//回家，主城复活
			m_StateSystem.ChangeState(self,0);
			
			m_This.Dead(self);
			
			// In a toll-gate scene the toll-gate is ended as lost instead of sending the player
			// home.
			boolean tollgatescene = m_TollGateSystem.IsInTollGateScene(self);
			if (tollgatescene)
			{
				m_StateSystem.ChangeState(self,0);
				//升天失败
				m_TollGateSystem.OnAfterTollGateLost(self);
			}
			else
			{
				m_SceneSystem.GoHome(self);
			}
		}
		
		return 1;
	}
	
	//死亡惩罚
	void Dead(FIXEDNESSID player)
	{
		//经验
		m_Kernel.SetInt(player,PropertyIndex.HP,m_ReliveConfig.ReliveHP);
		int nextexp = m_LevelSystem.GetNextLevelExp(player);
		// Example: 1000 experience to the next level and DecExpMul 5 give 50 removed. At the level
		// cap GetNextLevelExp returns 0, so nothing is lost.
		int decexp = (int)(nextexp * m_ReliveConfig.DecExpMul * 0.01f);
		m_LevelSystem.DecExp(player, decexp);
		//装备耐力翘
		m_HardinessSystem.DeathDecEquipHardiness(player,m_ReliveConfig.DecHardinessMul);
	}
	
	void LoadReasource()
	{
		String workpath = m_Kernel.GetWorkPath();
		String reliveinitpath = workpath + "/Resource/role/relive.ini";
		Ini reliveini = new Ini(reliveinitpath);
		if (!reliveini.LoadIniFile())
		{
			m_Kernel.Trace("relive.ini not find!");
			return;
		}
		
		// The defaults apply only to missing keys; a value that is present but non-numeric throws
		// NumberFormatException.
		m_ReliveConfig.DecExpMul = Integer.valueOf(reliveini.GetKeyValue("relive","decexpmul","5"));
		m_ReliveConfig.DecHardinessMul = Integer.valueOf(reliveini.GetKeyValue("relive","dechardinessmul","5"));
		m_ReliveConfig.ReliveHP = Integer.valueOf(reliveini.GetKeyValue("relive","relivehp","1"));
		m_ReliveConfig.ReliveMoney2 = Integer.valueOf(reliveini.GetKeyValue("relive","relivemoney2","1"));
		m_ReliveConfig.ReliveMoney3 = Integer.valueOf(reliveini.GetKeyValue("relive","relivemoney3","1"));
	}
}
