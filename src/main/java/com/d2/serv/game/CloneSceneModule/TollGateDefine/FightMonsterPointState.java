/*
 * Int state codes for a fight point: 0 means not complete and 1 means complete.
 */
package com.d2.serv.game.CloneSceneModule.TollGateDefine;

public class FightMonsterPointState {
    public final static int FightMonsterPointState_NotComplete = 0;

    public final static int FightMonsterPointState_Comlete = 1;
}
