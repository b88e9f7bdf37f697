package com.d2.util;

/**
 * This listener is notified when a Timer instance
 * has expired.
 *
 * @see         Timer
 */
public interface TimerListener {

    /**
     * Invoked when a timer has expired.
     *
     * @param timer the timer that expired
     *
     * @see Timer
     */
    public void timerExpired(Timer timer);
}
