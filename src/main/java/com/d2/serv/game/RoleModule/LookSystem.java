/*
 * Lets players show items to the whole world and look at other players' roles. Initialize caches
 * the kernel, finds the capital module and loads the show fee from Look.ini into the shared static
 * m_ShowCapital; it must run before ThreadInitialize and before any handler, since all of them
 * read these static fields. ThreadInitialize binds client messages and player commands to the
 * static handlers below. The show handlers check and charge the fee, then call ShowItems, which
 * builds one message with the owner's name, compete index, VIP flag, packed rich ranks, item ids
 * and extra properties and sends it to the whole world. Role looks go to the target player's
 * OnCommandLookRole when that player is online, and to the compete domain otherwise.
 */
package com.d2.serv.game.RoleModule;

import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.ILookSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.Capital;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.DomainRecordDefine;
import com.d2.serv.game.Public.ItemBroadcast;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.List;

public class LookSystem implements ILookSystem {

	static  IKernel 		      m_Kernel;
	/**
	 * Gives the static handlers an instance, so they can call ShowItems and GetShowProp.
	 */
	static 	LookSystem 			  m_This;
	static  ICapitalSystem 		  m_CapitalSystem;
	/**
	 * Holds the show fee. It keeps its default values if Look.ini fails to load or has no
	 * Show/Capital key.
	 */
	static 	Capital 			  m_ShowCapital 		   = new Capital();
	
	public boolean Initialize(IKernel kernal)
	{
		m_Kernel = kernal;
		m_This = this;
		// Must happen before LoadResource and before any show handler runs, because every fee
		// check goes through m_CapitalSystem.
		m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
		LoadResource();
		return false;
	}
	
	public boolean ThreadInitialize(IKernel kernal)
	{
		// Each registration binds an id to the static method of this class named by the string, so
		// renaming a handler means changing its string here too.
		m_Kernel.AddCustom(280, 3, this.getClass(),"OnCustomLookRole");
		m_Kernel.AddCustom(281, 3, this.getClass(),"OnCustomLookBagItem");
		m_Kernel.AddCustom(282, 3, this.getClass(),"OnCustomLookMartItem");
		m_Kernel.AddCustom(286, 3, this.getClass(),"OnCustomLookStockItem");
		m_Kernel.AddCustom(283, 3, this.getClass(),"OnCustomLookShow");	
		m_Kernel.AddCustom(14, 3, this.getClass(),"OnCustomQueryOnline");			
		m_Kernel.AddCommand("Player",180,3, this.getClass(),"OnCommandLookRole");
		m_Kernel.AddCommand("Player",164,3, this.getClass(),"OnCommandAddMartShow");	
		return false;
	}
	
