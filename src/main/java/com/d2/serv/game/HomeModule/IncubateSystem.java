/*
 * Runs the home-egg feature on the game server. It registers handlers for client custom messages,
 * player commands, a domain message, a HomeEgg select callback and one message box. Most handlers
 * check their arguments, add the player's name and forward the request to the home domain server.
 * Others start rob or chuck fights and relay their results, move created items into the home
 * depot, and consume depot items. All handlers are static and share the static kernel, module
 * references and egg tables, so Initialize must run before ThreadInitialize, which reads m_Kernel
 * and loads the tables. The HomeEggRec record holds five egg slots, re-rolled by competition rank
 * once an hour or on a paid refresh.
 */
package com.d2.serv.game.HomeModule;

import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IDepotSystem;
import com.d2.serv.game.Interface.IDropLogSystem;
import com.d2.serv.game.Interface.IDropSystem;
import com.d2.serv.game.Interface.IFightSystem;
import com.d2.serv.game.Interface.IIncubateSystem;
import com.d2.serv.game.Interface.ILevelSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;

public class IncubateSystem implements IIncubateSystem
{    
    /**
     * Static so the static handlers registered with the kernel can reach it; it is set only in
     * Initialize.
     */
    static IKernel 				m_Kernel;
    /**
     * Static handlers call instance methods such as RefreshHomeEgg, RefreshEggs,
     * GetRandomEggByRank and the Use* methods through this reference.
     */
    static IncubateSystem 		m_This;
    static IFightSystem 		m_FightSystem;
    static IDepotSystem			m_DepotSystem;
    static ICapitalSystem		m_CapitalSystem;
    static IDropLogSystem		m_DropLogSystem;
    static IDropSystem			m_DropSystem;
    static IPackSystem			m_PackSystem;
    static ILevelSystem			m_LevelSystem = null;
    
    /**
     * One weighted candidate in a rank group; mul is a relative weight summed in
     * GetRandomEggByRank, not a probability.
     */
    private class EggMul
    {
    	String eggid;	//蛋的ID
    	int	mul;		//该蛋的倍率
    }
    
	private static final int 	m_EGG_REFRESH_SECONDS = 3600;		//蛋刷新间隔，单位为秒数
	/**
	 * Outer index is the HomeEgg.ini section number, looked up as the CompeteRank value. Each
	 * inner list holds that rank's candidates in ini key order.
	 */
	static ArrayList<ArrayList<EggMul>>	m_EggMul = new ArrayList<ArrayList<EggMul>>();	//按名次区间分组的蛋及其倍率
	/**
	 * Read from HomeAllCfg.ini. It stays 0 if either ini file fails to load, because LoadResource
	 * returns before reading it.
	 */
	static int					m_EggRefCost = 0;		//蛋刷新时需要的代币数量
	/**
	 * Compared with HomeEggRec slots in OnCommandChuckFighting and with the egg id in ShowMsgBox.
	 */
	static String				m_BadEggId = "";
	
    @Override
    public boolean Initialize(IKernel kernel) 
    {
        // Every module reference below is resolved by its registered name and cast to its
        // interface, so each module must be registered under exactly that string.
        m_Kernel = kernel;
        m_This = this;
        //用到的外部模块
        m_FightSystem = (IFightSystem)m_Kernel.FindModule("FightSystem");
        m_DepotSystem = (IDepotSystem)m_Kernel.FindModule("DepotSystem");
        m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
        m_DropLogSystem = (IDropLogSystem)m_Kernel.FindModule("DropLogSystem");
        m_DropSystem = (IDropSystem)m_Kernel.FindModule("DropSystem");
        m_PackSystem = (IPackSystem)m_Kernel.FindModule("PackSystem");
        m_LevelSystem = (ILevelSystem) m_Kernel.FindModule("LevelSystem");
    	return false;
    }
    
