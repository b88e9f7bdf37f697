package com.d2.util;

import java.io.Serializable;

/**
 * This just holds a static string constant that is intended
 * to be put into an a namespace as a tag. I.e., an object
 * implements Tagged in a Settings class and the tag is
 * the same type as the object referring to the namespace.
 */
public class StringTag implements Serializable
{
    /**
     * The private constructor leaves TAG as the only instance created here; deserialization can
     * still make new ones.
     */
    private StringTag() {}
    public static final StringTag TAG = new StringTag();
}
