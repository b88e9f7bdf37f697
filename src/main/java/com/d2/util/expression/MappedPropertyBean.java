/*
 * Contract for an object exposing String values looked up by String key.
 */
package com.d2.util.expression;

public interface MappedPropertyBean
{
    String get(String key);
}
