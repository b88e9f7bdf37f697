/*
 * Extends AccountDelta for MasterAccount pairs with address, day phone and mobile phone
 * comparisons.
 */
package com.d2.client.user.delta;

import com.d2.client.user.MasterAccount;
import com.d2.util.Utility;

public class MasterAccountDelta
	extends AccountDelta
{


	public MasterAccountDelta( MasterAccount accountOld, MasterAccount accountNew )
	{
		super( accountOld, accountNew );
	}

	/**
	 * The cast cannot fail for objects built here, because the constructor accepts only
	 * MasterAccount.
	 */
	protected MasterAccount getMasterAccountOld()
	{
		return (MasterAccount) getAccountOld();
	}

	protected MasterAccount getMasterAccountNew()
	{
		return (MasterAccount) getAccountNew();
	}

	/**
	 * Overrides the base check with only the address, day phone and mobile phone, so base fields
	 * such as screen name are not consulted here.
	 */
	public boolean isChanged()
	{
		return
			isAddressChanged() ||
			isPhoneNumberChanged() ||
			isMobileNumberChanged();
	}

	public boolean isAddressChanged()
	{
		return ( new AddressDelta( this.getMasterAccountOld().getAddress(), this.getMasterAccountNew().getAddress() ) ).isChanged();
	}

	public boolean isPhoneNumberChanged()
	{
		return !Utility.equals( this.getMasterAccountOld().getDayPhone(), this.getMasterAccountNew().getDayPhone() );
	}

	public boolean isMobileNumberChanged()
	{
		return !Utility.equals( this.getMasterAccountOld().getMobilePhone(), this.getMasterAccountNew().getMobilePhone() );
	}

}
