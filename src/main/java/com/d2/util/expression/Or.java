/*
 * Logical OR of two Boolean operands.
 */
package com.d2.util.expression;

import com.d2.core.client.service.ServiceException;

public class Or extends LogicalExpression
{
    public Or()
    {
    }

    public Or(Expression left, Expression right)
    {
        super(left, right);
    }

    /**
     * @see BinaryExpression#evaluate(java.lang.Object)
     */
    public Object evaluate(Object context) throws ServiceException
    {
        // The || short-circuits, so when left evaluates to TRUE the right operand is never
        // evaluated and any error it would raise is skipped.
        return (((Boolean) left.evaluate(context)).booleanValue() || ((Boolean) right.evaluate(context)).booleanValue()) ? Boolean.TRUE : Boolean.FALSE;
    }

    public String toString()
    {
        return "(" + left.toString() + " OR " + right.toString() + ")";
    }
}
