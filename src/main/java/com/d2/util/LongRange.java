package com.d2.util;

import java.io.Serializable;

/**
 * This class represents a range of Long values. It can also be used to
 * represent exact Long values.
 */

public class LongRange implements Serializable {

    private long mMinValue = 0;
    private long mMaxValue = 0;

    public LongRange(long exactValue) {
        mMaxValue = exactValue;
        mMinValue = exactValue;
    }

    /**
     * Creates a LongRange from a min and max value
     *
     * @param minValue The min value in the range
     * @param maxValue The max value in the range
     */
    public LongRange(long minValue, long maxValue) {
        // Only this constructor checks min <= max; the setters do not.
        if (minValue <= maxValue) {
            mMinValue = minValue;
            mMaxValue = maxValue;
        } else {
            throw new IllegalArgumentException("min value is larger than max value");
        }

    }

    /**
     * Gets the min value in the range
     *
     * @return min value
     */
    public long getMinValue() {
        return mMinValue;
    }

    /**
     * Sets the min value in the range
     *
     * @param minValue min value
     */
    public void setMinValue(long minValue) {
        mMinValue = minValue;
    }

    /**
     * Gets the max value in the range
     *
     * @return max value
     */
    public long getMaxValue() {
        return mMaxValue;
    }

    /**
     * Sets the max value in the range
     *
     * @param maxValue max value
     */
    public void setMaxValue(long maxValue) {
        mMaxValue = maxValue;
    }

    /**
     * Tells you if this range represents an exact value
     *
     * @return true if this range represents an exact value, else false
     */
    public boolean isExactValue() {
        return mMinValue == mMaxValue;
    }

    /**
     * Gets an exact value for this range if available
     *
     * @return 0 if no exact value, or the exact value if defined
     */
    public long getExactValue() {
        if (isExactValue()) {
            return mMinValue;
        } else {
            // A non-exact range returns 0, so 0 is ambiguous with an exact range of [0].
            return 0;
        }
    }

    /**
     *  Returns a copy of this LongRange
     *
     * @return a copy of this LongRange
     */
    public Object clone() {
        // Throws IllegalArgumentException if the setters have left min greater than max.
        return new LongRange(mMinValue, mMaxValue);
    }

}
