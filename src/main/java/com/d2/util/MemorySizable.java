/*
 * A contract for objects that report their own size in bytes.
 */
package com.d2.util;

public interface MemorySizable
{
	public int getSizeInBytes();
	
}
