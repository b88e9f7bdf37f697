/*
 * Builds a fixed catalogue of alert definitions as public static constants and keeps every
 * instance in a static map keyed by its error code, so the whole set can be walked with
 * iterator(). Each constant goes through a protected constructor that passes its severity, ticket
 * destination, error code, summary and message, plus optional rate values, to NocAlert. The same
 * group, subgroup and null target go with every instance. The map is declared before the
 * constants, so Java's textual order of static initialization creates it before the first
 * constructor call writes to it; moved below them, it would still be null when the first constant
 * registers. Calling iterator() triggers class initialization first, so every constant declared
 * here is already registered when it returns, and with no method here removing entries the map
 * holds one instance per distinct error code, a later duplicate replacing an earlier one.
 */
package com.d2.util.log.noc;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Constructors are protected, so new alerts can only come from this class, a subclass or the same
 * package; any such instance, including one built by a subclass, lands in the same shared map as
 * the constants below.
 */
public class OscAlert extends NocAlert
{
  
  /**
   * Group passed to NocAlert for every alert built here; neither constructor lets a caller choose
   * another.
   */
  private static final String  DEFAULT_GROUP   = "Online";
  /**
   * Subgroup paired with DEFAULT_GROUP, likewise fixed for each instance.
   */
  private static final String  DEFAULT_SUB_GROUP = "alerts";
  /**
   * Null target handed to NocAlert by every constructor call, so no alert in this catalogue is
   * built with a target of its own.
   */
  private static final String  DEFAULT_TARGET    = null;
  
  // Map from errorCode -> OscAlert
  // Every instance that's created gets put into this map
  private static final Map gAlerts = new HashMap();

  /**
   * Short form for alerts with no rate settings; most constants here use it, and only five pass
   * rate values through the longer form.
   */
  protected OscAlert(Severity d2SeverityCircle, TicketDestination pager,
      String errorCode,  String summary, String message)
  {
    // Delegates with zero for both rateInTimePeriod and rateTriggerPerTimePeriod, so a short-form
    // alert reaches NocAlert with exactly the arguments a full call passing 0, 0 would give.
    this( d2SeverityCircle, pager, errorCode, summary, message, 0, 0);
  }

  /**
   * Full form: the two rate values go to NocAlert unchanged, and this class neither checks them
   * nor reads them back. errorCode doubles as the registry key; HashMap accepts a null key, so a
   * null errorCode would still register, under that single null key.
   */
  protected OscAlert(Severity d2SeverityCircle, TicketDestination pager,
      String errorCode,  String summary, String message,
      int rateInTimePeriod, int rateTriggerPerTimePeriod )
  {
    // super must be the first statement, so registration only runs after the NocAlert constructor
    // returns; if that constructor throws, the object is never put into gAlerts. The put uses
    // errorCode as the key, so the instance is reachable only by that exact string.
    super( 
       d2SeverityCircle, DEFAULT_GROUP, DEFAULT_SUB_GROUP, 
       pager, DEFAULT_TARGET, errorCode, summary, message, rateInTimePeriod, rateTriggerPerTimePeriod);
    
    // register this alert under its errorCode; a later alert with the
    // same errorCode replaces an earlier one
    gAlerts.put( errorCode, this);
  }

  /**
   * Iterates over all registered alerts.
   */
  public static Iterator iterator()
  {
    // Iterates the live values view of gAlerts, so order follows HashMap hashing rather than
    // declaration order, and an alert whose code was taken over by a later one is absent. Two
    // constants here share one code, so with no other instances the iterator yields one element
    // fewer than the constants declared. Building a new instance while iterating changes the map,
    // and HashMap's fail-fast iterator then throws ConcurrentModificationException on its next
    // step.
    return gAlerts.values().iterator();
  }

  // TEST code 
  public static final OscAlert  TEST = new OscAlert(Severity.MAJOR, TicketDestination.ENGINEERING,
      "TEST",
      "This is just a test message, ignore",
      "This is just a test action, ignore");

  
  // OSC Errors
  public static final OscAlert  NAMING_SERVER_PEER_COMMUNICATION_ERROR = new OscAlert(Severity.CRITICAL, TicketDestination.OSC_SA,
      "NAMING_SERVER_PEER_COMMUNICATION_ERROR",
      "Failure in ServiceFinderN.ctor: Got exception ? while initializing with virtual address. This means we had some issue resolving hostnames with dns.",
      "Report this to a FLS unix person 1) Check if servers listed in 'server.namingServices' of the Naming Server Properties are correct,  2) Check if servers on the list can communicate among themselves 3) Restart the process that got this error. 4) Contact Platform Engineer if the problem still exists ");

  /**
   * The key matches the field name, as it does for most constants here, so a registry lookup uses
   * the same text seen in code; the constants whose key differs are noted where they occur.
   */
  public static final OscAlert  SERVER_REGISTRATION_ERROR = new OscAlert(Severity.MAJOR, TicketDestination.OSC_SA,
      "SERVER_REGISTRATION_ERROR",
      "Service registration error, bad ServiceId: ?",
      "Contact a FLS unix person1) Check if server name is set up correct in server properties, 2) This can wait until working hours if only very few servers are having this problem.3) Contact platform engineer if FLS unix person cannot resolve the issue.");
  
