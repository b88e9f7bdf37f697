package com.d2.util.thin;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Named string settings. elements() enumerates the names.
 */
public class Settings
{
    /**
     * A Hashtable, so access is synchronized, and a null name or value throws
     * NullPointerException.
     */
    private final Hashtable m_values = new Hashtable();

    public Settings()
    {
    }

    public int size()
    {
        return m_values.size();
    }

    /** @return the setting names. */
    public Enumeration elements()
    {
        // Despite the method name, these are the keys.
        return m_values.keys();
    }

    /** @return the value, or null if absent. */
    public String getValue(String name)
    {
        // The cast holds because add only stores Strings.
        return (String) m_values.get(name);
    }

    /** Sets (or replaces) a value. */
    public void add(String name, String value)
    {
        m_values.put(name, value);
    }
}
