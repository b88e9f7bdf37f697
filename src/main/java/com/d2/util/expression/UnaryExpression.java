/*
 * Base for single-operand expressions holding one child: validation delegates to it, the declared
 * result type is Boolean, serialization writes just that child, and subclasses supply evaluate.
 */
package com.d2.util.expression;

import com.d2.core.client.service.ServiceException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public abstract class UnaryExpression implements Expression
{
    protected Expression expression;

    public UnaryExpression()
    {
    }

    /**
     * The operand must be non-null; Externalizable needs the public no-arg constructor, after
     * which readExternal sets the field.
     */
    public UnaryExpression(Expression expression)
    {
        if (expression == null)
        {
            throw new IllegalArgumentException("expression is null");
        }
        this.expression = expression;
    }

    public void validate(Object context) throws ExpressionException
    {
        expression.validate(context);
    }

    public Class resultType()
    {
        return Boolean.class;
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeObject(expression);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        // Must mirror the single writeObject in writeExternal.
        expression = (Expression)in.readObject();
    }

    /**
     * @see Expression#evaluate(java.lang.Object)
     */
    public abstract Object evaluate(Object context) throws ServiceException;
}
