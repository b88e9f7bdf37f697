/*
 * Numeric codes for the kinds of task rule, from TRK_TASKBASERULE at 0 up to 22.
 */
package com.d2.serv.game.TaskModule.TaskDefine;


public class TaskRuleType {
public static final int TRK_TASKBASERULE		= 0;
public static final int TRK_COLLECTTASKRULE		= 1;
public static final int TRK_KILLMONSTERRULE		= 2;
public static final int TRK_INTERACTIVETASKRULE	= 3;
public static final int TRK_TIMELIMITTASKRULE	= 4;
public static final int TRK_KILLPALYERTASKRULE	= 5;
public static final int TRK_REWARDRULE			= 6;
public static final int TRK_DAILYTASKRULE		= 7;
public static final int TRK_AEENAFIGHTTASKRULE	= 8;
public static final int TRK_ACTIONTASKRULE		= 9;
public static final int TRK_COMANDTAKSRULE		= 10;
/**
 * Code 11 is unused, and these codes do not line up with SubTaskType; for example, the boss type
 * is 10 there but 12 here.
 */
public static final int TRK_BOSSTASKRULE		= 12;
public static final int TRK_SERACHRULE			= 13;
public static final int TRK_COMPETERANKRULE		= 14;
public static final int TRK_SINGLETOLLGATE		= 15;
public static final int TRK_MULTOLLGATE			= 16;
public static final int TRK_ARESTSLAVE			= 17;
public static final int TRK_GETGIFT				= 18;
public static final int TRK_COMPLETEDAYTASK		= 19;
public static final int TRK_PUBSCENETASK 	    = 20;
public static final int TRK_SINGLETOLLGATECOUNT = 21;
/**
 * Keeps the STT_ prefix of SubTaskType but takes 22 here, and TRK_MAX equals it as an inclusive
 * top value.
 */
public static final int STT_HOME_CREATE_BUILD = 22;
public static final int TRK_MAX  				= 22;
public TaskRuleType()
{
	
}
};
