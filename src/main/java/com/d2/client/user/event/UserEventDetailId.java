/*
 * Wraps a long event-detail id, with equality on the number and parsing from text.
 */
package com.d2.client.user.event;

import java.io.Serializable;

public class UserEventDetailId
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

	public UserEventDetailId( long id )
	{
		m_id = id;
	}

	/**
	 * Long.parseLong throws NumberFormatException for null or non-numeric text.
	 */
	public UserEventDetailId( String id )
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

		UserEventDetailId id = (UserEventDetailId) obj;

		return ( m_id == id.toLong() );
	}

	public int hashCode()
	{
		// The cast drops the high 32 bits, so ids 1 and 4294967297 share hash 1.
		return (int) m_id;
	}
}
