/*
 * Menu function IDs, mostly grouped as a start value paired with a Max bound.
 */
package com.d2.serv.game.TaskModule.TaskDefine;

public class TaskMenuDefine {
public static final int Funcid_Task		= 10000000;
public static final int Funcid_CloseMenu		= 10001000;

/**
 * SelectTaskIndex and AcceptTaskIndex are both 10010000, and the select band up to 10030000 covers
 * both the accept and the complete bands.
 */
public static final int Funcid_SelectTaskIndex  = 10010000; 

public static final int Funcid_AcceptTaskIndex  = 10010000;
public static final int Funcid_AcceptTaskIndex_Max  = 10019999;

public static final int Funcid_CompleteTaskIndex= 10020000;
public static final int Funcid_CompleteTaskIndex_Max= 10029999;

public static final int Funcid_SelectTaskIndex_Max  = 10030000; 

/**
 * The accept and complete action bands each span 9999 values above their start.
 */
public static final int Funcid_DoAcceptIndex  = 10040000;
public static final int Funcid_DoAcceptIndexMax  = 10049999;

public static final int Funcid_DoCompletedIndex	 = 10050000;
public static final int Funcid_DoCompletedIndexMax	 = 10059999;



/**
 * The select and complete talk-NPC bands start at 001, while the continue band starts at 000.
 */
public static final int Funcid_SelectTalkNpcIndex= 10070001;

public static final int Funcid_SelectTalkNpcIndexMax= 10070999;


public static final int Funcid_CompleteTalkNpcIndex= 10072001;

public static final int Funcid_CompleteTalkNpcIndexMax= 10072999;

public static final int Funcid_ContinueTalkNpcIndex= 10073000;

public static final int Funcid_ContinueTalkNpcIndexMax= 10073999;

}
