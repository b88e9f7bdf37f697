/*
 * Holds one user event: the user it concerns, the user who created it, its type and subtype, app,
 * reason code, creation time, and a list of UserEventDetail entries that each hold a name with an
 * old and a new value.
 */
package com.d2.client.user.event;

import com.d2.client.user.AppId;
import com.d2.client.user.UserId;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class UserEvent
	implements Serializable, Comparable
{
	private UserId m_user;
	private UserEventId m_id;
	private String m_linkId;
	private UserId m_create_user;
	private UserEventType m_eventType;
	private UserEventSubType m_eventSubType;
	private AppId m_appId;
	private long m_reason_code;
	/**
	 * The no-arg constructor sets this to the construction time, and setCreateDate can overwrite
	 * it.
	 */
	private Date m_createDate;
	private ArrayList m_details = new ArrayList();

	public UserEvent()
	{
		setCreateDate( new Date() );
	}

	public void setUserId( UserId user )
	{
		m_user = user;
	}

	public void setId( UserEventId id )
	{
		m_id = id;
	}

	public void setLinkId( String id )
	{
		m_linkId = id;
	}

	/**
	 * Stores the number as its decimal text, so 42 becomes "42".
	 */
	public void setLinkId( long l )
	{
		setLinkId( "" + l );
	}

	public void setCreateUserId( UserId user )
	{
		m_create_user = user;
	}

	/**
	 * The event type is set only here and comes from the subtype, so the two fields cannot
	 * disagree. A null subtype clears both.
	 */
	public void setEventSubType( UserEventSubType eventSubType )
	{
		m_eventSubType = eventSubType;
		if (eventSubType != null)
		{
			m_eventType = eventSubType.getType();
		}
		else
		{
			m_eventType = null;
		}
	}

	public void setAppId( AppId appType )
	{
		m_appId = appType;
	}

	public void setReasonCode( long code )
	{
		m_reason_code = code;
	}

	public void setCreateDate( Date date )
	{
		m_createDate = date;
	}

	public void addDetail( UserEventDetail detail )
	{
		m_details.add( detail );
	}

	public void addDetail( String name, String oldValue, String newValue )
	{
		m_details.add( new UserEventDetail( name, oldValue, newValue ) );
	}

	public void clearDetails()
	{
		m_details.clear();
	}

	public UserId getUserId()
	{
		return m_user;
	}

	public UserEventId getId()
	{
		return m_id;
	}

	public String getLinkId()
	{
		return m_linkId;
	}

	public UserId getCreateUserId()
	{
		return m_create_user;
	}

	public UserEventSubType getEventSubType()
	{
		return m_eventSubType;
	}

	public AppId getAppId()
	{
		return m_appId;
	}

	public UserEventType getEventType()
	{
		return m_eventType;
	}

	public long getReasonCode()
	{
		return m_reason_code;
	}

	public Date getCreateDate()
	{
		return m_createDate;
	}

	/**
	 * Returns a new array of the current details, so changes to the array do not touch the event's
	 * list.
	 */
	public Object[] getDetails()
	{
		return m_details.toArray();
	}

	/**
	 * Keeps the caller's list itself, so later addDetail or clearDetails calls modify that same
	 * list.
	 */
	public void setDetails( ArrayList al )
	{
		m_details = al;
	}

	/**
	 * Raw Comparable entry point. It casts to UserEvent, so any other argument throws
	 * ClassCastException.
	 */
	public int compareTo( Object obj )
	{
		return compareTo( (UserEvent) obj );
	}

	// Newest events first; on equal dates, ascending by id.
	public int compareTo( UserEvent ueobj )
	{
		if( getCreateDate().before( ueobj.getCreateDate() ) )
		{
			return 1;
		}
		else if( getCreateDate().after( ueobj.getCreateDate() ) )
		{
			return -1;
		}
		else if( getId().toLong() < ueobj.getId().toLong() )
		{
			return -1;
		}

		return 1;
	}
}
