/*
 * Exposes one shared Identity instance through a public constant.
 */
package com.d2.util;

public class Local
{

    public static final Identity IDENTITY = new Identity();

}
