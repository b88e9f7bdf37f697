/*
 * Keeps a world-wide experience multiplier in the domain's "worldconfig" field and lets GM
 * commands and platform messages schedule bonus windows for it. Init creates the field, three
 * multiplier properties and three five-column records (AddEpType1..3), then registers H_RefExpMul
 * as a heartbeat that sums every active row into WorldExpMul. ProcessMessage routes messages 122,
 * 123 and 124 to the GM add, platform add and clear handlers. Each row holds multiplier, begin
 * date, end date, begin second of day and end second of day, and both add paths recompute the
 * total and broadcast all rows with custom message 48. All state is static so the static heartbeat
 * callback can reach the domain and the indices that Init stored.
 */
package com.d2.serv.pubdata.MixInfo;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.pubdata.Domain.IDomain;

public class GameWorldConfig
{
    /**
     * Ceiling for one entry's multiplier in the GM path and for the summed total; a sum above it
     * resets the stored multiplier to 0 rather than clamping it.
     */
    static int m_MaxExpMul = 300;
    /**
     * Most rows the GM add paths allow in each AddEpType record.
     */
    static int m_MaxTimeSeg = 3;
    static final int ADDTYPE1 = 1;
    static final int ADDTYPE2 = 2;
    static final int ADDTYPE3 = 3;
    /**
     * Set by Init and read by the handlers and the static heartbeat, so Init must run before any
     * message or heartbeat arrives.
     */
    static IDomain m_Domain = null;
    static int m_ConfigIndex = 0;
    static int m_ExpMulIndex = 0;
    /**
     * Record indices for AddEpType1..3, -1 until Init finds or creates them.
     */
    static int m_ExpType1 = -1;
    static int m_ExpType2 = -1;
    static int m_ExpType3 = -1;

    void Init(IDomain domain)
    {
        m_Domain = domain;

        // 0.初始化记录集
        if (domain.FindField("worldconfig") == -1)
        {
            domain.CreateField("worldconfig");
        }
        m_ConfigIndex = domain.FindField("worldconfig");

        // 1.存储经验倍率结果
        m_ExpMulIndex = domain.FindPropertyIndex(m_ConfigIndex, "WorldExpMul");
        if (m_ExpMulIndex == -1)
        {
            domain.CreateProperty(m_ConfigIndex, "WorldExpMul",
                    1, true, true);
            m_ExpMulIndex = domain.FindPropertyIndex(m_ConfigIndex,
                    "WorldExpMul");
        }

        // 2.存储人数上限倍率的配置结果
        if (domain.FindPropertyIndex(m_ConfigIndex, "WorldCapMul") == -1)
        {
            domain.CreateProperty(m_ConfigIndex, "WorldCapMul",
                    1, true, true);
        }

        // 3.存储掉落倍率的配置结果
        if (domain.FindPropertyIndex(m_ConfigIndex, "WorldDropMul") == -1)
        {
            domain.CreateProperty(m_ConfigIndex, "WorldDropMul",
                    1, true, true);
        }

        // 4.初始化经验加成的配置集合
        String recName = "AddEpType1";
        m_ExpType1 = m_Domain.FindRecIndex(m_ConfigIndex, recName);
        if (m_ExpType1 == -1)
        {
            // Five integer columns: multiplier, begin date, end date, begin second of day, end
            // second of day; all three records use this layout.
            int recclos[] =
            { 1, 1, 1,
                    1, 1 };
            m_Domain.CreateRecord(m_ConfigIndex, recName, 10, true, true,
                    recclos);

            m_ExpType1 = m_Domain.FindRecIndex(m_ConfigIndex, recName);
        }
        // 5
        recName = "AddEpType2";
        m_ExpType2 = m_Domain.FindRecIndex(m_ConfigIndex, recName);
        if (m_ExpType2 == -1)
        {
            int recclos[] =
            { 1, 1, 1,
                    1, 1 };
            m_Domain.CreateRecord(m_ConfigIndex, recName, 10, true, true,
                    recclos);

            m_ExpType2 = m_Domain.FindRecIndex(m_ConfigIndex, recName);
        }
        // 6
        recName = "AddEpType3";
        m_ExpType3 = m_Domain.FindRecIndex(m_ConfigIndex, recName);
        if (m_ExpType3 == -1)
        {
            int recclos[] =
            { 1, 1, 1,
                    1, 1 };
            m_Domain.CreateRecord(m_ConfigIndex, recName, 10, true, true,
                    recclos);

            m_ExpType3 = m_Domain.FindRecIndex(m_ConfigIndex, recName);
        }

        // 定义世界计算经验心跳
        m_Domain.DeclareHeart(20, this.getClass(),
                "H_RefExpMul");
        // Computes the multiplier at once so WorldExpMul is correct before the first heartbeat
        // fires.
        H_RefExpMul(m_ConfigIndex, 0L, 0);
        // Repeats the refresh with interval 60 * 500 = 30000 in the domain's heartbeat units.
        m_Domain.AddHeartBeat(m_ConfigIndex, 20,
                60 * 500);
    }

