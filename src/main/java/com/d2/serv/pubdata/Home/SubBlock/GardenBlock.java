/*
 * Keeps each player's garden state (field rows, garden level, harvested crops, hired workers and
 * news entries) as named properties and records inside one domain field, and answers the numbered
 * messages that game servers send in. InitServer finds or creates that field and loads the slave
 * settings. AddDependBlock then links the home, building and depot modules that the handlers read
 * and update. DomainMessage saves the sender's name and passes each message type to one handler,
 * which updates records and replies to the player by command number or to the sending game server.
 * All state is held in static fields, so every instance shares the same domain, modules and slave
 * settings.
 */
package com.d2.serv.pubdata.Home.SubBlock;

import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.FightReason;
import com.d2.serv.game.Public.HomeDefine;
import com.d2.serv.game.Public.SlaveConfigData;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Home.HomeServer;

public class GardenBlock extends BlockBase{
	/**
	 * Domain set by InitServer; every record and property lookup below goes through it and the
	 * inherited m_FieldIndex.
	 */
	static IDomain m_Domain;
	static HomeServer m_HomeServer;
	static BuildingBlock m_BuildingBlock;
	static DepotBlock m_DepotBlock;
	/**
	 * Built with its defaults at class load, then overwritten by LoadResource; ArrestSlave reads
	 * BeArrestCD from it.
	 */
	static SlaveConfigData m_SlaveCfg = new SlaveConfigData();
	
	/**
	 * Looks up the "garden" field and creates it when missing; if creation fails it returns before
	 * m_FieldIndex is set or the config is read, so later handlers would use whatever index was
	 * there before.
	 */
	public void InitServer(IDomain domain) {
		String	F_Garden	= "garden";
		m_Domain = domain;
		
		if( -1 == m_Domain.FindField(F_Garden) ){
			if( !m_Domain.CreateField(F_Garden) )
				return;
		}
		
		// Read back by name after creation because CreateField only reports success, not the new
		// index.
		m_FieldIndex = m_Domain.FindField(F_Garden);	
		LoadResource();
	}


	/**
	 * Fetches modules from the shared mapping by keys 1, 2 and 6. The handlers dereference all
	 * three without null checks, so this must run before the first DomainMessage. A missing module
	 * is only traced; the fields are still assigned, and only the first null found is reported.
	 */
	public void AddDependBlock() {
		m_HomeServer = (HomeServer)BlocksMapping.m_HomeModules.get(1);
		m_BuildingBlock = (BuildingBlock)BlocksMapping.m_HomeModules.get(2);
		m_DepotBlock = (DepotBlock)BlocksMapping.m_HomeModules.get(6);
		
		if( null == m_HomeServer ){
			m_Domain.Trace("add depend block failed:HomeServer is null!");
			return;
		}
		
		if( null == m_BuildingBlock ){
			m_Domain.Trace("add depend block failed:BuildingBlock is null!");
			return;
		}
			
		if( null == m_DepotBlock ){
			m_Domain.Trace("add depend block failed:DepotBlock is null!");
			return;
		}
	}

	@Override
	public void DomainMessage(IDomain domain, int type, String from,
			VarList msg) {
		// Stored before dispatch so that handlers which reply to a game server (OnGetGardenInfo
		// type 1, ArrestSlave) send to the server this message came from.
		m_ReceiveServer = from;
		
		// Types 42, 46 and 47 have no case and fall into default, so they are ignored like any
		// unknown type.
		switch (type) {
		case 31:
			OnGetGardenInfo(msg);
			break;
		case 32:
			OnUpdataGardenLev(msg);
			break;
		case 33:
			OnUpdataFieldInfo(msg);
			break;
		case 34:
			OnUpdataGardenInfo(msg);
			break;
		case 35:
			OnGardenStealFail(msg);
			break;
		case 36:
			OnGardenAchieve(msg);
			break;
		case 37:
			OnGardenSlaveFight(msg);
			break;
		case 38:
			OnGardenWorkerPrize(msg);
			break;
		case 39:
			OnGardenGainCrop(msg);
			break;
		case 40:
			OnGardenEngageSlave(msg);
			break;
		case 41:
			OnGardenFirePlayer(msg);
			break;
		case 43:
			OnGardenPlayerLoad(msg);
			break;
		case 44:
			OnGardenWorkPrize(msg);
			break;
		case 45:
			OnGetStealInfo(msg);
			break;
		case 48:
			OnCheckSteal(msg);
			break;
		case 49:
			OnHomeAddInfo(msg);
			break;	
		default:
			break;
		}
	}

	
	//--------------------------------------------------------//
	//RCV: 0,showName,selfName (entry) | 1,host,site (slave left)
	void OnGetGardenInfo(VarList msg){
		// Type 0 means the reply goes to a player named at index 2; type 1 means index 2 is an int
		// that is echoed back to the game server in front of the garden data.
		int type = msg.IntValue(0);
		String showName = msg.StringValue(1);
		
		//SND: showName,homeLev(farm level),gardenLev,rows,<field>{11}...
		VarList vars = new VarList();
		vars.AddString(showName);
		vars.AddInt(m_BuildingBlock.GetBuildLevel(showName, BuildingBlock.m_FarmId));
		vars.AddInt(QueryGardenLev(showName));
		// Slot 3 holds the row count; it is added as 0 first so the later fields have fixed
		// positions, then overwritten once the record is measured.
		vars.AddInt(0);
		int recIndex = m_Domain.FindRecIndex(m_FieldIndex, showName + "GardenRec");
		// A player with no GardenRec yet gets a reply with zero rows rather than nothing.
		int rows = (-1 == recIndex) ? 0 : m_Domain.GetRecordRows(m_FieldIndex, recIndex);
		vars.SetInt(3, rows);
		for(int i=0; i<rows; ++i){
			VarList row = m_Domain.QueryRecordRows(m_FieldIndex, recIndex, i);
			// Appends every column of the row (indices 0 to Size()-1), so each field adds its 11
			// values in record column order.
			vars.Unite(row, 0, row.Size()-1);
		}
		
		if( 0 == type ){
			m_Domain.CommandByPlayerName(msg.StringValue(2), 100, vars);
		}
		else if( 1 == type ){
			VarList sVars = new VarList();
			sVars.AddInt(msg.IntValue(2));
			// The echoed int comes first, so the game server sees it at index 0 and the garden
			// data shifted by one.
			sVars.Unite(vars, 0, vars.Size()-1);
			m_Domain.SendMsgToGameServer(m_ReceiveServer, 46, sVars);
		}
	}
	
