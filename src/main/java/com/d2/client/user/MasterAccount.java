/*
 * Account extended with contact and profile details: an address, two phones, a messager, an
 * occupation, an interest and a locale, each a plain field with a getter and setter. clone gives
 * the copy its own Address, so edits through one account's address do not show in the other.
 */
package com.d2.client.user;

import com.d2.core.client.Locale;
import com.d2.util.reflect.ReflectUtil;

public class MasterAccount extends Account implements Cloneable
{

  private Address m_address;
  private PhoneNumber m_dayPhone;
  private PhoneNumber m_mobilePhone;
  private Messager m_messager;
  private Occupation m_occupation;
  private Interest m_interest;
  private Locale m_locale;

  public void setAddress( Address address ) {m_address = address;}
  public Address getAddress() {return m_address;}
  /**
   * Creates and stores an empty Address on the first call, so later getAddress calls return that
   * same object instead of null.
   */
  public Address getAddressNonNull()
  {
    if( m_address == null )
    {
      m_address = new Address();
    }
    return m_address;
  }
  public void setDayPhone( PhoneNumber dayPhone ) {m_dayPhone = dayPhone;}
  public PhoneNumber getDayPhone() {return m_dayPhone;}
  public void setMobilePhone( PhoneNumber mobilePhone ) {m_mobilePhone = mobilePhone;}
  public PhoneNumber getMobilePhone() {return m_mobilePhone;}
  public Messager getMessager() {return m_messager;}
  public void setMessager( Messager messager ) {m_messager = messager;}
  public Occupation getOccupation() {return m_occupation;}
  public void setOccupation( Occupation occupation ) {m_occupation = occupation;}
  public Interest getInterest() {return m_interest;}
  public void setInterest( Interest interest ) {m_interest = interest;}
  public Locale getLocale() {return m_locale;}
  public void setLocale(Locale m_locale) {this.m_locale = m_locale;}

  public String toString()
  {
    return ReflectUtil.fieldsToString(this);
  }

  public Object clone()
  {
    MasterAccount master = (MasterAccount)super.clone();
    // Only the address is replaced, and a null address stays null; every other field stays as
    // super.clone left it.
    if(master.getAddress()!= null)
    {
      master.setAddress((Address)master.getAddress().clone());
    }
    return master;
  }

}
