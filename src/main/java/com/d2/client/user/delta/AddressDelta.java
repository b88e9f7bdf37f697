/*
 * Reports whether an Address changed between an old and a new value, either as a whole through
 * isChanged or one field at a time through the is*Changed methods.
 */
package com.d2.client.user.delta;

import com.d2.client.user.Address;
import com.d2.util.Utility;

public class AddressDelta
{
	private Address mAddressOld;

	private Address mAddressNew;

	public AddressDelta( Address addressOld, Address addressNew )
	{
		mAddressOld = addressOld;
		mAddressNew = addressNew;
	}

	public Address getAddressOld()
	{
		return mAddressOld;
	}

	public Address getAddressNew()
	{
		return mAddressNew;
	}

	/**
	 * Compares the old and new address as a whole with a simple equality check.
	 *
	 * @return boolean
	 */
	public boolean isChanged()
	{

		// Whole-object test: it relies on Address equality through Utility.equals and calls no
		// getter, unlike the per-field methods below.
		if( !Utility.equals( this.mAddressOld, this.mAddressNew ) )
		{
			return true;
		}

		return false;
	}

	public boolean isAddr1Changed()
	{
		// Each per-field check dereferences both addresses, so it throws NullPointerException if
		// either one is null.
		return !Utility.equals( this.mAddressOld.getAddr1(), this.mAddressNew.getAddr1() );
	}

	public boolean isAddr2Changed()
	{
		return !Utility.equals( this.mAddressOld.getAddr2(), this.mAddressNew.getAddr2() );
	}

	public boolean isCityChanged()
	{
		return !Utility.equals( this.mAddressOld.getCity(), this.mAddressNew.getCity() );
	}

	public boolean isStateChanged()
	{
		return !Utility.equals( this.mAddressOld.getState(), this.mAddressNew.getState() );
	}

	public boolean isPostalCodeChanged()
	{
		return !Utility.equals( this.mAddressOld.getPostalCode(), this.mAddressNew.getPostalCode() );
	}

	public boolean isCountryChanged()
	{
		return !Utility.equals( this.mAddressOld.getCountry(), this.mAddressNew.getCountry() );
	}

	public boolean isTaxAreaIdChanged()
	{
		return !Utility.equals( this.mAddressOld.getTaxAreaId(), this.mAddressNew.getTaxAreaId() );
	}

}
