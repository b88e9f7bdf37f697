/*
 * Turns a player's monster kill into rewards. The kernel calls two static command handlers: one
 * for a live monster object and one for a virtual monster described only by a config string. Each
 * handler may first spend energy. It then grants silver and killing aura, adds experience, and
 * rolls one drop list per kill when the level gap allows. The pooled drops go through
 * PutDropItemBox, which identifies, broadcasts and places them, and the totals are reported to the
 * drop log system. Module references live in static fields set by Initialize, so the handlers must
 * not run before it.
 */
package com.d2.serv.game.DropModule;

import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IDropLogSystem;
import com.d2.serv.game.Interface.IDropSystem;
import com.d2.serv.game.Interface.IEnergySystem;
import com.d2.serv.game.Interface.IIdentifySystem;
import com.d2.serv.game.Interface.ILevelSystem;
import com.d2.serv.game.Interface.ILookSystem;
import com.d2.serv.game.Interface.IMonsterDropSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Interface.IPubMonsterFightSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PlaceItemInfo;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;

public class MonsterDropSystem implements IMonsterDropSystem
{
	static IKernel m_Kernel = null;
	public static MonsterDropSystem m_This = null;
	
	static IContainerSystem m_ContainerSystem = null;
	static IDropSystem m_DropSystem = null;
	static IDropLogSystem m_DropLogSystem = null;
	static ICapitalSystem m_CapitalSystem = null;
	static ILevelSystem m_LevelSystem = null;
	static IPackSystem m_PackSystem = null;
	static IEnergySystem m_EnergySystem = null;
	static IPubMonsterFightSystem m_PubMonsterFightSystem = null;
	static IIdentifySystem m_IdentifySystem = null;
	static ILookSystem m_LookSystem = null;
	/**
	 * Scenes where a virtual kill costs no energy; LoadResource fills it.
	 */
	static ArrayList<Integer>  m_ChristmasSceneList = new  ArrayList<Integer>();
	/**
	 * Looks up each collaborator by its registered name and stores it in a static field, because
	 * the static command handlers have no instance. m_This keeps the instance so those handlers
	 * can call the non-static helpers.
	 */
	@Override
	public boolean Initialize(IKernel kernel)
	{
		m_Kernel = kernel;
		m_This = this;
		m_ContainerSystem = (IContainerSystem)m_Kernel.FindModule("ContainerSystem");
		m_DropSystem = (IDropSystem) m_Kernel.FindModule("DropSystem");
		m_DropLogSystem = (IDropLogSystem) m_Kernel.FindModule("DropLogSystem");
		m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
		m_LevelSystem = (ILevelSystem)m_Kernel.FindModule("LevelSystem");
		m_PackSystem = (IPackSystem)m_Kernel.FindModule("PackSystem");
		m_EnergySystem = (IEnergySystem)m_Kernel.FindModule("EnergySystem");
		m_PubMonsterFightSystem = (IPubMonsterFightSystem)m_Kernel.FindModule("PubMonsterFightSystem");
		m_IdentifySystem = (IIdentifySystem)m_Kernel.FindModule("IdentifySystem");
		m_LookSystem = (ILookSystem)m_Kernel.FindModule("LookSystem");	
		return false;
	}

	@Override
	public boolean ThreadInitialize(IKernel kernel)
	{
		// Both handlers are passed by class and method name as strings.
		m_Kernel.AddCommand("Player", 10, 3, this.getClass(), "OnPlayerKillMonsterCommand");
		m_Kernel.AddCommand("Player", 12, 3, this.getClass(), "OnPlayerKillVirtualNpc");
		if(!LoadResource())
			m_Kernel.Trace("MonsterDropSystem LoadResource fail！");
		return false;
	}

	@Override
	public boolean Destroy()
	{
		return false;
	}
	
