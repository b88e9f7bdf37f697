/*
 * Less-or-equal: TRUE when compareTo of left against right is zero or negative, e.g. 3 against 3
 * gives zero, so TRUE.
 */
package com.d2.util.expression;

public class LessThanEqual extends ComparableExpression
{
    public LessThanEqual()
    {
    }

    public LessThanEqual(Expression left, Expression right)
    {
        super(left, right);
    }

    /**
     * @see ComparableExpression#compare(int)
     */
    protected Boolean compare(int comparison)
    {
        return (comparison <= 0 ? Boolean.TRUE : Boolean.FALSE);
    }

    public String toString()
    {
        return left.toString() + " <= " + right.toString();
    }
}
