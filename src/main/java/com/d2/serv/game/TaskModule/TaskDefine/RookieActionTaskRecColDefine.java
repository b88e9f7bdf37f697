/*
 * Column indexes of the rookie action-task record: task, action, sub-task index.
 */
package com.d2.serv.game.TaskModule.TaskDefine;

public class RookieActionTaskRecColDefine {
public static final int TASKID	= 0;
public static final int ACTIONID= 1;
public static final int SUBTASKINDEX= 2;
}