	/***
	 * 怪物是否存在掉落
	 * @param player 玩家
	 * @param monster 怪物
	 * @return true 存在
	 */
	boolean IsExistsDrop(FIXEDNESSID player,FIXEDNESSID monster){
		int PlayerLevel = m_Kernel.QueryInt(player, PropertyIndex.Level);
		int MonsterLevel = m_Kernel.QueryInt(monster, PropertyIndex.Level);
		
		// The level gap is player minus monster. For example, a player at 45 against a monster at
		// 25 gives 20, so there are no drops; against a monster at 26 the gap is 19, so drops
		// roll. A player below the monster's level always gets drops.
		if(PlayerLevel - MonsterLevel >= 20)
			return false;
		return true;
	}
	
	/***
	 * 怪物是否存在掉落
	 * @param player 玩家
	 * @param monsterConfig 怪物配置
	 * @return true 存在
	 */
	boolean IsExistsDrop(FIXEDNESSID player,String monsterConfig){
		int PlayerLevel = m_Kernel.QueryInt(player, PropertyIndex.Level);
		int MonsterLevel = m_Kernel.QueryConfigInt(monsterConfig, PropertyIndex.Level);
		
		if(PlayerLevel - MonsterLevel >= 20)
			return false;
		return true;
	}
	
	/**
	 * 玩家杀死怪物
	 */
	public static int OnPlayerKillMonsterCommand(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		// Argument layout is monster id, kill count, energy flag, then type at index 4.
		FIXEDNESSID monster = args.ObjectValue(0);		//怪物ID
		int KillMonsterCount = args.IntValue(1);		//杀死怪物的个数
		int isdecenergy = args.IntValue(2);				//是否扣除能量
		args.IntValue(3);
		int type = args.IntValue(4);
		//type为1时直接返回,不做任何处理
		if(!m_Kernel.Exists(monster)){
			return 1;
		}
		
		// A vanished monster or type 1 ends the command before any energy is spent.
		if(type == 1){
			return 1;
		}
		
		//检查能量信息
		//判断是否扣除能量
		if(isdecenergy == 1){
			// If energy can't be paid, the command ends before any silver, experience or drop is
			// granted.
			if(!m_EnergySystem.DecEnergy(self, 1)){
				//清除掉落日志
				m_DropLogSystem.ClearDropLog(self);
				//怪物不消失
				return 1;
			}
		}
		// Only objects of kernel type 4 get rewards; for any other type the command returns 1
		// after the energy step.
		if(m_Kernel.Type(monster) == 4){
			
			String n_config = m_Kernel.GetConfig(monster);			//怪物配置
			
			int min0 = m_Kernel.QueryInt(monster, PropertyIndex.DropCapital0Min);			// 怪物掉落银币值小
			int max0 = m_Kernel.QueryInt(monster, PropertyIndex.DropCapital0Max);			// 怪物掉落银币值大

			// One roll is multiplied by the count, so every kill in a batch shares it. For
			// example, with a roll of 15 and a count of 3, inccap0 is 45.
			int inccap0 = LogicTool.RandInt(min0, max0) * KillMonsterCount;							//银币
			int inccap3 = m_Kernel.QueryInt(monster, PropertyIndex.DropCapital3) * KillMonsterCount;	//杀气

			if(inccap0 > 0){
				m_CapitalSystem.IncCapital(self, 0, inccap0, 21, n_config, "");
			}
			if (inccap3 > 0){
				m_CapitalSystem.IncCapital(self, 3, inccap3, 21, n_config, "");
			}
			//打怪获得经验
			int exp = m_Kernel.QueryInt(args.ObjectValue(0), PropertyIndex.NpcExp) * KillMonsterCount;
			
			//计算实际获得的经验值
			m_LevelSystem.AddExpByMul(self, exp,false);
			
			//计算实际获得的经验值(乘与百分比)
			int addexp = exp * m_LevelSystem.GetAddExpMul(self) / 100;
			
			// For example, NpcExp 100 with a count of 2 gives exp 200, and GetAddExpMul 150 gives
			// addexp 300. addexp is only reported to the client; AddExpByMul above receives the
			// raw 200.
			ArrayList<FIXEDNESSID> allDropItemList = new ArrayList<FIXEDNESSID>();
			
			ArrayList<PlaceItemInfo> AlReadyPutItemList = new ArrayList<PlaceItemInfo>();
			
			//判断是否存在掉落
			if(m_This.IsExistsDrop(self, monster)){
				for(int i = 0;i < KillMonsterCount;i++){
					//杀怪掉落
					int dropLibID = m_Kernel.QueryInt(monster, PropertyIndex.NpcDropLibID);			//随机掉落库ID
					if(dropLibID != 0){
						ArrayList<FIXEDNESSID> dropItemList = m_DropSystem.GetDropItems(self, dropLibID);
						allDropItemList.addAll(dropItemList);
					}
				}
				
				//********************************掉落物品放入容器,玩家拾取**************************************
				AlReadyPutItemList = m_This.PutDropItemBox(self,allDropItemList,n_config);
			}
			
			//处理加成百分比后的金钱,已加成
			int addMul = m_Kernel.QueryInt(self, PropertyIndex.CapMul);
			// Scales only the silver figure sent to the client, because IncCapital already ran
			// with the unscaled amount. For example, inccap0 50 with CapMul 40 gives 50 +
			// 50*40/100 = 70. A CapMul of 0, a negative one, or one above 300 leaves it unchanged.
			if(addMul > 0 && addMul <= 300)
				inccap0 += inccap0 * addMul / 100;
			
			//通知客户端打怪信息
			m_DropLogSystem.UpdataFightDrop(self, exp, addexp, inccap0, inccap3, AlReadyPutItemList);
			
			if (allDropItemList != null) allDropItemList.clear();
			if (AlReadyPutItemList != null) AlReadyPutItemList.clear();
		}
		return 1;
	}

