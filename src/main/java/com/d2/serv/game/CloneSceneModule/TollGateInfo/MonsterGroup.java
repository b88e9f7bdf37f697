/*
 * Holds a list of monster entries as strings.
 */
package com.d2.serv.game.CloneSceneModule.TollGateInfo;

import java.util.ArrayList;

public class MonsterGroup {
    /**
     * It starts as null, so a list must be assigned before anything is added.
     */
    public ArrayList<String> MonsterList = null;
}
