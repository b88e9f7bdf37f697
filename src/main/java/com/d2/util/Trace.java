/*
 * Prints s to standard output after the current thread's toString text.
 */
package com.d2.util;

public class Trace
{
    public static void print(String s)
    {
        System.out.println(Thread.currentThread() + s);
    }
}
