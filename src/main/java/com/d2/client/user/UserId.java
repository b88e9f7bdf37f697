package com.d2.client.user;

import java.io.Serializable;

/**
 * Identifies a user by a single long; two ids are equal exactly when their long values match.
 */
public class UserId
	implements Serializable
{
	protected long m_id;

	/**
	 * This is a special <code>UserId</code> instance that represents an
	 * <code>UserId</code> value that is <b>not known</b>.
	 * <p/>
	 * It has an id of 0 and is used only when the id value is not known.
	 */
	public static final UserId UNKNOWN = new UserId( 0 );

	private UserId()
	{
		// A no-argument instance starts at 1, so it is neither UNKNOWN (0) nor a guest (negative).
		m_id = 1;
	}

	public UserId( long id )
	{
		m_id = id;
	}

	public long getId()
	{
		return m_id;
	}

	private void setId( long id )
	{
		m_id = id;
	}

	public String toString()
	{
		return "UserId[" + getId() + "]";
	}

	public String getStringKey()
	{
		// Plain decimal form with no wrapper text, unlike toString; for example, id 42 gives "42".
		return Long.toString( m_id );
	}

	public boolean equals( Object o )
	{
		if( this == o )
		{
			return true;
		}
		// Exact class match, so a subclass instance never equals a UserId with the same value.
		if( o == null || getClass() != o.getClass() )
		{
			return false;
		}

		UserId account_id = (UserId) o;

		if( m_id != account_id.m_id )
		{
			return false;
		}

		return true;
	}

	public int hashCode()
	{
		// Folds the high 32 bits into the low ones so ids that differ only above bit 31 still
		// spread across buckets.
		return (int) ( m_id ^ ( m_id >>> 32 ) );
	}

	/**
	 * Is the given <code>UserId</code> a known id or is it
	 * <code>UNKNOWN</code>?
	 *
	 * @return <code>true</code> if the <code>UserId</code> does
	 *         <b>not</b> represent the <code>UNKNOWN</code> id
	 */
	public boolean isKnown()
	{
		return m_id != UNKNOWN.getId(); /* (auth.id != 0L) */
	}

	/**
	 * Determine if the id corresponds to a guest auth or not.
	 *
	 * @return True if the auth represented by the id is a guest auth,
	 *         otherwise false.
	 */
	public boolean isGuest()
	{
		// Negative ids mark guests; 0 is UNKNOWN, which is neither known nor a guest.
		return m_id < 0;
	}

}
