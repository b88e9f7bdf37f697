package com.d2.util;

import com.d2.util.log.GlobalLog;

import gnu.regexp.RE;
import gnu.regexp.REException;

/**
 * Wildcard is a class that allows for the checking of strings
 * against a pattern containing wildcard characters.
 *
 * <p>The following wildcard characters are supported:
 * <pre>
 *   ?      Matches any single character (not including a new line character)
 *   *      Matches any sub-sequence of 0 or more characters (intended for ASCII)
 * </pre>
 *
 * @see		RE
 */
public class Wildcard {

	/**
	 * Throws on a null pattern.
	 */
	public static boolean containsWildcards(String pattern) {
		return (pattern.indexOf('?') != -1) ||
			(pattern.indexOf('*') != -1);
	}

	/**
	 * The regular expression used by this class to perform
	 * pattern matching
	 */
	private RE mExpression = null;

	/**
	 * Creates a new instance, matching against the specified pattern.
	 *
	 * @param pattern	wildcard character pattern against which input will
	 *				  be matched.
	 */
	public Wildcard(String pattern) {
		mExpression = wildcardToRegexp(pattern);
	}

	/**
	 * Returns true if the input String matches the the wildcard pattern with which
	 * this instance was constructed.
	 *
	 * @param input the string to check
	 * @return true if the input String matches the the wildcard pattern
	 * with which this instance was constructed.
	 * @see RE
	 */
	public boolean isMatch(String input) {
		// Null when the pattern failed to convert, so every match fails.
		if (mExpression == null) return false;
		return mExpression.isMatch(input);
	}

	/**
	 * Returns true if the text beginning at the specified in the input String
	 * matches this wildcard pattern for the length of the pattern only.
	 *
	 * @param input the text to check
	 * @param index the position in the input String where matching should start
	 *
	 * @return true if the text beginning at the specified in the input String
	 * matches this wildcard pattern for the length of the pattern only.
	 * @see RE
	 */
	public boolean isMatch(String input, int index) {
		if (mExpression == null) return false;
		return mExpression.isMatch(input, index);
	}

	/**
	 * Returns a string representation of this pattern
	 * @return a string representation of this pattern
	 */
	public String toString() {
		if (mExpression == null) return "UNAVAILABLE";
		return mExpression.toString();
	}

	/**
	 * Creates a regular expression from the specified (wildcard) pattern.
	 *
	 * Replaces each occurences of any or all of the characters:
	 * <pre>
	 *   ?  with a period character ('.')
	 *   *  with a period plus asterisk (".*").
	 * </pre>
	 *
	 * @param pattern the (wildcard) pattern with which the regular expression
	 *				will be created.
	 *
	 * @return a regular expression whose behavior is identical to the
	 * specified (wildcard) pattern, or null if it cannot be parsed.
	 */
	private RE wildcardToRegexp(String pattern) {
		// parse back-to-front to obviate "index out of bounds" problems
		//   when expanding length of expression
		StringBuffer buffer = new StringBuffer(pattern);

		// escape regular expression characters so they match literally
		for (int i = pattern.length() - 1; i >= 0; i--) {
			if ("\\.[]{}()+^$|".indexOf(pattern.charAt(i)) != -1) {
				buffer.insert(i, '\\');
			}
		}
		pattern = buffer.toString();

		// replace question marks with periods
		for (int i = pattern.lastIndexOf('?'); i != (-1);
				i = pattern.lastIndexOf('?',i - 1)) {
			// Replacing in place keeps the length, so later indexes stay valid.
			buffer.setCharAt(i, '.');
		}

		// now, insert a period before each asterix
		for (int i = pattern.lastIndexOf('*'); i != (-1);i = pattern.lastIndexOf('*',i - 1)) {
			buffer.insert(i, '.');
		}

		// convert to RE
		RE result;
		try {
			result = new RE(buffer);
			return result;
		} catch (REException x) {
			GlobalLog.lh("Wildcard: ERROR! - exception caught parsing " + buffer + " :\n\t" + x);
			return null;
		}
	}

}
