/*
 * Runs a friend-referral feature for players. A player binds an upline name (VouchName), and that
 * binding drives three things: level milestones that report rewards for the upline to the
 * find-friend domain server, queries of that relationship, and prize claims that complete through
 * a wait on the async module. Initialize loads the switches and thresholds from two ini files.
 * ThreadInitialize then registers the handlers only when the switch is on, so Initialize must run
 * first. All state is static and shared by every player. Each message identifies the player by
 * name or by account, depending on m_IsAccount.
 */
package com.d2.serv.game.InteractionModule;

import com.d2.serv.game.Interface.IAsynSystem;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IFindFriendSystem;
import com.d2.serv.game.Interface.ILevelSystem;
import com.d2.serv.game.Interface.IMailSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

public class FindFriendSystem implements IFindFriendSystem
{
	/**
	 * Caches the kernel and looks up the sibling modules by name, then loads config;
	 * ThreadInitialize depends on m_IsStart being set here.
	 */
	public boolean Initialize(IKernel pKernel)
 	{
 		m_Kernel = pKernel;

 		m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
 		m_LevelSystem = (ILevelSystem)m_Kernel.FindModule("LevelSystem");
 		m_AsynSystem = (IAsynSystem)m_Kernel.FindModule("AsynSystem");
 		m_PackSystem = (IPackSystem)m_Kernel.FindModule("PackSystem");
 		m_MailSystem = (IMailSystem)m_Kernel.FindModule("MailSystem");

 		LoadResource();

 		return false;
 	}

 	// 注册回调和消息
    public boolean ThreadInitialize(IKernel pKernel) {
    	// Registers nothing unless System.ini set findfriend to 1. Without that, none of the
    	// handlers below are hooked through these calls.
    	if(m_IsStart == 1) {
    		m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, this.getClass(), "OnPlayerLoadAfter");
        	m_Kernel.AddCommand("Player", 1, 3, this.getClass(), "OnCommandLevelUp");
        	m_Kernel.AddCommand("Player", 52, 3, this.getClass(), "OnCommandGetPrize");
        	m_Kernel.AddCommand("Player", 53, 3, this.getClass(), "OnCommandMail");
        	m_Kernel.AddCommand("Player", 54, 3, this.getClass(), "OnCommandCanGetReturn");
        	m_Kernel.AddCommand("Player", 55, 3, this.getClass(), "OnCommandClear");
        	
        	m_Kernel.AddCustom(330, 3, this.getClass(), "OnCustomBeFindFriend");
        	m_Kernel.AddCustom(331, 3, this.getClass(), "OnCustomLookFriend");
        	m_Kernel.AddCustom(332, 3, this.getClass(), "OnCustomGetLookFriendPrize");
        	m_Kernel.AddCustom(333, 3, this.getClass(), "OnCustomCopyUrl");
    	}
    	
