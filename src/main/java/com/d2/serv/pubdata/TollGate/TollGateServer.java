/*
 * Keeps a ranking of players by fight progress for each toll gate in a shared domain store, plus a
 * weekly snapshot of those rankings that backs rank rewards. InitServer loads two config files and
 * then makes sure a live field, a snapshot field, one record per ranked toll gate in each field,
 * and a week property all exist, caching record indexes in static maps. DomainMessage is the entry
 * point. Before each dispatch it checks whether the game-world week has changed; if so, it copies
 * every live ranking into the snapshot with an untaken reward flag and then clears the live
 * rankings. Message type 0 updates a ranking, 1 claims a snapshot reward, and 2 sends the top of a
 * ranking with the caller's own place and reward state.
 */
package com.d2.serv.pubdata.TollGate;

import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Domain.IDomainServer;

import java.util.ArrayList;
import java.util.HashMap;

public class TollGateServer implements IDomainServer {

    /**
     * Set by InitServer and used by every other method, so InitServer must run before any message
     * is handled.
     */
    IDomain m_Domain;

    /**
     * Maps a toll gate ID to its record index inside the live rank field. An ID gets an entry only
     * if its record was found or created, so handlers treat a null lookup as an unranked gate and
     * return.
     */
    static HashMap<Integer, Integer> m_HashTollGateRecord = new HashMap<>();
    /**
     * Same mapping as the live map, but for the snapshot field that holds last week's ranking with
     * a reward column.
     */
    static HashMap<Integer, Integer>  m_HashSavePreTollGateRecord = new HashMap<>();
    /**
     * Toll gate IDs marked with IsExistsRank 1 in TollGate.ini; this list drives record creation
     * and the weekly refresh.
     */
    static ArrayList<Integer> m_TollGateIDList = new ArrayList<>();

    /**
     * Upper bound on how many top rows GetRank sends; overwritten from the config file.
     */
    static int m_ShowRankPlayerNum = 10;
    static int m_UpDataRankTime = 60;

    /**
     * Row capacity given to each record, and the cap that UpDateFightRank enforces when it inserts
     * players.
     */
    static int m_SavePlayerRankNum = 50;

    public static final String TollGateRankField = "TollGateRankField";
    /**
     * Stays -1 until IntiTollGateRankField has run.
     */
    static int m_TollGateFieldIndex = -1;
    public static final String SaveTollGateRankField = "SaveTollGateRankField";
    static int m_SaveTollGateFieldIndex = -1;

    public static final String TollGateRankWeekFlushProp = "TollGateRankWeekFlushProp";
    /**
     * Index of the stored week number, kept as a property of the live rank field, not of the
     * snapshot field.
     */
    static int m_TollGateRankWeekFlushIndex = -1;


    /**
     * Values held in column 3 of each snapshot row.
     */
    public static final int NotTakeRewardState = 0;
    public static final int TakeRewardState = 1;

    /**
     * Values sent to the player in custom message 101.
     */
    public static final int PreWeekRewardNotExist = 0;
    public static final int PreWeekRewardExistNotTake = 1;
    public static final int PreWeekRewardExistTake = 2;

    public void InitServer(IDomain domain) {

        m_Domain = domain;

        // On a failed load nothing is created, the ID list is empty and the maps stay empty, so
        // the handlers' lookups return null.
        if(!LoadResource()) {
            return;
        }

        // Order matters: the records and the property are created under the field indexes resolved
        // here.
        IntiTollGateRankField();
        CreateTollGateRankRecord();
        CreateSystemProp(TollGateRankWeekFlushProp);

    }


    void IntiTollGateRankField() {
        // A field is created only when it is missing, then looked up again so the index is correct
        // in both cases.
        if (m_Domain.FindField(TollGateRankField) == -1) {
            m_Domain.CreateField(TollGateRankField);
        }
        m_TollGateFieldIndex = m_Domain.FindField(TollGateRankField);

        if (m_Domain.FindField(SaveTollGateRankField) == -1) {
            m_Domain.CreateField(SaveTollGateRankField);
        }
        m_SaveTollGateFieldIndex = m_Domain.FindField(SaveTollGateRankField);
    }

