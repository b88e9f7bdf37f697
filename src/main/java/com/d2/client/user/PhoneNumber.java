package com.d2.client.user;

import java.io.Serializable;

/**
 * A telephone number of a master account (day or mobile phone). Compared by value.
 */
public class PhoneNumber implements Serializable
{
	private final String m_number;

	public PhoneNumber(String number)
	{
		m_number = number;
	}

	public String getNumber()
	{
		return m_number;
	}

	public boolean equals(Object obj)
	{
		return obj instanceof PhoneNumber && (m_number == null ? ((PhoneNumber) obj).m_number == null : m_number.equals(((PhoneNumber) obj).m_number));
	}

	public int hashCode()
	{
		return m_number == null ? 0 : m_number.hashCode();
	}

	public String toString()
	{
		return m_number;
	}
}
