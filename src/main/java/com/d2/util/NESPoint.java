package com.d2.util;

/**
 * A simple point with public x and y coordinates.
 */
public class NESPoint
{
    /**
     * A plain mutable pair of x and y coordinates.
     */
    public int x;
    public int y;

    public NESPoint(int theX, int theY)
    {
        x = theX;
        y = theY;
    }

}