    /**
     * Each record is named by the decimal toll gate ID. Live rows hold name, progress and time in
     * columns 0 to 2; snapshot rows add the reward state in column 3. The column code arrays are
     * passed to CreateRecord unchanged.
     */
    void CreateTollGateRankRecord() {
        for (Integer tollGateID : m_TollGateIDList) {
            String TollGateRecName = String.valueOf(tollGateID);
            int tollGateRecIndex = m_Domain.FindRecIndex(m_TollGateFieldIndex, TollGateRecName);
            // An already existing record is reused, so rows kept in the domain survive a restart
            // of this server.
            if (tollGateRecIndex > -1) {
                m_HashTollGateRecord.put(tollGateID, tollGateRecIndex);
                continue;
            }
            int[] tollGateRecClos = new int[3];
            tollGateRecClos[0] = 3;
            tollGateRecClos[1] = 1;
            tollGateRecClos[2] = 1;
            // If creation fails, the ID gets no map entry, and messages for that gate are ignored.
            if (m_Domain.CreateRecord(m_TollGateFieldIndex, TollGateRecName, m_SavePlayerRankNum, true, false, tollGateRecClos)) {
                tollGateRecIndex = m_Domain.FindRecIndex(m_TollGateFieldIndex, TollGateRecName);
                m_HashTollGateRecord.put(tollGateID, tollGateRecIndex);
            }
        }

        for (Integer tollGateID : m_TollGateIDList) {
            int tollGateRecIndex;
            String SaveTollGateRecName = String.valueOf(tollGateID);

            tollGateRecIndex = m_Domain.FindRecIndex(m_SaveTollGateFieldIndex, String.valueOf(tollGateID));
            if (tollGateRecIndex > -1) {
                m_HashSavePreTollGateRecord.put(tollGateID, tollGateRecIndex);
                continue;
            }
            int[] tollGateRecClos = new int[4];
            tollGateRecClos[0] = 3;
            tollGateRecClos[1] = 1;
            tollGateRecClos[2] = 1;
            tollGateRecClos[3] = 1;
            if (m_Domain.CreateRecord(m_SaveTollGateFieldIndex, SaveTollGateRecName, m_SavePlayerRankNum, true, false, tollGateRecClos)) {
                tollGateRecIndex = m_Domain.FindRecIndex(m_SaveTollGateFieldIndex, String.valueOf(tollGateID));
                m_HashSavePreTollGateRecord.put(tollGateID, tollGateRecIndex );
            }
        }
    }

    /**
     * Returns false both when the property already exists and when creation fails. In the first
     * case the index is still set by the initial lookup, so the return value does not say whether
     * the index can be used.
     */
    public boolean CreateSystemProp(String PropName) {
        m_TollGateRankWeekFlushIndex = m_Domain.FindPropertyIndex(m_TollGateFieldIndex, PropName);
        if(m_TollGateRankWeekFlushIndex > -1) {
            return false;
        }
        if(!m_Domain.CreateProperty(m_TollGateFieldIndex, PropName, 1, true, false)) {
            return false;
        }
        m_TollGateRankWeekFlushIndex = m_Domain.FindPropertyIndex(m_TollGateFieldIndex, PropName);

        return true;
    }