        return false;
    }
    
	public boolean Destroy() {		
		 return false;
	}
	
	/**
	 * Forwards a spend amount to domain message 5 as upline, own identity, amount. It does nothing
	 * when the module is off or no upline is bound.
	 */
	public void DecMoney(FIXEDNESSID self, int dec) {
		// 模块未开启时不处理
		if(m_IsStart != 1) {
			return;
		}
		
		String targetname = m_Kernel.QueryString(self, PropertyIndex.VouchName);
		if(targetname.length() <= 0) {
			return;
		}
		
		VarList var = new VarList();
		var.AddString(targetname);
		
		// Identity rule used across the class: when m_IsAccount is 0 the Name property is used,
		// otherwise the account; the domain server sees only this string.
		if(FindFriendSystem.m_IsAccount == 0) {
			var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		}else {
			var.AddString(m_Kernel.GetAccount(self));
		}
		
		var.AddInt(dec);
		
		m_Kernel.SendToDomain(DomainDefine.SERVER_FINDFRIEND, 5, var);
	}
	
	/**
	 * Sends domain message 11 with the given name, with no switch or upline check.
	 */
	public void DelRole(String name) {
		VarList var = new VarList();
		var.AddString(name);
		
		m_Kernel.SendToDomain(DomainDefine.SERVER_FINDFRIEND, 11, var);
	}
	
	// 清上下级
	public static int OnCommandClear(FIXEDNESSID self, FIXEDNESSID sender, VarList args) {
		 // 清上级历史记录
    	m_Kernel.SetString(self, PropertyIndex.VouchName, "");
    	// Clearing the prize record along with the upline removes every pending upline-prize slot,
    	// so claim types 7-12 and OnCommandCanGetReturn will find no rows.
    	m_Kernel.ClearRecord(self, RecordIndex.FindFriendPrizeRec);
		return 1;
	}

	/**
	 * On load, reports identity, level, avatar id, upline and a copy-url flag of 0 to domain
	 * message 1, then pushes the account to the client through custom 53.
	 */
	public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID sender, VarList args) {
		m_Kernel.QueryInt(self, PropertyIndex.Level);
		 
		VarList var = new VarList();
		
		if(FindFriendSystem.m_IsAccount == 0) {
			var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		}else {
			var.AddString(m_Kernel.GetAccount(self));
		}
		
		var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Level));
		var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.PlayerAvatarID));
		var.AddString(m_Kernel.QueryString(self, PropertyIndex.VouchName));
		
        // 是否是copyurl进入的
		var.AddInt(0);
		
		// Message 1 layout is identity, level, avatar, upline, flag; OnCustomCopyUrl sends the
		// same layout with flag 1.
		m_Kernel.SendToDomain(DomainDefine.SERVER_FINDFRIEND, 1, var);
		
		VarList accountvar = new VarList();
		accountvar.AddString(m_Kernel.GetAccount(self));
		
		// 把账号发给客户端
    	m_Kernel.Custom(self, 53, accountvar);

		return 1;
	}
	
	// 统计copyurl
    public static int OnCustomCopyUrl(FIXEDNESSID self, FIXEDNESSID sender, VarList args) {
    	  // 等级不够不能使用此功能
	      int level = m_Kernel.QueryInt(self, PropertyIndex.Level);
	      // Reports only at or above m_FindLevel, which defaults to 1000 when the findlevel key is
	      // absent.
	      if (level >= m_FindLevel)
		  {
			  VarList var = new VarList();
			  
			  if(FindFriendSystem.m_IsAccount == 0) {
					var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
			  }else {
					var.AddString(m_Kernel.GetAccount(self));
			  }
			  
			  var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Level));
			  var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.PlayerAvatarID));
			  var.AddString(m_Kernel.QueryString(self, PropertyIndex.VouchName));
			  
			  // 是否是copyurl进入的
			  var.AddInt(1);
			  
			  m_Kernel.SendToDomain(DomainDefine.SERVER_FINDFRIEND, 1, var);
		  }
    	return 1;
    }
	
	// 升级跨过配置等级时给上级发奖励并记录
	public static int OnCommandLevelUp(FIXEDNESSID self, FIXEDNESSID sender, VarList args) {
		  int level = m_Kernel.QueryInt(self, PropertyIndex.Level);
		  // Argument 0 is the level gain, so the previous level is derived. Example: the player is
		  // now 12 after gaining 3, so oldlevel is 9. A threshold of 10 satisfies 9 < 10 <= 12 and
		  // fires, and one jump can fire several milestones.
		  int oldlevel = level-args.IntValue(0);
		  
		  String vouchname = m_Kernel.QueryString(self, PropertyIndex.VouchName);
		  if(vouchname.length() <= 0) {
			  return 1;
		  }
		  
		  // A threshold of 0 disables its milestone. Each milestone sends message 4 with upline,
		  // identity, a zero-based slot (0-5) and the configured value, and records a one-based
		  // slot (1-6) locally.
		  if(m_ExpLevel1 != 0 && oldlevel < m_ExpLevel1 && level >= m_ExpLevel1) {
			   VarList var = new VarList();
			   var.AddString(m_Kernel.QueryString(self, PropertyIndex.VouchName));
			   
			   if(FindFriendSystem.m_IsAccount == 0) {
					var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
			   }else {
					var.AddString(m_Kernel.GetAccount(self));
			   }
			   
			   var.AddInt(0);
			   var.AddInt(m_ExpValue1);
			   m_Kernel.SendToDomain(DomainDefine.SERVER_FINDFRIEND, 4, var);
			  
			   VarList rowsvar = new VarList();
			   rowsvar.AddInt(1);
			   
			   // Adds a row holding slot 1 to FindFriendPrizeRec. OnCustomLookFriend reports that
			   // row as pending, and claim type 7 requires it.
			   m_Kernel.AddRecordRows(self, RecordIndex.FindFriendPrizeRec, -1, rowsvar);
		  }
		  if(m_ExpLevel2 != 0 && oldlevel < m_ExpLevel2 && level >= m_ExpLevel2) {
			   VarList var = new VarList();
			   var.AddString(m_Kernel.QueryString(self, PropertyIndex.VouchName));
			   
			   if(FindFriendSystem.m_IsAccount == 0) {
				   var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
			   }else {
				   var.AddString(m_Kernel.GetAccount(self));
			   }
			   
			   var.AddInt(1);
			   var.AddInt(m_ExpValue2);
			   m_Kernel.SendToDomain(DomainDefine.SERVER_FINDFRIEND, 4, var);
			  
			   VarList rowsvar = new VarList();
			   rowsvar.AddInt(2);
			   
			   m_Kernel.AddRecordRows(self, RecordIndex.FindFriendPrizeRec, -1, rowsvar);
		  }
		  if(m_ExpLevel3 != 0 && oldlevel < m_ExpLevel3 && level >= m_ExpLevel3) {
			   VarList var = new VarList();
			   var.AddString(m_Kernel.QueryString(self, PropertyIndex.VouchName));
			   
			   if(FindFriendSystem.m_IsAccount == 0) {
				   var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
			   }else {
				   var.AddString(m_Kernel.GetAccount(self));
			   }
			   
			   var.AddInt(2);
			   var.AddInt(m_ExpValue3);
			   m_Kernel.SendToDomain(DomainDefine.SERVER_FINDFRIEND, 4, var);
			  
			   VarList rowsvar = new VarList();
			   rowsvar.AddInt(3);
			   
			   m_Kernel.AddRecordRows(self, RecordIndex.FindFriendPrizeRec, -1, rowsvar);
		  }
		  if(m_ExpLevel4 != 0 && oldlevel < m_ExpLevel4 && level >= m_ExpLevel4) {
			   VarList var = new VarList();
			   var.AddString(m_Kernel.QueryString(self, PropertyIndex.VouchName));
			   
			   if(FindFriendSystem.m_IsAccount == 0) {
				   var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
			   }else {
				   var.AddString(m_Kernel.GetAccount(self));
			   }
			   
			   var.AddInt(3);
			   var.AddInt(m_ExpValue4);
			   m_Kernel.SendToDomain(DomainDefine.SERVER_FINDFRIEND, 4, var);
			  
			   VarList rowsvar = new VarList();
			   rowsvar.AddInt(4);
			   
			   m_Kernel.AddRecordRows(self, RecordIndex.FindFriendPrizeRec, -1, rowsvar);
		  }
		  if(m_ExpLevel5 != 0 && oldlevel < m_ExpLevel5 && level >= m_ExpLevel5) {
			   VarList var = new VarList();
			   var.AddString(m_Kernel.QueryString(self, PropertyIndex.VouchName));
			   
			   if(FindFriendSystem.m_IsAccount == 0) {
				   var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
			   }else {
				   var.AddString(m_Kernel.GetAccount(self));
			   }
			   
			   var.AddInt(4);
			   var.AddInt(m_ExpValue5);
			   m_Kernel.SendToDomain(DomainDefine.SERVER_FINDFRIEND, 4, var);
			  
			   VarList rowsvar = new VarList();
			   rowsvar.AddInt(5);
			   
			   m_Kernel.AddRecordRows(self, RecordIndex.FindFriendPrizeRec, -1, rowsvar);
		  }
		  if(m_ExpLevel6 != 0 && oldlevel < m_ExpLevel6 && level >= m_ExpLevel6) {
			   VarList var = new VarList();
			   var.AddString(m_Kernel.QueryString(self, PropertyIndex.VouchName));
			   
			   if(FindFriendSystem.m_IsAccount == 0) {
				   var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
			   }else {
				   var.AddString(m_Kernel.GetAccount(self));
			   }
			   
			   var.AddInt(5);
			   var.AddInt(m_ExpValue6);
			   m_Kernel.SendToDomain(DomainDefine.SERVER_FINDFRIEND, 4, var);
			  
			   VarList rowsvar = new VarList();
			   rowsvar.AddInt(6);
			   
			   m_Kernel.AddRecordRows(self, RecordIndex.FindFriendPrizeRec, -1, rowsvar);
		  }
		  
		  return 1;
	}
	
	// 绑定上级
	public static int OnCustomBeFindFriend(FIXEDNESSID self, FIXEDNESSID sender, VarList args) {
		String name = args.StringValue(0);
		// Names shorter than 2 characters are ignored with result 1, while the rejections below
		// return 0.
		if (name.length() < 2) {
			return 1;
		}
		
		String vouchname = m_Kernel.QueryString(self, PropertyIndex.VouchName);
		// An existing upline blocks rebinding; only OnCommandClear empties it.
		if(vouchname.length() > 0) {
			return 0;
		}
		
		String myname = null;
		if(FindFriendSystem.m_IsAccount == 0) {
			myname = m_Kernel.QueryString(self, PropertyIndex.Name);
		}else {
			myname = m_Kernel.GetAccount(self);
		}
		
		// Compared in the same identity mode as the stored names, so a player cannot bind to
		// themselves.
		if(myname.equals(name)) {
			return 0;
		}
		
		// The upline is stored locally before message 2 is sent. Message 2 carries upline,
		// identity, avatar, then level, which is a different order from message 1.
		m_Kernel.SetString(self, PropertyIndex.VouchName, name);
		
		VarList var = new VarList();
		var.AddString(name);
		var.AddString(myname);
		var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.PlayerAvatarID));
		var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Level));
		m_Kernel.SendToDomain(DomainDefine.SERVER_FINDFRIEND, 2, var);
		
		return 1;
	}
	
	// 查询下线
	public static int OnCustomLookFriend(FIXEDNESSID self, FIXEDNESSID sender, VarList args) {
		// 等级不够不能使用此功能
	      int level = m_Kernel.QueryInt(self, PropertyIndex.Level);
	      // Below m_FindLevel the query is silently dropped.
	      if (level < m_FindLevel)
		  {
	        return 1;
		  }
	      
		  String name = null;
		  if(FindFriendSystem.m_IsAccount == 0) {
				name = m_Kernel.QueryString(self, PropertyIndex.Name);
		  }else {
				name = m_Kernel.GetAccount(self);
		  }
		  
		  VarList var = new VarList();
		  var.AddString(name);
		  var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Level));
		  // Message 6 asks the domain about this player's downlines, sending identity and level.
		  m_Kernel.SendToDomain(DomainDefine.SERVER_FINDFRIEND, 6, var);
		  
		  String vouchname = m_Kernel.QueryString(self, PropertyIndex.VouchName);
		  // Without an upline the handler stops here, and the client gets no custom 50.
		  if(vouchname.length() <= 0) {
			  return 0;
		  }
		  
		  VarList dmsg = new VarList();
		  dmsg.AddString(vouchname);
		  dmsg.AddString(name);
		  // Message 10 reports this player under their upline.
		  m_Kernel.SendToDomain(DomainDefine.SERVER_FINDFRIEND, 10, dmsg);
		  
		  VarList msg = new VarList();
		  msg.AddString(vouchname);
		  
		  // Builds six flags for slots 1-6, each 1 if a row for that slot exists. Example: rows
		  // {2,5} give 0,1,0,0,1,0, sent to the client after the upline name.
		  for(int i = 1; i < 7; ++i) {
			  if(m_Kernel.FindRecordInt(self, RecordIndex.FindFriendPrizeRec, 0, i) == -1) {
				  msg.AddInt(0);
			  }else {
				  msg.AddInt(1);
			  }
		  }
		  
		  m_Kernel.Custom(self, 50, msg);
		  
		return 1;
	}
		
	// 领取查询功能的奖励
	public static int OnCustomGetLookFriendPrize(FIXEDNESSID self, FIXEDNESSID sender, VarList args) {
		// 等级不够不能使用此功能
	    int level = m_Kernel.QueryInt(self, PropertyIndex.Level);
	    if (level < m_FindLevel)
		{
	      return 1;
		}
		
		int type = args.IntValue(0);
		// Accepts types 0-12. Types 0-6 claim the player's own prizes through message 7, and types
		// 7-12 claim upline-milestone prizes through message 9.
		if(type < 0 || type > 12) {
			return 0;
		}
		
		if(type < 7) {
			// Types 1-6 require the level to reach the matching threshold. Type 0 has no case and
			// passes straight through.
			switch(type) {
				case 1: {
					if(level < m_ExpLevel1) {
						return 0;
					}
				}
				break;
				case 2: {
					if(level < m_ExpLevel2) {
						return 0;
					}
				}
				break;
				case 3: {
					if(level < m_ExpLevel3) {
						return 0;
					}
				}
				break;
				case 4: {
					if(level < m_ExpLevel4) {
						return 0;
					}
				}
				break;
				case 5: {
					if(level < m_ExpLevel5) {
						return 0;
					}
				}
				break;
				case 6: {
					if(level < m_ExpLevel6) {
						return 0;
					}
				}
				break;
				default:
					break;
			}
			
			// 开始等待异步结果
			if(!m_AsynSystem.BeginWait(self)) {
				return 0;
			}
			
			String name =null;
			if(FindFriendSystem.m_IsAccount == 0) {
				name = m_Kernel.QueryString(self, PropertyIndex.Name);
			}else {
				name = m_Kernel.GetAccount(self);
			}
			
			VarList var = new VarList();
			var.AddString(name);
			var.AddInt(type);
			
			m_Kernel.SendToDomain(DomainDefine.SERVER_FINDFRIEND, 7, var);
		}else {
			// 下级奖励
			String vouchname = m_Kernel.QueryString(self, PropertyIndex.VouchName);
			if(vouchname.length() <= 0) {
				return 0;
			}
			
			// Maps types 7-12 onto slots 1-6. Example: type 9 becomes slot 3, which must still
			// have a row in FindFriendPrizeRec.
			int index = type-6;
			
			int ri = m_Kernel.FindRecordInt(self, RecordIndex.FindFriendPrizeRec, 0, index);
			if(ri == -1) {
				return 0;
			}
			
			// 开始等待异步结果
			if(!m_AsynSystem.BeginWait(self)) {
				return 0;
			}
			
			String name =null;
			if(FindFriendSystem.m_IsAccount == 0) {
				name = m_Kernel.QueryString(self, PropertyIndex.Name);
			}else {
				name = m_Kernel.GetAccount(self);
			}
			
			VarList send = new VarList();
			send.AddString(vouchname);
			send.AddInt(index);
			send.AddString(name);
			// Message 9 is sent as upline, slot, own identity.
			m_Kernel.SendToDomain(DomainDefine.SERVER_FINDFRIEND, 9, send);
		}
		return 1;
	}
	
	// 领取查询功能的奖励等级奖励返回
	public static int OnCommandGetPrize(FIXEDNESSID self, FIXEDNESSID sender, VarList args) {
		// Arguments are reward type, value and a count that is echoed back unchanged in message 8.
		int type = args.IntValue(0);
		int value = args.IntValue(1);
		int nowcount = args.IntValue(2);
		
		if(type == 0) {
			// Currency is credited at 1% of value, truncated. Example: 250 gives 2.5f, which
			// becomes 2; any value below 100 gives 0.
			int decvalue = (int)(value*0.01f);
			// If the full amount cannot be added, the handler ends the wait and returns without
			// reporting back.
			if(m_CapitalSystem.CanIncCapital(self, 3, decvalue, 96) < decvalue) {
				m_AsynSystem.EndWait(self);
	    		return 0;
	    	}
	    	// 增加货币
	    	m_CapitalSystem.IncCapital(self, 3, decvalue, 96, "");
		}else {
			// 加经验
			m_LevelSystem.AddExp(self, value);
		}
		
		VarList msg = new VarList();
		
		String name = null;
		if(FindFriendSystem.m_IsAccount == 0) {
			name = m_Kernel.QueryString(self, PropertyIndex.Name);
		}else {
			name = m_Kernel.GetAccount(self);
		}
		msg.AddString(name);
		msg.AddInt(type);
		msg.AddInt(value);
		msg.AddInt(nowcount);
		// Confirms the grant to the domain with identity, type, value and count before the wait is
		// ended.
		m_Kernel.SendToDomain(DomainDefine.SERVER_FINDFRIEND, 8, msg);
		
		// 有结果信息
		m_AsynSystem.EndWait(self);
		
		return 1;
	}
	
	// 发提示邮件
	public static int OnCommandMail(FIXEDNESSID self, FIXEDNESSID sender, VarList args) {
		String targetname = args.StringValue(0);
		// Flag 0 selects the 10Day body and any other flag selects the 15Day body; both use the
		// same title key.
		int flag = args.IntValue(1);
		
		if(flag == 0) {
			VarList mailvar = new VarList();
			mailvar.AddInt(1);
			mailvar.AddString(targetname);
			// The mail goes to this player's Name property even when m_IsAccount is set, with
			// params 1 and the target name.
			m_MailSystem.SendSystemHintMail(m_Kernel.QueryString(self, PropertyIndex.Name), "FindFriend_10DayTittle", "FindFriend_10Day",  mailvar, 4);
		}
		else {
			VarList mailvar = new VarList();
			mailvar.AddInt(1);
			mailvar.AddString(targetname);
			m_MailSystem.SendSystemHintMail(m_Kernel.QueryString(self, PropertyIndex.Name), "FindFriend_10DayTittle", "FindFriend_15Day",  mailvar, 4);
		}
		
		return 1;
	}

	// 下级奖励可否领取的返回结果
	public static int OnCommandCanGetReturn(FIXEDNESSID self, FIXEDNESSID sender, VarList args) {
		// 有结果信息
		m_AsynSystem.EndWait(self);
		
		int index = args.IntValue(0);
		int res = args.IntValue(1);
		
		// A zero result grants nothing and leaves the row in place.
		if(res == 0) {
			return 0;
		}
		
		// The row must still exist; its row number ri is what gets deleted after the grant.
		int ri = m_Kernel.FindRecordInt(self, RecordIndex.FindFriendPrizeRec, 0, index);
		if(ri == -1) {
			return 0;
		}
		
		if(index == 1) {
			if(m_MyItem1.length() > 0) {
				// Bag space is checked before the item is created. Returning here keeps the row,
				// so the slot can be claimed again later.
				if(!m_PackSystem.CheckItemAutoToBox(self, m_MyItem1, 1)) {
					return 0;
				}
				
				FIXEDNESSID item = m_Kernel.Create(m_MyItem1);
				if(m_Kernel.Exists(item)) {
					// If placement fails, the created item is destroyed instead of being left
					// loose.
					if(m_PackSystem.AutoPlaceItemToBox(self, item) < 0) {
						m_Kernel.DestroySelf(item);
					}
				}
			}
			
			// Experience is granted only when configured above 0, and it is granted independently
			// of whether an item is configured.
			if(m_MyExpValue1 > 0) {
				m_LevelSystem.AddExp(self, m_MyExpValue1);
			}
		}
		else if(index == 2) {
			if(m_MyItem2.length() > 0) {
				if(!m_PackSystem.CheckItemAutoToBox(self, m_MyItem2, 1)) {
					return 0;
				}
				
				FIXEDNESSID item = m_Kernel.Create(m_MyItem2);
				if(m_PackSystem.AutoPlaceItemToBox(self, item) < 0) {
					m_Kernel.DestroySelf(item);
				}
			}
			
			if(m_MyExpValue2 > 0) {
				m_LevelSystem.AddExp(self, m_MyExpValue2);
			}
		}
		else if(index == 3) {
			if(m_MyItem3.length() > 0) {
				if(!m_PackSystem.CheckItemAutoToBox(self, m_MyItem3, 1)) {
					return 0;
				}
				
				FIXEDNESSID item = m_Kernel.Create(m_MyItem3);
				if(m_PackSystem.AutoPlaceItemToBox(self, item) < 0) {
					m_Kernel.DestroySelf(item);
				}
			}
			
			if(m_MyExpValue3 > 0) {
				m_LevelSystem.AddExp(self, m_MyExpValue3);
			}
		}
		else if(index == 4) {
			if(m_MyItem4.length() > 0) {
				if(!m_PackSystem.CheckItemAutoToBox(self, m_MyItem4, 1)) {
					return 0;
				}
				
				FIXEDNESSID item = m_Kernel.Create(m_MyItem4);
				if(m_PackSystem.AutoPlaceItemToBox(self, item) < 0) {
					m_Kernel.DestroySelf(item);
				}
			}
			
			if(m_MyExpValue4 > 0) {
				m_LevelSystem.AddExp(self, m_MyExpValue4);
			}
		}
		else if(index == 5) {
			if(m_MyItem5.length() > 0) {
				if(!m_PackSystem.CheckItemAutoToBox(self, m_MyItem5, 1)) {
					return 0;
				}
				
				FIXEDNESSID item = m_Kernel.Create(m_MyItem5);
				if(m_PackSystem.AutoPlaceItemToBox(self, item) < 0) {
					m_Kernel.DestroySelf(item);
				}
			}
			
			if(m_MyExpValue5 > 0) {
				m_LevelSystem.AddExp(self, m_MyExpValue5);
			}
		}
		else if(index == 6) {
			if(m_MyItem6.length() > 0) {
				if(!m_PackSystem.CheckItemAutoToBox(self, m_MyItem6, 1)) {
					return 0;
				}
				
				FIXEDNESSID item = m_Kernel.Create(m_MyItem6);
				if(m_PackSystem.AutoPlaceItemToBox(self, item) < 0) {
					m_Kernel.DestroySelf(item);
				}
			}
			
			if(m_MyExpValue6 > 0) {
				m_LevelSystem.AddExp(self, m_MyExpValue6);
			}
		}
		
		// Deleting the row makes each recorded slot claimable once. A row with an index outside
		// 1-6 is still deleted, without any grant.
		m_Kernel.DelRecordRows(self, RecordIndex.FindFriendPrizeRec, ri);
		
		// Sends the client the same six-flag refresh as OnCustomLookFriend, so it reflects the
		// deleted row.
		VarList msg = new VarList();
		msg.AddString(m_Kernel.QueryString(self, PropertyIndex.VouchName));	
		for(int i = 1; i < 7; ++i) {
			  if(m_Kernel.FindRecordInt(self, RecordIndex.FindFriendPrizeRec, 0, i) == -1) {
				  msg.AddInt(0);
			  }else {
				  msg.AddInt(1);
			  }
		}
		
		m_Kernel.Custom(self, 50, msg);
		
		return 1;
	}
	
	// 加载资源
 	void LoadResource()
 	{
 		// 得到路径
 		String workpath = m_Kernel.GetWorkPath();
 		
 		// 创建ini文件
 		String syteminipath = workpath + "/Resource/System.ini";
 		// If this load fails or the section is missing, m_IsStart stays 0 and ThreadInitialize
 		// registers nothing.
 		Ini systemIni = new Ini(syteminipath);
 		if(!systemIni.LoadIniFile()) {
 			m_Kernel.Trace("System.ini load err!");
 			return;
 		}
 		
 		// 开启关闭
 		int sectionindex = systemIni.FindSection("system");
 		if(sectionindex == -1) {
 			m_Kernel.Trace("System.ini not find section:system!");
 			return;
 		}
 		// Integer.valueOf throws NumberFormatException for non-numeric values, and absent keys
 		// fall back to the given default.
 		m_IsStart = Integer.valueOf(systemIni.GetKeyValue(sectionindex, "findfriend", "0"));
 		m_IsAccount = Integer.valueOf(systemIni.GetKeyValue(sectionindex, "findfriendaccount", "0"));
 		
 		// 创建ini文件
 		String inipath = workpath + "/Resource/interaction/findfriend.ini";
 		Ini interactionIni = new Ini(inipath);
 		// Failing here returns after m_IsStart is already set, so the thresholds below keep their
 		// zero defaults, which disables milestones.
 		if(!interactionIni.LoadIniFile()) {
 			m_Kernel.Trace("findfriend.ini load err!");
 			return;
 		}
 		
 		sectionindex = interactionIni.FindSection("findfriend");
 		if(sectionindex == -1) {
 			m_Kernel.Trace("findfriend.ini not find section:findfriend!");
 			return;
 		}
 		
 		// Defaults to 1000 so that a missing key keeps the level-gated handlers closed to ordinary
 		// levels.
 		m_FindLevel = Integer.valueOf(interactionIni.GetKeyValue(sectionindex, "findlevel", "1000"));
 		m_LeaveLevel = Integer.valueOf(interactionIni.GetKeyValue(sectionindex, "leavelevel", "0"));
 		
 		// Each explevelN/expvalueN pair defines one milestone: the level that fires it and the
 		// value sent to the domain in message 4.
 		m_ExpLevel1 = Integer.valueOf(interactionIni.GetKeyValue(sectionindex, "explevel1", "0"));
 		m_ExpValue1 = Integer.valueOf(interactionIni.GetKeyValue(sectionindex, "expvalue1", "0"));
 		m_ExpLevel2 = Integer.valueOf(interactionIni.GetKeyValue(sectionindex, "explevel2", "0"));
 		m_ExpValue2 = Integer.valueOf(interactionIni.GetKeyValue(sectionindex, "expvalue2", "0"));
 		m_ExpLevel3 = Integer.valueOf(interactionIni.GetKeyValue(sectionindex, "explevel3", "0"));
 		m_ExpValue3 = Integer.valueOf(interactionIni.GetKeyValue(sectionindex, "expvalue3", "0"));
 		m_ExpLevel4 = Integer.valueOf(interactionIni.GetKeyValue(sectionindex, "explevel4", "0"));
 		m_ExpValue4 = Integer.valueOf(interactionIni.GetKeyValue(sectionindex, "expvalue4", "0"));
 		m_ExpLevel5 = Integer.valueOf(interactionIni.GetKeyValue(sectionindex, "explevel5", "0"));
 		m_ExpValue5 = Integer.valueOf(interactionIni.GetKeyValue(sectionindex, "expvalue5", "0"));
 		m_ExpLevel6 = Integer.valueOf(interactionIni.GetKeyValue(sectionindex, "explevel6", "0"));
 		m_ExpValue6 = Integer.valueOf(interactionIni.GetKeyValue(sectionindex, "expvalue6", "0"));
 		
 		// myexpvalueN/myitemN are what OnCommandCanGetReturn grants for slot N; an empty item name
 		// means no item.
 		m_MyExpValue1 = Integer.valueOf(interactionIni.GetKeyValue(sectionindex, "myexpvalue1", "0"));
 		m_MyItem1 = interactionIni.GetKeyValue(sectionindex, "myitem1", "");
 		m_MyExpValue2 = Integer.valueOf(interactionIni.GetKeyValue(sectionindex, "myexpvalue2", "0"));
 		m_MyItem2 = interactionIni.GetKeyValue(sectionindex, "myitem2", "");
 		m_MyExpValue3 = Integer.valueOf(interactionIni.GetKeyValue(sectionindex, "myexpvalue3", "0"));
 		m_MyItem3 = interactionIni.GetKeyValue(sectionindex, "myitem3", "");
 		m_MyExpValue4 = Integer.valueOf(interactionIni.GetKeyValue(sectionindex, "myexpvalue4", "0"));
 		m_MyItem4 = interactionIni.GetKeyValue(sectionindex, "myitem4", "");
 		m_MyExpValue5 = Integer.valueOf(interactionIni.GetKeyValue(sectionindex, "myexpvalue5", "0"));
 		m_MyItem5 = interactionIni.GetKeyValue(sectionindex, "myitem5", "");
 		m_MyExpValue6 = Integer.valueOf(interactionIni.GetKeyValue(sectionindex, "myexpvalue6", "0"));
 		m_MyItem6 = interactionIni.GetKeyValue(sectionindex, "myitem6", "");
 	}
	
	// 依赖模块
	static IKernel          m_Kernel;
	/**
	 * Module references are resolved once in Initialize and shared by every static handler.
	 */
	static ICapitalSystem   m_CapitalSystem;
	static ILevelSystem   m_LevelSystem;
	static IAsynSystem m_AsynSystem;
	static IPackSystem m_PackSystem;
	static IMailSystem m_MailSystem;
	
	// 配置
	static int m_FindLevel;
	static int m_LeaveLevel;
	
	/**
	 * Milestone N uses m_ExpLevelN as its trigger and m_ExpValueN as its reported value; index N
	 * matches record slot N.
	 */
	static int m_ExpLevel1;
	static int m_ExpValue1;
    static int m_ExpLevel2;
    static int m_ExpValue2;
    static int m_ExpLevel3;
    static int m_ExpValue3;
    static int m_ExpLevel4;
    static int m_ExpValue4;
    static int m_ExpLevel5;
    static int m_ExpValue5;
    static int m_ExpLevel6;
    static int m_ExpValue6;
    
    /**
     * Slot N's claim grant: experience when above 0, plus one item when the name is not empty.
     */
    static int m_MyExpValue1;
    static String m_MyItem1;
    static int m_MyExpValue2;
    static String m_MyItem2;
    static int m_MyExpValue3;
    static String m_MyItem3;
    static int m_MyExpValue4;
    static String m_MyItem4;
    static int m_MyExpValue5;
    static String m_MyItem5;
    static int m_MyExpValue6;
    static String m_MyItem6;
    
    /**
     * Selects the player identity sent to the domain: 0 means the Name property, anything else
     * means the account.
     */
    static int m_IsAccount;
    
	/**
	 * Set from System.ini in LoadResource; only 1 enables handler registration and DecMoney.
	 */
	static int m_IsStart = 0;
}