    void ProcessMessage(int type, String from, VarList msg)
    {
        // 122 goes to the handler that parses string arguments, 123 and 124 to those reading
        // integer arguments; other types are ignored.
        switch (type)
        {
        case 122:
            OnAddExpMul(msg);
            break;
        case 123:
            OnPlatFormAddExpMul(msg);
            break;
        case 124:
            OnPlatFormClearExpMul(msg);
            break;
        default:
            break;
        }

    }

    /**
     * The parameters are not read; the result depends only on the current world time and the rows
     * in AddEpType1..3. A row counts when now lies strictly between its dates, or both dates are
     * 0, and the second of day lies strictly between its times; positive multipliers of counted
     * rows are summed.
     */
    public static void H_RefExpMul(Integer fieldIndex, Long time, Integer count)
    {
        int addexpmul = 0;
        int nowTime = m_Domain.GetGameWorldNow();
        int zeroTime = LogicTool.GetTaday(nowTime);
        // Offset of now from the value GetTaday returns for it, compared with the seconds-of-day
        // columns 3 and 4.
        int todayTime = nowTime - zeroTime;
        for(int i = 1;i<=3;++i)
        {
            int recIndex = m_Domain.FindRecIndex(m_ConfigIndex, "AddEpType" + i);
            if (recIndex!=-1)
            {
                int rows = m_Domain.GetRecordRows(m_ConfigIndex, recIndex);
                for(int r=0;r<rows;++r)
                {
                    int bDate = m_Domain.QueryRecordInt(m_ConfigIndex, recIndex, r,1);
                    int eDate = m_Domain.QueryRecordInt(m_ConfigIndex, recIndex, r,2);
                    // Both dates 0 marks a row that applies every day, as AddType1 writes.
                    // Example: row (50, 0, 0, 72000, 79200) at 20:30 gives todayTime 73800, so 50
                    // is added; at exactly 72000 it is not, since the bounds are exclusive.
                    if((nowTime>bDate&&nowTime<eDate)||(bDate == 0&&eDate == 0))
                    {
                        int bTime = m_Domain.QueryRecordInt(m_ConfigIndex, recIndex, r,3);
                        int eTime = m_Domain.QueryRecordInt(m_ConfigIndex, recIndex, r,4);
                        if(todayTime>bTime&&todayTime<eTime)
                        {
                            int mul = m_Domain.QueryRecordInt(m_ConfigIndex, recIndex, r,0);
                            if(mul>0)
                            {
                                addexpmul+=mul;
                            }
                        }
                    }
                }
            }
        }
        // Example: active rows of 200 and 150 sum to 350, above 300, so WorldExpMul becomes 0 and
        // the total is traced instead of stored.
        if(addexpmul>m_MaxExpMul)
        {
            m_Domain.SetInt(m_ConfigIndex, m_ExpMulIndex, 0);
            m_Domain.Trace("!!!!!!!!!!!!!!GameWorld AddExpMul = " + addexpmul);
            return ;
        }
        m_Domain.SetInt(m_ConfigIndex, m_ExpMulIndex, addexpmul);
        return ;
    }

