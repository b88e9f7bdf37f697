/*
 * Holds one process-wide HitRandom created when the class loads; with gUseConstantSeed false it is
 * built without a fixed seed.
 */
package com.d2.util.thin;

public class Randleton
{

    private static HitRandom gRandom;
    private static boolean gUseConstantSeed = false;

    /**
     * Static initializers run in textual order, so this block sees the value gUseConstantSeed was
     * given above.
     */
    static
    {
        if (gUseConstantSeed)
        {
            gRandom = new HitRandom(2128675309L);
        }
        else
        {
            gRandom = new HitRandom();
        }
    }

    public static HitRandom instance()
    {
        return gRandom;
    }
}
