package com.d2.serv.pubdata.Compete;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Domain.IDomainServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompeteServer implements IDomainServer {

	int                               m_CompeteIndex;
	static int                               m_NMatchIndex;


    void OnQueryHomePlayerList(VarList vars){
        String getter = vars.StringValue(0);
        int curpage = vars.IntValue(1);
        if(getter.length()<=0) return;
        if(curpage<0) return;

        RoleData getterrd = m_RoleDataMaster.FindRoleData(getter);
        if(getterrd==null)
            return;
        // The index is refreshed before it is read, so a stale m_CompeteIndex is never used to
        // build the window.
        RefurbishIndex(getterrd);
        int index = getterrd.m_CompeteIndex;
        if(index<0) return;

        final int SCOPE = 15;
        final int COUNT = 6;

        VarList varIndexs = new VarList();

        // up to SCOPE ranks above, then up to SCOPE ranks below
        int j = SCOPE;
        // Ranks above are inserted at the front, so the list ends in ascending rank order; at
        // index 20 this gives 5..19, then 21..35 below.
        for(int i=index-1; i>=0 && j>0; --i, --j){
            varIndexs.AddInt(0, i);
        }
        j = SCOPE;
        int rows = m_Domain.GetRecordRows(m_CompeteIndex, m_CompeteRecordIndex);
        // Stops at the last record row; at index 10 with 14 rows, only 11..13 are added.
        for(int i=index+1; i<=rows-1 && j>0; ++i,  --j){
            varIndexs.AddInt(i);
        }

        int size = varIndexs.Size();      //indexs

        if(size <= 0)
            return;

        VarList varSend = new VarList();

        // Rounds up so a partial last page still counts; 31 neighbours at 6 per page gives 5 full
        // pages plus 1 left over, so 6 pages.
        int maxpage = (int)size/COUNT;
        int surplus = size%COUNT;
        if (surplus>0) maxpage++;

        // A page past the end sends nothing back at all, not an empty page.
        if (curpage >= maxpage)
        {
            return;
        }

        varSend.AddInt(index);
        varSend.AddInt(maxpage);

        // Only the last page can hold fewer than COUNT entries; with 31 entries, page 5 holds
        // 31-30=1.
        int countpage = size - curpage*COUNT;
        countpage = countpage>COUNT?COUNT:countpage;
        varSend.AddInt(countpage);
        for (int i=0;i<countpage;i++)
        {
            // Page offsets index into the neighbour list, not the record, so thisindex is the real
            // rank row.
            int thisindex = varIndexs.IntValue(curpage*COUNT+i);
            String name = m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, thisindex, 0);
            varSend.AddInt(thisindex);
            varSend.AddString(name);
        }
	}

    /**
     * Builds the same window of up to 15 ranks on each side of index as the query handlers, but
     * takes the rank directly and returns null when there are no neighbours.
     */
    VarList getCompeteList(int index){
        final int SCOPE = 15;

        VarList varIndexs = new VarList();

        int j = SCOPE;
        for(int i=index-1; i>=0 && j>0; --i, --j){
            varIndexs.AddInt(0, i);
        }
        j = SCOPE;
        int rows = m_Domain.GetRecordRows(m_CompeteIndex, m_CompeteRecordIndex);
        for(int i=index+1; i<=rows-1 && j>0; ++i,  --j){
            varIndexs.AddInt(i);
        }

        int size = varIndexs.Size();      //indexs
        if(size <= 0)
            return null;
        VarList vsgop = new VarList();
        vsgop.AddInt(index);
        vsgop.AddInt(size);

        int roleindex = 0;
        String roleName = null;
        for(int k=0; k<size; ++k){
            roleindex = varIndexs.IntValue(k);
            roleName = m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, roleindex, 0);
            vsgop.AddInt(roleindex);
            vsgop.AddString(roleName);
        }
        return vsgop;
    }

    /**
     * Sends the whole neighbour window, unpaged: own rank, count, then rank and name pairs in
     * ascending rank order.
     */
    void OnQueryHomeCompeteList(VarList vars) {
        String getter = vars.StringValue(0);
        if(getter.length()<=0) {
            return;
        }
        RoleData getterrd = m_RoleDataMaster.FindRoleData(getter);
        if(getterrd == null)
        {
            // An unknown player still gets a reply carrying only a zero, sent under a different
            // command id than the list.
            VarList vsgop = new VarList();
            vsgop.AddInt(0);
            m_Domain.CustomByPlayerName(getter, 289, vsgop);
            return;
        }
        RefurbishIndex(getterrd);
        int index = getterrd.m_CompeteIndex;
        if(index < 0)
            return;

        final int SCOPE = 15;
        VarList varIndexs = new VarList();

        int j = SCOPE;
        for(int i=index-1; i>=0 && j>0; --i, --j){
            varIndexs.AddInt(0, i);
        }
        j = SCOPE;
        int rows = m_Domain.GetRecordRows(m_CompeteIndex, m_CompeteRecordIndex);
        for(int i=index+1; i<=rows-1 && j>0; ++i,  --j){
            varIndexs.AddInt(i);
        }

        int size = varIndexs.Size();
        if(size <= 0)
            return;
        VarList vsgop = new VarList();
        vsgop.AddInt(index);
        vsgop.AddInt(size);

        int roleindex = 0;
        String roleName = null;
        for(int k=0; k<size; ++k){
            roleindex = varIndexs.IntValue(k);
            roleName = m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, roleindex, 0);
            vsgop.AddInt(roleindex);
            vsgop.AddString(roleName);
        }

        m_Domain.CommandByPlayerName(getter, 288, vsgop);
    }

    /**
     * Lists up to 15 players ranked directly below the getter, each as name, rank and the int in
     * column 4.
     */
    void OnQueryHomeGetProtectors(VarList vars) {
        String getter = vars.StringValue(0);
        if(getter.length()<=0) {
            return;
        }
        RoleData getterrd = m_RoleDataMaster.FindRoleData(getter);
        if(getterrd==null)
            return;
        RefurbishIndex(getterrd);
        int index = getterrd.m_CompeteIndex;
        if(index<0)
            return;

        int count = 0;
        VarList vs = new VarList();
        // placeholder for the count, set after the loop
        vs.AddInt(0);

        int rows = m_Domain.GetRecordRows(m_CompeteIndex, m_CompeteRecordIndex);
        int roleindex = 0;
        String roleName = null;
        int rolelevel = 0;
        for(int j=0; j<15; ++j){
            roleindex = index + 1 + j;
            // The window ends early at the last row, so the player at the bottom rank gets no
            // reply.
            if(roleindex >= rows){
                break;
            }
            roleName = m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, roleindex, 0);
            rolelevel = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, roleindex, 4);
            vs.AddString(roleName);
            vs.AddInt(roleindex);
            vs.AddInt(rolelevel);

            count++;
        }

        if(count<=0)
            return;

        // Overwrites the leading placeholder, because the count is only known after the loop.
        vs.SetInt(0, count);

        m_Domain.CommandByPlayerName(getter, 284, vs);
    }
    /**
     * Replies to requestname, not getter; an empty or unknown getter yields rank -1 instead of
     * dropping the request.
     */
    void OnQueryRoleCompIndex(VarList vars){
        String getter = vars.StringValue(0);
        int commandDefine = vars.IntValue(1);
        String requestname = vars.StringValue(2);
        int roleIndex = -1;
        if (getter.length() == 0)
            roleIndex = -1;

        RoleData rd = m_RoleDataMaster.FindRoleData(getter);
        if(rd==null)
            roleIndex = -1;
        else {
            RefurbishIndex(rd);
            roleIndex = rd.m_CompeteIndex;
        }

        // Removes the three request fields so the remaining args are forwarded unchanged behind
        // the rank.
        vars.PopFirst();vars.PopFirst();vars.PopFirst();
        vars.AddInt(0, roleIndex);
        m_Domain.CommandByPlayerName(requestname, commandDefine, vars);
    }

	/**
	 * Loads the files in a fixed order, and any load failure returns early, leaving the later
	 * tables empty or partly filled.
	 */
	void LoadResource(){
		String workpath = m_Domain.GetWorkPath();
		String competerankpath = workpath + "/Resource/compete/competerank.ini";
		Ini competerankini = new Ini(competerankpath);
		if(!competerankini.LoadIniFile())
		{
			m_Domain.Trace("competerank.ini load err!");
			return;
		}
		int rankcount = competerankini.GetSectionCount();
		if(rankcount<=0)
		{
			m_Domain.Trace("compete rank count <= 0?");
			return;
		}
		for(int i=0;i<rankcount;i++)
		{
			// Sections must be named 0..n-1 with no gaps; the first missing one stops loading and
			// skips every later file.
			int sectionindex = competerankini.FindSection(String.valueOf(i));
			if(sectionindex==-1)
			{
				m_Domain.Trace("not fand compete rank :"+i);
				return;
			}
			// Integer.valueOf throws NumberFormatException on a non-numeric value, which ends
			// loading.
			int beginscore = Integer.valueOf(competerankini.GetKeyValue(sectionindex,"beginscore","-1"));
			int endscore   = Integer.valueOf(competerankini.GetKeyValue(sectionindex,"endscore","-1"));
			// The key read here is spelled "minsorce"; a file using another spelling falls back to
			// 100.
			int minscore   = Integer.valueOf(competerankini.GetKeyValue(sectionindex,"minsorce","100"));
			int honor      = Integer.valueOf(competerankini.GetKeyValue(sectionindex,"honor","100"));
			RankScore rs = new RankScore();
			rs.BeginScore = beginscore;
			rs.EndScore = endscore;
			rs.MinSorce = minscore;
			rs.Honor=honor;
			m_RankScore.add(rs);
		}
		// compete.ini
		String competepath = workpath + "/Resource/compete/compete.ini";
		Ini competeini = new Ini(competepath);
		if(!competeini.LoadIniFile()){
			m_Domain.Trace("load compete.ini err!");
			return;
		}

		m_SaveSelfFightCount = Integer.valueOf(competeini.GetKeyValue("compete", "savaselffightcount", "15")).intValue();
		m_SaveFightFriendCount = Integer.valueOf(competeini.GetKeyValue("compete", "savefightfriendcount", "10")).intValue();
		int nDeclawin = Integer.valueOf(competeini.GetKeyValue("compete", "declaswin", "5")).intValue();

        // NationMatchOrder.ini
        String path = workpath + "/Resource/compete/NationMatchOrder.ini";
        Ini ini = new Ini(path);
        if(!ini.LoadIniFile()){
            m_Domain.Trace("load NationMatchOrder.ini err!");
            return;
        }

        for(int i=0; i<ini.GetSectionCount(); i++){
            int index = ini.FindSection(Integer.toString(i));
            if(index == -1){
                m_Domain.Trace("not find section:"+i+" in NationMatchOrder.ini");
                return ;
            }

            ArrayList<NMVs> list = new ArrayList<NMVs>();
            // The group list is added before its pairs, so m_NMVsOrder.get(i) is the list just
            // made.
            m_NMVsOrder.add(list);
            // keys M0..M10 hold "host_guest" pairs
            for(int m=0; m<11; ++m){
                String key = ini.GetKeyValue(index, "M"+m, "");
                String[] t = key.split("_");
                // Missing or malformed keys give fewer than two parts and are skipped, so a group
                // can have fewer than 11 pairs.
                if(t.length >= 2){
                    NMVs vs = new NMVs();
                    vs.host = Integer.valueOf(t[0]);
                    vs.guest = Integer.valueOf(t[1]);
                    m_NMVsOrder.get(i).add(vs);
                }
            }
        }

        // NationMatchPrize.ini
        path = workpath + "/Resource/compete/NationMatchPrize.ini";
        Ini prizeIni = new Ini(path);
        if(!prizeIni.LoadIniFile()){
            m_Domain.Trace("load NationMatchPrize.ini err!");
            return;
        }

        for(int i=0; i<prizeIni.GetSectionCount(); ++i){
            int index = prizeIni.FindSection(Integer.toString(i));
            if(index == -1){
                m_Domain.Trace("not find section:"+i+" in NationMatchPrize.ini");
                return ;
            }

            int score = Integer.valueOf(prizeIni.GetKeyValue(index, "Score", "0")).intValue();
            String cup = prizeIni.GetKeyValue(index, "Cup", "");

            NMPrize prize = new NMPrize();
            prize.score = score;
            prize.cup = cup;

            m_NMPrize.add(prize);
        }
	}

    class NMInfo{
        int sRecIndex;
        int group;
        int teamno;
    }

    /**
     * Static, so repeated LoadResource calls or several instances append to the same order table.
     */
    static ArrayList<ArrayList<NMVs>> m_NMVsOrder = new ArrayList<ArrayList<NMVs>>();  //[group][]
    List<NMPrize> m_NMPrize = new ArrayList<NMPrize>();   //nation match prizes

    static IDomain m_Domain;
    int m_CompeteRecordIndex, m_SaveSelfFightCount, m_SaveFightFriendCount, m_NMPListRecIndex;
    RoleDataMaster m_RoleDataMaster = new RoleDataMaster();
    List<RankScore> m_RankScore = new ArrayList<RankScore>();
    static Map<String, NMInfo> m_NMPlayerList = new HashMap<String, NMInfo>();


    /**
     * Keeps the in-memory map and the record in step; a repeated name replaces the map entry but
     * still appends a new record row.
     */
    void AddToNMPlayerList(String rName, int sRecIndex, int group, int teamno){
        NMInfo nmInfo = new NMInfo();
        nmInfo.sRecIndex = sRecIndex;
        nmInfo.group = group;
        nmInfo.teamno = teamno;

        m_NMPlayerList.put(rName, nmInfo);
        VarList vars = new VarList();
        vars.AddString(rName);
        vars.AddInt(sRecIndex);
        vars.AddInt(group);
        vars.AddInt(teamno);
        m_Domain.AddRecordRows(m_NMatchIndex, m_NMPListRecIndex, -1, vars);
    }
}
