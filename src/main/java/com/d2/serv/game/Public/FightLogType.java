/*
 * Log type codes for fight records; FIGHT_NORMAL and COMPETE_NORMAL share the value 0, so a stored
 * 0 does not tell the two apart.
 */
package com.d2.serv.game.Public;

public class FightLogType
{

    public FightLogType()
    {
    }

    public static final int FIGHT_LOGTYPE_FIGHT_NORMAL = 0;
    public static final int FIGHT_LOGTYPE_COMPETE_NORMAL = 0;
    public static final int FIGHT_LOGTYPE_COMPETE_BOSS = 1;
    public static final int FIGHT_LOGTYPE_COMPETE_ROLL = 2;
    public static final int FIGHT_LOGTYPE_COMPETE_BACKATK = 3;
    public static final int FIGHT_LOGTYPE_COMPETE_CAT = 4;
}
