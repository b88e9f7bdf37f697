/*
 * Implements a closed set of account categories as singletons, each registering itself by integer
 * and by string id in static maps while it is constructed, so getByInt and getById return the
 * shared instance or null when nothing matches. Deserialization replaces incoming objects with the
 * registered instance for their integer.
 */
package com.d2.client.user;

import java.io.Serializable;
import java.util.HashMap;

public class AccountCategory
    implements Serializable
{

    protected static final AccountCategory getByInt(int id)
    {
        return (AccountCategory)m_byInt.get(new Integer(id));
    }

    public static final AccountCategory getById(String id)
    {
        return (AccountCategory)m_byString.get(id);
    }

    private AccountCategory(int nInt, String val, String name)
    {
        m_name = name;
        m_id = val;
        m_int = nInt;
        m_byInt.put(new Integer(nInt), this);
        m_byString.put(m_id, this);
    }

    private Object readResolve()
    {
        // Only m_int survives serialization because the other fields are transient; returning the
        // registered instance restores m_id and m_name and keeps one object per category.
        return m_byInt.get(new Integer(m_int));
    }

    public final String getId()
    {
        return m_id;
    }

    protected final int getInt()
    {
        return m_int;
    }

    public boolean equals(Object obj)
    {
        if(obj instanceof AccountCategory)
            return m_id.equals(((AccountCategory)obj).getId());
        else
            return false;
    }

    public String toString()
    {
        return m_name;
    }

    public int hashCode()
    {
        return m_int;
    }

    private final int m_int;
    private final transient String m_name;
    private final transient String m_id;
    /**
     * Both maps must stay declared above UNKNOWN and MAIN: static fields initialize in textual
     * order and the constructor writes into the maps, so moving them below would leave them null
     * during construction.
     */
    private static final transient HashMap m_byInt = new HashMap();
    private static final transient HashMap m_byString = new HashMap();
    public static final AccountCategory UNKNOWN = new AccountCategory(0, "UNKNOWN", "Unknown");
    public static final AccountCategory MAIN = new AccountCategory(1, "MAIN", "Main");

}
