/*
 * Writes messages to standard output, either bare or prefixed by the date and thread name, and
 * prints exception stack traces. Each method swallows any Throwable, so logging never throws to
 * its caller.
 */
package com.d2.util.thin;

import java.util.Date;

public class Log
{
    public static void out(String msg) // simpler log without prepend info
                                       // just the message and a \n
    {
        try
        {
            System.out.println(msg);
        }
        catch(Throwable ex)
        {
        }
    }

    public static void log(String msg)
    {
        try
        {
            System.out.println(new Date().toString() + "\t" + Thread.currentThread().getName() + "\t\t" + msg);
        }
        catch(Throwable x)
        {
        }
    }

    public static void logEx(Throwable t)
    {
        try
        {
            log("exception");
            // printStackTrace writes to standard error, so the "exception" line and the trace go
            // to different streams.
            t.printStackTrace();
        }
        catch(Throwable x)
        {
        }
    }

}
