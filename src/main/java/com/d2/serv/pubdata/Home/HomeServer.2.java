package com.d2.serv.pubdata.Home;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.SlaveConfigData;
import com.d2.serv.pubdata.Home.SubBlock.BlockBase;
import java.util.HashMap;
import java.util.Map;

public class HomeServer extends BlockBase {

    public static Map<String, Integer> m_HomeRoleData = new HashMap<String, Integer>(4096);

    static SlaveConfigData m_SlaveCfg = new SlaveConfigData();
    static String m_SlaveFrom;

    /**
     * Handles the result of a fight against a free player. On a loss (win == 0) only the target is
     * notified; on a win the target is arrested with type 0.
     */
    void SlaveFightFree(VarList msg) {
        int win = msg.IntValue(1);
        String selfName = msg.StringValue(3);
        String targetName = msg.StringValue(4);
        m_Domain.SavePlayerLog(selfName, 700, "Free", String.valueOf(win), targetName, "", "", "");
        if (win == 0) {
            VarList nVar = new VarList();
            nVar.AddString(targetName);
            nVar.AddString("SLAVE_SYSINFO_52");
            nVar.AddString("SLAVE_SYSINFO_11");
            nVar.AddInt(1);
            nVar.AddString(selfName);
            m_Domain.SendMsgToGameServer(m_SlaveFrom, 10, nVar);
        } else {
            ArrestSlave(selfName, targetName, 0);
        }
    }