	//==========================================================//
	
	//--------------------------------------------------------//
	//RCV: player,gardenLev,fieldCnt
	void OnUpdataGardenLev(VarList msg){
		String selfName = msg.StringValue(0);
		// The garden level is kept as a per-player int property named after the player, created on
		// the first update.
		String prop = selfName + "GardenLev";
		int propIndex = m_Domain.FindPropertyIndex(m_FieldIndex, prop);
		if( -1 == propIndex ){
			m_Domain.CreateProperty(m_FieldIndex, prop, 1, true, false);
			propIndex = m_Domain.FindPropertyIndex(m_FieldIndex, prop);
		}
		m_Domain.SetInt(m_FieldIndex, propIndex, msg.IntValue(1));
		
		//one GardenRec row per field
		int recIndex = m_Domain.FindRecIndex(m_FieldIndex, selfName + "GardenRec");
		int rows = (-1 == recIndex) ? 0 : m_Domain.GetRecordRows(m_FieldIndex, recIndex);
		// Only adds rows: with 3 existing rows and a field count of 5, two empty fields are
		// created; a count below the current rows removes nothing.
		for(int i=rows; i<msg.IntValue(2); ++i)
			CreateNewField(selfName);
	}
	
	int QueryGardenLev(String name){
		int propIndex = m_Domain.FindPropertyIndex(m_FieldIndex, name + "GardenLev");
		// Players who never had a level stored report 0.
		return (-1 == propIndex) ? 0 : m_Domain.QueryInt(m_FieldIndex, propIndex);
	}
	
	//==========================================================//
	
	void CreateNewField(String playerName) {
		String recName = playerName + "GardenRec";

		int recIndex = m_Domain.FindRecIndex(m_FieldIndex, recName);
		// The first call for a player creates the 11-column record; the type-3 entries sit at
		// columns 2, 3 and 9, which are the columns filled with strings here and in the update
		// handlers.
		if (recIndex == -1) {
			int[] recclos = new int[11];
			recclos[0] = 1;
			recclos[1] = 1;
			recclos[2] = 3;
			recclos[3] = 3;
			recclos[4] = 1;
			recclos[5] = 1;
			recclos[6] = 1;
			recclos[7] = 1;
			recclos[8] = 1;
			recclos[9] = 3;
			recclos[10] = 1;
			m_Domain.CreateRecord(m_FieldIndex, recName, 10,
					true, false, recclos);
			recIndex = m_Domain.FindRecIndex(m_FieldIndex, recName);
		}

		// An empty field: zeros in the int columns and "" in the string columns, in the same order
		// as the column types above.
		VarList fieldVars = new VarList();

		fieldVars.AddInt(0);
		fieldVars.AddInt(0);
		fieldVars.AddString("");
		fieldVars.AddString("");
		fieldVars.AddInt(0);
		fieldVars.AddInt(0);
		fieldVars.AddInt(0);
		fieldVars.AddInt(0);
		fieldVars.AddInt(0);
		fieldVars.AddString("");
		fieldVars.AddInt(0);

		// Adds one row; OnUpdataGardenLev calls this once for each missing field.
		m_Domain.AddRecordRows(m_FieldIndex, recIndex, -1, fieldVars);
	}

