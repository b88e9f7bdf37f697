/*
 * Entry limits for a clone scene plus the IDs of its tollgates.
 */
package com.d2.serv.game.CloneSceneModule.TollGateInfo;

import java.util.ArrayList;

public class TollgateCloneScene {
    public int RequirMinEnergy;

    public int EntryTimesPerDay;

    public int RequirLevel;

    /**
     * It starts as null and has to be assigned before IDs are added.
     */
    public ArrayList<Integer> TollGateIDList = null;
}
