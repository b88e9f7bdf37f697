/*
 * Vector helpers that sort in place through ArraySort, either by natural order or with a
 * Comparator11, append one vector to another, and shuffle a vector.
 */
package com.d2.util.thin;

import java.util.Vector;

public class VectorUtil
{
    public static void sortVector(Vector v)
    {
        Object []array = new Object[v.size()];
        // The vector is copied out, sorted as an array, then cleared and refilled in the new
        // order, so the caller's Vector object itself ends up sorted.
        v.copyInto(array);
        ArraySort.sort(array);
        v.removeAllElements();
        for (int i=0; i<array.length; i++)
        {
            Object o = array[i];
            v.addElement(o);
        }
    }

    public static void sortVector(Vector v, Comparator11 comparator11)
    {
        Object []array = new Object[v.size()];
        v.copyInto(array);
        ArraySort.sort(array, comparator11);
        v.removeAllElements();
        for (int i=0; i<array.length; i++)
        {
            Object o = array[i];
            v.addElement(o);
        }
    }

    public static void addVectorToVector(Vector src, Vector dest)
    {
        for (int i=0; i<src.size(); i++)
            dest.addElement( src.elementAt(i) );
    }

    // randomly shuffle the order of the items within the vector
    public static void randomizeVector(Vector stacks)
    {
        Vector temp = new Vector();
        // Each pass moves a randomly chosen element into temp until stacks is empty, then all are
        // copied back, so the same vector ends up shuffled.
        while (stacks.size()>0)
        {
            Object o = stacks.elementAt((int)(Math.random()*stacks.size()));
            temp.addElement(o);
            stacks.removeElement(o);
        }
        addVectorToVector(temp,stacks);
    }

}