	/**
	 * 玩家杀死假怪
	 */
	public static int OnPlayerKillVirtualNpc(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		// Same flow as the live-monster handler, but every monster value comes from the config
		// string. There is no existence check and no object-type filter, and failing to pay energy
		// does not clear the drop log.
		String monsterConfig = args.StringValue(0);		//怪物配置
		int KillMonsterCount = args.IntValue(1);		//杀死怪物的个数
		int isdecenergy = args.IntValue(2);				//是否扣除能量
		args.IntValue(4);
		
		if(isdecenergy == 1){
			int SceneID = m_Kernel.QueryInt(self, PropertyIndex.LogicSceneID);
			// The energy charge is skipped when the player's logic scene is in
			// m_ChristmasSceneList.
			if(m_ChristmasSceneList.contains(SceneID)){
				//如果是圣域场景不扣除能量
			}else{
				if(!m_EnergySystem.DecEnergy(self, 1)){
					return 1;
				}
			}
		}
		int min0 = m_Kernel.QueryConfigInt(monsterConfig, PropertyIndex.DropCapital0Min);// 怪物掉落银币值小
		int max0 = m_Kernel.QueryConfigInt(monsterConfig, PropertyIndex.DropCapital0Max);// 怪物掉落银币值大

		int inccap0 = LogicTool.RandInt(min0, max0) * KillMonsterCount;						//银币
		int inccap3 = m_Kernel.QueryConfigInt(monsterConfig, PropertyIndex.DropCapital3) * KillMonsterCount;	//杀气

		if(inccap0 > 0)
			m_CapitalSystem.IncCapital(self, 0, inccap0, 21, monsterConfig, "");
		
		if (inccap3 > 0)	
			m_CapitalSystem.IncCapital(self, 3, inccap3, 21, monsterConfig, "");

		//玩家打怪获得经验
		int exp = m_Kernel.QueryConfigInt(monsterConfig, PropertyIndex.NpcExp) * KillMonsterCount;
			
		//计算实际获得的经验值
		m_LevelSystem.AddExpByMul(self, exp,false);
			
		//计算实际获得的经验值(乘与百分比)
		int addexp = exp * m_LevelSystem.GetAddExpMul(self) / 100;
			
		ArrayList<FIXEDNESSID> allDropItemList = new ArrayList<FIXEDNESSID>();
			
		ArrayList<PlaceItemInfo> AlReadyPutItemList = new ArrayList<PlaceItemInfo>();
		
		//判断是否存在掉落
		if(m_This.IsExistsDrop(self, monsterConfig)){
			// Unlike the live handler, a null list from GetDropItems is skipped here.
			for(int i = 0;i < KillMonsterCount;i++){
				//杀怪掉落
				int dropLibID = m_Kernel.QueryConfigInt(monsterConfig, PropertyIndex.NpcDropLibID);	//随机掉落库ID
				if(dropLibID != 0){
					ArrayList<FIXEDNESSID> dropItemList = m_DropSystem.GetDropItems(self, dropLibID);
					if (dropItemList != null){
						allDropItemList.addAll(dropItemList);
					}
				}
			}
			//********************************掉落物品放入容器,玩家拾取**************************************
			AlReadyPutItemList = m_This.PutDropItemBox(self,allDropItemList,monsterConfig);
		}
			
		//处理加成百分比后的金钱,已加成
		int addMul = m_Kernel.QueryInt(self, PropertyIndex.CapMul);
		if(addMul > 0 && addMul <= 300){
			inccap0 += inccap0 * addMul / 100; 
		}
			
		//通知客户端打怪信息
		m_DropLogSystem.UpdataFightDrop(self, exp, addexp, inccap0, inccap3, AlReadyPutItemList);
		
		if (allDropItemList != null) allDropItemList.clear();
		if (AlReadyPutItemList != null) AlReadyPutItemList.clear();
		
		return 1;
	}
	
