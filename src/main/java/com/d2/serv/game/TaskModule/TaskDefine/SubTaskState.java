/*
 * Sub-task state values; directly granted sub tasks start at SUBTASKUNCOMPLETE.
 */
package com.d2.serv.game.TaskModule.TaskDefine;


public class SubTaskState {
public static final int SUBTASKUNCOMPLETE				= 0;
public static final int SUBTASKCOMPLETED				= 1;
}
