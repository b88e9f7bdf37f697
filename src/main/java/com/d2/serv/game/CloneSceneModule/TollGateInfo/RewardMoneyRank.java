/*
 * Pairs a tollgate ID with a money reward string. The no-argument constructor leaves the ID at 0
 * and the money at null.
 */
package com.d2.serv.game.CloneSceneModule.TollGateInfo;

public class RewardMoneyRank {
    public int TollGateID;

    public String RewardMoney;

    public RewardMoneyRank(int TollGateID, String RewardMoney) {
        this.RewardMoney = RewardMoney;
        this.TollGateID = TollGateID;
    }

    public RewardMoneyRank() {

    }
}
