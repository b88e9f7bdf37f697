/*
 * Leaf that reads a named property from the evaluation context through Commons BeanUtils, while
 * reporting a caller-declared result type for validation instead of inspecting the actual value.
 */
package com.d2.util.expression;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.apache.commons.beanutils.PropertyUtils;

public class PropertyValueExpression implements Expression
{
    private String m_key;
    /**
     * Returned by resultType; it defaults to Object, which the Comparable, String and Boolean
     * checks reject, so operands used there need a specific type.
     */
    private Class m_expectedResultType;

    public PropertyValueExpression()
    {
    }

	public PropertyValueExpression(String key)
    {
        this(key, Object.class);
    }

    public PropertyValueExpression(String key, Class expectedResultType)
    {
        if (key == null)
        {
            throw new IllegalArgumentException("key is null");
        }
        if (expectedResultType == null)
        {
            throw new IllegalArgumentException("expectedReturnType is null");
        }
        m_key = key;
        m_expectedResultType = expectedResultType;
    }

    /**
     * @see Expression#validate(java.lang.Object)
     */
    public void validate(Object context) throws ExpressionException
    {
    }

    public Object evaluate(Object context)
    {
        try
        {
        	// PropertyUtils.getProperty accepts nested key syntax, e.g. a.b reads property b of
        	// property a.
        	Object value = PropertyUtils.getProperty(context, m_key);
            return value;
        }
        catch (Throwable e)
        {
            // Any failure, such as a missing property, is rethrown as the unchecked
            // ExpressionException with the key and context in the message.
            throw new ExpressionException("Failed to evaluate expression '" + this + " with context: " + context + " exception: " + e.toString());
        }
    }

    public Class resultType()
    {
        return m_expectedResultType;
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeObject(m_key);
        out.writeObject(m_expectedResultType);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        m_key = (String) in.readObject();
        m_expectedResultType = (Class) in.readObject();
    }

    public String toString()
    {
        return m_key;
    }
}
