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

    class NMInfo {
        int sRecIndex;
        int group;
        int teamno;
    }
    static IDomain m_Domain;
    static String m_NowFrom;
    int m_CompeteIndex;
    static int m_NMatchIndex;
    int m_CompeteRecordIndex;
    int m_NMPListRecIndex;
    int m_NMIsStart;
    int m_NMOrder;
    int m_NMWeekInit;
    static int m_NMHaveFight;
    int m_NMDayStep;
    int m_NMFightTime;
    static String m_FightServer;


    static int m_NMFightOrder = 0;
    static int m_NMPrizeOrder = 0;
    /**
     * The first dimension is the weekday, as returned by LogicTool.GetWeekDay. The second is the
     * match order within that day.
     */
    static ArrayList<ArrayList<NMVs>> m_NMVsOrder = new ArrayList<ArrayList<NMVs>>();//一维为星期几
    static Map<Integer, Integer> m_NMScoreRecIndex = new HashMap<Integer, Integer>();
    static ArrayList<ArrayList<String>> m_ScoreList = new ArrayList<ArrayList<String>>();
    static Map<String, NMInfo> m_NMPlayerList = new HashMap<String, NMInfo>();


    // 每周初始化分组
    void OnNMWeekInit() {

        // 保存上一轮的参赛玩家
        Map<String, NMInfo> PlayerList = new HashMap<String, NMInfo>();
        // The old player map is copied before m_NMPlayerList is cleared below; it is used later to
        // find nation members who have not yet entered.
        for( Map.Entry<String, NMInfo> stringNMInfoEntry: m_NMPlayerList.entrySet() ) {
            String key = stringNMInfoEntry.getKey();
            NMInfo value = stringNMInfoEntry.getValue();
            PlayerList.put(key,value);
        }


        boolean fromB = false;
        // A previous field under 1100 players switches to the larger refill: 640 new C-group
        // entrants instead of 320, plus up to 80 of them drawn straight into B.
        if( PlayerList.size() < 1100 ){
            fromB = true;
        }
        m_Domain.Trace("NMfromB:"+ PlayerList.size());
        m_NMPlayerList.clear();
        

        m_Domain.ClearRecord(m_NMatchIndex,m_NMPListRecIndex);
        
        m_Domain.SetInt(m_NMatchIndex,m_NMWeekInit,1);

        if (m_NMScoreRecIndex.size() <= 0) {
            CreateScoreRecIndex();
        }

        // 轮次加一
        int iOrder = m_Domain.QueryInt(m_NMatchIndex,m_NMOrder);
        m_Domain.SetInt(m_NMatchIndex,m_NMOrder,iOrder + 1);
        int isStart = m_Domain.QueryInt(m_NMatchIndex,m_NMIsStart);
        // While the match is running, a weekly init only resets the fight scores of the existing
        // B, A, nation and world groups and rebuilds the player list from their score records. No
        // promotion or refill happens, and C groups are not reloaded here.
        if( isStart==1 ){

            for(int nation=0;nation<5;nation++){

                //B组
                for (int k = 0; k < 20; k++) {
                    int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecB"+nation + k);
                    if (recIndex == -1) {
                        continue;
                    }
                    Integer scoreRecIndex = m_NMScoreRecIndex.get(recIndex);
                    if (scoreRecIndex == null || m_Domain.GetRecordRows(m_NMatchIndex, scoreRecIndex) <= 0) {
                        continue;
                    }

                    ResetNMFightScoreRec(recIndex, scoreRecIndex);
                    AddToNMPlayerList(scoreRecIndex, 1, 8 + k);
                }

                //A组
                for (int k = 0; k < 5; k++) {
                    int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecA"+nation + k);
                    if (recIndex == -1) {
                        continue;
                    }
                    Integer scoreRecIndex = m_NMScoreRecIndex.get(recIndex);
                    if (scoreRecIndex == null || m_Domain.GetRecordRows(m_NMatchIndex, scoreRecIndex) <= 0) {
                        continue;
                    }

                    ResetNMFightScoreRec(recIndex, scoreRecIndex);
                    AddToNMPlayerList(scoreRecIndex, 2, 3 + k);
                }

                //国家决赛
                {
                    for (int k = 0; k < 1; k++) {
                        int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecS"+nation);
                        if (recIndex == -1) {
                            continue;
                        }
                        Integer scoreRecIndex = m_NMScoreRecIndex.get(recIndex);
                        if (scoreRecIndex == null || m_Domain.GetRecordRows(m_NMatchIndex, scoreRecIndex) <= 0) {
                            continue;
                        }

                        ResetNMFightScoreRec(recIndex, scoreRecIndex);
                        AddToNMPlayerList(scoreRecIndex, 3, 2 + k);
                    }
                }
            }



            // 世界决赛
            {
                int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecW");
                if (recIndex == -1) {
                    // A missing world-final record or score record ends the method early; nothing
                    // placed after this block would run.
                    return;
                }
                Integer scoreRecIndex = m_NMScoreRecIndex.get(recIndex);
                if (scoreRecIndex == null || m_Domain.GetRecordRows(m_NMatchIndex, scoreRecIndex) <= 0) {
                    return;
                }

                ResetNMFightScoreRec(recIndex, scoreRecIndex);
                AddToNMPlayerList(scoreRecIndex, 4, 1);
            }

            return;
        }

        // 所有组，取一定数量的冠军
        List<String> WorldList = new ArrayList<String>();
        List<String> CAddList = new ArrayList<String>();
        List<String> CUpList = new ArrayList<String>();
        List<String> CDnList = new ArrayList<String>();
        List<String> BUpList = new ArrayList<String>();
        List<String> BDnList = new ArrayList<String>();
        List<String> AUpList = new ArrayList<String>();
        List<String> ADnList = new ArrayList<String>();
        List<String> SDnList = new ArrayList<String>();
        // Each nation is processed on its own, but the promotion lists are cleared per tier while
        // WorldList gathers across all nations.
        for(int nation =0;nation<5;nation++) {
        //C组
        CUpList.clear();
        CDnList.clear();
        CAddList.clear();
        for (int k = 0; k < 80; k++) {
            int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecC"+nation + k);
            if (recIndex == -1) {
                continue;
            }
            Integer scoreRecIndex = m_NMScoreRecIndex.get(recIndex);
            if (scoreRecIndex == null) {
                continue;
            }

            List<String> playerList = new ArrayList<String>();
            // Score rows are assumed to be in ranking order: row 0 is the champion, rows 1-3 stay
            // in the group, and rows 4-7 drop a tier. Rows beyond 7 are dropped from the
            // competition.
            for (int j = 0; j < m_Domain.GetRecordRows(m_NMatchIndex, scoreRecIndex); j++) {
                playerList.add(m_Domain.QueryRecordString(m_NMatchIndex, scoreRecIndex, j, 0));
            }
            // The group and its score record are cleared before the kept players are re-added, so
            // the players staying in the group become its first rows.
            m_Domain.ClearRecord(m_NMatchIndex, recIndex);
            m_Domain.ClearRecord(m_NMatchIndex, scoreRecIndex);

            if (playerList.size()  > 0) {
                String CChamp = playerList.get(0);

                CUpList.add(CChamp);

                for(int xx=1;xx<=Math.min(3, playerList.size()-1);xx++){
                    AddNMRec(recIndex, playerList.get(xx), 28 + k);
                    AddToNMPlayerList(playerList.get(xx), scoreRecIndex, 0, 28 + k);
                }

                for(int xx=4;xx<=Math.min(7, playerList.size()-1);xx++){
                    CDnList.add(playerList.get(xx));
                }

            }
        }
        //收集本国尚未参赛的玩家
            int rows = m_Domain.GetRecordRows(m_CompeteIndex, m_CompeteRecordIndex);
            // Only names absent from last week's player map become candidates, so anyone already
            // placed in any tier is not entered twice.
            for(int j=0;j<rows;j++)
            {
                int tNation = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, j, 1);
                if(tNation == nation)
                {
                    String name = m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, j, 0);
                    if( !PlayerList.containsKey(name) ){
                        CAddList.add(name);
                    }
                }
            }

        // B组
        BUpList.clear();
        BDnList.clear();
        for (int k = 0; k < 20; k++) {
            int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecB"+nation + k);
            if (recIndex == -1) {
                continue;
            }
            Integer scoreRecIndex = m_NMScoreRecIndex.get(recIndex);
            if (scoreRecIndex == null) {
                continue;
            }

            List<String> playerList = new ArrayList<String>();
            for (int j = 0; j < m_Domain.GetRecordRows(m_NMatchIndex, scoreRecIndex); j++) {
                playerList.add(m_Domain.QueryRecordString(m_NMatchIndex, scoreRecIndex, j, 0));
            }
            m_Domain.ClearRecord(m_NMatchIndex, recIndex);
            m_Domain.ClearRecord(m_NMatchIndex, scoreRecIndex);

            //取得前4
            if (playerList.size()  > 0) {
                String BChamp = playerList.get(0);

                BUpList.add(BChamp);
                for(int xx=1;xx<=Math.min(3, playerList.size()-1);xx++){
                    AddNMRec(recIndex, playerList.get(xx), 8 + k);
                    AddToNMPlayerList(playerList.get(xx), scoreRecIndex, 1, 8 + k);
                }
                for(int xx=4;xx<=Math.min(7, playerList.size()-1);xx++){
                    BDnList.add(playerList.get(xx));
                }
            }
        }
        // A组
        AUpList.clear();
        ADnList.clear();
        for (int k = 0; k < 5; k++) {
            int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecA"+nation + k);
            if (recIndex == -1) {
                continue;
            }
            Integer scoreRecIndex = m_NMScoreRecIndex.get(recIndex);
            if (scoreRecIndex == null) {
                continue;
            }

            List<String> playerList = new ArrayList<String>();
            for (int j = 0; j < m_Domain.GetRecordRows(m_NMatchIndex, scoreRecIndex); j++) {
                playerList.add(m_Domain.QueryRecordString(m_NMatchIndex, scoreRecIndex, j, 0));
            }
            m_Domain.ClearRecord(m_NMatchIndex, recIndex);
            m_Domain.ClearRecord(m_NMatchIndex, scoreRecIndex);

            if (playerList.size()  > 0) {
                String AChamp = playerList.get(0);

                AUpList.add(AChamp);

                for(int xx=1;xx<=Math.min(3, playerList.size()-1);xx++){
                    AddNMRec(recIndex, playerList.get(xx), 3 + k);
                    AddToNMPlayerList(playerList.get(xx), scoreRecIndex, 2, 3 + k);
                }
                for(int xx=4;xx<=Math.min(7, playerList.size()-1);xx++){
                    ADnList.add(playerList.get(xx));
                }
            }
        }

        //国家组，冠军进入世界决赛
        SDnList.clear();
        for (int k = 0; k < 1; k++) {
            int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecS"+nation);
            if (recIndex == -1) {
                continue;
            }
            Integer scoreRecIndex = m_NMScoreRecIndex.get(recIndex);
            if (scoreRecIndex == null) {
                continue;
            }

            List<String> playerList = new ArrayList<String>();
            for (int j = 0; j < m_Domain.GetRecordRows(m_NMatchIndex, scoreRecIndex); j++) {
                playerList.add(m_Domain.QueryRecordString(m_NMatchIndex, scoreRecIndex, j, 0));
            }
            m_Domain.ClearRecord(m_NMatchIndex, recIndex);
            m_Domain.ClearRecord(m_NMatchIndex, scoreRecIndex);

            if (playerList.size()  > 0) {
                String SChamp = playerList.get(0);

                WorldList.add(SChamp);

                // In the nation final the loop starts at 0, so the champion both goes to the world
                // final and keeps a seat here, together with 2nd and 3rd. Rows 3-7 drop to A.
                for (int xx = 0; xx <= Math.min(2, playerList.size() - 1); xx++) {
                    AddNMRec(recIndex, playerList.get(xx), 2 + k);
                    AddToNMPlayerList(playerList.get(xx), scoreRecIndex, 3, 2 + k);
                }
                for (int xx = 3; xx <= Math.min(7, playerList.size() - 1); xx++) {
                    SDnList.add(playerList.get(xx));
                }
            }
        }

        // 填充
        int NEWCNT = 320;
        if(fromB){
            NEWCNT = 640;
        }
        // Trims the candidates to NEWCNT by repeatedly removing at index NEWCNT, so the first
        // NEWCNT in record order survive before the random draw.
        int maxcnt = CAddList.size();
        if( maxcnt > NEWCNT){
            for(int i=0;i<(maxcnt - NEWCNT);i++){
                CAddList.remove(NEWCNT);
            }
        }
        //C组填充
        for (int k = 0; k < 80; k++) {
            int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecC"+nation + k);
            if (recIndex == -1) {
                continue;
            }
            Integer scoreRecIndex = m_NMScoreRecIndex.get(recIndex);
            if (scoreRecIndex == null) {
                continue;
            }

            // Each C group receives at most one player relegated from B, drawn at random, before
            // the new entrants fill it up to 8 rows.
            if (BDnList.size() > 0){

                int rand = LogicTool.RandInt(0, BDnList.size() - 1);
                String name = BDnList.remove(rand);
                AddNMRec(recIndex, name, 28 + k);
                AddToNMPlayerList(name, scoreRecIndex, 0, 28 + k);
            }

            if( CAddList.size() > 0 ){
                int rs = m_Domain.GetRecordRows(m_NMatchIndex, recIndex);
                // Filling starts from the group's current row count, so seats already held by kept
                // or relegated players count toward the cap of 8. Leftover candidates are simply
                // not placed.
                for(int i=rs;i<8 && CAddList.size() > 0;i++){
                    int rand = LogicTool.RandInt(0, CAddList.size() - 1);
                    String name = CAddList.remove(rand);
                    AddNMRec(recIndex, name, 28 + k);
                    AddToNMPlayerList(name, scoreRecIndex, 0, 28 + k);
                }
            }
        }

        //B组填充
        for(int i=0;i<ADnList.size();i++){
            CUpList.add(ADnList.get(i));
        }
        if(fromB){
            for(int i=0;i<80 && CAddList.size() > 0;i++) {
                int rand = LogicTool.RandInt(0, CAddList.size() - 1);
                String name = CAddList.remove(rand);
                CUpList.add(name);
            }
        }
        for (int k = 0; k < 20; k++) {
            int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecB"+nation + k);
            if (recIndex == -1) {
                continue;
            }
            Integer scoreRecIndex = m_NMScoreRecIndex.get(recIndex);
            if (scoreRecIndex == null) {
                continue;
            }
            if (CUpList.size() > 0){
                int rs = m_Domain.GetRecordRows(m_NMatchIndex, recIndex);
                for(int i=rs;i<8 && CUpList.size() > 0;i++){
                    int rand = LogicTool.RandInt(0, CUpList.size() - 1);
                    String name = CUpList.remove(rand);
                    AddNMRec(recIndex, name, 8 + k);
                    AddToNMPlayerList(name, scoreRecIndex, 1, 8 + k);
                }

            }
        }

        //A组填充
        for(int i=0;i<SDnList.size();i++){
            BUpList.add(SDnList.get(i));
        }
        for (int k = 0; k < 5; k++) {
            int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecA"+nation + k);
            if (recIndex == -1) {
                continue;
            }
            Integer scoreRecIndex = m_NMScoreRecIndex.get(recIndex);
            if (scoreRecIndex == null) {
                continue;
            }
            if ( BUpList.size() > 0){
                int rs = m_Domain.GetRecordRows(m_NMatchIndex, recIndex);
                for(int i=rs;i<8 && BUpList.size() > 0;i++){
                    int rand = LogicTool.RandInt(0, BUpList.size() - 1);
                    String name = BUpList.remove(rand);
                    AddNMRec(recIndex, name, 3 + k);
                    AddToNMPlayerList(name, scoreRecIndex, 2, 3 + k);

                }

            }
        }

        //国家填充
        for (int k = 0; k < 1; k++) {
            int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecS"+nation);
            if (recIndex == -1) {
                continue;
            }
            Integer scoreRecIndex = m_NMScoreRecIndex.get(recIndex);
            if (scoreRecIndex == null) {
                continue;
            }
            if (AUpList.size() > 0){
                int rs = m_Domain.GetRecordRows(m_NMatchIndex, recIndex);
                for(int i=rs;i<8 && AUpList.size() > 0;i++){
                    int rand = LogicTool.RandInt(0, AUpList.size() - 1);
                    String name = AUpList.remove(rand);
                    AddNMRec(recIndex, name, 2 + k);
                    AddToNMPlayerList(name, scoreRecIndex, 3, 2 + k);
                }

            }
        }

        }
        //世界决赛
        {
            int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecW");
            if (recIndex == -1) {
                return;
            }
            Integer scoreRecIndex = m_NMScoreRecIndex.get(recIndex);
            if (scoreRecIndex == null) {
                return;
            }

            // The world final is rebuilt from scratch every week from the nation champions
            // gathered across all five nations.
            m_Domain.ClearRecord(m_NMatchIndex, recIndex);
            m_Domain.ClearRecord(m_NMatchIndex, scoreRecIndex);
            for(int i=0;i<WorldList.size();i++){
                AddNMRec(recIndex, WorldList.get(i), 1);
                AddToNMPlayerList(WorldList.get(i), scoreRecIndex,4,1);
            }
        }


    }

    //竞技
    void OnNMFight() {
        m_Domain.Trace("NM[Domain]OnNMFight");
        m_NMFightOrder = 0;

        // The shown code gives no meaning for heartbeat id 10 and its 8000 argument. H_NMFight is
        // assumed to be the handler and to walk the 535 ticks. The flags are only set when the
        // heartbeat is registered.
        if(m_Domain.AddHeartBeat(m_NMatchIndex,10,8000)){
            m_Domain.Trace("NM[Domain]AddHeartBeat(m_NMatchIndex");
            m_Domain.SetInt(m_NMatchIndex,m_NMHaveFight,1);
            m_Domain.SetInt(m_NMatchIndex,m_NMDayStep,0);
            m_Domain.SetInt(m_NMatchIndex,m_NMFightTime,m_Domain.GetGameWorldNow());
        }
    }
    public static void H_NMFight(Integer iFieldIndex, Long iTime, Integer iCount) {
        m_Domain.Trace("NM[Domain]H_NMFight" +m_NMFightOrder);
        // With no fight server set, the heartbeat stops at once and m_NMFightOrder is left where
        // it was.
        if(m_FightServer.length() <= 0){
            m_Domain.RemoveHeart(m_NMatchIndex, 10);
            return;
        }

        // Each of the five nations takes 107 ticks: 0 is the world final (nation 0 only), 1 the
        // nation final, 2-6 the five A groups, 7-26 the twenty B groups and 27-106 the eighty C
        // groups. For example, tick 120 gives nation 1, order 13, which starts group B1 6.
        int nation = m_NMFightOrder / 107;
        int order = m_NMFightOrder % 107;
        // The counter advances before dispatch, so a tick whose group record is absent is still
        // used up and the schedule stays aligned.
        m_NMFightOrder++;
        if( nation >= 0 && nation <= 4 ) {
            if (order == 0 && nation ==0 ) {
                BeginNMWorldFight();
            } else if (order == 1) {
                BeginNMFight("NMRecS"+nation);
            } else if (order >= 2 && order <= 6) {
                BeginNMFight("NMRecA"+nation + (order - 2));
            } else if (order >= 7 && order <= 26) {
                BeginNMFight("NMRecB"+nation + (order - 7));
            } else if (order >= 27 && order <= 106) {
                BeginNMFight("NMRecC"+nation+ (order - 27));
            }
        }

        // 5 nations times 107 ticks is 535, so the heartbeat is removed after the last C group of
        // nation 4 has been started.
        if (m_NMFightOrder >= 535) {
            m_Domain.RemoveHeart(m_NMatchIndex, 10);
        }

    }

    public static void H_NMPrize(Integer iFieldIndex, Long iTime, Integer iCount) {
        m_Domain.Trace("NM[Domain]H_NMPrize"+m_NMPrizeOrder);
        // One score list is sent per tick. The heartbeat stops on the tick after the last list has
        // been sent.
        if(m_NMPrizeOrder >= m_ScoreList.size()){
            m_Domain.RemoveHeart(m_NMatchIndex, 12);
            return;
        }
        ArrayList<String> names = m_ScoreList.get(m_NMPrizeOrder);

        int size = names.size();
        // The mail content key ends in the winner count, for example 3 names give
        // "Mail_NatMatch_203".
        String content = "Mail_NatMatch_20"+size;


        VarList nameList = new VarList();
        for(int i=0;i<size;i++){
            nameList.AddInt(1);
            nameList.AddString(names.get(i));
        }

        for(int i=0;i<size;i++){
            VarList mVar = new VarList();
            mVar.AddString(names.get(i));
            mVar.AddString("Mail_NatMatch_103");
            mVar.AddString(content);
            // Every recipient gets the full list of names, each preceded by an int 1, appended
            // after their own name and the two mail keys.
            mVar.Unite(nameList,0,nameList.Size()-1);
            m_Domain.SendMsgToGameServer(m_NowFrom, 10,mVar);
        }
        m_NMPrizeOrder++;
    }
    // 某比赛结果
    void OnNMFightResult(VarList msg) {
        int type = msg.IntValue(0);
        int recIndex = msg.IntValue(1);
        int order = msg.IntValue(2);
        int win = msg.IntValue(3);
        String fileName = msg.StringValue(4);

        int rows = m_Domain.GetRecordRows(m_NMatchIndex, recIndex);

        if (rows <= 0) {
            return;
        }

        int weekday = LogicTool.GetWeekDay(m_Domain.GetGameWorldNow());
        // The pairing is looked up with the raw order before the type-1 shift, so the message's
        // order indexes the day's pairing table while the shifted value indexes the record row.
        // For example, a type-1 order of 10 gives row 2.
        NMVs vs = m_NMVsOrder.get(weekday).get(order);

        if (type == 1) {
            order -= 8;
        }

        // 检查
        if (vs.host < rows && vs.guest < rows) {
            if (weekday == 0) {
                weekday = 7;
            }

            // Results go into two columns per weekday, Monday 1/2 through Sunday 13/14. Sunday (0)
            // is mapped to 7 so that column 0 is never overwritten.
            m_Domain.SetRecordInt(m_NMatchIndex, recIndex, order, weekday * 2 - 1, win);
            m_Domain.SetRecordString(m_NMatchIndex, recIndex, order, weekday * 2, fileName);
        }
    }


}
