package com.d2.util;

import com.d2.util.log.Alarm;
import com.d2.util.log.AlertType;
import com.d2.util.log.GA;
import com.d2.util.log.noc.NocAlert;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Simple class to protect against an alarm flooding out in the event of problems.
 * When you construct this class, you give it a rate, specified in seconds. When it is
 * invoked, it will only send an alert if it hasn't sent one in the last rate seconds.
 */
public class RateLimitedAlert
{
    /**
     * Interval in milliseconds; an alert is sent only when at least this much time has passed
     * since the last one.
     */
    private long mRateMillis;
    /**
     * Starts at 0, so the first alert always goes out unless the rate exceeds the current epoch
     * time.
     */
    private long mLastMessageTime;
    private AlertType mAlertType;
    private Log m_log = LogFactory.getLog(RateLimitedAlert.class);
    public RateLimitedAlert(int rateSecs) { this(rateSecs, AlertType.NOISE); }
    public RateLimitedAlert(int rateSecs, AlertType type)
    {
        // internally we keep milliseconds
        mRateMillis = rateSecs * 1000;
        mAlertType = type;
    }
    /**
     * Not synchronized, so two threads can both pass the check and both send an alert.
     */
    public void alert(String msg, AlertType alertType)
    {
        long now = System.currentTimeMillis();
        if(now - mLastMessageTime < mRateMillis){
            m_log.info("[alarm suppressed] " + msg);
            return;
        }
        // Only sent alerts move the window; suppressed ones do not extend it.
        mLastMessageTime = now;
        GA.alert(new Alarm(alertType, msg));
    }
    public void alert(String msg)
    {
        alert(msg, mAlertType);
    }
    /**
     * Shares mLastMessageTime with alert, so a sent noc alert also suppresses plain alerts for the
     * same window.
     */
    public void nocAlert(NocAlert template, String message)
    {
        long now = System.currentTimeMillis();
        if(now - mLastMessageTime < mRateMillis){
            m_log.info("[nocalert suppressed] " + message);
            return;
        }
        mLastMessageTime = now;
        GA.alert(template, message);   
    }
}
