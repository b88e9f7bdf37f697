/*
 * Int index constants in small groups, each numbered from 0, so CARDHOME_CARD_TIME and
 * CARDHOME_LOG_CONTENT share the value 1.
 */
package com.d2.serv.pubdata.CardHome.CardHomeDefine;

public class RecordClosDefine
{
	public static final int CARDHOME_CARD_CONFIG	= 0;
	public static final int CARDHOME_CARD_TIME		= 1;
	
	public static final int CARDHOME_LOG_TIME		= 0;
	public static final int CARDHOME_LOG_CONTENT	= 1;
	
	public static final int CARDHOME_COMPOSITE_TYPE		= 0;
	public static final int CARDHOME_COMPOSITE_COUNT	= 1;
	
	public static final int CARDHOME_ROLE_INFO_NAME	= 0;
}
