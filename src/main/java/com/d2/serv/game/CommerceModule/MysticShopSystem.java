/*
 * Runs timed merchant NPCs. At thread start it loads schedules, location pools, stock libraries
 * and per-item buy caps from ini files into the static tables. A per-scene heartbeat then checks
 * the schedule and sends a scene command that spawns the NPC. The NPC's creation callback fills
 * its two stock records, client messages browse and buy from them, and destruction reports sold
 * counts to a domain server. That domain data raises later prices. Initialize must run before
 * ThreadInitialize, because the latter and every static callback use the kernel and the module
 * references stored here rather than their own parameters.
 */
package com.d2.serv.game.CommerceModule;

import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IMysticShopSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Interface.ISceneSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.DomainRecordDefine;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PlaceItemInfo;
import com.d2.serv.game.Public.Pos;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MysticShopSystem implements IMysticShopSystem{
	/**
	 * Set in Initialize. ThreadInitialize and all static callbacks use this field, not their
	 * kernel argument.
	 */
	static IKernel m_Kernel = null;
	//刷新的NPC时间的点
	private class RefNpcTime
	{
		/**
		 * startTime and endTime are absolute seconds from StringToTime. refreshTime counts seconds
		 * from the start of a day.
		 */
		int startTime;
		int endTime;
		int refreshTime;
		String npcid;
		/**
		 * liveTime is in seconds, already converted from the ini minutes. location is a key into
		 * m_RefNpcLoc, and 0 or less means no spawn.
		 */
		int liveTime;
		int location;
	}
	//NPC位置库 按 location 组合
	private class RefNpcLocation
	{
		/**
		 * sceneId goes to FindScenePos. pX, pY and scale end up in the NPC's PicX, PicY and
		 * TempScale properties.
		 */
		int sceneId;
		float pX;
		float pY;
		int scale;
	}
	//配置的商品库
	private class NpcLib
	{
		/**
		 * Both fields are keys into m_ItemLib, and a value of 0 or less means the NPC has no such
		 * stock.
		 */
		int cap2Lib;
		int vipLib;
	}
	//商品库对应的购买库
	private class ItemLib
	{
		/**
		 * Parsed from one ini value of the form itemId,price,isBind,useLevel,maxCnt.
		 */
		String itemId;
		int price;
		int isBind;
		int useLevel;
		int maxCnt;
	}
	
	
	/**
	 * These tables are filled by LoadResource and only read after it.
	 */
	static List<RefNpcTime> m_RefNpcTime = new ArrayList<RefNpcTime>();
	static Map<Integer, ArrayList<RefNpcLocation>> m_RefNpcLoc = new HashMap<Integer, ArrayList<RefNpcLocation>>();
	static Map<String,NpcLib> m_NpcLib = new HashMap<String,NpcLib>();
	static Map<Integer,ArrayList<ItemLib>> m_ItemLib = new HashMap<Integer,ArrayList<ItemLib>>();
	/**
	 * Holds each item's cap per NPC spawn. The buy handler uses 1 for items missing here.
	 */
	static Map<String, Integer> m_ItemBuyCnt = new HashMap<String,Integer>();
	
	/**
	 * Lets the static kernel callbacks reach the instance methods.
	 */
	static MysticShopSystem m_This = null;
	static ISceneSystem m_SceneSystem = null;
	static ICapitalSystem m_CapitalSystem = null;
	static IPackSystem m_PackSystem = null;
	@Override
	public boolean Initialize(IKernel kernel) {
		m_Kernel = kernel;
		m_This = this;
		m_SceneSystem = (ISceneSystem)m_Kernel.FindModule("SceneSystem");
		m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
		m_PackSystem = (IPackSystem)m_Kernel.FindModule("PackSystem");
		return false;
	}

	@Override
	public boolean ThreadInitialize(IKernel kernel) {
		// NPC创建和销毁的时候的一些处理
		m_Kernel.AddCallBack("MysticNpc", "OnCreate", 3, getClass(), "OnMysticNpcCreate");
		m_Kernel.AddCallBack("MysticNpc", "OnDestroy", 3, getClass(), "OnMysticNpcDestroy");
		// 客户端和服务端购买商品等的处理
		m_Kernel.AddCustom(490, 3, getClass(), "OnCustomMysticShopView");
		m_Kernel.AddCustom(491, 3, getClass(), "OnCustomMysticShopBuy");
		// 定义命令
		m_Kernel.AddCommand("Scene", 13, 3,getClass(),"OnCommandNpcTrans");
		m_Kernel.AddCallBack("WorldCupScene", "OnLoad", 3, getClass(), "OnSceneLoad");
		// 定义心跳
		m_Kernel.DeclareHeart(21, getClass(), "H_RefreshMysticBoss");

		// Loading here means the tables exist before any heartbeat or NPC callback reads them.
		LoadResource();
		return false;
	}

	@Override
	public boolean Destroy() {
		return false;
	}
	
	// 创建隐藏商人的函数
	public void RefreshMysticNpc()
	{
		// 通过服务器是否开启此功能
		if(DomainDefine.SERVER_MIXINFO == -1||DomainDefine.MINXINFO_FIELD_ITEMINFO == -1 || DomainRecordDefine.SAVEITEMINFO_MYSTICITEM == -1)
		{
			return;
		}
		int nowTime = m_Kernel.GetGameWorldNow();
		int count = m_RefNpcTime.size();
		for(int i = 0; i < count; i++)
		{
			int startTime = m_RefNpcTime.get(i).startTime;
			int endTime = m_RefNpcTime.get(i).endTime;
			if(nowTime >= startTime && nowTime <= endTime)
			{
				int refreshTime = m_RefNpcTime.get(i).refreshTime;
				// nowDayTime is the number of seconds since today began. For a refreshTime of
				// 73800 (20:30) the spawn window is [73800, 74100]. Its 300-second width matches
				// the heartbeat period set in OnSceneLoad.
				int nowDayTime = nowTime - LogicTool.GetTaday(m_Kernel);
				// 在寻找的时间范围内刷新
				if(nowDayTime >= refreshTime && nowDayTime <= refreshTime+300)//心跳在5分钟后
				{
					String npcid = m_RefNpcTime.get(i).npcid;
					int locLib = m_RefNpcTime.get(i).location;
					if(locLib > 0)
					{
						ArrayList<RefNpcLocation> locs = m_RefNpcLoc.get(locLib);
						if(locs != null && locs.size()>0)
						{
							// Picks one entry of the pool at random.
							RefNpcLocation refLoc = locs.get(LogicTool.RandInt(0, locs.size()-1));
							if(refLoc != null)
							{
								int sceneid = refLoc.sceneId;
								// FindScenePos supplies the coordinates used to route the command
								// to the scene. When it returns null, only this schedule entry is
								// skipped and the loop goes on.
								Pos pos = m_SceneSystem.FindScenePos(sceneid);
								if(pos == null)
								{
									m_Kernel.Trace("MysticShopSystem : not find "+refLoc.sceneId +" sceneid!!!");
									continue;
								}
								
								int liveTIme = m_RefNpcTime.get(i).liveTime;
								// The argument order here must match the indexes 0 to 7 that
								// OnCommandNpcTrans reads.
								VarList cVars = new VarList();
								cVars.AddString(npcid);
								cVars.AddFloat(pos.m_x);//x坐标
								cVars.AddFloat(pos.m_z);//z坐标
								cVars.AddFloat(refLoc.pX);//pX坐标
								cVars.AddFloat(refLoc.pY);//pY坐标
								cVars.AddInt(refLoc.scale);//缩放
								cVars.AddInt(liveTIme);
								cVars.AddInt(sceneid);
								m_Kernel.CommandByScene(pos.m_x, pos.m_z, 13, cVars);
							}
						}
					}
				}
			}
		}
	}

	// 定义的创建隐藏商人的方法
	public static int OnCommandNpcTrans(FIXEDNESSID self, FIXEDNESSID target, VarList args)
	{
		// Reads the arguments in the order RefreshMysticNpc packed them.
		String npcid = args.StringValue(0);
		//场景的坐标
		float x = args.FloatValue(1);
		float z = args.FloatValue(2);
		float px = args.FloatValue(3);
		float pz = args.FloatValue(4);
		int scale = args.IntValue(5);
		//寿命
		int liveTIme = args.IntValue(6);
		int sceneid = args.IntValue(7);
		// 创建隐藏npc
		FIXEDNESSID npc = m_Kernel.Create(npcid);
		if(m_Kernel.Exists(npc) == false)
			return 1;
		// 属性设置
		if(liveTIme > 0)
		{
			// MysticDieTime is the absolute expiry time. It is also the key for the buy session in
			// OnCustomMysticShopBuy. Heartbeat 8 fires once after liveTIme seconds, given in
			// milliseconds. With liveTIme of 0 neither is set.
			m_Kernel.SetInt(npc, PropertyIndex.MysticDieTime, (m_Kernel.GetGameWorldNow()+liveTIme));
			//加个心跳 用来销毁
			m_Kernel.AddHeartBeatCount(npc, 8, liveTIme*1000, 1);
		}
		m_Kernel.SetFloat(npc, PropertyIndex.PicX, px);
		m_Kernel.SetFloat(npc, PropertyIndex.PicY, pz);
		m_Kernel.SetInt(npc, PropertyIndex.TempScale, scale);
		m_Kernel.MoveTo(npc, x, z);
		
		VarList vars = new VarList();
		vars.AddString(m_Kernel.QueryConfigString(npcid, PropertyIndex.Name));
		vars.AddString("Scene_BackGround_"+Integer.toString(sceneid));
		// The announcement gives the lifetime in minutes, for example 1800 seconds becomes 30.
		vars.AddInt(liveTIme/60);
		m_Kernel.SysInfoByWorld(1, "Mystic_Sysinfo_007", vars);
		
		return 1;
	}
	
	//定义每个场景启动的时候起动心跳，之后根据心跳纪录产生 隐藏的NPC
	public static int OnSceneLoad(FIXEDNESSID scene,FIXEDNESSID send,VarList args)
	{
		// Spawns immediately on load, then heartbeat 21 re-checks every 300 seconds.
		m_This.RefreshMysticNpc();
		// 每5分钟检查一次是否刷新隐藏npc
		m_Kernel.AddHeartBeat(scene, 21, 300*1000);
		return 1;
	}
	/*
	 * 创建隐藏NPC
	 */
	public static void H_RefreshMysticBoss(FIXEDNESSID self,Long time,Integer count)
	{
		m_This.RefreshMysticNpc();
		
	}
	
	public static int OnCustomMysticShopView(FIXEDNESSID self, FIXEDNESSID parent, VarList args)
	{
		// 取当前客户端点击的NPC
		FIXEDNESSID npc = args.ObjectValue(0);
		if(!m_Kernel.Exists(npc))
			return 1;
		if(m_Kernel.GetClassIndex(npc) != ClassIndex.CLASS_MYSTICNPC)
			return 1;
		int type = args.IntValue(1);
		if(type!=1&&type!=2)
			return 1;
		m_This.SendNpcSaleInfo(self, npc, type);
		return 1;
	}
	
	public static int OnCustomMysticShopBuy(FIXEDNESSID self, FIXEDNESSID parent, VarList args)
	{
		FIXEDNESSID npc = args.ObjectValue(0);
		if(!m_Kernel.Exists(npc))
			return 1;
		if(m_Kernel.GetClassIndex(npc) != ClassIndex.CLASS_MYSTICNPC)
			return 1;
		
		int type = args.IntValue(1);
		if(type!=1&&type!=2)
			return 1;
		
		//索引客户端点击的是哪个
		int itemIndex = args.IntValue(2);
		//购买的商品个数
		int itemCnt = args.IntValue(3);
		if(itemIndex < 0 || itemCnt <= 0) 
			return 1;
		
		//总价格
		int TotalCap = 0;
		String itemId = "";
		int needBind = 1;
		
		int selfLevel = m_Kernel.QueryInt(self, PropertyIndex.Level);
		
		//交易类型是 渠道的
		if(type == 1)
		{
			// The Cap2ItemsRec columns, as OnMysticNpcCreate writes them, are 0 id, 1 price, 2
			// initial count, 3 remaining, 4 bind and 5 use level.
			int rows = m_Kernel.GetRecordRows(npc, RecordIndex.Cap2ItemsRec);
			if(itemIndex >= rows)
			{
				return 1;
			}
			
			// 是否还有货物
			int leaveCnt = m_Kernel.QueryRecordInt(npc, RecordIndex.Cap2ItemsRec, itemIndex, 3);
			// When the item is sold out or short of stock, the panel is resent so the client sees
			// the current stock.
			if(leaveCnt == 0)
			{
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL,1, "Mystic_Sysinfo_001", null, null);
				
				//刷新购买面板
				m_This.SendNpcSaleInfo(self, npc, type);
				return 1;
			}
			//数量够不够
			if(itemCnt > leaveCnt)
			{
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL,1, "Mystic_Sysinfo_002", null, null);
				
				//刷新购买面板
				m_This.SendNpcSaleInfo(self, npc, type);
				return 1;
			}
			//level够不够
			int buyLevel = m_Kernel.QueryRecordInt(npc, RecordIndex.Cap2ItemsRec, itemIndex, 5);
			if(selfLevel < buyLevel)
				return 1;
			//是不是真的有这个东西
			int price = m_Kernel.QueryRecordInt(npc, RecordIndex.Cap2ItemsRec, itemIndex, 1);
			if(price <= 0)
				return 1;
			
			//拿到itemid和绑定状态
			itemId = m_Kernel.QueryRecordString(npc, RecordIndex.Cap2ItemsRec, itemIndex, 0);
			needBind = m_Kernel.QueryRecordInt(npc, RecordIndex.Cap2ItemsRec, itemIndex, 4);
			// TotalCap is an int product, for example 3 × 10500 = 31500. A result of 0 or less
			// makes the purchase block below skip everything.
			TotalCap = itemCnt*price;
		}
		else if(type == 2)
		{
			// 判断是不是VIP
			if(m_Kernel.QueryInt(self, PropertyIndex.IsVip) <= 0)
				return 1;
			int rows = m_Kernel.GetRecordRows(npc, RecordIndex.VipItemsRec);
			if(itemIndex >= rows)
			{
				return 1;
			}
			// VIP 用户 level 判断
			int buyLevel = m_Kernel.QueryRecordInt(npc, RecordIndex.VipItemsRec, itemIndex, 3);
			if(selfLevel < buyLevel)
				return 1;
			//是不是真的有这个东西
			int price = m_Kernel.QueryRecordInt(npc, RecordIndex.VipItemsRec, itemIndex, 1);
			if(price <= 0)
				return 1;
			
			//拿到itemid和绑定状态
			itemId = m_Kernel.QueryRecordString(npc, RecordIndex.VipItemsRec, itemIndex, 0);
			needBind = m_Kernel.QueryRecordInt(npc, RecordIndex.VipItemsRec, itemIndex, 2);
			TotalCap = itemCnt*price;
		}
		
		if(TotalCap > 0&&itemId.length() > 0)
		{
			// 看看是否已经有购买纪录
			int buyCode = m_Kernel.QueryInt(self, PropertyIndex.MysticBuyCode);
			int npcDieTime = m_Kernel.QueryInt(npc, PropertyIndex.MysticDieTime);
			if(buyCode != npcDieTime )
			{
				m_Kernel.ClearRecord(self, RecordIndex.MysticBuyRec);
				m_Kernel.SetInt(self, PropertyIndex.MysticBuyCode, npcDieTime);
			}
			int selfBuyCnt = 0;
			//获取已经购买的个数
			int row = m_Kernel.FindRecordString(self, RecordIndex.MysticBuyRec, 0, itemId);
			if(row != -1)
			{
				selfBuyCnt = m_Kernel.QueryRecordInt(self, RecordIndex.MysticBuyRec, row, 1);
			}
			int maxBuyCnt = 1;
			if(m_ItemBuyCnt.containsKey(itemId))
				maxBuyCnt = m_ItemBuyCnt.get(itemId);
			//判断购买个数是不是超过总数
			if(itemCnt > maxBuyCnt - selfBuyCnt)
			{
				VarList sVars = new VarList();
				sVars.AddInt(maxBuyCnt);
				sVars.AddInt(selfBuyCnt);
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL,1, "Mystic_Sysinfo_009", sVars, null);
				return 1;
			}

			// 根据ITEMcnt 切割包裹的数目
			ArrayList<PlaceItemInfo> items = new ArrayList<PlaceItemInfo>();
			int maxF = m_Kernel.QueryConfigInt(itemId, PropertyIndex.ItemMaxFoldNum);
			if(maxF <= 0 )
				maxF = 1;
			// Splits the count into stacks of at most maxF. For example 25 with maxF 10 gives g=2
			// and r=5, so the stacks are 10, 10 and 5. A maxF of 0 or less is treated as 1.
			int g = itemCnt / maxF;
			int r = itemCnt % maxF;
			int i;
			for(i = 0; i<g;i++)
			{
				PlaceItemInfo info = new PlaceItemInfo();
				info.config = itemId;
				info.count = maxF;
				items.add(info);
			}
			if(r > 0)
			{
				PlaceItemInfo info = new PlaceItemInfo();
				info.config = itemId;
				info.count = r;
				items.add(info);
			}
			// itemCnt is positive here, so at least one stack exists.
			if(items.size() <= 0)
			{
				return 1;
			}
			//在此指定绑定状态
			for(PlaceItemInfo item : items)
			{
				item.SetIntProp(PropertyIndex.ItemBindingStatus, needBind);
			}
			// 判断装在包里面是不是够装
			if(!m_PackSystem.CheckItemListPlacePack(self, items))
			{
				m_Kernel.SysInfo(self, 1, "Mart_Sysinfo_023", null);
				return 1;
			}
			
			// 扣钱...
			String npcConfig = m_Kernel.GetConfig(npc);
			String note = "item:"+itemId+"; cnt:"+itemCnt;
			// Currency type 2 is charged with reason code 102. vars only carries the text
			// arguments for the failure message.
			int needType = 2;
			VarList vars = new VarList();
			vars.AddString("Mystic_Sysinfo_003");
			vars.AddInt(TotalCap);
			vars.AddString("Common_Money"+needType);
			// The return value is treated as the amount that can be taken. Anything below TotalCap
			// rejects the purchase.
			if(m_CapitalSystem.CanDecCapital(self, needType, TotalCap, 102) < TotalCap)
			{
				m_Kernel.SysInfo(self, 1, "Capital_NOT", vars);
				return 1;
			}
			// The money is taken before the purchase is recorded and the items are placed.
			m_CapitalSystem.DecCapital(self, needType, TotalCap, 102, npcConfig, note);
			
			// 记录
			if(row != -1)
			{
				m_Kernel.SetRecordInt(self, RecordIndex.MysticBuyRec, row, 1, selfBuyCnt + itemCnt);
			}
			else
			{
				VarList sVars = new VarList();
				sVars.AddString(itemId);
				sVars.AddInt(itemCnt);
				m_Kernel.AddRecordRows(self, RecordIndex.MysticBuyRec, -1, sVars);
			}
			m_Kernel.SetInt(self, PropertyIndex.MysticBuyCode, npcDieTime);
			// 下发东西
			// 自动装在包裹
			ArrayList<PlaceItemInfo> inItems  =  m_PackSystem.AutoPlacePackItemList(self, items);
			// 增加服务端数量
			if(type == 1) // 只有渠道商可以改变数量
			{
				int leaveCnt = m_Kernel.QueryRecordInt(npc, RecordIndex.Cap2ItemsRec, itemIndex, 3);
				m_Kernel.SetRecordInt(npc, RecordIndex.Cap2ItemsRec, itemIndex, 3, leaveCnt - itemCnt);
				m_This.SendNpcSaleInfo(self, npc, type);
			}
			//系统信息
			if(inItems.size()>0)
			{
				VarList sVars = new VarList();
				sVars.AddString(m_Kernel.QueryConfigString(itemId, PropertyIndex.ItemName));
				sVars.AddInt(itemCnt);
				m_Kernel.SysInfo(self, 1, "Mystic_Sysinfo_008", sVars);
			}
		}
		
		return 1;
	}
	
	/**
	 * The reply holds type and row count, then every column of each row flattened in order, sent
	 * as custom 230. Any other type sends only the type.
	 */
	void SendNpcSaleInfo(FIXEDNESSID self, FIXEDNESSID npc, int type)
	{
		VarList cVars = new VarList();
		cVars.AddInt(type);//type
		if(type == 1)
		{
			int rows = m_Kernel.GetRecordRows(npc, RecordIndex.Cap2ItemsRec);
			cVars.AddInt(rows);//rows
			int i;
			for(i = 0; i < rows; i++)
			{
				VarList vars = new VarList();
				m_Kernel.QueryRecordRowsValue(npc, RecordIndex.Cap2ItemsRec, i, vars);
				cVars.Unite(vars, 0, vars.Size()-1);
			}
		}
		else if(type == 2)
		{
			int rows = m_Kernel.GetRecordRows(npc, RecordIndex.VipItemsRec);
			cVars.AddInt(rows);//rows
			int i;
			for(i = 0; i < rows; i++)
			{
				VarList vars = new VarList();
				m_Kernel.QueryRecordRowsValue(npc, RecordIndex.VipItemsRec, i, vars);
				cVars.Unite(vars, 0, vars.Size()-1);
			}
		}
		m_Kernel.Custom(self, 230, cVars);
	}
	
	// NPC创建的时候的处理
	public static int OnMysticNpcCreate(FIXEDNESSID npc,FIXEDNESSID send,VarList args)
	{
		// 此方法先配置 隐藏商人的默认
		if(m_Kernel.Exists(npc) == false)
			return 1;
		
		// 增加商品数量
		String npcId = m_Kernel.GetConfig(npc);
		if(npcId.length() <=0)
		{
			return 1;
		}
		NpcLib npclib = m_NpcLib.get(npcId);
		if(npclib == null)
			return 1;
		
		//贸易库
		if(npclib.cap2Lib > 0)
		{
			ArrayList<ItemLib> items = m_ItemLib.get(npclib.cap2Lib);
			
			for(ItemLib item:items)
			{
				// Stock entries need an id, a price and a maxCnt that are all positive. The listed
				// price goes through GetItemNewPrice, and both the initial and the remaining count
				// start at maxCnt.
				if(item.itemId.length() > 0&&item.price>0&&item.maxCnt>0)
				{
					int newPrice = m_This.GetItemNewPrice(item.itemId, item.price, item.maxCnt);
					VarList vars = new VarList();
					vars.AddString(item.itemId);
					vars.AddInt(newPrice);
					vars.AddInt(item.maxCnt);
					vars.AddInt(item.maxCnt);
					vars.AddInt(item.isBind);
					vars.AddInt(item.useLevel);
					m_Kernel.AddRecordRows(npc, RecordIndex.Cap2ItemsRec, -1, vars);
				}
			}
		}
		
		//VIP库
		if(npclib.vipLib > 0)
		{
			ArrayList<ItemLib> items = m_ItemLib.get(npclib.vipLib);
			
			for(ItemLib item:items)
			{
				// VIP entries ignore maxCnt and keep the base price.
				if(item.itemId.length() > 0&&item.price>0)
				{
					VarList vars = new VarList();
					vars.AddString(item.itemId);
					vars.AddInt(item.price);
					vars.AddInt(item.isBind);
					vars.AddInt(item.useLevel);
					m_Kernel.AddRecordRows(npc, RecordIndex.VipItemsRec, -1, vars);
				}
			}
		}
		return 1;
	}
	
	public static int OnMysticNpcDestroy(FIXEDNESSID npc,FIXEDNESSID send,VarList args)
	{
		if(m_Kernel.Exists(npc) == false)
			return 1;
		// 纪录商品购买个数到世界服务器
		int rows = m_Kernel.GetRecordRows(npc, RecordIndex.Cap2ItemsRec);
		if(rows <= 0)
			return 1;
		// dVars holds a count slot followed by (itemId, sold) pairs, and the slot is filled after
		// the loop. Remaining is clamped to the initial count, so sold is never negative. For
		// example 10 initial and 4 left reports 6, and unsold rows are left out.
		int count = 0;
		VarList dVars = new VarList();
		dVars.AddInt(0);
		for(int i = 0; i < rows; i++)
		{
			String itemId = m_Kernel.QueryRecordString(npc, RecordIndex.Cap2ItemsRec, i, 0);
			if(itemId.length() > 0)
			{
				int leaveCnt = m_Kernel.QueryRecordInt(npc, RecordIndex.Cap2ItemsRec, i, 3);
				int maxCnt = m_Kernel.QueryRecordInt(npc, RecordIndex.Cap2ItemsRec, i, 2);
				if(maxCnt > 0)
				{
					if(leaveCnt > maxCnt)
					{
						leaveCnt = maxCnt;
					}
					if(leaveCnt < maxCnt)
					{
						count++;
						dVars.AddString(itemId);
						dVars.AddInt(maxCnt - leaveCnt);
					}
				}
			}
		}
		dVars.SetInt(0, count);
		// Sent as message 153 to the SERVER_MIXINFO domain. GetItemNewPrice reads sale counts from
		// a record of that domain.
		m_Kernel.SendToDomain(DomainDefine.SERVER_MIXINFO, 153, dVars);
		return 1;
	}
	
	/**
	 * Returns price*(1+saleCnt/maxcnt*0.1), truncated to int, where saleCnt is column 1 of the
	 * domain row whose column 0 is itemId. For example price 10000, saleCnt 5 and maxcnt 10 give
	 * 10500. Invalid input returns 100000, and a missing row or a saleCnt of 0 keeps the base
	 * price.
	 */
	int GetItemNewPrice(String itemId, int price, int maxcnt)
	{
		if(price<=0||itemId.length()<=0||maxcnt<=0)
			return 100000;
		int newPrice = price;
		int row = m_Kernel.FindDomainRecordString(DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_ITEMINFO, DomainRecordDefine.SAVEITEMINFO_MYSTICITEM, 0, itemId);
		if(row != -1)
		{
			int saleCnt = m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_ITEMINFO, DomainRecordDefine.SAVEITEMINFO_MYSTICITEM, row, 1);
			if(saleCnt > 0)
			{
				try
				{
					newPrice = (int) (price*(1+(float)saleCnt/maxcnt*0.1f));
				}
				catch(Exception e)
				{
					m_Kernel.Trace(e.toString());
					newPrice = price;
				}
			}
		}
		return newPrice;
	}
	
	void LoadResource()
	{
		// The files are loaded in order: times, locations, NPC libraries, item libraries, then
		// caps. Any file that fails to load, or has no sections, returns early and leaves the
		// later tables empty.
		String workpath = m_Kernel.GetWorkPath();
		String path = workpath+"/Resource/commerce/MysticNpcTime.ini";
		Ini RefNpcTimeIni = new Ini(path);
		if(!RefNpcTimeIni.LoadIniFile())
		{
			m_Kernel.Trace("not find MysticNpcTime.ini");
			return;
		}
		int secCnt = RefNpcTimeIni.GetSectionCount();
		if(secCnt <=0 )
		{
			m_Kernel.Trace("MysticNpcTime.ini section count <= 0 !!!!!!!!!!!!!!!!!!!!!!");
			return;
		}
		for(int i = 0; i < secCnt; i++)
		{
			String begintime = RefNpcTimeIni.GetKeyValue(i, "begintime", "");
			String endtime = RefNpcTimeIni.GetKeyValue(i, "endtime", "");
			String hour = RefNpcTimeIni.GetKeyValue(i, "hour", "");
			// 分钟
			int livetime = Integer.valueOf((RefNpcTimeIni.GetKeyValue(i, "livetime", "0")));
			int location = Integer.valueOf((RefNpcTimeIni.GetKeyValue(i, "location", "0")));
			String npcid = RefNpcTimeIni.GetKeyValue(i, "npcid", "");
	
			// 秒
			int bTime = LogicTool.StringToTime(begintime+" 00:00:00");
			int eTime = LogicTool.StringToTime(endtime+" 00:00:00");
			String[] strR = hour.split(":");
			// hour must be HH:MM, for example "20:30" gives 20*3600+30*60 = 73800. Without a
			// colon, strR[1] throws.
			int refreshTime = (Integer.valueOf(strR[0])*60*60+Integer.valueOf(strR[1])*60);
			RefNpcTime refNpc = new RefNpcTime();
			refNpc.startTime = bTime;// 秒
			refNpc.endTime = eTime; // 秒
			refNpc.refreshTime = refreshTime; // 秒
			refNpc.npcid = npcid;// 商人id
			refNpc.liveTime = livetime*60; // 秒
			refNpc.location = location;
			
			m_RefNpcTime.add(refNpc);
		}
		path = workpath+"/Resource/commerce/MysticNpcLocation.ini"; 
		Ini RefNpcLocIni = new Ini(path);
		if(!RefNpcLocIni.LoadIniFile())
		{
			m_Kernel.Trace("not find MysticNpcLocation.ini");
			return;
		}
		secCnt = RefNpcLocIni.GetSectionCount();
		if(secCnt <=0 )
		{
			m_Kernel.Trace("MysticNpcLocation.ini section count <= 0 !!!!!!!!!!!!!!!!!!!!!!");
			return;
		}
		for(int i = 0; i < secCnt; i++)
		{
			// Each section name is a positive location id, and each key value is
			// sceneId,pX,pY,scale. Values with fewer fields are traced and skipped.
			int locLib = Integer.valueOf(RefNpcLocIni.GetSectionName(i));
			if(locLib <= 0)
			{
				continue;
			}
			
			int keyCnt = RefNpcLocIni.GetKeyCount(i);
			if(keyCnt > 0)
			{
				ArrayList<RefNpcLocation> locs = new ArrayList<RefNpcLocation>();
				for(int k = 0; k < keyCnt; k++)
				{
					String location = RefNpcLocIni.GetKeyValue(i, k, "");
					String[] locationS = location.split(",");
					if(locationS.length < 4)
					{
						m_Kernel.Trace(location+" err!!!!!!!!!!! in "+path);
						continue;
					}
					RefNpcLocation loc = new RefNpcLocation();
					loc.sceneId = Integer.valueOf(locationS[0]);
					loc.pX = Float.valueOf(locationS[1]);
					loc.pY = Float.valueOf(locationS[2]);
					loc.scale = Integer.valueOf(locationS[3]);
					locs.add(loc);
				}
				// A repeated section name replaces the earlier list.
				m_RefNpcLoc.put(locLib, locs);
			}
		}
		
		path = workpath+"/Resource/commerce/MysticNpcLib.ini";
		Ini npcini = new Ini(path);
		if(!npcini.LoadIniFile())
		{
			m_Kernel.Trace("not find MysticNpcLib.ini");
			return;
		}
		secCnt = npcini.GetSectionCount();
		if(secCnt <=0 )
		{
			m_Kernel.Trace("MysticNpcLib.ini section count <= 0 !!!!!!!!!!!!!!!!!!!!!!");
			return;
		}
		for(int i = 0; i < secCnt; i++)
		{
			String npcId = npcini.GetSectionName(i);
			if(npcId.length() <= 0)
			{
				continue;
			}
			// Missing keys default to 0, which means that library is absent.
			int Cap2LibNo = Integer.valueOf(npcini.GetKeyValue(i, "Cap2LibNo", "0"));
			int VipLibNo = Integer.valueOf(npcini.GetKeyValue(i, "VipLibNo", "0"));
			NpcLib lib = new NpcLib();
			lib.cap2Lib = Cap2LibNo;
			lib.vipLib = VipLibNo;
			m_NpcLib.put(npcId, lib);
		}
		
		//加载商项目录
		//"红宝石,10000,1,70,10";
		path = workpath+"/Resource/commerce/MysticItemLib.ini";
		Ini itemini = new Ini(path);
		if(!itemini.LoadIniFile())
		{
			m_Kernel.Trace("not find MysticItemLib.ini");
			return;
		}
		
		secCnt = itemini.GetSectionCount();
		if(secCnt <=0 )
		{
			m_Kernel.Trace("MysticItemLib.ini section count <= 0 !!!!!!!!!!!!!!!!!!!!!!");
			return;
		}
		for(int i = 0; i < secCnt; i++)
		{
			// Each section name is a positive library id, and each key value is
			// itemId,price,isBind,useLevel,maxCnt.
			int itemLibId = Integer.valueOf(itemini.GetSectionName(i));
			if(itemLibId <= 0)
			{
				continue;
			}
			int keyCnt = itemini.GetKeyCount(i);
			if(keyCnt > 0)
			{
				ArrayList<ItemLib> items = new ArrayList<ItemLib>();
				for(int k = 0; k < keyCnt; k++)
				{
					String itemLib = itemini.GetKeyValue(i, k, "");
					String[] itemLibS = itemLib.split(",");
					if(itemLibS.length < 5)
					{
						m_Kernel.Trace(itemLib+" err!!!!!!!!!!! in "+path);
						continue;
					}
					ItemLib item = new ItemLib();
					item.itemId = itemLibS[0];
					item.price = Integer.valueOf(itemLibS[1]);
					item.isBind = Integer.valueOf(itemLibS[2]);
					item.useLevel = Integer.valueOf(itemLibS[3]);
					item.maxCnt = Integer.valueOf(itemLibS[4]);
					items.add(item);
				}
				m_ItemLib.put(itemLibId, items);
			}
		}
		
		// 每个物品的限购数量
		path = workpath+"/Resource/commerce/MysticCfg.ini";
		Ini Cfgini = new Ini(path);
		if(!Cfgini.LoadIniFile())
		{
			m_Kernel.Trace("not find MysticCfg.ini");
			return;
		}
		
		// Only the MysticBuyCnt section is read. Each key name is an item id and its value is the
		// cap, with 1 as the default.
		int secIndex = Cfgini.FindSection("MysticBuyCnt");
		if(secIndex == -1)
		{
			m_Kernel.Trace("MysticCfg.ini section MysticBuyCnt count <= 0 !!!!!!!!!!!!!!!!!!!!!!");
			return;
		}
		int keyCnt = Cfgini.GetKeyCount(secIndex);
		if(keyCnt > 0)
		{
			for(int i = 0; i < keyCnt; i++)
			{
				String itemId = Cfgini.GetIndexKeyName(secIndex, i, "");
				if(itemId.length() <= 0)
				{
					continue;
				}
				int cnt = Integer.valueOf(Cfgini.GetKeyValue(secIndex, i, "1"));
				m_ItemBuyCnt.put(itemId, cnt);
			}
		}
	}
}
