package com.d2.serv.pubdata.Compete;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Domain.IDomainServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompeteServer implements IDomainServer {

	RoleDataMaster m_RoleDataMaster = new RoleDataMaster();

	static IDomain m_Domain;
	//国家规定竞技赛
	static int m_NMatchIndex;//国家竞技表格index
	int m_NMPrizeRecIndex;//奖励记录
	int m_NMPListRecIndex;
	int m_NMIsStart;//国家竞技是否开启
	int m_NMOrder;//竞赛进度
	int m_NMDayStep;//比赛每天轮次,每天多少轮
	static String m_FightServer;
	class NMInfo {
		int sRecIndex = 0;
		int group = 0;
		int teamno = 0;
	}
	static ArrayList<ArrayList<NMVs>>	m_NMVsOrder= new ArrayList<ArrayList<NMVs>>();
	static Map<Integer, Integer> 		m_NMScoreRecIndex = new HashMap<Integer, Integer>();	// key = 比赛表格index, value = 排名表格index	
	List<NMPrize>						m_NMPrize = new ArrayList<NMPrize>();
	static Map<String, NMInfo>			m_NMPlayerList	= new HashMap<String, NMInfo>();// key = roleName 


	/**
	 * Builds the bracket view for one player and sends it as custom message 110. type 0 is the
	 * player's own group, 1 is the nation's S bracket and 2 is the world bracket. Any other type,
	 * a player with no team, or a missing record sends nothing.
	 */
	void RefreshNMView(final String selfName, int nation, int type, int weekday){

		if(type < 0 || type > 2)
			return;

		final VarList vars = new VarList();
		int start = m_Domain.QueryInt(m_NMatchIndex, m_NMIsStart);
		vars.AddInt(start);
		int curweek = LogicTool.GetWeekDay(m_Domain.GetGameWorldNow());
		if(weekday == -1) weekday = curweek;
		
		// The pairing table is indexed by the raw weekday 0..6, so this lookup has to come before
		// Sunday is remapped from 0 to 7 below.
		ArrayList<NMVs> vs = m_NMVsOrder.get(weekday);
		// Sunday becomes 7 so that "weekday < curweek" orders the days Monday first and the column
		// formula 2w-1 stays positive.
		if(curweek == 0) curweek = 7;
		if(weekday == 0) weekday = 7;
		
		int dayStep = m_Domain.QueryInt(m_NMatchIndex, m_NMDayStep);

		String recName = "NMRecW";
		int	vsIndex = 0;
		int fightCount = 8;
		
		if(type == 2){	//world
			vars.AddInt(1);
			vars.AddInt(4);
			recName = "NMRecW";
			vsIndex = 8;
			// The world bracket uses the pairings from index 8 to the end of the day's list; the
			// first 8 belong to the group brackets.
			fightCount = vs.size()-8;
			// World rounds take half the daily steps, rounded up, so a dayStep of 5 becomes 3.
			dayStep = (dayStep+1)/2;
		}else if(type == 1){
			vars.AddInt(1);
			vars.AddInt(3);
			recName = "NMRecS"+nation;
			vsIndex = 0;
			fightCount = 8;
		}else if(type == 0){
			int teamNo = 0;
			if(m_NMPlayerList.containsKey(selfName))
				teamNo = m_NMPlayerList.get(selfName).teamno;
			if(teamNo <= 0) return;
			int gteamno = GetGroupTeamNo(teamNo);
			vars.AddInt(gteamno);
			int group = GetGroupNo(teamNo);
			vars.AddInt(group);
			recName = GetNMRecord(nation, teamNo);
			vsIndex = 0;
			fightCount = 8;
		}
		int order = m_Domain.QueryInt(m_NMatchIndex, m_NMOrder);
		vars.AddInt(order);
		vars.AddInt(weekday);
		
		int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, recName);
		if(recIndex == -1) return;
		int rows = m_Domain.GetRecordRows(m_NMatchIndex, recIndex);
		vars.AddInt(fightCount);
		
		// An empty record still gets a reply, but without pairing or score data.
		if(rows == 0){
			m_Domain.CustomByPlayerName(selfName, 110, vars);
			return;
		}
		
		for(int i = 0; i < fightCount; i++){
			if(vs.get(i+vsIndex).host < rows){
				String host = m_Domain.QueryRecordString(m_NMatchIndex, recIndex, vs.get(i+vsIndex).host, 0);
				vars.AddString(host);
			}else
				vars.AddString("");
			if(vs.get(i+vsIndex).guest < rows){
				String guest = m_Domain.QueryRecordString(m_NMatchIndex, recIndex, vs.get(i+vsIndex).guest, 0);
				vars.AddString(guest);
			}else 
				vars.AddString("");
			if(i < rows && (weekday < curweek || (i < fightCount && i < dayStep))){
				// Each record row holds the name in column 0, then one (result, replay file) pair
				// per weekday 1..7 at columns 2w-1 and 2w, so Sunday, remapped to 7, reads columns
				// 13 and 14. Results show only for past days or for today's first dayStep rows;
				// everything else is sent as -1 and "".
				int res = m_Domain.QueryRecordInt(m_NMatchIndex, recIndex, i, 2 * weekday - 1);
				String fileName = m_Domain.QueryRecordString(m_NMatchIndex, recIndex, i, 2 * weekday);
				vars.AddInt(res);
				vars.AddString(fileName);
			}else{
				vars.AddInt(-1);
				vars.AddString("");
			}
		}
		
		// A score table is appended only when this fight record has a score record mapped to it in
		// m_NMScoreRecIndex.
		Integer sRecIndex = m_NMScoreRecIndex.get(recIndex);
		if(sRecIndex != null){
			vars.AddInt(rows);
			for(int i = 0; i < rows;i ++){
				String name = m_Domain.QueryRecordString(m_NMatchIndex, sRecIndex, i, 0);
				int score = m_Domain.QueryRecordInt(m_NMatchIndex, sRecIndex, i, 1);
				int match =  m_Domain.QueryRecordInt(m_NMatchIndex, sRecIndex, i, 2);
				vars.AddString(name);
				vars.AddInt(score);
				vars.AddInt(match);
			}
		}
		m_Domain.CustomByPlayerName(selfName, 110, vars);
	}

	/**
	 * Moves the player's row up above the highest-placed row with a lower score. The loop keeps
	 * the smallest such index, so the row lands at the top of that run. Equal scores never get
	 * passed.
	 */
	void NMScoreSort(int recIndex, int playerRow){
		int score = m_Domain.QueryRecordInt(m_NMatchIndex, recIndex, playerRow, 1);

		int addRow = -1;
		for(int i = playerRow-1; i >= 0; i--){
			int s = m_Domain.QueryRecordInt(m_NMatchIndex, recIndex, i, 1);
			if(score > s){
				addRow = i;
			}
		}

		if(addRow >= 0){
			// The row is copied before it is removed, because removal drops its data.
			VarList t = m_Domain.QueryRecordRows(m_NMatchIndex, recIndex, playerRow);
			m_Domain.RemoveRecordRows(m_NMatchIndex, recIndex, playerRow);
			m_Domain.AddRecordRows(m_NMatchIndex, recIndex, addRow, t);
		}
	}
	
	void CreateNMRec(String fRec, String sRec){
		
		int fRecIndex = m_Domain.FindRecIndex(m_NMatchIndex, fRec);
		if(fRecIndex == -1){
			// One name column followed by seven (int, string) weekday pairs; this must match the
			// rows written by AddNMRec.
			int[] fClos = new int[]{3,1,3,1,3,1,3,1,3,1,3,1,3,1,3};
			m_Domain.CreateRecord(m_NMatchIndex, fRec, 8, true, false, fClos);
			fRecIndex = m_Domain.FindRecIndex(m_NMatchIndex, fRec);
		}else{
			m_Domain.ClearRecord(m_NMatchIndex, fRecIndex);
		}
		
		int sRecIndex = m_Domain.FindRecIndex(m_NMatchIndex, sRec);
		if(sRecIndex == -1){
			int[] sClos = new int[]{3,1,1};
			m_Domain.CreateRecord(m_NMatchIndex, sRec, 8, true, false, sClos);
			sRecIndex = m_Domain.FindRecIndex(m_NMatchIndex, sRec);
		}else{
			m_Domain.ClearRecord(m_NMatchIndex, sRecIndex);
		}
		
		// An existing record is cleared and reused, and the fight-to-score mapping is refreshed
		// either way.
		m_NMScoreRecIndex.put(fRecIndex, sRecIndex);
		
	}
	
	/**
	 * Appends a player with all seven day results empty (-1, ""), plus a zeroed score row when a
	 * score record is mapped.
	 */
	void AddNMRec(int recIndex, String name, int teamNo){

		VarList vars = new VarList();
		vars.AddString(name);
		vars.AddInt(-1);
		vars.AddString("");
		vars.AddInt(-1);
		vars.AddString("");
		vars.AddInt(-1);
		vars.AddString("");
		vars.AddInt(-1);
		vars.AddString("");
		vars.AddInt(-1);
		vars.AddString("");
		vars.AddInt(-1);
		vars.AddString("");
		vars.AddInt(-1);
		vars.AddString("");
		m_Domain.AddRecordRows(m_NMatchIndex, recIndex, -1, vars);
		Integer sRecIndex = m_NMScoreRecIndex.get(recIndex);
		if(sRecIndex != null){
			VarList sV = new VarList();
			sV.AddString(name);
			sV.AddInt(0);
			sV.AddInt(0);
			m_Domain.AddRecordRows(m_NMatchIndex, sRecIndex, -1, sV);
		}
		
	}
	
	/**
	 * Rebuilds the fight-to-score mapping and the player list from the records that already exist.
	 * A pair is registered only if both the fight record and its score record are found.
	 */
	void CreateScoreRecIndex(){
		for(int nation = 0; nation < 5; nation++){
			for(int g = 0; g < 1; g++){
				int fIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecS"+nation);
				if(fIndex != -1){
					int sIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMSRecS"+nation);
					if(sIndex != -1) {
						m_NMScoreRecIndex.put(fIndex, sIndex);
						AddToNMPlayerList(sIndex, 3, 2);
					}
				}
			}
			for(int g = 0; g < 5; g++){
				int fIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecA"+nation+g);
				if(fIndex != -1){
					int sIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMSRecA"+nation+g);
					if(sIndex != -1){ 
						m_NMScoreRecIndex.put(fIndex, sIndex);
						AddToNMPlayerList(sIndex, 2, 3+g);
					}
				}
			}
			for(int g = 0; g < 20; g++){
				int fIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecB"+nation+g);
				if(fIndex != -1){
					int sIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMSRecB"+nation+g);
					if(sIndex != -1){
						m_NMScoreRecIndex.put(fIndex, sIndex);
						AddToNMPlayerList(sIndex, 1, 8 + g);
					}
				}
			}
			for(int g = 0; g < 80; g++){
				int fIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecC"+nation+g);
				if(fIndex != -1){
					int sIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMSRecC"+nation+g);
					if(sIndex != -1){
						m_NMScoreRecIndex.put(fIndex, sIndex);
						AddToNMPlayerList(sIndex, 0, 28+g);
					}
				}
			}
			// The world record has no nation suffix, so it is looked up again and re-added for
			// every nation.
			int wIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecW");
			if(wIndex != -1){
				int sIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMSRecW");
				if(sIndex != -1){
					m_NMScoreRecIndex.put(wIndex, sIndex);
					AddToNMPlayerList(sIndex, 4, 1);
				}
			}
		}
	}

	/**
	 * Pairings whose seats both hold a name are sent to the fight server as message 28. A lone
	 * host is recorded as result 1 with no replay file, and a lone guest as result 0.
	 */
	static void BeginNMFight(String rec){
		
		int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, rec);
		if(recIndex == -1) return;
		int rows = m_Domain.GetRecordRows(m_NMatchIndex, recIndex);
		if(rows <= 0) return;
		
		int weekDay = LogicTool.GetWeekDay(m_Domain.GetGameWorldNow());
		ArrayList<NMVs> vs = m_NMVsOrder.get(weekDay);
		
		int cnt = 0;
		VarList f = new VarList();
		f.AddInt(0);
		f.AddInt(recIndex);
		// This is a placeholder for the pair count; it is overwritten at index 2 once the loop is
		// done.
		f.AddInt(0);

		for(int i = 0; i < 8; i++){
			if(vs.get(i).host < rows && vs.get(i).guest < rows){
				String host = m_Domain.QueryRecordString(m_NMatchIndex, recIndex, vs.get(i).host, 0);
				String guest = m_Domain.QueryRecordString(m_NMatchIndex, recIndex, vs.get(i).guest, 0);
				
				int hostL = host.length();
				int guestL = guest.length();
				if(hostL > 0 && guestL > 0){ //两人都有与前8
					f.AddInt(i);
					f.AddString(host);
					f.AddString(guest);
					cnt++;
				
				}else if(hostL > 0 && guestL <= 0){ 
					// Sunday is remapped here, after vs was already taken with the raw value 0, so
					// the result goes to columns 13 and 14.
					if(weekDay == 0) weekDay = 7;
					m_Domain.SetRecordInt(m_NMatchIndex, recIndex, i, weekDay * 2 - 1, 1);
					m_Domain.SetRecordString(m_NMatchIndex, recIndex, i, weekDay * 2, "");
				}else if(guestL > 0 && hostL <= 0){
					if(weekDay == 0) weekDay = 7;
					m_Domain.SetRecordInt(m_NMatchIndex, recIndex, i, weekDay * 2 - 1, 0);
					m_Domain.SetRecordString(m_NMatchIndex, recIndex, i, weekDay * 2, "");
				}
			}
	
		}
		if(cnt > 0) {
			f.SetInt(2, cnt);
			m_Domain.SendMsgToGameServer(m_FightServer, 28, f);
		}
	}
	
	static void  BeginNMWorldFight(){
		String rec = "NMRecW";
		int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, rec);
		if(recIndex == -1) return;
		int rows = m_Domain.GetRecordRows(m_NMatchIndex, recIndex);
		// The world round starts only once the record has at least 5 rows.
		if(rows < 5) return;
		int weekDay = LogicTool.GetWeekDay(m_Domain.GetGameWorldNow());
		ArrayList<NMVs> vs = m_NMVsOrder.get(weekDay);
		
		int cnt = 0;
		
		VarList f = new VarList();
		f.AddInt(1);
		f.AddInt(recIndex);
		f.AddInt(0);
		for(int i = 8; i <= vs.size()-1; i++){
			if(vs.get(i).host < rows && vs.get(i).guest < rows){
				String host = m_Domain.QueryRecordString(m_NMatchIndex, recIndex, vs.get(i).host, 0);
				String guest = m_Domain.QueryRecordString(m_NMatchIndex, recIndex, vs.get(i).guest, 0);
				if(host.length() > 0 && guest.length() > 0){
					f.AddInt(i);
					f.AddString(host);
					f.AddString(guest);
					cnt++;
				}
			}
		}
		if(cnt > 0){
			f.SetInt(2, cnt);
			m_Domain.SendMsgToGameServer(m_FightServer, 28, f);
		}
	}

	/**
	 * type 0 adds the group's score and type 1 awards its cup. A role without a prize row gets one
	 * appended first, and its index is taken as the last row.
	 */
	boolean GiveNMPrize(String name, int group, int type){
		
		RoleData rd = m_RoleDataMaster.FindRoleData(name);
		if(rd == null) return false;
		
		RefurbishIndex(rd);
		if(group < 0 || group >= m_NMPrize.size()) return false;
		
		if(rd.m_NMPrizeIndex == -1){
			VarList vars = new VarList();
			vars.AddString(name);
			vars.AddInt(0);
			vars.AddString("");
			vars.AddString("");
			if(!m_Domain.AddRecordRows(m_NMatchIndex, m_NMPrizeRecIndex, -1, vars)){
				return false;
			}
			int rows = m_Domain.GetRecordRows(m_NMatchIndex, m_NMPrizeRecIndex);
			rd.m_NMPrizeIndex = rows -1;
		}
		
		if(type == 0){
			int curScore = m_Domain.QueryRecordInt(m_NMatchIndex,m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 1);
			int addS = m_NMPrize.get(group).score;

			m_Domain.SetRecordInt(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 1, curScore+addS);
			VarList pV = new VarList();
			pV.AddInt(0);
			pV.AddInt(curScore+addS);
			m_Domain.CommandByPlayerName(name, 33, pV);
		}else if(type == 1){
			String cup0 = m_Domain.QueryRecordString(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 2);
			String cup1 = m_Domain.QueryRecordString(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 3);
			String addCup = m_NMPrize.get(group).cup;
			

			// There are two cup slots. When both are full, the older cup is dropped and the new
			// one takes slot 1.
			if(cup0.length() <= 0){
				cup0 = addCup;
				m_Domain.SetRecordString(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 2, addCup);
				
			}else if(cup1.length() <= 0){
				cup1 = addCup;
				m_Domain.SetRecordString(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 3, addCup);
			}else {
				// both slots taken: drop the oldest cup and shift the newer one forward
				cup0 = cup1;
				cup1 = addCup;
				
				m_Domain.SetRecordString(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 2, cup0);
				m_Domain.SetRecordString(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 3, addCup);
			}
			m_Domain.Trace("[NMCupPrize]"+name+"_"+addCup);
			VarList p = new VarList();
			p.AddInt(1);
			p.AddString(cup0);
			p.AddString(cup1);
			m_Domain.CommandByPlayerName(name, 33, p);
		}
		
		return true;
	}
	
	/**
	 * Names are read before the clear, because clearing empties both records. Each player is then
	 * re-added with blank results and a zero score.
	 */
	void ResetNMFightScoreRec(int recIndex, int sRecIndex){
		if(recIndex == -1) return;
		int rows = m_Domain.GetRecordRows(m_NMatchIndex, sRecIndex);
		if(rows <= 0) return;
		ArrayList<String> names = new ArrayList<String>();
		for(int i = 0; i < rows; i++){
			names.add(m_Domain.QueryRecordString(m_NMatchIndex, sRecIndex, i, 0));
		}
		m_Domain.ClearRecord(m_NMatchIndex, recIndex);
		m_Domain.ClearRecord(m_NMatchIndex, sRecIndex);
		for(int i = 0; i < names.size(); i++){
			VarList vars = new VarList();
			vars.AddString(names.get(i));
			vars.AddInt(-1);
			vars.AddString("");
			vars.AddInt(-1);
			vars.AddString("");
			vars.AddInt(-1);
			vars.AddString("");
			vars.AddInt(-1);
			vars.AddString("");
			vars.AddInt(-1);
			vars.AddString("");
			vars.AddInt(-1);
			vars.AddString("");
			vars.AddInt(-1);
			vars.AddString("");
			m_Domain.AddRecordRows(m_NMatchIndex, recIndex, -1, vars);
			VarList svars = new VarList();
			svars.AddString(names.get(i));
			svars.AddInt(0);
			svars.AddInt(0);
			m_Domain.AddRecordRows(m_NMatchIndex, sRecIndex, -1, svars);

		}
	}
	
	/**
	 * Team numbers map to records as follows: 1 is the world record, 2 is S, 3..7 are the five A
	 * groups, 8..27 are the twenty B groups and 28..107 are the eighty C groups. Any value below 1
	 * gives "".
	 */
	String GetNMRecord(int nation, int teamNo){
		String recName = "";
		if(teamNo >= 28){
			recName = "NMRecC"+nation+(teamNo-28);
		}else if(teamNo >= 8){
			recName = "NMRecB"+nation+(teamNo - 8);
		}else if(teamNo >= 3){
			recName = "NMRecA"+nation+(teamNo - 3);
		}else if(teamNo == 2){
			recName = "NMRecS"+nation;
		}else if(teamNo == 1){
			recName = "NMRecW";
		}
		return recName;
	}
	
	/**
	 * Gives the 1-based position inside the tier. For example, team 30 is C group 3. Values below
	 * 1 give -1.
	 */
	int GetGroupTeamNo(int teamNo){
		int no = -1;
		if(teamNo >= 28){
			no= teamNo - 28+1;
		}else if(teamNo >= 8){
			no= teamNo - 8+1;
		}else if(teamNo >= 3){
			no= teamNo - 3+1;
		}else if(teamNo == 2){
			no = 1;
		}else if(teamNo == 1){
			no = 1;
		}
		return no;
	}
	
	/**
	 * Gives the tier code: C=0, B=1, A=2, S=3, W=4. These match the group values passed to
	 * AddToNMPlayerList.
	 */
	int GetGroupNo(int teamNo){
		int no = -1;
		if(teamNo >= 28){
			no = 0;
		}else if(teamNo >= 8){
			no = 1;
		}else if(teamNo >= 3){
			no = 2;
		}else if(teamNo == 2){
			no = 3;
		}else if(teamNo == 1){
			no = 4;
		}
		return no;
	}
	
	void AddToNMPlayerList(int recIndex, int group, int teamno){
		// One NMInfo instance is shared by every name in this record, and each name is also
		// appended to the persistent player-list record.
		NMInfo info = new NMInfo();
		info.sRecIndex = recIndex;
		info.group = group;
		info.teamno = teamno;
		int count = m_Domain.GetRecordRows(m_NMatchIndex, recIndex);
		for(int i = 0; i < count; i++){
			String name = m_Domain.QueryRecordString(m_NMatchIndex, recIndex, i, 0);
			m_NMPlayerList.put(name, info);
			
			VarList vars = new VarList();
			vars.AddString(name);
			vars.AddInt(recIndex);
			vars.AddInt(group);
			vars.AddInt(teamno);
			m_Domain.AddRecordRows(m_NMatchIndex, m_NMPListRecIndex, -1, vars);
		}
	}
	
}
