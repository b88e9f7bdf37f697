/*
 * Strict greater-than: TRUE only when compareTo of left against right is positive, e.g. 5 against
 * 3 gives a positive value, so TRUE.
 */
package com.d2.util.expression;

public class GreaterThan extends ComparableExpression
{
    public GreaterThan()
    {
    }

    public GreaterThan(Expression left, Expression right)
    {
        super(left, right);
    }

    /**
     * @see ComparableExpression#compare(int)
     */
    protected Boolean compare(int comparison)
    {
        return (0 < comparison ? Boolean.TRUE : Boolean.FALSE);
    }

    public String toString()
    {
        return left.toString() + " > " + right.toString();
    }
}