  /**
   * Unlike the '?' markers in most summaries, this one uses indexed markers {0}, {1} and {2}, so
   * three values in positional order go with it.
   */
  public static final OscAlert  NAMING_CLOCK_MISMATCH = new OscAlert(Severity.MAJOR, TicketDestination.OSC_SA,
    "NAMING_CLOCK_MISMATCH",
    "Clocks on the naming servers running on {0} and {1} are off by {2} ms",
    "Contact a FLS unix person 1) Check that the ntp settings on these servers are correct");

  /**
   * Severity and destination are chosen per constant and vary independently: this one is MAJOR to
   * OSC_SA, while elsewhere CRITICAL alerts go to ENGINEERING.
   */
  public static final OscAlert  ALERT_SERVER_FILE_OPEN_ERROR = new OscAlert(Severity.MAJOR, TicketDestination.OSC_SA,
      "ALERT_SERVER_FILE_OPEN_ERROR",
      "Alarm Server fails to open alarm log file ?",
      "1) Contact FLS unix person to check disk space or other file system issue 2) Contact platform engineer if problem persists.");

  public static final OscAlert  ALERT_SERVER_UNAVAILABLE = new OscAlert(Severity.MAJOR, TicketDestination.OSC_SA,
      "ALERT_SERVER_UNAVAILABLE",
      "Alarm Server's client is unable to send alerts fast enough and internal queue is overflowing",
      "1) Contact FLS unix person to check health of alarm service instances; alarm service instance restart may be required 2) Contact platform engineer if problem persists.");
      
  /**
   * Its only '?' marker is in the message, not the summary, which is the reverse of most alerts
   * here.
   */
  public static final OscAlert  MAIL_SERVER_DOWN_ERROR = new OscAlert(Severity.CRITICAL, TicketDestination.OSC_SA,
      "MAIL_SERVER_DOWN_ERROR",
      "Mail Server is down, no mail can be sent",
      "Contact FLS unix to check to see if smtp server ? is up and running.Once it has been confirmed to be up and running, restart the mail server that got this error.");
      
  // User Server Errors
  public static final OscAlert  USERSERVER_DYING = new OscAlert(Severity.MAJOR, TicketDestination.OSC_SA,
    "USERSERVER_DYING",
    "Failed to refresh cache on startup, server is dying",
    "1) SA should restart the process");
  
  // Billing Server Errors
  public static final OscAlert  BILLING_SERVER_CLEARCOMMERCE_ERROR = new OscAlert(Severity.CRITICAL, TicketDestination.OSC_SA,
      "BILLING_SERVER_CLEARCOMMERCE_ERROR",
      "No response from clear commerce. ",
      "1) Contact SA familiar with clearcommerce. 2) Contact platform engineering if all else fails.");

  /**
   * The key keeps the FAILTURE spelling of the field name exactly, so a lookup by code must use
   * that spelling.
   */
  public static final OscAlert  BILLING_DB_FAILTURE_ERROR = new OscAlert(Severity.CRITICAL, TicketDestination.ENGINEERING,
      "BILLING_DB_FAILTURE_ERROR",
      "InvoiceGenerate: database error",
      "Contact platform engineer.");

  /**
   * Shares severity, destination and message with BILLING_DB_FAILTURE_ERROR; only the code and
   * summary tell the two apart in the registry.
   */
  public static final OscAlert  BILLING_UNKNOWN_FAILTURE_ERROR = new OscAlert(Severity.CRITICAL, TicketDestination.ENGINEERING,
      "BILLING_UNKNOWN_FAILTURE_ERROR",
      "InvoicePreAuth: unknown failure",
      "Contact platform engineer.");

  public static final OscAlert  BILLING_ADMIN_INIT_ERROR = new OscAlert(Severity.MAJOR, TicketDestination.ENGINEERING,
      "BILLING_ADMIN_INIT_ERROR",
      "ToolLauncher: system user location failed",
      "Contact Platform engineer during work hours");
      
  public static final OscAlert  BILLING_VERTEX_ENDPOINT_CONFIG_ERROR = new OscAlert(Severity.CRITICAL, TicketDestination.ENGINEERING,
      "BILLING_VERTEX_ENDPOINT_CONFIG_ERROR",
      "/props/serv/billing/ Vertex endpoint URL is most probably Malformed",
      "Contact Platform engineer immediately");

  /**
   * The + joins the three numbered step strings at compile time into one constant; nothing is
   * inserted between the parts, so the text of each step is followed directly by the next number.
   */
  public static final OscAlert  BILLING_VERTEX_CONNECT_ERROR = new OscAlert(Severity.CRITICAL, TicketDestination.ENGINEERING,
      "BILLING_VERTEX_CONNECT_ERROR",
      "There is a Remote Method Invocation exception when trying to reach Vertex",
      "1. Contact SA familiar with Vertex to ensure it is running" +
      "2. Contact Net Eng to make sure billingserver can reach Vertex" +
      "3. Contact Platform Engineering if all else fails");

  /**
   * The message is the same three-part constant as the connect error above; distinct keys keep
   * both entries in gAlerts even though their text overlaps.
   */
  public static final OscAlert  BILLING_VERTEX_UNKNOWN_ERROR = new OscAlert(Severity.CRITICAL, TicketDestination.ENGINEERING,
      "BILLING_VERTEX_UNKNOWN_ERROR",
      "There is some unexpected error when trying to reach Vertex",
      "1. Contact SA familiar with Vertex to ensure it is running" +
      "2. Contact Net Eng to make sure billingserver can reach Vertex" +
      "3. Contact Platform Engineering if all else fails");

