/*
 * Integer codes for fights: outcome codes from -1 to 2, and reason codes for what started a fight.
 * The slave reasons 6 to 10 sit between SLAVE_BEGIN 5 and SLAVE_END 15. The garden reasons 17 to
 * 19 sit between GARDEN_BEGIN 16 and GARDEN_END 25, which leaves unused values inside each span.
 */
package com.d2.serv.game.Public;

public class FightReason
{

    public FightReason()
    {
    }

    /**
     * Outcome values share numbers with reason values (FIGHT_WIN and FIGHT_REASON_FIGHT are both
     * 1), so keep the two groups in separate variables.
     */
    public static final int FIGHT_FAIL = -1;
    public static final int FIGHT_LOST = 0;
    public static final int FIGHT_WIN = 1;
    public static final int FIGHT_NULL = 2;
    public static final int FIGHT_REASON_FIGHT = 1;
    public static final int FIGHT_REASON_COMPETEPLAYER = 2;
    public static final int FIGHT_REASON_COMPETENPC = 3;
    public static final int FIGHT_REASON_CLONESCENE = 4;
    public static final int FIGHT_REASON_SLAVE_BEGIN = 5;
    public static final int FIGHT_REASON_SLAVE_FREE = 6;
    public static final int FIGHT_REASON_SLAVE_SLAVE = 7;
    public static final int FIGHT_REASON_SLAVE_HOST = 8;
    public static final int FIGHT_REASON_SLAVE_REVOIT = 9;
    public static final int FIGHT_REASON_SLAVE_RESCUE = 10;
    public static final int FIGHT_REASON_SLAVE_END = 15;
    public static final int FIGHT_REASON_GARDEN_BEGIN = 16;
    public static final int FIGHT_REASON_GARDEN_NPC = 17;
    public static final int FIGHT_REASON_GARDEN_SLAVE = 18;
    public static final int FIGHT_REASON_GARDEN_ACTIVE = 19;
    public static final int FIGHT_REASON_GARDEN_END = 25;
    /**
     * Later reasons use values above GARDEN_END, so they fall inside neither span.
     */
    public static final int FIGHT_REASON_COMPETEFRIEND = 27;
    public static final int FIGHT_REASON_WORLDCUP = 30;
    public static final int FIGHT_REASON_NATMATCH = 35;
    public static final int FIGHT_REASON_SINGLEGATE = 40;
    public static final int FIGHT_REASON_PUBSCNEEMONSTER = 45;
    public static final int FIGHT_REASON_TRAIN_ROB = 50;
    public static final int FIGHT_REASON_HOME_EGG_ROB = 55;
    public static final int FIGHT_REASON_HOME_EGG_CHUCK = 56;
    public static final int FIGHT_REASON_BEAT_LEITAI = 57;
}
