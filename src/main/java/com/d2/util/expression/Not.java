/*
 * Logical negation: evaluates the wrapped expression, casts its result to Boolean and returns the
 * opposite constant, e.g. TRUE becomes FALSE; toString adds a NOT prefix.
 */
package com.d2.util.expression;

import com.d2.core.client.service.ServiceException;

public class Not extends UnaryExpression
{
    public Not()
    {
    }

    public Not(Expression expression)
    {
        super(expression);
    }

    /**
     * @see Expression#evaluate(java.lang.Object)
     */
    public Object evaluate(Object context) throws ServiceException
    {
        return ((Boolean) expression.evaluate(context)).booleanValue() ? Boolean.FALSE : Boolean.TRUE;
    }

    public String toString()
    {
        return "NOT " + expression.toString();
    }
}
