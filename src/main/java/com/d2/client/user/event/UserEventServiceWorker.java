/*
 * Declares the event operations: adding an event, and reading events by user, date range and type,
 * a single event, or that event's details. Each method carries its own @Transaction name.
 */
package com.d2.client.user.event;

import com.d2.client.user.UserId;
import com.d2.core.client.proxy.Transaction;
import com.d2.core.client.service.ServiceException;

import java.util.Date;

public interface UserEventServiceWorker
{
	@Transaction( name = "ADD_EVENT" )
	void addEvent( UserEvent event ) throws ServiceException;

	/**
	 * Get the <code>UserEvent</code>s corresponding to
	 * <code>UserId</code>, <code>startDate</code>,
	 * <code>endDate</code>, <code>eventType</code>.
	 *
	 * @see #addEvent(UserEvent)
	 */
	@Transaction( name = "GET_EVENTS" )
	UserEvent[] getEvents( UserId input_uid,
												 Date start_date,
												 Date end_date,
												 UserEventType eventType )
		throws ServiceException;

	/**
	 * Both single-event lookups take the user id together with the event id.
	 */
	@Transaction( name = "GET_EVENT" )
	UserEvent getEvent( UserId uid, UserEventId eid )
		throws ServiceException;

	@Transaction( name = "GET_EVENT_DETAIL" )
	UserEventDetail[] getEventDetail( UserId uid, UserEventId eid )
		throws ServiceException;
}
