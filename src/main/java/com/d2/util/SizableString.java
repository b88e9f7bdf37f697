package com.d2.util;

import java.io.UnsupportedEncodingException;

/**
 * Wrapper class for a String that implements MemorySizable. Use this to wrap strings
 * that you add to MemoryCache or a PrioritizedMemoryCache. For example:
 * String value = "My String!!!";
 * memoryCache.cacheObject(key, new SizableString(value), 0.01);
 */
public class SizableString
    implements MemorySizable
{
    private static final String ENCODING = "UTF-8";

    /**
     * Stored as UTF-8 bytes; non-ASCII text takes more than one byte per char.
     */
    private byte[] mString;

    public SizableString( String string ) {
        try {
            mString = string.getBytes(ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
    
    public String toString() {
        try {
            String string = new String(mString, ENCODING);
            return string;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }    
    }
    
    /**
     * Sizes the stored UTF-8 bytes plus 16 for the array header, not the original String object.
     */
    public int getSizeInBytes() {
        return mString.length + 8 + 8; // overhead of the byte array (assuming no padding overhead at end of array)
    }
}
