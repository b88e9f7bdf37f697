/*
 * Base for two-operand expressions holding a left and a right Expression: validate checks both
 * recursively, serialization writes and reads them in left-then-right order, and Boolean is the
 * declared result type, while subclasses supply evaluate.
 */
package com.d2.util.expression;

import com.d2.core.client.service.ServiceException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public abstract class BinaryExpression implements Expression
{
    protected Expression left;
    protected Expression right;

    public BinaryExpression()
    {
    }

    /**
     * Both operands must be non-null; Externalizable needs the public no-arg constructor, after
     * which readExternal fills the fields.
     */
    public BinaryExpression(Expression left, Expression right)
    {
        if (left == null)
        {
            throw new IllegalArgumentException("left is null");
        }
        if (right == null)
        {
            throw new IllegalArgumentException("right is null");
        }
        this.left = left;
        this.right = right;
    }

    public void validate(Object context) throws ExpressionException
    {
        left.validate(context);
        right.validate(context);
    }

    public Class resultType()
    {
        return Boolean.class;
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeObject(left);
        out.writeObject(right);
    }

    /**
     * Reads must follow the left-then-right order writeExternal uses, or the operands would swap.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        left = (Expression)in.readObject();
        right = (Expression)in.readObject();
    }

    /**
     * @see Expression#evaluate(java.lang.Object)
     */
    public abstract Object evaluate(Object context) throws ServiceException;
}
