/*
 * A data record for a tollgate. It holds entry limits (team type, level range, entry count,
 * energy, required item config and entry time window), rewards, counts and a name. Subtollgates
 * are linked by ID through SubTollGateIDList and not by object references.
 */
package com.d2.serv.game.CloneSceneModule.TollGateInfo;

import java.util.ArrayList;

public class TollGate {
    public int ID;

    public int ParentSceneID;

    public int LobbySceneID;

    public int IsExistsRank;

    public int RequirTeam;

    public int RequirMinLevel;

    public int RequirMaxLevel;

    public int UseEntryTimes;

    public int UseEnergy;

    public String RequireItemConfig;

    public int StartEntryTime;

    public int EndEntryTime;

    public String RewardItem;

    public String RewardMoney;

    public int RewardExp;

    public int RewardHono;

    public int RewardEngry;

    public int FightMonsterPointCoount;

    public int MonsterGroupCount;

    public String TollGateName;

    /**
     * It starts as null, so a list must be assigned before subtollgate IDs are added.
     */
    public ArrayList<Integer> SubTollGateIDList = null;

}
