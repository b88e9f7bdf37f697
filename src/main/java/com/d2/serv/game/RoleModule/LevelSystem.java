/*
 * Tracks player experience and level, turning experience awards into level-ups against a per-level
 * table loaded from LevelExp.ini and explevelmul.ini. Initialize caches the kernel and the
 * refresh, pack and adult modules in static fields. ThreadInitialize then registers the post-load
 * callback and loads the tables, so it must run after Initialize. The public award methods apply
 * multipliers and pass the result to AutoAddExp, which checks the level cap and carries leftover
 * experience into further levels. On a level change AutoAddExp refreshes properties, refills HP
 * and MP and issues a command. All tables are static and shared by every instance.
 */
package com.d2.serv.game.RoleModule;

import com.d2.serv.game.Interface.IAdultSystem;
import com.d2.serv.game.Interface.ILevelSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Interface.IRefreshSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.DomainRecordDefine;
import com.d2.serv.game.Public.PlaceItemInfo;
import com.d2.serv.game.Public.PropertyIndex;

import java.util.ArrayList;
import java.util.HashMap;

public class LevelSystem implements ILevelSystem
{
	/**
	 * Static so the static callback OnPlayerLoadAfter can reach the kernel and the cached modules.
	 */
	static IKernel m_Kernel = null;
	static IRefreshSystem m_RefreshSystem = null;
	static IPackSystem m_PackSystem = null;
	static IAdultSystem m_AdultSystem = null;
	
	static int m_MaxLevel = 0;			//最大等级
	static int m_VipExpMul = 0;			//vip增加经验获得比率
	/**
	 * Read using the value of PropertyIndex.Level as the index. Entry i comes from the key named
	 * i+1 in the levelexp section, so the list holds one entry per key in that section.
	 */
	static ArrayList<Integer> m_LevelExp = new ArrayList<Integer>();	//下一级所需经验
	/**
	 * Maps a level to a percentage used by AddExpByLevelMul and GetExpLevelMul; levels absent from
	 * explevelmul.ini give 0.
	 */
	static HashMap<Integer,Integer> m_ExpLevelMul = new HashMap<Integer,Integer>();

	int MaxMul = 100;
	
	@Override
	public boolean Initialize(IKernel kernel) {
		m_Kernel = kernel;
		m_RefreshSystem = (IRefreshSystem)m_Kernel.FindModule("RefreshSystem");
		m_PackSystem = (IPackSystem)m_Kernel.FindModule("PackSystem");
		m_AdultSystem = (IAdultSystem)m_Kernel.FindModule("AdultSystem");
		
		return false;
	}

	@Override
	public boolean ThreadInitialize(IKernel kernel) {
		// Registered before LoadResource runs; the callback reads m_LevelExp, which stays empty if
		// loading fails.
		m_Kernel.AddCallBack("Player","OnLoadAfter",3,this.getClass(),"OnPlayerLoadAfter");
		
		LoadResource();
		
		return false;
	}

	@Override
	public boolean Destroy() {
		return false;
	}
	
	public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		// Level 0 skips the NextLevelExp refresh.
		int level = m_Kernel.QueryInt(self,PropertyIndex.Level);
		if (level > 0)
		{
			m_Kernel.SetInt(self,PropertyIndex.NextLevelExp,m_LevelExp.get(level));
		}
		
		VarList expVars = new VarList();
		int expmul = 0;
		try
		{
			expmul = m_Kernel.QueryDomainInt(DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_GAMEWORLDCFG, DomainRecordDefine.WORLD_EXPMUL);
		}
		catch (Exception e)
		{
			m_Kernel.Trace(e.toString());
		}
		// Four header ints: the world multiplier, then the row counts of the three exp tables.
		// Each count stays 0 when its table id is -1, and the rows' values follow in table order.
		expVars.AddInt(expmul);
		expVars.AddInt(0);
		expVars.AddInt(0);
		expVars.AddInt(0);
        
