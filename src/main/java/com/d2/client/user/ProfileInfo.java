/*
 * Holds one user's free-text profile fields and builds them from a parameter map.
 * buildProfileFromParams creates the object for an account's user id and seeds memberSince from
 * the signup date. It then copies each keyed value through StringUtils.nullable and finally runs
 * filter, so every string field passes through StringUtils.stripHTML before the object is
 * returned. The key and length constants give callers the parameter names and per-field limits.
 */
package com.d2.client.user;

import com.d2.util.StringUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * Represents a user's profile information
 */
public class ProfileInfo implements Serializable {

   //member fields

   private UserId m_userId;

   /**
    * Each profile string stays null until set; the parameter-map builder stores whatever
    * StringUtils.nullable returns for the matching key.
    */
   private String m_age;
   private String m_gender;
   private String m_generalInfo;
   private String m_favGame;
   private String m_favSaying;
   private String m_interests;
   private String m_location;
   private String m_memberSince;
   private String m_occupation;
   private String m_relationshipStatus;
   private String m_favoriteMusic;
   
   
   //parameter keys
   public static final String AGE = "age";
   public static final String GENDER = "gender";
   public static final String GENERAL_INFO = "generalInfo";
   public static final String FAVORITE_GAME = "favoriteGame";
   public static final String FAVORITE_SAYING = "favoriteSaying";
   public static final String INTERESTS = "interests";
   public static final String LOCATION = "location";
   /**
    * These are the keys looked up in the map passed to buildProfileFromParams; MEMBER_SINCE is
    * optional there and replaces the signup-derived value only when present.
    */
   public static final String MEMBER_SINCE = "memberSince";
   public static final String OCCUPATION = "occupation";
   public static final String RELATIONSHIP_STATUS = "relationshipStatus";
   public static final String FAVORITE_MUSIC = "favoriteMusic";
   
   /**
    * Pattern for the default memberSince: abbreviated month name, day without a leading zero, a
    * comma, then a four-digit year. It is rendered in the JVM's default locale because
    * p_memberSince passes no Locale.
    */
   public static final String MEMBER_SINCE_FORMAT = "MMM d, yyyy";

   //character limits
   public static final int AGE_MAX_LENGTH = 50;
   /**
    * Free-text fields allow 200 characters and short descriptors allow 50. No limit is listed for
    * memberSince, and neither the setters nor filter cut values to these numbers.
    */
   public static final int GENDER_MAX_LENGTH = 50;
   public static final int GENERAL_INFO_MAX_LENGTH = 200;
   public static final int FAVORITE_GAME_MAX_LENGTH = 200;
   public static final int FAVORITE_SAYING_MAX_LENGTH = 200;
   public static final int INTERESTS_MAX_LENGTH = 200;
   public static final int LOCATION_MAX_LENGTH = 50;
   public static final int OCCUPATION_MAX_LENGTH = 50;
   public static final int RELATIONSHIP_STATUS_MAX_LENGTH = 50;
   public static final int FAVORITE_MUSIC_MAX_LENGTH = 200;


   /**
    * Creates a new instance of ProfileInfo
    *
    */
    public ProfileInfo() {
        // Both constructors go through p_init so they start from the same all-null state.
        p_init();
    }
   
     /**
    * Creates a new instance of ProfileInfo
    *
    */
    public ProfileInfo(UserId uid) {
        // p_init must run first because it nulls m_userId; swapping these two lines would discard
        // uid.
        p_init();
        m_userId = uid;
    }


  //getters

  /**
    * @return user's id
    */
   public UserId getUserId(){
       return m_userId;
   }
   
   public String getAge() { return m_age;}   
   
   public String getGender(){ return m_gender;}
   
   public String getGeneralInfo() { return m_generalInfo;}      
   
   public String getFavGame() { return m_favGame;}
   
   public String getFavSaying() { return m_favSaying;}
   
   public String getInterests() { return m_interests;}
   
   public String getLocation() { return m_location;}
   
   public String getMemberSince() { return m_memberSince;}
   
   public String getOccupation() { return m_occupation;}
   
   public String getRelationshipStatus(){ return m_relationshipStatus;}
   
   public String getFavoriteMusic() { return m_favoriteMusic;}


  //setters

  /**
    * Sets userId
    *
    * @param uid userId
    */
   public void setUserId(UserId uid){
       m_userId = uid;
   }
    
   /**
    * The setters store values unchanged; only filter, whether called directly or by
    * buildProfileFromParams, passes them through stripHTML.
    */
   public void setAge(String age){ m_age = age;} 
   
   public void setGender(String gender) { m_gender = gender;} 
   
   public void setGeneralInfo(String info) { m_generalInfo = info;}      
   
   public void setFavGame(String favGame) { m_favGame = favGame;}
   
   public void setFavSaying(String saying) { m_favSaying = saying;}
   
   public void setInterests(String interests) { m_interests = interests;}
   
   public void setLocation(String loc) { m_location = loc;}
   
   public void setMemberSince(String memberSince) { m_memberSince = memberSince;}
   
   public void setOccupation(String occupation) { m_occupation = occupation;}
   
   public void setRelationshipStatus(String status) { m_relationshipStatus = status;}
   
