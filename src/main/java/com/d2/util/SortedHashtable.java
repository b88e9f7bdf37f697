package com.d2.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * SortedHashtable - overload for old hashtable to allow iterator to return keys in order
 *
 * Derived From: Hashtable
 *
 */

public class SortedHashtable extends Hashtable {

    /**
     * Keys in first-insert order; must be kept in step with the table through put, remove and
     * clear.
     */
    private Vector vector = new Vector();

    // Overload put to keep keys in vector
    public Object put(Object key, Object value)
    {
        Object o = super.put(key,value);
        // only record keys that were not present yet
        if (o == null)
            vector.addElement(key);
        return o;
    }

    // Overload keys to return keys in order
    public Enumeration keys()
    {
        // Only keys() is ordered; keySet(), entrySet() and elements() still follow Hashtable
        // order.
        return vector.elements();
    }

    // Remove operator
    public Object remove(Object key)
    {
        Object o = super.remove(key);
        // Linear scan of the vector, so remove costs O(n).
        vector.remove(key);
        return o;
    }

    public void clear()
    {
        super.clear();
        vector.clear();
    }
}
