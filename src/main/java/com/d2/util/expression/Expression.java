/*
 * Contract for externalizable expression nodes: validate checks against a context, evaluate
 * computes a value, resultType declares its class.
 */
package com.d2.util.expression;

import com.d2.core.client.service.ServiceException;

import java.io.Externalizable;

public interface Expression extends Externalizable
{
    void validate(Object context) throws ExpressionException;

    Object evaluate(Object context) throws ServiceException;

    Class resultType();
}
