/*
 * Runs a Loopable's loop on this thread until die is requested, checking only between calls. The
 * first exception ends the thread after it is logged and passed to unhandled.
 */
package com.d2.util.thin;

// Performs a looped function over and over. Only checks for termination signal
// between functions.
public class Looper extends DieThread implements Runnable
{
    public Looper(Loopable loopable)
    {
        mLoopee = loopable;
    }

    public DieThread getThread()
    {
        return this;
    }

    public void run()
    {
        try
        {
            Log.log("run");
            while(!shouldDie())
            {
                mLoopee.loop();
            }
        }
        catch(Exception e)
        {
            Log.log("unhandled");
            Log.logEx(e);
            mLoopee.unhandled(e);
        }
        finally
        {
            // cleanup runs whether the loop ended by die or by an exception, and shouldDie then
            // decides which message is logged.
            mLoopee.cleanup();
            if (shouldDie())
                Log.log("died");
            else
                Log.log("died abnormally");
        }
    }

    private Loopable mLoopee;
}