    /**
     * Message holds player name, toll gate ID and progress. Rows stay sorted by progress in
     * descending order, with one row per player and at most m_SavePlayerRankNum rows; an inserted
     * row's time column gets the current game-world time.
     */
    void UpDateFightRank(VarList msg) {
        String PlayerName = msg.StringValue(0);
        int TollGateID = msg.IntValue(1);
        int FightSchedule = msg.IntValue(2);

        Integer tollGateRecIndex = m_HashTollGateRecord.get(TollGateID);

        if (tollGateRecIndex == null || tollGateRecIndex < 0) return;

        int rows = m_Domain.GetRecordRows(m_TollGateFieldIndex, tollGateRecIndex);

        if (rows == 0) {
            VarList var = new VarList();
            var.AddString(PlayerName);
            var.AddInt(FightSchedule);
            var.AddInt(m_Domain.GetGameWorldNow());
            m_Domain.AddRecordRows(m_TollGateFieldIndex, tollGateRecIndex, -1, var);
            return;
        }


        int PlayerRow = m_Domain.FindRecordString(m_TollGateFieldIndex, tollGateRecIndex, 0, PlayerName);

        // New player: compare against the last row, which has the lowest progress. If the player
        // is not strictly higher, they are appended only while there is room, so ties rank below
        // earlier entries.
        if (PlayerRow <= -1) {
            int EndFightScehedule = m_Domain.QueryRecordInt(m_TollGateFieldIndex, tollGateRecIndex, rows - 1, 1);
            if (FightSchedule <= EndFightScehedule) {
                if (rows < m_SavePlayerRankNum) {
                    VarList var = new VarList();
                    var.AddString(PlayerName);
                    var.AddInt(FightSchedule);
                    var.AddInt(m_Domain.GetGameWorldNow());
                    m_Domain.AddRecordRows(m_TollGateFieldIndex, tollGateRecIndex, -1, var);
                }
                return;
            }

            // Because progress here beats the last row, this search always finds a slot. Example:
            // rows 9,7,5 and new progress 6 give 6>5 at i=2, so the player is inserted at row 2.
            int FindIndex = -1;
            for (int i = 0; i < rows; i++) {
                int CurFindFightSchedule = m_Domain.QueryRecordInt(m_TollGateFieldIndex, tollGateRecIndex, i, 1);
                if (FightSchedule > CurFindFightSchedule) {
                    FindIndex = i;
                    break;
                }
            }
            if (FindIndex > -1) {
                // When the record is full, the last row is dropped first so the insert keeps the
                // count at the cap, e.g. 50 rows stay 50.
                if (rows >= m_SavePlayerRankNum) {
                    m_Domain.RemoveRecordRows(m_TollGateFieldIndex, tollGateRecIndex, rows-1);
                }
                VarList var = new VarList();
                var.AddString(PlayerName);
                var.AddInt(FightSchedule);
                var.AddInt(m_Domain.GetGameWorldNow());
                m_Domain.AddRecordRows(m_TollGateFieldIndex, tollGateRecIndex, FindIndex, var);
            }
            return;
        } else {
            // A known player's entry changes only on a strict improvement; equal or lower progress
            // is ignored.
            int PreFightSchedule = m_Domain.QueryRecordInt(m_TollGateFieldIndex, tollGateRecIndex, PlayerRow, 1);
            if (PreFightSchedule < FightSchedule) {
                // Row 0 cannot move up, so its progress is overwritten in place and its time
                // column is left as it was.
                if (PlayerRow != 0) {
                    int FindIndex = -1;
                    // The new value beats this player's old value at PlayerRow, so the search
                    // stops at or before it. Removing PlayerRow therefore leaves the rows above
                    // FindIndex unchanged. Example: 9,7,5 with the player at row 2 improving to 8
                    // gives FindIndex 1, removal and then 9,8,7.
                    for (int i = 0; i <= PlayerRow; i++) {
                        int CurFindFightSchedule = m_Domain.QueryRecordInt(m_TollGateFieldIndex, tollGateRecIndex, i, 1);
                        if (FightSchedule > CurFindFightSchedule) {
                            FindIndex = i;
                            break;
                        }
                    }
                    if (FindIndex > -1) {
                        m_Domain.RemoveRecordRows(m_TollGateFieldIndex, tollGateRecIndex, PlayerRow);
                        VarList var = new VarList();
                        var.AddString(PlayerName);
                        var.AddInt(FightSchedule);
                        var.AddInt(m_Domain.GetGameWorldNow());
                        m_Domain.AddRecordRows(m_TollGateFieldIndex, tollGateRecIndex, FindIndex, var);
                    }
                    return;
                }
                m_Domain.SetRecordInt(m_TollGateFieldIndex, tollGateRecIndex, PlayerRow, 1, FightSchedule);
            }
        }
    }

