/*
 * Handles pet messages for home players and loads pet settings at startup. InitServer must run
 * first: it sets the shared domain and the "pet" field index, then fills the shared HomePetConfig
 * from two ini files. Each player's pets live in a record table named after the player plus
 * "PetRec", one row per pos holding (pos, pet config id, name); the add, remove and box-sync
 * handlers keep that table. The slave handlers instead edit HomeServer tables through the
 * reference that AddDependBlock stores, so AddDependBlock must run before they do.
 */
package com.d2.serv.pubdata.Home.SubBlock;

import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Home.HomePetConfig;
import com.d2.serv.pubdata.Home.HomeServer;

public class PetBlock extends BlockBase
{
	/**
	 * Static, so all PetBlock instances share the domain set by the last InitServer call.
	 */
	private static IDomain m_Domain = null;
	/**
	 * Stays null if AddDependBlock has not run or failed; every slave handler calls it without a
	 * null check.
	 */
	private static HomeServer m_HomeServer = null;
	
	/**
	 * Shared static config, filled in file order by LoadResource.
	 */
	static HomePetConfig m_PetConfig = new HomePetConfig();
	
	@Override
	public void InitServer(IDomain domain)
	{
		m_Domain = domain;
		
		String F_Pet = "pet";
		if( m_Domain.FindField(F_Pet) == -1 )
		{
			// If the field cannot be created, init stops here: the field index and table suffix
			// stay unset and no resources load.
			if( !m_Domain.CreateField(F_Pet) ) return;
		}
		
		// Looked up again because CreateField returns only a success flag, not the index.
		m_FieldIndex = m_Domain.FindField(F_Pet);
		m_TableSuffix = "PetRec";	
		// Column 0 holds pos in every row this block writes, which is what the FindRecordInt
		// lookups on column 0 rely on.
		m_PrimaryKeyIndex = 0;
		
		LoadResource();
	}
	
	@Override
	public void AddDependBlock()
	{
		m_HomeServer = (HomeServer) BlocksMapping.m_HomeModules.get(1);
		
		if( null == m_HomeServer ) {
			// On failure only a trace is written; later slave messages will then fail when they
			// use m_HomeServer.
			m_Domain.Trace("add depend block failed:HomeServer is null!");
			return;
		}
	}
	
	// 消息处理函数
	@Override
	public void DomainMessage(IDomain domain, int type, String serv, VarList msg) {
		
		// Message types not listed here are ignored.
		switch(type) {
			case 61: OnPetAdd(msg); break;
			case 62: OnPetRemove(msg); break;
			case 63: OnPetName(msg); break;
			case 64: OnPetEngageWork(msg); break;
			case 65: OnPetActiveWork(msg); break;
			case 66: OnPetGetInfo(msg); break;
			case 67: OnPetUpdataLevel(msg); break;
			case 68: OnPetFireWorker(msg); break;
			case 69: OnPetWorkerTimeout(msg); break;
			case 74: OnInitHomePetBox(msg); break;
				
			case 75: OnPetSetSlaveWorker(msg); break;
			case 76: OnPetSetSlaveLeave(msg); break;
			case 77: OnPetPlayerLoad(msg); break;
				
			default: break;
		}
	}
	