  /**
   * Third alert with that same message; the summary and key are all that separate it from the
   * other two.
   */
  public static final OscAlert  BILLING_VERTEX_CRITICAL_ERROR = new OscAlert(Severity.CRITICAL, TicketDestination.ENGINEERING,
      "BILLING_VERTEX_CRITICAL_ERROR",
      "There is some critical error response from Vertex",
      "1. Contact SA familiar with Vertex to ensure it is running" +
      "2. Contact Net Eng to make sure billingserver can reach Vertex" +
      "3. Contact Platform Engineering if all else fails");

  // CMT Errors
  public static final OscAlert  CMT_INVALID_ALGORITHM = new OscAlert(Severity.MAJOR, TicketDestination.ENGINEERING,
      "CMT_INVALID_ALGORITHM",
      "NameAlgorithmProcessor.populateFromXML: Invalid Algorithm",
      "Contact platform engineer during work hours.");

  // Service Errors
  public static final OscAlert  SERVICE_CONFIG_ERROR= new OscAlert(Severity.CRITICAL, TicketDestination.ENGINEERING,
      "SERVICE_CONFIG_ERROR",
      "Service config error: ?",
      "Contact OSC unix or platform engineer.");

  // Server Errors
  public static final OscAlert  SERVER_PORT_ERROR = new OscAlert(Severity.MAJOR, TicketDestination.OSC_SA,
      "SERVER_PORT_ERROR",
      "Could not start server on port ?, server will die.",
      "Contact osc unix to make sure no old copies of the server are running or no other process is using this port.");

  public static final OscAlert SERVER_HOSTNAME_ERROR = new OscAlert(Severity.CRITICAL, TicketDestination.OSC_SA,
      "SERVER_HOSTNAME_ERROR",
      "Unable to start naming server due it not being able to resolve it's own ip, error = ? ",
      "Contact osc unix, a restart will usually take care of the problem.");

  /**
   * Keys are compared as exact strings, so this one and SERVICE_CONFIG_ERROR never collide even
   * though they differ by a single word.
   */
  public static final OscAlert  SERVER_CONFIG_ERROR = new OscAlert(Severity.MAJOR, TicketDestination.OSC_SA,
      "SERVER_CONFIG_ERROR",
      "Server config error: ?, server will die.",
      "Contact OSC unix to correct the problem as indicated by the summary, and then restart the server.");

  public static final OscAlert  SERVER_CONFIG_NIO_ERROR = new OscAlert(Severity.MAJOR, TicketDestination.ENGINEERING,
      "SERVER_CONFIG_NIO_ERROR",
      "Unable to start server because NIO is enabled but JVM is not yet used ",
      "Contact platform engineer during work hours.");
  
  public static final OscAlert  SERVER_NIO_SELECTOR_ERROR = new OscAlert(Severity.MAJOR, TicketDestination.ENGINEERING,
      "SERVER_NIO_SELECTOR_ERROR",
      "NIO: Can't open selectors because of: ?",
      "Contact platform engineer during work hours");
  
  /**
   * The message is split over two literals joined by +, folded into one constant at compile time;
   * the trailing space in the first part keeps the words apart.
   */
  public static final OscAlert  SERVER_ABORT_ERROR = new OscAlert(Severity.MAJOR, TicketDestination.OSC_SA,
      "SERVER_ABORT_ERROR",
      "Server is requested to abort due to: ?",
      "Contact OSC unix to diagnose as indicated by the summary and then "
      + "restart the server in question");

  // AutoPlay Errors

  public static final OscAlert AUTOPLAY_CONFIG_ERROR = new OscAlert(
      Severity.MAJOR, TicketDestination.ENGINEERING,
      "AUTOPLAY_CONFIG_ERROR", "? failed to load ? config from ?",
      "Contact platform engineer during working hours.");

  // Generic alerts

  public static final OscAlert  CIRCULAR_QUEUE_OVERFLOW_ERROR = new OscAlert(Severity.MAJOR, TicketDestination.ENGINEERING,
      "CIRCULAR_QUEUE_OVERFLOW_ERROR",
      "Too many objects are queued in a fixed-size queue",
      "Contact platform engineer during work hours");
  
  // Ad Errors
  public static final OscAlert  SPONSORSHIP_AD_CONFIG_ERROR= new OscAlert(Severity.MAJOR, TicketDestination.ENGINEERING,
      "SPONSORSHIP_AD_CONFIG_ERROR",
      "Unable to initialize Sponsorship Ad because of misconfiguration: ?",
      "Contact platform engineer during work hours");

  public static final OscAlert BANNER_AD_CONFIG_ERROR = new OscAlert(Severity.MAJOR, TicketDestination.ENGINEERING,
      "BANNER_AD_CONFIG_ERROR",
      "Unable to initialize Banner Ad because of misconfiguration. ?",
      "Contact platform engineer during work hours");

  // Webserver Errors  
  public static final OscAlert WEBCONFIG_CONFIG_INVALID_ERROR_URL_ERROR= new OscAlert(Severity.MAJOR, TicketDestination.ENGINEERING,
      "WEBCONFIG_CONFIG_INVALID_ERROR_URL_ERROR",
      "site file misconfiguration; ? maps to itself!",
      "Contact d2 game engineer during work hours to check " +
      "the inverselyEntitledHitSiteCode property.");