	/***
	 * 掉落特殊物品广播
	 * @param self 玩家ID
	 * @param npcconfig 怪物配置
	 * @param dropItemList 掉落物品列表
	 */
	void BroadcastItem(FIXEDNESSID self,String npcconfig,ArrayList<FIXEDNESSID> dropItemList){
		// Announces only equipment items that have exactly four rows in IdentifyPropRec. Items are
		// checked after PutDropItemBox has called IdentifyDropEquip on them, so the row count
		// reflects freshly flushed identify properties.
		int logicsceneid = m_Kernel.QueryInt(self, PropertyIndex.LogicSceneID);
		int BroadCastType = m_Kernel.QueryConfigInt(npcconfig, PropertyIndex.NpcBroadCastType);
		String npcname = m_Kernel.QueryConfigString(npcconfig, PropertyIndex.Name);
		for (FIXEDNESSID item : dropItemList) {
			//只有装备需要广播,广播的装备开启4个词条则广播
			if(!m_Kernel.IsClass(item, ClassIndex.CLASS_EQUIPITEM))
				continue;
			int rows = m_Kernel.GetRecordRows(item, RecordIndex.IdentifyPropRec);
			if(rows != 4)
				continue;
			
			VarList var = new VarList();
			int type = 0;
			// The branch is picked from the monster's broadcast type plus the scene. Type 2 gives
			// 6, with scene, monster name and 60. Type 3 gives 7 only in scene 5001, with the toll
			// gate id and 180. Type 1 gives 8 only in a scene the pub fight system accepts, with
			// scene and 180. Any other case leaves type 0 and an empty list.
			if(BroadCastType == 2){
					type = 6;
					var.AddInt(logicsceneid);
					var.AddString(npcname);
					var.AddInt(60);
			}else if(BroadCastType == 3 && logicsceneid == 5001){
					type = 7;
					var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.AtTollGateID));
					var.AddInt(180);
            }else if(BroadCastType == 1 && m_PubMonsterFightSystem.IsPubSenenFightMonster(logicsceneid)){
					type = 8;
					var.AddInt(logicsceneid);
					var.AddInt(180);
            }
			// Runs for every qualifying item, including the type 0 case.
			m_LookSystem.ShowItems(self, type, item, var, true);
			
