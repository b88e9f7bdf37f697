/*
 * Holds a postal address as mutable text fields plus a Country and a tax area id, with value
 * equality, a hash code, a shallow clone and a hand-written serialised form. Text fields start as
 * empty strings and the country as null until setters change them, and setters accept any value,
 * null included. writeExternal and readExternal move the seven fields in one fixed order, so the
 * two must always change together.
 */
package com.d2.client.user;

import com.d2.core.client.Country;
import com.d2.util.Utility;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Externalizable needs the public no-argument constructor the compiler supplies here, and
 * readExternal then overwrites every field that constructor initialised.
 */
public class Address implements Externalizable, Cloneable
{
    private String m_addr1 = "";
    private String m_addr2 = "";
    private String m_city = "";
    private String m_state = "";
    private String m_zip = "";
    private Country m_country = null;
	private String  mTaxAreaId = "";

    public String getAddr1()
    {
		return m_addr1;
	}

	public void setAddr1( String addr1)
    {
		m_addr1 = addr1;
	}

	public String getAddr2()
    {
		return m_addr2;
	}

	public void setAddr2( String addr2)
    {
		m_addr2 = addr2;
	}

	public String getCity()
    {
		return m_city;
	}

	public void setCity( String city)
    {
		m_city = city;
	}

	public String getState()
    {
		return m_state;
	}
	
	public void setState( String state)
    {
		m_state = state;
	}
	
	public String getPostalCode()
    {
		return m_zip;
	}
	
	public void setPostalCode( String zip)
    {
		m_zip = zip;
	}
	
	public Country getCountry()
    {
		return m_country;
	}

	public void setCountry( Country country)
    {
		m_country = country;
	}
	
	/**
	 * @return the mTaxAreaId
	 */
	public String getTaxAreaId()
	{
		return mTaxAreaId;
	}
	
	/**
	 * @param pTaxAreaId	ID of Tax Area
	 */
	public void setTaxAreaId(String pTaxAreaId)
	{
		this.mTaxAreaId = pTaxAreaId;
	}
	
	/**
	 * Return a String representation for this object.
	 */
	public String toString()
	{
    	// Joins the seven fields with commas, and a null prints as "null": with only the city
    	// "Springfield" set, it gives Address[,,Springfield,,,null,].
    	StringBuffer sb = new StringBuffer();
		sb.append( "Address[");
        sb.append(m_addr1);
        sb.append(",");
        sb.append(m_addr2);
        sb.append(",");
        sb.append(m_city);
        sb.append(",");
        sb.append(m_state);
        sb.append(",");
        sb.append(m_zip);
        sb.append(",");
		sb.append(m_country);
		sb.append(",");
		sb.append(mTaxAreaId);
        sb.append("]");      
		return( new String( sb));
	}

	/**
	 * Compare two addresses. 
	 * 
	 * @return true if equal
	 */
	public boolean equals( Object obj)
	{
		// Returns at the first field that differs, so all seven fields, the country included, must
		// match through Utility.equals.
		if (!(obj instanceof Address)) {
			return false;
		}
		
		Address a = (Address) obj;
		if (!Utility.equals(m_addr1, a.m_addr1)) {
			return false;
		}
		if (!Utility.equals(m_addr2, a.m_addr2)) {
			return false;
		}
		if (!Utility.equals(m_city, a.m_city)) {
			return false;
		}
		if (!Utility.equals(m_state, a.m_state)) {
			return false;
		}
		if (!Utility.equals(m_zip, a.m_zip)) {
			return false;
		}
		if (!Utility.equals(m_country, a.m_country)) {
			return false;
		}
		if (!Utility.equals(mTaxAreaId, a.mTaxAreaId)) {
			return false;
		}
		
		return true;
	}

	/**
	 * Hash code consistent with equals, built from the text fields.
	 */
	public int hashCode()
	{
		// Country is left out, so addresses that differ only in country hash alike and equals
		// tells them apart. Every field used here is also compared in equals, which keeps equal
		// addresses on equal hashes.
		int h = hash(m_addr1);
		h = 31 * h + hash(m_addr2);
		h = 31 * h + hash(m_city);
		h = 31 * h + hash(m_state);
		h = 31 * h + hash(m_zip);
		h = 31 * h + hash(mTaxAreaId);
		return h;
	}

	/**
	 * Maps null to 0, so fields set to null do not make hashCode throw.
	 */
	private static int hash( Object o)
	{
		return (o == null) ? 0 : o.hashCode();
	}

	public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException
    {
      // Reads in exactly the order writeExternal writes; a mismatch would cast the wrong object,
      // such as the Country, into a String field and throw ClassCastException.
      m_addr1 = (String) in.readObject();
      m_addr2 = (String) in.readObject();
      m_city = (String) in.readObject();
      m_state = (String) in.readObject();
      m_zip = (String) in.readObject();
      m_country = (Country) in.readObject();
      mTaxAreaId = (String) in.readObject();
   };

    public void writeExternal(ObjectOutput out)
        throws IOException                                                                 
    {
      out.writeObject(m_addr1); 
      out.writeObject(m_addr2); 
      out.writeObject(m_city); 
      out.writeObject(m_state); 
      out.writeObject(m_zip); 
      out.writeObject(m_country); 
      out.writeObject(mTaxAreaId); 
    };

	public Object clone()
	{
		try
		{
			// Object.clone copies the fields by reference, so the copy shares the Country object,
			// while the Strings are immutable. Because Address implements Cloneable, the catch
			// cannot run.
			return super.clone();
		}
		catch( CloneNotSupportedException e)
		{
			throw new Error( "assertion failure");
		}
	}
}
