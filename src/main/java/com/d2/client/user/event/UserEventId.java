/*
 * Wraps a long event id, with equality on the number, parsing from text, and a string form of the
 * bare number.
 */
package com.d2.client.user.event;

import java.io.Serializable;

public class UserEventId
	implements Serializable
{
	private long m_id;

	public long toLong()
	{
		return m_id;
	}

	public String toString()
	{
		return "" + m_id;
	}

	public UserEventId( long id )
	{
		m_id = id;
	}

	public UserEventId( String id )
	{
		m_id = Long.parseLong( id );
	}

	public boolean equals( Object obj )
	{
		if( this == obj )
		{
			return true;
		}

		if( obj == null || getClass() != obj.getClass() )
		{
			return false;
		}

		UserEventId id = (UserEventId) obj;

		return ( m_id == id.toLong() );
	}

	public int hashCode()
	{
		// The cast keeps only the low 32 bits, so 4294967298 hashes to 2.
		return (int) m_id;
	}
}
