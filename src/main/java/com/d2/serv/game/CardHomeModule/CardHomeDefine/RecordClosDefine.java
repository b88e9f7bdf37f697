/*
 * Integer index constants grouped by prefix for menu records, card home composites and prize
 * items, each group starting at 0.
 */
package com.d2.serv.game.CardHomeModule.CardHomeDefine;

public class RecordClosDefine {
	public final static int Record_Menu_Type = 0;
	public final static int Record_Menu_Have_Count = 1;

	public final static int CardHome_Composite_Type = 0;
	public final static int CardHome_Composite_Count = 1;

	public final static int Record_Prize_Item = 0;
}