  /**
   * No '?' marker anywhere, so the text stays the same wherever the alert is raised; the summary
   * is three literals joined at compile time.
   */
  public static final OscAlert WEBSERVER_CONFIG_ERROR= new OscAlert(Severity.MAJOR, TicketDestination.OSC_SA,
      "WEBSERVER_CONFIG_ERROR",
      "ERROR in config! The webserver-tomcat process requires the env " +
      "property 'general.absoluteHostname' to be set in the /props/env " +
      "hierarchy.",
      "Contact OSC unix to set the property for this tomcat");

  // Opt-In Errors  
  public static final OscAlert  OPTION_IN_CONFIG_ERROR= new OscAlert(Severity.MAJOR, TicketDestination.ENGINEERING,
      "OPTION_IN_CONFIG_ERROR",
      "Optin config error: ?",
      "Contact platform engineer during work hours with the info from the summary");
  
  // Gameserver Errors  
  public static final OscAlert  GAME_CONFIG_ERROR= new OscAlert(Severity.CRITICAL, TicketDestination.ENGINEERING,
      "GAME_CONFIG_ERROR",
      "Missing or incomplete properties for game ?",
      "Contact platform engineer during work hours with the info from the summary");
  
  public static final OscAlert  ENV_CONFIG_MISSING_ERROR= new OscAlert(Severity.MAJOR, TicketDestination.ENGINEERING,
      "ENV_CONFIG_MISSING_ERROR",
      "Unable to start server because env props file is missing",
      "Contact OSC unix to restart this server with the proper env props file");
  
  // Data Base Errors  
  public static final OscAlert  DB_NO_CONNECTION_ERROR= new OscAlert(Severity.CRITICAL, TicketDestination.OSC_SA,
      "DB_NO_CONNECTION_ERROR",
      "Could not initialize db conns for ? db",
      "Contact OSC DB with info from the target. When issue is resolved, the server needs to be restarted");
  
  /**
   * USER_DB_ERROR, BILLING_DB_ERROR, GAME_DB_ERROR, SCHEDULE_DB_ERROR and AC_DB_ERROR all share
   * this summary, message, severity and destination; only the error code tells these five apart,
   * and each still gets its own registry entry.
   */
  public static final OscAlert  USER_DB_ERROR= new OscAlert(Severity.CRITICAL, TicketDestination.OSC_SA,
      "USER_DB_ERROR",
      "Unable to initialize db helper: ?",
      "Contact DB or platform engineer depending on the error in the summary. A restart of the server " +
      "in question might solve it; then again maybe not.");
  
  /**
   * BILLING_TOOL_DB_ERROR and PREEN_TOOL_DB_ERROR have identical text, severity and destination as
   * well, so they differ only by key.
   */
  public static final OscAlert  BILLING_TOOL_DB_ERROR= new OscAlert(Severity.MAJOR, TicketDestination.ENGINEERING,
      "BILLING_TOOL_DB_ERROR",
      "Unable to initialize database",
      "Contact platform engineer during working hours");
  
  public static final OscAlert  PREEN_TOOL_DB_ERROR= new OscAlert(Severity.MAJOR, TicketDestination.ENGINEERING,
      "PREEN_TOOL_DB_ERROR",
      "Unable to initialize database",
      "Contact platform engineer during working hours");
  
  public static final OscAlert  BILLING_DB_ERROR= new OscAlert(Severity.CRITICAL, TicketDestination.OSC_SA,
      "BILLING_DB_ERROR",
      "Unable to initialize db helper: ?",
      "Contact DB or platform engineer depending on the error in the summary. A restart of the server " +
      "in question might solve it; then again maybe not.");
  
  public static final OscAlert  GAME_DB_ERROR= new OscAlert(Severity.CRITICAL, TicketDestination.OSC_SA,
      "GAME_DB_ERROR",
      "Unable to initialize db helper: ?",
      "Contact DB or platform engineer depending on the error in the summary. A restart of the server " +
      "in question might solve it; then again maybe not.");
  
  public static final OscAlert  SCHEDULE_DB_ERROR= new OscAlert(Severity.CRITICAL, TicketDestination.OSC_SA,
      "SCHEDULE_DB_ERROR",
      "Unable to initialize db helper: ?",
      "Contact DB or platform engineer depending on the error in the summary. A restart of the server " +
      "in question might solve it; then again maybe not.");
  
  public static final OscAlert  AC_DB_ERROR= new OscAlert(Severity.CRITICAL, TicketDestination.OSC_SA,
    "AC_DB_ERROR",
    "Unable to initialize db helper: ?",
    "Contact DB or platform engineer depending on the error in the summary. A restart of the server " +
    "in question might solve it; then again maybe not.");

  // General Errors
  public static final OscAlert  JVM_FAIL_TO_SUPPORT_ERROR = new OscAlert(Severity.MAJOR, TicketDestination.ENGINEERING,
      "JVM_FAIL_TO_SUPPORT_ERROR",
      "JVM does not support UTF encoding: ?",
      "Contact platform engineer during working hours" );
  