    @Override
    public boolean ThreadInitialize(IKernel kernel) 
    {		
    	// ThreadInitialize uses the static m_Kernel rather than its kernel parameter, so it
    	// depends on Initialize having run first. Handlers are bound by method-name strings on
    	// this class, so renaming any handler method means changing its string here too.
    	m_Kernel.AddCallBack("GameWorld", "OnDomainMessage", 3, this.getClass(), "OnDomainMessage");
    	m_Kernel.AddCustom(608, 3, this.getClass(), "OnCustomRefreshEgg");
    	m_Kernel.AddCustom(609, 3, this.getClass(), "OnCustomEggInto");
    	m_Kernel.AddCustom(611, 3, this.getClass(), "OnCustomEggInvite");
    	m_Kernel.AddCustom(614, 3, this.getClass(), "OnCustomEggRetire");
    	m_Kernel.AddCustom(615, 3, this.getClass(), "OnCustomEggRob");
    	m_Kernel.AddCustom(616, 3, this.getClass(), "OnCustomEggChuck");
    	m_Kernel.AddCustom(617, 3, this.getClass(), "OnCustomEggStartGrain");
    	m_Kernel.AddCustom(618, 3, this.getClass(), "OnCustomEggGrain");
    	m_Kernel.AddCustom(627, 3, this.getClass(), "OnCustomEggGetProtectors");
    	m_Kernel.AddCustom(628, 3, this.getClass(), "OnCustomSetSlaveProtectEgg");
    	m_Kernel.AddCustom(631, 3, this.getClass(), "OnCustomGoldRefEgg");
    	
		m_Kernel.AddCommand("Player", 274, 3, this.getClass(), "OnCommandEggIntoCheck");
        m_Kernel.AddCommand("Player", 276, 3, this.getClass(), "OnCommandProtectReq");
        m_Kernel.AddCommand("Player", 277, 3, this.getClass(), "OnCommandProtectAnswer");
        m_Kernel.AddCommand("Player", 278, 3, this.getClass(), "OnCommandRobFighting");
        m_Kernel.AddCommand("Player", 279, 3, this.getClass(), "OnCommandRobFightResult");
        m_Kernel.AddCommand("Player", 280, 3, this.getClass(), "OnCommandChuckFighting");
        m_Kernel.AddCommand("Player", 281, 3, this.getClass(), "OnCommandChuckFightResult");
        m_Kernel.AddCommand("Player", 282, 3, this.getClass(), "OnCommandIntoDepot");
        m_Kernel.AddCommand("Player", 284, 3, this.getClass(), "OnCommandProtectorsOnline");
        m_Kernel.AddCommand("Player", 283, 3, this.getClass(), "OnCommandCheckDepot");
        m_Kernel.AddCommand("Player", 275, 3, this.getClass(), "OnCommandCheckDepotCap");
        m_Kernel.AddCommand("Player", 301, 3, this.getClass(), "OnCommandPutItem");
        m_Kernel.AddCommand("Player", 291, 3, this.getClass(), "OnCommandUseDepotItem");
        m_Kernel.AddCallBack("HomeEgg", "OnSelect", 3, this.getClass(), "OnEggSelect");
        m_Kernel.AddCommand("Player", 299, 3, this.getClass(), "OnCommandRogFightLog");
        m_Kernel.AddCommand("Player", 305, 3, this.getClass(), "OnCommandProtectReqReject");
        
        m_Kernel.AddMsgBoxCallBack(MsgBoxDefine.MSGBOX_HOME_PROT_REQ, this.getClass(), "OnMessageBoxProtReq");

        // Loads the egg weight table and refresh settings. Every call appends to m_EggMul, so only
        // the first load lines up section numbers with list indexes.
        LoadResource();
        
        return false;
    }
    
    @Override
    public boolean Destroy() 
    {
        return false;
    }
	
	//刷新打工蛋
    public static int OnCustomRefreshEgg(final FIXEDNESSID self, final FIXEDNESSID send, final VarList var)
    {
    	// Re-rolls only if an hour has passed since the last refresh. A paid refresh goes through
    	// OnCustomGoldRefEgg instead.
    	m_This.RefreshHomeEgg(self);
    	return 1;
    }
    
    //服务器消息
    public static int OnDomainMessage(final FIXEDNESSID self, final FIXEDNESSID player, final VarList args)
    {
    	final int domainindex = args.IntValue(0);
    	// Handles only fight-domain messages whose field 1 is 0. Reason 55 is the fight type
    	// passed by OnCommandRobFighting and 56 the one passed by OnCommandChuckFighting. The
    	// whole argument list is relayed by name to the attacker in field 7 as command 279 or 281,
    	// which run OnCommandRobFightResult or OnCommandChuckFightResult on that player.
    	if(domainindex == DomainDefine.SERVER_FIGHT)
    	{
    		final int type = args.IntValue(1);
    		if(type != 0)
    			return 1;
    		final int reason = args.IntValue(3);
    		if(reason == 55)
    		{
	    		final String atkrolename = args.StringValue(7);
	    		if(atkrolename.length() > 0)
	    			m_Kernel.CommandByName(atkrolename, 279, args);
    		}
    		else if(reason == 56)
    		{
    			final String atkrolename = args.StringValue(7);
	    		if(atkrolename.length() > 0)
	    			m_Kernel.CommandByName(atkrolename, 281, args);
    		}
    	}
    	return 1;
    }
    