    /**
     * Expects string arguments: GM name, type, multiplier, then the type-specific arguments;
     * Integer.valueOf throws NumberFormatException on non-numeric text.
     */
    void OnAddExpMul(VarList msg)
    {
        String gmName = msg.StringValue(0);
        int type = Integer.valueOf(msg.StringValue(1));
        int addmul = Integer.valueOf(msg.StringValue(2));

        String infoStr = "=============addworldexpmul===========\n";
        infoStr = infoStr + "type:" + type + "\naddmul:" + addmul;

        // Echoes the parsed request to the GM before any validation.
        m_Domain.SysInfoByPlayerName(gmName,
                10, infoStr, null);

        if (type != ADDTYPE1 && type != ADDTYPE2 && type != ADDTYPE3)
        {
            m_Domain.SysInfoByPlayerName(gmName,
                    10,
                    "--!!!error: type[1,2,3]", null);
            return;
        }
        if (addmul <= 0 || addmul > m_MaxExpMul)
        {
            m_Domain.SysInfoByPlayerName(gmName,
                    10, "--!!!error: addmul[1,"
                            + m_MaxExpMul + "]", null);
            return;
        }

        // Drops name, type and multiplier so AddType1..3 read their own arguments from index 0.
        msg.PopFirst();
        msg.PopFirst();
        msg.PopFirst();

        // The AddTypeN result is ignored; the refresh and broadcast below run even when the row
        // was rejected.
        if (type == ADDTYPE1)
        {
            AddType1(gmName, addmul, msg);
        } else if (type == ADDTYPE2)
        {
            AddType2(gmName, addmul, msg);
        } else if (type == ADDTYPE3)
        {
            AddType3(gmName, addmul, msg);
        }
        
        // Slot 0 will hold the new multiplier and slots 1-3 the row counts of AddEpType1..3; the
        // rows of each record follow in that order, so a reader splits them using those counts.
        VarList vars = new VarList();
        vars.AddInt(0);
        vars.AddInt(0);
        vars.AddInt(0);
        vars.AddInt(0);
        for(int i = 1;i<=3;++i)
        {
            int recIndex = m_Domain.FindRecIndex(m_ConfigIndex, "AddEpType" + i);
            if (recIndex!=-1)
            {
                int rows = m_Domain.GetRecordRows(m_ConfigIndex, recIndex);
                for(int r=0;r<rows;++r)
                {
                    VarList recValue = m_Domain.QueryRecordRows(m_ConfigIndex, recIndex, r);
                    vars.Unite(recValue, 0, recValue.Size()-1);
                }
                vars.SetInt(i, rows);
            }
        }
        
        // Recomputes right away so the broadcast carries the value after this change rather than
        // the last heartbeat's.
        H_RefExpMul(m_ConfigIndex, 0L, 0);
        int expmul = m_Domain.QueryInt(m_ConfigIndex, m_ExpMulIndex);
        vars.SetInt(0, expmul);
        m_Domain.CustomByWorld(48, vars);
    }

    /**
     * Takes integer arguments: type, multiplier, start date, end date, segment count, then that
     * many begin/end second-of-day pairs.
     */
    void OnPlatFormAddExpMul(VarList msg)
    {
        // All three records are cleared before any check, so a rejected message still removes
        // every existing window, and the early returns then skip the refresh and broadcast.
        m_Domain.ClearRecord(m_ConfigIndex, m_ExpType1);
        m_Domain.ClearRecord(m_ConfigIndex, m_ExpType2);
        m_Domain.ClearRecord(m_ConfigIndex, m_ExpType3);

        int type = msg.IntValue(0);
        int addMul = msg.IntValue(1);
        int startDate = msg.IntValue(2);
        int endDate = msg.IntValue(3);
        int timeCnt = msg.IntValue(4);

        // Only dated (type 2) windows are accepted on this path.
        if (type != ADDTYPE2)
        {
            return;
        }
        LogicTool.GetTaday(m_Domain);
        // Unlike the GM path, a multiplier of 0 passes here.
        if (addMul < 0 || addMul > 300)
        {
            return;
        }
        if (endDate <= startDate)
        {
            return;
        }
        // Caps segments at 3, matching m_MaxTimeSeg, since the records were just emptied.
        if (timeCnt <= 0 || timeCnt > 3)
        {
            return;
        }

        // Example: timeCnt 2 reads pairs from indices 5,6 and 7,8. A pair outside 0..86400 or with
        // end not after start is skipped while later pairs are still added.
        for (int i = 0; i < timeCnt; ++i)
        {
            int startTime = msg.IntValue(5 + 2 * i);
            int endTime = msg.IntValue(6 + 2 * i);
            if (startTime < 0 || startTime > 24 * 3600)
            {
                continue;
            }
            if (endTime < 0 || endTime > 24 * 3600)
            {
                continue;
            }
            if (endTime <= startTime)
            {
                continue;
            }
            VarList vars = new VarList();
            vars.AddInt(addMul);
            vars.AddInt(startDate);
            vars.AddInt(endDate);
            vars.AddInt(startTime);
            vars.AddInt(endTime);
            // Every accepted pair becomes its own row sharing the same multiplier and date range.
            m_Domain.AddRecordRows(m_ConfigIndex, m_ExpType2, -1, vars);
        }
        
        // Same broadcast payload as OnAddExpMul: multiplier, three row counts, then all rows.
        VarList vars = new VarList();
        vars.AddInt(0);
        vars.AddInt(0);
        vars.AddInt(0);
        vars.AddInt(0);
        for(int i = 1;i<=3;++i)
        {
            int recIndex = m_Domain.FindRecIndex(m_ConfigIndex, "AddEpType" + i);
            if (recIndex!=-1)
            {
                int rows = m_Domain.GetRecordRows(m_ConfigIndex, recIndex);
                for(int r=0;r<rows;++r)
                {
                    VarList recValue = m_Domain.QueryRecordRows(m_ConfigIndex, recIndex, r);
                    vars.Unite(recValue, 0, recValue.Size()-1);
                }
                vars.SetInt(i, rows);
            }
        }
        
        H_RefExpMul(m_ConfigIndex, 0L, 0);
        int expmul = m_Domain.QueryInt(m_ConfigIndex, m_ExpMulIndex);
        vars.SetInt(0, expmul);
        m_Domain.CustomByWorld(48, vars);
        return;
    }