	public boolean Destroy()
	{
		return false;
	}
//展示
	public void ShowItems(FIXEDNESSID self, int type,FIXEDNESSID item,VarList vars,boolean isSave){
        // Builds the show message from a live item object. Its layout is: recast flag, recast
        // count, the recast strings (if any), name, type, compete index, VIP flag, rich bits,
        // config id, uid, then the identify count and ids, then the caller's vars.
        String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
        String uid = m_Kernel.GetUID(item);
        String itemId = m_Kernel.GetConfig(item);
        // The two leading ints are placeholders. AddAvatarRecastProp overwrites them in place at
        // indexes 0 and 1, so nothing may be added before them.
        VarList cVars = new  VarList();
        //是否带重铸属性
        cVars.AddInt(0);
        //重铸属性个数
        cVars.AddInt(0);
        if (m_Kernel.IsClass(item, ClassIndex.CLASS_AVATARITEM)) {
        	m_This.AddAvatarRecastProp(cVars, item);    	
        }
        cVars.AddString(selfName);
        //type
        cVars.AddInt(type);
        //富豪排行榜
        int isRich0 = 0,isRich2 = 0;
        // The code treats a result of 0 or more as the row of the player's name in column 0 of the
        // rich list, and a negative result as not listed.
        isRich0 = m_Kernel.FindDomainRecordString(DomainDefine.SERVER_TOP,
        		DomainDefine.TOP_FIELD_TOP, DomainRecordDefine.TOP_RICH0, 0, selfName);
        isRich2 = m_Kernel.FindDomainRecordString(DomainDefine.SERVER_TOP, 
        		DomainDefine.TOP_FIELD_TOP, DomainRecordDefine.TOP_RICH2, 0, selfName);
        // Turns the row into a 1-based rank, with 0 for not listed. For example, rows 0 and 1 in
        // the two lists become ranks 1 and 2, which pack as 1 | (2<<4) = 33. The low four bits
        // hold the first list and the higher bits hold the second.
        if(isRich0 >= 0){
        	//1，2富豪
        	isRich0 = isRich0 + 1;
        }else
        	isRich0 = 0;
        
        if(isRich2 >= 0){
        	//1，2富豪
        	isRich2 = isRich2 + 1;
        }else
        	isRich2 = 0;
        //高位保存第二个排行
        isRich0 =isRich0 | (isRich2<<4);
        
        //竞技位次
      	if (m_Kernel.QueryInt(self, PropertyIndex.CompeteRank) >= 2) 
   		{
   			// The compete index is sent only when CompeteRank is 2 or more; otherwise -1 is sent
   			// in its place.
   			cVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.CompeteIndex));
   		}
       	else 
   		{
   			cVars.AddInt(-1);
   		}
        
        //是否vip
        cVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.IsVip));
        
        //富豪排行榜
        cVars.AddInt(isRich0);
        
        //物品配置ID,物品uid
        cVars.AddString(itemId);
        cVars.AddString(uid);

        int itemClass = m_Kernel.GetClassIndex(item);
        if (itemClass == ClassIndex.CLASS_EQUIPITEM ||  itemClass == ClassIndex.CLASS_PETITEM) { // 有附加属性
        	// The packed item string is used only by the save request below, not by the broadcast.
        	String prop = m_Kernel.PackItem(item);

        	// 存db
        	if (isSave) {
	        	//名字，类型，uid，物品id，属性
	        	VarList sVars = new VarList();
	        	sVars.AddString(selfName);
	        	sVars.AddInt(type);
	        	sVars.AddString(uid);
	        	sVars.AddString(itemId);
	        	sVars.AddString(prop);
	        	// Only bag shows (isSave true) and OnCommandAddMartShow reach this. The request
	        	// carries name, type, uid, config id and the packed properties, in that order.
	        	m_Kernel.SendToDomain(DomainDefine.SERVER_MIXINFO, 
	        			151, sVars);
        	}
        	
	        // 装备需要下发鉴定属性
        	if (itemClass == ClassIndex.CLASS_EQUIPITEM) {	        
		        // Sends the count first and then the id from column 0 of each row, so a reader
		        // knows how many ints follow.
		        int rows = m_Kernel.GetRecordRows(item, RecordIndex.IdentifyPropRec);
		        // 鉴定属性个数
		        cVars.AddInt(rows);
		        for (int i = 0; i < rows; i++) {
		        	// 鉴定属性ID
					int PropID = m_Kernel.QueryRecordInt(item, RecordIndex.IdentifyPropRec, i, 0);
		        	cVars.AddInt(PropID);
				}        	
	        	
		        
        	} else {
        		// 宠物用新版展示
            	cVars.AddInt(0);
            }
        } else {
        	//没有附加属性
        	cVars.AddInt(0);
        }
        // The caller's extra values go last, after the item data.
        if(vars != null)
        	cVars.Unite(vars, 0, vars.Size()-1);
        // Goes to every player in the world; the single-item variant below uses the same id and
        // header layout.
        m_Kernel.CustomByWorld(86,cVars);   
    }
	 
	/**
     * 按配置id、uid与属性串展示物品
     */
	public void ShowItems(FIXEDNESSID self, int type ,String itemId,String uid,String prop, VarList vars, boolean isSave){
        // Builds the same header from a config id, uid and property string, without an item
        // object. There is no avatar recast branch, so both leading ints stay 0.
        String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
        VarList cVars = new  VarList();
        //是否带重铸属性
        cVars.AddInt(0);
        //重铸属性个数
        cVars.AddInt(0);
        cVars.AddString(selfName);
        //type
        cVars.AddInt(type);
        //富豪排行榜
        int isRich0 = 0,isRich2 = 0;
        isRich0 = m_Kernel.FindDomainRecordString(DomainDefine.SERVER_TOP,
        		DomainDefine.TOP_FIELD_TOP, DomainRecordDefine.TOP_RICH0, 0, selfName);
        isRich2 = m_Kernel.FindDomainRecordString(DomainDefine.SERVER_TOP, 
        		DomainDefine.TOP_FIELD_TOP, DomainRecordDefine.TOP_RICH2, 0, selfName);
        if(isRich0 >= 0){
        	//1，2富豪
        	isRich0 = isRich0 + 1;
        }else
        	isRich0 = 0;
        
        if(isRich2 >= 0){
        	//1，2富豪
        	isRich2 = isRich2 + 1;
        }else
        	isRich2 = 0;
        //高位保存第二个排行
        isRich0 =isRich0 | (isRich2<<4);
        
        //竞技位次
      	if (m_Kernel.QueryInt(self, PropertyIndex.CompeteRank) >= 2) 
   		{
   			cVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.CompeteIndex));
   		}
       	else 
   		{
   			cVars.AddInt(-1);
   		}
        
        //是否vip
        cVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.IsVip));
        
        //富豪排行榜
        cVars.AddInt(isRich0);
        
        //物品配置ID,物品uid
        cVars.AddString(itemId);
        cVars.AddString(uid);

        // Takes the class from the config, because no object exists here.
        int itemClass = m_Kernel.GetConfigClassIndex(itemId);
        if (itemClass == ClassIndex.CLASS_EQUIPITEM ||  itemClass == ClassIndex.CLASS_PETITEM) { // 有附加属性
			// 存db
        	if (isSave) {
	        	//名字，类型，uid，物品id，属性
	        	VarList sVars = new VarList();
	        	sVars.AddString(selfName);
	        	sVars.AddInt(type);
	        	sVars.AddString(uid);
	        	sVars.AddString(itemId);
	        	sVars.AddString(prop);
	        	m_Kernel.SendToDomain(DomainDefine.SERVER_MIXINFO, 
	        			151, sVars);
        	}
        	
	        // 从属性串解析附加属性
	        VarList pVars = LogicTool.GetAddProp(prop);
	        if (pVars != null)
	        	cVars.Unite(pVars, 0, pVars.Size()-1);
        } else {
        	//没有附加属性
        	cVars.AddInt(0);
        }
        // OnCustomLookStockItem passes its two ints here, so they follow the item data.
        if(vars != null)
        	cVars.Unite(vars, 0, vars.Size()-1);
        m_Kernel.CustomByWorld(86,cVars);   
    }
	
	/**
	 * 展示多个物品
	 */
	public void ShowMultiItems(FIXEDNESSID self, List<ItemBroadcast> itemList){
		// A null or empty list returns without sending anything.
		if(null == itemList || 0 == itemList.size()){
			return;
		}

        String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
        // The layout is: name, compete index, VIP flag, rich bits, item count, then one type and
        // config id pair per entry, sent to the world under its own id.
        VarList cVars = new  VarList();
        //名字
        cVars.AddString(selfName);
        //富豪排行榜
        int isRich0 = 0,isRich2 = 0;
        isRich0 = m_Kernel.FindDomainRecordString(DomainDefine.SERVER_TOP,
        		DomainDefine.TOP_FIELD_TOP, DomainRecordDefine.TOP_RICH0, 0, selfName);
        isRich2 = m_Kernel.FindDomainRecordString(DomainDefine.SERVER_TOP, 
        		DomainDefine.TOP_FIELD_TOP, DomainRecordDefine.TOP_RICH2, 0, selfName);
        if(isRich0 >= 0){
        	//1，2富豪
        	isRich0 = isRich0 + 1;
        }else
        	isRich0 = 0;
        
        if(isRich2 >= 0){
        	//1，2富豪
        	isRich2 = isRich2 + 1;
        }else
        	isRich2 = 0;
        //高位保存第二个排行
        isRich0 =isRich0 | (isRich2<<4);
      	//竞技位次
      	if (m_Kernel.QueryInt(self, PropertyIndex.CompeteRank) >= 2){
       		cVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.CompeteIndex));
       	}else{
       		cVars.AddInt(-1);
       	}
        //是否vip
        cVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.IsVip));       
        //富豪排行榜
        cVars.AddInt(isRich0);
        //物品个数
        int size = itemList.size();
        cVars.AddInt(size);
        //物品类型与配置id
        for(int i = 0; i < size; ++i){
        	ItemBroadcast broad = itemList.get(i);
        	if(null == broad) continue;        	
        	cVars.AddInt(broad.type); 
        	cVars.AddString(broad.config);
        }	       
        m_Kernel.CustomByWorld(87,cVars);   
	}
	
	//查看别人角色
	public static int OnCustomLookRole(FIXEDNESSID self, FIXEDNESSID send,	VarList var)
	{
		// var[0] is the name of the target. A player looking at themselves gets no reply.
		String lookName = var.StringValue(0);
		String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
		
		if(selfName.equals(lookName)){
			return 1;
		}
		
		// If the target is online, the command goes to that player, whose OnCommandLookRole (bound
		// to 180) sends the data back by this player's name. If not, the compete domain gets both
		// names.
		if(m_Kernel.FindPlayerGameWorld(lookName)){
			VarList nVars = new VarList();
			nVars.AddString(selfName);
			m_Kernel.CommandByName(lookName,180,nVars);
		}else{
			//发送Domain查询
			VarList dVars = new VarList();
			dVars.AddString(selfName);
			dVars.AddString(lookName);
			m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 120, dVars);
		}
		
		return 1;
	}
	
