package com.d2.util;

/**
 * Convenience enum to convert between SimpleTimeUnits.
 */
public enum SimpleTimeUnit {
    /**
     * Each constant holds its length in milliseconds.
     */
    MILLISECONDS(1),
    SECONDS(1000),
    MINUTES(60*1000),
    HOURS(60*60*1000),
    DAYS(24*60*60*1000);
    private long duration;

    SimpleTimeUnit(long duration) {
        this.duration = duration;
    }

    /**
     * Convert the duration, given in this unit, into units of timeUnit.
     * @return the converted duration.
     */
    public long convert( long duration, SimpleTimeUnit timeUnit ){
        // Always divide the larger unit by the smaller so the factor is a whole number; e.g. 90
        // seconds to minutes gives 90 / 60 = 1, truncated.
        if ( timeUnit.duration > this.duration ){
            return duration / (timeUnit.duration / this.duration);
        }
        // Converting to a smaller unit multiplies and can overflow long for very large durations.
        return duration * (this.duration / timeUnit.duration);
    }
}
