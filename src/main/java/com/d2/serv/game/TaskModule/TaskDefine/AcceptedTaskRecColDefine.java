/*
 * Column indexes of the accepted-task record; AcceptFirstTask adds its values in this order.
 */
package com.d2.serv.game.TaskModule.TaskDefine;

public class AcceptedTaskRecColDefine {
public static final int ID			  = 0; 
public static final int TASKSTATE     =	1;
public static final int ACCEPTEDTIME  = 2;
public static final int COMPLETETYPE  = 3;
}
