package com.d2.client.user;

import com.d2.util.Props;
import com.d2.util.log.GlobalLog;

import java.io.Serializable;
import java.util.HashMap;

/**
 * This class defines NameSpaceId type, which was added in order to separte Users into
 * different categories using their account's domain and other logic based on the domain.
 */
public class NameSpaceId implements Serializable {

    // private members
    private final int m_int;
    private final transient String m_id;
    private final transient String m_name;
    
    // static lookup map
    private static final transient HashMap m_byInt = new HashMap();
    /**
     * Both maps are filled by the private constructor as each constant is created, so they must be
     * declared above UNKNOWN and MAIN; moved below them, the constructor would find them still
     * null.
     */
    private static final transient HashMap m_byString = new HashMap();
    
    // members used in the system
    public static final NameSpaceId UNKNOWN = new NameSpaceId(0,"UNKNOWN","Unknown");
    public static final NameSpaceId MAIN = new NameSpaceId(1,"MAIN","Main");
    
    /**
     * The keys in the properties files used to read the ID's of the
     * default slave and master name spaces.
     */
    public static NameSpaceId DEFAULT_NS = initalizeFromProperties("default.main.namespace.id",MAIN);
    /**
     * These two rely on MAIN and the lookup maps being set already, which holds only while they
     * stay below the constants in the file.
     */
    public static NameSpaceId DEFAULT_MASTER_NS = initalizeFromProperties("default.master.namespace.id",MAIN);
    
    /**
     * Used to initialize the static NameSpaceId DEFAULT_NS and DEFAULT_MASTER_NS.
     * @param  propertyName that holds the id of a NameSpaceId to use as the default
     *                      NameSpaceId.
     * @param  defaultNSId used when the propertyName is not found or an error occurs.
     */
    private static NameSpaceId initalizeFromProperties( String propertyName, NameSpaceId defaultNSId ) {
        // Any failure reading the property is logged and swallowed, so class loading never fails
        // here; the given default is used instead.
        NameSpaceId result = null;
        try {
            // get the default  name space id from the properties files
            result = NameSpaceId.getById(Props.instance().getEnvProps().get(
                    propertyName,defaultNSId.getId()));
            
        } catch ( Exception e ) { GlobalLog.lab(
                "NameSpaceId: failed to read default NameSpaceId using environment properties."); }
        
        // getById returns UNKNOWN rather than null for an id it does not know, so an unrecognised
        // property value gives UNKNOWN, not the default.
        if ( result == null ) { result = defaultNSId; }

        return result;
    } 
    
    /**
     * Private so that only the constants defined here exist; each one
     * registers itself in the lookup maps.
     */
    private NameSpaceId(int nInt,String id, String name) {
        
        m_name = name;
        m_id = id;
        m_int = nInt;
        
        // stuff into map
        m_byInt.put(new Integer(nInt),this);
        // A second constant with the same int or id would replace the first in that map.
        m_byString.put(id,this);
        
    }
    
    /**
     * Only m_int is written to the stream, so this swaps the read copy for the registered constant
     * with that int. An int that is not registered resolves to null.
     */
    private Object readResolve() {
        return (NameSpaceId) m_byInt.get(new Integer(m_int));
    }
    
    /**
     * Returns the internal ID.  Generally not for API access.
     */  
    public final String getId() {
        return m_id;
    }

    /**
     * Returns the internal int.  Generally not for API access.
     */  
    protected final int getInt() {
        return m_int;
    }

    /**
     * Never returns null: a missing or null id maps to UNKNOWN.
     */
    public static final NameSpaceId getById(String id) {
        NameSpaceId nsId = (NameSpaceId) m_byString.get(id);
        if ( nsId == null ) { nsId = UNKNOWN; }
        return nsId;
    }
    
    protected static final NameSpaceId getByInt(int id) {
        NameSpaceId nsId = (NameSpaceId) m_byInt.get(new Integer(id));
        if ( nsId == null ) { nsId = UNKNOWN; }
        return nsId;
    }
    

    /**
     * Equality goes by id only, but hashCode is not overridden, so two equal instances could hash
     * differently. Since readResolve keeps one instance per int, this only matters for instances
     * not built here.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof NameSpaceId) {
            return m_id.equals(((NameSpaceId) obj).getId());
        } else {
            return false;
        }
    }
    
    public String toString() { return m_id; }
}
