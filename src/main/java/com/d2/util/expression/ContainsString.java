/*
 * Case-insensitive substring test: both operands must declare String result types, and evaluation
 * upper-cases both values and reports whether the right value occurs anywhere in the left.
 */
package com.d2.util.expression;

import com.d2.core.client.service.ServiceException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ContainsString extends BinaryExpression{
	
	public ContainsString() {
	}

	public ContainsString(Expression left, Expression right) {
		super(left, right);
	}

	public Object evaluate(Object context) throws ServiceException
    {
		String lValue = (String) left.evaluate(context);
		String rValue = (String) right.evaluate(context);
        // A null on either side yields FALSE; an empty right value always matches because indexOf
        // returns 0; for example "Abc" against "bC" gives index 1, so TRUE.
        boolean result = (lValue != null && rValue != null && 0 <= lValue.toUpperCase().indexOf(rValue.toUpperCase()));

        return (result ? Boolean.TRUE : Boolean.FALSE);
    }
    
    /**
     * <p/>
     * Ensures the String type assignability
     * </p>
     * @see Expression#validate(java.lang.Object)
     */
    public void validate(Object context) throws ExpressionException
    {
        super.validate(context);
        if (!String.class.isAssignableFrom(left.resultType()))
        {
            throw new ExpressionException("Expected String assignable type but found " + left.resultType());
        }
        if (!String.class.isAssignableFrom(right.resultType()))
        {
            throw new ExpressionException("Expected String assignable type but found " + right.resultType());
        }
    }

	/**
	 * Renders as, for example, name contains smith for a property key and a literal.
	 */
	public String toString(){
		return left.toString() + " contains " + right.toString();
	}

	/**
	 * Adds no state, so the serialized form is just the parent's two operands.
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		super.readExternal(in);
	}

}
