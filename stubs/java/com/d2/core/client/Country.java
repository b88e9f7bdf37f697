package com.d2.core.client;

import java.io.Serializable;

/**
 * Stand-in for the maker's client-framework country type (outside code, not in this tree).
 * Written from its callers (client.user Address): a serialisable country, compared by its
 * upper-case code, e.g. "CN".
 */
public class Country implements Serializable
{
	private final String m_code;

	public Country(String code)
	{
		m_code = code == null ? null : code.trim().toUpperCase();
	}

	public String getCode()
	{
		return m_code;
	}

	public boolean equals(Object obj)
	{
		return obj instanceof Country && (m_code == null ? ((Country) obj).m_code == null : m_code.equals(((Country) obj).m_code));
	}

	public int hashCode()
	{
		return m_code == null ? 0 : m_code.hashCode();
	}

	public String toString()
	{
		return m_code;
	}
}
