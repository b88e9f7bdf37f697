/*
 * Computes per-operation delays that spread count operations over period milliseconds. Each
 * getNextDelay call divides the time left by the operations left. In periodic mode the window
 * restarts once count operations have been made. Otherwise the delay stays 0 after the window ends
 * or the count runs out.
 */
package com.d2.util;

public class OperationThrottle
{
    private int m_count;
    private int m_period;
    private long m_endTime;
    private int m_curOperation = 0;
    private boolean m_periodic;
    private AlternateCount m_alternateCount;

    public OperationThrottle(int count, int period)
    {
        this(count, period, false);
    }

    public OperationThrottle(int count, int period, boolean periodic)
    {
        if (count == 0) throw new IllegalArgumentException("count == 0");
        if (period == 0) throw new IllegalArgumentException("period == 0");
        m_periodic = periodic;
        m_count = count;
        m_period = period;
        m_endTime = System.currentTimeMillis() + m_period;
    }

    public int getNextDelay()
    {
        p_checkReset();

        m_curOperation++;
        long curTime = System.currentTimeMillis();
        int diff = (int) (m_endTime - curTime);
        if (diff <= 0) return 0;
        int operationsLeft = m_count - m_curOperation;
        if (operationsLeft <= 0) return 0;
        // For example, with count 10 and period 1000, the first call leaves 9 operations and about
        // 1000 ms, giving about 111 ms.
        int predicted = diff/operationsLeft;
        if (predicted < 100)
        {
            predicted = p_getAlternate(predicted);
        }
        return predicted;
    }

    /** trickery to create some 0-ish delays */
    private int p_getAlternate(int predicted)
    {
        if (predicted == 0) return 0;
        int retval = 0;
        if (m_alternateCount == null)
        {
            m_alternateCount = new AlternateCount(100/predicted);
        }
        if (m_alternateCount.hasTripped())
        {
            m_alternateCount = null;
            retval = 100;
        }
        return retval;
    }

    private void p_checkReset()
    {
        if (!m_periodic) return;
        if (m_curOperation >= m_count)
        {
            m_curOperation = 0;
            m_endTime = System.currentTimeMillis() + m_period;
        }
    }

    static class AlternateCount
    {
        private int m_curCount;
        private int m_maxValue;

        AlternateCount(int maxValue)
        {
            m_maxValue = maxValue;
            m_curCount = 0;
        }

        boolean hasTripped()
        {
            m_curCount++;
            return m_curCount == m_maxValue;
        }
    }

}
