/*
 * Checks three ways of throttling. RateLimiter counts operations against a limit per period,
 * RateChecker reports when enough timestamps fall inside a window, and RateLimitedAlert drops
 * repeat alerts; its output is captured from System.out.
 */
package com.d2.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import com.d2.util.log.noc.OscAlert;

class RateLimiterTest {

    @Test
    void operationsAndAlertsAreLimitedPerPeriod() {
        RateLimiter limiter = new RateLimiter(60000, 3);
        // With a limit of 3, adding 3 reaches the limit but does not pass it; the next add makes 4
        // and is limited.
        assertFalse(limiter.isLimited(3));
        assertTrue(limiter.isLimited(1));
        limiter.reset();
        assertFalse(limiter.isLimited());

        RateChecker checker = new RateChecker(1000, 3);
        // Worked trace with 3 per 1000 ms: 10000, 10500 and 10900 span 900 ms, so the third add
        // reports true.
        assertFalse(checker.add(10000));
        assertFalse(checker.add(10500));
        assertTrue(checker.add(10900));
        assertFalse(checker.add(11000));
        assertFalse(checker.add(13000));

        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            RateLimitedAlert alert = new RateLimitedAlert(60);
            alert.alert("disk full");
            // Sent within the 60 period of the first alert, so it is dropped.
            alert.alert("disk still full");
            // A period of 0 lets the alert through, and the message appears as msg=queue overflow.
            new RateLimitedAlert(0).nocAlert((OscAlert) OscAlert.iterator().next(), "queue overflow");
        } finally {
            System.setOut(old);
        }
        String log = out.toString();
        assertTrue(log.contains("ALARM[NOISE] disk full"), log);
        assertFalse(log.contains("disk still full"), log);
        assertTrue(log.contains("msg=queue overflow"), log);
    }
}