    /**
     * Does not recompute or broadcast, so WorldExpMul keeps its old value until the next heartbeat
     * run.
     */
    void OnPlatFormClearExpMul(VarList msg)
    {
        m_Domain.ClearRecord(m_ConfigIndex, m_ExpType1);
        m_Domain.ClearRecord(m_ConfigIndex, m_ExpType2);
        m_Domain.ClearRecord(m_ConfigIndex, m_ExpType3);
    }

    /**
     * Adds a daily window: dates stored as 0, 0 make H_RefExpMul apply it every day. Arguments are
     * begin and end hours as decimal text; Float.parseFloat throws NumberFormatException on bad
     * text.
     */
    boolean AddType1(String gmName, int addMul, VarList msg)
    {
        LogicTool.GetTaday(m_Domain);
        Float bTime = Float.parseFloat(msg.StringValue(0));
        Float eTime = Float.parseFloat(msg.StringValue(1));

        if (bTime < 0 || bTime > 24)
        {
            m_Domain.SysInfoByPlayerName(gmName,
                    10,
                    "--!!!error: begTime[0.0, 24.0]", null);
            return false;
        }
        if (eTime < 0 || eTime > 24)
        {
            m_Domain.SysInfoByPlayerName(gmName,
                    10,
                    "--!!!error: endTime[0.0, 24.0]", null);
            return false;
        }
        if (eTime <= bTime)
        {
            m_Domain.SysInfoByPlayerName(gmName,
                    10,
                    "--!!!error: endTime>begTime", null);
            return false;
        }
        // Rejects the add when the record already holds m_MaxTimeSeg (3) rows.
        if (m_Domain.GetRecordRows(m_ConfigIndex, m_ExpType1) >= m_MaxTimeSeg)
        {
            m_Domain.SysInfoByPlayerName(gmName,
                    10, "--!!!error: timeSeg[>="
                            + m_MaxTimeSeg + "]", null);
            return false;
        }

        // Hours become seconds of day, truncated: 20.5 gives 73800 and 24 gives 86400.
        int b = (int) (bTime * 3600);
        int e = (int) (eTime * 3600);

        VarList vars = new VarList();
        vars.AddInt(addMul);
        vars.AddInt(0);
        vars.AddInt(0);
        vars.AddInt(b);
        vars.AddInt(e);
        // A failed insert returns false without telling the GM.
        if (!m_Domain.AddRecordRows(m_ConfigIndex, m_ExpType1, -1, vars))
        {
            return false;
        }
        m_Domain.SysInfoByPlayerName(gmName,
                10, "set expmul success!!!",
                null);

        return true;
    }

