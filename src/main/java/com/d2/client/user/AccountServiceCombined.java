package com.d2.client.user;

import com.d2.client.user.auth.AuthServiceWorker;
import com.d2.client.user.event.UserEventServiceWorker;

/**
 * Convenient interface, combining AccountServiceWorker, AuthServiceWorker, and 
 * UserEventServiceWorker.
 * 
 * <p>
 * The methods are documented in the superinterfaces.
 * 
 * 
 */
public interface AccountServiceCombined extends AccountServiceWorker, AuthServiceWorker, UserEventServiceWorker 
{
    //empty
}
