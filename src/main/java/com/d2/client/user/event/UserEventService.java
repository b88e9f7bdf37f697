/*
 * Declares nothing itself: it is UserEventServiceWorker under the type that UserEventServiceSngl
 * returns.
 */
package com.d2.client.user.event;

public interface UserEventService
	extends UserEventServiceWorker
{
}
