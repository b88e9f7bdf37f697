/*
 * Column index of the task ID in the NPC task record.
 */
package com.d2.serv.game.TaskModule.TaskDefine;

public class NPCTaskRecColDefine {
public static final int ID			  = 0; 
}
