/*
 * Connects players in the game world to an external platform over '|'-separated text messages.
 * Initialize must run first: it stores the kernel and the sibling modules in static fields that
 * every static handler reads. ThreadInitialize then registers callbacks and player commands
 * through that kernel. On player load, OnPlayerLoadAfter issues purse and gift queries. The
 * world-level OnPuser and OnGift callbacks forward the results by player name as commands 219 and
 * 224, which credit capital or grant gifts. OnPlatformMessage parses inbound platform text and
 * either acts at once or sends it on to one player as command 223.
 */
package com.d2.serv.game.CommonModule;

import com.d2.serv.game.Interface.IAsynSystem;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IChatSystem;
import com.d2.serv.game.Interface.IGiftSystem;
import com.d2.serv.game.Interface.IPlatformSystem;
import com.d2.serv.game.Interface.ISceneSystem;
import com.d2.serv.game.Interface.ITopSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.PropertyIndex;

public class  PlatformSystem implements IPlatformSystem
{

	/**
	 * These are static so the handlers, which are registered by class and method name, can reach
	 * them; every field is null until Initialize runs.
	 */
	static IKernel m_Kernel=null;
	static IGiftSystem m_GiftSystem=null;
	static ICapitalSystem m_CapitalSystem=null;
	static ISceneSystem m_SceneSystem=null;
	static IChatSystem m_ChatSystem=null;
	static IAsynSystem m_AsynSystem=null;
	static ITopSystem m_TopSystem = null;
	
	public boolean Initialize(IKernel kernel)
	{
		m_Kernel=kernel;

		// Handlers call through these fields directly, so each module must be found under this
		// name before any callback fires.
		m_GiftSystem=(IGiftSystem)m_Kernel.FindModule("GiftSystem");
		m_CapitalSystem=(ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
		m_SceneSystem=(ISceneSystem)m_Kernel.FindModule("SceneSystem");
		m_ChatSystem=(IChatSystem)m_Kernel.FindModule("ChatSystem");
		m_AsynSystem=(IAsynSystem)m_Kernel.FindModule("AsynSystem");
		m_TopSystem=(ITopSystem) m_Kernel.FindModule("TopSystem");
		return false;
	}

	
	public boolean ThreadInitialize(IKernel kernel)
	{
		// This uses m_Kernel, set by Initialize, rather than the kernel argument, so Initialize
		// has to come first. Handlers are bound by method name, so renaming one breaks its
		// registration.
		m_Kernel.AddCallBack("GameWorld", "OnPlatformMessage", 3, this.getClass(), "OnPlatformMessage");
		m_Kernel.AddCallBack("GameWorld", "OnPuser", 3, this.getClass(), "OnPuser");
		m_Kernel.AddCallBack("GameWorld", "OnGift", 3, this.getClass(), "OnGift");
		m_Kernel.AddCallBack("Player", "OnLoadAfter", 4, this.getClass(), "OnPlayerLoadAfter");

		// These ids match the sends below: 219 comes from OnPuser, 224 from OnGift, and 223 from
		// OnPlatformMessage types 4, 5 and 6.
		m_Kernel.AddCommand("Player", 219, 3, this.getClass(), "OnCommandPurseReturn");
		m_Kernel.AddCommand("Player", 223, 3, this.getClass(), "OnCommandPlatform");
		m_Kernel.AddCommand("Player", 224, 3, this.getClass(), "OnCommandGiftReturn");
		
		return false;
	}

	public boolean Destroy()
	{
		return false;
	}

	public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID player,VarList args)
	{
		int index=args.IntValue(0);
		// IsWaitPurse stops a second purse query while one is outstanding; OnCommandPurseReturn
		// clears it.
		if (m_Kernel.QueryInt(self,PropertyIndex.IsWaitPurse)==0)	
		{
			m_Kernel.SetInt(self,PropertyIndex.IsWaitPurse,1);	
			m_Kernel.QueryPurse(self);
			m_Kernel.QueryGift(self);
		}

		return 1;
	}

	/**
	 * Runs at world level and reaches the player by name. The amount in args[1] is wrapped alone
	 * and sent as command 219 to OnCommandPurseReturn.
	 */
	public static int OnPuser(FIXEDNESSID self, FIXEDNESSID player,VarList args)
	{
		String name=args.StringValue(0);
		int value=args.IntValue(1);
		VarList parm=new VarList();
		parm.AddInt(value);

		m_Kernel.Trace("OnPuser, name:"+name+" value:"+value);
		m_Kernel.CommandByName(name, 219, parm);

		return 1;
	}


	public static int OnGift(FIXEDNESSID self, FIXEDNESSID player,VarList args)
	{
		String name=args.StringValue(0);
		// Forwards args unchanged, so OnCommandGiftReturn finds the name at index 0, a time at
		// index 1 and gift ids from index 2.
		m_Kernel.CommandByName(name, 224, args);

		return 1;
	}
	

