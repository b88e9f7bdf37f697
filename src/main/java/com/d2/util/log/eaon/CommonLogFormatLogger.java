package com.d2.util.log.eaon;

import com.d2.util.log.LoggerFile;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Produces Common Log Format lines for eaon servers
 */

public class CommonLogFormatLogger extends LoggerFile {
	/**
	 * Substituted for any null or empty field so every line keeps the same number of
	 * space-separated fields.
	 */
	private static final String PLACE_HOLDER = "-";
	/**
	 * SimpleDateFormat is not thread safe, and this one instance is shared by every logger, so
	 * every use of it is synchronized on the formatter.
	 */
	private static SimpleDateFormat m_formatter = new SimpleDateFormat(
			"d'/'MMM'/'yyyy:HH:mm:ss Z");

	public CommonLogFormatLogger(String fname, boolean append)
			throws IOException {
		super(fname, append);
	}

	protected String p_getPrintString(String str) {
		return str;
	}

	/**
	 * Prints a log line to the file. Fields that are null or empty are
	 * printed as a hyphen to keep the Common Log Format.
	 * 
     * @param ip This address of the client that made the request.
     * @param mac This is the mac address or some other string indicating the user or player.
     * @param user this is the screen name of the player.
     * @param additional this is the url of the command the user is requesting.
	 */
	public void output(String ip, String mac, String user, String additional) {
		// written directly, bypassing the normal log format methods
		StringBuffer tmp = new StringBuffer();
		pack(tmp, ip);
		pack(tmp, mac);
		pack(tmp, user);
		
		// Example result: "[5/Mar/2004:14:02:09 -0800] ", with one trailing space before the
		// request.
		String stamp;
		synchronized (m_formatter) {
			stamp = m_formatter.format(new Date());
		}
		tmp.append('[' + stamp + ']' + ' ');
	
		tmp.append("\"GET ");
		// pack leaves a trailing space, so the protocol follows the request text without another
		// separator.
		pack(tmp, additional);
		tmp.append("HTTP/1.0\" ");
		// Status and size are fixed values, since these lines record commands rather than real
		// HTTP responses.
		tmp.append("200 1");
		println(3, tmp.toString());
		flush();
	}

	/**
	 * Places the seperator in place and fills in placeholders where applicable
	 * @param sb The StringBuffer to add to.
	 * @param text The string to be added to the StringBuffer
	 */
	public static void pack(StringBuffer sb, String text) {
		// A non-empty string is appended as given, so text containing spaces adds extra fields to
		// the line.
		if (text != null && text.length() > 0) {
			sb.append(text);
			sb.append(" ");
		} else {
			sb.append(PLACE_HOLDER);
			sb.append(" ");
		}
	}

}
