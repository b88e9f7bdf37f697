/*
 * get() hands out the shared AccountServiceSngl instance, typed as UserEventService.
 */
package com.d2.client.user.event;

import com.d2.client.user.AccountServiceSngl;

public class UserEventServiceSngl
{
	public synchronized static UserEventService get()
	{
		return AccountServiceSngl.get();
	}
}
