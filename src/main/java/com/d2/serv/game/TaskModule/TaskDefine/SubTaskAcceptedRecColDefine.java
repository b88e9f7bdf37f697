/*
 * Column indexes of the accepted sub-task record, matching the five values AcceptFirstTask adds
 * for each sub task.
 */
package com.d2.serv.game.TaskModule.TaskDefine;

public class SubTaskAcceptedRecColDefine {
public static final int ID						= 0; 
public static final int SUBTASKSTATE			= 1;
public static final int SUBTAGETCUTNUM			= 2;
public static final int SUBTASKINDEX			= 3;
public static final int SUBTASKTARGETNPC		= 4;
}
