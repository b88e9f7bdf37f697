package com.d2.util.thin;

/**
 * <code>AssertionFailedException</code> An <code>AssertionFailedException</code> is thrown when the truth of a condition is unexpectedly
 * <code>false</code>.
 * 
 */

public class AssertionFailedException extends RuntimeException
{
	/** Constructs a new exception with the given detail message; for example, the string form of the expression that was
	 * unexpectedly <code>false</code>.
	 * 
	 * @param message
	 *            the detail message for the exception */
	public AssertionFailedException(String message)
	{
		super(message);
	}

}