    /**
     * Adds a window limited to a date range; each date arrives as date and time joined by a comma,
     * as the error text shows, and is rejoined with a space before StringToTime converts it.
     */
    boolean AddType2(String gmName, int addMul, VarList msg)
    {
        int zeroTime = LogicTool.GetTaday(m_Domain);
        String bDateStr = msg.StringValue(0);
        String eDateStr = msg.StringValue(1);
        Float bTime = Float.parseFloat(msg.StringValue(2));
        Float eTime = Float.parseFloat(msg.StringValue(3));

        String[] bStr = bDateStr.split(",");
        // A date without a comma splits into one piece and is rejected.
        if (bStr.length < 2)
        {
            m_Domain.SysInfoByPlayerName(gmName,
                    10,
                    "--!!!error: begDate[2010-07-07,15:18:16]", null);
            return false;
        }
        String[] eStr = eDateStr.split(",");
        if (eStr.length < 2)
        {
            m_Domain.SysInfoByPlayerName(gmName,
                    10,
                    "--!!!error: endDate[2010-07-07,15:18:16]", null);
            return false;
        }

        bDateStr = bStr[0] + " " + bStr[1];
        eDateStr = eStr[0] + " " + eStr[1];
        int bDate = LogicTool.StringToTime(bDateStr);
        int eDate = LogicTool.StringToTime(eDateStr);
        // Both dates must be no earlier than the GetTaday value, so a window cannot begin before
        // today.
        if (bDate < zeroTime)
        {
            m_Domain.SysInfoByPlayerName(gmName,
                    10,
                    "--!!!error: begDate[>=zeroTime]", null);
            return false;
        }
        if (eDate < zeroTime)
        {
            m_Domain.SysInfoByPlayerName(gmName,
                    10,
                    "--!!!error: endDate[>=zeroTime]", null);
            return false;
        }
        if (eDate <= bDate)
        {
            m_Domain.SysInfoByPlayerName(gmName,
                    10,
                    "--!!!error: endDate>begDate", null);
            return false;
        }
        if (bTime < 0 || bTime > 24)
        {
            m_Domain.SysInfoByPlayerName(gmName,
                    10,
                    "--!!!error: begTime[0.0, 24.0]", null);
            return false;
        }
        if (eTime < 0 || eTime > 24)
        {
            m_Domain.SysInfoByPlayerName(gmName,
                    10,
                    "--!!!error: endTime[0.0, 24.0]", null);
            return false;
        }
        if (eTime <= bTime)
        {
            m_Domain.SysInfoByPlayerName(gmName,
                    10,
                    "--!!!error: endTime>begTime", null);
            return false;
        }
        if (m_Domain.GetRecordRows(m_ConfigIndex, m_ExpType2) >= m_MaxTimeSeg)
        {
            m_Domain.SysInfoByPlayerName(gmName,
                    10, "--!!!error: timeSeg[>="
                            + m_MaxTimeSeg + "]", null);
            return false;
        }

        int b = (int) (bTime * 3600);
        int e = (int) (eTime * 3600);
        VarList vars = new VarList();
        vars.AddInt(addMul);
        vars.AddInt(bDate);
        vars.AddInt(eDate);
        vars.AddInt(b);
        vars.AddInt(e);
        if (!m_Domain.AddRecordRows(m_ConfigIndex, m_ExpType2, -1, vars))
        {
            return false;
        }

        m_Domain.SysInfoByPlayerName(gmName,
                10, "set expmul success!!!",
                null);

        return true;
    }

    /**
     * Adds a window that starts at the GetTaday value and lasts the given number of whole days.
     */
    boolean AddType3(String gmName, int addMul, VarList msg)
    {
        int zeroTime = LogicTool.GetTaday(m_Domain);
        int days = Integer.valueOf(msg.StringValue(0));
        Float bTime = Float.parseFloat(msg.StringValue(1));
        Float eTime = Float.parseFloat(msg.StringValue(2));

        if (days <= 0)
        {
            m_Domain.SysInfoByPlayerName(gmName,
                    10, "--!!!error: days>0",
                    null);
            return false;
        }
        if (bTime < 0 || bTime > 24)
        {
            m_Domain.SysInfoByPlayerName(gmName,
                    10,
                    "--!!!error: begTime[0.0, 24.0]", null);
            return false;
        }
        if (eTime < 0 || eTime > 24)
        {
            m_Domain.SysInfoByPlayerName(gmName,
                    10,
                    "--!!!error: endTime[0.0, 24.0]", null);
            return false;
        }
        if (eTime <= bTime)
        {
            m_Domain.SysInfoByPlayerName(gmName,
                    10,
                    "--!!!error: endTime>begTime", null);
            return false;
        }
        if (m_Domain.GetRecordRows(m_ConfigIndex, m_ExpType3) >= m_MaxTimeSeg)
        {
            m_Domain.SysInfoByPlayerName(gmName,
                    10, "--!!!error: timeSeg[>="
                            + m_MaxTimeSeg + "]", null);
            return false;
        }

        int b = (int) (bTime * 3600);
        int e = (int) (eTime * 3600);
        // Example: days 3 gives zeroTime + 259200, a window of three days from zeroTime;
        // H_RefExpMul's exclusive bounds leave out the exact start instant.
        int endDate = zeroTime + 24 * 3600 * days;
        VarList vars = new VarList();
        vars.AddInt(addMul);
        vars.AddInt(zeroTime);
        vars.AddInt(endDate);
        vars.AddInt(b);
        vars.AddInt(e);
        if (!m_Domain.AddRecordRows(m_ConfigIndex, m_ExpType3, -1, vars))
        {
            return false;
        }
        m_Domain.SysInfoByPlayerName(gmName,
                10, "set expmul success!!!",
                null);

        return true;
    }
}
