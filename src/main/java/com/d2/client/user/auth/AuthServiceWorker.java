package com.d2.client.user.auth;

import com.d2.client.user.Account;
import com.d2.client.user.ScreenName;
import com.d2.core.client.proxy.Transaction;
import com.d2.core.client.service.ServiceException;

/**
 * Declares the auth call as a proxied transaction.
 */
public interface AuthServiceWorker
{

	/**
	 * Authenticate using a <code>ScreenName</code>.
	 *
	 * @param screenName The screen name.
	 * @param password The password.
	 * @param loginIpAddress The IP address of the client.
	 * @return the {@link Account Account} object.
	 *
	 * @throws ServiceException if authentication fails.
	 */
	@Transaction( name = "AUTH_ACCOUNT" )
	Account auth(ScreenName screenName, String password, String loginIpAddress) throws ServiceException;
}
