/*
 * A data record for a subtollgate: its parent tollgate ID, its sequence, its neighbouring fight
 * point IDs, its rewards and its name. It links to its fight points by ID.
 */
package com.d2.serv.game.CloneSceneModule.TollGateInfo;

import java.util.ArrayList;

public class SubTollGate {
    public int ID;

    public int ParentTollGateID;

    public int Seq;

    public int PreFightPoint;

    public int NextFightPoint;

    public String RewardItem;

    public String RewardMoney;

    public int RewardExp;

    public int RewardHono;

    public int RewardEngry;

    public String SubTollGateName;

    /**
     * It starts as null, so a list must be assigned before fight point IDs are added.
     */
    public ArrayList<Integer> fightMonsterPointIDList = null;

}