  // Roomserver errors. Etc.
  public static final OscAlert  ROOMSERVER_IMPROPERLY_SHUTDOWN = new OscAlert(Severity.MAJOR, TicketDestination.OSC_SA,
      "ROOMSERVER_IMPROPERLY_SHUTDOWN",
      "The roomserver for game ? detected that it was started after " +
      "being shut down incorrectly.",
      "Once this error happens it is too late to resolve, follow up " +
      "during working hours or via e-mail. " +
      "Contact OSC unix and have them check into these two things. 1) If the server was intentionally restarted then the admin command was not used to shut down the server or it was used incorrectly. 2) The server is running out of memory or file handles and the JVM heap or the system process limits need to be increased, or it crashed for unknown reasons.");

  // HIT Errors
  public static final OscAlert  WHACKDOWN_PUZZLE_ERROR = new OscAlert(Severity.MAJOR, TicketDestination.ENGINEERING,
      "WHACKDOWN_PUZZLE_ERROR",
      "PuzzleFactory: Error ? reading whackdown puzzle file: ?",
      "Contact OSC unix or game engineer to check whackdown game configuration file: ?" );
  
  /**
   * Summary and message carry one '?' each, two in all, while WHACKDOWN_PUZZLE_ERROR spreads three
   * markers over its two strings.
   */
  public static final OscAlert  WHACKDOWN_DICTIONARY_ERROR = new OscAlert(Severity.MAJOR, TicketDestination.ENGINEERING,
      "WHACKDOWN_DICTIONARY_ERROR",
      "Error reading speed round dictionary file ?",
      "Check whackdown game configuration file ?" );
  
  /**
   * Uses indexed markers {0} and {1}, the same style as NAMING_CLOCK_MISMATCH rather than '?'.
   */
  public static final OscAlert  ROOMSERVER_WRONG_GAME_TYPE = new OscAlert(Severity.MAJOR, TicketDestination.OSC_SA,
      "ROOMSERVER_WRONG_GAME_TYPE",
      "A Hit roomserver instance ({0}) was configured to run a non-Hit gamecode ({1})",
      "Contact OSC unix and have them adjust the alias file for this roomserver instance so" +
      " that it runs com.d2.server.room instead of com.d2.server.room. " +
      "Then the server will need to be restarted.");

  // EASO Errors
  public static final OscAlert  EASO_ADMIN_USER_QUERY_ERROR = new OscAlert(Severity.MAJOR, TicketDestination.ENGINEERING,
      "EASO_ADMIN_USER_QUERY_ERROR",
      "Error initializing admin users: ?",
      "Contact platform engineer during working hours" );
  
  public static final OscAlert ENTITLEMENT_CONFIG_ERROR = new OscAlert(Severity.MAJOR, TicketDestination.ENGINEERING,
      "ENTITLEMENT_CONFIG_ERROR",
      "Entitlement properties misconfiguration: missing env property: ?",
      "Contact game engineer during working hours");

  /**
   * The key is "VL5_CONFIG_ERROR", without the underscore in the field name, so a lookup by code
   * must use the string, not the field name.
   */
  public static final OscAlert VL_5_CONFIG_ERROR = new OscAlert(Severity.MAJOR, TicketDestination.OSC_SA,
      "VL5_CONFIG_ERROR",
      "Vl5 auth cluster is null",
      "Contact OSC unix to set the env prop 'vl5.authCluster' to the correct" +
      " vl5 auth cluster for this environment.  Restart this process once " +
      "the config has been fixed");

  // Web Mail Errors 
  public static final OscAlert WEBMAIL_CONFIG_ERROR= new OscAlert(Severity.MAJOR, TicketDestination.ENGINEERING,
      "WEBMAIL_CONFIG_ERROR",
      "WebMail properties misconfiguration; missing env property: ?",
      "Contact OSC unix or game engineer");

  // Double Click RTM Errors  
  public static final OscAlert RTM_CONFIG_ERROR= new OscAlert(Severity.MAJOR, TicketDestination.ENGINEERING,
      "RTM_CONFIG_ERROR",
      "DoubleClick RTM properties misconfiguration; missing env property: ?",
      "Contact OSC unix or platform engineer");

  // Privacy Policy Errors  
  public static final OscAlert PRIVACY_POLICY_CONFIG_ERROR = new OscAlert(Severity.MAJOR, TicketDestination.ENGINEERING,
      "PRIVACY_POLICY_CONFIG_ERROR",
      "Privacy Policy properties misconfiguration; missing env property: ?",
      "Contact OSC unix or platform engineer");

  /**
   * Its errorCode string is the same as the one given to MAIL_SERVER_RTM_DC_SERVICE_ERROR below;
   * when that later constant registers, the put replaces this instance, so iterator() never
   * returns this one, though this field still holds it.
   */
  public static final OscAlert MAIL_SERVER_RTM_DC_CONFIG_ERROR = new OscAlert(Severity.MAJOR, TicketDestination.OSC_SA,
      "MAIL_SERVER_RTM_DC_SERVICE_ERROR",
      "The mailing name is unarmed or closed on the DoubleClick side", 
      "Contact DoubleClick and report the error. Information on how to file a " +
      "trouble ticket with DoubleClick is in the Mail Service run book" );
  
  /**
   * Registers under the same key as MAIL_SERVER_RTM_DC_CONFIG_ERROR; being declared later, its put
   * overwrites that entry and this instance is the one left in gAlerts.
   */
  public static final OscAlert MAIL_SERVER_RTM_DC_SERVICE_ERROR = new OscAlert(Severity.MAJOR, TicketDestination.OSC_SA,
      "MAIL_SERVER_RTM_DC_SERVICE_ERROR",
      "There is some service error on the DoubleClick side", 
      "Contact DoubleClick and report the error. Information on how to file a " +
      "trouble ticket with DoubleClick is in the Mail Service run book" );
  // Security errors

