package com.d2.util.thin;

import java.util.Vector;

// class used to lookup nearest or below threshold, and compute ratios
// between entries from an int point
public class ThresholdList11
{
    /**
     * Ordinals are valid only after renumber has been called.
     */
    public static class Entry11 implements ArraySort.Comparable11
    {
        public Entry11(int threshold)
        {
            mThreshold = threshold;
        }

        public int getOrdinal()
        {
            return mOrdinal;
        }

        public int getThreshold()
        {
            return mThreshold;
        }

        /**
         * Linear position between this and next as a percentage: thresholds 10 and 20 with value
         * 15 give 50. Equal thresholds divide by zero.
         */
        public double getPercentDifference(int value, Entry11 next)
        {
            double curr = mThreshold;
            return (((value - curr) / (next.getThreshold() - curr)) * 100);
        }

        private void setOrdinal(int ordinal)
        {
            mOrdinal = ordinal;
        }

        public int compareTo(Object o)
        {
            Entry11 other = (Entry11) o;
            return mThreshold - other.mThreshold;
        }

        private int mOrdinal;
        private int mThreshold;
    }

    /**
     * New entries are unsorted until renumber.
     */
    public void add(Entry11 entry)
    {
        mEntries.addElement(entry);
    }

    /**
     * Must be called after adds; the lookups assume ascending thresholds.
     */
    public void renumber()
    {
        VectorUtil.sortVector(mEntries);
        int ord = 0;
        for (int i = 0; i < mEntries.size(); ++i)
        {
            Entry11 entry = (Entry11) mEntries.elementAt(i);
            entry.setOrdinal(ord++);
        }
    }

    public int size()
    {
        return mEntries.size();
    }

    // return the entry below or equal to value, or the 0th entry
    // if the value is less than the first entry value
    public Entry11 getNearest(int value)
    {
        Entry11 nearest = getBelow(value);
        // Throws when the list is empty.
        return (nearest==null)?(Entry11)mEntries.elementAt(0):nearest;
    }

    // Returns the last entry below or equal to value, or null
    // if the value is less than the first entry value.
    public Entry11 getBelow(int value)
    {
        Entry11 prev = null;
        for (int i = 0; i < mEntries.size(); i++)
        {
            Entry11 entry = (Entry11) mEntries.elementAt(i);
            if (entry.getThreshold() > value)
            {
                break;
            }
            prev = entry;
        }
        return prev;
    }

    public Entry11 getEntry(int i)
    {
        return (Entry11) mEntries.elementAt(i);
    }

    public void clear()
    {
        mEntries.removeAllElements();
    }

    private Vector mEntries = new Vector();
}
