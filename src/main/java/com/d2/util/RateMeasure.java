package com.d2.util;

/**
 * This class is a simple utility class that helps us compute rates
 * in times past. Sort of like moving average.
 */
public class RateMeasure {

    private long m_period;
    private int m_count;
    private long m_lastTime;
    /**
     * Last computed rate; stays 0.0 until the first period has elapsed.
     */
    private double m_rate;
    

    public RateMeasure(long periodInMsecs)
    {
        m_period=periodInMsecs;
        m_lastTime = System.currentTimeMillis();
    }

    // call for each event you are counting
    synchronized public void add()
    {
        p_updateRate();
        m_count++;
    }

    // returns the rate of events per millisecond
    synchronized public double getRate()
    {
        p_updateRate();
        return m_rate;
    }


    ///// private implementation
    private void p_updateRate()
    {
        long curTime = System.currentTimeMillis();
        // diff can exceed m_period by any amount, so the rate is averaged over the real gap, e.g.
        // 50 events over 12000 ms gives about 0.0042 per ms.
        long diff = (curTime-m_lastTime);
        if(diff > m_period){
            // reset for next period and compute rate
            m_lastTime = curTime;
            // diff is greater than m_period here, so it is never zero when the period is
            // non-negative.
            m_rate = (double) m_count / diff;
            m_count = 0;
        }
    }
}
