package com.d2.serv.pubdata.Home;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Home.SubBlock.BlockBase;
import com.d2.serv.pubdata.Home.SubBlock.BuildingBlock;
import com.d2.serv.pubdata.Home.SubBlock.DepotBlock;
import com.d2.serv.pubdata.Home.SubBlock.IncubateBlock;
import com.d2.serv.pubdata.Home.SubBlock.VisitorBoardBlock;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles home-related player requests. Every handler reads the acting player's name from slot 0
 * of the message and replies through m_Domain by player name.
 */
public class HomeServer extends BlockBase{
	
	public static Map<String, Integer>		m_HomeRoleData 	= new HashMap<String, Integer>(4096);

	static int m_FWeedIndex = -1;
	
	static Map<Integer, Integer> m_WeedInfo = new HashMap<Integer, Integer>();
	static Map<Integer,  OutputInfo>	m_OutputInfo = new HashMap<Integer,  OutputInfo>();
	
	private static BuildingBlock	m_BuildingBlock = null;
	private static IncubateBlock 	m_IncubateBlock = null;
	private static DepotBlock		m_DepotBlock 	= null;
	private static VisitorBoardBlock m_VisitorBoardBlock = null;
	
	static int m_RainMoveLength = 0;
	
	void OnShowFriendsList(VarList msg) {
		String sName = msg.StringValue(0);
		// The count is clamped to the names actually carried after slots 0 and 1, so an oversized
		// or negative count cannot read past the message.
		int sCount = Math.max(0, Math.min(msg.IntValue(1), msg.Size() - 2));
		if(sName.length() <= 0) return;
		
		VarList cVars = new VarList();
		cVars.AddInt(sCount);
		for(int i=0; i<sCount; ++i) {
			String otherName = msg.StringValue(2+i);
			Integer indx = m_HomeRoleData.get(otherName);
			cVars.AddString(otherName);
			// Roles with no home data get placeholder values so each entry keeps the same
			// five-field layout.
			if(indx == null||indx < 0) {
				cVars.AddInt(0);
				cVars.AddInt(1);
				cVars.AddInt(70);
				cVars.AddInt(0);
				cVars.AddInt(-1);
				continue;
			}
			
			int fclothing = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, indx, 3);
			int fLevel    = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, indx, 1);
			int fboon     = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, indx, 10);
			int competeIndex = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, indx, 37);
			int state = 0;
			int buildState = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, indx, 36); 
			if(0 == buildState) {
				state = 2;
			}else if(buildState > 0){
				state = 1;
			}else{
				m_Domain.Trace("buildState less than 0, buildState=" + buildState + "; roleName:" + otherName);
			}
			cVars.AddInt(fclothing);
			cVars.AddInt(fLevel);
			// A value of 1 or less is reported as 70, the same default used for roles with no home
			// data.
			cVars.AddInt(fboon<=1?70:fboon);
			cVars.AddInt(state);
			cVars.AddInt(competeIndex);
		}
		
		m_Domain.CustomByPlayerName(sName, 277, cVars);
	}
	
	void OnShowSlaveList(VarList msg) {
		String sName = msg.StringValue(0);
		if(sName.length() <= 0) return;
		VarList cVars = new VarList();
		RefreshHaveSlaveRec(sName);
		int salveTable = GetTableIndex(sName);
		if(salveTable == -1) {
			cVars.AddInt(0);
			m_Domain.CustomByPlayerName(sName, 288, cVars);
			return;
		}
		
		int sCount = m_Domain.GetRecordRows(m_FieldIndex, salveTable);
		if(sCount <= 0) {
			cVars.AddInt(0);
			m_Domain.CustomByPlayerName(sName, 288, cVars);
			return;
		}
		cVars.AddInt(sCount);
		for(int i=0; i<sCount; ++i) {
			String other = m_Domain.QueryRecordString(m_FieldIndex, salveTable, i, 0);
			cVars.AddString(other);
			
			Integer indx = m_HomeRoleData.get(other);
			if(indx == null||indx < 0) {
				cVars.AddInt(0);
				cVars.AddInt(0);
				cVars.AddInt(70);
			}else{
				int fclothing = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, indx, 3);
				int fLevel    = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, indx, 1);
				int fboon     = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, indx, 10);
				cVars.AddInt(fclothing);
				cVars.AddInt(fLevel);
				cVars.AddInt(fboon<=1?70:fboon);
			}
			
			int workState = 3;
			//0-自由， 1-种田，2-做其他 ，3-没有登录
			String workhome = "";
			String myhome   = "";
			if(indx != null && indx >= 0) {
				workhome = m_Domain.QueryRecordString(m_FieldIndex, m_TableIndex, indx, 28); 
				myhome   = m_Domain.QueryRecordString(m_FieldIndex, m_TableIndex, indx, 35);
			}
			
			// Farming at one's own home counts as 1. Working at any other home counts as 2.
			// Otherwise the state stays 3.
			if(myhome.equals(sName) && workhome.equals(sName)) {
				workState = 1;
			}else if(workhome.length() > 0 && !workhome.equals(sName)){
				workState = 2;
			}
			cVars.AddInt(workState);
		}
		m_Domain.CustomByPlayerName(sName, 288, cVars);
	}
	
	void OnShowCompeteList(VarList msg) {
		String strSelfName = msg.StringValue(0);
		if(strSelfName.length() <= 0) return;
		VarList cVars = new VarList();
		
		HomeServer.m_IncubateBlock.RefreshEggRoom(strSelfName, 0);
		
		int selfCompetIndex = msg.IntValue(1);
		// After the name, selfCompetIndex and count, the message holds (index, name) pairs. Count
		// is clamped to the pairs present, so a size of 8 allows at most 2 entries whatever count
		// says.
		int count           = Math.max(0, Math.min(msg.IntValue(2), (msg.Size() - 3) / 2));
		int nowTime         = m_Domain.GetGameWorldNow();
		
		cVars.AddInt(count);
		
		//whether self has the bad egg in its egg room, and its state
		boolean bBlowEgg = false;
		int iBadEggState = -1;
		
		int tTableIdx = HomeServer.m_IncubateBlock.GetTableIndex(strSelfName);
		int selfTIdx = -1;
		if(tTableIdx != -1) {
			selfTIdx = HomeServer.m_IncubateBlock.FindRecordRow(tTableIdx, 1,
					IncubateBlock.m_BadEggId);
			if(-1 != selfTIdx) {
				bBlowEgg = true;
				iBadEggState = HomeServer.m_IncubateBlock.QuerySelfRecordIntByRow(tTableIdx, selfTIdx, 2);
			}
		}
		
		Integer selfIdx = m_HomeRoleData.get(strSelfName);
		// An unknown player gets no reply, though the egg room was already refreshed above.
		if(null == selfIdx) return;
		
		for(int i=0; i<count; ++i) {
			int competeIndex = msg.IntValue(3+i * 2);
			String otherName = msg.StringValue(4+i * 2);
			cVars.AddString(otherName);
			
			Integer otherIdx = m_HomeRoleData.get(otherName);
			if(otherIdx == null||otherIdx < 0) {
				cVars.AddInt(0);
				cVars.AddInt(competeIndex);
				cVars.AddInt(70);
			}else{
				int fclothing = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, otherIdx, 3);
				int fboon     = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, otherIdx, 10);
				cVars.AddInt(fclothing);
				cVars.AddInt(competeIndex);
				cVars.AddInt(fboon<=1?70:fboon);
			}
			
			int state = 3;
			// Only opponents ranked ahead of the player, or under index 15, are inspected. Any
			// other entry keeps state 3.
			if(competeIndex < selfCompetIndex || competeIndex < 15) {
				int tRecIndex = HomeServer.m_IncubateBlock.GetTableIndex(otherName);
				if(tRecIndex != -1) {
					int rows = HomeServer.m_IncubateBlock.GetSelfRecordRows(tRecIndex);
					for(int r=0; r<rows; ++r) {
						String eggId = HomeServer.m_IncubateBlock.QuerySelfRecordStrByRow(tRecIndex, r, 1);
						int eggstate = HomeServer.m_IncubateBlock.QuerySelfRecordIntByRow(tRecIndex, r, 2);
						// Incubating eggs whose end time has passed are written back as state 3
						// with end time 0 before they are judged.
						if(eggstate == 2) {
							int endTime = HomeServer.m_IncubateBlock.QuerySelfRecordIntByRow(tRecIndex, r, 3);
							if(nowTime >= endTime) {
								HomeServer.m_IncubateBlock.SetSelfRecordIntByRow(tRecIndex, r, 2, 3);
								HomeServer.m_IncubateBlock.SetSelfRecordIntByRow(tRecIndex,r, 3, 0);
								eggstate = 3;
							}
						}
						
						// State 1 means the other player has a normal egg still incubating. State
						// 2 means the player's own bad egg is in state 2 and the other player has
						// an egg in state 0.
						if(2 == eggstate
							&& !eggId.equals(HomeServer.m_IncubateBlock.GetBadEggId())) {
							state = 1;
							break;
						}else if(bBlowEgg&&2 ==iBadEggState
							&&0==eggstate){
							state = 2;
							break;
						}
					}
				}
			}
			cVars.AddInt(state);
			// Below index 15 the list is capped at 14 entries, and slot 0 is rewritten to the
			// number actually sent.
			if(selfCompetIndex < 15 && i>= 13) {
				cVars.SetInt(0, i+1);
				break;
			}
		}
		
		m_Domain.CustomByPlayerName(strSelfName, 289, 
				cVars);
	}
	
	void OnRefWeather(VarList msg) {
		String sName = msg.StringValue(0);
		if(sName.length() <= 0) return;
		if(RefreshHomeWeather(sName)){
			Integer indx = m_HomeRoleData.get(sName);
			if(indx == null)
				return;
			
			VarList cVars = new VarList();
			int type =  m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, indx, 13);
			int wx = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, indx, 14);
			int wy = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, indx, 15);
			int time = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, indx, 16);
			
			cVars.AddString(sName);
			cVars.AddInt(type);
			cVars.AddInt(wx);
			cVars.AddInt(wy);
			cVars.AddInt(time);
			
			m_Domain.CustomByPlayerName(sName, 273, cVars);
		}
	}
	
	void OnOptSunCheck(VarList msg) {
		String sName = msg.StringValue(0);
		int x = msg.IntValue(1);
		int y = msg.IntValue(2);
		
		int wide = GetHomeMaxWide(sName);
		if(sName.length() <= 0 || x < 0 || y < 0||y > 30||x >= wide)
			return;
		
		// The name is dropped so only the coordinates and the rest of the message are forwarded.
		msg.PopFirst();
		m_Domain.CommandByPlayerName(sName, 285, msg);
	}
	
	void OnOptSun(VarList msg) {
		String sName = msg.StringValue(0);
		int x = msg.IntValue(1);
		int y = msg.IntValue(2);
		
		int wide = GetHomeMaxWide(sName);
		if(sName.length() <= 0 || x < 0 || y < 0||y > 30||x >= wide)
			return;
		
		int SunR = 6;
		int soilThick  = 46;
		int h = soilThick - y;
		// With y limited to 0..30, h runs from 16 to 46. For y 30 this gives l = (int)sqrt(36+256)
		// = 17, so the span is x-11 to x+23, clipped to 0 and wide-1.
		int l = (int)Math.sqrt(Math.pow(SunR,2)+Math.pow(h, 2));
		if(l <= 0) return;
		
		int left = x + SunR - l;
		if(left < 0) left = 0;
		int right = x + SunR +l;
		if(right >= wide) right = wide - 1;
		
		AddWeed(sName,left,right);
		
		VarList cmd = new VarList();
		cmd.AddInt(2139);
		m_Domain.CommandByPlayerName(sName, 71, cmd);
	}
	
	void OnOptRainCheck(VarList msg) {
		String sName = msg.StringValue(0);
		int x = msg.IntValue(1);
		int y = msg.IntValue(2);
		
		int wide = GetHomeMaxWide(sName);
		if(sName.length() <= 0 || x < 0 || y < 0||y > 30||x >= wide)
			return;
		
		msg.PopFirst();
		m_Domain.CommandByPlayerName(sName, 286, msg);
		
		VarList cmd = new VarList();
		cmd.AddInt(2139);
		m_Domain.CommandByPlayerName(sName, 71, cmd);
	}
	
	void OnOptRain(VarList msg) {
		String sName = msg.StringValue(0);
		int x = msg.IntValue(1);
		int y = msg.IntValue(2);
		
		int wide = GetHomeMaxWide(sName);
		if(sName.length() <= 0 || x < 0 || y < 0||y > 30||x >= wide)
			return;
		
		int left = x;
		// The rain span is m_RainMoveLength long and is shortened or shifted near the right edge.
		// With length 10 and wide 50, x 45 gives 45..50, and x 47 gives 43..50. The right end here
		// may equal wide, not wide-1.
		int right = x + m_RainMoveLength;
		int maxlength = wide - x; 
		if(maxlength < m_RainMoveLength) {
			if(maxlength >= m_RainMoveLength/2)
				right = wide;
			else{
				left = wide - (m_RainMoveLength-maxlength);
				right = wide;
			}
		} 
		
		AddWeed(sName,left,right);
	}
	
	void OnWeedProduce(VarList msg) {
		String sName = msg.StringValue(0);
		String tName = msg.StringValue(1);
		String salveName = msg.StringValue(2);
		int worx = msg.IntValue(3);
		int weedId = msg.IntValue(4);
		
		if(sName.length()<=0||tName.length() <= 0||salveName.length() <= 0||worx< 0)
			return;
		
		final int WWORKWIDE = 6;
		int wide = GetHomeMaxWide(tName);
		if(worx >= wide) 
			return;
		
		int slTableIndex = GetTableIndex(sName);
		if(slTableIndex == -1) return ;
		
		RefreshHaveSlaveRec(sName);
		if(m_Domain.FindRecordString(m_FieldIndex, slTableIndex, 0, salveName) == -1)
			return;
		
		int recIndex = GetWeedRecIndex(tName);
		if(recIndex == -1) 
			return;
		
		int rows = m_Domain.GetRecordRows(m_FWeedIndex, recIndex);
		if(rows <= 0)
			return;
		
		VarList cVars = new VarList();
		cVars.AddString(salveName);
		cVars.AddInt(0);
		cVars.AddInt(0);
		
		// Each output produced here expires 10*60 after the current game-world time.
		int awaytime = m_Domain.GetGameWorldNow()+ 10*60; 
		VarList  outVars = new VarList();
		
		int cCount = 0;
		int left = worx;
		int right = worx + WWORKWIDE;
		for(int i=0; i<rows; ++i) {
			int weedid = m_Domain.QueryRecordInt(m_FWeedIndex, recIndex, i, 0);
			int weedx = m_Domain.QueryRecordInt(m_FWeedIndex, recIndex, i, 1);
			int weedw = 1;
			if(m_WeedInfo.containsKey(weedid)) {
				weedw = m_WeedInfo.get(weedid);
			}
			
			// The checks are strict on both sides, so with worx 10 the window (10, 16) matches a
			// weed whose start or end lies in 11 to 15. A weed touching exactly 10 or 16 is left
			// alone.
			if(((weedx > left && weedx < right) 
				|| (weedx + weedw > left && weedx + weedw < right))) {
				cVars.AddInt(weedid);
				cVars.AddInt(weedx);
				m_Domain.RemoveRecordRows(m_FWeedIndex, recIndex, i);
				IncWorkState(tName, -1);
				
				String otName = tName+"OutputRec";
				int orec = m_Domain.FindRecIndex(m_FWeedIndex, otName);
				// The owner's output record is created on first use and looked up again to get its
				// index.
				if(orec == -1) {
					int elemClos[] = {1, 1, 1};
					m_Domain.CreateRecord(m_FWeedIndex, otName, 50, true, false, elemClos);
					orec = m_Domain.FindRecIndex(m_FWeedIndex, otName);
				}
				
				int newOutput = GetRandOutput();
				VarList oVars = new VarList();
				oVars.AddInt(newOutput);
				oVars.AddInt(weedx);
				oVars.AddInt(awaytime);
				m_Domain.AddRecordRows(m_FWeedIndex, orec, -1 , oVars);
				
				outVars.AddInt(newOutput);
				outVars.AddInt(weedx);
				outVars.AddInt(awaytime);
				
				// The removed row shifts the later rows up. Stepping i and rows back rechecks the
				// same position, so no weed is skipped.
				--i;
				--rows;
				++cCount;
			}
		}
		
		// When nothing was swept, both counts are sent as 1 and 0, and the request's weedId and
		// worx are echoed back.
		if(cCount <= 0) {
			cVars.SetInt(1, 1);
			cVars.SetInt(2, 0);
			cVars.AddInt(weedId);
			cVars.AddInt(worx);
			m_Domain.CustomByPlayerName(sName, 276, 
					cVars);
			return;
		}
		
		cVars.SetInt(1, cCount);
		cVars.SetInt(2, cCount);
		// The output triples (id, x, expiry) are appended after the name, the two counts and the
		// swept (id, x) pairs.
		cVars.Unite(outVars, 0, outVars.Size() -1);
		
		m_Domain.CustomByPlayerName(sName, 276, 
				cVars);
		
		// The home owner gets the same result through a separate copy.
		if(!sName.equals(tName)) {
			VarList varCopy = new VarList();
			varCopy.Unite(cVars, 0, cVars.Size() -1);
			m_Domain.CustomByPlayerName(tName, 276, 
					varCopy);
		}
		
		if(!sName.equals(tName)) {
			int selfClothing = GetRoleClothing(sName);
			m_VisitorBoardBlock.TraceSweepWeed(tName, sName, selfClothing);
			
			VarList cmd = new VarList();
			cmd.AddInt(2136);
			m_Domain.CommandByPlayerName(sName, 71, cmd);
		}
	}
	
	void OnPickOutput(VarList msg) {
		String sName = msg.StringValue(0);
		String tName = msg.StringValue(1);
		int 	outputid = msg.IntValue(2);
		int		outputx = msg.IntValue(3);
		
		if(sName.length()<=0||tName.length() <= 0||outputid<= 0||outputx< 0)
			return;
		
		int wide = GetHomeMaxWide(tName);
		if(outputx >= wide) 
			return;
		
		int recIndex = GetOutputRecIndex(tName);
		if(recIndex == -1) 
			return ;
		
		// Outputs are refreshed before the row count is read, so the lookup works on the current
		// rows.
		RefreshHomeOutput(tName);
		
		int rows = m_Domain.GetRecordRows(m_FWeedIndex, recIndex);
		if(rows <= 0) {
			VarList cVars = new VarList();
			cVars.AddInt(2);
			cVars.AddString(tName);
			cVars.AddInt(outputid);
			cVars.AddInt(outputx);
			m_Domain.CustomByPlayerName(sName, 283, 
					cVars);
			return;
		}
		
		int iOptState = 1;
		
		Integer ob = m_HomeRoleData.get(sName);
		if(null == ob) return;
		int clothing = QueryRecordInt(ob, 3);
		VarList cVars = new VarList();
		cVars.AddString(tName);
		cVars.AddInt(outputid);
		cVars.AddInt(outputx);
		// A break leaves r on the matched row, which is removed below. If the loop runs out
		// without a match, r ends at -1 and the reply state becomes 2.
		int r=rows-1;
		for(; r>=0; --r) {
			int id = m_Domain.QueryRecordInt(m_FWeedIndex, recIndex, r, 0);
			if(outputid == id) {
				if(!m_OutputInfo.containsKey(id)) {
					iOptState =0;
					break;
				}
				int x = m_Domain.QueryRecordInt(m_FWeedIndex, recIndex, r, 1);
				if(outputx == x) {
					int type = m_OutputInfo.get(id).addtype;
					if(type == 1) {
						int addGrain = Integer.valueOf(m_OutputInfo.get(id).addvalue);
						if(addGrain <= 0) break;
						int currGrain = QueryRecordInt(ob, 12);
						int maxGrain = m_DepotBlock.GetDepotMaxGrain(sName);
						// At the depot limit nothing is added, and the row is kept for later.
						if(currGrain >= maxGrain) { 
							cVars.AddInt(0, 5);
							m_Domain.CustomByPlayerName(sName, 283, cVars);
							return;
						}
						
						if(sName.equals(tName)) {
							AddPlayerGrain(sName ,addGrain, true);
							VarList infoVars = new VarList();
							infoVars.AddInt(addGrain);
							m_Domain.SysInfoByPlayerName(sName, 1, "NHome_Sysinfo_113", 
									infoVars);
						}else{
							//grain is split between the picker and the home owner
							int sAdd = (int)(addGrain * 0.5f);
							AddPlayerGrain(sName , sAdd, true);
							
							int tAdd = (int)(addGrain * 0.5f);
							AddPlayerGrain(tName , tAdd, true);
							
							VarList infoVars = new VarList();
							infoVars.AddString(tName);
							infoVars.AddInt(sAdd);
							infoVars.AddInt(tAdd);
							m_Domain.SysInfoByPlayerName(sName, 1, "NHome_Sysinfo_114", 
									infoVars);
							if(!tName.equals(sName))
								m_VisitorBoardBlock.TraceGainGrain(tName, sName, clothing);
						}
						break;
					}else if(type == 2) {
						int bTable = m_BuildingBlock.GetTableIndex(sName);
						if(bTable == -1) return;
						
						if(!m_BuildingBlock.IsDepotBuilt(sName)) {
							iOptState = 4;
							break;
						}
						
						String outputItem = m_OutputInfo.get(id).addvalue;
						if(outputItem.length() <= 0) break;
						
						// Item outputs go out as a command carrying the row index, and the row is
						// not removed here.
						cVars.AddInt(0, iOptState);
						cVars.AddString(outputItem);
						cVars.AddInt(r);
						m_Domain.CommandByPlayerName(sName, 283, cVars);
						return;
					}
				}
			}
		}
		
		if(r != -1)
			m_Domain.RemoveRecordRows(m_FWeedIndex, recIndex, r);
		
		if(r == -1) iOptState = 2;
		
		cVars.AddInt(0, iOptState);
		m_Domain.CustomByPlayerName(sName, 283, cVars);
	}
}