	// 参数1:P_SELF, 参数2:新宠物配置, 参数3:新宠物名字, 参数4:宠物pos
	void OnPetAdd(VarList msg)
	{
		String selfName = msg.StringValue(0);
		String petId = msg.StringValue(1);
		String petName = msg.StringValue(2);
		int pos = msg.IntValue(3);
		
		// Empty names or ids and negative positions are dropped with no reply to the player.
		if( selfName.length() <= 0 || petId.length() <= 0 ||
			petName.length() <= 0 || pos < 0 )
		{
			return;
		}
		
		String recName = selfName + m_TableSuffix;
		int recIndex = GetTableIndex(selfName);
		// The player's table is created on the first add, so a new player needs no setup step.
		if ( recIndex == -1 )
		{
			// 如果不存在创建记录集table
			int[] clos = new int[3];
			clos[0] = 1;
			clos[1] = 3;
			clos[2] = 3;
			
			m_Domain.CreateRecord(m_FieldIndex, recName, 10, 
					true, false, clos);	
			
			recIndex = m_Domain.FindRecIndex(m_FieldIndex, recName);
		}
		
		// 删除已经存在的相同位置pos
		int row = m_Domain.FindRecordInt(m_FieldIndex, recIndex, 0, pos);
		// Keeps one row per pos: adding pos 2 when pos 2 already exists removes the old row, then
		// appends the new one, so the pet is replaced.
		if ( row != -1)
		m_Domain.RemoveRecordRows(m_FieldIndex, recIndex, row);
		
		//添加新数据
		VarList rVars = new VarList();
		rVars.AddInt(pos);
		rVars.AddString(petId);
		rVars.AddString(petName);
		m_Domain.AddRecordRows(m_FieldIndex, recIndex, -1, rVars);
		
		// 通知玩家
		VarList cVars = new VarList();
		cVars.AddInt(pos);
		cVars.AddString(petId);
		cVars.AddString(petName);
		// The client gets the same three values that were stored.
		m_Domain.CustomByPlayerName(selfName, 270, cVars);
	}
	
	// 参数1:P_SELF, 参数2:宠物pos
	void OnPetRemove(VarList msg)
	{
		String selfName = msg.StringValue(0);
		int pos = msg.IntValue(1);
		
		if( selfName.length() <= 0 || pos < 0 ) return;
		
		String recName = selfName + m_TableSuffix;
		// Remove never creates the table; a missing table or pos returns silently with no
		// notification.
		int recIndex = m_Domain.FindRecIndex(m_FieldIndex, recName);
		if( recIndex == -1 ){
			return;
		}
		
		int row = m_Domain.FindRecordInt(m_FieldIndex, recIndex, 0, pos);
		if( row == -1 ){
			return;
		}
		m_Domain.RemoveRecordRows(m_FieldIndex, recIndex, row);
		
		// 通知玩家
		VarList cVars = new VarList();
		cVars.AddInt(pos);
		// Same custom code as an add, but with only pos in the payload, which is how this removal
		// differs from an add.
		m_Domain.CustomByPlayerName(selfName, 270, cVars);
	}
	
	// 参数1:P_SELF, 参数2:宠物pos, 参数3:宠物名
	void OnPetName(VarList msg)
	{
		
	}
	
	// 上班, 参数1:P_SELF, 参数2:宠物type, 参数3:工作site
	void OnPetEngageWork(VarList msg)
	{
		
		
	}
	
	// 下班, 参数1:P_SELF, 参数2:宠物type
	void OnPetActiveWork(VarList msg)
	{
		
	}
	
	// 参数1:P_SELF, 参数2:宠物type
	void OnPetGetInfo(VarList msg)
	{
		
	}
	
	// 升级, 参数1:P_SELF, 参数2:宠物type, 参数3:升级类型
	void OnPetUpdataLevel(VarList msg)
	{
		
	}
	
	// 解雇, 参数1:P_SELF, 参数2:宠物type
	void OnPetFireWorker(VarList msg)
	{
		String selfName = msg.StringValue(0);
		int type = msg.IntValue(1);
		
		// Firing and timeout share PetWorkerLeave and differ only in the timeout flag, false here.
		PetWorkerLeave(selfName, type, false);
	}
	
	// 休会, 参数1:P_SELF, 参数2:宠物type
	void OnPetWorkerTimeout(VarList msg)
	{
		String selfName = msg.StringValue(0);
		int type = msg.IntValue(1);
		
		// Same path as firing, with the timeout flag set to true.
		PetWorkerLeave(selfName, type, true);
	}
	
