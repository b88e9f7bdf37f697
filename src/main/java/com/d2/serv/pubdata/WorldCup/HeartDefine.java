/*
 * Two consecutive ids, 0 and 1, and a HEART_MAX of 128.
 */
package com.d2.serv.pubdata.WorldCup;

public class HeartDefine {
    public final static int WORLDCUP_HEART = 0;
    public final static int WORLDCUP_FRINGE_FIGHT = 1;
    public final static int HEART_MAX = 128;
}
