package com.d2.util.thin;

/**
 * Condition check that throws an unchecked exception instead of relying on the language assert.
 */
public class Assert
{

	/**
	 * Throws an <code>AssertionFailedException</code> if the given boolean condition is <code>false</code>; the
	 * <code>toString()</code> value of the given <code>Object</code> <code>message</code> is assigned to the exception as its detail message.
	 * 
	 * @param expression
	 *            the boolean expression to assert
	 * @param message
	 *            the message associated with the boolean expression
	 * @exception AssertionFailedException
	 *                if the boolean expression is <code>false</code>
	 * 
	 */
	public static final void Assert(boolean expression, Object message)
	{
		// message must be non-null when the condition fails, or toString throws a
		// NullPointerException instead.
		if (!expression) throw new AssertionFailedException(message.toString());
	}
}
