/*
 * Exceptions about property files whose kind is a number and name copied from one of two shared
 * constant instances. Callers build a new instance from a constant plus their own message or
 * cause. The private constructors keep anyone from inventing a new kind.
 */
package com.d2.util;

public class PropertyFileException extends Exception
{
    /**
     * These instances are created once when the class loads, so their stack traces point there and
     * not to where a problem was found.
     */
    public static final PropertyFileException FILE_NOT_FOUND = new PropertyFileException(0, "FILE_NOT_FOUND", "File not found");
    public static final PropertyFileException NO_PROPS_FOUND = new PropertyFileException(1, "NO_PROPS_FOUND", "No properties found in file");
    
    private PropertyFileException(int val, String name, String message, Throwable cause)
    {
        super(message, cause);
        m_value = val;
        m_name = name;
    }
    
    private PropertyFileException(int val, String name, Throwable cause)
    {
        super(cause);
        m_value = val;
        m_name = name;
    }
    
    private PropertyFileException(int val, String name, String message)
    {
        // The cause is passed as null, so it can still be set once later through initCause.
        this(val, name, message, null);
    }
    
    
    /**
     * Only the kind is copied from the given exception; its message and cause are not carried
     * over.
     */
    public PropertyFileException(PropertyFileException e, String message, Throwable cause)
    {
        this(e.m_value, e.m_name, message, cause);
    }
    
    public PropertyFileException(PropertyFileException e, String message)
    {
        this(e, message, null);
    }
    
    /**
     * With no message given, Throwable takes its message from the cause's toString, or null if the
     * cause is null.
     */
    public PropertyFileException(PropertyFileException e, Throwable cause)
    {
        this(e.m_value, e.m_name, cause);
    }

    /**
     * Kind number and name taken from the constant; they have no getters in this class.
     */
    private int m_value;
    private String m_name;
}
