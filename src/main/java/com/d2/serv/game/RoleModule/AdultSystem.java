/*
 * Tracks minors' online time to set an income multiplier, and grants a daily gift plus
 * consecutive-login gifts inside a configured event window. Initialize stores the kernel, the
 * instance and the pack module. ThreadInitialize registers the player load and offline callbacks
 * and two client messages, then loads the ini settings into static fields. On each load,
 * OnPlayerLoadAfter first updates the reward flags through DrawRewardMain, then works out the
 * multiplier and time left, updates offline days, and only then stamps the new login time.
 * OnOffLine adds the session to the stored totals. All state is static and shared by every player.
 */
package com.d2.serv.game.RoleModule;

import com.d2.serv.game.Interface.IAdultSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds its state in static fields so the statically registered handlers can reach it, and calls
 * instance methods through m_Kernel and m_This.
 */
public class AdultSystem implements IAdultSystem
{
	//声明内核服务器对象
    static IKernel      m_Kernel;
    /**
     * Until LoadReasource runs, these thresholds hold 3, 3 and 12 hours in seconds; the ini
     * fallbacks are 10800, 21600 and 43200.
     */
    static int          m_SubhealthyTime=60*60*3;
    static int          m_TireTime=60*60*3;
    static int          m_ClearTime=60*60*12;
    
    /**
     * Set in Initialize; the static handlers call private instance methods through it, so they
     * need Initialize to have run first.
     */
    static AdultSystem	m_This=null;
    
    static final int SECONDS_PER_DAY = 86400;
    
    static IPackSystem        m_PackSystem;
	
    /**
     * Event window read from LastTime.ini. While both are 0, every window check fails, so no
     * consecutive-login reward can be claimed.
     */
    static int		  m_Begintime = 0;				/*获奖起始日期*/
	static int 		  m_Endtime = 0;				/*获奖结束日期*/
	/**
	 * Flag values in the reward record: rows are added as 1, UpdateJoinLoginCount moves a row to 2
	 * once its streak is reached, and a successful claim writes 0.
	 */
	static final int  m_GiftEnd = 0;	
	static final int  m_Gifting = 1;	
	static final int  m_UseGift = 2;	
	/**
	 * Column indexes of JoinLoginRewardRec: column 0 holds the streak day count a row is for,
	 * column 1 its flag.
	 */
	static final int  m_ColsCount = 0;
	static final int  m_ColsFlag = 1;
	
	/**
	 * Seconds counted from the GetTaday value of the current day, parsed from "H" or "H:M" text.
	 */
	static int		  m_GetTimeBegin = 0;				/*领取起始时间*/
	static int 		  m_GetTimeEnd = 0;					/*领取结束时间*/
    
	 
    /**
     * Filled only from section "0" of SustainCfg.ini, and only its first entry is ever handed out.
     */
    static List<GiftModel> m_OverDayGiftList  = new ArrayList();//每日领取礼包的配置信息表
    
    /**
     * Keyed by LastDay from sections "1" onward; a repeated LastDay keeps the later section.
     */
    static Map<Integer,GiftModel> m_JoinDayCollateGift = new HashMap();
    
    static final int DATE_SECOND = 86400;
    
	/**
	 * One configured gift: the item config to create, how many, the binding status set on each
	 * item, and the LastDay value used as the map key.
	 */
	private class GiftModel {
	  int LastDay;
	  String ConfigID;
	  int num;
	  int BindingStatus;
	}
	
	/**
	 * Strict bounds here: at exactly m_Begintime or m_Endtime the player is treated as outside the
	 * window. The daily gift check runs whatever the window.
	 */
	private void DrawRewardMain(FIXEDNESSID self)
	{
		int now = m_Kernel.GetGameWorldNow();
		if(now > m_Begintime && now < m_Endtime)
		{
			LoadPlayerRewardInfo(self);
			AutoUpdateJoinLoginCount(self, m_Kernel);
		}
		else
		{
			// Checking for -1 first means the count reset and record clear happen only once after
			// the window closes, not on every load.
			if(m_Kernel.QueryInt(self,  com.d2.serv.game.Public.PropertyIndex.UserJoinLoginCount)!=-1)
			{
				m_Kernel.SetInt(self,  com.d2.serv.game.Public.PropertyIndex.UserJoinLoginCount, -1);
				m_Kernel.ClearRecord(self, com.d2.serv.game.Public.RecordIndex.JoinLoginRewardRec);
			}
		}
		AutoUpdateOverDayGift(self);
	}
	
