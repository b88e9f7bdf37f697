package com.d2.client.user.auth;

import com.d2.client.user.Account;
import com.d2.client.user.NameSpaceId;
import com.d2.client.user.ScreenName;
import com.d2.core.client.service.ServiceException;

/**
 * Adds overloads that accept a screen name as a String or with a name space, on top of the
 * worker's ScreenName-based auth.
 */
public interface AuthService
	extends AuthServiceWorker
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
	 * @see #authAccount(String,String,String)
	 * @see #authAccount(String,NameSpaceId, String,String)
	 */
	Account authAccount(ScreenName screenName, String password, String loginIpAddress) throws ServiceException;

	/**
	 * Authenticate using a screen name given as a <code>String</code>.
	 *
	 * @param screenName The screen name.
	 * @param password The password.
	 * @param loginIpAddress The IP address of the client.
	 * @return the {@link Account Account} object.
	 *
	 * @throws ServiceException if authentication fails.
	 *
	 * @see #authAccount(ScreenName,String,String)
	 * @see #authAccount(String,NameSpaceId,String,String)
	 */
	Account authAccount(String screenName, String password, String loginIpAddress) throws ServiceException;

	/**
	 * Authenticate using <code>screenName</code> and <code>nsId</code>.
	 *
	 * @param screenName The screen name.
	 * @param nsId this is the local <code>NameSpaceId</code> representing
	 * the screen name.
	 * @param password The password.
	 * @param loginIpAddress The IP address of the client.
	 * @return the {@link Account Account} object.
	 *
	 * @throws ServiceException if authentication fails.
	 * @see #authAccount(ScreenName,String,String)
	 */
	Account authAccount(String screenName, NameSpaceId nsId, String password, String loginIpAddress) throws ServiceException;
}
