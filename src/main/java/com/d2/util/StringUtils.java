package com.d2.util;

/**
 * String helpers.
 */
public class StringUtils
{
    /** @return true for null or "". */
    public static boolean isEmpty(String s)
    {
        return s == null || s.length() == 0;
    }

    /** @return null for null, "" or blank, otherwise the value itself. */
    public static String nullable(String s)
    {
        // A non-blank value comes back untrimmed: " a " stays " a ".
        return (s == null || s.trim().length() == 0) ? null : s;
    }

    /** Removes all HTML tags; null stays null. */
    public static String stripHTML(String s)
    {
        // Only complete <...> pairs go. A lone "<" with no ">" after it stays.
        return s == null ? null : s.replaceAll("<[^>]*>", "");
    }

    /** Drops every whitespace character: " Big Bob " gives "BigBob". */
    public static String removeWhiteSpace(String s)
    {
        if (s == null) return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            // Character.isWhitespace does not count the non-breaking space, so that one is kept.
            if (!Character.isWhitespace(c)) sb.append(c);
        }
        return sb.toString();
    }
}