  public static final OscAlert ENCRYPTED_DOWNLOAD_CONFIG_ERROR = new OscAlert(Severity.MAJOR, TicketDestination.ENGINEERING,
      "ENCRYPTED_DOWNLOAD_CONFIG_ERROR",
      "Encrypted Download properties misconfiguration; missing env property: ?",
      "Contact OSC unix or platform engineer");

  // D2Prize errors
  public static final OscAlert VIRTUAL_PRIZE_CONFIG_ERROR = new OscAlert( Severity.MAJOR, TicketDestination.ENGINEERING,
      "VIRTUAL_PRIZE_CONFIG_ERROR", "Virtual prizes are misconfigured: ?",
      "Contact platform engineer");

  // SPARTA / SPIFF Errors
  public static final OscAlert SALT_SERVICE_DOWN = new OscAlert( Severity.MAJOR, TicketDestination.OSC_SA, 
      "SALT_SERVICE_DOWN", "Service ? is down", "Contact OSC unix to check on the status of the service" );
  
  /**
   * A CRITICAL alert routed to OSC_SA whose summary has no marker, so the same text is built every
   * time.
   */
  public static final OscAlert SERIALIZATION_ERROR = new OscAlert( Severity.CRITICAL, TicketDestination.OSC_SA, 
      "SERIALIZATION_ERROR", "A mis-install or failed restart or somebody hitting prod from another environment. ", 
      "Check the reported version to see if that's correct. If not, the machine in question is at fault." +
      " If it is, then the machine it's communicating with is at fault. " +
      "Either the server needs to be restarted or the code was not installed correctly" +
      " or one of the machines is not a prod machine (could be from dev for example). If one of the version numbers is 0, there's a good chance the process had an OOM, and must be restarted");
  
  // Data Integrity Errors
  public static final OscAlert DUPE_REGISTRATION = new OscAlert( Severity.MAJOR, TicketDestination.OSC_SA, 
      "DUPE_REGISTRATION", "Two different servers registered the same service ? " +
      " with the naming service. Server 1 = ?, Server 2 = ?", "Check to make sure only the correct one registers." );

  // XBL ErrorFlow codes.
  public static final OscAlert XBL_REMOTE_SERVER_NOT_RESPONSING = new OscAlert( Severity.MAJOR, TicketDestination.OSC_SA, 
      "XBL_REMOTE_SERVER_NOT_RESPONSING", "Unable to connect to XBL servers.", 
      "This is not a problem if it is only temporarily." +
      "If this problem exists for a long period of time (e.g. an hour). Check to see if there is an network issue." +
      "If not, contact platform engineers");  
  
  /**
   * Uses the full form: 10*60*1000 is folded to 600000 and passed as rateInTimePeriod, with 100 as
   * rateTriggerPerTimePeriod; both go to NocAlert unchanged.
   */
  public static final OscAlert SG_NOT_RESPONDING = new OscAlert( Severity.MAJOR, TicketDestination.OSC_SA, 
      "SG_NOT_RESPONDING", "The Security Gateway is not responding.", 
      "If this is occuring often, it means there is a configuration or network issue with the Security Gateway. " +
      " Have OSC unix looking into it to see if it's a server or network issue. Please escalate to a platform engineer.", 10*60*1000, 100  );

  public static final OscAlert STATSERVER_INIT_FAILURE = new OscAlert( Severity.MAJOR, TicketDestination.OSC_SA,
      "STATSERVER_INIT_FAILURE", "Stats server could not initialize its cache.",
        "Restart the statserver in question" );

  public static final OscAlert REPUTATION_TOOL_ERROR = new OscAlert( Severity.MAJOR, TicketDestination.ENGINEERING,
      "REPUTATION_TOOL_ERROR", "Reputation tool unable to initialize",
      "Check the server props of the reputation server");

  /**
   * This, CJ_DATA_TRANSFER_TOOL_ERROR and UK_FOUNDER_GEM_AWARD_ERROR share one message, severity
   * and destination; only the summary and key differ.
   */
  public static final OscAlert SITEWIDE_PROGRESS_TOOL_ERROR = new OscAlert(Severity.MAJOR, TicketDestination.ENGINEERING,
      "SITEWIDE_PROGRESS_TOOL_ERROR", "Sitewide challenge progress tool unable to initialize",
      "Check the tool props then escalate to an engineer");

  public static final OscAlert CJ_DATA_TRANSFER_TOOL_ERROR = new OscAlert(Severity.MAJOR, TicketDestination.ENGINEERING,
      "CJ_DATA_TRANSFER_TOOL_ERROR", "There is a problem with the Commission Junction data transfer tool",
      "Check the tool props then escalate to an engineer");

  public static final OscAlert UK_FOUNDER_GEM_AWARD_ERROR = new OscAlert(Severity.MAJOR, TicketDestination.ENGINEERING,
      "UK_FOUNDER_GEM_AWARD_ERROR", "There is a problem with the UK Founder Program gem award tool",
      "Check the tool props then escalate to an engineer");

