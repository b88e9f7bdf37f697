/*
 * Int codes 1 to 5 for actions on a task board; no action is assigned 0.
 */
package com.d2.serv.game.Public;

public class TaskBoardHandleType {

	public static final int TASK_BOARD_HANDLE_RECEIVE	=	1;//接取
	public static final int TASK_BOARD_HANDLE_GIVEUP	=	2;//放弃
	public static final int TASK_BOARD_HANDLE_DISTRIB	=	3;//派遣
	public static final int TASK_BOARD_HANDLE_CANCEL	=	4;//撤回
	public static final int TASK_BOARD_HANDLE_FINISH	=	5;//完成
}
