package com.d2.util;

/**
 *  Generic utility class for a service locator. Given a java class which is
 *  really an interface, this class returns an instance of the concrete
 *  implementation class named by the system property of the same name.
 */
public class ServiceLocator
{
    /**
     * The system property named after the interface's full class name must hold the implementation
     * class name.
     */
    public <T> T locate(final Class<T> baseClass) {
        // now check for the concrete class...
        // 1. try the system properties:
        String concreteClassName = System.getProperty(baseClass.getName());
        Class<? extends T> concreteClass;
        try {
            // A missing property passes null to Class.forName, which throws NullPointerException.
            Class<?> unknownClass = Class.forName(concreteClassName);
            // Throws ClassCastException when the named class does not implement baseClass.
            concreteClass = unknownClass.asSubclass(baseClass);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        
        try {
            // Needs an accessible no-argument constructor; a new instance is made on every call.
            T serviceImplementation = concreteClass.newInstance();
            return serviceImplementation;
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
