package com.d2.util.thin;

/**
 * Thread with a cooperative stop flag; the run body must poll shouldDie for die to take effect.
 */
public class DieThread extends Thread
{
    public DieThread()
    {
        super();
    }
    public DieThread(Runnable target)
    {
        super(target);
    }
    public DieThread(Runnable target, String name)
    {
        super(target, name);
    }
    public DieThread(ThreadGroup group, Runnable target)
    {
        super(group, target);
    }
    public DieThread(ThreadGroup group, Runnable target, String name)
    {
        super(group, target, name);
    }
    public DieThread(ThreadGroup group, String name)
    {
        super(group, name);
    }
    public DieThread(String name)
    {
        super(name);
    }

    /**
    * Marks the thread to die at its convenience, if you're lucky.
    */
    public void die()
    {
        if (m_die)
            return; // no action when last directive was a die.
        m_die = true;
        // A thread calling die on itself is not interrupted, so its own blocking calls are not cut
        // short.
        if (Thread.currentThread()!=this)
        {
            try
            {
                interrupt();
            }
            catch(Throwable x)
            {
            }
        }
    }

    /**
    * Forces termination of a thread.
    */
    public void kill()
    {
        // Tries the cooperative path first and forces stop only if the thread is still alive after
        // yielding.
        die();
        if (Thread.currentThread()!=this && isAlive())
        {

            try {
                yield();
                if (isAlive())
                    stop();
            } catch(ThreadDeath e) {
                throw e; // rethrow me
            } catch(Throwable x) {
                // ignore
            }

        }
    }

    public boolean shouldDie()
    {
        return m_die;
    }

    /**
     * Flag indicating whether this thread should initiate death.
     */
    private volatile boolean m_die = false;

}
