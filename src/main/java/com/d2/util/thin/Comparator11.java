/*
 * Ordering callback passed with a vector to VectorUtil.sortVector.
 */
package com.d2.util.thin;

public interface Comparator11
{
    public int compare(Object o1, Object o2);
}
