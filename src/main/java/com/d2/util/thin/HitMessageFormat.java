/*
 * Formats messages and numbers with one shared locale, set by setLocale and defaulting to the
 * JVM's default locale.
 */
package com.d2.util.thin;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class HitMessageFormat
{
    public static synchronized void setLocale(Locale locale)
    {
        gLocale = locale;
    }

    public static String format(String pattern, Object[] arguments)
    {
        MessageFormat messageFormatter = new MessageFormat(pattern, gLocale);
        messageFormatter.setLocale(gLocale);
        return messageFormatter.format(arguments);
    }

    public static String format(Number number)
    {
        NumberFormat numberFormatter = NumberFormat.getInstance(gLocale);
        String formattedNumber = numberFormatter.format(number);
        formattedNumber = formattedNumber.replace('?', ' ');  // replace any ? characters with spaces
        return(formattedNumber);
    }

    /**
     * Only setLocale is synchronized, so the format methods read whichever locale was last stored
     * without locking.
     */
    private static Locale gLocale = Locale.getDefault();
}
