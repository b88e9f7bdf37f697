/*
 * Instant-messaging service kind with a numeric code, a name and an optional value, plus static
 * lookups by name and by code. The four constants register first, so later instances, including
 * every one built from a bare value, reuse their keys and never displace them from the lookups.
 * Equality and hashing use all three fields.
 */
package com.d2.client.user;

import com.d2.util.reflect.ReflectUtil;

import java.io.Serializable;
import java.util.Hashtable;

public class Messager implements Serializable {
    /**
     * Name and code registries. A constructor call writes into each only when its key is not yet present.
     */
    private static Hashtable m_byString = new Hashtable();
    /**
     * Hashtable rejects null keys, so constructing with a null name throws NullPointerException at
     * containsKey.
     */
    private static Hashtable m_byInt = new Hashtable();

    private static final int UNKNOW_CODE = 0;
    private static final int QQ_CODE = 1;
    private static final int MSN_CODE = 2;
    private static final int YAHOO_CODE = 3;

    public static final Messager UNKNOW = new Messager(UNKNOW_CODE, "UNKNOW");
    public static final Messager QQ = new Messager(QQ_CODE, "QQ");
    public static final Messager MSN = new Messager(MSN_CODE, "MSN");
    public static final Messager YAHOO = new Messager(YAHOO_CODE, "YAHOO");

    private int code;
    private String name;
    private String value;

    /**
     * Uses "UNKNOW" and code 0, which are already held by UNKNOW in both lookups.
     */
    public Messager(String value)
    {
        // For example, new Messager("abc") has code 0 but is not equal to UNKNOW because its value
        // is set, and getByInt(0) still returns UNKNOW.
        this(UNKNOW_CODE, "UNKNOW", value);
    }

    public Messager(int code, String name)
    {
        this(code, name, null);
    }

    public Messager(int code, String name, String value)
    {
        this.code = code;
        this.name = name;
        this.value = value;

        if (!m_byString.containsKey(name)) m_byString.put(name, this);
        // code is boxed to Integer here and in getByInt, so lookups match by value.
        if (!m_byInt.containsKey(code)) m_byInt.put(code, this);
    }

    public static Messager getByString(String name)
    {
        return (Messager) m_byString.get(name);
    }

    public static Messager getByInt(int code)
    {
        return (Messager) m_byInt.get(code);
    }

    public int getCode()
    {
        return code;
    }

    /**
     * Setters change only the fields: a registered instance stays filed under its old code and
     * name, while its equals and hashCode change with the new values.
     */
    public void setCode(int code)
    {
        this.code = code;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Messager messager = (Messager) o;

        if (code != messager.code) return false;
        if (name != null ? !name.equals(messager.name) : messager.name != null) return false;
        if (value != null ? !value.equals(messager.value) : messager.value != null) return false;

        return true;
    }

    public int hashCode()
    {
        int result;
        result = code;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    /**
   * Return a String representation for this object.
   * @see Object#toString()
   */
    public String toString()
    {
        return ReflectUtil.fieldsToString(this);
    }
}
