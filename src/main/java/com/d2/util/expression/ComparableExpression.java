/*
 * Base for ordering comparisons: validation requires both operands to declare Comparable result
 * types, and evaluate calls compareTo on the left value with the right and hands the resulting int
 * to the subclass's compare to get a Boolean.
 */
package com.d2.util.expression;

import com.d2.core.client.service.ServiceException;

public abstract class ComparableExpression extends BinaryExpression
{
    public ComparableExpression()
    {
    }

    public ComparableExpression(Expression left, Expression right)
    {
        super(left, right);
    }

    /**
     * @see BinaryExpression#validate(java.lang.Object)
     */
    public void validate(Object context) throws ExpressionException
    {
        super.validate(context);

        // Checks the declared types from resultType, not runtime values, so a
        // PropertyValueExpression left at its default Object type fails here.
        if (!Comparable.class.isAssignableFrom(left.resultType()))
        {
            throw new ExpressionException("Expected Comparable found " + left.resultType());
        }
        if (!Comparable.class.isAssignableFrom(right.resultType()))
        {
            throw new ExpressionException("Expected Comparable found " + right.resultType());
        }
    }

    /**
     * @see Expression#evaluate(java.lang.Object)
     */
    public Object evaluate(Object context) throws ServiceException
    {
        Comparable lComparable = (Comparable) left.evaluate(context);
        Comparable rComparable = (Comparable) right.evaluate(context);
        // If either side evaluates to null the result is FALSE without calling compare, so even
        // null against null gives FALSE.
        if (lComparable != null && rComparable != null)
        {
            int comparison = lComparable.compareTo(rComparable);
            return compare(comparison);
        }
        else
        {
            return Boolean.FALSE;
        }
    }

    /**
     * @param comparison Result of comparison between two Comparable objects
     * @return Boolean result of comparison applied to comparison result.
     */
    protected abstract Boolean compare(int comparison);
}
