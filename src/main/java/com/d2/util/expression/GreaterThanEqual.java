/*
 * Greater-or-equal: TRUE when compareTo of left against right is zero or positive, so equal values
 * such as 4 and 4 give TRUE.
 */
package com.d2.util.expression;

public class GreaterThanEqual extends ComparableExpression
{
    public GreaterThanEqual()
    {
    }

    public GreaterThanEqual(Expression left, Expression right)
    {
        super(left, right);
    }

    /**
     * @see ComparableExpression#compare(int)
     */
    protected Boolean compare(int comparison)
    {
        return (0 <= comparison ? Boolean.TRUE : Boolean.FALSE);
    }

    public String toString()
    {
        return left.toString() + " >= " + right.toString();
    }
}
