package com.d2.serv.pubdata.Compete;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Domain.IDomainServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles property and record edits and queries on one domain, and rebuilds the per-nation match
 * brackets. The domain, match field index, score-record map and player list are static, so every
 * instance shares them.
 */
public class CompeteServer implements IDomainServer {
    /**
     * Message layout: field name, property name, then the value as text. Unknown fields or
     * properties are ignored.
     */
    void OnSetProp(VarList msg) {
        String fild = msg.StringValue(0);
        String prop = msg.StringValue(1);
        String value = msg.StringValue(2);

        // 找到表格
        int filedIndex = m_Domain.FindField(fild);

        if (filedIndex == -1) {
            return;
        }

        // 找到属性
        int propIndex = m_Domain.FindPropertyIndex(filedIndex, prop);

        if (propIndex == -1) {
            return;
        }

        // 设置属性 (1 = int, 2 = float, 3 = string)
        int type = m_Domain.GetPropertyType(filedIndex, propIndex);

        if (type == 3) {
            m_Domain.SetString(filedIndex, propIndex, value);
        } else if (type == 1) {
            // The text is parsed according to the property's declared type. A type other than 1, 2
            // or 3 leaves the property unchanged.
            m_Domain.SetInt(filedIndex, propIndex, Integer.valueOf(value));
        } else if (type == 2) {
            m_Domain.SetFloat(filedIndex, propIndex, Float.valueOf(value));
        }
    }

    /**
     * Sends every row of a record to the named player as system text, framed by start and end
     * marker lines.
     */
    void OnQueryRecord(VarList msg) {
        String name = msg.StringValue(0);
        String fild = msg.StringValue(1);
        String rec = msg.StringValue(2);

        // 找到表格
        int filedIndex = m_Domain.FindField(fild);

        if (filedIndex == -1) {
            return;
        }

        m_Domain.SysInfoByPlayerName(name, 10, "rows list-----------", null);

        int recIndex = m_Domain.FindRecIndex(filedIndex, rec);

        if (recIndex == -1) {
            return;
        }

        // 查看行
        int rows = m_Domain.GetRecordRows(filedIndex, recIndex);

        if (rows > 0) {
            for (int i = 0; i < rows; i++) {
                VarList varList = m_Domain.QueryRecordRows(filedIndex, recIndex, i);

                // Builds one line per row in the form "index | v1 | v2 | ...". Object ids are
                // printed as tier:index:serial, and column types other than 1, 2, 3 and 5 are
                // skipped.
                String rowinfo = "";
                rowinfo += i;
                rowinfo += " |   ";

                for (int count = 0; count < varList.Size(); count++) {
                    // 1 = int, 2 = float, 3 = string, 5 = object id
                    switch (varList.Type(count)) {
                        case 2:
                            rowinfo += varList.FloatValue(count);
                            rowinfo += " | ";
                            break;
                        case 1:
                            rowinfo += varList.IntValue(count);
                            rowinfo += " | ";
                            break;
                        case 3:
                            rowinfo += varList.StringValue(count);
                            rowinfo += " | ";
                            break;
                        case 5:
                            FIXEDNESSID objid = varList.ObjectValue(count);
                            rowinfo += objid.m_Tier;
                            rowinfo += ":";
                            rowinfo += objid.m_Index;
                            rowinfo += ":";
                            rowinfo += objid.m_Serial;
                            rowinfo += " | ";
                            break;
                    }
                }

                m_Domain.SysInfoByPlayerName(name, 10, rowinfo, null);
            }
        }

        m_Domain.SysInfoByPlayerName(name, 10, "rows end list----------------------------------", null);
    }

    /**
     * Message layout: field, record, row, column, then the value as text.
     */
    void OnSetRecValue(VarList msg) {
        String field = msg.StringValue(0);
        String rec = msg.StringValue(1);
        int row = msg.IntValue(2);
        int clo = msg.IntValue(3);
        String value = msg.StringValue(4);

        int fieldindex = m_Domain.FindField(field);

        if (fieldindex == -1) {
            return;
        }

        int recindex = m_Domain.FindRecIndex(fieldindex, rec);

        if (recindex == -1) {
            return;
        }

        int rows = m_Domain.GetRecordRows(fieldindex, recindex);

        // The row must already exist. This method only overwrites a cell and never adds rows.
        if (rows <= row) {
            return;
        }

        int clos = m_Domain.GetRecordClos(fieldindex, recindex);

        // A column index past the record's width is ignored.
        if (clos <= clo) {
            return;
        }

        int type = m_Domain.GetRecordCloType(fieldindex, recindex, clo);

        switch (type) {
            case 2:
                m_Domain.SetRecordFloat(fieldindex, recindex, row, clo, Float.valueOf(value));
                break;
            case 1:
                m_Domain.SetRecordInt(fieldindex, recindex, row, clo, Integer.valueOf(value));
                break;
            case 3:
                m_Domain.SetRecordString(fieldindex, recindex, row, clo, value);
                break;
        }
    }

