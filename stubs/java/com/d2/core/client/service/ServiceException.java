package com.d2.core.client.service;

/**
 * Stand-in for the maker's client-framework exception (outside code, not in this tree).
 * Written from its callers: a checked, serialisable error identified by its numeric code;
 * shared instances serve as error kinds and are compared by code.
 */
public class ServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public static final ServiceException UNEXPECTED = new ServiceException(1, "An unexpected error occurred.");
    public static final ServiceException BAD_SERVICE_IMPLEMENTATION = new ServiceException(2, "The service implementation is missing or broken.");

    private final int m_code;
    private final String m_name;

    protected ServiceException(int code, String name) {
        super(name);
        m_code = code;
        m_name = name;
    }

    public ServiceException(ServiceException template) {
        this(template.m_code, template.m_name);
    }

    public ServiceException(ServiceException template, String msg) {
        super(msg);
        m_code = template.m_code;
        m_name = template.m_name;
    }

    public int getCode() {
        return m_code;
    }

    public String getName() {
        return m_name;
    }

    public boolean equals(Object o) {
        return o instanceof ServiceException && ((ServiceException) o).m_code == m_code;
    }

    public int hashCode() {
        return m_code;
    }

    public String toString() {
        return getClass().getName() + "[" + m_code + "]: " + getMessage();
    }
}