    /**
     * Makes the daily gift claimable again once now passes GetTaday of the last claim time plus
     * one day of seconds. A player who has never claimed has DrawRewardTime 0, so the comparison
     * is against GetTaday(0) plus one day. Always returns 1.
     */
    private int AutoUpdateOverDayGift(FIXEDNESSID self)
	{
		int now = m_Kernel.GetGameWorldNow();
		int DrawRewardTime = m_Kernel.QueryInt(self, PropertyIndex.DrawRewardTime);
		int DayInitTime = LogicTool.GetTaday(DrawRewardTime)+ DATE_SECOND;
		if( now > DayInitTime)
		{
			m_Kernel.SetInt(self, PropertyIndex.DrawReward, 1);
		}
		
		return 1;
	}
    /**
     * Handler for client message 682. It needs DrawReward to be 1, gives the first configured
     * daily gift, and only then clears the flag, so a failed grant leaves it claimable.
     */
    public static int DrawRewardOverDay(FIXEDNESSID self,final FIXEDNESSID send,final VarList args)
    {
    	//判断有无领取权限
    	int m_DrawReward = m_Kernel.QueryInt(self, PropertyIndex.DrawReward);
    	if(m_DrawReward != 1)
    	{
    		m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_GiftID_Error", null, null);
    		return 0;
    	}
    	// With no daily gift configured it returns without a message box.
    	if(m_OverDayGiftList.size()==0)
    		return 0;
    	GiftModel m_GiftModel = m_OverDayGiftList.get(0);

    	// The claim time is recorded only when the gift was given.
    	if(m_This.AddGiftToPack(self, m_GiftModel) == 0)
    		return 0;
    	
    	//已经领取，清空领取权限
    	m_Kernel.SetInt(self,PropertyIndex.DrawReward,0);
    	// AutoUpdateOverDayGift compares against this stamp on later loads.
    	m_Kernel.SetInt(self,PropertyIndex.DrawRewardTime,m_Kernel.GetGameWorldNow());
    	return 1;
    	
    }
    
