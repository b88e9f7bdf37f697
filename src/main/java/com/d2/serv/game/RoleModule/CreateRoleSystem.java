/*
 * Handles the role lifecycle hooks of the game world: role creation, first login and role
 * deletion. Initialize caches the kernel and peer modules in static fields and loads the deletion
 * fee. ThreadInitialize then registers the static handlers, so Initialize must run first because
 * ThreadInitialize uses the cached kernel. A client delete request enters OnCustomDelRole, which
 * picks either a paid immediate deletion or a delayed one limited to three per calendar month.
 * Both paths check the stored password, wipe the remaining type-2 capital, log the action, delete
 * the role and purge its name from ranking and card data.
 */
package com.d2.serv.game.RoleModule;

import com.d2.serv.game.Interface.IAsynSystem;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.ICardHomeSystem;
import com.d2.serv.game.Interface.IFindFriendSystem;
import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Interface.ITopSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.DomainRecordDefine;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;

public class CreateRoleSystem implements IModule
{
	/**
	 * Shared by all static handlers; set once in Initialize and read by every callback registered
	 * below.
	 */
	static IKernel m_Kernel;
	static IJsScriptSystem m_JsScriptSystem;
	static IAsynSystem m_AsynSystem;
	static ICapitalSystem m_CapitalSystem; 
	static IFindFriendSystem m_FindFriendSystem;
	static ITopSystem m_TopSystem;
	static ICardHomeSystem m_CardHomeSystem;
	/**
	 * Lets the static kernel callbacks reach the instance methods DelRoleAtonce and DelRoleDelay.
	 */
	static CreateRoleSystem m_This;
	/**
	 * Diamond fee for immediate deletion, read from the delrole key of LevelExp.ini with a default
	 * of 100.
	 */
	static int DelRoleMoney;
    @Override
    public boolean Initialize(IKernel kernel)
    {
    	m_Kernel = kernel;
    	m_JsScriptSystem = (IJsScriptSystem)m_Kernel.FindModule("JsScriptSystem");
    	m_AsynSystem = (IAsynSystem)m_Kernel.FindModule("AsynSystem");
    	m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
    	m_FindFriendSystem = (IFindFriendSystem)m_Kernel.FindModule("FindFriendSystem");
    	m_TopSystem = (ITopSystem)m_Kernel.FindModule("TopSystem");
    	m_CardHomeSystem = (ICardHomeSystem)m_Kernel.FindModule("CardHomeSystem");
    	m_This = this;
    	LoadResource();
        return false;
    }
    
    @Override
    public boolean ThreadInitialize(IKernel kernel)
    {
    	// Handlers are registered by class and method name, so renaming a static handler breaks
    	// its registration.
    	m_Kernel.AddCallBack("GameWorld", "OnCreateRole",3,this.getClass(),"OnCreateRole");
    	m_Kernel.AddCallBack("Player", "OnFirstLogin",3,this.getClass(),"OnFirstLogin");
    	m_Kernel.AddCallBack("GameWorld", "OnDelRole",3,this.getClass(),"OnDelRole");
    	//请求删除角色
    	m_Kernel.AddCustom(4, 3, this.getClass(),"OnCustomDelRole");
        return false;
    }
    
    @Override
    public boolean Destroy()
    {
        return false;
    }
	
    //初次登陆
    public static int OnFirstLogin(FIXEDNESSID self,FIXEDNESSID send,VarList args){
		// Only the phase whose first argument is 2 reports the player's nation to the
		// SERVER_MIXINFO domain as message 102; other phases do nothing.
		if (args.IntValue(0) == 2)
		{
	    	int nation = m_Kernel.QueryInt(self, PropertyIndex.Nation);
	    	VarList var = new VarList();
	    	var.AddInt(nation);
	    	m_Kernel.SendToDomain(DomainDefine.SERVER_MIXINFO, 102, var);
		}
    	return 1;
    }
    
