/*
 * Splits a string on delimiters that may be several characters long, each time cutting at
 * whichever delimiter occurs earliest in the remaining text held in m_currStr. Delimiters are
 * either returned as their own tokens or skipped, with runs of them collapsing.
 * p_findSmallestIndex records the matched delimiter in m_currentDelimiter as a side effect, and
 * nextToken and p_onlyDelimiters read that field right after calling it. The Enumeration methods
 * delegate to the token methods.
 */
package com.d2.util;

import java.util.Enumeration;

/**
 * StringTokenizerWhole
 * Derived from:  StringTokenizer
 */

public class StringTokenizerWhole implements Enumeration
{
    private boolean m_returnDelimiters;
    private String m_currentDelimiter;
    private String m_currStr;
    private String m_string;
    private String[] m_delimiters;

    // default white-space delimiters
    private static final String[] WHITESPACE_DELIMITERS = {" ", "\n", "\r", "\t"};

    public StringTokenizerWhole(String str)
    {
        this(str, WHITESPACE_DELIMITERS, false);
    }

    public StringTokenizerWhole(String str, String[] delim)
    {
        this(str, delim, false);
    }

    public StringTokenizerWhole(String str, String delim)
    {
        this(str, delim, false);
    }

    public StringTokenizerWhole(String str, String[] delim, boolean retDelims)
    {
        p_init(str, delim, retDelims);
    }

    public StringTokenizerWhole(String str, String delim, boolean retDelims)
    {
        String[] delimArray = new String[1];

        delimArray[0] = delim;
        p_init(str, delimArray, retDelims);
    }

    public int countTokens()
    {
        // Counts on a fresh tokenizer built from the remaining text, so counting does not consume
        // this one's tokens.
        StringTokenizerWhole strTok = new StringTokenizerWhole(
            m_currStr, m_delimiters, m_returnDelimiters);
        int count = 0;

        while(strTok.hasMoreTokens()) {
            strTok.nextToken();
            count++;
        }
        return count;
    }

    public boolean hasMoreTokens()
    {
        if (m_currStr == null || m_string == null)
            return false;

        return ((m_currStr.length()>0));
    }

    /**
     * The new delimiter set replaces the old one for all later calls and for reset; null restores
     * whitespace.
     */
    public String nextToken(String[] delim)
    {
        if (delim != null) {
            m_delimiters = delim;
        }
        else {
            m_delimiters = WHITESPACE_DELIMITERS;
        }

        return nextToken();
    }

    public String nextToken()
    {
        if (m_currStr == null)
            return null;
        // When no delimiter occurs, m_currentDelimiter is null and index is the full length, so
        // the whole rest becomes the token.
        int index = p_findSmallestIndex(m_currStr);
        String token = null;

        // If the token is at the beginning, strip off delimiter
        if (index == 0 && m_currentDelimiter != null) {
            if (m_returnDelimiters) {
                token = m_currStr.substring(0,m_currentDelimiter.length());
                m_currStr = m_currStr.substring(m_currentDelimiter.length());
            }
            else {
                m_currStr = m_currStr.substring(m_currentDelimiter.length());
                // Each leading delimiter is removed before retrying, so with "a,,b" on "," the
                // tokens are "a" then "b"; returning delimiters gives "a", ",", ",", "b".
                token = nextToken();
            }
        }
        else { // not at the beginning, so return everything up till the delimiter
            token = m_currStr.substring(0, index);
            // The delimiter stays at the front of the remaining text for the next call to strip or
            // return.
            m_currStr = m_currStr.substring(index);
            // If no returning delimiters, strip of last delimiter
            // If the current string holds only delimiters, and not returning
            // delimiters, just return empty string (i.e ignore it!).
            if ((m_currentDelimiter != null)
                && (!m_returnDelimiters) 
                && p_onlyDelimiters(m_currStr)) {
                // Clearing a delimiter-only tail makes hasMoreTokens false; "a, " on "," and " "
                // yields only "a".
                m_currStr = "";
            }
        }
        return token;
    }

    public void reset()
    {
        // Restarts from the original string but keeps the current delimiter set, which
        // nextToken(delim) may have changed.
        p_init(m_string, m_delimiters, m_returnDelimiters);
    }

    public boolean hasMoreElements()
    {
        return hasMoreTokens();
    }

    public Object nextElement()
    {
        return nextToken();
    }

    // Utility Methods
    private int p_findSmallestIndex(String str)
    {
        if (str == null) {
            return -1;
        }
        int i = 0;
        int lowestIndex = str.length();
        int currentIndex = lowestIndex;
        String lowestDelim = null;

        for (i=0; i<m_delimiters.length; i++) {
            currentIndex = str.indexOf(m_delimiters[i]);
            // The strict comparison keeps the earlier-listed delimiter on ties: with {"ab","a"} in
            // "xab" both match at 1 and "ab" wins.
            if ((currentIndex < lowestIndex) && (currentIndex >= 0)) {
                lowestIndex = currentIndex;
                lowestDelim = m_delimiters[i];
            }
        }
        m_currentDelimiter = lowestDelim;
        return lowestIndex;
    }

    private boolean p_onlyDelimiters(String str)
    {
        while (str.length() > 0) {
            // An empty delimiter would match at 0 without shortening the text, so it returns false
            // instead of looping forever.
            if (p_findSmallestIndex(str) != 0 || m_currentDelimiter == null
                || m_currentDelimiter.length() == 0) {
                return false;
            }
            str = str.substring(m_currentDelimiter.length());
        }
        return true;
    }

    private String p_getNextToken(String str)
    {
        if (str == null) {
            return null;
        }
        int index = p_findSmallestIndex(str);
        return str.substring(0, index);
    }

    private void p_init(String str, String[] delim, boolean retDelims)
    {
        m_returnDelimiters = retDelims;
        m_string = str;
        m_currStr = m_string;
        m_currentDelimiter = null;

        if (delim != null) {
            m_delimiters = delim;
        } else {
            m_delimiters = WHITESPACE_DELIMITERS;
        }
    }
}
