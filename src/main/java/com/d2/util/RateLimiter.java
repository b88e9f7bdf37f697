package com.d2.util;

/**
 * Simple class to limit a certain expensive operation.
 */
public class RateLimiter
{
    /**
     * Window length in milliseconds.
     */
    private int m_period;
    private int m_maxCount;
    private int m_curCount = 0;
    private long m_lastTime = 0;

    /**
     * Constructor. Will limit the operation to maxCount in period milliseconds.
     * For example a period of 60000, maxCount of 3, means that you can do the
     * operation 3 times in 1 minute.
     */
    public RateLimiter(int period, int maxCount)
    {
        m_period = period;
        m_maxCount = maxCount;
    }

    /**
     * Adds incrementAmount to the count of the current period and returns
     * true if the count now exceeds maxCount.
     */
    public synchronized boolean isLimited(int incrementAmount)
    {
        // check if time for reset
        long now = System.currentTimeMillis();
        // The window is fixed, not sliding: it starts at the first call after expiry and runs
        // m_period from there.
        if(now - m_lastTime > m_period){
            // reset the limiter
            m_curCount = 0;
            m_lastTime = now;
        }
        // now increment and perform the true check
        m_curCount += incrementAmount;
        // Strictly greater: with maxCount 3 and increment 1, calls 1 to 3 pass and call 4 is
        // limited.
        return (m_curCount > m_maxCount);
    }

    /**
     * Returns true if the count of the current period already exceeds
     * maxCount, without incrementing the count.
     */
    public boolean isLimited()
    {
        // May still reset the window if the period has expired, though it never adds to the count.
        return isLimited(0);
    }

    /**
     * Resets count to 0.
     */
    synchronized public void reset()
    {
        // Starts a fresh window now rather than letting the next call decide.
        m_lastTime = System.currentTimeMillis();
        m_curCount = 0;
    }

}
