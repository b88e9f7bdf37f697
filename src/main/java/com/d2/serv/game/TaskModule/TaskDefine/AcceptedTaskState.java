/*
 * Values of the accepted-task state column; a direct grant writes ACCEPETED.
 */
package com.d2.serv.game.TaskModule.TaskDefine;

public class AcceptedTaskState {
public static final int CANACCEPT		       = 0;
public static final int ACCEPETED		       = 1;
public static final int NOTREWARDED		       = 2;
public static final int COMPLETED		       = 3;
}
