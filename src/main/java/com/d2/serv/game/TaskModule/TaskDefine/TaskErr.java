/*
 * String keys for task error and notice messages, one per case such as level too low, list full,
 * already accepted or completed, or a full pack box.
 */
package com.d2.serv.game.TaskModule.TaskDefine;

public class TaskErr {
public static final String TASK_ERR_LEVEL = "Task_Err_Level";
public static final String TASK_ERR_LIST_OVERFULL = "Task_Err_OverFull";
public static final String TASK_ERR_HAS_COMPLETED = "Task_Err_HasCompleted";
public static final String TASK_ERR_HAS_ACCEPTED = "Task_Err_HasAccpeted";
/**
 * The key text says TaskTool where the constant says TASKPACK, and ToolBox below where it says
 * PACKBOX, so search by the string value.
 */
public static final String TASK_ERR_TASKPACK_NOTEXIST = "Task_Err_TaskTool_notExist";
public static final String TASK_ERR_ID_WRONG = "Task_Err_ID_Wrong";
public static final String TASK_ERR_NEED_PERTASK = "Task_Err_Need_PerTask";
public static final String TASK_ERR_PACKBOX_FULL = "Task_Err_ToolBoxFull";
public static final String TASK_ERR_NOT_COMPLETED = "Task_Err_Not_Completed";
public static final String SubTask_Err_PackBoxFull = "SubTask_Err_ToolBoxFull";
public static final String TASK_ERR_CLEAN_PACKBOX = "Task_Err_Clean_PackBox";
public static final String TASK_ERR_PACKFULLFAILCOMPLETE = "Task_Err_PackFullFailComplete";
public static final String Task_Err_PackFullFailAccept = "Task_Err_PackFullFailAccept";
/**
 * Unlike the other keys this one is not final, so it can be reassigned at run time.
 */
public static String Task_Err_CapitalTypeNotEnough = "Task_Err_CapitalTypeNotEnough";
/**
 * Not an error: this key and the one after sit here alongside the error keys.
 */
public static final String Task_ItemReward = "Task_ItemReward";
public static final String RookieTask_Err_CantSwitchScene = "RookieTask_Err_CantSwitchScene";


}