	/**
	 * Writes one field row: message indices 2 to 12 map to columns 0 to 10 in order, and index 1
	 * picks the row.
	 */
	void OnUpdataFieldInfo(VarList msg) {
		String selfName = msg.StringValue(0);
		String recName = selfName + "GardenRec";
		int recIndex = m_Domain.FindRecIndex(m_FieldIndex, recName);
		if (recIndex == -1)
			return;

		int fieldIndex = msg.IntValue(1);
		int rows = m_Domain.GetRecordRows(m_FieldIndex, recIndex);
		// Out-of-range field indices are dropped without a reply, so only rows made by
		// CreateNewField can be updated.
		if (fieldIndex < 0 || fieldIndex >= rows)
			return;

		m_Domain.SetRecordInt(m_FieldIndex, recIndex, fieldIndex, 0,
				msg.IntValue(2));
		m_Domain.SetRecordInt(m_FieldIndex, recIndex, fieldIndex, 1,
				msg.IntValue(3));
		m_Domain.SetRecordString(m_FieldIndex, recIndex, fieldIndex, 2,
				msg.StringValue(4));
		m_Domain.SetRecordString(m_FieldIndex, recIndex, fieldIndex, 3,
				msg.StringValue(5));
		m_Domain.SetRecordInt(m_FieldIndex, recIndex, fieldIndex, 4,
				msg.IntValue(6));
		m_Domain.SetRecordInt(m_FieldIndex, recIndex, fieldIndex, 5,
				msg.IntValue(7));
		m_Domain.SetRecordInt(m_FieldIndex, recIndex, fieldIndex, 6,
				msg.IntValue(8));
		m_Domain.SetRecordInt(m_FieldIndex, recIndex, fieldIndex, 7,
				msg.IntValue(9));
		m_Domain.SetRecordInt(m_FieldIndex, recIndex, fieldIndex, 8,
				msg.IntValue(10));
		m_Domain.SetRecordString(m_FieldIndex, recIndex, fieldIndex, 9,
				msg.StringValue(11));
		m_Domain.SetRecordInt(m_FieldIndex, recIndex, fieldIndex, 10,
				msg.IntValue(12));
	}

	void OnUpdataGardenInfo(VarList msg){
		//RCV: showName,updataFileCnt,<field>{12}...
		String showName = msg.StringValue(0);
		String recName = showName + "GardenRec";
		int recIndex = m_Domain.FindRecIndex(m_FieldIndex,recName);
		if( -1 == recIndex )
			return;
		
		int rows = m_Domain.GetRecordRows(m_FieldIndex,recIndex);
		boolean haveCrop = false;
		// Each updated field takes 12 message slots: the field index and then the 11 column
		// values. Block i starts at 2 + 12*i, so the second block starts at 14.
		int updataFileCnt = msg.IntValue(1);
		for(int i=0; i<updataFileCnt; ++i){
			int msgIndex = 2 + 12*i;
			int fieldIndex = msg.IntValue(msgIndex);
			// A bad index skips only its own block; the fixed stride keeps later blocks aligned.
			if( fieldIndex < 0 || fieldIndex >= rows )
				continue;
			
			//SetRow
			m_Domain.SetRecordInt(m_FieldIndex,recIndex,fieldIndex,0,msg.IntValue(msgIndex+1));
			m_Domain.SetRecordInt(m_FieldIndex,recIndex,fieldIndex,1,msg.IntValue(msgIndex+2));
			m_Domain.SetRecordString(m_FieldIndex,recIndex,fieldIndex,2,msg.StringValue(msgIndex+3));
			m_Domain.SetRecordString(m_FieldIndex,recIndex,fieldIndex,3,msg.StringValue(msgIndex+4));
			m_Domain.SetRecordInt(m_FieldIndex,recIndex,fieldIndex,4,msg.IntValue(msgIndex+5));
			m_Domain.SetRecordInt(m_FieldIndex,recIndex,fieldIndex,5,msg.IntValue(msgIndex+6));
			// Column 6 is the crop count that OnGardenGainCrop later hands out and resets.
			int cropCnt = msg.IntValue(msgIndex+7);
			if( cropCnt > 0 )
				haveCrop = true;
			m_Domain.SetRecordInt(m_FieldIndex,recIndex,fieldIndex,6,cropCnt);
			m_Domain.SetRecordInt(m_FieldIndex,recIndex,fieldIndex,7,msg.IntValue(msgIndex+8));
			m_Domain.SetRecordInt(m_FieldIndex,recIndex,fieldIndex,8,msg.IntValue(msgIndex+9));
			m_Domain.SetRecordString(m_FieldIndex,recIndex,fieldIndex,9,msg.StringValue(msgIndex+10));
			m_Domain.SetRecordInt(m_FieldIndex,recIndex,fieldIndex,10,msg.IntValue(msgIndex+11));
		}
		
		//Notify the player that crops are ready
		if( haveCrop )
			m_Domain.CommandByPlayerName(showName, 107,null);
	}
	
	//--------------------------------------------------------//
	//RCV: player,steal
	void OnGardenStealFail(VarList msg){
		String selfName = msg.StringValue(0);
		String targetName = msg.StringValue(1);
		
		// Role data maps a player name to its row in the home table; columns 6 and 7 of that row
		// hold the slave type and the owner name.
		Integer tIndex = m_HomeServer.m_HomeRoleData.get(targetName);
		if( null == tIndex )
			return; //target not found
		
		int slaveType = m_HomeServer.QueryRecordInt(tIndex, 6);
		if( 1 != slaveType ){
			//not a slave: the target arrests the thief itself
			ArrestSlave(targetName, selfName, 1);
		}
		else{
			//a slave: the target's owner arrests the thief
			targetName = m_HomeServer.QueryRecordStr(tIndex, 7);
			// A slave with an empty owner name ends the handler, so nobody is arrested.
			if( targetName.length() <= 0 )
				return;  			
			
			ArrestSlave(targetName, selfName, 1);
		}
	}
	
	//==========================================================//
	
