/*
 * Completion modes stored in the accepted-task row; direct grants use HANDCOMPLETE.
 */
package com.d2.serv.game.TaskModule.TaskDefine;

public class CompleteTaskType {
public static final int HANDCOMPLETE		= 0;
public static final int AUTOCOMPLETE		= 1;
public static final int HURRYCOMPLETE		= 2;
}
