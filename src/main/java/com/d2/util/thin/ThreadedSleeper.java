package com.d2.util.thin;

// usage:  running a ThreadedSleeper sleeps for the delay time and then runs the Runnable.
// It can be enabled and disabled for event cancellation.
public class ThreadedSleeper implements Runnable
{
    /**
     * Cancellation works only while sleeping; disabling after the Runnable has started has no
     * effect.
     */
    public ThreadedSleeper(Runnable runnable, long delay)
    {
        mRunnable = runnable;
        mDelay = delay;
        mEnabled = true;
    }

    public void setEnabled(boolean enabled)
    {
        mEnabled = enabled;
    }

    public void run()
    {
        try
        {
            // An interrupt ends the sleep early and the Runnable still runs if enabled.
            Thread.sleep(mDelay);
        }
        catch(InterruptedException e)
        {
        }
        if (mEnabled)
        {
            try
            {
                mRunnable.run();
            }
            catch(Exception e)
            {
                try
                {
                    System.out.println("ThreadedSleeper: UNCAUGHT EXCEPTION: " + e);
                }
                catch(Exception ex) { }
            }
        }
    }

    private Runnable mRunnable;
    private long mDelay;
    private boolean mEnabled;
}