    //创建角色
    public static int OnCreateRole(FIXEDNESSID self,FIXEDNESSID send,VarList args){
    	// The first argument selects the phase: 1 appends a count-and-name pair for each of sex,
    	// clothing and nation, 2 appends the current sex, avatar and nation values, 3 stores the
    	// client's choices, and 4 appends role counts.
    	if (args.IntValue(0) == 1)
    	{
    		args.AddInt(1);
    		args.AddString("sex");
    		args.AddInt(1);
    		args.AddString("clothing");
    		args.AddInt(1);
    		args.AddString("nation");
    	}
    	else if (args.IntValue(0) == 2)
    	{
    		args.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Sex));
    		args.AddInt(m_Kernel.QueryInt(self, PropertyIndex.PlayerAvatarID));
    		args.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Nation));
    	}
    	else if (args.IntValue(0) == 3)
    	{
    		m_Kernel.SetInt(self, PropertyIndex.Sex, args.IntValue(1));
    		m_Kernel.SetInt(self, PropertyIndex.PlayerAvatarID, args.IntValue(2));
    		m_Kernel.SetInt(self, PropertyIndex.Nation, args.IntValue(3));
    		// Clothing takes the same value as the avatar, argument 2, since no separate clothing
    		// choice is read.
    		m_Kernel.SetInt(self, PropertyIndex.Clothing, args.IntValue(2));
    	}
    	else if (args.IntValue(0) == 4)
    	{
			// Appends one role count for each nation row 0 to 4 from the shared NATIONDATA domain
			// record, so the caller receives exactly five integers after its own arguments.
			for (int i = 0; i < 5; i++)
			{
				args.AddInt(m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_MIXINFO,
						DomainDefine.MINXINFO_FIELD_NATIONDATA, DomainRecordDefine.NATIONDATA_ROLECOUNT, i, 0));
			}
    	}
    	return 1;
    }
    
    //角色删除
    public static int OnDelRole(FIXEDNESSID self,FIXEDNESSID send,VarList args){
    	// Argument 0 is the deleted role's name; only it is used, to drop the role from the friend
    	// finder.
    	String name = args.StringValue(0);
		args.StringValue(1);
    	args.StringValue(2);
    	
    	m_FindFriendSystem.DelRole(name);
    	return 1;
    }
    
    //角色删除
    public static int OnCustomDelRole(FIXEDNESSID self,FIXEDNESSID send,VarList args){
		// The request is dropped without a message while an asynchronous operation is pending for
		// the player.
		if (m_AsynSystem.IsWait(self))
		{
			// 玩家游戏世界正在等待其他数据处理
			return 1;
		}
		
		// Argument 0 carries the password and argument 1 the mode; any mode other than 1 takes the
		// delayed path.
		int type = args.IntValue(1);//1表示钻石删除，其他表示定时删除
		if (type == 1)
		{
			//钻石
			m_This.DelRoleAtonce(self,args);
		}
		else
		{
			//定时(3次)
			m_This.DelRoleDelay(self,args);
		}
    	return 1;
    }
    
    void DelRoleDelay(FIXEDNESSID self,VarList args){
		int now = m_Kernel.GetGameWorldNow();
	    int year = LogicTool.GetYear(now);
	    int month = LogicTool.GetMonth(now);
	    int count = 0;
        // DelTime packs year, month and this month's deletion count as (year << 16) + (month << 8)
        // + count; for month 5 after two deletions the low 16 bits read 0x0502.
        int deltime = m_Kernel.QueryInt(self, PropertyIndex.DelTime);
        if (deltime != 0)
        {
            int oldyear   = deltime >> 16;						// 年份
            int oldmonth  = (deltime & 0x0000FFFF) >> 8;		// 月份
            int oldcount  = deltime & 0x000000FF;				// 删除角色的次数
            // A different month, or a DelTime of 0, leaves count at 0, so the monthly tally
            // restarts at 1.
            if (oldyear == year && oldmonth == month)			// 同年同月内次数达到上限则不可删除
            {
                if (oldcount >= 3) 
                {
                	m_Kernel.ShowMsgBox(self,MsgBoxDefine.MSGBOX_NORMAL, 1, "Common_RoleDeleteInfo", null,null);//角色删除冷却阶段不能删除
                	return;
                }
                else
                {
                	count = oldcount;
                }
            }
        }

        // Example: a stored count of 2 in the current month becomes 3, the last allowed attempt;
        // the next request in that month sees 3 and is refused.
        ++count;
	    int newtime = 0;
	    newtime = (year << 16) + (month << 8) + count;
		// The client password is lowercased before the exact comparison with the stored Psw, so
		// only a stored value without uppercase letters can match.
		String client_psw = args.StringValue(0).toLowerCase();
		String psw = m_Kernel.QueryString(self, PropertyIndex.Psw);
	    if (!psw.equals(client_psw))
	    {
	        m_Kernel.ShowMsgBox(self,MsgBoxDefine.MSGBOX_NORMAL, 1, "Common_Message_0001", null,null);//密码错误
	        return;
	    }

        // DelTime is written only after the password matches, so a wrong password does not use up
        // a monthly attempt.
        m_Kernel.SetInt(self, PropertyIndex.DelTime, newtime);
        m_Kernel.SysInfo(self, 1, "Common_RoleDeleteSuccess",null);//角色删除阶段成功设置

        //清空剩余的2类货币
        int ct2 = m_Kernel.QueryInt(self, PropertyIndex.CapitalType2);
        if (ct2 > 0) {
            m_CapitalSystem.DecCapital(self, 2, ct2, 81, "");
            m_Kernel.DecPurse(self, -1 * ct2);
        }

        // The name is read before DelRole so it is in hand for the ranking and card cleanups that
        // follow.
        String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
        m_Kernel.SavePlayerLog(self, 203, m_Kernel.GetAccount(self), m_Kernel.GetIP(self),String.valueOf(m_Kernel.QueryInt(self, PropertyIndex.Level)), "0", "", "");
        // The second argument 0 and the log field "0" mark the delayed path; DelRoleAtonce passes
        // 1 for both.
        m_Kernel.DelRole(self, 0);
        m_TopSystem.DelTopPlayer(selfName);
        m_CardHomeSystem.DelCardInfo(selfName);
    }
    
    void DelRoleAtonce(FIXEDNESSID self,VarList args){
		String client_psw = args.StringValue(0).toLowerCase();
		String psw = m_Kernel.QueryString(self, PropertyIndex.Psw);
	    if (!psw.equals(client_psw))
	    {
	        m_Kernel.ShowMsgBox(self,MsgBoxDefine.MSGBOX_NORMAL, 1, "Common_Message_0001", null,null);//密码错误
	        return;
	    }
        //扣钻石
	    if(m_CapitalSystem.CanDecCapital(self, 2,DelRoleMoney, 87)<DelRoleMoney){
	    	//钻石不够
			return;
	    }
		m_CapitalSystem.DecCapital(self, 2, DelRoleMoney, 87,"");

        //清空剩余的2类货币
        int ct2 = m_Kernel.QueryInt(self, PropertyIndex.CapitalType2);
        if (ct2 > 0) {
            m_CapitalSystem.DecCapital(self, 2, ct2, 81, "");
            m_Kernel.DecPurse(self, -1 * ct2);
        }

        String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
        m_Kernel.SavePlayerLog(self, 203, m_Kernel.GetAccount(self), m_Kernel.GetIP(self),String.valueOf(m_Kernel.QueryInt(self, PropertyIndex.Level)), "1", "", "");
        m_Kernel.DelRole(self, 1);
        m_TopSystem.DelTopPlayer(selfName);
        m_CardHomeSystem.DelCardInfo(selfName);
    }
    
    boolean LoadResource()
    {
    	// Reads the delrole key from the role section of Resource/role/LevelExp.ini under the
    	// kernel work path; a missing key yields 100, and a non-numeric value makes
    	// Integer.valueOf throw NumberFormatException.
    	String workpath = m_Kernel.GetWorkPath();
    	String exppath = workpath + "/Resource/role/LevelExp.ini";
		Ini expini = new Ini(exppath);
		if (!expini.LoadIniFile())
		{
			m_Kernel.Trace("LvelExp.ini not find!");
			return false;
		}
		
		int maxlevelindex = expini.FindSection("role");
		if (maxlevelindex == -1)
		{
			m_Kernel.Trace("not find maxlevel!");
			return false;
		}
		DelRoleMoney = Integer.valueOf(expini.GetKeyValue(maxlevelindex, "delrole", "100"));
		// DelRoleMoney keeps the loaded value even when false is returned here, and Initialize
		// ignores the result.
		if (DelRoleMoney <= 0)
		{
			m_Kernel.Trace("delrole<=0?");
			return false;
		}
		return true;
    }
}
