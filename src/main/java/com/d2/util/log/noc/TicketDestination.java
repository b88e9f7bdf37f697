/*
 * Fixed set of four ticket destinations, each with a numeric code and a display string. The
 * private constructor registers every constant in two static maps, one keyed by string and one by
 * integer code. On deserialization readResolve swaps the object read for the constant with the
 * same code, so == comparisons against the constants still hold.
 */
package com.d2.util.log.noc;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Destinations to be notified of failures.
 * 
 */
public class TicketDestination implements Serializable {
    public int     m_code;
    public String  m_scode;
    
    /**
     * Both maps are declared before the constants so they exist when the constructors put into
     * them.
     */
    private static HashMap m_byString = new HashMap();
    private static HashMap m_byInt = new HashMap();

    public static final TicketDestination ENGINEERING = new TicketDestination(0, "Online Platform");
    public static final TicketDestination OSC_SA = new TicketDestination(1, "OSC-UNIX");
    public static final TicketDestination OSC_DBA = new TicketDestination(2, "OSC-DBA");
    public static final TicketDestination OSC_NETENG = new TicketDestination(3, "OSC-NETENG");
    
    private TicketDestination(int code, String scode) {
        m_code = code;
        m_scode = scode;
        m_byString.put(scode, this);
        m_byInt.put(new Integer(code), this);
    }
    
    public int getCode() {
        return m_code;
    }

    public String toString() {
        return m_scode;
    }

    public String getStringCode() {
        return m_scode;
    }

    private Object readResolve() throws ObjectStreamException {
        return m_byInt.get(new Integer(m_code));
    }
}
