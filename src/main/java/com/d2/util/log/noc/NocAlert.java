/*
 * Holds one operations alert: severity, group and subgroup, ticket destination, target, error
 * code, message, action text and an optional trigger period with a count per period. The
 * field-by-field constructors register each new alert in the shared static map by error code, so a
 * later alert with the same code replaces the earlier entry. The copy constructor registers
 * nothing, so a copy made from a template can have its target, message or action changed without
 * touching the registered original. Equality and hashing use only the error code, so a copy equals
 * its template.
 */
package com.d2.util.log.noc;

import java.io.Serializable;
import java.util.HashMap;

/**
 * NOC alert object 
 */
public class NocAlert implements Serializable {
	private Severity m_severity;
	private String m_group;
	private String m_subGroup;
	private String m_target;
	private String m_errorCode;
	private String m_message;
	private String m_action;
	private TicketDestination m_ticketDestination;
	private int m_period = 0;
	private int m_triggerPerPeriod = 0;

	// allows creating a new object based on a template
	public NocAlert(NocAlert template) {
		m_group = template.m_group;
		m_subGroup = template.m_subGroup;
		m_target = template.m_target;
		m_severity = template.m_severity;
		m_errorCode = template.m_errorCode;
		m_message = template.m_message;
		m_action = template.m_action;
		m_ticketDestination = template.m_ticketDestination;
		m_period = template.m_period;
		m_triggerPerPeriod = template.m_triggerPerPeriod;
	}

	protected NocAlert(Severity severity, String group, String subGroup,
			TicketDestination ticketDestination, String target,
			String errorCode, String message, String action) {
		// Period and trigger count default to 0, so isTriggerEnabled returns false for alerts
		// built this way.
		this(severity, group, subGroup, ticketDestination, target, errorCode,
				message, action, 0, 0);
	}

	protected NocAlert(Severity severity, String group, String subGroup,
			TicketDestination ticketDestination, String target,
			String errorCode, String message, String action, int period,
			int triggerPerPeriod) {
		m_severity = severity;
		m_group = group;
		m_subGroup = subGroup;
		m_ticketDestination = ticketDestination;
		m_target = target;
		m_errorCode = errorCode;
		m_message = message;
		m_action = action;
		m_period = period;
		m_triggerPerPeriod = triggerPerPeriod;

		// register by error code
		m_byCode.put(errorCode, this);
	}

	public String getGroup() {
		return m_group;
	}

	public String getSubGroup() {
		return m_subGroup;
	}

	public void setTarget(String target) {
		m_target = target;
	}

	public boolean isTargetSet() {
		// Whitespace-only targets count as unset: "  " trims to length 0, so this returns false.
		return m_target != null && m_target.trim().length() != 0;
	}

	public String getTarget() {
		return m_target;
	}

	public Severity getSeverity() {
		return m_severity;
	}

	public String getMessage() {
		return m_message;
	}

	public void setMessage(String msg) {
		m_message = msg;
	}

	public void setAction(String action) {
		m_action = action;
	}

	public String getAction() {
		return m_action;
	}

	public String getErrorCode() {
		return m_errorCode;
	}

	public TicketDestination getTicketDestination() {
		return m_ticketDestination;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("group=" + m_group + ":");
		sb.append("subGroup=" + m_subGroup + ":");
		sb.append("ticketDestination=" + m_ticketDestination + ":");
		sb.append("target=" + m_target + ":");
		sb.append("sev=" + m_severity + ":");
		sb.append("ec=" + m_errorCode + ":");
		sb.append("msg=" + m_message + ":");
		sb.append("action=" + m_action);
		return sb.toString();
	}

	public int getPeriod() {
		return m_period;
	}

	public int getTriggerPerPeriod() {
		return m_triggerPerPeriod;
	}

	public boolean isTriggerEnabled() {
		// Only the period decides; a positive period with a trigger count of 0 still counts as
		// enabled.
		return m_period > 0;
	}

	/*
	 * Alerts are identified by their error code only
	 */
	public int hashCode() {
		// Requires a non-null error code, the same key the constructors use in m_byCode.
		return m_errorCode.hashCode();
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof NocAlert))
			return false;
		NocAlert alert = (NocAlert) obj;
		// The argument's error code is dereferenced, so it must be non-null as well.
		return alert.m_errorCode.equals(m_errorCode);
	}

	/**
	 * Static and transient. It is set when NocAlert is initialized, which the language does before
	 * any subclass constant, such as those in SvcmonNocAlert, is constructed, so the constructors
	 * can put into it.
	 */
	protected final static transient HashMap m_byCode = new HashMap();
}
