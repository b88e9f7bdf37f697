package com.d2.util;

/** A class that Persistently returns an object.
 * By persistently, we mean that the object may be changed
 * externally, and the persistent object getter should
 * handle getting the new values.
 *
 * <br>
 * Getters and implementers of this interface may be called by many threads.
 * The object may need to be synchronized to preserve consistancy.
 *
 */
public class PersistentObjectGetter
{
    /** PersistentObjectGetter
     * @param pollInterval the interval to wait before checking
     * to see that m_object should be renewed.
     *
     */
    public PersistentObjectGetter(int pollInterval)
    {
        // The Refresher decides when getObject calls p_checkObjectChanged.
        m_refresher = new Refresher(pollInterval);
    }

    /**
     * Subclasses override p_setObject, which runs when the object is null, and
     * p_checkObjectChanged, which runs on refresher ticks.
     */
    public Object getObject()
    {
        if (m_object == null)
        {
            p_setObject();
        }
        
        if (m_refresher.shouldRefresh())
        {
            p_checkObjectChanged();
        }
        return m_object;
    }
    
    // We may want to provide functionality here.
    protected void p_checkObjectChanged()
    {
    }
    
    // We may want to provide functionality here.
    protected void p_setObject()
    {
        // The base version holds a plain Object and never refreshes it.
        m_object = new Object();
    }

    protected Refresher m_refresher;
    protected Object m_object;
}
