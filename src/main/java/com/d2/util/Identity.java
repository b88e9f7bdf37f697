package com.d2.util;

import java.lang.management.ManagementFactory;

/**
 * The identity of this (local) process: "pid@host" as the JVM names itself.
 */
public class Identity
{
    private final String m_name;

    public Identity()
    {
        // The name is read once, and every toString returns it.
        m_name = ManagementFactory.getRuntimeMXBean().getName();
    }

    public String toString()
    {
        return m_name;
    }
}
