/*
 * Callback that RunnableQueueThread calls, when one is set, with an exception thrown by a queued
 * Runnable.
 */
package com.d2.util.thin;

public interface ThrowableHandler
{
    void handleUncaught(java.lang.Throwable throwable);
}
