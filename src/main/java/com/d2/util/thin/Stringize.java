package com.d2.util.thin;

/**
 * Implementations rebuild their state from the string that deconstitute produced.
 */
public interface Stringize /* intended to serialize objects for network use */
{
    boolean reconstitute(String val);
    String deconstitute();
}
