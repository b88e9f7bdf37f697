package com.d2.util.log;

import com.d2.util.log.noc.NocAlert;
import com.d2.util.thin.Log;

/**
 * Global alarm sender. No alarm server is part of this tree, so alarms go to the console log
 * (thin/Log, date and thread prefixed).
 */
public class GA
{
    public static void alert(Alarm alarm)
    {
        // The alarm reaches only the console log.
        Log.log(alarm.toString());
    }

    /** Sends a copy of the template carrying the given message. */
    public static void alert(NocAlert template, String message)
    {
        // The template is copied so the shared template keeps its own message.
        NocAlert alert = new NocAlert(template);
        alert.setMessage(message);
        Log.log("NOCALERT " + alert);
    }
}
