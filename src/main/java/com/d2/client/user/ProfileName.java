package com.d2.client.user;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * ProfileName is a separate data structure, which is a combination of a first,
 * middle, and last name (not optional, but could be empty Strings).
 */
public class ProfileName implements Externalizable, Cloneable {

    /**
     * Fields start as "" but the setters accept null, and equals and serialization both handle
     * null.
     */
    private String sm_firstname = "";
    private String sm_middlename = "";
    private String sm_lastname = "";

    /**
     * Returns the firstname for this name.
     *
     * @return String that contains the firstname.
     */
    public String getFirstName() {
        return sm_firstname;
    }

    /**
     * Sets the firstname for this name
     *
     * @param n first name. Can be null if none supplied
     */
    public void setFirstName(String n) {
        sm_firstname = n;
    }

    /**
     * Returns the middlename for this name.
     *
     * @return String that contains the middlename.
     */
    public String getMiddleName() {
        return sm_middlename;
    }

    /**
     * Sets the middlename for this name
     *
     * @param n middle name. Can be null if none supplied
     */
    public void setMiddleName(String n) {
        sm_middlename = n;
    }
    /**
     * Returns the lastname for this name.
     *
     * @return String that contains the lastname.
     */
    public String getLastName() {
        return sm_lastname;
    }

    /**
     * Sets the lastname for this name
     *
     * @param n last name. Can be null if none supplied
     */
    public void setLastName(String n) {
        sm_lastname = n;
    }

    /**
     * Returns a string representation of this name.
     *
     * @return String that represents this name.
     */
    public String toString() {
        // A null part shows as "null", and an empty middle name leaves two spaces, e.g. "Ann
        // Lee".
        StringBuffer sb = new StringBuffer();
        sb.append(sm_firstname);
        sb.append(" ");
        sb.append(sm_middlename);
        sb.append(" ");
        sb.append(sm_lastname);
        return new String(sb);
    }

    /**
     * Override of the default equality checker, which returns true if all
     * 3 components of the ProfileName are equal, ignoring case.
     *
     * @param obj    Object to compare against.  Same class will implicitly cast.
     * @return boolean true if all 3 fields are equal
     */
    public boolean equals(Object obj) {
        // hashCode folds case the same way, so equal names land in the same hash bucket.
        if (!(obj instanceof ProfileName)) {
            return false;
        }
        ProfileName a = (ProfileName) obj;

        if (!p_equalsIgnoreCase(a.getFirstName(), getFirstName())) {
            return false;
        }

        if (!p_equalsIgnoreCase(a.getMiddleName(), getMiddleName())) {
            return false;
        }

        if (!p_equalsIgnoreCase(a.getLastName(), getLastName())) {
            return false;
        }
        return true;
    }

    /**
     * Hash code consistent with the case-insensitive equals.
     *
     * @return int hash of all 3 fields, ignoring case
     */
    public int hashCode() {
        int h = p_hashIgnoreCase(getFirstName());
        h = 31 * h + p_hashIgnoreCase(getMiddleName());
        h = 31 * h + p_hashIgnoreCase(getLastName());
        return h;
    }

    private int p_hashIgnoreCase(String s) {
        if (s == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
            i += Character.charCount(cp);
        }
        return h;
    }

    private boolean p_equalsIgnoreCase(String left, String right) {

        if (left == null && right == null) {
            return true;
        }
        if (left == null && right != null) {
            return false;
        }
        if (left != null && right == null) {
            return false;
        }
        // Both are non-null at this point.
        return (0 == left.compareToIgnoreCase(right));
    }

    /**
     * Externalize this ProfileName to the stream.
     *
     * @param out stream to write to
     * @exception IOException on IO error.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // Field order must match readExternal exactly.
        out.writeObject(sm_firstname);
        out.writeObject(sm_middlename);
        out.writeObject(sm_lastname);
    }

    /**
     * Initialize this ProfileName from the stream.
     *
     * @param in stream to read from
     * @exception IOException on IO error.
     * @exception ClassNotFoundException on Class error
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        sm_firstname = (String) in.readObject();
        sm_middlename = (String) in.readObject();
        sm_lastname = (String) in.readObject();
    }

    /**
     * Returns a shallow copy of this name.
     *
     * @return the copied ProfileName.
     */
    public Object clone() {
        try {
            // Shallow copy is enough because the only fields are immutable Strings.
            return super.clone();

        } catch (CloneNotSupportedException e) {
            throw new Error("assertion failure");
        }
    }
}
