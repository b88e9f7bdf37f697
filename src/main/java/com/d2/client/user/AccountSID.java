package com.d2.client.user;

import java.io.Serializable;

/**
 * Opaque security id the account server attaches to an account; a new Account carries an empty
 * one (no id assigned).
 */
public class AccountSID implements Serializable
{
	private final String m_sid;

	public AccountSID()
	{
		this(null);
	}

	public AccountSID(String sid)
	{
		m_sid = sid;
	}

	public String getSID()
	{
		return m_sid;
	}

	public boolean equals(Object obj)
	{
		return obj instanceof AccountSID && (m_sid == null ? ((AccountSID) obj).m_sid == null : m_sid.equals(((AccountSID) obj).m_sid));
	}

	public int hashCode()
	{
		return m_sid == null ? 0 : m_sid.hashCode();
	}

	public String toString()
	{
		return "AccountSID[" + m_sid + "]";
	}
}