    /**
     * Message holds player name and toll gate ID; claims the reward recorded in last week's
     * snapshot.
     */
    void ReceiveRankReward(VarList msg) {
        if(msg.Size() != 2) {
            return;
        }
        String PlayerName = msg.StringValue(0);
        int TollGateID = msg.IntValue(1);

        Integer tollGateRecIndex = m_HashSavePreTollGateRecord.get(TollGateID);
        if(tollGateRecIndex == null || tollGateRecIndex < 0) {
            return;
        }
        int PlayerRow = m_Domain.FindRecordString(m_SaveTollGateFieldIndex, tollGateRecIndex, 0, PlayerName);
        if(PlayerRow > - 1) {
            int RewardState = m_Domain.QueryRecordInt(m_SaveTollGateFieldIndex, tollGateRecIndex, PlayerRow, 3);
            // An already taken reward sends nothing back.
            if(RewardState == NotTakeRewardState) {
                VarList var = new VarList();
                var.AddInt(TollGateID);
                var.AddInt(PlayerRow);
                // Command 201 carries the toll gate ID and the 0-based snapshot row, which is the
                // player's placement. If it fails the state stays untaken, so the claim can be
                // repeated.
                if(!m_Domain.CommandByPlayerName(PlayerName, 201, var)) {
                    return;
                }

                // Marked taken only after the command succeeded, then the client is told through
                // message 101.
                m_Domain.SetRecordInt(m_SaveTollGateFieldIndex, tollGateRecIndex, PlayerRow, 3, TakeRewardState);


                VarList RewardStateVar = new VarList();
                RewardStateVar.AddInt(PreWeekRewardExistTake);
                m_Domain.CustomByPlayerName(PlayerName, 101, RewardStateVar);
            }
        } else {

            // A player not in the snapshot gets the not-exist state.
            VarList RewardStateVar = new VarList();
            RewardStateVar.AddInt(PreWeekRewardNotExist);
            m_Domain.CustomByPlayerName(PlayerName, 101, RewardStateVar);
        }
    }

    /**
     * Reply 100 holds a row count and then name and progress pairs. Example: 25 rows with a cap of
     * 10 send 10 followed by 20 values.
     */
    void GetRank(VarList msg) {
        if(msg.Size() != 2) {
            return;
        }
        String PlayerName = msg.StringValue(0);
        int TollGateID = msg.IntValue(1);

        Integer tollGateRecIndex = m_HashTollGateRecord.get(TollGateID);
        if(tollGateRecIndex == null || tollGateRecIndex < 0) {
            return;
        }

        int rows = m_Domain.GetRecordRows(m_TollGateFieldIndex, tollGateRecIndex);
        int SendRows = (rows < m_ShowRankPlayerNum) ? (rows) : (m_ShowRankPlayerNum);

        VarList RankList = new VarList();

        RankList.AddInt(SendRows);
        for (int i = 0; i < SendRows; i++) {
            int CurFindFightSchedule = m_Domain.QueryRecordInt(m_TollGateFieldIndex, tollGateRecIndex, i, 1);
            String CurPlayerName = m_Domain.QueryRecordString(m_TollGateFieldIndex, tollGateRecIndex, i, 0);

            RankList.AddString(CurPlayerName);
            RankList.AddInt(CurFindFightSchedule);
        }

        // If ranked, the player's 1-based place, name and progress are appended, even when already
        // in the top list; unranked players get no trailer, so the client must tell by the reply
        // length.
        int PlayerRow = m_Domain.FindRecordString(m_TollGateFieldIndex, tollGateRecIndex, 0, PlayerName);
        if(PlayerRow > -1) {
            int SelfFightSchedule = m_Domain.QueryRecordInt(m_TollGateFieldIndex, tollGateRecIndex, PlayerRow, 1);
            String SelfPlayerName = m_Domain.QueryRecordString(m_TollGateFieldIndex, tollGateRecIndex, PlayerRow, 0);
            RankList.AddInt(PlayerRow + 1);
            RankList.AddString(SelfPlayerName);
            RankList.AddInt(SelfFightSchedule);
        }

        m_Domain.CustomByPlayerName(PlayerName, 100, RankList);

        // Also sends the snapshot reward state (message 101), using the same message.
        GetPreWeekRankReward(msg);
    }



    /**
     * Detects a change of week by comparing against the stored week and stores the new week as a
     * side effect, so only the first call in a new week returns true.
     */
    boolean IsRefreshRank() {

        int nowTime = m_Domain.GetGameWorldNow();
        int CurWeek = LogicTool.GetWeekOfYear(nowTime);


        int CurTollGateRankWeek = m_Domain.QueryInt(m_TollGateFieldIndex, m_TollGateRankWeekFlushIndex);
        if(CurWeek != CurTollGateRankWeek) {
            m_Domain.SetInt(m_TollGateFieldIndex, m_TollGateRankWeekFlushIndex, CurWeek);
            return true;
        }
        return false;
    }


