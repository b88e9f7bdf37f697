/*
 * A plain data record for one fight point with no logic. It refers to its parent subtollgate and
 * to the monster groups before and after it by int IDs. Money and item rewards are strings, while
 * exp, hono and engry are ints.
 */
package com.d2.serv.game.CloneSceneModule.TollGateInfo;

public class FightMonsterPoint {
    public int ID;

    public int ParentSubTollGateID;

    public int Seq;

    public int PreMonsterGroupID;

    public int NextMonsterGroupID;

    public String RewardItem;

    public String RewardMoney;

    public int RewardExp;

    public int RewardHono;

    public int RewardEngry;
}
