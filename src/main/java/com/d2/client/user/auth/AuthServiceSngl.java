/*
 * Gives the auth side a get() that returns the shared AccountServiceImpl from AccountServiceSngl.
 */
package com.d2.client.user.auth;

import com.d2.client.user.AccountServiceImpl;
import com.d2.client.user.AccountServiceSngl;

public class AuthServiceSngl
{
	public synchronized static AccountServiceImpl get()
	{
		return AccountServiceSngl.get();
	}
}