    /**
     * Two passes: every live ranking is copied into the snapshot before any live record is
     * cleared. Record indexes are looked up again here rather than taken from the cached maps.
     */
    void RefreshRank() {

        for (Integer tollGateID : m_TollGateIDList) {
            int SaveTollGateRecIndex;
            String SaveTollGateRecName = String.valueOf(tollGateID);
            SaveTollGateRecIndex = m_Domain.FindRecIndex(m_SaveTollGateFieldIndex, SaveTollGateRecName);
            // Without a snapshot record this gate's copy is skipped, but its live record is still
            // cleared in the second pass.
            if(SaveTollGateRecIndex < 0) {
                continue;
            }
            m_Domain.ClearRecord(m_SaveTollGateFieldIndex, SaveTollGateRecIndex);

            int tollGateRecIndex;
            String TollGateRecName = String.valueOf(tollGateID);
            tollGateRecIndex = m_Domain.FindRecIndex(m_TollGateFieldIndex, TollGateRecName);
            if(tollGateRecIndex < 0) {
                continue;
            }
            int rows = m_Domain.GetRecordRows(m_TollGateFieldIndex, tollGateRecIndex);


            for (int i = 0; i < rows; i++) {
                String CurPlayerName = m_Domain.QueryRecordString(m_TollGateFieldIndex, tollGateRecIndex, i, 0);
                int CurFindFightSchedule = m_Domain.QueryRecordInt(m_TollGateFieldIndex, tollGateRecIndex, i, 1);
                int Time = m_Domain.QueryRecordInt(m_TollGateFieldIndex, tollGateRecIndex, i, 2);


                VarList var = new VarList();
                var.AddString(CurPlayerName);
                var.AddInt(CurFindFightSchedule);
                var.AddInt(Time);
                // Row order is kept, so a snapshot row index equals rank minus one, and each row
                // starts with the untaken reward state.
                var.AddInt(0);
                m_Domain.AddRecordRows(m_SaveTollGateFieldIndex, SaveTollGateRecIndex, -1, var);
            }
        }

        for (Integer tollGateID : m_TollGateIDList) {
            int NowTollGateRecIndex;
            String NowTollGateRecName = String.valueOf(tollGateID);
            NowTollGateRecIndex = m_Domain.FindRecIndex(m_TollGateFieldIndex, NowTollGateRecName);
            if(NowTollGateRecIndex < 0) {
                continue;
            }
            m_Domain.ClearRecord(m_TollGateFieldIndex, NowTollGateRecIndex);
        }
    }

    /**
     * Reports the reward state for the caller; any stored state other than 0 or 1 is reported as
     * not existing.
     */
    void GetPreWeekRankReward(VarList msg) {
        if(msg.Size() != 2) {
            return;
        }
        String PlayerName = msg.StringValue(0);
        int TollGateID = msg.IntValue(1);

        Integer tollGateRecIndex = m_HashSavePreTollGateRecord.get(TollGateID);
        if(tollGateRecIndex == null || tollGateRecIndex < 0) {
            return;
        }


        int PreWeekRewardState = PreWeekRewardNotExist;
        int PlayerRow = m_Domain.FindRecordString(m_SaveTollGateFieldIndex, tollGateRecIndex, 0, PlayerName);
        if(PlayerRow > - 1) {
            int RewardState = m_Domain.QueryRecordInt(m_SaveTollGateFieldIndex, tollGateRecIndex, PlayerRow, 3);
            if(RewardState == 0) {
                PreWeekRewardState = PreWeekRewardExistNotTake;

            } else if(RewardState == 1) {
                PreWeekRewardState = PreWeekRewardExistTake;
            }
        }


        VarList var = new VarList();
        var.AddInt(PreWeekRewardState);
        m_Domain.CustomByPlayerName(PlayerName, 101, var);
    }



    public void DomainMessage(IDomain domain, int type, String from, VarList message) {

        // Runs before every message, of any type, so the first request of a new week already sees
        // the new snapshot and the empty live rankings.
        if(IsRefreshRank()) {
            RefreshRank();

        }

        switch (type) {
            case 0 :
                UpDateFightRank(message);
                break;
            case 1 :
                ReceiveRankReward(message);
                break;
            case 2 :
                GetRank(message);
                break;

        }
    }

