/*
 * Column index of the task ID in the completed-task record.
 */
package com.d2.serv.game.TaskModule.TaskDefine;

public class CompletedTaskRecColDefine {
public static final int ID			  = 0; 
}