   public void setFavoriteMusic(String favoriteMusic) { m_favoriteMusic = favoriteMusic;}
   
   
  /**
    * Returns a string representation of this object.
    *
    * @return string representation of this object.
    */
  public String toString() {
      // Builds a multi-line dump with one labelled field per line, each ending in a newline; unset
      // fields appear as the text null because that is how StringBuffer.append writes a null
      // String.
      StringBuffer buf = new StringBuffer();
      buf.append("UserId: ").append(m_userId).append("\n");
      buf.append("Age: ").append(m_age).append("\n");
      buf.append("Gender: ").append(m_gender).append("\n");
      buf.append("General Info: ").append(m_generalInfo).append("\n");
      buf.append("Favorite Game: ").append(m_favGame).append("\n");
      buf.append("Favorite Saying: ").append(m_favSaying).append("\n");
      buf.append("Interests: ").append(m_interests).append("\n");
      buf.append("Location: ").append(m_location).append("\n");
      buf.append("Member Sinc: ").append(m_memberSince).append("\n");
      buf.append("Occupation: ").append(m_occupation).append("\n");
      buf.append("Relationship Status: ").append(m_relationshipStatus).append("\n");
      buf.append("Favorite Music: ").append(m_favoriteMusic).append("\n");

      return buf.toString();
  }

    /**
     * Java object initialization.
     */
    private void p_init() {
        // Resets all twelve fields, including the user id, to null.
        m_userId = null;
        m_age = null;
        m_favGame = null;
        m_favSaying = null;
        m_gender = null;
        m_generalInfo = null;
        m_interests = null;
        m_location = null;
        m_memberSince = null;
        m_occupation = null;
        m_relationshipStatus = null;   
        m_favoriteMusic = null;
    }

   /**
    * Build a ProfileInfo object from param map
    * @param parameterMap
    * @param account
    * @return ProfileInfo
    */
   public static ProfileInfo buildProfileFromParams(Map parameterMap, Account account, String siteRegion){
       // account must be non-null because its user id is read here. Each map value is cast to
       // String, so a non-String value under one of the keys throws ClassCastException, and a
       // missing key yields null.
       ProfileInfo profileInfo = new ProfileInfo(account.getUserId());
       //is member since in the params?
       profileInfo.setMemberSince(p_memberSince(account));
       profileInfo.setAge(StringUtils.nullable((String)parameterMap.get(AGE)));
       profileInfo.setFavGame(StringUtils.nullable((String)parameterMap.get(FAVORITE_GAME)));
       profileInfo.setFavoriteMusic(StringUtils.nullable((String)parameterMap.get(FAVORITE_MUSIC)));
       profileInfo.setFavSaying(StringUtils.nullable((String)parameterMap.get(FAVORITE_SAYING)));
       profileInfo.setGender(StringUtils.nullable((String)parameterMap.get(GENDER)));
       profileInfo.setGeneralInfo(StringUtils.nullable((String)parameterMap.get(GENERAL_INFO)));
       profileInfo.setInterests(StringUtils.nullable((String)parameterMap.get(INTERESTS)));
       profileInfo.setLocation(StringUtils.nullable((String)parameterMap.get(LOCATION)));
       // The signup-date default was set before the other fields. It is overwritten only when
       // StringUtils.nullable returns a non-null value for MEMBER_SINCE, so an absent key keeps
       // the default.
       String memberSince = StringUtils.nullable((String)parameterMap.get(MEMBER_SINCE));
       if (memberSince != null) profileInfo.setMemberSince(memberSince);
       profileInfo.setOccupation(StringUtils.nullable((String)parameterMap.get(OCCUPATION)));
       profileInfo.setRelationshipStatus(StringUtils.nullable((String)parameterMap.get(RELATIONSHIP_STATUS)));
       // Filtering runs last, after every field is set, so both the supplied values and the
       // signup-derived date go through stripHTML.
       profileInfo.filter(siteRegion);
       return profileInfo;
   }

    /**
     * @param account
     * @return String representing the default value for this information pulled from the account object
     */
    private static String p_memberSince(Account account) {
        // A new SimpleDateFormat is built on each call because the class keeps mutable state and
        // cannot be shared across threads without locking.
        SimpleDateFormat df = new SimpleDateFormat(MEMBER_SINCE_FORMAT);
        return df.format(account.getSignupDate());
    }
    
   /**
    * Filter the incoming data.  
    * Remove all html code
    */
   public void filter(String siteRegion){
       // Reassigns each of the eleven string fields to its filtered value and leaves the user id
       // as it is; a field added later needs its own line here to be filtered.
       m_age = p_filter(m_age, siteRegion);
       m_favGame = p_filter(m_favGame, siteRegion);
       m_favoriteMusic = p_filter(m_favoriteMusic, siteRegion);
       m_favSaying = p_filter(m_favSaying, siteRegion);
       m_gender = p_filter(m_gender, siteRegion);
       m_generalInfo = p_filter(m_generalInfo, siteRegion);
       m_interests = p_filter(m_interests, siteRegion);
       m_location = p_filter(m_location, siteRegion);
       m_memberSince = p_filter(m_memberSince, siteRegion);
       m_occupation = p_filter(m_occupation, siteRegion);
       m_relationshipStatus = p_filter(m_relationshipStatus, siteRegion);
   }
   
   private String p_filter(String string, String siteRegion){
       // Returns whatever StringUtils.stripHTML gives for the value; null handling is left to that
       // method.
       return StringUtils.stripHTML(string);
   }
}