    //打工蛋进驻
    public static int OnCustomEggInto(final FIXEDNESSID self, final FIXEDNESSID send, final VarList var)
    {
    	final int fromIndex = var.IntValue(0);
    	final String eggid = var.StringValue(1);
    	final int roomid = var.IntValue(2);
    	// The slot index must be 0 to 4 and must also be below the current row count, since the
    	// record may not have been built yet.
    	if(fromIndex < 0 || fromIndex >=5 || roomid <= 0 || fromIndex >= m_Kernel.GetRecordRows(self, RecordIndex.HomeEggRec))
    		return 1;
    	// Inserts the player's name at the front and shifts the client's fields right, so the home
    	// domain receives name, slot, egg id, room id and any further fields.
    	var.AddString(0, m_Kernel.QueryString(self, PropertyIndex.Name));
    	m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 182, var);	
    	return 1;
    }
    
    //邀请别人守护我的打工蛋
    public static int OnCustomEggInvite(final FIXEDNESSID self, final FIXEDNESSID send, final VarList var)
    {
    	final String roleName = var.StringValue(0);
    	final int roomid = var.IntValue(1);
    	if(roleName.length() > 0 && roomid > 0)
    	{
    		// An invitation is forwarded only when the target is online in this game world.
    		// Otherwise the inviter sees a message box and nothing is sent.
    		if(m_Kernel.FindPlayerGameWorld(roleName))
    		{
    			final VarList dVars = new VarList();
				dVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
				// The inviter's CompeteIndex travels with the request. OnCommandProtectReq later
				// compares it with the invitee's own index.
				dVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.CompeteIndex));
				dVars.AddString(roleName);
				dVars.AddInt(roomid);
				m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 184, dVars);			
    		}
    		else
    		{
    			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "NHome_Sysinfo_102", null, null);
    		}
    	}
    	return 1;
    }
    
    //打工蛋退出守护
    public static int OnCustomEggRetire(final FIXEDNESSID self, final FIXEDNESSID send, final VarList var)
    {
    	final int roomid = var.IntValue(0);
    	// Room ids of zero or below are dropped silently, as in the start and end work handlers
    	// below.
    	if(roomid <= 0)
    		return 1;
		final VarList dVars = new VarList();
		dVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		dVars.AddInt(roomid);
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 186, dVars);   	
    	return 1;
    }
    
    //抢夺别人的打工蛋
    public static int OnCustomEggRob(final FIXEDNESSID self, final FIXEDNESSID send, final VarList args)
    {
    	final String robName = args.StringValue(0);
    	final int roomid = args.IntValue(1);
    	// The request goes to the home domain as robber name, owner name, room id. Nothing is
    	// checked against local records here.
    	if(robName.length() > 0 && roomid > 0)
    	{
    		VarList dVars = new VarList();
			dVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
			dVars.AddString(robName);
			dVars.AddInt(roomid);
			m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 187, dVars);			
    	}
    	return 1;
    }
    
    
   //歼灭别人打工蛋上的守护者
    public static int OnCustomEggChuck(final FIXEDNESSID self, final FIXEDNESSID send, final VarList args)
    {
    	final String tName = args.StringValue(0);
    	final int troomid = args.IntValue(1);
    	
    	// Same layout as a rob request: own name, target name, target room.
    	if(tName.length() > 0 && troomid > 0)
    	{
    		VarList dVars = new VarList();
    		dVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
    		dVars.AddString(tName);
    		dVars.AddInt(troomid);
    		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 189, dVars);
    	}
    	return 1;
    }

    //开始打工
    public static int OnCustomEggStartGrain(final FIXEDNESSID self, final FIXEDNESSID send, final VarList var)
    {
    	final int roomid = var.IntValue(0);
    	if(roomid <= 0)
    		return 1;
		final VarList dVars = new VarList();
		dVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		dVars.AddInt(roomid);
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 191, dVars);   	
    	return 1;
    }
    
    //结束打工
    public static int OnCustomEggGrain(final FIXEDNESSID self, final FIXEDNESSID send, final VarList var)
    {
    	final int roomid = var.IntValue(0);
    	if(roomid <= 0)
    		return 1;
		final VarList dVars = new VarList();
		dVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		dVars.AddInt(roomid);
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 192, dVars);   	
    	return 1;
    }
    
    //得到守护者
    public static int OnCustomEggGetProtectors(final FIXEDNESSID self, final FIXEDNESSID send, final VarList var)
    {
		final VarList dVars = new VarList();
		dVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		// Unlike the others, this query goes to the competition domain and carries only the
		// player's name.
		m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 46, dVars);   	
    	return 1;
    }
    
    //设置副手守护的打工蛋
    public static int OnCustomSetSlaveProtectEgg(final FIXEDNESSID self, final FIXEDNESSID send, final VarList var)
    {
    	// Needs exactly four client fields. The player's name is appended after them, not inserted
    	// first as in OnCustomEggInto.
    	if(var.Size() != 4)
    		return 1;
		var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 193, var);   	
    	return 1;    	
    }
    
    //消耗货币刷新家园的蛋
    public static int OnCustomGoldRefEgg(final FIXEDNESSID self, final FIXEDNESSID send, final VarList var)
    {
    	//var为消耗的货币类型
    	if(var.Size() != 1)
    		return 1;
    	
    	final int capitalType = var.IntValue(0);
    	// Only capital types 2 and 3 can pay for a refresh. The switch only picks the language key
    	// for the shortfall notice.
    	if (2 != capitalType && 3 != capitalType)
    		return 1;
    	
    	String lang = null;
    	switch(capitalType)
    	{
    	case 2:
    		lang = "Lang_Home_001";
    		break;
    	case 3:
    		lang = "Lang_Home_005";
    		break;
    	}
    	
    	// Proceeds only when CanDecCapital reports that the whole cost can be taken. For example,
    	// a cost of 50 with 30 available gives a notice and no refresh.
    	if (m_EggRefCost != m_CapitalSystem.CanDecCapital(self, capitalType, m_EggRefCost, 122))
		{
			m_Kernel.SysInfo(self, 2, lang, null);
			return 1;
		}
    	
    	m_CapitalSystem.DecCapital(self, capitalType, m_EggRefCost, 122, "");
    	
    	// Calls RefreshEggs directly, skipping the hourly check. This also resets HomeEggRefTime,
    	// so the next free refresh is an hour from now.
    	m_This.RefreshEggs(self, m_Kernel.GetGameWorldNow());
    	
    	return 1;
    }
    
    //打工蛋进驻确认
    public static int OnCommandEggIntoCheck(final FIXEDNESSID self, final FIXEDNESSID target, final VarList args)
    {
    	final int fromIndex = args.IntValue(0);
    	final String eggid = args.StringValue(1);
    	final int maxBattleForce = args.IntValue(2);
    	// Refreshing first means a slot re-rolled since the client last looked no longer matches,
    	// and the move is refused.
    	m_This.RefreshHomeEgg(self);
    	final String eid = m_Kernel.QueryRecordString(self, RecordIndex.HomeEggRec, fromIndex, 0);
    	if(eggid.length() <= 0)
    		return 1;
    	if(!eggid.equals(eid))
    		return 1;   
    	// Empties the slot before forwarding so the same egg cannot be moved in twice.
    	m_Kernel.SetRecordString(self, RecordIndex.HomeEggRec, fromIndex, 0, "");
    	// Replaces the leading slot index with the player's name. For example, [2, "eggA", 9000,
    	// ...] becomes [name, "eggA", 9000, ...] for home message 183.
    	args.PopFirst();
    	args.AddString(0, m_Kernel.QueryString(self, PropertyIndex.Name));
    	m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 183, args);
    	return 1;
    }
    
    //收到请求帮抢守护的信息
    public static int OnCommandProtectReq(final FIXEDNESSID self, final FIXEDNESSID target, final VarList args)
    {
    	final String requestName = args.StringValue(0);
    	final int requestIndex = args.IntValue(1);
    	final int roomid = args.IntValue(2);
    	final int level = args.IntValue(3);
    	if(requestName.length() <= 0 || requestIndex < 0 || roomid <= 0)	
    		return 1;
    	int selfCompeteIndex = m_Kernel.QueryInt(self, PropertyIndex.CompeteIndex);
    	// Shows the request only to players ranked strictly below the requester and at most 15
    	// places lower. With requestIndex 10, indexes 11 to 25 get the box, and 10 or 26 do not.
    	if(selfCompeteIndex > requestIndex
			&& selfCompeteIndex <= requestIndex + 15)   //自己在请求者之下15名以内
    	{
    		VarList info = new VarList();
			info.AddString(requestName);
			info.AddInt(level);
			
			// The param list comes back to OnMessageBoxProtReq as its args, so the order must stay
			// requester name then room id. The info list only fills the message text.
			VarList param = new VarList();
			param.AddString(requestName);
			param.AddInt(roomid);
			
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_HOME_PROT_REQ, 259,
					"NHome_Sysinfo_103", info, param);
    	}    	
    	return 1;
    }
    
    //收到别人是否同意协助守护的信息
    public static int OnCommandProtectAnswer(final FIXEDNESSID self, final FIXEDNESSID target, final VarList args)
    {
    	final String protector = args.StringValue(0);
    	final int roomid = args.IntValue(1);
    	
    	if(protector.length() <= 0 || roomid <= 0)
    		return 1;
		
		// Runs on the requester after a protector accepts. It forwards requester name, protector
		// name and room id, in that order, to home message 185.
		final VarList dVars = new VarList();
		dVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		dVars.AddString(protector);
		dVars.AddInt(roomid);
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 185, dVars);
		
    	return 1;
    }
    
    //收到邀请或者消息后要求战斗
    public static int OnCommandRobFighting(final FIXEDNESSID self, final FIXEDNESSID target, final VarList args)
    {
    	final String robName = args.StringValue(0);
    	final int roomid = args.IntValue(1);
    	final String eggid = args.StringValue(2);
    	final String helper = args.StringValue(3);
    	if(robName.length() <= 0 || roomid <= 0 || eggid.length() <= 0)
    		return 1;
    	// With a helper, both the helper and the robbed player are opponents, the helper first.
    	// Otherwise it is a one-on-one fight. Fight type 55 is what OnDomainMessage uses to route
    	// the result back.
    	if(helper.length() > 0)
    	{
    		FIXEDNESSID[] selfArr = new FIXEDNESSID[1];
    		String[] tarArr = new String[2];
    		selfArr[0] = self;
    		tarArr[0] = helper;
    		tarArr[1] = robName;
    		m_FightSystem.Fight(selfArr, tarArr, 55, args);	
    	}
    	else
    		m_FightSystem.Fight(self, robName, 55, args);
    	return 1;
    }
    
    //打工蛋抢夺战斗结束
    public static int OnCommandRobFightResult(final FIXEDNESSID self, final FIXEDNESSID target, final VarList args)
    {
    	// Fight result layout as read here: 2 is the replay file name, 4 the win flag, 5 the role
    	// count, 6 the attacker role count. The file name is sent to the client through custom 3.
    	final String filename = args.StringValue(2);
    	final int win = args.IntValue(4);
    	final int rolecount = args.IntValue(5);
    	final int atkrolecount = args.IntValue(6);
    	args.StringValue(7);
    	final String defrole = args.StringValue(6 + rolecount);
    	VarList file = new VarList();
    	file.AddString(filename);
    	m_Kernel.Custom(self, 3, file);
    	final String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
    	// Drops the last element before the size is taken, so the slice bounds below are computed
    	// from the shorter list. For example, 21 args become 20, giving bounds 16 and 19.
    	args.Pop();
    	
    	//发送抢蛋结果到Home进程
    	final int size = args.Size();
    	VarList retParam = new VarList();
    	retParam.Unite(args, size - 1 - 3, size - 1);
    	// Name and win flag are inserted ahead of the sliced fields, giving name, win, then the
    	// slice.
    	retParam.AddString(0, selfName);
    	retParam.AddInt(1, win);
    	m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 188, retParam);
    	
    	//增加抢蛋日志
    	final String hostName = args.StringValue(6 + rolecount + 3 + atkrolecount);
    	final int roomId   = args.IntValue(6 + rolecount + 3 + atkrolecount + 1);
    	VarList bVars = new VarList();
		bVars.AddInt(7);
		bVars.AddString(hostName);
		bVars.AddString(selfName);
		bVars.AddInt(roomId);
		bVars.AddInt(win);
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 222, bVars);

    	
    	return 1;
    } 
    
    //收到歼灭请求，开始系统匹配战斗
    public static int OnCommandChuckFighting(final FIXEDNESSID self, final FIXEDNESSID target, final VarList args)
    {
    	final String tName = args.StringValue(0);
    	final int troomid = args.IntValue(1);
    	final int sroomid = args.IntValue(2);
    	if(tName.length() <= 0 || troomid <= 0 || sroomid <= 0)
    		return 1;
    	final int row = m_Kernel.GetRecordRows(self, RecordIndex.HomeEggRec);
    	int i;
    	// Scans every egg slot for the configured bad egg. Reaching i == row means none was found,
    	// and only then may the fight start.
    	for(i = 0; i < row; ++i)
    	{
    		final String eggID = m_Kernel.QueryRecordString(self, RecordIndex.HomeEggRec, i, 0);
    		if(m_BadEggId.equals(eggID))
    			break;
    	}
    	if(i != row)	//家园有坏蛋不能歼灭仇人
    	{
    		m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Lang_Home_002", null, null);
    		return 1;
    	}
    	// Fight type 56 makes OnDomainMessage relay the result to OnCommandChuckFightResult.
    	m_FightSystem.Fight(self, tName, 56, args);
    	return 1;
    }
    
    public static int OnCommandChuckFightResult(final FIXEDNESSID self,final FIXEDNESSID target, final VarList args)
    {
    	final String filename = args.StringValue(2);
    	final int win = args.IntValue(4);
    	final int rolecount = args.IntValue(5);
    	final int atkrolecount = args.IntValue(6);
    	args.StringValue(7);
    	final String defrole = args.StringValue(6 + rolecount + 3);
    	VarList file = new VarList();
    	file.AddString(filename);
    	m_Kernel.Custom(self, 3, file);
    	final String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
    	
    	VarList vars = new VarList();
    	vars.AddString(selfName);
    	vars.AddInt(win);
    	// Unlike the rob result, nothing is popped. The copied range starts at the host-name
    	// position and ends at size minus 2. With rolecount 2, atkrolecount 1 and 20 args, that is
    	// 12 to 18.
    	vars.Unite(args, 6 + rolecount + 3 + atkrolecount, args.Size() - 2);
    	m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 190, vars);
    	
    	//增加歼灭日志
    	final String hostName = args.StringValue(6 + rolecount + 3 + atkrolecount);
    	final int roomId   = args.IntValue(6 + rolecount + 3 + atkrolecount + 1);
    	VarList bVars = new VarList();
		bVars.AddInt(8);
		bVars.AddString(hostName);
		bVars.AddString(selfName);
		bVars.AddInt(roomId);
		bVars.AddInt(win);
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 222, bVars);
    	return 1;
    }
    
    //进家园仓库
    public static int OnCommandIntoDepot(final FIXEDNESSID self, final FIXEDNESSID target, final VarList args)
    {
    	final String eggItem = args.StringValue(0);    
    	if(eggItem.length() <= 0)
    		return 1;
    	// Creates the item from its config id. The new object is destroyed on every path where it
    	// does not end up in the depot.
    	final FIXEDNESSID item = m_Kernel.Create(eggItem);
    	if(!m_Kernel.Exists(item))
    	{
    		m_Kernel.DestroySelf(item);
    		return 1;
    	}
    	if(!m_DepotSystem.PutInDepot(self, item))
    		m_Kernel.DestroySelf(item);
    	return 1;
    }
    
    //查询守护者是否在线
    public static int OnCommandProtectorsOnline(final FIXEDNESSID self, final FIXEDNESSID target, final VarList args)
    {
    	final int count = args.IntValue(0);
    	if(count <= 0)
    		return 1;
    	
    	final VarList cVars = new VarList();
    	cVars.AddInt(count);
    	String roleName;
    	int competeindex; 
    	int level;
    	// Input is a count followed by name, compete index and level triples starting at index 1.
    	// With count 2, it reads 1–3 and 4–6. The output appends an online flag of 1 or 0 to each
    	// triple and goes to the client as custom 280.
    	for(int i = 0; i < count; ++i)
    	{
    		roleName = args.StringValue(3 * i + 1);
    		competeindex = args.IntValue(3 * i + 2);
    		level = args.IntValue(3 * i + 3);
    		cVars.AddString(roleName);
    		cVars.AddInt(competeindex);
    		cVars.AddInt(level);
    		if(m_Kernel.FindPlayerGameWorld(roleName))
    			cVars.AddInt(1);
    		else
    			cVars.AddInt(0);
    	}
    	m_Kernel.Custom(self, 280, cVars);
    	return 1;
    }
    
    //记录抢蛋结果
    public static int OnCommandRogFightLog(final FIXEDNESSID self, final FIXEDNESSID target, final VarList args)
    {
    	final int win = args.IntValue(0);
    	final String eggID = args.StringValue(1);
    	// Only records the outcome through the drop-log module; the win flag and egg id pass
    	// through unchanged.
    	m_DropLogSystem.UpdataRobEgg(self, win, eggID);
    	
    	return 1;
    }
    
    //守护者拒绝邀请
    public static int OnCommandProtectReqReject(final FIXEDNESSID self, final FIXEDNESSID target, final VarList args)
    {
    	// Args carry the rejecting player's name from OnMessageBoxProtReq and fill the box text.
    	m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Lang_Home_020", args, null);
    	return 1;
    }
    
    /*
    家园仓库检测尝试放入物品
    */
    public static int OnCommandCheckDepot(final FIXEDNESSID self, final FIXEDNESSID target, final VarList args)
    {
    	// Needs exactly six fields with the item config at index 4. The temporary item only tests
    	// depot space and is destroyed on every path.
    	if(args.Size() != 6)
    		return 1;
    	final String itemConfig = args.StringValue(4);
    	if(itemConfig.length() <= 0)
    		return 1;
    	
    	final FIXEDNESSID boxItem = m_Kernel.Create(itemConfig);
    	if(!m_Kernel.Exists(boxItem))
		{
    		m_Kernel.DestroySelf(boxItem);
			return 1;
		}
    	
    	if(!m_DepotSystem.CanPutInDepot(self, boxItem))
    	{
    		m_Kernel.DestroySelf(boxItem);
    		// On a full depot, field 0 is overwritten with 3 and the last two fields are removed
    		// before the list goes back to the client as custom 283.
    		args.SetInt(0, 3);
    		args.Pop();
    		args.Pop();
    		m_Kernel.Custom(self, 283, args);
    		return 1;
    	}
    	
    	// With room available, the player's name is appended and the six fields are forwarded
    	// unchanged to home message 102.
    	args.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
    	m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 102, args);
    	
    	m_Kernel.DestroySelf(boxItem);
    	return 1;
    }
    
    /*
    家园仓库检测是否装得下物品
    */
    public static int OnCommandCheckDepotCap(final FIXEDNESSID self, final FIXEDNESSID target, final VarList args)
    {
    	// Field 0 names the home message id for the reply, and field 1 is the item config to test.
    	final int domainDefine = args.IntValue(0);
    	final String itemConfig = args.StringValue(1);
    	if(itemConfig.length() <= 0)
    		return 1;
    	
    	final FIXEDNESSID boxItem = m_Kernel.Create(itemConfig);
    	if(!m_Kernel.Exists(boxItem))
		{
    		m_Kernel.DestroySelf(boxItem);
			return 1;
		}
    	
    	if(!m_DepotSystem.CanPutInDepot(self, boxItem))
    	{
    		m_Kernel.DestroySelf(boxItem);
    		m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Lang_Home_006", null, null);
    		return 1;
    	}
    	
    	// Removes the reply id and config so only the remaining fields are sent under the
    	// requested message id.
    	args.PopFirst();
    	args.PopFirst();
    	//参数domainDefine为返回的消息号
    	m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, domainDefine, args);
    	
    	m_Kernel.DestroySelf(boxItem);
    	return 1;
    }
    
    //放入家园仓库
    public static int OnCommandPutItem(final FIXEDNESSID self, final FIXEDNESSID target, final VarList args)
    {
    	if(args.Size() != 1)	//参数为物品ID
    		return 1;
    	final String itemConfig = args.StringValue(0);
    	if(itemConfig.length() <= 0)
    		return 1;
    	
    	// The item is checked first with CanPutInDepot and then placed. The object is destroyed if
    	// either step fails, so only a placed item survives.
    	final FIXEDNESSID boxItem = m_Kernel.Create(itemConfig);
    	if(!m_Kernel.Exists(boxItem))
		{
    		m_Kernel.DestroySelf(boxItem);
			return 1;
		}
    	
    	if(!m_DepotSystem.CanPutInDepot(self, boxItem))
    	{
    		m_Kernel.DestroySelf(boxItem);
    		return 1;
    	}
    	
    	if(!m_DepotSystem.PutInDepot(self, boxItem))
    		m_Kernel.DestroySelf(boxItem);  
    	
    	return 1;
    }
    
    //选中家园仓库物品 (蛋, 食物包, 产出箱): 使用 (命令 291)
    public static int OnEggSelect(final FIXEDNESSID item, final FIXEDNESSID player, final VarList args)
    {
    	// Turns selecting a HomeEgg item into command 291 on the player, which
    	// OnCommandUseDepotItem handles with the item as its only argument.
    	final VarList var = new VarList();
    	var.AddObject(item);
    	m_Kernel.Command(player, 291, var);
    	return 1;
    }
    
    //使用家园仓库物品
    public static int OnCommandUseDepotItem(final FIXEDNESSID self, final FIXEDNESSID target, final VarList args)
    {
    	if(args.Size() != 1)
    		return 1;
    	final FIXEDNESSID item = args.ObjectValue(0);
    	if(!m_Kernel.Exists(item))
    		return 1;
    		
    	//获取蛋的类型，并根据类型使用蛋
    	final int addType = m_Kernel.QueryInt(item, PropertyIndex.EggAddType);
    	switch(addType)
    	{
    	case 0:
    		m_This.UseExpEgg(self, item);
    		break;
    	case 1:
    		m_This.UseStoneEgg(self, item);
    		break;
    	case 2:
    		m_This.UseHonorEgg(self, item);
    		break;
    	case 3:
    	case 4:
    		m_This.UseFoodBag(self, item);
    		break;
    	case 5:
    		m_This.UseOutputBox(self, item);
    		break;
    	default:
    		break;
    	}
    	
    	return 1;
    }
    
    /*
     * 守护请求信息的对话框的回调函数
     * */
    public static int OnMessageBoxProtReq(final FIXEDNESSID self, final Integer msgType,final Integer result, final VarList args) 
	{
		if(msgType.intValue() != MsgBoxDefine.MSGBOX_HOME_PROT_REQ)
			return 1;
		final String reqName = args.StringValue(0);
		final String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
		// A nonzero result sends command 277 to the requester, which runs OnCommandProtectAnswer
		// with this player as protector. A zero result sends 305, which runs
		// OnCommandProtectReqReject there.
		if(result.intValue() != 0)
		{
			final int roomid = args.IntValue(1);
	    	if(reqName.length() <= 0 || roomid <= 0)
	    		return 1;
			VarList gVars = new VarList();
			gVars.AddString(selfName);
			gVars.AddInt(roomid);
			m_Kernel.CommandByName(reqName, 277, gVars);
		}
		else
		{
			VarList var = new VarList();
			var.AddString(selfName);
			m_Kernel.CommandByName(reqName, 305, var);
		}
		return 1;
	}
    
    private boolean UseExpEgg(final FIXEDNESSID self, final FIXEDNESSID item)
    {
    	// EggAddValue is stored as a string and parsed with Integer.valueOf, which throws
    	// NumberFormatException on non-numeric text. The item is destroyed before the experience
    	// is added.
    	final int addExp = Integer.valueOf(m_Kernel.QueryString(item, PropertyIndex.EggAddValue)).intValue();
    	m_Kernel.DestroySelf(item);  
    	m_LevelSystem.AddExp(self, addExp);
    	return true;
    }
    private boolean UseStoneEgg(final FIXEDNESSID self, final FIXEDNESSID item)
    {
    	final int addStone = Integer.valueOf(m_Kernel.QueryString(item, PropertyIndex.EggAddValue)).intValue();    	
    	// Consumes the egg only if the whole stone amount can be added to capital type 0.
    	// Otherwise the item stays and false is returned. The notice shows the amount IncCapital
    	// actually reports.
    	if(addStone == m_CapitalSystem.CanIncCapital(self, 0, addStone, 124))
    	{
    		m_Kernel.DestroySelf(item);
    		final int realAddStone = m_CapitalSystem.IncCapital(self, 0, addStone, 124, "");
    		final VarList var = new VarList();
    		var.AddInt(realAddStone);
    		m_Kernel.SysInfo(self, 1, "Home_Get_Stone", var);
    		return true;
    	}
    	return false;
    }
    private boolean UseHonorEgg(final FIXEDNESSID self, final FIXEDNESSID item)
    {
    	// Honor is added straight to the property, with no capacity check, after the item is
    	// destroyed.
    	final int addHonor = Integer.valueOf(m_Kernel.QueryString(item, PropertyIndex.EggAddValue)).intValue();
    	m_Kernel.DestroySelf(item);
    	m_Kernel.IncInt(self, PropertyIndex.Honor, addHonor);
    	final VarList var = new VarList();
    	var.AddInt(addHonor);
    	m_Kernel.SysInfo(self, 1, "Home_Get_Honor", var);
    	return true;
    }
    
    private boolean UseBoxEgg(final FIXEDNESSID self, final FIXEDNESSID item)
    {	
    	//生成临时物品，以检查配表中的合法性
		final String itemConfig = m_Kernel.QueryString(item, PropertyIndex.EggAddValue);
		final FIXEDNESSID rewardItem = m_Kernel.Create(itemConfig);
		if(!m_Kernel.Exists(rewardItem))
		{
			m_Kernel.DestroySelf(rewardItem);
			return false;
		}
		m_Kernel.DestroySelf(item);
    	return true;
    }
    
    /*携带干粮包使用
     * addvalue参数格式: 干粮包袋中干粮值 */
    private boolean UseFoodBag(final FIXEDNESSID self, final FIXEDNESSID item)
    { 
    	// The food value is not applied locally. It is sent to home message 99 with the player's
    	// name after the bag is destroyed.
    	int addValue = Integer.valueOf(m_Kernel.QueryString(item, PropertyIndex.EggAddValue)).intValue();
    	m_Kernel.DestroySelf(item);
    	
    	VarList msg = new VarList();
    	msg.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
    	msg.AddInt(addValue);
    	m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 99, msg);
    	
    	return true;
    } 
    
    /*
     * addvalue参数格式: 掉落表ID
     * */
    private boolean UseOutputBox(final FIXEDNESSID self, final FIXEDNESSID item)
    { 
    	// EggAddValue holds a drop table id here. A null drop list or a pack without room returns
    	// false and keeps the box.
    	int dropId = Integer.valueOf(m_Kernel.QueryString(item, PropertyIndex.EggAddValue)).intValue();
    	ArrayList<FIXEDNESSID> dropList = m_DropSystem.GetDropItems(self, dropId);
		if(null == dropList)
		{
			return false;
		}
		
		if(!m_PackSystem.CheckPackPlaceItems(self, dropList))
		{
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Garden_Sysinfo_033", null, null);
			return false;
		}
		
		VarList var = new VarList();
		// Config names are collected before placement, so the client list always covers every
		// dropped item, placed or not.
		for(int i=0; i<dropList.size(); i++)
		{
			String cfg = m_Kernel.GetConfig(dropList.get(i));
			var.AddString(cfg);			
		}
		
		ArrayList<FIXEDNESSID> placedItems = m_PackSystem.AutoPlacePackItems(self, dropList);
		// The client gets custom 291, with the item count first, only when every item was placed.
		// For example, with 3 drops and 2 placed, no message is sent, the box is still consumed,
		// and the unplaced item is destroyed below.
		if (placedItems.size() == dropList.size()) 
		{
			var.AddInt(0, dropList.size());
			m_Kernel.Custom(self, 291, var);
		}
		
		m_Kernel.DestroySelf(item);
		dropList.removeAll(placedItems);
		for (FIXEDNESSID delItem : dropList) 
		{
			m_Kernel.DestroySelf(delItem);
		}
    	
    	return true;
    } 
    
    public void RefreshHomeEgg(final FIXEDNESSID self)
    {
    	final int nowTime = m_Kernel.GetGameWorldNow();
    	final int refTime = m_Kernel.QueryInt(self, PropertyIndex.HomeEggRefTime);
    	// Uses a whole-hour threshold: with refTime 1000, a now of 4600 refreshes and 4599 does
    	// not.
    	if(nowTime - refTime >= m_EGG_REFRESH_SECONDS)
    		RefreshEggs(self, nowTime);
    }
    
    private final void RefreshEggs(final FIXEDNESSID self, final int nowTime)
    {
    	final int COUNT = 5;    	
    	// Rebuilds the record as exactly five empty rows whenever its row count differs, so the
    	// slot writes below always have rows 0 to 4.
    	if(m_Kernel.GetRecordRows(self, RecordIndex.HomeEggRec) != COUNT)
    	{
    		m_Kernel.ClearRecord(self, RecordIndex.HomeEggRec);
    		final VarList rVars = new VarList();
    		for(int i = 0; i < COUNT; ++i)
    		{
    			rVars.AddString("");
    			m_Kernel.AddRecordRows(self, RecordIndex.HomeEggRec, -1, rVars);
    			rVars.Clear();
    		}
    	}
    	final int rank = m_Kernel.QueryInt(self, PropertyIndex.CompeteRank);
		// The refresh time is stored before rolling, so one call always moves the next free
		// refresh an hour ahead.
		m_Kernel.SetInt(self, PropertyIndex.HomeEggRefTime, nowTime);
		for(int i = 0; i < COUNT; ++i)
		{
			// Each slot is rolled on its own, so duplicates are possible. A rank outside the
			// loaded table yields empty slots.
			final String eggid = m_This.GetRandomEggByRank(rank);
			m_Kernel.SetRecordString(self, RecordIndex.HomeEggRec, i, 0, eggid);
		}
    }
    
    /*根据排名得到刷出的蛋的配置*/
    String GetRandomEggByRank(final int competeRank)
    { 
    	// Uses the rank itself as the group index, so negative or unloaded ranks get no egg.
    	if(competeRank < 0 || competeRank >= m_EggMul.size()) 
    		return "";
    	
    	int total = 0;
    	int size = m_EggMul.get(competeRank).size();
    	for(int i=0; i<size; i++)
    	{
    		total += m_EggMul.get(competeRank).get(i).mul;
    	}
    	
    	// Draws from 1 to the total weight and returns the first entry whose running sum reaches
    	// the draw. With weights 3, 1, 6, a draw of 4 passes 3 and stops at 4, the second egg.
    	int rand = LogicTool.RandInt(1, total);
    	total = 0;
    	for(int i=0; i<size; i++)
    	{
    		total += m_EggMul.get(competeRank).get(i).mul;
    		if(rand<=total)
    		{
    			return m_EggMul.get(competeRank).get(i).eggid;
    		}
    	}
    	
    	return "";
    }
    /*读取关键资源*/
    void LoadResource()
    {
    	//读取蛋配置，HomeEgg.ini
    	//配置格式：名次区间号->蛋ID=出现倍率
    	final String workPath = m_Kernel.GetWorkPath();
		String path = workPath + "/Resource/home/HomeEgg.ini";
		
		final Ini infoIni = new Ini(path);
		if(!infoIni.LoadIniFile())
        {
			m_Kernel.Trace("HomeEgg.ini load err!");
            return;
        }
        
        final int secCnt = infoIni.GetSectionCount();
        if(secCnt <= 0)
        {
        	m_Kernel.Trace("HomeEgg.ini load err!");
        	return;
        }
        
        for(int i=0; i<secCnt; i++)
        {
        	// Sections are looked up by the names "0" to secCnt−1, not by file order. A missing
        	// number still adds an empty group so later indexes stay aligned.
        	final int secIndex = infoIni.FindSection(Integer.toString(i));
        	ArrayList<EggMul> egginfo = new ArrayList<EggMul>();
        	if (secIndex != -1)
        	{
        		final int keyCnt = infoIni.GetKeyCount(secIndex);
        		for(int k = 0; k < keyCnt; ++k)
        		{
        			String eggid = infoIni.GetIndexKeyName(secIndex, k, "");
                	// The ini key name is the egg id and its value the weight. A non-numeric value
                	// makes Integer.valueOf throw and stops loading.
                	int mul = Integer.valueOf(infoIni.GetKeyValue(secIndex, k, "0")).intValue();
                	EggMul em = new EggMul();
                	em.eggid = eggid;
                	em.mul =mul;
                	egginfo.add(em);
        		}
        	}
        	m_EggMul.add(egginfo);
		}
    	
    	//HomeAllCfg.ini读取全局配置，包括刷新蛋需要的货币数量和坏蛋配置
        path = workPath + "/Resource/home/HomeAllCfg.ini";
        Ini homeIni = new Ini(path);
        
        // The earlier return on a HomeEgg.ini failure also skips this file, leaving the refresh
        // cost and bad egg id at their defaults.
        if(!homeIni.LoadIniFile())
        {
            m_Kernel.Trace("Load HomeAllCfg.ini err!");
            return;
        }
        
        m_EggRefCost = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg", "Egg_Fresh_Cost", "0")).intValue();
        m_BadEggId = homeIni.GetKeyValue("HomeAllCfg", "BadEggConfig", "");
    }
    
    @Override
	public boolean ShowMsgBox(final FIXEDNESSID player, final VarList args) 
	{
		int thirdType = args.IntValue(0);
		String eggType = args.StringValue(1);
		String infoStr = "";
		// Only the message text differs: the bad egg gets one key and every other egg id gets the
		// other.
		if(eggType.equals(m_BadEggId))
		{
			infoStr = "NHome_Sysinfo_107"; 
		}
		else
		{
			infoStr = "NHome_Sysinfo_106";
		}
		
		return m_Kernel.ShowMsgBox(player, MsgBoxDefine.MSGBOX_NORMAL, 1, infoStr, null, null);
	}
    
}
