/*
 * Shared integer constants for training: size and time limits such as MAX_MEMBER and PRIZE_CYC,
 * prize type codes 0 to 2, and two separate index sets, POS_INFO_* from 0 to 11 and PLAYER_* from
 * 0 to 6. Each index set starts at 0 and counts up without gaps, so values overlap between sets
 * and a value only has meaning within its own set.
 */
package com.d2.serv.pubdata.Train;

public class TrainDefine {
    public static final int MAX_MEMBER = 8;
    public static final int MAX_TRAIN_TIME = 8;
    public static final int PRIZE_CYC = 300;
    public static final int DROP_MAX_POS = 24;
    public static final int DROP_MAX_CNT = 30;
    public static final int SPEC_NEED_RANK = 2;
    public static final int USE_PROTITEM_TIME = 8;
    public static final int PRIZE_TYPE_EXP = 0;
    public static final int PRIZE_TYPE_MONEY = 1;
    public static final int PRIZE_TYPE_DROP = 2;
    public static final int POS_INFO_NAME = 0;
    public static final int POS_INFO_SEX = 1;
    public static final int POS_INFO_LEV = 2;
    public static final int POS_INFO_AVATAR = 3;
    public static final int POS_INFO_ENDTIME = 4;
    public static final int POS_INFO_REFTIME = 5;
    public static final int POS_INFO_EXP = 6;
    public static final int POS_INFO_MONEY = 7;
    public static final int POS_INFO_ITEMID = 8;
    public static final int POS_INFO_ITEMCNT = 9;
    public static final int POS_INFO_PROTIME = 10;
    public static final int POS_INFO_WAITETIME = 11;
    public static final int PLAYER_NAME = 0;
    public static final int PLAYER_ROOMNAME = 1;
    public static final int PLAYER_EXP = 2;
    public static final int PLAYER_MONEY = 3;
    public static final int PLAYER_PROTTIME = 4;
    public static final int PLAYER_EXPENDTIME = 5;
    public static final int PLAYER_EXPMUL = 6;
}
