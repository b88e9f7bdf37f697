/*
 * Resolves a key only when the delimiter splits it into exactly the configured number of parts,
 * then tries candidate keys against the wrapped PropsFile from most to least specific. The typed
 * getters all go through get and fall back to their default when it returns null or, for numbers,
 * when parsing fails. The array getters split the value found on commas.
 */
package com.d2.util;

import com.d2.util.log.GlobalLog;

import java.util.StringTokenizer;

/**
 * Looks up properties whose keys may contain wildcards. A key is split into
 * its parts by the delimiter; every combination of the wildcard and the key's
 * parts is tried for all parts but the last, starting with the exact key,
 * and the first property found is returned.
 */
public class WildCardProps {

	private int mLevels;
	private String mWildCardPattern; // default to "*"
	private String mDelimiterPattern; // default to "."
	private PropsFile mProperties;

	private static final String DEFAULT_WILD_CARD_PATTERN = "*";
	private static final String DEFAULT_DELIMITER_PATTERN = ".";

	public WildCardProps(PropsFile props, int levels) {
		this(props, levels, DEFAULT_WILD_CARD_PATTERN,
			DEFAULT_DELIMITER_PATTERN);
	} 

	public WildCardProps(PropsFile props, int levels,
		String wildCardPattern, String delimiterPattern) {
		
		if (props == null) throw new IllegalArgumentException("got null props");
		// levels must be at least 1; a lookup tries 2^(levels-1) candidates.
		if (levels < 1) throw new IllegalArgumentException("Levels should be greater than 1");
		if (StringUtils.isEmpty(wildCardPattern))
			throw new IllegalArgumentException("Wild card pattern cannot be null or empty");
		if (StringUtils.isEmpty(delimiterPattern))
			throw new IllegalArgumentException("delimiter pattern cannot be null or empty");

		mProperties = props;
		mLevels = levels;
		mWildCardPattern = wildCardPattern;
		mDelimiterPattern = delimiterPattern;
	}

	private String[] getStringArray(String str) {
		if (StringUtils.isEmpty(str)) {
			return null;
		}

		// StringTokenizer treats the delimiter as a set of characters and skips empty parts, so
		// "a..b" has two tokens.
		StringTokenizer st = new StringTokenizer(str, mDelimiterPattern);
		int count = st.countTokens();

		// A key with any other part count yields null, and get then returns null without logging.
		if (count != mLevels) {
			return null;
		}

		String[] strArray = new String[count];
		int i = 0;
		while (st.hasMoreTokens()) {
			strArray[i++] = st.nextToken();
		}

		return strArray;
	}

	private String lookupProperty(String[] key) {
		String value = null;
		// The counter is written in binary and padded to levels-1 digits; a 1 in digit j keeps
		// part j and a 0 substitutes the wildcard, while the last part is always kept. For 3
		// levels and key a.b.c, the order is a.b.c, a.*.c, *.b.c, *.*.c.
		int combinations = (int)Math.pow(2.0, mLevels - 1);
		for (int i = 0; i < combinations; i++) {
			// With one level there are no digits, so only the key itself is tried.
			String s = mLevels > 1 ? Integer.toBinaryString(combinations - i - 1) : "";
			
			// pad
			if (s.length() < mLevels - 1) {
				String temp = "";
				for (int k = 0; k < (mLevels - 1 - s.length()); k++) {
					temp = temp + "0";
				}
				s = temp + s;
			}			
			char[] charArray = s.toCharArray();
			StringBuffer buf = new StringBuffer();
			for (int j = 0; j < charArray.length; j++) {
				if (charArray[j] == '0') {
					buf.append(mWildCardPattern);
				} else {
					buf.append(key[j]);
				}
				buf.append(mDelimiterPattern);
			}
			buf.append(key[mLevels - 1]);

			// and finally lookup up the property
			value = mProperties.get(buf.toString());
			if (value != null) {
				break;
			}
		}

		return value;
	}

	public String get(String key) {
		String[] strArray = getStringArray(key);
		if (strArray == null) return null;

		String val = lookupProperty(strArray);
		// Every key that splits correctly is logged, including when the result is null.
		GlobalLog.ll("Loading property: " + key + " : " + val);
		return val;
	}

	public String get(String key, String defaultVal) {
		String val = get(key);
		if (val == null) return defaultVal;
		return val;
	}

	public boolean getBoolean(String key, boolean defaultVal) {
		String val = get(key);
		if (val == null) return defaultVal;
		// Only "true", in any case, gives true; any other text found gives false, not the default.
		return Boolean.valueOf(val).booleanValue();
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int defaultValue) {
		String val = get(key);
		if (val == null) return defaultValue;
		int intVal = defaultValue;
		try {
			intVal = Integer.valueOf(val).intValue();
		} catch (NumberFormatException e) {
		}
		return intVal;
	}

	public long getLong(String key, long defaultValue) {
		String val = get(key);
		if (val == null) return defaultValue;
		long longVal = defaultValue;
		try {
			longVal = Long.valueOf(val).longValue();
		} catch (NumberFormatException e) {
		}
		return longVal;
	}

	public double getDouble(String key, double defaultValue) {
		String val = get(key);
		if (val == null) return defaultValue;
		double dblVal = defaultValue;
		try {
			dblVal = Double.valueOf(val).doubleValue();
		} catch (NumberFormatException e) {
		}
		return dblVal;
	}

	/**
	 * Tokens are trimmed and empty ones skipped, so "1, 2,,3" gives three values. A numValues of
	 * zero or less accepts any count; otherwise a mismatch is logged and null returned.
	 */
	public String[] getStringArray(String key, int numValues) {
		String s = get(key);

		if (s == null) return null;

		StringTokenizer tok = new StringTokenizer(s, ",");

		int count = tok.countTokens();
		if (numValues > 0 && count != numValues) {
			GlobalLog.lm("Property: " + key + "'s Value:" + s +
				" does not have " + numValues + " values separated by commas");
			return null;
		}

		String[] values = new String[count];
		for (int i=0; i < count; i++) {
			values[i] = tok.nextToken().trim();
		}

		return values;
	}

	/**
	 * A single non-integer entry makes the whole result null.
	 */
	public int[] getIntArray(String key, int numValues) {
		String[] s = getStringArray(key, numValues);

		if (s == null) return null;

		int[] values = new int[s.length];
		for (int i=0; i < s.length; i++) {
			try {
				values[i] = Integer.parseInt(s[i]);
			} catch (NumberFormatException e) {
				GlobalLog.lm("Property: " + key + "'s Value:" + s + " does not contain integers");
				return null;
			}
		}

		return values;
	}


	public PropsFile getProps() {
		return mProperties;
	}

}