  /**
   * The summary holds three '?' markers, each in quotes inside square brackets, labelled by the
   * words before them.
   */
  public static final OscAlert THEATER_GAME_HOST_BROKE_CONNECTION = new OscAlert(Severity.MAJOR, TicketDestination.OSC_SA,
              "THEATER_GAME_HOST_BROKE_CONNECTION", "Game Server/Host broke connection [ server-ip='?', server-port='?', game-name='?' ]",
              "Restart the Game Server/Host");

  public static final OscAlert STATS_INC_SOCKET_FAILURE= new OscAlert( Severity.MAJOR, TicketDestination.ENGINEERING,
      "STATS_INC_SOCKET_FAILURE", "Stats Inc. server is not responding to connections.",
      "Please contact NAPD -  Developer or Hit engineers to check connectivity." );
  
  /**
   * Rate pair is 20*60*1000 = 1200000 and 9, the largest rateInTimePeriod and the smallest
   * non-zero trigger among the five alerts built with rate values.
   */
  public static final OscAlert STATS_INC_SOAP_CONNECTION_FAILURE= new OscAlert( Severity.MAJOR, TicketDestination.ENGINEERING,
      "STATS_INC_SOAP_CONNECTION_FAILURE", "Stats Inc. Soap server is not responding to connections.",
      "Please contact Online Platform Development to resolve the issue.",20*60*1000, 9 );
  
  /**
   * Same summary as PUBDATA_CLIENT_QUEUE_FULL, SERVICEID_NOT_EXIST and QUEUETHRED_FULL; only the
   * key and message distinguish these four.
   */
  public static final OscAlert STATS_CLIENT_QUEUE_FULL= new OscAlert( Severity.MAJOR, TicketDestination.ENGINEERING,
      "STATS_CLIENT_QUEUE_FULL", "Requests to stats service are backing up and being lost at the client.",
      "Please contact OSC unix to check: stats servers, stats db, network. Otherwise until working hours for platform engineer." );
  
  public static final OscAlert DRM_ERROR = new OscAlert(Severity.MAJOR, TicketDestination.ENGINEERING, "DRM_ERROR",
      "DRM server was unable to refresh the data cache", "Please contact Online Platform Development to check for configuration issues.");
  
  /**
   * Same severity, destination and message as DRM_ERROR; the summary and key are what tell them
   * apart.
   */
  public static final OscAlert PACE_DRM_ERROR = new OscAlert(Severity.MAJOR, TicketDestination.ENGINEERING, "PACE_DRM_ERROR",
  "DRM server was unable to create the PACECustomer", "Please contact Online Platform Development to check for configuration issues.");
  
  public static final OscAlert DIGITAL_OBJECT_ERROR= new OscAlert(Severity.MAJOR, TicketDestination.ENGINEERING,
      "DIGITAL_OBJECT_ERROR", "DigitalObject server was unable to refresh the data cache",
      "Please contact Online Platform Development to check for configuration issues.");
  
  public static final OscAlert GAMESTATS_XML_ERROR = new OscAlert( Severity.MAJOR, TicketDestination.ENGINEERING,
      "GAMESTATS_XML_ERROR", "Gamestats collector received bad xml.",
      "Please contact Online Platform Development during working hours to resolve.");

  
  /**
   * Same routing and message as GAMESTATS_XML_ERROR, with a summary that differs by two words; the
   * separate keys keep both registered.
   */
  public static final OscAlert GAMESTATS_METRICS_XML_ERROR = new OscAlert( Severity.MAJOR, TicketDestination.ENGINEERING,
      "GAMESTATS_METRICS_XML_ERROR", "Gamestats collector received bad xml for metrics.",
      "Please contact Online Platform Development during working hours to resolve.");

  public static final OscAlert GAMESTATS_BAD_SCHEMA_URL = new OscAlert( Severity.MAJOR, TicketDestination.ENGINEERING,
      "GAMESTATS_BAD_SCHEMA_URL", "Gamestats collector received a bad schema url: ",
      "Please contact Online Platform Development during working hours to resolve *if* this keeps happening.");

  public static final OscAlert OUT_OF_MEMORY = new OscAlert( Severity.MAJOR, TicketDestination.ENGINEERING,
      "OUT_OF_MEMORY", "Some process has suffered an out of memory error.",
      "Please contact Online Platform Development during working hours to resolve.");

  public static final OscAlert MISSING_NS_PROPERTY = new OscAlert( Severity.MAJOR, TicketDestination.OSC_SA,
    "MISSING_NS_PROPERTY", "The env props had a missing namingservice.hostname property!!",
      "Contact OSC Unix. This must be set in the /props/env/.. file that gets read in by the target." );

  /**
   * CRITICAL to OSC_SA and built without rate values, so it reaches NocAlert with 0, 0, unlike the
   * rate-limited alerts around it.
   */
  public static final OscAlert SERVER_OVERLOADED = new OscAlert( Severity.CRITICAL, TicketDestination.OSC_SA,
    "SERVER_OVERLOADED", "This means a server is not processing requests as fast as it's getting them. Many reasons could explain this, from a db-backup, to a machine overload, to a network issue, to a bug in the code.",
      "Contact OSC Unix. If the SA can't figure out what's going on, contact Platform Engineering" );

