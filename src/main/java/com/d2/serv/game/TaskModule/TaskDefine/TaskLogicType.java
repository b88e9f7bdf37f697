/*
 * Codes 1 to 5 for a task's logic kind: kill monster, collect, interactive, compose and other.
 */
package com.d2.serv.game.TaskModule.TaskDefine;


public class TaskLogicType {
public static final int TaskLogicType_KillMonster = 1;
public static final int TaskLogicType_Collect	  = 2;
public static final int TaskLogicType_Interacitve = 3;
public static final int TaskLogicType_Compose	  = 4;
public static final int TaskLogicType_Other		  = 5;


}
