/*
 * Numeric codes for the kinds of sub task, running from 1 to 21 with no gaps, so 0 is not a valid
 * type.
 */
package com.d2.serv.game.TaskModule.TaskDefine;

public class SubTaskType {
public static final int STT_COLLECTTASK		= 1;
public static final int STT_KILLMONSTER		= 2;
public static final int STT_INTERACTIVE 	= 3;
public static final int STT_TIMELIMIT		= 4;
public static final int STT_KILLPLAYER		= 5;
public static final int STT_ARENAFIGHT		= 6;
public static final int STT_ACTIONTASK		= 7;
public static final int STT_COMMANDTASK	= 8;
public static final int STT_ROOKIELEAD	= 9;
public static final int STT_BOSSTASK	= 10;
public static final int STT_SERACHTASK	= 11;
public static final int STT_COMPETERANK	= 12;
public static final int STT_ARENALASTWIN	= 13;
public static final int STT_SIGNLETOLLGATE	= 14;
public static final int STT_MULTOLLGATE	= 15;
public static final int STT_ARESTSLAVE		= 16;
public static final int STT_GETGIFT		= 17;
public static final int STT_COMPLETEDAYTASK 	= 18;
public static final int STT_PUBSCENETASK 	= 19;
public static final int STT_SINGLETOLLGATECOUNT 	= 20;
public static final int STT_HOME_CREATE_BUILD = 21;




/**
 * STT_MAX equals the highest code rather than one past it, so it is an inclusive bound and must be
 * raised with any new type.
 */
public static final int STT_MAX  			= 21;
public SubTaskType()
{
	
}
}
