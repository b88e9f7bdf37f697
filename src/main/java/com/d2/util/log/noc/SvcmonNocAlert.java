/*
 * Defines the service monitor's alerts as static constants, one failure alert and in most cases
 * one return-to-normal alert per monitored service. All of them have group ONLINE, ticket
 * destination OSC_SA and a null target. Each constructor call registers the alert twice: the
 * parent constructor puts it in NocAlert's shared map, and this class puts it in its own gAlerts
 * map, which get looks up by error code and iterator walks.
 */
package com.d2.util.log.noc;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * NOC alert definitions for Online Platform Service Monitor.
 */
public class SvcmonNocAlert extends NocAlert {
	private static final String DEFAULT_GROUP = "ONLINE";

	/**
	 * Must be declared above the constants: static initializers run in text order, so if it came
	 * later it would still be null when the first constant's constructor calls put.
	 */
	private static final Map gAlerts = new HashMap();

	protected SvcmonNocAlert(Severity severity, String subgroup,
			String errorCode, String message, String action) {
		// The action argument is passed on to the parent, so getAction returns it unless
		// setAction is called later.
		super(severity, DEFAULT_GROUP, subgroup,
				TicketDestination.OSC_SA, null, errorCode, message, action);

		// A second alert with the same error code replaces the first here, as it does in the
		// parent's map.
		gAlerts.put(errorCode, this);
	}

	/**
	 * Returns null for an unknown code; the cast holds because only this constructor puts into
	 * gAlerts.
	 */
	public static SvcmonNocAlert get(String errorCode) {
		return (SvcmonNocAlert) gAlerts.get(errorCode);
	}
	
	/**
	 * The iterator runs over the live values view of a HashMap, so its order follows hashing
	 * rather than declaration order.
	 */
	public static Iterator iterator() {
		return gAlerts.values().iterator();
	}

	public final static SvcmonNocAlert TEST = new SvcmonNocAlert(
			Severity.MAJOR, "TEST_SERVICE", "TEST",
			"This is just a test message, ignore",
			"This is just a test action, ignore");
	
	/**
	 * Action strings begin with a newline and number their steps, with tabs in some and spaces in
	 * others, so they print as a list below the message.
	 */
	public final static SvcmonNocAlert TEST_AAI_FAILED = new SvcmonNocAlert(Severity.MAJOR, "AAI_SERVICE", 
	        "TEST_AAI_FAILED",
	        "AAI service monitor failed", 
	        "\n1)\tCheck health of auth web server cluster machines/servers."+
	        "\n2)\tCheck health of Ticketing Server machines/servers."+
	        "\n3)\tCheck health of User Server machines/servers."+
	        "\n4)\tCheck health of Object Server machines/servers."+
	        "\n5)\tContact platform engineer if problem persists.");
	
	/**
	 * Return-to-normal alerts use NORMAL severity and an empty action, so getAction returns ""
	 * rather than null.
	 */
	public final static SvcmonNocAlert TEST_AAI_NORMAL = new SvcmonNocAlert(Severity.NORMAL, "AAI_SERVICE", 
	        "TEST_AAI_NORMAL",
	        "AAI service monitor returned to normal", 
	        "");
	
	public final static SvcmonNocAlert TEST_AUTH_ACCOUNT_FAILED = new SvcmonNocAlert(Severity.MAJOR, "USER_SERVICE", 
	        "TEST_AUTH_ACCOUNT_FAILED",
	        "User service auth accound monitor failed", 
	        "\n1) Verify authentication problem by attempting to login through EA or Hit web site."+
	        "\n2) Check health of User Server machines/servers."+
	        "\n3) Contact platform engineer if problem persists");
	
	public final static SvcmonNocAlert TEST_AUTH_ACCOUNT_NORMAL = new SvcmonNocAlert(Severity.NORMAL, "USER_SERVICE", 
	        "TEST_AUTH_ACCOUNT_NORMAL",
	        "User service auth account monitor returned to normal", 
	        "");
	
	public final static SvcmonNocAlert TEST_EWOKS_FAILED = new SvcmonNocAlert(Severity.MAJOR, "EWOKS_SERVICE", 
	        "TEST_EWOKS_FAILED",
	        "Ewoks conection failed", 
	        "\n1) Check with AOL NOC if Ewoks is down."+
	        "\n2) Contact platform engineer if problem persists.");
	        
	public final static SvcmonNocAlert TEST_EWOKS_NORMAL = new SvcmonNocAlert(Severity.NORMAL, "EWOKS_SERVICE", 
	        "TEST_EWOKS_NORMAL",
	        "Ewoks connection returned to normal", 
	        "");
	
	public final static SvcmonNocAlert TEST_IM_FAILED = new SvcmonNocAlert(Severity.MAJOR, "IM_SERVICE", 
	        "TEST_IM_FAILED",
	        "IM monitor failed", 
	        "\n1)\tCheck the health of the IM Server machines/servers."+ 
	        "\n2)\tContact platform engineer if problem persists.");
	
	public final static SvcmonNocAlert TEST_IM_NORMAL = new SvcmonNocAlert(Severity.NORMAL, "IM_SERVICE", 
	        "TEST_IM_NORMAL",
	        "IM monitor returned to normal", 
	        "");
	
	public final static SvcmonNocAlert TEST_SUBS_GAME_AUTH_FAILED = new SvcmonNocAlert(Severity.MAJOR, "SUBS_SERVICE", 
	        "TEST_SUBS_GAME_AUTH_FAILED",
	        "Subs service game auth monitor failed", 
	        "\n1) Check health of Subs machines/servers."+
	        "\n2) Contact platform engineer if problem persists");

	/**
	 * get must be called with this exact code, which reads SUB where the matching failure code
	 * reads SUBS.
	 */
	public final static SvcmonNocAlert TEST_SUB_GAME_AUTH_NORMAL = new SvcmonNocAlert(Severity.NORMAL, "SUBS_SERVICE", 
	        "TEST_SUB_GAME_AUTH_NORMAL",
	        "Subs service game auth monitor returned to normal", 
	        "");

	public final static SvcmonNocAlert TEST_SESSION_FAILED = new SvcmonNocAlert(Severity.MAJOR, "OBJ_SERVICE", 
	        "TEST_SESSION_FAILED",
	        "Session service monitor failed", 
	        "\n1)\tCheck health of Object Server machines/servers."+ 
	        "\n2)\tContact platform engineer if problem persists.");

	public final static SvcmonNocAlert TEST_SESSION_NORMAL = new SvcmonNocAlert(Severity.NORMAL, "OBJ_SERVICE", 
	        "TEST_SESSION_NORMAL",
	        "Session service monitor returned to normal", 
	        "");

	/**
	 * Room server failures have no matching return-to-normal alert in this class.
	 */
	public final static SvcmonNocAlert TEST_ROOM_SERVER_FAILED = new SvcmonNocAlert(Severity.MAJOR, "ROOM_SERVICE", 
	        "TEST_ROOM_SERVER_FAILED",
	        "Room server test failed", 
	        "\n1)\tCheck health of room servers for rooms listed above."+ 
	        "\n2)\tContact platform engineer if problem persists.");
}
