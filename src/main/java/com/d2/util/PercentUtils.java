/*
 * Turns a ratio into a whole percentage, rounding half up and never returning a negative value.
 */
package com.d2.util;

public class PercentUtils
{
    /**
     * Returns a percentage <b>calculated by rounding
     * up or down</b>.
     *
     * @return round(numerator/denominator*100)
     */
    public static int toPercent(int numerator, int denominator)
    {
        // A zero denominator gives 0 instead of dividing.
        if (denominator==0) return 0;
        // Example: 1/8 gives 12.5, which rounds to 13; 1/3 gives 33.33, which rounds to 33.
        double base = ((double) numerator/denominator) * PERCENTAGE_SCALE;
        int percent = round(base);
        if (percent < 0) percent = 0;
        return percent;
    }
    
    public static int round(double d)
    {
        // The cast truncates toward zero, so -2.5 gives -2 with a fraction of -0.5 and stays -2.
        int truncated = (int) d;
        double decimal = d-truncated;
        
        return decimal >= ROUND_CUT_OFF ? truncated+1 : truncated;
    }
    
    private static final double ROUND_CUT_OFF     = 0.5D;
    private static final double PERCENTAGE_SCALE  = 100D;
}
