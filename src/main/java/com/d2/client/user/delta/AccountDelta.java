/*
 * Compares an old and a new Account field by field, and each is*Changed method negates
 * Utility.equals on one pair of getter values. isChanged ORs ten of those checks, and
 * MasterAccountDelta builds on this class by casting the stored accounts to MasterAccount. Every
 * check reads both accounts, so both must be non-null.
 */
package com.d2.client.user.delta;

import com.d2.client.user.Account;
import com.d2.util.Utility;

public class AccountDelta
{


	/**
	 * The snapshots are stored as given and read through the protected getters, which lets
	 * subclasses cast them to a narrower type.
	 */
	private Account mAccountOld;
	private Account mAccountNew;

	public AccountDelta( Account accountOld, Account accountNew )
	{
		mAccountOld = accountOld;
		mAccountNew = accountNew;
	}

	protected Account getAccountOld()
	{
		return mAccountOld;
	}

	protected Account getAccountNew()
	{
		return mAccountNew;
	}

	public boolean isChanged()
	{
		// Short-circuit OR stops at the first differing field: if only the email address differs,
		// the screen name, password, status, reason code and signup date are compared first, and
		// then it returns true.
		return
			isScreenNameChanged() ||
			isPasswordChanged() ||
			isAccountStatusChanged() ||
			isAccountStatusReasonCodeChanged() ||
			isSignupDateChanged() ||
			isEmailAddressChanged() ||
			isEmailStateCodeChanged() ||
			isBirthDateChanged() ||
			isGenderChanged() ||
			isAccountCategoryChanged();
	}

	public boolean isScreenNameChanged()
	{
		return !Utility.equals( getAccountOld().getScreenName(), getAccountNew().getScreenName() );
	}

	public boolean isPasswordChanged()
	{
		return !Utility.equals( getAccountOld().getPassword(), getAccountNew().getPassword() );
	}

	public boolean isAccountStatusChanged()
	{
		return !Utility.equals( getAccountOld().getStatus(), getAccountNew().getStatus() );
	}

	public boolean isAccountStatusReasonCodeChanged()
	{
		return !Utility.equals( getAccountOld().getStatusReasonCode(), getAccountNew().getStatusReasonCode() );
	}

	public boolean isSignupDateChanged()
	{
		return !Utility.equals( getAccountOld().getSignupDate(), getAccountNew().getSignupDate() );
	}

	public boolean isEmailAddressChanged()
	{
		return !Utility.equals( getAccountOld().getEmailAddress(), getAccountNew().getEmailAddress() );
	}

	public boolean isEmailStateCodeChanged()
	{
		return !Utility.equals( getAccountOld().getEmailStateCode(), getAccountNew().getEmailStateCode() );
	}

	public boolean isBirthDateChanged()
	{
		return !Utility.equals( getAccountOld().getBirthDate(), getAccountNew().getBirthDate() );
	}

	public boolean isGenderChanged()
	{
		return !Utility.equals( getAccountOld().getGender(), getAccountNew().getGender() );
	}

	public boolean isAccountCategoryChanged()
	{
		return !Utility.equals( getAccountOld().getAccountCategory(), getAccountNew().getAccountCategory() );
	}





}
