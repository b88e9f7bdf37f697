/*
 * A reentrant mutual-exclusion lock built on this object's monitor. A thread that already holds it
 * may lock again, and each lock call raises a hold count that unlock lowers. The lock is released
 * only when the count returns to zero. Other threads can block until release (lock()), fail at
 * once (lockNoBlock), or wait a limited time (lock(int)).
 */
package com.d2.util;

import com.d2.util.log.GlobalLog;

public class Lock
{

    public class AlreadyLockedException extends Exception
    {
        public AlreadyLockedException(String msg)
        {
            super(msg);
        }
        
        public AlreadyLockedException()
        {
            super();
        }

    }


    private Object m_lock;

    public Lock()
    {
        super();
        m_lock = new Object();
    }
    private boolean m_locked = false;
    private Thread  m_locker = null;
    private int     m_count  = 0;

    /**
     * Never waits: if another thread holds the lock, AlreadyLockedException is thrown and the
     * state is left unchanged.
     */
    public synchronized void lockNoBlock() throws AlreadyLockedException
    {
        if(m_locked
          && Thread.currentThread() == m_locker)
        {
            ++m_count;
        }
        else
        {
            if(m_locked)
            {
                throw new AlreadyLockedException();
            }
            m_locked = true;
            m_locker = Thread.currentThread();
            ++m_count;
        }
    }

    public synchronized void lock()
    {
        if(m_locked
          && Thread.currentThread() == m_locker)
        {
            ++m_count;
        }
        else
        {
            // A loop rather than an if, because notifyAll wakes every waiter and only one of them
            // can take the lock; the others must wait again. Interrupts are swallowed, so the
            // thread keeps waiting.
            while (m_locked)
            {
                try
                {
                    wait();
                }
                catch (InterruptedException ie)
                {
                }
            }
            ++m_count;
            m_locked = true;
            m_locker = Thread.currentThread();
        }
    }

    public synchronized void lock(int timeoutMsecs) throws AlreadyLockedException
    {
        if(m_locked
          && Thread.currentThread() == m_locker)
        {
            ++m_count;
        }
        else
        {
            if(m_locked)
            {
				// Waits only once. If the lock is still held after this call returns,
				// AlreadyLockedException is thrown; there is no retry.
				Utility.wait(this, timeoutMsecs);
                if(m_locked)
                {
                    throw new AlreadyLockedException();
                }
            }
            ++m_count;
            m_locked = true;
            m_locker = Thread.currentThread();
        }
    }

    /**
     * An unlock by a thread that does not hold the lock, or on a free lock, is only logged and
     * changes nothing. For example, after lock() is called twice, the first unlock only lowers the
     * count to 1, and the second one frees the lock and wakes the waiters.
     */
    public synchronized void unlock()
    {
        if (!m_locked)
        {
        	GlobalLog.lh("Lock.unlock: Unlocking an unheld lock! " + m_lock);
            return;
        }
        else
        {
            if (m_locker != Thread.currentThread())
            {
            	GlobalLog.lh("Lock.unlock: Unlocking a lock held by somebody else!  "
    					+ "lock = "
    					+ m_lock
    					+ " locker = "
    					+ m_locker);
                return;
            }
            --m_count;
            if(m_count > 0)
            {
                return;
            }
            m_count = 0;
        }

        m_locked = false;
        m_locker = null;
        notifyAll();
    }
    

}
