package com.d2.client.user;

import java.io.Serializable;

/**
 * The occupation a master account holder gives in the profile. Compared by value.
 */
public class Occupation implements Serializable
{
	private final String m_name;

	public Occupation(String name)
	{
		m_name = name;
	}

	public String getName()
	{
		return m_name;
	}

	public boolean equals(Object obj)
	{
		return obj instanceof Occupation && (m_name == null ? ((Occupation) obj).m_name == null : m_name.equals(((Occupation) obj).m_name));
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
