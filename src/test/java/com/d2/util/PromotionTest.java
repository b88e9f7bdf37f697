/*
 * Checks a weekend promotion wrapped with a priority, a reader that cycles through the lines of a
 * file, a script reader with default text for a missing file, and a point distance helper.
 */
package com.d2.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.d2.util.thin.GeometryUtil;

class PromotionTest {

    @TempDir
    Path dir;

    /**
     * Builds a GMT calendar at noon on the given day; clear() first zeroes the fields that set()
     * does not touch.
     */
    private static Calendar at(int y, int m, int d) {
        Calendar c = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        c.clear();
        c.set(y, m, d, 12, 0);
        return c;
    }

    @SuppressWarnings("deprecation")
    @Test
    void weekendPromotionAndRotatingRecords() throws Exception {
        TimeSpec weekends = cal -> cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
        // The deprecated Date constructor counts years from 1900, so the window runs from 1
        // January 2020 to 1 January 2021.
        Promotion promo = new Promotion("W2X", "Weekend double", new Date(120, 0, 1), new Date(121, 0, 1), weekends,
                TimeZone.getTimeZone("GMT"), null, null, null, null, null);
        PriorityPromo top = new PriorityPromo(promo, 9);
        // 6 June 2020 is a Saturday inside the window; 8 June is a Monday.
        assertTrue(top.isActive(at(2020, Calendar.JUNE, 6)));
        assertFalse(top.isActive(at(2020, Calendar.JUNE, 8)));
        // 2 January 2021 is a Saturday but falls after the end date, so the date window applies as
        // well as the TimeSpec.
        assertFalse(top.isActive(at(2021, Calendar.JANUARY, 2)));
        assertEquals(9, top.getPriority());

        File lines = dir.resolve("tips.txt").toFile();
        Files.write(lines.toPath(), "a\nb\nc\n".getBytes());
        RotatingFileReader reader = new RotatingFileReader(lines.toURI().toURL(), 2, false);
        StringBuilder seen = new StringBuilder();
        // Five reads over three lines wrap back to the first line, giving abcab.
        for (int i = 0; i < 5; i++) seen.append(reader.getNext());
        assertEquals("abcab", seen.toString());
        assertEquals("a\nb\nc\n", new ScriptFileReader(lines.getPath()).get());
        // A file that does not exist yields fixed default text instead of an error.
        assertEquals("No news is good news", new ScriptFileReader(dir.resolve("none").toString()).get());

        assertEquals(5.0, GeometryUtil.distance(new Point(0, 0), new Point(3, 4)));
    }
}
