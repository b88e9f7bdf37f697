/*
 * Runs a player's timed auto-action in four kinds: ordinary and senior training (types 1 and 2)
 * and ordinary and senior work (types 3 and 4), each configured from an ini file. Initialize looks
 * up the sibling modules, and ThreadInitialize then registers the handlers and loads the config,
 * so Initialize must run first. Starting an action checks limits, charges the cost and stores a
 * precomputed reward in the player's AutoAction properties. An upgrade rescales that stored reward
 * to the senior kind. A completion request or a player load calls RefreshAction, which pays the
 * reward and clears the properties.
 */
package com.d2.serv.game.RoleModule;

import com.d2.serv.game.Interface.IAdultSystem;
import com.d2.serv.game.Interface.IAutoActionSystem;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.ILevelSystem;
import com.d2.serv.game.Interface.IMailSystem;
import com.d2.serv.game.Interface.IStateSystem;
import com.d2.serv.game.Interface.ITeamSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;

import java.util.HashMap;
import java.util.Map;

public class AutoActionSystem implements IAutoActionSystem{
static IKernel m_Kernel;
	
	/**
	 * The static handlers reach the config map and NeedMoney through this instance, so they depend
	 * on Initialize having set it.
	 */
	static AutoActionSystem m_This;
	
	static IStateSystem m_StateSystem;
	
	static ILevelSystem m_LevelSystem;
	
	static ITeamSystem m_TeamSystem;
	
	static ICapitalSystem m_CapitalSystem;
	
	static IMailSystem m_MailSystem;
	
	static IAdultSystem m_AdultSystem;
	// 托管配置
	private class AutoAction
	{
		int _consumeFactor;//消耗因子
		
		int _produceFactor;//产出因子
		
		int _consumeGold;   //消耗钻石
		
		/**
		 * Seconds per reward interval; only whole intervals earn anything, so a leftover part of
		 * an interval earns nothing.
		 */
		int _timeSeparate; //时间间隔
		
		/**
		 * In hours; the start handler multiplies it by 3600 to compare with the requested seconds.
		 */
		int _maxTime; //时间上限
	}
	