//展示身上的物品	
	//包裹物品
	public static int OnCustomLookBagItem(FIXEDNESSID self, FIXEDNESSID send,	VarList var)
	{
		// var[0] is the item object. A stale or missing object is dropped before any fee is
		// checked.
		FIXEDNESSID item = var.ObjectValue(0);
		if(!m_Kernel.Exists(item)){
			return 1;
		}
		VarList vars = new VarList();
		// These are the arguments for both system messages: the currency key built from the fee
		// type, and the fee amount.
		vars.AddString("Common_Money" + m_ShowCapital.type);
		vars.AddInt(m_ShowCapital.value);
		
		// The code treats the result as the amount that can be taken. With a fee of 100 and only
		// 60 available, 60 < 100 sends Look_Sysinfo_001 and charges nothing.
		if(m_CapitalSystem.CanDecCapital(self, 
				m_ShowCapital.type, m_ShowCapital.value, 35) < m_ShowCapital.value){
			//金钱不足
			m_Kernel.SysInfo(self,2, "Look_Sysinfo_001", vars);
			return 1;
		}
		
		//消耗金钱
		String note = "Show item in bag:" + m_Kernel.QueryString(item, PropertyIndex.ItemName);
		// The fee is taken before the show is sent. The note names the item so the deduction can
		// be traced.
		m_CapitalSystem.DecCapital(self, 
				m_ShowCapital.type, m_ShowCapital.value, 35, note);
		
		// Type 0 with saving on, so the packed properties of equipment and pets are sent to the
		// mixinfo domain.
		m_This.ShowItems(self,0, item, null, true);
		m_Kernel.SysInfo(self,2, "Look_Sysinfo_002", vars);
		return 1;
	}
	
	//寄售物品
	public static int OnCustomLookStockItem(FIXEDNESSID self, FIXEDNESSID send,	VarList var)
	{
		// var holds a config id and two ints, which are forwarded as trailing values of the
		// broadcast.
		String id 	= var.StringValue(0);
		int    cap0 = var.IntValue(1);
		int    cap2 = var.IntValue(2);
		// The handler does nothing when the sale record index is -1.
		if(RecordIndex.SaleItemRec == -1) return 1;

	
		VarList vars = new VarList();
		vars.AddString("Common_Money" + m_ShowCapital.type);
		vars.AddInt(m_ShowCapital.value);
		
		if(m_CapitalSystem.CanDecCapital(self, 
				m_ShowCapital.type, m_ShowCapital.value, 35) < m_ShowCapital.value){
			//金钱不足
			m_Kernel.SysInfo(self,2, "Look_Sysinfo_001", vars);
			return 1;
		}
		
		//消耗金钱
		String note = "Show item in mart:" + m_Kernel.QueryConfigString(id, PropertyIndex.ItemName);
		m_CapitalSystem.DecCapital(self, 
				m_ShowCapital.type, m_ShowCapital.value, 35, note);
		
		VarList pVars = new VarList();
		pVars.AddInt(cap0);
		pVars.AddInt(cap2);
		// Type 2, with empty uid and properties, and not saved.
		m_This.ShowItems(self,2, id, "", 
				"",pVars, false);
		return 1;
	}
	
	//寄售物品
	public static int OnCustomLookMartItem(FIXEDNESSID self, FIXEDNESSID send,	VarList var)
	{
		// var holds a config id and a uid. The uid must be found in column 1 of this player's
		// SaleItemRec before any fee is charged.
		String id  = var.StringValue(0);
		String uid = var.StringValue(1);
		
		if(RecordIndex.SaleItemRec == -1) return 1;
		
		int row = m_Kernel.FindRecordString(self, RecordIndex.SaleItemRec, 1, uid);
		if(row == -1) return 1;
		
		VarList vars = new VarList();
		vars.AddString("Common_Money" + m_ShowCapital.type);
		vars.AddInt(m_ShowCapital.value);
		
		if(m_CapitalSystem.CanDecCapital(self, 
				m_ShowCapital.type, m_ShowCapital.value, 35) < m_ShowCapital.value){
			//金钱不足
			m_Kernel.SysInfo(self,2, "Look_Sysinfo_001", vars);
			return 1;
		}
		
		//消耗金钱
		String note = "Show item in mart:" + m_Kernel.QueryConfigString(id, PropertyIndex.ItemName);
		m_CapitalSystem.DecCapital(self, 
				m_ShowCapital.type, m_ShowCapital.value, 35, note);
		
		//// 取商城里的物品前，先判断是否是装备
		int itemClass = m_Kernel.GetConfigClassIndex(id);
        if (itemClass == ClassIndex.CLASS_EQUIPITEM ||  itemClass == ClassIndex.CLASS_PETITEM) {
        	//发送Domain获取物品描述
			VarList sVars = new VarList();
			sVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
			sVars.AddString(uid);
			sVars.AddString(id);
			m_Kernel.SendToDomain(DomainDefine.SERVER_MART, 
					10, sVars);	 
        } else {
          m_This.ShowItems(self,1,id, "", "", null, false);
        }			
		return 1;
	}
	
	//交易栏展示物品
	public static int OnCustomLookShow(FIXEDNESSID self, FIXEDNESSID send,	VarList var)
	{
		// var holds a config id, a uid and a show type. An empty id or uid is ignored.
		String id  = var.StringValue(0);
		String uid = var.StringValue(1);
		int type   = var.IntValue(2);
		
		if(id.length() <= 0 || uid.length() <= 0){
			return 1;
		}
		//// 先判断是否是装备
		int itemClass = m_Kernel.GetConfigClassIndex(id);
        if (itemClass == ClassIndex.CLASS_EQUIPITEM ||  itemClass == ClassIndex.CLASS_PETITEM) {
        	//读取保存的物品属性
			String prop = m_This.GetShowProp(type, uid);
			if (prop.length() <= 0) return 1;
			//发送属性与类型与uid
			VarList mVars = new VarList();
			mVars.AddString(uid);
			mVars.AddInt(type);
			mVars.AddString(prop);
			// Sent only to the asking player, as uid, type and property string.
			m_Kernel.Custom(self,72,mVars);
        } else {
			//发送属性与类型与uid
			VarList mVars = new VarList();
			mVars.AddString(uid);
			mVars.AddInt(type);
			mVars.AddString("");
			mVars.AddString(id);
			// Sends an empty property string and adds the config id as a fourth value.
			m_Kernel.Custom(self,72,mVars);
		}
		return 1;
	}
	
	//取保存的展示物品属性
	String GetShowProp(int type, String uid){
		// Picks the saved record set by type: 0–19 and 101–299 use SAVEITEMINFO_SHOWITEMS, and
		// only 22 and 23 use SAVEITEMINFO_PRSHOWITEMS. Column 0 is searched for the uid and column
		// 1 is returned. Any other type, such as 20 or 100, returns "".
		String prop = "";
		if (type > -1 && type < 20 || 
				type > 100 && type < 300) { // 非消耗品
			int row = m_Kernel.FindDomainRecordString(DomainDefine.SERVER_MIXINFO,
					DomainDefine.MINXINFO_FIELD_ITEMINFO, 
					DomainRecordDefine.SAVEITEMINFO_SHOWITEMS, 0, uid);
			if(row == -1) return "";
			prop = m_Kernel.QueryDomainRecordString(DomainDefine.SERVER_MIXINFO,
					DomainDefine.MINXINFO_FIELD_ITEMINFO, 
					DomainRecordDefine.SAVEITEMINFO_SHOWITEMS, row, 1);
		} else if (type > 21 && type < 40 && (type == 23 || type == 22)) {
			int row = m_Kernel.FindDomainRecordString(DomainDefine.SERVER_MIXINFO,
					DomainDefine.MINXINFO_FIELD_ITEMINFO, 
					DomainRecordDefine.SAVEITEMINFO_PRSHOWITEMS, 0, uid);
			if(row == -1) return "";
			prop = m_Kernel.QueryDomainRecordString(DomainDefine.SERVER_MIXINFO,
					DomainDefine.MINXINFO_FIELD_ITEMINFO, 
					DomainRecordDefine.SAVEITEMINFO_PRSHOWITEMS, row, 1);
		}
		 
		return prop;
	}
	
	//查询在线
	public static int OnCustomQueryOnline(FIXEDNESSID self, FIXEDNESSID send,VarList var)
	{
		// var holds a name and a type. An online name is echoed back with the type. For an offline
		// name, a message box appears only when the type is 1; otherwise there is no reply.
		String name = var.StringValue(0);
		int    type = var.IntValue(1);
		
		if(m_Kernel.FindPlayerGameWorld(name)){
			VarList v = new VarList();
			v.AddString(name);
			v.AddInt(type);
			m_Kernel.Custom(self,150,v);
		}else if(type == 1){
			m_Kernel.ShowMsgBox(self,MsgBoxDefine.MSGBOX_NORMAL,1,"Whister_PlayerNotOnline",null,null);
		}
		
		return 1;
	}
	
	//寄售物品
	public static int OnCommandAddMartShow(FIXEDNESSID self, FIXEDNESSID target,VarList args)
	{
		// args hold uid, config id and property string, and all three must be non-empty. The item
		// is shown as type 1 and saved.
		String uid    = args.StringValue(0);
		String id     = args.StringValue(1);
		String prop   = args.StringValue(2);
		if(uid.length() <= 0 || id.length() <= 0 || prop.length() <= 0) return 1;
		
		m_This.ShowItems(self,1, id, uid, 
				prop,null, true);
		
		return 1;
	}	
	
	//查看别人角色
	public static int OnCommandLookRole(FIXEDNESSID self, FIXEDNESSID target, VarList args)
	{
		// Runs on the player being looked at. args[0] is the name of the player who asked. A
		// missing EquipBox or PetBox returns -1 and sends nothing.
		if(!m_Kernel.Exists(self)){
			return 1;
		}
		String echoName = args.StringValue(0);
		int boxIndex = m_Kernel.FindBoxIndex(self, "EquipBox");
		if(boxIndex == -1) 
			return -1;
		FIXEDNESSID box = m_Kernel.GetBox(self, boxIndex);
		if(!m_Kernel.Exists(box))
			return -1;
		
		int petBoxIndex = m_Kernel.FindBoxIndex(self, "PetBox");
		if(petBoxIndex == -1) 
			return -1;
		FIXEDNESSID petBox = m_Kernel.GetBox(self, petBoxIndex);
		if(!m_Kernel.Exists(petBox))
			return -1;	
		
		// The field order is fixed and positional: name, 1, sex, avatar id, level, nation, rank,
		// state, energy, two zeros, Popsinger, the combat and radar stats, role title, pet,
		// equipment, avatar. Inserting or removing a value shifts every field after it.
		VarList propVars = new VarList();

		propVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		
		propVars.AddInt(1);
		propVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Sex));
		propVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.PlayerAvatarID));
		propVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Level));
		propVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Nation));
		propVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.CompeteRank));
		propVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.State));
		propVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Energy));
		//攻城动员号召力	
		propVars.AddInt(0); 
		//联合国
		propVars.AddInt(0);		
		//跑商中ID
		propVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Popsinger));
		
		propVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.MaxHP));
		propVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.MaxMP));
		propVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.MinAtk));
		propVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.MaxAtk));
		propVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Defense));
		propVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.DodgeMul));
		propVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.HitMul));
		propVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.AtkTime));
		propVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.CritMul));
		propVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.NeglectDefAttach));
		propVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.ReboundAttach));
		propVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.VampiricHP));
		propVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.AbsorptionDamage));
		
		propVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.RadarAtk));
		propVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.RadarDef));
		propVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.RadarPet));
		propVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.RadarLuck));
		propVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.RadarSkill));
		
		propVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Pierce));
		propVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Tough));
		propVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.ParryMul));
		propVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.RoleTitle));	
		
		// Only pet slot 0 is sent, packed, or as "" when the slot is empty.
		FIXEDNESSID pet = m_Kernel.GetBoxItem(petBox, 0);
		if(m_Kernel.Exists(pet))
			propVars.AddString(m_Kernel.PackItem(pet));
		else
			propVars.AddString("");		
		
		// Empty slots send "", so each string's position matches its equipment slot. BaseCap
		// decides how many strings follow.
		int equipCount = m_Kernel.QueryInt(box, PropertyIndex.BaseCap);
		
        for(int pos = 0;pos < equipCount;pos ++){
            FIXEDNESSID equip = m_Kernel.GetBoxItem(box, pos);
            if(m_Kernel.Exists(equip))
            	propVars.AddString(m_Kernel.PackItem(equip));
            else
            	propVars.AddString("");
        }
        
        // The avatar box is optional. If it is missing or does not exist, no avatar string is
        // added and the list is one entry shorter.
        int vatboxIndex = m_Kernel.FindBoxIndex(self, "AvatarBox");
		if(vatboxIndex != -1) {
			FIXEDNESSID vatBox = m_Kernel.GetBox(self, vatboxIndex);
			if(m_Kernel.Exists(vatBox)){
		        for(int pos = 0;pos < 1;pos ++){
		            FIXEDNESSID avt = m_Kernel.GetBoxItem(vatBox, pos);
		            if(m_Kernel.Exists(avt))
		            	propVars.AddString(m_Kernel.PackItem(avt));
		            else
		            	propVars.AddString("");
		                
		        }
			}
		}	
		  
		//推送给对方客户端
		m_Kernel.CustomByName(echoName,85,propVars);
		
		return 1;
	}

	void LoadResource()
	{
		String workpath = m_Kernel.GetWorkPath();
		// The file must have a Show section whose Capital key holds "type,value". For example,
		// "1,100" sets fee type 1 and amount 100, and any parts after the second are ignored.
		String path     = workpath + "/Resource/role/Look.ini";
		Ini ini         = new Ini(path);	
		// When loading fails, or the key is missing below, the fee keeps its default values.
		if(!ini.LoadIniFile()){
			m_Kernel.Trace("load Look.ini err!");
			return;
		}
		
		String capital = ini.GetKeyValue("Show", "Capital", "");
		if(capital.length() <= 0){
			m_Kernel.Trace("not find section:Show, key:Capital");
			return;
		}
		
		String[] t  = capital.split(",");
		m_ShowCapital.type  = Integer.valueOf(t[0]);
		m_ShowCapital.value = Integer.valueOf(t[1]);
	}
	
	/**
	 * Only recast level 1 or higher is sent. The flag at index 0 becomes 1 and the count at index
	 * 1 becomes 6. The six recast values are then appended as decimal strings, which relies on the
	 * list holding only the two placeholders when this is called.
	 */
	void AddAvatarRecastProp(VarList var, FIXEDNESSID avatar) {
		//重铸等级>=一级时才下发重铸属性
	     if (1 <= m_Kernel.QueryInt(avatar, PropertyIndex.RecastState)) {
	      var.SetInt(0, 1);
	      var.SetInt(1, 6);
	 	  var.AddString(Integer.toString(m_Kernel.QueryInt(avatar, PropertyIndex.RecastStrength)));
	 	  var.AddString(Integer.toString(m_Kernel.QueryInt(avatar, PropertyIndex.RecastAgility)));
	 	  var.AddString(Integer.toString(m_Kernel.QueryInt(avatar, PropertyIndex.RecastStamina)));
	 	  var.AddString(Integer.toString(m_Kernel.QueryInt(avatar, PropertyIndex.RecastStrengthUp)));
	 	  var.AddString(Integer.toString(m_Kernel.QueryInt(avatar, PropertyIndex.RecastAgilityUp)));
	 	  var.AddString(Integer.toString(m_Kernel.QueryInt(avatar, PropertyIndex.RecastStaminaUp)));
	     }
	}
	
	void AddAvatarRecastProp(FIXEDNESSID player, VarList var, String avatarCfg){   	
		   
	}
}