	// 主奴雇佣, 参数1:P_SELF, 参数2:被雇佣者name, 参数3:site
	void OnPetSetSlaveWorker(VarList msg)
	{
		String selfName = msg.StringValue(0);
		String slaveName = msg.StringValue(1);
		int site = msg.IntValue(2);
		
		// 获取主表记录集索引
		int selfHaveRecIndex = m_HomeServer.GetTableIndex(selfName);
		if( selfHaveRecIndex == -1 )
		{
			return;
		}
		
		// 清除原来占用该site的记录行
		int row = m_HomeServer.FindSelfRecordRow(selfHaveRecIndex, 2, site);
		if( -1 != row )
		{
			// The old holder's site is cleared to 0 first, so two workers do not share one site
			// after this assignment.
			m_HomeServer.SetSelfRecordIntByRow(selfHaveRecIndex, row, 2, 0);
		}
		
		// 设置被雇佣者的site
		m_HomeServer.SetSelfRecordInt(selfHaveRecIndex, slaveName, 2, site);
	}
	
	// 被雇佣者休假, 参数1:P_SELF, 参数2:被雇佣者name
	void OnPetSetSlaveLeave(VarList msg)
	{
		String selfName = msg.StringValue(0);
		String slaveName = msg.StringValue(1);
		
		// Writes 0, the same value the set-worker handler uses to clear a site.
		m_HomeServer.SetSelfRecordInt(selfName, slaveName, 2, 0);
	}
	
	// 玩家上线, 参数1:P_SELF, 参数2:被雇佣者的个数, 参数3:site[index], 参数4:time[index]
	void OnPetPlayerLoad(VarList msg)
	{
		String selfName = msg.StringValue(0);
		int cnt = msg.IntValue(1);
		
		// cnt is the number of (site, time) pairs that follow index 1.
		if( selfName.length()<= 0 || cnt < 0 ) return;
		
		int recIndex = m_HomeServer.GetSlaveWTimeRecIdx(selfName);
		if( recIndex == -1 ) return;
		
		VarList vars = new VarList();
		// Index 0 is a placeholder for the count; it stays 0 if no site qualifies, and the command
		// is still sent.
		vars.AddInt(0);
		int total = 0;
		
		for( int i = 0; i < cnt; ++i )
		{
			// Pair i has its site at 2+2i and its time at 3+2i; with cnt=2 the values sit at
			// indices 2,3 and 4,5.
			int site = msg.IntValue(2+2*i);
			
			int row = m_HomeServer.FindSlaveTimeRow(recIndex, 0, site);
			if( row == -1 ) continue;
			int time = msg.IntValue(3+2*i);
			
			int leaveTime = m_HomeServer.QuerySlaveTimeInt(recIndex, row, 2);
			// A site is reported only when its stored leave time (column 2) is later than the time
			// the player sent; each reported site adds a (site, leaveTime) pair.
			if( leaveTime > time )
			{
				vars.AddInt(site);
				vars.AddInt(leaveTime);
				++total;
			}
		}
		
		if( total > 0 ) vars.SetInt(0, total);
		m_Domain.CommandByPlayerName(selfName, 126, vars);
	}
	
