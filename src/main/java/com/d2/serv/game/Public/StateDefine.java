/*
 * Int state codes from 0 to 5, with no field using the value 3.
 */
package com.d2.serv.game.Public;

public class StateDefine {

	public final static int  STATE_NORMAL				    =	0;//正常状态
	public final static int  STATE_FIGHT		 		    =	1;//战斗中状态
	public final static int  STATE_DIE		 		    	=	2;//死亡状态
	public final static int  STATE_AUTOATTACK	 		    =	4;//开启自动挂机状态
	public final static int  STATE_EXCHANGE	 		    	=	5;//交易中
}
