package com.d2.util.thread;

import java.io.PrintStream;

/**
 * What a pool's worker (e.g. a Timer) reports through: its logging stream and the prefix
 * of its alerts.
 */
public class ThreadPool
{
    /**
     * Both are fixed at construction. A null is kept as given, and readers must handle it.
     */
    private final PrintStream m_loggingStream;
    private final String m_alertPrefix;

    /**
     * @param loggingStream where errors are printed, or null for GlobalLog.
     * @param alertPrefix   put before alert texts, or null.
     */
    public ThreadPool(PrintStream loggingStream, String alertPrefix)
    {
        m_loggingStream = loggingStream;
        m_alertPrefix = alertPrefix;
    }

    public PrintStream getLoggingStream()
    {
        return m_loggingStream;
    }

    public String getAlertPrefix()
    {
        return m_alertPrefix;
    }
}
