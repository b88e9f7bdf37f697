/*
 * Team requirement codes: 0 is single, 1 is team and 2 accepts either.
 */
package com.d2.serv.game.CloneSceneModule.TollGateDefine;

public class TollGateRequirTeamType {
    public final static int RequirTeamType_Single = 0;

    public final static int RequirTeamType_Team = 1;

    public final static int RequirTeamType_SinleOrTeam = 2;
}
