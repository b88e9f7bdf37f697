/*
 * Column indexes for the task ID and state in the day-task record.
 */
package com.d2.serv.game.TaskModule.TaskDefine;

public class DayTaskRecColDefine {
public static final int ID			  = 0; 
public static final int STATE	      = 1;
}
