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
	/** Every constant, in order; readResolve tells constants that share a code apart by name. */
	private static java.util.List<AppId> m_all = new java.util.ArrayList<AppId>();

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
	 * Codes repeat below, and the last constant for each code wins in getByInt: slot 0 holds NONE,
	 * 1 CSR, 2 USER_SERVICE, 3 BILLING_SERVICE, 4 ASK, so getByInt(1) returns CSR. Deserialising
	 * gives back the constant with the same code and name, so PROXY_SERVER stays PROXY_SERVER.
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
		m_all.add( this );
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
		for ( AppId appId : m_all )
		{
			if ( ( appId.m_code == m_code ) && appId.m_sval.equals( m_sval ) )
			{
				return appId;
			}
		}
		return m_byInt[ m_code ];
	}




}
