/*
 * Fixed set of email states, each with a number, a one-letter id and a display name, looked up by
 * number or by letter through two static maps that the private constructor fills.
 */
package com.d2.client.user;

import java.util.HashMap;

public class EmailStateCode
	implements java.io.Serializable
{

	private final int m_int;
	private final transient String m_name;
	private final transient String m_id;

	/**
	 * Both maps are declared before the constants because static initialisers run in textual
	 * order, so the maps exist when the constructors write into them.
	 */
	private static final transient HashMap m_byInt = new HashMap();
	private static final transient HashMap m_byString = new HashMap();

	/* Unknown should be the default value. */
	public static final transient EmailStateCode UNKNOWN =  new EmailStateCode( 0, "U","Unknown" );
	public static final transient EmailStateCode BAD =  new EmailStateCode( 1, "B","Bad" );
	public static final transient EmailStateCode CONFIDENT = new EmailStateCode(2,"C","Confident");
	public static final transient EmailStateCode GOOD = new EmailStateCode(3,"G","Good");


	private EmailStateCode( int nInt, String val, String name )
	{
		m_name = name;
		m_id = val;
		m_int = nInt;
		m_byInt.put( new Integer( nInt ), this );
		m_byString.put( m_id, this );
	}

	/**
	 * The name and letter id are transient, so a deserialised copy arrives with them null;
	 * returning the constant registered for m_int gives them back.
	 */
	private Object readResolve()
	{
		return m_byInt.get( new Integer( m_int ) );
	}

	final public String getId()
	{
		return m_id;
	}

	final public int getInt()
	{
		return m_int;
	}

	/**
	 * Returns null for a letter that is not registered, such as "X".
	 */
	final public static EmailStateCode getById( String id )
	{
		return (EmailStateCode) m_byString.get( id );
	}

	final protected static EmailStateCode getByInt( int id )
	{
		return (EmailStateCode) m_byInt.get( new Integer( id ) );
	}

	/**
	 * Compare two EmailState.
	 */
	public boolean equals( Object obj )
	{
		if( obj instanceof EmailStateCode )
		{
			EmailStateCode es = (EmailStateCode) obj;
			return m_id.equals( es.getId() );
		}
		else
		{
			return false;
		}
	}

	public String toString()
	{
		return m_name;
	}

}
