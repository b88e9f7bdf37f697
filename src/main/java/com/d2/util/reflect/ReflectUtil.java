/*
 * Builds debug strings from an object's instance fields by reflection, and checks whether actual
 * argument types fit declared parameter types. fieldsToString keeps a per-thread identity set of
 * objects currently being printed, so a nested call that meets one of them again prints name@hash
 * instead of recursing without end. typesCompatible maps primitives to their wrapper classes
 * through the WRAPPERS table before checking assignability, so int and Integer count as the same
 * type.
 */
package com.d2.util.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Reflection helpers.
 */
public class ReflectUtil
{
    /** Objects being printed by fieldsToString in this thread (guards against cycles). */
    private static final ThreadLocal<Map<Object, Object>> gPrinting = new ThreadLocal<Map<Object, Object>>()
    {
        // Each thread gets its own map, so printing going on in other threads never marks an
        // object as in progress here.
        protected Map<Object, Object> initialValue()
        {
            return new IdentityHashMap<Object, Object>();
        }
    };

    private static final Class[][] WRAPPERS = {
        {boolean.class, Boolean.class}, {byte.class, Byte.class}, {char.class, Character.class},
        {short.class, Short.class}, {int.class, Integer.class}, {long.class, Long.class},
        {float.class, Float.class}, {double.class, Double.class}};

    /**
     * "ClassName[name=value, ...]" over the instance fields of the class and its superclasses.
     * An object already being printed further up shows as ClassName@hash.
     */
    public static String fieldsToString(Object o)
    {
        if (o == null) return "null";
        Map<Object, Object> printing = gPrinting.get();
        // Anonymous classes have an empty simple name, so the full class name is used for them.
        String shortName = o.getClass().getSimpleName().length() > 0 ? o.getClass().getSimpleName() : o.getClass().getName();
        // The map compares by identity, so two equal but distinct objects both print in full; only
        // the very same instance met again prints short.
        if (printing.containsKey(o))
        {
            return shortName + "@" + Integer.toHexString(System.identityHashCode(o));
        }
        // Removed again in the finally block, so the object prints in full on later calls even if
        // reading or appending a field throws.
        printing.put(o, o);
        try
        {
            StringBuffer sb = new StringBuffer(shortName).append('[');
            boolean first = true;
            // Walks up from the concrete class, so subclass fields come first and superclass
            // fields after; the loop stops before Object.
            for (Class c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass())
            {
                Field[] fields = c.getDeclaredFields();
                for (int i = 0; i < fields.length; i++)
                {
                    if (Modifier.isStatic(fields[i].getModifiers())) continue;
                    Object value;
                    try
                    {
                        fields[i].setAccessible(true);
                        // append(value) then calls the field value's own toString; the cycle guard
                        // only takes effect when that toString itself goes through fieldsToString.
                        value = fields[i].get(o);
                    }
                    catch (Exception e)
                    {
                        // A field that cannot be made accessible or read prints as "?", so one
                        // such field does not stop the rest.
                        value = "?";
                    }
                    if (!first) sb.append(", ");
                    first = false;
                    sb.append(fields[i].getName()).append('=').append(value);
                }
            }
            return sb.append(']').toString();
        }
        finally
        {
            printing.remove(o);
        }
    }

    /**
     * @return true if each actual type can be passed where the declared one is expected
     *         (primitives and their wrappers count as the same; a null actual matches any
     *         non-primitive).
     */
    public static boolean typesCompatible(Class[] declared, Class[] actual)
    {
        if (declared.length != actual.length) return false;
        for (int i = 0; i < declared.length; i++)
        {
            Class d = p_wrap(declared[i]);
            if (actual[i] == null)
            {
                // Declared int with a null actual gives false; declared Integer with a null actual
                // passes.
                if (declared[i].isPrimitive()) return false;
            }
            else if (!d.isAssignableFrom(p_wrap(actual[i])))
            {
                // No widening: declared long and actual int wrap to Long and Integer, and Integer
                // is not assignable to Long, so this returns false.
                return false;
            }
        }
        return true;
    }

    private static Class p_wrap(Class c)
    {
        for (int i = 0; i < WRAPPERS.length; i++)
        {
            // Class objects are compared by identity; anything not in the table, wrapper or
            // reference type, comes back unchanged.
            if (WRAPPERS[i][0] == c) return WRAPPERS[i][1];
        }
        return c;
    }
}
