/*
 * Checks that IntegerRange includes both end values and rejects a lower bound above the upper one,
 * and that RandomRange draws only from its inclusive range.
 */
package com.d2.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class IntegerRangeTest {

    @Test
    void rangeHoldsItsBoundsAndRefusesReversedOnes() {
        IntegerRange r = new IntegerRange(3, 7);
        assertTrue(r.isWithInRange(3));
        assertTrue(r.isWithInRange(7));
        assertFalse(r.isWithInRange(8));
        assertThrows(IllegalArgumentException.class, () -> new IntegerRange(7, 3));
        RandomRange dice = new RandomRange(2, 5);
        java.util.Set<Integer> seen = new java.util.TreeSet<Integer>();
        // With 200 draws, missing any of the four values is very unlikely, so the set should hold
        // exactly 2..5.
        for (int i = 0; i < 200; i++) seen.add(dice.nextInt());
        assertEquals("[2, 3, 4, 5]", seen.toString());
        assertEquals(4, new RandomRange(4, 4).nextInt());
    }
}