    // 推倒重来
    void OnNMInitData() {
        // Clears the in-memory player list and the persisted player record together, so the two
        // stay in step before they are rebuilt.
        m_NMPlayerList.clear();
        m_Domain.ClearRecord(m_NMatchIndex, m_NMPListRecIndex);
        m_Domain.SetInt(m_NMatchIndex, m_NMWeekInit, 1);

        // NMRecW is created only if it is missing. The per-nation S, A, B and C records are
        // recreated on every call.
        if (m_Domain.FindRecIndex(m_NMatchIndex, "NMRecW") == -1) {
            CreateNMRec("NMRecW", "NMSRecW");
        }

        // Each nation gets 1 S, 5 A, 20 B and 80 C records. The draw loops below look these up by
        // the same names.
        for (int nation = 0; nation < 5; nation++) {
            CreateNMRec("NMRecS" + nation, "NMSRecS" + nation);


            for (int i = 0; i < 5; i++) {
                CreateNMRec("NMRecA" + nation + i, "NMSRecA" + nation + i);
            }


            for (int i = 0; i < 20; i++) {
                CreateNMRec("NMRecB" + nation + i, "NMSRecB" + nation + i);
            }

            for (int i = 0; i < 80; i++) {
                CreateNMRec("NMRecC" + nation + i, "NMSRecC" + nation + i);
            }
        }

        // 把所有玩家按国家分类起来
        List<ArrayList<String>> n = new ArrayList<ArrayList<String>>();

        n.add(new ArrayList<String>()); // ng 0
        n.add(new ArrayList<String>()); // ng 1
        n.add(new ArrayList<String>()); // ng 2
        n.add(new ArrayList<String>()); // ng 3
        n.add(new ArrayList<String>()); // ng 4

        int rows = m_Domain.GetRecordRows(m_CompeteIndex, m_CompeteRecordIndex);

        for (int i = 0; i < rows; i++) {
            // 玩家所属国籍
            int nation = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 1);

            String name = m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, i, 0);

