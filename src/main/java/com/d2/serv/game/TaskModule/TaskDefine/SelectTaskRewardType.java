/*
 * Reward selection choices numbered from 0, with Default first; the suffix digit does not match
 * the value, so Capital0 is 3.
 */
package com.d2.serv.game.TaskModule.TaskDefine;

public class SelectTaskRewardType {
public static final int SelectTaskReward_Default  = 0;
public static final int SelectTaskReward_Capital2 = 1;
public static final int SelectTaskReward_Capital3 = 2;
public static final int SelectTaskReward_Capital0 = 3;
}
