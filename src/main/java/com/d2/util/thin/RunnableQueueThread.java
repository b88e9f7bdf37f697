package com.d2.util.thin;

import java.util.Vector;

/**
 * Creates a thread that waits on a queue for instances of Runnable.
 * This is useful for making a timely response to an event notification,
 * by wrapping the fired event into a Runnable and dropping it into the queue.
 * The thread executes the queued up events in order added.
 */
public class RunnableQueueThread extends DieThread
{

    /**
     * The thread starts inside the constructor, so subclasses run before their own constructors
     * finish.
     */
    public RunnableQueueThread()
    {
        setName("RunnableQueueThread:" + getName());
        start();
    }

    public void setThrowableHandler(ThrowableHandler handler)
    {
        m_errorHandler = handler;
    }

    /**
     * The wakeup lets a thread waiting on an empty queue see the die flag.
     */
    public void die()
    {
        super.die();
        synchronized (this)
        {
            notify();
        }
    }

    public synchronized int size()
    {
        return m_queue.size();
    }

    public synchronized void add(Runnable obj)
    {
        m_queue.insertElementAt(obj, m_queue.size());
        notify();
    }

    protected synchronized Runnable get()
    {
        // The die flag is checked only while the queue is empty, so pending work is drained before
        // get returns null.
        while (m_queue.size() == 0)
        {
            if (shouldDie())
            {
                return null;
            }
            try
            {
                wait();
            }
            catch (Exception e)
            {
            }
        }
        Runnable r = (Runnable) m_queue.firstElement();
        m_queue.removeElementAt(0);
        return r;
    }

    public synchronized void clear()
    {
        m_queue.removeAllElements();
    }

    public void run()
    {
        while (!shouldDie())
        {
            Runnable r = get();
            // Stops before running r, so a task fetched just as die is called is discarded.
            if (shouldDie())
            {
                break;
            }
            try
            {
                r.run();
            }
            catch (Exception e)
            {
                // Only Exception is caught; Errors end the thread.
                if (m_errorHandler != null)
                {
                    m_errorHandler.handleUncaught(e);
                }
                else
                {
                    Log.log("RunnableQueueThread: exception caught: " + e);
                    Log.logEx(e);
                }
            }
        }
    }

    protected ThrowableHandler m_errorHandler;
    protected Vector m_queue = new Vector();
}
