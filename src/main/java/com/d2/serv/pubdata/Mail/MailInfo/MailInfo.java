/*
 * Holds one mail's type code, body text, link and title as public mutable fields with no behaviour
 * of its own.
 */
package com.d2.serv.pubdata.Mail.MailInfo;

public class MailInfo {

	public int    type ;
	public String content ;
	public String superLink ;
	public String title ;
}
