/*
 * Lobby entry limits: minimum energy, entries per day, required level and the clone scene ID.
 */
package com.d2.serv.game.CloneSceneModule.TollGateInfo;

public class TollGateLobbyScene {
    public int RequirMinEnergy;

    public int EntryTimesPerDay;

    public int RequirLevel;

    public int CloneSceneID;
}
