package com.d2.util.log;

import java.io.Serializable;

/**
 * Kind of an alarm.
 */
public class AlertType implements Serializable
{
    /** Default kind: worth seeing, needs no action. */
    public static final AlertType NOISE = new AlertType("NOISE");

    private final String m_name;

    /**
     * The constructor is private, so the only kinds are the constants declared here.
     */
    private AlertType(String name)
    {
        m_name = name;
    }

    public String toString()
    {
        return m_name;
    }
}
