/*
 * Counts down a millisecond interval on whichever thread executes run, and calls the listener's
 * timerExpired each time the interval elapses. run waits on the timer's monitor until start sets
 * running and stamps startTime. It then sleeps, recomputes the time left from startTime and the
 * current interval, and fires once that reaches zero. After the callback, a recurring timer
 * restarts its countdown and a one-shot timer clears running, unless the listener re-armed it in
 * the meantime; disable ends run for good.
 */
package com.d2.util;

import com.d2.util.log.GlobalLog;
import com.d2.util.thread.ThreadPool;

import java.io.PrintStream;

public class Timer implements Runnable {

    private TimerListener listener;
    private long interval;
    private boolean recurring;
    /**
     * Millisecond timestamp the countdown is measured from; start sets it, expire backdates it,
     * and the run loop resets it after a recurring expiry.
     */
    private long startTime;
    private boolean running;
    /**
     * True only while the listener runs, so a start call made inside timerExpired re-arms the
     * timer even though running is still true.
     */
    private boolean notifying;
    private boolean enabled = true;
    private PrintStream loggingStream;
    private ThreadPool threadPool;
    /**
     * When true, run sleeps with Thread.sleep so that the interrupt sent by setInterval cuts the
     * sleep short.
     */
    private boolean wakeOnInterrupt;
    private Thread mThread = null;

    public Timer(TimerListener listener, long interval, boolean recurring) {
        this(listener, interval, recurring, (PrintStream) null, false);
    }

    public Timer(TimerListener listener, long interval, boolean recurring, ThreadPool threadPool) {
        this(listener, interval, recurring, threadPool.getLoggingStream(), false);
        this.threadPool = threadPool;
    }

    public Timer(TimerListener listener, long interval, boolean recurring, ThreadPool threadPool, boolean interruptable) {
        this(listener, interval, recurring, threadPool.getLoggingStream(), interruptable);
        this.threadPool = threadPool;
    }

    public Timer(TimerListener listener, long interval, boolean recurring, PrintStream loggingStream, boolean interruptable) {
        this.listener = listener;
        this.interval = interval;
        this.recurring = recurring;
        this.loggingStream = loggingStream;
        this.wakeOnInterrupt = interruptable;
    }

    public void setTimerListener(TimerListener listener) {
        this.listener = listener;
    }

    public synchronized long getInterval() {
        return interval;
    }

    /**
     * The interrupt wakes a sleeping run loop, which then recomputes the time left from the new
     * interval instead of finishing the old sleep.
     */
    public synchronized void setInterval(long interval) {
        this.interval = interval;
        if (wakeOnInterrupt && mThread != null) {
            mThread.interrupt();
        }
    }

    public final boolean isRecurring() {
        return recurring;
    }

    public final boolean isRunning() {
        return running;
    }

    /**
     * Clamped at zero: an interval of 5000 started 2000 ms ago gives 3000, and one started 7000 ms
     * ago gives 0.
     */
    public synchronized long getTimeRemaining() {
        return Math.max(0, interval - (System.currentTimeMillis() - startTime));
    }

    /**
     * A call made while already running, outside a callback, is ignored, so it never resets a live
     * countdown; notifyAll wakes a run loop that is waiting.
     */
    public synchronized void start() {
        if (notifying || !running) {
            running = true;
            startTime = System.currentTimeMillis();
            notifyAll();
        }
    }

    public final void stop() {
        running = false;
    }

    /**
     * Needs wakeOnInterrupt so the interrupt from setInterval wakes the sleeping loop; calling
     * stop first means start always takes effect.
     */
    public synchronized void restart(long newInterval) {
        if (!wakeOnInterrupt)
            throw new IllegalStateException("wakeOnInterrupt must be true");
        stop();
        setInterval(newInterval);
        start();
    }

