package com.d2.util.thin;

public interface Loopable
{
    /**
     * loop runs repeatedly until die is invoked or it throws.
     */
    abstract void loop() throws Exception; // called repeatedly until die
           // invoked or "loop" throws an exception

    abstract void cleanup();    // called by termination of this thread
    abstract void unhandled( Exception e ); // unhandled exception
}
