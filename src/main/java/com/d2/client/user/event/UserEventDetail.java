/*
 * Holds one changed attribute of a user event as a name with old and new string values, plus ids
 * that link it to its event and user.
 */
package com.d2.client.user.event;

import com.d2.client.user.UserId;

import java.io.Serializable;

public class UserEventDetail
	implements Serializable
{
	private UserId m_user_id;
	private UserEventDetailId m_id;
	private UserEventId m_event_id;
	/**
	 * These two fields are package-private, unlike the rest, so same-package code can read them
	 * without the getters.
	 */
	String m_oldValue;
	String m_newValue;
	private String m_name;

	public UserEventDetail()
	{
	}

	/**
	 * UserEvent.addDetail(name, old, new) uses this constructor, and the ids stay null until the
	 * setters fill them.
	 */
	public UserEventDetail( String desc, String oldValue, String newValue )
	{
		m_name = desc;
		m_oldValue = oldValue;
		m_newValue = newValue;
	}

	public void setUserId( UserId id )
	{
		m_user_id = id;
	}

	public void setId( UserEventDetailId id )
	{
		m_id = id;
	}

	public void setEventId( UserEventId id )
	{
		m_event_id = id;
	}

	public void setOldValue( String value )
	{
		m_oldValue = value;
	}

	public void setNewValue( String value )
	{
		m_newValue = value;
	}

	/**
	 * Sets the name.
	 *
	 * @param desc The new name
	 */
	public void setName( String desc )
	{
		m_name = desc;
	}

	public UserId getUserId()
	{
		return m_user_id;
	}

	public UserEventDetailId getId()
	{
		return m_id;
	}

	public UserEventId getEventId()
	{
		return m_event_id;
	}

	public String getNewValue()
	{
		return m_newValue;
	}

	public String getOldValue()
	{
		return m_oldValue;
	}

	/**
	 * Gets the name.
	 *
	 * @return name
	 */
	public String getName()
	{
		return m_name;
	}
}