		//向客户端发送经验增加放大比率表
        if (DomainRecordDefine.WORLD_EXP1 != -1)
        {
        	int rows = m_Kernel.GetDomainRecordRows(DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_GAMEWORLDCFG,DomainRecordDefine.WORLD_EXP1);
        	for (int i = 0 ; i < rows ; ++i)
        	{
        		VarList v = new VarList();
        		m_Kernel.QueryDomainRecordRowsValue(DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_GAMEWORLDCFG,DomainRecordDefine.WORLD_EXP1,i,v);
        		// Appends the values of row i to the message, so rows from all three tables end up
        		// concatenated after the header.
        		expVars.Unite(v,0,v.Size() - 1);
        	}
        	// Slot 1 is patched after the loop because the count is only known once the rows are
        	// read.
        	expVars.SetInt(1,rows);
        }
        if (DomainRecordDefine.WORLD_EXP2 != -1)
        {
        	int rows = m_Kernel.GetDomainRecordRows(DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_GAMEWORLDCFG,DomainRecordDefine.WORLD_EXP2);
        	for (int i = 0 ; i < rows ; ++i)
        	{
        		VarList v = new VarList();
        		m_Kernel.QueryDomainRecordRowsValue(DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_GAMEWORLDCFG,DomainRecordDefine.WORLD_EXP2,i,v);
        		expVars.Unite(v,0,v.Size() - 1);
        	}
        	expVars.SetInt(2,rows);
        }
        if (DomainRecordDefine.WORLD_EXP3 != -1)
        {
        	int rows = m_Kernel.GetDomainRecordRows(DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_GAMEWORLDCFG,DomainRecordDefine.WORLD_EXP3);
        	for (int i = 0 ; i < rows ; ++i)
        	{
        		VarList v = new VarList();
        		m_Kernel.QueryDomainRecordRowsValue(DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_GAMEWORLDCFG,DomainRecordDefine.WORLD_EXP3,i,v);
        		expVars.Unite(v,0,v.Size() - 1);
        	}
        	expVars.SetInt(3,rows);
        }
        
        // Sends the assembled list to this player's client as custom message 48.
        m_Kernel.Custom(self,48,expVars);
		
