package com.d2.client.user;

import com.d2.core.client.remoting.RemotingUtil;

/**
 * Lazily creates one shared AccountServiceImpl bound to the remote AccountServiceCombined.
 */
public class AccountServiceSngl
{
	private static AccountServiceImpl instance;

	/**
	 * The method is synchronized, so concurrent first calls create only one instance and all
	 * callers see the delegate already set.
	 */
	public synchronized static AccountServiceImpl get()
	{
		if (instance == null)
		{
			// this creation code is thread-safe only since it is guarded by "sync" block
			AccountServiceCombined delegate = (AccountServiceCombined) RemotingUtil.getService(AccountServiceCombined.class);

			// The instance is fully configured in a local variable before it is published, so the
			// field never holds an object without a delegate.
			AccountServiceImpl safeCopy = new AccountServiceImpl();
			safeCopy.setDelegate(delegate);
			instance = safeCopy;
		}
		return instance;
	}
}
