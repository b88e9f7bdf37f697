/*
 * A bundle that looks up keys in a primary bundle first and falls back to a secondary one.
 */
package com.d2.util;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public class PairedResourceBundle extends ResourceBundle
{
	private ResourceBundle mPrimary;
	private ResourceBundle mSecondary;

	public PairedResourceBundle(ResourceBundle primary, ResourceBundle secondary)
	{
		mPrimary = primary;
		mSecondary = secondary;
	}

	protected Object handleGetObject(String key)
	{
		if (key == null)
		{
			throw new NullPointerException();
		}

		try
		{
			return mPrimary.getObject(key);
		}
		catch (MissingResourceException e)
		{
			// If the secondary also lacks the key, its MissingResourceException reaches the
			// caller.
			return mSecondary.getObject(key);
		}
	}

	/**
	 * Lists the secondary keys, then the primary keys, without removing duplicates, so a key
	 * present in both bundles appears twice.
	 */
	public Enumeration<String> getKeys()
	{
		Vector<String> keySet = new Vector<String>();

		Enumeration<String> keys = mSecondary.getKeys();
    	while (keys.hasMoreElements())
    	{
    		keySet.add(keys.nextElement());
    	}

		keys = mPrimary.getKeys();
    	while (keys.hasMoreElements())
    	{
    		keySet.add(keys.nextElement());
    	}

		return keySet.elements();
	}
}
