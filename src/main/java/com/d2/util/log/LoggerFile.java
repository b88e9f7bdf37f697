package com.d2.util.log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;

/**
 * A log written to a file (or, for a null name, to standard error). Each line goes through
 * p_getPrintString, which subclasses override to choose the line format.
 */
public class LoggerFile
{
    private final PrintStream m_out;

    public LoggerFile(String fname, boolean append) throws IOException
    {
        // A null name writes to standard error. A file is written as UTF-8 without autoflush, so
        // lines may wait for flush.
        m_out = fname == null ? System.err : new PrintStream(new FileOutputStream(fname, append), false, "UTF-8");
    }

    /** Default line: date, thread and text. */
    protected String p_getPrintString(String str)
    {
        return new Date() + "\t" + Thread.currentThread().getName() + "\t" + str;
    }

    /**
     * Synchronized so lines from different threads do not interleave. level does not change the
     * output here.
     */
    public synchronized void println(int level, String str)
    {
        m_out.println(p_getPrintString(str));
    }

    /**
     * The header line and the trace are written under one lock, so they stay together. The nested
     * println re-enters the same lock.
     */
    public synchronized void printStackTrace(int level, Throwable t)
    {
        println(level, t.toString());
        t.printStackTrace(m_out);
    }

    public void flush()
    {
        m_out.flush();
    }
}
