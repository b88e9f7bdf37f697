/*
 * Strict less-than: TRUE only when compareTo of left against right is negative, e.g. 2 against 7,
 * so equal values give FALSE.
 */
package com.d2.util.expression;

public class LessThan extends ComparableExpression
{
    public LessThan()
    {
    }

    public LessThan(Expression left, Expression right)
    {
        super(left, right);
    }

    /**
     * @see ComparableExpression#compare(int)
     */
    protected Boolean compare(int comparison)
    {
        return (comparison < 0 ? Boolean.TRUE : Boolean.FALSE);
    }

    public String toString()
    {
        return left.toString() + " < " + right.toString();
    }
}
