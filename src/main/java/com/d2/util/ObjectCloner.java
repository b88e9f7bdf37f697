package com.d2.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectCloner
{
    // so that nobody can accidentally create an ObjectCloner object
    private ObjectCloner()
    {
    }

    // returns a deep copy of an object
    static public Object deepCopy(Object oldObj)
    {
        // Deep copy through Java serialization; every object in the graph must be Serializable.
        ObjectOutputStream oos = null;
        ObjectInputStream ois = null;
        try
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            // serialize and pass the object
            oos.writeObject(oldObj);
            // Flushes so that all buffered bytes are in bos before they are read back.
            oos.flush();
            ByteArrayInputStream bin = new ByteArrayInputStream(bos.toByteArray());
            ois = new ObjectInputStream(bin);
            // return the new object
            return ois.readObject();
        }
        catch (Exception e)
        {
            // Any failure, including a non-serializable object, gives null, the same result as
            // copying null.
            return null;
        }
        finally
        {
        	try {
        		if (oos != null) oos.close();
        		if (ois != null) ois.close();
        	} catch (IOException ioex) {
        		
        	}
        }
    }
}