    /**
     * notifyAll releases a run loop that is waiting for start; a loop that is sleeping only sees
     * the flag when its sleep ends.
     */
    public synchronized void disable() {
        enabled = false;
        notifyAll();
    }

    /**
     * Makes the time left zero; the loop fires at its next check without being woken.
     */
    public synchronized void expire() {
        startTime = System.currentTimeMillis() - interval;
    }

    public void run() {
        mThread = Thread.currentThread();

        while (enabled) {
            synchronized (this) {
                while (enabled && !running) {
                    try {
                        wait();
                    } catch (InterruptedException x) {
                        // ignore
                    }
                }
                if (!enabled) break;
            }

            long ival = 0L;
            synchronized (this) {
                ival = interval;
            }
            while (enabled && running) {

                if (wakeOnInterrupt) {
                    try {
                        Thread.sleep(getSleepInterval(ival));
                    } catch (InterruptedException x) {
                        // Check again if we're running.
                        // We got woken up on purpose by setInterval.
                    }
                } else {
                    Utility.sleep(getSleepInterval(ival), wakeOnInterrupt);
                }

                if (!enabled) break;

                boolean notify = false;
                synchronized (this) {
                    if (!running) break;
                    // ival becomes the time left: interval 5000 with 5003 ms elapsed gives -3 and
                    // fires, while waking after 1200 ms gives 3800 for the next sleep.
                    ival = interval - (System.currentTimeMillis() - startTime);
                    notify = ival <= 0;
                }

                if (notify) {
                    long prevStartTime = 0L;
                    synchronized (this) {
                        // Snapshot used to detect whether the listener calls start or expire
                        // during the callback.
                        prevStartTime = startTime;
                        notifying = true;
                    }
                    try {
                        listener.timerExpired(this);
                    } catch (ThreadDeath e) {
                        throw (e);
                    } catch (Throwable x) {
                        // must catch everything here: if the listener.timerExpired call
                        // throws any Throwable, it will be caught and handled here in
                        // order to avoid jumping off the run method

                        if (loggingStream != null) {
                            loggingStream.println("\nERROR: UNCAUGHT TIMER EXCEPTION: " + x);
                            x.printStackTrace(loggingStream);
                        } else {
                            GlobalLog.lm("ERROR: UNCAUGHT TIMER EXCEPTION: " + x);
                            GlobalLog.eh(x);
                        }
                        // The alert source reads "prefix: [thread]: ", or just "[thread]: " when
                        // there is no pool or prefix.
                        StringBuffer sb = new StringBuffer();
                        if (threadPool != null) {
                            String prefix = threadPool.getAlertPrefix();
                            if (prefix != null) {
                                sb.append(prefix);
                                sb.append(": ");
                            }
                        }
                        sb.append("[");
                        sb.append(Thread.currentThread().getName());
                        sb.append("]: ");
                        StringBuffer description = new StringBuffer("UNCAUGHT TIMER EXCEPTION: ");
                        description.append("Throwable=").append(x.getClass().getName());
                        description.append(":Message=").append(x.getMessage());
                        // Any failure while raising the alert is ignored so the loop keeps
                        // running.
                        try {
                            GlobalLog.lab(description.toString(), new String(sb), x);
                        } catch (ThreadDeath xxx) {
                            throw (xxx);
                        } catch (Throwable xx) {
                            // if the GlobalLog module throws any Throwable, eat it
                        }
                    }
                    synchronized (this) {
                        // An unchanged startTime means the listener did not re-arm the timer; a
                        // recurring timer then counts its next interval from the end of the
                        // callback.
                        if (startTime == prevStartTime) {
                            if (recurring) {
                                startTime = System.currentTimeMillis();
                            } else {
                                running = false;
                            }
                        }
                        notifying = false;
                        // Returns to the outer loop, which waits again if stopped, or rereads the
                        // interval before sleeping.
                        break;
                    }
                }
            }
        }
    }

    protected long getSleepInterval(long runInterval) {
        return runInterval;
    }
}