	// 参数1:P_SELF
	void OnInitHomePetBox(VarList msg)
	{
		String player = msg.StringValue(0);
		
		String recName = player + m_TableSuffix;	
		int recIndex = GetTableIndex(player);
		
		if( recIndex == -1 )
		{
			// 如果不存在创建记录集table
			int[] clos = new int[3];
			clos[0] = 1;
			clos[1] = 3;
			clos[2] = 3;
			
			m_Domain.CreateRecord(m_FieldIndex, recName, 10, 
					true, false, clos);	
			
			recIndex = m_Domain.FindRecIndex(m_FieldIndex, recName);
		}
		
		
		int count = msg.IntValue(1);
		// Compares only the row count, so a table with as many rows as count is left as is, even
		// if its contents differ.
		if( m_Domain.GetRecordRows(m_FieldIndex, recIndex) == count)
		{
			return;
		}
		
		VarList rVars = null;
		int start  = 2;
		int cols = 3;
		for( int i = 0; i < count; ++i )
		{
			// Each entry is a triple starting at index 2: entry 1 has pos at 5, config at 6 and
			// name at 7.
			int offset = start + cols * i;
			int pos = msg.IntValue(offset);
			String petCfg = msg.StringValue(offset + 1);
			String petName = msg.StringValue(offset + 2);
			
			// Same replace-by-pos rule as OnPetAdd, but the player gets no notification.
			int row = m_Domain.FindRecordInt(m_FieldIndex, recIndex, 0, pos);
			if ( row != -1)
			m_Domain.RemoveRecordRows(m_FieldIndex, recIndex, row);
			
			rVars = new VarList();
			rVars.AddInt(pos);
			rVars.AddString(petCfg);
			rVars.AddString(petName);
			m_Domain.AddRecordRows(m_FieldIndex, recIndex, -1, rVars);
		}
	}
	
	void PetWorkerLeave(String selfName, int type, boolean timeout)
	{
		
	}
	
	void LoadResource(){
		// Each failed step traces and returns, so settings already pushed into m_PetConfig stay
		// while later ones are skipped.
		String workPath = m_Domain.GetWorkPath();
		String path = workPath + "/Resource/pet/PetCfg.ini";
		Ini petIni = new Ini(path);
		if( !petIni.LoadIniFile() ){
			m_Domain.Trace("Load PetExp.ini err!");
			return;
		}
		
		int maxPetLevIndex = petIni.FindSection("PetMaxLevel");
		if( -1 == maxPetLevIndex ){
			m_Domain.Trace("err: Not Find PetMaxLevel!");
			return;
		}
		
		int MaxPetLevel = 
			Integer.valueOf(petIni.GetKeyValue(maxPetLevIndex, "maxlevel", "0"));
		if( 0 == MaxPetLevel ){
			m_Domain.Trace("MaxPetLevel == 0 ?");
			return;
		}
		
		m_PetConfig.SetMaxPetLevel(MaxPetLevel);
		
		int petExpIndex = petIni.FindSection("PetExp");
		if( -1 == petExpIndex ){
			m_Domain.Trace("err: Not Find petExpIndex!");
			return;
		}
		
		// 获取升级给予的经验
		for( int i = 0; i < petIni.GetKeyCount(petExpIndex); ++i ){
			// Key names must run 1, 2, 3… in file order; the third key must be "3" or loading
			// stops. Values are added in that order.
			int key = Integer.valueOf(petIni.GetIndexKeyName(petExpIndex, i, ""));
			if( key != i + 1 ){
				m_Domain.Trace("levelexp " + key + " err!");
				return;
			}
			
			m_PetConfig.AddLevelExp(Integer.valueOf(petIni.GetKeyValue(petExpIndex, i, "0")));
		}

		// 工作信息
		String levpath = workPath + "/Resource/home/HomePetCfg.ini";
		Ini levini = new Ini(levpath);
		if( !levini.LoadIniFile() ){
			m_Domain.Trace("load HomePetCfg.ini err!");
			return;
		}
		
		for( int i = 0; i < levini.GetSectionCount(); ++i ){
			// Sections must be named "0" up to count-1, and each adds one config entry in that
			// order.
			int section = levini.FindSection(String.valueOf(i));
			if( section == -1 )
			{
				m_Domain.Trace("HomePetCfg.ini no find section: " + i);
				return;
			}
			
			// Missing keys default to 0 and are still added.
			int UpCapital = Integer.valueOf(levini.GetKeyValue(section, "UpCapital", "0"));
			int LevCapital = Integer.valueOf(levini.GetKeyValue(section, "LevCapital", "0"));
			int LevExp = Integer.valueOf(levini.GetKeyValue(section, "LevExp", "0"));
			
			m_PetConfig.AddConfigData(UpCapital, LevCapital, LevExp);
		}		
	}
}
