/*
 * Compares old and new ProfileName values. isChanged uses whole-object equality, while the first,
 * middle and last name checks ignore letter case when both names are present and fall back to
 * Utility.equals otherwise.
 */
package com.d2.client.user.delta;

import com.d2.client.user.ProfileName;
import com.d2.util.Utility;

public class ProfileNameDelta
{
  private ProfileName mProfileOld;
  private ProfileName mProfileNew;

  public ProfileNameDelta(ProfileName profileOld, ProfileName profileNew)
  {
    mProfileOld = profileOld;
    mProfileNew = profileNew;
  }

  public ProfileName getProfileNameOld()
  {
    return mProfileOld;
  }

  public ProfileName getProfileNameNew()
  {
    return mProfileNew;
  }

  /**
   * Whole-object comparison, so case handling here depends on ProfileName's own equality and not
   * on p_equalsIgnoreCase.
   */
  public boolean isChanged()
  {

    if (! Utility.equals(this.mProfileOld, this.mProfileNew) )
    {
      return true;
    }

    return false;
  }

  public boolean isFirstNameChanged()
  {
    // Example: "Ann" and "ANN" compare equal ignoring case, so this returns false. A null versus
    // "Ann" goes to Utility.equals instead.
    if( mProfileOld.getFirstName() != null && mProfileNew.getFirstName() != null )
    {
      return ! p_equalsIgnoreCase(mProfileOld.getFirstName(), mProfileNew.getFirstName());
    }

    return !Utility.equals(mProfileOld.getFirstName(), mProfileNew.getFirstName());
  }

  public boolean isMiddleNameChanged()
  {
    if( mProfileOld.getMiddleName() != null && mProfileNew.getMiddleName() != null )
    {
      return !p_equalsIgnoreCase(mProfileOld.getMiddleName(), mProfileNew.getMiddleName());
    }

    return !Utility.equals(mProfileOld.getMiddleName(), mProfileNew.getMiddleName());
  }

  public boolean isLastNameChanged()
  {
    if( mProfileOld.getLastName() != null && mProfileNew.getLastName() != null )
    {
      return !p_equalsIgnoreCase(mProfileOld.getLastName(), mProfileNew.getLastName());
    }

    return !Utility.equals(mProfileOld.getLastName(), mProfileNew.getLastName());
  }

  /**
   * For two non-null names, returns whether they match ignoring case. The callers above pass only
   * non-null pairs, so for them only the final compareToIgnoreCase line runs.
   */
  private boolean p_equalsIgnoreCase( String nameOld, String nameNew )
  {
    if( nameOld == null && nameNew == null )
    {
      return false;
    }

    if( nameOld == null && nameNew != null )
    {
      return true;
    }

    if( nameOld != null && nameNew == null )
    {
      return true;
    }

    return ( nameOld.compareToIgnoreCase( nameNew ) == 0 );
  }
}
