/*
 * Creates one shared LoggerFile writing to standard error on the first get and returns that same
 * instance afterwards; the synchronized getter keeps concurrent first calls from building two.
 */
package com.d2.util.log;

import java.io.IOException;

/**
 * Holds the process-wide LoggerFile (standard error).
 */
public class GlobalLogger
{
    private static LoggerFile gLogger;

    public static synchronized LoggerFile get()
    {
        if (gLogger == null)
        {
            try
            {
                gLogger = new LoggerFile(null, true);
            }
            catch (IOException e)
            {
                throw new IllegalStateException(e.toString());
            }
        }
        return gLogger;
    }
}
