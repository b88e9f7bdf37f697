package com.d2.client.user;

import com.d2.util.StringUtils;
import com.d2.util.Utility;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * The ScreenName is the most central appearance that a user can have to the outside world.
 * <br>
 * <br>
 * The canonical representation of the screen name is in member field m_canonical, this
 * is built on first use by getName().  *This* is the version used for comparisons
 * and calculations.
 *
 * @see com.d2.client.user.UserId
 * @see com.d2.client.user.ProfileName
 */
public class ScreenName implements Externalizable, Comparable {
       
    protected String m_name;
    protected NameSpaceId m_nameSpaceId;
    /**
     * Transient, so after readExternal it is rebuilt lazily by getName.
     */
    protected transient String m_canonical;
    
    /**
     * Empty screen name in the default NameSpace.
     */
    public static ScreenName UNKNOWN = new ScreenName(NameSpaceId.DEFAULT_NS,"");

    // constructor
    public ScreenName() {}
    
    /**
     * Construts a ScreenName using the default NameSpace ID and the
     * given screenName String.
     * 
     * @param  name  to used by the ScreenName.
     */
    public ScreenName(String name) {
        // Throws NullPointerException on a null name, unlike the two-argument form which throws
        // IllegalArgumentException.
        m_name = name.trim();
        m_nameSpaceId = NameSpaceId.DEFAULT_NS;
    }
  
    /**
     * Construct a new ScreenName with the given nameSpaceId and screenName String.
     *
     * @param nsId   used to specify the screen names NAMESPACE
     * @param  name   to use as specified by ScreenName()
     * @throws IllegalArgumentException if the parameter is null.
     */
    public ScreenName(NameSpaceId nsId, String name) {
        if ( nsId == null || name == null ) throw new IllegalArgumentException(
        "ScreenName.ScreenName() : nameSpaceId or screenName is null!" +
        " NameSpaceId: " + nsId + ", Name: " + name );
        m_name = name.trim();
        m_nameSpaceId = nsId;
    }

    /**
     * Returns the canonical name of this user
     *
     * @return String that contains the name
     */
    public String getName() {
        if ( m_canonical == null && m_name != null ) {
            // Example: " Big Bob " gives "bigbob". A ScreenName made with the no-arg constructor
            // has m_name null, so this returns null.
            m_canonical = StringUtils.removeWhiteSpace(m_name).toLowerCase();
        }
        return m_canonical;
    }


    /**
     * Sets the name for this user.  This operation is not reversible
     * and should only be used in one of the special cases where the name
     * should be rewritten for a user.  This should not be called by generic
     * code.  Remember to make sure that the name is a valid name for this use.
     *
     * @param name of the user to use
     */
    public void setName(String name) {
        // Does nothing while m_name is null, and it stores the already-canonical form, so the
        // original spacing and case are lost.
        if ( m_name != null ) {
            m_name = StringUtils.removeWhiteSpace(name).toLowerCase();
            m_canonical = null;
        }
    }
    
    /**
     * Overrides equals() operator to determine if the specified
     * object is equal to this one.
     *
     * @param obj   object to compare against
     * @return true if object if the same, false if not
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if ( obj.getClass() != getClass() ) {
            return false;
        }
        
        ScreenName sname = (ScreenName) obj;
        
        // Check to see if the NameSpaceId's are equal
        if ( m_nameSpaceId != sname.m_nameSpaceId ) {
            return false;
        }
        
        // Get the canonical versions of these sceen names
        return Utility.equals(getName(), sname.getName());
    }
    
    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        int code = 0;
        
        String canonical = getName();
        if ( canonical != null ) { code += canonical.hashCode(); }
        
        if ( m_nameSpaceId != null ) {
            // NameSpaceId does not override hashCode, so this uses identity hashing; that fits
            // only because equals above also compares by identity.
            code += m_nameSpaceId.hashCode();
        }
        return code;
    }    

    /**
     * Returns a shortened version of the screen name if it is longer than the
     * maximum allowed length of the screen name.
     *
     * @param  length  int maximum allowed screen name length
     * @return String shortened screen name
     */
    public String getShortScreenName(int length) {
        String screenName = getName();
        
        // Determine the length of this name
        int stringWidth = 0;
        if ( screenName != null ) {
            for ( int i = 0 ; i < screenName.length(); i++ ) {
                char ch = screenName.charAt(i);
                // Any char outside 0x00–0xFF counts as width 2, e.g. "ab" plus one CJK char has
                // width 4.
                if ( (ch & 0xFF00) != 0 ) {
                    stringWidth += 2;
                }
                else {
                    stringWidth++;
                }
            }

            // Determine if we should shorten this screen name
            if (stringWidth > length) {
                
                // Rebuild this new screen name
                int charWidth = 0;
                StringBuffer sb = new StringBuffer("");
                for ( int i = 0 ; i < screenName.length(); i++ ) {
                    char ch = screenName.charAt(i);
                    if ( (ch & 0xFF00) != 0 ) {
                        charWidth += 2;
                    }
                    else {
                        charWidth++;
                    }

                    // Determine if we can append this character
                    if ( charWidth > length-3 ) break;
                    sb.append(ch);
                }
                
                // Append the trailing...
                sb.append("...");

                // Return this array as a string
                screenName = sb.toString();
            }
        }

        return screenName;
    }

    /**
     * Returns length of the screen name.
     *
     * @return int length of the name
     */
    public int length() {
        return m_name.length();
    }

    public NameSpaceId getNameSpaceId() {
        return m_nameSpaceId;
    }

    public String toString() {
        return getNameSpaceId() + ":" + getName();
    }
    
    public int compareTo(Object o) {
        if (o instanceof ScreenName) {
            ScreenName screen = (ScreenName) o;
            // A null namespace or name throws NullPointerException here.
            if (getNameSpaceId() != screen.getNameSpaceId()) {
                // different namespaces are ordered by their ids
                return getNameSpaceId().getId().compareTo(screen.getNameSpaceId().getId());
            }
            return getName().compareTo(screen.getName());
        } else {
            throw new IllegalArgumentException("cannot compare");
        }
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        // Only the namespace's int is written and is looked up again on read; an unknown int comes
        // back as UNKNOWN.
        out.writeInt(m_nameSpaceId.getInt());
        out.writeObject(m_name);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        m_nameSpaceId = NameSpaceId.getByInt(in.readInt());
        m_name = (String)in.readObject();
    }
}
