/*
 * Allows a periodic action at most once per interval milliseconds: shouldRefresh returns true once
 * the interval has passed and restarts the clock itself, refreshed restarts it without checking,
 * and reset sets the last time to zero so the next check passes.
 */
package com.d2.util;

/** A class to limit something to only happen every so often.
 */
public class Refresher
{
    private int m_interval;
    private long m_lastTime;

    public Refresher(int interval)
    { this(interval,System.currentTimeMillis()); }

    public Refresher(int interval,long lastTime)
    {
        m_interval = interval;
        m_lastTime = lastTime;
    }

    public synchronized boolean shouldRefresh()
    {
        long curTime = System.currentTimeMillis();
        if(curTime - m_lastTime > m_interval){
            m_lastTime = curTime;
            return true;
        }
        else
            return false;
    }

    public synchronized void refreshed()
    {
        m_lastTime = System.currentTimeMillis();
    }

    public synchronized void reset()
    {
        m_lastTime = 0;
    }
}
