/*
 * Declares a single operation that turns an input stream into an object.
 */
package com.d2.util;

import java.io.InputStream;

public interface InputStreamToObjectConverter 
{
    public Object convert(InputStream is);
}
