/*
 * Top-level task categories 1 to 5; AcceptFirstTask grants only ROOKIETASK tasks.
 */
package com.d2.serv.game.TaskModule.TaskDefine;


public class TaskType {
public static final int MIANTASK		= 1;
public static final int DAYTASK		= 2;
public static final int BRANCHTASK	= 3;
public static final int ROOKIETASK	= 4;
public static final int LEADTASK	= 5;
}
