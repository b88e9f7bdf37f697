/*
 * Runs timed Runnables in timestamp order on whichever thread calls run. add and delay put entries
 * into mQueue, which insert keeps sorted, and run repeatedly takes the head, sleeps until its
 * time, then checks that the head is still the same entry before removing and running it. add
 * interrupts that sleep when a sooner entry arrives. mQueue is the lock and wait/notify monitor
 * for all shared state, and setPaused and stop make getNextEntry block or return null. After stop,
 * later adds are ignored and nothing clears mStopped again.
 */
package com.d2.util.thin;

import java.util.Vector;

public class AlarmQueue implements Runnable
{
    public void add(long timestamp, Runnable runnable) // add a timed event
    {
        synchronized( mQueue )
        {
            if ( !mStopped )
            {
                insert( new AlarmQueueEntry( timestamp, runnable ) );
                // Only an entry earlier than the one being slept on needs to cut the sleep short;
                // mThread is null until run starts, so adds before then only notify.
                if ( timestamp < mNextWakeTime && mThread != null )
                    mThread.interrupt();
                mQueue.notifyAll();
            }
        }
    }

    public void delay(long delay, Runnable runnable) // add an event for timeout after specified msec delay
    {
        add(System.currentTimeMillis()+delay, runnable);
    }

    public void stop() // stop the queue, which
                       // will halt the wait in the "run"
    {
        synchronized(mQueue)
        {
            mStopped = true;
            mQueue.removeAllElements();
            mQueue.notifyAll();
            if ( mThread != null )
                mThread.interrupt();
        }
    }

    public void removeAll(Runnable runnable) // remove any events containing matching runnable
    {
        synchronized(mQueue)
        {
            // Walks backwards so removing an element does not shift the indices still to be
            // visited.
            for ( int i = mQueue.size() - 1; i >= 0; --i )
            {
                AlarmQueueEntry entry = (AlarmQueueEntry)mQueue.elementAt(i);
                if ( entry.getRunnable() == runnable )
                    mQueue.removeElementAt(i);
            }
        }
    }

    public void setPaused(boolean paused)
    {
        synchronized (mQueue)
        {
            if (mPaused != paused)
            {
                mPaused = paused;
                // Only unpausing notifies, since pausing just makes the waiters in getNextEntry
                // keep waiting.
                if ( !mPaused )
                    mQueue.notifyAll();
            }
        }
    }

    public void run() // runnable interface-- just tour the queue and execute events
    {
        // Recorded so add and stop can interrupt the sleep below.
        mThread = Thread.currentThread();

        while ( !mStopped )
        {
            AlarmQueueEntry entry = getNextEntry();
            if ( entry == null )
                break; // stopped

            mNextWakeTime = entry.getTimestamp();
            long delay = mNextWakeTime - System.currentTimeMillis();
            if ( delay > 0 )
                try { Thread.sleep( delay ); } catch ( InterruptedException e ) {}
            // During the sleep an earlier add, removeAll, stop or pause may change or block the
            // head; if the head is no longer this entry, the loop starts over with the new head.
            AlarmQueueEntry newEntry = getNextEntry();
            if ( newEntry != entry )
                continue;

            // event may be triggered, doit...

            synchronized(mQueue)
            {
                // Rechecked under the lock because removeAll may have removed the entry between
                // getNextEntry and here.
                if ( mQueue.isEmpty() || mQueue.firstElement() != entry )
                    continue;
                mQueue.removeElementAt(0);
            }

            try
            {
                // Runs outside the lock so the Runnable can add or remove alarms without blocking.
                // Its exceptions are logged and the loop goes on, but ThreadDeath is rethrown so
                // the thread can stop.
                entry.getRunnable().run();
            }
            catch(ThreadDeath e)
            {
                throw e;
            }
            catch(Throwable e)
            {
                try
                {
                    Log.logEx(e);
                }
                catch(ThreadDeath x)
                {
                    throw x;
                }
                catch(Throwable x)
                {
                    // ignore
                }
            }
        }
    }

    private static class AlarmQueueEntry
    {
        AlarmQueueEntry(long timestamp, Runnable runnable)
        {
            mTimestamp = timestamp;
            mRunnable = runnable;
        }
        final long getTimestamp()
        {
            return mTimestamp;
        }
        final Runnable getRunnable()
        {
            return mRunnable;
        }
        int compare(AlarmQueueEntry other)
        {
            long t1 = getTimestamp();
            long t2 = other.getTimestamp();
            return t1<t2?-1:(t1>t2?1:0);
        }
        private long mTimestamp;
        private Runnable mRunnable;
    }

    private void insert(AlarmQueueEntry entry)
    {
        if (mQueue.size()==0)
        {
            mQueue.addElement(entry);
            return;
        }

        // otherwise, find the location and insert.
        // later entries slide back.
        for (int i=0; i<mQueue.size(); ++i)
        {
            AlarmQueueEntry other = (AlarmQueueEntry)mQueue.elementAt(i);
            // Using <= places a new entry before existing ones with the same timestamp, so among
            // equal times the most recently added runs first; with entries at 100 and 200, a new
            // entry at 100 goes to index 0.
            if (entry.compare(other) <= 0)
            {
                mQueue.insertElementAt(entry, i);
                return;
            }
        }
        mQueue.addElement(entry);
    }

    private AlarmQueueEntry getNextEntry()
    {
        synchronized(mQueue)
        {
            // Waits while paused or empty; an InterruptedException from add or stop is swallowed
            // and the condition rechecked.
            while (!mStopped && (mPaused || mQueue.isEmpty()))
            {
                try
                {
                    mQueue.wait();
                }
                catch(InterruptedException e)
                {
                }
            }
            if (mStopped)
                return null;
            AlarmQueueEntry entry = (AlarmQueueEntry)mQueue.firstElement();
            return entry;
        }
    }

    /**
     * Timestamp of the head entry that run is sleeping toward; it starts at 0, so before the first
     * entry is taken only a negative timestamp would trigger an interrupt.
     */
    private long mNextWakeTime;
    private Vector mQueue = new Vector();
    private Thread mThread;
    private boolean mStopped;
    private boolean mPaused;
}
