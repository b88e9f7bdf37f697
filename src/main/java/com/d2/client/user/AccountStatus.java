/*
 * Defines a fixed set of account status constants, each with an int code, a one-letter id and a
 * display name, in the typesafe constant-class pattern. Each constructor call registers the new
 * instance in three static lookup maps, and the static getters resolve codes back to those shared
 * instances, falling back to UNKNOWN. Only the int code is serialized; readResolve swaps a
 * deserialized copy for the registered instance.
 */
package com.d2.client.user;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Enumeration of accounts statuses
 */
public class AccountStatus implements Serializable
{
	private final int m_int;
	private final transient String m_val;
	private final transient String m_name;

	/**
	 * These maps must stay declared above the constants: static fields initialize in text order,
	 * so a constant built before the maps would call put on a null map while the class loads.
	 */
	private static final transient HashMap m_byInt = new HashMap();
	private static final transient HashMap m_byString = new HashMap();
	private static final transient HashMap m_byName = new HashMap();

	public static final transient AccountStatus UNKNOWN = new AccountStatus(0, "U", "Unknown");

	public static final transient AccountStatus ACTIVE = new AccountStatus(1, "A", "Active");
	public static final transient AccountStatus DISABLED = new AccountStatus(2, "B", "Disabled");
	public static final transient AccountStatus DELETED = new AccountStatus(4, "D", "Deleted");
	public static final transient AccountStatus PENDING = new AccountStatus(5, "P", "Pending");
	public static final transient AccountStatus MERGED = new AccountStatus(6, "M", "Merged");
	public static final transient AccountStatus DEACTIVATED = new AccountStatus(7, "E", "Deactivated");
	public static final transient AccountStatus VOLATILE = new AccountStatus(8, "V", "Volatile");
	public static final transient AccountStatus BANNED = new AccountStatus(9, "N", "Banned");
	
	private AccountStatus(int nInt, String val, String name)
	{
		m_name = name;
		m_val = val;
		m_int = nInt;
		
		m_byInt.put(new Integer(nInt), this);
		m_byString.put(m_val, this);
		// Names are stored upper-cased, so getByName must be given upper case: "ACTIVE" finds
		// ACTIVE while "Active" yields UNKNOWN.
		m_byName.put(new String(name).toUpperCase(), this);
	}

	private Object readResolve()
	{
		// Returns the shared constant for the serialized code, which restores the transient id and
		// name and keeps identity checks such as isActive working.
		return m_byInt.get(new Integer(m_int));
	}

	public final String getId()
	{
		return m_val;
	}

	public final int getInt()
	{
		return m_int;
	}

	public boolean isActive () {
		return this == ACTIVE;
	}

	/**
	 * @param id UID of a particular account status constant
	 * @return AccountStatus constant identified by a given id
	 */
	public static final AccountStatus getById(String id)
	{
		if (m_byString.get(id) != null) {
			return (AccountStatus)m_byString.get(id);
		}
		return UNKNOWN;
	}

	public static final AccountStatus getByInt(int id)
	{
		if (m_byInt.get(new Integer(id)) != null) {
			return (AccountStatus)m_byInt.get(new Integer(id));
		}
		return UNKNOWN;
	}

	public static final AccountStatus getByName(String name)
	{
		if (m_byName.get(name) != null) {
			return (AccountStatus)m_byName.get(name);
		}
		return UNKNOWN;
	}

	/**
	 * @return An array of all existing account statuses
	 */
	public static final AccountStatus[] getAllAccountStatus()
	{
		Collection values = m_byString.values();
		Iterator iter = values.iterator();
		// The order follows HashMap iteration, not the int codes.
		AccountStatus[] statii = new AccountStatus[values.size()];
		int index = 0;
		while (iter.hasNext())
		{
			statii[index] = (AccountStatus)iter.next();
			index++;
		}
		return statii;
	}

	public boolean equals(Object obj)
	{
		if (obj instanceof AccountStatus) {
			return m_val.equals(((AccountStatus)obj).getId());
		} else {
			return false;
		}
	}

	public String toString()
	{
		return m_name;
	}
}
