/*
 * Unchecked exception for type mismatches found by validate and for failed property lookups.
 */
package com.d2.util.expression;

public class ExpressionException extends RuntimeException
{
    public ExpressionException()
    {
    }

    public ExpressionException(String message)
    {
        super(message);
    }
}
