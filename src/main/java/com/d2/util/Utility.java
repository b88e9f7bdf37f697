package com.d2.util;

/**
 * Null-safe comparison and interrupt-safe sleeping/waiting.
 */
public class Utility
{
    /** @return true when both are null or a.equals(b). */
    public static boolean equals(Object a, Object b)
    {
        return a == null ? b == null : a.equals(b);
    }

    /** Sleeps the full time; interrupts are swallowed. */
    public static void sleep(long ms)
    {
        sleep(ms, false);
    }

    /**
     * @param wakeOnInterrupt true: an interrupt ends the sleep early;
     *                        false: sleep on for the rest of the time.
     */
    public static void sleep(long ms, boolean wakeOnInterrupt)
    {
        // The end is fixed up front, so after an interrupt only the rest is slept. Woken at 300 of
        // 1000 ms, it sleeps about 700 more.
        long end = System.currentTimeMillis() + ms;
        long left = ms;
        while (left > 0)
        {
            try
            {
                Thread.sleep(left);
            }
            catch (InterruptedException e)
            {
                // The interrupt status stays cleared in both cases.
                if (wakeOnInterrupt) return;
            }
            left = end - System.currentTimeMillis();
        }
    }

    /** monitor.wait(ms) (the caller holds the monitor); an interrupt just ends the wait. */
    public static void wait(Object monitor, long ms)
    {
        try
        {
            // The wait can also end early through notify or a spurious wakeup, so callers recheck
            // their condition.
            monitor.wait(ms);
        }
        catch (InterruptedException e)
        {
        }
    }
}
