/*
 * Computes the mean and median of a Vector of Integers. The median wraps each value in
 * ComparableInteger so VectorUtil.sortVector can order a separate vector, leaving the input in its
 * original order.
 */
package com.d2.util.thin;

import java.util.Vector;

public class StatsUtil
{
    public static double calcIntMean(Vector v)
    {
        double total = 0;
        for (int i = 0; i < v.size(); i++)
        {
            Integer integer = (Integer)v.elementAt(i);
            total += integer.intValue();
        }
        // An empty vector gives 0/0, which for doubles is NaN rather than an exception.
        return total / v.size();
    }

    public static int calcIntMedian(Vector v)
    {
        Vector vSort = new Vector();
        for (int i = 0; i < v.size(); i++)
        {
            Integer integer = (Integer)v.elementAt(i);
            vSort.addElement(new ComparableInteger(integer));
        }
        VectorUtil.sortVector(vSort);
        // Takes the element at size/2, so an even count yields the upper middle: {1,2,3,4} gives
        // 3. An empty vector throws ArrayIndexOutOfBoundsException.
        Integer median = ((ComparableInteger)vSort.elementAt(vSort.size()/2)).getInteger();
        return median.intValue();
    }

    public static class ComparableInteger implements ArraySort.Comparable11
    {
        public ComparableInteger(Integer integer)
        {
            mInteger = integer;
        }

        public int compareTo(Object o)
        {
            ComparableInteger ci = (ComparableInteger) o;
            return mInteger.intValue() - ci.getInteger().intValue();
        }

        public Integer getInteger()
        {
            return(mInteger);
        }

        private Integer mInteger;
    }
}
