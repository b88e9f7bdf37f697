package com.d2.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Map keyed by Locale whose lookups fall back to ever more general locales until a value is found.
 */
public class LocaleGeneralizingMap<E>
{


	private Map<Locale, E> m_map = new HashMap<Locale, E>();

	public LocaleGeneralizingMap()
	{
		// empty
	}

	public LocaleGeneralizingMap(Map <Locale, E> map)
	{
		// Keys from the given map are copied as they are; a null key is not turned into
		// EMPTY_LOCALE here.
		m_map.putAll(map);
	}

	public E put(Locale locale, E val)
	{
		if (locale == null)
		{
			// A null locale is stored under EMPTY_LOCALE, so get(null) finds it.
			locale = LangCodeUtil.EMPTY_LOCALE;
		}
		return m_map.put(locale, val);
	}

	/**
	 * @return keys of underlying HashMap.
	 */
	public Set<Locale> keySet()
	{
		return m_map.keySet();
	}

	/**
	 * @return values of underlying HashMap.
	 */
	public Collection<E> values()
	{
		return m_map.values();
	}

	/**
	 * Clears the map.
	 */
	public void clear()
	{
		m_map.clear();
	}

	/**
	 * @return true if a value is contained in this map, based on .equals().
	 */
	public boolean containsValue(E val)
	{
		return m_map.containsValue(val);
	}

	public int size()
	{
		return m_map.size();
	}

	public boolean isEmpty()
	{
		return m_map.isEmpty();
	}

	public boolean containsCompatibleKey(Locale key)
	{
		boolean rtVal = false;

		// Unlike get, a null key is not mapped to EMPTY_LOCALE, so only a stored null key matches.
		rtVal = m_map.containsKey(key);
		if (!rtVal && key != null)
		{
			// Recurses on each more general locale until a key matches or the key is null.
			rtVal = containsCompatibleKey(LangCodeUtil.generalizeLocale(key));
		}
		return rtVal;
	}

	public boolean containsKey(Locale key)
	{
		return m_map.containsKey(key);
	}



    /**
     * Gets an entry from the map, using
     * renaming fallback logic. Basically, when you try to retrieve an item using a given Locale key,
     * the Locale is "generalized" along the following steps, until a match is found or there are no other possibilities.
     *
     * <br> Precidence is in the following order:
     * <br> 1. this.m_map.get(loc)
     * <br> 2. this.m_map.get(LangCodeUtil.generalizeLocale(loc)).
     * <br> 3. this.m_map.get(LangCodeUtil.generalizeLocale(LangCodeUtil.generalizeLocale(loc)))
     * <br> n. this.m_map.get(LangCodeUtil.generalizeLocale(n-1))
     * <br> n + 1. this.m_map.get(LangCodeUtil.generalizeLocale(n))
     *
     * <br/>
     * @param key is the key to lookup.
     * @return the value associated with the key. Will search using replacement Locales until there are no Locales left.
     * (e.g. en_GB_xxx --> en_GB --> en --> no locale == EMPTY ). Will return null if no match found along the chain.
     * If key == null, EMPTY_LOCALE is used as the key.
     * @see LangCodeUtil#generalizeLocale(Locale)
     */
    public E get(Locale key)
    {
    	if (key == null)
    	{
    		key = LangCodeUtil.EMPTY_LOCALE;
    	}
        return p_get(key);
    }


    public E remove(Locale key)
    {
    	// No fallback and no null-to-EMPTY_LOCALE mapping here, so only the exact stored key is
    	// removed.
    	return m_map.remove(key);
    }


	// Private Methods
	private E p_get(Locale locale)
	{

		if (locale == null)
		{
			locale = LangCodeUtil.EMPTY_LOCALE;
		}

		E rtVal = null;

		// The loop ends on a match or when generalizeLocale returns null; a stored null value
		// counts as a miss.
		while (locale != null && rtVal == null)
		{

			rtVal = m_map.get(locale);

			if (rtVal == null)
			{
				locale = LangCodeUtil.generalizeLocale(locale);
			}
		}

		return rtVal;
	}
}