	//--------------------------------------------------------//
	//RCV: player
	void OnGardenAchieve(VarList msg){
		String selfName = msg.StringValue(0);
		// CropRec holds worker rewards as rows of crop id and count, filled by AddWorkerPrize.
		String cropRec = selfName + "CropRec";
		int recIndex = m_Domain.FindRecIndex(m_FieldIndex, cropRec);
		if( -1 == recIndex )
			return; //no crop record
		
		int rows = m_Domain.GetRecordRows(m_FieldIndex, recIndex);
		if( rows <= 0 )
			return; //no crop rows
		
		VarList cropList = new VarList();
		// Starts as the total row count and is corrected below when some rows have nothing to
		// give.
		cropList.AddInt(rows);   //crop kind count
		
		int cropKind = 0;
		for(int i=0; i<rows; ++i){
			//Code, cnt
			int cnt = m_Domain.QueryRecordInt(m_FieldIndex, recIndex, i, 1);
			if( cnt > 0 ){
				String cropId = m_Domain.QueryRecordString(m_FieldIndex, recIndex, i, 0);
				// Each count is reset to 0 as it is copied, so a second call gives out nothing
				// until AddWorkerPrize adds more.
				m_Domain.SetRecordInt(m_FieldIndex, recIndex, i, 1, 0);
				cropList.AddString(cropId);
				cropList.AddInt(cnt);	
				++ cropKind;
			}  			
		}
		
		if( cropKind <= 0 )
			return; //no crops to hand out
		
		// With 4 rows of which 2 have counts, the first int changes from 4 to 2 to match the 2
		// id/count pairs that follow.
		if( cropKind != rows )
			cropList.SetInt(0, cropKind);
		
		m_Domain.CommandByPlayerName(selfName, 105, cropList);
	}
	
	//==========================================================//
	
	//--------------------------------------------------------//
	//RCV: player,slave (the worker guarding the field is a servant)
	void OnGardenSlaveFight(VarList msg){
		String selfName = msg.StringValue(0);
		String slaveName = msg.StringValue(1);
		
		Integer slaveIndex = m_HomeServer.m_HomeRoleData.get(slaveName);
		if( null == slaveIndex )
			return;
		
		//the servant is the thief's own slave: no fight, it shares the crop (106)
		if( 1 == m_HomeServer.QueryRecordInt(slaveIndex, 6) && selfName.equals(m_HomeServer.QueryRecordStr(slaveIndex, 7)) ){
			m_Domain.CommandByPlayerName(selfName, 106, null);
			return;
		}
		
		//otherwise the thief fights the servant (101: reason FIGHT_REASON_GARDEN_SLAVE, target)
		VarList vars = new VarList();
		vars.AddInt(FightReason.FIGHT_REASON_GARDEN_SLAVE);
		vars.AddString(slaveName);
		m_Domain.CommandByPlayerName(selfName, 101, vars);
	}
	
	//==========================================================//
	
	//--------------------------------------------------------//
	//RCV: farmWoker,cropCode,count
	void OnGardenWorkerPrize(VarList msg){
		String worker = msg.StringValue(0);
		String cropId = msg.StringValue(1);
		int count = msg.IntValue(2);
		
		// Adds the reward to the worker's CropRec and notifies the worker; the garden owner is not
		// involved.
		AddWorkerPrize(worker, cropId, count);
	}
	
	//--------------------------------------------------------//
	//RCV: player
	void OnGardenGainCrop(VarList msg){
		String selfName = msg.StringValue(0);
		String recName = selfName + "GardenRec";
		int recIndex = m_Domain.FindRecIndex(m_FieldIndex,recName);
		if( -1 == recIndex )
			return;
		
		int rows = m_Domain.GetRecordRows(m_FieldIndex,recIndex);
		VarList vars = new VarList();
		// Placeholder for the number of (field, crop id, output) triples, filled in once the loop
		// is done.
		vars.AddInt(0);
		int updataRows = 0;
		for(int i=0; i<rows; ++i){
			int output = m_Domain.QueryRecordInt(m_FieldIndex,recIndex,i,6);
			if( output > 0 ){
				String cropId = m_Domain.QueryRecordString(m_FieldIndex,recIndex,i,3);
				vars.AddInt(i);
				vars.AddString(cropId);
				vars.AddInt(output);
				++ updataRows;
				// Output is cleared as it is collected, so each harvest is reported only once.
				m_Domain.SetRecordInt(m_FieldIndex,recIndex,i,6,0);
			}
		}
		
		// When no field has output the player gets no 108 reply at all.
		if( updataRows <= 0 )
			return;  
		
		vars.SetInt(0, updataRows);
		
		m_Domain.CommandByPlayerName(selfName, 108, vars);
	}
	
	//==========================================================//
	
