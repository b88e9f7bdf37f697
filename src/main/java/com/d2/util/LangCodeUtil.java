package com.d2.util;

import java.util.Locale;

/**
 * Locale helpers.
 */
public class LangCodeUtil
{
    /** "No locale": the most general one. */
    public static final Locale EMPTY_LOCALE = new Locale("", "", "");

    /**
     * One step more general: en_GB_xxx gives en_GB, en_GB gives en, en gives EMPTY_LOCALE,
     * EMPTY_LOCALE (or null) gives null.
     */
    public static Locale generalizeLocale(Locale locale)
    {
        // null is the end of the chain, so a loop that keeps generalizing stops after
        // EMPTY_LOCALE.
        if (locale == null || EMPTY_LOCALE.equals(locale))
        {
            return null;
        }
        if (locale.getVariant().length() > 0)
        {
            // A variant without a country, e.g. en__xxx, goes straight to en here.
            return new Locale(locale.getLanguage(), locale.getCountry());
        }
        if (locale.getCountry().length() > 0)
        {
            return new Locale(locale.getLanguage());
        }
        return EMPTY_LOCALE;
    }
}