    void ArrestSlave(String selfName, String targetName, int arrestType) {
        // GetTableIndex returns -1 when the captor has no have-record yet. It is created on
        // demand, and if creation fails the action is dropped without any reply.
        int selfHaveRecIndex = GetTableIndex(selfName);
        if (selfHaveRecIndex == -1) {
            if (!CreateSlaveHaveRec(selfName)) {
                return;
            }
            selfHaveRecIndex = GetTableIndex(selfName);
        }
        // Both roles must be present in m_HomeRoleData, which maps a role name to its row in the
        // shared table. Otherwise the action stops silently.
        Integer targetDataIndex = m_HomeRoleData.get(targetName);
        if (targetDataIndex == null) {
            return;
        }
        Integer selfDataIndex = m_HomeRoleData.get(selfName);
        if (selfDataIndex == null) {
            return;
        }
        // selfType is read before any change. Only a captor whose type is 0 is promoted to 2 in
        // the record further down.
        int selfType = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, selfDataIndex, 6);
        // Any existing row for the target in the captor's have-record is dropped first, so adding
        // it back later does not create a duplicate.
        int targetRow = m_Domain.FindRecordString(m_FieldIndex, selfHaveRecIndex, 0, targetName);
        if (targetRow != -1) {
            m_Domain.RemoveRecordRows(m_FieldIndex, selfHaveRecIndex, targetRow);
        }
        switch (arrestType) {
            // For arrestType 0 the target must already be listed in the captor's prep record; if
            // it is not, the arrest stops here. At this point the have-record row may already have
            // been removed.
            case 0: {
                int selfRecIndex = GetSlavePrepRecIndex(selfName);
                int slavePreRow = m_Domain.FindRecordString(m_FieldIndex, selfRecIndex, 0, targetName);
                if (slavePreRow == -1) {
                    return;
                }
                m_Domain.RemoveRecordRows(m_FieldIndex, selfRecIndex, slavePreRow);
                break;
            }
            default:
                break;
        }
        AddToSlaveHaveRec(selfName, targetName);
        m_Domain.CommandByPlayerName(selfName, 302, null);
        // The captor's type is changed to 2 whatever selfType is. When selfType is 0 it is changed
        // a second time, together with the record.
        this.ChangePlayerType(selfName, 2);
        if (selfType == 0) {
            m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, selfDataIndex, 6, 2);
            this.ChangePlayerType(selfName, 2);
        }
        m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, targetDataIndex, 6, 1);
        m_Domain.SetRecordString(m_FieldIndex, m_TableIndex, targetDataIndex, 7, selfName);
        // Column 8 holds the game time at which the capture cooldown ends. With BeArrestCD = 30
        // this is now + 1800.
        m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, targetDataIndex, 8, m_Domain.GetGameWorldNow() + this.m_SlaveCfg.BeArrestCD * 60);
        ChangePlayerType(targetName, 1);
        this.RefreshHaveSlaveRec(selfName);

        VarList nVar = new VarList();
        nVar.AddString(targetName);
        nVar.AddString("SLAVE_SYSINFO_52");
        nVar.AddString("SLAVE_SYSINFO_10");
        nVar.AddInt(1);
        nVar.AddString(selfName);
        m_Domain.SendMsgToGameServer(m_SlaveFrom, 10, nVar);
    }

    /**
     * Handles the result of a fight to take slaveName away from targetName. On a win the slave
     * moves from the target's have-record to the attacker's, and the target loses its owner type
     * if that was its last slave.
     */
    void SlaveFightSlave(VarList msg, String from) {
        int win = msg.IntValue(1);
        String selfName = msg.StringValue(3);
        String targetName = msg.StringValue(4);
        int selfRecIndex = GetSlavePrepRecIndex(selfName);
        int selfHaveRecIndex = GetTableIndex(selfName);
        if (selfHaveRecIndex == -1) {
            if (!CreateSlaveHaveRec(selfName)) {
                return;
            }
            selfHaveRecIndex = GetTableIndex(selfName);
        }
        Integer targetDataIndex = m_HomeRoleData.get(targetName);
        if (targetDataIndex == null) {
            return;
        }
        Integer selfDataIndex = m_HomeRoleData.get(selfName);
        if (selfDataIndex == null) {
            return;
        }
        int selfType = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, selfDataIndex, 6);
        String slaveName = msg.StringValue(5);
        m_Domain.SavePlayerLog(selfName, 700, "Slave", String.valueOf(win), targetName, slaveName, "", "");
        if (win == 0) {
            VarList nVar = new VarList();
            nVar.AddString(targetName);
            nVar.AddString("SLAVE_SYSINFO_52");
            nVar.AddString("SLAVE_SYSINFO_13");
            nVar.AddInt(1);
            nVar.AddString(selfName);
            m_Domain.SendMsgToGameServer(this.m_SlaveFrom, 10, nVar);
        } else {
            // Any stale row for this slave in the attacker's own have-record is removed before it
            // is added again below.
            int slaveRow = m_Domain.FindRecordString(this.m_FieldIndex, selfHaveRecIndex, 0, slaveName);
            if (slaveRow != -1) {
                m_Domain.RemoveRecordRows(this.m_FieldIndex, selfHaveRecIndex, slaveRow);
            }
            int targetHaveRecIndex = this.GetTableIndex(targetName);
            if (targetHaveRecIndex == -1) {
                return;
            }
            int slaveTargetRow = m_Domain.FindRecordString(m_FieldIndex, targetHaveRecIndex, 0, slaveName);
            if (slaveTargetRow == -1) {
                return;
            }
            // The queried value is discarded. SlaveAway must run before the row is removed,
            // because it is given the record index while the slave's row is still present.
            m_Domain.QueryRecordInt(m_FieldIndex, targetHaveRecIndex, slaveTargetRow, 2);
            SlaveAway(targetName, targetHaveRecIndex, slaveName, 0);
            // slaveTargetRow is still valid here because nothing between the find and this removal
            // deletes rows from the target's have-record.
            m_Domain.RemoveRecordRows(m_FieldIndex, targetHaveRecIndex, slaveTargetRow);
            // Once the target owns no slaves, its type in column 6 is reset to 0 and the target is
            // told.
            if (m_Domain.GetRecordRows(m_FieldIndex, targetHaveRecIndex) == 0) {
                m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, targetDataIndex, 6, 0);
                ChangePlayerType(targetName, 0);
                m_Domain.SysInfoByPlayerName(targetName, 1, "SLAVE_SYSINFO_24", null);
            }
            AddToSlavePrepRec(targetName, selfName, 1);

            AddToSlaveHaveRec(selfName, slaveName);
            m_Domain.CommandByPlayerName(selfName, 302, null);
            m_Domain.CommandByPlayerName(targetName, 302, null);
            if (selfType == 0) {
                m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, selfDataIndex, 6, 2);
                ChangePlayerType(selfName, 2);
                m_Domain.SysInfoByPlayerName(selfName, 1, "SLAVE_SYSINFO_25", null);
            }
            int slavePreRow = m_Domain.FindRecordString(m_FieldIndex, selfRecIndex, 0, slaveName);
            if (slavePreRow >= 0) {
                m_Domain.RemoveRecordRows(m_FieldIndex, selfRecIndex, slavePreRow);
            }
            RefreshHaveSlaveRec(selfName);
            // If the slave has no row in m_HomeRoleData, the record moves above still stand, but
            // the slave's own fields and the notifications are skipped.
            Integer slaveDataIndex = m_HomeRoleData.get(slaveName);
            if (slaveDataIndex == null) {
                return;
            }
            m_Domain.SetRecordString(m_FieldIndex, m_TableIndex, slaveDataIndex, 7, selfName);
            SetSlaveHost(slaveName, selfName);
            // The new host's capture cooldown restarts from now, as in ArrestSlave.
            m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, slaveDataIndex, 8, m_Domain.GetGameWorldNow() + this.m_SlaveCfg.BeArrestCD * 60);
            // Column 9 counts how many times this role has been captured. The new count is also
            // pushed to the slave with command 92.
            int curBeArrestCnt = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, slaveDataIndex, 9);
            m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, slaveDataIndex, 9, curBeArrestCnt + 1);
            VarList stat = new VarList();
            stat.AddInt(curBeArrestCnt + 1);
            m_Domain.CommandByPlayerName(slaveName, 92, stat);
            AddToSlavePrepRec(slaveName, targetName, 2);

            // The list passed to OnSlaveStopWork is the slave name, an empty string, then the old
            // host.
            VarList var = new VarList();
            var.AddString(slaveName);
            var.AddString("");
            var.AddString(targetName);
            OnSlaveStopWork(var);

            VarList mVar = new VarList();
            mVar.AddString(targetName);
            mVar.AddString("SLAVE_SYSINFO_52");
            mVar.AddString("SLAVE_SYSINFO_12");
            mVar.AddInt(1);
            mVar.AddString(selfName);
            mVar.AddInt(1);
            mVar.AddString(slaveName);
            m_Domain.SendMsgToGameServer(m_SlaveFrom, 10, mVar);
            VarList oVar = new VarList();
            oVar.AddString(slaveName);
            oVar.AddString("SLAVE_SYSINFO_52");
            oVar.AddString("SLAVE_SYSINFO_18");
            oVar.AddInt(1);
            oVar.AddString(targetName);
            oVar.AddInt(1);
            oVar.AddString(selfName);
            m_Domain.SendMsgToGameServer(m_SlaveFrom, 10, oVar);
        }
    }

    /**
     * Handles an attack on a host. The slave taken is picked at random among the target's slaves
     * in level range that are not protected, so slaveName comes from here and not from msg.
     */
    void SlaveFightHost(VarList msg) {
        int win = msg.IntValue(1);
        String selfName = msg.StringValue(3);
        String targetName = msg.StringValue(4);
        int selfRecIndex = GetSlavePrepRecIndex(selfName);
        int selfHaveRecIndex = GetTableIndex(selfName);
        if (selfHaveRecIndex == -1) {
            if (!CreateSlaveHaveRec(selfName)) {
                return;
            }
            selfHaveRecIndex = GetTableIndex(selfName);
        }
        Integer targetDataIndex = m_HomeRoleData.get(targetName);
        if (targetDataIndex == null) {
            return;
        }
        Integer selfDataIndex = m_HomeRoleData.get(selfName);
        if (selfDataIndex == null) {
            return;
        }
        int selfType = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, selfDataIndex, 6);
        int selfLevel = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, selfDataIndex, 1);
        int targetHaveRecIndex = GetTableIndex(targetName);
        if (targetHaveRecIndex == -1) {
            return;
        }
        int slaveCnt = m_Domain.GetRecordRows(m_FieldIndex, targetHaveRecIndex);
        if (slaveCnt == 0) {
            return;
        }
        VarList playerList = new VarList();
        int ptime = 0;
        // playerList holds row indexes into the target's have-record, not names, so those rows
        // must not be removed before the pick below.
        for (int i = 0; i < slaveCnt; ++i) {
            String name = m_Domain.QueryRecordString(m_FieldIndex, targetHaveRecIndex, i, 0);
            Integer roleindex = m_HomeRoleData.get(name);
            if (roleindex == null) {
                continue;
            }
            int slaveLevel = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleindex, 1);
            // Only slaves within 10 levels of the attacker, inclusive, can be taken. At selfLevel
            // 30, levels 20 through 40 qualify.
            if (slaveLevel > selfLevel + 10 || slaveLevel < selfLevel - 10) {
                continue;
            }
            int t = InProtecedTime(name);
            if (t > 0) {
                // ptime stays 0 until a protected slave is seen, then keeps the smallest positive
                // remaining time among them.
                if (ptime == 0) {
                    ptime = t;
                } else if (t < ptime) {
                    ptime = t;
                }
            } else {
                playerList.AddInt(i);
            }
        }
        // No eligible slave, but at least one was skipped only for protection: report the shortest
        // remaining protection time to the attacker. Example: ptime 135 is shown as 2 minutes 15
        // seconds.
        if (playerList.Size() <= 0 && ptime > 0) {
            int min = ptime / 60;
            int sec = ptime % 60;
            VarList vars = new VarList();
            vars.AddInt(min);
            vars.AddInt(sec);
            m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL, 1, "SLAVE_SYSINFO_27", vars, null);
            return;
        }
        // No eligible slave and none protected, meaning every row was out of level range or
        // unknown, so the fight does nothing and sends no message.
        if (playerList.Size() <= 0) {
            return;
        }
        // RandInt is called with an inclusive upper bound of Size()-1, so the result is a position
        // in playerList, not a record row; the next line maps it to the actual row in the target's
        // have-record.
        int randRow = LogicTool.RandInt(0, playerList.Size() - 1);
        randRow = playerList.IntValue(randRow);
        String slaveName = m_Domain.QueryRecordString(m_FieldIndex, targetHaveRecIndex, randRow, 0);
        // An empty name in the chosen row ends the action before anything is logged.
        if (slaveName.length() <= 0) {
            return;
        }
        m_Domain.SavePlayerLog(selfName, 700, "Host", String.valueOf(win), targetName, slaveName, "", "");
        if (win == 0) {
            VarList nVar = new VarList();
            nVar.AddString(targetName);
            nVar.AddString("SLAVE_SYSINFO_52");
            nVar.AddString("SLAVE_SYSINFO_15");
            nVar.AddInt(1);
            nVar.AddString(selfName);
            m_Domain.SendMsgToGameServer(this.m_SlaveFrom, 10, nVar);
            return;
        }
        m_Domain.QueryRecordInt(m_FieldIndex, targetHaveRecIndex, randRow, 2);
        this.SlaveAway(targetName, targetHaveRecIndex, slaveName, 0);
        // The row is removed after SlaveAway for the same reason as in SlaveFightSlave; randRow
        // was read from this record and is still valid.
        m_Domain.RemoveRecordRows(m_FieldIndex, targetHaveRecIndex, randRow);
        if (m_Domain.GetRecordRows(m_FieldIndex, targetHaveRecIndex) == 0) {
            m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, targetDataIndex, 6, 0);
            ChangePlayerType(targetName, 0);
            m_Domain.SysInfoByPlayerName(targetName, 1, "SLAVE_SYSINFO_24", null);
        }
        AddToSlavePrepRec(targetName, selfName, 1);

        AddToSlaveHaveRec(selfName, slaveName);
        m_Domain.CommandByPlayerName(selfName, 302, null);
        m_Domain.CommandByPlayerName(targetName, 302, null);
        int hostIndex = m_Domain.FindRecordString(m_FieldIndex, selfRecIndex, 0, targetName);
        if (hostIndex != -1) {
            m_Domain.RemoveRecordRows(m_FieldIndex, selfRecIndex, hostIndex);
        }
        if (selfType == 0) {
            m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, selfDataIndex, 6, 2);
            ChangePlayerType(selfName, 2);
            m_Domain.SysInfoByPlayerName(selfName, 1, "SLAVE_SYSINFO_25", null);
        }
        Integer slaveDataIndex = m_HomeRoleData.get(slaveName);
        if (slaveDataIndex == null) {
            return;
        }
        m_Domain.SetRecordString(m_FieldIndex, m_TableIndex, slaveDataIndex, 7, selfName);
        SetSlaveHost(slaveName, selfName);
        m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, slaveDataIndex, 8, m_Domain.GetGameWorldNow() + this.m_SlaveCfg.BeArrestCD * 60);
        int curBeArrestCnt = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, slaveDataIndex, 9);
        m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, slaveDataIndex, 9, curBeArrestCnt + 1);
        VarList stat = new VarList();
        stat.AddInt(curBeArrestCnt + 1);
        m_Domain.CommandByPlayerName(slaveName, 92, stat);
        AddToSlavePrepRec(slaveName, targetName, 2);
        RefreshHaveSlaveRec(selfName);

        VarList mVar = new VarList();
        mVar.AddString(targetName);
        mVar.AddString("SLAVE_SYSINFO_52");
        mVar.AddString("SLAVE_SYSINFO_14");
        mVar.AddInt(1);
        mVar.AddString(selfName);
        mVar.AddInt(1);
        mVar.AddString(slaveName);
        m_Domain.SendMsgToGameServer(this.m_SlaveFrom, 10, mVar);
        VarList oVar = new VarList();
        oVar.AddString(slaveName);
        oVar.AddString("SLAVE_SYSINFO_52");
        oVar.AddString("SLAVE_SYSINFO_19");
        oVar.AddInt(1);
        oVar.AddString(targetName);
        oVar.AddInt(1);
        oVar.AddString(selfName);
        m_Domain.SendMsgToGameServer(this.m_SlaveFrom, 10, oVar);
    }

    /**
     * Handles an attempt to free slaveName from targetName. On a win the slave leaves the target,
     * is listed in the rescuer's prep record with type 3, and is not added to any have-record.
     */
    void SlaveFightRescue(VarList msg) {
        int win = msg.IntValue(1);
        String selfName = msg.StringValue(3);
        String targetName = msg.StringValue(4);
        int selfHaveRecIndex = GetTableIndex(selfName);
        if (selfHaveRecIndex == -1) {
            if (!CreateSlaveHaveRec(selfName)) {
                return;
            }
            selfHaveRecIndex = GetTableIndex(selfName);
        }
        Integer targetDataIndex = m_HomeRoleData.get(targetName);
        if (targetDataIndex == null) {
            return;
        }
        Integer selfDataIndex = m_HomeRoleData.get(selfName);
        if (selfDataIndex == null) {
            return;
        }
        String slaveName = msg.StringValue(5);
        m_Domain.SavePlayerLog(selfName, 700, "Rescue", String.valueOf(win), targetName, slaveName, "", "");
        if (win == 0) {
            VarList nVar = new VarList();
            nVar.AddString(targetName);
            nVar.AddString("SLAVE_SYSINFO_52");
            nVar.AddString("SLAVE_SYSINFO_17");
            nVar.AddInt(1);
            nVar.AddString(slaveName);
            nVar.AddInt(1);
            nVar.AddString(selfName);
            m_Domain.SendMsgToGameServer(this.m_SlaveFrom, 10, nVar);
            VarList oVar = new VarList();
            oVar.AddString(slaveName);
            oVar.AddString("SLAVE_SYSINFO_52");
            oVar.AddString("SLAVE_SYSINFO_21");
            oVar.AddInt(1);
            oVar.AddString(selfName);
            oVar.AddInt(1);
            oVar.AddString(targetName);
            m_Domain.SendMsgToGameServer(this.m_SlaveFrom, 10, oVar);
        } else {
            int slaveRow = m_Domain.FindRecordString(m_FieldIndex, selfHaveRecIndex, 0, slaveName);
            if (slaveRow != -1) {
                m_Domain.RemoveRecordRows(this.m_FieldIndex, selfHaveRecIndex, slaveRow);
            }
            int targetHaveRecIndex = GetTableIndex(targetName);
            if (targetHaveRecIndex == -1) {
                return;
            }
            int slaveTargetRow = m_Domain.FindRecordString(m_FieldIndex, targetHaveRecIndex, 0, slaveName);
            if (slaveTargetRow == -1) {
                return;
            }
            // The queried value is discarded; SlaveAway runs while the slave's row is still in the
            // target's have-record.
            m_Domain.QueryRecordInt(m_FieldIndex, targetHaveRecIndex, slaveTargetRow, 2);
            SlaveAway(targetName, targetHaveRecIndex, slaveName, 0);
            m_Domain.RemoveRecordRows(m_FieldIndex, targetHaveRecIndex, slaveTargetRow);
            if (m_Domain.GetRecordRows(m_FieldIndex, targetHaveRecIndex) == 0) {
                m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, targetDataIndex, 6, 0);
                ChangePlayerType(targetName, 0);
                m_Domain.SysInfoByPlayerName(targetName, 1, "SLAVE_SYSINFO_24", null);
            }
            m_Domain.CommandByPlayerName(targetName, 302, null);
            AddToSlavePrepRec(targetName, selfName, 1);

            // The rescued slave is added to the rescuer's prep record only, and both the friend
            // and prep views are refreshed.
            AddToSlavePrepRec(selfName, slaveName, 3);
            RefreshFriendSlaveRec(selfName);
            RefreshPrepSlaveRec(selfName);
            Integer slaveDataIndex = m_HomeRoleData.get(slaveName);
            if (slaveDataIndex == null) {
                return;
            }
            // A rescued slave is cleared of its host in column 7 and set back to type 0. Its
            // cooldown in column 8 uses RescueCD as is, unlike the capture paths, which multiply
            // BeArrestCD by 60.
            m_Domain.SetRecordString(m_FieldIndex, m_TableIndex, slaveDataIndex, 7, "");
            m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, slaveDataIndex, 6, 0);
            m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, slaveDataIndex, 8, m_Domain.GetGameWorldNow() + this.m_SlaveCfg.RescueCD);
            AddToSlavePrepRec(slaveName, targetName, 2);

            ChangePlayerType(slaveName, 0);
            VarList mVar = new VarList();
            mVar.AddString(targetName);
            mVar.AddString("SLAVE_SYSINFO_52");
            mVar.AddString("SLAVE_SYSINFO_16");
            mVar.AddInt(1);
            mVar.AddString(slaveName);
            mVar.AddInt(1);
            mVar.AddString(selfName);
            m_Domain.SendMsgToGameServer(this.m_SlaveFrom, 10, mVar);
            VarList oVar = new VarList();
            oVar.AddString(slaveName);
            oVar.AddString("SLAVE_SYSINFO_52");
            oVar.AddString("SLAVE_SYSINFO_20");
            oVar.AddInt(1);
            oVar.AddString(selfName);
            oVar.AddInt(1);
            oVar.AddString(targetName);
            m_Domain.SendMsgToGameServer(this.m_SlaveFrom, 10, oVar);
        }
    }

}