            // The nation value read from column 1 is used directly as an index into the five
            // lists, so it must be in the range 0-4.
            n.get(nation).add(name);
        }

        ArrayList<String> a = new ArrayList<String>();

        for (int nation = 0; nation < 5; nation++) {
            ArrayList<String> nationList = n.get(nation);

            a.clear();

            // 取出前8名的玩家，抽到S级
            for (int g = 0; g < 1; g++) {
                for (int j = 0; j < 8; j++) {
                    // Takes players from the front in record order, so the first 8 rows of each
                    // nation fill S level. A, B and C then take the following rows. Every call
                    // removes from the list, so each nation needs at least 208 rows (8 + 40 + 160)
                    // before C level is reached.
                    a.add(nationList.remove(0));
                }
            }


            // 开始随机
            for (int g = 0; g < 1; g++) {
                int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecS" + nation);

                if (recIndex != -1) {
                    for (int j = 0; j < 8; j++) {
                        // The bound shrinks by one on every draw because the chosen name is
                        // removed from the pool. A player therefore cannot be drawn twice.
                        int rand = LogicTool.RandInt(0, a.size() - 1);
                        String name = a.remove(rand);
                        // The last argument is a tier slot that is unique across the whole
                        // bracket: S is 2, A is 3-7, B is 8-27 and C is 28-107.
                        AddNMRec(recIndex, name, 2 + g);
                    }

                    // S, A and B add their players as a whole group after the draw. C calls
                    // AddToNMPlayerList per player instead. The levels are numbered 3, 2, 1 and 0
                    // from S down to C.
                    AddToNMPlayerList(m_NMScoreRecIndex.get(recIndex), 3, 2 + g);
                }
            }

            a.clear();

            // 取出接下来40名的玩家，抽到A级
            for (int g = 0; g < 5; g++) {
                for (int j = 0; j < 8; j++) {
                    a.add(nationList.remove(0));
                }
            }

            //开始随机A级
            for (int g = 0; g < 5; g++) {
                int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecA" + nation + g);

                if (recIndex != -1) {
                    for (int j = 0; j < 8; j++) {
                        int rand = LogicTool.RandInt(0, a.size() - 1);
                        String name = a.remove(rand);
                        AddNMRec(recIndex, name, 3 + g);
                    }

                    AddToNMPlayerList(m_NMScoreRecIndex.get(recIndex), 2, 3 + g);
                }
            }

            a.clear();

            // 取出接下来160名的玩家，抽到B级
            for (int g = 0; g < 20; g++) {
                for (int j = 0; j < 8; j++) {
                    a.add(nationList.remove(0));
                }
            }

            //开始随机B级
            for (int g = 0; g < 20; g++) {
                int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecB" + nation + g);

                if (recIndex != -1) {
                    for (int j = 0; j < 8; j++) {
                        int rand = LogicTool.RandInt(0, a.size() - 1);
                        String name = a.remove(rand);
                        AddNMRec(recIndex, name, 8 + g);
                    }

                    AddToNMPlayerList(m_NMScoreRecIndex.get(recIndex), 1, 8 + g);
                }
            }

            a.clear();

            int isStart = m_Domain.QueryInt(m_NMatchIndex, m_NMIsStart);

            // C level is only drawn when the start flag is 2. Otherwise only S, A and B are
            // filled.
            if (isStart == 2) {
                // 取出最多640名剩余玩家,抽到C级
                int leaveCnt = nationList.size();

                // Caps C level at 640 players, which is 80 groups of 8. Any players past the cap
                // are left out of this build.
                for (int i = 0; i < Math.min(640, leaveCnt); i++) {
                    a.add(nationList.remove(0));
                }

                if (a.size() <= 0) {
                    return;
                }

                // 剩下的玩家组数和每组总人数
                leaveCnt = a.size();

                // Spreads the C-level players evenly over 80 groups. With 250 players, groupCnt is
                // 3 and leftCnt is 10, so groups 0-9 get 4 players and the other 70 get 3 (40 +
                // 210 = 250).
                int groupCnt = leaveCnt / 80;

                // With fewer than 80 players, one player goes into each of the first leaveCnt
                // groups and the remaining groups stay empty.
                if (groupCnt == 0) {
                    for (int g = 0; g < leaveCnt; g++) {
                        int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecC" + nation + g);

                        if (recIndex != -1) {
                            for (int j = 0; j < 1; j++) {
                                int rand = LogicTool.RandInt(0, a.size() - 1);
                                String name = a.remove(rand);
                                AddNMRec(recIndex, name, 28 + g);
                                AddToNMPlayerList(name, m_NMScoreRecIndex.get(recIndex), 0, 28 + g);
                            }
                        }
                    }
                } else {
                    int leftCnt = leaveCnt % 80;

                    //开始随机C级
                    for (int g = 0; g < 80; g++) {
                        int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecC" + nation + g);

                        if (recIndex != -1) {
                            for (int j = 0; j < groupCnt; j++) {
                                int rand = LogicTool.RandInt(0, a.size() - 1);
                                String name = a.remove(rand);
                                AddNMRec(recIndex, name, 28 + g);
                                AddToNMPlayerList(name, m_NMScoreRecIndex.get(recIndex), 0, 28 + g);
                            }

                            // The first leftCnt groups each take one more player, which uses up
                            // the remainder exactly. This leaves the pool empty after group 79.
                            if (g < leftCnt) {
                                int rand = LogicTool.RandInt(0, a.size() - 1);
                                String name = a.remove(rand);
                                AddNMRec(recIndex, name, 28 + g);
                                AddToNMPlayerList(name, m_NMScoreRecIndex.get(recIndex), 0, 28 + g);
                            }
                        }
                    }
                }
            }
        }

        int curOrder = m_Domain.QueryInt(m_NMatchIndex, m_NMOrder);

        // Bumps the order counter once the bracket has been rebuilt, so each rebuild gets a new
        // order number.
        m_Domain.SetInt(m_NMatchIndex, m_NMOrder, curOrder + 1);
    }

    static IDomain m_Domain;

    int m_CompeteIndex;

    static int m_NMatchIndex;
    int m_CompeteRecordIndex;
    int m_NMPListRecIndex;
    int m_NMIsStart;
    int m_NMOrder;
    static Map<Integer, Integer> m_NMScoreRecIndex = new HashMap<Integer, Integer>();
    int m_NMWeekInit;
    static Map<String, NMInfo> m_NMPlayerList = new HashMap<String, NMInfo>();

}