    /**
     * Writes a record's rows through Trace, showing the three live columns; it is used for
     * debugging.
     */
    void PrintRecord(int TollGateFieldIndex, int tollGateRecIndex) {
        int rows = m_Domain.GetRecordRows(TollGateFieldIndex, tollGateRecIndex);
        m_Domain.Trace(String.valueOf(tollGateRecIndex));
        for (int i = 0; i < rows; i++) {
            String PlayerName = m_Domain.QueryRecordString(TollGateFieldIndex, tollGateRecIndex, i, 0);
            int FightSchedule = m_Domain.QueryRecordInt(TollGateFieldIndex, tollGateRecIndex, i, 1);
            int Time = m_Domain.QueryRecordInt(TollGateFieldIndex, tollGateRecIndex, i, 2);
            m_Domain.Trace("PlayerName: " + PlayerName + "    FightSchedule: " + FightSchedule + "   Time: " + Time);
        }
    }

    /**
     * Paths are relative to the domain work path. A missing file, section or key returns false,
     * and a non-numeric value makes Integer.valueOf throw NumberFormatException out of InitServer.
     */
    public boolean LoadResource() {

        String workPath = m_Domain.GetWorkPath();
        String TollGatePropConfigPath = workPath + "/Resource/scene/clonescene/TollGatePropConfig.ini";
        Ini TollGatePropConfigIni = new Ini(TollGatePropConfigPath);
        if(!TollGatePropConfigIni.LoadIniFile()) {
            m_Domain.Trace(TollGatePropConfigPath + "  load err!!");
            return false;
        }

        int TollGatePropConfigIndex = TollGatePropConfigIni.FindSection("TollGatePropConfig");
        if(TollGatePropConfigIndex == -1) {
            m_Domain.Trace("can not find TollGatePropConfigIndex Section fail");
            return false;
        }

        int ShowRankPlayerNum = TollGatePropConfigIni.FindKey(TollGatePropConfigIndex, "ShowRankPlayerNum");
        if(ShowRankPlayerNum == -1) {
            m_Domain.Trace("not find ShowRankPlayerNum in TollGatePropConfig.ini!");
            return false;
        }
        m_ShowRankPlayerNum = Integer.valueOf(TollGatePropConfigIni.GetKeyValue(TollGatePropConfigIndex, ShowRankPlayerNum, "10"));


        int UpDataRankTime = TollGatePropConfigIni.FindKey(TollGatePropConfigIndex, "UpDataRankTime");
        if(UpDataRankTime == -1) {
            m_Domain.Trace("not find UpDataRankTime in TollGatePropConfig.ini!");
            return false;
        }
        m_UpDataRankTime = Integer.valueOf(TollGatePropConfigIni.GetKeyValue(TollGatePropConfigIndex, UpDataRankTime, "60"));


        String TollGatePath = workPath + "/Resource/scene/clonescene/TollGate.ini";
        Ini TollGateIni = new Ini(TollGatePath);
        if(!TollGateIni.LoadIniFile()) {
            m_Domain.Trace(TollGatePath + " load err!!");
            return false;
        }
        // Each section name must parse as a toll gate ID; non-positive IDs are skipped. A positive
        // section without IsExistsRank aborts the load, and IDs added before that point stay in
        // the list.
        int TollGateSect = TollGateIni.GetSectionCount();
        for(int i=0;i<TollGateSect;i++) {
            String Sect = TollGateIni.GetSectionName(i);

            int ID = Integer.valueOf(Sect);
            if(ID  <= 0) {
                continue;
            }
            int IsExistsRankIndex = TollGateIni.FindKey(i, "IsExistsRank");
            if(IsExistsRankIndex == -1) {
                m_Domain.Trace("not find IsExistsRank in TollGate.Ini!");
                return false;
            }
            int IsExistsRank = Integer.valueOf(TollGateIni.GetKeyValue(i, IsExistsRankIndex, "0"));
            if (IsExistsRank == 1) {
                m_TollGateIDList.add(ID);
            }
        }
        return true;
    }




}