	public static int OnCommandPurseReturn(FIXEDNESSID self, FIXEDNESSID player,VarList args)
	{

		// Cleared before anything else, whatever the amount, so a later load or a type 6 message
		// can query again.
		m_Kernel.SetInt(self,PropertyIndex.IsWaitPurse,0);

		int incvalue=args.IntValue(0);//参数1是充值金额;

		if (incvalue>0)
		{
			// Credits only when the full amount fits. For example, an amount of 100 with
			// CanIncCapital returning 80 changes nothing.
			if(m_CapitalSystem.CanIncCapital(self,2,incvalue,61)==incvalue)
			{
				m_CapitalSystem.IncCapital(self,2, incvalue,61,"platform remit");
				// The purse is debited by the credited amount, then the updated TotalRecharge is
				// read back and passed to m_TopSystem with id 20.
				m_Kernel.DecPurse(self, incvalue);
				m_Kernel.IncInt(self, PropertyIndex.TotalRecharge, incvalue);
				int curValue=m_Kernel.QueryInt(self, PropertyIndex.TotalRecharge);
				m_TopSystem.RefrshIncTop(self, 20, curValue);
			}
		}
		else 
		{
			// For zero or negative amounts, the magnitude is checked against CanDecCapital. For
			// example, -50 asks for 50; if 30 comes back, 30 is deducted and DecPurse still
			// receives -50.
			int oldincvalue=incvalue;
			incvalue=m_CapitalSystem.CanDecCapital(self,2,incvalue*-1,61);
			if(incvalue>0)
			{
				m_CapitalSystem.DecCapital(self,2, incvalue,61,"platform dec");
				m_Kernel.DecPurse(self, oldincvalue);
			}
		}
		return 1;
	}

	public static int OnCommandGiftReturn(FIXEDNESSID self, FIXEDNESSID player,VarList args)
	{

		// Index 0 is not read. Every string from index 2 on becomes a gift, and DelGift runs even
		// when there are none.
		int time=args.IntValue(1);
		for (int i=2;i<args.Size();i++)
		{
			m_GiftSystem.AddGift(self, args.StringValue(i), -1, -1);
		}

		m_Kernel.DelGift(self, time);
		return 1;
	}
	
	/**
	 * Sends nine fields: 1, "name,type", an empty field, 1, server id, account, IP, card number
	 * and type.
	 */
	public void ExChangeCard(FIXEDNESSID player, String cardno, int type)
	{
		StringBuilder str=new StringBuilder();
		str.append("1");
		str.append("|");
		String name=m_Kernel.QueryString(player, PropertyIndex.Name)+","+type;
		str.append(name);
		str.append("|");
		str.append("");
		str.append("|");
		str.append("1");
		str.append("|");
		str.append(String.valueOf(m_Kernel.GetServerID()));
		str.append("|");
		str.append(m_Kernel.GetAccount(player));
		str.append("|");
		str.append(m_Kernel.GetIP(player));
		str.append("|");
		str.append(cardno);
		str.append("|");
		str.append(type);
		m_Kernel.SendToPlatform(str.toString());
	}
	

