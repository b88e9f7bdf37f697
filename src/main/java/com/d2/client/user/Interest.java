package com.d2.client.user;

import java.io.Serializable;

/**
 * The interest a master account holder gives in the profile. Compared by value.
 */
public class Interest implements Serializable
{
	private final String m_name;

	public Interest(String name)
	{
		m_name = name;
	}

	public String getName()
	{
		return m_name;
	}

	public boolean equals(Object obj)
	{
		return obj instanceof Interest && (m_name == null ? ((Interest) obj).m_name == null : m_name.equals(((Interest) obj).m_name));
	}

	public int hashCode()
	{
		return m_name == null ? 0 : m_name.hashCode();
	}

	public String toString()
	{
		return m_name;
	}
}
