package com.d2.util;

/**
 * A compact string wrapper for use as a hash key; each char
 * is stored as a single byte.
 */
public class StringKey
{
    private byte[] mByteArray;
    private int mHashCode;

    public StringKey(String s)
    {
        int size = s.length();
        mByteArray = new byte[size];
        // this caches the string
        for(int i = 0; i < size; i++){
            // Keeps only the low 8 bits of each char, so chars above 255 lose data and different
            // strings can compare equal.
            mByteArray[i] = (byte) s.charAt(i);
            mHashCode = 31 * mHashCode + (mByteArray[i] & 0xff);
        }
        // Hash comes from the stored bytes, the same data that equals compares, so equal
        // keys always share a hash.
    }

    public int hashCode()
    {
        return mHashCode;
    }

    public boolean equals(Object o)
    {
        if( o == null )
            return false;
        // check for class first
        if ( !(o instanceof StringKey) )
            return false;
        StringKey sw = (StringKey)o;
        byte[] b = sw.getBytes();
        if ( mByteArray.length != b.length ) // could just do loop inversely, but this is quicker
            return false;
        for ( int i = 0; i < mByteArray.length; ++i ) {
            if (mByteArray[i] != b[i]) {       // early exit if we find a difference
                return false;
            }
        }
        return true;
    }

    // return the underlying byte array
    public byte[] getBytes()
    {
        // Returns the internal array itself; changes to it alter the key and break its hash use.
        return mByteArray;
    }

    // get length in bytes
    public int length()
    {
        return mByteArray.length;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer(mByteArray.length);
        for(int i = 0; i < mByteArray.length; ++i){
            // Casting a byte to char sign-extends, so values 128 to 255 come back as different
            // chars.
            sb.append((char) mByteArray[i]);
        }
        return sb.toString();
    }

    // unit test
    public static void main(String[] args)
    {
        String s = "testing123";
        StringKey sw = new StringKey(s);
        if(s.equals(sw.toString()))
            System.out.println("pass1");
        else
            System.out.println("fail1");
    }
}
