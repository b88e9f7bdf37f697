/*
 * Adds up sizes recursively. Null counts as zero, and a Collection sums its elements. Any other
 * object is cast to MemorySizable, so one that does not implement it throws ClassCastException.
 */
package com.d2.util;

import java.util.Collection;
import java.util.Iterator;

public class MemorySizer
{
	
	public static final int getSizeInBytes(Object obj)
	{	    
		if(obj==null) return 0;
		synchronized (obj)
		{
		    if (obj instanceof Collection)
		    {
		        Collection c = (Collection)obj;
		        int total = 0;
		        for (Iterator it = c.iterator(); it.hasNext(); )
		        {
		            Object o = it.next();
		            total += getSizeInBytes(o);
		        }
		        return total;
		    }
		    else
		    {
		        MemorySizable size = (MemorySizable)obj;
		        return size.getSizeInBytes();
		    }
		}
	}

}