	//--------------------------------------------------------//
	//RCV: farmLeader,friend,farmField,friendTime
	void OnGardenEngageSlave(VarList msg){
		String selfName = msg.StringValue(0);
		String worker = msg.StringValue(1);
		int fieldIndex = msg.IntValue(2);
		int beTime = msg.IntValue(3);
		
		// The worker's column 2 in the host's record holds the field index plus one, and
		// OnGardenFirePlayer writes 0 to clear it. If the worker is not in the host's record,
		// nothing is sent.
		if( !m_HomeServer.SetSelfRecordInt(selfName, worker, 2, fieldIndex+1) )
			return;
		
		m_HomeServer.RefreshHaveSlaveRec(selfName);
		
		VarList vars = new VarList();
		vars.AddString(worker);
		vars.AddInt(fieldIndex);
		
		//say that to Client
		String resid = "";
		int level = 1;
		Integer roleIndex = m_HomeServer.m_HomeRoleData.get(worker);
		if( null != roleIndex ){
			int sex = m_HomeServer.QueryRecordInt(roleIndex, 2);
			int clothing = m_HomeServer.QueryRecordInt(roleIndex, 3);
			// The resource id joins the two numbers as text; sex 1 and clothing 23 give "123".
			// Unknown roles send "" and level 1.
			resid = Integer.toString(sex) + Integer.toString(clothing);
			level = m_HomeServer.QueryRecordInt(roleIndex, 1);
		}
		
		vars.AddString(resid);
		vars.AddInt(level);
		vars.AddInt(beTime);
		m_Domain.CommandByPlayerName(selfName, 109, vars);
	}
	
	//--------------------------------------------------------//
	//RCV: farmLeader,type,name
	void OnGardenFirePlayer(VarList msg){
		String selfName = msg.StringValue(0);
		int type = msg.IntValue(1);
		String workerName = msg.StringValue(2);
		
		// Stays -1 for types other than 1 and 3; the 110 reply is sent in every case.
		int site = -1;
		
		if( type == 1   ){
			//remove worker from rec
			site = m_HomeServer.QuerySelfRecordInt(selfName, workerName, 2);
			m_HomeServer.SetSelfRecordInt(selfName, workerName, 2, 0);
			m_HomeServer.RefreshHaveSlaveRec(selfName);
		}
		else if( type == 3 ){
			// Type 3 removes the worker from the host's ActWorkerRec instead; the site comes from
			// that record's column 1, and a worker not found leaves site at -1.
			String rec = selfName + "ActWorkerRec";
			int recIndex = m_Domain.FindRecIndex(m_FieldIndex,rec);
			if( -1 != recIndex ){
				int row = m_Domain.FindRecordString(m_FieldIndex,recIndex,0,workerName);
				if( row >= 0 ){
					site = m_Domain.QueryRecordInt(m_FieldIndex,recIndex,row,1);
					m_Domain.RemoveRecordRows(m_FieldIndex,recIndex,row);
				}
			}
		}
		
		VarList vars = new VarList();
		vars.AddInt(type);
		vars.AddString(workerName);
		vars.AddInt(site);
		m_Domain.CommandByPlayerName(selfName, 110, vars);
	}
	