	/**
	 * Keyed by action type 1 to 4, taken from the ini section names. The handlers read it without
	 * null checks except at start, so all four types must be configured.
	 */
	Map<Integer, AutoAction> m_AutoActionMap = new HashMap();
	
	
	@Override
	public boolean Initialize(IKernel kernel) {
		    // Modules are found by registered name; the casts fail if a name resolves to a module
		    // of another type.
		    m_Kernel = kernel;
		    
		    m_StateSystem  = (IStateSystem) m_Kernel.FindModule("StateSystem"); 
			
			m_LevelSystem = (ILevelSystem) m_Kernel.FindModule("LevelSystem");
			
			m_TeamSystem = (ITeamSystem) m_Kernel.FindModule("TeamSystem");
			
			m_CapitalSystem = (ICapitalSystem) m_Kernel.FindModule("CapitalSystem");
			
			m_MailSystem = (IMailSystem) m_Kernel.FindModule("MailSystem");
			
			m_AdultSystem = (IAdultSystem) m_Kernel.FindModule("AdultSystem");
			
		    m_This = this;
		    
		    return true;
	}
	@Override
	public boolean ThreadInitialize(IKernel kernel) {
		
		// Custom messages 90, 91 and 92 and the player load event are bound by class and method
		// name strings, so these strings must match the handler method names below.
		m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, getClass(), "OnPlayerLoadAfter");
		m_Kernel.AddCustom(90, 3,  this.getClass(),"OnCustomStartAutoAction");
		m_Kernel.AddCustom(91, 3,  this.getClass(),"OnCustomAutoActionToSenior");
		m_Kernel.AddCustom(92, 3,  this.getClass(),"OnCustomAutoActionComplete");
		LoadResource();
		return true;
	}
	@Override
	public boolean Destroy() {
		return true;
	}
	
	/**
	 * A player who logs in with an action still set gets a normal-completion settle. If the
	 * duration has not yet passed, RefreshAction returns early and the action keeps running.
	 */
	public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID send, VarList args){
		
		int actionType =  m_Kernel.QueryInt(self,PropertyIndex.AutoActionType);
		if(actionType > 0 ) {
			RefreshAction(self,actionType,1);
		}
		
		return 1;		 
	}
	// 开启托管
	public static int OnCustomStartAutoAction(FIXEDNESSID self, FIXEDNESSID send, VarList args){
		int time = args.IntValue(0);
		int type = args.IntValue(1);
		int bonus = 0;
		int consumetong = 0;
		int consumegold = 0;
		// 类型1-4，1和2是历练，3和4是打工，1和3是普通，2和4是高级
		if(type <= 0 || type >= 5 ) {
			return 1;
		}
		
		// A type with no ini section is silently ignored.
		AutoAction autoAction = m_This.m_AutoActionMap.get(type);
		if(autoAction == null ) {
			return 1;
		}
		
		// Time is in seconds. With MaxTime 8, any value from 1 to 28800 is accepted.
		if(time <= 0 || time > autoAction._maxTime*3600 ) {
			return 1;
		}
		
		// Players in a team cannot start an action.
		if(m_TeamSystem.IsInTeam(self)){
			m_Kernel.SysInfo(self, 1, "FeedBack_Common_079", null);
			return 1;
		}
		
		// 检查角色是否能开启托管
		if(m_Kernel.QueryInt(self,PropertyIndex.AutoActionStartTime) != 0 ) {
			m_Kernel.SysInfo(self, 1, "FeedBack_Common_001", null);
			return 1;
		}
		
		// 目前只允许普通历练
		if(type != 1 ) {
			return 1;
		}
		
		if( type == 1 || type == 3 ) {
			// The cost scales with level. For example, 7200 s at level 30 with ConsumeFactor 10
			// gives 7200*30*10/3600 = 600. Multiplying before dividing keeps fractions of an hour
			// from being lost.
			consumetong = time * m_Kernel.QueryInt(self,PropertyIndex.Level) * autoAction._consumeFactor/3600;
			// CanDecCapital returns how much of the amount can be taken, so a result below the
			// cost means the player cannot pay.
			if(m_CapitalSystem.CanDecCapital(self, 0, consumetong, 63) < consumetong )
			{
				m_Kernel.SysInfo(self, 1, "FeedBack_Common_002", null);
				return 1;
			}	
		}
		
		// 消耗钻石 = 时间（秒）* 每小时钻石 / 3600
		if( type == 2 || type == 4 ) {
			consumegold = time *autoAction._consumeGold/3600;
			if(m_CapitalSystem.CanDecCapital(self, 2, consumegold, 63) < consumegold)
			{
				m_Kernel.SysInfo(self, 1, "FeedBack_Common_003", null);
				return 1;
			}
		}
		int level = m_Kernel.QueryInt(self,PropertyIndex.Level);
        if( type == 1 || type == 2 )
			 {		// 按时间间隔计算的有效次数
				// For example, 5000 s with TimeSeparate 600 gives 8 whole intervals. With
				// ProduceFactor 120, the bonus is 8*120*600/3600 = 160, and the last 200 s count
				// for nothing.
				int effecttime = time/autoAction._timeSeparate;
				bonus = effecttime * autoAction._produceFactor * autoAction._timeSeparate/3600;
		} else		if( type == 3 || type == 4) {
			// 按时间间隔计算的有效次数，打工收益与等级相关
			int effecttime = time/autoAction._timeSeparate;
				bonus = effecttime*level*autoAction._produceFactor*autoAction._timeSeparate/3600;
		}
		
		// The properties are written only after every check has passed, and the currency is taken
		// afterwards. Together these mark an action as running, and the start-time check blocks a
		// second start.
		m_Kernel.SetInt(self, PropertyIndex.AutoActionValue, bonus);
		m_Kernel.SetInt(self, PropertyIndex.AutoActionStartTime, m_Kernel.GetGameWorldNow());
		m_Kernel.SetInt(self, PropertyIndex.AutoActionTime, time);
		m_Kernel.SetInt(self, PropertyIndex.AutoActionType, type);
		
		if(consumegold != 0 ) {
			m_CapitalSystem.DecCapital(self, 2, consumegold, 63,"");
		}
		if(consumetong != 0 ){
			m_CapitalSystem.DecCapital(self, 0, consumetong, 63,"");
		}
		return 1;		
	}
	// 转高级
	public static int OnCustomAutoActionToSenior(FIXEDNESSID self, FIXEDNESSID send, VarList args){
		
		int type = args.IntValue(0);
		 
		//升级前当前托管类型
		int curtype = 0;
		
		// Only the ordinary types 1 and 3 have a senior form (2 and 4).
		if(!( type == 1 || type == 3) ) {
			// 只有普通类型可以转高级
			return 1;
		}
		// 普通历练转高级
		else if( type == 1 ) {
			
			curtype = m_Kernel.QueryInt(self,PropertyIndex.AutoActionType);
			// 检查：当前托管类型必须与请求一致
			if(curtype != 1 ) {
				return 1;
			}
			
			// NeedMoney returns -1 when the player cannot afford the upgrade, so the stored type
			// and value stay unchanged.
			int needMoney = m_This.NeedMoney(self,type);
			
			if(needMoney == -1 ) {
				m_Kernel.SysInfo(self, 1, "FeedBack_Common_003", null);
				return 1;
			}
			
			int bonus = m_Kernel.QueryInt(self,PropertyIndex.AutoActionValue);
			
			AutoAction autoActionS = m_This.m_AutoActionMap.get(2);
			AutoAction autoActionN = m_This.m_AutoActionMap.get(1);
			
			// 按高级与普通的产出因子换算收益
			bonus = bonus * autoActionS._produceFactor/autoActionN._produceFactor;
			
			m_Kernel.SetInt(self, PropertyIndex.AutoActionValue, bonus);
			m_Kernel.SetInt(self, PropertyIndex.AutoActionType, 2);
			
			// The charge covers the whole session length, even when the upgrade comes partway
			// through.
			m_CapitalSystem.DecCapital(self, 2, needMoney, 63,"type to Train_Senior");
			
			return 1;		
		}
		// 普通打工转高级
		else if( type == 3 ) {

			curtype = m_Kernel.QueryInt(self,PropertyIndex.AutoActionType);
			// 检查：当前托管类型必须与请求一致
			if(curtype != 3 ) {
				return 1;
			}
			int needMoney = m_This.NeedMoney(self,type);
			if(needMoney == -1 ) 
			{
				m_Kernel.SysInfo(self, 1, "FeedBack_Common_003", null);
				return 1;
			}
			int bonus = m_Kernel.QueryInt(self,PropertyIndex.AutoActionValue);
			 
			AutoAction autoActionS = m_This.m_AutoActionMap.get(4);
			AutoAction autoActionN = m_This.m_AutoActionMap.get(3);
			// 按高级与普通的产出因子换算收益
			bonus = bonus * autoActionS._produceFactor/autoActionN._produceFactor;
			 
			m_Kernel.SetInt(self, PropertyIndex.AutoActionValue, bonus);
			m_Kernel.SetInt(self, PropertyIndex.AutoActionType, 4);
			 
			m_CapitalSystem.DecCapital(self, 2, needMoney, 63,"type to Work_Senior");
			 
		 	return 1;	
		}
		return 1;
		
	}
	// 完成托管
	public static int OnCustomAutoActionComplete(FIXEDNESSID self, FIXEDNESSID send, VarList args){	
		// A request is honored only for the type currently running, and only with completion kind
		// 1 or 2.
		int actiontype =  args.IntValue(0);
		// 实际完成类型(1正常，2提前终止)
		int completeType = args.IntValue(1);
		
		int curtype =  m_Kernel.QueryInt(self,PropertyIndex.AutoActionType);
		//检查请求的数据类型与当前的托管类型是否一致
		if(curtype != actiontype) {
			return 1;
		}
		// 两种类型，1表明正常终止，2表明提前中断
		if( completeType != 1 && completeType !=2) {
			return 1;
		}
		
		RefreshAction(self,actiontype,completeType);
		
		return 1;	
	}
	
	/**
	 * Reads one section per action type. A repeated section id is traced and skipped, so the first
	 * one wins.
	 */
	boolean LoadResource(){
		//初始化 信息
		String workpath = m_Kernel.GetWorkPath();
		String Path = workpath + "/Resource/role/RoleAutoAction.ini";
		Ini ini = new Ini(Path);
		
		if (!ini.LoadIniFile()) {
			m_Kernel.Trace(ini + " load err!!");
			return false;
		}
		
		int num = ini.GetSectionCount();
		int i;
		for (i=0; i<num; i++) 
		{
			// Section names must be integers, or parseInt throws and loading stops.
			int id = Integer.parseInt(ini.GetSectionName(i));
			
			if (m_AutoActionMap.containsKey(id)) 
			{
				m_Kernel.Trace(id + " logic scene repeat in scenequeue.ini");
				continue;
			}
			
			AutoAction autoAction = new AutoAction();
			autoAction._consumeFactor= Integer.parseInt(ini.GetKeyValue(i, "ConsumeFactor", ""));
			autoAction._consumeGold= Integer.parseInt(ini.GetKeyValue(i, "ConsumeGold", ""));
			autoAction._maxTime = Integer.parseInt(ini.GetKeyValue(i, "MaxTime", ""));
			autoAction._produceFactor = Integer.parseInt(ini.GetKeyValue(i, "ProduceFactor", ""));
			autoAction._timeSeparate = Integer.parseInt(ini.GetKeyValue(i, "TimeSeparate", ""));
			m_AutoActionMap.put(id, autoAction);
		}
		return true;
	}
	
	
	/**
	 * Prices the upgrade at the senior config's ConsumeGold per hour over the full stored
	 * duration. It returns -1 when currency 2 cannot cover it. For other types goldunit stays 0,
	 * so the price is 0.
	 */
	int NeedMoney(FIXEDNESSID self,int type)
	{
		int goldunit = 0;
		
		//type 1-4，1和2是历练，3和4是打工，1和3是普通，2和4是高级
		if(type == 1 ) {
			AutoAction autoAction = this.m_AutoActionMap.get(2);
		    goldunit = autoAction._consumeGold;
		}
		else if(type == 3 ) {
			
			AutoAction autoAction = this.m_AutoActionMap.get(4);
			goldunit = autoAction._consumeGold;
		}
		// 按整段托管时间计算所需钻石
		int nowtime = m_Kernel.GetGameWorldNow();
		int actiontime = m_Kernel.QueryInt(self,PropertyIndex.AutoActionTime);
		int starttime = m_Kernel.QueryInt(self,PropertyIndex.AutoActionStartTime);
		int lefttime = actiontime-(nowtime - starttime);
		// For example, a duration of 7200 s at 50 per hour costs 7200*50/3600 = 100, whatever time
		// has already elapsed.
		int needmoney = actiontime*goldunit/3600;
		
		if(m_CapitalSystem.CanDecCapital(self, 2, needmoney, 63) < needmoney)
		{
		  needmoney = -1;
		}

		return needmoney;
	}
	
	// 结算托管收益
     static boolean RefreshAction(FIXEDNESSID self,int actiontype, int completeType){
	    int bonus = 0;
		int starttime = m_Kernel.QueryInt(self,PropertyIndex.AutoActionStartTime);
		int time = m_Kernel.QueryInt(self,PropertyIndex.AutoActionTime);
		int nowtime = m_Kernel.GetGameWorldNow();
		int alltime = nowtime - starttime; // 总时间
		if( alltime < time && completeType == 1) {
			m_Kernel.SetInt(self,PropertyIndex.AutoActionStartTime,m_Kernel.QueryInt(self,PropertyIndex.AutoActionStartTime));
		    return false;
		}
		//是否运行超过设定的最大时间
		if( alltime > time) {
		  alltime = time;
		}
		//计算已执行的时间间隔
		int effecttime = 0; 
		int level =  m_Kernel.QueryInt(self,PropertyIndex.Level);
		AutoAction autoaction = m_This.m_AutoActionMap.get(actiontype);
		
		// Splits the elapsed seconds into hours and leftover minutes for the messages. For
		// example, 5000 s gives m=83, then hour=1 and m=23.
		int m = alltime/60;
		int hour = m/60;
		
		m -= hour*60;
		
		
		//类型1-4，1和2是历练，3和4是打工，1和3是普通，2和4是高级
		if( actiontype == 4 || actiontype == 3) {
			//正常终止
			if(completeType == 1) {
				bonus = m_Kernel.QueryInt(self,PropertyIndex.AutoActionValue);
				 // The work reward is scaled by the adult-system income multiplier and truncated
				 // to an int.
				 bonus = (int) (bonus * m_AdultSystem.QueryAdultIncomeMul(self));
				 VarList arg = new VarList();
				 arg.AddInt(hour);
				 arg.AddInt(m);
				 arg.AddInt(bonus);
				 
				 m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1,"FeedBack_AutoAction_003",arg,null);		
	
			}
			else if(completeType == 2) {
				// 按已执行的时间间隔折算收益
				effecttime = alltime/autoaction._timeSeparate;
				int effecttimeAll = time/autoaction._timeSeparate;
				     bonus = m_Kernel.QueryInt(self,PropertyIndex.AutoActionValue);
				     // An early stop pays the stored reward in proportion to whole intervals. For
				     // example, with time 5000 and TimeSeparate 600 there are 8 intervals in all.
				     // If 3000 s have elapsed, 5 intervals count, so a reward of 160 becomes
				     // 160*5/8 = 100.
				     bonus = bonus * effecttime/effecttimeAll;
					 bonus = (int) (bonus * m_AdultSystem.QueryAdultIncomeMul(self));
					 VarList arg = new VarList();
					 arg.AddInt(hour);
					 arg.AddInt(m);
					 arg.AddInt(bonus);
					 m_Kernel.SysInfo(self, 1, "FeedBack_AutoAction_004",arg);
					 m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1,"FeedBack_AutoAction_004",arg,null);		
			}
			
			// A mail goes out only when the full duration was reached, which can also happen on an
			// early stop made after the time ran out.
			if(alltime==time) {
				
		           VarList mailvar = new VarList();
				   mailvar.AddInt(10);
				   mailvar.AddInt(hour);
				   mailvar.AddInt(10);
				   mailvar.AddInt(m);
				   mailvar.AddInt(10);
				   mailvar.AddInt(bonus);
				   m_MailSystem.SendSystemHintMail(m_Kernel.QueryString(self, PropertyIndex.Name),
						 "Mail_Hall",
						 "FeedBack_Common_146",
						 mailvar,
						 1) ;
			}
			
			// The reward is granted only if all of it fits. Otherwise nothing is paid and the
			// player just sees a message, and the action is still cleared below.
			int money = m_CapitalSystem.CanIncCapital(self, 0, bonus, 36);
			
			if(money == bonus)
			{
			  m_CapitalSystem.IncCapital(self, 0, bonus, 36,"");
			} 
			else
			{
			  // 收益无法全部发放
			  m_Kernel.SysInfo(self, 1, "FeedBack_Common_104",null);
			}
		}
	    else 
	    if( actiontype == 1 || actiontype == 2) {
				 
	    	//正常终止
			if(completeType == 1) {
				bonus = m_Kernel.QueryInt(self,PropertyIndex.AutoActionValue);
				// Training pays experience through the level system. Its return value is what the
				// messages and log report.
				bonus = m_LevelSystem.AddExpByLevelMul(self, bonus);
				VarList arg = new VarList();
				arg.AddInt(hour);
				arg.AddInt(m);
				arg.AddInt(bonus);
				
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1,"FeedBack_AutoAction_001",arg,null);
				
			}
			else if(completeType == 2) {
				 // 按已执行的时间间隔折算收益
				effecttime = alltime/autoaction._timeSeparate;
				int effecttimeAll = time/autoaction._timeSeparate;
				bonus = m_Kernel.QueryInt(self,PropertyIndex.AutoActionValue);
				bonus = bonus * effecttime/effecttimeAll;
				bonus = m_LevelSystem.AddExpByLevelMul(self, bonus);
				VarList arg = new VarList();
				arg.AddInt(hour);
				arg.AddInt(m);
				arg.AddInt(bonus);
				
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1,"FeedBack_AutoAction_002",arg,null);	
			}
			
			if(alltime==time){
				VarList mailvar = new VarList();
				mailvar.AddInt(10);
				mailvar.AddInt(hour);
				mailvar.AddInt(10);
				mailvar.AddInt(m);
				mailvar.AddInt(10);
				mailvar.AddInt(bonus);
				
		        m_MailSystem.SendSystemHintMail(m_Kernel.QueryString(self, PropertyIndex.Name),
                                                "Mail_Hall",
                                                "FeedBack_Common_145",
                                                mailvar,
                                                1) ;
			}
			    
			    // Only the training types write log entry 701, with level, elapsed seconds and
			    // reward.
			    m_Kernel.SavePlayerLog(self, 701, String.valueOf(level),String.valueOf(alltime),String.valueOf(bonus),"","","");
	 	}
		
		 //清零
		 m_Kernel.SetInt(self, PropertyIndex.AutoActionType, 0);
		 // AutoActionValue is not reset here; the next start overwrites it. The zero start time is
		 // what lets a new action start.
		 m_Kernel.SetInt(self, PropertyIndex.AutoActionTime, 0);
		 m_Kernel.SetInt(self, PropertyIndex.AutoActionStartTime, 0);
		 // Puts the player back in state 0 once the action ends.
		 m_StateSystem.ChangeState(self, 0);
		
		 return true;
	}

}
