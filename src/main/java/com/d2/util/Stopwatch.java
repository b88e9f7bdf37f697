package com.d2.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * setup a timer
 */
public class Stopwatch {

    /**
     * -1 means not running; any other value is the start of the current interval.
     */
    private long startTime = -1;
    private long accumulated = 0;
    private int count = 0;
    private String name;
    private static final Class thisClass = Stopwatch.class;
    /**
     * Shared by all threads; named watches live here for the life of the process.
     */
    private static Map timers = Collections.synchronizedMap(new HashMap());

    /**
     * zero-params constructor
     */
    public Stopwatch() {
        this(null);
    }

    /**
     * specifying a name means we can get() them. specify null for super.toString
     * @param name the human-name of the watch.
     */
    public Stopwatch(String name) {
        this.name = name;
    }

    /**
     * Start the watch. If the watch is already running, the watch
     * is stopped, action accumulated, then started again.
     * @return -this, for cascading.
     */
    public synchronized Stopwatch start() {
        // Stopping first folds a running interval into the total and counts it before restarting.
        stop();
        this.startTime = System.currentTimeMillis();
        return this;
    }

    /**
     * Stop the stopwatch. The watch can be restarted and the time will
     * accumulate.
     * @return -this, for cascading.
     */
    public synchronized Stopwatch stop() {
        if ( this.startTime != -1 ) {
            // then the watch is running
            this.accumulated += System.currentTimeMillis() - this.startTime;
            this.startTime = -1;
            // Only completed intervals count, so a running interval adds time but not to the
            // count.
            this.count++;
        }
        return this;
    }


    /**
     * Milliseconds accumulated since instantiation or reset(), including
     * the current interval if the watch is running.
     */
    public synchronized long getElapsedTime() {
        if ( this.startTime == -1 ) {
            // then the watch is not running
            return this.accumulated;
        }
        else {
            // the watch is running, adjust for 'now'
            return this.accumulated + (System.currentTimeMillis() - this.startTime);
        }
    }

    /**
     * Number of completed start/stop intervals since instantiation or reset()
     */
    public int getCount() {
        // Not synchronized, so it may read a stale count while another thread stops the watch.
        return this.count;
    }

    /**
     * gets the name
     */
    public String getName() {
        // Falls back to Object.toString when no name was given.
        return this.name == null ? super.toString() : this.name;
    }

    /**
     * restart the watch - it is not running afterwards and all
     * accumulated time and counts are cleared.
     */
    public synchronized Stopwatch reset() {
        this.startTime = -1;
        this.accumulated = 0;
        this.count = 0;
        return this;
    }


    /**
     * toString that produces something readable in the log
     */
    public String toString() {
        // Average uses elapsed time including a running interval but the count of completed ones
        // only.
        long average = this.getCount() == 0 ? 0 : (this.getElapsedTime() / this.getCount());
        return this.getName()+" elapsed: "+this.getElapsedTime()+"ms count: "+this.getCount()+" avg.: "+average;
    }


    /**
     * get or create a named stopwatch
     */
    public static Stopwatch get(String name) {
        // synchronized map
        Stopwatch timer = (Stopwatch) timers.get( name );
        // get then put is not atomic: two threads can each create a watch and one replaces the
        // other.
        if ( timer == null ) {
            timer = new Stopwatch( name );
            timers.put( name, timer );
        }
        return timer;
    }

    /**
     * all the names...
     */
    public static Set keySet() {
        // Iterate this set only while synchronized on the map returned by
        // Collections.synchronizedMap.
        return timers.keySet();
    }
}