    /**
     * Checks bag room for num items, then creates and places them one by one. num 0 passes every
     * step and still logs and shows the prompt. If a create fails partway, the items already
     * placed stay and 0 is returned.
     */
    private int AddGiftToPack(FIXEDNESSID self,GiftModel m_GiftModel)
    {
    	//判断是否可创建
    	if(m_GiftModel.num < 0)
    		return 0;
    	// One entry per item to be created, passed to CheckPlacePackItemList to test room for the
    	// whole gift.
    	ArrayList<Integer> list = new ArrayList();
    	for (int j = 0; j < m_GiftModel.num; j++) {
			list.add(1);
		}
    	if(!m_PackSystem.CheckPlacePackItemList(self, list))
    		return 0;
    		
    	String itemName = "";

    	for(int i = 0; i <  m_GiftModel.num; i++)
    	{
			FIXEDNESSID item = m_Kernel.Create(m_GiftModel.ConfigID);
			//生成失败退出
			if(!m_Kernel.Exists(item))
				return 0;
			m_Kernel.SetInt(item, PropertyIndex.ItemBindingStatus, m_GiftModel.BindingStatus);
			// The name from the first created item is used in the prompt for the whole batch.
			if(i==0)
				itemName = m_Kernel.QueryString(item, PropertyIndex.ItemName);
			// A negative result from AutoPlaceItemToBox destroys that item, but the loop goes on
			// and the method still returns 1.
			if(m_PackSystem.AutoPlaceItemToBox(self, item) < 0)
			{	
				//物品创建成功但放不进背包，销毁该物品
				m_Kernel.DestroySelf(item); 
			}
    	}
  
    	
    	///插入玩家的礼包操作日志
		{

			String key1 = m_GiftModel.ConfigID;					//获得物品
	    	String key2 = m_GiftModel.num+"";						//获得数量
			String key3 = "";
			String key4 = "";
			StringBuilder note = new StringBuilder(4);
			note.append("OverDay Reward And JoinLogin Reward Info");
			// Log type 516 records the config ID and the configured count, not the number actually
			// placed.
			m_Kernel.SavePlayerLog(self, 516, "true", key1, key2, key3, key4, note.toString());
		}
		
    	//生成提示
    	VarList svar = new VarList();
    	// Prompt arguments in order: count, then item name.
    	svar.AddString(m_GiftModel.num+"");
    	svar.AddString(itemName);
		m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_GiftID_Prompt3", svar, null);
		return 1;
    }
    
    
    /**
	 * 每日第一次登入自动更新玩家的连续登入天数或者重新判定连续登入天数
	 * @param self 玩家
	 * @param kernel 服务器内核对象
	 * @return
	 */
	private int AutoUpdateJoinLoginCount(FIXEDNESSID self, IKernel kernel) 
	{
		// Reads NowLoginTime before OnPlayerLoadAfter overwrites it, so it still holds the
		// previous login. Example: with B = GetTaday(last) + 86400, a login at B+3600 adds one to
		// the streak, a login at B+90000 resets it to 1, and a login before B leaves it unchanged.
		int LastNowLoginTime = m_Kernel.QueryInt(self, PropertyIndex.NowLoginTime);
		int NowLoginTimeZero = LogicTool.GetTaday(LastNowLoginTime)+ DATE_SECOND;
		int ServerTime = m_Kernel.GetGameWorldNow();
		
		if (ServerTime > NowLoginTimeZero) {
			if (NowLoginTimeZero + DATE_SECOND >  ServerTime) {
				int loginCount = m_Kernel.QueryInt(self, PropertyIndex.UserJoinLoginCount);
				// -1 marks a count reset when the window closed, so the first login after it
				// starts at 1.
				if(loginCount== -1)
				{
					loginCount=1;
				}
				else
				{
					loginCount=loginCount+1;
				}
				UpdateJoinLoginCount(self, loginCount);
				m_Kernel.SetInt(self,    PropertyIndex.UserJoinLoginCount, loginCount);
			}
			else
			{
				m_Kernel.SetInt(self, PropertyIndex.UserJoinLoginCount, 1);	 
				UpdateJoinLoginCount(self, 1);
			}
		}
		return 1;

	}
	
