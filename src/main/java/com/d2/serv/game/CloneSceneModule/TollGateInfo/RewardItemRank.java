/*
 * Pairs a tollgate ID with an item reward string. The no-argument constructor leaves the ID at 0
 * and the item at null.
 */
package com.d2.serv.game.CloneSceneModule.TollGateInfo;

public class RewardItemRank {
    public int TollGateID;

    public String RewardItem;

    public RewardItemRank() {

    }

    public RewardItemRank(int TollGateID, String RewardItem) {
        this.TollGateID = TollGateID;
        this.RewardItem = RewardItem;
    }
}
