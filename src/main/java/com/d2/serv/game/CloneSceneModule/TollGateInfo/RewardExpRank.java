/*
 * Pairs a tollgate ID with an exp reward. The no-argument constructor leaves both fields at 0.
 */
package com.d2.serv.game.CloneSceneModule.TollGateInfo;

public class RewardExpRank {
    public int TollGateID;

    public int RewardExp;

    public RewardExpRank(int TollGateID, int RewardExp) {
        this.TollGateID = TollGateID;
        this.RewardExp = RewardExp;
    }

    public RewardExpRank() {

    }
}
