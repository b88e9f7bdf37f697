/*
 * Checks several small containers in one pass: locale fallback lookup, a threshold list, a median
 * helper, an id pool that reuses freed ids, an insertion-ordered table, and a settings diff that
 * also updates its first argument.
 */
package com.d2.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.d2.util.thin.Settings;
import com.d2.util.thin.StatsUtil;
import com.d2.util.thin.ThresholdList11;

class CollectionsTest {

    @Test
    void localeFallbackSortedListsIdsAndSettingsDeltas() {
        LocaleGeneralizingMap<String> texts = new LocaleGeneralizingMap<String>();
        texts.put(new Locale("en"), "colour");
        // There is no en_GB_scouse key, so the lookup generalizes the locale until the plain en
        // entry matches.
        assertEquals("colour", texts.get(new Locale("en", "GB", "scouse")));
        assertNull(texts.get(Locale.FRANCE));
        // A null key acts as the last fallback, which is why FRANCE gives null before this line
        // and "default" after it.
        texts.put(null, "default");
        assertEquals("default", texts.get(Locale.FRANCE));
        assertTrue(texts.containsCompatibleKey(new Locale("en", "US")));

        ThresholdList11 levels = new ThresholdList11();
        for (int t : new int[] {100, 0, 50}) levels.add(new ThresholdList11.Entry11(t));
        levels.renumber();
        // Of 0, 50 and 100, the largest below 99 is 50; renumber gave it ordinal 1, its place in
        // ascending order.
        assertEquals(50, levels.getBelow(99).getThreshold());
        assertEquals(1, levels.getBelow(99).getOrdinal());
        // getNearest(-5) still returns the lowest entry, while getBelow has nothing under -5 and
        // returns null.
        assertEquals(0, levels.getNearest(-5).getThreshold());
        assertNull(levels.getBelow(-5));
        // The sorted values are 1, 2, 3, 4; the expected 3 is the upper of the two middle values.
        assertEquals(3, StatsUtil.calcIntMedian(new Vector<Integer>(Arrays.asList(4, 1, 3, 2))));

        IdGenerator ids = new IdGenerator();
        assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(ids.createId(), ids.createId(), ids.createId()));
        assertTrue(ids.removeId(1));
        assertFalse(ids.removeId(1));
        // The freed id 1 is handed out again before any new id 3.
        assertEquals(1, ids.createId());

        SortedHashtable ordered = new SortedHashtable();
        ordered.put("z", 1);
        ordered.put("a", 2);
        ordered.put("m", 3);
        // Keys come back in insertion order, not sorted by key.
        assertEquals(Arrays.asList("z", "a", "m"), Collections.list(ordered.keys()));

        Settings current = new Settings();
        current.add("volume", "5");
        Settings wanted = new Settings();
        wanted.add("volume", "7");
        wanted.add("music", "on");
        // The delta holds two settings, volume changed and music added, and current is updated to
        // match wanted.
        Settings delta = SettingsUtils.update(current, wanted);
        assertEquals(2, delta.size());
        assertTrue(SettingsUtils.equals(current, wanted));
        assertEquals("7", current.getValue("volume"));
    }
}
