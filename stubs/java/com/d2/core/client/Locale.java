package com.d2.core.client;

import java.io.Serializable;

/**
 * Stand-in for the maker's client-framework locale type (outside code, not in this tree; it is not
 * java.util.Locale). Written from its callers (client.user MasterAccount): a serialisable language
 * tag such as "zh_CN", compared by value.
 */
public class Locale implements Serializable
{
	private final String m_tag;

	public Locale(String tag)
	{
		m_tag = tag;
	}

	public String getTag()
	{
		return m_tag;
	}

	public boolean equals(Object obj)
	{
		return obj instanceof Locale && (m_tag == null ? ((Locale) obj).m_tag == null : m_tag.equals(((Locale) obj).m_tag));
	}

	public int hashCode()
	{
		return m_tag == null ? 0 : m_tag.hashCode();
	}

	public String toString()
	{
		return m_tag;
	}
}
