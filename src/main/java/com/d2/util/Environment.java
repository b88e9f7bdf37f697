package com.d2.util;

/**
 * 进程环境: the JVM system properties (-Dcom.d2.props=..., -Dcom.d2.env=...),
 * with the OS environment as fallback.
 */
public class Environment
{
    private static final Environment m_instance = new Environment();

    protected Environment()
    {
    }

    public static Environment instance()
    {
        return m_instance;
    }

    /**
     * @return the value, or null when it is set neither as system property nor in the OS environment.
     */
    public String getProperty(String name)
    {
        // A system property wins over an environment variable of the same name.
        String value = System.getProperty(name);
        return value != null ? value : System.getenv(name);
    }
}
