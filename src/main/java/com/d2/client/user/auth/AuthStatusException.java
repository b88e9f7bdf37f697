/*
 * Wraps a ServiceException, which is handed to the UserException constructor, and keeps an
 * AccountStatusReasonCode that getAccountStatusReasonCode returns unchanged, possibly null.
 */
package com.d2.client.user.auth;

import com.d2.client.user.AccountStatusReasonCode;
import com.d2.client.user.UserException;
import com.d2.core.client.service.ServiceException;

public class AuthStatusException
	extends UserException
{
	AccountStatusReasonCode m_reasonCode;

	public AuthStatusException( ServiceException se, AccountStatusReasonCode reasonCode )
	{
		super( se );
		m_reasonCode = reasonCode;
	}

	public AccountStatusReasonCode getAccountStatusReasonCode()
	{
		return m_reasonCode;
	}
}
