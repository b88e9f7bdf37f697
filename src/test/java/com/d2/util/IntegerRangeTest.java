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
    }
}
