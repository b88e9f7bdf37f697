/*
 * Integer constants for the garden feature: column indexes 0 to 10 of a garden record row, garden
 * status values, crop record columns, reasons for firing an NPC and info request types.
 */
package com.d2.serv.game.Public;

public class GardenDefine
{

    public GardenDefine()
    {
    }

    public static final int m_GrowCycle = 3;
    /**
     * These column indexes must match the garden record's column order; changing one value shifts
     * which cell every reader uses.
     */
    public static final int GARDENREC_CLO_STUTAS = 0;
    public static final int GARDENREC_CLO_WORKERTYPE = 1;
    public static final int GARDENREC_CLO_WORKER = 2;
    public static final int GARDENREC_CLO_CROP = 3;
    public static final int GARDENREC_CLO_WORKERPOPU = 4;
    public static final int GARDENREC_CLO_STEALTIME = 5;
    public static final int GARDENREC_CLO_OUTPUTCNT = 6;
    public static final int GARDENREC_CLO_OUTPUTTIME = 7;
    public static final int GARDENREC_CLO_WORKTIME = 8;
    public static final int GARDENREC_CLO_RESID = 9;
    public static final int GARDENREC_CLO_WORKERLEV = 10;
    public static final int GARDEN_STATUS_INIT = 0;
    public static final int GARDEN_STATUS_GROW = 1;
    public static final int GARDEN_STATUS_STEAL = 2;
    public static final int GARDEN_STATUS_PAUSE = 3;
    /**
     * Crop records have two columns: crop ID, then count.
     */
    public static final int CROPREC_CLO_CROPID = 0;
    public static final int CROPREC_CLO_CROPCNT = 1;
    public static final int FIRENPC_REASON_ACTIVE = 0;
    public static final int FIRENPC_REASON_TIMEOUT = 1;
    public static final int GETINFO_TYPE_ENTRY = 0;
    public static final int GETINFO_TYPE_SLAVE = 1;
}
