package com.d2.util.thin;

/**
 * Stable ascending sort of object arrays (JDK 1.1 style ordering interfaces).
 */
public class ArraySort
{
    /** Natural ordering: negative, zero or positive as this is below, equal to or above o. */
    public interface Comparable11
    {
        int compareTo(Object o);
    }

    /** Sorts elements that implement Comparable11. */
    public static void sort(Object[] array)
    {
        sort(array, new Comparator11()
        {
            public int compare(Object o1, Object o2)
            {
                // An element that is not Comparable11 throws ClassCastException.
                return ((Comparable11) o1).compareTo(o2);
            }
        });
    }

    public static void sort(Object[] array, final Comparator11 comparator)
    {
        // Arrays.sort on objects is stable, which gives the stability this class promises.
        java.util.Arrays.sort(array, new java.util.Comparator<Object>()
        {
            public int compare(Object o1, Object o2)
            {
                return comparator.compare(o1, o2);
            }
        });
    }
}
