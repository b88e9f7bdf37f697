/*
 * A ConcurrentHashMap that tolerates nulls instead of throwing NullPointerException. A put with a
 * null key or null value is silently dropped and returns null. get and remove with a null key
 * return null. putAll and the copying constructor go through put, so null entries from a source
 * map are skipped.
 */
package com.d2.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NullAcceptingConcurrentHashMap<K, V> extends ConcurrentHashMap<K,V>
{

	private static final long serialVersionUID = -3465101071332958403L;

	public NullAcceptingConcurrentHashMap(int in)
	{
		super(in);
	}

	public NullAcceptingConcurrentHashMap()
	{
		super();
	}

	public NullAcceptingConcurrentHashMap(int initialCapacity, float loadFactor, int concurrencyLevel)
	{
		super(initialCapacity, loadFactor, concurrencyLevel);
	}

    /**
     * Constructs a new map with the mappings of the given map.
     * Mappings with a null key or value are skipped.
     *
     * @param t the map
     */
	public NullAcceptingConcurrentHashMap(Map<? extends K, ? extends V> t)
	{
		// Uses the default capacity and then copies entries one by one through the null-filtering
		// putAll.
		this();
		putAll(t);
	}
	
	public boolean containsKey(Object key)
	{
		boolean rtVal = true;
		if (key != null)
		{
			rtVal = super.containsKey(key);
		}
		return rtVal;
	}

	public boolean containsValue(Object value)
	{
		boolean rtVal = true;
		if (value != null)
		{
			rtVal = super.containsValue(value);
		}
		return rtVal;
	}

	public V get(Object key)
	{
		V rtVal = null;
		if (key != null)
		{
			rtVal = super.get(key);
		}
		return rtVal;
	}

	/**
	 * Returns the previous value for the key, or null when nothing is stored, including when the
	 * pair was ignored because of a null.
	 */
	public V put(K key, V value)
	{
		V myKey = null;
		if (key != null && value != null)
		{
			myKey = super.put(key, value);
		}
		return myKey;
	}

	public V remove(Object key)
	{
		V rtVal = null;
		if (key != null)
		{
			rtVal = super.remove(key);
		}
		return rtVal;
	}

	public void putAll(Map<? extends K, ? extends V> t)
	{
		Map.Entry< ? extends K, ? extends V> entry = null;
		for (Iterator iter = t.entrySet().iterator(); iter.hasNext();)
		{
			entry = (Map.Entry)iter.next();
			put(entry.getKey(),entry.getValue());
		}
	}

	/**
	 * A demonstration: each printed entry set shows that the null-key and null-value puts were
	 * dropped, including the null-key entries copied from a HashMap.
	 */
	public static void main(String[] args)
	{
		NullAcceptingConcurrentHashMap map = new NullAcceptingConcurrentHashMap();
		map.put("1", "1");
		map.put(null, "2");
		map.put("3", null);
		System.out.println(map.entrySet());
		NullAcceptingConcurrentHashMap<String, String> map1 = new NullAcceptingConcurrentHashMap<String, String>();
		map1.put("4", "4");
		map1.put(null, "5");
		map1.put("6", null);
		System.out.println(map1.entrySet());
		HashMap map2 = new HashMap();
		map2.put(null, "7");
		System.out.println(map2.entrySet());
		map.putAll(map2);
		System.out.println(map.entrySet());
		HashMap<String, String> map3 = new HashMap<String, String>();
		map3.put(null, "8");
		System.out.println(map3.entrySet());
		map1.putAll(map3);
		System.out.println(map1.entrySet());
	}
}
