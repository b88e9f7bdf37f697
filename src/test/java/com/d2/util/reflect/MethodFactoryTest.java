/*
 * Checks MethodFactory's method lookup, then the reflection-based helpers: field dumping, deep
 * copying of serializable object graphs, memory sizing, and locating a service class through a
 * system property.
 */
package com.d2.util.reflect;

import static org.junit.jupiter.api.Assertions.*;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.d2.util.MemorySizer;
import com.d2.util.ObjectCloner;
import com.d2.util.ServiceLocator;
import com.d2.util.SizableString;

class MethodFactoryTest {

    /**
     * Serializable so ObjectCloner can copy it; next allows a node to point back at itself.
     */
    static class Node implements Serializable {
        String name = "root";
        Node next;
    }

    static class NamedNode extends Node {
        int level = 3;
        public String toString() { return ReflectUtil.fieldsToString(this); }
    }

    @Test
    void methodsFoundCaseInsensitivelyAndObjectsCopiedSizedAndDumped() throws Exception {
        MethodFactory f = MethodFactory.getInstance();
        // The name matches in any letter case, and the Integer argument type finds charAt(int).
        Method charAt = f.getMethod(String.class, "CHARAT", new Class[] {Integer.class});
        assertEquals('b', charAt.invoke("abc", 1));
        // A second identical request returns the same Method object, so lookups are cached.
        assertSame(charAt, f.getMethod(String.class, "CHARAT", new Class[] {Integer.class}));
        // A null array stands for no parameters.
        assertEquals("size", f.getMethod(ArrayList.class, "Size", null).getName());
        assertThrows(NoSuchMethodException.class, () -> f.getMethod(String.class, "charAt", new Class[] {String.class}));

        NamedNode n = new NamedNode();
        n.next = n;
        // Fields print by name in alphabetical order, and next prints as class@hash rather than
        // recursing into the cycle.
        assertTrue(n.toString().matches("NamedNode\\[level=3, name=root, next=NamedNode@\\w+\\]"), n.toString());
        NamedNode copy = (NamedNode) ObjectCloner.deepCopy(n);
        assertNotSame(n, copy);
        // The copy's next points to the copy itself, so the cycle is rebuilt rather than followed
        // forever.
        assertSame(copy, copy.next);
        // A plain Object is not serializable, and deepCopy returns null instead of throwing.
        assertNull(ObjectCloner.deepCopy(new Object()));

        List<Object> cache = new ArrayList<Object>(Arrays.asList(new SizableString("\u6E38ab"), Arrays.asList(new SizableString("xy"))));
        // The list's size equals the sum of its strings, nested list included, so the containers
        // themselves add nothing.
        assertEquals(MemorySizer.getSizeInBytes(new SizableString("\u6E38ab")) + MemorySizer.getSizeInBytes(new SizableString("xy")),
                MemorySizer.getSizeInBytes(cache));

        // The system property named after the interface gives the class to instantiate.
        System.setProperty(List.class.getName(), ArrayList.class.getName());
        try {
            assertTrue(new ServiceLocator().locate(List.class) instanceof ArrayList);
        } finally {
            System.clearProperty(List.class.getName());
        }
    }
}
