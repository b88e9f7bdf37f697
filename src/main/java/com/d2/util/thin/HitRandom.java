package com.d2.util.thin;

import java.util.Random;

/**
 * Random numbers with an inclusive range pick.
 */
public class HitRandom extends Random
{
    public HitRandom()
    {
        super();
    }

    public HitRandom(long seed)
    {
        super(seed);
    }

    /** @return a value in [bottom, top], both ends included. */
    public int nextInt(int bottom, int top)
    {
        // The long cast keeps top - bottom + 1 from overflowing, e.g. the full int range is 2^32.
        // For [1, 6] the result is 1 + floor(d * 6), with d < 1, so at most 6.
        return bottom + (int) (nextDouble() * ((long) top - bottom + 1));
    }
}
