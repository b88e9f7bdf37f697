/*
 * Wraps plain text to a column width. wrapParagraphs folds single newlines into spaces and starts
 * a new line only at runs of newlines, then wrapLine breaks each paragraph at the last space that
 * fits.
 */
package com.d2.util;

import java.util.StringTokenizer;

public class WordWrapper {

	public static String wrapParagraphs(String paragraphs, int numCols) {
		return wrapParagraphs(paragraphs, numCols, true);
	}

	public static String wrapParagraphs(String paragraphs, int numCols, boolean breakLongWords) {
		StringBuffer sb = new StringBuffer();
		StringTokenizer tok = new StringTokenizer(paragraphs, "\n", true);

		boolean newline = false;
		StringBuffer line = new StringBuffer();
		while (tok.hasMoreTokens()) {
			String s = tok.nextToken();
			if (s.equals("\n")) {
				// A second newline in a row ends the paragraph, so "a\n\nb" yields "a\nb\n".
				if (newline) {
					// paragraph break
					if (line.length() > 0) {
						sb.append(wrapLine(new String(line), numCols, "\n", "\n", breakLongWords));
						line.setLength(0);
					}
					sb.append("\n");
				} else {
					line.append(' ');
					newline = true;
				}
			} else {
				line.append(trimTrailingSpaces(s));
				newline = false;
			}
		}

		if (line.length() > 0) {
			sb.append(wrapLine(new String(line), numCols, "\n", "\n", breakLongWords));
			sb.append("\n");
		}

		return new String(sb);
	}

	public final static String wrapLine(String s, int numCols) {
		return wrapLine(s, numCols, "\n", "\n");
	}

	public static String wrapLine(String s, int numCols, String wordBreak, String charBreak) {
		return wrapLine(s, numCols, wordBreak, charBreak, true);
	}

	public static String wrapLine(String s, int numCols, String wordBreak, String charBreak, boolean breakLongWords) {
		StringBuffer sb = new StringBuffer();

		s = trimTrailingSpaces(s);

		int len = s.length();
		while (len > 0) {
			int pos;
			// Walks back from numCols+1 to the last space at or before numCols. With numCols 10,
			// "hello world again" breaks at index 5 and then at index 5 again, giving hello, world
			// and again.
			for (pos=Math.min(numCols + 1, len); pos > numCols; pos=s.lastIndexOf(' ', pos - 1))
				continue;

			if (pos == len) {
				sb.append(s);
				break;
			} else if (pos < 0) {
				// no space to break at: cut the word at numCols
				sb.append(trimTrailingSpaces(s.substring(0, numCols)));
				// Without breakLongWords, the cut pieces are joined with no separator.
				if (breakLongWords) sb.append(charBreak);
				s = s.substring(numCols);
				len -= numCols;
			} else {
				sb.append(trimTrailingSpaces(s.substring(0, pos)));
				sb.append(wordBreak);
				s = s.substring(pos + 1);
				len -= (pos + 1);
			}
		}

		return new String(sb);
	}

	/**
	 * Removes only ' ' characters, and returns s itself when there are none.
	 */
	public static String trimTrailingSpaces(String s) {
		int len = s.length();
		int newLen;
		for (newLen=len; newLen > 0 && s.charAt(newLen - 1) == ' '; --newLen)
			continue;

		return (newLen == len ? s : s.substring(0, newLen));
	}

}
