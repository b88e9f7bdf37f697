package com.d2.util.log;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Process-wide log by importance: lh high, lm medium, ll low; eh logs a stack trace;
 * lab logs and raises an alarm (GA).
 */
public class GlobalLog
{
    private static final Log gLog = LogFactory.getLog(GlobalLog.class);

    public static void lh(String msg)
    {
        // lh, lm and ll map to warn, info and debug. Whether a line shows depends on the
        // commons-logging setup.
        gLog.warn(msg);
    }

    public static void lm(String msg)
    {
        gLog.info(msg);
    }

    public static void ll(String msg)
    {
        gLog.debug(msg);
    }

    public static void eh(Throwable t)
    {
        gLog.error(t.toString(), t);
    }

    public static void lab(String msg)
    {
        gLog.error(msg);
        // lab both logs at error level and raises a NOISE alarm.
        GA.alert(new Alarm(AlertType.NOISE, msg));
    }

    public static void lab(String description, String prefix, Throwable t)
    {
        // The prefix is joined to the description with no separator.
        gLog.error(prefix + description, t);
        GA.alert(new Alarm(AlertType.NOISE, prefix + description));
    }
}
