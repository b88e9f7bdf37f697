/*
 * Contract for a timer started with a timeout in milliseconds that can be stopped, paused and
 * resumed.
 */
package com.d2.util.thin;

public interface TurnTimer
{
    void start(long timeoutMillis);
    void stop();
    void pause();
    void resume();
}
