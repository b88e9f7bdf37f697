/*
 * Carries the result of a failed pattern check: the slice of the checked text that matched, a
 * second string from the match, and an error kind telling which group of patterns hit. The kind
 * starts at 0 and is set only through the package-level setter, so code outside the package can
 * read it but not change it.
 */
package com.d2.util;

/**
 * PatternException This is the exception that gets thrown when processing of the pattern
 * match throws an exception.
 */
public class PatternException extends Exception
{
    public static final int CONTAIN_ERROR = 1;
    public static final int BEGIN_ERROR   = 2;

    public PatternException(String badPart, String re)
    {
        m_badPart = badPart;
        m_re      = re;
    }

    /**
     * A caller that never sets the kind leaves it at 0, which matches neither constant and prints
     * as UNKNOWN.
     */
    void setErrorType(int errorType)
    {
        m_errorType = errorType;
    }

    public String getBadPart()
    {
        return m_badPart;
    }

    public String getPattern()
    {
        return m_re;
    }

    public int getErrorType()
    {
        return m_errorType;
    }

    public String toString()
    {
        // Fields are joined between colons and the kind is appended, e.g. bad part "foo", second
        // string "x" and CONTAIN_ERROR give ":foo:x:CONTAIN".
        StringBuffer sb = new StringBuffer(":" + m_badPart + ":" + m_re + ":");
        if (m_errorType == CONTAIN_ERROR) sb.append("CONTAIN");
        else if (m_errorType == BEGIN_ERROR) sb.append("BEGIN");
        else sb.append("UNKNOWN");
        return new String(sb);
    }

    private int    m_errorType = 0;
    private String m_badPart   = null;
    private String m_re        = null;
};
