/*
 * Base for Boolean connectives: after validating both operands, it requires each to declare a
 * Boolean result type and throws an ExpressionException naming the offending type otherwise.
 */
package com.d2.util.expression;

public abstract class LogicalExpression extends BinaryExpression
{
    public LogicalExpression()
    {
    }

    public LogicalExpression(Expression left, Expression right)
    {
        super(left, right);
    }

    /**
     * @see BinaryExpression#validate(java.lang.Object)
     */
    public void validate(Object context) throws ExpressionException
    {
        super.validate(context);

        // Comparisons and Not pass because their resultType is Boolean; a literal passes only when
        // it wraps a Boolean.
        if (!Boolean.class.isAssignableFrom(left.resultType()))
        {
            throw new ExpressionException("Expected Boolean found " + left.resultType());
        }
        if (!Boolean.class.isAssignableFrom(right.resultType()))
        {
            throw new ExpressionException("Expected Boolean found " + right.resultType());
        }
    }
}
