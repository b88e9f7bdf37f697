/*
 * Constant leaf that evaluates to the value it wraps, ignoring the context, and reports that
 * value's runtime class as its result type; TRUE and FALSE are shared Boolean constants.
 */
package com.d2.util.expression;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

public class LiteralExpression implements Expression
{
    public static final LiteralExpression TRUE = new LiteralExpression(Boolean.TRUE);
    public static final LiteralExpression FALSE = new LiteralExpression(Boolean.FALSE);

    private Object value;

    public LiteralExpression()
    {
    }

    /**
     * Rejects null and non-Serializable values so writeExternal can emit the value with
     * writeObject; resultType and toString rely on it being non-null.
     */
    public LiteralExpression(Object value)
    {
        if (value == null)
        {
            throw new IllegalArgumentException("value is null");
        }
        if (!Serializable.class.isInstance(value))
        {
            throw new IllegalArgumentException("value is not Serializable: " + value + " class: " + value.getClass());
        }
        this.value = value;
    }

    /**
     * @see Expression#validate(java.lang.Object)
     */
    public void validate(Object context) throws ExpressionException
    {
    }

    /**
     * Returns the concrete class, e.g. Integer for a literal 5, which is what ComparableExpression
     * and LogicalExpression check.
     */
    public Class resultType()
    {
        return value.getClass();
    }

    public Object evaluate(Object context)
    {
        return value;
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeObject(value);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        value = in.readObject();
    }

    public String toString()
    {
        return value.toString();
    }
}
