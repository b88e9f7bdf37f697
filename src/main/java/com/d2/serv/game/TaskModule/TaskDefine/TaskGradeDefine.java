/*
 * Task grades from NONE at 0 through D, C, B and A up to S at 5, so the values rise with the
 * letter order.
 */
package com.d2.serv.game.TaskModule.TaskDefine;

public class TaskGradeDefine {
public static final int TaskGrade_NONE		= 0;
public static final int TaskGrade_D		    = 1;
public static final int TaskGrade_C		    = 2;
public static final int TaskGrade_B		    = 3;
public static final int TaskGrade_A		    = 4;
public static final int TaskGrade_S		    = 5;
}
