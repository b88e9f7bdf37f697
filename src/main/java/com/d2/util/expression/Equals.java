package com.d2.util.expression;

import com.d2.core.client.service.ServiceException;

/**
 * Equality by equals on the left value; no result type check is applied to the operands.
 */
public class Equals extends BinaryExpression
{
    public Equals()
    {
    }

    public Equals(Expression left, Expression right)
    {
        super(left, right);
    }

    /**
     * @param context representing the evaluation context.
     */
    public void validate(Object context)
    {
        super.validate(context);
    }

    /**
     * Checks both sides for equality; two null values are equal.
     *
     * @param context representing the evaluation context.
     */
    public Object evaluate(Object context) throws ServiceException
    {
    	boolean result= false;
    	Object leftAsObject = left.evaluate(context);
    	Object rightObject = right.evaluate(context);
    	// Null on the left equals only null on the right; a null right with a non-null left is
    	// handled by equals.
    	if(leftAsObject == null ){
    		result = rightObject == null ? true: false;
    	}else{
    		result = leftAsObject.equals(rightObject);
    	}

        return ( result ? Boolean.TRUE : Boolean.FALSE);
    }

    public String toString()
    {
        return left.toString() + " = " + right.toString();
    }
}