	/**
	 * 根据连续登入天数更新连登奖励的可领取标记
	 * @param self 玩家
	 * @param loginCount 新的连登天数
	 */
	private void UpdateJoinLoginCount(FIXEDNESSID self, int loginCount) {
		// HashMap order is not fixed, but order does not matter here: every threshold at or below
		// loginCount whose row still has flag 1 is set to 2. Rows already at 0 (claimed) or 2 are
		// left alone.
		Iterator it = m_JoinDayCollateGift.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, GiftModel> entry = (Map.Entry) it.next();
			int m_JoinLoginCount = entry.getKey();
			if (loginCount < m_JoinLoginCount) {
				continue;
			}

			// Finds the row whose column 0 equals the threshold; -1 means the record has no such
			// row.
			int m_Rows = m_Kernel.FindRecordInt(self, com.d2.serv.game.Public.RecordIndex.JoinLoginRewardRec, m_ColsCount,m_JoinLoginCount);
			if (m_Rows == -1) {
				continue;
			}
			int m_Flag = m_Kernel.QueryRecordInt(self,  com.d2.serv.game.Public.RecordIndex.JoinLoginRewardRec, m_Rows, m_ColsFlag);
			if (m_Flag == 1) {
				// Literal 1 is the flag column and 2 the claimable value.
				m_Kernel.SetRecordInt(self, com.d2.serv.game.Public.RecordIndex.JoinLoginRewardRec,m_Rows, 1, 2);
			}

		}
	}
	
    /**
     * Handler for client message 683. The single argument is the streak threshold to claim. It
     * checks in order: the event window (bounds inclusive here), today's claim hours, then the row
     * flag.
     */
    public static int DrawRewardJoinLogin(FIXEDNESSID self,final FIXEDNESSID send,final VarList args)
    {
    	 
    	if(args.Size() != 1)
    	{
    		m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_CountMark_Error", null, null);
    		m_Kernel.Trace("AdultSystem param is error!"+args.Size());
    		return 0;
    	}
    	int now = m_Kernel.GetGameWorldNow();
    	if(now < m_Begintime||now > m_Endtime)
    	{
    		//不在规定时间内
    		m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_GiftID_OutOfDay", null, null);
    		return 0;
    	}
    	
    	//判断是否在领取登陆奖励的时间内
    	int cnow = LogicTool.GetTaday(m_Kernel);	
		// Example: with GetTimeBegin "20:30" and GetTimeEnd "22", a claim is accepted from 73800
		// to 79200 seconds after the day's GetTaday value.
		if(now< cnow + m_GetTimeBegin  ||now > cnow + m_GetTimeEnd ) 
		{
    		//不在规定时间内
    		m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_GiftID_NotInTime", null, null);
    		return 0;
		}
    	
    	// A non-numeric argument makes parseInt throw NumberFormatException out of the handler.
    	int m_JoinLoginCount = Integer.parseInt(args.GetValue(0).toString());
    		
    	int m_Rows = m_Kernel.FindRecordInt(self, com.d2.serv.game.Public.RecordIndex.JoinLoginRewardRec , m_ColsCount, m_JoinLoginCount);
    	if(m_Rows == -1)
    		return 0;
    	int m_Flag = m_Kernel.QueryRecordInt(self, com.d2.serv.game.Public.RecordIndex.JoinLoginRewardRec, m_Rows, m_ColsFlag);
    	// Only 2 is claimable, so a row not yet reached (1) gets the same "already claimed"
    	// message as a claimed one (0).
    	if(m_Flag != 2)
    	{    		
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_GiftID_GetAlready",null,null);
			return 0;
    	}
    	  	
    	GiftModel m_GiftModel = m_JoinDayCollateGift.get(m_JoinLoginCount);
    	if(m_GiftModel == null)
    		return 0;

    	// The flag stays set if AddGiftToPack returned 0 (no bag space or a failed create).
    	if(m_This.AddGiftToPack(self, m_GiftModel) == 0)
    		return 0;
    	// The flag is cleared only after a successful grant, so a full bag leaves the reward
    	// claimable.
    	m_Kernel.SetRecordInt(self, com.d2.serv.game.Public.RecordIndex.JoinLoginRewardRec, m_Rows, m_ColsFlag, 0);
    	return 1;
    }
    
	/**
	 * 更新该玩家连续登录奖励数据
	 * @param self 玩家
	 * @return
	 */
	private int LoadPlayerRewardInfo(FIXEDNESSID self) {
		// Rebuilds the record only when its row count differs from the number of configured
		// thresholds; the rebuild wipes all progress and every row starts at flag 1. Example: 3
		// thresholds and a 2-row record give 3 fresh rows, but 3 rows for different thresholds are
		// kept as they are.
		int m_Rows ;
		if(m_JoinDayCollateGift.size()==0)
			return 0;
		m_Rows = m_Kernel.GetRecordRows(self, RecordIndex.JoinLoginRewardRec);
		if(m_Rows == m_JoinDayCollateGift.size())
			return 0;
		m_Kernel.ClearRecord(self, RecordIndex.JoinLoginRewardRec);		
		
		Iterator it = m_JoinDayCollateGift.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, GiftModel> entry = (Map.Entry) it.next();
			int m_JoinLoginCount = entry.getKey();
			VarList var = new VarList();
			var.AddInt(m_JoinLoginCount);
			var.AddInt(1);
			m_Kernel.AddRecordRows(self, RecordIndex.JoinLoginRewardRec, -1, var);
		}
		return 1;
	}
	
	
	/**
	 * Returns 1 while now lies inside today's claim hours, bounds included, else -1.
	 */
	private int JoinRewardTime()
	{
		int now = m_Kernel.GetGameWorldNow();
		int cnow = LogicTool.GetTaday(m_Kernel);	
		if(now>= cnow + m_GetTimeBegin  && now<= cnow + m_GetTimeEnd )
		{
			return 1;
		}
		return -1;
	}
	/**
	 * Returns 1 while now lies inside the event window, bounds included, else -1.
	 */
	private int JoinRewardDate()
	{
		int now = m_Kernel.GetGameWorldNow();
		if(now>= m_Begintime  && now<= m_Endtime )
		{
			return 1;
		}
		
		return -1;
	}
	
    /**
     * Session length is now minus NowLoginTime as stamped at load. Minors add it to
     * AdultOnLineTime, every player adds it to AllOnLineTime, and GiftTime grows by the time since
     * LastGiftTime.
     */
    public static int OnOffLine(FIXEDNESSID self,final FIXEDNESSID send,final VarList args)
    { 
    	int now = m_Kernel.GetGameWorldNow();
    	int addtime = now - m_Kernel.QueryInt(self, PropertyIndex.NowLoginTime);
    	// OnPlayerLoadAfter reads LastLeaveTime on the next load for offline-day counting and for
    	// the minor clear-time check.
    	m_Kernel.SetInt(self, PropertyIndex.LastLeaveTime, now);
    	 
    	if(m_Kernel.GetAdult(self) == 0)
    	{
    		m_Kernel.IncInt(self, PropertyIndex.AdultOnLineTime, addtime);
    	}
    	
    	m_Kernel.IncInt(self, PropertyIndex.AllOnLineTime, addtime);
    	
    	int addgifttime = now - m_Kernel.QueryInt(self, PropertyIndex.LastGiftTime);
    	m_Kernel.IncInt(self, PropertyIndex.GiftTime, addgifttime);
    	
    	int level = m_Kernel.QueryInt(self, PropertyIndex.Level);
    	//插入玩家在线时间日志
		{
			// 账号，ip，等级，在线时间
			String key1 = m_Kernel.GetAccount(self);
			String key2 = m_Kernel.GetIP(self);
			String key3 = String.valueOf(level);
			String key4 = String.valueOf(addtime);
			String key5 = "";
			String note = "";
			// Log type 202 records account, IP, level and session seconds.
			m_Kernel.SavePlayerLog(self, 202, key1, key2, key3, key4, key5, note);
		}
    	// Below level 15 the offline-day count is zeroed at every logout.
    	if(level < 15)
    	{
    		m_Kernel.SetInt(self, com.d2.serv.game.Public.PropertyIndex.OfflineDaysNum, 0);
    	}
    	return 1;
    }
    
   

    /** 计算防沉迷收益倍数：成年为1倍；未成年在线未满亚健康时间为1倍，未满疲劳时间为0.5倍，否则为0
     * @param self 要计算的对象
     * @return 收益倍数
     */
    public float QueryAdultIncomeMul(FIXEDNESSID self)
    {
    	if(m_Kernel.GetAdult(self) == 0)
    	{
    		int adultTime = m_Kernel.GetAdultTime(self);
    		int now = m_Kernel.GetGameWorldNow();
    		// 新角色的 OnFirstLogin 在 OnPlayerLoadAfter 写 NowLoginTime 之前: 还没有登录时间时本次在线从现在算
    		int logintime = m_Kernel.QueryInt(self, PropertyIndex.NowLoginTime);
    		logintime = logintime > 0 ? logintime : now;
    		int onlinetime = 0;
    		if(adultTime >= 0)
    		{
    			onlinetime = now - logintime;
    			onlinetime += adultTime;
    		}
    		else if(adultTime < 0)
    		{
    			onlinetime = now - logintime + m_Kernel.QueryInt(self, PropertyIndex.AdultOnLineTime);
    		}

        	if(onlinetime < m_SubhealthyTime)
        	{
        		m_Kernel.SetFloat(self, PropertyIndex.AdultIncomeMul, 1);
        	}
        	else if(onlinetime >= m_SubhealthyTime && onlinetime < m_TireTime)
        	{
        		m_Kernel.SetFloat(self, PropertyIndex.AdultIncomeMul, 0.5f);
        	}
        	else
        	{
        		m_Kernel.SetFloat(self, PropertyIndex.AdultIncomeMul, 0);
        	}
        	return m_Kernel.QueryFloat(self, PropertyIndex.AdultIncomeMul);
    	}
    	return 1.0f;
    }
	 
    
    /**
     * Reads Adult.ini, SustainCfg.ini and LastTime.ini in that order. A missing Adult.ini returns
     * before the gift and time settings load. A failed SustainCfg.ini load is only traced.
     * Integer.valueOf throws NumberFormatException on non-numeric values.
     */
    void LoadReasource() {

    	String workpath = m_Kernel.GetWorkPath();
    	String adultpath = workpath + "/Resource/role/Adult.ini";
    	Ini adultini = new Ini(adultpath);
    	if(!adultini.LoadIniFile())
    	{
    		m_Kernel.Trace("Adult.ini not find!");
    		return;
    	}
    	
    	m_SubhealthyTime = Integer.valueOf(adultini.GetKeyValue("adult", "subhealthy", "10800"));
    	m_TireTime = Integer.valueOf(adultini.GetKeyValue("adult", "tiretime", "21600"));
    	m_ClearTime = Integer.valueOf(adultini.GetKeyValue("adult", "cleartime", "43200"));
    	 //礼包读取
		   String path = workpath+"/Resource/active/SustainCfg.ini";
           Ini SustainCfgIni = new Ini(path);    
    	   if(!SustainCfgIni.LoadIniFile()) //获取礼包配置信息表
           {
               //== 文件加载失败 TRUE装载成功
               m_Kernel.Trace(path +" load err!!");
           }
           //读取节数量,并对每一节进行操作
           int SecCount = SustainCfgIni.GetSectionCount();
           
           // Sections must be named "0", "1", ... without gaps. A missing one returns at once,
           // which also skips LastTime.ini.
           for (int i = 0; i < SecCount ; i++) 
           {
        	   GiftModel m_GiftObj = new GiftModel();
               //获取相应的section值
               int  section = SustainCfgIni.FindSection(String.valueOf(i));
               //== 遍历得到的每个section不存在现存项中代表，ini文件中的section不连续
               if(section == -1)
               {
                   m_Kernel.Trace("com.d2.serv.game.CardHomeModule.CardBoxSystem.LoadResource : SustainCfg.ini no fin section: " + i);
                   return;
               }
               //读取由最后登陆到领取奖励间隔的天数
               int LastDay = Integer.valueOf(SustainCfgIni.GetKeyValue(section, "LastDay", "0"));
               // The fallback here is "0", so this check fires only when the file holds -1. The
               // same applies to num and BindingStatus.
               if(LastDay == -1)
               {
                   m_Kernel.Trace("not find LastDay in SustainCfg.ini!");
                   return;
               }
               
               //礼包对应的ID
               String ConfigID = String.valueOf(SustainCfgIni.GetKeyValue(section, "ConfigID", "0"));
               if(ConfigID == null)
               {
                   m_Kernel.Trace("not find ConfigID in SustainCfg.ini!");
                   return;
               }
               
             //礼物数量
               int num = Integer.valueOf(SustainCfgIni.GetKeyValue(section, "num", "0"));
               if(num == -1)
               {
                   m_Kernel.Trace("not find num in SustainCfg.ini!");
                   return;
               }
               
               //礼物的绑定状态
               int BindingStatus = Integer.valueOf(SustainCfgIni.GetKeyValue(section, "BindingStatus", "0"));
               if(BindingStatus == -1)
               {
                   m_Kernel.Trace("not find BindingStatus in SustainCfg.ini!");
                   return;
               }
               
               m_GiftObj.ConfigID = ConfigID;
               m_GiftObj.num =  num;
               m_GiftObj.LastDay = LastDay;
               m_GiftObj.BindingStatus = BindingStatus;
               
               // Section 0 is the daily gift; each later section is a consecutive-login gift keyed
               // by its LastDay.
               if(i==0)
            	   m_OverDayGiftList.add(m_GiftObj);
               else
               {
            	   m_JoinDayCollateGift.put(LastDay,m_GiftObj);
            	
               }
           }
           
           /*-----------------LastTime.ini的读取------------------------------*/
           path = workpath+"/Resource/active/LastTime.ini";
           Ini LastTimeIni = new Ini(path);
           
           if(!LastTimeIni.LoadIniFile()) //获取活动时间配置
           {
               //== 文件加载失败 TRUE装载成功
               m_Kernel.Trace(path +" load err!!");
               return;
           }
           // "H" gives H*3600 and "H:M" gives H*3600+M*60; for example "20:30" becomes 73800.
           // Fields after the second are ignored.
           String[] sTime0 = LastTimeIni.GetKeyValue("LastTime","GetTimeBegin","0:00").split(":");
           if(sTime0.length == 1)
        	   m_GetTimeBegin = Integer.valueOf(sTime0[0])*60*60;
           else
        	   m_GetTimeBegin = Integer.valueOf(sTime0[0])*60*60 + Integer.valueOf(sTime0[1])*60;
           
           String[] eTime0 = LastTimeIni.GetKeyValue("LastTime","GetTimeEnd","0:00").split(":");
           if(eTime0.length == 1)
        	   m_GetTimeEnd = Integer.valueOf(eTime0[0])*60*60;
           else
        	   m_GetTimeEnd = Integer.valueOf(eTime0[0])*60*60 + Integer.valueOf(eTime0[1])*60;
           
           // The begin date gets " 00:00:00" and the end date " 24:00:00" appended before
           // conversion.
           m_Begintime = LogicTool.StringToTime(LastTimeIni.GetKeyValue("LastTime","begintime","2011-7-6") +" 00:00:00");
           m_Endtime = LogicTool.StringToTime(LastTimeIni.GetKeyValue("LastTime","endtime","2011-7-6") +" 24:00:00");
    }
    
    
    /**
     * <p>Title: 模块的内核服务初始化</p>
     * <p>Description: 初始化模块所需要外部的其它模块指针保存</p>
     * @param kernel 服务器内核对象
     * @return TRUE or FALE
     */
    public boolean Initialize(IKernel kernel)
    {  	
        //保存服务器对象
        m_Kernel      = kernel;
        m_This = this;
        // DrawRewardOverDay and DrawRewardJoinLogin place items through this module.
        m_PackSystem = (IPackSystem)m_Kernel.FindModule("PackSystem");

        return true;
    }

    /**
     * <p>Title: 模块的内核线程服务初始化</p>
     * <p>Description: 注册所有内核回调函数</p>
     * @param kernel 服务器内核对象
     * @return TRUE or FALE
     */
    public boolean ThreadInitialize(IKernel kernel )
    {
        //在玩家进入游戏世界加载完成之后回调
    	m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, this.getClass(), "OnPlayerLoadAfter");
    	
    	//玩家离线后回调
    	m_Kernel.AddCallBack("Player", "OnOffLine", 3, this.getClass(), "OnOffLine");
    	
    	m_Kernel.AddCustom(682, 3, this.getClass(), "DrawRewardOverDay");
    	
    	m_Kernel.AddCustom(683, 3, this.getClass(), "DrawRewardJoinLogin");
    	LoadReasource();
        return false;
    }
    
    /**
     * <p>Title: 卸载模块</p>
     * <p>Description: 注销模块</p>
     * @return TRUE or FALE
     */
    public boolean Destroy()
    {
        
        return false;
    }
    
    /**
     * 进入游戏世界加载后的回调
     * @param self 触发的场景对象
     * @param send 消息的发送源
     * @param args obj列表
     * @return 处理结果
     */
    public static int OnPlayerLoadAfter(FIXEDNESSID self,final FIXEDNESSID send,final VarList args)
    {
    	m_This.DrawRewardMain(self);
    	
    	int now = m_Kernel.GetGameWorldNow();
    	if(m_Kernel.GetAdult(self) == 0)
    	{
    		int adultTime = m_Kernel.GetAdultTime(self);
    		int type = 0;
    		int leftTime = 0;
    		// A non-negative kernel adult time is used directly. In type 2, leftTime is the time
    		// already spent past m_TireTime, not time remaining.
    		if(adultTime >= 0)
    		{
    			if(adultTime < m_SubhealthyTime)
    			{
    				m_Kernel.SetFloat(self, PropertyIndex.AdultIncomeMul, 1.0f);
    				type = 0;
    				leftTime = m_SubhealthyTime - adultTime;
    			}
    			else if(adultTime >= m_SubhealthyTime && adultTime < m_TireTime)
    			{
    				m_Kernel.SetFloat(self, PropertyIndex.AdultIncomeMul, 0.5f);
    				type = 1;
    				leftTime = m_TireTime - adultTime;
    			}
    			else
    			{
    				m_Kernel.SetFloat(self, PropertyIndex.AdultIncomeMul, 0.0f);
    				type = 2;
    				leftTime = adultTime - m_TireTime;
    			}
    		}
    		else if(adultTime < 0)
    		{
    			//累计离线时间超过清零时间则重置防沉迷在线时间
    			int addtime = now - m_Kernel.QueryInt(self, PropertyIndex.LastLeaveTime);
    			int leveltime = m_Kernel.QueryInt(self, PropertyIndex.AdultLeaveTime);
    			leveltime += addtime;
    			if(leveltime > m_ClearTime)
    			{
    				m_Kernel.SetInt(self, PropertyIndex.AdultOnLineTime, 0);
    				m_Kernel.SetFloat(self, PropertyIndex.AdultIncomeMul, 1.0f);
    				leveltime = 0;
    				leftTime = m_SubhealthyTime;
    			}
    			else
    			{
    				int onlinetime = m_Kernel.QueryInt(self, PropertyIndex.AdultOnLineTime);
    				if(onlinetime < m_SubhealthyTime)
    				{
    					m_Kernel.SetFloat(self, PropertyIndex.AdultIncomeMul, 1.0f);
    					type = 0;
    					leftTime = m_SubhealthyTime - onlinetime;
    				}
    				else if(onlinetime >= m_SubhealthyTime && onlinetime < m_TireTime)
    				{
    					m_Kernel.SetFloat(self, PropertyIndex.AdultIncomeMul, 0.5f);
    					type = 1;
    					leftTime = m_TireTime - onlinetime;
    				}
    				else
    				{
    					m_Kernel.SetFloat(self, PropertyIndex.AdultIncomeMul, 0.0f);
    					type = 2;
    					leftTime = onlinetime - m_TireTime;
    				}
    			}
    			// Saves 0 after a reset, otherwise the grown total, so short breaks add up across
    			// logins.
    			m_Kernel.SetInt(self, PropertyIndex.AdultLeaveTime, leveltime);
    		}
    		VarList vars = new VarList();
    		vars.AddInt(type);
    		vars.AddInt(leftTime);
    		// Message 120 sends the client the band type and the seconds value.
    		m_Kernel.Custom(self, 120, vars);
    	}
    	else
    	{
    		// Adults have their anti-addiction totals cleared and a full multiplier on every load.
    		m_Kernel.SetInt(self, PropertyIndex.AdultOnLineTime, 0);
    		m_Kernel.SetInt(self, PropertyIndex.AdultLeaveTime, 0);
    		m_Kernel.SetFloat(self, PropertyIndex.AdultIncomeMul, 1.0f);
    	}
    	
    	//更新离线天数
    	int lastLeaveTime = m_Kernel.QueryInt(self, PropertyIndex.LastLeaveTime);
    	int addtime = now - lastLeaveTime;
    	int lastDiff = m_Kernel.QueryInt(self, PropertyIndex.OfflineDaysNum);
    	// Only when a leave time exists and the gap is longer than the stored days. Example:
    	// stored 0 and a gap of 100000 seconds give 1 day; stored 3 and a gap of 300000 give 3
    	// again.
    	if(lastLeaveTime != 0 && lastDiff >= 0 && lastDiff * SECONDS_PER_DAY < addtime)
    	{
    		int days = addtime / SECONDS_PER_DAY;
    		m_Kernel.SetInt(self, PropertyIndex.OfflineDaysNum, days);
    	}
    	
    	// From here on this load is the previous login that OnOffLine and the next
    	// AutoUpdateJoinLoginCount will use.
    	m_Kernel.SetInt(self, PropertyIndex.NowLoginTime, now);
    	m_Kernel.SetInt(self, PropertyIndex.LastGiftTime, now);
        
        int allonlinetime = m_Kernel.QueryInt(self, PropertyIndex.AllOnLineTime);
    	VarList var = new VarList();
    	var.AddInt(allonlinetime);
    	// Message 121 sends the client the total online seconds.
    	m_Kernel.Custom(self, 121, var);
    	
    	// Past 7200 seconds of total online time, GiftTime is raised to that total.
    	if(allonlinetime > 3600*2)
    	{
    		m_Kernel.SetInt(self, PropertyIndex.GiftTime, allonlinetime);
    	}  	
    	return 1;
    }
    
}