			//记录玩家杀死怪物掉落的值得记录的物品
			if (m_Kernel.QueryInt(item, PropertyIndex.ItemIsAppendLog) > 0){
				// Items flagged with ItemIsAppendLog are written to both the player log and the
				// item log under code 510, with the monster config and scene id.
				m_Kernel.SavePlayerLog(self, 510, npcconfig,
						String.valueOf(logicsceneid), m_Kernel.GetConfig(item), 
						m_Kernel.GetUID(item),"","");
				m_Kernel.SaveItemLog(item, 510, 
						m_Kernel.QueryString(self,PropertyIndex.Name), npcconfig, String.valueOf(logicsceneid));
			}
		}
	}

	/**
	 * 鉴定掉落在包裹中的装备
	 * @param equip 物品
	 */
	void IdentifyDropEquip(FIXEDNESSID equip)
	{
		if(!m_Kernel.IsClass(equip, ClassIndex.CLASS_EQUIPITEM))
			return;
		m_IdentifySystem.FlushEquipIdentifyProp(equip);
	}

	/**
	 * 把掉落的物品放入容器
	 */
	public ArrayList<PlaceItemInfo> PutDropItemBox(FIXEDNESSID self,ArrayList<FIXEDNESSID> dropItemList,String monsterConfig)
	{
	    // Returns config and fold count for the drops that landed in the pack. An empty list is
	    // returned for null or empty input, or when nothing was placed.
	    ArrayList<PlaceItemInfo> AlReadyPlaceItemInfo = new ArrayList<PlaceItemInfo>();
		if(dropItemList != null && dropItemList.size() > 0)
		{	
			ArrayList<FIXEDNESSID> RemainPlaceItems = new ArrayList<FIXEDNESSID>(dropItemList);
			ArrayList<FIXEDNESSID> AlReadyPlaceItems = new ArrayList<FIXEDNESSID>();
			// Fills AlReadyPlaceItems from dropItemList; any drop it leaves out is destroyed
			// below.
			m_PackSystem.CheckPackPlaceItems(self, dropItemList, AlReadyPlaceItems);
		    //已经放置的物品信息
			for(FIXEDNESSID CurItem :AlReadyPlaceItems){
				String CurItemCfg = m_Kernel.GetConfig(CurItem);
				int FoldNum = m_Kernel.QueryInt(CurItem, PropertyIndex.ItemFoldNum);
				AlReadyPlaceItemInfo.add(new PlaceItemInfo(CurItemCfg, FoldNum));
			}
			for(FIXEDNESSID curItem: AlReadyPlaceItems)
			{
				//掉落的装备需要进行鉴定操作
				IdentifyDropEquip(curItem);
				//广播类型为1时添加摇杆广播
				int NpcBRType = m_Kernel.QueryConfigInt(monsterConfig, PropertyIndex.NpcBroadCastType);
				if(NpcBRType == 1){
					m_PubMonsterFightSystem.AddPullRockerBroadCast(self, curItem,22,0);
				}	
			}
			// Identification and broadcasts happen before AutoPlacePackItems, which receives the
			// full drop list, not just the placed items.
			BroadcastItem(self,monsterConfig,AlReadyPlaceItems);
			m_PackSystem.AutoPlacePackItems(self, dropItemList);
			if(AlReadyPlaceItems.size() == dropItemList.size()) return AlReadyPlaceItemInfo;
			else 
			{
				//剩下的物品直接销毁
				RemainPlaceItems.removeAll(AlReadyPlaceItems);
				for(FIXEDNESSID delItem: RemainPlaceItems)
				{
					m_Kernel.DestroySelf(delItem);
				}
				return AlReadyPlaceItemInfo;
			}
		}
		else
			return AlReadyPlaceItemInfo;
	}
	
	boolean LoadResource(){
		// Appends five scene ids; the list is only ever read through contains.
		m_ChristmasSceneList.add(2104);
		m_ChristmasSceneList.add(2204);
		m_ChristmasSceneList.add(2304);
		m_ChristmasSceneList.add(2404);
		m_ChristmasSceneList.add(2504);
		return true;
	}
}
