package com.d2.util;

import java.io.Serializable;

/**
 * This class represents a range of integer values. It can also be used to
 * represent exact integer values.
 */

public class IntegerRange implements Serializable {

    private int mMinValue = 0;
    private int mMaxValue = 0;

    public IntegerRange(int exactValue) {
        mMaxValue = exactValue;
        mMinValue = exactValue;
    }

    /**
     * Creates a IntegerRange from a min and max value
     *
     * @param minValue The min value in the range
     * @param maxValue The max value in the range
     */
    public IntegerRange(int minValue, int maxValue) {
        // Only the two-argument constructor enforces min <= max; the setters do not check it.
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
    public int getMinValue() {
        return mMinValue;
    }

    /**
     * Sets the min value in the range
     *
     * @param minValue min value
     */
    public void setMinValue(int minValue) {
        // Setting a min above the max leaves an empty range in which isWithInRange is always
        // false.
        mMinValue = minValue;
    }

    /**
     * Gets the max value in the range
     *
     * @return max value
     */
    public int getMaxValue() {
        return mMaxValue;
    }

    /**
     * Sets the max value in the range
     *
     * @param maxValue max value
     */
    public void setMaxValue(int maxValue) {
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
     * Determines if a given integer would be contained within this range
     * if it is equal to one of the endpoints of this range it will be
     * contained within the range
     *
     * @param i The integer to test
     * @return true if the given integer falls within the range, else false
     */
    public boolean isWithInRange(int i) {
        // Both ends are inclusive, so [2, 5] contains 2 and 5.
        return i >= mMinValue && i <= mMaxValue;
    }

    /**
     * Gets an exact value for this range if available

     * @return 0 if no exact value, or the exact value if defined
     */
    public int getExactValue() {
        // A non-exact range returns 0, so a result of 0 is ambiguous with an exact range of [0].
        if (isExactValue()) {
            return mMinValue;
        } else {
            return 0;
        }
    }

    /**
     *  Returns a string representation of this IntegerRange
     *
     * @return a string representation of this IntegerRange
     */
    public String toString() {
        // Exact ranges print as "[7]", others as "[2, 5]".
        if (isExactValue()) {
            return "[" + mMinValue + "]";
        }
        return "[" + mMinValue + ", " + mMaxValue + "]";
    }

    /**
     *  Returns a copy of this IntegerRange
     *
     * @return a copy of this IntegerRange
     */
    public Object clone() {
        // Throws IllegalArgumentException if the setters have left min greater than max.
        return new IntegerRange(mMinValue, mMaxValue);
    }
}
