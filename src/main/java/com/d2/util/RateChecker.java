package com.d2.util;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * A class which check for high instantaneous rates over short periods. 
 */
public class RateChecker 
{
  /**
   * Constructor.
   * 
   * @param period Length of time to track in milliseconds.
   * @param count Number of times in a period required to trigger the check.
   */
  public RateChecker(int period, int count)
  {
    m_period = period;
    m_count = count;
  }
  
  /**
   * Queue an entry and return an indication of if the rate has been exceeded. 
   * 
   * @param curTime The current time in milliseconds. Normal System.currentTimeMillis() results.
   * @return true if the the rate has been hit, false otherwise. 
   */
  public synchronized boolean add(long curTime)
  {
    // Get rid of any that are too old.
    Iterator itr = m_list.iterator();
    for (Long l = null; itr.hasNext(); )
    {
      l = (Long) itr.next();
      
      // An entry at most m_period old is kept. For example, with period 1000 and curTime 5000,
      // 4000 is kept and 3999 is dropped. Times must not decrease, or the early break leaves old
      // entries.
      if ((curTime - l) <= m_period)
      {
        break;
      }
      else
      {
        itr.remove();
      }
    }
    
    // Add the new entry. 
    m_list.add(new Long(curTime));
    
    // Check size.
    if (m_list.size() < m_count)
    {
      // List is still too short.
      return false;
    }
    
    // At least m_count items are on the list. 
    if ((curTime - m_lastEventTime) < m_period)
    {
      // The list is full but we're not ready yet. 
      return false; 
    }
    else
    {
      // Ready now.
      m_lastEventTime = curTime; 
      // After firing, further triggers are suppressed until a full period has passed, even if the
      // rate stays high.
      return true;
    }
  }
  
  // Length of time to track in milliseconds.
  private int m_period;
  
  /**
   * The threshold includes the entry just added.
   */
  private int m_count;
 
  /**
   * Starting at 0 means the first trigger is not suppressed, since normal clock values are far
   * larger than m_period.
   */
  private long m_lastEventTime = 0;
 
  /** 
   * List of times. 
   */
  private LinkedList m_list = new LinkedList();
}
