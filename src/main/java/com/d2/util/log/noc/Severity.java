package com.d2.util.log.noc;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Severity levels and their code for NOC alert object 
 */

public class Severity implements Serializable {
	// must be initialized before the constants below register themselves
	private final static transient HashMap m_byInt = new HashMap();

	/**
	 * Ids must stay unique, since a second constant with the same id would replace the first in
	 * m_byInt.
	 */
	public static final transient Severity NORMAL = new Severity(0, "NORMAL");
	public static final transient Severity MAJOR = new Severity(1, "MAJOR");
	public static final transient Severity CRITICAL = new Severity(2,
			"CRITICAL");

	private final int m_id;
	/**
	 * The name is not serialized; readResolve restores it by returning the registered constant.
	 */
	private final transient String m_name;

	private Severity(int id, String name) {
		m_name = name;
		m_id = id;
		m_byInt.put(new Integer(id), this);
	}

	/**
	 * Replaces a deserialized copy with the shared constant, so identity comparison with == keeps
	 * working; an unknown id gives null.
	 */
	private Object readResolve() {
		return m_byInt.get(new Integer(m_id));
	}

	public final String getName() {
		return m_name;
	}

	protected final int getId() {
		return m_id;
	}

	protected final static Severity getByInt(int id) {
		return (Severity) m_byInt.get(new Integer(id));
	}

	/**
	 * Returns the unique name for this enumeration.
	 * 
	 * @return the unique name as a printable String.
	 */
	public String toString() {
		return m_name;
	}
}
