/*
 * Running it starts a new thread with the given name for the wrapped Runnable and returns at once,
 * so each run call starts another thread.
 */
package com.d2.util.thin;

public class ThreadRunner implements Runnable
{
    public ThreadRunner(Runnable runnable, String name)
    {
        mRunnable = runnable;
        mName = name;
    }

    public void run()
    {
        new Thread(mRunnable, mName).start();
    }

    private Runnable mRunnable;
    private String mName;
}
