package com.d2.client.user;

import java.io.ObjectStreamException;
import java.util.Collection;
import java.util.HashMap;

/**
 * Content status class
 */
public class ContentStatus
    implements java.io.Serializable
{
	private final String m_code;
	private final String m_name;

	private final int m_ordinal;

	private static int MAX_VAL = 99;
	/**
	 * Declared before the constants, because their constructors fill this map and the array.
	 */
	private static HashMap m_status_map = new HashMap();
	private static final ContentStatus[] m_private_values = new ContentStatus[ MAX_VAL + 1];

	// Content statuses
	public static final ContentStatus ACTIVE = new ContentStatus(0, "A", "Active");
	public static final ContentStatus DISABLED = new ContentStatus(1, "D", "Disabled");

	/**
	 * Private constructor.
	 */
	private ContentStatus(int pos, String code, String name)
	{
		// Codes are stored upper-cased, and getByCode upper-cases its argument, so lookup ignores
		// case.
		m_status_map.put(code.toUpperCase(), this);
		m_private_values[pos] = this;
		m_name = name;
		m_ordinal = pos;
		m_code = code;
	}

	// support for Serializable and resolve problem
	private Object readResolve() throws ObjectStreamException
	{
		return m_private_values[ m_ordinal];
	}

	/**
	 * Return unique ID of this instance.
	 */
	final public int getInt()
	{
		return m_ordinal;
	}

	/**
	 * Return the code of the instance.
	 */
	public String getCode()
	{
		return m_code;
	}

	/**
	 * Return String representation of the object.
	 */
	public String getName()
	{
		return m_name;
	}

	/**
	 * Finds object by numeric identifier.
	 */
	public final static ContentStatus getByInt( int value)
	{
		// Unused slots (2 to 99) and out-of-range values both give null.
		if (value >= 0 && value < m_private_values.length)
			return m_private_values[value];
		else
			return null;
	}

	/**
	 * Finds objects by character code.
	 */
	public final static ContentStatus getByCode(String code)
	{
		if(code == null) return null;

		ContentStatus status = (ContentStatus) m_status_map.get(code.toUpperCase());
		return status;
	}

	/**
	 * Return all objects of content status class.
	 */
	public final static Collection getAllStatuses()
	{
		// Returns the map's live values view in no defined order; removing through it removes from
		// the shared map.
		return m_status_map.values();
	}
	
	/**
	 * Compare two objects.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof ContentStatus) {
			ContentStatus that = (ContentStatus) obj;
			// Equality rests on the ordinal only.
			return this.getInt() == that.getInt();
		} else {
			return false;
		}
	}
	
	/**
	 * Return a String representation for this object.
	 */
	public String toString()
	{
		return m_name;
	}
}
