package com.d2.util;

import com.d2.util.log.GlobalLog;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Maintains the rate of something over a period of time.
 */
public class Rate 
{

  /**
   * Constructor.
   * 
   * @param period The length of time to maintain the rate in milliseconds.
   */
  public Rate(int period)
  {
    // m_start is read only by isFull.
    m_start = System.currentTimeMillis();
    
    m_period = period;
  }
  
  public void useCurrentRate(boolean val)
  {
    // When true, getRate first drops timestamps older than the period. Otherwise only add()
    // prunes, so after a quiet spell getRate still counts old entries.
    m_tossOldElements = val;
  }
  
  /** 
   * Add a rate element. Thread safe.
   */
  public synchronized void add()
  {
    long now = System.currentTimeMillis();
    
    // Get rid of any elements that are too old
    p_tossOldElements(now);
    
    Long elem = new Long(now);
    
    // Add the element. 
    // Only add to the end, so the first is the oldest.
    m_elements.addLast(elem);
  }
 
  /**
   * Return number currently being held.
   */
  public synchronized int getHeld()
  {
    return m_elements.size();
  }
  
  /**
   * Return first element. Result will be 0 if there is not data.
   * 
   * @return the oldest element time, or 0
   */
  public synchronized long getFirst()
  {
    if (m_elements.size() == 0)
    {
      return 0L;
    }
    else
    {
      return ((Long) m_elements.getFirst()).longValue();
    }
  }
  
  /**
   * Return last element (highest value). Result will be 0 if there is no data
   * 
   * @return the newest element time, or 0
   */
  public synchronized long getLast()
  {
    if (m_elements.size() == 0)
    {
      return 0L;
    }
    else
    {
      return ((Long) m_elements.getLast()).longValue();
    }
  }

  /**
   * Return number of elements held per millisecond.
   * 
   * @return The rate.
   */
  public synchronized double getRate()
  {
    // Get rid of any elements that are too old
    long now = System.currentTimeMillis();
    
    if (m_tossOldElements)
    {
      p_tossOldElements(now);
    }
    
    if (m_elements.size() == 0)
    {
      return 0D;
    }
    else
    {
      // This is the oldest entry. For example, 600 entries with the oldest 60000 ms ago gives 0.01
      // per millisecond, or 10 per second.
      long last = ((Long) m_elements.getFirst()).longValue();

      // If the oldest entry is from the current millisecond or later, MAX_VALUE is returned
      // instead of dividing by zero or a negative span.
      if (now <= last)
      {
        return Double.MAX_VALUE;
      }
      
      // Hits / time[millis]
      return ((double)m_elements.size())/((double) (now - last));
    }
  }

  /**
   * Stops at the first entry that is recent enough, which relies on entries being in ascending
   * time order. An entry exactly at the cutoff is kept.
   */
  private void p_tossOldElements(long now)
  {
    // Get rid of any elements that are too old.
    long cutoffTime = now - m_period;
    
    Iterator itr = m_elements.iterator();

    // Threat these as if they were primitive longs, not object longs.
    for (Long lval = null; itr.hasNext();)
    {
      lval = (Long) itr.next();
      if (lval >= cutoffTime)
      {
        break;
      }
      else
      {
        itr.remove();
      }
    }
  }
  
  /**
   * Has the interval been reached?
   * 
   * @return true if more than one period has passed since construction
   */
  public boolean isFull()
  {
    // Becomes true only after strictly more than m_period ms since construction.
    if (System.currentTimeMillis() - m_start > m_period)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
 
  /**
   * Demo: adds about 10 entries per second and prints the per-second rate every 50 adds. It never
   * returns.
   */
  public static void main(String[] args)
  {
    // 60 second calculation
    Rate r = new Rate(60000);

    int count = 0;
    for (;;)
    {
      count++;
      
      r.add();
      
      Utility.sleep(100L);

      if (count % 50 == 0)
      {
        GlobalLog.lh("Rate = " + (r.getRate() * 1000.0) + " per second");
      }
    }
  }
  
  private long m_start;
  private int m_period;
  private LinkedList m_elements = new LinkedList();
  private boolean m_tossOldElements = false;
}