		return 1;
	}
	
	@Override
	public int GetNextLevelExp(FIXEDNESSID player) {
		int level = m_Kernel.QueryInt(player,PropertyIndex.Level);
		// At or above the cap there is no next level, so 0 is returned; ReliveSystem then deducts
		// nothing.
		if (level >= m_MaxLevel)
			return 0;
		
		return m_LevelExp.get(level);
	}

	@Override
	public int GetMaxLevel()
	{
		return m_MaxLevel;
	}
	
	/**
	 * Runs the same checks as AutoAddExp without changing anything, so a caller can test before
	 * granting.
	 */
	@Override
	public boolean CanAddExp(FIXEDNESSID player,int exp)
	{
		if (!m_Kernel.Exists(player))
			return false;
		
		if (m_Kernel.Type(player) != 2)
			return false;
		
		//判断等级上限
		int level = m_Kernel.QueryInt(player,PropertyIndex.Level);
		if (level >= m_MaxLevel)
			return false;
		
		return true;
	}
	
	@Override
	public int GetExpLevelMul(FIXEDNESSID player)
	{
		int Level = m_Kernel.QueryInt(player, PropertyIndex.Level);
		Integer ExpMul = m_ExpLevelMul.get(Level);
		if (ExpMul == null)
		{
			ExpMul = 0;
		}
		return ExpMul;
	}
	
	@Override
	public int AddExpByLevelMul(FIXEDNESSID player,int exp)
	{
		int Level = m_Kernel.QueryInt(player, PropertyIndex.Level);
		Integer ExpMul = m_ExpLevelMul.get(Level);
		if (ExpMul == null)
		{
			ExpMul = 0;
		}
		// Example: exp 200 at a level with multiplier 150 gives 300; the float cast keeps any
		// fraction until the final int cast truncates it. A level with no entry yields 0, and the
		// method then returns 0.
		int addExp = (int)(exp *(float) ExpMul / 100);
		addExp = (int)(addExp * m_AdultSystem.QueryAdultIncomeMul(player));
		if(AutoAddExp(player,addExp))
		{
			return addExp;
		}
		return 0;
	}
	
	@Override
	public boolean DecExp(FIXEDNESSID player,int decexp)
	{
		// Clamps at 0 and only touches Exp, so a loss never lowers Level; returns true in every
		// case.
		int nowexp = m_Kernel.QueryInt(player,PropertyIndex.Exp);
		if (nowexp > decexp)
		{
			m_Kernel.IncInt(player,PropertyIndex.Exp,-1 * decexp);
		}
		else
		{
			m_Kernel.SetInt(player,PropertyIndex.Exp,0);
		}
		
		return true;
	}
	
	@Override
	public int AddExpWithOutHint(FIXEDNESSID player,int exp)
	{
		// Applies the adult income multiplier but sends no system message to the player.
		exp = (int)(exp * m_AdultSystem.QueryAdultIncomeMul(player));
		if (AutoAddExp(player,exp))
		{
			return exp;
		}
		return 0;
	}
	
	@Override
	public int AddExp(FIXEDNESSID player,int exp)
	{
		if (exp <= 0)
			return -1;
		
		// The amount reported to the player and returned is the value after the adult multiplier.
		exp = (int)(exp * m_AdultSystem.QueryAdultIncomeMul(player));
		if (AutoAddExp(player,exp))
		{
			VarList sysVars = new VarList();
			sysVars.AddInt(exp);
			m_Kernel.SysInfo(player,1,"Level_Sysinfo_010",sysVars);
			return exp;
		}
		return -1;
	}
	
	@Override
	public boolean AddExpNoMul(FIXEDNESSID player,int exp)
	{
		if (exp <= 0)
			return false;
		
		if (AutoAddExp(player,exp))
		{
			VarList sysVars = new VarList();
			sysVars.AddInt(exp);
			m_Kernel.SysInfo(player,1,"Level_Sysinfo_010",sysVars);
			return true;
		}
		return false;
	}
	
	@Override
	public int AddExpByMul(FIXEDNESSID player,int exp,boolean sysinfo)
	{
		if (exp <= 0)
			return -1;
		exp = (int)(exp * m_AdultSystem.QueryAdultIncomeMul(player));
		
		int addmul = GetAddExpMul(player);
		// Percent bonus on the already scaled amount. Example: exp 100 with addmul 30 gives addexp
		// 30 and totalexp 130. The message shows 100 and 30, and the method returns 100, not 130.
		int addexp = exp * addmul/100;
		int totalexp = exp + addexp;
		if (AutoAddExp(player,totalexp))
		{
			if (sysinfo)
			{
				VarList sysVars = new VarList();
				sysVars.AddInt(exp);
				if (addexp > 0)
				{
					sysVars.AddInt(addexp);
					m_Kernel.SysInfo(player,1,"Level_Sysinfo_012",sysVars);
				}
				else
				{
					m_Kernel.SysInfo(player,1,"Level_Sysinfo_010",sysVars);
				}
			}
			return exp;
		}
		return -1;
	}
	
	@Override
	public int GetAddExpMul(FIXEDNESSID self)
	{
		int mul = 0;
		mul += m_Kernel.QueryInt(self, PropertyIndex.ExpMul);
		if (m_Kernel.QueryInt(self,PropertyIndex.IsVip) > 0)
			mul += m_VipExpMul;
		// Unlike in OnPlayerLoadAfter, this query is not wrapped in a try block; only positive
		// world values are added.
		int worldexpmul = m_Kernel.QueryDomainInt(DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_GAMEWORLDCFG, DomainRecordDefine.WORLD_EXPMUL);
		if (worldexpmul > 0)
			mul += worldexpmul;
		return mul;
	}
	
	/**
	 * Returns false only when the object is missing, is not of Type 2, or is already at the cap.
	 * Otherwise it returns true even if no level is gained.
	 */
	boolean AutoAddExp(FIXEDNESSID player,int exp)
	{
		if (!m_Kernel.Exists(player))
			return false;
		
		if (m_Kernel.Type(player) != 2)
			return false;
		
		//判断等级上限
		int level = m_Kernel.QueryInt(player,PropertyIndex.Level);
		if (level >= m_MaxLevel)
			return false;
		
		//增加经验数
		int nowexp = m_Kernel.QueryInt(player,PropertyIndex.Exp);
		int nextexp = m_LevelExp.get(level);
		int tempexp = exp;
		int oldlevel = level;
		// Example: Exp 80 with 100 needed and 50 awarded. The level rises by one and the 20 needed
		// is spent, leaving 30 against the next entry; if that is 200 the loop stops and Exp
		// becomes 30.
		while (nowexp + tempexp >= nextexp)
		{
			level++;
			tempexp = tempexp - (nextexp - nowexp);
			nowexp = 0;
			// Reaching the cap discards any remaining experience, so Exp is stored as 0.
			if (level >= m_MaxLevel)
			{
				tempexp = 0;
				break;
			}
			nextexp = m_LevelExp.get(level);
		}
		
		m_Kernel.SetInt(player,PropertyIndex.Exp,nowexp + tempexp);
		
		if (oldlevel != level)
		{
			//升级自动刷新属性
			m_Kernel.SetInt(player,PropertyIndex.Level,level);
			m_Kernel.SetInt(player,PropertyIndex.NextLevelExp,m_LevelExp.get(level));
			// Properties are refreshed before HP and MP are copied, so the refill uses the new
			// MaxHP and MaxMP.
			m_RefreshSystem.RefreshRoleProperty(player,1);
			//升级自动回复状态
			m_Kernel.SetInt(player,PropertyIndex.HP,m_Kernel.QueryInt(player,PropertyIndex.MaxHP));
			m_Kernel.SetInt(player,PropertyIndex.MP,m_Kernel.QueryInt(player,PropertyIndex.MaxMP));
			//角色升级
			VarList levelvar = new VarList();
			// Passes the number of levels gained, which can exceed 1 for a large award.
			levelvar.AddInt(level - oldlevel);
			m_Kernel.Command(player,1,levelvar);
		}
		
		return true;
	}
	
	ArrayList<PlaceItemInfo> SplitRewardItem(String RewardInfo)
	{
		// "0" means no reward and yields null. Otherwise entries are separated by ";" with name
		// and count separated by ",". Entries without exactly two parts are skipped, and a
		// non-numeric count throws NumberFormatException.
		if (RewardInfo.equals("0"))
		{
			return null;
		}
		ArrayList<PlaceItemInfo> rewardItemList = new ArrayList<PlaceItemInfo>();
		
		String value[] = RewardInfo.split(";");
		for (int i = 0 ; i < value.length ; ++i)
		{
			String item[] = value[i].split(",");
			if (item.length == 2)
			{
				rewardItemList.add(new PlaceItemInfo(item[0],Integer.valueOf(item[1])));
			}
		}
		return rewardItemList; 
	}
	
	boolean LoadResource()
	{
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
		
		// A missing or zero maxlevel aborts loading before any table is filled.
		m_MaxLevel = Integer.valueOf(expini.GetKeyValue(maxlevelindex,"maxlevel","0"));
		if (m_MaxLevel == 0)
		{
			m_Kernel.Trace("maxlevel=0?");
			return false;
		}
		
		m_VipExpMul = Integer.valueOf(expini.GetKeyValue(maxlevelindex,"vipaddexpmul","0"));
		// A zero VIP bonus is treated as an error too and stops loading before the level table is
		// read.
		if (m_VipExpMul == 0)
		{
			m_Kernel.Trace("m_VipExpMul=0?");
			return false;
		}
		
		int levelexpindex = expini.FindSection("levelexp");
		if (levelexpindex == -1)
		{
			m_Kernel.Trace("not find levelexp!");
			return false;
		}
		for (int i = 0 ; i < expini.GetKeyCount(levelexpindex) ; ++i)
		{
			int key = Integer.valueOf(expini.GetIndexKeyName(levelexpindex,i,""));
			// Keys must run 1, 2, 3 in order; any gap or reordering clears the table and aborts.
			if (key != i + 1)
			{
				m_Kernel.Trace("levelexp " + key + " err!");
				m_LevelExp.clear();
				return false;
			}
			m_LevelExp.add(Integer.valueOf(expini.GetKeyValue(levelexpindex,i,"0")));
		}
		
		{
		      String ExpLevelMulPath = workpath + "/Resource/Role/explevelmul.ini";
		      Ini ExpLevelMulIni = new Ini(ExpLevelMulPath);
		      if (!ExpLevelMulIni.LoadIniFile())
		      {
		          m_Kernel.Trace(ExpLevelMulPath + "load err!");
		          return false;
		      }

		      for (int i = 0; i < ExpLevelMulIni.GetSectionCount(); ++i)
		      {
		          String Sect = ExpLevelMulIni.GetSectionName(i);
		          // Each section name must be an integer level; a non-numeric name throws
		          // NumberFormatException.
		          int ID = Integer.valueOf(Sect);
		          Integer ExpLevelMul = 0;
		          int ExpMul = ExpLevelMulIni.FindKey(i, "ExpMul");
		          // A section without ExpMul aborts loading, but entries already put stay in the
		          // map.
		          if (ExpMul == -1)
		          {
		        	  m_Kernel.Trace("not find ExpMul in explevelmul.ini!");
		        	  return false;
		          }

		          ExpLevelMul = Integer.valueOf(ExpLevelMulIni.GetKeyValue(i, "ExpMul", "0"));
		          
		          m_ExpLevelMul.put(ID, ExpLevelMul);
		      }
		}
		
		return true;
	}
}
