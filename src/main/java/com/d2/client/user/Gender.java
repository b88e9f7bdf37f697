/*
 * Fixed set of genders, each with a number, a one-letter id and a name, looked up by number, by
 * exact letter, or by free text through valueOf.
 */
package com.d2.client.user;

import java.util.HashMap;

public class Gender
	implements java.io.Serializable
{

	private final int m_int;
	private final transient String m_name;
	private final transient String m_id;

	/**
	 * Declared ahead of the constants, because each constructor call writes into these maps and
	 * static initialisers run in order.
	 */
	private static final transient HashMap m_byInt = new HashMap();
	private static final transient HashMap m_byString = new HashMap();

	/* Unknown should be the default value. */
	public static final transient Gender UNKNOWN =  new Gender( 0, "U","Unknown" );
	public static final transient Gender MALE =  new Gender( 1, "M","Male" );
	public static final transient Gender FEMALE = new Gender(2,"F","Female");

	private Gender( int nInt, String val, String name )
	{
		m_name = name;
		m_id = val;
		m_int = nInt;
		m_byInt.put( new Integer( nInt ), this );
		m_byString.put( m_id, this );
	}

	/**
	 * Only m_int survives serialisation, and mapping it back to the registered constant restores
	 * the transient id and name.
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
	 * Exact, case-sensitive lookup: "M" gives MALE, but "m" gives null.
	 */
	final public static Gender getById( String id )
	{
		return (Gender) m_byString.get( id );
	}

	final public static Gender getByInt( int id )
	{
		return (Gender) m_byInt.get( new Integer( id ) );
	}

	/**
	 * Compare two Gender instances.
	 */
	public boolean equals( Object obj )
	{
		if( obj instanceof Gender )
		{
			Gender gender = (Gender) obj;
			return m_id.equals( gender.getId() );
		}
		else
		{
			return false;
		}
	}

	public static Gender valueOf(String value) {
        if (value == null || value.length() == 0) {
            return null;
        }
        // Trimming and lowercasing make the match lenient, so " Female " becomes "female" and
        // yields FEMALE. Input of only spaces passes the length check, trims to "" and falls
        // through to null, as does any unlisted word.
        value = value.trim().toLowerCase();

        if (value.equals("m") || value.equals("male")) {
            return Gender.MALE;
        } else if(value.equals("f") || value.equals("female")) {
            return Gender.FEMALE;
        } else if (value.equals("u") || value.equals("unknown")) {
            return Gender.UNKNOWN;
        } else {
            return null;
        }
    }


	public String toString()
	{
		return m_name;
	}
}
