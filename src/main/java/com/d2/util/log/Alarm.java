/*
 * Pairs an alert kind with its message, both fixed at construction, and toString renders them as
 * one log line.
 */
package com.d2.util.log;

import java.io.Serializable;

/**
 * An alarm: its kind and message.
 */
public class Alarm implements Serializable
{
    private final AlertType m_type;
    private final String m_message;

    public Alarm(AlertType type, String message)
    {
        m_type = type;
        m_message = message;
    }

    public String toString()
    {
        return "ALARM[" + m_type + "] " + m_message;
    }
}
