package com.d2.client.user;

import java.io.Serializable;

/**
 * An account's email address. Two addresses are equal when their text matches ignoring case and
 * surrounding blanks, so an address can serve as a lookup key on the account server.
 */
public class EmailAddress implements Serializable
{
	private final String m_address;

	public EmailAddress(String address)
	{
		m_address = address;
	}

	public String getAddress()
	{
		return m_address;
	}

	private String p_key()
	{
		return m_address == null ? null : m_address.trim().toLowerCase();
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof EmailAddress)) return false;
		String key = p_key();
		return key == null ? ((EmailAddress) obj).p_key() == null : key.equals(((EmailAddress) obj).p_key());
	}

	public int hashCode()
	{
		String key = p_key();
		return key == null ? 0 : key.hashCode();
	}

	public String toString()
	{
		return m_address;
	}
}