	//--------------------------------------------------------//
	//RCV: player
	void OnGardenPlayerLoad(VarList msg){
		String selfName = msg.StringValue(0);
		
		Integer selfIndex = m_HomeServer.m_HomeRoleData.get(selfName);
		// A player with no home row still gets a neighbour list, built as if its index were one
		// past the last row, so only the last rows are picked; no 111 worker list is sent.
		if( null == selfIndex || selfIndex < 0 ){
			//have not home now
			GetNeighborRec(selfName, m_HomeServer.m_HomeRoleData.size());
			return;
		}
		
		GetNeighborRec(selfName,selfIndex);
		
		//SND 111: workHost,rows,<worker,resid,popu,site,time,level>...
		VarList vars = new VarList();
		vars.AddString("");
		vars.AddInt(0);
		//the host whose ActWorkerRec holds self
		for(String host : m_HomeServer.m_HomeRoleData.keySet()){
			int hostRec = m_Domain.FindRecIndex(m_FieldIndex, host + "ActWorkerRec");
			if( -1 != hostRec && -1 != m_Domain.FindRecordString(m_FieldIndex, hostRec, 0, selfName) ){
				vars.SetString(0, host);
				break;
			}
		}
		
		//Get ActWorkerRec
		String actRec = selfName + "ActWorkerRec";
		int recIndex = m_Domain.FindRecIndex(m_FieldIndex,actRec);
		int rows = (-1 == recIndex) ? 0 : m_Domain.GetRecordRows(m_FieldIndex, recIndex);
		for(int i=0; i<rows; ++i){
			String worker = m_Domain.QueryRecordString(m_FieldIndex, recIndex, i, 0);
			String resid = "";
			int popu = 0, level = 1;
			Integer roleIndex = m_HomeServer.m_HomeRoleData.get(worker);
			if( null != roleIndex ){
				// Same resource id format as in OnGardenEngageSlave; a worker missing from role
				// data sends "", popularity 0 and level 1.
				resid = Integer.toString(m_HomeServer.QueryRecordInt(roleIndex, 2)) + Integer.toString(m_HomeServer.QueryRecordInt(roleIndex, 3));
				popu = m_HomeServer.QueryRecordInt(roleIndex, 5);
				level = m_HomeServer.QueryRecordInt(roleIndex, 1);
			}
			vars.AddString(worker);
			vars.AddString(resid);
			vars.AddInt(popu);
			vars.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, recIndex, i, 1));	//site
			vars.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, recIndex, i, 2));	//time
			vars.AddInt(level);
		}
		// Written after the loop because the row count is only known once the record is looked up.
		vars.SetInt(1, rows);
		m_Domain.CommandByPlayerName(selfName, 111, vars);
	}
	
	//--------------------------------------------------------//
	//RCV: player,capital,popu
	void OnGardenWorkPrize(VarList msg){
		String worker = msg.StringValue(0);
		int addCapital = msg.IntValue(1);
		int addPopu = msg.IntValue(2);
		
		Integer roleIndex = m_HomeServer.m_HomeRoleData.get(worker);
		// Rewards only go to names in role data; unknown names get neither capital nor popularity.
		if( null == roleIndex )
			return;  
		
		m_DepotBlock.IncDepotCapital(worker, addCapital);
		IncPlayerPopu(worker, addPopu);
	}
	
	//--------------------------------------------------------//
	//RCV: player,friendRows,neighRows,names...
	void OnGetStealInfo(VarList msg){
		String selfName = msg.StringValue(0);
		int friendRows = msg.IntValue(1);
		int neighRows = msg.IntValue(2);
		
		int fCnt = 0, nCnt = 0;
		VarList vars = new VarList();
		// Both counts start at 0 and are set after the loop, because names that can be neither
		// helped nor robbed are left out.
		vars.AddInt(0);  //friendRows
		vars.AddInt(0);  //neighRows
		
		for(int i=0; i<(friendRows+neighRows); ++i){
			int canHelp = 0,canSteal = 0;  
			// Names start at index 3; the first friendRows of them count as friends and the rest
			// as neighbours.
			String name = msg.StringValue(3+i);
			String rec = name+"GardenRec";
			int nowTime = m_Domain.GetGameWorldNow();
			int recIndex = m_Domain.FindRecIndex(m_FieldIndex,rec);
			if( -1 == recIndex  )
				continue; 
			
			int rows = m_Domain.GetRecordRows(m_FieldIndex,recIndex);
			if( rows <= 0 )
				continue;  
			
			for(int field = 0; field < rows; ++field){
				String crop = m_Domain.QueryRecordString(m_FieldIndex,recIndex,field,3);
				if( crop.length() <= 0 )
					continue;  
				
				if( 0 == canHelp ){
					String worker = m_Domain.QueryRecordString(m_FieldIndex,recIndex,field,2);
					// A field with a crop and an empty worker name (column 2) means the caller can
					// help.
					if( 0 == worker.length() )
						canHelp = 1;
				}
				
				if( 0 == canSteal ){
					int sts = m_Domain.QueryRecordInt(m_FieldIndex,recIndex,field,0);
					int outputTime = m_Domain.QueryRecordInt(m_FieldIndex,recIndex,field,7);
					
					// With a 3*60 cycle: now 1000 and output time 600 give cyc 2. For status 1 the
					// limit is 600 + 360 + 30 = 990, so it can be stolen once more than 30 units
					// have passed in the current cycle.
					int cyc = (nowTime - outputTime) / (3*60); 
					if( sts == 1 ){
						if( nowTime > outputTime + cyc * (3 * 60) + 30 )
							canSteal = 1;
					}
					else if( sts == 2 ){
						// Status 2 uses a single cycle: it can be stolen once more than 3*60 + 30
						// units have passed since the output time.
						if( nowTime > outputTime +(3 * 60) + 30 )
							canSteal = 1;
					}
				}
				
				// Both flags are set, so no later field can change the result for this name.
				if( 1 == canHelp && 1 == canSteal )
					break;    
			}
			
			if( canHelp == 1 || canSteal == 1 ){
				vars.AddString(name);
				// Bit 0 is help and bit 1 is steal: help alone sends 1, steal alone 2, both 3.
				vars.AddInt((canHelp)|(canSteal<<1));
				if( i < friendRows )
					fCnt ++;
				else
					nCnt ++;
			}
		}
		
		vars.SetInt(0, fCnt);
		vars.SetInt(1, nCnt);
		
		m_Domain.CommandByPlayerName(selfName, 115, vars);
	}
	
	//--------------------------------------------------------//
	//RCV: player,playerLev,name,field
	void OnCheckSteal(VarList msg){
		String selfName = msg.StringValue(0);
		int selfLev = msg.IntValue(1);
		
		String stealName = msg.StringValue(2);
		int fieldIndex = msg.IntValue(3);
		
		Integer roleIndex = m_HomeServer.m_HomeRoleData.get(stealName);
		if( null == roleIndex )
			return; 
		
		// A stored level of -1 makes the check end without any reply.
		int stealLev = m_HomeServer.QueryRecordInt(roleIndex, 1);
		if( -1 == stealLev )
			return;
		
		//level gap too large: stealing is not allowed
		if( selfLev - stealLev > 10 ){
			VarList v = new VarList();
			// The 10 sent with the message is the same gap limit as in the check above.
			v.AddInt(10);
			m_Domain.SysInfoByPlayerName(selfName, 1, "Garden_Sysinfo_044", v);
			return;
		}
		
		VarList vars = new VarList();
		vars.AddString(stealName);
		vars.AddInt(fieldIndex);
		m_Domain.CommandByPlayerName(selfName, 117, vars);
	}
	
	//==========================================================//
	
	//Make target a slave of self
	void ArrestSlave(String selfName,String targetName,int arrestType){
		// The caller's slave table is created the first time it is needed; if creation fails
		// nothing changes.
		int selfHaveRecIndex = m_HomeServer.GetTableIndex(selfName);
		if( -1 == selfHaveRecIndex ){
			if( !m_HomeServer.CreateSlaveHaveRec(selfName) )
				return;
			selfHaveRecIndex = m_HomeServer.GetTableIndex(selfName);
		}
		
		Integer targetDataIndex = m_HomeServer.m_HomeRoleData.get(targetName);
		if( null == targetDataIndex )
			return;  
		
		Integer selfDataIndex = m_HomeServer.m_HomeRoleData.get(selfName);
		if( null == selfDataIndex )
			return;  
		
		//Get [Self]'s slave type
		int selfType = m_HomeServer.QueryRecordInt(selfDataIndex, 6);
		//remove target from self's slave/worker have record
		
		if( !m_HomeServer.RemoveSelfRecordRow(selfHaveRecIndex, targetName) )
			return;
		
		// arrestType 0 also needs the by-name removal to succeed. The garden path always passes 1
		// and skips it.
		if( arrestType == 0 ){
			if( !m_HomeServer.RemoveSelfRecordRow(selfName, targetName) )
				return;
		}
		
		//add slave to self's a slave rec
		m_HomeServer.AddToSlaveHaveRec(selfName, targetName);
		//set slave type
		m_HomeServer.ChangePlayerType(selfName, 2);
		
		// Column 6 holds the role type: 0 for a free player, 1 for a slave, 2 for an owner. A free
		// caller is promoted to 2 here.
		if( selfType == 0 ){
			//self was a freeman and now owns a slave
			m_HomeServer.SetRecordInt(selfDataIndex, 6, 2);
			m_HomeServer.ChangePlayerType(selfName, 2);
		}
		
		//set target slave type
		m_HomeServer.SetRecordInt(targetDataIndex, 6, 1);
		//set target's owner and slave end time
		m_HomeServer.SetRecordStr(targetDataIndex, 7, selfName);
		// The slave period ends BeArrestCD*60 after the current game time; with BeArrestCD 30 that
		// is now + 1800.
		m_HomeServer.SetRecordInt(targetDataIndex, 8,
									m_Domain.GetGameWorldNow()+m_SlaveCfg.BeArrestCD*60);
		
		m_HomeServer.ChangePlayerType(targetName, 1);
		//refrash slave rec
		m_HomeServer.RefreshHaveSlaveRec(selfName);
		
		//send sysinfo!
		VarList nVar = new VarList();
		nVar.AddString(targetName);
		nVar.AddString("SLAVE_SYSINFO_52");
		nVar.AddString("SLAVE_SYSINFO_10");
		nVar.AddInt(1);
		nVar.AddString(selfName);
		// Message 10 goes to the server that sent the request: the slave's name, two sysinfo keys,
		// an int and the new owner's name.
		m_Domain.SendMsgToGameServer(m_ReceiveServer,10, nVar);
	}
	
	void AddWorkerPrize(String worker,String cropId,int count){
		String cropRec = worker + "CropRec";
		int recIndex = m_Domain.FindRecIndex(m_FieldIndex,cropRec);
		if( -1 == recIndex ){
			// Two columns: crop id (type 3) and count (type 1), matching the pairs OnGardenAchieve
			// reads.
			int[] clos = new int[2];
			clos[0] = 3;
			clos[1] = 1;
			m_Domain.CreateRecord(m_FieldIndex, cropRec, 15, true, false, clos);
			recIndex = m_Domain.FindRecIndex(m_FieldIndex,cropRec);
		}
		
		int	row = m_Domain.FindRecordString(m_FieldIndex,recIndex,0,cropId);
		if( -1 == row ){
			VarList vars = new VarList();
			vars.AddString(cropId);
			vars.AddInt(count);
			
			m_Domain.AddRecordRows(m_FieldIndex, recIndex, -1, vars);
		}
		else{
			int curCnt = m_Domain.QueryRecordInt(m_FieldIndex, recIndex, row, 1);
			// Adds to an existing row instead of adding a second one, so each crop id has one row;
			// 4 stored plus 3 gives 7.
			m_Domain.SetRecordInt(m_FieldIndex,recIndex, row, 1, curCnt + count);
		}
		
		m_Domain.CommandByPlayerName(worker, 104, null);
	}
	
	//Neighbours: the nearest rows before and after self in the home table (at most HOME_NEIGHBOR_CNT)
	//SND 141: cnt,<name,level,homeLev>...
	void GetNeighborRec(String selfName,int selfIndex){
		int rows = m_HomeServer.m_HomeRoleData.size();
		VarList vars = new VarList();
		vars.AddInt(0);
		int cnt = 0;
		// Steps outward one row at a time and takes the row below, then the row above. With
		// selfIndex 5 and 8 rows the order is 4, 6, 3, 7, 2, 1, 0 until HOME_NEIGHBOR_CNT is
		// reached; self is never included.
		for(int d=1; cnt<HomeDefine.HOME_NEIGHBOR_CNT && (selfIndex-d >= 0 || selfIndex+d < rows); ++d){
			for(int row : new int[]{ selfIndex-d, selfIndex+d }){
				// Checking the limit inside the pair means the count is never passed when only one
				// more entry is needed.
				if( row < 0 || row >= rows || cnt >= HomeDefine.HOME_NEIGHBOR_CNT )
					continue;
				String name = m_HomeServer.QueryRecordStr(row, 0);
				vars.AddString(name);
				vars.AddInt(m_HomeServer.QueryRecordInt(row, 1));
				vars.AddInt(m_BuildingBlock.GetBuildLevel(name, BuildingBlock.m_FarmId));
				++cnt;
			}
		}
		// The count is written last because rows off either end of the table are skipped.
		vars.SetInt(0, cnt);
		m_Domain.CommandByPlayerName(selfName, 141, vars);
	}
	
	//--------------------------------------------------------//
	boolean IncPlayerPopu(String name,int addPopu){
		Integer roleIndex = m_HomeServer.m_HomeRoleData.get(name);
		if( null == roleIndex )
			return false;  
		
		int curPopu = m_HomeServer.QueryRecordInt(roleIndex,5);
		// The total is not limited in any way; a negative addPopu lowers it.
		int newPopu = curPopu + addPopu;
		
		m_HomeServer.SetRecordInt(roleIndex, 5, newPopu);
		VarList v = new VarList();
		v.AddInt(newPopu);
		
		// The player gets the new total in 142, not the amount added.
		m_Domain.CommandByPlayerName(name, 142, v);
		return true;
	}
	
	//--------------------------------------------------------//
	void OnHomeAddInfo(VarList msg){
		AddHomeInfo(msg);
	}
	
	//--------------------------------------------------------//
	//Add a info(msg) to player(host).
	
	void AddHomeInfo(VarList msg){
		String host = msg.StringValue(0);
		String infoRec = host + "InfoRec";
		int recIndex = m_Domain.FindRecIndex(m_FieldIndex,infoRec);
		if( -1 == recIndex ){
			int[] clos = new int[9];
			clos[0] = 1;
			clos[1] = 1;
			clos[2] = 1;
			clos[3] = 3;
			clos[4] = 3;
			clos[5] = 1;
			clos[6] = 3;
			clos[7] = 3;
			clos[8] = 3;
			m_Domain.CreateRecord(m_FieldIndex, infoRec, 20, true, false, clos);
			recIndex = m_Domain.FindRecIndex(m_FieldIndex,infoRec);
		}
		
		// Drops the host name so the rest of the message becomes the row's nine columns.
		msg.PopFirst();
		
		// When 20 rows are already held, row 0 is removed first, so the record never goes above
		// 20.
		if( m_Domain.GetRecordRows(m_FieldIndex,recIndex) >= 20 )
			m_Domain.RemoveRecordRows(m_FieldIndex,recIndex,0);
		m_Domain.AddRecordRows(m_FieldIndex,recIndex,-1,msg);
		
		String prop = host + "NewInfo";
		int propIndex = m_Domain.FindPropertyIndex(m_FieldIndex,prop);
		if( -1 == propIndex ){
			m_Domain.CreateProperty(m_FieldIndex, prop, 1, true, false);
			propIndex = m_Domain.FindPropertyIndex(m_FieldIndex,prop);
		}
		
		// Sets the per-host NewInfo flag to 1 and sends 143 so the client knows there is unread
		// news.
		m_Domain.SetInt(m_FieldIndex,propIndex,1);
		m_Domain.CommandByPlayerName(host, 143, null);
	}
	
	void LoadResource(){
		String workPath = m_Domain.GetWorkPath();
		String path = workPath + "/Resource/home/SlaveCfg.ini";
		Ini slaveIni = new Ini(path);
		
		// On a load error or a missing section, m_SlaveCfg keeps the values it had before.
		if( !slaveIni.LoadIniFile() ){
			m_Domain.Trace("Load SlaveCfg.ini err!");
			return;
		}
		
		int configIndex = slaveIni.FindSection("SlaveConfig");
		if( -1 == configIndex ){
			m_Domain.Trace("err: Not Find SlaveConfig!");
			return;
		}
		
		// Missing keys use the defaults given here, but a value that is not a number makes
		// Integer.valueOf or Float.valueOf throw NumberFormatException, which stops the load
		// midway.
		m_SlaveCfg.ActiveCount = Integer.valueOf(slaveIni.GetKeyValue(configIndex,"ActiveCount","0"));
		m_SlaveCfg.BeArrestCD = Integer.valueOf(slaveIni.GetKeyValue(configIndex,"BeArrestCD","0"));
		m_SlaveCfg.DefyCount = Integer.valueOf(slaveIni.GetKeyValue(configIndex,"DefyCount","0"));
		m_SlaveCfg.DefySuccessCD = Integer.valueOf(slaveIni.GetKeyValue(configIndex,"DefySuccessCD","0"));
		m_SlaveCfg.PreSlaveLastTime = Float.valueOf(slaveIni.GetKeyValue(configIndex,"PreSlaveLastTime","72.0"));
		m_SlaveCfg.RansomCapital = Integer.valueOf(slaveIni.GetKeyValue(configIndex,"RansomCapital","0"));
		m_SlaveCfg.ReleaseCD = Integer.valueOf(slaveIni.GetKeyValue(configIndex,"ReleaseCD","0"));
		m_SlaveCfg.RescueCD = Integer.valueOf(slaveIni.GetKeyValue(configIndex,"RescueCD","0"));
		m_SlaveCfg.SlaveLastTime = Float.valueOf(slaveIni.GetKeyValue(configIndex,"SlaveLastTime","24.0"));
	}
}