  public static final OscAlert EDS_SERVER_DATA_ISSUE = new OscAlert(Severity.CRITICAL, TicketDestination.ENGINEERING,
      "EDS_SERVER_DATA_ISSUE", "The EDS server is having a problem instantiating and / or loading the necessary static data. Verify that the data is correct and that any file references are valid.", 
      "Please contact Online Platform Development to check for configuration issues.");
      
  /**
   * Same message, severity and destination as EDS_SERVER_DATA_ISSUE; the summary differs only in
   * the server it names.
   */
  public static final OscAlert CMS_SERVER_DATA_ISSUE = new OscAlert(Severity.CRITICAL, TicketDestination.ENGINEERING,
      "CMS_SERVER_DATA_ISSUE", "The CMS server is having a problem instantiating and / or loading the necessary static data. Verify that the data is correct and that any file references are valid.", 
      "Please contact Online Platform Development to check for configuration issues.");
  
  public static final OscAlert TOMCAT_RACE_BUG = new OscAlert( Severity.MAJOR, TicketDestination.OSC_SA,
    "TOMCAT_RACE_BUG", "We d2 a tomcat bug (#69390), please restart the targeted apache/tomcat.",
      "Please have OSC unix restart the targeted apache/tomcat." );
  
  /**
   * Same rate pair as SG_NOT_RESPONDING, 600000 and 100, passed in the same order.
   */
  public static final OscAlert LOBBYBRIDGE_DROPPED_REQUEST = new OscAlert( Severity.MAJOR, TicketDestination.OSC_SA, 
          "LOBBYBRIDGE_DROPPED_REQUEST", "The lobbybridge dropped a lobby server request.", 
          "If this is occuring often, it means some of the SERVICE services are backed up and not processing requests quickly enough. " +
          " Check that all the SERVICE services are operating correctly and in particular:" +
          " userserver, subservice, lobbyrecord.  Please escalate to a platform engineer.", 10*60*1000, 100  );

  /**
   * 5*60*1000 folds to 300000 for rateInTimePeriod, with 10 as rateTriggerPerTimePeriod.
   */
  public static final OscAlert SMTP_PROBLEM= new OscAlert( Severity.MAJOR, TicketDestination.OSC_SA,
      "SMTP_PROBLEM", "The service mail server is not able to talk to the smtp server (see target).",
      "Have OSC unix Check the smtp server to see if it's healthy." +
      " Please escalate to a platform engineer if the SA can't figure it out.", 5*60*1000, 10 );
  
  public static final OscAlert PA_SERVER_ISSUE = new OscAlert( Severity.MAJOR, TicketDestination.ENGINEERING,
      "PA_SERVER_ISSUE", "The Sony PA server is not able to talk to the DRM service server.",
      "Have OSC unix check the pa server's health." +
      " Please escalate to a platform engineer" );
  
  /**
   * The key is "WEB_SERVICE", not the field name, so a registry lookup must use that string; its
   * rate pair is 1*60*1000 = 60000 and 100, the shortest rateInTimePeriod here.
   */
  public static final OscAlert WEBSERVICE_OVERLOADED = new OscAlert( Severity.MAJOR, TicketDestination.OSC_SA,
      "WEB_SERVICE", "The web service is receiving more requests than it is ready (or configured) to process",
    "Please contact Online Platform Engineering CRM team.", 1*60*1000, 100 );

  public static final OscAlert NAPD_RSSSERVER_CONNECTION_FAILURE = new OscAlert( Severity.MAJOR, TicketDestination.ENGINEERING,
          "NAPD_RSSSERVER_CONNECTION_FAILURE", "Failure to connect to the RSS servers from NAPD web servers",
                "Contact NAPD LOB platform engineer during work hours." );

  /**
   * The key is "GS2_DB_FAILURE", without the underscore in the field name.
   */
  public static final OscAlert GS_2_DB_FAILURE= new OscAlert( Severity.MAJOR, TicketDestination.ENGINEERING,
          "GS2_DB_FAILURE", "Failure to connect to make Hibernate connection to Gamestats2 database",
                  "Contact NAPD LOB platform engineer during work hours." );

  /**
   * Shares its summary with STATS_CLIENT_QUEUE_FULL; its message differs from that alert only in
   * naming the game db.
   */
  public static final OscAlert PUBDATA_CLIENT_QUEUE_FULL = new OscAlert( Severity.MAJOR, TicketDestination.ENGINEERING,
          "PUBDATA_CLIENT_QUEUE_FULL", "Requests to stats service are backing up and being lost at the client.",
          "Please contact OSC unix to check: stats servers, game db, network. Otherwise until working hours for platform engineer." );

  /**
   * Same summary as the queue alerts beside it; the message and key are the only distinguishing
   * parts.
   */
  public static final OscAlert SERVICEID_NOT_EXIST = new OscAlert( Severity.MAJOR, TicketDestination.ENGINEERING,
          "SERVICEID_NOT_EXIST", "Requests to stats service are backing up and being lost at the client.",
          "Please contact OSC unix to check: the servers is startup. Otherwise until working hours for platform engineer." );

  /**
   * Last of the four alerts with that shared summary; like them it passes no rate values and
   * registers under its own key.
   */
  public static final OscAlert QUEUETHRED_FULL = new OscAlert( Severity.MAJOR, TicketDestination.ENGINEERING,
          "QUEUETHRED_FULL", "Requests to stats service are backing up and being lost at the client.",
          "Please contact OSC unix to check: the size of queue of a client. Otherwise until working hours for platform engineer." );

}
