package com.d2.util;

import com.d2.util.log.GlobalLog;

import java.io.IOException;
import java.io.InputStream;

/** An PersistentObjectGetter that gets its object from a file.
 * I.e., it checks the file to see if it should regenerate
 * the ojbect.
 */
public class PersistentFileGetter extends PersistentObjectGetter
{
    /** Create a PersistentFileGetter
     * @param pollInterval interval between polling
     * @param fname file to poll
     * @param conv the InputStreamToObjectConverter that does the real work
     *
     */
    public PersistentFileGetter(
        int pollInterval,
        String fname,
        InputStreamToObjectConverter conv )
    {
        super(pollInterval);
        m_fileName = fname;
        m_converter = conv;

        // Loaded once up front. If the result is null, getObject tries to load it again on every
        // call.
        p_setObject();        
    }

    // see PersistentObjectGetter
    public Object getObject()
    {
        // Works on m_convertedObject, not on the base class's m_object.
        if (m_convertedObject == null)
        {
            p_setObject();
        }
        
        // On each refresher tick the resource is read and converted again in full, whether or not
        // it changed.
        if (m_refresher.shouldRefresh())
        {
            p_checkObjectChanged();
        }

        return m_convertedObject;
    }

    // Per PersistentObjectGetter
    protected void p_checkObjectChanged()
    {
        if (m_fileName == null)
        {
            return;
        }
        
        p_setObject();
    }
    
    /**
     * The name is resolved as a class resource. A missing resource leaves the previous object in
     * place, while an IOException clears it to null so the next getObject retries.
     */
    protected void p_setObject()
    {
        try
        {
            // since getResourceAsStream does NOT throw FileNotFound
            // Exception, this may swallow up missing-file messages.
        
            InputStream instr =
                this.getClass().getResourceAsStream(m_fileName);
        
            if (instr != null)
            {
                m_convertedObject = m_converter.convert(instr);
                
                instr.close();
            }
        }
        catch (IOException e)
        {
            GlobalLog.lh(
                "PersistentFileGetter: got IOException setting InputStream: " 
                + e);
            m_convertedObject = null;
        }
    }

    protected String m_fileName;
    protected InputStreamToObjectConverter m_converter;
    protected Object m_convertedObject;
}
