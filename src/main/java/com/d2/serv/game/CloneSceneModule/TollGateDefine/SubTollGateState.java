/*
 * Int state codes for a subtollgate, with the same 0 and 1 values as FightMonsterPointState.
 */
package com.d2.serv.game.CloneSceneModule.TollGateDefine;

public class SubTollGateState {
    public final static int SubTollGateState_NotComplete = 0;
    public final static int SubTollGateState_Complete = 1;
}
