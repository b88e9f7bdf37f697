package com.d2.client.user;

import java.io.ObjectStreamException;
import java.io.Serializable;

public class AppId implements Serializable
{
	private static int MAX_VAL = 20;
	/**
	 * 21 slots for codes 0 to 20; each constructor overwrites its slot.
	 */
	private static AppId[] m_byInt = new AppId[MAX_VAL+1];

    public static AppId getByInt( int ival)
    {
    	AppId appId  = UNKNOWN;
    	// Out-of-range values give UNKNOWN; in-range unassigned slots (5 to 20) give null.
    	if ( ( 0 <= ival ) && ( ival < m_byInt.length ) )
    	{
    		appId = m_byInt[ ival ];
    	}
        return appId;
    }

	private int m_code;
	private String m_sval;

	/**
	 * Codes repeat below, and the last constant for each code wins: slot 0 holds NONE, 1 CSR, 2
	 * USER_SERVICE, 3 BILLING_SERVICE, 4 ASK. getByInt(1) returns CSR, and PROXY_SERVER or
	 * GAME_SERVER deserialise as CSR.
	 */
	public static final AppId UNKNOWN = new AppId( 0, "unknown" );
	public static final AppId CSR_TOOL = new AppId( 1, "csr" );
	
	public static final int PROXY_SERVER_ID = 1;
	public static final AppId PROXY_SERVER = new AppId( PROXY_SERVER_ID, "Proxy Server" );

	public static final int GAME_SERVER_ID = 1;
	public static final AppId GAME_SERVER = new AppId( GAME_SERVER_ID, "Game Server" );

	public static final int USER_SERVER_ID = 3;
	public static final AppId USER_SERVER = new AppId( USER_SERVER_ID, "User Server" );

	
	public static final AppId NONE = new AppId( 0, "None / System" );

	public static final AppId CSR = new AppId( 1, "CSR" );
    public static final AppId USER_SERVICE = new AppId( 2, "User Service" );
    public static final AppId BILLING_SERVICE = new AppId( 3, "Billing Service" );
    public static final AppId ASK = new AppId( 4, "ASK" );

    private AppId( int code, String sval )
    {
		m_code = code;
		m_sval = sval;
		m_byInt[ code ] = this;
	}

	public int getCode()
	{
		return m_code;
	}

	public String toString()
	{
		return m_sval;
	}

	private Object readResolve() throws ObjectStreamException
	{
		// Yields whichever constant last claimed m_code, which need not carry this one's name.
		return m_byInt[ m_code ];
	}




}