	public static int OnPlatformMessage(FIXEDNESSID self,FIXEDNESSID player, VarList args)
	{
		String msg=args.StringValue(0);
		// fields are separated by '|', the first one is the message type
		String[] msg_arr=msg.split("\\|");

		// A non-numeric first field throws NumberFormatException here. Every type except 1 and 2
		// is saved to the GM log before dispatch.
		int type=Integer.valueOf(msg_arr[0]);
		if (type!=1&&type!=2)
		{
			m_Kernel.SaveGmLog("platform", "", msg);
		}

		switch(type)
		{
		case 1:
		{
			// Field 1 has the "name,type" layout that ExChangeCard sends, and field 2 is a result
			// code. Code 0 grants a gift of the type in field 3; the listed negative codes send
			// the player a notice; any other code does nothing.
			String[] s=msg_arr[1].split(",");
			int res=Integer.valueOf(msg_arr[2]);
			switch(res)
			{
			case 0:  
				int card_type=Integer.valueOf(msg_arr[3]);
				m_GiftSystem.AddPlayerGift(s[0], card_type);
				break;
			case -1:  
				m_Kernel.SysInfoByName(s[0],2,"FeedBack_Common_138",null);
				break;
			case -100001:     
				m_Kernel.SysInfoByName(s[0],2,"FeedBack_Common_139",null);
				break;
			case -100002:     
				m_Kernel.SysInfoByName(s[0],2,"FeedBack_Common_140",null);
				break;
			case -100003:     
				m_Kernel.SysInfoByName(s[0],2,"FeedBack_Common_139",null);
				break;
			case -100004:     
				m_Kernel.SysInfoByName(s[0],2,"Common_GiftTypeErr",null);
				break;
			}
		}
		break;
		case 2:
		{
			// Field 1 is a bit mask, and each set bit broadcasts field 2 through another
			// SysInfoByWorld call. For example, mask 5 calls it with 1 and with 4.
			int msg_type=Integer.valueOf(msg_arr[1]);
			if ((msg_type&1)>0)
			{
				m_Kernel.SysInfoByWorld(1, msg_arr[2],null);
			}
			if ((msg_type&2)>0)
			{
				m_Kernel.SysInfoByWorld(7, msg_arr[2],null);
			}

			if ((msg_type&4)>0)
			{
				m_Kernel.SysInfoByWorld(4, msg_arr[2],null);
			}
		}
		break;
		case 3:
		{
			String account=msg_arr[1];
			String giftid=msg_arr[2];
			int begintime=Integer.valueOf(msg_arr[3]);
			int endtime=Integer.valueOf(msg_arr[4]);

			m_GiftSystem.AddPlayerGift(account, giftid, begintime, endtime);
		}
		break;
		case 4:
		{
			// Types 4 and 5 act only on a player found in the game world, and are sent to that
			// player as command 223 with the type repeated first.
			String name=msg_arr[1];		
			if (!m_Kernel.FindPlayerGameWorld(name))
			{
				break;
			}
			int sceneid=Integer.valueOf(msg_arr[2]);

			VarList var=new VarList();
			var.AddInt(4);
			var.AddInt(sceneid);
			m_Kernel.CommandByName(name, 223, var);
		}
		break;
		case 5:
		{ 
			String name=msg_arr[1];		
			if (!m_Kernel.FindPlayerGameWorld(name))
			{
				break;
			}
			int channel=Integer.valueOf(msg_arr[2]);
			int time=Integer.valueOf(msg_arr[3]);
			// A duration of zero or less drops the message.
			if (time<=0)
			{
				break;
			}

			VarList var=new VarList();
			var.AddInt(5);
			var.AddInt(channel);
			var.AddInt(time);
			m_Kernel.CommandByName(name, 223, var);
		}
		break;
		case 6:
		{
			// Addressed by account and carries only the type, which makes OnCommandPlatform query
			// the purse again.
			String account=msg_arr[1];
			VarList var=new VarList();
			var.AddInt(6);
			m_Kernel.CommandByAccount(account, 223, var);
		}
		break;
		case 7:
		{
			String giftid=msg_arr[1];
			String giftno=msg_arr[2];
			int begintime=Integer.valueOf(msg_arr[3]);
			int endtime=Integer.valueOf(msg_arr[4]);
			m_GiftSystem.AddAllGift(giftid, giftno, begintime, endtime);
		}
		break;
		case 8:
		{
			// expType 1 sends message 123 with four header values and timeCnt pairs; expType 2
			// sends 124 with no data; any other value sends nothing.
			int expType=Integer.valueOf(msg_arr[1]);
			if (expType==1)
			{
				int addMul=Integer.valueOf(msg_arr[2]);
				int startDate=Integer.valueOf(msg_arr[3]);
				int endDate=Integer.valueOf(msg_arr[4]);
				int timeCnt=Integer.valueOf(msg_arr[5]);
				// timeCnt must fit the pairs present after field 5. For example, length 10 allows
				// (10-6)/2 = 2 pairs, so a timeCnt of 3 is rejected.
				if (timeCnt<0||timeCnt>(msg_arr.length-6)/2)
				{
					break;
				}
				VarList vars=new VarList();
				vars.AddInt(2);
				vars.AddInt(addMul);
				vars.AddInt(startDate);
				vars.AddInt(endDate);
				vars.AddInt(timeCnt);
				for (int i=0;i<timeCnt;i++)
				{
					vars.AddInt(Integer.valueOf(msg_arr[6+2*i]));
					vars.AddInt(Integer.valueOf(msg_arr[7+2*i]));
				}
				m_Kernel.SendToDomain(DomainDefine.SERVER_MIXINFO, 123, vars);
			}
			else if (expType==2)
			{
				m_Kernel.SendToDomain(DomainDefine.SERVER_MIXINFO, 124, null);
			}
		}
		break;
		}

		return 1;
	}


	public static int OnCommandPlatform(FIXEDNESSID self, FIXEDNESSID player,VarList args)
	{
		// The first int is the type set by OnPlatformMessage; unknown types are ignored.
		int type=args.IntValue(0);
		switch(type)
		{
		case 4:
		{
			int sceneid=args.IntValue(1);
			m_SceneSystem.SwitchScene(self, sceneid);
		}
		break;
		case 5:
		{
			int channel=args.IntValue(1);
			int time=args.IntValue(2);
			m_ChatSystem.KillChat(self, channel, time);
		}
		break;
		case 6:
			// Same guard as OnPlayerLoadAfter, but no gift query is made here.
			if (m_Kernel.QueryInt(self,PropertyIndex.IsWaitPurse)==0)	
			{
				m_Kernel.SetInt(self,PropertyIndex.IsWaitPurse,1);	
				m_Kernel.QueryPurse(self);
			}
			break;

		}
		return 1;
	}


}
