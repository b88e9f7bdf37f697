/*
 * Column indexes of a reward item row: item config, then count.
 */
package com.d2.serv.game.TaskModule.TaskDefine;

public class TaskRewardItemColDefine {
	public static final int ItemConfigCol = 0;
	public static final int CountCol = 1;
}
